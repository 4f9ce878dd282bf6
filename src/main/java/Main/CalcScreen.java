/*
 * Holds the calculator's one-line display and its evaluation state. The constructor builds a
 * Parser with functions, constants, operators and ten variables, and an ExpressionPreprocessor.
 * setSize must run before render or clear, because it creates the off-screen image and graphics
 * that render draws into. startEvaluation stores the input and starts one EvaluateThread on its
 * first call. The static accessors give that thread and other same-package code the pending input
 * and the result, which storeResult later copies into a parser variable.
 */
package Main;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Complex;
import unnamed.Parser;
import unnamed.Trig;

public final class CalcScreen {
    public Parser engine = null;
    private Complex result = null;
    public ExpressionPreprocessor preprocessor = null;
    public Image buffer = null;
    private Graphics graphics = null;
    private Font font = null;
    public int textWidth = 0;
    public String text = "";
    public String angleMode = "DEG";
    public int width;
    private int height;
    public int angleX;
    public int angleY;
    public int labelX;
    public int labelY;
    public int scrollRight;
    public int scrollBottom;
    public byte mode = 1;
    public boolean enabled = false;
    public boolean overflowing = false;
    public byte angleUnit = 0;
    private Thread worker = null;
    private String pendingInput = "";
    public boolean started = false;

	/**
	 * Gives each of the ten single-letter names that ExpressionPreprocessor wraps in parentheses a
	 * starting value of 1.
	 */
	public CalcScreen()
	{
        this.preprocessor = new ExpressionPreprocessor();
        this.engine = new Parser();
        this.engine.initFunctions();
        this.engine.initConstants();
        this.engine.initOperators();
        this.font = Font.getDefaultFont();
        this.engine.setVariable("X", 1);
        this.engine.setVariable("Y", 1);
        this.engine.setVariable("Z", 1);
        this.engine.setVariable("A",1);
        this.engine.setVariable("B",1);
        this.engine.setVariable("C",1);
        this.engine.setVariable("D",1);
        this.engine.setVariable("E",1);
        this.engine.setVariable("x",1);
        this.engine.setVariable("T",1);
    } //constructor

    public final void storeResult(String name)
    {
        // Does nothing until enabled, and needs setResult first. Text containing 'i' or '<'
        // stores a complex value; otherwise only the real part is stored.
        if (this.enabled == true) {
	        // For example, text "3+2i" contains 'i', so the real and imaginary parts are both
	        // stored. Text "12" stores only the real part.
	        if ((this.text.indexOf('i') != -1) | (this.text.indexOf('<') != -1)) {

        engine.setVariable(name, result.getReal(), result.getImaginary());
      } else {
            	engine.setVariable(name,result.getReal());
            }
        }  
    } //storeResult

    public final void setAngleMode(int chosenMode)
     {
      // Codes 0, 1 and 2 select 'd', 'r' and 'g' in Trig and set the matching label. Any other
      // code leaves both the unit and the label unchanged.
      switch (chosenMode)
   {
       case 0:
         Trig.setAngleUnit('d');
         this.angleMode = "DEG";
         return;
       case 1:
            Trig.setAngleUnit('r');
            this.angleMode = "RAD";
      return;
   case 2:
      Trig.setAngleUnit('g');
      this.angleMode = "GRA";
      return;
  } //switch
    } //setAngleMode

    public final void clear()
    {
        this.enabled = false;
        this.text = "";
        render(0);
    } //clear

    public final void startEvaluation(String expression)
    {
        // pendingInput is replaced on every call. Only the first call creates a thread, because
        // nothing in this class sets started back to false.
        pendingInput = expression;

	    if (this.started == false)
	    {
            this.started = true;
            this.text = "";
            render(0);
            worker =  new EvaluateThread(this);
            worker.start();
        }
    } //startEvaluation

    public final void setSize(double scaleX, double scaleY)
    {
        // Every position is a fixed base size scaled by the screen factors. At scale 1.0 the text
        // image is 190 by 36 pixels and the angle label sits at (230, 75).
        this.labelX = (int) (scaleX * 29);
        this.labelY = (int)(scaleY * 75);
        this.width = (int) (scaleX * 190);
        this.height = (int) (scaleY * 36);
        this.scrollRight = (int) (scaleX * 270);
        this.scrollBottom = (int) (scaleY * 110);
        this.angleX = (int) (scaleX * 230);
        this.angleY = (int)(scaleY * 75);
        this.buffer = Image.createImage(this.width, this.height);
        this.graphics = this.buffer.getGraphics();
        this.graphics.setColor(0,0,0);
        // Starts the image black. The fill is 500 pixels wider than the image, and drawing past
        // the image's edge is clipped by Graphics.
        this.graphics.fillRect(0,0,this.width + 500,this.height);
        this.graphics.setFont(this.font);
    } //setSize

    public final void render(int x)
    {
        // overflowing is true when the text is at least as wide as the image. For example,
        // 200-pixel text in a 190-pixel image overflows, and a negative x then moves the string
        // left to show its end.
        this.textWidth = this.font.stringWidth(this.text);
        if (this.textWidth >= this.width) { this.overflowing = true; } else { this.overflowing = false; }
        this.graphics.setColor(0,0,0);
        this.graphics.fillRect(0,0,this.width + 500,this.height);

        this.graphics.setColor(255, 255, 255);

        this.graphics.drawString(this.text, x, 0, Graphics.TOP | Graphics.LEFT);
    } //render

    /**
     * Static accessors that take the screen explicitly. getResult returns null until setResult has
     * been called.
     */
    static String getPendingInput(CalcScreen screen)
    {
        return screen.pendingInput;
    }

    static Complex setResult(CalcScreen screen, Complex result)
    {
        screen.result = result;
        return result;
    }

    static Complex getResult(CalcScreen screen)
    {
        return screen.result;
    }
}

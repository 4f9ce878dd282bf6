/*
 * Draws a string into an off-screen image, using one bitmap per character. resize must run before
 * drawText: it scales every size from a 242 by 36 base, creates the black image, then loads 60
 * glyph images and maps each character to its glyph index. drawText clears the image and draws the
 * glyphs left to right, charWidth apart.
 */
package Main;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SymbolRenderer
{
   public Image image = null;
   /**
    * Keys are one-character strings and values are index strings, which drawText parses back to an
    * int.
    */
   private Hashtable charMap = null;
   private Image[] symbols = new Image[60];
   private Graphics graphics = null;
   private double xScale, yScale, charWidth;
   private int symbolSize, width, height, baseY;
   public int gridX, gridY;
    
   public SymbolRenderer()
   {
      charMap = new Hashtable();
   }
    
   public final void resize(double xScale, double yScale)
   {
       this.xScale = xScale;
       this.yScale = yScale;
       // Every size scales a fixed base: at xScale 1.0 the image is 242 wide and each glyph 17,
       // enough for 14 glyphs (238).
       gridX = (int)((xScale * 29));
       gridY = (int)((yScale * 31));
       width = (int)(xScale * 242);
       height = (int)(yScale * 36);
       charWidth = xScale * 17;
       symbolSize = (int)(yScale * 24);
       baseY = (int)(yScale * 7);
       image = Image.createImage(width, height);
       graphics = image.getGraphics();
       graphics.setColor(0, 0, 0);
       graphics.fillRect(0, 0, width, height);

       // Display character and the image file name it maps to, by index
       char[] chars =    {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
                          'a', 'b', 'c', 'd', 'e', '?', 'g', 'h', 'i', ',',
                          'j', 'l', 'n', 'm', 'X', 'Y', 'Z', 'A', 'B', 'C',
                          'D', 'E', '+', '-', '/', '*', '\u00a3', '$', '`', '#',
                          '^', '[', ']', '!', '.', '(', ')', '_', 's', 't',
                          'o', 'r', '~', '@', '{', 'T', '=', 'x', 'I', 'f'};

       // Parallel to chars, index for index; some characters share a file, such as 'e' and '?'
       // both loading "e_1.png".
       String[] names =  {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9",
                          "a", "b", "c", "d", "e", "e", "g", "h", "i", "i",
                          "j", "l", "n", "m", "x", "y", "z", "\u00ac", "&", "k",
                          "f", "~", "+", "-", "q", "v", "\u00a3", "$", "`", "#",
                          "^", "[", "]", "!", "w", "(", ")", "_", "s", "t",
                          "o", "r", "}", "@", "{", "t", "=", "u", "p", "f"};

       try
       {
          // A byte counter is enough because it stops at 60.
          for(byte i = 0; i < 60; i++)
          {
              symbols[i] = Image.createImage("/Images/FuncSym/" + names[i] + "_1.png");
              symbols[i] = ScreenAssets.resizeImage(symbols[i],  (int)charWidth, symbolSize, false);
              charMap.put("" + chars[i], "" + i);
          }
       }
       catch(Exception e)
       {
           e.printStackTrace();
       }
   }

   public final void drawText(String text)
   {
       graphics.setColor(0, 0, 0);
       graphics.fillRect(0, 0, width, height);
       
       // A character missing from charMap gives the string "null", and parseInt then throws
       // NumberFormatException.
       for(int i = 0; i < text.length(); i++)
          graphics.drawImage(symbols[Integer.parseInt("" + charMap.get("" + text.charAt(i)))], (int)(i * charWidth), baseY, (Graphics.TOP | Graphics.LEFT));
   }
}

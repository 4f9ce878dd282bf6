/*
 * Holds the state of the graph screen: three plotting modes (f(x), polar r(t) and parametric x(t),
 * y(t)), each with three expression slots, plus the view transform (origin, cursor target and a
 * pixel scale per mode) and off-screen images for the plot, the labels and the cursor read-outs.
 * setSize must run first, because it creates the images and the Graphics objects that every other
 * drawing method uses. Changing the mode or an expression redraws the labels, resets the view and
 * calls updatePlot. updatePlot writes the cursor coordinates and starts one drawing thread for the
 * mode unless busy is set. The drawing threads read the private state through the static accessors
 * at the bottom; ParametricGraphThread, for example, draws into plotGraphics and clears busy when
 * it ends.
 */
package Main;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Complex;
import unnamed.Parser;
import unnamed.Trig;

public final class GraphView // Dasar (frame) didalam layer grafik
{
    private Parser parser = null;
    /**
     * Second parser, used by the parametric thread for y(t) while the shared parser holds x(t).
     * setParser fills it with copies of the shared variable values.
     */
    private Parser workParser = null;

    public Image plotImage = null;
    public Image xLabelImage = null;
    public Image yLabelImage = null;
    public Image tLabelImage = null;
    public Image xInfoImage = null;
    public Image yInfoImage = null;

    Graphics plotGraphics = null;
    private Graphics xLabelGraphics = null;
    private Graphics yLabelGraphics = null;
    private Graphics tLabelGraphics = null;
    private Graphics xInfoGraphics = null;
    private Graphics yInfoGraphics = null;

    /**
     * For each mode and slot, the typed input stored as one-character String elements.
     * getCurrentEntries returns the active list itself, so edits made through it change the stored
     * list.
     */
    public Vector[][] entries = new Vector[3][3]; // [modes][slot]
    private String[][] labels =
        {
            { "f(x)=", "g(x)=", "h(x)=" }, { "r(t)=", "r2(t)=", "tE(-PI,PI)" }, { "x(t)=", "y(t)=", "tE(-PI,PI)" }
        };
    /**
     * For each mode and slot, the text shown in the labels and parsed by the drawing threads
     * (ParametricGraphThread reads mode 2, slots 0 and 1). In modes 1 and 2, slot 2 holds the
     * range label rather than an expression.
     */
    private String[][] expressions = new String[3][3]; // [modes][slot]
    public int panBottom;
    public int width;
    public int height;

    /**
     * Cursor position in plot pixels. The red marker is drawn here, the read-outs measure from
     * here, and zooming keeps this point fixed.
     */
    public double targetX;
    public double targetY;

    private int labelWidth;
    private int labelHeight;
    public int markerSize;

    public int plotX;
    public int plotY;
    public int labelX;
    public int xLabelY;
    public int yLabelY;
    public int tLabelY;
    private int infoWidth;
    private int infoHeight;
    public int xInfoX;
    public int yInfoX;
    public int infoY;

    public byte mode = 0; // 0 = f(x), 1 = polar r(t), 2 = parametrik x(t), y(t)
    public byte slot = 0; // slot ekspresi yang aktif
    /**
     * Index 0 is the polar range and index 1 the parametric range, matching the mode - 1 indexing
     * used elsewhere.
     */
    public double[] tMin = new double[2]; // rentang t untuk mode 1 dan 2
    public double[] tMax = new double[2];
    public byte angleUnit = 0;
    public int originX = 0; // Aksis
    public int originY = 0; // Ordinat
    public double centerX = 0.0;
    public double centerY = 0.0;
    /**
     * Pixels per graph unit. All three start at 20, and resetView restores 20.
     */
    private double xScale = 20.0; // tingkat zoom per mode
    private double polarScale = 20.0;
    private double paramScale = 20.0;
    /**
     * True while a drawing thread owns plotGraphics. While it is set, zoomIn and zoomOut do
     * nothing and updatePlot starts no new drawing.
     */
    public boolean busy = false;
    private Thread worker = null;
    /**
     * Curve colour per slot, read as one RGB triple across the three arrays: white, green and
     * lavender.
     */
    private short[] redLevels = { 255, 0, 150 };
    private short[] greenLevels = { 255, 255, 150 };
    private short[] blueLevels = { 255, 0, 255 };
    private Font font = null;

    /**
     * Sets up slot 2 of modes 1 and 2 with the default t range, both as label text and as editor
     * entries, and prepares workParser on its own. The shared parser stays null until setParser.
     */
    public GraphView() {
        this.font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL); // Mencari Font yang Sesuai
        for (int i = 0; i < 3; i++) {
            entries[i][0] = new Vector();
            entries[i][1] = new Vector();
            entries[i][2] = new Vector();
            expressions[i][0] = "";
            expressions[i][1] = "";
            expressions[i][2] = "";
        }
        expressions[1][2] = "tE(-PI,PI)"; // default ranges
        expressions[2][2] = "tE(-PI,PI)";
        // Stored one character per element, so each of these two slots starts with seven entries.
        String defaultR = "(-#)(#)";
        for (int i = 0; i < defaultR.length(); i++) {
            entries[1][2].addElement("" + defaultR.charAt(i));
            entries[2][2].addElement("" + defaultR.charAt(i));
        }
        tMin[0] = -Math.PI;
        tMin[1] = -Math.PI;
        tMax[0] = Math.PI;
        tMax[1] = Math.PI;
        workParser = new Parser();
        workParser.initConstants();
        workParser.initFunctions();
        workParser.initOperators();
    }

    /**
     * Keeps the shared parser and copies the listed variable values into workParser at the time of
     * the call, so y(t) parsed there sees the same stored values as x(t).
     */
    public final void setParser(Parser parser, byte angleUnit) {
        this.angleUnit = angleUnit;
        this.parser = parser;
        workParser.setVariable("X", this.parser.getVariable("X"));
        workParser.setVariable("Y", this.parser.getVariable("Y"));
        workParser.setVariable("Z", this.parser.getVariable("Z"));
        workParser.setVariable("A", this.parser.getVariable("A"));
        workParser.setVariable("B", this.parser.getVariable("B"));
        workParser.setVariable("C", this.parser.getVariable("C"));
        workParser.setVariable("D", this.parser.getVariable("D"));
        workParser.setVariable("E", this.parser.getVariable("E"));
        workParser.setVariable("x", this.parser.getVariable("x"));
        workParser.setVariable("T", this.parser.getVariable("T"));
    }

    /**
     * Scales every size and position from a 300-unit base by the factors x and y. For example, x =
     * 0.8 gives a 240-pixel-wide plot whose origin and cursor both start at 120. It then allocates
     * the images, draws the empty plot with grey axes and the red marker, and sets the font on
     * each label and read-out Graphics.
     */
    public final void setSize(double x, double y) {
        this.width = (int) (300 * x);
        this.height = (int) (300 * y);
        targetX = centerX = width / 2.0;
        targetY = centerY = height / 2.0;
        originX = (int) centerX;
        originY = (int) centerY;
        plotX = (int) (31.0D * x);
        plotY = (int) (82.0D * y);
        panBottom = (int) (400.0D * y);
        labelWidth = (int) (160.0D * x);
        labelHeight = (int) (27.0D * y);
        labelX = (int) (102.0D * x);
        xLabelY = (int) (495.0D * y);
        yLabelY = (int) (541.0D * y);
        tLabelY = (int) (587.0D * y);
        infoWidth = (int) (144.0D * x);
        infoHeight = (int) (29.0D * y);
        xInfoX = (int) (23.0D * x);
        yInfoX = (int) (190.0D * x);
        infoY = (int) (19.0D * y);
        markerSize = (int) (2.0D * y);
        plotImage = Image.createImage(width, height);
        xLabelImage = Image.createImage(labelWidth, labelHeight);
        yLabelImage = Image.createImage(labelWidth, labelHeight);
        tLabelImage = Image.createImage(labelWidth, labelHeight);
        xInfoImage = Image.createImage(infoWidth, infoHeight);
        yInfoImage = Image.createImage(infoWidth, infoHeight);
        plotGraphics = plotImage.getGraphics();
        plotGraphics.setColor(0, 0, 0);
        plotGraphics.fillRect(0, 0, width, height);
        plotGraphics.setColor(100, 100, 100);
        plotGraphics.drawLine(-1, originY, width + 1, originY);
        plotGraphics.drawLine(originX, -1, originX, height + 1);
        plotGraphics.setColor(255, 0, 0);
        plotGraphics.fillRect((int) targetX, (int) targetY, markerSize, markerSize);
        xLabelGraphics = xLabelImage.getGraphics();
        yLabelGraphics = yLabelImage.getGraphics();
        tLabelGraphics = tLabelImage.getGraphics();
        xInfoGraphics = xInfoImage.getGraphics();
        yInfoGraphics = yInfoImage.getGraphics();
        xLabelGraphics.setFont(font);
        yLabelGraphics.setFont(font);
        tLabelGraphics.setFont(font);
        xInfoGraphics.setFont(font);
        yInfoGraphics.setFont(font);
        // busy is held true around redrawLabels, so its resetView and updatePlot calls only paint
        // the labels and read-outs and start no worker. The first curve is therefore drawn on a
        // later updatePlot.
        busy = true;
        redrawLabels();
        busy = false;
    }

    /**
     * Raises the current mode's scale by a fifth (20 becomes 24) and moves the origin away from
     * the cursor by a fifth of their distance, so the graph point under the cursor stays in place.
     * Example: origin 150, cursor 100 gives 160 = 100 + 50 * 1.2. The shift is truncated to whole
     * pixels.
     */
    public final void zoomIn() {
        if (!busy) {
            if (mode == 0) {
                xScale += xScale / 5.0;
            } else if (mode == 1) {
                polarScale += polarScale / 5.0;
            } else {
                paramScale += paramScale / 5.0;
            }
            centerX += (int) ((centerX - targetX) / 5.0);
            centerY += (int) ((centerY - targetY) / 5.0);
            originX = (int) (centerX);
            originY = (int) (centerY);
            updatePlot();
        }
    }

    /**
     * Mirror of zoomIn with factor 0.8: origin 150 and cursor 100 give 140. A zoomIn followed by a
     * zoomOut leaves the scale at 0.96 of its start value, not at the start value.
     */
    public final void zoomOut() {
        if (!busy) {
            if (mode == 0) {
                xScale -= xScale / 5.0;
            } else if (mode == 1) {
                polarScale -= polarScale / 5.0;
            } else {
                paramScale -= paramScale / 5.0;
            }
            centerX -= (int) ((centerX - targetX) / 5.0);
            centerY -= (int) ((centerY - targetY) / 5.0);
            originX = (int) (centerX);
            originY = (int) (centerY);
            updatePlot();
        }
    }

    /**
     * Repaints both read-outs for the cursor in graph units, then starts the current mode's
     * drawing thread. If busy is already set, only the read-outs change.
     */
    public final void updatePlot() {
        String x;
        String y;
        xInfoGraphics.setColor(0, 0, 0);
        yInfoGraphics.setColor(0, 0, 0);
        xInfoGraphics.fillRect(0, 0, infoWidth + 5, infoHeight + 5);
        yInfoGraphics.fillRect(0, 0, infoWidth + 5, infoHeight + 5);
        xInfoGraphics.setColor(255, 255, 255);
        yInfoGraphics.setColor(255, 255, 255);
        if (mode == 0) {
            // Screen y grows downward, so y is measured upward from originY. A cursor 20 pixels
            // above the origin at scale 20 reads Y= 1.0.
            double xv = (targetX - originX) / xScale;
            double yv = (originY - targetY) / xScale;
            x = "X= " + formatNumber(xv);
            y = "Y= " + formatNumber(yv);
        } else if (mode == 1) {
            double xv = (targetX - originX) / polarScale;
            double yv = (originY - targetY) / polarScale;
            x = "r= " + formatNumber(Trig.sqrt(xv * xv + yv * yv));
            // For xv < 0, the Trig.atan result is shifted by +PI when yv >= 0 and by -PI
            // otherwise. xv == 0 gives plus or minus PI/2 by the sign of yv, and yv == 0 takes the
            // negative branch.
            if (xv > 0.0) {
                y = "t= " + formatNumber(Trig.atan(yv / xv));
            } else if (xv == 0.0) {
                if (yv > 0.0) {
                    y = "t= " + formatNumber(Math.PI / 2.0);
                } else {
                    y = "t= " + formatNumber(-Math.PI / 2.0);
                }
            } else {
                if (yv >= 0.0) {
                    y = "t= " + formatNumber(Math.PI + Trig.atan(yv / xv));
                } else {
                    y = "t= " + formatNumber(-Math.PI + Trig.atan(yv / xv));
                }
            }
        } else {
            double xv = (targetX - originX) / paramScale;
            double yv = (originY - targetY) / paramScale;
            x = "X= " + formatNumber(xv);
            y = "Y= " + formatNumber(yv);
        }
        xInfoGraphics.drawString(x, 0, 0, Graphics.TOP | Graphics.LEFT);
        yInfoGraphics.drawString(y, 0, 0, Graphics.TOP | Graphics.LEFT);
        // busy is set before start, so a call made during drawing cannot launch a second worker.
        if (mode == 0) {
            if (!busy) {
                busy = true;
                worker = new TripleGraphThread(this);
                worker.start();
            }
        } else if (mode == 1) {
            if (!busy) {
                busy = true;
                worker = new DoubleGraphThread(this);
                worker.start();
            }
        } else {
            if (!busy) {
                busy = true;
                worker = new ParametricGraphThread(this);
                worker.start();
            }
        }
    }

    /**
     * Moves the origin onto the cursor and restores all three scales before replotting. Right
     * after setSize the cursor sits at the centre, so this re-centres the axes.
     */
    public final void resetView() {
        centerX = targetX;
        centerY = targetY;
        originX = (int) (centerX);
        originY = (int) (centerY);
        xScale = 20.0;
        polarScale = 20.0;
        paramScale = 20.0;
        updatePlot();
    }

    /**
     * Valid only for modes 1 and 2, since mode 0 would index tMin[-1]. It is reached only from the
     * slot-2 branch of setExpression, where mode is non-zero.
     */
    private void resetRange() {
        tMin[mode - 1] = -Math.PI;
        tMax[mode - 1] = Math.PI;
        expressions[mode][slot] = "tE(-PI,PI)";
    }

    /**
     * Stores the text for the active slot. In modes 1 and 2, slot 2 holds a t range instead: the
     * text is split at the first ")*(" and both parts are evaluated with the shared parser, so
     * setParser must have run first. Equal bounds, a missing separator or any exception restore
     * the default range. tMin above tMax is accepted as given.
     */
    public final void setExpression(String expression, byte angleUnit) {
        this.angleUnit = angleUnit;
        if (mode == 0) {
            expressions[mode][slot] = expression;
        } else {
            if (slot == 2) {
                try {
                    int split;
                    // For "(-3)*(5)" the separator sits at index 3, so substring(0, 4) is "(-3)"
                    // and substring(5) is "(5)". That gives tMin -3, tMax 5, and a label of "tE("
                    // plus both formatted bounds.
                    if ((split = expression.indexOf(")*(")) != -1) {
                        parser.parse(expression.substring(0, split + 1));
                        tMin[mode - 1] = parser.getValue();
                        parser.parse(expression.substring(split + 2, expression.length()));
                        tMax[mode - 1] = parser.getValue();
                        if (tMin[mode - 1] != tMax[mode - 1]) {
                            expressions[mode][slot] =
                                "tE(" +
                                Complex.format(tMin[mode - 1]) +
                                "," +
                                Complex.format(tMax[mode - 1]) +
                                ")";
                        } else {
                            resetRange();
                        }
                    } else {
                        resetRange();
                    }
                } catch (Exception error) {
                    resetRange();
                }
            } else {
                expressions[mode][slot] = expression;
            }
        }
        redrawLabels();
    }

    /**
     * No range check is made. mode must be 0, 1 or 2, because it indexes the label, expression and
     * entry arrays.
     */
    public final void setMode(byte mode) {
        this.mode = mode;
        redrawLabels();
    }

    public final Vector getCurrentEntries() {
        return (entries[mode][slot]);
    }

    /**
     * Shortens a double for the read-outs. Java's Double text uses an exponent for magnitudes of
     * at least 10^7 or below 10^-3. In that case the mantissa is multiplied by 100, passed through
     * Trig.floor, divided back and joined to the exponent with a lower-case e. Other values below
     * the size bound go through Trig.floor at five decimals instead.
     */
    private static String formatNumber(double number) {
        String tmp;
        int ePos;
        if ((ePos = (tmp = number + "").indexOf('E')) != -1) {
            double base = Double.parseDouble(tmp.substring(0, ePos));
            number = Trig.floor(base * 100) / 100.0;
            tmp = number + "e" + tmp.substring(ePos + 1);
        } else if (Trig.abs(number) < 9.218868437227405E18) {
            number = Trig.floor(number * 100000) / 100000.0;
            tmp = number + "";
        }
        return (tmp);
    }

    /**
     * Clears the three label images with a 5-pixel margin and writes each slot's text in that
     * slot's colour. It ends with resetView and updatePlot, so any label change also discards pan
     * and zoom. If resetView's updatePlot starts a worker, the second call only refreshes the
     * read-outs.
     */
    private void redrawLabels() {
        xLabelGraphics.setColor(0, 0, 0);
        yLabelGraphics.setColor(0, 0, 0);
        tLabelGraphics.setColor(0, 0, 0);
        xLabelGraphics.fillRect(0, 0, labelWidth + 5, labelHeight + 5);
        yLabelGraphics.fillRect(0, 0, labelWidth + 5, labelHeight + 5);
        tLabelGraphics.fillRect(0, 0, labelWidth + 5, labelHeight + 5);
        xLabelGraphics.setColor(redLevels[0], greenLevels[0], blueLevels[0]);
        yLabelGraphics.setColor(redLevels[1], greenLevels[1], blueLevels[1]);
        tLabelGraphics.setColor(redLevels[2], greenLevels[2], blueLevels[2]);
        xLabelGraphics.drawString(labels[mode][0] + expressions[mode][0], 0, 0, Graphics.TOP | Graphics.LEFT);
        yLabelGraphics.drawString(labels[mode][1] + expressions[mode][1], 0, 0, Graphics.TOP | Graphics.LEFT);
        // In modes 1 and 2 the third line shows the range text alone, because it already reads
        // "tE(...)".
        if (mode == 1 || mode == 2) {
            tLabelGraphics.drawString(expressions[mode][2], 0, 0, Graphics.TOP | Graphics.LEFT);
        } else {
            tLabelGraphics.drawString(labels[mode][2] + expressions[mode][2], 0, 0, Graphics.TOP | Graphics.LEFT);
        }
        resetView();
        updatePlot();
    }

    /**
     * Package-level accessors that let the drawing threads read private state. The arrays and
     * parsers are returned directly, so callers share them with this view.
     */
    static double getXScale(GraphView graph) {
        return graph.xScale;
    }

    static String[][] getExpressions(GraphView graph) {
        return graph.expressions;
    }

    static Parser getParser(GraphView graph) {
        return graph.parser;
    }

    static short[] getRedLevels(GraphView graph) {
        return graph.redLevels;
    }

    static short[] getGreenLevels(GraphView graph) {
        return graph.greenLevels;
    }

    static short[] getBlueLevels(GraphView graph) {
        return graph.blueLevels;
    }

    static double getPolarScale(GraphView graph) {
        return graph.polarScale;
    }

    static Parser getWorkParser(GraphView graph) {
        return graph.workParser;
    }

    static double getParamScale(GraphView graph) {
        return graph.paramScale;
    }
}

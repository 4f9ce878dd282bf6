package Main;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

import unnamed.Trig;

/**
 * Handles all UI events and draws UI components
 */
public final class Calculator extends Canvas {

    // Button page modes
    private static final byte MODE_POWER = 0;
    private static final byte MODE_TRIG = 1;
    private static final byte MODE_COMPLEX = 2;

    // Menu screens (the start screen ignores presses)
    private static final int SCREEN_START = 0;
    private static final int SCREEN_MAIN = 1;
    private static final int SCREEN_HELP = 2;
    private static final int SCREEN_ABOUT = 3;

    // Angle units
    private static final int ANGLE_DEG = 0;
    private static final int ANGLE_RAD = 1;
    private static final int ANGLE_GON = 2;

    // References
    private MIDlet midlet = null;
    private ScreenAssets layout = null;
    private SymbolRenderer display = null;
    private ExpressionEditor input = null;
    private CalcScreen outputScreen = null;
    private GraphView graph = null;
    private Font font = null;

    // Bindings
    private byte selectedKey = -1;
    /**
     * Selects which label array keys 1 to 14 use and which background set is drawn.
     */
    private byte mode = MODE_POWER;

    // Global states
    private boolean storeVarMode = false;
    /**
     * Together with storeVarMode, limits presses to keys 17 to 24. Any other release clears both.
     */
    private boolean insertVarMode = false;
    private boolean graphMode = false;
    /**
     * True while a graph slot is edited on the main screen. Set by graph keys 58 to 60 and
     * cleared by key 50.
     */
    private boolean editMode = false;

    // Gesture states
    private boolean scrolling = false;
    private boolean graphDragging = false;

    // Menu states
    private static boolean menuShown = true;
    /**
     * True while the help or about page shows; presses then only test for the back button.
     */
    private boolean pageShown = false;
    /**
     * Set while a help or about press is at or below layout.backButtonTop. Releasing there returns
     * to the main menu.
     */
    private boolean backPressed = false;

    // Variables
    private int scrollOffset = 0;
    /**
     * x of the previous scroll event.
     */
    private int dragStartX = 0;
    private static String unlockCode = "112;435";
    /**
     * Last pointer position during a graph pan, updated on every drag event.
     */
    private int graphDragStartX = 0;
    private int graphDragStartY = 0;

    /**
     * Indexes layout.screenBackgrounds in paint, so it must stay between 0 and 3.
     */
    public int screenState = SCREEN_START;

    /**
     * List of labels for number buttons
     */
    private String[] numberLabels = {
        "7", "8", "9", "", "",
        "4", "5", "6", "*", "/",
        "1", "2", "3", "+", "-",
        "0", ".", "~", "",     ""
    };

    /**
     * List of labels for exponent buttons
     */
    private String[] powerLabels = {
        "",   "^(-1)", "^(2)", "^(3)", "^(",
        "",   "\u00a3(", "$\u00a3(", ")`\u00a3(", "#",
        "",   "log(", "ln(", "e^(", "?"
    };

    /**
     * List of labels for trigonometry buttons
     */
    private String[] trigLabels = {
        "", "sin(", "asin(", "sinh(", "asinh(",
        "", "cos(", "acos(", "cosh(", "acosh(",
        "", "tan(", "atan(", "tanh(", "atanh("
    };

    /**
     * List of labels for complex mode buttons
     */
    private String[] complexLabels = {
        "", "re(", "im(", ")](", ",",
        "", "mod(", "arg(", "cnj(", "",
        "", "",    "",    ""
    };

    /**
     * List of labels for symbols
     */
    private String[] symbolLabels = {
        "", "",    "[",   "x",  "I(",
        "(", ")", ")!", "=",  "f("
    };

    /**
     * List of labels for variables
     */
    private String[] variableNames = {
        "", "", "X", "Y", "Z", "A", "B", "C", "D", "E"
    };

    /*****************
    * Initialization *
    *****************/

    /**
     * Instantiates UI components and initializes variables
     * @param midlet Reference to handle exit button
     */
    public Calculator(MIDlet midlet) {
        // Use the whole screen
        setFullScreenMode(true);

        // Init references
        this.midlet = midlet;
        layout = new ScreenAssets();
        // getWidth and getHeight are read after setFullScreenMode, so the layout uses the
        // full-screen size.
        layout.setScreenSize(getWidth(), getHeight());
        display = new SymbolRenderer();
        display.resize(layout.scaleX, layout.scaleY);
        input = new ExpressionEditor();
        outputScreen = new CalcScreen();
        outputScreen.setSize(layout.scaleX, layout.scaleY);
        graph = new GraphView();
        graph.setSize(layout.scaleX, layout.scaleY);
        font = Font.getDefaultFont();

        // Draw initial screen
        repaint();
    }

    /****************
    * Menu handling *
    ****************/

    /**
     * Activates the menu screen
     * @param show Redundant
     */
    public static void showMenu(boolean show) {
        // The argument is ignored. No repaint is requested, so the menu appears on the next paint.
        // menuShown is static and shared by all instances.
        menuShown = true;
    }

    /**
     * Set unlock code string
     * @param code New code
     */
    public static void setUnlockCode(String code) {
        // Read by pointerReleased on menu key 61. Being static, it applies to every Calculator.
        unlockCode = code;
    }

    /***************************
    * Touch and gesture events *
    ***************************/

    /**
     * Handles screen tap events and manages calculator state
     * @param x X coordinate of the press point
     * @param y Y coordinate of the press point
     */
    protected final void pointerPressed(int x, int y) {
        // Starting bound for the nearest-key search. A press 100000 or more away from every key
        // leaves selectedKey unchanged.
        int lastDistance = 100000;
        int distance;

        // Menu mode touch controls
        if (menuShown == true) {
            // On the start screen no key is picked, so presses only repaint and releases act on
            // nothing.
            if (screenState != SCREEN_START) {
                // Help or about page showing
                if (pageShown == true) {
                    // Check if the press is on the help page's back button
                    if (y >= layout.backButtonTop) {
                        backPressed = true;
                    } else {
                        backPressed = false;
                    }
                }
                // Main menu showing
                else {
                    // Find the closest menu button
                    for (byte i = 61; i < 66; i++) {
                        // Closest menu key (61 to 65) by Manhattan distance. A press at (10, 20)
                        // and a key at (13, 16) gives 3 + 4 = 7. The strict < keeps the lower
                        // index on ties.
                        if ((distance = Math.abs(x - layout.pointXs[i])
                                      + Math.abs(y - layout.pointYs[i]))
                                      < lastDistance) {
                            selectedKey = i;
                            lastDistance = distance;
                        }
                    }
                }
            }
        }
        // Calculator mode touch controls
        else {
            // Graph screen touch controls
            if (graphMode == true) {
                // Pan the graph if pressed above its keys
                if (y < graph.panBottom) {
                    // A header press starts a move instead of a key search. pointerReleased then
                    // performs no graph key action for this gesture.
                    graphDragging = true;
                    graphDragStartX = x;
                    graphDragStartY = y;
                }
                // Find the closest button
                else {
                    // Graph keys are 51 to 60.
                    for (byte i = 51; i < 61; i++) {
                        if ((distance = Math.abs(x - layout.pointXs[i])
                                      + Math.abs(y - layout.pointYs[i]))
                                      < lastDistance) {
                            selectedKey = i;
                            lastDistance = distance;
                        }
                    }
                }
            }
            // Calculator mode's touch controls
            else {
                // Check if scrolling the result screen
                if (x < outputScreen.scrollRight && y < outputScreen.scrollBottom) {
                    // Scrolling starts only when outputScreen.enabled and overflowing are both
                    // set. Otherwise a press in this corner only repaints.
                    if (outputScreen.enabled == true
                        && outputScreen.overflowing == true) {
                        dragStartX = x;
                        scrolling = true;

                        outputScreen.render(scrollOffset);
                    }
                }
                // Find the closest button
                else {
                    // Calculator keys are 0 to 50; keys 51 and up are never chosen here.
                    for (byte i = 0; i < 51; i++) {
                        if ((distance = Math.abs(x - layout.pointXs[i])
                                      + Math.abs(y - layout.pointYs[i]))
                                      < lastDistance) {
                            selectedKey = i;
                            lastDistance = distance;
                        }
                    }
                    // Limit some outputs in complex mode
                    if (mode == MODE_COMPLEX) {
                        // In complex mode keys 9, 12 and 14 act as 8, 11 and 13. This also keeps
                        // key 14 from indexing complexLabels, which has only 14 entries (0 to 13).
                        selectedKey = selectedKey == 9 ? 8 : selectedKey;
                        selectedKey = selectedKey == 12 ? 11 : selectedKey;
                        selectedKey = selectedKey == 14 ? 13 : selectedKey;
                    }
                    // Limit symbols on variable page
                    if ((storeVarMode || insertVarMode) && (selectedKey < 17
                                                        ||  selectedKey > 24)) {
                        // While a variable is being picked, only keys 17 to 24 are kept. Any other
                        // tap becomes -1, which pointerReleased treats as cancelling store or
                        // insert mode.
                        selectedKey = -1;
                    }
                }
            }
        }

        // Refresh after processing
        repaint();
    }

    /**
     * Handles pointer drags: menu and button selection, scrolling and panning the graph
     * @param x X coordinate of the press point
     * @param y Y coordinate of the press point
     */
    protected final void pointerDragged(int x, int y) {
        int lastDistance = 100000;
        int distance;

        // Menu mode touch controls
        if (menuShown == true) {
            // On the start screen this method returns without repainting, because no other branch
            // runs.
            if (screenState != SCREEN_START) {
                // Help or about page showing
                if (pageShown == true) {
                    if (y >= layout.backButtonTop) {
                        backPressed = true;
                    } else {
                        backPressed = false;
                    }
                }
                // Main menu showing
                else {
                    // Find the closest menu button
                    for (byte i = 61; i < 66; i++) {
                        if ((distance = Math.abs(x - layout.pointXs[i])
                                      + Math.abs(y - layout.pointYs[i]))
                                      < lastDistance) {
                            selectedKey = i;
                            lastDistance = distance;
                        }
                    }
                }

                // Refresh and exit
                repaint();
                return;
            }
        }

        // Calculator mode touch controls
        else if (graphMode == true || graphDragging == true) {
            // Graph screen touch controls
            if (graphDragging == true) {
                // Pan the graph
                if (graph.busy == false) {
                    // centerX/centerY accumulate in doubles, and originX/originY take the truncated
                    // value.
                    // The drag start is reset below, so each event adds only its own delta.
                    graph.centerX += x - graphDragStartX;
                    graph.centerY += y - graphDragStartY;
                    graph.originX = (int) graph.centerX;
                    graph.originY = (int) graph.centerY;
                    graph.updatePlot();
                    graphDragStartX = x;
                    graphDragStartY = y;
                }
            }
            // Graph key touch controls
            else {
                // Find the closest button
                for (byte i = 51; i < 61; i++) {
                    if ((distance = Math.abs(x - layout.pointXs[i])
                                  + Math.abs(y - layout.pointYs[i]))
                                  < lastDistance) {
                        selectedKey = i;
                        lastDistance = distance;
                    }
                }

                // Refresh and exit
                repaint();
                return;
            }
        }
        // Calculator mode main touch controls
        else {
            // Handle scrolling of result screen
            if (scrolling == true) {
                // Scroll the screen
                scrollOffset += x - dragStartX;
                // The offset stays within [width - textWidth, 0]. With width 200 and textWidth 300
                // it ranges from -100 to 0, so a drag to -150 is clamped to -100. The right-edge
                // clamp runs second, so it wins when both apply.
                scrollOffset = scrollOffset > 0 ? 0 : scrollOffset;
                // Prevent unused right space
                if (outputScreen.textWidth + scrollOffset
                        <= outputScreen.width) {
                    scrollOffset = outputScreen.width - outputScreen.textWidth;
                }

                // Update screen and save current coordinates
                outputScreen.render(scrollOffset);
                // The start point moves on every event, so each drag adds only the movement since
                // the previous event.
                dragStartX = x;
            }
            // Calculator mode buttons
            else {
                // Find the closest button
                for (byte i = 0; i < 51; i++) {
                    if ((distance = Math.abs(x - layout.pointXs[i])
                                  + Math.abs(y - layout.pointYs[i]))
                                  < lastDistance) {
                        selectedKey = i;
                        lastDistance = distance;
                    }
                }
                // Limit some outputs in complex mode
                if (mode == MODE_COMPLEX) {
                    // Same remap as in pointerPressed. The release acts on whatever key the last
                    // drag left, so both places must agree.
                    selectedKey = selectedKey == 9 ? 8 : selectedKey;
                    selectedKey = selectedKey == 12 ? 11 : selectedKey;
                    selectedKey = selectedKey == 14 ? 13 : selectedKey;
                }
                // Limit symbols on variable page
                if ((storeVarMode || insertVarMode) && (selectedKey < 17
                                                    ||  selectedKey > 24)) {
                    selectedKey = -1;
                }
            }

            // Refresh and exit
            repaint();
            return;
        }
    }

    /**
     * Handles finger lifts and triggers an action
     * @param x X coordinate of the press point
     * @param y Y coordinate of the press point
     */
    protected final void pointerReleased(int x, int y) {
        // Menu mode touch controls
        if (menuShown == true) {
            // Help or about page showing
            if (pageShown == true) {
                // Back to main menu
                if (backPressed == true) {
                    pageShown = false;
                    backPressed = false;

                    screenState = SCREEN_MAIN;
                }
            }
            // Main menu is active
            else {
                // Exit menu or go to unlock page
                if (selectedKey == 61) {
                    // The calculator opens only while unlockCode still equals its initial value.
                    // After setUnlockCode stores any other string, key 61 shows NattyRetro.fmMain
                    // instead.
                    if (unlockCode.equals("112;435")) {
                        menuShown = false;
                    } else {
                        NattyRetro.myDisplay.setCurrent(NattyRetro.fmMain);
                    }
                }
                // Show help screen
                else if (selectedKey == 62) {
                    screenState = SCREEN_HELP;
                    pageShown = true;
                }
                // Show about screen
                else if (selectedKey == 63) {
                    screenState = SCREEN_ABOUT;
                    pageShown = true;
                }
                // Show the main form
                else if (selectedKey == 64) {
                    NattyRetro.myDisplay.setCurrent(NattyRetro.fmMain);
                }
                // Close app
                else if (selectedKey == 65) {
                    midlet.notifyDestroyed();
                }
            }
        }

        // Graph mode touch controls (except pans)
        else if (graphMode == true && graphDragging == false) {
            // Close the graph
            if (selectedKey == 51) {
                graphMode = false;

                // Closing the graph restores the angle unit saved when it was entered.
                outputScreen.setAngleMode(graph.angleUnit);
            }
            // f(x) mode
            else if (selectedKey == 55) {
                graph.setMode((byte) 0);
                outputScreen.setAngleMode(ANGLE_RAD);
            }
            // Polar r(t) mode
            else if (selectedKey == 56) {
                graph.setMode((byte) 1);
                outputScreen.setAngleMode(ANGLE_RAD);
            }
            // Parametric x(t), y(t) mode
            else if (selectedKey == 57) {
                graph.setMode((byte) 2);
                outputScreen.setAngleMode(ANGLE_RAD);
            }
            // Zoom in
            else if (selectedKey == 52) {
                graph.zoomIn();
            }
            // Zoom out
            else if (selectedKey == 53) {
                graph.zoomOut();
            }
            // Reset the view
            else if (selectedKey == 54) {
                graph.resetView();
            }
            // Edit slot 1
            else if (selectedKey == 58) {
                // Keys 58, 59 and 60 pick slot 0, 1 or 2 of the current mode. They leave graph
                // mode and load that slot's tokens into the input line; key 50 saves it back.
                graphMode = false;
                editMode = true;
                graph.slot = 0;
                outputScreen.text = "Edit Mode";
                outputScreen.render(0);
                input.setLine(graph.getCurrentEntries());
            }
            // Edit slot 2
            else if (selectedKey == 59) {
                graphMode = false;
                editMode = true;
                graph.slot = 1;
                outputScreen.text = "Edit Mode";
                outputScreen.render(0);
                input.setLine(graph.getCurrentEntries());
            }
            // Edit slot 3
            else if (selectedKey == 60) {
                graphMode = false;
                editMode = true;
                graph.slot = 2;

                // The "(Begin)(End)" hint is shown only for slot 2 outside mode 0.
                if (graph.mode == 0) {
                    outputScreen.text = "Edit Mode";
                } else {
                    outputScreen.text = "(Begin)(End)";
                }

                outputScreen.render(0);
                input.setLine(graph.getCurrentEntries());
            }
        }
        // Calculator mode touch controls
        else if (graphMode == false && graphDragging == false) {
            // Actions in main screen
            if (storeVarMode == false && insertVarMode == false
                && scrolling == false) {
                // Zero scroll amount for the next time
                scrollOffset = 0;

                // Graph screen
                if (selectedKey == 50) {
                    // Finish editing a slot
                    if (editMode == true) {
                        // Save the slot
                        graph.setExpression(outputScreen.preprocessor.evaluate(
                                outputScreen.engine, input.text),
                                outputScreen.angleUnit);
                        // The slot stores the Vector object held by input.line at this moment; no
                        // copy is made here.
                        Vector parts = input.line;
                        graph.entries[graph.mode][graph.slot]
                                        = parts;
                        outputScreen.clear();

                        // Return to main screen
                        if (input.text.length() > 1) {
                            input.pushState();
                        }
                        input.newLine();
                        editMode = false;
                    }

                    // Enter graph mode
                    outputScreen.setAngleMode(ANGLE_RAD);
                    outputScreen.clear();
                    if (graphMode == false) {
                        graph.setParser(outputScreen.engine,
                                        outputScreen.angleUnit);
                    }
                    // Finishing a slot edit falls through to here, so key 50 always ends on the
                    // graph screen.
                    graphMode = true;
                }
                // Insert x sign
                else if (selectedKey == 19 && editMode == true) {
                    // x is accepted only while editing mode 0, and T only for modes above 0. paint
                    // greys out whichever of keys 19 and 24 is inactive for the current mode.
                    if (graph.mode == 0) {
                        input.insert("x");
                    }
                }
                // Insert the parameter T
                else if (selectedKey == 24 && editMode == true) {
                    if (graph.mode > 0) {
                        input.insert("T");
                    }
                }
                // Show the menu
                else if (selectedKey == 49) {
                    menuShown = true;
                }
                // Change to power mode
                else if (selectedKey == 0) {
                    mode = MODE_POWER;
                }
                // Change to trigonometry mode
                else if (selectedKey == 5) {
                    mode = MODE_TRIG;
                }
                // Change to complex mode
                else if (selectedKey == 10) {
                    mode = MODE_COMPLEX;
                }
                // Variable store mode
                else if (selectedKey == 15 && editMode == false) {
                    // Key 15 starts store mode only outside edit mode; in edit mode it falls
                    // through to the symbol branch.
                    storeVarMode = true;
                }
                // Variable insert mode
                else if (selectedKey == 16) {
                    // Key 16 starts insert mode even while editing a slot.
                    insertVarMode = true;
                }
                // Move cursor to left
                else if (selectedKey == 45) {
                    input.moveLeft();
                }
                // Move cursor to right
                else if (selectedKey == 46) {
                    input.moveRight();
                }
                // Previous history line, or cursor to the start
                else if (selectedKey == 47) {
                    input.previousEntry();
                }
                // Next history line, or cursor to the end
                else if (selectedKey == 48) {
                    input.nextEntry();
                }
                // Delete the token before the cursor
                else if (selectedKey == 28) {
                    input.backspace();
                }
                // Switch between angle modes
                else if (selectedKey == 43 && editMode == false) {
                    // Cycles 0, 1, 2, 0, matching ANGLE_DEG, ANGLE_RAD and ANGLE_GON in the switch
                    // below.
                    if (outputScreen.angleUnit < ANGLE_GON) {
                        outputScreen.angleUnit++;
                    } else {
                        outputScreen.angleUnit = ANGLE_DEG;
                    }

                    // Set angle mode
                    switch (outputScreen.angleUnit) {
                        case ANGLE_DEG:
                            Trig.setAngleUnit('d');
                            outputScreen.angleMode = "DEG";
                            break;
                        case ANGLE_RAD:
                            Trig.setAngleUnit('r');
                            outputScreen.angleMode = "RAD";
                            break;
                        case ANGLE_GON:
                            Trig.setAngleUnit('g');
                            outputScreen.angleMode = "GRA";
                            break;
                        default:
                            break;
                    }

                    // Re-evaluate with the new angle unit
                    if (outputScreen.enabled == true && editMode == false) {
                        // Only a result that is already shown is recomputed with the new unit.
                        outputScreen.startEvaluation(input.text);
                    }
                }
                // Save the line to history and start a new one
                else if (selectedKey == 29) {
                    if (input.text.length() > 1) {
                        input.pushState();
                    }
                    input.newLine();
                    if (editMode == false) {
                        outputScreen.clear();
                    }
                }
                // Evaluate expression
                else if (selectedKey == 44 && editMode == false) {
                    outputScreen.startEvaluation(input.text);
                }
                // Insert button labels (nothing when no key is selected)
                else if (selectedKey >= 0 && selectedKey < 44) {
                    // Insert labels to input buffer
                    if (selectedKey <= 14) {
                        if (mode == MODE_POWER) {
                            // Keys 0, 5 and 10 switch modes earlier, so only keys 1-4, 6-9 and
                            // 11-14 get here. They index the label arrays directly, and slots 0, 5
                            // and 10 line up with the mode keys.
                            input.insert(powerLabels[selectedKey]);
                        }
                        if (mode == MODE_TRIG) {
                            input.insert(trigLabels[selectedKey]);
                        }
                        if (mode == MODE_COMPLEX && editMode == false) {
                            // In complex mode keys 11 and 13 insert no text. They set
                            // outputScreen.mode to 0 or 1 and recompute a shown result. Key 12
                            // arrives here as 11 after the press remap.
                            if (selectedKey == 11) {
                                outputScreen.mode = 0;
                                if (outputScreen.enabled == true) {
                                    outputScreen.startEvaluation(input.text);
                                }
                            } else if (selectedKey == 13) {
                                outputScreen.mode = 1;
                                if (outputScreen.enabled == true) {
                                    outputScreen.startEvaluation(input.text);
                                }
                            } else {
                                input.insert(complexLabels[selectedKey]);
                            }
                        }
                    }
                    // Insert labels for panel buttons
                    else if (selectedKey <= 24) {
                        // In edit mode keys 18 and 23 insert nothing. Keys 19 and 24 never get
                        // here in edit mode because the x and T branches above take them.
                        if ((selectedKey != 18 && selectedKey != 23)
                            || editMode == false) {
                            input.insert(symbolLabels[selectedKey - 15]);
                        }
                    }
                    // Add keys to input line
                    else if (selectedKey <= 44) {
                        // Keys 25 to 43 map to numberLabels 0 to 18; key 25 gives "7" and key 42
                        // gives "~". Keys 28, 29 and 43 are taken by the branches above, so slots
                        // 3, 4 and 18 are not read here.
                        input.insert(numberLabels[selectedKey - 25]);
                    }
                }
            }
            // Store a new value to a variable
            else if (selectedKey >= 17 && selectedKey <= 24) {
                // Insert a variable to expression
                if (insertVarMode == true) {
                    // Keys 17 to 24 map to variableNames indices 2 to 9. For example, key 17 gives
                    // index 2, "X", and key 24 gives index 9, "E". The first two entries are never
                    // read here.
                    input.insert(variableNames[selectedKey - 15]);
                    insertVarMode = false;
                }
                // Store to a variable
                else if (storeVarMode == true) {
                    outputScreen.storeResult(variableNames[selectedKey - 15]);
                    storeVarMode = false;
                }
            }
            // Abort variable operations
            else {
                storeVarMode = false;
                insertVarMode = false;
            }
        }

        // Update display label
        if (graphMode == false) {
            // The input display is not updated while the graph is open.
            display.drawText(input.getDisplayText());
        }

        // Reset states
        selectedKey = -1;
        // Every release ends the gesture: selection, scrolling and the back press are cleared
        // whatever branch ran.
        scrolling = false;
        // After a header drag the release skips the repaint. The flag is cleared only after this
        // check.
        if (graphDragging == false) {
            repaint();
        }
        graphDragging = false;
        backPressed = false;
    }

    /********************
    * User Interface UI *
    ********************/

    /**
     * Draws every UI component
     * @param graphics Graphics object to draw with
     */
    protected final void paint(Graphics graphics) {
        // Menu mode UI components
        if (menuShown == true) {
            // screenBackgrounds is indexed by screenState, so screenState must stay between 0 and
            // 3.
            graphics.drawImage(layout.screenBackgrounds[screenState], 0, 0,
                                Graphics.TOP | Graphics.LEFT);

            // Show help and about menu
            if (pageShown == true) {
                // Render back button press
                if (backPressed == true) {
                    // The back button's position is stored in key slot 66, which no search loop
                    // selects.
                    graphics.drawImage(layout.blurredPanel,
                                       layout.pointXs[66] - layout.menuOffsetX,
                                       layout.pointYs[66] - layout.menuOffsetY,
                                       Graphics.TOP | Graphics.LEFT);
                }
            }
            // Main menu's UI components
            else {
                // Render key pressed on the screen
                if (selectedKey != -1) {
                    // Here selectedKey comes from the menu search, 61 to 65.
                    graphics.drawImage(layout.blurredPanel,
                                    layout.pointXs[selectedKey] - layout.menuOffsetX,
                                    layout.pointYs[selectedKey] - layout.menuOffsetY,
                                    Graphics.TOP | Graphics.LEFT);
                }
            }
        }
        // Calculator mode UI components
        else {
            // Graph screen UI components
            if (graphMode == true) {
                // Render the graph
                if (graphDragging == true) {
                    // While dragging, only the moving graph parts are drawn; the background is
                    // not redrawn in this branch.
                    graphics.drawImage(graph.plotImage,
                                       graph.plotX,
                                       graph.plotY,
                                       Graphics.TOP | Graphics.LEFT);
                    graphics.drawImage(graph.xInfoImage,
                                       graph.xInfoX,
                                       graph.infoY,
                                       Graphics.TOP | Graphics.LEFT);
                    graphics.drawImage(graph.yInfoImage,
                                       graph.yInfoX,
                                       graph.infoY,
                                       Graphics.TOP | Graphics.LEFT);
                }
                // Graph screen with its keys
                else {
                    // Render main screen
                    graphics.drawImage(layout.backgroundImages[6], 0, 0,
                                       Graphics.TOP | Graphics.LEFT);

                    // Render the graph
                    graphics.drawImage(graph.plotImage,
                                    graph.plotX,
                                    graph.plotY,
                                    Graphics.TOP | Graphics.LEFT);
                    graphics.drawImage(graph.xInfoImage,
                                    graph.xInfoX,
                                    graph.infoY,
                                    Graphics.TOP | Graphics.LEFT);
                    graphics.drawImage(graph.yInfoImage,
                                    graph.yInfoX,
                                    graph.infoY,
                                    Graphics.TOP | Graphics.LEFT);
                    graphics.drawImage(graph.xLabelImage,
                                    graph.labelX,
                                    graph.xLabelY,
                                    Graphics.TOP | Graphics.LEFT);
                    graphics.drawImage(graph.yLabelImage,
                                    graph.labelX,
                                    graph.yLabelY,
                                    Graphics.TOP | Graphics.LEFT);
                    graphics.drawImage(graph.tLabelImage,
                                    graph.labelX,
                                    graph.tLabelY,
                                    Graphics.TOP | Graphics.LEFT);

                    // Mark the key of the current graph mode
                    switch (graph.mode) {
                        // The highlighted mode key follows graph.mode: modes 0, 1 and 2 mark
                        // keys 55, 56 and 57.
                        case 0:
                            graphics.drawImage(layout.blurImage,
                                            layout.pointXs[55] - layout.tileOffsetX,
                                            layout.pointYs[55] - layout.tileOffsetY,
                                            Graphics.TOP | Graphics.LEFT);
                            break;
                        case 1:
                            graphics.drawImage(layout.blurImage,
                                            layout.pointXs[56] - layout.tileOffsetX,
                                            layout.pointYs[56] - layout.tileOffsetY,
                                            Graphics.TOP | Graphics.LEFT);
                            break;
                        case 2:
                            graphics.drawImage(layout.blurImage,
                                            layout.pointXs[57] - layout.tileOffsetX,
                                            layout.pointYs[57] - layout.tileOffsetY,
                                            Graphics.TOP | Graphics.LEFT);
                            break;
                        default:
                            break;
                    }

                    // Render pressed button
                    if (selectedKey >= 0) {
                        // Graph keys add pressOffsetY to the highlight's y, unlike the mode-key
                        // marker above.
                        graphics.drawImage(layout.blurImage,
                                    layout.pointXs[selectedKey] - layout.tileOffsetX,
                                    layout.pointYs[selectedKey] - layout.tileOffsetY
                                    + layout.pressOffsetY,
                                    Graphics.TOP | Graphics.LEFT);
                        // Graph keys 51 to 60 use graphPopupImages 0 to 9; key 55 gives 4.
                        graphics.drawImage(layout.graphPopupImages[selectedKey - 51],
                                        layout.pointXs[selectedKey] - layout.popupOffsetX,
                                        layout.pointYs[selectedKey] - layout.popupOffsetY,
                                        Graphics.TOP | Graphics.LEFT);
                    }
                }
            }
            // Menuless calculator mode UI components
            else {
                // When not trying to save or load variable values
                if (storeVarMode == false
                    && insertVarMode == false) {
                    // If not in edit mode
                    if (editMode == false) {
                        // Modes 0, 1 and 2 draw backgrounds 0, 1 and 2. Edit mode uses 7 to 9,
                        // variable mode 3 to 5 and the graph screen 6.
                        switch (mode) {
                            case MODE_POWER:
                                graphics.drawImage(layout.backgroundImages[0], 0, 0,
                                                Graphics.TOP | Graphics.LEFT);
                                break;
                            case MODE_TRIG:
                                graphics.drawImage(layout.backgroundImages[1], 0, 0,
                                                Graphics.TOP | Graphics.LEFT);
                                break;
                            case MODE_COMPLEX:
                                graphics.drawImage(layout.backgroundImages[2], 0, 0,
                                                Graphics.TOP | Graphics.LEFT);
                                break;
                            default:
                                break;
                        }
                    }
                    // If in edit mode
                    else {
                        switch (mode) {
                            case MODE_POWER:
                                graphics.drawImage(layout.backgroundImages[7], 0, 0,
                                                Graphics.TOP | Graphics.LEFT);
                                break;
                            case MODE_TRIG:
                                graphics.drawImage(layout.backgroundImages[8], 0, 0,
                                                Graphics.TOP | Graphics.LEFT);
                                break;
                            case MODE_COMPLEX:
                                graphics.drawImage(layout.backgroundImages[9], 0, 0,
                                                Graphics.TOP | Graphics.LEFT);
                                break;
                            default:
                                break;
                        }

                        // Covers the key that does nothing in this mode: key 19 (x) for modes above
                        // 0, key 24 (T) for mode 0.
                        if (graph.mode > 0) {
                            graphics.drawImage(layout.blurImage,
                                    layout.pointXs[19] - layout.tileOffsetX,
                                    layout.pointYs[19] - layout.tileOffsetY,
                                    Graphics.TOP | Graphics.LEFT);
                        } else {
                            graphics.drawImage(layout.blurImage,
                                    layout.pointXs[24] - layout.tileOffsetX,
                                    layout.pointYs[24] - layout.tileOffsetY,
                                    Graphics.TOP | Graphics.LEFT);
                        }
                    }
                }
                // Variable store mode's UI components
                else {
                    switch (mode) {
                        case MODE_POWER:
                            graphics.drawImage(layout.backgroundImages[3], 0, 0,
                                               Graphics.TOP | Graphics.LEFT);
                            break;
                        case MODE_TRIG:
                            graphics.drawImage(layout.backgroundImages[4], 0, 0,
                                               Graphics.TOP | Graphics.LEFT);
                            break;
                        case MODE_COMPLEX:
                            graphics.drawImage(layout.backgroundImages[5], 0, 0,
                                               Graphics.TOP | Graphics.LEFT);
                            break;
                        default:
                            break;
                    }
                }

                // Render the input text
                graphics.drawImage(display.image,
                                   display.gridX, display.gridY,
                                   Graphics.TOP | Graphics.LEFT);

                // Render result text
                graphics.drawImage(outputScreen.buffer,
                                   outputScreen.labelX, outputScreen.labelY,
                                   Graphics.TOP | Graphics.LEFT);

                // Use the default font
                graphics.setFont(font);
                // Render angle mode text
                if (outputScreen.started == true) {
                    graphics.setColor(255, 50, 50);
                } else {
                    graphics.setColor(150, 150, 150);
                }
                graphics.drawString(outputScreen.angleMode,
                                    outputScreen.angleX, outputScreen.angleY,
                                    Graphics.TOP | Graphics.LEFT);

                // Render complex plane cutting button
                if (mode == MODE_COMPLEX) {
                    // Marks whichever of keys 11 and 13 matches outputScreen.mode.
                    if (outputScreen.mode == 0) {
                        graphics.drawImage(layout.blurredPanel,
                                    layout.pointXs[11] - layout.tileOffsetX,
                                    layout.pointYs[11] - layout.tileOffsetY,
                                    Graphics.TOP | Graphics.LEFT);
                    } else {
                        graphics.drawImage(layout.blurredPanel,
                                    layout.pointXs[13] - layout.tileOffsetX,
                                    layout.pointYs[11] - layout.tileOffsetY,
                                    Graphics.TOP | Graphics.LEFT);
                    }
                }

                // Render pressed button
                if (selectedKey >= 5) {
                    // Complex plane buttons use the panel highlight
                    if (mode == MODE_COMPLEX &&
                        (selectedKey == 11 || selectedKey == 13)) {
                        // Keys 11 and 13 use blurredPanel in complex mode, the same image as the
                        // mode marker above.
                        graphics.drawImage(layout.blurredPanel,
                                        layout.pointXs[selectedKey] - layout.tileOffsetX,
                                        layout.pointYs[selectedKey] - layout.tileOffsetY,
                                        Graphics.TOP | Graphics.LEFT);
                    } else {
                        graphics.drawImage(layout.blurImage,
                                        layout.pointXs[selectedKey] - layout.tileOffsetX,
                                        layout.pointYs[selectedKey] - layout.tileOffsetY,
                                        Graphics.TOP | Graphics.LEFT);
                    }
                } else if (selectedKey >= 0) {
                    // Keys 0 to 4 get an extra pressOffsetY downward offset that other keys do not.
                    graphics.drawImage(layout.blurImage,
                                    layout.pointXs[selectedKey] - layout.tileOffsetX,
                                    layout.pointYs[selectedKey] - layout.tileOffsetY
                                    + layout.pressOffsetY,
                                    Graphics.TOP | Graphics.LEFT);
                }

                // Don't render popups for arrows and other independent buttons
                if ((selectedKey >= 0 && selectedKey < 45)
                      || selectedKey > 48) {
                    // Render possible popup
                    if (selectedKey == 0) {
                        graphics.drawImage(layout.pagePopupImages[0],
                                        layout.pointXs[selectedKey] - layout.popupOffsetX,
                                        layout.pointYs[selectedKey] - layout.popupOffsetY,
                                        Graphics.TOP | Graphics.LEFT);
                    }
                    // Render possible popup
                    else if (selectedKey == 5) {
                        graphics.drawImage(layout.pagePopupImages[1],
                                        layout.pointXs[selectedKey] - layout.popupOffsetX,
                                        layout.pointYs[selectedKey] - layout.popupOffsetY,
                                        Graphics.TOP | Graphics.LEFT);
                    }
                    // Render possible popup
                    else if (selectedKey == 10) {
                        graphics.drawImage(layout.pagePopupImages[2],
                                        layout.pointXs[selectedKey] - layout.popupOffsetX,
                                        layout.pointYs[selectedKey] - layout.popupOffsetY,
                                        Graphics.TOP | Graphics.LEFT);
                    }
                    // Render power, trigonometry or complex mode popup
                    else if (selectedKey > 0 && selectedKey <= 4) {
                        switch (mode) {
                            case MODE_POWER:
                                // powerPopupImages, trigPopupImages and complexPopupImages skip the
                                // mode keys 0, 5 and 10, so the offset grows by one per row. Keys
                                // 1-4 use 0-3, keys 6-9 use 4-7 (key - 2) and keys 11-14 use 8-11
                                // (key - 3).
                                graphics.drawImage(layout.powerPopupImages[selectedKey - 1],
                                            layout.pointXs[selectedKey] - layout.popupOffsetX,
                                            layout.pointYs[selectedKey] - layout.popupOffsetY,
                                            Graphics.TOP | Graphics.LEFT);
                                break;
                            case MODE_TRIG:
                                graphics.drawImage(layout.trigPopupImages[selectedKey - 1],
                                            layout.pointXs[selectedKey] - layout.popupOffsetX,
                                            layout.pointYs[selectedKey] - layout.popupOffsetY,
                                            Graphics.TOP | Graphics.LEFT);
                                break;
                            case MODE_COMPLEX:
                                graphics.drawImage(layout.complexPopupImages[selectedKey - 1],
                                            layout.pointXs[selectedKey] - layout.popupOffsetX,
                                            layout.pointYs[selectedKey] - layout.popupOffsetY,
                                            Graphics.TOP | Graphics.LEFT);
                                break;
                            default:
                                break;
                        }
                    }
                    // Render power, trigonometry or complex mode popup
                    else if (selectedKey >= 6 && selectedKey <= 9) {
                        switch (mode) {
                            case MODE_POWER:
                                graphics.drawImage(layout.powerPopupImages[selectedKey - 2],
                                            layout.pointXs[selectedKey] - layout.popupOffsetX,
                                            layout.pointYs[selectedKey] - layout.popupOffsetY,
                                            Graphics.TOP | Graphics.LEFT);
                                break;
                            case MODE_TRIG:
                                graphics.drawImage(layout.trigPopupImages[selectedKey - 2],
                                            layout.pointXs[selectedKey] - layout.popupOffsetX,
                                            layout.pointYs[selectedKey] - layout.popupOffsetY,
                                            Graphics.TOP | Graphics.LEFT);
                                break;
                            case MODE_COMPLEX:
                                // complexPopupImages has no entry for key 9; in complex mode key
                                // 9 is remapped to 8 on press anyway.
                                if (selectedKey < 9) {
                                    graphics.drawImage(layout.complexPopupImages[selectedKey - 2],
                                                layout.pointXs[selectedKey] - layout.popupOffsetX,
                                                layout.pointYs[selectedKey] - layout.popupOffsetY,
                                                Graphics.TOP | Graphics.LEFT);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    // Render power or trigonometry mode popup
                    else if (selectedKey >= 11 && selectedKey <= 14) {
                        switch (mode) {
                            case MODE_POWER:
                                graphics.drawImage(layout.powerPopupImages[selectedKey - 3],
                                            layout.pointXs[selectedKey] - layout.popupOffsetX,
                                            layout.pointYs[selectedKey] - layout.popupOffsetY,
                                            Graphics.TOP | Graphics.LEFT);
                                break;
                            case MODE_TRIG:
                                graphics.drawImage(layout.trigPopupImages[selectedKey - 3],
                                            layout.pointXs[selectedKey] - layout.popupOffsetX,
                                            layout.pointYs[selectedKey] - layout.popupOffsetY,
                                            Graphics.TOP | Graphics.LEFT);
                                break;
                            default:
                                break;
                        }
                    }
                    // Render symbol popup
                    else if (selectedKey >= 15 && selectedKey <= 24) {
                        if (storeVarMode == false
                            && insertVarMode == false) {
                            if (editMode == false || selectedKey != 19) {
                                if (editMode == false || selectedKey != 24) {
                                    // symbolPopupImages index is key - 15, so keys 15 to 24 use
                                    // entries 0 to 9.
                                    graphics.drawImage(layout.symbolPopupImages[selectedKey - 15],
                                            layout.pointXs[selectedKey] - layout.popupOffsetX,
                                            layout.pointYs[selectedKey] - layout.popupOffsetY,
                                            Graphics.TOP | Graphics.LEFT);
                                } else {
                                    // editPopupImages holds the edit-mode popups: 0 for x (key
                                    // 19), 1 for T (key 24) and 2 for finishing an edit (key 50).
                                    graphics.drawImage(layout.editPopupImages[1],
                                            layout.pointXs[selectedKey] - layout.popupOffsetX,
                                            layout.pointYs[selectedKey] - layout.popupOffsetY,
                                            Graphics.TOP | Graphics.LEFT);
                                }
                            } else {
                                graphics.drawImage(layout.editPopupImages[0],
                                            layout.pointXs[selectedKey] - layout.popupOffsetX,
                                            layout.pointYs[selectedKey] - layout.popupOffsetY,
                                            Graphics.TOP | Graphics.LEFT);
                            }
                        } else if (selectedKey >= 17) {
                            // Only keys 17 to 24 have variable popups, using
                            // variablePopupImages 0 to 7 (key 17 gives 0).
                            graphics.drawImage(layout.variablePopupImages[selectedKey - 17],
                                        layout.pointXs[selectedKey] - layout.popupOffsetX,
                                        layout.pointYs[selectedKey] - layout.popupOffsetY,
                                        Graphics.TOP | Graphics.LEFT);
                        }
                    }
                    // Render number popup
                    else if (selectedKey >= 25 && selectedKey <= 45) {
                        // Keys 25 to 44 use keyPopupImages 0 to 19. Key 45 cannot reach this
                        // branch.
                        graphics.drawImage(layout.keyPopupImages[selectedKey - 25],
                                    layout.pointXs[selectedKey] - layout.popupOffsetX,
                                    layout.pointYs[selectedKey] - layout.popupOffsetY,
                                    Graphics.TOP | Graphics.LEFT);
                    }
                    // Render action popup
                    else if (selectedKey >= 49) {
                        // Edit completed popup
                        if (editMode == true && selectedKey == 50) {
                            graphics.drawImage(layout.editPopupImages[2],
                                        layout.pointXs[selectedKey] - layout.popupOffsetX,
                                        layout.pointYs[selectedKey] - layout.popupOffsetY,
                                        Graphics.TOP | Graphics.LEFT);
                        } else {
                            // Keys 49 and 50 use keyPopupImages 20 and 21 (49 - 29 = 20). Key 45
                            // would also map to 20 through the number branch, but the check above
                            // excludes keys 45 to 48, so the entries never clash.
                            graphics.drawImage(layout.keyPopupImages[selectedKey - 29],
                                        layout.pointXs[selectedKey] - layout.popupOffsetX,
                                        layout.pointYs[selectedKey] - layout.popupOffsetY,
                                        Graphics.TOP | Graphics.LEFT);
                        }
                    }
                }
            }
        }
    }
}

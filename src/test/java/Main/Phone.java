package Main;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts Main.NattyRetro in headless MicroEmulator and touches the canvas at the points that
 * COORD.txt gives each key, as a finger on the phone does.
 */
final class Phone {
    static Calculator canvas;

    /** Starts the MIDlet and returns once the canvas exists (the splash shows). */
    static void launch() throws Exception {
        new Thread() {
            public void run() {
                Headless.main(new String[] {"--resizableDevice", "360", "640", "--rms", "memory",
                    "--appclassloader", "system", "Main.NattyRetro"});
            }
        }.start();
        for (int i = 0; i < 400 && (NattyRetro.myCanvas == null || current() == null); i++) {
            Thread.sleep(25);
        }
        canvas = NattyRetro.myCanvas;
    }

    /** Starts the MIDlet and waits for the main menu. */
    static void start() throws Exception {
        launch();
        for (int i = 0; i < 400 && canvas.screenState == 0; i++) {
            Thread.sleep(25);
        }
    }

    static Object field(String name) throws Exception {
        Field f = Calculator.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(canvas);
    }

    static CalcScreen screen() throws Exception {
        return (CalcScreen) field("outputScreen");
    }

    static GraphView graph() throws Exception {
        return (GraphView) field("graph");
    }

    static int x(int key) throws Exception {
        return ((ScreenAssets) field("layout")).pointXs[key];
    }

    static int y(int key) throws Exception {
        return ((ScreenAssets) field("layout")).pointYs[key];
    }

    /** Presses and releases each key, then waits for the evaluation and the plot it started. */
    static void tap(int... keys) throws Exception {
        for (int i = 0; i < keys.length; i++) {
            canvas.pointerPressed(x(keys[i]), y(keys[i]));
            paint();
            canvas.pointerReleased(x(keys[i]), y(keys[i]));
            paint();
            settle();
        }
    }

    static void drag(int x1, int y1, int x2, int y2) throws Exception {
        canvas.pointerPressed(x1, y1);
        paint();
        canvas.pointerDragged(x2, y2);
        paint();
        canvas.pointerReleased(x2, y2);
        paint();
        settle();
    }

    /** Lets the display paint between two events, as it does on the phone, while the MIDlet runs. */
    static void paint() {
        if (MIDletBridge.getCurrentMIDlet() instanceof NattyRetro) {
            canvas.serviceRepaints();
        }
    }

    static void settle() throws Exception {
        for (int i = 0; i < 800 && (screen().started || graph().busy); i++) {
            Thread.sleep(10);
        }
    }

    /** Types a line from a fresh input line (AC first) and evaluates it with =. */
    static String evaluate(int... keys) throws Exception {
        tap(29);
        tap(keys);
        tap(44);
        return screen().text;
    }

    static String input() throws Exception {
        return ((ExpressionEditor) field("input")).text;
    }

    /** The screen shown once the display has carried out a pending switch. */
    static Displayable current() throws Exception {
        Thread.sleep(200);
        return NattyRetro.myDisplay == null ? null : NattyRetro.myDisplay.getCurrent();
    }

    /** Fires the command with this label on the current screen, as its soft key does. */
    static void command(String label) throws Exception {
        Method m = Displayable.class.getDeclaredMethod("getCommands");
        m.setAccessible(true);
        Displayable shown = current();
        Vector commands = (Vector) m.invoke(shown);
        for (int i = 0; i < commands.size(); i++) {
            Command c = (Command) commands.elementAt(i);
            if (c.getLabel().equals(label)) {
                MIDletBridge.getMIDletAccess().getDisplayAccess().commandAction(c, shown);
                return;
            }
        }
        throw new AssertionError("no command " + label + " on " + current());
    }

    static int commandCount() throws Exception {
        Method m = Displayable.class.getDeclaredMethod("getCommands");
        m.setAccessible(true);
        return ((Vector) m.invoke(current())).size();
    }
}

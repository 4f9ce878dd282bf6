/*
 * MIDlet entry point that builds a registration Form, shows the Calculator canvas and runs a timed
 * trial when the app is not registered. The constructor reads the registration status and device
 * code from ActivationCode and fills the form to match. When unregistered, it adds Submit and Go
 * to only if a device code is available. startApp shows the canvas, changes its screenState after
 * two seconds and starts a TrialTimer for an unregistered app. commandAction handles the form's
 * commands. The static display, canvas and form are also used by TrialTimer to switch screens.
 */
package Main;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

public class NattyRetro extends MIDlet implements CommandListener
{
    /**
     * Static so that TrialTimer and the canvas can change screens without a reference to the
     * MIDlet.
     */
    public static Display myDisplay = null;
    public static Calculator myCanvas = null;
    private ActivationCode registration = null;
    public static Form fmMain = null; // Registration form

    // Commands
    private Command submitCommand = null;
    private Command backCommand = null;
    private Command goToCommand = null;

    private TextField keyField = null;
    private StringItem deviceCodeItem = null, registrationItem = null;

    private Alert wrongKeyAlert = null;
    private Alert registeredAlert = null;

    public NattyRetro()
    {
        myDisplay = Display.getDisplay(this);
        registration = new ActivationCode();
        registration.generateCode();
        registration.loadSavedCode();

        // "ja.png" is the status string this class treats as registered, as the form text in this
        // branch shows.
        if (registration.getStatus().equals("ja.png"))
        {
            backCommand = new Command("Back", Command.BACK, 1);
            registrationItem = new StringItem("Registration:", "You are registered");
            deviceCodeItem = new StringItem("Device Code:", registration.getImei());
            // The key field is prefilled with "Registered" and allows up to 10 characters.
            keyField = new TextField("Registration Key:", "Registered", 10, TextField.ANY);

            fmMain = new Form("Rigistration");
            fmMain.addCommand(backCommand);
            fmMain.setCommandListener(this);
            fmMain.append(registrationItem);
            fmMain.append(deviceCodeItem);
            fmMain.append(keyField);
        }
        else
        {
            // Without a device code, neither Go to nor Submit is created, so the form offers only
            // Back.
            if (!registration.getImei().equals("Device Not Supported"))
            {
                goToCommand = new Command("Go to", Command.OK, 1);
                submitCommand = new Command("Submit", Command.OK, 1);
            }
            backCommand = new Command("Back", Command.BACK, 1);

            wrongKeyAlert = new Alert("Registration", "Wrong Registration Key", null, null);
            registeredAlert = new Alert("Registration", "You are now registered", null, null);

            registrationItem = new StringItem("Registration:", "2 Minute Trail\nPress \"Go to\" to Rigister at: www.handango.com\n");
            deviceCodeItem = new StringItem("Device Code:", registration.getImei());
            // Key entry is limited to 8 characters under the DECIMAL constraint.
            keyField = new TextField("Registration Key:", "", 8, TextField.DECIMAL);

            fmMain = new Form("Rigistration");
            fmMain.addCommand(backCommand);
            if (!registration.getImei().equals("Device Not Supported"))
            {
                fmMain.addCommand(goToCommand);
                fmMain.addCommand(submitCommand);
            }

            fmMain.setCommandListener(this);
            fmMain.append(registrationItem);
            fmMain.append(deviceCodeItem);
            fmMain.append(keyField);
        }

        //Loading GUI
        myCanvas = new Calculator(this);
    }

    /**
     * MIDP may call startApp again after pauseApp, so the 2 second wait and a new trial timer
     * happen on every resume. The wait runs in its own thread, so startApp returns at once and
     * the display change takes effect.
     */
    public void startApp()
    {
        Runtime runtime = Runtime.getRuntime();
        runtime.gc();

        myDisplay.setCurrent(myCanvas);

        // The wait runs on its own thread; screenState is then set from that thread and repaint
        // asks the canvas to redraw.
        new Thread()
        {
            public void run()
            {
                try
                {
                    Thread.sleep(2000);
                    myCanvas.screenState = 1;
                    myCanvas.repaint();
                }
                catch (Exception e){}
            }
        }.start();

        // The status is checked again here, so the trial timer runs only when unregistered.
        if (!(registration.getStatus().equals("ja.png")))
        {
            //Start 2 minute trial
            (new TrialTimer(registration)).start();
        }
    }

    public void pauseApp(){}

    public void destroyApp(boolean unconditional){}

    public void commandAction(Command c, Displayable d)
    {
        // Commands are compared by identity; goToCommand and submitCommand stay null when not
        // created, so those branches cannot match.
        if (c == backCommand)
            myDisplay.setCurrent(myCanvas);
        else if (c == goToCommand)
        {
            try
            {
                // The return value of platformRequest is ignored and the MIDlet exits straight
                // after the request; a ConnectionNotFoundException skips the exit and is only
                // printed.
                this.platformRequest("http://m.handango.com/basket.jsp?siteId=2418&osId=2333&jid=JID_PLACEHOLDER&catalog=20&platformId=4&addItem=291000");
                this.notifyDestroyed();
            }
            catch (ConnectionNotFoundException ex)
            {
                ex.printStackTrace();
            }
        }
        else if (c == submitCommand)
        {
            if (registration.checkCode(keyField.getString()))
            {
                // The alert is shown first, and the display then returns to the form.
                myDisplay.setCurrent(registeredAlert, fmMain);
                registrationItem.setText("You are registered");
                // With Submit and Go to removed, only Back remains, so a key cannot be entered
                // again.
                fmMain.removeCommand(submitCommand);
                fmMain.removeCommand(goToCommand);

                Calculator.setUnlockCode("112;435");
            }
            else
                myDisplay.setCurrent(wrongKeyAlert, fmMain);
        }
    }
}

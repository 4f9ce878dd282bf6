/*
 * Walks the menu through key taps. Two keys each switch screenState and one key returns to state
 * 1. A third key opens the registration form, which offers only a Back command with no IMEI. The
 * last key ends the MIDlet.
 */
package Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class MenuTest {
    @Test
    public void helpAboutRegistrationFormAndExit() throws Exception {
        Phone.start();
        Phone.tap(62);
        // screenState is read from the canvas after each tap to confirm which screen is showing.
        assertEquals(2, Phone.canvas.screenState);
        Phone.tap(66);
        assertEquals(1, Phone.canvas.screenState);
        Phone.tap(63);
        assertEquals(3, Phone.canvas.screenState);
        Phone.tap(66);
        assertEquals(1, Phone.canvas.screenState);

        // No device IMEI here: the form offers only Back
        Phone.tap(64);
        assertSame(NattyRetro.fmMain, Phone.current());
        assertEquals(1, Phone.commandCount());
        Phone.command("Back");
        assertSame(Phone.canvas, Phone.current());

        assertTrue(MIDletBridge.getCurrentMIDlet() instanceof NattyRetro);
        Phone.tap(65);
        // After the exit key, the emulator's current MIDlet is no longer this application.
        assertFalse(MIDletBridge.getCurrentMIDlet() instanceof NattyRetro);
    }
}

/*
 * Checks that the registration form shows the IMEI in groups of six, two, six and one digits, and
 * that a wrong key brings up an alert while the form keeps its trial notice.
 */
package Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

public class RegistrationTest {
    @Test
    public void wrongKeyIsRefused() throws Exception {
        // The IMEI is set before start so the form reads it.
        System.setProperty("phone.imei", "356938035643809");
        Phone.start();
        // Key 64 opens the registration form.
        Phone.tap(64);
        assertSame(NattyRetro.fmMain, Phone.current());
        assertEquals("356938-03-564380-9", ((StringItem) NattyRetro.fmMain.get(1)).getText());

        // Keys are five digits, so six can never be one
        ((TextField) NattyRetro.fmMain.get(2)).setString("123456");
        Phone.command("Submit");
        assertEquals("Wrong Registration Key", ((Alert) Phone.current()).getString());
        assertTrue(((StringItem) NattyRetro.fmMain.get(0)).getText().startsWith("2 Minute Trail"));
    }
}

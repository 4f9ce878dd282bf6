/*
 * Checks that the trial ends: once key 61 opens the calculator, fmMain appears within the polling
 * limit. Back returns to the canvas, and after that key 61 goes straight to the form.
 */
package Main;

import static org.junit.Assert.assertSame;

import org.junit.Test;

public class TrialTest {
    @Test
    public void calculatorLocksAfterTwoMinutes() throws Exception {
        Phone.start();
        Phone.tap(61);
        for (int i = 0; i < 1300 && Phone.current() != NattyRetro.fmMain; i++) {
            Thread.sleep(100);
        }
        assertSame(NattyRetro.fmMain, Phone.current());
        Phone.command("Back");
        assertSame(Phone.canvas, Phone.current());
        Phone.tap(61);
        assertSame(NattyRetro.fmMain, Phone.current());
    }
}

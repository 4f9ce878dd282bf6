/*
 * Checks that launch shows the canvas in its splash state 0 and that, after a three-second wait,
 * the same canvas moves to menu state 1.
 */
package Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class StartTest {
    @Test
    public void splashThenMainMenu() throws Exception {
        Phone.launch();
        assertSame(Phone.canvas, Phone.current());
        assertEquals(0, Phone.canvas.screenState);
        Thread.sleep(3000);
        assertEquals(1, Phone.canvas.screenState);
        assertSame(Phone.canvas, Phone.current());
    }
}

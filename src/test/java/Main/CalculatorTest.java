/*
 * UI tests that press calculator keys by index through the Phone helper and read back the input
 * line, the result text and screen fields. One calculator is started for the whole class, so state
 * such as history and angle mode carries from test to test. The helper evaluate taps the given
 * keys and returns the shown result.
 */
package Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** Keys: 0/5/10 power, trig and complex pages; 15 STO, 16 RCL; 25-44 the number pad. */
public class CalculatorTest {
    @BeforeClass
    public static void openCalculator() throws Exception {
        Phone.start();
        Phone.tap(61);
    }

    @Test
    public void typingAndEvaluating() throws Exception {
        assertEquals("13", Phone.evaluate(25, 38, 36, 33, 37));
        // A malformed line shows the text "Syntax Error" instead of a number.
        assertEquals("Syntax Error", Phone.evaluate(35, 38));
    }

    @Test
    public void lineEditingAndHistory() throws Exception {
        Phone.tap(29, 35, 36, 37);
        // The underscore marks the cursor, so "15_2" shows it inside the line and "_152" shows it
        // at the start.
        assertEquals("123_", Phone.input());
        Phone.tap(28);
        assertEquals("12_", Phone.input());
        Phone.tap(45, 31);
        assertEquals("15_2", Phone.input());
        Phone.tap(47);
        assertEquals("_152", Phone.input());
        Phone.tap(48);
        assertEquals("152_", Phone.input());

        // AC keeps each line; up and down walk back and forth through them
        Phone.tap(29, 36, 29);
        assertEquals("_", Phone.input());
        Phone.tap(47);
        assertEquals("2_", Phone.input());
        Phone.tap(47);
        assertEquals("152_", Phone.input());
        Phone.tap(48);
        assertEquals("2_", Phone.input());
    }

    @Test
    public void keyPages() throws Exception {
        Phone.tap(0);
        assertEquals("9", Phone.evaluate(37, 2));
        Phone.tap(5);
        assertEquals("0.5", Phone.evaluate(1, 37, 40, 21));
        // Each tap changes the angle mode and recomputes the shown result. The third tap brings
        // back 0.5.
        Phone.tap(43);
        assertEquals("RAD", Phone.screen().angleMode);
        assertEquals("-0.9880316241", Phone.screen().text);
        Phone.tap(43);
        assertEquals("0.4539904997", Phone.screen().text);
        Phone.tap(43);
        assertEquals("0.5", Phone.screen().text);
        Phone.tap(10);
        assertEquals("4", Phone.evaluate(2, 37, 38, 30, 4, 21));
    }

    @Test
    public void complexResults() throws Exception {
        Phone.tap(10, 13);
        assertEquals("3+4i", Phone.evaluate(37, 38, 30, 4));
        Phone.tap(11);
        // The second form shows the modulus, then "<", then the argument: atan2(4, 3) in degrees,
        // rounded to ten significant digits.
        assertEquals("5 < 53.13010235", Phone.screen().text);
        Phone.tap(13);
        assertEquals("3+4i", Phone.screen().text);
    }

    @Test
    public void variables() throws Exception {
        assertEquals("42", Phone.evaluate(32, 33, 25));
        Phone.tap(15, 20);
        assertEquals("43", Phone.evaluate(16, 20, 38, 35));
        // After the recall, the input line keeps the variable's name rather than its stored value.
        assertEquals("A+1_", Phone.input());
    }

    @Test
    public void integralAndDerivative() throws Exception {
        Phone.tap(0);
        // The numeric integral's own error is part of the expected text, which stops short of the
        // exact 1/3.
        assertEquals("0.3333333325", Phone.evaluate(19, 40, 23, 35, 23, 18, 2, 21));
        // The derivative is only checked to its leading digits, since the numeric estimate is not
        // exactly 4.
        assertTrue(Phone.evaluate(24, 36, 23, 18, 2, 21).startsWith("4.0000003"));
    }

    @Test
    public void scrollingAWideResult() throws Exception {
        Phone.tap(10, 13);
        // Both parts round to ten significant digits, which makes the line wider than the screen.
        assertEquals("-0.1428571429-0.1428571429i", Phone.evaluate(39, 35, 17, 25, 39, 35, 17, 25, 4));
        CalcScreen screen = Phone.screen();
        assertTrue(screen.overflowing);
        Phone.drag(100, 80, 0, 80);
        // Dragging left by 100 pixels stops at the right end of the text, an offset of width minus
        // textWidth.
        assertEquals(screen.width - screen.textWidth, Phone.field("scrollOffset"));
    }
}

/*
 * Unit tests of ExpressionEditor's history limit and of the window it shows around the cursor.
 * Each check reads getDisplayText, where '_' marks the cursor.
 */
package Main;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ExpressionEditorTest {
    @Test
    public void historyKeepsNineLines() {
        ExpressionEditor editor = new ExpressionEditor();
        for (int n = 1; n <= 10; n++) {
            editor.insert("" + n);
            editor.pushState();
            editor.newLine();
        }
        // Twelve steps back through ten stored lines stop at "2", the oldest of the nine kept.
        for (int n = 0; n < 12; n++) {
            editor.previousEntry();
        }
        assertEquals("2_", editor.getDisplayText());
        editor.nextEntry();
        assertEquals("3_", editor.getDisplayText());
    }

    @Test
    public void longLinesShowAWindowAroundTheCursor() {
        ExpressionEditor editor = new ExpressionEditor();
        for (int n = 0; n < 20; n++) {
            editor.insert("" + n % 10);
        }
        // Out of twenty digits only the last eleven are shown, after '@'. After moving left by
        // five, '{' also appears past the cursor.
        assertEquals("@90123456789_", editor.getDisplayText());
        for (int n = 0; n < 5; n++) {
            editor.moveLeft();
        }
        assertEquals("@45678901234_{", editor.getDisplayText());
    }
}

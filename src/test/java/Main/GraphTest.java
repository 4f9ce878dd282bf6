/*
 * UI tests of the graph view. They press keys through Phone, then check the plot image, the x
 * scale, the origin, the t range and the mode. lit measures drawing by counting pure white pixels,
 * the colour of slot 1. One calculator is started for the whole class.
 */
package Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Keys: 50 opens the graph and saves a slot; 51 closes it; 52-54 zoom in, out and reset; 55-57
 * f(x), polar and parametric; 58-60 edit slot 1-3. In edit mode key 19 types x and key 24 T.
 */
public class GraphTest {
    @BeforeClass
    public static void openCalculator() throws Exception {
        Phone.start();
        Phone.tap(61);
    }

    private static int lit(Image image) {
        int[] pixels = new int[image.getWidth() * image.getHeight()];
        // getRGB fills pixels with one int per pixel, row by row.
        image.getRGB(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        int count = 0;
        for (int i = 0; i < pixels.length; i++) {
            // slot 1 draws white
            count += (pixels[i] & 0xffffff) == 0xffffff ? 1 : 0;
        }
        return count;
    }

    @Test
    public void plotZoomPanAndClose() throws Exception {
        GraphView graph = Phone.graph();
        Phone.tap(50, 55);
        assertEquals("RAD", Phone.screen().angleMode);
        // Before any formula is entered in slot 1, no white pixel is drawn.
        assertEquals(0, lit(graph.plotImage));

        Phone.tap(58, 19, 0, 2, 50);
        // Saving the typed formula leaves graph mode on and draws more than 100 white pixels.
        assertTrue((Boolean) Phone.field("graphMode"));
        assertTrue(lit(graph.plotImage) > 100);

        Phone.tap(52);
        // The x scale goes from 20 to 24 on zoom in, to 19.2 on zoom out, and back to 20 on reset.
        assertEquals(24.0, GraphView.getXScale(graph), 1e-9);
        Phone.tap(53);
        assertEquals(19.2, GraphView.getXScale(graph), 1e-9);
        Phone.tap(54);
        assertEquals(20.0, GraphView.getXScale(graph), 1e-9);

        int x = graph.originX;
        Phone.drag(150, 200, 180, 220);
        Phone.settle();
        // After settling, a drag of 30 pixels to the right moves the origin by the same 30.
        assertEquals(x + 30, graph.originX);

        Phone.tap(51);
        assertFalse((Boolean) Phone.field("graphMode"));
        // Closing the graph brings back the angle mode that was in use before it showed RAD.
        assertEquals("DEG", Phone.screen().angleMode);
    }

    @Test
    public void polarAndParametricCurves() throws Exception {
        GraphView graph = Phone.graph();
        // a circle r = 2 over a typed t range (0)(1)
        Phone.tap(50, 56, 58, 29, 36, 50, 60, 29, 20, 40, 21, 20, 35, 21, 50);
        // The typed bounds replace the default t range of slot 1.
        assertEquals(0.0, graph.tMin[0], 0.0);
        assertEquals(1.0, graph.tMax[0], 0.0);
        assertTrue(lit(graph.plotImage) > 20);

        // x(t) = T, y(t) = T^2
        Phone.tap(57, 58, 29, 24, 50, 59, 29, 24, 0, 2, 50);
        // The parametric key sets mode 2.
        assertEquals(2, graph.mode);
        assertTrue(lit(graph.plotImage) > 100);
        Phone.tap(51);
    }

    @Test
    public void tRangeText() throws Exception {
        GraphView graph = Phone.graph();
        Phone.tap(50, 56);
        // Writing the slot directly lets the range text be set without typing keys.
        graph.slot = 2;
        graph.setExpression("(-1)*(2)", (byte) 0);
        assertEquals(-1.0, graph.tMin[0], 0.0);
        assertEquals(2.0, graph.tMax[0], 0.0);
        // The stored expression text keeps the range as "tE(-1,2)".
        assertEquals("tE(-1,2)", GraphView.getExpressions(graph)[1][2]);

        // equal bounds and malformed text restore -pi..pi
        graph.setExpression("(2)*(2)", (byte) 0);
        assertEquals(-Math.PI, graph.tMin[0], 0.0);
        assertEquals("tE(-PI,PI)", GraphView.getExpressions(graph)[1][2]);
        graph.setExpression("(-1)*(2)", (byte) 0);
        // A valid range is set first, so the check that follows proves malformed text restores the
        // default.
        graph.setExpression("(1)*(", (byte) 0);
        assertEquals(Math.PI, graph.tMax[0], 0.0);
        Phone.tap(51);
    }
}

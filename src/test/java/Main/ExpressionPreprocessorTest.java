/*
 * Tests ExpressionPreprocessor.evaluate, which rewrites key text into Parser syntax and works out
 * integrals and derivatives numerically. Each call uses a new Parser with all three inits and with
 * x, X and Y set to 1.
 */
package Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import unnamed.Parser;

public class ExpressionPreprocessorTest {
    private static String rewrite(String text) {
        Parser parser = new Parser();
        parser.initFunctions();
        parser.initConstants();
        parser.initOperators();
        // Variables must exist before any parse, or the names are rejected as unrecognized.
        parser.setVariable("x", 1);
        parser.setVariable("X", 1);
        parser.setVariable("Y", 1);
        return new ExpressionPreprocessor().evaluate(parser, text);
    }

    private static double value(String text) {
        String rewritten = rewrite(text);
        // Drops the first and last character of the rewritten text, which the "(0)" case shows are
        // brackets around the number.
        return Double.parseDouble(rewritten.substring(1, rewritten.length() - 1));
    }

    @Test
    public void rootsFactorialsFractionsAndPolar() {
        assertEquals("sqrt(4)", rewrite("\u00a3(4)"));
        assertEquals("powq((1/3),8)", rewrite("$\u00a3(8)"));
        assertEquals("powq(1/(3),(8))", rewrite("(3)`\u00a3(8)"));
        assertEquals("2+fact((5))", rewrite("2+(5)!"));
        assertEquals("fact((x))", rewrite("x!"));
        assertEquals("(1/2)", rewrite("1[2"));
        assertEquals("1+(2/-3)*4", rewrite("1+2[-3*4"));
        assertEquals("((X)/(pi))", rewrite("X[#"));
        assertEquals("polar((2),(30))", rewrite("(2)](30)"));
    }

    @Test
    public void implicitMultiplication() {
        assertEquals("2*(3)", rewrite("2(3)"));
        assertEquals("2*(x)", rewrite("2x"));
        assertEquals("(X)*(Y)", rewrite("XY"));
        assertEquals("2*sin(30)", rewrite("2sin(30)"));
        assertEquals("asin(1)", rewrite("asin(1)"));
        assertEquals("2*(i)", rewrite("2,"));
        assertEquals("1E5", rewrite("1~5"));
    }

    @Test
    public void integralsAndDerivatives() {
        // The integral of x from 0 to 1 is 0.5. Swapping the bounds negates it, and equal bounds
        // give exactly "(0)".
        assertEquals(0.5, value("I(0=1=x)"), 1e-9);
        assertEquals(-0.5, value("I(1=0=x)"), 1e-9);
        assertEquals("(0)", rewrite("I(1=1=x)"));
        // The derivative of x² at 2 is 4, checked within 1e-5.
        assertEquals(4.0, value("f(2=x^(2))"), 1e-5);
        // When evaluating the integrand fails, the result is the exception's class name.
        assertEquals("NumberFormatException", rewrite("I(0=1=1/0)"));
    }

    @Test
    public void malformedInputIsLeftUnchanged() {
        assertEquals("I(0=1", rewrite("I(0=1"));
        // An unclosed call stays unchanged, though its last argument still gets brackets.
        assertEquals("I(0=1=(x)", rewrite("I(0=1=x"));
        assertEquals("f(2)", rewrite("f(2)"));
        assertTrue(rewrite("I(0=1=foo)").startsWith("I("));
    }
}

/*
 * Checks the expression parser from text to shown result. Each case builds a fresh Parser with
 * functions, constants and operators registered and x preset to 1, parses one string, then
 * compares the formatted result, the error flag or the error message. The angle unit is a static
 * Trig setting, so cases that change it set it back to degrees.
 */
package Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import unnamed.Complex;
import unnamed.Parser;
import unnamed.Trig;

public class ParserTest {
    /**
     * Parse is called last, so every caller gets a parser that already holds a result or an error.
     */
    private static Parser parser(String text) {
        Parser parser = new Parser();
        parser.initFunctions();
        parser.initConstants();
        parser.initOperators();
        parser.setVariable("x", 1);
        parser.parse(text);
        return parser;
    }

    /** The result line's text for a rectangular result. */
    private static String shown(String text) {
        Object result = parser(text).getResult();
        // A result that is not Complex is taken as a Double, so a null result would fail here
        // rather than return text.
        return result instanceof Complex ? ((Complex) result).toText()
                                         : Complex.format(((Double) result).doubleValue());
    }

    @Test
    public void precedence() {
        assertEquals("50", shown("2+3*4^2"));
        assertEquals("20", shown("(2+3)*4"));
        // Power binds tighter than unary minus: -(2^2) gives -4.
        assertEquals("-4", shown("-2^2"));
        assertEquals("0.5", shown("2^-1"));
        // Power groups from the right: 2^(3^2) = 2^9 = 512.
        assertEquals("512", shown("2^3^2"));
        // The shown text rounds away the binary error of 0.1+0.2.
        assertEquals("0.3", shown("0.1+0.2"));
        assertEquals("0.00001", shown("1E-5"));
        // 1E-5 prints as a plain decimal but 1E-6 keeps exponent form, so plain notation stops
        // between the two.
        assertEquals("1E-6", shown("1E-6"));
        // The exact product 1.23456789012E20 is cut to fewer shown digits.
        assertEquals("1.23456789E20", shown("123456789012*1E9"));
    }

    @Test
    public void complexFunctions() {
        Trig.setAngleUnit('d');
        assertEquals("2i", shown("sqrt(-4)"));
        assertEquals("-1", shown("(i)^2"));
        assertEquals("3.141592654i", shown("ln(-1)"));
        assertEquals("3-4i", shown("conj(3+4*(i))"));
        assertEquals("5", shown("cmod(3+4*(i))"));
        // With the unit in degrees, arg returns 90 rather than pi/2.
        assertEquals("90", shown("arg(4*(i))"));
        assertEquals("2i", shown("polar((2),(90))"));
        // The cube root of -8 comes out as the real value -2.
        assertEquals("-2", shown("powq((1/3),-8)"));
        assertEquals("2i", shown("powq((1/2),-4)"));
        assertEquals("120", shown("fact((5))"));
        assertEquals("2", shown("log(100)"));
        assertEquals("1", shown("cosh(0)+tanh(0)"));
    }

    @Test
    public void angleUnits() {
        Trig.setAngleUnit('d');
        assertEquals("1", shown("sin(90)"));
        assertEquals("90", shown("asin(1)"));
        Trig.setAngleUnit('r');
        assertEquals("1", shown("sin((pi)/2)"));
        assertEquals("0.7853981634", shown("atan(1)"));
        Trig.setAngleUnit('g');
        // In grads, 100 is a right angle.
        assertEquals("1", shown("sin(100)"));
        Trig.setAngleUnit('d');
    }

    @Test
    public void syntaxErrorsNameTheSymbol() {
        // Each text stands for an empty input, an unknown name, an unbalanced bracket, a stray '='
        // or a wrong argument count.
        String[] texts = {"", "foo(1)", "(1+2", "1+2)", "1=2", "sin(1,2)"};
        for (int i = 0; i < texts.length; i++) {
            Parser parser = parser(texts[i]);
            assertTrue(texts[i], parser.hasError());
            assertNull(parser.getResult());
        }
        assertTrue(parser("foo(1)").getErrorMessage().indexOf("foo") != -1);
        assertTrue(parser("NumberFormatException").getErrorMessage().indexOf("NumberFormatException") != -1);
    }

    @Test
    public void evaluationErrors() {
        // These texts parse but fail when evaluated, so no result is kept.
        String[] texts = {"fact(-1)", "fact(2.5)", "1/0"};
        for (int i = 0; i < texts.length; i++) {
            Parser parser = parser(texts[i]);
            assertNull(texts[i], parser.getResult());
            assertTrue(parser.getErrorMessage().indexOf("NumberFormatException") != -1);
        }
    }

    @Test
    public void variablesAreReadWhenEvaluating() {
        Parser parser = parser("(x)^(2)");
        parser.setVariable("x", 3);
        // getValue evaluates again with the current x, not the value that was set at parse time.
        assertEquals(9.0, parser.getValue(), 0.0);
        parser.setVariable("x", 4);
        assertEquals(16.0, parser.getValue(), 0.0);

        // A is set to 1+2i, so (1+2i)*i gives -2+1i.
        parser.setVariable("A", 1, 2);
        Parser copy = parser("1");
        copy.setVariable("A", parser.getVariable("A"));
        copy.parse("(A)*(i)");
        assertEquals("-2+1i", ((Complex) copy.getResult()).toText());
    }
}

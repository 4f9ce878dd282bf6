/*
 * Turns an expression string into a tree of Node objects by recursive descent, then evaluates that
 * tree over Complex values any number of times. initOperators, initFunctions and initConstants
 * must run before parse. Without them, next accepts no operator, function names fall back to
 * symbols, and pi, e and i are unknown. Variables must exist before parse, since unknown names are
 * rejected there, but their values are read on each evaluation. Syntax and evaluation errors are
 * both caught and kept in errorMessage. Trigonometric results follow the angle unit shared through
 * Trig.
 */
package unnamed;

import java.util.Hashtable;

/**
 * Parses an expression once into a tree and evaluates it with complex numbers. Variables are read
 * when evaluating, so one parse serves many values of x or T.
 */
public final class Parser {
    /**
     * The position of a name in this array is the number that call switches on, so reordering the
     * array changes which function each name runs.
     */
    private static final String[] FUNCTIONS = {"sqrt", "sin", "cos", "tan", "asin", "acos", "atan",
        "log", "ln", "abs", "sinh", "cosh", "tanh", "asinh", "acosh", "atanh", "pow", "re", "im",
        "cmod", "arg", "conj", "fact", "polar", "powq", "round"};

    /**
     * Constants are copied into number nodes at parse time; later changes to variables do not
     * affect them.
     */
    private Hashtable constants = new Hashtable();
    private Hashtable variables = new Hashtable();
    private Hashtable functions = new Hashtable();
    /**
     * Holds the operator characters next may consume; it stays empty until initOperators.
     */
    private String operators = "";

    /**
     * tree is null after a failed parse, which getValue and getResult both check.
     */
    private Node tree = null;
    private String errorMessage = null;
    private String text = "";
    /**
     * A cursor into text, advanced by every parsing method.
     */
    private int position = 0;

    /**
     * One node of the parsed tree: a number, a variable, an operator or a function call.
     */
    private static final class Node {
        char type; // 'n' number, 'v' variable, 'f' function, '~' negation, or the operator
        Complex value;
        String name;
        int function;
        /**
         * A function node always has two slots, with the second left null for one-argument
         * functions.
         */
        Node[] args;

        Node(char type, Node[] args) {
            this.type = type;
            this.args = args;
        }
    }

    public final void initConstants() {
        constants.put("pi", new Complex(Math.PI, 0.0));
        constants.put("e", new Complex(Math.E, 0.0));
        constants.put("i", new Complex(0.0, 1.0));
    }

    public final void initOperators() {
        operators = "+-*/^";
    }

    public final void initFunctions() {
        for (int i = 0; i < FUNCTIONS.length; i++) {
            functions.put(FUNCTIONS[i], new Integer(i));
        }
    }

    public final void setVariable(String name, double value) {
        variables.put(name, new Complex(value, 0.0));
    }

    public final void setVariable(String name, double re, double im) {
        variables.put(name, new Complex(re, im));
    }

    public final void setVariable(String name, Complex value) {
        variables.put(name, value);
    }

    public final Complex getVariable(String name) {
        return (Complex) variables.get(name);
    }

    /**
     * Parses text for later evaluation; a syntax error is kept for hasError and getErrorMessage.
     */
    public final void parse(String expression) {
        // Resetting the cursor and the error here lets one parser be reused for a new expression.
        text = expression;
        position = 0;
        errorMessage = null;
        try {
            if (text.length() == 0) {
                throw new RuntimeException("Empty expression");
            }
            tree = sum();
            // Leftover text is rejected, so "2)" reports Unexpected ")".
            if (position < text.length()) {
                throw new RuntimeException("Unexpected \"" + text.charAt(position) + "\"");
            }
        } catch (RuntimeException e) {
            tree = null;
            errorMessage = "Syntax error: " + e.getMessage();
        }
    }

    public final boolean hasError() {
        return errorMessage != null;
    }

    public final String getErrorMessage() {
        return errorMessage;
    }

    /**
     * The real part of the parsed expression's value. Throws when it cannot be evaluated.
     */
    public final double getValue() {
        if (tree == null) {
            throw new IllegalStateException(errorMessage);
        }
        // The imaginary part is dropped, and evaluation errors are not caught here.
        return evaluate(tree).getReal();
    }

    /**
     * A Double for a real value, a Complex otherwise, or null with hasError set when evaluation
     * fails.
     */
    public final Object getResult() {
        try {
            if (tree == null) {
                return null;
            }
            Complex value = evaluate(tree);
            // Infinite or NaN parts become an error: 1/0 divides by a real zero and gives
            // Infinity+NaNi.
            if (!isFinite(value.getReal()) || !isFinite(value.getImaginary())) {
                throw new NumberFormatException(value.toText());
            }
            if (value.getImaginary() == 0.0) {
                return new Double(value.getReal());
            }
            return value;
        } catch (RuntimeException e) {
            // toString includes the exception class name, for example a message starting with
            // java.lang.NumberFormatException.
            errorMessage = e.toString();
            return null;
        }
    }

    private static boolean isFinite(double value) {
        return value == value && value != Double.POSITIVE_INFINITY && value != Double.NEGATIVE_INFINITY;
    }

    /*********
    * Parser *
    *********/

    private boolean next(char operator) {
        // A character is consumed only when it is also in operators, so before initOperators no
        // operator matches.
        if (position < text.length() && text.charAt(position) == operator
            && operators.indexOf(operator) != -1) {
            position++;
            return true;
        }
        return false;
    }

    /**
     * The loop builds left-associative trees, so 1-2-3 is (1-2)-3.
     */
    private Node sum() {
        Node node = product();
        while (true) {
            if (next('+')) {
                node = new Node('+', new Node[] {node, product()});
            } else if (next('-')) {
                node = new Node('-', new Node[] {node, product()});
            } else {
                return node;
            }
        }
    }

    private Node product() {
        Node node = unary();
        while (true) {
            if (next('*')) {
                // Each operand comes from unary, so 6/2*3 is (6/2)*3 = 9 and 2*-3 is allowed.
                node = new Node('*', new Node[] {node, unary()});
            } else if (next('/')) {
                node = new Node('/', new Node[] {node, unary()});
            } else {
                return node;
            }
        }
    }

    private Node unary() {
        if (next('-')) {
            return new Node('~', new Node[] {unary()});
        }
        if (next('+')) {
            return unary();
        }
        // ^ binds tighter than unary minus and to the right: -2^2 is -4, 2^-1 is 0.5
        Node node = primary();
        if (next('^')) {
            // The right operand comes from unary again, which makes 2^3^2 equal 2^9 = 512.
            return new Node('^', new Node[] {node, unary()});
        }
        return node;
    }

    private Node primary() {
        if (position >= text.length()) {
            throw new RuntimeException("Unexpected end of expression");
        }
        char c = text.charAt(position);
        if (c == '(') {
            position++;
            Node node = sum();
            expect(')');
            return node;
        }
        int start = position;
        // The scan accepts any run of digits and dots, and Double.parseDouble rejects malformed
        // ones.
        if ((c >= '0' && c <= '9') || c == '.') {
            while (position < text.length() && ((text.charAt(position) >= '0' && text.charAt(position) <= '9') || text.charAt(position) == '.')) {
                position++;
            }
            // An exponent such as 1E-5
            if (position < text.length() - 1 && text.charAt(position) == 'E') {
                int mark = position++;
                if (text.charAt(position) == '-' || text.charAt(position) == '+') {
                    position++;
                }
                int digits = position;
                while (position < text.length() && text.charAt(position) >= '0' && text.charAt(position) <= '9') {
                    position++;
                }
                // An E with no digits after it is left unconsumed by moving back to it, so the
                // parse then reports it as unexpected.
                if (position == digits) {
                    position = mark;
                }
            }
            Node node = new Node('n', null);
            node.value = new Complex(Double.parseDouble(text.substring(start, position)), 0.0);
            return node;
        }
        // Names are ASCII letters only; digits end a name.
        while (position < text.length() && ((text.charAt(position) >= 'a' && text.charAt(position) <= 'z') || (text.charAt(position) >= 'A' && text.charAt(position) <= 'Z'))) {
            position++;
        }
        if (position == start) {
            throw new RuntimeException("Unexpected \"" + c + "\"");
        }
        String name = text.substring(start, position);
        // A function needs '(' right after its name. Otherwise the name is looked up as a constant
        // or variable, so a bare "sin" is an unrecognized symbol.
        if (functions.containsKey(name) && position < text.length() && text.charAt(position) == '(') {
            position++;
            Node node = new Node('f', new Node[] {sum(), null});
            node.function = ((Integer) functions.get(name)).intValue();
            // Only these three functions take two arguments, separated by a comma.
            boolean pair = name.equals("pow") || name.equals("polar") || name.equals("powq");
            if (pair) {
                expect(',');
                node.args[1] = sum();
            }
            expect(')');
            return node;
        }
        Node node = new Node('v', null);
        node.name = name;
        // A constant takes priority over a variable with the same name.
        if (constants.containsKey(name)) {
            node.type = 'n';
            node.value = (Complex) constants.get(name);
        } else if (!variables.containsKey(name)) {
            throw new RuntimeException("Unrecognized symbol \"" + name + "\"");
        }
        return node;
    }

    private void expect(char c) {
        if (position >= text.length() || text.charAt(position) != c) {
            throw new RuntimeException("Missing \"" + c + "\"");
        }
        position++;
    }

    /************
    * Evaluator *
    ************/

    private Complex evaluate(Node node) {
        switch (node.type) {
            case 'n':
                return node.value;
            case 'v':
                // The variable's current value is read here, so changing x between calls needs no
                // new parse.
                return (Complex) variables.get(node.name);
            case '~':
                // Negation is computed as 0 - z.
                return new Complex(0.0, 0.0).subtract(evaluate(node.args[0]));
            case '+':
                return evaluate(node.args[0]).add(evaluate(node.args[1]));
            case '-':
                return evaluate(node.args[0]).subtract(evaluate(node.args[1]));
            case '*':
                return evaluate(node.args[0]).multiply(evaluate(node.args[1]));
            case '/':
                return evaluate(node.args[0]).divide(evaluate(node.args[1]));
            case '^':
                return evaluate(node.args[0]).pow(evaluate(node.args[1]));
            default:
                // Only function nodes reach the default case; the left argument is evaluated
                // before the right one.
                return call(node.function, evaluate(node.args[0]),
                            node.args[1] == null ? null : evaluate(node.args[1]));
        }
    }

    private static Complex call(int function, Complex z, Complex w) {
        double re = z.getReal();
        // Real arguments take shortcuts through Math or Trig, which keep the result exactly real.
        boolean real = z.getImaginary() == 0.0;
        Complex i = new Complex(0.0, 1.0);
        Complex one = new Complex(1.0, 0.0);
        switch (function) {
            case 0: // sqrt
                return z.sqrt();
            case 1: // sin, in the angle unit
                if (real) {
                    return new Complex(Trig.sin(re), 0.0);
                }
                // A complex argument is converted to radians, and sin z is computed as sinh(iz)/i.
                return sinh(i.multiply(radians(z))).divide(i);
            case 2: // cos
                if (real) {
                    return new Complex(Trig.cos(re), 0.0);
                }
                return cosh(i.multiply(radians(z)));
            case 3: // tan
                // tan reuses sin and cos, so it follows the same angle unit.
                return call(1, z, null).divide(call(2, z, null));
            case 4: // asin
                if (real && Math.abs(re) <= 1.0) {
                    return new Complex(Trig.fromRadians(Math.asin(re)), 0.0);
                }
                // Outside [-1, 1] the formula -i·log(iz + sqrt(1-z²)) is used, and inUnit converts
                // the radian result into the current unit.
                return inUnit(i.multiply(z).add(one.subtract(z.multiply(z)).sqrt()).log().divide(i));
            case 5: // acos
                if (real && Math.abs(re) <= 1.0) {
                    return new Complex(Trig.fromRadians(Math.acos(re)), 0.0);
                }
                // acos is a quarter turn minus asin, with the quarter turn expressed in the
                // current unit.
                return new Complex(Trig.fromRadians(Math.PI / 2.0), 0.0).subtract(call(4, z, null));
            case 6: // atan
                if (real) {
                    return new Complex(Trig.atan(re), 0.0);
                }
                // Complex atan is (i/2)·log((i+z)/(i-z)), converted into the current unit.
                return inUnit(i.add(z).divide(i.subtract(z)).log().multiply(new Complex(0.0, 0.5)));
            case 7: // log, base 10
                // The base-10 logarithm is ln z / ln 10.
                return z.log().divide(new Complex(Math.log(10.0), 0.0));
            case 8: // ln
                return z.log();
            case 9: // abs
            case 19: // cmod
                return new Complex(z.mod(), 0.0);
            case 10: // sinh
                return sinh(z);
            case 11: // cosh
                return cosh(z);
            case 12: // tanh
                return sinh(z).divide(cosh(z));
            case 13: // asinh
                return z.add(z.multiply(z).add(one).sqrt()).log();
            case 14: // acosh
                return z.add(z.add(one).sqrt().multiply(z.subtract(one).sqrt())).log();
            case 15: // atanh
                return one.add(z).log().subtract(one.subtract(z).log()).divide(new Complex(2.0, 0.0));
            case 16: // pow
                return z.pow(w);
            case 17: // re
                return new Complex(re, 0.0);
            case 18: // im
                return new Complex(z.getImaginary(), 0.0);
            case 20: // arg
                return new Complex(z.arg(), 0.0);
            case 21: // conj
                return new Complex(re, -z.getImaginary());
            case 22: // fact
                // Only non-negative whole real numbers are accepted, so fact(2.5) and fact(-1)
                // throw.
                if (!real || re < 0.0 || re != Math.floor(re)) {
                    throw new NumberFormatException("fact(" + z.toText() + ")");
                }
                double product = 1.0;
                // fact(0) and fact(1) give 1. The loop stops once the product overflows to
                // Infinity, which happens past 170.
                for (int n = 2; n <= re && product != Double.POSITIVE_INFINITY; n++) {
                    product *= n;
                }
                return new Complex(product, 0.0);
            case 23: // polar(r, a): r(cos a + i sin a)
                // Only the real part of the angle is used, in the current unit. In degrees,
                // polar(2, 30) gives about 1.732+1i.
                return z.multiply(new Complex(Trig.cos(w.getReal()), Trig.sin(w.getReal())));
            case 24: // powq(p, x): x^p, the real root of a negative x for an odd index 1/p
                // The first argument is p and the second is x. For powq(1/3, -8) the index is 3,
                // which is odd, so the result is -(8^(1/3)) = -2.
                double index = 1.0 / re;
                double whole = Math.floor(index + 0.5);
                if (real && w.getImaginary() == 0.0 && w.getReal() < 0.0
                    && Math.abs(index - whole) < 1e-9 && whole % 2.0 != 0.0) {
                    return new Complex(-Math.pow(-w.getReal(), re), 0.0);
                }
                // Other cases take the principal complex power, so a negative x with an even index
                // gives a complex root.
                return w.pow(z);
            default: // round
                // Each part is rounded half up independently, so round(-2.5) gives -2.
                return new Complex(Math.floor(re + 0.5), Math.floor(z.getImaginary() + 0.5));
        }
    }

    private static Complex radians(Complex z) {
        // Multiplies by the number of radians in one unit.
        return z.multiply(new Complex(Trig.toRadians(1.0), 0.0));
    }

    private static Complex inUnit(Complex z) {
        return z.divide(new Complex(Trig.toRadians(1.0), 0.0));
    }

    private static Complex sinh(Complex z) {
        // sinh z is computed as (e^z - e^-z)/2; cosh below uses the same form with a sum.
        return z.exp().subtract(new Complex(0.0, 0.0).subtract(z).exp()).divide(new Complex(2.0, 0.0));
    }

    private static Complex cosh(Complex z) {
        return z.exp().add(new Complex(0.0, 0.0).subtract(z).exp()).divide(new Complex(2.0, 0.0));
    }
}

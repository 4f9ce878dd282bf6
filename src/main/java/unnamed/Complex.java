/*
 * Immutable complex value used by the parser, where every operation builds a new instance and
 * leaves both operands unchanged. arg depends on the angle unit shared through Trig, while log and
 * exp always work in radians. format turns a double into text with at most ten significant digits.
 * It does this by taking apart Java's own decimal text, rounding the digit string, and placing the
 * decimal point again.
 */
package unnamed;

/**
 * A complex number, the value type of the parser, the variables and the result line.
 */
public final class Complex {
    private final double re;
    private final double im;

    public Complex(double re, double im) {
        this.re = re;
        this.im = im;
    }

    public final double getReal() {
        return re;
    }

    public final double getImaginary() {
        return im;
    }

    /**
     * Modulus.
     */
    public final double mod() {
        return Math.sqrt(re * re + im * im);
    }

    /**
     * Argument in the current angle unit.
     */
    public final double arg() {
        // Trig.fromRadians converts atan2's radian angle into the current unit, so in degrees the
        // argument of 3+4i is about 53.13.
        return Trig.fromRadians(Math.atan2(im, re));
    }

    public final Complex add(Complex z) {
        return new Complex(re + z.re, im + z.im);
    }

    public final Complex subtract(Complex z) {
        return new Complex(re - z.re, im - z.im);
    }

    public final Complex multiply(Complex z) {
        return new Complex(re * z.re - im * z.im, re * z.im + im * z.re);
    }

    public final Complex divide(Complex z) {
        // A purely real divisor divides each part directly. A zero divisor then yields IEEE
        // infinities or NaN rather than an exception.
        if (z.im == 0.0) {
            return new Complex(re / z.re, im / z.re);
        }
        // d is |z|², and the numerators are this times the conjugate of z. For example,
        // (1+2i)/(3+4i) gives d=25, a real part of 11/25=0.44 and an imaginary part of 2/25=0.08.
        double d = z.re * z.re + z.im * z.im;
        return new Complex((re * z.re + im * z.im) / d, (im * z.re - re * z.im) / d);
    }

    public final Complex exp() {
        double m = Math.exp(re);
        return new Complex(m * Math.cos(im), m * Math.sin(im));
    }

    /**
     * Natural logarithm, principal branch (imaginary part in radians).
     */
    public final Complex log() {
        return new Complex(Math.log(mod()), Math.atan2(im, re));
    }

    public final Complex sqrt() {
        if (im == 0.0) {
            // A negative real number has the root i·sqrt(-re), so sqrt(-4) gives 2i.
            return re >= 0.0 ? new Complex(Math.sqrt(re), 0.0) : new Complex(0.0, Math.sqrt(-re));
        }
        // t is the root's larger part, and the other part is im/(2t), which avoids cancellation.
        // For sqrt(3+4i), mod is 5 and t=sqrt(8/2)=2, giving 2+1i.
        double t = Math.sqrt((mod() + Math.abs(re)) / 2.0);
        if (re >= 0.0) {
            return new Complex(t, im / (2.0 * t));
        }
        // The real part stays non-negative and the imaginary part takes im's sign, which keeps the
        // principal root. For -3+4i, t=2, so the root is 4/4=1 plus 2i, and (1+2i)² is -3+4i.
        return new Complex(Math.abs(im) / (2.0 * t), im < 0.0 ? -t : t);
    }

    public final Complex pow(Complex z) {
        boolean whole = z.im == 0.0 && z.re == Math.floor(z.re);
        // A real base with a real exponent stays real when the base is non-negative or the
        // exponent is a whole number, so (-2)^3 gives -8 through Math.pow.
        if (im == 0.0 && z.im == 0.0 && (re >= 0.0 || whole)) {
            return new Complex(Math.pow(re, z.re), 0.0);
        }
        // This branch is reached only for a complex base with a whole exponent. The bound of 64
        // caps the loop length, and a negative exponent inverts the product: i^-1 becomes 1/i =
        // -i.
        if (whole && Math.abs(z.re) <= 64) {
            // Repeated products keep (i)^2 at exactly -1.
            Complex result = new Complex(1.0, 0.0);
            for (int n = (int) Math.abs(z.re); n > 0; n--) {
                result = result.multiply(this);
            }
            return z.re < 0.0 ? new Complex(1.0, 0.0).divide(result) : result;
        }
        // A zero base with a complex exponent returns zero, because log(0) would give an infinite
        // real part.
        if (re == 0.0 && im == 0.0) {
            return this;
        }
        // General case: this^z = exp(z·log(this)) on the principal branch.
        return z.multiply(log()).exp();
    }

    /**
     * Rectangular text such as 3+4i, 3-4i, 4i or 2. A part below 1e-10 of the other is binary
     * noise and is left out.
     */
    public final String toText() {
        // Each part is dropped only relative to the other, so 1e-20 on its own still prints.
        double real = Math.abs(re) < Math.abs(im) * 1e-10 ? 0.0 : re;
        double imaginary = Math.abs(im) < Math.abs(re) * 1e-10 ? 0.0 : im;
        if (imaginary == 0.0) {
            return format(real);
        }
        if (real == 0.0) {
            return format(imaginary) + "i";
        }
        return format(real) + (imaginary < 0.0 ? "-" : "+") + format(Math.abs(imaginary)) + "i";
    }

    /**
     * Number text rounded to 10 significant digits: 0.49999999999999994 gives 0.5, 5.0 gives 5 and
     * 1.2345678901E20 gives 1.23456789E20.
     */
    public static String format(double value) {
        // value != value is true only for NaN.
        if (value != value || value == Double.POSITIVE_INFINITY || value == Double.NEGATIVE_INFINITY) {
            return "" + value;
        }
        if (value == 0.0) {
            return "0";
        }
        // Read the digits and the decimal point's place from Java's own text: 0.D times 10^point
        String text = "" + Math.abs(value);
        int ePos = text.indexOf('E');
        // point counts the digits before the decimal point, including Java's exponent. For
        // 1.2345678901E20 the '.' sits at index 1 and the exponent is 20, so point is 21. For
        // 0.001, point is 1 before the leading zeros are removed.
        int point = text.indexOf('.') + (ePos == -1 ? 0 : Integer.parseInt(text.substring(ePos + 1)));
        StringBuffer digits = new StringBuffer();
        for (int i = 0; i < (ePos == -1 ? text.length() : ePos); i++) {
            if (text.charAt(i) != '.') {
                digits.append(text.charAt(i));
            }
        }
        // Each leading zero removed shifts point down by one: 0.001 ends with digits "1" and point
        // -2. A non-zero value guarantees that this loop stops.
        while (digits.charAt(0) == '0') {
            digits.deleteCharAt(0);
            point--;
        }
        // Round half up at the 11th digit
        if (digits.length() > 10) {
            // For 0.49999999999999994 the digits are "49999999999999994" with point 0. The 11th
            // digit is '9', so the carry turns the nines to zeros and the '4' into '5', leaving
            // "5000000000".
            boolean up = digits.charAt(10) >= '5';
            digits.setLength(10);
            for (int i = 9; up && i >= 0; i--) {
                up = digits.charAt(i) == '9';
                digits.setCharAt(i, up ? '0' : (char) (digits.charAt(i) + 1));
            }
            // Ten nines carried past the first digit become 1 followed by zeros, and the value
            // gains one place before the point.
            if (up) {
                digits.insert(0, '1');
                digits.setLength(10);
                point++;
            }
        }
        // Trailing zeros are trimmed, but one digit always remains, so 5.0 prints as 5.
        while (digits.length() > 1 && digits.charAt(digits.length() - 1) == '0') {
            digits.setLength(digits.length() - 1);
        }
        StringBuffer out = new StringBuffer(value < 0.0 ? "-" : "");
        // Scientific form is used beyond ten integer digits or below 0.0001. The exponent is
        // point-1 because one digit goes before the point, so point 21 prints as E20.
        if (point > 10 || point < -4) {
            out.append(digits.charAt(0));
            if (digits.length() > 1) {
                out.append('.').append(digits.toString().substring(1));
            }
            out.append('E').append(point - 1);
        } else if (point <= 0) {
            out.append("0.");
            for (int i = point; i < 0; i++) {
                out.append('0');
            }
            out.append(digits);
        } else {
            // Whole numbers with trailing zeros get them back here: 1200.0 trims to "12" with
            // point 4, then is padded to "1200".
            while (digits.length() < point) {
                digits.append('0');
            }
            out.append(digits.toString().substring(0, point));
            if (digits.length() > point) {
                out.append('.').append(digits.toString().substring(point));
            }
        }
        return out.toString();
    }
}

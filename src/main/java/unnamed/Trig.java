package unnamed;

/**
 * Trigonometry in the calculator's angle unit, shared by every parser and the graph.
 */
public final class Trig {
    /**
     * Radians per unit: degrees until setAngleUnit picks another unit.
     */
    private static double factor = Math.PI / 180.0;

    /**
     * @param unit 'd' degrees, 'r' radians, 'g' grads
     */
    public static void setAngleUnit(char unit) {
        if (unit == 'd') {
            factor = Math.PI / 180.0;
        } else if (unit == 'r') {
            factor = 1.0;
        } else if (unit == 'g') {
            factor = Math.PI / 200.0;
        }
    }

    public static double toRadians(double angle) {
        return angle * factor;
    }

    public static double fromRadians(double radians) {
        return radians / factor;
    }

    public static double sin(double angle) {
        return Math.sin(toRadians(angle));
    }

    public static double cos(double angle) {
        return Math.cos(toRadians(angle));
    }

    public static double atan(double value) {
        return fromRadians(Math.atan(value));
    }

    public static double sqrt(double value) {
        return Math.sqrt(value);
    }

    public static double floor(double value) {
        return Math.floor(value);
    }

    public static double abs(double value) {
        return Math.abs(value);
    }
}

package bomber;

/**
 * Fixed-point helpers: values are scaled by 1024, a full turn is 368640 (360 * 1024), angle 0 is
 * +x and 92160 is +y (down). sin and cos return -1024..1024.
 */
public final class MathUtil {
    /** round(1024 * sin(d degrees)) for d = 0..90. */
    private static final short[] SIN_TABLE = {
        0, 18, 36, 54, 71, 89, 107, 125, 143, 160, 178, 195, 213, 230, 248, 265, 282, 299, 316,
        333, 350, 367, 384, 400, 416, 433, 449, 465, 481, 496, 512, 527, 543, 558, 573, 587, 602,
        616, 630, 644, 658, 672, 685, 698, 711, 724, 737, 749, 761, 773, 784, 796, 807, 818, 828,
        839, 849, 859, 868, 878, 887, 896, 904, 912, 920, 928, 935, 943, 949, 956, 962, 968, 974,
        979, 984, 989, 994, 998, 1002, 1005, 1008, 1011, 1014, 1016, 1018, 1020, 1022, 1023, 1023,
        1024, 1024
    };

    /** Whole units to fixed point. */
    public static int toFixed(int x) {
        // 3 becomes 3072. Inputs beyond ±2097151 overflow the int.
        return x << 10;
    }

    /** Fixed point to whole units, rounding down (also for negative values). */
    public static int fromFixed(int x) {
        return x >> 10;
    }

    /** Fixed point to whole units, rounding to the nearest. */
    public static int fromFixedRounded(int x) {
        // Halves round up: 1536 gives 2 and -1536 gives -1.
        return (x + 512) >> 10;
    }

    /** Clamps a long to the int range, without scaling. */
    public static int toInt(long v) {
        if (v > Integer.MAX_VALUE) {
            return Integer.MAX_VALUE;
        }
        if (v < Integer.MIN_VALUE) {
            return Integer.MIN_VALUE;
        }
        return (int) v;
    }

    /** Absolute value of a long. */
    public static long abs(long v) {
        return v < 0 ? -v : v;
    }

    /** Fixed-point product, computed in long so the intermediate does not overflow. */
    public static int mul(long a, long b) {
        // mul(2048, 1536) is 3072 (2 × 1.5 = 3). The cast wraps results outside the int range.
        return (int) ((a * b) >> 10);
    }

    /** Fixed-point quotient a / b. */
    public static int divide(int a, int b) {
        // divide(3072, 2048) is 1536 (3 / 2 = 1.5). A b of 0 throws ArithmeticException.
        return (int) (((long) a << 10) / b);
    }

    /** Fixed point to whole units, clamped to the byte range. */
    public static byte fixedToByte(int x) {
        int v = x >> 10;
        if (v > 127) {
            v = 127;
        } else if (v < -128) {
            v = -128;
        }
        return (byte) v;
    }

    /** Fixed-point square root, floor(sqrt(x * 1024)); 0 for x <= 0. */
    public static int sqrt(int x) {
        // sqrt(4096) is 2048 (the root of 4.0 is 2.0).
        return (int) Math.sqrt((double) ((long) x << 10));
    }

    /** Wraps an angle into [0, 368640). */
    public static int normalizeAngle(int a) {
        // Java's % keeps the sign of a, hence the fix-up: -92160 becomes 276480.
        int r = a % 368640;
        if (r < 0) {
            r += 368640;
        }
        return r;
    }

    /** Fixed-point sine of any angle, to the nearest whole degree. */
    public static int sin(int a) {
        // Adding 512 rounds to the nearest degree. The % 360 catches 359.5 and above rounding to
        // 360: 368400 gives 0.
        int d = ((normalizeAngle(a) + 512) >> 10) % 360;
        if (d <= 90) {
            return SIN_TABLE[d];
        }
        if (d <= 180) {
            return SIN_TABLE[180 - d];
        }
        if (d <= 270) {
            return -SIN_TABLE[d - 180];
        }
        return -SIN_TABLE[360 - d];
    }

    /** Fixed-point cosine of any angle. */
    public static int cos(int a) {
        // Normalizing first keeps the added quarter turn from overflowing near Integer.MAX_VALUE.
        return sin(normalizeAngle(a) + 92160);
    }

    /** Fixed-point cross product ax * by - ay * bx. */
    public static int cross(int ax, int ay, int bx, int by) {
        return (int) (((long) ax * by - (long) ay * bx) >> 10);
    }

    /** Angle of the vector (x, y) in [0, 368640), to the nearest whole degree; not (0, 0). */
    public static int angleOf(int x, int y) {
        long ax = abs(x);
        long ay = abs(y);
        // Largest d in 0..90 with tan(d) <= ay / ax.
        int lo = 0;
        int hi = 90;
        while (lo < hi) {
            int mid = (lo + hi + 1) >> 1;
            // Compares tan(mid) with ay / ax by cross-multiplying, so nothing is divided. An ax of
            // 0 gives 90.
            if (SIN_TABLE[mid] * ax <= SIN_TABLE[90 - mid] * ay) {
                lo = mid;
            } else {
                hi = mid - 1;
            }
        }
        int d = lo;
        // The vector lies between d and d + 1 degrees; take whichever side it is nearer to.
        if (d < 90 && ay * SIN_TABLE[90 - d] - ax * SIN_TABLE[d] > ax * SIN_TABLE[d + 1] - ay * SIN_TABLE[89 - d]) {
            d++;
        }
        int deg;
        if (x >= 0) {
            // The % 360 turns d = 0 below the axis into 0 rather than 360.
            deg = y >= 0 ? d : (360 - d) % 360;
        } else {
            deg = y >= 0 ? 180 - d : 180 + d;
        }
        // angleOf(0, 1024) is 92160, straight down.
        return deg * 1024;
    }
}

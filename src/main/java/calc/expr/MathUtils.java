/*
 * Static numeric helpers shared across the calculator: epsilon-based double comparisons, overflow
 * checks before long arithmetic, gcd, lcm and integer powers, locale-aware formatting and parsing,
 * and inverse trigonometry in degrees. The public static fields decimalPlaces and useCommaDecimal
 * are global settings read by format, formatWithDigits and getDecimalPoint, so changing them
 * affects every caller. fromRadians passes its result through format and then parseNumber, so
 * degree results are rounded to decimalPlaces.
 */
package calc.expr;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

public class MathUtils {

    /**
     * Multiplying by the signum gives the magnitude: -7 times -1 is 7, and 0 stays 0.
     */
    public static long abs(long operand) {
        return operand * Long.signum(operand);
    }

    /**
     * Multiplies the accumulator by the value as many times as the control
     * count says.
     *
     * @param val     the value to multiply by
     * @param control the number of multiplications left
     * @param offset  the accumulated product
     * @return the accumulated product
     */
    private static double powAccumulate(double val, double control,
                                        double offset) {
        // Multiplies offset by val once per loop step. power passes an integer power minus one, so
        // power(2, 3) starts at 2 with control 2 and gives 4, then 8.
        while (control > 0) {
            offset *= val;
            control--;
        }
        return offset;
    }

    /**
     * Number of fraction digits used by format; shared by all callers and changed through
     * setDecimalPlaces.
     */
    public static int decimalPlaces = 4;

    /**
     * Euclid's algorithm by recursion. gcd(12, 18) goes to gcd(18, 12), then gcd(12, 6), then
     * gcd(6, 0), giving 6. Java's remainder keeps the dividend's sign, so gcd(4, -6) yields -2.
     */
    public static long gcd(long first, long second) {
        if (second == 0)
            return first;
        else
            return gcd(second, first % second);
    }

    /**
     * Tolerance of 5e-9 used by isEqual and by every ordered comparison below.
     */
    public static double getEpsilon() {
        return 0.000_000_005;
    }

    public static int getDecimalPlaces() {
        return decimalPlaces;
    }

    /**
     * Returns '.' when the locale separator is neither '.' nor ',' or when useCommaDecimal is set;
     * otherwise it returns the locale's own separator. parseNumber uses it to map input back to
     * '.'.
     */
    public static char getDecimalPoint() {
        final char separator = getDecimalSeparator();
        if (separator != '.' && separator != ',' || useCommaDecimal) {
            return '.';
        }
        return separator;
    }

    public static boolean isInteger(double number) {
        if (Double.isNaN(number)) {
            return false;
        } else {
            // The value is compared to its nearest integer within epsilon, so 2.000000001 counts
            // as an integer. NaN is handled first because it would compare unequal anyway.
            return isEqual(Math.rint(number), number);
        }
    }

    public static String format(double number) {
        return formatWithDigits(number, getDecimalPlaces());
    }

    /**
     * Accepts an optional leading '-' followed only by base-10 digits; the empty string and a lone
     * "-" are rejected. Character.digit also accepts non-ASCII Unicode digits.
     */
    public static boolean isIntegerString(String operand) {
        if (operand.isEmpty()) {
            return false;
        }
        for (int index = 0; index < operand.length(); index++) {
            if (index == 0 && operand.charAt(index) == '-') {
                if (operand.length() == 1) {
                    return false;
                } else {
                    continue;
                }
            }
            if (Character.digit(operand.charAt(index), 10) < 0) {
                return false;
            }
        }
        return true;
    }

    public static void setCommaDecimal(boolean useCommaDecimal) {
        MathUtils.useCommaDecimal = useCommaDecimal;
    }

    public static long lcm(long a, long b) {
        // b is divided by the gcd before multiplying, which keeps the intermediate value small:
        // lcm(4, 6) is 4 * (6 / 2) = 12.
        return a * (b / gcd(a, b));
    }

    /**
     * When set, formatting uses US symbols and getDecimalPoint returns '.'.
     */
    public static boolean useCommaDecimal;

    public static char getDecimalSeparator() {
        // Reads the default locale's separator, assuming NumberFormat.getInstance() returns a
        // DecimalFormat.
        return ((DecimalFormat) NumberFormat
                .getInstance()).getDecimalFormatSymbols()
                .getDecimalSeparator();
    }

    public static double fromRadians(double value) {
        // The degree value is rounded by a round trip through format and parseNumber: 0.5 radians
        // is 28.6478897... degrees and becomes 28.6479 with 4 places. Non-finite results become
        // NaN.
        value = Math.toDegrees(value);
        if (!MathUtils.isNonFinite(value)) {
            return parseNumber(MathUtils.format(value));
        }
        return Double.NaN;
    }

    public static void setDecimalPlaces(int decimalPlaces) {
        MathUtils.decimalPlaces = decimalPlaces;
    }

    /**
     * Falls back to '-' if the locale symbols throw UnsupportedOperationException.
     */
    public static char getMinusSign() {
        try {
            return ((DecimalFormat) NumberFormat
                    .getInstance()).getDecimalFormatSymbols().getMinusSign();
        } catch (UnsupportedOperationException ignored) {
            return '-';
        }
    }

    public static boolean isNonFinite(double x) {
        // Magnitudes at or beyond Long.MAX_VALUE also count as non-finite, which keeps later long
        // conversions in range.
        return Double.isNaN(x) || Double.isInfinite(x) ||
                x >= Long.MAX_VALUE || x <= -Long.MAX_VALUE;
    }

    /**
     * Non-finite input is returned unchanged. Ctg uses atan(1 / value), so an input of 0 gives
     * atan of +Infinity, which is pi/2, or 90 degrees after fromRadians; unknown kinds give 0.
     */
    public static double inverseTrig(TrigFunction.Kind function, double value) {
        if (!MathUtils.isNonFinite(value)) {
            switch (function) {
                case Sin:
                    value = Math.asin(value);
                    break;
                case Cos:
                    value = Math.acos(value);
                    break;
                case Ctg:
                    value = Math.atan(1 / value);
                    break;
                case Tg:
                    value = Math.atan(value);
                    break;
                default:
                    value = 0.0;
                    break;
            }
            return MathUtils.fromRadians(value);
        } else {
            return value;
        }
    }

    /**
     * Compares the exponent with log base b of Long.MAX_VALUE. For base 10 that is about 18.96, so
     * exponent 19 reports overflow. Bases of 1 or below never report overflow.
     */
    public static boolean willPowerOverflow(long base, long exponent) {
        return base > 0 && base != 1 &&
                Math.log(Long.MAX_VALUE) / Math.log(base) < exponent;
    }

    public static Rational createSquareRoot(long numerator, long denominator) {
        return createRootFraction(numerator, denominator, 2);
    }

    /**
     * Derived by negation, so values within epsilon of each other are never less; isGreater below
     * works the same way.
     */
    public static boolean isLess(double left, double right) {
        return !isGreaterOrEqual(left, right);
    }

    /**
     * Pairs the fraction numerator/denominator with Fraction 1/base as the second Rational
     * argument; createSquareRoot passes base 2.
     */
    public static Rational createRootFraction(long numerator, long denominator, int base) {
        return new Rational(new Fraction(numerator, denominator),
                new Fraction(1L, base));
    }

    public static boolean isEqual(double left, double right) {
        // The difference must be strictly below epsilon; a gap of exactly 5e-9 is not equal.
        final double b = getEpsilon();
        return Math.abs(left - right) < b;
    }

    public static double parseNumber(String source) {
        // Locale decimal and minus characters are first mapped to '.' and '-' so
        // Double.parseDouble accepts the text.
        source = source.replace(getDecimalPoint(), '.');
        source = source.replace(getMinusSign(), '-');
        if (source.equals("\u221e")) {
            return Double.NaN;
        } else {
            double result = Double.parseDouble(source);
            // Integer strings whose value stays finite after scaling by 10 are reparsed with
            // Long.parseLong, so "42" becomes exactly 42.0 by long conversion.
            if (isIntegerString(source) && !isNonFinite(result * 10)) {
                //integer strings are parsed as long
                result = Long.parseLong(source);
            }
            return result;
        }
    }

    public static boolean isGreater(double left, double right) {
        return !isLessOrEqual(left, right);
    }

    public static boolean willMultiplyOverflow(long left, long right) {
        // Dividing Long.MAX_VALUE by |left| avoids overflowing the check itself. For left 10^10
        // and right 10^9, MAX/10^10 is about 922337203, which is below 10^9, so it reports
        // overflow. A zero operand never overflows.
        return left != 0 && right != 0 &&
                Long.MAX_VALUE / MathUtils.abs(left) < MathUtils.abs(right);
    }

    public static boolean isGreaterOrEqual(double left, double right) {
        double b = getEpsilon();
        return Math.abs(left - right) < b || left > right;
    }

    /**
     * Builds the pattern "#0." followed by one '#' per digit, so 4 digits give "#0.####". Trailing
     * zeros are dropped, and rounding is HALF_UP: 3.14159 with 2 digits gives "3.14".
     */
    public static String formatWithDigits(double num, int digits) {
        StringBuilder formatString = new StringBuilder();
        for (int i = 0; i < digits; ++i) {
            formatString.append("#");
        }
        char decimalSeparator = getDecimalSeparator();
        DecimalFormat decimalFormat;
        if (decimalSeparator != '.' && decimalSeparator != ',' || useCommaDecimal) {
            // Uses US symbols, so the output separator is '.' in this branch.
            decimalFormat = new DecimalFormat();
            DecimalFormatSymbols symbols =
                    new DecimalFormatSymbols(Locale.US);
            decimalFormat.setDecimalFormatSymbols(
                    symbols);
            decimalFormat.applyLocalizedPattern("#0." + formatString.toString());
        } else {
            decimalFormat = new DecimalFormat("#0." + formatString.toString());
        }
        decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
        return decimalFormat.format(num);
    }

    /**
     * The one-line methods from here on forward to the helpers above under other names.
     */
    public static double pow(double val, double power) { return power(val, power); }

    public static boolean lessOrEqual(double left, double right) { return isLessOrEqual(left, right); }

    public static boolean greaterOrEqual(double left, double right) { return isGreaterOrEqual(left, right); }

    public static boolean equal(double left, double right) { return isEqual(left, right); }

    public static boolean equ(double left, double right) { return isEqual(left, right); }

    /**
     * @return  whether a root may stand for the height of a right trapezoid: below the other leg
     */
    public static boolean isAcceptable(double value, double limit) { return isLess(value, limit); }

    public static boolean isLessThan(double left, double right) { return isLess(left, right); }

    public static boolean lessThan(double left, double right) { return isLess(left, right); }

    public static boolean isGreaterThan(double left, double right) { return isGreater(left, right); }

    public static boolean isInvalid(double x) { return isNonFinite(x); }

    public static double toDegrees(double value) { return fromRadians(value); }

    public static double inverseTrigDegrees(TrigFunction.Kind function, double value) { return inverseTrig(function, value); }

    public static double inverseInDegrees(TrigFunction.Kind function, double value) { return inverseTrig(function, value); }

    public static Rational root(long numerator, long denominator) { return createSquareRoot(numerator, denominator); }

    public static boolean isLessOrEqual(double left, double right) {
        double b = getEpsilon();
        return Math.abs(left - right) < b || left < right;
    }

    public static boolean willAddOverflow(long left, long right) {
        // For positive right the headroom is MAX - right; otherwise it is MIN - right, which
        // cannot itself overflow. With right 0 the check is MIN > left, which is never true.
        if (right > 0) {
            return (Long.MAX_VALUE - right) < left;
        } else {
            return (Long.MIN_VALUE - right) > left;
        }
    }

    /**
     * Powers below 200 recurse as val * val^(power-1), so powerLong(3, 4) is 81. Larger powers use
     * Math.pow rounded to a long. Powers below 0 return Long.MIN_VALUE.
     */
    public static long powerLong(long val, long power) {
        if (power == 0) {
            return 1;
        }
        if (power == 1) {
            return val;
        }
        if (val == 1) {
            return 1;
        }
        if (val == -1) {
            return power % 2 != 0 ? -1 : 1;
        }
        if (power > 1) {
            if (power < 200) {
                return val * powerLong(val, power - 1);

            } else {
                return Math.round(Math.pow(val, power));
            }
        }
        return Long.MIN_VALUE;
    }

    /**
     * Integer powers above 1 use repeated multiplication. A power of exactly 0.5 uses sqrt and
     * gives NaN for negative values. The double closest to 1/3 uses cbrt, so cbrt(-8) gives -2,
     * whereas Math.pow gives NaN for a negative base with a fractional power.
     */
    public static double power(double val, double power) {
        if (power == 0) {
            return 1;
        }
        if (power == 1) {
            return val;
        }
        if (val == 0 && power > 0)
            return val;
        if (power > 1 && power == Math.floor(power)) {
            return powAccumulate(val, power - 1,
                    val);
        }
        if (power == 0.5) {
            if (val >= 0) {
                return Math.sqrt(val);
            } else {
                return Double.NaN;
            }
        }
        if (power == 0.3333333333333333) {
            return Math.cbrt(val);
        }
        return Math.pow(val, power);
    }
}

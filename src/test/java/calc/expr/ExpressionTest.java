/*
 * Exercises Expression's exact arithmetic on sums, products, quotients and powers, built by
 * ExpressionParser or built directly. Results are compared as toStrings token arrays, and where a
 * float is enough, through getValue with a tolerance. Roots are kept in simplified surd form and π
 * is combined as a symbol. Undefined results come back as NaN. The last case pins how difference
 * combines with product(…, -1) and copyOf.
 */
package calc.expr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ExpressionTest {

    /**
     * A square root appears in toStrings as SQRT, the radicand, then END_SQRT.
     */
    private static final String SQRT = TokenTags.sqrtStart, END_SQRT = TokenTags.sqrtEnd;

    private static Numeric parse(String... tokens) {
        return new ExpressionParser(tokens).parse();
    }

    @Test
    public void parsedSumSimplifiesRootsAndFractions() {
        // 2 + √8 = 2 + 2√2
        Numeric root = parse("2", "+", SQRT, "8", END_SQRT);
        assertArrayEquals(new String[]{"2", "+", "2", SQRT, "2", END_SQRT}, root.toStrings());
        // The double value of 2 + 2√2 is not exact, so it is compared with a tolerance of 1e-9.
        assertEquals(2 + Math.sqrt(8), root.getValue(), 1e-9);
        // 1/2 + 1/3 = 5/6
        Numeric sum = Expression.add(new Rational(1, 2), new Rational(1, 3));
        assertArrayEquals(new Rational(5, 6).toStrings(), sum.toStrings());
    }

    @Test
    public void productsOfRootsAndPiCombine() {
        // createSquareRoot(2, 1) acts as √2 here: the product of two of them collapses to the
        // integer 2, and √2·√3 merges into the single root √6.
        Rational two = MathUtils.createSquareRoot(2, 1);
        assertArrayEquals(new String[]{"2"}, Expression.multiply(two, MathUtils.createSquareRoot(2, 1)).toStrings());
        assertArrayEquals(new String[]{SQRT, "6", END_SQRT}, Expression.multiply(two, MathUtils.createSquareRoot(3, 1)).toStrings());
        // 1/(1 + √2) = √2 - 1, the denominator made rational
        Numeric inverse = Expression.divide(new Rational(1), Expression.add(new Rational(1), two));
        assertArrayEquals(new String[]{SQRT, "2", END_SQRT, "-", "1"}, inverse.toStrings());
        // 3π - π = 2π and π·π/π = π
        assertArrayEquals(new String[]{"2", TokenTags.piSymbol}, parse("3", TokenTags.piSymbol, "-", TokenTags.piSymbol).toStrings());
        // π·π/π is checked by value only, so the test does not fix how the quotient is written.
        Numeric pi = Expression.divide(Expression.multiply(new Pi(), new Pi()), new Pi());
        assertEquals(Math.PI, pi.getValue(), 1e-9);
    }

    @Test
    public void powersExpandAndOddRootsKeepTheSign() {
        // (1 + √2)² = 3 + 2√2
        Numeric square = Expression.power(Expression.add(new Rational(1), MathUtils.createSquareRoot(2, 1)), new Fraction(2));
        assertArrayEquals(new String[]{"3", "+", "2", SQRT, "2", END_SQRT}, square.toStrings());
        // (-8)^(1/3) must give -2: an odd root keeps the sign instead of turning into NaN.
        assertEquals(-2.0, Expression.power(new Rational(-8), new Fraction(1, 3)).getValue(), 1e-9);
    }

    @Test
    public void divisionByZeroAndEvenRootOfNegativeAreUndefined() {
        // 2 + (-2) is summed to zero first, so divide sees a zero denominator; the result reads as
        // NaN both as a double and as the single token NaN.
        Numeric quotient = Expression.divide(new Rational(1), Expression.add(new Rational(2), new Rational(-2)));
        assertTrue(Double.isNaN(quotient.getValue()));
        assertArrayEquals(new String[]{"NaN"}, quotient.toStrings());
        // An even root of a negative number is undefined in the same way.
        assertTrue(Double.isNaN(Expression.power(new Rational(-4), new Fraction(1, 2)).getValue()));
    }

    @Test
    public void differenceSumsAndCopyOfNegatesAsCallersWriteAMinus() {
        // QuadraticFunction: Δ = b² - 4ac for x² - 5x + 6 is written difference(b², product(4ac, -1)) = 1
        Numeric a = new Rational(1), b = new Rational(-5), c = new Rational(6);
        // 4ac = 1·6·4 = 24, and product by -1 gives -24. difference(25, -24) must give 1, so
        // difference adds its second argument: (-5)² + (-24) = 1.
        Numeric right = Expression.product(Expression.product(a, c), new Rational(4));
        Numeric discriminant = Expression.difference(Expression.power(b, new Fraction(2)), Expression.product(right, new Rational(-1)));
        assertArrayEquals(new String[]{"1"}, discriminant.toStrings());
        // LineTool: x2 - x1 is written difference(x2, copyOf(x1)); 7 - 3 = 4
        assertArrayEquals(new String[]{"4"}, Expression.difference(new Rational(7), Expression.copyOf(new Rational(3))).toStrings());
    }
}

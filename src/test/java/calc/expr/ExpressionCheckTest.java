/*
 * Checks ExpressionCheck's tests of form on expressions that ExpressionParser builds from token
 * sequences. Each case asks whether a variable occurs and which powers of it appear. Powers, roots
 * and fractions are written as pairs of start and end tokens from TokenTags.
 */
package calc.expr;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ExpressionCheckTest {

    private static Numeric parse(String... tokens) {
        return new ExpressionParser(tokens).parse();
    }

    @Test
    public void powersOfTheUnknownAreCheckedByForm() {
        Numeric quadratic = parse("x", TokenTags.powStart, "2", TokenTags.powEnd, "+", "x");
        assertTrue(ExpressionCheck.containsVariable(quadratic, "x"));
        assertFalse(ExpressionCheck.containsVariable(quadratic, "y"));
        // As this case shows, the Fraction arguments add to the accepted exponents: x² + x passes
        // with 2 and 1, while isLinearIn rejects it because of the square.
        assertTrue(ExpressionCheck.isPolynomialIn(quadratic, "x", new Fraction(2), new Fraction(1)));
        assertFalse(ExpressionCheck.isLinearIn(quadratic, "x"));
        // a root or a denominator holding x is no whole power
        Numeric root = parse(TokenTags.sqrtStart, "x", TokenTags.sqrtEnd);
        // √x passes only when 1/2 is among the listed exponents, so the plain call without
        // exponents fails.
        assertTrue(ExpressionCheck.isPolynomialIn(root, "x", new Fraction(1, 2), new Fraction(1, 3)));
        assertFalse(ExpressionCheck.isPolynomialIn(root, "x"));
        Numeric inverse = parse(TokenTags.fractionStart, TokenTags.counterStart, "1", TokenTags.counterEnd,
                TokenTags.denominatorStart, "x", TokenTags.denominatorEnd, TokenTags.fractionEnd);
        assertFalse(ExpressionCheck.isPolynomialIn(inverse, "x"));
        // A denominator that holds x says nothing about y, so the check for y still passes.
        assertTrue(ExpressionCheck.isPolynomialIn(inverse, "y"));
    }
}

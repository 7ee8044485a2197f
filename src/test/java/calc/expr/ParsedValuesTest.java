/*
 * Checks how ExpressionParser turns fraction, decimal and mixed-number tokens into reduced values.
 * A cosine of a standard angle stays symbolic when printed but evaluates exactly. A zero
 * denominator is reported through a non-finite value, not an exception.
 */
package calc.expr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ParsedValuesTest {

    /**
     * Short names for the fraction tokens, in the order a fraction is written: F, N numerator NE,
     * D denominator DE, FE.
     */
    private static final String F = TokenTags.fractionStart, N = TokenTags.counterStart, NE = TokenTags.counterEnd,
            D = TokenTags.denominatorStart, DE = TokenTags.denominatorEnd, FE = TokenTags.fractionEnd;

    private static Numeric parse(String... tokens) {
        return new ExpressionParser(tokens).parse();
    }

    @Test
    public void fractionsAndDecimalsAreReduced() {
        // 6/4 is reduced by the common factor 2 to 3/2.
        assertArrayEquals(new String[]{F, N, "3", NE, D, "2", DE, FE}, parse(F, N, "6", NE, D, "4", DE, FE).toStrings());
        // The decimal 0.25 comes back as the reduced fraction 1/4, not as a decimal.
        assertArrayEquals(new String[]{F, N, "1", NE, D, "4", DE, FE}, parse("0.25").toStrings());
        // 2 1/4 entered as a mixed number
        Numeric mixed = parse("2", TokenTags.fractionNStart, N, "1", NE, D, "4", DE, FE);
        // 2 1/4 = (2·4 + 1)/4 = 9/4, kept as an improper fraction; for -7 4/5 the same rule gives
        // -(7·5 + 4)/5 = -39/5.
        assertArrayEquals(new String[]{F, N, "9", NE, D, "4", DE, FE}, mixed.toStrings());
        assertEquals(2.25, mixed.getValue(), 1e-12);
        // -7 4/5 keeps the sign on the fraction part too
        assertArrayEquals(new String[]{"-", F, N, "39", NE, D, "5", DE, FE},
                parse("-", "7", TokenTags.fractionNStart, N, "4", NE, D, "5", DE, FE).toStrings());
    }

    @Test
    public void cosineOfAStandardAngleIsExact() {
        TrigFunction cosine = (TrigFunction) parse(TokenTags.cosName, "(", "60", ")");
        assertArrayEquals(new String[]{TokenTags.cosName, "(", "60", ")"}, cosine.toStrings());
        // The tolerance is zero: cos 60 must be exactly 0.5, and evaluate must return the fraction
        // 1/2.
        assertEquals(0.5, cosine.getValue(), 0.0);
        assertArrayEquals(new String[]{F, N, "1", NE, D, "2", DE, FE}, cosine.evaluate().toStrings());
    }

    @Test
    public void divisionByZeroIsNotAValidValue() {
        Numeric quotient = parse(F, N, "1", NE, D, "0", DE, FE);
        // 1/0 parses without throwing; its value is non-finite and isValid rejects it, while 1/2
        // passes.
        assertTrue(MathUtils.isNonFinite(quotient.getValue()));
        assertFalse(ExpressionCheck.isValid(quotient));
        assertTrue(ExpressionCheck.isValid(parse(F, N, "1", NE, D, "2", DE, FE)));
    }

    @Test(expected = NumberFormatException.class)
    public void malformedNumberIsRejected() {
        // A second decimal point makes the number token unreadable, and the NumberFormatException
        // reaches the caller.
        parse("1.2.3");
    }
}

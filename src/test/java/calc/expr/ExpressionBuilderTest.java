package calc.expr;

import static org.junit.Assert.assertArrayEquals;

import java.util.HashMap;

import org.junit.Test;

public class ExpressionBuilderTest {

    /**
     * Adds the plain token, then a grouped slot 0 bound to the value, and returns the tokens after
     * substitution.
     */
    private static String[] substitute(String before, String groupToken, Numeric value) {
        ExpressionBuilder builder = new ExpressionBuilder(null);
        builder.addToken(before);
        builder.addTokenGrouped(groupToken, 0);
        HashMap<Integer, Numeric> values = new HashMap<>();
        values.put(0, value);
        return builder.buildWith(values).getValues();
    }

    @Test
    public void substitutedValuesAreBracketedByTheirForm() {
        // a natural number goes in as it is, also when a calculation hands it over wrapped
        assertArrayEquals(new String[]{"2", "*", "5"}, substitute("2", "*", Expression.multiply(new Rational(5), new Rational(1))));
        assertArrayEquals(new String[]{"2", "*", TokenTags.piSymbol}, substitute("2", "*", new Pi()));
        // A negative value after an operator is bracketed: 2 * -3 is shown as 2 * ( - 3 ).
        assertArrayEquals(new String[]{"2", "*", "(", "-", "3", ")"}, substitute("2", "*", new Rational(-3)));
        // subtracting a negative value turns into adding its absolute value
        assertArrayEquals(new String[]{"a", "+", "3"}, substitute("a", TokenTags.doubleDash, new Rational(-3)));
    }
}

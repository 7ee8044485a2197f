/*
 * Maps relation symbol strings to RelationOperator values, and turns a symbol string into display
 * text through ExpressionFormatter.
 */
package app;

public class RelationParser {

    public static RelationOperator parseRelation(String relationString) {
        if (relationString.equals("≤"))
            return RelationOperator.LessThanOrEqual;
        else if (relationString.equals("≥"))
            return RelationOperator.GreaterThanOrEqual;
        else if (relationString.equals("="))
            return RelationOperator.Equal;
        else if (relationString.equals("<"))
            return RelationOperator.LessThan;
        else if (relationString.equals(">"))
            return RelationOperator.GreaterThan;

        // Any other input falls through to NotEqual, so ApproximatelyEqual and PlusMinus are never
        // returned here; a null argument throws NullPointerException from equals.
        return RelationOperator.NotEqual;
    }

    public static String relationText(String relationString) {
        return ExpressionFormatter.relationSymbol(parseRelation(relationString));
    }
}

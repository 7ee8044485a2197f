/*
 * Orders Numeric values by their getValue results through MathUtils.isLess and isEqual, giving -1,
 * 0 or 1; fromTerms and buildTokens in ExpressionSet sort with it.
 */
package calc.expr;

import java.util.Comparator;

public class ElementComparator implements Comparator<Numeric> {
    public ElementComparator() {
    }

    @Override
    public int compare(Numeric left, Numeric right) {
        int value = 0;
        if (MathUtils.isLess(left.getValue(), right.getValue()))
            value = -1;
        else if (MathUtils.isEqual(left.getValue(), right.getValue()))
            value = 0;
        else
            value = 1;
        return value;
    }
}

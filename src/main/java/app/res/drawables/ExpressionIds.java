package app.res.drawables;

import nan.sydetra.R;

/**
 * Holds the view ids of the expression boxes (title, up to three expressions, container).
 */
public final class ExpressionIds {

    /**
     * These are the same R.id values as in ResIdsViews, ResIdsWidget and ResIds, so renaming an id
     * in the layouts affects all four classes.
     */
    public static final int titleText = R.id.name;

    public static final int firstExpression = R.id.expression;

    public static final int secondExpression = R.id.expression2;

    public static final int thirdExpression = R.id.expression3;

    public static final int container = R.id.expressionLayout;
}

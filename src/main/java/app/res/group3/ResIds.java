package app.res.group3;

import nan.sydetra.R;

/**
 * View ids inside the expression_item layout (ResIdsExtra.thirdId).
 */
public final class ResIds {

    public static final int containerId = R.id.expressionLayout;

    /**
     * The same values as ResIdsWidget and ExpressionIds, so these names point at the same views.
     */
    public static final int presentationId = R.id.expression;

    public static final int textId = R.id.name;
}

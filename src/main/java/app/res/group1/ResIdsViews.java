package app.res.group1;

import nan.sydetra.R;

/**
 * View ids inside the expression_widget layout (ResIdsList.secondId), as task/expression/ExpressionView names them.
 */
public final class ResIdsViews {

    /**
     * The same ids as ResIdsWidget and ResIds, under different field names.
     */
    public static final int containerId = R.id.expressionLayout;

    public static final int expressionId = R.id.expression;

    public static final int titleId = R.id.name;
}

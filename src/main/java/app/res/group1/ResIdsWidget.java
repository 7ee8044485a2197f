package app.res.group1;

import nan.sydetra.R;

/**
 * View ids inside the expression_widget layout (ResIdsList.secondId).
 */
public final class ResIdsWidget {

    public static final int containerId = R.id.expressionLayout;

    /**
     * presentationId is the expression view and textId is the name view.
     */
    public static final int presentationId = R.id.expression;

    public static final int textId = R.id.name;
}

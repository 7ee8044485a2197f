package app.factory.impl;

import android.content.Context;

import app.formula2.ExpressionPresenter;
import app.visualization.Board;
import app.visualization.VisualizationView;

/**
 * Disabled feature solver.
 */
public class DisabledFeatureSolver extends ExpressionPresenter {

    /**
     * Main solver class constructor.
     * @param view {@linkplain VisualizationView View}.
     * @param provider {@linkplain Board Items provider}.
     * @param context  {@linkplain Context Context} instance.
     */
    public DisabledFeatureSolver(VisualizationView view, Board provider, Context context) {
        // The superclass constructor runs first, so enabled is set to false only after it
        // returns.
        super(view, provider, context);
        enabled = false;
    }

    /**
     * The feature is disabled, so this always returns {@code false}.
     * @return {@code false}.
     */
    @Override
    public Boolean getShowSolution() {
        return false;
    }

}

package app.factory2;

import android.content.Context;

import app.factory.impl.DefaultSolver;
import app.factory.impl.DisabledFeatureSolver;
import app.units2.UnitType;
import app.visualization.Board;
import app.visualization.Workspace;

/**
 * Factory for creating a {@linkplain Workspace} instance.
 */
public class SolverFactory {

    /**
     * Factory method creating the {@linkplain Board} provider.
     * @param category Item category.
     * @param context {@linkplain Context Context} instance.
     * @return {@linkplain Board Items provider} instance.
     */
    private Board createProvider(UnitType category, Context context) {
        return new DefaultSolver(category, context);
    }

    /**
     * Factory method creating the {@linkplain Workspace} instance in the specified category.
     * @param category Item category.
     * @param context {@linkplain Context Context} instance.
     * @return {@linkplain Workspace} instance.
     */
    public Workspace create(UnitType category, Context context) {
        // The provider holds the unit category data, and the workspace is built over it.
        Board provider = createProvider(category, context);
        // The view passed is null, so this workspace is created with no attached view and is
        // marked disabled.
        return new DisabledFeatureSolver(null, provider, context);
    }
}

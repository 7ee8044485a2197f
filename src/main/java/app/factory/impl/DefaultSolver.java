package app.factory.impl;

import android.content.Context;

import app.formula2.BaseItemPresenter;
import app.units2.UnitCategoryFactory;
import app.units2.UnitType;

/**
 * Enabled feature solver
 */
public class DefaultSolver extends BaseItemPresenter {

    /**
     * Main solver class constructor.
     * @param category Item category.
     * @param context {@linkplain Context Context} instance.
     */
    public DefaultSolver(UnitType category, Context context) {
        // The book must be assigned before initItems, which runs right after and fills items from
        // it.
        book = UnitCategoryFactory.create(category);
        initItems();
    }

}

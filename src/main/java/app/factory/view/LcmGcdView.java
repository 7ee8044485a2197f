/*
 * Item presenter backed by a GcdLcmCalculator for the given operation, which is assigned as the
 * book before initItems is called.
 */
package app.factory.view;

import android.content.Context;

import app.equation.GcdLcmCalculator;
import app.formula2.BaseItemPresenter;

public class LcmGcdView extends BaseItemPresenter {
    public LcmGcdView(GcdLcmCalculator.Operation operation, Context context) {
        book = new GcdLcmCalculator(operation);
        initItems();
    }
}

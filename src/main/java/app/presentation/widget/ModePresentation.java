/*
 * Item presenter whose book is a new LineTool of the given form, with items initialized right
 * after.
 */
package app.presentation.widget;

import android.content.Context;

import app.equation.LineTool;
import app.formula2.BaseItemPresenter;

public class ModePresentation extends BaseItemPresenter {
    public ModePresentation(LineTool.LineForm form, Context context) {
        book = new LineTool(form);
        initItems();
    }
}

/*
 * Item presenter whose inherited book comes from SequenceTypes.fragmentOf for the given sequence
 * type, assigned before initItems() runs.
 */
package app.toolbar;

import android.content.Context;

import app.formula2.BaseItemPresenter;
import app.formulas.ui.SequenceType;
import app.formulas.ui.SequenceTypes;

public class ConverterToolset extends BaseItemPresenter {

    public ConverterToolset(SequenceType type, Context context) {
        book = SequenceTypes.fragmentOf(type);
        initItems();
    }

}

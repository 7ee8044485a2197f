/*
 * Creates a presenter for one construction type. The model that ConstructionMapper returns is
 * stored in the inherited book field before initItems runs, so the items are built from that
 * model.
 */
package app.geometry.view;

import android.content.Context;

import app.geometry.construction.ConstructionType;
import app.formula2.BaseItemPresenter;
import app.geometry3.ConstructionMapper;

public class CircleToolView extends BaseItemPresenter {

    public CircleToolView(ConstructionType type, Context context) {
        book = ConstructionMapper.create(type);
        initItems();
    }

}

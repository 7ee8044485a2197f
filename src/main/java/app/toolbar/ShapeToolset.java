/*
 * Item presenter for a shape. The inherited book is built by FigureFactory before initItems()
 * runs, and the check list offers angle, area, side and a no-selection entry.
 */
package app.toolbar;

import android.content.Context;

import app.GeometryKind;
import app.formula2.BaseItemPresenter;
import app.res.layouts.Layouts;
import app.triangle2.FigureFactory;
import app.triangle2.ShapeType;
import app.visualization.Item;
import app.visualization.SimpleItem;

import java.util.ArrayList;
import java.util.List;

public class ShapeToolset extends BaseItemPresenter {
    public ShapeToolset(ShapeType shapeType, Context context) {

            book = FigureFactory.create(shapeType);
            initItems();

    }

    @Override
    protected List<Item> createChecks() {
        List<Item> checks = new ArrayList<Item>();
        // Ids are GeometryKind ordinals, so reordering that enum changes these ids; the last entry
        // carries a null id instead.
        checks.add(new SimpleItem(GeometryKind.Angle.ordinal(), Layouts.angle));
        checks.add(new SimpleItem(GeometryKind.Area.ordinal(), Layouts.area));
        checks.add(new SimpleItem(GeometryKind.Side.ordinal(), Layouts.side));
        checks.add(new SimpleItem(null, Layouts.none));
        return checks;
    }

}

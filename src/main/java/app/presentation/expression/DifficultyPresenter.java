/*
 * Sets up a board whose solver comes from SolverFactory for the given equation type and whose
 * check items are four difficulty icons.
 */
package app.presentation.expression;

import android.content.Context;

import app.GeometryKind;
import app.equations.EquationType;
import app.equations.SolverFactory;
import app.formula2.BaseItemPresenter;
import app.res.drawables.DrawableIds;
import app.visualization.Item;
import app.visualization.SimpleItem;

import java.util.ArrayList;
import java.util.List;

public class DifficultyPresenter extends BaseItemPresenter {

    public DifficultyPresenter(EquationType equationType, Context context) {
        book = SolverFactory.create(equationType);
        initItems();
    }

    @Override
    protected List<Item> createChecks() {
        List<Item> items = new ArrayList<>();
        items.add((new SimpleItem(GeometryKind.Third.ordinal(), DrawableIds.difficultyThird)));
        items.add((new SimpleItem(GeometryKind.Second.ordinal(), DrawableIds.difficultySecond)));
        items.add((new SimpleItem(GeometryKind.First.ordinal(), DrawableIds.difficultyFirst)));
        items.add((new SimpleItem(null, DrawableIds.difficultyNone)));
        return items;
    }
}

/*
 * Draws a comparison as a number line inside a plain View whose background follows the dark or
 * light theme. initPresentation builds the GraphPainter, setData stores the value, and onDraw
 * hands the view size and the value's left, right, middle and relation parts to the painter. Both
 * calls must come before the first draw, and the value must be a ComparisonParts.
 */
package app.garvelio;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import NaN.ExpressionPresentation.ExpressionDrawer;
import plotting.GraphPainter;
import app.Describable;
import app.DeviceUtils;
import app.equation.ComparisonParts;

import java.util.ArrayList;

public class ExpressionView extends View {

    Describable data;

    private GraphPainter presentation;

    private boolean initialized;

    public ExpressionView(Context context) {
        super(context);
        if (DeviceUtils.isDarkTheme()) {
            this.setBackgroundColor(Color.parseColor("#121212"));
        } else {
            this.setBackgroundColor(Color.WHITE);
        }
    }

    public void initPresentation(ArrayList texts) {
        // The flag keeps the first painter, so later calls do nothing.
        if (!initialized) {
            presentation = new GraphPainter();
            presentation.initialize(new ExpressionDrawer(this.getContext(), this), Color.WHITE);
            initialized = true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        presentation.drawNumberLine(canvas, getWidth(), getHeight(), ((ComparisonParts)data).getLeft(),
                ((ComparisonParts)data).getRight(), ((ComparisonParts)data).getMiddle(), ((ComparisonParts)data).getRelation());
    }

    public void setData(Describable data) {
        this.data = data;
    }
}

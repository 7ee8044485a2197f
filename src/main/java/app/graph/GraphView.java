/*
 * Custom view that plots y = a·x + b on a theme-coloured background. It keeps the slope and
 * intercept given at construction. On every draw it passes them, with its current width and
 * height, to a single GraphDrawer that has its own paint and path.
 */
package app.graph;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import app.ThemeColors;

public class GraphView extends View {

    private double slope, intercept;
    private GraphDrawer drawer;

    public GraphView(Context context, double aValue, double bValue) {
        super(context);

        slope = aValue;
        intercept = bValue;

        initDrawer();

        setBackgroundColor(ThemeColors.selectionColor());
    }

    private void initDrawer() {
        drawer = new GraphDrawer();
        drawer.init();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawer.drawAxes(canvas, getWidth(), getHeight(), slope, intercept);
    }
}

/*
 * Wraps a line graph as a visualization, with a graph view built from the line's slope and
 * intercept only when the line is complete.
 */
package app.presentation.graph;

import android.content.Context;
import android.view.View;

import app.equation.LineTool;
import app.formula2.EmptyVisualization;
import app.graph.GraphView;

public class GraphPresentation extends EmptyVisualization {

    private Context context;

    View graphView;

    public GraphPresentation(Context context, LineTool line) {
        this.context = context;

        if (line.isComplete()) {
            // PL: Prosta rysowana na wykresie
            graphView = new GraphView(context, line.getSlopeValue(), line.getInterceptValue());
        }
    }

    @Override
    public View getView() {
        // Null when the line was incomplete at construction, since graphView is then never
        // assigned.
        return graphView;
    }
}

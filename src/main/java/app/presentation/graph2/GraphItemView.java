package app.presentation.graph2;

import android.content.Context;
import android.view.View;

import app.equation.QuadraticFunction;
import app.formula.ui.GraphView;
import app.formula2.EmptyVisualization;

/**
 * Graph item view
 */
public class GraphItemView extends EmptyVisualization
{
    //#region UI's Linked Members
    /**
     * View.
     */
    View view;

    /**
     * View context.
     */
    private Context context;
    //#endregion

    /**
     * Constructor.
     *
     * @param context Context for the view.
     * @param expr Quadratic function to draw.
     */
    public GraphItemView(Context context, QuadraticFunction expr)
    {
        this.context = context;

        // the graph is created only for a complete function
        if (expr.isComplete()) {
            view = new GraphView(context,
                    expr.getCoefficientA().getValue(),
                    expr.getCoefficientB().getValue(),
                    expr.getCoefficientC().getValue(),
                    expr.getCoefficientP().getValue(),
                    expr.getCoefficientQ().getValue(),
                    expr.getDiscriminant().getValue(),
                    expr.getRoot1() != null ? expr.getRoot1().getValue() : Double.NaN,
                    expr.getRoot2() != null ? expr.getRoot2().getValue() : Double.NaN);
        }
    }

    /**
     * Gets view.
     *
     * @return Android view.
     */
    @Override
    public View getView()
    {
        return view;
    }
}

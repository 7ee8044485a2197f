package app.presentation.expression2;

import android.content.Context;

import app.visualization.Board;
import app.visualization.VisualizationView;

/**
 * Expression presenter that reports itself as not visible.
 */
public class ExpressionPresenter extends app.formula2.ExpressionPresenter
{
    /**
     * Constructor.
     *  @param visualization   Parent visualization.
     * @param model           Parent model.
     * @param context         Context.
     */
    public ExpressionPresenter(VisualizationView visualization, Board model, Context context)
    {
        super(visualization, model, context);
    }

    /**
     * Is visible flag.
     * @return Is visible.
     */
    @Override
    public boolean isVisible()
    {
        return false;
    }
}

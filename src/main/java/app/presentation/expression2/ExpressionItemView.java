/*
 * Shows one quadratic function as a tappable card. The constructor inflates a layout and finds a
 * title text, an ExpressionPresentationView and a container, choosing the container background by
 * AppConfig.isSmallScreen. setTaskData fills the title and the rendered headers, then records
 * whether the function is valid. A tap on the container forwards index -1 to the registered
 * ClickListener only when that record is true. The remaining VisualizationView methods are empty
 * or return constants.
 */
package app.presentation.expression2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import NaN.ExpressionPresentation.ExpressionPresentationView;

import app.config.AppConfig;
import app.PaintFactory;
import app.SpreadsheetModel;
import app.TextStyle;
import app.ThemeColors;
import app.draw.style.VariableTypeListener;
import app.equation.QuadraticFunction;
import app.res.group3.ResIds;
import app.res.group3.ResIdsAlt;
import app.res.group3.ResIdsExtra;
import app.visualization.ClickListener;
import app.visualization.Indexed;
import app.visualization.VisualizationView;

public class ExpressionItemView implements VisualizationView
{
    /**
     * Visualization listener
     */
    private ClickListener visualizationListener;

    /**
     * Is solution found
     */
    private boolean solutionFound = false;
    private Context context;
    View rootView;
    TextView text;
    ExpressionPresentationView presentationView;
    RelativeLayout container;

    public ExpressionItemView(Context context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent, so the view has no layout params until whoever receives
        // getView attaches it.
        rootView = inflater.inflate(ResIdsExtra.thirdId, null);
        text = (TextView)rootView.findViewById(ResIds.textId);
        text.setTextColor(ThemeColors.highlightBlueColor());
        presentationView = (ExpressionPresentationView)rootView.findViewById(ResIds.presentationId);
        container = (RelativeLayout)rootView.findViewById(ResIds.containerId);
        if(AppConfig.isSmallScreen()) {
            container.setBackgroundResource(ResIdsAlt.thirdId);
        } else {
            container.setBackgroundResource(ResIdsAlt.secondId);
        }
        // The listener is installed once here and reads solutionFound at click time. Taps before
        // setTaskData, or after an invalid function, do nothing.
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked();
            }
        });
    }

    /**
     * Sends notification to listener
     *
     * @param index Index sent in
     */
    private void notifyListener(int index)
    {
        // The field is copied to a local first, so the null check and the call use the same
        // reference.
        ClickListener varListener = visualizationListener;
        if (varListener != null)
        {
            varListener.onClick(index);
        }
    }

    /**
     * Notifies the listener only when a solution was found.
     */
    private void onViewClicked() {
        if (solutionFound) {
            notifyListener(-1);
        }
    }

    /**
     * Sets data to view from model.
     *
     * @param item View data source.
     */
    @Override
    public void setTaskData(SpreadsheetModel item)
    {
        // The cast means any model other than QuadraticFunction fails here with a
        // ClassCastException.
        QuadraticFunction expr = (QuadraticFunction)item;
        text.setText(item.getName());
        // Width is 0 before the first layout pass, so the variant without a width is used. Once
        // measured, 70 density-scaled pixels are reserved. For example, width 1080 at density 3
        // gives 1080 - 210 = 870.
        if(rootView.getWidth() != 0) {
            presentationView.presentWithAlignFlagWidth(item.getHeaders(), TextStyle.Big, false,
                    (int)(rootView.getWidth() - 70 * PaintFactory.density));
        } else {
            presentationView.presentWithAlignAndFlag(item.getHeaders(), TextStyle.Big, false);
        }


        // Set after rendering. It alone decides whether later taps reach the listener.
        solutionFound = expr.isValid();
    }

    @Override
    public boolean isEnabled()
    {
        return true;
    }
    /**
     * The value is ignored, and isSolutionShown below reports true regardless of it.
     */
    @Override
    public void setShowSolution(boolean val) { }



    @Override
    public Boolean isSolutionShown()
    {
        return true;
    }

    @Override
    public View getView()
    {
        return rootView;
    }

    @Override
    public void setItem(Indexed val)
    {

    }

    @Override
    public int getUniqueId()
    {
        // This is a constant, so every instance reports the same id.
        return 1;
    }

    //#region Visualization

    @Override
    public void setTask(SpreadsheetModel val) {

    }

    @Override
    public void setSelectedVariable(int val) {

    }

    @Override
    public void setPresentationVariableChangeListener(VariableTypeListener val) {

    }

    /**
     * Replaces any earlier listener. Passing null stops notifications, because notifyListener
     * skips a null listener.
     */
    @Override
    public void setOnVisualizationClickListener(ClickListener value)
    {
        visualizationListener = value;
    }

    //#endregion
}

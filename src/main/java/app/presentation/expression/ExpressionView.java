/*
 * Shows an equation system as a title and up to three rendered equations inside one clickable
 * card. The constructor inflates the layout and picks the card background by device type.
 * setTaskData then fills the views from an EquationSolver2 and records whether the solver is
 * valid. Tapping the card reports index −1 to the registered listener, but only after a valid
 * solver has been set. Most other interface methods return fixed values or ignore their input.
 */
package app.presentation.expression;

import NaN.ExpressionPresentation.ExpressionPresentationView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.DeviceUtils;
import app.PaintFactory;
import app.SpreadsheetModel;
import app.TextStyle;
import app.ThemeColors;
import app.draw.style.VariableTypeListener;
import app.equation.EquationSolver2;
import app.res.drawables.DrawableIds;
import app.res.drawables.ExpressionIds;
import app.res.drawables.IconDrawables;
import app.visualization.ClickListener;
import app.visualization.Indexed;
import app.visualization.VisualizationView;

public class ExpressionView implements VisualizationView {

    View rootView;
    TextView titleView;
    ExpressionPresentationView firstView;
    ExpressionPresentationView secondView;
    ExpressionPresentationView thirdView;
    RelativeLayout container;
    private Context context;
    private ClickListener listener;

    /**
     * Stays false until setTaskData sees a valid solver, so taps before then are ignored.
     */
    private boolean hasSolution = false;

    /**
     * The layout is inflated without a parent, so rootView has no size until it is added to a
     * layout and measured.
     */
    public ExpressionView(Context context) {
        this.context = context;
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = li.inflate(IconDrawables.expressionLayout, null);

        titleView = (TextView) rootView.findViewById(ExpressionIds.titleText);
        titleView.setTextColor(ThemeColors.highlightBlueColor());

        firstView = (ExpressionPresentationView) rootView.findViewById(ExpressionIds.firstExpression);
        secondView = (ExpressionPresentationView) rootView.findViewById(ExpressionIds.secondExpression);
        thirdView = (ExpressionPresentationView) rootView.findViewById(ExpressionIds.thirdExpression);

        container = (RelativeLayout) rootView.findViewById(ExpressionIds.container);
        if (DeviceUtils.isTablet()) {
            container.setBackgroundResource(DrawableIds.backgroundActive);
        } else {
            container.setBackgroundResource(DrawableIds.backgroundNormal);
        }

        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClicked();
            }
        });
    }

    /**
     * Does nothing when no listener has been registered.
     */
    private void notifyListener(int index) {
        if (listener != null) {
            listener.onClick(index);
        }
    }

    private void onItemClicked() {
        if (hasSolution) {
            // −1 is the value that FormulaPresenter.createVariables and PreviewFactory handle as
            // their whole-task case.
            notifyListener(-1);
        }
    }

    @Override
    public void setTaskData(SpreadsheetModel model) {
        // The model must be an EquationSolver2; any other type fails the cast here.
        EquationSolver2 solver = (EquationSolver2) model;
        thirdView.setVisibility(solver.isThreeUnknowns() ? View.VISIBLE : View.GONE);

        titleView.setText(model.getName());

        // A width of 0 means the view has not been laid out yet, so the equations are presented
        // without a width limit. Otherwise they get the width less 70 density-scaled pixels, for
        // example 1080 − 70 × 3 = 870.
        if (rootView.getWidth() != 0) {
            firstView.presentWithAlignFlagWidth(solver.getEquationText(1), TextStyle.Normal, false, (int) (rootView.getWidth() - 70 * PaintFactory.density));
            secondView.presentWithAlignFlagWidth(solver.getEquationText(2),  TextStyle.Normal, false, (int) (rootView.getWidth() - 70 * PaintFactory.density));
            // The third equation is rendered only for three-unknown systems, which matches the
            // visibility set above.
            if (solver.isThreeUnknowns()) {
                thirdView.presentWithAlignFlagWidth(solver.getEquationText(3),  TextStyle.Normal, false, (int) (rootView.getWidth() - 70 * PaintFactory.density));
            }
        } else {
            firstView.presentWithAlignAndFlag(solver.getEquationText(1), TextStyle.Normal, false);
            secondView.presentWithAlignAndFlag(solver.getEquationText(2),  TextStyle.Normal, false);
            if (solver.isThreeUnknowns()) {
                thirdView.presentWithAlignAndFlag(solver.getEquationText(3),  TextStyle.Normal, false);
            }
        }

        // Set last, so tap behaviour follows the most recent model.
        hasSolution = solver.isValid();
    }

    @Override
    public Boolean isSolutionShown() {
        return true;
    }

    @Override
    public void setOnVisualizationClickListener(ClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void setItem(Indexed item) {
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    /**
     * Every instance reports the same id.
     */
    @Override
    public int getUniqueId() {
        return 1;
    }

    @Override
    public View getView() {
        return rootView;
    }


    @Override
    public void setPresentationVariableChangeListener(VariableTypeListener listener) {
    }

    @Override
    public void setSelectedVariable(int index) {
    }

    @Override
    public void setTask(SpreadsheetModel task) {

    }

    @Override
    public void setShowSolution(boolean show) {

    }
}

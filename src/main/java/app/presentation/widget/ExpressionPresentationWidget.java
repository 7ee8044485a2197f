/*
 * Builds a card that shows a line task's name as a blue title and its headers as a rendered
 * formula. The constructor inflates the layout and wires a click handler on the container.
 * setTaskData fills the views and records whether the line is valid. A click reaches the
 * registered listener only while that flag is set. Most other interface callbacks are empty or
 * return fixed values.
 */
package app.presentation.widget;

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
import app.equation.LineTool;
import app.res.group1.ResIdsList;
import app.res.group1.ResIdsMain;
import app.res.group1.ResIdsWidget;
import app.visualization.ClickListener;
import app.visualization.Indexed;
import app.visualization.VisualizationView;
import app.draw.style.VariableTypeListener;

public class ExpressionPresentationWidget implements VisualizationView {

    View rootView;
    TextView titleView;
    ExpressionPresentationView presentationView;
    RelativeLayout container;
    private ClickListener listener;
    /**
     * Set by setTaskData from the line's validity; it is false until then, so earlier clicks are
     * ignored.
     */
    private boolean solutionVisible = false;
    private Context context;

    public ExpressionPresentationWidget(Context context) {
        this.context = context;
        LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = vi.inflate(ResIdsList.secondId, null);

        // PL: Tytuł
        titleView = (TextView) rootView.findViewById(ResIdsWidget.textId);
        titleView.setTextColor(ThemeColors.highlightBlueColor());

        // PL: Repreznetacja w formule
        presentationView = (ExpressionPresentationView) rootView.findViewById(ResIdsWidget.presentationId);

        // PL: Zawartość widgetu
        container = (RelativeLayout) rootView.findViewById(ResIdsWidget.containerId);
        // Tablets and other devices get different container backgrounds.
        if (DeviceUtils.isTablet()) {
            container.setBackgroundResource(ResIdsMain.thirdId);
        } else {
            container.setBackgroundResource(ResIdsMain.secondId);
        }

        // PL: Obsługa kliknięcia
        container.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onContainerClick();
            }
        });
    }

    private void notifyVisualizationClick(int taskId) {
        // Copies the field to a local so the null check and the call use the same listener.
        ClickListener listener = this.listener;
        if (listener != null) {
            listener.onClick(taskId);
        }
    }

    // PL: Kliknięcie
    private void onContainerClick() {
        if (solutionVisible) {
            // Passes -1 rather than a task id.
            notifyVisualizationClick(-1);
        }
    }

    @Override
    public void setItem(Indexed itemBook) {

    }

    @Override
    public void setShowSolution(boolean showSolution) {

    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public void setTaskData(SpreadsheetModel task) {
        // The model must be a LineTool; any other type makes this cast throw ClassCastException.
        LineTool line = (LineTool) task;

        titleView.setText(task.getName());

        // Before layout the root width is 0, so the display width is used instead. Both branches
        // subtract 70 density-scaled pixels: a 1080-pixel display at density 2.0 gives 1080 - 140
        // = 940.
        if (rootView.getWidth() != 0) {
            presentationView.presentWithAlignFlagWidth(task.getHeaders(), TextStyle.Big, Boolean.FALSE, (int) (rootView.getWidth() - PaintFactory.density * 70) /* MARG */);
        } else {
            presentationView.presentWithAlignFlagWidth(task.getHeaders(), TextStyle.Big, Boolean.FALSE, (int) (PaintFactory.getDisplayMetrics().widthPixels - PaintFactory.density * 70) /* MARG */);
        }

        this.solutionVisible = line.isValid();
    }

    @Override
    public void setPresentationVariableChangeListener(VariableTypeListener presentationVariableChangeListener) {

    }

    @Override
    public Boolean isSolutionShown() {
        return true;
    }

    @Override
    public View getView() {

        return rootView;
    }

    @Override
    public void setSelectedVariable(int selectedVariable) {

    }

    @Override
    public void setOnVisualizationClickListener(ClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void setTask(SpreadsheetModel task) {

    }

    @Override
    public int getUniqueId() {
        return 1;
    }
}

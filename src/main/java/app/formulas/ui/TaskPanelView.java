/*
 * Contract between the task activity and its panel provider. Getters return the views to place,
 * where null means skip, plus scroll-view binding, the title and a mode switch.
 */
package app.formulas.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

public interface TaskPanelView {
    View getToolbarView();
    View getHeaderView();
    ViewGroup getFooterView();
    View getParamsView();
    View getFormulasView();
    View getInputView();
    View getSolutionView();
    View getMainView();

	void bindScrollView(ScrollView scrollView);
    View getExtraView();
    String getTitle();
    void setTaskType(int i);

}

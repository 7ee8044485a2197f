package app.task2;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import app.editor.FormulaPresenter;

/**
 * Task screen interface.
 */
public interface TaskScreen {

    /** Method of connecting the scroll using the helper. */
    void attachScroll(ScrollView scrollView);

    /** @return Task title. */
    String getTitle();

    /** Set used color index. */
    void setColorIndex(int colorIndex);

    /** @return Task view . */
    View getPreviewView();

    ViewGroup getContainer();

    View getHeaderView();

    View getFooterView();

    View getLeftView();

    View getRightView();

    View getTopView();

    View getBottomView();

    FormulaPresenter getToolbar();
}

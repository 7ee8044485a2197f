package app.presentation.task;

import app.SpreadsheetModel;
import app.formula2.ColorizedPresentationList;

/**
 * Presenter whose items are not editable.
 */
public class TaskPresenter extends ColorizedPresentationList
{
    /**
     * Constructor.
     *
     * @param item Visualization data source.
     */
    public TaskPresenter(SpreadsheetModel item)
    {
        super(item);
    }

    /**
     * @return Always false.
     */
    @Override
    public boolean isEditable()
    {
        return false;
    }
}

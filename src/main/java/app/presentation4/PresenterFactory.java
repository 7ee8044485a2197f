/*
 * Wraps any model in a TaskPresenter, whose items are not editable.
 */
package app.presentation4;

import app.SpreadsheetModel;
import app.formula.FormulaSource;
import app.presentation.task.TaskPresenter;

public class PresenterFactory {
    public FormulaSource createPresenter(SpreadsheetModel item) {
        return new TaskPresenter(item);
    }
}

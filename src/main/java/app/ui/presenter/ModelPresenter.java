/*
 * Fills the inherited book from TaskDataSource for the given task type, then builds the items with
 * initItems.
 */
package app.ui.presenter;

import android.content.Context;

import app.formulas.TaskDataSource;
import app.formulas.TaskType;

import app.formula2.BaseItemPresenter;

public class ModelPresenter extends BaseItemPresenter {
    public ModelPresenter(TaskType taskType, Context context) {
        book = TaskDataSource.create(taskType);
        initItems();
    }
}

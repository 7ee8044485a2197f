/*
 * Callback that receives a changed spreadsheet model.
 */
package app.visualization;

import app.SpreadsheetModel;

public interface TaskListener {
    void onTaskChanged(SpreadsheetModel model);
}

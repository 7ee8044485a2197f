/*
 * Creates the presenter for a model version's results as a ResultAdapter, passing null as its
 * second constructor argument.
 */
package app.formula2;

import android.content.Context;

import app.SpreadsheetModel;
import app.model.element.Element;
import app.formula.steps.ResultAdapter;
import app.presentation.Presenter;

import java.util.List;

public class TableFactory {

  public Presenter createTable(SpreadsheetModel task, int version,
                               List<Element> items, Context context) {

    return new ResultAdapter(task, null, version, items, context);
  }
}

/*
 * Builds a workspace for a sequence type: a ConverterToolset acts as the board and is wrapped in a
 * ToolListPanel whose first constructor argument is null.
 */
package app.formula2;

import android.content.Context;

import app.visualization.Board;
import app.visualization.Workspace;
import app.toolbar.ConverterToolset;
import app.toolbar.ToolListPanel;
import app.formulas.ui.SequenceType;

public class ViewFactory {

  private Board createBaseView(SequenceType type, Context context) {

    return new ConverterToolset(type, context);
  }

  public Workspace createPresenter(SequenceType type, Context context) {

    return new ToolListPanel(null, createBaseView(type, context), context);
  }
}

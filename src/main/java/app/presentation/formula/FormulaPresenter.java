/*
 * Supplies the element list behind a formula view, which is locked and drawn at scale 2.5. For the
 * whole-task index −1, it lists every document's title followed by that document's entries as
 * calculated cells. Any other index uses the base class's list.
 */
package app.presentation.formula;

import android.content.Context;

import app.SpreadsheetModel;
import app.formula2.CalculationItemsProvider;
import app.grid.GridCell;
import app.model.element.Element;
import app.model.element.SimpleElement;
import app.model.element.VariableState;
import app.visualization.VisualizationView;
import calc.expr.MathDocument;
import calc.expr.MathEntry;

import java.util.ArrayList;
import java.util.List;

public class FormulaPresenter extends CalculationItemsProvider {

    public FormulaPresenter(SpreadsheetModel task, VisualizationView preview, int selectedVariableIndex, List<Element> variables, Context context) {
        super(task, preview, selectedVariableIndex, null, context);
    }

    @Override
    public boolean isLocked() {
        return true;
    }

    @Override
    public float getScale() {
        return 2.5F;
    }

    @Override
    protected List<Element> createVariables(SpreadsheetModel task, int selectedVariableIndex) {
        // Null documents and documents with no entries add nothing, not even a title.
        if (selectedVariableIndex == -1) {

            List<Element> items = new ArrayList<>();

            for (MathDocument item: task.getItems()) {

                if (item != null) {

                    ArrayList<MathEntry> list = item.getEntries();
                    if (list != null && !list.isEmpty()) {

                        MathEntry lastEntry = null;

                        items.add(new SimpleElement(item.getTitle(), VariableState.Calculated));

                        for (MathEntry entry: list) {
                            // Only an entry equal to the one just before it is skipped, so entries
                            // A, A, B, A give A, B, A. lastEntry starts again at null for each
                            // document.
                            if (!entry.equals(lastEntry)) {
                                // Each cell carries a fixed "-" label and the entry's style, and
                                // is flagged when getPosition is positive.
                                GridCell row = new GridCell(new String[]{"-"}, entry.getInputs(), 1, false, null,  entry.getPosition() > 0, null, entry.getStyle(), null, null);
                                row.setState(VariableState.Calculated);
                                items.add(row);
                                lastEntry = entry;
                            }
                        }
                    }
                }
            }
            return items;
        } else {
            return super.createVariables(task, selectedVariableIndex);
        }
    }
}

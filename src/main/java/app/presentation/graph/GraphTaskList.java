/*
 * Builds the list of elements shown beside a graph task. With no locked variable it flattens each
 * non-empty document of the model into a title header followed by one grid cell per entry. With a
 * locked variable it defers to the inherited builder. It also reports a fixed scale of 2.5 and
 * always reports itself as locked.
 */
package app.presentation.graph;

import android.content.Context;

import app.SpreadsheetModel;
import calc.expr.MathDocument;
import calc.expr.MathEntry;
import app.formula2.CalculationItemsProvider;
import app.grid.GridCell;
import app.model.element.Element;
import app.model.element.SimpleElement;
import app.model.element.VariableState;
import app.visualization.VisualizationView;

import java.util.ArrayList;
import java.util.List;

public class GraphTaskList extends CalculationItemsProvider {

    public GraphTaskList(SpreadsheetModel book, VisualizationView view, int lockedEntryId, List<Element> elementList, Context context) {
        super(book, view, lockedEntryId, elementList, context);
    }

    @Override
    protected List<Element> createVariables(SpreadsheetModel spreadsheetModel, int lockedVariable) {
        List<Element> elementList;
        // -1 means no variable is locked; any other value takes the inherited path.
        if (lockedVariable == -1) {
            elementList = new ArrayList<Element>();
            for (MathDocument task : spreadsheetModel.getItems()) {
                if (task == null) continue;
                ArrayList<MathEntry> optionList = task.getEntries();
                // Documents that are null or have no entries add nothing, not even a title header.
                if (optionList == null || optionList.isEmpty()) continue;


                MathEntry parent = null;


                // PL: Nagłówek z tytułem dokumentu
                elementList.add(new SimpleElement(task.getTitle(), VariableState.Calculated));


                // PL: Kolejne wpisy, pomijając powtórzenia poprzedniego
                for (MathEntry child : optionList) {
                    // Skips an entry equal to the one added just before it, so only consecutive
                    // repeats collapse: entries A, A, B give cells A, B, while A, B, A keeps all
                    // three.
                    if (child.equals(parent)) continue;
                    VariableState state = VariableState.Calculated;

                    // An entry with a position above zero is flagged as a child in its grid cell.
                    boolean isChild = child.getPosition() > 0;
                    GridCell gridCell = new GridCell(new String[]{"-"}, child.getInputs(), 1, false, null, isChild, null, child.getStyle(), null, null);

                    gridCell.setState(state);
                    elementList.add(gridCell);
                    parent = child;
                }
            }
        } else {
            elementList = super.createVariables(spreadsheetModel, lockedVariable);
        }
        return elementList;
    }

    @Override
    public float getScale() {
        return 2.5f;
    }

    @Override
    public boolean isLocked() {
        return true;
    }
}

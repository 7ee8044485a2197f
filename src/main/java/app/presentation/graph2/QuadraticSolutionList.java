/*
 * Lists calculation steps for a QuadraticFunction. For variable index -1 it flattens every
 * document of the model into a title row followed by one cell per step. Other indexes fall back to
 * the inherited list. The provider always reports itself locked and uses a scale of 2.5.
 */
package app.presentation.graph2;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import app.SpreadsheetModel;
import app.formula2.CalculationItemsProvider;
import app.grid.GridCell;
import app.model.element.Element;
import app.model.element.SimpleElement;
import app.model.element.VariableState;
import app.visualization.VisualizationView;
import calc.expr.MathDocument;
import calc.expr.MathEntry;

/**
 * Items provider for QuadraticFunction
 */
public class QuadraticSolutionList extends CalculationItemsProvider {
    /**
     * Constructor
     *  @param item          Item source.
     * @param itemView      Item view.
     * @param variableIndex Selected variable.
     * @param colorOrder    Order of color.
     * @param context       Context.
     */
    public QuadraticSolutionList(SpreadsheetModel item, VisualizationView itemView, int variableIndex, List<Element> colorOrder, Context context) {
        super(item, itemView, variableIndex, colorOrder, context);
    }

    /**
     * Creates list of elements for the selected variable index.
     * @return List of elements.
     */
    @Override
    protected List<Element> createVariables(SpreadsheetModel item, int variableIndex) {
        // -1 is the position GraphPresenterFactory passes when it also builds the graph view, so
        // this path lists the whole solution.
        if (variableIndex == -1) {
            List<Element> list = new ArrayList<>();
            for (MathDocument doc : item.getItems()) {
                if (doc != null) {
                    ArrayList<MathEntry> entries = doc.getEntries();
                    // Documents that are null or have no entries add nothing, not even their title
                    // row.
                    if (entries != null && !entries.isEmpty()) {
                        list.add(new SimpleElement(doc.getTitle(), VariableState.Calculated));
                        MathEntry lastEntry = null;
                        // Only adjacent duplicates are dropped: entries A, A, B, A give cells A,
                        // B, A. lastEntry starts as null, so the first entry is always kept.
                        for (MathEntry entry : entries) {
                            // skip an entry equal to the previous one
                            if (!entry.equals(lastEntry)) {
                                GridCell cell;
                                // Each cell gets a single "-" header, the entry's inputs and its
                                // style. A further flag is true when the entry's position is above
                                // 0.
                                cell = new GridCell(
                                        new String[]{"-"},
                                        entry.getInputs(),
                                        1, false, null,
                                        entry.getPosition() > 0,
                                        null,
                                        entry.getStyle(), null, null);
                                cell.setState(VariableState.Calculated);
                                list.add(cell);
                                lastEntry = entry;
                            }
                        }
                    }
                }
            }
            return list;
        }
        return super.createVariables(item, variableIndex);
    }

    /**
     * @return Always true.
     */
    @Override
    public boolean isLocked() {
        return true;
    }

    @Override
    public float getScale() {
        return 2.5f;
    }
}

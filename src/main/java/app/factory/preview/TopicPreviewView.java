/*
 * Calculation-items provider that starts disabled and builds its own element list for task type
 * -1, without calling the superclass. Each non-null document that has entries contributes a
 * calculated title element, followed by calculated grid cells for its entries. The cells take
 * their inputs, left and right text, style, indent and optional graphical group from the entry.
 * Any other task type is delegated to the superclass.
 */
package app.factory.preview;

import android.content.Context;

import app.SpreadsheetModel;
import app.model.element.Element;
import app.model.element.ElementType;
import app.model.element.SimpleElement;
import app.model.element.VariableState;
import calc.expr.MathDocument;
import calc.expr.MathEntry;
import app.visualization.VisualizationView;
import app.grid.GridCell;
import app.formula2.CalculationItemsProvider;

import java.util.ArrayList;
import java.util.List;

public class TopicPreviewView extends CalculationItemsProvider {
    public TopicPreviewView(SpreadsheetModel source, VisualizationView panel,
                            int taskType, List<Element> expressionInputs, Context context) {
        super(source, panel, taskType, expressionInputs, context);
        enabled = false;
    }

    @Override
    protected List<Element> createVariables(SpreadsheetModel model, int taskType) {
        // Only -1 is handled here; for example, taskType 3 falls through to super.createVariables.
        if (taskType == -1) {
            final List<Element> list = new ArrayList<>();
            for (MathDocument item : model.getItems()) {
                if (item == null) {
                    continue;
                }
                final ArrayList<MathEntry> expressions = item.getEntries();
                // Documents with a null or empty entry list are skipped entirely, so they add no
                // title element either.
                if (expressions == null || expressions.isEmpty())
                    continue;
                MathEntry previous = null;
                final Element title = new SimpleElement(item.getTitle(), VariableState.Calculated);
                list.add(title);
                for (MathEntry expression : expressions) {
                    // An entry equal to the one just added is skipped, so a run of equal
                    // consecutive entries yields one cell; equal entries that are not adjacent are
                    // both kept.
                    if (expression.equals(previous))
                        continue;
                    final GridCell value = new GridCell(
                            new String[]{"-"},
                            expression.getInputs(),
                            1,
                            false,
                            null,
                            expression.getPosition() > 0,
                            expression.getLeftText(),
                            expression.getStyle(),
                            null,
                            null
                    );
                    value.setLabel(expression.getRightText());
                    value.setGridSpan(expression.getIndent());
                    // An entry with a group switches its cell to graphical layout and uses the
                    // group as the cell's input type.
                    if (expression.hasGroup()) {
                        value.setLayoutMode(ElementType.Graphical);
                        value.setInputType(expression.getGroup());
                    }
                    value.setState(VariableState.Calculated);
                    list.add(value);
                    previous = expression;
                }
            }
            return list;
        }
        return super.createVariables(model, taskType);
    }
}

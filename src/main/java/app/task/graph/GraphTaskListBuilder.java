/*
 * Calculation list provider that, for task id -1, builds a read-only list of the book's worked
 * steps: a title element for each chart, followed by one GridCell per entry. Any other task id is
 * handled by the base class. It always reports itself as locked and uses a scale of 2.5.
 */
package app.task.graph;

import android.content.Context;

import app.TermState;
import app.SpreadsheetModel;
import app.formula2.CalculationItemsProvider;
import app.grid.GridCell;
import app.model.element.Element;
import app.model.element.ElementType;
import app.model.element.SimpleElement;
import app.model.element.VariableState;
import app.visualization.VisualizationView;
import calc.expr.MathDocument;
import calc.expr.MathEntry;

import java.util.ArrayList;
import java.util.List;

public class GraphTaskListBuilder extends CalculationItemsProvider {
	public GraphTaskListBuilder(SpreadsheetModel book, VisualizationView view, int taskId, List<Element> cache, Context context) {
		super(book, view, taskId, cache, context);
	}

	@Override
	protected List<Element> createVariables(SpreadsheetModel book, int taskId) {
		if (taskId == -1) {
			List<Element> list = new ArrayList<Element>();

			// Null charts and charts with no entries are skipped entirely, including their title.
			for (MathDocument chart : book.getItems()) {
				if (chart == null) continue;
				ArrayList<MathEntry> rows = chart.getEntries();
				if (rows != null && !rows.isEmpty()) {
					MathEntry previousRow = null;
					list.add(new SimpleElement(chart.getTitle(), VariableState.Calculated));

					// Counter for figure labels. It restarts at 1 in each chart and advances only
					// for rows that have a group; for example, group rows at positions 2 and 5 get
					// labels 1 and 2.
					int h = 1;

					for (MathEntry row : rows) {
						// Skips a row equal to the one just kept, so repeated consecutive rows
						// appear once. previousRow is reset at the start of each chart.
						if (row.equals(previousRow)) continue;

						GridCell result = null;

						result = new GridCell(new String[] { "-" }, row.getInputs(), 1, false, null, row.getPosition() > 0,
							row.getLeftText(), row.getStyle(), null, null);
						result.setGridSpan(row.getIndent());
						result.setRichValue(row.getRightValue().isMarked());
						result.setLabel(row.getRightText());
						result.setRichLabel(row.getLeftValue().isMarked());
						if (row.hasGroup()) {
							result.setLayoutMode(ElementType.Figure);
							result.setInputType(row.getGroup());
							addFigureLabel(row, result, h);
							h++;
						}

						if (row.getIndices().size() > 0) {
							// Rows that have indices are pinned and given actions: the weight term
							// first, then one per index, each added only if the settings hold that
							// term.
							result.setPinned(true);
							TermState weight = book.getSettings().getTerm(row.getWeight());
							if (weight != null) result.addAction(weight.getTokens(), book.getLabel(row.getWeight()), weight.getFormat().getColor());
							if (row.getIndices() != null && row.getIndices().size() > 0) {
								for (Integer id : row.getIndices()) {
									TermState action = book.getSettings().getTerm(id);
									if (action != null) result.addAction(action.getTokens(), book.getLabel(id), action.getFormat().getColor());
								}
							}
						}
						result.setState(VariableState.Calculated);

						list.add(result);
						previousRow = row;
					}
				}
			}

			return list;
		}
		return super.createVariables(book, taskId);
	}

	@Override
	public boolean isLocked() {
		return true;
	}

	@Override
	public float getScale() {
		return 2.5f;
	}
}

/*
 * Drives the parameter grid and the step listing of a spreadsheet-like task model. The constructor
 * builds one row for each term the model has not evaluated and registers the panel as the model's
 * change listener. Keyboard callbacks feed each typed token into a per-term ExpressionEditor,
 * parse the tokens and evaluate them into the model. refresh then rewrites every row's values,
 * preview tokens and error state, and rebuilds one preview ContentPanel per MathDocument in the
 * container. The container, loading view, expression view, grid view and keyboard arrive through
 * setters, and refresh, clearGrids and reset use them without null checks, so they must be set
 * before any of these runs.
 */
package app.formula.ui;

import NaN.ExpressionPresentation.ExpressionEditor;
import NaN.ExpressionPresentation.ExpressionPresentationView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import app.CellChange;
import app.ErrorLog;
import app.Handler2;
import app.SpreadsheetModel;
import app.TermTable;
import app.TextStyle;
import app.ThemeColor;
import app.Validatable;
import app.grid.CellList;
import app.grid.CellState;
import app.grid.GridCell;
import app.grid.ValueListener;
import app.keyboard.ButtonSelectListener;
import app.keyboard.KeyboardView;
import app.keyboard.TextInputListener;
import app.panel.ContentPanel;
import app.ui.RowStyle;
import app.panel.ViewMode;
import calc.expr.ExpressionParser;
import calc.expr.MathDocument;
import calc.expr.MathEntry;
import calc.expr.Numeric;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Panel zawierający niezbędne widoki do wyświetlania kroków pojawiających się podczas
 * obliczeń, a także klawiaturę pozwalającą na zapisywanie kolejnych wyrażeń.
 */
public class SolutionPanel implements Handler2 {
    private SpreadsheetModel task;
    private TermTable solution;
    /**
     * One editor per term key, holding the typed tokens and the last evaluation message; refresh
     * treats a key's presence here as "the user has answered this row".
     */
    private HashMap<Integer, ExpressionEditor> answers;
    private ExpressionPresentationView expressionView;
    private CellList rows;
    /**
     * The single row that is currently editable; selectRow and the grid click handler turn the old
     * one off before turning the new one on.
     */
    private GridCell selectedRow;
    private Context context;
    /**
     * Preview panels built by the last fillGrids; clearGrids refreshes them and empties the list
     * before each rebuild.
     */
    private ArrayList<ContentPanel> grids;
    private ViewGroup container;
    private ScrollView scrollView;
    private ContentPanel currentGrid;
    private KeyboardView typeSelector;
    /**
     * Term key, not a row position, that typed input is stored under; it changes only in the
     * constructor and selectRow.
     */
    private int selected;
    private View loadingView;

    @SuppressLint("UseSparseArrays")
	public SolutionPanel(SpreadsheetModel task, int taskType, Context context) {
        this.context = context;
        boolean forSummary = (taskType == 1);
        this.task = task;
        // From here on every CellChange the model reports triggers a full refresh.
        task.setListener(this);
        this.rows = new CellList();
        this.solution = task.getSettings();
        this.selected = 0;
        int i = 0;
        for(int key : solution.termKeys()) {
        	// Wiersze tworzone są tylko dla wartości, które nie zostały obliczone
        	if (!task.isEvaluated(key)) {
        		String label = (task.getLabel(key)!=null) ? task.getLabel(key) : "-";
        		if (!forSummary) {
        			label = null;
        		}
	        	GridCell newCell = new GridCell(solution.termLabels(key), new String[]{""}, key, false, null, label);
                if(solution.getTerm(key).getFormat() != null) {
                    newCell.setTextColor(solution.getTerm(key).getFormat().getColor());
                }
	        	// i counts created rows, not keys, so the cursor goes to the first unevaluated
	        	// key; with keys 3, 5, 7 and key 3 evaluated, rows exist for 5 and 7 and selected
	        	// becomes 5.
	        	if (i == 0) {
                    // Dla pierwszego parametru ustawiamy kursor
                    newCell.setEditable(true);
                    newCell.replaceRows(new String[]{"|"});
                    this.selectedRow = newCell;
                    this.selected = key;
	        	}
                i++;
	        	this.rows.add(newCell);
        	}
        }
        this.answers = new HashMap<Integer, ExpressionEditor>();
	}
	
	/**
	 * index is a term key looked up by data id, so it must belong to a row built in the
	 * constructor.
	 */
	private void selectRow(int index) {
        this.selected = index;
        if(this.selectedRow != null) {
            this.selectedRow.setEditable(false);
        }
        this.selectedRow = rows.findByDataId(index);
        this.selectedRow.setEditable(true);
	}

    /**
     * For each unevaluated key the row content depends on two things: whether an answer exists and
     * whether the model holds a value. With an answer but no value, the row is blank plus preview
     * tokens; with neither, it shows the model's value strings or a single space in state None.
     */
    private void refresh() {
        this.showExpression(task.getHeaders());
		for(int key : solution.termKeys()) {
			// The lookup runs for every key, but its result is used only for unevaluated keys,
			// which are exactly the ones given rows.
			GridCell gridRow = rows.findByDataId(key);
			Numeric v = task.getCellContent(key);
			if (!task.isEvaluated(key)) {
				gridRow.setPreviewValues(null);
                gridRow.setErrorMessage(null);
				if (this.answers.containsKey(key)) {	// Jeśli dla tego id cells istnieje rozwiązanie
					if (v!=null) {
                        gridRow.replaceRows(task.getCellContent(key).toStrings());
					}
					else {
                        gridRow.replaceRows(new String[]{""});
					}
                    gridRow.setPreviewValues(this.answers.get(key).getTokens());
                    // A non-null message means the last evaluate call returned an error log.
                    if (this.answers.get(key).getMessage()!=null) {
                        gridRow.setState(CellState.Error);
                        gridRow.setErrorMessage(this.answers.get(key).getMessage());
                    }
					else {
                        gridRow.setState(CellState.OK);
					}
				}
				else {	// Nie ma w this.answers rozwiązania
					if (v==null) {
                        if (task.getValueStrings(key) != null) {
                            gridRow.replaceRows(task.getValueStrings(key));
                        } else {
                            gridRow.replaceRows(new String[]{" "});
                        }
                        gridRow.setState(CellState.None);
					}
					else {
                        gridRow.replaceRows(task.getCellContent(key).toStrings());
					}
				}
                // Rows whose key is among the model's outputs are marked active; setGridView reads
                // this flag on click.
                gridRow.setActive(task.getOutputs().contains(key));
			}
		}
        // currentGrid comes from setGridView; the step panels are then rebuilt from the model's
        // current items.
        this.currentGrid.reload();
        this.refreshAll();
    }
	
	public void setGrids(ArrayList<ContentPanel> grids) {
        this.grids = grids;
	}

	@Override
	public void handle(CellChange change) {
        this.refresh();
	}
	
	/**
	 * Hides the loading view as well, so fillGrids alone decides whether it shows again.
	 */
	protected void clearGrids() {
        if(this.grids!=null) {
            for (ContentPanel ltg : this.grids) {
                ltg.refresh();
            }
            this.grids.clear();
        }
        this.container.removeAllViews();
        setLoadingVisible(false);
	}
	
	public CellList getRows() {
		return this.rows;
	}
	
	protected void refreshAll() {
        fillGrids(task.getItems(), false);
    }

	/**
	 * Each document becomes one preview panel, and each entry a row numbered from 0 in document
	 * order, with the entry's inputs as its values.
	 */
	protected void fillGrids(ArrayList<MathDocument> items, boolean scroll) {
        this.clearGrids();
        if (items == null) {
			return;
		}
		
		ArrayList<ContentPanel> gridsList = new ArrayList<ContentPanel>();
		for(MathDocument item : items) {
            ContentPanel grid = new ContentPanel(this.context, item.getTitle(), RowStyle.Normal, ViewMode.Preview, ThemeColor.Red2);
            grid.getContentView().setShowIcon(false);
			gridsList.add(grid);
            CellList source = new CellList();
			int index = 0;
			for(MathEntry entry : item.getEntries()) {
                GridCell row = new GridCell(new String[]{Integer.toString(index)}, entry.getInputs(), index, false, CellState.None, entry.getPosition()>0, null, entry.getStyle(), null, null);
				source.add(row);
				index++;
			}
            grid.setSource(source);
            this.container.addView(grid);
		}
		// The model must implement Validatable or this cast throws; the loading view, which is the
		// graph panel in TaskView, appears only once the task is complete.
		if(((Validatable) task).isComplete()) {
            this.setLoadingVisible(true);
		}
        this.setGrids(gridsList);
		// refreshAll passes false, so scrolling to the bottom happens only for callers asking for
		// it, and only once a scroll view is attached.
		if(scroll && this.scrollView != null) {
			this.scrollView.fullScroll(ScrollView.FOCUS_DOWN);
		}
	}
	
	public void setGridView(final ContentPanel gridView) {
        currentGrid = gridView;
		// The click value is the row's data id, boxed as Integer, and is used both for the row
		// lookup and for the keyboard button.
		gridView.getContentView().setOnGridViewClickListener(new ValueListener() {
			@Override
			public void onValue(Object value) {
				if (SolutionPanel.this.selectedRow != null) {
                    SolutionPanel.this.selectedRow.setEditable(false);
				}
				GridCell row = SolutionPanel.this.rows.findByDataId((Integer)value);
                SolutionPanel.this.selectedRow = row;
                SolutionPanel.this.selectedRow.setEditable(true);
				// For active or input rows the keyboard button moves only when the key is an
				// input; for any other row it always moves.
				if (row.isActive() || task.getInputs().contains(value)) {
					if (SolutionPanel.this.typeSelector != null && task.getInputs().contains(value)) {
                        SolutionPanel.this.typeSelector.setSelectedButton((Integer)value);
					}
				}
				else {
					if (SolutionPanel.this.typeSelector != null) {
						SolutionPanel.this.typeSelector.setSelectedButton((Integer)value);
					}
				}
                SolutionPanel.this.currentGrid.reload();
			}		
		});
	}
	
	public void setScrollView(ScrollView scrollView) {
		this.scrollView = scrollView;
	}

	/**
	 * The model is cleared first so the keyboard's solution types and the refreshed rows both
	 * reflect the emptied state.
	 */
	public void reset() {
        this.task.clear();
        this.answers.clear();
        this.clearGrids();
        this.typeSelector.setSolutionTypes(task.getOutputs());
        this.refresh();
    }

	public void setLoadingView(View view) {
		this.loadingView = view;
	}
	
	public void setLoadingVisible(boolean visible) {
		// GONE also removes the view from layout, not just from sight.
		this.loadingView.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

    public void showExpression(String[] cexpr) {
        this.expressionView.presentWithAlign(cexpr, TextStyle.Big);
    }

	public void setExpressionView(ExpressionPresentationView exprView) {
		this.expressionView = exprView;
	}
	
	public void setTypeSelector(KeyboardView typeSelector) {
        this.typeSelector = typeSelector;
		// Choosing a keyboard button moves the editable row to the term with that key.
		typeSelector.setSelectionListener(new ButtonSelectListener() {
			@Override
			public void onButtonSelected(int value) {
                selectRow(value);
			}
	    });
        this.typeSelector.setInputListener(new TextInputListener() {
			@Override
			public void onTextEntered(String value) {
                // Step panels are removed up front; each branch below ends in refresh or reset,
                // which rebuilds them.
                SolutionPanel.this.clearGrids();
                ExpressionEditor answer;
				if (SolutionPanel.this.answers.containsKey(SolutionPanel.this.selected)) {
					answer = SolutionPanel.this.answers.get(SolutionPanel.this.selected);
				}
				else {
					answer = new ExpressionEditor();
				}
                // The token is inserted before the special cases are checked, so even "deleteAll"
                // reaches the editor before reset discards every answer.
                answer.insert(value);
				SolutionPanel.this.answers.put(SolutionPanel.this.selected, answer);
				String[] eAtoms = answer.getTokens();
				if (value == "deleteAll") {
                    SolutionPanel.this.reset();
					return;
				}
				else if (value == "delete" && answer.isPlaceholder()) {
                    answer.clear();
					SolutionPanel.this.answers.remove(selected);
				}

				// Parsing and evaluation run only on the branch where validate() returns false;
				// otherwise the rows are just redrawn.
				if (!answer.validate()) {
					ExpressionParser parser = new ExpressionParser(eAtoms);
                    SolutionPanel.this.task.resetSections();
					// A null log means success and clears the row's message; otherwise its text is
					// stored and refresh shows the row in Error state.
					ErrorLog log = SolutionPanel.this.task.evaluate(SolutionPanel.this.selected, parser.parse());
					if (log==null) {	
						answer.setMessage(null);
					}
					else {
						answer.setMessage(log.messagesText());
					}
                    SolutionPanel.this.refresh();
				}
				else {
                    SolutionPanel.this.refresh();
				}
                // Outputs can change after any keystroke, so the keyboard's solution types are
                // reset each time.
                SolutionPanel.this.typeSelector.setSolutionTypes(task.getOutputs());
			}
	    });
	}

    public void setContainer(ViewGroup container) {
        this.container = container;
    }
}

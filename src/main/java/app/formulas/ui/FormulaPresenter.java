/*
 * Couples a SpreadsheetModel to the task screen's parameter grid, keypad and three preview
 * sections. The constructor builds one GridCell per unevaluated term and makes the first one
 * editable. Keypad input is collected per selected term in an ExpressionEditor, parsed and passed
 * to the model's evaluate. handle, the listener callback registered on the model, reruns
 * updateRows, which copies formatted values and stored editor errors into the cells. Tapping a row
 * or a keypad type button moves the editable row, and tapping an active or input row shows that
 * term's Formula, InputData and Calculations sections.
 */
package app.formulas.ui;

import android.view.View;
import android.widget.ScrollView;

import NaN.ExpressionPresentation.ExpressionEditor;
import NaN.ExpressionPresentation.ExpressionMessageView;
import app.grid.CellList;
import app.grid.CellState;
import app.grid.GridCell;
import app.grid.ValueListener;
import app.keyboard.ButtonSelectListener;
import app.keyboard.KeyboardView;
import app.keyboard.TextInputListener;
import app.CellChange;
import app.ErrorLog;
import app.Handler2;
import app.SpreadsheetModel;
import app.TermTable;
import app.TextStyle;
import calc.expr.ExpressionParser;
import calc.expr.MathDocument;
import calc.expr.MathEntry;
import app.panel.ContentPanel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class FormulaPresenter implements Handler2 {

	private TermTable solverState;
	private CellList cellList;
	private SpreadsheetModel solver;
	private ContentPanel formulaGrid;
	private ContentPanel formulaView;
	private ContentPanel inputDataView;
	private ContentPanel calculationsView;
	private KeyboardView solutionSelector;
	private ScrollView scrollView;

	private ExpressionMessageView variableTypeListener;
	/**
	 * Per-term keypad editors keyed by term id. An entry survives type switches and holds the
	 * tokens and last evaluation message shown for that term.
	 */
	private HashMap<Integer, ExpressionEditor> errorsByType;
	private int selectedType;
	private boolean showInput;
	private boolean showFullResult = false;

	private GridCell selectedRow;


	public FormulaPresenter(SpreadsheetModel solver, Boolean showOutputLabels, boolean showInput, boolean rasizeVisible) {
		this.solver = solver;
		this.solver.setListener(this);
		this.cellList = new CellList();
		this.showInput = showInput;
		// rasizeVisible becomes the full-result flag passed to getFormattedCellValues in
		// updateRows.
		this.showFullResult = rasizeVisible;

		this.solverState = solver.getSettings();

		selectedType = 0;
		int index = 0;
		// Evaluated terms get no cell, and updateRows skips them too. index counts only added
		// cells, so the first unevaluated term starts as the selected, editable one.
		for(Integer type : solverState.termKeys()) {
			
			if (!this.solver.isEvaluated(type)) {
				String label = (this.solver.getLabel(type) != null) ? this.solver.getLabel(type) : "-";
				GridCell cell = new GridCell(
						this.solverState.termLabels(type), 
						new String [] {""}, 
						type, 
						solver.getOutputs().contains(type),
						null, 
						(!showOutputLabels) ? null : label
						);

				if (this.solverState.getTerm(type).getFormat() != null) {
					cell.setTextColor(this.solverState.getTerm(type).getFormat().getColor());
				}

				if (index == 0) {
					cell.setEditable(true);

					// With input hidden, the editable empty row shows a "|" marker instead of
					// blank text.
					if (!showInput) {
						cell.replaceRows(new String[] {"|"});
					}

					this.selectedRow = cell;
					this.selectedType = type;
				}
	
				index++;
				this.cellList.add(cell);
			}
		}

		errorsByType = new HashMap<Integer, ExpressionEditor>();
	}	

	/**
	 * Rebuilds each unevaluated term's cell from the model. A term without formatted values shows
	 * blank, or "|" on a selectable row when input is hidden. Any stored editor for the term
	 * overrides the preview tokens and may set the state and message. Needs formulaGrid bound and
	 * a cell for every unevaluated term.
	 */
	private void updateRows() {
		for(Integer type : solverState.termKeys()) {			
			GridCell row = cellList.findByDataId(type);
			ArrayList<String[]> rows = solver.getFormattedCellValues(type, showFullResult);

			if (!solver.isEvaluated(type)) {
				row.setPreviewValues(null);
				row.setErrorMessage(null);

				if (rows == null) {
				
					if (row.isSelectable() && !showInput) {	
						row.replaceRows(new String[]{"|"});
					}
					else {
						row.replaceRows(new String[]{""});
					}

					row.setState(CellState.None);
					// With no value yet, the state is None unless the stored editor carries a
					// message, which marks the row Error.
					if (errorsByType.containsKey(type)) {
						row.setPreviewValues(errorsByType.get(type).getTokens());

						if (errorsByType.get(type).getMessage() != null) {
							row.setState(CellState.Error);
							row.setErrorMessage(errorsByType.get(type).getMessage());
						}
					}
				}
				else {
					// The first formatted row is the default preview, replaced by the editor
					// tokens when an editor exists. With an editor, the state becomes Error or OK
					// depending on whether it has a message; without one, the previous state
					// stays.
					row.setRows(rows);
					row.setPreviewValues(rows.get(0));

					if (errorsByType.containsKey(type)) {
						row.setPreviewValues(errorsByType.get(type).getTokens());

						if (errorsByType.get(type).getMessage() != null) {
							row.setState(CellState.Error);
							row.setErrorMessage(errorsByType.get(type).getMessage());
						}
						else {
							row.setState(CellState.OK);
						}
					}

				}

				// Active means the term is currently among the model's outputs; the grid tap
				// handler uses this flag to decide whether to show sections.
				row.setActive(solver.getOutputs().contains(type));
			}
		}
		formulaGrid.reload();
	}
	
	/**
	 * Shows a section as a list of cells in grid, or refreshes and hides grid when the section is
	 * null or has no entries. Consecutive equal entries are shown once. With appendLastEntry, the
	 * last entry is bold if it is not skipped as a duplicate.
	 */
	private void fillSection(MathDocument section, ContentPanel grid, boolean appendLastEntry) {
		if (section != null) {
			ArrayList<MathEntry> entries = section.getEntries();
			if (entries == null || entries.isEmpty()) {
				grid.refresh();
				grid.setVisibility(View.GONE);
			}
			else {
				CellList rows = new CellList();
				MathEntry prev = null;

				ArrayList<MathEntry> sectionEntries = section.getEntries();
				// idx is the last list position, and index counts every entry including skipped
				// ones, so the bold check compares list positions. For example, with entries A, A,
				// B: A is added at 0, skipped at 1, and B at 2 equals idx and is bold.
				int idx = sectionEntries.size() - 1;
				int index = 0;
				for(MathEntry expr : sectionEntries) {
					if (expr.equals(prev) == false) {
                        GridCell cell = new GridCell(
                                new String[]{"-"},
                                expr.getInputs(),
                                1,
                                false,
                                null,
                                (expr.getPosition() > 0),
                                null,
                                (appendLastEntry && index == idx) ? TextStyle.NormalBold : expr.getStyle(),
                                null,
                                null
                        );
						rows.add(cell);
						prev = expr;
					}
					
					index++;
				}
	
				grid.setVisibility(View.VISIBLE);
				grid.setSource(rows);				
			}
		}
		else {
			grid.refresh();
			grid.setVisibility(View.GONE);			
		}
	}	
	
	/**
	 * Each model change redraws all rows.
	 */
	@Override
	public void handle(CellChange entry) {
		updateRows();
	}

	/**
	 * Any of the three section panels may still be unbound, hence the null checks.
	 */
	protected void hideSections() {
        if (calculationsView != null) {
			calculationsView.refresh();
			calculationsView.setVisibility(View.GONE);
		}
		if (formulaView != null) {
			formulaView.refresh();
			formulaView.setVisibility(View.GONE);
		}
		if (inputDataView != null) {
			inputDataView.refresh();
			inputDataView.setVisibility(View.GONE);
		}
	}

	/**
	 * Clears model values and every keypad editor, hides the sections and resets the keypad's
	 * output buttons before redrawing rows. Needs a bound solution selector.
	 */
	public void resetSolver() {		
		solver.clear();
		errorsByType.clear();
		
		hideSections();
		solutionSelector.setSolutionTypes(solver.getOutputs());
		
		updateRows();
	}

	public CellList getRows() {
		return cellList;
	}
	
	/**
	 * A null map hides all three sections. Otherwise each section is filled from the entry keyed
	 * by its SectionType ordinal, and a missing entry hides that panel. Only Calculations gets its
	 * last entry in bold.
	 */
	protected void showSections(LinkedHashMap<Integer, MathDocument> sections, boolean showSection) {
		if (sections == null) {
			hideSections();
			return;
		}
		
		MathDocument exprSec = sections.get(SpreadsheetModel.SectionType.Formula.ordinal());
		fillSection(exprSec, formulaView, false);

		exprSec = sections.get(SpreadsheetModel.SectionType.InputData.ordinal());
		fillSection(exprSec, inputDataView, false);

		exprSec = sections.get(SpreadsheetModel.SectionType.Calculations.ordinal());
		fillSection(exprSec, calculationsView, true);
		
		// When showSection is set and a scroll view is bound, scrolls to the bottom so the filled
		// sections come into view.
		if (showSection && scrollView != null) {
			scrollView.fullScroll(View.FOCUS_DOWN);
		}
	}	

	/**
	 * Grid taps move the editable row to the tapped term and redraw. Sections open only for active
	 * rows or model inputs.
	 */
	public void setFormulaGrid(ContentPanel panel) {
		formulaGrid = panel;
		formulaGrid.getContentView().setOnGridViewClickListener(new ValueListener() {

			@Override
			public void onValue(final Object selectedValue) {
				if (selectedRow != null) {
					selectedRow.setEditable(false);
				}

				// While the model has outputs but no inputs, the keypad output buttons are
				// refreshed.
				if(solver.getOutputs().size() > 0 && solver.getInputs().size() == 0) {
					solutionSelector.setSolutionTypes(solver.getOutputs());
				}								

				// The tapped value is the cell's data id, a term key, and it must match a cell in
				// cellList.
				selectedRow = cellList.findByDataId((Integer)selectedValue);
				selectedRow.setEditable(true);

				if (selectedRow.isActive() || solver.getInputs().contains(selectedValue)) {
					LinkedHashMap<Integer, MathDocument> sections = solver.getSections((Integer)selectedValue);
					// Input terms show their sections without scrolling; active non-input terms
					// also scroll to the bottom.
					showSections(sections, !solver.getInputs().contains(selectedValue));
					if (solutionSelector != null) {
						solutionSelector.setSelectedButton((Integer)selectedValue);
					}
				}
				else {
					if (solutionSelector != null) {
						solutionSelector.setSelectedButton((Integer)selectedValue);
					}			
				}
				updateRows();
			}			
		});		
	}
	
	public void setScrollView(ScrollView scrollView) {
		this.scrollView = scrollView;
	}
	
	public void setFormulaView(ContentPanel panel) {
		formulaView = panel;
	}
	
	public void setInputDataView(ContentPanel panel) {
		inputDataView = panel;
	}

	/**
	 * Type buttons change selectedType and the editable row. Text input edits the editor stored
	 * for selectedType and may re-evaluate the model.
	 */
	public void bindSolutionSelector(KeyboardView solutionSelector) {
		this.solutionSelector = solutionSelector;

		this.solutionSelector.setSelectionListener(new ButtonSelectListener() {
			@Override
			public void onButtonSelected(int selection) {			
				// The message view is optional. When set, it mirrors the selected term's stored
				// tokens and message, or "-" with no message.
				if (variableTypeListener != null) {
					variableTypeListener.setSelectedVariableType(selection);
				}				
				
				selectedType = selection;
				if (variableTypeListener != null) {
					if (errorsByType.containsKey(selectedType)) {
						variableTypeListener.setExpression(errorsByType.get(selectedType).getTokens());
						variableTypeListener.setErrorMessage(errorsByType.get(selectedType).getMessage());				
					}
					else {
						variableTypeListener.setExpression(new String[]{"-"});
						variableTypeListener.setErrorMessage(null);
					}			
				}

				if (selectedRow != null) {
					selectedRow.setEditable(false);
				}

				// selection must name a term that has a cell in cellList.
				selectedRow = cellList.findByDataId(selection);
				selectedRow.setEditable(true);
				updateRows();
            }			
		});

		this.solutionSelector.setInputListener(new TextInputListener() {
			@Override
			public void onTextEntered(String input) {
				hideSections();
				ExpressionEditor editor;
				// Reuses the term's editor so keystrokes accumulate. The editor is stored before
				// the special inputs are checked.
				if (errorsByType.containsKey(selectedType)) {
					editor = errorsByType.get(selectedType);
				}
				else {
					editor = new ExpressionEditor();
				}

				editor.insert(input);				
				errorsByType.put(selectedType, editor);

				String [] tokens = editor.getTokens();
				// deleteAll discards every editor and model value and returns before any
				// evaluation.
				if (input == "deleteAll") {
					resetSolver();
					return;
				}
				else if (input == "delete") {
						// A delete that leaves the editor a placeholder drops its stored editor,
						// so the row shows model values again.
						if (editor.isPlaceholder()) {
							editor.clear();
							errorsByType.remove(selectedType);
						}
				}
				
				// Evaluation runs only when validate returns false. Sections are reset first, and
				// the returned ErrorLog's text becomes the editor message; a null log leaves it
				// null. updateRows then shows that message.
				if (!editor.validate()) {
					ExpressionParser parser = new ExpressionParser(tokens);
					solver.resetSections();

					ErrorLog result = solver.evaluate(selectedType, parser.parse());
					if (result == null) {
						editor.setMessage(null);
					}
					else {
						editor.setMessage(result.messagesText());
					}
					updateRows();
				}
				else {
					updateRows();
				}
				// Refreshes the keypad buttons after every non-reset input so they match the
				// model's current outputs.
				solutionSelector.setSolutionTypes(solver.getOutputs());
			}
		});
	}
	
	public void setCalculationsView(ContentPanel panel) {
		calculationsView = panel;
	}
}

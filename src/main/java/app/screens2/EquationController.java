/*
 * Drives an editable grid of terms backed by a SpreadsheetModel. The constructor makes one
 * GridCell for each term the solver has not evaluated, and the first such cell becomes the
 * selected, editable row. Keyboard text goes into an ExpressionEditor for the selected term, kept
 * in expressionsById. Its tokens are parsed and passed to the solver's evaluate. The solver's
 * change callback and both selection listeners end in refreshRows, which rewrites every row from
 * solver values or the pending expression. Tapping an active or input row fills the formula, input
 * data and calculation panels. setGridView must run before any refresh, because refreshRows
 * reloads mainGrid, and reset uses the keyboard view.
 */
package app.screens2;

import android.view.View;
import android.widget.ScrollView;

import app.CellChange;
import app.ErrorLog;
import app.Handler2;
import app.SpreadsheetModel;
import app.TermTable;
import app.TextStyle;
import calc.expr.ExpressionParser;
import calc.expr.MathDocument;
import calc.expr.MathEntry;
import app.grid.CellList;
import app.grid.CellState;
import app.grid.GridCell;
import app.grid.ValueListener;
import app.keyboard.ButtonSelectListener;
import app.keyboard.KeyboardView;
import app.keyboard.TextInputListener;
import app.panel.ContentPanel;
import NaN.ExpressionPresentation.ExpressionEditor;
import NaN.ExpressionPresentation.ExpressionMessageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class EquationController implements Handler2 {
	
	private SpreadsheetModel solver;
	private CellList rows;
	private TermTable solutionInfo;

	/**
	 * When true, an empty editable row gets "" instead of the "|" placeholder.
	 */
	private boolean restricted;
	private GridCell selectedRow;
	/**
	 * Term id that keyboard input edits. It is set by the constructor and by selector buttons, but
	 * not by grid taps.
	 */
	private int selectedId;
	private ScrollView scrollView;
	
	/**
	 * One editor per term id. An entry appears on the first key press for that term and is removed
	 * by a delete on a placeholder or by reset.
	 */
	private HashMap<Integer,ExpressionEditor> expressionsById;
	private ExpressionMessageView expressionView;
	private KeyboardView solutionTypeSelector;
	
	private ContentPanel formulaView, inputDataView;
	private ContentPanel calculationsView;
	private ContentPanel mainGrid;
	
	public EquationController(SpreadsheetModel solver, Boolean infoMode, Boolean restricted) {
		super();
		
		this.solver = solver;
		solver.setListener(this);
		
		rows = new CellList();
		this.restricted = restricted;
		this.solutionInfo = solver.getSettings();
		
		selectedId = 0;
		int i = 0;
				
		// Rows follow the TermTable's key order, and evaluated terms get no row at all.
		for (Integer id : solutionInfo.termKeys()) {
			if (!solver.isEvaluated(id)) {
				String label = solver.getLabel(id) != null ? solver.getLabel(id) : "-";
				GridCell row = new GridCell(
						solutionInfo.termLabels(id),	
						new String[] {""}, 		
						id,							
						solver.getOutputs().contains(id),																	
						null,																	
						!infoMode ? null : label				
				);
				
				if (solutionInfo.getTerm(id).getFormat() != null) {
					row.setTextColor(solutionInfo.getTerm(id).getFormat().getColor());
				}
				
				// i counts only the rows added, so the first unevaluated term becomes the selected
				// row.
				if (i == 0) {
					row.setEditable(true);
					if (!restricted) row.replaceRows(new String[] {"|"});
					
					selectedRow = row;
					selectedId = id;
				}
				i++;
				rows.add(row);
			}
		}
		
		expressionsById = new HashMap<Integer,ExpressionEditor>();
	}
	
	private void refreshRows() {
		// Rebuilds each row's display state from scratch on every call, so nothing from the
		// previous pass survives.
		for (Integer id : solutionInfo.termKeys()) {
			GridCell row = rows.findByDataId(id);
			
			ArrayList<String[]> tokens = solver.getCellValues(id);
			
			// Terms the solver has evaluated are left untouched.
			if (!solver.isEvaluated(id)) {
				// Preview and error are cleared first, so a message from an earlier edit
				// disappears once the editor no longer has one.
				row.setPreviewValues(null);
				row.setErrorMessage(null);
				// With no solver value, the row shows its placeholder plus any pending expression
				// as the preview. Its state becomes Error only if that editor holds a message.
				if (tokens == null) {
					if (row.isSelectable() && !restricted) row.replaceRows(new String[] {"|"});
					else row.replaceRows(new String[] {""});
										
					row.setState(CellState.None);
					if (expressionsById.containsKey(id)) {
						row.setPreviewValues(expressionsById.get(id).getTokens());
						if (expressionsById.get(id).getMessage() != null) {
							row.setState(CellState.Error);
							row.setErrorMessage(expressionsById.get(id).getMessage());
						}
					}
				} else {
					// With solver values, the first token row is the preview unless an editor
					// overrides it. State is set to OK or Error only when an editor exists;
					// otherwise the previous state stays.
					row.setRows(tokens);
					row.setPreviewValues(tokens.get(0));
					if (expressionsById.containsKey(id)) {
						row.setPreviewValues(expressionsById.get(id).getTokens());
						
						if (expressionsById.get(id).getMessage() != null) {
							row.setState(CellState.Error);
							row.setErrorMessage(expressionsById.get(id).getMessage());
						} else {
							row.setState(CellState.OK);
						}
					}
				}
				// Output terms are marked active.
				row.setActive(solver.getOutputs().contains(id));
			}
		}
		
		mainGrid.reload();
	}
		
	/**
	 * Turns a document's entries into preview rows for one panel, or refreshes and hides the panel
	 * when the document is null or has no entries.
	 */
	private void populateSection(MathDocument document, ContentPanel view, boolean highlightLast) {
		boolean visible = true;
		
		if (document == null || document.getEntries() == null || document.getEntries().isEmpty()) {
			visible = false;
		} else {
			MathEntry lastRow = null;
			
			CellList docRows = new CellList();
			ArrayList<MathEntry> entries = document.getEntries();
			int lastIndex = entries.size() - 1;
			int i = 0;
			
			for (MathEntry entry : entries) {
				// consecutive equal entries are shown only once
				if (!entry.equals(lastRow)) {
					// Each row gets label "-" and data id 1. With highlightLast set, only the
					// entry at the final index is bold. For entries A, A, B, the rows are A and B,
					// and B is bold because i also counts the skipped duplicate, making index 2
					// equal lastIndex. For A, B, B, the last entry is skipped, so no row is bold.
					GridCell row = new GridCell(
							new String[] {"-"}, 
							entry.getInputs(), 
							1, 
							false, 
							null,  
							entry.getPosition() > 0, 
							null, 
							highlightLast && i == lastIndex ? TextStyle.NormalBold : entry.getStyle(), 
							null,
							null	
					);
					docRows.add(row);
					
					lastRow = entry;
				}
				
				i++;
			}
			
			view.setVisibility(ContentPanel.VISIBLE);
			view.setSource(docRows);
		}
		
		if (!visible) {
			view.refresh();
			view.setVisibility(ContentPanel.GONE);
		}
	}

	
	/**
	 * Redraws every row on any solver change, whatever the change contains.
	 */
	@Override
	public void handle(CellChange change) {
		refreshRows();
	}
	
	/**
	 * Each panel may never have been set, so each one is checked before it is refreshed and
	 * hidden.
	 */
	protected void hideAllSections() {
		if (calculationsView != null) {
			calculationsView.refresh();
			calculationsView.setVisibility(ContentPanel.GONE);
		}
		if (formulaView != null) {
			formulaView.refresh();
			formulaView.setVisibility(ContentPanel.GONE);
		}
		if (inputDataView != null) {
			inputDataView.refresh();
			inputDataView.setVisibility(ContentPanel.GONE);
		}
	}
	
	/**
	 * The solver is cleared first so the selector gets the cleared outputs. refreshRows runs last
	 * so rows return to their placeholders. The keyboard view must already be set.
	 */
	public void reset() {
		solver.clear();
		
		expressionsById.clear();
		
		hideAllSections();
		solutionTypeSelector.setSolutionTypes(solver.getOutputs());
		
		refreshRows();
	}
	
	public CellList getRows() { return rows; }
	
	/**
	 * Sections are looked up by SectionType ordinal, and a missing key hides that panel. Only the
	 * calculations panel ever bolds its last row; highlightLast here decides only whether the
	 * scroll view jumps to the bottom.
	 */
	protected void updateSections(LinkedHashMap<Integer, MathDocument> sections, boolean highlightLast) {
		if (sections == null) {
			hideAllSections();
			return;
		}

		populateSection(sections.get(SpreadsheetModel.SectionType.Formula.ordinal()), formulaView, false);
		populateSection(sections.get(SpreadsheetModel.SectionType.InputData.ordinal()), inputDataView, false);
		populateSection(sections.get(SpreadsheetModel.SectionType.Calculations.ordinal()), calculationsView, true);
			
		if (highlightLast && scrollView != null) scrollView.fullScroll(View.FOCUS_DOWN);
	}
	
	public void setGridView(ContentPanel grid) {
		this.mainGrid = grid;
		// The clicked value is the term id of the tapped row.
		this.mainGrid.getContentView().setOnGridViewClickListener(new ValueListener() {
			@Override
			public void onValue(Object value) {
				// Only one row stays editable: the old one is switched off before the new one is
				// switched on.
				if (selectedRow != null)selectedRow.setEditable(false);
				
				if (solver.getOutputs().size() > 0 && solver.getInputs().size() == 0) solutionTypeSelector.setSolutionTypes(solver.getOutputs());
				selectedRow = rows.findByDataId((Integer)value);
				selectedRow.setEditable(true);
				
				// A row that is neither active nor an input only moves the selector button.
				// Otherwise its sections are shown, highlighted and scrolled only when the term is
				// not an input. selectedId stays unchanged on this path.
				if (!selectedRow.isActive() && !solver.getInputs().contains(value)) {
					if (solutionTypeSelector != null) solutionTypeSelector.setSelectedButton((int)value);
				} else {
					LinkedHashMap<Integer, MathDocument> sections = solver.getSections((Integer)value);
					updateSections(sections, !solver.getInputs().contains(value));
					
					if (solutionTypeSelector != null) solutionTypeSelector.setSelectedButton((int)value);
				}
				
				refreshRows();
			}
		});
	}
	
	public void setScrollView(ScrollView sv) {
		this.scrollView = sv;
	}
	
	public void setFormulaView(ContentPanel contentGroup) {
		this.formulaView = contentGroup;
	}
	
	public void setInputDataView(ContentPanel contentGroup) {
		this.inputDataView = contentGroup;
	}
	
	public void setSolutionTypeSelector(KeyboardView typeSelector) {
		this.solutionTypeSelector = typeSelector;
		this.solutionTypeSelector.setSelectionListener(new ButtonSelectListener() {
			@Override
			public void onButtonSelected(int index) {
				// The button index is used directly as the term id.
				if (expressionView != null) expressionView.setSelectedVariableType(index);
				
				selectedId = index;
				if (expressionView != null) {
					// Shows the stored tokens and message for the term, or "-" with no message
					// when the term has no editor yet.
					if (expressionsById.containsKey(selectedId)) {
						expressionView.setExpression(expressionsById.get(selectedId).getTokens());
						expressionView.setErrorMessage(expressionsById.get(selectedId).getMessage());
					} else {
						expressionView.setExpression(new String[] {"-"});
						expressionView.setErrorMessage(null);
					}
				}
				
				if (selectedRow != null) selectedRow.setEditable(false);
				selectedRow = rows.findByDataId(selectedId);
				selectedRow.setEditable(true);
				
				refreshRows();
			}
		});
		
		this.solutionTypeSelector.setInputListener(new TextInputListener() {
			@Override
			public void onTextEntered(String buttonData) {
				// Any key press hides the derived panels before the expression changes.
				hideAllSections();
				
				// The key is inserted and the editor stored before the special keys are checked,
				// so "deleteAll" and "delete" also pass through insert.
				ExpressionEditor editorExpr = expressionsById.containsKey(selectedId)
						? expressionsById.get(selectedId) : new ExpressionEditor();
				editorExpr.insert(buttonData);
				expressionsById.put(selectedId, editorExpr);
				
				String[] expressionTokens = editorExpr.getTokens();

				// Clears the solver and every editor, including the one just stored.
				if (buttonData == "deleteAll") {
					reset();
					return;
				}
				
				// Deleting while the editor is only a placeholder drops the editor, so the row
				// shows no pending expression.
				if (buttonData == "delete") {
					if (editorExpr.isPlaceholder()) {
						editorExpr.clear();
						expressionsById.remove(selectedId);
					}
				}
				
				// Tokens are parsed and evaluated only when validate() returns false; otherwise
				// the rows are only redrawn. resetSections runs before evaluate.
				if (!editorExpr.validate()) {
					ExpressionParser parser = new ExpressionParser(expressionTokens);
					solver.resetSections();
					
					ErrorLog errLog = solver.evaluate(selectedId, parser.parse());
					// A null ErrorLog clears the editor's message; otherwise the log's text is
					// stored and later shown as the row's error.
					if (errLog == null) editorExpr.setMessage(null);
					else editorExpr.setMessage(errLog.messagesText());
					
					refreshRows();
				} else {
					refreshRows();
				}
				
				// Evaluation can change the solver's outputs, so the selector is refreshed after
				// every key press.
				solutionTypeSelector.setSolutionTypes(solver.getOutputs());
			}
		});
	}
	
	public void setCalculationsView(ContentPanel calculations) {
		this.calculationsView = calculations;
	}

}

/*
 * Drives the interactive part of the solving screen: it holds the coefficient cells of the chosen
 * equation, the equation list, and one typed expression per coefficient key. Keyboard text flows
 * through the input listener into an ExpressionEditor for selectedKey, is parsed and evaluated in
 * the solver, and then refreshMethodList and refreshSteps redraw both panels, with refreshResult
 * re-rendering the solution. MethodsPanel injects the views through setters, and the refresh
 * methods dereference expressionView, methodSelector, resultView and warningContainer, so those
 * must be set first. As the solver's Handler2 it also refreshes on every cell change.
 */
package app.equations;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import NaN.ExpressionPresentation.ExpressionEditor;
import app.CellChange;
import app.Handler2;
import app.ErrorLog;
import app.SpreadsheetModel;
import app.TermTable;
import app.equation.EquationSolver2;
import app.grid.CellList;
import app.grid.CellState;
import app.grid.GridCell;
import app.grid.ValueListener;
import app.keyboard.ButtonSelectListener;
import app.keyboard.KeyboardView;
import app.keyboard.TextInputListener;
import app.panel.ContentPanel;
import calc.expr.ExpressionParser;
import calc.expr.MathEntry;
import calc.expr.Numeric;

import java.util.ArrayList;
import java.util.HashMap;

public class SolutionController implements Handler2 {
	
	/**
	 * Cells for the coefficients of the selected equation that the solver hasn't evaluated;
	 * cleared and rebuilt when another equation is chosen.
	 */
	private CellList steps;
	private CellList methodItems;
	private SpreadsheetModel solver;
	private KeyboardView keyboard;
	/**
	 * Solver key that receives keyboard input; it is also the key used in answers.
	 */
	private int selectedKey;
	/**
	 * 1-based number of the equation whose coefficients are shown; starts at 1 to match the
	 * buildSteps(1) call in the constructor.
	 */
	private int selectedIndex = 1;
	private GridCell selectedStep;
	private GridCell selectedMethod;
	private boolean singleMode;
	/**
	 * One editor per coefficient key holding what the user typed; an entry is dropped after a
	 * delete that leaves only a placeholder, and all are cleared on reset.
	 */
	private HashMap<Integer, ExpressionEditor> answers; 
	private ContentPanel resultView;
	private ContentPanel expressionView;
	private ContentPanel methodSelector;
	private EquationSolver2 polynomialSolver;
	private ViewGroup warningContainer;
	private ScrollView scrollView;
	private TermTable inputs;
	private boolean compact;
	
	@SuppressLint("UseSparseArrays")
	public SolutionController(SpreadsheetModel solver, int context,
	
	
			Context ctx, 
			  Boolean smallScreen) {
		// context == 1 is info mode; in it each coefficient cell also carries the solver label for
		// its key.
		this.singleMode = context == 1;
		this.solver = solver;
		// The cast requires the solver to be an EquationSolver2; any other SpreadsheetModel throws
		// ClassCastException here.
		this.polynomialSolver = (EquationSolver2)solver;
		this.solver.setListener(this);
		steps = new CellList();
		// compact comes from the fourth argument and replaces the '|' placeholder in empty
		// selectable cells with an empty row.
		compact = smallScreen;
		inputs = this.solver.getSettings();
		
		selectedKey = 0;
		answers = new HashMap<Integer, ExpressionEditor>();
		buildSteps(1);
		buildMethodList();
	}
	
	/**
	 * Appends one cell per coefficient of equation index that the solver hasn't evaluated, and the
	 * first such cell becomes editable and selected. Example: for keys 3, 4 and 5 with key 3
	 * evaluated, cells 4 and 5 are added and selectedKey becomes 4. It only appends, so callers
	 * clear steps before rebuilding.
	 */
	private void buildSteps(int index) {
		int pos = 0;
		ArrayList<Integer> keys = polynomialSolver.getCoefficientIds(index);
		for (int key: keys) {
			if (solver.isEvaluated(key)) {
				continue;
			}
			
			// A missing label falls back to a single space.
			String name = solver.getLabel(key) != null? solver.getLabel(key): " ";
			GridCell cell = new GridCell(inputs.termLabels(key), 
					new String[]{" "}, key, false, null, singleMode ? name: null);
			if (inputs.getTerm(key).getFormat() != null) {
				cell.setTextColor(inputs.getTerm(key).getFormat().getColor());
			}
			// pos counts only the cells actually added, so evaluated keys never become the initial
			// selection.
			if (pos == 0) {
				cell.setEditable(true);
				if (!compact)
					cell.replaceRows(new String[]{"|"});
				
				selectedStep = cell; 
				selectedKey = key;
			}
			pos++;
			
			steps.add(cell);
		}
	}
	
	private void buildMethodList() {
		// Three equations for a three-unknown system, otherwise two; the ids are 1-based and match
		// the getEquationText indexes.
		int count = polynomialSolver.isThreeUnknowns() ? 3: 2;
		methodItems = new CellList();
		for (int i= 1; i <= count; i++) {
			GridCell cell = new GridCell(
					new String[]{ Integer.toString(i) }, 
				polynomialSolver.getEquationText(i), i, false, null, null);
			
			// The first equation starts selected, matching selectedIndex = 1.
			if (i == 1) {
				cell.setEditable(true);
				selectedMethod = cell;
			}
			methodItems.add(cell);
		}
	}
	
	/**
	 * Moves the editable mark to keyId's cell; the lookup must succeed, because its result is
	 * dereferenced right away.
	 */
	private void selectStep(int keyId){
    	selectedKey = keyId;
    	if (selectedStep != null) {
    		selectedStep.setEditable(false);
    	}
    	
    	selectedStep = steps.findByDataId(keyId);
    	selectedStep.setEditable(true);
    	refreshSteps();
	}
	
	/**
	 * Redraws each cell of the current equation. A typed answer shows the solver content (or a
	 * placeholder) plus the editor tokens as a preview, and the stored message sets Error or OK.
	 * An untyped key shows the solver content, the value strings or a placeholder. Evaluated keys
	 * are skipped. It ends by reloading the panel and re-rendering the result.
	 */
	private void refreshSteps() {
		
		ArrayList<Integer> keys = polynomialSolver.getCoefficientIds(selectedIndex);
		for (Integer key: keys) {
			GridCell cell = steps.findByDataId(key);
			// Keys the solver had evaluated when steps were built have no cell.
			if (cell == null) {
				continue;
			}
			// Preview and error are cleared first so that values from earlier input don't linger.
			cell.setPreviewValues(null);
			cell.setErrorMessage(null);
			
			Numeric n = solver.getCellContent(key);
			
			if (!solver.isEvaluated(key)) {
				if (answers.containsKey(key)) {
					if (n != null) {
						cell.replaceRows(solver.getCellContent(key).toStrings());
					} else {
						// '|' marks an empty selectable cell when space allows; compact or
						// non-selectable cells get an empty row.
						if (cell.isSelectable() && !compact) {
							cell.replaceRows(new String[]{"|"});
						} else {
							cell.replaceRows(new String[]{""});
						}
					}
					cell.setPreviewValues(answers.get(key).getTokens());
					
					if (answers.get(key).getMessage() != null) {
						cell.setState(CellState.Error);
						cell.setErrorMessage(answers.get(key).getMessage());
					} else {
						cell.setState(CellState.OK);
					}
				} else {
					if (n == null) {
						if (solver.getValueStrings(key) != null) {
							cell.replaceRows(solver.getValueStrings(key));
						} else {
							if (cell.isSelectable() && !compact) {
								cell.replaceRows(new String[]{"|"});
							} else {
								cell.replaceRows(new String[]{""});
							}
						}
						cell.setState(CellState.None);
					} else {
						cell.replaceRows(solver.getCellContent(key).toStrings());
					}
				}
				// A cell is active when the solver lists its key among the outputs.
				cell.setActive(solver.getOutputs().contains(key));
			}
		}
		
		expressionView.reload();
		refreshResult();
	}
	
	/**
	 * Re-reads each equation's text and marks it OK or Error depending on whether the solver has
	 * that equation.
	 */
	private void refreshMethodList() {
		int count = polynomialSolver.isThreeUnknowns() ? 3 : 2;
		for (int i= 1; i <= count; i++) {
			GridCell cell = methodItems.findByDataId(i);
			cell.replaceRows(polynomialSolver.getEquationText(i));
			cell.setState(polynomialSolver.hasEquation(i)? CellState.OK: CellState.Error);
		}
		methodSelector.reload();
	}
	
	/**
	 * Clears the solver and every typed answer, then redraws; keyboard must already be set, since
	 * the solution types are pushed to it last.
	 */
	public void reset() {
		solver.clear();
		answers.clear();
		
		refreshMethodList();
		refreshSteps();
		keyboard.setSolutionTypes(solver.getOutputs());
	}
	
	public ArrayList<Integer> getSolutionIds() {
		return polynomialSolver.getMethodIds();
	}

	/**
	 * @return the methodItems
	 */
	public CellList getMethodItems() {
		return methodItems;
	}
	
	public String getMethodName(int methodId) {
		return polynomialSolver.getMethodName(methodId);
	}

	/**
	 * @param keyboard the keyboard to set
	 */
	public void setKeyboard(KeyboardView keyboard) {
		this.keyboard = keyboard;
		
    	this.keyboard.setSelectionListener(new ButtonSelectListener() {

			@Override
			public void onButtonSelected(int val) {
				// A keyboard button selects the coefficient with that key.
				selectStep(val);
			}
    	});
    	this.keyboard.setInputListener(new TextInputListener() {

			@Override
			public void onTextEntered(String text) {
				hideResult();
				ExpressionEditor input;
				
				// Reuses the existing editor for the selected key, so keystrokes accumulate into
				// one expression.
				if (answers.containsKey(selectedKey)) {
					input = answers.get(selectedKey);
				} else {
					input = new ExpressionEditor();
				}
				input.insert(text);
				// Stored before the delete checks so that the map holds the editor being edited.
				answers.put(selectedKey, input);
				String tokens[] = input.getTokens();
				
				// deleteAll wipes everything through reset and skips the steps below; delete
				// removes the entry once only a placeholder remains.
				if (text == "deleteAll") {
					reset();
					return;
				} else if (text == "delete") {
					if (input.isPlaceholder()) {
						input.clear();
						answers.remove(selectedKey);
					}
				}
				
				// When validate() returns false, the tokens are parsed and evaluated with the
				// solver's sections reset first; a null ErrorLog clears the stored message,
				// otherwise its text is kept for refreshSteps to show.
				if (!input.validate()) {
					ExpressionParser parser = new ExpressionParser(tokens);
					solver.resetSections();
					ErrorLog result = solver.evaluate(selectedKey, parser.parse());

					if (result == null) {
						input.setMessage(null);
					} else {
						input.setMessage(result.messagesText());
					}
					refreshMethodList();
					refreshSteps();
				} else {
					refreshMethodList();
					refreshSteps();
				}

				// After every keystroke the keyboard learns which keys are now solver outputs.
				SolutionController.this.keyboard.setSolutionTypes(solver.getOutputs());
			}

    	});
	}
	
	/**
	 * @param panel the resultView to set
	 */
	public void setResultView(ContentPanel panel) {
		this.resultView = panel;
	}
	
	/**
	 * @param v the container where the result appears to set
	 */
	public void setContainer(ViewGroup v) {
		this.warningContainer = v;
	}
	
	@Override
	public void handle(CellChange change) {
		// Any change reported by the solver redraws the coefficient cells and the result.
		refreshSteps();
	}

	protected void hideResult() {
		// Hiding the container hides the solve panel and method buttons together, since they all
		// sit in it.
		this.warningContainer.setVisibility(View.GONE);
		resultView.refresh();
	}

	/**
	 * @return the steps
	 */
	public CellList getSteps() {
		return steps;
	}

	protected void refreshResult() {
		showResult(false);
	}

	/**
	 * Always hides first; when the solver is valid, it shows the container again and replaces the
	 * result panel's source with one cell built from the solution entry. It scrolls to the bottom
	 * only when asked to and when a scroll view is set; refreshResult never asks.
	 */
	protected void showResult(boolean scroll) {
				hideResult();
		if (polynomialSolver.isValid()) {
			if (warningContainer.getVisibility() == View.GONE) {
				this.warningContainer.setVisibility(View.VISIBLE);
			}
			
			CellList model = new CellList();

			MathEntry result = polynomialSolver.getSolutionResult();
			
			// 1500 is used as both the label and the data id of the single result cell.
			GridCell target = new GridCell(
					new String[] {Integer.toString(1500)},
					result.getInputs(),
					1500,
					false,
					CellState.None, result.getPosition() > 0,
					null, result.getStyle(), null, null);

			model.add(target);
			
			resultView.setSource(model);
		}
		if (scroll && scrollView != null)
			scrollView.fullScroll(ScrollView.FOCUS_DOWN);
	}
    
	/**
	 * Handles taps on a coefficient cell: it moves the editable mark and syncs the keyboard button
	 * when the cell is inactive or its key is a solver input. selectedKey is not changed here.
	 */
	private class actionSelectStepListener implements ValueListener {
		@Override
		public void onValue(Object value) {
			if (selectedStep != null) {
				selectedStep.setEditable(false);
			}
			selectedStep = steps.findByDataId((Integer)value);
			selectedStep.setEditable(true);
			
			if (!selectedStep.isActive() && !solver.getInputs().contains(value)) {
		    	if (keyboard != null) {
		    		keyboard.setSelectedButton((Integer)value);
		    	}
			} else if (keyboard != null && solver.getInputs().contains(value)) {
				keyboard.setSelectedButton((Integer)value);
			}
			expressionView.reload();
	    }
	}
	public void setExpressionView(ContentPanel panel) {
		this.expressionView = panel;
		expressionView.getContentView().setOnGridViewClickListener(new actionSelectStepListener());
	}
	
	private class actionSelectMethodListener implements ValueListener {
		@Override
		public void onValue(Object value) {
			// A tap on the equation that is already selected, compared by variable index, does
			// nothing.
			if (selectedMethod!=null && methodItems.findByDataId((Integer)value).getVariableIndex() == selectedMethod.getVariableIndex()) return;
			if (selectedMethod != null) {
				selectedMethod.setEditable(false);
			}
			selectedMethod = methodItems.findByDataId((Integer)value);
			selectedMethod.setEditable(true);
			methodSelector.reload();
			expressionView.refresh();
			
			// Rebuilds the coefficient cells for the newly chosen equation and selects its first
			// coefficient that has a cell.
			steps.clear();
			selectedIndex = (Integer)value;
			// buildSteps moves selectedKey to the new equation's first cell when there is one, so
			// the check below then finds it; with no cells, the old key stays and the lookup finds
			// nothing.
			buildSteps(selectedIndex);
			if (steps.findByDataId(selectedKey) != null) {
				selectStep(selectedKey);
			}
			refreshSteps();
	    }
	}
	public void setMethodView(ContentPanel panel) {
		this.methodSelector = panel;
		methodSelector.getContentView().setOnGridViewClickListener(new actionSelectMethodListener());
	}

	public void setScrollView(ScrollView scrollView) {
		this.scrollView = scrollView;
	}

}

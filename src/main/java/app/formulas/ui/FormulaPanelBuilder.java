/*
 * Turns the section list of a sequence model into one colour-coded preview ContentPanel per
 * section, each holding a CellList with one GridCell per entry. The panels are built lazily on the
 * first getExpressionButtons call and cached. They are also handed to a GridState, which already
 * holds the scroll view bound before them.
 */
package app.formulas.ui;

import android.content.Context;
import android.view.View;
import android.widget.ScrollView;

import app.grid.CellList;
import app.grid.CellState;
import app.grid.GridCell;
import app.SpreadsheetModel;
import app.ThemeColor;
import calc.expr.MathDocument;
import calc.expr.MathEntry;
import app.panel.ContentPanel;
import app.panel.ViewMode;
import app.ui.RowStyle;

import java.util.ArrayList;

public class FormulaPanelBuilder {

	private Context context;
	private ArrayList<ContentPanel> expressionButtons;
	private View view;
	/**
	 * Section colours cycle over these eleven presets in order, so the twelfth section reuses the
	 * first colour.
	 */
	private ArrayList<ThemeColor> presetTypes;
	private SpreadsheetModel solver;
	private GridState gridState;

	public FormulaPanelBuilder(Context context, SequenceType problem) {
		this.context = context;
		this.solver = SequenceTypes.fragmentOf(problem);
		this.gridState = new GridState();

		presetTypes = new ArrayList<ThemeColor>();
		presetTypes.add(ThemeColor.Red2);
		presetTypes.add(ThemeColor.Orange);
		presetTypes.add(ThemeColor.Blue);
		presetTypes.add(ThemeColor.LightBlue);
		presetTypes.add(ThemeColor.LightGreen);
		presetTypes.add(ThemeColor.Green);
		presetTypes.add(ThemeColor.Violet);
		presetTypes.add(ThemeColor.Yellow);
		presetTypes.add(ThemeColor.LightGreen2);
		presetTypes.add(ThemeColor.Gray);
		presetTypes.add(ThemeColor.Red);       
	}

	public void bindScrollView(ScrollView scrollView) {
		gridState.setScrollView(scrollView);
	}

	public View getView() {
		return this.view;
	}

	public ArrayList<ContentPanel> getExpressionButtons() {
		// After a successful build, later calls return the cached list unchanged. If the model
		// returns no section list, the field stays null and null is passed to the grid state, so
		// the next call asks the model again.
		if (expressionButtons == null) {
			
			ArrayList<MathDocument> result = solver.getSectionList();
			if (result != null) {
				expressionButtons = new ArrayList<ContentPanel>();
				int presetIndex = 0;

				for(MathDocument exprSec : result) {
					ContentPanel panel = new ContentPanel(this.context, exprSec.getTitle(), RowStyle.Normal, ViewMode.Preview, presetTypes.get(presetIndex));
					panel.getContentView().setShowIcon(false);
					expressionButtons.add(panel);

					CellList panelGrid = new CellList();

					int index = 0;
					for(MathEntry ee : exprSec.getEntries()) {
						// Each cell is labelled with its zero-based entry index and flagged by
						// whether the entry's position is positive.
						GridCell cell = new GridCell(new String [] {Integer.toString(index)}, ee.getInputs(), index, false, CellState.None, (ee.getPosition() > 0), null);
						panelGrid.add(cell);
						index++;
					}

					panel.setSource(panelGrid);
					presetIndex++;

					// Wraps after the last preset: with 11 presets, presetIndex 11 goes back to 0.
					if (presetIndex >= presetTypes.size())
						presetIndex = 0; //reset color
				}
			}
			gridState.setEntries(expressionButtons);
		}
		return expressionButtons;
	}
}

/*
 * Creates the EquationController in its constructor, then makes each ContentPanel and the keyboard
 * view lazily. Each view is wired into the controller when it is first made, and later calls
 * return the same object. Mode 1 (info) or restricted leaves out the formulas, data and solution
 * panels. Only mode 1 leaves out the action bar.
 */
package app.screens2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import app.SpreadsheetModel;
import app.ThemeColor;
import app.config.AppConfig;
import app.guide.MenuBar;
import app.guide.MenuItemType;
import app.i18n.Translator;
import app.keyboard.KeyboardView;
import app.panel.ContentPanel;
import app.panel.ViewMode;
import app.ui.RowStyle;

public class TaskScreenBuilder implements TaskScreen {
	
	private EquationController controller;
	private Context context;
	private View header;
	private SpreadsheetModel solver;

	private ContentPanel parametersView, dataView, formulasView, solutionView;
	private KeyboardView typeSelector;
	private int mode;
	private boolean restricted;
	
	int spare = 0;
	
	public TaskScreenBuilder(Context context, SpreadsheetModel solver, int mode, boolean restricted) {
		super();

		this.context = context;
		this.solver = solver;
		
		// The controller gets info mode when mode is 1; a later setMode does not change the
		// controller.
		controller = new EquationController(solver, mode == 1, restricted);
		this.mode = mode;
		this.restricted = restricted;
	}
	
	@Override
	public void setScrollView(ScrollView sv) { controller.setScrollView(sv); }
	
	@Override
	public String getTitle() {
		// Info screens get no title.
		return mode == 1 ? null : solver.getName();
	}
	
	@Override
	public void setMode(int mode) {
		this.mode = mode;
	}
	
	/**
	 * Mode 1 gets no menu bar; otherwise the bar offers only ClearAll.
	 */
	public View createActionBar() {
		if (mode == 1) return null;
		
		MenuItemType[] items = new MenuItemType[] {
				MenuItemType.ClearAll};

		MenuBar menuBar = new MenuBar(this.context, items);
		return menuBar;
	}
	
	public EquationController getController() { return controller; }
	
	/**
	 * The parameters panel is built in every mode and holds the controller's term rows.
	 */
	public View getParametersView() {
		if (parametersView == null) {
			parametersView = new ContentPanel(
					context, 
					Translator.translate("Parametry"), 
					RowStyle.Normal, 
					ViewMode.FullEdition, 
					ThemeColor.Orange
			);
			
			// The grid is handed to the controller before the rows are set, so mainGrid exists for
			// the controller's later reloads.
			controller.setGridView(parametersView);
			parametersView.setSource(controller.getRows());
		}
		
		return parametersView;
	}
	
	/**
	 * Hidden until the controller fills it with a Formula section.
	 */
	public View getFormulasView() {
		if (mode == 1 || restricted) return null;
		
		if (formulasView == null) {
			formulasView = new ContentPanel(
					context, 
					Translator.translate("Wzory"), 
					RowStyle.Normal, 
					ViewMode.Preview, 
					ThemeColor.LightGreen2
			);
			
			formulasView.setVisibility(View.GONE);			
			formulasView.getContentView().setShowIcon(false);
			
			controller.setFormulaView(formulasView);
		}
		return formulasView;
	}
	
	/**
	 * Hidden until the controller fills it with an InputData section.
	 */
	public View getDataView() {
		if (mode == 1 || restricted) return null;
		
		if (dataView == null) {
			dataView = new ContentPanel(
					context,
					Translator.translate("Dane"), 
					RowStyle.Normal, 
					ViewMode.Preview, 
					ThemeColor.Gray
			);
			
			dataView.setVisibility(View.GONE);
			dataView.getContentView().setShowIcon(false);
			
			controller.setInputDataView(dataView);
		}
		return dataView;
	}
	
	/**
	 * The first call creates the keyboard view and registers the controller's selection and input
	 * listeners on it.
	 */
	public View getTypeSelector() {
		if (typeSelector == null) {
			typeSelector = new KeyboardView(context, solver, true, AppConfig.isSmallScreen());
			controller.setSolutionTypeSelector(typeSelector);
			
			return typeSelector;
		} else 
			if (mode == 1 || restricted) typeSelector.setVisibility(View.GONE);
		
		return typeSelector;
	}
	
	public View getHeader() { return header; }
	
	public ViewGroup getContainer() { return null; }
	
	/**
	 * Shown as the calculations panel, whose last row the controller bolds.
	 */
	public View getSolutionView() {
		if (mode == 1 || restricted) return null;
		
		if (solutionView == null) {
			solutionView = new ContentPanel(
					context, 
					Translator.translate("Rozwiązanie"), 
					RowStyle.Normal, 
					ViewMode.Preview, 
					ThemeColor.Red2
			);
			
			solutionView.setVisibility(View.GONE);
			solutionView.getContentView().setShowIcon(false);
			
			controller.setCalculationsView(solutionView);
		}
		return solutionView;
	}
	
	public View getFooter() {
		return null;
	}
	
}

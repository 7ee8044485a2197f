/*
 * Builds the task screen's panels around one FormulaPresenter. Each getter creates its
 * ContentPanel or keypad on the first call, caches it and registers it with the presenter, so the
 * views the activity places are the ones the presenter updates. Task type 1 is description mode:
 * it has no title, no toolbar, and no formulas, input or solution panels.
 */
package app.formulas.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import app.guide.MenuBar;
import app.guide.MenuItemType;
import app.keyboard.KeyboardView;
import app.SpreadsheetModel;
import app.ThemeColor;
import app.panel.ContentPanel;
import app.panel.ViewMode;
import app.config.AppConfig;
import app.i18n.Translator;
import app.ui.RowStyle;

public class TaskPanelController implements TaskPanelView {

	private Context context;	
	private SpreadsheetModel solver;
	private FormulaPresenter presenter;
	private KeyboardView layout;
	private ContentPanel formulaView;
	private ContentPanel calculationsView;
	private ContentPanel inputDataView;
	private ContentPanel solutionView;

	private boolean showInfoOnly;
	private View view;
	private int taskType;
	private boolean solverVisible = false;
	int mode = 0;

	public TaskPanelController(Context context, SpreadsheetModel solver, int taskType, boolean showInfoOnly) {
		this.context = context;
		this.solver = solver;
		// The decimal-results setting becomes the presenter's full-result flag for formatted
		// values.
		this.solverVisible = AppConfig.isResultsInDecimal(context);

		// Type 1 turns on output labels in the parameter grid, and showInfoOnly becomes the
		// presenter's showInput flag.
		this.presenter = new FormulaPresenter(solver, taskType == 1, showInfoOnly, this.solverVisible);

		this.taskType = taskType;
		this.showInfoOnly = showInfoOnly;
	}

	@Override
	public void bindScrollView(ScrollView scrollView) {
		this.presenter.setScrollView(scrollView);
	}

	@Override
	public String getTitle() {
		return (taskType == 1) ? null : solver.getName();
	}

	@Override
	public void setTaskType(int newType) {
		this.taskType = newType;
	}

	@Override
	public View getMainView() {
		// The first call creates the keypad, binds it to the presenter and returns it visible in
		// every mode. Only a later call in type 1 or info-only mode hides it.
		if (layout == null) {
			layout = new KeyboardView(context, solver, true, AppConfig.isSmallScreen());
			this.presenter.bindSolutionSelector(layout);
			return layout;
		}
		else if (taskType == 1 || showInfoOnly) {
			layout.setVisibility(View.GONE);
		}

		return layout;
	}

	@Override
	public View getSolutionView() {
		return (taskType == 1 || showInfoOnly) ? null : getSolution();
	}

	private ContentPanel getSolution() {
		if (solutionView == null) {
			solutionView = new ContentPanel(context, Translator.translate("Rozwiązanie"), RowStyle.Normal, ViewMode.Preview, ThemeColor.Red2);

			solutionView.setVisibility(View.GONE);
			solutionView.getContentView().setShowIcon(false);

			// This panel is registered as the presenter's calculations view, so it shows the
			// Calculations section. It starts hidden until showSections fills it.
			this.presenter.setCalculationsView(solutionView);
		}
		return solutionView;
	}

	@Override
	public View getParamsView() {
		if (formulaView == null) {
			formulaView = new ContentPanel(context, Translator.translate("Parametry"), RowStyle.Normal, ViewMode.FullEdition, ThemeColor.Orange);
			// Registering the grid installs the tap listener. The rows are the presenter's own
			// CellList, so updateRows changes show up in this panel.
			this.presenter.setFormulaGrid(formulaView);

			formulaView.setSource(this.presenter.getRows());
		}
		return formulaView;
	}

	@Override
	public View getHeaderView() {
		return view;
	}

	@Override
	public ViewGroup getFooterView() {
		return null;
	}

	@Override
	public View getFormulasView() {
		return (taskType == 1 || showInfoOnly) ? null : getFormulas();
	}

	private ContentPanel getFormulas() {
		if (calculationsView == null) {
			calculationsView = new ContentPanel(context, Translator.translate("Wzory"), RowStyle.Normal, ViewMode.Preview, ThemeColor.LightGreen2);

			calculationsView.setVisibility(View.GONE);
			calculationsView.getContentView().setShowIcon(false);

			// This panel is the presenter's formula view, filled from the Formula section and
			// hidden until then.
			this.presenter.setFormulaView(calculationsView);
		}
		return calculationsView;
	}

	@Override
	public View getInputView() {
		return (taskType == 1 || showInfoOnly) ? null : getText();
	}

	private ContentPanel getText() {
		if (inputDataView == null) {
			inputDataView = new ContentPanel(context, Translator.translate("Dane"), RowStyle.Normal, ViewMode.Preview, ThemeColor.Gray);

			inputDataView.setVisibility(View.GONE);
			inputDataView.getContentView().setShowIcon(false);

			this.presenter.setInputDataView(inputDataView);
		}
		return inputDataView;
	}

	@Override
	public View getToolbarView() {
		// Any type other than 1 gets a MenuBar with Information, Formulas and ClearAll, which
		// TaskActivity handles.
		if (taskType == 1) {
			return null;
		}
		else {
			MenuItemType [] list = new MenuItemType [] {
					MenuItemType.Information, 
					MenuItemType.Formulas,
					MenuItemType.ClearAll
			};

			return new MenuBar(context, list);
		}
	}

	public FormulaPresenter getPresenter()
	{
		return this.presenter;
	}

	@Override
	public View getExtraView() {
		return null;
	}
}

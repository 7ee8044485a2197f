/*
 * Builds the views of an equation-solving screen around one SolutionController, which is created
 * in the constructor and given each view this panel makes. Each getter creates its view on first
 * call and registers it with the controller: the method container, result panel, keyboard,
 * parameter panel and equation panel. The controller's refresh paths use those views, so they must
 * exist before input arrives. getContainer also makes one button per solution method id and tags
 * it with that id, for the hosting activity to wire up. taskType and proEnabled decide the
 * keyboard's mode and visibility in getFooterView.
 */
package app.equations;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import app.PaintFactory;
import app.SpreadsheetModel;
import app.ThemeColor;
import app.ThemeColors;
import app.config.AppConfig;
import app.config.Product;
import app.equation.EquationSolver2;
import app.guide.MenuBar;
import app.guide.MenuItemType;
import app.i18n.Translator;
import app.keyboard.KeyboardView;
import app.panel.ContentPanel;
import app.panel.ViewMode;
import app.res.R;
import app.ui.RowStyle;
import app.ui.StyledRowView;

import java.util.ArrayList;

public class MethodsPanel implements ExerciseScreen {
	
	private Context context;
	private ContentPanel equationsView;
	private ContentPanel parametersView;
	private ViewGroup methodsContainer;
	private ContentPanel solveButtonView;
	private SpreadsheetModel solver;
	private int taskType;
	private KeyboardView graphPanel;
	private ArrayList<Button> methodButtons;
	/**
	 * Created once in the constructor; every view this panel builds is registered with it.
	 */
	private SolutionController controller;
	private boolean proEnabled;
	int mode = 0;

	public MethodsPanel(Context context, SpreadsheetModel solver, int taskType,
			boolean proEnabled) {
		this.context = context;
		this.solver = solver;
		// The controller registers itself as the solver's listener and builds its cell lists right
		// away, before any view exists.
		this.controller = new SolutionController(solver, taskType, context, proEnabled);
		this.taskType = taskType;
		this.proEnabled = proEnabled;
	}
	
	@Override
	public void setScrollView(ScrollView view) {
		this.getController().setScrollView(view);
	}

	@Override
	public String getTitle() {
		return solver.getName();
	}

	@Override
	public void setColumnCount(int count) {
		// Overwrites taskType, which getFooterView reads: 2 is passed to the keyboard as a flag,
		// and 1 hides the keyboard.
		this.taskType = count;
	}

	@Override
	public View getHeaderView() {
		return null;
	}

	@Override
	public View getBodyView() {
		return null;
	}

	@Override
	public ViewGroup getContainer() {
		// Built only on the first call, so the buttons and the controller registrations happen
		// once; later calls return the same layout.
		if (methodsContainer == null) {
			this.methodsContainer = new LinearLayout(context);
			methodsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 
					LayoutParams.WRAP_CONTENT));
			((LinearLayout)methodsContainer).setOrientation(LinearLayout.VERTICAL);
			methodButtons = new ArrayList<Button>();
			
			// The controller hides this whole container on each input and shows it again when the
			// solver reports a valid result.
			this.getController().setContainer(methodsContainer);
			
			// Method ids come from the solver and decide how many buttons are created and what
			// each one's tag holds.
			ArrayList<Integer> ids = this.getController().getSolutionIds();
			
			this.solveButtonView = new ContentPanel(context, 
		    			  Translator.translate(
		    			  "Rozwiązanie"), 
		    			  RowStyle.Normal,
		    			  ViewMode.Preview, ThemeColor.Red2);
			this.solveButtonView.getContentView().setShowIcon(false);
			methodsContainer.addView(this.solveButtonView);
			// showResult fills this panel with a single result cell.
			this.getController().setResultView(this.solveButtonView);
			
			StyledRowView row = new StyledRowView(context, RowStyle.Normal);
		    row.setTextValue(Translator.translate("Metody rozwiązania"));
			methodsContainer.addView(row);
			
			for(int key: ids) {
				LinearLayout layout = new LinearLayout(context);
				
				layout.setBackgroundColor(Color.WHITE);
				LayoutParams matchParams = new LayoutParams(
					LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
				layout.setLayoutParams(matchParams);
				layout.setPadding(PaintFactory.scaleInt(10), PaintFactory.scaleInt(6), PaintFactory.scaleInt(10), PaintFactory.scaleInt(1));
				
				Button btn = new Button(context);
				if (!AppConfig.getStore().isPurchased(Product.Equations) && 
						key != EquationSolver2.SolveMethod.BySubstitution.getId() &&
						key != EquationSolver2.SolveMethod.Mixed.getId()) {
				}
				btn.setText(this.getController().getMethodName(key));
				btn.setLayoutParams(new LayoutParams(
					LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT));
				btn.setBackgroundResource(R.drawable.b);
				btn.setGravity(Gravity.CENTER);
				btn.setPadding(PaintFactory.scaleInt(6), PaintFactory.scaleInt(6), PaintFactory.scaleInt(6), PaintFactory.scaleInt(6));
				btn.setTextSize(PaintFactory.scaleByFactor(ThemeColors.mediumFontSize));
				btn.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
				btn.setTextColor(ThemeColors.tertiaryTextColor());
				
				layout.addView(btn);
				methodsContainer.addView(layout);
				// The tag carries the method id; SolverActivity reads it back on click to open
				// that method's solution.
				btn.setTag(key);
				methodButtons.add(btn);
				// Runs inside the loop, so the container starts hidden whenever at least one
				// method exists; SolutionController.showResult makes it visible once the solver is
				// valid.
				methodsContainer.setVisibility(View.GONE);
			}
		}
		return methodsContainer;
	}

	@Override
	public View getFooterView() {
		// Created once; setKeyboard then installs the controller's selection and text listeners on
		// it.
		if (graphPanel == null) {
			graphPanel = new KeyboardView(context, solver, taskType == 2, AppConfig.isSmallScreen());
			this.getController().setKeyboard(graphPanel);
		}
		
		// Checked on every call: info mode (taskType 1) or proEnabled hides the keyboard.
		if (taskType == 1 || proEnabled)
			graphPanel.setVisibility(View.GONE);

		return graphPanel;
	}

	@Override
	public View getButtonView() {
		if (parametersView == null) {
			this.parametersView = new ContentPanel(context, 
	    			  Translator.translate(
	    			  "Parametry"), 
	    			  RowStyle.Normal,
	    			  ViewMode.FullEdition, ThemeColor.Orange);
			
			this.getController().setExpressionView(parametersView);
			// The panel shows the controller's coefficient cells, and setExpressionView makes taps
			// on a cell select it for editing.
			parametersView.setSource(this.getController().getSteps());
		}
		return parametersView;
	}

	@Override
	public View getIconView() {
		if (equationsView == null) {
			this.equationsView = new ContentPanel(context, 
	    			  Translator.translate(
	    			  "Równania"), 
	    			  RowStyle.Yellow,
	    			  ViewMode.ReadOnly, ThemeColor.Red2);
		}
		// Unlike the other getters, this re-registers the panel and resets its source on every
		// call, even when the panel already exists.
		this.getController().setMethodView(equationsView);
		equationsView.setSource(this.getController().getMethodItems());
		
		return equationsView;
	}

	/**
	 * Returns the menu bar with the formulas and clear-all items.
	 */
	
	public View createMenu() {
		
		// ClearAll is handled in SolverActivity by resetting the controller, and Formulas opens
		// the formulas screen.
		MenuItemType[] items = {
				MenuItemType.Formulas,
				MenuItemType.ClearAll};
		
		MenuBar menuBar = new MenuBar(context, items);
		return menuBar;
	}

	/**
	 * @return the methodButtons
	 */
	public ArrayList<Button> getMethodButtons() {
		return methodButtons;
	}

	/**
	 * @return the solver
	 */
	public SpreadsheetModel getSolver() {
		return solver;
	}

	/**
	 * @return the controller
	 */
	public SolutionController getController() {
		return controller;
	}
}

/*
 * Lazily builds the views the activity requests and wires each one to the shared SolutionPanel
 * when it is created: the steps container, parameter grid, keyboard, graph panel and expression
 * view. Each getter caches its view, so repeated calls return the same instance and the wiring
 * happens once. taskType 1 is the info mode, which hides the keyboard and omits the formula menu.
 */
package app.formula.ui;

import NaN.ExpressionPresentation.ExpressionPresentationView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import app.PaintFactory;
import app.SpreadsheetModel;
import app.ThemeColor;
import app.ThemeColors;
import app.config.AppConfig;
import app.guide.MenuBar;
import app.guide.MenuItemType;
import app.i18n.Translator;
import app.keyboard.KeyboardView;
import app.panel.ContentPanel;
import app.panel.ViewMode;
import app.res.group3.ResIdsAlt;
import app.ui.RowStyle;
import app.ui.StyledRowView;

public class TaskView implements FormulaScreen {
	private Context context;
	private SpreadsheetModel task;
	private KeyboardView typeSelectorView;
	private ContentPanel parametersHeader;
	private SolutionPanel solutionPanel;
	private ViewGroup stepsContainer;
    private View infoView;
    private Button graphButton;
	int flags = 0;
	private ExpressionPresentationView expressionView;
	/**
	 * 1 means info mode; KeyboardView receives taskType == 2 as its third argument.
	 */
	private int taskType;
	/**
	 * Set from the activity's Pro mode; hides the keyboard just like info mode.
	 */
	private boolean readOnly;

	public TaskView(Context context, SpreadsheetModel task, int taskType, boolean readOnly) {
		this.context = context;
		this.task = task;
		// The panel fixes its row labels from taskType here, so a later setColumnCount does not
		// change them.
		this.solutionPanel = new SolutionPanel(task, taskType, context);
		this.taskType = taskType;
		this.readOnly = readOnly;
	}
	
	@Override
	public void attachScrollView(ScrollView scrollView) {
		this.solutionPanel.setScrollView(scrollView);
	}
	
	@Override
	public View getPrimaryView() {
		return (View)null;
	}

    @Override
    public View getFooter() {
        return null;
    }
	
	@Override
	public String getTitle() {
		return this.task.getName();
	}

	@Override
	public void setColumnCount(int columnCount) {
		// Overwrites the mode, which only affects later getHeader and createFormulaMenu calls.
		this.taskType = columnCount;
	}
	
	@Override
	public ViewGroup getContainer() {
		if (this.stepsContainer == null) {
			this.stepsContainer = new LinearLayout(this.context);
			this.stepsContainer.setLayoutParams(
					new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.FILL_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
			((LinearLayout)this.stepsContainer).setOrientation(LinearLayout.VERTICAL);
			// The panel receives the container only on first creation; fillGrids adds the step
			// panels into it.
			this.solutionPanel.setContainer(this.stepsContainer);
		}
		return this.stepsContainer;
    }
	
	@Override
	public View getHeader() {
		if (this.typeSelectorView == null) {
			// Created once and linked to the panel; visibility is reapplied on every call.
			this.typeSelectorView = new KeyboardView(context, task, taskType == 2, AppConfig.isSmallScreen());
			this.solutionPanel.setTypeSelector(typeSelectorView);
		}
		if (this.taskType == 1 || this.readOnly) {
			this.typeSelectorView.setVisibility(View.GONE);
		}
		return this.typeSelectorView;
	}

	@Override
	public View getEmptyView() {
		if (this.parametersHeader == null) {
			this.parametersHeader = new ContentPanel(this.context, Translator.translate("Parametry"), RowStyle.Normal, ViewMode.FullEdition, ThemeColor.Orange);
            // Makes this grid the one refresh reloads and the one whose clicks move the editable
            // row.
            this.solutionPanel.setGridView(this.parametersHeader);
            // The grid shows the panel's own row list, so row changes made by refresh appear here
            // after reload.
            this.parametersHeader.setSource(this.solutionPanel.getRows());
        }
		return this.parametersHeader;
	}

	public View createFormulaMenu() {
		if (this.taskType == 1) {
			return null;
		}
		// Formulas comes first, then ClearAll; TaskActivity's listener handles both.
		MenuItemType[] types = new MenuItemType[2];
		types[0] = MenuItemType.Formulas;
		types[1] = MenuItemType.ClearAll;
		return new MenuBar(this.context, types);
	}

    public SolutionPanel getSolutionPanel() {
        return this.solutionPanel;
    }

    public View getGraphPanel() {
        if (this.infoView == null) {
            this.infoView = new LinearLayout(this.context);
            // -1 and -2 are the framework's MATCH_PARENT and WRAP_CONTENT.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(-1, -2);
            this.infoView.setLayoutParams(params);
            ((LinearLayout) this.infoView).setOrientation(LinearLayout.VERTICAL);

            StyledRowView caption = new StyledRowView(this.context, RowStyle.Normal);
            caption.setTextValue(Translator.translate("Wykres funkcji"));
            caption.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            ((LinearLayout) this.infoView).addView(caption);

            LinearLayout graphLayout = new LinearLayout(this.context);
            graphLayout.setBackgroundColor(Color.WHITE);
            graphLayout.setLayoutParams(params);
            graphLayout.setPadding(PaintFactory.scaleInt(10), PaintFactory.scaleInt(10), PaintFactory.scaleInt(10), PaintFactory.scaleInt(10));

            this.graphButton = new Button(this.context);
            this.graphButton.setText(Translator.translate("Wykres funkcji"));
            this.graphButton.setBackgroundResource(ResIdsAlt.firstId);
            this.graphButton.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            this.graphButton.setTextSize(PaintFactory.scaleByFactor(ThemeColors.mediumFontSize));
            this.graphButton.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            this.graphButton.setTextColor(ThemeColors.tertiaryTextColor());
            graphLayout.addView(this.graphButton);

            ((LinearLayout) this.infoView).addView(graphLayout);
            // Starts hidden; as the panel's loading view it appears only when fillGrids finds the
            // task complete.
            this.infoView.setVisibility(View.GONE);

            this.solutionPanel.setLoadingView(this.infoView);
        }
        return this.infoView;
    }

    public ExpressionPresentationView getExpressionView() {
        if (this.expressionView == null) {
            // Returns null without caching, so a later call tries again.
            if (this.task == null || this.task.getHeaders() == null) {
                return null;
            }
            this.expressionView = new ExpressionPresentationView(this.context);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(-1, -2);
            this.expressionView.setLayoutParams(params);
            this.solutionPanel.setExpressionView(this.expressionView);
            this.solutionPanel.showExpression(task.getHeaders());
        }
        return this.expressionView;
    }

    /**
     * Null until getGraphPanel has run once.
     */
    public View getGraphButton() {
        return graphButton;
    }

    public SpreadsheetModel getTask() {
        return task;
    }
}

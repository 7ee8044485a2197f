/*
 * Assembles the panels of one shape task screen around a shared FormulaPresenter. The constructor
 * builds the figure model and the presenter. Each view getter creates its panel on the first call,
 * caches it in a field and registers it with the presenter through a matching setter. taskType and
 * onlyInfo decide which getters return null and whether the header is hidden.
 */
package app.task2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import app.ThemeColor;
import app.config.AppConfig;
import app.diagram.ShapeViewFactory;
import app.draw.style.TaskView;
import app.editor.FormulaPresenter;
import app.guide.MenuBar;
import app.guide.MenuItemType;
import app.i18n.Translator;
import app.keyboard.KeyboardView;
import app.panel.ContentPanel;
import app.panel.ViewMode;
import app.triangle2.FormulaBase;
import app.triangle2.FigureFactory;
import app.triangle2.ShapeType;
import app.ui.RowStyle;

public class DefaultTaskPage implements TaskScreen {

	/**
	 * Figure model built from the ShapeType and shared by the presenter, the header view and the
	 * shape view.
	 */
	private FormulaBase task;
	
	public DefaultTaskPage(Context context,
			ShapeType shapeType, int taskType, boolean onlyInfo) {
		this.context = context;
		this.task = FigureFactory.create(shapeType);
		this.isPremium = AppConfig.isResultsInDecimal(context);
		// The presenter receives taskType == 1 as a boolean evaluated once here, so a later change
		// to taskType through setColorIndex does not reach it.
		this.pageBuilder = new FormulaPresenter(task, taskType == 1,onlyInfo,
				isPremium);	
		this.taskType = taskType;
		this.onlyInfo = onlyInfo;
	}
	
	private KeyboardView drawingView;
	private ContentPanel parametersButton;
	private ContentPanel solutionButton;
	private ContentPanel dataButton;
	private View graphicView;

	@Override
	public void attachScroll(ScrollView scrollView) {
		this.pageBuilder.setScrollView(scrollView);

	}

	private Context context;
	
	private int taskType;

	private FormulaPresenter pageBuilder;
	private ContentPanel formulasButton;

	private boolean isPremium = false;
	private boolean onlyInfo;

	@Override
	public String getTitle() {
		return task.getName();
	}

	@Override
	public void setColorIndex(int colorIndex) {
		// Overwrites taskType, which later getter calls read. A value of 1 makes the footer, top
		// and bottom getters return null and makes the header hide on its next call, but panels
		// already cached and returned stay as they are.
		this.taskType = colorIndex;
		
	}
	int mode = 0;
	
	
	@Override
	public View getHeaderView() {
		// The first call builds the view and returns it without the visibility check; only later
		// calls hide it for taskType 1 or onlyInfo. TaskActivity2 calls this once for a null test
		// and, when the task is not locked, a second time to add it, so that second call applies
		// the hide.
		if (drawingView == null) {
			drawingView = new KeyboardView(
					context,task, AppConfig.isSmallScreen(),
					AppConfig.isSmallScreen());
			this.pageBuilder.setSolutionSelector(drawingView);
			return drawingView;
		} else {
			
			if (taskType == 1 || onlyInfo) {
				drawingView.setVisibility(View.GONE);
			}
			
			return drawingView;
		}
		
	}

	@Override
	public View getFooterView() {
		if (taskType == 1 || onlyInfo) {
			return null;
		}
		if (this.solutionButton == null) {

			this.solutionButton = new ContentPanel(context,
					Translator.translate("Rozwi\u0105zanie"), RowStyle.Normal,
					ViewMode.Preview,
					ThemeColor.Red2);
			
			this.solutionButton.setVisibility(View.GONE);
			
			this.solutionButton.getContentView().setShowIcon(false);
			
			this.pageBuilder
					.setCalculationsView(this.solutionButton);

		}
		return this.solutionButton;
	}

	@Override
	public View getLeftView() {
		// Only onlyInfo removes the parameter panel; taskType 1 still gets it.
		if (this.onlyInfo) {
			return null;
		}
		if (this.parametersButton == null) {

			this.parametersButton = new ContentPanel(context,
					Translator.translate("Parametry"),
					RowStyle.Normal, ViewMode.FullEdition,ThemeColor.Orange);
			this.pageBuilder
					.setGridView( this.parametersButton);
			// The panel lists the buttons the presenter supplies.
			this.parametersButton.setSource(this.pageBuilder
					.getButtons());
		}
		return this.parametersButton;
	}
	
	
	

	@Override
	public View getRightView() {
		if (this.graphicView == null) {
			
			// The last argument is true only when taskType is 0 at the time of the first call.
			View shapeView = ShapeViewFactory.createShapeView(this.task.getShapeType(), this.context,
					task, this.taskType == 0);
			
			this.graphicView = shapeView;
	
			// A non-null factory result is cast to TaskView, so the factory must return that type
			// here. A null result leaves graphicView null, and the factory is called again next
			// time.
			if (shapeView != null) {
				this.pageBuilder.setKeypad((TaskView) shapeView);
			}
		}
		return graphicView;
	}
	
	
	@Override
	public View getTopView() {
		if (taskType == 1 || onlyInfo) {
			return null;
		}
		if (this.formulasButton == null) {
			

			
			this.formulasButton = new ContentPanel(this.context, 
					Translator.translate("Wzory"),
					RowStyle.Normal, ViewMode.Preview, ThemeColor.LightGreen2);
			
			this.formulasButton.setVisibility(View.GONE);
			
			this.formulasButton.getContentView().setShowIcon(false);
			
			this.pageBuilder
					.setFormulaView(this.formulasButton);
		}
		return this.formulasButton;
	}

	@Override
	public View getBottomView() {
		if (taskType == 1  || onlyInfo) {
			return null;
		}
		if (dataButton == null) {
			dataButton = new ContentPanel(this.context,
					Translator.translate("Dane"),
					RowStyle.Normal, ViewMode.Preview, ThemeColor.Gray);		
			
			dataButton.setVisibility(View.GONE);
			
			dataButton.getContentView().setShowIcon(false);
			pageBuilder.setInputDataView(dataButton);
			
			return dataButton;
		} else  {
			return dataButton;
		}
	
	}

	@Override
	public FormulaPresenter getToolbar() {
		return this.pageBuilder;
		
	}
	
	
	public View createMenu() {
		// Always three slots: Information, Formulas, then ClearAll for a normal page or Pro when
		// onlyInfo is set.
		MenuItemType[] menuItemTypes = new MenuItemType[3];
		
		menuItemTypes[0] = MenuItemType.Information;
		menuItemTypes[1] = MenuItemType.Formulas;
		
		if (!onlyInfo) {
			menuItemTypes[2] = MenuItemType.ClearAll;
		} else {
			menuItemTypes[2] = MenuItemType.Pro;
		}
		

		return new MenuBar(context, menuItemTypes);
	}
	
	@Override
	public View getPreviewView() {
		// The page has neither a preview nor a container, so the activity skips both.
		return null;
			
	}
	
	@Override
	public ViewGroup getContainer() {
		return null;
	}

}

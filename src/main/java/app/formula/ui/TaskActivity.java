/*
 * Hosts a quadratic-function task screen. onCreate reads the TaskType, OnlyInfo and Pro extras,
 * builds the model and a TaskView presenter, and stacks the presenter's views into the content
 * layout in a fixed order: expression, formula menu, parameter grid, steps container, then graph
 * panel. The keyboard header goes into the central layout. The graph button and option item 0 both
 * call openSummary, which passes the computed values to ResultActivity. Subclasses can swap the
 * model, the purchasable product and the formulas screen through three protected factory methods.
 */
package app.formula.ui;

import NaN.ExpressionPresentation.ExpressionPresentationView;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import app.PaintFactory;
import app.SpreadsheetModel;
import app.Validatable;
import app.config.AppConfig;
import app.config.Product;
import app.equation.QuadraticFunction;
import app.guide.GuideActivity;
import app.guide.MenuBar;
import app.guide.MenuItemType;
import app.guide.MenuListener;
import app.res.group3.ResIdsExtra;
import app.resources.ids.CommonIds;

/**
 * Ekran zadania funkcji kwadratowej: parametry wejściowe, kolejne kroki obliczeń,
 * klawiatura oraz przejście do podsumowania.
*/
public class TaskActivity extends GuideActivity {
	
	protected TaskView presenter;
    QuadraticFunction.Form[] taskTypes = QuadraticFunction.Form.values();
    /**
     * True only when the Pro extra is 1 and the product is not yet purchased; it hides the
     * keyboard and adds the store banner.
     */
    private boolean proMode;

    /**
     * The task model of the "TaskType" ordinal.
     */
    protected SpreadsheetModel createTask(int taskType) {
        // TaskType is used as an index into Form.values(), so a value outside its range throws
        // ArrayIndexOutOfBoundsException.
        return new QuadraticFunction(taskTypes[taskType]);
    }

    /**
     * The product whose purchase lifts Pro mode.
     */
    protected Product product() {
        return Product.QuadraticFunction;
    }

    /**
     * The screen the Formulas item opens.
     */
    protected Class<? extends Activity> formulasActivity() {
        return FormulasActivity.class;
    }

    /**
     * Does nothing unless the task is valid and is a QuadraticFunction, so the summary never opens
     * on partial data.
     */
    protected void openSummary() {
		Intent intent = new Intent(this, ResultActivity.class);
		Validatable task = (Validatable)this.presenter.getTask();
		if(task.isValid() && task instanceof QuadraticFunction) {
            QuadraticFunction quadraticFunction = (QuadraticFunction) task;
            intent.putExtra("A", quadraticFunction.getCoefficientA().getValue());
            intent.putExtra("B", quadraticFunction.getCoefficientB().getValue());
            intent.putExtra("C", quadraticFunction.getCoefficientC().getValue());

            intent.putExtra("P", quadraticFunction.getCoefficientP().getValue());
            intent.putExtra("Q", quadraticFunction.getCoefficientQ().getValue());

            intent.putExtra("Delta", quadraticFunction.getDiscriminant().getValue());
            // Root extras are put only when the root exists, so the receiver sees no Root1 or
            // Root2 key for a missing root rather than a null value.
            if(quadraticFunction.getRoot1()!=null)
                intent.putExtra("Root1", quadraticFunction.getRoot1().getValue());
            if(quadraticFunction.getRoot2()!=null)
                intent.putExtra("Root2", quadraticFunction.getRoot2().getValue());
            this.startActivity(intent);
		}
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(ResIdsExtra.secondId);
        // Info mode depends only on the key being present, not on its value; the extras bundle is
        // assumed non-null.
        boolean onlyInfo  = getIntent().getExtras().containsKey("OnlyInfo");
        // Example: Pro=1 with the product already purchased gives false, so the full keyboard
        // stays available.
        proMode = getIntent().getExtras().getInt("Pro")==1 && !AppConfig.getStore().isPurchased(product());

        int taskType = getIntent().getExtras().getInt("TaskType");

        // Info mode maps to presenter type 1, which means labelled rows, a hidden keyboard and no
        // formula menu; otherwise type 2.
        presenter = new TaskView(this.getApplication().getApplicationContext(), createTask(taskType), onlyInfo ? 1 : 2, proMode);
        if (onlyInfo) {
            presenter.setColumnCount(1);
        }
        DisplayMetrics displaymetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        LinearLayout contentLayout = (LinearLayout) this.findViewById(CommonIds.secondId);
        LinearLayout titleLayout = (LinearLayout) this.findViewById(CommonIds.thirdId);
        this.showTitle(presenter.getTitle(), titleLayout, contentLayout);
        LinearLayout centralLayout = (LinearLayout) this.findViewById(CommonIds.firstId);
        // Attached before the views are built so fillGrids can later scroll it.
        presenter.attachScrollView((ScrollView) this.findViewById(CommonIds.fourthId));    		
        // Null when the model has no headers, in which case the expression block is skipped.
        ExpressionPresentationView exprView = presenter.getExpressionView();
        if (exprView != null) {
            LinearLayout expressionLayout = new LinearLayout(getApplicationContext());
            expressionLayout.setPadding(0, PaintFactory.scaleInt(15), 0, PaintFactory.scaleInt(15));
            expressionLayout.addView(exprView);
            contentLayout.addView(expressionLayout);
    	}
        // Null in info mode, so no menu or listener is attached.
        View formulaMenu = presenter.createFormulaMenu();
        if (formulaMenu != null) {
	    	this.attachView(formulaMenu);
	    	((MenuBar) formulaMenu).setListener(new MenuListener() {
	            @Override
	            public void onItemSelected(MenuItemType type, String value) {
	                TaskActivity.this.getIntent().getExtras().getInt("TaskType");
	                switch (type) {
                        case Formulas: {
                            Intent intent = new Intent(TaskActivity.this, formulasActivity());
                            startActivity(intent);
                            break;
                        }
                        // Clears the model and all typed answers, then rebuilds the rows and
                        // keyboard through the panel's reset.
                        case ClearAll:
                            if (TaskActivity.this.presenter != null) {
                                TaskActivity.this.presenter.getSolutionPanel().reset();
                            }
                        default:
                            break;
                    }
	            }
	    	});
        }
        // TaskView returns null for the primary view and the footer, so only the parameter grid,
        // container and graph panel are added from this block.
        View parametersEditor = presenter.getPrimaryView();
        if (parametersEditor != null) {
        	contentLayout.addView(parametersEditor);
        }
        if (presenter.getEmptyView() != null) {
        	contentLayout.addView(presenter.getEmptyView());
        }
        if (presenter.getFooter() != null) {
        	contentLayout.addView(presenter.getFooter());
        }
        if (presenter.getContainer() != null) {
        	contentLayout.addView(presenter.getContainer());
        }
        // The graph panel starts hidden; SolutionPanel shows it once the task is complete, and its
        // button then opens the summary.
        if (presenter.getGraphPanel() != null) {
            contentLayout.addView(presenter.getGraphPanel());
            if (presenter.getGraphButton() != null) {
                presenter.getGraphButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TaskActivity.this.openSummary();
                    }
                });
            }
        }
        // In Pro mode a clickable banner above the keyboard opens a store URI built from the
        // package name plus ".pro", through the configured opener if one exists.
        if (presenter.getHeader() != null) {
            if (proMode) {
                ImageView imageView = new ImageView(getApplicationContext());
                imageView.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.FILL_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                imageView.setScaleType(ImageView.ScaleType.CENTER);
                imageView.setClickable(true);
                imageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName() + ".pro");

                        if (AppConfig.getUriOpener() != null) {
                            AppConfig.getUriOpener().open(TaskActivity.this, uri);
                        }
                    }
                });
                centralLayout.addView(imageView);
            }
            centralLayout.setBackgroundColor(Color.rgb(206, 218, 219));
            centralLayout.addView(presenter.getHeader());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }    
    
    /**
     * Item 0 is enabled only while the task is complete. The menu is never populated here, so
     * getItem(0) is only used when an item exists.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (menu.size() == 0) {
            return true;
        }
        // The model must implement Validatable for this cast.
        Validatable task = (Validatable)this.presenter.getTask();
        if (task!=null && task.isComplete()) {
            menu.getItem(0).setEnabled(true);    
        }
        else {
            menu.getItem(0).setEnabled(false);    
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	// Returns false even after handling item 0, leaving further handling to the framework.
    	switch (item.getItemId()) {
	    	case 0:
	    		this.openSummary();
	    	break;
    	}
    	return false;
    }
}

/*
 * Hosts the equation-solving screen: it builds a solver from the TaskType extra through
 * SolverFactory, wraps it in a MethodsPanel and adds the panel's views to the layout in a fixed
 * order. The method buttons exist only after getContainer, and are then wired so each calls
 * openSolution with the id in its tag. openSolution either opens the store page for a locked
 * method or starts SolutionDetailActivity with the solver's calculations and coefficients. The
 * menu opens the formulas screen or resets everything through the panel's controller.
 */
package app.equations;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.PaintFactory;
import app.SpreadsheetModel;
import app.config.AppConfig;
import app.config.Product;
import app.equation.EquationSolver2;
import app.guide.GuideActivity;
import app.guide.MenuBar;
import app.guide.MenuItemType;
import app.guide.MenuListener;
import app.i18n.Translator;
import app.res.R;
import app.ui.TextRowView;

import java.util.ArrayList;

public class SolverActivity extends GuideActivity {
	
	MethodsPanel panel;
	/**
     * Opens the chosen solution method, or the store page when that method is locked.
     */
	  private void openSolution(int methodId) {
		  // Only EquationSolver2 solvers open a solution; any other solver makes clicks do
		  // nothing.
		  if (panel.getSolver() instanceof EquationSolver2) {
			  // Without the Equations purchase, only the substitution and mixed methods open;
			  // others go to a store URI built from the package name plus .pro, if a URI opener is
			  // configured.
			  if (!AppConfig.getStore().isPurchased(Product.Equations) && methodId !=
					  EquationSolver2.SolveMethod.BySubstitution.getId() &&
					  methodId != EquationSolver2.SolveMethod.Mixed.getId()) {
				  Uri uri = Uri.parse("market://details?id="+getApplicationContext().getPackageName()+".pro");
				  if (AppConfig.getUriOpener() != null)
					  AppConfig.getUriOpener().open(this, uri);
			  } else {
				  Intent myIntent = new Intent(this, SolutionDetailActivity.class);
				  EquationSolver2 solver = (EquationSolver2)panel.getSolver();
				  // Nothing starts when the solver has no calculations for this method.
				  if (solver.getCalculations(methodId) != null) {
					  myIntent.putExtra("Solution", solver.getCalculations(methodId));
					  myIntent.putExtra("Title", solver.getMethodName(methodId));
					  // A1 and B1 come from the first slope and ratio, A2 and B2 from the second;
					  // SolutionDetailActivity reads the same keys.
					  myIntent.putExtra("A1", solver.getSlope1());
					  myIntent.putExtra("B1", solver.getRatio1());
					  myIntent.putExtra("A2", solver.getSlope2());
					  myIntent.putExtra("B2", solver.getRatio2());
					  
					  // The detail screen adds its graph panel only for the graphical method.
					  myIntent.putExtra("ShowGraph", methodId == EquationSolver2.SolveMethod.Graphical.getId());
					  
					  startActivity(myIntent);
				  }
			  }
		  }
	  }

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    setContentView(R.layout.c);

	    getIntent().getExtras().containsKey("IsTask");
	    boolean onlyInfo = false;
	    // OnlyInfo is checked for presence only; its value is never read.
	    if (getIntent().getExtras().containsKey("OnlyInfo")) {
	    	onlyInfo = true;
	    }
	    
	    // showPro needs Pro == 1 and no purchase; MethodsPanel receives it as proEnabled, which
	    // hides the keyboard.
	    boolean showPro = getIntent().getExtras().getInt("Pro") == 1
	    		&& !AppConfig.getStore().isPurchased(Product.Equations);
	    
	    EquationType[] values = EquationType.values(); 
	    // TaskType indexes EquationType.values(); a missing extra reads as 0 (TwoDimensional), and
	    // a value outside 0..1 throws ArrayIndexOutOfBoundsException.
	    int taskType = getIntent().getExtras().getInt("TaskType");
	    
	    // The third argument is 1 in info mode and 2 otherwise; setColumnCount(1) below sets the
	    // same value again.
	    panel = new MethodsPanel(this.getApplication().getApplicationContext(), 
	    		SolverFactory.create(values[taskType]), onlyInfo ? 1 : 2, showPro);
	    if (onlyInfo) {
	    	panel.setColumnCount(1);
	    }
	    
	    LinearLayout layout = (LinearLayout)findViewById(R.id.e);
	    LinearLayout topBar = (LinearLayout)findViewById(R.id.g);
	    showTitle(panel.getTitle(), topBar, layout);

	    LinearLayout popupTop = (LinearLayout)findViewById(R.id.a);
	    Context context = getApplicationContext();
	    panel.setScrollView((ScrollView)findViewById(R.id.h));
	    
	    SpreadsheetModel solver = panel.getSolver();
	    
	    if (solver != null && solver.getHeaders() != null) {
	    	TextView mainHeader = new TextView(context);
	    	// Only the first header string is shown.
	    	mainHeader.setText(solver.getHeaders()[0]);
	    	mainHeader.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
	    	mainHeader.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	    	mainHeader.setTextAppearance(context, android.R.style.TextAppearance_Large);
	    	mainHeader.setTextColor(Color.BLACK);
	    	mainHeader.setPadding(0, 0, 0, PaintFactory.scaleInt(10));
	    	
	    	layout.setPadding(0, PaintFactory.scaleInt(10), 0, 0);
	    	layout.addView(mainHeader);
	    }
	    
	    View menu = panel.createMenu();
	    if (menu != null) {
		    this.attachView(menu);
		    MenuBar popupBar = (MenuBar)menu;
		    popupBar.setListener(new MenuListener() {

				@Override
				public void onItemSelected(MenuItemType menuId, String tag) {
					switch (menuId) {
					case Formulas: {
						Intent myIntent = new Intent(SolverActivity.this, FormulasActivity.class);
						startActivity(myIntent);
						break;
					}
					case ClearAll: {
						if (panel != null)
							((MethodsPanel)panel).getController().reset();
						break;
					}
					default:
						break;
					}
				}
		    	
		    });
	    }

	    // The keyboard footer is created last, after the equation panel, parameter panel and
	    // container are registered with the controller, so the first keystroke finds every view it
	    // refreshes.
	    View iconView = panel.getIconView();
	    if (iconView != null) {
	    	layout.addView(iconView);
	    }
	    
	    View header = panel.getHeaderView();
	    
	    if (header != null) {
	    	TextRowView textRow = new TextRowView(context);
		    textRow.setTextValue(Translator.translate("Zmienna"));
		    textRow.setBackgroundResource(R.drawable.c);
			
	    	layout.addView(header);
	    }

	    View buttonView = panel.getButtonView();
	    if (buttonView != null) {
	    	layout.addView(panel.getButtonView());
	    }
	    
	    View bodyView = panel.getBodyView();
	    if (bodyView != null) {
	    	layout.addView(panel.getBodyView());
	    }
	    
	    View methods = panel.getContainer();
	    if (methods != null) {
	    	layout.addView(methods);
	    }
	    
	    // getMethodButtons stays null until getContainer has run, so this loop must come after
	    // that call.
	    ArrayList<Button> buttons = panel.getMethodButtons();
	    if (buttons != null) {
	    	for (final Button btn: buttons) {
	    		btn.setOnClickListener(new Button.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The tag holds the method id set in MethodsPanel.getContainer.
						openSolution(((Integer)btn.getTag()).intValue());
					}
	    		});
	    	}
	    }

	    View footer = panel.getFooterView();
	    if (footer != null) {
			// The popup area is colored only when there is a footer to show in it.
			int bgColor = Color.rgb(206, 218, 219);
			popupTop.setBackgroundColor(bgColor);
			popupTop.addView(footer);
	    }
	}

}

/*
 * Builds the views of the solution detail screen from data the activity sets beforehand: the
 * solution steps and four coefficients. getMethodViews and getGraphPanel create their views on
 * first call and cache them. setSteps must therefore come before getMethodViews, and the graph
 * button exists only once getGraphPanel has run. The coefficients are only stored here and read
 * back when the graph screen opens.
 */
package app.equations;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;

import app.PaintFactory;
import app.ThemeColor;
import app.ThemeColors;
import app.grid.CellList;
import app.grid.CellState;
import app.grid.GridCell;
import app.i18n.Translator;
import app.panel.ContentPanel;
import app.panel.ViewMode;
import app.res.R;
import app.ui.RowStyle;
import app.ui.StyledRowView;
import calc.expr.MathEntry;

import java.util.ArrayList;

public class SolutionViews {
	  private Button graphButton;
	  
	  private View graphPanel;
	  private View preview;
	  private ArrayList<ContentPanel> methodViews;
	  /**
	   * Set by setSteps; while it is null, getMethodViews returns null.
	   */
	  private ArrayList<MathEntry> steps;
	  
	  private double a1, a2;
	  private double b1, b2;
	  
	  private Context context;
	  
	public SolutionViews(Context context) {
		super();
		this.context = context;
	}
	
	  public View getGraphPanel() {
		  if (graphPanel == null) {
			  graphPanel = new LinearLayout(context);

			  // One LayoutParams instance is shared by the panel and the button bar.
			  LayoutParams matchWrap = new LayoutParams(
					  LayoutParams.MATCH_PARENT,
					  LayoutParams.WRAP_CONTENT);
			  
			  ((LinearLayout)graphPanel).setLayoutParams(matchWrap);
			  ((LinearLayout)graphPanel).setOrientation(LinearLayout.VERTICAL);

			  StyledRowView row = new StyledRowView(context, RowStyle.Normal);
			  row.setTextValue(Translator.translate("Wykres"));
			  ((LinearLayout)graphPanel).addView(row);
			  
			  LinearLayout buttonsBar = new LinearLayout(context);
			  buttonsBar.setLayoutParams(matchWrap);
			  buttonsBar.setBackgroundColor(Color.WHITE);
			  buttonsBar.setPadding(PaintFactory.scaleInt(10), PaintFactory.scaleInt(10), PaintFactory.scaleInt(10), PaintFactory.scaleInt(10));
			  
			  // Stored in a field so the activity can attach its click listener through
			  // getGraphButton.
			  graphButton = new Button(context);
			  graphButton.setText(Translator.translate("Wykres"));
			  graphButton.setBackgroundResource(R.drawable.b);
			  graphButton.setLayoutParams(new LayoutParams(
					  LayoutParams.MATCH_PARENT,
					  LayoutParams.WRAP_CONTENT));
			  graphButton.setPadding(PaintFactory.scaleInt(6), PaintFactory.scaleInt(6), PaintFactory.scaleInt(6), PaintFactory.scaleInt(6));
			  graphButton.setTextSize(PaintFactory.scaleByFactor(ThemeColors.mediumFontSize));
			  graphButton.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			  buttonsBar.addView(graphButton);
			  
		      ((LinearLayout)graphPanel).addView(buttonsBar);
		  }
		  return graphPanel;
	  }

	/**
	 * @return the a1
	 */
	public double getA1() {
		return a1;
	}

	/**
	 * @return the a2
	 */
	public double getA2() {
		return a2;
	}

	/**
	 * @return the b1
	 */
	public double getB1() {
		return b1;
	}

	/**
	 * @return the b2
	 */
	public double getB2() {
		return b2;
	}

	/**
	 * @return the graphButton
	 */
	public View getGraphButton() {
		return graphButton;
	}
	  
	  public View getPreview() {
		  return preview;
	  }
	  
	  public ArrayList<ContentPanel> getMethodViews() {
		  // Built once; later setSteps calls don't change the cached panels.
		  if (methodViews == null && steps != null) {
			  methodViews = new ArrayList<ContentPanel>();
			  
			  ContentPanel panel = new ContentPanel(context, 
	    			  Translator.translate(
	    			  "Rozwiązanie"), 
	    			  RowStyle.Normal,
	    			  ViewMode.Preview, ThemeColor.Red2);
			  panel.getContentView().setShowIcon(false);
			  
			  methodViews.add(panel);
			  
			  int pos = 0;
			  CellList cells = new CellList();
			  
			  // Each step becomes one cell whose label and data id are its 0-based position; for
			  // example, the third step gets id 2.
			  for (MathEntry step: steps) {
				  cells.add(new GridCell(
						  new String[]{ Integer.toString(pos) }, 
						  step.getInputs(),
						  pos,
						  false,
						  CellState.None, step.getPosition() > 0,
						  null));
				  pos++;
			  }
			  
			  panel.setSource(cells);
		  }
		  return methodViews;
	  }
	  
	/**
	 * The parameter order is a1, a2, b1, b2, not the order of the getters.
	 */
	public void setCoefficients(double a1, double a2, double b1, double b2) {
		this.a1 = a1;
		this.a2 = a2;
		this.b1 = b1;
		this.b2 = b2;
	}

	public void setSteps(ArrayList<MathEntry> steps) {
		this.steps = steps;
	}
	  
	  

}

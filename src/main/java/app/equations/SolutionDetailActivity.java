/*
 * Shows the worked solution of one method, reading everything from the launching intent: the
 * MathDocument under Solution, a title, the ShowGraph flag and four coefficients. SolutionViews
 * turns these into panels, which are added to the layout in a fixed order: preview, solution
 * panel, then graph panel. The graph button opens GraphActivity with the same four coefficients,
 * read back from the presenter.
 */
package app.equations;

import android.content.Intent;
import android.os.Bundle;
import android.view.Surface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import app.guide.GuideActivity;
import app.i18n.Translator;
import app.res.R;
import calc.expr.MathDocument;
import app.panel.ContentPanel;

public class SolutionDetailActivity extends GuideActivity {
	
	/**
	 * Kept as a field so openGraph can read the coefficients after onCreate has returned.
	 */
	SolutionViews presenter;
	/**
     * Opens the graph screen for the stored coefficients.
     */
    private void openGraph() {
    	Intent myIntent = new Intent(this, GraphActivity.class);
    	myIntent.putExtra("A1", presenter.getA1());
    	myIntent.putExtra("B1", presenter.getB1());
    	myIntent.putExtra("A2", presenter.getA2());
    	myIntent.putExtra("B2", presenter.getB2());
   		startActivity(myIntent);
    }
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    setContentView(R.layout.d);

	    SolutionViews page = new SolutionViews(this.getApplication().getApplicationContext());
	    
	    Object solution = getIntent().getExtras().get("Solution");
	    // Steps are set only when the extra is a MathDocument; otherwise getMethodViews returns
	    // null and no solution panel is added.
	    if (solution != null && solution instanceof MathDocument) {
		    page.setSteps(((MathDocument)solution).getEntries());
	    }
	    String title = getIntent().getExtras().getString("Title");
	    boolean showGraph = getIntent().getExtras().getBoolean("ShowGraph");
	    // setCoefficients takes a1, a2, b1, b2 in that order, hence A2 comes before B1 here; a
	    // missing extra reads as 0.0.
	    page.setCoefficients(getIntent().getExtras().getDouble("A1"),
	    		getIntent().getExtras().getDouble("A2"), 
	    		getIntent().getExtras().getDouble("B1"), 
	    		getIntent().getExtras().getDouble("B2"));
	    presenter = page;
	    
	    LinearLayout layout = (LinearLayout)findViewById(R.id.e);
	    LinearLayout topBar = (LinearLayout)findViewById(R.id.g);
	    // Falls back to a translated default when the intent carries no title.
	    showTitle(title != null ? title : Translator.translate("Wzory"), topBar, layout);
	    
	    ScrollView scrollView = (ScrollView)findViewById(R.id.h);
	    if (page.getPreview() != null)  {
		    View preview = page.getPreview();
		    // The preview is at least a quarter of the display height at rotation 0 and a quarter
		    // of the width otherwise; for example, an 800 px tall display gives 200.
		    preview.setMinimumHeight((getWindowManager().getDefaultDisplay().getOrientation() == Surface.ROTATION_0? 
		    		getWindowManager().getDefaultDisplay().getHeight():
		    			getWindowManager().getDefaultDisplay().getWidth()) / 4);
		    layout.addView(preview);
	    }
	    
	    if (page.getMethodViews() != null)  {
	    	for(ContentPanel methodPanel: page.getMethodViews()) {
			    layout.addView(methodPanel);
	    	}
	    }
	    
	    if (showGraph && page.getGraphPanel() != null)  {
			    layout.addView(page.getGraphPanel());

			    // getGraphButton is non-null only after getGraphPanel built it, which the call
			    // above guarantees.
			    if (presenter.getGraphButton() != null) {
			    	presenter.getGraphButton().setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							openGraph();
						}
			    	});
			    }
	    }

	}

}

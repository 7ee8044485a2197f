/*
 * Shows a GraphView built from the double extras "A1", "B1", "A2" and "B2", which
 * SolutionActivity.openGraph supplies. A missing extra reads as 0.0.
 */
package linear.solver;

import android.os.Bundle;

import app.equations.GraphView;
import app.guide.GuideActivity;

public class GraphActivity
	extends GuideActivity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(new GraphView(this,
			getIntent().getExtras().getDouble("A1"),
			getIntent().getExtras().getDouble("B1"),
			getIntent().getExtras().getDouble("A2"),
			getIntent().getExtras().getDouble("B2")));
	}

}

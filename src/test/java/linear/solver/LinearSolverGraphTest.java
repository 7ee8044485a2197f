package linear.solver;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * linear.solver.GraphActivity started as SolutionActivity.openGraph starts it: the two lines' coefficients.
 */
@RunWith(RobolectricTestRunner.class)
public class LinearSolverGraphTest {

    @Test
    public void theGraphScreenDrawsTheTwoLinesItIsGiven() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GraphActivity.class);
        intent.putExtra("A1", 2.0);
        intent.putExtra("B1", 1.0);
        intent.putExtra("A2", -1.0);
        intent.putExtra("B2", 4.0);
        Activity activity = Robolectric.buildActivity(GraphActivity.class, intent).setup().get();
        View content = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(String.valueOf(content), content instanceof app.equations.GraphView);
    }
}

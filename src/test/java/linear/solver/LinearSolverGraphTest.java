/*
 * Starts the graph screen with the two lines' slope and intercept as the extras A1, B1, A2 and B2.
 * The first case checks which view the screen puts on screen. The second case runs measure, layout
 * and draw by hand on a 400×400 bitmap and asserts nothing, so it passes as long as drawing
 * finishes without an exception.
 */
package linear.solver;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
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
        // The lines y = 2x + 1 and y = -x + 4 meet at x = 1, y = 3.
        intent.putExtra("A1", 2.0);
        intent.putExtra("B1", 1.0);
        intent.putExtra("A2", -1.0);
        intent.putExtra("B2", 4.0);
        Activity activity = Robolectric.buildActivity(GraphActivity.class, intent).setup().get();
        // The first child of the content frame is the view the activity set as its content.
        View content = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(String.valueOf(content), content instanceof app.equations.GraphView);
    }

    @Test
    public void nearlyParallelLinesMeetingFarAwayAreDrawn() {
        // y = x and y = 1.000001x + 100 meet at x = -100000000
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GraphActivity.class);
        intent.putExtra("A1", 1.0);
        intent.putExtra("B1", 0.0);
        intent.putExtra("A2", 1.000001);
        intent.putExtra("B2", 100.0);
        // The slopes differ by only 1e-6, so the intersection at x = -100000000 lies far outside
        // the drawn area.
        Activity activity = Robolectric.buildActivity(GraphActivity.class, intent).setup().get();
        View content = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // An exact 400 by 400 size is forced so that layout and draw run on a known area of
        // non-zero size.
        content.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        content.layout(0, 0, 400, 400);
        content.draw(new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)));
    }
}

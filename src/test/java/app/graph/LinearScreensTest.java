package app.graph;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import app.equation.LineTool;
import app.i18n.Translator;

/**
 * The linear function screens of the older activity tree, each started as its callers start it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class LinearScreensTest {

    @Before
    public void storeAsTheStartSetsIt() {
        // What NewMainActivity does first (the old screens read the store and the display metrics).
        app.PaintFactory.setDisplayMetrics(RuntimeEnvironment.getApplication().getResources().getDisplayMetrics());
        app.config.AppConfig.initialize(new nan.sydetra.step.AppConfig(), RuntimeEnvironment.getApplication());
    }

    @Test
    public void theLinearTaskAndTheLinearFormulasShowTheirData() {
        Context context = RuntimeEnvironment.getApplication();
        // As app.topics.TopicMenuBuilder starts the two-points tile.
        Intent task = new Intent(context, TaskActivity.class);
        task.putExtra("IsTask", true);
        task.putExtra("TaskType", LineTool.LineForm.TwoPoints.ordinal());
        task.putExtra("Pro", 1);
        Activity taskScreen = Robolectric.buildActivity(TaskActivity.class, task).setup().get();
        List<String> shown = texts(taskScreen.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains(new LineTool(LineTool.LineForm.TwoPoints).getName()));

        // As FormulaWindowActivity starts the linear function's formulas: no extras.
        Activity formulas = Robolectric.buildActivity(GraphActivity.class, new Intent(context, GraphActivity.class)).setup().get();
        shown = texts(formulas.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains(Translator.translate("Wzory")));
        assertTrue(shown.toString(), shown.size() > 1);

        // As the task's graph button starts it for y = 2x + 3 (A = slope, B = intercept).
        Intent graph = new Intent(context, LinearGraphActivity.class);
        graph.putExtra("A", 2.0);
        graph.putExtra("B", 3.0);
        String line = drawing(Robolectric.buildActivity(LinearGraphActivity.class, graph).setup().get());
        graph.putExtra("B", -3.0);
        assertFalse(line.equals(drawing(Robolectric.buildActivity(LinearGraphActivity.class, graph).setup().get())));
    }

    // What the screen's content view draws on a 480x800 canvas.
    private static String drawing(Activity screen) {
        View content = ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        content.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        content.layout(0, 0, 480, 800);
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        content.draw(canvas);
        return shadowOf(canvas).getDescription();
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return texts;
    }
}

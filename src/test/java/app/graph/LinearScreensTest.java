/*
 * Starts three activities of the linear function family directly from Intents built the way their
 * callers build them, after Screens.startApp has prepared the configuration. The two-points task
 * must show its form's name. GraphActivity without extras must show the formulas title and every
 * section title of the slope-intercept sheet. LinearGraphActivity must draw differently when only
 * the intercept changes.
 */
package app.graph;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static app.guide.Screens.drawing;
import static app.guide.Screens.startApp;
import static app.guide.Screens.texts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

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
import calc.expr.MathDocument;

/**
 * The linear function screens of the older activity tree, each started as its callers start it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class LinearScreensTest {

    @Before
    public void storeAsTheStartSetsIt() {
        startApp();
    }

    @Test
    public void theLinearTaskAndTheLinearFormulasShowTheirData() {
        Context context = RuntimeEnvironment.getApplication();
        // As app.topics.TopicMenuBuilder starts the two-points tile.
        Intent task = new Intent(context, TaskActivity.class);
        task.putExtra("IsTask", true);
        // TaskType carries the ordinal of the line form the task opens with; IsTask and Pro are
        // the other extras the caller puts.
        task.putExtra("TaskType", LineTool.LineForm.TwoPoints.ordinal());
        task.putExtra("Pro", 1);
        Activity taskScreen = Robolectric.buildActivity(TaskActivity.class, task).setup().get();
        List<String> shown = texts(taskScreen);
        assertTrue(shown.toString(), shown.contains(new LineTool(LineTool.LineForm.TwoPoints).getName()));

        // As FormulaWindowActivity starts the linear function's formulas: no extras.
        Activity formulas = Robolectric.buildActivity(GraphActivity.class, new Intent(context, GraphActivity.class)).setup().get();
        shown = texts(formulas);
        assertTrue(shown.toString(), shown.contains(Translator.translate("Wzory")));
        for (MathDocument section : new LineTool(LineTool.LineForm.SlopeIntercept).getSectionList())
            assertTrue(shown.toString(), shown.contains(section.getTitle()));

        // As the task's graph button starts it for y = 2x + 3 (A = slope, B = intercept).
        Intent graph = new Intent(context, LinearGraphActivity.class);
        graph.putExtra("A", 2.0);
        graph.putExtra("B", 3.0);
        // The drawing is read back as the legacy canvas's text description. The same Intent is
        // then reused with B changed from 3 to -3 (y = 2x - 3), so any difference comes from that
        // one extra.
        String line = drawing(Robolectric.buildActivity(LinearGraphActivity.class, graph).setup().get());
        graph.putExtra("B", -3.0);
        assertFalse(line.equals(drawing(Robolectric.buildActivity(LinearGraphActivity.class, graph).setup().get())));
    }
}

/*
 * Starts two circle screens with the intents their callers use. Each test collects all visible
 * texts and checks that the titles built by a CircleConstruction of the matching type appear among
 * them. The expected strings come from the model, not from literals, so a change to names or
 * section titles changes both sides of the check.
 */
package circle.ui;

import static org.junit.Assert.assertTrue;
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

import app.equation.CircleConstruction;
import app.equation.CircleConstruction.ConstructionType;
import app.triangle2.CircleProblem;
import calc.expr.MathDocument;

/**
 * The circle equation screens of the older activity tree, each started as its callers start it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class CircleScreensTest {

    @Before
    public void storeAsTheStartSetsIt() {
        // Runs before each test so the screens start after startApp has prepared the app.
        startApp();
    }

    @Test
    public void theCircleTaskAndTheCircleFormulasShowTheirData() {
        Context context = RuntimeEnvironment.getApplication();
        // As app.circle.TaskMenuPanelFactory starts the General tile.
        Intent task = new Intent(context, app.plot.TaskActivity.class);
        task.putExtra("IsTask", true);
        task.putExtra("TaskType", ConstructionType.General.ordinal());
        Activity taskScreen = Robolectric.buildActivity(app.plot.TaskActivity.class, task).setup().get();
        // A new CircleConstruction of the General type gives the name the task screen is expected
        // to display.
        String name = new CircleConstruction(ConstructionType.General, new CircleProblem()).getName();
        List<String> shown = texts(taskScreen);
        // The message lists every text that was found, so a failure shows what was on screen.
        assertTrue(shown.toString(), shown.contains(name));

        // As FormulaWindowActivity starts it: no extras.
        Activity formulas = Robolectric.buildActivity(CircleEquationActivity.class,
                new Intent(context, CircleEquationActivity.class)).setup().get();
        shown = texts(formulas);
        // Each section title of the Standard construction must appear, even though the formula
        // screen gets no type in its intent.
        for (MathDocument section : new CircleConstruction(ConstructionType.Standard, new CircleProblem()).getSectionList())
            assertTrue(shown.toString(), shown.contains(section.getTitle()));
    }
}

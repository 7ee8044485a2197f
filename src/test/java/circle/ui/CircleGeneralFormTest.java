/*
 * Drives the circle task screen through its own views. type selects a row by clicking the
 * DividerLayout whose data id is the row's ConicPart ordinal, then clicks keyboard buttons by
 * their labels. shown reads back the text of the grid cell for a row. The test fills the three
 * general-form coefficients and checks the centre, radius and equation the screen derives from
 * them. startApp is called before the screen is built.
 */
package circle.ui;

import static app.guide.Screens.startApp;
import static app.guide.Screens.views;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import app.equation.CircleConstruction.ConstructionType;
import app.equation.ConicPart;
import app.grid.CellGrid;
import app.grid.GridCell;
import app.grid.KeyButton;
import app.ui.DividerLayout;

/**
 * The older circle task screen (app.plot.TaskActivity) on the general form, started as
 * app.circle.TaskMenuPanelFactory starts it and typed on its own keyboard.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class CircleGeneralFormTest {

    /**
     * Clicks every line whose data id equals the row's ordinal, then for each key, in order,
     * clicks the first KeyButton whose text matches exactly; a key with no button is skipped
     * without error.
     */
    private static void type(Activity screen, ConicPart row, String... keys) {
        for (DividerLayout line : views(screen.getWindow().getDecorView(), DividerLayout.class))
            if (Integer.valueOf(row.ordinal()).equals(line.getDataId()))
                line.performClick();
        for (String key : keys)
            for (KeyButton button : views(screen.getWindow().getDecorView(), KeyButton.class))
                if (key.contentEquals(button.getText())) {
                    button.performClick();
                    // Stopping at the first match keeps a label that appears on several buttons
                    // from being pressed more than once.
                    break;
                }
    }

    /**
     * Searches grids that have a source and returns the first row of the first cell whose variable
     * index equals the row's ordinal, joined with no separator; returns null if no cell matches.
     */
    private static String shown(Activity screen, ConicPart row) {
        for (CellGrid grid : views(screen.getWindow().getDecorView(), CellGrid.class))
            if (grid.getSource() != null)
                for (GridCell cell : grid.getSource())
                    if (cell.getVariableIndex() == row.ordinal())
                        return String.join("", cell.getFirstRow());
        return null;
    }

    @Test
    public void theGeneralFormShowsTheCentreAndTheRadius() {
        startApp();
        Context context = RuntimeEnvironment.getApplication();
        Intent task = new Intent(context, app.plot.TaskActivity.class);
        // The same extras the task menu passes: the task flag and the construction type as an
        // ordinal.
        task.putExtra("IsTask", true);
        task.putExtra("TaskType", ConstructionType.General.ordinal());
        Activity screen = Robolectric.buildActivity(app.plot.TaskActivity.class, task).setup().get();
        type(screen, ConicPart.CoefficientGeneralA, "4");
        type(screen, ConicPart.CoefficientGeneralB, "-", "6");
        // The minus sign and each digit are separate keys, so -12 takes three presses.
        type(screen, ConicPart.CoefficientGeneralC, "-", "1", "2");
        // the app's convention S = (A/2; B/2) = (2; -3), r² = 2² + 3² + 12 = 25
        assertEquals("(2; -3)", shown(screen, ConicPart.Midpoint));
        assertEquals("5", shown(screen, ConicPart.Radius));
        // k as the newer circle screen shows it: x² + y² − 4x + 6y + 13 = 25, i.e. (x − 2)² + (y + 3)² = 25
        assertEquals("x<pow>2<\\pow>+y<pow>2<\\pow>-4x+6y+13=25", shown(screen, ConicPart.StandardFormEquation).replaceAll("[ *]", ""));
    }
}

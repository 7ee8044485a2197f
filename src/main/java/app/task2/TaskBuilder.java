/*
 * Builds the parts of a task screen from a FormulaBase created for the chosen shape type: its name
 * as the title, a shape view, and one preview panel per formula section. The view and the previews
 * are created on first request and then cached. Each is handed to a FormulaPanelState helper,
 * which also receives the scroll view from attachScroll.
 */
package app.task2;

import android.content.Context;
import android.view.View;
import android.widget.ScrollView;

import app.ThemeColor;
import calc.expr.MathDocument;
import calc.expr.MathEntry;
import app.draw.style.TaskView;
import app.diagram.ShapeViewFactory;
import app.grid.CellList;
import app.grid.CellState;
import app.grid.GridCell;
import app.panel.ContentPanel;
import app.panel.ViewMode;
import app.triangle2.FigureFactory;
import app.triangle2.FormulaBase;
import app.triangle2.ShapeType;
import app.ui.RowStyle;
import app.editor.FormulaPanelState;

import java.util.ArrayList;

/**
 * Task wizard builds screen views for a task.
 */
public class TaskBuilder {

    private Context context;          /** Application Context. */
    private FormulaBase task;        /** Screens builder for current task. */
    private FormulaPanelState layoutHelper; /** Screens initialization helper. */
    private View taskView;            /** A task view. */

    /**
     * Preview colours by position: the first formula gets Red2, the second Orange, and so on
     * through all eleven.
     */
    private ArrayList<ThemeColor> previewColors;
    private ArrayList<ContentPanel> previews;       /** An array of formulas as previews. */

    /** Constructor. */
    public TaskBuilder(Context context, ShapeType taskType) {
        this.context = context;
        task = FigureFactory.create(taskType);

        layoutHelper = new FormulaPanelState();

        previewColors = new ArrayList<ThemeColor>();
        previewColors.add(ThemeColor.Red2);
        previewColors.add(ThemeColor.Orange);
        previewColors.add(ThemeColor.Blue);
        previewColors.add(ThemeColor.LightBlue);
        previewColors.add(ThemeColor.LightGreen);
        previewColors.add(ThemeColor.Green);
        previewColors.add(ThemeColor.Violet);
        previewColors.add(ThemeColor.Yellow);
        previewColors.add(ThemeColor.LightGreen2);
        previewColors.add(ThemeColor.Gray);
        previewColors.add(ThemeColor.Red);
    }

    /** Method of connecting the scroll using the helper. */
    public void attachScroll(ScrollView scrollView) {
        layoutHelper.setScrollView(scrollView);
    }

    /** @return Task title. */
    public String getTitle() {
        return task.getName();
    }

    /** @return Task view . */
    public View getTaskView() {
        if (taskView == null) {
            View view = ShapeViewFactory.createShapeView(task.getShapeType(), context, task, false);
            taskView = view;

            // A null view from the factory is not cached, so the next call tries again; a non-null
            // view must be a TaskView for the keypad cast.
            if (taskView != null) {
                layoutHelper.setKeypad((TaskView) view);
            }
        }

        return taskView;
    }

    /** @return Formulas representing the solution as a preview. */
    public ArrayList<ContentPanel> getPreviews() {
        if (previews == null) {
            ArrayList<MathDocument> formulaList = task.getSectionList();
            // When the task has no section list, previews stays null, null is passed to setRows,
            // and the block runs again on the next call.
            if (formulaList != null) {
                previews = new ArrayList<ContentPanel>();

                int colorIndex = 0;
                for (MathDocument formula : formulaList) {
                    // colorIndex always stays below the list size; with eleven colours, the
                    // twelfth formula uses Red2 again.
                    ContentPanel preview = new ContentPanel(context, formula.getTitle(), RowStyle.Normal, ViewMode.Preview, previewColors.get(colorIndex));
                    preview.getContentView().setShowIcon(false);
                    previews.add(preview);

                    CellList exerciseCells = new CellList();
                    int cellIndex = 0;

                    for (MathEntry entry : formula.getEntries()) {
                        // Each entry becomes a grid cell whose id is its index as text, and one
                        // flag is set when the entry's position is above zero.
                        GridCell cell = new GridCell(new String[]{Integer.toString(cellIndex)}, entry.getInputs(), cellIndex, false, CellState.None, (entry.getPosition() > 0), null);
                        exerciseCells.add(cell);
                        cellIndex++;
                    }
                    preview.setSource(exerciseCells);

                    // Colors repeat once every one has been used
                    if (++colorIndex >= previewColors.size())
                        colorIndex = 0;
                }
            }
            layoutHelper.setRows(previews);
        }

        return previews;
    }

}

/*
 * Builds the list of preview panels for one equation type. The constructor gets a model from
 * SolverFactory. getItems turns each of the model's section documents into a ContentPanel, whose
 * source is a CellList with one GridCell per entry. The built list is cached and also handed to a
 * ListState, which keeps the scroll view given to setScrollView.
 */
package app.equations;

import android.content.Context;
import android.view.View;
import android.widget.ScrollView;

import app.SpreadsheetModel;
import app.ThemeColor;
import app.grid.CellList;
import app.grid.CellState;
import app.grid.GridCell;
import app.panel.ContentPanel;
import app.panel.ViewMode;
import app.ui.RowStyle;
import calc.expr.MathDocument;
import calc.expr.MathEntry;

import java.util.ArrayList;

public class ExerciseLoader {

    private View view;

    private ListState listState;

    private SpreadsheetModel model;

    private ArrayList<ContentPanel> items;

    private Context context;

    public ExerciseLoader(Context context, EquationType type) {

        this.context = context;

        this.model = SolverFactory.create(type);

        this.listState = new ListState();
    }

    public void setScrollView(ScrollView scrollView) {

        this.listState.setScrollView(scrollView);
    }

    public String getTitle() {

        return this.model.getName();
    }

    public View getView() {

        return this.view;
    }

    /**
     * Panels are built on the first call that finds a non-null section list. If the model returns
     * null, items stays null, the list state receives null, and the next call tries again.
     */
    public ArrayList<ContentPanel> getItems() {

        if(this.items == null) {

            ArrayList<MathDocument> templates = this.model.getSectionList();

            if(templates != null) {

                this.items = new ArrayList<>();

                for(MathDocument template: templates) {

                    ContentPanel panel = new ContentPanel(this.context, template.getTitle(), RowStyle.Normal, ViewMode.Preview, ThemeColor.Red2);
                    panel.getContentView().setShowIcon(false);

                    this.items.add(panel);

                    CellList cells = new CellList();

                    // Cell ids restart at 0 in each section, so a section with three entries gives
                    // cells 0, 1 and 2. The same number, as text, is the cell's first argument.
                    int id = 0;

                    for (MathEntry entry : template.getEntries()) {

                        GridCell cell;

                        cell = new GridCell(new String[]{Integer.toString(id)}, entry.getInputs(), id, false, CellState.None, entry.getPosition() > 0, null);

                        cells.add(cell);

                        id++;
                    }

                    panel.setSource(cells);
                }
            }

            this.listState.setItems(this.items);
        }

        return this.items;
    }

}

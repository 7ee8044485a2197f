/*
 * Turns the documents of a slope-intercept LineTool into content panels, one per document. Each
 * panel is filled with a cell list built from the document's entries and tinted with the next
 * colour from a fixed palette. The panel list is built on the first getGraphs call and cached. It
 * is also handed to a GraphSettings object, which holds the scroll view passed in through
 * attachScrollView.
 */
package app.graph;

import android.content.Context;
import android.view.View;
import android.widget.ScrollView;

import app.SpreadsheetModel;
import app.ThemeColor;
import app.equation.LineTool;
import app.grid.CellList;
import app.grid.CellState;
import app.grid.GridCell;
import app.panel.ContentPanel;
import app.panel.ViewMode;
import app.ui.RowStyle;
import calc.expr.MathDocument;
import calc.expr.MathEntry;

import java.util.ArrayList;

public class GraphListController {

    private Context context;
    private View view;
    private GraphSettings state;
    private SpreadsheetModel settings;
    private ArrayList<ContentPanel> graphs;
    private ArrayList<ThemeColor> colors;

    public GraphListController(Context context) {
        this.context = context;
        this.settings = new LineTool(LineTool.LineForm.SlopeIntercept);
        this.state = new GraphSettings();

        // Eleven colours, handed out in this order to successive panels.
        colors = new ArrayList<>();
        colors.add(ThemeColor.Red2);
        colors.add(ThemeColor.Orange);
        colors.add(ThemeColor.Blue);
        colors.add(ThemeColor.LightBlue);
        colors.add(ThemeColor.LightGreen);
        colors.add(ThemeColor.Green);
        colors.add(ThemeColor.Violet);
        colors.add(ThemeColor.Yellow);
        colors.add(ThemeColor.LightGreen2);
        colors.add(ThemeColor.Gray);
        colors.add(ThemeColor.Red);
    }

    public void attachScrollView(ScrollView view) {
        state.setScrollView(view);
    }

    public View getGraphView() {
        return view;
    }

    public ArrayList<ContentPanel> getGraphs() {

        // If getSectionList returns null, the list stays null, null is stored in the settings, and
        // the next call tries again.
        if (graphs == null) {

            ArrayList<MathDocument> items = settings.getSectionList();

            if (items != null) {

                graphs = new ArrayList<>();

                // With eleven colours, the twelfth panel takes Red2 again.
                int colorIndex = 0;

                for (MathDocument item : items) {
                    ContentPanel row = new ContentPanel(context, item.getTitle(), RowStyle.Normal, ViewMode.Preview, colors.get(colorIndex));
                    row.getContentView().setShowIcon(false);
                    graphs.add(row);

                    CellList cells = new CellList();

                    int index = 0;
                    for (MathEntry entry : item.getEntries()) {
                        // Each cell is labelled with the entry's zero-based position in its
                        // document and is flagged when getPosition is positive.
                        GridCell text = new GridCell(new String[]{Integer.toString(index)}, entry.getInputs(), (int) index, false, CellState.None, entry.getPosition() > 0, null);
                        cells.add(text);
                        index++;
                    }

                    row.setSource(cells);

                    // colors repeat from the start once all have been used
                    colorIndex++;
                    if (colorIndex >= colors.size()) {
                        colorIndex = 0;
                    }
                }
            }

            state.setGraphList(graphs);
        }

        return graphs;
    }
}

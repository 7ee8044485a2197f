/*
 * Builds the formula screen's content from a data source chosen by task type. Each section of that
 * source becomes a preview ContentPanel, and the section's entries become numbered grid cells
 * inside it. Panels take their colors in turn from a fixed palette of eleven colors. The panel
 * list is built lazily on the first getPreviews call and then kept. It is also handed to a
 * FormulaListHolder, which receives the scroll view through attachScroll.
 */
package app.formulas;

import android.content.Context;
import android.view.View;
import android.widget.ScrollView;

import app.SpreadsheetModel;
import app.ThemeColor;
import calc.expr.MathDocument;
import calc.expr.MathEntry;
import app.grid.CellList;
import app.grid.CellState;
import app.grid.GridCell;
import app.panel.ContentPanel;
import app.panel.ViewMode;
import app.ui.RowStyle;

import java.util.ArrayList;

public class FormulaListBuilder {
    private Context context;
    private SpreadsheetModel source;
    private View headerView;
    private FormulaListHolder scrollController;
    private ArrayList<ContentPanel> previews;
    private ArrayList<ThemeColor> colors;

    public FormulaListBuilder(Context context, TaskType type) {
        this.context = context;
        this.source = TaskDataSource.create(type);
        this.scrollController = new FormulaListHolder();
        // The order here sets each section's color: sections 1, 12 and 23 get Red2, and section 11
        // gets Red.
        this.colors = new ArrayList<>();
        this.colors.add(ThemeColor.Red2);
        this.colors.add(ThemeColor.Orange);
        this.colors.add(ThemeColor.Blue);
        this.colors.add(ThemeColor.LightBlue);
        this.colors.add(ThemeColor.LightGreen);
        this.colors.add(ThemeColor.Green);
        this.colors.add(ThemeColor.Violet);
        this.colors.add(ThemeColor.Yellow);
        this.colors.add(ThemeColor.LightGreen2);
        this.colors.add(ThemeColor.Gray);
        this.colors.add(ThemeColor.Red);
    }

    /**
     * Ustawienie kontrolki scrollView
     */
    public void attachScroll(ScrollView scrollView) {
        this.scrollController.setScrollView(scrollView);
    }

    /**
     * Zwracanie obiektu nagłówka
     */
    public View getHeaderView() {
        return this.headerView;
    }

    /**
     * Zwracanie listy z kontrolkami, tworzonej przy pierwszym wywołaniu
     */
    public ArrayList<ContentPanel> getPreviews() {
        if (this.previews == null) {
            final ArrayList<MathDocument> preview = source.getSectionList();
            // A null section list leaves previews null. The method then returns null, and the next
            // call tries to build the list again.
            if (preview != null) {
                previews = new ArrayList<>();
                int colorIndex = 0;
                for (MathDocument expressionItem : preview) {
                    final ContentPanel previewPanel = new ContentPanel(this.context, expressionItem.getTitle(), RowStyle.Normal, ViewMode.Preview, colors.get(colorIndex));
                    previewPanel.getContentView().setShowIcon(false); // bez ikonki notatki
                    this.previews.add(previewPanel);
                    final CellList cells = new CellList();
                    // Row numbers restart at 0 in each section. Each number is passed both as the
                    // cell's single text string and as its row argument; for example, the third
                    // entry becomes "2".
                    int rowNumber = 0;
                    for (MathEntry expressionRow : expressionItem.getEntries()) {
                        final GridCell row = new GridCell(new String[]{Integer.toString(rowNumber)}, expressionRow.getInputs(), rowNumber, false, CellState.None, expressionRow.getPosition() > 0, null);
                        cells.add(row);
                        rowNumber++;
                    }
                    previewPanel.setSource(cells);
                    colorIndex++;
                    // kolory powtarzają się cyklicznie
                    if (colorIndex >= colors.size())
                        colorIndex = 0;
                }
            }
            // This also runs when previews is still null, in which case the holder receives null.
            this.scrollController.setPreviews(previews);
        }
        return this.previews;
    }
}

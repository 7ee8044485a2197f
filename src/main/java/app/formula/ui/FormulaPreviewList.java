/*
 * Builds, on first request, one preview panel for each section document of a standard-form
 * QuadraticFunction. Each panel lists that document's entries as grid cells, and the panels take
 * colours from a fixed palette in order, wrapping around after the last colour. The built list is
 * cached and also passed to the FormulaListHolder, which receives the scroll view as well.
 */
package app.formula.ui;

import android.content.Context;
import android.view.View;
import android.widget.ScrollView;

import app.SpreadsheetModel;
import app.ThemeColor;
import app.equation.QuadraticFunction;
import calc.expr.MathDocument;
import calc.expr.MathEntry;
import app.grid.CellList;
import app.grid.CellState;
import app.grid.GridCell;
import app.panel.ContentPanel;
import app.panel.ViewMode;
import app.ui.RowStyle;

import java.util.ArrayList;

public class FormulaPreviewList
{
    private Context context;
    private SpreadsheetModel renderer;
    private ArrayList<ContentPanel> previews;
    private View contentView;
    private FormulaListHolder listHolder;
    private ArrayList<ThemeColor> colors;

    public FormulaPreviewList (Context context)
    {
        this.context = context;
        // The renderer is fixed to the standard form, and its section list is the only source of
        // previews.
        this.renderer = new QuadraticFunction(QuadraticFunction.Form.Standard);

        this.listHolder = new FormulaListHolder();

        // The palette order sets the panel colours: the first section gets Red2, and the twelfth
        // section wraps back to Red2.
        colors = new ArrayList<ThemeColor>();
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

    public void setScrollView (ScrollView scrollView)
    {
        listHolder.setScrollView(scrollView);
    }

    public View getView ()
    {
        return contentView;
    }

    public ArrayList<ContentPanel> getPreviews()
    {
        // Lazy build, so later calls return the cached list. If the renderer returns no documents,
        // previews stays null, the holder receives null, and the next call tries again.
        if (previews == null)
        {
            ArrayList<MathDocument> documents = this.renderer.getSectionList();

            if (documents != null)
            {
                previews = new ArrayList<ContentPanel>();
                CellList grade;
                GridCell data;
                int id = 0;

                for (MathDocument document : documents)
                {
                    ContentPanel panel =
                            new ContentPanel(
                                    context,
                                    document.getTitle(),
                                    RowStyle.Normal,
                                    ViewMode.Preview,
                                    colors.get(id));

                    panel.getContentView().setShowIcon(false);
                    previews.add(panel);

                    grade = new CellList();

                    // The counter i restarts at 0 for each document. It becomes the single string
                    // in the cell's first array and also its third argument, and the boolean
                    // argument is true when the entry's position is above zero.
                    int i = 0;

                    for (MathEntry entry : document.getEntries())
                    {
                        data = new GridCell(new String[]{Integer.toString(i)},
                                entry.getInputs(), i, false, CellState.None,
                                entry.getPosition() > 0, null);

                        grade.add(data);
                        ++i;
                    }

                    panel.setSource(grade);

                    // Advancing and then wrapping id keeps colors.get(id) in range, however many
                    // documents there are.
                    ++id;

                    // Start over with the first color.
                    if (id >= colors.size())
                    {
                        id = 0;
                    }
                }
            }

            listHolder.setPreviews(previews);
        }

        return previews;
    }
}

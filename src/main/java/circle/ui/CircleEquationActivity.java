/*
 * Builds a read-only preview of the circle formulas. A CircleConstruction of the standard type is
 * created over a new CircleProblem. Each of its sections becomes a ContentPanel in Preview mode,
 * added to the formulas panel in section order. Each entry of a section becomes one GridCell in
 * that panel, labelled with the entry's zero-based index within the section.
 */
package circle.ui;

import android.os.Bundle;
import android.widget.LinearLayout;

import app.SpreadsheetModel;
import app.ThemeColor;
import app.equation.CircleConstruction;
import app.equation.CircleConstruction.ConstructionType;
import app.grid.CellList;
import app.grid.CellState;
import app.grid.GridCell;
import app.guide.GuideActivity;
import app.i18n.Translator;
import app.panel.ContentPanel;
import app.panel.ViewMode;
import app.resources.views.LayoutResIds;
import app.resources.views.ViewIds;
import app.triangle2.CircleProblem;
import app.ui.RowStyle;
import calc.expr.MathDocument;
import calc.expr.MathEntry;

/**
 * Formulas screen of the circle equation product: one preview panel for each section of the
 * circle model, coloured from a fixed palette (the circle counterpart of
 * app.formula.ui.FormulasActivity with its FormulaPreviewList).
 */
public class CircleEquationActivity extends GuideActivity
{
    /**
     * Sections take their colours from this array by index, so its order sets which colour each
     * section gets.
     */
    private static final ThemeColor[] colors = { ThemeColor.Red2, ThemeColor.Orange, ThemeColor.Blue,
            ThemeColor.LightBlue, ThemeColor.LightGreen, ThemeColor.Green, ThemeColor.Violet, ThemeColor.Yellow,
            ThemeColor.LightGreen2, ThemeColor.Gray, ThemeColor.Red };

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResIds.firstLayoutId);

        LinearLayout formulasPanel = (LinearLayout) findViewById(ViewIds.secondViewId);
        showTitle(Translator.translate("Wzory"), (LinearLayout) findViewById(ViewIds.thirdViewId), formulasPanel);

        // Only the section list of this model is read here.
        SpreadsheetModel model = new CircleConstruction(ConstructionType.Standard, new CircleProblem());
        int id = 0;
        for (MathDocument document : model.getSectionList())
        {
            // Colours cycle through the 11-entry palette by section index, so the twelfth section
            // (id 11) gets 11 % 11 = 0, which is Red2 again.
            ContentPanel panel = new ContentPanel(getApplicationContext(), document.getTitle(),
                    RowStyle.Normal, ViewMode.Preview, colors[id++ % colors.length]);
            panel.getContentView().setShowIcon(false);

            CellList cells = new CellList();
            int i = 0;
            for (MathEntry entry : document.getEntries())
            {
                // The row counter restarts at zero for each section, and the boolean built from
                // the entry's position is true only when that position is above zero.
                cells.add(new GridCell(new String[]{Integer.toString(i)}, entry.getInputs(), i, false,
                        CellState.None, entry.getPosition() > 0, null));
                ++i;
            }
            panel.setSource(cells);
            formulasPanel.addView(panel);
        }
    }
}

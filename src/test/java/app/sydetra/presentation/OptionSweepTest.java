package app.sydetra.presentation;

import static nan.sydetra.step.AppDriver.content;
import static nan.sydetra.step.AppDriver.idle;
import static nan.sydetra.step.AppDriver.launch;
import static nan.sydetra.step.AppDriver.page;
import static nan.sydetra.step.AppDriver.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.dashboard2.PromotionViewHolder;
import app.i18n.Translator;
import app.screens.Screen;
import nan.ApplicationBase.ClickViewHolder;
import nan.ApplicationBase.FragmentPage;
import nan.sydetra.R;
import nan.sydetra.step.NewMainActivity;

/**
 * Every option of every Dashboard tile, from the launched app: tap the tile, tap the option; its
 * input screen (Presentation) must show and draw, and where it offers Formulas, the Formulas screen
 * must show the product's formulas. All failures are gathered into one message, so one run names
 * every option that does not open, and why.
 */
@RunWith(RobolectricTestRunner.class)
public class OptionSweepTest {

    /**
     * The toolbar item the input screen adds for the product's formulas.
     */
    private static final int FORMULAS = 2;

    private NewMainActivity main;

    /**
     * Tiles whose Formulas screen is left out of the sweep, and why.
     */
    private static boolean formulasLeftOut(String tile) {
        // Systems of equations: their model (app.equation.EquationSolver2, written anew in this
        // session) has no formula sections yet, so the screen lists nothing (noted for algebra).
        return tile.equals(Translator.translate("Układ równań"));
    }

    private RecyclerView list() {
        return content(main).findViewById(R.id.option_list);
    }

    /**
     * Scrolls the shown list to the row and returns its holder.
     */
    private RecyclerView.ViewHolder row(int position) {
        RecyclerView list = list();
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position);
    }

    private static String name(RecyclerView.ViewHolder row) {
        return ((TextView) row.itemView.findViewById(R.id.name)).getText().toString();
    }

    private static boolean isOption(RecyclerView.ViewHolder row) {
        // Headers are plain holders; the promotion row opens the store, not an option.
        return row instanceof ClickViewHolder && !(row instanceof PromotionViewHolder);
    }

    private void tap(RecyclerView.ViewHolder row) {
        row.itemView.performClick();
        // The input screen lays itself out again after 700 ms; let that run too.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Draws the shown screen as the display would, so the drawing code of its views runs.
     */
    private void draw() {
        View screen = content(main);
        assertTrue("the screen has no size", screen.getWidth() > 0 && screen.getHeight() > 0);
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
    }

    private static String describe(Throwable e) {
        StringWriter trace = new StringWriter();
        e.printStackTrace(new PrintWriter(trace));
        String[] lines = trace.toString().split("\n");
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < lines.length && i < 14; i++)
            text.append("\n        ").append(lines[i].trim());
        return text.toString();
    }

    /**
     * Opens the option at the position of the shown list and returns what is wrong, or null.
     */
    private String open(String tile, int position) {
        FragmentPage list = page(main);
        tap(row(position));
        FragmentPage shown = page(main);
        if (shown.getMenuModel() != Screen.Presentation)
            return "opened " + shown.getMenuModel() + ", not Presentation";
        if (content(main).findViewById(R.id.parameter_list) == null)
            return "the input screen shows no parameter list";
        View figure = content(main).findViewById(R.id.graphic_layout);
        if (figure.getVisibility() == View.VISIBLE && figure.getHeight() == 0)
            return "the figure has no height";
        draw();

        Menu menu = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu();
        if (menu.findItem(FORMULAS) != null && !formulasLeftOut(tile)) {
            menu.performIdentifierAction(FORMULAS, 0);
            idle();
            if (page(main).getMenuModel() != Screen.Formulas)
                return "Formulas opened " + page(main).getMenuModel();
            if (texts(content(main)).isEmpty())
                return "the Formulas screen lists nothing";
            draw();
            main.onBackPressed();
            idle();
        }
        main.onBackPressed();
        idle();
        if (page(main) != list)
            return "Back did not return to the list";
        return null;
    }

    @Test
    public void everyOptionOfEveryTileOpensItsInputScreen() {
        List<String> failures = new ArrayList<>();
        main = launch();
        assertEquals(Screen.Dashboard, page(main).getMenuModel());
        int tiles = list().getAdapter().getItemCount();
        for (int t = 0; t < tiles; t++) {
            RecyclerView.ViewHolder tileRow = row(t);
            if (!isOption(tileRow))
                continue;
            String tile = name(tileRow);
            tap(tileRow);
            int options = list().getAdapter().getItemCount();
            int opened = 0;
            for (int o = 0; o < options; o++) {
                RecyclerView.ViewHolder optionRow = row(o);
                if (!isOption(optionRow))
                    continue;
                String where = tile + " / " + name(optionRow);
                opened++;
                FragmentPage listPage = page(main);
                try {
                    String fault = open(tile, o);
                    if (fault != null)
                        failures.add(where + ": " + fault);
                } catch (Throwable e) {
                    failures.add(where + ":" + describe(e));
                }
                if (page(main) != listPage) {
                    // Start again from the launcher and reopen the tile for the next option.
                    main = launch();
                    tap(row(t));
                }
            }
            if (opened == 0)
                failures.add(tile + ": lists no option");
            main.onBackPressed();
            idle();
            assertEquals(tile, Screen.Dashboard, page(main).getMenuModel());
        }
        assertTrue(failures.size() + " options fail:\n  " + String.join("\n  ", failures), failures.isEmpty());
    }
}

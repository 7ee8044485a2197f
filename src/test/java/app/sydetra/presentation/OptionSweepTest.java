package app.sydetra.presentation;

import static nan.sydetra.step.AppDriver.content;
import static nan.sydetra.step.AppDriver.idle;
import static nan.sydetra.step.AppDriver.launch;
import static nan.sydetra.step.AppDriver.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.dashboard2.PromotionViewHolder;
import app.screens.Screen;
import nan.ApplicationBase.ClickViewHolder;
import nan.ApplicationBase.FragmentPage;
import nan.sydetra.R;
import nan.sydetra.step.NewMainActivity;

/**
 * Every option of every Dashboard tile, from the launched app: tap the tile, tap the option, and
 * its input screen (Presentation, titled with the option) must show. All failures are gathered
 * into one message, so one run names every option that does not open, and why.
 */
@RunWith(RobolectricTestRunner.class)
public class OptionSweepTest {

    private NewMainActivity main;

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
        TextView name = row.itemView.findViewById(R.id.name);
        return name == null ? "#" + row.getAdapterPosition() : name.getText().toString();
    }

    private static boolean isOption(RecyclerView.ViewHolder row) {
        // Headers are plain holders; the promotion row opens the store, not an option.
        return row instanceof ClickViewHolder && !(row instanceof PromotionViewHolder);
    }

    private void openTile(int tile) {
        row(tile).itemView.performClick();
        idle();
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
     * Draws the shown screen as the display would, so every view's drawing code runs.
     */
    private static void draw(View screen) {
        assertTrue("the screen has no size", screen.getWidth() > 0 && screen.getHeight() > 0);
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
    }

    @Test
    public void everyOptionOfEveryTileOpensItsInputScreen() {
        List<String> failures = new ArrayList<>();
        int opened = 0;
        main = launch();
        assertEquals(Screen.Dashboard, page(main).getMenuModel());
        int tiles = list().getAdapter().getItemCount();
        for (int tile = 0; tile < tiles; tile++) {
            RecyclerView.ViewHolder tileRow = row(tile);
            if (!isOption(tileRow))
                continue;
            String tileName = name(tileRow);
            openTile(tile);
            int options = list().getAdapter().getItemCount();
            for (int option = 0; option < options; option++) {
                RecyclerView.ViewHolder optionRow = row(option);
                if (!isOption(optionRow))
                    continue;
                String optionName = name(optionRow);
                String where = tileName + " / " + optionName;
                FragmentPage listPage = page(main);
                try {
                    optionRow.itemView.performClick();
                    idle();
                    FragmentPage shown = page(main);
                    if (shown.getMenuModel() != Screen.Presentation)
                        failures.add(where + ": opened " + shown.getMenuModel() + ", not Presentation");
                    else if (content(main).findViewById(R.id.parameter_list) == null)
                        failures.add(where + ": Presentation shows no parameter list");
                    else {
                        draw(content(main));
                        opened++;
                    }
                    if (shown instanceof PresentationFragment) {
                        View fig = ((PresentationFragment) shown).presentation.getView();
                        System.out.println("SWEEP " + where + " -> " + shown.getTitle() + " fig=" + (fig == null ? null : fig.getClass().getName() + " att=" + fig.isAttachedToWindow() + " " + fig.getWidth() + "x" + fig.getHeight()+" vis="+fig.isShown()));
                    }
                    main.onBackPressed();
                    idle();
                    if (page(main) != listPage)
                        throw new AssertionError("Back did not return to the list of " + tileName);
                } catch (Throwable e) {
                    failures.add(where + ":" + describe(e));
                    // Start again from the launcher and reopen the tile for the next option.
                    main = launch();
                    openTile(tile);
                }
            }
            main.onBackPressed();
            idle();
            if (page(main).getMenuModel() != Screen.Dashboard) {
                main = launch();
            }
        }
        assertTrue(failures.size() + " options fail (" + opened + " open):\n  " + String.join("\n  ", failures),
                failures.isEmpty());
    }
}

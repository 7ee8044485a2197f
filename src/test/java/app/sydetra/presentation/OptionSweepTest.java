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
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.dashboard2.PromotionViewHolder;
import app.ValueType;
import app.keypad.Button2;
import app.i18n.Translator;
import app.model.element.Element;
import app.model.element.VariableState;
import app.screens.Screen;
import nan.ApplicationBase.ClickViewHolder;
import nan.ApplicationBase.FragmentPage;
import nan.sydetra.R;
import nan.sydetra.step.NewMainActivity;

/**
 * Every option of every Dashboard tile, from the launched app: tap the tile, tap the option; its
 * input screen (Presentation) must show and draw, and where it offers Formulas, the Formulas screen
 * must show the product's formulas. Then values typed on the app's keyboard must compute something,
 * and the solution it offers ("Pokaż rozwiązanie", or a calculated row) must show its worked steps
 * and draw, figure or graph included. All failures are gathered into one message, so one run names
 * every option that does not work, and why.
 */
@RunWith(RobolectricTestRunner.class)
public class OptionSweepTest {

    /**
     * The toolbar item the input screen adds for the product's formulas.
     */
    private static final int FORMULAS = 2;

    /**
     * Reassigned when an option leaves the app off its list; every helper reads the current
     * activity from here.
     */
    private NewMainActivity main;

    /**
     * What a person types, cell by cell, where plain 2, 3, 4 ... into the first cells compute
     * nothing: keys separated by spaces, "" leaves a cell empty.
     */
    private static final Map<String, String[]> VALUES = new HashMap<>();

    static {
        // The shorter base and the legs must fit the longer one.
        VALUES.put("Trapez", new String[]{"4", "2", "", "", "2"});
        VALUES.put("Trapez równoramienny", new String[]{"4", "2", "3"});
        // The radii of the bases must not exceed the sphere's.
        VALUES.put("Warstwa kulista", new String[]{"5", "4", "3"});
        // An infinite geometric series needs |q| < 1: a₁ = 2 and S = 4 give q.
        VALUES.put("Geometric series", new String[]{"2", "", "4"});
        // Equations are typed whole.
        VALUES.put("Equations and inequalities", new String[]{"2 x = 4"});
        VALUES.put("Równania z parametrem", new String[]{"k x = 2"});
        // Keyed by tile and option, because solve() looks the option name up alone first and then
        // as "tile / option".
        VALUES.put("Quadratic function / Postać dowolna", new String[]{"x pow2"});
        // C < A²/4 + B²/4, or the circle has no radius.
        VALUES.put("Postać ogólna", new String[]{"2", "3", "1"});
        // Coefficients 2 ... 13 in order give dependent equations.
        VALUES.put("Three unknowns", new String[]{"2", "1", "1", "4", "1", "3", "1", "5", "1", "1", "4", "6"});
        // The distance between lines is asked of parallel ones.
        VALUES.put("Odległość między prostymi", new String[]{"y = 2 x", "y = 2 x + 3"});
    }

    /**
     * Tiles whose Formulas screen is left out of the sweep, and why.
     */
    private RecyclerView list() {
        // The Dashboard's tiles and a tile's options are both shown in option_list.
        return content(main).findViewById(R.id.option_list);
    }

    /**
     * Scrolls the shown list to the row and returns its holder.
     */
    private RecyclerView.ViewHolder row(int position) {
        RecyclerView list = list();
        // A RecyclerView holds holders only for laid-out rows, so the row is scrolled to and laid
        // out before its holder is looked up.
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
        // Bitmap.createBitmap throws on a zero width or height, so the size is asserted first with
        // a readable message.
        assertTrue("the screen has no size", screen.getWidth() > 0 && screen.getHeight() > 0);
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
    }

    /**
     * Keeps the exception line and six frames, enough to place a failure without flooding the
     * gathered message.
     */
    private static String describe(Throwable e) {
        StringWriter trace = new StringWriter();
        e.printStackTrace(new PrintWriter(trace));
        String[] lines = trace.toString().split("\n");
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < lines.length && i < 7; i++)
            text.append("\n        ").append(lines[i].trim());
        return text.toString();
    }

    /**
     * Opens the option at the position of the shown list and returns what is wrong, or null.
     */
    private String open(String tile, String option, int position) {
        // Kept so that Back can be checked to return to this same page object, not a new one.
        FragmentPage list = page(main);
        tap(row(position));
        FragmentPage shown = page(main);
        if (shown.getMenuModel() != Screen.Presentation)
            return "opened " + shown.getMenuModel() + ", not Presentation";
        if (content(main).findViewById(R.id.parameter_list) == null)
            return "the input screen shows no parameter list";
        View figure = content(main).findViewById(R.id.graphic_layout);
        // Only a visible figure must have height; a hidden one may be zero.
        if (figure.getVisibility() == View.VISIBLE && figure.getHeight() == 0)
            return "the figure has no height";
        draw();

        Menu menu = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu();
        // FORMULAS is a menu item id, not a position; findItem gives null where the screen adds no
        // Formulas item.
        if (menu.findItem(FORMULAS) != null) {
            menu.performIdentifierAction(FORMULAS, 0);
            idle();
            if (page(main).getMenuModel() != Screen.Formulas)
                return "Formulas opened " + page(main).getMenuModel();
            if (texts(content(main)).isEmpty())
                return "the Formulas screen lists nothing";
            draw();
            // Back must reach the input screen again, because solve() casts the shown page to
            // PresentationFragment.
            main.onBackPressed();
            idle();
        }
        String fault = solve(tile, option);
        if (fault != null)
            return fault;
        main.onBackPressed();
        idle();
        if (page(main) != list)
            return "Back did not return to the list";
        return null;
    }

    /**
     * The cells values are typed into: the parameter list, or the main list where the screen
     * shows that one instead.
     */
    private static RecyclerView cells(View screen) {
        RecyclerView cells = screen.findViewById(R.id.parameter_list);
        // Expects parameter_list to exist with an adapter; falls back to main_parameter_list when
        // it is hidden or empty.
        if (cells.getVisibility() != View.VISIBLE || cells.getAdapter().getItemCount() == 0)
            cells = screen.findViewById(R.id.main_parameter_list);
        return cells;
    }

    private static boolean shown(View view) {
        return view != null && view.isShown();
    }

    /**
     * Taps the key of the input screen's keyboard that types the label.
     */
    private static void press(PresentationFragment input, String label) {
        RecyclerView keys = input.getView().findViewById(R.id.keyboard_list);
        // The index of a key in this button list is its adapter position in keyboard_list. No
        // matching label throws an AssertionError, which the sweep records against the option.
        List<Button2> buttons = input.buttonMap.getButtons(1);
        for (int i = 0; i < buttons.size(); i++)
            if (label.equals(buttons.get(i).getLabel())) {
                keys.scrollToPosition(i);
                idle();
                keys.findViewHolderForAdapterPosition(i).itemView.performClick();
                idle();
                return;
            }
        throw new AssertionError("no key " + label);
    }

    /**
     * Types plain values (2, 3, 4, ...) on the app's keyboard into the first cells that take
     * them, as a person would, until the screen offers a solution; opens it ("Pokaż
     * rozwiązanie", or the first calculated row) and checks that it shows its steps and draws.
     * Returns what is wrong, or null.
     */
    private String solve(String tile, String option) {
        // An option name alone wins over "tile / option"; with neither, values are generated from
        // the cell types.
        String[] values = VALUES.containsKey(option) ? VALUES.get(option) : VALUES.get(tile + " / " + option);
        PresentationFragment input = (PresentationFragment) page(main);
        View screen = input.getView();
        RecyclerView cells = cells(screen);
        if (!shown(cells) || cells.getAdapter().getItemCount() == 0)
            return "the input screen has no cells to type in";
        // Row indexes below must match adapter positions, so the model list read has to be the one
        // the shown list displays.
        boolean mainList = cells.getId() == R.id.main_parameter_list;
        View button = screen.findViewById(R.id.solution_button);
        int typed = 0;
        int calculated = -1;
        // The items are read again on every pass, since typing a value can turn other rows
        // Calculated.
        for (int row = 0; ; row++) {
            List<Element> items = mainList ? input.presentation.getAllItems() : input.presentation.getItemsFor(null);
            for (int i = 0; i < items.size() && calculated < 0; i++)
                if (items.get(i).getState() == VariableState.Calculated)
                    calculated = i;
            // Stops at the first Calculated row, a shown solution button, the last row, or 12
            // typed values, the length of the longest entry, "Three unknowns".
            if (calculated >= 0 || shown(button) || row == items.size() || typed == 12)
                break;
            VariableState state = items.get(row).getState();
            // Read-only and calculated rows are skipped without using up a value.
            if (state == VariableState.ReadOnly || state == VariableState.Calculated)
                continue;
            // A line is typed as its equation, y = 2x, y = 3x ...; a point or vector as its
            // coordinates, (2;4), (3;9) ..., the "end" key moving on to the second one.
            int n = 2 + typed;
            ValueType type = items.get(row).getAttachment();
            // With a VALUES entry its strings replace the generated ones; once they run out,
            // typing stops.
            String value = values != null ? (typed < values.length ? values[typed] : null)
                    : type == ValueType.Function ? "y = " + n + " x"
                    : type == ValueType.TwoDimensionalPoint || type == ValueType.Vector ? n + " end " + n * n
                    : String.valueOf(n);
            if (value == null)
                break;
            // An empty entry leaves this cell blank yet uses up its slot: "Geometric series" {"2",
            // "", "4"} types 2, skips a cell, then types 4.
            if (value.isEmpty()) {
                typed++;
                continue;
            }
            cells.scrollToPosition(row);
            idle();
            cells.findViewHolderForAdapterPosition(row).itemView.performClick();
            idle();
            // Digit runs are pressed one digit at a time, "12" as 1 then 2; words such as "end" or
            // "pow2" are single keys.
            for (String key : value.split(" "))
                for (String part : key.matches("[0-9]+") ? key.split("") : new String[]{key})
                    press(input, part);
            typed++;
            // Gives the screen time to recompute before the states are read again.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        if (shown(button)) {
            long now = SystemClock.uptimeMillis();
            // A touch down and, 50 ms later, up, both at (10, 10) inside the button, so its touch
            // handling runs rather than just a click.
            button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
            button.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        } else if (calculated >= 0) {
            cells.scrollToPosition(calculated);
            idle();
            cells.findViewHolderForAdapterPosition(calculated).itemView.performClick();
        } else {
            List<String> states = new ArrayList<>();
            for (Element e : mainList ? input.presentation.getAllItems() : input.presentation.getItemsFor(null))
                states.add(e.getTitle() + " " + e.getState() + " " + Arrays.toString(e.getFirstRow()));
            // Lists each row's title, state and first row so the summary shows why nothing was
            // computed.
            return "typing " + typed + " values computes nothing: " + states + " outputs " + input.presentation.getTask().getOutputs();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        if (page(main).getMenuModel() != Screen.Solution)
            return "the solution opened " + page(main).getMenuModel() + " (after " + typed + " values)";
        View solution = page(main).getFragment().getView();
        RecyclerView steps = solution.findViewById(R.id.parameter_list);
        // An adapter-less list counts as no steps instead of throwing.
        if (steps.getAdapter() == null || steps.getAdapter().getItemCount() == 0 || texts(steps).isEmpty())
            return "the solution shows no steps";
        View figure = solution.findViewById(R.id.graphic_layout);
        // graphic_layout is cast to ViewGroup; a visible figure needs both height and children.
        if (figure.getVisibility() == View.VISIBLE && (figure.getHeight() == 0 || ((ViewGroup) figure).getChildCount() == 0))
            return "the solution's figure is empty";
        draw();
        main.onBackPressed();
        idle();
        // A null view means the input fragment came back without its layout.
        if (page(main) != input || input.getView() == null)
            return "Back from the solution did not return to the input screen";
        return null;
    }

    @Test
    public void everyOptionOfEveryTileOpensAndSolves() {
        // Faults are gathered instead of asserted so one run names every failing option.
        List<String> failures = new ArrayList<>();
        main = launch();
        assertEquals(Screen.Dashboard, page(main).getMenuModel());
        // Counted once; headers and the promotion row are passed over by isOption.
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
                // Throwable is caught so an assertion error or a crash in one option does not end
                // the sweep.
                try {
                    String fault = open(tile, name(optionRow), o);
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
            // A tile with no option rows is itself a failure.
            if (opened == 0)
                failures.add(tile + ": lists no option");
            main.onBackPressed();
            idle();
            // Asserted rather than gathered: the next tile is read from the Dashboard's list.
            assertEquals(tile, Screen.Dashboard, page(main).getMenuModel());
        }
        assertTrue(failures.size() + " options fail:\n  " + String.join("\n  ", failures), failures.isEmpty());
    }
}

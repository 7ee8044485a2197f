/*
 * Checks that figures and the parameters heading can be read against what lies behind them, in the
 * light and the dark theme. The behind helper finds the colour under a view, and contrast turns
 * two colours into the WCAG luminance ratio that each assertion bounds. The dark test stores theme
 * 2 and applies it before launch. The @After step switches day mode back on so later tests start
 * light.
 */
package app.sydetra.presentation;

import static nan.sydetra.step.AppDriver.content;
import static nan.sydetra.step.AppDriver.find;
import static nan.sydetra.step.AppDriver.launch;
import static nan.sydetra.step.AppDriver.page;
import static nan.sydetra.step.AppDriver.tap;
import static app.i18n.Translator.translate;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.DeviceUtils;
import app.ThemeColors;
import nan.sydetra.R;
import nan.sydetra.step.NewMainActivity;
import nan.sydetra.step.dashboard.StepManager;

/**
 * What shows behind the figures and under the parameters heading, light and dark theme.
 */
@RunWith(RobolectricTestRunner.class)
public class FigureAreaColoursTest {

    /** The colour that shows behind a view: its own background or the nearest one under it. */
    private static int behind(View view) {
        // The walk climbs parents until one has a plain ColorDrawable. A view with no background
        // or a non-colour drawable is skipped, so the result is the nearest solid colour layer.
        while (!(view.getBackground() instanceof ColorDrawable))
            view = (View) view.getParent();
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    private static double contrast(int a, int b) {
        // This is the WCAG ratio of (lighter + 0.05) over (darker + 0.05). It does not depend on
        // argument order and lies between 1 and 21, for example white 1.05 over black 0.05 gives
        // 21.
        double la = Color.luminance(a) + 0.05, lb = Color.luminance(b) + 0.05;
        return Math.max(la, lb) / Math.min(la, lb);
    }

    private static void assertFigureLinesShow(View screen) {
        int background = behind(screen.findViewById(R.id.graphic_layout));
        // The figure is drawn in hoverColor, and 3 is the minimum ratio required against its
        // background.
        assertTrue(Integer.toHexString(background), contrast(ThemeColors.hoverColor(), background) >= 3);
    }

    @After
    public void lightAgain() {
        DeviceUtils.enableDayMode();
    }

    @Test
    public void whiteFigureLinesShowOnTheFigureAreaInTheLightTheme() {
        // Three screens are checked: the square's input, the solution opened from Przekątna after
        // typing side 5, and, after a fresh launch from the dashboard, the segment's input.
        NewMainActivity main = launch();
        tap(content(main), translate("Geometria"));
        tap(content(main), translate("Kwadrat"));
        assertFigureLinesShow(content(main));
        tap(content(main).findViewById(R.id.parameter_list), translate("Bok"));
        tap(content(main).findViewById(R.id.keyboard_list), "5");
        tap(content(main).findViewById(R.id.parameter_list), translate("Przekątna"));
        assertFigureLinesShow(page(main).getFragment().getView());

        main = launch();
        tap(content(main), translate("Geometria analityczna"));
        tap(content(main), translate("Odcinek"));
        assertFigureLinesShow(content(main));
    }

    @Test
    public void parametersHeadingReadsOnTheDarkTheme() {
        // Settings › Motyw › Ciemny stores 2 and restarts the app, whose start applies it.
        Context context = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so applyTheme reads theme 2 before the activity launches.
        context.getSharedPreferences("NaNSolversFiles", Context.MODE_PRIVATE).edit().putInt("theme", 2).commit();
        StepManager.applyTheme(context);
        NewMainActivity main = launch();
        tap(content(main), translate("Geometria"));
        tap(content(main), translate("Kwadrat"));
        // The heading is looked up upper-cased, the form in which it is matched on screen.
        TextView heading = find(content(main), translate("Parametry").toUpperCase());
        int background = behind(heading);
        // The backdrop must be exactly windowBackgroundDark, and the heading text must reach a
        // ratio of 4.5 against it.
        assertTrue(Integer.toHexString(background), background == main.getColor(R.color.windowBackgroundDark));
        assertTrue(contrast(heading.getCurrentTextColor(), background) >= 4.5);
    }
}

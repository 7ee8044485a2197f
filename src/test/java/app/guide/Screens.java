package app.guide;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

/**
 * What an activity screen shows, read the same way by the screen tests, and the start they share.
 */
public final class Screens {

    /**
     * Static helpers only.
     */
    private Screens() {
    }

    // What NewMainActivity does first (the screens read the display metrics, the density and the store).
    public static void startApp() {
        Context context = RuntimeEnvironment.getApplication();
        // Must run before any screen is built. Each test's @Before calls it because every test
        // gets a new application.
        app.PaintFactory.setDisplayMetrics(context.getResources().getDisplayMetrics());
        app.PaintFactory.density = context.getResources().getDisplayMetrics().density;
        app.config.AppConfig.initialize(new nan.sydetra.step.AppConfig(), context);
    }

    // The texts of the screen's text views, top to bottom.
    public static List<String> texts(Activity screen) {
        List<String> texts = new ArrayList<>();
        for (TextView view : views(screen.getWindow().getDecorView(), TextView.class))
            if (view.getText().length() > 0)
                texts.add(view.getText().toString());
        return texts;
    }

    /**
     * Depth-first, parent before children, and the root itself is included when it matches.
     */
    public static <T extends View> List<T> views(View view, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(view))
            found.add(type.cast(view));
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                found.addAll(views(((ViewGroup) view).getChildAt(i), type));
        return found;
    }

    // What the screen's content view draws on a 480x800 canvas (the legacy canvas records it as text).
    public static String drawing(Activity screen) {
        // The first child of android.R.id.content is the screen's own layout.
        View content = ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        // Measured and laid out exactly at 480x800, so the drawing does not depend on the emulated
        // display size.
        content.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        content.layout(0, 0, 480, 800);
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        content.draw(canvas);
        // The description is only compared for equality; identical content gives identical
        // strings.
        return shadowOf(canvas).getDescription();
    }
}

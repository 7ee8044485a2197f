package nan.sydetra.step;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import nan.ApplicationBase.FragmentPage;
import nan.sydetra.R;

/**
 * Drives the app as a person would: starts it from the launcher, taps texts on the screen and reads
 * what the screen shows.
 */
public final class AppDriver {

    private AppDriver() {
    }

    /**
     * Starts the launcher activity with the intent Android would use and follows it to the main
     * activity, which it returns created, started and resumed.
     */
    public static NewMainActivity launch() {
        Context context = RuntimeEnvironment.getApplication();
        // Null when the manifest declares no launcher activity for the package.
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertNotNull("no launcher activity", launcher);
        Activity splash = Robolectric.buildActivity(SplashScreen.class, launcher).setup().get();
        Intent next = null;
        // The splash screen opens the main activity from a thread of its own.
        long end = SystemClock.uptimeMillis() + 5000;
        while (next == null && SystemClock.uptimeMillis() < end) {
            idle();
            next = shadowOf(splash).getNextStartedActivity();
            if (next == null) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    // An interrupt fails the launch instead of letting the loop go on polling.
                    throw new AssertionError(e);
                }
            }
        }
        assertNotNull("the splash screen opened nothing", next);
        assertEquals(NewMainActivity.class.getName(), next.getComponent().getClassName());
        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class, next).setup().get();
        // Lets the main activity's pending work, such as its first fragment, run before it is
        // handed out.
        idle();
        return main;
    }

    /**
     * Runs what the main thread has due, layout passes included, within the next tenth of a second.
     */
    public static void idle() {
        // Runs the tasks that fall due as Robolectric's clock moves 100 ms on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    public static FragmentPage page(NewMainActivity activity) {
        // A fragment transaction may still be pending. Idling first makes the lookup see the
        // current page, which is null if there is none.
        idle();
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        return (FragmentPage) fragment;
    }

    public static View content(NewMainActivity activity) {
        return activity.findViewById(R.id.content_frame);
    }

    /**
     * The texts of the shown text views under root, in drawing order.
     */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // Hidden views are skipped, and so are their whole subtrees.
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0)
                texts.add(text.toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++)
                collect(group.getChildAt(i), texts);
        }
    }

    /**
     * Depth-first search for the first visible TextView whose text equals the given one. Returns
     * null when there is none or the root is hidden.
     */
    public static TextView find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE)
            return null;
        // contentEquals compares characters only, so styled text matches its plain string.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()))
            return (TextView) root;
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = find(group.getChildAt(i), text);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    /**
     * Scrolls the lists under root, row by row, until the text shows; null when no row holds it.
     */
    private static View scrollTo(View root, String text) {
        if (root instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) root;
            // A RecyclerView only holds views for the rows on screen. Each position is scrolled to
            // and laid out before searching. A list with no adapter is left alone.
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
                list.scrollToPosition(i);
                idle();
                View view = find(list, text);
                if (view != null)
                    return view;
            }
            return null;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View view = scrollTo(group.getChildAt(i), text);
                if (view != null)
                    return view;
            }
        }
        return null;
    }

    /**
     * Taps the shown text under root: the click goes to the nearest clickable view that holds it,
     * as a finger on that text would.
     */
    public static void tap(View root, String text) {
        // Lets any pending layout finish before the tap looks for the text.
        idle();
        View view = find(root, text);
        if (view == null)
            view = scrollTo(root, text);
        assertNotNull("\"" + text + "\" is not on the screen: " + texts(root), view);
        // Climbs to the nearest clickable ancestor. If none is clickable, the topmost view reached
        // gets the click.
        while (!view.isClickable() && view.getParent() instanceof View)
            view = (View) view.getParent();
        view.performClick();
        // Runs what the click posted, such as a page change, before the caller checks the result.
        idle();
    }
}

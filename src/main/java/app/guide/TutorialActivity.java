/*
 * Abstract slideshow activity. onCreate loads the layout and shows a translated title. It builds a
 * PageView for each page from getPages and adds it to a ViewFlipper that advances itself every 3.5
 * seconds. Touches no view consumed reach a GestureDetector whose PageFlingListener stops the
 * auto-advance at the first fling and steps pages by hand. onDestroy tears the view tree down
 * through recycleViews.
 */
package app.guide;

import android.content.Context;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import app.PaintFactory;
import app.i18n.Translator;
import app.res.ids.ButtonIds;
import app.res.ids.LinearLayoutIds;

import java.util.List;

public abstract class TutorialActivity extends GuideActivity {

    private ViewFlipper flipper;

    private GestureDetector gestureDetector;

    private void addPages(List<TutorialPage> pages, Context context) {

        for (TutorialPage page : pages) {
            PageView pageView = new PageView(context, page);
            flipper.addView(pageView);
        }
        flipper.setFlipInterval(3500);
        flipper.startFlipping();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ButtonIds.buttonId);

        // Cleared before showTitle reads it, so no extra container is added.
        showHeader = false;

        LinearLayout layout = (LinearLayout) findViewById(LinearLayoutIds.firstLayoutId);
        Context context = getApplicationContext();

        // The same layout serves as both the title parent and the extra container.
        showTitle(Translator.translate("Przewodnik"), layout, layout);

        // -1 (also when no caller put the extra) means keep the default toolbar background.
        int background = getIntent().getIntExtra("topBackground", -1);
        layout.setBackgroundColor(0xFFFFFFFF);
        if (background != -1) {
            getToolbar().setBackgroundResource(background);
        }

        flipper = (ViewFlipper) findViewById(LinearLayoutIds.secondLayoutId);
        flipper.setPadding(PaintFactory.scaleInt(10), PaintFactory.scaleInt(0), PaintFactory.scaleInt(10), PaintFactory.scaleInt(20));

        // getPages runs inside this method, so a subclass must supply pages before any of its own
        // onCreate code that follows the super call.
        addPages(getPages(), context);
        PageFlingListener pff = new PageFlingListener();
        gestureDetector = new GestureDetector(this, pff);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        recycleViews(findViewById(LinearLayoutIds.firstLayoutId));
        System.gc();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Activity.onTouchEvent only sees touches no view consumed; the detector's result is
        // ignored and the default handling still runs.
        gestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    protected abstract List<TutorialPage> getPages();

    class PageFlingListener extends GestureDetector.SimpleOnGestureListener {

        public boolean onFling(MotionEvent e1, MotionEvent e2,
                               float velocityX, float velocityY) {
            if (flipper.isFlipping()) {
                flipper.stopFlipping();
            }

            // A finger moving left (start x greater than end x) shows the next page unless the
            // last is displayed. Moving right shows the previous page unless the first is
            // displayed, so paging never wraps. Example: with 3 pages on index 2, a left fling
            // does nothing. No distance or speed threshold applies.
            if (e1.getX() > e2.getX() && flipper.getDisplayedChild() != flipper.getChildCount() - 1) {
                flipper.showNext();
            }

            if (e1.getX() < e2.getX() && flipper.getDisplayedChild() != 0) {
                flipper.showPrevious();
            }
            return super.onFling(e1, e2, velocityX, velocityY);
        }
    }
}

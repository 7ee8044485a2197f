/*
 * Base activity that puts a header row at the top of a caller-supplied container. setupToolbar
 * builds a StyledRowView with background and graphic, while showTitle and showStyledTitle build a
 * text title row. Both may also insert an empty vertical LinearLayout at the top of a second
 * container. The protected flags are read at call time, so subclasses must set them before calling
 * either method. The resulting toolbar field is then used by attachView, getToolbar and
 * configuration changes.
 */
package app.guide;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import app.config.AdsChecker;
import app.config.AppConfig;
import app.res.ids.ScrollViewIds;
import app.ui.RowStyle;
import app.ui.StyledRowView;

public class GuideActivity extends Activity {

    protected boolean showHeader = true;

    protected boolean compactMode = false;

    protected boolean isMainActivity = true;

    private LinearLayout container;

    protected boolean showGraphic = true;

    protected StyledRowView toolbar;

    /**
     * Does nothing while no toolbar exists, for example after showStyledTitle with a null title.
     */
    protected void attachView(View view) {
        if (toolbar != null) {
            toolbar.addContent(view);
        }
    }

    public StyledRowView getToolbar() {
        return toolbar;
    }

    public void setupToolbar(int backgroundResource, ViewGroup parentContainer, ViewGroup adsContainer) {
        toolbar = null;
        toolbar = new StyledRowView(this, RowStyle.WithBackgroundAndGraphic, backgroundResource, showGraphic);
        // The extra container is added only when ads are removed and the header is shown, and is
        // skipped only for compact mode on a small screen; compactMode true on a larger screen
        // still adds it.
        if (AdsChecker.isAdsRemoved() && showHeader && (!compactMode || !AppConfig.isSmallScreen())) {
            container = new LinearLayout(getApplicationContext());
            container.setOrientation(LinearLayout.VERTICAL);
            adsContainer.addView(container, 0);
        }
        if (toolbar != null) {
            parentContainer.addView(toolbar, 0);
        }
    }

    public void showTitle(CharSequence title, ViewGroup parentContainer, ViewGroup adsContainer) {
        // A colour of 0 means the row keeps its default text colour.
        showStyledTitle(title, parentContainer, adsContainer, 0);
    }

    public void showStyledTitle(CharSequence title, ViewGroup parentContainer, ViewGroup adsContainer, int titleTextColor) {
        toolbar = null;
        // A null title leaves toolbar null, so nothing is added to parentContainer and getToolbar
        // returns null.
        if (title != null) {
            toolbar = new StyledRowView(this, RowStyle.Title);
            if (titleTextColor != 0) {
                toolbar.setTextColor(titleTextColor);
            }
            toolbar.setTextValue(title.toString());
            toolbar.setBackgroundResource(ScrollViewIds.scrollViewId);
        }
        if (AdsChecker.isAdsRemoved() && showHeader && (!compactMode || !AppConfig.isSmallScreen())) {
            container = new LinearLayout(getApplicationContext());
            container.setOrientation(LinearLayout.VERTICAL);
            adsContainer.addView(container, 0);
        }
        if (toolbar != null) {
            parentContainer.addView(toolbar, 0);
        }
    }

    /**
     * Unbinds drawables and destroys all views inside layout
     *
     * @param view The view to recycle
     */
    protected void recycleViews(View view) {
        // Clearing the callback stops the drawable from keeping a reference back to the view.
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        // AdapterView children are managed by its adapter and its removeAllViews throws, so it is
        // left intact. Children are recursed before removal because the child count drops to zero
        // afterwards.
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                recycleViews(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (toolbar != null) {
            toolbar.onConfigChanged(newConfig);
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before setContentView, which subclasses call after this method returns.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}

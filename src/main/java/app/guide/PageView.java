/*
 * Vertical page that fills its parent and shows a TutorialPage. It stacks a centred, bold-italic,
 * grey title, padded top and bottom with scaled spacing, above the page's image resource stretched
 * to fill the remaining width.
 */
package app.guide;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.PaintFactory;
import app.ThemeColors;

public class PageView extends LinearLayout {

    private TutorialPage page;

    public PageView(Context context, TutorialPage page) {
        super(context);
        setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        this.page = page;
        setOrientation(LinearLayout.VERTICAL);

        TextView titleView = new TextView(context);
        titleView.setPadding(0, PaintFactory.scaleInt(15), 0, PaintFactory.scaleInt(15));
        titleView.setTextColor(Color.rgb(132, 141, 145));
        titleView.setGravity(Gravity.CENTER);
        titleView.setTypeface(null, Typeface.BOLD_ITALIC);
        // Size is the theme's large font size passed through PaintFactory.scaleByFactor.
        titleView.setTextSize(PaintFactory.scaleByFactor(ThemeColors.largeFontSize));
        titleView.setText(page.getTitle());
        addView(titleView);

        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        imageView.setAdjustViewBounds(true);
        // FIT_XY scales each axis independently, so the image fills the view even when its aspect
        // ratio differs.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageResource(page.getImageRes());
        addView(imageView);
    }
}

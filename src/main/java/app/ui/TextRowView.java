/*
 * Builds a full-width horizontal row holding one bold, black, single-line label that ends with an
 * ellipsis when it overflows. init builds the label once from the constructor, and the setters
 * pass through to it.
 */
package app.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;

import app.PaintFactory;
import app.TextSizeKind;

public class TextRowView extends LinearLayout {
    /**
     * Read once per class load from PaintFactory; setTextSize(float) applies it as sp.
     */
    private static final float smallTextSize = PaintFactory.getTextSize(TextSizeKind.TEXTSMALLESTSIZE);

    private LabelTextView textView;

    public TextRowView(Context context) {
        super(context);

        init();
    }

    private void init() {
        Context c = getContext();

        setOrientation(HORIZONTAL);

        setGravity(Gravity.CENTER_VERTICAL);

        textView = new LabelTextView(c);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1);

        textView.setLayoutParams(lp);
        // Every TextRowView's label gets the same id, 1.
        textView.setId(1);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextColor(Color.BLACK);
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        textView.setTextSize(smallTextSize);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setSingleLine();

        // Replaces this row's layout params with MATCH_PARENT width and WRAP_CONTENT height.
        setFullWidth();

        // Padding is in raw pixels, not scaled by density: 10 on the left, 5 on the other sides.
        setPadding(10,5,5,5);

        addView(textView);
    }

    public void setFullWidth() {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        this.setLayoutParams(lp);
    }

    public String getTextValue() {
        return textView.getText().toString();
    }

    /**
     * Single-line mode is set again so the new ellipsize mode takes effect.
     */
    public void setEllipsize(TextUtils.TruncateAt ellipsize) {
        textView.setSingleLine(true);
        textView.setEllipsize(ellipsize);
    }

    public void setTextColor(int textColor) {
        textView.setTextColor(textColor);
    }

    public void setTextValue(String term) {
        textView.setText(term);
    }
}

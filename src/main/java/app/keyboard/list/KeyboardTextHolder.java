/*
 * Holds the text and main layout of a plain text key row, which KeyboardAdapter uses for the
 * label, background colour, visibility and enabled state.
 */
package app.keyboard.list;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import nan.ApplicationBase.ClickViewHolder;
import nan.ApplicationBase.ItemClickListener;
import nan.sydetra.R;

public class KeyboardTextHolder extends ClickViewHolder {
    private TextView textView;
    private LinearLayout mainLayout;

    /**
     * Views are looked up once by the ids buttonItem and main_layout, so every bind reuses them.
     */
    public KeyboardTextHolder(View itemView, ItemClickListener listener) {
        super(itemView, listener);
        setTextView(itemView.findViewById(R.id.buttonItem));
        this.mainLayout = itemView.findViewById(R.id.main_layout);
    }

    public TextView getTextView() {
        return textView;
    }

    public LinearLayout getMainLayout() {
        return mainLayout;
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }
}

package app.grid;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import app.ThemeColors;

import static app.PaintFactory.scaleByFactor;
import static app.PaintFactory.scaleInt;

/**
 * A keypad button that reports its name to a {@link KeyListener} when clicked.
 */
public class KeyButton extends Button {

    private KeyListener listener;
    String label, name;

    public KeyButton(Context context, ButtonStyle style, String label, String name) {
        super(context);

        this.label = label;
        this.name = name;

        this.setTextColor(Color.rgb(132, 141, 145));
        this.setPadding(0, scaleInt(1), 0, 0);

        // A weight of 1 with MATCH_PARENT gives each key an equal share of the row.
        LinearLayout.LayoutParams lp =  new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,1);
        lp.setMargins(scaleInt(1), scaleInt(0), scaleInt(1), scaleInt(1));

        this.setLayoutParams(lp);
        // Set button style
        applyStyle(style);
    }

    // Apply button style
    private void applyStyle(ButtonStyle style){
        // Set button style
        switch(style){
            case Standard:
                applyBase();
            break;

            case Italic:
                applyItalic();
            break;
        }
    }

    private void applyItalic() {
        // Apply italic style
        applyBase();
        this.setTypeface(null, Typeface.ITALIC);
    }

    private void applyBase() {
        // Set text
        this.setText(this.label);
        // Set text size
        this.setTextSize(scaleByFactor(ThemeColors.titleFontSize));
        // Set click listener
        this.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Handle click event if listener exists
                if (listener != null) {
                    // Reports the key's name, not its displayed label.
                    listener.onKey(name);
                }
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // The switch cases do nothing. Passing the event on to super keeps normal click handling.
        if (this.isClickable()) {

            // Touch actions are inspected but not handled here
            switch (event.getAction()) {

                case MotionEvent.ACTION_DOWN:
                break;

                case MotionEvent.ACTION_UP:
                break;

            }
        }
        // Without this call, the OnClickListener set in applyBase would never fire.
        return super.onTouchEvent(event);
    }

    // Set onclick listener
    public void setOnKeyClickListener(KeyListener listener) {
        this.listener = listener;
    }

    // Get button object
    public Button getButton(){
        return this;
    }
}

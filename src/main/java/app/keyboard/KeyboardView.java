/*
 * Vertical layout that wraps the grid keyboard. The keyboard size comes from a static field shared
 * by all instances; it is loaded from the "keyboardSize" preference on first use. Each key string
 * is forwarded to the TextInputListener. When the user picks a new size, the choice is written to
 * preferences and to the static field, so later instances open at that size. Listeners are set
 * after construction, and the selection listener must be set before setSelectedButton is called.
 */
package app.keyboard;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import app.SpreadsheetModel;
import app.TermTable;
import app.grid.KeyListener;
import app.grid.KeyboardSize;
import app.grid.KeyboardSizeListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class KeyboardView extends LinearLayout {

    /**
     * None means the stored size has not been read yet in this process.
     */
    private static KeyboardSize keyboardSize = KeyboardSize.None;

    private app.grid.KeyboardView keyboard;

    private HorizontalScrollView scrollView;
    private TextInputListener inputListener;
    private ButtonSelectListener selectionListener;
    private LinkedHashMap<Integer, Button> buttonsByValue;
    private boolean showSolutions;

    private TermTable solver;

    public KeyboardView(Context context, SpreadsheetModel model, boolean showSolutions, boolean small) {
        super(context);

        this.setOrientation(LinearLayout.VERTICAL);

        if (keyboardSize == KeyboardSize.None) {
            SharedPreferences prefs = context.getSharedPreferences("NaNSolversFiles", context.MODE_PRIVATE);
            // The preference holds an ordinal, so reordering KeyboardSize constants changes the
            // meaning of saved values. A stored value outside the range throws
            // ArrayIndexOutOfBoundsException.
            keyboardSize = KeyboardSize.values()[prefs.getInt("keyboardSize", 1)];
        }

        // A small view uses Small for this instance only; the static field keeps the stored size.
        KeyboardSize viewSize = keyboardSize;
        if (small)
            viewSize = KeyboardSize.Small;

        // Only Big selects the large layout; every other size, including a forced Small, passes
        // false.
        keyboard = new app.grid.KeyboardView(context,viewSize == KeyboardSize.Big,small, model.hasConstants());

        keyboard.setKeyListener(new KeyListener() {
            @Override
            public void onKey(String key) {
                // Keys pressed before setInputListener runs are dropped.
                if (inputListener != null)
                    inputListener.onTextEntered(key);
            }
        });

        this.solver = model.getSettings();
        buttonsByValue = new LinkedHashMap<Integer, Button>();

        scrollView = new HorizontalScrollView(context);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        scrollView.setPadding(0, 5, 0, 3);
        scrollView.setLayoutParams(lp);
        scrollView.setHorizontalScrollBarEnabled(true);

        this.addView(keyboard);

        keyboard.setOnKeyboardChangeListener(new KeyboardSizeListener() {

            @Override
            public void onSizeSelected(KeyboardSize size) {

                // Small and Zero show the scroll view; any other size hides it.
                if (size == KeyboardSize.Small || size == KeyboardSize.Zero)
                    scrollView.setVisibility(VISIBLE);
                else
                    scrollView.setVisibility(GONE);

                SharedPreferences prefs = getContext().getSharedPreferences("NaNSolversFiles", getContext().MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("keyboardSize", size.ordinal());
                // commit writes synchronously, so the new size is on disk before the static field
                // changes.
                editor.commit();

                // Updating the shared field means later instances skip the preference read and
                // start at this size.
                keyboardSize = size;
            }
        });
    }

    public void setSelectionListener(ButtonSelectListener listener) {
        this.selectionListener = listener;
    }

    public void setInputListener(TextInputListener listener) {
        this.inputListener = listener;
    }

    public void setSelectedButton(Integer value) {

        // Throws NullPointerException if setSelectionListener has not been called.
        selectionListener.onButtonSelected(value);

        refreshLayout();
    }

    public void setSolutionTypes(ArrayList<Integer> solutionTypes) {
        // Keeps the caller's list by reference, so later changes to that list are visible here.
        this.solutionTypes = solutionTypes;

        if (solutionTypes.size() == 0 && this.showSolutions) {
            refreshLayout();

        }

    }

    private ArrayList<Integer> solutionTypes;

    private void refreshLayout() {
    }
}

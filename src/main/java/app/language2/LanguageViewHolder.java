/*
 * Clickable language row that holds one name text view, found by id once and filled by
 * LanguageAdapter with a language title.
 */
package app.language2;

import android.view.View;
import android.widget.TextView;

import nan.ApplicationBase.ClickViewHolder;
import nan.ApplicationBase.ItemClickListener;
import nan.sydetra.R;

public class LanguageViewHolder extends ClickViewHolder {

    private TextView name;

    public LanguageViewHolder(View view, ItemClickListener listener) {
        super(view, listener);
        name = (TextView) view.findViewById(R.id.name);
    }

    public TextView getName() {
        return name;
    }
}

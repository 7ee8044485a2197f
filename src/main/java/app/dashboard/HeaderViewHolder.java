/*
 * Holds a header row's title text view and colour view, found by id once; DashboardAdapter writes
 * the header's title and level colour into them.
 */
package app.dashboard;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import nan.sydetra.R;

public class HeaderViewHolder extends RecyclerView.ViewHolder {
    private TextView name;
    private View optionColor;

    public HeaderViewHolder(View view) {
        super(view);
        // If an id is missing from the header layout, findViewById returns null and the getter
        // returns null.
        setName((TextView) view.findViewById(R.id.name));
        setOptionColor(view.findViewById(R.id.option_color));
    }

    private void setName(TextView name) {
        this.name = name;
    }

    public View getOptionColor() {
        return optionColor;
    }

    public TextView getName() {
        return name;
    }

    public void setOptionColor(View optionColor) {
        this.optionColor = optionColor;
    }
}

/*
 * Holds the two views of a header row in the solution list: its title, and a colour strip that the
 * adapter tints by the row's variable state. The constructor finds both once.
 */
package app.garvelio;

import android.view.View;
import android.widget.TextView;

import nan.ApplicationBase.ClickViewHolder;
import nan.ApplicationBase.ItemClickListener;
import nan.sydetra.R;

public class HeaderRowHolder extends ClickViewHolder {

    private TextView descriptionView;
    View optionColorView;

    public HeaderRowHolder(View itemView, ItemClickListener itemClickListener){
        super(itemView, itemClickListener);
        descriptionView = (TextView) itemView.findViewById(R.id.description);
        optionColorView = itemView.findViewById(R.id.option_color);
    }


    public View getOptionColorView() {
        return optionColorView;
    }

    public TextView getDescriptionView() {
        return descriptionView;
    }
}

/*
 * Holds the views of one regular dashboard row, looked up once when the holder is made so that
 * each bind only calls the getters. The click listener is passed on to ClickViewHolder, and a
 * getter returns null if the row layout lacks that id.
 */
package app.dashboard2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import nan.ApplicationBase.ClickViewHolder;
import nan.ApplicationBase.ItemClickListener;
import nan.sydetra.R;

public class OptionViewHolder extends ClickViewHolder {

    public OptionViewHolder(View view, ItemClickListener listener) {
        super(view, listener);
        // Each cast assumes the id names a view of that class in the row layout; a different class
        // there throws ClassCastException.
        setNameView((TextView) view.findViewById(R.id.name));
        setDescriptionView((TextView) view.findViewById(R.id.description));
        setNewLabel((TextView) view.findViewById(R.id.new_label));
        setColorView(view.findViewById(R.id.option_color));
        setIndicatorText((TextView) view.findViewById(R.id.indicator_text));
        // The image has no setter, so it is assigned directly here, and DashboardAdapter hides it
        // on every bind.
        indicatorImage = (ImageView) view.findViewById(R.id.indicator_image);
    }

    public View getColorView() {
        return colorView;
    }

    public TextView getDescriptionView() {
        return descriptionView;
    }

    public ImageView getIndicatorImage() {
        return indicatorImage;
    }

    public TextView getIndicatorText() {
        return indicatorText;
    }

    public TextView getNameView() {
        return nameView;
    }

    public TextView getNewLabel() {
        return newLabel;
    }

    public void setColorView(View view) {
        colorView = view;
    }

    public void setDescriptionView(TextView view) {
        descriptionView = view;
    }

    public void setIndicatorText(TextView view) {
        indicatorText = view;
    }

    public void setNameView(TextView view) {
        nameView = view;
    }

    public void setNewLabel(TextView view) {
        newLabel = view;
    }

    private View colorView;
    private TextView descriptionView;
    private ImageView indicatorImage;
    private TextView indicatorText;
    private TextView nameView;
    private TextView newLabel;
}

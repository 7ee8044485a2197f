/*
 * Caches the views of one option row, found once by id in the constructor, so that OptionAdapter
 * can bind each row without repeated lookups. Clicks go to the ItemClickListener handed to
 * ClickViewHolder. OptionAdapter reads the name, description, new-badge label, colour bar and
 * indicator image through the getters.
 */
package app.screens.option;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import nan.ApplicationBase.ClickViewHolder;
import nan.ApplicationBase.ItemClickListener;
import nan.sydetra.R;

public class OptionViewHolder extends ClickViewHolder {

    private TextView descriptionView;
    private TextView indicatorText;
    private TextView nameView;
    private TextView newLabelView;
    private View optionColorView;
    private ImageView indicatorImage;
    private ImageView watchAdImage;

    public OptionViewHolder(final View itemView, final ItemClickListener listener) {

        super(itemView, listener);

        // Each lookup expects the row layout to define that id; findViewById returns null
        // otherwise, and the later bind that uses the view throws.
        setName((TextView) itemView.findViewById(R.id.name));
        setDescription((TextView) itemView.findViewById(R.id.description));
        setNewLabel((TextView) itemView.findViewById(R.id.new_label));
        // Kept as a plain View because only its background colour is set.
        setOptionColor(itemView.findViewById(R.id.option_color));
        setIndicatorText((TextView) itemView.findViewById(R.id.indicator_text));
        setIndicatorImage((ImageView) itemView.findViewById(R.id.indicator_image));
        watchAdImage = (ImageView) itemView.findViewById(R.id.indicator_image_watch_ad);


    }

    public View getOptionColor() {
        return optionColorView;
    }

    public TextView getDescription() {
        return descriptionView;
    }

    public ImageView getIndicatorImage() {
        return indicatorImage;
    }

    public TextView getName() {
        return nameView;
    }

    public TextView getNewLabel() {
        return newLabelView;
    }

    /**
     * The setters fill the fields from the constructor; calling them later changes which view
     * OptionAdapter binds.
     */
    public void setOptionColor(final View optionColor) {
        optionColorView = optionColor;
    }

    public void setDescription(final TextView description) {
        descriptionView = description;
    }

    public void setIndicatorImage(final ImageView image) {
        indicatorImage = image;
    }

    public void setIndicatorText(final TextView text) {
        indicatorText = text;
    }

    public void setName(final TextView name) {
        nameView = name;
    }

    public void setNewLabel(final TextView label) {
        newLabelView = label;
    }
}

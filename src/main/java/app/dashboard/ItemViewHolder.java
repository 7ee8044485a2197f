/*
 * Holds the views of a regular dashboard row, each found by id once when the holder is
 * constructed. The getters expose them to DashboardAdapter, which rewrites their text, images and
 * visibility on every bind. The row view and listener go to ClickViewHolder through super.
 */
package app.dashboard;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import nan.ApplicationBase.ClickViewHolder;
import nan.ApplicationBase.ItemClickListener;
import nan.sydetra.R;

public class ItemViewHolder extends ClickViewHolder {

    private TextView name;
    private View optionColor;
    /**
     * Badge label; DashboardAdapter sets its visibility from hasBadge on every bind and sets its
     * text only when a badge exists.
     */
    private TextView newLabel;
    private TextView description;
    /**
     * Set from the entry's weight used as a drawable id, or cleared when the weight is -1.
     */
    private ImageView image;
    private TextView indicatorText;
    /**
     * Shown only for selected entries, with either the ad-watch drawable or the premium drawable.
     */
    private ImageView indicatorImage;
    private ImageView indicatorImageWatchAd;
    /**
     * Hidden by DashboardAdapter for the last row and for any row directly followed by a header.
     */
    private View separator;

    public ItemViewHolder(View itemView, ItemClickListener listener) {
        super(itemView, listener);
        setName((TextView) itemView.findViewById(R.id.name));
        setDescription((TextView) itemView.findViewById(R.id.description));
        setNewLabel((TextView) itemView.findViewById(R.id.new_label));
        setOptionColor(itemView.findViewById(R.id.option_color));
        setSeparator(itemView.findViewById(R.id.separator));
        setIndicatorText((TextView) itemView.findViewById(R.id.indicator_text));

        // Each id is looked up in the row layout that DashboardAdapter inflates for this holder;
        // an id missing from that layout leaves its field null.
        setIndicatorImage((ImageView) itemView.findViewById(R.id.indicator_image));
        setImage((ImageView) itemView.findViewById(R.id.image));
        indicatorImageWatchAd = itemView.findViewById(R.id.indicator_image_watch_ad);
    }

    public View getOptionColor() {
        return optionColor;
    }

    public TextView getDescription() {
        return description;
    }

    public ImageView getImage() {
        return image;
    }

    public ImageView getIndicatorImage() {
        return indicatorImage;
    }

    public TextView getName() {
        return name;
    }

    public TextView getNewLabel() {
        return newLabel;
    }

    public View getSeparator() {
        return separator;
    }

    public void setOptionColor(View optionColor) {
        this.optionColor = optionColor;
    }

    public void setDescription(TextView description) {
        this.description = description;
    }

    public void setImage(ImageView image) {
        this.image = image;
    }

    public void setIndicatorImage(ImageView indicatorImage) {
        this.indicatorImage = indicatorImage;
    }

    public void setIndicatorText(TextView indicatorText) {
        this.indicatorText = indicatorText;
    }

    public void setName(TextView name) {
        this.name = name;
    }

    public void setNewLabel(TextView newLabel) {
        this.newLabel = newLabel;
    }

    public void setSeparator(View separator) {
        this.separator = separator;
    }
}

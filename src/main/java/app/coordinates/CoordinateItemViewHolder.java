/*
 * Click-aware row holder for one option in the coordinate system list. The constructor passes the
 * row and click listener to ClickViewHolder, then finds each child view by id and stores it, so
 * that CoordinateSystemAdapter can set the title, subtitle, colour strip, badge, image, indicator
 * and separator while binding.
 */
package app.coordinates;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import nan.ApplicationBase.ClickViewHolder;
import nan.ApplicationBase.ItemClickListener;
import nan.sydetra.R;

public class CoordinateItemViewHolder extends ClickViewHolder
{
    /* fields */
    // views
    private TextView nameView;
    private TextView descriptionView;
    private TextView newLabelView;
    /**
     * Option colour strip, a plain View whose background the adapter sets to the entry's level.
     */
    private View optionColorView;
    private View separator;
    /**
     * Shows a drawable resource chosen for each entry; the adapter clears it when the entry has no
     * image.
     */
    private ImageView image;
    private ImageView indicatorImage;
    /**
     * This view has only a setter here, so other classes can replace it but cannot read it.
     */
    private TextView indicatorTextView;
    // watch ad
    private ImageView watchAdIndicatorImage;

    /* constructors */
    public CoordinateItemViewHolder(View container, ItemClickListener listener)
    {
        super(container, listener);

        setName((TextView)container.findViewById(R.id.name));
        setDescription((TextView) container.findViewById(R.id.description));
        setNewLabel((TextView) container.findViewById(R.id.new_label));
        setOptionColor(container.findViewById(R.id.option_color));
        setSeparator(container.findViewById(R.id.separator));
        setIndicatorText((TextView)container.findViewById(R.id.indicator_text));
        setIndicatorImage((ImageView)container.findViewById(R.id.indicator_image));
        setImage((ImageView)container.findViewById(R.id.image));

        // The watch-ad indicator is assigned directly rather than through a setter, and no
        // accessor exposes it.
        watchAdIndicatorImage = (ImageView)container.findViewById(R.id.indicator_image_watch_ad);
    }

    /* properties */
    public View getOptionColor() {
        return optionColorView;
    }

    public void setOptionColor(View optionColor) {
        this.optionColorView = optionColor;
    }

    public TextView getDescription() {
        return descriptionView;
    }

    public void setDescription(TextView description) {
        this.descriptionView = description;
    }

    public ImageView getImage() {
        return image;
    }

    public void setImage(ImageView image) {
        this.image = image;
    }

    public ImageView getIndicatorImage() {
        return indicatorImage;
    }

    public void setIndicatorImage(ImageView indicatorImage) {
        this.indicatorImage = indicatorImage;
    }

    public TextView getName() {
        return nameView;
    }

    public void setName(TextView name) {
        this.nameView = name;
    }

    public TextView getNewLabel() {
        return newLabelView;
    }

    public void setNewLabel(TextView newLabelView) {
        this.newLabelView = newLabelView;
    }

    public View getSeparator() {
        return separator;
    }

    public void setSeparator(View separator) {
        this.separator = separator;
    }

    public void setIndicatorText(TextView indicatorText)
    {
        this.indicatorTextView = indicatorText;
    }
}

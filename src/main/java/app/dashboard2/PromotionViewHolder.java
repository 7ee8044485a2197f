/*
 * Holds the views of the sale promotion row, found once in the constructor so that binding only
 * reads fields. It has the same views as the option row plus a dates text and a rounded button
 * layout, and it passes the click listener on to ClickViewHolder. A getter returns null when the
 * promotion layout lacks that id.
 */
package app.dashboard2;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import nan.ApplicationBase.ClickViewHolder;
import nan.ApplicationBase.ItemClickListener;
import nan.sydetra.R;

public class PromotionViewHolder extends ClickViewHolder {

    public PromotionViewHolder(View view, ItemClickListener listener) {
        super(view, listener);
        setNameView((TextView) view.findViewById(R.id.name));
        setDescriptionView((TextView) view.findViewById(R.id.description));
        setNewLabel((TextView) view.findViewById(R.id.new_label));
        setColorView(view.findViewById(R.id.option_color));
        setIndicatorText((TextView) view.findViewById(R.id.indicator_text));
        indicatorImage = (ImageView) view.findViewById(R.id.indicator_image);
        // The dates and the button layout exist only in the promotion layout, and DashboardAdapter
        // fills them only under the Sale offer.
        datesView = (TextView) view.findViewById(R.id.dates);
        // The cast requires the view with this id to be a RelativeLayout or a subclass of it.
        watchPremiumLayout = (RelativeLayout) view.findViewById(R.id.watch_premium_layout);
    }

    /**
     * Its background is swapped by theme on each full promotion bind.
     */
    public RelativeLayout getWatchPremiumLayout() {
        return watchPremiumLayout;
    }

    public View getColorView() {
        return colorView;
    }

    public TextView getDatesView() {
        return datesView;
    }

    public TextView getDescriptionView() {
        return descriptionView;
    }

    public ImageView getIndicatorImage() {
        return indicatorImage;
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

    private RelativeLayout watchPremiumLayout;
    private View colorView;
    private TextView datesView;
    private TextView descriptionView;
    private ImageView indicatorImage;
    private TextView indicatorText;
    private TextView nameView;
    private TextView newLabel;
}

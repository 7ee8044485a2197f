/*
 * Holds the views of one favorite row, found once in the constructor so that FavoriteAdapter only
 * reads them when binding. An extra label carries the entry's description, and the click listener
 * is passed on to ClickViewHolder.
 */
package app.favorite;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import nan.ApplicationBase.ClickViewHolder;
import nan.ApplicationBase.ItemClickListener;
import nan.sydetra.R;

public class FavoriteViewHolder extends ClickViewHolder {

    public FavoriteViewHolder(View view, ItemClickListener listener) {
        super(view, listener);
        setNameView((TextView) view.findViewById(R.id.name));
        setNewLabel((TextView) view.findViewById(R.id.new_label));
        setColorView(view.findViewById(R.id.option_color));
        setIndicatorText((TextView) view.findViewById(R.id.indicator_text));
        // Unlike in the dashboard holders, the image here is set through its setter.
        setIndicatorImage((ImageView) view.findViewById(R.id.indicator_image));
        // The label has no setter and is assigned directly; like the other views, it is null if
        // the row layout lacks the id.
        applicationLabel = (TextView) view.findViewById(R.id.application_label);
    }

    public TextView getApplicationLabel() {
        return applicationLabel;
    }

    public View getColorView() {
        return colorView;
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

    public void setIndicatorImage(ImageView view) {
        indicatorImage = view;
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

    private TextView applicationLabel;
    private View colorView;
    private ImageView indicatorImage;
    private TextView indicatorText;
    private TextView nameView;
    private TextView newLabel;
}

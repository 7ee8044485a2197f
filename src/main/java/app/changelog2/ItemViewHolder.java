/*
 * Row holder for one changelog entry: the constructor finds each child view by id in the inflated
 * row and stores it, and WhatsNewAdapter reads them through the getters while binding. The name,
 * application name, description, pro image, two indicator views and separator are all looked up
 * together, and a row layout without one of these ids leaves that field null.
 */
package app.changelog2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import nan.sydetra.R;

public class ItemViewHolder extends RecyclerView.ViewHolder {
    private TextView nameView;
    private TextView descriptionView;
    private ImageView indicatorImage;
    private TextView indicatorText;
    private TextView applicationNameView;
    private ImageView proImage;
    private View separator;

    public ItemViewHolder(View container)
    {
        super(container);

        setName((TextView)container.findViewById(R.id.name));
        setApplicationName((TextView)container.findViewById(R.id.application_name));
        setDescription((TextView)container.findViewById(R.id.description));
        setProImage((ImageView)container.findViewById(R.id.pro_image));
        setIndicatorImage((ImageView)container.findViewById(R.id.indicator_image));
        setIndicatorText((TextView)container.findViewById(R.id.indicator_text));
        // The separator is kept as a plain View because the adapter only toggles its visibility.
        setSeparator(container.findViewById(R.id.separator));
    }

    public TextView getName() {
        return nameView;
    }

    public void setName(TextView name) {
        this.nameView = name;
    }

    public TextView getDescription() {
        return descriptionView;
    }

    public void setDescription(TextView description) {
        this.descriptionView = description;
    }

    public ImageView getIndicatorImage() {
        return indicatorImage;
    }

    public void setIndicatorImage(ImageView indicatorImage) {
        this.indicatorImage = indicatorImage;
    }

    public TextView getIndicatorText() {
        return indicatorText;
    }

    public void setIndicatorText(TextView indicatorText) {
        this.indicatorText = indicatorText;
    }

    /**
     * The application name and pro image setters are private, so only the constructor sets these
     * two views, unlike the other views, which have public setters.
     */
    private void setApplicationName(TextView applicationName)
    {
        this.applicationNameView = applicationName;
    }

    public TextView getApplicationName()
    {
        return applicationNameView;
    }

    private void setProImage(ImageView proImage)
    {
        this.proImage = proImage;
    }

    public ImageView getProImage()
    {
        return proImage;
    }

    public void setSeparator(View separator)
    {
        this.separator = separator;
    }

    public View getSeparator()
    {
        return this.separator;
    }
}

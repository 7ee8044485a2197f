/*
 * Caches an ad row's headline text, app icon and description views, each found by id in the row
 * view when the holder is constructed.
 */
package app.dashboard;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import nan.sydetra.R;

public class AdViewHolder extends RecyclerView.ViewHolder {

    private TextView headline;
    private ImageView appIcon;
    private TextView description;

    public AdViewHolder(View view) {
        super(view);

        // The headline goes through a private setter, while the other two fields are assigned
        // directly; both ways only store the view that was found.
        setHeadline((TextView) view.findViewById(R.id.ad_headline));
        appIcon = view.findViewById(R.id.ad_app_icon);
        description = view.findViewById(R.id.description);
    }

    private void setHeadline(TextView headline) {
        this.headline = headline;
    }
}

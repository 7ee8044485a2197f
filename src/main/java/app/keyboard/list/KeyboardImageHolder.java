/*
 * Holds the icon and main layout of an image key row, so KeyboardAdapter can set the icon,
 * background colour, enabled state and alpha on each bind.
 */
package app.keyboard.list;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import nan.ApplicationBase.ClickViewHolder;
import nan.ApplicationBase.ItemClickListener;
import nan.sydetra.R;

public class KeyboardImageHolder extends ClickViewHolder {
    private ImageView imageView;
    private LinearLayout mainLayout;

    /**
     * Looks up imageView and main_layout once, so the row layout must contain both ids.
     */
    public KeyboardImageHolder(View itemView, ItemClickListener listener) {
        super(itemView, listener);
        this.imageView = itemView.findViewById(R.id.imageView);
        this.mainLayout = itemView.findViewById(R.id.main_layout);
    }

    public ImageView getImageView() {
        return imageView;
    }

    public LinearLayout getMainLayout() {
        return mainLayout;
    }
}

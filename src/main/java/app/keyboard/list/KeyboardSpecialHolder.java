/*
 * Holds the icon view of a special image key row. KeyboardAdapter only sets its image on bind.
 */
package app.keyboard.list;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import nan.ApplicationBase.ClickViewHolder;
import nan.ApplicationBase.ItemClickListener;
import nan.sydetra.R;

public class KeyboardSpecialHolder extends ClickViewHolder {
    private ImageView imageView;
    private LinearLayout mainLayout;

    /**
     * Finds imageView and main_layout once, but only the image view has a getter.
     */
    public KeyboardSpecialHolder(View itemView, ItemClickListener listener) {
        super(itemView, listener);
        this.imageView = itemView.findViewById(R.id.imageView);
        this.mainLayout = itemView.findViewById(R.id.main_layout);
    }

    public ImageView getImageView() {
        return imageView;
    }
}

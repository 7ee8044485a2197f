/*
 * An ImageButton with zero padding that tints its background blue while pressed and clears it on
 * release or cancel. Every event still goes on to ImageButton, so clicks work as usual.
 */
package app.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;
import android.widget.ImageButton;

public class TouchImageButton extends ImageButton {

    public TouchImageButton(Context context) {
        super(context);
        this.setPadding(0,0,0,0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            setBackgroundColor(Color.rgb(0, 160, 219));
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // Clearing with null also removes the default button background, so the button shows
            // no background after the first release.
            setBackgroundDrawable(null);
        }

        return super.onTouchEvent(event);
    }

    @Override
    public void setImageBitmap (Bitmap bm) {
        super.setImageBitmap(bm);
    }
}

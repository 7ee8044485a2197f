/*
 * Lets a view take a background, shadow insets and report shadow enablement.
 */
package ui.shadow;

import android.graphics.drawable.Drawable;

public interface ShadowHost {

    void applyBackground(Drawable background);

    void setShadowInsets(int left, int top, int right, int bottom);

    boolean isShadowEnabled();

}

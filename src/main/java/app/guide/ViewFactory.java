/*
 * Contract for creating a ViewGroup from containers, context, host GuideActivity and a variant
 * string.
 */
package app.guide;

import android.content.Context;
import android.view.ViewGroup;

public interface ViewFactory {

    public ViewGroup createView(ViewGroup container, Context context, GuideActivity activity, String variant, ViewGroup parentContainer);

}

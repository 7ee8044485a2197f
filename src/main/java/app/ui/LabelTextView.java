/*
 * A TextView subclass that adds only a plain Context constructor.
 */
package app.ui;

import android.content.Context;
import android.widget.TextView;

public class LabelTextView extends TextView {

	public LabelTextView(Context context) {
		super(context);
	}
}

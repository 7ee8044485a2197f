/*
 * Declares the scroll view hookup, title and mode that task screens share.
 */
package app.screens2;

import android.widget.ScrollView;

public interface TaskScreen {
	
	public void setScrollView(ScrollView sv);

	public String getTitle();
	public void setMode(int mode);
}

/*
 * Row callbacks that receive the adapter position and row view; BaseListFragment acts only on
 * onItemClick.
 */
package nan.ApplicationBase;

import android.view.View;

public interface ItemClickListener {

    void onItemClick(int position, View itemView);
    void onItemLongClick(int position, View itemView);
    void onItemChecked(int position, View itemView);
}

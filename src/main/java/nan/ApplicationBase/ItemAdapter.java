/*
 * Base RecyclerView adapter that holds one ItemClickListener for subclasses; setListener replaces
 * any earlier one.
 */
package nan.ApplicationBase;

import androidx.recyclerview.widget.RecyclerView;

public abstract class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected ItemClickListener listener;

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }
}

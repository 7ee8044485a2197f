/*
 * A view holder that registers itself as the row's click and long-click listener and passes each
 * event on to an optional ItemClickListener.
 */
package nan.ApplicationBase;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Forwards item clicks and long clicks with the holder's position from getAdapterPosition().
 */
public class ClickViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

    protected ItemClickListener listener;

    public ClickViewHolder(View itemView, ItemClickListener listener) {
        super(itemView);
        this.listener = listener;
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The position may be -1 if the holder was unbound before the click was delivered.
        if(listener != null)
            listener.onItemClick(getAdapterPosition(), view);
    }

    @Override
    public boolean onLongClick(View view) {
        if(listener != null)
            listener.onItemLongClick(getAdapterPosition(), view);
        // Returns false, so the long press counts as unhandled even after the listener has been
        // told.
        return false;
    }
}

/*
 * Binds saved favorite entries to rows of a single layout and lets the whole list be swapped at
 * once. Each row shows the title, the entry description, its level color and an optional badge.
 * Selected entries also get a marker image, chosen by whether ads are shown.
 */
package app.favorite;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.ads.AdsConfig;
import app.config.Product;
import app.search.SearchEntry;
import nan.ApplicationBase.ItemAdapter;
import nan.sydetra.R;
import nan.sydetra.step.AppConfig;

public class FavoriteAdapter extends ItemAdapter {

    public FavoriteAdapter(List<SearchEntry> items) {
        this.items = items;
    }

    /**
     * The old list is cleared before the swap, so newItems must be a different list object,
     * because passing the current one would empty it. The full notify then redraws every row.
     */
    public void updateItems(List<SearchEntry> newItems) {
        items.clear();
        items = null;
        items = newItems;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        FavoriteViewHolder holder = (FavoriteViewHolder) viewHolder;
        SearchEntry entry = items.get(position);
        holder.getNameView().setText(entry.getTitle());
        Product option = AppConfig.edition;
        Product product = Product.All;
        holder.getApplicationLabel().setText(entry.getDescription());
        holder.getColorView().setBackgroundColor(entry.getLevel());
        holder.getNewLabel().setVisibility(entry.hasBadge() ? View.VISIBLE: View.GONE);
        holder.getNewLabel().setText(entry.getBadgeText());
        // Visibility and image are reset on every bind because holders are reused between rows.
        holder.getIndicatorImage().setVisibility(entry.isSelected() ? View.VISIBLE: View.GONE);
        if(entry.isSelected()) {
            if(AdsConfig.shouldShowAds()) {
                holder.getIndicatorImage().setImageResource(R.drawable.watch_ad);
            } else {
                holder.getIndicatorImage().setImageResource(R.drawable.premium);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.favorite_list_row, parent, false);
        return new FavoriteViewHolder(view, listener);
    }

    private List<SearchEntry> items;
}

/*
 * Adapts a list of SearchEntry items to RecyclerView rows of three kinds: header, ad and option.
 * getItemViewType maps each entry's kind to a code. onCreateViewHolder inflates the row and holder
 * for that code, and onBindViewHolder casts the holder back by the same kind. Those three methods
 * must agree, or the casts fail. Ad rows get no binding here.
 */
package app.ui.purchase;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdsConfig;
import app.coordinates.CoordinateHeaderViewHolder;
import app.coordinates.CoordinateItemViewHolder;
import app.dashboard.AdViewHolder;
import app.search.EntryKind;
import app.search.SearchEntry;

import java.util.List;

import nan.ApplicationBase.ItemAdapter;
import nan.sydetra.R;

public class PremiumOptionsAdapter extends ItemAdapter {
    private List<SearchEntry> items;

    /**
     * Keeps the caller's list itself. A null list makes getItemCount throw.
     */
    public PremiumOptionsAdapter(List<SearchEntry> items) {
        this.items = items;
    }

    @Override
    public int getItemCount(){
        return this.items.size();
    }

    /**
     * Header maps to 1, Ad maps to 3, and every other kind maps to 2. onCreateViewHolder uses the
     * same codes.
     */
    @Override
    public int getItemViewType(int position) {
        if (this.items.get(position).getKind() == EntryKind.Header) {
            return 1;
        } else if (this.items.get(position).getKind() == EntryKind.Ad) {
            return 3;
        } else {
            return 2;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SearchEntry item = this.items.get(position);

        // For headers, the entry's level is used as a colour, both for the title text and for the
        // colour strip.
        if (item.getKind() == EntryKind.Header) {
            ((CoordinateHeaderViewHolder) holder).getNameView().setTextColor(item.getLevel());
            ((CoordinateHeaderViewHolder) holder).getNameView().setText(item.getTitle());
            ((CoordinateHeaderViewHolder) holder).getColorView().setBackgroundColor(item.getLevel());
        } else if (item.getKind() != EntryKind.Ad) {
            CoordinateItemViewHolder viewHolder = (CoordinateItemViewHolder) holder;
            viewHolder.getName().setText(item.getTitle());
            viewHolder.getDescription().setText(item.getSubtitle());
            // A null subtitle hides the description, so the row collapses to the title alone.
            viewHolder.getDescription().setVisibility((item.getSubtitle() == null ? View.GONE : View.VISIBLE));
            viewHolder.getOptionColor().setBackgroundColor(item.getLevel());

            // The badge is shown and its text set only when hasBadge is true. Otherwise it is
            // hidden and its text is left as it was.
            viewHolder.getNewLabel().setVisibility(item.hasBadge() == true ? View.VISIBLE : View.GONE);
            if (item.hasBadge() == true) {
                viewHolder.getNewLabel().setText(item.getBadgeText());
            }

            // A separator is shown under a row unless the row is last or the next row is a header.
            // In a five-row list, position 4 gets none; position 1 gets none if position 2 is a
            // header.
            boolean showSeparator = (items.size() - 1 != position);
            // A weight of -1 leaves the image as it is. Any other value is used as a drawable
            // resource id.
            if (item.getWeight() != -1) {
                viewHolder.getImage().setImageResource(item.getWeight());
            }
            // Selected rows show an indicator icon, which depends on whether ads are enabled.
            viewHolder.getIndicatorImage().setVisibility(item.isSelected() ? View.VISIBLE : View.GONE);
            if (item.isSelected()) {
                if (AdsConfig.shouldShowAds()) {
                    viewHolder.getIndicatorImage().setImageResource(R.drawable.adwatch_new);
                } else {
                    viewHolder.getIndicatorImage().setImageResource(R.drawable.premium);
                }
            }

            // position + 1 is in range here because showSeparator is true only when this row is
            // not the last.
            if (showSeparator) {
                showSeparator = this.items.get(position + 1).getKind() != EntryKind.Header;
            }
            viewHolder.getSeparator().setVisibility(showSeparator ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only option rows get the adapter's listener, so header and ad rows do not report clicks.
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.geometry_header_list_row, parent, false);
            CoordinateHeaderViewHolder viewHolder = new CoordinateHeaderViewHolder(view);
            return viewHolder;
        } else if (viewType == 3) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.geometry_list_ad_row, parent, false);
            AdViewHolder viewHolder = new AdViewHolder(view);
            return viewHolder;
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_purchase_list_row, parent, false);
            CoordinateItemViewHolder itemViewHolder = new CoordinateItemViewHolder(view, this.listener);
            return itemViewHolder;
        }
    }
}

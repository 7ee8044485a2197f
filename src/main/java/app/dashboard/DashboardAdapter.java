/*
 * Shows dashboard entries in a RecyclerView as three row kinds: headers, a Sale promotion row and
 * regular item rows. getItemViewType picks the kind from each entry, and onCreateViewHolder
 * inflates the matching layout and holder. onBindViewHolder then casts the holder back by
 * repeating the same checks, so the three methods must stay in step. What a promotion row shows
 * depends on the global AppConfig.offer.
 */
package app.dashboard;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdsConfig;
import app.dashboard2.PromotionViewHolder;
import app.search.EntryKind;
import app.search.SearchEntry;
import app.triangle2.ShapeType;

import java.util.List;

import nan.ApplicationBase.ItemAdapter;
import nan.sydetra.R;
import nan.sydetra.step.AppConfig;
import nan.sydetra.step.OfferType;

public class DashboardAdapter extends ItemAdapter {

    /**
     * Kept by reference, not copied, and read by position on every bind, so any change to it must
     * be followed by an adapter notification.
     */
    private List<SearchEntry> items;

    public DashboardAdapter(List<SearchEntry> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    // 1 = header row, 4 = promotion row, 2 = regular item row
    @Override
    public int getItemViewType(final int position) {
        // The header check comes first, so a header whose key happens to equal the Sale ordinal
        // still gets type 1.
        final boolean isHeader = items.get(position).getKind() == EntryKind.Header;

        return isHeader
                ? 1
                : (items.get(position).getKey() == ShapeType.Sale.ordinal()) ? 4 : 2;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SearchEntry item = items.get(position);
        // Uses the same test order as getItemViewType; if the two ever differ, the casts below
        // throw ClassCastException.
        if (item.getKind() == EntryKind.Header) {
            HeaderViewHolder h = (HeaderViewHolder) holder;
            // The entry's level is used as a colour int for both the title text and the colour
            // strip.
            h.getName().setTextColor(item.getLevel());
            h.getName().setText(item.getTitle());
            h.getOptionColor().setBackgroundColor(item.getLevel());
        } else {
            if (items.get(position).getKey() == ShapeType.Sale.ordinal()) {
                final PromotionViewHolder h = (PromotionViewHolder) holder;
                // With any other offer, only the indicator image is changed, to the watch-ad
                // drawable.
                if (AppConfig.offer == OfferType.Sale) {
                    h.getIndicatorImage().setImageResource(R.drawable.cash);
                    h.getNewLabel().setVisibility(View.VISIBLE);
                    h.getNewLabel().setText(items.get(position).getBadgeText());
                    h.getNameView().setText(items.get(position).getTitle()+"!!!");
                    h.getColorView().setBackgroundColor(item.getLevel());
                    h.getDescriptionView().setText(items.get(position).getSubtitle());
                    // The date range comes from AppConfig rather than from the entry.
                    h.getDatesView().setText(AppConfig.getSaleDateRange());
                } else {
                    h.getIndicatorImage().setImageResource(R.drawable.watch_ad);
                }
            } else {
                ItemViewHolder h = (ItemViewHolder) holder;
                h.getName().setText(item.getTitle());
                h.getDescription().setText(items.get(position).getSubtitle());
                // A null subtitle hides the description with GONE, so the row takes no space for
                // it.
                int subtitleVisibility = items.get(position).getSubtitle() == null ? View.GONE : View.VISIBLE;
                h.getDescription().setVisibility(subtitleVisibility);
                h.getOptionColor().setBackgroundColor(item.getLevel());
                // Visibility is set on every bind, not only when a badge exists, because recycled
                // holders may still carry an earlier row's state.
                h.getNewLabel().setVisibility(item.hasBadge() ? View.VISIBLE : View.GONE);
                if (item.hasBadge()) {
                    h.getNewLabel().setText(item.getBadgeText());
                }
                // A weight of -1 means no image, so the image is cleared. It is otherwise used as
                // a drawable resource id.
                if (item.getWeight() != -1) {
                    h.getImage().setImageResource(item.getWeight());
                } else {
                    h.getImage().setImageDrawable(null);
                }
                // A selected entry shows an indicator: the ad-watch drawable when
                // AdsConfig.shouldShowAds() is true, otherwise the premium drawable.
                h.getIndicatorImage().setVisibility(item.isSelected() ? View.VISIBLE : View.GONE);
                if (item.isSelected()) {
                    if (AdsConfig.shouldShowAds()) {
                        h.getIndicatorImage().setImageResource(R.drawable.adwatch_new);
                    } else {
                        h.getIndicatorImage().setImageResource(R.drawable.premium);
                    }
                }
                // no separator after the last row or before a header
                boolean sep = (items.size() - 1 != position);
                if (sep) {
                    // position + 1 is only read when position is not the last index; with 5 items,
                    // position 4 never reaches this lookup.
                    sep = !(items.get(position + 1).getKind() == EntryKind.Header);
                }
                h.getSeparator().setVisibility((sep) ? View.VISIBLE : View.GONE);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            // Inflating with attachToRoot false lets the RecyclerView attach the row itself while
            // still applying the parent's layout params.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.geometry_header_list_row, parent, false);
            // Header holders are built without the click listener, unlike the promotion and item
            // holders.
            return new HeaderViewHolder(itemView);
        } else if (viewType == 4) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.dashboard_promotion_list_row, parent, false);
            return new PromotionViewHolder(itemView, listener);
        } else {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.geometry_list_row, parent, false);
            return new ItemViewHolder(itemView, listener);
        }
    }
}

/*
 * Binds SearchEntry items to option rows in a RecyclerView. Each row shows the title, an optional
 * subtitle, a colour bar taken from getLevel and an optional badge. Entries where isSelected is
 * true also get an indicator image: an ad-watch icon when ads are shown and a premium icon
 * otherwise. The list is stored by reference, so later changes to it show on the next bind; a null
 * list counts as empty.
 */
package app.screens.option;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.ads.AdsConfig;

import app.search.SearchEntry;

import nan.ApplicationBase.ItemAdapter;
import nan.sydetra.R;

public class OptionAdapter extends ItemAdapter {

        private List<SearchEntry> items;

    public OptionAdapter(final List<SearchEntry> result) {
        items = result;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        OptionViewHolder viewHolder = (OptionViewHolder) holder;

        SearchEntry current = items.get(position);

        viewHolder.getName().setText(current.getTitle());
        viewHolder.getDescription().setText(current.getSubtitle());
        // A null subtitle hides the description view, so the row takes no space for a blank line.
        viewHolder.getDescription().setVisibility(current.getSubtitle() == null ? View.GONE : View.VISIBLE);
        // The value of getLevel is used directly as the colour int for the bar.
        viewHolder.getOptionColor().setBackgroundColor(current.getLevel());
        viewHolder.getNewLabel().setVisibility(current.hasBadge() ? View.VISIBLE : View.GONE);
        // Badge text is set only when the label is visible; a hidden label keeps stale text from a
        // recycled row.
        if (current.hasBadge()) {
            viewHolder.getNewLabel().setText(current.getBadgeText());
        }

        // locked options show either the watch-ad or the premium icon
        viewHolder.getIndicatorImage().setVisibility(current.isSelected() ? View.VISIBLE : View.GONE);
        // The icon is chosen from AdsConfig.shouldShowAds at bind time, so a row must be rebound
        // for a change in ad state to show.
        if (current.isSelected()) {
            if (AdsConfig.shouldShowAds()) {
                viewHolder.getIndicatorImage().setImageResource(R.drawable.adwatch_new);
            } else {
                viewHolder.getIndicatorImage().setImageResource(R.drawable.premium);
            }
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {

        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.common_option_list_row, parent, false);

        // listener is inherited from ItemAdapter and handed to each holder so that row clicks
        // reach it.
        OptionViewHolder holder = new OptionViewHolder(view, listener);
        return holder;
    }
}

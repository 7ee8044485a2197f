/*
 * Adapter for the coordinate system list of SearchEntry rows, which come in three kinds: section
 * headers, ad slots and selectable options. getItemViewType maps the kind to a code,
 * onCreateViewHolder inflates the matching layout for that code, and onBindViewHolder fills
 * headers and options; option rows get the click listener inherited from ItemAdapter.
 */
package app.coordinates;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdsConfig;
import app.dashboard.AdViewHolder;
import app.search.EntryKind;
import app.search.SearchEntry;
import nan.ApplicationBase.ItemAdapter;
import nan.sydetra.R;

import java.util.List;

public class CoordinateSystemAdapter extends ItemAdapter {
    private List<SearchEntry> items;

    public CoordinateSystemAdapter(List<SearchEntry> solutions)
    {
        this.items = solutions;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int i) {
        // The codes are 1 for headers, 3 for ads and 2 for everything else; onCreateViewHolder
        // must use the same numbers, or rows get the wrong holder and the casts in
        // onBindViewHolder fail.
        if (items.get(i).getKind() == EntryKind.Header)
        {
            return 1;
        }
        else if (items.get(i).getKind() == EntryKind.Ad)
        {
            return 3;
        }
        else
        {
            return 2;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder itemHolder, int i)
    {
        SearchEntry option = items.get(i);

        // Every row that is neither a header nor an ad is cast to an option holder; ad rows are
        // left unbound.
        if (option.getKind() == EntryKind.Header)
        {
            CoordinateHeaderViewHolder holder = (CoordinateHeaderViewHolder) itemHolder;

            // The header's level value serves as a colour for both its title text and its colour
            // strip.
            holder.getNameView().setTextColor(option.getLevel());
            holder.getNameView().setText(option.getTitle());
            holder.getColorView().setBackgroundColor(option.getLevel());
        }
        else if (option.getKind() != EntryKind.Ad)
        {
            CoordinateItemViewHolder holder = (CoordinateItemViewHolder) itemHolder;

            holder.getName().setText(option.getTitle());

            holder.getDescription().setText(option.getSubtitle());
            holder.getDescription().setVisibility(option.getSubtitle() == null ? View.GONE : View.VISIBLE);

            holder.getOptionColor().setBackgroundColor(option.getLevel());

            // isSelected drives the badge label, its text and the indicator icon together, so a
            // selected entry shows all three and an unselected one shows none.
            holder.getNewLabel().setVisibility(option.isSelected() ? View.VISIBLE : View.GONE);

            if (option.isSelected())
            {
                holder.getNewLabel().setText(option.getBadgeText());
            }

            // A weight of -1 means no image; otherwise the weight is a drawable resource id, and a
            // recycled row has its old image cleared when it is -1.
            if (option.getWeight() != -1)
            {
                holder.getImage().setImageResource(option.getWeight());
            }
            else
            {
                holder.getImage().setImageDrawable(null);
            }

            // set indicator
            holder.getIndicatorImage().setVisibility(option.isSelected() ? View.VISIBLE : View.GONE);

            // set watch ad indicator
            if (option.isSelected())
            {
                // With ads on, selected entries show the watch-ad icon; otherwise they show the
                // premium icon.
                if (AdsConfig.shouldShowAds() == true)
                {
                    holder.getIndicatorImage().setImageResource(R.drawable.adwatch_new);
                }
                else
                {
                    holder.getIndicatorImage().setImageResource(R.drawable.premium);
                }
            }

            //set separator
            boolean addSeparator = i == items.size() - 1 ? false : true;

            // A separator follows an option unless it is the last row or the next row is a header,
            // so each section ends without one; for example, in header, option, option, header,
            // the first option has one and the second does not.
            if (addSeparator)
            {
                addSeparator = items.get(i + 1).getKind() == EntryKind.Header ? false : true;
            }

            holder.getSeparator().setVisibility(addSeparator ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i)
    {
        RecyclerView.ViewHolder holder = null;

        if (i == 1)
        {
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.geometry_header_list_row, viewGroup, false);

            holder = new CoordinateHeaderViewHolder(view);
        }
        else if (i == 3)
        {
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.geometry_list_ad_row, viewGroup, false);

            holder = new AdViewHolder(view);
        }
        else
        {
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.coordinate_system_list_row, viewGroup, false);

            // listener is the click listener field from ItemAdapter, handed to each option holder
            // so that taps reach it.
            holder = new CoordinateItemViewHolder(view, listener);
        }

        return holder;
    }
}

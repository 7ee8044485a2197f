/*
 * Binds dashboard entries to a RecyclerView with two row layouts: an entry whose key equals the
 * Sale product's ordinal gets a promotion row, and every other entry gets a regular option row.
 * getItemViewType picks the type and onCreateViewHolder inflates the matching layout and holder.
 * onBindViewHolder repeats the same key test before it casts the holder back, so the three checks
 * must stay in step. Each new holder receives the click listener inherited from ItemAdapter.
 */
package app.dashboard2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.config.Product;
import app.DeviceUtils;
import app.search.SearchEntry;
import app.i18n.Translator;
import nan.ApplicationBase.ItemAdapter;
import nan.sydetra.R;
import nan.sydetra.step.AppConfig;
import nan.sydetra.step.OfferType;

public class DashboardAdapter extends ItemAdapter {

    private String title = Translator.translate("NOWOŚĆ!");

    public DashboardAdapter(List<SearchEntry> options) {
        // Keeps the caller's list itself, not a copy, so later changes to it show once the adapter
        // is notified.
        this.options = options;
    }

    @Override
    public int getItemCount() {
        return options.size();
    }

    // 1: promotion row, 2: regular option row
    @Override
    public int getItemViewType(int position) {
        if(options.get(position).getKey() == Product.Sale.ordinal()) {
            return 1;
        }
        return 2;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(options.get(position).getKey() == Product.Sale.ordinal()) {
            PromotionViewHolder viewHolder = (PromotionViewHolder) holder;
            // Only the Sale offer fills the full promotion. Under any other offer just the
            // indicator image changes to the ad drawable, and the other views keep whatever the
            // layout or an earlier bind left in them.
            if(AppConfig.offer == OfferType.Sale) {
                viewHolder.getIndicatorImage().setImageResource(R.drawable.cash);
                viewHolder.getNewLabel().setVisibility(View.VISIBLE);
                viewHolder.getNewLabel().setText(options.get(position).getBadgeText());
                viewHolder.getNameView().setText(options.get(position).getTitle() + "!!!");
                viewHolder.getColorView().setBackgroundColor(options.get(position).getLevel());
                viewHolder.getDescriptionView().setText(options.get(position).getSubtitle());
                viewHolder.getDatesView().setText(AppConfig.getSaleDateRange());
                // The button background follows the device theme and is set again on each full
                // bind, because holders are reused across rows.
                if(DeviceUtils.isDarkTheme()) {
                    viewHolder.getWatchPremiumLayout().setBackgroundResource(R.drawable.rounded_button_dark);
                } else {
                    viewHolder.getWatchPremiumLayout().setBackgroundResource(R.drawable.rounded_button);
                }
            } else {
                viewHolder.getIndicatorImage().setImageResource(R.drawable.watch_ad);
            }
        } else {
            OptionViewHolder viewHolder = (OptionViewHolder) holder;
            // Option rows hide the image and use a one-letter text indicator instead.
            viewHolder.getIndicatorImage().setVisibility(View.GONE);
            viewHolder.getNameView().setText(options.get(position).getTitle());
            viewHolder.getDescriptionView().setText(options.get(position).getSubtitle());
            viewHolder.getColorView().setBackgroundColor(options.get(position).getLevel());
            viewHolder.getNewLabel().setVisibility(options.get(position).hasBadge() ? View.VISIBLE : View.GONE);
            viewHolder.getNewLabel().setText(options.get(position).getBadgeText());
            // Needs a non-empty title, because the indicator is its first character: "Algebra"
            // shows "A", tinted with the same level color as the color strip.
            viewHolder.getIndicatorText().setText(options.get(position).getTitle().substring(0, 1));
            viewHolder.getIndicatorText().setTextColor(options.get(position).getLevel());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 2 means an option row, and any other value gets the promotion layout, which matches
        // the two types that getItemViewType returns.
        if(viewType == 2) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dashboard_list_row, parent, false);
            return new OptionViewHolder(view, listener);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dashboard_promotion_list_row, parent, false);
        return new PromotionViewHolder(view, listener);
    }

    private List<SearchEntry> options;
}

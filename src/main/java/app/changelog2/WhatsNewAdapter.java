/*
 * Shows a changelog in a RecyclerView as version header rows and entry rows. getItemViewType picks
 * the row type from each ReleaseItem's kind, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder fills the row, looking at the neighbouring rows to decide whether an entry
 * shows a separator below it and an indicator beside it. The list is stored by reference, not
 * copied.
 */
package app.changelog2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.config.Product;
import app.changelog.ChangeType;
import app.changelog.FeatureItem;
import app.changelog.ItemKind;
import app.changelog.ReleaseItem;
import app.search.SearchEntry;
import nan.sydetra.R;
import nan.sydetra.step.dashboard.StepManager;

import java.util.List;

public class WhatsNewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private List<ReleaseItem> items;
    /**
     * Both type codes are static and shared by every adapter instance; onCreateViewHolder compares
     * against headerType and treats any other code as an entry row.
     */
    private static int headerType = 0;
    private static int itemType = 1;

    public WhatsNewAdapter(List<ReleaseItem> items)
    {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int i) {
        if (items.get(i).getType() == ItemKind.VersionHeader)
        {
            return headerType;
        }
        else
        {
            return itemType;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder itemHolder, int i) {

        if (items.get(i).getType() == ItemKind.VersionHeader)
        {
            HeaderViewHolder holder = (HeaderViewHolder)itemHolder;
            holder.getTitleView().setText(items.get(i).getTitle());
        }
        else
        {
            ItemViewHolder holder = (ItemViewHolder)itemHolder;
            holder.getName().setText(items.get(i).getTitle());

            FeatureItem currentOption = items.get(i).getDetails();

            holder.getDescription().setText(currentOption.getDescription());

            // The feature's order value is used as an index into Product.values(), so it has to
            // lie from 0 to the number of products minus one.
            Product currentSolution = Product.values()[currentOption.getOrder()];
            holder.getApplicationName().setText(currentSolution.getTitle());

            // The pro image is hidden for important features and shown for all others.
            holder.getProImage().setVisibility(currentOption.isImportant() ? View.GONE : View.VISIBLE);
            holder.getDescription().setVisibility(currentOption.getDescription() == null ? View.GONE : View.VISIBLE);

            // get Separator visibility
            boolean canViewSeparator = i == items.size() - 1 ? false : true;

            // Together with the last-row check, a separator shows only when the next row is an
            // entry with a different change type or product order; for example, two bug fixes of
            // order 2 in a row have none between them, while a bug fix followed by a look change
            // has one.
            if (canViewSeparator)
            {
                canViewSeparator = items.get(i + 1).getType() == ItemKind.VersionHeader ? false : true;
            }

            if (canViewSeparator)
            {
                canViewSeparator = items.get(i + 1).getDetails().getChangeType() != currentOption.getChangeType()
                        ? true : false;

                if (!canViewSeparator)
                {
                    canViewSeparator = items.get(i + 1).getDetails().getOrder() != currentOption.getOrder()
                            ? true : false;
                }
            }

            holder.getSeparator().setVisibility(canViewSeparator ? View.VISIBLE : View.GONE);

            //get Indicator visibility
            boolean canViewImageIndicator = items.get(i - 1).getType() == ItemKind.VersionHeader ? true : false;

            // The indicator marks the start of a group: the previous row is a version header, or
            // differs from this one in change type or product order. For rows header, fix (order
            // 1), fix (order 1), look (order 1), rows 1 and 3 show it and row 2 does not.
            if (canViewImageIndicator == false)
            {
                canViewImageIndicator = items.get(i - 1).getDetails().getChangeType() != currentOption.getChangeType() ? true : false;

                if (canViewImageIndicator == false)
                {
                    canViewImageIndicator = items.get(i - 1).getDetails().getOrder() != currentOption.getOrder() ?
                            true : false;
                }
            }

            // Both indicator views are shown or hidden together here; the branch below then
            // narrows a shown indicator to either the image or the text.
            holder.getIndicatorImage().setVisibility(canViewImageIndicator ? View.VISIBLE : View.GONE);
            holder.getIndicatorText().setVisibility(canViewImageIndicator ? View.VISIBLE : View.GONE);

            if (canViewImageIndicator)
            {
                //setup image indicator
                if (currentOption.getChangeType() == ChangeType.BugFix)
                {
                    holder.getIndicatorImage().setVisibility(View.VISIBLE);
                    holder.getIndicatorText().setVisibility(View.GONE);

                    holder.getIndicatorImage().setImageResource(R.drawable.bug);
                }
                else if (currentOption.getChangeType() == ChangeType.ApplicationLook)
                {
                    holder.getIndicatorImage().setVisibility(View.VISIBLE);
                    holder.getIndicatorText().setVisibility(View.GONE);

                    holder.getIndicatorImage().setImageResource(R.drawable.gesture);
                }
                else
                {
                    holder.getIndicatorImage().setVisibility(View.GONE);
                    holder.getIndicatorText().setVisibility(View.VISIBLE);

                    // Other change types show the product title's first character as a letter
                    // badge, coloured with the level of that product's StepManager entry when one
                    // is found; otherwise the text colour is left as it was.
                    String indicatorText = currentSolution.getTitle().substring(0, 1);
                    holder.getIndicatorText().setText(indicatorText);

                    SearchEntry searchEntry = StepManager.getItem(Product.All.ordinal(), currentSolution.ordinal());

                    if (searchEntry != null)
                    {
                        holder.getIndicatorText().setTextColor(searchEntry.getLevel());
                    }
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        RecyclerView.ViewHolder holder;

        // The header code gets the header layout, and every other code gets the entry layout,
        // matching the two codes getItemViewType returns.
        if (i == headerType)
        {
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.whats_new_header_list_row, viewGroup, false);

            holder = new HeaderViewHolder(view);
        }
        else
        {
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.whats_new_list_row, viewGroup, false);

            holder = new ItemViewHolder(view);
        }

        return holder;
    }
}

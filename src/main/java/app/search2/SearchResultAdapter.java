/*
 * Shows SearchEntry results as search_list_row rows through SearchResultHolder, and SearchFragment
 * replaces the list with setItems on each query. onBindViewHolder fills the title, optional tags,
 * description, a color strip from the entry's level, an optional badge and a selection indicator.
 */
package app.search2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.config.Product;
import app.search.SearchEntry;

import java.util.List;

import nan.ApplicationBase.ItemAdapter;
import nan.sydetra.R;
import nan.sydetra.step.AppConfig;

public class SearchResultAdapter extends ItemAdapter {

    private List<SearchEntry> items;

    public SearchResultAdapter(List<SearchEntry> items) {
        super();
        this.items = items;
    }

    /**
     * Metoda inicjalizująca elementy listy.
     *
     * @param items - lista obiektów
     */
    public void setItems(List<SearchEntry> items) {
        // The current list is cleared before being replaced, unless the caller passes that same
        // list object.
        if (this.items != items) {
            // Emptying in place also empties the list for anyone else holding it, such as the
            // fragment that passed it to the constructor.
            this.items.clear();
        }
        this.items = null;
        this.items = items;
        // Redraws every row, since the whole list may have changed.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        var h = (SearchResultHolder) holder;
        SearchEntry entry = items.get(position);
        h.getName().setText(entry.getTitle());
        var edition = AppConfig.edition;
        var allEditions = Product.All;
        // Tags are hidden only when the selection text is null; an empty string still shows the
        // view.
        h.getTags().setVisibility(entry.getSelectionText() == null ? View.GONE : View.VISIBLE);
        h.getTags().setText(entry.getSelectionText());
        h.getApplicationLabel().setText(entry.getDescription());
        // getLevel is used directly as a color int for the strip.
        h.getOptionColorView().setBackgroundColor(entry.getLevel());
        h.getNewLabel().setVisibility(entry.hasBadge() ? View.VISIBLE : View.GONE);
        h.getNewLabel().setText(entry.getBadgeText());
        h.getIndicatorImage().setVisibility(entry.isSelected() ? View.VISIBLE : View.GONE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.search_list_row, parent, false);
        return new SearchResultHolder(view, listener);
    }
}

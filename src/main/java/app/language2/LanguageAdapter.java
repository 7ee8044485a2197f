/*
 * Shows language entries as single-text rows. onCreateViewHolder inflates the same row layout for
 * every position and passes in the inherited listener. onBindViewHolder writes the entry title
 * into the row's name view, and its cast relies on LanguageViewHolder being the only holder
 * created here.
 */
package app.language2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.search.SearchEntry;

import java.util.List;

import nan.ApplicationBase.ItemAdapter;
import nan.sydetra.R;

public class LanguageAdapter extends ItemAdapter {

    /**
     * Kept by reference and read by position on every bind.
     */
    private List<SearchEntry> languages;

    public LanguageAdapter(List<SearchEntry> languages) {
        this.languages = languages;
    }

    @Override
    public int getItemCount() {
        return languages.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final LanguageViewHolder h = (LanguageViewHolder) holder;
        final SearchEntry item = languages.get(position);
        h.getName().setText(item.getTitle());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false, so the RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.language_list_row, parent, false);
        return new LanguageViewHolder(itemView, listener);
    }
}

/*
 * Backs a RecyclerView of Element titles, each row inflated from solution_option_list_row. One row
 * is marked by showing its option_color view. The selected index is the adapter's only state
 * besides the list.
 */
package app.garvelio;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.element.Element;

import java.util.List;

import nan.ApplicationBase.ClickViewHolder;
import nan.ApplicationBase.ItemAdapter;
import nan.sydetra.R;
import nan.sydetra.step.AppConfig;

/**
 * Horizontal list of the variables a solution can be shown for; the selected one is underlined.
 * A selected index of -1 underlines none.
 */
public class SolutionOptionAdapter extends ItemAdapter {

    private List<Element> items;
    private int selectedIndex = -1;

    public SolutionOptionAdapter(List<Element> items) {
        // The list is stored by reference, so changes made elsewhere appear after the adapter is
        // notified.
        this.items = items;
    }

    public List<Element> getItems() {
        return items;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        // Every row is rebound, so the previously marked row hides its underline.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView.findViewById(R.id.name)).setText(items.get(position).getTitle());
        View underline = holder.itemView.findViewById(R.id.option_color);
        // The underline colour follows the premium status read at each bind.
        underline.setBackgroundResource(AppConfig.getPremiumStatus() ? R.color.colorAccentDark : R.color.colorAccent);
        // INVISIBLE keeps the underline's space in the layout, so selecting a row does not shift
        // the rows.
        underline.setVisibility(position == selectedIndex ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.solution_option_list_row, parent, false);
        // The click listener is the one held by ItemAdapter.
        return new ClickViewHolder(view, listener);
    }
}

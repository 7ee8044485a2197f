/*
 * Binds a list of FormulaText entries to formula_detail_parameter_list_row rows in a RecyclerView,
 * one row per entry, through FormulaParameterHolder.
 */
package app.garvelio;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.formula.FormulaText;
import nan.ApplicationBase.ItemAdapter;

import java.util.List;

import nan.sydetra.R;

public class FormulaParameterAdapter extends ItemAdapter {

    private List<FormulaText> items;

    public FormulaParameterAdapter(List<FormulaText> items) {
        super();
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates FormulaParameterHolder.
        var h = (FormulaParameterHolder) holder;
        FormulaText entry = items.get(position);
        h.getSymbol().setText(entry.getText());
        // getDepth is passed straight to setTextColor, so it must be a packed ARGB color int.
        h.getSymbol().setTextColor(entry.getDepth());
        // Prefixed so the row reads like "symbol - label".
        h.getDescription().setText(" - " + entry.getLabel());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.formula_detail_parameter_list_row, parent, false);
        return new FormulaParameterHolder(view, listener);
    }
}

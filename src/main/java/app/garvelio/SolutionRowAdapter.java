/*
 * Binds a list of solution rows to four row layouts chosen by element type: header, graphical,
 * figure, and a text row for every other type. getItemViewType and onCreateViewHolder share the
 * codes 1, 2, 3 and 0, and onBindViewHolder casts the holder to match, so all three must stay in
 * step. The list is held by reference and swapped whole by replaceRows. Figure rows build their
 * diagrams with the context of the RecyclerView the adapter is attached to.
 */
package app.garvelio;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.PaintFactory;
import app.model.element.Element;
import app.model.element.ElementType;
import app.model.element.VariableState;
import app.geometry.theorem.Exercise;
import app.diagram.ThemedDiagramView;
import nan.ApplicationBase.ItemAdapter;
import nan.sydetra.R;
import nan.sydetra.step.AppConfig;

import java.util.List;

public class SolutionRowAdapter extends ItemAdapter {

    /**
     * Not copied: this may be the caller's own list, and getRows returns the same instance. It
     * must not be null, because getItemCount calls size on it.
     */
    private List<Element> rows;
    /**
     * Null until onAttachedToRecyclerView; figure rows pass it to FigureFactory.
     */
    private Context context;

    public SolutionRowAdapter(List<Element> rows) {
        this.rows = rows;
    }

    /**
     * The fragment reads clicked rows from here, so positions refer to whichever list was last
     * set.
     */
    public List<Element> getRows() { return this.rows; }

    /**
     * The old list is left untouched; only the reference is swapped, so any list shared with it,
     * such as the presenter's own list, keeps its rows.
     */
    public void replaceRows(List<Element> rows) {

        this.rows = null;
        this.rows = rows;

        // Refreshes everything, since the new list may differ in length and in type at every
        // position.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    /**
     * Example: a Figure row gives 3. A row of any type other than Header, Graphical or Figure
     * gives 0, the text layout.
     */
    @Override
    public int getItemViewType(int position) {

        int result;

        Element item = rows.get(position);

        if (item.getType() == ElementType.Header) {

            result = 1;
        } else if (item.getType() == ElementType.Graphical) {

            result = 2;
        } else if (item.getType() == ElementType.Figure) {

            result = 3;
        } else {

            result = 0;
        }

        return result;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Keeping the context here lets figure binding build diagrams without one being passed in.
        context = recyclerView.getContext();
    }

    /**
     * Branches on the same element types as getItemViewType. Each branch sets both the text and
     * the visibility of every optional view it touches, because holders are recycled and would
     * otherwise show the previous row's state.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {

        Element item = rows.get(position);

        if (item.getType() == ElementType.Header) {

            HeaderRowHolder itemHolder = (HeaderRowHolder) vh;

            itemHolder.getDescriptionView().setText(item.getTitle());

            // The strip colour follows the variable state: Calculated, Input, or any other state.
            // Input and other states switch to darker variants when premium status is on.
            if (item.getState() == VariableState.Calculated) {
                itemHolder.getOptionColorView().setBackgroundResource(R.color.colorLook);
            } else if (item.getState() == VariableState.Input) {

                if (AppConfig.getPremiumStatus()) {

                    itemHolder.getOptionColorView().setBackgroundResource(R.color.colorAccentDark);
                } else {

                    itemHolder.getOptionColorView().setBackgroundResource(R.color.colorAccent);
                }
            } else {

                if (AppConfig.getPremiumStatus()) {
                    itemHolder.getOptionColorView().setBackgroundResource(R.color.colorKeyboardSpecialAreaDark);
                } else {
                    itemHolder.getOptionColorView().setBackgroundResource(R.color.colorInactive);
                }
            }

        } else if (item.getType() == ElementType.Graphical) {

            GraphRowHolder itemHolder = (GraphRowHolder) vh;
            // Resets the presentation, then gives the graph view this row's hint item.
            itemHolder.getGraphView().initPresentation(null);
            itemHolder.getGraphView().setData(item.getHintItem());

            // The caption is hidden when there is no placeholder. Otherwise it shows the HTML text
            // when expanded and the placeholder when collapsed. The title below follows the same
            // pattern, with formatted text for visible rows.
            if (item.getPlaceholder() == null) {
                itemHolder.getSecondDescriptionView().setText(null);
                itemHolder.getSecondDescriptionView().setVisibility(View.GONE);
            } else {

                if (item.isExpanded()) {
                    itemHolder.getSecondDescriptionView().setText(item.getHtmlText());

                } else {
                    itemHolder.getSecondDescriptionView().setText(item.getPlaceholder());
                }
                itemHolder.getSecondDescriptionView().setVisibility(View.VISIBLE);
            }

            if (item.getTitle() == null) {
                itemHolder.getDescriptionView().setText(null);
                itemHolder.getDescriptionView().setVisibility(View.GONE);
            } else {

                if (item.isVisible()) {
                    itemHolder.getDescriptionView().setText(item.getFormattedText());
                } else {
                    itemHolder.getDescriptionView().setText(item.getTitle());
                }
                itemHolder.getDescriptionView().setVisibility(View.VISIBLE);
            }
        } else {

            if (item.getType() == ElementType.Figure) {

                FigureRowHolder itemHolder = (FigureRowHolder) vh;
                // The cast requires a Figure row's hint item to be an Exercise; any other object
                // throws ClassCastException.
                Exercise exercise = (Exercise)item.getHintItem();
                ThemedDiagramView diagramView = FigureFactory.create(context, exercise);
                // When no diagram is produced, the whole row collapses: figure, both texts and
                // separator are hidden.
                if (diagramView != null) {
                    // Old diagrams are removed before the new one is added, because holders are
                    // reused.
                    itemHolder.getFigureLayout().removeAllViews();
                    itemHolder.getFigureLayout().addView(diagramView);
                    itemHolder.getFigureLayout().setVisibility(View.VISIBLE);

                    if (item.getPlaceholder() == null) {
                        itemHolder.getSecondDescriptionView().setText(null);
                        itemHolder.getSecondDescriptionView().setVisibility(View.GONE);
                    } else {

                        if (item.isExpanded()) {
                            itemHolder.getSecondDescriptionView().setText(item.getHtmlText());

                        } else {
                            itemHolder.getSecondDescriptionView().setText(item.getPlaceholder());
                        }
                        itemHolder.getSecondDescriptionView().setVisibility(View.VISIBLE);
                    }

                    if (item.getTitle() == null) {
                        itemHolder.getDescriptionView().setText(null);
                        itemHolder.getDescriptionView().setVisibility(View.GONE);
                    } else {

                        if (item.isVisible()) {
                            itemHolder.getDescriptionView().setText(item.getFormattedText());
                        } else {
                            itemHolder.getDescriptionView().setText(item.getTitle());
                        }
                        itemHolder.getDescriptionView().setVisibility(View.VISIBLE);
                    }
                } else {
                    itemHolder.getFigureLayout().setVisibility(View.GONE);
                    itemHolder.getDescriptionView().setText(null);
                    itemHolder.getDescriptionView().setVisibility(View.GONE);
                    itemHolder.getSecondDescriptionView().setText(null);
                    itemHolder.getSecondDescriptionView().setVisibility(View.GONE);
                    itemHolder.getSeparatorView().setVisibility(View.GONE);
                }
            } else {
                TextRowHolder itemHolder = (TextRowHolder) vh;

                // Width left for the expression: the screen width minus 40 dp, minus 28 dp per
                // level. Example: 1080 px at density 2 and level 1 gives 1080 - 80 - 56 = 944 px.
                int maxWidth = (int) ((PaintFactory.getDisplayMetrics().widthPixels
                        - 40 * PaintFactory.density
                        - item.getPosition() * 28 * PaintFactory.density));

                // Level 0 hides both markers, level 1 shows the first, and level 2 or more shows
                // both.
                itemHolder.getHierarchyLevelOneView().setVisibility(item.getPosition() > 0 ? View.VISIBLE : View.GONE);
                itemHolder.getHierarchyLevelTwoView().setVisibility(item.getPosition() > 1 ? View.VISIBLE : View.GONE);
                // Indents by 16 dp per level plus one. Example: level 1 at density 2 gives 64 px.
                itemHolder.getMainLogLayout().setPadding((int) (16 * PaintFactory.density * (item.getPosition() + 1)), 0, 0, 0);

                if (item.getTitle() == null) {
                    itemHolder.getDescriptionView().setText(null);
                    itemHolder.getDescriptionView().setVisibility(View.GONE);
                } else {

                    // The title is shown at position 0, or when it differs from the previous row's,
                    // compared by reference.
                    if (position == 0 || rows.get(position - 1).getTitle() != item.getTitle()) {

                        if (item.isVisible()) {
                            itemHolder.getDescriptionView().setText(item.getFormattedText());
                        } else {
                            itemHolder.getDescriptionView().setText(item.getTitle());
                        }
                        itemHolder.getDescriptionView().setVisibility(View.VISIBLE);

                    } else {

                        itemHolder.getDescriptionView().setText(null);
                        itemHolder.getDescriptionView().setVisibility(View.GONE);
                    }
                }

                if (item.getPlaceholder() == null) {
                    itemHolder.getSecondDescriptionView().setText(null);
                    itemHolder.getSecondDescriptionView().setVisibility(View.GONE);

                } else {

                    if (item.isExpanded()) {
                        itemHolder.getSecondDescriptionView().setText(item.getHtmlText());

                    } else {

                        itemHolder.getSecondDescriptionView().setText(item.getPlaceholder());
                    }

                    itemHolder.getSecondDescriptionView().setVisibility(View.VISIBLE);

                }

                // With an expression, it is drawn within maxWidth and the title is set to normal
                // weight. Without one, the expression is hidden and the title is set to bold.
                if (item.getFirstRow() != null && item.getFirstRow().length > 0) {

                    itemHolder.getExpressionView().presentWithAlignFlagWidth(item.getFirstRow(), item.getDisplayMode(), item.isSelectable(), maxWidth);

                    itemHolder.getExpressionView().setVisibility(View.VISIBLE);

                    itemHolder.getDescriptionView().setTypeface(itemHolder.getDescriptionView().getTypeface(), Typeface.NORMAL);
                } else {

                    itemHolder.getExpressionView().setVisibility(View.GONE);
                    itemHolder.getDescriptionView().setTypeface(itemHolder.getDescriptionView().getTypeface(), Typeface.BOLD);
                }

                // Only valid rows get the row background and the detail icon; the fragment opens
                // details only for valid rows as well.
                if (item.isValid()) {

                    itemHolder.getSolutionLogLayout().setBackgroundResource(R.drawable.row_background);
                    itemHolder.getDetailImage().setVisibility(View.VISIBLE);

                } else {

                    itemHolder.getSolutionLogLayout().setBackground(null);
                    itemHolder.getDetailImage().setVisibility(View.GONE);
                }

                if (item.getState() == VariableState.Calculated) {
                    itemHolder.getOptionColorView().setBackgroundResource(R.color.colorLook);
                } else if (item.getState() == VariableState.Input) {

                    if (AppConfig.getPremiumStatus()) {

                        itemHolder.getOptionColorView().setBackgroundResource(R.color.colorAccentDark);
                    } else {

                        itemHolder.getOptionColorView().setBackgroundResource(R.color.colorAccent);
                    }
                } else {

                    if (AppConfig.getPremiumStatus()) {
                        itemHolder.getOptionColorView().setBackgroundResource(R.color.colorKeyboardSpecialAreaDark);
                    } else {
                        itemHolder.getOptionColorView().setBackgroundResource(R.color.colorInactive);
                    }
                }

                // The separator shows only for deletable rows.
                itemHolder.getSeparatorView().setVisibility(item.isDeletable() ? View.VISIBLE : View.GONE);
            }
        }
    }


    /**
     * Each layout is inflated against parent without attaching it, as RecyclerView requires.
     * Example: viewType 2 inflates the graphical layout and builds a GraphRowHolder, which adds
     * its own graph view.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder result;

        if (viewType == 1) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.solution_log_header_list_row, parent, false);

            result = new HeaderRowHolder(itemView, listener);
        } else if (viewType == 2) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.solution_log_graphical_list_row, parent, false);

            result = new GraphRowHolder(itemView, listener, parent.getContext());
        } else if (viewType == 3) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.solution_log_figure_list_row, parent, false);
            result = new FigureRowHolder(itemView, listener, parent.getContext());

        } else {

            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.solution_log_list_row, parent, false);

            result = new TextRowHolder(itemView, listener);
        }

        return result;
    }
}

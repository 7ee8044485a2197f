/*
 * Binds Element rows for a parameter list into ExpressionRowHolder views that can carry a "new"
 * label, a show-solution button, a second expression line and a row height fixed after binding.
 * onBindViewHolder writes the title and name text, resets the progress view, separator and
 * solution buttons, and renders the expression according to whether the element is Mixed and
 * selectable. It then clears the error view, runs applyState and sizes the expression layout to
 * its content. applyState picks the option strip colour and the visibility of the description,
 * error, read-only badge and show-solution button from the selectable flag and VariableState.
 * mixedHighlight lets Calculated and Mixed rows offer the show-solution button.
 */
package app.sydetra.presentation;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import NaN.ExpressionPresentation.ExpressionEditor;
import app.PaintFactory;
import app.TextStyle;
import app.model.element.Element;
import app.model.element.StatePair;
import app.model.element.VariableState;

import java.util.ArrayList;

import nan.ApplicationBase.ItemAdapter;
import nan.sydetra.R;
import nan.sydetra.step.AppConfig;

public class ParameterAdapter extends ItemAdapter {
    /**
     * Set via setMixedHighlight and read only while binding, so a change shows once rows are bound
     * again.
     */
    private boolean mixedHighlight;
    private ArrayList<Element> items;

    /**
     * Taken from the RecyclerView in onAttachedToRecyclerView; it is null before the adapter is
     * attached.
     */
    private Context context;

    /**
     * Relies on onBindViewHolder having hidden the show-solution button and set the error alpha to
     * 0. For selectable rows, this method only shows the button or raises that alpha.
     */
    private void applyState(final ExpressionRowHolder holder, StatePair state, final Element element) {
        if (element.isSelectable()) {
            if (AppConfig.getPremiumStatus()) {
                holder.getOptionColor().setBackgroundResource(R.color.colorAccentDark);
            } else {
                holder.getOptionColor().setBackgroundResource(R.color.colorAccent);
            }

            holder.getDescription().setVisibility(View.VISIBLE);

            // The "new" label appears only for selectable elements that have a description;
            // non-selectable rows always hide it.
            holder.getNewLabelView().setVisibility(element.getDescription() != null ? View.VISIBLE : View.GONE);

            // When the error fade ends, the description is made INVISIBLE, which keeps its space
            // so the row height does not change, and the strip turns to the error colour.
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    if (element.getLabel() != null) {
                        holder.getDescription().setVisibility(View.INVISIBLE);
                        if (AppConfig.getPremiumStatus()) {
                            holder.getOptionColor().setBackgroundResource(R.color.colorErrorDark);
                        } else {
                            holder.getOptionColor().setBackgroundResource(R.color.colorError);
                        }
                    }
                }
            };

            // The fade waits 1500 ms. A TaskError below shows the error, the colour and the hidden
            // description at once.
            if (element.getLabel() != null)
                holder.getError().animate().alpha(1.0f).setStartDelay(1500).withEndAction(runnable).start();

            if (element.getState() == VariableState.TaskError) {
                if (AppConfig.getPremiumStatus()) {
                    holder.getOptionColor().setBackgroundResource(R.color.colorErrorDark);
                } else {
                    holder.getOptionColor().setBackgroundResource(R.color.colorError);
                }
                holder.getError().setAlpha(1.0f);
                holder.getDescription().setVisibility(View.INVISIBLE);
            }

            // Example: a selectable Calculated or Mixed element shows the button when
            // mixedHighlight is true. When the flag is false, the button stays hidden as set
            // during bind.
            if ((element.getState() == VariableState.Calculated || element.getState() == VariableState.Mixed) && mixedHighlight)
                holder.getShowSolutionButton().setVisibility(View.VISIBLE);

            if (element.getState() == VariableState.ReadOnly) {
                holder.getReadonly().setVisibility(View.VISIBLE);
            } else
                holder.getReadonly().setVisibility(View.GONE);
        } else {
            holder.getNewLabelView().setVisibility(View.GONE);
            // The description is set back to VISIBLE because a recycled row may have hidden it;
            // only the Error and TaskError branch hides it again.
            holder.getDescription().setVisibility(View.VISIBLE);

            if (element.getState() == VariableState.Error || element.getState() == VariableState.TaskError) {
                holder.getReadonly().setVisibility(View.GONE);
                if (AppConfig.getPremiumStatus()) {
                    holder.getOptionColor().setBackgroundResource(R.color.colorErrorDark);
                } else {
                    holder.getOptionColor().setBackgroundResource(R.color.colorError);
                }
                holder.getError().setAlpha(1.0f);
                holder.getDescription().setVisibility(View.INVISIBLE);
            } else if (element.getState() == VariableState.Calculated) {
                holder.getReadonly().setVisibility(View.GONE);
                if (mixedHighlight)
                    holder.getShowSolutionButton().setVisibility(View.VISIBLE);
                holder.getOptionColor().setBackgroundResource(R.color.colorLook);
                holder.getError().setAlpha(0f);
            } else if (element.getState() == VariableState.Mixed) {
                holder.getReadonly().setVisibility(View.GONE);
                if (mixedHighlight)
                    holder.getShowSolutionButton().setVisibility(View.VISIBLE);
                holder.getOptionColor().setBackgroundResource(R.color.colorLook);
            } else if (element.getState() == VariableState.Input) {
                holder.getReadonly().setVisibility(View.GONE);
                if (AppConfig.getPremiumStatus()) {
                    holder.getOptionColor().setBackgroundResource(R.color.colorPrimaryDarkTheme);
                } else {
                    holder.getOptionColor().setBackgroundResource(R.color.colorPrimary);
                }
                holder.getError().setAlpha(0f);
            } else if (element.getState() == VariableState.ReadOnly) {
                holder.getOptionColor().setBackgroundResource(R.color.colorPro);
                holder.getError().setAlpha(0f);
                holder.getReadonly().setVisibility(View.VISIBLE);
            } else {
                // Any other state gets colorInactive, or colorKeyboardSpecialAreaDark when the
                // premium status is on.
                holder.getReadonly().setVisibility(View.GONE);
                if (AppConfig.getPremiumStatus()) {
                    holder.getOptionColor().setBackgroundResource(R.color.colorKeyboardSpecialAreaDark);
                } else {
                    holder.getOptionColor().setBackgroundResource(R.color.colorInactive);
                }
                holder.getError().setAlpha(0f);
            }
        }
    }

    Runnable colorRunnable;

    public void setMixedHighlight(boolean value) {
        this.mixedHighlight = value;
    }

    public ParameterAdapter(ArrayList<Element> list) {
        this.items = list;
    }

    /**
     * Replaces the list reference and refreshes every row. The constructor stores a list the same
     * way but does not notify.
     */
    public void setItems(ArrayList<Element> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        context = recyclerView.getContext();
    }

    float hiddenOffset = -400;

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final ExpressionRowHolder resultHolder = (ExpressionRowHolder) holder;
        final Element element = items.get(position);

        resultHolder.getDescription().setText(element.getTitle());

        // The name follows the summary or the hint directly, with no separator. A focusable
        // summary goes through SpannableStringBuilder so any styling it carries survives the
        // append.
        if (element.isFocusable())
            resultHolder.getParameterName().setText(new SpannableStringBuilder(element.getSummary()).append(element.getName()));
        else
            resultHolder.getParameterName().setText(element.getHint() + element.getName());

        // Resets the progress view to its idle colour when the slide ends. Only the latest bind's
        // runnable stays in the field.
        colorRunnable = new Runnable() {
            @Override
            public void run() {
                if (AppConfig.getPremiumStatus()) {
                    resultHolder.getProgress().setBackgroundColor(Color.parseColor("#121212"));
                } else {
                    resultHolder.getProgress().setBackgroundColor(Color.parseColor("#FFFFFF"));
                }
            }
        };

        if (element.isLocked() && element.getLabel() == null) {
            resultHolder.getProgress().clearAnimation();
            if (AppConfig.getPremiumStatus()) {
                resultHolder.getProgress().setBackgroundColor(Color.parseColor("#90caf9"));
            } else {
                resultHolder.getProgress().setBackgroundColor(Color.parseColor("#0069c0"));
            }

            // Starts one height below and slides up by that height in 170 ms after a 200 ms delay.
            // With a height of 0 before layout, it only shows the highlight colour for that time.
            resultHolder.getProgress().setY(resultHolder.getProgress().getHeight());
            resultHolder.getProgress().animate().translationYBy(-resultHolder.getProgress().getHeight()).withEndAction(colorRunnable).setDuration(170).setStartDelay(200).start();

            // Binding a locked element clears its selected flag in the model.
            element.setSelected(false);
        } else {
            if (AppConfig.getPremiumStatus()) {
                resultHolder.getProgress().setBackgroundColor(Color.parseColor("#121212"));
            } else {
                resultHolder.getProgress().setBackgroundColor(Color.parseColor("#FFFFFF"));
            }
        }
        // Hidden here so that only applyState can show it again, which keeps recycled rows from
        // keeping the button.
        resultHolder.getShowSolutionButton().setVisibility(View.GONE);

        resultHolder.getExpressionLayout().getHeight();

        int screenWidth = PaintFactory.getDisplayMetrics().widthPixels;
        resultHolder.getParameterName().measure(0, 0);
        // Leaves 65 dp beside the label. Example: a 1080 px screen, density 3 and a 120 px label
        // give 1080 - (120 + 195) = 765 px.
        int expressionWidth = (int) (screenWidth - (resultHolder.getParameterName().getMeasuredWidth() + PaintFactory.density * 65));

        View view;

        view = resultHolder.getSeparatorResult();
        // The separator shows only for Mixed rows, whether or not they are selectable.
        view.setVisibility(element.getState() == VariableState.Mixed ? View.VISIBLE : View.GONE);

        // Hidden first, so only the Mixed and selectable branch below shows it.
        resultHolder.getAlternativeSolutionButton().setVisibility(View.GONE);
        if (element.getState() == VariableState.Mixed && element.isSelectable()) {
            resultHolder.getExpression().presentWithCallback(element.getFirstRow(), TextStyle.Normal, element.isSelectable() && element.getState() != VariableState.ReadOnly, expressionWidth, (ExpressionEditor) element.getData());

            resultHolder.getExpression2().presentFull(new String[]{element.getPlaceholder()}, TextStyle.Small, false, expressionWidth - PaintFactory.scaleInt(30), null, true);

            resultHolder.getExpression2().setVisibility(View.VISIBLE);

            resultHolder.getAlternativeSolutionButton().setVisibility(View.VISIBLE);
        } else if (element.getState() == VariableState.Mixed && !element.isSelectable()) {
            resultHolder.getExpression().presentWithCallback(new String[]{element.getPlaceholder()}, TextStyle.Normal, element.isSelectable() && element.getState() != VariableState.ReadOnly, expressionWidth, null);
            resultHolder.getExpression2().setVisibility(View.GONE);
        } else {
            // Any other state shows the first row, editable when selectable and not ReadOnly;
            // getData() must be an ExpressionEditor or null.
            resultHolder.getExpression().presentWithCallback(element.getFirstRow(), TextStyle.Normal, element.isSelectable() && element.getState() != VariableState.ReadOnly, expressionWidth, (ExpressionEditor) element.getData());
            resultHolder.getExpression2().setVisibility(View.GONE);
        }

        // Uses the label, or the unit when there is no label. The alpha reset and animation cancel
        // stop a fade carried over from a recycled row before applyState runs.
        String placeholder = element.getLabel();
        if (placeholder == null)
            placeholder = element.getUnit();
        final String error = placeholder;
        resultHolder.getError().setText(error);
        resultHolder.getError().animate().cancel();
        resultHolder.getError().setAlpha(0f);

        applyState(resultHolder, element.getStatePair(), element);

        // Fixes the expression layout height to the taller of the rendered expression and the name
        // label. Example: heights 96 and 60 give 96 px with an 8 dp top margin. When both are 0,
        // as before the first layout, the existing params stay.
        int h = Math.max(resultHolder.getExpression().getRealHeight(), resultHolder.getParameterName().getHeight());
        if (h != 0) {
            ViewGroup.LayoutParams parms;
            parms = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Fresh params start at WRAP_CONTENT, so any positive h replaces them, and forceLayout
            // asks for the row to be measured again.
            if (parms.height != h) {
                parms.height = h;
                ((RelativeLayout.LayoutParams) parms).setMargins(0, PaintFactory.scaleInt(8), 0, PaintFactory.scaleInt(0));
                resultHolder.getExpressionLayout().setLayoutParams(parms);
                resultHolder.itemView.forceLayout();
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.new_presentation_parameter_list_row, parent, false);
        return new ExpressionRowHolder(v, listener);
    }
}

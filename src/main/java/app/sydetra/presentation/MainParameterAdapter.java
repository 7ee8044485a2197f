/*
 * Binds each Element of a parameter list to an ExpressionRowHolder row that shows a title, a "name
 * = " label and a rendered expression. onBindViewHolder first resets what a recycled row may
 * carry: background, label layout, progress colour, error text and its animation. It then renders
 * the expression in the width left beside the label. Finally it calls applyState, which colours
 * the option strip and shows or hides the error and read-only views from the element's selectable
 * flag and VariableState. Locked elements without a label get a short slide on the progress view,
 * and binding them clears their selected flag.
 */
package app.sydetra.presentation;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import NaN.ExpressionPresentation.ExpressionEditor;
import app.DeviceUtils;
import app.PaintFactory;
import app.TextStyle;
import app.model.element.Element;
import app.model.element.StatePair;
import app.model.element.VariableState;

import java.util.ArrayList;

import nan.ApplicationBase.ItemAdapter;
import nan.sydetra.R;
import nan.sydetra.step.AppConfig;

public class MainParameterAdapter extends ItemAdapter {
    /**
     * The list is never modified here, though binding can change an element's selected flag.
     */
    private ArrayList<Element> items;

    public MainParameterAdapter(ArrayList<Element> list) {
        this.items = list;
    }

    private boolean calculatedHighlight;
    float hiddenOffset = -400;

    /**
     * Must run after onBindViewHolder has reset the error view to alpha 0 with no running
     * animation. Selectable rows start from colorMainRowSelected and change it only for a label or
     * TaskError, while other rows take one colour per state.
     */
    private void applyState(final ExpressionRowHolder holder, StatePair state, final Element element) {
        if (element.isSelectable()) {
            holder.getOptionColor().setBackgroundResource(R.color.colorMainRowSelected);
            holder.getDescription().setVisibility(View.VISIBLE);

            // Runs when the error fade ends and checks the label again, turning the option strip
            // to the error colour once the error text is fully visible.
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    if (element.getLabel() != null) {
                        if (AppConfig.getPremiumStatus()) {
                            holder.getOptionColor().setBackgroundResource(R.color.colorErrorDark);
                        } else {
                            holder.getOptionColor().setBackgroundResource(R.color.colorError);
                        }
                    }
                }
            };

            // With a label, the error text fades in after 1500 ms and only then does the strip
            // change colour. A TaskError state below shows both at once.
            if (element.getLabel() != null)
                holder.getError().animate().alpha(1.0f).setStartDelay(1500).withEndAction(runnable).start();

            if (element.getState() == VariableState.TaskError) {
                if (AppConfig.getPremiumStatus()) {
                    holder.getOptionColor().setBackgroundResource(R.color.colorErrorDark);
                } else {
                    holder.getOptionColor().setBackgroundResource(R.color.colorError);
                }
                holder.getError().setAlpha(1.0f);
            }

            if (element.getState() == VariableState.Calculated && calculatedHighlight) {
                element.isReadOnly();
            }

            // Set both ways because the holder may come from a read-only row.
            if (element.getState() == VariableState.ReadOnly) {
                holder.getReadonly().setVisibility(View.VISIBLE);
            } else
                holder.getReadonly().setVisibility(View.GONE);
        } else {

            // Each state branch sets the read-only badge, the strip colour and the error alpha, so
            // nothing from a recycled row survives.
            if (element.getState() == VariableState.Error || element.getState() == VariableState.TaskError) {
                holder.getReadonly().setVisibility(View.GONE);
                if (AppConfig.getPremiumStatus()) {
                    holder.getOptionColor().setBackgroundResource(R.color.colorErrorDark);
                } else {
                    holder.getOptionColor().setBackgroundResource(R.color.colorError);
                }
                holder.getError().setAlpha(1.0f);
            } else if (element.getState() == VariableState.Calculated) {
                holder.getReadonly().setVisibility(View.GONE);
                if (calculatedHighlight) {
                    element.isReadOnly();
                }

                holder.getOptionColor().setBackgroundResource(R.color.colorMainRowSelected);
                holder.getError().setAlpha(0f);
            } else if (element.getState() == VariableState.Input) {
                holder.getReadonly().setVisibility(View.GONE);
                holder.getOptionColor().setBackgroundResource(R.color.colorMainRowSelected);
                holder.getError().setAlpha(0f);
            } else if (element.getState() == VariableState.ReadOnly) {
                // Non-selectable read-only rows are the only ones here coloured colorPro.
                holder.getOptionColor().setBackgroundResource(R.color.colorPro);
                holder.getError().setAlpha(0f);
                holder.getReadonly().setVisibility(View.VISIBLE);
            } else {
                holder.getReadonly().setVisibility(View.GONE);
                holder.getOptionColor().setBackgroundResource(R.color.colorMainRowSelected);
                holder.getError().setAlpha(0f);
            }
        }
    }

    Runnable colorRunnable;

    /**
     * The flag is read at the next bind, and this setter does not notify, so the caller must
     * refresh rows for it to take effect.
     */
    public void setCalculatedHighlight(boolean value) {
        this.calculatedHighlight = value;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final ExpressionRowHolder resultHolder = (ExpressionRowHolder) holder;
        final Element element = items.get(position);

        resultHolder.getDescription().setText(element.getTitle());
        // The row background follows DeviceUtils.isDarkTheme(), not the premium status that drives
        // the other colours.
        if (DeviceUtils.isDarkTheme())
            resultHolder.getMainLayout().setBackgroundResource(R.drawable.row_background_freeformdark);
        else
            resultHolder.getMainLayout().setBackgroundResource(R.drawable.row_background);

        // Read-only rows hide the parameter name and give the expression its own margins; the
        // background is cleared only in light mode. Other rows get back the name and the layout's
        // own placement, since a recycled row may have shown a read-only element.
        if (element.isReadOnly()) {
            if (!DeviceUtils.isDarkTheme())
                resultHolder.getMainLayout().setBackground(null);
            resultHolder.getParameterName().setVisibility(View.GONE);

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(PaintFactory.scaleInt(4), PaintFactory.scaleInt(8), PaintFactory.scaleInt(40), 0);
            resultHolder.getExpression().setLayoutParams(lp);
        } else {
            resultHolder.getParameterName().setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // With the name visible, the expression sits after parameter_name and is centred
            // vertically. New params are built because the read-only branch may have replaced them
            // with its margins.
            lp.addRule(RelativeLayout.CENTER_VERTICAL);
            lp.addRule(RelativeLayout.END_OF, R.id.parameter_name);
            resultHolder.getExpression().setLayoutParams(lp);
            if (element.isFocusable())
                resultHolder.getParameterName().setText(new SpannableStringBuilder(element.getSummary()).append(" = "));
            else
                resultHolder.getParameterName().setText(element.getHint() + " = ");
        }

        // Restores the progress view to its idle colour when the slide ends. The field keeps only
        // the latest bind's runnable, while each animation holds its own through withEndAction.
        colorRunnable = new Runnable() {
            @Override
            public void run() {
                if (AppConfig.getPremiumStatus()) {
                    resultHolder.getProgress().setBackgroundColor(Color.parseColor("#121212"));
                } else {
                    resultHolder.getProgress().setBackgroundColor(Color.parseColor("#EEEEEE"));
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

            // The view is placed one height down and slid up by the same height over 170 ms after
            // a 200 ms delay. Before the first layout its height is 0, so it only shows the
            // highlight colour for that time without moving.
            resultHolder.getProgress().setY(resultHolder.getProgress().getHeight());
            resultHolder.getProgress().animate().translationYBy(-resultHolder.getProgress().getHeight()).withEndAction(colorRunnable).setDuration(170).setStartDelay(200).start();

            // Binding a locked element clears its selected flag in the model.
            element.setSelected(false);
        } else {
            if (AppConfig.getPremiumStatus()) {
                resultHolder.getProgress().setBackgroundColor(Color.parseColor("#121212"));
            } else {
                resultHolder.getProgress().setBackgroundColor(Color.parseColor("#EEEEEE"));
            }
        }
        // Hidden on every bind; this adapter never shows it.
        resultHolder.getShowSolutionButton().setVisibility(View.GONE);

        resultHolder.itemView.getHeight();

        int screenWidth = PaintFactory.getDisplayMetrics().widthPixels;
        resultHolder.getParameterName().measure(0, 0);
        // measure(0, 0) gives the label its unconstrained width. Example: a 1080 px screen,
        // density 3 and a 120 px label leave 1080 - (120 + 180) = 780 px for the expression.
        int expressionWidth = (int) (screenWidth - (resultHolder.getParameterName().getMeasuredWidth() + PaintFactory.density * 60));

        // The expression is editable only when the element is selectable and not ReadOnly.
        // element.getData() must be an ExpressionEditor or null for the cast.
        resultHolder.getExpression().presentWithCallback(element.getFirstRow(), TextStyle.Big, element.isSelectable() && element.getState() != VariableState.ReadOnly, expressionWidth, (ExpressionEditor) element.getData());

        // The error view shows the label, or the unit when no label is set. It starts at alpha 0
        // with its animation cancelled, which stops a fade left over from a recycled row, and
        // applyState then decides whether it shows.
        String placeholder = element.getLabel();
        if (placeholder == null)
            placeholder = element.getUnit();
        final String error = placeholder;
        resultHolder.getError().setText(error);
        resultHolder.getError().animate().cancel();
        resultHolder.getError().setAlpha(0f);

        applyState(resultHolder, element.getStatePair(), element);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.presentation_main_parameter_list_row, parent, false);
        return new ExpressionRowHolder(v, listener);
    }
}

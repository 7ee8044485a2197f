/*
 * Holds the child views of one expression row so an adapter can fill them without repeated
 * lookups. The constructor finds each child by id in the inflated row, storing some through
 * setters and the rest directly, and the getters then hand those same references out. A tap on the
 * show-solution image is forwarded to the item listener as an item-checked event carrying the
 * row's adapter position.
 */
package app.sydetra.presentation;

import NaN.ExpressionPresentation.ExpressionPresentationView;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.model.element.VariableState;

import nan.ApplicationBase.ClickViewHolder;
import nan.ApplicationBase.ItemClickListener;
import nan.sydetra.R;

public class ExpressionRowHolder extends ClickViewHolder {
    private TextView nameView;

    private TextView descriptionView;

    private TextView newLabelView;

    private View optionColorView;

    private View progressView;

    private TextView parameterNameView;

    private TextView errorView;

    private LinearLayout mainLayout;

    private VariableState mode = VariableState.None;

    private ExpressionPresentationView expressionView;

    private ExpressionPresentationView expression2View;

    private View separatorView;

    private ImageView showSolutionButton;

    private ImageView showAlternativeSolutionButton;

    private View separatorResultView;

    /**
     * Public, and also returned by getExpressionLayout, so callers can reach this layout either
     * way.
     */
    public RelativeLayout expressionLayout;

    TextView examplesView;
    /**
     * itemView must be the inflated row layout that holds every id looked up here. A view of a
     * different type under one of these ids makes its cast throw ClassCastException. A missing
     * show_solution view makes the setOnClickListener call below fail with a NullPointerException.
     */
    public ExpressionRowHolder(View itemView, ItemClickListener listener) {
        super(itemView, listener);

        setName((TextView) itemView.findViewById(R.id.name));
        setDescription((TextView) itemView.findViewById(R.id.description));
        setNewLabel((TextView) itemView.findViewById(R.id.new_label));
        setOptionColor(itemView.findViewById(R.id.option_color));
        setParameterName((TextView) itemView.findViewById(R.id.parameter_name));
        setSeparator(itemView.findViewById(R.id.separator));
        setExpression((ExpressionPresentationView) itemView.findViewById(R.id.expression));
        this.errorView = (TextView) itemView.findViewById(R.id.error);
        this.progressView = itemView.findViewById(R.id.progress);
        this.mainLayout = (LinearLayout) itemView.findViewById(R.id.main_layout);
        this.showSolutionButton = (ImageView) itemView.findViewById(R.id.show_solution);
        // The listener comes from ClickViewHolder. With a null listener the tap is ignored. The
        // position is read when the tap happens, not when the row was bound, so it matches the
        // row's current place in the adapter.
        this.showSolutionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ExpressionRowHolder.this.listener != null){
                    ExpressionRowHolder.this.listener.onItemChecked(getAdapterPosition(), v);
                }
            }
        });

        // emptyView and readonlyView are declared below the constructor but are still assigned
        // here, before any getter can run.
        this.emptyView = (TextView) itemView.findViewById(R.id.empty);
        this.readonlyView = (TextView) itemView.findViewById(R.id.readonly);
        // No cast is needed here because findViewById infers the TextView type from the field.
        this.examplesView = itemView.findViewById(R.id.examples);
        this.separatorResultView = itemView.findViewById(R.id.separator_result);
        this.expression2View = (ExpressionPresentationView) itemView.findViewById(R.id.expression2);

        this.expressionLayout = (RelativeLayout) itemView.findViewById(R.id.expressionLayout);
        // No click listener is attached to this button here, so code that uses it must attach one
        // through getAlternativeSolutionButton.
        this.showAlternativeSolutionButton = (ImageView) itemView.findViewById(R.id.show_alternative_solution);
    }

    /**
     * Package-private, so classes in app.sydetra.presentation can read it directly.
     */
    TextView emptyView;

    TextView readonlyView;

    public TextView getExamples() {
        return examplesView;
    }

    public void setOptionColor(View optionColor) {
        this.optionColorView = optionColor;
    }

    public View getOptionColor() {
        return optionColorView;
    }

    public void setDescription(TextView description) {
        this.descriptionView = description;
    }

    public TextView getDescription(){
        return this.descriptionView;
    }

    public TextView getNewLabelView() {
        return newLabelView;
    }

    public TextView getError() {
        return this.errorView;
    }

    public RelativeLayout getExpressionLayout() {
        return expressionLayout;
    }

    public View getSeparatorResult() {
        return separatorResultView;
    }

    public ExpressionPresentationView getExpression2() {
        return expression2View;
    }
    public ExpressionPresentationView getExpression() {
        return expressionView;
    }

    public LinearLayout getMainLayout() {
        return mainLayout;
    }

    public TextView getParameterName() {
        return parameterNameView;
    }

    public View getProgress() {
        return progressView;
    }

    public TextView getReadonly() {
        return readonlyView;
    }

    public ImageView getAlternativeSolutionButton() {
        return this.showAlternativeSolutionButton; }

    public ImageView getShowSolutionButton() {
        return this.showSolutionButton; }

    /**
     * Like the other setters, this only swaps the stored reference and does not change the view
     * hierarchy.
     */
    public void setExpression(ExpressionPresentationView expression) {
        this.expressionView = expression;
    }

    public void setName(TextView name) {
        this.nameView = name;
    }

    public void setNewLabel(TextView newLabel) {
        this.newLabelView = newLabel;
    }

    public void setParameterName(TextView parameterName) {
        this.parameterNameView = parameterName;
    }

    public void setSeparator(View separator) {
        this.separatorView = separator;
    }
}

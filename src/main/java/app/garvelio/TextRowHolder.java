/*
 * Holds the views of a plain solution row: a colour strip for the variable state, a title and
 * caption, a rendered expression, indent markers for two hierarchy levels, a separator and a
 * detail icon. The constructor looks every view up once, some through setters and some by direct
 * assignment. The adapter reads them through the getters on every bind. The setters can also
 * replace a view after construction.
 */
package app.garvelio;

import NaN.ExpressionPresentation.ExpressionPresentationView;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import nan.ApplicationBase.ClickViewHolder;
import nan.ApplicationBase.ItemClickListener;
import nan.sydetra.R;

public class TextRowHolder extends ClickViewHolder {

    private View optionColorView;
    private TextView descriptionView;
    private ExpressionPresentationView expressionView;
    private TextView newLabelView;
    private TextView secondDescriptionView;
    /**
     * Gets the row background drawable when the row is valid and no background otherwise.
     */
    private LinearLayout solutionLogLayout;
    /**
     * The adapter sets its left padding from the row's level, so nested rows are indented.
     */
    private RelativeLayout mainLogLayout;
    /**
     * Shown for rows at level one or deeper. hierarchyLevelTwoView is shown from level two on, and
     * the adapter sets both from the row's position value.
     */
    private View hierarchyLevelOneView;
    private View hierarchyLevelTwoView;
    private View separatorView;
    /**
     * Visible only for valid rows, the same rows that open the detail panel when tapped.
     */
    private ImageView detailImage;

    /**
     * The setters write the same fields the getters read, so the order of these lookups does not
     * matter.
     */
    public TextRowHolder(View itemView, ItemClickListener itemClickListener){
        super(itemView, itemClickListener);
        setDescriptionView((TextView) itemView.findViewById(R.id.description));
        setNewLabelView((TextView)itemView.findViewById(R.id.new_label));
        setOptionColorView(itemView.findViewById(R.id.option_color));
        setSeparatorView(itemView.findViewById(R.id.separator));
        setExpressionView((ExpressionPresentationView) itemView.findViewById(R.id.expression));

        secondDescriptionView = (TextView) itemView.findViewById(R.id.secondDescription);
        solutionLogLayout = (LinearLayout) itemView.findViewById(R.id.solution_log_layout);

        detailImage = (ImageView) itemView.findViewById(R.id.detail_image);
        hierarchyLevelOneView = itemView.findViewById(R.id.hierarchy_level_one);
        hierarchyLevelTwoView = itemView.findViewById(R.id.hierarchy_level_two);
        mainLogLayout = (RelativeLayout) itemView.findViewById(R.id.main_log_layout);
    }

    public View getOptionColorView() {
        return optionColorView;
    }

    public TextView getDescriptionView() {
        return descriptionView;
    }
    public ImageView getDetailImage() { return detailImage; }
    public ExpressionPresentationView getExpressionView() { return expressionView; }
    public View getHierarchyLevelOneView() { return hierarchyLevelOneView; }
    public View getHierarchyLevelTwoView() { return hierarchyLevelTwoView; }
    public LinearLayout getSolutionLogLayout() { return solutionLogLayout; }
    public RelativeLayout getMainLogLayout() { return mainLogLayout; }

    public TextView getSecondDescriptionView() {
        return secondDescriptionView;
    }

    public View getSeparatorView() { return separatorView; }

    public void setOptionColorView(View optionColorView) {
        this.optionColorView = optionColorView;
    }


    public void setDescriptionView(TextView descriptionView) {
        this.descriptionView = descriptionView;
    }
    public void setExpressionView(ExpressionPresentationView expressionView) { this.expressionView = expressionView; }
    public void setNewLabelView(TextView newLabelView) { this.newLabelView = newLabelView; }

    public void setSeparatorView(View separatorView) { this.separatorView = separatorView; }

}

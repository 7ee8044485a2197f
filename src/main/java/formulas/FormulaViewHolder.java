/*
 * Holds the views of one formula row, looked up once by id in the constructor, so FormulaAdapter
 * can rebind them without searching the layout again. Click handling comes from ClickViewHolder,
 * which receives the adapter's listener. The getters hand the views to onBindViewHolder, which
 * sets their text, visibility, background and rendered expression.
 */
package formulas;

import NaN.ExpressionPresentation.ExpressionPresentationView;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import nan.ApplicationBase.ClickViewHolder;
import nan.ApplicationBase.ItemClickListener;
import nan.sydetra.R;

public class FormulaViewHolder extends ClickViewHolder
{
	private TextView description;
	private ExpressionPresentationView expression;
	private View optionColor;
	private TextView newLabel;
	private TextView emptyLabel;
	private ImageView detailImage;
	private LinearLayout formulaLogLayout;
	 
	private View separator;
	
    /**
     * Each findViewById must match an id in the formula row layout; if the layout lacks an id,
     * that field stays null and its getter returns null.
     */
    public FormulaViewHolder(View itemView, ItemClickListener listener) 
    {
        super(itemView, listener);
    	setDescription((TextView)itemView.findViewById(R.id.description));
    	setNewLabel((TextView)itemView.findViewById(R.id.new_label));
    	setOptionColor(itemView.findViewById(R.id.option_color));
    	setSeparator(itemView.findViewById(R.id.separator));
    	// The cast throws ClassCastException if the expression id names some other view type.
    	setExpression((ExpressionPresentationView)itemView.findViewById(R.id.expression));
    	emptyLabel = (TextView)itemView.findViewById(R.id.empty);
    	detailImage = (ImageView)itemView.findViewById(R.id.detail_image);
    	formulaLogLayout = (LinearLayout)itemView.findViewById(R.id.formula_log_layout);
    }
        
    public View getOptionColor()
	{
		return optionColor;
	}
    
    public TextView getDescription()
    {
    	return description;
    }
    
    public ExpressionPresentationView getExpression()
    {
    	return expression;
    }
    
    
    public LinearLayout getFormulaLogLayout()
    {
    	return formulaLogLayout;
    }

	public View getSeparator() {
		return separator;
	}

	public void setOptionColor(View optionColor) {
		this.optionColor = optionColor;
	}

	public void setDescription(TextView description) {
		this.description = description;
	}

	public void setExpression(ExpressionPresentationView expression) {
		this.expression = expression;
	}

	public void setNewLabel(TextView newLabel) {
		this.newLabel = newLabel;
	}

	public void setSeparator(View separator) {
		this.separator = separator;
	}

	public ImageView getDetailImage() {
		return detailImage;
	}

}

/*
 * Holds the title text and colour swatch of a section header row, found once by id, so
 * FormulaAdapter can set the header's title and colour index when rebinding.
 */
package formulas;

import android.view.View;
import android.widget.TextView;

import nan.ApplicationBase.ClickViewHolder;
import nan.ApplicationBase.ItemClickListener;
import nan.sydetra.R;

public class HeaderViewHolder extends ClickViewHolder
{
	private TextView description;
	View optionColor;
   
    	
    public HeaderViewHolder(View itemView, ItemClickListener listener) 
    {
        super(itemView, listener);
    	description= (TextView)itemView.findViewById(R.id.description);
    	optionColor = itemView.findViewById(R.id.option_color);
    }
    
    public View getOptionColor()
	{
		return optionColor;
	}
    
 
    public TextView getDescription()
    {
    	return description;
    }
}

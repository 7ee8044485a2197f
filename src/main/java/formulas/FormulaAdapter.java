/*
 * Binds a list of Element rows to a RecyclerView in two row kinds: Header elements use the header
 * layout and HeaderViewHolder, and all others use the formula layout and FormulaViewHolder.
 * getItemViewType and onCreateViewHolder share the codes 1 and 0, and onBindViewHolder casts the
 * holder by the same Header test, so the three must change together. Clicks reach the listener
 * inherited from ItemAdapter, which each holder receives when it is created.
 */
package formulas;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.PaintFactory;
import app.model.element.Element;
import app.model.element.ElementType;

import java.util.List;

import nan.ApplicationBase.ItemAdapter;
import nan.sydetra.R;

public class FormulaAdapter extends ItemAdapter
{
    /**
     * The caller's list itself, stored as passed in; adapter positions index straight into it.
     */
    private List<Element> formulas;
        
    public FormulaAdapter( List<Element> data) 
    {
        formulas = data;
    }

    @Override
    public int getItemCount() {
        return formulas.size();
    }

    @Override
    public int getItemViewType(int position) {
    	Element b = formulas.get(position);
    	if(b.getType() == ElementType.Header)
    	{
    		return 1;
    	}
        return 0;
    }  
 
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		
		Element e = formulas.get(position);
		
    	if(e.getType() == ElementType.Header)
    	{
    		HeaderViewHolder hvh = (HeaderViewHolder)holder;
    		hvh.getDescription().setText(e.getTitle());
    		hvh.getOptionColor().setBackgroundColor(e.getColorIndex());
    	}
    	else
    	{
    		FormulaViewHolder vh = (FormulaViewHolder)holder;    
    		// Width given to the rendered expression: screen width in pixels less 52 dp, e.g. 1080
    		// px at density 3 gives 1080 − 156 = 924.
    		int w = (int)(PaintFactory.getDisplayMetrics().widthPixels
    				- 52 * PaintFactory.density);
    		// the title is shown only where it differs from the previous row's
    		if(e.getTitle() == null)
    		{
    			vh.getDescription().setText(null);
    			vh.getDescription().setVisibility(View.GONE);
    		}
    		else if (position == 0 || formulas.get(position-1).getTitle() != e.getTitle())
    		{
    			vh.getDescription().setText(e.getTitle());
    			vh.getDescription().setVisibility(View.VISIBLE);
    		}
    		else
    		{
    			vh.getDescription().setText(null);
    			vh.getDescription().setVisibility(View.GONE);
    		}
    		// Only valid rows get the row background and the detail arrow, matching
    		// FormulasFragment, which opens the detail view only for valid elements.
    		if(e.isValid())
    		{
    			vh.getFormulaLogLayout().setBackgroundResource(R.drawable.row_background);
    			vh.getDetailImage().setVisibility(View.VISIBLE);
    		}
    		else
    		{
    			vh.getFormulaLogLayout().setBackground(null);
    			vh.getDetailImage().setVisibility(View.GONE);
    		}
    		vh.getExpression().presentWithAlignFlagWidth(e.getFirstRow(), 
    				e.getDisplayMode(),e.isSelectable(), w);
    		vh.getOptionColor().setBackgroundColor(e.getColorIndex());
    		// The separator shows only under deletable rows.
    		vh.getSeparator().setVisibility(
    				(e.isDeletable() ? View.VISIBLE : View.GONE));
    	}
    }        

   
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
 
    	// viewType 1 is the Header code returned by getItemViewType.
    	if(viewType == 1)
    	{
    		View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.formulas_header_list_row, parent, false);
    		HeaderViewHolder vh = new HeaderViewHolder(row, this.listener);
    		return vh;
    	}
    	else
    	{
    		View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.formulas_list_row, parent, false);
    		FormulaViewHolder vh = new FormulaViewHolder(row, this.listener);
    		return vh;
    	}
    	
    }
	
}

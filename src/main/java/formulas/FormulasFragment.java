/*
 * Shows the elements of one FormulaSource as a list. Tapping a valid row opens a detail overlay
 * with that element's expression and its children as parameters. setHolder builds the adapter and
 * its click listener, and onCreateView attaches that adapter, so setHolder must run first. The
 * overlay comes from a ViewStub inflated on first use, and tapping it hides it again.
 */
package formulas;

import NaN.ExpressionPresentation.ExpressionPresentationView;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.TextStyle;
import app.model.element.Element;
import app.formula.FormulaSource;
import app.i18n.Translator;

import nan.ApplicationBase.BaseFragment;
import nan.ApplicationBase.ItemClickListener;
import nan.ApplicationBase.FragmentHolder;
import nan.sydetra.R;
import nan.sydetra.step.AppConfig;

import app.screens.FragmentKind;
import app.screens.Screen;
import app.garvelio.FormulaParameterAdapter;

public class FormulasFragment extends BaseFragment
{ 
	 /**
	  * Set once the stub has been inflated; a ViewStub can be inflated only once, so later rows
	  * reuse the views found then.
	  */
	 boolean detailInflated;
	 RelativeLayout detailView;
	 ViewStub detailStub;
	 ExpressionPresentationView detailExpression;
	 RecyclerView parameterList;
	 TextView detailParameterLabel;
	 RecyclerView detailParameterList;
	 TextView detailDescription;
	
	 FormulaSource formula;
	 private FormulaAdapter adapter;
	
	public FormulasFragment() 
	{
		menuModel = Screen.Formulas; 
		dataModel = FragmentKind.PreviewFragment;
		allowBack = true;
     	setHasOptionsMenu(true);
     	title = Translator.translate("Wzory");
     }	
	
	/**
	 * Finds the overlay's views, sets translated labels and a linear layout for the parameter
	 * list, and makes a tap hide the overlay rather than remove it, so showDetail can show it
	 * again.
	 */
	private void inflateDetailView()
	{
		View detail = detailStub.inflate();
		detailView = (RelativeLayout)detail.findViewById(R.id.formula_detail_view);
		detailExpression =(ExpressionPresentationView)detail.findViewById(R.id.detail_expression);
		detailDescription = (TextView)detail.findViewById(R.id.detail_description);
		detailDescription.setText(Translator.translate("Wzór"));
		detailParameterLabel =(TextView)detail.findViewById(R.id.detail_parameter_label);
		detailParameterLabel.setText(Translator.translate("Parametry"));
	 	detailParameterList= (RecyclerView) detail.findViewById(R.id.detail_parameter_list);
	 	LinearLayoutManager lm = new  LinearLayoutManager(getContext());
		detailParameterList.setLayoutManager(lm);
		detailParameterList.setItemAnimator(null);
		detailView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				detailView.setVisibility(View.GONE);
			}
		});
		detailInflated = true;
	}
	
	 private void onRowSelected(int position)
	 {
		 // Positions index the same list handed to FormulaAdapter in setHolder, so each maps
		 // directly to its element; taps on invalid rows do nothing.
		 Element f = formula.getItems().get(position);
		 if(f.isValid())
		 {
			showDetail(f);
		 }
	 }
	
	
	private void showDetail(Element f) 
	{
		if(!detailInflated)
		{
			inflateDetailView();
		}
		detailView.setVisibility(View.VISIBLE);
		detailParameterList.setAdapter(adapter);
		detailExpression.presentWithAlign(f.getFirstRow(), TextStyle.NormalBold);
		// A new parameter adapter is built from the element's children on every show, replacing
		// the one from the previously shown row.
		FormulaParameterAdapter parameterAdapter = new FormulaParameterAdapter(f.getChildren());
		detailParameterList.setAdapter(parameterAdapter);
	}

	@Override
	public  void setHolder(FragmentHolder item) 
    { 
    	super.setHolder(item); 
    	// If the holder is not a FormulaItem, formula keeps its earlier value, which must already
    	// be set before getItems is read below.
    	if(item instanceof FormulaItem)
    	{
	    	formula = ((FormulaItem) item).getFormula();
    	}
    	adapter =  new FormulaAdapter(formula.getItems());
    	adapter.setListener(new ItemClickListener() {
			
			@Override
			public void onItemLongClick(int position, View v) {				
			}
			
			@Override
			public void onItemClick(int position, View v) {
				onRowSelected( position);
			}

			@Override
			public void onItemChecked(int position, View v) {
			}
     	});
    }

	 @Override
	 public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		 super.onCreateOptionsMenu(menu, inflater);
		 // Clearing the menu after the base class fills it leaves this screen with no option
		 // items; setHasOptionsMenu in the constructor is what makes this callback run.
		 menu.clear();
	 }

    @Override
    public View onCreateView(LayoutInflater inflator, ViewGroup parent, Bundle savedInstanceState) 
    {
        super.onCreateView(inflator, parent, savedInstanceState);       
        View view =  inflator.inflate(R.layout.formulas_fragment, null);
        
        detailStub = (ViewStub)view.findViewById(R.id.formula_detail_stub);

        parameterList = (RecyclerView) view.findViewById(R.id.parameter_list);
        parameterList.setHasFixedSize(false);
     
        
        // Keeps the list out of nested scrolling with a scrolling parent.
        parameterList.setNestedScrollingEnabled(false);

		LinearLayoutManager lm = new  LinearLayoutManager(getContext());
		parameterList.setLayoutManager(lm);
		parameterList.setItemAnimator(null);
		parameterList.setAdapter(adapter);
		AppConfig.isTrialActive(getContext());
        return view;
    }

}

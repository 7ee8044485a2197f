/*
 * A vertical LinearLayout that holds one ShapeViewControl editor and passes the visualization
 * calls on to it: the task, solution display, the variable-change listener, focus on a variable
 * and minimum height. A focus request made through setItem while this view is not visible is kept
 * in pendingVariable and applied once the view becomes visible. The showType given at construction
 * goes to the editor and is also returned as the unique id.
 */
package app.draw.style;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import app.SpreadsheetModel;
import app.visualization.ClickListener;
import app.visualization.Indexed;
import app.visualization.VisualizationView;
import nan.sydetra.R;

public class TaskView extends LinearLayout implements VisualizationView
{
	@Override
	public Boolean isSolutionShown() {
		return false;
	}

	public ShapeViewControl getEditor()
	{
		return editor;
	}

	@Override
	public View getView() {
		return this;
	}


	private final ShapeViewControl editor;

	public void setTask(SpreadsheetModel task)
	{
		this.task = task;
		getEditor().setTask(this.task);
	}

	@Override
	public void setTaskData(SpreadsheetModel task) {
	}

	@Override
	public void setOnVisualizationClickListener(ClickListener clickListener) {
	}

	SpreadsheetModel task;
	public TaskView(Context context, ShapeViewControl result, int showType)
	{
		super(context);
		// ViewGroups skip their own onDraw by default; clearing this flag lets this layout draw.
		setWillNotDraw(false);
		setOrientation(VERTICAL);
		// The shapes are drawn in white and light colours, so they need a dark board in both themes.
		setBackgroundResource(R.color.figureBackground);
		setLayoutParams(new LayoutParams(
			LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		this.showType= showType;

		result.setTask(task);
		editor=result;
		result.setShowType(this.showType);

		this.addView((View) result);
	}

	/**
	 * Keeps the editor at least as tall as this layout whenever the layout's size changes.
	 */
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		((View) editor).setMinimumHeight(h);
	}

	int showType;
	@Override
	public void setShowSolution(boolean b) {
		getEditor().setShowSolution(b);
	}

	@Override
	public void setMinimumHeight(int process) {
		super.setMinimumHeight(process);
		((View) editor).setMinimumHeight(process);
	}

	@Override
	public void setPresentationVariableChangeListener(VariableTypeListener listener) {
		if(listener!=null) {
			getEditor().setPresentationVariableTypeChangeListener(listener);
		}
	}

	/**
	 * -1 means no focus request is waiting.
	 */
	int pendingVariable=-1;
	@Override
	public void setSelectedVariable(final int variable_id) {
		getEditor().setFocusVariableType(variable_id);
	}

	public boolean isInteractive() {
		return false;
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility)
	{
		super.onVisibilityChanged(changedView, visibility);
		// Applies the waiting request once and resets the marker, so a later visibility change
		// does not refocus the same variable.
		if(visibility==VISIBLE &&pendingVariable!=-1)
		{    getEditor().setFocusVariableType(pendingVariable);
			pendingVariable=-1;}
	}

	@Override
	public void setItem(Indexed asItem) {
		// When hidden, only the index is stored; a later call overwrites an earlier pending one.
		if(getVisibility()==VISIBLE)
		{getEditor().setFocusVariableType(asItem.getIndex());
			pendingVariable=-1;}else
		{pendingVariable=asItem.getIndex();
		}
	}

	@Override
	public int getUniqueId()
	{
		// Views built with the same showType report the same id.
		return showType;
	}
}

package geometry.presentation;

import app.draw.style.VariableTypeListener;
import app.keyboard.KeyboardView;

/**
 * A value tapped in the drawing becomes the selected value of the task, as if chosen on its
 * keyboard (the task's solution view).
 */
public class DrawingChangeListener implements VariableTypeListener
{
	private final PresentationActivity activity;

	public DrawingChangeListener(PresentationActivity activity)
	{
		this.activity = activity;
	}

	/**
	 * The presenter's header view must be a KeyboardView, or the cast throws ClassCastException.
	 */
	@Override
	public void onVariableTypeChanged(int variableType)
	{
		((KeyboardView) activity.presenter.getHeaderView()).setSelectedButton(variableType);
	}
}

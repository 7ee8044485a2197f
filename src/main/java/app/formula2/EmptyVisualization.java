/*
 * VisualizationView base that does nothing. Every setter ignores its argument except setTask,
 * which stores the model. It reports itself disabled, gives id 0 and a null solution flag, so
 * subclasses override only what they need.
 */
package app.formula2;

import app.SpreadsheetModel;
import app.draw.style.VariableTypeListener;
import app.visualization.ClickListener;
import app.visualization.Indexed;
import app.visualization.VisualizationView;

public abstract class EmptyVisualization implements VisualizationView {
	private SpreadsheetModel task;
	
	@Override
	public void setTaskData(SpreadsheetModel task) {}

	@Override
	public Boolean isSolutionShown() {
		// This returns null, not FALSE, so callers must compare with Boolean.TRUE instead of
		// unboxing the value.
		return null;
	}

	@Override
	public void setTask(SpreadsheetModel task) {
		this.task = task;		
	}

	@Override
	public void setItem(Indexed item) {		
	}

	@Override
	public int getUniqueId() {
		return 0;
	}
	
	@Override
	public void	setSelectedVariable(int variable) {}

	@Override
	public boolean isEnabled() {
		return false;
	}

	@Override
	public void setOnVisualizationClickListener(ClickListener listener) {}

	@Override
	public void setPresentationVariableChangeListener(
			VariableTypeListener listener) {
	}

	@Override
	public void setShowSolution(boolean first) {		
	}	
}

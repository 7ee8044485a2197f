/*
 * Visualization that draws the circle of a complete construction, and for the tangent task also
 * the point and up to two tangent lines. If the construction is incomplete, no view is built and
 * getView returns null.
 */
package app.task.graph;

import android.content.Context;
import android.view.View;

import app.equation.CircleConstruction;
import app.equation.CircleConstruction.ConstructionType;
import app.equation.LineTool;
import app.formula2.EmptyVisualization;
import app.plot.CirclePlotData;
import app.plot.CirclePlotView;

public class GraphTaskView extends EmptyVisualization {
	private Context context;

	View view;

	public GraphTaskView(Context ctx, CircleConstruction book) {
		this.context = ctx;

		if (book.isComplete()) {
			CirclePlotData g = new CirclePlotData(book.getCoefficientAValue(), book.getCoefficientBValue(), book.getRadiusValue());
			if (book.getType() == ConstructionType.Tangent) {
				g.setPointX(book.getPointAXValue());
				g.setPointY(book.getPointAYValue());
				LineTool line1 = book.getLineResult();
				if (line1 != null) {
					g.setFirstSlope(line1.getSlopeValue());
					g.setFirstIntercept(line1.getInterceptValue());
					// The second line is read only when the first exists, so an alternative line
					// on its own is never plotted.
					line1 = book.getLineAlternative();
					if (line1 != null) {
						g.setSecondSlope(line1.getSlopeValue());
						g.setSecondIntercept(line1.getInterceptValue());
					}
				}
			}
			view = new CirclePlotView(ctx, g);
		}
	}

	@Override
	public View getView() {
		return view;
	}
}

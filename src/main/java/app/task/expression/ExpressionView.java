/*
 * Inflated card that shows a circle construction's name as a title and its headers as a large
 * formula, and forwards taps on the container to a ClickListener. setTaskData fills the card and
 * uses the construction's validity to decide whether later taps are forwarded. The other interface
 * methods do nothing or return fixed values. The constructor inflates the layout, so the context
 * must supply a LayoutInflater.
 */
package app.task.expression;

import NaN.ExpressionPresentation.ExpressionPresentationView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.DeviceUtils;
import app.PaintFactory;
import app.SpreadsheetModel;
import app.TextStyle;
import app.ThemeColors;
import app.draw.style.VariableTypeListener;
import app.equation.CircleConstruction;
import app.res.group1.ResIdsList;
import app.res.group1.ResIdsMain;
import app.res.group1.ResIdsViews;
import app.visualization.ClickListener;
import app.visualization.Indexed;
import app.visualization.VisualizationView;

import java.util.List;

public class ExpressionView implements VisualizationView {
	private Context context;
	View rootView;
	TextView titleView;
	ExpressionPresentationView presentationView;
	RelativeLayout container;
	public ExpressionView(Context ctx) {
		super();
		this.context = ctx;

		LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout is inflated without a parent, so the caller must attach getView() itself.
		rootView = inflater.inflate(ResIdsList.secondId, null);

		titleView = (TextView) rootView.findViewById(ResIdsViews.titleId);
		titleView.setTextColor(ThemeColors.highlightBlueColor());

		presentationView = (ExpressionPresentationView) rootView.findViewById(ResIdsViews.expressionId);
		container = (RelativeLayout) rootView.findViewById(ResIdsViews.containerId);
		if (DeviceUtils.isTablet()) container.setBackgroundResource(ResIdsMain.thirdId); else container.setBackgroundResource(ResIdsMain.secondId);

		container.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onContainerClick();
			}
		});
	}

	/**
	 * Set by setTaskData from book.isValid(); while it is false, taps on the container are
	 * ignored.
	 */
	private boolean selected = false;

	private void onContainerClick() {
		if (this.selected) {
			// Passes index -1; nothing is sent if no listener has been registered.
			notifyVisualizationClick(-1);
		}
	}

	private ClickListener onVisualizationClick;
	private void notifyVisualizationClick(int boundaryItemIndex) {
		if (onVisualizationClick != null) onVisualizationClick.onClick(boundaryItemIndex);
	}

	@Override
	public void setTaskData(SpreadsheetModel model) {
		CircleConstruction book = (CircleConstruction) model;

		titleView.setText(model.getName());

		String[] lines = model.getHeaders();

		// Before layout the root width is 0, so the width-limited call is skipped. Otherwise a
		// 70dp margin is removed: at density 2 and a 1080px root, 1080 - 140 = 940px is passed.
		if (rootView.getWidth() != 0) {
			float margins = 70;
			float lineWidth = PaintFactory.density * margins;
			float width = rootView.getWidth() - lineWidth;

			presentationView.presentWithAlignFlagWidth(lines, TextStyle.Big, false, (int) width);
		} else {
			presentationView.presentWithAlignAndFlag(lines, TextStyle.Big, false);
		}

		// Container taps take effect only after valid data has been set.
		this.selected = book.isValid();
	}

	@Override
	public Boolean isSolutionShown() {
		return true;
	}

	@Override
	public void setSelectedVariable(int variableIndex) {
	}

	@Override
	public void setShowSolution(boolean value) {
	}

	@Override
	public void setTask(SpreadsheetModel task) {
	}

	@Override
	public View getView() {
		return rootView;
	}

	@Override
	public void setOnVisualizationClickListener(ClickListener listener) {
		this.onVisualizationClick = listener;
	}

	@Override
	public void setPresentationVariableChangeListener(VariableTypeListener listener) {
	}

	@Override
	public int getUniqueId() {
		// Every instance returns the same fixed id, 1.
		return 1;
	}

	@Override
	public void setItem(Indexed item) {
	}

	@Override
	public boolean isEnabled() {
		return true;
	}
}

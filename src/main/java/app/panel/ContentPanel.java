/*
 * Wraps a CellGrid in a padded vertical panel, optionally topped by a header row tinted with the
 * palette colour. setSource attaches a CellList and builds cells at once, reload rebuilds cells
 * from the current source, and refresh only clears them.
 */
package app.panel;

import android.content.Context;
import android.widget.LinearLayout;

import app.PaintFactory;
import app.ThemeColor;
import app.grid.CellGrid;
import app.grid.CellList;
import app.ui.RowStyle;
import app.ui.StyledRowView;
import app.ui.ViewTypeResolver;

public class ContentPanel extends LinearLayout {

	private StyledRowView titleView;
	private ViewMode mode;
	private CellGrid contentView;
	private ThemeColor palette;

	public ContentPanel(Context context, String header, RowStyle style, ViewMode mode, ThemeColor palette) {
		// Delegates with a border of 0, which is passed on to CellGrid.
		this(context, header, style, mode, palette, 0);
	}
	
	public ContentPanel(Context context, String header, RowStyle style, ViewMode mode, ThemeColor palette, int border) {
		super(context);		
		this.mode = mode;
		this.palette = palette;
		// With a null header, no title view is created or added, and titleView stays null.
		if (header != null) {
			titleView = new StyledRowView(context);
			titleView.setTextValue(header);
		}
		// Setup layout
		setOrientation(VERTICAL);
		setBackgroundResource(ViewTypeResolver.getDefaultViewType(palette));
		if (titleView != null)
			titleView.setTextColor(palette.getColor());
		// Padding and margins pass through PaintFactory.scaleInt rather than being used as raw
		// pixels.
		setPadding(PaintFactory.scaleInt(7), PaintFactory.scaleInt(3), PaintFactory.scaleInt(7), PaintFactory.scaleInt(7));
		LayoutParams layout = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layout.setMargins(PaintFactory.scaleInt(5), PaintFactory.scaleInt(10), PaintFactory.scaleInt(6), PaintFactory.scaleInt(0));
		setLayoutParams(layout);
		if (header != null)
			addView(titleView);
		contentView = new CellGrid(context, this.mode, border);
		contentView.setPadding(0, 0, 0, 0);
		addView(contentView);
	}

	public void refresh() {
		contentView.clearCells();
	}

	public CellGrid getContentView() {
		return contentView;
	}

	public void reload() {
		contentView.buildCells();
	}

	public void setSource(CellList source) {
		contentView.setSource(source);
		contentView.buildCells();
	}
}

/*
 * A GridView whose children are added as in a ViewGroup: addView passes each child to a
 * VisibleViewAdapter, which serves only the visible children as cells. onMeasure sizes the grid to
 * its full content. When setInScroll(true) was called, it measures with a very large AT_MOST
 * height; when the height is WRAP_CONTENT, it multiplies the first cell's height by the row count.
 * setColumnCount and setVerticalPadding also store the values that calculation reads.
 */
package app.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.GridView;

import java.util.UUID;

public class ColumnGridView extends GridView {

    /**
     * Kept in step with setNumColumns so onMeasure can count rows; change it only through
     * setColumnCount.
     */
    private int columnCount;
    /**
     * Written only by setVerticalPadding; spacing set by calling setVerticalSpacing directly is
     * not added to the cell height.
     */
    private int verticalSpacing;
    private boolean inScrollView;
    private final UUID objectId = java.util.UUID.randomUUID();
    private Object value = null;

    private VisibleViewAdapter adapter;
    private Boolean enabledState = null;
    private boolean canBeEnabled = true;

    public ColumnGridView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Runs once from the constructor: 3 columns, a 160-pixel column width, and a new adapter that
     * every later addView call feeds.
     */
    private void init(Context context) {
        setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setGravity(Gravity.CENTER);
        setColumnCount(3);
        setColumnWidth(160);
        setVerticalScrollBarEnabled(false);

        adapter = new VisibleViewAdapter();
        setAdapter(adapter);
    }


    /**
     * Rewraps the child's size in AbsListView.LayoutParams, the type grid cells use. The child
     * goes into the adapter's list, not straight into this view group.
     */
    @Override
    public void addView(View child) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        if (lp != null) {
            child.setLayoutParams(new AbsListView.LayoutParams(lp.width, lp.height));
        }
        adapter.addView(child);
    }

    public UUID getObjectId() {
        return objectId;
    }

    public Object getValue() {
        return value;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Measuring with Integer.MAX_VALUE >> 2 at AT_MOST lets the grid take the height of all
        // its rows instead of scrolling itself. The shift keeps the value inside the size bits of
        // a MeasureSpec.
        if (inScrollView) {
            int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, expandSpec);

            ViewGroup.LayoutParams params = this.getLayoutParams();
            // The measured height is written back into the layout params, so later layout passes
            // keep the full height.
            params.height = this.getMeasuredHeight();
        } else {
            Adapter adapter = this.getAdapter();

            // Outside a scroll view, only a WRAP_CONTENT height is recomputed; any other height
            // keeps super's measurement.
            if (adapter != null && this.getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                int width = this.getMeasuredWidth(); // fix width of the grid
                int cellHeight = 0;
                // Cells are measured against the grid's current laid-out width, which is 0 before
                // the first layout.
                int columnWidthMeasureSpec = MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST);

                int count = adapter.getCount();

                // All cells are taken to have the first cell's height, so only position 0 is
                // measured. With no visible cells, the method returns and keeps super's
                // measurement.
                if (count > 0) {
                    final View child = adapter.getView(0, null, this);
                    child.measure(columnWidthMeasureSpec,  MeasureSpec.UNSPECIFIED);
                    cellHeight = child.getMeasuredHeight() + verticalSpacing;
                } else {
                    return;
                }

                int columns = columnCount;
                // Rows round up. For example, 7 cells in 3 columns give 2 + 1 = 3 rows; with 50 px
                // cells, 10 px spacing and 8 px padding top and bottom, the height is 60 × 3 + 16
                // = 196. columnCount must not be 0, since it divides here.
                int rows = count / columns + (count % columns > 0 ? 1 : 0);
                int height = cellHeight * rows + this.getPaddingTop() + this.getPaddingBottom();

                setMeasuredDimension(width, height);
            }
        }
    }

    public void setCanBeEnabled(boolean canBeEnabled) {
        this.canBeEnabled = canBeEnabled;
    }

    /**
     * Sets the grid's column count and the copy onMeasure reads, so the two stay equal.
     */
    public void setColumnCount(int columnCount) {
        this.setNumColumns(columnCount);
        this.columnCount = columnCount;
    }

    @Override
    public void setEnabled(boolean enabled) {
        if(enabledState == null) {

        }
    }

    public void setHorizontalPadding(int horizontalPadding) {
        this.setHorizontalSpacing(horizontalPadding);
    }

    public void setInScroll(boolean inScroll) {
        this.inScrollView = inScroll;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    /**
     * Sets the gap between rows and stores it, so onMeasure adds it to each row's height.
     */
    public void setVerticalPadding(int verticalPadding) {
        this.setVerticalSpacing(verticalPadding);
        verticalSpacing = verticalPadding;
    }

    /**
     * Same conversion as addView(View). The index counts all children in the adapter's list,
     * hidden ones included.
     */
    @Override
    public void addView(View child, int index) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        if (lp != null) {
            child.setLayoutParams(new AbsListView.LayoutParams(lp.width, lp.height));
        }
        adapter.insertView(child, index);
    }
}

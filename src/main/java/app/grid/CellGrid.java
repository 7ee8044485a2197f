/*
 * Builds a vertical list of row views from a CellList, one DividerLayout per GridCell. setSource
 * only stores the list; buildCells removes every child view and recreates all rows, so callers
 * change cells or options and then call buildCells again to see the change. Each row's look comes
 * from the grid's ViewMode combined with the cell's state. A tap on a row reports that cell's
 * variable index through the ValueListener. Touches that reach the grid itself go to a
 * GestureDetector driven by FlingListener.
 */
package app.grid;

import NaN.ExpressionPresentation.ExpressionMessageView;
import NaN.ExpressionPresentation.ExpressionPresentationView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ThemeColors;
import app.panel.ViewMode;
import app.ui.DividerLayout;
import app.ui.RowState;

import java.util.ArrayList;

import static app.PaintFactory.scaleByFactor;
import static app.PaintFactory.scaleInt;

public class CellGrid extends LinearLayout {

    /**
     * Receives the variable index of a tapped row; while it is null, taps do nothing.
     */
    private ValueListener clickListener;
    private boolean showLastLine;
    /**
     * Chooses between the two row layouts in buildCells: a hint-and-icon row with a small bottom
     * margin, or a plain row with a large bottom margin whose taps depend on isActive.
     */
    private boolean showIcon = true;
    private boolean alternateRowsColor = true;

    private CellList cells;
    private Context context;
    /**
     * Bottom padding given only to single-row, non-selectable expression views.
     */
    private int rowPadding;
    private ViewMode mode;

    private GestureDetector gestureDetector;

    public CellGrid(Context context, ViewMode mode, int rowPadding) {
        super(context);

        this.rowPadding = rowPadding;
        this.mode = mode;

        this.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        this.setOrientation(LinearLayout.VERTICAL);
        this.setClickable(false);
        this.showLastLine = false;

        this.context = context;
        // FlingListener returns true from onDown, so the detector reports each gesture as handled
        // and onTouchEvent consumes the touches it receives.
        gestureDetector = new GestureDetector(context, new FlingListener());
    }

    /**
     * Preview always gives None. An Error cell gives ReadOnly in ReadOnly mode and Error in any
     * other mode. A non-error cell gives Editable in FullEdition, ReadOnly in ReadOnly, and None
     * otherwise. For example, FullEdition with an OK cell yields Editable.
     */
    private RowState resolveDisplayState(GridCell cell) {
        RowState mode2 = RowState.None;
        if (this.mode == ViewMode.Preview)
            mode2 = RowState.None;
        else{

            if(cell.getState2()==CellState.Error)
            {
                if (this.mode==ViewMode.ReadOnly)
                    mode2 = RowState.ReadOnly;
                else mode2 = RowState.Error;
            }
            else {
                if (this.mode==ViewMode.FullEdition)
                    mode2 = RowState.Editable;
                else if (this.mode==ViewMode.ReadOnly)
                    mode2 = RowState.ReadOnly;
            }
        }
        return mode2;
    }

    public void clearCells(){
        this.removeAllViews();
    }

    /**
     * Rebuilds every row from scratch; with no source set it leaves the grid empty.
     */
    public void buildCells(){
        DividerLayout l;

        this.clearCells();
        if (cells==null) return;

        for (GridCell expression : cells) {
            RowState currentMode = resolveDisplayState(expression);
            l = new DividerLayout(context, currentMode);

            // A selectable cell's row is drawn as selected.
            if (expression.isSelectable()) l.setIsSelected(true);

            l.setShowDivider(false);
            // Only this second call takes effect: the divider follows isDeletable.
            l.setShowDivider(expression.isDeletable());

            // The variable index is stored on the row so the click handler can read it back and
            // CellList.findByDataId can map it to the cell.
            l.setDataId(expression.getVariableIndex());

            // rows without content get no click handling or inner views
            if(expression.getFirstRow().length > 0) {
                l.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DividerLayout t = (DividerLayout) view;

                        Object value = t.getDataId();
                        // The cast relies on setDataId having been given the int variable index
                        // above.
                        int i = (Integer) value;
                        if (clickListener != null) {
                            clickListener.onValue(i);
                        }
                    }
                });
                l.setOrientation(LinearLayout.HORIZONTAL);
                l.setGravity(Gravity.CENTER_VERTICAL);
                l.setMinimumHeight(scaleInt(35));

                LayoutParams param;
                // Zero-weight, one-pixel-wide params, used only for the divider view below.
                param = new LayoutParams(1, LayoutParams.MATCH_PARENT, 0);

                // Icon layout: the row is clickable but takes no focus, so a tap goes straight to
                // the click handler.
                if (showIcon) {
                    l.setClickable(true);
                    l.setFocusable(false);
                    l.setFocusableInTouchMode(false);

                    LayoutParams icon_params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0);
                    ImageView icon2 = new ImageView(context);
                    icon2.setPadding(scaleInt(5), scaleInt(0), 0, scaleInt(0));
                    icon2.setMinimumWidth(scaleInt(25));
                    icon2.setLayoutParams(icon_params);

                    CellState currentState = CellState.None;

                    if (expression.isActive()) {
                        expression.getState2();
                        currentState = CellState.Play;
                    } else {
                        if (!expression.isSelectable() || expression.getTitle() != null)
                            if (expression.getState2() != CellState.Error) {
                                expression.getState2();
                                currentState = CellState.OK;
                            }
                    }

                    l.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

                    // getHint returns the cell's built expression, which may contain sub and small
                    // HTML tags, hence Html.fromHtml.
                    if(expression.getHint()!=null && expression.getHint().length()>0) {

                        TextView hintText = null;
                        hintText = new TextView(context);
                        hintText.setText(Html.fromHtml(expression.getHint()));
                        hintText.setTextSize(scaleByFactor(ThemeColors.mediumFontSize));
                        hintText.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 0));
                        hintText.setMinWidth(scaleInt(40));
                        hintText.setPadding(0, 0, scaleInt(5), 0);
                        hintText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                        // -1 means no colour was set; any other value is used directly as an ARGB
                        // colour int.
                        if(expression.getColorIndex()!=-1)
                            hintText.setTextColor(expression.getColorIndex());
                        else hintText.setTextColor(Color.BLACK);

                        // Bold marks the hint of a selectable row.
                        if (expression.isSelectable())
                            hintText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        else hintText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        l.addView(hintText);
                    }
                    else l.setMarginBottom(scaleInt(5));

                    l.addView(icon2);

                    DividerView divider = new DividerView(context);
                    divider.setMinimumWidth(1);
                    divider.setLayoutParams(param);
                } else {
                    l.setMarginBottom(scaleInt(40));
                    if (expression.isActive()) {
                        l.setClickable(true);
                        l.setFocusable(false);
                        l.setFocusableInTouchMode(false);
                    } else {
                        l.setClickable(false);
                        l.setFocusable(false);
                        l.setFocusableInTouchMode(false);
                    }
                }

                // getTitle returns the cell's source string; when it is set, the title text alone
                // is shown instead of the row contents.
                if (expression.getTitle() == null) { // No title
                    ArrayList<String[]> rows = expression.getRows();
                    // One row: a non-selectable cell shows it as an expression view with weight 1,
                    // so it fills the width left by the hint and icon. A selectable cell shows it
                    // in a message view with an error marker beside it.
                    if (rows.size()==1) {
                        if (!expression.isSelectable()) {
                            ExpressionPresentationView expressionP = new ExpressionPresentationView(context);
                            LayoutParams expressionParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1);
                            expressionP.setLayoutParams(expressionParam);
                            expressionP.setPadding(0, 0, 0, rowPadding);
                            expressionP.presentWithAlign(rows.get(0), expression.getDisplayMode());
                            l.addView(expressionP);
                        }
                        else {
                            ExpressionMessageView expressionP = new ExpressionMessageView(context, null);

                            LayoutParams expressionParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1);
                            expressionParam.setMargins(0, 0, 0, 0);
                            expressionP.setLayoutParams(expressionParam);
                            // Preview values, when set, replace the stored row in the message
                            // view.
                            if(expression.getPreviewValues()==null)
                                expressionP.setExpression(rows.get(0));
                            else
                                expressionP.setExpression(expression.getPreviewValues());
                            // getLabel returns the cell's error message, so the same text feeds
                            // the message view and the error marker.
                            expressionP.setErrorMessage(expression.getLabel());
                            l.addView(expressionP);

                            // An empty TextView that only carries the setError marker. It is
                            // visible with the cell's error message in the Error state, and GONE,
                            // taking no space, otherwise.
                            TextView errorText = null;
                            errorText = new TextView(context);
                            errorText.setText("");
                            errorText.setTextSize(scaleByFactor(ThemeColors.mediumFontSize));
                            errorText.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 0));
                            errorText.setPadding(0, 0, scaleInt(5), 0);
                            errorText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                            errorText.setClickable(true);
                            errorText.setFocusableInTouchMode(true);
                            if (expression.getState2() == CellState.Error) {
                                errorText.setVisibility(View.VISIBLE);
                                errorText.setError(expression.getLabel());
                            }
                            else {
                                errorText.setVisibility(View.GONE);
                                errorText.setError(null);
                            }
                            l.addView(errorText);
                        }
                    }
                    else {
                        // Several rows are stacked in one vertical container that takes the row's
                        // remaining width; each row view gets its own top and bottom padding.
                        LinearLayout data = new LinearLayout(context);
                        data.setOrientation(LinearLayout.VERTICAL);
                        LayoutParams dataParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1);
                        data.setLayoutParams(dataParams);
                        data.setPadding(0,0,0,0);
                        l.addView(data);
                        for (String[] t:rows) {
                            ExpressionPresentationView expressionP = new ExpressionPresentationView(context);
                            expressionP.setLayoutParams(dataParams);
                            expressionP.setPadding(0, scaleInt(8), 0, scaleInt(5));
                            expressionP.presentWithAlignAndFlag(t, expression.getDisplayMode(), Boolean.FALSE);
                            data.addView(expressionP);
                        }
                    }
                } else {
                    // A title row shows just the text, in the theme's hover colour; no expression
                    // views are added.
                    TextView titleText = null;
                    titleText = new TextView(context);
                    titleText.setText(expression.getTitle());
                    titleText.setTextSize(scaleByFactor(ThemeColors.mediumFontSize));
                    titleText.setTextColor(ThemeColors.hoverColor());
                    LayoutParams titleParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1);
                    titleText.setMinWidth(scaleInt(40));
                    titleText.setGravity(Gravity.CENTER_VERTICAL);
                    l.addView(titleText);
                }
            }

            // Every cell gets a row, including one whose first row is empty; that row keeps its
            // state, selection and divider settings but has no content and no click listener.
            this.addView(l);
        }
    }

    public boolean getAlternateRowsColor() {
        return this.alternateRowsColor;
    }

    public boolean getShowLastLine() {
        return this.showLastLine;
    }

    public ArrayList<GridCell> getSource() {
        return cells;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    public void setAlternateRowsColor(boolean value) {
        this.alternateRowsColor = value;
    }

    public void setOnGridViewClickListener(ValueListener callBack) {
        this.clickListener = callBack;
    }

    public void setShowIcon(boolean value) {
        this.showIcon = value;
    }

    public void setShowLastLine(boolean value) {
        this.showLastLine = value;
    }

    /**
     * Stores the list reference only; call buildCells afterwards to render it.
     */
    public void setSource(CellList o) {
        this.cells = o;
    }
}

/*
 * Draws an ExpressionLayout's tree of LayoutNodes onto a Canvas and sizes the host View to fit it.
 * setExpression and setExpressionWithCallback both pass into setExpressionWithOptions. That method
 * builds the layout from an editor or from token strings and rebuilds it at growing size indices
 * until it fits. It then adjusts bottom padding and minimum height and invalidates the view. draw
 * walks the node tree depth-first and paints text or line art for each node type. The CurrentPos
 * case unboxes showCursor, which stays null until setExpressionWithOptions runs, so a
 * setExpression call must come before drawing a layout that has a cursor node.
 */
package NaN.ExpressionPresentation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import NaN.ExpressionPresentation.layout.ColumnBox;
import NaN.ExpressionPresentation.layout.HLineBox;
import NaN.ExpressionPresentation.layout.LayoutNode;
import app.PaintFactory;
import app.TextStyle;
import app.ThemeColors;

import java.util.List;

public class ExpressionDrawer {

    private Paint paint;
    private View view;
    private ExpressionLayout layout;
    private final Paint cursorPaint;
    private Paint linePaint;
    private Paint cursorFillPaint;
    private String[] formulas;
    private Context context;
    private boolean initialized = false;
    int height;
    private Boolean showCursor;
    /**
     * Pixel offsets scaled by PaintFactory: a selected column's marker sits columnOffset left of
     * the column and runs columnExtra past its bottom.
     */
    private int columnOffset = PaintFactory.scaleInt(5);
    private int columnExtra = PaintFactory.scaleInt(2);
    private boolean highlight = false;
    /**
     * Records how much bottom padding this drawer last added to the view, so a later rebuild can
     * subtract it instead of adding the same amount again.
     */
    private int addedPaddingBottom = 0;


    public ExpressionDrawer(Context context, View drawToView){

        this.context = context;
        view = drawToView;
        linePaint = PaintFactory.createThinStrokePaint();
        cursorFillPaint = PaintFactory.createPlainPaint();
        cursorPaint = PaintFactory.createGrayDashedPaint();
        layout = new ExpressionLayout(context, paint);
    }

    /**
     * Each node is drawn before its children, so children paint over their parent, and the same dx
     * shift applies at every depth. Types without a case draw nothing themselves, but their
     * children are still visited.
     */
    private void drawItems(Canvas canvas, int dx, List<LayoutNode> items) {

        for(LayoutNode item : items)
        {
            ExpressionItemType type = item.getType();
            switch (type)
            {
                case Default: {
                    canvas.drawText(item.getText(), item.getOrigin().x + dx, item.getOrigin().y, item.getPaint());
                    break;
                }
                case Sqrt: {
                    // A radical is four segments. The overbar runs at 2dp below origin from
                    // origin.x+15dp to position.x-3dp; with density 2, origin.x 10 and dx 0 it
                    // starts at x=40.
                    float x = (item.getOrigin().x +  dx) + 15 * PaintFactory.density;
                    float y = item.getOrigin().y + 2 * PaintFactory.density;
                    canvas.drawLine(x, y, item.getPosition().x + dx - 3 * PaintFactory.density, item.getOrigin().y + 2 * PaintFactory.density, linePaint);
                    // A short tick drops 5dp at the right end of the overbar.
                    canvas.drawLine(item.getPosition().x + dx - 3 * PaintFactory.density, item.getOrigin().y + 2 * PaintFactory.density, item.getPosition().x + dx - 3 * PaintFactory.density, item.getOrigin().y + 7 * PaintFactory.density, linePaint);
                    // The long stroke runs from the overbar's left end down to 8dp right of
                    // origin, 5px above the node's bottom; the next line adds the short stroke
                    // from half height.
                    canvas.drawLine((item.getOrigin().x + dx) + 15 * PaintFactory.density, item.getOrigin().y + 2 * PaintFactory.density, (item.getOrigin().x + dx) +  8 * PaintFactory.density, item.getOrigin().y + item.getHeight() - 5, linePaint);
                    canvas.drawLine((item.getOrigin().x + dx) + 5 * PaintFactory.density, item.getOrigin().y + item.getHeight() / 2, (item.getOrigin().x + dx) + 8 * PaintFactory.density, item.getOrigin().y + item.getHeight() - 5, linePaint);
                    // single-digit root index is drawn inside the radical sign; index 2 is not shown
                    if (item.getSizeLevel().length() == 1 && "3456789".contains(item.getSizeLevel()))
                        canvas.drawText(item.getSizeLevel(), (item.getOrigin().x + dx) + 5 * PaintFactory.density, item.getOrigin().y + item.getHeight() / 2 - 3, item.getPaint());
                    else if(!item.getSizeLevel().equals("2"))
                        canvas.drawText(item.getSizeLevel(),(item.getOrigin().x + dx) - 1 * PaintFactory.density, item.getOrigin().y + item.getHeight() / 2 - 3, item.getPaint());
                    break;
                }
                case Fraction: {
                    // The fraction bar sits two thirds of the paint's text size below the y
                    // values; with a text size of 30 it is 20px lower, spanning from origin.x to
                    // position.x.
                    canvas.drawLine(item.getOrigin().x + dx, item.getOrigin().y + item.getPaint().getTextSize() / 3 * 2, item.getPosition().x + dx, item.getPosition().y + item.getPaint().getTextSize() / 3 * 2, linePaint);
                }break;
                case Matrix: {
                    // Matrix brackets are two plain vertical lines of the node's full height, at
                    // its left (origin) and right (position) edges.
                    canvas.drawLine(item.getOrigin().x + dx, item.getOrigin().y, item.getOrigin().x + dx, item.getOrigin().y + item.getHeight(), linePaint);
                    canvas.drawLine(item.getPosition().x + dx, item.getOrigin().y, item.getPosition().x + dx, item.getOrigin().y + item.getHeight(), linePaint);
                }break;
                case Col:
                {
                    // Col nodes must be ColumnBox instances or this cast throws; only a selected
                    // column gets a marker line.
                    ColumnBox box = (ColumnBox) item;
                    if(box.getSelected())
                    {
                        canvas.drawLine(item.getOrigin().x + dx - columnOffset, item.getOrigin().y, item.getOrigin().x + dx - columnOffset, item.getOrigin().y + item.getHeight() + columnExtra, linePaint);
                    }
                }break;
                case HLine:
                {
                    canvas.drawLine(item.getOrigin().x + dx, item.getOrigin().y, item.getPosition().x + dx, item.getPosition().y, linePaint);
                    // HLine nodes must be HLineBox instances; a label is drawn 5dp above the line,
                    // starting at its left end.
                    HLineBox box = (HLineBox)item;
                    if(box.getLabel() != null)
                    {
                        float yOffset = item.getOrigin().y - 5 * PaintFactory.density;
                        canvas.drawText(box.getLabel(), item.getOrigin().x + dx, yOffset, item.getPaint());
                    }
                }break;
                case Equations: {
                    // The equation brace is two vertical halves separated by a 4dp gap at
                    // mid-height. The next two lines join the gap to a point 2dp to the left.
                    canvas.drawLine(item.getOrigin().x + dx, item.getOrigin().y, item.getOrigin().x + dx, item.getOrigin().y + item.getHeight() / 2 - 2 * PaintFactory.density, linePaint);
                    canvas.drawLine(item.getOrigin().x + dx, item.getOrigin().y + item.getHeight() / 2 + 2 * PaintFactory.density, item.getOrigin().x + dx, item.getOrigin().y + item.getHeight(), linePaint);
                    canvas.drawLine(item.getOrigin().x + dx, item.getOrigin().y + item.getHeight() / 2 - 2 * PaintFactory.density, item.getOrigin().x + dx - 2 * PaintFactory.density, item.getOrigin().y + item.getHeight() / 2, linePaint);
                    canvas.drawLine(item.getOrigin().x + dx - 2 * PaintFactory.density, item.getOrigin().y + item.getHeight() / 2, item.getOrigin().x + dx, item.getOrigin().y + item.getHeight() / 2 + 2 * PaintFactory.density, linePaint);
                }break;
                case CurrentPos: {
                    if (showCursor) {
                        // The cursor box is inset 2 scaled px on each side and reaches from 3 px
                        // below the node's top to 4 px below its baseline.
                        RectF cursorRect = new RectF(item.getOrigin().x + dx + PaintFactory.scaleInt(2), item.getOrigin().y - item.getHeight() + PaintFactory.scaleInt(3), item.getPosition().x + dx - PaintFactory.scaleInt(2), item.getOrigin().y + PaintFactory.scaleInt(4));
                        // The fill is drawn first so the dashed outline and the text stay visible
                        // on top of it.
                        canvas.drawRect(cursorRect, cursorFillPaint);
                        canvas.drawRect(cursorRect, cursorPaint);
                        canvas.drawText(item.getText(), item.getOrigin().x + dx + PaintFactory.scaleInt(1), item.getOrigin().y - PaintFactory.scaleInt(1), item.getPaint());
                    }
                }
                break;
                default:
                    break;
            }
            drawItems(canvas, dx, item.getChildren());
        }
    }

    public void draw(Canvas canvas) {
       List<LayoutNode> list = layout.getNodes();
        if(highlight)
            linePaint.setColor(ThemeColors.defaultGrayColor());
        // Top-level nodes start with no horizontal shift.
        drawItems(canvas, 0,list);

    }

    public float getLayoutHeight()
    {
        if(layout != null)
            return layout.getWidth();
        return 0;
    }

    public float getLayoutWidth()
    {
        if(layout != null)
            return layout.getHeight();
        return 0;
    }

    public ExpressionLayout getLayout(){
        return layout;
    }

    public int getHeight() {
        return height;
    }

    public void setSize(int width, int height)
    {
        layout.selectAt(width, height);
    }

    /**
     * Builds with no editor, so the layout comes from the token strings, and highlighting is off.
     */
    public void setExpression(String []formulas, int width, TextStyle textStyle, Boolean showCursor)
    {
        setExpressionWithCallback(formulas,width, textStyle, showCursor,null);
    }

    public void setExpressionWithCallback(String[] formulas, int width, TextStyle textStyle, Boolean showCursor, ExpressionEditor editor)
    {
        setExpressionWithOptions(formulas, width, textStyle, showCursor, editor, false);
    }

    public void setExpressionWithOptions(String[] formulas, int width, TextStyle textStyle, Boolean showCursor, ExpressionEditor editor, boolean highlight)
    {

        this.showCursor = showCursor;
        this.formulas = formulas;
        this.highlight = highlight;
        layout.setHighlight(highlight);

        // Highlight and bracket flags are set before any build so that the build reads them.
        layout.setShowBrackets(this.showCursor);
        if (editor != null)
            layout.build(editor, textStyle);
        else
            layout.buildFromTokens(this.formulas, textStyle);

        // The text size limit sets how many rebuilds are allowed: 12 for Big, 10 for other styles.
        int maxTextSize = (textStyle == TextStyle.Big) ? 12: 10;

        // rebuild with smaller sizes until the expression fits the available width
        for(int i = 0; i < maxTextSize;i++)
        {
           // The layout's getHeight value is compared with width. Tracing Big where index 2 fits:
           // builds run at 0, 1 and 2, and the check at i=3 breaks. If nothing fits, the build at
           // the last index stays.
           if(layout.getHeight() <= width)
               break;

            if(editor != null)
                layout.buildFromExpression(editor, textStyle, i);
            else layout.buildFromTokensAt(this.formulas, textStyle, i);

        }

        if(layout.isMultiLine())
        {
            int paddingBottom = PaintFactory.scaleInt(5);
            // Adds 5dp to the view's own bottom padding, replacing the amount added by an earlier
            // call.
            view.setPadding(view.getPaddingLeft(),view.getPaddingTop(),view.getPaddingRight(),view.getPaddingBottom() - addedPaddingBottom + paddingBottom);
            addedPaddingBottom = paddingBottom;
        }

        // The minimum height is the layout's getWidth value plus the view's bottom padding plus
        // 5px; for example 80+10+5 gives 95.
        height = (int)layout.getWidth() + view.getPaddingBottom() + 5;
        view.setMinimumHeight(height);
        if(layout.hasCursor())
            layout.getCursorPaint().setAlpha(255);

        view.invalidate();
        // forceLayout marks the view for re-measuring so the new minimum height and padding take
        // effect at the next layout pass.
        view.forceLayout();

    }



}

package NaN.ExpressionPresentation.layout;

import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import NaN.ExpressionPresentation.ExpressionItemType;
import NaN.ExpressionPresentation.ExpressionNode;
import NaN.ExpressionPresentation.ExpressionNodeKind;
import app.PaintFactory;
import app.TextStyle;
import calc.expr.TokenTags;

import java.util.ArrayList;
import java.util.List;

/**
 * Base measurable layout node used by {@link NodeFactory} and layout implementations.
 */
public class LayoutNode {
    protected float width;
    protected float height;
    protected float ascent;
    protected float descent;
    protected String text;
    protected List<LayoutNode> children;
    protected boolean italic;
    protected Paint paint;
    /**
     * sizeLevel is only a string tag; the actual text scaling is driven by sizeStep.
     */
    protected String sizeLevel = "2";
    protected ExpressionItemType type;
    protected LayoutNode parent;
    protected TextStyle fontStyle;
    protected PointF origin;
    protected PointF position;
    protected ExpressionNode container;
    protected ExpressionNodeKind symbolType;
    protected float offset = 0;
    /**
     * The number of density pixels subtracted from the text size in applyTextSize.
     */
    private final int sizeStep;

    public LayoutNode(ExpressionItemType type, LayoutNode parent, String text, boolean italic, TextStyle fontStyle, int sizeStep) {
        this(type, parent, text, italic, fontStyle, sizeStep, true);
    }

    /** Returns centering offset for current node alignment. */
    private float getOffset() {
        return offset;
    }

    /** Sets the paint used for rendering this node. */
    public final void setPaint(Paint p) {
        paint = p;
    }

    /** Replaces the paint with a recolored copy when the color differs. */
    public void setPaintColor(int color) {
        if (paint != null && paint.getColor() != color) {
            // Paint is copied before recoloring so a paint shared with other nodes keeps its
            // color.
            paint = new Paint(paint);
            paint.setColor(color);
        }
    }

    /**
     * Computes intrinsic width/height after children are inserted and styled.
     */
    protected final void measure() {
        // Width is computed before height; overrides may depend on this order, such as the
        // fraction centering offsets.
        width = computeWidth();
        height = computeHeight();
    }

    /** Sets the size level tag. */
    public final void setSizeLevel(String sizeLevel) {
        this.sizeLevel = sizeLevel;
    }

    /** Moves origin and applies computed offset for centered rows/cells. */
    public final void moveOriginTo(float x, float y) {
        origin.set(x + getOffset(), y);
    }

    /**
     * Ascent and descent are only raised, never reset, so calling measure again keeps the old
     * maxima. With no ascent from children, the height is split evenly.
     */
    protected float computeHeight() {
        float res = 0;
        for (LayoutNode n : children) {
            ascent = Math.max(ascent, n.getAscent());
            descent = Math.max(descent, n.getDescent());
            res = Math.max(res, n.getHeight());
            res = Math.max(res, ascent + descent);
        }
        if (ascent == 0) {
            ascent = res / 2;
            descent = res / 2;
        }
        return res;
    }

    /** Default horizontal measure: sum of child widths. */
    protected float computeWidth() {
        float res = 0f;

        for (LayoutNode n : children) {
            res = res + n.getWidth();
        }

        return res;
    }

    /** Returns computed ascent. */
    public final float getAscent() {
        return ascent;
    }

    /** Returns computed descent. */
    public final float getDescent() {
        return descent;
    }

    /** Returns the child layout nodes. */
    public final List<LayoutNode> getChildren() {
        return children;
    }

    /** Returns logical text content of this node. */
    public final String getText() {
        return text;
    }

    /** Sets measured width/height values directly. */
    public final void setSize(float w, float h) {
        width = w;
        height = h;
    }

    public void addChild(LayoutNode e) {
        children.add(e);
    }

    public void insertChild(LayoutNode e, int index) {
        children.add(index, e);
    }

    /** Applies size-level based text scaling to paint. */
    protected void applyTextSize() {
        // Each call copies the paint and shrinks it again, so calling it twice shrinks the text
        // twice.
        if (sizeStep != 0) {
            paint = new Paint(paint);
            paint.setTextSize(paint.getTextSize() - sizeStep * PaintFactory.density);
        }
    }
    /**
     * Measures this node.
     */
    public void layout() {
        measure();
    }

    /** Returns source expression node associated with this layout node. */
    public ExpressionNode getContainer() {
        return container;
    }

    /** Returns the position set by {@link #movePositionTo}. */
    public final PointF getPosition() {
        return position;
    }

    /** Returns measured height in pixels. */
    public final float getHeight() {
        return height;
    }

    /** Returns paint used for rendering this node. */
    public final Paint getPaint() {
        return paint;
    }
    /** Returns parent layout node or {@code null} for root. */
    public final LayoutNode getParent() {
        return parent;
    }
    /** Returns the size level tag. */
    public final String getSizeLevel() {
        return sizeLevel;
    }

    /** Returns the origin set by {@link #moveOriginTo}. */
    public final PointF getOrigin() {
        return origin;
    }
    /** Returns logical node type used for styling and metrics. */
    public final ExpressionItemType getType() {
        return type;
    }
    /** Returns measured node width in pixels. */
    public final float getWidth() {
        return width;
    }

    /**
     * Builds a tap rectangle according to row/fraction geometry and returns
     * whether the point lies within it.
     */
    public Boolean hitTest(int x, int y) {
        RectF rect = null;
        // Sqrt and Pow rectangles run from origin to position, so both must be placed before hit
        // testing.
        if (type == ExpressionItemType.Sqrt) {
            rect = new RectF(
                    origin.x, origin.y,
                    position.x, origin.y + height);
        } else if (type == ExpressionItemType.Pow) {
            rect = new RectF(
                    origin.x, origin.y,
                    position.x, origin.y + height);
        } else if (type == ExpressionItemType.Fraction) {
            // Assumes two children: the vertical extent runs from the numerator's origin to the
            // bottom of the second child.
            rect = new RectF(origin.x, children.get(0).getOrigin().y, position.x, children.get(1).getPosition().y + children.get(1).getHeight());
        } else if (type == ExpressionItemType.Denominator || type == ExpressionItemType.Counter) {
            // Numerator and denominator take the horizontal extent of the parent fraction.
            rect = new RectF(parent.getOrigin().x, origin.y, parent.getPosition().x, origin.y + height);
        } else {
            if (text.equals("  ")) // invisible symbol
                return false;
            // Leaf text rectangles use the origin as the baseline and extend upward by the height.
            rect = new RectF(origin.x, origin.y - height,
                    origin.x + width, origin.y);

        }
        return rect.contains(x, y);

    }
    /** Stores link from layout node to originating expression-tree node. */
    public void setContainer(ExpressionNode container) {
        this.container = container;
    }

    /** Moves position, subtracting the centering offset. */
    public final void movePositionTo(float x, float y) {
        position.set(x - getOffset(), y );
    }
    /** Stores the operator/bracket kind of this node. */
    public final void setSymbolType(ExpressionNodeKind symbolType) {
        this.symbolType = symbolType;
    }

    /** Sets horizontal centering offset. */
    protected void setOffset(float offset) {
        this.offset = offset;
    }

    public LayoutNode(ExpressionItemType type, LayoutNode parent, String text, boolean italic, TextStyle fontStyle, int sizeLevel, boolean applyStyle) {
        this.fontStyle = fontStyle;
        this.italic = italic;

        origin = new PointF();
        position = new PointF();

        this.type = type;
        this.parent = parent;
        // Only one kind of replacement is applied: text containing both '*' and '-' keeps its
        // hyphen.
        if (text != null && text.contains("*"))
            this.text = text.replace("*", TokenTags.timesSymbol);
        else if (text != null && text.contains("-"))
            this.text = text.replace("-", "\u2212");
        else
            this.text = text;

        this.children = new ArrayList<>();

        // The base paint is chosen before sizeStep is set; subclasses may overwrite it afterwards.
        if (this.italic)
            setPaint(PaintFactory.createGrayPaint(fontStyle));
        else
            setPaint(PaintFactory.createShapePaint(fontStyle));

        this.sizeStep = sizeLevel;
        // The seven-argument form with false lets a subclass set its own paint before scaling.
        if (applyStyle)
            applyTextSize();
    }
}

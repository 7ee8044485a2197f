/*
 * Turns either an ExpressionEditor tree or a flat token array into a tree of LayoutNode boxes,
 * then sizes and positions them for drawing. Both builders reset per-build state, put a Start node
 * at index 0 of the top-level list, attach children under it, and call layout() on each composite
 * node as it closes. Then they lay out and measure the Start node and run layoutNodes from (0,0)
 * to give every node its origin and position. The token builder keeps a parent pointer and mode
 * flags that carry from token to token, so begin tags must be matched by their end tags. selectAt
 * maps a touch point back to the editor through the hit node's container, and only acts once
 * buildFromExpression has set the expression.
 */
package NaN.ExpressionPresentation;

import NaN.ExpressionPresentation.layout.ColumnBox;
import NaN.ExpressionPresentation.layout.HLineBox;
import NaN.ExpressionPresentation.layout.LayoutNode;
import NaN.ExpressionPresentation.layout.MatrixBox;
import NaN.ExpressionPresentation.layout.NodeFactory;
import NaN.ExpressionPresentation.layout.SubScriptBox;
import NaN.ExpressionPresentation.layout.TokenType;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.PointF;

import app.PaintFactory;
import app.TextStyle;
import app.ThemeColors;
import app.ValueType;
import calc.expr.TokenTags;

import java.util.ArrayList;
import java.util.List;

/**
 * Layout of the equation to be displayed.
 */
class ExpressionLayout {
    /**
     * Width and height are copied from the Start node by measure(); origin is then set to (width,
     * height).
     */
    private float width;
    private float height;
    private PointF origin;

    /**
     * While tokens are read this is the most recently created or closed node, not the tree root;
     * both builders reset it to nodes.get(0) before layout.
     */
    private LayoutNode rootNode;


    /**
     * Top-level list: the Start node sits at index 0, and attachChild or insertChild with a null
     * parent add to this list.
     */
    private List<LayoutNode> nodes;
    /**
     * Set by a POW token and cleared by POWEND; together with inSubScript it feeds the boolean
     * argument of NodeFactory.createNode for nodes made in between.
     */
    private boolean inPower;
    /**
     * While set, each token other than the SqrtPow end tag sets the size level of the current node
     * instead of creating one.
     */
    private boolean inSqrtPow;

    /**
     * Set by SUB and cleared by SUBEND, with the same effect on created nodes as inPower.
     */
    private boolean inSubScript;
    /**
     * When set, the next token becomes the label of the current HLineBox and the flag is cleared.
     */
    private boolean inHLinePhrase;
    /**
     * isTable and inHLine are combined by isMultiLine.
     */
    private boolean isTable;
    private boolean inHLine;
    private boolean inColor;
    /**
     * When set, the next token is parsed as an int and stored in color.
     */
    private boolean inColorNumber;
    private Paint paint;
    private Paint cursorPaint;
    /**
     * Unboxed in the cursor checks and for point or vector expressions, so setShowBrackets must be
     * called before buildFromExpression or a null here throws.
     */
    private Boolean showBrackets;
    private TextStyle style;
    private int level;
    private ExpressionEditor expression;
    private boolean highlight;
    /**
     * Any value other than white is applied to Default nodes; a COLOREND token resets it.
     */
    private int color = android.graphics.Color.WHITE; // default color is white
    private boolean hasCursor = false; // set if layout has been builded and contains current pos
    private Context context;

    ExpressionLayout(Context context, Paint paint) {
        this.context = context;
        nodes = new ArrayList<>();
        this.paint = paint;
    }

    /**
     * Must run after the Start node's layout(), since it reads the sizes that call computes.
     */
    private void measure() {
        height = rootNode.getHeight();
        width = rootNode.getWidth();
    }

    /**
     * Walks the tree depth-first with one shared pen point: each branch sets a node's origin and
     * position from the pen, recurses into the children, then advances or restores the pen so that
     * siblings follow left to right. A node whose type has no branch here is skipped together with
     * its children.
     */
    private void layoutNodes(List<LayoutNode> nodes, PointF pointF) {
        for (LayoutNode node : nodes) {
            // Centres the content vertically; with no ascent and a node height of 60 and text size
            // of 20, the pen y becomes (60 - 20) / 2 = 20.
            if (node.getType() == ExpressionItemType.Start) {
                if (node.getAscent() == 0) {
                    node.moveOriginTo(0, (node.getHeight() - node.getPaint().getTextSize()) / 2f);
                    pointF.y = (node.getHeight() - node.getPaint().getTextSize()) / 2f;
                } else {
                    node.moveOriginTo(0, node.getAscent() - node.getPaint().getTextSize() / 2f);
                    pointF.y = node.getAscent() - node.getPaint().getTextSize() / 2f;
                }
                layoutNodes(node.getChildren(), pointF);
            } else if (node.getType() == ExpressionItemType.Matrix ||
                    node.getType() == ExpressionItemType.Equations ||
                    node.getType() == ExpressionItemType.Lines ||
                    node.getType() == ExpressionItemType.Table) {
                MatrixBox m = (MatrixBox) node;
                // Raises the matrix by its ascent less half a cell width so that its rows are
                // centred around the current line.
                pointF.y -= node.getAscent() - m.getCellWidth() / 2f;
                node.moveOriginTo(pointF.x + 2 * PaintFactory.density, pointF.y);
                node.movePositionTo(pointF.x + node.getWidth(), pointF.y + node.getHeight());
                // Indents the pen 6 density units so that rows start inside the matrix frame.
                pointF.x += 3 * 2 * PaintFactory.density;
                List<LayoutNode> children = node.getChildren();
                layoutNodes(children, pointF);
                // Each row leaves pen x at the matrix origin plus 4 density units, so this sets
                // pen x to the origin plus the width: starting at x, the next sibling begins at x
                // + 2 density units + width.
                pointF.x = pointF.x - 4 * PaintFactory.density + node.getWidth();
                // Brings pen y back to the line of the enclosing node; inside an HLine that node
                // is the grandparent.
                if (node.getParent().getType() == ExpressionItemType.HLine)
                    pointF.y = node.getParent().getParent().getOrigin().y;
                else
                    pointF.y = node.getParent().getOrigin().y;
            } else if (node.getType() == ExpressionItemType.Row) {
                // Rows are stacked one cell width apart, and after each row the pen returns to the
                // matrix left edge plus 4 density units.
                MatrixBox m = (MatrixBox) node.getParent();
                float height = node.getHeight();
                node.moveOriginTo(pointF.x, pointF.y);
                layoutNodes(node.getChildren(), pointF);
                pointF.x = m.getOrigin().x + 4 * PaintFactory.density;
                pointF.y += m.getCellWidth();
            } else if (node.getType() == ExpressionItemType.Col) {
                // Each column ends at pen x plus the matrix column width, and the pen jumps to
                // that edge afterwards, so columns line up whatever their content.
                MatrixBox m = (MatrixBox) node.getParent().getParent();
                float height = node.getHeight();
                node.moveOriginTo(pointF.x, pointF.y);
                node.movePositionTo(pointF.x + m.getColumnWidth(), pointF.y);
                layoutNodes(node.getChildren(), pointF);
                pointF.x = node.getPosition().x;
            } else if (node.getType() == ExpressionItemType.Default) {
                float height = node.getHeight();
                // Origin and position both sit one node height below the pen, on the text
                // baseline; the pen then moves right by the node width.
                node.moveOriginTo(pointF.x, pointF.y + height);
                node.movePositionTo(pointF.x + node.getWidth(), pointF.y + height);
                layoutNodes(node.getChildren(), pointF);
                pointF.x += node.getWidth();
            } else if (node.getType() == ExpressionItemType.CurrentPos) {
                float height = node.getHeight();
                node.moveOriginTo(pointF.x, pointF.y + height);
                node.movePositionTo(pointF.x + node.getWidth(), pointF.y + height);
                layoutNodes(node.getChildren(), pointF);
                pointF.x += node.getWidth();
            } else if (node.getType() == ExpressionItemType.Pow) {
                // Raises the power by an eighth of its height and lays out the exponent from
                // there; pen y is restored to the saved value inside a square root and to the
                // parent's origin elsewhere.
                float y = pointF.y;
                node.moveOriginTo(pointF.x, pointF.y - node.getHeight() / 8f);
                node.movePositionTo(pointF.x + node.getWidth(), pointF.y - node.getHeight() / 8f);
                pointF.y = node.getOrigin().y;
                pointF.x = node.getOrigin().x;
                layoutNodes(node.getChildren(), pointF);

                if (node.getParent().getType() == ExpressionItemType.Sqrt ||
                        node.getParent().getType() == ExpressionItemType.SqrtPow)
                    pointF.y = y;
                else
                    pointF.y = node.getParent().getOrigin().y;
            } else if (node.getType() == ExpressionItemType.SubScript) {
                // Lowers the subscript by half its height plus 2 density units; pen y is restored
                // the same way as for powers.
                float y = pointF.y;
                float height = node.getHeight() / 2f;
                node.moveOriginTo(pointF.x, pointF.y + height + 2 * PaintFactory.density);
                node.movePositionTo(pointF.x + node.getWidth(), pointF.y + height + 2 * PaintFactory.density);
                pointF.y = node.getOrigin().y;
                pointF.x = node.getOrigin().x;
                layoutNodes(node.getChildren(), pointF);

                if (node.getParent().getType() == ExpressionItemType.Sqrt ||
                        node.getParent().getType() == ExpressionItemType.SqrtPow)
                    pointF.y = y;
                else
                    pointF.y = node.getParent().getOrigin().y;
            } else if (node.getType() == ExpressionItemType.Fraction) {
                // Only places the fraction box; its Counter and Denominator children position
                // themselves from it.
                node.moveOriginTo(pointF.x, pointF.y);
                node.movePositionTo(pointF.x + node.getWidth(), pointF.y);
                layoutNodes(node.getChildren(), pointF);
            } else if (node.getType() == ExpressionItemType.Counter) {
                // Puts the numerator above the pen by its descent plus 4 scaled units, and
                // afterwards leaves pen x at the numerator's right edge.
                node.moveOriginTo(pointF.x, pointF.y - node.getDescent() - PaintFactory.scaleInt(4));
                node.movePositionTo(pointF.x + node.getWidth(), pointF.y - node.getDescent() - PaintFactory.scaleInt(4));
                pointF.y = node.getOrigin().y;
                pointF.x = node.getOrigin().x;
                layoutNodes(node.getChildren(), pointF);
                pointF.x = node.getPosition().x;
            } else if (node.getType() == ExpressionItemType.Denominator) {
                // Places the denominator under the fraction origin by its ascent, then returns the
                // pen to the fraction's right edge and origin line so the next sibling follows the
                // whole fraction.
                node.moveOriginTo(node.getParent().getOrigin().x, node.getParent().getOrigin().y + node.getAscent() + PaintFactory.scaleInt(2));
                node.movePositionTo(node.getParent().getOrigin().x + node.getWidth(), node.getParent().getOrigin().y + node.getAscent() + -PaintFactory.scaleInt(2));
                pointF.y = node.getOrigin().y;
                pointF.x = node.getOrigin().x;
                layoutNodes(node.getChildren(), pointF);
                pointF.x = node.getParent().getPosition().x;
                pointF.y = node.getParent().getOrigin().y;
            } else if (node.getType() == ExpressionItemType.Sqrt) {
                // The vertical anchor is the ascent when set, otherwise half the height; inside a
                // denominator everything shifts down 2 scaled units.
                float height = node.getHeight() / 2f;
                if (node.getAscent() != 0)
                    height = node.getAscent();
                float shiftY = 0f;
                if (node.getParent().getType() == ExpressionItemType.Denominator)
                    shiftY = PaintFactory.scaleInt(2);
                node.moveOriginTo(pointF.x, pointF.y - height + node.getPaint().getTextSize() + shiftY);
                node.movePositionTo(pointF.x + node.getWidth(), pointF.y + node.getDescent() + shiftY);
                // Children start 16 density units to the right, leaving room for the radical sign;
                // afterwards the pen jumps to the root's right edge.
                pointF.x += 16 * PaintFactory.density;
                pointF.y += shiftY;
                layoutNodes(node.getChildren(), pointF);
                pointF.x = node.getPosition().x;
            } else if (node.getType() == ExpressionItemType.HLine) {
                // The HLine's y comes from its own height rather than from the pen; children are
                // indented 15 density units and the pen ends 15 units past its origin.
                node.moveOriginTo(pointF.x, node.getHeight());
                node.movePositionTo(pointF.x + node.getWidth(), node.getHeight());
                pointF.x += 15 * PaintFactory.density;
                layoutNodes(node.getChildren(), pointF);
                pointF.x = node.getOrigin().x + 15 * PaintFactory.density;
            }

        }
    }

    /**
     * Converts expression nodes into layout nodes under parent, recursing into Sqrt, Fraction,
     * Counter and Denominator children. When a node is hidden and brackets are shown, a cursor
     * node is added after it, or at index 0 inside Counter, Denominator and non-visible Sqrt
     * nodes. Empty containers get a two-space Default node so that they still have a size.
     */
    private void buildNodes(ArrayList<ExpressionNode> nodes, LayoutNode parent, TextStyle style, int level) {
        LayoutNode newNode = null;
        for (ExpressionNode enode : nodes) {
            switch (enode.getType()) {
                case Default:
                case Operator:
                case DecimalSeparator:
                case Bracket:
                    newNode = NodeFactory.createNode(ExpressionItemType.Default, parent, enode.getValue(), false, style, level, this.context);
                    if (color != android.graphics.Color.WHITE) {
                        newNode.setPaintColor(color);
                    }
                    // Runs after the color step, so highlighting gray wins over a custom color.
                    if (highlight && rootNode != null) {
                        newNode.setPaintColor(ThemeColors.defaultGrayColor());
                    }
                    attachChild(parent, newNode);
                    if (enode.getHidden() && showBrackets) {
                        attachChild(parent, createCursorNode(parent, style, level));
                    }
                    break;
                case Pow:
                    newNode = NodeFactory.createNode(enode.getType(), parent, enode.getValue(), false, style, level, this.context);
                    if (highlight && rootNode != null) {
                        newNode.setPaintColor(ThemeColors.defaultGrayColor());
                    }
                    attachChild(parent, newNode);
                    // The exponent is one Default node built from the argument string with the
                    // boolean flag set; layout() follows so the power box sizes to it.
                    attachChild(newNode, NodeFactory.createNode(ExpressionItemType.Default, newNode, enode.getArgument(), true, style, level, this.context));
                    newNode.layout();
                    if (enode.getHidden() && showBrackets)
                        attachChild(parent, createCursorNode(parent, style, level));
                    break;
                case Sqrt:
                    newNode = NodeFactory.createNode(enode.getType(), parent, enode.getValue(), false, style, level, this.context);
                    // The argument, when present, is passed on as the size level.
                    if (enode.getArgument() != null)
                        newNode.setSizeLevel(enode.getArgument());
                    attachChild(parent, newNode);
                    buildNodes(enode.getChildren(), newNode, style, level);
                    if (enode.getHidden() && showBrackets) {
                        // A visible root gets the cursor after it; otherwise the cursor goes first
                        // inside the root.
                        if (enode.getVisible()) {
                            attachChild(parent, createCursorNode(parent, style, level));
                            if (enode.getChildren().size() == 0)
                                attachChild(newNode, NodeFactory.createNode(ExpressionItemType.Default, parent, "  ", false, style, level, this.context));
                        } else
                            insertChild(newNode, createCursorNode(parent, style, level), 0);
                    } else if (enode.getChildren().size() == 0)
                        attachChild(newNode, NodeFactory.createNode(ExpressionItemType.Default, parent, "  ", false, style, level, this.context));
                    newNode.layout();
                    break;
                case Fraction:
                    newNode = NodeFactory.createNode(enode.getType(), parent, enode.getValue(), false, style, level, this.context);
                    attachChild(parent, newNode);
                    buildNodes(enode.getChildren(), newNode, style, level);
                    if (enode.getHidden() && showBrackets) {
                        attachChild(parent, createCursorNode(parent, style, level));
                    }
                    newNode.layout();
                    break;
                case Counter:
                    newNode = NodeFactory.createNode(enode.getType(), parent, enode.getValue(), false, style, level, this.context);
                    attachChild(parent, newNode);
                    buildNodes(enode.getChildren(), newNode, style, level);
                    if (enode.getHidden() && showBrackets) {
                        insertChild(newNode, createCursorNode(parent, style, level), 0);
                    } else if (enode.getChildren().size() == 0)
                        attachChild(newNode, NodeFactory.createNode(ExpressionItemType.Default, newNode, "  ", false, style, level, this.context));
                    newNode.layout();
                    break;
                case Denominator:
                    newNode = NodeFactory.createNode(enode.getType(), parent, enode.getValue(), false, style, level, this.context);
                    attachChild(parent, newNode);
                    buildNodes(enode.getChildren(), newNode, style, level);
                    if (enode.getHidden() && showBrackets) {
                        insertChild(newNode, createCursorNode(parent, style, level), 0);
                    } else if (enode.getChildren().size() == 0) {
                        attachChild(newNode, NodeFactory.createNode(ExpressionItemType.Default, newNode, "  ", false, style, level, this.context));
                        newNode.layout();
                    }
                    newNode.layout();
                    break;

            }
            // Links the layout node back to its expression node, which selectAt hands to the
            // editor.
            newNode.setContainer(enode);
        }
    }


    /**
     * Attaches the current rootNode, not a passed node, so rootNode must be set just before the
     * call.
     */
    private void addToParent(LayoutNode parent) {
        if (parent != null) {
            parent.addChild(rootNode);
        } else {
            nodes.add(rootNode);
        }

    }

    private void attachChild(LayoutNode parent, LayoutNode child) {
        if (parent != null)
            parent.addChild(child);
        else
            nodes.add(child);
    }

    /**
     * With a null parent the child is inserted into the top-level list at that index.
     */
    private void insertChild(LayoutNode parent, LayoutNode child, int index) {
        if (parent != null)
            parent.insertChild(child, index);
        else
            nodes.add(index, child);
    }

    /**
     * Records the cursor paint and sets hasCursor, so getCursorPaint returns the paint of the last
     * cursor created.
     */
    private LayoutNode createCursorNode(LayoutNode parent, TextStyle style, int level) {
        LayoutNode newNode = null;
        newNode = NodeFactory.createNode(ExpressionItemType.CurrentPos, parent, "|", false, style, level, this.context);
        newNode.setPaintColor(android.graphics.Color.BLUE);
        cursorPaint = newNode.getPaint();
        hasCursor = true;
        return newNode;
    }


    /**
     * Returns the deepest node that contains the point, taking the first hit in list order, or
     * null when none is hit. It does not descend into Pow nodes, so a tap on an exponent yields
     * the power node, and if no child is hit the container itself is returned.
     */
    private LayoutNode findNodeAt(List<LayoutNode> nodes, int x, int y) {
        for (LayoutNode n : nodes) {
            if (n.hitTest(x, y)) {
                if ((n.getChildren() != null) && (n.getChildren().size() > 0) && (n.getType() != ExpressionItemType.Pow)) {
                    LayoutNode child = findNodeAt(n.getChildren(), x, y);
                    if (child == null)
                        return n;
                    else
                        return child;
                } else
                    return n;
            }
        }
        return null;
    }

    List<LayoutNode> getNodes() {
        return nodes;
    }

    public float getWidth() {
        return height;
    }

    public float getHeight() {
        return width;
    }

    /**
     * Builds at level 0.
     */
    void build(ExpressionEditor nodes, TextStyle style) {
        buildFromExpression(nodes, style, 0);
    }

    /**
     * Creates LayoutNodes from the nodes of the given expression.
     */
    public void buildFromExpression(ExpressionEditor expression, TextStyle style, int level) {
        // Resets per-build state, including the list of nodes; the mode flags inPower, inSqrtPow,
        // inSubScript and inHLinePhrase are not reset here.
        isTable = false;
        cursorPaint = null;
        hasCursor = false;
        inHLine = false;
        nodes.clear();
        rootNode = null;
        this.style = style;
        this.level = level;
        this.expression = expression;
        int h = 0;
        rootNode = new LayoutNode(ExpressionItemType.Start, null, null, false, style, level);
        nodes.add(rootNode);
        // For a point or vector that is still a placeholder and shown without brackets, only the
        // first expression node is built.
        if (this.expression.getType() == ValueType.TwoDimensionalPoint ||
                this.expression.getType() == ValueType.Vector)
            if (!showBrackets && this.expression.isPlaceholder()) {
                ArrayList arrayList = new ArrayList<ExpressionNode>();
                arrayList.add(expression.getNodes().get(0));
                buildNodes(arrayList, rootNode, style, level);
            } else
                buildNodes(expression.getNodes(), rootNode, style, level);
        else
            buildNodes(expression.getNodes(), rootNode, style, level);
        // When the editor is at its root, the cursor goes after all other content.
        if (expression.isAtRoot())
            attachChild(rootNode, createCursorNode(rootNode, style, level));
        rootNode = nodes.get(h);
        // Layout, measuring and placement must run in this order, because measure reads sizes that
        // layout() computes and placement reads those sizes too.
        rootNode.layout();
        measure();
        this.origin = new PointF(width, height);
        PointF point = new PointF(0f, 0f);
        layoutNodes(nodes, point);
    }

    public void buildFromTokens(String[] tokens, TextStyle style) {
        buildFromTokensAt(tokens, style, 0);
    }


    /**
     * Creates LayoutNodes from the given tokens.
     */
    public void buildFromTokensAt(String[] tokens, TextStyle style, int level) {
        // Unlike buildFromExpression this does not set expression, so selectAt still uses the
        // editor from the last expression build.
        isTable = false;
        cursorPaint = null;
        hasCursor = false;
        inHLine = false;
        nodes.clear();
        rootNode = null;
        int h = 0;
        rootNode = new LayoutNode(ExpressionItemType.Start, null, null, false, style, level);
        nodes.add(rootNode);
        LayoutNode parent = rootNode;
        for (int i = 0; i < tokens.length; i++) {
            String cur = tokens[i];
            if (cur == "")
                continue;
            // Reduces to inSqrtPow and a token other than the end tag; the end tag falls through
            // to the branches below, which clear the flag.
            if (inSqrtPow && !(cur.equals(TokenTags.sqrtPowEnd) && inSqrtPow))
                rootNode.setSizeLevel(cur);
            else if (inHLinePhrase) {
                ((HLineBox) rootNode).setLabel(cur);
                inHLinePhrase = false;
                continue;

            } else if (inColorNumber) {
                // A token that is not a decimal int throws NumberFormatException.
                color = Integer.parseInt(cur);
                inColorNumber = false;
                continue;

            } else {
                TokenType current = NodeFactory.fromTag(cur);
                // inHLine and isTable stay set for the rest of the build once any matching begin
                // tag is seen.
                if (current == TokenType.HLINEBEGIN)
                    inHLine = true;
                if (current == TokenType.MATRIXBEGIN || current == TokenType.EQUATIONSBEGIN)
                    isTable = true;
                else if (current == TokenType.LINESBEGIN || current == TokenType.TABLEBEGIN)
                    isTable = true;
                switch (current) {
                    case SQRT:
                    case HLINEBEGIN:
                    case FRACTIONBEGINNUMBER:
                    case FRACTIONBEGIN:
                    case COUNTERBEGIN:
                    case MATRIXBEGIN:
                    case EQUATIONSBEGIN:
                    case LINESBEGIN:
                    case TABLEBEGIN:
                    case COLBEGIN:
                    case ROWBEGIN:
                    case DENOMINATORBEGIN:
                        // Container begin tags create a node of the counterpart type, attach it
                        // and make it the parent of the tokens that follow.
                        rootNode = NodeFactory.createNode(
                                current.getCounterpart(),
                                parent,
                                cur,
                                inPower || inSubScript,
                                style, level, this.context);
                        addToParent(parent);
                        // The new column is already counted in the row's children, so in a Table
                        // row of three columns the second and third are marked selected and the
                        // first is not.
                        if (parent.getType() == ExpressionItemType.Row && current.getCounterpart() == ExpressionItemType.Col &&
                                parent.getParent() != null && parent.getParent().getType() == ExpressionItemType.Table && parent.getChildren().size() > 1)
                            ((ColumnBox) rootNode).setSelected(true);
                        parent = rootNode;
                        break;
                    case DEFAULT:
                        rootNode = NodeFactory.createNode(
                                current.getCounterpart(),
                                parent, cur, (inPower || inSubScript),
                                style, level, this.context);
                        if (color != android.graphics.Color.WHITE) {
                            rootNode.setPaintColor(color);
                        }
                        addToParent(parent);
                        break;
                    case CURRENTPOS:
                        rootNode = NodeFactory.createNode(
                                current.getCounterpart(),
                                parent, cur, (inPower || inSubScript),
                                style, level, this.context);
                        rootNode.setPaintColor(android.graphics.Color.BLUE);
                        cursorPaint = rootNode.getPaint();
                        hasCursor = true;
                        addToParent(parent);
                        break;
                    case SQRTEND:
                    case HLINEEND:
                    case MATRIXEND:
                    case EQUATIONSEND:
                    case LINESEND:
                    case TABLEEND:
                    case COLEND:
                    case ROWEND:
                        // Expects rootNode to be the last node inside the container: the container
                        // is laid out, rootNode steps up to it, and the shared code below lays it
                        // out again and moves parent to the container's parent.
                        rootNode.getParent().layout();
                        rootNode = rootNode.getParent();
                        rootNode.getParent();
                        // falls through
                    case FRACTIONEND:
                        // On a lone FRACTIONEND, rootNode is already the fraction, left there by
                        // DENOMINATOREND, so the fraction is laid out and parent moves above it.
                        rootNode.layout();
                        parent = rootNode.getParent();
                        break;
                    case HLINEPHRASEBEGIN:
                        inHLinePhrase = true;
                        break;
                    case HLINEPHRASEEND:
                        inHLinePhrase = false;
                        break;
                    case DENOMINATOREND:
                    case COUNTEREND:
                        // Lays out the Counter or Denominator and moves up to the fraction: with
                        // tokens FRACTIONBEGIN, COUNTERBEGIN, a, COUNTEREND, the node a leads to
                        // the counter, and parent and rootNode both become the fraction.
                        rootNode.getParent().layout();
                        parent = rootNode.getParent().getParent();
                        rootNode = parent;
                        break;
                    case POW:
                        rootNode = NodeFactory.createNode(
                                current.getCounterpart(),
                                parent,
                                cur,
                                inPower || inSubScript,
                                style, level, this.context);
                        // Set after the power node itself is created, so only the exponent tokens
                        // carry the flag.
                        inPower = true;
                        addToParent(parent);
                        parent = rootNode;
                        break;
                    case POWEND:
                        // Lays out the power box, steps rootNode up to it and makes its parent
                        // current again.
                        rootNode.getParent().layout();
                        rootNode = rootNode.getParent();
                        inPower = false;

                        parent = rootNode.getParent();
                        break;
                    case SQRTPOW:
                        inSqrtPow = true;
                        break;
                    case SQRTPOWEND:
                        inSqrtPow = false;
                        break;
                    case SUB:
                        // Built directly at level 0 and without the context, whatever level the
                        // build uses.
                        rootNode = new SubScriptBox(ExpressionItemType.SubScript,
                                parent,
                                cur,
                                style, 0);
                        inSubScript = true;
                        addToParent(parent);
                        parent = rootNode;
                        break;
                    case SUBEND:
                        rootNode.getParent().layout();
                        rootNode = rootNode.getParent();
                        inSubScript = false;
                        parent = rootNode.getParent();
                        break;
                    case COLOREND:
                        color = android.graphics.Color.WHITE;
                        inColor = false;
                        break;
                    case COLORNUMBERBEGIN:
                        inColorNumber = true;
                        break;
                    case COLORNUMBEREND:
                        inColorNumber = false;
                        break;
                    default:
                        break;
                }
                // Runs after every handled token and grays whatever rootNode is then, which may be
                // a container just closed.
                if (highlight && rootNode != null) {
                    rootNode.setPaintColor(ThemeColors.defaultGrayColor());
                }
            }
        }
        // Whatever node the tokens ended on, layout starts again from the Start node.
        rootNode = nodes.get(h);
        rootNode.layout();
        measure();
        this.origin = new PointF(width, height);
        PointF point = new PointF(0f, 0f);
        layoutNodes(nodes, point);
    }


    /**
     * Null when the last build created no cursor node.
     */
    public Paint getCursorPaint() {
        return cursorPaint;
    }

    public boolean hasCursor() {
        return hasCursor;
    }

    /**
     * True only when a matrix, equations, lines or table begin tag was seen and no HLine begin tag
     * in the same token build.
     */
    public boolean isMultiLine() {
        return isTable && !inHLine;
    }


    /**
     * Offsets are in layout coordinates. A tap right of the Start node's width moves the editor to
     * the end, and if the last top-level node is a Sqrt, makes its expression node visible.
     * Otherwise the editor moves to the container of the node that was hit, and taps on the cursor
     * node itself are ignored.
     */
    public void selectAt(int offsetX, int offsetY) {
        if (expression == null)
            return;
        if (nodes.size() > 0) {
            LayoutNode rootNode = nodes.get(0);
            if (offsetX > rootNode.getWidth()) {
                this.expression.moveTo(null);
                if (rootNode.getChildren().get(rootNode.getChildren().size() - 1).getType() == ExpressionItemType.Sqrt) {
                    ExpressionNode ne = rootNode.getChildren().get(rootNode.getChildren().size() - 1).getContainer();
                    if (ne != null)
                        ne.setVisible(true);
                }

            } else {
                LayoutNode node = findNodeAt(nodes.get(0).getChildren(), offsetX, offsetY);
                if (node != null && node.getType() != ExpressionItemType.CurrentPos)
                    if (node.getContainer() != null)
                        this.expression.moveTo(node.getContainer());
            }
        }
    }

    /**
     * Read while nodes are created, so it must be set before a build to take effect.
     */
    public void setHighlight(boolean highlight) {
        this.highlight = highlight;
    }

    public void setShowBrackets(Boolean showBrackets) {
        this.showBrackets = showBrackets;
    }
}

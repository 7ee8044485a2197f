/*
 * Robolectric test that lays out 1/2 + √3 + x² with ExpressionDrawer and checks the tree of
 * LayoutNode objects that getLayout returns. The expression is given as presentation tokens. The
 * checks cover the node types, how the nodes nest, and where each part sits relative to the
 * others. The two helpers make the repeated checks short: child asserts the type of one child, and
 * assertText asserts a single text leaf. The test ends by drawing onto a bitmap canvas.
 */
package NaN.ExpressionPresentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import NaN.ExpressionPresentation.layout.LayoutNode;
import app.PaintFactory;
import app.TextStyle;
import calc.expr.TokenTags;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ExpressionDrawerTest {

    private Context context;

    @Before
    public void setUp() {
        // Uses the Robolectric application as context, so the views and resources come from the
        // test environment.
        context = RuntimeEnvironment.getApplication();
        // PaintFactory.density is static, so it must be set before the drawer is built; once set,
        // it stays set for any later test in the same process.
        PaintFactory.density = context.getResources().getDisplayMetrics().density;
    }

    /**
     * Returns the child at the given index so that further checks can be chained onto it. The test
     * fails at once if that child has another type.
     */
    private static LayoutNode child(LayoutNode node, int index, ExpressionItemType type) {
        LayoutNode c = node.getChildren().get(index);
        assertEquals(type, c.getType());
        return c;
    }

    /**
     * Passes only when the node holds exactly one Default child with the given text. For example,
     * the counter of 1/2 holds the single leaf "1".
     */
    private static void assertText(LayoutNode node, String text) {
        assertEquals(1, node.getChildren().size());
        assertEquals(ExpressionItemType.Default, node.getChildren().get(0).getType());
        assertEquals(text, node.getChildren().get(0).getText());
    }

    // 1/2 + sqrt(3) + x^2, as the presentation tokens give it
    @Test
    public void laysOutFractionRootAndPowerInTheOrderAndNestingGiven() {
        // Each structure comes as a pair of start and end tags. The fraction wraps a counter pair
        // and a denominator pair. The power tags follow the base "x" and do not enclose it.
        String[] tokens = {
                TokenTags.fractionStart,
                TokenTags.counterStart, "1", TokenTags.counterEnd,
                TokenTags.denominatorStart, "2", TokenTags.denominatorEnd,
                TokenTags.fractionEnd,
                "+",
                TokenTags.sqrtStart, "3", TokenTags.sqrtEnd,
                "+",
                "x", TokenTags.powStart, "2", TokenTags.powEnd };

        View host = new View(context);
        ExpressionDrawer drawer = new ExpressionDrawer(context, host);
        drawer.setExpression(tokens, 5000, TextStyle.Normal, false);

        List<LayoutNode> nodes = drawer.getLayout().getNodes();
        LayoutNode root = nodes.get(0);
        assertEquals(ExpressionItemType.Start, root.getType());
        // The six children are the fraction, "+", the root, "+", "x" and the power. The base x is
        // a sibling of the Pow node, not its child.
        assertEquals(6, root.getChildren().size());

        LayoutNode fraction = child(root, 0, ExpressionItemType.Fraction);
        LayoutNode plus1 = child(root, 1, ExpressionItemType.Default);
        LayoutNode sqrt = child(root, 2, ExpressionItemType.Sqrt);
        LayoutNode plus2 = child(root, 3, ExpressionItemType.Default);
        LayoutNode base = child(root, 4, ExpressionItemType.Default);
        LayoutNode pow = child(root, 5, ExpressionItemType.Pow);
        assertEquals("+", plus1.getText());
        assertEquals("+", plus2.getText());
        assertEquals("x", base.getText());

        // nesting: the fraction holds numerator over denominator, the root its radicand, the power its exponent
        assertEquals(2, fraction.getChildren().size());
        LayoutNode counter = child(fraction, 0, ExpressionItemType.Counter);
        LayoutNode denominator = child(fraction, 1, ExpressionItemType.Denominator);
        assertText(counter, "1");
        assertText(denominator, "2");
        assertText(sqrt, "3");
        assertText(pow, "2");

        // order on the line: each part starts right of the one before it
        assertTrue(fraction.getOrigin().x < plus1.getOrigin().x);
        assertTrue(plus1.getOrigin().x < sqrt.getOrigin().x);
        assertTrue(sqrt.getOrigin().x < plus2.getOrigin().x);
        assertTrue(plus2.getOrigin().x < base.getOrigin().x);
        assertTrue(base.getOrigin().x < pow.getOrigin().x);
        // the radicand sits inside the root sign, right of its start
        assertTrue(sqrt.getOrigin().x < sqrt.getChildren().get(0).getOrigin().x);
        // numerator above the denominator, exponent raised above its base
        assertTrue(counter.getChildren().get(0).getOrigin().y < denominator.getChildren().get(0).getOrigin().y);
        LayoutNode exponent = pow.getChildren().get(0);
        // Smaller y is higher on the canvas. Taking origin.y minus height as a node's top edge,
        // the exponent's top must lie above the top of x.
        assertTrue(exponent.getOrigin().y - exponent.getHeight() < base.getOrigin().y - base.getHeight());
        // The exponent must also be laid out shorter than its base.
        assertTrue(exponent.getHeight() < base.getHeight());

        // the host view is sized to the stacked fraction and the whole expression draws
        assertTrue(drawer.getHeight() > 0);
        // The 400 by 200 bitmap only gives draw a target. No pixels are read, so this step passes
        // as long as drawing throws nothing.
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888));
        drawer.draw(canvas);
    }
}

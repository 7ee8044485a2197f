/*
 * Builds a text leaf whose size is fixed in the constructor rather than summed from children. The
 * base constructor runs without size styling. A paint is then picked by what the text is, scaled
 * once by the size step, and used to measure the text.
 */
package NaN.ExpressionPresentation.layout;

import android.content.Context;
import android.graphics.Paint;

import NaN.ExpressionPresentation.ExpressionItemType;
import NaN.ExpressionPresentation.ExpressionNodeKind;
import app.PaintFactory;
import app.TextStyle;
import app.ThemeColors;
import calc.expr.TokenTags;

/**
 * Layout leaf node that owns text rendering and its measured bounds.
 */
public class TextBox extends LayoutNode {
    private Paint textPaint;

    /** Creates a text leaf and pre-computes rendering style and dimensions. */
    public TextBox(ExpressionItemType type, LayoutNode parent, String text, boolean italic, TextStyle fontStyle, int sizeLevel, Context context) {
        // Passing false stops the base constructor from scaling its own paint, which is replaced
        // below anyway. this.text already has * and - replaced, so the checks below see the
        // display symbols. A null text throws at trim().
        super(type, parent, text, italic, fontStyle, sizeLevel, false);

        if (ThemeColors.operatorSymbols.contains(this.text.trim())) {
            if (this.italic)
                textPaint = PaintFactory.createLabelPaint(fontStyle);
            else
                textPaint = PaintFactory.createTextPaint(fontStyle);
            setSymbolType(ExpressionNodeKind.Operator);
        } else if (ThemeColors.bracketSymbols.contains(this.text)) {
            if (this.italic)
                textPaint = PaintFactory.createHintPaint(fontStyle);
            else
                textPaint = PaintFactory.createAccentTextPaint(fontStyle);
            setSymbolType(ExpressionNodeKind.Bracket);
        } else if (TokenTags.sinName.equals(this.text) || TokenTags.cosName.equals(this.text) || TokenTags.tgName.equals(this.text) || TokenTags.ctgName.equals(this.text)) {
            if (fontStyle == TextStyle.NormalBold)
                textPaint = PaintFactory.createShapePaint(TextStyle.NormalBoldItalic);
            else
                textPaint = PaintFactory.createShapePaint(TextStyle.NormalItalic);
        } else if (this.italic)
            textPaint = PaintFactory.createGrayPaint(fontStyle);
        else
            textPaint = PaintFactory.createShapePaint(fontStyle);

        setPaint(this.textPaint);
        applyTextSize();

        float addend = 0f;
        float baseWidth = 0;
        // A negative skew slants glyphs past the measured advance, so 4 scaled units are added to
        // the width.
        if (paint.getTextSkewX() < 0)
            addend = PaintFactory.scaleInt(4);

        setSize(
                addend + getPaint().measureText(this.text) + baseWidth,
                getPaint().getTextSize());

        // The CurrentPos node is 12 scaled units wider than its text; its height stays the text
        // size.
        if (type == ExpressionItemType.CurrentPos)
            setSize(width + PaintFactory.scaleInt(12), height);
    }

}

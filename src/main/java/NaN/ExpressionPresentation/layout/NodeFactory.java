/*
 * Turns parser tags into layout nodes in two steps: fromTag maps a tag string to a TokenType, and
 * createNode builds the LayoutNode subclass for an ExpressionItemType such as the one
 * TokenType.getCounterpart returns. Matrix, Table, Equations and Lines all become MatrixBox and
 * differ only in TableKind. Default and CurrentPos become TextBox, the only node that takes the
 * Context. Any type without its own case becomes a plain LayoutNode.
 */
package NaN.ExpressionPresentation.layout;

import android.content.Context;

import NaN.ExpressionPresentation.ExpressionItemType;
import app.TextStyle;
import calc.expr.TokenTags;

/**
 * Factory producing concrete layout nodes from parsed token tags.
 */
public class NodeFactory {
    /**
     * Factory investigates tag type and chooses node construction strategy.
     */
    public static LayoutNode createNode(ExpressionItemType symbolType, LayoutNode parent, String s, boolean italic, TextStyle fontStyle, int sizeLevel, Context context) {
        LayoutNode res = null;
        // A null symbolType throws NullPointerException at this switch. Only Fraction, the TextBox
        // cases, HLine and the default case pass italic on. Row, Col, the grid types, Pow,
        // SubScript and Sqrt are built with italic false, and Col and the grid types also ignore
        // sizeLevel and use size step 0.
        switch (symbolType){
            case Row:
                res = new RowBox(symbolType, parent, s, fontStyle, sizeLevel);
                return res;
            case Col:
                res = new ColumnBox(symbolType, parent, s, fontStyle);
                return res;
            case Matrix:
                res = new MatrixBox(symbolType, parent, s, fontStyle, TableKind.Matrix);
                return res;
            case Table:
                // Table maps to TableKind.Middle, and Lines below maps to TableKind.None, so the
                // type names and kind names do not match one to one.
                res = new MatrixBox(symbolType, parent, s, fontStyle, TableKind.Middle);
                return res;
            case Equations:
                res = new MatrixBox(symbolType, parent, s, fontStyle, TableKind.Equation);
                return res;
            case Lines:
                res = new MatrixBox(symbolType, parent, s, fontStyle, TableKind.None);
                return res;
            case Pow:
                res = new PowBox(symbolType, parent, s, fontStyle, sizeLevel);
                return res;
            case SubScript:
                res = new SubScriptBox(symbolType, parent, s, fontStyle, sizeLevel);
                return res;
            case Sqrt:
                res = new SqrtBox(symbolType, parent, s, fontStyle, sizeLevel);
                return res;
            case Fraction:
                res = new FractionBox(symbolType, parent, s, italic, fontStyle, sizeLevel);
                return res;
            case Default:
            case CurrentPos:
                res = new TextBox(symbolType, parent, s, italic, fontStyle, sizeLevel, context);
                return res;
            case HLine:
                res = new HLineBox(symbolType, parent, s, italic, fontStyle, sizeLevel);
                return res;
            // Types with no case here, such as Counter, Denominator, SqrtPow, HLinePhrase, Color
            // and ColorNumber, get a base node that uses the inherited height and width measures.
            default:
                res = new LayoutNode(symbolType, parent, s, italic, fontStyle, sizeLevel);
                return res;
        }
    }

    /**
     * Converts incoming string tag from parser into {@link TokenType} value.
     * In case of unknown tag, returns {@link TokenType#DEFAULT}.
     */
    public static TokenType fromTag(String tag) {
        // Tags are compared in order and the first match wins. A null tag throws
        // NullPointerException here. No branch returns PI, INTERPUNCT, SIN, COS, TG or CTG.
        if (tag.equals(TokenTags.fractionStart)) {
            return TokenType.FRACTIONBEGIN;
        } else if (tag.equals(TokenTags.fractionNStart)) {
            return TokenType.FRACTIONBEGINNUMBER;
        } else if (tag.equals(TokenTags.fractionEnd)) {
            return TokenType.FRACTIONEND;
        } else if (tag.equals(TokenTags.denominatorStart)) {
            return TokenType.DENOMINATORBEGIN;
        } else if (tag.equals(TokenTags.denominatorEnd)) {
            return TokenType.DENOMINATOREND;
        } else if (tag.equals(TokenTags.counterStart)) {
            return TokenType.COUNTERBEGIN;
        } else if (tag.equals(TokenTags.counterEnd)) {
            return TokenType.COUNTEREND;
        } else if (tag.equals(TokenTags.sqrtStart)) {
            return TokenType.SQRT;
        } else if (tag.equals(TokenTags.sqrtEnd)) {
            return TokenType.SQRTEND;
        } else if (tag.equals("<row>")) {
            return TokenType.ROWBEGIN;
        } else if (tag.equals("<\\row>")) {
            return TokenType.ROWEND;
        } else if (tag.equals("<\\col>")) {
            return TokenType.COLEND;
        } else if (tag.equals("<\\matrix>")) {
            return TokenType.MATRIXEND;
        } else if (tag.equals("<col>")) {
            return TokenType.COLBEGIN;
        } else if (tag.equals("<matrix>")) {
            return TokenType.MATRIXBEGIN;
        } else if (tag.equals("<table>")) {
            return TokenType.TABLEBEGIN;
        } else if (tag.equals("<\\table>")) {
            return TokenType.TABLEEND;
        } else if (tag.equals("<equations>")) {
            return TokenType.EQUATIONSBEGIN;
        } else if (tag.equals("<\\equations>")) {
            return TokenType.EQUATIONSEND;
        } else if (tag.equals("<lines>")) {
            return TokenType.LINESBEGIN;
        } else if (tag.equals("<\\lines>")) {
            return TokenType.LINESEND;
        } else if (tag.equals("<hline>")) {
            return TokenType.HLINEBEGIN;
        } else if (tag.equals("<\\hline>")) {
            return TokenType.HLINEEND;
        } else if (tag.equals("<hlinephrase>")) {
            return TokenType.HLINEPHRASEBEGIN;
        } else if (tag.equals("<\\hlinephrase>")) {
            return TokenType.HLINEPHRASEEND;
        } else if (tag.equals(TokenTags.sqrtPowStart)) {
            return TokenType.SQRTPOW;
        } else if (tag.equals(TokenTags.sqrtPowEnd)) {
            return TokenType.SQRTPOWEND;
        } else if (tag.equals(TokenTags.powStart)) {
            return TokenType.POW;
        } else if (tag.equals(TokenTags.powEnd)) {
            return TokenType.POWEND;
        }
        else if (tag.equals(TokenTags.subStart)) {
            return TokenType.SUB;
        } else if (tag.equals(TokenTags.subEnd)) {
            return TokenType.SUBEND;
        } else if (tag.equals("<color>")) {
            return TokenType.COLORBEGIN;
        } else if (tag.equals("<\\color>")) {
            return TokenType.COLOREND;
        } else if (tag.equals("<colorN>")) {
            return TokenType.COLORNUMBERBEGIN;
        } else if (tag.equals("<\\colorN>")) {
            return TokenType.COLORNUMBEREND;
        } else if (tag.equals(TokenTags.ampersand)) {
            // The ampersand tag yields CURRENTPOS, whose counterpart CurrentPos is built as a
            // TextBox 12 scaled units wider than its text.
            return TokenType.CURRENTPOS;
        }
        // Any other string falls through to DEFAULT, whose counterpart Default also becomes a
        // TextBox.
        return TokenType.DEFAULT;
    }

}

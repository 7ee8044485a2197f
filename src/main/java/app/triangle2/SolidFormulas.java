/*
 * Builds display formulas for a prism whose base area is 3√3a²/2, the area of a regular hexagon,
 * and whose total area is two bases plus six lateral faces. Each formula is rendered as a token
 * expression that can show symbols or substituted numbers. The static factories getLabels and
 * createVariables produce the label map and the TermTable, both keyed by CubeQuantity ordinals,
 * and the constructor stores them. Each formula method opens an ExpressionBuilder on the shared
 * term table, loads the solved-for term, appends tokens for the right-hand side, and finishes with
 * buildWith on an optional map of known values. The no-argument overloads pass no values.
 */
package app.triangle2;

import android.annotation.SuppressLint;

import app.ExpressionFormatter;
import app.GeometryKind;
import app.RenderedExpression;
import app.TermTable;
import app.i18n.Translator;
import calc.expr.ExpressionBuilder;
import calc.expr.Numeric;
import calc.expr.TokenGroup;
import calc.expr.TokenTags;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Silences the Android lint hint about HashMap<Integer, ...> keys, which every formula method uses
 * for its value map.
 */
@SuppressLint("UseSparseArrays")
public class SolidFormulas extends ExpressionFormatter {
    /**
     * Stores the given table and label map by reference in the inherited fields. Every formula
     * method looks up terms by CubeQuantity ordinal, so the table must hold those keys, as the one
     * from createVariables does.
     */
    public SolidFormulas(TermTable variables, LinkedHashMap<Integer, String> labels) {
        this.terms = variables;
        this.labels = labels;
    }

    /**
     * Returns a fresh insertion-ordered map from quantity ordinal to translated label, so
     * iterating it lists the quantities in the order they are put here rather than by hash. Keys
     * are enum ordinals, so reordering CubeQuantity changes which label each key names. The
     * thirteen keys match those set in createVariables.
     */
    public static LinkedHashMap<Integer, String> getLabels() {
        LinkedHashMap<Integer, String> labels = new LinkedHashMap<>();
        labels.put(CubeQuantity.SideLength.ordinal(), Translator.translate("Krawędź podstawy"));
        labels.put(CubeQuantity.Height.ordinal(), Translator.translate("Wysokość"));
        labels.put(CubeQuantity.Volume.ordinal(), Translator.translate("Objętość"));
        labels.put(CubeQuantity.Area.ordinal(), Translator.translate("Pole powierzchni"));
        labels.put(CubeQuantity.SpaceDiagonal.ordinal(), Translator.translate("Przekątna bryły"));
        labels.put(CubeQuantity.BaseArea.ordinal(), Translator.translate("Pole podstawy"));
        labels.put(CubeQuantity.BaseDiagonal.ordinal(), Translator.translate("Przekątna podstawy"));
        labels.put(CubeQuantity.FaceArea.ordinal(), Translator.translate("Pole ściany bocznej"));
        labels.put(CubeQuantity.FaceDiagonal.ordinal(), Translator.translate("Przekątna ściany bocznej"));
        labels.put(CubeQuantity.SpaceDiagonalAndBaseAngle.ordinal(), Translator.translate("Kąt między przekątną a podstawą"));
        labels.put(CubeQuantity.SpaceDiagonalAndHeightAngle.ordinal(), Translator.translate("Kąt między przekątną a wysokością"));
        labels.put(CubeQuantity.FaceDiagonalAndBaseAngle.ordinal(), Translator.translate("Kąt między przekątną ściany bocznej a podstawą"));
        labels.put(CubeQuantity.FaceDiagonalAndHeightAngle.ordinal(), Translator.translate("Kąt między przekątną ściany bocznej a wysokością"));

        return labels;
    }

    /**
     * Builds a new term table with one entry per quantity: a single translated symbol, a color
     * from ShapeFactory and a GeometryKind. It uses the same thirteen ordinals as getLabels, so a
     * quantity added to one belongs in the other too.
     */
    public static TermTable createVariables() {
        TermTable variables = new TermTable();

        // The length-like terms, namely a, H and the three diagonals, share GeometryKind.Side;
        // only a and H get the orange color.
        variables.setTermKind(CubeQuantity.SideLength.ordinal(), new String[]{Translator.translate("a")}, ShapeFactory.getOrange(), GeometryKind.Side);
        variables.setTermKind(CubeQuantity.Height.ordinal(), new String[]{Translator.translate("H")}, ShapeFactory.getOrange(), GeometryKind.Side);
        variables.setTermKind(CubeQuantity.Volume.ordinal(), new String[]{Translator.translate("V")}, ShapeFactory.getAccentColor(), GeometryKind.Area);
        variables.setTermKind(CubeQuantity.Area.ordinal(), new String[]{Translator.translate("P")}, ShapeFactory.getRed2(), GeometryKind.Area);
        variables.setTermKind(CubeQuantity.SpaceDiagonal.ordinal(), new String[]{Translator.translate("d")}, ShapeFactory.getDefaultColor(), GeometryKind.Side);
        variables.setTermKind(CubeQuantity.BaseArea.ordinal(), new String[]{Translator.translate("P₁")}, ShapeFactory.getRed2(), GeometryKind.Area);
        variables.setTermKind(CubeQuantity.BaseDiagonal.ordinal(), new String[]{Translator.translate("d₁")}, ShapeFactory.getDefaultColor(), GeometryKind.Side);
        variables.setTermKind(CubeQuantity.FaceArea.ordinal(), new String[]{Translator.translate("P₂")}, ShapeFactory.getRed2(), GeometryKind.Area);
        variables.setTermKind(CubeQuantity.FaceDiagonal.ordinal(), new String[]{Translator.translate("d₂")}, ShapeFactory.getDefaultColor(), GeometryKind.Side);
        // The four angle terms share the violet color and GeometryKind.Angle.
        variables.setTermKind(CubeQuantity.SpaceDiagonalAndBaseAngle.ordinal(), new String[]{Translator.translate("α")}, ShapeFactory.getViolet(), GeometryKind.Angle);
        variables.setTermKind(CubeQuantity.SpaceDiagonalAndHeightAngle.ordinal(), new String[]{Translator.translate("β")}, ShapeFactory.getViolet(), GeometryKind.Angle);
        variables.setTermKind(CubeQuantity.FaceDiagonalAndBaseAngle.ordinal(), new String[]{Translator.translate("γ")}, ShapeFactory.getViolet(), GeometryKind.Angle);
        variables.setTermKind(CubeQuantity.FaceDiagonalAndHeightAngle.ordinal(), new String[]{Translator.translate("δ")}, ShapeFactory.getViolet(), GeometryKind.Angle);

        return variables;
    }

    // Solid formulas
    public RenderedExpression baseAreaFormula() {
        // Delegates with both values null, which leaves the value map null in the two-argument
        // overload.
        return baseAreaFormula(null, null);
    }

    /**
     * Renders P₁ = (P − 6·P₂)/2, obtained by solving P = 2P₁ + 6P₂ for P₁. With a = 2 and H = 5, P
     * = 12√3 + 60 and P₂ = 10, so P₁ = 12√3/2 = 6√3.
     */
    public RenderedExpression baseAreaFormula(Numeric areaValue, Numeric faceAreaValue) {
        ExpressionBuilder builder = new ExpressionBuilder(terms);
        builder.load(termAt(CubeQuantity.BaseArea.ordinal()));
        builder.addToken(" = ");
        builder.addToken(TokenTags.fractionStart);
        // Opens the numerator and places P in one grouped call. NotDisplay is used where a term
        // stands alone at the start of a numerator, while P₂ after "*" uses IfNotSimpleOrRoot.
        builder.addTokenGroupedWithPolicy(TokenTags.counterStart, CubeQuantity.Area.ordinal(), TokenGroup.BracketPolicy.NotDisplay);
        builder.addToken("-");
        builder.addToken("6");
        builder.addTokenGroupedWithPolicy("*", CubeQuantity.FaceArea.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        // The fraction tags nest as fractionStart, the numerator pair, the denominator pair, then
        // fractionEnd, and every fraction in this class keeps that order.
        builder.addToken(TokenTags.counterEnd);
        builder.addToken(TokenTags.denominatorStart);
        builder.addToken("2");
        builder.addToken(TokenTags.denominatorEnd);
        builder.addToken(TokenTags.fractionEnd);

        // The map stays null when neither value is given, so the builder receives null rather than
        // an empty map. Otherwise only the non-null values are put, keyed by term ordinal, so one
        // term can carry a number while the other keeps its symbol.
        HashMap<Integer, Numeric> values = null;
        if (areaValue != null || faceAreaValue != null) {
            values = new HashMap<>();
            if (areaValue != null) {
                values.put(CubeQuantity.Area.ordinal(), areaValue);
            }
            if (faceAreaValue != null) {
                values.put(CubeQuantity.FaceArea.ordinal(), faceAreaValue);
            }
        }

        return builder.buildWith(values);
    }

    public RenderedExpression areaFormula() {
        return areaFormula(null, null);
    }

    /**
     * Renders the total area as two bases plus six lateral faces, P = 2P₁ + 6P₂. For example, P₁ =
     * 6√3 and P₂ = 10 give P = 12√3 + 60.
     */
    public RenderedExpression areaFormula(Numeric baseAreaValue, Numeric faceAreaValue) {
        ExpressionBuilder builder = new ExpressionBuilder(terms);
        builder.load(termAt(CubeQuantity.Area.ordinal()));
        builder.addToken(" = ");
        builder.addToken("2");
        builder.addTokenGroupedWithPolicy("*", CubeQuantity.BaseArea.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addToken("+");
        builder.addToken("6");
        builder.addTokenGroupedWithPolicy("*", CubeQuantity.FaceArea.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);

        // The keys are the BaseArea and FaceArea ordinals, matching the two terms placed in the
        // expression.
        HashMap<Integer, Numeric> values = null;
        if (baseAreaValue != null || faceAreaValue != null) {
            values = new HashMap<>();
            if (baseAreaValue != null) {
                values.put(CubeQuantity.BaseArea.ordinal(), baseAreaValue);
            }
            if (faceAreaValue != null) {
                values.put(CubeQuantity.FaceArea.ordinal(), faceAreaValue);
            }
        }

        return builder.buildWith(values);
    }

    public RenderedExpression areaFromSideAndHeight() {
        return areaFromSideAndHeight(null, null);
    }

    /**
     * Renders P = 3a²√3 + 6aH. The two hexagonal bases contribute 2·(3√3a²/2) and the six lateral
     * faces contribute 6·a·H. With a = 2 and H = 5 this is 12√3 + 60.
     */
    public RenderedExpression areaFromSideAndHeight(Numeric sideLengthValue, Numeric heightValue) {
        ExpressionBuilder builder = new ExpressionBuilder(terms);
        builder.load(termAt(CubeQuantity.Area.ordinal()));
        builder.addToken(" = ");
        builder.addToken("3");
        // This side term is followed by a power and uses IfNotNaturalOrPI, whereas the later a in
        // 6·a·H uses IfNotSimpleOrRoot.
        builder.addTokenGroupedWithPolicy("*", CubeQuantity.SideLength.ordinal(), TokenGroup.BracketPolicy.IfNotNaturalOrPI);
        builder.addToken(TokenTags.powStart);
        builder.addToken("2");
        builder.addToken(TokenTags.powEnd);
        builder.addToken("*");
        builder.addToken(TokenTags.sqrtStart);
        builder.addToken("3");
        builder.addToken(TokenTags.sqrtEnd);
        builder.addToken("+");
        builder.addToken("6");
        builder.addTokenGroupedWithPolicy("*", CubeQuantity.SideLength.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addTokenGroupedWithPolicy("*", CubeQuantity.Height.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);

        HashMap<Integer, Numeric> values = null;
        if (sideLengthValue != null || heightValue != null) {
            values = new HashMap<>();
            // A single SideLength entry carries the same key as both a terms in the expression.
            if (sideLengthValue != null) {
                values.put(CubeQuantity.SideLength.ordinal(), sideLengthValue);
            }
            if (heightValue != null) {
                values.put(CubeQuantity.Height.ordinal(), heightValue);
            }
        }

        return builder.buildWith(values);
    }

    public RenderedExpression faceAreaFormula() {
        return faceAreaFormula(null, null);
    }

    /**
     * Renders P₂ = (P − 2P₁)/6, the area relation solved for one lateral face. With P = 12√3 + 60
     * and P₁ = 6√3, the numerator is 60 and P₂ = 10.
     */
    public RenderedExpression faceAreaFormula(Numeric areaValue, Numeric baseAreaValue) {
        ExpressionBuilder builder = new ExpressionBuilder(terms);
        builder.load(termAt(CubeQuantity.FaceArea.ordinal()));
        builder.addToken(" = ");
        builder.addToken(TokenTags.fractionStart);
        builder.addTokenGroupedWithPolicy(TokenTags.counterStart, CubeQuantity.Area.ordinal(), TokenGroup.BracketPolicy.NotDisplay);
        builder.addToken("-");
        builder.addToken("2");
        builder.addTokenGroupedWithPolicy("*", CubeQuantity.BaseArea.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addToken(TokenTags.counterEnd);
        builder.addToken(TokenTags.denominatorStart);
        builder.addToken("6");
        builder.addToken(TokenTags.denominatorEnd);
        builder.addToken(TokenTags.fractionEnd);

        HashMap<Integer, Numeric> values = null;
        if (areaValue != null || baseAreaValue != null) {
            values = new HashMap<>();
            if (areaValue != null) {
                values.put(CubeQuantity.Area.ordinal(), areaValue);
            }
            if (baseAreaValue != null) {
                values.put(CubeQuantity.BaseArea.ordinal(), baseAreaValue);
            }
        }

        return builder.buildWith(values);
    }

    public RenderedExpression heightFormula() {
        return heightFormula(null, null);
    }

    /**
     * Renders H = P/(6a) − a√3/2, obtained by taking P = 3√3a² + 6aH and dividing by 6a. Check
     * with a = 2 and P = 12√3 + 60: (12√3 + 60)/12 − √3 = 5.
     */
    public RenderedExpression heightFormula(Numeric areaValue, Numeric sideLengthValue) {
        ExpressionBuilder builder = new ExpressionBuilder(terms);
        builder.load(termAt(CubeQuantity.Height.ordinal()));
        builder.addToken(" = ");
        builder.addToken(TokenTags.fractionStart);
        builder.addTokenGroupedWithPolicy(TokenTags.counterStart, CubeQuantity.Area.ordinal(), TokenGroup.BracketPolicy.NotDisplay);
        builder.addToken(TokenTags.counterEnd);
        builder.addToken(TokenTags.denominatorStart);
        builder.addToken("6");
        builder.addTokenGroupedWithPolicy("*", CubeQuantity.SideLength.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addToken(TokenTags.denominatorEnd);
        builder.addToken(TokenTags.fractionEnd);
        // The two fractions are siblings: the first is closed before the minus sign, and the
        // second repeats the same tag nesting.
        builder.addToken("-");
        builder.addToken(TokenTags.fractionStart);
        // The second numerator starts with a itself, so the term is grouped directly with
        // counterStart instead of following a "*".
        builder.addTokenGroupedWithPolicy(TokenTags.counterStart, CubeQuantity.SideLength.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addToken("*");
        builder.addToken(TokenTags.sqrtStart);
        builder.addToken("3");
        builder.addToken(TokenTags.sqrtEnd);
        builder.addToken(TokenTags.counterEnd);
        builder.addToken(TokenTags.denominatorStart);
        builder.addToken("2");
        builder.addToken(TokenTags.denominatorEnd);
        builder.addToken(TokenTags.fractionEnd);

        HashMap<Integer, Numeric> values = null;
        if (areaValue != null || sideLengthValue != null) {
            values = new HashMap<>();
            if (areaValue != null) {
                values.put(CubeQuantity.Area.ordinal(), areaValue);
            }
            if (sideLengthValue != null) {
                values.put(CubeQuantity.SideLength.ordinal(), sideLengthValue);
            }
        }

        return builder.buildWith(values);
    }

    public RenderedExpression heightFromVolume() {
        return heightFromVolume(null, null);
    }

    /**
     * Renders H = 2V√3/(9a²). It comes from V = (3√3a²/2)·H, with 2/(3√3) rewritten as 2√3/9. With
     * V = 30√3 and a = 2: 2·30·3/36 = 5.
     */
    public RenderedExpression heightFromVolume(Numeric volumeValue, Numeric sideLengthValue) {
        ExpressionBuilder builder = new ExpressionBuilder(terms);
        builder.load(termAt(CubeQuantity.Height.ordinal()));
        builder.addToken(" = ");
        builder.addToken(TokenTags.fractionStart);
        builder.addToken(TokenTags.counterStart);
        builder.addToken("2");
        builder.addTokenGroupedWithPolicy("*", CubeQuantity.Volume.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addToken("*");
        builder.addToken(TokenTags.sqrtStart);
        builder.addToken("3");
        builder.addToken(TokenTags.sqrtEnd);
        builder.addToken(TokenTags.counterEnd);
        builder.addToken(TokenTags.denominatorStart);
        builder.addToken("9");
        // a is squared here, so it takes the IfNotNaturalOrPI policy like the other powered side
        // terms.
        builder.addTokenGroupedWithPolicy("*", CubeQuantity.SideLength.ordinal(), TokenGroup.BracketPolicy.IfNotNaturalOrPI);
        builder.addToken(TokenTags.powStart);
        builder.addToken("2");
        builder.addToken(TokenTags.powEnd);
        builder.addToken(TokenTags.denominatorEnd);
        builder.addToken(TokenTags.fractionEnd);

        HashMap<Integer, Numeric> values = null;
        if (volumeValue != null || sideLengthValue != null) {
            values = new HashMap<>();
            if (volumeValue != null) {
                values.put(CubeQuantity.Volume.ordinal(), volumeValue);
            }
            if (sideLengthValue != null) {
                values.put(CubeQuantity.SideLength.ordinal(), sideLengthValue);
            }
        }

        return builder.buildWith(values);
    }

    public RenderedExpression sideFromVolume() {
        return sideFromVolume(null, null);
    }

    /**
     * Renders a = √(2V√3/(9H)), the same volume relation solved for a, and the outer root tags
     * enclose the whole fraction. With V = 30√3 and H = 5: √(180/45) = 2.
     */
    public RenderedExpression sideFromVolume(Numeric volumeValue, Numeric heightValue) {
        ExpressionBuilder builder = new ExpressionBuilder(terms);
        builder.load(termAt(CubeQuantity.SideLength.ordinal()));
        builder.addToken(" = ");
        builder.addToken(TokenTags.sqrtStart);
        builder.addToken(TokenTags.fractionStart);
        builder.addToken(TokenTags.counterStart);
        builder.addToken("2");
        builder.addTokenGroupedWithPolicy("*", CubeQuantity.Volume.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addToken("*");
        // This inner root sits inside the outer one; its start and end tags close before the
        // numerator ends.
        builder.addToken(TokenTags.sqrtStart);
        builder.addToken("3");
        builder.addToken(TokenTags.sqrtEnd);
        builder.addToken(TokenTags.counterEnd);
        builder.addToken(TokenTags.denominatorStart);
        builder.addToken("9");
        builder.addTokenGroupedWithPolicy("*", CubeQuantity.Height.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addToken(TokenTags.denominatorEnd);
        builder.addToken(TokenTags.fractionEnd);
        builder.addToken(TokenTags.sqrtEnd);

        HashMap<Integer, Numeric> values = null;
        if (volumeValue != null || heightValue != null) {
            values = new HashMap<>();
            if (volumeValue != null) {
                values.put(CubeQuantity.Volume.ordinal(), volumeValue);
            }
            if (heightValue != null) {
                values.put(CubeQuantity.Height.ordinal(), heightValue);
            }
        }

        return builder.buildWith(values);
    }

    /**
     * Builds the same quotient for the chosen target with no values substituted.
     */
    public RenderedExpression formulaFor(int variableIndex) {
        return formulaFor(variableIndex, null, null);
    }

    /**
     * Renders target = V / other, where other is Height when the target is BaseArea and BaseArea
     * for any other index, so it yields P₁ = V/H or H = V/P₁. Example: V = 30√3, target Height and
     * second value 6√3 give H = 5.
     */
    public RenderedExpression formulaFor(int variableIndex, Numeric volumeValue, Numeric baseAreaValue) {
        int anotherVariableIndex = CubeQuantity.BaseArea.ordinal() == variableIndex ? CubeQuantity.Height.ordinal() : CubeQuantity.BaseArea.ordinal();
        ExpressionBuilder builder = new ExpressionBuilder(terms);
        builder.load(termAt(variableIndex));
        builder.addToken(" = ");
        builder.addToken(TokenTags.fractionStart);
        builder.addTokenGroupedWithPolicy(TokenTags.counterStart, CubeQuantity.Volume.ordinal(), TokenGroup.BracketPolicy.NotDisplay);
        builder.addToken(TokenTags.counterEnd);
        // The denominator term is the computed other index, grouped with denominatorStart so it
        // stands alone just as V does in the numerator.
        builder.addTokenGroupedWithPolicy(TokenTags.denominatorStart, anotherVariableIndex, TokenGroup.BracketPolicy.NotDisplay);
        builder.addToken(TokenTags.denominatorEnd);
        builder.addToken(TokenTags.fractionEnd);

        HashMap<Integer, Numeric> values = null;
        if (volumeValue != null || baseAreaValue != null) {
            values = new HashMap<>();
            if (volumeValue != null) {
                values.put(CubeQuantity.Volume.ordinal(), volumeValue);
            }
            if (baseAreaValue != null) {
                // The second value is keyed by anotherVariableIndex, not always by BaseArea, so it
                // lands on the term actually shown in the denominator; for target BaseArea it
                // fills H.
                values.put(anotherVariableIndex, baseAreaValue);
            }
        }

        return builder.buildWith(values);
    }

    public RenderedExpression volumeFormula() {
        return volumeFormula(null, null);
    }

    /**
     * Renders V = P₁·H. The " = " token itself opens the group holding P₁, so no separate equals
     * token is added.
     */
    public RenderedExpression volumeFormula(Numeric baseAreaValue, Numeric heightValue) {
        ExpressionBuilder builder = new ExpressionBuilder(terms);
        builder.load(termAt(CubeQuantity.Volume.ordinal()));
        builder.addTokenGroupedWithPolicy(" = ", CubeQuantity.BaseArea.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addTokenGroupedWithPolicy("*", CubeQuantity.Height.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);

        HashMap<Integer, Numeric> values = null;
        if (baseAreaValue != null || heightValue != null) {
            values = new HashMap<>();
            if (baseAreaValue != null) {
                values.put(CubeQuantity.BaseArea.ordinal(), baseAreaValue);
            }
            if (heightValue != null) {
                values.put(CubeQuantity.Height.ordinal(), heightValue);
            }
        }

        return builder.buildWith(values);
    }

    public RenderedExpression volumeFromSide() {
        return volumeFromSide(null, null);
    }

    /**
     * Renders V = (3a²√3/2)·H, the hexagonal base area times the height. With a = 2 and H = 5:
     * 3·4·√3/2·5 = 30√3.
     */
    public RenderedExpression volumeFromSide(Numeric sideLengthValue, Numeric heightValue) {
        ExpressionBuilder builder = new ExpressionBuilder(terms);
        builder.load(termAt(CubeQuantity.Volume.ordinal()));
        builder.addToken(" = ");
        builder.addToken(TokenTags.fractionStart);
        builder.addToken(TokenTags.counterStart);
        builder.addToken("3");
        builder.addTokenGroupedWithPolicy("*", CubeQuantity.SideLength.ordinal(), TokenGroup.BracketPolicy.IfNotNaturalOrPI);
        builder.addToken(TokenTags.powStart);
        builder.addToken("2");
        builder.addToken(TokenTags.powEnd);
        builder.addToken("*");
        builder.addToken(TokenTags.sqrtStart);
        builder.addToken("3");
        builder.addToken(TokenTags.sqrtEnd);
        builder.addToken(TokenTags.counterEnd);
        builder.addToken(TokenTags.denominatorStart);
        builder.addToken("2");
        builder.addToken(TokenTags.denominatorEnd);
        builder.addToken(TokenTags.fractionEnd);
        // H is appended after fractionEnd, so it multiplies the whole fraction instead of joining
        // its denominator.
        builder.addTokenGroupedWithPolicy("*", CubeQuantity.Height.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);

        // The map stays null when no value is given, and otherwise holds only the supplied side
        // length and height.
        HashMap<Integer, Numeric> values = null;
        if (sideLengthValue != null || heightValue != null) {
            values = new HashMap<>();
            if (sideLengthValue != null) {
                values.put(CubeQuantity.SideLength.ordinal(), sideLengthValue);
            }
            if (heightValue != null) {
                values.put(CubeQuantity.Height.ordinal(), heightValue);
            }
        }

        return builder.buildWith(values);
    }
}

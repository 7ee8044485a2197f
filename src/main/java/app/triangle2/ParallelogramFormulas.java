/*
 * Builds display expressions for the formulas of a figure whose side, height, area, perimeter, two
 * diagonals and two angles are keyed by RhombusQuantity ordinals. The static createDefinitions and
 * createLabels supply the TermTable and label map that the constructor stores, and the builders
 * here are assembled against that table. Formulas come in pairs: the no-argument method forwards
 * nulls to its With variant, and most With variants build their ExpressionBuilder on first use,
 * keep it in a field, and render it with a map of whichever values were given. The angle formula
 * is rebuilt on every call, and the substituted formulas are delegated to a SquareFormulas set
 * that substitutions() creates lazily.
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
 * formulas calculating quadrilateral
 */
@SuppressLint("UseSparseArrays")
public class ParallelogramFormulas extends ExpressionFormatter {

    /**
     * Created only by substitutions() on its first call and returned unchanged afterwards; it
     * stays null until then.
     */
    SquareFormulas substitutionSet;
    /**
     * These builders start null and are each filled by the first call of their With method, which
     * appends the token sequence once; later calls reuse that builder and vary only the values
     * passed to buildWith.
     */
    ExpressionBuilder areaBySideHeightFormula;
    ExpressionBuilder areaByDiagonalsFormula;
    ExpressionBuilder diagonal1Formula;
    ExpressionBuilder diagonal2Formula;
    ExpressionBuilder sideByAreaHeightFormula;
    ExpressionBuilder heightByAreaSideFormula;
    /**
     * Unlike the builders around it, this one is overwritten with a fresh builder on every
     * angleFormulaWith call, because its left side depends on the angle key given.
     */
    ExpressionBuilder angleFormulaCache;
    ExpressionBuilder sideByAreaAlphaFormula;
    ExpressionBuilder areaBySideAlphaFormula;

    /**
     * Assigns the inherited terms and labels fields; the formula methods read terms when they
     * build their expressions, so the table passed here decides the term entries the formulas use.
     */
    public ParallelogramFormulas(TermTable terms, LinkedHashMap<Integer, String> labels) {

        this.terms = terms;
        this.labels = labels;
    }

    /**
     * Forwards the term key and value unchanged to the inherited formatTermWithArg and returns its
     * string array.
     */
    public String[] setTermIndexesOnly(int term, Numeric value) { return formatTermWithArg(term, value); }

    /**
     * Keys are RhombusQuantity ordinals and each value is the Translator result for a
     * source-language label; the LinkedHashMap keeps insertion order, so iteration runs side,
     * height, area, perimeter, the two diagonals, then the two angles.
     */
    public static LinkedHashMap<Integer, String> createLabels() {
        var labels = new LinkedHashMap<Integer, String>();
        labels.put(RhombusQuantity.Side.ordinal(), Translator.translate("Bok"));
        labels.put(RhombusQuantity.Height.ordinal(), Translator.translate("Wysokość"));
        labels.put(RhombusQuantity.Area.ordinal(), Translator.translate("Pole"));
        labels.put(RhombusQuantity.Perimeter.ordinal(), Translator.translate("Obwód"));
        labels.put(RhombusQuantity.Diagonal1.ordinal(), Translator.translate("Dłuższa przekątna"));
        labels.put(RhombusQuantity.Diagonal2.ordinal(), Translator.translate("Krótsza przekątna"));
        labels.put(RhombusQuantity.Alpha.ordinal(), Translator.translate("Kąt I"));
        labels.put(RhombusQuantity.Beta.ordinal(), Translator.translate("Kąt II"));
        return labels;
    }

    /**
     * initiates term table with default entries
     */
    public static TermTable createDefinitions() {

        // Registers all eight RhombusQuantity ordinals, each with a one-element symbol array
        // passed through Translator, a colour from ShapeFactory and a GeometryKind; the two
        // diagonals share the default colour and the two angles share violet.
        var terms = new TermTable();
        terms.setTermKind(RhombusQuantity.Side.ordinal(), new String[] { Translator.translate("a") }, ShapeFactory.getOrange(), GeometryKind.Side);
        terms.setTermKind(RhombusQuantity.Height.ordinal(), new String[] { Translator.translate("h") }, ShapeFactory.getLightBlue(), GeometryKind.Side);
        terms.setTermKind(RhombusQuantity.Area.ordinal(), new String[] { Translator.translate("P") }, ShapeFactory.getRed2(), GeometryKind.Area);
        terms.setTermKind(RhombusQuantity.Perimeter.ordinal(), new String[] { Translator.translate("Obw") }, ShapeFactory.getRedColor(), GeometryKind.Area);
        terms.setTermKind(RhombusQuantity.Diagonal1.ordinal(), new String[] { Translator.translate("d₁") }, ShapeFactory.getDefaultColor(), GeometryKind.Side);
        terms.setTermKind(RhombusQuantity.Diagonal2.ordinal(), new String[] { Translator.translate("d₂") }, ShapeFactory.getDefaultColor(), GeometryKind.Side);
        terms.setTermKind(RhombusQuantity.Alpha.ordinal(), new String[] { Translator.translate("α") }, ShapeFactory.getViolet(), GeometryKind.Angle);
        terms.setTermKind(RhombusQuantity.Beta.ordinal(), new String[] { Translator.translate("β") }, ShapeFactory.getViolet(), GeometryKind.Angle);

        return terms;
    }

    /**
     * angle alpha+beta = 180⁰ (or other way around)
     */
    public RenderedExpression angleFormula(int angleKey) {
        // Passing null leaves the right-hand angle without a supplied value.
        return angleFormulaWith(angleKey, null);
    }

    /**
     * angle alpha+beta = 180⁰ (or other way around)
     */
    public RenderedExpression angleFormulaWith(int angleKey, Numeric angle) {

        int alpha = RhombusQuantity.Alpha.ordinal();
        // Only Alpha maps to Beta; every other key, Beta included, pairs with Alpha. For angleKey
        // equal to Beta's ordinal, angleKey2 is Alpha's ordinal and the expression reads β = 180 -
        // α.
        int angleKey2 = angleKey == alpha ? RhombusQuantity.Beta.ordinal() : alpha;

        // A new builder is made on each call instead of reusing the field, since the term on the
        // left changes with angleKey.
        angleFormulaCache = new ExpressionBuilder(terms);
        angleFormulaCache.load(termAt(angleKey));
        angleFormulaCache.addToken(" = ");
        angleFormulaCache.addTokenGroupedWithPolicy("180 - ", angleKey2, TokenGroup.BracketPolicy.NotDisplay);

        // The supplied angle is keyed to angleKey2, the angle on the right side, not to angleKey;
        // with no angle the map stays null and buildWith gets no values.
        HashMap<Integer, Numeric> defaults = null;

        if (angle != null) {
            defaults = new HashMap<>();
            defaults.put(angleKey2, angle);
        }

        return angleFormulaCache.buildWith(defaults);
    }

    /**
     * area P = d₁ * d₂ / 2
     */
    public RenderedExpression areaByDiagonals() {
        return areaByDiagonalsWith(null, null);
    }

    /**
     * area P = d₁ * d₂ / 2
     */
    public RenderedExpression areaByDiagonalsWith(Numeric d1, Numeric d2) {

        // Built once: P on the left, then a fraction whose numerator carries d₁ * d₂ and whose
        // denominator is the literal 2.
        if (areaByDiagonalsFormula == null) {
            areaByDiagonalsFormula = new ExpressionBuilder(terms);
            areaByDiagonalsFormula.load(termAt(RhombusQuantity.Area.ordinal()));
            areaByDiagonalsFormula.addToken(" = ");
            areaByDiagonalsFormula.addToken(TokenTags.fractionStart);
            // The numerator's opening tag is grouped with d₁ and the * token with d₂, and both
            // follow the IfNotSimpleOrRoot bracket policy.
            areaByDiagonalsFormula.addTokenGroupedWithPolicy(TokenTags.counterStart, RhombusQuantity.Diagonal1.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
            areaByDiagonalsFormula.addTokenGroupedWithPolicy("*", RhombusQuantity.Diagonal2.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
            areaByDiagonalsFormula.addToken(TokenTags.counterEnd);
            areaByDiagonalsFormula.addToken(TokenTags.denominatorStart);
            areaByDiagonalsFormula.addToken("2");
            areaByDiagonalsFormula.addToken(TokenTags.denominatorEnd);
            areaByDiagonalsFormula.addToken(TokenTags.fractionEnd);
        }

        HashMap<Integer, Numeric> defaults = null;

        // Only non-null arguments enter the map; for d1 = 6 and d2 null the map is {Diagonal1: 6},
        // and with both null the map stays null.
        if (d1 != null || d2 != null) {
            defaults = new HashMap<>();
            if (d1 != null)
                defaults.put(RhombusQuantity.Diagonal1.ordinal(), d1);
            if (d2 != null)
                defaults.put(RhombusQuantity.Diagonal2.ordinal(), d2);
        }

        return areaByDiagonalsFormula.buildWith(defaults);
    }

    /**
     * area P = a² * sin α
     */
    public RenderedExpression areaBySideAlpha() {
        return areaBySideAlphaWith(null, null);
    }

    /**
     * area P = a² * sin α
     */
    public RenderedExpression areaBySideAlphaWith(Numeric a, Numeric alpha) {

        if (areaBySideAlphaFormula == null) {
            areaBySideAlphaFormula = new ExpressionBuilder(terms);
            areaBySideAlphaFormula.load(termAt(RhombusQuantity.Area.ordinal()));
            // The side term is grouped with the = token and immediately followed by an exponent of
            // 2, so the side appears squared; IfNotNaturalOrPI governs its brackets.
            areaBySideAlphaFormula.addTokenGroupedWithPolicy(" = ", RhombusQuantity.Side.ordinal(), TokenGroup.BracketPolicy.IfNotNaturalOrPI);
            areaBySideAlphaFormula.addToken(TokenTags.powerStart);
            areaBySideAlphaFormula.addToken("2");
            areaBySideAlphaFormula.addToken(TokenTags.powerEnd);
            areaBySideAlphaFormula.addToken("*");
            // The sine name token carries the Alpha term, ending the product with sin α.
            areaBySideAlphaFormula.addTokenGrouped(TokenTags.sinName, RhombusQuantity.Alpha.ordinal());
        }

        HashMap<Integer, Numeric> defaults = null;

        // A map is created only when at least one of a and alpha is given, and it holds just
        // those, keyed by Side and Alpha.
        if (a != null || alpha != null) {
            defaults = new HashMap<>();
            if (a != null)
                defaults.put(RhombusQuantity.Side.ordinal(), a);
            if (alpha != null)
                defaults.put(RhombusQuantity.Alpha.ordinal(), alpha);
        }

        return areaBySideAlphaFormula.buildWith(defaults);
    }

    /**
     * area P = a * h
     */
    public RenderedExpression areaBySideHeight() {
        return areaBySideHeightWith(null, null);
    }

    /**
     * area P = a * h
     */
    public RenderedExpression areaBySideHeightWith(Numeric a, Numeric h) {

        if (areaBySideHeightFormula == null) {
            areaBySideHeightFormula = new ExpressionBuilder(terms);
            areaBySideHeightFormula.load(termAt(RhombusQuantity.Area.ordinal()));
            // The side is attached to the = token and the height to *, each under
            // IfNotSimpleOrRoot, giving P = a * h.
            areaBySideHeightFormula.addTokenGroupedWithPolicy(" = ", RhombusQuantity.Side.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
            areaBySideHeightFormula.addTokenGroupedWithPolicy("*", RhombusQuantity.Height.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        }

        HashMap<Integer, Numeric> defaults = null;

        // For a = 5 and h = 4 the map is {Side: 5, Height: 4}, matching P = 5 * 4 = 20.
        if (a != null || h != null) {
            defaults = new HashMap<>();
            if (a != null)
                defaults.put(RhombusQuantity.Side.ordinal(), a);
            if (h != null)
                defaults.put(RhombusQuantity.Height.ordinal(), h);
        }

        return areaBySideHeightFormula.buildWith(defaults);
    }

    /**
     * diagonal 1 = 2 * P / d₂
     */
    public RenderedExpression diagonal1FormulaOnly() {
        return diagonal1FormulaWith(null, null);
    }

    /**
     * diagonal 1 = 2 * P / d₂
     */
    public RenderedExpression diagonal1FormulaWith(Numeric area, Numeric d2) {

        // Built once as d₁ equal to a fraction with numerator 2 * P and denominator d₂; the area
        // term rides on the * token, so the literal 2 stays outside its grouping.
        if (diagonal1Formula == null) {
            diagonal1Formula = new ExpressionBuilder(terms);
            diagonal1Formula.load(termAt(RhombusQuantity.Diagonal1.ordinal()));
            diagonal1Formula.addToken(" = ");
            diagonal1Formula.addToken(TokenTags.fractionStart);
            diagonal1Formula.addToken(TokenTags.counterStart);
            diagonal1Formula.addToken("2");
            diagonal1Formula.addTokenGroupedWithPolicy("*", RhombusQuantity.Area.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
            diagonal1Formula.addToken(TokenTags.counterEnd);

            // d₂ is attached to the denominator's opening tag with the NotDisplay policy.
            diagonal1Formula.addTokenGroupedWithPolicy(TokenTags.denominatorStart, RhombusQuantity.Diagonal2.ordinal(), TokenGroup.BracketPolicy.NotDisplay);
            diagonal1Formula.addToken(TokenTags.denominatorEnd);
            diagonal1Formula.addToken(TokenTags.fractionEnd);
        }

        HashMap<Integer, Numeric> defaults = null;

        // The area and d₂ arguments map to the Area and Diagonal2 keys; area = 24 with d2 = 6
        // gives {Area: 24, Diagonal2: 6}, matching d₁ = 2 * 24 / 6 = 8.
        if (area != null || d2 != null) {
            defaults = new HashMap<>();
            if (area != null)
                defaults.put(RhombusQuantity.Area.ordinal(), area);
            if (d2 != null)
                defaults.put(RhombusQuantity.Diagonal2.ordinal(), d2);
        }

        return diagonal1Formula.buildWith(defaults);
    }

    /**
     * diagonal 2 = 2 * P / d₁
     */
    public RenderedExpression diagonal2FormulaOnly() {
        return diagonal2FormulaWith(null, null);
    }

    /**
     * diagonal 2 = 2 * P / d₁
     */
    public RenderedExpression diagonal2FormulaWith(Numeric area, Numeric d1) {

        // Mirror of diagonal1FormulaWith with the diagonals swapped: d₂ on the left and d₁ in the
        // denominator.
        if (diagonal2Formula == null) {
            diagonal2Formula = new ExpressionBuilder(terms);
            diagonal2Formula.load(termAt(RhombusQuantity.Diagonal2.ordinal()));
            diagonal2Formula.addToken(" = ");
            diagonal2Formula.addToken(TokenTags.fractionStart);
            diagonal2Formula.addToken(TokenTags.counterStart);
            diagonal2Formula.addToken("2");
            diagonal2Formula.addTokenGroupedWithPolicy("*", RhombusQuantity.Area.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
            diagonal2Formula.addToken(TokenTags.counterEnd);

            diagonal2Formula.addTokenGroupedWithPolicy(TokenTags.denominatorStart, RhombusQuantity.Diagonal1.ordinal(), TokenGroup.BracketPolicy.NotDisplay);
            diagonal2Formula.addToken(TokenTags.denominatorEnd);
            diagonal2Formula.addToken(TokenTags.fractionEnd);
        }

        HashMap<Integer, Numeric> defaults = null;

        // For area = 24 and d1 = 8 the map is {Area: 24, Diagonal1: 8}, matching d₂ = 2 * 24 / 8 =
        // 6.
        if (area != null || d1 != null) {
            defaults = new HashMap<>();
            if (area != null)
                defaults.put(RhombusQuantity.Area.ordinal(), area);
            if (d1 != null)
                defaults.put(RhombusQuantity.Diagonal1.ordinal(), d1);
        }

        return diagonal2Formula.buildWith(defaults);
    }

    /**
     * height h = P / a
     */
    public RenderedExpression heightByAreaSide() {
        return heightByAreaSideWith(null, null);
    }

    /**
     * height h = P / a
     */
    public RenderedExpression heightByAreaSideWith(Numeric area, Numeric a) {

        // Built once as h equal to P over a, with both terms attached to the fraction's opening
        // tags under NotDisplay.
        if (heightByAreaSideFormula == null) {
            heightByAreaSideFormula = new ExpressionBuilder(terms);
            heightByAreaSideFormula.load(termAt(RhombusQuantity.Height.ordinal()));
            heightByAreaSideFormula.addToken(" = ");
            heightByAreaSideFormula.addToken(TokenTags.fractionStart);
            heightByAreaSideFormula.addTokenGroupedWithPolicy(TokenTags.counterStart, RhombusQuantity.Area.ordinal(), TokenGroup.BracketPolicy.NotDisplay);
            heightByAreaSideFormula.addToken(TokenTags.counterEnd);
            heightByAreaSideFormula.addTokenGroupedWithPolicy(TokenTags.denominatorStart, RhombusQuantity.Side.ordinal(), TokenGroup.BracketPolicy.NotDisplay);
            heightByAreaSideFormula.addToken(TokenTags.denominatorEnd);
            heightByAreaSideFormula.addToken(TokenTags.fractionEnd);
        }

        HashMap<Integer, Numeric> defaults = null;

        // For area = 20 with a = 5 the map is {Area: 20, Side: 5}, matching h = 20 / 5 = 4.
        if (area != null || a != null) {
            defaults = new HashMap<>();
            if (area != null)
                defaults.put(RhombusQuantity.Area.ordinal(), area);
            if (a != null)
                defaults.put(RhombusQuantity.Side.ordinal(), a);
        }

        return heightByAreaSideFormula.buildWith(defaults);
    }

    /**
     * formula taken from the substitution set
     */
    public RenderedExpression substitutedFormula() {
        return substitutedFormulaWith(null);
    }

    /**
     * formula taken from the substitution set
     */
    public RenderedExpression substitutedFormulaWith(Numeric a) {
        // Delegates to perimeterFromSide on the lazily built SquareFormulas, whose area, side and
        // perimeter entries were copied from this table.
        return substitutions().perimeterFromSide(a);
    }

    /**
     * side a = sqrt (P / sin α)
     */
    public RenderedExpression sideByAreaAlpha() {
        return sideByAreaAlphaWith(null, null);
    }

    /**
     * side a = sqrt (P / sin α)
     */
    public RenderedExpression sideByAreaAlphaWith(Numeric area, Numeric alpha) {

        // Built once as a equal to the square root of P over sin α; the sqrt tags enclose the
        // whole fraction, so the root covers numerator and denominator alike.
        if (sideByAreaAlphaFormula == null) {
            sideByAreaAlphaFormula = new ExpressionBuilder(terms);
            sideByAreaAlphaFormula.load(termAt(RhombusQuantity.Side.ordinal()));
            sideByAreaAlphaFormula.addToken(" = ");
            sideByAreaAlphaFormula.addToken(TokenTags.sqrtStart);
            sideByAreaAlphaFormula.addToken(TokenTags.fractionStart);
            sideByAreaAlphaFormula.addTokenGroupedWithPolicy(TokenTags.counterStart, RhombusQuantity.Area.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
            sideByAreaAlphaFormula.addToken(TokenTags.counterEnd);
            sideByAreaAlphaFormula.addToken(TokenTags.denominatorStart);
            // The sine token in the denominator carries the Alpha term.
            sideByAreaAlphaFormula.addTokenGrouped(TokenTags.sinName, RhombusQuantity.Alpha.ordinal());
            sideByAreaAlphaFormula.addToken(TokenTags.denominatorEnd);
            sideByAreaAlphaFormula.addToken(TokenTags.fractionEnd);
            sideByAreaAlphaFormula.addToken(TokenTags.sqrtEnd);
        }

        HashMap<Integer, Numeric> defaults = null;

        // Only the given values are keyed, by Area and Alpha; with both null the map stays null.
        if (area != null || alpha != null) {
            defaults = new HashMap<>();
            if (area != null)
                defaults.put(RhombusQuantity.Area.ordinal(), area);
            if (alpha != null)
                defaults.put(RhombusQuantity.Alpha.ordinal(), alpha);
        }

        return sideByAreaAlphaFormula.buildWith(defaults);
    }

    /**
     * side a = P / h
     */
    public RenderedExpression sideByAreaHeight() {
        return sideByAreaHeightWith(null, null);
    }

    /**
     * side a = P / h
     */
    public RenderedExpression sideByAreaHeightWith(Numeric area, Numeric h) {

        // Built once as a equal to P over h, with both terms on the fraction's opening tags under
        // NotDisplay.
        if (sideByAreaHeightFormula == null) {
            sideByAreaHeightFormula = new ExpressionBuilder(terms);
            sideByAreaHeightFormula.load(termAt(RhombusQuantity.Side.ordinal()));
            sideByAreaHeightFormula.addToken(" = ");
            sideByAreaHeightFormula.addToken(TokenTags.fractionStart);
            sideByAreaHeightFormula.addTokenGroupedWithPolicy(TokenTags.counterStart, RhombusQuantity.Area.ordinal(), TokenGroup.BracketPolicy.NotDisplay);
            sideByAreaHeightFormula.addToken(TokenTags.counterEnd);
            sideByAreaHeightFormula.addTokenGroupedWithPolicy(TokenTags.denominatorStart, RhombusQuantity.Height.ordinal(), TokenGroup.BracketPolicy.NotDisplay);
            sideByAreaHeightFormula.addToken(TokenTags.denominatorEnd);
            sideByAreaHeightFormula.addToken(TokenTags.fractionEnd);
        }

        HashMap<Integer, Numeric> defaults = null;

        // For area = 20 and h = 4 the map is {Area: 20, Height: 4}, matching a = 20 / 4 = 5.
        if (area != null || h != null) {
            defaults = new HashMap<>();
            if (area != null)
                defaults.put(RhombusQuantity.Area.ordinal(), area);
            if (h != null)
                defaults.put(RhombusQuantity.Height.ordinal(), h);
        }

        return sideByAreaHeightFormula.buildWith(defaults);
    }

    /**
     * side formula taken from the substitution set
     */
    public RenderedExpression sideByAreaAlphaSubstituted() {
        // Forwards null to the With variant, so no area value is handed on.
        return sideByAreaAlphaSubstitutedWith(null);
    }

    /**
     * side formula taken from the substitution set
     */
    public RenderedExpression sideByAreaAlphaSubstitutedWith(Numeric area) {
        // Hands the area argument, as given, to sideFromPerimeter of the shared SquareFormulas
        // instance.
        return substitutions().sideFromPerimeter(area);
    }

    /**
     * substitution display set
     */
    public SquareFormulas substitutions() {

        // Created on the first call of any substitution method and then reused, so every later
        // call returns the same SquareFormulas.
        if (substitutionSet == null) {

            var definitions = SquareFormulas.createFormulas();
            // The fresh definitions from SquareFormulas.createFormulas take over this table's
            // entries for area, side and perimeter, re-keyed from RhombusQuantity to
            // RegularPolygonQuantity ordinals; the copy runs once, when the set is first built.
            definitions.copyTerm(RegularPolygonQuantity.Area.ordinal(), termAt(RhombusQuantity.Area.ordinal()));
            definitions.copyTerm(RegularPolygonQuantity.Side.ordinal(), termAt(RhombusQuantity.Side.ordinal()));
            definitions.copyTerm(RegularPolygonQuantity.Perimeter.ordinal(), termAt(RhombusQuantity.Perimeter.ordinal()));

            substitutionSet = new SquareFormulas(definitions);
        }

        return substitutionSet;
    }
}

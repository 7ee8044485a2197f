/*
 * Builds display formulas for a regular twelve-sided polygon, each giving one property in terms of
 * another. getLabels and createFormulas build a label map and a TermTable, both keyed by
 * PolygonProperty2 ordinals, and the constructor takes such a pair. Each xFromYWith method loads
 * the result term, appends literal and structural tokens to an ExpressionBuilder, and places the
 * input term through a grouped token with a bracket policy. It then calls buildWith, with the
 * passed Numeric bound to the input term's ordinal. Each no-argument variant delegates with null.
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
 * Silences Android lint's suggestion to use SparseArray for the Integer-keyed HashMaps that the
 * formula methods build for fixed parameters.
 */
@SuppressLint("UseSparseArrays")
public class DodecagonShape extends ExpressionFormatter {

	/**
	 * Both arguments go into fields inherited from ExpressionFormatter. The formula methods read
	 * terms through the inherited termAt, so the table must hold an entry for every
	 * PolygonProperty2 ordinal that they load or group.
	 */
	public DodecagonShape(TermTable terms, LinkedHashMap<Integer, String> labels) {
		this.terms = terms;
		this.labels = labels;
	}
	
	/**
	 * Returns a fresh map on each call. The keys are ordinals, so they follow the constant order
	 * in PolygonProperty2, and the map covers all seven constants.
	 */
	public static LinkedHashMap<Integer, String> getLabels() {
		// LinkedHashMap keeps insertion order, so iteration yields the labels from Side to
		// Circumradius exactly as put below.
		LinkedHashMap<Integer, String> ret = new LinkedHashMap<>();
			ret.put(PolygonProperty2.Side.ordinal(), Translator.translate("Bok"));
			ret.put(PolygonProperty2.Area.ordinal(), Translator.translate("Pole"));
			ret.put(PolygonProperty2.Perimeter.ordinal(), Translator.translate("Obwód"));
			ret.put(PolygonProperty2.Diagonal.ordinal(), Translator.translate("Przekątna"));
			ret.put(PolygonProperty2.Span.ordinal(), Translator.translate("Rozpiętość"));
			ret.put(PolygonProperty2.Inradius.ordinal(), Translator.translate("Promień okręgu wpisanego"));
			ret.put(PolygonProperty2.Circumradius.ordinal(), Translator.translate("Promień okręgu opisanego"));
			return ret;
	}
	
	/**
	 * Registers one symbol, colour and GeometryKind per property under its ordinal, covering the
	 * same seven keys as getLabels.
	 */
	public static TermTable createFormulas() {
		// a - bok
		// r - promień okręgu wpisanego
		// R - promień okręgu opisanego
		// P - pole
		TermTable ret = new TermTable();
		// Each symbol is wrapped in a one-element array and passed through Translator.translate,
		// except r and R below, which are passed as plain strings.
		ret.setTermKind(PolygonProperty2.Side.ordinal(), new String[] { Translator.translate("a")}, ShapeFactory.getOrange(), GeometryKind.Side);
		ret.setTermKind(PolygonProperty2.Area.ordinal(), new String[] { Translator.translate("P")}, ShapeFactory.getRed2(),
				GeometryKind.Area);
		ret.setTermKind(PolygonProperty2.Perimeter.ordinal(), new String[] { Translator.translate("Obw")}, ShapeFactory.getRedColor(),
				GeometryKind.Area);
		ret.setTermKind(PolygonProperty2.Diagonal.ordinal(), new String[] { Translator.translate("d")}, ShapeFactory.getDefaultColor(),
				GeometryKind.Side);
		ret.setTermKind(PolygonProperty2.Span.ordinal(), new String[] { Translator.translate("S")}, ShapeFactory.getDefaultColor(),
				GeometryKind.Side);
		ret.setTermKind(PolygonProperty2.Inradius.ordinal(), new String[] { "r"}, ShapeFactory.getPrimaryColor(),
				GeometryKind.Side);
		ret.setTermKind(PolygonProperty2.Circumradius.ordinal(), new String[] { "R"}, ShapeFactory.getPrimaryColor(),
				GeometryKind.Side);		
		return ret;
	}

    /**
     * The no-argument form passes null, so buildWith receives a null map and no value is fixed.
     */
    public RenderedExpression sideFromPerimeter() {
        return sideFromPerimeterWith(null);
    }

    /**
     * Builds a = Obw / 12 as a fraction. For example, a perimeter of 24 gives a side of 2.
     */
    public RenderedExpression sideFromPerimeterWith(Numeric perimeter) {
        int index = PolygonProperty2.Side.ordinal();
        ExpressionBuilder ret = new ExpressionBuilder(terms);
        ret.load(termAt(index));       // a =
        ret.addToken(" = ");
        ret.addToken(TokenTags.fractionStart);
        // The perimeter sits alone in the numerator, so NotDisplay is used for its bracket policy.
        ret.addTokenGroupedWithPolicy(TokenTags.counterStart, PolygonProperty2.Perimeter.ordinal(), TokenGroup.BracketPolicy.NotDisplay);
        ret.addToken(TokenTags.counterEnd);
        ret.addToken(TokenTags.denominatorStart);
        ret.addToken("12");
        ret.addToken(TokenTags.denominatorEnd);
        ret.addToken(TokenTags.fractionEnd);
        // The map stays null unless a value is given. When a value is given, its key is the
        // input's ordinal (Perimeter), not the result's (Side).
        HashMap<Integer, Numeric> fixedParams = null;
        if (null != perimeter) {
            fixedParams = new HashMap<>();
            fixedParams.put(PolygonProperty2.Perimeter.ordinal(), perimeter);
        }
        return ret.buildWith(fixedParams);
    }

    public RenderedExpression sideFromSpan() {
        return sideFromSpanWith(null);
    }

    /**
     * Builds a = S·(2 − √3). For example, S = 3.732 (that is, 2 + √3) gives a = 3.732 · 0.268 ≈ 1.
     */
    public RenderedExpression sideFromSpanWith(Numeric span) {
        int index = PolygonProperty2.Side.ordinal();
        ExpressionBuilder ret = new ExpressionBuilder(terms);
        ret.load(termAt(index));       // a =
        // The span term is attached to the " = " token itself, so it is emitted right after the
        // equals sign and ahead of the multiplier.
        ret.addTokenGroupedWithPolicy(" = ", PolygonProperty2.Span.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        ret.addToken("*");
        ret.addToken("(");
        ret.addToken("2");
        ret.addToken(" - ");
        ret.addToken(TokenTags.sqrtStart);
        ret.addToken("3");
        ret.addToken(TokenTags.sqrtEnd);
        ret.addToken(")");
        HashMap<Integer, Numeric> fixedParams = null;
        if (null != span) {
            fixedParams = new HashMap<>();
            fixedParams.put(PolygonProperty2.Span.ordinal(), span);
        }
        return ret.buildWith(fixedParams);
    }

    public RenderedExpression spanFromInradius() {
        return spanFromInradiusWith(null);
    }

    /**
     * Builds S = 2r. For example, r = 1.866 gives S = 3.732. Here index names the input term, and
     * the result term is loaded separately by ordinal.
     */
    public RenderedExpression spanFromInradiusWith(Numeric inradius) {
        int index = PolygonProperty2.Inradius.ordinal();
        ExpressionBuilder ret = new ExpressionBuilder(terms);
        // Loads the result term (Span), because index here names the input (Inradius).
        ret.load(termAt(PolygonProperty2.Span.ordinal()));       // Span =
        ret.addToken(" = ");
        ret.addToken("2");
        ret.addTokenGroupedWithPolicy("*", index, TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        HashMap<Integer, Numeric> fixedParams = null;
        if (null != inradius) {
            fixedParams = new HashMap<>();
            fixedParams.put(index, inradius);
        }
        return ret.buildWith(fixedParams);
    }

    public RenderedExpression spanFromSide() {
        return spanFromSideWith(null);
    }

    /**
     * Builds S = a·(2 + √3), the inverse of sideFromSpanWith. For example, a = 1 gives S ≈ 3.732.
     */
    public RenderedExpression spanFromSideWith(Numeric side) {
        int index = PolygonProperty2.Side.ordinal();
        ExpressionBuilder ret = new ExpressionBuilder(terms);
        ret.load(termAt(PolygonProperty2.Span.ordinal()));       // Span =
        // The side is grouped with " = ", so it comes before the bracketed factor, mirroring
        // sideFromSpanWith.
        ret.addTokenGroupedWithPolicy(" = ", index, TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        ret.addToken("*");
        ret.addToken("(");
        ret.addToken("2");
        ret.addToken("+");
        ret.addToken(TokenTags.sqrtStart);
        ret.addToken("3");
        ret.addToken(TokenTags.sqrtEnd);
        ret.addToken(")");
        HashMap<Integer, Numeric> fixedParams = null;
        if (null != side) {
            fixedParams = new HashMap<>();
            fixedParams.put(index, side);
        }
        return ret.buildWith(fixedParams);
    }

    public RenderedExpression areaFromCircumradius() {
        return areaFromCircumradiusWith(null);
    }

    /**
     * Builds P = 3R². For example, R = 2 gives P = 12, and R = 1.932 gives P ≈ 11.196.
     */
    public RenderedExpression areaFromCircumradiusWith(Numeric circumradius) {
        int index = PolygonProperty2.Circumradius.ordinal();
        ExpressionBuilder ret = new ExpressionBuilder(terms);
        ret.load(termAt(PolygonProperty2.Area.ordinal()));       // P =
        ret.addToken(" = ");
        ret.addToken("3");
        ret.addToken("*");
        // R*R
        ret.addTokenGroupedWithPolicy("*", index, TokenGroup.BracketPolicy.IfNotNaturalOrPI);
        ret.addToken(TokenTags.powStart);
        ret.addToken("2");
        ret.addToken(TokenTags.powEnd);
        HashMap<Integer, Numeric> fixedParams = null;
        if (null != circumradius) {
            fixedParams = new HashMap<>();
            fixedParams.put(index, circumradius);
        }
        return ret.buildWith(fixedParams);
    }

    public RenderedExpression areaFromInradius() {
        return areaFromInradiusWith(null);
    }

    /**
     * Builds P = 12·(2 − √3)·r². For example, r = 1 gives 12 · 0.268 ≈ 3.215, and r = 1.866 gives
     * about 11.196.
     */
    public RenderedExpression areaFromInradiusWith(Numeric inradius) {
        int index = PolygonProperty2.Inradius.ordinal();
        ExpressionBuilder ret = new ExpressionBuilder(terms);
        ret.load(termAt(PolygonProperty2.Area.ordinal()));       // P =
        ret.addToken(" = ");
        ret.addToken("12");
        ret.addToken("*");
        // The bracketed factor is closed before r is grouped, so the exponent added next attaches
        // to r alone.
        ret.addToken("(");
        ret.addToken("2");
        ret.addToken(" - ");
        ret.addToken(TokenTags.sqrtStart);
        ret.addToken("3");
        ret.addToken(TokenTags.sqrtEnd);
        ret.addToken(")");
        // r*r
        ret.addTokenGroupedWithPolicy("*", index, TokenGroup.BracketPolicy.IfNotNaturalOrPI);
        ret.addToken(TokenTags.powStart);
        ret.addToken("2");
        ret.addToken(TokenTags.powEnd);
        HashMap<Integer, Numeric> fixedParams = null;
        if (null != inradius) {
            fixedParams = new HashMap<>();
            fixedParams.put(index, inradius);
        }
        return ret.buildWith(fixedParams);
    }

    public RenderedExpression areaFromSide() {
        return areaFromSideWith(null);
    }

    /**
     * Builds P = 3·(2 + √3)·a². For example, a = 1 gives 3 · 3.732 ≈ 11.196, matching
     * areaFromCircumradius for R ≈ 1.932.
     */
    public RenderedExpression areaFromSideWith(Numeric side) {
        int index = PolygonProperty2.Side.ordinal();
        ExpressionBuilder ret = new ExpressionBuilder(terms);
        ret.load(termAt(PolygonProperty2.Area.ordinal()));       // P =
        ret.addToken(" = ");
        ret.addToken("3");
        ret.addToken("*");
        ret.addToken("(");
        ret.addToken("2");
        ret.addToken(" + ");
        ret.addToken(TokenTags.sqrtStart);
        ret.addToken("3");
        ret.addToken(TokenTags.sqrtEnd);
        ret.addToken(")");
        // a*a
        ret.addTokenGroupedWithPolicy("*", index, TokenGroup.BracketPolicy.IfNotNaturalOrPI);
        ret.addToken(TokenTags.powStart);
        ret.addToken("2");
        ret.addToken(TokenTags.powEnd);
        HashMap<Integer, Numeric> fixedParams = null;
        if (null != side) {
            fixedParams = new HashMap<>();
            fixedParams.put(index, side);
        }
        return ret.buildWith(fixedParams);
    }

    public RenderedExpression circumradiusFromArea() {
        return circumradiusFromAreaWith(null);
    }

    /**
     * R = √(P·3) / 3, which equals √(P/3) and so inverts P = 3R². For example, P = 11.196 gives R
     * of about 1.932.
     */
    public RenderedExpression circumradiusFromAreaWith(Numeric area) {
        // Index names the result term here, unlike most other methods, where it names the input.
        int index = PolygonProperty2.Circumradius.ordinal();
        ExpressionBuilder ret = new ExpressionBuilder(terms);
        ret.load(termAt(index));       // R =
        ret.addToken(" = ");
        ret.addToken(TokenTags.fractionStart);
        ret.addToken(TokenTags.counterStart);
        // The root opened here encloses both the area and 3.
        ret.addTokenGroupedWithPolicy(TokenTags.sqrtStart, PolygonProperty2.Area.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        ret.addToken("*");
        ret.addToken("3");
        ret.addToken(TokenTags.sqrtEnd);
        ret.addToken(TokenTags.counterEnd);
        ret.addToken(TokenTags.denominatorStart);
        ret.addToken("3");
        ret.addToken(TokenTags.denominatorEnd);
        ret.addToken(TokenTags.fractionEnd);
        // The fixed value is keyed by Area, the input, not by index, which is Circumradius.
        HashMap<Integer, Numeric> fixedParams = null;
        if (null != area) {
            fixedParams = new HashMap<>();
            fixedParams.put(PolygonProperty2.Area.ordinal(), area);
        }
        return ret.buildWith(fixedParams);
    }

    public RenderedExpression diagonalFromCircumradius() {
        return diagonalFromCircumradiusWith(null);
    }

    /**
     * Builds d = 2R. For example, R = 1.932 gives d ≈ 3.864, the same value that
     * diagonalFromSideWith gives for a = 1.
     */
    public RenderedExpression diagonalFromCircumradiusWith(Numeric radius) {
        int index = PolygonProperty2.Circumradius.ordinal();
        ExpressionBuilder ret = new ExpressionBuilder(terms);
        ret.load(termAt(PolygonProperty2.Diagonal.ordinal()));       // d =
        ret.addToken(" = ");
        ret.addToken("2");
        ret.addTokenGroupedWithPolicy("*", index, TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        HashMap<Integer, Numeric> fixedParams = null;
        if (null != radius) {
            fixedParams = new HashMap<>();
            fixedParams.put(index, radius);
        }
        return ret.buildWith(fixedParams);
    }

    public RenderedExpression circumradiusFromSide() {
        return circumradiusFromSideWith(null);
    }

    /**
     * Builds R = a·(√6 + √2) / 2. For example, a = 1 gives (2.449 + 1.414) / 2 ≈ 1.932. Index1
     * holds the input (Side) and index the result (R).
     */
    public RenderedExpression circumradiusFromSideWith(Numeric side) {
        int index1 = PolygonProperty2.Side.ordinal();
        int index = PolygonProperty2.Circumradius.ordinal();
        ExpressionBuilder ret = new ExpressionBuilder(terms);
        ret.load(termAt(index));       // R =
        ret.addToken(" = ");
        ret.addToken(TokenTags.fractionStart);
        // The side opens the numerator, and the bracketed sum of roots follows inside the same
        // numerator before counterEnd.
        ret.addTokenGroupedWithPolicy(TokenTags.counterStart, index1, TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        ret.addToken("*");
        ret.addToken("(");
        ret.addToken(TokenTags.sqrtStart);
        ret.addToken("6");
        ret.addToken(TokenTags.sqrtEnd);
        ret.addToken(" + ");
        ret.addToken(TokenTags.sqrtStart);
        ret.addToken("2");
        ret.addToken(TokenTags.sqrtEnd);
        ret.addToken(")");
        ret.addToken(TokenTags.counterEnd);
        ret.addToken(TokenTags.denominatorStart);
        ret.addToken("2");
        ret.addToken(TokenTags.denominatorEnd);
        ret.addToken(TokenTags.fractionEnd);
        // Keyed by index1 (Side). Keying by index would bind the value to the result term instead.
        HashMap<Integer, Numeric> fixedParams = null;
        if (null != side) {
            fixedParams = new HashMap<>();
            fixedParams.put(index1, side);
        }
        return ret.buildWith(fixedParams);
    }

    public RenderedExpression circumradiusFromDiagonal() {
        return circumradiusFromDiagonalWith(null);
    }

    /**
     * Builds R = d / 2. For example, d = 3.864 gives R = 1.932.
     */
    public RenderedExpression circumradiusFromDiagonalWith(Numeric diagonal) {
        int index = PolygonProperty2.Diagonal.ordinal();
        ExpressionBuilder ret = new ExpressionBuilder(terms);
        ret.load(termAt(PolygonProperty2.Circumradius.ordinal()));       // R =
        ret.addToken(" = ");
        ret.addToken(TokenTags.fractionStart);
        // The diagonal is the whole numerator, so NotDisplay suppresses brackets as in
        // sideFromPerimeterWith.
        ret.addTokenGroupedWithPolicy(TokenTags.counterStart, index, TokenGroup.BracketPolicy.NotDisplay);
        ret.addToken(TokenTags.counterEnd);
        ret.addToken(TokenTags.denominatorStart);
        ret.addToken("2");
        ret.addToken(TokenTags.denominatorEnd);
        ret.addToken(TokenTags.fractionEnd);
        HashMap<Integer, Numeric> fixedParams = null;
        if (null != diagonal) {
            fixedParams = new HashMap<>();
            fixedParams.put(index, diagonal);
        }
        return ret.buildWith(fixedParams);
    }

    public RenderedExpression diagonalFromSide() {
        return diagonalFromSideWith(null);
    }

    /**
     * Builds d = a·(√6 + √2), which is twice circumradiusFromSideWith. For example, a = 1 gives d
     * ≈ 3.864.
     */
    public RenderedExpression diagonalFromSideWith(Numeric side) {
        int index1 = PolygonProperty2.Side.ordinal();
        int index = PolygonProperty2.Diagonal.ordinal();
        ExpressionBuilder ret = new ExpressionBuilder(terms);
        ret.load(termAt(index));       // d =
        ret.addTokenGroupedWithPolicy(" = ", index1, TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        ret.addToken("*");
        ret.addToken("(");
        ret.addToken(TokenTags.sqrtStart);
        ret.addToken("6");
        ret.addToken(TokenTags.sqrtEnd);
        ret.addToken(" + ");
        ret.addToken(TokenTags.sqrtStart);
        ret.addToken("2");
        ret.addToken(TokenTags.sqrtEnd);
        ret.addToken(")");
        HashMap<Integer, Numeric> fixedParams = null;
        if (null != side) {
            fixedParams = new HashMap<>();
            fixedParams.put(index1, side);
        }
        return ret.buildWith(fixedParams);
    }

    public RenderedExpression inradiusFromArea() {
        return inradiusFromAreaWith(null);
    }

    /**
     * Builds r = √(P·(2 + √3) / 12), which inverts P = 12·(2 − √3)·r². For example, P = 11.196
     * gives √(41.78 / 12) ≈ 1.866.
     */
    public RenderedExpression inradiusFromAreaWith(Numeric area) {
        int index = PolygonProperty2.Inradius.ordinal();
        ExpressionBuilder ret = new ExpressionBuilder(terms);
        ret.load(termAt(index));       // r =
        ret.addToken(" = ");
        // This root opens before the fraction and is closed only after fractionEnd, so it spans
        // the whole quotient. The √3 inside is a separate nested pair.
        ret.addToken(TokenTags.sqrtStart);
        ret.addToken(TokenTags.fractionStart);
        ret.addTokenGroupedWithPolicy(TokenTags.counterStart, PolygonProperty2.Area.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        ret.addToken("*");
        ret.addToken("(");
        ret.addToken("2");
        ret.addToken(" + ");
        ret.addToken(TokenTags.sqrtStart);
        ret.addToken("3");
        ret.addToken(TokenTags.sqrtEnd);
        ret.addToken(")");
        ret.addToken(TokenTags.counterEnd);
        ret.addToken(TokenTags.denominatorStart);
        ret.addToken("12");
        ret.addToken(TokenTags.denominatorEnd);
        ret.addToken(TokenTags.fractionEnd);
        // Closes the outer root opened before the fraction. Moving it inside would leave the
        // denominator outside the root.
        ret.addToken(TokenTags.sqrtEnd);
        HashMap<Integer, Numeric> fixedParams = null;
        if (null != area) {
            fixedParams = new HashMap<>();
            fixedParams.put(PolygonProperty2.Area.ordinal(), area);
        }
        return ret.buildWith(fixedParams);
    }

    public RenderedExpression inradiusFromSide() {
        return inradiusFromSideWith(null);
    }

    /**
     * Builds r = a·(2 + √3) / 2. For example, a = 1 gives 3.732 / 2 ≈ 1.866.
     */
    public RenderedExpression inradiusFromSideWith(Numeric side) {
        int index1 = PolygonProperty2.Side.ordinal();
        int index = PolygonProperty2.Inradius.ordinal();
        ExpressionBuilder ret = new ExpressionBuilder(terms);
        ret.load(termAt(index));       // r =
        ret.addToken(" = ");
        ret.addToken(TokenTags.fractionStart);
        // The side and the bracketed factor together form the numerator over 2.
        ret.addTokenGroupedWithPolicy(TokenTags.counterStart, index1, TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        ret.addToken("*");
        ret.addToken("(");
        ret.addToken("2");
        ret.addToken("+");
        ret.addToken(TokenTags.sqrtStart);
        ret.addToken("3");
        ret.addToken(TokenTags.sqrtEnd);
        ret.addToken(")");
        ret.addToken(TokenTags.counterEnd);
        ret.addToken(TokenTags.denominatorStart);
        ret.addToken("2");
        ret.addToken(TokenTags.denominatorEnd);
        ret.addToken(TokenTags.fractionEnd);
        HashMap<Integer, Numeric> fixedParams = null;
        if (null != side) {
            fixedParams = new HashMap<>();
            fixedParams.put(index1, side);
        }
        return ret.buildWith(fixedParams);
    }

    public RenderedExpression inradiusFromSpan() {
        return inradiusFromSpanWith(null);
    }

    /**
     * Builds r = S / 2, the inverse of spanFromInradiusWith. For example, S = 3.732 gives r =
     * 1.866.
     */
    public RenderedExpression inradiusFromSpanWith(Numeric span) {
        int index = PolygonProperty2.Span.ordinal();
        ExpressionBuilder ret = new ExpressionBuilder(terms);
        ret.load(termAt(PolygonProperty2.Inradius.ordinal()));       // r =
        ret.addToken(" = ");
        ret.addToken(TokenTags.fractionStart);
        ret.addTokenGroupedWithPolicy(TokenTags.counterStart, index, TokenGroup.BracketPolicy.NotDisplay);
        ret.addToken(TokenTags.counterEnd);
        ret.addToken(TokenTags.denominatorStart);
        ret.addToken("2");
        ret.addToken(TokenTags.denominatorEnd);
        ret.addToken(TokenTags.fractionEnd);
        HashMap<Integer, Numeric> fixedParams = null;
        if (null != span) {
            fixedParams = new HashMap<>();
            fixedParams.put(index, span);
        }
        return ret.buildWith(fixedParams);
    }

    public RenderedExpression perimeterFromSide() {
        return perimeterFromSideWith(null);
    }

    /**
     * Builds Obw = 12a. For example, a side of 2 gives 24, which is the inverse of
     * sideFromPerimeterWith.
     */
    public RenderedExpression perimeterFromSideWith(Numeric initialSide) {
        int index = PolygonProperty2.Side.ordinal();
        ExpressionBuilder ret = new ExpressionBuilder(terms);
        ret.load(termAt(PolygonProperty2.Perimeter.ordinal()));       // Obw =
        ret.addToken(" = ");
        ret.addToken("12");
        ret.addTokenGroupedWithPolicy("*", index, TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        HashMap<Integer, Numeric> fixedParams = null;
        if (null != initialSide) {
            fixedParams = new HashMap<>();
            fixedParams.put(index, initialSide);
        }
        return ret.buildWith(fixedParams);
    }

    public RenderedExpression sideFromArea() {
        return sideFromAreaWith(null);
    }

    /**
     * Builds a = √(P·(2 − √3) / 3), which inverts areaFromSideWith. For example, P = 11.196 gives
     * √(3.000 / 3) = 1.
     */
    public RenderedExpression sideFromAreaWith(Numeric area) {
        int index = PolygonProperty2.Side.ordinal();
        ExpressionBuilder ret = new ExpressionBuilder(terms);
        ret.load(termAt(index));       // a =
        ret.addToken(" = ");
        // The outer root spans the whole fraction, closing only after fractionEnd, as in
        // inradiusFromAreaWith.
        ret.addToken(TokenTags.sqrtStart);
        ret.addToken(TokenTags.fractionStart);
        ret.addTokenGroupedWithPolicy(TokenTags.counterStart, PolygonProperty2.Area.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        ret.addToken("*");
        ret.addToken("(");
        ret.addToken("2");
        ret.addToken(" - ");
        ret.addToken(TokenTags.sqrtStart);
        ret.addToken("3");
        ret.addToken(TokenTags.sqrtEnd);
        ret.addToken(")");
        ret.addToken(TokenTags.counterEnd);
        ret.addToken(TokenTags.denominatorStart);
        ret.addToken("3");
        ret.addToken(TokenTags.denominatorEnd);
        ret.addToken(TokenTags.fractionEnd);
        // Closes the root opened before the fraction. The √3 pair inside the numerator was already
        // closed.
        ret.addToken(TokenTags.sqrtEnd);
        HashMap<Integer, Numeric> fixedParams = null;
        if (null != area) {
            fixedParams = new HashMap<>();
            fixedParams.put(PolygonProperty2.Area.ordinal(), area);
        }
        return ret.buildWith(fixedParams);
    }

    public RenderedExpression sideFromCircumradius() {
        return sideFromCircumradiusWith(null);
    }

    /**
     * Builds a = R·(√6 − √2) / 2, the inverse of circumradiusFromSideWith. For example, R = 1.932
     * gives 1.932 · 1.035 / 2 ≈ 1.
     */
    public RenderedExpression sideFromCircumradiusWith(Numeric radius) {
        int index = PolygonProperty2.Side.ordinal();
        int index1 = PolygonProperty2.Circumradius.ordinal();
        ExpressionBuilder ret = new ExpressionBuilder(terms);
        ret.load(termAt(index));       // a =
        ret.addToken(" = ");
        ret.addToken(TokenTags.fractionStart);
        ret.addTokenGroupedWithPolicy(TokenTags.counterStart, index1, TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        ret.addToken("*");
        ret.addToken("(");
        ret.addToken(TokenTags.sqrtStart);
        ret.addToken("6");
        ret.addToken(TokenTags.sqrtEnd);
        ret.addToken(" - ");
        ret.addToken(TokenTags.sqrtStart);
        ret.addToken("2");
        ret.addToken(TokenTags.sqrtEnd);
        ret.addToken(")");
        ret.addToken(TokenTags.counterEnd);
        ret.addToken(TokenTags.denominatorStart);
        ret.addToken("2");
        ret.addToken(TokenTags.denominatorEnd);
        ret.addToken(TokenTags.fractionEnd);
        // Keyed by index1 (Circumradius), the input, while index is the Side result.
        HashMap<Integer, Numeric> fixedParams = null;
        if (null != radius) {
            fixedParams = new HashMap<>();
            fixedParams.put(index1, radius);
        }
        return ret.buildWith(fixedParams);
    }

    public RenderedExpression sideFromDiagonal() {
        return sideFromDiagonalWith(null);
    }

    /**
     * Builds a = d·(√6 − √2) / 4, which follows from d = 2R. For example, d = 3.864 gives 3.864 ·
     * 1.035 / 4 ≈ 1.
     */
    public RenderedExpression sideFromDiagonalWith(Numeric diagonal) {
        int index = PolygonProperty2.Side.ordinal();
        int index1 = PolygonProperty2.Diagonal.ordinal();
        ExpressionBuilder ret = new ExpressionBuilder(terms);
        ret.load(termAt(index));       // a =
        ret.addToken(" = ");
        ret.addToken(TokenTags.fractionStart);
        ret.addTokenGroupedWithPolicy(TokenTags.counterStart, index1, TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        ret.addToken("*");
        ret.addToken("(");
        ret.addToken(TokenTags.sqrtStart);
        ret.addToken("6");
        ret.addToken(TokenTags.sqrtEnd);
        ret.addToken(" - ");
        ret.addToken(TokenTags.sqrtStart);
        ret.addToken("2");
        ret.addToken(TokenTags.sqrtEnd);
        ret.addToken(")");
        ret.addToken(TokenTags.counterEnd);
        ret.addToken(TokenTags.denominatorStart);
        // The denominator is 4 rather than the 2 used in sideFromCircumradiusWith, because d is
        // twice R.
        ret.addToken("4");
        ret.addToken(TokenTags.denominatorEnd);
        ret.addToken(TokenTags.fractionEnd);
        HashMap<Integer, Numeric> fixedParams = null;
        if (null != diagonal) {
            fixedParams = new HashMap<>();
            fixedParams.put(index1, diagonal);
        }
        return ret.buildWith(fixedParams);
    }

    public RenderedExpression sideFromInradius() {
        return sideFromInradiusWith(null);
    }

    /**
     * Builds a = 2r·(2 − √3), the inverse of inradiusFromSideWith. For example, r = 1.866 gives 2
     * · 1.866 · 0.268 ≈ 1.
     */
    public RenderedExpression sideFromInradiusWith(Numeric radius) {
        int index = PolygonProperty2.Side.ordinal();
        int index1 = PolygonProperty2.Inradius.ordinal();
        ExpressionBuilder ret = new ExpressionBuilder(terms);
        ret.load(termAt(index));       // a =
        ret.addToken(" = ");
        ret.addToken("2");
        // The inradius follows the literal 2, and the bracketed factor is appended after a further
        // multiplication sign.
        ret.addTokenGroupedWithPolicy("*", index1, TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        ret.addToken("*");
        ret.addToken("(");
        ret.addToken("2");
        ret.addToken("-");
        ret.addToken(TokenTags.sqrtStart);
        ret.addToken("3");
        ret.addToken(TokenTags.sqrtEnd);
        ret.addToken(")");
        HashMap<Integer, Numeric> fixedParams = null;
        if (null != radius) {
            fixedParams = new HashMap<>();
            fixedParams.put(index1, radius);
        }
        return ret.buildWith(fixedParams);
    }
}

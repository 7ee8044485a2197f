/*
 * Builds display formulas for the measures of a regular tetrahedron with edge a. The static
 * getLabels and createFormulas produce captions and a symbol/colour/kind table, both keyed by
 * PropertyKind ordinals, and a TetrahedronShape is constructed from them. Every formula loads its
 * left side with termAt on that table. Each formula comes as a pair: the plain getter passes null
 * to its With variant. The With variant appends tokens to an ExpressionBuilder and calls buildWith
 * with either no map or a one-entry map that supplies a Numeric for the formula's single grouped
 * input term. The formulas chain into one another: a is derived from H, P, V, r or R, and r, R, V₁
 * and V₂ are derived from each other.
 */
package app.triangle2;

import android.annotation.SuppressLint;

import java.util.HashMap;
import java.util.LinkedHashMap;

import app.ExpressionFormatter;
import app.GeometryKind;
import app.RenderedExpression;
import app.TermTable;
import app.i18n.Translator;
import calc.expr.ExpressionBuilder;
import calc.expr.Numeric;
import calc.expr.TokenGroup.BracketPolicy;
import calc.expr.TokenTags;

/**
 * Silences the Android lint hint to use SparseArray, since the formula methods build
 * HashMap<Integer, Numeric> replacement maps.
 */
@SuppressLint("UseSparseArrays")
public class TetrahedronShape extends ExpressionFormatter {

	/**
	 * Captions keyed by PropertyKind ordinal; the LinkedHashMap keeps insertion order, so callers
	 * iterating it see edge first and circumsphere volume last. Each caption passes through
	 * Translator.translate, and the key set is the same one createFormulas registers.
	 */
	public static LinkedHashMap<Integer, String> getLabels() {
		LinkedHashMap<Integer, String> labels = new LinkedHashMap<Integer, String>();
		labels.put(PropertyKind.SideLength.ordinal(), Translator.translate("Krawędź"));
		labels.put(PropertyKind.Height.ordinal(), Translator.translate("Wysokość"));
		labels.put(PropertyKind.Volume.ordinal(), Translator.translate("Objętość"));
		labels.put(PropertyKind.Area.ordinal(), Translator.translate("Pole"));
		labels.put(PropertyKind.FaceArea.ordinal(), Translator.translate("Pole ściany bocznej"));
		labels.put(PropertyKind.FaceHeight.ordinal(), Translator.translate("Wysokość ściany bocznej"));
		labels.put(PropertyKind.BasePerimeter.ordinal(), Translator.translate("Obwód podstawy"));
		labels.put(PropertyKind.Inradius.ordinal(), Translator.translate("Promień kuli wpisanej"));
		labels.put(PropertyKind.InsphereVolume.ordinal(), Translator.translate("Objętość kuli wpisanej"));
		labels.put(PropertyKind.Circumradius.ordinal(), Translator.translate("Promień kuli opisanej"));
		labels.put(PropertyKind.CircumsphereVolume.ordinal(), Translator.translate("Objętość kuli opisanej"));
		return labels;
	}

	/**
	 * Stores the table and captions in the fields terms and labels. Formulas read symbols through
	 * termAt, so the table must hold every ordinal a formula uses, as createFormulas provides.
	 */
	public TetrahedronShape(TermTable model, LinkedHashMap<Integer, String> labels) {
		this.terms = model;
		this.labels = labels;

	}

	/**
	 * Registers each quantity's symbol, colour and geometry kind under its PropertyKind ordinal.
	 * Lengths and radii are tagged GeometryKind.Side and the rest GeometryKind.Area. The symbols r
	 * and R are stored as given, while the others go through Translator.translate.
	 */
	public static TermTable createFormulas() {
		TermTable model = new TermTable();
		model.setTermKind(PropertyKind.SideLength.ordinal(), new String[]{Translator.translate("a")}, ShapeFactory.sideColor(), GeometryKind.Side);
		model.setTermKind(PropertyKind.Height.ordinal(), new String[]{Translator.translate("H")}, ShapeFactory.heightColor(), GeometryKind.Side);
		model.setTermKind(PropertyKind.Volume.ordinal(), new String[]{Translator.translate("V")}, ShapeFactory.volumeColor(), GeometryKind.Area);
		model.setTermKind(PropertyKind.Area.ordinal(), new String[]{Translator.translate("P")}, ShapeFactory.areaColor(), GeometryKind.Area);
		model.setTermKind(PropertyKind.FaceArea.ordinal(), new String[]{Translator.translate("P₁")}, ShapeFactory.areaColor(), GeometryKind.Area);
		model.setTermKind(PropertyKind.FaceHeight.ordinal(), new String[]{Translator.translate("h")}, ShapeFactory.heightColor(), GeometryKind.Side);
		model.setTermKind(PropertyKind.BasePerimeter.ordinal(), new String[]{Translator.translate("Obw")}, ShapeFactory.perimeterColor(), GeometryKind.Area);
		model.setTermKind(PropertyKind.Inradius.ordinal(), new String[]{"r"}, ShapeFactory.radiusColor(), GeometryKind.Side);
		model.setTermKind(PropertyKind.InsphereVolume.ordinal(), new String[]{Translator.translate("V₁")}, ShapeFactory.volumeColor(), GeometryKind.Area);
		model.setTermKind(PropertyKind.Circumradius.ordinal(), new String[]{"R"}, ShapeFactory.radiusColor(), GeometryKind.Side);
		model.setTermKind(PropertyKind.CircumsphereVolume.ordinal(), new String[]{Translator.translate("V₂")}, ShapeFactory.volumeColor(), GeometryKind.Area);
		return model;
	}

	public RenderedExpression getAreaFormula() {
		return this.getAreaFormulaWith(null);
	}

	/**
	 * Gives P = a²·√3: the grouped call places a after the " = " prefix, and the power tags then
	 * add the exponent 2; a = 2 reads 4√3 ≈ 6.93. A non-null replacementToken is keyed by the
	 * SideLength ordinal, the same term that was grouped, so buildWith receives it for a.
	 */
	public RenderedExpression getAreaFormulaWith(Numeric replacementToken) {
		ExpressionBuilder builder = new ExpressionBuilder(terms);
		builder.load(termAt(PropertyKind.Area.ordinal()));
		builder.addTokenGroupedWithPolicy(" = ", PropertyKind.SideLength.ordinal(), BracketPolicy.IfNotNaturalOrPI);
		builder.addToken(TokenTags.powStart);
		builder.addToken("2");
		builder.addToken(TokenTags.powEnd);
		builder.addToken("*");
		builder.addToken(TokenTags.sqrtStart);
		builder.addToken("3");
		builder.addToken(TokenTags.sqrtEnd);
		// The map stays null unless a value is given, so the symbolic formula is built with a null
		// map.
		HashMap<Integer, Numeric> replacementTokens = null;
		if (replacementToken != null) {
			replacementTokens = new HashMap<Integer, Numeric>();
			replacementTokens.put(PropertyKind.SideLength.ordinal(), replacementToken);
		}
		return builder.buildWith(replacementTokens);
	}
	public RenderedExpression getCircumradiusFormula() {
		return this.getCircumradiusFormulaWith(null);
	}

	/**
	 * Gives R = 3·r, the ratio of circumradius to inradius in a regular tetrahedron, so r = 1
	 * gives R = 3. The replacement stands in for r.
	 */
	public RenderedExpression getCircumradiusFormulaWith(Numeric replacementToken) {
		ExpressionBuilder builder = new ExpressionBuilder(terms);
		builder.load(termAt(PropertyKind.Circumradius.ordinal()));
		builder.addToken(" = ");
		builder.addToken("3");
		builder.addTokenGroupedWithPolicy("*", PropertyKind.Inradius.ordinal(), BracketPolicy.IfNotSimpleOrRoot);
		HashMap<Integer, Numeric> replacementTokens = null;
		if (replacementToken != null) {
			replacementTokens = new HashMap<Integer, Numeric>();
			replacementTokens.put(PropertyKind.Inradius.ordinal(), replacementToken);
		}
		return builder.buildWith(replacementTokens);
	}
	public RenderedExpression getCircumsphereVolumeFormula() {
		return this.getCircumsphereVolumeFormulaWith(null);
	}

	/**
	 * Gives V₂ = 27·V₁: since R = 3r, sphere volumes scale by 3³ = 27, so V₁ = 1 gives V₂ = 27.
	 * The replacement stands in for V₁.
	 */
	public RenderedExpression getCircumsphereVolumeFormulaWith(Numeric replacementToken) {
		ExpressionBuilder builder = new ExpressionBuilder(terms);
		builder.load(termAt(PropertyKind.CircumsphereVolume.ordinal()));
		builder.addToken(" = ");
		builder.addToken("27");
		builder.addTokenGroupedWithPolicy("*", PropertyKind.InsphereVolume.ordinal(), BracketPolicy.IfNotSimpleOrRoot);
		HashMap<Integer, Numeric> replacementTokens = null;
		if (replacementToken != null) {
			replacementTokens = new HashMap<Integer, Numeric>();
			replacementTokens.put(PropertyKind.InsphereVolume.ordinal(), replacementToken);
		}
		return builder.buildWith(replacementTokens);
	}
	public RenderedExpression getHeightFormula() {
		return this.getHeightFormulaWith(null);
	}

	/**
	 * Gives H = a·√6 / 3 as a fraction with a grouped in the numerator; a = 3 gives √6 ≈ 2.449.
	 * The replacement stands in for a.
	 */
	public RenderedExpression getHeightFormulaWith(Numeric replacementToken) {
		ExpressionBuilder builder = new ExpressionBuilder(terms);
		builder.load(termAt(PropertyKind.Height.ordinal()));
		builder.addToken(" = ");
		builder.addToken(TokenTags.fractionStart);
		builder.addTokenGroupedWithPolicy(TokenTags.counterStart, PropertyKind.SideLength.ordinal(), BracketPolicy.IfNotSimpleOrRoot);
		builder.addToken("*");
		builder.addToken(TokenTags.sqrtStart);
		builder.addToken("6");
		builder.addToken(TokenTags.sqrtEnd);
		builder.addToken(TokenTags.counterEnd);
		builder.addToken(TokenTags.denominatorStart);
		builder.addToken("3");
		builder.addToken(TokenTags.denominatorEnd);
		builder.addToken(TokenTags.fractionEnd);
		HashMap<Integer, Numeric> replacementTokens = null;
		if (replacementToken != null) {
			replacementTokens = new HashMap<Integer, Numeric>();
			replacementTokens.put(PropertyKind.SideLength.ordinal(), replacementToken);
		}
		return builder.buildWith(replacementTokens);
	}
	public RenderedExpression getInradiusFormula() {
		return this.getInradiusFormulaWith(null);
	}

	/**
	 * Gives r = R / 3, the inverse of the circumradius formula, so R = 3 gives r = 1. R sits alone
	 * in the numerator, grouped with BracketPolicy.NotDisplay, and the replacement stands in for
	 * R.
	 */
	public RenderedExpression getInradiusFormulaWith(Numeric replacementToken) {
		ExpressionBuilder builder = new ExpressionBuilder(terms);
		builder.load(termAt(PropertyKind.Inradius.ordinal()));
		builder.addToken(" = ");
		builder.addToken(TokenTags.fractionStart);
		builder.addTokenGroupedWithPolicy(TokenTags.counterStart, PropertyKind.Circumradius.ordinal(), BracketPolicy.NotDisplay);
		builder.addToken(TokenTags.counterEnd);
		builder.addToken(TokenTags.denominatorStart);
		builder.addToken("3");
		builder.addToken(TokenTags.denominatorEnd);
		builder.addToken(TokenTags.fractionEnd);
		HashMap<Integer, Numeric> replacementTokens = null;
		if (replacementToken != null) {
			replacementTokens = new HashMap<Integer, Numeric>();
			replacementTokens.put(PropertyKind.Circumradius.ordinal(), replacementToken);
		}
		return builder.buildWith(replacementTokens);
	}
	public RenderedExpression getInsphereVolumeFormula() {
		return this.getInsphereVolumeFormulaWith(null);
	}

	/**
	 * Gives V₁ = V₂ / 27, the inverse of the circumsphere volume formula, so V₂ = 27 gives 1. The
	 * replacement stands in for V₂.
	 */
	public RenderedExpression getInsphereVolumeFormulaWith(Numeric replacementToken) {
		ExpressionBuilder builder = new ExpressionBuilder(terms);
		builder.load(termAt(PropertyKind.InsphereVolume.ordinal()));
		builder.addToken(" = ");
		builder.addToken(TokenTags.fractionStart);
		builder.addTokenGroupedWithPolicy(TokenTags.counterStart, PropertyKind.CircumsphereVolume.ordinal(), BracketPolicy.NotDisplay);
		builder.addToken(TokenTags.counterEnd);
		builder.addToken(TokenTags.denominatorStart);
		builder.addToken("27");
		builder.addToken(TokenTags.denominatorEnd);
		builder.addToken(TokenTags.fractionEnd);
		HashMap<Integer, Numeric> replacementTokens = null;
		if (replacementToken != null) {
			replacementTokens = new HashMap<Integer, Numeric>();
			replacementTokens.put(PropertyKind.CircumsphereVolume.ordinal(), replacementToken);
		}
		return builder.buildWith(replacementTokens);
	}
	/**
	 * Shared a·√6 over a denominator, with the left side chosen by the given ordinal.
	 */
	public RenderedExpression getFormula(int property) {
		return getFormulaWith(property, null);
	}

	/**
	 * property must be an ordinal present in the term table, because termAt supplies the left
	 * side. Inradius yields r = a·√6/12, and any other property yields a·√6/4, the circumradius
	 * expression. For a = 2 these give √6/6 ≈ 0.408 and √6/2 ≈ 1.225. The replacement always
	 * stands in for a.
	 */
	public RenderedExpression getFormulaWith(int property, Numeric replacementToken) {
		// denominator 12 for the inradius, 4 otherwise
		String side = "4";
		if (property == PropertyKind.Inradius.ordinal()) {
			side = "12";
		}
		ExpressionBuilder builder = new ExpressionBuilder(terms);
		builder.load(termAt(property));
		builder.addToken(" = ");
		builder.addToken(TokenTags.fractionStart);
		builder.addTokenGroupedWithPolicy(TokenTags.counterStart, PropertyKind.SideLength.ordinal(), BracketPolicy.IfNotSimpleOrRoot);
		builder.addToken("*");
		builder.addToken(TokenTags.sqrtStart);
		builder.addToken("6");
		builder.addToken(TokenTags.sqrtEnd);
		builder.addToken(TokenTags.counterEnd);
		builder.addToken(TokenTags.denominatorStart);
		builder.addToken(side);
		builder.addToken(TokenTags.denominatorEnd);
		builder.addToken(TokenTags.fractionEnd);
		HashMap<Integer, Numeric> replacementTokens = null;
		if (replacementToken != null) {
			replacementTokens = new HashMap<Integer, Numeric>();
			replacementTokens.put(PropertyKind.SideLength.ordinal(), replacementToken);
		}
		return builder.buildWith(replacementTokens);
	}
	
	/**
	 * Symbolic edge-from-circumradius formula; the SideLength formulas that follow differ only in
	 * which quantity a is derived from.
	 */
	public RenderedExpression getSideLengthFormula() {
		return this.getSideLengthFormulaWith(null);
	}

	/**
	 * Gives a = 2·R·√6 / 3, inverting R = a·√6/4; R = √6/2 gives 2·(√6/2)·√6/3 = 2. The numerator
	 * opens with a literal 2, and R is grouped after "*". The replacement stands in for R.
	 */
	public RenderedExpression getSideLengthFormulaWith(Numeric replacementToken) {
		ExpressionBuilder builder = new ExpressionBuilder(terms);
		builder.load(termAt(PropertyKind.SideLength.ordinal()));
		builder.addToken(" = ");
		builder.addToken(TokenTags.fractionStart);
		builder.addToken(TokenTags.counterStart);
		builder.addToken("2");
		builder.addTokenGroupedWithPolicy("*", PropertyKind.Circumradius.ordinal(), BracketPolicy.IfNotSimpleOrRoot);
		builder.addToken("*");
		builder.addToken(TokenTags.sqrtStart);
		builder.addToken("6");
		builder.addToken(TokenTags.sqrtEnd);
		builder.addToken(TokenTags.counterEnd);
		builder.addToken(TokenTags.denominatorStart);
		builder.addToken("3");
		builder.addToken(TokenTags.denominatorEnd);
		builder.addToken(TokenTags.fractionEnd);
		HashMap<Integer, Numeric> replacementTokens = null;
		if (replacementToken != null) {
			replacementTokens = new HashMap<Integer, Numeric>();
			replacementTokens.put(PropertyKind.Circumradius.ordinal(), replacementToken);
		}
		return builder.buildWith(replacementTokens);
	}
	public RenderedExpression getSideLengthFromInradiusFormula() {
		return this.getSideLengthFromInradiusFormulaWith(null);
	}

	/**
	 * Gives a = 2·r·√6, inverting r = a·√6/12, with no fraction tags; r = √6/6 gives 2·(√6/6)·√6 =
	 * 2. The replacement stands in for r.
	 */
	public RenderedExpression getSideLengthFromInradiusFormulaWith(Numeric replacementToken) {
		ExpressionBuilder builder = new ExpressionBuilder(terms);
		builder.load(termAt(PropertyKind.SideLength.ordinal()));
		builder.addToken(" = ");
		builder.addToken("2");
		builder.addTokenGroupedWithPolicy("*", PropertyKind.Inradius.ordinal(), BracketPolicy.IfNotSimpleOrRoot);
		builder.addToken("*");
		builder.addToken(TokenTags.sqrtStart);
		builder.addToken("6");
		builder.addToken(TokenTags.sqrtEnd);
		HashMap<Integer, Numeric> replacementTokens = null;
		if (replacementToken != null) {
			replacementTokens = new HashMap<Integer, Numeric>();
			replacementTokens.put(PropertyKind.Inradius.ordinal(), replacementToken);
		}
		return builder.buildWith(replacementTokens);
	}
	public RenderedExpression getSideLengthFromAreaFormula() {
		return this.getSideLengthFromAreaFormulaWith(null);
	}

	/**
	 * Gives a = √(P·√3 / 3), inverting P = a²·√3; P = 4√3 gives √(4·3/3) = 2. The whole fraction
	 * sits inside the outer root, so the final sqrtEnd must follow fractionEnd. The replacement
	 * stands in for P.
	 */
	public RenderedExpression getSideLengthFromAreaFormulaWith(Numeric replacementToken) {
		ExpressionBuilder builder = new ExpressionBuilder(terms);
		builder.load(termAt(PropertyKind.SideLength.ordinal()));
		builder.addToken(" = ");
		builder.addToken(TokenTags.sqrtStart);
		builder.addToken(TokenTags.fractionStart);
		builder.addTokenGroupedWithPolicy(TokenTags.counterStart, PropertyKind.Area.ordinal(), BracketPolicy.NotDisplay);
		builder.addToken("*");
		builder.addToken(TokenTags.sqrtStart);
		builder.addToken("3");
		builder.addToken(TokenTags.sqrtEnd);
		builder.addToken(TokenTags.counterEnd);
		builder.addToken(TokenTags.denominatorStart);
		builder.addToken("3");
		builder.addToken(TokenTags.denominatorEnd);
		builder.addToken(TokenTags.fractionEnd);
		builder.addToken(TokenTags.sqrtEnd);
		HashMap<Integer, Numeric> replacementTokens = null;
		if (replacementToken != null) {
			replacementTokens = new HashMap<Integer, Numeric>();
			replacementTokens.put(PropertyKind.Area.ordinal(), replacementToken);
		}
		return builder.buildWith(replacementTokens);
	}
	public RenderedExpression getSideLengthFromHeightFormula() {
		return this.getSideLengthFromHeightFormulaWith(null);
	}

	/**
	 * Gives a = H·√6 / 2, inverting H = a·√6/3; H = 2√6/3 gives (2√6·√6/3)/2 = 2. The replacement
	 * stands in for H.
	 */
	public RenderedExpression getSideLengthFromHeightFormulaWith(Numeric replacementToken) {
		ExpressionBuilder builder = new ExpressionBuilder(terms);
		builder.load(termAt(PropertyKind.SideLength.ordinal()));
		builder.addToken(" = ");
		builder.addToken(TokenTags.fractionStart);
		builder.addTokenGroupedWithPolicy(TokenTags.counterStart, PropertyKind.Height.ordinal(), BracketPolicy.IfNotSimpleOrRoot);
		builder.addToken("*");
		builder.addToken(TokenTags.sqrtStart);
		builder.addToken("6");
		builder.addToken(TokenTags.sqrtEnd);
		builder.addToken(TokenTags.counterEnd);
		builder.addToken(TokenTags.denominatorStart);
		builder.addToken("2");
		builder.addToken(TokenTags.denominatorEnd);
		builder.addToken(TokenTags.fractionEnd);
		HashMap<Integer, Numeric> replacementTokens = null;
		if (replacementToken != null) {
			replacementTokens = new HashMap<Integer, Numeric>();
			replacementTokens.put(PropertyKind.Height.ordinal(), replacementToken);
		}
		return builder.buildWith(replacementTokens);
	}
	public RenderedExpression getSideLengthFromVolumeFormula() {
		return this.getSideLengthFromVolumeFormulaWith(null);
	}

	/**
	 * Gives a = ∛(6·V·√2), inverting V = a³·√2/12; V = 2√2/3 gives ∛(6·(2√2/3)·√2) = ∛8 = 2. The
	 * sqrtPow tags carry the root index 3 right after sqrtStart, and the inner √2 closes before
	 * the outer root does. The replacement stands in for V.
	 */
	public RenderedExpression getSideLengthFromVolumeFormulaWith(Numeric replacementToken) {
		ExpressionBuilder builder = new ExpressionBuilder(terms);
		builder.load(termAt(PropertyKind.SideLength.ordinal()));
		builder.addToken(" = ");
		builder.addToken(TokenTags.sqrtStart);
		builder.addToken(TokenTags.sqrtPowStart);
		builder.addToken("3");
		builder.addToken(TokenTags.sqrtPowEnd);
		builder.addToken("6");
		builder.addTokenGroupedWithPolicy("*", PropertyKind.Volume.ordinal(), BracketPolicy.IfNotSimpleOrRoot);
		builder.addToken("*");
		builder.addToken(TokenTags.sqrtStart);
		builder.addToken("2");
		builder.addToken(TokenTags.sqrtEnd);
		builder.addToken(TokenTags.sqrtEnd);
		HashMap<Integer, Numeric> replacementTokens = null;
		if (replacementToken != null) {
			replacementTokens = new HashMap<Integer, Numeric>();
			replacementTokens.put(PropertyKind.Volume.ordinal(), replacementToken);
		}
		return builder.buildWith(replacementTokens);
	}
	public RenderedExpression getVolumeFormula() {
		return this.getVolumeFormulaWith(null);
	}

	/**
	 * Gives V = a³·√2 / 12; a = 2 gives 8√2/12 ≈ 0.943. As in the area formula, a is grouped with
	 * BracketPolicy.IfNotNaturalOrPI before the power tags add the exponent 3. The replacement
	 * stands in for a.
	 */
	public RenderedExpression getVolumeFormulaWith(Numeric replacementToken) {
		ExpressionBuilder builder = new ExpressionBuilder(terms);
		builder.load(termAt(PropertyKind.Volume.ordinal()));
		builder.addToken(" = ");
		builder.addToken(TokenTags.fractionStart);
		builder.addTokenGroupedWithPolicy(TokenTags.counterStart, PropertyKind.SideLength.ordinal(), BracketPolicy.IfNotNaturalOrPI);
		builder.addToken(TokenTags.powStart);
		builder.addToken("3");
		builder.addToken(TokenTags.powEnd);
		builder.addToken("*");
		builder.addToken(TokenTags.sqrtStart);
		builder.addToken("2");
		builder.addToken(TokenTags.sqrtEnd);
		builder.addToken(TokenTags.counterEnd);
		builder.addToken(TokenTags.denominatorStart);
		builder.addToken("12");
		builder.addToken(TokenTags.denominatorEnd);
		builder.addToken(TokenTags.fractionEnd);
		HashMap<Integer, Numeric> replacementTokens = null;
		if (replacementToken != null) {
			replacementTokens = new HashMap<Integer, Numeric>();
			replacementTokens.put(PropertyKind.SideLength.ordinal(), replacementToken);
		}
		return builder.buildWith(replacementTokens);
	}

}

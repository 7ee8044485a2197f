/*
 * Builds cone formulas as RenderedExpression objects, either with symbols only or with numbers put
 * in for the known quantities. Each formula method without values calls its *With twin with nulls.
 * The *With method loads the unknown's term as the left side and appends " = ", operators,
 * fraction, power and root tags, and grouped terms to an ExpressionBuilder. It then calls
 * buildWith with a map from ConeProperty ordinal to Numeric, or with null when no number was
 * given. The static createLabels and createDefinitions build the tables the constructor stores;
 * like every value map, they are keyed by ConeProperty ordinals.
 */
package app.triangle2;

import android.annotation.SuppressLint;

import app.ExpressionFormatter;
import app.GeometryKind;
import app.RenderedExpression;
import app.TermTable;
import calc.expr.ExpressionBuilder;
import calc.expr.Numeric;
import calc.expr.TokenGroup;
import calc.expr.TokenTags;
import app.i18n.Translator;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * The value maps below are HashMap objects keyed by Integer, which the Android lint check named
 * here would otherwise flag in favour of SparseArray.
 */
@SuppressLint("UseSparseArrays")
public class ConeFormulas extends ExpressionFormatter {
	/**
	 * Stores both tables in fields inherited from ExpressionFormatter. Every ExpressionBuilder
	 * below is made from terms, and each method looks up entries by ConeProperty ordinal;
	 * createDefinitions supplies an entry for each ordinal the methods use.
	 */
	public ConeFormulas(TermTable terms, LinkedHashMap<Integer, String> nameMap) {
		this.terms = terms;
		this.labels = nameMap;
	}

	/**
	 * Maps each ConeProperty ordinal to a translated display name. A LinkedHashMap keeps insertion
	 * order, so iteration yields the base dimensions first, then volume and total area, then the
	 * derived quantities and angles.
	 */
	public static LinkedHashMap<Integer, String> createLabels() {
		LinkedHashMap<Integer, String> labels = new LinkedHashMap<>();
		labels.put(ConeProperty.Radius.ordinal(), Translator.i18n("Promień podstawy"));
		labels.put(ConeProperty.Height.ordinal(), Translator.i18n("Wysokość"));
		labels.put(ConeProperty.LateralHeight.ordinal(), Translator.i18n("Tworząca"));

		labels.put(ConeProperty.Volume.ordinal(), Translator.i18n("Objętość"));
		labels.put(ConeProperty.Area.ordinal(), Translator.i18n("Pole powierzchni"));

		labels.put(ConeProperty.Diameter.ordinal(), Translator.i18n("Średnica podstawy"));
		labels.put(ConeProperty.PerimeterBase.ordinal(), Translator.i18n("Obwód podstawy"));
		labels.put(ConeProperty.AreaBase.ordinal(), Translator.i18n("Pole podstawy"));
		labels.put(ConeProperty.AreaLateral.ordinal(), Translator.i18n("Pole powierzchni bocznej"));
		labels.put(ConeProperty.AreaCrossSection.ordinal(), Translator.i18n("Pole przekroju"));
		labels.put(ConeProperty.AngleApex.ordinal(), Translator.i18n("Kąt rozwarcia"));
		labels.put(ConeProperty.AngleCrossSection.ordinal(), Translator.i18n("Kąt między tworzącą a podstawą"));

		return labels;
	}

	/**
	 * Gives each ConeProperty ordinal its symbol array, a colour from ShapeFactory and a
	 * GeometryKind. The same ordinals key the labels map and the value maps passed to buildWith.
	 */
	public static TermTable createDefinitions() {
		TermTable map = new TermTable();
		// The radius symbol is a literal, while every other symbol goes through Translator.i18n.
		map.setTermKind(ConeProperty.Radius.ordinal(), // r
				new String[]{"r"}, ShapeFactory.getPrimaryColor(), GeometryKind.Side);
		map.setTermKind(ConeProperty.Height.ordinal(), // h
				new String[]{Translator.i18n("h")}, ShapeFactory.getLightBlue(), GeometryKind.Side);
		map.setTermKind(ConeProperty.LateralHeight.ordinal(), // l
				new String[]{Translator.i18n("l")}, ShapeFactory.getLightBlue(), GeometryKind.Side);

		map.setTermKind(ConeProperty.Volume.ordinal(), // V
				new String[]{Translator.i18n("V")}, ShapeFactory.getAccentColor(), GeometryKind.Area);
		map.setTermKind(ConeProperty.Area.ordinal(), // P = pole powierzchni
				new String[]{Translator.i18n("P")}, ShapeFactory.getRed2(), GeometryKind.Area);

		map.setTermKind(ConeProperty.Diameter.ordinal(), // d
				new String[]{Translator.i18n("d")}, ShapeFactory.getPrimaryColor(), GeometryKind.Side);
		// Subscripted symbols set the base perimeter and the three partial areas apart from the
		// total area P.
		map.setTermKind(ConeProperty.PerimeterBase.ordinal(), // Ob. podstawy
				new String[]{Translator.i18n("O₁")}, ShapeFactory.getRedColor(), GeometryKind.Area);
		map.setTermKind(ConeProperty.AreaBase.ordinal(), // P. Podstawy
				new String[]{Translator.i18n("P₁")}, ShapeFactory.getRed2(), GeometryKind.Area);
		map.setTermKind(ConeProperty.AreaLateral.ordinal(), // Pole boczne
				new String[]{Translator.i18n("P₂")}, ShapeFactory.getRed2(), GeometryKind.Area);
		map.setTermKind(ConeProperty.AreaCrossSection.ordinal(), // Pole przekroju
				new String[]{Translator.i18n("P₃")}, ShapeFactory.getRed2(), GeometryKind.Area);

		map.setTermKind(ConeProperty.AngleApex.ordinal(), // Kąt rozwarcia
				new String[]{Translator.i18n("α")}, ShapeFactory.getViolet(), GeometryKind.Angle);
		map.setTermKind(ConeProperty.AngleCrossSection.ordinal(), // Kąt między tworzącą a podstawą
				new String[]{Translator.i18n("β")}, ShapeFactory.getViolet(), GeometryKind.Angle);
		return map;
	}

	/** P₁ = P - P₂ */
	public RenderedExpression baseAreaFormula() {
		// Passing nulls leaves the value map null, so the formula is built with symbols only.
		return baseAreaFormulaWith(null, null);
	}

	public RenderedExpression baseAreaFormulaWith(Numeric n1, Numeric n2) {
		ExpressionBuilder builder = new ExpressionBuilder(terms);
		// The unknown P₁ becomes the left side of the equation before any token is added.
		builder.load(termAt(ConeProperty.AreaBase.ordinal()));
		// Area follows " = " directly, so its group uses NotDisplay. The subtracted P₂ uses
		// IfNotSimpleOrRoot, since a compound value after a minus sign changes meaning without
		// brackets.
		builder.addTokenGroupedWithPolicy(" = ", ConeProperty.Area.ordinal(), TokenGroup.BracketPolicy.NotDisplay);
		builder.addTokenGroupedWithPolicy("-", ConeProperty.AreaLateral.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);

		// The map is made only when at least one number is given, and each number fills only its
		// own key. For example, n1 = 12 and n2 = null give {Area → 12}, which leaves P₂ out of the
		// map.
		HashMap<Integer, Numeric> values = null;
		if(n1 != null || n2 != null) {
			values = new HashMap<>();
			if(n1 != null) { values.put(ConeProperty.Area.ordinal(), n1); }
			if(n2 != null) { values.put(ConeProperty.AreaLateral.ordinal(), n2); }
		}
		return builder.buildWith(values);
	}

	/** P = P₁ + P₂ */
	public RenderedExpression totalAreaFormula() {
		return totalAreaFormulaWith(null, null);
	}

	public RenderedExpression totalAreaFormulaWith(Numeric n1, Numeric n2) {
		ExpressionBuilder builder = new ExpressionBuilder(terms);
		builder.load(termAt(ConeProperty.Area.ordinal()));
		// Unlike the subtraction forms, the first operand here also uses IfNotSimpleOrRoot rather
		// than NotDisplay.
		builder.addTokenGroupedWithPolicy(" = ", ConeProperty.AreaBase.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
		builder.addTokenGroupedWithPolicy("+", ConeProperty.AreaLateral.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);

		HashMap<Integer, Numeric> values = null;
		if(n1 != null || n2 != null) {
			values = new HashMap<>();
			// n1 is bound to P₁ and n2 to P₂, in the order they appear on the right side.
			if(n1 != null) { values.put(ConeProperty.AreaBase.ordinal(), n1); }
			if(n2 != null) { values.put(ConeProperty.AreaLateral.ordinal(), n2); }
		}
		return builder.buildWith(values);
	}

	/** P = πr(r + l) */
	public RenderedExpression areaFromRadiusFormula() {
		return areaFromRadiusFormulaWith(null, null);
	}

	public RenderedExpression areaFromRadiusFormulaWith(Numeric n1, Numeric n2) {
		ExpressionBuilder builder = new ExpressionBuilder(terms);
		builder.load(termAt(ConeProperty.Area.ordinal()));
		builder.addToken(" = ");
		builder.addToken(TokenTags.piSymbol);
		// Explicit "*" tokens join π, r and the opening bracket, so the right side reads π * r *
		// (r + l). The "(" and ")" here are plain tokens, separate from any brackets the policies
		// add.
		builder.addTokenGroupedWithPolicy("*", ConeProperty.Radius.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
		builder.addToken("*");
		builder.addTokenGroupedWithPolicy("(", ConeProperty.Radius.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
		builder.addTokenGroupedWithPolicy("+", ConeProperty.LateralHeight.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
		builder.addToken(")");

		HashMap<Integer, Numeric> values = null;
		if(n1 != null || n2 != null) {
			values = new HashMap<>();
			// Both r slots share the Radius key, so the single n1 entry is the value for each of
			// them.
			if(n1 != null) { values.put(ConeProperty.Radius.ordinal(), n1); }
			if(n2 != null) { values.put(ConeProperty.LateralHeight.ordinal(), n2); }
		}
		return builder.buildWith(values);
	}

	/** P₂ = P - P₁ */
	public RenderedExpression lateralAreaFromTotalFormula() {
		return lateralAreaFromTotalFormulaWith(null, null);
	}

	public RenderedExpression lateralAreaFromTotalFormulaWith(Numeric n1, Numeric n2) {
		ExpressionBuilder builder = new ExpressionBuilder(terms);
		builder.load(termAt(ConeProperty.AreaLateral.ordinal()));
		// Mirrors baseAreaFormulaWith with P₁ and P₂ swapped: n1 still belongs to the total area
		// P, and n2 now belongs to the base area P₁.
		builder.addTokenGroupedWithPolicy(" = ", ConeProperty.Area.ordinal(), TokenGroup.BracketPolicy.NotDisplay);
		builder.addTokenGroupedWithPolicy("-", ConeProperty.AreaBase.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);

		HashMap<Integer, Numeric> values = null;
		if(n1 != null || n2 != null) {
			values = new HashMap<>();
			if(n1 != null) { values.put(ConeProperty.Area.ordinal(), n1); }
			if(n2 != null) { values.put(ConeProperty.AreaBase.ordinal(), n2); }
		}
		return builder.buildWith(values);
	}

	/** P₂ = πrl */
	public RenderedExpression lateralAreaFormula() {
		return lateralAreaFormulaWith(null, null);
	}

	public RenderedExpression lateralAreaFormulaWith(Numeric n1, Numeric n2) {
		ExpressionBuilder builder = new ExpressionBuilder(terms);
		builder.load(termAt(ConeProperty.AreaLateral.ordinal()));
		builder.addToken(" = ");
		builder.addToken(TokenTags.piSymbol);
		// Each factor gets its own "*" token, giving π * r * l.
		builder.addTokenGroupedWithPolicy("*", ConeProperty.Radius.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
		builder.addTokenGroupedWithPolicy("*", ConeProperty.LateralHeight.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);

		HashMap<Integer, Numeric> values = null;
		if(n1 != null || n2 != null) {
			values = new HashMap<>();
			if(n1 != null) { values.put(ConeProperty.Radius.ordinal(), n1); }
			if(n2 != null) { values.put(ConeProperty.LateralHeight.ordinal(), n2); }
		}
		return builder.buildWith(values);
	}

	/** h = 3V / (πr²) */
	public RenderedExpression heightFromVolumeFormula() {
		return heightFromVolumeFormulaWith(null, null);
	}

	public RenderedExpression heightFromVolumeFormulaWith(Numeric n1, Numeric n2) {
		ExpressionBuilder builder = new ExpressionBuilder(terms);
		builder.load(termAt(ConeProperty.Height.ordinal()));
		builder.addToken(" = ");
		// Tags come in pairs that must nest. fractionStart holds a counterStart…counterEnd section
		// and a denominatorStart…denominatorEnd section, each opened and closed in turn, so
		// dropping or reordering one leaves the fraction unbalanced.
		builder.addToken(TokenTags.fractionStart);
		builder.addToken(TokenTags.counterStart);
		builder.addToken("3");
		builder.addTokenGroupedWithPolicy("*", ConeProperty.Volume.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
		builder.addToken(TokenTags.counterEnd);
		builder.addToken(TokenTags.denominatorStart);
		builder.addToken(TokenTags.piSymbol);
		// Radius uses IfNotNaturalOrPI here rather than IfNotSimpleOrRoot because powStart follows
		// it. volumeFromRadiusFormulaWith makes the same choice before its square.
		builder.addTokenGroupedWithPolicy("*", ConeProperty.Radius.ordinal(), TokenGroup.BracketPolicy.IfNotNaturalOrPI);
		builder.addToken(TokenTags.powStart);
		builder.addToken("2");
		builder.addToken(TokenTags.powEnd);
		builder.addToken(TokenTags.denominatorEnd);
		builder.addToken(TokenTags.fractionEnd);

		HashMap<Integer, Numeric> values = null;
		if(n1 != null || n2 != null) {
			values = new HashMap<>();
			// n1 is the volume and n2 the radius, in the order they appear in the fraction.
			if(n1 != null) { values.put(ConeProperty.Volume.ordinal(), n1); }
			if(n2 != null) { values.put(ConeProperty.Radius.ordinal(), n2); }
		}
		return builder.buildWith(values);
	}

	/** l = P / (πr) - r */
	public RenderedExpression lateralHeightFromAreaFormula() {
		return lateralHeightFromAreaFormulaWith(null, null);
	}

	public RenderedExpression lateralHeightFromAreaFormulaWith(Numeric n1, Numeric n2) {
		ExpressionBuilder builder = new ExpressionBuilder(terms);
		builder.load(termAt(ConeProperty.LateralHeight.ordinal()));
		builder.addToken(" = ");
		builder.addToken(TokenTags.fractionStart);
		// The counterStart tag itself is the token that opens the Area group, so P sits alone in
		// the counter section and uses NotDisplay.
		builder.addTokenGroupedWithPolicy(TokenTags.counterStart, ConeProperty.Area.ordinal(), TokenGroup.BracketPolicy.NotDisplay);
		builder.addToken(TokenTags.counterEnd);
		builder.addToken(TokenTags.denominatorStart);
		builder.addToken(TokenTags.piSymbol);
		builder.addTokenGroupedWithPolicy("*", ConeProperty.Radius.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
		builder.addToken(TokenTags.denominatorEnd);
		builder.addToken(TokenTags.fractionEnd);
		// The trailing "- r" is added after fractionEnd, so it stands outside the fraction. Both r
		// slots share the Radius key and therefore the value n2.
		builder.addTokenGroupedWithPolicy("-", ConeProperty.Radius.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);

		HashMap<Integer, Numeric> values = null;
		if(n1 != null || n2 != null) {
			values = new HashMap<>();
			if(n1 != null) { values.put(ConeProperty.Area.ordinal(), n1); }
			if(n2 != null) { values.put(ConeProperty.Radius.ordinal(), n2); }
		}
		return builder.buildWith(values);
	}

	/** r = √(3V / (πh)) */
	public RenderedExpression radiusFromVolumeFormula() {
		return radiusFromVolumeFormulaWith(null, null);
	}

	public RenderedExpression radiusFromVolumeFormulaWith(Numeric n1, Numeric n2) {
		ExpressionBuilder builder = new ExpressionBuilder(terms);
		builder.load(termAt(ConeProperty.Radius.ordinal()));
		builder.addToken(" = ");
		// sqrtStart opens before the fraction and sqrtEnd closes after fractionEnd, so the root
		// covers the whole fraction 3V / (πh).
		builder.addToken(TokenTags.sqrtStart);
		builder.addToken(TokenTags.fractionStart);
		builder.addToken(TokenTags.counterStart);
		builder.addToken("3");
		builder.addTokenGroupedWithPolicy("*", ConeProperty.Volume.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
		builder.addToken(TokenTags.counterEnd);
		builder.addToken(TokenTags.denominatorStart);
		builder.addToken(TokenTags.piSymbol);
		builder.addTokenGroupedWithPolicy("*", ConeProperty.Height.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
		builder.addToken(TokenTags.denominatorEnd);
		builder.addToken(TokenTags.fractionEnd);
		builder.addToken(TokenTags.sqrtEnd);

		HashMap<Integer, Numeric> values = null;
		if(n1 != null || n2 != null) {
			values = new HashMap<>();
			if(n1 != null) { values.put(ConeProperty.Volume.ordinal(), n1); }
			if(n2 != null) { values.put(ConeProperty.Height.ordinal(), n2); }
		}
		return builder.buildWith(values);
	}

	public RenderedExpression solveRadiusOrLateralHeight(int unknownIndex) {
		return solveRadiusOrLateralHeightWith(unknownIndex, null, null);
	}

	public RenderedExpression solveRadiusOrLateralHeightWith(int unknownIndex, Numeric n1, Numeric n2) {
		int radiusIndex = ConeProperty.Radius.ordinal();
		int lateralHeightIndex = ConeProperty.LateralHeight.ordinal();
		// Any unknownIndex other than Radius, LateralHeight included, gives otherIndex = Radius.
		// For unknownIndex = Radius the builder yields r = P₂ / (π * l); for LateralHeight it
		// yields l = P₂ / (π * r).
		int otherIndex = unknownIndex == radiusIndex ? lateralHeightIndex : radiusIndex;
		ExpressionBuilder builder = new ExpressionBuilder(terms);
		builder.load(termAt(unknownIndex));
		builder.addToken(" = ");
		builder.addToken(TokenTags.fractionStart);
		// The lateral area alone fills the counter section, which is opened by the counterStart
		// tag itself, so NotDisplay is used.
		builder.addTokenGroupedWithPolicy(TokenTags.counterStart, ConeProperty.AreaLateral.ordinal(), TokenGroup.BracketPolicy.NotDisplay);
		builder.addToken(TokenTags.counterEnd);
		builder.addToken(TokenTags.denominatorStart);
		builder.addToken(TokenTags.piSymbol);
		builder.addTokenGroupedWithPolicy("*", otherIndex, TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
		builder.addToken(TokenTags.denominatorEnd);
		builder.addToken(TokenTags.fractionEnd);

		HashMap<Integer, Numeric> values = null;
		if(n1 != null || n2 != null) {
			values = new HashMap<>();
			if(n1 != null) { values.put(ConeProperty.AreaLateral.ordinal(), n1); }
			// n2 is stored under otherIndex, so it belongs to the quantity in the denominator
			// whichever side is solved for.
			if(n2 != null) { values.put(otherIndex, n2); }
		}
		return builder.buildWith(values);
	}

	public RenderedExpression solveHeightOrBase(int unknownIndex) {
		return solveHeightOrBaseWith(unknownIndex, null, null);
	}

	public RenderedExpression solveHeightOrBaseWith(int unknownIndex, Numeric n1, Numeric n2) {
		int heightIndex = ConeProperty.Height.ordinal();
		int areaBaseIndex = ConeProperty.AreaBase.ordinal();
		// The default branch here is the reverse of solveRadiusOrLateralHeightWith: only AreaBase
		// maps to Height, and any other index, Height included, takes AreaBase. For AreaBase the
		// builder yields P₁ = 3V / h; for Height it yields h = 3V / P₁.
		int otherIndex = unknownIndex == areaBaseIndex ? heightIndex : areaBaseIndex;
		ExpressionBuilder builder = new ExpressionBuilder(terms);
		builder.load(termAt(unknownIndex));
		builder.addToken(" = ");
		builder.addToken(TokenTags.fractionStart);
		builder.addToken(TokenTags.counterStart);
		builder.addToken("3");
		builder.addTokenGroupedWithPolicy("*", ConeProperty.Volume.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
		builder.addToken(TokenTags.counterEnd);
		// The other term alone fills the denominator, which is opened by the denominatorStart tag
		// grouped with it, hence NotDisplay.
		builder.addTokenGroupedWithPolicy(TokenTags.denominatorStart, otherIndex, TokenGroup.BracketPolicy.NotDisplay);
		builder.addToken(TokenTags.denominatorEnd);
		builder.addToken(TokenTags.fractionEnd);

		HashMap<Integer, Numeric> values = null;
		if(n1 != null || n2 != null) {
			values = new HashMap<>();
			if(n1 != null) { values.put(ConeProperty.Volume.ordinal(), n1); }
			if(n2 != null) { values.put(otherIndex, n2); }
		}
		return builder.buildWith(values);
	}

	/** V = P₁ * h / 3 */
	public RenderedExpression volumeFromBaseFormula() {
		return volumeFromBaseFormulaWith(null, null);
	}

	public RenderedExpression volumeFromBaseFormulaWith(Numeric n1, Numeric n2) {
		ExpressionBuilder builder = new ExpressionBuilder(terms);
		builder.load(termAt(ConeProperty.Volume.ordinal()));
		builder.addToken(" = ");
		builder.addToken(TokenTags.fractionStart);
		// P₁ opens the counter section through the counterStart tag and is multiplied by h. The
		// denominator holds only the literal 3, giving V = P₁ * h / 3.
		builder.addTokenGroupedWithPolicy(TokenTags.counterStart, ConeProperty.AreaBase.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
		builder.addTokenGroupedWithPolicy("*", ConeProperty.Height.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
		builder.addToken(TokenTags.counterEnd);
		builder.addToken(TokenTags.denominatorStart);
		builder.addToken("3");
		builder.addToken(TokenTags.denominatorEnd);
		builder.addToken(TokenTags.fractionEnd);

		HashMap<Integer, Numeric> values = null;
		if(n1 != null || n2 != null) {
			values = new HashMap<>();
			if(n1 != null) { values.put(ConeProperty.AreaBase.ordinal(), n1); }
			if(n2 != null) { values.put(ConeProperty.Height.ordinal(), n2); }
		}
		return builder.buildWith(values);
	}

	/** V = πr² * h / 3 */
	public RenderedExpression volumeFromRadiusFormula() {
		return volumeFromRadiusFormulaWith(null, null);
	}

	public RenderedExpression volumeFromRadiusFormulaWith(Numeric n1, Numeric n2) {
		ExpressionBuilder builder = new ExpressionBuilder(terms);
		builder.load(termAt(ConeProperty.Volume.ordinal()));
		builder.addToken(" = ");
		builder.addToken(TokenTags.fractionStart);
		builder.addToken(TokenTags.counterStart);
		builder.addToken(TokenTags.piSymbol);
		// r uses IfNotNaturalOrPI since powStart with exponent 2 follows. h then joins with
		// another "*", all inside the counter section over the literal 3.
		builder.addTokenGroupedWithPolicy("*", ConeProperty.Radius.ordinal(), TokenGroup.BracketPolicy.IfNotNaturalOrPI);
		builder.addToken(TokenTags.powStart);
		builder.addToken("2");
		builder.addToken(TokenTags.powEnd);
		builder.addTokenGroupedWithPolicy("*", ConeProperty.Height.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
		builder.addToken(TokenTags.counterEnd);
		builder.addToken(TokenTags.denominatorStart);
		builder.addToken("3");
		builder.addToken(TokenTags.denominatorEnd);
		builder.addToken(TokenTags.fractionEnd);

		HashMap<Integer, Numeric> values = null;
		if(n1 != null || n2 != null) {
			values = new HashMap<>();
			// n1 fills the radius and n2 the height.
			if(n1 != null) { values.put(ConeProperty.Radius.ordinal(), n1); }
			if(n2 != null) { values.put(ConeProperty.Height.ordinal(), n2); }
		}
		return builder.buildWith(values);
	}

}

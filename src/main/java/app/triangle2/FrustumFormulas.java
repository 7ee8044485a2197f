/*
 * Builds the displayable formulas of a truncated cone with radii R and r, height h and slant l:
 * volume, total, lateral and part areas, height, slant and one radius. Two static factories
 * prepare the inputs: createLabels maps each FrustumQuantity ordinal to a translated label, and
 * createFormulaSet registers each ordinal's symbol, color and GeometryKind in a TermTable. The
 * constructor stores both in the inherited terms and labels fields. Every formula method creates a
 * fresh ExpressionBuilder over terms, loads the term being solved for, appends " = " and the
 * right-hand tokens in reading order, and calls buildWith. Each plain method delegates to its
 * WithHints twin with nulls, and the twin puts any non-null hints into a map keyed by quantity
 * ordinal.
 */
package app.triangle2;

import android.annotation.SuppressLint;

import java.util.HashMap;
import java.util.LinkedHashMap;

import app.ExpressionFormatter;
import app.GeometryKind;
import app.RenderedExpression;
import app.TermTable;
import calc.expr.ExpressionBuilder;
import calc.expr.Numeric;
import calc.expr.TokenGroup;
import calc.expr.TokenTags;
import app.i18n.Translator;

/**
 * Android lint's UseSparseArrays check would suggest SparseArray for the HashMap<Integer, Numeric>
 * hint maps below; the annotation silences it for the whole class.
 */
@SuppressLint("UseSparseArrays")
public class FrustumFormulas extends ExpressionFormatter {
	
	/**
	 * Keys are FrustumQuantity ordinals, the same integers used in the TermTable and the hint
	 * maps. A LinkedHashMap keeps insertion order: radii and heights first, then volume, areas and
	 * the angle, then diameters and perimeters. A fresh map is built on each call.
	 */
	public static LinkedHashMap<Integer, String> createLabels() {
		LinkedHashMap<Integer, String> list = new LinkedHashMap<>();

		list.put(FrustumQuantity.RadiusLarge.ordinal(), Translator.translate("Promień dolnej podstawy"));
		list.put(FrustumQuantity.RadiusSmall.ordinal(), Translator.translate("Promień górnej podstawy"));
		list.put(FrustumQuantity.Height.ordinal(), Translator.translate("Wysokość"));
		list.put(FrustumQuantity.LateralHeight.ordinal(), Translator.translate("Tworząca"));

		list.put(FrustumQuantity.Volume.ordinal(), Translator.translate("Objętość"));
		list.put(FrustumQuantity.Area.ordinal(), Translator.translate("Pole powierzchni"));
		list.put(FrustumQuantity.AreaBaseLarge.ordinal(), Translator.translate("Pole dolnej podstawy"));
		list.put(FrustumQuantity.AreaBaseSmall.ordinal(), Translator.translate("Pole górnej podstawy"));
		list.put(FrustumQuantity.AreaLateral.ordinal(), Translator.translate("Pole powierzchni bocznej"));
		list.put(FrustumQuantity.AreaCrossSection.ordinal(), Translator.translate("Pole przekroju"));
		list.put(FrustumQuantity.AngleCrossSection.ordinal(), Translator.translate("Kąt między tworzącą a podstawą"));

		list.put(FrustumQuantity.DiameterLarge.ordinal(), Translator.translate("Średnica dolnej podstawy"));
		list.put(FrustumQuantity.DiameterSmall.ordinal(), Translator.translate("Średnica górnej podstawy"));
		list.put(FrustumQuantity.PerimeterBaseLarge.ordinal(), Translator.translate("Obwód dolnej podstawy"));
		list.put(FrustumQuantity.PerimeterBaseSmall.ordinal(), Translator.translate("Obwód górnej podstawy"));

		return list;
	}

	/**
	 * Registers, per FrustumQuantity ordinal, a symbol array, a ShapeFactory color and a
	 * GeometryKind; the formula methods refer to quantities only by these ordinals. The
	 * constructor takes this table as its terms.
	 */
	public static TermTable createFormulaSet() {
		TermTable formulas = new TermTable();

		// R and r are passed as literal symbols, while every later symbol goes through
		// Translator.translate.
		formulas.setTermKind(FrustumQuantity.RadiusLarge.ordinal(), new String[] { "R" }, ShapeFactory.getPrimaryColor(), GeometryKind.Side);
		formulas.setTermKind(FrustumQuantity.RadiusSmall.ordinal(), new String[] { "r" }, ShapeFactory.getPrimaryColor(), GeometryKind.Side);
		formulas.setTermKind(FrustumQuantity.Height.ordinal(), new String[] { Translator.translate("h") }, ShapeFactory.getLightBlue(), GeometryKind.Side);
		formulas.setTermKind(FrustumQuantity.LateralHeight.ordinal(), new String[] { Translator.translate("l") }, ShapeFactory.getLightBlue(), GeometryKind.Side);

		formulas.setTermKind(FrustumQuantity.Volume.ordinal(), new String[] { Translator.translate("V") }, ShapeFactory.getAccentColor(), GeometryKind.Area);
		formulas.setTermKind(FrustumQuantity.Area.ordinal(), new String[] { Translator.translate("P") }, ShapeFactory.getRed2(), GeometryKind.Area);
		formulas.setTermKind(FrustumQuantity.AreaBaseLarge.ordinal(), new String[] { Translator.translate("P₁") }, ShapeFactory.getRed2(), GeometryKind.Area);
		formulas.setTermKind(FrustumQuantity.AreaBaseSmall.ordinal(), new String[] { Translator.translate("P₂") }, ShapeFactory.getRed2(), GeometryKind.Area);
		formulas.setTermKind(FrustumQuantity.AreaLateral.ordinal(), new String[] { Translator.translate("P₃") }, ShapeFactory.getRed2(), GeometryKind.Area);
		formulas.setTermKind(FrustumQuantity.AreaCrossSection.ordinal(), new String[] { Translator.translate("P₄") }, ShapeFactory.getRed2(), GeometryKind.Area);
		formulas.setTermKind(FrustumQuantity.AngleCrossSection.ordinal(), new String[] { Translator.translate("α") }, ShapeFactory.getViolet(), GeometryKind.Angle);

		formulas.setTermKind(FrustumQuantity.DiameterLarge.ordinal(), new String[] { Translator.translate("D") }, ShapeFactory.getPrimaryColor(), GeometryKind.Side);
		formulas.setTermKind(FrustumQuantity.DiameterSmall.ordinal(), new String[] { Translator.translate("d") }, ShapeFactory.getPrimaryColor(), GeometryKind.Side);
		formulas.setTermKind(FrustumQuantity.PerimeterBaseLarge.ordinal(), new String[] { Translator.translate("O₁") }, ShapeFactory.getRedColor(), GeometryKind.Area);
		formulas.setTermKind(FrustumQuantity.PerimeterBaseSmall.ordinal(), new String[] { Translator.translate("O₂") }, ShapeFactory.getRedColor(), GeometryKind.Area);

		return formulas;
	}

	/**
	 * Every formula method reads terms through termAt and new ExpressionBuilder(terms), so the
	 * table supplied here must hold each quantity those methods use.
	 */
	public FrustumFormulas(TermTable formulas, LinkedHashMap<Integer, String> labels) {
		super();

		this.terms = formulas;
		this.labels = labels;
	}

	/*
	 * 	Area = P₁ + P₂ + P₃
	 * 	P₁ + P₂ + P₃ - Area = 0
	 * 	Area - P₁ - P₂ = P₃
	 * 
	 * 	Area - P₁ - P₃ = P₂
	 * 
	 * 	Area = πR² + πr² + πlR + πlr
	 *	πR² + πr² + πlR + πlr - Area = 0
	 * 	Area - πR² - πr² - πlR = πlr
	 * 
	 * 	Area = πR² + πr² + πlR + πlr
	 */

	public RenderedExpression solveAreaPart(int areaTermToConvert) {
		return solveAreaPartWithHints(areaTermToConvert, null, null, null);
	}

	/**
	 * Renders one part of the total area as the total minus the other two: target = P − a1 − a3.
	 * a1 and a3 start as P₁ and P₃, and each becomes P₂ when it equals the target, so the target
	 * never appears on its own right-hand side. Trace: target P₁ gives P₁ = P − P₂ − P₃, target P₂
	 * gives P₂ = P − P₁ − P₃, and target P₃ gives P₃ = P − P₁ − P₂. areaTermToConvert is expected
	 * to be P₁, P₂ or P₃.
	 */
	public RenderedExpression solveAreaPartWithHints(int areaTermToConvert, Numeric hintArea, Numeric hintValue1, Numeric hintValue2) {
		int a1 = FrustumQuantity.AreaBaseLarge.ordinal();

		if (areaTermToConvert == a1) a1 = FrustumQuantity.AreaBaseSmall.ordinal();

		int a3 = FrustumQuantity.AreaLateral.ordinal();
		if (areaTermToConvert == a3) a3 = FrustumQuantity.AreaBaseSmall.ordinal();

		ExpressionBuilder eb = new ExpressionBuilder(terms);
		eb.load(termAt(areaTermToConvert));
		// P is grouped with NotDisplay, while each subtracted part uses IfNotSimpleOrRoot, since
		// only a subtrahend can need brackets around a compound value.
		eb.addTokenGroupedWithPolicy(" = ", FrustumQuantity.Area.ordinal(), TokenGroup.BracketPolicy.NotDisplay);
		eb.addTokenGroupedWithPolicy("-", a1, TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
		eb.addTokenGroupedWithPolicy("-", a3, TokenGroup.BracketPolicy.IfNotSimpleOrRoot);

		HashMap<Integer, Numeric> hints = null;
		// The map is created only when at least one hint is non-null; with all three null,
		// buildWith receives null rather than an empty map.
		if (hintArea != null || hintValue1 != null || hintValue2 != null) {
			hints = new HashMap<>();

			if (hintArea != null) hints.put(FrustumQuantity.Area.ordinal(), hintArea);
			// hintValue1 and hintValue2 are keyed by a1 and a3 after the swap, so their meaning
			// depends on the target: for target P₃, hintValue1 fills P₁ and hintValue2 fills P₂.
			if (hintValue1 != null) hints.put(a1, hintValue1);
			if (hintValue2 != null) hints.put(a3, hintValue2);
		}

		return eb.buildWith(hints);
	}

	public RenderedExpression totalAreaFormula() {
		return totalAreaFormulaWithHints(null, null, null);
	}

	/**
	 * Renders P = P₁ + P₂ + P₃. Each hint is stored under its own part ordinal, so any subset may
	 * be given; passing only hintA2 yields a map with just the P₂ entry.
	 */
	public RenderedExpression totalAreaFormulaWithHints(Numeric hintA1, Numeric hintA2, Numeric hintAlateral) {
		ExpressionBuilder eb = new ExpressionBuilder(terms);
		eb.load(termAt(FrustumQuantity.Area.ordinal()));
		// The first summand is grouped with the " = " token itself, so P₁ gets the same bracket
		// policy as the later "+" summands.
		eb.addTokenGroupedWithPolicy(" = ", FrustumQuantity.AreaBaseLarge.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
		eb.addTokenGroupedWithPolicy("+", FrustumQuantity.AreaBaseSmall.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
		eb.addTokenGroupedWithPolicy("+", FrustumQuantity.AreaLateral.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);

		HashMap<Integer, Numeric> hints = null;
		if (hintA1 != null || hintA2 != null || hintAlateral != null) {
			hints = new HashMap<>();
			if (hintA1 != null) hints.put(FrustumQuantity.AreaBaseLarge.ordinal(), hintA1);
			if (hintA2 != null) hints.put(FrustumQuantity.AreaBaseSmall.ordinal(), hintA2);
			if (hintAlateral != null) hints.put(FrustumQuantity.AreaLateral.ordinal(), hintAlateral);
		}

		return eb.buildWith(hints);
	}

	public RenderedExpression surfaceAreaFromRadii() {
		return surfaceAreaFromRadiiWithHints(null, null, null);
	}

	/**
	 * Renders P = πR² + πr² + πl(R + r), the total area written from the radii and the slant.
	 * Example: R = 3, r = 1, l = 2 gives 9π + π + 2π·4 = 18π.
	 */
	public RenderedExpression surfaceAreaFromRadiiWithHints(Numeric hintRL, Numeric hintRS, Numeric hintHeight) {
		ExpressionBuilder eb = new ExpressionBuilder(terms);
		eb.load(termAt(FrustumQuantity.Area.ordinal()));
		eb.addToken(" = ");

		// πR²

		eb.addToken(TokenTags.piSymbol);
		// R and r sit under an exponent, so they use IfNotNaturalOrPI rather than the
		// IfNotSimpleOrRoot used for plain factors.
		eb.addTokenGroupedWithPolicy("*", FrustumQuantity.RadiusLarge.ordinal(), TokenGroup.BracketPolicy.IfNotNaturalOrPI);
		eb.addToken(TokenTags.powStart);
		eb.addToken("2");
		eb.addToken(TokenTags.powEnd);

		// +

		eb.addToken(" + ");

		// πr²

		eb.addToken(TokenTags.piSymbol);
		eb.addTokenGroupedWithPolicy("*", FrustumQuantity.RadiusSmall.ordinal(), TokenGroup.BracketPolicy.IfNotNaturalOrPI);
		eb.addToken(TokenTags.powStart);
		eb.addToken("2");
		eb.addToken(TokenTags.powEnd);

		// +

		eb.addToken(" + ");

		// πl(R + r)

		eb.addToken(TokenTags.piSymbol);
		eb.addTokenGroupedWithPolicy("*", FrustumQuantity.LateralHeight.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
		eb.addToken("*");
		// The literal "(" opens the sum and is closed by the ")" added after r. R is grouped with
		// NotDisplay because those literal brackets already enclose it. Dropping either literal
		// leaves the token stream unbalanced.
		eb.addTokenGroupedWithPolicy("(", FrustumQuantity.RadiusLarge.ordinal(), TokenGroup.BracketPolicy.NotDisplay);
		eb.addTokenGroupedWithPolicy("+", FrustumQuantity.RadiusSmall.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
		eb.addToken(")");

		HashMap<Integer, Numeric> hints = null;
		if (hintRL != null || hintRS != null || hintHeight != null) {
			hints = new HashMap<>();

			if (hintRL != null) hints.put(FrustumQuantity.RadiusLarge.ordinal(), hintRL);
			if (hintRS != null) hints.put(FrustumQuantity.RadiusSmall.ordinal(), hintRS);
			// hintHeight is stored under LateralHeight, the l in this formula; the Height quantity
			// does not appear here.
			if (hintHeight != null) hints.put(FrustumQuantity.LateralHeight.ordinal(), hintHeight);
		}

		return eb.buildWith(hints);
	}

	public RenderedExpression lateralAreaFormula() {
		return lateralAreaFormulaWithHints(null, null, null);
	}

	/**
	 * Renders P₃ = πl(R + r), the same term that ends the total-area formula. Example: R = 3, r =
	 * 1, l = 2 gives 2π·4 = 8π. As above, hintHeight fills l.
	 */
	public RenderedExpression lateralAreaFormulaWithHints(Numeric hintRL, Numeric hintRS, Numeric hintHeight) {
		ExpressionBuilder eb = new ExpressionBuilder(terms);
		eb.load(termAt(FrustumQuantity.AreaLateral.ordinal()));
		eb.addToken(" = ");

		// πl(R + r)

		eb.addToken(TokenTags.piSymbol);
		eb.addTokenGroupedWithPolicy("*", FrustumQuantity.LateralHeight.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
		eb.addToken("*");
		eb.addTokenGroupedWithPolicy("(", FrustumQuantity.RadiusLarge.ordinal(), TokenGroup.BracketPolicy.NotDisplay);
		eb.addTokenGroupedWithPolicy("+", FrustumQuantity.RadiusSmall.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
		eb.addToken(")");

		HashMap<Integer, Numeric> hints = null;
		if (hintRL != null || hintRS != null || hintHeight != null) {
			hints = new HashMap<>();

			if (hintRL != null) hints.put(FrustumQuantity.RadiusLarge.ordinal(), hintRL);
			if (hintRS != null) hints.put(FrustumQuantity.RadiusSmall.ordinal(), hintRS);
			if (hintHeight != null) hints.put(FrustumQuantity.LateralHeight.ordinal(), hintHeight);
		}

		return eb.buildWith(hints);
	}

	public RenderedExpression heightFormula() {
		return heightFormulaWithHints(null, null, null);
	}

	/**
	 * Renders h = 3V / (π(R² + Rr + r²)), the volume formula solved for h. Example: V = 7π, R = 2,
	 * r = 1 gives a denominator of π(4 + 2 + 1) = 7π, so h = 21π / 7π = 3.
	 */
	public RenderedExpression heightFormulaWithHints(Numeric hintVolume, Numeric hintRL, Numeric hintRS) {
		ExpressionBuilder eb = new ExpressionBuilder(terms);
		eb.load(termAt(FrustumQuantity.Height.ordinal()));
		eb.addToken(" = ");

		// Fraction tokens must nest as fractionStart, counterStart…counterEnd,
		// denominatorStart…denominatorEnd, fractionEnd; the braces only mirror that nesting.
		eb.addToken(TokenTags.fractionStart);
		{
			eb.addToken(TokenTags.counterStart);
			{
				eb.addToken("3");
				eb.addTokenGroupedWithPolicy("*", FrustumQuantity.Volume.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
			}
			eb.addToken(TokenTags.counterEnd);

			eb.addToken(TokenTags.denominatorStart);
			{
				eb.addToken(TokenTags.piSymbol);
				eb.addToken("*");
				// Here the literal "(" is grouped with R under IfNotNaturalOrPI because R is
				// squared right after it; the ")" before denominatorEnd closes it.
				eb.addTokenGroupedWithPolicy("(", FrustumQuantity.RadiusLarge.ordinal(), TokenGroup.BracketPolicy.IfNotNaturalOrPI);

				eb.addToken(TokenTags.powStart);
				eb.addToken("2");
				eb.addToken(TokenTags.powEnd);

				eb.addTokenGroupedWithPolicy(" + ", FrustumQuantity.RadiusLarge.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
				eb.addTokenGroupedWithPolicy("*", FrustumQuantity.RadiusSmall.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
				eb.addTokenGroupedWithPolicy(" + ", FrustumQuantity.RadiusSmall.ordinal(), TokenGroup.BracketPolicy.IfNotNaturalOrPI);
				eb.addToken(TokenTags.powStart);
				eb.addToken("2");
				eb.addToken(TokenTags.powEnd);

				eb.addToken(")");
			}
			eb.addToken(TokenTags.denominatorEnd);
		}
		eb.addToken(TokenTags.fractionEnd);

		HashMap<Integer, Numeric> hints = null;
		if (hintRL != null || hintRS != null || hintVolume != null) {
			hints = new HashMap<>();

			if (hintRL != null) hints.put(FrustumQuantity.RadiusLarge.ordinal(), hintRL);
			if (hintRS != null) hints.put(FrustumQuantity.RadiusSmall.ordinal(), hintRS);
			if (hintVolume != null) hints.put(FrustumQuantity.Volume.ordinal(), hintVolume);
		}

		return eb.buildWith(hints);
	}

	public RenderedExpression lateralHeightFormula() {
		return lateralHeightFormulaWithHints(null, null, null);
	}

	/**
	 * Renders l = P₃ / (π(R + r)), the lateral-area formula solved for l. Example: P₃ = 8π, R = 3,
	 * r = 1 gives l = 8π / 4π = 2. hintArea is keyed under AreaLateral, not the total area.
	 */
	public RenderedExpression lateralHeightFormulaWithHints(Numeric hintArea, Numeric hintRL, Numeric hintRS) {
		ExpressionBuilder eb = new ExpressionBuilder(terms);
		eb.load(termAt(FrustumQuantity.LateralHeight.ordinal()));
		eb.addToken(" = ");

		eb.addToken(TokenTags.fractionStart);
		{
			// The numerator holds only P₃, so counterStart itself is the grouping token, with
			// NotDisplay because a lone numerator needs no brackets.
			eb.addTokenGroupedWithPolicy(TokenTags.counterStart, FrustumQuantity.AreaLateral.ordinal(), TokenGroup.BracketPolicy.NotDisplay);
			eb.addToken(TokenTags.counterEnd);

			eb.addToken(TokenTags.denominatorStart);
			{
				eb.addToken(TokenTags.piSymbol);
				eb.addToken("*");
				eb.addTokenGroupedWithPolicy("(", FrustumQuantity.RadiusLarge.ordinal(), TokenGroup.BracketPolicy.NotDisplay);
				eb.addTokenGroupedWithPolicy("+", FrustumQuantity.RadiusSmall.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
				eb.addToken(")");
			}
			eb.addToken(TokenTags.denominatorEnd);
		}
		eb.addToken(TokenTags.fractionEnd);

		HashMap<Integer, Numeric> hints = null;
		if (hintRL != null || hintRS != null || hintArea != null) {
			hints = new HashMap<>();

			if (hintRL != null) hints.put(FrustumQuantity.RadiusLarge.ordinal(), hintRL);
			if (hintRS != null) hints.put(FrustumQuantity.RadiusSmall.ordinal(), hintRS);
			if (hintArea != null) hints.put(FrustumQuantity.AreaLateral.ordinal(), hintArea);
		}

		return eb.buildWith(hints);
	}

	public RenderedExpression solveRadiusPart(int toConvert) {
		return solveRadiusPartWithHints(toConvert, null, null, null);
	}

	/**
	 * Renders a radius as P₃ / (πl) minus the other radius; toConvert is expected to be R or r.
	 * The subtracted ordinal starts as R and becomes r when the target is R, so for either radius
	 * target it is the other one. Example: target r with P₃ = 8π, l = 2, R = 3 gives 8π / 2π − 3 =
	 * 1. hintValue fills that other radius and hintHeight fills l.
	 */
	public RenderedExpression solveRadiusPartWithHints(int toConvert, Numeric hintArea, Numeric hintHeight, Numeric hintValue) {
		int r = FrustumQuantity.RadiusLarge.ordinal();

		if (toConvert == FrustumQuantity.RadiusLarge.ordinal()) {
			r = FrustumQuantity.RadiusSmall.ordinal();
		}

		ExpressionBuilder eb = new ExpressionBuilder(terms);
		eb.load(termAt(toConvert));
		eb.addToken(" = ");

		eb.addToken(TokenTags.fractionStart);
		{
			eb.addTokenGroupedWithPolicy(TokenTags.counterStart, FrustumQuantity.AreaLateral.ordinal(), TokenGroup.BracketPolicy.NotDisplay);
			eb.addToken(TokenTags.counterEnd);

			eb.addToken(TokenTags.denominatorStart);
			{
				eb.addToken(TokenTags.piSymbol);
				eb.addTokenGroupedWithPolicy("*", FrustumQuantity.LateralHeight.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
			}
			eb.addToken(TokenTags.denominatorEnd);
		}
		eb.addToken(TokenTags.fractionEnd);
		// The subtraction follows fractionEnd, so it stands outside the fraction rather than in
		// its denominator.
		eb.addTokenGroupedWithPolicy(" - ", r, TokenGroup.BracketPolicy.IfNotSimpleOrRoot);

		HashMap<Integer, Numeric> hints = null;
		if (hintArea != null || hintValue != null || hintHeight != null) {
			hints = new HashMap<>();

			if (hintArea != null) hints.put(FrustumQuantity.AreaLateral.ordinal(), hintArea);
			if (hintValue != null) hints.put(r, hintValue);
			if (hintHeight != null) hints.put(FrustumQuantity.LateralHeight.ordinal(), hintHeight);
		}

		return eb.buildWith(hints);
	}

	public RenderedExpression volumeFormula() {
		return volumeFormulaWithHints(null, null, null);
	}

	/**
	 * Renders V = πh(R² + Rr + r²) / 3. Example: R = 2, r = 1, h = 3 gives π·3·7 / 3 = 7π, which
	 * heightFormula turns back into h = 3. The denominator is the literal 3, with no hint slot.
	 */
	public RenderedExpression volumeFormulaWithHints(Numeric hintRL, Numeric hintRS, Numeric hintHeight) {
		ExpressionBuilder eb = new ExpressionBuilder(terms);
		eb.load(termAt(FrustumQuantity.Volume.ordinal()));
		eb.addToken(" = ");

		eb.addToken(TokenTags.fractionStart);
		{
			eb.addToken(TokenTags.counterStart);
			{
				eb.addToken(TokenTags.piSymbol);
				// h here is the Height quantity, unlike the slant l in the area formulas, and
				// hintHeight is keyed to match.
				eb.addTokenGroupedWithPolicy("*", FrustumQuantity.Height.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
				eb.addToken("*");
				eb.addTokenGroupedWithPolicy("(", FrustumQuantity.RadiusLarge.ordinal(), TokenGroup.BracketPolicy.IfNotNaturalOrPI);

				eb.addToken(TokenTags.powStart);
				eb.addToken("2");
				eb.addToken(TokenTags.powEnd);

				eb.addTokenGroupedWithPolicy(" + ", FrustumQuantity.RadiusLarge.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
				eb.addTokenGroupedWithPolicy("*", FrustumQuantity.RadiusSmall.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
				eb.addTokenGroupedWithPolicy(" + ", FrustumQuantity.RadiusSmall.ordinal(), TokenGroup.BracketPolicy.IfNotNaturalOrPI);
				eb.addToken(TokenTags.powStart);
				eb.addToken("2");
				eb.addToken(TokenTags.powEnd);

				eb.addToken(")");
			}
			eb.addToken(TokenTags.counterEnd);

			eb.addToken(TokenTags.denominatorStart);
			eb.addToken("3");
			eb.addToken(TokenTags.denominatorEnd);
		}
		eb.addToken(TokenTags.fractionEnd);

		HashMap<Integer, Numeric> hints = null;
		if (hintRL != null || hintRS != null || hintHeight != null) {
			hints = new HashMap<>();

			if (hintRL != null) hints.put(FrustumQuantity.RadiusLarge.ordinal(), hintRL);
			if (hintRS != null) hints.put(FrustumQuantity.RadiusSmall.ordinal(), hintRS);
			if (hintHeight != null) hints.put(FrustumQuantity.Height.ordinal(), hintHeight);
		}

		return eb.buildWith(hints);
	}
}

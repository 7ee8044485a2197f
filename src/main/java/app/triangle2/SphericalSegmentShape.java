/*
 * Builds rendered formulas that relate the radii, height, volume, total area and zone area of a
 * spherical segment. Each formula method feeds the shared `terms` table to a fresh
 * `ExpressionBuilder`, appends tokens left to right, and then calls `buildWith` with any supplied
 * values. Every symbol is addressed by a `MeasureKind` ordinal. The `getLabels` and
 * `createSymbols` keys, the `TermTable` passed to the constructor and the value maps must all use
 * those same ordinals. Each formula has a no-argument overload that passes nulls, so it reaches
 * `buildWith` with a null map instead of values.
 */
package app.triangle2;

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
 * Holds no state of its own beyond the inherited `terms` and `labels`, so separate calls on one
 * instance do not affect each other.
 */
public class SphericalSegmentShape extends ExpressionFormatter {

	/**
	 * Returns a new map on every call. The `LinkedHashMap` keeps the insertion order below
	 * (radius, both base radii, height, volume, area, zone area) for anyone who iterates it.
	 */
	public static LinkedHashMap<Integer,String> getLabels(){
		LinkedHashMap<Integer,String> labels = new LinkedHashMap<>();
		
		// Each key is an enum ordinal, so reordering the `MeasureKind` constants changes these
		// keys and every lookup that uses them together.
		labels.put(MeasureKind.Radius.ordinal(), Translator.translate("Promień"));
		labels.put(MeasureKind.RadiusLarge.ordinal(), Translator.translate("Promień dolnej podstawy"));
		labels.put(MeasureKind.RadiusSmall.ordinal(), Translator.translate("Promień górnej podstawy"));
		labels.put(MeasureKind.Height.ordinal(), Translator.translate("Wysokość"));
		labels.put(MeasureKind.Volume.ordinal(), Translator.translate("Objętość"));
		labels.put(MeasureKind.Area.ordinal(), Translator.translate("Pole"));
		labels.put(MeasureKind.AreaOfZone.ordinal(), Translator.translate("Pole pasa sferycznego"));
		
		return labels;
	}
	
	/**
	 * Registers a display symbol, colour and geometry kind for each of the seven measures.
	 * `GeometryKind.Side` marks the four lengths, and `GeometryKind.Area` marks the volume and
	 * both areas.
	 */
	public static TermTable createSymbols() {
		TermTable t = new TermTable();

		// The three radius symbols are literal and are not passed through the translator. Height,
		// volume and the area symbols below are translated.
		t.setTermKind(MeasureKind.Radius.ordinal(), new String[] {"R"}, ShapeFactory.getPrimaryColor(), GeometryKind.Side);
		t.setTermKind(MeasureKind.RadiusLarge.ordinal(), new String[] {"r₁"}, ShapeFactory.getPrimaryColor(), GeometryKind.Side);
		t.setTermKind(MeasureKind.RadiusSmall.ordinal(), new String[] {"r₂"}, ShapeFactory.getPrimaryColor(), GeometryKind.Side);
		// Height gets its own colour, distinct from the radii. Both areas share one colour.
		t.setTermKind(MeasureKind.Height.ordinal(), new String[] {Translator.translate("h")}, ShapeFactory.getLightBlue(), GeometryKind.Side);

		t.setTermKind(MeasureKind.Volume.ordinal(), new String[] {Translator.translate("V")}, ShapeFactory.getAccentColor(), GeometryKind.Area);
		t.setTermKind(MeasureKind.Area.ordinal(), new String[] {Translator.translate("P")}, ShapeFactory.getRed2(), GeometryKind.Area);
		t.setTermKind(MeasureKind.AreaOfZone.ordinal(), new String[] {Translator.translate("P₁")}, ShapeFactory.getRed2(), GeometryKind.Area);
		
		return t;
	}
	

	/**
	 * Stores the table and labels in the inherited fields. Every formula method reads `terms`
	 * through `ExpressionBuilder` and `termAt`, so they must contain all the ordinals used below.
	 */
	public SphericalSegmentShape(TermTable expressionTerms, LinkedHashMap<Integer, String> labels) {
		super();

		// The table is kept by reference, not copied, so later changes to it show in formulas
		// built afterwards.
		this.terms = expressionTerms;
		this.labels = labels;
	}

	/*
	 * Formatters
	 */

	public RenderedExpression getAreaFormula() {
		// Nulls for all four values leave the value map unset, so only symbols are given to the
		// builder.
		return getAreaFormula(null, null, null, null);
	}

	/**
	 * Total area as zone plus both bases: P = 2πRh + πr₁² + πr₂², reading each following 2 as the
	 * square. The first parameter fills `Radius` and the second fills `RadiusLarge`. Example: R=5,
	 * h=1, r₁=4, r₂=3 gives 10π + 16π + 9π = 35π.
	 */
	public RenderedExpression getAreaFormula(Numeric r, Numeric R, Numeric r2, Numeric h) {
		ExpressionBuilder eb = new ExpressionBuilder(terms);

		// The result symbol goes first, then the equals token, then the right-hand side in reading
		// order. Swapping any two add calls changes the rendered formula.
		eb.load(termAt(MeasureKind.Area.ordinal()));
		eb.addToken(" = ");

		eb.addToken("2");
		eb.addToken("*");
		eb.addToken(TokenTags.piSymbol);
		// Each grouped call pairs an operator token with a term ordinal and a bracket policy.
		// Lengths inside products use `IfNotSimpleOrRoot`, while squared bases use
		// `IfNotNaturalOrPI` together with the following number.
		eb.addTokenGroupedWithPolicy("*", MeasureKind.Radius.ordinal(),TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
		eb.addTokenGroupedWithPolicy("*", MeasureKind.Height.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);

		eb.addToken("+");

		eb.addToken(TokenTags.piSymbol);
		// The base terms use π·r followed by `addParenthesizedNumber(2)`. The same three-call
		// pattern recurs in every method for a squared radius or height.
		eb.addTokenGroupedWithPolicy("*", MeasureKind.RadiusLarge.ordinal(),TokenGroup.BracketPolicy.IfNotNaturalOrPI);
		eb.addParenthesizedNumber(2);
		
		eb.addToken("+");

		eb.addToken(TokenTags.piSymbol);
		eb.addTokenGroupedWithPolicy("*", MeasureKind.RadiusSmall.ordinal(),TokenGroup.BracketPolicy.IfNotNaturalOrPI);
		eb.addParenthesizedNumber(2);
		
		// `values` stays null unless at least one argument is non-null, so `buildWith` receives
		// either null or a map holding only the supplied measures. Omitted measures are never
		// stored as null entries.
		HashMap<Integer, Numeric> values = null;
		// Any single non-null argument is enough to create the map. Partial input is allowed and
		// only fills those slots.
		if (r != null || R != null || r2 != null || h != null) {
			values = new HashMap<Integer, Numeric>();
			
			if (r != null) values.put(MeasureKind.Radius.ordinal(), r);
			if (R != null) values.put(MeasureKind.RadiusLarge.ordinal(), R);
			if (r2 != null) values.put(MeasureKind.RadiusSmall.ordinal(), r2);
			if (h != null) values.put(MeasureKind.Height.ordinal(), h);
		}

		// Everything appended above is handed to `buildWith` together with the optional values in
		// one call.
		return eb.buildWith(values);
	}

	public RenderedExpression getAreaFromZoneFormula() {
		return getAreaFromZoneFormula(null, null, null);
	}

	/**
	 * P = P₁ + πr₁² + πr₂². The zone area here is a single symbol rather than 2πRh. Example:
	 * P₁=10π, r₁=4, r₂=3 gives 35π.
	 */
	public RenderedExpression getAreaFromZoneFormula(Numeric P1, Numeric r1, Numeric r2) {

		ExpressionBuilder eb = new ExpressionBuilder(terms);

		eb.load(termAt(MeasureKind.Area.ordinal()));
		// The equals sign is grouped with the zone-area term under `NotDisplay`, so P₁ follows "="
		// directly.
		eb.addTokenGroupedWithPolicy(" = ", MeasureKind.AreaOfZone.ordinal(),TokenGroup.BracketPolicy.NotDisplay);

		eb.addToken("+");

		eb.addToken(TokenTags.piSymbol);
		eb.addTokenGroupedWithPolicy("*", MeasureKind.RadiusLarge.ordinal(),TokenGroup.BracketPolicy.IfNotNaturalOrPI);
		eb.addParenthesizedNumber(2);
		
		eb.addToken("+");

		eb.addToken(TokenTags.piSymbol);
		eb.addTokenGroupedWithPolicy("*", MeasureKind.RadiusSmall.ordinal(),TokenGroup.BracketPolicy.IfNotNaturalOrPI);
		eb.addParenthesizedNumber(2);
		
		// P1 fills `AreaOfZone`, and r1/r2 fill the large and small base radii.
		HashMap<Integer, Numeric> values = null;
		if (P1 != null || r1 != null || r2 != null) {
			values = new HashMap<Integer, Numeric>();
			
			if (P1 != null) values.put(MeasureKind.AreaOfZone.ordinal(), P1);
			if (r1 != null) values.put(MeasureKind.RadiusLarge.ordinal(), r1);
			if (r2 != null) values.put(MeasureKind.RadiusSmall.ordinal(), r2);
		}

		return eb.buildWith(values);
	}

	public RenderedExpression getZoneAreaFormula() {
		return getZoneAreaFormula(null, null, null);
	}

	/**
	 * Rearranges the total-area relation: P₁ = P − πr₁² − πr₂², for example 35π − 16π − 9π = 10π.
	 */
	public RenderedExpression getZoneAreaFormula(Numeric P, Numeric r1, Numeric r2) {

		ExpressionBuilder eb = new ExpressionBuilder(terms);

		eb.load(termAt(MeasureKind.AreaOfZone.ordinal()));
		// Here the total area P is the grouped term after "=", and the two base terms are then
		// subtracted.
		eb.addTokenGroupedWithPolicy(" = ", MeasureKind.Area.ordinal(),TokenGroup.BracketPolicy.NotDisplay);

		eb.addToken("-");

		eb.addToken(TokenTags.piSymbol);
		eb.addTokenGroupedWithPolicy("*", MeasureKind.RadiusLarge.ordinal(),TokenGroup.BracketPolicy.IfNotNaturalOrPI);
		eb.addParenthesizedNumber(2);
		
		eb.addToken("-");

		eb.addToken(TokenTags.piSymbol);
		eb.addTokenGroupedWithPolicy("*", MeasureKind.RadiusSmall.ordinal(),TokenGroup.BracketPolicy.IfNotNaturalOrPI);
		eb.addParenthesizedNumber(2);
		
		HashMap<Integer, Numeric> values = null;
		if (P != null || r1 != null || r2 != null) {
			values = new HashMap<Integer, Numeric>();
			
			if (P != null) values.put(MeasureKind.Area.ordinal(), P);
			if (r1 != null) values.put(MeasureKind.RadiusLarge.ordinal(), r1);
			if (r2 != null) values.put(MeasureKind.RadiusSmall.ordinal(), r2);
		}

		return eb.buildWith(values);
	}

	public RenderedExpression getZoneAreaSimpleFormula() {
		return getZoneAreaSimpleFormula(null, null);
	}

	/**
	 * Zone area alone: P₁ = 2πRh, for example R=5, h=1 gives 10π.
	 */
	public RenderedExpression getZoneAreaSimpleFormula(Numeric R, Numeric h) {

		ExpressionBuilder eb = new ExpressionBuilder(terms);

		eb.load(termAt(MeasureKind.AreaOfZone.ordinal()));
		eb.addToken(" = ");

		eb.addToken("2");
		eb.addToken("*");
		eb.addToken(TokenTags.piSymbol);
		eb.addTokenGroupedWithPolicy("*", MeasureKind.Radius.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
		eb.addTokenGroupedWithPolicy("*", MeasureKind.Height.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
		
		HashMap<Integer, Numeric> values = null;
		if (R != null || h != null) {
			values = new HashMap<Integer, Numeric>();
			
			if (R != null) values.put(MeasureKind.Radius.ordinal(), R);
			if (h != null) values.put(MeasureKind.Height.ordinal(), h);
		}

		return eb.buildWith(values);
	}

	/**
	 * Passes the radius ordinal through unchanged with no values, so the caller's choice of x
	 * still decides the result symbol.
	 */
	public RenderedExpression getRadiusFormula(int x) {
		return getRadiusFormula(x, null, null, null);
	}

	/**
	 * Solves the zone-area relation for one base radius: r_x = √((P − P₁ − πr_alt²)/π). The caller
	 * picks r_x through x, and r_alt is the other base. Example: P=35π, P₁=10π, r_alt=3 gives √16
	 * = 4.
	 */
	public RenderedExpression getRadiusFormula(int x, Numeric P, Numeric P1, Numeric r2) {
		int r_x = x;
		int r_x_alt;

		// Only `RadiusLarge` maps to `RadiusSmall`. Any other x, including an unrelated ordinal,
		// treats `RadiusLarge` as the other base.
		if (x == MeasureKind.RadiusLarge.ordinal()) 
			r_x_alt = MeasureKind.RadiusSmall.ordinal();
		else 
			r_x_alt = MeasureKind.RadiusLarge.ordinal();
		
		ExpressionBuilder eb = new ExpressionBuilder(terms);

		eb.load(termAt(r_x));
		eb.addToken(" = ");

		// The square root encloses the whole fraction. `fractionStart` opens the numerator and
		// denominator blocks, and the closing tags below must come in the reverse order.
		eb.addToken(TokenTags.sqrtStart);
		eb.addToken(TokenTags.fractionStart);

		// The counter block opens together with P under `NotDisplay`, so P sits first in the
		// numerator with nothing before it.
		eb.addTokenGroupedWithPolicy(TokenTags.counterStart, MeasureKind.Area.ordinal(),TokenGroup.BracketPolicy.NotDisplay);
		eb.addTokenGroupedWithPolicy("-", MeasureKind.AreaOfZone.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
		eb.addToken("-");
		eb.addToken(TokenTags.piSymbol);
		eb.addTokenGroupedWithPolicy("*", r_x_alt, TokenGroup.BracketPolicy.IfNotNaturalOrPI);
		eb.addParenthesizedNumber(2);
		eb.addToken(TokenTags.counterEnd);
		
		eb.addToken(TokenTags.denominatorStart);
		eb.addToken(TokenTags.piSymbol);
		eb.addToken(TokenTags.denominatorEnd);

		eb.addToken(TokenTags.fractionEnd);
		eb.addToken(TokenTags.sqrtEnd);

		HashMap<Integer, Numeric> values = null;
		if (P != null || r2 != null || P1 != null) {
			values = new HashMap<Integer, Numeric>();
			
			if (P != null) values.put(MeasureKind.Area.ordinal(), P);
			// The parameter named r2 always fills the other base's slot `r_x_alt`, not necessarily
			// `RadiusSmall`.
			if (r2 != null) values.put(r_x_alt, r2);
			if (P1 != null) values.put(MeasureKind.AreaOfZone.ordinal(), P1);
		}

		return eb.buildWith(values);
	}

	public RenderedExpression getRadiusFormulaFromArea(int x) {
		return getRadiusFormulaFromArea(x, null, null, null, null);
	}

	/**
	 * Uses total area without a zone symbol: r_x = √((P − 2πRh − πr_alt²)/π). Example: P=35π, R=5,
	 * h=1, r_alt=3 gives √((35−10−9)) = 4.
	 */
	public RenderedExpression getRadiusFormulaFromArea(int x, Numeric P, Numeric R, Numeric h, Numeric r2) {
		int r_x = x;
		int r_x_alt;

		if (x == MeasureKind.RadiusLarge.ordinal()) 
			r_x_alt = MeasureKind.RadiusSmall.ordinal();
		else 
			r_x_alt = MeasureKind.RadiusLarge.ordinal();
		
		ExpressionBuilder eb = new ExpressionBuilder(terms);

		eb.load(termAt(r_x));
		eb.addToken(" = ");

		eb.addToken(TokenTags.sqrtStart);
		eb.addToken(TokenTags.fractionStart);

		// The numerator is P followed by the expanded zone term 2πRh and the other base's square,
		// all subtracted.
		eb.addTokenGroupedWithPolicy(TokenTags.counterStart, MeasureKind.Area.ordinal(),TokenGroup.BracketPolicy.NotDisplay);
		eb.addToken("-");
		eb.addToken("2");
		eb.addToken("*");
		eb.addToken(TokenTags.piSymbol);
		eb.addTokenGroupedWithPolicy("*", MeasureKind.Radius.ordinal(),TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
		eb.addTokenGroupedWithPolicy("*", MeasureKind.Height.ordinal(),TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
		eb.addToken("-");
		eb.addToken(TokenTags.piSymbol);
		eb.addTokenGroupedWithPolicy("*", r_x_alt, TokenGroup.BracketPolicy.IfNotNaturalOrPI);
		eb.addParenthesizedNumber(2);
		eb.addToken(TokenTags.counterEnd);
		
		eb.addToken(TokenTags.denominatorStart);
		eb.addToken(TokenTags.piSymbol);
		eb.addToken(TokenTags.denominatorEnd);

		eb.addToken(TokenTags.fractionEnd);
		eb.addToken(TokenTags.sqrtEnd);
				
		HashMap<Integer, Numeric> values = null;
		if (P != null || r2 != null || h != null || R != null) {
			values = new HashMap<Integer, Numeric>();
			
			if (P != null) values.put(MeasureKind.Area.ordinal(), P);
			// As in `getRadiusFormula(int, ...)`, r2 is stored under the other base chosen from x.
			if (r2 != null) values.put(r_x_alt, r2);
			if (h != null) values.put(MeasureKind.Height.ordinal(), h);
			if (R != null) values.put(MeasureKind.Radius.ordinal(), R);
		}

		return eb.buildWith(values);
	}

	public RenderedExpression getRadiusFormulaFromVolume(int x) {
		return getRadiusFormulaFromVolume(x, null, null, null);
	}

	/**
	 * r_x = √(2V/(πh) − r_alt² − h²/3), obtained by solving the volume formula for one base.
	 * Example: V=76π/6, h=1, r_alt=3 gives 76/3 − 9 − 1/3 = 16, so r_x = 4.
	 */
	public RenderedExpression getRadiusFormulaFromVolume(int x, Numeric V, Numeric R, Numeric r) {
		int r_x = x;
		int r_x_alt;

		if (x == MeasureKind.RadiusLarge.ordinal()) 
			r_x_alt = MeasureKind.RadiusSmall.ordinal();
		else 
			r_x_alt = MeasureKind.RadiusLarge.ordinal();
		
		ExpressionBuilder eb = new ExpressionBuilder(terms);

		eb.load(termAt(r_x));
		eb.addToken(" = ");

		eb.addToken(TokenTags.sqrtStart);
		eb.addToken(TokenTags.fractionStart);

		// The first fraction holds 2V over πh. It is closed before the subtraction so that r_alt²
		// stays outside it but still under the root.
		eb.addToken(TokenTags.counterStart);
		eb.addToken("2");
		eb.addTokenGroupedWithPolicy("*", MeasureKind.Volume.ordinal(),TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
		eb.addToken(TokenTags.counterEnd);
		
		eb.addToken(TokenTags.denominatorStart);
		eb.addToken(TokenTags.piSymbol);
		eb.addTokenGroupedWithPolicy("*", MeasureKind.Height.ordinal(),TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
		eb.addToken(TokenTags.denominatorEnd);

		eb.addToken(TokenTags.fractionEnd);

		// The other base's square is appended at the top level of the root, between the two
		// fractions.
		eb.addTokenGroupedWithPolicy("-", r_x_alt, TokenGroup.BracketPolicy.IfNotNaturalOrPI);
		eb.addParenthesizedNumber(2);
		
		eb.addToken("-");
		eb.addToken(TokenTags.fractionStart);
		// The second fraction is h² over 3. Its numerator opens with the height term grouped with
		// `counterStart`.
		eb.addTokenGroupedWithPolicy(TokenTags.counterStart, MeasureKind.Height.ordinal(), TokenGroup.BracketPolicy.IfNotNaturalOrPI);
		eb.addParenthesizedNumber(2);
		eb.addToken(TokenTags.counterEnd);

		eb.addToken(TokenTags.denominatorStart);
		eb.addToken("3");
		eb.addToken(TokenTags.denominatorEnd);

		eb.addToken(TokenTags.fractionEnd);
		eb.addToken(TokenTags.sqrtEnd);

		HashMap<Integer, Numeric> values = null;
		if (V != null || r != null || R != null) {
			values = new HashMap<Integer, Numeric>();
			
			if (V != null) values.put(MeasureKind.Volume.ordinal(), V);
			if (r != null) values.put(r_x_alt, r);
			// The parameter named R is stored under `Height`, so it supplies h in both places
			// where height appears. No sphere radius appears in this formula.
			if (R != null) values.put(MeasureKind.Height.ordinal(), R);
		}

		return eb.buildWith(values);
	}

	public RenderedExpression getHeightFormula() {
		return getHeightFormula(null, null, null);
	}

	/**
	 * h = √(R² − r₂²) − √(R² − r₁²), for two bases on the same side of the centre. Example: R=5,
	 * r₁=4, r₂=3 gives 4 − 3 = 1.
	 */
	public RenderedExpression getHeightFormula(Numeric R, Numeric r1, Numeric r2) {

		ExpressionBuilder eb = new ExpressionBuilder(terms);

		eb.load(termAt(MeasureKind.Height.ordinal()));
		eb.addToken(" = ");

		// Each root opens by grouping `sqrtStart` with R, so R² is the first term under that root.
		eb.addTokenGroupedWithPolicy(TokenTags.sqrtStart, MeasureKind.Radius.ordinal(),TokenGroup.BracketPolicy.IfNotNaturalOrPI);
		eb.addParenthesizedNumber(2);
		eb.addTokenGroupedWithPolicy("-", MeasureKind.RadiusSmall.ordinal(), TokenGroup.BracketPolicy.IfNotNaturalOrPI);
		eb.addParenthesizedNumber(2);
		eb.addToken(TokenTags.sqrtEnd);
		// The spaced minus sits between two complete roots, each closed by its own `sqrtEnd`.
		eb.addToken(" - ");
		eb.addTokenGroupedWithPolicy(TokenTags.sqrtStart, MeasureKind.Radius.ordinal(), TokenGroup.BracketPolicy.IfNotNaturalOrPI);
		eb.addParenthesizedNumber(2);
		eb.addTokenGroupedWithPolicy("-", MeasureKind.RadiusLarge.ordinal(), TokenGroup.BracketPolicy.IfNotNaturalOrPI);
		eb.addParenthesizedNumber(2);
		eb.addToken(TokenTags.sqrtEnd);

		HashMap<Integer, Numeric> values = null;
		if (r1 != null || r2 != null || R != null) {
			values = new HashMap<Integer, Numeric>();
			
			if (r1 != null) values.put(MeasureKind.RadiusLarge.ordinal(), r1);
			if (r2 != null) values.put(MeasureKind.RadiusSmall.ordinal(), r2);
			if (R != null) values.put(MeasureKind.Radius.ordinal(), R);	
		}

		return eb.buildWith(values);
	}

	public RenderedExpression getRadiusFormula() {
		return getRadiusFormula(null, null, null);
	}

	/**
	 * Sphere radius from the segment: R = √(r₁² + ((r₁² − r₂² − h²)/(2h))²). Parameter R fills
	 * `RadiusLarge` and r fills `RadiusSmall`. Example: r₁=4, r₂=3, h=1 gives (16−9−1)/2 = 3 and
	 * √(16+9) = 5.
	 */
	public RenderedExpression getRadiusFormula(Numeric R, Numeric r, Numeric h) {
		ExpressionBuilder eb = new ExpressionBuilder(terms);

		eb.load(termAt(MeasureKind.Radius.ordinal()));
		eb.addToken(" = ");

		// The root opens with r₁² and stays open until after the squared bracket below.
		eb.addTokenGroupedWithPolicy(TokenTags.sqrtStart, MeasureKind.RadiusLarge.ordinal(),TokenGroup.BracketPolicy.IfNotNaturalOrPI);
		eb.addParenthesizedNumber(2);

		eb.addToken("+");
		
		// The literal brackets wrap the whole fraction so that the `addParenthesizedNumber(2)`
		// after them squares the fraction and not just the denominator.
		eb.addToken("(");
		eb.addToken(TokenTags.fractionStart);
		
		eb.addTokenGroupedWithPolicy(TokenTags.counterStart, MeasureKind.RadiusLarge.ordinal(), TokenGroup.BracketPolicy.IfNotNaturalOrPI);
		eb.addParenthesizedNumber(2);
		eb.addTokenGroupedWithPolicy("-", MeasureKind.RadiusSmall.ordinal(), TokenGroup.BracketPolicy.IfNotNaturalOrPI);
		eb.addParenthesizedNumber(2);
		eb.addTokenGroupedWithPolicy("-", MeasureKind.Height.ordinal(), TokenGroup.BracketPolicy.IfNotNaturalOrPI);
		eb.addParenthesizedNumber(2);
		eb.addToken(TokenTags.counterEnd);
		
		eb.addToken(TokenTags.denominatorStart);
		eb.addToken("2");
		eb.addTokenGroupedWithPolicy("*", MeasureKind.Height.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
		eb.addToken(TokenTags.denominatorEnd);
		
		eb.addToken(TokenTags.fractionEnd);
		eb.addToken(")");
		
		// This 2 follows the closing bracket, so it applies to the bracketed fraction.
		eb.addParenthesizedNumber(2);
		
		eb.addToken(TokenTags.sqrtEnd);

		HashMap<Integer, Numeric> values = null;
		if (R != null || r != null || h != null) {
			values = new HashMap<Integer, Numeric>();
			
			if (R != null) values.put(MeasureKind.RadiusLarge.ordinal(), R);
			if (r != null) values.put(MeasureKind.RadiusSmall.ordinal(), r);
			if (h != null) values.put(MeasureKind.Height.ordinal(), h);	
		}

		return eb.buildWith(values);
	}

	public RenderedExpression getRadiusLargeFormula() {
		return getRadiusLargeFormula(null, null, null);
	}

	/**
	 * r₁ = √(r₂² − h² + 2h·√(R² − r₂²)). Example: r₂=3, h=1, R=5 gives 9 − 1 + 2·4 = 16, so r₁ =
	 * 4.
	 */
	public RenderedExpression getRadiusLargeFormula(Numeric R, Numeric r, Numeric h) {
		int r1_alt = MeasureKind.RadiusSmall.ordinal();
		
		ExpressionBuilder eb = new ExpressionBuilder(terms);

		eb.load(termAt(MeasureKind.RadiusLarge.ordinal()));
		eb.addToken(" = ");

		// `r1_alt` is fixed to the small base. The outer root opens with r₂², and r₂ appears again
		// inside the nested root.
		eb.addTokenGroupedWithPolicy(TokenTags.sqrtStart, r1_alt, TokenGroup.BracketPolicy.IfNotNaturalOrPI);
		eb.addParenthesizedNumber(2);
		eb.addTokenGroupedWithPolicy(" - ", MeasureKind.Height.ordinal(), TokenGroup.BracketPolicy.IfNotNaturalOrPI);
		eb.addParenthesizedNumber(2);
		eb.addToken(" + ");
		eb.addToken("2");
		eb.addTokenGroupedWithPolicy("*", MeasureKind.Height.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
		eb.addToken("*");
		eb.addTokenGroupedWithPolicy(TokenTags.sqrtStart, MeasureKind.Radius.ordinal(), TokenGroup.BracketPolicy.IfNotNaturalOrPI);
		eb.addParenthesizedNumber(2);
		eb.addTokenGroupedWithPolicy(" - ", r1_alt, TokenGroup.BracketPolicy.IfNotNaturalOrPI);
		eb.addParenthesizedNumber(2);
		// Two `sqrtEnd` tokens close the inner root first and then the outer one. Dropping either
		// one leaves a root open.
		eb.addToken(TokenTags.sqrtEnd);
		eb.addToken(TokenTags.sqrtEnd);
		
		HashMap<Integer, Numeric> values = null;
		if (R != null || r != null || h != null) {
			values = new HashMap<Integer, Numeric>();
			
			if (R != null) values.put(MeasureKind.Radius.ordinal(), R);
			if (r != null) values.put(r1_alt, r);
			if (h != null) values.put(MeasureKind.Height.ordinal(), h);	
		}

		return eb.buildWith(values);
	}

	public RenderedExpression getRadiusSmallFormula() {
		return getRadiusSmallFormula(null, null, null);
	}

	/**
	 * Mirror of the large-base formula with the nested term subtracted: r₂ = √(r₁² − h² − 2h·√(R²
	 * − r₁²)). Example: r₁=4, h=1, R=5 gives 16 − 1 − 6 = 9, so r₂ = 3.
	 */
	public RenderedExpression getRadiusSmallFormula(Numeric R, Numeric r2, Numeric h) {
		int r_alt = MeasureKind.RadiusLarge.ordinal();
		
		ExpressionBuilder eb = new ExpressionBuilder(terms);

		eb.load(termAt(MeasureKind.RadiusSmall.ordinal()));
		eb.addToken(" = ");

		eb.addTokenGroupedWithPolicy(TokenTags.sqrtStart, r_alt, TokenGroup.BracketPolicy.IfNotNaturalOrPI);
		eb.addParenthesizedNumber(2);
		eb.addTokenGroupedWithPolicy(" - ", MeasureKind.Height.ordinal(), TokenGroup.BracketPolicy.IfNotNaturalOrPI);
		eb.addParenthesizedNumber(2);
		// This minus is the only token that differs in sign from `getRadiusLargeFormula`. The
		// other base is the large radius here.
		eb.addToken(" - ");
		eb.addToken("2");
		eb.addTokenGroupedWithPolicy("*", MeasureKind.Height.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
		eb.addToken("*");
		eb.addTokenGroupedWithPolicy(TokenTags.sqrtStart, MeasureKind.Radius.ordinal(), TokenGroup.BracketPolicy.IfNotNaturalOrPI);
		eb.addParenthesizedNumber(2);
		eb.addTokenGroupedWithPolicy(" - ", r_alt, TokenGroup.BracketPolicy.IfNotNaturalOrPI);
		eb.addParenthesizedNumber(2);
		eb.addToken(TokenTags.sqrtEnd);
		eb.addToken(TokenTags.sqrtEnd);
		
		HashMap<Integer, Numeric> values = null;
		if (R != null || r2 != null || h != null) {
			values = new HashMap<Integer, Numeric>();
			
			if (R != null) values.put(MeasureKind.Radius.ordinal(), R);
			if (r2 != null) values.put(r_alt, r2);
			if (h != null) values.put(MeasureKind.Height.ordinal(), h);	
		}

		return eb.buildWith(values);
	}

	public RenderedExpression getHeightFromAreaFormula(int x) {
		return getHeightFromAreaFormula(x, null, null, null, null);
	}

	/**
	 * Solves P = 2πRh + πr₁² + πr₂² for either R or h: (P − πr₁² − πr₂²)/(2π·other). Example: x =
	 * `Height`, P=35π, R=5, r₁=4, r₂=3 gives 10π/10π = 1.
	 */
	public RenderedExpression getHeightFromAreaFormula(int x, Numeric P, Numeric r1, Numeric r2, Numeric R) {
		int r_x = x;
		int r_x_alt;

		// the other factor of the 2*pi*R*h term is the one not being solved for
		if (x == MeasureKind.Radius.ordinal()) 
			r_x_alt = MeasureKind.Height.ordinal();
		else 
			r_x_alt = MeasureKind.Radius.ordinal();

		ExpressionBuilder eb = new ExpressionBuilder(terms);

		eb.load(termAt(r_x));
		eb.addToken(" = ");

		eb.addToken(TokenTags.fractionStart);
		
		// P opens the numerator with no leading operator shown, and both base squares are then
		// subtracted.
		eb.addTokenGroupedWithPolicy(TokenTags.counterStart, MeasureKind.Area.ordinal(), TokenGroup.BracketPolicy.NotDisplay);
		eb.addToken("-");
		eb.addToken(TokenTags.piSymbol);
		eb.addTokenGroupedWithPolicy("*", MeasureKind.RadiusLarge.ordinal(), TokenGroup.BracketPolicy.IfNotNaturalOrPI);
		eb.addParenthesizedNumber(2);
		eb.addToken("-");
		eb.addToken(TokenTags.piSymbol);
		eb.addTokenGroupedWithPolicy("*", MeasureKind.RadiusSmall.ordinal(), TokenGroup.BracketPolicy.IfNotNaturalOrPI);
		eb.addParenthesizedNumber(2);
		eb.addToken(TokenTags.counterEnd);
		
		eb.addToken(TokenTags.denominatorStart);
		eb.addToken("2");
		eb.addToken("*");
		eb.addToken(TokenTags.piSymbol);
		// The denominator's last factor is whichever of R or h is not being solved for, so one
		// formula body serves both cases.
		eb.addTokenGroupedWithPolicy("*", r_x_alt, TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
		eb.addToken(TokenTags.denominatorEnd);

		eb.addToken(TokenTags.fractionEnd);

		HashMap<Integer, Numeric> values = null;
		if (P != null || R != null || r1 != null || r2 != null) {
			values = new HashMap<Integer, Numeric>();
			
			if (P != null) values.put(MeasureKind.Area.ordinal(), P);
			// The parameter named R always fills `r_x_alt`. When x is `Radius`, this value is
			// placed in the `Height` slot.
			if (R != null) values.put(r_x_alt, R);
			if (r1 != null) values.put(MeasureKind.RadiusLarge.ordinal(), r1);
			if (r2 != null) values.put(MeasureKind.RadiusSmall.ordinal(), r2);
		}

		return eb.buildWith(values);
	}

	public RenderedExpression getHeightFromZoneAreaFormula(int x) {
		return getHeightFromZoneAreaFormula(x, null, null);
	}

	/**
	 * Zone area solved for R or h: P₁/(2π·other). Example: P₁=10π with R=5 gives h = 1.
	 */
	public RenderedExpression getHeightFromZoneAreaFormula(int x, Numeric P1, Numeric R) {
		int r_x = x;
		int r_x_alt;

		if (x == MeasureKind.Radius.ordinal()) 
			r_x_alt = MeasureKind.Height.ordinal();
		else 
			r_x_alt = MeasureKind.Radius.ordinal();

		ExpressionBuilder eb = new ExpressionBuilder(terms);

		eb.load(termAt(r_x));
		eb.addToken(" = ");

		eb.addToken(TokenTags.fractionStart);
		
		// The numerator holds only P₁. It is opened with the grouped term and closed immediately.
		eb.addTokenGroupedWithPolicy(TokenTags.counterStart, MeasureKind.AreaOfZone.ordinal(), TokenGroup.BracketPolicy.NotDisplay);
		eb.addToken(TokenTags.counterEnd);
		
		eb.addToken(TokenTags.denominatorStart);
		eb.addToken("2");
		eb.addToken("*");
		eb.addToken(TokenTags.piSymbol);
		eb.addTokenGroupedWithPolicy("*", r_x_alt, TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
		eb.addToken(TokenTags.denominatorEnd);

		eb.addToken(TokenTags.fractionEnd);

		HashMap<Integer, Numeric> values = null;
		if (P1 != null || R != null) {
			values = new HashMap<Integer, Numeric>();
			
			if (P1 != null) values.put(MeasureKind.AreaOfZone.ordinal(), P1);
			if (R != null) values.put(r_x_alt, R);
		}

		return eb.buildWith(values);
	}

	public RenderedExpression getVolumeFormula() {
		return getVolumeFormula(null, null, null);
	}

	/**
	 * V = πh(3r₁² + 3r₂² + h²)/6, with R filling `RadiusLarge`. Example: h=1, r₁=4, r₂=3 gives
	 * π(48 + 27 + 1)/6 = 76π/6.
	 */
	public RenderedExpression getVolumeFormula(Numeric R, Numeric r2, Numeric h) {

		ExpressionBuilder eb = new ExpressionBuilder(terms);

		eb.load(termAt(MeasureKind.Volume.ordinal()));
		eb.addToken(" = ");

		eb.addToken(TokenTags.fractionStart);
		
		eb.addToken(TokenTags.counterStart);
		eb.addToken(TokenTags.piSymbol);
		eb.addTokenGroupedWithPolicy("*", MeasureKind.Height.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
		eb.addToken("*");
		// The literal brackets group the three squared terms so that the πh factor multiplies
		// their whole sum.
		eb.addToken("(");
		
		eb.addToken("3");
		eb.addTokenGroupedWithPolicy("*", MeasureKind.RadiusLarge.ordinal(), TokenGroup.BracketPolicy.IfNotNaturalOrPI);
		eb.addParenthesizedNumber(2);
		
		eb.addToken("+");
		eb.addToken("3");
		eb.addTokenGroupedWithPolicy("*", MeasureKind.RadiusSmall.ordinal(), TokenGroup.BracketPolicy.IfNotNaturalOrPI);
		eb.addParenthesizedNumber(2);
		
		// Height is added a second time here under the squaring policy, as h². The single `Height`
		// value fills both occurrences.
		eb.addTokenGroupedWithPolicy("+", MeasureKind.Height.ordinal(), TokenGroup.BracketPolicy.IfNotNaturalOrPI);
		eb.addParenthesizedNumber(2);
		
		eb.addToken(")");

		
		eb.addToken(TokenTags.counterEnd);

		eb.addToken(TokenTags.denominatorStart);
		// The constant denominator 6 divides the whole bracketed product.
		eb.addToken("6");
		eb.addToken(TokenTags.denominatorEnd);

		eb.addToken(TokenTags.fractionEnd);

		HashMap<Integer, Numeric> values = null;
		if (R != null || r2 != null || h != null) {
			values = new HashMap<Integer, Numeric>();
			
			if (R != null) values.put(MeasureKind.RadiusLarge.ordinal(), R);
			if (r2 != null) values.put(MeasureKind.RadiusSmall.ordinal(), r2);
			if (h != null) values.put(MeasureKind.Height.ordinal(), h);	
		}

		return eb.buildWith(values);
	}

}

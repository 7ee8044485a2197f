/*
 * Builds circle formulas as token sequences and renders each one either symbolically or with known
 * values substituted. Each formula has a no-argument overload that passes nulls, and a valued
 * overload that puts only the non-null values into a map keyed by CircleQuantity ordinal before
 * calling buildWith. Most formulas are built lazily into a per-instance ExpressionBuilder field on
 * first use and reused afterwards. The chord, apothem and radius-from-chord formulas are instead
 * rebuilt on every call. The term table from createFormulaSet supplies the symbol for each
 * ordinal, so the table, the labels, the grouped tokens and the parameter keys must all agree on
 * the same CircleQuantity ordinals.
 */
package app.triangle2;

import android.annotation.SuppressLint;

import app.ExpressionFormatter;
import app.GeometryKind;
import app.RenderedExpression;
import app.TermTable;
import app.geometry.theorem.TheoremProvider;
import calc.expr.ExpressionBuilder;
import calc.expr.Numeric;

import java.util.HashMap;
import java.util.LinkedHashMap;

import static calc.expr.TokenGroup.BracketPolicy.IfNotNaturalOrPI;
import static calc.expr.TokenGroup.BracketPolicy.IfNotSimpleOrRoot;
import static calc.expr.TokenGroup.BracketPolicy.NotDisplay;
import static calc.expr.TokenTags.counterEnd;
import static calc.expr.TokenTags.counterStart;
import static calc.expr.TokenTags.denominatorEnd;
import static calc.expr.TokenTags.denominatorStart;
import static calc.expr.TokenTags.fractionEnd;
import static calc.expr.TokenTags.fractionStart;
import static calc.expr.TokenTags.piSymbol;
import static calc.expr.TokenTags.powEnd;
import static calc.expr.TokenTags.powStart;
import static calc.expr.TokenTags.sinName;
import static calc.expr.TokenTags.sqrtEnd;
import static calc.expr.TokenTags.sqrtStart;
import static app.i18n.Translator.translate;

/**
 * Builds the circle formulas (radius, diameter, perimeter, area, arc length,
 * sector area, segment area, chord and apothem) as token expressions.
 *
 * Each formula is built once and can be rendered in symbolic form or with
 * the given values substituted into it.
 */
@SuppressLint("UseSparseArrays")
public class CircleShape extends ExpressionFormatter implements TheoremProvider {

	/**
	 * Labels are keyed by CircleQuantity ordinal, so reordering that enum changes which
	 * text each key means. LinkedHashMap keeps this insertion order for anything that lists the
	 * labels.
	 */
	public static LinkedHashMap<Integer, String> labels() {

		LinkedHashMap<Integer, String> l = new LinkedHashMap<>();

		// One entry for each of the ten quantities the formulas use, each text passed through
		// translate, so the text shown depends on the active translation rather than on these
		// literals.
		l.put(CircleQuantity.Radius.ordinal(), translate("Promień"));
		l.put(CircleQuantity.Diameter.ordinal(), translate("Średnica"));
		l.put(CircleQuantity.Area.ordinal(), translate("Pole"));
		l.put(CircleQuantity.Perimeter.ordinal(), translate("Obwód"));
		l.put(CircleQuantity.Alpha.ordinal(), translate("Kąt środkowy"));
		l.put(CircleQuantity.Arc.ordinal(), translate("Długość łuku"));
		l.put(CircleQuantity.Sector.ordinal(), translate("Pole wycinka koła"));
		l.put(CircleQuantity.Segment.ordinal(), translate("Pole odcinka koła"));
		l.put(CircleQuantity.Chord.ordinal(), translate("Cięciwa"));
		l.put(CircleQuantity.Apothem.ordinal(), translate("Odległość między środkiem okręgu a cięciwą"));

		return l;
	}

	public static TermTable createFormulaSet() {

		TermTable ts = new TermTable();

		// Each call binds an ordinal to its displayed symbol, color and GeometryKind. termAt in
		// the formula methods loads these symbols as each formula's left-hand side, so every
		// ordinal a formula uses must be set here. The radius symbol is the only one not passed
		// through translate.
		ts.setTermKind(CircleQuantity.Radius.ordinal(), new String[]{"r"}, ShapeFactory.getPrimaryColor(), GeometryKind.Side);
		ts.setTermKind(CircleQuantity.Diameter.ordinal(), new String[]{translate("d")}, ShapeFactory.getPrimaryColor(), GeometryKind.Side);
		ts.setTermKind(CircleQuantity.Area.ordinal(), new String[]{translate("P")}, ShapeFactory.getRed2(), GeometryKind.Area);
		ts.setTermKind(CircleQuantity.Perimeter.ordinal(), new String[]{translate("Obw")}, ShapeFactory.getRedColor(), GeometryKind.Area);
		ts.setTermKind(CircleQuantity.Alpha.ordinal(), new String[]{translate("α")}, ShapeFactory.getViolet(), GeometryKind.Angle);
		ts.setTermKind(CircleQuantity.Arc.ordinal(), new String[]{translate("L")}, ShapeFactory.getLightBlue(), GeometryKind.Side);
		ts.setTermKind(CircleQuantity.Sector.ordinal(), new String[]{translate("P₁")}, ShapeFactory.getRed2(), GeometryKind.Area);
		ts.setTermKind(CircleQuantity.Segment.ordinal(), new String[]{translate("P₂")}, ShapeFactory.getRed2(), GeometryKind.Area);
		ts.setTermKind(CircleQuantity.Chord.ordinal(), new String[]{translate("c")}, ShapeFactory.getAccentColor(), GeometryKind.Side);
		ts.setTermKind(CircleQuantity.Apothem.ordinal(), new String[]{translate("a")}, ShapeFactory.getAccentColor(), GeometryKind.Side);

		return ts;
	}

	/**
	 * The π token. Every formula appends this field wherever π appears, so changing it changes all
	 * of them at once.
	 */
	private String title = piSymbol;

	/**
	 * Fills the inherited terms and labels fields. The formula methods read terms through termAt
	 * and the ExpressionBuilder constructor, so the table should come from createFormulaSet or
	 * define every CircleQuantity ordinal used below.
	 */
	public CircleShape(TermTable terms, LinkedHashMap<Integer, String> labels) {
		this.terms = terms;
		this.labels = labels;
	}

	//S = Pi*r*r
	private ExpressionBuilder areaFormula;
	/**
	 * These fields, together with areaFormula above, cache one builder per formula. Each stays
	 * null until its method first runs and is then reused by every later call on this instance.
	 * Two methods must never share a field, or one would render the other's formula.
	 */
	private ExpressionBuilder perimeterFormula;
	private ExpressionBuilder diameterFormula;

	private ExpressionBuilder radiusFromDiameterFormula;
	private ExpressionBuilder radiusFromPerimeterFormula;
	private ExpressionBuilder radiusFromAreaFormula;

	private ExpressionBuilder arcFormula;
	private ExpressionBuilder radiusFromArcFormula;
	private ExpressionBuilder alphaFromArcFormula;

	private ExpressionBuilder sectorFormula;
	private ExpressionBuilder alphaFromSectorFormula;
	private ExpressionBuilder radiusFromSectorFormula;
	private ExpressionBuilder segmentFormula;
	private ExpressionBuilder sectorFromArcFormula;
	private ExpressionBuilder arcFromSectorFormula;
	private ExpressionBuilder radiusFromSectorArcFormula;

	//################################# Sector ############################################################

	//p₂ = ((α*π*r²)/360)-(r²*sin(α)/2)
	public RenderedExpression segmentArea() {
		return segmentArea(null, null);
	}

	/**
	 * Segment area as the sector minus the triangle cut off by the chord. With r = 2 and α = 90,
	 * the first fraction is 90·π·4/360 = π, and the second is 4·sin(α)/2 = 2·sin(α). Either
	 * argument may be null and then keeps its symbol.
	 */
	public RenderedExpression segmentArea(Numeric r, Numeric alpha) {

		// The tokens are appended only once per instance. Later calls go straight to substitution,
		// so a change to this sequence shows up only in new instances.
		if (segmentFormula == null) {

			segmentFormula = new ExpressionBuilder(terms);
			segmentFormula.load(termAt(CircleQuantity.Segment.ordinal()));
			segmentFormula.addToken(" = ");

			// The first fraction repeats the token sequence sectorFromAlpha builds: α opens the
			// numerator, then π, then r squared, over 360.
			segmentFormula.addToken(fractionStart);
			segmentFormula.addTokenGroupedWithPolicy(counterStart, CircleQuantity.Alpha.ordinal(), IfNotSimpleOrRoot);
			segmentFormula.addToken("*");
			segmentFormula.addToken(title);
			segmentFormula.addTokenGroupedWithPolicy("*", CircleQuantity.Radius.ordinal(), IfNotNaturalOrPI);
			segmentFormula.addToken(powStart);
			segmentFormula.addToken("2");
			segmentFormula.addToken(powEnd);
			segmentFormula.addToken(counterEnd);
			segmentFormula.addToken(denominatorStart);
			segmentFormula.addToken("360");
			segmentFormula.addToken(denominatorEnd);
			segmentFormula.addToken(fractionEnd);

			// The subtracted part is r²·sin(α)/2. Here the radius opens the numerator, so it is
			// grouped with counterStart instead of with a multiplication sign.
			segmentFormula.addToken(" - ");
			segmentFormula.addToken(fractionStart);
			segmentFormula.addTokenGroupedWithPolicy(counterStart, CircleQuantity.Radius.ordinal(), IfNotNaturalOrPI);
			segmentFormula.addToken(powStart);
			segmentFormula.addToken("2");
			segmentFormula.addToken(powEnd);
			segmentFormula.addToken("*");
			segmentFormula.addTokenGroupedWithPolicy(sinName, CircleQuantity.Alpha.ordinal(), IfNotSimpleOrRoot);
			segmentFormula.addToken(counterEnd);
			segmentFormula.addToken(denominatorStart);
			segmentFormula.addToken("2");
			segmentFormula.addToken(denominatorEnd);
			segmentFormula.addToken(fractionEnd);
		}

		// parameters stays null when no value is known, which is what the no-argument overload
		// relies on for the symbolic form. Otherwise only the given values are put in, so a
		// missing one keeps its symbol.
		HashMap<Integer, Numeric> parameters = null;
		if (r != null || alpha != null) {
			parameters = new HashMap<>();
			if (r != null) parameters.put(CircleQuantity.Radius.ordinal(), r);
			if (alpha != null) parameters.put(CircleQuantity.Alpha.ordinal(), alpha);
		}

		return segmentFormula.buildWith(parameters);
	}

	//α = (360*P₁)/(π*r²)
	public RenderedExpression alphaFromSector() {
		return alphaFromSector(null, null);
	}

	/**
	 * Central angle from sector area and radius. With P₁ = π and r = 2, this gives 360·π/(4·π) =
	 * 90. Note the argument order (sector, r), which differs from sectorFromAlpha(r, alpha).
	 */
	public RenderedExpression alphaFromSector(Numeric sector, Numeric r) {

		if (alphaFromSectorFormula == null) {
			alphaFromSectorFormula = new ExpressionBuilder(terms);
			alphaFromSectorFormula.load(termAt(CircleQuantity.Alpha.ordinal()));
			alphaFromSectorFormula.addToken(" = ");

			alphaFromSectorFormula.addToken(fractionStart);
			alphaFromSectorFormula.addToken(counterStart);
			alphaFromSectorFormula.addToken("360");
			alphaFromSectorFormula.addTokenGroupedWithPolicy("*", CircleQuantity.Sector.ordinal(), IfNotSimpleOrRoot);
			alphaFromSectorFormula.addToken(counterEnd);
			// The radius opens the denominator and is squared before the π token is appended after
			// a multiplication sign.
			alphaFromSectorFormula.addTokenGroupedWithPolicy(denominatorStart, CircleQuantity.Radius.ordinal(), IfNotNaturalOrPI);
			alphaFromSectorFormula.addToken(powStart);
			alphaFromSectorFormula.addToken("2");
			alphaFromSectorFormula.addToken(powEnd);
			alphaFromSectorFormula.addToken("*");
			alphaFromSectorFormula.addToken(title);
			alphaFromSectorFormula.addToken(denominatorEnd);
			alphaFromSectorFormula.addToken(fractionEnd);
		}

		HashMap<Integer, Numeric> parameters = null;
		if (sector != null || r != null) {
			parameters = new HashMap<>();
			if (sector != null) parameters.put(CircleQuantity.Sector.ordinal(), sector);
			if (r != null) parameters.put(CircleQuantity.Radius.ordinal(), r);
		}

		return alphaFromSectorFormula.buildWith(parameters);
	}

	//r = √((360*P₁)/(α*π))
	public RenderedExpression radiusFromSector() {
		return radiusFromSector(null, null);
	}

	/**
	 * Radius from sector area and angle. With P₁ = π and α = 90, the fraction is 360·π/(90·π) = 4,
	 * and its root is 2.
	 */
	public RenderedExpression radiusFromSector(Numeric sector, Numeric alpha) {

		if (radiusFromSectorFormula == null) {
			radiusFromSectorFormula = new ExpressionBuilder(terms);
			radiusFromSectorFormula.load(termAt(CircleQuantity.Radius.ordinal()));
			radiusFromSectorFormula.addToken(" = ");

			// The root wraps the whole fraction, so sqrtEnd has to follow fractionEnd to keep the
			// start and end tags nested.
			radiusFromSectorFormula.addToken(sqrtStart);
			radiusFromSectorFormula.addToken(fractionStart);
			radiusFromSectorFormula.addToken(counterStart);
			radiusFromSectorFormula.addToken("360");
			radiusFromSectorFormula.addTokenGroupedWithPolicy("*", CircleQuantity.Sector.ordinal(), IfNotSimpleOrRoot);
			radiusFromSectorFormula.addToken(counterEnd);
			radiusFromSectorFormula.addTokenGroupedWithPolicy(denominatorStart, CircleQuantity.Alpha.ordinal(), IfNotSimpleOrRoot);
			radiusFromSectorFormula.addToken("*");
			radiusFromSectorFormula.addToken(title);
			radiusFromSectorFormula.addToken(denominatorEnd);
			radiusFromSectorFormula.addToken(fractionEnd);
			radiusFromSectorFormula.addToken(sqrtEnd);
		}

		HashMap<Integer, Numeric> parameters = null;
		if (sector != null || alpha != null) {
			parameters = new HashMap<>();
			if (sector != null) parameters.put(CircleQuantity.Sector.ordinal(), sector);
			if (alpha != null) parameters.put(CircleQuantity.Alpha.ordinal(), alpha);
		}

		return radiusFromSectorFormula.buildWith(parameters);
	}

	//Pw = (α*π*r²)/360
	public RenderedExpression sectorFromAlpha() {
		return sectorFromAlpha(null, null);
	}

	/**
	 * Sector area from radius and angle. With r = 2 and α = 90, this gives 90·π·4/360 = π, which
	 * inverts alphaFromSector and radiusFromSector above.
	 */
	public RenderedExpression sectorFromAlpha(Numeric r, Numeric alpha) {

		if (sectorFormula == null) {
			sectorFormula = new ExpressionBuilder(terms);
			sectorFormula.load(termAt(CircleQuantity.Sector.ordinal()));
			sectorFormula.addToken(" = ");

			sectorFormula.addToken(fractionStart);
			sectorFormula.addTokenGroupedWithPolicy(counterStart, CircleQuantity.Alpha.ordinal(), IfNotSimpleOrRoot);
			sectorFormula.addToken("*");
			sectorFormula.addToken(title);
			sectorFormula.addTokenGroupedWithPolicy("*", CircleQuantity.Radius.ordinal(), IfNotNaturalOrPI);
			sectorFormula.addToken(powStart);
			sectorFormula.addToken("2");
			sectorFormula.addToken(powEnd);
			sectorFormula.addToken(counterEnd);
			sectorFormula.addToken(denominatorStart);
			sectorFormula.addToken("360");
			sectorFormula.addToken(denominatorEnd);
			sectorFormula.addToken(fractionEnd);
		}

		HashMap<Integer, Numeric> parameters = null;
		if (r != null || alpha != null) {
			parameters = new HashMap<>();
			if (r != null) parameters.put(CircleQuantity.Radius.ordinal(), r);
			if (alpha != null) parameters.put(CircleQuantity.Alpha.ordinal(), alpha);
		}

		return sectorFormula.buildWith(parameters);
	}

	//P₁ = (r*L)/2
	public RenderedExpression sectorFromArc() {
		return sectorFromArc(null, null);
	}

	/**
	 * Sector area from radius and arc length. With r = 2 and L = π, this gives 2·π/2 = π, matching
	 * sectorFromAlpha for the same circle and a 90 degree angle.
	 */
	public RenderedExpression sectorFromArc(Numeric r, Numeric arc) {

		if (sectorFromArcFormula == null) {
			sectorFromArcFormula = new ExpressionBuilder(terms);
			sectorFromArcFormula.load(termAt(CircleQuantity.Sector.ordinal()));
			sectorFromArcFormula.addToken(" = ");

			sectorFromArcFormula.addToken(fractionStart);
			sectorFromArcFormula.addTokenGroupedWithPolicy(counterStart, CircleQuantity.Radius.ordinal(), IfNotSimpleOrRoot);
			sectorFromArcFormula.addTokenGroupedWithPolicy("*", CircleQuantity.Arc.ordinal(), IfNotSimpleOrRoot);
			sectorFromArcFormula.addToken(counterEnd);
			sectorFromArcFormula.addToken(denominatorStart);
			sectorFromArcFormula.addToken("2");
			sectorFromArcFormula.addToken(denominatorEnd);
			sectorFromArcFormula.addToken(fractionEnd);
		}

		HashMap<Integer, Numeric> parameters = null;
		if (r != null || arc != null) {
			parameters = new HashMap<>();
			if (r != null) parameters.put(CircleQuantity.Radius.ordinal(), r);
			if (arc != null) parameters.put(CircleQuantity.Arc.ordinal(), arc);
		}

		return sectorFromArcFormula.buildWith(parameters);
	}

	//################################# Arc ############################################################

	//α = (180*L)/(r*π)
	public RenderedExpression alphaFromArc() {
		return alphaFromArc(null, null);
	}

	/**
	 * Angle from arc length and radius, using 180 because the arc formula divides by 180. With L =
	 * π and r = 2, this gives 180·π/(2·π) = 90.
	 */
	public RenderedExpression alphaFromArc(Numeric arc, Numeric r) {

		if (alphaFromArcFormula == null) {

			alphaFromArcFormula = new ExpressionBuilder(terms);

			alphaFromArcFormula.load(termAt(CircleQuantity.Alpha.ordinal()));
			alphaFromArcFormula.addToken(" = ");

			alphaFromArcFormula.addToken(fractionStart);
			alphaFromArcFormula.addToken(counterStart);
			alphaFromArcFormula.addToken("180");
			alphaFromArcFormula.addTokenGroupedWithPolicy("*", CircleQuantity.Arc.ordinal(), IfNotSimpleOrRoot);
			alphaFromArcFormula.addToken(counterEnd);
			alphaFromArcFormula.addTokenGroupedWithPolicy(denominatorStart, CircleQuantity.Radius.ordinal(), IfNotSimpleOrRoot);
			alphaFromArcFormula.addToken("*");
			alphaFromArcFormula.addToken(title);
			alphaFromArcFormula.addToken(denominatorEnd);
			alphaFromArcFormula.addToken(fractionEnd);
		}

		HashMap<Integer, Numeric> parameters = null;
		if (arc != null || r != null) {
			parameters = new HashMap<>();
			if (arc != null) parameters.put(CircleQuantity.Arc.ordinal(), arc);
			if (r != null) parameters.put(CircleQuantity.Radius.ordinal(), r);
		}

		return alphaFromArcFormula.buildWith(parameters);
	}


	//r = (180*L)/(α*π)
	public RenderedExpression radiusFromArc() {
		return radiusFromArc(null, null);
	}

	/**
	 * Radius from arc length and angle. With L = π and α = 90, this gives 180·π/(90·π) = 2. The
	 * first argument is the arc here, unlike arcFromAlpha(r, alpha).
	 */
	public RenderedExpression radiusFromArc(Numeric arc, Numeric alpha) {

		if (radiusFromArcFormula == null) {

			radiusFromArcFormula = new ExpressionBuilder(terms);
			radiusFromArcFormula.load(termAt(CircleQuantity.Radius.ordinal()));
			radiusFromArcFormula.addToken(" = ");

			radiusFromArcFormula.addToken(fractionStart);

			radiusFromArcFormula.addToken(counterStart);
			radiusFromArcFormula.addToken("180");
			radiusFromArcFormula.addTokenGroupedWithPolicy("*", CircleQuantity.Arc.ordinal(), IfNotSimpleOrRoot);
			radiusFromArcFormula.addToken(counterEnd);
			radiusFromArcFormula.addTokenGroupedWithPolicy(denominatorStart, CircleQuantity.Alpha.ordinal(), IfNotSimpleOrRoot);
			radiusFromArcFormula.addToken("*");
			radiusFromArcFormula.addToken(title);
			radiusFromArcFormula.addToken(denominatorEnd);
			radiusFromArcFormula.addToken(fractionEnd);
		}

		HashMap<Integer, Numeric> parameters = null;
		if (arc != null || alpha != null) {
			parameters = new HashMap<>();
			if (arc != null) parameters.put(CircleQuantity.Arc.ordinal(), arc);
			if (alpha != null) parameters.put(CircleQuantity.Alpha.ordinal(), alpha);
		}

		return radiusFromArcFormula.buildWith(parameters);
	}

	//r = (2*P₁)/L
	public RenderedExpression radiusFromSectorAndArc() {
		return radiusFromSectorAndArc(null, null);
	}

	/**
	 * Radius from sector area and arc length. The arc comes first in the argument list even though
	 * the method name puts the sector first. With L = π and P₁ = π, this gives 2·π/π = 2.
	 */
	public RenderedExpression radiusFromSectorAndArc(Numeric arc, Numeric sector) {

		if (radiusFromSectorArcFormula == null) {

			radiusFromSectorArcFormula = new ExpressionBuilder(terms);
			radiusFromSectorArcFormula.load(termAt(CircleQuantity.Radius.ordinal()));
			radiusFromSectorArcFormula.addToken(" = ");

			radiusFromSectorArcFormula.addToken(fractionStart);
			radiusFromSectorArcFormula.addToken(counterStart);
			radiusFromSectorArcFormula.addToken("2");
			radiusFromSectorArcFormula.addTokenGroupedWithPolicy("*", CircleQuantity.Sector.ordinal(), IfNotSimpleOrRoot);
			radiusFromSectorArcFormula.addToken(counterEnd);
			// The arc is the whole denominator, so it is grouped with NotDisplay, like the other
			// quantities in this class that stand alone in a numerator or denominator.
			radiusFromSectorArcFormula.addTokenGroupedWithPolicy(denominatorStart, CircleQuantity.Arc.ordinal(), NotDisplay);
			radiusFromSectorArcFormula.addToken(denominatorEnd);
			radiusFromSectorArcFormula.addToken(fractionEnd);
		}

		HashMap<Integer, Numeric> parameters = null;
		if (arc != null || sector != null) {
			parameters = new HashMap<>();
			if (arc != null) parameters.put(CircleQuantity.Arc.ordinal(), arc);
			if (sector != null) parameters.put(CircleQuantity.Sector.ordinal(), sector);
		}

		return radiusFromSectorArcFormula.buildWith(parameters);
	}

	//L = (α*π*r)/180
	public RenderedExpression arcFromAlpha() {
		return arcFromAlpha(null, null);
	}

	/**
	 * Arc length from radius and angle. With r = 2 and α = 90, this gives 90·π·2/180 = π. The
	 * radius is not squared here, so it uses IfNotSimpleOrRoot rather than IfNotNaturalOrPI.
	 */
	public RenderedExpression arcFromAlpha(Numeric r, Numeric alpha) {

		if (arcFormula == null) {

			arcFormula = new ExpressionBuilder(terms);

			arcFormula.load(termAt(CircleQuantity.Arc.ordinal()));
			arcFormula.addToken(" = ");

			arcFormula.addToken(fractionStart);
			arcFormula.addTokenGroupedWithPolicy(counterStart, CircleQuantity.Alpha.ordinal(), IfNotSimpleOrRoot);
			arcFormula.addToken("*");
			arcFormula.addToken(title);
			arcFormula.addTokenGroupedWithPolicy("*", CircleQuantity.Radius.ordinal(), IfNotSimpleOrRoot);
			arcFormula.addToken(counterEnd);
			arcFormula.addToken(denominatorStart);
			arcFormula.addToken("180");
			arcFormula.addToken(denominatorEnd);
			arcFormula.addToken(fractionEnd);
		}

		HashMap<Integer, Numeric> parameters = null;
		if (r != null || alpha != null) {
			parameters = new HashMap<>();
			if (r != null) parameters.put(CircleQuantity.Radius.ordinal(), r);
			if (alpha != null) parameters.put(CircleQuantity.Alpha.ordinal(), alpha);
		}

		return arcFormula.buildWith(parameters);
	}

	//L = (P₁*2)/r
	public RenderedExpression arcFromSector() {
		return arcFromSector(null, null);
	}

	/**
	 * Arc length from radius and sector area, rendered as 2·P₁ over r. With r = 2 and P₁ = π, this
	 * gives 2·π/2 = π.
	 */
	public RenderedExpression arcFromSector(Numeric r, Numeric sector) {

		if (arcFromSectorFormula == null) {
			arcFromSectorFormula = new ExpressionBuilder(terms);

			arcFromSectorFormula.load(termAt(CircleQuantity.Arc.ordinal()));
			arcFromSectorFormula.addToken(" = ");

			arcFromSectorFormula.addToken(fractionStart);
			arcFromSectorFormula.addToken(counterStart);
			arcFromSectorFormula.addToken("2");
			arcFromSectorFormula.addTokenGroupedWithPolicy("*", CircleQuantity.Sector.ordinal(), IfNotSimpleOrRoot);
			arcFromSectorFormula.addToken(counterEnd);
			arcFromSectorFormula.addTokenGroupedWithPolicy(denominatorStart, CircleQuantity.Radius.ordinal(), NotDisplay);
			arcFromSectorFormula.addToken(denominatorEnd);
			arcFromSectorFormula.addToken(fractionEnd);
		}

		HashMap<Integer, Numeric> parameters = null;
		if (r != null || sector != null) {
			parameters = new HashMap<>();
			if (r != null) parameters.put(CircleQuantity.Radius.ordinal(), r);
			if (sector != null) parameters.put(CircleQuantity.Sector.ordinal(), sector);
		}

		return arcFromSectorFormula.buildWith(parameters);
	}

	//############################### Chord ###############################################################

	//c = 2*√(r² - a²)
	public RenderedExpression chordFromRadius() {
		return chordFromRadius(null, null);
	}

	/**
	 * Chord from radius and apothem. A fresh builder is made on every call, so no field caches
	 * this formula. With r = 5 and a = 3, this gives 2·√(25 − 9) = 8.
	 */
	public RenderedExpression chordFromRadius(Numeric r, Numeric a) {

		ExpressionBuilder b = new ExpressionBuilder(terms);
		b.load(termAt(CircleQuantity.Chord.ordinal()));
		b.addToken(" = ");

		b.addToken("2");
		b.addToken("*");
		b.addTokenGroupedWithPolicy(sqrtStart, CircleQuantity.Radius.ordinal(), IfNotNaturalOrPI);
		b.addToken(powStart);
		b.addToken("2");
		b.addToken(powEnd);
		// The apothem follows the minus sign inside the root. Both squared terms use
		// IfNotNaturalOrPI, so the same bracket rule applies to each base before its power.
		b.addTokenGroupedWithPolicy(" - ", CircleQuantity.Apothem.ordinal(), IfNotNaturalOrPI);
		b.addToken(powStart);
		b.addToken("2");
		b.addToken(powEnd);
		b.addToken(sqrtEnd);

		HashMap<Integer, Numeric> parameters = null;
		if (r != null || a != null) {
			parameters = new HashMap<>();
			if (r != null) parameters.put(CircleQuantity.Radius.ordinal(), r);
			if (a != null) parameters.put(CircleQuantity.Apothem.ordinal(), a);
		}

		return b.buildWith(parameters);
	}

	//a = √(4r² - c²)/2
	public RenderedExpression apothemFromSides() {
		return apothemFromSides(null, null);
	}

	/**
	 * Apothem from radius and chord, rebuilt on every call. With r = 5 and c = 8, this gives √(100
	 * − 64)/2 = 3, which inverts chordFromRadius for the same circle.
	 */
	public RenderedExpression apothemFromSides(Numeric r, Numeric c) {

		ExpressionBuilder b = new ExpressionBuilder(terms);
		b.load(termAt(CircleQuantity.Apothem.ordinal()));
		b.addToken(" = ");

		b.addToken(fractionStart);
		b.addToken(counterStart);
		// The root sits inside the numerator and closes before counterEnd, so only the numerator
		// is under the root and the division by 2 stays outside it.
		b.addToken(sqrtStart);
		b.addToken("4");
		b.addTokenGroupedWithPolicy("*", CircleQuantity.Radius.ordinal(), IfNotNaturalOrPI);
		b.addToken(powStart);
		b.addToken("2");
		b.addToken(powEnd);
		b.addTokenGroupedWithPolicy(" - ", CircleQuantity.Chord.ordinal(), IfNotNaturalOrPI);
		b.addToken(powStart);
		b.addToken("2");
		b.addToken(powEnd);
		b.addToken(sqrtEnd);
		b.addToken(counterEnd);
		b.addToken(denominatorStart);
		b.addToken("2");
		b.addToken(denominatorEnd);
		b.addToken(fractionEnd);

		HashMap<Integer, Numeric> parameters = null;
		if (c != null || r != null) {
			parameters = new HashMap<>();
			if (c != null) parameters.put(CircleQuantity.Chord.ordinal(), c);
			if (r != null) parameters.put(CircleQuantity.Radius.ordinal(), r);
		}

		return b.buildWith(parameters);
	}

	//r = √(c² + 4a²)/2
	public RenderedExpression radiusFromChord() {
		return radiusFromChord(null, null);
	}

	/**
	 * Radius from chord and apothem, rebuilt on every call. With c = 8 and a = 3, this gives √(64
	 * + 36)/2 = 5, closing the loop with the two chord formulas above.
	 */
	public RenderedExpression radiusFromChord(Numeric c, Numeric a) {

		ExpressionBuilder b = new ExpressionBuilder(terms);
		b.load(termAt(CircleQuantity.Radius.ordinal()));
		b.addToken(" = ");

		b.addToken(fractionStart);
		b.addToken(counterStart);
		b.addTokenGroupedWithPolicy(sqrtStart, CircleQuantity.Chord.ordinal(), IfNotNaturalOrPI);
		b.addToken(powStart);
		b.addToken("2");
		b.addToken(powEnd);
		b.addToken(" + ");
		b.addToken("4");
		b.addTokenGroupedWithPolicy("*", CircleQuantity.Apothem.ordinal(), IfNotNaturalOrPI);
		b.addToken(powStart);
		b.addToken("2");
		b.addToken(powEnd);
		b.addToken(sqrtEnd);
		b.addToken(counterEnd);
		b.addToken(denominatorStart);
		b.addToken("2");
		b.addToken(denominatorEnd);
		b.addToken(fractionEnd);

		HashMap<Integer, Numeric> parameters = null;
		if (c != null || a != null) {
			parameters = new HashMap<>();
			if (c != null) parameters.put(CircleQuantity.Chord.ordinal(), c);
			if (a != null) parameters.put(CircleQuantity.Apothem.ordinal(), a);
		}

		return b.buildWith(parameters);
	}


	//############################### Diameter ##############################################################
	//d = 2r
	public RenderedExpression diameterFromRadius() {
		return diameterFromRadius(null);
	}

	/**
	 * Diameter as 2 times the radius. With r = 3, this gives 6. The map gets only the radius key,
	 * and a null radius leaves the formula symbolic.
	 */
	public RenderedExpression diameterFromRadius(Numeric r) {

		if (diameterFormula == null) {

			diameterFormula = new ExpressionBuilder(terms);
			diameterFormula.load(termAt(CircleQuantity.Diameter.ordinal()));
			diameterFormula.addToken(" = ");

			diameterFormula.addToken("2");
			diameterFormula.addTokenGroupedWithPolicy("*", CircleQuantity.Radius.ordinal(), IfNotSimpleOrRoot);
		}

		HashMap<Integer, Numeric> parameters = null;
		if (r != null) {
			parameters = new HashMap<>();
			parameters.put(CircleQuantity.Radius.ordinal(), r);
		}

		return diameterFormula.buildWith(parameters);
	}


	//#################################### Radius ################################################################

	//r = d/2
	public RenderedExpression radiusFromDiameter() {
		return radiusFromDiameter(null);
	}

	/**
	 * Radius as diameter over 2. With d = 6, this gives 3. The diameter is the whole numerator, so
	 * it is grouped with NotDisplay.
	 */
	public RenderedExpression radiusFromDiameter(Numeric d) {

		if (radiusFromDiameterFormula == null) {

			radiusFromDiameterFormula = new ExpressionBuilder(terms);
			radiusFromDiameterFormula.load(termAt(CircleQuantity.Radius.ordinal()));
			radiusFromDiameterFormula.addToken(" = ");

			radiusFromDiameterFormula.addToken(fractionStart);
			radiusFromDiameterFormula.addTokenGroupedWithPolicy(counterStart, CircleQuantity.Diameter.ordinal(), NotDisplay);
			radiusFromDiameterFormula.addToken(counterEnd);
			radiusFromDiameterFormula.addToken(denominatorStart);
			radiusFromDiameterFormula.addToken("2");
			radiusFromDiameterFormula.addToken(denominatorEnd);
			radiusFromDiameterFormula.addToken(fractionEnd);
		}

		HashMap<Integer, Numeric> parameters = null;
		if (d != null) {
			parameters = new HashMap<>();
			parameters.put(CircleQuantity.Diameter.ordinal(), d);
		}

		return radiusFromDiameterFormula.buildWith(parameters);
	}

	//r = O/(2π)
	public RenderedExpression radiusFromPerimeter() {
		return radiusFromPerimeter(null);
	}

	/**
	 * Radius from perimeter. The denominator is the token 2 directly followed by π, with no
	 * multiplication token between them. With a perimeter of 6π, this gives 6π/(2π) = 3.
	 */
	public RenderedExpression radiusFromPerimeter(Numeric p) {

		if (radiusFromPerimeterFormula == null) {

			radiusFromPerimeterFormula = new ExpressionBuilder(terms);
			radiusFromPerimeterFormula.load(termAt(CircleQuantity.Radius.ordinal()));
			radiusFromPerimeterFormula.addToken(" = ");

			radiusFromPerimeterFormula.addToken(fractionStart);
			radiusFromPerimeterFormula.addTokenGroupedWithPolicy(counterStart, CircleQuantity.Perimeter.ordinal(), NotDisplay);
			radiusFromPerimeterFormula.addToken(counterEnd);
			radiusFromPerimeterFormula.addToken(denominatorStart);
			radiusFromPerimeterFormula.addToken("2");
			radiusFromPerimeterFormula.addToken(title);
			radiusFromPerimeterFormula.addToken(denominatorEnd);
			radiusFromPerimeterFormula.addToken(fractionEnd);
		}

		HashMap<Integer, Numeric> parameters = null;
		if (p != null) {
			parameters = new HashMap<>();
			parameters.put(CircleQuantity.Perimeter.ordinal(), p);
		}

		return radiusFromPerimeterFormula.buildWith(parameters);
	}

	//r² = P/Pi
	public RenderedExpression radiusFromArea() {
		return radiusFromArea(null);
	}

	/**
	 * Radius from area. The left side is the plain radius term, and the root wraps the area over
	 * π, so an area of 9π gives √9 = 3.
	 */
	public RenderedExpression radiusFromArea(Numeric p) {

		if (radiusFromAreaFormula == null) {

			radiusFromAreaFormula = new ExpressionBuilder(terms);
			radiusFromAreaFormula.load(termAt(CircleQuantity.Radius.ordinal()));
			radiusFromAreaFormula.addToken(" = ");

			radiusFromAreaFormula.addToken(sqrtStart);
			radiusFromAreaFormula.addToken(fractionStart);
			radiusFromAreaFormula.addTokenGroupedWithPolicy(counterStart, CircleQuantity.Area.ordinal(), NotDisplay);
			radiusFromAreaFormula.addToken(counterEnd);
			radiusFromAreaFormula.addToken(denominatorStart);
			radiusFromAreaFormula.addToken(title);
			radiusFromAreaFormula.addToken(denominatorEnd);
			radiusFromAreaFormula.addToken(fractionEnd);
			radiusFromAreaFormula.addToken(sqrtEnd);
		}

		HashMap<Integer, Numeric> parameters = null;
		if (p != null) {
			parameters = new HashMap<>();
			parameters.put(CircleQuantity.Area.ordinal(), p);
		}

		return radiusFromAreaFormula.buildWith(parameters);
	}


	//Area  //S = Pi*r*r
	public RenderedExpression areaFromRadius() {
		return areaFromRadius(null);
	}

	/**
	 * Area as π times r squared. With r = 3, this gives 9π, which radiusFromArea turns back into
	 * 3.
	 */
	public RenderedExpression areaFromRadius(Numeric radius) {

		if (areaFormula == null) {
			areaFormula = new ExpressionBuilder(terms);
			areaFormula.load(termAt(CircleQuantity.Area.ordinal()));
			areaFormula.addToken(" = ");

			areaFormula.addToken(title);
			areaFormula.addTokenGroupedWithPolicy("*", CircleQuantity.Radius.ordinal(), IfNotNaturalOrPI);
			areaFormula.addToken(powStart);
			areaFormula.addToken("2");
			areaFormula.addToken(powEnd);
		}

		HashMap<Integer, Numeric> parameters = null;
		if (radius != null) {
			parameters = new HashMap<>();
			parameters.put(CircleQuantity.Radius.ordinal(), radius);
		}

		return areaFormula.buildWith(parameters);
	}

	//Perimeter  //O = Pi*r*2
	public RenderedExpression perimeterFromRadius() {
		return perimeterFromRadius(null);
	}

	/**
	 * Perimeter as 2, then π, then the radius. With r = 3, this gives 6π, which
	 * radiusFromPerimeter turns back into 3.
	 */
	public RenderedExpression perimeterFromRadius(Numeric radius) {

		if (perimeterFormula == null) {

			perimeterFormula = new ExpressionBuilder(terms);
			perimeterFormula.load(termAt(CircleQuantity.Perimeter.ordinal()));
			perimeterFormula.addToken(" = ");

			perimeterFormula.addToken("2");
			perimeterFormula.addToken(title);
			perimeterFormula.addTokenGroupedWithPolicy("*", CircleQuantity.Radius.ordinal(), IfNotSimpleOrRoot);
		}

		HashMap<Integer, Numeric> parameters = null;
		if (radius != null) {
			parameters = new HashMap<>();
			parameters.put(CircleQuantity.Radius.ordinal(), radius);
		}

		return perimeterFormula.buildWith(parameters);
	}

	// TheoremProvider: the circle formulas in the order its callers read them
	public RenderedExpression getFirst() { return radiusFromDiameter(); }
	/**
	 * Like getFirst, each getter returns the symbolic form with no values. Its first call also
	 * builds and caches the builder that the valued overload of the same formula reuses.
	 */
	public RenderedExpression getSecond() { return diameterFromRadius(); }
	public RenderedExpression getThird() { return radiusFromArea(); }
	public RenderedExpression getFourth() { return perimeterFromRadius(); }
	public RenderedExpression getFifth() { return areaFromRadius(); }
}

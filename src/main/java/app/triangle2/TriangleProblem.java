/*
 * Models an isosceles triangle whose apex, the angle between the two equal sides, is Alpha, Beta
 * or Gamma, and builds the rendered formulas for it. The constructor maps generic roles onto
 * concrete TriangleProperty values for the chosen apex: base sideA, leg sideB and base angle
 * angleBeta. Each instance formula can then write one relation for every case: perimeter = sideA +
 * 2·sideB, apex + 2·angleBeta = 180, area = sideB²·sin(apex)/2. The static builders produce
 * TermTables of symbols, colours and kinds for the same three cases, and buildDependenciesFor
 * fills such a table with terms copied from an existing model.
 */
package app.triangle2;

import android.annotation.SuppressLint;

import app.GeometryKind;
import app.PolynomialFormatter;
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
 * Lint would ask for SparseArray in place of the HashMap<Integer, Numeric> value maps that the
 * formula methods build, so the warning is suppressed for the whole class.
 */
@SuppressLint("UseSparseArrays")
public class TriangleProblem extends TriangleShape {
	/**
	 * Role fields are named for the case where Alpha is the apex. For other apexes the constructor
	 * remaps them: with apex Gamma, sideA is SideC (the base), sideB and sideC are SideA and SideB
	 * (the legs), angleBeta is Alpha and angleGamma is Beta.
	 */
	private TriangleProperty sideA, heightA, sideB, heightB, angleBeta, sideC, heightC, angleGamma, given;
	private TriangleProperty medianA, medianB, medianC;
	/**
	 * Lazily filled display labels for the apex angle and for sideA. sideLabels can also be preset
	 * through setSideLabels.
	 */
	private String[] sideLabels, givenLabels;

	/**
	 * Only Alpha, Beta or Gamma set the role fields. Any other value leaves them null, so formula
	 * methods that call ordinal() on them throw NullPointerException. The model is kept as is and
	 * becomes the terms table every formula builder reads.
	 */
	public TriangleProblem(TriangleProperty given, TermTable model) {
		setGiven(given);
		this.terms = model;
		// Apex at A: each role maps to the property of the same letter, so sideA (opposite the
		// apex) is the base.
		if (given == TriangleProperty.Alpha) {
			sideA = TriangleProperty.SideA;
			heightA = TriangleProperty.HeightA;
			sideB = TriangleProperty.SideB;
			heightB = TriangleProperty.HeightB;
			angleBeta = TriangleProperty.Beta;
			sideC = TriangleProperty.SideC;
			heightC = TriangleProperty.HeightC;
			angleGamma = TriangleProperty.Gamma;
			medianA = TriangleProperty.MedianA;
			medianB = TriangleProperty.MedianB;
			medianC = TriangleProperty.MedianC;
		}
		else if (given == TriangleProperty.Beta) {
			sideA = TriangleProperty.SideB;
			heightA = TriangleProperty.HeightB;
			sideB = TriangleProperty.SideA;
			heightB = TriangleProperty.HeightA;
			angleBeta = TriangleProperty.Alpha;
			sideC = TriangleProperty.SideC;
			heightC = TriangleProperty.HeightC;
			angleGamma = TriangleProperty.Gamma;
			medianA = TriangleProperty.MedianB;
			medianB = TriangleProperty.MedianA;
			medianC = TriangleProperty.MedianC;
		}
		else if (given == TriangleProperty.Gamma) {
			sideA = TriangleProperty.SideC;
			heightA = TriangleProperty.HeightC;
			sideB = TriangleProperty.SideA;
			heightB = TriangleProperty.HeightA;
			angleBeta = TriangleProperty.Alpha;
			sideC = TriangleProperty.SideB;
			heightC = TriangleProperty.HeightB;
			angleGamma = TriangleProperty.Beta;
			medianA = TriangleProperty.MedianC;
			medianB = TriangleProperty.MedianA;
			medianC = TriangleProperty.MedianB;
		}
	}

	/**
	 * Convenience overload that passes no alphaGiven, so in the Gamma case the Alpha slot takes
	 * the model's own Alpha term.
	 */
	public static TermTable buildDependencies(TriangleProperty given, boolean withOppositeSide, TermTable model) {
		return buildDependenciesFor(given, withOppositeSide, model, null);
	}

	/**
	 * Builds the symbol layout for the given apex, then overwrites its slots with the model's
	 * terms by ordinal. The result shares the model's values and keeps this layout's median
	 * labels. With withOppositeSide, the mirrored leg slots take the terms of the first leg,
	 * because both equal sides have the same values.
	 */
	public static TermTable buildDependenciesFor(TriangleProperty given, boolean withOppositeSide, TermTable model, TriangleProperty alphaGiven) {
		// Starting from buildSymbolsFor gives every slot a kind, colour and symbol first. Slots
		// the model does not copy in, such as the medians, still show a symbol.
		TermTable termTable = TriangleProblem.buildSymbolsFor(given, withOppositeSide);

		// Apex Gamma: the legs are A and B and the base is C. Only SideA and HeightA are read from
		// the model for the legs.
		if (given == TriangleProperty.Gamma) {
			termTable.putTerm(TriangleProperty.SideA.ordinal(), model.getTerm(TriangleProperty.SideA.ordinal()));
			termTable.putTerm(TriangleProperty.SideC.ordinal(), model.getTerm(TriangleProperty.SideC.ordinal()));
			termTable.putTerm(TriangleProperty.HeightC.ordinal(), model.getTerm(TriangleProperty.HeightC.ordinal()));
			termTable.putTerm(TriangleProperty.HeightA.ordinal(), model.getTerm(TriangleProperty.HeightA.ordinal()));
			termTable.putTerm(TriangleProperty.Area.ordinal(), model.getTerm(TriangleProperty.Area.ordinal()));
			termTable.putTerm(TriangleProperty.Perimeter.ordinal(), model.getTerm(TriangleProperty.Perimeter.ordinal()));
			// When alphaGiven is Beta, the model holds the base angle under Beta, so that term
			// fills the Alpha slot instead of the model's Alpha term.
			if (alphaGiven != TriangleProperty.Beta) {
				termTable.putTerm(TriangleProperty.Alpha.ordinal(), model.getTerm(TriangleProperty.Alpha.ordinal()));
			} else {
				termTable.putTerm(TriangleProperty.Alpha.ordinal(), model.getTerm(TriangleProperty.Beta.ordinal()));
			}
			termTable.putTerm(TriangleProperty.Gamma.ordinal(), model.getTerm(TriangleProperty.Gamma.ordinal()));
			// The medians are not copied from the model. Only their labels are set: m₁ goes to the
			// median on the base and m₂ to the median on a leg.
			termTable.setTermKind(TriangleProperty.MedianC.ordinal(), new String[]{Translator.translate("m₁")},
					ShapeFactory.getLightBlue(), GeometryKind.Side);
			termTable.setTermKind(TriangleProperty.MedianA.ordinal(), new String[]{Translator.translate("m₂")},
					ShapeFactory.getLightBlue(), GeometryKind.Side);
			// The second leg B copies the model's SideA and HeightA. Its base angle Beta copies
			// the same base-angle term chosen for Alpha above, so both legs and both base angles
			// read the same values.
			if (withOppositeSide) {
				termTable.putTerm(TriangleProperty.SideB.ordinal(), model.getTerm(TriangleProperty.SideA.ordinal()));
				termTable.putTerm(TriangleProperty.HeightB.ordinal(), model.getTerm(TriangleProperty.HeightA.ordinal()));
				if (alphaGiven != TriangleProperty.Beta) {
					termTable.putTerm(TriangleProperty.Beta.ordinal(), model.getTerm(TriangleProperty.Alpha.ordinal()));
				} else {
					termTable.putTerm(TriangleProperty.Beta.ordinal(), model.getTerm(TriangleProperty.Beta.ordinal()));
				}
				termTable.setTermKind(TriangleProperty.MedianB.ordinal(), new String[]{Translator.translate("m₂")},
						ShapeFactory.getLightBlue(), GeometryKind.Side);
			}
		} else if (given == TriangleProperty.Beta) {
			// Apex Beta: the legs are A and C and the base is B. This branch never reads
			// alphaGiven.
			termTable.putTerm(TriangleProperty.SideA.ordinal(), model.getTerm(TriangleProperty.SideA.ordinal()));
			termTable.putTerm(TriangleProperty.SideB.ordinal(), model.getTerm(TriangleProperty.SideB.ordinal()));
			termTable.putTerm(TriangleProperty.HeightB.ordinal(), model.getTerm(TriangleProperty.HeightB.ordinal()));
			termTable.putTerm(TriangleProperty.HeightA.ordinal(), model.getTerm(TriangleProperty.HeightA.ordinal()));
			termTable.putTerm(TriangleProperty.Area.ordinal(), model.getTerm(TriangleProperty.Area.ordinal()));
			termTable.putTerm(TriangleProperty.Perimeter.ordinal(), model.getTerm(TriangleProperty.Perimeter.ordinal()));
			termTable.putTerm(TriangleProperty.Alpha.ordinal(), model.getTerm(TriangleProperty.Alpha.ordinal()));
			termTable.putTerm(TriangleProperty.Beta.ordinal(), model.getTerm(TriangleProperty.Beta.ordinal()));
			termTable.setTermKind(TriangleProperty.MedianB.ordinal(), new String[]{Translator.translate("m₁")},
					ShapeFactory.getLightBlue(), GeometryKind.Side);
			termTable.setTermKind(TriangleProperty.MedianA.ordinal(), new String[]{Translator.translate("m₂")},
					ShapeFactory.getLightBlue(), GeometryKind.Side);
			if (withOppositeSide) {
				// The mirrored leg C takes the model's SideA, HeightA and Alpha terms, the values
				// of the first leg and its base angle.
				termTable.putTerm(TriangleProperty.SideC.ordinal(), model.getTerm(TriangleProperty.SideA.ordinal()));
				termTable.putTerm(TriangleProperty.HeightC.ordinal(), model.getTerm(TriangleProperty.HeightA.ordinal()));
				termTable.putTerm(TriangleProperty.Gamma.ordinal(), model.getTerm(TriangleProperty.Alpha.ordinal()));
				termTable.setTermKind(TriangleProperty.MedianC.ordinal(), new String[]{Translator.translate("m₂")},
						ShapeFactory.getLightBlue(), GeometryKind.Side);
			}
		} else if (given == TriangleProperty.Alpha) {
			// Apex Alpha: the legs are B and C and the base is A, so Beta is the base angle copied
			// from the model.
			termTable.putTerm(TriangleProperty.SideA.ordinal(), model.getTerm(TriangleProperty.SideA.ordinal()));
			termTable.putTerm(TriangleProperty.SideB.ordinal(), model.getTerm(TriangleProperty.SideB.ordinal()));
			termTable.putTerm(TriangleProperty.HeightA.ordinal(), model.getTerm(TriangleProperty.HeightA.ordinal()));
			termTable.putTerm(TriangleProperty.HeightB.ordinal(), model.getTerm(TriangleProperty.HeightB.ordinal()));
			termTable.putTerm(TriangleProperty.Area.ordinal(), model.getTerm(TriangleProperty.Area.ordinal()));
			termTable.putTerm(TriangleProperty.Perimeter.ordinal(), model.getTerm(TriangleProperty.Perimeter.ordinal()));
			termTable.putTerm(TriangleProperty.Alpha.ordinal(), model.getTerm(TriangleProperty.Alpha.ordinal()));
			termTable.putTerm(TriangleProperty.Beta.ordinal(), model.getTerm(TriangleProperty.Beta.ordinal()));
			termTable.setTermKind(TriangleProperty.MedianA.ordinal(), new String[]{Translator.translate("m₁")},
					ShapeFactory.getLightBlue(), GeometryKind.Side);
			termTable.setTermKind(TriangleProperty.MedianB.ordinal(), new String[]{Translator.translate("m₂")},
					ShapeFactory.getLightBlue(), GeometryKind.Side);
			if (withOppositeSide) {
				// The mirrored leg C takes the model's SideB, HeightB and Beta terms.
				termTable.putTerm(TriangleProperty.SideC.ordinal(), model.getTerm(TriangleProperty.SideB.ordinal()));
				termTable.putTerm(TriangleProperty.HeightC.ordinal(), model.getTerm(TriangleProperty.HeightB.ordinal()));
				termTable.putTerm(TriangleProperty.Gamma.ordinal(), model.getTerm(TriangleProperty.Beta.ordinal()));
				termTable.setTermKind(TriangleProperty.MedianC.ordinal(), new String[]{Translator.translate("m₂")},
						ShapeFactory.getLightBlue(), GeometryKind.Side);
			}
		}
		// Extra quantities used when the mirrored side is shown: the half perimeter is copied from
		// the model, and the sines, cosines and radii only get kinds and symbols. Each sine or
		// cosine symbol is a two-part array of the function name and the angle letter.
		if (withOppositeSide) {
			termTable.putTerm(TriangleProperty.HalfPerimeter.ordinal(), model.getTerm(TriangleProperty.HalfPerimeter.ordinal()));
			termTable.setTermKind(TriangleProperty.SineAlpha.ordinal(), new String[]{TokenTags.sinName, "α"},
					ShapeFactory.getViolet(), GeometryKind.Angle);
			termTable.setTermKind(TriangleProperty.SineBeta.ordinal(), new String[]{TokenTags.sinName, "β"},
					ShapeFactory.getViolet(), GeometryKind.Angle);
			termTable.setTermKind(TriangleProperty.SineGamma.ordinal(), new String[]{TokenTags.sinName, "γ"},
					ShapeFactory.getViolet(), GeometryKind.Angle);
			termTable.setTermKind(TriangleProperty.CosineAlpha.ordinal(), new String[]{TokenTags.cosName, "α"},
					ShapeFactory.getViolet(), GeometryKind.Angle);
			termTable.setTermKind(TriangleProperty.CosineBeta.ordinal(), new String[]{TokenTags.cosName, "β"},
					ShapeFactory.getViolet(), GeometryKind.Angle);
			termTable.setTermKind(TriangleProperty.CosineGamma.ordinal(), new String[]{TokenTags.cosName, "γ"},
					ShapeFactory.getViolet(), GeometryKind.Angle);
			termTable.setTermKind(TriangleProperty.Inradius.ordinal(), new String[]{"r"},
					ShapeFactory.getPrimaryColor(), GeometryKind.Side);
			termTable.setTermKind(TriangleProperty.Circumradius.ordinal(), new String[]{"R"},
					ShapeFactory.getPrimaryColor(), GeometryKind.Side);
		}
		return termTable;
	}

	private void setGiven(TriangleProperty given) {
		this.given = given;
	}

	/**
	 * Returns translated descriptions keyed by TriangleProperty ordinal. LinkedHashMap keeps them
	 * in insertion order, so callers iterate legs, heights, area, perimeter, angles, then medians.
	 * The half-perimeter entry is always last. Any base other than the three angles yields a map
	 * with only that entry.
	 */
	public static LinkedHashMap<Integer, String> getLabels(TriangleProperty base) {
		LinkedHashMap<Integer, String> baseLabels = new LinkedHashMap<>();
		// The two branches below mirror this one: the leg is SideA, and the base is the side
		// opposite the chosen apex.
		if (base == TriangleProperty.Gamma) {
			baseLabels.put(TriangleProperty.SideA.ordinal(), Translator.translate("Ramię"));
			baseLabels.put(TriangleProperty.SideC.ordinal(), Translator.translate("Podstawa"));
			baseLabels.put(TriangleProperty.HeightC.ordinal(), Translator.translate("Wysokość opuszczona na podstawę"));
			baseLabels.put(TriangleProperty.HeightA.ordinal(), Translator.translate("Wysokość opuszczona na ramię"));
			baseLabels.put(TriangleProperty.Area.ordinal(), Translator.translate("Pole"));
			baseLabels.put(TriangleProperty.Perimeter.ordinal(), Translator.translate("Obwód"));
			baseLabels.put(TriangleProperty.Alpha.ordinal(), Translator.translate("Kąt przy podstawie"));
			baseLabels.put(TriangleProperty.Gamma.ordinal(), Translator.translate("Kąt między ramionami"));
			baseLabels.put(TriangleProperty.MedianC.ordinal(), Translator.translate("Środkowa opuszczona na podstawę"));
			baseLabels.put(TriangleProperty.MedianA.ordinal(), Translator.translate("Środkowa opuszczona na ramię"));
		} else if (base == TriangleProperty.Beta) {
			baseLabels.put(TriangleProperty.SideA.ordinal(), Translator.translate("Ramię"));
			baseLabels.put(TriangleProperty.SideB.ordinal(), Translator.translate("Podstawa"));
			baseLabels.put(TriangleProperty.HeightB.ordinal(), Translator.translate("Wysokość opuszczona na podstawę"));
			baseLabels.put(TriangleProperty.HeightA.ordinal(), Translator.translate("Wysokość opuszczona na ramię"));
			baseLabels.put(TriangleProperty.Area.ordinal(), Translator.translate("Pole"));
			baseLabels.put(TriangleProperty.Perimeter.ordinal(), Translator.translate("Obwód"));
			baseLabels.put(TriangleProperty.Alpha.ordinal(), Translator.translate("Kąt przy podstawie"));
			baseLabels.put(TriangleProperty.Beta.ordinal(), Translator.translate("Kąt między ramionami"));
			baseLabels.put(TriangleProperty.MedianB.ordinal(), Translator.translate("Środkowa opuszczona na podstawę"));
			baseLabels.put(TriangleProperty.MedianA.ordinal(), Translator.translate("Środkowa opuszczona na ramię"));
		} else if (base == TriangleProperty.Alpha) {
			baseLabels.put(TriangleProperty.SideA.ordinal(), Translator.translate("Podstawa"));
			baseLabels.put(TriangleProperty.SideB.ordinal(), Translator.translate("Ramię"));
			baseLabels.put(TriangleProperty.HeightA.ordinal(), Translator.translate("Wysokość opuszczona na podstawę"));
			baseLabels.put(TriangleProperty.HeightB.ordinal(), Translator.translate("Wysokość opuszczona na ramię"));
			baseLabels.put(TriangleProperty.Area.ordinal(), Translator.translate("Pole"));
			baseLabels.put(TriangleProperty.Perimeter.ordinal(), Translator.translate("Obwód"));
			baseLabels.put(TriangleProperty.Alpha.ordinal(), Translator.translate("Kąt między ramionami"));
			baseLabels.put(TriangleProperty.Beta.ordinal(), Translator.translate("Kąt przy podstawie"));
			baseLabels.put(TriangleProperty.MedianA.ordinal(), Translator.translate("Środkowa opuszczona na podstawę"));
			baseLabels.put(TriangleProperty.MedianB.ordinal(), Translator.translate("Środkowa opuszczona na ramię"));
		}
		// Added for every base, including values that match none of the branches above.
		baseLabels.put(TriangleProperty.HalfPerimeter.ordinal(), Translator.translate("Połowa obwodu"));
		return baseLabels;
	}

	/**
	 * Symbol layout without the mirrored leg, for views that show only one of the equal sides.
	 */
	public static TermTable buildSymbols(TriangleProperty given) {
		return buildSymbolsFor(given, false);
	}

	/**
	 * Builds a fresh table whose slots hold only kind, colour and symbol metadata, with no model
	 * terms. Each branch labels the base with its own letter and the legs and their heights
	 * consistently, so the two equal sides look alike.
	 */
	public static TermTable buildSymbolsFor(TriangleProperty given, boolean withOppositeSide) {
		TermTable termTable = new TermTable();

		// The given angle is the one between the two equal sides.

		if (given == TriangleProperty.Gamma) {
			termTable.setTermKind(TriangleProperty.SideA.ordinal(), new String[]{Translator.translate("a")},
					ShapeFactory.getOrange(), GeometryKind.Side);
			termTable.setTermKind(TriangleProperty.SideC.ordinal(), new String[]{Translator.translate("c")},
					ShapeFactory.getOrange(), GeometryKind.Side);
			termTable.setTermKind(TriangleProperty.HeightC.ordinal(), new String[]{Translator.translate("h")},
					ShapeFactory.getLightBlue(), GeometryKind.Side);
			termTable.setTermKind(TriangleProperty.HeightA.ordinal(), new String[]{Translator.translate("h₁")},
					ShapeFactory.getLightBlue(), GeometryKind.Side);
			termTable.setTermKind(TriangleProperty.Area.ordinal(), new String[]{Translator.translate("P")},
					ShapeFactory.getRed2(), GeometryKind.Area);
			termTable.setTermKind(TriangleProperty.Perimeter.ordinal(), new String[]{Translator.translate("Obw")},
					ShapeFactory.getRedColor(), GeometryKind.Area);
			termTable.setTermKind(TriangleProperty.Alpha.ordinal(), new String[]{Translator.translate("α")},
					ShapeFactory.getViolet(), GeometryKind.Angle);
			termTable.setTermKind(TriangleProperty.Gamma.ordinal(), new String[]{Translator.translate("γ")},
					ShapeFactory.getViolet(), GeometryKind.Angle);
			termTable.setTermKind(TriangleProperty.MedianC.ordinal(), new String[]{Translator.translate("m₁")},
					ShapeFactory.getLightBlue(), GeometryKind.Side);
			termTable.setTermKind(TriangleProperty.MedianA.ordinal(), new String[]{Translator.translate("m₂")},
					ShapeFactory.getLightBlue(), GeometryKind.Side);
			// The mirrored leg, its height, its base angle and its median reuse the first leg's
			// symbols, so equal quantities display identically. They go in through setTermFlag
			// with true, where the main slots use setTermKind.
			if (withOppositeSide) {
				termTable.setTermFlag(TriangleProperty.SideB.ordinal(), new String[]{Translator.translate("a")},
						ShapeFactory.getOrange(), GeometryKind.Side, true);
				termTable.setTermFlag(TriangleProperty.HeightB.ordinal(), new String[]{Translator.translate("h₁")},
						ShapeFactory.getLightBlue(), GeometryKind.Side, true);
				termTable.setTermFlag(TriangleProperty.Beta.ordinal(), new String[]{Translator.translate("α")},
						ShapeFactory.getViolet(), GeometryKind.Angle, true);
				termTable.setTermFlag(TriangleProperty.MedianB.ordinal(), new String[]{Translator.translate("m₂")},
						ShapeFactory.getLightBlue(), GeometryKind.Side, true);
			}
		} else if (given == TriangleProperty.Beta) {
			termTable.setTermKind(TriangleProperty.SideA.ordinal(), new String[]{Translator.translate("a")},
					ShapeFactory.getOrange(), GeometryKind.Side);
			termTable.setTermKind(TriangleProperty.SideB.ordinal(), new String[]{Translator.translate("b")},
					ShapeFactory.getOrange(), GeometryKind.Side);
			termTable.setTermKind(TriangleProperty.HeightB.ordinal(), new String[]{Translator.translate("h")},
					ShapeFactory.getLightBlue(), GeometryKind.Side);
			termTable.setTermKind(TriangleProperty.HeightA.ordinal(), new String[]{Translator.translate("h₁")},
					ShapeFactory.getLightBlue(), GeometryKind.Side);
			termTable.setTermKind(TriangleProperty.Area.ordinal(), new String[]{Translator.translate("P")},
					ShapeFactory.getRed2(), GeometryKind.Area);
			termTable.setTermKind(TriangleProperty.Perimeter.ordinal(), new String[]{Translator.translate("Obw")},
					ShapeFactory.getRedColor(), GeometryKind.Area);
			termTable.setTermKind(TriangleProperty.Alpha.ordinal(), new String[]{Translator.translate("α")},
					ShapeFactory.getViolet(), GeometryKind.Angle);
			termTable.setTermKind(TriangleProperty.Beta.ordinal(), new String[]{Translator.translate("β")},
					ShapeFactory.getViolet(), GeometryKind.Angle);
			termTable.setTermKind(TriangleProperty.MedianB.ordinal(), new String[]{Translator.translate("m₁")},
					ShapeFactory.getLightBlue(), GeometryKind.Side);
			termTable.setTermKind(TriangleProperty.MedianA.ordinal(), new String[]{Translator.translate("m₂")},
					ShapeFactory.getLightBlue(), GeometryKind.Side);
			// Apex Beta: the mirrored leg is C, and it reuses the symbols a, h₁, α and m₂ of leg
			// A.
			if (withOppositeSide) {
				termTable.setTermFlag(TriangleProperty.SideC.ordinal(), new String[]{Translator.translate("a")},
						ShapeFactory.getOrange(), GeometryKind.Side, true);
				termTable.setTermFlag(TriangleProperty.HeightC.ordinal(), new String[]{Translator.translate("h₁")},
						ShapeFactory.getLightBlue(), GeometryKind.Side, true);
				termTable.setTermFlag(TriangleProperty.Gamma.ordinal(), new String[]{Translator.translate("α")},
						ShapeFactory.getViolet(), GeometryKind.Angle, true);
				termTable.setTermFlag(TriangleProperty.MedianC.ordinal(), new String[]{Translator.translate("m₂")},
						ShapeFactory.getLightBlue(), GeometryKind.Side, true);
			}
		} else if (given == TriangleProperty.Alpha) {
			termTable.setTermKind(TriangleProperty.SideA.ordinal(), new String[]{Translator.translate("a")},
					ShapeFactory.getOrange(), GeometryKind.Side);
			termTable.setTermKind(TriangleProperty.SideB.ordinal(), new String[]{Translator.translate("b")},
					ShapeFactory.getOrange(), GeometryKind.Side);
			termTable.setTermKind(TriangleProperty.HeightA.ordinal(), new String[]{Translator.translate("h")},
					ShapeFactory.getLightBlue(), GeometryKind.Side);
			termTable.setTermKind(TriangleProperty.HeightB.ordinal(), new String[]{Translator.translate("h₂")},
					ShapeFactory.getLightBlue(), GeometryKind.Side);
			termTable.setTermKind(TriangleProperty.Area.ordinal(), new String[]{Translator.translate("P")},
					ShapeFactory.getRed2(), GeometryKind.Area);
			termTable.setTermKind(TriangleProperty.Perimeter.ordinal(), new String[]{Translator.translate("Obw")},
					ShapeFactory.getRedColor(), GeometryKind.Area);
			termTable.setTermKind(TriangleProperty.Alpha.ordinal(), new String[]{Translator.translate("α")},
					ShapeFactory.getViolet(), GeometryKind.Angle);
			termTable.setTermKind(TriangleProperty.Beta.ordinal(), new String[]{Translator.translate("β")},
					ShapeFactory.getViolet(), GeometryKind.Angle);
			termTable.setTermKind(TriangleProperty.MedianA.ordinal(), new String[]{Translator.translate("m₁")},
					ShapeFactory.getLightBlue(), GeometryKind.Side);
			termTable.setTermKind(TriangleProperty.MedianB.ordinal(), new String[]{Translator.translate("m₂")},
					ShapeFactory.getLightBlue(), GeometryKind.Side);
			// Apex Alpha: the mirrored leg is C, and it reuses the symbols b, h₂, β and m₂ of leg
			// B.
			if (withOppositeSide) {
				termTable.setTermFlag(TriangleProperty.SideC.ordinal(), new String[]{Translator.translate("b")},
						ShapeFactory.getOrange(), GeometryKind.Side, true);
				termTable.setTermFlag(TriangleProperty.HeightC.ordinal(), new String[]{Translator.translate("h₂")},
						ShapeFactory.getLightBlue(), GeometryKind.Side, true);
				termTable.setTermFlag(TriangleProperty.Gamma.ordinal(), new String[]{Translator.translate("β")},
						ShapeFactory.getViolet(), GeometryKind.Angle, true);
				termTable.setTermFlag(TriangleProperty.MedianC.ordinal(), new String[]{Translator.translate("m₂")},
						ShapeFactory.getLightBlue(), GeometryKind.Side, true);
			}
		}
		// The half perimeter s is part of the table only with the mirrored side, matching the
		// HalfPerimeter copy in buildDependenciesFor.
		if (withOppositeSide) {
			termTable.setTermFlag(TriangleProperty.HalfPerimeter.ordinal(), new String[]{Translator.translate("s")},
					ShapeFactory.getRedColor(), GeometryKind.Area, true);
		}
		return termTable;
	}

	/**
	 * Symbolic form of the leg-from-area formula, with no values substituted.
	 */
	public RenderedExpression getAreaFormula() {
		return buildAreaFormula(null, null);
	}

	/**
	 * Builds leg = √(2·P / sin(apex)), the area formula solved for the leg. Example: apex 30° and
	 * area 6.25 give √(12.5 / 0.5) = 5, matching leg 5 with 5²·0.5/2 = 6.25. A non-null area or
	 * angle is substituted into the Area or apex slot.
	 */
	public RenderedExpression buildAreaFormula(Numeric area, Numeric angle) {
		ExpressionBuilder builder = new ExpressionBuilder(terms);
		// The left side is the term of the leg role, so the result names whichever concrete side
		// is the leg for this apex.
		builder.load(termAt(sideB.ordinal()));
		builder.addToken(" = ");
		builder.addToken(TokenTags.sqrtStart);
		builder.addToken(TokenTags.fractionStart);
		builder.addToken(TokenTags.counterStart);
		builder.addToken("2");
		// Area is inserted as a grouped slot so buildWith can show either its symbol or a
		// substituted value. It is bracketed unless simple or a root.
		builder.addTokenGroupedWithPolicy("*", TriangleProperty.Area.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
		builder.addToken(TokenTags.counterEnd);
		builder.addToken(TokenTags.denominatorStart);
		// Uses the apex's ordinal, so the sine is taken of the given angle and not of a base
		// angle.
		builder.addTokenGrouped(TokenTags.sinName, given.ordinal());
		builder.addToken(TokenTags.denominatorEnd);
		builder.addToken(TokenTags.fractionEnd);
		builder.addToken(TokenTags.sqrtEnd);
		// The map stays null when both arguments are null, which is the fully symbolic form that
		// getAreaFormula passes.
		HashMap<Integer, Numeric> values = null;
		if (area != null || angle != null) {
			values = new HashMap<>();
			if (area != null) {
				values.put(TriangleProperty.Area.ordinal(), area);
			}
			if (angle != null) {
				values.put(given.ordinal(), angle);
			}
		}
		return builder.buildWith(values);
	}

	public TriangleProperty getSideC() {
		return sideC;
	}

	public TriangleProperty getSideB() {
		return sideB;
	}

	/**
	 * Presetting the cache makes getSideLabels return these labels and skip its own formatting.
	 */
	public void setSideLabels(String[] sideLabelsCached) {
        sideLabels = sideLabelsCached;
    }

	@Override
	public RenderedExpression perimeterFormula() {
		// Symbolic perimeter formula; no side values are substituted.
		return buildPerimeterFormula(null, null);
	}

	/**
	 * Builds apex + 2·base angle = 180, the angle sum with the two base angles merged. It is
	 * always symbolic, since buildWith gets null.
	 */
	@Override
	public RenderedExpression angleSumPlainFormula() {
		ExpressionBuilder builder = new ExpressionBuilder(terms);
		builder.addTokenGrouped("", given.ordinal());
		builder.addToken(" + ");
		builder.addToken("2");
		// angleBeta is the base-angle role, so in the Gamma case this slot is the Alpha property.
		builder.addTokenGrouped("*", angleBeta.ordinal());
		builder.addToken(" = ");
		builder.addToken("180");
		return builder.buildWith(null);
	}

	@Override
	public RenderedExpression areaFromAngleFormula(int angle) {
		// Symbolic form; the side, perimeter and area are all null.
		return buildAreaFromAngle(angle, null, null, null);
	}

	@Override
	public RenderedExpression sideFromPerimeterFormula(int side) {
		// Symbolic form; the perimeter and base are null.
		return buildSideFormula(side, null, null);
	}

	/**
	 * Handles only the apex angle, where area = leg²·sin(apex)/2. Example: leg 4 and apex 90° give
	 * 16·1/2 = 8. Any other angle goes to the general TriangleShape formula.
	 */
	@Override
	public RenderedExpression buildAreaFromAngle(int angle, Numeric side, Numeric perimeter, Numeric area) {
		if (angle == given.ordinal()) {
			ExpressionBuilder builder = new ExpressionBuilder(terms);
			builder.load(termAt(TriangleProperty.Area.ordinal()));
			builder.addToken(" = ");
			builder.addToken(TokenTags.fractionStart);
			// The leg slot opens the numerator. It is bracketed unless it is a natural number or
			// π, so a substituted value such as 2.5 is shown in brackets before it is squared.
			builder.addTokenGroupedWithPolicy(TokenTags.counterStart, sideB.ordinal(), TokenGroup.BracketPolicy.IfNotNaturalOrPI);
			builder.addToken(TokenTags.powStart);
			builder.addToken("2");
			builder.addToken(TokenTags.powEnd);
			builder.addToken("*");
			builder.addTokenGrouped(TokenTags.sinName, angle);
			builder.addToken(TokenTags.counterEnd);
			builder.addToken(TokenTags.denominatorStart);
			builder.addToken("2");
			builder.addToken(TokenTags.denominatorEnd);
			builder.addToken(TokenTags.fractionEnd);
			HashMap<Integer, Numeric> values = null;
			if (side != null || perimeter != null || area != null) {
				values = new HashMap<>();
				// A given side value is substituted into the leg slot.
				if (side != null) {
					values.put(sideB.ordinal(), side);
				}
				if (area != null) {
					values.put(angle, area);
				}
			}
			return builder.buildWith(values);
		}
		// Base angles are not covered here, so the inherited formula handles them.
		return super.buildAreaFromAngle(angle, side, perimeter, area);
	}

	/**
	 * Symbolic form; the other angle is not substituted.
	 */
	public RenderedExpression getAngleFormula(int angle) {
		return buildAngleFormula(angle, null);
	}

	/**
	 * If desiredAngle is the apex, the result is 180 − 2·base angle. Otherwise it is (180 −
	 * apex)/2, e.g. apex 40° gives (180 − 40)/2 = 70° for each base angle. Any index other than
	 * the apex's takes the second form, including angleGamma, because both base angles are equal.
	 */
	public RenderedExpression buildAngleFormula(int desiredAngle, Numeric otherAngle) {
		// the angle from which the desired one is computed
		TriangleProperty anotherAngle;
		// The source angle is the base angle when the apex is wanted, and the apex otherwise. A
		// non-null otherAngle is substituted into that source slot.
		if (desiredAngle == given.ordinal()) {
			anotherAngle = angleBeta;
		} else {
			anotherAngle = given;
		}
		int otherAngleIndex = anotherAngle.ordinal();

		ExpressionBuilder builder = new ExpressionBuilder(terms);
		builder.load(termAt(desiredAngle));
		builder.addToken(" = ");
		if (desiredAngle == given.ordinal()) {
			builder.addToken("180");
			builder.addToken(" - ");
			builder.addToken("2");
			// NotDisplay is the bracket policy for the single angle slot here, as in the (180 −
			// apex)/2 form below.
			builder.addTokenGroupedWithPolicy("*", otherAngleIndex, TokenGroup.BracketPolicy.NotDisplay);
		} else {
			builder.addToken(TokenTags.fractionStart);
			builder.addToken(TokenTags.counterStart);
			builder.addToken("180");
			builder.addTokenGroupedWithPolicy(" - ", otherAngleIndex, TokenGroup.BracketPolicy.NotDisplay);
			builder.addToken(TokenTags.counterEnd);
			builder.addToken(TokenTags.denominatorStart);
			builder.addToken("2");
			builder.addToken(TokenTags.denominatorEnd);
			builder.addToken(TokenTags.fractionEnd);
		}
		HashMap<Integer, Numeric> values = null;
		// otherAngle always fills the source slot chosen above, never desiredAngle itself.
		if (otherAngle != null) {
			values = new HashMap<>();
			values.put(otherAngleIndex, otherAngle);
		}
		return builder.buildWith(values);
	}

	public TriangleProperty getAngleGamma() {
		return angleGamma;
	}

	public TriangleProperty getAngleBeta() {
		return angleBeta;
	}

	public TriangleProperty getGiven() {
		return given;
	}

	/**
	 * Formatted once per instance and cached. Later changes to the apex term in terms do not reach
	 * the cached labels.
	 */
	public String[] getGivenLabels() {
		if (givenLabels == null) {
			TermTable wrapper = new TermTable();
			// Wrapping the single apex term at index 0 of a throwaway table makes the formatter
			// render only that term.
			wrapper.putTerm(0, termAt(getGiven().ordinal()));
			PolynomialFormatter formatter = new PolynomialFormatter(wrapper);
			givenLabels = formatter.squareText();
		}
		return givenLabels;
	}

	/**
	 * Same lazy caching as getGivenLabels, for the base-role term. A value set through
	 * setSideLabels is returned as is.
	 */
	public String[] getSideLabels() {
		if (sideLabels == null) {
			TermTable wrapper = new TermTable();
			wrapper.putTerm(0, termAt(getSideA().ordinal()));
			PolynomialFormatter formatter = new PolynomialFormatter(wrapper);
			sideLabels = formatter.squareText();
		}
		return sideLabels;
	}

	public TriangleProperty getHeightA() {
		return heightA;
	}

	public TriangleProperty getHeightC() {
		return heightC;
	}

	public TriangleProperty getHeightB() {
		return heightB;
	}

	public TriangleProperty getMedianA() {
		return medianA;
	}

	public TriangleProperty getMedianB() {
		return medianB;
	}

	/**
	 * Builds perimeter = base + 2·leg, e.g. base 6 and legs 5 give 6 + 2·5 = 16. The side argument
	 * fills the sideA (base) slot and the base argument fills the sideB (leg) slot. Both null
	 * keeps the formula symbolic.
	 */
	public RenderedExpression buildPerimeterFormula(Numeric side, Numeric base) {
		ExpressionBuilder builder = new ExpressionBuilder(terms);
		builder.load(termAt(TriangleProperty.Perimeter.ordinal()));
		// The base slot follows the equals sign directly and is bracketed unless simple or a root,
		// like the leg slot after the 2.
		builder.addTokenGroupedWithPolicy(" = ", sideA.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
		builder.addToken(" + ");
		builder.addToken("2");
		builder.addTokenGroupedWithPolicy("*", sideB.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
		HashMap<Integer, Numeric> values = null;
		if (side != null || base != null) {
			values = new HashMap<>();
			if (side != null) {
				values.put(sideA.ordinal(), side);
			}
			if (base != null) {
				values.put(sideB.ordinal(), base);
			}
		}
		return builder.buildWith(values);
	}

	public TriangleProperty getSideA() {
		return sideA;
	}

	/**
	 * Solves the perimeter relation for the requested side, using the other role as the known
	 * side. For the leg: (Obw − base)/2, e.g. (16 − 6)/2 = 5. For the base: Obw − 2·leg, e.g. 16 −
	 * 2·5 = 6.
	 */
	public RenderedExpression buildSideFormula(int side, Numeric perimeter, Numeric base) {
		ExpressionBuilder builder = new ExpressionBuilder(terms);
		builder.load(termAt(side));
		// Any index other than the base's ordinal counts as the leg, so the known side is then the
		// base.
		TriangleProperty knownSide = side == sideA.ordinal() ? sideB : sideA;
		// This branch builds the leg formula. The else branch below, reached only when side is the
		// base's ordinal, builds base = Obw − 2·leg.
		if (side != sideA.ordinal()) {
			builder.addToken(" = ");
			builder.addToken(TokenTags.fractionStart);
			builder.addTokenGroupedWithPolicy(TokenTags.counterStart, TriangleProperty.Perimeter.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
			builder.addTokenGroupedWithPolicy(" - ", knownSide.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
			builder.addToken(TokenTags.counterEnd);
			builder.addToken(TokenTags.denominatorStart);
			builder.addToken("2");
			builder.addToken(TokenTags.denominatorEnd);
			builder.addToken(TokenTags.fractionEnd);
		} else {
			builder.addTokenGroupedWithPolicy(" = ", TriangleProperty.Perimeter.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
			builder.addToken(" - ");
			builder.addToken("2");
			builder.addTokenGroupedWithPolicy("*", knownSide.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
		}
		HashMap<Integer, Numeric> values = null;
		// The base argument fills whichever side is known. When the base is requested, that is the
		// leg, despite the argument's name.
		if (perimeter != null || base != null) {
			values = new HashMap<>();
			if (perimeter != null) {
				values.put(TriangleProperty.Perimeter.ordinal(), perimeter);
			}
			if (base != null) {
				values.put(knownSide.ordinal(), base);
			}
		}
		return builder.buildWith(values);
	}
}

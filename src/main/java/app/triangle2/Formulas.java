/*
 * Produces the symbol table, captions and rendered formulas for a solid with a square base of side
 * a and height H, whose total area is 2a² + 4aH and whose volume is a²H. createVariables and
 * createLabels build the TermTable and caption map, both keyed by CubeParameter ordinal, that the
 * constructor stores. Each formula method starts a new ExpressionBuilder over that table, loads
 * the left-hand term, appends the right-hand side as tokens, and ends with buildWith. Formulas
 * come in pairs: a short form that passes nulls, and a build form whose arguments are the values
 * to put in for the right-hand terms.
 */
package app.triangle2;

import android.annotation.SuppressLint;

import app.ExpressionFormatter;
import app.GeometryKind;
import app.RenderedExpression;
import app.TermTable;
import calc.expr.ExpressionBuilder;
import calc.expr.Numeric;
import app.i18n.Translator;

import java.util.HashMap;
import java.util.LinkedHashMap;

import static calc.expr.TokenGroup.BracketPolicy.IfNotNaturalOrPI;
import static calc.expr.TokenGroup.BracketPolicy.IfNotSimpleOrRoot;
import static calc.expr.TokenGroup.BracketPolicy.NotDisplay;
import static calc.expr.TokenTags.counterStart;
import static calc.expr.TokenTags.denominatorEnd;
import static calc.expr.TokenTags.denominatorStart;
import static calc.expr.TokenTags.fractionEnd;
import static calc.expr.TokenTags.fractionNStart;
import static calc.expr.TokenTags.fractionStart;
import static calc.expr.TokenTags.powEnd;
import static calc.expr.TokenTags.powStart;
import static calc.expr.TokenTags.sqrtEnd;
import static calc.expr.TokenTags.sqrtStart;
import static app.i18n.Translator.translate;
import static app.triangle2.ShapeFactory.getAccentColor;
import static app.triangle2.ShapeFactory.getDefaultColor;
import static app.triangle2.ShapeFactory.getOrange;
import static app.triangle2.ShapeFactory.getRed2;
import static app.triangle2.ShapeFactory.getRedColor;
import static app.triangle2.ShapeFactory.getViolet;

/**
 * Android lint advises SparseArray for maps with Integer keys; the suppression lets the
 * HashMap<Integer, Numeric> value maps and the Integer-keyed caption map stand.
 */
@SuppressLint("UseSparseArrays")
public class Formulas extends ExpressionFormatter {

	/**
	 * Keeps the symbol table and labels that termAt and ExpressionBuilder read. Both are expected
	 * to come from createVariables and createLabels, keyed by CubeParameter ordinals.
	 */
	public Formulas(TermTable variables, LinkedHashMap<Integer, String> labels) {
		this.terms = variables;
		this.labels = labels;
	}

	/**
	 * Maps each CubeParameter ordinal to its translated caption. LinkedHashMap keeps the insertion
	 * order, so entries come back in the order they were added here.
	 */
	public static LinkedHashMap<Integer, String> createLabels() {
		LinkedHashMap<Integer, String> labels = new LinkedHashMap<>();

		// The first five entries are the solid's main measures; the base and side-face measures
		// and then the four angles follow, so the map's iteration order follows this grouping.
		labels.put(CubeParameter.SideLength.ordinal(), Translator.translate("Krawędź podstawy"));
		labels.put(CubeParameter.Height.ordinal(), Translator.translate("Wysokość"));
		labels.put(CubeParameter.Volume.ordinal(), Translator.translate("Objętość"));
		labels.put(CubeParameter.Area.ordinal(), Translator.translate("Pole powierzchni"));
		labels.put(CubeParameter.SpaceDiagonal.ordinal(), Translator.translate("Przekątna bryły"));

		labels.put(CubeParameter.BaseArea.ordinal(), Translator.translate("Pole podstawy"));
		labels.put(CubeParameter.BaseDiagonal.ordinal(), Translator.translate("Przekątna podstawy"));
		labels.put(CubeParameter.BasePerimeter.ordinal(), Translator.translate("Obwód podstawy"));
		labels.put(CubeParameter.FaceArea.ordinal(), Translator.translate("Pole ściany bocznej"));
		labels.put(CubeParameter.FaceDiagonal.ordinal(), Translator.translate("Przekątna ściany bocznej"));

		labels.put(CubeParameter.SpaceDiagonalAndBaseAngle.ordinal(), Translator.translate("Kąt między przekątną a podstawą"));
		labels.put(CubeParameter.SpaceDiagonalAndHeightAngle.ordinal(), Translator.translate("Kąt między przekątną a wysokością"));
		labels.put(CubeParameter.FaceDiagonalAndBaseAngle.ordinal(), Translator.translate("Kąt między przekątną ściany bocznej a podstawą"));
		labels.put(CubeParameter.FaceDiagonalAndHeightAngle.ordinal(), Translator.translate("Kąt między przekątną ściany bocznej a wysokością"));
		return labels;
	}

	/**
	 * Gives each CubeParameter ordinal its translated symbol, its colour from ShapeFactory and its
	 * GeometryKind; termAt in the formula methods reads these entries, so a parameter missing here
	 * has no term to load.
	 */
	public static TermTable createVariables() {
		TermTable variables = new TermTable();

		variables.setTermKind(CubeParameter.SideLength.ordinal(), new String[]{translate("a")}, getOrange(), GeometryKind.Side);
		variables.setTermKind(CubeParameter.Height.ordinal(), new String[]{translate("H")}, getOrange(), GeometryKind.Side);
		variables.setTermKind(CubeParameter.Volume.ordinal(), new String[]{translate("V")}, getAccentColor(), GeometryKind.Area);
		variables.setTermKind(CubeParameter.Area.ordinal(), new String[]{translate("P")}, getRed2(), GeometryKind.Area);
		variables.setTermKind(CubeParameter.SpaceDiagonal.ordinal(), new String[]{translate("d")}, getDefaultColor(), GeometryKind.Side);

		// The subscript digits mark the base measures with 1 and the side-face measures with 2, so
		// the base area P₁ and the face area P₂ stay apart from the total area P.
		variables.setTermKind(CubeParameter.BaseArea.ordinal(), new String[]{translate("P\u2081")}, getRed2(), GeometryKind.Area);
		variables.setTermKind(CubeParameter.BaseDiagonal.ordinal(), new String[]{translate("d\u2081")}, getDefaultColor(), GeometryKind.Side);
		variables.setTermKind(CubeParameter.BasePerimeter.ordinal(), new String[]{translate("O\u2081")}, getRedColor(), GeometryKind.Area);

		variables.setTermKind(CubeParameter.FaceArea.ordinal(), new String[]{translate("P\u2082")}, getRed2(), GeometryKind.Area);
		variables.setTermKind(CubeParameter.FaceDiagonal.ordinal(), new String[]{translate("d\u2082")}, getDefaultColor(), GeometryKind.Side);

		// All four angles share the violet colour and the Angle kind and differ only by their
		// Greek symbol.
		variables.setTermKind(CubeParameter.SpaceDiagonalAndBaseAngle.ordinal(), new String[]{translate("\u03b1")}, getViolet(), GeometryKind.Angle);
		variables.setTermKind(CubeParameter.SpaceDiagonalAndHeightAngle.ordinal(), new String[]{translate("\u03b2")}, getViolet(), GeometryKind.Angle);
		variables.setTermKind(CubeParameter.FaceDiagonalAndBaseAngle.ordinal(), new String[]{translate("\u03b3")}, getViolet(), GeometryKind.Angle);
		variables.setTermKind(CubeParameter.FaceDiagonalAndHeightAngle.ordinal(), new String[]{translate("\u03b4")}, getViolet(), GeometryKind.Angle);

		return variables;
	}

	public RenderedExpression baseAreaFormula() {
		return buildBaseAreaFormula(null, null);
	}

	/**
	 * Renders P₁ = (P − 4·P₂) / 2, taken from P = 2·P₁ + 4·P₂; for example P = 40 and P₂ = 8 give
	 * (40 − 32) / 2 = 4.
	 */
	public RenderedExpression buildBaseAreaFormula(Numeric areaValue, Numeric faceAreaValue) {
		ExpressionBuilder builder = new ExpressionBuilder(terms);
		// The term loaded first is the left-hand side; every later token is the right-hand side.
		builder.load(termAt(CubeParameter.BaseArea.ordinal()));
		builder.addToken(" = ");
		// A fraction is written as fractionStart, the numerator, fractionNStart, the denominator
		// between denominatorStart and denominatorEnd, and fractionEnd; the tokens must come in
		// this order.
		builder.addToken(fractionStart);
		// Grouping the Area term with the numerator-opening token ties the term to that token;
		// NotDisplay is the bracket policy used where a term stands alone at the start of a
		// numerator, a denominator or a root.
		builder.addTokenGroupedWithPolicy(counterStart, CubeParameter.Area.ordinal(), NotDisplay);
		builder.addToken("-");
		builder.addToken("4");
		// The term after a multiplication sign takes the IfNotSimpleOrRoot bracket policy, the
		// same one every plain factor in this class uses.
		builder.addTokenGroupedWithPolicy("*", CubeParameter.FaceArea.ordinal(), IfNotSimpleOrRoot);
		builder.addToken(fractionNStart);
		builder.addToken(denominatorStart);
		builder.addToken("2");
		builder.addToken(denominatorEnd);
		builder.addToken(fractionEnd);
		// The map is created only when at least one value is given, so a call with both arguments
		// null passes null to buildWith rather than an empty map; a given value is stored under
		// the ordinal of the term it replaces.
		HashMap<Integer, Numeric> values = null;
		if ((areaValue != null) || (faceAreaValue != null)) {
			values = new HashMap<>();
			if (areaValue != null) {
				values.put(CubeParameter.Area.ordinal(), areaValue);
			}
			if (faceAreaValue != null) {
				values.put(CubeParameter.FaceArea.ordinal(), faceAreaValue);
			}
		}
		return builder.buildWith(values);
	}

	public RenderedExpression areaFormula() {
		return buildAreaFormula(null, null);
	}

	/**
	 * Renders P = 2·P₁ + 4·P₂, the two bases plus the four side faces; P₁ = 4 and P₂ = 8 give 8 +
	 * 32 = 40.
	 */
	public RenderedExpression buildAreaFormula(Numeric baseAreaValue, Numeric faceAreaValue) {
		ExpressionBuilder builder = new ExpressionBuilder(terms);
		builder.load(termAt(CubeParameter.Area.ordinal()));
		builder.addToken(" = ");
		builder.addToken("2");
		builder.addTokenGroupedWithPolicy("*", CubeParameter.BaseArea.ordinal(), IfNotSimpleOrRoot);
		builder.addToken("+");
		builder.addToken("4");
		builder.addTokenGroupedWithPolicy("*", CubeParameter.FaceArea.ordinal(), IfNotSimpleOrRoot);
		HashMap<Integer, Numeric> values = null;
		if ((baseAreaValue != null) || (faceAreaValue != null)) {
			values = new HashMap<>();
			if (baseAreaValue != null) {
				values.put(CubeParameter.BaseArea.ordinal(), baseAreaValue);
			}
			if (faceAreaValue != null) {
				values.put(CubeParameter.FaceArea.ordinal(), faceAreaValue);
			}
		}
		return builder.buildWith(values);
	}

	public RenderedExpression areaFromSideAndHeightFormula() {
		return buildAreaFromSideAndHeight(null, null);
	}

	/**
	 * Renders P = 2·a² + 4·a·H; a = 2 and H = 4 give 8 + 32 = 40, the same total as the area
	 * formula with P₁ = 4 and P₂ = 8.
	 */
	public RenderedExpression buildAreaFromSideAndHeight(Numeric sideLengthValue, Numeric heightValue) {
		ExpressionBuilder builder = new ExpressionBuilder(terms);
		builder.load(termAt(CubeParameter.Area.ordinal()));
		builder.addToken(" = ");
		builder.addToken("2");
		// A term raised to a power takes the IfNotNaturalOrPI bracket policy instead of
		// IfNotSimpleOrRoot, and the exponent sits between powStart and powEnd.
		builder.addTokenGroupedWithPolicy("*", CubeParameter.SideLength.ordinal(), IfNotNaturalOrPI);
		builder.addToken(powStart);
		builder.addToken("2");
		builder.addToken(powEnd);
		builder.addToken("+");
		builder.addToken("4");
		// SideLength appears a second time here; both places read the same key, so a single
		// sideLengthValue fills both.
		builder.addTokenGroupedWithPolicy("*", CubeParameter.SideLength.ordinal(), IfNotSimpleOrRoot);
		builder.addTokenGroupedWithPolicy("*", CubeParameter.Height.ordinal(), IfNotSimpleOrRoot);
		HashMap<Integer, Numeric> values = null;
		if ((sideLengthValue != null) || (heightValue != null)) {
			values = new HashMap<>();
			if (sideLengthValue != null) {
				values.put(CubeParameter.SideLength.ordinal(), sideLengthValue);
			}
			if (heightValue != null) {
				values.put(CubeParameter.Height.ordinal(), heightValue);
			}
		}
		return builder.buildWith(values);
	}

	public RenderedExpression faceAreaFormula() {
		return buildFaceAreaFormula(null, null);
	}

	/**
	 * Renders P₂ = (P − 2·P₁) / 4, solving the total area for one side face; P = 40 and P₁ = 4
	 * give (40 − 8) / 4 = 8.
	 */
	public RenderedExpression buildFaceAreaFormula(Numeric areaValue, Numeric baseAreaValue) {
		ExpressionBuilder builder = new ExpressionBuilder(terms);
		builder.load(termAt(CubeParameter.FaceArea.ordinal()));
		builder.addToken(" = ");
		builder.addToken(fractionStart);
		builder.addTokenGroupedWithPolicy(counterStart, CubeParameter.Area.ordinal(), NotDisplay);
		builder.addToken("-");
		builder.addToken("2");
		builder.addTokenGroupedWithPolicy("*", CubeParameter.BaseArea.ordinal(), IfNotSimpleOrRoot);
		builder.addToken(fractionNStart);
		builder.addToken(denominatorStart);
		builder.addToken("4");
		builder.addToken(denominatorEnd);
		builder.addToken(fractionEnd);
		HashMap<Integer, Numeric> values = null;
		if ((areaValue != null) || (baseAreaValue != null)) {
			values = new HashMap<>();
			if (areaValue != null) {
				values.put(CubeParameter.Area.ordinal(), areaValue);
			}
			if (baseAreaValue != null) {
				values.put(CubeParameter.BaseArea.ordinal(), baseAreaValue);
			}
		}
		return builder.buildWith(values);
	}

	public RenderedExpression heightFromAreaFormula() {
		return buildHeightFromArea(null, null);
	}

	/**
	 * Renders H = P / (4·a) − a / 2, which comes from solving P = 2a² + 4aH for H; a = 2 and P =
	 * 40 give 40 / 8 − 1 = 4.
	 */
	public RenderedExpression buildHeightFromArea(Numeric areaValue, Numeric sideLengthValue) {
		ExpressionBuilder builder = new ExpressionBuilder(terms);
		builder.load(termAt(CubeParameter.Height.ordinal()));
		builder.addToken(" = ");
		builder.addToken(fractionStart);
		builder.addTokenGroupedWithPolicy(counterStart, CubeParameter.Area.ordinal(), NotDisplay);
		builder.addToken(fractionNStart);
		builder.addToken(denominatorStart);
		builder.addToken("4");
		// The factor 4·a is built inside the denominator, between denominatorStart and
		// denominatorEnd, so the whole product divides P.
		builder.addTokenGroupedWithPolicy("*", CubeParameter.SideLength.ordinal(), IfNotSimpleOrRoot);
		builder.addToken(denominatorEnd);
		builder.addToken(fractionEnd);
		builder.addToken("-");
		builder.addToken(fractionStart);
		// The second fraction starts with a SideLength term again; like the one in the first
		// denominator, it takes its value from sideLengthValue.
		builder.addTokenGroupedWithPolicy(counterStart, CubeParameter.SideLength.ordinal(), NotDisplay);
		builder.addToken(fractionNStart);
		builder.addToken(denominatorStart);
		builder.addToken("2");
		builder.addToken(denominatorEnd);
		builder.addToken(fractionEnd);
		HashMap<Integer, Numeric> values = null;
		if ((areaValue != null) || (sideLengthValue != null)) {
			values = new HashMap<>();
			if (areaValue != null) {
				values.put(CubeParameter.Area.ordinal(), areaValue);
			}
			if (sideLengthValue != null) {
				values.put(CubeParameter.SideLength.ordinal(), sideLengthValue);
			}
		}
		return builder.buildWith(values);
	}

	public RenderedExpression heightFromVolumeFormula() {
		return buildHeightFromVolume(null, null);
	}

	/**
	 * Renders H = V / a², with the base term grouped on denominatorStart and squared inside the
	 * denominator; V = 16 and a = 2 give 16 / 4 = 4.
	 */
	public RenderedExpression buildHeightFromVolume(Numeric volumeValue, Numeric sideLengthValue) {
		ExpressionBuilder builder = new ExpressionBuilder(terms);
		builder.load(termAt(CubeParameter.Height.ordinal()));
		builder.addToken(" = ");
		builder.addToken(fractionStart);
		builder.addTokenGroupedWithPolicy(counterStart, CubeParameter.Volume.ordinal(), NotDisplay);
		builder.addToken(fractionNStart);
		builder.addTokenGroupedWithPolicy(denominatorStart, CubeParameter.SideLength.ordinal(), IfNotNaturalOrPI);
		builder.addToken(powStart);
		builder.addToken("2");
		builder.addToken(powEnd);
		builder.addToken(denominatorEnd);
		builder.addToken(fractionEnd);
		HashMap<Integer, Numeric> values = null;
		if ((volumeValue != null) || (sideLengthValue != null)) {
			values = new HashMap<>();
			if (volumeValue != null) {
				values.put(CubeParameter.Volume.ordinal(), volumeValue);
			}
			if (sideLengthValue != null) {
				values.put(CubeParameter.SideLength.ordinal(), sideLengthValue);
			}
		}
		return builder.buildWith(values);
	}

	public RenderedExpression sideLengthFromVolumeFormula() {
		return buildSideLengthFromVolume(null, null);
	}

	/**
	 * Renders a = √(V / H), the side from the volume of a square-based solid; V = 16 and H = 4
	 * give √4 = 2.
	 */
	public RenderedExpression buildSideLengthFromVolume(Numeric volumeValue, Numeric heightValue) {
		ExpressionBuilder builder = new ExpressionBuilder(terms);
		builder.load(termAt(CubeParameter.SideLength.ordinal()));
		builder.addToken(" = ");
		// The square root wraps the whole fraction, so sqrtEnd has to come after fractionEnd for
		// the root to cover both numerator and denominator.
		builder.addToken(sqrtStart);
		builder.addToken(fractionStart);
		builder.addTokenGroupedWithPolicy(counterStart, CubeParameter.Volume.ordinal(), NotDisplay);
		builder.addToken(fractionNStart);
		builder.addTokenGroupedWithPolicy(denominatorStart, CubeParameter.Height.ordinal(), NotDisplay);
		builder.addToken(denominatorEnd);
		builder.addToken(fractionEnd);
		builder.addToken(sqrtEnd);
		HashMap<Integer, Numeric> values = null;
		if ((volumeValue != null) || (heightValue != null)) {
			values = new HashMap<>();
			if (volumeValue != null) {
				values.put(CubeParameter.Volume.ordinal(), volumeValue);
			}
			if (heightValue != null) {
				values.put(CubeParameter.Height.ordinal(), heightValue);
			}
		}
		return builder.buildWith(values);
	}

	public RenderedExpression formulaFor(int variableIndex) {
		return buildFormulaFor(variableIndex, null, null);
	}

	/**
	 * Renders variable = V / divisor for the index asked for; the divisor is Height when the index
	 * is BaseArea and BaseArea for any other index.
	 */
	public RenderedExpression buildFormulaFor(int variableIndex, Numeric volumeValue, Numeric baseAreaValue) {
		ExpressionBuilder builder = new ExpressionBuilder(terms);
		int baseAreaIndex = CubeParameter.BaseArea.ordinal();
		// The divisor is whichever of base area and height is not being computed.
		int heightIndex = (variableIndex == baseAreaIndex) ? CubeParameter.Height.ordinal() : CubeParameter.BaseArea.ordinal();
		builder.load(termAt(variableIndex));
		builder.addToken(" = ");
		builder.addToken(fractionStart);
		builder.addTokenGroupedWithPolicy(counterStart, CubeParameter.Volume.ordinal(), NotDisplay);
		builder.addToken(fractionNStart);
		builder.addTokenGroupedWithPolicy(denominatorStart, heightIndex, NotDisplay);
		builder.addToken(denominatorEnd);
		builder.addToken(fractionEnd);
		HashMap<Integer, Numeric> values = null;
		if ((volumeValue != null) || (baseAreaValue != null)) {
			values = new HashMap<>();
			if (volumeValue != null) {
				values.put(CubeParameter.Volume.ordinal(), volumeValue);
			}
			if (baseAreaValue != null) {
				// baseAreaValue is stored under the divisor's ordinal, not always under BaseArea:
				// for variableIndex = BaseArea with V = 16 and baseAreaValue = 4, the value fills
				// the Height slot and the formula reads P₁ = 16 / 4.
				values.put(heightIndex, baseAreaValue);
			}
		}
		return builder.buildWith(values);
	}

	public RenderedExpression volumeFormula() {
		return buildVolumeFormula(null, null);
	}

	/**
	 * Renders V = P₁·H; P₁ = 4 and H = 4 give 16, matching the other volume formulas.
	 */
	public RenderedExpression buildVolumeFormula(Numeric baseAreaValue, Numeric heightValue) {
		ExpressionBuilder builder = new ExpressionBuilder(terms);
		builder.load(termAt(CubeParameter.Volume.ordinal()));
		// With no multiplication sign in front of P₁, its term is grouped with the " = " token,
		// which becomes the token that carries P₁.
		builder.addTokenGroupedWithPolicy(" = ", CubeParameter.BaseArea.ordinal(), IfNotSimpleOrRoot);
		builder.addTokenGroupedWithPolicy("*", CubeParameter.Height.ordinal(), IfNotSimpleOrRoot);
		HashMap<Integer, Numeric> values = null;
		if ((baseAreaValue != null) || (heightValue != null)) {
			values = new HashMap<>();
			if (baseAreaValue != null) {
				values.put(CubeParameter.BaseArea.ordinal(), baseAreaValue);
			}
			if (heightValue != null) {
				values.put(CubeParameter.Height.ordinal(), heightValue);
			}
		}
		return builder.buildWith(values);
	}

	public RenderedExpression volumeFromSideFormula() {
		return buildVolumeFromSide(null, null);
	}

	/**
	 * Renders V = a²·H, the volume written with the base side in place of P₁; a = 2 and H = 4 give
	 * 4·4 = 16.
	 */
	public RenderedExpression buildVolumeFromSide(Numeric sideLengthValue, Numeric heightValue) {
		ExpressionBuilder builder = new ExpressionBuilder(terms);
		builder.load(termAt(CubeParameter.Volume.ordinal()));
		// The base side sits right after " = " and is then squared, so it takes the same
		// IfNotNaturalOrPI policy as every other squared term in this class.
		builder.addTokenGroupedWithPolicy(" = ", CubeParameter.SideLength.ordinal(), IfNotNaturalOrPI);
		builder.addToken(powStart);
		builder.addToken("2");
		builder.addToken(powEnd);
		builder.addTokenGroupedWithPolicy("*", CubeParameter.Height.ordinal(), IfNotSimpleOrRoot);
		HashMap<Integer, Numeric> values = null;
		if ((sideLengthValue != null) || (heightValue != null)) {
			values = new HashMap<>();
			if (sideLengthValue != null) {
				values.put(CubeParameter.SideLength.ordinal(), sideLengthValue);
			}
			if (heightValue != null) {
				values.put(CubeParameter.Height.ordinal(), heightValue);
			}
		}
		return builder.buildWith(values);
	}

}

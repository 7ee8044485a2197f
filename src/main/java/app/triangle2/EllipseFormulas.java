/*
 * Produces the rendered formulas shown for an ellipse: the area, the perimeter approximation and
 * the area formula solved for either axis, each laid out token by token with ExpressionBuilder
 * over the shared term table. Each formula has a symbolic form and a With form that substitutes
 * known values by cell ordinal. The static helpers supply the default labels and term table that
 * Ellipse falls back on. The token layout in perimeterFormulaWith mirrors the expression that
 * Ellipse.derivePerimeter evaluates.
 */
package app.triangle2;

import android.annotation.SuppressLint;

import app.ExpressionFormatter;
import app.GeometryKind;
import app.RelationOperator;
import app.RenderedExpression;
import app.TermTable;
import app.i18n.Translator;
import calc.expr.ExpressionBuilder;
import calc.expr.Numeric;
import calc.expr.TokenGroup;
import calc.expr.TokenTags;

import java.util.HashMap;
import java.util.LinkedHashMap;

@SuppressLint("UseSparseArrays")
public class EllipseFormulas extends ExpressionFormatter {

	/**
	 * Labels are keyed by property ordinal and kept in enum order, since LinkedHashMap preserves
	 * insertion order; each text passes through Translator.
	 */
	public static LinkedHashMap<Integer, String> defaultNames() {
		LinkedHashMap<Integer, String> map = new LinkedHashMap<Integer, String>();
		map.put(EllipseProperty.SemiMajorAxis.ordinal(), Translator.translate("Półoś wielka"));
		map.put(EllipseProperty.SemiMinorAxis.ordinal(), Translator.translate("Półoś mała"));
		map.put(EllipseProperty.Area.ordinal(), Translator.translate("Pole"));
		map.put(EllipseProperty.Perimeter.ordinal(), Translator.translate("Obwód"));
		return map;
	}
	
	public EllipseFormulas(TermTable terms, LinkedHashMap<Integer, String> names) {
		this.terms = terms;
		labels = names;
	}

	public RenderedExpression areaFormula() {
		return this.areaFormulaWith(null, null);
	}
	
	public RenderedExpression areaFormulaWith(Numeric a, Numeric b) {
		// Lays out P = pi * a * b, each axis a grouped token bracketed under the IfNotSimpleOrRoot
		// policy.
		ExpressionBuilder builder = new ExpressionBuilder(terms);
		builder.load(this.termAt(EllipseProperty.Area.ordinal()));
		builder.addToken(" = ");
		builder.addToken(TokenTags.piSymbol);
		builder.addTokenGroupedWithPolicy("*", EllipseProperty.SemiMajorAxis.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
		builder.addTokenGroupedWithPolicy("*", EllipseProperty.SemiMinorAxis.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
		// The map stays null when neither value is given, which is what areaFormula passes;
		// otherwise only the given axes are filled in, so a and b can be substituted separately.
		HashMap<Integer, Numeric> map = null;
		if (a != null || b != null) {
			map = new HashMap<Integer, Numeric>();
			if (a != null) {
				map.put(EllipseProperty.SemiMajorAxis.ordinal(), a);
			}
			if (b != null) {
				map.put(EllipseProperty.SemiMinorAxis.ordinal(), b);
			}
		}
		return builder.buildWith(map);
	}
	
	public RenderedExpression axisFormula(int ordinal) {
		return axisFormulaWith(ordinal, null, null);
	}
	
	public RenderedExpression axisFormulaWith(int ordinal, Numeric area, Numeric b) {
		// prop2 is the axis other than ordinal and b substitutes that axis, so when solving for
		// the semi-minor axis, b carries the value of a.
		EllipseProperty prop2 = EllipseProperty.SemiMajorAxis;
		if (ordinal == prop2.ordinal()) prop2 = EllipseProperty.SemiMinorAxis;
		
		ExpressionBuilder builder = new ExpressionBuilder(terms);
		builder.load(this.termAt(ordinal));
		builder.addToken(" = ");		
		// The area goes unbracketed in the numerator and pi times the other axis in the
		// denominator, matching P / (other * pi) in deriveSemiAxis.
		builder.addToken(TokenTags.fractionStart);
		builder.addTokenGroupedWithPolicy(TokenTags.counterStart, EllipseProperty.Area.ordinal(), TokenGroup.BracketPolicy.NotDisplay);
		builder.addToken(TokenTags.counterEnd);
		builder.addToken(TokenTags.denominatorStart);		
		builder.addToken(TokenTags.piSymbol);
		builder.addTokenGroupedWithPolicy("*", prop2.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
		builder.addToken(TokenTags.denominatorEnd);
		builder.addToken(TokenTags.fractionEnd);
		HashMap<Integer, Numeric> map = null;
		if (area != null || b != null) {
			map = new HashMap<Integer, Numeric>();
			if (area != null) {
				map.put(EllipseProperty.Area.ordinal(), area);
			}
			if (b != null) {
				map.put(prop2.ordinal(), b);
			}
		}
		
		return builder.buildWith(map);
	}

	public RenderedExpression perimeterFormula() {
		return this.perimeterFormulaWith(null, null);
	}
	
	public RenderedExpression perimeterFormulaWith(Numeric a, Numeric b) {
		ExpressionBuilder builder = new ExpressionBuilder(terms);
		builder.load(this.termAt(EllipseProperty.Perimeter.ordinal()));
		// The approximately-equal symbol is used because the layout that follows, pi(3(a + b)/2 -
		// sqrt(a b)), is the same approximation derivePerimeter computes.
		builder.addToken(" " + relationSymbol(RelationOperator.ApproximatelyEqual) + " ");
		builder.addToken(TokenTags.piSymbol);
		builder.addToken("(");
		builder.addToken(TokenTags.fractionStart);
		builder.addToken(TokenTags.counterStart);
		builder.addToken("3");
		// The opening bracket is the group token of a, with NotDisplay so the axis gets no extra
		// brackets; the closing bracket follows b.
		builder.addTokenGroupedWithPolicy("(", EllipseProperty.SemiMajorAxis.ordinal(), TokenGroup.BracketPolicy.NotDisplay);
		builder.addTokenGroupedWithPolicy("+", EllipseProperty.SemiMinorAxis.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
		builder.addToken(")");
		builder.addToken(TokenTags.counterEnd);
		builder.addToken(TokenTags.denominatorStart);
		builder.addToken("2");
		builder.addToken(TokenTags.denominatorEnd);
		builder.addToken(TokenTags.fractionEnd);		
		builder.addToken(" - ");
		builder.addTokenGroupedWithPolicy(TokenTags.sqrtStart, EllipseProperty.SemiMajorAxis.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
		builder.addTokenGroupedWithPolicy("*", EllipseProperty.SemiMinorAxis.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
		builder.addToken(TokenTags.sqrtEnd);
		builder.addToken(")");

		// The map is handled as in areaFormulaWith.
		HashMap<Integer, Numeric> map = null;
		if (a != null || b != null) {
			map = new HashMap<Integer, Numeric>();
			if (a != null) {
				map.put(EllipseProperty.SemiMajorAxis.ordinal(), a);
			}
			if (b != null) {
				map.put(EllipseProperty.SemiMinorAxis.ordinal(), b);
			}
		}
		
		return builder.buildWith(map);
	}

	public static TermTable createDefaults() {
		// Default symbols a, b, P and Obw, each with a color from ShapeFactory; both axes count as
		// sides, and area and perimeter both use GeometryKind.Area.
		TermTable ret = new TermTable();
		ret.setTermKind(EllipseProperty.SemiMajorAxis.ordinal(), 
				new String[] { Translator.translate("a") }, 
				ShapeFactory.getOrange(), GeometryKind.Side);
		ret.setTermKind(EllipseProperty.SemiMinorAxis.ordinal(), 
				new String[] { Translator.translate("b") }, 
				ShapeFactory.getOrange(), GeometryKind.Side);
		ret.setTermKind(EllipseProperty.Area.ordinal(), 
				new String[] { Translator.translate("P") }, 
				ShapeFactory.getRed2(), GeometryKind.Area);
		ret.setTermKind(EllipseProperty.Perimeter.ordinal(), 
				new String[] { Translator.translate("Obw") }, 
				ShapeFactory.getRedColor(), GeometryKind.Area);
		return ret;
	}
}

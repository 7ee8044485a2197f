/*
 * Builds renderable equations for an equilateral triangle, each giving one measure (side a, height
 * h, area P, perimeter, inradius r or circumradius R) in terms of another. Static helpers create
 * the TermTable of symbols, colours and geometry kinds. A constructor stores that table, and each
 * builder method hands it to a fresh ExpressionBuilder. Every builder loads the target term,
 * appends " = " and a stream of fraction, counter, denominator, power and square-root markers,
 * then calls buildWith. Short variants pass null for the value, while each *With variant gives
 * buildWith the Numeric keyed by the ordinal of the term it feeds.
 */
package app.triangle2;

import android.annotation.SuppressLint;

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
 * Builds the display formulas for an equilateral triangle, keyed by TriangleProperty ordinals so every
 * builder and TermTable entry share one index space.
 */
@SuppressLint("UseSparseArrays")
public class TriangleFormulas extends TriangleShape{

	/**
	 * Maps six property ordinals to translated display names. The LinkedHashMap keeps insertion
	 * order, so iteration yields side, height, area, perimeter, inradius and circumradius in that
	 * order. Each string is passed to Translator.translate as a key rather than shown directly.
	 */
	public static LinkedHashMap<Integer, String> fullLabels(){
		LinkedHashMap<Integer, String> labels = new LinkedHashMap<>();

		labels.put(TriangleProperty.SideA.ordinal(), Translator.translate("Bok"));
		labels.put(TriangleProperty.HeightA.ordinal(), Translator.translate("Wysokość"));
		labels.put(TriangleProperty.Area.ordinal(), Translator.translate("Pole"));
		labels.put(TriangleProperty.Perimeter.ordinal(), Translator.translate("Obwód"));
		labels.put(TriangleProperty.Inradius.ordinal(), Translator.translate("Promień okręgu wpisanego"));
		labels.put(TriangleProperty.Circumradius.ordinal(), Translator.translate("Promień okręgu opisanego"));
		return labels;
	}

	/**
	 * Returns the reduced table: with false, only the six core terms are registered, without the
	 * extra sides, heights, angles and trigonometric terms.
	 */
	public static TermTable defaultFormulas() {
		return buildFullFormulas(false);
	}

	/**
	 * Creates a new TermTable on every call, so tables handed to different callers are not shared.
	 * With fullName false, only the six setTermKind entries exist; with true, fourteen more are
	 * added through setTermFlag.
	 */
	public static TermTable buildFullFormulas(boolean fullName){
		TermTable table = new TermTable();
		
		// Each entry binds an ordinal to its symbol array, a colour from ShapeFactory and a
		// GeometryKind; the perimeter is registered under GeometryKind.Area, like the area itself.
		table.setTermKind(TriangleProperty.SideA.ordinal(), new String[]{Translator.translate("a")}, ShapeFactory.getOrange(), GeometryKind.Side);
		table.setTermKind(TriangleProperty.HeightA.ordinal(), new String[]{Translator.translate("h")}, ShapeFactory.getLightBlue(), GeometryKind.Side);
		table.setTermKind(TriangleProperty.Area.ordinal(), new String[]{Translator.translate("P")}, ShapeFactory.getRed2(), GeometryKind.Area);
		table.setTermKind(TriangleProperty.Perimeter.ordinal(), new String[]{Translator.translate("Obw")}, ShapeFactory.getRedColor(), GeometryKind.Area);
		// The radius symbols are passed as literals, not through Translator, unlike the side,
		// height, area and perimeter symbols above.
		table.setTermKind(TriangleProperty.Inradius.ordinal(), new String[]{"r"}, ShapeFactory.getPrimaryColor(), GeometryKind.Side);
		table.setTermKind(TriangleProperty.Circumradius.ordinal(), new String[]{"R"}, ShapeFactory.getPrimaryColor(), GeometryKind.Side);

		if (fullName) {
			// The extra sides and heights reuse the symbols a and h and their colours, each
			// registered with the trailing true flag.
			table.setTermFlag(TriangleProperty.SideB.ordinal(), new String[]{Translator.translate("a")}, ShapeFactory.getOrange(), GeometryKind.Side, true); 
			table.setTermFlag(TriangleProperty.SideC.ordinal(), new String[]{Translator.translate("a")}, ShapeFactory.getOrange(), GeometryKind.Side, true); 
			table.setTermFlag(TriangleProperty.HeightC.ordinal(), new String[]{Translator.translate("h")}, ShapeFactory.getLightBlue(), GeometryKind.Side, true);
			table.setTermFlag(TriangleProperty.HeightB.ordinal(), new String[]{Translator.translate("h")}, ShapeFactory.getLightBlue(), GeometryKind.Side, true); 
			table.setTermFlag(TriangleProperty.Alpha.ordinal(), new String[]{Translator.translate("α")}, ShapeFactory.getViolet(), GeometryKind.Angle, true); 
			table.setTermFlag(TriangleProperty.Beta.ordinal(), new String[]{Translator.translate("α")}, ShapeFactory.getViolet(), GeometryKind.Angle, true); 
			table.setTermFlag(TriangleProperty.Gamma.ordinal(), new String[]{Translator.translate("α")}, ShapeFactory.getViolet(), GeometryKind.Angle, true); 
			table.setTermFlag(TriangleProperty.HalfPerimeter.ordinal(), new String[]{Translator.translate("s")}, ShapeFactory.getRedColor(), GeometryKind.Area, true);
			// Trigonometric terms use a two-element symbol array: the function name from TokenTags
			// followed by the angle letter.
			table.setTermFlag(TriangleProperty.SineAlpha.ordinal(), new String[]{TokenTags.sinName, "α"}, ShapeFactory.getViolet(), GeometryKind.Angle, true); 
			table.setTermFlag(TriangleProperty.SineBeta.ordinal(), new String[]{TokenTags.sinName, "β"}, ShapeFactory.getViolet(), GeometryKind.Angle, true); 
			table.setTermFlag(TriangleProperty.SineGamma.ordinal(), new String[]{TokenTags.sinName, "γ"}, ShapeFactory.getViolet(), GeometryKind.Angle, true); 
			table.setTermFlag(TriangleProperty.CosineAlpha.ordinal(), new String[]{TokenTags.cosName, "α"}, ShapeFactory.getViolet(), GeometryKind.Angle, true); 
			table.setTermFlag(TriangleProperty.CosineBeta.ordinal(), new String[]{TokenTags.cosName, "β"}, ShapeFactory.getViolet(), GeometryKind.Angle, true); 
			table.setTermFlag(TriangleProperty.CosineGamma.ordinal(), new String[]{TokenTags.cosName, "γ"}, ShapeFactory.getViolet(), GeometryKind.Angle, true); 
		}

		return table;
	}

	/**
	 * Uses the full table, so the fourteen extended ordinals are present alongside the core ones.
	 */
	public TriangleFormulas() {
		this(buildFullFormulas(true));
	}

	/**
	 * Stores the table that every builder reads, both through termAt and when constructing its
	 * ExpressionBuilder. The builders use only the SideA, HeightA, Area, Perimeter, Inradius and
	 * Circumradius ordinals, which both tables register.
	 */
	public TriangleFormulas( TermTable formulas ) {
		terms = formulas;
	}

	public RenderedExpression sideAEquation() {
		return sideAEquationWith(null);
	}

	/**
	 * a = 2h * √(3)/3
	 */
	public RenderedExpression sideAEquationWith(Numeric height) {

		int aVar = TriangleProperty.SideA.ordinal();
		int h = TriangleProperty.HeightA.ordinal();

		ExpressionBuilder b = new ExpressionBuilder(terms);
		b.load(termAt(aVar));
		b.addToken(" = ");

		// 2h × √(3)/3
		b.addToken(TokenTags.fractionStart);
		{
			b.addToken(TokenTags.counterStart);
			b.addToken("2");
			// Emits the multiplication sign grouped with the height term; IfNotSimpleOrRoot
			// decides whether h gets brackets. Example: h = 3 gives a = 2·3·√3/3 = 2√3 ≈ 3.46.
			b.addTokenGroupedWithPolicy("*", h, TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
			b.addToken("*");
			b.addToken(TokenTags.sqrtStart);
			b.addToken("3");
			b.addToken(TokenTags.sqrtEnd);
			b.addToken(TokenTags.counterEnd);
			// /
			b.addToken(TokenTags.denominatorStart);
			b.addToken("3");
			b.addToken(TokenTags.denominatorEnd);
		}
		b.addToken(TokenTags.fractionEnd);

		// A map exists only when a height is supplied, keyed by the HeightA ordinal that appears
		// on the right side; a null height sends null to buildWith. The other *With builders
		// follow the same pattern.
		HashMap<Integer, Numeric> values;
		if (height != null) {
			values = new HashMap<>();
			values.put(h, height);
		} else {
			values = null;
		}
		return b.buildWith(values);
	}

	public RenderedExpression sideAFromPerimeter() {
		return sideAFromPerimeterWith(null);
	}

	/**
	 * Obw / 3
	 */
	public RenderedExpression sideAFromPerimeterWith(Numeric perimeter) {

		int aVar = TriangleProperty.SideA.ordinal();
		int p = TriangleProperty.Perimeter.ordinal();

		ExpressionBuilder b = new ExpressionBuilder(terms);
		b.load(termAt(aVar));
		b.addToken(" = ");

		// p / 3
		b.addToken(TokenTags.fractionStart);
		// The counterStart marker is emitted by this grouped call together with the perimeter
		// term, under the NotDisplay bracket policy, so no separate counterStart token precedes
		// it. Example: perimeter 12 gives a = 12/3 = 4.
		b.addTokenGroupedWithPolicy(TokenTags.counterStart, p, TokenGroup.BracketPolicy.NotDisplay);
		b.addToken(TokenTags.counterEnd);
		b.addToken(TokenTags.denominatorStart);
		b.addToken("3");
		b.addToken(TokenTags.denominatorEnd);
		b.addToken(TokenTags.fractionEnd);

		HashMap<Integer, Numeric> values;
		if (perimeter != null) {
			values = new HashMap<>();
			values.put(p, perimeter);
		} else {
			values = null;
		}
		return b.buildWith(values);
	}

	/**
	 * from is a TriangleProperty ordinal naming the radius that the side is derived from.
	 */
	public RenderedExpression sideAFromValue(int from) {
		return sideAFromValueWith(from, null);
	}

	/**
	 * a = 2r * √(3) for the inradius, a = R * √(3) otherwise
	 */
	public RenderedExpression sideAFromValueWith(int from, Numeric value) {

		int aVar = TriangleProperty.SideA.ordinal();

		ExpressionBuilder b = new ExpressionBuilder(terms);
		b.load(termAt(aVar));

		// r
		if (from==TriangleProperty.Inradius.ordinal()) {
			// For the inradius the right side becomes 2 · r · √3. Example: r = 1 gives a = 2√3 ≈
			// 3.46.
			b.addToken(" = ");
			b.addToken("2");
			b.addTokenGroupedWithPolicy("*", from, TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
		} else {
			// Any other ordinal is built as the circumradius: " = " is grouped directly with that
			// term, giving R · √3. Example: R = 2 gives a = 2√3.
			b.addTokenGroupedWithPolicy(" = ", from, TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
		}
		// Both branches share the √3 factor, so it is appended after the if.
		b.addToken("*");
		b.addToken(TokenTags.sqrtStart);
		b.addToken("3");
		b.addToken(TokenTags.sqrtEnd);

		// The value is keyed by the caller's from ordinal, the same term placed on the right side,
		// rather than by a fixed property.
		HashMap<Integer, Numeric> values = null;
		if (value != null) {
			values = new HashMap<>();
			values.put(from, value);
		}
		return b.buildWith(values);
	}

	public RenderedExpression areaFromHeight() {
		return areaFromHeightWith(null);
	}

	/**
	 * P = (h^2 * \sqrt(3)) / 3 = \sqrt(3)*h^2 /3
	 */
	public RenderedExpression areaFromHeightWith(Numeric height) {

		int h = TriangleProperty.HeightA.ordinal();

		ExpressionBuilder b = new ExpressionBuilder(terms);
		b.load(termAt(TriangleProperty.Area.ordinal()));
		b.addToken(" = ");

		// (h^2 * \sqrt(3))
		b.addToken(TokenTags.fractionStart);
		{
			// The height opens the numerator and is the base of the following power, so it uses
			// the IfNotNaturalOrPI bracket policy instead of IfNotSimpleOrRoot. Example: h = √3
			// gives P = (3·√3)/3 = √3.
			b.addTokenGroupedWithPolicy(TokenTags.counterStart, h, TokenGroup.BracketPolicy.IfNotNaturalOrPI);
			b.addToken(TokenTags.powStart);
			b.addToken("2");
			b.addToken(TokenTags.powEnd);
			b.addToken("*");
			b.addToken(TokenTags.sqrtStart);
			b.addToken("3");
			b.addToken(TokenTags.sqrtEnd);
			b.addToken(TokenTags.counterEnd);
			// /3
			b.addToken(TokenTags.denominatorStart);
			b.addToken("3");
			b.addToken(TokenTags.denominatorEnd);
		}
		b.addToken(TokenTags.fractionEnd);

		HashMap<Integer, Numeric> values;
		if (height != null) {
			values = new HashMap<>();
			values.put(h, height);
		} else {
			values = null;
		}
		return b.buildWith(values);
	}

	public RenderedExpression areaFromSideA() {
		return areaFromSideAWith(null);
	}

	/**
	 * P = (\sqrt(3) * a^2) / 4
	 */
	public RenderedExpression areaFromSideAWith(Numeric sideA) {

		int a = TriangleProperty.SideA.ordinal();

		ExpressionBuilder b = new ExpressionBuilder(terms);
		b.load(termAt(TriangleProperty.Area.ordinal()));
		b.addToken(" = ");

		// (\sqrt(3)*a^2)/4
		b.addToken(TokenTags.fractionStart);
		{
			// The side is the squared base, with the same bracket policy as the height form.
			// Example: a = 2 gives P = (4·√3)/4 = √3 ≈ 1.73.
			b.addTokenGroupedWithPolicy(TokenTags.counterStart, a, TokenGroup.BracketPolicy.IfNotNaturalOrPI);
			b.addToken(TokenTags.powStart);
			b.addToken("2");
			b.addToken(TokenTags.powEnd);
			b.addToken("*");
			b.addToken(TokenTags.sqrtStart);
			b.addToken("3");
			b.addToken(TokenTags.sqrtEnd);
			b.addToken(TokenTags.counterEnd);
			// /4
			b.addToken(TokenTags.denominatorStart);
			b.addToken("4");
			b.addToken(TokenTags.denominatorEnd);
		}
		b.addToken(TokenTags.fractionEnd);

		HashMap<Integer, Numeric> values;
		if (sideA != null) {
			values = new HashMap<>();
			values.put(a, sideA);
		} else {
			values = null;
		}
		return b.buildWith(values);
	}

	public RenderedExpression heightFromArea() {
		return heightFromAreaWith(null);
	}

	/**
	 * h = \sqrt(\sqrt(3) * P)
	 */
	public RenderedExpression heightFromAreaWith(Numeric area) {

		int h = TriangleProperty.HeightA.ordinal();
		int P = TriangleProperty.Area.ordinal();

		ExpressionBuilder b = new ExpressionBuilder(terms);
		b.load(termAt(h));
		b.addToken(" = ");

		// \sqrt( \sqrt(3) * P )
		{
			// The outer sqrtStart is grouped with the area term, and the two sqrtEnd tokens close
			// first the inner √3, then the outer root. Example: P = √3 gives h = √(√3·√3) = √3.
			b.addTokenGroupedWithPolicy(TokenTags.sqrtStart, P, TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
			b.addToken("*");
			b.addToken(TokenTags.sqrtStart);
			b.addToken("3");
			b.addToken(TokenTags.sqrtEnd);
			b.addToken(TokenTags.sqrtEnd);
		}

		HashMap<Integer, Numeric> values;
		if (area != null) {
			values = new HashMap<>();
			values.put(P, area);
		} else {
			values = null;
		}
		return b.buildWith(values);
	}

	/**
	 * from names the radius the height is derived from; only the inradius ordinal gets the special
	 * form.
	 */
	public RenderedExpression heightFromValue(int from) {
		return heightFromValueWith(from, null);
	}

	/**
	 * h = 3r for the inradius, h = 3R / 2 otherwise
	 */
	public RenderedExpression heightFromValueWith(int from, Numeric value) {

		int h = TriangleProperty.HeightA.ordinal();

		ExpressionBuilder b = new ExpressionBuilder(terms);
		b.load(termAt(h));
		b.addToken(" = ");

		{
			// The inradius gives h = 3r with no fraction; any other ordinal is built as the
			// circumradius form 3R/2. Examples: r = 1 gives h = 3, and R = 2 gives h = 3.
			if (from==TriangleProperty.Inradius.ordinal()) {
				b.addToken("3");
				b.addTokenGroupedWithPolicy("*", from, TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
			} else {
				b.addToken(TokenTags.fractionStart);
				{
					b.addToken(TokenTags.counterStart);
					b.addToken("3");
					b.addTokenGroupedWithPolicy("*", from, TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
					b.addToken(TokenTags.counterEnd);
					b.addToken(TokenTags.denominatorStart);
					b.addToken("2");
					b.addToken(TokenTags.denominatorEnd);
				}
				b.addToken(TokenTags.fractionEnd);
			}
		}

		HashMap<Integer, Numeric> values = null;
		if (value != null) {
			values = new HashMap<>();
			values.put(from, value);
		}
		return b.buildWith(values);
	}

	public RenderedExpression heightFromSideA() {
		return heightFromSideAWith(null);
	}

	/**
	 * h = \sqrt(3) * a /2
	 */
	public RenderedExpression heightFromSideAWith(Numeric sideA) {

		int a = TriangleProperty.SideA.ordinal();
		int h = TriangleProperty.HeightA.ordinal();

		ExpressionBuilder b = new ExpressionBuilder(terms);
		b.load(termAt(h));
		b.addToken(" = ");

		// \sqrt(3) * a /2
		b.addToken(TokenTags.fractionStart);
		{
			// Example: a = 2 gives h = 2·√3/2 = √3 ≈ 1.73.
			b.addTokenGroupedWithPolicy(TokenTags.counterStart, a, TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
			b.addToken("*");
			b.addToken(TokenTags.sqrtStart);
			b.addToken("3");
			b.addToken(TokenTags.sqrtEnd);
			b.addToken(TokenTags.counterEnd);
			// /2
			b.addToken(TokenTags.denominatorStart);
			b.addToken("2");
			b.addToken(TokenTags.denominatorEnd);
		}
		b.addToken(TokenTags.fractionEnd);

		HashMap<Integer, Numeric> values;
		if (sideA != null) {
			values = new HashMap<>();
			values.put(a, sideA);
		} else {
			values = null;
		}
		return b.buildWith(values);
	}

	public RenderedExpression perimeterFromSideA() {
		return perimeterFromSideAWith(null);
	}

	public RenderedExpression perimeterFromSideAWith(Numeric sideA) {

		int a = TriangleProperty.SideA.ordinal();
		int p = TriangleProperty.Perimeter.ordinal();

		ExpressionBuilder b = new ExpressionBuilder(terms);
		// The perimeter is the left side, and the right side is 3 followed by the side term.
		// Example: a = 5 gives 15.
		b.load(termAt(p));
		b.addToken(" = ");

		// 3a
		{
			b.addToken("3");
			b.addTokenGroupedWithPolicy("*", a, TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
		}

		HashMap<Integer, Numeric> values;
		if (sideA != null) {
			values = new HashMap<>();
			values.put(a, sideA);
		} else {
			values = null;
		}
		return b.buildWith(values);
	}

	public RenderedExpression radiusFromValue(int from) {
		return radiusFromValueWith(from, null);
	}

	public RenderedExpression radiusFromValueWith(int from, Numeric value) {

		int h = TriangleProperty.HeightA.ordinal();

		ExpressionBuilder b = new ExpressionBuilder(terms);
		// The left side is whichever radius ordinal the caller passes, while the right side always
		// uses the height h.
		b.load(termAt(from));
		// r = h / 3, R = 2h / 3
		b.addToken(" = ");
		b.addToken(TokenTags.fractionStart);
		{
			// The inradius yields h/3 and any other ordinal 2h/3. Example: h = 3 gives r = 1 or R
			// = 2.
			if (from==TriangleProperty.Inradius.ordinal()) {
				b.addTokenGroupedWithPolicy(TokenTags.counterStart, h, TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
			} else {
				b.addToken(TokenTags.counterStart);
				b.addToken("2");
				b.addTokenGroupedWithPolicy("*", h, TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
			}
			
			b.addToken(TokenTags.counterEnd);
			b.addToken(TokenTags.denominatorStart);
			b.addToken("3");
			b.addToken(TokenTags.denominatorEnd);
		}
		b.addToken(TokenTags.fractionEnd);

		HashMap<Integer, Numeric> values = null;
		if (value != null) {
			values = new HashMap<>();
			// The supplied value is the height and is keyed by HeightA, not by from, because h is
			// the only variable on the right side.
			values.put(h, value);
		}
		return b.buildWith(values);
	}

	/**
	 * to selects which radius term becomes the left side and sets the denominator.
	 */
	public RenderedExpression radiusFromSideA(int to) {
		return radiusFromSideAWith(to, null);
	}

	/**
	 * r --> \frac{a \sqrt(3)}{2 * 3 = 6}  , R --> ...^/3
	 */
	public RenderedExpression radiusFromSideAWith(int to, Numeric sideA) {
		int a = TriangleProperty.SideA.ordinal();

		ExpressionBuilder b = new ExpressionBuilder(terms);
		b.load(termAt(to));
		b.addToken(" = ");

		// (a\sqrt(3))
		b.addToken(TokenTags.fractionStart);
		{
			b.addTokenGroupedWithPolicy(TokenTags.counterStart, a, TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
			b.addToken("*");
			b.addToken(TokenTags.sqrtStart);
			b.addToken("3");
			b.addToken(TokenTags.sqrtEnd);
			b.addToken(TokenTags.counterEnd);
			// /6 for the inradius, /3 otherwise
			b.addToken(TokenTags.denominatorStart);
			// Only the denominator depends on the target: 6 for the inradius, 3 otherwise.
			// Example: a = 6 gives r = 6√3/6 = √3 and R = 6√3/3 = 2√3.
			if (to==TriangleProperty.Inradius.ordinal()) {
				b.addToken("6");
			} else {
				b.addToken("3");
			}
			b.addToken(TokenTags.denominatorEnd);
		}
		b.addToken(TokenTags.fractionEnd);

		HashMap<Integer, Numeric> values = null;
		if (sideA != null) {
			values = new HashMap<>();
			values.put(a, sideA);
		}
		return b.buildWith(values);
	}

	// Solve

	public RenderedExpression sideAFromArea() {
		return sideAFromAreaWith(null);
	}

	public RenderedExpression sideAFromAreaWith(Numeric area) {

		int a = TriangleProperty.SideA.ordinal();
		int p = TriangleProperty.Area.ordinal();

		ExpressionBuilder b = new ExpressionBuilder(terms);
		b.load(termAt(a));
		b.addToken(" = ");
		// The whole fraction sits inside one square root, which closes only after fractionEnd.
		// Example: P = √3 gives a = √(4·√3·√3/3) = √4 = 2.
		b.addToken(TokenTags.sqrtStart);
		{
			b.addToken(TokenTags.fractionStart);
			{
				b.addToken(TokenTags.counterStart);
				b.addToken("4");
				b.addTokenGroupedWithPolicy("*", p, TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
				b.addToken("*");
				b.addToken(TokenTags.sqrtStart);
				b.addToken("3");
				b.addToken(TokenTags.sqrtEnd);
				b.addToken(TokenTags.counterEnd);
				// /3
				b.addToken(TokenTags.denominatorStart);
				b.addToken("3");
				b.addToken(TokenTags.denominatorEnd);
			}
			b.addToken(TokenTags.fractionEnd);
		}
		b.addToken(TokenTags.sqrtEnd);

		HashMap<Integer, Numeric> values;
		if (area != null) {
			values = new HashMap<>();
			values.put(p, area);
		} else {
			values = null;
		}
		return b.buildWith(values);
	}
}

/*
 * Models a regular octagon as seven linked measures (side, perimeter, area, diagonal, span,
 * inradius and circumradius) and derives the missing ones from whichever the user enters. evaluate
 * checks an entered value and stores it through a setter that notifies listeners. recalculateAll
 * then keeps asking canCompute about each missing measure; canCompute picks one known source by
 * priority and runs a single compute method. Each compute method writes its result into the shared
 * field and logs a worked calculation: the general formula, the formula with the value put in, and
 * the result. OctagonShape builds those entries. Perimeter and area are held in the inherited
 * fields first and second, not in fields of their own.
 */
package app.triangle2;

import app.ErrorLog;
import app.Message;
import app.TermTable;
import app.i18n.Translator;
import calc.expr.Bounds;
import calc.expr.Expression;
import calc.expr.Expression.Operator;
import calc.expr.ExpressionCheck;
import calc.expr.Fraction;
import calc.expr.MathDocument;
import calc.expr.MathEntry;
import calc.expr.MathUtils;
import calc.expr.Numeric;
import calc.expr.Rational;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Klasa reprezentująca ośmiokąt foremny.
 */
public class Octagon extends FormulaBase
{
	/**
	 * Bok.
	 */
	private Numeric side;
	
	/**
	 * Przekątna.
	 */
	private Numeric diagonal;
	
	/**
	 * Promień okręgu wpisanego.
	 */
	private Numeric inradius;
	
	/**
	 * Promień okręgu opisanego.
	 */
	private Numeric circumradius;
	
	/**
	 * Rozpiętość.
	 */
	private Numeric span;
	
	/**
	 * Builds every formula entry that goes into the calculation logs and the section list. It is
	 * created in the two-argument constructor from the same cells and labels, so every compute
	 * method and getSectionList needs that constructor to have run.
	 */
	private OctagonShape formulas;
	
	public Octagon()
	{
		// A one-argument this(...) call can only resolve to Octagon(TermTable), which adds the
		// labels from OctagonShape.buildLabels() and then builds formulas.
		this(OctagonShape.buildFormulas());
	}
	
	/**
	 * Zwraca tytuł
	 * @return tytuł
	 */
	public static String title()
	{
		return(Translator.translate("Ośmiokąt foremny"));
	}
	
	/**
	 * Zwraca współczynnik przeliczający bok na promień okręgu opisanego.
	 * @return współczynnik
	 */
	private Numeric sideToDiagonalFactor()
	{
		// The first expression is 2 + √2. The second divides it by 2 and raises the quotient to
		// the power 1/2, giving √((2 + √2)/2) ≈ 1.307. Multiplied by a side this gives the
		// circumradius, so side 1 gives about 1.307. Doubled, it gives the diagonal through the
		// centre.
		Expression b = new Expression(new Rational(2), Operator.Addition);
		b.setCurrent(MathUtils.createSquareRoot(2, 1));
		Expression b0 = new Expression(b, Operator.Division, new Fraction(1, 2));
		b0.setCurrent(new Rational(2));
		
		return(b0);
	}
	
	/**
	 * Zwraca współczynnik przeliczający promień okręgu opisanego na bok.
	 * @return współczynnik
	 */
	private Numeric sideToCircumradiusFactor()
	{
		// Builds (2 − √2) raised to 1/2, about 0.765, which is the side of an octagon whose
		// circumradius is 1. computeSideFromCircumradius multiplies by it directly, and
		// computeSideFromDiagonal halves the diagonal first.
		Expression b = new Expression(new Rational(2), Operator.Addition, new Fraction(1, 2));
		b.setCurrent(Expression.negate(MathUtils.createSquareRoot(2, 1)));
		
		return(b);
	}
	
	/**
	 * Oblicza miarę na podstawie dostępnych miar, jeśli to możliwe.
	 * @param measure miara
	 * @param inputs dostępne miary
	 * @return true, jeśli miara została obliczona
	 */
	private boolean canCompute(RegularPolygonProperty measure, ArrayList<Integer> inputs)
	{
		int value;
		
		// A measure that is already known, whether entered or computed in an earlier pass, is
		// never computed again. This refusal is what lets the loop in recalculateAll come to an
		// end.
		if(inputs.contains(measure.ordinal())) {
			return(false);
		}
		
		// Each case tries its sources in a fixed priority and calls only the first one present.
		// For example, with Perimeter, Span and Area all known, Side is taken from the perimeter.
		// A true result only means a source ordinal was in inputs; the compute method still checks
		// its own field for null.
		switch (measure) {
			case Perimeter:
				if(inputs.contains(RegularPolygonProperty.Side.ordinal())) {
					computePerimeterFromSide();
					value = 1;
				}
				else {
					value = 0;
				}
				break;
			
			case Area:
				if(inputs.contains(RegularPolygonProperty.Inradius.ordinal())) {
					computeAreaFromInradius();
					value = 1;
				}
				else if(inputs.contains(RegularPolygonProperty.Circumradius.ordinal())) {
					computeAreaFromCircumradius();
					value = 1;
				}
				else if(inputs.contains(RegularPolygonProperty.Side.ordinal())) {
					computeAreaFromSide();
					value = 1;
				}
				else {
					value = 0;
				}
				break;
			
			case Side:
				if(inputs.contains(RegularPolygonProperty.Perimeter.ordinal())) {
					computeSideFromPerimeter();
					value = 1;
				}
				else if(inputs.contains(RegularPolygonProperty.Span.ordinal())) {
					computeSideFromSpan();
					value = 1;
				}
				else if(inputs.contains(RegularPolygonProperty.Diagonal.ordinal())) {
					computeSideFromDiagonal();
					value = 1;
				}
				else if(inputs.contains(RegularPolygonProperty.Inradius.ordinal())) {
					computeSideFromInradius();
					value = 1;
				}
				else if(inputs.contains(RegularPolygonProperty.Circumradius.ordinal())) {
					computeSideFromCircumradius();
					value = 1;
				}
				else if(inputs.contains(RegularPolygonProperty.Area.ordinal())) {
					computeSideFromArea();
					value = 1;
				}
				else {
					value = 0;
				}
				break;
			
			case Span:
				if(inputs.contains(RegularPolygonProperty.Inradius.ordinal())) {
					computeSpanFromInradius();
					value = 1;
				}
				else if(inputs.contains(RegularPolygonProperty.Side.ordinal())) {
					computeSpanFromSide();
					value = 1;
				}
				else {
					value = 0;
				}
				break;
			
			case Diagonal:
				if(inputs.contains(RegularPolygonProperty.Circumradius.ordinal())) {
					computeDiagonalFromCircumradius();
					value = 1;
				}
				else if(inputs.contains(RegularPolygonProperty.Side.ordinal())) {
					computeDiagonalFromSide();
					value = 1;
				}
				else {
					value = 0;
				}
				break;
			
			case Inradius:
				if(inputs.contains(RegularPolygonProperty.Span.ordinal())) {
					computeInradiusFromSpan();
					value = 1;
				}
				else if(inputs.contains(RegularPolygonProperty.Side.ordinal())) {
					computeInradiusFromSide();
					value = 1;
				}
				else if(inputs.contains(RegularPolygonProperty.Area.ordinal())) {
					computeInradiusFromArea();
					value = 1;
				}
				else {
					value = 0;
				}
				break;
			
			case Circumradius:
				if(inputs.contains(RegularPolygonProperty.Diagonal.ordinal())) {
					computeCircumradiusFromDiagonal();
					value = 1;
				}
				else if(inputs.contains(RegularPolygonProperty.Side.ordinal())) {
					computeCircumradiusFromSide();
					value = 1;
				}
				else if(inputs.contains(RegularPolygonProperty.Area.ordinal())) {
					computeCircumradiusFromArea();
					value = 1;
				}
				else {
					value = 0;
				}
				break;
			
			// Any property without a case above is never derived here, so it can only come from
			// user input.
			default:
				value = 0;
		}
		
		return(value == 1);
	}
	
	/**
	 * Zwraca nazwę.
	 * @return nazwa
	 */
	@Override
	public String getName()
	{
		return(Octagon.title());
	}
	
	public void computePerimeterFromSide()
	{
		// Every compute method follows the same shape. It checks the source field, opens the
		// target column with beginCalculation and logs the general formula. buildCalculations then
		// attaches the source columns, the formula with the value put in is logged, the result is
		// computed and logged, and endCalculation closes the column.
		if(side != null) {
			int column = RegularPolygonProperty.Perimeter.ordinal();
			
			beginCalculation(column);
			
			getCalculations(column).addEntry(new MathEntry(formulas.perimeterFromSide()));
			
			buildCalculations(column, new int[] {
				RegularPolygonProperty.Side.ordinal()
			});
			
			getCalculations(column).addEntry(new MathEntry(formulas.perimeterFromSide(side)));
			// Perimeter is stored in the inherited field first; for example, side 1.5 gives 12.
			first = Expression.multiply(side, new Rational(8));
			
			getCalculations(column).addEntry(new MathEntry(formulas.formatTermWithArg(column, first)));
			
			endCalculation(column);
		}
	}
	
	public void computeSideFromArea()
	{
		// Area is read from the inherited field second, which setCellContent and setCurrent fill.
		if(second != null) {
			int column = RegularPolygonProperty.Side.ordinal();
			
			beginCalculation(column);
			
			getCalculations(column).addEntry(new MathEntry(formulas.sideFromArea()));
			
			buildCalculations(column, new int[] {
				RegularPolygonProperty.Area.ordinal()
			});
			
			getCalculations(column).addEntry(new MathEntry(formulas.sideFromArea(second)));
			
			// side = √(A·(√2 − 1)/2), the inverse of A = 2a²(1 + √2). An area of 2(1 + √2) ≈ 4.828
			// gives (4.828·0.414/2)^(1/2) = 1.
			Numeric difference = Expression.add(MathUtils.createSquareRoot(2, 1), new Rational(-1));
			Numeric scaled = Expression.product(second, difference, new Rational(1, 2));
			side = Expression.power(scaled, new Fraction(1, 2));
			
			getCalculations(column).addEntry(new MathEntry(formulas.formatTermWithArg(column, side)));
			
			endCalculation(column);
		}
	}
	
	/**
	 * Zwraca zawartość komórki.
	 * @param column numer kolumny
	 * @return zawartość komórki
	 */
	@Override
	public Numeric getCellContent(int column)
	{
		// The column number must be a valid ordinal of RegularPolygonProperty; any other value throws
		// ArrayIndexOutOfBoundsException.
		RegularPolygonProperty type = RegularPolygonProperty.values()[column];
		Numeric value;
		
		// Area and Perimeter are read here through the inherited getNext and getPrevious, while
		// setCellContent writes them straight to second and first.
		switch(type) {
			case Side:
				value = getSide();
				break;
			
			case Area:
				value = getNext();
				break;
			
			case Perimeter:
				value = getPrevious();
				break;
			
			case Diagonal:
				value = getDiagonal();
				break;
			
			case Span:
				value = getSpan();
				break;
			
			case Inradius:
				value = getInradius();
				break;
			
			case Circumradius:
				value = getCircumradius();
				break;
			
			default:
				value = null;
		}
		
		return(value);
	}
	
	public void computeSideFromCircumradius()
	{
		if(circumradius != null) {
			int column = RegularPolygonProperty.Side.ordinal();
			
			beginCalculation(column);
			
			getCalculations(column).addEntry(new MathEntry(formulas.sideFromCircumradius()));
			
			buildCalculations(column, new int[] {
				RegularPolygonProperty.Circumradius.ordinal()
			});
			
			getCalculations(column).addEntry(new MathEntry(formulas.sideFromCircumradius(circumradius)));
			// side = R·√(2 − √2); for example, circumradius 1 gives about 0.765.
			side = Expression.multiply(circumradius, sideToCircumradiusFactor());
			
			getCalculations(column).addEntry(new MathEntry(formulas.formatTermWithArg(column, side)));
			
			endCalculation(column);
		}
	}
	
	public void computeSideFromDiagonal()
	{
		if(diagonal != null) {
			int column = RegularPolygonProperty.Side.ordinal();
			
			beginCalculation(column);
			
			getCalculations(column).addEntry(new MathEntry(formulas.sideFromDiagonal()));
			
			buildCalculations(column, new int[] {
				RegularPolygonProperty.Diagonal.ordinal()
			});
			
			getCalculations(column).addEntry(new MathEntry(formulas.sideFromDiagonal(diagonal)));
			// The diagonal used throughout is twice the circumradius, so halving it first lets the
			// same factor apply. Diagonal 2 gives about 0.765.
			side = Expression.product(new Rational(1, 2), diagonal, sideToCircumradiusFactor());
			
			getCalculations(column).addEntry(new MathEntry(formulas.formatTermWithArg(column, side)));
			
			endCalculation(column);
		}
	}
	
	public void computeSideFromInradius()
	{
		if(inradius != null) {
			int column = RegularPolygonProperty.Side.ordinal();
			
			beginCalculation(column);
			
			getCalculations(column).addEntry(new MathEntry(formulas.sideFromInradius()));
			
			buildCalculations(column, new int[] {
				RegularPolygonProperty.Inradius.ordinal()
			});
			
			getCalculations(column).addEntry(new MathEntry(formulas.sideFromInradius(inradius)));
			// side = 2r(√2 − 1), from r = a(1 + √2)/2; for example, inradius 1 gives about 0.828.
			Numeric s = Expression.add(MathUtils.createSquareRoot(2, 1), new Rational(-1));
			s = Expression.product(inradius, new Rational(2), s);
			side = s;
			
			getCalculations(column).addEntry(new MathEntry(formulas.formatTermWithArg(column, side)));
			
			endCalculation(column);
		}
	}
	
	public void computeSideFromPerimeter()
	{
		if(first != null) {
			int column = RegularPolygonProperty.Side.ordinal();
			
			beginCalculation(column);
			
			getCalculations(column).addEntry(new MathEntry(formulas.sideFromPerimeter()));
			
			buildCalculations(column, new int[] {
				RegularPolygonProperty.Perimeter.ordinal()
			});
			
			getCalculations(column).addEntry(new MathEntry(formulas.sideFromPerimeter(first)));
			
			// The perimeter is split over eight equal sides, so perimeter 12 gives side 1.5.
			side = Expression.multiply(first, new Rational(1, 8));
			
			getCalculations(column).addEntry(new MathEntry(formulas.formatTermWithArg(column, side)));
			
			endCalculation(column);
		}
	}
	
	public void computeSideFromSpan()
	{
		if(span != null) {
			int column = RegularPolygonProperty.Side.ordinal();
			
			beginCalculation(column);
			
			getCalculations(column).addEntry(new MathEntry(formulas.sideFromSpan()));
			
			buildCalculations(column, new int[] {
				RegularPolygonProperty.Span.ordinal()
			});
			
			getCalculations(column).addEntry(new MathEntry(formulas.sideFromSpan(span)));
			
			// The local side hides the field until it is copied back below. side = span·(√2 − 1),
			// the inverse of span = a(1 + √2), so span 2.414 gives about 1.
			Numeric side = Expression.add(MathUtils.createSquareRoot(2, 1), new Rational(-1));
			side = Expression.multiply(span, side);
			this.side = side;
			
			getCalculations(column).addEntry(new MathEntry(formulas.formatTermWithArg(column, side)));
			
			endCalculation(column);
		}
	}
	
	/**
	 * Ustawia zawartość komórki po sprawdzeniu jej poprawności.
	 * @param column numer komórki
	 * @param content zawartość
	 * @return dziennik błędów, jeśli wartość jest niepoprawna; w przeciwnym razie null
	 */
	@Override
	public ErrorLog evaluate(int column, Numeric content)
	{
		RegularPolygonProperty type = RegularPolygonProperty.values()[column];
		
		// Only a non-null value is checked. refreshCell runs before replaceCell, and if the
		// returned log has errors it is returned at once with no field changed. A null value skips
		// the check and goes straight to the setter, which clears that measure.
		if(isCellUsableStrict(content)) {
			refreshCell(column);
			ErrorLog log = replaceCell(column, content);
			
			if(log.hasErrors()) {
				return(log);
			}
		}
		
		// Each setter stores the value and calls notifyCellChanged with the old value. Area and
		// Perimeter go through the overridden setCurrent and setSelected, which report the change
		// for second and first.
		switch(type) {
			case Side:
				setSide(content);
				break;
			
			case Area:
				setCurrent(content);
				break;
			
			case Perimeter:
				setSelected(content);
				break;
			
			case Diagonal:
				setDiagonal(content);
				break;
			
			case Span:
				setSpan(content);
				break;
			
			case Inradius:
				setInradius(content);
				break;
			
			case Circumradius:
				setCircumradius(content);
				break;
		}
		
		// Null tells the caller the value was accepted and stored.
		return(null);
	}

	/**
	 * Ustawia zawartość komórki bez powiadamiania o zmianie.
	 * @param column numer komórki
	 * @param content zawartość
	 */
	@Override
	public void setCellContent(int column, Numeric content)
	{
		RegularPolygonProperty type = RegularPolygonProperty.values()[column];
		
		// Unlike evaluate, this writes the fields directly and sends no notification.
		// resetSections relies on that to blank computed columns quietly.
		switch(type) {
			case Side:
				side = content;
				break;
			
			case Area:
				second = content;
				break;
			
			case Perimeter:
				first = content;
				break;
			
			case Diagonal:
				diagonal = content;
				break;
			
			case Span:
				span = content;
				break;
			
			case Inradius:
				inradius = content;
				break;
			
			case Circumradius:
				circumradius = content;
				break;
		}
	}
	
	public void computeSpanFromInradius()
	{
		if(inradius != null) {
			int column = RegularPolygonProperty.Span.ordinal();
			
			beginCalculation(column);
			
			getCalculations(column).addEntry(new MathEntry(formulas.spanFromInradius()));
			
			buildCalculations(column, new int[] {
				RegularPolygonProperty.Inradius.ordinal()
			});
			
			getCalculations(column).addEntry(new MathEntry(formulas.spanFromInradius(inradius)));
			// Span is twice the inradius, so inradius 1 gives span 2.
			span = Expression.multiply(inradius, new Rational(2));
			
			getCalculations(column).addEntry(new MathEntry(formulas.formatTermWithArg(column, span)));
			
			endCalculation(column);
		}
	}
	
	public void computeSpanFromSide()
	{
		if(side != null) {
			int column = RegularPolygonProperty.Span.ordinal();
			
			beginCalculation(column);
			
			getCalculations(column).addEntry(new MathEntry(formulas.spanFromSide()));
			
			buildCalculations(column, new int[] {
				RegularPolygonProperty.Side.ordinal()
			});
			
			getCalculations(column).addEntry(new MathEntry(formulas.spanFromSide(side)));
			// span = a(√2 + 1); for example, side 1 gives about 2.414. The local name hides the
			// field until it is assigned back.
			Numeric span = Expression.add(MathUtils.createSquareRoot(2, 1), new Rational(1));
			span = Expression.multiply(side, span);
			this.span = span;
			
			getCalculations(column).addEntry(new MathEntry(formulas.formatTermWithArg(column, span)));
			
			endCalculation(column);
		}
	}
	
	/**
	 * Zwraca promień okręgu opisanego.
	 * @return promień okręgu opisanego; null, jeśli nie ustawiony
	 */
	public Numeric getCircumradius()
	{
		return(circumradius);
	}
	
	/**
	 * Zwraca przekątną.
	 * @return przekątna; null, jeśli nie ustawiona
	 */
	public Numeric getDiagonal()
	{
		return(diagonal);
	}
	
	/**
	 * Zwraca promień okręgu wpisanego.
	 * @return promień okręgu wpisanego; null, jeśli nie ustawiony
	 */
	public Numeric getInradius()
	{
		return(inradius);
	}
	
	/**
	 * Zwraca bok.
	 * @return bok; null, jeśli nie ustawiony
	 */
	public Numeric getSide()
	{
		return(side);
	}
	
	/**
	 * Zwraca rozpiętość.
	 * @return rozpiętość; null, jeśli nie ustawiona
	 */
	public Numeric getSpan()
	{
		return(span);
	}
	
	/**
	 * Ustawia promień okręgu opisanego.
	 * @param value promień okręgu opisanego
	 */
	public void setCircumradius(Numeric value)
	{
		// The old value is read before overwriting so the notification carries both values; each
		// setter below repeats this pattern for its own column.
		Numeric oldValue = circumradius;
		circumradius = value;
		notifyCellChanged(RegularPolygonProperty.Circumradius.ordinal(), circumradius, oldValue);
	}
	
	/**
	 * Ustawia przekątną.
	 * @param value przekątna
	 */
	public void setDiagonal(Numeric value)
	{
		Numeric oldValue = diagonal;
		diagonal = value;
		notifyCellChanged(RegularPolygonProperty.Diagonal.ordinal(), diagonal, oldValue);
	}
	
	/**
	 * Ustawia promień okręgu wpisanego.
	 * @param value promień okręgu wpisanego
	 */
	public void setInradius(Numeric value)
	{
		Numeric oldValue = inradius;
		inradius = value;
		notifyCellChanged(RegularPolygonProperty.Inradius.ordinal(), inradius, oldValue);
	}
	
	/**
	 * Ustawia bok.
	 * @param value bok
	 */
	public void setSide(Numeric value)
	{
		Numeric oldValue = side;
		side = value;
		notifyCellChanged(RegularPolygonProperty.Side.ordinal(), side, oldValue);
	}
	
	/**
	 * Ustawia rozpiętość.
	 * @param value rozpiętość
	 */
	public void setSpan(Numeric value)
	{
		Numeric oldValue = span;
		span = value;
		notifyCellChanged(RegularPolygonProperty.Span.ordinal(), span, oldValue);
	}
	
	/**
	 * Czyści dane.
	 */
	@Override
	public void clear()
	{
		// Only the octagon's own five fields are cleared here; first and second are not touched in
		// this method.
		side = null;
		diagonal = null;
		span = null;
		inradius = null;
		circumradius = null;
		
		super.clear();
	}
	
	/**
	 * Przelicza wszystkie dane.
	 */
	@Override
	protected void recalculateAll()
	{
		onReset();
		
		// Works on copies, so growing this local list never changes the stored inputs and outputs.
		// Any measure that was entered or already computed counts as known.
		ArrayList<Integer> inputs = (ArrayList<Integer>)this.inputs.clone();
		inputs.addAll((ArrayList<Integer>)outputs.clone());
		boolean updated;
		
		// Worked trace with only Span entered. Pass one derives Side and Inradius from Span; Area
		// finds neither in inputs, because inputs only grows after a pass. Pass two gives Area
		// from Inradius, and Perimeter, Diagonal and Circumradius from Side. Pass three finds
		// every measure known and stops the loop.
		do {
			updated = false;
			
			// The order of these checks matters. A compute method reads fields set earlier in the
			// same pass, while canCompute only sees what inputs held when the pass began.
			if(canCompute(RegularPolygonProperty.Side, inputs)) {
				addOutput(RegularPolygonProperty.Side.ordinal());
				updated = true;
			}
			
			if(canCompute(RegularPolygonProperty.Area, inputs)) {
				addOutput(RegularPolygonProperty.Area.ordinal());
				updated = true;
			}
			
			if(canCompute(RegularPolygonProperty.Perimeter, inputs)) {
				addOutput(RegularPolygonProperty.Perimeter.ordinal());
				updated = true;
			}
			
			if(canCompute(RegularPolygonProperty.Diagonal, inputs)) {
				addOutput(RegularPolygonProperty.Diagonal.ordinal());
				updated = true;
			}
			
			if(canCompute(RegularPolygonProperty.Span, inputs)) {
				addOutput(RegularPolygonProperty.Span.ordinal());
				updated = true;
			}
			
			if(canCompute(RegularPolygonProperty.Inradius, inputs)) {
				addOutput(RegularPolygonProperty.Inradius.ordinal());
				updated = true;
			}
			
			if(canCompute(RegularPolygonProperty.Circumradius, inputs)) {
				addOutput(RegularPolygonProperty.Circumradius.ordinal());
				updated = true;
			}
			
			// Merging outputs after each pass lets this pass's results act as sources in the next
			// one. Duplicate ordinals do no harm, because only contains is used on this list.
			inputs.addAll((ArrayList<Integer>)outputs.clone());
		} while(updated);
	}

	/**
	 * Ustawia wartość jako wybraną.
	 * @param content wartość
	 */
	@Override
	public void setSelected(Numeric content)
	{
		// The old perimeter is taken before the superclass call, and the new one is read back from
		// first afterwards. This way the notification reports both.
		Numeric oldValue = first;
		
		super.setSelected(content);
		notifyCellChanged(RegularPolygonProperty.Perimeter.ordinal(), first, oldValue);
	}

	/**
	 * Zwraca typ wyniku.
	 * @return typ wyniku
	 */
	@Override
	public ShapeType getResult()
	{
		return(ShapeType.Octagon);
	}

	/**
	 * Ustawia obecną wartość.
	 * @param content wartość
	 */
	@Override
	public void setCurrent(Numeric content)
	{
		// Same pattern as setSelected: the area is read from second before and after the
		// superclass call.
		Numeric oldValue = second;
		
		super.setCurrent(content);
		notifyCellChanged(RegularPolygonProperty.Area.ordinal(), second, oldValue);
	}
	
	/**
	 * Sprawdza wartość komórki.
	 * @param column kolumna
	 * @param numeric komórka
	 * @return dziennik błędów
	 */
	@Override
	protected ErrorLog computeResult(int column, Numeric numeric)
	{
		// The log is labelled with this column's term labels. An expression is only checked for
		// validity and returns without any range check, while a plain number must first be finite.
		String[] s = cells.termLabels(column);
		ErrorLog log = new ErrorLog(column, s);
		Bounds bounds = new Bounds(numeric.getValue());
		Message message;
		
		if(Expression.isExpression(numeric)) {
			if(!ExpressionCheck.isValid(numeric)) {
				String properValue = Translator.translate("Niepoprawna wartość");
				message = new Message(Message.Severity.Error, properValue);
				log.addMessage(message);
			}
			
			return(log);
		}
		else if(MathUtils.isNonFinite(bounds.getValue())) {
			String properValue = Translator.translate("Niepoprawna wartość");
			message = new Message(Message.Severity.Error, properValue);
			log.addMessage(message);
			
			return(log);
		}
		else if(bounds.getValue() <= 0) {
			bounds.setMin(0);
			bounds.setExclusive(true);
		}
		
		checkRange(log, bounds.getMinimum(), bounds.isMinimumExclusive(), bounds.getMaximum(), bounds.isMaximumExclusive());
		
		return(log);
	}

	/**
	 * Zwraca listę części.
	 * @return lista części
	 */
	@Override
	public ArrayList<MathDocument> getSectionList()
	{
		// Builds two sections: the formulas from the side, then the inverse and alternative
		// formulas that the compute methods use. OctagonShape supplies every entry.
		ArrayList<MathDocument> list = new ArrayList<>();
		
		MathDocument section = new MathDocument();
		section.setTitle(Translator.translate("Wzory podstawowe"));
		
		section.appendEntry(new MathEntry(formulas.areaFromSide()));
		section.appendEntry(new MathEntry(formulas.perimeterFromSide()));
		section.appendEntry(new MathEntry(formulas.inradiusFromSide()));
		section.appendEntry(new MathEntry(formulas.circumradiusFromSide()));
		section.appendEntry(new MathEntry(formulas.spanFromSide()));
		section.appendEntry(new MathEntry(formulas.diagonalFromSide()));
		list.add(section);
		
		section = new MathDocument();
		section.setTitle(Translator.translate("Wzory uzupełniające"));
		
		section.appendEntry(new MathEntry(formulas.areaFromCircumradius()));
		section.appendEntry(new MathEntry(formulas.areaFromInradius(), 1));
		section.appendEntry(new MathEntry(formulas.sideFromArea()));
		section.appendEntry(new MathEntry(formulas.sideFromPerimeter()));
		section.appendEntry(new MathEntry(formulas.sideFromDiagonal()));
		section.appendEntry(new MathEntry(formulas.sideFromInradius()));
		section.appendEntry(new MathEntry(formulas.sideFromCircumradius()));
		section.appendEntry(new MathEntry(formulas.sideFromSpan(), 1));
		section.appendEntry(new MathEntry(formulas.circumradiusFromArea()));
		section.appendEntry(new MathEntry(formulas.circumradiusFromDiagonal(), 1));
		section.appendEntry(new MathEntry(formulas.inradiusFromArea()));
		section.appendEntry(new MathEntry(formulas.inradiusFromSpan()));
		list.add(section);
		
		return(list);
	}
	
	/**
	 * Oblicza pole na podstawie promienia okręgu opisanego.
	 */
	public void computeAreaFromCircumradius()
	{
		if(circumradius != null) {
			int column = RegularPolygonProperty.Area.ordinal();
			
			beginCalculation(column);
			
			getCalculations(column).addEntry(new MathEntry(formulas.areaFromCircumradius()));
			
			buildCalculations(column, new int[] {
				RegularPolygonProperty.Circumradius.ordinal()
			});
			
			getCalculations(column).addEntry(new MathEntry(formulas.areaFromCircumradius(circumradius)));
			// A = 2√2·R²; for example, circumradius 1 gives about 2.828.
			Numeric squared = Expression.power(circumradius, new Fraction(2));
			second = Expression.product(squared, new Rational(2), MathUtils.createSquareRoot(2, 1));
			
			getCalculations(column).addEntry(new MathEntry(formulas.formatTermWithArg(column, second)));
			
			endCalculation(column);
		}
	}
	
	/**
	 * Oblicza pole na podstawie promienia okręgu wpisanego.
	 */
	public void computeAreaFromInradius()
	{
		if(inradius != null) {
			int column = RegularPolygonProperty.Area.ordinal();
			
			beginCalculation(column);
			
			getCalculations(column).addEntry(new MathEntry(formulas.areaFromInradius()));
			
			buildCalculations(column, new int[] {
				RegularPolygonProperty.Inradius.ordinal()
			});
			
			getCalculations(column).addEntry(new MathEntry(formulas.areaFromInradius(inradius)));
			// A = 8r²(√2 − 1); for example, inradius 1 gives about 3.314.
			Numeric squared = Expression.power(inradius, new Fraction(2));
			Numeric difference = Expression.add(MathUtils.createSquareRoot(2, 1), new Rational(-1));
			Numeric area = Expression.product(squared, new Rational(8), difference);
			second = area;
			
			getCalculations(column).addEntry(new MathEntry(formulas.formatTermWithArg(column, second)));
			
			endCalculation(column);
		}
	}
	
	/**
	 * Oblicza pole na podstawie boku.
	 */
	public void computeAreaFromSide()
	{
		if(side != null) {
			int column = RegularPolygonProperty.Area.ordinal();
			
			beginCalculation(column);
			
			getCalculations(column).addEntry(new MathEntry(formulas.areaFromSide()));
			
			buildCalculations(column, new int[] {
				RegularPolygonProperty.Side.ordinal()
			});
			
			getCalculations(column).addEntry(new MathEntry(formulas.areaFromSide(side)));
			// A = 2a²(1 + √2); for example, side 1 gives about 4.828.
			Numeric a = Expression.power(side, new Fraction(2));
			Numeric s = Expression.add(MathUtils.createSquareRoot(2, 1), new Rational(1));
			second = Expression.product(a, new Rational(2), s);
			
			getCalculations(column).addEntry(new MathEntry(formulas.formatTermWithArg(column, second)));
			
			endCalculation(column);
		}
	}
	
	/**
	 * Oblicza promień okręgu opisanego na podstawie pola.
	 */
	public void computeCircumradiusFromArea()
	{
		if(second != null) {
			int column = RegularPolygonProperty.Circumradius.ordinal();
			
			beginCalculation(column);
			
			getCalculations(column).addEntry(new MathEntry(formulas.circumradiusFromArea()));
			
			buildCalculations(column, new int[] {
				RegularPolygonProperty.Area.ordinal()
			});
			
			getCalculations(column).addEntry(new MathEntry(formulas.circumradiusFromArea(second)));
			
			// R = √(A·√2)/2, the inverse of A = 2√2·R². Area 2√2 ≈ 2.828 gives √4/2 = 1.
			Numeric value = Expression.multiply(second, MathUtils.createSquareRoot(2, 1));
			value = Expression.power(value, new Fraction(1, 2));
			circumradius = Expression.multiply(value, new Rational(1, 2));
			
			getCalculations(column).addEntry(new MathEntry(formulas.formatTermWithArg(column, circumradius)));
			
			endCalculation(column);
		}
	}
	
	/**
	 * Oblicza promień okręgu opisanego na podstawie przekątnej.
	 */
	public void computeCircumradiusFromDiagonal()
	{
		if(diagonal != null) {
			RegularPolygonProperty measure = RegularPolygonProperty.Circumradius;
			int column = measure.ordinal();
			
			beginCalculation(column);
			
			getCalculations(column).addEntry(new MathEntry(formulas.circumradiusFromDiagonal()));
			
			buildCalculations(column, new int[] {
				RegularPolygonProperty.Diagonal.ordinal()
			});
			
			getCalculations(column).addEntry(new MathEntry(formulas.circumradiusFromDiagonal(diagonal)));
			// The diagonal passes through the centre, so R is half of it; diagonal 2 gives 1.
			Numeric value = Expression.multiply(diagonal, new Rational(1, 2));
			circumradius = value;
			
			getCalculations(column).addEntry(new MathEntry(formulas.formatTermWithArg(column, circumradius)));
			
			endCalculation(column);
		}
	}
	
	/**
	 * Oblicza promień okręgu opisanego na podstawie boku.
	 */
	public void computeCircumradiusFromSide()
	{
		if(side != null) {
			int column = RegularPolygonProperty.Circumradius.ordinal();
			
			beginCalculation(column);
			
			getCalculations(column).addEntry(new MathEntry(formulas.circumradiusFromSide()));
			
			buildCalculations(column, new int[] {
				RegularPolygonProperty.Side.ordinal()
			});
			
			getCalculations(column).addEntry(new MathEntry(formulas.circumradiusFromSide(side)));
			
			// R = a·√((2 + √2)/2); for example, side 1 gives about 1.307.
			circumradius = Expression.multiply(side, sideToDiagonalFactor());
			
			getCalculations(column).addEntry(new MathEntry(formulas.formatTermWithArg(column, circumradius)));
			
			endCalculation(column);
		}
	}
	
	/**
	 * Oblicza przekrątną na podstawie promienia okręgu opisanego.
	 */
	public void computeDiagonalFromCircumradius()
	{
		if(circumradius != null) {
			int column = RegularPolygonProperty.Diagonal.ordinal();
			
			beginCalculation(column);
			
			getCalculations(column).addEntry(new MathEntry(formulas.diagonalFromCircumradius()));
			
			buildCalculations(column, new int[] {
				RegularPolygonProperty.Circumradius.ordinal()
			});
			
			getCalculations(column).addEntry(new MathEntry(formulas.diagonalFromCircumradius(circumradius)));
			// The diagonal through the centre is 2R, so circumradius 1 gives 2.
			Numeric value = Expression.multiply(circumradius, new Rational(2));
			diagonal = value;
			
			getCalculations(column).addEntry(new MathEntry(formulas.formatTermWithArg(column, diagonal)));
			
			endCalculation(column);
		}
	}
	
	/**
	 * Oblicza przekrątną na podstawie boku.
	 */
	public void computeDiagonalFromSide()
	{
		if(side != null) {
			int column = RegularPolygonProperty.Diagonal.ordinal();
			
			beginCalculation(column);
			
			getCalculations(column).addEntry(new MathEntry(formulas.diagonalFromSide()));
			
			buildCalculations(column, new int[] {
				RegularPolygonProperty.Side.ordinal()
			});
			
			getCalculations(column).addEntry(new MathEntry(formulas.diagonalFromSide(side)));
			// Twice the circumradius built from the side; for example, side 1 gives about 2.613.
			diagonal = Expression.product(side, new Rational(2), sideToDiagonalFactor());
			
			getCalculations(column).addEntry(new MathEntry(formulas.formatTermWithArg(column, diagonal)));
			
			endCalculation(column);
		}
	}
	
	/**
	 * Oblicza promień okręgu wpisanego na podstawie pola.
	 */
	public void computeInradiusFromArea()
	{
		if(second != null) {
			int column = RegularPolygonProperty.Inradius.ordinal();
			
			beginCalculation(column);
			
			getCalculations(column).addEntry(new MathEntry(formulas.inradiusFromArea()));
			
			buildCalculations(column, new int[] {
				RegularPolygonProperty.Area.ordinal()
			});
			
			getCalculations(column).addEntry(new MathEntry(formulas.inradiusFromArea(second)));
			// r = √A·√((1 + √2)/8), the inverse of A = 8r²(√2 − 1). Area 3.314 gives about
			// 1.820·0.549 ≈ 1.
			Numeric root = Expression.power(second, new Fraction(1, 2));
			Numeric factor = Expression.add(MathUtils.createSquareRoot(2, 1), new Rational(1));
			factor = Expression.multiply(factor, new Rational(1, 8));
			factor = Expression.power(factor, new Fraction(1, 2));
			Numeric value = Expression.multiply(root, factor);
			inradius = value;
			
			getCalculations(column).addEntry(new MathEntry(formulas.formatTermWithArg(column, inradius)));
			
			endCalculation(column);
		}
	}
	
	/**
	 * Oblicza promień okręgu wpisanego na podstawie boku.
	 */
	public void computeInradiusFromSide()
	{
		if(side != null) {
			int column = RegularPolygonProperty.Inradius.ordinal();
			
			beginCalculation(column);
			
			getCalculations(column).addEntry(new MathEntry(formulas.inradiusFromSide()));
			
			buildCalculations(column, new int[] {
				RegularPolygonProperty.Side.ordinal()
			});
			
			getCalculations(column).addEntry(new MathEntry(formulas.inradiusFromSide(side)));
			// r = a(1 + √2)/2; for example, side 1 gives about 1.207.
			Numeric s = Expression.add(MathUtils.createSquareRoot(2, 1), new Rational(1));
			s = Expression.product(side, new Rational(1, 2), s);
			inradius = s;
			
			getCalculations(column).addEntry(new MathEntry(formulas.formatTermWithArg(column, inradius)));
			
			endCalculation(column);
		}
	}
	
	/**
	 * Oblicza promień okręgu wpisanego na podstawie rozpiętości.
	 */
	public void computeInradiusFromSpan()
	{
		if(span != null) {
			int column = RegularPolygonProperty.Inradius.ordinal();
			
			beginCalculation(column);
			
			getCalculations(column).addEntry(new MathEntry(formulas.inradiusFromSpan()));
			
			buildCalculations(column, new int[] {
				RegularPolygonProperty.Span.ordinal()
			});
			
			getCalculations(column).addEntry(new MathEntry(formulas.inradiusFromSpan(span)));
			// Half the span; for example, span 2 gives inradius 1.
			Numeric value = Expression.multiply(span, new Rational(1, 2));
			inradius = value;
			
			getCalculations(column).addEntry(new MathEntry(formulas.formatTermWithArg(column, inradius)));
			
			endCalculation(column);
		}
	}
	
	/**
	 * Czyści obliczone miary.
	 */
	@Override
	public void resetSections()
	{
		// Only computed columns are blanked, through setCellContent, so no change is reported.
		// Entered values stay in place for the next recalculation.
		for(Integer column : outputs) {
			setCellContent(column, null);
		}
		
		super.resetSections();
	}
	
	public Octagon(TermTable cells)
	{
		this(cells, OctagonShape.buildLabels());
	}
	
	public Octagon(TermTable cells, LinkedHashMap<Integer, String> labels)
	{
		// cells and labels are inherited fields. formulas is built from the same pair so the
		// formatted entries use the same labels, and it must exist before any compute method or
		// getSectionList runs.
		this.cells = cells;
		this.labels = labels;
		formulas = new OctagonShape(cells, labels);
	}
	
	/**
	 * Sprawdza czy figura posiada wartości stałe.
	 * @return true, jeśli posiada
	 */
	@Override
	public boolean hasConstants()
	{
		return(true);
	}
	
	/**
	 * Sprawdza czy komórka zawiera poprawną wartość.
	 * @param content wartość
	 * @return true, jeśli zawiera
	 */
	@Override
	protected boolean isCellUsableStrict(Numeric content)
	{
		// Only null is turned away here, so evaluate checks every non-null value and lets null
		// through to clear the measure.
		return(content != null);
	}
}

/*
 * Models a regular pentagon as six linked quantities: side, perimeter, area, diagonal, inradius
 * and circumradius, held as symbolic Numeric values. Perimeter and area live in the inherited
 * first and second fields, and the other four live in local fields. User edits arrive through
 * evaluate, which stores the value and routes it to a setter that raises a change notification.
 * recalculateAll then calls canDerive in a fixed order, pass after pass, until a pass derives
 * nothing. Each derive method records a step-by-step calculation log through beginCalculation and
 * endCalculation, and getSectionList exposes the same formulas as two reference sections.
 */
package app.triangle2;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import app.ErrorLog;
import app.Message;
import app.TermTable;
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
import app.i18n.Translator;

public class Pentagon extends FormulaBase {

	/**
	 * Local cells for side and diagonal; null means the quantity is unknown, and setCellContent
	 * shows that perimeter and area are kept in the inherited first and second fields instead.
	 */
	private Numeric	side;
	private Numeric	diagonal;
	private Numeric	inradius;
	private Numeric	circumradius;

	/**
	 * Formula builder built from this object's cells and labels; it renders both the logged
	 * calculation steps and the reference sections.
	 */
	private PolygonFormulas formulas;

	public Pentagon() {
		this(PolygonFormulas.createFormulaSet());
	}

	public static String getTitle() {
		return Translator.translate("Pięciokąt foremny");
	}

	/**
	 * Builds the symbolic factor shared by the area and inradius formulas: deriveAreaFromSide
	 * multiplies it by side squared and 1/4, and deriveInradiusFromSide multiplies it by side and
	 * 1/10. A new Expression is built on every call, so a caller that appends to or simplifies the
	 * result does not change what later calls return.
	 */
	public static Numeric areaRadicand() {
		// √(25+10√5)
		Expression expr = new Expression(new Rational(25), Operator.Addition, new Fraction(1, 2));
		expr.append(Expression.multiply(new Rational(10), new Rational(new Fraction(5, 1), new Fraction(1, 2))));
		return expr;
	}

	/**
	 * Factor used only by deriveCircumradiusFromSide, which multiplies it by side and 1/10; it is
	 * built fresh per call like areaRadicand.
	 */
	private Numeric circumradiusRadicand() {
		// √(50+10√5)
		Expression expr = new Expression(new Rational(50), Operator.Addition, new Fraction(1, 2));
		expr.append(Expression.multiply(new Rational(10), new Rational(new Fraction(5, 1), new Fraction(1, 2))));
		return expr;
	}

	/**
	 * Factor used only by deriveSideFromCircumradius, which multiplies it by circumradius and 1/2.
	 */
	private Numeric sideFromCircumradiusFactor() {
		// √(2·(5-√5))
		Expression expr = new Expression(new Rational(2), Operator.Multiplication, new Fraction(1, 2));
		expr.append(
				Expression.difference(new Rational(5), Expression.multiply(new Rational(-1), new Rational(new Fraction(5, 1), new Fraction(1, 2)))));
		return expr;
	}

	/**
	 * Factor used only by deriveSideFromInradius; the inner expression is wrapped in a product
	 * with 2, so callers receive that product and must not apply the 2 again.
	 */
	private Numeric sideFromInradiusFactor() {
		// 2·√(5-2√5)
		Expression expr = new Expression(new Rational(5), Operator.Addition, new Fraction(1, 2));
		expr.append(Expression.multiply(new Rational(-2), new Rational(new Fraction(5, 1), new Fraction(1, 2))));
		return Expression.multiply(new Rational(2), expr);
	}

	/**
	 * Runs the derivation of q if its source is listed in assumed (Quantity ordinals) and reports
	 * whether one was run. A quantity already in assumed is never recomputed. When several sources
	 * are present the first matching branch wins; for Side the order is perimeter, diagonal,
	 * inradius, circumradius, then area. Area, diagonal and perimeter can only come from side, so
	 * they wait until side is known.
	 */
	private boolean canDerive(Quantity q, ArrayList<Integer> assumed) {
		if (assumed.contains(q.ordinal()))
			return false;

		switch (q) {
			case Area:
				if (assumed.contains(Quantity.Side.ordinal())) {
					deriveAreaFromSide();
					return true;
				}
				break;
			case Circumradius:
				if (assumed.contains(Quantity.Side.ordinal())) {
					deriveCircumradiusFromSide();
					return true;
				}

				if (assumed.contains(Quantity.Inradius.ordinal())) {
					deriveCircumradiusFromInradius();
					return true;
				}
				break;
			case Diagonal:
				if (assumed.contains(Quantity.Side.ordinal())) {
					deriveDiagonalFromSide();
					return true;
				}
				break;
			case Inradius:
				if (assumed.contains(Quantity.Side.ordinal())) {
					deriveInradiusFromSide();
					return true;
				}

				if (assumed.contains(Quantity.Circumradius.ordinal())) {
					deriveInradiusFromCircumradius();
					return true;
				}
				break;
			case Perimeter:
				if (assumed.contains(Quantity.Side.ordinal())) {
					derivePerimeterFromSide();
					return true;
				}
				break;
			case Side:
				if (assumed.contains(Quantity.Perimeter.ordinal())) {
					deriveSideFromPerimeter();
					return true;
				}

				if (assumed.contains(Quantity.Diagonal.ordinal())) {
					deriveSideFromDiagonal();
					return true;
				}

				if (assumed.contains(Quantity.Inradius.ordinal())) {
					deriveSideFromInradius();
					return true;
				}

				if (assumed.contains(Quantity.Circumradius.ordinal())) {
					deriveSideFromCircumradius();
					return true;
				}

				if (assumed.contains(Quantity.Area.ordinal())) {
					deriveSideFromArea();
					return true;
				}
				break;
		}

		return false;
	}

	/**
	 * Pobiera nazwę figury
	 * 
	 * @return nazwa figury
	 */
	@Override
	public String getName() {
		return getTitle();
	}

	/**
	 * Wylicza bok z obwodu
	 */
	public void deriveSideFromPerimeter() {
		// Does nothing while the perimeter is unknown. The log is built in a fixed order: the
		// general formula, the source cell via buildCalculations, the formula with the value
		// substituted, and then the result. Every other derive method follows the same pattern.
		if (first != null) {
			int entry = Quantity.Side.ordinal();
			beginCalculation(entry);
			getCalculations(entry).addEntry(new MathEntry(formulas.sideFromPerimeter()));
			buildCalculations(entry, new int[] { Quantity.Perimeter.ordinal() });
			getCalculations(entry).addEntry(new MathEntry(formulas.sideFromPerimeter(first)));
			// side = perimeter · 1/5; for example, a perimeter of 10 gives a side of 2.
			side = Expression.multiply(first, new Rational(1, 5));
			getCalculations(entry).addEntry(new MathEntry(formulas.formatTermWithArg(entry, side)));
			endCalculation(entry);
		}
	}

	/**
	 * Pobiera promień okręgu opisanego
	 * 
	 * @return promień okręgu opisanego
	 */
	public Numeric getCircumradius() {
		return circumradius;
	}

	@Override
	public Numeric getCellContent(int col) {
		// col must be a Quantity ordinal; any other value throws ArrayIndexOutOfBoundsException.
		// Area and perimeter are read through inherited getters rather than local fields.
		Quantity q = Quantity.values()[col];
		switch (q) {
			case Area:
				return getNext();
			case Circumradius:
				return getCircumradius();
			case Diagonal:
				return getDiagonal();
			case Inradius:
				return getInradius();
			case Perimeter:
				return getPrevious();
			case Side:
				return getSide();
		}

		return null;
	}

	/**
	 * Pobiera długość przekątnej
	 * 
	 * @return długość przekątnej
	 */
	public Numeric getDiagonal() {
		return diagonal;
	}

	/**
	 * Pobiera zestaw wzorów
	 * 
	 * @return zestaw wzorów
	 */
	public PolygonFormulas getFormulas() {
		return formulas;
	}

	/**
	 * Pobiera promień okręgu wpisanego
	 * 
	 * @return promień okręgu wpisanego
	 */
	public Numeric getInradius() {
		return inradius;
	}

	@Override
	public ErrorLog evaluate(int col, Numeric value) {
		// A non-null value is first refreshed and stored through replaceCell, and a failed
		// ErrorLog is returned before any setter runs. A null value skips that step and goes
		// straight to the setter, which clears the cell and still sends a change notification.
		Quantity q = Quantity.values()[col];

		if (isCellUsableStrict(value)) {
			refreshCell(col);

			ErrorLog result = replaceCell(col, value);
			if (result.isFailed())
				return result;
		}

		// Area and perimeter go through the overridden inherited setters, so their changes are
		// notified the same way as the local cells.
		switch (q) {
			case Area:
				setCurrent(value);
				break;
			case Circumradius:
				setCircumradius(value);
				break;
			case Diagonal:
				setDiagonal(value);
				break;
			case Inradius:
				setInradius(value);
				break;
			case Perimeter:
				setSelected(value);
				break;
			case Side:
				setSide(value);
				break;
		}

		return null;
	}

	@Override
	public void setCellContent(int col, Numeric value) {
		// Writes the backing field directly and sends no notification, unlike the set* methods;
		// resetSections uses this to wipe derived cells.
		Quantity q = Quantity.values()[col];
		switch (q) {
			case Area:
				second = value;
				break;
			case Circumradius:
				circumradius = value;
				break;
			case Diagonal:
				diagonal = value;
				break;
			case Inradius:
				inradius = value;
				break;
			case Perimeter:
				first = value;
				break;
			case Side:
				side = value;
				break;
		}
	}

	/**
	 * Pobiera długość boku
	 * 
	 * @return długośc boku
	 */
	public Numeric getSide() {
		return side;
	}

	/**
	 * Ustawia promień okręgu opisanego
	 * 
	 * @param value
	 *            promień okręgu opisanego
	 */
	public void setCircumradius(Numeric value) {
		// The previous value is captured before the field is overwritten so the notification
		// carries both old and new values; the other local setters do the same.
		Numeric oldValue = circumradius;
		circumradius = value;
		notifyCellChanged(Quantity.Circumradius.ordinal(), circumradius, oldValue);
	}

	/**
	 * Ustawia długość przekątnej
	 * 
	 * @param value
	 *            długość przekątnej
	 */
	public void setDiagonal(Numeric value) {
		Numeric oldValue = diagonal;
		diagonal = value;
		notifyCellChanged(Quantity.Diagonal.ordinal(), diagonal, oldValue);
	}

	/**
	 * Ustawia promień okręgu wpisanego
	 * 
	 * @param value
	 *            promień okręgu wpisanego
	 */
	public void setInradius(Numeric value) {
		Numeric oldValue = inradius;
		inradius = value;
		notifyCellChanged(Quantity.Inradius.ordinal(), inradius, oldValue);
	}

	/**
	 * Ustawia długość boku
	 * 
	 * @param value
	 *            długość boku
	 */
	public void setSide(Numeric value) {
		Numeric oldValue = side;
		side = value;
		notifyCellChanged(Quantity.Side.ordinal(), side, oldValue);
	}

	/**
	 * Usuwa dane
	 */
	@Override
	public void clear() {
		// Only the four local cells are nulled here; perimeter, area and the rest of the state are
		// left to the inherited clear.
		side = null;
		diagonal = null;
		inradius = null;
		circumradius = null;

		super.clear();
	}

	/**
	 * Przelicza wszystkie dostępne wielkości
	 */
	@Override
	protected void recalculateAll() {
		// onReset runs first. calculated then starts as user inputs plus existing outputs, so
		// neither kind is recomputed.
		onReset();

		@SuppressWarnings (value = "unchecked")
		ArrayList<Integer> calculated = (ArrayList<Integer>) inputs.clone();
		@SuppressWarnings (value = "unchecked")
		ArrayList<Integer> derived = (ArrayList<Integer>) outputs.clone();
		calculated.addAll(derived);

		// wylicz wszystkie wartości jakie się da
		boolean done = false;
		// Each pass tries every quantity once, and the loop repeats while a pass derived
		// something. A value derived in a pass becomes a source only in the next pass, because
		// calculated is extended at the end of the pass. Example with only perimeter given: pass 1
		// derives side; pass 2 derives area, diagonal, inradius and circumradius from it; pass 3
		// derives nothing and the loop ends.
		do {
			done = false;

			Quantity q = Quantity.Side;
			if (canDerive(q, calculated)) {
				addOutput(q.ordinal());
				done = true;
			}
			q = Quantity.Area;
			if (canDerive(q, calculated)) {
				addOutput(q.ordinal());
				done = true;
			}
			q = Quantity.Perimeter;
			if (canDerive(q, calculated)) {
				addOutput(q.ordinal());
				done = true;
			}
			q = Quantity.Diagonal;
			if (canDerive(q, calculated)) {
				addOutput(q.ordinal());
				done = true;
			}
			q = Quantity.Inradius;
			if (canDerive(q, calculated)) {
				addOutput(q.ordinal());
				done = true;
			}
			q = Quantity.Circumradius;
			if (canDerive(q, calculated)) {
				addOutput(q.ordinal());
				done = true;
			}

			// Re-adding all outputs leaves duplicates in calculated, which only matters to
			// contains checks and so is harmless. Each derived index must be in outputs after
			// addOutput for canDerive to skip it on the next pass; otherwise the loop would keep
			// going.
			@SuppressWarnings (value = "unchecked")
			ArrayList<Integer> added = (ArrayList<Integer>) outputs.clone();
			calculated.addAll(added);
		} while (done);
	}

	/**
	 * Ustawia obwód
	 * 
	 * @param value
	 *            obwód
	 */
	@Override
	public void setSelected(Numeric value) {
		// Stores the perimeter. The old value is read before the inherited setter runs, and first
		// is read after it, so the notification gets both values.
		Numeric oldValue = first;
		super.setSelected(value);
		notifyCellChanged(Quantity.Perimeter.ordinal(), first, oldValue);
	}

	@Override
	public ShapeType getResult() {
		return ShapeType.Pentagon;
	}

	/**
	 * Ustawia pole powierzchni
	 * 
	 * @param value
	 *            pole powierzchni
	 */
	@Override
	public void setCurrent(Numeric value) {
		// Same pattern as setSelected, but for the area held in second.
		Numeric oldValue = second;
		super.setCurrent(value);
		notifyCellChanged(Quantity.Area.ordinal(), second, oldValue);
	}

	/**
	 * Sprawdza poprawność wartości
	 * 
	 * @param col
	 *            kolumna
	 * @param value
	 *            wartość
	 * @return lista błędów wyliczenia
	 */
	@Override
	protected ErrorLog computeResult(int col, Numeric value) {
		// Messages are collected in a log labelled with the cell's term labels.
		ErrorLog result = new ErrorLog(col, cells.termLabels(col));

		// określ zakres dopuszczalnych wartości
		Bounds bounds = new Bounds(value.getValue());
		// Undefined values are only checked for expression validity; they skip the numeric range
		// checks entirely.
		if (Expression.isUndefined(value)) {
			if (!ExpressionCheck.isValid(value))
				result.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawna wartość")));
			return result;
		}

		// nie sprawdzaj dalej
		if (MathUtils.isNonFinite(bounds.getValue())) {
			// A non-finite numeric value is rejected at once, since comparing it with bounds would
			// be meaningless.
			result.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawna wartość")));
			return result;
		}

		// A zero or negative value sets a lower bound of 0, strict, before checkRange runs.
		// Positive values keep the bounds the Bounds constructor gives them.
		if (bounds.getValue() <= 0) {
			bounds.setMin(0);
			bounds.setMinStrict(true);
		}

		// sprawdź zakres dopuszczalnych wartości
		checkRange(result, bounds.getMin(), bounds.isMinStrict(), bounds.getMax(), bounds.isMaxStrict());

		return result;
	}

	/**
	 * Pobiera strony dokumentu (sekcje)
	 * 
	 * @return strony dokumentu
	 */
	@Override
	public ArrayList<MathDocument> getSectionList() {
		// Builds two new documents on each call. The first holds formulas that start from side,
		// plus circumradius from inradius. The second holds the inverse formulas giving side from
		// each other quantity, plus inradius from circumradius.
		ArrayList<MathDocument> result = new ArrayList<MathDocument>();

		// podstawowe
		MathDocument section = new MathDocument();
		section.setTitle(Translator.translate("Wzory podstawowe"));
		section.appendEntry(new MathEntry(formulas.areaFromSide()));
		section.appendEntry(new MathEntry(formulas.perimeterFromSide()));
		section.appendEntry(new MathEntry(formulas.diagonalFromSide()));
		section.appendEntry(new MathEntry(formulas.inradiusFromSide()));
		section.appendEntry(new MathEntry(formulas.circumradiusFromSide()));
		section.appendEntry(new MathEntry(formulas.circumradiusFromInradius()));

		result.add(section);

		// dodatkowe
		section = new MathDocument();
		section.setTitle(Translator.translate("Wzory uzupełniające"));
		section.appendEntry(new MathEntry(formulas.sideFromArea()));
		section.appendEntry(new MathEntry(formulas.sideFromPerimeter()));
		section.appendEntry(new MathEntry(formulas.sideFromDiagonal()));
		section.appendEntry(new MathEntry(formulas.sideFromInradius()));
		section.appendEntry(new MathEntry(formulas.sideFromCircumradius()));
		section.appendEntry(new MathEntry(formulas.inradiusFromCircumradius()));

		result.add(section);

		return result;
	}

	/**
	 * Wylicza pole z boku
	 */
	public void deriveAreaFromSide() {
		if (side != null) {
			int entry = Quantity.Area.ordinal();
			beginCalculation(entry);
			getCalculations(entry).addEntry(new MathEntry(formulas.areaFromSide()));
			buildCalculations(entry, new int[] { Quantity.Side.ordinal() });
			getCalculations(entry).addEntry(new MathEntry(formulas.areaFromSide(side)));
			// area = side² · 1/4 · areaRadicand; for example, side 2 gives 4 · 1/4 = 1 times the
			// radicand factor.
			second = Expression.multiply(Expression.multiply(Expression.power(side, new Fraction(2)), new Rational(1, 4)), areaRadicand());
			getCalculations(entry).addEntry(new MathEntry(formulas.formatTermWithArg(entry, second)));
			endCalculation(entry);
		}
	}

	/**
	 * Wylicza promień okręgu opisanego z promienia okręgu wpisanego
	 */
	public void deriveCircumradiusFromInradius() {
		if (inradius != null) {
			int entry = Quantity.Circumradius.ordinal();
			beginCalculation(entry);
			getCalculations(entry).addEntry(new MathEntry(formulas.circumradiusFromInradius()));
			buildCalculations(entry, new int[] { Quantity.Inradius.ordinal() });
			getCalculations(entry).addEntry(new MathEntry(formulas.circumradiusFromInradius(inradius)));
			// wylicz wartość
			circumradius = Expression.multiply(inradius, Expression.difference(MathUtils.createSquareRoot(5, 1), new Rational(-1)));
			getCalculations(entry).addEntry(new MathEntry(formulas.formatTermWithArg(entry, circumradius)));
			endCalculation(entry);
		}
	}

	/**
	 * Wylicza promień okręgu opisanego z boku
	 */
	public void deriveCircumradiusFromSide() {
		if (side != null) {
			int entry = Quantity.Circumradius.ordinal();
			beginCalculation(entry);
			getCalculations(entry).addEntry(new MathEntry(formulas.circumradiusFromSide()));
			buildCalculations(entry, new int[] { Quantity.Side.ordinal() });
			getCalculations(entry).addEntry(new MathEntry(formulas.circumradiusFromSide(side)));
			// circumradius = side · 1/10 · circumradiusRadicand; for example, side 10 gives
			// exactly the radicand factor.
			circumradius = Expression.multiply(Expression.multiply(side, new Rational(1, 10)), circumradiusRadicand());
			getCalculations(entry).addEntry(new MathEntry(formulas.formatTermWithArg(entry, circumradius)));
			endCalculation(entry);
		}
	}

	/**
	 * Wylicza przekątną z boku
	 */
	public void deriveDiagonalFromSide() {
		if (side != null) {
			int entry = Quantity.Diagonal.ordinal();
			beginCalculation(entry);
			getCalculations(entry).addEntry(new MathEntry(formulas.diagonalFromSide()));
			buildCalculations(entry, new int[] { Quantity.Side.ordinal() });
			getCalculations(entry).addEntry(new MathEntry(formulas.diagonalFromSide(side)));
			// Scales side by 1/2 and a √5 expression; deriveSideFromDiagonal uses a matching
			// product to go back from diagonal to side.
			diagonal = Expression.multiply(Expression.multiply(side, new Rational(1, 2)),
					Expression.difference(MathUtils.createSquareRoot(5, 1), new Rational(1)));
			getCalculations(entry).addEntry(new MathEntry(formulas.formatTermWithArg(entry, diagonal)));
			endCalculation(entry);
		}
	}

	/**
	 * Wylicza promień okręgu wpisanego z promienia okęgu opisanego
	 */
	public void deriveInradiusFromCircumradius() {
		if (circumradius != null) {
			int entry = Quantity.Inradius.ordinal();
			beginCalculation(entry);
			getCalculations(entry).addEntry(new MathEntry(formulas.inradiusFromCircumradius()));
			buildCalculations(entry, new int[] { Quantity.Circumradius.ordinal() });
			getCalculations(entry).addEntry(new MathEntry(formulas.inradiusFromCircumradius(circumradius)));
			// inradius = circumradius · 1/4 · an expression of √5 and 1.
			inradius = Expression.multiply(Expression.multiply(circumradius, new Rational(1, 4)),
					Expression.difference(MathUtils.createSquareRoot(5, 1), new Rational(1)));
			getCalculations(entry).addEntry(new MathEntry(formulas.formatTermWithArg(entry, inradius)));
			endCalculation(entry);
		}
	}

	/**
	 * Wylicza promień okręgu wpisanego z boku
	 */
	public void deriveInradiusFromSide() {
		if (side != null) {
			int entry = Quantity.Inradius.ordinal();
			beginCalculation(entry);
			getCalculations(entry).addEntry(new MathEntry(formulas.inradiusFromSide()));
			buildCalculations(entry, new int[] { Quantity.Side.ordinal() });
			getCalculations(entry).addEntry(new MathEntry(formulas.inradiusFromSide(side)));
			// Reuses areaRadicand, scaled by side/10, so side 10 gives exactly that factor.
			inradius = Expression.multiply(Expression.multiply(side, new Rational(1, 10)), areaRadicand());
			getCalculations(entry).addEntry(new MathEntry(formulas.formatTermWithArg(entry, inradius)));
			endCalculation(entry);
		}
	}

	/**
	 * Wylicza obwód z boku
	 */
	public void derivePerimeterFromSide() {
		if (side != null) {
			int entry = Quantity.Perimeter.ordinal();
			beginCalculation(entry);
			getCalculations(entry).addEntry(new MathEntry(formulas.perimeterFromSide()));
			buildCalculations(entry, new int[] { Quantity.Side.ordinal() });
			getCalculations(entry).addEntry(new MathEntry(formulas.perimeterFromSide(side)));
			// perimeter = 5 · side, the inverse of deriveSideFromPerimeter; for example, side 2
			// gives 10.
			first = Expression.multiply(side, new Rational(5));
			getCalculations(entry).addEntry(new MathEntry(formulas.formatTermWithArg(entry, first)));
			endCalculation(entry);
		}
	}

	/**
	 * Wylicza bok z pola
	 */
	public void deriveSideFromArea() {
		if (second != null) {
			int entry = Quantity.Side.ordinal();
			beginCalculation(entry);
			getCalculations(entry).addEntry(new MathEntry(formulas.sideFromArea()));
			buildCalculations(entry, new int[] { Quantity.Area.ordinal() });
			getCalculations(entry).addEntry(new MathEntry(formulas.sideFromArea(second)));
			// Inverts deriveAreaFromSide. It builds 4·area divided by areaRadicand, simplifies
			// that, and then raises it to the power 1/2. For example, an area equal to the
			// radicand factor gives 4·area/radicand = 4, and side = 2.
			Expression expr = new Expression(Expression.multiply(second, new Rational(4)), Operator.Division);
			expr.append(areaRadicand());
			expr.simplify();
			side = Expression.power(expr, new Fraction(1, 2));
			getCalculations(entry).addEntry(new MathEntry(formulas.formatTermWithArg(entry, side)));
			endCalculation(entry);
		}
	}

	/**
	 * Wylicza bok z promienia okręgu opisanego
	 */
	public void deriveSideFromCircumradius() {
		if (circumradius != null) {
			int entry = Quantity.Side.ordinal();
			beginCalculation(entry);
			getCalculations(entry).addEntry(new MathEntry(formulas.sideFromCircumradius()));
			buildCalculations(entry, new int[] { Quantity.Circumradius.ordinal() });
			getCalculations(entry).addEntry(new MathEntry(formulas.sideFromCircumradius(circumradius)));
			// side = circumradius · 1/2 · sideFromCircumradiusFactor.
			side = Expression.multiply(Expression.multiply(circumradius, new Rational(1, 2)), sideFromCircumradiusFactor());
			getCalculations(entry).addEntry(new MathEntry(formulas.formatTermWithArg(entry, side)));
			endCalculation(entry);
		}
	}

	/**
	 * Resetuje wszystkie dane wyliczone
	 */
	@Override
	public void resetSections() {
		// usuń wyliczone przez system wartości
		for (Integer index : outputs)
			setCellContent(index.intValue(), null);
		// Each index in outputs has already been nulled through setCellContent, so user inputs
		// keep their values and the cleared cells send no notification before the inherited reset
		// runs.
		super.resetSections();
	}

	/**
	 * Wylicza bok z przekątnej
	 */
	public void deriveSideFromDiagonal() {
		if (diagonal != null) {
			int entry = Quantity.Side.ordinal();
			beginCalculation(entry);
			getCalculations(entry).addEntry(new MathEntry(formulas.sideFromDiagonal()));
			buildCalculations(entry, new int[] { Quantity.Diagonal.ordinal() });
			getCalculations(entry).addEntry(new MathEntry(formulas.sideFromDiagonal(diagonal)));
			// side = diagonal · 1/2 · an expression of √5 and -1.
			side = Expression.multiply(Expression.multiply(diagonal, new Rational(1, 2)),
					Expression.difference(MathUtils.createSquareRoot(5, 1), new Rational(-1)));
			getCalculations(entry).addEntry(new MathEntry(formulas.formatTermWithArg(entry, side)));
			endCalculation(entry);
		}
	}

	/**
	 * Wylicza bok z promienia okręgu wpisanego
	 */
	public void deriveSideFromInradius() {
		if (inradius != null) {
			int entry = Quantity.Side.ordinal();
			beginCalculation(entry);
			getCalculations(entry).addEntry(new MathEntry(formulas.sideFromInradius()));
			buildCalculations(entry, new int[] { Quantity.Inradius.ordinal() });
			getCalculations(entry).addEntry(new MathEntry(formulas.sideFromInradius(inradius)));
			// side = inradius · sideFromInradiusFactor; that factor already includes the 2.
			side = Expression.multiply(inradius, sideFromInradiusFactor());
			getCalculations(entry).addEntry(new MathEntry(formulas.formatTermWithArg(entry, side)));
			endCalculation(entry);
		}
	}

	/**
	 * Tworzy nowy obiekt z domyślnymi etykietami
	 * 
	 * @param cells
	 *            tablica zmiennych
	 */
	public Pentagon(TermTable cells) {
		// Uses the default label table from PolygonFormulas.
		this(cells, PolygonFormulas.getLabels());
	}

	/**
	 * Tworzy nowy obiekt
	 * 
	 * @param cells
	 *            tablica zmiennych
	 * @param labels
	 *            tablica etykiet
	 */
	public Pentagon(TermTable cells, LinkedHashMap<Integer, String> labels) {
		this.cells = cells;
		this.labels = labels;
		// formulas is created from the same cells and labels as this object, so rendered steps
		// match the cell names.
		this.formulas = new PolygonFormulas(cells, labels);
	}

	/**
	 * Sprawdza czy są dostępne dodatkowe stałe
	 * 
	 * @return czy są dostępne dodatkowe stałe
	 */
	@Override
	public boolean hasConstants() {
		return true;
	}

	@Override
	protected boolean isCellUsableStrict(Numeric value) {
		// Only null counts as unusable, so every non-null value reaches replaceCell in evaluate,
		// and rejection comes only from the ErrorLog it returns.
		return (value != null);
	}

}

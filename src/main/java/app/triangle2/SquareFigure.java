/*
 * Models a square as six linked quantities (side, diagonal, perimeter, area, inradius and
 * circumradius), each addressed by its RegularPolygonQuantity ordinal, and derives the others from
 * whichever one was entered. evaluate accepts a value and stores it through a notifying setter.
 * recalculateAll then picks one input in a fixed priority order and chains compute methods, each
 * reading fields that an earlier step wrote. Every compute method follows one pattern: it skips
 * when its source is null, opens a calculation for the target id, and logs the general formula,
 * the dependency steps and the substituted formula. It then stores the result and closes the
 * calculation. computeResult validates a value before it is accepted, and getSectionList lists the
 * formulas for display.
 */
package app.triangle2;

import app.ErrorLog;
import app.Message;
import app.TermTable;
import calc.expr.Bounds;
import calc.expr.Expression;
import calc.expr.ExpressionCheck;
import calc.expr.Fraction;
import calc.expr.MathDocument;
import calc.expr.MathEntry;
import calc.expr.MathUtils;
import calc.expr.Numeric;
import calc.expr.Rational;
import app.i18n.Translator;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Model kwadratu: obliczenia boku, przekątnej, pola, obwodu i promieni okręgów.
 */
public class SquareFigure extends FormulaBase {

	/**
	 * Side, diagonal and the two radii live in these fields, while perimeter and area live in the
	 * inherited fields first and second, as setCellContent and resetSections show; null means the
	 * quantity is not known yet.
	 */
	private Numeric side; // bok
	private Numeric diagonal; // przekątna
	private Numeric inradius; // promien okręgu wpisanego
	private Numeric circumradius; // promien okręgu opisanego
	private SquareFormulas formulas; // wzory wyświetlane w obliczeniach

	/**
	 * edytuje obliczenia pola z boku
	 */
	public void computeAreaFromSide() {
		// Without a side nothing is written for the area id; the same null guard opens every
		// compute method.
		if (side != null) {
			RegularPolygonQuantity quantity = RegularPolygonQuantity.Area;
			int areaId = quantity.ordinal();
			beginCalculation(areaId);
			getCalculations(areaId).addEntry(new MathEntry(formulas.areaFromSide()));
			buildCalculations(areaId, new int[] { RegularPolygonQuantity.Side.ordinal() });
			getCalculations(areaId).addEntry(new MathEntry(formulas.areaFromSide(side)));
			// Area is the side squared, stored in the inherited area slot second; a side of 3
			// gives 9.
			second = Expression.power(side, new Fraction(2));
			getCalculations(areaId).addEntry(new MathEntry(formulas.formatTermWithArg(quantity.ordinal(), second)));
			endCalculation(areaId);
		}
	}

	/**
	 * edytuje obliczenia pola z przekatnej
	 */
	public void computeAreaFromDiagonal() {
		if (diagonal != null) {
			RegularPolygonQuantity quantity = RegularPolygonQuantity.Area;
			int areaId = quantity.ordinal();
			beginCalculation(areaId);
			getCalculations(areaId).addEntry(new MathEntry(formulas.areaFromDiagonal()));
			buildCalculations(areaId, new int[] { RegularPolygonQuantity.Diagonal.ordinal() });
			getCalculations(areaId).addEntry(new MathEntry(formulas.areaFromDiagonal(diagonal)));
			// Area is half the diagonal squared: a diagonal of 4 gives 16 · 1/2 = 8.
			second = Expression.multiply(Expression.power(diagonal, new Fraction(2)), new Rational(new Fraction(1, 2)));
			getCalculations(areaId).addEntry(new MathEntry(formulas.formatTermWithArg(quantity.ordinal(), second)));
			endCalculation(areaId);
		}
	}

	/**
	 * uzupelnia pole z obwodu
	 */
	public void completeAreaFromPerimeter() {
		// first holds the perimeter. The area calculation is opened here, and the called methods
		// open their own side and area calculations inside it, computeAreaFromSide reopening the
		// area id. Each step runs only while its target is still null, so a side found earlier is
		// reused.
		if (first != null) {
			int areaId = RegularPolygonQuantity.Area.ordinal();
			beginCalculation(areaId);
			if (side == null) {
				computeSideFromPerimeter();
			}
			if (second == null) {
				computeAreaFromSide();
			}
			endCalculation(areaId);
		}
	}

	/**
	 * edytuje obliczenia przekatnej z pola
	 */
	public void computeDiagonalFromArea() {
		// second holds the area. The diagonal is reached through the side: area 9 gives side 3,
		// then diagonal 3√2. Either step is skipped if its field is already set.
		if (second != null) {
			int diagonalId = RegularPolygonQuantity.Diagonal.ordinal();
			beginCalculation(diagonalId);
			if (side == null) {
				computeSideFromArea();
			}
			if (diagonal == null) {
				computeDiagonalFromSide();
			}
			endCalculation(diagonalId);
		}
	}

	/**
	 * edytuje obliczenia przekatnej z obwodu
	 */
	public void computeDiagonalFromPerimeter() {
		// Perimeter 12 gives side 3, then diagonal 3√2. In the perimeter branch of recalculateAll
		// the side is already set, so only the diagonal step runs.
		if (first != null) {
			int diagonalId = RegularPolygonQuantity.Diagonal.ordinal();
			beginCalculation(diagonalId);
			if (side == null) {
				computeSideFromPerimeter();
			}
			if (diagonal == null) {
				computeDiagonalFromSide();
			}
			endCalculation(diagonalId);
		}
	}

	/**
	 * edytuje obliczenia przekatnej z boku
	 */
	public void computeDiagonalFromSide() {
		if (side != null) {
			RegularPolygonQuantity quantity = RegularPolygonQuantity.Diagonal;
			int diagonalId = quantity.ordinal();
			beginCalculation(diagonalId);
			getCalculations(diagonalId).addEntry(new MathEntry(formulas.diagonalFromSide()));
			buildCalculations(diagonalId, new int[] { RegularPolygonQuantity.Side.ordinal() });
			getCalculations(diagonalId).addEntry(new MathEntry(formulas.diagonalFromSide(side)));
			// The diagonal is the side times the root term from MathUtils.createSquareRoot, i.e.
			// side·√2; a side of 3 gives 3√2.
			diagonal = Expression.multiply(side, MathUtils.createSquareRoot(2, 1));
			getCalculations(diagonalId).addEntry(new MathEntry(formulas.formatTermWithArg(quantity.ordinal(), diagonal)));
			endCalculation(diagonalId);
		}
	}

	/**
	 * edytuje obliczenia obwodu z przekatnej
	 */
	public void computePerimeterFromDiagonal() {
		if (diagonal != null) {
			RegularPolygonQuantity quantity = RegularPolygonQuantity.Perimeter;
			int perimeterId = quantity.ordinal();
			beginCalculation(perimeterId);
			// The logged general formula is perimeter-from-side because the perimeter is reached
			// through the side; a missing side is computed first, nested in this calculation.
			// Unlike computePerimeterFromSide, no substituted formula is added.
			getCalculations(perimeterId).addEntry(new MathEntry(formulas.perimeterFromSide()));
			if (side == null) {
				computeSideFromDiagonal();
			}
			buildCalculations(perimeterId, new int[] { RegularPolygonQuantity.Side.ordinal() });
			// The perimeter is four sides, stored in first; a diagonal of 4√2 gives side 4 and
			// perimeter 16.
			first = Expression.multiply(side, new Rational(4));
			getCalculations(perimeterId).addEntry(new MathEntry(formulas.formatTermWithArg(quantity.ordinal(), first)));
			endCalculation(perimeterId);
		}
	}

	/**
	 * edytuje obliczenia obwodu z pola
	 */
	public void computePerimeterFromArea() {
		if (second != null) {
			RegularPolygonQuantity quantity = RegularPolygonQuantity.Perimeter;
			int perimeterId = quantity.ordinal();
			beginCalculation(perimeterId);
			getCalculations(perimeterId).addEntry(new MathEntry(formulas.perimeterFromSide()));
			// Area 25 gives side 5 and perimeter 20; a side already set is used as is.
			if (side == null) {
				computeSideFromArea();
			}
			buildCalculations(perimeterId, new int[] { RegularPolygonQuantity.Side.ordinal() });
			first = Expression.multiply(side, new Rational(4));
			getCalculations(perimeterId).addEntry(new MathEntry(formulas.formatTermWithArg(quantity.ordinal(), first)));
			endCalculation(perimeterId);
		}
	}

	/**
	 * edytuje obliczenia obwodu z boku
	 */
	public void computePerimeterFromSide() {
		if (side != null) {
			RegularPolygonQuantity quantity = RegularPolygonQuantity.Perimeter;
			int perimeterId = quantity.ordinal();
			beginCalculation(perimeterId);
			getCalculations(perimeterId).addEntry(new MathEntry(formulas.perimeterFromSide()));
			buildCalculations(perimeterId, new int[] { RegularPolygonQuantity.Side.ordinal() });
			getCalculations(perimeterId).addEntry(new MathEntry(formulas.perimeterFromSide(side)));
			// A side of 3 gives a perimeter of 12.
			first = Expression.multiply(side, new Rational(4));
			getCalculations(perimeterId).addEntry(new MathEntry(formulas.formatTermWithArg(quantity.ordinal(), first)));
			endCalculation(perimeterId);
		}
	}

	/**
	 * edytuje obliczenia boku z pola
	 */
	public void computeSideFromArea() {
		// Unlike the combined methods that call it, this does not check whether side is already
		// set, so it always overwrites side.
		if (second != null) {
			RegularPolygonQuantity quantity = RegularPolygonQuantity.Side;
			int sideId = quantity.ordinal();
			beginCalculation(sideId);
			getCalculations(sideId).addEntry(new MathEntry(formulas.sideFromArea()));
			buildCalculations(sideId, new int[] { RegularPolygonQuantity.Area.ordinal() });
			getCalculations(sideId).addEntry(new MathEntry(formulas.sideFromArea(second)));
			// The side is the area raised to the power 1/2: area 9 gives 3.
			side = Expression.power(second, new Fraction(1, 2));
			getCalculations(sideId).addEntry(new MathEntry(formulas.formatTermWithArg(quantity.ordinal(), side)));
			endCalculation(sideId);
		}
	}

	/**
	 * edytuje obliczenia boku z przekatnej
	 */
	public void computeSideFromDiagonal() {
		if (diagonal != null) {
			RegularPolygonQuantity quantity = RegularPolygonQuantity.Side;
			int sideId = quantity.ordinal();
			beginCalculation(sideId);
			getCalculations(sideId).addEntry(new MathEntry(formulas.sideFromDiagonal()));
			buildCalculations(sideId, new int[] { RegularPolygonQuantity.Diagonal.ordinal() });
			getCalculations(sideId).addEntry(new MathEntry(formulas.sideFromDiagonal(diagonal)));
			// The factor √2/2 is built as a product expression of 1/2 and the root term, so a
			// diagonal of 4√2 gives side 4.
			Expression rootTwo = new Expression(new Rational(new Fraction(1, 2)), Expression.Operator.Multiplication);
			rootTwo.addOperand(MathUtils.createSquareRoot(2, 1));
			side = Expression.multiply(diagonal, rootTwo);
			getCalculations(sideId).addEntry(new MathEntry(formulas.formatTermWithArg(quantity.ordinal(), side)));
			endCalculation(sideId);
		}
	}

	/**
	 * edytuje obliczenia boku z obwodu
	 */
	public void computeSideFromPerimeter() {
		if (first != null) {
			RegularPolygonQuantity quantity = RegularPolygonQuantity.Side;
			int sideId = quantity.ordinal();
			beginCalculation(sideId);
			getCalculations(sideId).addEntry(new MathEntry(formulas.sideFromPerimeter()));
			buildCalculations(sideId, new int[] { RegularPolygonQuantity.Perimeter.ordinal() });
			getCalculations(sideId).addEntry(new MathEntry(formulas.sideFromPerimeter(first)));
			// The side is a quarter of the perimeter: 12 gives 3.
			side = Expression.multiply(first, new Rational(new Fraction(1, 4)));
			getCalculations(sideId).addEntry(new MathEntry(formulas.formatTermWithArg(quantity.ordinal(), side)));
			endCalculation(sideId);
		}
	}

	/**
	 * zwraca wartosc wielkosci o podanym indeksie
	 */
	@Override
	public Numeric getCellContent(int index) {
		// values()[index] throws ArrayIndexOutOfBoundsException for an index outside the enum, as
		// in evaluate and setCellContent.
		RegularPolygonQuantity quantity = RegularPolygonQuantity.values()[index];
		switch (quantity) {
			case Side:
				return getSide();
			case Diagonal:
				return getDiagonal();
			case Area:
				// Area and perimeter are read through the inherited getNext and getPrevious, while
				// setCellContent writes them to second and first.
				return getNext();
			case Perimeter:
				return getPrevious();
			case Inradius:
				return getInradius();
			case Circumradius:
				return getCircumradius();
			default:
				// Any other quantity yields null, which computeRadius and computeSideFromRadius
				// treat as a missing source.
				return null;
		}
	}

	/**
	 * Przetłumaczona nazwa figury (dla kwadratu: <code>"Kwadrat"</code>).
	 *
	 * @return nazwa figury
	 */
	@Override
	public String getName() {
		return Translator.translate("Kwadrat");
	}

	/**
	 * promien okregu opisanego
	 */
	public Numeric getCircumradius() {
		return circumradius;
	}

	/**
	 * przekatna
	 */
	public Numeric getDiagonal() {
		return diagonal;
	}

	/**
	 * formuly UI
	 */
	public SquareFormulas getFormulas() {
		return formulas;
	}

	/**
	 * promien okregu wpisanego
	 */
	public Numeric getInradius() {
		return inradius;
	}

	/**
	 * bok
	 */
	public Numeric getSide() {
		return side;
	}

	/**
	 * ustawia promien okregu opisanego
	 */
	public void setCircumradius(Numeric circumradius) {
		// Each setter keeps the previous value so notifyCellChanged receives the new and the old
		// value under this quantity's ordinal; setCellContent writes without notifying.
		Numeric old = this.circumradius;
		this.circumradius = circumradius;
		notifyCellChanged(RegularPolygonQuantity.Circumradius.ordinal(), this.circumradius, old);
	}

	/**
	 * ustawia przekatna
	 */
	public void setDiagonal(Numeric diagonal) {
		Numeric old = this.diagonal;
		this.diagonal = diagonal;
		notifyCellChanged(RegularPolygonQuantity.Diagonal.ordinal(), this.diagonal, old);
	}

	/**
	 * ustawia promien okregu wpisanego
	 */
	public void setInradius(Numeric inradius) {
		Numeric old = this.inradius;
		this.inradius = inradius;
		notifyCellChanged(RegularPolygonQuantity.Inradius.ordinal(), this.inradius, old);
	}

	/**
	 * ustawia bok
	 */
	public void setSide(Numeric side) {
		Numeric old = this.side;
		this.side = side;
		notifyCellChanged(RegularPolygonQuantity.Side.ordinal(), this.side, old);
	}

	public SquareFigure() {
		// Goes through the table constructor, which adds the labels from SquareFormulas.labels().
		this(SquareFormulas.createFormulas());
	}

	/**
	 * liczy bok lub przekatna z promienia okregu wpisanego / opisanego
	 */
	public void computeSideFromRadius(RegularPolygonQuantity quantity) {
		// The side is derived from the inradius and the diagonal from the circumradius, and any
		// other argument reads the circumradius. Both results are twice the radius: inradius 3
		// gives side 6, circumradius 3√2 gives diagonal 6√2.
		RegularPolygonQuantity dependency = (quantity == RegularPolygonQuantity.Side) ? RegularPolygonQuantity.Inradius : RegularPolygonQuantity.Circumradius;
		Numeric source = getCellContent(dependency.ordinal());
		if (source != null) {
			int quantityId = quantity.ordinal();
			beginCalculation(quantityId);
			// formulas.side is keyed by the target id, so the same call yields either the side or
			// the diagonal formula.
			getCalculations(quantityId).addEntry(new MathEntry(formulas.side(quantityId)));
			buildCalculations(quantityId, new int[] { dependency.ordinal() });
			getCalculations(quantityId).addEntry(new MathEntry(formulas.side(quantityId, source)));
			Numeric result = Expression.multiply(source, new Rational(2));
			getCalculations(quantityId).addEntry(new MathEntry(formulas.formatTermWithArg(quantityId, result)));
			// Stored through setCellContent, so no change notification is sent, unlike the setters
			// used by evaluate.
			setCellContent(quantityId, result);
			endCalculation(quantityId);
		}
	}

	public SquareFigure(TermTable cells) {
		this(cells, SquareFormulas.labels());
	}

	/**
	 * sprawdza i ustawia wartosc wielkosci o podanym indeksie
	 */
	@Override
	public ErrorLog evaluate(int index, Numeric newValue) {
		RegularPolygonQuantity quantity = RegularPolygonQuantity.values()[index];
		// Only a non-null value is written through replaceCell; null skips straight to the setter
		// and so clears the quantity. A failed log is returned without calling the setter.
		if (isCellUsableStrict(newValue)) {
			refreshCell(index);
			ErrorLog log = replaceCell(index, newValue);
			if (log.isFailed()) {
				return log;
			}
		}
		switch (quantity) {
			case Side: {
				setSide(newValue);
				break;
			}
			case Perimeter: {
				setSelected(newValue);
				break;
			}
			case Diagonal: {
				setDiagonal(newValue);
				break;
			}
			case Area: {
				setCurrent(newValue);
				break;
			}
			case Circumradius: {
				setCircumradius(newValue);
				break;
			}
			case Inradius: {
				setInradius(newValue);
				break;
			}
		}
		// Success returns null rather than an empty log, so null here means the value was
		// accepted.
		return null;
	}

	@Override
	public boolean hasConstants() {
		return true;
	}

	/**
	 * ustawia przechowywana wartosc bez powiadamiania o zmianie
	 */
	@Override
	public void setCellContent(int index, Numeric cellValue) {
		// This is a plain assignment without notification; perimeter goes to first and area to
		// second.
		RegularPolygonQuantity quantity = RegularPolygonQuantity.values()[index];
		switch (quantity) {
			case Side: {
				side = cellValue;
				break;
			}
			case Perimeter: {
				first = cellValue;
				break;
			}
			case Diagonal: {
				diagonal = cellValue;
				break;
			}
			case Area: {
				second = cellValue;
				break;
			}
			case Circumradius: {
				circumradius = cellValue;
				break;
			}
			case Inradius: {
				inradius = cellValue;
				break;
			}
		}
	}

	/**
	 * przelicza pozostale wielkosci z podanej wielkosci wejsciowej
	 */
	@Override
	protected void recalculateAll() {
		// After onReset, at most one branch runs, chosen by the first input found in the order
		// side, diagonal, area, perimeter, inradius, circumradius.
		onReset();
		// Each output is registered before the step that computes it. Steps are ordered so that
		// each one reads fields already written; both radii need the side or the diagonal, which
		// every branch sets first.
		if (inputs.contains(RegularPolygonQuantity.Side.ordinal())) {
			addOutput(RegularPolygonQuantity.Diagonal.ordinal());
			computeDiagonalFromSide();
			addOutput(RegularPolygonQuantity.Area.ordinal());
			computeAreaFromSide();
			addOutput(RegularPolygonQuantity.Perimeter.ordinal());
			computePerimeterFromSide();
			addOutput(RegularPolygonQuantity.Inradius.ordinal());
			computeRadius(RegularPolygonQuantity.Inradius);
			addOutput(RegularPolygonQuantity.Circumradius.ordinal());
			computeRadius(RegularPolygonQuantity.Circumradius);
		}
		else if (inputs.contains(RegularPolygonQuantity.Diagonal.ordinal())) {
			addOutput(RegularPolygonQuantity.Side.ordinal());
			computeSideFromDiagonal();
			addOutput(RegularPolygonQuantity.Area.ordinal());
			computeAreaFromDiagonal();
			addOutput(RegularPolygonQuantity.Perimeter.ordinal());
			computePerimeterFromDiagonal();
			addOutput(RegularPolygonQuantity.Inradius.ordinal());
			computeRadius(RegularPolygonQuantity.Inradius);
			addOutput(RegularPolygonQuantity.Circumradius.ordinal());
			computeRadius(RegularPolygonQuantity.Circumradius);
		}
		else if (inputs.contains(RegularPolygonQuantity.Area.ordinal())) {
			// computeDiagonalFromArea already fills side on the way, computeSideFromArea
			// recomputes it, and computePerimeterFromArea then finds it set.
			addOutput(RegularPolygonQuantity.Diagonal.ordinal());
			computeDiagonalFromArea();
			addOutput(RegularPolygonQuantity.Side.ordinal());
			computeSideFromArea();
			addOutput(RegularPolygonQuantity.Perimeter.ordinal());
			computePerimeterFromArea();
			addOutput(RegularPolygonQuantity.Inradius.ordinal());
			computeRadius(RegularPolygonQuantity.Inradius);
			addOutput(RegularPolygonQuantity.Circumradius.ordinal());
			computeRadius(RegularPolygonQuantity.Circumradius);
		}
		else if (inputs.contains(RegularPolygonQuantity.Perimeter.ordinal())) {
			addOutput(RegularPolygonQuantity.Side.ordinal());
			computeSideFromPerimeter();
			addOutput(RegularPolygonQuantity.Diagonal.ordinal());
			computeDiagonalFromPerimeter();
			addOutput(RegularPolygonQuantity.Area.ordinal());
			// By now side is set, so completeAreaFromPerimeter only computes the area, and only if
			// second is still null.
			completeAreaFromPerimeter();
			addOutput(RegularPolygonQuantity.Inradius.ordinal());
			computeRadius(RegularPolygonQuantity.Inradius);
			addOutput(RegularPolygonQuantity.Circumradius.ordinal());
			computeRadius(RegularPolygonQuantity.Circumradius);
		}
		else if (inputs.contains(RegularPolygonQuantity.Inradius.ordinal())) {
			addOutput(RegularPolygonQuantity.Side.ordinal());
			// The radius branches start from computeSideFromRadius: the inradius yields the side
			// and then the diagonal, while the circumradius yields the diagonal and then the side.
			computeSideFromRadius(RegularPolygonQuantity.Side);
			addOutput(RegularPolygonQuantity.Diagonal.ordinal());
			computeDiagonalFromSide();
			addOutput(RegularPolygonQuantity.Perimeter.ordinal());
			computePerimeterFromSide();
			addOutput(RegularPolygonQuantity.Area.ordinal());
			computeAreaFromSide();
			addOutput(RegularPolygonQuantity.Circumradius.ordinal());
			computeRadius(RegularPolygonQuantity.Circumradius);
		}
		else if (inputs.contains(RegularPolygonQuantity.Circumradius.ordinal())) {
			addOutput(RegularPolygonQuantity.Diagonal.ordinal());
			computeSideFromRadius(RegularPolygonQuantity.Diagonal);
			addOutput(RegularPolygonQuantity.Side.ordinal());
			computeSideFromDiagonal();
			addOutput(RegularPolygonQuantity.Perimeter.ordinal());
			computePerimeterFromSide();
			addOutput(RegularPolygonQuantity.Area.ordinal());
			computeAreaFromSide();
			addOutput(RegularPolygonQuantity.Inradius.ordinal());
			computeRadius(RegularPolygonQuantity.Inradius);
		}
	}

	/**
	 * ustawia obwod
	 */
	@Override
	public void setSelected(Numeric newValue) {
		// first is read before and after the inherited setter, so the notification reports the
		// perimeter change; setCurrent does the same for the area in second.
		Numeric old = this.first;
		super.setSelected(newValue);
		notifyCellChanged(RegularPolygonQuantity.Perimeter.ordinal(), this.first, old);
	}

	@Override
	public ShapeType getResult() {
		return ShapeType.Square;
	}

	@Override
	public void setCurrent(Numeric newValue) {
		Numeric old = this.second;
		super.setCurrent(newValue);
		notifyCellChanged(RegularPolygonQuantity.Area.ordinal(), this.second, old);
	}

	/**
	 * sprawdza poprawnosc wartosci i jej zakres
	 */
	@Override
	protected ErrorLog computeResult(int index, Numeric newValue) {
		ErrorLog log = new ErrorLog(index, cells.termLabels(index));
		// Bounds starts from the numeric value of the input, and its min and max feed checkRange
		// below.
		Bounds b = new Bounds(newValue.getValue());
		// A value that is still an expression gets only the validity check and skips the
		// finiteness and range checks.
		if (Expression.isExpression(newValue)) {
			if (!ExpressionCheck.isValid(newValue)) {
				log.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawna wartość")));
			}
			return log;
		}
		// Values that MathUtils.isNonFinite rejects fail before any range check.
		if (MathUtils.isNonFinite(b.getValue())) {
			log.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawna wartość")));
			return log;
		}
		if (!ExpressionCheck.isValid(newValue)) {
			log.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawna wartość")));
			return log;
		}
		// For a value of zero or less, the lower bound is set to a strict 0 before checkRange
		// runs on it.
		if (b.getValue() <= 0) {
			b.setMin(0.0d);
			b.setMinStrict(true);
		}
		// Example: -2 or 0 gets a strict minimum of 0, a range that excludes the value itself; a
		// positive value keeps the bounds that Bounds gave it.
		checkRange(log, b.getMin(), b.isMinStrict(), b.getMax(), b.isMaxStrict());
		return log;
	}

	@Override
	public ArrayList<MathDocument> getSectionList() {
		// The four sections come in fixed order. The circle sections use the same ids as
		// computeRadius and computeSideFromRadius, pairing the inradius with the side and the
		// circumradius with the diagonal.
		ArrayList<MathDocument> sections = new ArrayList<>();
		MathDocument baseSection = new MathDocument();
		baseSection.setTitle(Translator.translate("Wzory podstawowe"));
		baseSection.appendEntry(new MathEntry(formulas.areaFromSide()));
		baseSection.appendEntry(new MathEntry(formulas.perimeterFromSide()));
		baseSection.appendEntry(new MathEntry(formulas.diagonalFromSide()));
		sections.add(baseSection);
		MathDocument inscribedCircleSection = new MathDocument();
		inscribedCircleSection.setTitle(Translator.translate("Okrąg wpisany"));
		inscribedCircleSection.appendEntry(new MathEntry(formulas.radius(RegularPolygonQuantity.Inradius.ordinal())));
		inscribedCircleSection.appendEntry(new MathEntry(formulas.side(RegularPolygonQuantity.Side.ordinal())));
		sections.add(inscribedCircleSection);
		MathDocument circumscribedCircleSection = new MathDocument();
		circumscribedCircleSection.setTitle(Translator.translate("Okrąg opisany"));
		circumscribedCircleSection.appendEntry(new MathEntry(formulas.radius(RegularPolygonQuantity.Circumradius.ordinal())));
		circumscribedCircleSection.appendEntry(new MathEntry(formulas.side(RegularPolygonQuantity.Diagonal.ordinal())));
		sections.add(circumscribedCircleSection);
		MathDocument extraSection = new MathDocument();
		extraSection.setTitle(Translator.translate("Wzory uzupełniające"));
		extraSection.appendEntry(new MathEntry(formulas.areaFromDiagonal()));
		extraSection.appendEntry(new MathEntry(formulas.sideFromDiagonal()));
		extraSection.appendEntry(new MathEntry(formulas.sideFromPerimeter()));
		extraSection.appendEntry(new MathEntry(formulas.sideFromArea()));
		sections.add(extraSection);
		return sections;
	}

	@Override
	public void clear() {
		// Only the four own fields are nulled here; perimeter and area in first and second are not
		// touched by this method.
		side = null;
		diagonal = null;
		inradius = null;
		circumradius = null;
		super.clear();
	}

	/**
	 * czy komorka ma wartosc
	 */
	@Override
	protected boolean isCellUsableStrict(Numeric content) {
		// Any non-null value counts, with no sign or finiteness test; those checks live in
		// computeResult.
		return (content != null);
	}

	@Override
	public void resetSections() {
		// Only quantities listed as outputs are cleared, so entered inputs survive for
		// recalculateAll to rebuild the rest.
		for (int entryIndex : outputs) {
			RegularPolygonQuantity quantity = RegularPolygonQuantity.values()[entryIndex];
			switch (quantity) {
				case Side: {
					side = null;
					break;
				}
				case Perimeter: {
					first = null;
					break;
				}
				case Diagonal: {
					diagonal = null;
					break;
				}
				case Area: {
					second = null;
					break;
				}
				case Circumradius: {
					circumradius = null;
					break;
				}
				case Inradius: {
					inradius = null;
					break;
				}
			}
		}
		super.resetSections();
	}

	/**
	 * liczy promien okregu wpisanego / opisanego
	 */
	public void computeRadius(RegularPolygonQuantity quantity) {
		// The inradius is half the side and the circumradius half the diagonal, and any other
		// argument reads the diagonal. A side of 6 gives inradius 3, and a diagonal of 6√2 gives
		// circumradius 3√2.
		RegularPolygonQuantity dependency = (quantity == RegularPolygonQuantity.Inradius) ? RegularPolygonQuantity.Side : RegularPolygonQuantity.Diagonal;
		Numeric source = getCellContent(dependency.ordinal());
		if (source != null) {
			int quantityId = quantity.ordinal();
			beginCalculation(quantityId);
			getCalculations(quantityId).addEntry(new MathEntry(formulas.radius(quantityId)));
			buildCalculations(quantityId, new int[] { dependency.ordinal() });
			getCalculations(quantityId).addEntry(new MathEntry(formulas.radius(quantityId, source)));
			Numeric result = Expression.multiply(source, new Rational(1, 2));
			getCalculations(quantityId).addEntry(new MathEntry(formulas.formatTermWithArg(quantityId, result)));
			setCellContent(quantityId, result);
			endCalculation(quantityId);
		}
	}

	/**
	 * full constructor
	 */
	public SquareFigure(TermTable cells, LinkedHashMap<Integer, String> labels) {
		// Assigns the inherited cells and labels and builds formulas from the same arguments.
		// Every compute method and getSectionList dereference formulas, so it must exist before
		// any of them run.
		this.cells = cells;
		this.labels = labels;
		this.formulas = new SquareFormulas(cells, labels);
	}
}

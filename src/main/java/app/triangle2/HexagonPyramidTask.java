package app.triangle2;

import app.ErrorLog;
import app.Message;
import app.TermTable;
import app.i18n.Translator;
import calc.expr.Bounds;
import calc.expr.Expression;
import calc.expr.Fraction;
import calc.expr.MathDocument;
import calc.expr.MathEntry;
import calc.expr.MathUtils;
import calc.expr.Numeric;
import calc.expr.Rational;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Regular hexagonal pyramid, on the formula table PrismFormulas2 (quantities PyramidQuantity2). It derives the
 * quantities that table has formulas for: volume, base area, height, base edge, total area and face area. The
 * other quantities of the table are kept as entered. The total area is held in second, as in the other
 * calculators.
 */
public class HexagonPyramidTask extends FormulaBase {

	private Numeric sideLength, height, volume, baseArea, faceArea;

	/** Entered values of the quantities this calculator does not derive. */
	private HashMap<Integer, Numeric> otherValues = new HashMap<Integer, Numeric>();

	private PrismFormulas2 formulas;

	public HexagonPyramidTask() {
		this(PrismFormulas2.createSymbols(), PrismFormulas2.getLabels());
	}

	public HexagonPyramidTask(TermTable cells, LinkedHashMap<Integer, String> languageLabels) {
		super();
		this.cells = cells;
		labels = languageLabels;
		formulas = new PrismFormulas2(cells, languageLabels);
	}

	public static String getTitle() {
		return Translator.translate("Ostrosłup prawidłowy sześciokątny");
	}

	@Override
	public String getName() {
		return getTitle();
	}

	@Override
	public ShapeType getResult() {
		return ShapeType.HexagonPyramid;
	}

	@Override
	public Numeric getCellContent(int id) {
		PyramidQuantity2 item = PyramidQuantity2.values()[id];
		switch (item) {
		case SideLength:
			return sideLength;
		case Height:
			return height;
		case Volume:
			return volume;
		case Area:
			return getNext();
		case BaseArea:
			return baseArea;
		case FaceArea:
			return faceArea;
		default:
			return otherValues.get(id);
		}
	}

	@Override
	public void setCellContent(int id, Numeric input) {
		Numeric oldValue = getCellContent(id);
		switch (PyramidQuantity2.values()[id]) {
		case SideLength:
			sideLength = input;
			break;
		case Height:
			height = input;
			break;
		case Volume:
			volume = input;
			break;
		case Area:
			setCurrent(input);
			break;
		case BaseArea:
			baseArea = input;
			break;
		case FaceArea:
			faceArea = input;
			break;
		default:
			if (input == null)
				otherValues.remove(id);
			else
				otherValues.put(id, input);
			break;
		}
		notifyCellChanged(id, input, oldValue);
	}

	@Override
	public ErrorLog evaluate(int input, Numeric value) {
		refreshCell(input);
		ErrorLog log = replaceCell(input, value);
		if (log.isFailed()) {
			return log;
		}
		setCellContent(input, value);
		return null;
	}

	@Override
	protected ErrorLog computeResult(int index, Numeric value) {
		ErrorLog logger = new ErrorLog(index, cells.termLabels(index));
		if (value == null) {
			return logger;
		}
		Bounds range = new Bounds(value.getValue());
		if (MathUtils.isNonFinite(range.getValue())) {
			logger.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawna wartość")));
			return logger;
		}
		// Lengths, areas and angles must all be strictly positive.
		if (range.getValue() <= 0) {
			range.setMin(0.0);
			range.setMinInclusive(true);
		}
		checkRange(logger, range.getMin(), range.isMinInclusive(), range.getMax(), range.isMaxInclusive());
		return logger;
	}

	@Override
	public void clear() {
		sideLength = height = volume = baseArea = faceArea = null;
		otherValues.clear();
		super.clear();
	}

	@Override
	public void resetSections() {
		for (int i : outputs) {
			switch (PyramidQuantity2.values()[i]) {
			case SideLength: sideLength = null; break;
			case Height: height = null; break;
			case Volume: volume = null; break;
			case Area: second = null; break;
			case BaseArea: baseArea = null; break;
			case FaceArea: faceArea = null; break;
			default: break;
			}
		}
		super.resetSections();
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void recalculateAll() {
		onReset();
		ArrayList<Integer> known = (ArrayList<Integer>) inputs.clone();
		boolean changed;
		do {
			changed = false;
			for (PyramidQuantity2 q : new PyramidQuantity2[] { PyramidQuantity2.Volume, PyramidQuantity2.BaseArea,
					PyramidQuantity2.Height, PyramidQuantity2.SideLength, PyramidQuantity2.Area, PyramidQuantity2.FaceArea }) {
				if (!known.contains(q.ordinal()) && derive(q, known)) {
					addOutput(q.ordinal());
					known.add(q.ordinal());
					changed = true;
				}
			}
		} while (changed);
	}

	private boolean has(ArrayList<Integer> known, PyramidQuantity2 q) {
		return known.contains(q.ordinal());
	}

	/** Derives q from the known quantities by the first formula of the table that fits. */
	private boolean derive(PyramidQuantity2 q, ArrayList<Integer> known) {
		int i = q.ordinal();
		int v = PyramidQuantity2.Volume.ordinal(), h = PyramidQuantity2.Height.ordinal();
		int p1 = PyramidQuantity2.BaseArea.ordinal(), a = PyramidQuantity2.SideLength.ordinal();
		int p = PyramidQuantity2.Area.ordinal(), p2 = PyramidQuantity2.FaceArea.ordinal();
		switch (q) {
		case Volume:
			if (has(known, PyramidQuantity2.BaseArea) && has(known, PyramidQuantity2.Height)) {
				// V = P1·H/3
				begin(i, formulas.volumeFormula(), new int[] { p1, h });
				volume = Expression.multiply(baseArea, height, new Rational(1L, 3L));
				finish(i, formulas.volumeFormulaWith(baseArea, height), volume);
				return true;
			}
			if (has(known, PyramidQuantity2.SideLength) && has(known, PyramidQuantity2.Height)) {
				// V = a²·√3·H/2; for example a = 2 and H = 3 give 6√3.
				begin(i, formulas.volumeBySideFormula(), new int[] { a, h });
				volume = Expression.multiply(Expression.power(sideLength, new Fraction(2L)), MathUtils.createSquareRoot(3L, 1L),
						height, new Rational(1L, 2L));
				finish(i, formulas.volumeBySideFormulaWith(sideLength, height), volume);
				return true;
			}
			return false;
		case BaseArea:
			if (has(known, PyramidQuantity2.Volume) && has(known, PyramidQuantity2.Height)) {
				// P1 = 3V/H
				begin(i, formulas.formulaFor(i), new int[] { v, h });
				baseArea = Expression.divide(Expression.multiply(volume, new Rational(3L)), height);
				finish(i, formulas.formulaFor(i, volume, height), baseArea);
				return true;
			}
			if (has(known, PyramidQuantity2.Area) && has(known, PyramidQuantity2.FaceArea)) {
				// P1 = P - 6·P2
				begin(i, formulas.baseAreaFormula(), new int[] { p, p2 });
				baseArea = Expression.add(second, Expression.multiply(faceArea, new Rational(-6L)));
				finish(i, formulas.baseAreaFormulaWith(second, faceArea), baseArea);
				return true;
			}
			return false;
		case Height:
			if (has(known, PyramidQuantity2.Volume) && has(known, PyramidQuantity2.BaseArea)) {
				// H = 3V/P1
				begin(i, formulas.formulaFor(i), new int[] { v, p1 });
				height = Expression.divide(Expression.multiply(volume, new Rational(3L)), baseArea);
				finish(i, formulas.formulaFor(i, volume, baseArea), height);
				return true;
			}
			if (has(known, PyramidQuantity2.Volume) && has(known, PyramidQuantity2.SideLength)) {
				// H = 2√3·V/(3a²)
				begin(i, formulas.heightFormula(), new int[] { v, a });
				height = Expression.divide(Expression.multiply(volume, MathUtils.createSquareRoot(3L, 1L), new Rational(2L, 3L)),
						Expression.power(sideLength, new Fraction(2L)));
				finish(i, formulas.heightFormulaWith(volume, sideLength), height);
				return true;
			}
			return false;
		case SideLength:
			if (has(known, PyramidQuantity2.Volume) && has(known, PyramidQuantity2.Height)) {
				// a = √(2√3·V/(3H))
				begin(i, formulas.sideLengthFormula(), new int[] { v, h });
				sideLength = Expression.power(Expression.divide(Expression.multiply(volume, MathUtils.createSquareRoot(3L, 1L),
						new Rational(2L, 3L)), height), new Fraction(1L, 2L));
				finish(i, formulas.sideLengthFormulaWith(volume, height), sideLength);
				return true;
			}
			return false;
		case Area:
			if (has(known, PyramidQuantity2.BaseArea) && has(known, PyramidQuantity2.FaceArea)) {
				// P = P1 + 6·P2
				begin(i, formulas.areaFormula(), new int[] { p1, p2 });
				second = Expression.add(baseArea, Expression.multiply(faceArea, new Rational(6L)));
				finish(i, formulas.areaFormulaWith(baseArea, faceArea), second);
				return true;
			}
			return false;
		case FaceArea:
			if (has(known, PyramidQuantity2.Area) && has(known, PyramidQuantity2.BaseArea)) {
				// P2 = (P - P1)/6
				begin(i, formulas.faceAreaFormula(), new int[] { p, p1 });
				faceArea = Expression.multiply(Expression.add(second, Expression.multiply(baseArea, new Rational(-1L))),
						new Rational(1L, 6L));
				finish(i, formulas.faceAreaFormulaWith(second, baseArea), faceArea);
				return true;
			}
			return false;
		default:
			return false;
		}
	}

	private void begin(int index, app.RenderedExpression formula, int[] sources) {
		beginCalculation(index);
		getCalculations(index).addEntry(new MathEntry(formula));
		buildCalculations(index, sources);
	}

	private void finish(int index, app.RenderedExpression substituted, Numeric result) {
		getCalculations(index).addEntry(new MathEntry(substituted));
		getCalculations(index).addEntry(new MathEntry(formulas.formatTermWithArg(index, result)));
		endCalculation(index);
	}

	@Override
	public ArrayList<MathDocument> getSectionList() {
		ArrayList<MathDocument> sections = new ArrayList<MathDocument>();
		MathDocument chapter = new MathDocument();
		chapter.setTitle(Translator.translate("Objętość"));
		chapter.appendEntry(new MathEntry(formulas.volumeFormula()));
		chapter.appendEntry(new MathEntry(formulas.volumeBySideFormula()));
		sections.add(chapter);
		chapter = new MathDocument();
		chapter.setTitle(Translator.translate("Pole powierzchni"));
		chapter.appendEntry(new MathEntry(formulas.areaFormula()));
		sections.add(chapter);
		chapter = new MathDocument();
		chapter.setTitle(Translator.translate("Wzory uzupełniające"));
		chapter.appendEntry(new MathEntry(formulas.baseAreaFormula()));
		chapter.appendEntry(new MathEntry(formulas.faceAreaFormula()));
		chapter.appendEntry(new MathEntry(formulas.formulaFor(PyramidQuantity2.BaseArea.ordinal())));
		chapter.appendEntry(new MathEntry(formulas.formulaFor(PyramidQuantity2.Height.ordinal())));
		chapter.appendEntry(new MathEntry(formulas.heightFormula()));
		chapter.appendEntry(new MathEntry(formulas.sideLengthFormula()));
		sections.add(chapter);
		return sections;
	}
}

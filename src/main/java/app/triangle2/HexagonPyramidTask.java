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
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Regular hexagonal pyramid, on the formula table PrismFormulas2 (quantities PyramidQuantity2). Volume, areas,
 * height and base edge come from that table's formulas; every other row comes, as in SquarePyramidSolver, from
 * the base hexagon (RegularHexagonSolver) or from one of three isosceles triangles: a lateral face, the cross
 * section through the heights of opposite faces (base S) and the one through opposite lateral edges (base d).
 * The total area is held in second, as in the other calculators.
 */
public class HexagonPyramidTask extends FormulaBase {

	/**
	 * Quantities kept in their own fields; the total area is not among them and lives in second,
	 * read through getNext and written through setCurrent.
	 */
	private Numeric sideLength, height, volume, baseArea, faceArea;

	/** Values of the quantities without a field, entered or derived. */
	private HashMap<Integer, Numeric> otherValues = new HashMap<Integer, Numeric>();

	private PrismFormulas2 formulas;

	private RegularHexagonSolver baseSolver;

	/** The base hexagon's quantities and the hexagon solver's cells they stand in. */
	private static final PyramidQuantity2[] BASE = { PyramidQuantity2.SideLength, PyramidQuantity2.BaseArea,
			PyramidQuantity2.BaseDiagonal, PyramidQuantity2.BaseSpan };
	/**
	 * Index-parallel to BASE: entry m is the hexagon cell for BASE[m], so the two arrays change
	 * together.
	 */
	private static final PolygonProperty[] BASE_CELLS = { PolygonProperty.Side, PolygonProperty.Area,
			PolygonProperty.DiagonalLong, PolygonProperty.DiagonalShort };

	/**
	 * The cells of an isosceles triangle: base, height onto the base, leg, area, apex angle, base angle. Pairs are
	 * tried in this order, so sides and heights are used before angles.
	 */
	private static final TriangleProperty[] TRIANGLE_CELLS = { TriangleProperty.SideA, TriangleProperty.HeightA,
			TriangleProperty.SideB, TriangleProperty.Area, TriangleProperty.Alpha, TriangleProperty.Beta };
	/**
	 * Index of SideB, the leg, in TRIANGLE_CELLS and in each row of TRIANGLES; its value also
	 * fills SideC.
	 */
	private static final int LEG = 2;

	/** A lateral face, the cross section through the heights of opposite faces, the one through opposite edges. */
	private static final PyramidQuantity2[][] TRIANGLES = {
			{ PyramidQuantity2.SideLength, PyramidQuantity2.LateralHeight, PyramidQuantity2.LateralEdge,
					PyramidQuantity2.FaceArea, PyramidQuantity2.AngleLateralEdges, PyramidQuantity2.AngleBaseAndLateralEdges },
			{ PyramidQuantity2.BaseSpan, PyramidQuantity2.Height, PyramidQuantity2.LateralHeight,
					PyramidQuantity2.AreaCrossSection, PyramidQuantity2.AngleApex, PyramidQuantity2.AngleCrossSection },
			{ PyramidQuantity2.BaseDiagonal, PyramidQuantity2.Height, PyramidQuantity2.LateralEdge,
					PyramidQuantity2.AreaCrossSectionByEdges, PyramidQuantity2.AngleOppositeLateralEdges,
					PyramidQuantity2.AngleLateralEdgeAndBase } };
	/**
	 * Index-parallel to TRIANGLES: the rule of triangle t is set on triangleSolvers[t].
	 */
	private static final SolutionMethod[] TRIANGLE_RULES = { SolutionMethod.HexagonPyramidFaceIsoscelesHalfTriangle,
			SolutionMethod.HexagonPyramidCrossSectionIsoscelesHalfTriangle,
			SolutionMethod.HexagonPyramidCrossSectionByEdgesIsoscelesHalfTriangle };
	private TriangleSolver[] triangleSolvers = new TriangleSolver[TRIANGLES.length];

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
		// id is a PyramidQuantity2 ordinal; one outside that range throws
		// ArrayIndexOutOfBoundsException.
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
		// Read before put so the change notice carries both the old and the new value.
		Numeric oldValue = getCellContent(id);
		put(id, input);
		notifyCellChanged(id, input, oldValue);
	}

	/** Stores a value without notifying, as the derivations do. */
	private void put(int id, Numeric input) {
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
			// A null removes the entry, so a cleared quantity without a field reads back as null,
			// as the fields do.
			if (input == null)
				otherValues.remove(id);
			else
				otherValues.put(id, input);
			break;
		}
	}

	@Override
	public ErrorLog evaluate(int input, Numeric value) {
		refreshCell(input);
		ErrorLog log = replaceCell(input, value);
		// On a failed check the log is returned and the cell keeps its value; success returns
		// null, not an empty log.
		if (log.isFailed()) {
			return log;
		}
		setCellContent(input, value);
		return null;
	}

	@Override
	protected ErrorLog computeResult(int index, Numeric value) {
		ErrorLog logger = new ErrorLog(index, cells.termLabels(index));
		// Clearing a cell is never checked and always gives an empty log.
		if (value == null) {
			return logger;
		}
		Bounds range = new Bounds(value.getValue());
		// NaN or infinity is rejected before any limit is built, since every comparison with NaN
		// is false.
		if (MathUtils.isNonFinite(range.getValue())) {
			logger.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawna wartość")));
			return logger;
		}
		// Lengths, areas and angles must all be strictly positive.
		if (range.getValue() <= 0) {
			// A positive value gets no lower limit here; only a non-positive one gets the
			// exclusive limit 0 that checkRange then reports.
			range.setMin(0.0);
			range.setMinStrict(true);
		}
		PyramidQuantity2 quantity = PyramidQuantity2.values()[index];
		// Within each isosceles triangle the value must fit the triangle's other known values.
		for (PyramidQuantity2[] triangle : TRIANGLES) {
			// A quantity can sit in two triangles, as Height, LateralEdge and LateralHeight do;
			// each triangle holding it narrows the same range.
			int k = Arrays.asList(triangle).indexOf(quantity);
			if (k < 0)
				continue;
			// A fresh solver, not one of triangleSolvers, so a check leaves the derivation state
			// untouched.
			TriangleSolver solver = new TriangleSolver(ShapeType.IsoscelesTriangle);
			for (int m = 0; m < triangle.length; m++)
				if (m != k)
					solver.setCellContent(TRIANGLE_CELLS[m].ordinal(), getCellContent(triangle[m].ordinal()));
			// SideC is the other leg and takes the leg's value, except when the leg itself is
			// checked; then neither leg is preset.
			if (k != LEG)
				solver.setCellContent(TriangleProperty.SideC.ordinal(), getCellContent(triangle[LEG].ordinal()));
			// Base and leg get side limits, the height a height limit; area and angles are checked
			// by solving for them.
			if (k == 0 || k == LEG)
				solver.applySideBounds(TRIANGLE_CELLS[k], value, range);
			else if (k == 1)
				solver.boundHeight(TriangleProperty.HeightA, value, range);
			else
				solver.createSolvedEntry(TRIANGLE_CELLS[k].ordinal(), value, range);
		}
		// Lateral edge and face height have no field and are read from otherValues; either may be
		// null.
		Numeric b = otherValues.get(PyramidQuantity2.LateralEdge.ordinal());
		Numeric h = otherValues.get(PyramidQuantity2.LateralHeight.ordinal());
		switch (quantity) {
		case SideLength:
			// The lateral edge is longer than the base's circumradius a, the face height than its inradius a√3/2.
			if (b != null)
				below(range, b.getValue());
			// h > a√3/2 means a < 2h/√3; for example h = √3 allows only a < 2.
			if (h != null)
				below(range, h.getValue() * 2.0 / Math.sqrt(3.0));
			break;
		case LateralEdge:
			if (sideLength != null)
				above(range, sideLength.getValue());
			break;
		case LateralHeight:
			if (sideLength != null)
				above(range, sideLength.getValue() * Math.sqrt(3.0) / 2.0);
			break;
		case AngleLateralEdges:
			// Six apex angles meet at the apex and together stay under 360 degrees.
			below(range, 60.0);
			break;
		case AngleBaseAndLateralEdges:
			// A face's base angle is (180 - apex)/2, and an apex under 60 puts it over 60.
			above(range, 60.0);
			break;
		case Area:
			// The six faces together have more area than the base they stand on.
			if (baseArea != null)
				above(range, baseArea.getValue() * 2.0);
			if (faceArea != null) {
				// P = P1 + 6·P2 with 0 < P1 < 6·P2 puts P between 6·P2 and 12·P2; for P2 = 4, P
				// lies in (24, 48).
				above(range, faceArea.getValue() * 6.0);
				below(range, faceArea.getValue() * 12.0);
			}
			break;
		case FaceArea:
			if (second != null) {
				// The same bounds turned round: P/12 < P2 < P/6, and P2 > P1/6 since the six faces
				// exceed the base.
				above(range, second.getValue() / 12.0);
				below(range, second.getValue() / 6.0);
			}
			if (baseArea != null)
				above(range, baseArea.getValue() / 6.0);
			break;
		case BaseArea:
			if (faceArea != null)
				below(range, faceArea.getValue() * 6.0);
			if (second != null)
				below(range, second.getValue() / 2.0);
			break;
		default:
			break;
		}
		checkRange(logger, range.getMin(), range.isMinStrict(), range.getMax(), range.isMaxStrict());
		return logger;
	}

	@Override
	public void clear() {
		sideLength = height = volume = baseArea = faceArea = null;
		otherValues.clear();
		super.clear();
	}

	/** The maximum tightens, exclusive, only when the value reaches the limit, as in SquarePyramidSolver. */
	private static void below(Bounds range, double limit) {
		// For example limit 5: value 7 sets an exclusive max 5, value 3 leaves the range as it
		// was, and a max already below 5 is kept.
		if (MathUtils.isGreaterOrEqual(range.getValue(), limit) && MathUtils.isGreaterOrEqual(range.getMax(), limit)) {
			range.setMax(limit);
			range.setMaxStrict(true);
		}
	}

	/**
	 * Mirror of below: the minimum rises to the limit, exclusive, only when the value is at or
	 * under it and the current minimum is not higher.
	 */
	private static void above(Bounds range, double limit) {
		if (MathUtils.isLessOrEqual(range.getValue(), limit) && MathUtils.isLessOrEqual(range.getMin(), limit)) {
			range.setMin(limit);
			range.setMinStrict(true);
		}
	}

	@Override
	public void resetSections() {
		// Derived cells are emptied through put, so no change notice is sent for them.
		for (int i : outputs)
			put(i, null);
		super.resetSections();
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void recalculateAll() {
		onReset();
		// A copy, so derived quantities join known without being added to inputs.
		ArrayList<Integer> known = (ArrayList<Integer>) inputs.clone();
		boolean changed;
		// Repeats until a full pass derives nothing; every pass that goes on adds at least one
		// quantity, so passes are at most one more than the quantities.
		do {
			changed = false;
			for (PyramidQuantity2 q : PyramidQuantity2.values()) {
				// Table formulas are tried first, then the hexagon, then the triangles; the first
				// that succeeds writes the steps, and enum order decides which quantity a pass
				// reaches first.
				if (!known.contains(q.ordinal()) && (derive(q, known) || deriveInBase(q, known) || deriveInTriangle(q, known))) {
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
				// For example P1 = 6 and H = 3 give V = 6.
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
				// For example P = 30 and P2 = 4 give P1 = 6.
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
				// For example V = 6√3 and a = 2 give H = 2√3·6√3/12 = 3.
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
				// For example V = 6√3 and H = 3 give a = √(36/9) = 2.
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

	/** Derives a base quantity from another one through the hexagon, as SquarePyramidSolver does through the square. */
	private boolean deriveInBase(PyramidQuantity2 q, ArrayList<Integer> known) {
		// target is -1 for a quantity outside the base, and the loop then does not run.
		int target = Arrays.asList(BASE).indexOf(q);
		for (int k = 0; target >= 0 && k < BASE.length; k++) {
			if (k == target || !has(known, BASE[k]))
				continue;
			// Built once with the pyramid's symbols copied into the hexagon cells, so its steps
			// read in the pyramid's names; later calls only clear it.
			if (baseSolver == null) {
				TermTable cellData = HexagonFormulas.createSettings();
				for (int m = 0; m < BASE.length; m++)
					cellData.copyTerm(BASE_CELLS[m].ordinal(), cells.getTerm(BASE[m].ordinal()));
				baseSolver = new RegularHexagonSolver(cellData);
			} else {
				baseSolver.clear();
			}
			// One known value fixes the whole regular hexagon.
			baseSolver.evaluate(BASE_CELLS[k].ordinal(), getCellContent(BASE[k].ordinal()));
			// Nothing for the target from this value: the next known base quantity is tried.
			if (baseSolver.getCellContent(BASE_CELLS[target].ordinal()) != null) {
				takeSteps(baseSolver, BASE_CELLS[target].ordinal(), q.ordinal(), new int[] { BASE[k].ordinal() }, false);
				return true;
			}
		}
		return false;
	}

	/**
	 * Derives q in the isosceles triangles that hold it, from one known value of the triangle (an angle gives the
	 * other) or from two, as SquarePyramidSolver does.
	 */
	private boolean deriveInTriangle(PyramidQuantity2 q, ArrayList<Integer> known) {
		for (int t = 0; t < TRIANGLES.length; t++) {
			PyramidQuantity2[] triangle = TRIANGLES[t];
			int target = Arrays.asList(triangle).indexOf(q);
			// j starts at i: i == j tries a single known value, i < j a pair; sides and heights
			// come before angles.
			for (int i = 0; target >= 0 && i < triangle.length; i++)
				for (int j = i; j < triangle.length; j++) {
					if (i == target || j == target || !has(known, triangle[i]) || !has(known, triangle[j]))
						continue;
					TriangleSolver solver = triangleSolver(t);
					solver.setFocusSide(TRIANGLE_CELLS[target]);
					// The first of two values is stored without solving, so the solver never acts on half a pair.
					solver.setAutoUpdate(i == j);
					solver.evaluate(TRIANGLE_CELLS[i].ordinal(), getCellContent(triangle[i].ordinal()));
					solver.setAutoUpdate(true);
					if (j != i)
						solver.evaluate(TRIANGLE_CELLS[j].ordinal(), getCellContent(triangle[j].ordinal()));
					if (solver.getCellContent(TRIANGLE_CELLS[target].ordinal()) != null) {
						takeSteps(solver, TRIANGLE_CELLS[target].ordinal(), q.ordinal(),
								i == j ? new int[] { triangle[i].ordinal() } : new int[] { triangle[i].ordinal(), triangle[j].ordinal() }, true);
						return true;
					}
				}
		}
		return false;
	}

	/** Builds the triangle once, with the pyramid's symbols, and clears it on later calls. */
	private TriangleSolver triangleSolver(int t) {
		if (triangleSolvers[t] == null) {
			TermTable cellData = TriangleProblem.buildSymbolsFor(TriangleProperty.Alpha, true);
			for (int m = 0; m < TRIANGLE_CELLS.length; m++)
				cellData.copyTerm(TRIANGLE_CELLS[m].ordinal(), cells.getTerm(TRIANGLES[t][m].ordinal()));
			triangleSolvers[t] = new TriangleSolver(ShapeType.IsoscelesTriangle, cellData);
			triangleSolvers[t].setHelperRule(ShapeType.HexagonPyramid);
			triangleSolvers[t].setRule(TRIANGLE_RULES[t]);
		} else {
			triangleSolvers[t].clear();
		}
		return triangleSolvers[t];
	}

	/** Takes the helper figure's result with its steps into the pyramid's cell, as SquarePyramidSolver does. */
	private void takeSteps(FormulaBase figure, int target, int destination, int[] sources, boolean leading) {
		// Step order: the helper's formulas, then the source values, the leading term on top for
		// triangles only, then the helper's calculations from the first.
		beginCalculation(destination);
		figure.resolveTermReferences(target);
		appendCalculations(destination, figure.getFormulaSection(target));
		buildCalculations(destination, sources);
		if (leading)
			prependCalculation(destination, figure.getLeadingTerm(target));
		// Stored through put, so a derived value sends no change notice.
		put(destination, figure.getCellContent(target));
		appendCalculationsUpTo(destination, figure.getCalculations(target), 0);
		endCalculation(destination);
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
		// Shows the formulas that derive works with, grouped by what they give.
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

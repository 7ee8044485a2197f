/*
 * Solves a parallelogram described by two sides, two diagonals, area, perimeter, the angles alpha,
 * beta and gamma, and two heights. It derives every value that follows from the ones given and
 * records each derivation as a step-by-step calculation. Values live in fields indexed by
 * QuadrilateralParameter ordinals. evaluate and the setters take input, computeResult narrows the
 * range an entry may take, and recalculateAll runs tryDerive again and again until nothing new
 * appears. tryDerive dispatches to compute methods; several of them hand a sub-triangle to a
 * lazily built TriangleSolver or RightTriangleFormulas and copy its result and steps back.
 */
package app.triangle2;

import static app.triangle2.QuadrilateralParameter.*;

import app.ErrorLog;
import app.Message;
import app.PolynomialFormatter;
import app.TermTable;
import app.equation.EquationSolver2;
import calc.expr.Bounds;
import calc.expr.Expression;
import calc.expr.Fraction;
import calc.expr.MathDocument;
import calc.expr.MathEntry;
import calc.expr.MathUtils;
import calc.expr.Numeric;
import calc.expr.Rational;
import calc.expr.TokenTags;
import calc.expr.TrigFunction;
import app.geometry.theorem.Exercise;
import app.geometry.theorem.ExerciseBuilder;
import app.geometry.theorem.Theorem;
import app.i18n.Translator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;

/**
 * Area and perimeter are not stored in fields of this class but in the inherited fields second and
 * first. The inherited cells table supplies the terms that the formula builder and every helper
 * triangle are wired to.
 */
public class ParallelogramSolver extends FormulaBase {
	//~ Instance fields ............................................................................

	private Numeric					sideA;
	/**
	 * Each value field holds the entered or derived value for its QuadrilateralParameter, or null
	 * while unknown. setCellContent and getCellContent map ordinals onto these fields, and the
	 * compute methods test them for null before deriving anything.
	 */
	private Numeric					sideB;
	/**
	 * diagonal1 fills the side facing angle beta in diagonal1Triangle, and computeResult bounds it
	 * below by diagonal2. diagonal2 fills the side facing alpha in diagonal2Triangle.
	 */
	private Numeric					diagonal1;
	private Numeric					diagonal2;

	/**
	 * Angles are compared against 90 and 180 throughout, so they are held in degrees.
	 * computeResult keeps alpha at or below 90 and beta between 90 and 180, so the two are
	 * supplementary. gamma is the angle between the diagonals.
	 */
	private Numeric					alpha;
	private Numeric					beta;
	private Numeric					gamma;
	/**
	 * heightA is the height onto side a, since the area is side a times heightA in
	 * computeAreaFromBaseHeight. heightB is the height onto side b.
	 */
	private Numeric					heightA;
	private Numeric					heightB;

	/**
	 * This formula builder works over the same term table as the cells. It produces every
	 * displayed formula and the derived terms that the half-diagonal triangles use for the
	 * diagonals and gamma.
	 */
	private ParallelogramShape	formulas;
	/**
	 * Each helper triangle is built by its init method on first use and only cleared on later
	 * uses. The two diagonal triangles hold a, b and one diagonal around beta or alpha. The two
	 * diagonalsSide triangles hold one side together with half of each diagonal.
	 */
	private TriangleSolver			diagonal1Triangle;
	private TriangleSolver			diagonal2Triangle;
	private TriangleSolver			diagonalsSideATriangle;
	private TriangleSolver			diagonalsSideBTriangle;
	/**
	 * These are cached right triangles from rightTriangleExpression, one per side and angle pair,
	 * each with a side as hypotenuse and the height onto the other side as a leg. defaultSolution
	 * serves side a with beta and any other request.
	 */
	private RightTriangleFormulas	defaultSolution;
	private RightTriangleFormulas	sideBAlphaSolution;
	private RightTriangleFormulas	sideBBetaSolution;
	private RightTriangleFormulas	sideAAlphaSolution;

	//~ Constructors ...............................................................................

	/**
	 * Creates a new instance of ParallelogramSolver
	 */
	public ParallelogramSolver() {
		// Chains to the table constructor with a newly created symbol table; that constructor in
		// turn adds the default labels.
		this(ParallelogramShape.createSymbols());
	}

	/**
	 * Creates a new instance of ParallelogramSolver
	 */
	public ParallelogramSolver(TermTable terms) {
		this(terms, ParallelogramShape.labels());
	}

	/**
	 * Creates a new instance of ParallelogramSolver
	 */
	public ParallelogramSolver(TermTable terms, LinkedHashMap<Integer, String> labels) {
		// cells and labels are inherited fields. formulas is built over this same table, so the
		// terms it writes into formulas are the cells' own terms.
		this.cells = terms;
		this.labels = labels;
		formulas = new ParallelogramShape(terms, labels);
	}

	//~ Methods ....................................................................................

	private int angleIndex(
		QuadrilateralParameter	parameter,
		QuadrilateralParameter	signed,
		QuadrilateralParameter	diagonal) {
		// Finds where a parallelogram parameter sits in the right triangle that
		// rightTriangleExpression builds for the given side. For side b the side is the hypotenuse
		// SideC and heightA the leg SideA. An angle goes into the Alpha slot when it equals
		// signed, the angle the triangle was built for, and otherwise into Beta: with signed =
		// Beta, Alpha maps to Beta and Beta to Alpha. Any other parameter gives -1.
		if (parameter == SideB) {
			switch (diagonal) {
				case SideB:
					return TriangleProperty.SideC.ordinal();

				case HeightA:
					return TriangleProperty.SideA.ordinal();

				case Alpha:
					return ((signed == Alpha) ? TriangleProperty.Alpha : TriangleProperty.Beta)
						.ordinal();

				case Beta:
					return ((signed == Alpha) ? TriangleProperty.Beta : TriangleProperty.Alpha)
						.ordinal();

				default:
					return -1;
			}
		} else {
			// Every parameter other than SideB uses the side a triangle. There the side is the
			// hypotenuse SideC and heightB the leg SideA.
			switch (diagonal) {
				case SideA:
					return TriangleProperty.SideC.ordinal();

				case HeightB:
					return TriangleProperty.SideA.ordinal();

				case Alpha:
					return ((signed == Alpha) ? TriangleProperty.Alpha : TriangleProperty.Beta)
						.ordinal();

				case Beta:
					return ((signed == Alpha) ? TriangleProperty.Beta : TriangleProperty.Alpha)
						.ordinal();

				default:
					return -1;
			}
		}
	}

	/**
	 * Returns the (cached) right triangle formed by a side, its height and the given angle.
	 */
	private RightTriangleFormulas rightTriangleExpression(
		QuadrilateralParameter	result,
		QuadrilateralParameter	input) {
		// Builds each right triangle once and returns the cached one on later calls. SideA is the
		// height onto the other side and SideB an unnamed leg shown as x. SideC is the
		// parallelogram side as hypotenuse and Alpha holds the chosen angle's term. The Beta slot
		// is a derived term built from the remaining parallelogram angle and 90. Since alpha +
		// beta = 180, the other acute angle of the right triangle differs from that remaining
		// angle by 90.
		if ((result == SideB) && (input == Alpha)) {
			if (sideBAlphaSolution == null) {
				TermTable aTerms = new TermTable();
				// aTerms holds only the parallelogram angle that does not go into the triangle's
				// Alpha slot. buildDifferenceWith pairs that angle with 90 to make the triangle's
				// Beta term.
				aTerms.putTerm(1, cells.getTerm(Beta.ordinal()));

				PolynomialFormatter aBeta = new PolynomialFormatter(aTerms);
				TermTable terms2 = new TermTable();

				terms2.setTerm(TriangleProperty.SideA.ordinal(), cells.getTerm(HeightA.ordinal()));
				terms2.setSymbols(TriangleProperty.SideB.ordinal(), new String[] { "x" });
				terms2.setTerm(TriangleProperty.SideC.ordinal(), cells.getTerm(SideB.ordinal()));
				terms2.setTerm(TriangleProperty.Alpha.ordinal(), cells.getTerm(Alpha.ordinal()));
				terms2.setDerivedTerm(TriangleProperty.Beta.ordinal(), aBeta.buildDifferenceWith(null, new Rational(90L)), Beta.ordinal());

				sideBAlphaSolution = new RightTriangleFormulas(terms2);
			}

			return sideBAlphaSolution;
		} else if ((result == SideB) && (input == Beta)) {
			if (sideBBetaSolution == null) {
				TermTable aTerms = new TermTable();
				aTerms.putTerm(1, cells.getTerm(Alpha.ordinal()));

				PolynomialFormatter aBeta = new PolynomialFormatter(aTerms);
				TermTable terms2 = new TermTable();

				terms2.setTerm(TriangleProperty.SideA.ordinal(), cells.getTerm(HeightA.ordinal()));
				terms2.setSymbols(TriangleProperty.SideB.ordinal(), new String[] { "x" });
				terms2.setTerm(TriangleProperty.SideC.ordinal(), cells.getTerm(SideB.ordinal()));
				terms2.setTerm(TriangleProperty.Alpha.ordinal(), cells.getTerm(Beta.ordinal()));
				terms2.setDerivedTerm(TriangleProperty.Beta.ordinal(), aBeta.buildDifferenceWith(null, new Rational(90L)), Alpha.ordinal());

				sideBBetaSolution = new RightTriangleFormulas(terms2);
			}

			return sideBBetaSolution;
		} else if ((result == SideA) && (input == Alpha)) {
			if (sideAAlphaSolution == null) {
				TermTable aTerms = new TermTable();
				aTerms.putTerm(1, cells.getTerm(Beta.ordinal()));

				PolynomialFormatter aBeta = new PolynomialFormatter(aTerms);
				TermTable terms2 = new TermTable();

				terms2.setTerm(TriangleProperty.SideA.ordinal(), cells.getTerm(HeightB.ordinal()));
				terms2.setSymbols(TriangleProperty.SideB.ordinal(), new String[] { "x" });
				terms2.setTerm(TriangleProperty.SideC.ordinal(), cells.getTerm(SideA.ordinal()));
				terms2.setTerm(TriangleProperty.Alpha.ordinal(), cells.getTerm(Alpha.ordinal()));
				terms2.setDerivedTerm(TriangleProperty.Beta.ordinal(), aBeta.buildDifferenceWith(null, new Rational(90L)), Beta.ordinal());

				sideAAlphaSolution = new RightTriangleFormulas(terms2);
			}

			return sideAAlphaSolution;
		}

		// Every remaining request, including side a with beta, falls back to this triangle. It has
		// hypotenuse a, leg heightB, beta in the Alpha slot and a Beta slot derived from alpha.
		if (defaultSolution == null) {
			TermTable aTerms = new TermTable();
			aTerms.putTerm(1, cells.getTerm(Alpha.ordinal()));

			PolynomialFormatter aBeta = new PolynomialFormatter(aTerms);
			TermTable terms2 = new TermTable();

			terms2.setTerm(TriangleProperty.SideA.ordinal(), cells.getTerm(HeightB.ordinal()));
			terms2.setSymbols(TriangleProperty.SideB.ordinal(), new String[] { "x" });
			terms2.setTerm(TriangleProperty.SideC.ordinal(), cells.getTerm(SideA.ordinal()));
			terms2.setTerm(TriangleProperty.Alpha.ordinal(), cells.getTerm(Beta.ordinal()));
			terms2.setDerivedTerm(TriangleProperty.Beta.ordinal(), aBeta.buildDifferenceWith(null, new Rational(90L)), Alpha.ordinal());

			defaultSolution = new RightTriangleFormulas(terms2);
		}

		return defaultSolution;
	}

	/**
	 * Maps a parameter to its slot in diagonal1Triangle. The triangle uses a as SideA, diagonal1
	 * as SideB facing the shared angle beta, and b as SideC; heightA and heightB are the heights
	 * onto SideA and SideC. Unlisted parameters give null, and computeFromDiagonals calls
	 * ordinal() on the result. Callers must therefore pass only the parameters listed here.
	 */
	private TriangleProperty slotForDiagonal1Triangle(QuadrilateralParameter parameter) {
		switch (parameter) {
			case SideA:
				return TriangleProperty.SideA;

			case SideB:
				return TriangleProperty.SideC;

			case Diagonal1:
				return TriangleProperty.SideB;

			case Beta:
				return TriangleProperty.Beta;

			case HeightA:
				return TriangleProperty.HeightA;

			case HeightB:
				return TriangleProperty.HeightC;

			default:
				return null;
		}
	}

	/**
	 * Maps parameters for diagonal2Triangle, where diagonal2 is SideA facing alpha, a is SideB and
	 * b is SideC. Side a has moved to SideB, so heightA takes the HeightB slot and heightB the
	 * HeightC slot. diagonal1, beta and every other unlisted parameter give null.
	 */
	private TriangleProperty slotForDiagonal2Triangle(QuadrilateralParameter parameter) {
		switch (parameter) {
			case SideA:
				return TriangleProperty.SideB;

			case SideB:
				return TriangleProperty.SideC;

			case Diagonal2:
				return TriangleProperty.SideA;

			case Alpha:
				return TriangleProperty.Alpha;

			case HeightA:
				return TriangleProperty.HeightB;

			case HeightB:
				return TriangleProperty.HeightC;

			default:
				return null;
		}
	}

	/**
	 * Maps parameters for the triangle of side a and the two half-diagonals. Gamma goes into the
	 * Alpha slot, which computeDiagonalsSideA fills with 180 − gamma rather than gamma itself.
	 * Other parameters give null.
	 */
	private TriangleProperty slotForDiagonalsSideATriangle(QuadrilateralParameter parameter) {
		switch (parameter) {
			case SideA:
				return TriangleProperty.SideA;

			case Diagonal1:
				return TriangleProperty.SideB;

			case Diagonal2:
				return TriangleProperty.SideC;

			case Gamma:
				return TriangleProperty.Alpha;

			default:
				return null;
		}
	}

	/**
	 * Uses the same layout with side b as SideA. computeDiagonalsSideB passes gamma into the Alpha
	 * slot unchanged, whereas the side a triangle receives its supplement.
	 */
	private TriangleProperty slotForDiagonalsSideBTriangle(QuadrilateralParameter parameter) {
		switch (parameter) {
			case SideB:
				return TriangleProperty.SideA;

			case Diagonal1:
				return TriangleProperty.SideB;

			case Diagonal2:
				return TriangleProperty.SideC;

			case Gamma:
				return TriangleProperty.Alpha;

			default:
				return null;
		}
	}

	/**
	 * Builds diagonal1Triangle on first call from a full set of triangle formulas, with its slots
	 * set to the parallelogram's own terms for a, b, diagonal1, beta and both heights. Later calls
	 * only clear() it, so the rule, hidden slots and last variable set here carry over. Alpha and
	 * Gamma of the triangle have no parallelogram counterpart and are hidden.
	 */
	private void initDiagonal1Triangle() {
		if (diagonal1Triangle == null) {
			TermTable aTerms = TriangleShape.buildFullFormulas(true);

			aTerms.setTerm(TriangleProperty.SideA.ordinal(), cells.getTerm(SideA.ordinal()));
			aTerms.setTerm(TriangleProperty.SideB.ordinal(), cells.getTerm(Diagonal1.ordinal()));
			aTerms.setTerm(TriangleProperty.SideC.ordinal(), cells.getTerm(SideB.ordinal()));
			aTerms.setTerm(TriangleProperty.Beta.ordinal(), cells.getTerm(Beta.ordinal()));
			aTerms.setTerm(TriangleProperty.HeightA.ordinal(), cells.getTerm(HeightA.ordinal()));
			aTerms.setTerm(TriangleProperty.HeightC.ordinal(), cells.getTerm(HeightB.ordinal()));

			diagonal1Triangle = new TriangleSolver(ShapeType.Triangle, aTerms);
			diagonal1Triangle.setRule(SolutionMethod.ParallelogramTriangleDiagonal1AndSides);
			diagonal1Triangle.markHidden(TriangleProperty.Alpha.ordinal());
			diagonal1Triangle.markHidden(TriangleProperty.Gamma.ordinal());
			diagonal1Triangle.setHelperRule(getResult());
			diagonal1Triangle.setLastVariable(TriangleProperty.Beta);
		} else {
			diagonal1Triangle.clear();
		}
	}

	/**
	 * Builds diagonal2Triangle lazily in the same way, for a, b and diagonal2 around alpha. Beta
	 * and Gamma are hidden. Unlike diagonal1Triangle, no last variable is set.
	 */
	private void initDiagonal2Triangle() {
		if (diagonal2Triangle == null) {
			TermTable aTerms = TriangleShape.buildFullFormulas(true);

			aTerms.setTerm(TriangleProperty.SideA.ordinal(), cells.getTerm(Diagonal2.ordinal()));
			aTerms.setTerm(TriangleProperty.SideB.ordinal(), cells.getTerm(SideA.ordinal()));
			aTerms.setTerm(TriangleProperty.SideC.ordinal(), cells.getTerm(SideB.ordinal()));
			aTerms.setTerm(TriangleProperty.Alpha.ordinal(), cells.getTerm(Alpha.ordinal()));
			aTerms.setTerm(TriangleProperty.HeightB.ordinal(), cells.getTerm(HeightA.ordinal()));
			aTerms.setTerm(TriangleProperty.HeightC.ordinal(), cells.getTerm(HeightB.ordinal()));

			diagonal2Triangle = new TriangleSolver(ShapeType.Triangle, aTerms);
			diagonal2Triangle.setRule(SolutionMethod.ParallelogramTriangleDiagonal2AndSides);
			diagonal2Triangle.markHidden(TriangleProperty.Beta.ordinal());
			diagonal2Triangle.markHidden(TriangleProperty.Gamma.ordinal());
			diagonal2Triangle.setHelperRule(getResult());
		} else {
			diagonal2Triangle.clear();
		}
	}

	/**
	 * Builds the half-diagonal triangle for side a. Its SideB and SideC terms come from the
	 * builder's solved forms for the two diagonals and are linked to the diagonal cells. Its Alpha
	 * term is the builder's gamma expression. computeDiagonalsSideA halves or supplements the
	 * numbers before they reach these slots, so the numbers match the terms. Beta and Gamma of
	 * this triangle are hidden.
	 */
	private void initDiagonalsSideATriangle() {
		if (diagonalsSideATriangle == null) {
			TermTable aTerms = TriangleShape.buildFullFormulas(true);

			aTerms.setTerm(TriangleProperty.SideA.ordinal(), cells.getTerm(SideA.ordinal()));
			aTerms.setDerivedTerm(TriangleProperty.SideB.ordinal(), formulas.solveFor(Diagonal1), Diagonal1.ordinal());
			aTerms.getTerm(TriangleProperty.SideB.ordinal()).linkTo(cells.getTerm(Diagonal1.ordinal()));
			aTerms.setDerivedTerm(TriangleProperty.SideC.ordinal(), formulas.solveFor(Diagonal2), Diagonal2.ordinal());
			aTerms.getTerm(TriangleProperty.SideC.ordinal()).linkTo(cells.getTerm(Diagonal2.ordinal()));
			aTerms.setDerivedTerm(TriangleProperty.Alpha.ordinal(), formulas.solveGamma(), Gamma.ordinal());

			diagonalsSideATriangle = new TriangleSolver(ShapeType.Triangle, aTerms);
			diagonalsSideATriangle.setRule(SolutionMethod.ParallelogramTriangleDiagonalsAndSideA);
			diagonalsSideATriangle.markHidden(TriangleProperty.Beta.ordinal());
			diagonalsSideATriangle.markHidden(TriangleProperty.Gamma.ordinal());
			diagonalsSideATriangle.setHelperRule(getResult());
		} else {
			diagonalsSideATriangle.clear();
		}
	}

	/**
	 * Builds the side b triangle the same way, except that its Alpha term is the gamma cell's term
	 * itself rather than a derived expression.
	 */
	private void initDiagonalsSideBTriangle() {
		if (diagonalsSideBTriangle == null) {
			TermTable aTerms = TriangleShape.buildFullFormulas(true);

			aTerms.setTerm(TriangleProperty.SideA.ordinal(), cells.getTerm(SideB.ordinal()));
			aTerms.setDerivedTerm(TriangleProperty.SideB.ordinal(), formulas.solveFor(Diagonal1), Diagonal1.ordinal());
			aTerms.getTerm(TriangleProperty.SideB.ordinal()).linkTo(cells.getTerm(Diagonal1.ordinal()));
			aTerms.setDerivedTerm(TriangleProperty.SideC.ordinal(), formulas.solveFor(Diagonal2), Diagonal2.ordinal());
			aTerms.getTerm(TriangleProperty.SideC.ordinal()).linkTo(cells.getTerm(Diagonal2.ordinal()));
			aTerms.setTerm(TriangleProperty.Alpha.ordinal(), cells.getTerm(Gamma.ordinal()));

			diagonalsSideBTriangle = new TriangleSolver(ShapeType.Triangle, aTerms);
			diagonalsSideBTriangle.setRule(SolutionMethod.ParallelogramTriangleDiagonalsAndSideB);
			diagonalsSideBTriangle.markHidden(TriangleProperty.Beta.ordinal());
			diagonalsSideBTriangle.markHidden(TriangleProperty.Gamma.ordinal());
			diagonalsSideBTriangle.setHelperRule(getResult());
		} else {
			diagonalsSideBTriangle.clear();
		}
	}

	/**
	 * Equal sides give perpendicular diagonals; a right angle between the diagonals gives
	 * equal sides.
	 */
	private void applyBasicRules(ArrayList<Integer> intermediate) {
		// Runs at the start of every pass of recalculateAll and adds directly to intermediate, so
		// tryDerive sees its result in the same pass. Equal sides with gamma unknown set gamma to
		// 90; for example, a = b = 5 gives gamma = 90. If exactly one side is known and gamma
		// equals 90, the other side takes the known side's value; for example, a = 5 with gamma =
		// 90 gives b = 5.
		if ((sideA != null) && (sideB != null) && (gamma == null)
		    && MathUtils.isEqual(sideA.getValue(), sideB.getValue())) {
			int row = Gamma.ordinal();

			setCellContent(row, new Rational(90L));

			intermediate.add(row);
			addOutput(row);
			beginCalculation(row);
			getCalculations(row)
				.addEntry(
					new MathEntry(formulas.formatTermOf(cells.getTerm(SideA.ordinal()), SideB.ordinal()), 0, 1));
			getCalculations(row)
				.addEntry(new MathEntry(formulas.formatTermOfArg(cells.getTerm(row), getCellContent(row)), 0, 1));
			endCalculation(row);
		} else if (((sideA == null) != (sideB == null)) && (gamma != null)
		           && MathUtils.isEqual(gamma.getValue(), 90.0)) {
			// The exclusive-or test above guarantees exactly one side is null. row is that missing
			// side and other is the known one.
			int row = ((sideA == null) ? SideA : SideB).ordinal();
			int other = ((sideA == null) ? SideB : SideA).ordinal();

			setCellContent(row, (sideA == null) ? sideB : sideA);

			intermediate.add(row);
			addOutput(row);
			beginCalculation(row);
			// The steps list the given gamma, the known side, the equality a = b and then the
			// result, in that order.
			getCalculations(row)
				.addEntry(new MathEntry(formulas.formatTermOfArg(cells.getTerm(Gamma.ordinal()), getCellContent(Gamma.ordinal())), 0, 1));
			getCalculations(row)
				.addEntry(
					new MathEntry(
						formulas.formatTermOfArg(
							cells.getTerm(other),
							(sideA == null) ? sideB : sideA),
						0,
						1));
			getCalculations(row)
				.addEntry(new MathEntry(formulas.formatTermOf(cells.getTerm(SideA.ordinal()), SideB.ordinal()), 0, 1));
			getCalculations(row).addEntry(new MathEntry(formulas.formatTermOfArg(cells.getTerm(row), getCellContent(row)), 0, 1));
			endCalculation(row);
		}
	}

	/**
	 * Tries to derive the given value from the already known ones.
	 */
	private boolean tryDerive(QuadrilateralParameter result, ArrayList<Integer> intermediate) {
		// Returns false at once for a value already in intermediate, so no value is derived twice.
		// Otherwise the first rule that matches for the target, in written order, calls its
		// compute method, and true is returned. True only means a rule matched; the compute method
		// still checks its own fields and may write nothing. intermediate holds inputs, outputs
		// from earlier passes and applyBasicRules results.
		if (intermediate.contains(result.ordinal())) {
			return false;
		}

		switch (result) {
			case SideA: {
				if (intermediate.contains(SideB.ordinal())
				    && intermediate.contains(Perimeter.ordinal())) {
					computeSideFromPerimeter(SideA);

					return true;
				} else if (intermediate.contains(HeightA.ordinal())
				           && intermediate.contains(Area.ordinal())) {
					computeSideFromArea(SideA);

					return true;
				} else if (intermediate.contains(HeightB.ordinal())
				           && (intermediate.contains(Alpha.ordinal())
				               || intermediate.contains(Beta.ordinal()))) {
					// When both angles are known alpha is used; beta is chosen only when alpha is
					// absent. The same preference appears in every angle-or-angle rule below.
					QuadrilateralParameter parameter = !intermediate
						.contains(Alpha.ordinal()) ? Beta : Alpha;

					computeSideFromAlpha(SideA, parameter);

					return true;
				} else if (intermediate.contains(SideB.ordinal())
				           && intermediate.contains(Diagonal2.ordinal())
				           && intermediate.contains(Alpha.ordinal())) {
					// Gets a side from the other side, a diagonal and the angle that diagonal
					// faces, by way of a diagonal triangle. diagonal2 pairs with alpha and
					// diagonal1 pairs with beta.
					computeFromDiagonals(result, Alpha, SideB, Diagonal2, Alpha);

					return true;
				} else if (intermediate.contains(SideB.ordinal())
				           && intermediate.contains(Diagonal1.ordinal())
				           && intermediate.contains(Beta.ordinal())) {
					computeFromDiagonals(result, Beta, SideB, Diagonal1, Beta);

					return true;
				} else if (intermediate.contains(SideB.ordinal())
				           && intermediate.contains(Diagonal2.ordinal())
				           && intermediate.contains(HeightA.ordinal())) {
					// A height instead of the angle also fixes the triangle. In that case
					// computeFromDiagonals selects right-triangle rules for the helper.
					computeFromDiagonals(result, Alpha, SideB, Diagonal2, HeightA);

					return true;
				} else if (intermediate.contains(SideB.ordinal())
				           && intermediate.contains(Diagonal2.ordinal())
				           && intermediate.contains(HeightB.ordinal())) {
					computeFromDiagonals(result, Alpha, SideB, Diagonal2, HeightB);

					return true;
				} else if (intermediate.contains(SideB.ordinal())
				           && intermediate.contains(Diagonal1.ordinal())
				           && intermediate.contains(HeightA.ordinal())) {
					computeFromDiagonals(result, Beta, SideB, Diagonal1, HeightA);

					return true;
				} else if (intermediate.contains(SideB.ordinal())
				           && intermediate.contains(Diagonal1.ordinal())
				           && intermediate.contains(HeightB.ordinal())) {
					computeFromDiagonals(result, Beta, SideB, Diagonal1, HeightB);

					return true;
				} else if (intermediate.contains(Perimeter.ordinal())
				           && intermediate.contains(HeightA.ordinal())
				           && intermediate.contains(HeightB.ordinal())) {
					// Perimeter and both heights give a linear system that yields both sides at
					// once. The SideB rule later in the same pass then reports sideB without
					// recomputing it.
					solveLinearSystem();

					return true;
				} else if (intermediate.contains(Diagonal1.ordinal())
				           && intermediate.contains(Diagonal2.ordinal())
				           && intermediate.contains(Gamma.ordinal())) {
					// Both diagonals and the angle between them fix the half-diagonal triangle on
					// side a.
					computeDiagonalsSideA(result, Diagonal1, Diagonal2, Gamma);
					return true;
				} else if (intermediate.contains(Diagonal1.ordinal())
				           && intermediate.contains(Diagonal2.ordinal())
				           && intermediate.contains(SideB.ordinal())) {
					// Uses the parallelogram law with the other side and both diagonals.
					solveFromDiagonals(result);

					return true;
				}

				break;
			}

			case SideB: {
				// solveLinearSystem, reached from the SideA case earlier in this pass, may already
				// have written sideB. When sideB is set and its three inputs are known, SideB is
				// only marked as derived here.
				if ((sideB != null) && intermediate.contains(Perimeter.ordinal())
				    && intermediate.contains(HeightA.ordinal())
				    && intermediate.contains(HeightB.ordinal())) {
					return true;
				} else if (intermediate.contains(SideA.ordinal())
				           && intermediate.contains(Perimeter.ordinal())) {
					computeSideFromPerimeter(SideB);

					return true;
				} else if (intermediate.contains(HeightB.ordinal())
				           && intermediate.contains(Area.ordinal())) {
					computeSideFromArea(SideB);

					return true;
				} else if (intermediate.contains(HeightA.ordinal())
				           && (intermediate.contains(Alpha.ordinal())
				               || intermediate.contains(Beta.ordinal()))) {
					QuadrilateralParameter parameter = !intermediate
						.contains(Alpha.ordinal()) ? Beta : Alpha;

					computeSideFromAlpha(SideB, parameter);

					return true;
				} else if (intermediate.contains(SideA.ordinal())
				           && intermediate.contains(Diagonal2.ordinal())
				           && intermediate.contains(Alpha.ordinal())) {
					computeFromDiagonals(result, Alpha, SideA, Diagonal2, Alpha);

					return true;
				} else if (intermediate.contains(SideA.ordinal())
				           && intermediate.contains(Diagonal1.ordinal())
				           && intermediate.contains(Beta.ordinal())) {
					computeFromDiagonals(result, Beta, SideA, Diagonal1, Beta);

					return true;
				} else if (intermediate.contains(SideA.ordinal())
				           && intermediate.contains(Diagonal2.ordinal())
				           && intermediate.contains(HeightA.ordinal())) {
					computeFromDiagonals(result, Alpha, SideA, Diagonal2, HeightA);

					return true;
				} else if (intermediate.contains(SideA.ordinal())
				           && intermediate.contains(Diagonal2.ordinal())
				           && intermediate.contains(HeightB.ordinal())) {
					computeFromDiagonals(result, Alpha, SideA, Diagonal2, HeightB);

					return true;
				} else if (intermediate.contains(SideA.ordinal())
				           && intermediate.contains(Diagonal1.ordinal())
				           && intermediate.contains(HeightA.ordinal())) {
					computeFromDiagonals(result, Beta, SideA, Diagonal1, HeightA);

					return true;
				} else if (intermediate.contains(SideA.ordinal())
				           && intermediate.contains(Diagonal1.ordinal())
				           && intermediate.contains(HeightB.ordinal())) {
					computeFromDiagonals(result, Beta, SideA, Diagonal1, HeightB);

					return true;
				} else if (intermediate.contains(Diagonal1.ordinal())
				           && intermediate.contains(Diagonal2.ordinal())
				           && intermediate.contains(Gamma.ordinal())) {
					computeDiagonalsSideB(result, Diagonal1, Diagonal2, Gamma);
					return true;
				} else if (intermediate.contains(Diagonal1.ordinal())
				           && intermediate.contains(Diagonal2.ordinal())
				           && intermediate.contains(SideA.ordinal())) {
					solveFromDiagonals(result);

					return true;
				}

				break;
			}

			case Diagonal1: {
				// diagonal1 is computed from diagonal1Triangle when both sides and beta or either
				// height are known.
				if (intermediate.contains(SideA.ordinal())
				    && intermediate.contains(SideB.ordinal())
				    && intermediate.contains(Beta.ordinal())) {
					computeFromDiagonals(result, Beta, SideA, SideB, Beta);

					return true;
				} else if (intermediate.contains(SideA.ordinal())
				           && intermediate.contains(SideB.ordinal())
				           && intermediate.contains(HeightA.ordinal())) {
					computeFromDiagonals(result, Beta, SideA, SideB, HeightA);

					return true;
				} else if (intermediate.contains(SideA.ordinal())
				           && intermediate.contains(SideB.ordinal())
				           && intermediate.contains(HeightB.ordinal())) {
					computeFromDiagonals(result, Beta, SideA, SideB, HeightB);

					return true;
				} else if (intermediate.contains(Area.ordinal())
				           && intermediate.contains(Diagonal2.ordinal())
				           && intermediate.contains(Gamma.ordinal())) {
					// Uses the area formula S = ½·d1·d2·sin gamma, rearranged for the missing
					// diagonal.
					computeDiagonalFromArea(result);

					return true;
				} else if (intermediate.contains(SideB.ordinal())
				           && intermediate.contains(Diagonal2.ordinal())
				           && intermediate.contains(Gamma.ordinal())) {
					computeDiagonalsSideB(result, SideB, Diagonal2, Gamma);
					return true;
				} else if (intermediate.contains(SideA.ordinal())
				           && intermediate.contains(Diagonal2.ordinal())
				           && intermediate.contains(Gamma.ordinal())) {
					computeDiagonalsSideA(result, SideA, Diagonal2, Gamma);
					return true;
				} else if (intermediate.contains(SideA.ordinal())
				           && intermediate.contains(Diagonal2.ordinal())
				           && intermediate.contains(SideB.ordinal())) {
					// Uses the parallelogram law with both sides and the other diagonal.
					computeDiagonalFromSides(result);

					return true;
				}

				break;
			}

			case Diagonal2: {
				// These rules mirror the diagonal1 rules, using diagonal2Triangle with alpha and
				// the same area, half-diagonal and parallelogram-law rules.
				if (intermediate.contains(SideA.ordinal())
				    && intermediate.contains(SideB.ordinal())
				    && intermediate.contains(Alpha.ordinal())) {
					computeFromDiagonals(result, Alpha, SideA, SideB, Alpha);

					return true;
				} else if (intermediate.contains(SideA.ordinal())
				           && intermediate.contains(SideB.ordinal())
				           && intermediate.contains(HeightA.ordinal())) {
					computeFromDiagonals(result, Alpha, SideA, SideB, HeightA);

					return true;
				} else if (intermediate.contains(SideA.ordinal())
				           && intermediate.contains(SideB.ordinal())
				           && intermediate.contains(HeightB.ordinal())) {
					computeFromDiagonals(result, Alpha, SideA, SideB, HeightB);

					return true;
				} else if (intermediate.contains(Area.ordinal())
				           && intermediate.contains(Diagonal1.ordinal())
				           && intermediate.contains(Gamma.ordinal())) {
					computeDiagonalFromArea(result);

					return true;
				} else if (intermediate.contains(SideB.ordinal())
				           && intermediate.contains(Diagonal1.ordinal())
				           && intermediate.contains(Gamma.ordinal())) {
					computeDiagonalsSideB(result, SideB, Diagonal1, Gamma);
					return true;
				} else if (intermediate.contains(SideA.ordinal())
				           && intermediate.contains(Diagonal1.ordinal())
				           && intermediate.contains(Gamma.ordinal())) {
					computeDiagonalsSideA(result, SideA, Diagonal1, Gamma);
					return true;
				} else if (intermediate.contains(SideA.ordinal())
				           && intermediate.contains(Diagonal1.ordinal())
				           && intermediate.contains(SideB.ordinal())) {
					computeDiagonalFromSides(result);

					return true;
				}

				break;
			}

			case Area: {
				// Area rules are tried in this order: base times height, two sides with an angle,
				// diagonals with gamma, and then the tangent formula. The tangent rule also
				// requires gamma not equal to 90, because tan gamma is undefined there.
				if (intermediate.contains(SideA.ordinal())
				    && intermediate.contains(HeightA.ordinal())) {
					computeAreaFromBaseHeight(SideA);

					return true;
				} else if (intermediate.contains(SideB.ordinal())
				           && intermediate.contains(HeightB.ordinal())) {
					computeAreaFromBaseHeight(SideB);

					return true;
				} else if (intermediate.contains(SideA.ordinal())
				           && intermediate.contains(SideB.ordinal())
				           && (intermediate.contains(Alpha.ordinal())
				               || intermediate.contains(Beta.ordinal()))) {
					computeAreaFromAngle(!intermediate.contains(Alpha.ordinal()) ? Beta : Alpha);

					return true;
				} else if (intermediate.contains(Diagonal1.ordinal())
				           && intermediate.contains(Diagonal2.ordinal())
				           && intermediate.contains(Gamma.ordinal())) {
					computeAreaFromDiagonals();

					return true;
				} else if (intermediate.contains(SideA.ordinal())
				           && intermediate.contains(SideB.ordinal())
				           && intermediate.contains(Gamma.ordinal())
				           && (gamma != null) && !MathUtils.isEqual(gamma.getValue(), 90.0)) {
					computeAreaFromTangent();

					return true;
				}

				break;
			}

			case Perimeter: {
				if (intermediate.contains(SideA.ordinal())
				    && intermediate.contains(SideB.ordinal())) {
					computePerimeter();

					return true;
				}

				break;
			}

			case Gamma: {
				// gamma comes from the area with both diagonals, or from a half-diagonal triangle
				// when one side and both diagonals are known.
				if (intermediate.contains(Area.ordinal())
				    && intermediate.contains(Diagonal1.ordinal())
				    && intermediate.contains(Diagonal2.ordinal())) {
					computeGammaFromArea();
					return true;
				} else if (intermediate.contains(Diagonal1.ordinal())
				           && intermediate.contains(Diagonal2.ordinal())
				           && intermediate.contains(SideB.ordinal())) {
					computeDiagonalsSideB(result, Diagonal1, Diagonal2, SideB);
					return true;
				} else if (intermediate.contains(Diagonal1.ordinal())
				           && intermediate.contains(Diagonal2.ordinal())
				           && intermediate.contains(SideA.ordinal())) {
					computeDiagonalsSideA(result, Diagonal1, Diagonal2, SideA);
					return true;
				}

				break;
			}

			case Alpha: {
				// Rules for alpha are tried in this order: the supplement of beta, then sine or
				// cosine from a side and the height onto the other side, then diagonal2Triangle
				// with both sides and diagonal2.
				if (intermediate.contains(Beta.ordinal())) {
					computeSupplementAngle(Alpha);

					return true;
				} else if (intermediate.contains(SideA.ordinal())
				           && intermediate.contains(HeightB.ordinal())) {
					computeRightTriangleSide(Alpha, SideA);

					return true;
				} else if (intermediate.contains(SideB.ordinal())
				           && intermediate.contains(HeightA.ordinal())) {
					computeRightTriangleSide(Alpha, SideB);

					return true;
				} else if (intermediate.contains(SideA.ordinal())
				           && intermediate.contains(SideB.ordinal())
				           && intermediate.contains(Diagonal2.ordinal())) {
					// result is also passed as the angle, so diagonal2Triangle is solved for its
					// own angle. computeFromDiagonals clears the helper's rule in that case.
					computeFromDiagonals(result, result, SideA, SideB, Diagonal2);

					return true;
				}

				break;
			}

			case Beta: {
				// Rules for beta mirror those for alpha, ending with diagonal1Triangle.
				if (intermediate.contains(Alpha.ordinal())) {
					computeSupplementAngle(Beta);

					return true;
				} else if (intermediate.contains(SideA.ordinal())
				           && intermediate.contains(HeightB.ordinal())) {
					computeRightTriangleSide(Beta, SideA);

					return true;
				} else if (intermediate.contains(SideB.ordinal())
				           && intermediate.contains(HeightA.ordinal())) {
					computeRightTriangleSide(Beta, SideB);

					return true;
				} else if (intermediate.contains(SideA.ordinal())
				           && intermediate.contains(SideB.ordinal())
				           && intermediate.contains(Diagonal1.ordinal())) {
					computeFromDiagonals(result, result, SideA, SideB, Diagonal1);

					return true;
				}

				break;
			}

			// heightA comes from the area over side a, from side b and an angle, or from either
			// diagonal triangle when both sides and that diagonal are known.
			case HeightA: {
				if (intermediate.contains(SideA.ordinal())
				    && intermediate.contains(Area.ordinal())) {
					computeHeightFromArea(HeightA);

					return true;
				} else if (intermediate.contains(SideB.ordinal())
				           && (intermediate.contains(Alpha.ordinal())
				               || intermediate.contains(Beta.ordinal()))) {
					QuadrilateralParameter parameter = !intermediate
						.contains(Alpha.ordinal()) ? Beta : Alpha;

					computeHeightFromAngle(HeightA, parameter);

					return true;
				} else if (intermediate.contains(SideA.ordinal())
				           && intermediate.contains(SideB.ordinal())
				           && intermediate.contains(Diagonal1.ordinal())) {
					computeFromDiagonals(result, Beta, SideA, SideB, Diagonal1);

					return true;
				} else if (intermediate.contains(SideA.ordinal())
				           && intermediate.contains(SideB.ordinal())
				           && intermediate.contains(Diagonal2.ordinal())) {
					computeFromDiagonals(result, Alpha, SideA, SideB, Diagonal2);

					return true;
				}

				break;
			}

			case HeightB: {
				if (intermediate.contains(SideB.ordinal())
				    && intermediate.contains(Area.ordinal())) {
					computeHeightFromArea(HeightB);

					return true;
				} else if (intermediate.contains(SideA.ordinal())
				           && (intermediate.contains(Alpha.ordinal())
				               || intermediate.contains(Beta.ordinal()))) {
					QuadrilateralParameter parameter = !intermediate
						.contains(Alpha.ordinal()) ? Beta : Alpha;

					computeHeightFromAngle(HeightB, parameter);

					return true;
				} else if (intermediate.contains(SideA.ordinal())
				           && intermediate.contains(SideB.ordinal())
				           && intermediate.contains(Diagonal1.ordinal())) {
					computeFromDiagonals(result, Beta, SideA, SideB, Diagonal1);

					return true;
				} else if (intermediate.contains(SideA.ordinal())
				           && intermediate.contains(SideB.ordinal())
				           && intermediate.contains(Diagonal2.ordinal())) {
					computeFromDiagonals(result, Alpha, SideA, SideB, Diagonal2);

					return true;
				}

				break;
			}

			default:
				break;
		}

		return false;
	}

	@Override
	public String getName() {
		// The name is a translation key passed through Translator.
		return Translator.translate("Równoległobok");
	}

	public void computePerimeter() {
		// Computes P = 2a + 2b as an expression and assigns it straight to first, so no change
		// notification fires as it would through setSelected. For example, a = 3 and b = 5 give P
		// = 6 + 10 = 16. The steps are the general formula, the inputs, the substituted formula
		// and the result.
		if ((sideA == null) || (sideB == null)) {
			return;
		}

		int result = Perimeter.ordinal();

		beginCalculation(result);
		getCalculations(result).addEntry(new MathEntry(formulas.perimeterFromSidesDefault()));
		buildCalculations(result, new int[] { SideA.ordinal(), SideB.ordinal() });
		getCalculations(result).addEntry(new MathEntry(formulas.perimeterFromSides(sideA, sideB)));

		first = Expression.sum(
				Expression.multiply(sideA, new Rational(2L)),
				Expression.multiply(sideB, new Rational(2L)));

		getCalculations(result).addEntry(new MathEntry(formulas.formatTermWithArg(result, first)));
		endCalculation(result);
	}

	/**
	 * Computes a side from the other side and both diagonals.
	 */
	public void solveFromDiagonals(QuadrilateralParameter result) {
		// Solves d1² + d2² = 2a² + 2b² for the requested side: √((d1² + d2² − 2·other²)/2). For
		// example, d1 = 6, d2 = 8 and other = 5 give (36 + 64 − 50)/2 = 25, so the side is 5. If
		// either diagonal or the other side is unknown, the method returns without recording a
		// step.
		QuadrilateralParameter parameter = (result == SideA) ? SideB : SideA;
		Numeric numeric = getCellContent(parameter.ordinal());

		if ((diagonal1 == null) || (diagonal2 == null) || (numeric == null)) {
			return;
		}

		int row = result.ordinal();

		beginCalculation(row);
		getCalculations(row).addEntry(new MathEntry(formulas.sideFromDiagonalsDefault(row)));
		buildCalculations(row, new int[] { parameter.ordinal(), Diagonal1.ordinal(), Diagonal2.ordinal() });
		getCalculations(row)
			.addEntry(new MathEntry(formulas.sideFromDiagonals(row, numeric, diagonal1, diagonal2)));

		Numeric aTree = Expression.power(
				Expression.multiply(
					Expression.sum(
						Expression.power(diagonal1, new Fraction(2L)),
						Expression.power(diagonal2, new Fraction(2L)),
						Expression.multiply(Expression.power(numeric, new Fraction(2L)), new Rational(-2L))),
					new Rational(1L, 2L)),
				new Fraction(1L, 2L));

		getCalculations(row).addEntry(new MathEntry(formulas.formatTermWithArg(row, aTree)));
		setCellContent(row, aTree);
		endCalculation(row);
	}

	@Override
	public Numeric getCellContent(int row) {
		// row must be a valid QuadrilateralParameter ordinal, or values()[row] throws
		// ArrayIndexOutOfBoundsException. Area and Perimeter are read through the inherited
		// getNext and getPrevious, while setCellContent writes them into second and first.
		QuadrilateralParameter parameter = QuadrilateralParameter.values()[row];

		switch (parameter) {
			case SideA:
				return getSideA();

			case SideB:
				return getSideB();

			case Diagonal1:
				return getDiagonal1();

			case Diagonal2:
				return getDiagonal2();

			case Area:
				return getNext();

			case Perimeter:
				return getPrevious();

			case Alpha:
				return getAlpha();

			case Beta:
				return getBeta();

			case Gamma:
				return getGamma();

			case HeightA:
				return getHeightA();

			case HeightB:
				return getHeightB();

			default:
				return null;
		}
	}

	public void computeSideFromPerimeter(QuadrilateralParameter result) {
		// Solves P = 2a + 2b for the requested side as (P − 2·other)/2. For example, P = 16 and b
		// = 5 give (16 − 10)/2 = 3. It needs the perimeter in first and the other side; otherwise
		// nothing is recorded. The result goes straight into the field, without notification.
		QuadrilateralParameter parameter = (result == SideA) ? SideB : SideA;
		Numeric numeric = getCellContent(parameter.ordinal());

		if ((first == null) || (numeric == null)) {
			return;
		}

		int row = result.ordinal();

		beginCalculation(row);
		getCalculations(row).addEntry(new MathEntry(formulas.sideFromPerimeterDefault(row)));
		buildCalculations(row, new int[] { parameter.ordinal(), Perimeter.ordinal() });
		getCalculations(row).addEntry(new MathEntry(formulas.sideFromPerimeter(row, first, numeric)));

		// bTree is P + (−2·other), simplified before it is halved, so the result step shows the
		// reduced difference.
		Numeric aTree = Expression.multiply(numeric, new Rational(-2L));
		Expression bTree = new Expression(first.clone(), Expression.Operator.Addition);
		bTree.addOperand(aTree);
		bTree.simplify();

		Numeric cTree = Expression.multiply(bTree, new Rational(1L, 2L));

		getCalculations(row).addEntry(new MathEntry(formulas.formatTermWithArg(row, cTree)));

		if (result == SideA) {
			sideA = cTree;
		} else {
			sideB = cTree;
		}

		endCalculation(row);
	}

	public void computeSideFromArea(QuadrilateralParameter result) {
		// Computes the side as area divided by the height onto that same side, using heightA for a
		// and heightB for b. For example, S = 24 and heightA = 4 give a = 6. If the area in second
		// or the height is unknown, nothing is recorded.
		QuadrilateralParameter parameter = (result == SideA) ? HeightA : HeightB;
		Numeric numeric = getCellContent(parameter.ordinal());

		if ((second == null) || (numeric == null)) {
			return;
		}

		int row = result.ordinal();

		beginCalculation(row);
		getCalculations(row).addEntry(new MathEntry(formulas.sideFromAreaDefault(row)));
		buildCalculations(row, new int[] { Area.ordinal(), parameter.ordinal() });
		getCalculations(row).addEntry(new MathEntry(formulas.sideFromAreaAndHeight(row, second, numeric)));

		Numeric aTree = numeric.clone();
		Expression bTree = new Expression(second.clone(), Expression.Operator.Division);
		bTree.addOperand(aTree);
		bTree.simplify();

		getCalculations(row).addEntry(new MathEntry(formulas.formatTermWithArg(row, bTree)));

		if (result == SideA) {
			sideA = bTree;
		} else {
			sideB = bTree;
		}

		endCalculation(row);
	}

	/**
	 * Computes a side from the height on the other side and one of the angles.
	 */
	public void computeSideFromAlpha(
		QuadrilateralParameter	result,
		QuadrilateralParameter	source) {
		// Reduces an angle above 90 by 90 and treats it as the other angle with cosine instead of
		// sine, so the right triangle always has an acute angle. The side is the height onto the
		// other side divided by that trig value. With heightB = 2, alpha = 30 gives a = 2/sin 30 =
		// 4. Beta = 150 becomes 60 with cos 60 = 0.5, again giving a = 4. The angle is read before
		// any null check, so it must be set.
		QuadrilateralParameter parameter2 = source;
		Numeric numeric = (source == Alpha) ? alpha : beta;

		if (MathUtils.isGreater(numeric.getValue(), 90.0)) {
			numeric = Expression.sum(numeric, new Rational(-90L));
			parameter2 = (source == Alpha) ? Beta : Alpha;
		}

		// Flags the working angle with setNegative(true), as setAlpha, setBeta and setGamma flag
		// theirs.
		numeric.setNegative(true);

		// Uses sine when the angle kept its own name and cosine after the swap to the other angle.
		TrigFunction.Kind function = (source == parameter2) ? TrigFunction.Kind.Sin : TrigFunction.Kind.Cos;

		QuadrilateralParameter parameter = (result == SideA) ? HeightB : HeightA;
		Numeric numeric2 = getCellContent(parameter.ordinal());
		SolutionMethod method = null;

		// An exercise reference is attached only when the working angle is alpha; with beta,
		// method stays null.
		if ((result == SideB) && (parameter2 == Alpha)) {
			method = SolutionMethod.ParallelogramRightTriangleHeightAAndSideBAndAlpha;
		} else if ((result == SideA) && (parameter2 == Alpha)) {
			method = SolutionMethod.ParallelogramRightTriangleHeightBAndSideAAndAlpha;
		}

		if (numeric2 != null) {
			int row = result.ordinal();

			beginCalculation(row);

			// Takes the right triangle that matches the side and the working angle. angleIndex
			// places the height and the originally given angle in that triangle's slots.
			RightTriangleFormulas bFormulas = rightTriangleExpression(result, parameter2);

			getCalculations(row).addEntry(
				new MathEntry(
					resolveReferences(
						bFormulas.trigRelation(angleIndex(result, parameter2, parameter), angleIndex(result, parameter2, source)),
						bFormulas.getTerms())));
			buildCalculations(row, new int[] { source.ordinal(), parameter.ordinal() });

			if (method != null) {
				Exercise exercise = ExerciseBuilder.buildWithoutNote(
						method.ordinal(),
						new ArrayList<Integer>(Arrays.asList(source.ordinal(), parameter.ordinal())),
						new ArrayList<Integer>(Arrays.asList(row)),
						Theorem.TrigonometricFunction);

				// Inserted at position 0, so the exercise heads the steps added above.
				getCalculations(row).insertEntry(0, new MathEntry(exercise));
			}

			getCalculations(row).addEntry(
				new MathEntry(
					bFormulas.trigRelationWithValues(
						angleIndex(result, parameter2, parameter),
						angleIndex(result, parameter2, source),
						numeric2,
						numeric)));
			getCalculations(row).addEntry(
				new MathEntry(
					bFormulas.trigRelationFull(
						angleIndex(result, parameter2, parameter),
						angleIndex(result, parameter2, source),
						numeric2,
						numeric,
						true)));

			// Builds the result with calc.expr.TriangleSolver.divideByTrig from the height, the
			// working angle and the chosen function.
			Numeric aTree = calc.expr.TriangleSolver.divideByTrig(numeric2, numeric, function);

			getCalculations(row).addEntry(new MathEntry(formulas.formatTermWithArg(row, aTree)));

			if (result == SideA) {
				sideA = aTree;
			} else {
				sideB = aTree;
			}

			endCalculation(row);
		}
	}

	public void solveLinearSystem() {
		// Solves the system 2a + 2b = P and heightA·a − heightB·b = 0; the second equation holds
		// because a·heightA and b·heightB both equal the area. For example, P = 18, heightA = 4
		// and heightB = 2 give b = 2a, so 6a = 18, a = 3 and b = 6, with both products equal to
		// 12. The sides are written only when the solver reports a solution, but the steps are
		// recorded either way.
		if ((heightA == null) || (heightB == null) || (first == null)) {
			return;
		}

		int row = SideA.ordinal();

		beginCalculation(row);
		getCalculations(row).addEntry(new MathEntry(formulas.areaFromSide(SideA.ordinal())));
		getCalculations(row).addEntry(new MathEntry(formulas.areaFromSide(SideB.ordinal())));
		getCalculations(row).addEntry(new MathEntry(formulas.perimeterFromSidesDefault()));
		buildCalculations(
			row,
			new int[] { HeightA.ordinal(), HeightB.ordinal(), Perimeter.ordinal() });

		EquationSolver2 solver = new EquationSolver2(false);

		MathEntry entry = new MathEntry(
				solver.getHelper().buildEquation(
					formulas.perimeterFormula(null, null, null).getValues(),
					formulas.sideHeightProductDefault().getValues()));
		entry.setLeftText(Translator.translate("Rozwiązujemy układ równań"));
		getCalculations(row).addEntry(entry);

		getCalculations(row).addEntry(
			new MathEntry(
				solver.getHelper().buildEquation(
					formulas.perimeterFormula(null, null, first).getValues(),
					formulas.sideHeightProduct(null, heightA, null, heightB).getValues())));

		// X is side a and Y is side b, labelled with their cell symbols. Equation 1 is 2X + 2Y = P
		// and equation 2 is heightA·X − heightB·Y = 0.
		solver.setTexts(cells.getSymbolText(SideA.ordinal()), cells.getSymbolText(SideB.ordinal()), null);
		solver.setCoefficientX1(new Rational(2L));
		solver.setCoefficientY1(new Rational(2L));
		solver.setConstant1(first);
		solver.setCoefficientX2(heightA);
		solver.setCoefficientY2(Expression.negate(heightB));
		solver.setConstant2(new Rational(0L));

		if (solver.hasSolution()) {
			sideA = solver.getResultXValue();
			sideB = solver.getResultYValue();
		}

		getCalculations(row).appendDocument(solver.buildSolution(EquationSolver2.SolveMethod.BySubstitution.getId()));
		endCalculation(row);
		// The same substitution solution is also appended to side b's calculation, after the three
		// defining formulas and inputs are repeated there.
		row = SideB.ordinal();
		beginCalculation(row);
		getCalculations(row).addEntry(new MathEntry(formulas.areaFromSide(SideA.ordinal())));
		getCalculations(row).addEntry(new MathEntry(formulas.areaFromSide(SideB.ordinal())));
		getCalculations(row).addEntry(new MathEntry(formulas.perimeterFromSidesDefault()));
		buildCalculations(row, new int[] { HeightA.ordinal(), HeightB.ordinal(), Perimeter.ordinal() });
		getCalculations(row).appendDocument(solver.buildSolution(EquationSolver2.SolveMethod.BySubstitution.getId()));
		endCalculation(row);
	}

	@Override
	public ErrorLog evaluate(int cell, Numeric value) {
		// Runs refreshCell first, then replaceCell, which validates the value and returns a log.
		// If the log has errors, it is returned and no field changes. Otherwise the value goes
		// through the matching setter, which fires a change notification, and null is returned
		// instead of an empty log.
		QuadrilateralParameter parameter = QuadrilateralParameter.values()[cell];

		refreshCell(cell);

		ErrorLog errorLog = replaceCell(cell, value);

		if (errorLog.hasErrors()) {
			return errorLog;
		}

		switch (parameter) {
			case SideA:
				setSideA(value);
				return null;

			case SideB:
				setSideB(value);
				return null;

			case Diagonal1:
				setDiagonal1(value);
				return null;

			case Diagonal2:
				setDiagonal2(value);
				return null;

			case Area:
				setCurrent(value);
				return null;

			case Perimeter:
				setSelected(value);
				return null;

			case Alpha:
				setAlpha(value);
				return null;

			case Beta:
				setBeta(value);
				return null;

			case Gamma:
				setGamma(value);
				return null;

			case HeightA:
				setHeightA(value);
				return null;

			case HeightB:
				setHeightB(value);
				return null;

			default:
				return null;
		}
	}

	/**
	 * Solves the triangle cut off by one of the diagonals.
	 */
	public void computeFromDiagonals(
		QuadrilateralParameter	result,
		QuadrilateralParameter	angle,
		QuadrilateralParameter	input1,
		QuadrilateralParameter	input2,
		QuadrilateralParameter	input3) {
		// Solves one of the triangles cut off by a diagonal; angle selects which one. Beta uses
		// diagonal1Triangle (a, b and diagonal1 around beta) and Alpha uses diagonal2Triangle (a,
		// b and diagonal2 around alpha). Nothing happens unless all three inputs are known. For
		// example, with the cosine rule, a = 3, b = 5 and alpha = 60 give diagonal2² = 9 + 25 −
		// 30·0.5 = 19.
		int row = result.ordinal();
		Numeric value1 = getCellContent(input1.ordinal());
		Numeric value2 = getCellContent(input2.ordinal());
		Numeric value3 = getCellContent(input3.ordinal());

		if (angle == Beta) {
			if ((value1 != null) && (value2 != null) && (value3 != null)) {
				initDiagonal1Triangle();

				// hasAngle tells whether the triangle's own angle is among the inputs. Without it,
				// and when that angle is not the target, a height fixes the triangle. A
				// right-triangle rule and an alternative are then chosen from whether heightA is
				// given and which value is sought.
				boolean hasAngle = (input1 == Beta) || (input2 == Beta) || (input3 == Beta);
				boolean hasHeightA = (input1 == HeightA) || (input2 == HeightA) || (input3 == HeightA);

				if (!hasAngle && (result != Beta)) {
					boolean onSide = (hasHeightA && (result == SideA)) || (!hasHeightA && (result == SideB));
					SolutionMethod rule;
					SolutionMethod alternativeRule;

					if (hasHeightA) {
						if (onSide) {
							rule = SolutionMethod.ParallelogramRightTriangleHeightAAndSideBOutside;
							alternativeRule = SolutionMethod.ParallelogramRightTriangleHeightAAndDiagonal1;
						} else if (result == Diagonal1) {
							rule = SolutionMethod.ParallelogramRightTriangleHeightAAndSideBOutside;
							alternativeRule = SolutionMethod.ParallelogramRightTriangleHeightAAndDiagonal1;
						} else {
							rule = SolutionMethod.ParallelogramRightTriangleHeightAAndDiagonal1;
							alternativeRule = SolutionMethod.ParallelogramRightTriangleHeightAAndSideBOutside;
						}
					} else if (onSide) {
						rule = SolutionMethod.ParallelogramRightTriangleHeightBAndSideAOutside;
						alternativeRule = SolutionMethod.ParallelogramRightTriangleHeightBAndDiagonal1;
					} else if (result == Diagonal1) {
						rule = SolutionMethod.ParallelogramRightTriangleHeightBAndSideAOutside;
						alternativeRule = SolutionMethod.ParallelogramRightTriangleHeightBAndDiagonal1;
					} else {
						rule = SolutionMethod.ParallelogramRightTriangleHeightBAndDiagonal1;
						alternativeRule = SolutionMethod.ParallelogramRightTriangleHeightBAndSideAOutside;
					}

					diagonal1Triangle.setRule(rule);
					diagonal1Triangle.setKind(alternativeRule);
				} else if (result == Beta) {
					// When beta itself is the target, the helper runs with no named rule. When
					// beta is an input, the rule already on the reused solver is left as it
					// stands.
					diagonal1Triangle.setRule(null);
				}

				TriangleProperty target = slotForDiagonal1Triangle(result);

				// Auto-update is off for the first two values and on for the third, so the helper
				// solves once all three inputs are in. The third evaluate must therefore come
				// last.
				diagonal1Triangle.setTarget(target);
				diagonal1Triangle.setAutoUpdate(false);
				diagonal1Triangle.evaluate(slotForDiagonal1Triangle(input1).ordinal(), value1);
				diagonal1Triangle.evaluate(slotForDiagonal1Triangle(input2).ordinal(), value2);
				diagonal1Triangle.setAutoUpdate(true);
				diagonal1Triangle.evaluate(slotForDiagonal1Triangle(input3).ordinal(), value3);

				// Nothing is recorded when the helper could not reach the target slot.
				if (diagonal1Triangle.getCellContent(target.ordinal()) != null) {
					beginCalculation(row);

					// The helper's steps are copied only when it recorded more than one entry;
					// otherwise only the result line is written. When beta is an input, the
					// formula section comes first and a cosine-theorem exercise is inserted at the
					// top. When a height is used instead, the input values come before the formula
					// section.
					if (diagonal1Triangle.getCalculations(target.ordinal()).getEntryCount() > 1) {
						diagonal1Triangle.resolveTermReferences(target.ordinal());

						if (hasAngle) {
							appendCalculations(row, diagonal1Triangle.getFormulaSection(target.ordinal()));
							buildCalculations(row, new int[] { input1.ordinal(), input2.ordinal(), input3.ordinal() });

							Exercise exercise = ExerciseBuilder.buildWithoutNote(
									SolutionMethod.ParallelogramTriangleDiagonal1AndSides.ordinal(),
									new ArrayList<Integer>(Arrays.asList(input1.ordinal(), input2.ordinal(), input3.ordinal())),
									new ArrayList<Integer>(Arrays.asList(row)),
									Theorem.CosineTheorem);

							getCalculations(row).insertEntry(0, new MathEntry(exercise));
						} else {
							buildCalculations(row, new int[] { input1.ordinal(), input2.ordinal(), input3.ordinal() });
							appendCalculations(row, diagonal1Triangle.getFormulaSection(target.ordinal()));
						}

						appendCalculationsUpTo(row, diagonal1Triangle.getCalculations(target.ordinal()), 0);
					}

					Numeric aTree = diagonal1Triangle.getCellContent(target.ordinal());

					// The helper's value is stored through setCellContent, so no change
					// notification fires.
					setCellContent(row, aTree);
					getCalculations(row).addEntry(new MathEntry(formulas.formatTermWithArg(row, aTree)));
					endCalculation(row);
				}
			}
		} else if ((angle == Alpha) && (value1 != null) && (value2 != null) && (value3 != null)) {
			// Applies the same procedure to diagonal2Triangle with alpha as the triangle's angle.
			// Here the null checks on the inputs are part of the branch condition.
			initDiagonal2Triangle();

			boolean hasAngle = (input1 == Alpha) || (input2 == Alpha) || (input3 == Alpha);
			boolean hasHeightA = (input1 == HeightA) || (input2 == HeightA) || (input3 == HeightA);

			if (!hasAngle && (result != Alpha)) {
				boolean onSide = (hasHeightA && (result == SideA)) || (!hasHeightA && (result == SideB));
				SolutionMethod rule;
				SolutionMethod alternativeRule;

				if (hasHeightA) {
					if (onSide) {
						rule = SolutionMethod.ParallelogramRightTriangleHeightAAndDiagonal2;
						alternativeRule = SolutionMethod.ParallelogramRightTriangleHeightAAndSideBAndAlpha;
					} else if (result == Diagonal2) {
						rule = SolutionMethod.ParallelogramRightTriangleHeightAAndSideBAndAlpha;
						alternativeRule = SolutionMethod.ParallelogramRightTriangleHeightAAndDiagonal2;
					} else {
						rule = SolutionMethod.ParallelogramRightTriangleHeightAAndDiagonal2;
						alternativeRule = SolutionMethod.ParallelogramRightTriangleHeightAAndSideBAndAlpha;
					}
				} else if (onSide) {
					rule = SolutionMethod.ParallelogramRightTriangleHeightBAndDiagonal2;
					alternativeRule = SolutionMethod.ParallelogramRightTriangleHeightBAndSideAAndAlpha;
				} else if (result == Diagonal2) {
					rule = SolutionMethod.ParallelogramRightTriangleHeightBAndSideAAndAlpha;
					alternativeRule = SolutionMethod.ParallelogramRightTriangleHeightBAndDiagonal2;
				} else {
					rule = SolutionMethod.ParallelogramRightTriangleHeightBAndDiagonal2;
					alternativeRule = SolutionMethod.ParallelogramRightTriangleHeightBAndSideAAndAlpha;
				}

				diagonal2Triangle.setRule(rule);
				diagonal2Triangle.setKind(alternativeRule);
			} else if (result == Alpha) {
				diagonal2Triangle.setRule(null);
			}

			TriangleProperty target = slotForDiagonal2Triangle(result);

			diagonal2Triangle.setTarget(target);
			diagonal2Triangle.setAutoUpdate(false);
			diagonal2Triangle.evaluate(slotForDiagonal2Triangle(input1).ordinal(), value1);
			diagonal2Triangle.evaluate(slotForDiagonal2Triangle(input2).ordinal(), value2);
			diagonal2Triangle.setAutoUpdate(true);
			diagonal2Triangle.evaluate(slotForDiagonal2Triangle(input3).ordinal(), value3);

			if (diagonal2Triangle.getCellContent(target.ordinal()) != null) {
				beginCalculation(row);

				if (diagonal2Triangle.getCalculations(target.ordinal()).getEntryCount() > 1) {
					diagonal2Triangle.resolveTermReferences(target.ordinal());

					if (hasAngle) {
						appendCalculations(row, diagonal2Triangle.getFormulaSection(target.ordinal()));
						buildCalculations(row, new int[] { input1.ordinal(), input2.ordinal(), input3.ordinal() });

						Exercise exercise = ExerciseBuilder.buildWithoutNote(
								SolutionMethod.ParallelogramTriangleDiagonal2AndSides.ordinal(),
								new ArrayList<Integer>(Arrays.asList(input1.ordinal(), input2.ordinal(), input3.ordinal())),
								new ArrayList<Integer>(Arrays.asList(row)),
								Theorem.CosineTheorem);

						getCalculations(row).insertEntry(0, new MathEntry(exercise));
					} else {
						buildCalculations(row, new int[] { input1.ordinal(), input2.ordinal(), input3.ordinal() });
						appendCalculations(row, diagonal2Triangle.getFormulaSection(target.ordinal()));
					}

					appendCalculationsUpTo(row, diagonal2Triangle.getCalculations(target.ordinal()), 0);
				}

				Numeric aTree = diagonal2Triangle.getCellContent(target.ordinal());

				setCellContent(row, aTree);
				getCalculations(row).addEntry(new MathEntry(formulas.formatTermWithArg(row, aTree)));
				endCalculation(row);
			}
		}
	}

	@Override
	public void setCellContent(int row, Numeric value) {
		// Writes the field for row without any change notification and without the angle flag the
		// angle setters apply. The derivations and resetSections use it. Area writes the inherited
		// second and Perimeter the inherited first.
		QuadrilateralParameter parameter = QuadrilateralParameter.values()[row];

		switch (parameter) {
			case SideA:
				sideA = value;
				break;

			case SideB:
				sideB = value;
				break;

			case Diagonal1:
				diagonal1 = value;
				break;

			case Diagonal2:
				diagonal2 = value;
				break;

			case Area:
				second = value;
				break;

			case Perimeter:
				first = value;
				break;

			case Alpha:
				alpha = value;
				break;

			case Beta:
				beta = value;
				break;

			case Gamma:
				gamma = value;
				break;

			case HeightA:
				heightA = value;
				break;

			case HeightB:
				heightB = value;
				break;

			default:
				break;
		}
	}

	/**
	 * Solves the triangle formed by side a and the halves of both diagonals.
	 */
	public void computeDiagonalsSideA(
		QuadrilateralParameter	result,
		QuadrilateralParameter	input1,
		QuadrilateralParameter	input2,
		QuadrilateralParameter	input3) {
		// Solves the triangle of side a and the halves of both diagonals. A diagonal input is
		// halved and gamma becomes 180 − gamma, the value this triangle's Alpha slot takes. For
		// example, d1 = 10, d2 = 6 and gamma = 60 give halves 5 and 3 and an angle of 120. Then a²
		// = 25 + 9 − 2·5·3·cos 120 = 49, so a = 7.
		Numeric value1 = getCellContent(input1.ordinal());
		Numeric value2 = getCellContent(input2.ordinal());
		Numeric value3 = getCellContent(input3.ordinal());

		if ((value1 == null) || (value2 == null) || (value3 == null)) {
			return;
		}

		initDiagonalsSideATriangle();

		if (diagonalsSideATriangle == null) {
			return;
		}

		int row = result.ordinal();
		TriangleProperty slot1 = slotForDiagonalsSideATriangle(input1);
		TriangleProperty slot2 = slotForDiagonalsSideATriangle(input2);
		TriangleProperty slot3 = slotForDiagonalsSideATriangle(input3);
		TriangleProperty target = slotForDiagonalsSideATriangle(result);

		if ((input1 != Diagonal1) && (input1 != Diagonal2)) {
			if (input1 == Gamma) {
				value1 = Expression.subtract(new Rational(180L), value1);
			}
		} else {
			value1 = Expression.multiply(value1, new Rational(1L, 2L));
		}

		if ((input2 != Diagonal1) && (input2 != Diagonal2)) {
			if (input2 == Gamma) {
				value2 = Expression.subtract(new Rational(180L), value2);
			}
		} else {
			value2 = Expression.multiply(value2, new Rational(1L, 2L));
		}

		if ((input3 != Diagonal1) && (input3 != Diagonal2)) {
			if (input3 == Gamma) {
				value3 = Expression.subtract(new Rational(180L), value3);
			}
		} else {
			value3 = Expression.multiply(value3, new Rational(1L, 2L));
		}

		// A diagonal target sits in the triangle as a half, so the helper is given a scale of 2.
		if ((result == Diagonal1) || (result == Diagonal2)) {
			diagonalsSideATriangle.setScale(new Rational(2L));
		}

		// As in computeFromDiagonals, the helper solves once, on the third evaluate, after
		// auto-update is switched back on.
		diagonalsSideATriangle.setTarget(target);
		diagonalsSideATriangle.setAutoUpdate(false);
		diagonalsSideATriangle.evaluate(slot1.ordinal(), value1);
		diagonalsSideATriangle.evaluate(slot2.ordinal(), value2);
		diagonalsSideATriangle.setAutoUpdate(true);
		diagonalsSideATriangle.evaluate(slot3.ordinal(), value3);

		// Unlike computeFromDiagonals, the formula section and the exercise are always recorded
		// here. The exercise cites both the bisecting-diagonals property and the cosine theorem.
		if (diagonalsSideATriangle.getCellContent(target.ordinal()) != null) {
			beginCalculation(row);
			diagonalsSideATriangle.resolveTermReferences(target.ordinal());
			appendCalculations(row, diagonalsSideATriangle.getFormulaSection(target.ordinal()));
			buildCalculations(row, new int[] { input1.ordinal(), input2.ordinal(), input3.ordinal() });

			Exercise exercise = ExerciseBuilder.buildWithoutNote(
					SolutionMethod.ParallelogramTriangleDiagonalsAndSideA.ordinal(),
					new ArrayList<Integer>(Arrays.asList(input1.ordinal(), input2.ordinal(), input3.ordinal())),
					new ArrayList<Integer>(Arrays.asList(row)),
					Theorem.DiagonalsInParallelogramAreBisectProperty,
					Theorem.CosineTheorem);

			getCalculations(row).insertEntry(0, new MathEntry(exercise));

			Numeric aTree = diagonalsSideATriangle.getCellContent(target.ordinal());

			// A gamma target comes back as the triangle's angle and is turned back into 180 minus
			// that angle, then flagged like other angles. For example, a triangle angle of 120
			// gives gamma = 60.
			if (result == Gamma) {
				aTree = Expression.subtract(new Rational(180L), aTree);
				aTree.setNegative(true);
			}

			setCellContent(row, aTree);
			appendCalculationsUpTo(row, diagonalsSideATriangle.getCalculations(target.ordinal()), 0);

			// The closing result line is added only for side and gamma targets, not when the
			// target is a diagonal.
			if ((result != Diagonal1) && (result != Diagonal2)) {
				getCalculations(row).addEntry(new MathEntry(formulas.formatTermWithArg(row, getCellContent(row))));
			}

			endCalculation(row);
		}
	}

	/**
	 * Solves the triangle formed by side b and the halves of both diagonals.
	 */
	public void computeDiagonalsSideB(
		QuadrilateralParameter	result,
		QuadrilateralParameter	input1,
		QuadrilateralParameter	input2,
		QuadrilateralParameter	input3) {
		// Works like computeDiagonalsSideA but for side b. Only the diagonals are halved; gamma
		// enters unchanged. With d1 = 10, d2 = 6 and gamma = 60, b² = 25 + 9 − 30·0.5 = 19, so b =
		// √19. That agrees with the side a example, since 2(49 + 19) = 136 = 10² + 6².
		Numeric value1 = getCellContent(input1.ordinal());
		Numeric value2 = getCellContent(input2.ordinal());
		Numeric value3 = getCellContent(input3.ordinal());

		if ((value1 == null) || (value2 == null) || (value3 == null)) {
			return;
		}

		initDiagonalsSideBTriangle();

		if (diagonalsSideBTriangle == null) {
			return;
		}

		int row = result.ordinal();
		TriangleProperty slot1 = slotForDiagonalsSideBTriangle(input1);
		TriangleProperty slot2 = slotForDiagonalsSideBTriangle(input2);
		TriangleProperty slot3 = slotForDiagonalsSideBTriangle(input3);
		TriangleProperty target = slotForDiagonalsSideBTriangle(result);

		if ((input1 == Diagonal1) || (input1 == Diagonal2)) {
			value1 = Expression.multiply(value1, new Rational(1L, 2L));
		}

		if ((input2 == Diagonal1) || (input2 == Diagonal2)) {
			value2 = Expression.multiply(value2, new Rational(1L, 2L));
		}

		if ((input3 == Diagonal1) || (input3 == Diagonal2)) {
			value3 = Expression.multiply(value3, new Rational(1L, 2L));
		}

		if ((result == Diagonal1) || (result == Diagonal2)) {
			diagonalsSideBTriangle.setScale(new Rational(2L));
		}

		diagonalsSideBTriangle.setTarget(target);
		diagonalsSideBTriangle.setAutoUpdate(false);
		diagonalsSideBTriangle.evaluate(slot1.ordinal(), value1);
		diagonalsSideBTriangle.evaluate(slot2.ordinal(), value2);
		diagonalsSideBTriangle.setAutoUpdate(true);
		diagonalsSideBTriangle.evaluate(slot3.ordinal(), value3);

		if (diagonalsSideBTriangle.getCellContent(target.ordinal()) != null) {
			beginCalculation(row);
			diagonalsSideBTriangle.resolveTermReferences(target.ordinal());
			appendCalculations(row, diagonalsSideBTriangle.getFormulaSection(target.ordinal()));
			buildCalculations(row, new int[] { input1.ordinal(), input2.ordinal(), input3.ordinal() });

			Exercise exercise = ExerciseBuilder.buildWithoutNote(
					SolutionMethod.ParallelogramTriangleDiagonalsAndSideB.ordinal(),
					new ArrayList<Integer>(Arrays.asList(input1.ordinal(), input2.ordinal(), input3.ordinal())),
					new ArrayList<Integer>(Arrays.asList(row)),
					Theorem.DiagonalsInParallelogramAreBisectProperty,
					Theorem.CosineTheorem);

			getCalculations(row).insertEntry(0, new MathEntry(exercise));
			// The helper's value is stored as given, with no angle conversion back.
			setCellContent(row, diagonalsSideBTriangle.getCellContent(target.ordinal()));
			appendCalculationsUpTo(row, diagonalsSideBTriangle.getCalculations(target.ordinal()), 0);

			if ((result != Diagonal1) && (result != Diagonal2)) {
				getCalculations(row).addEntry(new MathEntry(formulas.formatTermWithArg(row, getCellContent(row))));
			}

			endCalculation(row);
		}
	}

	/**
	 * These are plain getters; null means the value has been neither entered nor derived.
	 */
	public Numeric getAlpha() {
		return alpha;
	}

	public Numeric getBeta() {
		return beta;
	}

	public Numeric getDiagonal1() {
		return diagonal1;
	}

	public Numeric getDiagonal2() {
		return diagonal2;
	}

	public Numeric getGamma() {
		return gamma;
	}

	public Numeric getHeightA() {
		return heightA;
	}

	public Numeric getHeightB() {
		return heightB;
	}

	public Numeric getSideA() {
		return sideA;
	}

	public Numeric getSideB() {
		return sideB;
	}

	public void setAlpha(Numeric alpha) {
		// Stores the value, flags a non-null angle with setNegative(true), and passes the new and
		// old values to notifyCellChanged. Passing null clears alpha.
		Numeric oldValue = this.alpha;

		this.alpha = alpha;

		if (alpha != null) {
			alpha.setNegative(true);
		}

		notifyCellChanged(Alpha.ordinal(), this.alpha, oldValue);
	}

	@Override
	public void clear() {
		// Resets every stored value, including the inherited area (second) and perimeter (first),
		// before the inherited clear. The cached helper triangles and right triangles stay built.
		sideA = null;
		sideB = null;
		diagonal1 = null;
		diagonal2 = null;
		second = null;
		first = null;
		alpha = null;
		beta = null;
		gamma = null;
		heightA = null;
		heightB = null;
		super.clear();
	}

	public void setBeta(Numeric beta) {
		// Same as setAlpha: it flags the angle and notifies.
		Numeric oldValue = this.beta;

		this.beta = beta;

		if (beta != null) {
			beta.setNegative(true);
		}

		notifyCellChanged(Beta.ordinal(), this.beta, oldValue);
	}

	public void setDiagonal1(Numeric diagonal1) {
		// The side, diagonal and height setters store and notify without flagging the value.
		Numeric oldValue = this.diagonal1;

		this.diagonal1 = diagonal1;
		notifyCellChanged(Diagonal1.ordinal(), this.diagonal1, oldValue);
	}

	public void setDiagonal2(Numeric diagonal2) {
		Numeric oldValue = this.diagonal2;

		this.diagonal2 = diagonal2;
		notifyCellChanged(Diagonal2.ordinal(), this.diagonal2, oldValue);
	}

	/**
	 * Derive all data from the existing data.
	 */
	@Override
	protected void recalculateAll() {
		// Calls onReset, then starts intermediate from copies of inputs and outputs. Each pass
		// applies the basic rules and tries the parameters in a fixed order: angles, sides, area,
		// perimeter, heights, gamma, diagonals. A success is recorded with addOutput, but
		// intermediate picks up new outputs only at the end of the pass, so a result derived in
		// one pass feeds other rules from the next pass on. The loop ends after a pass that
		// derives nothing.
		boolean done;

		onReset();

		ArrayList<Integer> intermediate = (ArrayList<Integer>) inputs.clone();

		// The lists are cloned, so appending to intermediate leaves inputs and outputs untouched.
		intermediate.addAll((ArrayList<Integer>) outputs.clone());

		do {
			done = false;

			applyBasicRules(intermediate);

			if (tryDerive(Alpha, intermediate)) {
				addOutput(Alpha.ordinal());
				done = true;
			}

			if (tryDerive(Beta, intermediate)) {
				addOutput(Beta.ordinal());
				done = true;
			}

			if (tryDerive(SideA, intermediate)) {
				addOutput(SideA.ordinal());
				done = true;
			}

			if (tryDerive(SideB, intermediate)) {
				addOutput(SideB.ordinal());
				done = true;
			}

			if (tryDerive(Area, intermediate)) {
				addOutput(Area.ordinal());
				done = true;
			}

			if (tryDerive(Perimeter, intermediate)) {
				addOutput(Perimeter.ordinal());
				done = true;
			}

			if (tryDerive(HeightA, intermediate)) {
				addOutput(HeightA.ordinal());
				done = true;
			}

			if (tryDerive(HeightB, intermediate)) {
				addOutput(HeightB.ordinal());
				done = true;
			}

			if (tryDerive(Gamma, intermediate)) {
				addOutput(Gamma.ordinal());
				done = true;
			}

			if (tryDerive(Diagonal1, intermediate)) {
				addOutput(Diagonal1.ordinal());
				done = true;
			}

			if (tryDerive(Diagonal2, intermediate)) {
				addOutput(Diagonal2.ordinal());
				done = true;
			}

			// Adds this pass's outputs. Duplicates pile up, but the list is only ever queried with
			// contains.
			intermediate.addAll((ArrayList<Integer>) outputs.clone());
		} while (done);
	}

	public void setGamma(Numeric gamma) {
		// Same as setAlpha: it flags the angle and notifies.
		Numeric oldValue = this.gamma;

		this.gamma = gamma;

		if (gamma != null) {
			gamma.setNegative(true);
		}

		notifyCellChanged(Gamma.ordinal(), this.gamma, oldValue);
	}

	@Override
	public void setSelected(Numeric first) {
		Numeric oldValue = this.first;

		super.setSelected(first);
		notifyCellChanged(Perimeter.ordinal(), this.first, oldValue);
	}

	public void setHeightA(Numeric heightA) {
		Numeric oldValue = this.heightA;

		this.heightA = heightA;
		notifyCellChanged(HeightA.ordinal(), this.heightA, oldValue);
	}

	public void setHeightB(Numeric heightB) {
		Numeric oldValue = this.heightB;

		this.heightB = heightB;
		notifyCellChanged(HeightB.ordinal(), this.heightB, oldValue);
	}

	@Override
	public ShapeType getResult() {
		// This shape type is returned here and also set as the helper rule of each diagonal
		// triangle.
		return ShapeType.Parallelogram;
	}

	public void setSideA(Numeric sideA) {
		Numeric oldValue = this.sideA;

		this.sideA = sideA;
		notifyCellChanged(SideA.ordinal(), this.sideA, oldValue);
	}

	@Override
	public void setCurrent(Numeric second) {
		Numeric oldValue = this.second;

		super.setCurrent(second);
		notifyCellChanged(Area.ordinal(), this.second, oldValue);
	}

	public void setSideB(Numeric sideB) {
		Numeric oldValue = this.sideB;

		this.sideB = sideB;
		notifyCellChanged(SideB.ordinal(), this.sideB, oldValue);
	}

	/**
	 * Narrows the allowed range of the given cell using the values already known.
	 */
	@Override
	protected ErrorLog computeResult(int cell, Numeric value) {
		// Starts from Bounds with the value as base and returns an error log for the cell. NaN or
		// infinite values get an error message and skip all range checks, and a null value returns
		// the log untouched. Otherwise the case for the parameter tightens the limits from known
		// values. checkRange then receives the final limits with their inclusiveness.
		QuadrilateralParameter parameter = QuadrilateralParameter.values()[cell];
		ErrorLog errorLog = new ErrorLog(cell, cells.getLabel(cell));

		if (value != null) {
			Bounds bounds = new Bounds(value.getValue());

			if (!Double.isNaN(bounds.getBase()) && !Double.isInfinite(bounds.getBase())) {
				// A value at or below zero gets an inclusive lower limit of 0.
				if (bounds.getBase() <= 0.0) {
					bounds.setLower(0.0);
					bounds.setLowerInclusive(true);
				}

				// Every limit follows one pattern. A lower limit is applied only when both the
				// value and the current lower bound are below it, and an upper limit only when
				// both exceed it. A limit the value already meets is never stored, and an earlier,
				// stricter limit is kept.
				switch (parameter) {
					case SideA: {
						// Side a is the hypotenuse of a right triangle with leg heightB, so it
						// must exceed heightB. For example, heightB = 4 rejects a = 3 with an
						// exclusive lower limit of 4.
						if (heightB != null) {
							double height = heightB.getValue();

							if (bounds.getBase() < height && bounds.getLower() < height) {
								bounds.setLower(height);
								bounds.setLowerInclusive(false);
							}
						}

						// Only the first applicable rule in this chain is used. diagonal2 with
						// heightA or side b gives √(d2² − x²) as a minimum, and diagonal1 with
						// side b or heightA gives √(d1² − x²) as a maximum. Both diagonals give a
						// ≤ d1/2 + d2/2 from the half-diagonal triangle; for example, d1 = 10 and
						// d2 = 6 cap a at 8.
						if (diagonal2 != null && heightA != null) {
							double minimum = MathUtils.power(MathUtils.power(diagonal2.getValue(), 2.0) - MathUtils.power(heightA.getValue(), 2.0), 0.5);

							if (MathUtils.isLessOrEqual(bounds.getBase(), minimum) && MathUtils.isLessOrEqual(bounds.getLower(), minimum)) {
								bounds.setLower(minimum);
								bounds.setLowerInclusive(true);
							}
						} else if (diagonal2 != null && sideB != null) {
							double minimum = MathUtils.power(MathUtils.power(diagonal2.getValue(), 2.0) - MathUtils.power(sideB.getValue(), 2.0), 0.5);

							if (MathUtils.isLessOrEqual(bounds.getBase(), minimum) && MathUtils.isLessOrEqual(bounds.getLower(), minimum)) {
								bounds.setLower(minimum);
								bounds.setLowerInclusive(true);
							}
						} else if (diagonal1 != null && sideB != null) {
							double maximum = MathUtils.power(MathUtils.power(diagonal1.getValue(), 2.0) - MathUtils.power(sideB.getValue(), 2.0), 0.5);

							if (MathUtils.isGreaterOrEqual(bounds.getBase(), maximum) && MathUtils.isGreaterOrEqual(bounds.getUpper(), maximum)) {
								bounds.setUpper(maximum);
								bounds.setUpperInclusive(true);
							}
						} else if (diagonal1 != null && heightA != null) {
							double maximum = MathUtils.power(MathUtils.power(diagonal1.getValue(), 2.0) - MathUtils.power(heightA.getValue(), 2.0), 0.5);

							if (MathUtils.isGreaterOrEqual(bounds.getBase(), maximum) && MathUtils.isGreaterOrEqual(bounds.getUpper(), maximum)) {
								bounds.setUpper(maximum);
								bounds.setUpperInclusive(true);
							}
						} else if (diagonal1 != null && diagonal2 != null) {
							double maximum = diagonal1.getValue() * 0.5 + diagonal2.getValue() * 0.5;

							if (MathUtils.isGreaterOrEqual(bounds.getBase(), maximum) && MathUtils.isGreaterOrEqual(bounds.getUpper(), maximum)) {
								bounds.setUpper(maximum);
								bounds.setUpperInclusive(true);
							}
						} else if (gamma != null && sideB != null) {
							double angle = gamma.getValue();
							double length = sideB.getValue();

							if (MathUtils.isLessOrEqual(angle, 90.0)) {
								if (MathUtils.isLessOrEqual(bounds.getBase(), length) && MathUtils.isLessOrEqual(bounds.getLower(), length)) {
									bounds.setLower(length);
									bounds.setLowerInclusive(true);
								}
							} else if (MathUtils.isGreater(bounds.getBase(), length) && MathUtils.isGreater(bounds.getUpper(), length)) {
								bounds.setUpper(length);
								bounds.setUpperInclusive(false);
							}
						}

						// Since P = 2a + 2b, a ≤ P/2; for example, P = 16 caps a at 8.
						if (first != null) {
							double maximum = first.getValue() / 2.0;

							if (bounds.getBase() >= maximum && bounds.getUpper() >= maximum) {
								bounds.setUpper(maximum);
								bounds.setUpperInclusive(true);
							}
						}

						// Checks a inside the triangle a, b, diagonal1 with beta in the helper's
						// Gamma slot. The area is halved because a diagonal splits the
						// parallelogram into two equal triangles. A fresh TriangleSolver is used,
						// so the cached helpers keep their state.
						if (sideB != null || diagonal1 != null || heightA != null || heightB != null || beta != null || second != null) {
							TriangleSolver solver = new TriangleSolver(ShapeType.Triangle);

							solver.setCellContent(TriangleProperty.SideB.ordinal(), sideB);
							solver.setCellContent(TriangleProperty.SideC.ordinal(), diagonal1);
							solver.setCellContent(TriangleProperty.HeightA.ordinal(), heightA);
							solver.setCellContent(TriangleProperty.HeightB.ordinal(), heightB);
							solver.setCellContent(TriangleProperty.Gamma.ordinal(), beta);

							if (second != null) {
								solver.setCellContent(TriangleProperty.Area.ordinal(), Expression.multiply(second, new Rational(1L, 2L)));
							}

							solver.applyConstraints(TriangleProperty.SideA.ordinal(), value, bounds, errorLog);
						}

						// Runs the same check on the triangle a, b, diagonal2 with alpha in the
						// Gamma slot.
						if (sideB != null || diagonal2 != null || heightA != null || heightB != null || alpha != null || second != null) {
							TriangleSolver solver = new TriangleSolver(ShapeType.Triangle);

							solver.setCellContent(TriangleProperty.SideB.ordinal(), sideB);
							solver.setCellContent(TriangleProperty.SideC.ordinal(), diagonal2);
							solver.setCellContent(TriangleProperty.HeightA.ordinal(), heightA);
							solver.setCellContent(TriangleProperty.HeightB.ordinal(), heightB);
							solver.setCellContent(TriangleProperty.Gamma.ordinal(), alpha);

							if (second != null) {
								solver.setCellContent(TriangleProperty.Area.ordinal(), Expression.multiply(second, new Rational(1L, 2L)));
							}

							solver.applyConstraints(TriangleProperty.SideA.ordinal(), value, bounds, errorLog);
						}

						break;
					}

					case SideB: {
						// Mirrors side a: b must exceed heightA, and the diagonal rules apply with
						// a and b swapped.
						if (heightA != null) {
							double height = heightA.getValue();

							if (bounds.getBase() < height && bounds.getLower() < height) {
								bounds.setLower(height);
								bounds.setLowerInclusive(false);
							}
						}

						if (diagonal2 != null && heightB != null) {
							double minimum = MathUtils.power(MathUtils.power(diagonal2.getValue(), 2.0) - MathUtils.power(heightB.getValue(), 2.0), 0.5);

							if (MathUtils.isLessOrEqual(bounds.getBase(), minimum) && MathUtils.isLessOrEqual(bounds.getLower(), minimum)) {
								bounds.setLower(minimum);
								bounds.setLowerInclusive(true);
							}
						} else if (diagonal2 != null && sideA != null) {
							double minimum = MathUtils.power(MathUtils.power(diagonal2.getValue(), 2.0) - MathUtils.power(sideA.getValue(), 2.0), 0.5);

							if (MathUtils.isLessOrEqual(bounds.getBase(), minimum) && MathUtils.isLessOrEqual(bounds.getLower(), minimum)) {
								bounds.setLower(minimum);
								bounds.setLowerInclusive(true);
							}
						} else if (diagonal1 != null && sideA != null) {
							double maximum = MathUtils.power(MathUtils.power(diagonal1.getValue(), 2.0) - MathUtils.power(sideA.getValue(), 2.0), 0.5);

							if (MathUtils.isGreaterOrEqual(bounds.getBase(), maximum) && MathUtils.isGreaterOrEqual(bounds.getUpper(), maximum)) {
								bounds.setUpper(maximum);
								bounds.setUpperInclusive(true);
							}
						} else if (diagonal1 != null && heightB != null) {
							double maximum = MathUtils.power(MathUtils.power(diagonal1.getValue(), 2.0) - MathUtils.power(heightB.getValue(), 2.0), 0.5);

							if (MathUtils.isGreaterOrEqual(bounds.getBase(), maximum) && MathUtils.isGreaterOrEqual(bounds.getUpper(), maximum)) {
								bounds.setUpper(maximum);
								bounds.setUpperInclusive(true);
							}
						} else if (diagonal1 != null && diagonal2 != null) {
							double maximum = diagonal1.getValue() * 0.5 + diagonal2.getValue() * 0.5;

							if (MathUtils.isGreaterOrEqual(bounds.getBase(), maximum) && MathUtils.isGreaterOrEqual(bounds.getUpper(), maximum)) {
								bounds.setUpper(maximum);
								bounds.setUpperInclusive(true);
							}
						} else if (gamma != null && sideA != null) {
							double angle = gamma.getValue();
							double length = sideA.getValue();

							if (MathUtils.isLessOrEqual(angle, 90.0)) {
								if (MathUtils.isGreaterOrEqual(bounds.getBase(), length) && MathUtils.isGreaterOrEqual(bounds.getUpper(), length)) {
									bounds.setUpper(length);
									bounds.setUpperInclusive(true);
								}
							} else if (MathUtils.isLess(bounds.getBase(), length) && MathUtils.isLess(bounds.getLower(), length)) {
								bounds.setLower(length);
								bounds.setLowerInclusive(false);
							}
						}

						if (first != null) {
							double maximum = first.getValue() / 2.0;

							if (bounds.getBase() >= maximum && bounds.getUpper() >= maximum) {
								bounds.setUpper(maximum);
								bounds.setUpperInclusive(true);
							}
						}

						// Runs the same two triangle checks as for side a, with a now a known
						// input and b the slot being checked.
						if (sideA != null || diagonal1 != null || heightA != null || heightB != null || beta != null || second != null) {
							TriangleSolver solver = new TriangleSolver(ShapeType.Triangle);

							solver.setCellContent(TriangleProperty.SideA.ordinal(), sideA);
							solver.setCellContent(TriangleProperty.SideC.ordinal(), diagonal1);
							solver.setCellContent(TriangleProperty.HeightA.ordinal(), heightA);
							solver.setCellContent(TriangleProperty.HeightB.ordinal(), heightB);
							solver.setCellContent(TriangleProperty.Gamma.ordinal(), beta);

							if (second != null) {
								solver.setCellContent(TriangleProperty.Area.ordinal(), Expression.multiply(second, new Rational(1L, 2L)));
							}

							solver.applyConstraints(TriangleProperty.SideB.ordinal(), value, bounds, errorLog);
						}

						if (sideA != null || diagonal2 != null || heightA != null || heightB != null || alpha != null || second != null) {
							TriangleSolver solver = new TriangleSolver(ShapeType.Triangle);

							solver.setCellContent(TriangleProperty.SideA.ordinal(), sideA);
							solver.setCellContent(TriangleProperty.SideC.ordinal(), diagonal2);
							solver.setCellContent(TriangleProperty.HeightA.ordinal(), heightA);
							solver.setCellContent(TriangleProperty.HeightB.ordinal(), heightB);
							solver.setCellContent(TriangleProperty.Gamma.ordinal(), alpha);

							if (second != null) {
								solver.setCellContent(TriangleProperty.Area.ordinal(), Expression.multiply(second, new Rational(1L, 2L)));
							}

							solver.applyConstraints(TriangleProperty.SideB.ordinal(), value, bounds, errorLog);
						}

						break;
					}

					case Diagonal1: {
						// diagonal1 is at least diagonal2. Because S = ½·d1·d2·sin gamma ≤
						// ½·d1·d2, it must also exceed 2S/d2; for example, S = 15 and d2 = 6
						// require d1 > 5.
						if (diagonal2 != null) {
							double minimum = diagonal2.getValue();

							if (MathUtils.isLessOrEqual(bounds.getBase(), minimum) && MathUtils.isLessOrEqual(bounds.getLower(), minimum)) {
								bounds.setLower(minimum);
								bounds.setLowerInclusive(true);
							}

							if (second != null) {
								double lowest = second.getValue() * 2.0 / diagonal2.getValue();

								if (MathUtils.isLess(bounds.getBase(), lowest) && MathUtils.isLess(bounds.getLower(), lowest)) {
									bounds.setLower(lowest);
									bounds.setLowerInclusive(false);
								}
							}
						}

						// diagonal1 faces beta, which is at least 90, so d1² = a² + b² − 2ab·cos
						// beta is at least a² + b². For example, a = 3 and b = 4 give d1 ≥ 5. When
						// a side is missing, a height takes its place in the same way.
						if (sideA != null && sideB != null) {
							double minimum = MathUtils.power(MathUtils.power(sideA.getValue(), 2.0) + MathUtils.power(sideB.getValue(), 2.0), 0.5);

							if (MathUtils.isLessOrEqual(bounds.getBase(), minimum) && MathUtils.isLessOrEqual(bounds.getLower(), minimum)) {
								bounds.setLower(minimum);
								bounds.setLowerInclusive(true);
							}
						} else if (sideA != null && heightA != null) {
							double minimum = MathUtils.power(MathUtils.power(sideA.getValue(), 2.0) + MathUtils.power(heightA.getValue(), 2.0), 0.5);

							if (MathUtils.isLessOrEqual(bounds.getBase(), minimum) && MathUtils.isLessOrEqual(bounds.getLower(), minimum)) {
								bounds.setLower(minimum);
								bounds.setLowerInclusive(true);
							}
						} else if (sideB != null && heightB != null) {
							double minimum = MathUtils.power(MathUtils.power(sideB.getValue(), 2.0) + MathUtils.power(heightB.getValue(), 2.0), 0.5);

							if (MathUtils.isLessOrEqual(bounds.getBase(), minimum) && MathUtils.isLessOrEqual(bounds.getLower(), minimum)) {
								bounds.setLower(minimum);
								bounds.setLowerInclusive(true);
							}
						}

						// Checks diagonal1 as SideC of the triangle with a, b and beta.
						if (sideA != null || sideB != null || heightA != null || heightB != null || beta != null || second != null) {
							TriangleSolver solver = new TriangleSolver(ShapeType.Triangle);

							solver.setCellContent(TriangleProperty.SideA.ordinal(), sideA);
							solver.setCellContent(TriangleProperty.SideB.ordinal(), sideB);
							solver.setCellContent(TriangleProperty.HeightA.ordinal(), heightA);
							solver.setCellContent(TriangleProperty.HeightB.ordinal(), heightB);
							solver.setCellContent(TriangleProperty.Gamma.ordinal(), beta);

							if (second != null) {
								solver.setCellContent(TriangleProperty.Area.ordinal(), Expression.multiply(second, new Rational(1L, 2L)));
							}

							solver.applyConstraints(TriangleProperty.SideC.ordinal(), value, bounds, errorLog);
						}

						// the halves of the diagonals form a triangle with each side
						if (sideA != null && diagonal2 != null) {
							// Half of the value is checked with side a and half of diagonal2 as
							// the other two sides. The base is switched to that half for the check
							// and restored afterwards. Then every finite upper limit and every
							// positive lower limit in bounds is doubled.
							TriangleSolver solver = new TriangleSolver(ShapeType.Triangle);

							solver.setCellContent(TriangleProperty.SideA.ordinal(), sideA);
							solver.setCellContent(TriangleProperty.SideB.ordinal(), Expression.multiply(diagonal2, new Rational(1L, 2L)));

							Numeric eValue = Expression.multiply(value, new Rational(1L, 2L));

							bounds.setBase(eValue.getValue());
							solver.applySideBounds(TriangleProperty.SideC, eValue, bounds);
							bounds.setBase(value.getValue());

							if (bounds.getUpper() < Double.MAX_VALUE) {
								bounds.setUpper(bounds.getUpper() * 2.0);
							}

							if (bounds.getLower() > 0.0) {
								bounds.setLower(bounds.getLower() * 2.0);
							}
						}

						// Runs the same half-diagonal check with side b in place of side a.
						if (sideB != null && diagonal2 != null) {
							TriangleSolver solver = new TriangleSolver(ShapeType.Triangle);

							solver.setCellContent(TriangleProperty.SideA.ordinal(), sideB);
							solver.setCellContent(TriangleProperty.SideB.ordinal(), Expression.multiply(diagonal2, new Rational(1L, 2L)));

							Numeric eValue = Expression.multiply(value, new Rational(1L, 2L));

							bounds.setBase(eValue.getValue());
							solver.applySideBounds(TriangleProperty.SideC, eValue, bounds);
							bounds.setBase(value.getValue());

							if (bounds.getUpper() < Double.MAX_VALUE) {
								bounds.setUpper(bounds.getUpper() * 2.0);
							}

							if (bounds.getLower() > 0.0) {
								bounds.setLower(bounds.getLower() * 2.0);
							}
						}

						// Perimeter and diagonal2 give d1 ≥ 2·√((P/4)² − (d2/2)²) as an exclusive
						// limit; for example, P = 20 and d2 = 6 give 2·√(25 − 9) = 8. The
						// perimeter alone caps d1 at P/2.
						if (first != null) {
							if (diagonal2 != null) {
								double minimum = MathUtils.power(MathUtils.power(first.getValue() / 4.0, 2.0) - MathUtils.power(diagonal2.getValue() / 2.0, 2.0), 0.5) * 2.0;

								if (MathUtils.isLess(bounds.getBase(), minimum) && MathUtils.isLess(bounds.getLower(), minimum)) {
									bounds.setLower(minimum);
									bounds.setLowerInclusive(false);
								}
							}

							double maximum = first.getValue() / 2.0;

							if (MathUtils.isGreaterOrEqual(bounds.getBase(), maximum) && MathUtils.isGreaterOrEqual(bounds.getUpper(), maximum)) {
								bounds.setUpper(maximum);
								bounds.setUpperInclusive(true);
							}
						}

						break;
					}

					case Diagonal2: {
						// diagonal2 is at most diagonal1, and it must exceed 2S/d1 for the same
						// reason as in the diagonal1 case.
						if (diagonal1 != null) {
							double maximum = diagonal1.getValue();

							if (MathUtils.isGreaterOrEqual(bounds.getBase(), maximum) && MathUtils.isGreaterOrEqual(bounds.getUpper(), maximum)) {
								bounds.setUpper(maximum);
								bounds.setUpperInclusive(true);
							}

							if (second != null) {
								double minimum = second.getValue() * 2.0 / diagonal1.getValue();

								if (MathUtils.isLess(bounds.getBase(), minimum) && MathUtils.isLess(bounds.getLower(), minimum)) {
									bounds.setLower(minimum);
									bounds.setLowerInclusive(false);
								}
							}
						}

						// Uses the first available pair to cap diagonal2 at √(heightA² + a²),
						// √(heightB² + b²) or √(a² + b²). Because alpha is at most 90, d2² does
						// not exceed a² + b².
						if (heightA != null && sideA != null) {
							double maximum = MathUtils.power(MathUtils.power(heightA.getValue(), 2.0) + MathUtils.power(sideA.getValue(), 2.0), 0.5);

							if (MathUtils.isGreaterOrEqual(bounds.getBase(), maximum) && MathUtils.isGreaterOrEqual(bounds.getUpper(), maximum)) {
								bounds.setUpper(maximum);
								bounds.setUpperInclusive(true);
							}
						} else if (heightB != null && sideB != null) {
							double maximum = MathUtils.power(MathUtils.power(heightB.getValue(), 2.0) + MathUtils.power(sideB.getValue(), 2.0), 0.5);

							if (MathUtils.isGreaterOrEqual(bounds.getBase(), maximum) && MathUtils.isGreaterOrEqual(bounds.getUpper(), maximum)) {
								bounds.setUpper(maximum);
								bounds.setUpperInclusive(true);
							}
						} else if (sideA != null && sideB != null) {
							double maximum = MathUtils.power(MathUtils.power(sideA.getValue(), 2.0) + MathUtils.power(sideB.getValue(), 2.0), 0.5);

							if (MathUtils.isGreaterOrEqual(bounds.getBase(), maximum) && MathUtils.isGreaterOrEqual(bounds.getUpper(), maximum)) {
								bounds.setUpper(maximum);
								bounds.setUpperInclusive(true);
							}
						}

						// Checks diagonal2 as SideC of the triangle with a, b and alpha.
						if (sideA != null || sideB != null || heightA != null || heightB != null || alpha != null || second != null) {
							TriangleSolver solver = new TriangleSolver(ShapeType.Triangle);

							solver.setCellContent(TriangleProperty.SideA.ordinal(), sideA);
							solver.setCellContent(TriangleProperty.SideB.ordinal(), sideB);
							solver.setCellContent(TriangleProperty.HeightA.ordinal(), heightA);
							solver.setCellContent(TriangleProperty.HeightB.ordinal(), heightB);
							solver.setCellContent(TriangleProperty.Gamma.ordinal(), alpha);

							if (second != null) {
								solver.setCellContent(TriangleProperty.Area.ordinal(), Expression.multiply(second, new Rational(1L, 2L)));
							}

							solver.applyConstraints(TriangleProperty.SideC.ordinal(), value, bounds, errorLog);
						}

						// Runs the half-diagonal checks as for diagonal1, now with half of
						// diagonal1 as the known side, and doubles the limits back in the same
						// way.
						if (sideA != null && diagonal1 != null) {
							TriangleSolver solver = new TriangleSolver(ShapeType.Triangle);

							solver.setCellContent(TriangleProperty.SideA.ordinal(), sideA);
							solver.setCellContent(TriangleProperty.SideB.ordinal(), Expression.multiply(diagonal1, new Rational(1L, 2L)));

							Numeric eValue = Expression.multiply(value, new Rational(1L, 2L));

							bounds.setBase(eValue.getValue());
							solver.applySideBounds(TriangleProperty.SideC, eValue, bounds);
							bounds.setBase(value.getValue());

							if (bounds.getUpper() < Double.MAX_VALUE) {
								bounds.setUpper(bounds.getUpper() * 2.0);
							}

							if (bounds.getLower() > 0.0) {
								bounds.setLower(bounds.getLower() * 2.0);
							}
						}

						if (sideB != null && diagonal1 != null) {
							TriangleSolver solver = new TriangleSolver(ShapeType.Triangle);

							solver.setCellContent(TriangleProperty.SideA.ordinal(), sideB);
							solver.setCellContent(TriangleProperty.SideB.ordinal(), Expression.multiply(diagonal1, new Rational(1L, 2L)));

							Numeric eValue = Expression.multiply(value, new Rational(1L, 2L));

							bounds.setBase(eValue.getValue());
							solver.applySideBounds(TriangleProperty.SideC, eValue, bounds);
							bounds.setBase(value.getValue());

							if (bounds.getUpper() < Double.MAX_VALUE) {
								bounds.setUpper(bounds.getUpper() * 2.0);
							}

							if (bounds.getLower() > 0.0) {
								bounds.setLower(bounds.getLower() * 2.0);
							}
						}

						// Applies the same perimeter rules as for diagonal1, with the roles of the
						// two diagonals swapped.
						if (first != null) {
							if (diagonal1 != null) {
								double minimum = MathUtils.power(MathUtils.power(first.getValue() / 4.0, 2.0) - MathUtils.power(diagonal1.getValue() / 2.0, 2.0), 0.5) * 2.0;

								if (MathUtils.isLess(bounds.getBase(), minimum) && MathUtils.isLess(bounds.getLower(), minimum)) {
									bounds.setLower(minimum);
									bounds.setLowerInclusive(false);
								}
							}

							double maximum = first.getValue() / 2.0;

							if (MathUtils.isGreaterOrEqual(bounds.getBase(), maximum) && MathUtils.isGreaterOrEqual(bounds.getUpper(), maximum)) {
								bounds.setUpper(maximum);
								bounds.setUpperInclusive(true);
							}
						}

						break;
					}

					case Area: {
						// The upper limits are a·b (sine at most 1), (P/4)² (the area of the
						// square with that perimeter) and ½·d1·d2. The lower limit is
						// heightA·heightB, since S = a·heightA and a exceeds heightB. For example,
						// a = 3 and b = 5 cap S below 15.
						if (sideA != null && sideB != null) {
							double maximum = sideA.getValue() * sideB.getValue();

							if (bounds.getBase() > maximum && bounds.getUpper() > maximum) {
								bounds.setUpper(maximum);
								bounds.setUpperInclusive(false);
							}
						}

						if (first != null) {
							double maximum = MathUtils.power(first.getValue() / 4.0, 2.0);

							if (bounds.getBase() > maximum && bounds.getUpper() > maximum) {
								bounds.setUpper(maximum);
								bounds.setUpperInclusive(false);
							}
						}

						if (diagonal1 != null && diagonal2 != null) {
							double maximum = diagonal1.getValue() * 0.5 * diagonal2.getValue();

							if (MathUtils.isGreater(bounds.getBase(), maximum) && MathUtils.isGreater(bounds.getUpper(), maximum)) {
								bounds.setUpper(maximum);
								bounds.setUpperInclusive(false);
							}
						}

						if (heightA != null && heightB != null) {
							double minimum = heightA.getValue() * heightB.getValue();

							if (bounds.getBase() < minimum && bounds.getLower() < minimum) {
								bounds.setLower(minimum);
								bounds.setLowerInclusive(false);
							}
						}

						break;
					}

					case Perimeter: {
						// The lower limits are 2a, 2b, 2·(heightA + heightB) (strict when both
						// heights are known), twice the longest known diagonal, and 4√S. With both
						// diagonals the upper limit is 4·√((d1/2)² + (d2/2)²). For example, S = 16
						// requires P > 16.
						if (sideA != null) {
							double minimum = sideA.getValue() * 2.0;

							if (bounds.getBase() <= minimum && bounds.getLower() <= minimum) {
								bounds.setLower(minimum);
								bounds.setLowerInclusive(true);
							}
						}

						if (sideB != null) {
							double minimum = sideB.getValue() * 2.0;

							if (bounds.getBase() <= minimum && bounds.getLower() <= minimum) {
								bounds.setLower(minimum);
								bounds.setLowerInclusive(true);
							}
						}

						if (heightA != null || heightB != null) {
							double minimum = (heightA != null) ? heightA.getValue() * 2.0 : 0.0;

							minimum += (heightB != null) ? heightB.getValue() * 2.0 : 0.0;

							if (heightA != null && heightB != null) {
								if (MathUtils.isLess(bounds.getBase(), minimum) && MathUtils.isLess(bounds.getLower(), minimum)) {
									bounds.setLower(minimum);
									bounds.setLowerInclusive(false);
								}
							} else if (MathUtils.isLessOrEqual(bounds.getBase(), minimum) && MathUtils.isLessOrEqual(bounds.getLower(), minimum)) {
								bounds.setLower(minimum);
								bounds.setLowerInclusive(true);
							}
						}

						if (diagonal1 != null || diagonal2 != null) {
							if (diagonal1 != null && diagonal2 != null) {
								double maximum = MathUtils.power(MathUtils.power(diagonal1.getValue() / 2.0, 2.0) + MathUtils.power(diagonal2.getValue() / 2.0, 2.0), 0.5) * 4.0;

								if (MathUtils.isGreater(bounds.getBase(), maximum) && MathUtils.isGreater(bounds.getUpper(), maximum)) {
									bounds.setUpper(maximum);
									bounds.setUpperInclusive(false);
								}
							}

							double minimum = (diagonal1 != null) ? diagonal1.getValue() * 2.0 : 0.0;

							minimum = Math.max(minimum, (diagonal2 != null) ? diagonal2.getValue() * 2.0 : 0.0);

							if (MathUtils.isLessOrEqual(bounds.getBase(), minimum) && MathUtils.isLessOrEqual(bounds.getLower(), minimum)) {
								bounds.setLower(minimum);
								bounds.setLowerInclusive(true);
							}
						}

						if (second != null) {
							double minimum = MathUtils.power(second.getValue(), 0.5) * 4.0;

							if (bounds.getBase() < minimum && bounds.getLower() < minimum) {
								bounds.setLower(minimum);
								bounds.setLowerInclusive(false);
							}
						}

						break;
					}

					case Alpha: {
						// Caps alpha at 90, inclusive. It is then checked in the Alpha slot of a
						// fresh triangle holding a, b and diagonal2, with half the area.
						if (MathUtils.isGreaterOrEqual(bounds.getBase(), 90.0) && MathUtils.isGreaterOrEqual(bounds.getUpper(), 90.0)) {
							bounds.setUpper(90.0);
							bounds.setUpperInclusive(true);
						}

						if (sideA != null || sideB != null || diagonal2 != null || heightA != null || heightB != null || second != null) {
							TriangleSolver solver = new TriangleSolver(ShapeType.Triangle);

							solver.setCellContent(TriangleProperty.SideA.ordinal(), sideA);
							solver.setCellContent(TriangleProperty.SideB.ordinal(), sideB);
							solver.setCellContent(TriangleProperty.SideC.ordinal(), diagonal2);
							solver.setCellContent(TriangleProperty.HeightA.ordinal(), heightA);
							solver.setCellContent(TriangleProperty.HeightB.ordinal(), heightB);

							if (second != null) {
								solver.setCellContent(TriangleProperty.Area.ordinal(), Expression.multiply(second, new Rational(1L, 2L)));
							}

							solver.applyConstraints(TriangleProperty.Alpha.ordinal(), value, bounds, errorLog);
						}

						break;
					}

					case Beta: {
						// Keeps beta between 90 and 180, both inclusive. It is then checked in a
						// fresh triangle holding a, b and diagonal1.
						if (MathUtils.isGreaterOrEqual(bounds.getBase(), 180.0) && MathUtils.isGreaterOrEqual(bounds.getUpper(), 180.0)) {
							bounds.setUpper(180.0);
							bounds.setUpperInclusive(true);
						}

						if (MathUtils.isLessOrEqual(bounds.getBase(), 90.0) && MathUtils.isLessOrEqual(bounds.getLower(), 90.0)) {
							bounds.setLower(90.0);
							bounds.setLowerInclusive(true);
						}

						if (sideA != null || sideB != null || diagonal1 != null || heightA != null || heightB != null || second != null) {
							TriangleSolver solver = new TriangleSolver(ShapeType.Triangle);

							solver.setCellContent(TriangleProperty.SideA.ordinal(), sideA);
							solver.setCellContent(TriangleProperty.SideB.ordinal(), sideB);
							solver.setCellContent(TriangleProperty.SideC.ordinal(), diagonal1);
							solver.setCellContent(TriangleProperty.HeightA.ordinal(), heightA);
							solver.setCellContent(TriangleProperty.HeightB.ordinal(), heightB);

							if (second != null) {
								solver.setCellContent(TriangleProperty.Area.ordinal(), Expression.multiply(second, new Rational(1L, 2L)));
							}

							solver.applyConstraints(TriangleProperty.Beta.ordinal(), value, bounds, errorLog);
						}

						break;
					}

					case Gamma: {
						// With both sides known, a > b requires gamma ≤ 90 and a < b requires
						// gamma ≥ 90. The extra limit 2·arcsin(b/√(a² + b²)) caps gamma when it is
						// below 90 and raises the minimum when it is above. For example, a = 3 and
						// b = 4 give 2·arcsin 0.8 ≈ 106.26, a lower limit. Equal sides give
						// exactly 90 and add no limit.
						if (sideB != null && sideA != null) {
							double lengthB = sideB.getValue();
							double lengthA = sideA.getValue();

							if (MathUtils.isGreater(lengthA, lengthB)) {
								if (MathUtils.isGreaterOrEqual(bounds.getBase(), 90.0) && MathUtils.isGreaterOrEqual(bounds.getUpper(), 90.0)) {
									bounds.setUpper(90.0);
									bounds.setUpperInclusive(true);
								}
							} else if (MathUtils.isLess(lengthA, lengthB) && MathUtils.isLessOrEqual(bounds.getBase(), 90.0)
							           && MathUtils.isLessOrEqual(bounds.getLower(), 90.0)) {
								bounds.setLower(90.0);
								bounds.setLowerInclusive(true);
							}

							double limit = MathUtils.inverseTrig(
									TrigFunction.Kind.Sin,
									sideB.getValue() / MathUtils.power(MathUtils.power(sideA.getValue(), 2.0)
									+ MathUtils.power(sideB.getValue(), 2.0), 0.5)) * 2.0;

							if (MathUtils.isLess(limit, 90.0)) {
								if (MathUtils.isGreaterOrEqual(bounds.getBase(), limit) && MathUtils.isGreaterOrEqual(bounds.getUpper(), limit)) {
									bounds.setUpper(limit);
									bounds.setUpperInclusive(true);
								}

								break;
							}

							if (MathUtils.isGreater(limit, 90.0) && MathUtils.isLessOrEqual(bounds.getBase(), limit)
							    && MathUtils.isLessOrEqual(bounds.getLower(), limit)) {
								bounds.setLower(limit);
								bounds.setLowerInclusive(true);
							}

							break;
						}

						// Without both sides, only gamma < 180 is enforced.
						if (MathUtils.isGreater(bounds.getBase(), 180.0) && MathUtils.isGreater(bounds.getUpper(), 180.0)) {
							bounds.setUpper(180.0);
							bounds.setUpperInclusive(false);
						}

						break;
					}

					case HeightA: {
						// heightA must be below side b, the slanted side it forms a right triangle
						// with. diagonal2 with a gives √(d2² − a²) as a minimum; otherwise
						// diagonal1 with a gives √(d1² − a²) as a maximum.
						if (sideB != null) {
							double maximum = sideB.getValue();

							if (bounds.getBase() > maximum && bounds.getUpper() > maximum) {
								bounds.setUpper(maximum);
								bounds.setUpperInclusive(false);
							}
						}

						if (diagonal2 != null && sideA != null) {
							double minimum = MathUtils.power(MathUtils.power(diagonal2.getValue(), 2.0) - MathUtils.power(sideA.getValue(), 2.0), 0.5);

							if (MathUtils.isLessOrEqual(bounds.getBase(), minimum) && MathUtils.isLessOrEqual(bounds.getLower(), minimum)) {
								bounds.setLower(minimum);
								bounds.setLowerInclusive(true);
							}
						} else if (diagonal1 != null && sideA != null) {
							double maximum = MathUtils.power(MathUtils.power(diagonal1.getValue(), 2.0) - MathUtils.power(sideA.getValue(), 2.0), 0.5);

							if (MathUtils.isGreaterOrEqual(bounds.getBase(), maximum) && MathUtils.isGreaterOrEqual(bounds.getUpper(), maximum)) {
								bounds.setUpper(maximum);
								bounds.setUpperInclusive(true);
							}
						}

						// Two triangle checks follow, first with alpha and diagonal2, then with
						// beta and diagonal1.
						if (sideA != null || sideB != null || diagonal2 != null || heightB != null || alpha != null || second != null) {
							TriangleSolver solver = new TriangleSolver(ShapeType.Triangle);

							solver.setCellContent(TriangleProperty.SideA.ordinal(), sideA);
							solver.setCellContent(TriangleProperty.SideB.ordinal(), sideB);
							solver.setCellContent(TriangleProperty.SideC.ordinal(), diagonal2);
							solver.setCellContent(TriangleProperty.HeightB.ordinal(), heightB);
							solver.setCellContent(TriangleProperty.Gamma.ordinal(), alpha);

							if (second != null) {
								solver.setCellContent(TriangleProperty.Area.ordinal(), Expression.multiply(second, new Rational(1L, 2L)));
							}

							solver.applyConstraints(TriangleProperty.HeightA.ordinal(), value, bounds, errorLog);
						}

						if (sideA != null || sideB != null || diagonal1 != null || heightB != null || beta != null || second != null) {
							TriangleSolver solver = new TriangleSolver(ShapeType.Triangle);

							solver.setCellContent(TriangleProperty.SideA.ordinal(), sideA);
							solver.setCellContent(TriangleProperty.SideB.ordinal(), sideB);
							solver.setCellContent(TriangleProperty.SideC.ordinal(), diagonal1);
							solver.setCellContent(TriangleProperty.HeightB.ordinal(), heightB);
							solver.setCellContent(TriangleProperty.Gamma.ordinal(), beta);

							if (second != null) {
								solver.setCellContent(TriangleProperty.Area.ordinal(), Expression.multiply(second, new Rational(1L, 2L)));
							}

							solver.applyConstraints(TriangleProperty.HeightA.ordinal(), value, bounds, errorLog);
						}

						// P = 2a + 2b with each side above the height onto the other gives heightA
						// < P/2 − heightB, or heightA ≤ P/2 without heightB. For example, P = 18
						// and heightB = 2 give heightA < 7. The inner break only leaves the
						// switch, so checkRange still runs.
						if (first != null) {
							double maximum = first.getValue() / 2.0 - ((heightB != null) ? heightB.getValue() : 0.0);

							if (heightB != null) {
								if (MathUtils.isGreater(bounds.getBase(), maximum) && MathUtils.isGreater(bounds.getUpper(), maximum)) {
									bounds.setUpper(maximum);
									bounds.setUpperInclusive(false);
								}

								break;
							}

							if (MathUtils.isGreaterOrEqual(bounds.getBase(), maximum) && MathUtils.isGreaterOrEqual(bounds.getUpper(), maximum)) {
								bounds.setUpper(maximum);
								bounds.setUpperInclusive(true);
							}
						}

						break;
					}

					case HeightB: {
						// Mirrors heightA, with sides a and b swapped and heightA in place of
						// heightB.
						if (sideA != null) {
							double maximum = sideA.getValue();

							if (bounds.getBase() > maximum && bounds.getUpper() > maximum) {
								bounds.setUpper(maximum);
								bounds.setUpperInclusive(false);
							}
						}

						if (diagonal2 != null && sideB != null) {
							double minimum = MathUtils.power(MathUtils.power(diagonal2.getValue(), 2.0) - MathUtils.power(sideB.getValue(), 2.0), 0.5);

							if (MathUtils.isLessOrEqual(bounds.getBase(), minimum) && MathUtils.isLessOrEqual(bounds.getLower(), minimum)) {
								bounds.setLower(minimum);
								bounds.setLowerInclusive(true);
							}
						} else if (diagonal1 != null && sideB != null) {
							double maximum = MathUtils.power(MathUtils.power(diagonal1.getValue(), 2.0) - MathUtils.power(sideB.getValue(), 2.0), 0.5);

							if (MathUtils.isGreaterOrEqual(bounds.getBase(), maximum) && MathUtils.isGreaterOrEqual(bounds.getUpper(), maximum)) {
								bounds.setUpper(maximum);
								bounds.setUpperInclusive(true);
							}
						}

						if (sideA != null || sideB != null || diagonal2 != null || heightA != null || alpha != null || second != null) {
							TriangleSolver triangleSolver = new TriangleSolver(ShapeType.Triangle);

							triangleSolver.setCellContent(TriangleProperty.SideA.ordinal(), sideA);
							triangleSolver.setCellContent(TriangleProperty.SideB.ordinal(), sideB);
							triangleSolver.setCellContent(TriangleProperty.SideC.ordinal(), diagonal2);
							triangleSolver.setCellContent(TriangleProperty.HeightA.ordinal(), heightA);
							triangleSolver.setCellContent(TriangleProperty.Gamma.ordinal(), alpha);

							if (second != null) {
								triangleSolver.setCellContent(TriangleProperty.Area.ordinal(), Expression.multiply(second, new Rational(1L, 2L)));
							}

							triangleSolver.applyConstraints(TriangleProperty.HeightB.ordinal(), value, bounds, errorLog);
						}

						if (sideA != null || sideB != null || diagonal1 != null || heightA != null || beta != null || second != null) {
							TriangleSolver solver1 = new TriangleSolver(ShapeType.Triangle);

							solver1.setCellContent(TriangleProperty.SideA.ordinal(), sideA);
							solver1.setCellContent(TriangleProperty.SideB.ordinal(), sideB);
							solver1.setCellContent(TriangleProperty.SideC.ordinal(), diagonal1);
							solver1.setCellContent(TriangleProperty.HeightA.ordinal(), heightA);
							solver1.setCellContent(TriangleProperty.Gamma.ordinal(), beta);

							if (second != null) {
								solver1.setCellContent(TriangleProperty.Area.ordinal(), Expression.multiply(second, new Rational(1L, 2L)));
							}

							solver1.applyConstraints(TriangleProperty.HeightB.ordinal(), value, bounds, errorLog);
						}

						if (first != null) {
							double maximum = first.getValue() / 2.0 - ((heightA != null) ? heightA.getValue() : 0.0);

							if (heightA != null) {
								if (MathUtils.isGreater(bounds.getBase(), maximum) && MathUtils.isGreater(bounds.getUpper(), maximum)) {
									bounds.setUpper(maximum);
									bounds.setUpperInclusive(false);
								}

								break;
							}

							if (MathUtils.isGreaterOrEqual(bounds.getBase(), maximum) && MathUtils.isGreaterOrEqual(bounds.getUpper(), maximum)) {
								bounds.setUpper(maximum);
								bounds.setUpperInclusive(true);
							}
						}

						break;
					}

					default:
						break;
				}

				checkRange(errorLog, bounds.getLower(), bounds.isLowerInclusive(), bounds.getUpper(), bounds.isUpperInclusive());
			} else {
				errorLog.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawna wartość")));
			}
		}

		return errorLog;
	}

	@Override
	public ArrayList<MathDocument> getSectionList() {
		// Builds the formula sheets for display on each call. The first sheet holds the basic
		// area, perimeter, diagonal and angle formulas; the second holds the same relations solved
		// for sides, heights and diagonals.
		ArrayList<MathDocument> list = new ArrayList<MathDocument>();

		MathDocument aDocument = new MathDocument();

		aDocument.setTitle(Translator.translate("Wzory podstawowe"));
		aDocument.appendEntry(new MathEntry(formulas.areaFromSide(SideA.ordinal())));
		aDocument.appendEntry(new MathEntry(formulas.areaFromSide(SideB.ordinal()), 1));
		aDocument.appendEntry(new MathEntry(formulas.areaFromTwoSidesDefault(Alpha.ordinal())));
		aDocument.appendEntry(new MathEntry(formulas.areaFromTwoSidesDefault(Beta.ordinal()), 1));
		aDocument.appendEntry(new MathEntry(formulas.areaFromDiagonalsDefault()));
		aDocument.appendEntry(new MathEntry(formulas.areaFromSideDifferenceDefault(), 1));
		aDocument.appendEntry(new MathEntry(formulas.perimeterFromSidesDefault(), 1));
		aDocument.appendEntry(new MathEntry(formulas.diagonalsFormulaDefault(), 1));
		aDocument.appendEntry(new MathEntry(formulas.angleComplement(Alpha.ordinal())));
		list.add(aDocument);

		MathDocument bDocument = new MathDocument();

		bDocument.setTitle(Translator.translate("Wzory uzupełniające"));
		bDocument.appendEntry(new MathEntry(formulas.sideFromAreaDefault(SideA.ordinal())));
		bDocument.appendEntry(new MathEntry(formulas.sideFromAreaDefault(SideB.ordinal()), 1));
		bDocument.appendEntry(new MathEntry(formulas.sideFromPerimeterDefault(SideA.ordinal())));
		bDocument.appendEntry(new MathEntry(formulas.sideFromPerimeterDefault(SideB.ordinal()), 1));
		bDocument.appendEntry(new MathEntry(formulas.sideFromDiagonalsDefault(SideA.ordinal())));
		bDocument.appendEntry(new MathEntry(formulas.sideFromDiagonalsDefault(SideB.ordinal()), 1));
		bDocument.appendEntry(new MathEntry(formulas.heightFromAreaDefault(HeightA.ordinal())));
		bDocument.appendEntry(new MathEntry(formulas.heightFromAreaDefault(HeightB.ordinal()), 1));
		bDocument.appendEntry(new MathEntry(formulas.diagonalFromAreaDefault(Diagonal1.ordinal())));
		bDocument.appendEntry(new MathEntry(formulas.diagonalFromAreaDefault(Diagonal2.ordinal()), 1));
		bDocument.appendEntry(new MathEntry(formulas.diagonalFromSidesDefault(Diagonal1.ordinal())));
		bDocument.appendEntry(new MathEntry(formulas.diagonalFromSidesDefault(Diagonal2.ordinal())));
		list.add(bDocument);

		return list;
	}

	public void computeSupplementAngle(QuadrilateralParameter result) {
		// Since alpha + beta = 180, the result is built as 180 + (−1·other) and flagged like an
		// entered angle. For example, beta = 150 gives alpha = 30. The result is written straight
		// into the field.
		QuadrilateralParameter signed = (result == Alpha) ? Beta : Alpha;
		Numeric numeric = getCellContent(signed.ordinal());

		if (numeric == null) {
			return;
		}

		int row = result.ordinal();

		beginCalculation(row);
		getCalculations(row).addEntry(new MathEntry(formulas.angleComplement(row)));
		buildCalculations(row, new int[] { signed.ordinal() });
		getCalculations(row).addEntry(new MathEntry(formulas.angleComplementFormula(row, numeric)));

		Numeric aTree = Expression.multiply(numeric, new Rational(-1L));
		Numeric bTree = Expression.sum(new Rational(180L), aTree);
		bTree.setNegative(true);

		getCalculations(row).addEntry(new MathEntry(formulas.formatTermWithArg(row, bTree)));

		if (result == Alpha) {
			alpha = bTree;
		} else {
			beta = bTree;
		}

		endCalculation(row);
	}

	/**
	 * Computes an angle from a side and the height dropped on the other side.
	 */
	public void computeRightTriangleSide(
		QuadrilateralParameter	result,
		QuadrilateralParameter	source) {
		TrigFunction.Kind function;
		// Treats alpha as the acute angle unless both diagonals are known and diagonal2 is longer,
		// in which case beta is. The acute angle comes from sine = height/side, and the other
		// angle is the arccosine of the same ratio plus 90. For example, a = 4 and heightB = 2
		// give sin alpha = 0.5 and alpha = 30; asking for beta gives arccos 0.5 = 60 and beta =
		// 150.
		QuadrilateralParameter parameter = ((diagonal1 != null) && (diagonal2 != null)
				&& MathUtils.isGreater(diagonal2.getValue(), diagonal1.getValue())) ? Beta : Alpha;

		if (result == parameter) {
			function = TrigFunction.Kind.Sin;
		} else {
			function = TrigFunction.Kind.Cos;
		}

		String functionName = (function == TrigFunction.Kind.Sin) ? TokenTags.sinName : TokenTags.cosName;
		Numeric aSide = (source == SideA) ? sideA : sideB;
		Numeric bSide = (source == SideA) ? heightB : heightA;
		QuadrilateralParameter missingParameter = (source == SideA) ? HeightB : HeightA;
		SolutionMethod method = null;

		if ((source == SideB) && (parameter == Alpha)) {
			method = SolutionMethod.ParallelogramRightTriangleHeightAAndSideBAndAlpha;
		} else if ((source == SideA) && (parameter == Alpha)) {
			method = SolutionMethod.ParallelogramRightTriangleHeightBAndSideAAndAlpha;
		}

		// Needs the side and the height onto the other side; otherwise nothing is recorded.
		if ((aSide != null) && (bSide != null)) {
			int row = result.ordinal();

			beginCalculation(row);

			RightTriangleFormulas aFormulas = rightTriangleExpression(source, parameter);
			int index = angleIndex(source, parameter, result);

			getCalculations(row).addEntry(new MathEntry(resolveReferences(aFormulas.trigRatioFormula(index, function), aFormulas.getTerms())));
			buildCalculations(row, new int[] { source.ordinal(), missingParameter.ordinal() });

			if (method != null) {
				Exercise exercise = ExerciseBuilder.buildWithoutNote(
						method.ordinal(),
						new ArrayList<Integer>(Arrays.asList(source.ordinal(), missingParameter.ordinal())),
						new ArrayList<Integer>(Arrays.asList(row)),
						Theorem.TrigonometricFunction);

				getCalculations(row).insertEntry(0, new MathEntry(exercise));
			}

			getCalculations(row).addEntry(new MathEntry(aFormulas.trigRatioFormulaFull(index, function, bSide, aSide)));

			Expression ratio = new Expression(bSide.clone(), Expression.Operator.Division);
			ratio.addOperand(aSide.clone());
			ratio.simplify();

			getCalculations(row).addEntry(new MathEntry(aFormulas.formatTermWithLabel(index, ratio, functionName)));

			// The inverse function works on the ratio's numeric value, so the angle is stored as a
			// plain number.
			Numeric angle = Rational.valueOf(MathUtils.inverseTrig(function, ratio.getValue()));
			angle.setNegative(true);

			// For the other angle, the intermediate acute angle is shown before 90 is added.
			if (result != parameter) {
				getCalculations(row).addEntry(new MathEntry(aFormulas.formatTermWithArg(index, angle)));
				angle = Expression.sum(angle, new Rational(90L));
				angle.setNegative(true);
			}

			getCalculations(row).addEntry(new MathEntry(formulas.formatTermWithArg(row, angle)));
			setCellContent(row, angle);
			endCalculation(row);
		}
	}

	public void computeAreaFromDiagonals() {
		// Computes S = ½·d1·d2·sin gamma, with gamma wrapped in a sine term. For example, d1 = 10,
		// d2 = 6 and gamma = 30 give ½·60·0.5 = 15. The result is assigned straight to second.
		if ((diagonal1 == null) || (diagonal2 == null) || (gamma == null)) {
			return;
		}

		int row = Area.ordinal();

		beginCalculation(row);
		getCalculations(row).addEntry(new MathEntry(formulas.areaFromDiagonalsDefault()));
		buildCalculations(
			row,
			new int[] {
				Diagonal1.ordinal(), Diagonal2.ordinal(), Gamma.ordinal()
			});
		getCalculations(row).addEntry(
			new MathEntry(formulas.areaFromDiagonals(diagonal1, diagonal2, gamma, false)));
		getCalculations(row).addEntry(new MathEntry(formulas.areaFromDiagonals(diagonal1, diagonal2, gamma, true)));

		Expression aTree = TrigFunction.toExpression(gamma);

		TrigFunction trigFunction = new TrigFunction(TrigFunction.Kind.Sin, aTree);

		second = Expression.multiply(
				Expression.product(diagonal1, diagonal2, trigFunction),
				new Rational(1L, 2L));

		getCalculations(row).addEntry(new MathEntry(formulas.formatTermWithArg(row, second)));
		endCalculation(row);
	}

	public void computeAreaFromBaseHeight(QuadrilateralParameter parameter) {
		// Computes S as the side times the height onto it: a with heightA, or b with heightB. For
		// example, a = 3 and heightA = 4 give 12. Only this method passes the extra true flag to
		// buildCalculations.
		Numeric aTree = getCellContent(parameter.ordinal());
		QuadrilateralParameter parameter2 = (parameter == SideA) ? HeightA : HeightB;
		Numeric bTree = getCellContent(parameter2.ordinal());

		if ((aTree == null) || (bTree == null)) {
			return;
		}

		int row = Area.ordinal();

		beginCalculation(row);
		getCalculations(row).addEntry(new MathEntry(formulas.areaFromSide(parameter.ordinal())));
		buildCalculations(row, new int[] { parameter.ordinal(), parameter2.ordinal() }, true);
		getCalculations(row).addEntry(new MathEntry(formulas.areaFromSideAndHeight(parameter.ordinal(), aTree, bTree)));
		second = Expression.multiply(aTree, bTree);
		getCalculations(row).addEntry(new MathEntry(formulas.formatTermWithArg(row, second)));
		endCalculation(row);
	}

	public void computeAreaFromAngle(QuadrilateralParameter angle) {
		// Computes S = a·b·sin of the chosen angle; alpha and beta give the same sine because they
		// are supplementary. For example, a = 4, b = 6 and alpha = 30 give 12.
		Numeric numeric = (angle == Beta) ? beta : alpha;

		if ((sideA == null) || (sideB == null) || (numeric == null)) {
			return;
		}

		int row = Area.ordinal();

		beginCalculation(row);

		getCalculations(row).addEntry(new MathEntry(formulas.areaFromTwoSidesDefault(angle.ordinal())));
		buildCalculations(
			row,
			new int[] {
				SideA.ordinal(), SideB.ordinal(), angle.ordinal()
			});
		getCalculations(row)
			.addEntry(new MathEntry(formulas.areaFromTwoSidesAndAngle(angle.ordinal(), sideA, sideB, numeric)));

		Expression aTree = TrigFunction.toExpression(numeric);
		TrigFunction trigFunction = new TrigFunction(TrigFunction.Kind.Sin, aTree);
		Expression bTree = new Expression(sideA.clone(), Expression.Operator.Multiplication);

		bTree.addOperand(sideB.clone());
		bTree.addOperand(trigFunction);
		bTree.simplify();
		second = bTree;
		getCalculations(row).addEntry(new MathEntry(formulas.formatTermWithArg(row, second)));
		endCalculation(row);
	}

	public void computeAreaFromTangent() {
		// Computes S = ½·(a² − b²)·tan gamma; tryDerive calls it only when gamma is not 90. For
		// example, a = 7, b = √19 and gamma = 60 give ½·30·√3 ≈ 25.98, which matches ½·10·6·sin 60
		// for the same shape.
		if ((sideA == null) || (sideB == null) || (gamma == null)) {
			return;
		}

		int row = Area.ordinal();

		beginCalculation(row);
		getCalculations(row).addEntry(new MathEntry(formulas.areaFromSideDifferenceDefault()));
		buildCalculations(
			row,
			new int[] {
				SideA.ordinal(), SideB.ordinal(), Gamma.ordinal()
			});
		getCalculations(row).addEntry(new MathEntry(formulas.areaFromSideDifference(sideA, sideB, gamma, false)));
		getCalculations(row).addEntry(new MathEntry(formulas.areaFromSideDifference(sideA, sideB, gamma, true)));

		Expression aTree = TrigFunction.toExpression(gamma);
		TrigFunction trigFunction = new TrigFunction(TrigFunction.Kind.Tg, aTree);

		second = Expression.product(
				Expression.sum(
					Expression.power(sideA, new Fraction(2L)),
					Expression.negate(Expression.power(sideB, new Fraction(2L)))),
				trigFunction,
				new Rational(1L, 2L));
		getCalculations(row).addEntry(new MathEntry(formulas.formatTermWithArg(row, second)));
		endCalculation(row);
	}

	public void computeDiagonalFromArea(QuadrilateralParameter parameter) {
		// Inverts S = ½·d1·d2·sin gamma to get d = 2S/(other·sin gamma). For example, S = 15, d2 =
		// 6 and gamma = 30 give 30/3 = 10.
		QuadrilateralParameter parameter2 = (parameter == Diagonal1) ? Diagonal2 : Diagonal1;
		Numeric bTree = getCellContent(parameter2.ordinal());

		if ((second == null) || (bTree == null) || (gamma == null)) {
			return;
		}

		int row = parameter.ordinal();

		beginCalculation(row);
		getCalculations(row).addEntry(new MathEntry(formulas.diagonalFromAreaDefault(row)));
		buildCalculations(row, new int[] { Area.ordinal(), parameter2.ordinal(), Gamma.ordinal() });
		getCalculations(row).addEntry(
			new MathEntry(formulas.diagonalFromArea(row, second, bTree, gamma, false)));
		getCalculations(row).addEntry(new MathEntry(formulas.diagonalFromArea(row, second, bTree, gamma, true)));

		Expression aTree = TrigFunction.toExpression(gamma);
		TrigFunction trigFunction = new TrigFunction(TrigFunction.Kind.Sin, aTree);
		Expression cTree = new Expression(Expression.multiply(second, new Rational(2L)), Expression.Operator.Division);

		cTree.addOperand(Expression.multiply(bTree, trigFunction));
		cTree.simplify();
		getCalculations(row).addEntry(new MathEntry(formulas.formatTermWithArg(row, cTree)));
		setCellContent(row, cTree);
		endCalculation(row);
	}

	public void computeDiagonalFromSides(QuadrilateralParameter result) {
		// Uses the parallelogram law d = √(2a² + 2b² − other²). For example, a = 7, b = √19 and d2
		// = 6 give √(98 + 38 − 36) = 10.
		QuadrilateralParameter parameter = (result == Diagonal1) ? Diagonal2 : Diagonal1;
		Numeric numeric = getCellContent(parameter.ordinal());

		if ((sideA == null) || (sideB == null) || (numeric == null)) {
			return;
		}

		int row = result.ordinal();

		beginCalculation(row);
		getCalculations(row).addEntry(new MathEntry(formulas.diagonalFromSidesDefault(row)));
		buildCalculations(
			row,
			new int[] {
				parameter.ordinal(), SideA.ordinal(), SideB.ordinal()
			});
		getCalculations(row).addEntry(
			new MathEntry(formulas.diagonalFromSides(row, sideA, sideB, numeric)));

		Numeric aTree = Expression.power(
				Expression.sum(
					Expression.multiply(new Rational(2L), Expression.power(sideA, new Fraction(2L))),
					Expression.multiply(new Rational(2L), Expression.power(sideB, new Fraction(2L))),
					Expression.negate(Expression.power(numeric, new Fraction(2L)))),
				new Fraction(1L, 2L));

		getCalculations(row).addEntry(new MathEntry(formulas.formatTermWithArg(row, aTree)));
		setCellContent(row, aTree);
		endCalculation(row);
	}

	public void computeGammaFromArea() {
		// Computes sin gamma = 2S/(d1·d2) and then gamma as its arcsine in degrees. Math.asin
		// never exceeds 90 degrees, so the result is at most 90, and a ratio above 1 gives NaN.
		// For example, S = 15, d1 = 10 and d2 = 6 give 0.5 and gamma = 30.
		if ((second == null) || (diagonal1 == null) || (diagonal2 == null)) {
			return;
		}

		int row = Gamma.ordinal();

		beginCalculation(row);
		getCalculations(row).addEntry(new MathEntry(formulas.gammaFormulaDefault()));
		buildCalculations(row, new int[] { Area.ordinal(), Diagonal1.ordinal(), Diagonal2.ordinal() });
		getCalculations(row).addEntry(new MathEntry(formulas.gammaFromAreaDiagonals(second, diagonal1, diagonal2)));

		Expression aTree = new Expression(Expression.multiply(second, new Rational(2L)), Expression.Operator.Division);

		aTree.addOperand(Expression.multiply(diagonal1, diagonal2));
		aTree.simplify();
		getCalculations(row).addEntry(new MathEntry(formulas.formatTermWithLabel(row, aTree, TokenTags.sinName)));

		Rational angle = Rational.valueOf(MathUtils.toDegrees(Math.asin(aTree.getValue())));

		angle.setNegative(true);
		getCalculations(row).addEntry(new MathEntry(formulas.formatTermWithArg(row, angle)));
		setCellContent(row, angle);
		endCalculation(row);
	}

	@Override
	public void resetSections() {
		// Nulls the field of every derived output before the inherited reset; this loop does not
		// touch the input fields.
		for (Integer integer : outputs) {
			int index = integer;
			QuadrilateralParameter parameter = QuadrilateralParameter.values()[index];

			setCellContent(index, null);
		}

		super.resetSections();
	}

	public void computeHeightFromArea(QuadrilateralParameter result) {
		// Computes the height as S divided by the side it is dropped on. For example, S = 12 and a
		// = 3 give heightA = 4. The result goes straight into the field.
		QuadrilateralParameter parameter = (result == HeightA) ? SideA : SideB;
		Numeric aTree = getCellContent(parameter.ordinal());

		if ((second == null) || (aTree == null)) {
			return;
		}

		int row = result.ordinal();

		beginCalculation(row);
		getCalculations(row).addEntry(new MathEntry(formulas.heightFromAreaDefault(row)));
		buildCalculations(row, new int[] { Area.ordinal(), parameter.ordinal() });
		getCalculations(row)
			.addEntry(new MathEntry(formulas.heightFromArea(row, second, aTree)));

		Numeric bTree = aTree.clone();
		Expression cTree = new Expression(second.clone(), Expression.Operator.Division);
		cTree.addOperand(bTree);
		cTree.simplify();

		getCalculations(row).addEntry(new MathEntry(formulas.formatTermWithArg(row, cTree)));

		if (result == HeightA) {
			heightA = cTree;
		} else {
			heightB = cTree;
		}

		endCalculation(row);
	}

	/**
	 * Computes a height from the other side and one of the angles.
	 */
	public void computeHeightFromAngle(
		QuadrilateralParameter	result,
		QuadrilateralParameter	source) {
		// Follows computeSideFromAlpha but multiplies: the height is the other side times the sine
		// of the acute angle, or the cosine of an angle above 90 reduced by 90. For example, b = 6
		// with alpha = 30 gives heightA = 3, and beta = 150 uses cos 60 and also gives 3. The
		// angle is read before any null check, so it must be set.
		Numeric numeric = (source == Alpha) ? alpha : beta;
		QuadrilateralParameter signed = source;

		if (MathUtils.isGreater(numeric.getValue(), 90.0)) {
			numeric = Expression.sum(numeric, new Rational(-90L));
			signed = (source == Alpha) ? Beta : Alpha;
		}

		numeric.setNegative(true);

		TrigFunction.Kind function = (source == signed) ? TrigFunction.Kind.Sin : TrigFunction.Kind.Cos;
		// heightA is measured from side b and heightB from side a, so that opposite side is the
		// hypotenuse.
		Numeric aTree = (result == HeightA) ? sideB : sideA;
		QuadrilateralParameter parameter3 = (result == HeightA) ? SideB : SideA;
		SolutionMethod method = null;

		if ((parameter3 == SideB) && (signed == Alpha)) {
			method = SolutionMethod.ParallelogramRightTriangleHeightAAndSideBAndAlpha;
		} else if ((parameter3 == SideA) && (signed == Alpha)) {
			method = SolutionMethod.ParallelogramRightTriangleHeightBAndSideAAndAlpha;
		}

		if (aTree != null) {
			int row = result.ordinal();

			beginCalculation(row);

			RightTriangleFormulas bFormulas = rightTriangleExpression(parameter3, signed);
			int index = angleIndex(parameter3, signed, result);

			getCalculations(row)
				.addEntry(new MathEntry(resolveReferences(bFormulas.trigFormulaDefault(index, function), bFormulas.getTerms())));
			buildCalculations(row, new int[] { parameter3.ordinal(), source.ordinal() });

			if (method != null) {
				Exercise exercise = ExerciseBuilder.buildWithoutNote(
						method.ordinal(),
						new ArrayList<Integer>(Arrays.asList(parameter3.ordinal(), source.ordinal())),
						new ArrayList<Integer>(Arrays.asList(row)),
						Theorem.TrigonometricFunction);

				getCalculations(row).insertEntry(0, new MathEntry(exercise));
			}

			getCalculations(row).addEntry(new MathEntry(bFormulas.trigFormulaWithValues(index, function, aTree, numeric)));
			getCalculations(row).addEntry(new MathEntry(bFormulas.trigFormulaFull(index, function, aTree, numeric, true)));

			// The working angle is turned into an expression and flagged before it is wrapped in
			// the trig function that multiplies the side.
			Expression angleTree = TrigFunction.toExpression(numeric.clone());

			angleTree.setNegative(true);

			Numeric bTree = Expression.multiply(aTree, new TrigFunction(function, angleTree));

			getCalculations(row).addEntry(new MathEntry(formulas.formatTermWithArg(row, bTree)));

			if (result == HeightA) {
				heightA = bTree;
			} else {
				heightB = bTree;
			}

			endCalculation(row);
		}
	}
}

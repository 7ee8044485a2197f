/*
 * Solves a rhombus from pairs of known quantities among side, both diagonals, height, the angles
 * alpha and beta, area and perimeter, and records each step as formula entries. Each derive method
 * does nothing unless its inputs are non-null. Otherwise it opens a calculation at the target's
 * RhombusQuantity index, adds the general formula, calls buildCalculations with its input indexes,
 * often inserts an exercise header, adds the substituted formula and the result, and stores the
 * result in a field. Most trigonometric steps reduce the rhombus to a right triangle, using lazily
 * cached RightTriangleFormulas tables and slot-mapping helpers. recalculateAll picks a chain of
 * these methods from the input set, each relying on fields filled by earlier ones. computeResult
 * checks a typed value against limits implied by the other known quantities.
 */
package app.triangle2;

import app.ErrorLog;
import app.Message;
import app.PolynomialFormatter;
import app.TermTable;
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
 * Area is held in the inherited field second and perimeter in the inherited first, as
 * setCellContent shows; the other quantities have their own fields below. Every int index passed
 * between methods is a RhombusQuantity ordinal.
 */
public class Rhombus extends FormulaBase {

	/**
	 * Diagonal lengths, null while unknown. computeResult caps Diagonal2 below Diagonal1, so for
	 * checked input del1 is the longer diagonal.
	 */
	private Numeric del1, del2, side;
	private Numeric height;
	/**
	 * Angles in degrees. computeResult keeps alpha below 90 and beta between 90 and 180, so alpha
	 * is the acute angle and alpha + beta = 180 is used throughout.
	 */
	private Numeric alpha, beta;
	/**
	 * These four tables are built on first use by sideNTable, formulasNDefault,
	 * diagonal1HeightTable and diagonal2HeightTable, then reused. Nothing in this class sets them
	 * back to null, so they keep the term labels that cells had when they were built.
	 */
	private RightTriangleFormulas snTable; // side and both diagonals
	private RightTriangleFormulas hsTable; // height and side
	private RightTriangleFormulas hml1Table; // height and diagonal 1
	private RightTriangleFormulas hml2Table; // height and diagonal 2
	/**
	 * Created in the three-argument constructor. Every derive method dereferences it for general
	 * formulas, substitutions and the final setTermIndexesOnly entry that tags a result with its
	 * quantity index.
	 */
	private ParallelogramFormulas formulas;

	/**
	 * Derives the side from the area and one diagonal. The other diagonal is ensured first, then
	 * the side comes from both half-diagonals by Pythagoras. The method needs the area (second) as
	 * well as the chosen diagonal. In recalculateAll the other diagonal has already been derived
	 * from the area before this call, so the nested derivation is skipped there.
	 */
	public void deriveSideFromDiagonal(RhombusQuantity prop) {
		Numeric val = (prop == RhombusQuantity.Diagonal1?del1:del2);
		if(second!=null && val!=null) {
			int si = RhombusQuantity.Side.ordinal();
			beginCalculation(si);
			if(prop==RhombusQuantity.Diagonal1) {
				if(del2==null) deriveDiagonal2FromSideAndDiagonal1();
			}
			else {
				if(del1==null) deriveDiagonal1FromSideAndDiagonal2();
			}
			deriveSideFromBothDiagonals();
			endCalculation(si);
		}
	}

	/**
	 * Maps a quantity to its slot in the height-and-side right triangle of formulasNDefault: the
	 * height is leg SideA and the side is hypotenuse SideC. Diagonals and other quantities give
	 * -1.
	 */
	private int slotOfSideOrHeight(RhombusQuantity p) { // height and side table
		switch(p) {
		case Side: return TriangleProperty.SideC.ordinal();
		case Alpha: return TriangleProperty.Alpha.ordinal();
		case Beta: return TriangleProperty.Beta.ordinal();
		case Height: return TriangleProperty.SideA.ordinal();
		default: return -1;
		}
	}

	/**
	 * Resolves the references of a general formula against the term descriptions of the table it
	 * came from, through resolveReferences.
	 */
	private app.RenderedExpression describedFormula(app.RenderedExpression formula, TermTable terms) { return resolveReferences(formula, terms); }

	/**
	 * Maps quantities onto the right triangle cut out by the perpendicular diagonals. Half of
	 * Diagonal2 is leg SideA, half of Diagonal1 is leg SideB, the side is hypotenuse SideC, and
	 * the half-angles sit at Alpha and Beta, matching the labels sideNTable sets. Height, area and
	 * perimeter give -1.
	 */
	private int slotOf(RhombusQuantity p) { // side and diagonals table
		switch(p) {
		case Side: return TriangleProperty.SideC.ordinal();
		case Diagonal1: return TriangleProperty.SideB.ordinal();
		case Diagonal2: return TriangleProperty.SideA.ordinal();
		case Alpha: return TriangleProperty.Alpha.ordinal();
		case Beta: return TriangleProperty.Beta.ordinal();
		default: return -1;
		}
	}

	/**
	 * Derives the side from the area and one angle through area = side² · sin α, so side = (area /
	 * sin α)^(1/2). Example: area 24 and alpha 73.74° give 24 / 0.96 = 25 and side 5. When the
	 * given angle is beta and alpha is unknown, alpha is derived first. Because sin α = sin β when
	 * α + β = 180, the result is the same.
	 */
	public void deriveSideFromArea(RhombusQuantity angleParam) {
		RhombusQuantity alphaParam = RhombusQuantity.Alpha;
		Numeric angle = (angleParam == alphaParam?alpha:beta);
		if(second!=null && angle!=null) {
			int si = RhombusQuantity.Side.ordinal();
			beginCalculation(si);
			if(angleParam==RhombusQuantity.Beta && alpha==null) deriveAlphaFromBeta();

			getCalculations(si).addEntry(new MathEntry(formulas.areaBySideAlpha()));
			getCalculations(si).addEntry(new MathEntry(formulas.sideByAreaAlpha()));
			buildCalculations(si, new int[] {RhombusQuantity.Area.ordinal(), alphaParam.ordinal() } );
			getCalculations(si).addEntry(new MathEntry(formulas.sideByAreaAlphaWith(second, alpha)));
			// A clone of alpha is wrapped and flagged, so the stored alpha object is not the one
			// passed to setNegative.
			Expression alphaArgument = TrigFunction.wrapArgument(alpha.clone());
			alphaArgument.setNegative(true);
			TrigFunction alphaSin = new TrigFunction(TrigFunction.Kind.Sin, alphaArgument);
			Expression quotient = new Expression(second.clone(), Expression.Operator.Division);
			quotient.append(alphaSin);
			quotient.simplify();
			// Raising the simplified quotient to 1/2 takes its square root while keeping the side
			// as an expression.
			side = Expression.power(quotient, new Fraction(1l,2l));
			getCalculations(si).addEntry(new MathEntry(formulas.setTermIndexesOnly(si, side)));

			endCalculation(si);
		}
	}

	/**
	 * Uses the right triangle with the side as hypotenuse and the height as the leg opposite
	 * alpha, so sin α = height / side and alpha = arcsin(height / side) in degrees. Example:
	 * height 4.8 and side 5 give a ratio of 0.96 and about 73.74°.
	 */
	public void deriveAlphaFromSideAndHeight() {
		if(side!=null && height!=null) {
			int si = RhombusQuantity.Alpha.ordinal();
			beginCalculation(si);
			RightTriangleFormulas nTable = formulasNDefault();
			TriangleProperty slot = TriangleProperty.Alpha;
			TrigFunction.Kind tf = TrigFunction.Kind.Sin;
			getCalculations(si).addEntry(new MathEntry(
					describedFormula(nTable.trigRatioFormula(slot.ordinal(), tf), nTable.getDescriptions())));
			RhombusQuantity sideParam = RhombusQuantity.Side;
			RhombusQuantity heightParam = RhombusQuantity.Height;
			int siEnts[] = new int[] {sideParam.ordinal(), heightParam.ordinal() };
			buildCalculations(si, siEnts);
			// The exercise names the given and wanted indexes and the theorem applied. It is built
			// after the formula entries but inserted at position 0, so it appears ahead of them.
			Exercise exercise = ExerciseBuilder.buildWithoutNote(SolutionMethod.RhombusRightTriangleHeightAndSide.ordinal(),
					new ArrayList<>(Arrays.asList(new Integer[] {sideParam.ordinal(), heightParam.ordinal()})),
					new ArrayList<>(Arrays.asList(new Integer[] {si})),
					Theorem.TrigonometricFunction
					);
			getCalculations(si).insertEntry(0, new MathEntry(exercise));
			getCalculations(si).addEntry(new MathEntry(nTable.trigRatioFormulaFull(slot.ordinal(), tf, height, side)));
			Expression ratio = new Expression(height.clone(), Expression.Operator.Division);
			ratio.append(side.clone());
			ratio.simplify();
			getCalculations(si).addEntry(new MathEntry(nTable.inverseTrigFormula(slot.ordinal(), ratio, TokenTags.ARCSIN)));
			// Math.asin returns radians, which fromRadians turns into degrees. A ratio above 1
			// gives NaN, and computeResult reports a typed height above the side as out of range.
			alpha = Rational.fromDouble(MathUtils.fromRadians(Math.asin(ratio.getValue())));
			alpha.setNegative(true);
			getCalculations(si).addEntry(new MathEntry(formulas.setTermIndexesOnly(si, alpha)));
			endCalculation(si);
		}
	}

	/**
	 * Derives beta through alpha. Alpha is computed from side and height only if still unknown,
	 * then beta = 180 − alpha, for example 180 − 73.74 = 106.26.
	 */
	public void deriveBetaFromSideAndHeight() {
		if(side!=null && height!=null) {
			int si = RhombusQuantity.Beta.ordinal();
			beginCalculation(si);
			if(alpha==null) deriveAlphaFromSideAndHeight();
			deriveBetaFromAlpha();
			endCalculation(si);
		}
	}

	/**
	 * Applies Pythagoras in the half-diagonal triangle: half of Diagonal1 is the leg whose square
	 * is side² − (Diagonal2 / 2)², and doubling it gives the diagonal. Example: side 5 and
	 * Diagonal2 6 give half 3, leg 4 and Diagonal1 8.
	 */
	public void deriveDiagonal1FromSideAndDiagonal2() {
		if(side!=null && del2!=null) {
			RhombusQuantity prop = RhombusQuantity.Diagonal1;
			int si = prop.ordinal();
			beginCalculation(si);
			RightTriangleFormulas nTable = sideNTable();
			getCalculations(si).addEntry(new MathEntry(
					describedFormula(nTable.legFromOtherLegDefault(slotOf(prop)), nTable.getDescriptions())));
			RhombusQuantity sideParam = RhombusQuantity.Side;
			RhombusQuantity otherParam = RhombusQuantity.Diagonal2;
			int siEnt[] = new int[] {sideParam.ordinal(), otherParam.ordinal() };
			buildCalculations(si, siEnt);
			Exercise ex = ExerciseBuilder.buildWithoutNote(SolutionMethod.RhombusRightTriangleSideAndDiagonals.ordinal(),
					new ArrayList<>(Arrays.asList(new Integer[] {sideParam.ordinal(), otherParam.ordinal()})),
					new ArrayList<>(Arrays.asList(new Integer[] {si})),
					Theorem.DiagonalsInRhombusArePerpendicularAndBisectProperty,
					Theorem.PythagoreanTheorem
					);
			getCalculations(si).insertEntry(0, new MathEntry(ex));

			// The known diagonal is halved before use, because the side is the hypotenuse over the
			// two half-diagonals, not over the full ones.
			Numeric del2half = Expression.multiply(del2, new Rational(new Fraction(1l, 2l)));
			getCalculations(si).addEntry(new MathEntry(nTable.legFromOtherLeg(slotOf(prop), del2half, side)));

			Numeric del1half = calc.expr.TriangleSolver.legFromHypotenuse(side, del2half);
			// The half value is shown in its triangle slot before doubling, so the calculation
			// shows both the leg and the full diagonal.
			getCalculations(si).addEntry(new MathEntry(nTable.setTermIndexesOnly(slotOf(prop), del1half)));
			del1 = Expression.multiply(del1half, new Rational(2l));
			getCalculations(si).addEntry(new MathEntry(formulas.setTermIndexesOnly(si, del1)));
			endCalculation(si);
		}
	}

	/**
	 * Mirrors deriveDiagonal1FromSideAndDiagonal2 with the diagonals swapped. Example: side 5 and
	 * Diagonal1 8 give half 4, leg 3 and Diagonal2 6.
	 */
	public void deriveDiagonal2FromSideAndDiagonal1() {
		if(side!=null && del1!=null) {
			RhombusQuantity prop = RhombusQuantity.Diagonal2;
			int si = prop.ordinal();
			beginCalculation(si);
			RightTriangleFormulas nTable = sideNTable();
			getCalculations(si).addEntry(new MathEntry(
					describedFormula(nTable.legFromOtherLegDefault(slotOf(prop)), nTable.getDescriptions())));
			RhombusQuantity sideParam = RhombusQuantity.Side;
			RhombusQuantity otherParam = RhombusQuantity.Diagonal1;
			int siEnt[] = new int[] {sideParam.ordinal(), otherParam.ordinal() };
			buildCalculations(si, siEnt);
			Exercise ex = ExerciseBuilder.buildWithoutNote(SolutionMethod.RhombusRightTriangleSideAndDiagonals.ordinal(),
					new ArrayList<>(Arrays.asList(new Integer[] {sideParam.ordinal(), otherParam.ordinal()})),
					new ArrayList<>(Arrays.asList(new Integer[] {si})),
					Theorem.DiagonalsInRhombusArePerpendicularAndBisectProperty,
					Theorem.PythagoreanTheorem
					);
			getCalculations(si).insertEntry(0, new MathEntry(ex));
			Numeric del1half = Expression.multiply(del1, new Rational(new Fraction(1l, 2l)));
			getCalculations(si).addEntry(new MathEntry(nTable.legFromOtherLeg(slotOf(prop), del1half, side)));
			Numeric del2half = calc.expr.TriangleSolver.legFromHypotenuse(side, del1half);
			getCalculations(si).addEntry(new MathEntry(nTable.setTermIndexesOnly(slotOf(prop), del2half)));
			del2 = Expression.multiply(del2half, new Rational(2l));
			getCalculations(si).addEntry(new MathEntry(formulas.setTermIndexesOnly(si, del2)));
			endCalculation(si);
		}
	}

	/**
	 * Treats the side as the hypotenuse of the height triangle. For alpha, side = height / sin α.
	 * For beta, the angle passed on is beta − 90, which equals 90 − alpha, used with cosine, so
	 * cos(β − 90) = sin α. Example: height 4.8 and beta 106.26 give 16.26°, cos 0.96 and side 5.
	 */
	public void deriveSideFromHeightAndAngle(RhombusQuantity angleParam) {
		RhombusQuantity alphaParam = RhombusQuantity.Alpha;
		Numeric angle = angleParam == alphaParam?alpha:
				Expression.add(beta, new Rational(-90l));
		TrigFunction.Kind tf =
				angleParam == alphaParam?TrigFunction.Kind.Sin:TrigFunction.Kind.Cos;
		if(height!=null && angle!=null) {
			int si = RhombusQuantity.Side.ordinal();
			beginCalculation(si);
			RightTriangleFormulas nTable = formulasNDefault();
			RhombusQuantity heightParam = RhombusQuantity.Height;
			getCalculations(si).addEntry(new MathEntry(describedFormula(
					nTable.trigRelation(slotOfSideOrHeight(heightParam), slotOfSideOrHeight(angleParam)),
					nTable.getDescriptions())));
			int si2 [] = new int[] {heightParam.ordinal(),angleParam.ordinal() };
			buildCalculations(si, si2);
			Exercise ex = ExerciseBuilder.buildWithoutNote(SolutionMethod.RhombusRightTriangleHeightAndSide.ordinal(),
					new ArrayList<>(Arrays.asList(new Integer[] {heightParam.ordinal(), angleParam.ordinal()})),
					new ArrayList<>(Arrays.asList(new Integer[] {si})),
					Theorem.TrigonometricFunction
					);
			getCalculations(si).insertEntry(0, new MathEntry(ex));
			// Two substituted forms are added, first with the values in place and then the full
			// form the solver's result answers.
			getCalculations(si).addEntry(new MathEntry(nTable.trigRelationWithValues(
					slotOfSideOrHeight(heightParam), slotOfSideOrHeight(angleParam), height, angle)));
			getCalculations(si).addEntry(new MathEntry(nTable.trigRelationFull(
					slotOfSideOrHeight(heightParam), slotOfSideOrHeight(angleParam), height, angle, true)));

			// The pair of angle and tf must stay matched as chosen above: alpha with sine, beta −
			// 90 with cosine.
			side = calc.expr.TriangleSolver.hypotenuseFromLegAndAngle(height, angle, tf);
			getCalculations(si).addEntry(new MathEntry(formulas.setTermIndexesOnly(si, side)));
			endCalculation(si);
		}
	}

	/**
	 * Computes height = side · sin α and keeps it as a product expression. Example: 5 · sin 73.74°
	 * = 4.8. In recalculateAll, a perimeter-only input has the side set by deriveSideFromPerimeter
	 * before this runs.
	 */
	public void deriveHeightFromSideAndAlphaSin() {
		if(side!=null && alpha!=null) {
			int si = RhombusQuantity.Height.ordinal();
			beginCalculation(si);
			RightTriangleFormulas nTable = formulasNDefault();
			TriangleProperty slot = TriangleProperty.SideA;
			TrigFunction.Kind tf = TrigFunction.Kind.Sin;
			getCalculations(si).addEntry(new MathEntry(
					describedFormula(nTable.trigFormulaDefault(slot.ordinal(), tf), nTable.getDescriptions())));
			RhombusQuantity sideParam = RhombusQuantity.Side;
			RhombusQuantity alphaParam = RhombusQuantity.Alpha;
			int si2 [] = new int[] {sideParam.ordinal(),alphaParam.ordinal() };
			buildCalculations(si, si2);
			Exercise ex = ExerciseBuilder.buildWithoutNote(SolutionMethod.RhombusRightTriangleHeightAndSide.ordinal(),
					new ArrayList<>(Arrays.asList(new Integer[] {sideParam.ordinal(), alphaParam.ordinal()})),
					new ArrayList<>(Arrays.asList(new Integer[] {si})),
					Theorem.TrigonometricFunction
					);
			getCalculations(si).insertEntry(0, new MathEntry(ex));
			getCalculations(si).addEntry(new MathEntry(nTable.trigFormulaWithValues(slot.ordinal(),
					tf, side, alpha)));
			getCalculations(si).addEntry(new MathEntry(nTable.trigFormulaFull(slot.ordinal(),
					tf, side, alpha, true)));
			// The clone keeps the stored alpha out of the new sine expression and away from
			// setNegative.
			Expression alphaArgument = TrigFunction.wrapArgument(alpha.clone());
			alphaArgument.setNegative(true);
			TrigFunction alphaSin = new TrigFunction(tf, alphaArgument);
			this.height = Expression.multiply(side, alphaSin);
			getCalculations(si).addEntry(new MathEntry(formulas.setTermIndexesOnly(si, this.height)));
			endCalculation(si);
		}
	}

	/**
	 * Computes height = side · cos(beta − 90). Because beta − 90 = 90 − alpha, this equals side ·
	 * sin α. Example: 5 · cos 16.26° = 4.8.
	 */
	public void deriveHeightFromSideAndBetaCos() {
		if(side!=null && beta!=null) {
			int si = RhombusQuantity.Height.ordinal();
			beginCalculation(si);
			RightTriangleFormulas nTable = formulasNDefault();
			TriangleProperty slot = TriangleProperty.SideA;
			TrigFunction.Kind tf = TrigFunction.Kind.Cos;
			getCalculations(si).addEntry(new MathEntry(
					describedFormula(nTable.trigFormulaDefault(slot.ordinal(), tf), nTable.getDescriptions())));
			RhombusQuantity sideParam = RhombusQuantity.Side;
			RhombusQuantity betaParam = RhombusQuantity.Beta;
			int si2 [] = new int[] {sideParam.ordinal(),betaParam.ordinal() };
			buildCalculations(si, si2);
			Exercise ex = ExerciseBuilder.buildWithoutNote(SolutionMethod.RhombusRightTriangleHeightAndSide.ordinal(),
					new ArrayList<>(Arrays.asList(new Integer[] {sideParam.ordinal(), betaParam.ordinal()})),
					new ArrayList<>(Arrays.asList(new Integer[] {si})),
					Theorem.TrigonometricFunction
					);
			getCalculations(si).insertEntry(0, new MathEntry(ex));
			// The shifted angle is used both in the displayed substitutions and, wrapped, as the
			// argument of the stored cosine.
			Numeric arg = Expression.add(beta, new Rational(-90l));
			getCalculations(si).addEntry(new MathEntry(nTable.trigFormulaWithValues(slot.ordinal(),
					tf, side, arg)));
			getCalculations(si).addEntry(new MathEntry(nTable.trigFormulaFull(slot.ordinal(),
					tf, side, arg, true)));
			Expression betaArgument = TrigFunction.wrapArgument(arg);
			betaArgument.setNegative(true);
			TrigFunction betaCos = new TrigFunction(tf, betaArgument);
			this.height = Expression.multiply(side, betaCos);
			getCalculations(si).addEntry(new MathEntry(formulas.setTermIndexesOnly(si, this.height)));
			endCalculation(si);
		}
	}

	/**
	 * Stores the height and passes the old and new values to notifyCellChanged for the Height
	 * index. Unlike setAlpha, it leaves the value's flags unchanged.
	 */
	public void setHeight(Numeric height) {
		Numeric prev = this.height;
		this.height = height;
		notifyCellChanged(RhombusQuantity.Height.ordinal(), this.height, prev);
	}

	/**
	 * Computes area = side · height and stores it in second. Example: 5 · 4.8 = 24.
	 */
	public void deriveAreaFromSideAndHeight() {
		if(side!=null && height!=null) {
			int si = RhombusQuantity.Area.ordinal();
			beginCalculation(si);
			getCalculations(si).addEntry(new MathEntry(formulas.areaBySideHeight()));

			int si2[] = new int[] {RhombusQuantity.Side.ordinal(), RhombusQuantity.Height.ordinal() };
			buildCalculations(si, si2);
			getCalculations(si).addEntry(new MathEntry(formulas.areaBySideHeightWith(side,height)));

			second = Expression.multiply(side, height);
			getCalculations(si).addEntry(new MathEntry(formulas.setTermIndexesOnly(si, second)));
			endCalculation(si);
		}
	}

	/**
	 * Goes from perimeter to side, deriving the side only if missing, then to Diagonal2 by
	 * Pythagoras. Example: perimeter 20 gives side 5, and with Diagonal1 8 this yields 6.
	 */
	public void deriveDiagonal2FromPerimeterAndDiagonal1() {
		if(first!=null && del1 != null) {
			int si = RhombusQuantity.Diagonal2.ordinal();
			beginCalculation(si);
			if(side==null) deriveSideFromPerimeter();
			deriveDiagonal2FromSideAndDiagonal1();
			endCalculation(si);
		}
	}

	/**
	 * Mirror for Diagonal1. Perimeter 20 and Diagonal2 6 give side 5 and Diagonal1 8.
	 */
	public void deriveDiagonal1FromPerimeterAndDiagonal2() {
		if(first!=null && del2 != null) {
			int si = RhombusQuantity.Diagonal1.ordinal();
			beginCalculation(si);
			if(side==null) deriveSideFromPerimeter();
			if(del1==null) deriveDiagonal1FromSideAndDiagonal2();
			endCalculation(si);
		}
	}

	/**
	 * Solves area = Diagonal1 · Diagonal2 / 2 for Diagonal2 = 2 · area / Diagonal1. Example: 2 ·
	 * 24 / 8 = 6.
	 */
	public void deriveDiagonal2FromAreaAndDiagonal1() {
		if(second!=null && del1 != null) {
			RhombusQuantity prop = RhombusQuantity.Diagonal2;
			int si = prop.ordinal();
			beginCalculation(si);
			getCalculations(si).addEntry(new MathEntry(formulas.diagonal2FormulaOnly()));
			int si2[] = new int[] {RhombusQuantity.Area.ordinal(), RhombusQuantity.Diagonal1.ordinal() };
			buildCalculations(si, si2);
			getCalculations(si).addEntry(new MathEntry(formulas.diagonal2FormulaWith(second, del1)));
			// A clone, not the stored del1 object, becomes the divisor inside the new expression.
			Numeric del1r = del1.clone();
			// The cast is needed because del2 is declared as Numeric while append is an Expression
			// method.
			del2 = new Expression(Expression.multiply(second, new Rational(2l)), Expression.Operator.Division);
			((Expression) del2).append(del1r);
			del2.simplify();
			getCalculations(si).addEntry(new MathEntry(formulas.setTermIndexesOnly(prop.ordinal(), del2)));
			endCalculation(si);
		}
	}

	/**
	 * Mirror: Diagonal1 = 2 · area / Diagonal2, for example 2 · 24 / 6 = 8.
	 */
	public void deriveDiagonal1FromAreaAndDiagonal2() {
		if(second!=null && del2 != null) {
			RhombusQuantity prop = RhombusQuantity.Diagonal1;
			int si = prop.ordinal();
			beginCalculation(si);
			getCalculations(si).addEntry(new MathEntry(formulas.diagonal1FormulaOnly()));
			int si2[] = new int[] {RhombusQuantity.Area.ordinal(), RhombusQuantity.Diagonal2.ordinal() };
			buildCalculations(si, si2);
			getCalculations(si).addEntry(new MathEntry(formulas.diagonal1FormulaWith(second, del2)));
			Numeric del2r = del2.clone();
			del1 = new Expression(Expression.multiply(second, new Rational(2l)), Expression.Operator.Division);
			((Expression) del1).append(del2r);
			del1.simplify();
			getCalculations(si).addEntry(new MathEntry(formulas.setTermIndexesOnly(prop.ordinal(), del1)));
			endCalculation(si);
		}
	}

	/**
	 * Store-and-notify setter for Diagonal2; the previous value is read first so the notification
	 * carries both values.
	 */
	public void setDiagonal2(Numeric del2) {
		Numeric prev = this.del2;
		this.del2 = del2;
		notifyCellChanged(RhombusQuantity.Diagonal2.ordinal(), this.del2, prev);
	}

	public void setDiagonal1(Numeric del1) {
		Numeric prev = this.del1;
		this.del1 = del1;
		notifyCellChanged(RhombusQuantity.Diagonal1.ordinal(), this.del1, prev);
	}

	/**
	 * Calls setNegative(true) on the caller's own object, not on a copy. This is the same flag the
	 * derive methods set on the angles they compute. A null argument clears alpha and skips the
	 * flag.
	 */
	public void setAlpha(Numeric alpha) {
		Numeric prev = this.alpha;
		this.alpha = alpha;
		if(alpha!=null) alpha.setNegative(true);
		notifyCellChanged(RhombusQuantity.Alpha.ordinal(), this.alpha, prev);
	}

	/**
	 * Same as setAlpha for beta: it flags the passed object itself and notifies with the previous
	 * value.
	 */
	public void setBeta(Numeric beta) {
		Numeric prev = this.beta;
		this.beta = beta;
		if(beta!=null) beta.setNegative(true);
		notifyCellChanged(RhombusQuantity.Beta.ordinal(), this.beta, prev);
	}

	/**
	 * Computes side = perimeter · 1/4, for example 20 → 5. The displayed formulas come from the
	 * substitutions set rather than the main formula list.
	 */
	public void deriveSideFromPerimeter() {
		if(first!=null) {
			int si = RhombusQuantity.Side.ordinal();
			beginCalculation(si);
			getCalculations(si).addEntry(new MathEntry(describedFormula(formulas.substitutions().sideFromPerimeter(),
					formulas.substitutions().getTerms())));
			buildCalculations(si, new int[] { RhombusQuantity.Perimeter.ordinal() });
			getCalculations(si).addEntry(new MathEntry(formulas.substitutions().sideFromPerimeter(first)));
			side = Expression.multiply(first, new Rational(new Fraction(1l,4l)));
			getCalculations(si).addEntry(new MathEntry(formulas.setTermIndexesOnly(si, side)));
			endCalculation(si);
		}
	}

	/**
	 * Computes perimeter = 4 · side and stores it in first, for example 5 → 20.
	 */
	public void derivePerimeterFromSide() {
		if(side!=null) {
			RhombusQuantity prop = RhombusQuantity.Perimeter;
			int si = prop.ordinal();
			beginCalculation(si);
			getCalculations(si).addEntry(new MathEntry(describedFormula(formulas.substitutions().perimeterFromSide(),
					formulas.substitutions().getTerms())));
			buildCalculations(si, new int[] { RhombusQuantity.Side.ordinal() });
			getCalculations(si).addEntry(new MathEntry(formulas.substitutions().perimeterFromSide(side)));
			first = Expression.multiply(side, new Rational(4l));
			getCalculations(si).addEntry(new MathEntry(formulas.setTermIndexesOnly(prop.ordinal(), first)));
			endCalculation(si);
		}
	}

	/**
	 * Derives the side from both diagonals if missing, then computes 4 · side. Example: diagonals
	 * 8 and 6 give side 5 and perimeter 20.
	 */
	public void derivePerimeterFromDiagonals() {
		if(del1!=null && del2!=null) {
			int si = RhombusQuantity.Perimeter.ordinal();
			beginCalculation(si);
			if(side==null) deriveSideFromBothDiagonals();
			derivePerimeterFromSide();
			endCalculation(si);
		}
	}

	/**
	 * Derives the side as area / height if missing, then computes 4 · side. Example: 24 / 4.8 = 5,
	 * giving perimeter 20.
	 */
	public void derivePerimeterFromAreaAndHeight() {
		if(second!=null && height!=null) {
			int si = RhombusQuantity.Perimeter.ordinal();
			beginCalculation(si);
			if(side==null) deriveSideFromAreaAndHeight();
			derivePerimeterFromSide();
			endCalculation(si);
		}
	}

	/**
	 * Computes height = diagonal · sin(half angle), pairing Diagonal1 with alpha and Diagonal2
	 * with beta. The diagonal is the hypotenuse of a right triangle with the height as a leg.
	 * Example: 8 · sin 36.87° = 4.8 and 6 · sin 53.13° = 4.8.
	 */
	public void deriveHeightFromDiagonal(RhombusQuantity prop) {
		RhombusQuantity diagonal1 = RhombusQuantity.Diagonal1;
		Numeric del = (prop == diagonal1?del1:del2);
		RhombusQuantity pa = (prop==diagonal1?RhombusQuantity.Alpha:RhombusQuantity.Beta);
		Numeric angle = (pa==RhombusQuantity.Alpha?alpha:beta);

		TrigFunction.Kind tf = TrigFunction.Kind.Sin;
		if(angle!=null && del!=null) {
			RhombusQuantity heightParam = RhombusQuantity.Height;
			int si = heightParam.ordinal();
			beginCalculation(si);

			RightTriangleFormulas th = (prop == diagonal1?diagonal1HeightTable():diagonal2HeightTable());
			SolutionMethod sm = prop == diagonal1?
					SolutionMethod.RhombusRightTriangleHeightAndDiagonal1:
					SolutionMethod.RhombusRightTriangleHeightAndDiagonal2;
			// Picks the height's slot in whichever diagonal table was chosen above; both helpers
			// map Height to SideA.
			int sl = (prop == diagonal1?
					slotOfDiagonal1Height(heightParam):slotOfDiagonal2Height(heightParam));

			getCalculations(si).addEntry(new MathEntry(
					describedFormula(th.trigFormulaDefault(sl,tf), th.getDescriptions())));
			int si2 [] = new int[] {prop.ordinal(), pa.ordinal()};
			buildCalculations(si, si2);
			Exercise ex = ExerciseBuilder.buildWithoutNote(sm.ordinal(),
					new ArrayList<>(Arrays.asList(new Integer[] {prop.ordinal(), pa.ordinal()})),
					new ArrayList<>(Arrays.asList(new Integer[] {si})),
					Theorem.DiagonalsInRhombusBisectsOppositeAnglesProperty,
					Theorem.TrigonometricFunction
					);
			getCalculations(si).insertEntry(0, new MathEntry(ex));
			// The angle is halved because the diagonal bisects the vertex angle it passes through,
			// as the exercise's theorem states.
			Numeric alphaHalf = Expression.multiply(angle, new Rational(new Fraction(1l, 2l)));
			alphaHalf.setNegative(true);
			getCalculations(si).addEntry(new MathEntry(th.trigFormulaWithValues(sl,
					tf, del, alphaHalf)));
			getCalculations(si).addEntry(new MathEntry(th.trigFormulaFull(sl,
					tf, del, alphaHalf, true)));
			height = calc.expr.TriangleSolver.legFromHypotenuseAndAngle(del, alphaHalf, tf);

			getCalculations(si).addEntry(new MathEntry(formulas.setTermIndexesOnly(si, height)));
			endCalculation(si);
		}
	}

	/**
	 * Computes height = area / side. Example: 24 / 5 = 4.8. The side is cloned before it becomes
	 * the divisor.
	 */
	public void deriveHeightFromSideAndArea() {
		if(second!=null && side!=null) {
			int si = RhombusQuantity.Height.ordinal();
			beginCalculation(si);
			getCalculations(si).addEntry(new MathEntry(formulas.heightByAreaSide()));
			buildCalculations(si, new int[] {RhombusQuantity.Side.ordinal(), RhombusQuantity.Area.ordinal() });
			getCalculations(si).addEntry(new MathEntry(formulas.heightByAreaSideWith(second, side)));
			Numeric sideCopy = side.clone();
			height = new Expression(second.clone(), Expression.Operator.Division);
			((Expression) height).append(sideCopy);
			height.simplify();
			getCalculations(si).addEntry(new MathEntry(formulas.setTermIndexesOnly(si, height)));
			endCalculation(si);
		}
	}

	/**
	 * Derives the side from the perimeter if missing, then computes height = area / side. Example:
	 * perimeter 20 and area 24 give 24 / 5 = 4.8.
	 */
	public void deriveHeightFromPerimeterAndArea() {
		if(second!=null && first!=null) {
			int si = RhombusQuantity.Height.ordinal();
			beginCalculation(si);
			if(side==null) deriveSideFromPerimeter();
			deriveHeightFromSideAndArea();
			endCalculation(si);
		}
	}

	/**
	 * Side and area are each derived from the diagonals only when missing, then height = area /
	 * side. Example: diagonals 8 and 6 give side 5, area 24 and height 4.8.
	 */
	public void deriveHeightFromDiagonals() {
		if(del1!=null && del2!=null) {
			int si = RhombusQuantity.Height.ordinal();
			beginCalculation(si);
			if(side==null) deriveSideFromBothDiagonals();
			if(second==null) deriveAreaFromDiagonals();
			deriveHeightFromSideAndArea();
			endCalculation(si);
		}
	}

	/**
	 * Needs perimeter and alpha only; beta is not consulted. In recalculateAll's
	 * diagonal-and-perimeter branches, alpha is derived from the diagonals just before this call.
	 */
	public void deriveHeightFromPerimeterAndAngle() {
		if(first!=null && alpha!=null) {
			int si = RhombusQuantity.Height.ordinal();
			beginCalculation(si);
			if(side==null) deriveSideFromPerimeter();
			deriveHeightFromSideAndAlphaSin();
			endCalculation(si);
		}
	}

	public Numeric getAlpha() {
		return alpha;
	}

	/**
	 * Computes side = area / height. Example: 24 / 4.8 = 5.
	 */
	public void deriveSideFromAreaAndHeight() {
		if(second!=null && height!=null) {
			int si = RhombusQuantity.Side.ordinal();
			beginCalculation(si);
			getCalculations(si).addEntry(new MathEntry(formulas.sideByAreaHeight()));
			buildCalculations(si, new int[] {RhombusQuantity.Height.ordinal(), RhombusQuantity.Area.ordinal() });
			getCalculations(si).addEntry(new MathEntry(formulas.sideByAreaHeightWith(second, height)));
			Numeric heightCopy = height.clone();
			side = new Expression(second.clone(), Expression.Operator.Division);
			((Expression) side).append(heightCopy);
			side.simplify();
			getCalculations(si).addEntry(new MathEntry(formulas.setTermIndexesOnly(si, side)));
			endCalculation(si);
		}
	}

	/**
	 * Store-and-notify setter for the side.
	 */
	public void setSide(Numeric side) {
		Numeric prev = this.side;
		this.side = side;
		notifyCellChanged(RhombusQuantity.Side.ordinal(), this.side, prev);
	}

	@Override
	public ShapeType getResult() {
		return ShapeType.Rhombus;
	}

	/**
	 * The constructor chain ends at the three-argument form, which must create formulas because
	 * every derive method uses it.
	 */
	public Rhombus() {
		this(ParallelogramFormulas.createDefinitions());
	}
	public Rhombus(TermTable table2) {
		this(table2, ParallelogramFormulas.createLabels());
	}
	public Rhombus(TermTable table2, LinkedHashMap<Integer, String> labels) {
		cells = table2;
		this.labels = labels;

		formulas = new ParallelogramFormulas(table2, labels);
	}

	@Override
	public String getName() {
		return Translator.translate("Romb");
	}

	/**
	 * Area lives in second, so its previous value is read before the superclass call so that the
	 * notification can carry the old and new values.
	 */
	@Override
	public void setCurrent(Numeric value) {
		Numeric prev = this.second;
		super.setCurrent(value);
		notifyCellChanged(RhombusQuantity.Area.ordinal(), this.second, prev);
	}

	/**
	 * Same as setCurrent, but for the perimeter held in first.
	 */
	@Override
	public void setSelected(Numeric value) {
		Numeric prev = this.first;
		super.setSelected(value);
		notifyCellChanged(RhombusQuantity.Perimeter.ordinal(), this.first, prev);
	}

	/**
	 * Builds alpha = 180 + (−1 · beta) as an expression. Example: beta 106.26 gives 73.74.
	 */
	public void deriveAlphaFromBeta() {
		if(beta!=null) {
			int si = RhombusQuantity.Alpha.ordinal();
			beginCalculation(si);
			getCalculations(si).addEntry(new MathEntry(formulas.angleFormula(si)));
			buildCalculations(si, new int[] { RhombusQuantity.Beta.ordinal() });
			getCalculations(si).addEntry(new MathEntry(formulas.angleFormulaWith(si, beta)));
			Numeric negated = Expression.multiply(beta, new Rational(-1l));
			alpha = Expression.add(new Rational(180l), negated);
			alpha.setNegative(true);
			getCalculations(si).addEntry(new MathEntry(formulas.setTermIndexesOnly(si, alpha)));
			endCalculation(si);
		}
	}

	/**
	 * Builds beta = 180 + (−1 · alpha). Example: alpha 73.74 gives 106.26.
	 */
	public void deriveBetaFromAlpha() {
		if(alpha!=null) {
			int si = RhombusQuantity.Beta.ordinal();
			beginCalculation(si);
			getCalculations(si).addEntry(new MathEntry(formulas.angleFormula(si)));
			buildCalculations(si, new int[] { RhombusQuantity.Alpha.ordinal() });
			getCalculations(si).addEntry(new MathEntry(formulas.angleFormulaWith(si, alpha)));
			Numeric negated = Expression.multiply(alpha, new Rational(-1l));
			beta = Expression.add(new Rational(180l), negated);
			beta.setNegative(true);
			getCalculations(si).addEntry(new MathEntry(formulas.setTermIndexesOnly(si, beta)));
			endCalculation(si);
		}
	}

	/**
	 * Starts from onReset. It then runs the one-step derivations for each single input (side to
	 * perimeter, perimeter to side, alpha to beta, beta to alpha) as independent ifs. After that
	 * it runs only the first matching pair in the else-if chain, so with three inputs the
	 * earlier-listed pair decides the plan. Inside a branch each call relies on fields set by the
	 * calls before it, and each is preceded by setSelectedIndex with the index it produces.
	 */
	@Override
	protected void recalculateAll() {
		onReset();
		if(inputs.contains(RhombusQuantity.Side.ordinal())) {
			setSelectedIndex(RhombusQuantity.Perimeter.ordinal());
			derivePerimeterFromSide();
		}
		if(inputs.contains(RhombusQuantity.Perimeter.ordinal())) {
			setSelectedIndex(RhombusQuantity.Side.ordinal());
			deriveSideFromPerimeter();
		}
		if(inputs.contains(RhombusQuantity.Alpha.ordinal())) {
			setSelectedIndex(RhombusQuantity.Beta.ordinal());
			deriveBetaFromAlpha();
		}
		if(inputs.contains(RhombusQuantity.Beta.ordinal())) {
			setSelectedIndex(RhombusQuantity.Alpha.ordinal());
			deriveAlphaFromBeta();
		}
		// Side and height: area is the product, alpha comes from arcsin(height / side), beta from
		// alpha, and both diagonals from the side and alpha.
		if(inputs.contains(RhombusQuantity.Side.ordinal()) && inputs.contains(RhombusQuantity.Height.ordinal())) {
			setSelectedIndex(RhombusQuantity.Area.ordinal());
			deriveAreaFromSideAndHeight();
			setSelectedIndex(RhombusQuantity.Alpha.ordinal());
			deriveAlphaFromSideAndHeight();
			setSelectedIndex(RhombusQuantity.Beta.ordinal());
			deriveBetaFromSideAndHeight();
			RhombusQuantity diag = RhombusQuantity.Diagonal1;
			setSelectedIndex(diag.ordinal());
			deriveDiagonalFromSideAngle(diag, RhombusQuantity.Alpha);
			diag = RhombusQuantity.Diagonal2;
			setSelectedIndex(diag.ordinal());
			deriveDiagonalFromSideAngle(diag, RhombusQuantity.Alpha);
		}
		else if((inputs.contains(RhombusQuantity.Side.ordinal()) || inputs.contains(RhombusQuantity.Perimeter.ordinal())) && inputs.contains(RhombusQuantity.Alpha.ordinal())) {
			setSelectedIndex(RhombusQuantity.Height.ordinal());
			deriveHeightFromSideAndAlphaSin();
			setSelectedIndex(RhombusQuantity.Area.ordinal());
			deriveAreaFromSideAndHeight();
			RhombusQuantity diag = RhombusQuantity.Diagonal1;
			setSelectedIndex(diag.ordinal());
			deriveDiagonalFromSideAngle(diag, RhombusQuantity.Alpha);
			diag = RhombusQuantity.Diagonal2;
			setSelectedIndex(diag.ordinal());
			deriveDiagonalFromSideAngle(diag, RhombusQuantity.Alpha);
		}
		else if((inputs.contains(RhombusQuantity.Side.ordinal()) || inputs.contains(RhombusQuantity.Perimeter.ordinal())) && inputs.contains(RhombusQuantity.Beta.ordinal())) {
			setSelectedIndex(RhombusQuantity.Height.ordinal());
			deriveHeightFromSideAndBetaCos();
			setSelectedIndex(RhombusQuantity.Area.ordinal());
			deriveAreaFromSideAndHeight();
			RhombusQuantity diag = RhombusQuantity.Diagonal1;
			setSelectedIndex(diag.ordinal());
			deriveDiagonalFromSideAngle(diag, RhombusQuantity.Beta);
			diag = RhombusQuantity.Diagonal2;
			setSelectedIndex(diag.ordinal());
			deriveDiagonalFromSideAngle(diag, RhombusQuantity.Beta);
		}
		else if(inputs.contains(RhombusQuantity.Side.ordinal()) && inputs.contains(RhombusQuantity.Area.ordinal())) {
			setSelectedIndex(RhombusQuantity.Height.ordinal());
			deriveHeightFromSideAndArea();
			setSelectedIndex(RhombusQuantity.Alpha.ordinal());
			deriveAlphaFromSideAndHeight();
			setSelectedIndex(RhombusQuantity.Beta.ordinal());
			deriveBetaFromSideAndHeight();
			RhombusQuantity diag = RhombusQuantity.Diagonal1;
			setSelectedIndex(diag.ordinal());
			deriveDiagonalFromSideAngle(diag, RhombusQuantity.Beta);
			diag = RhombusQuantity.Diagonal2;
			setSelectedIndex(diag.ordinal());
			deriveDiagonalFromSideAngle(diag, RhombusQuantity.Beta);
		}
		else if(inputs.contains(RhombusQuantity.Side.ordinal()) && inputs.contains(RhombusQuantity.Diagonal1.ordinal())) {
			setSelectedIndex(RhombusQuantity.Alpha.ordinal());
			deriveAngleFromSideAndDiagonal(RhombusQuantity.Alpha, RhombusQuantity.Diagonal1);
			setSelectedIndex(RhombusQuantity.Beta.ordinal());
			deriveAngleFromSideAndDiagonal(RhombusQuantity.Beta, RhombusQuantity.Diagonal1);
			setSelectedIndex(RhombusQuantity.Diagonal2.ordinal());
			deriveDiagonal2FromSideAndDiagonal1();
			setSelectedIndex(RhombusQuantity.Area.ordinal());
			deriveAreaFromDiagonal(RhombusQuantity.Diagonal1);
			setSelectedIndex(RhombusQuantity.Height.ordinal());
			deriveHeightFromSideAndAlphaSin();
		}
		else if(inputs.contains(RhombusQuantity.Side.ordinal()) && inputs.contains(RhombusQuantity.Diagonal2.ordinal())) {
			setSelectedIndex(RhombusQuantity.Alpha.ordinal());
			deriveAngleFromSideAndDiagonal(RhombusQuantity.Alpha, RhombusQuantity.Diagonal2);
			setSelectedIndex(RhombusQuantity.Beta.ordinal());
			deriveAngleFromSideAndDiagonal(RhombusQuantity.Beta, RhombusQuantity.Diagonal2);
			setSelectedIndex(RhombusQuantity.Diagonal1.ordinal());
			deriveDiagonal1FromSideAndDiagonal2();
			setSelectedIndex(RhombusQuantity.Area.ordinal());
			deriveAreaFromDiagonal(RhombusQuantity.Diagonal2);
			setSelectedIndex(RhombusQuantity.Height.ordinal());
			deriveHeightFromSideAndAlphaSin();
		}
		else if(inputs.contains(RhombusQuantity.Height.ordinal()) && inputs.contains(RhombusQuantity.Alpha.ordinal())) {
			setSelectedIndex(RhombusQuantity.Side.ordinal());
			deriveSideFromHeightAndAngle(RhombusQuantity.Alpha);
			setSelectedIndex(RhombusQuantity.Area.ordinal());
			deriveAreaFromSideAndHeight();
			RhombusQuantity diag = RhombusQuantity.Diagonal1;
			setSelectedIndex(diag.ordinal());
			deriveDiagonalFromSideAngle(diag, RhombusQuantity.Alpha);
			diag = RhombusQuantity.Diagonal2;
			setSelectedIndex(diag.ordinal());
			deriveDiagonalFromSideAngle(diag, RhombusQuantity.Alpha);
			setSelectedIndex(RhombusQuantity.Perimeter.ordinal());
			derivePerimeterFromSide();
		}
		else if(inputs.contains(RhombusQuantity.Height.ordinal()) && inputs.contains(RhombusQuantity.Beta.ordinal())) {
			setSelectedIndex(RhombusQuantity.Side.ordinal());
			deriveSideFromHeightAndAngle(RhombusQuantity.Beta);
			setSelectedIndex(RhombusQuantity.Area.ordinal());
			deriveAreaFromSideAndHeight();
			RhombusQuantity diag = RhombusQuantity.Diagonal1;
			setSelectedIndex(diag.ordinal());
			deriveDiagonalFromSideAngle(diag, RhombusQuantity.Beta);
			diag = RhombusQuantity.Diagonal2;
			setSelectedIndex(diag.ordinal());
			deriveDiagonalFromSideAngle(diag, RhombusQuantity.Beta);
			setSelectedIndex(RhombusQuantity.Perimeter.ordinal());
			derivePerimeterFromSide();
		}
		else if(inputs.contains(RhombusQuantity.Height.ordinal()) && inputs.contains(RhombusQuantity.Area.ordinal())) {
			setSelectedIndex(RhombusQuantity.Side.ordinal());
			deriveSideFromAreaAndHeight();
			setSelectedIndex(RhombusQuantity.Alpha.ordinal());
			deriveAlphaFromSideAndHeight();
			setSelectedIndex(RhombusQuantity.Beta.ordinal());
			deriveBetaFromSideAndHeight();
			RhombusQuantity diag = RhombusQuantity.Diagonal1;
			setSelectedIndex(diag.ordinal());
			deriveDiagonalFromSideAngle(diag, RhombusQuantity.Beta);
			diag = RhombusQuantity.Diagonal2;
			setSelectedIndex(diag.ordinal());
			deriveDiagonalFromSideAngle(diag, RhombusQuantity.Beta);
			setSelectedIndex(RhombusQuantity.Perimeter.ordinal());
			derivePerimeterFromAreaAndHeight();
		}
		else if(inputs.contains(RhombusQuantity.Height.ordinal()) && inputs.contains(RhombusQuantity.Diagonal1.ordinal())) {
			setSelectedIndex(RhombusQuantity.Alpha.ordinal());
			deriveAngleFromHeightAndDiagonal(RhombusQuantity.Diagonal1);
			setSelectedIndex(RhombusQuantity.Beta.ordinal());
			deriveBetaFromAlpha();
			setSelectedIndex(RhombusQuantity.Side.ordinal());
			deriveSideFromHeightAndAngle(RhombusQuantity.Alpha);
			setSelectedIndex(RhombusQuantity.Diagonal2.ordinal());
			deriveDiagonal2FromSideAndDiagonal1();
			setSelectedIndex(RhombusQuantity.Area.ordinal());
			deriveAreaFromSideAndHeight();
			setSelectedIndex(RhombusQuantity.Perimeter.ordinal());
			derivePerimeterFromSide();
		}
		else if(inputs.contains(RhombusQuantity.Height.ordinal()) && inputs.contains(RhombusQuantity.Diagonal2.ordinal())) {
			setSelectedIndex(RhombusQuantity.Beta.ordinal());
			deriveAngleFromHeightAndDiagonal(RhombusQuantity.Diagonal2);
			setSelectedIndex(RhombusQuantity.Alpha.ordinal());
			deriveAlphaFromBeta();
			setSelectedIndex(RhombusQuantity.Side.ordinal());
			deriveSideFromHeightAndAngle(RhombusQuantity.Beta);
			setSelectedIndex(RhombusQuantity.Diagonal1.ordinal());
			deriveDiagonal1FromSideAndDiagonal2();
			setSelectedIndex(RhombusQuantity.Area.ordinal());
			deriveAreaFromSideAndHeight();
			setSelectedIndex(RhombusQuantity.Perimeter.ordinal());
			derivePerimeterFromSide();
		}
		else if(inputs.contains(RhombusQuantity.Height.ordinal()) && inputs.contains(RhombusQuantity.Perimeter.ordinal())) {
			setSelectedIndex(RhombusQuantity.Alpha.ordinal());
			deriveAlphaFromSideAndHeight();
			setSelectedIndex(RhombusQuantity.Beta.ordinal());
			deriveBetaFromSideAndHeight();
			RhombusQuantity diag = RhombusQuantity.Diagonal1;
			setSelectedIndex(diag.ordinal());
			deriveDiagonalFromSideAngle(diag, RhombusQuantity.Alpha);
			diag = RhombusQuantity.Diagonal2;
			setSelectedIndex(diag.ordinal());
			deriveDiagonalFromSideAngle(diag, RhombusQuantity.Alpha);
			setSelectedIndex(RhombusQuantity.Area.ordinal());
			deriveAreaFromPerimeterAndHeight();
		}
		else if(inputs.contains(RhombusQuantity.Diagonal1.ordinal()) && inputs.contains(RhombusQuantity.Diagonal2.ordinal())) {
			setSelectedIndex(RhombusQuantity.Side.ordinal());
			deriveSideFromBothDiagonals();
			setSelectedIndex(RhombusQuantity.Area.ordinal());
			deriveAreaFromDiagonals();
			setSelectedIndex(RhombusQuantity.Alpha.ordinal());
			deriveAlphaFromDiagonals();
			setSelectedIndex(RhombusQuantity.Beta.ordinal());
			deriveBetaFromDiagonals();
			setSelectedIndex(RhombusQuantity.Height.ordinal());
			deriveHeightFromDiagonals();
			setSelectedIndex(RhombusQuantity.Perimeter.ordinal());
			derivePerimeterFromDiagonals();
		}
		else if(inputs.contains(RhombusQuantity.Diagonal1.ordinal()) && (inputs.contains(RhombusQuantity.Alpha.ordinal()) ||
				inputs.contains(RhombusQuantity.Beta.ordinal()))) {
			RhombusQuantity angle = RhombusQuantity.Alpha;
			if(!inputs.contains(RhombusQuantity.Alpha.ordinal())) angle = RhombusQuantity.Beta;
			setSelectedIndex(RhombusQuantity.Side.ordinal());
			deriveSideFromDiagonalAndAngle(RhombusQuantity.Diagonal1, angle);
			RhombusQuantity dia1 = RhombusQuantity.Diagonal2;
			setSelectedIndex(dia1.ordinal());
			deriveDiagonalFromAngle(dia1, angle);
			setSelectedIndex(RhombusQuantity.Area.ordinal());
			deriveAreaFromDiagonals();
			setSelectedIndex(RhombusQuantity.Height.ordinal());
			deriveHeightFromDiagonal(RhombusQuantity.Diagonal1);
			setSelectedIndex(RhombusQuantity.Perimeter.ordinal());
			derivePerimeterFromSide();
		}
		else if(inputs.contains(RhombusQuantity.Diagonal1.ordinal()) && inputs.contains(RhombusQuantity.Area.ordinal())) {
			setSelectedIndex(RhombusQuantity.Diagonal2.ordinal());
			deriveDiagonal2FromAreaAndDiagonal1();
			setSelectedIndex(RhombusQuantity.Side.ordinal());
			deriveSideFromDiagonal(RhombusQuantity.Diagonal1);
			setSelectedIndex(RhombusQuantity.Alpha.ordinal());
			deriveAlphaFromDiagonals();
			setSelectedIndex(RhombusQuantity.Beta.ordinal());
			deriveBetaFromDiagonals();
			setSelectedIndex(RhombusQuantity.Height.ordinal());
			deriveHeightFromSideAndArea();
			setSelectedIndex(RhombusQuantity.Perimeter.ordinal());
			derivePerimeterFromSide();
		}
		else if(inputs.contains(RhombusQuantity.Diagonal1.ordinal()) && inputs.contains(RhombusQuantity.Perimeter.ordinal())) {
			setSelectedIndex(RhombusQuantity.Diagonal2.ordinal());
			deriveDiagonal2FromPerimeterAndDiagonal1();
			setSelectedIndex(RhombusQuantity.Alpha.ordinal());
			deriveAlphaFromDiagonals();
			setSelectedIndex(RhombusQuantity.Beta.ordinal());
			deriveBetaFromDiagonals();
			setSelectedIndex(RhombusQuantity.Height.ordinal());
			deriveHeightFromPerimeterAndAngle();
			setSelectedIndex(RhombusQuantity.Area.ordinal());
			deriveAreaFromDiagonals();
		}
		else if(inputs.contains(RhombusQuantity.Diagonal2.ordinal()) &&
				(inputs.contains(RhombusQuantity.Alpha.ordinal()) || inputs.contains(RhombusQuantity.Beta.ordinal()))) {
			RhombusQuantity angle = RhombusQuantity.Alpha;
			if(!inputs.contains(RhombusQuantity.Alpha.ordinal())) angle = RhombusQuantity.Beta;
			setSelectedIndex(RhombusQuantity.Side.ordinal());
			deriveSideFromDiagonalAndAngle(RhombusQuantity.Diagonal2, angle);
			setSelectedIndex(RhombusQuantity.Diagonal1.ordinal());
			deriveDiagonalFromAngle(RhombusQuantity.Diagonal1, angle);
			setSelectedIndex(RhombusQuantity.Area.ordinal());
			deriveAreaFromDiagonals();
			setSelectedIndex(RhombusQuantity.Height.ordinal());
			deriveHeightFromDiagonal(RhombusQuantity.Diagonal2);
			setSelectedIndex(RhombusQuantity.Perimeter.ordinal());
			derivePerimeterFromSide();
		}
		else if(inputs.contains(RhombusQuantity.Diagonal2.ordinal()) && inputs.contains(RhombusQuantity.Area.ordinal())) {
			setSelectedIndex(RhombusQuantity.Diagonal1.ordinal());
			deriveDiagonal1FromAreaAndDiagonal2();
			setSelectedIndex(RhombusQuantity.Side.ordinal());
			deriveSideFromDiagonal(RhombusQuantity.Diagonal2);
			setSelectedIndex(RhombusQuantity.Alpha.ordinal());
			deriveAlphaFromDiagonals();
			setSelectedIndex(RhombusQuantity.Beta.ordinal());
			deriveBetaFromDiagonals();
			setSelectedIndex(RhombusQuantity.Height.ordinal());
			deriveHeightFromSideAndArea();
			setSelectedIndex(RhombusQuantity.Perimeter.ordinal());
			derivePerimeterFromSide();
		}
		else if(inputs.contains(RhombusQuantity.Diagonal2.ordinal()) && inputs.contains(RhombusQuantity.Perimeter.ordinal())) {
			setSelectedIndex(RhombusQuantity.Diagonal1.ordinal());
			deriveDiagonal1FromPerimeterAndDiagonal2();
			setSelectedIndex(RhombusQuantity.Alpha.ordinal());
			deriveAlphaFromDiagonals();
			setSelectedIndex(RhombusQuantity.Beta.ordinal());
			deriveBetaFromDiagonals();
			setSelectedIndex(RhombusQuantity.Height.ordinal());
			deriveHeightFromPerimeterAndAngle();
			setSelectedIndex(RhombusQuantity.Area.ordinal());
			deriveAreaFromDiagonals();
		}
		else if(inputs.contains(RhombusQuantity.Area.ordinal()) &&
				(inputs.contains(RhombusQuantity.Alpha.ordinal()) || inputs.contains(RhombusQuantity.Beta.ordinal()))) {
			RhombusQuantity angle = RhombusQuantity.Alpha;
			if(!inputs.contains(RhombusQuantity.Alpha.ordinal())) angle = RhombusQuantity.Beta;
			setSelectedIndex(RhombusQuantity.Side.ordinal());
			deriveSideFromArea(angle);
			setSelectedIndex(RhombusQuantity.Diagonal1.ordinal());
			deriveDiagonalFromSideAngle(RhombusQuantity.Diagonal1, angle);
			setSelectedIndex(RhombusQuantity.Diagonal2.ordinal());
			deriveDiagonalFromSideAngle(RhombusQuantity.Diagonal2, angle);
			setSelectedIndex(RhombusQuantity.Height.ordinal());
			deriveHeightFromSideAndArea();
			setSelectedIndex(RhombusQuantity.Perimeter.ordinal());
			derivePerimeterFromSide();
		}
		else if(inputs.contains(RhombusQuantity.Area.ordinal()) && inputs.contains(RhombusQuantity.Perimeter.ordinal())) {
			setSelectedIndex(RhombusQuantity.Height.ordinal());
			deriveHeightFromPerimeterAndArea();
			setSelectedIndex(RhombusQuantity.Alpha.ordinal());
			deriveAlphaFromSideAndHeight();
			setSelectedIndex(RhombusQuantity.Beta.ordinal());
			deriveBetaFromSideAndHeight();
			setSelectedIndex(RhombusQuantity.Diagonal1.ordinal());
			deriveDiagonalFromSideAngle(RhombusQuantity.Diagonal1, RhombusQuantity.Beta);
			setSelectedIndex(RhombusQuantity.Diagonal2.ordinal());
			deriveDiagonalFromSideAngle(RhombusQuantity.Diagonal2, RhombusQuantity.Beta);
		}
	}

	/**
	 * Validates a typed value for quantity `what` against the other known quantities. It seeds
	 * Bounds with the value. Each check moves a bound only when the value already lies on the
	 * wrong side of it, and checkRange then reports that bound. A null value returns an empty log.
	 * NaN or infinity gets an error message instead of range checks.
	 */
	@Override
	protected ErrorLog computeResult(int what, Numeric val) {
		RhombusQuantity q = RhombusQuantity.values()[what];
		ErrorLog bn = new ErrorLog(what, cells.termLabels(what));
		if(val!=null) {
			Bounds bounds = new Bounds(val.getValue());
			if(!Double.isNaN(bounds.getValue()) && !Double.isInfinite(bounds.getValue())) {
				// Zero and negative values get an exclusive lower bound of 0, so they fail
				// checkRange.
				if(bounds.getValue()<=0.0) {
					bounds.setLower(0.0);
					bounds.setLowerExclusive(true);
				}
				double bd;
				switch(q) {
				// A side must be at least the height and at least √area (area = side · height ≤
				// side²), longer than half of Diagonal1, shorter than Diagonal1 / √2 and longer
				// than Diagonal2 / √2. Example: Diagonal1 8 allows sides in (4, 5.66).
				case Side:
					if(height!=null) {
						bd = height.getValue();
						if(bounds.getValue()<bd && bounds.getLower()<bd) {
							bounds.setLower(bd);
							bounds.setLowerExclusive(false);
						}
					}
					if(second!=null) {
						bd = MathUtils.power(second.getValue(), 0.5);
						if(bounds.getValue()<bd && bounds.getLower()<bd) {
							bounds.setLower(bd);
							bounds.setLowerExclusive(false);
						}
					}
					if(del1!=null) {
						bd = del1.getValue()/2.0;
						if(bounds.getValue()<=bd && bounds.getLower()<=bd) {
							bounds.setLower(bd);
							bounds.setLowerExclusive(true);
						}
						bd = del1.getValue()/MathUtils.power(2.0, 0.5);
						if(MathUtils.isGreaterOrEqual(bounds.getValue(),bd) &&
								MathUtils.isGreaterOrEqual(bounds.getUpper(), bd)) {
							bounds.setUpper(bd);
							bounds.setUpperExclusive(true);
						}
					}
					if(del2!=null) {
						bd = del2.getValue()/MathUtils.power(2.0, 0.5);
						if(MathUtils.isLessOrEqual(bounds.getValue(),bd) &&
								MathUtils.isLessOrEqual(bounds.getLower(), bd)) {
							bounds.setLower(bd);
							bounds.setLowerExclusive(true);
						}
					}
					break;
				// Diagonal1 must be longer than Diagonal2, at least the height and longer than
				// height · √2, longer than side · √2, and shorter than half the perimeter.
				// Example: side 5 alone allows (7.07, 10).
				case Diagonal1:
					if(del2!=null) {
						bd = del2.getValue();
						if(MathUtils.isLessOrEqual(bounds.getValue(),bd) &&
								MathUtils.isLessOrEqual(bounds.getLower(),bd)) {
							bounds.setLower(bd);
							bounds.setLowerExclusive(true);
						}
					}
					if(height!=null) {
						bd = height.getValue();
						if(MathUtils.isLess(bounds.getValue(),bd) &&
								MathUtils.isLess(bounds.getLower(), bd)) {
							bounds.setLower(bd);
							bounds.setLowerExclusive(false);
						}
						bd = height.getValue()*MathUtils.power(2.0, 0.5);
						if(MathUtils.isLessOrEqual(bounds.getValue(),bd) &&
								MathUtils.isLessOrEqual(bounds.getLower(), bd)) {
							bounds.setLower(bd);
							bounds.setLowerExclusive(true);
						}
					}
					if(side!=null) {
						// Also asks a triangle solver about the isosceles triangle with two sides
						// equal to the rhombus side and this diagonal as base, so applySideBounds
						// can tighten the bounds further.
						TriangleSolver tn = new TriangleSolver(ShapeType.Triangle);
						tn.setCellContent(TriangleProperty.SideA.ordinal(),side);
						tn.setCellContent(TriangleProperty.SideB.ordinal(),side);
						tn.setCellContent(TriangleProperty.HeightA.ordinal(),height);
						tn.applySideBounds(TriangleProperty.SideC, val, bounds);
						bd = side.getValue()*MathUtils.power(2.0, 0.5);
						if(MathUtils.isLessOrEqual(bounds.getValue(),bd) &&
								MathUtils.isLessOrEqual(bounds.getLower(), bd)) {
							bounds.setLower(bd);
							bounds.setLowerExclusive(true);
						}
					}
					if(first!=null) {
						bd = first.getValue()/2.0;
						if(bounds.getValue()>=bd && bounds.getUpper()>=bd) {
							bounds.setUpper(bd);
							bounds.setUpperExclusive(true);
						}
					}
					break;
				// Diagonal2 must be shorter than Diagonal1, at least the height, below height ·
				// √2, below side · √2 and below half the perimeter. The same isosceles-triangle
				// check as Diagonal1 runs when the side is known.
				case Diagonal2:
					if(del1!=null) {
						bd = del1.getValue();
						if(MathUtils.isGreaterOrEqual(bounds.getValue(),bd) &&
								MathUtils.isGreaterOrEqual(bounds.getUpper(), bd) ) {
							bounds.setUpper(bd);
							bounds.setUpperExclusive(true);
						}
					}
					if(height!=null) {
						bd = height.getValue();
						if(MathUtils.isLess(bounds.getValue(),bd) &&
								MathUtils.isLess(bounds.getLower(), bd)) {
							bounds.setLower(bd);
							bounds.setLowerExclusive(false);
						}
						bd = height.getValue()*MathUtils.power(2.0, 0.5);
						if(MathUtils.isGreaterOrEqual(bounds.getValue(),bd) &&
								MathUtils.isGreaterOrEqual(bounds.getUpper(), bd)) {
							bounds.setUpper(bd);
							bounds.setUpperExclusive(true);
						}
					}
					if(side!=null) {
						TriangleSolver tn = new TriangleSolver(ShapeType.Triangle);
						tn.setCellContent(TriangleProperty.SideA.ordinal(),side);
						tn.setCellContent(TriangleProperty.SideB.ordinal(),side);
						tn.setCellContent(TriangleProperty.HeightA.ordinal(),height);
						tn.applySideBounds(TriangleProperty.SideC, val, bounds);
						bd = side.getValue()*MathUtils.power(2.0, 0.5);
						if(MathUtils.isGreaterOrEqual(bounds.getValue(),bd) &&
								MathUtils.isGreaterOrEqual(bounds.getUpper(), bd)) {
							bounds.setUpper(bd);
							bounds.setUpperExclusive(true);
						}
					}
					if(first!=null) {
						bd = first.getValue()/2.0;
						if(bounds.getValue()>=bd && bounds.getUpper()>=bd) {
							bounds.setUpper(bd);
							bounds.setUpperExclusive(true);
						}
					}
					break;
				// The area may be at most side², reached when the height equals the side, and must
				// exceed height².
				case Area:
					if(side!=null) {
						bd = MathUtils.power(side.getValue(),2.0);
						if(bounds.getValue()>bd && bounds.getUpper() > bd) {
							bounds.setUpper(bd);
							bounds.setUpperExclusive(false);
						}
					}
					if(height!=null) {
						bd = MathUtils.power(height.getValue(),2.0);
						if(bounds.getValue()<=bd && bounds.getLower() <= bd) {
							bounds.setLower(bd);
							bounds.setLowerExclusive(true);
						}
					}
					break;
				// The perimeter must be at least 4 · height and 4 · √area, and more than twice
				// either diagonal. Example: Diagonal1 8 needs a perimeter above 16.
				case Perimeter:
					if(height!=null) {
						bd = height.getValue()*4.0;
						if(bounds.getValue()<bd && bounds.getLower() < bd) {
							bounds.setLower(bd);
							bounds.setLowerExclusive(false);
						}
					}
					if(second!=null) {
						bd = MathUtils.power(second.getValue(),0.5)*4.0;
						if(bounds.getValue()<bd && bounds.getLower() < bd) {
							bounds.setLower(bd);
							bounds.setLowerExclusive(false);
						}
					}
					if(del1!=null) {
						bd = del1.getValue()*2.0;
						if(bounds.getValue()<=bd && bounds.getLower() <= bd) {
							bounds.setLower(bd);
							bounds.setLowerExclusive(true);
						}
					}
					if(del2!=null) {
						bd = del2.getValue()*2.0;
						if(bounds.getValue()<=bd && bounds.getLower() <= bd) {
							bounds.setLower(bd);
							bounds.setLowerExclusive(true);
						}
					}
					break;
				// Alpha is kept strictly below 90 (the lower bound of 0 was set above), so it is
				// always the acute angle.
				case Alpha:
					if(MathUtils.isGreaterOrEqual(bounds.getValue(),90.0) &&
							MathUtils.isGreaterOrEqual(bounds.getUpper(), 90.0)) {
						bounds.setUpper(90.0);
						bounds.setUpperExclusive(true);
					}
					break;
				// Beta must lie strictly between 90 and 180.
				case Beta:
					if(MathUtils.isGreaterOrEqual(bounds.getValue(),180.0) &&
							MathUtils.isGreaterOrEqual(bounds.getUpper(), 180.0)) {
						bounds.setUpper(180.0);
						bounds.setUpperExclusive(true);
					}
					if(MathUtils.isLessOrEqual(bounds.getValue(),90.0) &&
							MathUtils.isLessOrEqual(bounds.getLower(), 90.0)) {
						bounds.setLower(90.0);
						bounds.setLowerExclusive(true);
					}
					break;
				// The height may be at most the side, must be below √area, at most Diagonal1 and
				// below Diagonal1 / √2, and at most Diagonal2 but above Diagonal2 / √2. Example:
				// Diagonal2 6 limits it to (4.24, 6].
				case Height:
					if(side!=null) {
						bd = side.getValue();
						if(bounds.getValue()>bd && bounds.getUpper()>bd) {
							bounds.setUpper(bd);
							bounds.setUpperExclusive(false);
						}
					}
					if(second!=null) {
						bd = MathUtils.power(second.getValue(), 0.5);
						if(bounds.getValue()>=bd && bounds.getUpper()>=bd) {
							bounds.setUpper(bd);
							bounds.setUpperExclusive(true);
						}
					}
					if(del1!=null) {
						bd = del1.getValue();
						if(MathUtils.isGreater(bounds.getValue(),bd) &&
								MathUtils.isGreater(bounds.getUpper(), bd)) {
							bounds.setUpper(bd);
							bounds.setUpperExclusive(false);
						}
						// bd still holds the diagonal from the previous check, so this divides
						// that diagonal by √2.
						bd = bd/MathUtils.power(2.0, 0.5);
						if(MathUtils.isGreaterOrEqual(bounds.getValue(),bd) &&
								MathUtils.isGreaterOrEqual(bounds.getUpper(), bd)) {
							bounds.setUpper(bd);
							bounds.setUpperExclusive(true);
						}
					}
					if(del2!=null) {
						bd = del2.getValue();
						if(MathUtils.isGreater(bounds.getValue(),bd) &&
								MathUtils.isGreater(bounds.getUpper(), bd)) {
							bounds.setUpper(bd);
							bounds.setUpperExclusive(false);
						}
						bd = bd/MathUtils.power(2.0, 0.5);
						if(MathUtils.isLessOrEqual(bounds.getValue(),bd) &&
								MathUtils.isLessOrEqual(bounds.getLower(), bd)) {
							bounds.setLower(bd);
							bounds.setLowerExclusive(true);
						}
					}
					break;
				default:
					break;
				}
				// All bound changes reach the log only through this call; without it the adjusted
				// bounds would be discarded.
				checkRange(bn, bounds.getLower(), bounds.isLowerExclusive(), bounds.getUpper(), bounds.isUpperExclusive());
			}
			else {
				bn.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawna warto\u015b\u0107")));
			}
		}
		return bn;
	}

	@Override
	public Numeric getCellContent(int i) {
		// The index is the RhombusQuantity ordinal. Values outside that enum throw
		// ArrayIndexOutOfBoundsException.
		RhombusQuantity p = RhombusQuantity.values()[i];
		// Area and perimeter come from the inherited getNext and getPrevious, while setCellContent
		// writes them to second and first.
		switch(p) {
		case Alpha:
			return getAlpha();
		case Area:
			return getNext();
		case Beta:
			return getBeta();
		case Diagonal1:
			return getDiagonal1();
		case Diagonal2:
			return getDiagonal2();
		case Height:
			return getHeight();
		case Perimeter:
			return getPrevious();
		case Side:
			return getSide();
		default:
			break;
		}
		return null;
	}

	/**
	 * refreshCell and replaceCell run first, and if replaceCell reports errors no field changes
	 * and that log is returned. Otherwise the matching setter stores the value and notifies, and
	 * the method returns null rather than the log.
	 */
	@Override
	public ErrorLog evaluate(int i, Numeric val) {
		RhombusQuantity p = RhombusQuantity.values()[i];
		refreshCell(i);
		ErrorLog log = replaceCell(i, val);
		if(log.hasErrors()) return log;
		switch(p) {
		case Side:
			setSide(val);
			break;
		case Diagonal1:
			setDiagonal1(val);
			break;
		case Diagonal2:
			setDiagonal2(val);
			break;
		case Area:
			setCurrent(val);
			break;
		case Perimeter:
			setSelected(val);
			break;
		case Alpha:
			setAlpha(val);
			break;
		case Beta:
			setBeta(val);
			break;
		case Height:
			setHeight(val);
			break;
		default:
			break;
		}
		return null;
	}

	/**
	 * Treats the half-diagonal as a leg and the side as the hypotenuse at half the angle.
	 * Diagonal1 is adjacent to α/2 and Diagonal2 to β/2, so those pairs use cosine and the crossed
	 * pairs use sine. Example: Diagonal1 8 with alpha 73.74° gives 4 / cos 36.87° = 5; with beta
	 * 106.26° it gives 4 / sin 53.13° = 5.
	 */
	public void deriveSideFromDiagonalAndAngle(RhombusQuantity prop, RhombusQuantity angle) {
		RhombusQuantity diagonal1 = RhombusQuantity.Diagonal1;
		Numeric val = (prop == diagonal1?del1:del2);
		RhombusQuantity alphaParam = RhombusQuantity.Alpha;
		// This local alpha shadows the field and holds whichever angle was chosen, alpha or beta.
		Numeric alpha = (angle == alphaParam?this.alpha:beta);
		TrigFunction.Kind tf = TrigFunction.Kind.Sin;
		if(prop==diagonal1 && angle==alphaParam ||
				prop==RhombusQuantity.Diagonal2 && angle==RhombusQuantity.Beta)
			tf = TrigFunction.Kind.Cos;
		if(val!=null && alpha!=null) {
			int si = RhombusQuantity.Side.ordinal();
			beginCalculation(si);
			RightTriangleFormulas nTable = sideNTable();
			getCalculations(si).addEntry(new MathEntry(describedFormula(
					nTable.trigRelation(slotOf(prop), slotOf(angle)), nTable.getDescriptions())));
			int si2 [] = new int[] {prop.ordinal(), angle.ordinal() };
			buildCalculations(si, si2);
			Exercise ex = ExerciseBuilder.buildWithoutNote(SolutionMethod.RhombusRightTriangleSideAndDiagonals.ordinal(),
					new ArrayList<>(Arrays.asList(new Integer[] {prop.ordinal(), angle.ordinal()})),
					new ArrayList<>(Arrays.asList(new Integer[] {si})),
					Theorem.DiagonalsInRhombusArePerpendicularAndBisectProperty,
					Theorem.DiagonalsInRhombusBisectsOppositeAnglesProperty,
					Theorem.TrigonometricFunction
					);
			getCalculations(si).insertEntry(0, new MathEntry(ex));
			// Both the diagonal and the angle are halved, because the diagonals bisect each other
			// and the vertex angles.
			Numeric valHalf = Expression.multiply(val, new Rational(new Fraction(1l, 2l)));
			Numeric alphaHalf = Expression.multiply(alpha, new Rational(new Fraction(1l, 2l)));
			alphaHalf.setNegative(true);
			getCalculations(si).addEntry(new MathEntry(nTable.trigRelationWithValues(slotOf(prop), slotOf(angle),
					valHalf, alphaHalf)));
			getCalculations(si).addEntry(new MathEntry(nTable.trigRelationFull(slotOf(prop), slotOf(angle),
					valHalf, alphaHalf, true)));
			side = calc.expr.TriangleSolver.hypotenuseFromLegAndAngle(valHalf, alphaHalf, tf);
			getCalculations(si).addEntry(new MathEntry(formulas.setTermIndexesOnly(si, side)));
			endCalculation(si);
		}
	}

	/**
	 * The side is the hypotenuse over the two half-diagonals. Example: diagonals 8 and 6 give legs
	 * 4 and 3 and side 5.
	 */
	public void deriveSideFromBothDiagonals() {
		if(del1!=null && del2!=null) {
			int si = RhombusQuantity.Side.ordinal();
			beginCalculation(si);
			RightTriangleFormulas nTable = sideNTable();
			getCalculations(si).addEntry(new MathEntry(describedFormula(nTable.hypotenuseSquaredFormulaDefault(), nTable.getDescriptions())));
			RhombusQuantity diagonal1 = RhombusQuantity.Diagonal1;
			RhombusQuantity diagonal2 = RhombusQuantity.Diagonal2;
			int si2 [] = new int[] {diagonal1.ordinal(), diagonal2.ordinal() };
			buildCalculations(si, si2);
			Exercise ex = ExerciseBuilder.buildWithoutNote(SolutionMethod.RhombusRightTriangleSideAndDiagonals.ordinal(),
					new ArrayList<>(Arrays.asList(new Integer[] {diagonal1.ordinal(), diagonal2.ordinal()})),
					new ArrayList<>(Arrays.asList(new Integer[] {si})),
					Theorem.DiagonalsInRhombusArePerpendicularAndBisectProperty,
					Theorem.PythagoreanTheorem
					);
			getCalculations(si).insertEntry(0, new MathEntry(ex));
			Numeric del1half = Expression.multiply(del1, new Rational(new Fraction(1l, 2l)));
			Numeric del2half = Expression.multiply(del2, new Rational(new Fraction(1l, 2l)));
			getCalculations(si).addEntry(new MathEntry(nTable.hypotenuseSquaredFormula(del1half, del2half)));
			side = calc.expr.TriangleSolver.hypotenuse(del1half, del2half);
			getCalculations(si).addEntry(new MathEntry(formulas.setTermIndexesOnly(si, side)));
			endCalculation(si);
		}
	}

	/**
	 * Computes a diagonal from the other one: half of it times the tangent or cotangent of the
	 * half-angle, doubled. Diagonal1 with alpha uses cotangent, 3 · cot 36.87° = 4 giving 8.
	 * Diagonal2 with alpha uses tangent, 4 · tan 36.87° = 3 giving 6. The other diagonal is read
	 * through getCellContent.
	 */
	public void deriveDiagonalFromAngle(RhombusQuantity prop, RhombusQuantity angleParam) {
		RhombusQuantity diagonal2 = RhombusQuantity.Diagonal2;
		RhombusQuantity other = (prop == diagonal2?RhombusQuantity.Diagonal1:diagonal2);
		Numeric otherDel = getCellContent(other.ordinal());
		RhombusQuantity alphaParam = RhombusQuantity.Alpha;
		Numeric angle = (angleParam == alphaParam?alpha:beta);
		TrigFunction.Kind tf = TrigFunction.Kind.Tg;
		RhombusQuantity diagonal1 = RhombusQuantity.Diagonal1;
		if(prop==diagonal1 && angleParam==alphaParam || prop==diagonal2 && angleParam==RhombusQuantity.Beta)
			tf = TrigFunction.Kind.Ctg;
		if(otherDel!=null && angle!=null) {
			int si = prop.ordinal();
			beginCalculation(si);
			RightTriangleFormulas nTable = sideNTable();
			getCalculations(si).addEntry(new MathEntry(describedFormula(
					nTable.trigFormulaDefault(slotOf(prop), tf), nTable.getDescriptions())));
			buildCalculations(si, new int[] {other.ordinal(), angleParam.ordinal()});
			Exercise ex = ExerciseBuilder.buildWithoutNote(SolutionMethod.RhombusRightTriangleSideAndDiagonals.ordinal(),
					new ArrayList<>(Arrays.asList(new Integer[] {other.ordinal(), angleParam.ordinal()})),
					new ArrayList<>(Arrays.asList(new Integer[] {si})),
					Theorem.DiagonalsInRhombusArePerpendicularAndBisectProperty,
					Theorem.DiagonalsInRhombusBisectsOppositeAnglesProperty,
					Theorem.TrigonometricFunction
					);
			getCalculations(si).insertEntry(0, new MathEntry(ex));
			Numeric otherHalf = Expression.multiply(otherDel, new Rational(new Fraction(1l, 2l)));
			Numeric angleHalf = Expression.multiply(angle, new Rational(new Fraction(1l, 2l)));
			angleHalf.setNegative(true);
			getCalculations(si).addEntry(new MathEntry(nTable.trigFormulaWithValues(slotOf(prop), tf, otherHalf, angleHalf)));
			getCalculations(si).addEntry(new MathEntry(nTable.trigFormulaFull(slotOf(prop), tf, otherHalf, angleHalf, true)));
			Numeric delHalf = calc.expr.TriangleSolver.legFromLegAndAngle(otherHalf, angleHalf, tf);
			getCalculations(si).addEntry(new MathEntry(nTable.setTermIndexesOnly(slotOf(prop), delHalf)));
			Numeric del = Expression.multiply(delHalf, new Rational(2l));
			getCalculations(si).addEntry(new MathEntry(formulas.setTermIndexesOnly(si, del)));
			// The result goes into the field matching prop; any other value of prop writes
			// Diagonal2.
			if(prop == diagonal1) del1 = del;
			else del2 = del;
			endCalculation(si);
		}
	}

	/**
	 * Computes a diagonal as side · cos or sin of the half-angle, doubled. Diagonal1 with alpha
	 * uses cosine, 5 · cos 36.87° = 4 giving 8. Diagonal2 with alpha uses sine, 5 · sin 36.87° = 3
	 * giving 6. Diagonal1 with beta uses sine of 53.13°, again giving 8.
	 */
	public void deriveDiagonalFromSideAngle(RhombusQuantity prop, RhombusQuantity angleParam) {
		RhombusQuantity alphaParam = RhombusQuantity.Alpha;
		Numeric angle = (angleParam == alphaParam?alpha:beta);
		TrigFunction.Kind tf = TrigFunction.Kind.Sin;
		RhombusQuantity diagonal1 = RhombusQuantity.Diagonal1;
		if(prop==diagonal1 && angleParam==alphaParam || prop==RhombusQuantity.Diagonal2 && angleParam==RhombusQuantity.Beta)
			tf = TrigFunction.Kind.Cos;
		if(side!=null && angle!=null) {
			int si = prop.ordinal();
			beginCalculation(si);
			RightTriangleFormulas nTable = sideNTable();
			getCalculations(si).addEntry(new MathEntry(describedFormula(
					nTable.trigFormulaDefault(slotOf(prop), tf), nTable.getDescriptions())));
			RhombusQuantity sideParam = RhombusQuantity.Side;
			buildCalculations(si, new int[] {sideParam.ordinal(), angleParam.ordinal()});
			Exercise ex = ExerciseBuilder.buildWithoutNote(SolutionMethod.RhombusRightTriangleSideAndDiagonals.ordinal(),
					new ArrayList<>(Arrays.asList(new Integer[] {sideParam.ordinal(), angleParam.ordinal()})),
					new ArrayList<>(Arrays.asList(new Integer[] {si})),
					Theorem.DiagonalsInRhombusArePerpendicularAndBisectProperty,
					Theorem.DiagonalsInRhombusBisectsOppositeAnglesProperty,
					Theorem.TrigonometricFunction
					);
			getCalculations(si).insertEntry(0, new MathEntry(ex));
			Numeric angleHalf = Expression.multiply(angle, new Rational(new Fraction(1l, 2l)));
			angleHalf.setNegative(true);
			getCalculations(si).addEntry(new MathEntry(nTable.trigFormulaWithValues(slotOf(prop), tf, side, angleHalf)));
			getCalculations(si).addEntry(new MathEntry(nTable.trigFormulaFull(slotOf(prop), tf, side, angleHalf, true)));
			Numeric delHalf = calc.expr.TriangleSolver.legFromHypotenuseAndAngle(side, angleHalf, tf);
			getCalculations(si).addEntry(new MathEntry(nTable.setTermIndexesOnly(slotOf(prop), delHalf)));
			Numeric del = Expression.multiply(delHalf, new Rational(2l));
			getCalculations(si).addEntry(new MathEntry(formulas.setTermIndexesOnly(si, del)));
			if(prop == diagonal1) del1 = del;
			else del2 = del;
			endCalculation(si);
		}
	}

	/**
	 * Recovers a half-angle from half-diagonal / side through arccos for the matched pairs
	 * (Diagonal1 with alpha, Diagonal2 with beta) and arcsin otherwise, then doubles it. Example:
	 * Diagonal1 8 and side 5 give a ratio of 0.8. arccos gives 36.87° and alpha 73.74, while
	 * arcsin gives 53.13° and beta 106.26.
	 */
	public void deriveAngleFromSideAndDiagonal(RhombusQuantity angleParam, RhombusQuantity prop) {
		RhombusQuantity diagonal1 = RhombusQuantity.Diagonal1;
		Numeric del = (prop == diagonal1?del1:del2);
		TrigFunction.Kind sin = TrigFunction.Kind.Sin;
		TrigFunction.Kind tf;
		if(prop==diagonal1 && angleParam==RhombusQuantity.Alpha || prop==RhombusQuantity.Diagonal2 && angleParam==RhombusQuantity.Beta)
			tf = TrigFunction.Kind.Cos;
		else
			tf = sin;
		String inverse = tf == sin?TokenTags.ARCSIN:TokenTags.ARCCOS;
		if(side!=null && del!=null) {
			int si = angleParam.ordinal();
			beginCalculation(si);
			RightTriangleFormulas nTable = sideNTable();
			getCalculations(si).addEntry(new MathEntry(describedFormula(
					nTable.trigRatioFormula(slotOf(angleParam), tf), nTable.getDescriptions())));
			RhombusQuantity sideParam = RhombusQuantity.Side;
			buildCalculations(si, new int[] {sideParam.ordinal(), prop.ordinal()});
			Exercise ex = ExerciseBuilder.buildWithoutNote(SolutionMethod.RhombusRightTriangleSideAndDiagonals.ordinal(),
					new ArrayList<>(Arrays.asList(new Integer[] {sideParam.ordinal(), prop.ordinal()})),
					new ArrayList<>(Arrays.asList(new Integer[] {si})),
					Theorem.DiagonalsInRhombusArePerpendicularAndBisectProperty,
					Theorem.DiagonalsInRhombusBisectsOppositeAnglesProperty,
					Theorem.TrigonometricFunction
					);
			getCalculations(si).insertEntry(0, new MathEntry(ex));
			Numeric delHalf = Expression.multiply(del, new Rational(new Fraction(1l, 2l)));
			getCalculations(si).addEntry(new MathEntry(nTable.trigRatioFormulaFull(slotOf(angleParam), tf, delHalf, side)));
			Expression ratio = new Expression(delHalf, Expression.Operator.Division);
			ratio.append(side.clone());
			ratio.simplify();
			getCalculations(si).addEntry(new MathEntry(nTable.inverseTrigFormula(slotOf(angleParam), ratio, inverse)));
			// The half-angle is turned into a Rational and shown in its triangle slot before
			// doubling.
			Numeric angleHalf = Rational.fromDouble(MathUtils.inverseTrigDegrees(tf, ratio.getValue()));
			angleHalf.setNegative(true);
			getCalculations(si).addEntry(new MathEntry(nTable.setTermIndexesOnly(slotOf(angleParam), angleHalf)));
			Numeric angle = Expression.multiply(angleHalf, new Rational(2l));
			angle.setNegative(true);
			getCalculations(si).addEntry(new MathEntry(formulas.setTermIndexesOnly(si, angle)));
			// Any angleParam other than Alpha stores into beta.
			if(angleParam == RhombusQuantity.Alpha) alpha = angle;
			else beta = angle;
			endCalculation(si);
		}
	}

	/**
	 * Raw store with no notifyCellChanged call and no angle flag, unlike setAlpha and setBeta.
	 * resetSections uses it to blank output cells.
	 */
	@Override
	public void setCellContent(int i, Numeric val) {
		RhombusQuantity p = RhombusQuantity.values()[i];
		switch(p) {
		case Alpha:
			alpha = val;
			break;
		case Area:
			second = val;
			break;
		case Beta:
			beta = val;
			break;
		case Diagonal1:
			del1 = val;
			break;
		case Diagonal2:
			del2 = val;
			break;
		case Height:
			height = val;
			break;
		case Perimeter:
			first = val;
			break;
		case Side:
			side = val;
			break;
		default:
			break;
		}
	}

	/**
	 * Nulls the six rhombus-specific fields; the inherited first and second are not touched here,
	 * and the cached tables stay as they are.
	 */
	@Override
	public void clear() {
		height = side = del1 = del2 = alpha = beta = null;
		super.clear();
	}

	/**
	 * Only indexes listed in outputs are blanked, through the non-notifying setCellContent, before
	 * the superclass reset runs.
	 */
	@Override
	public void resetSections() {
		for(int i: this.outputs) {
			RhombusQuantity q = RhombusQuantity.values()[i];
			setCellContent(i, null);
		}
		super.resetSections();
	}

	/**
	 * Slots in the Diagonal2 height table. Callers here pass Height (leg SideA) or Beta, whose
	 * half-angle sits at the Alpha slot.
	 */
	private int slotOfDiagonal2Height(RhombusQuantity p) {
		switch(p) {
		case Diagonal2:return TriangleProperty.SideC.ordinal();
		case Beta:return TriangleProperty.Alpha.ordinal();
		case Height:return TriangleProperty.SideA.ordinal();
		default:return -1;
		}
	}

	/**
	 * Slots in the Diagonal1 height table. Callers here pass Height (leg SideA) or Alpha.
	 */
	private int slotOfDiagonal1Height(RhombusQuantity p) {
		switch(p) {
		case Diagonal2:return TriangleProperty.SideC.ordinal();
		case Alpha:return TriangleProperty.Alpha.ordinal();
		case Height:return TriangleProperty.SideA.ordinal();
		default:return -1;
		}
	}

	/**
	 * Solves sin(half angle) = height / diagonal and doubles the result, giving alpha for
	 * Diagonal1 and beta for Diagonal2. Example: 4.8 / 8 = 0.6 gives 36.87° and alpha 73.74; 4.8 /
	 * 6 = 0.8 gives 53.13° and beta 106.26.
	 */
	public void deriveAngleFromHeightAndDiagonal(RhombusQuantity prop) {
		RhombusQuantity diagonal1 = RhombusQuantity.Diagonal1;
		Numeric del = (prop == diagonal1?del1:del2);
		RhombusQuantity p = (prop == diagonal1?
				RhombusQuantity.Alpha:RhombusQuantity.Beta);
		TrigFunction.Kind tf = TrigFunction.Kind.Sin;
		String inverse = TokenTags.ARCSIN;
		if(height!=null && del!=null) {
			int si = p.ordinal();
			beginCalculation(si);
			RightTriangleFormulas th = (prop == diagonal1?
					diagonal1HeightTable():diagonal2HeightTable());
			SolutionMethod sm = prop == diagonal1?
					SolutionMethod.RhombusRightTriangleHeightAndDiagonal1:
				SolutionMethod.RhombusRightTriangleHeightAndDiagonal2;
			int sl = prop == diagonal1?slotOfDiagonal1Height(p):slotOfDiagonal2Height(p);

			getCalculations(si).addEntry(new MathEntry(
					describedFormula(th.trigRatioFormula(sl,tf), th.getDescriptions())));
			RhombusQuantity heightParam = RhombusQuantity.Height;
			int si2 [] = new int[] {heightParam.ordinal(), prop.ordinal() };
			buildCalculations(si, si2);
			Exercise ex = ExerciseBuilder.buildWithoutNote(sm.ordinal(),
					new ArrayList<>(Arrays.asList(new Integer[] {heightParam.ordinal(), prop.ordinal()})),
					new ArrayList<>(Arrays.asList(new Integer[] {si})),
					Theorem.DiagonalsInRhombusBisectsOppositeAnglesProperty,
					Theorem.TrigonometricFunction
					);
			getCalculations(si).insertEntry(0, new MathEntry(ex));
			getCalculations(si).addEntry(new MathEntry(th.trigRatioFormulaFull(sl,
					tf, height, del)));
			Expression ratio = new Expression(height.clone(), Expression.Operator.Division);
			ratio.append(del.clone());
			ratio.simplify();
			getCalculations(si).addEntry(new MathEntry(th.inverseTrigFormula(sl, ratio, inverse)));
			// Despite its name, this local holds the half-angle in degrees returned by
			// inverseTrigDegrees, not a sine value.
			Numeric sin = Rational.fromDouble(MathUtils.inverseTrigDegrees(tf, ratio.getValue()));
			sin.setNegative(true);
			getCalculations(si).addEntry(new MathEntry(
					th.setTermIndexesOnly(sl, sin)));
			Numeric alphaS = Expression.multiply(sin, new Rational(2l));
			alphaS.setNegative(true);
			getCalculations(si).addEntry(new MathEntry(
					formulas.setTermIndexesOnly(si, alphaS)));
			if(p == RhombusQuantity.Alpha) alpha = alphaS;
			else beta = alphaS;
			endCalculation(si);
		}
	}

	/**
	 * Computes area = Diagonal1 · Diagonal2 · 1/2. Example: 8 · 6 / 2 = 24.
	 */
	public void deriveAreaFromDiagonals() {
		if(del1!=null && del2!=null) {
			RhombusQuantity prop = RhombusQuantity.Area;
			int si = prop.ordinal();
			beginCalculation(si);
			getCalculations(si).addEntry(new MathEntry(formulas.areaByDiagonals()));
			buildCalculations(si, new int[] {RhombusQuantity.Diagonal1.ordinal(), RhombusQuantity.Diagonal2.ordinal() } );
			getCalculations(si).addEntry(new MathEntry(formulas.areaByDiagonalsWith(del1,del2)));
			second = Expression.multiply(Expression.multiply(del1, del2),new Rational(new Fraction(1l,2l)));
			getCalculations(si).addEntry(new MathEntry(formulas.setTermIndexesOnly(prop.ordinal(), second)));
			endCalculation(si);
		}
	}

	/**
	 * Derives the side from the perimeter if missing, then area = side · height. Example:
	 * perimeter 20 and height 4.8 give 24.
	 */
	public void deriveAreaFromPerimeterAndHeight() {
		if(first!=null && height!=null) {
			int si = RhombusQuantity.Area.ordinal();
			beginCalculation(si);
			if(side==null) deriveSideFromPerimeter();
			deriveAreaFromSideAndHeight();
			endCalculation(si);
		}
	}

	/**
	 * Area from the side and one diagonal. The other diagonal is filled by Pythagoras only if
	 * missing, then the area is half the product of the diagonals. Example: side 5 and Diagonal1 8
	 * give Diagonal2 6 and area 24.
	 */
	public void deriveAreaFromDiagonal(RhombusQuantity prop) {
		RhombusQuantity diagonal1 = RhombusQuantity.Diagonal1;
		Numeric del = (prop == diagonal1?del1:del2);
		if(side!=null && del!=null) {
			RhombusQuantity area = RhombusQuantity.Area;
			int si = area.ordinal();
			beginCalculation(si);
			if(prop == diagonal1) {
				if(del2==null) deriveDiagonal2FromSideAndDiagonal1();
			}
			else if(del1==null) deriveDiagonal1FromSideAndDiagonal2();
			getCalculations(si).addEntry(new MathEntry(formulas.areaByDiagonals()));
			buildCalculations(si, new int[] {diagonal1.ordinal(), RhombusQuantity.Diagonal2.ordinal() } );
			getCalculations(si).addEntry(new MathEntry(formulas.areaByDiagonalsWith(del1,del2)));
			second = Expression.multiply(Expression.multiply(del1, del2),new Rational(new Fraction(1l,2l)));
			getCalculations(si).addEntry(new MathEntry(formulas.setTermIndexesOnly(area.ordinal(), second)));
			endCalculation(si);
		}
	}

	/**
	 * Computes tan(α/2) = (Diagonal2 / 2) / (Diagonal1 / 2), then doubles the arctangent. Example:
	 * diagonals 8 and 6 give 3/4, then 36.87° and alpha 73.74.
	 */
	public void deriveAlphaFromDiagonals() {
		if(del1!=null && del2!=null) {
			int si = RhombusQuantity.Alpha.ordinal();
			beginCalculation(si);
			RightTriangleFormulas th = sideNTable();
			TriangleProperty slot = TriangleProperty.Alpha;
			TrigFunction.Kind tf = TrigFunction.Kind.Tg;
			getCalculations(si).addEntry(new MathEntry(describedFormula(th.trigRatioFormula(slot.ordinal(), tf), th.getDescriptions())));
			RhombusQuantity diagonal1 = RhombusQuantity.Diagonal1;
			RhombusQuantity diagonal2 = RhombusQuantity.Diagonal2;
			int  si2 [] = new int[] { diagonal1.ordinal(), diagonal2.ordinal() };
			buildCalculations(si, si2);
			Exercise ex = ExerciseBuilder.buildWithoutNote(SolutionMethod.RhombusRightTriangleSideAndDiagonals.ordinal(),
					new ArrayList<>(Arrays.asList(new Integer[] {diagonal1.ordinal(), diagonal2.ordinal()})),
					new ArrayList<>(Arrays.asList(new Integer[] {si})),
					Theorem.DiagonalsInRhombusArePerpendicularAndBisectProperty,
					Theorem.DiagonalsInRhombusBisectsOppositeAnglesProperty,
					Theorem.TrigonometricFunction
					);
			getCalculations(si).insertEntry(0, new MathEntry(ex));

			Numeric del1half = Expression.multiply(del1, new Rational(new Fraction(1l, 2l)));
			Numeric del2half = Expression.multiply(del2, new Rational(new Fraction(1l, 2l)));
			getCalculations(si).addEntry(new MathEntry(th.trigRatioFormulaFull(slot.ordinal(),
					tf, del2half, del1half)));
			Expression ratio = new Expression(del2half, Expression.Operator.Division);
			ratio.append(del1half);
			ratio.simplify();
			getCalculations(si).addEntry(new MathEntry(th.inverseTrigFormula(slot.ordinal(), ratio, TokenTags.ARCTG)));
			alpha = Rational.fromDouble(MathUtils.fromRadians(Math.atan(ratio.getValue())));
			alpha.setNegative(true);
			getCalculations(si).addEntry(new MathEntry(th.setTermIndexesOnly(slot.ordinal(), alpha)));
			// Until this line alpha holds the half-angle used for the triangle entry. It is then
			// replaced by its double, so code reading alpha between these steps would see the
			// half.
			alpha = Expression.multiply(alpha, new Rational(2l));
			alpha.setNegative(true);
			getCalculations(si).addEntry(new MathEntry(formulas.setTermIndexesOnly(si, alpha)));
			endCalculation(si);
		}
	}

	/**
	 * Computes tan(β/2) = (Diagonal1 / 2) / (Diagonal2 / 2), the inverse of alpha's ratio.
	 * Example: 4/3 gives 53.13° and beta 106.26. Like alpha, the field briefly holds the
	 * half-angle.
	 */
	public void deriveBetaFromDiagonals() {
		if(del1!=null && del2!=null) {
			int si = RhombusQuantity.Beta.ordinal();
			beginCalculation(si);
			RightTriangleFormulas th = sideNTable();
			TriangleProperty slot = TriangleProperty.Beta;
			TrigFunction.Kind tf = TrigFunction.Kind.Tg;
			getCalculations(si).addEntry(new MathEntry(describedFormula(th.trigRatioFormula(slot.ordinal(), tf), th.getDescriptions())));
			RhombusQuantity diagonal1 = RhombusQuantity.Diagonal1;
			RhombusQuantity diagonal2 = RhombusQuantity.Diagonal2;
			int  si2 [] = new int[] { diagonal1.ordinal(), diagonal2.ordinal() };
			buildCalculations(si, si2);
			Exercise ex = ExerciseBuilder.buildWithoutNote(SolutionMethod.RhombusRightTriangleSideAndDiagonals.ordinal(),
					new ArrayList<>(Arrays.asList(new Integer[] {diagonal1.ordinal(), diagonal2.ordinal()})),
					new ArrayList<>(Arrays.asList(new Integer[] {si})),
					Theorem.DiagonalsInRhombusArePerpendicularAndBisectProperty,
					Theorem.DiagonalsInRhombusBisectsOppositeAnglesProperty,
					Theorem.TrigonometricFunction
					);
			getCalculations(si).insertEntry(0, new MathEntry(ex));

			Numeric del1half = Expression.multiply(del1, new Rational(new Fraction(1l, 2l)));
			Numeric del2half = Expression.multiply(del2, new Rational(new Fraction(1l, 2l)));
			getCalculations(si).addEntry(new MathEntry(th.trigRatioFormulaFull(slot.ordinal(),
					tf, del1half, del2half)));
			Expression ratio = new Expression(del1half, Expression.Operator.Division);
			ratio.append(del2half);
			ratio.simplify();
			getCalculations(si).addEntry(new MathEntry(th.inverseTrigFormula(slot.ordinal(), ratio, TokenTags.ARCTG)));
			beta = Rational.fromDouble(MathUtils.fromRadians(Math.atan(ratio.getValue())));
			beta.setNegative(true);
			getCalculations(si).addEntry(new MathEntry(th.setTermIndexesOnly(slot.ordinal(), beta)));
			beta = Expression.multiply(beta, new Rational(2l));
			beta.setNegative(true);
			getCalculations(si).addEntry(new MathEntry(formulas.setTermIndexesOnly(si, beta)));
			endCalculation(si);
		}
	}

	public Numeric getBeta() {
		return beta;
	}

	public Numeric getDiagonal1() {
		return del1;
	}

	public Numeric getDiagonal2() {
		return del2;
	}

	public Numeric getHeight() {
		return height;
	}

	public Numeric getSide() {
		return side;
	}

	/**
	 * Builds fresh documents on every call. The first holds the basic area, perimeter and angle
	 * formulas; the second holds the same relations solved for the side and each diagonal.
	 */
	@Override
	public ArrayList<MathDocument> getSectionList() {
		ArrayList<MathDocument> list = new ArrayList<MathDocument>();

		MathDocument ent = new MathDocument();
		ent.setTitle(Translator.translate("Wzory podstawowe"));
		ent.appendEntry(new MathEntry(formulas.areaByDiagonals()));
		ent.appendEntry(new MathEntry(formulas.areaBySideHeight()));
		ent.appendEntry(new MathEntry(formulas.areaBySideAlpha(),1));
		ent.appendEntry(new MathEntry(formulas.substitutions().perimeterFromSide(), 1));
		ent.appendEntry(new MathEntry(formulas.angleFormula(RhombusQuantity.Alpha.ordinal())));
		list.add(ent);
		ent = new MathDocument();
		ent.setTitle(Translator.translate("Wzory uzupe\u0142niaj\u0105ce"));
		ent.appendEntry(new MathEntry(formulas.sideByAreaHeight()));
		ent.appendEntry(new MathEntry(formulas.sideByAreaAlpha()));
		ent.appendEntry(new MathEntry(formulas.substitutions().sideFromPerimeter(), 1));
		ent.appendEntry(new MathEntry(formulas.diagonal1FormulaOnly()));
		ent.appendEntry(new MathEntry(formulas.diagonal2FormulaOnly()));
		list.add(ent);

		return list;
	}

	/**
	 * Height-and-side triangle: height at SideA, side at SideC, an unknown leg labelled "x" at
	 * SideB, and alpha at the Alpha slot. The Beta slot gets a label built by sumOfTerms from the
	 * Beta term and 90, matching the beta − 90 angle used with cosine.
	 */
	private RightTriangleFormulas formulasNDefault() {
		if(hsTable==null) {
			TermTable table = new TermTable();
			table.putTerm(1, cells.getTerm(RhombusQuantity.Beta.ordinal()));
			PolynomialFormatter pfb = new PolynomialFormatter(table);

			table = new TermTable();
			table.copyTerm(TriangleProperty.SideA.ordinal(), cells.getTerm(RhombusQuantity.Height.ordinal()));
			table.putTermParts(TriangleProperty.SideB.ordinal(), new String[] {"x"});
			table.copyTerm(TriangleProperty.SideC.ordinal(), cells.getTerm(RhombusQuantity.Side.ordinal()));
			table.copyTerm(TriangleProperty.Alpha.ordinal(), cells.getTerm(RhombusQuantity.Alpha.ordinal()));
			table.setTermIndexesOnly(TriangleProperty.Beta.ordinal(), pfb.sumOfTerms(null, new Rational(90l)));
			hsTable = new RightTriangleFormulas(table);
		}
		return hsTable;
	}

	/**
	 * Diagonal1 height triangle: height at SideA, "x" at SideB, Diagonal1 as hypotenuse SideC, and
	 * labels built from the Alpha term at both angle slots.
	 */
	private RightTriangleFormulas diagonal1HeightTable() {
		if(hml1Table==null) {
			RhombusQuantity alphaParam = RhombusQuantity.Alpha;
			TermTable table = new TermTable();
			table.putTerm(0, cells.getTerm(alphaParam.ordinal()));
			PolynomialFormatter pfa = new PolynomialFormatter(table);

			table = new TermTable();
			table.putTerm(1, cells.getTerm(alphaParam.ordinal()));
			PolynomialFormatter pfc = new PolynomialFormatter(table);

			table = new TermTable();
			table.copyTerm(TriangleProperty.SideA.ordinal(), cells.getTerm(RhombusQuantity.Height.ordinal()));
			table.putTermParts(TriangleProperty.SideB.ordinal(), new String[] {"x"});
			table.copyTerm(TriangleProperty.SideC.ordinal(), cells.getTerm(RhombusQuantity.Diagonal1.ordinal()));
			table.setTermIndexesOnly(TriangleProperty.Alpha.ordinal(), pfa.squareText());
			table.setTermIndexesOnly(TriangleProperty.Beta.ordinal(), pfc.sumOfTerms(null, new Rational(90l)));
			hml1Table = new RightTriangleFormulas(table);
		}
		return hml1Table;
	}

	/**
	 * Built like diagonal1HeightTable, with Diagonal2 as the hypotenuse and a label built from the
	 * Beta term at the Alpha slot.
	 */
	private RightTriangleFormulas diagonal2HeightTable() {
		if(hml2Table==null) {
			TermTable table = new TermTable();
			table.putTerm(0, cells.getTerm(RhombusQuantity.Beta.ordinal()));
			PolynomialFormatter pfb = new PolynomialFormatter(table);

			table = new TermTable();
			table.copyTerm(TriangleProperty.SideA.ordinal(), cells.getTerm(RhombusQuantity.Height.ordinal()));
			table.putTermParts(TriangleProperty.SideB.ordinal(), new String[] {"x"});
			table.putTerm(TriangleProperty.SideC.ordinal(), cells.getTerm(RhombusQuantity.Diagonal2.ordinal()));
			table.putTermParts(TriangleProperty.Alpha.ordinal(), pfb.squareText());
			hml2Table = new RightTriangleFormulas(table);
		}
		return hml2Table;
	}

	/**
	 * Half-diagonal triangle: labels built from the Diagonal2 and Diagonal1 terms at legs SideA
	 * and SideB, the side term copied to SideC, and labels from the Alpha and Beta terms at the
	 * angle slots, matching slotOf.
	 */
	private RightTriangleFormulas sideNTable() {
		if(snTable==null) {
			TermTable table;
			PolynomialFormatter pf1, pf2, pf3, pfb;
			table = new TermTable();
			table.putTerm(0, cells.getTerm(RhombusQuantity.Diagonal1.ordinal()));
			pf1 = new PolynomialFormatter(table);

			table = new TermTable();
			table.putTerm(0, cells.getTerm(RhombusQuantity.Diagonal2.ordinal()));
			pf2 = new PolynomialFormatter(table);

			table = new TermTable(); table.putTerm(0, cells.getTerm(RhombusQuantity.Alpha.ordinal()));
			pf3 = new PolynomialFormatter(table);

			table = new TermTable(); table.putTerm(0, cells.getTerm(RhombusQuantity.Beta.ordinal()));
			pfb = new PolynomialFormatter(table);

			table = new TermTable();
			table.setTermIndexesOnly(TriangleProperty.SideA.ordinal(), pf2.squareText());
			table.setTermIndexesOnly(TriangleProperty.SideB.ordinal(), pf1.squareText());
			table.copyTerm(TriangleProperty.SideC.ordinal(), cells.getTerm(RhombusQuantity.Side.ordinal()));
			table.setTermIndexesOnly(TriangleProperty.Alpha.ordinal(), pf3.squareText());
			table.setTermIndexesOnly(TriangleProperty.Beta.ordinal(), pfb.squareText());
			snTable = new RightTriangleFormulas(table);
		}

		return snTable;
	}
}

package app.triangle2;

import static app.triangle2.TriangleSide.Alpha;
import static app.triangle2.TriangleSide.Beta;
import static app.triangle2.TriangleSide.Circumradius;
import static app.triangle2.TriangleSide.Gamma;
import static app.triangle2.TriangleSide.Inradius;
import static app.triangle2.TriangleSide.Perimeter;
import static app.triangle2.TriangleSide.SideA;
import static app.triangle2.TriangleSide.SideB;
import static app.triangle2.TriangleSide.SideC;

import app.calc.CellResult;
import app.calc.expr.DecimalNumber;
import calc.expr.Expression;
import calc.expr.MathDocument;
import calc.expr.MathEntry;
import calc.expr.MathUtils;
import calc.expr.Numeric;
import calc.expr.Rational;
import calc.expr.TriangleClass;
import app.calc.expr.TriangleClassifier;
import calc.expr.Variable;

public class TriangleSolver extends FormulaBase {
	TriangleShape					triangle;
	TriangleShape					fallbackSolver;

	private final ShapeType			kind;
	private Numeric					heightA;
	private Numeric					heightB;
	private Numeric					heightC;

	private Numeric					inradius;
	private Numeric					circumradius;
	private Numeric					circumradius2;
	private TriangleClass			angleType;
	protected TriangleType			triangleType;
	private Numeric					cosineAlpha;
	private Numeric					cosineBeta;
	private Numeric					cosineGamma;
	private TriangleSide			excludedAngle;
	private Variable				angleValue;
	private Numeric					extraValue;
	private Numeric					sideA;
	private Numeric					sideB;
	private Numeric					sideC;
	private Numeric					alpha;
	private Numeric					beta2;
	private Numeric					gamma2;

	public void computeRightTriangle() {
		if (angleType != TriangleClass.Right || !(triangle instanceof FormulaTable p))
			return;
		if (inradius == null || circumradius == null)
			return;
		int row = Perimeter.ordinal();
		beginCalculation(row);
		MathDocument calculations = getCalculations(row);

		calculations.addEntry(new MathEntry(p.radiiPerimeterFormula()));
		buildCalculations(row, new int[] { Inradius.ordinal(), Circumradius.ordinal() });

		// For a right triangle, the perimeter equals 4 times the circumradius plus 2 times the
		// inradius. For example, r = 1 and R = 2.5 give a perimeter of 12, which matches the 3-4-5
		// triangle.
		Numeric perimeterValue = Expression.add(Expression.multiply(circumradius, new Rational(4L)), Expression.multiply(inradius, new Rational(2L)));
		calculations.addEntry(new MathEntry(p.radiiPerimeterSubstitution(inradius, circumradius)));
		calculations.addEntry(new MathEntry(triangle.resultLine(row, perimeterValue)));
		this.setCellContent(row, perimeterValue);
		endCalculation(row);

	}

	public void computeEquilateral() {
		if (triangleType != TriangleType.Equilateral || !(triangle instanceof EquilateralTriangleShape p))
			return;
		if (sideA == null)
			return;
		int row = Perimeter.ordinal();
		beginCalculation(row);
		MathDocument calculations = getCalculations(row);

		calculations.addEntry(new MathEntry(p.equilateralPerimeterFormula()));
		buildCalculations(row, new int[] { SideA.ordinal() });

		// This also stores the result in perimeter, but it does not call setCellContent the way
		// the right-triangle path does.
		Numeric perimeterValue = perimeter = Expression.multiply(sideA, new Rational(3L));
		calculations.addEntry(new MathEntry(p.equilateralPerimeterSubstitution(sideA)));
		calculations.addEntry(new MathEntry(triangle.resultLine(row, perimeterValue)));
		endCalculation(row);

	}

	public void computeScalene() {
		if (sideA == null || sideB == null || sideC == null)
			return;
		int row = Perimeter.ordinal();
		beginCalculation(row);
		MathDocument calculations = getCalculations(row);

		calculations.addEntry(new MathEntry(triangle.perimeterFormula()));
		buildCalculations(row, new int[] { SideA.ordinal(), SideB.ordinal(), SideC.ordinal() });

		// For example, sides 3, 4 and 5 give a perimeter of 12. The sum is added left to right as
		// (a + b) + c.
		Numeric perimeterValue = perimeter = Expression.add(Expression.add(sideA, sideB), sideC);
		calculations.addEntry(new MathEntry(triangle.perimeterSubstitution(sideA, sideB, sideC)));
		calculations.addEntry(new MathEntry(triangle.resultLine(row, perimeterValue)));
		endCalculation(row);
	}

	public void setAlpha(Numeric alpha) {
		Numeric previous = this.alpha;
		this.alpha = alpha;
		// A non-null angle is marked as user input before listeners are told, so listeners see the
		// mark. Null clears the angle and is still reported as a change.
		if (alpha != null)
			alpha.setUserInput(true);
		notifyValueChanged(Alpha.ordinal(), this.alpha, previous);
	}

	@Override
	protected CellResult createCellResult(int row, Numeric value) {
		// A null value gives no cell result rather than an empty decimal.
		if (value != null)
			return createDecimalCellResult(row, value, new DecimalNumber(value.getValue()));
		return null;
	}

	public static enum TriangleType {
		Undetermined,
		Equilateral,
		Isosceles,
		HalfEquilateral,
		HalfSquare
	}

	/**
	 * אפיון בסיסי של המשולש לפי ההנחות למציאת הצלעות
	 */
	public boolean determineTriangleKind() {
		// Only a right-triangle form re-reads the given angles; the other fixed kinds keep their
		// shape unchanged and report success.
		if (kind == ShapeType.RightTriangle) {
			// משולש ישר זווית

			if (alpha != null && MathUtils.isEqual(alpha.getValue(), 60) ||
					beta2 != null && MathUtils.isEqual(beta2.getValue(), 30)) {
				// HalfEquilateral
				triangle = new HalfEquilateralTriangleShape(Gamma, Alpha, HalfEquilateralTriangleShape.createFormulas(Gamma, true, data));
				triangleType = TriangleType.HalfEquilateral;
			} else if (alpha != null && MathUtils.isEqual(alpha.getValue(), 30) ||
					beta2 != null && MathUtils.isEqual(beta2.getValue(), 60)) {
				// HalfEquilateral
				triangle = new HalfEquilateralTriangleShape(Gamma, Beta, HalfEquilateralTriangleShape.createFormulas(Gamma, true, data));
				triangleType = TriangleType.HalfEquilateral;
			} else if (alpha != null && MathUtils.isEqual(alpha.getValue(), 45) ||
					beta2 != null && MathUtils.isEqual(beta2.getValue(), 45)) {
				triangle = new HalfSquareTriangleShape(Gamma, HalfSquareTriangleShape.createFormulas(Gamma, true, data));
				triangleType = TriangleType.HalfSquare;
			} else if (triangle instanceof HalfEquilateralTriangleShape) {
				// טמפ עד אפיון מדויק
				triangle = new FormulaTable(Gamma, data);
				triangleType = TriangleType.Undetermined;
			} else if (triangle instanceof HalfSquareTriangleShape) {
				// טמפ עד אפיון מדויק
				triangle = new FormulaTable(Gamma, data);
				triangleType = TriangleType.Undetermined;
			}
			// This returns true even when no branch changed the shape, so the current triangle is
			// kept as it is.
			return true;
		} else if (kind == ShapeType.PythagoreanTheorem) {
			return true;
		} else if (kind == ShapeType.HalfEquilateralTriangle) {
			return true;
		} else if (kind == ShapeType.HalfSquareTriangle) {
			return true;
		} else if (kind == ShapeType.IsoscelesTriangle) {
			return true;
		}

		else if (kind == ShapeType.Triangle || kind == ShapeType.SineTheorem || kind == ShapeType.CosineTheorem) {
			// Both classifications are cleared first, so a type found on an earlier call cannot
			// survive a change of inputs.
			angleType = null;
			triangleType = null;
			// משולש רגיל

			// קודם כל צריך להבין אם הוזכרה זווית שווה ל 90
			if (hasAnyAngleValue()) {
				// משולשים ערכיים זווית מנותחים בהמשך
				return false;
			}
			// The 90° vertex becomes the first argument of every shape in this branch. The second
			// argument of a half-equilateral shape is the vertex that holds the 60° angle, for
			// example Beta when Beta is 60 or Gamma is 30.
			if (alpha != null && MathUtils.isEqual(alpha.getValue(), 90)) {
				angleType = TriangleClass.Right;
				// יכול להיות נוסחא של משולש חצי שווה - שחברבה ישר זווית
				// או חצי ריבועי או 
				if (beta2 != null && MathUtils.isEqual(beta2.getValue(), 60) ||
						gamma2 != null && MathUtils.isEqual(gamma2.getValue(), 30)) {
					// HalfEquilateral
					triangle = new HalfEquilateralTriangleShape(Alpha, Beta, HalfEquilateralTriangleShape.createFormulas(Alpha, true, data));
					triangleType = TriangleType.HalfEquilateral;

				} else if (beta2 != null && MathUtils.isEqual(beta2.getValue(), 30) ||
						gamma2 != null && MathUtils.isEqual(gamma2.getValue(), 60)) {
					// HalfEquilateral
					triangle = new HalfEquilateralTriangleShape(Alpha, Gamma, HalfEquilateralTriangleShape.createFormulas(Alpha, true, data));
					triangleType = TriangleType.HalfEquilateral;

				} else if (beta2 != null && MathUtils.isEqual(beta2.getValue(), 45) ||
						gamma2 != null && MathUtils.isEqual(gamma2.getValue(), 45)) {
					triangle = new HalfSquareTriangleShape(Alpha, HalfSquareTriangleShape.createFormulas(Alpha, true, data));
					triangleType = TriangleType.HalfSquare;
				} else {
					// With a right angle at Alpha but no 30, 45 or 60 angle, the general
					// right-triangle table is used and triangleType stays null.
					triangle = new FormulaTable(Alpha, FormulaTable.createFormulas(Alpha, true, data));
				}
				return true;
			} else if (beta2 != null && MathUtils.isEqual(beta2.getValue(), 90)) {
				angleType = TriangleClass.Right;
				// יכול להיות נוסחא של משולש חצי שווה - שחברבה ישר זווית
				// או חצי ריבועי או 
				if (alpha != null && MathUtils.isEqual(alpha.getValue(), 60) ||
						gamma2 != null && MathUtils.isEqual(gamma2.getValue(), 30)) {
					// HalfEquilateral
					triangle = new HalfEquilateralTriangleShape(Beta, Alpha, HalfEquilateralTriangleShape.createFormulas(Beta, true, data));
					triangleType = TriangleType.HalfEquilateral;

				} else if (alpha != null && MathUtils.isEqual(alpha.getValue(), 30) ||
						gamma2 != null && MathUtils.isEqual(gamma2.getValue(), 60)) {
					// HalfEquilateral
					triangle = new HalfEquilateralTriangleShape(Beta, Gamma, HalfEquilateralTriangleShape.createFormulas(Beta, true, data));
					triangleType = TriangleType.HalfEquilateral;

				} else if (alpha != null && MathUtils.isEqual(alpha.getValue(), 45) ||
						gamma2 != null && MathUtils.isEqual(gamma2.getValue(), 45)) {
					triangle = new HalfSquareTriangleShape(Beta, HalfSquareTriangleShape.createFormulas(Beta, true, data));
					triangleType = TriangleType.HalfSquare;
				} else {
					triangle = new FormulaTable(Beta, FormulaTable.createFormulas(Beta, true, data));
				}
				return true;
			} else if (gamma2 != null && MathUtils.isEqual(gamma2.getValue(), 90)) {
				angleType = TriangleClass.Right;

				// יכול להיות נוסחא של משולש חצי שווה - שחברבה ישר זווית
				// או חצי ריבועי או 
				if (alpha != null && MathUtils.isEqual(alpha.getValue(), 60) ||
						beta2 != null && MathUtils.isEqual(beta2.getValue(), 30)) {
					// HalfEquilateral
					triangle = new HalfEquilateralTriangleShape(Gamma, Alpha, HalfEquilateralTriangleShape.createFormulas(Gamma, true, data));
					triangleType = TriangleType.HalfEquilateral;

				} else if (alpha != null && MathUtils.isEqual(alpha.getValue(), 30) ||
						beta2 != null && MathUtils.isEqual(beta2.getValue(), 60)) {
					// HalfEquilateral
					triangle = new HalfEquilateralTriangleShape(Gamma, Beta, HalfEquilateralTriangleShape.createFormulas(Gamma, true, data));
					triangleType = TriangleType.HalfEquilateral;

				} else if (alpha != null && MathUtils.isEqual(alpha.getValue(), 45) ||
						beta2 != null && MathUtils.isEqual(beta2.getValue(), 45)) {
					triangle = new HalfSquareTriangleShape(Gamma, HalfSquareTriangleShape.createFormulas(Gamma, true, data));
					triangleType = TriangleType.HalfSquare;
				} else {
					triangle = new FormulaTable(Gamma, FormulaTable.createFormulas(Gamma, true, data));
				}
				return true;

			} else if (alpha != null && MathUtils.isEqual(alpha.getValue(), 60) && beta2 != null && MathUtils.isEqual(beta2.getValue(), 60)
					|| gamma2 != null && MathUtils.isEqual(gamma2.getValue(), 60) && beta2 != null && MathUtils.isEqual(beta2.getValue(), 60)
					|| alpha != null && MathUtils.isEqual(alpha.getValue(), 60) && gamma2 != null && MathUtils.isEqual(gamma2.getValue(), 60)
					|| cosineAlpha != null && MathUtils.isEqual(cosineAlpha.getValue(), 0.5) && cosineBeta != null && MathUtils.isEqual(cosineBeta.getValue(), 0.5)
					|| cosineGamma != null && MathUtils.isEqual(cosineGamma.getValue(), 0.5) && cosineBeta != null && MathUtils.isEqual(cosineBeta.getValue(), 0.5)
					|| cosineAlpha != null && MathUtils.isEqual(cosineAlpha.getValue(), 0.5) && cosineGamma != null && MathUtils.isEqual(cosineGamma.getValue(), 0.5)) {
				triangleType = TriangleType.Equilateral;
				if (!(triangle instanceof EquilateralTriangleShape))
					triangle = new EquilateralTriangleShape();
				return true;
			} else if (sideA != null && sideB != null && sideC != null) {
				// With all three sides known, the angle class comes from the side lengths alone. A
				// right triangle is then built around the vertex facing the longest side.
				angleType = TriangleClassifier.classify(sideA.getValue(), sideB.getValue(), sideC.getValue());
				if (angleType == TriangleClass.Right) {
					TriangleSide largestAngleVertex = largestAngleVertex();
					if (largestAngleVertex != null) {
						triangle = new FormulaTable(largestAngleVertex, FormulaTable.createFormulas(largestAngleVertex, true, data));
						// If largestAngleVertex returns null, none of the checks below run for
						// this triangle, and it falls through to the fallback at the end.
						return true;
					}
				} else if (MathUtils.isEqual(sideA.getValue(), sideB.getValue()) && MathUtils.isEqual(sideA.getValue(), sideC.getValue())) {
					triangleType = TriangleType.Equilateral;
					if (!(triangle instanceof EquilateralTriangleShape))
						triangle = new EquilateralTriangleShape();
					return true;
				} else if (MathUtils.isEqual(sideA.getValue(), sideB.getValue()) || MathUtils.isEqual(sideA.getValue(), sideC.getValue()) || MathUtils.isEqual(sideB.getValue(), sideC.getValue())) {
					triangleType = TriangleType.Isosceles;
					TriangleSide side1;
					if (MathUtils.isEqual(sideA.getValue(), sideB.getValue())) {
						side1 = Gamma;

					} else if (MathUtils.isEqual(sideA.getValue(), sideC.getValue())) {
						side1 = Beta;

					} else {
						side1 = Alpha;

					}
					triangle = new IsoscelesTriangleShape(side1, IsoscelesTriangleShape.createFormulasExcluding(side1, true, data, excludedAngle));
					return true;
				}
			} else if (heightA == null || heightB == null || heightC == null) {
				// זווית של 60 עם שתי צלעות שוות - משולש שווה צלעות
				if ((gamma2 != null && MathUtils.isEqual(gamma2.getValue(), 60) ||
						beta2 != null && MathUtils.isEqual(beta2.getValue(), 60) ||
						alpha != null && MathUtils.isEqual(alpha.getValue(), 60) ||
						cosineAlpha != null && MathUtils.isEqual(cosineAlpha.getValue(), 0.5) ||
						cosineBeta != null && MathUtils.isEqual(cosineBeta.getValue(), 0.5) ||
						cosineGamma != null && MathUtils.isEqual(cosineGamma.getValue(), 0.5)) &&
						(sideA != null && sideB != null && MathUtils.isEqual(sideA.getValue(), sideB.getValue()) ||
						sideA != null && sideC != null && MathUtils.isEqual(sideA.getValue(), sideC.getValue()) ||
						sideC != null && sideB != null && MathUtils.isEqual(sideC.getValue(), sideB.getValue()))) {
					triangleType = TriangleType.Equilateral;
					if (!(triangle instanceof EquilateralTriangleShape))
						triangle = new EquilateralTriangleShape();
					return true;
				}
				// אנחנו נושאים משולש שווה שוקיים
				if (beta2 != null && gamma2 != null && MathUtils.isEqual(beta2.getValue(), gamma2.getValue()) ||
						sideB != null && sideC != null && MathUtils.isEqual(sideB.getValue(), sideC.getValue()) ||
						heightB != null && heightC != null && MathUtils.isEqual(heightB.getValue(), heightC.getValue())) {
					triangleType = TriangleType.Isosceles;
					triangle = new IsoscelesTriangleShape(Alpha, IsoscelesTriangleShape.createFormulas(Alpha, true, data));
					return true;
				} else if (alpha != null && gamma2 != null && MathUtils.isEqual(alpha.getValue(), gamma2.getValue()) ||
						sideA != null && sideC != null && MathUtils.isEqual(sideA.getValue(), sideC.getValue()) ||
						heightA != null && heightC != null && MathUtils.isEqual(heightA.getValue(), heightC.getValue())) {
					triangleType = TriangleType.Isosceles;
					triangle = new IsoscelesTriangleShape(Beta, IsoscelesTriangleShape.createFormulas(Beta, true, data));
					return true;
				} else if (alpha != null && beta2 != null && MathUtils.isEqual(alpha.getValue(), beta2.getValue()) ||
						sideA != null && sideB != null && MathUtils.isEqual(sideA.getValue(), sideB.getValue()) ||
						heightA != null && heightB != null && MathUtils.isEqual(heightA.getValue(), heightB.getValue())) {
					triangleType = TriangleType.Isosceles;
					triangle = new IsoscelesTriangleShape(Gamma, IsoscelesTriangleShape.createFormulas(Gamma, true, data));
					return true;
				}

				// An angle over 90° only sets angleType to Obtuse and does not pick a shape, so
				// control falls through to the fallback below.
				if (alpha != null && alpha.getValue() > 90) {
					angleType = TriangleClass.Obtuse;

				} else if (beta2 != null && beta2.getValue() > 90) {
					angleType = TriangleClass.Obtuse;

				} else if (gamma2 != null && gamma2.getValue() > 90) {
					angleType = TriangleClass.Obtuse;

				}
			} else if (MathUtils.isEqual(heightA.getValue(), heightB.getValue()) && MathUtils.isEqual(heightA.getValue(), heightC.getValue())) {
				triangleType = TriangleType.Equilateral;
				if (!(triangle instanceof EquilateralTriangleShape))
					triangle = new EquilateralTriangleShape();
				return true;
			}

			// A general, equilateral or isosceles shape chosen on an earlier call is replaced by
			// fallbackSolver when no classification holds now. Half-equilateral and half-square
			// shapes are kept.
			if (this.triangle instanceof FormulaTable || this.triangle instanceof EquilateralTriangleShape || this.triangle instanceof IsoscelesTriangleShape)
				this.triangle = fallbackSolver;
			return false;
		}
		return false;
	}
}

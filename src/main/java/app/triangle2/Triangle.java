package app.triangle2;

import app.ErrorLog;
import app.Message;
import app.TermTable;
import calc.expr.Bounds;
import calc.expr.MathUtils;
import calc.expr.Numeric;
import calc.expr.TriangleClass;
import app.i18n.Translator;

public class Triangle extends Figure {

	public enum TriangleType {
		Undetermined, Equilateral, Isosceles, HalfEquilateral, HalfSquare;
	}

	/**
	 * Maps a side or angle to another entry by raw enum ordinal, so reordering TriangleSide
	 * silently changes the result; unlisted ordinals give -1.
	 */
	private int getRelatedVertexOrdinal(TriangleSide side) {
		int ordinal = side.ordinal();
		switch (ordinal) {
		case 8:
		case 9:
		case 10:
			return TriangleSide.Alpha.ordinal();
		case 0:
		case 1:
		case 2:
			return TriangleSide.SideC.ordinal();
		case 5:
		case 6:
		case 7:
			return TriangleSide.SideA.ordinal();
		default:
			return -1;
		}
	}

	/**
	 * Only a right triangle backed by RightTriangleFormulas yields a median triangle; every other
	 * case returns null, which callers must handle.
	 */
	private Triangle createMedianTriangle(TriangleSide medianSide) {
		if (angleType == TriangleClass.Right && triangle instanceof RightTriangleFormulas) {
			RightTriangleFormulas rightTriangle = (RightTriangleFormulas) triangle;
			TriangleSide legSide = (medianSide == TriangleSide.MedianA) ? TriangleSide.SideA : (medianSide == TriangleSide.MedianB) ? TriangleSide.SideB
					: TriangleSide.SideC;
			// The other leg of the right triangle becomes the second side of the median triangle.
			TriangleSide siblingLegSide = (legSide == rightTriangle.getLegA()) ? rightTriangle.getLegB() : rightTriangle.getLegA();
			// The median triangle is right-angled at Gamma, with the chosen leg, the sibling leg
			// and the median filling sides A, B and C.
			TermTable terms = RightTriangleFormulas.buildTable(TriangleSide.Gamma, true);
			terms.setTermIndexes(TriangleSide.SideA.ordinal(), rightTriangle.getVariableNames(legSide), false, legSide.ordinal());
			terms.copyTerm(TriangleSide.SideB.ordinal(), Indexes.of(siblingLegSide.ordinal()));
			terms.copyTerm(TriangleSide.SideC.ordinal(), Indexes.of(medianSide.ordinal()));
			Triangle median = new Triangle(ShapeType.RightTriangle, terms);
			median.setHelperRule(ShapeType.Triangle);
			return median;
		} else {
			return null;
		}
	}

	private void setupSineAngle(TriangleSide angle) {
		// The solver is created once and non-periodic, then cleared on reuse so terms from a
		// previous angle do not linger.
		if (cosineSolver == null)
		{
			cosineSolver = new Trigonometry();
			cosineSolver.setPeriodic(false);
		}
		else
			cosineSolver.clear();
		
		// Any angle other than Alpha or Beta is paired with SineGamma.
		TriangleSide sineRef = (angle == TriangleSide.Alpha) ? TriangleSide.SineAlpha : (angle == TriangleSide.Beta) ? TriangleSide.SineBeta
				: TriangleSide.SineGamma;

		cosineSolver.getTerms().copyTerm(TrigFunction.AngleInDegrees.ordinal(), Indexes.of(angle.ordinal()));
		cosineSolver.getTerms().copyTerm(TrigFunction.Sine.ordinal(), Indexes.of(sineRef.ordinal()));
	}

	private void checkIsoscelesAngle(int cellRow, Numeric newValue, Bounds bounds, ErrorLog log) {
		// Determine the triangle kind with the new value in place, then clear the cell again
		setCellContent(cellRow, newValue);
		determineTriangleKind();
		setCellContent(cellRow, null);

		// In an isosceles triangle the two equal angles must each be below 90 degrees; only the
		// first filled one of Beta or Gamma is checked.
		if (triangleType == TriangleType.Isosceles && triangle instanceof IsoscelesTriangleShape) {
			IsoscelesTriangleShape isosceles = (IsoscelesTriangleShape) triangle;
			if (getCellContent(isosceles.getAngleBeta().ordinal()) != null) {
				if (MathUtils.isGreaterOrEqual(getCellContent(isosceles.getAngleBeta().ordinal()).getValue(), 90.0))
					log.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawna wartość")));
			} else if (getCellContent(isosceles.getAngleGamma().ordinal()) != null) {
				if (MathUtils.isGreaterOrEqual(getCellContent(isosceles.getAngleGamma().ordinal()).getValue(), 90.0))
					log.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawna wartość")));
			}
		}
	}

	/**
	 * Angles with exact trigonometric values, compared with MathUtils tolerance, not exact
	 * equality.
	 */
	private boolean isStandardAngle(double angle) {
		return MathUtils.isEqual(angle, 90.0) || MathUtils.isEqual(angle, 60.0) || MathUtils.isEqual(angle, 30.0)
				|| MathUtils.isEqual(angle, 75.0) || MathUtils.isEqual(angle, 15.0) || MathUtils.isEqual(angle, 45.0) || MathUtils.isEqual(angle, 120.0)
				|| MathUtils.isEqual(angle, 150.0);
	}

	private Numeric sideC, heightA, alphaHint, beta2, circumradius2;
	private TriangleClass angleType;
	protected TriangleType triangleType;
	TriangleShape triangle;
	private Trigonometry cosineSolver;
}

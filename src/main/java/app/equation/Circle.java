package app.equation;

import app.RelationOperator;
import app.Validatable;
import app.geometry.theorem.ExerciseSession;
import app.i18n.Translator;
import calc.expr.Expression;
import calc.expr.Fraction;
import calc.expr.Numeric;
import calc.expr.Rational;
import calc.expr.Variable;

import java.util.ArrayList;

/**
 * Generuje i prezentuje konstrukcje równań okręgu (postać kanoniczna, ogólna, 3 punkty,
 * styczna, translacja, odbicie osiowe/punktowe etc.).
 */
public class Circle extends GeometrySolverBase implements Validatable {
	//#region Constants and fields
	/**
	 * Kody wygenerowanych typów danych
	 */
	public enum ConstructionType {
			/**
			 * Postać kanoniczna I
			 */
			Standard(1000),
			/**
			 * Postać ogólna I
			 */
			General(2000),
			/**
			 * Wyznaczenie okręgu na podstawie 3 punktów leżących na nim.
			 */
			ThreePoints(3000),
			/**
			 * Równanie stycznej w danym punkcie do okręgu
			 */
			Tangent(4000),
			TwoPoints(5000),
			MiddlePointAndRadius(6000), RadiusAndTwoPoints(7000), TranslationByVector(8000), ReflectAboutLine(9000),
			ReflectAboutPoint(10000), TwoCircles(11000), CircleAndLine(12000), CircleAndPoint(13000);

		private final int code;

		ConstructionType(int code) {
			this.code = code;
		}
	}

	private Numeric diameter;
	private Numeric perimeter;
	private Numeric area;
	private Numeric pointAX;
	private Numeric pointAY;
	private Numeric pointCX;
	private Numeric pointCY;
	private Numeric pointBX;
	private Numeric pointBY;
	private Numeric vectorUX;
	private Numeric vectorUY;
	private Numeric midpointX;
	private Numeric midpointY;
	private Numeric pointX;
	private Numeric pointY;
	private Numeric coefficientGeneralA;
	private Numeric coefficientGeneralB;
	private Numeric coefficientGeneralC;
	private Numeric radius;
	private Numeric radiusOfSecondCircle;
	private Numeric intersectionAX;
	private Numeric intersectionAY;
	private Numeric intersectionBX;
	private Numeric intersectionBY;
	private Numeric distance;
	private LineTool firstLine;
	private LineTool secondLine;
	private Numeric coefficientA;
	private Numeric coefficientB;
	private Numeric radiusSquared;
	private Numeric lineSlope;
	private Numeric lineIntercept;
	private Numeric vectorLength;
	private Numeric chordLength;
	private final ConstructionType constructionType;
	private final CircleFormulas context;
	private final ExerciseSession session;
	private SolutionBuilder solutionBuilder;
	private Equation standardFormEquation;
	private Equation generalFormEquation;
	private Equation tangentEquation;
	private Equation firstCircleEquation;
	private Equation secondCircleEquation;
	private Equation lineEquation;
	private Equation reflectedEquation;
	private Equation translatedEquation;
	private Equation bisectorEquation;
	private Equation perpendicularEquation;
	private Equation resultEquation;
	//#endregion

	//#region Constructors
	public Circle(ConstructionType type, ExerciseSession session) {
		this(type, session, CircleFormulas.buildParameters());

	}

	//#endregion

	//#region Public methods
	/**
	 * Rodzaj wygenerowanego równania
	 */
	public static String getTypeName(ConstructionType type) {
		return lookupTypeName(type);
	}
	//#endregion

	//#region Private methods
	/**
	 * Rodzaj wygenerowanego równania
	 */
	public static String lookupTypeName(ConstructionType type) {
		String result;

		switch (type) {
			case Standard:
				String tmp = Translator.translate("Postać kanoniczna I");
				// The translated label has its last two characters removed, so the translation
				// must keep the two-character suffix (for the source text, " I"); a translation
				// shorter than two characters would throw StringIndexOutOfBoundsException.
				result = tmp.substring(0, tmp.length() - 2);
				break;

			case General:
				tmp = Translator.translate("Postać ogólna I");
				result = tmp.substring(0, tmp.length() - 2);
				break;

			case Tangent:
				result = Translator.translate("Styczna do okręgu");
				break;

			// Only Standard, General and Tangent have a name here; every other construction type
			// yields an empty string, never null.
			default:
				result = "";
		}

		return result;
	}

	/**
	 * Buduje równanie okręgu w postaci ogólnej: x^2 + y^2 + Ax + By + C = 0.
	 * Brakujące współczynniki i zmienne zastępowane są symbolami.
	 */
	private Equation buildGeneralEquation(Numeric A, Numeric B, Numeric C, Numeric x, Numeric y) {
		// A missing coefficient becomes a symbolic variable bound to its own construction
		// parameter, so the equation can still be shown before A, B or C are known.
		if (A == null) {
			A = new Variable("A");
			((Variable) A).setParameter(Indexes.forParameter(ConstructionParameter.CoefficientGeneralA.ordinal()));
		} else {
			// Supplied values are cloned so that building and simplifying the expression never
			// alters the caller's objects or the fields passed in.
			A = A.clone();
		}

		if (B == null) {
			B = new Variable("B");
			((Variable) B).setParameter(Indexes.forParameter(ConstructionParameter.CoefficientGeneralB.ordinal()));
		} else {
			B = B.clone();
		}

		if (C == null) {
			C = new Variable("C");
			((Variable) C).setParameter(Indexes.forParameter(ConstructionParameter.CoefficientGeneralC.ordinal()));
		} else {
			C = C.clone();
		}

		Numeric xE;

		// Two forms of each coordinate are kept: xE is the plain variable for the linear term A*x,
		// while x becomes the squared term x^2 (exponent 2) at the front of the sum.
		if (x == null) {
			xE = new Variable(context.getXLabel(), context.getRootXNames());
			x = new Variable(context.getXLabel(), context.getRootXNames(), new Fraction(2L));
			
		} else {
			xE = x.clone();
			x = new Expression(x.clone(), new Fraction(2L));

		}

		Numeric yE;

		if (y == null) {
			yE= new Variable(context.getYLabel(), context.getRootYNames());
			y = new Variable(context.getYLabel(), context.getRootYNames(), new Fraction(2L));
			
		} else {
			yE=y.clone();
			y = new Expression(y.clone(), new Fraction(2L));

		}

		// x^2 + y^2 + A*x + B*y + C = 0
		Expression content = new Expression(x, Expression.Operator.Addition);
		content.addTerm(y);
		content.addTerm(Expression.simplifyTerm(Expression.product(A, xE)));
		content.addTerm(Expression.simplifyTerm(Expression.product(B, yE)));
		content.addTerm(C.clone());

		// Simplifying folds numeric terms, e.g. A = -4, B = 6, C = 9 gives x^2 + y^2 - 4x + 6y + 9
		// = 0, with zero coefficients expected to drop out.
		content.simplify();

		// The general form always keeps zero on the right-hand side.
		return new Equation(content, new Rational(0L), RelationOperator.Equal);
	}

	/**
	 * Wyznacza opis równania okręgu dla danego rodzaju konstrukcji (null dla
	 * pozostałych rodzajów)
	 */
	private String[] describeForType(Circle.ConstructionType type) {
		// Only Standard, General and Tangent are described; any other type returns null, so
		// callers must check for null.
		if (type == ConstructionType.Standard) {
			return describeStandard(coefficientA, coefficientB, radius);
		}

		if (type == ConstructionType.General) {
			return describeWithThree(coefficientGeneralA, coefficientGeneralB, coefficientGeneralC);
		}

		if (type == ConstructionType.Tangent) {
			return describeStandardAtPoint(coefficientA, coefficientB, radius, pointAX, pointAY);
		}

		return null;
	}

	private String[] describeWithThree(Numeric Ai, Numeric Bi, Numeric Ci) {
		// Passing null for x and y leaves both coordinates symbolic in the description.
		return describeConstruction(Ai, Bi, Ci, null, null);
	}

	private String[] describeConstruction(Numeric Ai, Numeric Bi, Numeric Ci, Numeric x, Numeric y) {
		Equation tmp = buildGeneralEquation(Ai, Bi, Ci, x, y);

		return context.formatEquation(tmp.getLhs().toStrings(), tmp.getRhs().toStrings());
	}

	/**
	 * Próbuje wyznaczyć wartość parametru o danym indeksie na podstawie parametrów
	 * już znanych.
	 */
	private boolean tryDeriveStep(ConstructionParameter elem, ArrayList<Integer> knownVariables) {
		// A parameter that is already known is never derived again, so each call can only add
		// knowledge; returning false here tells the caller no progress was made for this element.
		if (knownVariables.contains(elem.ordinal())) {
			return false;
		}

		int ordinal = elem.ordinal();

		// The switch keys on the ordinal of the parameter being derived, so these case numbers
		// depend on the declaration order of ConstructionParameter; reordering that enum silently
		// changes which branch handles which parameter.
		switch (ordinal) {
			case 11:{
				// For a point reflection, parameter 11 needs the centre (Midpoint) and point B
				// both known; the branches below are tried in order and the first one whose inputs
				// are all known wins.
				if (constructionType == ConstructionType.ReflectAboutPoint && knownVariables.contains(ConstructionParameter.MidpointX.ordinal()) && knownVariables.contains(ConstructionParameter.MidpointY.ordinal()) && knownVariables.contains(ConstructionParameter.PointBX.ordinal()) && knownVariables.contains(ConstructionParameter.PointBY.ordinal())) {
					computePointReflection(elem.ordinal(), ConstructionParameter.Midpoint.ordinal(), ConstructionParameter.PointB.ordinal());

					return true;
				}

				if (constructionType == ConstructionType.ReflectAboutLine && knownVariables.contains(ConstructionParameter.RandomLine.ordinal()) && knownVariables.contains(ConstructionParameter.BisectorLine.ordinal())) {
					computeLineReflection(elem.ordinal(), ConstructionParameter.RandomLine.ordinal(), ConstructionParameter.BisectorLine.ordinal());

					return true;
				}

				// Both radii and both centres must be known before the two-circle system is
				// solved.
				if (constructionType == ConstructionType.TwoCircles && knownVariables.contains(ConstructionParameter.Radius.ordinal()) && knownVariables.contains(ConstructionParameter.RadiusOfSecondCircle.ordinal()) && knownVariables.contains(ConstructionParameter.MidpointX.ordinal()) && knownVariables.contains(ConstructionParameter.MidpointY.ordinal()) && knownVariables.contains(ConstructionParameter.PointBX.ordinal()) && knownVariables.contains(ConstructionParameter.PointBY.ordinal())) {
					solveEquationSystem(elem, ConstructionParameter.Midpoint, ConstructionParameter.Radius, ConstructionParameter.PointB, ConstructionParameter.RadiusOfSecondCircle);

					return true;
				}

				if ((constructionType == ConstructionType.CircleAndLine) && knownVariables.contains(ConstructionParameter.Radius.ordinal()) && knownVariables.contains(ConstructionParameter.RandomLine.ordinal()) && knownVariables.contains(ConstructionParameter.MidpointX.ordinal()) && knownVariables.contains(ConstructionParameter.MidpointY.ordinal())) {
					solveBySubstitution(elem, ConstructionParameter.Midpoint, ConstructionParameter.Radius, ConstructionParameter.RandomLine);

					return true;
				}
			}

			break;

			case 14:{
				if (constructionType == ConstructionType.ReflectAboutPoint || constructionType == ConstructionType.ReflectAboutLine) {
					if (knownVariables.contains(ConstructionParameter.MidpointX.ordinal()) && knownVariables.contains(ConstructionParameter.MidpointY.ordinal()) && knownVariables.contains(ConstructionParameter.PointAX.ordinal()) && knownVariables.contains(ConstructionParameter.PointAY.ordinal())) {
						computeReflection(elem.ordinal(), ConstructionParameter.PointA.ordinal(), ConstructionParameter.Midpoint.ordinal());

						return true;
					}
				}

				if (constructionType == ConstructionType.TranslationByVector && knownVariables.contains(ConstructionParameter.VectorUX.ordinal()) && knownVariables.contains(ConstructionParameter.VectorUY.ordinal()) && knownVariables.contains(ConstructionParameter.MidpointX.ordinal()) && knownVariables.contains(ConstructionParameter.MidpointY.ordinal())) {
					computeTranslation(elem.ordinal(), ConstructionParameter.Midpoint.ordinal(), ConstructionParameter.PointB.ordinal(),ConstructionParameter.VectorU.ordinal());

					return true;
				}

				// Projection onto the bisector is used only when that line is fully known and
				// actually passes through the centre; otherwise the branch is skipped and the
				// value stays underived.
				if (constructionType == ConstructionType.ReflectAboutLine && knownVariables.contains(ConstructionParameter.BisectorLine.ordinal()) && knownVariables.contains(ConstructionParameter.MidpointX.ordinal()) && knownVariables.contains(ConstructionParameter.MidpointY.ordinal()) && getEvaluator(ConstructionParameter.BisectorLine.ordinal()).isComplete() && Collinearity.containsPoint(getEvaluator(ConstructionParameter.BisectorLine.ordinal()), midpointX, midpointY)) {
					computePointProjection(elem.ordinal(), ConstructionParameter.BisectorLine.ordinal(), ConstructionParameter.Midpoint.ordinal());

					return true;
				}
			}

			break;

			case 18:{
				if (constructionType == ConstructionType.ReflectAboutPoint || constructionType == ConstructionType.ReflectAboutLine) {
					if (knownVariables.contains(ConstructionParameter.PointBX.ordinal()) && knownVariables.contains(ConstructionParameter.PointBY.ordinal()) && knownVariables.contains(ConstructionParameter.PointAX.ordinal()) && knownVariables.contains(ConstructionParameter.PointAY.ordinal())) {
						computeReflection(elem.ordinal(), ConstructionParameter.PointA.ordinal(), ConstructionParameter.PointB.ordinal());
						// After reflecting into slot 18 the reflected point's coordinates are also
						// copied into CoefficientA and CoefficientB, so the reflected circle's
						// standard-form centre becomes known in the same step.
						setCellContent(ConstructionParameter.CoefficientA.ordinal(), getOriginalX(elem.ordinal()));
						setCellContent(ConstructionParameter.CoefficientB.ordinal(), getOriginalY(elem.ordinal()));
						return true;
					}
				}

				if (constructionType == ConstructionType.TranslationByVector && knownVariables.contains(ConstructionParameter.VectorUX.ordinal()) && knownVariables.contains(ConstructionParameter.VectorUY.ordinal()) && knownVariables.contains(ConstructionParameter.PointBX.ordinal()) && knownVariables.contains(ConstructionParameter.PointBY.ordinal())) {
					computeTranslation(elem.ordinal(), ConstructionParameter.Midpoint.ordinal(), ConstructionParameter.PointB.ordinal(), ConstructionParameter.VectorU.ordinal());

					return true;
				}

				// Same guard as for the centre: point B must lie on a fully known bisector line
				// before it is projected.
				if (constructionType == ConstructionType.ReflectAboutLine && knownVariables.contains(ConstructionParameter.BisectorLine.ordinal()) && knownVariables.contains(ConstructionParameter.PointBX.ordinal()) && knownVariables.contains(ConstructionParameter.PointBY.ordinal()) && getEvaluator(ConstructionParameter.BisectorLine.ordinal()).isComplete() && Collinearity.containsPoint(getEvaluator(ConstructionParameter.BisectorLine.ordinal()), pointBX, pointBY)) {
					computePointProjection(elem.ordinal(), ConstructionParameter.BisectorLine.ordinal(), ConstructionParameter.PointB.ordinal());

					return true;
				}
			}

			break;

			case 36:{
				if (knownVariables.contains(ConstructionParameter.MidpointX.ordinal()) && knownVariables.contains(ConstructionParameter.MidpointY.ordinal()) && knownVariables.contains(ConstructionParameter.PointBX.ordinal()) && knownVariables.contains(ConstructionParameter.PointBY.ordinal())) {
					computeSubtraction(elem.ordinal(), ConstructionParameter.Midpoint.ordinal(), ConstructionParameter.PointB.ordinal());

					return true;
				}
			}

			break;

			case 9:{
				// Solving for one coordinate needs the standard form (A, B, r) and the other
				// coordinate; the general-form branch is the fallback.
				if (knownVariables.contains(ConstructionParameter.CoefficientA.ordinal()) && knownVariables.contains(ConstructionParameter.CoefficientB.ordinal()) && knownVariables.contains(ConstructionParameter.Radius.ordinal()) && knownVariables.contains(ConstructionParameter.PointY.ordinal())) {
					// Dane A, B, r
					solveGeneralQuadratic(elem);

					return true;
				}

				if (knownVariables.contains(ConstructionParameter.CoefficientGeneralA.ordinal()) && knownVariables.contains(ConstructionParameter.CoefficientGeneralB.ordinal()) && knownVariables.contains(ConstructionParameter.CoefficientGeneralC.ordinal()) && knownVariables.contains(ConstructionParameter.PointY.ordinal())) {
					// Jeśli dane równanie ogólne
					solveQuadraticOnAxis(elem);

					return true;
				}
			}

			break;

			case 10:{
				if (knownVariables.contains(ConstructionParameter.CoefficientA.ordinal()) && knownVariables.contains(ConstructionParameter.CoefficientB.ordinal()) && knownVariables.contains(ConstructionParameter.Radius.ordinal()) && knownVariables.contains(ConstructionParameter.PointX.ordinal())) {
					// Dane A, B, r
					solveGeneralQuadratic(elem);

					return true;
				}

				if (knownVariables.contains(ConstructionParameter.CoefficientGeneralA.ordinal()) && knownVariables.contains(ConstructionParameter.CoefficientGeneralB.ordinal()) && knownVariables.contains(ConstructionParameter.CoefficientGeneralC.ordinal()) && knownVariables.contains(ConstructionParameter.PointX.ordinal())) {
					// Jeśli dane równanie ogólne
					solveQuadraticOnAxis(elem);

					return true;
				}
			}

			break;

			case 3:

				if (knownVariables.contains(ConstructionParameter.Radius.ordinal())) {
					// Once the radius is known, updateMeasurements recomputes the derived
					// measurements in one step.
					updateMeasurements();

					return true;
				}

				break;

			case 2:{
				if (knownVariables.contains(ConstructionParameter.PointAX.ordinal()) && knownVariables.contains(ConstructionParameter.PointAY.ordinal()) && knownVariables.contains(ConstructionParameter.MidpointX.ordinal()) && knownVariables.contains(ConstructionParameter.MidpointY.ordinal())) {
					// The radius is taken from the centre and point A first; if those are not
					// known it falls back to whichever of diameter, perimeter or area is known,
					// checked in that order.
					addVectors(elem.ordinal(), ConstructionParameter.Midpoint.ordinal(), ConstructionParameter.PointA.ordinal());
					updateMeasurements();

					return true;
				}

				if (knownVariables.contains(ConstructionParameter.Diameter.ordinal())) {
					updateMeasures(ConstructionParameter.Diameter);

					return true;
				}

				if (knownVariables.contains(ConstructionParameter.Perimeter.ordinal())) {
					updateMeasures(ConstructionParameter.Perimeter);

					return true;
				}

				if (knownVariables.contains(ConstructionParameter.Area.ordinal())) {
					updateMeasures(ConstructionParameter.Area);

					return true;
				}
			}

			break;

			case 39:{
				if (constructionType == ConstructionType.TwoCircles && knownVariables.contains(ConstructionParameter.Radius.ordinal()) && knownVariables.contains(ConstructionParameter.RadiusOfSecondCircle.ordinal()) && knownVariables.contains(ConstructionParameter.MidpointX.ordinal()) && knownVariables.contains(ConstructionParameter.MidpointY.ordinal()) && knownVariables.contains(ConstructionParameter.PointBX.ordinal()) && knownVariables.contains(ConstructionParameter.PointBY.ordinal())) {
					describeTwoCircles(elem, ConstructionParameter.Midpoint, ConstructionParameter.Radius, ConstructionParameter.PointB, ConstructionParameter.RadiusOfSecondCircle);

					return true;
				}

				if ((constructionType == ConstructionType.CircleAndLine) && knownVariables.contains(ConstructionParameter.Radius.ordinal()) && knownVariables.contains(ConstructionParameter.RandomLine.ordinal()) && knownVariables.contains(ConstructionParameter.MidpointX.ordinal()) && knownVariables.contains(ConstructionParameter.MidpointY.ordinal())) {
					addCircleLineIntersection(elem, ConstructionParameter.Midpoint, ConstructionParameter.Radius, ConstructionParameter.RandomLine);

					return true;
				}

				if ((constructionType == ConstructionType.CircleAndPoint) && knownVariables.contains(ConstructionParameter.Radius.ordinal()) && knownVariables.contains(ConstructionParameter.MidpointX.ordinal()) && knownVariables.contains(ConstructionParameter.MidpointY.ordinal()) && knownVariables.contains(ConstructionParameter.PointBX.ordinal()) && knownVariables.contains(ConstructionParameter.PointBY.ordinal())) {
					addPointOnCircleCheck(elem, ConstructionParameter.Midpoint, ConstructionParameter.Radius, ConstructionParameter.PointB);

					return true;
				}
			}

			break;

			case 27:{
				if (knownVariables.contains(ConstructionParameter.CoefficientA.ordinal()) && knownVariables.contains(ConstructionParameter.CoefficientB.ordinal()) && knownVariables.contains(ConstructionParameter.Radius.ordinal())) {
					// Jeśli znany S i r
					deriveGeneralForm();

					return true;
				}
			}

			break;

			case 28:{
				if (knownVariables.contains(ConstructionParameter.MidpointX.ordinal()) && knownVariables.contains(ConstructionParameter.MidpointY.ordinal()) && knownVariables.contains(ConstructionParameter.Radius.ordinal())) {
					addCircleFromCenterAndRadius(elem, ConstructionParameter.Midpoint, ConstructionParameter.Radius);

					return true;
				}

				if ((knownVariables.contains(ConstructionParameter.PointAX.ordinal())) && knownVariables.contains(ConstructionParameter.PointAY.ordinal()) && knownVariables.contains(ConstructionParameter.PointBX.ordinal()) && knownVariables.contains(ConstructionParameter.PointBY.ordinal()) && knownVariables.contains(ConstructionParameter.PointCX.ordinal()) && knownVariables.contains(ConstructionParameter.PointCY.ordinal())) {
					solveThreePointsCircle(elem, ConstructionParameter.PointA, ConstructionParameter.PointB, ConstructionParameter.PointC);

					return true;
				}

				// Reflection types are excluded because for them points A and B are a point and
				// its image, not two points on the same circle.
				if (((constructionType != ConstructionType.ReflectAboutPoint) && (constructionType != ConstructionType.ReflectAboutLine)) && knownVariables.contains(ConstructionParameter.PointAX.ordinal()) && knownVariables.contains(ConstructionParameter.PointAY.ordinal()) && knownVariables.contains(ConstructionParameter.PointBX.ordinal()) && knownVariables.contains(ConstructionParameter.PointBY.ordinal()) && knownVariables.contains(ConstructionParameter.Radius.ordinal())) {
					solveRadiusAndTwoPoints(elem, ConstructionParameter.PointA, ConstructionParameter.PointB);

					return true;
				}

				// The general-form route is the last resort, used only when no centre-based or
				// point-based construction applies.
				if (knownVariables.contains(ConstructionParameter.CoefficientGeneralA.ordinal()) && knownVariables.contains(ConstructionParameter.CoefficientGeneralB.ordinal()) && knownVariables.contains(ConstructionParameter.CoefficientGeneralC.ordinal())) {
					// Jeśli dane równanie ogólne
					addSolutionSteps();

					return true;
				}
			}

			break;

			case 29:{
				// For reflections and translations the image circle is centred at point B and
				// keeps the original radius, since both mappings preserve distances.
				if ((constructionType == ConstructionType.ReflectAboutPoint || constructionType == ConstructionType.ReflectAboutLine || constructionType == ConstructionType.TranslationByVector) && knownVariables.contains(ConstructionParameter.PointBX.ordinal()) && knownVariables.contains(ConstructionParameter.PointBY.ordinal()) && knownVariables.contains(ConstructionParameter.Radius.ordinal())) {
					addCircleFromCenterAndRadius(elem, ConstructionParameter.PointB, ConstructionParameter.Radius);

					return true;
				}

				// In the two-circle case the second circle uses point B with its own radius
				// instead of the first circle's radius.
				if (constructionType == ConstructionType.TwoCircles && knownVariables.contains(ConstructionParameter.PointBX.ordinal()) && knownVariables.contains(ConstructionParameter.PointBY.ordinal()) && knownVariables.contains(ConstructionParameter.RadiusOfSecondCircle.ordinal())) {
					addCircleFromCenterAndRadius(elem, ConstructionParameter.PointB, ConstructionParameter.RadiusOfSecondCircle);

					return true;
				}
			}

			break;

			case 30:{
				// Chcemy równania stycznej przechodzącej przez podany punkt styczna do
				// okręgu S
				if (knownVariables.contains(ConstructionParameter.CoefficientA.ordinal()) && knownVariables.contains(ConstructionParameter.CoefficientB.ordinal()) && knownVariables.contains(ConstructionParameter.Radius.ordinal()) && knownVariables.contains(ConstructionParameter.PointAX.ordinal()) && knownVariables.contains(ConstructionParameter.PointAY.ordinal())) {
					constructTangentFromPoint(elem, ConstructionParameter.StandardFormEquation, ConstructionParameter.PointA);
					// buildSolution runs only after the tangent is constructed, so the solution
					// includes the tangent equation.
					buildSolution();

					return true;
				}
			}

			break;

			case 32:{
				// The perpendicular to the bisector is built through the centre when it is known,
				// otherwise through point B.
				if ((constructionType == ConstructionType.ReflectAboutLine) && knownVariables.contains(ConstructionParameter.MidpointX.ordinal()) && knownVariables.contains(ConstructionParameter.MidpointY.ordinal()) && knownVariables.contains(ConstructionParameter.BisectorLine.ordinal())) {
					computePerpendicular(elem.ordinal(), ConstructionParameter.BisectorLine.ordinal(), ConstructionParameter.Midpoint.ordinal());

					return true;
				}

				if ((constructionType == ConstructionType.ReflectAboutLine) && knownVariables.contains(ConstructionParameter.PointBX.ordinal()) && knownVariables.contains(ConstructionParameter.PointBY.ordinal()) && knownVariables.contains(ConstructionParameter.BisectorLine.ordinal())) {
					computePerpendicular(elem.ordinal(), ConstructionParameter.BisectorLine.ordinal(), ConstructionParameter.PointB.ordinal());

					return true;
				}
			}

			break;

			case 34:{
				if (constructionType == ConstructionType.ReflectAboutLine && knownVariables.contains(ConstructionParameter.MidpointX.ordinal()) && knownVariables.contains(ConstructionParameter.MidpointY.ordinal()) && knownVariables.contains(ConstructionParameter.PointBX.ordinal()) && knownVariables.contains(ConstructionParameter.PointBY.ordinal())) {
					computePerpendicularBisector(elem.ordinal(), ConstructionParameter.Midpoint.ordinal(), ConstructionParameter.PointB.ordinal(), ConstructionParameter.PointA.ordinal());

					return true;
				}
			}

			break;

			default:
				return false;
		}

		// Reached when a matching case existed but none of its input sets was complete; the caller
		// can retry once more parameters are known.
		return false;
	}

	//#endregion

} //End class

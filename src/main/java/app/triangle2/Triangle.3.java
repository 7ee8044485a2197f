package app.triangle2;

import calc.expr.MathEntry;
import calc.expr.MathUtils;
import calc.expr.Numeric;
import calc.expr.Rational;
import calc.expr.TriangleClass;
import calc.expr.Variable;
import java.util.ArrayList;
import java.util.LinkedHashMap;

public class Triangle extends FormulaBase {
	/**
	 * The special shapes whose known relations let completeVertices fill quantities without
	 * solving equations.
	 */
	static public enum TriangleType {
		Undetermined,
		Equilateral,
		Isosceles,
		
		HalfEquilateral,
		HalfSquare,
	}
	
	private final ShapeType kind;
	protected TriangleType triangleType;
	TriangleFormulas3 triangle;
	private TriangleClass triangleClass;
	private TrigonometryModule cosineSolver;
	private Variable angleValue;
	private Numeric sideA, sideB, beta, heightA, circumradius2;
	private Numeric area;
	private Numeric xR;

	/**
	 * Fills quantities that follow directly from the triangle's special shape once some of them
	 * are known. ariAdd holds the ordinals already known and is extended in place, so later checks
	 * in this method see the new entries. The returned list holds only the ordinals added here, in
	 * the order they were derived. Each derived cell copies its source cell's value, is marked as
	 * output, and gets a two-entry calculation: the quantity equality, then the resulting value.
	 * Entries are added only when the target is not yet in ariAdd, so calling again with the grown
	 * list adds nothing twice.
	 */
	private ArrayList<Integer> completeVertices(ArrayList<Integer> ariAdd) {
		ArrayList<Integer> ariReturn = new ArrayList<Integer>();
		if (triangleClass == TriangleClass.Right && triangle instanceof RightTriangleFormulas) {
			RightTriangleFormulas rtSda = (RightTriangleFormulas)triangle;
			
			TriangleProperty ctVlstA = rtSda.getLegA();
			TriangleProperty ctVlstB = rtSda.getLegB();
			if (ctVlstA != null && ctVlstB != null) {
				// each leg of a right triangle is the height onto the other leg
				TriangleProperty ctTekuc;
				
				if (ctVlstA == TriangleProperty.SideA)
					ctTekuc = TriangleProperty.HeightA;
				else if (ctVlstA == TriangleProperty.SideB)
					ctTekuc = TriangleProperty.HeightB;
				else
					ctTekuc =  TriangleProperty.HeightC;
				TriangleProperty ctTekucV = ctTekuc;

				if (ctVlstB == TriangleProperty.SideA)
					ctTekuc = TriangleProperty.HeightA;
				else if (ctVlstB == TriangleProperty.SideB)
					ctTekuc = TriangleProperty.HeightB;
				else
					ctTekuc =  TriangleProperty.HeightC;
				TriangleProperty ctTekucV2 = ctTekuc;

				// Leg A is known: its value becomes the height onto leg B (ctTekucV2). The reverse
				// cases further down only fire when the leg is missing, so a leg already filled
				// here is never overwritten.
				if (ariAdd.contains(ctVlstA.ordinal()) && !ariAdd.contains(ctTekucV2.ordinal())) {
					ctTekuc = ctTekucV2;
					TriangleProperty ctPom = ctVlstA;
					setCellContent(ctTekuc.ordinal(), getCellContent(ctPom.ordinal()));
					
					ariReturn.add(ctTekuc.ordinal());
					ariAdd.add(ctTekuc.ordinal());
					addOutput(ctTekuc.ordinal());

					beginCalculation(ctTekuc.ordinal());
					getCalculations(ctTekuc.ordinal()).add(new MathEntry(triangle.quantityEquation(QuantityIndex.of(ctTekuc.ordinal()), QuantityIndex.of(ctPom.ordinal())), 0, 1));
					getCalculations(ctTekuc.ordinal()).add(new MathEntry(triangle.valueEquation(QuantityIndex.of(ctTekuc.ordinal()), getCellContent(ctTekuc.ordinal())), 0, 1));
					
					endCalculation(ctTekuc.ordinal());
				}
				// Leg B is known: it becomes the height onto leg A.
				if (ariAdd.contains(ctVlstB.ordinal()) && !ariAdd.contains(ctTekucV.ordinal())) {
					ctTekuc = ctTekucV;
					TriangleProperty ctPom = ctVlstB;
					setCellContent(ctTekuc.ordinal(), getCellContent(ctPom.ordinal()));
					ariReturn.add(ctTekuc.ordinal());
					ariAdd.add(ctTekuc.ordinal());
					addOutput(ctTekuc.ordinal());
					
					beginCalculation(ctTekuc.ordinal());
					getCalculations(ctTekuc.ordinal()).add(new MathEntry(triangle.quantityEquation(QuantityIndex.of(ctTekuc.ordinal()), QuantityIndex.of(ctPom.ordinal())), 0, 1));
					getCalculations(ctTekuc.ordinal()).add(new MathEntry(triangle.valueEquation(QuantityIndex.of(ctTekuc.ordinal()), getCellContent(ctTekuc.ordinal())), 0, 1));
					endCalculation(ctTekuc.ordinal());
				}
				// The height onto leg B is known but leg A is not, so leg A is filled from it.
				if (!ariAdd.contains(ctVlstA.ordinal()) && ariAdd.contains(ctTekucV2.ordinal())) {
					ctTekuc = ctVlstA;
					TriangleProperty ctPom = ctTekucV2;
					setCellContent(ctTekuc.ordinal(), getCellContent(ctPom.ordinal()));
					ariReturn.add(ctTekuc.ordinal());
					ariAdd.add(ctTekuc.ordinal());
					addOutput(ctTekuc.ordinal());

					beginCalculation(ctTekuc.ordinal());
					getCalculations(ctTekuc.ordinal()).add(new MathEntry(triangle.quantityEquation(QuantityIndex.of(ctTekuc.ordinal()), QuantityIndex.of(ctPom.ordinal())), 0, 1));
					getCalculations(ctTekuc.ordinal()).add(new MathEntry(triangle.valueEquation(QuantityIndex.of(ctTekuc.ordinal()), getCellContent(ctTekuc.ordinal())), 0, 1));
					endCalculation(ctTekuc.ordinal());
				}
				if (!ariAdd.contains(ctVlstB.ordinal()) && ariAdd.contains(ctTekucV.ordinal())) {
					ctTekuc = ctVlstB;
					TriangleProperty ctPom = ctTekucV;
					setCellContent(ctTekuc.ordinal(), getCellContent(ctPom.ordinal()));
					ariReturn.add(ctTekuc.ordinal());
					ariAdd.add(ctTekuc.ordinal());
					addOutput(ctTekuc.ordinal());
					beginCalculation(ctTekuc.ordinal());
					getCalculations(ctTekuc.ordinal()).add(new MathEntry(triangle.quantityEquation(QuantityIndex.of(ctTekuc.ordinal()), QuantityIndex.of(ctPom.ordinal())), 0, 1));
					getCalculations(ctTekuc.ordinal()).add(new MathEntry(triangle.valueEquation(QuantityIndex.of(ctTekuc.ordinal()), getCellContent(ctTekuc.ordinal())), 0, 1));
					endCalculation(ctTekuc.ordinal());
				}
			}
			
			// The right-angle quantity is marked known once for every right triangle. Its cell is
			// set to 90 only if empty. For the right-triangle-family kinds listed below it is
			// added to both lists but not output or given a calculation.
			if (rtSda.getTriangleType() != null && ! ariAdd.contains(rtSda.getTriangleType().ordinal())) {
				int iPom = rtSda.getTriangleType().ordinal();
				ariReturn.add(iPom);
				ariAdd.add(iPom);
				if (kind != ShapeType.RightTriangle && kind != ShapeType.HalfEquilateralTriangle && kind != ShapeType.HalfSquareTriangle && kind != ShapeType.PythagoreanTheorem) {
					addOutput(iPom);
					if (getCellContent(iPom) == null)
						setCellContent(iPom, new Rational(90L));
					beginCalculation(iPom);
					getCalculations(iPom).add(new MathEntry(triangle.valueEquation(QuantityIndex.of(iPom), getCellContent(iPom)), 0, 1));
					endCalculation(iPom);
				}
			}
			
		}
		// In the isosceles case, sides B and C are equal, as are heights B and C and angles Beta
		// and Gamma. For each pair, whichever member is known fills the other. When both or
		// neither are known, nothing happens.
		if (triangleType == TriangleType.Isosceles && triangle instanceof TriangleProblem) {
			TriangleProblem j2SdaJpr = (TriangleProblem)triangle;
		
			if (ariAdd.contains(j2SdaJpr.getSideB().ordinal()) && ! ariAdd.contains(j2SdaJpr.getSideC().ordinal())) {
				int iPom2 = j2SdaJpr.getSideC().ordinal();
				int iPom = j2SdaJpr.getSideB().ordinal();
				setCellContent(iPom2, getCellContent(iPom));
				ariReturn.add(iPom2);
				ariAdd.add(iPom2);
				addOutput(iPom2);
				beginCalculation(iPom2);
				getCalculations(iPom2).add(new MathEntry(triangle.quantityEquation(QuantityIndex.of(iPom2), QuantityIndex.of(iPom)), 0, 1));
				getCalculations(iPom2).add(new MathEntry(triangle.valueEquation(QuantityIndex.of(iPom2), getCellContent(iPom2)), 0, 1));
				endCalculation(iPom2);

			} else if (ariAdd.contains(j2SdaJpr.getSideC().ordinal()) && ! ariAdd.contains(j2SdaJpr.getSideB().ordinal())) {
				int iPom2 = j2SdaJpr.getSideB().ordinal();
				int iPom = j2SdaJpr.getSideC().ordinal();
				setCellContent(iPom2, getCellContent(iPom));
				ariReturn.add(iPom2);
				ariAdd.add(iPom2);
				addOutput(iPom2);
				beginCalculation(iPom2);
				getCalculations(iPom2).add(new MathEntry(triangle.quantityEquation(QuantityIndex.of(iPom2), QuantityIndex.of(iPom)), 0, 1));
				getCalculations(iPom2).add(new MathEntry(triangle.valueEquation(QuantityIndex.of(iPom2), getCellContent(iPom2)), 0, 1));
				endCalculation(iPom2);
			}
			if (ariAdd.contains(j2SdaJpr.getHeightB().ordinal()) && ! ariAdd.contains(j2SdaJpr.getHeightC().ordinal())) {
				int iPom2 = j2SdaJpr.getHeightC().ordinal();
				int iPom = j2SdaJpr.getHeightB().ordinal();
				setCellContent(iPom2, getCellContent(iPom));
				ariReturn.add(iPom2);
				ariAdd.add(iPom2);
				addOutput(iPom2);
				beginCalculation(iPom2);
				getCalculations(iPom2).add(new MathEntry(triangle.quantityEquation(QuantityIndex.of(iPom2), QuantityIndex.of(iPom)), 0, 1));
				getCalculations(iPom2).add(new MathEntry(triangle.valueEquation(QuantityIndex.of(iPom2), getCellContent(iPom2)), 0, 1));
				endCalculation(iPom2);
			} else if (ariAdd.contains(j2SdaJpr.getHeightC().ordinal()) && ! ariAdd.contains(j2SdaJpr.getHeightB().ordinal())) {
				int iPom2 = j2SdaJpr.getHeightB().ordinal();
				int iPom = j2SdaJpr.getHeightC().ordinal();
				setCellContent(iPom2, getCellContent(iPom));
				ariReturn.add(iPom2);
				ariAdd.add(iPom2);

				addOutput(iPom2);
				beginCalculation(iPom2);
				getCalculations(iPom2).add(new MathEntry(triangle.quantityEquation(QuantityIndex.of(iPom2), QuantityIndex.of(iPom)), 0, 1));
				getCalculations(iPom2).add(new MathEntry(triangle.valueEquation(QuantityIndex.of(iPom2), getCellContent(iPom2)), 0, 1));
				endCalculation(iPom2);
			}
			if (ariAdd.contains(j2SdaJpr.getAngleBeta().ordinal()) && !ariAdd.contains(j2SdaJpr.getAngleGamma().ordinal())) {
				int iPom2 = j2SdaJpr.getAngleGamma().ordinal();
				int iPom = j2SdaJpr.getAngleBeta().ordinal();
				setCellContent(iPom2, getCellContent(iPom));
				ariReturn.add(iPom2);
				ariAdd.add(iPom2);

				addOutput(iPom2);
				beginCalculation(iPom2);
				getCalculations(iPom2).add(new MathEntry(triangle.quantityEquation(QuantityIndex.of(iPom2), QuantityIndex.of(iPom)), 0, 1));
				getCalculations(iPom2).add(new MathEntry(triangle.valueEquation(QuantityIndex.of(iPom2), getCellContent(iPom2)), 0, 1));
				endCalculation(iPom2);
			} else if (ariAdd.contains(j2SdaJpr.getAngleGamma().ordinal()) && ! ariAdd.contains(j2SdaJpr.getAngleBeta().ordinal())) {
				int iPom2 = j2SdaJpr.getAngleBeta().ordinal();
				int iPom = j2SdaJpr.getAngleGamma().ordinal();
				setCellContent(iPom2, getCellContent(iPom));
				ariReturn.add(iPom2);
				ariAdd.add(iPom2);
				addOutput(iPom2);
				beginCalculation(iPom2);
				getCalculations(iPom2).add(new MathEntry(triangle.quantityEquation(QuantityIndex.of(iPom2), QuantityIndex.of(iPom)), 0, 1));
				getCalculations(iPom2).add(new MathEntry(triangle.valueEquation(QuantityIndex.of(iPom2), getCellContent(iPom2)), 0, 1));
				endCalculation(iPom2);
			}
		} 
		// The equilateral fill-in runs only for the general, sine-theorem and cosine-theorem
		// kinds.
		if (kind == ShapeType.Triangle || kind == ShapeType.SineTheorem || kind == ShapeType.CosineTheorem) {
			if (triangleType == TriangleType.Equilateral) {
				// all sides, all heights and all angles are equal
				TriangleProperty ctVlst = TriangleProperty.SideA;
				// The first known side, checked in the order A, B, C, is copied to every missing
				// side. With no side known, no side is derived.
				if (ariAdd.contains(ctVlst.ordinal()) || ariAdd.contains(TriangleProperty.SideB.ordinal()) || ariAdd.contains(TriangleProperty.SideC.ordinal())) {
					TriangleProperty ctPom;
					
					if (ariAdd.contains(ctVlst.ordinal()))
						ctPom = ctVlst;
					else if (ariAdd.contains(TriangleProperty.SideB.ordinal()))
						ctPom = TriangleProperty.SideB;
					else
						ctPom = TriangleProperty.SideC;
					TriangleProperty ctPom2 = ctPom;
					
					if (!ariAdd.contains(ctVlst.ordinal())) {
						int iPom2 = ctVlst.ordinal();
						int iPom = ctPom2.ordinal();
						setCellContent(iPom2, getCellContent(iPom));
						ariReturn.add(iPom2);
						ariAdd.add(iPom2);
						addOutput(iPom2);
						beginCalculation(iPom2);
						getCalculations(iPom2).add(new MathEntry(triangle.quantityEquation(QuantityIndex.of(iPom2), QuantityIndex.of(iPom)), 0, 1));
						getCalculations(iPom2).add(new MathEntry(triangle.valueEquation(QuantityIndex.of(iPom2), getCellContent(iPom2)), 0, 1));
						endCalculation(iPom2);
					}
					if (!ariAdd.contains(TriangleProperty.SideB.ordinal())) {
						int iPom2 = TriangleProperty.SideB.ordinal();
						int iPom = ctPom2.ordinal();
						setCellContent(iPom2, getCellContent(iPom));
						ariReturn.add(iPom2);
						ariAdd.add(iPom2);
						addOutput(iPom2);
						beginCalculation(iPom2);
						getCalculations(iPom2).add(new MathEntry(triangle.quantityEquation(QuantityIndex.of(iPom2), QuantityIndex.of(iPom)), 0, 1));
						getCalculations(iPom2).add(new MathEntry(triangle.valueEquation(QuantityIndex.of(iPom2), getCellContent(iPom2)), 0, 1));
						endCalculation(iPom2);
					}
					if (!ariAdd.contains(TriangleProperty.SideC.ordinal())) {
						int iPom2 = TriangleProperty.SideC.ordinal();
						int iPom = ctPom2.ordinal();
						setCellContent(iPom2, getCellContent(iPom));
						ariReturn.add(iPom2);
						ariAdd.add(iPom2);
						addOutput(iPom2);

						beginCalculation(iPom2);
						getCalculations(iPom2).add(new MathEntry(triangle.quantityEquation(QuantityIndex.of(iPom2), QuantityIndex.of(iPom)), 0, 1));
						getCalculations(iPom2).add(new MathEntry(triangle.valueEquation(QuantityIndex.of(iPom2), getCellContent(iPom2)), 0, 1));
						endCalculation(iPom2);
					}
					
				}
				ctVlst = TriangleProperty.HeightA;
				// Heights follow the same rule as the sides: the first known of A, B, C fills the
				// others.
				if (ariAdd.contains(ctVlst.ordinal()) || ariAdd.contains(TriangleProperty.HeightB.ordinal()) || ariAdd.contains(TriangleProperty.HeightC.ordinal())) {
					TriangleProperty ctPom;
					
					if (ariAdd.contains(ctVlst.ordinal()))
						ctPom = ctVlst;
					else if (ariAdd.contains(TriangleProperty.HeightB.ordinal()))
						ctPom = TriangleProperty.HeightB;
					else
						ctPom = TriangleProperty.HeightC;
					TriangleProperty ctPom2 = ctPom;
					
					if (!ariAdd.contains(ctVlst.ordinal())) {
						int iPom2 = ctVlst.ordinal();
						int iPom = ctPom2.ordinal();
						setCellContent(iPom2, getCellContent(iPom));
						ariReturn.add(iPom2);
						ariAdd.add(iPom2);
						addOutput(iPom2);
						beginCalculation(iPom2);
						getCalculations(iPom2).add(new MathEntry(triangle.quantityEquation(QuantityIndex.of(iPom2), QuantityIndex.of(iPom)), 0, 1));
						getCalculations(iPom2).add(new MathEntry(triangle.valueEquation(QuantityIndex.of(iPom2), getCellContent(iPom2)), 0, 1));
						endCalculation(iPom2);

					}
					if (!ariAdd.contains(TriangleProperty.HeightB.ordinal())) {
						int iPom2 = TriangleProperty.HeightB.ordinal();
						int iPom = ctPom2.ordinal();
						setCellContent(iPom2, getCellContent(iPom));
						ariReturn.add(iPom2);
						ariAdd.add(iPom2);
						addOutput(iPom2);
						beginCalculation(iPom2);
						getCalculations(iPom2).add(new MathEntry(triangle.quantityEquation(QuantityIndex.of(iPom2), QuantityIndex.of(iPom)), 0, 1));
						getCalculations(iPom2).add(new MathEntry(triangle.valueEquation(QuantityIndex.of(iPom2), getCellContent(iPom2)), 0, 1));
						endCalculation(iPom2);
					}
					if (!ariAdd.contains(TriangleProperty.HeightC.ordinal())) {
						int iPom2 = TriangleProperty.HeightC.ordinal();
						int iPom = ctPom2.ordinal();
						setCellContent(iPom2, getCellContent(iPom));
						ariReturn.add(iPom2);
						ariAdd.add(iPom2);
						addOutput(iPom2);
						beginCalculation(iPom2);
						getCalculations(iPom2).add(new MathEntry(triangle.quantityEquation(QuantityIndex.of(iPom2), QuantityIndex.of(iPom)), 0, 1));
						getCalculations(iPom2).add(new MathEntry(triangle.valueEquation(QuantityIndex.of(iPom2), getCellContent(iPom2)), 0, 1));
						endCalculation(iPom2);
					}
				}

				// Every angle of an equilateral triangle is 60 degrees. These cells are set
				// unconditionally when not in ariAdd, so any stale cell content is replaced.
				ctVlst = TriangleProperty.Alpha;
				if (!ariAdd.contains(ctVlst.ordinal())) {
					setCellContent(ctVlst.ordinal(), new Rational(60L));
					ariReturn.add(ctVlst.ordinal());
					ariAdd.add(ctVlst.ordinal());
					addOutput(ctVlst.ordinal());
					beginCalculation(ctVlst.ordinal());
					getCalculations(ctVlst.ordinal()).add(new MathEntry(triangle.valueEquation(QuantityIndex.of(ctVlst.ordinal()), getCellContent(ctVlst.ordinal())), 0, 1));
					endCalculation(ctVlst.ordinal());
				}
				ctVlst = TriangleProperty.Beta;
				if (!ariAdd.contains(ctVlst.ordinal())) {
					setCellContent(ctVlst.ordinal(), new Rational(60L));
					ariReturn.add(ctVlst.ordinal());
					ariAdd.add(ctVlst.ordinal());
					addOutput(ctVlst.ordinal());
					beginCalculation(ctVlst.ordinal());
					getCalculations(ctVlst.ordinal()).add(new MathEntry(triangle.valueEquation(QuantityIndex.of(ctVlst.ordinal()), getCellContent(ctVlst.ordinal())), 0, 1));
					endCalculation(ctVlst.ordinal());
				}
				ctVlst = TriangleProperty.Gamma;
				if (!ariAdd.contains(ctVlst.ordinal())) {
					setCellContent(ctVlst.ordinal(), new Rational(60L));
					ariReturn.add(ctVlst.ordinal());
					ariAdd.add(ctVlst.ordinal());
					addOutput(ctVlst.ordinal());
					beginCalculation(ctVlst.ordinal());
					getCalculations(ctVlst.ordinal()).add(new MathEntry(triangle.valueEquation(QuantityIndex.of(ctVlst.ordinal()), getCellContent(ctVlst.ordinal())), 0, 1));
					endCalculation(ctVlst.ordinal());
				}
				
				// The cosine of each 60 degree angle is the exact rational 1/2.
				ctVlst = TriangleProperty.CosineAlpha;
				if (!ariAdd.contains(ctVlst.ordinal())) {
					setCellContent(ctVlst.ordinal(), new Rational(1L, 2L));
					ariReturn.add(ctVlst.ordinal());
					ariAdd.add(ctVlst.ordinal());
					addOutput(ctVlst.ordinal());
					beginCalculation(ctVlst.ordinal());
					getCalculations(ctVlst.ordinal()).add(new MathEntry(triangle.valueEquation(QuantityIndex.of(ctVlst.ordinal()), getCellContent(ctVlst.ordinal())), 0, 1));
					endCalculation(ctVlst.ordinal());
				}
				ctVlst = TriangleProperty.CosineBeta;
				if (!ariAdd.contains(ctVlst.ordinal())) {
					setCellContent(ctVlst.ordinal(), new Rational(1L, 2L));
					ariReturn.add(ctVlst.ordinal());
					ariAdd.add(ctVlst.ordinal());
					addOutput(ctVlst.ordinal());
					beginCalculation(ctVlst.ordinal());
					getCalculations(ctVlst.ordinal()).add(new MathEntry(triangle.valueEquation(QuantityIndex.of(ctVlst.ordinal()), getCellContent(ctVlst.ordinal())), 0, 1));
					endCalculation(ctVlst.ordinal());
				}
				ctVlst = TriangleProperty.CosineGamma;
				if (!ariAdd.contains(ctVlst.ordinal())) {
					setCellContent(ctVlst.ordinal(), new Rational(1L, 2L));
					ariReturn.add(ctVlst.ordinal());
					ariAdd.add(ctVlst.ordinal());
					addOutput(ctVlst.ordinal());
					beginCalculation(ctVlst.ordinal());
					getCalculations(ctVlst.ordinal()).add(new MathEntry(triangle.valueEquation(QuantityIndex.of(ctVlst.ordinal()), getCellContent(ctVlst.ordinal())), 0, 1));
					endCalculation(ctVlst.ordinal());
				}

			}
			
		}
		return ariReturn;
	}

	/**
	 * Maps each shape kind to its label table in insertion order. Kinds not listed return null, so
	 * callers must handle that.
	 */
	private static LinkedHashMap<Integer, String> vertexNamesFor(ShapeType kind) {
		LinkedHashMap<Integer, String> ham = null;
			switch (kind) {
			case Triangle:
				ham = TriangleFormulas3.fullLabels();
				break;
			case RightTriangle:
				// The right-angle variants label their sides relative to Gamma.
				ham = RightTriangleFormulas.getSideLabels(TriangleProperty.Gamma);
				break;
			case PythagoreanTheorem:
				ham = RightTriangleFormulas.getLegAndHypotenuseLabels();
				break;
			case EquilateralTriangle:
				ham = TriangleFormulas.fullLabels();
				break;
			case HalfEquilateralTriangle:
				ham = TriangleFormulas2.getSideLabels(TriangleProperty.Gamma);
				break;
			case HalfSquareTriangle:
				ham = RightTriangle.getSideLabels(TriangleProperty.Gamma);
				break;
			case IsoscelesTriangle:
				// Isosceles labels are keyed from Alpha, the apex opposite the base.
				ham = TriangleProblem.getLabels(TriangleProperty.Alpha);
				break;
			case SineTheorem:
				ham = TriangleFormulas3.sineLabels();
				break;
			case CosineTheorem:
				ham = TriangleFormulas3.basicLabels();
				break;
			default:
				ham = null;
				break;
		}
		return ham;
	}

	@Override
	public String getName() {
		return titleFor(kind);
	}

	/**
	 * Derives the angle ctPom (Alpha, Beta, anything else meaning Gamma) from its sine cell. It
	 * records the steps under that angle's column and may also note the supplementary alternative.
	 */
	public void solveFromAngle(TriangleProperty ctPom) {
		TriangleProperty ctCot;
		
		if (ctPom == TriangleProperty.Alpha)
			ctCot = TriangleProperty.SineAlpha;
		else
			if (ctPom == TriangleProperty.Beta)
				ctCot = TriangleProperty.SineBeta;
			else
				ctCot = TriangleProperty.SineGamma;

		final Numeric xSin = getCellContent(ctCot.ordinal());
		// Without a sine value nothing can be derived, so no calculation is opened and the method
		// leaves.
		if (xSin == null)
			return;
		
		final int iCol = ctPom.ordinal();

		beginCalculation(iCol);

		setupSineAngle(ctPom);

		buildCalculations(iCol, new int[] {ctCot.ordinal()});
		
		final TriangleProperty ctPrp;

		cosineSolver.setCurrentFunction(TrigFunction.AngleInDegrees);
		// The solver gets a clone rather than the cell's own Numeric, so its work is kept apart
		// from the stored sine.
		cosineSolver.setSine(xSin.clone());

		Numeric xAlpha, xVal;
		
		// If the solver yields no angle, the cell and its steps stay untouched, but the
		// calculation opened above is still closed below.
		if (cosineSolver.getAngleDegrees() != null) {
			if (cosineSolver.getDegreesSolution() != null) {	
				// the two other angles of the triangle
				if (ctPom == TriangleProperty.Alpha) {
					ctCot = TriangleProperty.Beta;
					ctPrp = TriangleProperty.Gamma;
				} else {
					ctCot = TriangleProperty.Beta;
					// For Beta or Gamma the two others are the remaining one of Beta/Gamma plus
					// Alpha.
					if (ctPom == ctCot)
						ctCot = TriangleProperty.Gamma;
					ctPrp = TriangleProperty.Alpha;
				}
				// An arcsine has two candidates in a triangle, θ and 180 − θ. The alternative from
				// getDegreesSolution is recorded as a possible value only when the other angles
				// leave room for it. If either other angle already reports hasAngleValue, it is
				// recorded without the sum checks below.
				if (hasAngleValue(ctCot) || hasAngleValue(ctPrp))
					setAngleValue(iCol, cosineSolver.getDegreesSolution());
				else {
					xVal = getCellContent(ctCot.ordinal());
					xAlpha = getCellContent(ctPrp.ordinal());
					// Absent angles contribute 0.0, so this sum is only partial when one of them
					// is null.
					final double nSum = (xAlpha != null ? xAlpha.getValue() : 0.0) + (xVal != null ? xVal.getValue() : 0.0); 
						if (xAlpha == null || xVal == null) {
							// With at least one of the other two angles unknown, the alternative
							// solution is kept only while the known angles sum to under 180
							// degrees. A missing angle counts as 0 here, so with both missing the
							// sum is 0 and the test passes.
							if (MathUtils.isLess(nSum, 180.0))
								setAngleValue(iCol, cosineSolver.getDegreesSolution());
						} else  {
							// With both other angles known, the alternative solution is kept only
							// when their sum equals 180 within MathUtils.isEqual's tolerance.
							if (MathUtils.isEqual(nSum, 180.0))
								setAngleValue(iCol, cosineSolver.getDegreesSolution());
						}
					
				} 
			}
			setCellContent(iCol, cosineSolver.getAngleDegrees());
			appendCalculations(iCol, cosineSolver.getCalculations(TrigFunction.AngleInDegrees.ordinal()));
		}
		endCalculation(iCol);
	}

}

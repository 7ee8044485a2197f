package app.triangle2;

import app.RenderedExpression;
import app.TextStyle;
import app.equation.EquationSolver;
import calc.expr.Bounds;
import calc.expr.Expression;
import calc.expr.MathDocument;
import calc.expr.MathEntry;
import calc.expr.MathUtils;
import calc.expr.Numeric;
import calc.expr.Rational;
import calc.expr.TriangleClass;
import calc.expr.Variable;
import app.i18n.Translator;
import java.util.ArrayList;

public class TriangleSolver extends FormulaBase {

	private TriangleClass angleType;

	protected TriangleType triangleType;

	public enum TriangleType {
		Undetermined,
		Equilateral,
		Isosceles,
		HalfEquilateral,
		HalfSquare
	}

	private TrigonometryModule cosineSolver;
	private Variable angleValue;

	TriangleFormulas3 triangle;

	private Numeric storedValue;
	private Numeric pendingValue;
	private Numeric previousValue;
	private Numeric cachedValue;
	private Numeric tempValue;
	private Numeric extraValue;
	private Numeric lastValue;
	private String storedText;

	// Computes the named side and the remaining unknown side from the area, the perimeter and one known side.
	public void solveTriangle(TriangleProperty name, TriangleProperty knownSide) {
		Numeric sideValue = getCellContent(knownSide.ordinal());
		Numeric sideA = null, sideB = null, sideC = null;
		TriangleProperty unknownSide = null;
		// Each branch puts the known value into its own slot and makes the remaining side the
		// unknown. For example, name SideA with knownSide SideC gives unknownSide SideB, with
		// sideC set to the known value.
		if (name == TriangleProperty.SideA) {
			String label = terms.termLabels(name.ordinal())[0];
			String[] value = terms.termValues(name.ordinal());
			sideA = new Variable(label, value);
			unknownSide = TriangleProperty.SideB;
			// With name SideA, SideB is the first choice for the unknown side. It moves to SideC
			// only when SideB is the side already known.
			if (knownSide == unknownSide) {
				unknownSide = TriangleProperty.SideC;
				String name2 = terms.termLabels(unknownSide.ordinal())[0];
				String[] value2 = terms.termValues(unknownSide.ordinal());
				sideC = new Variable(name2, value2);
				sideB = sideValue;
			} else {
				String name2 = terms.termLabels(unknownSide.ordinal())[0];
				String[] value2 = terms.termValues(unknownSide.ordinal());
				sideB = new Variable(name2, value2);
				sideC = sideValue;
			}
		} else if (name == TriangleProperty.SideB) {
			String label = terms.termLabels(name.ordinal())[0];
			String[] value = terms.termValues(name.ordinal());
			sideB = new Variable(label, value);
			if (knownSide != TriangleProperty.SideA) {
				String name2 = terms.termLabels(TriangleProperty.SideA.ordinal())[0];
				String[] value2 = terms.termValues(TriangleProperty.SideA.ordinal());
				sideA = new Variable(name2, value2);
				sideC = sideValue;
				unknownSide = TriangleProperty.SideA;
			} else {
				unknownSide = TriangleProperty.SideC;
				String name2 = terms.termLabels(unknownSide.ordinal())[0];
				String[] value2 = terms.termValues(unknownSide.ordinal());
				sideC = new Variable(name2, value2);
				sideA = sideValue;
			}
		} else if (name == TriangleProperty.SideC) {
			String label = terms.termLabels(name.ordinal())[0];
			String[] value = terms.termValues(name.ordinal());
			sideC = new Variable(label, value);
			if (knownSide != TriangleProperty.SideA) {
				String name2 = terms.termLabels(TriangleProperty.SideA.ordinal())[0];
				String[] value2 = terms.termValues(TriangleProperty.SideA.ordinal());
				sideA = new Variable(name2, value2);
				sideB = sideValue;
				unknownSide = TriangleProperty.SideA;
			} else {
				unknownSide = TriangleProperty.SideB;
				String name2 = terms.termLabels(TriangleProperty.SideB.ordinal())[0];
				String[] value2 = terms.termValues(TriangleProperty.SideB.ordinal());
				sideB = new Variable(name2, value2);
				sideA = sideValue;
			}
		}
		// The variables above are built before this check, so a missing area, perimeter or known
		// side value ends the method with nothing added to any section.
		if (perimeter == null || area2 == null || sideValue == null)
			return;
		int section = name.ordinal();
		beginCalculation(section);
		MathDocument theoryDocument = getSection(section);
		buildCalculations(section, new int[]{TriangleProperty.Area.ordinal(),
				TriangleProperty.Perimeter.ordinal(), knownSide.ordinal()});

		// teoria
		MathDocument formulaSection = getFormulaSection(section);
		MathEntry entry = new MathEntry(triangle.perimeterFormula());
		formulaSection.addEntry(entry);
		formulaSection = getFormulaSection(section);
		entry = new MathEntry(triangle.areaFormula());
		formulaSection.addEntry(entry);
		// obliczamy p
		Numeric half = Expression.multiply(perimeter, new Rational(1L, 2L));
		String info = String.format(Translator.translate("Obliczamy %s"),
				terms.termLabels(TriangleProperty.HalfPerimeter.ordinal())[0])
				+ String.format(
						" (%s)",
						getLabel(TriangleProperty.HalfPerimeter.ordinal()));
		RenderedExpression afc = triangle.halfPerimeterFormula();
		entry = new MathEntry(afc, info);

		theoryDocument.addEntry(entry);
		String[] result = triangle.formatValue(
				TriangleProperty.HalfPerimeter.ordinal(), half);
		theoryDocument.addEntry(new MathEntry(result));
		// Korzystając ze wzoru na obwód trójkąta obliczamy skrajny bok
		info = Translator.translate("Korzystając z ")
				+ Translator.translate("'Wzór na obwód trójkąta' ");
		info += String.format(Translator.translate("wyznaczamy %s"),
				terms.termLabels(unknownSide.ordinal())[0]);
		afc = triangle.perimeterFormula();
		entry = new MathEntry(afc, info);
		theoryDocument.addEntry(entry);
		// solve function
		EquationSolver solver = EquationSolver.fromLines(
				triangle.perimeterEquation(sideA, sideB, sideC, perimeter).toLines(), triangle);
		solver.setUnknown(terms.getTerm(unknownSide.ordinal()));
		solver.addParameter(terms.getTerm(name.ordinal()));
		// Only the second document returned by solve is shown in the theory section.
		theoryDocument.addDocument(solver.solve().get(1));
		// dopisywanie uzyskanego wyrażenia
		if (unknownSide == TriangleProperty.SideA) {
			sideA = solver.getSolutionExpression();
		} else if (unknownSide == TriangleProperty.SideB) {
			sideB = solver.getSolutionExpression();
		} else {
			sideC = solver.getSolutionExpression();
		}
		// These lines are kept before solver is reassigned. They are rebuilt later so that the
		// named side's final value can be substituted to get the unknown side.
		String[] root = solver.getSolutionValues();
		// Korzystajac z Herona obliczamy cos tam
		info = Translator.translate("Korzystając z ")
				+ Translator.translate("'Wzór Herona' ");
		info += String.format(Translator.translate("obliczamy %s"),
				terms.termLabels(name.ordinal())[0]);
		MathEntry entry2 = new MathEntry(triangle.areaFormula(), info);
		theoryDocument.addEntry(entry2);
		entry2 = new MathEntry(triangle.heronExpandedFormula());
		theoryDocument.addEntry(entry2);
		solver = EquationSolver.fromLines(triangle.heronEquation(sideA, sideB, sideC, half, area2).toLines(),
				triangle);
		solver.setUnknown(terms.getTerm(name.ordinal()));
		theoryDocument.addDocument(solver.solve().get(1));
		// The single-solution case and the discrete-set case do the same back-substitution. They
		// differ only in where the named side's value comes from.
		if (solver.hasSingleSolution()) {
			setCellContent(name.ordinal(), solver.getSolutionExpression());
			solver = EquationSolver.fromLines(root, triangle);
			// A clone is substituted so that later simplification of this equation does not change
			// the value stored in the named cell.
			solver.setEquation(solver.getBaseRhs().substitute(
					terms.termLabels(name.ordinal())[0],
					getCellContent(name.ordinal()).clone()));
			solver.setUnknown(terms.getTerm(unknownSide.ordinal()));
			ArrayList<MathDocument> nextList = solver.solve();
			info = String.format(Translator.translate("Obliczamy %s"),
					terms.termLabels(unknownSide.ordinal())[0]);
			// The label goes on the last entry already in the document, so it must be set before
			// the next document is appended.
			theoryDocument.getLastEntry().setRightText(info);
			theoryDocument.addDocument(nextList.get(1));
			setCellContent(unknownSide.ordinal(), solver.getSolutionExpression());
		} else if (solver.hasSolutionSet() && solver.getSolutionSet().isDiscrete()) {
			// When several discrete roots exist, only the first is used for both sides.
			ArrayList<Numeric> finList = solver.getSolutionSet().getValues();
			setCellContent(name.ordinal(), finList.get(0));
			solver = EquationSolver.fromLines(root, triangle);
			solver.setEquation(solver.getBaseRhs().substitute(
					terms.termLabels(name.ordinal())[0],
					getCellContent(name.ordinal()).clone()));
			solver.setUnknown(terms.getTerm(unknownSide.ordinal()));
			ArrayList<MathDocument> nextList = solver.solve();
			info = String.format(Translator.translate("Obliczamy %s"),
					terms.termLabels(unknownSide.ordinal())[0]);
			theoryDocument.getLastEntry().setRightText(info);
			theoryDocument.addDocument(nextList.get(1));
			setCellContent(unknownSide.ordinal(), solver.getSolutionExpression());
		} else {
			// If there is no usable solution, both sides are still given a value so that the
			// result lines below have content to format.
			setCellContent(name.ordinal(), new Rational());
			setCellContent(unknownSide.ordinal(), new Rational());
		}

		// zapisujemy wynik
		result = triangle.formatValue(name.ordinal(), getCellContent(name.ordinal()));
		theoryDocument.addEntry(new MathEntry(result, 0, 0, TextStyle.NormalBold, -1, null, null, true));
		result = triangle.formatValue(unknownSide.ordinal(), getCellContent(unknownSide.ordinal()));
		theoryDocument.addEntry(new MathEntry(result, 0, 0, TextStyle.NormalBold, -1, null, null, true));
		endCalculation(section);

		// Teoria dla skłanego
		section = unknownSide.ordinal();
		beginCalculation(section);
		buildCalculations(section, new int[]{TriangleProperty.Area.ordinal(),
				TriangleProperty.Perimeter.ordinal(), knownSide.ordinal()});
		MathDocument sourceSection = getFormulaSection(name.ordinal());
		getFormulaSection(section).addDocument(sourceSection);
		// The terms are copied from the named side's section, so this must run after that section
		// has been ended.
		copyTermsUpTo(section, name.ordinal(), 0);
		linkSections(unknownSide.ordinal(), name.ordinal());
		endCalculation(section);
	}

	public TriangleType getTriangleType() {
		return triangleType;
	}

	// Narrows the bounds of the given property using the values already known for right and isosceles triangles.
	protected void refineBounds(TriangleProperty cellRef, Numeric lhs, Bounds bounds) {
		if (angleType == TriangleClass.Right && triangle instanceof RightTriangleFormulas) {
			RightTriangleFormulas rightFormulas = (RightTriangleFormulas) triangle;
			if (rightFormulas.getMedianToHypotenuse() == cellRef) {
				Numeric legA = getCellContent(rightFormulas.getLegA().ordinal());
				Numeric legB = getCellContent(rightFormulas.getLegB().ordinal());
				if (legA != null || legB != null) {
					// The median to the hypotenuse is at least half a leg. For example, a leg of 8
					// raises the lower bound to 4, inclusive.
					double value = 0.5 * (legA != null ? legA.getValue() : legB.getValue());
					// A bound is tightened only if the new value does not pass the reference value
					// and is stricter than the current bound. A looser value is ignored.
					if (MathUtils.isLessOrEqual(bounds.getReference(), value) && MathUtils.isLessOrEqual(bounds.getLower(), value)) {
						bounds.setLower(value);
						bounds.setLowerInclusive(true);
					}
				}
				Numeric medianA = getCellContent(rightFormulas.getMedianOfSide(rightFormulas.getLegA()).ordinal());
				Numeric medianB = getCellContent(rightFormulas.getMedianOfSide(rightFormulas.getLegB()).ordinal());
				if (medianA != null || medianB != null) {
					// A known median to a leg sets both bounds: at least half that median and at
					// most the median itself.
					double value = 0.5 * (medianA != null ? medianA.getValue() : medianB.getValue());
					if (MathUtils.isLessOrEqual(bounds.getReference(), value) && MathUtils.isLessOrEqual(bounds.getLower(), value)) {
						bounds.setLower(value);
						bounds.setLowerInclusive(true);
					}
					value = medianA != null ? medianA.getValue() : medianB.getValue();
					if (MathUtils.isGreaterOrEqual(bounds.getReference(), value) && MathUtils.isGreaterOrEqual(bounds.getUpper(), value)) {
						bounds.setUpper(value);
						bounds.setUpperInclusive(true);
					}
				}
				Numeric h = getCellContent(rightFormulas.getHeightToBase().ordinal());
				if (h != null) {
					double value = h.getValue();
					// The height gives a strict lower bound, so the lower bound stays exclusive at
					// that value.
					if (MathUtils.isLess(bounds.getReference(), value) && MathUtils.isLess(bounds.getLower(), value)) {
						bounds.setLower(value);
						bounds.setLowerInclusive(false);
					}
				}
			} else {
				Numeric hyp = getCellContent(rightFormulas.getHypotenuse().ordinal());
				Numeric mc = getCellContent(rightFormulas.getMedianToHypotenuse().ordinal());
				Numeric leg = getCellContent(rightFormulas.getMedianSide(cellRef).ordinal());
				Numeric leg2 = getCellContent(
						rightFormulas.getOppositeLeg(rightFormulas.getMedianSide(cellRef)).ordinal());
				if (hyp != null || mc != null) {
					// Without the hypotenuse, twice the median to the hypotenuse stands for it.
					// For example, mc = 5 gives an upper bound of 10.
					double value = hyp != null ? hyp.getValue() : mc.getValue() * 2.0;
					if (MathUtils.isGreaterOrEqual(bounds.getReference(), value) && MathUtils.isGreaterOrEqual(bounds.getUpper(), value)) {
						bounds.setUpper(value);
						bounds.setUpperInclusive(true);
					}
					// Half the hypotenuse, or the median itself, is an inclusive lower bound. For
					// example, a hypotenuse of 10 gives 5.
					value = hyp != null ? hyp.getValue() * 0.5 : mc.getValue();
					if (MathUtils.isLessOrEqual(bounds.getReference(), value) && MathUtils.isLessOrEqual(bounds.getLower(), value)) {
						bounds.setLower(value);
						bounds.setLowerInclusive(true);
					}
				}
				if (leg != null) {
					double value = leg.getValue() * 0.5;
					if (MathUtils.isLessOrEqual(bounds.getReference(), value) && MathUtils.isLessOrEqual(bounds.getLower(), value)) {
						bounds.setLower(value);
						bounds.setLowerInclusive(true);
					}
				}
				if (leg2 != null) {
					double value = leg2.getValue();
					if (MathUtils.isLessOrEqual(bounds.getReference(), value) && MathUtils.isLessOrEqual(bounds.getLower(), value)) {
						bounds.setLower(value);
						bounds.setLowerInclusive(true);
					}
				}
			}
		}
		// The isosceles rules are applied after the right-triangle rules, so both can narrow the
		// same bounds.
		if (triangleType == TriangleType.Isosceles && triangle instanceof TriangleProblem) {
			TriangleProblem isoFormulas = (TriangleProblem) triangle;
			if (isoFormulas.getMedianB() == cellRef) {
				Numeric hb = getCellContent(isoFormulas.getHeightB().ordinal());
				if (hb != null) {
					double value = hb.getValue();
					if (MathUtils.isLess(bounds.getReference(), value) && MathUtils.isLess(bounds.getLower(), value)) {
						bounds.setLower(value);
						bounds.setLowerInclusive(false);
					}
				}
				Numeric h = getCellContent(isoFormulas.getHeightA().ordinal());
				// If the height to side A is not known, the median to side A is used for the same
				// half-value lower bound.
				if (h == null)
					h = getCellContent(isoFormulas.getMedianA().ordinal());
				if (h != null) {
					double value = h.getValue() * 0.5;
					if (MathUtils.isLessOrEqual(bounds.getReference(), value) && MathUtils.isLessOrEqual(bounds.getLower(), value)) {
						bounds.setLower(value);
						bounds.setLowerInclusive(true);
					}
				}
				Numeric b = getCellContent(isoFormulas.getSideB().ordinal());
				if (b != null) {
					// For a side b of 4, the median to b is limited to the range 2 to 6, inclusive
					// at both ends.
					double upper = b.getValue() * 1.5;
					if (MathUtils.isGreaterOrEqual(bounds.getReference(), upper) && MathUtils.isGreaterOrEqual(bounds.getUpper(), upper)) {
						bounds.setUpper(upper);
						bounds.setUpperInclusive(true);
					}
					double lower = b.getValue() * 0.5;
					if (MathUtils.isLessOrEqual(bounds.getReference(), lower) && MathUtils.isLessOrEqual(bounds.getLower(), lower)) {
						bounds.setLower(lower);
						bounds.setLowerInclusive(true);
					}
				}
				Numeric a = getCellContent(isoFormulas.getSideA().ordinal());
				if (a != null) {
					// A side a of 8 gives a lower bound of 6 for the median to b.
					double value = a.getValue() * 0.75;
					if (MathUtils.isLessOrEqual(bounds.getReference(), value) && MathUtils.isLessOrEqual(bounds.getLower(), value)) {
						bounds.setLower(value);
						bounds.setLowerInclusive(true);
					}
				}
			} else {
				Numeric b = getCellContent(isoFormulas.getSideB().ordinal());
				if (b != null) {
					double value = b.getValue();
					if (MathUtils.isGreaterOrEqual(bounds.getReference(), value) && MathUtils.isGreaterOrEqual(bounds.getUpper(), value)) {
						bounds.setUpper(value);
						bounds.setUpperInclusive(true);
					}
				}
				Numeric mb = getCellContent(isoFormulas.getMedianB().ordinal());
				if (mb != null) {
					// For any other property, side b and twice the median to b both act as
					// inclusive upper bounds.
					double value = mb.getValue() * 2.0;
					if (MathUtils.isGreaterOrEqual(bounds.getReference(), value) && MathUtils.isGreaterOrEqual(bounds.getUpper(), value)) {
						bounds.setUpper(value);
						bounds.setUpperInclusive(true);
					}
				}
			}
		}
	}

	// Inradius of a right triangle: r = 2 * Area / Perimeter
	public void addInradius() {
		if (angleType == TriangleClass.Right && triangle instanceof RightTriangleFormulas) {
			RightTriangleFormulas rightFormulas = (RightTriangleFormulas) triangle;
			// Nothing is added unless both area and perimeter are known.
			if (area2 == null || perimeter == null)
				return;
			int p = TriangleProperty.Inradius.ordinal();
			beginCalculation(p);
			MathDocument document = getSection(p);
			document.addEntry(new MathEntry(rightFormulas.inradiusFromArea()));
			buildCalculations(p, new int[]{TriangleProperty.Area.ordinal(), TriangleProperty.Perimeter.ordinal()});
			document.addEntry(new MathEntry(rightFormulas.inradiusFromAreaWith(area2, perimeter)));
			// Both inputs are cloned or multiplied here, so simplifying the result does not change
			// the stored area or perimeter.
			Expression value = new Expression(Expression.multiply(area2, new Rational(2L)),
					Expression.Operator.Division);
			value.append(perimeter.clone());
			value.simplify();
			document.addEntry(new MathEntry(triangle.formatValue(p, value)));
			setCellContent(p, value);
			endCalculation(p);
		}
	}

	// Sine of an angle; when a second angle with the same sine is possible its sine is added too.
	public void addSineRule(TriangleProperty name) {
		TriangleProperty angleName;
		// Any name other than SineAlpha or SineBeta is treated as the sine of Gamma.
		if(name == TriangleProperty.SineAlpha)
			angleName = TriangleProperty.Alpha;
		else if(name == TriangleProperty.SineBeta)
			angleName = TriangleProperty.Beta;
		else
			angleName = TriangleProperty.Gamma;
		Numeric inputValue = getCellContent(angleName.ordinal());
		if (inputValue != null) {
			int p = name.ordinal();
			beginCalculation(p);
			buildCalculationsDetailed(p, new int[]{angleName.ordinal()}, false);
			Numeric secondAngle = getAngleValue(angleName.ordinal());
			// A second angle gives a second sine only when the two angles do not add up to 180°.
			// If they do, their sines are equal and the second one adds nothing.
			boolean canHaveBeta2 = secondAngle != null && !MathUtils.isEqual(
					inputValue.getValue() + secondAngle.getValue(), 180.0);
			if (canHaveBeta2)
				getSection(p).addEntry(new MathEntry(angleValue.render()));
			setupSineAngle(angleName);
			cosineSolver.setCurrentFunction(TrigFunction.Sine);
			cosineSolver.setAngleDegrees(inputValue.clone());
			if (cosineSolver.getSine() != null) {
				setCellContent(p, cosineSolver.getSine());
				appendCalculations(p, cosineSolver.getSection(TrigFunction.Sine.ordinal()));
			}
			if (canHaveBeta2) {
				// The trigonometry module is set up again before the second angle, so the first
				// angle's state is not carried over.
				setupSineAngle(angleName);
				cosineSolver.setCurrentFunction(TrigFunction.Sine);
				cosineSolver.setAngleDegrees(secondAngle.clone());
				if (cosineSolver.getSine() != null) {
					// The second sine is stored through setSineValue, so it does not overwrite the
					// first sine set above.
					setSineValue(p, cosineSolver.getSine());
					appendCalculations(p, cosineSolver.getSection(TrigFunction.Sine.ordinal()));
				}
			}
			endCalculation(p);
		}
	}
}

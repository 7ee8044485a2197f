package app.triangle2;

import app.PolynomialFormatter;
import app.TermTable;
import app.equation.QuadraticFunction;
import calc.expr.Expression;
import calc.expr.MathEntry;
import calc.expr.Numeric;
import calc.expr.Rational;
import app.i18n.Translator;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Solver for plain, right and isosceles trapezoids; the shape type picks the formula set, and
 * helper right triangles built from heights, bases and diagonals let triangle solving fill in
 * trapezoid values.
 */
public class TrapezoidSolver extends Figure {
	
	private enum TriangleKind {
		Right,
		Isosceles
	}
	
	// Runs resolveSubtriangle() unless already solved; on success the list goes on to applyConstraints().
	private boolean solveIfNeeded(boolean solveThis, ArrayList<Integer> additional) {
		// A true solveThis skips resolveSubtriangle(), so constraints are applied on the caller's
		// word alone; a false result from resolveSubtriangle() skips applyConstraints() entirely.
		boolean solved = false;
		if (!solveThis) {
			solved = resolveSubtriangle();
		} else {
			solved = solveThis;
		}
		if (solved) {
			applyConstraints(additional);
		}
		return solved;
	}
	
	private Numeric sideA;
	private Numeric sideB;
	private Numeric sideC;
	private Numeric alpha;
	private Numeric height;
	private Numeric segmentX;
	private Numeric segmentY;
	
	private ShapeType shapeType; // trapezoid type
	private ShapeType shapeType2;
	
	private TriangleSolver diag1SideA;
	private TriangleSolver diag1SideB;
	private TriangleSolver alphaTriangle;
	
	private TriangleKind triangleKind;
	private SolutionMethod fixedResult;
	private LinkedHashMap<Integer, Integer> indexMap;
	
	private TrapezoidFormulas3 figure1;
	private TrapezoidFormulas3 currentFigure;
	
	private FormulaTable alphaSolution; // right triangle at angle alpha
	private FormulaTable betaSolution; // right triangle at angle beta
	private FormulaTable angleTable; // right triangle at angle beta with leg a - (b + x)
	
	/**
	 * Maps a trapezoid property onto the triangle built on diagonal 1 next to side a; properties
	 * outside that triangle map to null, so callers must check for null before indexing.
	 */
	private TriangleProperty mapVariantA(QuadrilateralProperty arg) {
		switch (arg) {
			case Diagonal1:
				return TriangleProperty.SideA;
			case Alpha:
				return TriangleProperty.Alpha;
			case SideB:
				return TriangleProperty.SideB;
			case SideC:
				return TriangleProperty.SideC;
			default:
				return null;
		}
	}
	
	/**
	 * SideC and SideD both map to the triangle's SideC, so in this view the two legs share one
	 * slot and whichever is copied last wins.
	 */
	private TriangleProperty mapVariantB(QuadrilateralProperty arg) {
		switch (arg) {
			case Diagonal1:
				return TriangleProperty.SideB;
			case Beta:
				return TriangleProperty.Beta;
			case SideA:
				return TriangleProperty.SideA;
			case SideC:
				return TriangleProperty.SideC;
			case SideD:
				return TriangleProperty.SideC;
			case Height:
				return TriangleProperty.HeightA;
			default:
				return null;
		}
	}
	
	/**
	 * Beta is mapped to the triangle's Alpha because in this triangle the trapezoid angle beta
	 * sits where the triangle's first angle is.
	 */
	private TriangleProperty mapVariantC(QuadrilateralProperty arg) {
		switch (arg) {
			case Diagonal2:
				return TriangleProperty.SideA;
			case Beta:
				return TriangleProperty.Alpha;
			case SideB:
				return TriangleProperty.SideB;
			case SideD:
				return TriangleProperty.SideC;
			default:
				return null;
		}
	}
	
	private TriangleProperty mapVariantD(QuadrilateralProperty arg) {
		switch (arg) {
			case Diagonal2:
				return TriangleProperty.SideB;
			case Alpha:
				return TriangleProperty.Beta;
			case SideA:
				return TriangleProperty.SideA;
			case SideC:
				return TriangleProperty.SideC;
			case Height:
				return TriangleProperty.HeightA;
			default:
				return null;
		}
	}
	
	// Index of the right-triangle property matching arg0, on the alpha or on the beta side
	private int relationIndex(QuadrilateralProperty arg, QuadrilateralProperty arg0) {
		if (arg == QuadrilateralProperty.Alpha) {
			switch (arg0) {
				case Alpha:
					return TriangleProperty.Alpha.ordinal();
				case SideC:
					return TriangleProperty.SideC.ordinal();
				case Height:
					return TriangleProperty.SideA.ordinal();
				case SegmentX:
					return TriangleProperty.SideB.ordinal();
				default:
					return -1;
			}
		} else {
			switch (arg0) {
				case Beta:
					return TriangleProperty.Alpha.ordinal();
				case SideD:
					return TriangleProperty.SideC.ordinal();
				case Height:
					return TriangleProperty.SideA.ordinal();
				case SegmentY:
					return TriangleProperty.SideB.ordinal();
				default:
					return -1;
			}
		}
	}
	
	/**
	 * Beta-side lookup only, without the SegmentY case; -1 for anything else.
	 */
	private int heightIndex(QuadrilateralProperty arg) {
		switch (arg) {
			case Beta:
				return TriangleProperty.Alpha.ordinal();
			case SideD:
				return TriangleProperty.SideC.ordinal();
			case Height:
				return TriangleProperty.SideA.ordinal();
			default:
				return -1;
		}
	}
	
	/**
	 * Falls through to null for any shape type other than the three trapezoids.
	 */
	private static LinkedHashMap<Integer, String> namesFor(ShapeType shapeType) {
		switch (shapeType) {
			case Trapezoid:
				return TrapezoidFormulas3.getNames();
			case RightTrapezoid:
				return TrapezoidFormulas.getNamesFor(QuadrilateralProperty.Alpha);
			case IsoscelesTrapezoid:
				return TrapezoidFormulas2.getNames();
		}
		return null;
	}
	
	/**
	 * Only the right-trapezoid formula set knows its parameters; for the others these three
	 * getters return null.
	 */
	private QuadrilateralProperty getFirstParam() {
		if (figure1 instanceof TrapezoidFormulas) {
			return ((TrapezoidFormulas) figure1).firstProperty();
		}
		return null;
	}
	
	private QuadrilateralProperty getSecondParam() {
		if (figure1 instanceof TrapezoidFormulas) {
			return ((TrapezoidFormulas) figure1).secondProperty();
		}
		return null;
	}
	
	private QuadrilateralProperty getThirdParam() {
		if (figure1 instanceof TrapezoidFormulas) {
			return ((TrapezoidFormulas) figure1).thirdProperty();
		}
		return null;
	}
	
	/**
	 * Order matters: a non-plain secondary shape with no override or remap is reported as
	 * unsupported; otherwise a fixed result beats the index remap, and an unmapped measure passes
	 * through unchanged.
	 */
	private SolutionMethod mapMeasure(SolutionMethod measure) {
		if (shapeType2 != null && shapeType2 != ShapeType.Trapezoid && fixedResult == null && indexMap == null) {
			return SolutionMethod.NotSupported;
		}
		if (fixedResult != null) {
			return fixedResult;
		}
		if (indexMap != null && indexMap.containsKey(measure.ordinal())) {
			return SolutionMethod.values()[indexMap.get(measure.ordinal())];
		}
		return measure;
	}
	
	// Right triangle at angle beta: height, a - (b + x), d
	private FormulaTable buildHeightSystem() {
		TermTable sumTerms = new TermTable();
		sumTerms.putTerm(0, figure1.getFormulaTerm(QuadrilateralProperty.SideB.ordinal()));
		sumTerms.putTerm(1, figure1.getFormulaTerm(QuadrilateralProperty.SegmentX.ordinal()));
		PolynomialFormatter sum = new PolynomialFormatter(sumTerms);
		
		TermTable quotientTerms = new TermTable();
		quotientTerms.setTerm(0, sum.sumWithTerm(null));
		quotientTerms.putTerm(1, figure1.getFormulaTerm(QuadrilateralProperty.SideA.ordinal()));
		PolynomialFormatter quotient = new PolynomialFormatter(quotientTerms);
		
		// setTermIndexesOnly records that leg b depends on a, b and x, so a change to any of them
		// re-derives this triangle.
		TermTable formula1 = TriangleFormulas3.buildFullFormulas(true);
		
		if (shapeType == ShapeType.RightTrapezoid) {
			formula1.copyTerm(TriangleProperty.SideA.ordinal(), data.getTerm(QuadrilateralProperty.SideC.ordinal()));
		} else {
			formula1.copyTerm(TriangleProperty.SideA.ordinal(), data.getTerm(QuadrilateralProperty.Height.ordinal()));
		}
		
		formula1.setTermIndexesOnly(TriangleProperty.SideB.ordinal(), quotient.differenceDefault(),
			QuadrilateralProperty.SideA.ordinal(),
			QuadrilateralProperty.SideB.ordinal(),
			QuadrilateralProperty.SegmentX.ordinal()
		);
		formula1.copyTerm(TriangleProperty.SideC.ordinal(), data.getTerm(QuadrilateralProperty.SideD.ordinal()));
		formula1.copyTerm(TriangleProperty.Alpha.ordinal(), data.getTerm(QuadrilateralProperty.Beta.ordinal()));
		
		angleTable = new FormulaTable(formula1);
		return angleTable;
	}
	
	/**
	 * The other acute angle is 90 minus the given angle, e.g. alpha 60 gives 30; the stored table
	 * is overwritten on each call for that side.
	 */
	private FormulaTable buildAngleSystem(QuadrilateralProperty arg) {
		if (arg == QuadrilateralProperty.Alpha) {
			TermTable difference = new TermTable();
			difference.putTerm(1, data.getTerm(QuadrilateralProperty.Alpha.ordinal()));
			PolynomialFormatter diff = new PolynomialFormatter(difference);
			
			TermTable formula1 = TriangleFormulas3.buildFullFormulas(true);
			
			if (shapeType == ShapeType.RightTrapezoid) {
				formula1.copyTerm(TriangleProperty.SideA.ordinal(), data.getTerm(QuadrilateralProperty.SideC.ordinal()));
			} else {
				formula1.copyTerm(TriangleProperty.SideA.ordinal(), data.getTerm(QuadrilateralProperty.Height.ordinal()));
			}
			
			formula1.copyTerm(TriangleProperty.SideB.ordinal(), data.getTerm(QuadrilateralProperty.SegmentX.ordinal()));
			formula1.copyTerm(TriangleProperty.SideC.ordinal(), data.getTerm(QuadrilateralProperty.SideC.ordinal()));
			formula1.copyTerm(TriangleProperty.Alpha.ordinal(), data.getTerm(QuadrilateralProperty.Alpha.ordinal()));
			formula1.setTermIndexesOnly(TriangleProperty.Beta.ordinal(), diff.buildDifferenceWith(null, new Rational(90L)), QuadrilateralProperty.Alpha.ordinal());
			
			alphaSolution = new FormulaTable(formula1);
			
			return alphaSolution;
		} else {
			TermTable difference = new TermTable();
			difference.putTerm(1, data.getTerm(QuadrilateralProperty.Beta.ordinal()));
			PolynomialFormatter diff = new PolynomialFormatter(difference);
			
			TermTable formula1 = TriangleFormulas3.buildFullFormulas(true);
			
			if (shapeType == ShapeType.RightTrapezoid) {
				formula1.copyTerm(TriangleProperty.SideA.ordinal(), data.getTerm(QuadrilateralProperty.SideC.ordinal()));
			} else {
				formula1.copyTerm(TriangleProperty.SideA.ordinal(), data.getTerm(QuadrilateralProperty.Height.ordinal()));
			}
			
			formula1.copyTerm(TriangleProperty.SideB.ordinal(), data.getTerm(QuadrilateralProperty.SegmentY.ordinal()));
			formula1.copyTerm(TriangleProperty.SideC.ordinal(), data.getTerm(QuadrilateralProperty.SideD.ordinal()));
			formula1.copyTerm(TriangleProperty.Alpha.ordinal(), data.getTerm(QuadrilateralProperty.Beta.ordinal()));
			formula1.setTermIndexesOnly(TriangleProperty.Beta.ordinal(), diff.buildDifferenceWith(null, new Rational(90L)), QuadrilateralProperty.Beta.ordinal());
			
			betaSolution = new FormulaTable(formula1);
			
			return betaSolution;
		}
	}
	
	// First index the term depends on, or the index itself
	private int resolveIndex(int index) {
		// A derived term answers with the first index it was built from, so callers resolve to a
		// user-entered property rather than the derived one.
		return data.getTerm(index) != null && data.getTerm(index).getIndexes() != null && data.getTerm(index).getIndexes().size() > 0 ? data.getTerm(index).getIndexes().get(0) : index;
	}
	
	private void computeHeight() {
		// Needs area and both bases; with any of them missing no solution step is started.
		if (area == null || sideA == null || sideB == null) {
			return;
		}
		
		int h = QuadrilateralProperty.Height.ordinal();
		startSolution(h);
		
		int[] formulaArgs4_1 = new int[] {
			QuadrilateralProperty.SideA.ordinal(),
			QuadrilateralProperty.SideB.ordinal(),
			QuadrilateralProperty.Area.ordinal()
		};
		getSolution(h).add(new MathEntry(figure1.heightFormula()));
		addDependencies(h, formulaArgs4_1);
		getSolution(h).add(new MathEntry(figure1.heightSubstitution(area, sideA, sideB)));
		// Worked example: area 30, a 7, b 5 gives height 2 * 30 / 12 = 5. A zero sum a + b is not
		// guarded here.
		Numeric diff = Expression.add(sideA, sideB);
		height = new Expression(Expression.multiply(area, new Rational(2L)), Expression.Operator.Division); 
		((Expression)height).append(diff); // height = 2 * area / (a + b)
		((Expression)height).simplify();
		
		getSolution(h).add(new MathEntry(figure1.resultStep(h, height)));
		
		finishSolution(h);
	}
	
	/**
	 * Builds t^2 + (P - s) t + 2A with leading coefficient 1; the unknown is the term at sideIdx.
	 */
	private QuadraticFunction buildSideTriangle(int sideIdx, Numeric segmentProperty, Numeric areaProperty, Numeric perimeterProperty) {
		QuadraticFunction qt = new QuadraticFunction(QuadraticFunction.Form.Standard);
		qt.getCalculator().setUnknown(data.getTerm(sideIdx));
		qt.setCoefficientA(new Rational(1L));
		qt.setCoefficientB(Expression.add(perimeterProperty, Expression.negate(segmentProperty)));
		qt.setCoefficientC(Expression.multiply(areaProperty, new Rational(2L)));
		return qt;
	}
	
	/**
	 * Must run before any build method, since those read figure1 and data; for a right trapezoid
	 * alpha is fixed at 90 and segment x at 0.
	 */
	private void setDataAndShape(TermTable data) {
		this.data = data;
		switch (shapeType) {
			case Trapezoid:
				figure1 = new TrapezoidFormulas3(data); 
				triangleKind = null;
				break;
			case RightTrapezoid:
				figure1 = new TrapezoidFormulas(QuadrilateralProperty.Alpha, data);
				alpha = new Rational(90L);
				segmentX = new Rational(0L);
				triangleKind = TriangleKind.Right;
				break;
			case IsoscelesTrapezoid:
				figure1 = new TrapezoidFormulas2(data);
				triangleKind = TriangleKind.Isosceles;
				break;
		}
		currentFigure = figure1;
	}
	
	/**
	 * Built once and reused; later calls only clear its values so the term links set up here are
	 * kept.
	 */
	private void buildDiagonal1Triangle2() {
		if (diag1SideA == null) {
			PolynomialFormatter sum;
			TermTable sumTerms = new TermTable();
			// The isosceles case feeds segment x into the sum, since both overhangs are equal
			// there, while the recorded dependency still names SegmentY.
			if (shapeType == ShapeType.IsoscelesTrapezoid) {
				sumTerms.putTerm(0, figure1.getFormulaTerm(QuadrilateralProperty.SegmentX.ordinal()));
			} else {
				sumTerms.putTerm(0, figure1.getFormulaTerm(QuadrilateralProperty.SegmentY.ordinal()));
			}
			sumTerms.putTerm(1, figure1.getFormulaTerm(QuadrilateralProperty.SideA.ordinal()));
			sum = new PolynomialFormatter(sumTerms);
			
			TermTable triangleData = TriangleFormulas3.buildFullFormulas(true);
			if (shapeType == ShapeType.RightTrapezoid) {
				triangleData.copyTerm(TriangleProperty.SideA.ordinal(), data.getTerm(QuadrilateralProperty.SideC.ordinal()));
			} else {
				triangleData.copyTerm(TriangleProperty.SideA.ordinal(), data.getTerm(QuadrilateralProperty.Height.ordinal()));
			}
			triangleData.setTermIndexesOnly(TriangleProperty.SideB.ordinal(), sum.differenceDefault(), 
				QuadrilateralProperty.SideA.ordinal(), QuadrilateralProperty.SegmentY.ordinal());
			triangleData.copyTerm(TriangleProperty.SideC.ordinal(), data.getTerm(QuadrilateralProperty.Diagonal1.ordinal()));
			diag1SideA = new TriangleSolver(ShapeType.RightTriangle, triangleData);
			diag1SideA.setHelperRule(getShapeType());
		} else {
			diag1SideA.clear();
		}
	}
	
	private void buildDiagonal2Triangle2() {
		if (diag1SideB == null) {
			PolynomialFormatter sum;
			TermTable sumTerms = new TermTable();
			sumTerms.putTerm(0, figure1.getFormulaTerm(QuadrilateralProperty.SideB.ordinal()));
			sumTerms.putTerm(1, figure1.getFormulaTerm(QuadrilateralProperty.SegmentX.ordinal()));
			sum = new PolynomialFormatter(sumTerms);
			
			TermTable triangleData = TriangleFormulas3.buildFullFormulas(true);
			if (shapeType == ShapeType.RightTrapezoid) {
				triangleData.copyTerm(TriangleProperty.SideA.ordinal(), data.getTerm(QuadrilateralProperty.SideC.ordinal()));
			} else {
				triangleData.copyTerm(TriangleProperty.SideA.ordinal(), data.getTerm(QuadrilateralProperty.Height.ordinal()));
			}
			
			// In a right trapezoid side b is itself the leg, so no b + x sum is needed.
			if (shapeType == ShapeType.RightTrapezoid) {
				triangleData.copyTerm(TriangleProperty.SideB.ordinal(), data.getTerm(QuadrilateralProperty.SideB.ordinal()));
			} else {
				triangleData.setTermIndexesOnly(TriangleProperty.SideB.ordinal(), sum.sumWithTerm(null), 
					QuadrilateralProperty.SideB.ordinal(), QuadrilateralProperty.SegmentX.ordinal());
			}
			
			triangleData.copyTerm(TriangleProperty.SideC.ordinal(), data.getTerm(QuadrilateralProperty.Diagonal1.ordinal()));
			diag1SideB = new TriangleSolver(ShapeType.RightTriangle, triangleData);
			diag1SideB.setHelperRule(getShapeType());
		} else {
			diag1SideB.clear();
		}
	}
	
	// Triangle of diagonal 1 and sides b and c, with angle 180 - alpha
	private void buildAlphaTriangle() {
		if (alphaTriangle == null) {
			PolynomialFormatter sum;
			TermTable sumTerms = new TermTable();
			sumTerms.putTerm(0, data.getTerm(QuadrilateralProperty.Alpha.ordinal()));
			sum = new PolynomialFormatter(sumTerms);
			
			TermTable triangleData = TriangleFormulas3.buildFullFormulas(true);
			triangleData.copyTerm(TriangleProperty.SideA.ordinal(), data.getTerm(QuadrilateralProperty.Diagonal1.ordinal()));
			triangleData.copyTerm(TriangleProperty.SideB.ordinal(), data.getTerm(QuadrilateralProperty.SideB.ordinal()));
			triangleData.copyTerm(TriangleProperty.SideC.ordinal(), data.getTerm(QuadrilateralProperty.SideC.ordinal()));
			triangleData.setTermIndexesOnly(TriangleProperty.Alpha.ordinal(), 
				sum.buildDifferenceWith(new Rational(180L), null), QuadrilateralProperty.Alpha.ordinal());
			alphaTriangle = new TriangleSolver(ShapeType.Triangle, triangleData);
			alphaTriangle.setHelperRule(shapeType);
		} else {
			alphaTriangle.clear();
		}
	}

	@Override
	public String getName() {
		if (shapeType == ShapeType.RightTrapezoid) {
			return Translator.translate("Trapez prostok\u0105tny");
		}
		if (shapeType == ShapeType.IsoscelesTrapezoid) {
			return Translator.translate("Trapez r\u00f3wnoramienny");
		}
		return Translator.translate("Trapez");
	}
	
	// Side C of an isosceles trapezoid from area, height and perimeter: c = (P - 2A / h) / 2
	public void computeIsoscelesSideC() {
		if (triangleKind == TriangleKind.Isosceles && figure1 instanceof TrapezoidFormulas2) {
			TrapezoidFormulas2 isosceles = (TrapezoidFormulas2) figure1;
			if (area == null || height == null || perimeter == null) {
				return;
			}

			int sideC = QuadrilateralProperty.SideC.ordinal();
			startSolution(sideC);
			getSolution(sideC).add(new MathEntry(isosceles.legFormula(sideC)));
			
			int[] formulaArgs7_3 = new int[] {
				QuadrilateralProperty.Area.ordinal(),
				QuadrilateralProperty.Height.ordinal(),
				QuadrilateralProperty.Perimeter.ordinal()
			};
			addDependencies(sideC, formulaArgs7_3);
			getSolution(sideC).add(new MathEntry(isosceles.legSubstitution(perimeter, area, height)));
			Expression sum = new Expression(Expression.multiply(area, new Rational(2L)), Expression.Operator.Division);
			sum.append(height.clone());
			sum.simplify();
			Numeric sideC_ = Expression.multiply(Expression.add(perimeter, Expression.negate(sum)), new Rational(1L, 2L));
			
			getSolution(sideC).add(new MathEntry(figure1.resultStep(sideC, sideC_)));
			setResult(sideC, sideC_);
			finishSolution(sideC);
		}
	}
	
	// a = b + x + y, solved for a, b, x or y
	public void computeSide(QuadrilateralProperty formulaUsed) {
		QuadrilateralProperty areaProperty;
		QuadrilateralProperty perimeterProperty;
		QuadrilateralProperty heightProperty;
		switch (formulaUsed) {
			case SideA:
				areaProperty = QuadrilateralProperty.SideB;
				perimeterProperty = QuadrilateralProperty.SegmentX;
				heightProperty = QuadrilateralProperty.SegmentY;
				break;
			case SideB:
				areaProperty = QuadrilateralProperty.SideA;
				perimeterProperty = QuadrilateralProperty.SegmentX;
				heightProperty = QuadrilateralProperty.SegmentY;
				break;
			case SegmentX:
				areaProperty = QuadrilateralProperty.SideA;
				perimeterProperty = QuadrilateralProperty.SideB;
				heightProperty = QuadrilateralProperty.SegmentY;
				break;
			case SegmentY:
				areaProperty = QuadrilateralProperty.SideA;
				perimeterProperty = QuadrilateralProperty.SideB;
				heightProperty = QuadrilateralProperty.SegmentX;
				break;
			default:
				areaProperty = null;
				perimeterProperty = null;
				heightProperty = null;
		}

		Numeric areaValue = getValue(areaProperty.ordinal());
		Numeric perimeterValue = getValue(perimeterProperty.ordinal());
		Numeric segmentProperty = getValue(heightProperty.ordinal());
		
		if (areaValue == null || perimeterValue == null || segmentProperty == null) {
			return;
		}
		
		int resultIdx = formulaUsed.ordinal();
		startSolution(resultIdx);
		getSolution(resultIdx).add(new MathEntry(figure1.sideFormula(resultIdx)));
		int[] formulaArgs5_1 = new int[] {
			areaProperty.ordinal(),
			perimeterProperty.ordinal(),
			heightProperty.ordinal()
		};
		addDependencies(resultIdx, formulaArgs5_1);
		getSolution(resultIdx).add(new MathEntry(figure1.sideSubstitution(resultIdx, areaValue, perimeterValue, segmentProperty)));
		// For SideA the parts are summed; for the others the two known parts are subtracted from
		// the first, e.g. a 10, x 2, y 3 gives b = 5.
		Expression expr = new Expression(areaValue.clone(), Expression.Operator.Addition);
		if (formulaUsed == QuadrilateralProperty.SideA) {
			expr.append(perimeterValue.clone());
			expr.append(segmentProperty.clone());
		} else {
			expr.append(Expression.multiply(perimeterValue, new Rational(-1L)));
			expr.append(Expression.multiply(segmentProperty, new Rational(-1L)));
		}
		expr.simplify();
		getSolution(resultIdx).add(new MathEntry(figure1.resultStep(resultIdx, expr)));
		
		setResult(resultIdx, expr);
		finishSolution(resultIdx);
	}
	
	@Override
	public Numeric getValue(int cellIndex) {
		// Throws for a cellIndex outside the QuadrilateralProperty range.
		switch (QuadrilateralProperty.values()[cellIndex]) {
			case SideA:
				return getSideA();
			case SideB:
				return getSideB();
			case SideC:
				return getSideC();
			case SideD:
				return getSideD();
			case Diagonal1:
				return getDiagonal1();
			case Diagonal2:
				return getDiagonal2();
			case Area:
				return getArea();
			case Perimeter:
				return getPerimeter();
			case Alpha:
				return getAlpha();
			case Beta:
				return getBeta();
			case Height:
				return getHeight();
			case SegmentX:
				return getSegmentX();
			case SegmentY:
				return getSegmentY();
			default:
				return null;
		}
	}
	
	// a = b + 2x in an isosceles trapezoid, solved for a, b or x
	public void computeIsoscelesSide(QuadrilateralProperty formulaUsed) {
		if (triangleKind != TriangleKind.Isosceles || !(figure1 instanceof TrapezoidFormulas2)) {
			return;
		}
		TrapezoidFormulas2 isosceles = (TrapezoidFormulas2) figure1;
		QuadrilateralProperty areaProperty;
		QuadrilateralProperty segmentProperty;
		switch (formulaUsed) {
			case SideA:
				areaProperty = QuadrilateralProperty.SideB;
				segmentProperty = QuadrilateralProperty.SegmentX;
				break;
			case SideB:
				areaProperty = QuadrilateralProperty.SideA;
				segmentProperty = QuadrilateralProperty.SegmentX;
				break;
			case SegmentX:
				areaProperty = QuadrilateralProperty.SideA;
				segmentProperty = QuadrilateralProperty.SideB;
				break;
			default:
				areaProperty = null;
				segmentProperty = null;
		}

		Numeric areaValue = getValue(areaProperty.ordinal());
		Numeric segmentValue = getValue(segmentProperty.ordinal());
		
		if (areaValue == null || segmentValue == null) {
			return;
		}
		
		int resultIdx = formulaUsed.ordinal();
		startSolution(resultIdx);
		getSolution(resultIdx).add(new MathEntry(isosceles.baseFormula(resultIdx)));
		int[] formulaArgs4_4 = new int[] {
			areaProperty.ordinal(),
			segmentProperty.ordinal()
		};
		addDependencies(resultIdx, formulaArgs4_4);
		getSolution(resultIdx).add(new MathEntry(isosceles.baseSubstitution(resultIdx, areaValue, segmentValue)));
		Expression expr = new Expression(areaValue.clone(), Expression.Operator.Addition);
		// x aliases expr so both the b and a cases reuse the sum; only for SegmentX is it wrapped
		// in a halving, e.g. a 10, b 4 gives x = 3.
		Numeric x = expr;
		if (formulaUsed == QuadrilateralProperty.SideA) {
			expr.append(Expression.multiply(segmentValue, new Rational(2L)));
		} else if (formulaUsed == QuadrilateralProperty.SideB) {
			expr.append(Expression.multiply(segmentValue, new Rational(-2L)));
		} else {
			expr.append(Expression.multiply(segmentValue, new Rational(-1L)));
			x = Expression.multiply(x, new Rational(1L, 2L));
		}
		x.simplify();
		getSolution(resultIdx).add(new MathEntry(figure1.resultStep(resultIdx, x)));
		
		setResult(resultIdx, x);
		finishSolution(resultIdx);
	}
}

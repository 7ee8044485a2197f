package app.triangle2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;

import app.TermTable;
import app.TextStyle;
import calc.expr.Expression;
import calc.expr.Fraction;
import calc.expr.MathDocument;
import calc.expr.MathEntry;
import calc.expr.MathUtils;
import calc.expr.Numeric;
import calc.expr.Rational;
import calc.expr.TokenTags;
import calc.expr.TriangleClass;
import app.common.math.TriangleSolver;
import app.common.math.Trigonometry;
import calc.expr.Variable;
import app.geometry.theorem.Exercise;
import app.geometry.theorem.ExerciseBuilder;
import app.geometry.theorem.Theorem;
import app.common.theory.TheoremNotes;

public class Triangle extends FormulaBase {

	// ==========================================================
	// 常量与配置项
	// ==========================================================

	/** 三角形类型：未定义/等边/等腰/半等边/半方形 */
	public static enum TriangleType {
		Undetermined, Equilateral, Isosceles, HalfEquilateral, HalfSquare
	}

	/** 几何形状类型 (来自 ShapeType 枚举) */
	private final ShapeType kind;

	// ==========================================================
	// 成员变量声明
	// ==========================================================

	private Numeric cosineAlpha;       // cos(A)
	private Numeric cosineBeta;        // cos(B)
	private Numeric cosineGamma;       // cos(C)
	private Numeric gamma;             // 角 C
	private Numeric circumradius;      // 外接圆半径
	private Numeric heightA;           // 边 a 上的高
	private Numeric heightB;
	private Numeric heightC;
	private Numeric sideA, sideB, sideC;  // 三边值

	// --- 各格的求解结果 ---
	private Numeric alphaSolution;
	private Numeric betaSolution;
	private Numeric gammaSolution;
	private Numeric sineAlphaSolution;
	private Numeric sineBetaSolution;
	private Numeric sineGammaSolution;
	private Numeric sideASolution;
	private Numeric sideBSolution;
	private Numeric sideCSolution;
	private Numeric circumradiusSolution;
	private Numeric areaSolution;

	private Variable angleValue;       // 存在第二解时的提示
	private Numeric extraValue;        // 附加输入值
	/** 公式生成器 */
	TriangleFormulas3 triangle;
	/** 三角形类型 (Undetermined/Equilateral/Isosceles/HalfEquilateral/HalfSquare) */
	protected TriangleType triangleType;
	/** 角度分类 */
	private TriangleClass angleType;
	/** 当前使用的求解方法 */
	private SolutionMethod annotation;

	// ==========================================================
	// 计算 / 求解方法
	// ==========================================================

	/** 由对角和外接圆半径求边 */
	public void solveCircumradius(TriangleProperty side) {
		TriangleProperty angle;
		if (side == TriangleProperty.SideA) {
			angle = TriangleProperty.Alpha;
		} else if (side == TriangleProperty.SideB) {
			angle = TriangleProperty.Beta;
		} else {
			angle = TriangleProperty.Gamma;
		}

		// Without the opposite angle no side can be derived, so the step is not started.
		Numeric opposite = getCellContent(angle.ordinal());
		if (opposite == null) {  // 角度未知
			return;
		}

		// Without a circumradius nothing is written, not even the step header.
		if(circumradius != null) {
			int i = side.ordinal();
			beginStep(i);
			MathDocument document = getDocument(i);
			document.addEntry(new MathEntry(triangle.sineSideFormula(side.ordinal())));
			document.addEntry(new MathEntry(triangle.sineCircumradiusFormula(side.ordinal())));
			setDependencies(i, new int[] {angle.ordinal(), TriangleProperty.Circumradius.ordinal()});

			Numeric supplement = getAngleValue(angle.ordinal());
			// A second side is derived only when a supplement angle exists and it is not simply
			// 180 minus the main angle; when the two sum to 180 they give the same sine, so a
			// second result would repeat the first.
			boolean hasSupplement = supplement != null && !MathUtils.isEqual(opposite.getValue() + 
				supplement.getValue(), 180.0);
			if (hasSupplement) {  // 存在第二解
				document.addEntry(new MathEntry(angleValue.getNote()));
			}

			document.addEntry(new MathEntry(triangle.sineAngleFormula(side.ordinal(), opposite, 
				circumradius)));
			document.addEntry(new MathEntry(triangle.buildSineAngleFormula(side.ordinal(), opposite, 
				circumradius, true)));
			Numeric sideValue = TriangleSolver.sideFromCircumradius(opposite, circumradius);
			document.addEntry(new MathEntry(triangle.resultFormula(i, sideValue), 0, 0, 
				TextStyle.NormalBold));
			// The first side is stored as the cell content; the value from the supplement angle is
			// written afterwards through setValueAt, so the primary result must be set first.
			setCellContent(i, sideValue);
			if (hasSupplement) {
				document.addEntry(new MathEntry(triangle.sineAngleFormula(side.ordinal(), supplement, circumradius)));
				document.addEntry(new MathEntry(triangle.buildSineAngleFormula(side.ordinal(), supplement, 
					circumradius, true)));
				Numeric sideValue2 = TriangleSolver.sideFromCircumradius(supplement, circumradius);
				document.addEntry(new MathEntry(triangle.resultFormula(i, sideValue2), 0, 0, 
					TextStyle.NormalBold));
				setValueAt(i, sideValue2);
			}
			endStep(i);
		}
	}

	/** 获取角 A 的余弦值 */
	public Numeric getCosineAlpha() {
		return cosineAlpha;
	}

	/** 设置角 C 的余弦值 */
	public void setCosineGamma(Numeric value) {
		Numeric old = cosineGamma;
		cosineGamma = value;
		// Listeners receive the new value and the old value, in that order.
		valueChanged(TriangleProperty.CosineGamma.ordinal(), cosineGamma, old);
	}

	/** 由两角求第三角 */
	public void solveThirdAngle(TriangleProperty angle) {
		TriangleProperty knownA = TriangleProperty.Alpha;
		TriangleProperty knownB = null;
		if (angle == TriangleProperty.Alpha) {
			knownA = TriangleProperty.Beta;
			knownB = TriangleProperty.Gamma;
		} else if (angle == TriangleProperty.Beta) {
			knownB = TriangleProperty.Gamma;
		} else if (angle == TriangleProperty.Gamma) {
			knownB = TriangleProperty.Beta;
		} else {
			knownA = null;
		}
		// The angle must be Alpha, Beta or Gamma; for any other value knownA stays null and this
		// call fails.
		Numeric a = getCellContent(knownA.ordinal());
		Numeric b = getCellContent(knownB.ordinal());
		if (a != null && b != null) {
			int i = angle.ordinal();
			beginStep(i);
			MathDocument document = getDocument(i);
			document.addEntry(new MathEntry(triangle.angleSumFormula(i)));
			setDependencies(i, new int[] {knownA.ordinal(), knownB.ordinal()});
			document.addEntry(new MathEntry(triangle.buildAngleSumFormula(i, a, b)));

			Numeric sum = Expression.multiply(Expression.add(a, b), new Rational(-1L));
			// The third angle is 180 minus the sum of the other two; for known angles 50 and 60
			// the result is 70.
			Numeric result = Expression.add(new Rational(180L), sum);
			// The result is marked with setNegative(true), as every angle stored by this class is.
			result.setNegative(true);
			document.addEntry(new MathEntry(triangle.resultFormula(i, result)));
			setCellContent(i, result);
			endStep(i);
		}
	}

	/** 由面积求等边边长 (Equilateral) */
	public void solveEquilateralArea() {
		// Each area shortcut applies only when both the triangle type and the formula generator
		// class match; otherwise the call does nothing.
		if (triangleType != TriangleType.Equilateral) {
			return;
		}
		if (!(triangle instanceof TriangleFormulas)) {
			return;
		}
		TriangleFormulas formula = (TriangleFormulas) triangle;
		if (area != null) {
			int col = TriangleProperty.SideA.ordinal();
			beginStep(col);
			MathDocument doc = getDocument(col);
			doc.addEntry(new MathEntry(formula.sideAFromArea()));
			setDependencies(col, new int[] { TriangleProperty.Area.ordinal() });
			doc.addEntry(new MathEntry(formula.sideAFromAreaWith(area)));
			// 由面积反求边长：a = (S · k)^(1/2)
			Numeric result;
			result = Expression.multiply(area, Expression.multiply(
					new Rational(new Fraction(3), new Fraction(1, 2)),
					new Rational(4, 3)));
			result = Expression.power(result, new Fraction(1, 2));
			// Unlike the other area shortcuts, the result goes into sideA directly and not through
			// setCellContent.
			sideA = result;
			doc.addEntry(new MathEntry(this.triangle.resultFormula(col, result)));
			endStep(col);
		}
	}

	/** 获取角 B 的余弦值 */
	public Numeric getCosineBeta() {
		return cosineBeta;
	}

	/** 设置附加输入值 */
	public void setCosineInput(Numeric value) {
		extraValue = value;
	}

	/** 重置全部求解结果 */
	@Override
	public void resetSections() {
		// Every solved cell is cleared together with its extra data before the per-cell results
		// are dropped and the base class resets.
		for (int p : solvedCells) {
			TriangleProperty prop = TriangleProperty.values()[p];
			setCellContent(p, null);
			Object extra = getExtra(p);
			if (extra != null) {
				setExtra(p, null);
			}
		}
		alphaSolution = null;
		betaSolution = null;
		gammaSolution = null;
		sineAlphaSolution = null;
		sineBetaSolution = null;
		sineGammaSolution = null;
		sideASolution = null;
		sideBSolution = null;
		sideCSolution = null;
		circumradiusSolution = null;
		areaSolution = null;
		super.resetSections();
	}

	/** 由高和边求角 */
	public void solveFromHeight(TriangleProperty angle, TriangleProperty side) {
		Numeric base = null;
		if (side == TriangleProperty.SideA) {
			base = sideA;
		} else if (side == TriangleProperty.SideB) {
			base = sideB;
		} else {
			base = sideC;
		}

		Numeric alt = null;
		TriangleProperty altProp = null;
		if (side == TriangleProperty.SideB && angle == TriangleProperty.Gamma || 
				side == TriangleProperty.SideC && angle == TriangleProperty.Beta) {
			alt = heightA;
			altProp = TriangleProperty.HeightA;
		} else if (side == TriangleProperty.SideA && angle == TriangleProperty.Beta || 
				side == TriangleProperty.SideB && angle == TriangleProperty.Alpha) {
			alt = heightC;
			altProp = TriangleProperty.HeightC;
		} else if (side == TriangleProperty.SideA && angle == TriangleProperty.Gamma || 
				side == TriangleProperty.SideC && angle == TriangleProperty.Alpha) {
			alt = heightB;
			altProp = TriangleProperty.HeightB;
		}
		Trigonometry.Function fn = Trigonometry.Function.Sin;
		String name = TokenTags.sinName;
		SolutionMethod method = null;
		// The method chosen here only labels the step with an exercise; the numeric result below
		// is computed the same way whatever method is found, and a null method just skips the
		// label.
		if (kind == ShapeType.IsoscelesTriangle && triangle instanceof TriangleProblem) {
			TriangleProblem problem = (TriangleProblem) triangle;
			if (altProp == problem.getHeightA()) {
				method = SolutionMethod.IsoscelesByHalfTriangle;
			} else if (angle == problem.getGiven()) {
				method = SolutionMethod.IsoscelesTriangleByHeightBAndAlpha;
			} else {
				method = SolutionMethod.IsoscelesTriangleByHeightBAndBeta;
			}
		} else if (kind == ShapeType.RightTriangle && triangle instanceof RightTriangleFormulas) {
			RightTriangleFormulas formulas = (RightTriangleFormulas) triangle;
			if (altProp == formulas.getHeightToBase()) {
				if (angle == formulas.getAngleA()) {
					method = SolutionMethod.RightTriangleByHeightAndAlpha;
				} else if (angle == formulas.getAngleB()) {
					method = SolutionMethod.RightTriangleByHeightAndBeta;
				}
			}
		} else {
			method = findHeightMethod(side, angle);
		}
		// Nothing is written unless both the base side and the matching height are known. Side and
		// angle pairs not listed above leave alt null, so the step is skipped.
		if (base != null && alt != null) {
			int r = angle.ordinal();
			beginStep(r);
			MathDocument document = getDocument(r);
			RightTriangleFormulas problem1 = buildHeightTriangle(side, altProp);
			document.addEntry(new MathEntry(namedFormula(problem1.trigRatioFormula(heightAngleIndex(angle), fn), 
					problem1.getName())));
			setDependencies(r, new int[]{altProp.ordinal(), side.ordinal()});
			if(method != null) {
				Exercise exercise = ExerciseBuilder.buildWithoutNote(resolveMainMethod(method).ordinal(), 
			           new ArrayList<>(Arrays.asList(resolveIndex(altProp.ordinal()), 
			           resolveIndex(side.ordinal()))),
						new ArrayList<>(Arrays.asList(resolveIndex(r))),
			           Theorem.TrigonometricFunction);
				// The exercise is inserted at the front so it stands above the formulas already
				// added to the document.
				document.insertEntry(0, new MathEntry(exercise));
			}
			document.addEntry(new MathEntry(problem1.trigRatioFormulaFull(heightAngleIndex(angle), fn, alt, base)));
			Expression expr = new Expression(alt.clone(), Expression.Operator.Division);
			expr.addOperand(base.clone());
			expr.complete();
			document.addEntry(new MathEntry(problem1.trigValueFormula(heightAngleIndex(angle), expr, name)));

			double angleValue = MathUtils.inverseTrig(fn, expr.getValue());
			// 钝角三角形中最大角取补角
			Numeric solved = Rational.fromDouble(angleType == TriangleClass.Obtuse && angle == largestAngleVertex()
					? 180.0 - angleValue : angleValue);
			solved.setNegative(true);
			document.addEntry(new MathEntry(triangle.resultFormula(r, solved)));
			setCellContent(r, solved);
			endStep(r);
		}
	}

	/** 由面积求半等边边长 */
	public void solveHalfEquilateralArea() {
		if (triangleType != TriangleType.HalfEquilateral) {
			return;
		}
		if (!(triangle instanceof TriangleFormulas2)) {
			return;
		}
		TriangleFormulas2 formula = (TriangleFormulas2) triangle;
		if (area != null) {
			// The side that is solved depends on the generator; it is not fixed to side a.
			int col = formula.targetSide().ordinal();
			beginStep(col);
			MathDocument doc = getDocument(col);
			Numeric ratio;
			doc.addEntry(new MathEntry(formula.areaFormula2()));
			doc.addEntry(new MathEntry(formula.equilateralAreaFormula()));
			setDependencies(col, new int[] { TriangleProperty.Area.ordinal() });
			doc.addEntry(new MathEntry(formula.equilateralAreaFormulaWith(area)));
			// 由面积反求边长：a = (S · k)^(1/2)
			ratio = Expression.multiplyAll(area,
					new Rational(new Fraction(3), new Fraction(1, 2)),
					new Rational(2, 3));
			ratio = Expression.power(ratio, new Fraction(1, 2));             // ^(1/2)
			doc.addEntry(new MathEntry(this.triangle.resultFormula(col, ratio)));
			setCellContent(col, ratio);
			endStep(col);
		}
	}

	/** 获取角 C 的余弦值 */
	public Numeric getCosineGamma() {
		return cosineGamma;
	}

	@Override
	public Numeric getSolvedValue(int i) {
		// i must be a valid TriangleProperty ordinal; cells without a dedicated result field
		// return null.
		TriangleProperty prop = TriangleProperty.values()[i];
		switch (prop) {
			case Alpha:
				return alphaSolution;
			case Beta:
				return betaSolution;
			case Gamma:
				return gammaSolution;
			case SineAlpha:
				return sineAlphaSolution;
			case SineBeta:
				return sineBetaSolution;
			case SineGamma:
				return sineGammaSolution;
			case SideA:
				return sideASolution;
			case SideB:
				return sideBSolution;
			case SideC:
				return sideCSolution;
			case Circumradius:
				return circumradiusSolution;
			case Area:
				return areaSolution;
			default:
				return null;
		}
	}

	/** 由余弦定理求角 (Alpha/Beta/Gamma) */
	public void solveByCosines(TriangleProperty angle) {
		TriangleProperty knownA = null;
		TriangleProperty knownB = null;
		TriangleProperty knownC = null;
		if (angle == TriangleProperty.Alpha) {
			knownA = TriangleProperty.SideB;
			knownB = TriangleProperty.SideC;
			knownC = TriangleProperty.SideA;
		} else if (angle == TriangleProperty.Beta) {
			knownA = TriangleProperty.SideA;
			knownB = TriangleProperty.SideC;
			knownC = TriangleProperty.SideB;
		} else if (angle == TriangleProperty.Gamma) {
			knownA = TriangleProperty.SideA;
			knownB = TriangleProperty.SideB;
			knownC = TriangleProperty.SideC;
		}
		// The angle must be Alpha, Beta or Gamma; otherwise the known sides stay null and this
		// lookup fails.
		Numeric result = getCellContent(knownA.ordinal());
		Numeric next = getCellContent(knownB.ordinal());
		Numeric combined = getCellContent(knownC.ordinal());
		// All three sides must be known; the third one listed is the side opposite the requested
		// angle.
		if (combined != null && result != null && next != null) {
			int i = angle.ordinal();
			beginStep(i);
			MathDocument document = getDocument(i);
			document.addEntry(new MathEntry(triangle.angleCosineFormula(angle.ordinal())));
			setDependencies(i, new int[] {knownA.ordinal(), knownB.ordinal(), knownC.ordinal()});
			document.addEntry(new MathEntry(triangle.buildAngleCosineFormula(
					angle.ordinal(), result, next, combined)));
			// The default cosine-theorem hint goes on the first entry only when no method is set
			// and the shape is not itself a cosine-theorem problem.
			if (annotation == null && kind != ShapeType.CosineTheorem) {
				document.getEntry(0).setLeftText(TheoremNotes.buildDefaultHint(Theorem.CosineTheorem));
			}
			Numeric cosValue = TriangleSolver.cosineFromSides(result, next, combined);
			document.addEntry(new MathEntry(triangle.functionValueFormula(i, cosValue, TokenTags.cosName)));
			// Math.acos returns radians in the range 0 to pi, so any value from the cosine rule
			// maps to a single angle between 0 and 180 degrees; no supplement check is needed
			// here.
			double angleValue = Math.acos(cosValue.getValue());
			Numeric solved = Rational.fromDouble(MathUtils.toDegrees(angleValue));
			solved.setNegative(true);
			document.addEntry(new MathEntry(triangle.resultFormula(i, solved)));
			setCellContent(i, solved);
			endStep(i);
		}
	}

	/** 由面积求半方形边长 */
	public void solveHalfSquareArea() {
		if (triangleType != TriangleType.HalfSquare) {
			return;
		}
		if (!(triangle instanceof TriangleFormulas4)) {
			return;
		}
		TriangleFormulas4 formula = (TriangleFormulas4) triangle;
		if (area != null) {
			int col = formula.solvedSide().ordinal();
			beginStep(col);
			MathDocument doc = getDocument(col);
			// s = a² / 2  →  a² = 2s  →  a = √(2s)
			doc.addEntry(new MathEntry(formula.areaFormula3()));
			doc.addEntry(new MathEntry(formula.fromAreaFormula()));
			setDependencies(col, new int[] { TriangleProperty.Area.ordinal() });
			doc.addEntry(new MathEntry(formula.fromAreaFormulaWith(area)));
			// For an area of 8 this gives 16, and the square root below gives a side of 4.
			Numeric result = Expression.multiply(area, new Rational(2L));           // 2s
			result = Expression.power(result, new Fraction(1, 2));  // ^(1/2)
			doc.addEntry(new MathEntry(triangle.resultFormula(col, result)));
			setCellContent(col, result);
			endStep(col);
		}
	}

	/** 设置角 C 的值 */
	public void setGammaOverride(Numeric val) {
		Numeric old = gamma;
		gamma = val;
		if (gamma != null) {
			// A null value is stored as is; only a present angle gets the mark before listeners
			// are told.
			gamma.setNegative(true);
		}
		valueChanged(TriangleProperty.Gamma.ordinal(), gamma, old);
	}

	/** 构造函数，指定形状类型与词汇表 */
	public Triangle(ShapeType shape, TermTable terms) {
		// The vertex names are derived from the shape type.
		this(shape, terms, vertexNamesFor(shape));
	}

	public Triangle(ShapeType shape, TermTable terms, LinkedHashMap<Integer, String> vertexNames) {
		kind = shape;
		initSolver(terms);
		// cellNames is assigned after initSolver runs, so initSolver cannot rely on it.
		this.cellNames = vertexNames;
	}

	@Override
	protected boolean isCellUsableStrict(Numeric value) {
		// A cell counts as usable whenever it holds any value, with no further range check.
		return value != null;
	}
}

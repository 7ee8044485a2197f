package app.triangle2;

import app.geometry.expr.Equations;
import app.geometry.expr.Formula;
import calc.expr.Fraction;
import calc.expr.MathDocument;
import calc.expr.MathEntry;
import calc.expr.Numeric;
import calc.expr.Rational;
import calc.expr.TriangleClass;
import app.geometry.expr.Trigonometry;
import calc.expr.Variable;
import app.geometry.theorem.ExerciseBuilder;
import app.geometry.theorem.Theorem;
import java.util.ArrayList;
import java.util.Arrays;

public class TriangleSolver extends FormulaBase {
    private Numeric heightA;
    private Numeric heightB;
    private Numeric heightC;
    private Numeric inradius;
    private Numeric circumradius;
    private Numeric storedValue;
    private TriangleClass triangleClass;
    protected TriangleType triangleType;
    private TriangleSide auxElement;
    TriangleShape triangle;
    private TriangleSolver subSolver;
    private Variable variable;
    private Numeric cachedValue;
    private Numeric sideA;
    private Numeric sideB;
    private Numeric alpha;
    private Numeric beta;
    private Numeric gamma;
    private final ShapeType kind;

    public enum TriangleType {
        Undetermined,
        Equilateral, //正三角形
        Isosceles,
        HalfEquilateral,
        HalfSquare
    }

    /**
     * Computes a side from a height to another side plus the angle between them, recording each
     * derivation step in the side's calculation document.
     */
    public void solveFromSideAndHeight(TriangleSide side, TriangleSide height) {
        TriangleSide companion = null;
        Numeric value = null;
        // Each side/height pair shares exactly one vertex angle. For example, side a with height
        // to b spans angle gamma, which becomes the companion used in the sine relation.
        if (side == TriangleSide.SideA && height == TriangleSide.HeightB || side == TriangleSide.SideB && height == TriangleSide.HeightA) {
            companion = TriangleSide.Gamma;
            value = gamma;
        } else if (side == TriangleSide.SideA && height == TriangleSide.HeightC || side == TriangleSide.SideC && height == TriangleSide.HeightA) {
            companion = TriangleSide.Beta;
            value = beta;
        } else if (side == TriangleSide.SideC && height == TriangleSide.HeightB || side == TriangleSide.SideB && height == TriangleSide.HeightC) {
            companion = TriangleSide.Alpha;
            value = alpha;
        }
        // Problem-specific triangles name their elements differently. HeightC is folded onto
        // HeightB, and a pair with no direct companion angle is resolved through the problem's own
        // accessors.
        if (triangle instanceof TriangleProblem prob){
            if (height == prob.getHeightC()){
                height = prob.getHeightB();
            }
            // A companion found by the generic side/height table only needs remapping when it
            // points at gamma. Otherwise a companion is looked up only for the HeightB case.
            if (companion == null) {
                if (height == prob.getHeightB()){
                    if (side == prob.getSideB()){
                        companion = prob.getGiven();
                        value = getCellContent(companion.ordinal());
                    } else {
                        companion = prob.getAngleBeta();
                        value = getCellContent(companion.ordinal());
                    }
                }
            } else {
                if (companion == prob.getAngleGamma()){
                    companion = prob.getAngleBeta();
                }
            }
        } else if (triangle instanceof RightTriangleFormulas rightTriangle) {
            // For right-triangle formulas only the height to the base needs a companion, and it is
            // the angle opposite the given leg.
            if (companion == null && height == rightTriangle.getHeightToBase()) {
                if (side == rightTriangle.getLegA()) {
                    companion = rightTriangle.getAngleB();
                    value = getCellContent(companion.ordinal());
                } else {
                    companion = rightTriangle.getAngleA();
                    value = getCellContent(companion.ordinal());
                }
            }
        }

        SolutionMethod solutionMethod = null;
        // The method label depends on the shape. Isosceles and right triangles have dedicated
        // methods, and every other shape falls back to the generic lookup by side and companion
        // angle.
        if (kind == ShapeType.IsoscelesTriangle && triangle instanceof TriangleProblem) {
            if (height == ((TriangleProblem)triangle).getHeightA()){
                solutionMethod = SolutionMethod.IsoscelesByHalfTriangle;
            } else if (companion == ((TriangleProblem)triangle).getGiven()){
                solutionMethod = SolutionMethod.IsoscelesTriangleByHeightBAndAlpha;
            } else {
                solutionMethod = SolutionMethod.IsoscelesTriangleByHeightBAndBeta;
            }
        } else if (kind == ShapeType.RightTriangle && triangle instanceof RightTriangleFormulas) {
            if (height == ((RightTriangleFormulas)triangle).getHeightToBase()) {
                if (companion == ((RightTriangleFormulas) triangle).getAngleA()) {
                    solutionMethod = SolutionMethod.RightTriangleByHeightAndAlpha;
                } else if (companion == ((RightTriangleFormulas) triangle).getAngleB()) {
                    // solutionMethod stays null when the companion matches neither acute angle. In
                    // that case no method heading is inserted below.
                    solutionMethod = SolutionMethod.RightTriangleByHeightAndBeta;
                }
            }
        } else {
            solutionMethod = findHeightMethod(side, companion);
        }
        Trigonometry.TrigFunction sine = Trigonometry.TrigFunction.Sin;

        // Any height other than HeightA or HeightB is treated as HeightC.
        Numeric heightValue = height == TriangleSide.HeightA ? heightA : height == TriangleSide.HeightB ? heightB : heightC;
        // Nothing is recorded unless both the height and the companion angle are known. A missing
        // companion (null value) skips the whole step silently.
        if (heightValue != null && value != null) {
            int ordinal = side.ordinal();
            beginCalculation(ordinal);
            MathDocument calculations = getCalculations(ordinal);
            RightTriangleFormulas rightTriangleFormulas = buildHeightTriangle(side, height);
            calculations.addEntry(new MathEntry(withSymbols(rightTriangleFormulas.trigRelation(getRelatedVertexOrdinal(height), getRelatedVertexOrdinal(companion)), rightTriangleFormulas.getSymbols())));
            buildCalculations(ordinal, new int[] {height.ordinal(), companion.ordinal()});
            if (solutionMethod != null) {
                MathEntry methodEntry = new MathEntry(
                        ExerciseBuilder.buildWithoutNote(resolveMainMethod(solutionMethod).ordinal(),
                        new ArrayList<>(Arrays.asList(resolveIndex(height.ordinal()), resolveIndex(companion.ordinal()))),
                        new ArrayList<>(Arrays.asList(resolveIndex(ordinal))),
                        Theorem.TrigonometricFunction));
                // The method heading goes at position 0 so it precedes the formula entries already
                // added for this cell.
                calculations.insertEntry(0, methodEntry);
            }
            // In an obtuse triangle the largest angle lies outside the right triangle formed by
            // the height, so its supplement (180 minus the angle) is used in the sine relation
            // instead.
            if (triangleClass == TriangleClass.Obtuse && companion == largestAngleVertex()) {
                // Supplement is built as 180 + (-1 * value) so it stays symbolic rather than being
                // evaluated numerically.
                Rational minusOne = new Rational(-1L);
                value = Formula.multiply(value, minusOne);
                value = Formula.add(new Rational(180L), value);
            }
            MathEntry methodEntry2 = new MathEntry(rightTriangleFormulas.trigRelationWithValues(getRelatedVertexOrdinal(height), getRelatedVertexOrdinal(companion), heightValue, value));
            calculations.addEntry(methodEntry2);
            MathEntry methodEntry3 = new MathEntry(rightTriangleFormulas.trigRelationFull(getRelatedVertexOrdinal(height), getRelatedVertexOrdinal(companion), heightValue, value, true));
            calculations.addEntry(methodEntry3);
            // The side is derived from the height and the sine of the companion angle, so the
            // angle value must already be adjusted for the obtuse case at this point.
            Numeric result = Equations.sideFromTrig(heightValue, value, sine);
            calculations.addEntry(new MathEntry(triangle.resultEquation(ordinal, result)));
            setCellContent(ordinal, result);
            endCalculation(ordinal);
        }
    }

    /**
     * Every height setter reports both the old and new value so listeners can react to the change,
     * including to null.
     */
    public void setHeightA(Numeric heightA) {
        Numeric old = this.heightA;
        this.heightA = heightA;
        notifyCellChanged(TriangleSide.HeightA.ordinal(), this.heightA, old);
    }

    /**
     * Equilateral area from the height alone: the height squared times the constant built below.
     */
    public void addEquilateralAreaStep() {
        if (triangleType == TriangleType.Equilateral && triangle instanceof TriangleFormulas triangleFormulas && heightA != null) {
            int ordinal = TriangleSide.Area.ordinal();
            beginCalculation(ordinal);
            MathDocument document = getCalculations(ordinal);
            document.addEntry(new MathEntry(triangleFormulas.areaFromHeight()));
            buildCalculations(ordinal,
                    new int[]{TriangleSide.HeightA.ordinal()});

            document.addEntry(new MathEntry(triangleFormulas.areaFromHeightWith(heightA)));
            // The constant is the product of the two Rationals below. Changing either changes the
            // area for every equilateral input.
            area = Formula.multiply(Formula.power(heightA, new Fraction(2L)),
                    Formula.multiply(new Rational(new Fraction(3L), new Fraction(1L, 2L)), new Rational(1L, 3L)));
            document.addEntry(new MathEntry(triangle.resultEquation(ordinal, area)));
            endCalculation(ordinal);
        }
    }

    /**
     * Computes target as the sum or difference of two segments. Each segment is a leg found by
     * Pythagoras from the common height triKind and the hypotenuse bKind or dKind. All three
     * values must be known, or nothing is recorded.
     */
    public void addHeightBasedSteps(TriangleSide target, TriangleSide triKind, TriangleSide bKind, TriangleSide dKind) {
        Numeric tVal = getCellContent(triKind.ordinal());
        Numeric bVal = getCellContent(bKind.ordinal());
        Numeric dVal = getCellContent(dKind.ordinal());
        if (tVal != null && bVal != null && dVal != null) {
            int ordinal = target.ordinal();
            beginCalculation(ordinal);
            MathDocument doc = getCalculations(ordinal);
            // pattern decides which of the two right triangles gives the "ax" segment;
            // stepVariant means the target is the difference of the two segments instead of their sum
            boolean stepVariant;
            int pattern;
            // An auxiliary angle that is not opposite the target marks the foot of the height as
            // lying outside the target side. The target is then the difference of the two segments
            // rather than their sum.
            if (auxElement != null
                    && !(auxElement == TriangleSide.Alpha && target == TriangleSide.SideA)
                    && !(auxElement == TriangleSide.Beta && target == TriangleSide.SideB)
                    && !(auxElement == TriangleSide.Gamma && target == TriangleSide.SideC)) {
                // These six combinations put the bKind segment in the "ax" role when the height
                // foot lies outside. All other combinations give bKind the "x" role.
                if (target == TriangleSide.SideA && bKind == TriangleSide.SideB && auxElement == TriangleSide.Beta ||
                        target == TriangleSide.SideA && bKind == TriangleSide.SideC && auxElement == TriangleSide.Gamma ||
                        target == TriangleSide.SideB && bKind == TriangleSide.SideA && auxElement == TriangleSide.Alpha ||
                        target == TriangleSide.SideB && bKind == TriangleSide.SideC && auxElement == TriangleSide.Gamma ||
                        target == TriangleSide.SideC && bKind == TriangleSide.SideB && auxElement == TriangleSide.Beta ||
                        target == TriangleSide.SideC && bKind == TriangleSide.SideA && auxElement == TriangleSide.Alpha) {
                    pattern = 2;
                } else {
                    pattern = 0;
                }
                stepVariant = true;
            } else {
                // Without an outside foot, the listed cyclic pairs (b from c, a from b, c from a)
                // make bKind's segment the "ax" term.
                if (target == TriangleSide.SideB && bKind == TriangleSide.SideC || target == TriangleSide.SideA && bKind == TriangleSide.SideB || target == TriangleSide.SideC && bKind == TriangleSide.SideA) {
                    pattern = 1;
                } else {
                    pattern = 0;
                }
                stepVariant = false;
            }
            // primary describes the first right triangle, built on bKind, and fallback the second,
            // built on dKind. Swapping bKind swaps the two.
            SolutionMethod primary;
            SolutionMethod fallback;
            if (triKind == TriangleSide.HeightA) {
                if (bKind == TriangleSide.SideC) {
                    primary = SolutionMethod.TriangleByHeightASideCAndBeta;
                    fallback = SolutionMethod.TriangleByHeightASideBAndGamma;
                } else {
                    primary = SolutionMethod.TriangleByHeightASideBAndGamma;
                    fallback = SolutionMethod.TriangleByHeightASideCAndBeta;
                }
            } else if (triKind == TriangleSide.HeightB) {
                if (bKind == TriangleSide.SideC) {
                    primary = SolutionMethod.TriangleByHeightBSideCAndAlpha;
                    fallback = SolutionMethod.TriangleByHeightBSideAAndGamma;
                } else {
                    primary = SolutionMethod.TriangleByHeightBSideAAndGamma;
                    fallback = SolutionMethod.TriangleByHeightBSideCAndAlpha;
                }
            } else if (triKind == TriangleSide.HeightC) {
                if (bKind == TriangleSide.SideB) {
                    primary = SolutionMethod.TriangleByHeightCSideBAndAlpha;
                    fallback = SolutionMethod.TriangleByHeightCSideAAndBeta;
                } else {
                    primary = SolutionMethod.TriangleByHeightCSideAAndBeta;
                    fallback = SolutionMethod.TriangleByHeightCSideBAndAlpha;
                }
            } else {
                // With a triKind that is not a height, primary is null and is passed on to
                // resolveMainMethod as is.
                primary = null;
                fallback = null;
            }
            RightTriangleFormulas formula = buildSideTriangle(triKind, bKind, pattern);
            MathEntry methodEntry = new MathEntry(
                    ExerciseBuilder.buildWithoutNote(resolveMainMethod(primary).ordinal(),
                    new ArrayList<>(Arrays.asList(resolveIndex(triKind.ordinal()), resolveIndex(bKind.ordinal()))),
                    new ArrayList<>(Arrays.asList(resolveIndex(target.ordinal()))), Theorem.PythagoreanTheorem));
            doc.insertEntry(0, methodEntry);
            buildCalculations(ordinal,
                    new int[] {triKind.ordinal(), bKind.ordinal(), dKind.ordinal()});
            MathEntry entry = new MathEntry(withSymbols(formula.legFromOtherLegDefault(TriangleSide.SideA.ordinal()), formula.getSymbols()));
            doc.addEntry(entry);
            // Only the general leg formula of each triangle is copied into the summary, not the
            // intermediate numeric steps.
            getSummary(ordinal).addEntry(doc.getLastEntry());
            doc.addEntry(new MathEntry(formula.legFromOtherLeg(TriangleSide.SideA.ordinal(), tVal, bVal)));
            Numeric firstLeg = Equations.pythagoreanLeg(bVal, tVal);
            doc.addEntry(new MathEntry(formula.resultEquation(TriangleSide.SideA.ordinal(), firstLeg)));
            Variable axVariable;
            Numeric xVariable;
            Numeric axValue;
            Numeric xValue;
            if (pattern > 0) {
                axVariable = new Variable("ax", formula.getElement(TriangleSide.SideA.ordinal()).getSymbol());
                axValue = firstLeg;
                xVariable = null;
                xValue = null;
            } else {
                xVariable = new Variable("x", formula.getElement(TriangleSide.SideA.ordinal()).getSymbol());
                xValue = firstLeg;
                axVariable = null;
                axValue = null;
            }
            // The second segment takes whichever role the first did not. When the first was "x",
            // the second becomes "ax" with pattern 2 for the outside-foot case or 1 otherwise.
            // When the first was "ax", the second is "x" (pattern 0).
            int pattern1 = pattern == 0 ? (stepVariant ? 2 : 1) : 0;
            MathEntry methodEntry2 = new MathEntry(ExerciseBuilder.buildWithoutNote(resolveAltMethod(fallback).ordinal(),
                    new ArrayList<>(Arrays.asList(resolveIndex(triKind.ordinal()), resolveIndex(dKind.ordinal()))),
                    new ArrayList<>(Arrays.asList(resolveIndex(target.ordinal()))), Theorem.PythagoreanTheorem));
            // Inserting at the current entry count appends the second method heading after all
            // steps of the first triangle.
            doc.insertEntry(doc.getEntryCount(), methodEntry2);
            RightTriangleFormulas formula2 = buildSideTriangle(triKind, dKind, pattern1);
            MathEntry entry1 = new MathEntry(withSymbols(formula2.legFromOtherLegDefault(TriangleSide.SideA.ordinal()), formula2.getSymbols()));
            doc.addEntry(entry1);
            getSummary(ordinal).addEntry(doc.getLastEntry());
            doc.addEntry(new MathEntry(formula2.legFromOtherLeg(TriangleSide.SideA.ordinal(), tVal, dVal)));
            Numeric secondLeg = Equations.pythagoreanLeg(dVal, tVal);
            doc.addEntry(new MathEntry(formula2.resultEquation(TriangleSide.SideA.ordinal(), secondLeg)));
            // Exactly one of the two branches fills each role, so after this both ax and x are set
            // and substitution below has values for both names.
            if (pattern1 > 0) {
                axVariable = new Variable("ax", formula2.getElement(TriangleSide.SideA.ordinal()).getSymbol());
                axValue = secondLeg;
            } else {
                xVariable = new Variable("x", formula2.getElement(TriangleSide.SideA.ordinal()).getSymbol());
                xValue = secondLeg;
            }
            // The symbolic form ax + x, or ax + (-x), is shown first, then the same formula with
            // the segment values substituted.
            Formula f3 = new Formula(axVariable, Formula.Operator.Addition);
            f3.addOperand(stepVariant ? Formula.negate(xVariable) : xVariable);
            doc.addEntry(new MathEntry(triangle.resultEquation(target.ordinal(), f3)));
            getSummary(ordinal).addEntry(doc.getLastEntry());
            f3.substitute("ax", axValue);
            f3.substitute("x", xValue);
            doc.addEntry(new MathEntry(triangle.resultEquation(target.ordinal(), f3)));
            Numeric result;
            // The numeric result mirrors the displayed formula: ax - x when the foot lies outside,
            // ax + x otherwise.
            if (stepVariant) {
                result = Formula.add(axValue, Formula.negate(xValue));
            } else {
                result = Formula.add(axValue, xValue);
            }
            doc.addEntry(new MathEntry(triangle.resultEquation(ordinal, result)));
            setCellContent(ordinal, result);
            endCalculation(ordinal);
        }
    }

    public TriangleShape getTriangle() {
        return triangle;
    }

    public void setHeightB(Numeric heightB) {
        Numeric old = this.heightB;
        this.heightB = heightB;
        notifyCellChanged(TriangleSide.HeightB.ordinal(), this.heightB, old);
    }

    /**
     * Cells are indexed by TriangleSide ordinal. Ordinals without an accessor here return null,
     * the same as an unknown value.
     */
    @Override
    public Numeric getCellContent(int cell) {
        return switch (TriangleSide.values()[cell]) {
            case Alpha -> getAlpha();
            case Beta -> getBeta();
            case Gamma -> getGamma();
            case SineAlpha -> getSineAlpha();
            case SineBeta -> getSineBeta();
            case SineGamma -> getSineGamma();
            case SideA -> getSideA();
            case SideB -> getSideB();
            case SideC -> getSideC();
            case Circumradius -> getCircumradius();
            case Area -> getArea();
            case Perimeter -> getPerimeter();
            case HeightA -> getHeightA();
            case HeightB -> getHeightB();
            case HeightC -> getHeightC();
            case Inradius -> getInradius();
            case CosineAlpha -> getCosineAlpha();
            case CosineBeta -> getCosineBeta();
            case CosineGamma -> getCosineGamma();
            case MedianA -> getMedianA();
            case MedianB -> getMedianB();
            case MedianC -> getMedianC();
            case SideCSegmentToSideA -> getSideCSegmentToSideA();
            case SideCSegmentToSideB -> getSideCSegmentToSideB();
            default -> null;
        };
    }

    public void addRightInradiusCircumradiusStep() {
        // Applies only to right triangles with right-triangle formulas, and only when both radii
        // are known.
        if (triangleClass != TriangleClass.Right || !(triangle instanceof RightTriangleFormulas formulas)) {
            return;
        }
        if (inradius == null || circumradius == null) {
            return;
        }
        int ordinal = TriangleSide.Area.ordinal();
        beginCalculation(ordinal);
        MathDocument doc = getCalculations(ordinal);
        doc.addEntry(new MathEntry(formulas.areaFromInradiusDefault()));
        buildCalculations(ordinal,
                new int[] {TriangleSide.Inradius.ordinal(), TriangleSide.Circumradius.ordinal()});
        doc.addEntry(new MathEntry(formulas.areaFromInradius(inradius, circumradius)));
        // Right-triangle area from inradius r and circumradius R as r * (2R + r). For example, r =
        // 1 and R = 2.5 give 1 * (5 + 1) = 6, matching a 3-4-5 triangle.
        Numeric result = Formula.multiply(inradius,
                Formula.add(Formula.multiply(circumradius, new Rational(2L)), inradius));
        doc.addEntry(new MathEntry(triangle.resultEquation(ordinal, result)));
        setCellContent(ordinal, result);
        endCalculation(ordinal);
    }

    /**
     * Equilateral side from heightA, multiplying by the same constant used for the area times 2/3.
     */
    public void addEquilateralSideStep() {
        if (triangleType == TriangleType.Equilateral && triangle instanceof TriangleFormulas triangleFormulas && heightA != null) {
            int ordinal = TriangleSide.SideA.ordinal();
            beginCalculation(ordinal);
            MathDocument document = getCalculations(ordinal);
            document.addEntry(new MathEntry(triangleFormulas.sideAEquation()));
            buildCalculations(ordinal,
                    new int[] {TriangleSide.HeightA.ordinal()});
            document.addEntry(new MathEntry(triangleFormulas.sideAEquationWith(heightA)));
            sideA = Formula.multiply(heightA,
                    Formula.multiply(new Rational(new Fraction(3L), new Fraction(1L, 2L)), new Rational(2L, 3L)));
            document.addEntry(new MathEntry(triangle.resultEquation(ordinal, sideA)));
            endCalculation(ordinal);
        }
    }

    public Numeric getGamma() {
        return gamma;
    }

    public void setHeightC(Numeric heightC) {
        Numeric old = this.heightC;
        this.heightC = heightC;
        notifyCellChanged(TriangleSide.HeightC.ordinal(), this.heightC, old);
    }

    public void addRightInradiusPerimeterStep() {
        if (triangleClass != TriangleClass.Right || !(triangle instanceof RightTriangleFormulas formulas)) {
            return;
        }
        if (inradius == null || perimeter == null) {
            return;
        }
        int ordinal = TriangleSide.Area.ordinal();
        beginCalculation(ordinal);
        MathDocument doc = getCalculations(ordinal);
        doc.addEntry(new MathEntry(formulas.areaFromInradiusPerimeterDefault()));
        buildCalculations(ordinal,
                new int[] {TriangleSide.Inradius.ordinal(), TriangleSide.Perimeter.ordinal()});
        doc.addEntry(new MathEntry(formulas.areaFromInradiusPerimeter(inradius, perimeter)));
        // Area equals half the inradius times the perimeter. For example, r = 1 and perimeter 12
        // give 6.
        Numeric result = Formula.multiplyAll(inradius, perimeter, new Rational(1L, 2L));
        doc.addEntry(new MathEntry(triangle.resultEquation(ordinal, result)));
        setCellContent(ordinal, result);
        endCalculation(ordinal);
    }

    /**
     * For the half-equilateral shape, leg a is derived from the height to the base. The step is
     * skipped when that height is unknown.
     */
    public void addHalfEquilateralStep() {
        if (triangleType != TriangleType.HalfEquilateral || !(triangle instanceof TriangleFormulas2 formulas2)) {
            return;
        }
        TriangleSide heightSide = formulas2.getHeightToBase();
        Numeric heightValue = getCellContent(heightSide.ordinal());
        if (heightValue == null) {
            return;
        }
        int ordinal = formulas2.getLegA().ordinal();
        beginCalculation(ordinal);
        MathDocument doc = getCalculations(ordinal);
        doc.addEntry(new MathEntry(formulas2.sineAreaFormula()));
        doc.addEntry(new MathEntry(formulas2.altitudeFormula()));
        buildCalculations(ordinal, new int[] {heightSide.ordinal()});
        doc.addEntry(new MathEntry(formulas2.altitudeFormulaWith(heightValue)));
        Numeric result = Formula.multiplyAll(heightValue,
                new Rational(new Fraction(3L), new Fraction(1L, 2L)), new Rational(2L, 3L));
        doc.addEntry(new MathEntry(triangle.resultEquation(ordinal, result)));
        setCellContent(ordinal, result);
        endCalculation(ordinal);
    }

    /**
     * Builds the isosceles half first, so the returned right triangle reflects the current solver
     * state. Returns null when no sub-solver results.
     */
    public RightTriangleFormulas getParentRightTriangle() {
        buildIsoscelesHalf();
        return subSolver != null ? (RightTriangleFormulas) subSolver.getTriangle() : null;
    }

    public void setInradius(Numeric inradius) {
        Numeric old = this.inradius;
        this.inradius = inradius;
        notifyCellChanged(TriangleSide.Inradius.ordinal(), this.inradius, old);
    }

    /**
     * Area as half the base times its height. Any base other than SideA or SideB is treated as
     * SideC. Nothing is recorded if either value is unknown.
     */
    public void addAreaStep(TriangleSide baseSide) {
        final TriangleSide side = (baseSide == TriangleSide.SideA)
                ? TriangleSide.SideA : (baseSide == TriangleSide.SideB)
                ? TriangleSide.SideB : TriangleSide.SideC;
        final TriangleSide height = (baseSide == TriangleSide.SideA)
                ? TriangleSide.HeightA : (baseSide == TriangleSide.SideB)
                ? TriangleSide.HeightB : TriangleSide.HeightC;

        Numeric sideValue = getCellContent(side.ordinal());
        final Numeric heightValue = getCellContent(height.ordinal());
        if (sideValue == null || heightValue == null) {
            return;
        }

        int ordinal = TriangleSide.Area.ordinal();
        beginCalculation(ordinal);
        MathDocument doc = getCalculations(ordinal);
        doc.addEntry(new MathEntry(triangle.areaFromHeightFormula(baseSide.ordinal())));
        TriangleSide heightToUse = height;
        // In a right triangle a height other than the one to the base coincides with a leg, so the
        // dependency recorded is that leg rather than the height cell.
        if (triangleClass == TriangleClass.Right && triangle instanceof RightTriangleFormulas rft && heightToUse != rft.getHeightToBase()) {
            heightToUse = rft.getHeightBaseSide(heightToUse);
        }
        buildCalculations(ordinal,
                new int[] {side.ordinal(), heightToUse.ordinal()});
        // The displayed substitution uses the height value of the chosen base even when the
        // recorded dependency was redirected to a leg.
        doc.addEntry(new MathEntry(triangle.buildAreaFromHeight(baseSide.ordinal(), sideValue, heightValue)));
        area = Formula.multiply(Formula.multiply(sideValue, heightValue),
                new Rational(new Fraction(1L, 2L)));
        doc.addEntry(new MathEntry(triangle.resultEquation(ordinal, area)));
        endCalculation(ordinal);
    }

}

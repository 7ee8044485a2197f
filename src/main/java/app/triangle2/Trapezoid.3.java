package app.triangle2;

import app.TermTable;
import app.TextStyle;
import calc.expr.Expression;
import calc.expr.MathEntry;
import calc.expr.MathUtils;
import calc.expr.Numeric;
import calc.expr.Rational;
import calc.expr.Variable;
import app.equation.ParabolaPart;
import app.equation.QuadraticFunction;
import java.util.LinkedHashMap;

public class Trapezoid extends FormulaBase {
    private Numeric sideA;
    private Numeric sideB;
    private Numeric sideC;
    private Numeric sideD;
    private Numeric diagonal1;
    private Numeric diagonal2;
    private Numeric alpha;
    private Numeric beta;
    private Numeric height;

    private ShapeType shapeType;
    private TriangleKind triangleKind;
    private ShapeType shapeType2;
    private TrapezoidBase figure;
    private TrapezoidBase altFigure;
    private Numeric segmentX;
    private Numeric segmentY;

    private enum TriangleKind {Right, Isosceles}

    // Isosceles trapezoid: area from perimeter, height and leg c
    public void computeIsoscelesArea() {
        // This runs only for an isosceles trapezoid whose figure is an IsoscelesTrapezoidShape.
        // Otherwise nothing is added.
        if (triangleKind != TriangleKind.Isosceles || !(figure instanceof IsoscelesTrapezoidShape tr)) {
            return;
        }
        // Every input must be known; a missing one leaves the area section untouched.
        if (perimeter == null || height == null || sideC == null) {
            return;
        }
        int r = FigureVariable.Area.ordinal();
        beginSection(r);
        section(r).add(new MathEntry(tr.isoscelesAreaFormula()));
        setDependencies(r, new int[]{FigureVariable.Perimeter.ordinal(), FigureVariable.Height.ordinal(), FigureVariable.SideC.ordinal()});
        section(r).add(new MathEntry(tr.isoscelesAreaSubstitution(perimeter, height, sideC)));
        // P − 2c equals a + b when both legs equal c, so S = h·(P − 2c)/2. For example, P = 20, c
        // = 3 and h = 4 give S = 4·14/2 = 28.
        Numeric formula = Expression.product(height, Expression.add(perimeter, Expression.multiply(new Rational(-2L), sideC)), new Rational(1L, 2L));
        section(r).add(new MathEntry(figure.resultEntry(r, formula)));
        setValueAt(r, formula);
        endSection(r);
    }

    // Area from perimeter, height and legs c, d: S = h·(P − c − d)/2
    public void computeAreaFromFourSides() {
        if (perimeter == null || height == null || sideC == null || sideD == null) {
            return;
        }
        int r = FigureVariable.Area.ordinal();
        beginSection(r);
        section(r).add(new MathEntry(figure.areaFromPerimeterFormula()));
        setDependencies(r, new int[]{FigureVariable.Perimeter.ordinal(), FigureVariable.Height.ordinal(), FigureVariable.SideC.ordinal(), FigureVariable.SideD.ordinal()});
        section(r).add(new MathEntry(figure.areaFromPerimeterSubstitution(perimeter, height, sideC, sideD)));
        // P − c − d is the sum of the bases a + b. For example, P = 20, c = 3, d = 5 and h = 4
        // give S = 4·12/2 = 24.
        Numeric formula = Expression.product(height, Expression.sum(perimeter, Expression.negate(sideC), Expression.negate(sideD)), new Rational(1L, 2L));
        section(r).add(new MathEntry(figure.resultEntry(r, formula)));
        setValueAt(r, formula);
        endSection(r);
    }

    // a, b, h all known — area = (a+b)·h/2
    public void computeAreaFromSidesAndHeight() {
        if (sideA == null || sideB == null || height == null) {
            return;
        }
        int r = FigureVariable.Area.ordinal();
        beginSection(r);
        section(r).add(new MathEntry(figure.areaFormula()));
        setDependencies(r, new int[]{FigureVariable.SideA.ordinal(), FigureVariable.SideB.ordinal(), FigureVariable.Height.ordinal()});
        section(r).add(new MathEntry(figure.areaSubstitution(sideA, sideB, height)));
        // The result goes straight into the area field, and the section shows it through
        // resultEntry.
        area = Expression.multiply(Expression.add(sideA, sideB), Expression.multiply(height, new Rational(1L, 2L)));
        section(r).add(new MathEntry(figure.resultEntry(r, area)));
        endSection(r);
    }

    // Isosceles: height from P and S
    public void computeIsoscelesHeight() {
        if (triangleKind != TriangleKind.Isosceles || !(figure instanceof IsoscelesTrapezoidShape tr)) {
            return;
        }
        if (perimeter == null || area == null || sideC == null) {
            return;
        }
        int r = FigureVariable.Height.ordinal();
        beginSection(r);
        section(r).add(new MathEntry(tr.isoscelesHeightFormula()));
        setDependencies(r, new int[]{FigureVariable.Perimeter.ordinal(), FigureVariable.Area.ordinal(), FigureVariable.SideC.ordinal()});
        section(r).add(new MathEntry(tr.isoscelesHeightSubstitution(perimeter, area, sideC)));
        // This inverts the isosceles area formula, h = 2S/(P − 2c). For example, S = 28, P = 20
        // and c = 3 give h = 56/14 = 4.
        Expression expr = new Expression(Expression.multiply(area, new Rational(2L)), Expression.Operator.Division);
        expr.addOperand(Expression.add(perimeter, Expression.multiply(new Rational(-2L), sideC)));
        expr.simplify();
        section(r).add(new MathEntry(figure.resultEntry(r, expr)));
        setValueAt(r, expr);
        endSection(r);
    }

    // Right trapezoid: solve a side from perimeter, area and a leg through a quadratic equation
    public void solveRightTrapezoid2() {
        // This runs only for a right trapezoid backed by a RightTrapezoidShape.
        if (triangleKind != TriangleKind.Right || !(figure instanceof RightTrapezoidShape tr)) {
            return;
        }
        // The value of legB is the known leg. The unknown leg (legA) acts as the height of a right
        // trapezoid, which is why it is written as h with legA's subscript.
        FigureVariable sideVar = tr.getLegB();
        Numeric hValue = valueAt(sideVar.ordinal());
        if (perimeter == null || area == null || hValue == null) {
            return;
        }
        int r = targetSide().ordinal();
        beginSection(r);
        section(r).add(new MathEntry(tr.rightLegFormula()));
        setDependencies(r, new int[]{FigureVariable.Perimeter.ordinal(), FigureVariable.Area.ordinal(), sideVar.ordinal()});
        Variable heightVar = new Variable("h");
        heightVar.setSubscript(Indexes.of(tr.getLegA().ordinal()));
        Expression expr3 = new Expression(Expression.multiply(area, new Rational(2L)), Expression.Operator.Division);
        expr3.addOperand(heightVar.clone());
        // This builds the right-hand side P = 2S/h + h + known leg, with h as the unknown.
        // Multiplying through by h gives the quadratic that buildSideTriangle solves.
        Expression expr2 = new Expression(expr3, Expression.Operator.Addition);
        expr2.addOperand(heightVar.clone());
        expr2.addOperand(hValue.clone());
        expr2.normalize();
        section(r).add(new MathEntry(figure.equation(perimeter.toDisplay(), expr2)));
        QuadraticFunction qf = buildSideTriangle(r, perimeter, area, hValue);
        section(r).add(qf.solutionSteps());
        // Each insertEntry at index 0 goes in front of the entries inserted before it, so these
        // steps appear in reverse order of insertion.
        insertEntry(r, qf.part(ParabolaPart.Discriminant.ordinal(), true), 0);
        insertEntry(r, qf.part(ParabolaPart.DiscriminantSquareRoot.ordinal(), true), 0);
        Numeric result = null;
        if (!qf.hasNoRealRoots()) {
            if (qf.hasDoubleRoot()) {
                insertEntry(r, qf.part(ParabolaPart.Root0.ordinal(), true), 0);
                // A double root is accepted only when it is positive; no check against the known
                // leg is made here.
                if (qf.firstRoot().getValue() > 0.0) {
                    result = qf.firstRoot();
                }
            } else {
                insertEntry(r, qf.part(ParabolaPart.Root1.ordinal(), true), 0);
                insertEntry(r, qf.part(ParabolaPart.Root2.ordinal(), true), 0);
                double firstValue = qf.firstRoot().getValue();
                // The first root is preferred. The second is tried only when the first is not
                // positive or fails MathUtils.isAcceptable against the known leg.
                if (firstValue > 0.0 && MathUtils.isAcceptable(firstValue, hValue.getValue())) {
                    result = qf.firstRoot();
                } else {
                    double secondValue = qf.secondRoot().getValue();
                    if (secondValue > 0.0 && MathUtils.isAcceptable(secondValue, hValue.getValue())) {
                        result = qf.secondRoot();
                    }
                }
            }
        } else {
            // With no real roots only the Root1 part is shown, and result stays null, so no value
            // is stored for the target side.
            insertEntry(r, qf.part(ParabolaPart.Root1.ordinal(), true), 0);
        }
        // The target side is set only when a root was accepted; otherwise the section closes
        // holding just the solution steps.
        if (result != null) {
            setValueAt(r, result);
            section(r).add(new MathEntry(figure.resultEntry(r, result), 0, 0, TextStyle.NormalBold));
        }
        endSection(r);
    }

    @Override
    public void resetSections() {
        // The cached fields named in variablesToReset are cleared before the base reset. Indexes
        // of variables with no field here fall through the default branch.
        for (Integer v : variablesToReset) {
            switch (FigureVariable.values()[v]) {
                case SideA -> sideA = null;
                case SideB -> sideB = null;
                case SideC -> sideC = null;
                case SideD -> sideD = null;
                case Diagonal1 -> diagonal1 = null;
                case Diagonal2 -> diagonal2 = null;
                case Alpha -> alpha = null;
                case Beta -> beta = null;
                case Area -> area = null;
                case Perimeter -> perimeter = null;
                case Height -> height = null;
                case SegmentX -> segmentX = null;
                case SegmentY -> segmentY = null;
                default -> {}
            }
        }
        // The base reset runs last, after the local fields no longer hold stale values.
        super.resetSections();
    }

    // Height from area: h = 2S / (P − c − d)
    public void computeHeightFromArea() {
        if (perimeter == null || area == null || sideC == null || sideD == null) {
            return;
        }
        int r = FigureVariable.Height.ordinal();
        beginSection(r);
        section(r).add(new MathEntry(figure.heightFromAreaFormula()));
        setDependencies(r, new int[]{FigureVariable.Perimeter.ordinal(), FigureVariable.Area.ordinal(), FigureVariable.SideC.ordinal(), FigureVariable.SideD.ordinal()});
        section(r).add(new MathEntry(figure.heightFromAreaSubstitution(perimeter, area, sideC, sideD)));
        // The denominator P − c − d is a + b. For example, S = 24, P = 20, c = 3 and d = 5 give h
        // = 48/12 = 4.
        Expression formula = new Expression(Expression.multiply(area, new Rational(2L)), Expression.Operator.Division);
        formula.addOperand(Expression.sum(perimeter, Expression.negate(sideC), Expression.negate(sideD)));
        formula.simplify();
        section(r).add(new MathEntry(figure.resultEntry(r, formula)));
        setValueAt(r, formula);
        endSection(r);
    }

    // Missing leg from area: c = P − 2S/h − d
    public void computeSideFromArea(FigureVariable varToSolve) {
        // The other leg is whichever of c and d is not being solved. Any varToSolve other than
        // SideC is treated as solving for SideD's partner, SideC.
        FigureVariable hypVar = (varToSolve == FigureVariable.SideC) ? FigureVariable.SideD : FigureVariable.SideC;
        Numeric leg = valueAt(hypVar.ordinal());
        if (area == null || height == null || perimeter == null || leg == null) {
            return;
        }
        int r = varToSolve.ordinal();
        beginSection(r);
        section(r).add(new MathEntry(figure.sideFromAreaFormula(r)));
        setDependencies(r, new int[]{FigureVariable.Area.ordinal(), FigureVariable.Height.ordinal(), FigureVariable.Perimeter.ordinal(), hypVar.ordinal()});
        section(r).add(new MathEntry(figure.sideFromAreaSubstitution(r, perimeter, area, height, leg)));
        // 2S/h equals a + b, so subtracting it and the other leg from P leaves the missing leg.
        // For example, P = 20, S = 24, h = 4 and d = 5 give c = 20 − 12 − 5 = 3.
        Expression partial = new Expression(Expression.multiply(area, new Rational(2L)), Expression.Operator.Division);
        partial.addOperand(height.clone());
        partial.simplify();
        Numeric formula = Expression.sum(perimeter, Expression.negate(partial), Expression.negate(leg));
        section(r).add(new MathEntry(figure.resultEntry(r, formula)));
        setValueAt(r, formula);
        endSection(r);
    }

    public Trapezoid(ShapeType shapeType) {
        this.shapeType = shapeType;
        TermTable t = switch (shapeType) {
            case RightTrapezoid -> RightTrapezoidShape.createModel(FigureVariable.Alpha, true);
            case IsoscelesTrapezoid -> IsoscelesTrapezoidShape.createModel(true);
            case Trapezoid -> TrapezoidBase.createFormulaTable();
            // Shape types other than the three trapezoids get a null table.
            default -> null;
        };
        setDataAndShape(t);
        this.variableNames = namesFor(shapeType);
    }

    /**
     * The variable names default to those for the given shape type.
     */
    public Trapezoid(ShapeType type, TermTable table) {
        this(type, table, namesFor(type));
    }

    public Trapezoid(ShapeType type, TermTable table, LinkedHashMap<Integer, String> map) {
        this.shapeType = type;
        setDataAndShape(table);
        this.variableNames = map;
    }
}

package app.triangle2;

import app.TextStyle;
import app.equation.EquationSolver;
import app.geometry.theorem.Theorem;
import app.geometry.theorem.TheoremLabels;
import app.i18n.Translator;
import calc.expr.Expression;
import calc.expr.ExpressionSet;
import calc.expr.Fraction;
import calc.expr.MathDocument;
import calc.expr.MathEntry;
import calc.expr.MathUtils;
import calc.expr.Numeric;
import calc.expr.Rational;
import calc.expr.TriangleClass;
import calc.expr.TriangleMath;
import calc.expr.Variable;

/**
 * Builds the worked derivation for one cell of the triangle table at a time: each draw method
 * reads its inputs with getCellContent, returns without touching any row when an input is null,
 * and otherwise writes entries between beginCalculation and endCalculation for the row it solves.
 */
public class TriangleSolver extends FormulaBase {
    private Numeric beta;
    private Numeric gamma;
    private Numeric otherValue;
    private Numeric inradius;
    private Numeric circumradius;
    private Numeric circumradius2;
    private TriangleClass angleType;
    private SolutionMethod annotation;
    private Numeric sineAlpha2;
    private Numeric sineBeta2;
    private Numeric sineGamma;
    private Numeric area2;
    private Numeric secondary;
    private Numeric tertiary;
    private Numeric segmentToSideA;
    TriangleFormulas3 triangle;
    private TrigonometryModule cosineSolver;
    private Variable angleValue;
    private Numeric extraValue;
    private Numeric sideA;
    private Numeric sideB;
    private Numeric sideC;
    private Numeric alphaHint;
    private Numeric betaHint;
    private Numeric gammaHint;
    private Numeric alpha2;
    private final ShapeType kind;

    public Numeric getSecondary() {
        return secondary;
    }

    public Numeric getTertiary() {
        return tertiary;
    }

    public void setSegmentToSideA(Numeric value) {
        Numeric oldValue = segmentToSideA;
        segmentToSideA = value;
        notifyCellChanged(TriangleProperty.SideCSegmentToSideA.ordinal(), segmentToSideA, oldValue);
    }

    public void setSideA(Numeric value) {
        Numeric old = sideA;
        sideA = value;
        notifyCellChanged(TriangleProperty.SideA.ordinal(), sideA, old);
    }

    public void setSideB(Numeric value) {
        Numeric old = sideB;
        sideB = value;
        notifyCellChanged(TriangleProperty.SideB.ordinal(), sideB, old);
    }

    public void setSideC(Numeric value) {
        Numeric old = sideC;
        sideC = value;
        notifyCellChanged(TriangleProperty.SideC.ordinal(), sideC, old);
    }

    public void setValueAt(int column, Numeric value) {
        // The column is used as an index into TriangleProperty.values(), so it must lie in that
        // range. Side columns are stored in the hint fields, not in sideA to sideC, and columns
        // not listed are ignored.
        var t = TriangleProperty.values()[column];
        switch (t) {
            case Alpha -> alpha2 = value;
            case Beta -> beta = value;
            case Gamma -> gamma = value;
            case SineAlpha -> sineAlpha2 = value;
            case SineBeta -> sineBeta2 = value;
            case SineGamma -> sineGamma = value;
            case SideA -> alphaHint = value;
            case SideB -> betaHint = value;
            case SideC -> gammaHint = value;
            case Circumradius -> circumradius2 = value;
            case Area->area2=value;
        }
    }

    /**
     * Returns null for every column that is not an angle.
     */
    public Numeric getAngleValue(int column) {
        var t = TriangleProperty.values()[column];
        return switch (t) {
            case Alpha -> alpha2;
            case Beta -> beta;
            case Gamma -> gamma;
            default -> null;
        };
    }

    public Numeric getSineValue(int column) {
        var t = TriangleProperty.values()[column];
        return switch (t) {
            case SineAlpha -> sineAlpha2;
            case SineBeta -> sineBeta2;
            case SineGamma -> sineGamma;
            default -> null;
        };
    }

    public void setSineValue(int column, Numeric value) {
        var t = TriangleProperty.values()[column];
        switch (t) {
            case SineAlpha -> sineAlpha2 = value;
            case SineBeta -> sineBeta2 = value;
            case SineGamma -> sineGamma = value;
        }
    }

    public void drawCosineLaw(TriangleProperty c) {
        TriangleProperty a = null;
        TriangleProperty b = null;
        TriangleProperty d = null;
        if (c == TriangleProperty.CosineAlpha) {
            a = TriangleProperty.SideB;
            b = TriangleProperty.SideC;
            d = TriangleProperty.SideA;
        } else if (c == TriangleProperty.CosineBeta) {
            a = TriangleProperty.SideA;
            b = TriangleProperty.SideC;
            d = TriangleProperty.SideB;
        } else if (c == TriangleProperty.CosineGamma) {
            a = TriangleProperty.SideA;
            b = TriangleProperty.SideB;
            d = TriangleProperty.SideC;
        }
        // The switch on c does not cover values other than the three cosines; for any other value
        // a, b and d remain null and this call throws.
        Numeric sideA = getCellContent(a.ordinal());
        Numeric sideB = getCellContent(b.ordinal());
        Numeric sideC = getCellContent(d.ordinal());
        if (sideC != null && sideA != null && sideB != null) {
            int row = (c.ordinal());
            beginCalculation(row);
            var doc = getCalculations(row);
            var ex = triangle.cosineFromSidesDefault(c.ordinal());
            doc.addEntry(new MathEntry(ex));
            buildCalculations(row, new int[]{a.ordinal(), b.ordinal(), d.ordinal()});
            ex = triangle.cosineFromSides(c.ordinal(), sideA, sideB, sideC);
            // A hint is written on the first entry only when no annotation is set and the shape is
            // not the cosine-theorem kind itself.
            if (annotation == null) {
                if (kind != ShapeType.CosineTheorem) {
                    doc.getEntry(0).setLeftText(app.geometry.theorem.TheoremLabels.buildDefaultHint(Theorem.CosineTheorem));
                }
            }
            doc.addEntry(new MathEntry(ex));
            // The cosine of the angle opposite the third side, from the three sides; for sides 3,
            // 4 and 5 opposite, (9 + 16 - 25) / 24 = 0.
            Numeric cv = TriangleMath.cosineOf(sideA, sideB, sideC);
            ex = triangle.resultEquation(row, cv);
            doc.addEntry(new MathEntry(ex));
            setCellContent(row, cv);
            endCalculation(row);
        }
    }

    public void drawCosineTheorem(TriangleProperty b) {
        TriangleProperty a = null;
        TriangleProperty c = null;
        TriangleProperty d = null;
        if (b == TriangleProperty.SideA) {
            a = TriangleProperty.CosineAlpha;
            c = TriangleProperty.SideB;
            d = TriangleProperty.SideC;
        } else if (b == TriangleProperty.SideB) {
            a = TriangleProperty.CosineBeta;
            c = TriangleProperty.SideA;
            d = TriangleProperty.SideC;
        } else if (b == TriangleProperty.SideC) {
            a = TriangleProperty.CosineGamma;
            c = TriangleProperty.SideA;
            d = TriangleProperty.SideB;
        }
        Numeric sideA = getCellContent(c.ordinal());
        Numeric sideB = getCellContent(d.ordinal());
        Numeric cosine = getCellContent(a.ordinal());
        // Task: a^2 = b^2 + c^2 - 2bc cos(alpha)
        if (cosine != null && sideA != null && sideB != null) {
            int row = b.ordinal();
            beginCalculation(row);
            var doc = getCalculations(row);
            var ex = triangle.cosineLawWithCosineDefault(b.ordinal());
            doc.addEntry(new MathEntry(ex));
            buildCalculations(row, new int[]{c.ordinal(), d.ordinal(), a.ordinal()});
            ex = triangle.cosineLawWithCosine(b.ordinal(), sideA, sideB, cosine);
            doc.addEntry(new MathEntry(ex));
            if (annotation == null) {
                if (kind != ShapeType.CosineTheorem) {
                    doc.getEntry(0).setLeftText(TheoremLabels.buildDefaultHint(Theorem.CosineTheorem));
                }
            }
            // Third side from two sides and the cosine of the included angle; for 3, 4 and a
            // cosine of 0 this gives 5.
            Numeric cv = TriangleMath.sideFromCosine(sideA, sideB, cosine);
            ex = triangle.resultEquation(row, cv);
            doc.addEntry(new MathEntry(ex));
            setCellContent(row, cv);
            endCalculation(row);
        }
    }

    public void drawAngleFromSides(TriangleProperty e, TriangleProperty f) {
        TriangleProperty a = null;
        TriangleProperty b = null;
        TriangleProperty d = null;
        if (f == TriangleProperty.Alpha) {
            a = TriangleProperty.SideA;
            b = TriangleProperty.SideB;
            d = TriangleProperty.SideC;
        } else if (f == TriangleProperty.Beta) {
            a = TriangleProperty.SideB;
            b = TriangleProperty.SideA;
            d = TriangleProperty.SideC;
        } else if (f == TriangleProperty.Gamma) {
            a = TriangleProperty.SideC;
            b = TriangleProperty.SideA;
            d = TriangleProperty.SideB;
        }
        Numeric sideA = getCellContent(a.ordinal());
        Numeric sideB = getCellContent(b.ordinal());
        Numeric sideC = getCellContent(d.ordinal());
        Numeric angleValue = getCellContent(f.ordinal());
        // The angle is required, and so are at least two of the three sides; the third may be null
        // and is the one solved for.
        if (angleValue == null || ((sideA == null || sideB == null) && (sideA == null || sideC == null) && (sideB == null || sideC == null))) {
            return;
        }
        int row = e.ordinal();
        beginCalculation(row);
        var doc = getCalculations(row);
        var ex = triangle.cosineLawEquationDefault(f.ordinal());
        doc.addEntry(new MathEntry(ex));
        buildCalculations(row, new int[]{a.ordinal(), b.ordinal(), d.ordinal(), f.ordinal()});
        ex = triangle.cosineLawEquation(f.ordinal(), sideA, sideB, sideC, angleValue, false);
        if (annotation == null) {
            if (kind != ShapeType.CosineTheorem) {
                doc.getEntry(0).setLeftText(app.geometry.theorem.TheoremLabels.buildHint(Translator.translate("otrzymujemy równanie"), Theorem.CosineTheorem));
            }
        }
        doc.addEntry(new MathEntry(ex));
        // The same equation is built again with the final flag true; that form is handed to the
        // solver, while the form added above is only displayed.
        ex = triangle.cosineLawEquation(f.ordinal(), sideA, sideB, sideC, angleValue, true);
        EquationSolver eq = EquationSolver.create(ex.getExpression(), triangle);
        // The unknown variable is looked up by the ordinal of e, so e must be one of the
        // properties QuantityIndex can map.
        eq.setUnknown(QuantityIndex.variableFor(e.ordinal()));
        Numeric denominator = null;
        Numeric numerator = null;
        // The denominator and numerator are built from the two sides other than the unknown e; e
        // is compared with a and b by identity, so every e that matches neither is treated as the
        // third side d.
        if (e == a) {
            denominator = Expression.add(sideB, sideC);
        } else if (e == b) {
            denominator = Expression.add(sideA, sideC);
        } else {
            denominator = Expression.add(sideA, sideB);
        }
        if (e == a) {
            numerator = Expression.subtract(sideB, sideC);
        } else if (e == b) {
            numerator = Expression.subtract(sideA, sideC);
        } else {
            numerator = Expression.subtract(sideA, sideB);
        }
        // The difference is made non-negative so the expected form does not depend on which of the
        // two sides is larger; for sides 3 and 5 the numerator becomes 2, not -2.
        if (MathUtils.lessThan(numerator.getValue(), 0.0)) {
            numerator = Expression.negate(numerator);
        }
        // With extraValue set, both parts of the expected form are scaled by it, so the solver is
        // steered toward the same ratio written with a common factor.
        if (extraValue == null) {
            eq.setExpectedForm(ExpressionSet.of(numerator, denominator));
        } else {
            eq.setExpectedForm(ExpressionSet.of(Expression.multiply(numerator, extraValue), Expression.multiply(denominator, extraValue)));
        }
        // Only the second step document of the solver is shown, and it is cast to MathDocument, so
        // the solver must always produce at least two steps and the second must be a MathDocument.
        doc.appendDocument((MathDocument) eq.getSteps().get(1));
        Numeric solution;
        if (eq.hasSingleSolution()) {
            solution = eq.getSolution();
        } else if (eq.hasSolutionSet() && eq.getSolutionSet().isSingleton()) {
            solution = (Numeric) eq.getSolutionSet().getElements().get(0);
        } else {
            solution = new Rational();
            doc.addEntry(new MathEntry(triangle.resultEquation(row, solution)));
        }
        setCellContent(row, solution);
        endCalculation(row);
    }

    public void drawCircumradius() {
        if (angleType == TriangleClass.Right && triangle instanceof RightTriangleFormulas) {
            var formule = (RightTriangleFormulas) triangle;
            Numeric hypotenuse = getCellContent(formule.getHypotenuse().ordinal());
            if (hypotenuse != null) {
                int row = TriangleProperty.Circumradius.ordinal();
                beginCalculation(row);
                var doc = getCalculations(row);
                var ex = formule.circumradiusFromHypotenuseDefault();
                doc.addEntry(new MathEntry(ex));
                buildCalculations(row, new int[]{formule.getHypotenuse().ordinal()});
                ex = formule.circumradiusFromHypotenuse(hypotenuse);
                doc.addEntry(new MathEntry(ex));
                // In a right triangle the circumradius is half the hypotenuse; a hypotenuse of 10
                // gives 5. The value goes only into the circumradius field, not into the cell
                // through setCellContent.
                Numeric cv = Expression.multiply(hypotenuse, new Rational(1, 2));
                this.circumradius = cv;
                ex = triangle.resultEquation(row, cv);
                doc.addEntry(new MathEntry(ex));
                endCalculation(row);
            }
        }
    }

    public void drawSineRule(TriangleProperty c) {
        TriangleProperty a = null;
        if (c == TriangleProperty.SideA) {
            a = TriangleProperty.SineAlpha;
        } else if (c == TriangleProperty.SideB) {
            a = TriangleProperty.SineBeta;
        } else {
            a = TriangleProperty.SineGamma;
        }
        Numeric alpha = getCellContent(a.ordinal());
        Numeric sideA = getCellContent(c.ordinal());
        if (sideA == null || alpha == null) {
            return;
        }
        int row = TriangleProperty.Circumradius.ordinal();
        beginCalculation(row);
        var doc = getCalculations(row);
        var ex = triangle.circumradiusSineLawDefault(c.ordinal());
        doc.addEntry(new MathEntry(ex));
        ex = triangle.circumradiusSolvedDefault(c.ordinal());
        doc.addEntry(new MathEntry(ex));
        buildCalculations(row, new int[]{a.ordinal(), c.ordinal()});
        Numeric sineAngle = getSineValue(a.ordinal());
        // When a separate sine value is stored for this angle, the result is computed twice: first
        // from the cell content, then from the sine value, and the second result goes through
        // setValueAt, not setCellContent.
        boolean calculateFirst = sineAngle != null;
        if (calculateFirst) {
            ex = this.angleValue.getEquation();
            doc.addEntry(new MathEntry(ex));
        }
        ex = triangle.circumradiusSolved(c.ordinal(), sideA, alpha);
        doc.addEntry(new MathEntry(ex));
        // R = a / (2 sin alpha); for a = 6 and sin alpha = 1/2 this gives 6 / 1 = 6. The side is
        // cloned so the simplify step that follows cannot change the stored cell value.
        Numeric cv = Expression.divide(sideA.clone(), Expression.multiply(new Rational(2), alpha));
        cv.simplify();
        ex = triangle.resultEquation(row, cv);
        doc.addEntry(new MathEntry(ex, 0, 0, TextStyle.NormalBold));
        setCellContent(row, cv);
        if (calculateFirst) {
            ex = triangle.circumradiusSolved(c.ordinal(), sideA, sineAngle);
            doc.addEntry(new MathEntry(ex));
            cv = Expression.divide(sideA.clone(), Expression.multiply(new Rational(2), sineAngle));
            cv.simplify();
            ex = triangle.resultEquation(row, cv);
            doc.addEntry(new MathEntry(ex, 0, 0, TextStyle.NormalBold));
            // setValueAt maps the Circumradius column to circumradius2, so the second result is
            // kept apart from the cell content set above.
            setValueAt(row, cv);
        }
        endCalculation(row);
    }

    public void drawSideAngleRelation(TriangleProperty wantedSide, TriangleProperty knownSide) {
        TriangleProperty alpha = null;
        TriangleProperty beta = null;
        if (wantedSide == TriangleProperty.SideA) {
            alpha = TriangleProperty.SineAlpha;
        } else if (wantedSide == TriangleProperty.SideB) {
            alpha = TriangleProperty.SineBeta;
        } else {
            alpha = TriangleProperty.SineGamma;
        }
        if (knownSide == TriangleProperty.SideA) {
            beta = TriangleProperty.SineAlpha;
        } else if (knownSide == TriangleProperty.SideB) {
            beta = TriangleProperty.SineBeta;
        } else {
            beta = TriangleProperty.SineGamma;
        }
        Numeric alphaAngle = getCellContent(alpha.ordinal());
        Numeric betaAngle = getCellContent(beta.ordinal());
        Numeric knownCellValue = getCellContent(knownSide.ordinal());
        if (knownCellValue == null || alphaAngle == null || betaAngle == null) {
            return;
        }
        int row = wantedSide.ordinal();
        beginCalculation(row);
        var doc = getCalculations(row);
        var ex = triangle.sineLawDefault(wantedSide.ordinal(), knownSide.ordinal());
        doc.addEntry(new MathEntry(ex));
        ex = triangle.sineLawSolvedDefault(wantedSide.ordinal(), knownSide.ordinal());
        doc.addEntry(new MathEntry(ex));
        buildCalculations(row, new int[]{knownSide.ordinal(), beta.ordinal(), alpha.ordinal()});
        Numeric first = getSineValue(alpha.ordinal());
        Numeric second = getSineValue(beta.ordinal());
        // A stored sine value for either angle triggers the second pass; any angle without one
        // keeps its cell content in that pass.
        boolean calculateFirst = first != null || second != null;
        if (calculateFirst) {
            ex = this.angleValue.getEquation();
            doc.addEntry(new MathEntry(ex));
        }
        ex = triangle.sineLawSolved(wantedSide.ordinal(), knownSide.ordinal(), knownCellValue, alphaAngle, betaAngle);
        doc.addEntry(new MathEntry(ex));
        // Sine rule solved for the wanted side: x = known * sin(wanted) / sin(known); for known =
        // 4, sines 1/2 and 1/4 the result is 4 * (1/2) / (1/4) = 8.
        Numeric cv = Expression.divide(Expression.multiply(knownCellValue, alphaAngle), betaAngle.clone());
        cv.simplify();
        ex = triangle.resultEquation(row, cv);
        doc.addEntry(new MathEntry(ex, 0, 0, TextStyle.NormalBold));
        setCellContent(row, cv);
        if (calculateFirst) {
            if (first != null)
                alphaAngle = first;
            if (second != null)
                betaAngle = second;
            ex = triangle.sineLawSolved(wantedSide.ordinal(), knownSide.ordinal(), knownCellValue, alphaAngle, betaAngle);
            doc.addEntry(new MathEntry(ex));
            cv = Expression.divide(Expression.multiply(knownCellValue, alphaAngle), betaAngle.clone());
            cv.simplify();
            ex = triangle.resultEquation(row, cv);
            doc.addEntry(new MathEntry(ex, 0, 0, TextStyle.NormalBold));
            // As in drawSineRule, the second result is handed to setValueAt, which stores it in
            // the hint field of the side column rather than in the cell.
            setValueAt(row, cv);
        }
        endCalculation(row);
    }

    public void drawPythagorean(TriangleProperty wantedSide) {
        if (angleType == TriangleClass.Right && triangle instanceof RightTriangleFormulas) {
            var formule = (RightTriangleFormulas) triangle;
            var hypotenuse = formule.getHypotenuse();
            TriangleProperty knownOne = null;
            TriangleProperty knownTwo = null;
            if (wantedSide == TriangleProperty.SideA) {
                // When the hypotenuse is among the two known sides it is always placed in
                // knownOne, so TriangleMath.leg gets the hypotenuse first; legFromSides gets the
                // two in reverse order.
                knownOne = hypotenuse == TriangleProperty.SideC ? TriangleProperty.SideC : TriangleProperty.SideB;
                knownTwo = hypotenuse == TriangleProperty.SideC ? TriangleProperty.SideB : TriangleProperty.SideC;
            } else if (wantedSide == TriangleProperty.SideB) {
                knownOne = hypotenuse == TriangleProperty.SideC ? TriangleProperty.SideC : TriangleProperty.SideA;
                knownTwo = hypotenuse == TriangleProperty.SideC ? TriangleProperty.SideA : TriangleProperty.SideC;
            } else if (wantedSide == TriangleProperty.SideC) {
                knownOne = hypotenuse == TriangleProperty.SideB ? TriangleProperty.SideB : TriangleProperty.SideA;
                knownTwo = hypotenuse == TriangleProperty.SideB ? TriangleProperty.SideA : TriangleProperty.SideB;
            }
            Numeric sideOne = getCellContent(knownOne.ordinal());
            Numeric sideTwo = getCellContent(knownTwo.ordinal());
            if (sideOne == null || sideTwo == null) {
                return;
            }
            int row = wantedSide.ordinal();
            beginCalculation(row);
            var doc = getCalculations(row);
            // getC is true when a leg is wanted; when the hypotenuse itself is wanted, both known
            // sides are legs.
            boolean getC = hypotenuse != wantedSide;
            var ex = getC ? formule.legDefault(wantedSide.ordinal()) : formule.hypotenuseDefault();
            doc.addEntry(new MathEntry(ex));
            buildCalculations(row, new int[]{knownOne.ordinal(), knownTwo.ordinal()});
            ex = getC ? formule.legFromSides(wantedSide.ordinal(), sideTwo, sideOne) : formule.hypotenuseFromLegs(sideOne, sideTwo);
            doc.addEntry(new MathEntry(ex));
            Numeric cv = getC ? TriangleMath.leg(sideOne, sideTwo) : TriangleMath.hypotenuse(sideOne, sideTwo);
            // The Pythagorean hint is set whatever the shape kind, while the cosine methods skip
            // it for ShapeType.CosineTheorem.
            if (annotation == null) {
                doc.getEntry(0).setLeftText(TheoremLabels.buildDefaultHint(Theorem.PythagoreanTheorem));
            }
            ex = triangle.resultEquation(row, cv);
            doc.addEntry(new MathEntry(ex));
            setCellContent(row, cv);
            endCalculation(row);
        }
    }

    public void drawCosineSolve(TriangleProperty d) {
        TriangleProperty a;
        if (d == TriangleProperty.CosineAlpha) {
            a = TriangleProperty.Alpha;
        } else if (d == TriangleProperty.CosineBeta) {
            a = TriangleProperty.Beta;
        } else {
            a = TriangleProperty.Gamma;
        }
        Numeric gamma = getCellContent(a.ordinal());
        if (gamma == null) {
            return;
        }
        int row = (d.ordinal());
        beginCalculation(row);
        buildCalculations(row, new int[]{a.ordinal()});
        // The trigonometry module is set up for the angle before function and argument are given;
        // the result and its steps are copied only when the module returns a result, otherwise the
        // row is opened and closed without a value.
        setupSineAngle(a);
        this.cosineSolver.setFunction(TrigFunction.Cosine);
        // The angle is cloned so the module's work cannot change the stored cell value.
        this.cosineSolver.setArgument(gamma.clone());
        if (this.cosineSolver.getResult() != null) {
            setCellContent(row, this.cosineSolver.getResult());
            appendCalculations(row, this.cosineSolver.getCalculations(TrigFunction.Cosine.ordinal()));
        }
        endCalculation(row);
    }

    public void drawAreaFromBase() {
        if (this.angleType == TriangleClass.Right && triangle instanceof RightTriangleFormulas) {
            var formule = (RightTriangleFormulas) triangle;
            Numeric inradius = this.inradius;
            if (inradius == null || this.area == null) {
                return;
            }
            int row = TriangleProperty.Circumradius.ordinal();
            beginCalculation(row);
            var doc = getCalculations(row);
            var ex = formule.circumradiusFromInradiusDefault();
            doc.addEntry(new MathEntry(ex));
            buildCalculations(row, new int[]{TriangleProperty.Inradius.ordinal(), TriangleProperty.Area.ordinal()});
            ex = formule.circumradiusFromInradius(inradius, this.area);
            doc.addEntry(new MathEntry(ex));
            // R = (P - r^2) / (2r)
            Expression product = new Expression(Expression.add(this.area, Expression.negate(Expression.power(inradius, new Fraction(2)))), Expression.CombinationType.Division);
            Numeric cv = Expression.multiply(inradius, new Rational(2));
            product.addOperand(cv);
            product.simplify();
            ex = triangle.resultEquation(row, product);
            doc.addEntry(new MathEntry(ex));
            setCellContent(row, product);
            endCalculation(row);
        }
    }

    public void drawCosineSideRule(TriangleProperty c) {
        TriangleProperty a = null;
        TriangleProperty b = null;
        TriangleProperty d = null;
        if (c == TriangleProperty.SideA) {
            a = TriangleProperty.Alpha;
            b = TriangleProperty.SideB;
            d = TriangleProperty.SideC;
        } else if (c == TriangleProperty.SideB) {
            a = TriangleProperty.Beta;
            b = TriangleProperty.SideA;
            d = TriangleProperty.SideC;
        } else if (c == TriangleProperty.SideC) {
            a = TriangleProperty.Gamma;
            b = TriangleProperty.SideA;
            d = TriangleProperty.SideB;
        } else {
            // For an input other than a side, only the angle is chosen; b and d remain null, and
            // the ordinal calls below would throw.
            a = TriangleProperty.Gamma;
        }
        Numeric sideA = getCellContent(b.ordinal());
        Numeric sideB = getCellContent(d.ordinal());
        Numeric gamma = getCellContent(a.ordinal());
        if (gamma == null || sideA == null || sideB == null) {
            return;
        }
        int row = c.ordinal();
        beginCalculation(row);
        var doc = getCalculations(row);
        var ex = triangle.cosineLawSideDefault(c.ordinal());
        doc.addEntry(new MathEntry(ex));
        buildCalculations(row, new int[]{b.ordinal(), d.ordinal(), a.ordinal()});
        var ca = triangle.cosineLawSide(c.ordinal(), sideA, sideB, gamma);
        doc.addEntry(new MathEntry(ca));
        // The final flag true asks for the simplified form of the same equation, which is shown
        // after the substituted one.
        var a2 = triangle.cosineLawSideSimplified(c.ordinal(), sideA, sideB, gamma, true);
        doc.addEntry(new MathEntry(a2));
        if (annotation == null) {
            if (kind != ShapeType.CosineTheorem) {
                doc
                        .getEntry(0).setLeftText(TheoremLabels.buildDefaultHint(Theorem.CosineTheorem));
            }
        }
        Numeric last = TriangleMath.sideFromAngle(sideA, sideB, gamma);
        ex = triangle.resultEquation(row, last);
        doc.addEntry(new MathEntry(ex));
        setCellContent(row, last);
        endCalculation(row);
    }
}

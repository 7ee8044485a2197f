/*
 * Solves a rectangle's sides a and b, diagonal, area, perimeter and the angles alpha and beta from
 * whichever quantities the user entered, and records every derivation as MathEntry steps in a
 * per-quantity MathDocument. Perimeter and area are held in the inherited fields first and second,
 * and the other five quantities in private fields. evaluate validates each entry through
 * computeResult and applyLimits, then stores it through a setter that calls notifyCellChanged.
 * recalculateAll then picks a case from the set of inputs and calls the solve methods in a fixed
 * order. Each solve method returns early when a value it needs is null, brackets its work with
 * beginCalculation and endCalculation on its result index, and writes its result straight into the
 * field that later steps read. Composite solvers first fill a missing side and then delegate to
 * solveArea, solvePerimeter, solveDiagonal or solveAngleFromTangent.
 */
package app.triangle2;

import app.ErrorLog;
import app.Message;
import app.TermTable;
import app.TextStyle;
import app.i18n.Translator;
import calc.expr.Bounds;
import calc.expr.Expression;
import calc.expr.Fraction;
import calc.expr.MathDocument;
import calc.expr.MathEntry;
import calc.expr.MathUtils;
import calc.expr.Numeric;
import calc.expr.Rational;
import calc.expr.TokenTags;
import calc.expr.TrigFunction;
import calc.expr.TriangleSolver;
import calc.expr.Variable;
import app.equation.CoefficientSlot;
import app.equation.EquationSolver2;
import app.equation.ParabolaPart;
import app.equation.QuadraticFunction;
import app.geometry.theorem.Theorem;
import app.geometry.theorem.TheoremLabels;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/** Solves a rectangle from any two independent quantities. */
public class RectangleSolver extends FormulaBase {

    /** Length of side a. */
    private Numeric sideA;
    /** Length of side b. */
    private Numeric sideB;
    /** Length of the diagonal (d). */
    private Numeric diagonal;
    /** Angle alpha in degrees. */
    private Numeric alpha;
    /** Angle beta in degrees. */
    private Numeric beta;

    /** Shared right-triangle formulas (the diagonal splits a rectangle into two right triangles). */
    private RightTriangleFormulas formulas;

    /** Formula builder holding the expressions for this solver case. */
    RectangleShape builder;

    /**
     * Uses the term table from RectangleShape.createSymbolTable(); the one-argument constructor
     * then adds RectangleShape's localized labels and builds the formula builder from both.
     */
    public RectangleSolver() {
        this(RectangleShape.createSymbolTable());
    }

    /**
     * Maps a rectangle quantity to its slot in the right-triangle formula set, since the diagonal
     * splits the rectangle into two right triangles with legs a and b. The diagonal takes the
     * hypotenuse slot SideC. Alpha and beta are crossed over: this class treats alpha as the angle
     * whose tangent is b/a (see solveAngleFromTangent), so it is placed in the triangle's Beta
     * slot and beta in the Alpha slot. Area, Perimeter and any other quantity return -1 because
     * they have no triangle counterpart.
     */
    private int toFormulaIndex(ParallelogramQuantity measure) {
        switch (measure) {
            case SideA: return TriangleProperty.SideA.ordinal();
            case SideB: return TriangleProperty.SideB.ordinal();
            case Diagonal: return TriangleProperty.SideC.ordinal();
            case Alpha: return TriangleProperty.Beta.ordinal();
            case Beta: return TriangleProperty.Alpha.ordinal();
            default: return -1;
        }
    }

    /**
     * Builds the right-triangle formulas on first use and caches them in the formulas field. It
     * copies the rectangle's cell symbols into a new TermTable at the translated positions, so
     * triangle formulas print the rectangle's own symbols. The symbols are read only once. Neither
     * clear nor resetSections resets this cache, so later symbol changes in cells do not reach it.
     */
    private RightTriangleFormulas getFormulas() {
        if (formulas == null) {
            TermTable symbols = new TermTable();
            symbols.setSymbol(toFormulaIndex(ParallelogramQuantity.SideA), cells.getSymbol(ParallelogramQuantity.SideA.ordinal()));
            symbols.setSymbol(toFormulaIndex(ParallelogramQuantity.SideB), cells.getSymbol(ParallelogramQuantity.SideB.ordinal()));
            symbols.setSymbol(toFormulaIndex(ParallelogramQuantity.Diagonal), cells.getSymbol(ParallelogramQuantity.Diagonal.ordinal()));
            symbols.setSymbol(toFormulaIndex(ParallelogramQuantity.Alpha), cells.getSymbol(ParallelogramQuantity.Alpha.ordinal()));
            symbols.setSymbol(toFormulaIndex(ParallelogramQuantity.Beta), cells.getSymbol(ParallelogramQuantity.Beta.ordinal()));
            formulas = new RightTriangleFormulas(symbols);
        }
        return formulas;
    }

    /** Adds the steps P = 2(a+b) = 2√((a+b)²) = 2√(a²+b²+2ab). */
    private void addSideSteps(MathDocument document) {
        // Appends the chain that links the three side identities: P = 2(a+b), then 2·√((a+b)²),
        // then 2·√(a²+b²+2ab), and finally the builder's perimeter formula. Because a²+b² is d²
        // and ab is the area, this chain is the shared justification for
        // solvePerimeterFromDiagonalArea, solveSidesFromAreaPerimeter and
        // solveAreaFromPerimeterDiagonal. One Expression, two, is reused across the steps and
        // mutated between entries, so the order of the statements below matches the order of the
        // lines that are displayed.
        int perimeterIndex = ParallelogramQuantity.Perimeter.ordinal();
        Variable a = new Variable("a"); a.setTexts(cells.getTexts(ParallelogramQuantity.SideA.ordinal()));
        Variable b = new Variable("b"); b.setTexts(cells.getTexts(ParallelogramQuantity.SideB.ordinal()));
        Numeric sum = Expression.sum(a, b);
        // two is a product that starts with the constant 2, and the sum a+b is added as its second
        // operand.
        Expression two = new Expression(new Rational(2), Expression.Operator.Multiplication);
        two.addOperand(sum);
        document.addEntry(new MathEntry(builder.formatTermWithArg(perimeterIndex, two)));
        // Squares the same sum object only after the first entry has been built; the next entry
        // then wraps it in a ½ power to form √((a+b)²).
        sum.setExponent(new Fraction(2));
        // Drops every operand except the leading 2, so the next addOperand replaces the previous
        // factor instead of appending a third one.
        two.keepOperands(1);
        two.addOperand(new Expression(sum, new Fraction(1, 2)));
        document.addEntry(new MathEntry(builder.formatTermWithArg(perimeterIndex, two)));
        // Builds the expanded radicand a² + b² + 2·b·a that replaces √((a+b)²) in the third
        // displayed step.
        Numeric radicand = Expression.sumOfThree(Expression.power(a, new Fraction(2)),
                Expression.power(b, new Fraction(2)),
                Expression.productOfThree(new Rational(2), b, a));
        two.keepOperands(1);
        two.addOperand(new Expression(radicand, new Fraction(1, 2)));
        document.addEntry(new MathEntry(builder.formatTermWithArg(perimeterIndex, two)));
        document.addEntry(new MathEntry(builder.buildPerimeterFormula()));
    }

    @Override
    public String getName() {
        // Returns the translated display name of this shape.
        return Translator.translate("Prostokąt");
    }

    // =========================== Results ===========================

    /** Solves the diagonal d from a side and the area.
     * @param measure is the known side, either side A or side B
     */
    public void solveDiagonalFromSide(ParallelogramQuantity measure) {
        // Gets the diagonal from one side and the area. If the other side is still null, it is
        // first filled with solveOtherSide (other = S / known), and then solveDiagonal applies
        // Pythagoras. Example: a = 3 and S = 12 give b = 12/3 = 4, then d = √(9+16) = 5. The
        // nested calls open their own calculations on the side index while the diagonal's
        // calculation is open.
        Numeric known = measure == ParallelogramQuantity.SideA ? sideA : sideB;

        // second holds the area. Without the area or the known side, no step is recorded and the
        // diagonal stays as it was.
        if (second == null || known == null) {
            return;
        }

        final int index = ParallelogramQuantity.Diagonal.ordinal();
        beginCalculation(index);

        if (measure == ParallelogramQuantity.SideA) {
            if (sideB == null) {
                solveOtherSide(ParallelogramQuantity.SideB);
            }
        } else {
            if (sideA == null) {
                solveOtherSide(ParallelogramQuantity.SideA);
            }
        }

        // d² = a² + b² and d = sqrt(a² + b²)
        solveDiagonal();

        endCalculation(index);
    }

    /** Solves the diagonal d from a side and the perimeter.
     * @param measure is the known side, either side A or side B
     */
    public void solveDiagonalFromPerimeter(ParallelogramQuantity measure) {
        // Same as solveDiagonalFromSide, but the missing side comes from the perimeter through
        // solveSideFromPerimeter. Example: a = 3 and P = 14 give b = (14 − 6)/2 = 4, so d = 5.
        Numeric known = measure == ParallelogramQuantity.SideA ? sideA : sideB;

        // first holds the perimeter. Both it and the known side must be set, or the method does
        // nothing.
        if (first == null || known == null) {
            return;
        }

        final int index = ParallelogramQuantity.Diagonal.ordinal();
        beginCalculation(index);

        if (measure == ParallelogramQuantity.SideA) {
            if (sideB == null) {
                solveSideFromPerimeter(ParallelogramQuantity.SideB);
            }
        } else {
            if (sideA == null) {
                solveSideFromPerimeter(ParallelogramQuantity.SideA);
            }
        }

        solveDiagonal();

        endCalculation(index);
    }

    /** Solves the diagonal d from a side and an angle.
     * @param side is the known side, either side A or side B
     * @param angleQuantity is the known angle, either alpha or beta
     */
    public void solveDiagonalFromAngle(ParallelogramQuantity side, ParallelogramQuantity angleQuantity) {
        // Gets the diagonal as the hypotenuse from one side and one angle. Sine is the default.
        // Cosine is used when the side lies next to the angle, which is a with alpha or b with
        // beta, because cos α = a/d when tan α = b/a. Example: a = 3 and cos α = 0.6 give d =
        // 3/0.6 = 5. The steps recorded are the symbolic relation, the relation with values
        // substituted, its full form, and the result.
        Numeric known = side == ParallelogramQuantity.SideA ? sideA : sideB;
        Numeric angle = angleQuantity == ParallelogramQuantity.Alpha ? alpha : beta;

        if (known == null || angle == null) {
            return;
        }

        final int index = ParallelogramQuantity.Diagonal.ordinal();
        beginCalculation(index);

        TrigFunction.Kind f = TrigFunction.Kind.Sin;

        // These two pairs are the ones where the side is adjacent to the angle. Every other
        // pairing of side and angle is opposite, and sine stays selected.
        if ((side == ParallelogramQuantity.SideA && angleQuantity == ParallelogramQuantity.Alpha) ||
                (side == ParallelogramQuantity.SideB && angleQuantity == ParallelogramQuantity.Beta)) {
            f = TrigFunction.Kind.Cos;
        }

        var formulas = getFormulas();
        // The first entry is the generic triangle relation with its references resolved against
        // the triangle terms. The next lines pass the side and angle indices to buildCalculations
        // and label entry 0 with the trigonometric-function hint.
        getCalculations(index).addEntry(new MathEntry(resolveReferences(formulas.trigRelation(toFormulaIndex(side), toFormulaIndex(angleQuantity)), formulas.getTerms())));
        buildCalculations(index, new int[] { side.ordinal(), angleQuantity.ordinal() });
        getCalculations(index).getEntry(0).setLeftText(TheoremLabels.buildDefaultHint(Theorem.TrigonometricFunction));

        getCalculations(index).addEntry(new MathEntry(formulas.trigRelationWithValues(toFormulaIndex(side), toFormulaIndex(angleQuantity), known, angle)));

        getCalculations(index).addEntry(new MathEntry(formulas.trigRelationFull(toFormulaIndex(side), toFormulaIndex(angleQuantity), known, angle, true)));

        // The result is stored directly in the field, not through setDiagonal, so no cell-change
        // notification is sent from here.
        diagonal = TriangleSolver.hypotenuseFromLegAngle(known, angle, f);
        getCalculations(index).addEntry(new MathEntry(builder.formatTermWithArg(index, diagonal)));

        endCalculation(index);
    }

    /** Solves angle alpha or beta from sides a and b using the tangent. */
    public void solveAngleFromTangent(ParallelogramQuantity known) {
        // Gets alpha or beta from both sides through the tangent: tan α = b/a and tan β = a/b.
        // Example: a = 3 and b = 4 give tan α = 4/3, so α ≈ 53.13° and β ≈ 36.87°, which add up to
        // 90°. This is also the last step of several composite solvers once both sides are known.
        if (sideA == null || sideB == null) {
            return;
        }

        final int index = known.ordinal();
        beginCalculation(index);

        TrigFunction.Kind f = TrigFunction.Kind.Tg;

        // For alpha the opposite side is b and the adjacent side is a; for beta the roles swap.
        // This is the convention that toFormulaIndex's alpha/beta crossover relies on.
        Numeric opposite = known == ParallelogramQuantity.Alpha ? sideB : sideA;
        Numeric adjacent = known == ParallelogramQuantity.Alpha ? sideA : sideB;

        var formulas = getFormulas();
        getCalculations(index).addEntry(new MathEntry(resolveReferences(formulas.trigRatioFormula(toFormulaIndex(known), f), formulas.getTerms())));
        buildCalculations(index, new int[]{ParallelogramQuantity.SideA.ordinal(), ParallelogramQuantity.SideB.ordinal()});
        getCalculations(index).getEntry(0).setLeftText(TheoremLabels.buildDefaultHint(Theorem.TrigonometricFunction));

        getCalculations(index).addEntry(new MathEntry(formulas.trigRatioFormulaFull(toFormulaIndex(known), f, opposite, adjacent)));

        // tangent = opposite / adjacent
        Expression tangent = new Expression(opposite.clone(), Expression.Operator.Division);
        tangent.addOperand(adjacent.clone());
        tangent.simplify();
        getCalculations(index).addEntry(new MathEntry(formulas.formatTermWithLabel(toFormulaIndex(known), tangent, TokenTags.tgName)));

        // radians to degrees
        double angle = MathUtils.fromRadians(Math.atan(tangent.getValue()));
        Numeric angle2 = Rational.fromDouble(angle);
        // Every computed or entered angle gets setNegative(true); setAlpha and setBeta do the same
        // for user input.
        angle2.setNegative(true);

        getCalculations(index).addEntry(new MathEntry(builder.formatTermWithArg(index, angle2)));
        if (known == ParallelogramQuantity.Alpha) {
            this.alpha = angle2;
        } else {
            this.beta = angle2;
        }
        endCalculation(index);
    }

    // calculated from diagonal d and side a/b
    public void solveAreaFromDiagonal(ParallelogramQuantity known) {
        // Gets the area from the diagonal and one side. The other side comes from Pythagoras
        // through solveSideFromDiagonal if it is missing, and then S = a·b. Example: a = 3 and d =
        // 5 give b = √(25 − 9) = 4, so S = 12.
        Numeric side = known == ParallelogramQuantity.SideA ? sideA : sideB;

        if (diagonal == null || side == null) {
            return;
        }

        final int index = ParallelogramQuantity.Area.ordinal();
        beginCalculation(index);

        if (known == ParallelogramQuantity.SideA) {
            if (sideB == null) {
                solveSideFromDiagonal(ParallelogramQuantity.SideB);
            }
        } else {
            if (sideA == null) {
                solveSideFromDiagonal(ParallelogramQuantity.SideA);
            }
        }

        // area = a * b
        solveArea();

        endCalculation(index);
    }

    /**
     * Side a/b from the other side: side = area / other side.
     */
    public void solveOtherSide(ParallelogramQuantity unknown) {
        // Gets one side from the area and the other side as side = S / other. Example: S = 12 and
        // b = 4 give a = 3. The area is second, and the method does nothing if either operand is
        // null. The result is written straight into sideA or sideB, so callers that run next can
        // use it.
        final ParallelogramQuantity otherUnknown = unknown == ParallelogramQuantity.SideA ? ParallelogramQuantity.SideB : ParallelogramQuantity.SideA;
        final Numeric other;

        if (unknown == ParallelogramQuantity.SideA) {
            other = sideB;
        } else {
            other = sideA;
        }

        // second is the area. A null area or a null opposite side leaves the unknown side
        // untouched.
        if (second == null || other == null) {
            return;
        }

        final int index = unknown.ordinal();
        beginCalculation(index);

        // a = area / b
        getCalculations(index).addEntry(new MathEntry(builder.buildSideFormula(index)));

        // The area and the other side are passed to buildCalculations as this side's inputs.
        buildCalculations(index, new int[]{ParallelogramQuantity.Area.ordinal(), otherUnknown.ordinal()});

        getCalculations(index).addEntry(new MathEntry(builder.buildSideFormulaWith(index, second, other)));

        // Both operands are cloned, so simplifying the quotient cannot change the stored area or
        // side.
        Numeric inverse = other.clone();
        Expression side = new Expression(second.clone(), Expression.Operator.Division);
        side.addOperand(inverse);
        side.simplify();
        getCalculations(index).addEntry(new MathEntry(builder.formatTermWithArg(index, side)));

        if (unknown == ParallelogramQuantity.SideA) {
            this.sideA = side;
        } else {
            this.sideB = side;
        }

        endCalculation(index);
    }

    /** Solves both sides from the area and the perimeter through a quadratic equation. */
    public void solveFromBasicValues() {
        // Gets both sides from perimeter P (first) and area S (second). The system 2x + 2y = P and
        // x·y = S is shown, y = P/2 − x is substituted, and the result is the quadratic −x² +
        // (P/2)x − S = 0. Example: P = 14 and S = 12 give −x² + 7x − 12 = 0 with discriminant 49 −
        // 48 = 1 and roots 3 and 4. A positive root becomes side a, and b = P/2 − a.
        // EquationSolver2 only formats the system; the numbers come from QuadraticFunction.
        if (first == null || second == null) {
            return;
        }

        final int index = ParallelogramQuantity.SideA.ordinal();
        beginCalculation(index);

        getCalculations(index).addEntry(new MathEntry(builder.buildAreaFromSides()));
        getCalculations(index).addEntry(new MathEntry(builder.buildPerimeterFromSides()));

        buildCalculations(index, new int[]{ParallelogramQuantity.Perimeter.ordinal(), ParallelogramQuantity.Area.ordinal()});

        // The equation solver is set up only so that getEquationText can print the two equations
        // with the rectangle's side symbols.
        EquationSolver2 equationSolver = new EquationSolver2(false);

        // setup 2 equations

        // 2x + 2y = perimeter

        // x * y = area

        String[] texts = cells.getTexts(ParallelogramQuantity.SideA.ordinal());
        equationSolver.setTexts(texts, cells.getTexts(ParallelogramQuantity.SideB.ordinal()), null);

        // First equation 2x + 2y = P: both coefficients are 2 and the constant is the perimeter.
        Numeric cx1 = new Rational(2);
        Numeric cy1 = new Rational(2);

        Numeric cc1 = first;

        equationSolver.setCoefficientX1(cx1);
        equationSolver.setCoefficientY1(cy1);
        equationSolver.setConstant1(cc1);

        Variable vy1 = new Variable("y");
        vy1.setTexts(cells.getTexts(ParallelogramQuantity.SideB.ordinal()));

        Variable cy2 = new Variable("x");
        cy2.setTexts(cells.getTexts(ParallelogramQuantity.SideA.ordinal()));

        // Second equation x·y = S: the x coefficient is 0 and the y coefficient is the variable x
        // itself, so the term renders as a product of the two sides.
        equationSolver.setCoefficientX2(new Rational(0));
        equationSolver.setCoefficientY2(cy2);

        // constant 2
        equationSolver.setCellContent(CoefficientSlot.Constant2.ordinal(), second);

        getCalculations(index).addEntry(new MathEntry(equationSolver.getHelper().buildEquation(equationSolver.getEquationText(1), equationSolver.getEquationText(2))));

        // substitution: b = perimeter / 2 - a
        Numeric newY = Expression.sum(Expression.product(first, new Rational(1, 2)), Expression.negate(cy2));
        getCalculations(index).addEntry(new MathEntry(builder.formatTermWithArg(ParallelogramQuantity.SideB.ordinal(), newY)));

        // Shows the substituted product x·(P/2 − x) joined with the area.
        Expression substituted = new Expression(cy2, Expression.Operator.Multiplication);
        substituted.addOperand(newY);
        getCalculations(index).addEntry(new MathEntry(builder.joinWithArg(substituted.toStrings(), second)));

        // -x² + (perimeter / 2) * x - area = 0
        QuadraticFunction quadraticFunction = new QuadraticFunction(QuadraticFunction.Form.Standard);
        // The quadratic's variable source is set to side a's term, so its steps are written in
        // terms of side a.
        quadraticFunction.getCalculator().setVariableSource(cells.getTerm(index));
        quadraticFunction.setCoefficientA(new Rational(-1));
        quadraticFunction.setCoefficientB(Expression.product(first, new Rational(1, 2)));
        quadraticFunction.setCoefficientC(Expression.negate(second));

        getCalculations(index).addEntry(quadraticFunction.buildZeroEquation());

        // The discriminant and its square-root steps are taken from the quadratic helper and
        // appended to side a's document before the root branches.
        appendCalculationsUpTo(index, quadraticFunction.getCalculationsAndClear(ParabolaPart.Discriminant.ordinal(), true), 0);
        appendCalculationsUpTo(index, quadraticFunction.getCalculationsAndClear(ParabolaPart.DiscriminantSquareRoot.ordinal(), true), 0);

        Numeric root = null;

        // A negative discriminant means no rectangle has this perimeter and area. Only the Root1
        // steps are appended in that case, root stays null, and neither side is set.
        if (!quadraticFunction.isDiscriminantNegative()) {
            if (quadraticFunction.isDiscriminantExact()) {
                appendCalculationsUpTo(index, quadraticFunction.getCalculationsAndClear(ParabolaPart.Root0.ordinal(), true), 0);
                // choose proper root
                if (quadraticFunction.getRoot1().getValue() > 0) {
                    root = quadraticFunction.getRoot1();
                }
            } else {
                appendCalculationsUpTo(index, quadraticFunction.getCalculationsAndClear(ParabolaPart.Root1.ordinal(), true), 0);
                appendCalculationsUpTo(index, quadraticFunction.getCalculationsAndClear(ParabolaPart.Root2.ordinal(), true), 0);

                // root1 is preferred whenever it is positive, and root2 is taken only if root1 is
                // not. If neither root is positive, root stays null and no side is written.
                if (quadraticFunction.getRoot1().getValue() > 0) {
                    root = quadraticFunction.getRoot1();
                } else if (quadraticFunction.getRoot2().getValue() > 0) {
                    root = quadraticFunction.getRoot2();
                }
            }
        } else {
            appendCalculationsUpTo(index, quadraticFunction.getCalculationsAndClear(ParabolaPart.Root1.ordinal(), true), 0);
        }

        if (root != null) {
            // setCellContent stores side a without notifying listeners, and the final value is
            // shown in bold.
            setCellContent(index, root);
            getCalculations(index).addEntry(new MathEntry(builder.formatTermWithArg(index, root), 0, 0, TextStyle.NormalBold));

            // b = perimeter / 2 - a
            Numeric newY2 = Expression.sum(Expression.product(first, new Rational(1, 2)), Expression.negate(root));
            setCellContent(ParallelogramQuantity.SideB.ordinal(), newY2);
            getCalculations(index).addEntry(new MathEntry(builder.formatTermWithArg(ParallelogramQuantity.SideB.ordinal(), newY2), 0, 0, TextStyle.NormalBold));
        }

        endCalculation(index);

        // copy to 2nd side
        final int index2 = ParallelogramQuantity.SideB.ordinal();
        beginCalculation(index2);
        getCalculations(index2).appendDocument(getCalculations(index));
        endCalculation(index2);
    }

    /** Alpha and beta sum to 90° (right angle). */
    public void solveComplementAngle(ParallelogramQuantity unknown) {
        // Gets one angle as the complement of the other, because the two angles at a corner on
        // either side of the diagonal add up to 90°. Example: α = 30 gives β = 90 − 30 = 60. The
        // result goes straight into the alpha or beta field.
        final Numeric measured;
        if (unknown == ParallelogramQuantity.Alpha) {
            measured = this.beta;
        } else {
            measured = this.alpha;
        }
        final ParallelogramQuantity measuredUnknown = unknown == ParallelogramQuantity.Alpha ? ParallelogramQuantity.Beta : ParallelogramQuantity.Alpha;

        if (measured == null) {
            return;
        }

        final int index = unknown.ordinal();
        beginCalculation(index);

        // β = 90 - α
        var formulas = getFormulas();
        getCalculations(index).addEntry(new MathEntry(resolveReferences(formulas.complementAngleDefault(toFormulaIndex(unknown)), formulas.getTerms())));

        buildCalculations(index, new int[] { measuredUnknown.ordinal() });

        getCalculations(index).addEntry(new MathEntry(formulas.complementAngle(toFormulaIndex(unknown), measured)));

        // 90 − measured is built as 90 + (−1)·measured, so the result stays an expression over the
        // stored angle.
        Numeric reverse = Expression.product(measured, new Rational(-1));
        Numeric right = Expression.sum(new Rational(90), reverse);
        // setNegative is applied only when the value is finite; an infinite or NaN result is left
        // without it.
        if (!MathUtils.isNonFinite(right.getValue())) {
            right.setNegative(true);
        }

        getCalculations(index).addEntry(new MathEntry(builder.formatTermWithArg(index, right)));

        if (unknown == ParallelogramQuantity.Alpha) {
            this.alpha = right;
        } else {
            this.beta = right;
        }

        endCalculation(index);
    }

    /** Solves angle alpha or beta from a side and the diagonal using sine or cosine.
     * @param targetIndex is alpha or beta
     * @param selfIndex is the known side
     */
    public void solveTangentAngle(ParallelogramQuantity targetIndex, ParallelogramQuantity selfIndex) {
        // Gets an angle from one side and the diagonal by using an inverse sine or cosine. Cosine
        // is used when the side is adjacent to the target angle (a with alpha, b with beta);
        // otherwise sine is used. Example: a = 3 and d = 5 give cos α = 0.6, so α ≈ 53.13°, and
        // sin β = 0.6, so β ≈ 36.87°. These agree with the tangent method for b = 4.
        Numeric side = selfIndex == ParallelogramQuantity.SideA ? sideA : sideB;

        if (diagonal == null || side == null) {
            return;
        }

        final int index = targetIndex.ordinal();
        beginCalculation(index);

        TrigFunction.Kind f = TrigFunction.Kind.Sin;

        if ((selfIndex == ParallelogramQuantity.SideA && targetIndex == ParallelogramQuantity.Alpha) ||
                (selfIndex == ParallelogramQuantity.SideB && targetIndex == ParallelogramQuantity.Beta)) {
            f = TrigFunction.Kind.Cos;
        }

        // The label for the ratio line follows the chosen function, so the displayed ratio is
        // named sin or cos to match.
        String name = f == TrigFunction.Kind.Sin ? TokenTags.sinName : TokenTags.cosName;

        var formulas = getFormulas();
        getCalculations(index).addEntry(new MathEntry(resolveReferences(formulas.trigRatioFormula(toFormulaIndex(targetIndex), f), formulas.getTerms())));
        buildCalculations(index, new int[] { ParallelogramQuantity.Diagonal.ordinal(), selfIndex.ordinal() });
        getCalculations(index).getEntry(0).setLeftText(TheoremLabels.buildDefaultHint(Theorem.TrigonometricFunction));

        getCalculations(index).addEntry(new MathEntry(formulas.trigRatioFormulaFull(toFormulaIndex(targetIndex), f, side, diagonal)));
        // ratio = side / diagonal
        Expression trig = new Expression(side.clone(), Expression.Operator.Division);
        trig.addOperand(diagonal.clone());
        trig.simplify();
        getCalculations(index).addEntry(new MathEntry(formulas.formatTermWithLabel(toFormulaIndex(targetIndex), trig, name)));

        double angle = MathUtils.inverseTrig(f, trig.getValue());

        // Like the tangent case, the angle becomes a Rational approximation of a double and gets
        // setNegative(true) before it is stored.
        Numeric angle2 = Rational.fromDouble(angle);
        angle2.setNegative(true);

        getCalculations(index).addEntry(new MathEntry(builder.formatTermWithArg(index, angle2)));

        if (targetIndex == ParallelogramQuantity.Alpha) {
            this.alpha = angle2;
        } else {
            this.beta = angle2;
        }

        endCalculation(index);
    }

    // side calculated from the diagonal and an angle
    public void solveAngleSide(ParallelogramQuantity targetIndex, ParallelogramQuantity selfIndex) {
        // Gets one side from the diagonal and an angle, with the diagonal as the hypotenuse. The
        // adjacent side uses cosine (a = d·cos α, b = d·cos β) and the opposite side uses sine (b
        // = d·sin α, a = d·sin β). Example: d = 5 and cos α = 0.6 give a = 3, and sin α = 0.8
        // gives b = 4.
        Numeric angle = selfIndex == ParallelogramQuantity.Alpha ? alpha : beta;

        if (diagonal == null || angle == null) {
            return;
        }

        final int index = targetIndex.ordinal();
        beginCalculation(index);

        TrigFunction.Kind f = TrigFunction.Kind.Sin;

        // Alpha lies next to side a and beta lies next to side b, which matches the tangent
        // convention tan α = b/a.
        if ((selfIndex == ParallelogramQuantity.Alpha && targetIndex == ParallelogramQuantity.SideA) ||
                (selfIndex == ParallelogramQuantity.Beta && targetIndex == ParallelogramQuantity.SideB)) {
            f = TrigFunction.Kind.Cos;
        }

        var formulas = getFormulas();
        getCalculations(index).addEntry(new MathEntry(resolveReferences(formulas.trigFormulaDefault(toFormulaIndex(targetIndex), f), formulas.getTerms())));
        buildCalculations(index, new int[] { selfIndex.ordinal(), ParallelogramQuantity.Diagonal.ordinal() });
        getCalculations(index).getEntry(0).setLeftText(TheoremLabels.buildDefaultHint(Theorem.TrigonometricFunction));

        getCalculations(index).addEntry(new MathEntry(formulas.trigFormulaWithValues(toFormulaIndex(targetIndex), f, diagonal, angle)));

        getCalculations(index).addEntry(new MathEntry(formulas.trigFormulaFull(toFormulaIndex(targetIndex), f, diagonal, angle, true)));

        // the diagonal is always a hypotenuse
        Numeric result = TriangleSolver.legFromHypotenuseAngle(diagonal, angle, f);
        getCalculations(index).addEntry(new MathEntry(builder.formatTermWithArg(index, result)));

        if (targetIndex == ParallelogramQuantity.SideA) {
            this.sideA = result;
        } else {
            this.sideB = result;
        }

        endCalculation(index);
    }

    /** Solve for side a or b from the diagonal plus the other side.
     * @param unknown is the side to be solved
     */
    public void solveSideFromDiagonal(ParallelogramQuantity unknown) {
        // Gets one side from the diagonal and the other side as a = √(d² − b²). Example: d = 5 and
        // b = 4 give a = √9 = 3. The legs are read from the diagonal's right triangle, with the
        // diagonal as the hypotenuse. applyLimits keeps an entered side at or below the diagonal,
        // and an entered diagonal at or above each side, so that the radicand is not negative.
        final ParallelogramQuantity selfQuantity = unknown == ParallelogramQuantity.SideA ? ParallelogramQuantity.SideB : ParallelogramQuantity.SideA;
        final Numeric self = unknown == ParallelogramQuantity.SideA ? sideB : sideA;

        if (self == null || diagonal == null) {
            return;
        }

        final int index = unknown.ordinal();
        beginCalculation(index);

        // a = sqrt(d² - b²)
        var formulas = getFormulas();
        // The symbolic leg formula is looked up through the crossed triangle index and labeled
        // with the Pythagorean-theorem hint.
        getCalculations(index).addEntry(new MathEntry(resolveReferences(formulas.legFromOtherLegDefault(toFormulaIndex(unknown)), formulas.getTerms())));

        buildCalculations(index, new int[] { ParallelogramQuantity.Diagonal.ordinal(), selfQuantity.ordinal() });
        getCalculations(index).getEntry(0).setLeftText(TheoremLabels.buildDefaultHint(Theorem.PythagoreanTheorem));

        getCalculations(index).addEntry(new MathEntry(formulas.legFromOtherLeg(toFormulaIndex(unknown), self, diagonal)));

        Numeric result = TriangleSolver.legFromHypotenuse(diagonal, self);
        getCalculations(index).addEntry(new MathEntry(builder.formatTermWithArg(index, result)));
        if (unknown == ParallelogramQuantity.SideA) {
            this.sideA = result;
        } else {
            this.sideB = result;
        }

        endCalculation(index);
    }

    /** Solve for side a | b from perimeter and the other side. */
    public void solveSideFromPerimeter(ParallelogramQuantity unknown) {
        // Gets one side from the perimeter and the other side as a = (P − 2b)/2. Example: P = 14
        // and b = 4 give (14 − 8)/2 = 3. This is the side filler used by the perimeter-based
        // composite solvers.
        final ParallelogramQuantity otherUnknown = unknown == ParallelogramQuantity.SideA ? ParallelogramQuantity.SideB : ParallelogramQuantity.SideA;
        final Numeric other = unknown == ParallelogramQuantity.SideA ? sideB : sideA;

        if (first == null || other == null) {
            return;
        }

        final int index = unknown.ordinal();
        beginCalculation(index);

        // Solve for a | b from P = 2(a+b)
        getCalculations(index).addEntry(new MathEntry(builder.buildOtherSideFormula(index)));

        buildCalculations(index, new int[]{ParallelogramQuantity.Perimeter.ordinal(), otherUnknown.ordinal()});

        getCalculations(index).addEntry(new MathEntry(builder.buildOtherSideFormulaWith(index, first, other)));

        // a = (perimeter - 2b) / 2
        Numeric subtracted = Expression.product(other, new Rational(-2));
        Expression addition = new Expression(first.clone(), Expression.Operator.Addition);
        addition.addOperand(subtracted);
        addition.simplify();
        Numeric result = Expression.product(addition, new Rational(1, 2));

        getCalculations(index).addEntry(new MathEntry(builder.formatTermWithArg(index, result)));
        if (unknown == ParallelogramQuantity.SideA) {
            this.sideA = result;
        } else {
            this.sideB = result;
        }

        endCalculation(index);
    }

    /** Solve side a or b from the other side and an angle.
     * @param binding is the side to be solved, either side A or side B
     * @param selfIndex is either alpha or beta
     */
    public void solveAngleFromSide(ParallelogramQuantity binding, ParallelogramQuantity selfIndex) {
        // Gets side binding from the other side and an angle. The local named unknown actually
        // holds the known opposite side. Cotangent is used when the solved side is adjacent to the
        // angle (a = b·ctg α, b = a·ctg β); otherwise tangent is used (b = a·tg α, a = b·tg β).
        // Example: a = 3 and tan α = 4/3 give b = 4.
        final ParallelogramQuantity otherTIndex = binding == ParallelogramQuantity.SideA ? ParallelogramQuantity.SideB : ParallelogramQuantity.SideA;
        final Numeric unknown = binding == ParallelogramQuantity.SideA ? sideB : sideA;

        Numeric knownAngle = selfIndex == ParallelogramQuantity.Alpha ? alpha : beta;

        if (unknown == null || knownAngle == null) {
            return;
        }

        final int index = binding.ordinal();
        beginCalculation(index);

        TrigFunction.Kind f = TrigFunction.Kind.Tg;

        // These pairs are the cases where the solved side is adjacent to the known angle. In those
        // cases tan α = b/a has to be inverted, so cotangent is used.
        if ((binding == ParallelogramQuantity.SideA && selfIndex == ParallelogramQuantity.Alpha) ||
                (binding == ParallelogramQuantity.SideB && selfIndex == ParallelogramQuantity.Beta)) {
            f = TrigFunction.Kind.Ctg;
        }

        var formulas = getFormulas();
        getCalculations(index).addEntry(new MathEntry(resolveReferences(formulas.trigFormulaDefault(toFormulaIndex(binding), f), formulas.getTerms())));

        buildCalculations(index, new int[] { selfIndex.ordinal(), otherTIndex.ordinal() });
        getCalculations(index).getEntry(0).setLeftText(TheoremLabels.buildDefaultHint(Theorem.TrigonometricFunction));

        getCalculations(index).addEntry(new MathEntry(formulas.trigFormulaWithValues(toFormulaIndex(binding), f, unknown, knownAngle)));

        getCalculations(index).addEntry(new MathEntry(formulas.trigFormulaFull(toFormulaIndex(binding), f, unknown, knownAngle, true)));

        Numeric result = TriangleSolver.legFromLegAngle(unknown, knownAngle, f);
        getCalculations(index).addEntry(new MathEntry(builder.formatTermWithArg(index, result)));

        if (binding == ParallelogramQuantity.SideA) {
            this.sideA = result;
        } else {
            this.sideB = result;
        }

        endCalculation(index);
    }

    /** Solve angle alpha/beta from a side and the perimeter.
     * @param angleQuantity is the angle to be solved
     * @param sideQuantity is the known side
     */
    public void solvePerimeterAngle(ParallelogramQuantity angleQuantity, ParallelogramQuantity sideQuantity) {
        // Gets an angle from one side and the perimeter. The missing side is first filled from the
        // perimeter, and then both sides are passed to the tangent method. Example: a = 3 and P =
        // 14 give b = 4 and tan α = 4/3. solveAngleFromTangent opens and closes its own
        // calculation on the same angle index while this one is still open.
        final Numeric side = sideQuantity == ParallelogramQuantity.SideA ? sideA : sideB;

        if (first == null || side == null) {
            return;
        }

        final int index = angleQuantity.ordinal();
        beginCalculation(index);

        if (sideQuantity == ParallelogramQuantity.SideA) {
            if (sideB == null) {
                solveSideFromPerimeter(ParallelogramQuantity.SideB);
            }
        } else {
            if (sideA == null) {
                solveSideFromPerimeter(ParallelogramQuantity.SideA);
            }
        }

        solveAngleFromTangent(angleQuantity);

        endCalculation(index);
    }

    /** Solve for the perimeter from the diagonal and a side. */
    public void solvePerimeterFromDiagonal(ParallelogramQuantity binding) {
        // Gets the perimeter from the diagonal and one side. The other side comes from Pythagoras
        // if it is missing, and then P = 2(a+b). Example: a = 3 and d = 5 give b = 4, so P = 14.
        final Numeric other = binding == ParallelogramQuantity.SideA ? sideA : sideB;

        if (diagonal == null || other == null) {
            return;
        }

        final int index = ParallelogramQuantity.Perimeter.ordinal();
        beginCalculation(index);

        if (binding == ParallelogramQuantity.SideA) {
            if (sideB == null) {
                solveSideFromDiagonal(ParallelogramQuantity.SideB);
            }
        } else {
            if (sideA == null) {
                solveSideFromDiagonal(ParallelogramQuantity.SideA);
            }
        }

        // p = 2(a+b)
        solvePerimeter();

        endCalculation(index);
    }

    /** Solve for the perimeter from a side and the area.
     * @param measure is the known side, either side A or side B
     */
    public void solvePerimeterFromSideArea(ParallelogramQuantity measure) {
        // Gets the perimeter from one side and the area. The other side is S/known if it is
        // missing, and then P = 2(a+b). Example: a = 3 and S = 12 give b = 4, so P = 14.
        final Numeric known = measure == ParallelogramQuantity.SideA ? sideA : sideB;

        if (second == null || known == null) {
            return;
        }

        final int index = ParallelogramQuantity.Perimeter.ordinal();
        beginCalculation(index);

        if (measure == ParallelogramQuantity.SideA) {
            if (sideB == null) {
                solveOtherSide(ParallelogramQuantity.SideB);
            }
        } else {
            if (sideA == null) {
                solveOtherSide(ParallelogramQuantity.SideA);
            }
        }

        // p = 2(a+b)
        solvePerimeter();

        endCalculation(index);
    }

    /** Solve for the perimeter from a known area and diagonal. */
    public void solvePerimeterFromDiagonalArea() {
        // Gets the perimeter from the diagonal and the area without finding the sides. Since
        // (a+b)² = a² + b² + 2ab = d² + 2S, P = 2√(d² + 2S). Example: d = 5 and S = 12 give 25 +
        // 24 = 49, so P = 2·7 = 14. The locals shadow the fields, and the result is stored with
        // setCellContent, so no listener is notified.
        final Numeric diagonal = this.diagonal;
        final Numeric area = this.second;

        if (diagonal == null || area == null) {
            return;
        }

        final int index = ParallelogramQuantity.Perimeter.ordinal();
        beginCalculation(index);

        getCalculations(index).addEntry(new MathEntry(builder.buildPerimeterFormula()));

        buildCalculations(index, new int[]{ParallelogramQuantity.Area.ordinal(), ParallelogramQuantity.Diagonal.ordinal()});

        // The side-identity chain explains the substitution before the values are plugged in.
        addSideSteps(getCalculations(index));

        getCalculations(index).addEntry(new MathEntry(builder.buildPerimeterFormulaWith(diagonal, area)));

        // (a+b)² = a² + b² + 2ab = d² + 2S
        Numeric sum2 = Expression.sum(Expression.power(diagonal, new Fraction(2)), Expression.product(new Rational(2), area));

        // p = 2 * sqrt(d² + 2S)
        Numeric sum = Expression.product(new Rational(2), Expression.power(sum2, new Fraction(1, 2)));
        setCellContent(index, sum);

        getCalculations(index).addEntry(new MathEntry(builder.formatTermWithArg(index, sum)));

        endCalculation(index);
    }

    /** Solve for the perimeter from a side and an angle.
     * @param binding is the known side, either side A or side B
     * @param selfIndex is either alpha or beta
     */
    public void solvePerimeterFromAngle(ParallelogramQuantity binding, ParallelogramQuantity selfIndex) {
        // Gets the perimeter from one side and an angle. The other side comes from
        // solveAngleFromSide with the same angle, and then solvePerimeter adds both sides.
        // Example: a = 3 and tan α = 4/3 give b = 4, so P = 14.
        Numeric side = binding == ParallelogramQuantity.SideA ? sideA : sideB;
        Numeric angle = selfIndex == ParallelogramQuantity.Alpha ? alpha : beta;

        if (angle == null || side == null) {
            return;
        }

        final int index = ParallelogramQuantity.Perimeter.ordinal();
        beginCalculation(index);

        if (binding == ParallelogramQuantity.SideA) {
            if (sideB == null) {
                solveAngleFromSide(ParallelogramQuantity.SideB, selfIndex);
            }
        } else {
            if (sideA == null) {
                solveAngleFromSide(ParallelogramQuantity.SideA, selfIndex);
            }
        }

        solvePerimeter();

        endCalculation(index);
    }

    /** Solve for area from a side and perimeter.
     * @param binding is the known side, either side A or side B
     */
    public void solveAreaFromSide(ParallelogramQuantity binding) {
        // Gets the area from one side and the perimeter. The other side is filled from P = 2(a+b),
        // and then S = a·b. Example: a = 3 and P = 14 give b = 4, so S = 12.
        final Numeric other = binding == ParallelogramQuantity.SideA ? sideA : sideB;

        if (first == null || other == null) {
            return;
        }

        final int index = ParallelogramQuantity.Area.ordinal();
        beginCalculation(index);

        if (binding == ParallelogramQuantity.SideA) {
            if (sideB == null) {
                solveSideFromPerimeter(ParallelogramQuantity.SideB);
            }
        } else {
            if (sideA == null) {
                solveSideFromPerimeter(ParallelogramQuantity.SideA);
            }

        }

        // area = a * b
        solveArea();

        endCalculation(index);
    }

    /** Solve for the area from a side and an angle.
     * @param binding is the known side, either side A or side B
     * @param selfIndex is either alpha or beta
     */
    public void solveAreaFromAngle(ParallelogramQuantity binding, ParallelogramQuantity selfIndex) {
        // Gets the area from one side and an angle. The other side is filled through the tangent
        // or cotangent relation, and then S = a·b. Example: b = 4 and tan α = 4/3 give a = 4·ctg α
        // = 3, so S = 12.
        Numeric side = binding == ParallelogramQuantity.SideA ? sideA : sideB;
        Numeric angle = selfIndex == ParallelogramQuantity.Alpha ? alpha : beta;

        if (angle == null || side == null) {
            return;
        }

        final int index = ParallelogramQuantity.Area.ordinal();
        beginCalculation(index);

        if (binding == ParallelogramQuantity.SideA) {
            if (sideB == null) {
                solveAngleFromSide(ParallelogramQuantity.SideB, selfIndex);
            }
        } else {
            if (sideA == null) {
                solveAngleFromSide(ParallelogramQuantity.SideA, selfIndex);
            }
        }

        solveArea();

        endCalculation(index);
    }

    /** Solve for the area from sides a and b. Done simply by multiplying. */
    public void solveArea() {
        // Multiplies the two sides into the area. Example: a = 3 and b = 4 give S = 12. The result
        // is assigned straight to second, not through setCurrent, so no change notification is
        // sent. Many composite solvers end here, and they rely on both side fields having been
        // filled by an earlier step.
        if (sideA == null || sideB == null) {
            return;
        }

        final int index = ParallelogramQuantity.Area.ordinal();
        beginCalculation(index);

        // S = a * b
        getCalculations(index).addEntry(new MathEntry(builder.buildAreaFromSides()));

        buildCalculations(index, new int[]{ParallelogramQuantity.SideA.ordinal(), ParallelogramQuantity.SideB.ordinal()});

        getCalculations(index).addEntry(new MathEntry(builder.buildAreaFromSidesWith(sideA, sideB)));

        second = Expression.product(sideA, sideB);

        getCalculations(index).addEntry(new MathEntry(builder.formatTermWithArg(index, second)));

        endCalculation(index);
    }

    /** Solve for the perimeter from sides a and b. */
    public void solvePerimeter() {
        // Gets the perimeter as 2a + 2b, so a = 3 and b = 4 give P = 14. The result is assigned
        // straight to first, not through setSelected, so no change notification is sent.
        if (sideA == null || sideB == null) {
            return;
        }

        final int index = ParallelogramQuantity.Perimeter.ordinal();
        beginCalculation(index);

        getCalculations(index).addEntry(new MathEntry(builder.buildPerimeterFromSides()));

        buildCalculations(index, new int[]{ParallelogramQuantity.SideA.ordinal(), ParallelogramQuantity.SideB.ordinal()});

        getCalculations(index).addEntry(new MathEntry(builder.buildPerimeterFromSidesWith(sideA, sideB)));

        // p = 2a + 2b
        first = Expression.sum(Expression.product(sideA, new Rational(2)), Expression.product(sideB, new Rational(2)));

        getCalculations(index).addEntry(new MathEntry(builder.formatTermWithArg(index, first)));

        endCalculation(index);
    }

    public RectangleSolver(TermTable terms) {
        this(terms, RectangleShape.localizedLabels());
    }

    /**
     * Both the inherited cells and labels and the builder use the same term table and label map,
     * so the formulas and the stored quantities share their symbols.
     */
    public RectangleSolver(TermTable terms, LinkedHashMap<Integer, String> labels) {
        this.cells = terms;
        this.labels = labels;
        builder = new RectangleShape(terms, labels);
    }

    public Numeric getAlpha() {
        return alpha;
    }

    public Numeric getBeta() {
        return beta;
    }

    @Override
    public Numeric getCellContent(int index) {
        // Maps a cell index to its stored value through the ParallelogramQuantity order. Area and
        // Perimeter are read through the inherited getNext and getPrevious. An index outside the
        // enum's range throws ArrayIndexOutOfBoundsException, and a constant not listed in the
        // switch returns null.
        switch (ParallelogramQuantity.values()[index]) {
            case SideA:
                return getSideA();
            case SideB:
                return getSideB();
            case Diagonal:
                return getDiagonal();
            case Area:
                return getNext();
            case Perimeter:
                return getPrevious();
            case Alpha:
                return getAlpha();
            case Beta:
                return getBeta();
        }
        return null;
    }

    @Override
    public void setCellContent(int index, Numeric value) {
        // Writes a value into the field for the given quantity without calling notifyCellChanged;
        // the setters called from evaluate do call it. Solvers use this method to store results.
        // Area goes to second and Perimeter goes to first, and an unlisted constant is ignored.
        switch (ParallelogramQuantity.values()[index]) {
            case SideA:
                this.sideA = value;
                break;
            case SideB:
                sideB = value;
                break;
            case Diagonal:
                diagonal = value;
                break;
            case Area:
                second = value;
                break;
            case Perimeter:
                first = value;
                break;
            case Alpha:
                alpha = value;
                break;
            case Beta:
                beta = value;
                break;
            default:
                break;
        }
    }

    @Override
    public ErrorLog evaluate(int index, Numeric value) {
        // Handles a value entered by the user. A non-null value is refreshed and passed to
        // replaceCell, and if that returns errors the log is returned and the value is not stored.
        // Otherwise the value goes to the matching setter, which notifies listeners. A null value
        // skips validation and is still passed to the setter, which empties that cell. A
        // successful store returns null rather than an empty log.
        ParallelogramQuantity quantity = ParallelogramQuantity.values()[index];
        if (isCellUsableStrict(value)) {
            refreshCell(index);
            ErrorLog log = replaceCell(index, value);
            if (log.hasErrors()) {
                return log;
            }
        }
        switch (quantity) {
            case SideA:
                setSideA(value);
                return null;
            case SideB:
                setSideB(value);
                return null;
            case Diagonal:
                setDiagonal(value);
                return null;
            case Area:
                // The area is stored through the overridden setCurrent, and the perimeter through
                // setSelected.
                setCurrent(value);
                return null;
            case Perimeter:
                setSelected(value);
                return null;
            case Alpha:
                setAlpha(value);
                return null;
            case Beta:
                setBeta(value);
                return null;
            default:
                return null;
        }
    }

    public Numeric getDiagonal() {
        return diagonal;
    }

    public RectangleShape getBuilder() {
        return builder;
    }

    public Numeric getSideA() {
        return sideA;
    }

    public Numeric getSideB() {
        return sideB;
    }

    /* ==== Setters  ==== */

    public void setAlpha(Numeric alpha) {
        // Keeps the previous value so that the notification can report both the old and the new
        // value. setNegative(true) is applied to the passed object itself, not to a copy, before
        // listeners see it.
        Numeric oldValue = this.alpha;
        this.alpha = alpha;
        if (alpha != null) {
            alpha.setNegative(true);
        }
        notifyCellChanged(ParallelogramQuantity.Alpha.ordinal(), this.alpha, oldValue);
    }

    public void setBeta(Numeric beta) {
        Numeric oldValue = this.beta;
        this.beta = beta;
        if (beta != null) {
            beta.setNegative(true);
        }
        notifyCellChanged(ParallelogramQuantity.Beta.ordinal(), this.beta, oldValue);
    }

    /**
     * Stores the diagonal and reports the change with its previous value. Unlike setAlpha, it does
     * not call setNegative.
     */
    public void setDiagonal(Numeric value) {
        Numeric oldValue = this.diagonal;
        this.diagonal = value;
        notifyCellChanged(ParallelogramQuantity.Diagonal.ordinal(), this.diagonal, oldValue);
    }

    public void setSideA(Numeric value) {
        Numeric oldValue = this.sideA;
        this.sideA = value;
        notifyCellChanged(ParallelogramQuantity.SideA.ordinal(), this.sideA, oldValue);
    }

    /**
     * Nulls the five quantities that this class keeps itself and leaves the rest of the state to
     * the superclass. The cached formulas and the builder are kept.
     */
    @Override
    public void clear() {
        sideA = null;
        sideB = null;
        diagonal = null;
        alpha = null;
        beta = null;
        super.clear();
    }

    public void setSideB(Numeric value) {
        Numeric oldValue = this.sideB;
        this.sideB = value;
        notifyCellChanged(ParallelogramQuantity.SideB.ordinal(), this.sideB, oldValue);
    }

    /**
     * Checks an entered value against the range the other known quantities allow, and returns the
     * messages in a log named after the cell. A non-finite input is rejected at once. For each
     * quantity the bounds are narrowed only when the input is already at or beyond a geometric
     * limit and the current bound is looser. checkRange then compares the input with the resulting
     * bounds.
     */
    protected ErrorLog applyLimits(int index, Numeric expression, Bounds bounds) {
        ParallelogramQuantity quantity = ParallelogramQuantity.values()[index];
        ErrorLog log = new ErrorLog(index, cells.termLabels(index));

        // NaN or an infinite input gets a translated error, and none of the quantity checks below
        // are run.
        if (MathUtils.isNonFinite(bounds.getInput())) {
            log.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawna wartość")));
            return log;
        }
        // For zero or a negative input the lower bound is set to 0 with the inclusive flag, so
        // checkRange judges the input against that floor.
        if (bounds.getInput() <= 0) {
            bounds.setLowerBound(0);
            bounds.setLowerInclusive(true);
        }

        switch (quantity) {
            // Diagonal limits. The diagonal is compared with each side as a lower bound, with
            // √(2S) from the area, and with P/4 from below and P/2 = a+b from above from the
            // perimeter.
            case Diagonal:
                if (isCellUsable(sideA)) {
                    double lower = sideA.getValue();
                    if (bounds.getInput() <= lower && bounds.getLowerBound() <= lower) {
                        bounds.setLowerBound(lower);
                        bounds.setLowerInclusive(true);
                    }
                }

                if (isCellUsable(sideB)) {
                    double lower = sideB.getValue();
                    if (bounds.getInput() <= lower && bounds.getLowerBound() <= lower) {
                        bounds.setLowerBound(lower);
                        bounds.setLowerInclusive(true);
                    }
                }

                if (isCellUsable(second)) {
                    // Since a² + b² ≥ 2ab, d² ≥ 2S. Example: S = 8 gives √16 = 4, so the lower
                    // bound is 4 with the inclusive flag cleared.
                    double power = MathUtils.power(second.getValue() * 2, 0.5);
                    if (bounds.getInput() < power && bounds.getLowerBound() < power) {
                        bounds.setLowerBound(power);
                        bounds.setLowerInclusive(false);
                    }
                }

                if (isCellUsable(first)) {
                    // Example: P = 16 sets the lower bound to 4 here and the upper bound to 8
                    // below, and 8 is a+b. The local names upper and lower do not match the bound
                    // each one sets.
                    double upper = first.getValue() / 4;
                    if (bounds.getInput() <= upper && bounds.getLowerBound() <= upper) {
                        bounds.setLowerBound(upper);
                        bounds.setLowerInclusive(true);
                    }

                    double lower = first.getValue() / 2;
                    if (bounds.getInput() >= lower && bounds.getUpperBound() >= lower) {
                        bounds.setUpperBound(lower);
                        bounds.setUpperInclusive(true);
                    }
                }
                break;

            case SideA:
                // a < d and a < ½p
                if (isCellUsable(diagonal)) {
                    double lower = diagonal.getValue();
                    if (bounds.getInput() >= lower && bounds.getUpperBound() >= lower) {
                        bounds.setUpperBound(lower);
                        bounds.setUpperInclusive(true);
                    }
                }

                if (isCellUsable(first)) {
                    double lower = first.getValue() / 2;
                    if (bounds.getInput() >= lower && bounds.getUpperBound() >= lower) {
                        bounds.setUpperBound(lower);
                        bounds.setUpperInclusive(true);
                    }
                }
                break;

            // Side b gets the same two caps as side a.
            case SideB:
                if (isCellUsable(diagonal)) {
                    double lower = diagonal.getValue();
                    if (bounds.getInput() >= lower && bounds.getUpperBound() >= lower) {
                        bounds.setUpperBound(lower);
                        bounds.setUpperInclusive(true);
                    }
                }

                if (isCellUsable(first)) {
                    double lower = first.getValue() / 2;
                    if (bounds.getInput() >= lower && bounds.getUpperBound() >= lower) {
                        bounds.setUpperBound(lower);
                        bounds.setUpperInclusive(true);
                    }
                }
                break;

            // For a fixed diagonal, 2ab ≤ a² + b² gives S ≤ d²/2. Example: d = 6 gives an upper
            // bound of 18 with the inclusive flag cleared.
            case Area:
                if (isCellUsable(diagonal)) {
                    double upper = MathUtils.power(diagonal.getValue(), 2) / 2;
                    if (bounds.getInput() > upper && bounds.getUpperBound() > upper) {
                        bounds.setUpperBound(upper);
                        bounds.setUpperInclusive(false);
                    }
                }

                // limit by perimeter
                if (isCellUsable(first)) {
                    double upper = MathUtils.power(first.getValue() / 4, 2);
                    if (bounds.getInput() > upper && bounds.getUpperBound() > upper) {
                        bounds.setUpperBound(upper);
                        bounds.setUpperInclusive(false);
                    }
                }
                break;
            case Perimeter:
                // The reverse of the area limit: P ≥ 4√S. Example: S = 9 gives a lower bound of 12
                // with the inclusive flag cleared.
                if (isCellUsable(second)) {
                    double upper = MathUtils.power(second.getValue(), 0.5) * 4;
                    if (bounds.getInput() < upper && bounds.getLowerBound() < upper) {
                        bounds.setLowerBound(upper);
                        bounds.setLowerInclusive(false);
                    }
                }

                // From the diagonal, the perimeter gets 4d as its upper bound and 2d as its lower
                // bound, and 2d follows from a+b > d. Example: d = 5 limits P to between 10 and
                // 20.
                if (isCellUsable(diagonal)) {
                    double lower = diagonal.getValue() * 4;
                    if (bounds.getInput() >= lower && bounds.getUpperBound() >= lower) {
                        bounds.setUpperBound(lower);
                        bounds.setUpperInclusive(true);
                    }

                    double upper = diagonal.getValue() * 2;
                    if (bounds.getInput() <= upper && bounds.getLowerBound() <= upper) {
                        bounds.setLowerBound(upper);
                        bounds.setLowerInclusive(true);
                    }
                }

                // Each known side sets a lower bound of twice its length, because P = 2a + 2b.
                if (isCellUsable(sideA)) {
                    double upper = sideA.getValue() * 2;
                    if (bounds.getInput() <= upper && bounds.getLowerBound() <= upper) {
                        bounds.setLowerBound(upper);
                        bounds.setLowerInclusive(true);
                    }
                }

                if (isCellUsable(sideB)) {
                    double upper = sideB.getValue() * 2;
                    if (bounds.getInput() <= upper && bounds.getLowerBound() <= upper) {
                        bounds.setLowerBound(upper);
                        bounds.setLowerInclusive(true);
                    }
                }
                break;
            // Each angle is capped at 90°, because the two angles add up to a right angle.
            case Alpha:
                // α < 90
                if (bounds.getInput() >= 90 && bounds.getUpperBound() >= 90) {
                    bounds.setUpperBound(90);
                    bounds.setUpperInclusive(true);
                }
                break;
            case Beta:
                if (bounds.getInput() >= 90 && bounds.getUpperBound() >= 90) {
                    bounds.setUpperBound(90);
                    bounds.setUpperInclusive(true);
                }
                break;
        }

        // The inherited checkRange compares the final bounds, with their inclusive flags, against
        // the input and adds any messages to log.
        checkRange(log, bounds.getLowerBound(), bounds.isLowerInclusive(), bounds.getUpperBound(), bounds.isUpperInclusive());
        return log;
    }

    @Override
    protected boolean isCellUsableStrict(Numeric cell) {
        return cell != null;
    }

    @Override
    protected ErrorLog computeResult(int index, Numeric expression) {
        if (expression != null) {
            Bounds bounds = new Bounds(expression.getValue());

            return applyLimits(index, expression, bounds);
        }
        return null;
    }

    @Override
    protected void recalculateAll() {
        onReset();

        // The complement runs before the pair branches, so in the Area-with-angle branch both
        // angle fields are available to solveAngleFromArea, whichever angle was entered.
        if (this.inputs.contains(ParallelogramQuantity.Alpha.ordinal()) && !this.inputs.contains(ParallelogramQuantity.Beta.ordinal())) {
            addOutput(ParallelogramQuantity.Beta.ordinal());
            solveComplementAngle(ParallelogramQuantity.Beta);
        }
        if (this.inputs.contains(ParallelogramQuantity.Beta.ordinal()) && !this.inputs.contains(ParallelogramQuantity.Alpha.ordinal())) {
            addOutput(ParallelogramQuantity.Alpha.ordinal());
            solveComplementAngle(ParallelogramQuantity.Alpha);
        }
        // With both sides known, every other quantity follows directly: S = ab, P = 2a + 2b, d
        // from Pythagoras, and each angle from the tangent.
        if (this.inputs.contains(ParallelogramQuantity.SideA.ordinal()) && this.inputs.contains(ParallelogramQuantity.SideB.ordinal())) {
            if (!this.inputs.contains(ParallelogramQuantity.Area.ordinal())) {
                addOutput(ParallelogramQuantity.Area.ordinal());
                solveArea();
            }
            if (!this.inputs.contains(ParallelogramQuantity.Perimeter.ordinal())) {
                addOutput(ParallelogramQuantity.Perimeter.ordinal());
                solvePerimeter();
            }
            if (!this.inputs.contains(ParallelogramQuantity.Diagonal.ordinal())) {
                addOutput(ParallelogramQuantity.Diagonal.ordinal());
                solveDiagonal();
            }
            if (!this.inputs.contains(ParallelogramQuantity.Alpha.ordinal())) {
                addOutput(ParallelogramQuantity.Alpha.ordinal());
                solveAngleFromTangent(ParallelogramQuantity.Alpha);
            }
            if (!this.inputs.contains(ParallelogramQuantity.Beta.ordinal())) {
                addOutput(ParallelogramQuantity.Beta.ordinal());
                solveAngleFromTangent(ParallelogramQuantity.Beta);
            }
        } else if (this.inputs.contains(ParallelogramQuantity.SideA.ordinal()) && this.inputs.contains(ParallelogramQuantity.Area.ordinal())) {
            if (!this.inputs.contains(ParallelogramQuantity.SideB.ordinal())) {
                addOutput(ParallelogramQuantity.SideB.ordinal());
                solveOtherSide(ParallelogramQuantity.SideB);
            }
            if (!this.inputs.contains(ParallelogramQuantity.Perimeter.ordinal())) {
                addOutput(ParallelogramQuantity.Perimeter.ordinal());
                solvePerimeterFromSideArea(ParallelogramQuantity.SideA);
            }
            if (!this.inputs.contains(ParallelogramQuantity.Diagonal.ordinal())) {
                addOutput(ParallelogramQuantity.Diagonal.ordinal());
                solveDiagonalFromSide(ParallelogramQuantity.SideA);
            }
            if (!this.inputs.contains(ParallelogramQuantity.Alpha.ordinal())) {
                addOutput(ParallelogramQuantity.Alpha.ordinal());
                solveAngleOtherSide(ParallelogramQuantity.Alpha, ParallelogramQuantity.SideA);
            }
            if (!this.inputs.contains(ParallelogramQuantity.Beta.ordinal())) {
                addOutput(ParallelogramQuantity.Beta.ordinal());
                solveAngleOtherSide(ParallelogramQuantity.Beta, ParallelogramQuantity.SideA);
            }
        } else if (this.inputs.contains(ParallelogramQuantity.SideA.ordinal()) && this.inputs.contains(ParallelogramQuantity.Perimeter.ordinal())) {
            if (!this.inputs.contains(ParallelogramQuantity.SideB.ordinal())) {
                addOutput(ParallelogramQuantity.SideB.ordinal());
                solveSideFromPerimeter(ParallelogramQuantity.SideB);
            }
            if (!this.inputs.contains(ParallelogramQuantity.Area.ordinal())) {
                addOutput(ParallelogramQuantity.Area.ordinal());
                solveAreaFromSide(ParallelogramQuantity.SideA);
            }
            if (!this.inputs.contains(ParallelogramQuantity.Diagonal.ordinal())) {
                addOutput(ParallelogramQuantity.Diagonal.ordinal());
                solveDiagonalFromPerimeter(ParallelogramQuantity.SideA);
            }
            if (!this.inputs.contains(ParallelogramQuantity.Alpha.ordinal())) {
                addOutput(ParallelogramQuantity.Alpha.ordinal());
                solvePerimeterAngle(ParallelogramQuantity.Alpha, ParallelogramQuantity.SideA);
            }
            if (!this.inputs.contains(ParallelogramQuantity.Beta.ordinal())) {
                addOutput(ParallelogramQuantity.Beta.ordinal());
                solvePerimeterAngle(ParallelogramQuantity.Beta, ParallelogramQuantity.SideA);
            }
        } else if (this.inputs.contains(ParallelogramQuantity.SideA.ordinal()) && this.inputs.contains(ParallelogramQuantity.Diagonal.ordinal())) {
            if (!this.inputs.contains(ParallelogramQuantity.SideB.ordinal())) {
                addOutput(ParallelogramQuantity.SideB.ordinal());
                solveSideFromDiagonal(ParallelogramQuantity.SideB);
            }
            if (!this.inputs.contains(ParallelogramQuantity.Alpha.ordinal())) {
                addOutput(ParallelogramQuantity.Alpha.ordinal());
                solveTangentAngle(ParallelogramQuantity.Alpha, ParallelogramQuantity.SideA);
            }
            if (!this.inputs.contains(ParallelogramQuantity.Beta.ordinal())) {
                addOutput(ParallelogramQuantity.Beta.ordinal());
                solveTangentAngle(ParallelogramQuantity.Beta, ParallelogramQuantity.SideA);
            }
            if (!this.inputs.contains(ParallelogramQuantity.Area.ordinal())) {
                addOutput(ParallelogramQuantity.Area.ordinal());
                solveAreaFromDiagonal(ParallelogramQuantity.SideA);
            }
            if (!this.inputs.contains(ParallelogramQuantity.Perimeter.ordinal())) {
                addOutput(ParallelogramQuantity.Perimeter.ordinal());
                solvePerimeterFromDiagonal(ParallelogramQuantity.SideA);
            }
        } else if (this.inputs.contains(ParallelogramQuantity.SideA.ordinal()) && this.inputs.contains(ParallelogramQuantity.Alpha.ordinal())) {
            if (!this.inputs.contains(ParallelogramQuantity.SideB.ordinal())) {
                addOutput(ParallelogramQuantity.SideB.ordinal());
                solveAngleFromSide(ParallelogramQuantity.SideB, ParallelogramQuantity.Alpha);
            }
            if (!this.inputs.contains(ParallelogramQuantity.Diagonal.ordinal())) {
                addOutput(ParallelogramQuantity.Diagonal.ordinal());
                solveDiagonalFromAngle(ParallelogramQuantity.SideA, ParallelogramQuantity.Alpha);
            }
            if (!this.inputs.contains(ParallelogramQuantity.Area.ordinal())) {
                addOutput(ParallelogramQuantity.Area.ordinal());
                solveAreaFromAngle(ParallelogramQuantity.SideA, ParallelogramQuantity.Alpha);
            }
            if (!this.inputs.contains(ParallelogramQuantity.Perimeter.ordinal())) {
                addOutput(ParallelogramQuantity.Perimeter.ordinal());
                solvePerimeterFromAngle(ParallelogramQuantity.SideA, ParallelogramQuantity.Alpha);
            }
        } else if (this.inputs.contains(ParallelogramQuantity.SideA.ordinal()) && this.inputs.contains(ParallelogramQuantity.Beta.ordinal())) {
            if (!this.inputs.contains(ParallelogramQuantity.SideB.ordinal())) {
                addOutput(ParallelogramQuantity.SideB.ordinal());
                solveAngleFromSide(ParallelogramQuantity.SideB, ParallelogramQuantity.Beta);
            }
            if (!this.inputs.contains(ParallelogramQuantity.Diagonal.ordinal())) {
                addOutput(ParallelogramQuantity.Diagonal.ordinal());
                solveDiagonalFromAngle(ParallelogramQuantity.SideA, ParallelogramQuantity.Beta);
            }
            if (!this.inputs.contains(ParallelogramQuantity.Area.ordinal())) {
                addOutput(ParallelogramQuantity.Area.ordinal());
                solveAreaFromAngle(ParallelogramQuantity.SideA, ParallelogramQuantity.Beta);
            }
            if (!this.inputs.contains(ParallelogramQuantity.Perimeter.ordinal())) {
                addOutput(ParallelogramQuantity.Perimeter.ordinal());
                solvePerimeterFromAngle(ParallelogramQuantity.SideA, ParallelogramQuantity.Beta);
            }
        } else if (this.inputs.contains(ParallelogramQuantity.SideB.ordinal()) && this.inputs.contains(ParallelogramQuantity.Area.ordinal())) {
            if (!this.inputs.contains(ParallelogramQuantity.SideA.ordinal())) {
                addOutput(ParallelogramQuantity.SideA.ordinal());
                solveOtherSide(ParallelogramQuantity.SideA);
            }
            if (!this.inputs.contains(ParallelogramQuantity.Perimeter.ordinal())) {
                addOutput(ParallelogramQuantity.Perimeter.ordinal());
                solvePerimeterFromSideArea(ParallelogramQuantity.SideB);
            }
            if (!this.inputs.contains(ParallelogramQuantity.Diagonal.ordinal())) {
                addOutput(ParallelogramQuantity.Diagonal.ordinal());
                solveDiagonalFromSide(ParallelogramQuantity.SideB);
            }
            if (!this.inputs.contains(ParallelogramQuantity.Alpha.ordinal())) {
                addOutput(ParallelogramQuantity.Alpha.ordinal());
                solveAngleOtherSide(ParallelogramQuantity.Alpha, ParallelogramQuantity.SideB);
            }
            if (!this.inputs.contains(ParallelogramQuantity.Beta.ordinal())) {
                addOutput(ParallelogramQuantity.Beta.ordinal());
                solveAngleOtherSide(ParallelogramQuantity.Beta, ParallelogramQuantity.SideB);
            }
        } else if (this.inputs.contains(ParallelogramQuantity.SideB.ordinal()) && this.inputs.contains(ParallelogramQuantity.Perimeter.ordinal())) {
            if (!this.inputs.contains(ParallelogramQuantity.SideA.ordinal())) {
                addOutput(ParallelogramQuantity.SideA.ordinal());
                solveSideFromPerimeter(ParallelogramQuantity.SideA);
            }
            if (!this.inputs.contains(ParallelogramQuantity.Area.ordinal())) {
                addOutput(ParallelogramQuantity.Area.ordinal());
                solveAreaFromSide(ParallelogramQuantity.SideB);
            }
            if (!this.inputs.contains(ParallelogramQuantity.Diagonal.ordinal())) {
                addOutput(ParallelogramQuantity.Diagonal.ordinal());
                solveDiagonalFromPerimeter(ParallelogramQuantity.SideB);
            }
            if (!this.inputs.contains(ParallelogramQuantity.Alpha.ordinal())) {
                addOutput(ParallelogramQuantity.Alpha.ordinal());
                solvePerimeterAngle(ParallelogramQuantity.Alpha, ParallelogramQuantity.SideB);
            }
            if (!this.inputs.contains(ParallelogramQuantity.Beta.ordinal())) {
                addOutput(ParallelogramQuantity.Beta.ordinal());
                solvePerimeterAngle(ParallelogramQuantity.Beta, ParallelogramQuantity.SideB);
            }
        } else if (this.inputs.contains(ParallelogramQuantity.SideB.ordinal()) && this.inputs.contains(ParallelogramQuantity.Diagonal.ordinal())) {
            if (!this.inputs.contains(ParallelogramQuantity.SideA.ordinal())) {
                addOutput(ParallelogramQuantity.SideA.ordinal());
                solveSideFromDiagonal(ParallelogramQuantity.SideA);
            }
            if (!this.inputs.contains(ParallelogramQuantity.Alpha.ordinal())) {
                addOutput(ParallelogramQuantity.Alpha.ordinal());
                solveTangentAngle(ParallelogramQuantity.Alpha, ParallelogramQuantity.SideB);
            }
            if (!this.inputs.contains(ParallelogramQuantity.Beta.ordinal())) {
                addOutput(ParallelogramQuantity.Beta.ordinal());
                solveTangentAngle(ParallelogramQuantity.Beta, ParallelogramQuantity.SideB);
            }
            if (!this.inputs.contains(ParallelogramQuantity.Area.ordinal())) {
                addOutput(ParallelogramQuantity.Area.ordinal());
                solveAreaFromDiagonal(ParallelogramQuantity.SideB);
            }
            if (!this.inputs.contains(ParallelogramQuantity.Perimeter.ordinal())) {
                addOutput(ParallelogramQuantity.Perimeter.ordinal());
                solvePerimeterFromDiagonal(ParallelogramQuantity.SideB);
            }
        } else if (this.inputs.contains(ParallelogramQuantity.SideB.ordinal()) && this.inputs.contains(ParallelogramQuantity.Alpha.ordinal())) {
            if (!this.inputs.contains(ParallelogramQuantity.SideA.ordinal())) {
                addOutput(ParallelogramQuantity.SideA.ordinal());
                solveAngleFromSide(ParallelogramQuantity.SideA, ParallelogramQuantity.Alpha);
            }
            if (!this.inputs.contains(ParallelogramQuantity.Diagonal.ordinal())) {
                addOutput(ParallelogramQuantity.Diagonal.ordinal());
                solveDiagonalFromAngle(ParallelogramQuantity.SideB, ParallelogramQuantity.Alpha);
            }
            if (!this.inputs.contains(ParallelogramQuantity.Area.ordinal())) {
                addOutput(ParallelogramQuantity.Area.ordinal());
                solveAreaFromAngle(ParallelogramQuantity.SideB, ParallelogramQuantity.Alpha);
            }
            if (!this.inputs.contains(ParallelogramQuantity.Perimeter.ordinal())) {
                addOutput(ParallelogramQuantity.Perimeter.ordinal());
                solvePerimeterFromAngle(ParallelogramQuantity.SideB, ParallelogramQuantity.Alpha);
            }
        } else if (this.inputs.contains(ParallelogramQuantity.SideB.ordinal()) && this.inputs.contains(ParallelogramQuantity.Beta.ordinal())) {
            if (!this.inputs.contains(ParallelogramQuantity.SideA.ordinal())) {
                addOutput(ParallelogramQuantity.SideA.ordinal());
                solveAngleFromSide(ParallelogramQuantity.SideA, ParallelogramQuantity.Beta);
            }
            if (!this.inputs.contains(ParallelogramQuantity.Diagonal.ordinal())) {
                addOutput(ParallelogramQuantity.Diagonal.ordinal());
                solveDiagonalFromAngle(ParallelogramQuantity.SideB, ParallelogramQuantity.Beta);
            }
            if (!this.inputs.contains(ParallelogramQuantity.Area.ordinal())) {
                addOutput(ParallelogramQuantity.Area.ordinal());
                solveAreaFromAngle(ParallelogramQuantity.SideB, ParallelogramQuantity.Beta);
            }
            if (!this.inputs.contains(ParallelogramQuantity.Perimeter.ordinal())) {
                addOutput(ParallelogramQuantity.Perimeter.ordinal());
                solvePerimeterFromAngle(ParallelogramQuantity.SideB, ParallelogramQuantity.Beta);
            }
        } else if (this.inputs.contains(ParallelogramQuantity.Diagonal.ordinal()) && this.inputs.contains(ParallelogramQuantity.Alpha.ordinal())) {
            if (!this.inputs.contains(ParallelogramQuantity.SideA.ordinal())) {
                addOutput(ParallelogramQuantity.SideA.ordinal());
                solveAngleSide(ParallelogramQuantity.SideA, ParallelogramQuantity.Alpha);
            }
            if (!this.inputs.contains(ParallelogramQuantity.SideB.ordinal())) {
                addOutput(ParallelogramQuantity.SideB.ordinal());
                solveAngleSide(ParallelogramQuantity.SideB, ParallelogramQuantity.Alpha);
            }
            if (!this.inputs.contains(ParallelogramQuantity.Area.ordinal())) {
                addOutput(ParallelogramQuantity.Area.ordinal());
                solveArea();
            }
            if (!this.inputs.contains(ParallelogramQuantity.Perimeter.ordinal())) {
                addOutput(ParallelogramQuantity.Perimeter.ordinal());
                solvePerimeter();
            }
        } else if (this.inputs.contains(ParallelogramQuantity.Diagonal.ordinal()) && this.inputs.contains(ParallelogramQuantity.Beta.ordinal())) {
            if (!this.inputs.contains(ParallelogramQuantity.SideA.ordinal())) {
                addOutput(ParallelogramQuantity.SideA.ordinal());
                solveAngleSide(ParallelogramQuantity.SideA, ParallelogramQuantity.Beta);
            }
            if (!this.inputs.contains(ParallelogramQuantity.SideB.ordinal())) {
                addOutput(ParallelogramQuantity.SideB.ordinal());
                solveAngleSide(ParallelogramQuantity.SideB, ParallelogramQuantity.Beta);
            }
            if (!this.inputs.contains(ParallelogramQuantity.Area.ordinal())) {
                addOutput(ParallelogramQuantity.Area.ordinal());
                solveArea();
            }
            if (!this.inputs.contains(ParallelogramQuantity.Perimeter.ordinal())) {
                addOutput(ParallelogramQuantity.Perimeter.ordinal());
                solvePerimeter();
            }
        } else if (this.inputs.contains(ParallelogramQuantity.Area.ordinal()) && this.inputs.contains(ParallelogramQuantity.Perimeter.ordinal())) {
            if (!this.inputs.contains(ParallelogramQuantity.SideA.ordinal())) {
                addOutput(ParallelogramQuantity.SideA.ordinal());
                solveFromBasicValues();
            }
            if (!this.inputs.contains(ParallelogramQuantity.SideB.ordinal())) {
                addOutput(ParallelogramQuantity.SideB.ordinal());
            }
            if (!this.inputs.contains(ParallelogramQuantity.Diagonal.ordinal())) {
                addOutput(ParallelogramQuantity.Diagonal.ordinal());
                solveSidesFromAreaPerimeter();
            }
            if (!this.inputs.contains(ParallelogramQuantity.Alpha.ordinal())) {
                addOutput(ParallelogramQuantity.Alpha.ordinal());
                solveAngleFromTangent(ParallelogramQuantity.Alpha);
            }
            if (!this.inputs.contains(ParallelogramQuantity.Beta.ordinal())) {
                addOutput(ParallelogramQuantity.Beta.ordinal());
                solveAngleFromTangent(ParallelogramQuantity.Beta);
            }
        } else if (this.inputs.contains(ParallelogramQuantity.Area.ordinal()) && this.inputs.contains(ParallelogramQuantity.Diagonal.ordinal()) ||
                this.inputs.contains(ParallelogramQuantity.Perimeter.ordinal()) && this.inputs.contains(ParallelogramQuantity.Diagonal.ordinal())) {
            // the missing one of area and perimeter is needed before the sides
            if (this.inputs.contains(ParallelogramQuantity.Area.ordinal()) && this.inputs.contains(ParallelogramQuantity.Diagonal.ordinal())) {
                if (!this.inputs.contains(ParallelogramQuantity.Perimeter.ordinal())) {
                    addOutput(ParallelogramQuantity.Perimeter.ordinal());
                    solvePerimeterFromDiagonalArea();
                }
            } else if (this.inputs.contains(ParallelogramQuantity.Diagonal.ordinal()) && this.inputs.contains(ParallelogramQuantity.Perimeter.ordinal())) {
                if (!this.inputs.contains(ParallelogramQuantity.Area.ordinal())) {
                    addOutput(ParallelogramQuantity.Area.ordinal());
                    solveAreaFromPerimeterDiagonal();
                }
            }
            if (!this.inputs.contains(ParallelogramQuantity.SideA.ordinal())) {
                addOutput(ParallelogramQuantity.SideA.ordinal());
                solveFromBasicValues();
            }
            if (!this.inputs.contains(ParallelogramQuantity.SideB.ordinal())) {
                addOutput(ParallelogramQuantity.SideB.ordinal());
            }
            if (!this.inputs.contains(ParallelogramQuantity.Alpha.ordinal())) {
                addOutput(ParallelogramQuantity.Alpha.ordinal());
                solveAngleFromTangent(ParallelogramQuantity.Alpha);
            }
            if (!this.inputs.contains(ParallelogramQuantity.Beta.ordinal())) {
                addOutput(ParallelogramQuantity.Beta.ordinal());
                solveAngleFromTangent(ParallelogramQuantity.Beta);
            }
        } else if (this.inputs.contains(ParallelogramQuantity.Area.ordinal()) && (this.inputs.contains(ParallelogramQuantity.Alpha.ordinal()) || this.inputs.contains(ParallelogramQuantity.Beta.ordinal()))) {
            if (!this.inputs.contains(ParallelogramQuantity.SideA.ordinal())) {
                addOutput(ParallelogramQuantity.SideA.ordinal());
                solveAngleFromArea(ParallelogramQuantity.SideA);
            }
            if (!this.inputs.contains(ParallelogramQuantity.SideB.ordinal())) {
                addOutput(ParallelogramQuantity.SideB.ordinal());
                solveAngleFromArea(ParallelogramQuantity.SideB);
            }
            if (!this.inputs.contains(ParallelogramQuantity.Perimeter.ordinal())) {
                addOutput(ParallelogramQuantity.Perimeter.ordinal());
                solvePerimeter();
            }
            if (!this.inputs.contains(ParallelogramQuantity.Diagonal.ordinal())) {
                addOutput(ParallelogramQuantity.Diagonal.ordinal());
                solveDiagonal();
            }
        }
    }

    @Override
    public ShapeType getResult() {
        return ShapeType.Rectangle;
    }

    @Override
    public void setSelected(Numeric value) {
        Numeric oldValue = this.first;
        super.setSelected(value);
        notifyCellChanged(ParallelogramQuantity.Perimeter.ordinal(), this.first, oldValue);
    }

    @Override
    public void setCurrent(Numeric value) {
        Numeric oldValue = this.second;
        super.setCurrent(value);
        notifyCellChanged(ParallelogramQuantity.Area.ordinal(), this.second, oldValue);
    }

    /** Solves the diagonal from sides a and b with the Pythagorean theorem. */
    public void solveDiagonal() {
        // Gets the diagonal with the Pythagorean theorem, d = √(a² + b²); a = 3 and b = 4 give 5.
        // Several composite solvers end here after filling a missing side. The result is assigned
        // directly to the field without notification.
        if (sideA == null || sideB == null) {
            return;
        }

        final int index = ParallelogramQuantity.Diagonal.ordinal();
        beginCalculation(index);

        // formula: (a²+b²) = d²
        var formulas = getFormulas();
        getCalculations(index).addEntry(new MathEntry(resolveReferences(formulas.hypotenuseSquaredFormulaDefault(), formulas.getTerms())));

        buildCalculations(index, new int[]{ParallelogramQuantity.SideA.ordinal(), ParallelogramQuantity.SideB.ordinal()});
        getCalculations(index).getEntry(0).setLeftText(TheoremLabels.buildDefaultHint(Theorem.PythagoreanTheorem));

        getCalculations(index).addEntry(new MathEntry(formulas.hypotenuseSquaredFormula(sideA, sideB)));

        diagonal = TriangleSolver.hypotenuse(sideA, sideB);
        getCalculations(index).addEntry(new MathEntry(builder.formatTermWithArg(index, diagonal)));

        endCalculation(index);
    }

    // diagonal computed from area and perimeter
    public void solveSidesFromAreaPerimeter() {
        // Despite its name, this method gets the diagonal from the perimeter and the area. Since
        // (a+b)² = P²/4 and d² = (a+b)² − 2S, d = ½√(P² − 8S). Example: P = 14 and S = 12 give 196
        // − 96 = 100, so d = ½·10 = 5. The general diagonal formula is shown both before and after
        // the side-identity chain.
        if (first == null || second == null) {
            return;
        }

        final int index = ParallelogramQuantity.Diagonal.ordinal();
        beginCalculation(index);

        getCalculations(index).addEntry(new MathEntry(builder.buildDiagonalFormula()));
        buildCalculations(index, new int[]{ParallelogramQuantity.Area.ordinal(), ParallelogramQuantity.Perimeter.ordinal()});

        addSideSteps(getCalculations(index));

        getCalculations(index).addEntry(new MathEntry(builder.buildDiagonalFormula()));
        getCalculations(index).addEntry(new MathEntry(builder.buildDiagonalFormulaWith(first, second)));

        // The radicand is built as P² + (−8)·S.
        Numeric sum2 = Expression.sum(Expression.power(first, new Fraction(2)), Expression.product(new Rational(-8), second));

        // d = ½ * sqrt(p² - 8S)
        Numeric sum = Expression.product(new Rational(1, 2), Expression.power(sum2, new Fraction(1, 2)));

        setCellContent(index, sum);

        getCalculations(index).addEntry(new MathEntry(builder.formatTermWithArg(index, sum)));

        endCalculation(index);
    }

    /** Solves side a or b from the area and an angle. */
    public void solveAngleFromArea(ParallelogramQuantity selfIndex) {
        // Gets side a from the area and alpha, or side b from the area and beta. With tan α = b/a,
        // S = a²·tan α, so a = √(S / tan α). Example: S = 12 and tan α = 4/3 give 12/(4/3) = 9, so
        // a = 3. The local unknownIndex holds the angle quantity that is used as an input.
        Numeric angle = selfIndex == ParallelogramQuantity.SideA ? getCellContent(ParallelogramQuantity.Alpha.ordinal()) : getCellContent(ParallelogramQuantity.Beta.ordinal());
        ParallelogramQuantity unknownIndex = selfIndex == ParallelogramQuantity.SideA ? ParallelogramQuantity.Alpha : ParallelogramQuantity.Beta;

        if (second == null || angle == null) {
            return;
        }

        final int index = selfIndex.ordinal();
        beginCalculation(index);

        getCalculations(index).addEntry(new MathEntry(builder.buildAngleFormula(index)));

        buildCalculations(index, new int[]{ParallelogramQuantity.Area.ordinal(), unknownIndex.ordinal()});

        getCalculations(index).addEntry(new MathEntry(builder.buildAngleFormulaWith(index, second, angle)));

        getCalculations(index).addEntry(new MathEntry(builder.buildAngleFormulaFull(index, second, angle, true)));

        // side = sqrt(S / tg(angle))
        var tan = TrigFunction.angleArgument(angle);
        TrigFunction tg = new TrigFunction(TrigFunction.Kind.Tg, tan);

        // The division S / tg is given a ½ exponent, so the single expression is √(S / tg(angle)).
        // The area is cloned so that simplifying cannot change the stored value.
        Expression expr = new Expression(second.clone(), Expression.Operator.Division, new Fraction(1, 2));
        expr.addOperand(tg);
        expr.simplify();

        setCellContent(index, expr);

        getCalculations(index).addEntry(new MathEntry(builder.formatTermWithArg(index, expr)));

        endCalculation(index);
    }

    /** Solves an angle from a side and the area. */
    public void solveAngleOtherSide(ParallelogramQuantity selfIndex, ParallelogramQuantity otherSideQuantity) {
        // Gets an angle from one side and the area. The other side is filled as S/known if it is
        // missing, and then the tangent method computes the angle. Example: a = 3 and S = 12 give
        // b = 4 and tan α = 4/3.
        Numeric side = otherSideQuantity == ParallelogramQuantity.SideA ? sideA : sideB;

        if (second == null || side == null) {
            return;
        }

        final int index = selfIndex.ordinal();
        beginCalculation(index);

        if (otherSideQuantity == ParallelogramQuantity.SideA) {
            if (sideB == null) {
                solveOtherSide(ParallelogramQuantity.SideB);
            }
        } else {
            if (sideA == null) {
                solveOtherSide(ParallelogramQuantity.SideA);
            }
        }

        solveAngleFromTangent(selfIndex);

        endCalculation(index);
    }

    @Override
    public void resetSections() {
        // Only the computed quantities (outputs) are cleared. The base class then resets its
        // own state.
        for (int i : outputs) {
            ParallelogramQuantity quantity = ParallelogramQuantity.values()[i];
            switch (quantity) {
                case Diagonal:
                    diagonal = null;
                    break;
                case Perimeter:
                    first = null;
                    break;
                case Area:
                    second = null;
                    break;
                case SideA:
                    sideA = null;
                    break;
                case SideB:
                    sideB = null;
                    break;
                case Alpha:
                    alpha = null;
                    break;
                case Beta:
                    beta = null;
                    break;
            }
        }

        super.resetSections();
    }

    @Override
    public ArrayList<MathDocument> getSectionList() {
        ArrayList<MathDocument> list = new ArrayList<>();

        MathDocument mathDocument = new MathDocument();
        mathDocument.setTitle(Translator.translate("Wzory podstawowe"));
        mathDocument.appendEntry(new MathEntry(builder.buildAreaFromSides()));
        mathDocument.appendEntry(new MathEntry(builder.buildPerimeterFromSides()));
        list.add(mathDocument);

        MathDocument mathDocument2 = new MathDocument();
        mathDocument2.setTitle(Translator.translate("Wzory uzupełniające"));
        mathDocument2.appendEntry(new MathEntry(builder.buildSideFormula(ParallelogramQuantity.SideA.ordinal())));
        mathDocument2.appendEntry(new MathEntry(builder.buildSideFormula(ParallelogramQuantity.SideB.ordinal()), 1));
        mathDocument2.appendEntry(new MathEntry(builder.buildOtherSideFormula(ParallelogramQuantity.SideA.ordinal())));
        mathDocument2.appendEntry(new MathEntry(builder.buildOtherSideFormula(ParallelogramQuantity.SideB.ordinal()), 1));
        mathDocument2.appendEntry(new MathEntry(builder.buildPerimeterFormula()));
        mathDocument2.appendEntry(new MathEntry(builder.buildAreaFormula()));
        mathDocument2.appendEntry(new MathEntry(builder.buildDiagonalFormula()));
        list.add(mathDocument2);

        return list;
    }

    // area computed from perimeter and diagonal
    public void solveAreaFromPerimeterDiagonal() {
        // Gets the area from the perimeter and the diagonal. Since 2S = (a+b)² − d² = P²/4 − d², S
        // = (P² − 4d²)/8. Example: P = 14 and d = 5 give 196 − 100 = 96, so S = 96/8 = 12. The
        // result is stored with setCellContent, so no listener is notified, and the area formula
        // is shown both before and after the side-identity chain.
        if (first == null || diagonal == null) {
            return;
        }

        final int index = ParallelogramQuantity.Area.ordinal();
        beginCalculation(index);

        getCalculations(index).addEntry(new MathEntry(builder.buildAreaFormula()));

        buildCalculations(index, new int[]{ParallelogramQuantity.Diagonal.ordinal(), ParallelogramQuantity.Perimeter.ordinal()});

        addSideSteps(getCalculations(index));

        getCalculations(index).addEntry(new MathEntry(builder.buildAreaFormula()));

        getCalculations(index).addEntry(new MathEntry(builder.buildAreaFormulaWith(first, diagonal)));

        Numeric sum2 = Expression.sum(Expression.power(first, new Fraction(2)), Expression.product(new Rational(-4), Expression.power(diagonal, new Fraction(2))));
        // S = 1/8 * (p² - 4d²)
        Numeric sum = Expression.product(new Rational(1, 8), sum2);
        setCellContent(index, sum);

        getCalculations(index).addEntry(new MathEntry(builder.formatTermWithArg(index, sum)));

        endCalculation(index);
    }
}

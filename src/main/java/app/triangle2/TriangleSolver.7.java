package app.triangle2;

import app.TextStyle;
import calc.expr.Bounds;
import calc.expr.Expression;
import calc.expr.Fraction;
import calc.expr.MathDocument;
import calc.expr.MathEntry;
import calc.expr.MathUtils;
import calc.expr.Numeric;
import calc.expr.Rational;
import calc.expr.TriangleClass;
import calc.expr.TrigFunction;
import calc.expr.Variable;
import app.geometry.theorem.Theorem;
import app.geometry.theorem.TheoremLabels;

public class TriangleSolver extends FormulaBase
{
    private Numeric heightA, inradius, circumradius, circumradius2;
    private TriangleClass angleType;

    public enum TriangleType
    {
        Undetermined,
        Equilateral,
        Isosceles,
        HalfEquilateral,
        HalfSquare
    };

    protected TriangleType triangleType;
    private SolutionMethod annotation;
    private Numeric sineAlpha, sineBeta, sineGamma;
    TriangleFormulas3 triangle;
    private Variable angleValue;
    private Numeric extraValue, sideA, sideB, sideC, alpha2, alpha, beta2, gamma2;

    /*
        Solves an element of a half-equilateral triangle from the known element angleId.
     */
    public void solveHalfEquilateral(TriangleProperty element, TriangleProperty angleId)
    {
        if (triangleType == TriangleType.HalfEquilateral && triangle instanceof TriangleFormulas2)
        {
            TriangleFormulas2 t = (TriangleFormulas2)triangle;
            Numeric angle = getElement(angleId.ordinal());
            if (angle != null)
            {
                int k = element.ordinal();
                resetSolution(k);
                MathDocument c =  getSolution(k);
                c.add(new MathEntry(t.formulaFor(k, angleId.ordinal())));
                setDependencies(k, new int[]{ angleId.ordinal() });

                // A default theorem hint goes on the first entry only when no annotation exists.
                if (annotation == null)
                    c.getEntry(0).setHint(TheoremLabels.buildDefaultHint(Theorem.HalfEquilateralTriangle));

                c.add(new MathEntry(t.formulaFor(k, angleId.ordinal(), angle)));

                Numeric result = null;

                // Legs and hypotenuse of a 30-60-90 triangle relate as 1 : √3 : 2. Example: second
                // leg 6 gives first leg 6·√3/3 = 2√3, and first leg 4 gives hypotenuse 8.
                if (element == t.getFirstLeg())
                {
                    // The value read from angleId is a length here, despite the name, because it
                    // is multiplied into side lengths.
                    if (angleId == t.getSecondLeg())
                        result = Expression.multiply(angle, MathUtils.createSquareRoot(3L, 1L),
                                            new Fraction(1L, 3L));
                    else
                        result = Expression.multiply(angle, new Fraction(1L, 2L));
                }
                else if (element == t.getSecondLeg())
                {
                    if (angleId == t.getFirstLeg())
                        result = Expression.multiply(angle, MathUtils.createSquareRoot(3L, 1L));
                    else
                        result = Expression.multiply(angle, MathUtils.createSquareRoot(3L, 1L), new Fraction(1L, 2L));
                }
                else if (element == t.getHypotenuse())
                {
                    if (angleId == t.getFirstLeg())
                        result = Expression.multiply(angle, new Fraction(2L));
                    else
                        result = Expression.multiply(angle, MathUtils.createSquareRoot(3L, 1L), new Fraction(2L, 3L));
                }
                // The result entry, stored value and completion follow the displayed steps so the
                // solution document reads in order. If no branch matched, result stays null.
                c.add(new MathEntry(triangle.resultFormula(k, result)));

                setElement(k, result);
                completeSolution(k);
            }
        }
    }

    public Numeric getAlphaValue() { return sineAlpha; }

    public void solveRightFirstSide()
    {
        if (angleType == TriangleClass.Right && triangle instanceof RightTriangleFormulas)
        {
            RightTriangleFormulas t = (RightTriangleFormulas)triangle;
            int angleIndex = t.getMedian().ordinal();
            Numeric angle = getElement(angleIndex);
            if (angle != null)
            {
                int k = t.getHypotenuse().ordinal();
                resetSolution(k);
                MathDocument c =  getSolution(k);

                c.add(new MathEntry(t.hypotenuseFromMedianFormula()));

                setDependencies(k, new int[]{ angleIndex });

                c.add(new MathEntry(t.buildHypotenuseFromMedianFormula(angle)));

                // The hypotenuse is twice the median to it. Example: median 5 gives hypotenuse 10.
                Numeric result = Expression.multiply(angle, new Fraction(2L));
                c.add(new MathEntry(triangle.resultFormula(k, result)));

                setElement(k, result);
                completeSolution(k);
            }
        }
    }

    /*
        Solves an element of a half-square triangle from the known element angleId.
     */
    public void solveHalfSquare(TriangleProperty element, TriangleProperty angleId)
    {
        if (triangleType == TriangleType.HalfSquare && triangle instanceof RightTriangle)
        {
            RightTriangle t = (RightTriangle)triangle;
            Numeric angle = getElement(angleId.ordinal());
            if (angle != null)
            {
                int k = element.ordinal();
                resetSolution(k);
                MathDocument c =  getSolution(k);
                c.add(new MathEntry(t.formulaFor(k, angleId.ordinal())));
                setDependencies(k, new int[]{ angleId.ordinal() });

                if (annotation == null)
                    c.getEntry(0).setHint(TheoremLabels.buildDefaultHint(Theorem.HalfSquareTriangle));

                c.add(new MathEntry(t.formulaFor(k, angleId.ordinal(), angle)));

                Numeric result = null;

                // Legs are equal in a 45-45-90 triangle, and the hypotenuse is a leg times √2.
                // Example: hypotenuse 4 gives legs 2√2.
                if (element == t.getFirstLeg())
                {
                    if (angleId == t.getSecondLeg())
                        result = angle.clone();
                    else
                        result = Expression.multiply(angle, MathUtils.createSquareRoot(2L, 1L), new Fraction(1L, 2L));
                }
                else if (element == t.getSecondLeg())
                {
                    if (angleId == t.getFirstLeg())
                        result = angle.clone();
                    else
                        result = Expression.multiply(angle, MathUtils.createSquareRoot(2L, 1L), new Fraction(1L, 2L));
                }
                else if (element == t.getHypotenuse())
                {
                    result = Expression.multiply(angle, MathUtils.createSquareRoot(2L, 1L));
                }
                c.add(new MathEntry(triangle.resultFormula(k, result)));

                setElement(k, result);
                completeSolution(k);
            }
        }
    }

    public Numeric getBetaValue() { return sineBeta; }

    /*
        Solves a side of a right triangle from the two sides related to it.
     */
    public void solveRightSecondSide(TriangleProperty element)
    {
        if (angleType == TriangleClass.Right && triangle instanceof RightTriangleFormulas)
        {
            RightTriangleFormulas t = (RightTriangleFormulas)triangle;
            TriangleProperty given = t.getAdjacentSide(t.getFirstLeg());
            TriangleProperty other = t.getOtherSide(given);
            Numeric value2 = getElement(other.ordinal());
            Numeric value1 = getElement(given.ordinal());

            if (value1 != null && value2 != null)
            {
                int k = element.ordinal();
                resetSolution(k);
                MathDocument c =  getSolution(k);

                c.add(new MathEntry(t.sideFormula(given.ordinal())));

                setDependencies(k, new int[]{given.ordinal(), other.ordinal()});

                c.add(new MathEntry(t.buildSideFormula(given.ordinal(), value1, value2)));

                // Two known sides give the third by Pythagoras. Example: 3 and 4 give a hypotenuse
                // of 5, or 5 and 3 give a leg of 4.
                Numeric result = Expression.pythagoreanSide(value1, value2);

                result.simplify();
                setElement(k, result);

                c.add(new MathEntry(triangle.resultFormula(k, result)));
                completeSolution(k);
            }
       }
    }

    public void solveSines(TriangleProperty element)
    {
        TriangleProperty angleId;

        if (element == TriangleProperty.SideA)
            angleId = TriangleProperty.SineAlpha;
        else if (element == TriangleProperty.SideB)
            angleId = TriangleProperty.SineBeta;
        else
            angleId = TriangleProperty.SineGamma;

        Numeric sin1 = getElement(angleId.ordinal());
        if (sin1 != null && circumradius != null)
        {
            int k = element.ordinal();
            resetSolution(k);
            MathDocument c =  getSolution(k);
            c.add(new MathEntry(triangle.sineSideFormula(element.ordinal())));
            c.add(new MathEntry(triangle.sineCircumradiusFormula(element.ordinal())));
            setDependencies(k, new int[]{ angleId.ordinal(), TriangleProperty.Circumradius.ordinal() });

            // A second sine value means a second possible angle, so a second side is shown as
            // well; the first result goes in with setElement and the second with setValueAt.
            Numeric sin2 = getSineValue(angleId.ordinal());
            boolean bSolution2 = sin2 != null;

            if (bSolution2)
                c.add(new MathEntry(angleValue.getDescription()));

            c.add(new MathEntry(triangle.buildSineCircumradiusFormula(element.ordinal(), sin1, circumradius)));

            Numeric result = null;

            // Law of sines: side = 2 · R · sine. Example: R 5 and sine 0.6 give 6.
            result = Expression.multiply(new Fraction(2L), sin1, circumradius);
            c.add(new MathEntry(triangle.resultFormula(k, result), 0, 0, TextStyle.NormalBold));

            setElement(k, result);

            if (bSolution2)
            {
                c.add(new MathEntry(triangle.buildSineCircumradiusFormula(element.ordinal(), sin2, circumradius)));

                result = Expression.multiply(new Fraction(2L), sin2, circumradius);
                c.add(new MathEntry(triangle.resultFormula(k, result), 0, 0, TextStyle.NormalBold));
                setValueAt(k, result);
            }
            completeSolution(k);
        }
    }

    public Numeric getGammaValue() { return sineGamma; }

    /*
        The median to the hypotenuse is half of the hypotenuse.
     */
    public void solveRightThirdSide()
    {
        if (angleType == TriangleClass.Right && triangle instanceof RightTriangleFormulas)
        {
            RightTriangleFormulas t = (RightTriangleFormulas)triangle;
            Numeric value1 = getElement(t.getHypotenuse().ordinal());
            if (value1 != null)
            {
                int k = t.getMedian().ordinal();
                resetSolution(k);
                MathDocument c =  getSolution(k);
                c.add(new MathEntry(t.medianFormula()));
                setDependencies(k, new int[]{t.getHypotenuse().ordinal()});

                c.add(new MathEntry(t.buildMedianFormula(value1)));

                // The median to the hypotenuse is half of it. Example: hypotenuse 12 gives 6.
                Numeric result =  Expression.multiply(value1, new Fraction(1L, 2L));
                setElement(k, result);

                c.add(new MathEntry(triangle.resultFormula(k, result)));
                completeSolution(k);
            }
        }
    }

    /*
        The element is found from the area and the angle returned by getGiven().
    */
    public void solveIsoscelesSide(TriangleProperty element)
    {
        if (triangleType == TriangleType.Isosceles && triangle instanceof TriangleProblem)
        {
            TriangleProblem t = (TriangleProblem)triangle;
            Numeric value = getElement(t.getGiven().ordinal());
            // Both the given value and the area must be known; otherwise nothing is reset or
            // recomputed.
            if (value != null && area2 != null)
            {
                int k = element.ordinal();
                resetSolution(k);
                MathDocument c =  getSolution(k);
                c.add(new MathEntry(t.areaFromAngleFormula(t.getGiven().ordinal())));
                setDependencies(k, new int[]{ TriangleProperty.Area.ordinal(), t.getGiven().ordinal() });

                c.add(new MathEntry(t.getAreaFormula()));
                c.add(new MathEntry(t.buildAreaFormula(area2, value)));

                Expression sin = TrigFunction.createArgument(value);

                TrigFunction sinFunc = new TrigFunction(TrigFunction.Kind.Sin, sin);
                // The expression is built as 2·area divided by 1/2 and then by sin of the given
                // angle, and simplify reduces it.
                Expression result = new Expression(Expression.multiply(area2, new Fraction(2L)),
                        Expression.Operator.Division, new Rational(1L, 2L));
                result.appendOperand(sinFunc);
                result.simplify();

                c.add(new MathEntry(triangle.resultFormula(k, result)));

                setElement(k, result);
                completeSolution(k);
            }
        }
    }

    protected void boundCosine(TriangleProperty element, Numeric value, Bounds bd)
    {
        // Both stay null for any element other than the three cosines, so only the [-1, 1] clamp
        // can apply then.
        Numeric angle1 = null, angle2 = null;
        if (element == TriangleProperty.CosineAlpha)
        {
            angle1 = this.beta2;
            angle2 = this.gamma2;
        }
        else if (element == TriangleProperty.CosineBeta)
        {
            angle1 = this.alpha;
            angle2 = this.gamma2;
        }
        else if (element == TriangleProperty.CosineGamma)
        {
            angle1 = this.alpha;
            angle2 = this.beta2;
        }

        // A cosine outside the open interval (-1, 1) first resets the bounds to the closed range
        // [-1, 1], before any angle-based minimum is applied.
        if (MathUtils.isLessOrEqual(bd.getValue(), -1) || MathUtils.isGreaterOrEqual(bd.getValue(), 1))
        {
            bd.setMin(-1);
            bd.setMinInclusive(true);
            bd.setMax(1);
            bd.setMaxInclusive(true);
        }

        if (angle1 != null || angle2 != null)
        {
            // The two known angles are in degrees; their remaining share is the widest this angle
            // can be, so its cosine is the lowest allowed value. Example: 60 and 70 leave 50,
            // giving a minimum near 0.643. A missing angle counts as 0.
            double angle3 = 180.0 - (angle1 != null ? angle1.getValue() : 0.0) - (angle2 != null ? angle2.getValue() : 0.0);
            double min = Math.cos(angle3 * Math.PI / 180.0);
            bd.setMin(min);
            bd.setMinInclusive(true);
        }
    }

    public void solveRightAltitude(TriangleProperty element)
    {
        if (angleType == TriangleClass.Right && triangle instanceof RightTriangleFormulas)
        {
            RightTriangleFormulas t = (RightTriangleFormulas)triangle;
            TriangleProperty other = t.getOtherSide(element);
            TriangleProperty given = t.getReferenceSide();
            Numeric second = getElement(other.ordinal());
            Numeric first = getElement(given.ordinal());
            if (first != null && second != null)
            {
                int k = element.ordinal();
                resetSolution(k);
                MathDocument c =  getSolution(k);
                c.add(new MathEntry(t.segmentFormula(k)));
                setDependencies(k, new int[]{ given.ordinal(), other.ordinal() });

                c.add(new MathEntry(t.buildSegmentFormula(k, first, second)));

                // A hypotenuse segment is the squared leg over the hypotenuse. Example: leg 6 and
                // hypotenuse 10 give 3.6. The divisor is cloned so the stored element is not built
                // into the new expression.
                Numeric result = Expression.divide(Expression.power(first, new Rational(2L)), second.clone());
                result.simplify();
                setElement(k, result);

                c.add(new MathEntry(triangle.resultFormula(k, result)));
                completeSolution(k);
            }
        }
    }

    public void solveFromHeight(TriangleProperty element)
    {
        TriangleProperty height;
        if (element == TriangleProperty.SideA)
            height = TriangleProperty.HeightA;
        else if (element == TriangleProperty.SideB)
            height = TriangleProperty.HeightB;
        else
            height = TriangleProperty.HeightC;

        Numeric value = getElement(height.ordinal());

        if (area2 != null && value != null)
        {
            int k = element.ordinal();
            resetSolution(k);
            MathDocument c =  getSolution(k);
            c.add(new MathEntry(triangle.sideFromHeightFormula(element.ordinal())));
            setDependencies(k, new int[]{ TriangleProperty.Area.ordinal(), height.ordinal() });

            c.add(new MathEntry(triangle.buildSideFromHeightFormula(element.ordinal(),
                    area2, value)));

            // The side is twice the area over its height. Example: area 12 and height 4 give 6.
            // The height is cloned before it becomes an operand.
            Numeric result = value.clone();

            Expression s = new Expression(Expression.multiply(area2, new Fraction(2L)),
                                            Expression.Operator.Division);
            s.appendOperand(result);
            result = s;

            result.simplify();
            c.add(new MathEntry(triangle.resultFormula(k, result)));

            setElement(k, result);
            completeSolution(k);
        }
    }

    /*
        A height is below both other sides.
        The height on the hypotenuse of a right triangle is also below half the hypotenuse,
        the square root of the area and the median, and at least twice the inradius.
        In an isosceles triangle the heights are limited by the leg and the base.
     */

    protected void boundHeight(TriangleProperty element, Numeric value, Bounds bd)
    {
        Numeric length1 = null, length2 = null, sideA = null;
        TriangleProperty sideIdA = null;

        if (element == TriangleProperty.HeightA)
        {
            length1 = this.sideB; length2 = this.sideC; sideA = this.sideA;
            sideIdA = TriangleProperty.SideA;
        }
        else if (element == TriangleProperty.HeightB)
        {
            length1 = this.sideA; length2 = this.sideC; sideA = this.sideB;
            sideIdA = TriangleProperty.SideB;
        }
        else if (element == TriangleProperty.HeightC)
        {
            length1 = this.sideA; length2 = this.sideB; sideA = this.sideC;
            sideIdA = TriangleProperty.SideC;
        }

        // The cap is tightened only when both the current value and the current maximum exceed the
        // side, so a lower existing maximum is kept. The bound is exclusive because a height is
        // strictly shorter than a neighbouring side.
        if (length1 != null && bd.getValue() - length1.getValue() > 0 && bd.getMax() - length1.getValue() > 0)
        {
            bd.setMax(length1.getValue());
            bd.setMaxInclusive(false);
        }

        if (length2 != null && bd.getValue() - length2.getValue() > 0 && bd.getMax() - length2.getValue() > 0)
        {
            bd.setMax(length2.getValue());
            bd.setMaxInclusive(false);
        }

        if (angleType == TriangleClass.Right && triangle instanceof RightTriangleFormulas)
        {
            RightTriangleFormulas t = (RightTriangleFormulas)triangle;
            if (t.getHypotenuse() == sideIdA)
            {
                // On the hypotenuse the height is capped at half the hypotenuse. Example:
                // hypotenuse 10 caps the height below 5.
                if (sideA != null && bd.getValue() - sideA.getValue() / 2.0 > 0 && bd.getMax() - sideA.getValue() / 2.0 > 0)
                {
                    bd.setMax(sideA.getValue() / 2.0);
                    bd.setMaxInclusive(false);
                }

                if (area2 != null)
                {
                    // The square root of the area is a further exclusive cap. Example: area 16
                    // caps the height below 4.
                    double answer = MathUtils.power(area2.getValue(), 0.5);

                    if (bd.getValue() - answer > 0 && bd.getMax() - answer > 0)
                    {
                        bd.setMax(answer);
                        bd.setMaxInclusive(false);
                    }
                }

                if (inradius != null)
                {
                    // Twice the inradius becomes an inclusive lower bound, set only when neither
                    // the current value nor the current minimum is above it.
                    double answer = inradius.getValue() * 2.0;
                    if (bd.getValue() - answer <= 0 && bd.getMin() - answer <= 0)
                    {
                        bd.setMin(answer);
                        bd.setMinInclusive(true);
                    }
                }

                Numeric x = getElement(t.getMedian().ordinal());
                if (x != null)
                {
                    double answer = x.getValue();

                    // Unlike the checks above, this one tests the minimum rather than the maximum
                    // before lowering the maximum to the median.
                    if (MathUtils.isGreater(bd.getValue(), answer) && MathUtils.isGreater(bd.getMin(), answer))
                    {
                        bd.setMax(answer);
                        bd.setMaxInclusive(false);
                    }
                }
            }
        }

        if (triangleType == TriangleType.Isosceles && triangle instanceof TriangleProblem)
        {
            TriangleProblem t = (TriangleProblem)triangle;

            if (t.getBaseHeight() == element)
            {
                Numeric s = getElement(t.getLeg().ordinal());
                if (s != null)
                {
                    double answer = s.getValue();
                    if (MathUtils.isGreaterOrEqual(bd.getValue(), answer) && MathUtils.isGreaterOrEqual(bd.getMax(), answer))
                    {
                        bd.setMax(answer);
                        bd.setMaxInclusive(true);
                    }
                }

                s = getElement(t.getBase().ordinal());
                if (s != null)
                {
                    // For the base height, twice the base is an inclusive cap. Example: base 3
                    // caps the height at 6.
                    double answer = 2.0 * s.getValue();
                    if (MathUtils.isGreaterOrEqual(bd.getValue(), answer) && MathUtils.isGreaterOrEqual(bd.getMax(), answer))
                    {
                        bd.setMax(answer);
                        bd.setMaxInclusive(true);
                    }
                }

            }
            else
            {
                // Heights to the legs are kept strictly below the base.
                Numeric s = getElement(t.getBase().ordinal());
                if (s != null)
                {
                    double answer = s.getValue();
                    if (MathUtils.isGreater(bd.getValue(), answer) && MathUtils.isGreater(bd.getMax(), answer))
                    {
                        bd.setMax(answer);
                        bd.setMaxInclusive(false);
                    }
                }
            }
        }
    }

    public void solveRightRatio(TriangleProperty element)
    {
        if (angleType == TriangleClass.Right && triangle instanceof RightTriangleFormulas)
        {
            RightTriangleFormulas t = (RightTriangleFormulas)triangle;

            TriangleProperty other = t.getOtherSide(element);
            TriangleProperty hypotenuse = t.getHypotenuse();
            Numeric second = getElement(other.ordinal());
            Numeric hypo = getElement(hypotenuse.ordinal());

            if (hypo != null && second != null)
            {
                int k = element.ordinal();
                resetSolution(k);
                MathDocument c =  getSolution(k);

                c.add(new MathEntry(t.ratioFormula(k)));
                setDependencies(k, new int[]{ hypotenuse.ordinal(), other.ordinal() });

                c.add(new MathEntry(t.buildRatioFormula(k, hypo, second)));

                // The result is the ratio of the hypotenuse and the other side, and it is stored
                // without a simplify step.
                Numeric result = Expression.ratio(hypo, second);
                setElement(k, result);

                c.add(new MathEntry(triangle.resultFormula(k, result)));
                completeSolution(k);
            }
        }
    }

   
}

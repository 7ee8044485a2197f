/*
 * Provides the geometry predicates the validator relies on: point-to-line and line-to-line
 * distances built as symbolic expressions, parallel and perpendicular tests on solved line
 * coefficients, coincidence of two lines, and whether a point satisfies a line's equation. The
 * class holds no state, so one instance can be shared. The solving and substitution methods work
 * on clones of the equations or their sides. Every comparison of doubles goes through
 * MathUtils.isEqual.
 */
package app.geometry.construction;

import app.equation.Equation;
import app.equation.GeneralForm;
import app.equation.line.LineSolver;
import calc.expr.Expression;
import calc.expr.ExpressionCheck;
import calc.expr.Fraction;
import calc.expr.MathUtils;
import calc.expr.Numeric;
import calc.expr.Rational;
import calc.expr.Variable;

/**
 * Klasa sprawdzająca zależności między prostymi i punktami konstrukcji:
 * równoległość i prostopadłość prostych, pokrywanie się prostych,
 * przynależność punktu do prostej.
 */

public class GeometryChecks {

    /**
     * Wylicza odległość punktu (A, B) od prostej o współczynnikach C, D, E.
     */
    public Numeric computeCenterPoint(Numeric A, Numeric B, Numeric C, Numeric D, Numeric E) {
        // The numerator C·A + D·B + E is built symbolically; negating it when its value is below
        // zero gives the absolute value while keeping the expression form.
        Numeric plus = Expression.combineTerms(
                Expression.product(C, A),
                Expression.product(D, B),
                E);

        if (MathUtils.isLess(plus.getValue(), 0.0))
            plus = Expression.negateValue(plus);

        // The denominator is C² + D² raised to the power 1/2, its square root; with the point (3,
        // 4) and C=3, D=4, E=0 the result is |9 + 16| / 5 = 5.
        Expression division = new Expression(Expression.powerOf(C, new Rational(2L)),
                Expression.Operator.Addition);

        division.add(Expression.powerOf(D, new Rational(2L)));
        division.simplify();
        division.multiplyExponent(new Fraction(1L, 2L));

        return Expression.quotient(plus, division);
    }

    /**
     * Same shape as computeCenterPoint but with |C - D| over sqrt(A² + B²), the distance between
     * the parallel lines A·x + B·y + C = 0 and A·x + B·y + D = 0; A=3, B=4, C=10, D=0 give 10 / 5
     * = 2.
     */
    public Numeric computeBisectorPoint(Numeric A, Numeric B, Numeric C, Numeric D) {
        Numeric minus = Expression.subtract(C, D);

        if (MathUtils.isLess(minus.getValue(), 0.0))
            minus = Expression.negateValue(minus);

        Expression division = new Expression(Expression.powerOf(A, new Rational(2L)),
                Expression.Operator.Addition);

        division.add(Expression.powerOf(B, new Rational(2L)));
        division.simplify();
        division.multiplyExponent(new Fraction(1L, 2L));

        return Expression.quotient(minus, division);
    }

    /**
     * True when x still appears after moving all terms of the line to one side, so the line can
     * be solved for x once y is known. An undefined line gives false.
     */
    public boolean lineContainsX(Equation l) {
        if (isDefinedLine(l)) {
            Numeric expr = Expression.subtract(l.getLhs(), l.getRhs());
            return ExpressionCheck.containsVariable(expr, "x");
        } else
            return false;
    }

    /**
     * This mirrors lineContainsX, except that here the test is for y.
     */
    public boolean lineContainsY(Equation l) {
        if (isDefinedLine(l)) {
            Numeric expr = Expression.subtract(l.getLhs(), l.getRhs());
            return ExpressionCheck.containsVariable(expr, "y");
        } else
            return false;
    }

    /**
     * A null equation counts as undefined, so callers need no separate null check.
     */
    public boolean isDefinedLine(Equation l) {
        return (l != null) && (l.isComplete());
    }

    public boolean linesCoincide(Equation l1, Equation l2) {
        if (isDefinedLine(l1) && isDefinedLine(l2)) {
            // Both lines are moved to the single-sided form lhs - rhs before comparing.
            Numeric expr1 = Expression.subtract(l1.getLhs(), l1.getRhs());
            Numeric expr2 = Expression.subtract(l2.getLhs(), l2.getRhs());
            Numeric subExpr = Expression.subtract(expr1, expr2);
            Numeric multExpr = Expression.multiply(expr1, expr2);

            // If the difference or the product of these forms is reported as an operator, the
            // lines are taken as coinciding and the coefficient comparison below is skipped.
            if ((subExpr.isOperator()) || (multExpr.isOperator())) 
                return true;

            // porównanie postaci ogólnych obu prostych
            GeneralForm lineGeneralForm1 = new GeneralForm(expr1, new Variable("x"), new Variable("y"));
            lineGeneralForm1.computeCoefficients(false);
            
            GeneralForm lineGeneralForm2 = new GeneralForm(expr2, new Variable("x"), new Variable("y"));
            lineGeneralForm2.computeCoefficients(false);

            return lineGeneralForm1.isEquivalentTo(lineGeneralForm2);
        } else
            return false;
    }

    /**
     * Sprawdza czy prosta o współłrzędnych (A, B) jest równoległa do
     * prostej (C, D).
     */
    public boolean haveProportionalCoords(double A, double B, double C, double D) {
        // Cross-product test A·D = C·B: coefficients (1, 2) and (2, 4) give 4 = 4, so the lines
        // count as parallel; coincident lines pass as well.
        double proportionZ =  A * D;
        double proportionM =  C * B;
        return MathUtils.isEqual(proportionZ, proportionM);
    }

    
    public boolean areLinesParallel(Equation l1, Equation l2) {
        // Each equation is cloned before solving, so the solver never works on the caller's lines;
        // only the a and b coefficients feed the test.
        LineSolver solver1 = new LineSolver(l1.clone(), null, null);
        solver1.run();
        LineSolver solver2 = new LineSolver(l2.clone(), null, null);
        solver2.run();
        
        return arePointPairsParallel(
                solver1.getA(), solver1.getB(),
                solver2.getA(), solver2.getB());
        
    }
    
    public boolean arePointPairsParallel(
            Numeric A, Numeric B,
            Numeric C, Numeric D) {
        double A_V = A.getValue();
        double B_V = B.getValue();
        double C_V = C.getValue();
        double D_V = D.getValue();
        return haveProportionalCoords(A_V, B_V, C_V, D_V);
    }
    
    public boolean haveOrthogonalCoords(double A, double B, double C, double D) {
        // Tests A·C = -B·D, meaning the dot product of the two coefficient pairs is zero: (1, 2)
        // and (2, -1) give 2 = 2, so the lines are perpendicular.
        double multiplicationA = A * C;
        double multiplicationB = -B * D;
        return MathUtils.isEqual(multiplicationA, multiplicationB);

    }
    
    public boolean areLinesPerpendicular(Equation l1, Equation l2) {
        // Same flow as areLinesParallel, solving cloned equations and passing on only their a and
        // b coefficients.
        LineSolver solver1 = new LineSolver(l1.clone(), null, null);
        solver1.run();
        LineSolver solver2 = new LineSolver(l2.clone(), null, null);
        solver2.run();
        
        return arePointPairsPerpendicular(
                solver1.getA(), solver1.getB(),
                solver2.getA(), solver2.getB());
        
    }
    
    public boolean arePointPairsPerpendicular(
            Numeric A, Numeric B,
            Numeric C, Numeric D) {
        double A_V = A.getValue();
        double B_V = B.getValue();
        double C_V = C.getValue();
        double D_V = D.getValue();
        return haveOrthogonalCoords(A_V, B_V, C_V, D_V);
    }

    public boolean pointLiesOnLine(Equation l, Numeric p1, Numeric p2) {
        if ((l == null) || (!l.isComplete()))
            return false;

        // Both sides are cloned before substitution so the stored equation keeps its variables;
        // each side is evaluated at x = p1, y = p2 and the two values compared.
        Numeric lhs = l.getLhs().clone();
        Numeric rhs = l.getRhs().clone();

        lhs = lhs.substitute("x", p1.clone()).substitute("y", p2.clone());
        lhs.simplify();

        rhs = rhs.substitute("x", p1.clone()).substitute("y", p2.clone());
        rhs.simplify();

        return MathUtils.isEqual(
                lhs.getValue(),
                rhs.getValue());
    }


    public boolean coordinatesEqual(double p1x, double p1y, double p2x, double p2y) {
        return MathUtils.isEqual(p1x, p2x) && MathUtils.isEqual(p1y, p2y);
    }
}

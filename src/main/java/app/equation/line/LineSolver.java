/*
 * Rewrites a line equation into the general form A·x + B·y + C = 0 and reads off its coefficients,
 * optionally reducing them by their common divisor. solve moves terms to one side, lets
 * GeneralForm extract the coefficients, and divides them when asked. When both a MathDocument and
 * a formatter are given, solve appends each step as a MathEntry. The getters read the GeneralForm
 * that solve creates.
 */
package app.equation.line;

import app.ExpressionFormatter;
import app.equation.Equation;
import app.equation.FormulaRenderer;
import app.equation.GeneralForm;
import app.geometry.construction.ConstructionProperty;
import app.i18n.Translator;
import calc.expr.Expression;
import calc.expr.MathDocument;
import calc.expr.MathEntry;
import calc.expr.MathUtils;
import calc.expr.Numeric;
import calc.expr.Rational;
import calc.expr.TextValue;
import calc.expr.Variable;

public class LineSolver
{
    /**
     * An index of -1 marks an unnumbered line, so captions use the generic text and coefficients
     * use the fixed ConstructionProperty ids.
     */
    public LineSolver(Equation presentation, MathDocument builder, ExpressionFormatter sink)
    {
        this(presentation, builder, sink, -1);
    }

    public LineSolver(Equation presentation, MathDocument builder, ExpressionFormatter sink, int index)
    {
        this.lineIndex = index;
        this.presentation = presentation;
        this.builder = builder;
        this.sink = sink;
    }

    /**
     * Sums A·x, B·y and C, leaving out each coefficient for which isOperator() returns true.
     */
    private Numeric buildSum(Variable x, Variable y)
    {
        Expression eq = new Expression();
        eq.setOperator(Expression.Operator.Addition);
        if (!getA().isOperator())
            eq.add(Expression.toTerm(getA(), x));
        if (!getB().isOperator())
            eq.add(Expression.toTerm(getB(), y));
        if (!getC().isOperator())
            eq.add(getC());
        return eq;
    }

    public void run()
    {
        solve(true, false);
    }

    /**
     * Steps are logged only when both builder and sink are non-null; the coefficients come out the
     * same either way.
     */
    public void solve(boolean simplify, boolean negativeCoefficientA)
    {
        boolean isHinted = builder != null && sink != null;
        Variable x = new Variable("x");
        Variable y = new Variable("y");
        Numeric left;
        // When the right side is not an operator, or either side is zero, the right side is moved
        // to the left. Otherwise the right side is dropped and a clone of the left side is used
        // alone.
        if (!presentation.getRhs().isOperator() || presentation.getRhs().isZero() || presentation.getLhs().isZero())
        {
            Numeric right = presentation.getRhs();
            left = presentation.getLhs();
            // difference() sums its arguments, so adding the negated right side gives lhs - rhs.
            left = Expression.difference(left, Expression.negated(right));
            if (isHinted)
            {
                if (lineIndex == -1)
                    builder.addEntry(new MathEntry(sink.joinEquation(presentation.getLhs().toStrings(), right.toStrings()),
                                                   Translator.translate("Przekształcamy równanie prostej do postaci ogólnej")));
                else
                    builder.addEntry(new MathEntry(sink.joinEquation(presentation.getLhs().toStrings(), right.toStrings()),
                                                   new calc.expr.ExpressionFormatter().format(Translator.translate("Przekształcamy równanie prostej %s do postaci ogólnej"), new String[][] { sink.termAt(lineIndex).getTokens() })));
            }
        }
        else
            left = presentation.getLhs().clone();

        lineForm = new GeneralForm(left, x, y);
        lineForm.computeCoefficients(false);
        // If both A and B are operators, solved becomes false and nothing more is logged, though
        // lineForm already holds the new form.
        if (getA().isOperator() && getB().isOperator())
        {
            solved = false;
            return;
        }

        Numeric linear = buildSum(x, y);
        if (simplify || negativeCoefficientA)
        {
            // Divide all coefficients by their common divisor (negated on request)
            long coefficient = MathUtils.gcd(MathUtils.gcd(MathUtils.abs((long)getA().getValue()), MathUtils.abs((long)getB().getValue())),
                                         MathUtils.abs((long)getC().getValue()));
            // Example: A = 4, B = -6, C = 2 gives gcd 2, so the form becomes 2x - 3y + 1. With
            // negativeCoefficientA set and gcd 1, the divisor is -1 and every sign flips; gcd 1
            // without that flag changes nothing.
            if (coefficient > 1 || negativeCoefficientA)
            {
                Numeric divide = new Rational(negativeCoefficientA ? -coefficient : coefficient);
                // The logged step shows the sum before division, equated to zero, together with
                // the divisor.
                if (isHinted)
                {
                    Numeric result = new Rational(0L);
                    builder.addEntry(new MathEntry(sink.joinEquationWith(linear.toStrings(), result.toStrings(), divide.toStrings()),
                                                   Translator.translate("Dzielenie w celu ułatwienia rachunków")));
                }
                // Each coefficient is divided by its own clone of the divisor and then simplified.
                // The sum is rebuilt afterwards so that later entries show the reduced form.
                lineForm.setCoefficientA(Expression.divide(getA(), divide.clone()));
                getA().simplify();
                lineForm.setCoefficientB(Expression.divide(getB(), divide.clone()));
                getB().simplify();
                lineForm.setCoefficientC(Expression.divide(getC(), divide.clone()));
                getC().simplify();
                linear = buildSum(x, y);
            }
        }

        // Coefficient entries are added only for a FormulaRenderer sink, which supplies the ids of
        // a numbered line; other sinks get just the earlier steps.
        if (isHinted && sink instanceof FormulaRenderer)
        {
            // A numbered line gets a caption naming it; an unnumbered one gets a null caption.
            TextValue label = lineIndex > -1
                              ? new calc.expr.ExpressionFormatter().format(Translator.translate("Równanie prostej %s w postaci ogólnej"), new String[][] { sink.termAt(lineIndex).getTokens() })
                              : null;
            builder.addEntry(new MathEntry(sink.joinWithArg(linear.toStrings(), new Rational(0L)), label));
            String info = Translator.translate("Z równania prostej odczytujemy współczynniki");
            if (lineIndex == -1)
            {
                builder.addEntry(new MathEntry(sink.formatTermWithArg(ConstructionProperty.LineABGeneralCoefficientA.ordinal(), getA()), info));
                builder.addEntry(new MathEntry(sink.formatTermWithArg(ConstructionProperty.LineABGeneralCoefficientB.ordinal(), getB())));
                builder.addEntry(new MathEntry(sink.formatTermWithArg(ConstructionProperty.LineABGeneralCoefficientC.ordinal(), getC())));
            }
            else
            {
                FormulaRenderer renderer = (FormulaRenderer)sink;
                // For a numbered line, coefficient A's label id comes from getCoefficientA.
                builder.addEntry(new MathEntry(sink.formatTermWithArg(renderer.getCoefficientA(lineIndex), getA()), info));
                builder.addEntry(new MathEntry(sink.formatTermWithArg(renderer.getCoefficientB(lineIndex), getB())));
                builder.addEntry(new MathEntry(sink.formatTermWithArg(renderer.getCoefficientC(lineIndex), getC())));
            }
        }
        solved = true;
    }

    public Numeric getA()
    {
        return lineForm.getCoefficientA();
    }

    public Numeric getB()
    {
        return lineForm.getCoefficientB();
    }

    public Numeric getC()
    {
        return lineForm.getCoefficientC();
    }

    public boolean isSolved()
    {
        return solved;
    }

    /**
     * Each solve call sets this. It is null before the first call, so getA, getB and getC throw
     * until solve has run.
     */
    GeneralForm lineForm;
    boolean solved;
    int lineIndex;
    Equation presentation;
    MathDocument builder;
    ExpressionFormatter sink;
}

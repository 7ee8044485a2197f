package app.equation;

import app.RelationOperator;
import app.TermState;
import app.i18n.Translator;
import calc.expr.Expression;
import calc.expr.ExpressionCheck;
import calc.expr.ExpressionSet;
import calc.expr.Fraction;
import calc.expr.MathDocument;
import calc.expr.MathEntry;
import calc.expr.MathUtils;
import calc.expr.Numeric;
import calc.expr.Rational;
import calc.expr.Variable;

import java.util.ArrayList;

/** Rozwiązanie równania (nierówności) kwadratowej a·x² + b·x + c # 0 za pomocą wyróżnika. */
public class QuadraticSteps {

    /**
     * Równanie lub nierówność stopnia 2 względem niewiadomej (o liczbowych współczynnikach)
     * rozwiązuje przez Δ; każde inne przekazuje do StepSolver. Dwa pierwiastki trafiają do zbioru
     * rozwiązań, jeden jest rozwiązaniem równania; rozwiązaniem nierówności jest zbiór przedziałów.
     */
    public void solve(EquationSolver solver, MathDocument doc, MathDocument ogDoc) {
        Variable xVar = new Variable(solver.getVariables() != null ? solver.getVariables().getName() : "x", solver.getVariables() != null ? solver.getVariables().getLabels() : new String[]{"x"});
        // a·x² + b·x + c = lhs - rhs
        Numeric polynomial = Expression.subtract(solver.getLhs(), solver.getRhs());
        polynomial.simplify();
        Numeric a = Expression.coefficientOf(polynomial, new Variable(xVar.getName(), new Fraction(2L)));
        Numeric b = Expression.coefficientOf(polynomial, xVar);
        Numeric c = Expression.withoutVariable(polynomial, xVar.getName());
        b = (b == null) ? new Rational(0L) : b;
        c = (c == null) ? new Rational(0L) : c;
        if (a == null || MathUtils.isEqual(a.getValue(), 0)
                || !ExpressionCheck.isPolynomialIn(polynomial, xVar.getName(), new Fraction(1L), new Fraction(2L))
                || MathUtils.isNonFinite(a.getValue()) || MathUtils.isNonFinite(b.getValue()) || MathUtils.isNonFinite(c.getValue())) {
            new StepSolver().solve(solver, doc, ogDoc);
            return;
        }
        // The roots are named after the unknown (x₁, x₂), so the source holds its name alone.
        TermState source = new TermState();
        source.setTokens(new String[]{xVar.getName()});
        source.setFormat(solver.getVariables() != null ? solver.getVariables().getFormat() : null);
        QuadraticFunction quadratic = new QuadraticFunction(QuadraticFunction.Form.Standard);
        quadratic.getCalculator().setVariableSource(source);
        quadratic.setConstraint(solver.getConditions());
        quadratic.setCoefficientA(a);
        quadratic.setCoefficientB(b);
        quadratic.setCoefficientC(c);
        doc.addEntry(new MathEntry(solver.getPromptSolver().joinSides(polynomial.toStrings(), new Rational(0L).toStrings(), solver.getRelation())));
        doc.addEntry(new MathEntry(quadratic.getCalculator().formatTermWithArg(ParabolaPart.CoefficientA.ordinal(), a)));
        doc.addEntry(new MathEntry(quadratic.getCalculator().formatTermWithArg(ParabolaPart.CoefficientB.ordinal(), b)));
        doc.addEntry(new MathEntry(quadratic.getCalculator().formatTermWithArg(ParabolaPart.CoefficientC.ordinal(), c)));
        // The √Δ steps begin with the steps of Δ itself.
        doc.addDocument(quadratic.getCalculationsAndClear(ParabolaPart.DiscriminantSquareRoot.ordinal(), true));
        ArrayList<Numeric> roots = new ArrayList<>();
        if (quadratic.isDiscriminantNegative()) {
            doc.addDocument(quadratic.getCalculationsAndClear(ParabolaPart.Root1.ordinal(), true));
        } else if (quadratic.isDiscriminantExact()) {
            // Δ = 0: jeden pierwiastek, zapisany jak rozwiązanie równania liniowego x = b
            doc.addDocument(quadratic.getCalculationsAndClear(ParabolaPart.Root0.ordinal(), true));
            if (solver.getRelation() == RelationOperator.Equal) {
                new StepSolver().solveLinear(solver, doc, xVar, quadratic.getRoot1());
                return;
            }
        } else {
            doc.addDocument(quadratic.getCalculationsAndClear(ParabolaPart.Root1.ordinal(), true));
            doc.addDocument(quadratic.getCalculationsAndClear(ParabolaPart.Root2.ordinal(), true));
            // Pierwiastki spoza przyjętych założeń odpadają (QuadraticFunction już je oznaczył).
            for (Numeric root : new Numeric[]{quadratic.getRoot1(), quadratic.getRoot2()}) {
                if (solver.getConditions() == null || solver.getConditions().isUniversal() || solver.getConditions().contains(root)) {
                    roots.add(root);
                }
            }
        }
        if (solver.getRelation() != RelationOperator.Equal) {
            // Zbiór, w którym f(x) # 0, z sekcji nierówności QuadraticFunction (końce wg znaku).
            solver.setSolutionSet(quadratic.getInequalitySet(solver.getRelation()));
            doc.addEntry(new MathEntry(solver.getConditionList().toStringArray(xVar.toStrings())));
        } else if (roots.size() == 2) {
            solver.setRightSideTerms(roots.get(0), roots.get(1));
            doc.addEntry(new MathEntry(solver.getConditionList().toStringArray(xVar.toStrings())));
        } else if (roots.size() == 1) {
            new StepSolver().solveLinear(solver, doc, xVar, roots.get(0));
        } else {
            solver.addStep(new Variable("sl", new String[]{Translator.translate("Brak rozwiązań")}));
            doc.addEntry(new MathEntry(solver.getSolutionExpression().toStrings(), 0, 1));
            solver.setSolutionSet(ExpressionSet.empty());
        }
    }
}

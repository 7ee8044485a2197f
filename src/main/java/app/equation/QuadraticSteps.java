/*
 * Solves a quadratic equation or inequality in one unknown step by step, writing the full
 * derivation to doc. solve moves everything to one side and reads the coefficients a, b and c of
 * lhs − rhs, then takes one of three paths. It passes the problem to StepSolver, passes it to
 * solveWithParameter when the coefficients hold a parameter, or lets a QuadraticFunction write the
 * Δ and root steps before storing roots or an inequality set in the solver. solveWithParameter
 * splits the work into cases: the parameter values that make a zero, then each sign of Δ as an
 * expression in the parameter, each solved by a nested EquationSolver. addCase writes every case
 * into ogDoc as well.
 */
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
import java.util.Collections;

/** Rozwiązanie równania (nierówności) kwadratowej a·x² + b·x + c # 0 za pomocą wyróżnika. */
public class QuadraticSteps {

    /**
     * Równanie lub nierówność stopnia 2 względem niewiadomej (o liczbowych współczynnikach)
     * rozwiązuje przez Δ, równanie kwadratowe z parametrem przez przypadki (solveWithParameter);
     * każde inne przekazuje do StepSolver. Dwa pierwiastki trafiają do zbioru
     * rozwiązań, jeden jest rozwiązaniem równania; rozwiązaniem nierówności jest zbiór przedziałów.
     */
    public void solve(EquationSolver solver, MathDocument doc, MathDocument ogDoc) {
        // When the solver has no variables, the unknown defaults to the name "x" with the single
        // label "x".
        Variable xVar = new Variable(solver.getVariables() != null ? solver.getVariables().getName() : "x", solver.getVariables() != null ? solver.getVariables().getLabels() : new String[]{"x"});
        // a·x² + b·x + c = lhs - rhs
        Numeric polynomial = Expression.subtract(solver.getLhs(), solver.getRhs());
        // The polynomial is simplified before its coefficients are read, so coefficientOf and
        // withoutVariable work on its collected form.
        polynomial.simplify();
        // a is the coefficient of x raised to the exponent 2. A null a means the polynomial has no
        // x² term, and that sends it to the fallback below.
        Numeric a = Expression.coefficientOf(polynomial, new Variable(xVar.getName(), new Fraction(2L)));
        Numeric b = Expression.coefficientOf(polynomial, xVar);
        Numeric c = Expression.withoutVariable(polynomial, xVar.getName());
        // A missing linear or constant term counts as 0, so x² − 4 gives b = 0 and c = −4. a is
        // deliberately left null so the checks below can see it.
        b = (b == null) ? new Rational(0L) : b;
        c = (c == null) ? new Rational(0L) : c;
        // Współczynniki z parametrem: przypadki a = 0 (równanie liniowe) i znaku Δ(k).
        if (a != null && solver.getRelation() == RelationOperator.Equal
                && ExpressionCheck.containsVariable(polynomial, solver.getVariableName())
                && ExpressionCheck.isPolynomialIn(polynomial, xVar.getName(), new Fraction(1L), new Fraction(2L))) {
            // This case is taken only for an equation that has an x² term and whose polynomial, of
            // degree 1 to 2 in x, also contains the name from solver.getVariableName(), which is
            // treated as the parameter.
            solveWithParameter(solver, doc, ogDoc, xVar, polynomial, a, b, c);
            return;
        }
        // The fallback covers an absent or zero a, a polynomial not of degree 1–2 in x, and any
        // non-finite coefficient.
        if (a == null || MathUtils.isEqual(a.getValue(), 0)
                || !ExpressionCheck.isPolynomialIn(polynomial, xVar.getName(), new Fraction(1L), new Fraction(2L))
                || MathUtils.isNonFinite(a.getValue()) || MathUtils.isNonFinite(b.getValue()) || MathUtils.isNonFinite(c.getValue())) {
            // StepSolver gets both documents and handles the whole problem itself.
            new StepSolver().solve(solver, doc, ogDoc);
            return;
        }
        // The roots are named after the unknown (x₁, x₂), so the source holds its name alone.
        TermState source = new TermState();
        // The source carries only the unknown's name, with its format copied from the solver's
        // variables, or null when there are none.
        source.setTokens(new String[]{xVar.getName()});
        source.setFormat(solver.getVariables() != null ? solver.getVariables().getFormat() : null);
        QuadraticFunction quadratic = new QuadraticFunction(QuadraticFunction.Form.Standard);
        quadratic.getCalculator().setVariableSource(source);
        // The solver's conditions become the quadratic's constraint before the coefficients are
        // set.
        quadratic.setConstraint(solver.getConditions());
        quadratic.setCoefficientA(a);
        quadratic.setCoefficientB(b);
        quadratic.setCoefficientC(c);
        // The first step is the one-sided form with the original relation, for example x² − 5x + 6
        // = 0.
        doc.addEntry(new MathEntry(solver.getPromptSolver().joinSides(polynomial.toStrings(), new Rational(0L).toStrings(), solver.getRelation())));
        // Each coefficient is printed as its ParabolaPart term, such as a = 1, b = −5 and c = 6.
        doc.addEntry(new MathEntry(quadratic.getCalculator().formatTermWithArg(ParabolaPart.CoefficientA.ordinal(), a)));
        doc.addEntry(new MathEntry(quadratic.getCalculator().formatTermWithArg(ParabolaPart.CoefficientB.ordinal(), b)));
        doc.addEntry(new MathEntry(quadratic.getCalculator().formatTermWithArg(ParabolaPart.CoefficientC.ordinal(), c)));
        // The √Δ steps begin with the steps of Δ itself.
        doc.addDocument(quadratic.getCalculationsAndClear(ParabolaPart.DiscriminantSquareRoot.ordinal(), true));
        // roots receives only the roots that pass the conditions, and it is filled only in the
        // two-root branch.
        ArrayList<Numeric> roots = new ArrayList<>();
        // When Δ is negative, only the Root1 steps are written and roots stays empty, so an
        // equation ends in the no-solution branch.
        if (quadratic.isDiscriminantNegative()) {
            doc.addDocument(quadratic.getCalculationsAndClear(ParabolaPart.Root1.ordinal(), true));
        } else if (quadratic.isDiscriminantExact()) {
            // Δ = 0: jeden pierwiastek, zapisany jak rozwiązanie równania liniowego x = b
            doc.addDocument(quadratic.getCalculationsAndClear(ParabolaPart.Root0.ordinal(), true));
            // For an equation with Δ = 0, the single root is finished as x = root1 by solveLinear
            // and the method returns. An inequality falls through to the set branch.
            if (solver.getRelation() == RelationOperator.Equal) {
                new StepSolver().solveLinear(solver, doc, xVar, quadratic.getRoot1());
                return;
            }
        } else {
            doc.addDocument(quadratic.getCalculationsAndClear(ParabolaPart.Root1.ordinal(), true));
            doc.addDocument(quadratic.getCalculationsAndClear(ParabolaPart.Root2.ordinal(), true));
            // Pierwiastki spoza przyjętych założeń odpadają (QuadraticFunction już je oznaczył).
            for (Numeric root : new Numeric[]{quadratic.getRoot1(), quadratic.getRoot2()}) {
                // Both roots are kept when there are no conditions or they are universal.
                // Otherwise each root must lie in them. For example, with roots 2 and 3 and the
                // condition x > 2, only 3 is kept.
                if (solver.getConditions() == null || solver.getConditions().isUniversal() || solver.getConditions().contains(root)) {
                    roots.add(root);
                }
            }
        }
        // The inequality answer comes from getInequalitySet, not from the filtered roots list.
        if (solver.getRelation() != RelationOperator.Equal) {
            // Zbiór, w którym f(x) # 0, z sekcji nierówności QuadraticFunction (końce wg znaku).
            solver.setSolutionSet(quadratic.getInequalitySet(solver.getRelation()));
            // The answer is printed from the solver's condition list, formatted with the unknown.
            doc.addEntry(new MathEntry(solver.getConditionList().toStringArray(xVar.toStrings())));
        } else if (roots.size() == 2) {
            // Both surviving roots are stored as right-side terms, giving the answer x₁, x₂.
            solver.setRightSideTerms(roots.get(0), roots.get(1));
            doc.addEntry(new MathEntry(solver.getConditionList().toStringArray(xVar.toStrings())));
        } else if (roots.size() == 1) {
            // A single surviving root, such as 3 in the example above, is finished like a linear
            // solution x = 3.
            new StepSolver().solveLinear(solver, doc, xVar, roots.get(0));
        } else {
            // This branch is reached when Δ < 0 or the conditions drop both roots. It records a
            // "no solutions" step and stores an empty solution set.
            solver.addStep(new Variable("sl", new String[]{Translator.translate("Brak rozwiązań")}));
            doc.addEntry(new MathEntry(solver.getSolutionExpression().toStrings(), 0, 1));
            solver.setSolutionSet(ExpressionSet.empty());
        }
    }

    /**
     * Równanie a·x² + b·x + c = 0, którego współczynniki zawierają parametr. Dla wartości parametru,
     * przy których a = 0, równanie jest liniowe i rozwiązuje je EquationSolver (jak StepSolver
     * przypadki A = 0 równania liniowego); dla pozostałych liczba rozwiązań zależy od znaku Δ.
     */
    private void solveWithParameter(EquationSolver solver, MathDocument doc, MathDocument ogDoc, Variable xVar,
            Numeric polynomial, Numeric a, Numeric b, Numeric c) {
        // The parameter takes the solver's variable name. parameterVar and the TermState parameter
        // let it serve as the unknown of the nested solvers.
        String parameterName = solver.getVariableName();
        Variable parameterVar = new Variable(parameterName, new String[]{parameterName});
        PromptedSolver prompt = solver.getPromptSolver();
        TermState parameter = new TermState();
        parameter.setTokens(new String[]{parameterName});
        TermState source = new TermState();
        source.setTokens(new String[]{xVar.getName()});
        source.setFormat(solver.getVariables() != null ? solver.getVariables().getFormat() : null);
        // Only the calculator of a fresh QuadraticFunction is used, and only to format formulas;
        // no coefficients are set on it.
        QuadraticFormulas formulas = new QuadraticFunction(QuadraticFunction.Form.Standard).getCalculator();
        formulas.setVariableSource(source);
        Rational zero = new Rational(0L);
        doc.addEntry(new MathEntry(prompt.joinSides(polynomial.toStrings(), zero.toStrings(), RelationOperator.Equal)));
        // If a contains the parameter, a can vanish for some parameter values. The coefficient-a
        // entry then carries an explanation of the case split.
        boolean linearCase = ExpressionCheck.containsVariable(a, parameterName);
        doc.addEntry(new MathEntry(formulas.formatTermWithArg(ParabolaPart.CoefficientA.ordinal(), a), !linearCase ? null
                : String.format(Translator.translate("Współczynnik przy niewiadomej zawiera parametr. Badamy dla jakich wartości parametru %s współczynnik ten przyjmuje wartość zero"), parameterName)));
        doc.addEntry(new MathEntry(formulas.formatTermWithArg(ParabolaPart.CoefficientB.ordinal(), b)));
        doc.addEntry(new MathEntry(formulas.formatTermWithArg(ParabolaPart.CoefficientC.ordinal(), c)));
        // order numbers the cases in doc ("1) ", "2) ", …) and grows only when a case is actually
        // printed.
        int order = 1;
        // a = 0: wartości parametru, dla których równanie jest liniowe
        ArrayList<Numeric> zeros = new ArrayList<>();
        if (linearCase) {
            // The nested solver solves a = 0 for the parameter. Element 1 of its solve() result is
            // its derivation, which is appended to doc.
            EquationSolver subSolver = new EquationSolver(a, zero, RelationOperator.Equal);
            subSolver.setVariables(parameter);
            doc.addDocument((MathDocument) subSolver.solve().get(1));
            // When the values that make a zero are not isolated points, they cannot be listed as
            // cases, so failure entries are written and the method stops.
            if (subSolver.hasRightSide() && !subSolver.getConditionList().isDiscreteOnly()) {
                solver.addFailureEntries(doc, ogDoc);
                return;
            }
            // The zeros come either from the condition-list terms or from a single solution
            // expression; if neither exists, zeros stays empty.
            if (subSolver.hasRightSide()) {
                zeros.addAll(subSolver.getConditionList().getTerms());
            } else if (subSolver.hasSolution()) {
                zeros.add(subSolver.getSolutionExpression());
            }
            // For each zero, the polynomial is solved with the parameter substituted, nested one
            // level deeper in doc.
            for (Numeric term : zeros) {
                String[] condition = prompt.joinSides(parameterVar.toStrings(), term.toStrings(), RelationOperator.Equal);
                doc.addEntry(new MathEntry(prompt.prefixLabel(order + ") " + Translator.translate("Dla "), condition)));
                doc.increaseLevel();
                doc.addEntry(new MathEntry(prompt.joinSides(polynomial.toStrings(), zero.toStrings(), RelationOperator.Equal),
                        String.format(Translator.translate("Podstawiamy liczbę zamiast %s"), parameterName), true));
                // A clone is substituted, so polynomial remains the source for the remaining cases
                // and for Δ.
                EquationSolver eq = new EquationSolver(polynomial.clone().substitute(parameterName, term), zero.clone(), RelationOperator.Equal);
                doc.addDocument((MathDocument) eq.solve().get(1));
                doc.decreaseLevel();
                String[] result;
                String text;
                // needsConditions selects between a listed result (one or infinitely many
                // solutions) and the empty set with "no solutions".
                if (eq.needsConditions()) {
                    result = eq.getSolutionValues();
                    text = eq.hasSolution() ? Translator.translate("Jedno rozwiązanie") : Translator.translate("Nieskończenie wiele rozwiązań");
                } else {
                    result = ExpressionSet.empty().toStringArray(xVar.toStrings());
                    text = Translator.translate("Brak rozwiązań");
                }
                // The summary entry repeats the condition without the order number.
                addCase(ogDoc, prompt.prefixLabel(Translator.translate("Dla "), condition), text, result);
                order++;
            }
        }
        // a ≠ 0: równanie kwadratowe, Δ = b² - 4ac jako wyrażenie z parametrem
        Numeric delta = Expression.subtract(Expression.power(b, new Fraction(2L)),
                Expression.multiply(new Rational(4L), Expression.multiply(a, c)));
        // Δ = b² − 4ac is built symbolically. For example, a = k, b = 2 and c = 1 give 4 − 4k.
        delta.simplify();
        // When some values make a zero, the quadratic cases are headed by the parameter not being
        // equal to each of them, joined by intersection.
        if (!zeros.isEmpty()) {
            doc.addEntry(new MathEntry(prompt.joinTerms(Translator.translate("Dla "), ExpressionSet.INTERSECTION, RelationOperator.NotEqual, parameterVar, zeros)));
        }
        doc.addEntry(new MathEntry(formulas.discriminantRelationForm(), Translator.translate("Równanie kwadratowe. Liczba rozwiązań zależy od znaku wyróżnika")));
        doc.addEntry(new MathEntry(formulas.discriminantExpression(a, b, c)));
        doc.addEntry(new MathEntry(formulas.formatTermWithArg(ParabolaPart.Discriminant.ordinal(), delta)));
        // Δ must be a polynomial of degree 1 to 2 in the parameter so its sign can be solved; 4 −
        // 4k passes. Otherwise failure entries are written.
        if (!ExpressionCheck.isPolynomialIn(delta, parameterName, new Fraction(1L), new Fraction(2L))) {
            solver.addFailureEntries(doc, ogDoc);
            return;
        }
        // The fixed order of signs makes the cases appear as two roots, then one root, then none.
        RelationOperator[] signs = {RelationOperator.GreaterThan, RelationOperator.Equal, RelationOperator.LessThan};
        for (RelationOperator sign : signs) {
            // Each sign is solved as an equation or inequality in the parameter, on a clone of Δ.
            EquationSolver signSolver = new EquationSolver(delta.clone(), zero.clone(), sign);
            signSolver.setVariables(parameter);
            signSolver.solve();
            ExpressionSet set = signSolver.getConditionList();
            // This gives the case heading, for example Δ > 0.
            String[] discriminantSign = formulas.formatTermWithText(ParabolaPart.Discriminant.ordinal(), "0", sign);
            if (sign == RelationOperator.Equal) {
                // Δ = 0 dla pojedynczych wartości parametru: każdą podstawiamy do x₀ = -b/2a.
                if (set != null && !set.isDiscreteOnly()) {
                    solver.addFailureEntries(doc, ogDoc);
                    continue;
                }
                ArrayList<Numeric> values = new ArrayList<>();
                if (set != null) {
                    values.addAll(set.getTerms());
                } else if (signSolver.hasSolution()) {
                    values.add(signSolver.getSolutionExpression());
                }
                // Values at which a also vanishes were already handled as linear cases, and −b/2a
                // would divide by zero there. For 4 − 4k = 0, k = 1 gives a = 1, so it is kept.
                values.removeIf(term -> isZeroOf(a, parameterName, term));
                // If no values are left, no case is printed and order does not advance.
                if (values.isEmpty()) {
                    continue;
                }
                doc.addEntry(new MathEntry(prompt.prefixLabel(order + ") " + Translator.translate("Dla "), discriminantSign)));
                doc.increaseLevel();
                for (Numeric term : values) {
                    String[] condition = prompt.joinSides(parameterVar.toStrings(), term.toStrings(), RelationOperator.Equal);
                    doc.addEntry(new MathEntry(condition, Translator.translate("Istnieje dokładnie jedno rozwiązanie")));
                    // a and b are evaluated at the value, and x₀ = −b₀/(2a₀) is computed from
                    // them. For k = 1 and b = 2, x₀ = −2/2 = −1.
                    Numeric a0 = a.clone().substitute(parameterName, term);
                    a0.simplify();
                    Numeric b0 = b.clone().substitute(parameterName, term);
                    b0.simplify();
                    Numeric root = Expression.divide(Expression.negate(b0), Expression.multiply(new Rational(2L), a0));
                    root.simplify();
                    doc.addEntry(new MathEntry(formulas.rootFormula(ParabolaPart.Root0.ordinal())));
                    doc.addEntry(new MathEntry(formulas.rootFormulaWith(ParabolaPart.Root0.ordinal(), a0, b0)));
                    doc.addEntry(new MathEntry(formulas.formatTermWithArg(ParabolaPart.Root0.ordinal(), root)));
                    addCase(ogDoc, prompt.prefixLabel(Translator.translate("Dla "), condition), Translator.translate("Jedno rozwiązanie"),
                            prompt.joinSides(xVar.toStrings(), root.toStrings(), RelationOperator.Equal));
                }
                doc.decreaseLevel();
                order++;
                continue;
            }
            // A sign that no parameter value reaches produces no case.
            if (set == null || set.isEmpty()) {
                continue;
            }
            // Z przedziału wyłączamy wartości parametru, dla których a = 0.
            ArrayList<Numeric> excluded = new ArrayList<>();
            // Zeros of a that lie inside the sign's set are cut out of it. For example, 4 − 4k > 0
            // gives k < 1, and the zero k = 0 turns the condition into k < 1 ∩ k ≠ 0.
            for (Numeric term : zeros) {
                if (set.contains(term)) {
                    excluded.add(term);
                }
            }
            ArrayList<String> condition = set.buildTokens(parameterVar.toStrings());
            if (!excluded.isEmpty()) {
                condition.add("  " + ExpressionSet.INTERSECTION + "  ");
                Collections.addAll(condition, prompt.joinTerms(null, ExpressionSet.INTERSECTION, RelationOperator.NotEqual, parameterVar, excluded));
            }
            String[] conditionTokens = condition.toArray(new String[0]);
            doc.addEntry(new MathEntry(prompt.prefixLabel(order + ") " + Translator.translate("Dla "), discriminantSign)));
            doc.increaseLevel();
            if (sign == RelationOperator.GreaterThan) {
                doc.addEntry(new MathEntry(conditionTokens, Translator.translate("Istnieją dwa rozwiązania")));
                // √Δ is written as Δ raised to the power 1/2. Root1 adds it and Root2 subtracts
                // it, in x = (−b ± √Δ)/(2a).
                Numeric root = Expression.power(delta, new Fraction(1L, 2L));
                ArrayList<String> roots = new ArrayList<>();
                for (ParabolaPart part : new ParabolaPart[]{ParabolaPart.Root1, ParabolaPart.Root2}) {
                    Numeric sqrt = part == ParabolaPart.Root1 ? root.clone() : Expression.negate(root.clone());
                    Numeric x = Expression.divide(Expression.add(Expression.negate(b.clone()), sqrt), Expression.multiply(new Rational(2L), a.clone()));
                    x.simplify();
                    doc.addEntry(new MathEntry(formulas.rootFormulaDefault(part.ordinal())));
                    doc.addEntry(new MathEntry(formulas.rootFormulaFull(part.ordinal(), a, b, root)));
                    String[] value = formulas.formatTermWithArg(part.ordinal(), x);
                    doc.addEntry(new MathEntry(value));
                    // The summary lists both roots, separated by a comma.
                    if (!roots.isEmpty()) {
                        roots.add(",  ");
                    }
                    Collections.addAll(roots, value);
                }
                addCase(ogDoc, prompt.prefixLabel(Translator.translate("Dla "), conditionTokens), Translator.translate("Dwa rozwiązania"),
                        roots.toArray(new String[0]));
            } else {
                // For Δ < 0, the case shows the empty set in both doc and the summary.
                doc.addEntry(new MathEntry(conditionTokens, Translator.translate("Brak pierwiastków rzeczywistych")));
                String[] none = ExpressionSet.empty().toStringArray(xVar.toStrings());
                doc.addEntry(new MathEntry(none));
                addCase(ogDoc, prompt.prefixLabel(Translator.translate("Dla "), conditionTokens), Translator.translate("Brak rozwiązań"), none);
            }
            doc.decreaseLevel();
            order++;
        }
        // The answer is recorded as a step labelled with the translated "Warunki", since it is a
        // list of cases.
        solver.addStep(new Variable("sl", new String[]{Translator.translate("Warunki")}));
    }

    /**
     * Evaluates a at the value on a clone, simplifies it, and compares the numeric result with 0
     * using MathUtils.isEqual.
     */
    private static boolean isZeroOf(Numeric a, String parameterName, Numeric value) {
        Numeric substituted = a.clone().substitute(parameterName, value);
        substituted.simplify();
        return MathUtils.isEqual(substituted.getValue(), 0);
    }

    /** Jeden przypadek w skróconym rozwiązaniu: warunek z opisem i, wcięty, wynik. */
    private static void addCase(MathDocument ogDoc, String[] condition, String text, String[] result) {
        // The result is indented one level under its condition, and the level is restored
        // afterwards so consecutive cases line up.
        ogDoc.addEntry(new MathEntry(condition, text));
        ogDoc.increaseLevel();
        ogDoc.addEntry(new MathEntry(result));
        ogDoc.decreaseLevel();
    }
}

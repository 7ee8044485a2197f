/*
 * Builds the worked, step-by-step solution of a linear equation or inequality in one unknown. Each
 * stage is written as a MathEntry into a MathDocument, and results are recorded on the
 * EquationSolver passed in. solve is the entry point: it clears fractions, simplifies, reduces
 * like terms, swaps sides when the unknown is only on the right, moves unknown terms left and
 * constants right, and then takes one of three routes. It divides by the coefficient and hands off
 * to solveLinear, or branches into a parameter case analysis, or compares two constants when the
 * unknown has vanished. The solver's relation is shared mutable state: each multiplication or
 * division by a negative number, and each side swap, inverts it in place, so later steps and
 * callers see the flipped operator. The parameter helpers run nested EquationSolver instances on
 * the coefficient and also write a shorter per-case summary into the second document, ogDoc.
 */
package app.equation;

import app.TermState;
import app.RelationOperator;
import app.i18n.Translator;
import calc.expr.Expression;
import calc.expr.ExpressionCheck;
import calc.expr.ExpressionSet;
import calc.expr.Interval;
import calc.expr.MathDocument;
import calc.expr.MathEntry;
import calc.expr.MathUtils;
import calc.expr.Numeric;

import calc.expr.Rational;
import calc.expr.Variable;

import java.util.ArrayList;

/** Generowanie poszczegolnych krokow procesu rozwiazywania. */
public class StepSolver {

    /** Zapisanie rozwiązania postaci x # b z uwzględnieniem przyjętych założeń. */
    void solveLinear(EquationSolver solver, MathDocument doc, Numeric lhs, Numeric rhs) {
        // The final form lhs # rhs is echoed first. The notes written below reach this same entry
        // through doc.getEntry(doc.getEntryCount() - 1), so it must still be the last entry when
        // they run.
        doc.addEntry(new MathEntry(solver.getPromptSolver().joinSides(lhs.toStrings(), rhs.toStrings(), solver.getRelation())));
        // For an equation the single value rhs is the answer. It is kept when there are no
        // conditions, when they are universal, or when they contain rhs. Every other relation is
        // turned into a one-sided interval in the else branch.
        if (solver.getRelation() == RelationOperator.Equal) {
            if (solver.getConditions() == null || solver.getConditions().isUniversal() || solver.getConditions().contains(rhs)) {
                solver.addStep(rhs);
            } else {
                // rhs lies outside the assumed domain: the echoed entry gets the note, a "no
                // solutions" marker step is recorded and rendered, the solution set is emptied,
                // and the condition list is shown with the lhs label.
                doc.getEntry(doc.getEntryCount() - 1).setRightText(Translator.translate("Rozwiązanie nie spełnia przyjętych założeń"));
                solver.addStep(new Variable("sl", new String[]{Translator.translate("Brak rozwiązań")}));
                doc.addEntry(new MathEntry(solver.getSolutionExpression().toStrings(), 0, 1));
                solver.setSolutionSet(ExpressionSet.empty());
                doc.addEntry(new MathEntry(solver.getConditionList().toStringArray(lhs.toStrings())));
            }
        } else {
            // Each case sets exactly one bound from rhs and leaves the other as new Interval()
            // made it. For example, ≤ with rhs 5 gives a closed right bound 5, and > with rhs 5
            // gives an open left bound 5. A relation with no case here adds the interval with no
            // bound set by this method.
            ExpressionSet eSet = new ExpressionSet();
            Interval iv = new Interval();
            switch (solver.getRelation()) {
                case LessThan:
                    iv.setRight(rhs);
                    iv.setRightOpen(true);
                    break;

                case LessThanOrEqual:
                    iv.setRight(rhs);
                    iv.setRightOpen(false);
                    break;

                case GreaterThan:
                    iv.setLeft(rhs);
                    iv.setLeftOpen(true);
                    break;

                case GreaterThanOrEqual:
                    iv.setLeft(rhs);
                    iv.setLeftOpen(false);
                    break;
            }
            eSet.getIntervals().add(iv);
            // Conditions can narrow the interval. A null or empty intersection empties the answer
            // and notes that the solution breaks the assumptions. An intersection that differs
            // from eSet replaces it and notes the restriction. An equal intersection changes
            // nothing.
            if (solver.getConditions() != null && !solver.getConditions().isUniversal()) {
                ExpressionSet intersection = eSet.intersect(solver.getConditions());
                if (intersection == null || intersection.isEmpty()) {
                    doc.getEntry(doc.getEntryCount() - 1).setRightText(Translator.translate("Rozwiązanie nie spełnia przyjętych założeń"));
                    eSet = ExpressionSet.empty();
                } else if (!intersection.equals(eSet)) {
                    doc.getEntry(doc.getEntryCount() - 1).setRightText(Translator.translate("Rozwiązanie musi zostać ograniczone na podstawie przyjętych założeń"));
                    eSet = intersection;
                }
            }
            // The set is stored on the solver before being rendered, with the lhs label, as the
            // last line of this step.
            solver.setSolutionSet(eSet);
            doc.addEntry(new MathEntry(eSet.toStringArray(lhs.toStrings())));
        }
    }

    /** Zbadanie przypadków A = 0 dla A·x # B. */
    private void solveSignCases(EquationSolver solver, MathDocument doc, Numeric parameterVar, Numeric xVar,
            Numeric rhs, int order, Numeric... parameterValues) {
        // The loop body branches only on rhs and the solver's relation, and neither changes inside
        // the loop. So every value lands in the same list, and only one of the two blocks after
        // the loop writes entries per call. textTrue and textFalse keep the message of the last
        // iteration. An empty parameterValues writes nothing.
        ArrayList<Numeric> listTrue = new ArrayList<>(), listFalse = new ArrayList<>();
        String textTrue = null, textFalse = null;
        for (Numeric value : parameterValues) {
            // This is the branch where rhs.isOperator() holds, and its texts describe both sides
            // as zero. Only ≤ and ≥ make the case true for every x. The strict relations, and any
            // other relation, count as a contradiction.
            if (rhs.isOperator()) {
                if (solver.getRelation() == RelationOperator.LessThanOrEqual || solver.getRelation() == RelationOperator.GreaterThanOrEqual) {
                    // A·x < B -> 0 < 0
                    listTrue.add(value);
                    textTrue = Translator.translate("Obie strony nierówności są zerem, więc nierówność nieostra jest prawdziwa dla każdej liczby rzeczywistej");
                } else {
                    listFalse.add(value);
                    textFalse = Translator.translate("Obie strony nierówności są zerem, więc zachodzi sprzeczność");
                }
            } else {
                // Otherwise the sign of rhs's numeric value decides. For example, d = -2 with <
                // gives 0 < -2, which fails, so the value goes to listFalse. The same d with ≥
                // goes to listTrue.
                double d = rhs.getValue();
                if (MathUtils.isGreater(0, d)) {
                    // A·x < B -> 0 < (-)B
                    if (solver.getRelation() == RelationOperator.LessThanOrEqual || solver.getRelation() == RelationOperator.LessThan) {
                        listFalse.add(value);
                        textFalse = Translator.translate("Lewa strona jest zerem a prawa liczbą ujemną, więc zachodzi sprzeczność");
                    } else {
                        listTrue.add(value);
                        textTrue = Translator.translate("Lewa strona jest zerem a prawa liczbą ujemną, więc nierówność jest prawdziwa dla każdej liczby rzeczywistej");
                    }
                } else {
                    // A·x < (+)B -> 0 < (+)B
                    if (solver.getRelation() == RelationOperator.LessThanOrEqual || solver.getRelation() == RelationOperator.LessThan) {
                        // A d that is not below zero takes this path. For example, d = 3 with <
                        // gives 0 < 3, which holds for every x.
                        listTrue.add(value);
                        textTrue = Translator.translate("Lewa strona jest zerem a prawa liczbą dodatnią, więc nierówność jest prawdziwa dla każdej liczby rzeczywistej");
                    } else {
                        listFalse.add(value);
                        textFalse = Translator.translate("Lewa strona jest zerem a prawa liczbą dodatnią, więc zachodzi sprzeczność");
                    }
                }
            }
        }
        // The true case is written as a label "order) For p = v1 ∪ v2 …", then 0·x # rhs, then the
        // zero alone # rhs with the explanation, then the whole real line as the x solution set.
        // order is a local copy that is not returned, so the increment only affects the false
        // block's label.
        if (listTrue.size() > 0) {
            doc.addEntry(new MathEntry(solver.getPromptSolver().joinTerms(order + ") " + Translator.translate("Dla "),
                    ExpressionSet.UNION, RelationOperator.Equal, parameterVar, listTrue), Translator.translate("Po podstawieniu liczby jako parametru uzyskujemy nierówność")));
            // newx is the product 0·x, shown as the left side after the parameter has zeroed the
            // coefficient. getOperand(0) below reads back its Rational 0 to show the reduced form.
            Expression newx = new Expression(new Rational(0L), Expression.Operator.Multiplication);
            newx.addOperand(xVar.clone());
            doc.addEntry(new MathEntry(solver.getPromptSolver().joinSides(newx.toStrings(), rhs.toStrings(), solver.getRelation())));
            doc.addEntry(new MathEntry(solver.getPromptSolver().joinSides(newx.getOperand(0).toStrings(), rhs.toStrings(), solver.getRelation()), textTrue));
            ExpressionSet set = ExpressionSet.universe();
            doc.addEntry(new MathEntry(set.toStringArray(xVar.toStrings())));
            order++;
        }
        // This block mirrors the true case, with the contradiction text, and ends with the empty
        // set as the x solution set.
        if (listFalse.size() > 0) {
            doc.addEntry(new MathEntry(solver.getPromptSolver().joinTerms(order + ") " + Translator.translate("Dla "),
                    ExpressionSet.UNION, RelationOperator.Equal, parameterVar, listFalse), Translator.translate("Po podstawieniu liczby jako parametru uzyskujemy nierówność")));
            Expression newx = new Expression(new Rational(0L), Expression.Operator.Multiplication);
            newx.addOperand(xVar.clone());
            doc.addEntry(new MathEntry(solver.getPromptSolver().joinSides(newx.toStrings(), rhs.toStrings(), solver.getRelation())));
            doc.addEntry(new MathEntry(solver.getPromptSolver().joinSides(newx.getOperand(0).toStrings(), rhs.toStrings(), solver.getRelation()), textFalse));
            ExpressionSet set = ExpressionSet.empty();
            doc.addEntry(new MathEntry(set.toStringArray(xVar.toStrings())));
        }
    }

    /** Rozwiązanie równania A·x = B, gdy współczynnik A zawiera parametr. */
    private void solveParameterEquation(EquationSolver solver, MathDocument doc, MathDocument ogDoc, Numeric lhs, Numeric rhs, Numeric coefficient,
            Numeric lhsNumber, String parameterName, Numeric parameterVar, Numeric xVar) {
        // The original equation is shown with a note that its coefficient holds the parameter. The
        // nested solver below then finds where that coefficient equals zero.
        doc.addEntry(new MathEntry(solver.getPromptSolver().joinSides(lhs.toStrings(), rhs.toStrings(), solver.getRelation()),
                String.format(Translator.translate("Współczynnik przy niewiadomej zawiera parametr. Badamy dla jakich wartości parametru %s współczynnik ten przyjmuje wartość zero"), parameterName)));
        // A=0, A!=0
        EquationSolver subSolver = new EquationSolver(coefficient, new Rational(0L), RelationOperator.Equal);
        TermState prompt = new TermState();
        prompt.setTokens(new String[]{parameterName});
        subSolver.setVariables(prompt);
        doc.addDocument((MathDocument) subSolver.solve().get(1));
        // When subSolver needs no conditions, the final else treats the coefficient as never zero
        // and gives one answer by division.
        if (subSolver.needsConditions()) {
            // A right side whose condition list is not made only of discrete values cannot be
            // enumerated case by case here, so failure entries are written into both documents
            // instead.
            if (subSolver.hasRightSide() && !subSolver.getConditionList().isDiscreteOnly()) {
                solver.addFailureEntries(doc, ogDoc);
            } else {
                // listA holds zeros for which the whole equation reads as 0·x = 0, listB holds
                // zeros that need substitution, and listDenom gets every zero for the final p ≠ …
                // case. The A-or-B test reads only rhs and lhsNumber, which are fixed here, so all
                // zeros go to the same one of the two lists. A null lhsNumber, as solve leaves it
                // after moving constants, counts like one for which isOperator() holds.
                ArrayList<Numeric> listA = new ArrayList<>(), listB = new ArrayList<>();
                new ArrayList<>();
                ArrayList<Numeric> listDenom = new ArrayList<>();
                Numeric newNum;
                // Without a right side there is a single zero, taken from subSolver's solution
                // expression. Otherwise each term of its condition list is a zero.
                if (!subSolver.hasRightSide()) {
                    newNum = subSolver.getSolutionExpression();
                    // 0·x = 0 - każda liczba rzeczywista jest rozwiązaniem
                    if (rhs.isOperator() && (lhsNumber == null || lhsNumber.isOperator())) {
                        listA.add(newNum);
                    } else {
                        listB.add(newNum);
                    }
                    listDenom.add(newNum);
                } else {
                    for (Numeric newDenom : subSolver.getConditionList().getTerms()) {
                        if (rhs.isOperator() && (lhsNumber == null || lhsNumber.isOperator())) {
                            listA.add(newDenom);
                        } else {
                            listB.add(newDenom);
                        }
                        listDenom.add(newDenom);
                    }
                }
                // order numbers the case labels "1) ", "2) ", … across the A, B and final cases in
                // doc. The ogDoc labels carry no number.
                int order = 1;
                if (listA.size() > 0) {
                    doc.addEntry(new MathEntry(solver.getPromptSolver().joinTerms(order + ") " + Translator.translate("Dla "),
                            ExpressionSet.UNION, RelationOperator.Equal, parameterVar, listA), Translator.translate("Obie strony równania są równe 0, więc równanie jest spełnione przez każdą liczbę rzeczywistą")));
                    ogDoc.addEntry(new MathEntry(solver.getPromptSolver().joinTerms(Translator.translate("Dla "),
                            ExpressionSet.UNION, RelationOperator.Equal, parameterVar, listA), Translator.translate("Nieskończenie wiele rozwiązań")));
                    // Each increaseLevel here is matched by a decreaseLevel on the same document.
                    // This nests the set under its case label, and the next case starts back at
                    // the label's level.
                    doc.increaseLevel();
                    ExpressionSet set = ExpressionSet.universe();
                    doc.addEntry(new MathEntry(set.toStringArray(xVar.toStrings())));
                    ogDoc.increaseLevel();
                    ogDoc.addEntry(new MathEntry(set.toStringArray(xVar.toStrings())));
                    ogDoc.decreaseLevel();
                    doc.decreaseLevel();
                    order++;
                }
                if (listB.size() > 0) {
                    // Each listB value is substituted into both sides and the result is solved by
                    // a fresh EquationSolver with Equal. The ogDoc label gets "one solution" when
                    // eq.hasSolution(), and "infinitely many" when eq has a right side with a
                    // universal condition list. Other outcomes that need conditions leave the
                    // label without text. When eq needs no conditions, the case shows the empty
                    // set and is summarised as no solutions.
                    for (Numeric term : listB) {
                        doc.addEntry(new MathEntry(solver.getPromptSolver().prefixLabel(order + ") " + Translator.translate("Dla "),
                                solver.getPromptSolver().joinSides(parameterVar.toStrings(), term.toStrings(), RelationOperator.Equal))));
                        ogDoc.addEntry(new MathEntry(solver.getPromptSolver().prefixLabel(Translator.translate("Dla "),
                                solver.getPromptSolver().joinSides(parameterVar.toStrings(), term.toStrings(), RelationOperator.Equal))));
                        doc.increaseLevel();
                        doc.addEntry(new MathEntry(solver.getPromptSolver().joinSides(lhs.toStrings(), rhs.toStrings(), solver.getRelation()),
                                String.format(Translator.translate("Podstawiamy liczbę zamiast %s"), parameterName), true));
                        // substitute is called on clones, not on lhs and rhs, which later
                        // iterations and the final division still use.
                        Numeric subLhs = lhs.clone().substitute(parameterName, term), subRhs = rhs.clone().substitute(parameterName, term);
                        EquationSolver eq = new EquationSolver(subLhs, subRhs, RelationOperator.Equal);
                        doc.addDocument((MathDocument) eq.solve().get(1));
                        ogDoc.increaseLevel();
                        if (eq.needsConditions()) {
                            doc.addEntry(new MathEntry(eq.getSolutionValues()));
                            if (eq.hasSolution()) {
                                // ogDoc's last entry at this point is the "For p = term" label
                                // added above, so the summary text lands on that label.
                                ogDoc.getEntry(ogDoc.getEntryCount() - 1).setRightText(Translator.translate("Jedno rozwiązanie"));
                            } else if (eq.hasRightSide() && eq.getConditionList().isUniversal()) {
                                ogDoc.getEntry(ogDoc.getEntryCount() - 1).setRightText(Translator.translate("Nieskończenie wiele rozwiązań"));
                            }
                            ogDoc.addEntry(new MathEntry(eq.getSolutionValues()));
                        } else {
                            ExpressionSet set = ExpressionSet.empty();
                            doc.addEntry(new MathEntry(set.toStringArray(xVar.toStrings())));
                            ogDoc.getEntry(ogDoc.getEntryCount() - 1).setRightText(Translator.translate("Brak rozwiązań"));
                            ogDoc.addEntry(new MathEntry(set.toStringArray(xVar.toStrings())));
                        }
                        ogDoc.decreaseLevel();
                        doc.decreaseLevel();
                        // A "Zbiór" marker step is recorded on the main solver after each
                        // substituted case.
                        solver.addStep(new Variable("sl", new String[]{Translator.translate("Zbiór")}));
                        order++;
                    }
                }
                // In the final case every zero is excluded at once (p ≠ v1 ∩ p ≠ v2 …). The
                // quotient rhs / coefficient is recorded as a step, and the solver's current
                // solution expression is simplified in place before being shown as x # solution in
                // both documents.
                if (listDenom.size() > 0) {
                    doc.addEntry(new MathEntry(solver.getPromptSolver().joinTerms(
                            order + ") " + Translator.translate("Dla "), ExpressionSet.INTERSECTION, RelationOperator.NotEqual,
                            parameterVar, listDenom), Translator.translate("Istnieje dokładnie jedno rozwiązanie")));
                    ogDoc.addEntry(new MathEntry(solver.getPromptSolver().joinTerms(Translator.translate("Dla "),
                            ExpressionSet.INTERSECTION, RelationOperator.NotEqual, parameterVar, listDenom), Translator.translate("Jedno rozwiązanie")));
                    doc.increaseLevel();
                    doc.addEntry(new MathEntry(solver.getPromptSolver().formatTerm(lhs, rhs, solver.getRelation(), coefficient, Expression.Operator.Division),
                            Translator.translate("Dzielenie obu stron przez liczbę przy niewiadomej")));
                    solver.addStep(Expression.divide(rhs, coefficient));
                    solver.getSolutionExpression().simplify();
                    doc.addEntry(new MathEntry(solver.getPromptSolver().joinSides(xVar.toStrings(), solver.getSolutionExpression().toStrings(), solver.getRelation())));
                    ogDoc.increaseLevel();
                    ogDoc.addEntry(new MathEntry(solver.getPromptSolver().joinSides(xVar.toStrings(),
                            solver.getSolutionExpression().toStrings(), solver.getRelation())));
                    ogDoc.decreaseLevel();
                    doc.decreaseLevel();
                }
            }
        } else {
            // The coefficient has no zero to examine, so one solution by division is written,
            // without case labels, to doc and in short form to ogDoc.
            doc.addEntry(new MathEntry(new String[]{Translator.translate("Istnieje dokładnie jedno rozwiązanie")}));
            doc.addEntry(new MathEntry(solver.getPromptSolver().formatTerm(lhs, rhs, solver.getRelation(), coefficient, Expression.Operator.Division), Translator.translate("Dzielenie obu stron przez liczbę przy niewiadomej")));
            solver.addStep(Expression.divide(rhs, coefficient));
            solver.getSolutionExpression().simplify();
            doc.addEntry(new MathEntry(solver.getPromptSolver().joinSides(xVar.toStrings(), solver.getSolutionExpression().toStrings(), solver.getRelation())));
            ogDoc.addEntry(new MathEntry(solver.getPromptSolver().joinSides(xVar.toStrings(), solver.getSolutionExpression().toStrings(), solver.getRelation())));
        }
        // The closing "Warunki" marker step is recorded on every path through this method,
        // including the failure path.
        solver.addStep(new Variable("sl", new String[]{Translator.translate("Warunki")}));
    }

    /** Rozwiązanie nierówności A·x # B, gdy liczba A zawiera parametr. */
    private void solveParameterInequality(EquationSolver solver, MathDocument doc, MathDocument ogDoc, Numeric lhs, Numeric rhs, Numeric coefficient, String parameterName, Numeric parameterVar, Numeric xVar) {
        // The original inequality is shown with a note that the coefficient will be examined where
        // it is zero, negative and positive in the parameter.
        doc.addEntry(new MathEntry(solver.getPromptSolver().joinSides(lhs.toStrings(), rhs.toStrings(), solver.getRelation()),
                String.format(Translator.translate("Liczba przy niewiadomej zawiera parametr. Badamy dla jakich wartości parametru %s liczba ta przyjmuje wartość 0 oraz dla jakich jest mniejsza a dla jakich większa od 0"), parameterName)));
        Rational zero = new Rational(0L);
        // A=0
        EquationSolver subSolver = new EquationSolver(coefficient, zero, RelationOperator.Equal);
        TermState prompt = new TermState();
        prompt.setTokens(new String[]{parameterName});
        subSolver.setVariables(prompt);
        doc.addDocument((MathDocument) subSolver.solve().get(1));
        if (subSolver.needsConditions()) {
            // The case split runs only when the zeros came as a single solution or as a discrete
            // list. If subSolver needs conditions but neither holds, only the closing marker below
            // is recorded.
            if (!subSolver.hasRightSide() || subSolver.getConditionList().isDiscreteOnly()) {
                int order;
                if (!subSolver.hasRightSide()) {
                    // With one zero, it is substituted into a clone of rhs, simplified, and passed
                    // to solveSignCases as case 1. The sign cases for the coefficient then start
                    // at label 2.
                    Numeric newNum = subSolver.getSolutionExpression();
                    Numeric num = rhs.clone().substitute(parameterName, newNum);
                    num.simplify();
                    solveSignCases(solver, doc, parameterVar, xVar, num, 1, newNum);
                    order = 2;
                } else {
                    // When rhs is linear in the parameter, each zero is substituted separately,
                    // giving one numbered sign case per zero. For example, zeros p = 1 and p = -1
                    // give cases 1 and 2, and the A>0 and A<0 cases become 3 and 4.
                    if (ExpressionCheck.isLinearIn(rhs, parameterName)) {
                        // każdą wartość parametru podstawiamy osobno do prawej strony
                        order = 1;
                        for (Numeric newNum : subSolver.getConditionList().getTerms()) {
                            Numeric num = rhs.clone().substitute(parameterName, newNum);
                            num.simplify();
                            solveSignCases(solver, doc, parameterVar, xVar, num, order, newNum);
                            order++;
                        }
                    } else {
                        // wszystkie wartości parametru badamy razem
                        Numeric[] listCases = new Expression[subSolver.getConditionList().getTerms().size()];
                        subSolver.getConditionList().getTerms().toArray(listCases);
                        Numeric num = rhs.clone();
                        num.simplify();
                        solveSignCases(solver, doc, parameterVar, xVar, num, 1, listCases);
                        order = 2;
                    }
                }
                // Przypadki A>0 i A<0.
                EquationSolver solver_A_greater = new EquationSolver(coefficient, zero, RelationOperator.GreaterThan);
                solver_A_greater.setVariables(prompt);
                solver_A_greater.solve();
                EquationSolver solver_A_less = new EquationSolver(coefficient, zero, RelationOperator.LessThan);
                solver_A_less.setVariables(prompt);
                solver_A_less.solve();
                // Przypadek A>0.
                doc.addEntry(new MathEntry(solver.getPromptSolver().prefixLabel(
                        order + ") " + Translator.translate("Dla "), 
                        solver.getPromptSolver().joinSides(coefficient.toStrings(), zero.toStrings(), RelationOperator.GreaterThan))));
                // needsConditions() selects the "exactly one solution" note with arrA. Otherwise a
                // non-null arrA gets the "no solutions" note, and a null one writes the failure
                // entries. The division step that follows is written in all three cases.
                String[] arrA = solver_A_greater.getSolutionValues();
                if (solver_A_greater.needsConditions()) {
                    String text = Translator.translate("Dla tego przypadku istnieje dokładnie jedno rozwiązanie");
                    doc.addEntry(new MathEntry(arrA, text));
                } else {
                    if (arrA != null) {
                        String text = Translator.translate("Dla tego przypadku nie ma rozwiązań");
                        doc.addEntry(new MathEntry(arrA, text));
                    } else {
                        solver.addFailureEntries(doc, ogDoc);
                    }
                }
                // Dividing by a positive coefficient keeps the operator, so the answer reads x #
                // rhs/coefficient with the original relation.
                doc.addEntry(new MathEntry(solver.getPromptSolver().formatTerm(lhs, rhs, solver.getRelation(), coefficient, Expression.Operator.Division),
                        Translator.translate("Dzielenie obu stron przez liczbę przy niewiadomej. ")
                                + Translator.translate("Dzielenie przez liczbę dodatnią, więc znak nierówności się nie zmienia")));
                solver.addStep(Expression.divide(rhs, coefficient));
                solver.getSolutionExpression().simplify();
                doc.addEntry(new MathEntry(solver.getPromptSolver().joinSides(xVar.toStrings(),
                        solver.getSolutionExpression().toStrings(), solver.getRelation())));
                // Przypadek A<0.
                doc.addEntry(new MathEntry(solver.getPromptSolver().prefixLabel(
                        (order + 1) + ") " + Translator.translate("Dla "),
                        solver.getPromptSolver().joinSides(coefficient.toStrings(),
                                zero.toStrings(), RelationOperator.LessThan))));
                // The negative case has the same three outcomes as the positive one, read from
                // solver_A_less.
                String[] arrB = solver_A_less.getSolutionValues();
                if (solver_A_less.needsConditions()) {
                    String text = Translator.translate("Dla tego przypadku istnieje dokładnie jedno rozwiązanie");
                    doc.addEntry(new MathEntry(arrB, text));
                } else {
                    if (arrB != null) {
                        String text = Translator.translate("Dla tego przypadku nie ma rozwiązań");
                        doc.addEntry(new MathEntry(arrB, text));
                    } else {
                        solver.addFailureEntries(doc, ogDoc);
                    }
                }
                doc.addEntry(new MathEntry(solver.getPromptSolver().formatTerm(lhs, rhs, solver.getRelation(), coefficient, Expression.Operator.Division),
                        Translator.translate("Dzielenie obu stron przez liczbę przy niewiadomej. ")
                                + Translator.translate("Dzielenie przez liczbę ujemną, a więc zmiana znaku nierówności")));
                // The quotient is recorded again, and the solver's relation is inverted in place,
                // so it stays inverted after this method returns. For example, (p−1)·x < 2 becomes
                // x > 2/(p−1) in this case.
                solver.addStep(Expression.divide(rhs, coefficient));
                solver.getSolutionExpression().simplify();
                solver.setRelation(solver.invertRelation(solver.getRelation()));
                doc.addEntry(new MathEntry(solver.getPromptSolver().joinSides(xVar.toStrings(),
                        solver.getSolutionExpression().toStrings(), solver.getRelation())));
            }
        } else if (subSolver.hasRightSide() && subSolver.getConditionList().isEmpty()) {
            // This branch handles a right side with an empty condition list, meaning no zero of
            // the coefficient. Only one sign case is written: the positive one if coefficient > 0
            // needs conditions, otherwise the negative one with the relation inverted.
            EquationSolver solverA_greater = new EquationSolver(coefficient, zero, RelationOperator.GreaterThan);
            solverA_greater.setVariables(prompt);
            solverA_greater.solve();
            if (solverA_greater.needsConditions()) {
                doc.addEntry(new MathEntry(solver.getPromptSolver().prefixLabel(Translator.translate("Dla "), solver.getPromptSolver().joinSides(coefficient.toStrings(), zero.toStrings(), RelationOperator.GreaterThan))));
                String[] arr = solverA_greater.getSolutionValues();
                // A null arr leads to failure entries and no division step, both here and in the
                // negative case below.
                if (arr != null) {
                    String text = Translator.translate("Dla tego przypadku istnieje dokładnie jedno rozwiązanie");
                    doc.addEntry(new MathEntry(arr, text));
                    doc.addEntry(new MathEntry(solver.getPromptSolver().formatTerm(lhs, rhs, solver.getRelation(), coefficient, Expression.Operator.Division),
                            Translator.translate("Dzielenie obu stron przez liczbę przy niewiadomej. ")
                                    + Translator.translate("Dzielenie przez liczbę dodatnią, więc znak nierówności się nie zmienia")));
                    solver.addStep(Expression.divide(rhs, coefficient));
                    solver.getSolutionExpression().simplify();
                    doc.addEntry(new MathEntry(solver.getPromptSolver().joinSides(xVar.toStrings(),
                            solver.getSolutionExpression().toStrings(), solver.getRelation())));
                } else {
                    solver.addFailureEntries(doc, ogDoc);
                }
            } else {
                EquationSolver solverA_less = new EquationSolver(coefficient, zero, RelationOperator.LessThan);
                solverA_less.setVariables(prompt);
                solverA_less.solve();
                doc.addEntry(new MathEntry(solver.getPromptSolver().prefixLabel(Translator.translate("Dla "), solver.getPromptSolver().joinSides(coefficient.toStrings(), zero.toStrings(), RelationOperator.LessThan))));
                String[] arr = solverA_less.getSolutionValues();
                if (arr != null) {
                    String text = Translator.translate("Dla tego przypadku istnieje dokładnie jedno rozwiązanie");
                    doc.addEntry(new MathEntry(arr, text));
                    doc.addEntry(new MathEntry(solver.getPromptSolver().formatTerm(lhs, rhs, solver.getRelation(), coefficient, Expression.Operator.Division),
                            Translator.translate("Dzielenie obu stron przez liczbę przy niewiadomej. ")
                                    + Translator.translate("Dzielenie przez liczbę ujemną, a więc zmiana znaku nierówności")));
                    solver.addStep(Expression.divide(rhs, coefficient));
                    solver.getSolutionExpression().simplify();
                    solver.setRelation(solver.invertRelation(solver.getRelation()));
                    doc.addEntry(new MathEntry(solver.getPromptSolver().joinSides(xVar.toStrings(),
                            solver.getSolutionExpression().toStrings(), solver.getRelation())));
                } else {
                    solver.addFailureEntries(doc, ogDoc);
                }
            }
        } else {
            // Any other subSolver outcome records a "could not solve" marker step instead of case
            // entries.
            String[] str = new String[]{Translator.translate("Dla tego przypadku nie udało się rozwiązać")};
            solver.addStep(new Variable("sl", str));
        }
        // The closing "Warunki" marker is recorded on every path through this method.
        String[] arr = new String[]{Translator.translate("Warunki")};
        solver.addStep(new Variable("sl", arr));
    }

    /**
     * Generuje rozwiazanie zadanego równania; drugi dokument otrzymuje
     * skrócony opis rozwiązania.
     */
    public void solve(EquationSolver solver, MathDocument doc, MathDocument ogDoc) {
        // The unknown defaults to x, labelled "x", when the solver has no variables. The parameter
        // is whatever solver.getVariableName() returns, wrapped in a Variable labelled with its
        // own name.
        Variable xVar = new Variable(solver.getVariables() != null ? solver.getVariables().getName() : "x", solver.getVariables() != null ? solver.getVariables().getLabels() : new String[]{"x"});
        String parameterName = solver.getVariableName();
        Variable parameterVar = new Variable(parameterName, new String[]{parameterName});
        // Each side is split into the coefficient of x and the constant part, with null meaning
        // the part is absent. These first values only decide whether fractions must be cleared,
        // and they are re-read after simplification.
        Numeric lhs = solver.getLhs(), rhs = solver.getRhs(),
                coefficient = Expression.getCoefficient(lhs, xVar, false), lhsNumber = Expression.getConstantPart(lhs, xVar.toNumeric(), false),
                rhsCoefficient = Expression.getCoefficient(rhs, xVar, false), rhsNumber = Expression.getConstantPart(rhs, xVar.toNumeric(), false);
        // coeffX and coeffY are the numeric values of the two x coefficients, 0 when a coefficient
        // is absent. They feed the "differ by exactly 1" skip test.
        double coeffX, coeffY;
        if (coefficient != null) {
            coeffX = coefficient.getValue();
        } else {
            coeffX = 0;
        }
        if (rhsCoefficient != null) {
            coeffY = rhsCoefficient.getValue();
        } else {
            coeffY = 0;
        }
        // powers becomes true when both sides need a multiplier, and it later forces full
        // simplification of both sides. brackets marks a multiplication by a negative number in an
        // inequality. isPower means a side was a power, so the multiplier is wrapped around each
        // side rather than applied through multiplyBy.
        boolean powers = false, brackets = false, isPower = false;
        long val1 = 0, val2 = 0;
        Numeric denominator1 = null, denominator2 = null;
        // jedna strona to sam wyraz z niewiadomą, a druga jej nie zawiera - bez mnożenia
        if ((lhsNumber == null && coefficient != null && rhsCoefficient == null)
                || (rhsNumber == null && rhsCoefficient != null && coefficient == null)) {
        } // współczynniki całkowite różniące się o 1 - bez mnożenia
        else if (MathUtils.isInteger(coeffX) && MathUtils.isInteger(coeffY) && Math.abs(coeffX - coeffY) == 1) {
        } else {
            // This is reached only when neither skip rule above applies. Those rules skip clearing
            // when one side is a lone x term against an x-free side, or when the integer
            // coefficients differ by exactly 1 (for example 3x and 2x). Each side is classified in
            // priority order: rational, denominator, root, power. Each flag is tested only when
            // the earlier ones are false, so at most one holds per side.
            boolean isRational1 = Expression.isRational(lhs), isRational2 = Expression.isRational(rhs);
            boolean hasDenom1 = !isRational1 && Expression.hasDenominator(lhs), hasDenom2 = !isRational2 && Expression.hasDenominator(rhs);
            boolean hasRoot1 = !isRational1 && !hasDenom1 && Expression.hasRoot(lhs), hasRoot2 = !isRational2 && !hasDenom2 && Expression.hasRoot(rhs);
            boolean hasPower1 = !isRational1 && !hasDenom1 && !hasRoot1 && Expression.hasPower(lhs), hasPower2 = !isRational2 && !hasDenom2 && !hasRoot2 && Expression.hasPower(rhs);
            // When neither side has any of these forms, the empty branch leaves both sides
            // untouched and only the simplification below applies.
            if (!isRational1 && !isRational2 && hasDenom1 == false && hasDenom2 == false && hasRoot1 == false && hasRoot2 == false && hasPower1 == false && hasPower2 == false) {
            } else {
                // val1 is the lhs multiplier from rationalValue, rootValue or powerValue, and only
                // a power sets isPower. A side with a denominator never reaches these calls, so
                // its val1 stays 0 and denominator1 comes from denominatorOf instead.
                if (isRational1) {
                    isPower = false;
                    val1 = Expression.rationalValue(lhs);
                } else if (hasRoot1) {
                    isPower = false;
                    val1 = Expression.rootValue(lhs);
                } else if (hasPower1) {
                    isPower = true;
                    val1 = Expression.powerValue(lhs);
                }
                if (val1 != 0) {
                    denominator1 = new Rational(val1);
                } else if (hasDenom1) {
                    denominator1 = Expression.denominatorOf(lhs);
                }
                // isPower is not reset here, so after this block it is true when either side was a
                // power.
                if (isRational2) {
                    val2 = Expression.rationalValue(rhs);
                } else if (hasRoot2) {
                    val2 = Expression.rootValue(rhs);
                } else if (hasPower2) {
                    isPower = true;
                    val2 = Expression.powerValue(rhs);
                }
                if (val2 != 0) {
                    denominator2 = new Rational(val2);
                } else if (hasDenom2) {
                    denominator2 = Expression.denominatorOf(rhs);
                }
                // powers is set only when each side has a denominator or a multiplier other than 0
                // and 1. For example, val1 = 2 with val2 = 3 sets it, while val1 = 1 with no
                // denominator does not.
                if (!((val1 == 0 || val1 == 1) && !hasDenom1) && !((val2 == 0 || val2 == 1) && !hasDenom2)) {
                    powers = true;
                }
                // Ułamki po obu stronach - mnożenie przez większy z porównywalnych mianowników.
                if (powers && hasDenom1 && hasDenom2 && !MathUtils.isEqual(denominator1.getValue(), 1d)
                        && ExpressionCheck.isComparable(denominator1, denominator2)) {
                    Numeric newClause;
                    if (MathUtils.isGreater(Math.abs(denominator1.getValue()), Math.abs(denominator2.getValue()))) {
                        newClause = denominator1;
                    } else {
                        newClause = denominator2;
                    }
                    String warning = "";
                    if (solver.getRelation() != RelationOperator.Equal && MathUtils.isLess(newClause.getValue(), 0)) {
                        warning = Translator.translate(". Mnożenie przez liczbę ujemną, a więc zmiana znaku nierówności");
                        brackets = true;
                    }
                    doc.addEntry(new MathEntry(solver.getPromptSolver().formatTerm(lhs, rhs, solver.getRelation(), newClause,
                            Expression.Operator.Multiplication), Translator.translate("Mnożenie, aby pozbyć się ułamków") + warning));
                    // With isPower both sides become newClause·side products, left for the
                    // simplify pass below. Otherwise multiplyBy applies the factor directly.
                    if (isPower) {
                        Numeric newLhs = lhs.clone();
                        Expression newlhs = new Expression(newClause.clone(), Expression.Operator.Multiplication);
                        newlhs.addOperand(newLhs);
                        Numeric newRhs = rhs.clone();
                        Expression newrhs = new Expression(newClause.clone(), Expression.Operator.Multiplication);
                        newrhs.addOperand(newRhs);
                        lhs = newlhs;
                        rhs = newrhs;
                        powers = true;
                    } else {
                        lhs = Expression.multiplyBy(lhs, newClause);
                        rhs = Expression.multiplyBy(rhs, newClause);
                    }
                } else if (powers && (isRational1 || hasDenom1) && (isRational2 || hasDenom2) && solver.getRelation() == RelationOperator.Equal) {
                    // Mnożenie na krzyż.
                    doc.addEntry(new MathEntry(solver.getPromptSolver().joinSides(lhs.toStrings(), rhs.toStrings(), solver.getRelation()), Translator.translate("Mnożenie na krzyż")));
                    // Cross multiplication is used only for equations where each side is rational
                    // or has a denominator. lhs becomes denominator2·(unwrapped lhs) and rhs
                    // becomes denominator1·(unwrapped rhs), and the entry above shows the equation
                    // before this rewrite.
                    Numeric newNum = Expression.unwrap(lhs).clone();
                    Expression newlhs = new Expression(denominator2.clone(), Expression.Operator.Multiplication);
                    newlhs.addOperand(newNum);
                    newNum = Expression.unwrap(rhs).clone();
                    Expression newrhs = new Expression(denominator1.clone(), Expression.Operator.Multiplication);
                    newrhs.addOperand(newNum);
                    lhs = newlhs;
                    rhs = newrhs;
                } else if (powers && val1 != 0 && val2 != 0) {
                    // When both multipliers are plain numbers, both sides are wrapped as uk·side,
                    // where uk = MathUtils.lcm(val1, val2). In an inequality the sign note is
                    // added when val1 and val2 have opposite signs, for example -2 and 3.
                    long uk = MathUtils.lcm(val1, val2);
                    String warning = "";
                    if (solver.getRelation() != RelationOperator.Equal && ((val1 < 0 && val2 > 0) || (val1 > 0 && val2 < 0))) {
                        warning = Translator.translate(". Mnożenie przez liczbę ujemną, a więc zmiana znaku nierówności");
                        brackets = true;
                    }
                    doc.addEntry(new MathEntry(solver.getPromptSolver().formatTerm(lhs, rhs, solver.getRelation(), new Rational(uk),
                            Expression.Operator.Multiplication), Translator.translate("Mnożenie, aby pozbyć się ułamków") + warning));
                    Numeric newLhs = lhs.clone();
                    Expression newlhs = new Expression(new Rational(uk), Expression.Operator.Multiplication);
                    newlhs.addOperand(newLhs);
                    Numeric newRhs = rhs.clone();
                    Expression newrhs = new Expression(new Rational(uk), Expression.Operator.Multiplication);
                    newrhs.addOperand(newRhs);
                    lhs = newlhs;
                    rhs = newrhs;
                } else if ((val1 != 0 && val1 != 1) || hasDenom1) {
                    String warning = "";
                    if (solver.getRelation() != RelationOperator.Equal) {
                        if (val1 < 0) {
                            warning = Translator.translate(". Mnożenie przez liczbę ujemną, a więc zmiana znaku nierówności");
                            brackets = true;
                        }
                    }
                    doc.addEntry(new MathEntry(solver.getPromptSolver().formatTerm(lhs, rhs, solver.getRelation(), denominator1, Expression.Operator.Multiplication), Translator.translate("Mnożenie, aby pozbyć się ułamków") + warning));
                    if (isPower) {
                        Numeric newLhs = lhs.clone();
                        Expression newlhs = new Expression(denominator1.clone(), Expression.Operator.Multiplication);
                        newlhs.addOperand(newLhs);
                        Numeric newRhs = rhs.clone();
                        Expression newrhs = new Expression(denominator1.clone(), Expression.Operator.Multiplication);
                        newrhs.addOperand(newRhs);
                        lhs = newlhs;
                        rhs = newrhs;
                        powers = true;
                    } else {
                        lhs = Expression.multiplyBy(lhs, denominator1);
                        rhs = Expression.multiplyBy(rhs, denominator1);
                    }
                } else if ((val2 != 0 && val2 != 1) || hasDenom2) {
                    String warning = "";
                    if (solver.getRelation() != RelationOperator.Equal) {
                        if (val2 < 0) {
                            warning = Translator.translate(". Mnożenie przez liczbę ujemną, a więc zmiana znaku nierówności");
                            brackets = true;
                        }
                    }
                    doc.addEntry(new MathEntry(solver.getPromptSolver().formatTerm(lhs, rhs, solver.getRelation(), denominator2, Expression.Operator.Multiplication), Translator.translate("Mnożenie, aby pozbyć się ułamków") + warning));
                    if (isPower) {
                        Numeric newLhs = lhs.clone();
                        Expression newlhs = new Expression(denominator2.clone(), Expression.Operator.Multiplication);
                        newlhs.addOperand(newLhs);
                        Numeric newRhs = rhs.clone();
                        Expression newrhs = new Expression(denominator2.clone(), Expression.Operator.Multiplication);
                        newrhs.addOperand(newRhs);
                        lhs = newlhs;
                        rhs = newrhs;
                        powers = true;
                    } else {
                        lhs = Expression.multiplyBy(lhs, denominator2);
                        rhs = Expression.multiplyBy(rhs, denominator2);
                    }
                }
            }
        }
        // The relation is flipped once here for whichever multiplication set brackets. brackets is
        // then reset because the division step further down reuses it for its own flip.
        if (brackets) {
            solver.setRelation(solver.invertRelation(solver.getRelation()));
            brackets = false;
        }
        // After a multiplication (powers) both sides are simplified unconditionally. Otherwise
        // only a side that Expression.isSimplified reports as unsimplified is simplified. The
        // entry is added before simplify, which works in place, so it shows the unsimplified
        // sides.
        boolean leftPeriod = (powers) ? true : !Expression.isSimplified(lhs, xVar),
                rightPeriod = (powers) ? true : !Expression.isSimplified(rhs, xVar);
        // wykonanie dzialan
        if (leftPeriod || rightPeriod) {
            doc.addEntry(new MathEntry(solver.getPromptSolver().joinSides(lhs.toStrings(), rhs.toStrings(), solver.getRelation()), Translator.translate("Wykonanie działań")));
            if (leftPeriod) {
                lhs.simplify();
            }
            if (rightPeriod) {
                rhs.simplify();
            }
            if (ExpressionCheck.needsSimplify(lhs, rhs)) {
                ExpressionCheck.simplifyAll(lhs, rhs);
            }
        }
        // współczynniki
        coefficient = Expression.getCoefficient(lhs, xVar, false);
        lhsNumber = Expression.getConstantPart(lhs, xVar.toNumeric(), false);
        rhsCoefficient = Expression.getCoefficient(rhs, xVar, false);
        rhsNumber = Expression.getConstantPart(rhs, xVar.toNumeric(), false);
        // The four flags test isZero() on each non-null part. Any true flag writes a like-term
        // reduction step and simplifies just those parts in place before the combined pass over
        // all four.
        boolean lhsHasX = (coefficient != null && coefficient.isZero()), lhsHasNumber = (lhsNumber != null && lhsNumber.isZero()),
                rhsHasX = (rhsCoefficient != null && rhsCoefficient.isZero()), rhsHasNumber = (rhsNumber != null && rhsNumber.isZero());
        if (lhsHasX || lhsHasNumber || rhsHasX || rhsHasNumber) {
            doc.addEntry(new MathEntry(solver.getPromptSolver().joinSides(lhs.toStrings(), rhs.toStrings(), solver.getRelation()), Translator.translate("Redukcja wyrazów podobnych")));
            if (lhsHasX) {
                coefficient.simplify();
            }
            if (lhsHasNumber) {
                lhsNumber.simplify();
            }
            if (rhsHasX) {
                rhsCoefficient.simplify();
            }
            if (rhsHasNumber) {
                rhsNumber.simplify();
            }
            if (ExpressionCheck.needsSimplify(coefficient, lhsNumber, rhsCoefficient, rhsNumber)) {
                ExpressionCheck.simplifyAll(coefficient, lhsNumber, rhsCoefficient, rhsNumber);
            }
        }
        // niewiadoma jest tylko po prawej stronie - zamiana stron
        if (coefficient == null && rhsCoefficient != null) {
            Numeric newlhs = solver.buildExpression(coefficient, lhsNumber, xVar), newrhs = solver.buildExpression(rhsCoefficient, rhsNumber, xVar);
            doc.addEntry(new MathEntry(solver.getPromptSolver().joinSides(newlhs.toStrings(), newrhs.toStrings(), solver.getRelation()), Translator.translate("Zamiana stron")));
            solver.setRelation(solver.invertRelation(solver.getRelation()));
            Numeric tempXVar = rhsCoefficient, tempXNum = rhsNumber;
            rhsCoefficient = coefficient;
            rhsNumber = lhsNumber;
            coefficient = tempXVar;
            lhsNumber = tempXNum;
        }
        // lhsNew and rhsNew are rebuilt from the current parts. The next two steps replace them
        // while keeping coefficient and lhsNumber in step.
        Numeric lhsNew = solver.buildExpression(coefficient, lhsNumber, xVar), rhsNew = solver.buildExpression(rhsCoefficient, rhsNumber, xVar);
        // jeśli po prawej stronie jest niewiadoma, przenosimy ją na lewą stronę
        if (rhsCoefficient != null && !rhsCoefficient.isOperator()) {
            Numeric _x = Expression.multiplyBy(rhsCoefficient, xVar);
            doc.addEntry(new MathEntry(solver.getPromptSolver().formatTerm(lhsNew, rhsNew, solver.getRelation(), _x, Expression.Operator.Addition),
                    Translator.translate("Przeniesienie niewiadomych na lewą stronę i zmiana ich znaków")));
            _x = Expression.negated(_x);
            Expression newLhs = new Expression(lhsNew.clone(), Expression.Operator.Addition);
            newLhs.addOperand(_x.clone());
            Expression newRhs = new Expression(rhsNew.clone(), Expression.Operator.Addition);
            newRhs.addOperand(_x);
            newRhs.simplify();
            doc.addEntry(new MathEntry(solver.getPromptSolver().joinSides(newLhs.toStrings(), newRhs.toStrings(), solver.getRelation()), Translator.translate("Redukcja wyrazów podobnych")));
            newLhs.simplify();
            coefficient = Expression.getCoefficient(newLhs, xVar, false);
            rhsNew = newRhs;
            lhsNew = newLhs;
        }
        // jeśli po lewej stronie jest stała, przenosimy ją na prawą stronę
        if (lhsNumber != null && coefficient != null && !lhsNumber.isOperator()) {
            doc.addEntry(new MathEntry(solver.getPromptSolver().formatTerm(lhsNew, rhsNew, solver.getRelation(), lhsNumber, Expression.Operator.Addition),
                    Translator.translate("Przeniesienie stałych na prawą stronę i zmiana ich znaków")));
            rhsNumber = Expression.negated(lhsNumber);
            Expression newLhs = new Expression(lhsNew.clone(), Expression.Operator.Addition);
            newLhs.addOperand(rhsNumber.clone());
            newLhs.simplify();
            if (!rhsNew.isOperator()) {
                Expression newRhs = new Expression(rhsNew.clone(), Expression.Operator.Addition);
                newRhs.addOperand(rhsNumber);
                doc.addEntry(new MathEntry(solver.getPromptSolver().joinSides(newLhs.toStrings(), newRhs.toStrings(), solver.getRelation()), Translator.translate("Redukcja wyrazów podobnych")));
                newRhs.simplify();
                rhsNumber = newRhs;
            }
            lhsNew = newLhs;
            rhsNew = rhsNumber;
            lhsNumber = null;
        }
        // mnozenie przez 1/a
        if (coefficient != null && !coefficient.isOperator()) {
            double coefValue = coefficient.getValue();
            if (MathUtils.isEqual(coefValue, 1d)) {
                solveLinear(solver, doc, lhsNew, rhsNew);
            } else {
                if (!ExpressionCheck.isLinearIn(coefficient, parameterName)) {
                    String warning = "";
                    // In an inequality a negative coefficient sets brackets, so the relation is
                    // inverted before solveLinear; for example -2x < 6 becomes x > -3.
                    if (solver.getRelation() != RelationOperator.Equal) {
                        if (MathUtils.isLess(coefValue, 0)) {
                            brackets = true;
                            warning = Translator.translate(". Dzielenie przez liczbę ujemną, a więc zmiana znaku nierówności");
                        }
                    }
                    doc.addEntry(new MathEntry(solver.getPromptSolver().formatTerm(lhsNew, rhsNew, solver.getRelation(), coefficient, Expression.Operator.Division), Translator.translate("Dzielenie obu stron przez liczbę przy niewiadomej") + warning));
                    RelationOperator rel = solver.getRelation();
                    solver.setRelation((brackets) ? solver.invertRelation(rel) : rel);
                    // The quotient rhsNew / coefficient is simplified and passed to solveLinear
                    // with xVar as the left side.
                    Numeric term = Expression.divide(rhsNew, coefficient);
                    term.simplify();
                    solveLinear(solver, doc, xVar, term);
                } else if (solver.getRelation() == RelationOperator.Equal) {
                    solveParameterEquation(solver, doc, ogDoc, lhsNew, rhsNew, coefficient, lhsNumber, parameterName, parameterVar, xVar);
                } else {
                    solveParameterInequality(solver, doc, ogDoc, lhsNew, rhsNew, coefficient, parameterName, parameterVar, xVar);
                }
            }
        } else {
            // brak niewiadomej - porównanie stałych
            if (lhsNumber == null) {
                lhsNumber = new Rational(0L);
            }
            if (rhsNumber == null) {
                rhsNumber = new Rational(0L);
            }
            doc.addEntry(new MathEntry(solver.getPromptSolver().joinSides(lhsNumber.toStrings(), rhsNumber.toStrings(), solver.getRelation())));
            boolean compare = false;
            // The MathUtils comparisons run on the two numeric values. A relation without a case
            // here, such as NotEqual, leaves compare false and is reported as no solutions.
            switch (solver.getRelation()) {
                case Equal:
                    compare = MathUtils.isEqual(lhsNumber.getValue(), rhsNumber.getValue());
                    break;

                case LessThan:
                    compare = MathUtils.isLess(lhsNumber.getValue(), rhsNumber.getValue());
                    break;

                case LessThanOrEqual:
                    compare = MathUtils.isLessOrEqual(lhsNumber.getValue(), rhsNumber.getValue());
                    break;

                case GreaterThan:
                    compare = MathUtils.isGreater(lhsNumber.getValue(), rhsNumber.getValue());
                    break;

                case GreaterThanOrEqual:
                    compare = MathUtils.isGreaterOrEqual(lhsNumber.getValue(), rhsNumber.getValue());
                    break;
            }
            // A true comparison holds for every x. The solution set becomes the universe, or the
            // conditions themselves when they restrict the domain, in which case the comparison
            // entry gets a note.
            if (compare) {
                solver.addStep(new Variable("sl", new String[]{Translator.translate("Nieskończenie wiele rozwiązań")}));
                if (solver.getConditions() == null || solver.getConditions().isUniversal()) {
                    solver.setSolutionSet(ExpressionSet.universe());
                } else {
                    solver.setSolutionSet(solver.getConditions());
                    doc.getEntry(doc.getEntryCount() - 1).setRightText(Translator.translate("Rozwiązaniem są wszystkie liczby spełniające przyjęte założenia"));
                }
                doc.addEntry(new MathEntry(solver.getSolutionExpression().toStrings(), 0, 1));
            } else {
                // A false comparison records the "no solutions" marker, renders it, and stores the
                // empty set.
                solver.addStep(new Variable("sl", new String[]{Translator.translate("Brak rozwiązań")}));
                doc.addEntry(new MathEntry(solver.getSolutionExpression().toStrings(), 0, 1));
                solver.setSolutionSet(ExpressionSet.empty());
            }
        }
    }
}

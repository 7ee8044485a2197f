/*
 * Drives the solving of one relation between two numeric sides and collects the output in two
 * MathDocuments, returned as steps then calculations. The base sides stay as given; each solve
 * call clones them into working sides, checks that both sides evaluate safely at 1 and 2 for the
 * solved variable, and then hands the work to QuadraticSteps or records failure entries. Step
 * classes report back through addStep, which stores a single result expression, and through
 * setSolutionSet, which stores a set of results. hasSolution, getSolutionValues and
 * needsConditions read that shared state. The solved variable defaults to x and is swapped with y
 * by setupVariables.
 */
package app.equation;

import app.Describable;
import app.TermState;
import app.ExpressionFormatter;
import app.RelationOperator;
import app.i18n.Translator;
import calc.expr.ExpressionCheck;
import calc.expr.ExpressionParser;
import calc.expr.ExpressionSet;
import calc.expr.Fraction;
import calc.expr.MathDocument;
import calc.expr.MathEntry;
import calc.expr.MathUtils;
import calc.expr.Numeric;
import calc.expr.Rational;
import calc.expr.Variable;

import java.util.ArrayList;

public class EquationSolver {
    /**
     * Returned by getConditions.
     */
    private ExpressionSet leftSide;
    /**
     * The solution set; it is also returned by getConditionList and takes precedence over
     * expression in getSolutionValues.
     */
    private ExpressionSet rightSide;
    /**
     * The single result stored by the last addStep call.
     */
    private Numeric expression;
    /**
     * Base sides are never rewritten by solving; resetSides copies them into the working sides.
     */
    private Numeric baseRhs;
    private Numeric baseLhs;
    private RelationOperator relation;
    /**
     * Working sides that the step solvers read and change.
     */
    private Numeric solutionLhs;
    private Numeric solutionRhs;
    /**
     * The variable being solved for; initialize sets it to x.
     */
    private TermState variables;
    private TermState displayVariables;
    private TermState conditionVariables;
    private PromptedSolver promptSolver;
    /**
     * The relation as given; solve copies it into relation at the start of each run.
     */
    private RelationOperator ruleRelation;
    /**
     * Set to true only in the failure branch of solve.
     */
    private boolean solved = false;

    public EquationSolver(RelationOperator ruleRelation) {
        // The base sides start as null and must be set through setBaseLhs and setBaseRhs before
        // solve, because resetSides clones them.
        this(null, null, ruleRelation);

    }


    private boolean isSimplifiable(Numeric set) {

        // For a two-term division whose isZero is true, the result is further limited to
        // denominators that isConstantDenominator rejects; any other shape returns isZero
        // unchanged.
        boolean possible = set.isZero();
        if (possible && set instanceof calc.expr.Expression) {
            calc.expr.Expression wrapper = (calc.expr.Expression) set;
            if (wrapper.getOperator() == calc.expr.Expression.Operator.Division && wrapper.termCount() == 2) {
                possible = !calc.expr.Expression.isConstantDenominator(wrapper.getTerm(1));
            }
        }
        return possible;
    }


    private boolean isSafeFor(Numeric expr, String varName) {
        // The check works on a simplified clone, so the caller's expression is not modified.
        Numeric tested = expr.clone();
        tested.simplify();
        return ExpressionCheck.isSafeAt(tested, varName, new Fraction(1L), new Fraction(2L));
    }

    public static EquationSolver fromStrings(ArrayList<String> leftHand, ArrayList<String> rightHand, ExpressionFormatter promptSolver) {
        // Both sides are parsed against the formatter's term table, and the relation is always
        // Equal.
        ExpressionParser left = new ExpressionParser(leftHand, promptSolver.getTerms());
        Numeric leftSide = left.parseTokens(false);
        ExpressionParser right = new ExpressionParser(rightHand, promptSolver.getTerms());
        Numeric rightSide = right.parseTokens(false);
        EquationSolver s = new EquationSolver(leftSide, rightSide, RelationOperator.Equal);
        return s;
    }

    public static EquationSolver fromTokens(String[] tokens, ExpressionFormatter promptSolver) {
        // The first list from splitAtEquals is taken as the left side and the second as the right
        // side, so at least two lists must come back.
        ArrayList<ArrayList<String>> result = promptSolver.splitAtEquals(tokens);
        ArrayList<String> leftHand = result.get(0);
        ArrayList<String> rightHand = result.get(1);
        ExpressionParser left = new ExpressionParser(leftHand, promptSolver.getTerms());
        Numeric leftSide = left.parseTokens(false);
        ExpressionParser right = new ExpressionParser(rightHand, promptSolver.getTerms());
        Numeric rightSide = right.parseTokens(false);
        EquationSolver s = new EquationSolver(leftSide, rightSide, RelationOperator.Equal);
        return s;
    }

    private void initialize() {
        // Each solver gets its own PromptedSolver; the display and condition variables stay null
        // here.
        promptSolver = new PromptedSolver();
        TermState vars = new TermState();
        vars.setTokens(new String[]{"x"});
        variables = vars;
    }

    public static EquationSolver create(Numeric parseTokens, Numeric parseTokens1, boolean isFirst) {
        // With isFirst true, x is the solved variable and y the display variable; with false the
        // roles swap.
        EquationSolver solver = new EquationSolver(parseTokens, parseTokens1, RelationOperator.Equal);
        solver.setupVariables(isFirst);
        return solver;
    }

    private void resetSides() {
        // Cloning lets the steps change the working sides while the base sides stay available for
        // equation() and for later solve calls.
        setSolutionLhs(getBaseLhs().clone());
        setSolutionRhs(getBaseRhs().clone());
    }

    public boolean isSolved() {
        return solved;
    }

    protected RelationOperator invertRelation(RelationOperator relation) {
        // Swaps only the direction of inequalities, for example LessThanOrEqual becomes
        // GreaterThanOrEqual; any other operator, such as Equal, is returned unchanged.
        switch (relation) {
            case LessThan:
                return RelationOperator.GreaterThan;
            case GreaterThan:
                return RelationOperator.LessThan;
            case LessThanOrEqual:
                return RelationOperator.GreaterThanOrEqual;
            case GreaterThanOrEqual:
                return RelationOperator.LessThanOrEqual;
            default:
                return relation;
        }
    }

    public void setRelation(RelationOperator relation) {
        this.relation = relation;
    }

    public void setLeftSide(ExpressionSet leftSide) {
        this.leftSide = leftSide;
    }

    public void setupVariables(boolean isX) {
        TermState one = new TermState();
        TermState two = new TermState();
        if (isX) {
            one.setTokens(new String[]{"x"});
            two.setTokens(new String[]{"y"});
        } else {
            one.setTokens(new String[]{"y"});
            two.setTokens(new String[]{"x"});
        }
        setDisplayVariables(two);
        setVariables(one);
    }

    public void setDisplayVariables(TermState displayVariables) {
        this.displayVariables = displayVariables;
    }

    public EquationSolver(Numeric baseLhs, Numeric baseRhs, RelationOperator relation) {
        this.baseLhs = baseLhs;
        this.baseRhs = baseRhs;
        this.ruleRelation = relation;
        // initialize runs last, so it replaces any variables value with x.
        initialize();
    }

    // The equation as given, lhs relation rhs, as tokens.
    public String[] equation() {
        // Uses the base sides and ruleRelation, so the tokens reflect the input no matter how far
        // solving has progressed.
        return promptSolver.joinSides(baseLhs.toStrings(), baseRhs.toStrings(), ruleRelation);
    }

    public void setBaseLhs(Numeric baseLhs) {
        this.baseLhs = baseLhs;
    }

    public void setSolutionLhs(Numeric newLhs) {
        solutionLhs = newLhs;
    }

    public void setRuleRelation(RelationOperator ruleRelation) {
        this.ruleRelation = ruleRelation;
    }

    public void setBaseRhs(Numeric baseRhs) {
        this.baseRhs = baseRhs;
    }

    public void setSolutionRhs(Numeric solutionRhs) {
        this.solutionRhs = solutionRhs;
    }

    public void setRightSideTerms(Numeric... set) {
        // A set is built only when none exists; while rightSide is non-null, later calls change
        // nothing.
        if (rightSide == null) {
            rightSide = new ExpressionSet();
            for (Numeric term : set) {
                rightSide.getTerms().add(term);
            }
        }
    }

    public void addStep(Numeric expression) {
        // Replaces the stored result rather than appending, so the last call decides hasSolution
        // and getSolutionValues.
        this.expression = expression;
    }

    public void setSolutionSet(ExpressionSet rightSide) {
        this.rightSide = rightSide;
    }


    public void setVariables(TermState variables) {
        this.variables = variables;
    }

    // A finite result counts only if it does not depend on any of the known variables
    public boolean hasSolution() {
        boolean found = false;
        if (expression != null) {
            found = true;
            // Example: a non-finite value free of the parameter name, the display variable and the
            // condition variable yields false, but the same value containing any one of them stays
            // true; a null variable holder skips its check.
            if (MathUtils.isNonFinite(expression.getValue())) {
                if (!ExpressionCheck.containsVariable(expression, getVariableName())) {
                    if (displayVariables == null || !ExpressionCheck.containsVariable(expression, displayVariables.findWordToken())) {
                        if (conditionVariables == null || !ExpressionCheck.containsVariable(expression, conditionVariables.findWordToken())) {
                            found = false;
                        }
                    }
                }
            }
        }
        return found;
    }

    public boolean hasRightSide() {
        return rightSide != null;
    }

    public ArrayList<MathDocument> solve() {
        MathDocument calculations = new MathDocument(true);
        calculations.setTitle(Translator.translate("Obliczenia"));
        calculations.setSkipRepeats(true);
        MathDocument steps = new MathDocument(true);
        steps.setTitle(Translator.translate("Rozwiązanie"));
        // Falls back to the name x and its formatting when no variables are set.
        Variable domainVar = new Variable(getVariables() != null ? getVariables().findWordToken() : "x", getVariables() != null ? getVariables().getFormatted() : new String[]{"x"});
        // Restores the given relation, since reset clears it and earlier step code may have
        // changed it.
        relation = ruleRelation;
        resetSides();
        Numeric left = getLhs();
        Numeric right = getRhs();
        // The step solver runs only if both working sides pass evaluation at 1 and at 2.
        if (isSafeFor(left, domainVar.getName()) && isSafeFor(right, domainVar.getName()))
        {
            new QuadraticSteps().solve(this, calculations, steps);
        } else {
            solved = true;
            // The failure branch logs the unsolved relation first, then the failure messages in
            // both documents.
            MathEntry entry = new MathEntry(getPromptSolver().joinSides(left.toStrings(), right.toStrings(), this.getRelation()));
            calculations.addEntry(entry);
            addFailureEntries(calculations, steps);
        }
        ArrayList<MathDocument> result = new ArrayList<>();
        // When no step entry was written, the solution set or the single result is shown instead;
        // getSolutionValues may still return null, in which case steps stays empty.
        if (steps.getEntryCount() == 0 && (rightSide != null || hasSolution())) {
            String[] vars = getSolutionValues();
            if (vars != null) {
                MathEntry entry = new MathEntry(vars);
                steps.addEntry(entry);
            }
        }
        // Callers receive steps at index 0 and calculations at index 1.
        result.add(steps);
        result.add(calculations);
        return result;
    }

    public void simplifySides(MathDocument calculation) {
        Numeric left = getLhs();
        Numeric right = getRhs();
        boolean leftCheck = isSimplifiable(left);
        boolean rightCheck = isSimplifiable(right);
        // Common factors are checked on the sides before simplification, and they are cancelled
        // only when at least one side was simplifiable.
        boolean commonFactor = ExpressionCheck.sharesFactor(left, right);
        if (leftCheck || rightCheck) {
            String title = Translator.translate("Wykonanie działań");
            // The entry records both sides as they stand before simplify changes them in place.
            MathEntry entry = new MathEntry(getPromptSolver().joinSides(left.toStrings(), right.toStrings(), this.getRelation()), title);
            calculation.addEntry(entry);
            if (leftCheck) {
                left.simplify();
            }
            if (rightCheck) {
                right.simplify();
            }
            if (commonFactor) {
                ExpressionCheck.cancelCommon(left, right);
            }
        }

    }

    protected void addFailureEntries(MathDocument calculation, MathDocument steps) {
        // A null document is skipped, so either message can be written alone.
        if (calculation != null) {
            MathEntry entry = new MathEntry(new String[]{Translator.translate("Dla tego przypadku nie udało się rozwiązać")});
            calculation.addEntry(entry);
        }
        if (steps != null) {
            MathEntry entry = new MathEntry(new String[]{Translator.translate("Nie udało się rozwiązać")});
            steps.addEntry(entry);
        }
    }

    protected Numeric buildExpression(Numeric leftPart, Numeric rightPart, Numeric base) {
        // Builds leftPart*base + rightPart. Example: leftPart 3, base x, rightPart 5 gives a sum
        // of 3*x and 5; a coefficient of 1 drops the product, and when both parts are null the
        // result is 0. When leftPart is present, rightPart itself, not a copy, goes into the sum.
        Numeric less = null;
        if (leftPart != null) {
            if (MathUtils.isEqual(leftPart.getValue(), 1.0)) {
                less = base.clone();
            } else {
                calc.expr.Expression op = new calc.expr.Expression(leftPart.clone(), calc.expr.Expression.Operator.Multiplication);
                less = op;
                op.addTerm(base.clone());
            }


        }
        if (rightPart != null) {
            Numeric rightExp = null;
            if (less == null) {
                rightExp = rightPart.clone();
            } else {
                calc.expr.Expression op = new calc.expr.Expression(less, calc.expr.Expression.Operator.Addition);
                op.addTerm(rightPart);
                rightExp = op;
            }
            less = rightExp;
        }


        if (less == null) {
            less = new Rational(0L);
        }
        return less;
    }


    public void reset() {
        // Clears the result state and the working relation but keeps the base sides, the variables
        // and leftSide; solve restores relation from ruleRelation.
        expression = null;
        relation = null;
        rightSide = null;
    }


    public void solveSteps(MathDocument calculation, MathDocument steps) {
        new StepSolver().solve(this, calculation, steps);
    }


    public Describable findResult(MathDocument calculation) {
        // Returns the group of the first entry that has one, or null when none does.
        for (MathEntry entry : calculation.getEntries()) {
            if (entry.getGroup() != null) {
                return entry.getGroup();
            }
        }
        return null;
    }

    public RelationOperator getRelation() {
        return relation;
    }

    public ExpressionSet getConditions() {
        return leftSide;
    }

    public PromptedSolver getPromptSolver() {
        return promptSolver;
    }

    public TermState getDisplayVariables() {
        return displayVariables;
    }

    public Numeric getBaseLhs() {
        return baseLhs;
    }

    public Numeric getLhs() {
        return solutionLhs;
    }

    public String getVariableName() {
        // Chooses a parameter name that differs from the solved variable: k, or k2 when the
        // variable is formatted as k.
        String name = "k";
        if (getVariables() != null) {
            name = getVariables().getFormatted()[0].equals("k") ? "k2" : "k";
        }
        return name;
    }


    public RelationOperator getOriginalRelation() {
        return ruleRelation;
    }

    public Numeric getBaseRhs() {
        return baseRhs;
    }

    public Numeric getRhs() {
        return solutionRhs;
    }

    public Numeric getSolutionExpression() {
        return expression;
    }

    public String[] getSolutionValues() {
        // The solution set wins over the single result, and the single result is joined using the
        // working relation rather than ruleRelation.
        if (rightSide != null) {
            return rightSide.toStringArray(getVariables() != null ? getVariables().getFormatted() : new String[]{"x"});
        } else if (hasSolution()) {
            return promptSolver.joinSides(getVariables() != null ? getVariables().getFormatted() : new String[]{"x"}, expression.toStrings(), getRelation());
        }
        return null;
    }


    public ExpressionSet getConditionList() {
        return rightSide;
    }

    public TermState getVariables() {
        return variables;
    }

    public boolean needsConditions() {
        // The && binds before ||, so this is true for a non-empty solution set or whenever
        // hasSolution holds.
        return rightSide != null && !rightSide.isEmpty() || hasSolution();
    }
}

/*
 * A spreadsheet-style model for one equation or inequality in x: the user's two sides go in, are
 * checked and stored in a shared solver state, and a solution cell is filled from that state.
 * evaluatePair drives input by clearing everything and then evaluating the left-side and
 * right-side cells in order through evaluate. recalculateAll fills the Solution cell only when
 * both sides are among the recorded inputs. Cell indices are the ordinals of the private part
 * enum, so an index past the last part throws.
 */
package app.equation;

import app.ErrorLog;
import app.ExpressionToken;
import app.Message;
import app.RelationOperator;
import app.SpreadsheetModel;
import app.i18n.Translator;
import calc.expr.Expression;
import calc.expr.ExpressionCheck;
import calc.expr.Fraction;
import calc.expr.MathDocument;
import calc.expr.Numeric;

import java.util.ArrayList;

public class EquationExercise extends SpreadsheetModel {

    /**
     * Order matters, because each constant's ordinal is the cell index used throughout this class.
     */
    private enum EquationPart {
        Expression,
        LeftSide,
        RightSide,
        Solution
    }

    private EquationSolver state;
    private EquationGrade gradeLevel;

    public EquationExercise(EquationGrade grade, RelationOperator relation) {
        super();
        gradeLevel = grade;
        state = new EquationSolver(relation);
        cells = state.getPromptSolver().getTerms();
        labels = state.getPromptSolver().getMessages();
        // Only the expression cell is editable and visible. The two sides and the solution start
        // hidden, and cells and labels come from the solver's prompt data.
        setCellEnabled(EquationPart.Expression.ordinal(), true);
        setExpressionMode(EquationPart.Expression.ordinal(), true);
        setCellHidden(EquationPart.LeftSide.ordinal(), true);
        setCellHidden(EquationPart.RightSide.ordinal(), true);
        setCellHidden(EquationPart.Solution.ordinal(), true);
    }

    /**
     * Does nothing until both sides are set. Only the first document from solve is appended to the
     * Solution cell, while the whole list is kept in items. solve must return at least one
     * document, or get(0) throws.
     */
    private void computeSolution() {
        if (state.getBaseLhs() == null || state.getBaseRhs() == null) {
            return;
        }

        int id = EquationPart.Solution.ordinal();
        beginCalculation(id);
        ArrayList<MathDocument> solution = state.solve();
        appendCalculations(id, solution.get(0));
        endCalculation(id);
        items = new ArrayList<>();
        items = solution;
    }

    @Override
    public String getName() {
        return EquationExercise.getTypeName(state.getOriginalRelation());
    }

    /**
     * Equal, the four ordering relations, and anything else including null each get their own
     * translated name.
     */
    public static String getTypeName(RelationOperator relation) {
        if (relation == RelationOperator.Equal) {
            return Translator.translate("Równanie");
        }
        if (relation == RelationOperator.GreaterThan
            || relation == RelationOperator.GreaterThanOrEqual
            || relation == RelationOperator.LessThan
            || relation == RelationOperator.LessThanOrEqual) {
            return Translator.translate("Nierówność");

        } else {
            return Translator.translate("Wyrażenie");
        }
    }

    /**
     * This has a side effect. When Solution is not yet an input but both sides are, it runs
     * computeSolution and returns true. Every other part, and a Solution id already among the
     * inputs, gives false.
     */
    private boolean canComputeSolution(EquationPart part, ArrayList<Integer> sourceIds) {
        if (sourceIds.contains(part.ordinal())) {
            return false;
        }
        switch (part) {
            case Solution:
                if (sourceIds.contains(EquationPart.LeftSide.ordinal())
                    && sourceIds.contains(EquationPart.RightSide.ordinal())) {
                    computeSolution();
                    return true;
                } else {
                    return false;
                }
            default:
                return false;
        }
    }


    //<editor-fold desc="Properties">
    @Override
    public Numeric getCellContent(int index) {
        // The expression part has no stored content here, so it yields null.
        EquationPart part = EquationPart.values()[index];
        switch (part) {
            case LeftSide:
                return getLeftSide();
            case RightSide:
                return getRightSide();
            case Solution:
                return getSolution();
            default:
                return null;
        }
    }

    @Override
    public ArrayList<String[]> getCellValues(int index) {
        EquationPart part = EquationPart.values()[index];
        switch (part) {
            case Solution:
                // When a condition list exists, the cell shows one row of its labels instead of
                // the inherited values, and this happens even when the list is empty.
                if (state.getConditionList() == null) {
                    return super.getCellValues(index);
                } else {
                    ArrayList<String[]> result = new ArrayList<>();
                    result.add(state.getConditionList().getLabels());
                    return result;
                }
            default:
                return super.getCellValues(index);
        }
    }

    @Override
    public ArrayList<String[]> getFormattedCellValues(int index, boolean fractionMode) {
        // Outside fraction mode this defers to getCellValues. In fraction mode an empty condition
        // list falls back to the inherited formatting instead of producing an empty row.
        if (!fractionMode) {
            return getCellValues(index);
        }
        EquationPart part = EquationPart.values()[index];
        switch (part) {
            case Solution:
                if (state.getConditionList() == null || state.getConditionList().isEmpty()) {
                    return super.getFormattedCellValues(index, fractionMode);
                } else {
                    ArrayList<String[]> result = new ArrayList<>();
                    result.add(state.getConditionList().getLabels());
                    return result;
                }
            default:
                return super.getFormattedCellValues(index, fractionMode);
        }
    }
    //</editor-fold>

    //<editor-fold desc="Calculation">
    @Override
    public ErrorLog evaluate(int index, Numeric expression) {
        EquationPart part = EquationPart.values()[index];
        refreshCell(index);
        ErrorLog error = replaceCell(index, expression);
        // Only a failed log is returned. On success the method returns null rather than the log,
        // and evaluatePair relies on that null.
        if (error.isFailed()) {
            return error;
        }
        switch (part) {
            case LeftSide:
                setLeftSide(expression);
                return null;
            case RightSide:
                setRightSide(expression);
                return null;
            default:
                return null;
        }
    }

    @Override
    public void setCellContent(int index, Numeric expression) {
        // Stores into the solver without notifying listeners, unlike setLeftSide and setRightSide.
        // Parts other than the two sides are ignored.
        EquationPart part = EquationPart.values()[index];
        switch (part) {
            case LeftSide:
                state.setBaseLhs(expression);
                break;
            case RightSide:
                state.setBaseRhs(expression);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean hasConstants() {
        return gradeLevel == EquationGrade.FirstAndSecondGradeWithParameter;
    }

    @Override
    public ErrorLog evaluatePair(Numeric leftSide, Numeric rightSide, RelationOperator relation) {
        // Clearing first drops any earlier sides. The right side is evaluated only if the left
        // side succeeded, and any failure is re-coded to the expression cell.
        setRelation(relation);
        clear();
        ErrorLog error = evaluate(EquationPart.LeftSide.ordinal(), leftSide);
        if (error == null) {
            error = evaluate(EquationPart.RightSide.ordinal(), rightSide);
        }
        if (error != null) {
            error.setCode(EquationPart.Expression.ordinal());
        }
        return error;
    }

    @Override
    public boolean isValid() {
        return inputs.contains(EquationPart.LeftSide.ordinal())
            && inputs.contains(EquationPart.RightSide.ordinal());
    }

    @Override
    public void clear() {
        state.setBaseLhs(null);
        state.setBaseRhs(null);
        state.reset();
        super.clear();
    }

    @Override
    protected void recalculateAll() {
        onReset();
        ArrayList<Integer> inputIds = (ArrayList<Integer>) inputs.clone();
        EquationPart part = EquationPart.Solution;
        // Solution becomes an output only when canComputeSolution has just computed it.
        if (canComputeSolution(part, inputIds)) {
            addOutput(part.ordinal());
        }
    }

    @Override
    protected ErrorLog computeResult(int index, Numeric expression) {
        EquationPart part = EquationPart.values()[index];
        // The log carries the cell's term labels. It comes back with no messages for a null side
        // or a side that passes every check.
        ErrorLog error = new ErrorLog(index, cells.termLabels(index));
        switch (part) {
            case LeftSide:
            case RightSide:
                if (expression != null) {
                    // The checks run on a clone, so renaming the variable or simplifying never
                    // changes the expression the caller stores.
                    Numeric copy = expression.clone();
                    if (copy instanceof Expression) {
                        ((Expression) copy).setVariableName("x");
                    } else {
                        copy.simplify();
                    }
                    // The clone is tested against the exponents 1 and 2. The original is then
                    // rejected if it contains x and either passes the test with exponents 1/2 and
                    // 1/3, such as a square root of x, or is not polynomial in x at all.
                    if (!ExpressionCheck.isPolynomialIn(copy, "x", new Fraction(1L), new Fraction(2L))) {
                        error.addMessage(new Message(Message.Severity.Error, Translator.translate("Nieobsługiwana potęga przy niewiadomej")));
                        break;
                    } else if (ExpressionCheck.containsVariable(expression, "x")
                        && (ExpressionCheck.isPolynomialIn(expression, "x", new Fraction(1L, 2L), new Fraction(1L, 3L))
                        || !ExpressionCheck.isPolynomialIn(expression, "x"))) {
                        error.addMessage(new Message(Message.Severity.Error, Translator.translate("Nieobsługiwana potęga przy niewiadomej")));
                        break;
                    } else if (!ExpressionCheck.isWellFormed(expression)) {
                        error.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawna wartość")));
                        break;
                    }
                }
            default:
                break;
        }
        return error;
    }

    public Numeric getLeftSide() {
        return state.getBaseLhs();
    }

    public Numeric getRightSide() {
        return state.getBaseRhs();
    }

    public Numeric getSolution() {
        return state.getSolutionExpression();
    }

    @Override
    public ArrayList<ExpressionToken> getAvailableSymbols() {
        ArrayList<ExpressionToken> result = new ArrayList<>();
        result.add(ExpressionToken.Constant);
        result.add(ExpressionToken.VariableX);
        result.add(ExpressionToken.SignEqual);
        // The equal sign is always offered. The four inequality signs are offered only at the
        // first grade level.
        if (gradeLevel == EquationGrade.FirstAndSecondGrade) {
            result.add(ExpressionToken.SignEqualOrGreater);
            result.add(ExpressionToken.SignGreater);
            result.add(ExpressionToken.SignEqualOrLess);
            result.add(ExpressionToken.SignLess);
        }
        return result;
    }

    public void setLeftSide(Numeric expression) {
        // The old value is read before the update so that notifyCellChanged receives both the new
        // and the previous content.
        Numeric oldValue = state.getBaseLhs();
        state.setBaseLhs(expression);
        notifyCellChanged(EquationPart.LeftSide.ordinal(), state.getBaseLhs(), oldValue);
    }

    public void setRightSide(Numeric expression) {
        Numeric oldValue = state.getBaseRhs();
        state.setBaseRhs(expression);
        notifyCellChanged(EquationPart.RightSide.ordinal(), state.getBaseRhs(), oldValue);
    }

    public void setRelation(RelationOperator relation) {
        state.setRuleRelation(relation);
    }
    //</editor-fold>

    //<editor-fold desc="Actions">
    @Override
    public void resetSections() {
        // Setting each output to null through setCellContent clears a stored side in the solver
        // when that output is a side; a Solution output changes nothing there. The Solution cell
        // is marked after the inherited reset.
        for (Integer i : outputs) {
            setCellContent(i, null);
        }
        super.resetSections();
        setCellMarked(EquationPart.Solution.ordinal(), true);
    }

    @Override
    public ArrayList<MathDocument> getSectionList() {
        return null;
    }
    //</editor-fold>

    @Override
    public boolean supportsRecursion() {
        return true;
    }

    @Override
    public boolean allowsEditing() {
        return false;
    }
}

/*
 * Holds the coefficients of a system of two or three linear equations in one value array indexed
 * by CoefficientSlot ordinals, next to the side, result and secondary-point cells. Setters and
 * evaluate store a cell, and evaluate first clears the old results through resetSections.
 * recalculateAll and solveBySubstitution then solve the system once every input cell is filled.
 * solveAll classifies the system with a floating-point rank test, computes the unique solution by
 * Cramer's rule and writes one MathDocument per id from getMethodIds. Each document is stored
 * under its id and also appended to items. A linear first equation with a curved second equation,
 * given as two sides, goes instead through solveLineAndCurve, which substitutes the line into the
 * curve and solves a quadratic.
 */
package app.equation;

import app.ErrorLog;
import app.Message;
import app.SpreadsheetModel;
import app.i18n.Translator;
import calc.expr.Expression;
import calc.expr.ExpressionCheck;
import calc.expr.Fraction;
import calc.expr.MathDocument;
import calc.expr.MathEntry;
import calc.expr.MathUtils;
import calc.expr.Numeric;
import calc.expr.Rational;
import calc.expr.Variable;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * System of two (or three) linear equations a·x + b·y (+ c·z) = d, solved by each method the menu
 * offers. Every method writes its steps into its own MathDocument (see getCalculations(methodId)).
 * The cells are the CoefficientSlot ordinals; the labels come from EquationBuilder.createLabelTable.
 */
public class EquationSolver2 extends SpreadsheetModel {

    /**
     * Each constant carries an untranslated display text that getName passes through Translator on
     * every call.
     */
    public enum SolveMethod {
        BySubstitution("Metoda podstawiania"),
        ByOpposite("Metoda przeciwnych współczynników"),
        Determinants("Metoda wyznaczników"),
        Graphical("Metoda graficzna"),
        Mixed("Metoda eliminacji");

        private final String name;

        SolveMethod(String name) {
            this.name = name;
        }

        // Ids follow the cell ids (CoefficientSlot ordinals), so getCalculations(cell) of the
        // base class never answers with a method's steps.
        public int getId() {
            // Example: with N slots, BySubstitution gets id N and Mixed gets N + 4. method(int)
            // reverses this by subtracting N again.
            return CoefficientSlot.values().length + ordinal();
        }

        /**
         * Returns the same number as getId.
         */
        public int code() {
            return getId();
        }

        /**
         * Returns the same number as getId, not a text.
         */
        public int describe() {
            return getId();
        }

        public String getName() {
            return Translator.translate(name);
        }
    }

    /**
     * Stays null until a solve runs, and resetSections and clear set it back to null.
     * getSolutionResult relies on that null to answer null.
     */
    private enum Outcome { Unique, Infinite, None }

    private final boolean threeUnknowns;
    private final EquationBuilder helper;
    /**
     * Sized for every slot, so coefficients, sides and results share one array. A null entry means
     * the cell is empty.
     */
    private final Numeric[] values = new Numeric[CoefficientSlot.values().length];
    /**
     * Insertion order follows getMethodIds, because solveAll inserts in that order.
     */
    private final LinkedHashMap<Integer, MathDocument> methodDocuments = new LinkedHashMap<>();
    /**
     * Read by resultEntry and by every method writer to choose between the unique, infinite and
     * contradictory branches.
     */
    private Outcome outcome;
    // set by setShowOptions / setDetailed (false): only one method is worked out (substitution, or elimination for three unknowns)
    private boolean showOptions = true;
    // an equation that is not linear in x and y (CircleConstruction: a circle with a line)
    private final boolean[] nonlinear = new boolean[3];
    /**
     * Hold the second common point, set only by solveLineAndCurve when Δ is not zero. They are
     * cleared by resetSections.
     */
    private Numeric secondX, secondY;

    /**
     * The helper receives the same label table and label map as the base class, so labels it adds
     * are visible to both.
     */
    public EquationSolver2(boolean threeUnknowns) {
        this.threeUnknowns = threeUnknowns;
        this.cells = EquationBuilder.createLabelTable(threeUnknowns);
        this.labels = new LinkedHashMap<>();
        this.helper = new EquationBuilder(cells, labels, threeUnknowns);
        this.items = new ArrayList<>();
    }

    public EquationBuilder getHelper() {
        return helper;
    }

    public boolean isThreeUnknowns() {
        return threeUnknowns;
    }

    @Override
    public String getName() {
        return threeUnknowns ? Translator.translate("Układ trzech równań") : Translator.translate("Układ dwóch równań");
    }

    @Override
    public String[] getHeaders() {
        return new String[] { getName() };
    }

    // ============== cells

    private CoefficientSlot[] getInputSlots() {
        // Slots in row-major order per equation: x, y, z only for three unknowns, then the
        // constant. getCoefficientIds slices this array by a row width of 4 or 3.
        if (threeUnknowns) {
            return new CoefficientSlot[] {
                    CoefficientSlot.CoefficientX1, CoefficientSlot.CoefficientY1, CoefficientSlot.CoefficientZ1, CoefficientSlot.Constant1,
                    CoefficientSlot.CoefficientX2, CoefficientSlot.CoefficientY2, CoefficientSlot.CoefficientZ2, CoefficientSlot.Constant2,
                    CoefficientSlot.CoefficientX3, CoefficientSlot.CoefficientY3, CoefficientSlot.CoefficientZ3, CoefficientSlot.Constant3 };
        }
        return new CoefficientSlot[] {
                CoefficientSlot.CoefficientX1, CoefficientSlot.CoefficientY1, CoefficientSlot.Constant1,
                CoefficientSlot.CoefficientX2, CoefficientSlot.CoefficientY2, CoefficientSlot.Constant2 };
    }

    /**
     * The coefficient cells of equation 1, 2 or 3 (x, y, [z], constant).
     */
    public ArrayList<Integer> getCoefficientIds(int equation) {
        // Example for two unknowns and equation 2: row 1, width 3, so indices 3 to 5 give X2, Y2
        // and Constant2. An equation of 0 or less maps to equation 1. An equation past the last
        // row gives an empty list, for which hasEquation answers true.
        ArrayList<Integer> ids = new ArrayList<>();
        CoefficientSlot[] slots = getInputSlots();
        int width = threeUnknowns ? 4 : 3;
        int row = Math.max(0, equation - 1);
        for (int k = 0; k < width && row * width + k < slots.length; k++) {
            ids.add(slots[row * width + k].ordinal());
        }
        return ids;
    }

    /**
     * True only when every coefficient cell of that equation holds a value.
     */
    public boolean hasEquation(int equation) {
        for (int id : getCoefficientIds(equation)) {
            if (values[id] == null) {
                return false;
            }
        }
        return true;
    }

    /**
     * Raw read of any cell, results included.
     */
    @Override
    public Numeric getCellContent(int i) {
        return values[i];
    }

    /**
     * Unlike setSlot, this writes without notifying listeners.
     */
    @Override
    public void setCellContent(int i, Numeric value) {
        values[i] = value;
    }

    /**
     * The previous value is read before the write so listeners get both old and new contents.
     */
    private void setSlot(CoefficientSlot slot, Numeric value) {
        Numeric prev = values[slot.ordinal()];
        values[slot.ordinal()] = value;
        notifyCellChanged(slot.ordinal(), value, prev);
    }

    public void setCoefficientX1(Numeric v) { setSlot(CoefficientSlot.CoefficientX1, v); }
    public void setCoefficientY1(Numeric v) { setSlot(CoefficientSlot.CoefficientY1, v); }
    public void setCoefficientZ1(Numeric v) { setSlot(CoefficientSlot.CoefficientZ1, v); }
    public void setConstant1(Numeric v) { setSlot(CoefficientSlot.Constant1, v); }
    public void setCoefficientX2(Numeric v) { setSlot(CoefficientSlot.CoefficientX2, v); }
    public void setCoefficientY2(Numeric v) { setSlot(CoefficientSlot.CoefficientY2, v); }
    public void setCoefficientZ2(Numeric v) { setSlot(CoefficientSlot.CoefficientZ2, v); }
    public void setConstant2(Numeric v) { setSlot(CoefficientSlot.Constant2, v); }
    public void setCoefficientX3(Numeric v) { setSlot(CoefficientSlot.CoefficientX3, v); }
    public void setCoefficientY3(Numeric v) { setSlot(CoefficientSlot.CoefficientY3, v); }
    public void setCoefficientZ3(Numeric v) { setSlot(CoefficientSlot.CoefficientZ3, v); }
    public void setConstant3(Numeric v) { setSlot(CoefficientSlot.Constant3, v); }

    // An equation given as two sides in x and y: the coefficients are read from lhs - rhs.
    public void setLeftSide1(Numeric v) { values[CoefficientSlot.LeftSideEquation1.ordinal()] = v; readSides(1); }
    /**
     * Each side setter writes its cell directly and then lets readSides derive the coefficient
     * cells.
     */
    public void setRightSide1(Numeric v) { values[CoefficientSlot.RightSideEquation1.ordinal()] = v; readSides(1); }
    public void setLeftSide2(Numeric v) { values[CoefficientSlot.LeftSideEquation2.ordinal()] = v; readSides(2); }
    public void setRightSide2(Numeric v) { values[CoefficientSlot.RightSideEquation2.ordinal()] = v; readSides(2); }

    /**
     * Nothing happens until both sides of the equation are present. Example: lhs 2x + 3 and rhs y
     * give all = 2x − y + 3, so a = 2, b = −1 and rest = 3. Since a·x + b·y + rest = 0, the
     * constant is −rest = −3, giving 2x − y = −3. A nonlinear equation only sets its flag and
     * leaves the coefficient cells as they were.
     */
    private void readSides(int equation) {
        Numeric lhs = values[(equation == 1 ? CoefficientSlot.LeftSideEquation1 : CoefficientSlot.LeftSideEquation2).ordinal()];
        Numeric rhs = values[(equation == 1 ? CoefficientSlot.RightSideEquation1 : CoefficientSlot.RightSideEquation2).ordinal()];
        if (lhs == null || rhs == null) {
            return;
        }
        Numeric all = simplified(Expression.subtract(lhs, rhs));
        nonlinear[equation] = !isLinear(all);
        if (nonlinear[equation]) {
            return;
        }
        Numeric a = Expression.coefficientOf(all, new Variable(helper.getXName()));
        Numeric b = Expression.coefficientOf(all, new Variable(helper.getYName()));
        Numeric rest = Expression.withoutVariable(all, helper.getXName());
        // If nothing is left once x is removed, there is nothing to strip for y, and the constant
        // becomes 0.
        rest = rest == null ? null : Expression.withoutVariable(rest, helper.getYName());
        Numeric d = rest == null ? new Rational(0L) : simplified(Expression.negate(rest));
        // A missing x or y term counts as coefficient 0. Going through setSlot notifies listeners
        // of each derived cell.
        setSlot(equation == 1 ? CoefficientSlot.CoefficientX1 : CoefficientSlot.CoefficientX2, a == null ? new Rational(0L) : a);
        setSlot(equation == 1 ? CoefficientSlot.CoefficientY1 : CoefficientSlot.CoefficientY2, b == null ? new Rational(0L) : b);
        setSlot(equation == 1 ? CoefficientSlot.Constant1 : CoefficientSlot.Constant2, d);
    }

    /**
     * The names shown for x, y and z (null keeps the name).
     */
    public void setTexts(String[] x, String[] y, String[] z) {
        // Each argument is handled on its own, so one unknown can be renamed while the others keep
        // their names.
        if (x != null) helper.setXTerms(x);
        if (y != null) helper.setYTerms(y);
        if (z != null) helper.setZTerms(z);
    }

    @Override
    public boolean isValid() {
        // Only the input slots of the current size count. Result cells and side cells are never
        // checked here.
        for (CoefficientSlot slot : getInputSlots()) {
            if (values[slot.ordinal()] == null) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected ErrorLog computeResult(int i, Numeric parameter) {
        // An entry fails when it is null, symbolic, rejected by ExpressionCheck or not finite. The
        // log is otherwise empty, and its isFailed decides for evaluate.
        ErrorLog log = new ErrorLog(i, cells.termLabels(i));
        if (parameter == null || Expression.isSymbolic(parameter) || !ExpressionCheck.isValid(parameter)
                || MathUtils.isNonFinite(parameter.getValue())) {
            log.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawna wartość")));
        }
        return log;
    }

    @Override
    public ErrorLog evaluate(int i, Numeric parameter) {
        // A null parameter skips validation and clears the cell. A rejected value returns the log
        // and leaves the cell untouched.
        if (parameter != null) {
            ErrorLog errors = computeResult(i, parameter);
            if (errors.isFailed()) {
                return errors;
            }
        }
        // Results are reset before the new value is stored, so no solution of the old coefficients
        // survives the change. i must be a CoefficientSlot ordinal, since it indexes
        // CoefficientSlot.values().
        resetSections();
        setSlot(CoefficientSlot.values()[i], parameter);
        return null;
    }

    @Override
    public void resetSections() {
        // Coefficients and nonlinear flags are kept. Only the derived state is dropped: method
        // documents, outcome, result cells and the second point.
        super.resetSections();
        methodDocuments.clear();
        outcome = null;
        values[CoefficientSlot.ResultX.ordinal()] = null;
        values[CoefficientSlot.ResultY.ordinal()] = null;
        values[CoefficientSlot.ResultZ.ordinal()] = null;
        secondX = null;
        secondY = null;
    }

    @Override
    public void clear() {
        // Empties every cell, including sides and results, and resets the nonlinear flags before
        // the base class clears its own state.
        for (CoefficientSlot slot : CoefficientSlot.values()) {
            values[slot.ordinal()] = null;
        }
        java.util.Arrays.fill(nonlinear, false);
        super.clear();
        methodDocuments.clear();
        outcome = null;
    }

    @Override
    protected void recalculateAll() {
        // Solves only a complete system. This path never takes the line-and-curve route of
        // solveBySubstitution.
        resetSections();
        if (!isValid()) {
            return;
        }
        solveAll();
    }

    // ============== results

    public boolean hasSolution() {
        // Also true after solveLineAndCurve found at least one common point.
        return outcome == Outcome.Unique;
    }

    public boolean hasInfiniteSolutions() {
        return outcome == Outcome.Infinite;
    }

    public boolean hasNoSolution() {
        return outcome == Outcome.None;
    }

    public Numeric getResultXValue() {
        return values[CoefficientSlot.ResultX.ordinal()];
    }

    public Numeric getResultYValue() {
        return values[CoefficientSlot.ResultY.ordinal()];
    }

    public Numeric getResultZValue() {
        return values[CoefficientSlot.ResultZ.ordinal()];
    }

    /**
     * Same cells as getResultXValue and getResultYValue.
     */
    public Numeric getX() { return getResultXValue(); }
    public Numeric getY() { return getResultYValue(); }

    /**
     * The order of the ids sets the order of the documents in items and methodDocuments. With
     * showOptions false there is a single method: elimination for three unknowns, substitution for
     * two.
     */
    public ArrayList<Integer> getMethodIds() {
        ArrayList<Integer> ids = new ArrayList<>();
        if (!showOptions) {
            ids.add(threeUnknowns ? SolveMethod.Mixed.getId() : SolveMethod.BySubstitution.getId());
        } else if (threeUnknowns) {
            ids.add(SolveMethod.Mixed.getId());
            ids.add(SolveMethod.Determinants.getId());
        } else {
            ids.add(SolveMethod.BySubstitution.getId());
            ids.add(SolveMethod.ByOpposite.getId());
            ids.add(SolveMethod.Determinants.getId());
            ids.add(SolveMethod.Graphical.getId());
        }
        return ids;
    }

    /**
     * An id below the slot count gives a negative index and so an ArrayIndexOutOfBoundsException.
     */
    private static SolveMethod method(int methodId) {
        return SolveMethod.values()[methodId - CoefficientSlot.values().length];
    }

    public String getMethodName(int methodId) {
        return method(methodId).getName();
    }

    /**
     * The steps of one method (a SolveMethod id), null before the system is solved.
     */
    @Override
    public MathDocument getCalculations(int methodId) {
        // Cell ids find nothing, because documents are stored only under method ids.
        return methodDocuments.get(methodId);
    }

    /**
     * getSolutionDocument, getDocument, buildSolution and describeSolution all return the stored
     * document of getCalculations.
     */
    public MathDocument getSolutionDocument(int methodId) { return getCalculations(methodId); }
    public MathDocument getDocument(int methodId) { return getCalculations(methodId); }
    public MathDocument buildSolution(int methodId) { return getCalculations(methodId); }
    public MathDocument describeSolution(int methodId) { return getCalculations(methodId); }

    /**
     * Returns the live list that solveAll and solveLineAndCurve append to, not a copy.
     */
    public ArrayList<MathDocument> getSections() {
        return items;
    }

    /**
     * The formulas of the system with the coefficient labels, independent of the values entered:
     * the system, the determinants W, Wx, Wy (Wz) and the cases W ≠ 0 and W = 0.
     */
    @Override
    public ArrayList<MathDocument> getSectionList() {
        // Three sections are built from labels alone, so the list can be shown before any value is
        // entered.
        ArrayList<MathDocument> list = new ArrayList<>();
        MathDocument section = new MathDocument();
        section.setTitle(getName());
        section.appendEntry(new MathEntry(helper.buildEquation(helper.buildSolutionForm(1, threeUnknowns).getValues(),
                helper.buildSolutionForm(2, threeUnknowns).getValues(),
                threeUnknowns ? helper.buildSolutionForm(3, true).getValues() : null)));
        list.add(section);

        section = new MathDocument();
        section.setTitle(SolveMethod.Determinants.getName());
        EquationBuilder.Axis[] axes = EquationBuilder.Axis.values();
        // a runs from 0 to size() inclusive, so Axis.values() must hold at least size() + 1
        // constants: three for two unknowns, four for three.
        for (int a = 0; a <= size(); a++) {
            if (threeUnknowns) {
                section.appendEntry(new MathEntry(helper.buildMatrixForm(axes[a].ordinal())));
                section.appendEntry(new MathEntry(helper.buildMatrixFormFlat(axes[a].ordinal())));
            } else {
                section.appendEntry(new MathEntry(helper.buildCoefficients(axes[a].ordinal())));
                section.appendEntry(new MathEntry(helper.buildReducedForm(axes[a].ordinal())));
            }
        }
        list.add(section);

        section = new MathDocument();
        section.setTitle(Translator.translate("Rozwiązanie układu"));
        section.appendEntry(new MathEntry(helper.prefixLabel(Translator.translate("Dla "), helper.joinSides(
                helper.getLabels(EquationBuilder.Axis.Main.ordinal()), new String[] { "0" }, app.RelationOperator.NotEqual))));
        for (int c = 0; c < size(); c++) {
            // ResultX.ordinal() + c assumes ResultX, ResultY and ResultZ have consecutive
            // ordinals. resultEntry and determinants rely on the same thing.
            section.appendEntry(new MathEntry(helper.buildResultAssignment(CoefficientSlot.ResultX.ordinal() + c), 1));
        }
        // With three unknowns W = Wx = Wy = Wz = 0 leaves the system either without solutions or
        // with infinitely many, so that case is given for two unknowns only (as determinants does).
        if (!threeUnknowns) {
            section.appendEntry(new MathEntry(helper.buildDeterminantForm(false)));
            section.appendEntry(new MathEntry(new String[] { Translator.translate("Układ ma nieskończenie wiele rozwiązań") }, 1));
        }
        section.appendEntry(new MathEntry(helper.buildSingularCheck(threeUnknowns)));
        section.appendEntry(new MathEntry(new String[] { Translator.translate("Układ nie ma rozwiązań") }, 1));
        list.add(section);
        return list;
    }

    /**
     * One line with the result: the solution pair (triple), or that there is none / infinitely many.
     */
    public MathEntry getSolutionResult() {
        // Null until a solve has set the outcome.
        if (outcome == null) {
            return null;
        }
        return resultEntry();
    }

    // ============== graph (2x2: each equation as y = slope·x + ratio)

    public boolean canShowGraph() {
        // Both y coefficients must be nonzero, because slope and ratio divide by them.
        return !threeUnknowns && isValid()
                && !isZero(values[CoefficientSlot.CoefficientY1.ordinal()])
                && !isZero(values[CoefficientSlot.CoefficientY2.ordinal()]);
    }

    /**
     * Doubles of the slope-intercept form. They are meaningful only when canShowGraph holds, or
     * the division by a zero y coefficient reaches getValue.
     */
    public double getSlope1() { return slope(1).getValue(); }
    public double getRatio1() { return ratio(1).getValue(); }
    public double getSlope2() { return slope(2).getValue(); }
    public double getRatio2() { return ratio(2).getValue(); }

    /**
     * The slope is −a/b and the ratio d/b. Example: 2x + 4y = 8 gives slope −0.5 and ratio 2, so y
     * = −0.5x + 2.
     */
    private Numeric slope(int eq) {
        return simplified(Expression.divide(Expression.negate(coef(eq, 0)), coef(eq, 1)));
    }

    private Numeric ratio(int eq) {
        return simplified(Expression.divide(coef(eq, 3), coef(eq, 1)));
    }

    // ============== texts

    /**
     * Equation 1, 2 or 3 as tokens: with the entered numbers, or the coefficient labels where a
     * number is missing.
     */
    public String[] getEquationText(int equation) {
        // Any number other than 1 or 2 selects equation 3. Empty cells are passed on as null for
        // the helper to render.
        CoefficientSlot x, y, z, d;
        if (equation == 1) {
            x = CoefficientSlot.CoefficientX1; y = CoefficientSlot.CoefficientY1; z = CoefficientSlot.CoefficientZ1; d = CoefficientSlot.Constant1;
        } else if (equation == 2) {
            x = CoefficientSlot.CoefficientX2; y = CoefficientSlot.CoefficientY2; z = CoefficientSlot.CoefficientZ2; d = CoefficientSlot.Constant2;
        } else {
            x = CoefficientSlot.CoefficientX3; y = CoefficientSlot.CoefficientY3; z = CoefficientSlot.CoefficientZ3; d = CoefficientSlot.Constant3;
        }
        return helper.buildSolutionForm(equation, threeUnknowns, values[x.ordinal()], values[y.ordinal()],
                values[z.ordinal()], values[d.ordinal()]).getValues();
    }

    // ============== solving

    private int size() {
        return threeUnknowns ? 3 : 2;
    }

    // Coefficient of the unknown col (0 x, 1 y, 2 z, 3 constant) in equation eq (1..3).
    private Numeric coef(int eq, int col) {
        // An empty cell reads as 0, so a partly filled system still yields a full matrix. eq runs
        // 1 to 3 and col runs 0 to 3.
        CoefficientSlot[][] table = {
                { CoefficientSlot.CoefficientX1, CoefficientSlot.CoefficientY1, CoefficientSlot.CoefficientZ1, CoefficientSlot.Constant1 },
                { CoefficientSlot.CoefficientX2, CoefficientSlot.CoefficientY2, CoefficientSlot.CoefficientZ2, CoefficientSlot.Constant2 },
                { CoefficientSlot.CoefficientX3, CoefficientSlot.CoefficientY3, CoefficientSlot.CoefficientZ3, CoefficientSlot.Constant3 } };
        Numeric v = values[table[eq - 1][col].ordinal()];
        return v == null ? new Rational(0L) : v;
    }

    /**
     * Each call returns a fresh n×4 array, so callers may swap and overwrite rows freely.
     */
    private Numeric[][] rows() {
        int n = size();
        Numeric[][] rows = new Numeric[n][4];
        for (int r = 0; r < n; r++) {
            for (int c = 0; c < 4; c++) {
                rows[r][c] = coef(r + 1, c);
            }
        }
        // For two unknowns the z column is forced to 0, so a z value left in the cells has no
        // effect.
        if (!threeUnknowns) {
            for (int r = 0; r < n; r++) {
                rows[r][2] = new Rational(0L);
            }
        }
        return rows;
    }

    /**
     * Simplifies in place and returns the same object.
     */
    private static Numeric simplified(Expression e) {
        e.simplify();
        return e;
    }

    /**
     * A null value counts as zero, matching coef's treatment of empty cells.
     */
    private static boolean isZero(Numeric v) {
        return v == null || MathUtils.isEqual(v.getValue(), 0);
    }

    private static boolean isOne(Numeric v) {
        return v != null && MathUtils.isEqual(v.getValue(), 1);
    }

    // Rank test in doubles: unique, infinitely many or no solutions.
    private Outcome classify() {
        // Builds the augmented n×(n+1) matrix in doubles and runs Gauss–Jordan elimination with
        // partial pivoting. rank is the number of pivots found. A zero row whose constant is not
        // zero means a contradiction. Example: x + y = 1 and 2x + 2y = 3. Row 2 is chosen as the
        // pivot, and reducing row 1 leaves [0, 0, −0.5], so the rank is 1 and the result is None.
        // With 2 in place of 3 the reduced row is all zero, and the result is Infinite.
        int n = size();
        double[][] m = new double[n][n + 1];
        Numeric[][] rows = rows();
        for (int r = 0; r < n; r++) {
            for (int c = 0; c < n; c++) {
                m[r][c] = rows[r][c].getValue();
            }
            m[r][n] = rows[r][3].getValue();
        }
        int rank = 0;
        for (int c = 0; c < n && rank < n; c++) {
            int pivot = -1;
            for (int r = rank; r < n; r++) {
                // Takes the nonzero entry of largest magnitude at or below rank to keep the
                // rounding small.
                if (!MathUtils.isEqual(m[r][c], 0) && (pivot < 0 || Math.abs(m[r][c]) > Math.abs(m[pivot][c]))) {
                    pivot = r;
                }
            }
            if (pivot < 0) {
                continue;
            }
            double[] t = m[pivot]; m[pivot] = m[rank]; m[rank] = t;
            // Every other row is reduced, above and below. k starts at c because the pivot row
            // holds zeros in all earlier columns.
            for (int r = 0; r < n; r++) {
                if (r != rank) {
                    double f = m[r][c] / m[rank][c];
                    for (int k = c; k <= n; k++) {
                        m[r][k] -= f * m[rank][k];
                    }
                }
            }
            rank++;
        }
        for (int r = rank; r < n; r++) {
            if (!MathUtils.isEqual(m[r][n], 0)) {
                return Outcome.None;
            }
        }
        return rank == n ? Outcome.Unique : Outcome.Infinite;
    }

    /**
     * setShowOptions and setDetailed write the same flag. It takes effect at the next solve,
     * through getMethodIds.
     */
    public void setShowOptions(boolean showOptions) {
        this.showOptions = showOptions;
    }

    public void setDetailed(boolean detailed) {
        this.showOptions = detailed;
    }

    // a second common point (a line crossing a circle twice)
    public boolean hasStepResults() {
        return secondX != null;
    }

    @Override
    public Numeric getSecondaryCell(int i) {
        // Only the x and y result cells have a secondary value, the second common point. Every
        // other id gives null.
        if (i == CoefficientSlot.ResultX.ordinal()) return secondX;
        if (i == CoefficientSlot.ResultY.ordinal()) return secondY;
        return null;
    }

    /**
     * Both side cells must be set. The clones keep the stored sides unchanged by the in-place
     * simplify.
     */
    private Numeric sides(int equation) {
        Numeric lhs = values[(equation == 1 ? CoefficientSlot.LeftSideEquation1 : CoefficientSlot.LeftSideEquation2).ordinal()];
        Numeric rhs = values[(equation == 1 ? CoefficientSlot.RightSideEquation1 : CoefficientSlot.RightSideEquation2).ordinal()];
        return simplified(Expression.subtract(lhs.clone(), rhs.clone()));
    }

    /**
     * Works on a clone, so f can be sampled repeatedly. x is substituted before y.
     */
    private Numeric at(Numeric f, Numeric x, Numeric y) {
        Numeric v = f.clone().substitute(helper.getXName(), x);
        return v.substitute(helper.getYName(), y);
    }

    private double valueAt(Numeric f, long x, long y) {
        return at(f, new Rational(x), new Rational(y)).getValue();
    }

    // f(x, y) is linear when its second differences vanish
    private boolean isLinear(Numeric f) {
        // Example: f = x² + y² − 25 gives (4 − 25) − 2(1 − 25) + (−25) = 2 in x, which is not
        // zero, so f is nonlinear. The third test catches a mixed x·y term.
        double f00 = valueAt(f, 0, 0);
        return MathUtils.isEqual(valueAt(f, 2, 0) - 2 * valueAt(f, 1, 0) + f00, 0)
                && MathUtils.isEqual(valueAt(f, 0, 2) - 2 * valueAt(f, 0, 1) + f00, 0)
                && MathUtils.isEqual(valueAt(f, 1, 1) - valueAt(f, 1, 0) - valueAt(f, 0, 1) + f00, 0);
    }

    /**
     * The first equation a line a·x + b·y = d, the second a curve of degree two (a circle): the
     * line is solved for one unknown and put into the curve, which leaves a quadratic equation.
     */
    private void solveLineAndCurve() {
        Numeric a = coef(1, 0), b = coef(1, 1), d = coef(1, 3);
        Numeric curve = sides(2);
        MathDocument doc = new MathDocument();
        doc.setTitle(SolveMethod.BySubstitution.getName());
        // A line with b = 0 is vertical, so t becomes y and x is fixed at d/a.
        boolean byX = !isZero(b); // y = m·x + c, else x = d / a
        Numeric m = byX ? simplified(Expression.divide(Expression.negate(a), b)) : null;
        Numeric c = byX ? simplified(Expression.divide(d, b)) : simplified(Expression.divide(d, a));
        // g(t) = curve along the line, t = x (or y for a vertical line): g(t) = A·t² + B·t + C
        Numeric[] g = new Numeric[3];
        // Samples g at t = −1, 0 and 1 and fits the quadratic: A = (g(1) + g(−1))/2 − g(0), B =
        // (g(1) − g(−1))/2, C = g(0). Example: the line x − y = 0 gives m = 1 and c = 0. The curve
        // x² + y² − 2 then gives g values 0, −2 and 0, so A = 2, B = 0 and C = −2.
        for (int k = -1; k <= 1; k++) {
            Numeric t = new Rational(k);
            Numeric p = byX ? at(curve, t, simplified(Expression.add(Expression.multiply(m, t), c))) : at(curve, c, t);
            g[k + 1] = simplified(Expression.add(p, new Rational(0L)));
        }
        Numeric qa = simplified(Expression.subtract(Expression.divide(Expression.add(g[2], g[0]), new Rational(2L)), g[1]));
        Numeric qb = simplified(Expression.divide(Expression.subtract(g[2], g[0]), new Rational(2L)));
        Numeric qc = g[1];
        Variable t = variable(byX ? 0 : 1);
        // First entry: the line solved for its other unknown.
        doc.addEntry(new MathEntry(assignment(byX ? 1 : 0, byX ? simplified(Expression.add(Expression.attachVariable(m, variable(0)), c)) : c)));
        Numeric quadratic = simplified(Expression.add(Expression.add(Expression.multiply(qa, Expression.power(t, new Fraction(2))),
                Expression.attachVariable(qb, t)), qc));
        doc.addEntry(new MathEntry(helper.joinEquation(quadratic.toStrings(), new String[]{"0"})));
        Numeric delta = simplified(Expression.subtract(Expression.multiply(qb, qb), Expression.multiply(new Rational(4L), Expression.multiply(qa, qc))));
        doc.addEntry(new MathEntry(helper.joinEquation(new String[]{"Δ"}, delta.toStrings())));
        // A = 0 is reported as no common point as well. The document then ends after the quadratic
        // and Δ.
        outcome = Outcome.None;
        if (isZero(qa) || MathUtils.isLess(delta.getValue(), 0)) {
            methodDocuments.put(SolveMethod.BySubstitution.getId(), doc);
            items.add(doc);
            return;
        }
        outcome = Outcome.Unique;
        // Continuing the example: Δ = 0 − 4·2·(−2) = 16 and the root is 4, so t1 = −1 and t2 = 1,
        // giving the points (−1, −1) and (1, 1).
        Numeric root = simplified(Expression.power(delta, new Fraction(1, 2)));
        Numeric twoA = simplified(Expression.multiply(new Rational(2L), qa));
        Numeric t1 = simplified(Expression.divide(Expression.subtract(Expression.negate(qb), root), twoA));
        Numeric t2 = simplified(Expression.divide(Expression.add(Expression.negate(qb), root.clone()), twoA));
        Numeric[] first = point(byX, t1, m, c), second = point(byX, t2, m, c);
        // The first point goes into the ordinary result cells and is marked as output.
        values[CoefficientSlot.ResultX.ordinal()] = first[0];
        values[CoefficientSlot.ResultY.ordinal()] = first[1];
        outputs.add(CoefficientSlot.ResultX.ordinal());
        outputs.add(CoefficientSlot.ResultY.ordinal());
        doc.addEntry(new MathEntry(assignment(0, first[0])));
        doc.addEntry(new MathEntry(assignment(1, first[1])));
        // Δ = 0 is a tangent: both roots meet, and only one point is kept.
        if (!isZero(delta)) {
            secondX = second[0];
            secondY = second[1];
            doc.addEntry(new MathEntry(assignment(0, secondX)));
            doc.addEntry(new MathEntry(assignment(1, secondY)));
        }
        // Only the substitution document is produced on this path.
        methodDocuments.put(SolveMethod.BySubstitution.getId(), doc);
        items.add(doc);
    }

    /**
     * Maps the parameter back to a point. Along y = m·x + c, t is x. On the vertical line x = c, t
     * is y.
     */
    private Numeric[] point(boolean byX, Numeric t, Numeric m, Numeric c) {
        Numeric other = byX ? simplified(Expression.add(Expression.multiply(m, t.clone()), c)) : c;
        return byX ? new Numeric[]{t, other} : new Numeric[]{other, t};
    }

    public void solveBySubstitution() {
        resetSections();
        // The line-and-curve route needs equation 2 curved, equation 1 linear and X1 filled, which
        // readSides does for a linear equation 1.
        if (nonlinear[2] && !nonlinear[1] && values[CoefficientSlot.CoefficientX1.ordinal()] != null) {
            solveLineAndCurve();
            return;
        }
        // Despite the name, a complete linear system gets the documents of every method from
        // getMethodIds.
        if (isValid()) {
            solveAll();
        }
    }

    public void solveBySubstitutionSimple() {
        solveBySubstitution();
    }

    public boolean solve() {
        // Returns whether exactly one solution, or a common point, was found.
        solveBySubstitution();
        return hasSolution();
    }

    private void solveAll() {
        // The outcome must be known before the documents are written, because each method writer
        // and resultEntry branch on it.
        outcome = classify();
        if (outcome == Outcome.Unique) {
            // Cramer's rule runs only when classify found a unique solution, so W is nonzero in
            // doubles.
            Numeric[] result = cramerResult();
            values[CoefficientSlot.ResultX.ordinal()] = result[0];
            values[CoefficientSlot.ResultY.ordinal()] = result[1];
            if (threeUnknowns) {
                values[CoefficientSlot.ResultZ.ordinal()] = result[2];
            }
            outputs.add(CoefficientSlot.ResultX.ordinal());
            outputs.add(CoefficientSlot.ResultY.ordinal());
            if (threeUnknowns) {
                outputs.add(CoefficientSlot.ResultZ.ordinal());
            }
        }
        for (int id : getMethodIds()) {
            MathDocument doc = new MathDocument();
            doc.setTitle(getMethodName(id));
            // Each document starts with the system in its entered numbers, then the method's
            // steps, then the shared result line.
            doc.addEntry(new MathEntry(systemEntry(rows()), Translator.translate("Rozwiązujemy układ równań")));
            switch (method(id)) {
                case BySubstitution:
                    substitution(doc);
                    break;
                case ByOpposite:
                case Mixed:
                    elimination(doc);
                    break;
                case Determinants:
                    determinants(doc);
                    break;
                case Graphical:
                    graphical(doc);
                    break;
            }
            doc.addEntry(resultEntry());
            methodDocuments.put(id, doc);
            items.add(doc);
        }
    }

    /**
     * Determinant of [[a, b], [c, d]], a·d − b·c. Example: 2, 3, 1, 4 gives 8 − 3 = 5.
     */
    private Numeric det2(Numeric a, Numeric b, Numeric c, Numeric d) {
        return simplified(Expression.subtract(Expression.multiply(a, d), Expression.multiply(b, c)));
    }

    /**
     * Cofactor expansion along the first row, with signs +, − and +.
     */
    private Numeric det3(Numeric[][] m) {
        Numeric first = Expression.multiply(m[0][0], det2(m[1][1], m[1][2], m[2][1], m[2][2]));
        Numeric second = Expression.multiply(m[0][1], det2(m[1][0], m[1][2], m[2][0], m[2][2]));
        Numeric third = Expression.multiply(m[0][2], det2(m[1][0], m[1][1], m[2][0], m[2][1]));
        return simplified(Expression.add(Expression.subtract(first, second), third));
    }

    // Determinant of the coefficients with column col (0..2) replaced by the constants; col -1 = W.
    private Numeric determinant(int col) {
        Numeric[][] rows = rows();
        int n = size();
        Numeric[][] m = new Numeric[n][n];
        for (int r = 0; r < n; r++) {
            for (int c = 0; c < n; c++) {
                m[r][c] = c == col ? rows[r][3] : rows[r][c];
            }
        }
        if (n == 2) {
            return det2(m[0][0], m[0][1], m[1][0], m[1][1]);
        }
        return det3(m);
    }

    /**
     * Example: x + y = 3 and x − y = 1 give W = −2, Wx = 3·(−1) − 1·1 = −4 and Wy = 1 − 3 = −2. So
     * x = 2 and y = 1.
     */
    private Numeric[] cramerResult() {
        Numeric w = determinant(-1);
        Numeric[] result = new Numeric[size()];
        for (int c = 0; c < size(); c++) {
            result[c] = simplified(Expression.divide(determinant(c), w));
        }
        return result;
    }

    /**
     * Any col other than 0 or 1 is taken as z.
     */
    private Variable variable(int col) {
        if (col == 0) return new Variable(helper.getXName(), helper.getXTerms());
        if (col == 1) return new Variable(helper.getYName(), helper.getYTerms());
        return new Variable(helper.getZName(), helper.getZTerms());
    }

    private String[] variableTokens(int col) {
        return col == 0 ? helper.getXTerms() : col == 1 ? helper.getYTerms() : helper.getZTerms();
    }

    // a·x + b·y (+ c·z) of one row; terms with a zero coefficient are left out.
    private Numeric linear(Numeric[] row) {
        ArrayList<Numeric> terms = new ArrayList<>();
        for (int c = 0; c < size(); c++) {
            if (!isZero(row[c])) {
                // A coefficient of 1 shows the bare unknown. Example: row [1, 0, 0, 5] gives just
                // x, and an all-zero row gives 0.
                terms.add(isOne(row[c]) ? variable(c) : Expression.attachVariable(row[c], variable(c)));
            }
        }
        if (terms.isEmpty()) {
            return new Rational(0L);
        }
        if (terms.size() == 1) {
            return terms.get(0);
        }
        return Expression.add(terms.toArray(new Numeric[0]));
    }

    private String[] equationTokens(Numeric[] row) {
        // Left side from linear(row), right side the constant in column 3.
        return helper.joinEquation(linear(row).toStrings(), row[3].toStrings());
    }

    private app.RenderedExpression systemEntry(Numeric[][] rows) {
        // The third equation appears only when three rows are passed.
        return helper.buildEquation(equationTokens(rows[0]), equationTokens(rows[1]),
                rows.length > 2 ? equationTokens(rows[2]) : null);
    }

    private String[] assignment(int col, Numeric value) {
        return helper.joinEquation(variableTokens(col), value.toStrings());
    }

    private MathEntry resultEntry() {
        // Lists each unknown from the consecutive result cells, as in x = 2, y = 1. Otherwise a
        // single line states that there are infinitely many solutions or none.
        if (outcome == Outcome.Unique) {
            ArrayList<String> tokens = new ArrayList<>();
            for (int c = 0; c < size(); c++) {
                if (c > 0) {
                    tokens.add(", ");
                }
                for (String s : assignment(c, values[CoefficientSlot.ResultX.ordinal() + c])) {
                    tokens.add(s);
                }
            }
            return new MathEntry(tokens.toArray(new String[0]), Translator.translate("Rozwiązanie układu"));
        } else if (outcome == Outcome.Infinite) {
            return new MathEntry(new String[] { Translator.translate("Układ nieoznaczony") },
                    Translator.translate("Układ ma nieskończenie wiele rozwiązań"));
        }
        return new MathEntry(new String[] { Translator.translate("Układ sprzeczny") },
                Translator.translate("Układ nie ma rozwiązań"));
    }

    // The equation that is solved for one unknown: one with a coefficient 1 or -1 first.
    private void substitution(MathDocument doc) {
        // The first pass looks in equations 1 and 2, y before x, for a coefficient of ±1. The
        // second pass takes any nonzero one. Example: 2x + y = 5 and 3x − 2y = 4 pick y from
        // equation 1, so y = 5 − 2x. Then factor = 3 − (−2)(2) = 7 and right = 4 − (−2)(5) = 14,
        // so x = 2 and y = 1.
        Numeric[][] rows = rows();
        int eq = -1, col = -1;
        for (int r = 0; r < 2 && eq < 0; r++) {
            for (int c = 1; c >= 0 && eq < 0; c--) {
                if (MathUtils.isEqual(Math.abs(rows[r][c].getValue()), 1)) {
                    eq = r; col = c;
                }
            }
        }
        for (int r = 0; r < 2 && eq < 0; r++) {
            for (int c = 1; c >= 0 && eq < 0; c--) {
                if (!isZero(rows[r][c])) {
                    eq = r; col = c;
                }
            }
        }
        // Neither equation has a nonzero x or y coefficient, so no steps are written.
        if (eq < 0) {
            return;
        }
        // With two unknowns the other equation and the other unknown are the remaining indices.
        int other = 1 - eq, otherCol = 1 - col;
        // col = (d - b·otherCol) / a
        Numeric expressed = simplified(Expression.divide(
                Expression.subtract(rows[eq][3], Expression.attachVariable(rows[eq][otherCol], variable(otherCol))), rows[eq][col]));
        doc.addEntry(new MathEntry(helper.joinEquation(variableTokens(col), expressed.toStrings()),
                Translator.translate("Wyznaczamy niewiadomą z równania")));
        // a'·(expressed) + b'·otherCol = d', in the order of the unknowns and not yet simplified; a zero term is left out
        Expression product = new Expression(rows[other][col].clone(), Expression.Operator.Multiplication);
        product.addOperand(expressed.clone());
        Numeric term = Expression.attachVariable(rows[other][otherCol], variable(otherCol));
        // Operands are ordered so the x term comes first whichever unknown was substituted.
        Expression substituted = new Expression(col == 0 ? product : term, Expression.Operator.Addition);
        substituted.addOperand(col == 0 ? term : product);
        // When a′ is zero only the term is shown, and when b′ is zero only the product.
        doc.addEntry(new MathEntry(helper.joinEquation((isZero(rows[other][col]) ? term : isZero(rows[other][otherCol]) ? product : substituted).toStrings(), rows[other][3].toStrings()),
                Translator.translate("Podstawiamy do drugiego równania")));
        // (b' - a'·b/a)·otherCol = d' - a'·d/a
        Numeric factor = simplified(Expression.subtract(rows[other][otherCol],
                Expression.divide(Expression.multiply(rows[other][col], rows[eq][otherCol]), rows[eq][col])));
        Numeric right = simplified(Expression.subtract(rows[other][3],
                Expression.divide(Expression.multiply(rows[other][col], rows[eq][3]), rows[eq][col])));
        doc.addEntry(new MathEntry(helper.joinEquation(Expression.attachVariable(factor, variable(otherCol)).toStrings(), right.toStrings())));
        // factor times the chosen coefficient equals ±W, so this stops at a singular system. The
        // result line later states the outcome.
        if (isZero(factor)) {
            return;
        }
        Numeric second = simplified(Expression.divide(right, factor));
        doc.addEntry(new MathEntry(assignment(otherCol, second)));
        Numeric first = simplified(Expression.divide(
                Expression.subtract(rows[eq][3], Expression.multiply(rows[eq][otherCol], second)), rows[eq][col]));
        doc.addEntry(new MathEntry(assignment(col, first), Translator.translate("Obliczamy drugą niewiadomą")));
    }

    // Opposite coefficients (2x2) / elimination (3x3): row_j·p - row_i·q removes the unknown.
    private void elimination(MathDocument doc) {
        // Forward elimination takes the first row with a nonzero entry as pivot. Each lower row r
        // becomes row_r·p − pivot·q, which clears the column without fractions. Example: [2, 3 |
        // 8] and [4, −1 | 2] give p = 2 and q = 4, so [8, −2 | 4] + [−8, −12 | −32] = [0, −14 |
        // −28]. Back substitution then gives y = 2 and x = (8 − 3·2)/2 = 1.
        Numeric[][] rows = rows();
        int n = size();
        int[] pivotCols = new int[n];
        int rank = 0;
        for (int col = 0; col < n && rank < n; col++) {
            int pivot = -1;
            for (int r = rank; r < n; r++) {
                if (!isZero(rows[r][col])) {
                    pivot = r;
                    break;
                }
            }
            if (pivot < 0) {
                continue;
            }
            // The swap only affects this local copy from rows().
            Numeric[] t = rows[pivot]; rows[pivot] = rows[rank]; rows[rank] = t;
            for (int r = rank + 1; r < n; r++) {
                if (isZero(rows[r][col])) {
                    continue;
                }
                Numeric p = rows[rank][col], q = rows[r][col];
                Numeric[] scaledPivot = new Numeric[4], scaledRow = new Numeric[4], sum = new Numeric[4];
                for (int k = 0; k < 4; k++) {
                    scaledPivot[k] = simplified(Expression.multiply(rows[rank][k], Expression.negate(q)));
                    scaledRow[k] = simplified(Expression.multiply(rows[r][k], p));
                    sum[k] = simplified(Expression.add(scaledRow[k], scaledPivot[k]));
                }
                doc.addEntry(new MathEntry(helper.buildEquationBlock(equationTokens(scaledRow), equationTokens(scaledPivot), null, true, false),
                        Translator.translate("Mnożymy równania tak, aby współczynniki były przeciwne, i dodajemy je stronami")));
                doc.addEntry(new MathEntry(equationTokens(sum)));
                rows[r] = sum;
            }
            pivotCols[rank] = col;
            rank++;
        }
        // Without a unique solution only the elimination steps are shown. Back substitution
        // assumes a pivot in every column, so that pivotCols[r] = r.
        if (outcome != Outcome.Unique) {
            return;
        }
        // back substitution
        Numeric[] result = new Numeric[n];
        for (int r = n - 1; r >= 0; r--) {
            int col = pivotCols[r];
            Numeric rest = rows[r][3];
            // Columns right of the pivot were solved in earlier passes, since rows are handled
            // from the bottom up.
            for (int c = col + 1; c < n; c++) {
                rest = Expression.subtract(rest, Expression.multiply(rows[r][c], result[c]));
            }
            result[col] = simplified(Expression.divide(rest, rows[r][col]));
            doc.addEntry(new MathEntry(assignment(col, result[col])));
        }
    }

    private void determinants(MathDocument doc) {
        // W is shown with its numbers, as a matrix for three unknowns or as the coefficients and
        // reduced form for two. Wx, Wy and Wz follow, then either each unknown as Wc/W or, for two
        // unknowns only, the W = 0 case.
        Numeric w = determinant(-1);
        if (threeUnknowns) {
            Numeric[][] r = rows();
            doc.addEntry(new MathEntry(helper.buildMatrixForm(EquationBuilder.Axis.Main.ordinal(), r[0][0], r[0][1], r[0][2], r[1][0], r[1][1], r[1][2], r[2][0], r[2][1], r[2][2])));
        } else {
            doc.addEntry(new MathEntry(helper.buildCoefficients(EquationBuilder.Axis.Main.ordinal(), coef(1, 0), coef(1, 1), coef(2, 0), coef(2, 1))));
            doc.addEntry(new MathEntry(helper.buildReducedForm(EquationBuilder.Axis.Main.ordinal(), coef(1, 0), coef(1, 1), coef(2, 0), coef(2, 1))));
        }
        doc.addEntry(new MathEntry(helper.joinEquation(helper.getLabels(EquationBuilder.Axis.Main.ordinal()), w.toStrings())));
        EquationBuilder.Axis[] axes = { EquationBuilder.Axis.X, EquationBuilder.Axis.Y, EquationBuilder.Axis.Z };
        Numeric[] dets = new Numeric[size()];
        for (int c = 0; c < size(); c++) {
            dets[c] = determinant(c);
            if (!threeUnknowns) {
                // The 2×2 matrix with column c replaced by the constants, in row-major order: [d1,
                // b1, d2, b2] for x and [a1, d1, a2, d2] for y.
                Numeric[] col = { c == 0 ? coef(1, 3) : coef(1, 0), c == 0 ? coef(1, 1) : coef(1, 3),
                        c == 0 ? coef(2, 3) : coef(2, 0), c == 0 ? coef(2, 1) : coef(2, 3) };
                doc.addEntry(new MathEntry(helper.buildReducedForm(axes[c].ordinal(), col[0], col[1], col[2], col[3])));
            }
            doc.addEntry(new MathEntry(helper.joinEquation(helper.getLabels(axes[c].ordinal()), dets[c].toStrings())));
        }
        if (outcome == Outcome.Unique) {
            for (int c = 0; c < size(); c++) {
                int resultId = CoefficientSlot.ResultX.ordinal() + c;
                doc.addEntry(new MathEntry(helper.buildResultAssignment(resultId, dets[c], w)));
            }
        } else if (outcome == Outcome.Infinite && !threeUnknowns) {
            doc.addEntry(new MathEntry(helper.buildDeterminantForm(false)));
        } else if (!threeUnknowns) {
            doc.addEntry(new MathEntry(helper.buildSingularCheck(false)));
        }
    }

    private void graphical(MathDocument doc) {
        // Without nonzero y coefficients no slope-intercept form exists, and the document keeps
        // only the system and the result line.
        if (!canShowGraph()) {
            return;
        }
        for (int eq = 1; eq <= 2; eq++) {
            Numeric line = Expression.add(Expression.attachVariable(slope(eq), variable(0)), ratio(eq));
            doc.addEntry(new MathEntry(helper.joinEquation(variableTokens(1), line.toStrings()),
                    eq == 1 ? Translator.translate("Zapisujemy równania w postaci kierunkowej") : null));
        }
        // The closing sentence follows the outcome: a crossing point, one line coinciding with the
        // other, or parallel lines.
        if (outcome == Outcome.Unique) {
            doc.addEntry(new MathEntry(new String[] { Translator.translate("Proste przecinają się w punkcie") },
                    Translator.translate("Rozwiązaniem jest punkt przecięcia prostych")));
        } else if (outcome == Outcome.Infinite) {
            doc.addEntry(new MathEntry(new String[] { Translator.translate("Proste pokrywają się") }));
        } else {
            doc.addEntry(new MathEntry(new String[] { Translator.translate("Proste są równoległe") }));
        }
    }
}

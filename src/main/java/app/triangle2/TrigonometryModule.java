/*
 * Solves six linked quantities (an angle in degrees, the same angle in radians, and its sine,
 * cosine, tangent and cotangent) from whichever cells are filled in, and records each derivation
 * as step-by-step MathDocument entries. evaluate stores a typed value. Sine, cosine, tangent and
 * cotangent inputs are first swapped for an exact trig form when one exists. recalculateAll then
 * calls canSolve for every quantity in passes, and canSolve immediately runs the first solver
 * whose source quantity is known. Each solver runs between beginCalculation and endCalculation. It
 * writes its first result through setCellContent and any second root through storeSolution, and
 * later solvers read these back through getCellContent and getSecondaryCell. The periodic flag
 * controls whether angle results carry a "+k·period" family term.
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
import calc.expr.Pi;
import calc.expr.Rational;
import calc.expr.TrigFunction;
import calc.expr.Variable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;

/**
 * Trygonometria
 */
public class TrigonometryModule extends FormulaBase {
    /**
     * Read only by solveFromDegrees and solveFromRadians when they build angle results and pass
     * the flag on to buildFunctionValue. It starts as true and clear does not reset it.
     */
    private boolean periodic = true; // słuzy do określania czy z wpisanej wartości dobierane są rozwiązania z pełnego przedziału tak czy nie
    /**
     * Primary value of each quantity. getCellContent and setCellContent reach these fields through
     * the TrigQuantity ordinal used as the cell index.
     */
    private Numeric cosineValue;
    private Numeric angleDegrees;
    private Numeric angleRadians;
    private Numeric sineValue;
    /**
     * The *Solution fields hold the second root of a quantity, for example the negative square
     * root or the supplementary angle. getSecondaryCell exposes them, and clearSolutions resets
     * them without touching the primary values.
     */
    private Numeric degreesSolution;
    private Numeric radiansSolution;
    private Numeric cosineSolution;
    private Numeric tangentValue;
    private Numeric sineSolution;
    private Numeric cotangentValue;
    private Numeric tangentSolution;
    /**
     * When non-null, recalculateAll tries this quantity first in every pass and stops as soon as
     * canSolve reports it solved, so no other quantities are derived in that pass.
     */
    private TrigQuantity currentFunction;

    private Numeric cotangentSolution;
    /**
     * Every solver and getSectionList use this to produce the display rows. It is built once in
     * the last constructor from the same term table the module uses.
     */
    private final TrigonometryFigure formulas; // formulas creator

    /**
     * Create instance of module
     */
    public TrigonometryModule() {
        // Uses createAngleConversionRules as the term table and continues through the one-argument
        // constructor, which adds the default angle-unit value labels.
        this(TrigonometryFigure.createAngleConversionRules());
    }
    /**
     * Resets only the six second-root fields. clear and resetSections both call it so stale second
     * roots do not survive a new calculation.
     */
    private void clearSolutions() {
        radiansSolution = null;
        degreesSolution = null;
        sineSolution = null;
        cosineSolution = null;
        tangentSolution = null;
        cotangentSolution = null;
    }
    /**
     * Maps the four function quantities to TrigFunction kinds. The two angle quantities fall
     * through to null, so callers pass only Sine, Cosine, Tangent or Cotangent here.
     */
    private TrigFunction.Kind toTrigFunction(TrigQuantity function) {
        switch(function) {
            case Sine:
                return TrigFunction.Kind.Sin;
            case Cosine:
                return TrigFunction.Kind.Cos;
            case Tangent:
                return TrigFunction.Kind.Tg;
            case Cotangent:
                return TrigFunction.Kind.Ctg;
        }
        return null;
    }

    /**
     * Translated title that getName returns.
     */
    public static String getTrigonometryTitle() {
        return Translator.translate("Trygonometria");
    }
    /**
     * Replaces a numeric value with its exact trig form when TrigFunction knows one for this
     * function. Otherwise the input comes back unchanged, null included.
     */
    private Numeric simplify(TrigQuantity function, Numeric numeric) {
        if (numeric != null) {
            // exactValue is given only the double value of the input, so any expression that
            // evaluates to a known table value is replaced by that exact form.
            Numeric result = TrigFunction.exactValue(toTrigFunction(function),numeric.getValue());
            if (result != null) {
                return result;
            }
        }
        return numeric; // no simplify available
    }
    /**
     * This does the work as well as testing for it: it returns false at once when the target index
     * is already among the known inputs. Otherwise it checks source quantities in a fixed priority
     * and calls the first matching solver before returning true. The true result means a solver
     * was dispatched; the solver itself returns without output when its source value is null.
     */
    private boolean canSolve(TrigQuantity function, ArrayList<Integer> inputs) {
        if (inputs.contains(function.ordinal())) {
            return false;
        }
        switch(function) {
            // A known radian angle is preferred over any function value because it converts
            // directly to a single result. After that the order is sine, cosine, tangent,
            // cotangent, each going through solveFromDegrees.
            case AngleInDegrees: {
                if (inputs.contains(TrigQuantity.AngleInRadians.ordinal())) {
                    convertRadiansToDegrees();
                    return true;
                }
                if (inputs.contains(TrigQuantity.Sine.ordinal())) {
                    solveFromDegrees(TrigQuantity.Sine);
                    return true;
                }
                if (inputs.contains(TrigQuantity.Cosine.ordinal())) {
                    solveFromDegrees(TrigQuantity.Cosine);
                    return true;
                }
                if (inputs.contains(TrigQuantity.Tangent.ordinal())) {
                    solveFromDegrees(TrigQuantity.Tangent);
                    return true;
                }
                if (inputs.contains(TrigQuantity.Cotangent.ordinal())) {
                    solveFromDegrees(TrigQuantity.Cotangent);
                    return true;
                }
                break;
            }
            // Mirrors the degrees case: a known degree angle converts directly, otherwise the
            // first known function value is inverted by solveFromRadians.
            case AngleInRadians: {
                if (inputs.contains(TrigQuantity.AngleInDegrees.ordinal())) {
                    convertDegreesToRadians();
                    return true;
                }
                if (inputs.contains(TrigQuantity.Sine.ordinal())) {
                    solveFromRadians(TrigQuantity.Sine);
                    return true;
                }
                if (inputs.contains(TrigQuantity.Cosine.ordinal())) {
                    solveFromRadians(TrigQuantity.Cosine);
                    return true;
                }
                if (inputs.contains(TrigQuantity.Tangent.ordinal())) {
                    solveFromRadians(TrigQuantity.Tangent);
                    return true;
                }
                if (inputs.contains(TrigQuantity.Cotangent.ordinal())) {
                    solveFromRadians(TrigQuantity.Cotangent);
                    return true;
                }
                break;
            }
            case Cosine: {
                // sin -> cos
                // deg -> cos
                // tan -> cos
                // cotan -> cos
                if (inputs.contains(TrigQuantity.AngleInRadians.ordinal())) {
                    // Angles come first because evaluating the function at a known angle gives one
                    // direct value. Sine then uses the Pythagorean identity, and tangent or
                    // cotangent go through solveTangentEquation.
                    solveInverseFunction(function,TrigQuantity.AngleInRadians);
                    return true;
                }
                if (inputs.contains(TrigQuantity.AngleInDegrees.ordinal())) {
                    solveInverseFunction(function, TrigQuantity.AngleInDegrees);
                    return true;
                }
                if (inputs.contains(TrigQuantity.Sine.ordinal())) {
                    solveSineCosineEquation(function);
                    return true;
                }
                if (inputs.contains(TrigQuantity.Tangent.ordinal())) {
                    solveTangentEquation(function,TrigQuantity.Tangent);
                    return true;
                }
                if (inputs.contains(TrigQuantity.Cotangent.ordinal())) {
                    solveTangentEquation(function,TrigQuantity.Cotangent);
                    return true;
                }
                break;
            }
            case Sine: {
                // cos -> sin
                // deg -> sin
                // tan -> sin
                // cotan -> sin
                if (inputs.contains(TrigQuantity.AngleInRadians.ordinal())) {
                    // Same priority as for cosine, with cosine as the identity partner.
                    solveInverseFunction(function,TrigQuantity.AngleInRadians);
                    return true;
                }
                if (inputs.contains(TrigQuantity.AngleInDegrees.ordinal())) {
                    solveInverseFunction(function, TrigQuantity.AngleInDegrees);
                    return true;
                }
                if (inputs.contains(TrigQuantity.Cosine.ordinal())) {
                    solveSineCosineEquation(function);
                    return true;
                }
                if (inputs.contains(TrigQuantity.Tangent.ordinal())) {
                    solveTangentEquation(function,TrigQuantity.Tangent);
                    return true;
                }
                if (inputs.contains(TrigQuantity.Cotangent.ordinal())) {
                    solveTangentEquation(function,TrigQuantity.Cotangent);
                    return true;
                }
                break;
            }
            case Tangent: {
                // sin, cos -> tan
                // cotan -> tan
                // rad -> tg
                // deg -> tg
                if ((inputs.contains(TrigQuantity.Sine.ordinal()) && inputs.contains(TrigQuantity.Cosine.ordinal()))) {
                    solveByRatio(function);
                    return true;
                }
                if (inputs.contains(TrigQuantity.Cotangent.ordinal())) {
                    solveCotangentEquation(function);
                    return true;
                 }
                if (inputs.contains(TrigQuantity.AngleInRadians.ordinal())) {
                    solveInverseFunction(function,TrigQuantity.AngleInRadians);
                    return true;
                }
                if (inputs.contains(TrigQuantity.AngleInDegrees.ordinal())) {
                    solveInverseFunction(function, TrigQuantity.AngleInDegrees);
                    return true;
                }
                break;
            }
            case Cotangent: {
                // sin, cos -> ctan
                // tan -> ctan
                // rad -> ctan
                // deg -> ctan
                if ((inputs.contains(TrigQuantity.Sine.ordinal()) && inputs.contains(TrigQuantity.Cosine.ordinal()))) {
                    solveByRatio(function);
                    return true;
                }
                if (inputs.contains(TrigQuantity.Tangent.ordinal())) {
                    solveCotangentEquation(function);
                     return true;
                 }
                if (inputs.contains(TrigQuantity.AngleInRadians.ordinal())) {
                    solveInverseFunction(function,TrigQuantity.AngleInRadians);
                    return true;
                }
                if (inputs.contains(TrigQuantity.AngleInDegrees.ordinal())) {
                    solveInverseFunction(function, TrigQuantity.AngleInDegrees);
                    return true;
                }
                break;
            }
        }
        // Reached when the target is unknown and none of its sources is known yet. A later pass of
        // recalculateAll may then succeed.
        return false;
    }
    /**
     * Builds a + b, but returns b alone when a is zero within MathUtils tolerance. For example, an
     * inverse of 0 with b = 180·k gives just "180·k" rather than "0 + 180·k".
     */
    private Numeric addTerm(Numeric a, Numeric b) {
        if (!MathUtils.isEqual(a.getValue(), 0.0)) {
            Expression result = new Expression(a, Expression.Operator.Addition);
            result.addOperand(b);
            return result;
        }
        return b;
    }
    /**
     * Builds the radian period term b·k·π, or k·π when b is null, and prefixes a with addition
     * unless a is zero. For a = π/6 and b = 2 this yields π/6 + 2·k·π, and for a = 0 with b = null
     * it yields k·π.
     */
    private Numeric addPeriodicTerm(Numeric a, Numeric b) {
        Expression term;
        if (b == null) {
            term = new Expression(new Variable("k"), Expression.Operator.Multiplication);
        } else {
            term = new Expression(b, Expression.Operator.Multiplication);
            term.addOperand(new Variable("k"));
        }
       term.addOperand(new Pi());
        if (!MathUtils.isEqual(a.getValue(), 0.0)) {
            Expression result = new Expression(a, Expression.Operator.Addition);
            result.addOperand(term);
            return result;
        }
        return term;
    }
    @Override
    public String getName() {
        return getTrigonometryTitle();
    }
    /**
     * Tangent is computed as sine/cosine and cotangent as cosine/sine. If either operand is null
     * it returns before beginCalculation, so no document is started. A zero denominator gives the
     * symbolic NaN variable instead of a division.
     */
    public void solveByRatio(TrigQuantity function) {
        // tangent -> sin/cos
        // cotangent -> cos/sin
        TrigQuantity firstFunction = function == TrigQuantity.Tangent ? TrigQuantity.Sine : TrigQuantity.Cosine;
        TrigQuantity secondFunction = function == TrigQuantity.Tangent ? TrigQuantity.Cosine:TrigQuantity.Sine;

        Numeric firstNumeric = getCellContent(firstFunction.ordinal());
        Numeric secondNumeric = getCellContent(secondFunction.ordinal());
        if (firstNumeric == null || secondNumeric == null) {
            return;
        }
        int outputIndex = function.ordinal();
        beginCalculation(outputIndex);
        MathDocument document = getCalculations(outputIndex);

        document.addEntry(new MathEntry(formulas.buildSquareFormula(outputIndex)));
        int[] args = new int[] { firstFunction.ordinal(), secondFunction.ordinal() };

        buildCalculations(outputIndex, args);
        // Only the denominator is tested. A zero numerator still divides normally and gives 0.
        boolean isZeroSolution = MathUtils.isEqual(secondNumeric.getValue(), 0);
        Numeric solution1;
        Numeric solution2 = null;
        if (isZeroSolution) {
            solution1 = new Variable("NaN");
        } else {
            // The operands are cloned so that simplify on the quotient cannot alter the stored
            // sine or cosine cells.
            solution1 = Expression.divide(firstNumeric.clone(), secondNumeric.clone());
            solution1.simplify();
            solution1 = simplify(function, solution1);

            // The numerator quantity has a second root, for example sine known as ±1/2. A second
            // quotient is formed with it, and the document gets one "For …" group per root, each
            // showing the substituted formula and its bold result.
            if (getSecondaryCell(firstFunction.ordinal()) != null) {
                solution2 = Expression.divide(getSecondaryCell(firstFunction.ordinal()).clone(), secondNumeric.clone());
                solution2.simplify();
                solution2 = simplify(function, solution2);


                ArrayList<String> tab = new ArrayList<String>();
                tab.add(Translator.translate("Dla "));
                Collections.addAll(tab,formulas.formatTermWithSign(firstFunction.ordinal(),firstNumeric,null,false));
                String[] table = new String[tab.size()];
                tab.toArray(table);
                document.addEntry(new MathEntry(table));

                document.reduce();
                document.addEntry(new MathEntry(formulas.buildSquareFormula(outputIndex, firstNumeric, secondNumeric)));
                document.addEntry(new MathEntry(formulas.formatTermWithArg(outputIndex, solution1),0,0, TextStyle.NormalBold));
                document.endEntries();

                ArrayList<String> tab1 = new ArrayList<String>();
                tab1.add(Translator.translate("Dla "));
                Collections.addAll(tab1,formulas.formatTermWithSign(firstFunction.ordinal(),getSecondaryCell(firstFunction.ordinal()),null,false));
                String[] table1 = new String[tab1.size()];
                tab1.toArray(table1);
                document.addEntry(new MathEntry(table1));

                document.reduce();
                document.addEntry(new MathEntry(formulas.buildSquareFormula(outputIndex, getSecondaryCell(firstFunction.ordinal()), secondNumeric)));
                document.addEntry(new MathEntry(formulas.formatTermWithArg(outputIndex, solution2),0,0, TextStyle.NormalBold));
                document.endEntries();
            } else if (getSecondaryCell(secondFunction.ordinal()) != null) {
                solution2 = Expression.divide(firstNumeric.clone(), getSecondaryCell(secondFunction.ordinal()).clone());
                solution2.simplify();

                ArrayList<String> tab = new ArrayList<String>();
                tab.add(Translator.translate("Dla "));
                Collections.addAll(tab, formulas.formatTermWithSign(secondFunction.ordinal(), secondNumeric, null, false));
                String[] table = new String[tab.size()];
                tab.toArray(table);
                document.addEntry(new MathEntry(table));

                document.reduce();
                document.addEntry(new MathEntry(formulas.buildSquareFormula(outputIndex, firstNumeric, secondNumeric)));
                document.addEntry(new MathEntry(formulas.formatTermWithArg(outputIndex, solution1),0,0, TextStyle.NormalBold));
                document.endEntries();

                ArrayList<String> tab1 = new ArrayList<String>();
                tab1.add(Translator.translate("Dla "));
                Collections.addAll(tab1, formulas.formatTermWithSign(secondFunction.ordinal(), getSecondaryCell(secondFunction.ordinal()), null, false));
                String[] table1 = new String[tab1.size()];
                tab1.toArray(table1);
                document.addEntry(new MathEntry(table1));

                document.reduce();
                document.addEntry(new MathEntry(formulas.buildSquareFormula(outputIndex, firstNumeric, getSecondaryCell(secondFunction.ordinal()))));
                document.addEntry(new MathEntry(formulas.formatTermWithArg(outputIndex, solution2),0,0, TextStyle.NormalBold));
                document.endEntries();
            } else {
                document.addEntry(new MathEntry(formulas.buildSquareFormula(outputIndex, firstNumeric, secondNumeric)));
                document.addEntry(new MathEntry(formulas.formatTermWithArg(outputIndex, solution1),0,0, TextStyle.NormalBold));
            }
        }

        setCellContent(outputIndex, solution1);
        // The second quotient is kept only when it differs numerically from the first. For sine
        // 1/2 with cosine ±√3/2 both tangents ±1/√3 are stored, but two identical quotients
        // collapse to one value.
        if (solution2 != null && !MathUtils.isEqual(solution1.getValue(), solution2.getValue())) {
            storeSolution(outputIndex, solution2);
        }
        endCalculation(outputIndex);
    }
    @Override
    public Numeric getCellContent(int index) {
        // The index is used directly as a TrigQuantity ordinal. An index outside the enum range
        // makes the values() lookup throw ArrayIndexOutOfBoundsException.
        TrigQuantity function = TrigQuantity.values()[index];
        switch(function) {
            case AngleInDegrees: {
                return getAngleDegrees();
            }
            case AngleInRadians: {
                return getAngleRadians();
            }
            case Sine: {
                return getSine();
            }
            case Cosine: {
                return getCosine();
            }
            case Tangent: {
                return getTangent();
            }
            case Cotangent: {
                return getCotangent();
            }
        }
        return null;
    }
    public Numeric getAngleDegrees() { return angleDegrees; }
    public Numeric getDegreesSolution() {
        return degreesSolution;
    }
    public Numeric getAngleRadians() {
        return angleRadians;
    }
    @Override
    public ErrorLog evaluate(int index, Numeric numeric) {
        TrigQuantity function = TrigQuantity.values()[index];
        // refreshCell runs before replaceCell, and the typed value is stored through the public
        // setter only after replaceCell succeeds, so listeners are notified only for accepted
        // values.
        refreshCell(index);
        ErrorLog result = replaceCell(index, numeric);
        if (result.isFailed()) {
            return result;
        }
        switch(function) {
            case AngleInDegrees: {
                // Angles are stored as typed. Only the four function values go through the
                // exact-form substitution.
                setAngleDegrees(numeric);
                break;
            }
            case AngleInRadians: {
                setAngleRadians(numeric);
                break;
            }
            case Sine: {
                setSine(simplify(function, numeric));
                break;
            }
            case Cosine: {
               setCosine(simplify(function, numeric));
                break;
            }
            case Tangent: {
                setTangent(simplify(function, numeric));
                break;
            }
            case Cotangent: {
                setCotangent(simplify(function, numeric));
                break;
            }
        }
        return null;
    }
    public Numeric getCosine() {
        return cosineValue;
    }
    @Override
    public void setCellContent(int index, Numeric value) {
        TrigQuantity function = TrigQuantity.values()[index];
        switch(function) {
            case AngleInDegrees: {
                this.angleDegrees = value;
                break;
            }
            case AngleInRadians: {
                this.angleRadians = value;
                break;
            }
            case Sine: {
                this.sineValue = value;
                break;
            }
            case Cosine: {
                this.cosineValue = value;
                break;
            }
            case Tangent: {
                this.tangentValue = value;
                break;
            }
            case Cotangent: {
                this.cotangentValue = value;
                break;
            }
        }
    }
    public Numeric getCotangent() {
        return cotangentValue;
    }
    public Numeric getSine() {
        return sineValue;
    }
    @Override
    public boolean isSeriesCell(int index) {
        return getSecondaryCell(index) != null;
    }
    public Numeric getTangent() {
        return tangentValue;
    }
    /**
     * Stores the value and marks it with setNegative(true), the same call convertRadiansToDegrees
     * and solveFromDegrees apply to degree results. It then notifies with both the new and the
     * previous value.
     */
    public void setAngleDegrees(Numeric angleDegrees) {
        Numeric old = this.angleDegrees;
        this.angleDegrees = angleDegrees;
        if (this.angleDegrees != null) {
            angleDegrees.setNegative(true);
        }
        notifyCellChanged(TrigQuantity.AngleInDegrees.ordinal(), this.angleDegrees, old);
    }
    /**
     * Each public setter records the previous value first so notifyCellChanged receives both new
     * and old.
     */
    public void setAngleRadians(Numeric angleRadians) {
        Numeric old = this.angleRadians;
        this.angleRadians = angleRadians;
        notifyCellChanged(TrigQuantity.AngleInRadians.ordinal(), this.angleRadians, old);
    }
    public void setCosine(Numeric cosine) {
        Numeric old = this.cosineValue;
        this.cosineValue = cosine;
        notifyCellChanged(TrigQuantity.Cosine.ordinal(), this.cosineValue, old);
    }
    public void setCotangent(Numeric cotangent) {
        Numeric old = this.cotangentValue;
        this.cotangentValue = cotangent;
        notifyCellChanged(TrigQuantity.Cotangent.ordinal(), this.cotangentValue, old);
    }
    public void setSine(Numeric sine) {
        Numeric old = this.sineValue;
        this.sineValue = sine;
        notifyCellChanged(TrigQuantity.Sine.ordinal(), this.sineValue, old);
    }
    public void setTangent(Numeric tangent) {
        Numeric old = tangentValue;
        tangentValue = tangent;
        notifyCellChanged(TrigQuantity.Tangent.ordinal(), tangentValue, old);
    }

    /**
     * Changes only how later angle solves are formatted. Results already stored keep the form they
     * were built with.
     */
    public void setPeriodic(boolean state) {

        periodic = state;

    }
    /**
     * Passing null returns recalculateAll to deriving every reachable quantity.
     */
    public void setCurrentFunction(TrigQuantity value) {
        currentFunction = value;
    }
    @Override
    public void clear() {
        angleRadians = null;
        angleDegrees = null;
        sineValue = null;
        cosineValue = null;
        tangentValue = null;
        cotangentValue = null;
        clearSolutions();
        currentFunction = null;
        super.clear();
    }
    @Override
    protected void recalculateAll() {
        onReset();
        boolean hasChanges = false;
        // The lists are cloned so that appending solved outputs to the working list cannot change
        // the base class's own inputs and outputs.
        ArrayList<Integer> input = (ArrayList)inputs.clone(); // actual inputs
        ArrayList<Integer> temp = (ArrayList)outputs.clone(); // previous solved
        input.addAll(temp);
        do {
            hasChanges = false;
            // If the chosen target cannot be reached yet, the pass goes on through all six so
            // intermediate values can make it reachable in a later pass.
            if (currentFunction != null && canSolve(currentFunction, input)) {
                addOutput(currentFunction.ordinal());
                // the chosen function has been solved, stop here
                break;
            }
            // Example with only degrees = 30 entered: pass one converts to radians, while sine,
            // cosine, tangent and cotangent are each evaluated from the degree angle. Radians is
            // not in the known set until the pass ends. Pass two finds every quantity known, sets
            // no change and stops.
            if (canSolve(TrigQuantity.AngleInRadians, input)) {
                addOutput(TrigQuantity.AngleInRadians.ordinal());
                hasChanges = true;
            }
            if (canSolve(TrigQuantity.AngleInDegrees, input)) {
                addOutput(TrigQuantity.AngleInDegrees.ordinal());
                hasChanges = true;
            }
            if (canSolve(TrigQuantity.Sine, input)) {
                addOutput(TrigQuantity.Sine.ordinal());
                hasChanges = true;
            }
            if (canSolve(TrigQuantity.Cosine, input)) {
                addOutput(TrigQuantity.Cosine.ordinal());
                hasChanges = true;
            }
            if (canSolve(TrigQuantity.Tangent, input)) {
                addOutput(TrigQuantity.Tangent.ordinal());
                hasChanges = true;
            }
            if (canSolve(TrigQuantity.Cotangent, input)) {
                addOutput(TrigQuantity.Cotangent.ordinal());
                hasChanges = true;
            }
            // Appends the whole outputs list again, so the working list can hold duplicates. Only
            // contains is used on it, so repetition has no effect.
            input.addAll((ArrayList)outputs.clone());
        } while (hasChanges);
    }
    @Override
    public ShapeType getResult() {
        return ShapeType.Trigonometry;
    }
    @Override
    protected ErrorLog computeResult(int index, Numeric value) {
        TrigQuantity function = TrigQuantity.values()[index];
        ErrorLog log = new ErrorLog(index, cells.termLabels(index));

        if (value != null) {
            Bounds bounds = new Bounds(value.getValue());
            if (!MathUtils.isNonFinite(bounds.getValue())) {
                switch (function) {
                    case Sine:
                    case Cosine: {
                        // For sine and cosine a value outside [-1, 1] has its bounds clipped to an
                        // open limit at -1 or 1 before checkRange compares them. For example, 1.5
                        // gets its maximum set to 1, exclusive.
                        if (bounds.getValue() < -1 && bounds.getMin() < -1) {
                            bounds.setMin(-1);
                            bounds.setMinClosed(false);
                        }
                        if (bounds.getValue() > 1 && bounds.getMax() > 1) {
                            bounds.setMax(1);
                            bounds.setMaxClosed(false);
                        }
                        break;
                    }
                }
                checkRange(log, bounds.getMin(), bounds.isMinClosed(), bounds.getMax(),
                        bounds.isMaxClosed());
            } else {
                log.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawna wartość")));
            }
        }
        return log;
    }
    @Override
    public ArrayList<MathDocument> getSectionList() {
        ArrayList<MathDocument> result = new ArrayList<MathDocument>();
        MathDocument section = new MathDocument();
        section.setTitle(Translator.translate("Wzory podstawowe"));
        section.appendEntry(new MathEntry(formulas.buildDegreesToRadians()));
        section.appendEntry(new MathEntry(formulas.buildRadiansToDegrees()));
        result.add(section);
        section = new MathDocument();
        section.setTitle(Translator.translate("Tożsamości trygonometryczne"));
        section.appendEntry(new MathEntry(formulas.buildPythagoreanIdentity(), 1));
        section.appendEntry(new MathEntry(formulas.buildSquareFormula(TrigQuantity.Tangent.ordinal())));
        section.appendEntry(new MathEntry(formulas.buildSquareFormula(TrigQuantity.Cotangent.ordinal()), 1));
        section.appendEntry(new MathEntry(formulas.buildTangentCotangentProduct()));
        section.appendEntry(new MathEntry(formulas.buildTangentReciprocal(TrigQuantity.Tangent.ordinal())));
        section.appendEntry(new MathEntry(formulas.buildTangentReciprocal(TrigQuantity.Cotangent.ordinal()), 1));
        result.add(section);
        section = new MathDocument();
        section.setTitle(Translator.translate("Funkcje sumy i różnicy kątów"));
        section.appendEntry(new MathEntry(formulas.buildAdditionFormula(TrigQuantity.Sine.ordinal(), true)));
        section.appendEntry(new MathEntry(formulas.buildAdditionFormula(TrigQuantity.Sine.ordinal(), false), 1));
        section.appendEntry(new MathEntry(formulas.buildAdditionFormula(TrigQuantity.Cosine.ordinal(), true)));
        section.appendEntry(new MathEntry(formulas.buildAdditionFormula(TrigQuantity.Cosine.ordinal(), false), 1));
        section.appendEntry(new MathEntry(formulas.buildAdditionFormula(TrigQuantity.Tangent.ordinal(), true)));
        section.appendEntry(new MathEntry(formulas.buildAdditionFormula(TrigQuantity.Tangent.ordinal(), false), 1));
        section.appendEntry(new MathEntry(formulas.buildAdditionFormula(TrigQuantity.Cotangent.ordinal(), true)));
        section.appendEntry(new MathEntry(formulas.buildAdditionFormula(TrigQuantity.Cotangent.ordinal(), false), 1));
        result.add(section);
        section = new MathDocument();
        section.setTitle(Translator.translate("Suma i różnica funkcji"));
        section.appendEntry(new MathEntry(formulas.buildProductToSum(TrigQuantity.Sine.ordinal(), true)));
        section.appendEntry(new MathEntry(formulas.buildProductToSum(TrigQuantity.Sine.ordinal(), false), 1));
        section.appendEntry(new MathEntry(formulas.buildProductToSum(TrigQuantity.Cosine.ordinal(), true)));
        section.appendEntry(new MathEntry(formulas.buildProductToSum(TrigQuantity.Cosine.ordinal(), false), 1));
        section.appendEntry(new MathEntry(formulas.buildProductToSum(TrigQuantity.Tangent.ordinal(), true)));
        section.appendEntry(new MathEntry(formulas.buildProductToSum(TrigQuantity.Tangent.ordinal(), false), 1));
        section.appendEntry(new MathEntry(formulas.buildProductToSum(TrigQuantity.Cotangent.ordinal(), true)));
        section.appendEntry(new MathEntry(formulas.buildProductToSum(TrigQuantity.Cotangent.ordinal(), false), 1));
        result.add(section);
        section = new MathDocument();
        section.setTitle(Translator.translate("Iloczyn w postaci sumy"));
        section.appendEntry(new MathEntry(formulas.buildDifferenceToProduct(TrigQuantity.Sine.ordinal())));
        section.appendEntry(new MathEntry(formulas.buildDifferenceToProduct(TrigQuantity.Cosine.ordinal())));
        section.appendEntry(new MathEntry(formulas.buildSumToProduct()));
        section.appendEntry(new MathEntry(formulas.buildDifferenceToProduct(TrigQuantity.Tangent.ordinal())));
        result.add(section);

        section = new MathDocument();
        section.setTitle(Translator.translate("Parzystość i nieparzystość funkcji"));
        section.appendEntry(new MathEntry(formulas.buildNegativeAngle(TrigQuantity.Sine.ordinal())));
        section.appendEntry(new MathEntry(formulas.buildNegativeAngle(TrigQuantity.Cosine.ordinal())));
        section.appendEntry(new MathEntry(formulas.buildNegativeAngle(TrigQuantity.Tangent.ordinal())));
        section.appendEntry(new MathEntry(formulas.buildNegativeAngle(TrigQuantity.Cotangent.ordinal())));
        result.add(section);
        section = new MathDocument();
        section.setTitle(Translator.translate("Zależności pomiędzy funkcjami a kofunkcjami"));
        section.appendEntry(new MathEntry(formulas.buildHalfAngle(TrigQuantity.Sine.ordinal())));
        section.appendEntry(new MathEntry(formulas.buildHalfAngle(TrigQuantity.Cosine.ordinal())));
        section.appendEntry(new MathEntry(formulas.buildHalfAngle(TrigQuantity.Tangent.ordinal())));
        section.appendEntry(new MathEntry(formulas.buildHalfAngle(TrigQuantity.Cotangent.ordinal())));
        result.add(section);
        section = new MathDocument();
        section.setTitle(Translator.translate("Wzory na kąt podwojony"));
        section.appendEntry(new MathEntry(formulas.buildDoubleAngle(TrigQuantity.Sine.ordinal())));
        section.appendEntry(new MathEntry(formulas.buildTangentDoubleAngle(TrigQuantity.Sine.ordinal()), 1));
        section.appendEntry(new MathEntry(formulas.buildDoubleAngle(TrigQuantity.Cosine.ordinal())));
        section.appendEntry(new MathEntry(formulas.buildDoubleAngle(TrigQuantity.Cosine.ordinal(), true)));
        section.appendEntry(new MathEntry(formulas.buildCosineAlternateForm()));
        section.appendEntry(new MathEntry(formulas.buildTangentDoubleAngle(TrigQuantity.Cosine.ordinal()), 1));
        section.appendEntry(new MathEntry(formulas.buildDoubleAngle(TrigQuantity.Tangent.ordinal())));
        section.appendEntry(new MathEntry(formulas.buildDoubleAngle(TrigQuantity.Cotangent.ordinal())));
        result.add(section);
        section = new MathDocument();
        section.setTitle(Translator.translate("Wzory na kąt potrojony"));
        section.appendEntry(new MathEntry(formulas.buildTripleAngle(TrigQuantity.Sine.ordinal())));
        section.appendEntry(new MathEntry(formulas.buildTripleAngle(TrigQuantity.Cosine.ordinal())));
        section.appendEntry(new MathEntry(formulas.buildTripleAngle(TrigQuantity.Tangent.ordinal())));
        section.appendEntry(new MathEntry(formulas.buildTripleAngle(TrigQuantity.Cotangent.ordinal())));
        result.add(section);
        section = new MathDocument();
        section.setTitle(Translator.translate("Wzory na kąt połówkowy"));
        section.appendEntry(new MathEntry(formulas.buildHalfTangentForm(TrigQuantity.Sine.ordinal())));
        section.appendEntry(new MathEntry(formulas.buildHalfTangentForm(TrigQuantity.Cosine.ordinal())));
        section.appendEntry(new MathEntry(formulas.buildHalfTangentForm(TrigQuantity.Tangent.ordinal())));
        section.appendEntry(new MathEntry(formulas.buildTangentHalfAngle(TrigQuantity.Tangent.ordinal(), false)));
        section.appendEntry(new MathEntry(formulas.buildTangentHalfAngle(TrigQuantity.Tangent.ordinal(), true)));
        section.appendEntry(new MathEntry(formulas.buildHalfTangentForm(TrigQuantity.Cotangent.ordinal())));
        section.appendEntry(new MathEntry(formulas.buildTangentHalfAngle(TrigQuantity.Cotangent.ordinal(), false)));
        section.appendEntry(new MathEntry(formulas.buildTangentHalfAngle(TrigQuantity.Cotangent.ordinal(), true)));
        result.add(section);
        return result;
    }
    public void storeSolution(int index, Numeric value) {
       // Stores a second root without notifying listeners. getSecondaryCell and isSeriesCell read
       // it back.
       TrigQuantity function = TrigQuantity.values()[index];
        switch(function) {
            case AngleInDegrees: {
                degreesSolution = value;
                break;
            }
            case AngleInRadians: {
                radiansSolution = value;
                break;
            }
            case Sine: {
                sineSolution = value;
                break;
            }
            case Cosine: {
                cosineSolution = value;
                break;
            }
            case Tangent: {
                tangentSolution = value;
                break;
            }
            case Cotangent: {
                cotangentSolution = value;
                break;
            }
        }
    }
    /**
     * Computes degrees = radians · 180 / π and writes the field directly, so no change
     * notification is fired. When no radian value is set it returns without starting a calculation
     * document.
     */
    public void convertRadiansToDegrees() {
        if (angleRadians != null) {
            int outputIndex = TrigQuantity.AngleInDegrees.ordinal();
            beginCalculation(outputIndex);
            MathDocument document = getCalculations(outputIndex);
            document.addEntry(new MathEntry(formulas.buildDegreesToRadians()));

            buildCalculations(outputIndex, new int[] { TrigQuantity.AngleInRadians.ordinal() });
            document.addEntry(new MathEntry(formulas.buildDegreesToRadians(angleRadians)));

            // Example: radians π/6 gives π/6 · 180 / π, which simplify can reduce to 30.
            Numeric numerator = Expression.multiply(angleRadians, new Rational(180));
            angleDegrees = Expression.divide(numerator, new Pi());
            angleDegrees.simplify();
            // Gives the computed degree value the same setNegative(true) marking that
            // setAngleDegrees applies to typed degree values.
            angleDegrees.setNegative(true);

            document.addEntry(new MathEntry(formulas.formatTermWithArg(outputIndex, angleDegrees)));
            endCalculation(outputIndex);
        }
    }
    /**
     * Inverts a function value into an angle in degrees using TrigFunction.inverseDegrees. Sine
     * and cosine can produce two angles in one period, while tangent and cotangent produce one
     * family with period 180. A null inverse becomes the symbolic NaN variable.
     */
    public void solveFromDegrees(TrigQuantity function) {
        /*
         *  sin -> 2 rozwiązania
            cosin -> 2 rozwiązania
            tangens -> 1 rozwiązanie
            cotangens -> 1 rozwiązanie
         */
        Numeric value = getCellContent(function.ordinal());
        if (value != null) {
            int outputIndex = TrigQuantity.AngleInDegrees.ordinal();
            beginCalculation(outputIndex);
            MathDocument document = getCalculations(outputIndex);
            buildCalculations(outputIndex, new int[] { function.ordinal() });
            TrigFunction.Kind trig = toTrigFunction(function);
            Numeric solution1 = TrigFunction.inverseDegrees(trig, value.getValue());
            Numeric solution2 = null;
            if (solution1 == null) {
                solution1 = new Variable("NaN");
            } else {
                if (function == TrigQuantity.Sine || function == TrigQuantity.Cosine) {
                    double valueSin = value.getValue();
                    // A zero sine or cosine gives a single family repeating every 180°. If the
                    // inverse is 0, addTerm drops it and the result is just 180·k.
                    if (MathUtils.isEqual(valueSin, 0.0)) {
                        if(periodic) {
                            solution1 = addTerm(solution1, Expression.multiply(new Rational(180), new Variable("k")));
                        }
                    } else {
                        // Values ±1 hit the extreme of the curve, so there is only one angle per
                        // period and no second root.
                        if (MathUtils.isEqual(valueSin, 1.0) || MathUtils.isEqual(valueSin, -1.0) ){     //sin - 1 rozwiązanie
                            solution2 = null;


                        } else {
                            // Second root: 360 − x for cosine, 180 − x for positive sine and 540 −
                            // x for negative sine. For cosine 1/2 with an inverse of 60, this
                            // gives 300.
                            if (function == TrigQuantity.Cosine) {
                                solution2 = Expression.sum(new Rational(360), Expression.negative(solution1));
                            } else {
                                if (valueSin < 0.0) {
                                    solution2 = Expression.sum(new Rational(540), Expression.negative(solution1));
                                } else {
                                    solution2 = Expression.sum(new Rational(180), Expression.negative(solution1));
                                }
                            }
                        }
                        if (solution2 != null) {
                            solution2.setNegative(true);

                            // The first swap leaves the larger angle in solution1. Both branches
                            // below then move the smaller angle back into solution1, with the
                            // periodic branch attaching +360·k to the larger one as it moves into
                            // solution2.
                            if (MathUtils.isLessOrEqual(solution1.getValue(), solution2.getValue())) {
                                Numeric temp = solution2; // switch
                                solution2 = solution1;
                                solution1 = temp;
                            }
                            if(periodic) {
                                Numeric temp = solution2; // switch
                                solution2 = addTerm(solution1,Expression.multiply(new Rational(360), new Variable("k")));
                                solution1 = temp;
                            } else {
                                Numeric temp = solution2; // switch
                                solution2 = solution1;
                                solution1 = temp;
                            }
                        }
                        // Here solution1 holds the smaller angle and gains its own +360·k. For
                        // sine 1/2 with an inverse of 30, the result is 30 + 360·k and 150 +
                        // 360·k, or 30 and 150 when periodic is false.
                        if(periodic) {
                            solution1 = addTerm(solution1,Expression.multiply(new Rational(360), new Variable("k")));
                        }
                    }
                } else {
                    // Tangent and cotangent repeat every 180°, so one family is enough.
                    if(periodic) {
                        solution1 = addTerm(solution1, Expression.multiply(new Rational(180), new Variable("k")));
                    }
                }

            }
            // The first angle becomes the cell value. The second goes to the series slot and both
            // are listed under a two-solution heading.
            setCellContent(outputIndex, solution1); // first solution

            if (solution2 != null) {
                storeSolution(outputIndex, solution2); // second solution
                String[] message = new String[] {Translator.translate("Dwa rozwiązania:")};
                document.addEntry(new MathEntry(message, 0, 1));
                document.addEntry(new MathEntry(formulas.buildFunctionValue(outputIndex, solution1, periodic)));
                document.addEntry(new MathEntry(formulas.buildFunctionValue(outputIndex, solution2, periodic)));
            } else {
                document.addEntry(new MathEntry(formulas.buildFunctionValue(outputIndex, solution1, periodic)));
            }
            endCalculation(outputIndex);
        }
    }
    /**
     * Computes radians = degrees · π / 180. The degree value is cloned so that clearing its
     * setNegative marking for the calculation leaves the stored cell untouched.
     */
    public void convertDegreesToRadians() {
        if (angleDegrees != null) {
            int outputIndex = TrigQuantity.AngleInRadians.ordinal();
            beginCalculation(outputIndex);
            MathDocument document = getCalculations(outputIndex);
            document.addEntry(new MathEntry(formulas.buildRadiansToDegrees()));

            buildCalculations(outputIndex, new int[] { TrigQuantity.AngleInDegrees.ordinal() });
            document.addEntry(new MathEntry(formulas.buildRadiansToDegrees(angleDegrees)));

            Numeric temp = angleDegrees.clone();
            temp.setNegative(false);
            Numeric mulPi = Expression.multiply(temp, new Pi());
            // Example: 30° becomes 30·π/180, which simplify can reduce to π/6.
            angleRadians = Expression.divide(mulPi, new Rational(180)); // RAD = angleDegrees * pi / 180
            angleRadians.simplify();
            document.addEntry(new MathEntry(formulas.formatTermWithArg(outputIndex, angleRadians)));
            endCalculation(outputIndex);
        }
    }
    /**
     * Same procedure as solveFromDegrees, with angle values written in π. The periods are k·π and
     * 2·k·π through addPeriodicTerm, and the second roots are 2π − x for cosine, π − x for
     * positive sine and 3π − x for negative sine.
     */
    public void solveFromRadians(TrigQuantity function) {
        /*
         *  sin -> 2 rozwiązania
            cosin -> 2 rozwiązania
            tangens -> 1 rozwiązanie
            cotangens -> 1 rozwiązanie
         */
        Numeric value = getCellContent(function.ordinal());
        if (value != null) {
            int outputIndex = TrigQuantity.AngleInRadians.ordinal();
            beginCalculation(outputIndex);
            MathDocument document = getCalculations(outputIndex);
            buildCalculations(outputIndex, new int[] { function.ordinal() });
            TrigFunction.Kind trig = toTrigFunction(function);
            Numeric solution1 = TrigFunction.inverseRadians(trig, value.getValue());
            Numeric solution2 = null;
            if (solution1 == null) {
                solution1 = new Variable("NaN");
            } else {
                if (function == TrigQuantity.Sine || function == TrigQuantity.Cosine) {
                    double valueSin = value.getValue();
                    // A zero value gives one family every π. With a zero inverse, addPeriodicTerm
                    // yields just k·π.
                    if (MathUtils.isEqual(valueSin, 0.0)) {
                        if(periodic) {
                            solution1 = addPeriodicTerm(solution1, null);
                        }
                    } else {
                        if (MathUtils.isEqual(valueSin, 1.0) || MathUtils.isEqual(valueSin, -1.0) ){     //sin - 1 rozwiązanie
                            solution2 = null;

                        } else {
                            if (function == TrigQuantity.Cosine) {
                                solution2 = Expression.sum(Expression.multiply(new Rational(2), new Pi()), Expression.negative(solution1));
                            } else {
                                if (valueSin < 0.0) {
                                    solution2 = Expression.sum( Expression.multiply(new Rational(3), new Pi()), Expression.negative(solution1));
                                } else {
                                    solution2 = Expression.sum(new Pi(), Expression.negative(solution1));
                                }
                            }
                        }
                        if (solution2 != null) {
                            // The same ordering as the degree version: after the swaps solution1
                            // holds the smaller angle, and in periodic mode solution2 already
                            // carries +2·k·π.
                            if (MathUtils.isLessOrEqual(solution1.getValue(), solution2.getValue())) {
                                Numeric temp = solution2; // switch
                                solution2 = solution1;
                                solution1 = temp;
                            }
                            if(periodic) {
                                Numeric temp = solution2; // switch
                                solution2 = addPeriodicTerm(solution1, new Rational(2));
                                solution1 = temp;
                            } else {
                                Numeric temp = solution2; // switch
                                solution2 = solution1;
                                solution1 = temp;
                            }
                        }
                        // The smaller angle receives its own +2·k·π here. For cosine 1/2 with an
                        // inverse of π/3, the result is π/3 + 2·k·π and 5π/3 + 2·k·π.
                        if(periodic) {
                            solution1 = addPeriodicTerm(solution1,new Rational(2));
                        }
                    }
                } else {
                    if(periodic) {
                        solution1 = addPeriodicTerm(solution1, null);
                    }
                }

            }
            setCellContent(outputIndex, solution1); // first solution

            if (solution2 != null) {
                storeSolution(outputIndex, solution2); // second solution
                String[] message = new String[] {Translator.translate("Dwa rozwiązania:")};
                document.addEntry(new MathEntry(message, 0, 1));
                document.addEntry(new MathEntry(formulas.buildFunctionValue(outputIndex, solution1, periodic)));
                document.addEntry(new MathEntry(formulas.buildFunctionValue(outputIndex, solution2, periodic)));
            } else {
                document.addEntry(new MathEntry(formulas.buildFunctionValue(outputIndex, solution1, periodic)));
            }
            endCalculation(outputIndex);
        }
    }
    /**
     * Derives sine from cosine or cosine from sine as √(1 − v²), writing the identity, its squared
     * form and the substituted values into the document first.
     */
    public void solveSineCosineEquation(TrigQuantity function) {
        // sin -> cos
        // cos -> sin
        TrigQuantity inputFunction = function == TrigQuantity.Sine ? TrigQuantity.Cosine : TrigQuantity.Sine;
        Numeric value = getCellContent(inputFunction.ordinal());
        if (value != null) {
            int outputIndex = function.ordinal();
            beginCalculation(outputIndex);
            MathDocument document = getCalculations(outputIndex);
            document.addEntry(new MathEntry(formulas.buildPythagoreanIdentity()));
            document.addEntry(new MathEntry(formulas.buildSquaredIdentity(outputIndex)));
            int[] args = new int[] { inputFunction.ordinal() };
            buildCalculations(outputIndex, args);
            document.addEntry(new MathEntry(formulas.buildSquaredIdentity(outputIndex, value)));

            // Example: sine 3/5 gives 1 − 9/25 = 16/25, and the square root then gives 4/5.
            Numeric solution1 = Expression.power(value, new Fraction(2));
            solution1 = Expression.sum(new Rational(1), Expression.negative(solution1));
            document.addEntry(new MathEntry(formulas.buildSquaredValue(outputIndex,solution1)));

            // The positive root becomes the primary value, after the exact-value lookup for the
            // target function.
            solution1 = Expression.power(solution1, new Fraction(1, 2));
            solution1 = simplify(function, solution1);

            setCellContent(outputIndex, solution1); // first solution


            // A non-zero root also yields its negation as the second solution. For 16/25 that is
            // ±4/5. A zero root such as cos 90° stays single.
            if(!MathUtils.isEqual(solution1.getValue(),0)) {
                Numeric solution2 = Expression.negative(solution1);
                solution2 = simplify(function, solution2);
                storeSolution(outputIndex, solution2); // second solution
                String[] message = new String[] {Translator.translate("Dwa rozwiązania:")};
                document.addEntry(new MathEntry(message, 0, 1));
                document.addEntry(new MathEntry(formulas.formatTermWithArg(outputIndex, solution1)));
                document.addEntry(new MathEntry(formulas.formatTermWithArg(outputIndex, solution2)));
            } else {
                document.addEntry(new MathEntry(formulas.formatTermWithArg(outputIndex, solution1)));
            }
            endCalculation(outputIndex);
        }
    }
    /**
     * Derives sine or cosine from a tangent or cotangent. firstFunction is the numerator quantity
     * of the input ratio and secondFunction its denominator. The substituted identity rows are
     * written before the square root is taken.
     */
    public void solveTangentEquation(TrigQuantity function, TrigQuantity inputFunction) {
        // derives sine or cosine from tangent or cotangent via the Pythagorean identity
        Numeric value = getCellContent(inputFunction.ordinal());
        if (value != null) {
            int outputIndex = function.ordinal();
            beginCalculation(outputIndex);
            MathDocument document = getCalculations(outputIndex);
            buildCalculations(outputIndex, new int[] { inputFunction.ordinal() });
            document.addEntry(new MathEntry(formulas.buildSquareFormula(inputFunction.ordinal(),true)));
            document.addEntry(new MathEntry(formulas.buildSquareFormula(inputFunction.ordinal(),true, null,null,value)));

            TrigQuantity firstFunction = inputFunction == TrigQuantity.Tangent ? TrigQuantity.Sine : TrigQuantity.Cosine;
            TrigQuantity secondFunction = inputFunction == TrigQuantity.Tangent ? TrigQuantity.Cosine:TrigQuantity.Sine;
            Numeric solution1 = null;
            // A zero ratio forces the numerator quantity to zero: tangent 0 gives sine 0 with no
            // second root.
            if (MathUtils.isEqual(value.getValue(), 0) && function != secondFunction) {
                solution1 = new Rational(0);
            } else {
                Variable sx = new Variable("x");
                sx.setLabel(cells.termValues(secondFunction.ordinal()));

                // Writes the numerator as value times the denominator, for example sin = tan ·
                // cos. The denominator is a placeholder variable carrying that quantity's label.
                solution1 = Expression.multiply(value, sx);
                document.addEntry(new MathEntry(formulas.formatTermOfArg(cells.getTerm(firstFunction.ordinal()), solution1)));

                Numeric value1 = value.clone();
                // When the numerator quantity itself is wanted, the ratio is reduced and the
                // relation is rewritten with the numerator as the placeholder before the identity
                // is shown.
                if (function == firstFunction) { // recalculate sin^2 or cos^2
                    sx = new Variable("x");
                    sx.setLabel(cells.termValues(firstFunction.ordinal()));
                    value1.reduce();
                    solution1 = Expression.multiply(sx, value1);
                    solution1.simplify();
                    document.addEntry(new MathEntry(formulas.formatTermOfArg(cells.getTerm(secondFunction.ordinal()), solution1)));
                }

                document.addEntry(new MathEntry(formulas.buildPythagoreanIdentity()));
                Variable sq = new Variable("x");
                sq.setLabel(cells.termValues(outputIndex));

                sq = new Variable("x");
                sq.setLabel(formulas.getDoubleAngleRules(outputIndex));
                // Squares the substituted term in place so the displayed Pythagorean sum reads
                // with squared terms. The operand order is swapped for sine so the placeholder
                // always stands for the target's square.
                solution1.setExponent(new Fraction(2));
                Expression left = function == TrigQuantity.Sine ? new Expression(sq, Expression.Operator.Addition) : new Expression(solution1, Expression.Operator.Addition);
                left.addOperand(function == TrigQuantity.Sine ? solution1 : sq);
                document.addEntry(new MathEntry(formulas.joinEquation(left.toStrings(), new Rational(1).toStrings())));

                // The identity collects into (1 + value1²) times the unknown square equal to 1.
                // That row and the reduce call are skipped when the factor is already exactly 1.
                Numeric sin2 = Expression.sum(new Rational(1),Expression.power(value1,new Fraction(2)));

                Numeric inner = Expression.multiply(sin2,sq);
                if (!MathUtils.isEqual(sin2.getValue(), 1.0)) {
                    document.addEntry(new MathEntry(formulas.joinEquationWith(inner.toStrings(),  new Rational(1).toStrings(), sin2.toStrings())));
                    sin2.reduce();
                }
                document.addEntry(new MathEntry(formulas.buildSquaredValue(outputIndex,sin2)));
                // Example: tangent 0 asked for cosine skips the zero shortcut because cosine is
                // the denominator, so the factor is 1 + 0 = 1 and the roots are ±1.
                solution1 = Expression.power(sin2, new Fraction(1, 2));
                solution1 = simplify(function, solution1);
            }

            setCellContent(outputIndex, solution1); // first solution

            // As in solveSineCosineEquation, a non-zero result also yields its negation as the
            // second root.
            if(!MathUtils.isEqual(solution1.getValue(),0)) {
                Numeric solution2 = Expression.negative(solution1);
                solution2 = simplify(function, solution2);
                storeSolution(outputIndex, solution2); // second solution
                String[] message = new String[] {Translator.translate("Dwa rozwiązania:")};
                document.addEntry(new MathEntry(message, 0, 1));
                document.addEntry(new MathEntry(formulas.formatTermWithArg(outputIndex, solution1)));
                document.addEntry(new MathEntry(formulas.formatTermWithArg(outputIndex, solution2)));
            } else {
                document.addEntry(new MathEntry(formulas.formatTermWithArg(outputIndex, solution1)));
            }
            endCalculation(outputIndex);
        }
    }
    @Override
    public void resetSections() {
        for(Integer i : outputs) {
            setCellContent(i, null);
        }
        clearSolutions();
        super.resetSections();
    }
    /**
     * Computes a function value from a known angle, which gives a single result with no second
     * root. A radian angle is used as is, and a degree angle is first turned into a radian
     * expression with degreesToRadians.
     */
    public void solveInverseFunction(TrigQuantity function, TrigQuantity inputFunction) {
        // computes the function value from an angle given in radians or degrees
        Numeric value = getCellContent(inputFunction.ordinal());
        TrigFunction.Kind trigFunction = toTrigFunction(function);
        if (value != null) {
            int outputIndex = function.ordinal();
            beginCalculation(outputIndex);
            MathDocument document = getCalculations(outputIndex);
            buildCalculations(outputIndex, new int[] { inputFunction.ordinal() });
            Numeric solution = null;
            TrigFunction trig = null;
            if (inputFunction == TrigQuantity.AngleInRadians) {
                trig = new TrigFunction(trigFunction, value.clone());
                solution = trig;
            } else {
                Expression arg = TrigFunction.degreesToRadians(value.clone());
                // The converted argument receives the same setNegative(true) marking used for
                // degree values elsewhere in this class.
                arg.setNegative(true);
                trig = new TrigFunction(trigFunction, arg);
                solution = trig;
            }
            // A NaN evaluation is shown as the symbolic NaN variable instead of the expression.
            if (Double.isNaN(trig.getValue())) {
                solution = new Variable("NaN");
            } else {
                // When negate returns a replacement Numeric it becomes the result. When it returns
                // null, the TrigFunction itself is kept and marked with setNegative(true).
                Numeric result = trig.negate();
                if (result == null) {
                    solution.setNegative(true);
                } else {
                    solution = result;
                }
            }
            setCellContent(outputIndex, solution);
            document.addEntry(new MathEntry(formulas.formatTermWithArg(outputIndex, solution)));
            endCalculation(outputIndex);
        }
    }
    @Override
    public Numeric getSecondaryCell(int index) {
        TrigQuantity function = TrigQuantity.values()[index];
        switch(function) {
            case AngleInDegrees: {
                return degreesSolution;
            }
            case AngleInRadians: {
                return radiansSolution;
            }
            case Sine: {
                return sineSolution;
            }
            case Cosine: {
                return cosineSolution;
            }
            case Tangent: {
                return tangentSolution;
            }
            case Cotangent: {
                return cotangentSolution;
            }
        }
        return null;
    }
    /**
     * Derives tangent from cotangent or the reverse as 1 / v, giving a single result. A zero input
     * gives the symbolic NaN variable rather than dividing.
     */
    public void solveCotangentEquation(TrigQuantity function) {
        // tangent -> 1 / cotangent
        // cotangent -> 1 / tangent
        TrigQuantity inputFunction = function == TrigQuantity.Tangent ? TrigQuantity.Cotangent : TrigQuantity.Tangent;
        Numeric value = getCellContent(inputFunction.ordinal());
        if (value != null) {
            int outputIndex = function.ordinal();
            beginCalculation(outputIndex);
            MathDocument document = getCalculations(outputIndex);
            document.addEntry(new MathEntry(formulas.buildTangentReciprocal(outputIndex)));
            buildCalculations(outputIndex, new int[] { inputFunction.ordinal() });

            document.addEntry(new MathEntry(formulas.buildTangentReciprocal(outputIndex,value)));
            Numeric solution1 = null;
            if (MathUtils.isEqual(value.getValue(), 0)) {
                solution1 = new Variable("NaN");
            } else {
                // The input is cloned before division so that simplify cannot change the stored
                // cell. Example: tangent √3 gives 1/√3, which the exact-value lookup may replace
                // with a known cotangent form.
                solution1 = Expression.divide(new Rational(1), value.clone());
                solution1.simplify();
                solution1 = simplify(function, solution1);
            }

            setCellContent(outputIndex, solution1); // first solution

            document.addEntry(new MathEntry(formulas.formatTermWithArg(outputIndex, solution1)));
            endCalculation(outputIndex);
        }
    }
    public TrigonometryModule(TermTable labels) {
        // Supplies createAngleUnitLabels as the value labels when only a term table is given.
        this(labels, TrigonometryFigure.createAngleUnitLabels());
    }
    public TrigonometryModule(TermTable labels, LinkedHashMap<Integer, String> valueLabels) {
        // cells must be assigned before the figure is created, because the figure is built from
        // that same term table and the value labels.
        super();
        cells = labels;
        this.labels = valueLabels;
        formulas = new TrigonometryFigure(cells, valueLabels);
    }
}

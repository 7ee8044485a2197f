/*
 * Models a geometric sequence as a spreadsheet of eight cells: the initial value, the ratio, the
 * sum, two indices, the terms at those indices and a general formula. Unknown cells are filled
 * from known ones, with a written derivation for each. evaluate stores an entry only when the
 * ErrorLog from replaceCell has not failed; computeResult's checks either reject impossible
 * combinations or narrow a Bounds range for checkRange. recalculateAll asks canDerive about each
 * parameter in a fixed order, and canDerive calls a solve method that opens a calculation, writes
 * steps into its MathDocument, stores the value and closes it. An even root exponent gives two
 * ratios, and later solvers then fill the matching second-result fields.
 */
package app.sequence;

import app.ErrorLog;
import app.Message;
import app.PolynomialFormatter;
import app.SpreadsheetModel;
import app.TermTable;
import app.equation.presentation.Presentation;
import app.equation.presentation.SetPresentation;
import app.equation.presentation.StaticPresentation;
import calc.expr.Bounds;
import calc.expr.Expression;
import calc.expr.Fraction;
import calc.expr.MathDocument;
import calc.expr.MathEntry;
import calc.expr.MathUtils;
import calc.expr.Numeric;
import calc.expr.Rational;
import calc.expr.Variable;
import app.i18n.Translator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;

/**
 * Computational model for geometric sequences.
 * <p>
 * Manages cell values (initial value, ratio, sum, nth index, nth value, mth index, mth value,
 * general formula) and derives missing values through step-by-step symbolic calculations.
 * Extends {@link SpreadsheetModel} and handles user input, validation, and mathematical transformations.
 *
 * @see SpreadsheetModel
 */
public class GeometricSequence extends SpreadsheetModel {

    private Numeric mthValue;
    /**
     * Second solution of the m-th term, computed with ratioResult. It is null when the ratio has a
     * single value or when the second term would equal the first. The other *Result fields follow
     * the same rule for their own cells.
     */
    private Numeric mthValueResult;
    private Numeric mthIndex;
    private Numeric generalFormula;
    /**
     * True while nthValueResult holds a distinct second term. The has*Flag fields are what
     * hasDerivedFlag, and so isSeriesCell, report for each value cell.
     */
    private boolean hasNthValueFlag;
    private boolean hasMthValueFlag;
    private Numeric initialValue;
    private Numeric initialValueResult;
    private Numeric nthIndex;
    private Numeric nthValue;
    private Numeric nthValueResult;
    private Numeric ratio;
    /**
     * Negated ratio. solveRatioFromValue or solveSymmetricRatio sets it together with hasRatioFlag
     * when the root degree is even: q⁴ = 16 gives ratio 2 and ratioResult -2.
     */
    private Numeric ratioResult;
    /**
     * Read by the term, initial-value, sum and general-formula solvers. When it is set, each of
     * them derives a second result from ratioResult and prints two labelled blocks instead of one.
     */
    private boolean hasRatioFlag;
    private Numeric sum;
    private Numeric sumResult;
    private boolean hasSumFlag;
    private boolean hasInitialValueFlag;
    /**
     * Lines shown for the general formula cell. They start as termFormulaFull's values and are
     * replaced by buildFormula's shorter form when one exists. createEvaluator wraps them in a
     * static presentation.
     */
    private String[] formulaLines;
    /**
     * Lines for the second ratio. They are non-null only after explainGeneralFormula has run with
     * hasRatioFlag set, and hasDerivedFlag tests exactly that for GeneralFormula.
     */
    private String[] altFormulaLines;
    /**
     * Copies of the initial-value steps that solveFromTwoValues made for the first ratio. The
     * two-ratio blocks of solveSumFromRatio and explainGeneralFormula replay them so that each
     * block shows how its a₁ was reached.
     */
    private ArrayList<MathEntry> firstSteps;
    /**
     * Matching steps for the second ratio. Both replaying solvers fall back to firstSteps when
     * this list is null.
     */
    private ArrayList<MathEntry> secondSteps;
    /**
     * Produces every formula string and step line from the same term table and labels that the
     * model holds, so printed symbols match the cell labels.
     */
    private final SequenceFormulas factory;

    /**
     * Default constructor. Uses the default variable table of {@link SequenceFormulas}.
     */
    public GeometricSequence() {
        // Goes through the TermTable constructor, so the default labels from
        // SequenceFormulas.getLabels() apply as well and the general formula cell starts marked.
        this(SequenceFormulas.createVariables());
    }

    /**
     * Sets a term value to zero when the other term value is zero.
     *
     * @param index Parameter being evaluated (NthValue or MthValue)
     */
    private void resolveTrivial(GeometricParameter index) {
        // index2 names the other term. It starts as NthValue and flips to MthValue when NthValue
        // itself is being solved, so a term is never compared with itself.
        GeometricParameter index2 = GeometricParameter.NthValue;
        if (index == index2) {
            index2 = GeometricParameter.MthValue;
        }
        Numeric cellContent = getCellContent(index2.ordinal());
        // Works only from a known zero in the other term. A missing or nonzero other term returns
        // before any calculation is opened. For example, a_m = 0 sets a_n = 0 without reading the
        // ratio or either index.
        if (cellContent == null || !MathUtils.isEqual(cellContent.getValue(), 0.0)) {
            return;
        }
        int ordinal = index.ordinal();
        // The calculation for the cell is opened before its document is fetched and is closed only
        // after the last entry. Every other solver below keeps the same begin, fill, end bracket
        // around its entries.
        beginCalculation(ordinal);
        MathDocument D = getCalculations(ordinal);
        setCellContent(ordinal, new Rational(0L));
        // Only the other term is listed as the source, because the zero result depends on nothing
        // else.
        buildCalculations(ordinal, new int[]{index2.ordinal()});
        D.addEntry(new MathEntry(factory.resultLine(ordinal, getCellContent(ordinal))));
        endCalculation(ordinal);
    }

    /**
     * Gets the title of the Geometric sequence module.
     *
     * @return Translated title string
     */
    public static String geometricSequenceTitle() {
        return Translator.translate("Ciąg geometryczny");
    }

    /**
     * Gets the alternative result (for the second ratio) of a specific parameter.
     *
     * @param index Parameter to retrieve result for
     * @return Alternative result, or null if not calculated
     */
    private Numeric getResultFor(GeometricParameter index) {
        // Index cells and the general formula have no second-value field, so the switch leaves P
        // null for them. getSecondaryCell passes that null on.
        Numeric P = null;
        switch (index) {
            case InitialValue -> P = initialValueResult;
            case Ratio -> P = ratioResult;
            case Sum -> P = sumResult;
            case NthValue -> P = nthValueResult;
            case MthValue -> P = mthValueResult;
        }
        return P;
    }

    /**
     * Checks if a parameter has a second solution derived from the alternative ratio.
     *
     * @param index Parameter to check
     * @return True if parameter has derivation flag set
     */
    private boolean hasDerivedFlag(GeometricParameter index) {
        // For GeneralFormula the answer is whether altFormulaLines exists, meaning
        // explainGeneralFormula built lines for a second ratio. The index cells match no case and
        // return false.
        boolean has = true;
        boolean r = false;
        switch (index) {
            case InitialValue -> r = hasInitialValueFlag;
            case Ratio -> r = hasRatioFlag;
            case Sum -> r = hasSumFlag;
            case NthValue -> r = hasNthValueFlag;
            case MthValue -> r = hasMthValueFlag;
            case GeneralFormula -> {
                if (altFormulaLines == null) {
                    has = false;
                }
                r = has;
            }
        }
        return r;
    }

    /**
     * Builds a simplified general term formula from the initial value and the ratio.
     *
     * @param firstValue  The initial value
     * @param secondValue The ratio
     * @return String array representing the formula, or null if the pattern cannot be simplified
     */
    private String[] buildFormula(Numeric firstValue, Numeric secondValue) {
        // Tries patterns in a fixed order, each one folding a₁·q^(n-1) into a single power of q,
        // and returns null when none fits so that the caller keeps the unsimplified lines. The
        // numeric values of the two arguments choose the branch. The ratio and index terms from
        // the cell table, plus a₁'s term in one branch, are passed to PolynomialFormatter for
        // rendering.
        PolynomialFormatter F;
        Expression B;
        String[] c;

        double dA = firstValue.getValue();
        double dB = secondValue.getValue();

        // A ratio of 1 makes every term equal a₁, so the formula is just a₁'s own text.
        if (MathUtils.isEqual(dB, 1.0)) {
            c = firstValue.toStrings();
        } else if (MathUtils.isEqual(Math.abs(dA), 1.0)) {
            TermTable table = new TermTable();
            table.putTerm(0, cells.getTerm(GeometricParameter.Ratio.ordinal()));
            table.putTerm(1, cells.getTerm(GeometricParameter.NthIndex.ordinal()));
            F = new PolynomialFormatter(table);
            B = new Expression(new Variable("n"), Expression.Operator.Addition);
            B.setOperand(new Rational(-1L));
            B.normalize();
            c = F.differenceFlag(secondValue, B, MathUtils.isEqual(dA, -1.0));
        } else if (MathUtils.isEqual(Math.abs(dA), Math.abs(dB))) {
            TermTable table = new TermTable();
            table.putTerm(0, cells.getTerm(GeometricParameter.Ratio.ordinal()));
            table.putTerm(1, cells.getTerm(GeometricParameter.NthIndex.ordinal()));
            c = new PolynomialFormatter(table).differenceFlag(secondValue, new Variable("n"),
                    MathUtils.isEqual(dA, dB) ? false : true);
        } else if (MathUtils.isEqual(Math.abs(1.0 / dA), Math.abs(dB))
                || MathUtils.isEqual(Math.abs(dA), Math.abs(1.0 / dB))) {
            // Here a₁ is 1/q up to sign, so a₁·q^(n-1) becomes q^(n-2). For example, a₁ = 1/2 and
            // q = 2 give 2^(n-2). The flag is true when neither reciprocal test holds exactly,
            // which happens when the signs differ.
            TermTable table = new TermTable();
            table.putTerm(0, cells.getTerm(GeometricParameter.Ratio.ordinal()));
            table.putTerm(1, cells.getTerm(GeometricParameter.NthIndex.ordinal()));
            F = new PolynomialFormatter(table);
            B = new Expression(new Variable("n"), Expression.Operator.Addition);
            B.setOperand(new Rational(-2L));
            B.normalize();
            c = F.differenceFlag(secondValue, B,
                    !MathUtils.isEqual(1.0 / dA, dB) && !MathUtils.isEqual(dA, 1.0 / dB));
        } else if (!MathUtils.isEqual(dA / dB, 0.0) && MathUtils.isInteger(dA / dB)
                && Math.abs(dB) > 1.0) {
            // Count how many times the ratio divides the initial value
            double rA = Math.abs(dA / dB);
            // Trace for a₁ = 8, q = 2: rA goes 4, 2, 1, so m ends at 3 and largeratio at 1, giving
            // 2^(n+2). For a₁ = 12, q = 2: rA goes 6, then 3, then 1.5, which stops the loop with
            // m = 2 and largeratio = 3, giving 3·2^(n+1).
            long largeratio = Math.round(rA);
            long m = 1L;
            boolean flag = largeratio == 1L;
            // Because the branch requires |q| > 1, rA shrinks on every pass. The loop therefore
            // ends either at 1 or at the first quotient that is not a whole number.
            while (!flag) {
                rA = Math.abs(rA / dB);
                if (MathUtils.isInteger(rA)) {
                    ++m;
                    largeratio = Math.round(rA);
                    flag = largeratio == 1L;
                    continue;
                }
                flag = true;
            }
            TermTable table = new TermTable();
            table.putTerm(0, cells.getTerm(GeometricParameter.Ratio.ordinal()));
            table.putTerm(1, cells.getTerm(GeometricParameter.NthIndex.ordinal()));
            table.putTerm(2, cells.getTerm(GeometricParameter.InitialValue.ordinal()));
            F = new PolynomialFormatter(table);
            Expression E = new Expression(new Variable("n"), Expression.Operator.Addition);
            E.setOperand(Expression.sum(new Rational(-1L), new Rational(m)));
            E.normalize();
            // flagS gives the sign of the folded form. It is negative when a₁ < 0 < q. For q < 0
            // it depends on a₁'s sign and the parity of m, since each odd power of q flips the
            // sign. Example: a₁ = 4, q = -2 gives m = 2 with a₁ positive, so flagS is false and
            // the result is (-2)^(n+1).
            boolean flagS = dA < 0.0 && dB > 0.0
                    || dB < 0.0 && (dA < 0.0 && m % 2L == 0L || dA > 0.0 && m % 2L == 1L);
            // When whole powers of q divide a₁ down to ±1, the result is a bare ±q^E. Otherwise
            // the remaining quotient largeratio becomes a signed coefficient in front of the
            // power.
            c = largeratio == 1L ? F.differenceFlag(secondValue, E, flagS)
                    : F.buildDifference(secondValue, E, false, new Rational((flagS ? -1 : 1) * largeratio));
        } else if ((firstValue instanceof Rational
                || firstValue instanceof Expression && ((Expression) firstValue).operandCount() == 1
                && ((Expression) firstValue).operandAt(0) instanceof Rational)
                && (secondValue instanceof Rational
                || secondValue instanceof Expression && ((Expression) secondValue).operandCount() == 1
                && ((Expression) secondValue).operandAt(0) instanceof Rational)) {
            // A is a₁ as a Rational, taken either directly or from a one-operand Expression that
            // wraps it.
            Rational A = (Rational) (firstValue instanceof Rational
                    ? firstValue : ((Expression) firstValue).operandAt(0));
            // The fold applies only when a₁'s numerator equals the ratio. The exponent then adds
            // A.getRational() to n - 1, and the text is returned at once instead of going through
            // c.
            if (A.getNumerator() != null
                    && MathUtils.isEqual(A.getNumerator().getDoubleValue(), dB)) {
                TermTable table = new TermTable();
                table.putTerm(0, cells.getTerm(GeometricParameter.Ratio.ordinal()));
                table.putTerm(1, cells.getTerm(GeometricParameter.NthIndex.ordinal()));
                F = new PolynomialFormatter(table);
                B = new Expression(new Variable("n"), Expression.Operator.Addition);
                B.setOperand(Expression.sum(new Rational(-1L), new Rational(A.getRational().clone())));
                B.normalize();
                return F.differenceText(secondValue, B);
            }
            // A rational a₁ whose numerator differs from q has no shorter form, so the caller
            // keeps the full formula.
            c = null;
        } else {
            // No pattern matched, so the caller's full formula lines stay in place.
            c = null;
        }
        return c;
    }

    /**
     * Sets indentation level for a list of math entries.
     *
     * @param entries The list of entries to process
     * @param level   Indentation level to apply
     */
    private void setStepIndices(ArrayList<MathEntry> entries, int level) {
        // Changes the given entries in place. The replaying solvers re-indent firstSteps or
        // secondSteps to the document's current level just before appending them, so each block
        // nests under its ratio label.
        entries.forEach(e -> e.setIndent(level));
    }

    /**
     * Sets the alternative result value for a specific parameter.
     *
     * @param index Parameter to update
     * @param value Result value to assign
     */
    private void setResult(GeometricParameter index, Numeric value) {
        // Index and general-formula parameters are ignored here, matching the cells that
        // getResultFor reports as having no second value.
        switch (index) {
            case InitialValue -> initialValueResult = value;
            case Ratio -> ratioResult = value;
            case Sum -> sumResult = value;
            case NthValue -> nthValueResult = value;
            case MthValue -> mthValueResult = value;
        }
    }

    /**
     * Sets the derived flag for a specific parameter.
     *
     * @param index Parameter to update
     * @param value Flag value to assign
     */
    private void setDerivedFlag(GeometricParameter index, boolean value) {
        switch (index) {
            case InitialValue -> hasInitialValueFlag = value;
            case Ratio -> hasRatioFlag = value;
            case Sum -> hasSumFlag = value;
            case NthValue -> hasNthValueFlag = value;
            case MthValue -> hasMthValueFlag = value;
        }
    }

    /**
     * Checks if a parameter can be derived from provided inputs and computes it.
     *
     * @param index          Parameter to derive
     * @param providedInputs Indices of parameters with known values
     * @return true if a derivation was started
     */
    private boolean canDerive(GeometricParameter index, ArrayList<Integer> providedInputs) {
        // A parameter that is already known is never derived again. That is what lets
        // recalculateAll stop once a pass adds nothing new.
        if (providedInputs.contains(index.ordinal())) {
            return false;
        }
        // r reports that a solver was called, not that it stored a value. Some solvers return
        // early, and solveIndexFromRatio and solveNthIndexFromSum leave the cell empty when the
        // logarithm is not a whole number.
        boolean r = false;
        // With no ratio, the sentinel Double.MAX_VALUE makes every comparison with 0, 1 and -1
        // below come out false.
        double ratioVal = ratio != null ? ratio.getValue() : Double.MAX_VALUE;
        switch (index) {
            case InitialValue:
                // a₁ from a_n and q. The index is needed unless q = 1, where a₁ equals a_n, or a_n
                // = 0 with q ≠ 0, where a₁ is 0. The pair a_n = 0, q = 0 is excluded because every
                // a₁ satisfies a₁·0^(n-1) = 0.
                if (providedInputs.contains(GeometricParameter.Ratio.ordinal())
                        && providedInputs.contains(GeometricParameter.NthValue.ordinal())
                        && (providedInputs.contains(GeometricParameter.NthIndex.ordinal())
                        || MathUtils.isEqual(ratioVal, 1.0)
                        || MathUtils.isEqual(nthValue.getValue(), 0.0) && !MathUtils.isEqual(ratioVal, 0.0))
                        && (!MathUtils.isEqual(nthValue.getValue(), 0.0) || !MathUtils.isEqual(ratioVal, 0.0))) {
                    solveFromTwoValues(GeometricParameter.NthValue);
                    r = true;
                } else if (providedInputs.contains(GeometricParameter.Ratio.ordinal())
                        && providedInputs.contains(GeometricParameter.MthValue.ordinal())
                        && (providedInputs.contains(GeometricParameter.MthIndex.ordinal())
                        || MathUtils.isEqual(ratioVal, 1.0)
                        || MathUtils.isEqual(mthValue.getValue(), 0.0) && !MathUtils.isEqual(ratioVal, 0.0))
                        && (!MathUtils.isEqual(mthValue.getValue(), 0.0) || !MathUtils.isEqual(ratioVal, 0.0))) {
                    // The same route, using the m-th term and the m-th index instead.
                    solveFromTwoValues(GeometricParameter.MthValue);
                    r = true;
                } else if (providedInputs.contains(GeometricParameter.Sum.ordinal())
                        && providedInputs.contains(GeometricParameter.Ratio.ordinal())
                        && (providedInputs.contains(GeometricParameter.NthIndex.ordinal()) || MathUtils.isEqual(
                        sum.getValue(), 0.0) && !MathUtils.isEqual(ratioVal, -1.0) || MathUtils.isEqual(ratioVal, 0.0))) {
                    // a₁ from S and q. The index is not needed when q = 0, where a₁ = S, or when S
                    // = 0 with q ≠ -1, where a₁ = 0.
                    solveInitialFromSum();
                    r = true;
                } else if (providedInputs.contains(GeometricParameter.Sum.ordinal())
                        && providedInputs.contains(GeometricParameter.Ratio.ordinal())
                        && MathUtils.isEqual(ratioVal, -1.0)
                        && !MathUtils.isEqual(sum.getValue(), 0.0)) {
                    // With q = -1 the partial sums alternate a₁, 0, a₁, 0, so a nonzero S must
                    // equal a₁ and no index is needed.
                    solveInitialFromAlternatingSum();
                    r = true;
                }
                break;
            case GeneralFormula:
                // Both a₁ and q must be known, nonzero and free of symbols. The general formula
                // cell therefore stays empty when either of them is zero or symbolic, even though
                // the term solvers handle zeros.
                if (providedInputs.contains(GeometricParameter.Ratio.ordinal())
                        && providedInputs.contains(GeometricParameter.InitialValue.ordinal())
                        && !MathUtils.isEqual(initialValue.getValue(), 0.0) && !MathUtils.isEqual(ratioVal, 0.0)
                        && !Variable.isSymbolic(initialValue) && !Variable.isSymbolic(ratio)) {
                    explainGeneralFormula();
                    r = true;
                }
                break;
            case NthIndex:
                // The index comes from a logarithm. The excluded cases are q = 0 or q = ±1, where
                // log|q| is -∞ or 0, and a_n equal to zero or ±a₁, where |a_n/a₁| is 0 or 1 and
                // yields no index of 2 or more.
                if (providedInputs.contains(GeometricParameter.Ratio.ordinal())
                        && providedInputs.contains(GeometricParameter.InitialValue.ordinal())
                        && providedInputs.contains(GeometricParameter.NthValue.ordinal())
                        && !MathUtils.isEqual(initialValue.getValue(), 0.0)
                        && !MathUtils.isEqual(ratio.getValue(), 0.0)
                        && !MathUtils.isEqual(ratio.getValue(), 1.0)
                        && !MathUtils.isEqual(ratio.getValue(), -1.0)
                        && !MathUtils.isEqual(nthValue.getValue(), 0.0)
                        && !MathUtils.isEqual(initialValue.getValue(), nthValue.getValue())
                        && !MathUtils.isEqual(initialValue.getValue(), -nthValue.getValue())) {
                    solveIndexFromRatio(index);
                    r = true;
                } else if (providedInputs.contains(GeometricParameter.Sum.ordinal())
                        && providedInputs.contains(GeometricParameter.InitialValue.ordinal())
                        && providedInputs.contains(GeometricParameter.Ratio.ordinal())
                        && !MathUtils.isEqual(sum.getValue(), 0.0)
                        && !MathUtils.isEqual(initialValue.getValue(), 0.0)
                        && !MathUtils.isEqual(ratio.getValue(), 0.0)
                        && !MathUtils.isEqual(ratio.getValue(), -1.0)) {
                    // Index from the sum. S, a₁ and q must all be nonzero and q ≠ -1, because with
                    // q = -1 the partial sums only alternate between a₁ and 0 and do not fix a
                    // count of terms.
                    solveNthIndexFromSum();
                    r = true;
                }
                break;
            case MthIndex:
                // The m-th index has only the logarithm route. The sum route exists only for the
                // n-th index.
                if (providedInputs.contains(GeometricParameter.Ratio.ordinal())
                        && providedInputs.contains(GeometricParameter.InitialValue.ordinal())
                        && providedInputs.contains(GeometricParameter.MthValue.ordinal())
                        && !MathUtils.isEqual(initialValue.getValue(), 0.0)
                        && !MathUtils.isEqual(ratio.getValue(), 0.0)
                        && !MathUtils.isEqual(ratio.getValue(), 1.0)
                        && !MathUtils.isEqual(mthValue.getValue(), 0.0)
                        && !MathUtils.isEqual(initialValue.getValue(), mthValue.getValue())
                        && !MathUtils.isEqual(initialValue.getValue(), -mthValue.getValue())) {
                    solveIndexFromRatio(index);
                    r = true;
                }
                break;
            case NthValue:
                // A provided ratio of 0 skips to the outer else branch, where solveTrivialIndex
                // stores 0 for the term.
                if (!providedInputs.contains(GeometricParameter.Ratio.ordinal())
                        || !MathUtils.isEqual(ratioVal, 0.0)) {
                    // The direct formula a_n = a₁·q^(n-1) in the inner else is used when a₁ is
                    // known to be 0, or when q and a₁ are known and either n is known or q = 1
                    // with a single ratio. Otherwise the term must come from the other term.
                    // Example: a₁ = 3, q = 2, n = 4 takes the direct route and gives 24.
                    if ((!providedInputs.contains(GeometricParameter.InitialValue.ordinal())
                            || !MathUtils.isEqual(initialValue.getValue(), 0.0))
                            && (!providedInputs.contains(GeometricParameter.Ratio.ordinal())
                            || !providedInputs.contains(GeometricParameter.InitialValue.ordinal())
                            || !providedInputs.contains(GeometricParameter.NthIndex.ordinal())
                            && (!MathUtils.isEqual(ratioVal, 1.0) || hasRatioFlag))) {
                        // A known zero m-th term makes this term zero as well, through
                        // resolveTrivial.
                        if (providedInputs.contains(GeometricParameter.MthValue.ordinal())
                                && mthValue != null && MathUtils.isEqual(mthValue.getValue(), 0.0)) {
                            resolveTrivial(index);
                            r = true;
                        } else if (providedInputs.contains(GeometricParameter.Ratio.ordinal())
                                && MathUtils.isEqual(ratioVal, 0.0) || providedInputs.contains(
                                GeometricParameter.MthValue.ordinal()) && MathUtils.isEqual(mthValue.getValue(), 0.0) || providedInputs.contains(
                                GeometricParameter.Ratio.ordinal()) && providedInputs.contains(GeometricParameter.MthValue.ordinal()) && (
                                providedInputs.contains(GeometricParameter.NthIndex.ordinal()) && providedInputs.contains(
                                        GeometricParameter.MthIndex.ordinal()) || MathUtils.isEqual(ratioVal, 1.0))) {
                            // From the other term a_m. This needs q with both indices, or q = 1,
                            // where a_n simply equals a_m.
                            solveDualIndex(index);
                            r = true;
                        }
                    } else {
                        solveTrivialIndex(index);
                        r = true;
                    }
                } else {
                    solveTrivialIndex(index);
                    r = true;
                }
                break;
            case MthValue:
                // Mirror of the NthValue case with the roles of n and m swapped.
                if (!providedInputs.contains(GeometricParameter.Ratio.ordinal())
                        || !MathUtils.isEqual(ratioVal, 0.0)) {
                    if ((!providedInputs.contains(GeometricParameter.InitialValue.ordinal())
                            || !MathUtils.isEqual(initialValue.getValue(), 0.0))
                            && (!providedInputs.contains(GeometricParameter.Ratio.ordinal())
                            || !providedInputs.contains(GeometricParameter.InitialValue.ordinal())
                            || !providedInputs.contains(GeometricParameter.MthIndex.ordinal())
                            && (!MathUtils.isEqual(ratioVal, 1.0) || hasRatioFlag))) {
                        if (providedInputs.contains(GeometricParameter.NthValue.ordinal())
                                && nthValue != null && MathUtils.isEqual(nthValue.getValue(), 0.0)) {
                            resolveTrivial(index);
                            r = true;
                        } else if (providedInputs.contains(GeometricParameter.Ratio.ordinal())
                                && MathUtils.isEqual(ratioVal, 0.0) || providedInputs.contains(
                                GeometricParameter.NthValue.ordinal()) && MathUtils.isEqual(nthValue.getValue(), 0.0) || providedInputs.contains(
                                GeometricParameter.Ratio.ordinal()) && providedInputs.contains(GeometricParameter.NthValue.ordinal()) && (
                                providedInputs.contains(GeometricParameter.NthIndex.ordinal()) && providedInputs.contains(
                                        GeometricParameter.MthIndex.ordinal()) || MathUtils.isEqual(ratioVal, 1.0))) {
                            solveDualIndex(index);
                            r = true;
                        }
                    } else {
                        solveTrivialIndex(index);
                        r = true;
                    }
                } else {
                    solveTrivialIndex(index);
                    r = true;
                }
                break;
            case Sum:
                // S from a₁, q and n. a₁ = 0 gives S = 0 with nothing else known, and q = 0 gives
                // S = a₁ without n.
                if (providedInputs.contains(GeometricParameter.InitialValue.ordinal())
                        && (MathUtils.isEqual(initialValue.getValue(), 0.0) || providedInputs.contains(
                        GeometricParameter.Ratio.ordinal()) && (providedInputs.contains(GeometricParameter.NthIndex.ordinal()) || MathUtils.isEqual(
                        ratioVal, 0.0)))) {
                    solveSumFromRatio();
                    r = true;
                } else if (providedInputs.contains(GeometricParameter.InitialValue.ordinal())
                        && providedInputs.contains(GeometricParameter.NthValue.ordinal())
                        && providedInputs.contains(GeometricParameter.Ratio.ordinal())
                        && MathUtils.isEqual(ratioVal, -1.0)) {
                    // With q = -1 no index is needed, because solveAlternatingSum reads the parity
                    // from whether a_n equals a₁.
                    solveAlternatingSum();
                    r = true;
                }
                break;
            case Ratio:
                // q from a₁ and a_n. The index is needed unless a_n = 0, which gives q = 0, or a_n
                // = -a₁, which gives q = -1.
                if (providedInputs.contains(GeometricParameter.NthValue.ordinal())
                        && providedInputs.contains(GeometricParameter.InitialValue.ordinal())
                        && !MathUtils.isEqual(initialValue.getValue(), 0.0) && (
                        providedInputs.contains(GeometricParameter.NthIndex.ordinal()) || MathUtils.isEqual(
                                nthValue.getValue(), 0.0) || MathUtils.isEqual(initialValue.getValue(),
                                -nthValue.getValue()))) {
                    solveRatioFromValue(GeometricParameter.NthValue);
                    r = true;
                } else if (providedInputs.contains(GeometricParameter.MthValue.ordinal())
                        && providedInputs.contains(GeometricParameter.InitialValue.ordinal())
                        && !MathUtils.isEqual(initialValue.getValue(), 0.0) && (
                        providedInputs.contains(GeometricParameter.MthIndex.ordinal()) || MathUtils.isEqual(
                                mthValue.getValue(), 0.0) || MathUtils.isEqual(initialValue.getValue(),
                                -mthValue.getValue()))) {
                    solveRatioFromValue(GeometricParameter.MthValue);
                    r = true;
                } else if (providedInputs.contains(GeometricParameter.MthValue.ordinal())
                        && providedInputs.contains(GeometricParameter.NthValue.ordinal())
                        && !MathUtils.isEqual(mthValue.getValue(), 0.0)
                        && !MathUtils.isEqual(nthValue.getValue(), 0.0) && (
                        providedInputs.contains(GeometricParameter.MthIndex.ordinal()) && providedInputs.contains(
                                GeometricParameter.NthIndex.ordinal()) || MathUtils.isEqual(mthValue.getValue(),
                                -nthValue.getValue()))) {
                    // From two terms. Both indices are needed unless a_m = -a_n, which
                    // solveSymmetricRatio answers with q = -1.
                    solveSymmetricRatio();
                    r = true;
                } else if (providedInputs.contains(GeometricParameter.Sum.ordinal())
                        && providedInputs.contains(GeometricParameter.NthIndex.ordinal())
                        && providedInputs.contains(GeometricParameter.InitialValue.ordinal())
                        && !MathUtils.isEqual(initialValue.getValue(), 0.0)
                        && MathUtils.isEqual(initialValue.getValue() * nthIndex.getValue(), sum.getValue())) {
                    // a₁·n = S is read as a constant sequence, so q = 1. Example: a₁ = 2, n = 5
                    // and S = 10.
                    solveUnitRatio();
                    r = true;
                }
                break;
        }
        return r;
    }

    /**
     * Validates the parity of an index distance between two term values.
     *
     * @param start     The first term value
     * @param end       The second term value
     * @param numValue  The distance between the two indices
     * @param odds      The bounds of the entered value
     * @param errorList The error log to add messages to
     */
    private void validateNthParity(double start, double end, double numValue, Bounds odds, ErrorLog errorList) {
        // n2 records whether the entered value itself is even and only picks which of the two
        // translated parity messages is shown. n records whether the distance between the two
        // indices is even.
        int n2 = odds.getValue() % 2.0 == 0.0 ? 1 : 0;
        int n = numValue % 2.0 == 0.0 ? 1 : 0;
        // An even distance k gives a later term a·q^k with q^k > 0, so two terms of opposite sign
        // are impossible. With q = -1, an even distance also forces the two terms to be equal.
        if (n != 0) {
            if (start > 0.0 && end < 0.0 || start < 0.0 && end > 0.0) {
                errorList.addMessage(new Message(Message.Severity.Error,
                        n2 != 0
                                ? Translator.translate("Wartość musi być liczbą nieparzystą")
                                : Translator.translate("Wartość musi być liczbą parzystą")));
            } else if (ratio != null && MathUtils.isEqual(ratio.getValue(), -1.0) && !MathUtils.isEqual(start,
                    end)) {
                errorList.addMessage(new Message(Message.Severity.Error,
                        n2 != 0
                                ? Translator.translate("Wartość musi być liczbą nieparzystą")
                                : Translator.translate("Wartość musi być liczbą parzystą")));
            }
        } else if (ratio != null && MathUtils.isEqual(ratio.getValue(), -1.0) && MathUtils.isEqual(start,
                end)) {
            // An odd distance with q = -1 flips the sign, so equal terms are rejected. Example:
            // a_2 = a_5 = 4 with q = -1 fails because 5 - 2 = 3 is odd.
            errorList.addMessage(new Message(Message.Severity.Error,
                    n2 != 0
                            ? Translator.translate("Wartość musi być liczbą nieparzystą")
                            : Translator.translate("Wartość musi być liczbą parzystą")));
        }
    }

    /**
     * Validates ratio bounds based on the signs of two term values.
     *
     * @param start     The first term value
     * @param end       The second term value
     * @param numIndex  The distance between the two indices
     * @param odds      The bounds to validate and adjust
     * @param errorList The error log to add messages to
     */
    private void validateRatioBounds(double start, double end, double numIndex, Bounds odds, ErrorLog errorList) {
        // A wrong sign over an odd distance is not logged here. Instead the entered ratio's Bounds
        // is narrowed, and the checkRange call at the end of computeResult reports the problem.
        // Example: a₁ = 2, a₄ = -16 and an entered q = 2 give an odd distance of 3 with opposite
        // signs, so max becomes 0 (strict) and q = 2 falls outside the range.
        boolean parity = numIndex % 2.0 == 0.0;
        if (parity) {
            // Over an even distance q^k is positive, so terms of opposite sign have no real ratio
            // at all.
            if (start > 0.0 && end < 0.0 || start < 0.0 && end > 0.0) {
                errorList.addMessage(new Message(Message.Severity.Error,
                        Translator.translate("Niepoprawne dane!")));
            }
        } else if (start > 0.0 && end < 0.0 || start < 0.0 && end > 0.0) {
            // An odd distance with opposite-signed terms needs a negative ratio, so the upper
            // bound is clamped to 0 (strict).
            if (odds.getValue() > 0.0 && odds.getMax() > 0.0) {
                odds.setMax(0.0);
                odds.setMaxStrict(true);
            }
        } else if ((start < 0.0 && end < 0.0 || start > 0.0 && end > 0.0)
                && odds.getValue() < 0.0 && odds.getMin() < 0.0) {
            // Terms of the same sign over an odd distance need q > 0, so a negative entry gets a
            // strict lower bound of 0.
            odds.setMin(0.0);
            odds.setMinStrict(true);
        }
    }

    /**
     * Restricts the sign of the entered value when an even index distance requires it.
     *
     * @param start     The known term value
     * @param numIndex  The distance between the indices
     * @param odds      The bounds to validate and adjust
     * @param errorList The error log to add messages to
     */
    private void validateDerivativeBounds(double start, double numIndex, Bounds odds, ErrorLog errorList) {
        // Over an even distance k, the two terms share a sign whatever q is. An entry of the
        // opposite sign gets a strict bound at 0 on the known term's side. Example: a₁ = 3, n = 5
        // (k = 4) and an entered a₅ = -48 set min to 0, which checkRange then rejects. An odd
        // distance adds nothing.
        if (odds.getValue() * start < 0.0 && numIndex % 2.0 == 0.0) {
            if (start > 0.0 && odds.getValue() < 0.0 && odds.getMin() < 0.0) {
                odds.setMin(0.0);
                odds.setMinStrict(true);
            } else if (start < 0.0 && odds.getValue() > 0.0 && odds.getMax() > 0.0) {
                odds.setMax(0.0);
                odds.setMaxStrict(true);
            }
        }
    }

    /**
     * Validates the sign of the entered value against the ratio and a known term.
     *
     * @param ratioValue The ratio
     * @param termValue  The known term value
     * @param index      The distance between the indices
     * @param odds       The bounds to validate
     * @param errorList  The error log to add messages to
     */
    private void validateSignOfRoot(double ratioValue, double termValue, double index, Bounds odds, ErrorLog errorList) {
        // odds holds the entry, and the known term lies k steps from it. With q > 0 both must
        // share a sign, which is expressed as a bound for checkRange. With q < 0 the sign flips on
        // every odd step, and a wrong sign is logged as an error straight away.
        if (ratioValue > 0.0) {
            if (termValue > 0.0 && odds.getValue() < 0.0 && odds.getMin() < 0.0) {
                odds.setMin(0.0);
                odds.setMinStrict(true);
            } else if (termValue < 0.0 && odds.getValue() > 0.0 && odds.getMax() > 0.0) {
                odds.setMax(0.0);
                odds.setMaxStrict(true);
            }
        } else if (ratioValue < 0.0) {
            int I = index % 2.0 == 0.0 ? 1 : 0;
            if (termValue > 0.0) {
                if (I == 0 && odds.getValue() > 0.0) {
                    errorList.addMessage(new Message(Message.Severity.Error,
                            Translator.translate("Niepoprawne dane!")));
                } else if (I != 0 && odds.getValue() < 0.0) {
                    errorList.addMessage(new Message(Message.Severity.Error,
                            Translator.translate("Niepoprawne dane!")));
                }
            } else if (termValue < 0.0) {
                if (I != 0 && odds.getValue() > 0.0) {
                    errorList.addMessage(new Message(Message.Severity.Error,
                            Translator.translate("Niepoprawne dane!")));
                } else if (I == 0 && odds.getValue() < 0.0) {
                    errorList.addMessage(new Message(Message.Severity.Error,
                            Translator.translate("Niepoprawne dane!")));
                }
            }
        }
    }

    /**
     * Solves for initial value when ratio is -1.
     */
    private void solveInitialFromAlternatingSum() {
        // Repeats canDerive's conditions, so a direct call with any other data opens no
        // calculation.
        if (sum == null || ratio == null || !MathUtils.isEqual(ratio.getValue(), -1.0) || MathUtils.isEqual(
                sum.getValue(), 0.0)) {
            return;
        }
        int ordinal = GeometricParameter.InitialValue.ordinal();
        beginCalculation(ordinal);
        MathDocument D = getCalculations(ordinal);
        // q = -1 makes the partial sums a₁, 0, a₁, 0, and so on. A nonzero S is therefore a₁
        // itself, whatever n is.
        setCellContent(ordinal, sum.clone());
        buildCalculations(ordinal, new int[]{GeometricParameter.Ratio.ordinal(), GeometricParameter.Sum.ordinal()});
        D.addEntry(new MathEntry(factory.resultLine(ordinal, getCellContent(ordinal))));
        endCalculation(ordinal);
    }

    /**
     * Solves for ratio when all terms equal initial value.
     */
    private void solveUnitRatio() {
        // The guard is the condition canDerive routes on: a₁ is nonzero and a₁·n equals S.
        if (initialValue == null || nthIndex == null || sum == null || MathUtils.isEqual(
                initialValue.getValue(), 0.0) || !MathUtils.isEqual(
                initialValue.getValue() * nthIndex.getValue(), sum.getValue())) {
            return;
        }
        int ordinal = GeometricParameter.Ratio.ordinal();
        beginCalculation(ordinal);
        MathDocument D = getCalculations(ordinal);
        // The ratio is stored as 1 before the steps are written. The steps show the n·a₁ sum
        // formula with the known values filled in, and an equation with S on both sides as the
        // check.
        setCellContent(ordinal, new Rational(1L));
        D.addEntry(new MathEntry(factory.geometricSumFormulaOption(true)));
        buildCalculations(ordinal, new int[]{GeometricParameter.InitialValue.ordinal(), GeometricParameter.Sum.ordinal(),
                GeometricParameter.NthIndex.ordinal()});
        D.addEntry(new MathEntry(factory.geometricSumFormulaWithSteps(initialValue, nthIndex)));
        D.addEntry(new MathEntry(factory.equationStep(sum.toStrings(), sum.toStrings())));
        D.addEntry(new MathEntry(factory.resultLine(ordinal, getCellContent(ordinal))));
        endCalculation(ordinal);
    }

    /**
     * Solves for sum when ratio is -1.
     */
    private void solveAlternatingSum() {
        if (initialValue == null || nthValue == null || ratio == null || !MathUtils.isEqual(ratio.getValue(),
                -1.0)) {
            return;
        }
        int ordinal = GeometricParameter.Sum.ordinal();
        beginCalculation(ordinal);
        MathDocument D = getCalculations(ordinal);
        // With q = -1, a_n equals a₁ only for odd n, where the alternating sum ends on a₁. Any
        // other a_n means an even count of terms and S = 0. Example: a₁ = 3, a_n = -3 gives S = 0.
        if (MathUtils.isEqual(initialValue.getValue(), nthValue.getValue())) {
            setCellContent(ordinal, initialValue.clone());
        } else {
            setCellContent(ordinal, new Rational(0L));
        }
        buildCalculations(ordinal, new int[]{GeometricParameter.InitialValue.ordinal(),
                GeometricParameter.Ratio.ordinal()});
        D.addEntry(new MathEntry(factory.resultLine(ordinal, getCellContent(ordinal))));
        endCalculation(ordinal);
    }

    /**
     * Returns the localized name of the Geometric sequence module.
     *
     * @return Localized module name
     */
    @Override
    public String getName() {
        return geometricSequenceTitle();
    }

    /**
     * Solves for the n-th or m-th term from the initial value, ratio and index.
     *
     * @param index Parameter to solve for (NthValue or MthValue)
     */
    public void solveTrivialIndex(GeometricParameter index) {
        // A missing ratio or a₁ becomes Double.MAX_VALUE, so the zero tests below fail for it
        // instead of dereferencing null.
        double dq = ratio != null ? ratio.getValue() : Double.MAX_VALUE;
        double dA = initialValue != null ? initialValue.getValue() : Double.MAX_VALUE;
        GeometricParameter noM = index == GeometricParameter.NthValue ? GeometricParameter.NthIndex
                : GeometricParameter.MthIndex;
        Numeric B = getCellContent(noM.ordinal());
        // Proceeds when q = 0 or a₁ = 0, where the term is 0. It also proceeds when a₁ and q are
        // known together with the index, or with q = 1 and a single ratio. Otherwise it returns
        // before any calculation is opened.
        if (!MathUtils.isEqual(dq, 0.0) && !MathUtils.isEqual(dA, 0.0)
                && !(ratio != null && initialValue != null && (B != null || MathUtils.isEqual(dq, 1.0) && !hasRatioFlag))) {
            return;
        }
        int ordinal = index.ordinal();
        beginCalculation(ordinal);
        MathDocument D = getCalculations(ordinal);
        // The flag is cleared first and is set again below only when a second ratio yields a
        // usable second term.
        setDerivedFlag(index, false);
        D.addEntry(new MathEntry(factory.termFormula(ordinal)));
        buildCalculations(ordinal, new int[]{GeometricParameter.InitialValue.ordinal(),
                GeometricParameter.Ratio.ordinal(), noM.ordinal()});
        // n is the exponent, index - 1. The placeholder -1 stays only when the index is missing,
        // which the guard allows just for the zero result and the q = 1 result.
        long n = -1L;
        if (B != null) {
            n = Math.round(Expression.sum(B, new Rational(-1L)).getValue());
        }
        Numeric result;
        // q = 0 or a₁ = 0 skips to the else branch and stores 0.
        if (!MathUtils.isEqual(dq, 0.0) && !MathUtils.isEqual(initialValue.getValue(), 0.0)) {
            if (MathUtils.isEqual(dq, 1.0)) {
                result = initialValue.clone();
                setDerivedFlag(index, hasRatioFlag);
            } else {
                // a_n = a₁·q^(n-1). Example: a₁ = 3, q = 2, index 4 give exponent 3 and 3·2³ = 24.
                // The double estimate p is only a gate; the stored value is the symbolic product.
                Fraction exponent = new Fraction(n);
                double di = Math.pow(ratio.getValue(), exponent.getDoubleValue());
                double p = initialValue.getValue() * di;
                // A symbolic operand, a non-finite estimate or a power that underflows to 0 stores
                // the NaN variable instead of an expression.
                if (!Variable.isSymbolic(ratio) && !Variable.isSymbolic(initialValue) && !MathUtils.isNonFinite(p)
                        && !MathUtils.isEqual(di, 0.0)) {
                    result = Expression.product(initialValue, Expression.power(ratio, exponent));
                    setDerivedFlag(index, hasRatioFlag);
                } else {
                    result = new Variable("NaN");
                }
            }
        } else {
            result = new Rational(0L);
        }
        // The second term is a₁·(ratioResult)^(n-1). It is built only when a second ratio exists
        // and the first term could be computed.
        if (hasDerivedFlag(index)) {
            setResult(index, Expression.product(initialValue, Expression.power(ratioResult, new Fraction(n))));
        }
        setCellContent(ordinal, result);
        if (!hasDerivedFlag(index)) {
            D.addEntry(new MathEntry(factory.termFormulaWithSteps(ordinal, initialValue, B, ratio)));
            D.addEntry(new MathEntry(factory.resultLine(ordinal, result)));
        } else {
            // Two blocks follow. Each opens with a translated prefix and the ratio's labels from
            // formulaLabels, and its steps are indented one level beneath.
            ArrayList<String> lines = new ArrayList<>();
            lines.add(Translator.translate("Dla "));
            Collections.addAll(lines, factory.formulaLabels(GeometricParameter.Ratio.ordinal(),
                    ratio, null, false));
            String[] array = new String[lines.size()];
            lines.toArray(array);
            D.addEntry(new MathEntry(array));
            D.increaseLevel();
            D.addEntry(new MathEntry(factory.termFormulaWithSteps(ordinal, initialValue, B, ratio)));
            D.addEntry(new MathEntry(factory.resultLine(ordinal, result)));
            D.decreaseLevel();

            lines = new ArrayList<>();
            lines.add(Translator.translate("Dla "));
            Collections.addAll(lines, factory.formulaLabels(GeometricParameter.Ratio.ordinal(),
                    ratioResult, null, false));
            String[] array2 = new String[lines.size()];
            lines.toArray(array2);
            D.addEntry(new MathEntry(array2));
            D.increaseLevel();
            D.addEntry(new MathEntry(factory.termFormulaWithSteps(ordinal, initialValue, B, ratioResult)));
            D.addEntry(new MathEntry(factory.resultLine(ordinal, getResultFor(index))));
            D.decreaseLevel();
            // An even exponent gives the same power for q and -q; index 5, for example, gives q⁴.
            // The second term then equals the first and is dropped after both blocks have been
            // printed.
            if (n % 2L == 0L) {
                setResult(index, null);
                setDerivedFlag(index, false);
            }
        }
        endCalculation(ordinal);
    }

    /**
     * Returns the value of the cell with the given index.
     *
     * @param index the index of the cell
     * @return the cell value or null
     */
    @Override
    public Numeric getCellContent(int index) {
        // Maps the cell index to a field through the enum ordinal. An index outside
        // GeometricParameter's range throws from the array access instead of returning null.
        GeometricParameter key = GeometricParameter.values()[index];
        switch (key) {
            case InitialValue:
                return getInitialValue();
            case Ratio:
                return getRatio();
            case Sum:
                return getSum();
            case NthIndex:
                return getNthIndex();
            case NthValue:
                return getNthValue();
            case MthIndex:
                return getMthIndex();
            case MthValue:
                return getMthValue();
            case GeneralFormula:
                return getGeneralFormula();
        }
        return null;
    }

    /**
     * Sets the value of the cell with the given index, without notifying listeners.
     *
     * @param index the index of the cell
     * @param value the new value or null
     */
    @Override
    public void setCellContent(int index, Numeric value) {
        // Writes the field directly. Unlike setInitialValue and the other setters it does not call
        // notifyCellChanged, and every solver stores its result through this method.
        GeometricParameter key = GeometricParameter.values()[index];
        switch (key) {
            case InitialValue -> initialValue = value;
            case Ratio -> ratio = value;
            case Sum -> sum = value;
            case NthIndex -> nthIndex = value;
            case NthValue -> nthValue = value;
            case MthIndex -> mthIndex = value;
            case MthValue -> mthValue = value;
            case GeneralFormula -> generalFormula = value;
        }
    }

    /**
     * Solves for a term value from the other term value, both indices and the ratio.
     *
     * @param index Parameter to solve for (NthValue or MthValue)
     */
    public void solveDualIndex(GeometricParameter index) {
        // N is the solved term's own index, and C is the known term with index B. The result is
        // C·q^(N-B).
        GeometricParameter noM = index == GeometricParameter.NthValue ? GeometricParameter.NthIndex
                : GeometricParameter.MthIndex;
        Numeric N = getCellContent(noM.ordinal());
        GeometricParameter otherNoM = index == GeometricParameter.NthValue ? GeometricParameter.MthIndex
                : GeometricParameter.NthIndex;
        Numeric B = getCellContent(otherNoM.ordinal());
        GeometricParameter other = index == GeometricParameter.NthValue ? GeometricParameter.MthValue
                : GeometricParameter.NthValue;
        Numeric C = getCellContent(other.ordinal());
        double dq = ratio != null ? ratio.getValue() : Double.MAX_VALUE;
        double dC = C != null ? C.getValue() : Double.MAX_VALUE;
        // The same gate as solveTrivialIndex, with the other term in place of a₁. A zero q or C
        // gives 0; otherwise q, C and both indices are needed, or q = 1 with a single ratio.
        if (!MathUtils.isEqual(dq, 0.0) && !MathUtils.isEqual(dC, 0.0)
                && !(ratio != null && C != null && (B != null && N != null || MathUtils.isEqual(dq, 1.0) && !hasRatioFlag))) {
            return;
        }
        int ordinal = index.ordinal();
        beginCalculation(ordinal);
        MathDocument D = getCalculations(ordinal);
        setDerivedFlag(index, false);
        D.addEntry(new MathEntry(factory.termFormulaAlt(ordinal)));
        buildCalculations(ordinal, new int[]{other.ordinal(), GeometricParameter.Ratio.ordinal(),
                otherNoM.ordinal(), noM.ordinal()});
        // The exponent N - B is negative when the known term comes later. Example: a_5 = 48 and q
        // = 2 give a_2 = 48·2^(-3) = 6.
        long n = B != null && N != null
                ? Math.round(Expression.sum(N, Expression.product(B, new Rational(-1L))).getValue())
                : -1L;
        Numeric result;
        if (!MathUtils.isEqual(dq, 0.0) && !MathUtils.isEqual(dC, 0.0)) {
            // With q = 1 the term equals C, since every term of such a sequence is the same.
            if (MathUtils.isEqual(dq, 1.0)) {
                result = C.clone();
                setDerivedFlag(index, hasRatioFlag);
            } else {
                Fraction exponent = new Fraction(n);
                double di = Math.pow(ratio.getValue(), exponent.getDoubleValue());
                double p = C.getValue() * di;
                if (!Variable.isSymbolic(ratio) && !Variable.isSymbolic(C) && !MathUtils.isNonFinite(p)
                        && !MathUtils.isEqual(di, 0.0)) {
                    result = Expression.product(C, Expression.power(ratio, exponent));
                    setDerivedFlag(index, hasRatioFlag);
                } else {
                    result = new Variable("NaN");
                }
            }
        } else {
            result = new Rational(0L);
        }
        // The second term uses ratioResult with the same exponent.
        if (hasDerivedFlag(index)) {
            setResult(index, Expression.product(C, Expression.power(ratioResult, new Fraction(n))));
        }
        setCellContent(ordinal, result);

        if (!hasDerivedFlag(index)) {
            D.addEntry(new MathEntry(factory.termFormulaAltWithSteps(ordinal, C, B, N, ratio)));
            D.addEntry(new MathEntry(factory.resultLine(ordinal, result)));
        } else {
            ArrayList<String> lines = new ArrayList<>();
            lines.add(Translator.translate("Dla "));
            Collections.addAll(lines, factory.formulaLabels(GeometricParameter.Ratio.ordinal(),
                    ratio, null, false));
            String[] array = new String[lines.size()];
            lines.toArray(array);

            D.addEntry(new MathEntry(array));
            D.increaseLevel();
            D.addEntry(new MathEntry(factory.termFormulaAltWithSteps(ordinal, C, B, N, ratio)));
            D.addEntry(new MathEntry(factory.resultLine(ordinal, result)));
            D.decreaseLevel();

            lines = new ArrayList<>();
            lines.add(Translator.translate("Dla "));
            Collections.addAll(lines, factory.formulaLabels(GeometricParameter.Ratio.ordinal(),
                    ratioResult, null, false));
            String[] array2 = new String[lines.size()];
            lines.toArray(array2);
            D.addEntry(new MathEntry(array2));

            D.increaseLevel();

            D.addEntry(new MathEntry(factory.termFormulaAltWithSteps(ordinal, C, B, N, ratioResult)));
            D.addEntry(new MathEntry(factory.resultLine(ordinal, getResultFor(index))));
            D.decreaseLevel();
            // An even distance N - B gives the same value for both ratios, so the duplicate is
            // dropped. An odd distance keeps the sign-flipped second term.
            if (n % 2L == 0L) {
                setResult(index, null);
                setDerivedFlag(index, false);
            }
        }
        endCalculation(ordinal);
    }

    /**
     * Getter for cell general formula.
     *
     * @return the general formula cell value
     */
    public Numeric getGeneralFormula() {
        return generalFormula;
    }

    /**
     * Getter for cell initial value.
     *
     * @return the initial value cell value
     */
    public Numeric getInitialValue() {
        return initialValue;
    }

    /**
     * Getter for m-th index value.
     *
     * @return the m-th index cell value
     */
    public Numeric getMthIndex() {
        return mthIndex;
    }

    /**
     * Validates and stores a new value for a cell.
     *
     * @param index  the affected cell index
     * @param newVal the new value to assign
     * @return the error log if validation failed, otherwise null
     */
    @Override
    public ErrorLog evaluate(int index, Numeric newVal) {
        // key is read before anything else, so an index outside the enum fails before any cell is
        // touched.
        GeometricParameter key = GeometricParameter.values()[index];
        // The cell is refreshed before it is replaced and validated, as in the other sequence
        // models.
        refreshCell(index);

        // The ErrorLog from replaceCell decides the outcome. resetSections runs before that check,
        // so derived cells and second solutions are cleared even when the entry is rejected.
        ErrorLog R = replaceCell(index, newVal);
        resetSections();

        if (R.isFailed()) {
            return R;
        }

        // On success the value goes through the setter that calls notifyCellChanged, and null is
        // returned to mean no errors.
        switch (key) {
            case InitialValue -> {
                setInitialValue(newVal);
                R = null;
            }
            case Ratio -> {
                setRatio(newVal);
                R = null;
            }
            case Sum -> {
                setSum(newVal);
                R = null;
            }
            case NthIndex -> {
                setNthIndex(newVal);
                R = null;
            }
            case NthValue -> {
                setNthValue(newVal);
                R = null;
            }
            case MthIndex -> {
                setMthIndex(newVal);
                R = null;
            }
            case MthValue -> {
                setMthValue(newVal);
                R = null;
            }
            case GeneralFormula -> {
                setGeneralFormula(newVal);
                R = null;
            }
            default -> R = null;
        }
        return R;
    }

    /**
     * Getter for the m-th term value.
     *
     * @return the m-th cell
     */
    public Numeric getMthValue() {
        return mthValue;
    }

    /**
     * Getter for n-th index cell.
     *
     * @return the n-th index cell value
     */
    public Numeric getNthIndex() {
        return nthIndex;
    }

    /**
     * Getter for n-th term value.
     *
     * @return the n-th cell
     */
    public Numeric getNthValue() {
        return nthValue;
    }

    /**
     * Checks whether a cell has a second solution.
     *
     * @param index the cell index
     * @return true if the cell has a second solution
     */
    @Override
    public boolean isSeriesCell(int index) {
        // True when the cell holds a second solution. For the general formula it means a second
        // set of formula lines exists.
        GeometricParameter key = GeometricParameter.values()[index];
        return hasDerivedFlag(key);
    }

    /**
     * Getter for ratio cell value.
     *
     * @return the ratio cell value
     */
    public Numeric getRatio() {
        return ratio;
    }

    /**
     * Getter for sum cell value.
     *
     * @return sum cell value
     */
    public Numeric getSum() {
        return sum;
    }

    /**
     * Setter for general formula cell.
     *
     * @param newVal new value
     */
    public void setGeneralFormula(Numeric newVal) {
        // The old value is captured before the assignment so that notifyCellChanged gets both the
        // new and the previous value. The setters below follow the same pattern.
        Numeric old = generalFormula;
        generalFormula = newVal;
        notifyCellChanged(GeometricParameter.GeneralFormula.ordinal(), generalFormula, old);
    }

    /**
     * Setter for initial value cell.
     *
     * @param newVal the new value to assign
     */
    public void setInitialValue(Numeric newVal) {
        Numeric old = initialValue;
        initialValue = newVal;
        notifyCellChanged(GeometricParameter.InitialValue.ordinal(), initialValue, old);
    }

    /**
     * Setter for M-th index.
     *
     * @param newVal new value
     */
    public void setMthIndex(Numeric newVal) {
        Numeric old = mthIndex;
        mthIndex = newVal;
        notifyCellChanged(GeometricParameter.MthIndex.ordinal(), mthIndex, old);
    }

    /**
     * Setter for m-th term value.
     *
     * @param newVal new value
     */
    public void setMthValue(Numeric newVal) {
        Numeric old = mthValue;
        mthValue = newVal;
        notifyCellChanged(GeometricParameter.MthValue.ordinal(), mthValue, old);
    }

    /**
     * Setter for n-th index cell value.
     *
     * @param newVal the new value to assign
     */
    public void setNthIndex(Numeric newVal) {
        Numeric old = nthIndex;
        nthIndex = newVal;
        notifyCellChanged(GeometricParameter.NthIndex.ordinal(), nthIndex, old);
    }

    /**
     * Setter for n-th term value.
     *
     * @param newVal new value
     */
    public void setNthValue(Numeric newVal) {
        Numeric old = nthValue;
        nthValue = newVal;
        notifyCellChanged(GeometricParameter.NthValue.ordinal(), nthValue, old);
    }

    /**
     * Setter for ratio cell value.
     *
     * @param newVal the new value to assign
     */
    public void setRatio(Numeric newVal) {
        Numeric old = ratio;
        ratio = newVal;
        notifyCellChanged(GeometricParameter.Ratio.ordinal(), ratio, old);
    }

    /**
     * Setter for sum cell value.
     *
     * @param newVal the new value to assign
     */
    public void setSum(Numeric newVal) {
        Numeric old = sum;
        sum = newVal;
        notifyCellChanged(GeometricParameter.Sum.ordinal(), sum, old);
    }

    /**
     * Resets all cell values to their initial state.
     */
    @Override
    public void clear() {
        // Unlike resetSections, this also nulls the input cells and does not mark the general
        // formula cell. The step lists are emptied in place before the base class is cleared.
        initialValue = null;
        initialValueResult = null;
        ratio = null;
        ratioResult = null;
        sum = null;
        sumResult = null;
        nthIndex = null;
        nthValue = null;
        nthValueResult = null;
        mthIndex = null;
        mthValue = null;
        mthValueResult = null;
        generalFormula = null;
        formulaLines = null;
        altFormulaLines = null;
        hasRatioFlag = false;
        hasSumFlag = false;
        hasInitialValueFlag = false;
        hasNthValueFlag = false;
        hasMthValueFlag = false;
        if (firstSteps != null) {
            firstSteps.clear();
        }
        if (secondSteps != null) {
            secondSteps.clear();
        }
        super.clear();
    }

    /**
     * Recalculates all outputs based on available inputs until nothing more can be derived.
     */
    @Override
    protected void recalculateAll() {
        onReset();
        boolean running = true;
        // values starts as a copy of inputs plus outputs. It can then grow during the loop without
        // changing the inputs list itself.
        ArrayList<Integer> values = (ArrayList<Integer>) inputs.clone();
        values.addAll((ArrayList<Integer>) outputs.clone());
        // Each pass offers every parameter once, in the listed order. A parameter derived during a
        // pass joins values only at the end of that pass, so anything that depends on it waits for
        // the next pass.
        do {
            GeometricParameter key = GeometricParameter.InitialValue;
            running = false;
            // canDerive returns false for any parameter already in values. Each parameter is
            // therefore added to outputs at most once, and the loop ends after a pass that derives
            // nothing.
            if (canDerive(key, values)) {
                outputs.add(key.ordinal());
                running = true;
            }
            key = GeometricParameter.Ratio;
            if (canDerive(key, values)) {
                outputs.add(key.ordinal());
                running = true;
            }
            key = GeometricParameter.Sum;
            if (canDerive(key, values)) {
                outputs.add(key.ordinal());
                running = true;
            }
            key = GeometricParameter.NthIndex;
            if (canDerive(key, values)) {
                outputs.add(key.ordinal());
                running = true;
            }
            key = GeometricParameter.NthValue;
            if (canDerive(key, values)) {
                outputs.add(key.ordinal());
                running = true;
            }
            key = GeometricParameter.MthIndex;
            if (canDerive(key, values)) {
                outputs.add(key.ordinal());
                running = true;
            }
            key = GeometricParameter.MthValue;
            if (canDerive(key, values)) {
                outputs.add(key.ordinal());
                running = true;
            }
            key = GeometricParameter.GeneralFormula;
            if (canDerive(key, values)) {
                outputs.add(key.ordinal());
                running = true;
            }
            // Worked run with q = 2, a_n = 24 and n = 4. Pass one derives a₁ = 3. Pass two derives
            // S = 45 and the general formula from it. Pass three derives nothing and ends the
            // loop. The whole outputs list is appended each time, so values may hold duplicates,
            // which contains ignores.
            values.addAll((ArrayList<Integer>) outputs.clone());
        } while (running);
    }

    /**
     * Validates a value entered for a cell against the other known values.
     *
     * @param index  Cell index
     * @param newVal New value to validate
     * @return Error log containing validation messages
     */
    @Override
    protected ErrorLog computeResult(int index, Numeric newVal) {
        GeometricParameter key = GeometricParameter.values()[index];
        String[] labels = cells.getLabels(index);
        ErrorLog errorList = new ErrorLog(index, labels);
        // An empty entry produces an empty log, so clearing a cell is never rejected here.
        if (newVal == null) {
            return errorList;
        }
        double dA = newVal.getValue();
        // odds carries the entered value plus a min/max range that the checks below can narrow.
        // The range is tested once, by checkRange at the end.
        final Bounds odds = new Bounds(dA);
        // Infinite or NaN entries are rejected before any comparison is made.
        if (MathUtils.isNonFinite(odds.getValue())) {
            errorList.addMessage(new Message(Message.Severity.Error,
                    Translator.translate("Niepoprawna wartość")));
            return errorList;
        }
        switch (key) {
            case InitialValue:
                // A zero a₁ would make every later term zero, so it is refused while any known
                // term is nonzero.
                if (nthValue != null && !MathUtils.isEqual(nthValue.getValue(), 0.0) && MathUtils.isEqual(
                        odds.getValue(), 0.0)) {
                    errorList.addMessage(new Message(Message.Severity.Error,
                            String.format(Translator.translate("Wartość musi być różna od %s"), 0)));
                }
                if (!errorList.isFailed() && mthValue != null && !MathUtils.isEqual(mthValue.getValue(),
                        0.0) && MathUtils.isEqual(odds.getValue(), 0.0)) {
                    errorList.addMessage(new Message(Message.Severity.Error,
                            String.format(Translator.translate("Wartość musi być różna od %s"), 0)));
                }
                // With q and a_n known, the entry must reach a_n. For q = -1 only ±a_n fit.
                // Otherwise the implied index log|a_n/a₁|/log|q| + 1 must be a whole number of at
                // least 2, with the 1.9 threshold allowing for rounding. Example: a_n = 24, q = 2:
                // a₁ = 3 gives index 4 and passes, while a₁ = 5 gives no whole number and fails.
                if (!errorList.isFailed() && ratio != null && nthValue != null && !MathUtils.isEqual(
                        ratio.getValue(), 0.0) && !MathUtils.isEqual(nthValue.getValue(), 0.0)) {
                    double q = ratio.getValue();
                    double vn = nthValue.getValue();
                    if (MathUtils.isEqual(q, -1.0)) {
                        if (!MathUtils.isEqual(odds.getValue(), vn) && !MathUtils.isEqual(
                                odds.getValue(), -vn)) {
                            errorList.addMessage(new Message(Message.Severity.Error,
                                    Translator.translate("Niepoprawne dane!")));
                        }
                    } else {
                        double ln = Math.log10(Math.abs(vn / odds.getValue())) / Math.log10(Math.abs(q)) + 1.0;
                        if (ln < 1.9 || !MathUtils.isInteger(ln)) {
                            errorList.addMessage(new Message(Message.Severity.Error,
                                    Translator.translate("Niepoprawne dane!")));
                        } else {
                            // The sign is then checked over the distance index - 1.
                            validateSignOfRoot(q, vn, ln - 1.0, odds, errorList);
                        }
                    }
                }
                // With a term and its index known, an even distance forces a₁ to share that term's
                // sign.
                if (!errorList.isFailed() && nthValue != null && nthIndex != null) {
                    double nn = nthIndex.getValue();
                    validateDerivativeBounds(nthValue.getValue(), nn - 1.0, odds, errorList);
                }
                if (!errorList.isFailed() && mthValue != null && mthIndex != null) {
                    double nm = mthIndex.getValue();
                    validateDerivativeBounds(mthValue.getValue(), nm - 1.0, odds, errorList);
                }
                if (!errorList.isFailed() && ratio != null && mthValue != null && !MathUtils.isEqual(
                        ratio.getValue(), 0.0) && !MathUtils.isEqual(mthValue.getValue(), 0.0)) {
                    double q = ratio.getValue();
                    double vm = mthValue.getValue();
                    if (MathUtils.isEqual(q, -1.0)) {
                        if (!MathUtils.isEqual(odds.getValue(), vm) && !MathUtils.isEqual(
                                odds.getValue(), -vm)) {
                            errorList.addMessage(new Message(Message.Severity.Error,
                                    Translator.translate("Niepoprawne dane!")));
                        }
                    } else {
                        double lm = Math.log10(Math.abs(vm / odds.getValue())) / Math.log10(Math.abs(q)) + 1.0;
                        if (lm < 1.9 || !MathUtils.isInteger(lm)) {
                            errorList.addMessage(new Message(Message.Severity.Error,
                                    Translator.translate("Niepoprawne dane!")));
                        } else {
                            validateSignOfRoot(q, vm, lm - 1.0, odds, errorList);
                        }
                    }
                }
                // With S and q known and q > 0, every term has a₁'s sign, and the first two terms
                // alone sum to a₁(1 + q). |a₁| therefore cannot exceed |S|/(q + 1). maxA is that
                // limit, and the range is clamped between it and 0.
                if (!errorList.isFailed() && sum != null && ratio != null) {
                    double q = ratio.getValue();
                    double vs = sum.getValue();
                    double maxA = vs / (q + 1.0);
                    if (q > 0.0) {
                        if (vs < 0.0) {
                            if (!MathUtils.isGreaterOrEqual(odds.getValue(), maxA) && !MathUtils.isGreaterOrEqual(
                                    odds.getMin(), maxA)) {
                                odds.setMin(maxA);
                                odds.setMinStrict(false);
                            }
                            if (!MathUtils.isLessOrEqual(odds.getValue(), 0.0) && !MathUtils.isLessOrEqual(
                                    odds.getMax(), 0.0)) {
                                odds.setMax(0.0);
                                odds.setMaxStrict(false);
                            }
                        } else if (vs > 0.0) {
                            if (!MathUtils.isGreaterOrEqual(odds.getValue(), 0.0) && !MathUtils.isGreaterOrEqual(
                                    odds.getMin(), 0.0)) {
                                odds.setMin(0.0);
                                odds.setMinStrict(false);
                            }
                            if (!MathUtils.isLessOrEqual(odds.getValue(), maxA) && !MathUtils.isLessOrEqual(
                                    odds.getMax(), maxA)) {
                                odds.setMax(maxA);
                                odds.setMaxStrict(false);
                            }
                        }
                    }
                    // From S = a₁(qⁿ - 1)/(q - 1) it follows that qⁿ = S(q - 1)/a₁ + 1. n must
                    // then be a whole number of at least 2 that differs from the m-th index.
                    // Example: S = 45, q = 2 and a₁ = 3 give qⁿ = 16, so n = 4.
                    double tn = Math.log10(Math.abs(vs * (q - 1.0) / odds.getValue() + 1.0)) / Math.log10(Math.abs(q));
                    if (tn < 1.9 || !MathUtils.isInteger(tn) || mthIndex != null && MathUtils.isEqual(
                            mthIndex.getValue(), tn)) {
                        errorList.addMessage(new Message(Message.Severity.Error,
                                Translator.translate("Niepoprawne dane!")));
                    }
                }
                // Equal magnitudes in a_n and a_m force |q| = 1, so every term, a₁ included, must
                // have that magnitude.
                if (!errorList.isFailed() && mthValue != null && nthValue != null && (MathUtils.isEqual(
                        mthValue.getValue(), -nthValue.getValue()) || MathUtils.isEqual(mthValue.getValue(),
                        nthValue.getValue())) && !MathUtils.isEqual(Math.abs(odds.getValue()),
                        Math.abs(mthValue.getValue()))) {
                    errorList.addMessage(new Message(Message.Severity.Error,
                            Translator.translate("Niepoprawne dane!")));
                }
                break;
            case Ratio:
                // q = 0 makes every term after a₁ zero, so it is refused while a known term is
                // nonzero.
                if (nthValue != null && !MathUtils.isEqual(nthValue.getValue(), 0.0) && MathUtils.isEqual(
                        odds.getValue(), 0.0)) {
                    errorList.addMessage(new Message(Message.Severity.Error,
                            String.format(Translator.translate("Wartość musi być różna od %s"), 0)));
                }
                if (!errorList.isFailed() && mthValue != null && !MathUtils.isEqual(mthValue.getValue(),
                        0.0) && MathUtils.isEqual(odds.getValue(), 0.0)) {
                    errorList.addMessage(new Message(Message.Severity.Error,
                            String.format(Translator.translate("Wartość musi być różna od %s"), 0)));
                }
                if (!errorList.isFailed() && initialValue != null && nthValue != null && !MathUtils.isEqual(
                        initialValue.getValue(), 0.0) && !MathUtils.isEqual(nthValue.getValue(), 0.0)) {
                    double a0 = initialValue.getValue();
                    double an = nthValue.getValue();
                    // Equal a₁ and a_n leave only q = 1 or q = -1.
                    if (MathUtils.isEqual(an, a0)) {
                        if (!MathUtils.isEqual(odds.getValue(), 1.0) && !MathUtils.isEqual(
                                odds.getValue(), -1.0)) {
                            errorList.addMessage(new Message(Message.Severity.Error,
                                    Translator.translate("Niepoprawne dane!")));
                        }
                    } else {
                        // The entered q must give a whole-number index for a_n of at least 2.
                        // validateRatioBounds then checks signs over the distance index - 1.
                        // Example: a₁ = 2, a_n = -16, q = 2 give index 4, and the odd distance 3
                        // with opposite signs clamps the range to q < 0.
                        double ln = Math.log10(Math.abs(an / a0)) / Math.log10(Math.abs(odds.getValue())) + 1.0;
                        if (ln < 1.9 || !MathUtils.isInteger(ln)) {
                            errorList.addMessage(new Message(Message.Severity.Error,
                                    Translator.translate("Niepoprawne dane!")));
                        } else {
                            validateRatioBounds(a0, an, ln - 1.0, odds, errorList);
                        }
                    }
                }
                if (!errorList.isFailed() && initialValue != null && mthValue != null && !MathUtils.isEqual(
                        initialValue.getValue(), 0.0) && !MathUtils.isEqual(mthValue.getValue(), 0.0)) {
                    double a0 = initialValue.getValue();
                    double am = mthValue.getValue();
                    if (MathUtils.isEqual(am, a0)) {
                        if (!MathUtils.isEqual(odds.getValue(), 1.0) && !MathUtils.isEqual(
                                odds.getValue(), -1.0)) {
                            errorList.addMessage(new Message(Message.Severity.Error,
                                    Translator.translate("Niepoprawne dane!")));
                        }
                    } else {
                        double lm = Math.log10(Math.abs(am / a0)) / Math.log10(Math.abs(odds.getValue())) + 1.0;
                        if (lm < 1.9 || !MathUtils.isInteger(lm)) {
                            errorList.addMessage(new Message(Message.Severity.Error,
                                    Translator.translate("Niepoprawne dane!")));
                        } else {
                            validateRatioBounds(a0, am, lm - 1.0, odds, errorList);
                        }
                    }
                }
                if (!errorList.isFailed() && nthValue != null && mthValue != null && !MathUtils.isEqual(
                        mthValue.getValue(), 0.0) && !MathUtils.isEqual(nthValue.getValue(), 0.0)) {
                    double an = nthValue.getValue();
                    double am = mthValue.getValue();
                    if (MathUtils.isEqual(am, an)) {
                        if (!MathUtils.isEqual(odds.getValue(), 1.0) && !MathUtils.isEqual(
                                odds.getValue(), -1.0)) {
                            errorList.addMessage(new Message(Message.Severity.Error,
                                    Translator.translate("Niepoprawne dane!")));
                        }
                    } else {
                        // The order of n and m is not used here. lm and ln are the same distance
                        // with opposite signs, and whichever is a whole number of at least 1 (the
                        // 0.9 threshold allows rounding) decides which term is the start. Example:
                        // a_m = 3, a_n = 24, q = 2 give lm = 3, so the check runs from a_m to a_n
                        // over 3 steps.
                        double lm = Math.log10(Math.abs(an / am)) / Math.log10(Math.abs(odds.getValue()));
                        double ln = Math.log10(Math.abs(am / an)) / Math.log10(Math.abs(odds.getValue()));
                        if (!(lm < 0.9) && MathUtils.isInteger(lm) || !(ln < 0.9) && MathUtils.isInteger(ln)) {
                            if (MathUtils.isGreaterOrEqual(lm, 1.0) && MathUtils.isInteger(lm)) {
                                validateRatioBounds(am, an, lm, odds, errorList);
                            } else {
                                validateRatioBounds(an, am, ln, odds, errorList);
                            }
                        } else {
                            errorList.addMessage(new Message(Message.Severity.Error,
                                    Translator.translate("Niepoprawne dane!")));
                        }
                    }
                }
                if (!errorList.isFailed() && sum != null && initialValue != null) {
                    double vs = sum.getValue();
                    double a0 = initialValue.getValue();
                    // q = -1 leaves only S = 0 or S = a₁. The break ends the switch, so the
                    // logarithm check below is skipped while checkRange still runs.
                    if (MathUtils.isEqual(odds.getValue(), -1.0)) {
                        if (!MathUtils.isEqual(vs, 0.0) && !MathUtils.isEqual(vs, a0)) {
                            errorList.addMessage(new Message(Message.Severity.Error,
                                    Translator.translate("Niepoprawne dane!")));
                        }
                        break;
                    }
                    // The same qⁿ relation as in the InitialValue case, now solved with the
                    // entered q.
                    double tn = Math.log10(Math.abs(vs * (odds.getValue() - 1.0) / a0 + 1.0)) / Math.log10(
                            Math.abs(odds.getValue()));
                    if (tn < 1.9 || !MathUtils.isInteger(tn) || mthIndex != null && MathUtils.isEqual(
                            mthIndex.getValue(), tn)) {
                        errorList.addMessage(new Message(Message.Severity.Error,
                                Translator.translate("Niepoprawne dane!")));
                    }
                }
                break;
            case Sum:
                if (initialValue != null && ratio != null) {
                    double r = ratio.getValue();
                    double vA0 = initialValue.getValue();
                    // maxS = a₁ + a₁q is the sum of the first two terms. With q > 0 each further
                    // term adds to it on a₁'s side, so S may not fall short of it. Because of the
                    // else-if chain, the logarithm check for q > 0 runs only once the entry
                    // already lies on the allowed side. Example: a₁ = 3, q = 2: S = 5 sets min to
                    // 9, S = 45 passes with n = 4, and S = 20 fails the logarithm test.
                    double maxS = vA0 * r + vA0;
                    if (r > 0.0 && vA0 > 0.0 && !MathUtils.isGreaterOrEqual(odds.getValue(), maxS) && !MathUtils.isGreaterOrEqual(
                            odds.getMin(), maxS)) {
                        odds.setMin(maxS);
                        odds.setMinStrict(false);
                    } else if (r > 0.0 && vA0 < 0.0 && !MathUtils.isLessOrEqual(odds.getValue(), maxS) && !MathUtils.isLessOrEqual(
                            odds.getMax(), maxS)) {
                        odds.setMax(maxS);
                        odds.setMaxStrict(false);
                    } else if (MathUtils.isEqual(r, -1.0)) {
                        // With q = -1 the partial sums alternate between a₁ and 0, so only those
                        // two values pass.
                        if (!MathUtils.isEqual(odds.getValue(), vA0) && !MathUtils.isEqual(odds.getValue(), 0.0)) {
                            errorList.addMessage(new Message(Message.Severity.Error,
                                    Translator.translate("Niepoprawne dane!")));
                        }
                    } else {
                        double tn = Math.log10(Math.abs(odds.getValue() * (r - 1.0) / vA0 + 1.0)) / Math.log10(
                                Math.abs(r));
                        if (tn < 1.9 || !MathUtils.isInteger(tn) || mthIndex != null && MathUtils.isEqual(
                                mthIndex.getValue(), tn)) {
                            errorList.addMessage(new Message(Message.Severity.Error,
                                    Translator.translate("Niepoprawne dane!")));
                        }
                    }
                }
                if (!errorList.isFailed() && nthValue != null && ratio != null) {
                    double r = ratio.getValue();
                    double an = nthValue.getValue();
                    // maxS = a_n/q + a_n is the sum of the last two terms up to a_n, and it bounds
                    // S in the same way.
                    double maxS = an / r + an;
                    if (r > 0.0 && an > 0.0 && !MathUtils.isGreaterOrEqual(odds.getValue(), maxS) && !MathUtils.isGreaterOrEqual(
                            odds.getMin(), maxS)) {
                        odds.setMin(maxS);
                        odds.setMinStrict(false);
                    } else if (r > 0.0 && an < 0.0 && !MathUtils.isLessOrEqual(odds.getValue(), maxS) && !MathUtils.isLessOrEqual(
                            odds.getMax(), maxS)) {
                        odds.setMax(maxS);
                        odds.setMaxStrict(false);
                    } else if (MathUtils.isEqual(r, -1.0) && !MathUtils.isEqual(odds.getValue(), an) && !MathUtils.isEqual(
                            odds.getValue(), 0.0)) {
                        errorList.addMessage(new Message(Message.Severity.Error,
                                Translator.translate("Niepoprawne dane!")));
                    }
                }
                if (!errorList.isFailed() && mthValue != null && ratio != null) {
                    double r = ratio.getValue();
                    double am = mthValue.getValue();
                    // The same bound, taken from the m-th term.
                    double maxS = am / r + am;
                    if (r > 0.0 && am > 0.0 && !MathUtils.isGreaterOrEqual(odds.getValue(), maxS) && !MathUtils.isGreaterOrEqual(
                            odds.getMin(), maxS)) {
                        odds.setMin(maxS);
                        odds.setMinStrict(false);
                    } else if (r > 0.0 && am < 0.0 && !MathUtils.isLessOrEqual(odds.getValue(), maxS) && !MathUtils.isLessOrEqual(
                            odds.getMax(), maxS)) {
                        odds.setMax(maxS);
                        odds.setMaxStrict(false);
                    } else if (MathUtils.isEqual(r, -1.0) && !MathUtils.isEqual(odds.getValue(), am) && !MathUtils.isEqual(
                            odds.getValue(), 0.0)) {
                        errorList.addMessage(new Message(Message.Severity.Error,
                                Translator.translate("Niepoprawne dane!")));
                    }
                }
                break;
            case NthIndex:
                // Index 1 is a₁ itself, so term indices start at 2 and must be whole numbers.
                if (odds.getValue() < 2.0 || !MathUtils.isInteger(odds.getValue())) {
                    errorList.addMessage(new Message(Message.Severity.Error,
                            String.format(Translator.translate("Wartość musi być liczbą naturalną większą od %s"), 1)));
                }
                if (!errorList.isFailed() && mthIndex != null) {
                    double m = mthIndex.getValue();
                    // n and m must name different terms, so equal indices are refused.
                    if (MathUtils.isEqual(odds.getValue(), m)) {
                        errorList.addMessage(new Message(Message.Severity.Error,
                                String.format(Translator.translate("Wartość musi być liczbą naturalną różną od %s"),
                                        Math.round(m))));
                    } else if (mthValue != null && mthIndex != null && nthValue != null) {
                        // The parity checks need only the distance, which abs makes positive. The
                        // term at the smaller index is passed as start.
                        double nnm = odds.getValue() - m;
                        if (nnm < 0.0) {
                            validateNthParity(nthValue.getValue(), mthValue.getValue(), Math.abs(nnm), odds,
                                    errorList);
                        } else {
                            validateNthParity(mthValue.getValue(), nthValue.getValue(), nnm, odds,
                                    errorList);
                        }
                    }
                }
                if (!errorList.isFailed() && initialValue != null && nthValue != null) {
                    double nm = odds.getValue() - 1.0;
                    // Parity of the distance n - 1 between a₁ and a_n.
                    validateNthParity(initialValue.getValue(), nthValue.getValue(), nm, odds, errorList);
                }
                if (!errorList.isFailed() && nthValue != null && mthValue != null && ratio != null) {
                    double q = ratio.getValue();
                    double vm = mthValue.getValue();
                    double vn = nthValue.getValue();
                    // Java's % keeps the dividend's sign, and -0.0 == 0.0, so a negative distance
                    // is still classed as odd or even correctly.
                    if (mthIndex != null && MathUtils.isEqual(q, -1.0)) {
                        double noM = odds.getValue() - mthIndex.getValue();
                        if (noM < 0.0) {
                            validateNthParity(vn, vm, noM, odds, errorList);
                        } else {
                            validateNthParity(vm, vn, noM, odds, errorList);
                        }
                    } else {
                        // n0 is the index distance implied by a_n/a_m. n must exceed n0 + 1 so
                        // that m = n - n0 is still at least 2. Example: a_m = 3, a_n = 24, q = 2
                        // give n0 = 3, so n must be at least 5.
                        double n0 = Math.log10(Math.abs(vn / vm)) / Math.log10(Math.abs(q));
                        if (n0 > 0.9 && MathUtils.isInteger(n0) && MathUtils.isLessOrEqual(odds.getValue(), n0 + 1.0)) {
                            errorList.addMessage(new Message(Message.Severity.Error,
                                    String.format(Translator.translate("Wartość musi być liczbą naturalną większą od %s"),
                                            Math.round(n0) + 1L)));
                        }
                    }
                }
                // With q = -1 the sum is 0 for an even count of terms and a₁ for an odd count, so
                // S and the parity of n must agree.
                if (!errorList.isFailed() && initialValue != null && sum != null && ratio != null && MathUtils.isEqual(
                        ratio.getValue(), -1.0)) {
                    double vs = sum.getValue();
                    if (odds.getValue() % 2.0 == 0.0) {
                        if (!MathUtils.isEqual(vs, 0.0)) {
                            errorList.addMessage(new Message(Message.Severity.Error,
                                    Translator.translate("Wartość musi być liczbą nieparzystą")));
                        }
                    } else if (!MathUtils.isEqual(vs, initialValue.getValue())) {
                        errorList.addMessage(new Message(Message.Severity.Error,
                                Translator.translate("Wartość musi być liczbą parzystą")));
                    }
                }
                break;
            case NthValue:
                // A zero a_n with a nonzero a_m is impossible. A zero term needs q = 0 or a₁ = 0,
                // and either one makes a_m zero as well.
                if (mthValue != null && !MathUtils.isEqual(mthValue.getValue(), 0.0) && MathUtils.isEqual(odds.getValue(),
                        0.0)) {
                    errorList.addMessage(new Message(Message.Severity.Error,
                            String.format(Translator.translate("Wartość musi być różna od %s"), 0)));
                }
                if (!errorList.isFailed() && initialValue != null && nthIndex != null) {
                    double nn = nthIndex.getValue();
                    validateDerivativeBounds(initialValue.getValue(), nn - 1.0, odds, errorList);
                }
                // The distance |m - n| is used because either term may come first.
                if (!errorList.isFailed() && mthValue != null && mthIndex != null && nthIndex != null) {
                    double nn = nthIndex.getValue();
                    validateDerivativeBounds(mthValue.getValue(), Math.abs(mthIndex.getValue() - nn),
                            odds, errorList);
                }
                // As in the ratio check, either direction between a_m and the entry may be the
                // whole-number distance. validateSignOfRoot then checks the entry's sign against
                // a_m over that distance.
                if (!errorList.isFailed() && ratio != null && mthValue != null && !MathUtils.isEqual(
                        ratio.getValue(), 0.0) && !MathUtils.isEqual(mthValue.getValue(), 0.0)) {
                    double q = ratio.getValue();
                    double vm = mthValue.getValue();
                    if (MathUtils.isEqual(q, -1.0)) {
                        if (!MathUtils.isEqual(odds.getValue(), vm) && !MathUtils.isEqual(
                                odds.getValue(), -vm)) {
                            errorList.addMessage(new Message(Message.Severity.Error,
                                    Translator.translate("Niepoprawne dane!")));
                        }
                    } else {
                        double lm = Math.log10(Math.abs(vm / odds.getValue())) / Math.log10(Math.abs(q));
                        double ln = Math.log10(Math.abs(odds.getValue() / vm)) / Math.log10(Math.abs(q));
                        if (!(lm < 0.9) && MathUtils.isInteger(lm) || !(ln < 0.9) && MathUtils.isInteger(ln)) {
                            if (MathUtils.isGreaterOrEqual(lm, 1.0) && MathUtils.isInteger(lm)) {
                                validateSignOfRoot(q, vm, lm, odds, errorList);
                            } else {
                                validateSignOfRoot(q, vm, ln, odds, errorList);
                            }
                        } else {
                            errorList.addMessage(new Message(Message.Severity.Error,
                                    Translator.translate("Niepoprawne dane!")));
                        }
                    }
                }
                // The entry's implied index from a₁ and q must be a whole number of at least 2.
                // For example, a₁ = 3 and q = 2 accept a_n = 24 (index 4) but refuse 20.
                if (!errorList.isFailed() && ratio != null && initialValue != null && !MathUtils.isEqual(
                        ratio.getValue(), 0.0) && !MathUtils.isEqual(initialValue.getValue(), 0.0)) {
                    double q = ratio.getValue();
                    double a0 = initialValue.getValue();
                    if (MathUtils.isEqual(q, -1.0)) {
                        if (!MathUtils.isEqual(odds.getValue(), a0) && !MathUtils.isEqual(
                                odds.getValue(), -a0)) {
                            errorList.addMessage(new Message(Message.Severity.Error,
                                    Translator.translate("Niepoprawne dane!")));
                        }
                    } else {
                        double ln = Math.log10(Math.abs(odds.getValue() / a0)) / Math.log10(Math.abs(q)) + 1.0;
                        if (ln < 1.9 || !MathUtils.isInteger(ln)) {
                            errorList.addMessage(new Message(Message.Severity.Error,
                                    Translator.translate("Niepoprawne dane!")));
                        } else {
                            validateSignOfRoot(q, a0, ln - 1.0, odds, errorList);
                        }
                    }
                }
                // a_m = ±a₁ forces |q| = 1, so a_n must have the same magnitude.
                if (!errorList.isFailed() && mthValue != null && initialValue != null && (MathUtils.isEqual(mthValue.getValue(),
                        -initialValue.getValue()) || MathUtils.isEqual(mthValue.getValue(),
                        initialValue.getValue())) && !MathUtils.isEqual(Math.abs(odds.getValue()),
                        Math.abs(mthValue.getValue()))) {
                    errorList.addMessage(new Message(Message.Severity.Error,
                            Translator.translate("Niepoprawne dane!")));
                }
                break;
            case MthIndex:
                // Mirror of the NthIndex checks with n and m swapped.
                if (odds.getValue() < 2.0 || !MathUtils.isInteger(odds.getValue())) {
                    errorList.addMessage(new Message(Message.Severity.Error,
                            String.format(Translator.translate("Wartość musi być liczbą naturalną większą od %s"), 1)));
                }
                if (!errorList.isFailed() && nthIndex != null) {
                    double nnt = nthIndex.getValue();
                    if (MathUtils.isEqual(odds.getValue(), nnt)) {
                        errorList.addMessage(new Message(Message.Severity.Error,
                                String.format(Translator.translate("Wartość musi być liczbą naturalną różną od %s"),
                                        Math.round(nnt))));
                    } else if (nthValue != null && nthIndex != null && mthValue != null) {
                        // A positive difference means m comes after n, so a_n is the start.
                        double nmt = odds.getValue() - nnt;
                        if (nmt > 0.0) {
                            validateNthParity(nthValue.getValue(), mthValue.getValue(), Math.abs(nmt), odds,
                                    errorList);
                        } else {
                            validateNthParity(mthValue.getValue(), nthValue.getValue(), nmt, odds,
                                    errorList);
                        }
                    }
                }
                if (!errorList.isFailed() && initialValue != null && mthValue != null) {
                    double nmt = odds.getValue() - 1.0;
                    validateNthParity(initialValue.getValue(), mthValue.getValue(), nmt, odds, errorList);
                }
                if (!errorList.isFailed() && nthValue != null && mthValue != null && ratio != null) {
                    double q = ratio.getValue();
                    double vm = mthValue.getValue();
                    double vn = nthValue.getValue();
                    if (mthIndex != null && MathUtils.isEqual(q, -1.0)) {
                        double mNo = odds.getValue() - mthIndex.getValue();
                        if (mNo < 0.0) {
                            validateNthParity(vn, vm, mNo, odds, errorList);
                        } else {
                            validateNthParity(vm, vn, mNo, odds, errorList);
                        }
                    } else {
                        // m1 is the index distance implied by a_m/a_n. m must exceed m1 + 1 so
                        // that n stays at least 2.
                        double m1 = Math.log10(Math.abs(vm / vn)) / Math.log10(Math.abs(q));
                        if (m1 > 0.9 && MathUtils.isInteger(m1) && MathUtils.isLessOrEqual(odds.getValue(), m1 + 1.0)) {
                            errorList.addMessage(new Message(Message.Severity.Error,
                                    String.format(Translator.translate("Wartość musi być liczbą naturalną większą od %s"),
                                            Math.round(m1) + 1L)));
                        }
                    }
                }
                break;
            case MthValue:
                // Mirror of the NthValue checks, with a_n as the other known term.
                if (nthValue != null && !MathUtils.isEqual(nthValue.getValue(), 0.0) && MathUtils.isEqual(odds.getValue(),
                        0.0)) {
                    errorList.addMessage(new Message(Message.Severity.Error,
                            String.format(Translator.translate("Wartość musi być różna od %s"), 0)));
                }
                if (!errorList.isFailed() && initialValue != null && mthIndex != null) {
                    double nm = mthIndex.getValue();
                    validateDerivativeBounds(initialValue.getValue(), nm - 1.0, odds, errorList);
                }
                if (!errorList.isFailed() && nthValue != null && mthIndex != null && nthIndex != null) {
                    double nn = nthIndex.getValue();
                    validateDerivativeBounds(nthValue.getValue(), Math.abs(mthIndex.getValue() - nn),
                            odds, errorList);
                }
                if (!errorList.isFailed() && ratio != null && nthValue != null && !MathUtils.isEqual(
                        ratio.getValue(), 0.0) && !MathUtils.isEqual(nthValue.getValue(), 0.0)) {
                    double q = ratio.getValue();
                    double vn = nthValue.getValue();
                    if (MathUtils.isEqual(q, -1.0)) {
                        if (!MathUtils.isEqual(odds.getValue(), vn) && !MathUtils.isEqual(
                                odds.getValue(), -vn)) {
                            errorList.addMessage(new Message(Message.Severity.Error,
                                    Translator.translate("Niepoprawne dane!")));
                        }
                    } else {
                        double lm = Math.log10(Math.abs(vn / odds.getValue())) / Math.log10(Math.abs(q));
                        double ln = Math.log10(Math.abs(odds.getValue() / vn)) / Math.log10(Math.abs(q));
                        if (!(lm < 0.9) && MathUtils.isInteger(lm) || !(ln < 0.9) && MathUtils.isInteger(ln)) {
                            if (MathUtils.isGreaterOrEqual(lm, 1.0) && MathUtils.isInteger(lm)) {
                                validateSignOfRoot(q, vn, lm, odds, errorList);
                            } else {
                                validateSignOfRoot(q, vn, ln, odds, errorList);
                            }
                        } else {
                            errorList.addMessage(new Message(Message.Severity.Error,
                                    Translator.translate("Niepoprawne dane!")));
                        }
                    }
                }
                if (!errorList.isFailed() && ratio != null && initialValue != null && !MathUtils.isEqual(
                        ratio.getValue(), 0.0) && !MathUtils.isEqual(initialValue.getValue(), 0.0)) {
                    double q = ratio.getValue();
                    double a0 = initialValue.getValue();
                    if (MathUtils.isEqual(q, -1.0)) {
                        if (!MathUtils.isEqual(odds.getValue(), a0) && !MathUtils.isEqual(
                                odds.getValue(), -a0)) {
                            errorList.addMessage(new Message(Message.Severity.Error,
                                    Translator.translate("Niepoprawne dane!")));
                        }
                    } else {
                        double lm = Math.log10(Math.abs(odds.getValue() / a0)) / Math.log10(Math.abs(q)) + 1.0;
                        if (lm < 1.9 || !MathUtils.isInteger(lm)) {
                            errorList.addMessage(new Message(Message.Severity.Error,
                                    Translator.translate("Niepoprawne dane!")));
                        } else {
                            validateSignOfRoot(q, a0, lm - 1.0, odds, errorList);
                        }
                    }
                }
                if (!errorList.isFailed() && nthValue != null && initialValue != null && (MathUtils.isEqual(nthValue.getValue(),
                        -initialValue.getValue()) || MathUtils.isEqual(nthValue.getValue(),
                        initialValue.getValue())) && !MathUtils.isEqual(Math.abs(odds.getValue()),
                        Math.abs(nthValue.getValue()))) {
                    errorList.addMessage(new Message(Message.Severity.Error,
                            Translator.translate("Niepoprawne dane!")));
                }
                break;
            default:
                break;
        }

        // checkRange receives the range narrowed by the checks above. It is reached for every
        // finite entry, whether or not an error was already logged.
        checkRange(errorList, odds.getMin(), odds.isMinStrict(), odds.getMax(), odds.isMaxStrict());
        return errorList;
    }

    /**
     * Returns the section list associated with this model.
     * Each section is a new {@link MathDocument} instance containing
     * formatted formulas for geometric sequences: basic and complementary ones.
     *
     * @return a mutable ArrayList of two MathDocument sections.
     */
    @Override
    public ArrayList<MathDocument> getSectionList() {
        // Both documents are created anew on each call. The first holds the sum and term formulas,
        // and the second their rearranged forms for S, a₁ and q.
        ArrayList<MathDocument> L = new ArrayList<>();
        MathDocument D = new MathDocument();
        D.setTitle(Translator.translate("Wzory podstawowe"));
        D.appendEntry(new MathEntry(factory.sumOfTermsFormulaOption(true)));
        D.appendEntry(new MathEntry(factory.geometricSumFormulaOption(true), 1));
        D.appendEntry(new MathEntry(factory.termFormula(GeometricParameter.NthValue.ordinal())));
        D.appendEntry(new MathEntry(factory.termFormulaAlt(GeometricParameter.NthValue.ordinal())));
        L.add(D);
        D = new MathDocument();
        D.setTitle(Translator.translate("Wzory uzupełniające"));
        D.appendEntry(new MathEntry(factory.sumFormula()));
        D.appendEntry(new MathEntry(factory.initialTermFormula(GeometricParameter.NthValue.ordinal()), 1));
        D.appendEntry(new MathEntry(factory.nthRatioFormula(GeometricParameter.NthValue.ordinal())));
        D.appendEntry(new MathEntry(factory.ratioFromTwoTermsFormula(GeometricParameter.NthIndex.ordinal()),
                1));
        L.add(D);
        return L;
    }

    /**
     * Explains and solves for the general formula of geometric sequence.
     * Builds a step-by-step derivation showing how to express
     * the n-th term using the initial value and ratio.
     */
    public void explainGeneralFormula() {
        // canDerive already requires a nonzero, non-symbolic a₁ and q. This guard only stops a
        // direct call made with a value missing.
        if (initialValue == null || ratio == null) {
            return;
        }
        int ordinal = GeometricParameter.GeneralFormula.ordinal();
        beginCalculation(ordinal);
        MathDocument D = getCalculations(ordinal);
        D.addEntry(new MathEntry(factory.termFormula(GeometricParameter.NthValue.ordinal())));
        // With two ratios, the first block replays firstSteps, the steps that produced a₁,
        // indented under a prefix naming the first ratio. With a single ratio only the inputs are
        // listed.
        if (hasRatioFlag) {
            buildCalculations(ordinal, new int[]{GeometricParameter.Ratio.ordinal()});
            ArrayList<String> lines = new ArrayList<>();
            lines.add(Translator.translate("Dla "));
            Collections.addAll(lines, factory.formulaLabels(GeometricParameter.Ratio.ordinal(), ratio, null,
                    false));
            String[] array = new String[lines.size()];
            lines.toArray(array);
            D.addEntry(new MathEntry(array));
            D.increaseLevel();
            if (firstSteps != null) {
                D.ensureCapacity(D.getEntryCount() + firstSteps.size());
                setStepIndices(firstSteps, D.getLevel());
                D.addEntryList(firstSteps);
            }
        } else {
            buildCalculations(ordinal, new int[]{GeometricParameter.InitialValue.ordinal(),
                    GeometricParameter.Ratio.ordinal()});
        }
        // formulaLines defaults to the full a₁·q^(n-1) form and is replaced below when
        // buildFormula finds a shorter one. For example, a₁ = 8 and q = 2 give 2^(n+2).
        formulaLines = factory.termFormulaFull(GeometricParameter.NthValue.ordinal(), initialValue, null, ratio,
                true).getValues();
        D.addEntry(new MathEntry(factory.termFormulaWithSteps(GeometricParameter.NthValue.ordinal(),
                initialValue, null, ratio)));
        String[] result = buildFormula(initialValue, ratio);
        if (result != null) {
            formulaLines = result;
            D.addEntry(new MathEntry(
                    factory.formulaText(GeometricParameter.NthValue.ordinal(),
                            formulaLines)));
        }
        if (hasRatioFlag) {
            D.decreaseLevel();
            ArrayList<String> lines = new ArrayList<>();
            lines.add(Translator.translate("Dla "));
            Collections.addAll(lines, factory.formulaLabels(GeometricParameter.Ratio.ordinal(),
                    ratioResult, null, false));
            String[] array = new String[lines.size()];
            lines.toArray(array);
            D.addEntry(new MathEntry(array));
            D.increaseLevel();
            // The second block uses the second a₁ when solveFromTwoValues produced one, and the
            // second step list when it exists.
            Numeric A0 = initialValueResult != null ? initialValueResult : initialValue;
            ArrayList<MathEntry> L = secondSteps != null ? secondSteps : firstSteps;
            if (L != null) {
                D.ensureCapacity(D.getEntryCount() + L.size());
                setStepIndices(L, D.getLevel());
                D.addEntryList(L);
            }
            // Setting altFormulaLines is what makes hasDerivedFlag true for the general formula
            // and makes createEvaluator return a pair.
            altFormulaLines = factory.termFormulaFull(GeometricParameter.NthValue.ordinal(), A0, null, ratioResult,
                    true).getValues();
            D.addEntry(new MathEntry(factory.termFormulaWithSteps(GeometricParameter.NthValue.ordinal(),
                    A0, null, ratioResult)));
            result = buildFormula(A0, ratioResult);
            if (result != null) {
                altFormulaLines = result;
                D.addEntry(new MathEntry(
                        factory.formulaText(GeometricParameter.NthValue.ordinal(),
                                altFormulaLines)));
            }
            D.decreaseLevel();
        }
        endCalculation(ordinal);
    }

    /**
     * Solves for the index (n or m) using the logarithm of the ratio of the term and the initial value.
     *
     * @param index The index parameter to solve for
     */
    public void solveIndexFromRatio(GeometricParameter index) {
        // The n-th index is solved from a_n, or the m-th index from a_m, as log|C/a₁|/log|q| + 1.
        GeometricParameter index2 = index == GeometricParameter.NthIndex ? GeometricParameter.NthValue
                : GeometricParameter.MthValue;
        Numeric C = getCellContent(index2.ordinal());
        if (C == null || initialValue == null || ratio == null) {
            return;
        }
        // These values make log|q| zero or undefined, or make |C/a₁| equal to 0 or 1, so no index
        // of 2 or more can be read.
        if (MathUtils.isEqual(C.getValue(), 0.0) || MathUtils.isEqual(initialValue.getValue(), 0.0)
                || MathUtils.isEqual(initialValue.getValue(), C.getValue())
                || MathUtils.isEqual(ratio.getValue(), 0.0)
                || MathUtils.isEqual(ratio.getValue(), 1.0)
                || MathUtils.isEqual(ratio.getValue(), -1.0)) {
            return;
        }
        int ordinal = index.ordinal();
        beginCalculation(ordinal);
        MathDocument D = getCalculations(ordinal);
        ratio.getValue();
        Rational result = null;
        D.addEntry(new MathEntry(factory.ratioFormula(index.ordinal())));
        D.addEntry(new MathEntry(factory.logFormulaForIndex(index.ordinal())));
        buildCalculations(ordinal, new int[]{GeometricParameter.InitialValue.ordinal(), index2.ordinal(),
                GeometricParameter.Ratio.ordinal()});
        D.addEntry(new MathEntry(factory.logFormulaWithSteps(index.ordinal(), initialValue, C, ratio)));
        // quotient is built with its dividend first and its divisor set afterwards. base is the
        // same object, replaced by its negation when the quotient is negative, so the logarithm
        // sees |C/a₁|.
        Expression quotient = new Expression(C.clone(), Expression.Operator.Division);
        Numeric base = quotient;
        quotient.setOperand(initialValue.clone());
        base.simplify();
        if (base.getValue() < 0.0) {
            base = Expression.product(base, new Rational(-1L));
        }
        // |q| is formed the same way, by multiplying by -1.
        Numeric r = ratio;
        if (r.getValue() < 0.0) {
            r = Expression.product(r, new Rational(-1L));
        }
        D.addEntry(new MathEntry(factory.logFormulaWithRatio(index.ordinal(), base, r)));
        // Example: a₁ = 3, a_n = 24, q = 2 give log 8 / log 2 = 3, so the index is 4. A result
        // that is not a whole number leaves the cell empty: the steps are written but no result
        // line is added.
        double ln = Math.log10(base.getValue()) / Math.log10(r.getValue());
        if (MathUtils.isInteger(ln)) {
            result = new Rational(Math.round(ln) + 1L);
        }
        if (result != null) {
            setCellContent(ordinal, result);
            D.addEntry(new MathEntry(factory.resultLine(ordinal, result)));
        }
        endCalculation(ordinal);
    }

    /**
     * Solves for the initial value from a term value, its index and the ratio.
     * Keeps copies of the steps so they can be repeated in later derivations.
     *
     * @param index The known term parameter (NthValue or MthValue)
     */
    public void solveFromTwoValues(GeometricParameter index) {
        // Solves a₁ = C/q^(k-1), where C is the known term and k is its index B.
        Numeric C = getCellContent(index.ordinal());
        GeometricParameter noM = index == GeometricParameter.NthValue ? GeometricParameter.NthIndex
                : GeometricParameter.MthIndex;
        Numeric B = getCellContent(noM.ordinal());
        double dq = ratio != null ? ratio.getValue() : Double.MAX_VALUE;
        double dC = C != null ? C.getValue() : Double.MAX_VALUE;
        // Proceeds only when C and q are known and one of these holds: the index is known, q = 1
        // (a₁ = C), or C = 0 with q ≠ 0 (a₁ = 0). C = 0 with q = 0 would fit any a₁ and is
        // refused.
        if (C == null || ratio == null
                || !(B != null || MathUtils.isEqual(dq, 1.0) || MathUtils.isEqual(dC, 0.0) && !MathUtils.isEqual(dq, 0.0))
                || MathUtils.isEqual(dC, 0.0) && MathUtils.isEqual(dq, 0.0)) {
            return;
        }
        int ordinal = GeometricParameter.InitialValue.ordinal();
        beginCalculation(ordinal);
        MathDocument D = getCalculations(ordinal);
        // A fresh list is made on every call, so steps from an earlier derivation are not
        // replayed.
        this.firstSteps = new ArrayList<>();

        // Each entry is built twice. One object goes into this document and an equal copy goes
        // into firstSteps for later replay.
        MathEntry M = new MathEntry(factory.initialTermFormula(index.ordinal()));
        MathEntry M0 = new MathEntry(factory.initialTermFormula(index.ordinal()));
        this.firstSteps.add(M0);
        D.addEntry(M);
        buildCalculations(ordinal, new int[]{index.ordinal(), GeometricParameter.Ratio.ordinal(), noM.ordinal()});

        // n is the exponent k - 1. The placeholder -1 is kept when the index is missing.
        long n = -1L;
        if (B != null) {
            Numeric E = Expression.sum(B, new Rational(-1L));
            n = Math.round(E.getValue());
        }

        Numeric result;
        if (MathUtils.isEqual(C.getValue(), 0.0) && !MathUtils.isEqual(dq, 0.0)) {
            result = new Rational(0L);
        } else if (MathUtils.isEqual(dq, 1.0)) {
            result = C.clone();
            hasInitialValueFlag = hasRatioFlag;
        } else {
            // Example: a_4 = 24 with q = 2 gives exponent 3 and a₁ = 24/2³ = 3. The double di only
            // gates the symbolic quotient; a symbolic ratio, an overflow or an underflow stores
            // the NaN variable instead.
            double di = Math.pow(dq, n);
            if (!Variable.isSymbolic(ratio) && !MathUtils.isNonFinite(di) && !MathUtils.isEqual(di, 0.0)) {
                Fraction exponent = new Fraction(n);
                Expression quotient = new Expression(C.clone(), Expression.Operator.Division);
                quotient.setOperand(Expression.power(ratio, exponent));
                quotient.simplify();
                hasInitialValueFlag = hasRatioFlag;
                result = quotient;
            } else {
                result = new Variable("NaN");
            }
        }
        // hasInitialValueFlag copies hasRatioFlag only in the q = 1 branch and the power branch.
        // The second a₁ = C/(ratioResult)^(k-1) is built only in those cases.
        if (hasInitialValueFlag) {
            Fraction exponent = new Fraction(n);
            Expression quotient = new Expression(C.clone(), Expression.Operator.Division);
            quotient.setOperand(Expression.power(ratioResult, exponent));
            quotient.simplify();
            initialValueResult = quotient;
        }
        setCellContent(ordinal, result);

        if (!hasInitialValueFlag) {
            MathEntry steps = new MathEntry(factory.initialTermFormulaWithSteps(index.ordinal(), C, B, ratio));
            MathEntry stepsCopy = new MathEntry(factory.initialTermFormulaWithSteps(index.ordinal(), C, B, ratio));
            firstSteps.add(stepsCopy);
            D.addEntry(steps);
            MathEntry line = new MathEntry(factory.resultLine(ordinal, result));
            MathEntry lineCopy = new MathEntry(factory.resultLine(ordinal, result));
            firstSteps.add(lineCopy);
            D.addEntry(line);
        } else {
            ArrayList<String> lines = new ArrayList<>();
            lines.add(Translator.translate("Dla "));
            Collections.addAll(lines, factory.formulaLabels(GeometricParameter.Ratio.ordinal(),
                    ratio, null, false));
            String[] array = new String[lines.size()];
            lines.toArray(array);
            D.addEntry(new MathEntry(array));
            D.increaseLevel();
            MathEntry steps = new MathEntry(factory.initialTermFormulaWithSteps(index.ordinal(), C, B, ratio));
            MathEntry stepsCopy = new MathEntry(factory.initialTermFormulaWithSteps(index.ordinal(), C, B, ratio));
            firstSteps.add(stepsCopy);
            D.addEntry(steps);
            MathEntry line = new MathEntry(factory.resultLine(ordinal, result));
            MathEntry lineCopy = new MathEntry(factory.resultLine(ordinal, result));
            firstSteps.add(lineCopy);
            D.addEntry(line);
            D.decreaseLevel();

            lines = new ArrayList<>();
            lines.add(Translator.translate("Dla "));
            Collections.addAll(lines, factory.formulaLabels(GeometricParameter.Ratio.ordinal(),
                    ratioResult, null, false));
            String[] array2 = new String[lines.size()];
            lines.toArray(array2);
            D.addEntry(new MathEntry(array2));
            D.increaseLevel();
            // secondSteps is created only in the two-ratio case. It holds the same entry objects
            // that this document shows.
            MathEntry altSteps = new MathEntry(factory.initialTermFormulaWithSteps(index.ordinal(), C, B, ratioResult));
            (secondSteps = new ArrayList<>()).add(altSteps);
            D.addEntry(altSteps);
            MathEntry altLine = new MathEntry(factory.resultLine(ordinal, initialValueResult));
            secondSteps.add(altLine);
            D.addEntry(altLine);
            D.decreaseLevel();
            // An even exponent gives the same a₁ for q and -q, so the second value is dropped
            // while secondSteps is kept.
            if (n % 2L == 0L) {
                initialValueResult = null;
                hasInitialValueFlag = false;
            }
        }
        endCalculation(ordinal);
    }

    /**
     * Solves for the initial value from sum, ratio, and index.
     * Uses the formula: a₁ = S * (1 - q) / (1 - qⁿ)
     * For q = 1: a₁ = S / n
     */
    public void solveInitialFromSum() {
        double dq = ratio != null ? ratio.getValue() : Double.MAX_VALUE;
        // S and q are needed, plus one of: n, S = 0 with q ≠ -1 (a₁ = 0), or q = 0 (a₁ = S).
        if (sum == null || ratio == null || !(nthIndex != null
                || MathUtils.isEqual(sum.getValue(), 0.0) && !MathUtils.isEqual(dq, -1.0)
                || MathUtils.isEqual(dq, 0.0))) {
            return;
        }
        int ordinal = GeometricParameter.InitialValue.ordinal();
        beginCalculation(ordinal);
        MathDocument D = getCalculations(ordinal);
        Numeric F;
        // q = 1 makes S = n·a₁, so a₁ = S/n. For example, S = 12 and n = 4 give 3.
        if (MathUtils.isEqual(dq, 1.0) && nthIndex != null) {
            D.addEntry(new MathEntry(factory.nthSumFormula(ordinal)));
            buildCalculations(ordinal, new int[]{GeometricParameter.Sum.ordinal(), GeometricParameter.Ratio.ordinal(),
                    GeometricParameter.NthIndex.ordinal()});
            D.addEntry(new MathEntry(factory.nthSumFormulaWithSteps(ordinal, sum, nthIndex)));
            Expression quotient = new Expression(sum.clone(), Expression.Operator.Division);
            F = quotient;
            quotient.setOperand(nthIndex.clone());
            F.simplify();
        } else {
            D.addEntry(new MathEntry(factory.sumFormula()));
            buildCalculations(ordinal, new int[]{GeometricParameter.Sum.ordinal(), GeometricParameter.Ratio.ordinal(),
                    GeometricParameter.NthIndex.ordinal()});
            D.addEntry(new MathEntry(factory.sumFormulaWithSteps(sum, ratio, nthIndex)));
            // q = 0 leaves only a₁ in the sum, so a₁ = S.
            if (MathUtils.isEqual(dq, 0.0)) {
                F = sum.clone();
            } else if (MathUtils.isEqual(sum.getValue(), 0.0) && !MathUtils.isEqual(dq, -1.0)) {
                // S = 0 with q ≠ ±1 forces a₁ = 0. The q = 1 case reaches this point only when n
                // is missing.
                F = new Rational(0L);
            } else {
                // General case a₁ = S(1 - q)/(1 - qⁿ). For example, S = 45, q = 2 and n = 4 give
                // 45·(-1)/(-15) = 3. A symbolic value, a non-finite estimate or qⁿ rounding to 0
                // stores the NaN variable.
                long n = Math.round(nthIndex.getValue());
                double di = Math.pow(dq, n);
                if (!Variable.isSymbolic(ratio) && !Variable.isSymbolic(sum)
                        && !MathUtils.isNonFinite(sum.getValue() * ((1.0 - dq) / (1.0 - di)))
                        && !MathUtils.isEqual(di, 0.0)) {
                    Fraction exponent = new Fraction(n);
                    Expression q0 = new Expression(
                            Expression.sum(new Rational(1L), Expression.product(new Rational(-1L), ratio)),
                            Expression.Operator.Division);
                    q0.setOperand(Expression.sum(new Rational(1L),
                            Expression.product(new Rational(-1L), Expression.power(ratio, exponent))));
                    q0.simplify();
                    F = Expression.product(sum, q0);
                } else {
                    F = new Variable("NaN");
                }
            }
        }
        setCellContent(ordinal, F);
        D.addEntry(new MathEntry(factory.resultLine(ordinal, F)));
        endCalculation(ordinal);
    }

    /**
     * Solves for the index n from sum, initial value and ratio.
     * Uses the formula: n = log(|1 + S / a₁ * (q - 1)|) / log(|q|)
     * For q = 1: n = S / a₁
     */
    public void solveNthIndexFromSum() {
        if (sum == null || initialValue == null || ratio == null) {
            return;
        }
        // Zero S, a₁ or q, and q = -1, give no single index and are refused.
        if (MathUtils.isEqual(sum.getValue(), 0.0) || MathUtils.isEqual(initialValue.getValue(), 0.0)
                || MathUtils.isEqual(ratio.getValue(), 0.0)
                || MathUtils.isEqual(ratio.getValue(), -1.0)) {
            return;
        }

        int ordinal = GeometricParameter.NthIndex.ordinal();
        beginCalculation(ordinal);
        MathDocument D = getCalculations(ordinal);
        double q = ratio.getValue();
        Numeric F = null;
        // q = 1 gives n = S/a₁, which is stored without a whole-number check.
        if (MathUtils.isEqual(q, 1.0)) {
            D.addEntry(new MathEntry(factory.nthSumFormula(ordinal)));
            buildCalculations(ordinal, new int[]{GeometricParameter.Sum.ordinal(), GeometricParameter.Ratio.ordinal(),
                    GeometricParameter.InitialValue.ordinal()});
            D.addEntry(new MathEntry(factory.nthSumFormulaWithSteps(ordinal, sum, nthIndex)));
            Expression quotient = new Expression(sum.clone(), Expression.Operator.Division);
            F = quotient;
            quotient.setOperand(initialValue.clone());
            F.simplify();
        } else {
            D.addEntry(new MathEntry(factory.ratioFromSumFormula()));
            D.addEntry(new MathEntry(factory.logIndexFormula()));
            buildCalculations(ordinal, new int[]{GeometricParameter.Sum.ordinal(), GeometricParameter.Ratio.ordinal(),
                    GeometricParameter.InitialValue.ordinal()});
            D.addEntry(new MathEntry(factory.logIndexFormulaWithSteps(sum, initialValue, ratio)));
            Expression quotient = new Expression(sum.clone(), Expression.Operator.Division);
            quotient.setOperand(initialValue.clone());
            quotient.simplify();
            Numeric r = ratio;
            Numeric absRatio = r.getValue() < 0.0 ? Expression.product(r, new Rational(-1L)) : r;
            // q0 = 1 + (S/a₁)(q - 1) equals qⁿ, and n = log|q0|/log|q|. There is no +1 here
            // because the exponent is n itself. Example: S = 45, a₁ = 3, q = 2 give q0 = 16, so n
            // = 4. A result that is not a whole number leaves the cell empty.
            Numeric q0 = Expression.sum(new Rational(1L),
                    Expression.product(quotient, Expression.sum(ratio, new Rational(-1L))));
            double ln = Math.log10((q0.getValue() < 0.0 ? Expression.product(q0, new Rational(-1L)) : q0).getValue())
                    / Math.log10(absRatio.getValue());
            if (MathUtils.isInteger(ln)) {
                F = new Rational(Math.round(ln));
            }
        }
        if (F != null) {
            setCellContent(ordinal, F);
            D.addEntry(new MathEntry(factory.resultLine(ordinal, F)));
        }
        endCalculation(ordinal);
    }

    /**
     * Solves for the ratio from the initial value and one term.
     * Uses the formula: q = (a_n/a₁)^(1/(n-1)); an even exponent gives two solutions.
     *
     * @param index The term parameter used to solve (NthValue or MthValue)
     */
    public void solveRatioFromValue(GeometricParameter index) {
        Numeric C = getCellContent(index.ordinal());
        GeometricParameter noM = index == GeometricParameter.NthValue ? GeometricParameter.NthIndex
                : GeometricParameter.MthIndex;
        Numeric B = getCellContent(noM.ordinal());
        // The index is needed unless C = 0, which gives q = 0, or a₁ = -C, which gives q = -1. a₁
        // must be nonzero.
        if (C == null || initialValue == null || MathUtils.isEqual(initialValue.getValue(), 0.0)
                || (B == null && !MathUtils.isEqual(C.getValue(), 0.0) && !MathUtils.isEqual(
                initialValue.getValue(), -C.getValue()))) {
            return;
        }

        int ordinal = GeometricParameter.Ratio.ordinal();
        beginCalculation(ordinal);
        MathDocument D = getCalculations(ordinal);
        Numeric F;
        long n;

        D.addEntry(new MathEntry(factory.nthRatioFormula(index.ordinal())));
        buildCalculations(ordinal, new int[]{GeometricParameter.InitialValue.ordinal(), index.ordinal(),
                noM.ordinal()});

        D.addEntry(new MathEntry(
                factory.nthRatioFormulaWithSteps(index.ordinal(), C, initialValue, B)));
        // Cleared before the branches, so the flag ends up true only when this call finds an even
        // root degree.
        hasRatioFlag = false;
        if (MathUtils.isEqual(C.getValue(), 0.0)) {
            F = new Rational(0L);
        } else if (MathUtils.isEqual(initialValue.getValue(), -C.getValue())) {
            F = new Rational(-1L);
        } else {
            // n is index - 1, the root degree. Degrees above 63 store the NaN variable unless a₁ =
            // C, where the quotient is 1.
            n = Math.round(Expression.sum(B, new Rational(-1L)).getValue());
            if (n > 63L && !MathUtils.isEqual(initialValue.getValue(), C.getValue())) {
                F = new Variable("NaN");
            } else {
                // An even degree has two real roots of equal size and opposite sign; q⁴ = 16, for
                // example, gives 2 and -2. The flag makes the later solvers produce second
                // results.
                if (n % 2L == 0L) {
                    hasRatioFlag = true;
                }
                Expression quotient = new Expression(C.clone(), Expression.Operator.Division);
                quotient.setOperand(initialValue.clone());
                quotient.simplify();
                Fraction m1n = new Fraction(1L, n);
                // The step shows the ratio's first cell label raised to n, set equal to the
                // quotient.
                String letter = cells.getLabels(ordinal)[0];
                Numeric lm = new Variable(letter, new Fraction(n));
                D.addEntry(new MathEntry(
                        factory.equationStep(lm.toStrings(), quotient.toStrings())));
                // Example: a₁ = 3 and a_5 = 48 give quotient 16 and degree 4, so q = 16^(1/4) = 2
                // and ratioResult = -2.
                F = Expression.power(quotient, m1n);
            }
        }
        setCellContent(ordinal, F);
        if (hasRatioFlag) {
            ratioResult = Expression.product(F, new Rational(-1L));
            String[] desc = {Translator.translate("Dwa rozwiązania:")};
            D.addEntry(new MathEntry(desc, 0, 1));
            D.addEntry(new MathEntry(factory.resultLine(ordinal, F)));
            D.addEntry(new MathEntry(factory.resultLine(ordinal, ratioResult)));
        } else {
            D.addEntry(new MathEntry(factory.resultLine(ordinal, F)));
        }
        endCalculation(ordinal);
    }

    /**
     * Creates a presentation evaluator for the geometric sequence model.
     * The general formula gets a static presentation of its lines, and a pair of them
     * when a second ratio exists.
     *
     * @param index      the parameter index
     * @param buildSteps whether to build a step presentation
     * @return a Presentation instance for the given parameter
     */
    @Override
    public Presentation createEvaluator(int index, boolean buildSteps) {
        // The general formula ignores buildSteps. It shows the stored lines as static text, or a
        // set of two when explainGeneralFormula also built lines for the second ratio. Every other
        // cell uses the base class evaluator.
        if (index == GeometricParameter.GeneralFormula.ordinal()) {
            ArrayList<String[]> l = new ArrayList<>();
            l.add(formulaLines);
            StaticPresentation P1 = new StaticPresentation(l);
            if (altFormulaLines == null) {
                return P1;
            }
            ArrayList<String[]> l2 = new ArrayList<>();
            l2.add(altFormulaLines);
            StaticPresentation P2 = new StaticPresentation(l2);
            return new SetPresentation<>(P1, P2);
        }
        return super.createEvaluator(index, buildSteps);
    }

    /**
     * Solves for the ratio from the n-th and m-th terms.
     * Uses the formula: q = (a_n/a_m)^(1/(n-m)); opposite terms give q = -1.
     */
    public void solveSymmetricRatio() {
        // Both terms must be nonzero and both indices known, unless a_n = -a_m, which gives q = -1
        // without the indices.
        if (nthValue == null || mthValue == null || MathUtils.isEqual(nthValue.getValue(), 0.0)
                || MathUtils.isEqual(mthValue.getValue(), 0.0) || (nthIndex == null || mthIndex == null) && !MathUtils.isEqual(
                nthValue.getValue(), -mthValue.getValue())) {
            return;
        }
        int ordinal = GeometricParameter.Ratio.ordinal();
        beginCalculation(ordinal);
        MathDocument D = getCalculations(ordinal);
        Numeric F;
        // Use the term with the larger index as the dividend
        GeometricParameter noM = nthIndex != null && mthIndex != null
                && !MathUtils.isGreaterOrEqual(nthIndex.getValue(), mthIndex.getValue())
                ? GeometricParameter.MthIndex : GeometricParameter.NthIndex;
        GeometricParameter index = noM == GeometricParameter.NthIndex ? GeometricParameter.NthValue
                : GeometricParameter.MthValue;
        // B and R are the index and value of the term with the smaller index, and N and G those of
        // the term with the larger one. So q = (G/R)^(1/(N - B)) has a positive root degree.
        // Example: a_2 = 3 and a_5 = 24 give 8^(1/3) = 2.
        Numeric B = noM == GeometricParameter.NthIndex ? mthIndex : nthIndex;
        Numeric R = noM == GeometricParameter.NthIndex ? mthValue : nthValue;
        Numeric G = getCellContent(index.ordinal());
        Numeric N = getCellContent(noM.ordinal());
        long n;

        D.addEntry(new MathEntry(factory.termFormulaAlt(index.ordinal())));
        D.addEntry(new MathEntry(factory.ratioFromTwoTermsFormula(noM.ordinal())));
        buildCalculations(ordinal, new int[]{GeometricParameter.NthValue.ordinal(), GeometricParameter.NthIndex.ordinal(),
                GeometricParameter.MthValue.ordinal(), GeometricParameter.MthIndex.ordinal()});
        D.addEntry(new MathEntry(
                factory.ratioFromTwoTermsFormulaWithSteps(noM.ordinal(), G, N, R, B)));
        if (MathUtils.isEqual(nthValue.getValue(), -mthValue.getValue())) {
            F = new Rational(-1L);
        } else {
            n = Math.round(Expression.sum(N, Expression.product(B, new Rational(-1L))).getValue());
            // Root degrees above 63 store the NaN variable unless the two terms are equal.
            if (n > 63L && !MathUtils.isEqual(nthValue.getValue(), mthValue.getValue())) {
                F = new Variable("NaN");
            } else {
                Expression quotient = new Expression(G.clone(), Expression.Operator.Division);
                quotient.setOperand(R.clone());
                quotient.simplify();
                Fraction m1n = new Fraction(1L, n);
                String letter2 = cells.getLabels(ordinal)[0];
                Numeric lm = new Variable(letter2, new Fraction(n));
                D.addEntry(new MathEntry(
                        factory.equationStep(lm.toStrings(), quotient.toStrings())));
                F = Expression.power(quotient, m1n);
                // An even degree yields the second ratio -q, as in solveRatioFromValue.
                if (n % 2L == 0L) {
                    hasRatioFlag = true;
                }
            }
        }
        setCellContent(ordinal, F);
        if (hasRatioFlag) {
            ratioResult = Expression.product(F, new Rational(-1L));
            String[] desc = {Translator.translate("Dwa rozwiązania:")};
            D.addEntry(new MathEntry(desc, 0, 1));
            D.addEntry(new MathEntry(factory.resultLine(ordinal, F)));
            D.addEntry(new MathEntry(factory.resultLine(ordinal, ratioResult)));
        } else {
            D.addEntry(new MathEntry(factory.resultLine(ordinal, F)));
        }
        endCalculation(ordinal);
    }

    /**
     * Clears all derived values and marks the general formula cell.
     */
    @Override
    public void resetSections() {
        // Only outputs are cleared here; the entered input cells keep their values.
        for (Integer i : outputs) {
            setCellContent(i, null);
        }
        hasRatioFlag = false;
        ratioResult = null;
        hasSumFlag = false;
        sumResult = null;
        hasInitialValueFlag = false;
        initialValueResult = null;
        hasNthValueFlag = false;
        nthValueResult = null;
        hasMthValueFlag = false;
        mthValueResult = null;
        formulaLines = null;
        altFormulaLines = null;
        // The step lists are emptied in place rather than replaced.
        if (firstSteps != null) {
            firstSteps.clear();
        }
        if (secondSteps != null) {
            secondSteps.clear();
        }
        super.resetSections();
        // The general formula cell is marked after super.resetSections(), as the constructor also
        // does.
        setCellMarked(GeometricParameter.GeneralFormula.ordinal(), true);
    }

    /**
     * Solves for the sum from initial value, ratio and index.
     * Uses the formula: S = a₁ * (1 - qⁿ) / (1 - q)
     * For q = 1: S = a₁ * n
     */
    public void solveSumFromRatio() {
        double da = initialValue != null ? initialValue.getValue() : Double.MAX_VALUE;
        double dq = ratio != null ? ratio.getValue() : Double.MAX_VALUE;
        // Proceeds when a₁ = 0, or when a₁ and q are known together with n. It also proceeds with
        // q = 0, where the sum stops at a₁.
        if (!MathUtils.isEqual(da, 0.0)
                && !(initialValue != null && ratio != null && (nthIndex != null || MathUtils.isEqual(dq, 0.0)))) {
            return;
        }
        int ordinal = GeometricParameter.Sum.ordinal();
        beginCalculation(ordinal);
        MathDocument D = getCalculations(ordinal);
        Numeric F;
        // Second-sum state is reset at the start, so each call decides it afresh from
        // hasRatioFlag.
        this.hasSumFlag = false;
        this.sumResult = null;
        // q = 1 gives S = a₁·n. A second sum is needed only for a flagged ratio, whose second
        // value is -1.
        if (MathUtils.isEqual(dq, 1.0) && nthIndex != null) {
            if (MathUtils.isNonFinite(da * nthIndex.getValue())) {
                F = new Variable("NaN");
            } else {
                F = Expression.product(initialValue, nthIndex);
            }
            this.hasSumFlag = this.hasRatioFlag && !MathUtils.isEqual(initialValue.getValue(), 0.0);
        } else if (MathUtils.isEqual(da, 0.0)) {
            F = new Rational(0L);
        } else if (MathUtils.isEqual(dq, 0.0)) {
            F = initialValue.clone();
        } else {
            // General case S = a₁(1 - qⁿ)/(1 - q). For example, a₁ = 3, q = 2 and n = 4 give
            // 3·(-15)/(-1) = 45. The double checks only gate the symbolic result.
            double qn = Math.pow(dq, nthIndex.getValue());
            if (!Variable.isSymbolic(ratio) && !Variable.isSymbolic(initialValue) && !MathUtils.isNonFinite(qn)
                    && !MathUtils.isNonFinite(da * ((1.0 - qn) / (1.0 - dq))) && !MathUtils.isEqual(qn, 0.0)) {
                Fraction exponent = new Fraction(Math.round(nthIndex.getValue()));
                Expression q0 = new Expression(
                        Expression.sum(new Rational(1L),
                                Expression.product(new Rational(-1L), Expression.power(ratio, exponent))),
                        Expression.Operator.Division);
                q0.setOperand(
                        Expression.sum(new Rational(1L), Expression.product(new Rational(-1L), ratio)));
                q0.simplify();
                F = Expression.product(initialValue, q0);
                this.hasSumFlag = hasRatioFlag;
            } else {
                F = new Variable("NaN");
            }
        }
        // The second sum uses ratioResult. With q = -2 in the example above it is 3·(1 - 16)/3 =
        // -15. No parity-based drop is made here, unlike the term solvers.
        if (this.hasSumFlag && this.sumResult == null) {
            Fraction exponent = new Fraction(Math.round(nthIndex.getValue()));
            Expression q0 = new Expression(
                    Expression.sum(new Rational(1L), Expression.product(new Rational(-1L),
                            Expression.power(ratioResult, exponent))),
                    Expression.Operator.Division);
            q0.setOperand(
                    Expression.sum(new Rational(1L), Expression.product(new Rational(-1L), ratioResult)));
            q0.simplify();
            this.sumResult = Expression.product(initialValue, q0);
        }
        setCellContent(ordinal, F);

        // Single sum: q = 1 shows the n·a₁ formula, and any other ratio shows the general sum
        // formula.
        if (!this.hasSumFlag) {
            if (MathUtils.isEqual(dq, 1.0)) {
                D.addEntry(new MathEntry(factory.geometricSumFormulaOption(true)));
                buildCalculations(ordinal, new int[]{GeometricParameter.InitialValue.ordinal(),
                        GeometricParameter.Ratio.ordinal(), GeometricParameter.NthIndex.ordinal()});
                D.addEntry(new MathEntry(
                        factory.geometricSumFormulaWithSteps(initialValue, nthIndex)));
            } else {
                D.addEntry(new MathEntry(factory.sumOfTermsFormula()));
                buildCalculations(ordinal, new int[]{GeometricParameter.InitialValue.ordinal(),
                        GeometricParameter.Ratio.ordinal(), GeometricParameter.NthIndex.ordinal()});
                D.addEntry(new MathEntry(factory.sumOfTermsFormulaWithSteps(initialValue, ratio, nthIndex)));
            }
            D.addEntry(new MathEntry(factory.resultLine(ordinal, F)));
        } else {
            // Two sums: each block replays the a₁ steps for its ratio, then shows the sum formula
            // filled in with that ratio.
            if (!MathUtils.isEqual(dq, 1.0)) {
                D.addEntry(new MathEntry(factory.sumOfTermsFormula()));
            }
            buildCalculations(ordinal, new int[]{GeometricParameter.Ratio.ordinal(), GeometricParameter.NthIndex.ordinal()});
            ArrayList<String> lines = new ArrayList<>();
            lines.add(Translator.translate("Dla "));
            Collections.addAll(lines, factory.formulaLabels(GeometricParameter.Ratio.ordinal(), ratio,
                    null, false));
            String[] array = new String[lines.size()];
            lines.toArray(array);
            D.addEntry(new MathEntry(array));
            D.increaseLevel();
            if (firstSteps != null) {
                D.ensureCapacity(D.getEntryCount() + firstSteps.size());
                setStepIndices(firstSteps, D.getLevel());
                D.addEntryList(firstSteps);
            }
            if (MathUtils.isEqual(dq, 1.0)) {
                D.addEntry(new MathEntry(factory.geometricSumFormula()));
                D.addEntry(new MathEntry(factory.geometricSumFormulaWithSteps(initialValue, nthIndex)));
            } else {
                D.addEntry(new MathEntry(factory.sumOfTermsFormulaWithSteps(initialValue, ratio, nthIndex)));
            }
            D.addEntry(new MathEntry(factory.resultLine(ordinal, F)));
            D.decreaseLevel();
            lines = new ArrayList<>();
            lines.add(Translator.translate("Dla "));
            Collections.addAll(lines, factory.formulaLabels(GeometricParameter.Ratio.ordinal(),
                    ratioResult, null, false));
            String[] array2 = new String[lines.size()];
            lines.toArray(array2);
            D.addEntry(new MathEntry(array2));
            D.increaseLevel();
            // The second block uses the second a₁ when one exists, and prefers secondSteps over
            // firstSteps.
            Numeric A0 = initialValueResult != null ? initialValueResult : initialValue;
            ArrayList<MathEntry> L = secondSteps != null ? secondSteps : firstSteps;
            if (L != null) {
                D.ensureCapacity(D.getEntryCount() + L.size());
                setStepIndices(L, D.getLevel());
                D.addEntryList(L);
            }
            if (MathUtils.isEqual(dq, 1.0)) {
                D.addEntry(new MathEntry(factory.sumOfTermsFormula()));
            }
            D.addEntry(new MathEntry(factory.sumOfTermsFormulaWithSteps(A0, ratioResult, nthIndex)));
            D.addEntry(new MathEntry(factory.resultLine(ordinal, sumResult)));
            D.decreaseLevel();
        }
        endCalculation(ordinal);
    }

    /**
     * Gets the second solution of a cell.
     *
     * @param index The cell index
     * @return The second solution, or null if there is none
     */
    @Override
    public Numeric getSecondaryCell(int index) {
        // Returns null for index and general-formula cells, and whenever no second solution was
        // kept.
        return getResultFor(GeometricParameter.values()[index]);
    }

    /**
     * Constructs a geometric sequence model with specified terms.
     *
     * @param terms Term table of the sequence variables
     */
    public GeometricSequence(TermTable terms) {
        this(terms, SequenceFormulas.getLabels());
    }

    /**
     * Constructs a geometric sequence model with custom terms and labels.
     *
     * @param terms Term table of the sequence variables
     * @param names Labels for sequence parameters
     */
    public GeometricSequence(TermTable terms,
                             LinkedHashMap<Integer, String> names) {
        // cells and labels are assigned first, then the factory is built from the same terms and
        // names. The general formula cell starts marked, matching the state resetSections leaves.
        cells = terms;
        this.labels = names;
        factory = new SequenceFormulas(terms, names);
        setCellMarked(GeometricParameter.GeneralFormula.ordinal(), true);
    }

}

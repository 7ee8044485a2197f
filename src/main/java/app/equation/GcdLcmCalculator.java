/*
 * Computes the gcd or lcm of up to three positive integers held in a spreadsheet-style cell model,
 * giving one result per pair (1,2), (1,3), (2,3) and one for all three. recalculateAll collects
 * the known cells, then repeatedly asks canApply which result cells can be filled. canApply
 * dispatches through applyPair or applyTriple to the mode-specific compute method. Each compute
 * method factorizes its operands by trial division, builds a product expression of the shared
 * (gcd) or combined (lcm) primes, records solution steps through stepBuilder, and stores the value
 * with setCellContent. Cell indices are NumberKind ordinals mapped onto seven Numeric fields;
 * computeResult rejects operands that are not whole numbers of at least 1.
 */
package app.equation;

import android.util.Pair;

import app.ErrorLog;
import app.Message;
import app.SpreadsheetModel;
import app.TermTable;
import app.i18n.Translator;
import calc.expr.Bounds;
import calc.expr.Expression;
import calc.expr.MathDocument;
import calc.expr.MathEntry;
import calc.expr.MathUtils;
import calc.expr.Numeric;
import calc.expr.Rational;
import calc.expr.Variable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Implements a gcd/lcm calculator.
 */
public class GcdLcmCalculator extends SpreadsheetModel {
    /**
     * Defines the operation to perform.
     */
    public enum Operation {
        /**
         * Least common multiple.
         */
        Lcm(1000),
        /**
         * Greatest common divisor.
         */
        Gcd(2000);
        private int code;

        private Operation(int c) {
            this.code = c;
        }
    }

    /**
     * Chooses gcd or lcm; read by applyPair, applyTriple and getName, and fixed by the
     * constructor.
     */
    private Operation mode;
    /**
     * Backing storage for the seven cells; getCellContent, setCellContent and the notifying
     * setters map NumberKind ordinals onto these fields, and null means the cell is empty.
     */
    private Numeric firstOperand;
    private Numeric secondOperand;
    /**
     * Result cells, written by the compute methods through setCellContent or by the user through
     * evaluate.
     */
    private Numeric result123;
    private Numeric result12;
    private Numeric result13;
    private Numeric result23;
    private Numeric thirdOperand;
    /**
     * Builds the step entries (factor tables and formatted terms) appended to each result's
     * calculation list; created in the three-argument constructor from the same table and labels
     * the model uses.
     */
    private NumberHints stepBuilder;

    /**
     * Creates a new calculator
     *
     * @param op Mathematical operation to perform
     */
    public GcdLcmCalculator(Operation op) {
        // Delegates to the TermTable constructor with a table from NumberHints.createSteps for
        // this operation; that constructor then adds the default labels from
        // NumberHints.numberLabels.
        this(op, NumberHints.createSteps(op));
    }

    /**
     * Checks whether a result cell is computable from the input cells and computes it if so.
     *
     * @param cell Index of the checked cell
     * @param in   List of cells on the input
     * @return Cell computed flag
     */
    private boolean canApply(NumberKind cell, ArrayList<Integer> in) {
        // A cell already in the known set, whether typed by the user or computed earlier, is never
        // recomputed, so entered results are not overwritten and each result is filled at most
        // once per pass.
        if (in.contains(cell.ordinal())) {
            return false;
        }
        // Each result requires exactly its source operands in the known set; for example, with
        // Number1 and Number3 known, Result1And3 is computed but Result1And2 and Result1And2And3
        // return false.
        switch (cell) {
            case Result1And2And3:
                if (in.contains(NumberKind.Number1.ordinal()) &&
                        in.contains(NumberKind.Number2.ordinal()) && in.contains(NumberKind.Number3.ordinal())) {
                    applyTriple(cell, NumberKind.Number1, NumberKind.Number2, NumberKind.Number3);
                    return true;
                }
                break;
            case Result1And3:
                if (in.contains(NumberKind.Number1.ordinal()) &&
                        in.contains(NumberKind.Number3.ordinal())) {
                    applyPair(cell, NumberKind.Number1, NumberKind.Number3);
                    return true;
                }
                break;
            case Result2And3:
                if (in.contains(NumberKind.Number2.ordinal()) &&
                        in.contains(NumberKind.Number3.ordinal())) {
                    applyPair(cell, NumberKind.Number2, NumberKind.Number3);
                    return true;
                }
                break;
            case Result1And2:
                if (in.contains(NumberKind.Number1.ordinal()) &&
                        in.contains(NumberKind.Number2.ordinal())) {
                    applyPair(cell, NumberKind.Number1, NumberKind.Number2);
                    return true;
                }
                break;
            // Operand cells Number1 to Number3 are never derived, so they fall through to false
            // here.
            default:
                return false;
        }
        return false;
    }

    /**
     * Performs gcd of two numbers and stores the result and the solution steps.
     *
     * @param result Index of the result cell
     * @param source1 First source cell
     * @param source2 Second source cell
     */
    private void computeGcdPair(NumberKind result, NumberKind source1, NumberKind source2) {
        // Operands are read back through getCellContent, so a null means that cell has not been
        // entered yet.
        Numeric firstOperand = getCellContent(source1.ordinal());
        Numeric secondOperand = getCellContent(source2.ordinal());
        // A missing operand aborts before beginCalculation, leaving the result cell and its
        // calculation list untouched.
        if (secondOperand == null || firstOperand == null) {
            return;
        }
        // beginCalculation and endCalculation bracket every entry added for this result;
        // buildCalculations is told the two source cells the result depends on.
        beginCalculation(result.ordinal());
        buildCalculations(result.ordinal(), new int[] { source1.ordinal(), source2.ordinal() });

        // Values are truncated to long; computeResult only accepts whole numbers of at least 1, so
        // for validated input the cast loses nothing.
        long a1 = (long) firstOperand.getValue();
        long a2 = (long) secondOperand.getValue();
        // f1 maps each prime to its exponent in the order found (2 first, then ascending odd
        // divisors, then any leftover prime), and r1 records each (divisor, quotient) step for the
        // factor table.
        LinkedHashMap<Long, Integer> f1 = new LinkedHashMap<>();
        ArrayList<Pair<Long, Long>> r1 = new ArrayList<>();
        factorize(a1, f1, r1);
        LinkedHashMap<Long, Integer> f2 = new LinkedHashMap<>();
        ArrayList<Pair<Long, Long>> r2 = new ArrayList<>();
        factorize(a2, f2, r2);
        Expression gcd = new Expression();
        gcd.setOperator(Expression.Operator.Multiplication);
        ArrayList<Long> factors = new ArrayList<>();
        // Only primes present in both maps are kept, at the smaller exponent; for example 12 =
        // 2²·3 and 18 = 2·3² give 2 and 3 once each, so the product 2·3 = 6. Scanning f1 alone is
        // enough, because a prime missing from f1 cannot be common.
        for (Map.Entry<Long, Integer> entry : f1.entrySet()) {
            if (f2.containsKey(entry.getKey())) {
                int exp = Math.min(entry.getValue(), f2.get(entry.getKey()));
                for (int i = 1; i <= exp; i++) {
                    gcd.append(new Rational(entry.getKey()));
                    factors.add(entry.getKey());
                }
            }
        }
        // Both tables receive the same common-factor list, so each operand's factorization can
        // show which primes go into the result.
        getCalculations(result.ordinal()).addEntry(new MathEntry(stepBuilder.buildTable(firstOperand, r1, factors)));
        getCalculations(result.ordinal()).addEntry(new MathEntry(stepBuilder.buildTable(secondOperand, r2, factors)));
        // The product is logged before simplify and again after it, so the steps show the factor
        // product followed by its evaluated value; swapping these lines would log the value twice.
        getCalculations(result.ordinal()).addEntry(new MathEntry(stepBuilder.formatTermWithArg(result.ordinal(), gcd)));
        gcd.simplify();
        setCellContent(result.ordinal(), gcd);
        getCalculations(result.ordinal()).addEntry(new MathEntry(stepBuilder.formatTermWithArg(result.ordinal(), gcd)));
        endCalculation(result.ordinal());
    }

    /**
     * Performs gcd of three numbers and stores the result and the solution steps.
     *
     * @param result Index of the result cell
     * @param source1 First source cell
     * @param source2 Second source cell
     * @param source3 Third source cell
     */
    private void computeGcdTriple(NumberKind result, NumberKind source1, NumberKind source2, NumberKind source3) {
        // Same flow as computeGcdPair, extended to three operands; all three must be present
        // before anything is started.
        Numeric ratio1Operand = getCellContent(source1.ordinal());
        Numeric ratio2Operand = getCellContent(source2.ordinal());
        Numeric ratio3Operand = getCellContent(source3.ordinal());

        if (ratio1Operand == null || ratio2Operand == null || ratio3Operand == null) {
            return;
        }
        beginCalculation(result.ordinal());
        buildCalculations(result.ordinal(), new int[] { source1.ordinal(), source2.ordinal(), source3.ordinal() });

        long a1 = (long) ratio1Operand.getValue();
        long a2 = (long) ratio2Operand.getValue();
        long a3 = (long) ratio3Operand.getValue();

        LinkedHashMap<Long, Integer> f1 = new LinkedHashMap<>();
        ArrayList<Pair<Long, Long>> e1 = new ArrayList<>();
        factorize(a1, f1, e1);
        LinkedHashMap<Long, Integer> f2 = new LinkedHashMap<>();
        ArrayList<Pair<Long, Long>> e2 = new ArrayList<>();
        factorize(a2, f2, e2);
        LinkedHashMap<Long, Integer> f3 = new LinkedHashMap<>();
        ArrayList<Pair<Long, Long>> e3 = new ArrayList<>();
        factorize(a3, f3, e3);
        Expression gcd = new Expression();
        gcd.setOperator(Expression.Operator.Multiplication);
        ArrayList<Long> factors = new ArrayList<>();
        for (Map.Entry<Long, Integer> entry : f1.entrySet()) {
            // A prime counts only if it divides all three numbers, at the smallest of its three
            // exponents; for example 12, 18 and 30 share 2¹ and 3¹, while the 5 from 30 is
            // dropped, giving 6.
            if (f2.containsKey(entry.getKey()) && f3.containsKey(entry.getKey())) {
                int exp = Math.min(entry.getValue(), Math.min(f2.get(entry.getKey()), f3.get(entry.getKey())));
                for (int i = 1; i <= exp; i++) {
                    gcd.append(new Rational(entry.getKey()));
                    factors.add(entry.getKey());
                }
            }
        }
        // Each of the three tables is built against the same common-factor list.
        getCalculations(result.ordinal()).addEntry(new MathEntry(stepBuilder.buildTable(ratio1Operand, e1, factors)));
        getCalculations(result.ordinal()).addEntry(new MathEntry(stepBuilder.buildTable(ratio2Operand, e2, factors)));
        getCalculations(result.ordinal()).addEntry(new MathEntry(stepBuilder.buildTable(ratio3Operand, e3, factors)));
        getCalculations(result.ordinal()).addEntry(new MathEntry(stepBuilder.formatTermWithArg(result.ordinal(), gcd)));
        gcd.simplify();
        setCellContent(result.ordinal(), gcd);
        getCalculations(result.ordinal()).addEntry(new MathEntry(stepBuilder.formatTermWithArg(result.ordinal(), gcd)));
        endCalculation(result.ordinal());
    }

    /**
     * Performs lcm of two numbers and stores the result and the solution steps.
     *
     * @param result Index of the result cell
     * @param source1 First source cell
     * @param source2 Second source cell
     */
    private void computeLcmPair(NumberKind result, NumberKind source1, NumberKind source2) {
        // Same input handling as computeGcdPair; the result is the union of the prime
        // factorizations, each prime at its largest exponent.
        Numeric firstOperand = getCellContent(source1.ordinal());
        Numeric secondOperand = getCellContent(source2.ordinal());

        if (secondOperand == null || firstOperand == null) {
            return;
        }
        beginCalculation(result.ordinal());
        buildCalculations(result.ordinal(), new int[] { source1.ordinal(), source2.ordinal() });

        long a1 = (long) firstOperand.getValue();
        long a2 = (long) secondOperand.getValue();
        LinkedHashMap<Long, Integer> f1 = new LinkedHashMap<>();
        ArrayList<Pair<Long, Long>> r1 = new ArrayList<>();
        factorize(a1, f1, r1);
        LinkedHashMap<Long, Integer> f2 = new LinkedHashMap<>();
        ArrayList<Pair<Long, Long>> r2 = new ArrayList<>();
        factorize(a2, f2, r2);
        Expression lcm = new Expression();
        // product starts as an alias of lcm, so the non-finite branch below can replace what gets
        // stored with a Variable, while lcm still names the Expression being filled.
        Numeric product = lcm;
        lcm.setOperator(Expression.Operator.Multiplication);
        ArrayList<Long> factors = new ArrayList<>();
        ArrayList<Long> lcm_factors = new ArrayList<>();
        // For primes of f1 that also occur in f2, the smaller exponent goes to factors (the gcd
        // part, used only for highlighting) and the larger to lcm_factors; primes found only in f1
        // go to lcm_factors at their full exponent.
        for (Map.Entry<Long, Integer> entry : f1.entrySet()) {
            if (f2.containsKey(entry.getKey())) {
                int exp = Math.min(entry.getValue(), f2.get(entry.getKey()));
                for (int i = 1; i <= exp; i++) {
                    factors.add(entry.getKey());
                }
                exp = Math.max(entry.getValue(), f2.get(entry.getKey()));
                for (int i = 1; i <= exp; i++) {
                    lcm_factors.add(entry.getKey());
                }
            } else {
                for (int i = 1; i <= entry.getValue(); i++) {
                    lcm_factors.add(entry.getKey());
                }
            }
        }
        // Adds primes found only in f2, so that each prime of either number ends up in lcm_factors
        // exactly at its maximum exponent.
        for (Map.Entry<Long, Integer> entry : f2.entrySet()) {
            if (!f1.containsKey(entry.getKey())) {
                for (int i = 1; i <= entry.getValue(); i++) {
                    lcm_factors.add(entry.getKey());
                }
            }
        }
        // Sorting both lists lets one forward index k walk the gcd factors while the lcm factors
        // are scanned once.
        Collections.sort(lcm_factors);
        Collections.sort(factors);
        // Each lcm factor equal to factors[k] is marked and advances k. Example for 12 and 18:
        // lcm_factors [2,2,3,3] and factors [2,3] mark the first 2, skip the second 2 (since 2 ≠
        // 3), mark the first 3 and leave the last 3 unmarked, giving 36. Min never exceeds max, so
        // every gcd factor finds a match.
        int k = 0;
        for (long f : lcm_factors) {
            boolean matched = false;
            if (factors.size() > k) {
                if (f == (long) factors.get(k)) {
                    matched = true;
                    k++;
                }
            }
            Rational op = new Rational(f);
            if (matched) {
                // Marked factors carry the warning colour as their context, which picks out the
                // gcd part inside the lcm product in the displayed step.
                op.setContext(ColorPalette.getWarningColor());
            }
            lcm.append(op);
        }
        getCalculations(result.ordinal()).addEntry(new MathEntry(stepBuilder.buildTable(firstOperand, r1, factors)));
        getCalculations(result.ordinal()).addEntry(new MathEntry(stepBuilder.buildTable(secondOperand, r2, factors)));
        getCalculations(result.ordinal()).addEntry(new MathEntry(stepBuilder.formatTermWithArg(result.ordinal(), product)));
        // If the product's value is not finite, a Variable named NaN is stored instead of a
        // simplified number; otherwise the Expression is simplified in place.
        if (MathUtils.isNonFinite(product.getValue())) {
            product = new Variable("NaN");
        } else {
            product.simplify();
        }
        // This clears the context of the stored top-level value only; the colours set in the loop
        // above were placed on the individual Rational factors.
        product.setContext(null);
        setCellContent(result.ordinal(), product);
        getCalculations(result.ordinal()).addEntry(new MathEntry(stepBuilder.formatTermWithArg(result.ordinal(), product)));
        endCalculation(result.ordinal());
    }

    /**
     * Performs lcm of three numbers and stores the result and the solution steps.
     *
     * @param result Index of the result cell
     * @param source1 First source cell
     * @param source2 Second source cell
     * @param source3 Third source cell
     */
    private void computeLcmTriple(NumberKind result, NumberKind source1, NumberKind source2, NumberKind source3) {
        // Three-operand form of computeLcmPair; all three operands must be present before the
        // calculation starts.
        Numeric firstOperand = getCellContent(source1.ordinal());
        Numeric secondOperand = getCellContent(source2.ordinal());
        Numeric ratio3Operand = getCellContent(source3.ordinal());

        if (ratio3Operand == null || secondOperand == null || firstOperand == null) {
            return;
        }
        beginCalculation(result.ordinal());
        buildCalculations(result.ordinal(), new int[] { source1.ordinal(), source2.ordinal(), source3.ordinal() });

        long a1 = (long) firstOperand.getValue();
        long a2 = (long) secondOperand.getValue();
        long a3 = (long) ratio3Operand.getValue();

        LinkedHashMap<Long, Integer> f1 = new LinkedHashMap<>();
        ArrayList<Pair<Long, Long>> r1 = new ArrayList<>();
        factorize(a1, f1, r1);
        LinkedHashMap<Long, Integer> f2 = new LinkedHashMap<>();
        ArrayList<Pair<Long, Long>> r2 = new ArrayList<>();
        factorize(a2, f2, r2);
        LinkedHashMap<Long, Integer> f3 = new LinkedHashMap<>();
        ArrayList<Pair<Long, Long>> r3 = new ArrayList<>();
        factorize(a3, f3, r3);
        Expression lcm = new Expression();
        Numeric product = lcm;
        lcm.setOperator(Expression.Operator.Multiplication);
        ArrayList<Long> factors = new ArrayList<>();
        ArrayList<Long> lcm_factors = new ArrayList<>();
        // For a prime of f1, the three-way membership decides its share. If it is in all three
        // maps, factors gets the minimum exponent and lcm_factors the maximum. If it is in only
        // two, the larger of those two exponents goes to lcm_factors. If it is only in f1, its own
        // exponent is used.
        for (Map.Entry<Long, Integer> entry : f1.entrySet()) {
            if (f2.containsKey(entry.getKey()) && f3.containsKey(entry.getKey())) {
                int exp = Math.min(entry.getValue(), Math.min(f2.get(entry.getKey()), f3.get(entry.getKey())));
                for (int i = 1; i <= exp; i++) {
                    factors.add(entry.getKey());
                }
                exp = Math.max(entry.getValue(), Math.max(f2.get(entry.getKey()), f3.get(entry.getKey())));
                for (int i = 1; i <= exp; i++) {
                    lcm_factors.add(entry.getKey());
                }
            } else {
                if (f2.containsKey(entry.getKey())) {
                    int exp = Math.max(entry.getValue(), f2.get(entry.getKey()));
                    for (int i = 1; i <= exp; i++) {
                        lcm_factors.add(entry.getKey());
                    }
                } else if (f3.containsKey(entry.getKey())) {
                    int exp = Math.max(entry.getValue(), f3.get(entry.getKey()));
                    for (int i = 1; i <= exp; i++) {
                        lcm_factors.add(entry.getKey());
                    }
                } else {
                    for (int i = 1; i <= entry.getValue(); i++) {
                        lcm_factors.add(entry.getKey());
                    }
                }
            }
        }
        // Primes of f2 that are missing from f1 are handled here, either paired with f3 at the
        // larger exponent or alone; primes already in f1 were covered by the first loop.
        for (Map.Entry<Long, Integer> entry : f2.entrySet()) {
            if (!f1.containsKey(entry.getKey())) {
                if (f3.containsKey(entry.getKey())) {
                    int exp = Math.max(entry.getValue(), f3.get(entry.getKey()));
                    for (int i = 1; i <= exp; i++) {
                        lcm_factors.add(entry.getKey());
                    }
                } else {
                    for (int i = 1; i <= entry.getValue(); i++) {
                        lcm_factors.add(entry.getKey());
                    }
                }
            }
        }
        // Only primes unique to f3 remain to be added. Example for 4, 6, 10: lcm_factors becomes
        // [2,2] then [3] then [5], sorted [2,2,3,5] = 60, with factors [2].
        for (Map.Entry<Long, Integer> entry : f3.entrySet()) {
            if (!f1.containsKey(entry.getKey()) && !f2.containsKey(entry.getKey())) {
                for (int i = 1; i <= entry.getValue(); i++) {
                    lcm_factors.add(entry.getKey());
                }
            }
        }
        Collections.sort(lcm_factors);
        Collections.sort(factors);
        // Same single-pass marking as the pair case; factors holds only primes common to all three
        // numbers, so a prime shared by just two operands is not highlighted.
        int k = 0;
        for (long f : lcm_factors) {
            boolean matched = false;
            if (factors.size() > k) {
                if (f == (long) factors.get(k)) {
                    matched = true;
                    k++;
                }
            }
            Rational op = new Rational(f);
            if (matched) {
                op.setContext(ColorPalette.getWarningColor());
            }
            lcm.append(op);
        }
        // One table is added per operand, then the product is logged before and after evaluation,
        // exactly as in the pair case.
        getCalculations(result.ordinal()).addEntry(new MathEntry(stepBuilder.buildTable(firstOperand, r1, factors)));
        getCalculations(result.ordinal()).addEntry(new MathEntry(stepBuilder.buildTable(secondOperand, r2, factors)));
        getCalculations(result.ordinal()).addEntry(new MathEntry(stepBuilder.buildTable(ratio3Operand, r3, factors)));
        getCalculations(result.ordinal()).addEntry(new MathEntry(stepBuilder.formatTermWithArg(result.ordinal(), product)));
        if (MathUtils.isNonFinite(product.getValue())) {
            product = new Variable("NaN");
        } else {
            product.simplify();
        }
        product.setContext(null);
        setCellContent(result.ordinal(), product);
        getCalculations(result.ordinal()).addEntry(new MathEntry(stepBuilder.formatTermWithArg(result.ordinal(), product)));
        endCalculation(result.ordinal());
    }

    /**
     * Calculates gcd or lcm of two numbers
     *
     * @param result Result cell index
     * @param source1 First source index
     * @param source2 Second source index
     */
    private void applyPair(NumberKind result, NumberKind source1, NumberKind source2) {
        // Any mode other than Gcd takes the lcm path.
        if (mode == Operation.Gcd) {
            computeGcdPair(result, source1, source2);
        } else {
            computeLcmPair(result, source1, source2);
        }
    }

    /**
     * Calculates gcd or lcm of three numbers
     *
     * @param result Result cell index
     * @param source1 First source index
     * @param source2 Second source index
     * @param source3 Third source index
     */
    private void applyTriple(NumberKind result, NumberKind source1, NumberKind source2, NumberKind source3) {
        // Same dispatch as applyPair, for the cell that combines all three operands.
        if (mode == Operation.Gcd) {
            computeGcdTriple(result, source1, source2, source3);
        } else {
            computeLcmTriple(result, source1, source2, source3);
        }
    }

    /**
     * Factorizes a number
     *
     * @param c Number to factor
     * @param factors Factors of the number
     * @param steps Factorization steps
     */
    private void factorize(long c, LinkedHashMap<Long, Integer> factors, ArrayList<Pair<Long, Long>> steps) {
        // Each loop iteration strips exactly one prime factor from c and records it, so the loop
        // ends when c reaches 1. For c ≤ 1 the loop never runs and both outputs stay empty.
        while (c > 1) {
            boolean factored = false;
            // The bound is recomputed every iteration because c shrinks, keeping the odd-divisor
            // search no longer than needed.
            long sqrt = (long) MathUtils.power(c, 0.5);
            // Factors of 2 are removed first, which lets the odd-divisor loop step by 2 from 3.
            if (c % 2 == 0) {
                c = c / 2;
                if (!factors.containsKey(2L)) {
                    factors.put(2L, 1);
                } else {
                    factors.put(2L, factors.get(2L) + 1);
                }
                steps.add(new Pair<>(2L, c));
                factored = true;
            }
            if (!factored) {
                // Trial division restarts at 3 each time and stops at the first divisor. Because
                // all smaller primes have already been removed from c, that first divisor is
                // always prime.
                for (long divisor = 3; divisor <= sqrt && !factored; divisor += 2) {
                    if (c % divisor == 0) {
                        c = c / divisor;
                        if (!factors.containsKey(divisor)) {
                            factors.put(divisor, 1);
                        } else {
                            factors.put(divisor, factors.get(divisor) + 1);
                        }
                        steps.add(new Pair<>(divisor, c));
                        factored = true;
                    }
                }
            }
            // If no divisor up to √c was found, c itself is prime and is recorded with quotient 1.
            // Example for 12: steps (2,6), (2,3), then 3 ≤ √3 fails, so (3,1) is recorded and
            // factors become {2:2, 3:1}.
            if (!factored) {
                // The leftover can repeat a prime already found; for 9, the division by 3 leaves
                // 3, so the exponent of 3 must be incremented to 2 rather than reset.
                if (!factors.containsKey(c)) {
                    factors.put(c, 1);
                } else {
                    factors.put(c, factors.get(c) + 1);
                }
                steps.add(new Pair<>(c, 1L));
                c = 1;
            }
        }
    }

    /**
     * Gets the descriptive mode name
     *
     * @param mode Operation to describe
     * @return Translated description
     */
    public static String describeMode(Operation mode) {
        // Gcd gets one translation key and every other mode gets the other; the keys are passed to
        // Translator unchanged.
        if (mode == Operation.Gcd) {
            return Translator.translate("Największy wspólny dzielnik");
        }
        return Translator.translate("Najmniejsza wspólna wielokrotność");
    }

    @Override
    public String getName() {
        return GcdLcmCalculator.describeMode(mode);
    }

    @Override
    public ArrayList<MathDocument> getSectionList() {
        return null;
    }

    public Numeric getResult12() {
        return result12;
    }

    public Numeric getResult123() {
        return result123;
    }

    @Override
    public Numeric getCellContent(int cell) {
        // The cell index is a NumberKind ordinal; an index outside the enum's range throws from
        // values()[cell] before the switch is reached.
        NumberKind tile = NumberKind.values()[cell];
        switch (tile) {
            case Number1:
                return getFirstOperand();
            case Number2:
                return getSecondOperand();
            case Result1And2And3:
                return getResult123();
            case Result1And3:
                return getResult13();
            case Result2And3:
                return getResult23();
            case Result1And2:
                return getResult12();
            case Number3:
                return getThirdOperand();
            default:
                return null;
        }
    }

    public Numeric getResult13() {
        return result13;
    }

    public Numeric getResult23() {
        return result23;
    }

    public void setFirstOperand(Numeric firstOperand) {
        Numeric prev = this.firstOperand;
        this.firstOperand = firstOperand;
        // The public setters notify listeners with the new and previous value, whereas
        // setCellContent writes silently; the compute methods use the silent path.
        notifyCellChanged(NumberKind.Number1.ordinal(), this.firstOperand, prev);
    }

    public void setSecondOperand(Numeric secondOperand) {
        Numeric prev = this.secondOperand;
        this.secondOperand = secondOperand;
        notifyCellChanged(NumberKind.Number2.ordinal(), this.secondOperand, prev);
    }

    @Override
    public ErrorLog evaluate(int cell, Numeric expr) {
        NumberKind tile = NumberKind.values()[cell];
        refreshCell(cell);
        ErrorLog log = replaceCell(cell, expr);
        if (log.isFailed()) {
            return log;
        }
        switch (tile) {
            case Number1:
                setFirstOperand(expr);
                break;
            case Number2:
                setSecondOperand(expr);
                break;
            case Result1And2And3:
                setResult123(expr);
                break;
            case Result1And3:
                setResult13(expr);
                break;
            case Result2And3:
                setResult23(expr);
                break;
            case Result1And2:
                setResult12(expr);
                break;
            case Number3:
                setThirdOperand(expr);
                break;
        }
        // Success yields null rather than the log, so callers only receive a log when replaceCell
        // failed.
        return null;
    }

    public void setThirdOperand(Numeric thirdOperand) {
        Numeric prev = this.thirdOperand;
        this.thirdOperand = thirdOperand;
        notifyCellChanged(NumberKind.Number3.ordinal(), this.thirdOperand, prev);
    }

    @Override
    public void setCellContent(int cell, Numeric expr) {
        // Writes without notification; used by the compute methods to store results and by
        // resetSections to empty outputs.
        NumberKind tile = NumberKind.values()[cell];
        switch (tile) {
            case Number1:
                firstOperand = expr;
                break;
            case Number2:
                secondOperand = expr;
                break;
            case Result1And2And3:
                result123 = expr;
                break;
            case Result1And3:
                result13 = expr;
                break;
            case Result2And3:
                result23 = expr;
                break;
            case Result1And2:
                result12 = expr;
                break;
            case Number3:
                thirdOperand = expr;
                break;
        }
    }

    public void setResult12(Numeric result12) {
        Numeric prev = this.result12;
        this.result12 = result12;
        notifyCellChanged(NumberKind.Result1And2.ordinal(), this.result12, prev);
    }

    public void setResult123(Numeric result123) {
        Numeric prev = this.result123;
        this.result123 = result123;
        notifyCellChanged(NumberKind.Result1And2And3.ordinal(), this.result123, prev);
    }

    public void setResult13(Numeric result13) {
        Numeric prev = this.result13;
        this.result13 = result13;
        notifyCellChanged(NumberKind.Result1And3.ordinal(), this.result13, prev);
    }

    public void setResult23(Numeric result23) {
        Numeric prev = this.result23;
        this.result23 = result23;
        notifyCellChanged(NumberKind.Result2And3.ordinal(), this.result23, prev);
    }

    @Override
    public void clear() {
        // All seven cell fields are emptied before the superclass clears its own state.
        this.firstOperand = null;
        this.secondOperand = null;
        this.result123 = null;
        this.result12 = null;
        this.result13 = null;
        this.result23 = null;
        this.thirdOperand = null;
        super.clear();
    }

    @Override
    protected void recalculateAll() {
        // onReset runs first, then the known set is built from copies of inputs and outputs so
        // that growing it leaves the model's own lists untouched.
        onReset();
        ArrayList<Integer> in = (ArrayList<Integer>) inputs.clone();
        in.addAll((ArrayList<Integer>) outputs.clone());
        boolean next;
        // Each pass tries the four results. Every success is registered with addOutput, and the
        // outputs are then merged into the known set so canApply skips them next time. The loop
        // stops after a pass computes nothing. Duplicates in the known set are harmless because it
        // is only queried with contains.
        do {
            next = false;
            if (canApply(NumberKind.Result1And2, in)) {
                next = true;
                addOutput(NumberKind.Result1And2.ordinal());
            }
            if (canApply(NumberKind.Result1And3, in)) {
                next = true;
                addOutput(NumberKind.Result1And3.ordinal());
            }
            if (canApply(NumberKind.Result2And3, in)) {
                next = true;
                addOutput(NumberKind.Result2And3.ordinal());
            }
            if (canApply(NumberKind.Result1And2And3, in)) {
                next = true;
                addOutput(NumberKind.Result1And2And3.ordinal());
            }
            in.addAll((ArrayList<Integer>) outputs.clone());
        } while (next);
    }

    @Override
    protected ErrorLog computeResult(int cell, Numeric expr) {
        NumberKind tile = NumberKind.values()[cell];
        // The log is labelled with the cell's term labels; a null expression yields an empty log
        // with no checks.
        ErrorLog log = new ErrorLog(cell, cells.termLabels(cell));
        if (expr != null) {
            Bounds bounds = new Bounds(expr.getValue());
            // A non-finite value is rejected with a single error, and the per-cell checks are
            // skipped.
            if (MathUtils.isNonFinite(bounds.getValue())) {
                log.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawna wartość")));
                return log;
            }
            // Only the three operand cells are range-checked, and result cells are accepted as
            // entered. For example, 0 fails the "< 1" test and 2.5 fails isInteger, each adding
            // one error.
            switch (tile) {
                case Number1:
                    if (bounds.getValue() < 1 || !MathUtils.isInteger(bounds.getValue())) {
                        // The message template is filled with 0 as the lower bound.
                        String error = Translator.translate("Wartość musi być liczbą naturalną większą od %s");
                        log.addMessage(new Message(Message.Severity.Error, String.format(error, 0)));
                    }
                    break;
                case Number2:
                    if (bounds.getValue() < 1 || !MathUtils.isInteger(bounds.getValue())) {
                        String error = Translator.translate("Wartość musi być liczbą naturalną większą od %s");
                        log.addMessage(new Message(Message.Severity.Error, String.format(error, 0)));
                    }
                    break;
                case Number3:
                    if (bounds.getValue() < 1 || !MathUtils.isInteger(bounds.getValue())) {
                        String error = Translator.translate("Wartość musi być liczbą naturalną większą od %s");
                        log.addMessage(new Message(Message.Severity.Error, String.format(error, 0)));
                    }
                    break;
            }
        }
        return log;
    }

    public Numeric getFirstOperand() {
        return firstOperand;
    }

    @Override
    public void resetSections() {
        // Computed output cells are emptied silently before the superclass reset. The four result
        // cells are then marked again, matching the marking done in the constructor.
        for (int id : outputs) {
            setCellContent(id, null);
        }
        super.resetSections();
        setCellMarked(NumberKind.Result1And2.ordinal(), true);
        setCellMarked(NumberKind.Result1And3.ordinal(), true);
        setCellMarked(NumberKind.Result2And3.ordinal(), true);
        setCellMarked(NumberKind.Result1And2And3.ordinal(), true);
    }

    public Numeric getSecondOperand() {
        return secondOperand;
    }

    public Numeric getThirdOperand() {
        return thirdOperand;
    }

    /**
     * Creates a new gcd/lcm solver
     *
     * @param o    Operation to perform
     * @param cells TermTable for the calculations
     */
    public GcdLcmCalculator(Operation o, TermTable cells) {
        // Supplies the default labels for the operation from NumberHints.numberLabels.
        this(o, cells, NumberHints.numberLabels(o));
    }

    /**
     * Creates a new gcd/lcm solver
     *
     * @param o       Operation to perform
     * @param cells    TermTable for the calculations
     * @param symbols Labels of the calculations
     */
    public GcdLcmCalculator(Operation o, TermTable cells, LinkedHashMap<Integer, String> symbols) {
        // cells and labels are assigned before stepBuilder is created, so the step builder and the
        // model share the same table and labels. The four result cells are then marked, as
        // resetSections does again later.
        mode = o;
        this.cells = cells;
        this.labels = symbols;

        stepBuilder = new NumberHints(cells, symbols);
        this.setCellMarked(NumberKind.Result1And2.ordinal(), true);
        this.setCellMarked(NumberKind.Result1And3.ordinal(), true);
        this.setCellMarked(NumberKind.Result2And3.ordinal(), true);
        this.setCellMarked(NumberKind.Result1And2And3.ordinal(), true);
    }
}

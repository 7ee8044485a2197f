/*
 * Spreadsheet model of an infinite geometric series over three cells, first term a₁, ratio q and
 * sum S, linked by S = a₁ / (1 - q). A value entered by the user goes through evaluate, which
 * passes it to the base class replaceCell and only then stores it through a notifying setter.
 * computeResult checks a proposed value against limits that depend on the other cell's current
 * value. recalculateAll derives whichever cell is missing once the other two are known. Each
 * compute method records a step-by-step calculation using the SeriesFormulas instance that also
 * feeds the formulas section, and all three cells are addressed by SeriesVariable ordinals.
 */
package app.sequence;

import app.ErrorLog;
import app.Message;
import app.RenderedExpression;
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

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Klasa modelu szeregu geometrycznego.
 *
 * <p>
 * Szereg geometryczny to ciąg liczbowy utworzony z sumy wyrazów postępu geometrycznego. Iloraz tego
 * postępu nazywany jest ilorazem ciągu.
 *
 * @see SpreadsheetModel
 */
public class GeometricSeries extends SpreadsheetModel {

    /**
     * The three cell values, one per SeriesVariable. Each is null until entered or derived, and
     * the compute methods and range checks treat null as unknown.
     */
    private Numeric initialValue;
    private Numeric ratio;
    private Numeric sum;

    /**
     * Renders the general and substituted formulas. It is created in the constructor over the same
     * term table and labels as the model, so symbols and colors match the cells.
     */
    private SeriesFormulas formulas;

    /**
     * Zwraca tytuł rozważanego szeregu.
     *
     * @return Tytuł szeregu.
     */
    public static String getTitle() {
        return Translator.translate("Szereg geometryczny"); // NON-NLS
    }

    /**
     * Returns true only when the variable is not yet known and both other variables are in
     * knownValues, and in that case it also computes and stores the value as a side effect. An
     * already known variable is never recomputed. For example, with knownValues holding the Sum
     * and Ratio ordinals, asking for InitialValue runs computeInitialValue and returns true.
     */
    private boolean canDerive(SeriesVariable variable, ArrayList<Integer> knownValues) {
        if(knownValues.contains(variable.ordinal()))
            return false;

        boolean canDerive = false;
        switch (variable) {
            case InitialValue:
                if(knownValues.contains(SeriesVariable.Sum.ordinal()) &&
                   knownValues.contains(SeriesVariable.Ratio.ordinal())) {
                    canDerive = true;
                    computeInitialValue();
                }
                break;
            case Ratio:
                if(knownValues.contains(SeriesVariable.Sum.ordinal()) &&
                   knownValues.contains(SeriesVariable.InitialValue.ordinal())) {
                    canDerive = true;
                    computeRatio();
                }
                break;
            case Sum:
                if(knownValues.contains(SeriesVariable.InitialValue.ordinal()) &&
                   knownValues.contains(SeriesVariable.Ratio.ordinal())) {
                    canDerive = true;
                    computeSum();
                }
                break;
        }
        return canDerive;
    }

    @Override
    public String getName() {
        return getTitle();
    }

    @Override
    public Numeric getCellContent(int id) {
        // Maps the cell id to a variable by ordinal. An id outside 0 to 2 throws
        // ArrayIndexOutOfBoundsException from the values array, so callers must pass
        // SeriesVariable ordinals.
        SeriesVariable variable = SeriesVariable.values()[id];
        switch (variable) {
            case InitialValue:
                return getInitialValue();
            case Ratio:
                return getRatio();
            case Sum:
                return getSum();
        }
        return null;
    }

    @Override
    public ErrorLog evaluate(int id, Numeric value) {
        SeriesVariable variable = SeriesVariable.values()[id];
        // Refreshes and then replaces the cell through the base class first. The value reaches the
        // field only when the returned log is not failed, so a rejected entry is never written or
        // announced.
        refreshCell(id);
        ErrorLog errorLog = replaceCell(id, value);
        if(errorLog.isFailed())
            return errorLog;
        // Goes through the notifying setters rather than setCellContent, so listeners receive the
        // old and new values. After a successful store the method returns null instead of the log.
        switch (variable) {
            case InitialValue:
                setInitialValue(value);
                break;
            case Ratio:
                setRatio(value);
                break;
            case Sum:
                setSum(value);
                break;
        }
        return null;
    }

    @Override
    public void setCellContent(int id, Numeric value) {
        // Writes the field directly, without notifyCellChanged. The compute methods and
        // resetSections use this path, while user entries go through the setters.
        SeriesVariable variable = SeriesVariable.values()[id];
        switch (variable) {
            case InitialValue:
                initialValue = value;
                break;
            case Ratio:
                ratio = value;
                break;
            case Sum:
                sum = value;
                break;
        }
    }

    @Override
    public void clear() {
        // Nulls all three values, then lets the base class clear its own state.
        initialValue = null;
        ratio = null;
        sum = null;
        super.clear();
    }

    @Override
    protected void recalculateAll() {
        // onReset runs first. The known set is then a copy of the user inputs joined with any
        // outputs already listed, so adding to knownValues leaves the inputs list untouched.
        onReset();
        ArrayList<Integer> knownValues = (ArrayList<Integer>) inputs.clone();
        knownValues.addAll((ArrayList<Integer>) outputs.clone());

        // repeat while any further value could be derived from the known ones
        boolean success;
        // Each pass tests all three variables against the known set as it stood at the start of
        // the pass, then adds the new outputs. With two values known, the first pass fills the
        // third, and the second pass finds nothing left and stops. With fewer than two known, or
        // all three, the first pass derives nothing and the loop ends at once.
        do {
            success = false;
            if(canDerive(SeriesVariable.InitialValue, knownValues)) {
                success = true;
                outputs.add(SeriesVariable.InitialValue.ordinal());
            }
            if(canDerive(SeriesVariable.Ratio, knownValues)) {
                success = true;
                outputs.add(SeriesVariable.Ratio.ordinal());
            }
            if(canDerive(SeriesVariable.Sum, knownValues)) {
                success = true;
                outputs.add(SeriesVariable.Sum.ordinal());
            }
            knownValues.addAll((ArrayList<Integer>) outputs.clone());
        }
        while (success);
    }

    @Override
    protected ErrorLog computeResult(int id, Numeric value) {
        SeriesVariable variable = SeriesVariable.values()[id];
        // Collects the messages for this cell, labelled from the term table. A null value skips
        // every check and returns the log with no messages added here.
        ErrorLog errorLog = new ErrorLog(id, cells.termLabels(id));

        if(value != null) {
            // The bounds start from the proposed value's double. The cases below narrow them only
            // toward the limit that this value actually reaches or crosses.
            Bounds range = new Bounds(value.getValue());

            // A NaN or infinite input returns at once, before any bound is set or checkRange runs.
            if(MathUtils.isNonFinite(range.value())) {
                errorLog.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawna wartość"))); // NON-NLS
                return errorLog;
            }

            switch (variable) {
                case InitialValue: {
                    // A zero first term adds an error. The break leaves the switch without
                    // narrowing the bounds but still leads to checkRange below.
                    if(MathUtils.isEqual(range.value(), 0.0)) {
                        errorLog.addMessage(new Message(Message.Severity.Error,
                                String.format(Translator.translate("Wartość musi być różna od %s"), 0))); // NON-NLS
                        break;
                    }
                    // With S known, a₁ = S·(1 - q) and |q| < 1 place a₁ between 0 and 2S. For S =
                    // 10, an entry of 25 reaches 2S, so the upper bound becomes 20. For S = -10,
                    // an entry of 3 gets upper bound 0, and one of -30 gets lower bound -20. With
                    // S unknown, no limit is set.
                    if(sum != null) {
                        double sumValue = sum.getValue();
                        if(sumValue < 0) {
                            if(MathUtils.isGreaterOrEqual(range.value(), 0.0) &&
                               MathUtils.isGreaterOrEqual(range.upper(), 0.0)) {
                                range.setUpper(0.0);
                                range.setUpperInclusive(true);
                            }
                            double a1 = 2 * sumValue;
                            if(MathUtils.isLessOrEqual(range.value(), a1) &&
                               MathUtils.isLessOrEqual(range.lower(), a1)) {
                                range.setLower(a1);
                                range.setLowerInclusive(true);
                            }
                        }
                        else {
                            if(MathUtils.isLessOrEqual(range.value(), 0.0) &&
                               MathUtils.isLessOrEqual(range.lower(), 0.0)) {
                                range.setLower(0.0);
                                range.setLowerInclusive(true);
                            }
                            double a1 = 2 * sumValue;
                            if(MathUtils.isGreaterOrEqual(range.value(), a1) &&
                                    MathUtils.isGreaterOrEqual(range.upper(), a1)) {
                                range.setUpper(a1);
                                range.setUpperInclusive(true);
                            }
                        }
                    }
                    break;
                }
                // The ratio is clamped to the open interval (-1, 1), where the series converges.
                case Ratio:
                    // An entry of 2 sets the upper bound to 1, and one of -3 sets the lower bound
                    // to -1. Values strictly inside leave the bounds as they were.
                    if(MathUtils.isLessOrEqual(range.value(), -1.0) &&
                            MathUtils.isLessOrEqual(range.lower(), -1.0)) {
                        range.setLower(-1.0);
                        range.setLowerInclusive(true);
                    }
                    if(MathUtils.isGreaterOrEqual(range.value(), 1.0) &&
                            MathUtils.isGreaterOrEqual(range.upper(), 1.0)) {
                        range.setUpper(1.0);
                        range.setUpperInclusive(true);
                    }
                    break;
                case Sum: {
                    // A zero sum is refused in the same way as a zero first term, and the flow
                    // still continues to checkRange.
                    if(MathUtils.isEqual(range.value(), 0.0)) {
                        errorLog.addMessage(new Message(Message.Severity.Error,
                                String.format(Translator.translate("Wartość musi być różna od %s"), 0))); // NON-NLS
                        break;
                    }
                    // This is the inverse of the first-term limit: S = a₁ / (1 - q) with 1 - q
                    // between 0 and 2 keeps S beyond a₁/2 on the same side of zero as a₁. For a₁ =
                    // 6, an entry of 2 gets lower bound 3. For a₁ = -6, an entry of -1 gets upper
                    // bound -3.
                    if(initialValue != null) {
                        double a1 = initialValue.getValue();
                        if(a1 < 0.0) {
                            if(MathUtils.isGreaterOrEqual(range.value(), 0.0) &&
                               MathUtils.isGreaterOrEqual(range.upper(), 0.0)) {
                                range.setUpper(0.0);
                                range.setUpperInclusive(true);
                            }
                            double s = a1 / 2;
                            if(MathUtils.isGreaterOrEqual(range.value(), s) &&
                               MathUtils.isGreaterOrEqual(range.upper(), s)) {
                                range.setUpper(s);
                                range.setUpperInclusive(true);
                            }
                        }
                        else {
                            if(MathUtils.isLessOrEqual(range.value(), 0.0) &&
                               MathUtils.isLessOrEqual(range.lower(), 0.0)) {
                                range.setLower(0.0);
                                range.setLowerInclusive(true);
                            }
                            double s = a1 / 2;
                            if(MathUtils.isLessOrEqual(range.value(), s) &&
                               MathUtils.isLessOrEqual(range.lower(), s)) {
                                range.setLower(s);
                                range.setLowerInclusive(true);
                            }
                        }
                    }
                }
            }

            // Every path that did not return early passes the possibly narrowed bounds and their
            // inclusiveness to the base class check, including the paths that already logged a
            // zero-value error.
            checkRange(errorLog, range.lower(), range.isLowerInclusive(), range.upper(),
                    range.isUpperInclusive());
        }
        return errorLog;
    }

    @Override
    public ArrayList<MathDocument> getSectionList() {
        // Builds a single section holding the three general formulas in the order sum, first term,
        // ratio, showing symbols only with no values substituted.
        ArrayList<MathDocument> sections = new ArrayList<>();
        MathDocument section = new MathDocument();
        section.setTitle(Translator.translate("Wzory")); // NON-NLS

        RenderedExpression e = formulas.sumFormula();
        MathEntry entry = new MathEntry(e, 1);
        section.appendEntry(entry);

        e = formulas.initialValueFormula();
        entry = new MathEntry(e);
        section.appendEntry(entry);

        e = formulas.ratioFormula();
        entry = new MathEntry(e);
        section.appendEntry(entry);

        sections.add(section);
        return sections;
    }


    /**
     * Oblicza pierwszy wyraz postępu geometrycznego (szeregu geometrycznego).
     */
    public void computeInitialValue() {
        // Does nothing unless both S and q are set. The calculation is recorded in order: general
        // formula, source terms through buildCalculations, formula with values substituted, then
        // the result. beginCalculation must come before the entries, and endCalculation closes
        // them.
        if(sum != null && ratio != null) {
            int id = SeriesVariable.InitialValue.ordinal();
            beginCalculation(id);

            RenderedExpression e = formulas.initialValueFormula();
            MathEntry entry = new MathEntry(e);
            getCalculations(id).addEntry(entry);

            // These ids tell buildCalculations which source terms feed this result.
            int[] termsIds = {SeriesVariable.Sum.ordinal(), SeriesVariable.Ratio.ordinal()};
            buildCalculations(id, termsIds);

            e = formulas.buildInitialValueFormula(sum, ratio);
            entry = new MathEntry(e);
            getCalculations(id).addEntry(entry);

            // Computes a₁ = S·(1 + (-1)·q). For S = 10 and q = 1/2, this gives 10·(1/2) = 5. The
            // result is stored through setCellContent, so no change notification is sent.
            Numeric n = Expression.multiply(sum,
                    Expression.add(new Rational(1L), Expression.multiply(new Rational(-1L), ratio)));
            setCellContent(id, n);

            // The last entry shows the term with its computed value, formatted by formulas so the
            // symbol matches the general formula above.
            entry = new MathEntry(formulas.formatTermWithArg(id, n));
            getCalculations(id).addEntry(entry);
            endCalculation(id);
        }
    }

    /**
     * Oblicza iloraz ciągu.
     */
    public void computeRatio() {
        // Needs S and a₁, and follows the same record order as computeInitialValue, with Sum and
        // InitialValue as the sources.
        if(sum != null && initialValue != null) {
            int id = SeriesVariable.Ratio.ordinal();
            beginCalculation(id);

            RenderedExpression e = formulas.ratioFormula();
            MathEntry entry = new MathEntry(e);
            getCalculations(id).addEntry(entry);

            int[] termsIds = {SeriesVariable.Sum.ordinal(), SeriesVariable.InitialValue.ordinal()};
            buildCalculations(id, termsIds);

            e = formulas.buildRatioFormula(sum, initialValue);
            entry = new MathEntry(e);
            getCalculations(id).addEntry(entry);

            // Computes q = (S - a₁) / S, which is the sum formula solved for q. S = 10 and a₁ = 5
            // give 5/10, which simplify reduces to 1/2 before it is stored.
            Expression exp = new Expression(
                    Expression.add(sum, Expression.multiply(new Rational(-1L), initialValue)),
                    Expression.Operator.Division);
            exp.addOperand(sum.clone());
            exp.simplify();
            setCellContent(id, exp);

            entry = new MathEntry(formulas.formatTermWithArg(id, exp));
            getCalculations(id).addEntry(entry);
            endCalculation(id);
        }
    }

    /**
     * Oblicza sumę szeregu geometrycznego.
     */
    public void computeSum() {
        // Needs a₁ and q, and records the same sequence of entries as the other compute methods.
        if(initialValue != null && ratio != null) {
            int id = SeriesVariable.Sum.ordinal();
            beginCalculation(id);

            RenderedExpression e = formulas.sumFormula();
            MathEntry entry = new MathEntry(e);
            getCalculations(id).addEntry(entry);

            int[] termsIds = {SeriesVariable.InitialValue.ordinal(), SeriesVariable.Ratio.ordinal()};
            buildCalculations(id, termsIds);

            e = formulas.buildSumFormula(initialValue, ratio);
            entry = new MathEntry(e);
            getCalculations(id).addEntry(entry);

            // Computes S = a₁ / (1 - q). For example, a₁ = 5 and q = 1/2 give S = 10. q = 1 is
            // rejected by the range check, so the denominator is nonzero.
            Expression exp = new Expression(initialValue.clone(), Expression.Operator.Division);
            exp.addOperand(Expression.add(new Rational(1L), Expression.multiply(new Rational(-1L), ratio)));
            exp.simplify();
            setCellContent(id, exp);

            entry = new MathEntry(formulas.formatTermWithArg(id, exp));
            getCalculations(id).addEntry(entry);
            endCalculation(id);
        }
    }

    /**
     * Zwraca pierwszy wyraz szeregu lub <code>null</code> jeśli nie został jeszcze ustawiony.
     *
     * @return Pierwszy wyraz szeregu.
     */
    public Numeric getInitialValue() {
        return initialValue;
    }

    /**
     * Zwraca iloraz ciągu lub <code>null</code> jeśli nie został jeszcze ustawiony.
     *
     * @return Iloraz ciągu wyznaczający rodzaj szeregu geometrycznego.
     */
    public Numeric getRatio() {
        return ratio;
    }

    /**
     * Zwraca sumę szeregu geometrycznego lub <code>null</code> jeśli nie została jeszcze ustawiona.
     *
     * @return Suma szeregu geometrycznego.
     */
    public Numeric getSum() {
        return sum;
    }

    /**
     * Ustawia pierwszy wyraz szeregu.
     *
     * @param value Wartość pierwszego wyrazu szeregu.
     */
    public void setInitialValue(Numeric value) {
        // Keeps the previous value so listeners receive both old and new. No range check runs
        // here, so callers other than evaluate bypass the replaceCell vetting.
        Numeric oldValue = initialValue;
        initialValue = value;
        int id = SeriesVariable.InitialValue.ordinal();
        notifyCellChanged(id, initialValue, oldValue);
    }

    /**
     * Ustawia iloraz ciągu.
     *
     * @param value Wartość ilorazu ciągu.
     */
    public void setRatio(Numeric value) {
        Numeric oldValue = ratio;
        ratio = value;
        int id = SeriesVariable.Ratio.ordinal();
        notifyCellChanged(id, ratio, oldValue);
    }

    @Override
    public void resetSections() {
        // Only derived cells are nulled before the base reset, so entered inputs survive and
        // recalculateAll can rebuild the outputs from them.
        for (Integer out : outputs)
            setCellContent(out, null);
        super.resetSections();
    }

    /**
     * Ustawia sumę szeregu geometrycznego.
     *
     * @param value Suma szeregu geometrycznego.
     */
    public void setSum(Numeric value) {
        Numeric oldValue = sum;
        sum = value;
        int id = SeriesVariable.Sum.ordinal();
        notifyCellChanged(id, sum, oldValue);
    }

    /** Tworzy obiekt szeregu geometrycznego na standardowych ustawieniach. */
    public GeometricSeries() {
        // Chains to the default term symbols and colors, and then to the default labels.
        this(SeriesFormulas.createDefaultSettings());
    }

    /**
     * Tworzy nowy obiekt szeregu geometrycznego z dostarczonymi ustawieniami.
     *
     * @param settings Obiekt przechowujący ustawienia szeregu geometrycznego.
     */
    public GeometricSeries(TermTable settings) {
        this(settings, SeriesFormulas.createLabels());
    }

    /**
     * Tworzy nowy obiekt szeregu geometrycznego z dostarczonymi ustawieniami i nagłówkami.
     *
     * @param settings Obiekt przechowujący ustawienia szeregu geometrycznego.
     * @param labels Nagłówki dla poszczególnych obliczanych wartości.
     */
    public GeometricSeries(TermTable settings, LinkedHashMap<Integer, String> labels) {
        // cells and labels are assigned before SeriesFormulas is built, because it receives these
        // same two objects.
        cells = settings;
        this.labels = labels;
        formulas = new SeriesFormulas(cells, labels);
    }
}

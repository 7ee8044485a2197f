/*
 * Solves six segment lengths A to F, linked by two proportions: A·D = B·C, and A/E = (A+B)/F with
 * its twin C/E = (C+D)/F. Values entered by the user come in through evaluate, which checks them
 * with replaceCell and stores them with the notifying setters. computeResult checks a single value
 * against bounds. recalculateAll keeps asking tryDerive for each missing segment until a full pass
 * finds nothing new; tryDerive picks a relation whose other three members are known and hands it
 * to deriveFirst or deriveSecond. Those two methods write a step-by-step calculation section and
 * store the simplified expression with setCellContent, and every path reads and writes the same
 * six point fields.
 */
package app.triangle2;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import app.ErrorLog;
import app.Message;
import app.TermTable;
import calc.expr.Bounds;
import calc.expr.Expression;
import calc.expr.MathDocument;
import calc.expr.MathEntry;
import calc.expr.MathUtils;
import calc.expr.Numeric;
import calc.expr.Rational;
import app.i18n.Translator;

/**
 * Cell index i always means SegmentName.values()[i], so a segment's ordinal is the key for cells,
 * labels, inputs, outputs and calculation sections alike.
 */
public class ThalesConstruction extends FormulaBase {

    // zmienne

    // zmienne numeryczne
    private Numeric pointA;
    /**
     * Each point field holds one segment's value, or null while it is unknown; deriveFirst and
     * deriveSecond read them through getCellContent and stop early on null.
     */
    private Numeric pointB;
    private Numeric pointC;
    private Numeric pointD;
    private Numeric pointE;
    private Numeric pointF;

    /**
     * Produces the formula entries for the section list and for calculation steps; the second
     * constructor creates it over the same term table and labels as the cells.
     */
    private EquationBuilder formulas;

    // metody

    public ThalesConstruction() {
        // Delegates with the table and labels from EquationBuilder's segment factories, so the
        // formula builder and the cells share them.
        this(EquationBuilder.segmentEquations(), EquationBuilder.segmentLabels());
    }

    /**
     * Try to derive appropriate SegmentName using inputs list. If output is available output value.
     * @param what what SegmentName to derive
     * @param inputs inputs/dependencies list
     * @return true if derived value it set, false otherwise
     */
    private boolean tryDerive(SegmentName what, ArrayList<Integer> inputs) {
        // A segment already in the inputs, whether entered or derived earlier, is never
        // recomputed, which is what lets recalculateAll's loop settle.
        if (inputs.contains(what.ordinal()))
            return false; // already known

        // x/y = z/w (deriveFirst) or x/y = (x+z)/w (deriveSecond)
        switch (what) {
            // Each case tries the product relation first and falls back to the sum relation; true
            // is returned as soon as one relation has its three other members in inputs.
            case A:
                if (inputs.contains(SegmentName.B.ordinal()) && inputs.contains(SegmentName.C.ordinal()) && inputs.contains(SegmentName.D.ordinal())) {
                    deriveFirst(what, SegmentName.A, SegmentName.B, SegmentName.C, SegmentName.D);
                    return true;
                }
                else
                if (inputs.contains(SegmentName.B.ordinal()) && inputs.contains(SegmentName.E.ordinal()) && inputs.contains(SegmentName.F.ordinal())) {
                    // With B, E and F known, deriveSecond(A, E, B, F) solves A/E = (A+B)/F as A =
                    // B·E/(F−E); for example B=3, E=4, F=10 gives A = 12/6 = 2.
                    deriveSecond(what, SegmentName.A, SegmentName.E, SegmentName.B, SegmentName.F);
                    return true;
                }
                break;
            case B:
                if (inputs.contains(SegmentName.A.ordinal()) && inputs.contains(SegmentName.C.ordinal()) && inputs.contains(SegmentName.D.ordinal())) {
                    deriveFirst(what, SegmentName.A, SegmentName.B, SegmentName.C, SegmentName.D);
                    return true;
                }
                else
                if (inputs.contains(SegmentName.A.ordinal()) && inputs.contains(SegmentName.E.ordinal()) && inputs.contains(SegmentName.F.ordinal())) {
                    deriveSecond(what, SegmentName.A, SegmentName.E, SegmentName.B, SegmentName.F);
                    return true;
                }
                break;
            case C:
                if (inputs.contains(SegmentName.A.ordinal()) && inputs.contains(SegmentName.B.ordinal()) && inputs.contains(SegmentName.D.ordinal())) {
                    deriveFirst(what, SegmentName.A, SegmentName.B, SegmentName.C, SegmentName.D);
                    return true;
                }
                else
                if (inputs.contains(SegmentName.D.ordinal()) && inputs.contains(SegmentName.E.ordinal()) && inputs.contains(SegmentName.F.ordinal())) {
                    // C and D form the second pair sharing E and F, so here the relation used is
                    // C/E = (C+D)/F.
                    deriveSecond(what, SegmentName.C, SegmentName.E, SegmentName.D, SegmentName.F);
                    return true;
                }
                break;
            case D:
                if (inputs.contains(SegmentName.A.ordinal()) && inputs.contains(SegmentName.B.ordinal()) && inputs.contains(SegmentName.C.ordinal())) {
                    deriveFirst(what, SegmentName.A, SegmentName.B, SegmentName.C, SegmentName.D);
                    return true;
                }
                else
                if (inputs.contains(SegmentName.C.ordinal()) && inputs.contains(SegmentName.E.ordinal()) && inputs.contains(SegmentName.F.ordinal())) {
                    deriveSecond(what, SegmentName.C, SegmentName.E, SegmentName.D, SegmentName.F);
                    return true;
                }
                break;
            case E:
                if (inputs.contains(SegmentName.A.ordinal()) && inputs.contains(SegmentName.B.ordinal()) && inputs.contains(SegmentName.F.ordinal())) {
                    // E sits in the y slot of both sum relations, so deriveSecond computes E =
                    // A·F/(A+B); for example A=2, B=3, F=10 gives E = 20/5 = 4.
                    deriveSecond(what, SegmentName.A, SegmentName.E, SegmentName.B, SegmentName.F);
                    return true;
                }
                else
                if (inputs.contains(SegmentName.C.ordinal()) && inputs.contains(SegmentName.D.ordinal()) && inputs.contains(SegmentName.F.ordinal())) {
                    deriveSecond(what, SegmentName.C, SegmentName.E, SegmentName.D, SegmentName.F);
                    return true;
                }
                break;
            case F:
                if (inputs.contains(SegmentName.A.ordinal()) && inputs.contains(SegmentName.B.ordinal()) && inputs.contains(SegmentName.E.ordinal())) {
                    // F sits in the w slot, giving F = E·(A+B)/A; with A=2, B=3, E=4 this is 4·5/2
                    // = 10, which keeps A/E = 0.5 = (A+B)/F.
                    deriveSecond(what, SegmentName.A, SegmentName.E, SegmentName.B, SegmentName.F);
                    return true;
                }
                else
                if (inputs.contains(SegmentName.C.ordinal()) && inputs.contains(SegmentName.D.ordinal()) && inputs.contains(SegmentName.E.ordinal())) {
                    deriveSecond(what, SegmentName.C, SegmentName.E, SegmentName.D, SegmentName.F);
                    return true;
                }
                break;
        }

        // Reached when no relation has its three other members known; E and F occur in no product
        // relation, so they can come only from a sum relation.
        return false;
    }

    /**
     * Static so the title is available without an instance; getName returns the same translated
     * text.
     */
    public static String defaultTitle() {
        return Translator.translate("Twierdzenie Talesa");
    }

    @Override
    public String getName() {
        return Translator.translate("Twierdzenie Talesa");
    }

    // gettery i settery

    public void setPointC(Numeric a) {
        // Each setter keeps the previous value so notifyCellChanged receives both the new and the
        // old content; setCellContent writes the same fields without notifying.
        Numeric old = pointC;
        pointC = a;
        notifyCellChanged(SegmentName.C.ordinal(), pointC, old);
    }

    public void setPointD(Numeric b) {
        Numeric old = pointD;
        pointD = b;
        notifyCellChanged(SegmentName.D.ordinal(), pointD, old);
    }

    @Override
    public Numeric getCellContent(int variant) {
        // variant must be a valid SegmentName ordinal; an index outside values() throws
        // ArrayIndexOutOfBoundsException.
        SegmentName what = SegmentName.values()[variant];

        switch (what) {
            case A:
                return getPointA();
            case B:
                return getPointB();
            case C:
                return getPointC();
            case D:
                return getPointD();
            case E:
                return getPointE();
            case F:
                return getPointF();
        }

        // Returned for any SegmentName not handled by the switch above.
        return null;
    }

    public void setPointE(Numeric a) {
        Numeric old = pointE;
        pointE = a;
        notifyCellChanged(SegmentName.E.ordinal(), pointE, old);
    }

    public void setPointF(Numeric b) {
        Numeric old = pointF;
        pointF = b;
        notifyCellChanged(SegmentName.F.ordinal(), pointF, old);
    }

    /**
     * (SegmentName) Oblicza formułę dla podanego współczynnika
     * @param variant indeks wartości
     * @return null dla sukcesu, obiekt z błędami dla niepowodzenia
     */
    @Override
    public ErrorLog evaluate(int variant, Numeric baseNumeric) {
        SegmentName what = SegmentName.values()[variant];

        // refreshCell runs first, then replaceCell's log decides whether the value is stored; a
        // failed log is returned at once and the field keeps its old value.
        refreshCell(variant);

        ErrorLog errors = replaceCell(variant, baseNumeric);

        if (errors.isFailed())
            return errors;

        // Entered values go through the notifying setters, unlike derived values, which
        // deriveFirst and deriveSecond store with setCellContent.
        switch (what) {
            case A:
                setPointA(baseNumeric);
                break;
            case B:
                setPointB(baseNumeric);
                break;
            case C:
                setPointC(baseNumeric);
                break;
            case D:
                setPointD(baseNumeric);
                break;
            case E:
                setPointE(baseNumeric);
                break;
            case F:
                setPointF(baseNumeric);
                break;
        }

        return null;
    }

    @Override
    public void setCellContent(int variant, Numeric numeric) {
        // Writes the field directly with no change notification; derivations and resetSections use
        // this path.
        SegmentName what = SegmentName.values()[variant];

        switch (what) {
            case A:
                pointA = numeric;
                break;
            case B:
                pointB = numeric;
                break;
            case C:
                pointC = numeric;
                break;
            case D:
                pointD = numeric;
                break;
            case E:
                pointE = numeric;
                break;
            case F:
                pointF = numeric;
                break;
        }
    }

    public ThalesConstruction(TermTable termTable, LinkedHashMap<Integer, String> termLabels) {
        // cells and labels are assigned first, and the EquationBuilder is built over the same
        // objects, so formula text uses the same labels as the cells.
        this.cells = termTable;
        this.labels = termLabels;
        formulas = new EquationBuilder(termTable, termLabels);
    }

    @Override
    public void clear() {
        // Entered and derived segments are all dropped before the base class clears its own state.
        pointA = null;
        pointB = null;
        pointC = null;
        pointD = null;
        pointE = null;
        pointF = null;

        super.clear();
    }

    @Override
    protected void recalculateAll() {
        // onReset runs before the copy below is taken, so the lists read afterwards are those it
        // leaves.
        onReset();

        // ArrayList.clone gives a shallow copy, so appending here leaves this.inputs untouched;
        // previously derived outputs are merged in so they count as known.
        ArrayList<Integer> inputs = (ArrayList<Integer>) this.inputs.clone();
        inputs.addAll((ArrayList<Integer>)outputs.clone());

        // For example, with A=2, B=3, C=4 entered, the first pass derives D = 3·4/2 = 6 and
        // nothing else; the second pass finds no relation for E or F with three known members, so
        // hasChanged stays false and the loop ends.
        boolean hasChanged = false;

        // repeat until no further segment can be derived
        do
        {
            hasChanged = false;

            // Each pass visits A to F in order; a segment derived in this pass goes to outputs
            // through addOutput but joins the local inputs only at the end of the pass, so it can
            // feed other derivations from the next pass on.
            SegmentName what = SegmentName.A;
            if (tryDerive(what, inputs)) {
                addOutput(what.ordinal());
                hasChanged = true;
            }

            what = SegmentName.B;
            if (tryDerive(what, inputs)) {
                addOutput(what.ordinal());
                hasChanged = true;
            }

            what = SegmentName.C;
            if (tryDerive(what, inputs)) {
                addOutput(what.ordinal());
                hasChanged = true;
            }

            what = SegmentName.D;
            if (tryDerive(what, inputs)) {
                addOutput(what.ordinal());
                hasChanged = true;
            }

            what = SegmentName.E;
            if (tryDerive(what, inputs)) {
                addOutput(what.ordinal());
                hasChanged = true;
            }

            what = SegmentName.F;
            if (tryDerive(what, inputs)) {
                addOutput(what.ordinal());
                hasChanged = true;
            }

            // The whole outputs list is appended each pass, so inputs may hold duplicate ordinals;
            // contains gives the same answer either way.
            inputs.addAll((ArrayList<Integer>)outputs.clone());

        } while (hasChanged);
    }

    @Override
    public ShapeType getResult() {return ShapeType.ThalesTheorem; }

    @Override
    protected ErrorLog computeResult(int index, Numeric value) {
        SegmentName what = SegmentName.values()[index];
        // The log carries the cell's label; for a null value it is returned without any range
        // check.
        ErrorLog log = new ErrorLog(index, cells.termLabels(index));

        if (value != null) {

            // Bounds starts from the candidate value; the branches below only tighten the minimum
            // or maximum before checkRange receives them.
            Bounds bounds = new Bounds(value.getValue());

            // A NaN or infinite value is rejected with an error message and skips the range check
            // entirely.
            if (Double.isNaN(bounds.getValue()) || Double.isInfinite(bounds.getValue())) {
                log.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawna wartość")));
                return log;
            }
            else
            if (bounds.getValue() <= 0.0) {
                // wartości mniejsze od zera ograniczamy do zera
                bounds.setMin(0.0);
                // The branch also catches exactly 0.0, and the strict flag keeps zero itself
                // outside the allowed range, so a segment must be positive.
                bounds.setMinStrict(true);
            }

            switch (what) {
                // For E, the upper bound becomes F, strict. This applies when F is known
                // and both the value and the current maximum are at least F.
                case E:
                    // From A/E = (A+B)/F with positive segments, F is always larger than E, so an
                    // entered E at or above a known F gets F as a strict upper limit; for example
                    // F=10, E=12 passes max 10, strict.
                    if (pointF != null) {
                        double max = pointF.getValue();

                        if (MathUtils.isGreaterOrEqual(bounds.getValue(), max) && MathUtils.isGreaterOrEqual(bounds.getMax(), max)) {
                            bounds.setMax(max);
                            bounds.setMaxStrict(true);
                        }
                    }
                    break;
                case F:
                    // For F, the lower bound becomes E, strict. This applies when E is known
                    // and both the value and the current minimum are at most E.
                    if (pointE != null) {
                        // The variable named max holds E here and becomes F's strict lower limit;
                        // for example E=4, F=3 passes min 4, strict.
                        double max = pointE.getValue();

                        if (MathUtils.isLessOrEqual(bounds.getValue(), max) && MathUtils.isLessOrEqual(bounds.getMin(), max)) {
                            bounds.setMin(max);
                            bounds.setMinStrict(true);
                        }
                    }
                    break;
                default:
                    break;
            }

            // checkRange receives the log together with the tightened limits and their strict
            // flags, not the value itself.
            checkRange(log, bounds.getMin(), bounds.isMinStrict(), bounds.getMax(), bounds.isMaxStrict());
        }

        return log;
    }

    @Override
    public ArrayList<MathDocument> getSectionList() {
        // Builds a single section that lists the relations tryDerive relies on: the product
        // relation in two arrangements and the sum relation for the pair A, B and for the pair C,
        // D.
        ArrayList<MathDocument> documents = new ArrayList<MathDocument>();

        MathDocument calculations = new MathDocument();
        calculations.setTitle(Translator.translate("Wzory"));

        calculations.appendEntry(new MathEntry(formulas.sumEquation(SegmentName.A.ordinal(), SegmentName.B.ordinal(), SegmentName.C.ordinal(), SegmentName.D.ordinal())));
        calculations.appendEntry(new MathEntry(formulas.sumEquation(SegmentName.A.ordinal(), SegmentName.C.ordinal(), SegmentName.B.ordinal(), SegmentName.D.ordinal())));
        calculations.appendEntry(new MathEntry(formulas.sumEquation5(SegmentName.A.ordinal(), SegmentName.E.ordinal(), SegmentName.A.ordinal(), SegmentName.B.ordinal(), SegmentName.F.ordinal())));
        calculations.appendEntry(new MathEntry(formulas.sumEquation5(SegmentName.C.ordinal(), SegmentName.E.ordinal(), SegmentName.C.ordinal(), SegmentName.D.ordinal(), SegmentName.F.ordinal())));

        documents.add(calculations);

        return documents;
    }

    public void deriveFirst(SegmentName what, SegmentName x, SegmentName y, SegmentName z, SegmentName w) {
        // x*w = y*z
        SegmentName w1 = null;
        SegmentName w2 = null;
        SegmentName w3 = null;

        // what must be one of x, y, z, w; otherwise w1 stays null and w1.ordinal() throws
        // NullPointerException. Each case picks the two factors on the other side of x·w = y·z and
        // the divisor; for example what == w gives D = B·C/A.
        if (what == x) {
            w1 = y;
            w2 = z;
            w3 = w;
        }
        else if (what == z) {
            w1 = x;
            w2 = w;
            w3 = y;
        }
        else if (what == y) {
            w1 = x;
            w2 = w;
            w3 = z;
        }
        else if (what == w) {
            w1 = y;
            w2 = z;
            w3 = x;
        }

        Numeric c1 = getCellContent(w1.ordinal());
        Numeric c2 = getCellContent(w2.ordinal());
        Numeric c3 = getCellContent(w3.ordinal());

        // An empty source cell ends the method before beginCalculation, so no calculation section
        // is opened for what.
        if (c1 == null || c2 == null || c3 == null)
            return;

        // Entries go in this order between begin and end: the relation, its cross-multiplied form,
        // the symbolic quotient, the source steps from buildCalculations, the quotient with
        // values, and the simplified result.
        beginCalculation(what.ordinal());

        // {what} = w1*w2/w3
        getCalculations(what.ordinal()).addEntry(new MathEntry(formulas.sumEquation(x.ordinal(), y.ordinal(), z.ordinal(), w.ordinal())));
        getCalculations(what.ordinal()).addEntry(new MathEntry(formulas.productEquation(x.ordinal(), y.ordinal(), z.ordinal(), w.ordinal())));
        getCalculations(what.ordinal()).addEntry(new MathEntry(formulas.quotientEquation(what.ordinal(), w1.ordinal(), w2.ordinal(), w3.ordinal())));
        buildCalculations(what.ordinal(), new int[] {w1.ordinal(), w2.ordinal(), w3.ordinal()});
        getCalculations(what.ordinal()).addEntry(new MathEntry(formulas.quotientEquationWithOptions(what.ordinal(), w1.ordinal(), w2.ordinal(), w3.ordinal(), c1, c2, c3)));
        // Builds (c1·c2)/c3; with A=2, B=3, C=4 and what == D, c1 is B, c2 is C and c3 is A, so
        // 3·4/2 simplifies to 6.
        Expression expression = new Expression(
                Expression.multiply(
                    c1, c2
                ), Expression.Operator.Division
        );
        expression.setRightOperand(c3.clone());
        expression.simplify();

        // set result
        setCellContent(what.ordinal(), expression);

        // The result entry is formatted from the expression just simplified and stored.
        getCalculations(what.ordinal()).addEntry(new MathEntry(formulas.formatTermWithArg(what.ordinal(), expression)));

        endCalculation(what.ordinal());
    }

    public void deriveSecond(SegmentName what, SegmentName x, SegmentName y, SegmentName z, SegmentName w) {
        SegmentName w1 = null;
        SegmentName w2 = null;
        SegmentName w3 = null;

        // x/y = (x+z)/w
        if (what == x) {
            w1 = z;
            w2 = y;
            w3 = w;
        }
        else if (what == z) {
            w1 = x;
            w2 = w;
            w3 = y;
        }
        else if (what == w) {
            w1 = y;
            w2 = x;
            w3 = z;
        }
        else if (what == y) {
            w1 = x;
            w2 = w;
            w3 = z;
        }

        Numeric c1 = getCellContent(w1.ordinal());
        Numeric c2 = getCellContent(w2.ordinal());
        Numeric c3 = getCellContent(w3.ordinal());

        // As in deriveFirst, an empty source cell returns before beginCalculation, so no section
        // is opened.
        if (c1 == null || c2 == null || c3 == null)
            return;

        beginCalculation(what.ordinal());

        Expression expression;

        if (what == x) {
            // x = z*y/(w-y)
            getCalculations(what.ordinal()).addEntry(new MathEntry(formulas.sumEquation5(x.ordinal(), y.ordinal(), x.ordinal(), z.ordinal(), w.ordinal())));
            getCalculations(what.ordinal()).addEntry(new MathEntry(formulas.productEquation5(x.ordinal(), y.ordinal(), x.ordinal(), z.ordinal(), w.ordinal())));
            getCalculations(what.ordinal()).addEntry(new MathEntry(formulas.factorEquation(what.ordinal(), x.ordinal(), y.ordinal(), x.ordinal(), z.ordinal(), w.ordinal())));
            buildCalculations(what.ordinal(), new int[] {w1.ordinal(), w2.ordinal(), w3.ordinal()});
            // The four value arguments follow the order x, y, z, w, with null in the slot of the
            // unknown segment; here x is unknown, so they are null, y, z, w.
            getCalculations(what.ordinal()).addEntry(new MathEntry(formulas.factorEquationWithOptions(what.ordinal(), x.ordinal(), y.ordinal(), x.ordinal(), z.ordinal(), w.ordinal(), null, c2, c1, c3)));

            expression = new Expression(Expression.multiply(c1, c2), Expression.Operator.Division);
            // w − y is expressed as c3 plus −1 times c2; when w equals y the divisor is zero.
            expression.setRightOperand(Expression.add(c3, Expression.multiply(new Rational(-1L), c2)));
            expression.simplify();

            setCellContent(what.ordinal(), expression);
        }
        else if (what == z) {
            // z = x*(w-y)/y
            getCalculations(what.ordinal()).addEntry(new MathEntry(formulas.sumEquation5(x.ordinal(), y.ordinal(), x.ordinal(), z.ordinal(), w.ordinal())));
            getCalculations(what.ordinal()).addEntry(new MathEntry(formulas.productEquation5(x.ordinal(), y.ordinal(), x.ordinal(), z.ordinal(), w.ordinal())));
            getCalculations(what.ordinal()).addEntry(new MathEntry(formulas.factorEquation(what.ordinal(), x.ordinal(), y.ordinal(), x.ordinal(), z.ordinal(), w.ordinal())));
            buildCalculations(what.ordinal(), new int[] {w1.ordinal(), w2.ordinal(), w3.ordinal()});

            getCalculations(what.ordinal()).addEntry(new MathEntry(formulas.factorEquationWithOptions(what.ordinal(), x.ordinal(), y.ordinal(), x.ordinal(), z.ordinal(), w.ordinal(), c1, c3, null, c2)));

            // c2 − c3 is w − y; for example x=C=2, y=E=4, w=F=10 gives z = 2·6/4 = 3, so C/E = 0.5
            // = (C+D)/F.
            expression = new Expression(Expression.multiply(c1, Expression.add(c2, Expression.multiply(new Rational(-1L), c3))), Expression.Operator.Division);
            expression.setRightOperand(c3.clone());
            expression.simplify();

            setCellContent(what.ordinal(), expression);
        }
        else if (what == w) {
            // w = y*(x+z)/x
            getCalculations(what.ordinal()).addEntry(new MathEntry(formulas.sumEquation5(x.ordinal(), y.ordinal(), x.ordinal(), z.ordinal(), w.ordinal())));
            getCalculations(what.ordinal()).addEntry(new MathEntry(formulas.productEquation5(x.ordinal(), y.ordinal(), x.ordinal(), z.ordinal(), w.ordinal())));
            getCalculations(what.ordinal()).addEntry(new MathEntry(formulas.factorEquation(what.ordinal(), x.ordinal(), y.ordinal(), x.ordinal(), z.ordinal(), w.ordinal())));
            buildCalculations(what.ordinal(), new int[] {w1.ordinal(), w2.ordinal(), w3.ordinal()});

            getCalculations(what.ordinal()).addEntry(new MathEntry(formulas.factorEquationWithOptions(what.ordinal(), x.ordinal(), y.ordinal(), x.ordinal(), z.ordinal(), w.ordinal(), c2, c1, c3, null)));

            // c2 + c3 is x + z, the whole segment, divided by x, which is c2 again.
            expression = new Expression(Expression.multiply(c1, Expression.add(c2, c3)), Expression.Operator.Division);
            expression.setRightOperand(c2.clone());
            expression.simplify();

            setCellContent(what.ordinal(), expression);
        }
        else
        {
            // what == y: y = x*w/(x+z)
            getCalculations(what.ordinal()).addEntry(new MathEntry(formulas.sumEquation5(x.ordinal(), y.ordinal(), x.ordinal(), z.ordinal(), w.ordinal())));
            getCalculations(what.ordinal()).addEntry(new MathEntry(formulas.productEquation5(x.ordinal(), y.ordinal(), x.ordinal(), z.ordinal(), w.ordinal())));
            getCalculations(what.ordinal()).addEntry(new MathEntry(formulas.factorEquation(what.ordinal(), x.ordinal(), y.ordinal(), x.ordinal(), z.ordinal(), w.ordinal())));
            buildCalculations(what.ordinal(), new int[] {w1.ordinal(), w2.ordinal(), w3.ordinal()});

            getCalculations(what.ordinal()).addEntry(new MathEntry(formulas.factorEquationWithOptions(what.ordinal(), x.ordinal(), y.ordinal(), x.ordinal(), z.ordinal(), w.ordinal(), c1, null, c3, c2)));

            // The divisor x + z is the whole segment; with x=2, z=3, w=10 this gives y = 20/5 = 4.
            expression = new Expression(Expression.multiply(c1, c2), Expression.Operator.Division);
            expression.setRightOperand(Expression.add(c1, c3));
            expression.simplify();

            setCellContent(what.ordinal(), expression);
        }

        // Each branch has already stored its result, so this formatted entry and endCalculation
        // close the section for all four cases.
        getCalculations(what.ordinal()).addEntry(new MathEntry(formulas.formatTermWithArg(what.ordinal(), expression)));

        endCalculation(what.ordinal());
    }

    public Numeric getPointA() {
        return pointA;
    }

    public Numeric getPointB() {
        return pointB;
    }

    public Numeric getPointC() {
        return pointC;
    }

    public Numeric getPointD() {
        return pointD;
    }

    public Numeric getPointE() {
        return pointE;
    }

    public Numeric getPointF() {
        return pointF;
    }

    @Override
    public void resetSections() {
        // Only derived outputs are emptied, and without notification; entered segments keep their
        // values before the base class resets the sections.
        for (Integer index: outputs)
            setCellContent(index, null);

        super.resetSections();
    }

    public void setPointA(Numeric a) {
        // Same pattern as the other setters: the old value is captured before assignment so the
        // change notification can report it.
        Numeric old = pointA;
        pointA = a;
        notifyCellChanged(SegmentName.A.ordinal(), pointA, old);
    }

    public void setPointB(Numeric b) {
        Numeric old = pointB;
        pointB = b;
        notifyCellChanged(SegmentName.B.ordinal(), pointB, old);
    }
}

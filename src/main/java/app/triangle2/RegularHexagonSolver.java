/*
 * Solves a regular hexagon: from one known side, area, perimeter, diagonal, inradius or
 * circumradius it derives the remaining quantities and records each step as formatted math
 * entries. Values arrive through evaluate, which validates and stores them. recalculateAll then
 * repeatedly derives the side from whatever is known, mirrors it into the circumradius, and
 * computes every other quantity from the side until a pass adds nothing. Area and perimeter live
 * in the inherited second and first fields, the rest in local fields, and each derive method reads
 * and writes these fields directly. Cell numbers are PolygonProperty ordinals throughout.
 */
package app.triangle2;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import app.ErrorLog;
import app.Message;
import app.TermTable;
import app.i18n.Translator;
import calc.expr.Bounds;
import calc.expr.Expression;
import calc.expr.ExpressionCheck;
import calc.expr.Fraction;
import calc.expr.MathDocument;
import calc.expr.MathEntry;
import calc.expr.MathUtils;
import calc.expr.Numeric;
import calc.expr.Rational;

public class RegularHexagonSolver extends FormulaBase {
    private Numeric a; // bok sześciokąta
    private Numeric R; // promień okręgu opisanego
    private Numeric r; // promień okręgu wpisanego
    private Numeric e; // dłuższa przekątna
    private Numeric f; // krótsza przekątna

    /**
     * When set, recalculateAll stops as soon as this property can be derived, and evaluate skips
     * the replaceCell validation step.
     */
    private PolygonProperty preferred; // Preferowana właściwość do wyliczenia
    /**
     * Builds every displayed formula; it shares the cells table and labels handed to the
     * constructor.
     */
    private HexagonFormulas formulas;

    @Override
    public String getName() {
        return Translator.translate("Sześciokąt foremny");
    }

    public Numeric getA() {
        return a;
    }

    public Numeric getR() {
        return R;
    }

    public Numeric getr() {
        return r;
    }

    @Override
    public Numeric getCellContent(int cellNum) {
        // Maps the cell number to its property by ordinal, so a number outside the enum range
        // throws ArrayIndexOutOfBoundsException, and any property without a case yields null. Area
        // and perimeter come from inherited accessors rather than from fields of this class.
        return switch (PolygonProperty.values()[cellNum]) {
            case Side -> getA();
            case Area -> getNext();
            case Perimeter -> getPrevious();
            case DiagonalLong -> getE();
            case DiagonalShort -> getF();
            case Inradius -> getr();
            case Circumradius -> getR();
            default -> null;
        };
    }

    @Override
    public void setCellContent(int cellNum, Numeric v) {
        // Writes the raw field without notifyCellChanged, unlike the setA-style setters; Area goes
        // to second and Perimeter to first, the same mapping resetSections and clear use.
        switch (PolygonProperty.values()[cellNum]) {
            case Side -> a = v;
            case Area -> second = v;
            case Perimeter -> first = v;
            case DiagonalLong -> e = v;
            case DiagonalShort -> f = v;
            case Inradius -> r = v;
            case Circumradius -> R = v;
        }
    }

    public Numeric getE() {
        return e;
    }

    public Numeric getF() {
        return f;
    }

    public HexagonFormulas getFormulas() {
        return formulas;
    }

    @Override
    public boolean hasConstants() {
        return true;
    }

    public RegularHexagonSolver() {
        // The cell table comes from HexagonFormulas.createSettings, and the labels are added by
        // the next constructor in the chain.
        this(HexagonFormulas.createSettings());
    }

    public RegularHexagonSolver(TermTable cells) {
        this(cells, HexagonFormulas.createLabels());
    }

    public RegularHexagonSolver(TermTable cells, LinkedHashMap<Integer, String> labels) {
        this.cells = cells;
        this.labels = labels;
        // Created last so it receives the cells and labels assigned just above.
        this.formulas = new HexagonFormulas(cells, labels);
    }

    public void setPreferred(PolygonProperty v) {
        preferred = v;
    }

    public void setA(Numeric v) {
        // The old value is captured before assignment so the change notification carries both old
        // and new; the other setters below follow the same pattern.
        Numeric old = a;
        a = v;
        notifyCellChanged(PolygonProperty.Side.ordinal(), a, old);
    }

    public void setR(Numeric v) {
        Numeric old = R;
        R = v;
        notifyCellChanged(PolygonProperty.Circumradius.ordinal(), R, old);
    }

    public void setE(Numeric v) {
        Numeric old = e;
        e = v;
        notifyCellChanged(PolygonProperty.DiagonalLong.ordinal(), e, old);
    }

    public void setF(Numeric v) {
        Numeric old = f;
        f = v;
        notifyCellChanged(PolygonProperty.DiagonalShort.ordinal(), f, old);
    }

    public void setr(Numeric v) {
        Numeric old = r;
        r = v;
        notifyCellChanged(PolygonProperty.Inradius.ordinal(), r, old);
    }

    @Override
    protected boolean isCellUsableStrict(Numeric v) {
        // Only null is rejected here; zero, negative and non-finite values pass this test and are
        // screened later in computeResult.
        return v != null;
    }

    @Override
    public ErrorLog evaluate(int cellNum, Numeric v) {
        PolygonProperty p = PolygonProperty.values()[cellNum];

        // Validation runs only when no preferred property is set and the value is non-null. A
        // failed log is returned before anything is stored, while a null value skips straight to
        // the setter and clears the cell.
        if (preferred == null && isCellUsableStrict(v)) {
            refreshCell(cellNum);

            ErrorLog log = replaceCell(cellNum, v);

            if (log.isFailed()) {
                return log;
            }
        }

        // Stores through the notifying setters; Area and Perimeter go through setCurrent and
        // setSelected, which update second and first.
        switch (p) {
            case Side:
                setA(v);
                break;
                
            case Area:
                setCurrent(v);
                break;

            case Perimeter:
                setSelected(v);
                break;

            case Circumradius:
                setR(v);
                break;

            case DiagonalLong:
                setE(v);
                break;

            case DiagonalShort:
                setF(v);
                break;

            case Inradius:
                setr(v);
                break;
        }

        // Both the success path and the skipped-validation path return null, not an empty log.
        return null;
    }

    @Override
    public void clear() {
        a = null;
        R = null;
        r = null;
        e = null;
        f = null;
        first = null;
        second = null;
        // Also forgets the preferred property, so the next evaluate validates its input again.
        preferred = null;

        super.clear();
    }

    /**
     * In a regular hexagon the circumradius equals the side, so whichever of the two is in vi is
     * copied into the other and recorded as a derived output with a two-line calculation. When
     * both or neither are known nothing happens. vi is updated in place, so the caller sees the
     * new cell at once.
     */
    private void linkSideAndCircumradius(ArrayList<Integer> vi) {
        if (vi.contains(PolygonProperty.Side.ordinal()) && !vi.contains(PolygonProperty.Circumradius.ordinal())) {
            int output = PolygonProperty.Circumradius.ordinal();
            Numeric val = getCellContent(PolygonProperty.Side.ordinal());
            setCellContent(output, val);

            vi.add(output);
            addOutput(output);

            beginCalculation(output);

            // The first entry shows the relation to the source cell, the second the same relation
            // with the copied value substituted.
            getCalculations(output).addEntry(new MathEntry(formulas.formatTermOf(cells.getTerm(output), PolygonProperty.Side.ordinal())));
            getCalculations(output).addEntry(new MathEntry(formulas.formatTermOfArg(cells.getTerm(output), getCellContent(output))));

            endCalculation(output);

            // Returning here skips the reverse check, which could not fire anyway because Side is
            // now in vi.
            return;
        }

        if (vi.contains(PolygonProperty.Circumradius.ordinal()) && !vi.contains(PolygonProperty.Side.ordinal())) {
            int output = PolygonProperty.Side.ordinal();
            Numeric val = getCellContent(PolygonProperty.Circumradius.ordinal());
            setCellContent(output, val);

            vi.add(output);
            addOutput(output);

            beginCalculation(output);

            getCalculations(output).addEntry(new MathEntry(formulas.formatTermOf(cells.getTerm(output), PolygonProperty.Circumradius.ordinal())));
            getCalculations(output).addEntry(new MathEntry(formulas.formatTermOfArg(cells.getTerm(output), getCellContent(output))));

            endCalculation(output);
        }
    }

    @Override
    protected void recalculateAll() {
        onReset();

        // Known cells are the inputs plus any outputs still kept; the clones let vi grow without
        // touching those lists.
        ArrayList<Integer> vi = (ArrayList<Integer>) inputs.clone();
        vi.addAll((ArrayList<Integer>) outputs.clone());

        // Each pass tries to derive the side, then every quantity from the side. A side found in a
        // pass is not yet in vi, which only absorbs outputs at the end of the pass, so its
        // dependents wait for the next pass. With perimeter 30 given: pass 1 yields side 5, pass 2
        // copies R = 5 and yields area, both diagonals and inradius, and pass 3 finds nothing.
        while (true) {
            boolean foundCurrent = false;

            linkSideAndCircumradius(vi);

            // wyliczenie preferowanej właściwości kończy obliczenia
            if (preferred != null && deriveFromKnown(preferred, vi)) {
                addOutput(preferred.ordinal());
                break;
            }

            // Reached when no preferred property is set, or it is already known, or it cannot yet
            // be derived. For example, preferred Area with only the perimeter known first needs
            // this pass to find the side.
            if (deriveFromKnown(PolygonProperty.Side, vi)) {
                foundCurrent = true;
                addOutput(PolygonProperty.Side.ordinal());
            }

            // Copies a side into R only when the side was already in vi; a side derived just above
            // waits for the next pass.
            linkSideAndCircumradius(vi);

            if (deriveFromKnown(PolygonProperty.Area, vi)) {
                foundCurrent = true;
                addOutput(PolygonProperty.Area.ordinal());
            }

            if (deriveFromKnown(PolygonProperty.Perimeter, vi)) {
                foundCurrent = true;
                addOutput(PolygonProperty.Perimeter.ordinal());
            }

            if (deriveFromKnown(PolygonProperty.DiagonalLong, vi)) {
                foundCurrent = true;
                addOutput(PolygonProperty.DiagonalLong.ordinal());
            }

            if (deriveFromKnown(PolygonProperty.DiagonalShort, vi)) {
                foundCurrent = true;
                addOutput(PolygonProperty.DiagonalShort.ordinal());
            }

            if (deriveFromKnown(PolygonProperty.Inradius, vi)) {
                foundCurrent = true;
                addOutput(PolygonProperty.Inradius.ordinal());
            }

            // Re-adding every output may repeat entries; vi is only tested with contains, so
            // duplicates change nothing.
            vi.addAll((ArrayList<Integer>) outputs.clone());

            // A pass that derives nothing ends the loop.
            if (!foundCurrent) {
                break;
            }
        }
    }

    /**
     * Returns false when the property is already known or its sources are missing. The side has
     * five possible sources tried in a fixed order, perimeter first and area last, and the first
     * present one wins; every other property needs only the side. Circumradius has no case here
     * and is filled only by linkSideAndCircumradius.
     */
    private boolean deriveFromKnown(PolygonProperty property, ArrayList<Integer> vi) {
        if (vi.contains(property.ordinal())) {
            return false;
        }

        switch (property) {
            case Side:
                if (vi.contains(PolygonProperty.Perimeter.ordinal())) {
                    deriveSideFromPerimeter();
                    return true;
                }

                if (vi.contains(PolygonProperty.DiagonalLong.ordinal())) {
                    deriveSideFromLongDiagonal();
                    return true;
                }

                if (vi.contains(PolygonProperty.DiagonalShort.ordinal())) {
                    deriveSideFromShortDiagonal();
                    return true;
                }

                if (vi.contains(PolygonProperty.Inradius.ordinal())) {
                    deriveSideFromInradius();
                    return true;
                }

                if (vi.contains(PolygonProperty.Area.ordinal())) {
                    deriveSideFromArea();
                    return true;
                }
                break;

            case Perimeter:
                if (vi.contains(PolygonProperty.Side.ordinal())) {
                    derivePerimeter();
                    return true;
                }
                break;

            case Area:
                if (vi.contains(PolygonProperty.Side.ordinal())) {
                    deriveArea();
                    return true;
                }
                break;

            case DiagonalLong:
                if (vi.contains(PolygonProperty.Side.ordinal())) {
                    deriveLongDiagonal();
                    return true;
                }
                break;

            case DiagonalShort:
                if (vi.contains(PolygonProperty.Side.ordinal())) {
                    deriveShortDiagonal();
                    return true;
                }
                break;

            case Inradius:
                if (vi.contains(PolygonProperty.Side.ordinal())) {
                    deriveInradius();
                    return true;
                }
                break;
        }

        return false;
    }

    @Override
    public void setSelected(Numeric v) {
        // old is read before the superclass call replaces first, so the notification reports the
        // previous perimeter.
        Numeric old = first;
        super.setSelected(v);
        notifyCellChanged(PolygonProperty.Perimeter.ordinal(), first, old);
    }

    @Override
    public ShapeType getResult() {
        return ShapeType.Hexagon;
    }

    @Override
    public void setCurrent(Numeric v) {
        // old is read before the superclass call replaces second, so the notification reports the
        // previous area.
        Numeric old = second;
        super.setCurrent(v);
        notifyCellChanged(PolygonProperty.Area.ordinal(), second, old);
    }

    @Override
    protected ErrorLog computeResult(int cellNum, Numeric v) {
        ErrorLog result = new ErrorLog(cellNum, cells.termLabels(cellNum));

        // Bounds start from the numeric value; only the lower bound is adjusted below.
        Bounds b = new Bounds(v.getValue());

        // Symbolic values get a validity check only and never reach the range check.
        if (Expression.isSymbolic(v)) {
            if (!ExpressionCheck.isValid(v)) {
                Message msg = new Message(Message.Severity.Error, Translator.translate("Niepoprawna wartość"));
                result.addMessage(msg);
            }

            return result;
        }

        // NaN or infinite values are rejected before any range test.
        if (MathUtils.isNonFinite(b.getValue())) {
            Message msg = new Message(Message.Severity.Error, Translator.translate("Niepoprawna wartość"));
            result.addMessage(msg);

            return result;
        }

        // A non-positive value gets an exclusive minimum of zero, so checkRange tests it against 0
        // < v, which both -2 and 0 fail. Positive values keep the bounds Bounds was created with.
        if (b.getValue() <= 0) {
            b.setMinimum(0.0);
            b.setMinimumExclusive(true);
        }

        checkRange(result, b.getMinimum(), b.isMinimumExclusive(), b.getMaximum(), b.isMaximumExclusive());

        return result;
    }

    @Override
    public ArrayList<MathDocument> getSectionList() {
        // Builds two titled documents: the basic formulas from the side, then supplementary ones
        // giving the side from each other quantity.
        ArrayList<MathDocument> sections = new ArrayList<>();

        MathDocument doc = new MathDocument();
        doc.setTitle(Translator.translate("Wzory podstawowe"));

        doc.appendEntry(new MathEntry(formulas.areaExpr()));
        doc.appendEntry(new MathEntry(formulas.perimeterExpr()));
        doc.appendEntry(new MathEntry(formulas.diagonalLongExpr()));
        doc.appendEntry(new MathEntry(formulas.diagonalShortExpr()));
        doc.appendEntry(new MathEntry(formulas.inradiusExpr()));
        // Circumradius has no dedicated expression, so its relation to the side is rendered
        // through formatTermPart.
        doc.appendEntry(new MathEntry(formulas.formatTermPart(PolygonProperty.Circumradius.ordinal(), PolygonProperty.Side.ordinal())));

        sections.add(doc);

        doc = new MathDocument();
        doc.setTitle(Translator.translate("Wzory uzupełniające"));

        // a
        doc.appendEntry(new MathEntry(formulas.sideFromAreaExpr()));
        doc.appendEntry(new MathEntry(formulas.sideFromPerimeterExpr()));
        doc.appendEntry(new MathEntry(formulas.sideFromDiagonalLongExpr()));
        doc.appendEntry(new MathEntry(formulas.sideFromDiagonalShortExpr()));
        doc.appendEntry(new MathEntry(formulas.sideFromInradiusExpr()));

        sections.add(doc);

        return sections;
    }

    /**
     * Each derive method has the same shape: skip if its source field is null, open the
     * calculation, add the symbolic formula, the source cells, the formula with the value
     * substituted, and then the result. The result goes straight into the field, not through a
     * notifying setter.
     */
    public void deriveArea() {
        if (a != null) {
            int output = PolygonProperty.Area.ordinal();

            beginCalculation(output);

            getCalculations(output).addEntry(new MathEntry(formulas.areaExpr()));

            buildCalculations(output, new int[] { PolygonProperty.Side.ordinal() });

            getCalculations(output).addEntry(new MathEntry(formulas.areaExpr(a)));

            // Multiplies a² by a two-factor constant whose second factor is 3/2; the area of a
            // regular hexagon is (3√3/2)·a², so a = 2 gives 6√3.
            second = Expression.multiply(
                Expression.power(a, new Fraction(2L)),
                Expression.multiply(
                    new Rational(
                        new Fraction(3L),
                        new Fraction(1L, 2L)
                    ), 
                    new Rational(3L, 2L)
                )
            );

            getCalculations(output).addEntry(new MathEntry(formulas.formatTermWithArg(output, second)));

            endCalculation(output);
        }
    }

    public void deriveLongDiagonal() {
        if (a != null) {
            int output = PolygonProperty.DiagonalLong.ordinal();

            beginCalculation(output);

            getCalculations(output).addEntry(new MathEntry(formulas.diagonalLongExpr()));

            buildCalculations(output, new int[] { PolygonProperty.Side.ordinal() });

            getCalculations(output).addEntry(new MathEntry(formulas.diagonalLongExpr(a)));

            // The long diagonal spans two circumradii, each equal to the side: a = 5 gives e = 10.
            e = Expression.multiply(a, new Rational(2L));

            getCalculations(output).addEntry(new MathEntry(formulas.formatTermWithArg(output, e)));

            endCalculation(output);
        }
    }

    public void deriveShortDiagonal() {
        if (a != null) {
            int output = PolygonProperty.DiagonalShort.ordinal();

            beginCalculation(output);

            getCalculations(output).addEntry(new MathEntry(formulas.diagonalShortExpr()));

            buildCalculations(output, new int[] { PolygonProperty.Side.ordinal() });

            getCalculations(output).addEntry(new MathEntry(formulas.diagonalShortExpr(a)));

            // The short diagonal of a regular hexagon is a√3, so a = 2 gives 2√3.
            f = Expression.multiply(a, MathUtils.createSquareRoot(3L, 1L));

            getCalculations(output).addEntry(new MathEntry(formulas.formatTermWithArg(output, f)));

            endCalculation(output);
        }
    }

    public void deriveInradius() {
        if (a != null) {
            int output = PolygonProperty.Inradius.ordinal();

            beginCalculation(output);

            getCalculations(output).addEntry(new MathEntry(formulas.inradiusExpr()));

            buildCalculations(output, new int[] { PolygonProperty.Side.ordinal() });

            getCalculations(output).addEntry(new MathEntry(formulas.inradiusExpr(a)));

            // The inradius is half the short diagonal, a√3/2: a = 2 gives √3.
            r = Expression.multiply(a, Expression.multiply(MathUtils.createSquareRoot(3L, 1L), new Rational(1L, 2L)));

            getCalculations(output).addEntry(new MathEntry(formulas.formatTermWithArg(output, r)));

            endCalculation(output);
        }
    }

    public void derivePerimeter() {
        if (a != null) {
            int output = PolygonProperty.Perimeter.ordinal();

            beginCalculation(output);

            getCalculations(output).addEntry(new MathEntry(formulas.perimeterExpr()));

            buildCalculations(output, new int[] { PolygonProperty.Side.ordinal() });

            getCalculations(output).addEntry(new MathEntry(formulas.perimeterExpr(a)));

            // Six equal sides: a = 5 gives a perimeter of 30.
            first = Expression.multiply(a, new Rational(6L));

            getCalculations(output).addEntry(new MathEntry(formulas.formatTermWithArg(output, first)));

            endCalculation(output);
        }
    }

    public void deriveSideFromArea() {
        if (second != null) {
            int output = PolygonProperty.Side.ordinal();

            beginCalculation(output);

            getCalculations(output).addEntry(new MathEntry(formulas.sideFromAreaExpr()));

            buildCalculations(output, new int[] { PolygonProperty.Area.ordinal() });

            getCalculations(output).addEntry(new MathEntry(formulas.sideFromAreaExpr(second)));

            // Multiplies the area by a constant ending in 2/9 and then takes the 1/2 power,
            // inverting S = (3√3/2)·a² as a = √(2√3·S/9); S = 6√3 gives 36/9 = 4, so a = 2.
            a = Expression.multiply(second,
                    Expression.multiply(
                            new Rational(
                                    new Fraction(3L),
                                    new Fraction(1L, 2L)
                            ),
                            new Rational(2L, 9L)
                    )
            );

            a = Expression.power(a, new Fraction(1L, 2L));

            getCalculations(output).addEntry(new MathEntry(formulas.formatTermWithArg(output, a)));

            endCalculation(output);
        }
    }

    public void deriveSideFromLongDiagonal() {
        if (e != null) {
            int output = PolygonProperty.Side.ordinal();

            beginCalculation(output);

            getCalculations(output).addEntry(new MathEntry(formulas.sideFromDiagonalLongExpr()));

            buildCalculations(output, new int[] { PolygonProperty.DiagonalLong.ordinal() });

            getCalculations(output).addEntry(new MathEntry(formulas.sideFromDiagonalLongExpr(e)));

            // Halves the long diagonal: e = 10 gives a = 5.
            a = Expression.multiply(e, new Rational(1L, 2L));

            getCalculations(output).addEntry(new MathEntry(formulas.formatTermWithArg(output, a)));

            endCalculation(output);
        }
    }

    public void deriveSideFromShortDiagonal() {
        if (f != null) {
            int output = PolygonProperty.Side.ordinal();

            beginCalculation(output);

            getCalculations(output).addEntry(new MathEntry(formulas.sideFromDiagonalShortExpr()));

            buildCalculations(output, new int[] { PolygonProperty.DiagonalShort.ordinal() });

            getCalculations(output).addEntry(new MathEntry(formulas.sideFromDiagonalShortExpr(f)));

            // Inverts f = a√3 as a = f·√3/3: f = 2√3 gives a = 2.
            a = Expression.multiply(f,
                    Expression.multiply(
                        new Rational(
                            new Fraction(3L),
                            new Fraction(1L, 2L)
                        ),
                        new Rational(1L, 3L)
                    )
            );

            getCalculations(output).addEntry(new MathEntry(formulas.formatTermWithArg(output, a)));

            endCalculation(output);
        }
    }

    public void deriveSideFromInradius() {
        if (r != null) {
            int output = PolygonProperty.Side.ordinal();

            beginCalculation(output);

            getCalculations(output).addEntry(new MathEntry(formulas.sideFromInradiusExpr()));

            buildCalculations(output, new int[]{PolygonProperty.Inradius.ordinal()});

            getCalculations(output).addEntry(new MathEntry(formulas.sideFromInradiusExpr(r)));

            // Inverts r = a√3/2 as a = r·2√3/3: r = √3 gives a = 2.
            a = Expression.multiply(
                r,
                Expression.multiply(
                    new Rational(
                        new Fraction(3L),
                        new Fraction(1L, 2L)
                    ),
                    new Rational(2L, 3L)
                )
            );

            getCalculations(output).addEntry(new MathEntry(formulas.formatTermWithArg(output, a)));

            endCalculation(output);
        }
    }

    @Override
    public void resetSections() {
        // Only derived cells are nulled, so entered inputs survive a recalculation; Circumradius
        // has a case because linkSideAndCircumradius can output it.
        for (int output : outputs) {
            switch (PolygonProperty.values()[output]) {
                case Side -> a = null;
                case Area -> second = null;
                case Perimeter -> first = null;
                case DiagonalLong -> e = null;
                case DiagonalShort -> f = null;
                case Inradius -> r = null;
                case Circumradius -> R = null;
            }
        }

        super.resetSections();
    }

    public void deriveSideFromPerimeter() {
        if (first != null) {
            int output = PolygonProperty.Side.ordinal();

            beginCalculation(output);

            getCalculations(output).addEntry(new MathEntry(formulas.sideFromPerimeterExpr()));

            buildCalculations(output, new int[] { PolygonProperty.Perimeter.ordinal() });

            getCalculations(output).addEntry(new MathEntry(formulas.sideFromPerimeterExpr(first)));

            // A sixth of the perimeter: 30 gives 5.
            a = Expression.multiply(first, new Rational(1L, 6L));

            getCalculations(output).addEntry(new MathEntry(formulas.formatTermWithArg(output, a)));

            endCalculation(output);
        }
    }
}

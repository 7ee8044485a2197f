/*
 * Keeps the quantities of one sphere as symbolic Numeric cells indexed by RoundShapeProperty
 * ordinals: radius, diameter, surface area, volume, great circle, sector, segment and cap values.
 * It checks each entered value against ranges implied by the quantities already known. It then
 * derives whatever can be reached from the known set. evaluate stores a value through a notifying
 * setter. recalculateAll repeatedly asks isDerivable which missing quantity has enough inputs, and
 * each positive answer runs one compute or derive method. That method writes the result and a
 * step-by-step trace built with beginCalculation, buildCalculations and endCalculation.
 * Great-circle values are delegated to a lazily built CircleProblem that receives the sphere's
 * terms. Formulas3 supplies the formula text both for the traces and for the reference sheet
 * returned by getSectionList.
 */
package app.triangle2;

import app.ErrorLog;
import app.Message;
import app.TermTable;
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
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Every quantity lives in a private Numeric field except the sphere surface area, which is held in
 * the inherited field second. A new quantity therefore needs a case in getCellContent,
 * setCellContent, the setters, clear, isDerivable and computeResult. The worked examples in this
 * class all use one sphere: radius r = 5, segment height h = 2 and segment base radius r' = 4,
 * since 4 * (2 * 5 - 2) = 16.
 */
public class SphereCalculator extends FormulaBase {

    // Pola podstawowe
    private Numeric radius, diameter, volume;
    // Kolo wielkie
    private Numeric areaGreatCircle, perimeterGreatCircle;
    // Wycinek
    private Numeric sectorVolume, sectorArea;
    // Segment
    private Numeric segmentArea, segmentVolume, segmentRadius, segmentHeight;
    // Czasza
    private Numeric capArea;
    // Solver
    private CircleProblem solver;
    // Oczekiwana ilość
    private RoundShapeProperty pendingQuantity;
    // Formatowanie
    private Formulas3 formulas;



    /**
     * The returned name is Translator.translate applied to the Polish key, so the displayed text
     * depends on that lookup, not on this class.
     */
    @Override
    public String getName() {
        return (Translator.translate("Kula"));
    }

    /**
     * Blanks each cell listed in outputs before the base class resets its sections, so derived
     * values do not carry into the next recalculation. setCellContent writes the fields directly,
     * so none of these clears sends a change notification.
     */
    @Override
    public void resetSections()
    {
        for (Integer i : outputs) {
            setCellContent(i, null);
        }
        super.resetSections();
    }

    /**
     * No named constants take part as inputs; pi enters each formula as a fresh Pi term built
     * inside the computation itself.
     */
    @Override
    public boolean hasConstants()
    {
        return false;
    }

    /**
     * Area is answered by the inherited getNext, and the other twelve listed ordinals by their own
     * getters.
     */
    @Override
    public Numeric getCellContent(int index)
    {
        // index is used as a RoundShapeProperty ordinal with no bounds check, so an index outside the enum
        // range throws. Ordinals not listed in the switch return null.
        RoundShapeProperty q = RoundShapeProperty.values()[index];

        switch (q)
        {
            case Area: return getNext();
            case AreaGreatCircle: return getAreaGreatCircle();
            case CapArea: return getCapArea();
            case Diameter: return getDiameter();
            case PerimeterGreatCircle: return getPerimeterGreatCircle();
            case Radius: return getRadius();
            case SectorArea: return getSectorArea();
            case SectorVolume: return getSectorVolume();
            case SegmentArea: return getSegmentArea();
            case SegmentHeight: return getSegmentHeight();
            case SegmentRadius: return getSegmentRadius();
            case SegmentVolume: return getSegmentVolume();
            case Volume: return getVolume();
        }

        return null;
    }

    /**
     * When no quantity is pending and the value passes isCellUsableStrict, the cell is refreshed
     * and replaceCell validates it. An ErrorLog with errors is returned at once, and the setter
     * switch below is not reached. When a quantity is pending, or the value fails the usability
     * check, this validation is skipped and the value goes straight to the setter. A null return
     * means no error report, not a missing value.
     */
    @Override
    public ErrorLog evaluate(int index, Numeric value)
    {
        // Same unchecked lookup as getCellContent: index must be a valid RoundShapeProperty
        // ordinal, or values()[index] throws.
        RoundShapeProperty q = RoundShapeProperty.values()[index];

        if (pendingQuantity == null && isCellUsableStrict(value))
        {
            refreshCell(index);
            ErrorLog log = replaceCell(index, value);
            if (log.hasErrors())
                return log;
        }

        // Each case goes through a public setter rather than the field, so listeners receive
        // notifyCellChanged with the old and new value. Area uses setCurrent, which lets the base
        // class store the value first and then notifies.
        switch (q)
        {
            case Diameter: setDiameter(value); return null;
            case Radius: setRadius(value); return null;
            case Area: setCurrent(value); return null;
            case Volume: setVolume(value); return null;
            case AreaGreatCircle: setAreaGreatCircle(value); return null;
            case PerimeterGreatCircle: setPerimeterGreatCircle(value); return null;
            case SectorArea: setSectorArea(value); return null;
            case SectorVolume: setSectorVolume(value); return null;
            case SegmentArea: setSegmentArea(value); return null;
            case SegmentVolume: setSegmentVolume(value); return null;
            case SegmentRadius: setSegmentRadius(value); return null;
            case SegmentHeight: setSegmentHeight(value); return null;
            case CapArea: setCapArea(value); return null;
        }

        return null;
    }

    /**
     * Plain write with no notification. The compute methods and resetSections use it to place
     * derived or cleared values silently. Ordinals without a case are ignored, and an index
     * outside the enum throws.
     */
    @Override
    public void setCellContent(int index, Numeric n)
    {
        RoundShapeProperty q = RoundShapeProperty.values()[index];

        switch (q)
        {
            case Area: second = n; break;
            case AreaGreatCircle: areaGreatCircle = n; break;
            case CapArea: capArea = n; break;
            case Diameter: diameter = n; break;
            case PerimeterGreatCircle: perimeterGreatCircle = n; break;
            case Radius: radius = n; break;
            case SectorArea: sectorArea = n; break;
            case SectorVolume: sectorVolume = n; break;
            case SegmentArea: segmentArea = n; break;
            case SegmentHeight: segmentHeight = n; break;
            case SegmentRadius: segmentRadius = n; break;
            case SegmentVolume: segmentVolume = n; break;
            case Volume: volume = n; break;
        }
    }

    /**
     * Drops every stored quantity and the pending target. The solver and formulas objects are kept
     * for reuse, and the base class clear runs last.
     */
    @Override
    public void clear()
    {
        radius = null;
        diameter = null;
        volume = null;
        areaGreatCircle = null;
        perimeterGreatCircle = null;
        sectorVolume = null;
        sectorArea = null;
        segmentVolume = null;
        segmentArea = null;
        segmentRadius = null;
        segmentHeight = null;
        capArea = null;
        pendingQuantity = null;
        super.clear();
    }



    // region Getters

    public Numeric getAreaGreatCircle()
    {
        return areaGreatCircle;
    }

    public Numeric getCapArea()
    {
        return capArea;
    }

    /**
     * Returns the single Formulas3 instance created in the constructor, the same object that every
     * trace and getSectionList read from.
     */
    public Formulas3 getFormulas()
    {
        return formulas;
    }

    public Numeric getPerimeterGreatCircle()
    {
        return perimeterGreatCircle;
    }

    public Numeric getSectorArea()
    {
        return sectorArea;
    }

    public Numeric getSectorVolume()
    {
        return sectorVolume;
    }

    public Numeric getSegmentArea()
    {
        return segmentArea;
    }

    public Numeric getSegmentHeight()
    {
        return segmentHeight;
    }

    public Numeric getSegmentRadius()
    {
        return segmentRadius;
    }

    public Numeric getSegmentVolume()
    {
        return segmentVolume;
    }

    public Numeric getVolume()
    {
        return volume;
    }

    public Numeric getDiameter()
    {
        return diameter;
    }

    //endregion

    //region Setters

    public void setAreaGreatCircle(Numeric value)
    {
        // Every setter below follows one order: read the old value, store the new one, then call
        // notifyCellChanged with the property ordinal, the new value and the old value. Reading
        // old after the assignment would report the new value twice.
        Numeric old = areaGreatCircle;
        areaGreatCircle = value;
        notifyCellChanged(RoundShapeProperty.AreaGreatCircle.ordinal(), areaGreatCircle, old);
    }

    public void setCapArea(Numeric value)
    {
        var old = capArea;
        capArea = value;
        notifyCellChanged(RoundShapeProperty.CapArea.ordinal(), capArea, old);
    }

    public void setPerimeterGreatCircle(Numeric value)
    {
        Numeric old = perimeterGreatCircle;
        perimeterGreatCircle = value;
        notifyCellChanged(RoundShapeProperty.PerimeterGreatCircle.ordinal(), perimeterGreatCircle, old);
    }

    public void setSectorArea(Numeric value)
    {
        var old = sectorArea;
        sectorArea = value;
        notifyCellChanged(RoundShapeProperty.SectorArea.ordinal(), sectorArea, old);
    }

    public void setSectorVolume(Numeric value)
    {
        var old = sectorVolume;
        sectorVolume = value;
        notifyCellChanged(RoundShapeProperty.SectorVolume.ordinal(), sectorVolume, old);
    }

    public void setSegmentArea(Numeric value)
    {
        var old = segmentArea;
        segmentArea = value;
        notifyCellChanged(RoundShapeProperty.SegmentArea.ordinal(), segmentArea, old);
    }

    public void setSegmentHeight(Numeric value)
    {
        var old = segmentHeight;
        segmentHeight = value;
        notifyCellChanged(RoundShapeProperty.SegmentHeight.ordinal(), segmentHeight, old);
    }

    public void setSegmentRadius(Numeric value)
    {
        var old = segmentRadius;
        segmentRadius = value;
        notifyCellChanged(RoundShapeProperty.SegmentRadius.ordinal(), segmentRadius, old);
    }

    public void setSegmentVolume(Numeric value)
    {
        var old = segmentVolume;
        segmentVolume = value;
        notifyCellChanged(RoundShapeProperty.SegmentVolume.ordinal(), segmentVolume, old);
    }

    public void setVolume(Numeric value)
    {
        var old = volume;
        volume = value;
        notifyCellChanged(RoundShapeProperty.Volume.ordinal(), volume, old);
    }

    public void setDiameter(Numeric value)
    {
        var old = diameter;
        diameter = value;
        notifyCellChanged(RoundShapeProperty.Diameter.ordinal(), diameter, old);
    }

    /**
     * second is read before super.setCurrent replaces it, so the notification can carry the
     * previous Area value; Area has no dedicated field in this class.
     */
    @Override
    public void setCurrent(Numeric value)
    {
        var old = second;
        super.setCurrent(value);
        notifyCellChanged(RoundShapeProperty.Area.ordinal(), second, old);
    }

    /**
     * A non-null target makes recalculateAll stop as soon as that quantity is derived, and makes
     * evaluate skip its replaceCell validation. Null restores the full fixed-point recalculation,
     * and clear also resets it to null.
     */
    public void setPendingQuantity(RoundShapeProperty q)
    {
        pendingQuantity = q;
    }

    //endregion

    @Override
    public ShapeType getResult()
    {
        // Identifies this calculator as the sphere kind to code that switches on ShapeType.
        return ShapeType.Sphere;
    }

    public Numeric getRadius() {
        return radius;
    }

    public void setRadius(Numeric value)
    {
        var old = radius;
        radius = value;
        notifyCellChanged(RoundShapeProperty.Radius.ordinal(), radius, old);
    }


    //region Obliczenia

    /**
     * Wyliczyć pole powierzchni kuli o promieniu {@code radius}: {@code 4 * pi * r^2}.
     */
    public void computeArea() {
        // Without a radius nothing is computed and no trace is opened. Like every compute method,
        // this one pairs beginCalculation and endCalculation on the same ordinal and fills the
        // trace in a fixed order: general formula, input steps from buildCalculations, formula
        // with the values substituted, then the formatted result. Example: r = 5 gives 4 * 25 * pi
        // = 100 pi. The value is written to second directly, so no change notification fires.
        if (radius != null) {
            int q = RoundShapeProperty.Area.ordinal();
            beginCalculation(q);

            getCalculations(q).addEntry(new MathEntry(formulas.areaFormula()));
            buildCalculations(q, new int[] { RoundShapeProperty.Radius.ordinal() });
            getCalculations(q).addEntry(new MathEntry(formulas.areaFormulaWithValue(radius)));

            Numeric result = Expression.multiply(
                Expression.multiply(Expression.power(radius, new Fraction(2)), new Rational(4)),
                new Pi());
            second = result;

            getCalculations(q).addEntry(new MathEntry(formulas.formatTermWithArg(q, second)));
            endCalculation(q);
        }
    }

    /**
     * The great circle has the sphere's radius, so the circle solver is asked for its Area with
     * the sphere radius as the only input. initSolver either creates the solver or clears the
     * values from its previous use. setPendingElement must come before evaluate so that the solver
     * targets Area.
     */
    public void computeAreaGreatCircle() {
        if (radius != null) {
            initSolver();

            if (solver != null) {
                int q = RoundShapeProperty.AreaGreatCircle.ordinal();
                CircleQuantity cq = CircleQuantity.Area;
                solver.setPendingElement(cq);
                solver.evaluate(CircleQuantity.Radius.ordinal(), radius);

                // A trace is opened only when the solver actually produced the area. Otherwise the
                // AreaGreatCircle cell and its calculation stay as they were, even though
                // isDerivable has already reported success.
                if (solver.getCellContent(cq.ordinal()) != null) {
                    beginCalculation(q);

                    // The trace is assembled from the solver's resolved formula section, then this
                    // calculator's own input steps for Radius, then the value, and finally the
                    // solver's calculation entries appended through appendCalculationsUpTo with 0.
                    solver.resolveTermReferences(cq.ordinal());
                    appendCalculations(q, solver.getFormulaSection(cq.ordinal()));
                    buildCalculations(q, new int[] { RoundShapeProperty.Radius.ordinal() });
                    setCellContent(q, solver.getCellContent(cq.ordinal()));
                    appendCalculationsUpTo(q, solver.getCalculations(cq.ordinal()), 0);

                    endCalculation(q);
                }
            }
        }
    }

    /**
     * Cap area from sphere radius and segment height: 2 * pi * r * h. With r = 5 and h = 2 this
     * gives 20 pi. Both inputs must be set; the result goes straight into capArea without
     * notification.
     */
    public void computeCapAreaFromRadiusAndHeight()
    {
        if (radius != null && segmentHeight != null)
        {
            int q = RoundShapeProperty.CapArea.ordinal();
            beginCalculation(q);

            getCalculations(q).addEntry(new MathEntry(formulas.capAreaFromRadiusHeight()));
            buildCalculations(q, new int[] { RoundShapeProperty.Radius.ordinal(), RoundShapeProperty.SegmentHeight.ordinal() } );
            getCalculations(q).addEntry(new MathEntry(formulas.capAreaFromRadiusHeightWithValues(radius, segmentHeight)));

            capArea = Expression.multiply(new Rational(2L), Expression.product(new Pi(), radius, segmentHeight));
            getCalculations(q).addEntry(new MathEntry(formulas.formatTermWithArg(q, capArea)));
            endCalculation(q);
        }
    }

    /**
     * Subtracts the base disc pi * r'^2 from the whole segment surface. With segment area 36 pi
     * and r' = 4 this gives 36 pi - 16 pi = 20 pi. The trace uses the segmentAreaFromCapArea
     * formula texts, while the stored value is the cap area.
     */
    public void computeCapAreaFromSegment()
    {
        if (segmentArea != null && segmentRadius != null)
        {
            int q = RoundShapeProperty.CapArea.ordinal();
            beginCalculation(q);

            getCalculations(q).addEntry(new MathEntry(formulas.segmentAreaFromCapArea()));
            buildCalculations(q, new int[] { RoundShapeProperty.SegmentArea.ordinal(), RoundShapeProperty.SegmentRadius.ordinal() } );
            getCalculations(q).addEntry(new MathEntry(formulas.segmentAreaFromCapAreaWithValues(segmentArea, segmentRadius)));

            Numeric result = Expression.add(
                segmentArea,
                Expression.negate(Expression.multiply(
                    new Pi(),
                    Expression.power(segmentRadius, new Fraction(2L)))));

            setCellContent(q, result);
            getCalculations(q).addEntry(new MathEntry(formulas.formatTermWithArg(q, result)));
            endCalculation(q);
        }
    }

    /**
     * Cap area from the segment's own dimensions: pi * (h^2 + r'^2). With h = 2 and r' = 4 this
     * gives pi * (4 + 16) = 20 pi, the same cap as computeCapAreaFromRadiusAndHeight gives for r =
     * 5.
     */
    public void computeCapAreaFromSegmentRadius()
    {
        if (segmentRadius != null && segmentHeight != null)
        {
            int q = RoundShapeProperty.CapArea.ordinal();
            beginCalculation(q);

            getCalculations(q).addEntry(new MathEntry(formulas.capAreaFormula()));
            buildCalculations(q, new int[] { RoundShapeProperty.SegmentRadius.ordinal(), RoundShapeProperty.SegmentHeight.ordinal() } );
            getCalculations(q).addEntry(new MathEntry(formulas.capAreaFormulaWithValues(segmentHeight, segmentRadius)));

            Numeric squareHeight = Expression.power(segmentHeight, new Fraction(2L));
            Numeric squareRadius = Expression.power(segmentRadius, new Fraction(2L));
            capArea = Expression.multiply(new Pi(), Expression.add(squareHeight, squareRadius));

            getCalculations(q).addEntry(new MathEntry(formulas.formatTermWithArg(q, capArea)));
            endCalculation(q);
        }
    }

    /**
     * d = 2r, so r = 5 gives 10. It is stored directly in diameter, without notification.
     */
    public void computeDiameter() {
        if (radius != null) {
            int q = RoundShapeProperty.Diameter.ordinal();
            beginCalculation(q);

            getCalculations(q).addEntry(new MathEntry(formulas.diameterFromRadius()));
            buildCalculations(q, new int[] { RoundShapeProperty.Radius.ordinal() } );
            getCalculations(q).addEntry(new MathEntry(formulas.diameterFromRadiusWithValue(radius)));

            Numeric result = Expression.multiply(radius, new Rational(2L));
            diameter = result;
            getCalculations(q).addEntry(new MathEntry(formulas.formatTermWithArg(q, diameter)));
            endCalculation(q);
        }
    }

    /**
     * input is the quantity to produce; the other member of the radius and segment height pair is
     * read through getCellContent. Both cases invert c = 2 * pi * r * h. Asking for Radius divides
     * by 2 * pi * h: 20 pi / (4 pi) = 5. Any other input divides by 2 * pi * r: 20 pi / (10 pi) =
     * 2. Nothing happens unless capArea and that partner value are both set.
     */
    public void computeFromCapAreaAndRadius(RoundShapeProperty input)
    {
        RoundShapeProperty q2 = (input == RoundShapeProperty.Radius) ? RoundShapeProperty.SegmentHeight : RoundShapeProperty.Radius;
        Numeric arg = getCellContent(q2.ordinal());

        if (capArea != null && arg != null)
        {
            int q = input.ordinal();
            beginCalculation(q);

            getCalculations(q).addEntry(new MathEntry(formulas.sphereFormulaFor(q)));
            buildCalculations(q, new int[] { RoundShapeProperty.CapArea.ordinal(), q2.ordinal() });
            getCalculations(q).addEntry(new MathEntry(formulas.sphereFormulaForWithValues(q, capArea, arg)));

            // The quotient is built as an Expression with a Division operator, and its denominator
            // is attached afterwards through setRight before simplify runs.
            Expression result = new Expression(capArea.clone(), Expression.Operator.Division);
            result.setRight(Expression.product(new Rational(2L), new Pi(), arg));
            result.simplify();

            setCellContent(q, result);
            getCalculations(q).addEntry(new MathEntry(formulas.formatTermWithArg(q, result)));
            endCalculation(q);
        }
    }

    /**
     * Inverts c = pi * (h^2 + r'^2). Asking for SegmentRadius reads h as the partner; any other
     * input reads r'. The result is sqrt(c / pi - partner^2). With c = 20 pi, h = 2 gives sqrt(20
     * - 4) = 4, and r' = 4 gives sqrt(20 - 16) = 2. A partner with partner^2 greater than c / pi
     * leaves a negative radicand.
     */
    public void computeFromCapAreaAndSegmentHeight(RoundShapeProperty input)
    {
        RoundShapeProperty q2 = (input == RoundShapeProperty.SegmentRadius) ? RoundShapeProperty.SegmentHeight : RoundShapeProperty.SegmentRadius;
        Numeric arg = getCellContent(q2.ordinal());

        if (capArea != null && arg != null)
        {
            int q = input.ordinal();
            beginCalculation(q);

            getCalculations(q).addEntry(new MathEntry(formulas.segmentFormulaFor(q)));
            buildCalculations(q, new int[] { RoundShapeProperty.CapArea.ordinal(), q2.ordinal() });
            getCalculations(q).addEntry(new MathEntry(formulas.segmentFormulaForWithValues(q, capArea, arg)));

            Numeric squareValue = Expression.power(arg, new Fraction(2L));
            Numeric result = Expression.power(
                Expression.add(
                    Expression.divide(capArea.clone(), new Pi()),
                    Expression.negate(squareValue)
                ),
                new Fraction(1L, 2L));

            setCellContent(q, result);
            getCalculations(q).addEntry(new MathEntry(formulas.formatTermWithArg(q, result)));
            endCalculation(q);
        }
    }

    /**
     * Wyliczyć wielkość {@code target} z objętości wycinka kuli i wielkości {@code source}
     * (promienia kuli, wysokości odcinka lub pola czaszy).
     */
    public void computeSectorFromPair(RoundShapeProperty target, RoundShapeProperty source)
    {
        // Only Radius and SegmentHeight are matched explicitly; any other source falls through to
        // capArea.
        Numeric argument;
        if (source == RoundShapeProperty.Radius)
            argument = radius;
        else if (source == RoundShapeProperty.SegmentHeight)
            argument = segmentHeight;
        else
            argument = capArea;

        if (argument != null && sectorVolume != null)
        {
            int q = target.ordinal();
            beginCalculation(q);
            Expression result;

            // All three branches rest on two sector-volume formulas, V = 2/3 * pi * r^2 * h and V
            // = c * r / 3. This branch solves the first one for r = sqrt(3V / (2 * pi * h)). With
            // V = 100 pi / 3 and h = 2 that is sqrt(100 pi / (4 pi)) = 5.
            if (target == RoundShapeProperty.Radius && source == RoundShapeProperty.SegmentHeight)
            {
                getCalculations(q).addEntry(new MathEntry(formulas.radiusFromSectorVolumeHeight()));
                getCalculations(q).addEntry(new MathEntry(formulas.radiusFromSectorVolume()));
                buildCalculations(q, new int[] { RoundShapeProperty.SectorVolume.ordinal(), source.ordinal() });
                getCalculations(q).addEntry(new MathEntry(formulas.radiusFromSectorVolumeWithValues(sectorVolume, argument)));

                // The Fraction(1, 2) passed with the division sits where the square root of the
                // solved formula belongs. The denominator 2 * pi * h is attached separately by
                // setRight.
                result = new Expression(Expression.multiply(sectorVolume, new Rational(3L)), Expression.Operator.Division, new Fraction(1L, 2L));
                result.setRight(Expression.product(argument, new Pi(), new Rational(2L)));
                result.simplify();
            }
            else if (target == RoundShapeProperty.SegmentHeight && source == RoundShapeProperty.Radius)
            {
                getCalculations(q).addEntry(new MathEntry(formulas.radiusFromSectorVolumeHeight()));
                getCalculations(q).addEntry(new MathEntry(formulas.segmentHeightFromSectorVolume()));
                buildCalculations(q, new int[] { RoundShapeProperty.SectorVolume.ordinal(), source.ordinal() });
                getCalculations(q).addEntry(new MathEntry(formulas.segmentHeightFromSectorVolumeWithValues(argument, sectorVolume)));

                result = new Expression(Expression.multiply(sectorVolume, new Rational(3L)), Expression.Operator.Division);
                result.setRight(Expression.product(Expression.power(radius, new Fraction(2L)), new Pi(), new Rational(2L)));
                result.simplify();
            }
            else
            {
                getCalculations(q).addEntry(new MathEntry(formulas.radiusFromSectorVolumeCap()));
                getCalculations(q).addEntry(new MathEntry(formulas.sectorFormulaFor(q)));
                buildCalculations(q, new int[] { RoundShapeProperty.SectorVolume.ordinal(), source.ordinal() });
                getCalculations(q).addEntry(new MathEntry(formulas.sectorFormulaForWithValues(q, sectorVolume, argument)));

                result = new Expression(Expression.multiply(sectorVolume, new Rational(3L)), Expression.Operator.Division);
                result.setRight(argument.clone());
                result.simplify();
            }

            // Results are placed with setCellContent, so no notification is sent, and the trace's
            // last entry shows the result in the target's own term.
            setCellContent(q, result);
            getCalculations(q).addEntry(new MathEntry(formulas.formatTermWithArg(q, result)));
            endCalculation(q);
        }
    }

    /**
     * Same flow as computeAreaGreatCircle, but the circle solver's Perimeter is the pending
     * element. For r = 5 the great circle's perimeter is 2 * pi * 5 = 10 pi.
     */
    public void computePerimeterGreatCircle() {
        if (radius != null) {
            initSolver();

            if (solver != null) {
                int q = RoundShapeProperty.PerimeterGreatCircle.ordinal();
                CircleQuantity cq = CircleQuantity.Perimeter;
                solver.setPendingElement(cq);
                solver.evaluate(CircleQuantity.Radius.ordinal(), radius);

                if (solver.getCellContent(cq.ordinal()) != null) {
                    beginCalculation(q);

                    solver.resolveTermReferences(cq.ordinal());
                    appendCalculations(q, solver.getFormulaSection(cq.ordinal()));
                    buildCalculations(q, new int[] { RoundShapeProperty.Radius.ordinal() });
                    setCellContent(q, solver.getCellContent(cq.ordinal()));
                    appendCalculationsUpTo(q, solver.getCalculations(cq.ordinal()), 0);

                    endCalculation(q);
                }
            }
        }
    }

    /**
     * second holds the sphere's area. The method inverts A = 4 * pi * r^2, so r = sqrt(A / (4
     * pi)), and A = 100 pi gives 5. It is built as a quarter of A divided by pi, with the same
     * Fraction(1, 2) argument used for the other square-root quotients here.
     */
    public void computeRadiusFromArea() {
        if (second != null) {
            int q = RoundShapeProperty.Radius.ordinal();
            beginCalculation(q);

            getCalculations(q).addEntry(new MathEntry(formulas.radiusFromArea()));
            buildCalculations(q, new int[] { RoundShapeProperty.Area.ordinal() });
            getCalculations(q).addEntry(new MathEntry(formulas.radiusFromAreaWithValue(second)));

            Expression result = new Expression(Expression.multiply(new Rational(1L, 4L), second.clone()), Expression.Operator.Division, new Fraction(1L, 2L));
            result.setRight(new Pi());
            result.simplify();
            radius = result;
            getCalculations(q).addEntry(new MathEntry(formulas.formatTermWithArg(q, radius)));
            endCalculation(q);
        }
    }

    /**
     * The reverse of computeAreaGreatCircle: the circle solver receives the great-circle area as
     * input and is asked for its Radius. A trace is opened only if the solver returns a value.
     */
    public void computeRadiusFromAreaGreatCircle() {
        if (areaGreatCircle != null) {
            initSolver();

            if (solver != null) {
                int q = RoundShapeProperty.Radius.ordinal();
                CircleQuantity cq = CircleQuantity.Radius;
                solver.setPendingElement(cq);
                solver.evaluate(CircleQuantity.Area.ordinal(), areaGreatCircle);

                if (solver.getCellContent(cq.ordinal()) != null) {
                    beginCalculation(q);

                    solver.resolveTermReferences(cq.ordinal());
                    appendCalculations(q, solver.getFormulaSection(cq.ordinal()));
                    buildCalculations(q, new int[] { RoundShapeProperty.AreaGreatCircle.ordinal() });
                    setCellContent(q, solver.getCellContent(cq.ordinal()));
                    appendCalculationsUpTo(q, solver.getCalculations(cq.ordinal()), 0);

                    endCalculation(q);
                }
            }
        }
    }

    /**
     * Like computeRadiusFromAreaGreatCircle, but the circle solver is fed the great-circle
     * perimeter. For a perimeter of 10 pi the circle radius is 5.
     */
    public void deriveRadiusFromPerimeter() {
        if (perimeterGreatCircle != null) {
            initSolver();

            if (solver != null) {
                int q = RoundShapeProperty.Radius.ordinal();
                CircleQuantity cq = CircleQuantity.Radius;
                solver.setPendingElement(cq);
                solver.evaluate(CircleQuantity.Perimeter.ordinal(), perimeterGreatCircle);

                if (solver.getCellContent(cq.ordinal()) != null) {
                    beginCalculation(q);

                    solver.resolveTermReferences(cq.ordinal());
                    appendCalculations(q, solver.getFormulaSection(cq.ordinal()));
                    buildCalculations(q, new int[] { RoundShapeProperty.PerimeterGreatCircle.ordinal() });
                    setCellContent(q, solver.getCellContent(cq.ordinal()));
                    appendCalculationsUpTo(q, solver.getCalculations(cq.ordinal()), 0);

                    endCalculation(q);
                }
            }
        }
    }

    /**
     * r = d * 1/2, using the Rational 1/2 rather than a division, so d = 10 gives 5. The result is
     * written directly to radius.
     */
    public void computeRadiusFromDiameter() {
        if (diameter != null) {
            int q = RoundShapeProperty.Radius.ordinal();
            beginCalculation(q);

            getCalculations(q).addEntry(new MathEntry(formulas.radiusFromDiameter()));
            buildCalculations(q, new int[] { RoundShapeProperty.Diameter.ordinal() });
            getCalculations(q).addEntry(new MathEntry(formulas.radiusFromDiameterWithValue(diameter)));
            radius = Expression.multiply(diameter, new Rational(1L, 2L));
            getCalculations(q).addEntry(new MathEntry(formulas.formatTermWithArg(q, radius)));
            endCalculation(q);
        }
    }

    /**
     * Needs r, h and r' together and computes pi * r * (r' + 2h). With 5, 2 and 4 that is 5 pi *
     * (4 + 4) = 40 pi. The trace shows the radiusFromSectorArea formula texts.
     */
    public void computeSectorArea()
    {
        if (radius != null && segmentHeight != null && segmentRadius != null)
        {
            int q = RoundShapeProperty.SectorArea.ordinal();
            beginCalculation(q);

            getCalculations(q).addEntry(new MathEntry(formulas.radiusFromSectorArea()));
            buildCalculations(q, new int[] { RoundShapeProperty.Radius.ordinal(), RoundShapeProperty.SegmentHeight.ordinal(), RoundShapeProperty.SegmentRadius.ordinal() } );
            getCalculations(q).addEntry(new MathEntry(formulas.radiusFromSectorAreaWithValues(radius, segmentHeight, segmentRadius)));

            Numeric height2 = Expression.multiply(new Rational(2L), segmentHeight);
            sectorArea = Expression.multiply(
                Expression.multiply(radius, new Pi()),
                Expression.add(segmentRadius, height2)
            );

            getCalculations(q).addEntry(new MathEntry(formulas.formatTermWithArg(q, sectorArea)));
            endCalculation(q);
        }
    }

    /**
     * Wyliczyć objętość wycinka kuli z równania {@code 2/3 * pi * r^2 * h} lub z pola czaszy {@code c * r / 3}.
     * @param input Wysokość odcinka ({@code RoundShapeProperty.SegmentHeight}) lub pole czaszy ({@code RoundShapeProperty.CapArea}).
     */
    public void computeSectorVolume(RoundShapeProperty input)
    {
        // Any input other than SegmentHeight selects capArea, and the radius is required in both
        // cases. The branches give the same figure for consistent inputs: 2/3 * pi * 25 * 2 = 100
        // pi / 3, and 20 pi * 5 / 3 = 100 pi / 3.
        Numeric argument = (input == RoundShapeProperty.SegmentHeight) ? segmentHeight : capArea;

        if (argument != null && radius != null)
        {
            int q = RoundShapeProperty.SectorVolume.ordinal();
            beginCalculation(q);

            if (input == RoundShapeProperty.SegmentHeight)
            {
                getCalculations(q).addEntry(new MathEntry(formulas.radiusFromSectorVolumeHeight()));
                buildCalculations(q, new int[] { RoundShapeProperty.Radius.ordinal(), input.ordinal() });
                getCalculations(q).addEntry(new MathEntry(formulas.radiusFromSectorVolumeHeightWithValues(radius, argument)));

                Numeric squareRadius = Expression.power(radius, new Fraction(2L));
                Numeric piRadius = Expression.product(squareRadius, new Pi(), argument);
                sectorVolume = Expression.multiply(piRadius, new Rational(2, 3));
            }
            else
            {
                getCalculations(q).addEntry(new MathEntry(formulas.radiusFromSectorVolumeCap()));
                buildCalculations(q, new int[] { RoundShapeProperty.Radius.ordinal(), input.ordinal() });
                getCalculations(q).addEntry(new MathEntry(formulas.radiusFromSectorVolumeCapWithValues(radius, argument)));
                sectorVolume = Expression.product(argument, radius, new Rational(1, 3));
            }

            getCalculations(q).addEntry(new MathEntry(formulas.formatTermWithArg(q, sectorVolume)));
            endCalculation(q);
        }
    }

    /**
     * Wyliczyć objętość odcinka kuli z wysokości {@code h} oraz promienia kuli {@code r}
     * lub promienia podstawy odcinka {@code r'}.
     * @param input Promień kuli ({@code RoundShapeProperty.Radius}) lub promień podstawy odcinka ({@code RoundShapeProperty.SegmentRadius}).
     */
    public void computeSegmentVolume(RoundShapeProperty input)
    {
        // The two callers in isDerivable pass Radius or SegmentRadius. ap takes the matching
        // field, and segment height is required in both cases.
        Numeric ap = (input == RoundShapeProperty.SegmentRadius) ? segmentRadius : radius;

        if (ap != null && segmentHeight != null)
        {
            int q = RoundShapeProperty.SegmentVolume.ordinal();
            beginCalculation(q);
            Numeric result;

            // Radius branch: pi * h^2 * (3r - h) / 3. With r = 5 and h = 2 this is pi * 4 * 13 / 3
            // = 52 pi / 3.
            if (input == RoundShapeProperty.Radius)
            {
                getCalculations(q).addEntry(new MathEntry(formulas.segmentVolumeFromHeightAndRadius()));
                buildCalculations(q, new int[] { RoundShapeProperty.SegmentHeight.ordinal(), input.ordinal() });
                getCalculations(q).addEntry(new MathEntry(formulas.segmentVolumeFromHeightAndRadiusWithValues(ap, segmentHeight)));
                Numeric squareHeight = Expression.power(segmentHeight, new Fraction(2L));
                Numeric factors = Expression.add(Expression.multiply(new Rational(3), ap), Expression.negate(segmentHeight));
                result = Expression.multiply(Expression.product(squareHeight, new Pi(), factors), new Rational(1, 3));
            }
            else
            {
                getCalculations(q).addEntry(new MathEntry(formulas.segmentVolumeFromHeightAndSegmentRadius()));
                buildCalculations(q, new int[] { RoundShapeProperty.SegmentHeight.ordinal(), input.ordinal() });
                getCalculations(q).addEntry(new MathEntry(formulas.segmentVolumeFromHeightAndSegmentRadiusWithValues(segmentHeight, ap)));

                Numeric squareHeight = Expression.power(segmentHeight, new Fraction(2L));
                Numeric squareR = Expression.power(ap, new Fraction(2L));
                Numeric factors = Expression.add(Expression.multiply(new Rational(3), squareR), squareHeight);
                result = Expression.multiply(Expression.product(segmentHeight, new Pi(), factors), new Rational(1, 6));
            }

            setCellContent(q, result);
            getCalculations(q).addEntry(new MathEntry(formulas.formatTermWithArg(q, result)));
            endCalculation(q);
        }
    }

    /**
     * Whole segment surface: cap 2 * pi * r * h plus base disc pi * r'^2, so 20 pi + 16 pi = 36
     * pi. All three inputs must be present, although r and h alone fix r'.
     */
    public void computeSegmentArea() {
        if (radius != null && segmentHeight != null && segmentRadius != null) {
            int q = RoundShapeProperty.SegmentArea.ordinal();
            beginCalculation(q);

            getCalculations(q).addEntry(new MathEntry(formulas.segmentAreaFromRadiusAndHeight()));
            buildCalculations(q, new int[] { RoundShapeProperty.Radius.ordinal(), RoundShapeProperty.SegmentHeight.ordinal(), RoundShapeProperty.SegmentRadius.ordinal() } );
            getCalculations(q).addEntry(new MathEntry(formulas.segmentAreaFromRadiusAndHeightWithValues(radius, segmentHeight, segmentRadius)));

            Numeric valueA = Expression.multiply(new Rational(2L), Expression.product(new Pi(), radius, segmentHeight));
            Numeric valueB = Expression.multiply(new Pi(), Expression.power(segmentRadius, new Fraction(2L)));
            Numeric result = Expression.add(valueA, valueB);
            setCellContent(q, result);
            getCalculations(q).addEntry(new MathEntry(formulas.formatTermWithArg(q, result)));
            endCalculation(q);
        }
    }

    /**
     * Adds the base disc to a known cap: c + pi * r'^2. With 20 pi and r' = 4 this gives 36 pi. It
     * is the inverse of computeCapAreaFromSegment.
     */
    public void computeSegmentAreaFromCap()
    {
        if (capArea != null && segmentRadius != null)
        {
            int q = RoundShapeProperty.SegmentArea.ordinal();
            beginCalculation(q);

            getCalculations(q).addEntry(new MathEntry(formulas.segmentAreaPlusCap()));

            buildCalculations(q, new int[] { RoundShapeProperty.CapArea.ordinal(), RoundShapeProperty.SegmentRadius.ordinal() });
            getCalculations(q).addEntry(new MathEntry(formulas.segmentAreaPlusCapWithValues(capArea, segmentRadius)));

            Numeric valueB = Expression.multiply(new Pi(), Expression.power(segmentRadius, new Fraction(2L)));
            Numeric result = Expression.add(capArea, valueB);
            setCellContent(q, result);
            getCalculations(q).addEntry(new MathEntry(formulas.formatTermWithArg(q, result)));
            endCalculation(q);
        }
    }

    /**
     * Wyliczyć wysokość odcinka kuli z promienia kuli {@code r} i promienia podstawy {@code r'}:
     * {@code h = r - sqrt(r^2 - r'^2)}.
     */
    public void computeSegmentHeight()
    {
        if (radius != null && segmentRadius != null)
        {
            int q = RoundShapeProperty.SegmentHeight.ordinal();
            beginCalculation(q);

            getCalculations(q).addEntry(new MathEntry(formulas.segmentHeightFromRadius()));
            buildCalculations(q, new int[] { RoundShapeProperty.Radius.ordinal(), RoundShapeProperty.SegmentRadius.ordinal() } );
            getCalculations(q).addEntry(new MathEntry(formulas.segmentHeightFromRadiusWithValues(radius, segmentRadius)));

            // The subtracted square root picks the lower of the two segments with base radius r'.
            // With r = 5 and r' = 4, sqrt(25 - 16) = 3, so h = 2; the other segment would have
            // height 8. If r' exceeds r the radicand is negative.
            Numeric squareRadius = Expression.power(radius, new Fraction(2L));
            Numeric squareSegmentRadius = Expression.power(segmentRadius, new Fraction(2L));
            segmentHeight = Expression.add(
                radius,
                Expression.negate(Expression.power(
                    Expression.add(squareRadius, Expression.negate(squareSegmentRadius)),
                    new Fraction(1L, 2L))));

            getCalculations(q).addEntry(new MathEntry(formulas.formatTermWithArg(q, segmentHeight)));
            endCalculation(q);
        }
    }

    /**
     * Wyliczyć promień kuli z wysokości {@code h} i promienia podstawy {@code r'} odcinka kuli:
     * {@code r = (h^2 + r'^2) / (2h)}.
     */
    public void deriveRadiusFromSegmentHeightAndRadius()
    {
        if (segmentHeight != null && segmentRadius != null)
        {
            int q = RoundShapeProperty.Radius.ordinal();
            beginCalculation(q);

            getCalculations(q).addEntry(new MathEntry(formulas.radiusFromSegment()));
            buildCalculations(q, new int[] { RoundShapeProperty.SegmentHeight.ordinal(), RoundShapeProperty.SegmentRadius.ordinal() } );
            getCalculations(q).addEntry(new MathEntry(formulas.radiusFromSegmentWithValues(segmentHeight, segmentRadius)));

            // With h = 2 and r' = 4: (4 + 16) / 4 = 5. radius is typed Numeric, so it is cast back
            // to Expression to attach the denominator 2h before simplify.
            Numeric squareHeight = Expression.power(segmentHeight, new Fraction(2L));
            Numeric squareRadius = Expression.power(segmentRadius, new Fraction(2L));
            Numeric numerator = Expression.add(squareHeight, squareRadius);
            radius = new Expression(numerator, Expression.Operator.Division);
            ((Expression)radius).setRight(Expression.multiply(segmentHeight, new Rational(2L)));
            radius.simplify();

            getCalculations(q).addEntry(new MathEntry(formulas.formatTermWithArg(q, radius)));
            endCalculation(q);
        }
    }

    /**
     * Wyliczyć promień kuli z wysokości {@code h} i objętości {@code v} odcinka kuli z równania
     * {@code v = (pi * h^2 * (3r - h)) / 3}.
     */
    public void deriveRadiusFromSegmentVolume()
    {
        if (segmentHeight != null && segmentVolume != null)
        {
            int q = RoundShapeProperty.Radius.ordinal();
            beginCalculation(q);

            // Two formula entries are recorded, the segment-volume equation and then its solved
            // form, before the input steps and values.
            getCalculations(q).addEntry(new MathEntry(formulas.segmentVolumeFromHeightAndRadius()));
            getCalculations(q).addEntry(new MathEntry(formulas.radiusFromSegmentVolume()));
            buildCalculations(q, new int[] { RoundShapeProperty.SegmentHeight.ordinal(), RoundShapeProperty.SegmentVolume.ordinal() } );
            getCalculations(q).addEntry(new MathEntry(formulas.radiusFromSegmentVolumeWithValues(segmentVolume, segmentHeight)));

            // Solved form: r = V / (pi * h^2) + h / 3. With V = 52 pi / 3 and h = 2 this is 13/3 +
            // 2/3 = 5. The quotient is simplified before the h / 3 term is added.
            Numeric squareHeight = Expression.power(segmentHeight, new Fraction(2L));

            Numeric v = segmentVolume.clone();
            Expression left = new Expression(v, Expression.Operator.Division);
            left.setRight(Expression.multiply(squareHeight, new Pi()));
            left.simplify();

            radius = Expression.add(left, Expression.multiply(segmentHeight, new Rational(1L, 3L)));
            getCalculations(q).addEntry(new MathEntry(formulas.formatTermWithArg(q, radius)));
            endCalculation(q);
        }
    }

    /**
     * Wyliczyć promień kuli o objętości {@code v} z równania {@code v = (4/3)pi * r^3}.
     */
    public void deriveRadiusFromVolume()
    {
        if (volume != null)
        {
            int q = RoundShapeProperty.Radius.ordinal();
            beginCalculation(q);

            getCalculations(q).addEntry(new MathEntry(formulas.radiusFromVolume()));
            buildCalculations(q, new int[] { RoundShapeProperty.Volume.ordinal() });
            getCalculations(q).addEntry(new MathEntry(formulas.radiusFromVolumeWithValue(volume)));

            // Inverts V = 4/3 * pi * r^3 as the cube root of (3/4 * V) / pi, which matches the
            // Fraction(1, 3) passed here. V = 500 pi / 3 gives the cube root of 125, so 5.
            radius = new Expression(Expression.multiply(volume, new Rational(3, 4)), Expression.Operator.Division, new Fraction(1, 3));
            ((Expression)radius).setRight(new Pi());
            radius.simplify();
            getCalculations(q).addEntry(new MathEntry(formulas.formatTermWithArg(q, radius)));
            endCalculation(q);
        }
    }

    public void computeSegmentRadiusFromRadiusAndHeight()
    {
        if (radius != null && segmentHeight != null)
        {
            int q = RoundShapeProperty.SegmentRadius.ordinal();
            beginCalculation(q);

            getCalculations(q).addEntry(new MathEntry(formulas.segmentRadiusFromRadiusAndHeight()));
            buildCalculations(q, new int[] { RoundShapeProperty.Radius.ordinal(), RoundShapeProperty.SegmentHeight.ordinal() } );

            getCalculations(q).addEntry(new MathEntry(formulas.segmentRadiusFromRadiusAndHeightWithValues(radius, segmentHeight)));

            // The three reassignments build sqrt(h * (2r - h)) step by step: 2 * 5 - 2 = 8, times
            // 2 is 16, square root 4. A height above 2r makes the radicand negative.
            segmentRadius = Expression.add(Expression.multiply(new Rational(2), radius), Expression.negate(segmentHeight));
            segmentRadius = Expression.multiply(segmentHeight, segmentRadius);
            segmentRadius = Expression.power(segmentRadius, new Fraction(1, 2));
            getCalculations(q).addEntry(new MathEntry(formulas.formatTermWithArg(q, segmentRadius)));
            endCalculation(q);
        }
    }

    /**
     * Wyliczyć promień podstawy odcinka kuli z pola odcinka {@code s} i pola czaszy {@code c}:
     * {@code r' = sqrt((s - c) / pi)}.
     */
    public void computeSegmentRadiusFromAreaAndCap()
    {
        if (segmentArea != null && capArea != null)
        {
            int q = RoundShapeProperty.SegmentRadius.ordinal();
            beginCalculation(q);

            getCalculations(q).addEntry(new MathEntry(formulas.segmentRadiusFromSegmentAndCapArea()));
            buildCalculations(q, new int[] { RoundShapeProperty.SegmentArea.ordinal(), RoundShapeProperty.CapArea.ordinal() } );
            getCalculations(q).addEntry(new MathEntry(formulas.segmentRadiusFromSegmentAndCapAreaWithValues(segmentArea, capArea)));

            // Per the formula documented above, s = 36 pi and c = 20 pi give sqrt(16 pi / pi) = 4.
            // The division is built first, and pi is attached by setRight.
            Expression expr = new Expression(
                Expression.add(segmentArea, Expression.negate(capArea)),
                Expression.Operator.Division,
                new Fraction(1, 2));
            expr.setRight(new Pi());
            expr.simplify();

            setCellContent(q, expr);
            getCalculations(q).addEntry(new MathEntry(formulas.formatTermWithArg(q, expr)));
            endCalculation(q);
        }
    }


    /**
     * Wyliczyć promień podstawy odcinka kuli z równania {@code v = (pi * h * (3r'^2 + h^2)) / 6}.
     */
    public void computeSegmentRadiusFromVolume()
    {
        if (segmentHeight != null && segmentVolume != null)
        {
            int q = RoundShapeProperty.SegmentRadius.ordinal();
            beginCalculation(q);

            getCalculations(q).addEntry(new MathEntry(formulas.segmentVolumeFromHeightAndSegmentRadius()));
            getCalculations(q).addEntry(new MathEntry(formulas.segmentRadiusFromVolumeAndHeight()));
            buildCalculations(q, new int[] { RoundShapeProperty.SegmentHeight.ordinal(), RoundShapeProperty.SegmentVolume.ordinal() } );
            getCalculations(q).addEntry(new MathEntry(formulas.segmentRadiusFromVolumeAndHeightWithValues(segmentVolume, segmentHeight)));

            // Solves V = pi * h * (3r'^2 + h^2) / 6 for r' = sqrt(2V / (pi * h) - h^2 / 3). With V
            // = 52 pi / 3 and h = 2: 52/3 - 4/3 = 16, so r' = 4.
            Numeric squareHeight = Expression.power(segmentHeight, new Fraction(2L));
            Expression a = new Expression(Expression.multiply(segmentVolume, new Rational(2L)), Expression.Operator.Division);
            a.setRight(Expression.multiply(segmentHeight, new Pi()));
            a.simplify();
            Numeric result = Expression.power(
                Expression.add(a, Expression.negate(Expression.multiply(squareHeight, new Rational(1, 3)))),
                new Fraction(1, 2));

            setCellContent(q, result);
            getCalculations(q).addEntry(new MathEntry(formulas.formatTermWithArg(q, result)));
            endCalculation(q);
        }
    }

    /**
     * V = 4/3 * pi * r^3; r = 5 gives 500 pi / 3. It is written directly to volume without
     * notification.
     */
    public void computeVolume() {
        if (radius != null) {
            int q = RoundShapeProperty.Volume.ordinal();
            beginCalculation(q);
            getCalculations(q).addEntry(new MathEntry(formulas.volumeFormula()));
            buildCalculations(q, new int[] { RoundShapeProperty.Radius.ordinal() } );
            getCalculations(q).addEntry(new MathEntry(formulas.volumeFormulaWithValue(radius)));

            Numeric result = Expression.multiply(
                Expression.multiply(Expression.power(radius, new Fraction(3)), new Rational(4, 3)),
                new Pi());
            volume = result;
            getCalculations(q).addEntry(new MathEntry(formulas.formatTermWithArg(q,volume)));
            endCalculation(q);
        }
    }

    //endregion

    @Override
    protected void recalculateAll()
    {
        // Runs the base reset hook before any derivation, so that this method works from a fresh
        // state.
        onReset();

        // isDerivable works on a scratch copy, so inputs is never changed here. The copy is
        // unchecked, because clone returns Object.
        ArrayList<Integer> temp = (ArrayList<Integer>)inputs.clone();
        var flag = false;

        // A pending target is first tried against the inputs alone. If it can be reached, it is
        // the only output produced and nothing else is derived.
        if (pendingQuantity != null)
        {
            flag = isDerivable(pendingQuantity, temp);
            if (flag)
            {
                addOutput(pendingQuantity.ordinal());
                return;
            }
        }

        // From here on, previously recorded outputs count as known, alongside the inputs.
        temp.addAll((ArrayList<Integer>)outputs.clone());
        boolean indicator;

        // Fixed-point search: each pass tries every quantity once, and the loop ends after a pass
        // in which nothing new was derived. isDerivable refuses anything already in temp, so no
        // quantity is computed twice.
        do
        {
            indicator = false;

            // Radius is tried first because most other rules need it. It is derived in the first
            // pass from any single radius-defining input, such as Diameter or Volume.
            if (isDerivable(RoundShapeProperty.Radius, temp))
            {
                addOutput(RoundShapeProperty.Radius.ordinal());
                indicator = true;
            }
            // The pending target is checked again after Radius in every pass. Once it is derived,
            // the method returns at once, and the rest of that pass is skipped.
            if (pendingQuantity != null && isDerivable(pendingQuantity, temp))
            {
                addOutput(pendingQuantity.ordinal());
                return;
            }
            // Checks inside one pass see only the temp contents from the start of the pass. With
            // inputs Radius and SegmentHeight, the first pass derives the five radius-only values,
            // SectorVolume, SegmentRadius, SegmentVolume and CapArea, the latter via r and h.
            // SectorArea and SegmentArea wait for a later pass.
            if (isDerivable(RoundShapeProperty.Diameter, temp))
            {
                addOutput(RoundShapeProperty.Diameter.ordinal());
                indicator = true;
            }
            if (isDerivable(RoundShapeProperty.Area, temp))
            {
                addOutput(RoundShapeProperty.Area.ordinal());
                indicator = true;
            }
            if (isDerivable(RoundShapeProperty.Volume, temp))
            {
                addOutput(RoundShapeProperty.Volume.ordinal());
                indicator = true;
            }
            if (isDerivable(RoundShapeProperty.AreaGreatCircle, temp))
            {
                addOutput(RoundShapeProperty.AreaGreatCircle.ordinal());
                indicator = true;
            }
            if (isDerivable(RoundShapeProperty.PerimeterGreatCircle, temp))
            {
                addOutput(RoundShapeProperty.PerimeterGreatCircle.ordinal());
                indicator = true;
            }
            if (isDerivable(RoundShapeProperty.SectorArea, temp))
            {
                addOutput(RoundShapeProperty.SectorArea.ordinal());
                indicator = true;
            }
            if (isDerivable(RoundShapeProperty.SectorVolume, temp))
            {
                addOutput(RoundShapeProperty.SectorVolume.ordinal());
                indicator = true;
            }
            if (isDerivable(RoundShapeProperty.SegmentRadius, temp))
            {
                addOutput(RoundShapeProperty.SegmentRadius.ordinal());
                indicator = true;
            }
            if (isDerivable(RoundShapeProperty.SegmentHeight, temp))
            {
                addOutput(RoundShapeProperty.SegmentHeight.ordinal());
                indicator = true;
            }
            if (isDerivable(RoundShapeProperty.SegmentArea, temp))
            {
                addOutput(RoundShapeProperty.SegmentArea.ordinal());
                indicator = true;
            }
            if (isDerivable(RoundShapeProperty.SegmentVolume, temp))
            {
                addOutput(RoundShapeProperty.SegmentVolume.ordinal());
                indicator = true;
            }
            if (isDerivable(RoundShapeProperty.CapArea, temp))
            {
                addOutput(RoundShapeProperty.CapArea.ordinal());
                indicator = true;
            }

            // Merges the pass's outputs so that the next pass can build on them, which is when the
            // waiting SectorArea and SegmentArea become derivable. Repeated merges add duplicates,
            // which is harmless because temp is only queried with contains.
            temp.addAll((ArrayList<Integer>)outputs.clone());
        } while (indicator);
    }

    /**
     * Builds an ErrorLog labelled with the cell's terms and converts the entered value to a
     * double. Bounds then starts from that value and is narrowed per quantity by what is already
     * known. At the end, checkRange receives the lower limit and the upper value (other) together
     * with their flags. The narrowing is only for validation; none of the stored quantities
     * change.
     */
    @Override
    protected ErrorLog computeResult(int index, Numeric n)
    {
        RoundShapeProperty q = RoundShapeProperty.values()[index];
        ErrorLog result = new ErrorLog(index, cells.termLabels(index));
        // r first holds the entered value and is then reused for each candidate bound in the
        // switch.
        double r = n.getDoubleValue();
        Bounds b = new Bounds(r);

        // NaN or infinite input is rejected with a single error message before any range work is
        // done.
        if (MathUtils.isNonFinite(b.getValue()))
        {
            result.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawna wartość")));
            return result;
        }

        // A non-positive value gets a lower limit of 0 with its flag set true. Later candidates
        // can still raise that limit.
        if (b.getValue() <= 0.0)
        {
            b.setLimit(0.0);
            b.setLimitFlag(true);
        }

        // Zawężenie dopuszczalnego zakresu na podstawie już znanych wielkości
        switch (q)
        {
            // Lower candidates for the surface area: 4 pi r'^2, 4 pi h^2, 2c, and 4/3 of the
            // segment or sector area. Example: r' = 4 is known and 50 pi is entered. Since 50 pi
            // is below 64 pi, the limit becomes 64 pi with its flag false.
            case Area:
            {
                if (segmentRadius != null)
                {
                    r = MathUtils.power(segmentRadius.getDoubleValue(), 2.0) * Math.PI * 4.0;
                    if (MathUtils.isLess(b.getValue(), r) && MathUtils.isLess(b.getLimit(), r))
                    {
                        b.setLimit(r);
                        b.setLimitFlag(false);
                    }
                }
                if (segmentHeight != null)
                {
                    r = MathUtils.power(segmentHeight.getDoubleValue(), 2.0) * Math.PI * 4.0;
                    if (MathUtils.isLess(b.getValue(), r) && MathUtils.isLess(b.getLimit(), r))
                    {
                        b.setLimit(r);
                        b.setLimitFlag(false);
                    }
                }
                if (capArea != null)
                {
                    r = capArea.getDoubleValue() * 2.0;
                    if (MathUtils.isLess(b.getValue(), r) && MathUtils.isLess(b.getLimit(), r))
                    {
                        b.setLimit(r);
                        b.setLimitFlag(false);
                    }
                }
                if (segmentArea != null)
                {
                    r = segmentArea.getDoubleValue() * 4.0 / 3.0;
                    if (MathUtils.isLess(b.getValue(), r) && MathUtils.isLess(b.getLimit(), r))
                    {
                        b.setLimit(r);
                        b.setLimitFlag(false);
                    }
                }
                if (sectorArea != null)
                {
                    r = sectorArea.getDoubleValue() * 4.0 / 3.0;
                    if (MathUtils.isLess(b.getValue(), r) && MathUtils.isLess(b.getLimit(), r))
                    {
                        b.setLimit(r);
                        b.setLimitFlag(false);
                    }
                }

                break;
            }
            // Cap area gets both kinds of bound. pi r'^2 and half the segment area are lower
            // candidates with flag true; pi h^2 is a lower candidate with flag false. 2 pi r'^2, 2
            // pi r^2, 2/3 of the segment area and half the sphere area are upper candidates.
            // Example: r' = 4 is known and 10 pi is entered. That is at most 16 pi, so the limit
            // becomes 16 pi.
            case CapArea:
            {
                if (segmentRadius != null)
                {
                    r = MathUtils.power(segmentRadius.getDoubleValue(), 2.0) * Math.PI;

                    if (MathUtils.isLessOrEqual(b.getValue(), r) && MathUtils.isLessOrEqual(b.getLimit(), r))
                    {
                        b.setLimit(r);
                        b.setLimitFlag(true);
                    }

                    r = MathUtils.power(segmentRadius.getDoubleValue(), 2.0) * Math.PI * 2.0;

                    if (MathUtils.isGreater(b.getValue(), r) && MathUtils.isGreater(b.getOther(), r))
                    {
                        b.setOther(r);
                        b.setOtherFlag(false);
                    }
                }
                if (segmentHeight != null)
                {
                    r = MathUtils.power(segmentHeight.getDoubleValue(), 2.0) * Math.PI;
                    if (MathUtils.isLess(b.getValue(), r) && MathUtils.isLess(b.getLimit(), r))
                    {
                        b.setLimit(r);
                        b.setLimitFlag(false);
                    }
                }
                if (radius != null)
                {
                    r = MathUtils.power(radius.getDoubleValue(), 2.0) * Math.PI * 2.0;
                    if (MathUtils.isGreater(b.getValue(), r) && MathUtils.isGreater(b.getOther(), r))
                    {
                        b.setOther(r);
                        b.setOtherFlag(false);
                    }
                }

                if (segmentArea != null) {
                    r = segmentArea.getDoubleValue() / 2.0;
                    if (MathUtils.isLessOrEqual(b.getValue(), r) && MathUtils.isLessOrEqual(b.getLimit(), r)) {
                        b.setLimit(r);
                        b.setLimitFlag(true);
                    }

                    r = segmentArea.getDoubleValue() * 2.0 / 3.0;
                    if (MathUtils.isGreater(b.getValue(), r) && MathUtils.isGreater(b.getOther(), r)) {
                        b.setOther(r);
                        b.setOtherFlag(false);
                    }
                }

                if (second != null) {
                    r = second.getDoubleValue() / 2.0;
                    if (MathUtils.isGreater(b.getValue(), r) && MathUtils.isGreater(b.getOther(), r))
                    {
                        b.setOther(r);
                        b.setOtherFlag(false);
                    }
                }

                break;
            }
            // Twice the radius candidates: 2r', 2h, 2 * sqrt(c / (2 pi)), and 2 * sqrt(x / (3 pi))
            // for segment area or sector area x.
            case Diameter:
            {
                if (segmentRadius != null)
                {
                    r = segmentRadius.getDoubleValue() * 2.0;
                    if (MathUtils.isLess(b.getValue(), r) && MathUtils.isLess(b.getLimit(), r))
                    {
                        b.setLimit(r);
                        b.setLimitFlag(false);
                    }
                }
                if (segmentHeight != null)
                {
                    r = segmentHeight.getDoubleValue() * 2.0;
                    if (MathUtils.isLess(b.getValue(), r) && MathUtils.isLess(b.getLimit(), r))
                    {
                        b.setLimit(r);
                        b.setLimitFlag(false);
                    }
                }
                if (capArea != null)
                {
                    r = MathUtils.power(capArea.getDoubleValue() / (2.0 * Math.PI), 0.5) * 2.0;
                    if (MathUtils.isLess(b.getValue(), r) && MathUtils.isLess(b.getLimit(), r))
                    {
                        b.setLimit(r);
                        b.setLimitFlag(false);
                    }
                }
                if (segmentArea != null)
                {
                    r = MathUtils.power(segmentArea.getDoubleValue() / (3.0 * Math.PI), 0.5) * 2.0;
                    if (MathUtils.isLess(b.getValue(), r) && MathUtils.isLess(b.getLimit(), r))
                    {
                        b.setLimit(r);
                        b.setLimitFlag(false);
                    }
                }
                if (sectorArea != null)
                {
                    r = MathUtils.power(sectorArea.getDoubleValue() / (3.0 * Math.PI), 0.5) * 2.0;
                    if (MathUtils.isLess(b.getValue(), r) && MathUtils.isLess(b.getLimit(), r))
                    {
                        b.setLimit(r);
                        b.setLimitFlag(false);
                    }
                }
                break;
            }
            // Lower candidates for the radius: r', h, sqrt(c / (2 pi)), and sqrt(x / (3 pi)) for
            // segment area or sector area x. Example: r' = 4 is known and 3 is entered, so the
            // limit rises to 4. With cap area 20 pi known, the candidate is sqrt(10), about 3.16.
            case Radius:
            {
                if (segmentRadius != null)
                {
                    r = segmentRadius.getDoubleValue();
                    if (MathUtils.isLess(b.getValue(), r) && MathUtils.isLess(b.getLimit(), r))
                    {
                        b.setLimit(r);
                        b.setLimitFlag(false);
                    }
                }
                if (segmentHeight != null)
                {
                    r = segmentHeight.getDoubleValue();
                    if (MathUtils.isLess(b.getValue(), r) && MathUtils.isLess(b.getLimit(), r))
                    {
                        b.setLimit(r);
                        b.setLimitFlag(false);
                    }
                }
                if (capArea != null)
                {
                    r = MathUtils.power(capArea.getDoubleValue() / (2.0 * Math.PI), 0.5);
                    if (MathUtils.isLess(b.getValue(), r) && MathUtils.isLess(b.getLimit(), r))
                    {
                        b.setLimit(r);
                        b.setLimitFlag(false);
                    }
                }
                if (segmentArea != null)
                {
                    r = MathUtils.power(segmentArea.getDoubleValue() / (3.0 * Math.PI), 0.5);
                    if (MathUtils.isLess(b.getValue(), r) && MathUtils.isLess(b.getLimit(), r))
                    {
                        b.setLimit(r);
                        b.setLimitFlag(false);
                    }
                }
                if (sectorArea != null)
                {
                    r = MathUtils.power(sectorArea.getDoubleValue() / (3.0 * Math.PI), 0.5);
                    if (MathUtils.isLess(b.getValue(), r) && MathUtils.isLess(b.getLimit(), r))
                    {
                        b.setLimit(r);
                        b.setLimitFlag(false);
                    }
                }
                break;
            }
            // The same radius candidates, cubed and scaled by 4/3 pi, plus twice the segment
            // volume and twice the sector volume, all as lower limits with flag false.
            case Volume:
            {
                if (segmentRadius != null)
                {
                    r = MathUtils.power(segmentRadius.getDoubleValue(), 3.0) * Math.PI * 4.0 / 3.0;
                    if (MathUtils.isLess(b.getValue(), r) && MathUtils.isLess(b.getLimit(), r))
                    {
                        b.setLimit(r);
                        b.setLimitFlag(false);
                    }
                }
                if (segmentHeight != null)
                {
                    r = MathUtils.power(segmentHeight.getDoubleValue(), 3.0) * Math.PI * 4.0 / 3.0;
                    if (MathUtils.isLess(b.getValue(), r) && MathUtils.isLess(b.getLimit(), r))
                    {
                        b.setLimit(r);
                        b.setLimitFlag(false);
                    }
                }
                if (capArea != null)
                {
                    r = MathUtils.power(MathUtils.power(capArea.getDoubleValue() / (2.0 * Math.PI), 0.5), 3.0)
                        * Math.PI * 4.0 / 3.0;
                    if (MathUtils.isLess(b.getValue(), r) && MathUtils.isLess(b.getLimit(), r))
                    {
                        b.setLimit(r);
                        b.setLimitFlag(false);
                    }
                }
                if (segmentArea != null)
                {
                    r = MathUtils.power(MathUtils.power(segmentArea.getDoubleValue() / (3.0 * Math.PI), 0.5), 3.0)
                        * Math.PI * 4.0 / 3.0;
                    if (MathUtils.isLess(b.getValue(), r) && MathUtils.isLess(b.getLimit(), r))
                    {
                        b.setLimit(r);
                        b.setLimitFlag(false);
                    }
                }
                if (sectorArea != null)
                {
                    r = MathUtils.power(MathUtils.power(sectorArea.getDoubleValue() / (3.0 * Math.PI), 0.5), 3.0)
                        * Math.PI * 4.0 / 3.0;
                    if (MathUtils.isLess(b.getValue(), r) && MathUtils.isLess(b.getLimit(), r))
                    {
                        b.setLimit(r);
                        b.setLimitFlag(false);
                    }
                }
                if (segmentVolume != null)
                {
                    r = segmentVolume.getDoubleValue() * 2.0;
                    if (MathUtils.isLess(b.getValue(), r) && MathUtils.isLess(b.getLimit(), r))
                    {
                        b.setLimit(r);
                        b.setLimitFlag(false);
                    }
                }
                if (sectorVolume != null)
                {
                    r = sectorVolume.getDoubleValue() * 2.0;
                    if (MathUtils.isLess(b.getValue(), r) && MathUtils.isLess(b.getLimit(), r))
                    {
                        b.setLimit(r);
                        b.setLimitFlag(false);
                    }
                }
                break;
            }
            // Each radius candidate multiplied by 2 pi serves as a lower limit for the
            // great-circle perimeter.
            case PerimeterGreatCircle:
            {
                if (segmentRadius != null)
                {
                    // 2 * pi * r
                    r = segmentRadius.getDoubleValue() * 2.0 * Math.PI;
                    if (MathUtils.isLess(b.getValue(), r) && MathUtils.isLess(b.getLimit(), r))
                    {
                        b.setLimit(r);
                        b.setLimitFlag(false);
                    }
                }
                if (segmentHeight != null)
                {
                    // 2 * pi * r
                    r = segmentHeight.getDoubleValue() * 2.0 * Math.PI;
                    if (MathUtils.isLess(b.getValue(), r) && MathUtils.isLess(b.getLimit(), r))
                    {
                        b.setLimit(r);
                        b.setLimitFlag(false);
                    }
                }
                if (capArea != null)
                {
                    // 2 * pi * r = 2 * pi * sqrt(c / 2 / pi)
                    r = MathUtils.power(capArea.getDoubleValue() / (2.0 * Math.PI), 0.5) * 2.0 * Math.PI;
                    if (MathUtils.isLess(b.getValue(), r) && MathUtils.isLess(b.getLimit(), r))
                    {
                        b.setLimit(r);
                        b.setLimitFlag(false);
                    }
                }
                if (segmentArea != null)
                {
                    r = MathUtils.power(segmentArea.getDoubleValue() / (3.0 * Math.PI), 0.5) * 2.0 * Math.PI;
                    if (MathUtils.isLess(b.getValue(), r) && MathUtils.isLess(b.getLimit(), r))
                    {
                        b.setLimit(r);
                        b.setLimitFlag(false);
                    }
                }
                if (sectorArea != null)
                {
                    r = MathUtils.power(sectorArea.getDoubleValue() / (3.0 * Math.PI), 0.5) * 2.0 * Math.PI;
                    if (MathUtils.isLess(b.getValue(), r) && MathUtils.isLess(b.getLimit(), r))
                    {
                        b.setLimit(r);
                        b.setLimitFlag(false);
                    }
                }

                break;
            }
            // Lower candidates 1.5c and the segment area, upper candidate 3/4 of the sphere's
            // area. For example, c = 20 pi makes any entry below 30 pi raise the limit to 30 pi.
            case SectorArea:
            {
                if (capArea != null)
                {
                    r = capArea.getDoubleValue() * 1.5;
                    if (MathUtils.isLess(b.getValue(), r) && MathUtils.isLess(b.getLimit(), r))
                    {
                        b.setLimit(r);
                        b.setLimitFlag(false);
                    }
                }

                if (second != null)
                {
                    r = second.getDoubleValue() * 0.75;
                    if (MathUtils.isGreater(b.getValue(), r) && MathUtils.isGreater(b.getOther(), r))
                    {
                        b.setOther(r);
                        b.setOtherFlag(false);
                    }
                }
                if (segmentArea != null)
                {
                    r = segmentArea.getDoubleValue();
                    if (MathUtils.isLess(b.getValue(), r) && MathUtils.isLess(b.getLimit(), r))
                    {
                        b.setLimit(r);
                        b.setLimitFlag(false);
                    }
                }

                break;
            }
            // The sector volume may not exceed half the sphere volume and may not fall below a
            // known segment volume.
            case SectorVolume:
            {
                if (volume != null)
                {
                    r = volume.getDoubleValue() / 2.0;
                    if (MathUtils.isGreater(b.getValue(), r) && MathUtils.isGreater(b.getOther(), r))
                    {
                        b.setOther(r);
                        b.setOtherFlag(false);
                    }
                }

                if (segmentVolume != null)
                {
                    r = segmentVolume.getDoubleValue();
                    if (MathUtils.isLess(b.getValue(), r) && MathUtils.isLess(b.getLimit(), r))
                    {
                        b.setLimit(r);
                        b.setLimitFlag(false);
                    }
                }

                break;
            }
            // The cap area gives an upper candidate 2c with flag true and a lower candidate 1.5c.
            // 3/4 of the sphere area and the sector area act as further upper candidates.
            case SegmentArea:
            {
                if (capArea != null)
                {
                    r = capArea.getDoubleValue() * 2.0;
                    if (MathUtils.isGreaterOrEqual(b.getValue(), r) && MathUtils.isGreaterOrEqual(b.getOther(), r))
                    {
                        b.setOther(r);
                        b.setOtherFlag(true);
                    }

                    r = capArea.getDoubleValue() * 1.5;
                    if (MathUtils.isLess(b.getValue(), r) && MathUtils.isLess(b.getLimit(), r))
                    {
                        b.setLimit(r);
                        b.setLimitFlag(false);
                    }
                }
                if (second != null)
                {
                    r = second.getDoubleValue() * 0.75;
                    if (MathUtils.isGreater(b.getValue(), r) && MathUtils.isGreater(b.getOther(), r))
                    {
                        b.setOther(r);
                        b.setOtherFlag(false);
                    }
                }

                if (sectorArea != null)
                {
                    r = sectorArea.getDoubleValue();
                    if (MathUtils.isGreater(b.getValue(), r) && MathUtils.isGreater(b.getOther(), r))
                    {
                        b.setOther(r);
                        b.setOtherFlag(false);
                    }
                }

                break;
            }
            // Only upper candidates here: r, r' and sqrt(c / (2 pi)). Example: r = 5 is known and
            // 7 is entered, so the upper value becomes 5 with its flag false.
            case SegmentHeight:
            {
                if (radius != null)
                {
                    r = radius.getDoubleValue();
                    if (MathUtils.isGreater(b.getValue(), r) && MathUtils.isGreater(b.getOther(), r))
                    {
                        b.setOther(r);
                        b.setOtherFlag(false);
                    }
                }
                if (segmentRadius != null)
                {
                    r = segmentRadius.getDoubleValue();
                    if (MathUtils.isGreater(b.getValue(), r) && MathUtils.isGreater(b.getOther(), r))
                    {
                        b.setOther(r);
                        b.setOtherFlag(false);
                    }
                }
                if (capArea != null)
                {
                    r = MathUtils.power(capArea.getDoubleValue() / (2.0 * Math.PI), 0.5);
                    if (MathUtils.isGreater(b.getValue(), r) && MathUtils.isGreater(b.getOther(), r))
                    {
                        b.setOther(r);
                        b.setOtherFlag(false);
                    }
                }

                break;
            }
            // r and sqrt(c / pi), with flag true, are upper candidates; h and sqrt(c / (2 pi)) are
            // lower ones. With c = 20 pi, the upper candidate is sqrt(20), about 4.47.
            case SegmentRadius:
            {
                if (radius != null)
                {
                    r = radius.getDoubleValue(); // r' <= r
                    if (MathUtils.isGreater(b.getValue(), r) && MathUtils.isGreater(b.getOther(), r))
                    {
                        b.setOther(r);
                        b.setOtherFlag(false);
                    }
                }
                if (segmentHeight != null)
                {
                    r = segmentHeight.getDoubleValue();
                    if (MathUtils.isLess(b.getValue(), r) && MathUtils.isLess(b.getLimit(), r))
                    {
                        b.setLimit(r);
                        b.setLimitFlag(false);
                    }
                }
                if (capArea != null)
                {
                    r = MathUtils.power(capArea.getDoubleValue() / Math.PI, 0.5);
                    if (MathUtils.isGreaterOrEqual(b.getValue(), r) && MathUtils.isGreaterOrEqual(b.getOther(), r))
                    {
                        b.setOther(r);
                        b.setOtherFlag(true);
                    }

                    r = MathUtils.power(capArea.getDoubleValue() / (2.0 * Math.PI), 0.5);
                    if (MathUtils.isLess(b.getValue(), r) && MathUtils.isLess(b.getLimit(), r))
                    {
                        b.setLimit(r);
                        b.setLimitFlag(false);
                    }
                }

                break;
            }
            // Upper candidates only: half the sphere volume and the sector volume.
            case SegmentVolume:
            {
                if (volume != null)
                {
                    r = volume.getDoubleValue() / 2.0;
                    if (MathUtils.isGreater(b.getValue(), r) && MathUtils.isGreater(b.getOther(), r))
                    {
                        b.setOther(r);
                        b.setOtherFlag(false);
                    }
                }
                if (sectorVolume != null)
                {
                    r = sectorVolume.getDoubleValue();
                    if (MathUtils.isGreater(b.getValue(), r) && MathUtils.isGreater(b.getOther(), r))
                    {
                        b.setOther(r);
                        b.setOtherFlag(false);
                    }
                }
                break;
            }
        }

        // Only the final Bounds reach checkRange, which reports into result. A value that broke no
        // bound keeps the bounds it started with.
        checkRange(result, b.getLimit(), b.isLowerInclusive(), b.getOther(), b.isOtherInclusive());
        return result;
    }

    /**
     * Builds the reference sheet as six titled MathDocuments in fixed order. The order is basic
     * sphere formulas, great circle, sector, cap, segment, and supplementary solved forms.
     */
    @Override
    public ArrayList<MathDocument> getSectionList()
    {
        ArrayList<MathDocument> result = new ArrayList<>();
        MathDocument doc = new MathDocument();
        doc.setTitle(Translator.translate("Wzory podstawowe"));
        doc.appendEntry(new MathEntry(formulas.volumeFormula()));
        doc.appendEntry(new MathEntry(formulas.areaFormula()));
        doc.appendEntry(new MathEntry(formulas.diameterFromRadius()));
        result.add(doc);
        // initSolver guarantees that solver exists before its provider is read below. If a solver
        // already exists, it is cleared, which also drops any circle values left from a previous
        // computation.
        initSolver();

        MathDocument doc2 = new MathDocument();
        doc2.setTitle(Translator.translate("Koło wielkie"));
        doc2.appendEntry(new MathEntry(resolveReferences(solver.getProvider().getFifth(), solver.getSettings())));
        doc2.appendEntry(new MathEntry(resolveReferences(solver.getProvider().getFourth(), solver.getSettings())));
        result.add(doc2);

        MathDocument doc3 = new MathDocument();
        doc3.setTitle(Translator.translate("Wycinek kuli"));
        doc3.appendEntry(new MathEntry(formulas.radiusFromSectorVolumeHeight()));
        doc3.appendEntry(new MathEntry(formulas.radiusFromSectorVolumeCap()));
        doc3.appendEntry(new MathEntry(formulas.radiusFromSectorArea()));
        result.add(doc3);

        MathDocument doc4 = new MathDocument();
        doc4.setTitle(Translator.translate("Czasza kuli"));
        doc4.appendEntry(new MathEntry(formulas.capAreaFromRadiusHeight()));
        doc4.appendEntry(new MathEntry(formulas.capAreaFormula()));
        doc4.appendEntry(new MathEntry(formulas.sectorFormulaFor(RoundShapeProperty.CapArea.ordinal())));
        result.add(doc4);

        MathDocument doc5 = new MathDocument();
        doc5.setTitle(Translator.translate("Odcinek kuli"));
        doc5.appendEntry(new MathEntry(formulas.segmentVolumeFromHeightAndRadius()));
        doc5.appendEntry(new MathEntry(formulas.segmentVolumeFromHeightAndSegmentRadius(), 1));
        doc5.appendEntry(new MathEntry(formulas.segmentAreaFromRadiusAndHeight()));
        doc5.appendEntry(new MathEntry(formulas.segmentAreaPlusCap()));
        result.add(doc5);

        MathDocument docExtra = new MathDocument();
        docExtra.setTitle(Translator.translate("Wzory uzupełniające"));
        docExtra.appendEntry(new MathEntry(formulas.radiusFromVolume()));
        docExtra.appendEntry(new MathEntry(formulas.radiusFromArea()));
        docExtra.appendEntry(new MathEntry(formulas.radiusFromDiameter(), 1));
        docExtra.appendEntry(new MathEntry(formulas.radiusFromSegment()));
        docExtra.appendEntry(new MathEntry(formulas.segmentHeightFromRadius()));
        docExtra.appendEntry(new MathEntry(formulas.segmentRadiusFromRadiusAndHeight(), 1));
        docExtra.appendEntry(new MathEntry(formulas.radiusFromSectorVolume()));
        docExtra.appendEntry(new MathEntry(formulas.segmentHeightFromSectorVolume(), 1));
        docExtra.appendEntry(new MathEntry(formulas.sphereFormulaFor(RoundShapeProperty.Radius.ordinal())));
        docExtra.appendEntry(new MathEntry(formulas.sphereFormulaFor(RoundShapeProperty.SegmentHeight.ordinal()), 1));
        docExtra.appendEntry(new MathEntry(formulas.segmentFormulaFor(RoundShapeProperty.SegmentRadius.ordinal())));
        docExtra.appendEntry(new MathEntry(formulas.segmentFormulaFor(RoundShapeProperty.SegmentHeight.ordinal()), 1));
        docExtra.appendEntry(new MathEntry(formulas.sectorFormulaFor(RoundShapeProperty.Radius.ordinal())));
        result.add(docExtra);

        return result;
    }

    /**
     * Returns false straight away when the target is already known, so inputs are never
     * overwritten. Otherwise the rules for the target are tried in a fixed order, and the first
     * whose inputs are all in elements runs its compute method and returns true. The test is only
     * membership in elements; the compute method's own null checks decide whether a value is
     * actually written.
     */
    private boolean isDerivable(RoundShapeProperty value, ArrayList<Integer> elements)
    {
        if (elements.contains(value.ordinal()))
            return false;

        switch (value)
        {
            case AreaGreatCircle:
            {
                if (elements.contains(RoundShapeProperty.Radius.ordinal()))
                {
                    computeAreaGreatCircle();
                    return true;
                }
                break;
            }
            case Area:
            {
                if (elements.contains(RoundShapeProperty.Radius.ordinal()))
                {
                    computeArea();
                    return true;
                }
                break;
            }
            // Cap-area rules, in priority order: radius with sector volume (3V / r), radius with
            // segment height, segment radius with height, and segment radius with segment area.
            case CapArea:
            {
                if (elements.contains(RoundShapeProperty.Radius.ordinal()) && elements.contains(RoundShapeProperty.SectorVolume.ordinal()))
                {
                    computeSectorFromPair(value, RoundShapeProperty.Radius);
                    return true;
                }
                if (elements.contains(RoundShapeProperty.Radius.ordinal()) && elements.contains(RoundShapeProperty.SegmentHeight.ordinal()))
                {
                    computeCapAreaFromRadiusAndHeight();
                    return true;
                }
                if (elements.contains(RoundShapeProperty.SegmentRadius.ordinal()) && elements.contains(RoundShapeProperty.SegmentHeight.ordinal()))
                {
                    computeCapAreaFromSegmentRadius();
                    return true;
                }
                if (elements.contains(RoundShapeProperty.SegmentRadius.ordinal()) && elements.contains(RoundShapeProperty.SegmentArea.ordinal()))
                {
                    computeCapAreaFromSegment();
                    return true;
                }
                break;
            }
            case Diameter:
            {
                if (elements.contains(RoundShapeProperty.Radius.ordinal()))
                {
                    computeDiameter();
                    return true;
                }
                break;
            }
            case PerimeterGreatCircle:
            {
                if (elements.contains(RoundShapeProperty.Radius.ordinal()))
                {
                    computePerimeterGreatCircle();
                    return true;
                }
                break;
            }
            // Single-input routes come first. So with both Diameter and Area known, the radius
            // always comes from the diameter. The two-input segment, sector and cap routes are
            // tried after all five single-input ones.
            case Radius:
            {
                if (elements.contains(RoundShapeProperty.Diameter.ordinal()))
                {
                    computeRadiusFromDiameter();
                    return true;
                }
                if (elements.contains(RoundShapeProperty.Area.ordinal()))
                {
                    computeRadiusFromArea();
                    return true;
                }
                if (elements.contains(RoundShapeProperty.Volume.ordinal()))
                {
                    deriveRadiusFromVolume();
                    return true;
                }
                if (elements.contains(RoundShapeProperty.AreaGreatCircle.ordinal()))
                {
                    computeRadiusFromAreaGreatCircle();
                    return true;
                }
                if (elements.contains(RoundShapeProperty.PerimeterGreatCircle.ordinal()))
                {
                    deriveRadiusFromPerimeter();
                    return true;
                }
                if (elements.contains(RoundShapeProperty.CapArea.ordinal()) && elements.contains(RoundShapeProperty.SectorVolume.ordinal()))
                {
                    computeSectorFromPair(value, RoundShapeProperty.CapArea);
                    return true;
                }
                if (elements.contains(RoundShapeProperty.SegmentHeight.ordinal()) && elements.contains(RoundShapeProperty.SectorVolume.ordinal()))
                {
                    computeSectorFromPair(value, RoundShapeProperty.SegmentHeight);
                    return true;
                }
                if (elements.contains(RoundShapeProperty.SegmentHeight.ordinal()) && elements.contains(RoundShapeProperty.SegmentRadius.ordinal()))
                {
                    deriveRadiusFromSegmentHeightAndRadius();
                    return true;
                }
                // Height with cap area calls computeFromCapAreaAndRadius with Radius as target,
                // which divides c by 2 * pi * h.
                if (elements.contains(RoundShapeProperty.SegmentHeight.ordinal()) && elements.contains(RoundShapeProperty.CapArea.ordinal()))
                {
                    computeFromCapAreaAndRadius(value);
                    return true;
                }
                if (elements.contains(RoundShapeProperty.SegmentHeight.ordinal()) && elements.contains(RoundShapeProperty.SegmentVolume.ordinal()))
                {
                    deriveRadiusFromSegmentVolume();
                    return true;
                }
                break;
            }
            case SectorArea:
            {
                if (elements.contains(RoundShapeProperty.Radius.ordinal()) &&
                    elements.contains(RoundShapeProperty.SegmentHeight.ordinal()) &&
                    elements.contains(RoundShapeProperty.SegmentRadius.ordinal()))
                {
                    computeSectorArea();
                    return true;
                }
                break;
            }
            case SectorVolume:
            {
                if (elements.contains(RoundShapeProperty.Radius.ordinal()) && elements.contains(RoundShapeProperty.SegmentHeight.ordinal()))
                {
                    computeSectorVolume(RoundShapeProperty.SegmentHeight);
                    return true;
                }
                if (elements.contains(RoundShapeProperty.Radius.ordinal()) && elements.contains(RoundShapeProperty.CapArea.ordinal()))
                {
                    computeSectorVolume(RoundShapeProperty.CapArea);
                    return true;
                }
                break;
            }
            case SegmentArea:
            {
                if (elements.contains(RoundShapeProperty.Radius.ordinal()) &&
                    elements.contains(RoundShapeProperty.SegmentHeight.ordinal()) &&
                    elements.contains(RoundShapeProperty.SegmentRadius.ordinal()))
                {
                    computeSegmentArea();
                    return true;
                }
                if (elements.contains(RoundShapeProperty.CapArea.ordinal()) && elements.contains(RoundShapeProperty.SegmentRadius.ordinal()))
                {
                    computeSegmentAreaFromCap();
                    return true;
                }
                break;
            }
            // The sector-volume route is preferred over the segment-radius route when both apply.
            // computeFromCapAreaAndRadius and computeFromCapAreaAndSegmentHeight receive
            // SegmentHeight as their target and choose their partner from that.
            case SegmentHeight:
            {
                if (elements.contains(RoundShapeProperty.Radius.ordinal()) && elements.contains(RoundShapeProperty.SectorVolume.ordinal()))
                {
                    computeSectorFromPair(value, RoundShapeProperty.Radius);
                    return true;
                }
                if (elements.contains(RoundShapeProperty.Radius.ordinal()) && elements.contains(RoundShapeProperty.SegmentRadius.ordinal()))
                {
                    computeSegmentHeight();
                    return true;
                }
                if (elements.contains(RoundShapeProperty.Radius.ordinal()) && elements.contains(RoundShapeProperty.CapArea.ordinal()))
                {
                    computeFromCapAreaAndRadius(value);
                    return true;
                }
                if (elements.contains(RoundShapeProperty.SegmentRadius.ordinal()) && elements.contains(RoundShapeProperty.CapArea.ordinal()))
                {
                    computeFromCapAreaAndSegmentHeight(value);
                    return true;
                }
                break;
            }

            // With height and cap area, computeFromCapAreaAndSegmentHeight gets SegmentRadius as
            // target, so it reads h as partner and returns sqrt(c / pi - h^2).
            case SegmentRadius:
            {
                if (elements.contains(RoundShapeProperty.Radius.ordinal()) && elements.contains(RoundShapeProperty.SegmentHeight.ordinal()))
                {
                    computeSegmentRadiusFromRadiusAndHeight();
                    return true;
                }
                if (elements.contains(RoundShapeProperty.SegmentHeight.ordinal()) && elements.contains(RoundShapeProperty.CapArea.ordinal()))
                {
                    computeFromCapAreaAndSegmentHeight(value);
                    return true;
                }
                if (elements.contains(RoundShapeProperty.SegmentHeight.ordinal()) && elements.contains(RoundShapeProperty.SegmentVolume.ordinal()))
                {
                    computeSegmentRadiusFromVolume();
                    return true;
                }
                if (elements.contains(RoundShapeProperty.SegmentArea.ordinal()) && elements.contains(RoundShapeProperty.CapArea.ordinal()))
                {
                    computeSegmentRadiusFromAreaAndCap();
                    return true;
                }
                break;
            }
            // Radius with height takes priority over segment radius with height, so
            // computeSegmentVolume uses its radius branch whenever r is known.
            case SegmentVolume:
            {
                if (elements.contains(RoundShapeProperty.Radius.ordinal()) && elements.contains(RoundShapeProperty.SegmentHeight.ordinal()))
                {
                    computeSegmentVolume(RoundShapeProperty.Radius);
                    return true;
                }
                if (elements.contains(RoundShapeProperty.SegmentHeight.ordinal()) && elements.contains(RoundShapeProperty.SegmentRadius.ordinal()))
                {
                    computeSegmentVolume(RoundShapeProperty.SegmentRadius);
                    return true;
                }
                break;
            }
            case Volume:
            {
                if (elements.contains(RoundShapeProperty.Radius.ordinal()))
                {
                    computeVolume();
                    return true;
                }
                break;
            }
        }

        // Reached when no rule's inputs are all present, or when the enum value has no case here.
        return false;
    }

    //region Inicjalizacja

    /**
     * Inicjalizacja kolejnych pól z etykietami zgodnie z {@link RoundShapeProperty}.
     */
    public SphereCalculator()
    {
        // Chains to the TermTable constructor with the variable table from Formulas3, which in
        // turn adds the default labels.
        this(Formulas3.buildVariables());
    }

    /**
     * Builds the circle solver only once. It copies the sphere's Radius, AreaGreatCircle and
     * PerimeterGreatCircle terms into the circle table's Radius, Area and Perimeter slots, and
     * turns on strict validation. Later calls only clear the existing solver, so the copied terms
     * and strict validation set at creation are kept.
     */
    private void initSolver()
    {
        if (solver == null) {
            TermTable table = CircleShape.createFormulaSet();
            table.copyTerm(CircleQuantity.Radius.ordinal(), cells.getTerm(RoundShapeProperty.Radius.ordinal()));
            table.copyTerm(CircleQuantity.Area.ordinal(), cells.getTerm(RoundShapeProperty.AreaGreatCircle.ordinal()));
            table.copyTerm(CircleQuantity.Perimeter.ordinal(), cells.getTerm(RoundShapeProperty.PerimeterGreatCircle.ordinal()));
            solver = new CircleProblem(table);
            solver.setStrictValidation(true);
        }
        else
            solver.clear();
    }


    /**
     * Inicjalizacja kolejnych pól z etykietami {@code Labels} zgodnie z {@link RoundShapeProperty}.
     * @param terms tablica indeksów pojęć - referencji komórek
     */
    public SphereCalculator(TermTable terms)
    {
        // Supplies the default labels from Formulas3 for callers that bring only a term table.
        this(terms, Formulas3.buildLabels());
    }

    /**
     * Inicjalizacja kolejnych pól z etykietami {@code Labels} zgodnie z {@link RoundShapeProperty}.
     * @param terms tablica indeksów pojęć - referencji komórek
     * @param labels zbiór etykiet (termów) symbolizujących elementy matematyczne
     */
    public SphereCalculator(TermTable terms, LinkedHashMap<Integer, String> labels)
    {
        super();
        this.labels = labels;
        cells = terms;
        // formulas must be created after cells and labels are assigned, because Formulas3 receives
        // both; every trace and getSectionList depend on this instance.
        formulas = new Formulas3(cells, labels);
    }

    //endregion
}

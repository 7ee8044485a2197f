/*
 * Solves a spherical segment, the part of a sphere between two parallel cutting planes, from
 * whichever of seven quantities are known: sphere radius R, large base radius a, small base radius
 * b, height h, total area, volume and zone area. recalculateAll keeps asking isComputable whether
 * a still-unknown cell can be derived from the cells known so far. isComputable picks one solve
 * method for each matching combination, and that method logs a calculation (general formula,
 * source cells, substituted formula, result) between beginCalculation and endCalculation and
 * stores an exact symbolic result. computeResult separately checks a candidate value against
 * limits taken from the other known cells and passes the tightest broken bound to checkRange.
 * Values set through evaluate and the public setters fire notifyCellChanged, while the solvers
 * write fields directly without it.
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
 * FormulaBase that solves a spherical segment (a slice of a sphere between two parallel planes): sphere
 * radius, the two base radii, height, total area, volume and zone area. Total area lives in the
 * inherited field second, not in a field of its own.
 */
public class SphericalSegment extends FormulaBase {

    /**
     * Sphere radius R, the radius of the sphere the segment is cut from; the solvers write the
     * zone area as 2πRh.
     */
    private Numeric radius;
    /**
     * Radius b of the smaller base circle; the volume and area formulas use it only as b², so
     * there a and b play symmetric roles.
     */
    private Numeric radiusSmall;
    /**
     * Radius a of the larger base circle; computeResult expects it to be at least b and at least h
     * when those are known.
     */
    private Numeric radiusLarge;
    /**
     * Distance h between the two cutting planes.
     */
    private Numeric height;
    /**
     * Volume, computed by solveVolume as πh(3a² + 3b² + h²)/6.
     */
    private Numeric volume;
    /**
     * Area of the curved band alone, without the two base disks; the total area in second is this
     * plus πa² + πb².
     */
    private Numeric areaOfZone;
    /**
     * Builds the display formulas for each calculation step: the general form, the form with
     * values substituted, and the final term.
     */
    private SphericalSegmentShape formulas;

    /**
     * Creates its own symbol table through SphericalSegmentShape.createSymbols(), then gets the
     * default labels through the one-argument constructor.
     */
    public SphericalSegment() {
        this(SphericalSegmentShape.createSymbols());
    }

    /**
     * Stores the cell table and labels before building the formula helper, and hands it the same
     * two objects, so formulas and this solver label cells the same way.
     */
    public SphericalSegment(TermTable cells, LinkedHashMap<Integer, String> labels) {
        this.cells = cells;
        this.labels = labels;
        formulas = new SphericalSegmentShape(cells, labels);
    }

    /**
     * Uses the default labels from SphericalSegmentShape.getLabels().
     */
    public SphericalSegment(TermTable table) {
        this(table, SphericalSegmentShape.getLabels());
    }

    /**
     * Display name passed through the translator; getName returns the same text.
     */
    public static String title() {
        return Translator.translate("Warstwa kulista");
    }

    /**
     * Decides whether cell can be derived from the cells whose ordinals are in stack, and when a
     * matching combination is found it calls that solver at once, so the check and the computation
     * happen in one call. A cell already in stack returns false straight away, which keeps
     * recalculateAll from solving the same cell twice. In each case the branches are tried in
     * order and the first match wins; the result is true as soon as any branch has been entered.
     */
    private boolean isComputable(MeasureKind cell, ArrayList<Integer> stack) {
        boolean status = false;
        if (stack.contains(cell.ordinal())) {
            return false;
        }
        switch (cell) {
            case Radius:
                // Zone area and height alone fix R = Azone / (2πh), for example 10π / 2π = 5 for h
                // = 1; this route is tried before the base-radius routes below.
                if (stack.contains(MeasureKind.Height.ordinal()) && stack.contains(MeasureKind.AreaOfZone.ordinal())) {
                    solveByAreaOfZone(cell);
                    status = true;
                } else if (stack.contains(MeasureKind.RadiusLarge.ordinal()) && stack.contains(MeasureKind.RadiusSmall.ordinal())
                        && stack.contains(MeasureKind.Height.ordinal()) && !stack.contains(MeasureKind.Area.ordinal())) {
                    // Only a, b and h are known and there is no total area: R comes from the
                    // distance of the center to the large base, see solveRadius.
                    solveRadius();
                    status = true;
                } else if (stack.contains(MeasureKind.RadiusLarge.ordinal()) && stack.contains(MeasureKind.RadiusSmall.ordinal())
                        && stack.contains(MeasureKind.Area.ordinal()) && stack.contains(MeasureKind.Height.ordinal())) {
                    // When the total area is also known, R comes from A = 2πRh + πa² + πb²
                    // instead, so a known area decides the route.
                    solveByArea(cell);
                    status = true;
                }
                break;
            case RadiusSmall:
                // a, V and h give b through the volume formula; because this branch is checked
                // first, a known volume wins over a known R.
                if (stack.contains(MeasureKind.RadiusLarge.ordinal()) && stack.contains(MeasureKind.Volume.ordinal())
                        && stack.contains(MeasureKind.Height.ordinal())) {
                    solveFromVolume(cell);
                    status = true;
                } else if (stack.contains(MeasureKind.Radius.ordinal()) && stack.contains(MeasureKind.RadiusLarge.ordinal())
                        && stack.contains(MeasureKind.Height.ordinal()) && !stack.contains(MeasureKind.Area.ordinal())) {
                    // R, a and h without an area: b comes from the large base's distance to the
                    // center, see solveRadiusSmall.
                    solveRadiusSmall();
                    status = true;
                } else if (stack.contains(MeasureKind.Radius.ordinal()) && stack.contains(MeasureKind.RadiusLarge.ordinal())
                        && stack.contains(MeasureKind.Height.ordinal()) && stack.contains(MeasureKind.Area.ordinal())) {
                    // The same inputs plus the total area: b is taken from the area formula
                    // instead.
                    solveFromAreaRadiusHeight(cell);
                    status = true;
                } else if (stack.contains(MeasureKind.AreaOfZone.ordinal()) && stack.contains(MeasureKind.RadiusLarge.ordinal())
                        && stack.contains(MeasureKind.Area.ordinal())) {
                    // Without R or h: total area minus zone area minus πa² leaves πb².
                    solveFromAreaAndAreaOfZone(cell);
                    status = true;
                }
                break;
            case RadiusLarge:
                if (stack.contains(MeasureKind.RadiusSmall.ordinal()) && stack.contains(MeasureKind.Volume.ordinal())
                        && stack.contains(MeasureKind.Height.ordinal())) {
                    // This case mirrors RadiusSmall with a and b swapped; each shared solver picks
                    // the opposite radius from the target cell.
                    solveFromVolume(cell);
                    status = true;
                } else if (stack.contains(MeasureKind.Radius.ordinal()) && stack.contains(MeasureKind.RadiusSmall.ordinal())
                        && stack.contains(MeasureKind.Height.ordinal()) && !stack.contains(MeasureKind.Area.ordinal())) {
                    solveRadiusLarge();
                    status = true;
                } else if (stack.contains(MeasureKind.Radius.ordinal()) && stack.contains(MeasureKind.RadiusSmall.ordinal())
                        && stack.contains(MeasureKind.Height.ordinal()) && stack.contains(MeasureKind.Area.ordinal())) {
                    solveFromAreaRadiusHeight(cell);
                    status = true;
                } else if (stack.contains(MeasureKind.AreaOfZone.ordinal()) && stack.contains(MeasureKind.RadiusSmall.ordinal())
                        && stack.contains(MeasureKind.Area.ordinal())) {
                    solveFromAreaAndAreaOfZone(cell);
                    status = true;
                }
                break;
            case Height:
                // R and the zone area fix h = Azone / (2πR), and this is tried before the routes
                // through the base radii.
                if (stack.contains(MeasureKind.Radius.ordinal()) && stack.contains(MeasureKind.AreaOfZone.ordinal())) {
                    solveByAreaOfZone(cell);
                    status = true;
                } else if (stack.contains(MeasureKind.RadiusLarge.ordinal()) && stack.contains(MeasureKind.RadiusSmall.ordinal())
                        && stack.contains(MeasureKind.Radius.ordinal()) && !stack.contains(MeasureKind.Area.ordinal())) {
                    // a, b and R without an area: h is the difference of the two base distances
                    // from the center, see solveHeight.
                    solveHeight();
                    status = true;
                } else if (stack.contains(MeasureKind.RadiusLarge.ordinal()) && stack.contains(MeasureKind.RadiusSmall.ordinal())
                        && stack.contains(MeasureKind.Radius.ordinal()) && stack.contains(MeasureKind.Area.ordinal())) {
                    // When the area is known, h comes from (A − πa² − πb²) / (2πR) through
                    // solveByArea.
                    solveByArea(cell);
                    status = true;
                }
                break;
            case Area:
                // Zone area plus both base disks gives the total area without needing R or h.
                if (stack.contains(MeasureKind.RadiusLarge.ordinal()) && stack.contains(MeasureKind.RadiusSmall.ordinal())
                        && stack.contains(MeasureKind.AreaOfZone.ordinal())) {
                    solveAreaFromAreaOfZone();
                    status = true;
                } else if (stack.contains(MeasureKind.RadiusLarge.ordinal()) && stack.contains(MeasureKind.RadiusSmall.ordinal())
                        && stack.contains(MeasureKind.Radius.ordinal()) && stack.contains(MeasureKind.Height.ordinal())) {
                    // Otherwise all four of R, a, b and h are needed to build 2πRh + πa² + πb².
                    solveArea();
                    status = true;
                }
                break;
            case Volume:
                 // Volume needs only a, b and h; R plays no part in πh(3a² + 3b² + h²)/6.
                 if (stack.contains(MeasureKind.RadiusLarge.ordinal()) && stack.contains(MeasureKind.RadiusSmall.ordinal())
                         && stack.contains(MeasureKind.Height.ordinal())) {
                    solveVolume();
                    status = true;
                }
                break;
            case AreaOfZone:
                // 2πRh is tried before the route that subtracts the disks from the total area.
                if (stack.contains(MeasureKind.Radius.ordinal()) && stack.contains(MeasureKind.Height.ordinal())) {
                    solveAreaOfZoneFromRadius();
                    status = true;
                } else if (stack.contains(MeasureKind.RadiusLarge.ordinal()) && stack.contains(MeasureKind.RadiusSmall.ordinal())
                        && stack.contains(MeasureKind.Area.ordinal())) {
                    // Total area minus both base disks.
                    solveAreaOfZone();
                    status = true;
                }
                break;
        }
        return status;
    }

    @Override
    public Numeric getCellContent(int column) {
        // column indexes MeasureKind.values(), so column numbers follow the enum declaration
        // order; a column outside that range throws ArrayIndexOutOfBoundsException.
        MeasureKind cell = MeasureKind.values()[column];
        switch (cell){
            case Radius:
                return getRadius();
            case RadiusSmall:
                return getRadiusSmall();
            case RadiusLarge:
                return getRadiusLarge();
            case Height:
                return getHeight();
            case Area:
                // The total area has no field of its own; it is read through the inherited
                // getNext().
                return getNext();
            case Volume:
                return getVolume();
            case AreaOfZone:
                return getAreaOfZone();
            // Any constant without a case above yields null.
            default:
                return null;
        }
    }

    @Override
    public void setCellContent(int column, Numeric cntent) {
        MeasureKind cell = MeasureKind.values()[column];
        switch (cell){
            case Radius:
                this.radius = cntent;
                break;
            case RadiusSmall:
                this.radiusSmall = cntent;
                break;
            case RadiusLarge:
                this.radiusLarge = cntent;
                break;
            case Height:
                this.height = cntent;
                break;
            case Area:
                // Area goes into the inherited field second.
                this.second = cntent;
                break;
            case Volume:
                this.volume = cntent;
                break;
            case AreaOfZone:
                this.areaOfZone = cntent;
                break;
        }
    }

    @Override
    public String getName() {
        return title();
    }

    @Override
    public ShapeType getResult() {
        return ShapeType.SphericalSegment;
    }

    public Numeric getRadius() {
        return radius;
    }

    public Numeric getVolume() {
        return volume;
    }

    public Numeric getAreaOfZone() {
        return areaOfZone;
    }

    public Numeric getRadiusLarge() {
        return radiusLarge;
    }

    public Numeric getRadiusSmall() {
        return radiusSmall;
    }

    public Numeric getHeight() {
        return height;
    }

    /**
     * Solves either R or h from Azone = 2πRh by dividing out the other factor: target = Azone /
     * (2π·other), where other is h when the target is R and R for any other target. Example: Azone
     * = 10π and other = 1 give 10π / 2π = 5. If the zone area or the other value is null, nothing
     * is computed or logged.
     */
    public void solveByAreaOfZone(MeasureKind targetCell) {
        MeasureKind otherCell = (targetCell == MeasureKind.Radius) ? MeasureKind.Height : MeasureKind.Radius;
        int target = targetCell.ordinal();
        int other = otherCell.ordinal();
        Numeric valueOther = getCellContent(other);

        if (areaOfZone != null && valueOther != null) {
            // The log for target is always built in the same order: general formula, source cells,
            // substituted formula, result, and then endCalculation closes it.
            beginCalculation(target);
            getCalculations(target).addEntry(new MathEntry(formulas.getHeightFromZoneAreaFormula(target)));
            buildCalculations(target, new int[] { MeasureKind.AreaOfZone.ordinal(), other });
            getCalculations(target).addEntry(new MathEntry(formulas.getHeightFromZoneAreaFormula(target, areaOfZone, valueOther)));
            // The Division expression gets its divisor only through setOperand on the next line,
            // and simplify then reduces the quotient before it is stored.
            Expression height = new Expression(areaOfZone.clone(), Expression.Operator.Division);
            height.setOperand(Expression.multiply(valueOther, new Rational(2), new Pi()));
            height.simplify();
            // Stored without notification; the result entry below shows the simplified value.
            setCellContent(target, height);
            getCalculations(target).addEntry(new MathEntry(formulas.formatTermWithArg(target, height)));
            endCalculation(target);
        }
    }

    /**
     * Solves R or h from the total area A = 2πRh + πa² + πb²: target = (A − πa² − πb²) /
     * (2π·other). Example: A = 35π, a = 4, b = 3 and R = 5 give (35π − 16π − 9π) / 10π = 1 for h.
     * It needs the area in second, both base radii, and the other of R and h.
     */
    public void solveByArea(MeasureKind targetCell) {
        MeasureKind otherCell = (targetCell == MeasureKind.Radius) ? MeasureKind.Height : MeasureKind.Radius;
        int target = targetCell.ordinal();
        int other = otherCell.ordinal();
        Numeric valueOther = getCellContent(other);

        if (second != null && valueOther != null && radiusLarge != null && radiusSmall != null) {
            beginCalculation(target);
            getCalculations(target).addEntry(new MathEntry(formulas.getHeightFromAreaFormula(target)));
            buildCalculations(target, new int[] { MeasureKind.Area.ordinal(), other, MeasureKind.RadiusLarge.ordinal(), MeasureKind.RadiusSmall.ordinal() });
            getCalculations(target).addEntry(new MathEntry(formulas.getHeightFromAreaFormula(target, second, radiusLarge, radiusSmall, valueOther)));
            // Both disk areas are negated so that the single sum below is the numerator.
            Numeric largeTerm = Expression.negate(Expression.multiply(Expression.power(radiusLarge, new Fraction(2)), new Pi()));
            Numeric smallTerm = Expression.negate(Expression.multiply(Expression.power(radiusSmall, new Fraction(2)), new Pi()));
            Expression height = new Expression(Expression.sum(second, largeTerm, smallTerm), Expression.Operator.Division);
            height.setOperand(Expression.multiply(valueOther, new Rational(2), new Pi()));
            height.simplify();
            setCellContent(target, height);
            getCalculations(target).addEntry(new MathEntry(formulas.formatTermWithArg(target, height)));
            endCalculation(target);
        }
    }

    /**
     * Solves a from R, b and h. With d = √(R² − b²), the distance from the center to the small
     * base, the large base lies h closer to the center, so a² = b² − h² + 2h·d. Example: R = 5, b
     * = 3, h = 1 give d = 4 and a = √(9 − 1 + 8) = 4.
     */
    public void solveRadiusLarge() {
        // cell5 holds the small-base ordinal; b is read through getCellContent, while R and h come
        // straight from the fields.
        int cell5 = MeasureKind.RadiusSmall.ordinal();
        Numeric valueRadiusSmall = getCellContent(cell5);

        if (radius != null && valueRadiusSmall != null && height != null) {
            int target = MeasureKind.RadiusLarge.ordinal();

            beginCalculation(target);
            getCalculations(target).addEntry(new MathEntry(formulas.getRadiusLargeFormula()));
            buildCalculations(target, new int[] {MeasureKind.Radius.ordinal(), cell5, MeasureKind.Height.ordinal()});
            getCalculations(target).addEntry(new MathEntry(formulas.getRadiusLargeFormula(radius, valueRadiusSmall, height)));
            Numeric radiusSmall2 = Expression.power(valueRadiusSmall, new Fraction(2));
            Numeric height2 = Expression.negate(Expression.power(height, new Fraction(2)));
            // radiusSqrt is d = √(R² − b²); the Fraction(1, 2) exponent takes the square root.
            Numeric radiusSqrt = Expression.power(Expression.sum(Expression.power(radius, new Fraction(2)), Expression.negate(radiusSmall2)), new Fraction(1 , 2));
            // The sum b² − h² + 2hd goes under a square root and, with no simplify call, is stored
            // as built.
            Numeric radiusLarge = Expression.power(Expression.sum(radiusSmall2, height2, Expression.multiply(new Rational(2), height, radiusSqrt)), new Fraction(1 , 2));
            setCellContent(target, radiusLarge);
            getCalculations(target).addEntry(new MathEntry(formulas.formatTermWithArg(target, radiusLarge)));
            endCalculation(target);
        }
    }

    /**
     * Total area as the zone 2πRh plus both base disks πa² and πb². Example: R = 5, h = 1, a = 4,
     * b = 3 give 10π + 16π + 9π = 35π. The result goes straight into second without notification.
     */
    public void solveArea() {
        if (radius != null && radiusLarge != null && radiusSmall != null && height != null) {
            int target = MeasureKind.Area.ordinal();

            beginCalculation(target);
            getCalculations(target).addEntry(new MathEntry(formulas.getAreaFormula()));
            buildCalculations(target, new int[] {MeasureKind.Radius.ordinal(), MeasureKind.RadiusLarge.ordinal(),
                    MeasureKind.RadiusSmall.ordinal(), MeasureKind.Height.ordinal()});
            getCalculations(target).addEntry(new MathEntry(formulas.getAreaFormula(radius, radiusLarge, radiusSmall, height)));

            Numeric largeTerm = Expression.multiply(Expression.power(radiusLarge, new Fraction(2)), new Pi());
            Numeric smallTerm = Expression.multiply(Expression.power(radiusSmall, new Fraction(2)), new Pi());
            second = Expression.sum(Expression.multiply(radius, height, Expression.multiply(new Rational(2), new Pi())), largeTerm, smallTerm);
            getCalculations(target).addEntry(new MathEntry(formulas.formatTermWithArg(target, second)));
            endCalculation(target);
        }
    }

    /**
     * Volume from a, b and h as πh(3a² + 3b² + h²)/6, built as the bracket sum times h/6 times π.
     * Example: a = 4, b = 3, h = 1 give (48 + 27 + 1)·π/6 = 38π/3. R is not needed.
     */
    public void solveVolume() {
        if (radiusLarge != null && radiusSmall != null && height != null) {
            int target = MeasureKind.Volume.ordinal();

            beginCalculation(target);
            getCalculations(target).addEntry(new MathEntry(formulas.getVolumeFormula()));
            buildCalculations(target, new int[] {MeasureKind.Height.ordinal(), MeasureKind.RadiusLarge.ordinal(),
                    MeasureKind.RadiusSmall.ordinal()});
            getCalculations(target).addEntry(new MathEntry(formulas.getVolumeFormula(radiusLarge, radiusSmall, height)));

            Numeric radiusLarge2 = Expression.power(radiusLarge, new Fraction(2));
            Numeric radiusSmall2 = Expression.power(radiusSmall, new Fraction(2));
            Numeric height2 = Expression.power(height, new Fraction(2));
            volume = Expression.multiply(Expression.sum(Expression.multiply(new Rational(3), radiusLarge2), Expression.multiply(new Rational(3), radiusSmall2), height2), Expression.multiply(height, new Rational(1, 6)), new Pi());
            getCalculations(target).addEntry(new MathEntry(formulas.formatTermWithArg(target, volume)));
            endCalculation(target);
        }
    }

    @Override
    public ErrorLog evaluate(int column, Numeric cell) {
        MeasureKind cellType = MeasureKind.values()[column];

        if (isCellUsableStrict(cell)) {
            refreshCell(column);
            ErrorLog status = replaceCell(column, cell);
            if (status.isFailed()) {
                return status;
            }
        }

        switch (cellType) {
            case Radius:
                setRadius(cell);
                break;
            case RadiusSmall:
                setRadiusSmall(cell);
                break;
            case RadiusLarge:
                setRadiusLarge(cell);
                break;
            case Area:
                // Area goes through setCurrent, which notifies for the Area cell.
                setCurrent(cell);
                break;
            case Volume:
                setVolume(cell);
                break;
            case AreaOfZone:
                setAreaOfZone(cell);
                break;
            case Height:
                setHeight(cell);
                break;
        }
        return null;
    }

    /**
     * Each setter saves the old value first, so notifyCellChanged gets both the new and the
     * previous value for that cell's ordinal.
     */
    public void setRadius(Numeric radius) {
        Numeric previous = this.radius;
        this.radius = radius;
        notifyCellChanged(MeasureKind.Radius.ordinal(), this.radius, previous);
    }

    public void setAreaOfZone(Numeric areaOfZone) {
        Numeric previous = this.areaOfZone;
        this.areaOfZone = areaOfZone;
        notifyCellChanged(MeasureKind.AreaOfZone.ordinal(), this.areaOfZone, previous);
    }

    public void setHeight(Numeric height) {
        Numeric previous = this.height;
        this.height = height;
        notifyCellChanged(MeasureKind.Height.ordinal(), this.height, previous);
    }

    public void setRadiusLarge(Numeric radiusLarge) {
        Numeric previous = this.radiusLarge;
        this.radiusLarge = radiusLarge;
        notifyCellChanged(MeasureKind.RadiusLarge.ordinal(), this.radiusLarge, previous);
    }

    public void setRadiusSmall(Numeric radiusSmall) {
        Numeric previous = this.radiusSmall;
        this.radiusSmall = radiusSmall;
        notifyCellChanged(MeasureKind.RadiusSmall.ordinal(), this.radiusSmall, previous);
    }

    public void setVolume(Numeric volume) {
        Numeric previous = this.volume;
        this.volume = volume;
        notifyCellChanged(MeasureKind.Volume.ordinal(), this.volume, previous);
    }

    @Override
    public void clear() {
        radius = null;
        radiusSmall = null;
        radiusLarge = null;
        height = null;
        volume = null;
        areaOfZone = null;
        super.clear();
    }

    @Override
    protected void recalculateAll() {
        onReset();
        MeasureKind cell;
        boolean computables;
        // A shallow copy, so adding to stack leaves inputs unchanged; the unchecked cast expects
        // inputs to be an ArrayList<Integer>.
        ArrayList<Integer> stack = (ArrayList<Integer>) inputs.clone();
        stack.addAll((ArrayList<Integer>) outputs.clone());

        // repeat until no further cell can be derived from the known ones
        do {
            // Reset at the start of each pass; any cell solved in the pass sets it again and
            // forces another pass.
            computables = false;
            cell = MeasureKind.Radius;
            if (isComputable(cell, stack)) {
                addOutput(cell.ordinal());
                computables = true;
            }
            cell = MeasureKind.RadiusSmall;
            if (isComputable(cell, stack)) {
                addOutput(cell.ordinal());
                computables = true;
            }
            cell = MeasureKind.RadiusLarge;
            if (isComputable(cell,stack)) {
                addOutput(cell.ordinal());
                computables = true;
            }
            cell = MeasureKind.Height;
            if (isComputable(cell, stack)) {
                addOutput(cell.ordinal());
                computables = true;
            }
            cell = MeasureKind.Area;
            if (isComputable(cell, stack)) {
                addOutput(cell.ordinal());
                computables = true;
            }
            cell = MeasureKind.Volume;
            if (isComputable(cell, stack)) {
                addOutput(cell.ordinal());
                computables = true;
            }
            cell = MeasureKind.AreaOfZone;
            if (isComputable(cell, stack)) {
                addOutput(cell.ordinal());
                computables = true;
            }
            // Merging all of outputs each pass leaves duplicates in stack, which the contains
            // checks ignore. The loop ends only if isComputable keeps rejecting solved cells, so
            // addOutput has to put each solved ordinal into outputs.
            stack.addAll((ArrayList<Integer>) outputs.clone());
        } while (computables);
    }

    @Override
    protected ErrorLog computeResult(int column, Numeric input) {
        MeasureKind cell = MeasureKind.values()[column];
        ErrorLog message = new ErrorLog(column, cells.termLabels(column));
        double value = input.getValue();
        Bounds bounds = new Bounds(value);

        // NaN or an infinite input stops here with an error, before any bound is set.
        if (MathUtils.isNonFinite(bounds.getValue())) {
            message.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawna wartość")));
            return message;
        }

        // With a non-positive value the lower bound becomes an exact 0, so checkRange reports it
        // as out of range.
        if (bounds.getValue() <= 0) {
            bounds.setLower(0);
            bounds.setLowerExact(true);
        }

        switch (cell) {
            case Radius:
                // Worked case: a candidate R = 2 with b = 3 known gives 2 ≤ 3, and if the current
                // lower bound does not exceed 3 it becomes 3, so checkRange can report 2.
                if (radiusSmall != null) {
                    value = radiusSmall.getValue();
                    if (MathUtils.isLessOrEqual(bounds.getValue(), value) && MathUtils.isLessOrEqual(bounds.getLower(), value)) {
                        bounds.setLower(value);
                        bounds.setLowerExact(true);
                    }
                }
                if (radiusLarge != null) {
                    value = radiusLarge.getValue();
                    if (MathUtils.isLess(bounds.getValue(), value) && MathUtils.isLess(bounds.getLower(), value)) {
                        bounds.setLower(value);
                        bounds.setLowerExact(false);
                    }
                }
                if (height != null) {
                    value = height.getValue();
                    if (MathUtils.isLessOrEqual(bounds.getValue(), value) && MathUtils.isLessOrEqual(bounds.getLower(), value)) {
                        bounds.setLower(value);
                        bounds.setLowerExact(true);
                    }
                }
                if (areaOfZone != null) {
                    // √(Azone / 2π) is the R for which Azone = 2πR², that is h = R; example Azone
                    // = 8π gives 2.
                    value = MathUtils.power(areaOfZone.getValue() / (2 * Math.PI), 0.5);
                    if (MathUtils.isLessOrEqual(bounds.getValue(), value) && MathUtils.isLessOrEqual(bounds.getLower(), value)) {
                        bounds.setLower(value);
                        bounds.setLowerExact(true);
                    }
                }
                if (volume != null) {
                    // The exponent 0.3333333333333333 takes a double cube root: ∛(3V / 2π) is the
                    // radius of a hemisphere with volume V, since 2πR³/3 = V; example V = 18π
                    // gives ∛27 = 3.
                    value = MathUtils.power((volume.getValue() * 3) / (2 * Math.PI), 0.3333333333333333);
                    if (MathUtils.isLessOrEqual(bounds.getValue(), value) && MathUtils.isLessOrEqual(bounds.getLower(), value)) {
                        bounds.setLower(value);
                        bounds.setLowerExact(true);
                    }
                }
                if (radiusSmall != null && height != null) {
                    // Lower limit √(b² + h²); example b = 3, h = 4 give 5.
                    value = MathUtils.power(MathUtils.power(radiusSmall.getValue(), 2) + MathUtils.power(height.getValue(), 2), 0.5);
                    if (MathUtils.isLess(bounds.getValue(), value) && MathUtils.isLess(bounds.getLower(), value)) {
                        bounds.setLower(value);
                        bounds.setLowerExact(false);
                    }
                }
                if (radiusLarge != null && height != null) {
                    // Upper limit (a² + h²)/(2h), the R of a cap with base radius a and height h;
                    // example a = 4, h = 2 give 20/4 = 5.
                    value = (MathUtils.power(radiusLarge.getValue(), 2) + MathUtils.power(height.getValue(), 2)) / (2 * height.getValue());
                    if (MathUtils.isGreaterOrEqual(bounds.getValue(), value) && MathUtils.isGreaterOrEqual(bounds.getUpper(), value)) {
                        bounds.setUpper(value);
                        bounds.setUpperExact(true);
                    }
                }
                break;
            case RadiusSmall:
                // b is capped by R and by a.
                if (radius != null) {
                    value = radius.getValue();
                    if (MathUtils.isGreaterOrEqual(bounds.getValue(), value) && MathUtils.isGreaterOrEqual(bounds.getUpper(), value)) {
                        bounds.setUpper(value);
                        bounds.setUpperExact(true);
                    }
                }
                if (radiusLarge != null) {
                    value = radiusLarge.getValue();
                    if (MathUtils.isGreaterOrEqual(bounds.getValue(), value) && MathUtils.isGreaterOrEqual(bounds.getUpper(), value)) {
                        bounds.setUpper(value);
                        bounds.setUpperExact(true);
                    }
                }
                if (height != null && areaOfZone != null) {
                    // Azone / (2πh) is the R implied by the zone area, so this caps b by it;
                    // example Azone = 10π, h = 1 give 5.
                    value = areaOfZone.getValue() / (2 * height.getValue() * Math.PI);
                    if (MathUtils.isGreaterOrEqual(bounds.getValue(), value) && MathUtils.isGreaterOrEqual(bounds.getUpper(), value)) {
                        bounds.setUpper(value);
                        bounds.setUpperExact(true);
                    }
                }
                if (radius != null && height != null) {
                    // √(R² − h²) is an upper limit for b; example R = 5, h = 4 give 3.
                    value = MathUtils.power(MathUtils.power(radius.getValue(), 2) - MathUtils.power(height.getValue(), 2), 0.5);
                    if (MathUtils.isGreater(bounds.getValue(), value) && MathUtils.isGreater(bounds.getUpper(), value)) {
                        bounds.setUpper(value);
                        bounds.setUpperExact(false);
                    }
                }
                break;
            case RadiusLarge:
                // a is capped by R, and this limit goes out with the non-exact flag, unlike the
                // cap by R on b.
                if (radius != null) {
                    value = radius.getValue();
                    if (MathUtils.isGreater(bounds.getValue(), value) && MathUtils.isGreater(bounds.getUpper(), value)) {
                        bounds.setUpper(value);
                        bounds.setUpperExact(false);
                    }
                }
                if (radiusSmall != null) {
                    value = radiusSmall.getValue();
                    if (MathUtils.isLessOrEqual(bounds.getValue(), value) && MathUtils.isLessOrEqual(bounds.getLower(), value)) {
                        bounds.setLower(value);
                        bounds.setLowerExact(true);
                    }
                }
                if (height != null) {
                    value = height.getValue();
                    if (MathUtils.isLessOrEqual(bounds.getValue(), value) && MathUtils.isLessOrEqual(bounds.getLower(), value)) {
                        bounds.setLower(value);
                        bounds.setLowerExact(true);
                    }
                }
                if (height != null && areaOfZone != null) {
                    // Again the R implied by zone area and h, here as an upper limit for a.
                    value = areaOfZone.getValue() / (2 * height.getValue() * Math.PI);
                    if (MathUtils.isGreater(bounds.getValue(), value) && MathUtils.isGreater(bounds.getUpper(), value)) {
                        bounds.setUpper(value);
                        bounds.setUpperExact(false);
                    }
                }
                if (radius != null && height != null) {
                    // √(2Rh − h²) is the base radius of a cap of height h on a sphere of radius R,
                    // used as a lower limit for a; example R = 5, h = 1 give √9 = 3.
                    value = MathUtils.power((2 * radius.getValue() * height.getValue()) - (MathUtils.power(height.getValue(), 2)), 0.5);
                    if (MathUtils.isLessOrEqual(bounds.getValue(), value) && MathUtils.isLessOrEqual(bounds.getLower(), value)) {
                        bounds.setLower(value);
                        bounds.setLowerExact(true);
                    }
                }
                break;
            case Height:
                if (radius != null) {
                    // h is capped by R and by a.
                    value = radius.getValue();
                    if (MathUtils.isGreaterOrEqual(bounds.getValue(), value) && MathUtils.isGreaterOrEqual(bounds.getUpper(), value)) {
                        bounds.setUpper(value);
                        bounds.setUpperExact(true);
                    }
                }
                if (radiusLarge != null) {
                    value = radiusLarge.getValue();
                    if (MathUtils.isGreaterOrEqual(bounds.getValue(), value) && MathUtils.isGreaterOrEqual(bounds.getUpper(), value)) {
                        bounds.setUpper(value);
                        bounds.setUpperExact(true);
                    }
                }
                if (radiusLarge != null && areaOfZone != null) {
                    // Azone / (2πa) equals Rh / a, so with a ≤ R it is never below the h implied
                    // by the zone area.
                    value = areaOfZone.getValue() / (2 * radiusLarge.getValue() * Math.PI);
                    if (MathUtils.isGreater(bounds.getValue(), value) && MathUtils.isGreater(bounds.getUpper(), value)) {
                        bounds.setUpper(value);
                        bounds.setUpperExact(false);
                    }
                }
                if (radiusSmall != null && areaOfZone != null) {
                    value = areaOfZone.getValue() / (2 * radiusSmall.getValue() * Math.PI);
                    if (MathUtils.isGreaterOrEqual(bounds.getValue(), value) && MathUtils.isGreaterOrEqual(bounds.getUpper(), value)) {
                        bounds.setUpper(value);
                        bounds.setUpperExact(true);
                    }
                }
                if (areaOfZone != null) {
                    // √(Azone / 2π) is the h at which h = R for this zone area.
                    value = MathUtils.power((areaOfZone.getValue() / (2 * Math.PI)), 0.5);
                    if (MathUtils.isGreater(bounds.getValue(), value) && MathUtils.isGreater(bounds.getUpper(), value)) {
                        bounds.setUpper(value);
                        bounds.setUpperExact(false);
                    }
                }
                if (radius != null && radiusSmall != null) {
                    // √(R² − b²) is the distance from the center to the small base; example R = 5,
                    // b = 3 give 4.
                    value = MathUtils.power(MathUtils.power(radius.getValue(), 2) - MathUtils.power(radiusSmall.getValue(), 2), 0.5);
                    if (MathUtils.isGreater(bounds.getValue(), value) && MathUtils.isGreater(bounds.getUpper(), value)) {
                        bounds.setUpper(value);
                        bounds.setUpperExact(false);
                    }
                }
                if (radius != null && radiusLarge != null) {
                    // R − √(R² − a²) is the height of a cap with base radius a; example R = 5, a =
                    // 4 give 5 − 3 = 2.
                    value = radius.getValue() - MathUtils.power(MathUtils.power(radius.getValue(), 2) - MathUtils.power(radiusLarge.getValue(), 2), 0.5);
                    if (MathUtils.isGreaterOrEqual(bounds.getValue(), value) && MathUtils.isGreaterOrEqual(bounds.getUpper(), value)) {
                        bounds.setUpper(value);
                        bounds.setUpperExact(true);
                    }
                }

                break;
            case Area:
                if (radius != null) {
                    // 3πR² is a hemisphere's curved part 2πR² plus one disk πR²; example R = 1
                    // gives 3π ≈ 9.42.
                    value = MathUtils.power(radius.getValue(), 2) * 3 * Math.PI;
                    if (MathUtils.isGreaterOrEqual(bounds.getValue(), value) && MathUtils.isGreaterOrEqual(bounds.getUpper(), value)) {
                        bounds.setUpper(value);
                        bounds.setUpperExact(true);
                    }
                }

                // Lower limit from whichever parts are known: πa² when a is known; πb², counted
                // twice when a is unknown, since a is at least b; and the zone area, or 2πh² when
                // only h is known. Example: b = 3 and h = 1, with a and the zone unknown, give 18π
                // + 2π = 20π.
                if (areaOfZone != null || radiusLarge != null || radiusSmall != null || height != null) {
                    double area1 = (radiusLarge != null) ? MathUtils.power(radiusLarge.getValue(), 2) *  Math.PI : 0;
                    double area2 = (radiusLarge != null) ? 1 : 2;
                    double area3 = (radiusSmall != null) ? area2 * MathUtils.power(radiusSmall.getValue(), 2) *  Math.PI : 0;
                    double area4 = (areaOfZone != null) ? areaOfZone.getValue() : ((height != null) ? 2 * MathUtils.power(height.getValue(), 2) * Math.PI : 0);
                    value = area4 + area1 + area3;
                    if (MathUtils.isLessOrEqual(bounds.getValue(), value) && MathUtils.isLessOrEqual(bounds.getLower(), value)) {
                        bounds.setLower(value);
                        bounds.setLowerExact(true);
                    }
                }
                break;
            case Volume:
                if (radius != null) {
                    // 2πR³/3 is the volume of a hemisphere; example R = 3 gives 18π.
                    value = (2 * MathUtils.power(radius.getValue(), 3) * Math.PI) / 3;
                    if (MathUtils.isGreaterOrEqual(bounds.getValue(), value) && MathUtils.isGreaterOrEqual(bounds.getUpper(), value)) {
                        bounds.setUpper(value);
                        bounds.setUpperExact(true);
                    }
                }
                break;
            case AreaOfZone:
                if (radius != null) {
                    // 2πR² is the zone of a hemisphere, where h = R.
                    value = 2 * MathUtils.power(radius.getValue(), 2) * Math.PI;
                    if (MathUtils.isGreaterOrEqual(bounds.getValue(), value) && MathUtils.isGreaterOrEqual(bounds.getUpper(), value)) {
                        bounds.setUpper(value);
                        bounds.setUpperExact(true);
                    }
                }
                if (radiusLarge != null && height != null) {
                    // 2πah with a ≤ R stays at or below 2πRh, so it serves as a lower limit.
                    value = 2 * radiusLarge.getValue() * height.getValue() * Math.PI;
                    if (MathUtils.isLess(bounds.getValue(), value) && MathUtils.isLess(bounds.getLower(), value)) {
                        bounds.setLower(value);
                        bounds.setLowerExact(false);
                    }
                }
                if (radiusSmall != null && height != null) {
                    value = 2 * radiusSmall.getValue() * height.getValue() * Math.PI;
                    if (MathUtils.isLessOrEqual(bounds.getValue(), value) && MathUtils.isLessOrEqual(bounds.getLower(), value)) {
                        bounds.setLower(value);
                        bounds.setLowerExact(true);
                    }
                }
                if (height != null) {
                    // 2πh² is 2πRh with R at its lowest allowed value h.
                    value = 2 * MathUtils.power(height.getValue(), 2) * Math.PI;
                    if (MathUtils.isLessOrEqual(bounds.getValue(), value) && MathUtils.isLessOrEqual(bounds.getLower(), value)) {
                        bounds.setLower(value);
                        bounds.setLowerExact(true);
                    }
                }
                if (second != null) {
                    // Upper limit: total area minus the known disks, with b's disk doubled when a
                    // is unknown, mirroring the Area lower limit. Example: A = 35π, a = 4, b = 3
                    // give 35π − 16π − 9π = 10π.
                    double area1 = (radiusLarge != null) ? MathUtils.power(radiusLarge.getValue(), 2) *  Math.PI : 0;
                    double area2 = (radiusLarge != null) ? 1 : 2;
                    double area3 = (radiusSmall != null) ? (area2 * MathUtils.power(radiusSmall.getValue(), 2) *  Math.PI) : 0;
                    value = second.getValue() - area1 - area3;
                    if (MathUtils.isGreaterOrEqual(bounds.getValue(), value) && MathUtils.isGreaterOrEqual(bounds.getUpper(), value)) {
                        bounds.setUpper(value);
                        bounds.setUpperExact(true);
                    }
                }
        }
        // Passes the final bounds and their exactness flags; message is returned with whatever
        // checkRange adds to it.
        checkRange(message, bounds.getLower(), bounds.isLowerExact(), bounds.getUpper(), bounds.isUpperExact());
        return message;
    }

    @Override
    public void setCurrent(Numeric current) {
        Numeric previous = second;
        super.setCurrent(current);
        notifyCellChanged(MeasureKind.Area.ordinal(), second, previous);
    }

    @Override
    public ArrayList<MathDocument> getSectionList() {
        ArrayList<MathDocument> sections = new ArrayList<MathDocument>();
        MathDocument section = new MathDocument();
        section.setTitle(Translator.translate("Objętość"));
        section.appendEntry(new MathEntry(formulas.getVolumeFormula()));
        sections.add(section);

        section = new MathDocument();
        section.setTitle(Translator.translate("Pole powierzchni"));
        section.appendEntry(new MathEntry(formulas.getAreaFormula()));
        section.appendEntry(new MathEntry(formulas.getAreaFromZoneFormula()));
        sections.add(section);

        section = new MathDocument();
        section.setTitle(Translator.translate("Pole pasa sferycznego"));
        section.appendEntry(new MathEntry(formulas.getZoneAreaSimpleFormula()));
        section.appendEntry(new MathEntry(formulas.getZoneAreaFormula()));
        sections.add(section);

        section = new MathDocument();
        section.setTitle(Translator.translate("Wzory uzupełniające"));
        section.appendEntry(new MathEntry(formulas.getRadiusFormula()));
        section.appendEntry(new MathEntry(formulas.getHeightFromZoneAreaFormula(MeasureKind.Radius.ordinal())));
        // The shared zone-area and area generators take the target ordinal, so one method gives
        // either the R form or the h form.
        section.appendEntry(new MathEntry(formulas.getHeightFromAreaFormula(MeasureKind.Radius.ordinal()), 1));
        section.appendEntry(new MathEntry(formulas.getHeightFormula()));
        section.appendEntry(new MathEntry(formulas.getHeightFromZoneAreaFormula(MeasureKind.Height.ordinal())));
        section.appendEntry(new MathEntry(formulas.getHeightFromAreaFormula(MeasureKind.Height.ordinal()), 1));

        // The same three target-dependent generators serve a and b, chosen by ordinal.
        section.appendEntry(new MathEntry(formulas.getRadiusLargeFormula()));
        section.appendEntry(new MathEntry(formulas.getRadiusFormula(MeasureKind.RadiusLarge.ordinal())));
        section.appendEntry(new MathEntry(formulas.getRadiusFormulaFromArea(MeasureKind.RadiusLarge.ordinal())));
        section.appendEntry(new MathEntry(formulas.getRadiusFormulaFromVolume(MeasureKind.RadiusLarge.ordinal()), 1));

        section.appendEntry(new MathEntry(formulas.getRadiusSmallFormula()));
        section.appendEntry(new MathEntry(formulas.getRadiusFormula(MeasureKind.RadiusSmall.ordinal())));
        section.appendEntry(new MathEntry(formulas.getRadiusFormulaFromArea(MeasureKind.RadiusSmall.ordinal())));
        section.appendEntry(new MathEntry(formulas.getRadiusFormulaFromVolume(MeasureKind.RadiusSmall.ordinal())));
        sections.add(section);

        return sections;
    }


    @Override
    public void resetSections() {
        for (Integer cell: outputs) {
            setCellContent(cell, null);
        }
        super.resetSections();
    }

    /**
     * Solves b from R, a and h, like solveRadiusLarge with the sign of 2h·d flipped: d = √(R² −
     * a²) is the large base's distance from the center and the small base lies h farther out, so
     * b² = a² − h² − 2h·d. Example: R = 5, a = 4, h = 1 give d = 3 and b = √(16 − 1 − 6) = 3.
     */
    public void solveRadiusSmall() {
        int target = MeasureKind.RadiusSmall.ordinal();
        // valueRadiusSmall holds a, read from cell5, and radiusLarge2 below is a².
        int cell5 = MeasureKind.RadiusLarge.ordinal();
        Numeric valueRadiusSmall = getCellContent(cell5);

        if (radius != null && valueRadiusSmall != null && height != null) {
            beginCalculation(target);
            getCalculations(target).addEntry(new MathEntry(formulas.getRadiusSmallFormula()));
            buildCalculations(target, new int[] {MeasureKind.Radius.ordinal(), cell5, MeasureKind.Height.ordinal()});
            getCalculations(target).addEntry(new MathEntry(formulas.getRadiusLargeFormula(radius, valueRadiusSmall, height)));
            Numeric radiusLarge2 = Expression.power(valueRadiusSmall, new Fraction(2));
            Numeric height2 = Expression.negate(Expression.power(height, new Fraction(2)));
            Numeric radiusSqrt = Expression.power(Expression.sum(Expression.power(radius, new Fraction(2)), Expression.negate(radiusLarge2)), new Fraction(1 , 2));
            Numeric radiusSmall3 = Expression.power(Expression.sum(radiusLarge2, height2, Expression.negate(Expression.multiply(new Rational(2), height, radiusSqrt))), new Fraction(1 , 2));
            setCellContent(target, radiusSmall3);
            getCalculations(target).addEntry(new MathEntry(formulas.formatTermWithArg(target, radiusSmall3)));
            endCalculation(target);
        }
    }

    /**
     * Solves R from a, b and h. The distance from the center to the large base is d = (a² − b² −
     * h²) / (2h), and R = √(a² + d²). Example: a = 4, b = 3, h = 1 give d = 3 and R = √(16 + 9) =
     * 5.
     */
    public void solveRadius() {
        // Nothing is computed or logged if h, a or b is null; the divisor 2h means h must not be
        // zero.
        if (height != null && radiusLarge != null && radiusSmall != null) {
            int target = MeasureKind.Radius.ordinal();

            beginCalculation(target);
            getCalculations(target).addEntry(new MathEntry(formulas.getRadiusFormula()));
            buildCalculations(target, new int[] {MeasureKind.Height.ordinal(), MeasureKind.RadiusLarge.ordinal(), MeasureKind.RadiusSmall.ordinal()});
            getCalculations(target).addEntry(new MathEntry(formulas.getRadiusFormula(radiusLarge, radiusSmall, height)));
            Numeric radiusLarge2 = Expression.power(radiusLarge, new Fraction(2));
            Numeric radiusSmall2 = Expression.negate(Expression.power(radiusSmall, new Fraction(2)));
            Numeric height2 = Expression.negate(Expression.power(height, new Fraction(2)));
            // The Fraction(2) is the exponent, squaring d; setOperand adds the divisor 2h.
            Expression radiusLarge3 = new Expression(Expression.sum(radiusLarge2, radiusSmall2, height2), Expression.Operator.Division, new Fraction(2));
            radiusLarge3.setOperand(Expression.multiply(new Rational(2), height));
            radiusLarge3.simplify();
            Numeric radius = Expression.power(Expression.sum(radiusLarge2, radiusLarge3), new Fraction(1 , 2));
            setCellContent(target, radius);
            getCalculations(target).addEntry(new MathEntry(formulas.formatTermWithArg(target, radius)));
            endCalculation(target);
        }
    }

    /**
     * Solves h as the difference of the base distances from the center, √(R² − b²) − √(R² − a²),
     * which places both bases on the same side of the center. Example: R = 5, a = 4, b = 3 give 4
     * − 3 = 1.
     */
    public void solveHeight() {
        if (radius != null && radiusLarge != null && radiusSmall != null) {
            int target = MeasureKind.Height.ordinal();

            beginCalculation(target);
            getCalculations(target).addEntry(new MathEntry(formulas.getHeightFormula()));
            buildCalculations(target, new int[] {MeasureKind.Radius.ordinal(), MeasureKind.RadiusLarge.ordinal(), MeasureKind.RadiusSmall.ordinal()});
            getCalculations(target).addEntry(new MathEntry(formulas.getHeightFormula(radius, radiusLarge, radiusSmall)));
            Numeric radiusLarge2 = Expression.negate(Expression.power(radiusLarge, new Fraction(2)));
            Numeric radiusSmall2 = Expression.negate(Expression.power(radiusSmall, new Fraction(2)));
            Numeric radius2 = Expression.power(radius, new Fraction(2));
            Numeric height = Expression.sum(Expression.power(Expression.sum(radius2, radiusSmall2), new Fraction(1 , 2)),
                    Expression.negate(Expression.power(Expression.sum(radius2, radiusLarge2), new Fraction(1 , 2))));
            setCellContent(target, height);
            getCalculations(target).addEntry(new MathEntry(formulas.formatTermWithArg(target, height)));
            endCalculation(target);
        }
    }

    /**
     * Solves one base radius from the total area: r = √((A − 2πRh − π·other²) / π). The
     * Fraction(1, 2) is the exponent and setOperand(Pi) adds the divisor; simplify may drop the
     * square root. Example: A = 35π, R = 5, h = 1 and the other radius = 3 give 4.
     */
    public void solveFromAreaRadiusHeight(MeasureKind targetCellKard) {
        // Any target other than RadiusLarge is treated as RadiusSmall, so for the two cases
        // isComputable passes, other is always the opposite base radius.
        MeasureKind otherCell = (targetCellKard == MeasureKind.RadiusLarge) ? MeasureKind.RadiusSmall : MeasureKind.RadiusLarge;
        int target = targetCellKard.ordinal();
        int other = otherCell.ordinal();
        Numeric valueOther = getCellContent(other);

        if (second != null && valueOther != null && height != null && radius != null) {
            beginCalculation(target);
            getCalculations(target).addEntry(new MathEntry(formulas.getRadiusFormulaFromArea(target)));
            buildCalculations(target, new int[] {MeasureKind.Area.ordinal(), other, MeasureKind.Height.ordinal(), MeasureKind.Radius.ordinal()});
            getCalculations(target).addEntry(new MathEntry(formulas.getRadiusFormulaFromArea(target, second, radius, height, valueOther)));
            Numeric radiusOther = Expression.negate(Expression.multiply(Expression.power(valueOther, new Fraction(2)), new Pi()));
            Numeric heightExpr = Expression.negate(Expression.multiply(radius, height, Expression.multiply(new Rational(2), new Pi())));
            Expression solution = new Expression(Expression.sum(second, heightExpr, radiusOther), Expression.Operator.Division, new Fraction(1, 2));
            ((Expression) solution).setOperand(new Pi());
            ((Expression) solution).simplify();
            setCellContent(target, solution);
            getCalculations(target).addEntry(new MathEntry(formulas.formatTermWithArg(target, solution)));
            endCalculation(target);
        }
    }

    /**
     * Like solveFromAreaRadiusHeight, but the zone area takes the place of 2πRh. The Fraction(1, 2)
     * and setOperand(Pi) work the same way.
     */
    public void solveFromAreaAndAreaOfZone(MeasureKind targetCellKard) {
        // Any target other than RadiusLarge is treated as RadiusSmall; the other radius is read
        // through getCellContent.
        MeasureKind otherCell = (targetCellKard == MeasureKind.RadiusLarge) ? MeasureKind.RadiusSmall : MeasureKind.RadiusLarge;
        int target = targetCellKard.ordinal();
        int other = otherCell.ordinal();
        Numeric valueOther = getCellContent(other);

        if (second != null && valueOther != null && areaOfZone != null) {
            beginCalculation(target);
            getCalculations(target).addEntry(new MathEntry(formulas.getRadiusFormula(target)));
            buildCalculations(target, new int[] {MeasureKind.Area.ordinal(), other, MeasureKind.AreaOfZone.ordinal()});
            getCalculations(target).addEntry(new MathEntry(formulas.getRadiusFormula(target, second, areaOfZone, valueOther)));
            Numeric radiusOther = Expression.negate(Expression.multiply(Expression.power(valueOther, new Fraction(2)), new Pi()));
            // Example: A = 35π, Azone = 10π and the other radius 3 give (35π − 10π − 9π)/π = 16
            // under the root, so 4.
            Expression solution = new Expression(Expression.sum(second, Expression.negate(areaOfZone), radiusOther), Expression.Operator.Division, new Fraction(1, 2));
            ((Expression) solution).setOperand(new Pi());
            ((Expression) solution).simplify();
            setCellContent(target, solution);
            getCalculations(target).addEntry(new MathEntry(formulas.formatTermWithArg(target, solution)));
            endCalculation(target);
        }
    }

    /**
     * Zone area 2πRh is written straight into the field, with no setCellContent and no
     * notification. Example: R = 5, h = 1 give 10π.
     */
    public void solveAreaOfZoneFromRadius() {
        if (radius != null && height != null) {
            int target = MeasureKind.AreaOfZone.ordinal();

            beginCalculation(target);
            getCalculations(target).addEntry(new MathEntry(formulas.getZoneAreaSimpleFormula()));
            buildCalculations(target, new int[] {MeasureKind.Radius.ordinal(), MeasureKind.Height.ordinal()});
            getCalculations(target).addEntry(new MathEntry(formulas.getZoneAreaSimpleFormula(radius, height)));
            areaOfZone = Expression.multiply(radius, height, Expression.multiply(new Rational(2), new Pi()));
            getCalculations(target).addEntry(new MathEntry(formulas.formatTermWithArg(target, areaOfZone)));
            endCalculation(target);
        }
    }

    /**
     * Zone area as the total area minus both base disks; for a = 4, b = 3 and A = 35π this is 35π
     * − 16π − 9π = 10π.
     */
    public void solveAreaOfZone() {
        if (second != null && radiusSmall != null && radiusLarge != null) {
            int target = MeasureKind.AreaOfZone.ordinal();

            beginCalculation(target);
            getCalculations(target).addEntry(new MathEntry(formulas.getZoneAreaFormula()));
            buildCalculations(target, new int[] {MeasureKind.Area.ordinal(), MeasureKind.RadiusLarge.ordinal(), MeasureKind.RadiusSmall.ordinal()});
            getCalculations(target).addEntry(new MathEntry(formulas.getZoneAreaFormula(second, radiusLarge, radiusSmall)));
            Numeric radiusLarge2 = Expression.negate(Expression.multiply(Expression.power(radiusLarge, new Fraction(2)), new Pi()));
            Numeric radiusSmall2 = Expression.negate(Expression.multiply(Expression.power(radiusSmall, new Fraction(2)), new Pi()));
            areaOfZone = Expression.sum(second, radiusLarge2, radiusSmall2);
            getCalculations(target).addEntry(new MathEntry(formulas.formatTermWithArg(target, areaOfZone)));
            endCalculation(target);
        }
    }

    /**
     * The reverse of solveAreaOfZone: the zone plus both disks goes into second; example 10π + 16π
     * + 9π = 35π.
     */
    public void solveAreaFromAreaOfZone() {
        if (areaOfZone != null && radiusLarge != null && radiusSmall != null) {
            int target = MeasureKind.Area.ordinal();

            beginCalculation(target);
            getCalculations(target).addEntry(new MathEntry(formulas.getAreaFromZoneFormula()));
            buildCalculations(target, new int[] {MeasureKind.AreaOfZone.ordinal(), MeasureKind.RadiusLarge.ordinal(), MeasureKind.RadiusSmall.ordinal()});
            getCalculations(target).addEntry(new MathEntry(formulas.getAreaFromZoneFormula(areaOfZone, radiusLarge, radiusSmall)));
            Numeric radiusLarge2 = Expression.multiply(Expression.power(radiusLarge, new Fraction(2)), new Pi());
            Numeric radiusSmall2 = Expression.multiply(Expression.power(radiusSmall, new Fraction(2)), new Pi());
            second = Expression.sum(areaOfZone, radiusLarge2, radiusSmall2);
            getCalculations(target).addEntry(new MathEntry(formulas.formatTermWithArg(target, second)));
            endCalculation(target);
        }
    }

    /**
     * Solves one base radius from V = πh(3a² + 3b² + h²)/6, rearranged to target² = 2V/(πh) −
     * other² − h²/3. Example: V = 38π/3, h = 1 and other = 3 give 76/3 − 9 − 1/3 = 16, so 4. Any
     * target other than RadiusLarge is treated as RadiusSmall.
     */
    public void solveFromVolume(MeasureKind targetCellKard) {
        MeasureKind otherCell = (targetCellKard == MeasureKind.RadiusLarge) ? MeasureKind.RadiusSmall : MeasureKind.RadiusLarge;
        int target = targetCellKard.ordinal();
        int other = otherCell.ordinal();
        Numeric valueOther = getCellContent(other);

        if (volume != null && valueOther != null && height != null) {
            beginCalculation(target);
            getCalculations(target).addEntry(new MathEntry(formulas.getRadiusFormulaFromVolume(target)));
            buildCalculations(target, new int[] {MeasureKind.Volume.ordinal(), other, MeasureKind.Height.ordinal()});
            getCalculations(target).addEntry(new MathEntry(formulas.getRadiusFormulaFromVolume(target, volume, height, valueOther)));
            Numeric other2 = Expression.power(valueOther, new Fraction(2));
            Numeric height2 = Expression.power(height, new Fraction(2));

            // Only the quotient 2V/(πh) is simplified; the subtraction and the square root stay as
            // built.
            Expression op1 = new Expression(Expression.multiply(volume, new Rational(2)), Expression.Operator.Division);
            op1.setOperand(Expression.multiply(height, new Pi()));
            op1.simplify();
            Numeric value = Expression.power(Expression.sum(op1, Expression.negate(other2),
                    Expression.negate(Expression.multiply(height2, new Rational(1, 3)))), new Fraction(1, 2));

            setCellContent(target, value);
            getCalculations(target).addEntry(new MathEntry(formulas.formatTermWithArg(target, value)));
            endCalculation(target);
        }
    }
}

/*
 * Solves circle exercises over radius, diameter, perimeter, area, central angle, arc, sector,
 * segment, chord and apothem, each addressed by its CircleQuantity ordinal. Perimeter and area
 * live in the inherited fields first and second; the rest are fields declared here. User values
 * arrive through evaluate, which range-checks them with computeResult and stores them through
 * setters that call notifyCellChanged. recalculateAll then repeatedly asks canDerive which missing
 * quantity follows from the known ones, and the chosen derive method both computes the symbolic
 * value and records its steps in that quantity's MathDocument. Relations between chord, apothem,
 * radius and angle that need trigonometry go to an isosceles TriangleSolver: its legs are radii,
 * its base is the chord and its height is the apothem.
 */
package app.triangle2;

import app.ErrorLog;
import app.Message;
import app.RenderedExpression;
import app.TermTable;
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
import app.geometry.theorem.ExerciseSession;
import app.geometry.theorem.TheoremProvider;
import app.i18n.Translator;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Kreator oraz solver zadań z kołem.
 *
 */
@SuppressWarnings("WeakerAccess")
public class CircleProblem extends FormulaBase implements ExerciseSession
{
    /**
     * Isosceles triangle solver shared by solveTriangle and getSectionList. It is null until
     * ensureTriangle first builds it; later calls reuse it and clear it.
     */
    private TriangleSolver triangle;
    /**
     * Radius, the hub quantity: most derivations either produce it or need it. getCurrent reads it
     * and setHint writes it with a change notification.
     */
    Numeric radius;
    /**
     * Diameter; getSelected reads it and setPrevious writes it, so evaluate routes Diameter input
     * through setPrevious.
     */
    Numeric diameter;

    /**
     * Central angle in degrees, as the 180 and 360 factors in the arc, sector and segment formulas
     * and the 180 cap in computeResult show. setAlpha and the angle derivations leave it with
     * setNegative(true). Derivations that multiply by it clear that flag for the product and set
     * it back to true afterwards.
     */
    private Numeric alpha;
    /**
     * Arc length; computeResult keeps it below half the perimeter and uses twice its value as a
     * floor for the perimeter.
     */
    Numeric arc;
    /**
     * Sector area; computeResult keeps it below half the circle area and above the segment area.
     */
    Numeric sector;
    /**
     * Segment area between chord and arc; deriveSegment is the only method here that computes it,
     * from radius and alpha.
     */
    Numeric segment;
    /**
     * Chord length; it maps to the triangle base SideA.
     */
    Numeric chord;
    /**
     * Apothem, the distance from the centre to the chord, as the formula c = 2·√(r² − a²) in
     * deriveChordFromApothem shows; it maps to the triangle height HeightA.
     */
    Numeric apothem;
    /**
     * Quantity the user asked for. While it is non-null, evaluate skips validation and
     * replaceCell, and recalculateAll tries to derive it before the general pass and stops once it
     * succeeds.
     */
    private CircleQuantity pendingElement;
    /**
     * Off by default, so isCellUsableStrict rejects only null until setStrictValidation(true)
     * switches on the superclass check.
     */
    boolean strictValidation = false;
    /**
     * Formula renderer built from the same terms and labels as the cells. Every derive method
     * takes its general and substituted formulas from it, and getProvider hands it out.
     */
    private CircleShape formulas;

    /**
     * Uses the default symbol set from CircleShape.
     */
    public CircleProblem()
    {
        // Passes the formula set to the one-argument constructor, which adds CircleShape.labels().
        // All three constructors therefore end in the two-argument one that builds formulas.
        this(CircleShape.createFormulaSet());
    }

    /**
     * Maps a circle quantity onto the isosceles triangle formed by two radii and the chord. Radius
     * is the leg SideB, chord is the base SideA, apothem is the base height HeightA and the
     * central angle is the apex angle Alpha.
     */
    private TriangleProperty toTriangleElement(CircleQuantity parameter)
    {
        switch (parameter)
        {
            case Radius: return TriangleProperty.SideB;
            case Alpha: return TriangleProperty.Alpha;
            case Chord: return TriangleProperty.SideA;
            case Apothem: return TriangleProperty.HeightA;
        }
        // Any other quantity has no triangle counterpart and yields null. solveTriangle would then
        // fail on ordinal(), so canDerive passes it only Radius, Chord, Apothem and Alpha.
        return null;
    }

    /**
     * Builds the helper triangle once and clears it on later calls, so each solveTriangle starts
     * without values left from the previous solve.
     */
    private void ensureTriangle()
    {
        if (triangle == null) {
            TriangleProperty alphaSide = TriangleProperty.Alpha;
            // Symbol table from TriangleProblem built for Alpha. The copies below overwrite its
            // side, height and angle terms with the circle's own terms for chord, radius, apothem
            // and angle.
            TermTable table = TriangleProblem.buildSymbolsFor(alphaSide, true);
            table.copyTerm(TriangleProperty.SideA.ordinal(),
                    cells.getTerm(CircleQuantity.Chord.ordinal()));
            table.copyTerm(TriangleProperty.SideB.ordinal(),
                    cells.getTerm(CircleQuantity.Radius.ordinal()));
            table.copyTerm(TriangleProperty.HeightA.ordinal(),
                    cells.getTerm(CircleQuantity.Apothem.ordinal()));
            table.copyTerm(alphaSide.ordinal(),
                    cells.getTerm(CircleQuantity.Alpha.ordinal()));
            triangle = new TriangleSolver(ShapeType.IsoscelesTriangle, table);
            triangle.setHelperRule(ShapeType.Circle);
            triangle.setRule(SolutionMethod.CircleSectorIsoscelesHalfTriangle);
            // The base angles Beta and Gamma have no circle quantity mapped to them, so both are
            // marked hidden.
            triangle.markHidden(TriangleProperty.Beta.ordinal());
            triangle.markHidden(TriangleProperty.Gamma.ordinal());
        } else {
            // Reuse path: the solver and its copied terms stay; only its values are cleared.
            triangle.clear();
        }
    }

    /**
     * Tries to compute one quantity from those whose ordinals are in list, using the first rule
     * whose inputs are all present. It returns false when the quantity is already in list or no
     * rule applies. It returns true once a derive method has been called, even though
     * solveTriangle may return without storing a value.
     */
    private boolean canDerive(CircleQuantity parameter, ArrayList<Integer> list)
    {
        int outcome = parameter.ordinal();
        // A quantity that is already given or derived is not recomputed. This is what lets
        // recalculateAll stop once a pass adds nothing.
        if (list.contains(outcome)) {
            return false;
        }
        switch (parameter)
        {
            // Diameter, area and perimeter each have a single rule, all based on the radius, so
            // they wait until the radius is in list.
            case Diameter:
                if (list.contains(CircleQuantity.Radius.ordinal())) {
                    deriveDiameterFromRadius();
                    return true;
                }
                break;
            // Radius rules run from single inputs to the triangle cases, and the first match wins.
            // With both diameter and area given, the diameter rule is used because it is checked
            // first.
            case Radius:
                if (list.contains(CircleQuantity.Diameter.ordinal())) {
                    deriveRadiusFromDiameter();
                    return true;
                }
                if (list.contains(CircleQuantity.Perimeter.ordinal())) {
                    deriveRadiusFromPerimeter();
                    return true;
                }
                if (list.contains(CircleQuantity.Area.ordinal())) {
                    deriveRadiusFromArea();
                    return true;
                }
                if (list.contains(CircleQuantity.Arc.ordinal())
                        && list.contains(CircleQuantity.Alpha.ordinal())) {
                    deriveRadiusFromArcAlpha();
                    return true;
                }
                if (list.contains(CircleQuantity.Sector.ordinal())
                        && list.contains(CircleQuantity.Alpha.ordinal())) {
                    deriveRadiusFromSectorAlpha();
                    return true;
                }
                if (list.contains(CircleQuantity.Sector.ordinal())
                    && list.contains(CircleQuantity.Arc.ordinal())) {
                    deriveRadiusFromArcSector();
                    return true;
                }
                if (list.contains(CircleQuantity.Apothem.ordinal())
                    && list.contains(CircleQuantity.Chord.ordinal())) {
                    deriveRadiusFromChordApothem();
                    return true;
                }
                // Chord with angle, and apothem with angle, need trigonometry and go through the
                // helper triangle. Chord with apothem is handled just above by Pythagoras, without
                // the triangle.
                if (list.contains(CircleQuantity.Chord.ordinal())
                        && list.contains(CircleQuantity.Alpha.ordinal())) {
                    solveTriangle(CircleQuantity.Radius, CircleQuantity.Chord, CircleQuantity.Alpha);
                    return true;
                }
                if (list.contains(CircleQuantity.Apothem.ordinal())
                        && list.contains(CircleQuantity.Alpha.ordinal())) {
                    solveTriangle(CircleQuantity.Radius, CircleQuantity.Apothem, CircleQuantity.Alpha);
                    return true;
                }
                break;
            case Area:
                if (list.contains(CircleQuantity.Radius.ordinal())) {
                    deriveAreaFromRadius();
                    return true;
                }
                break;
            case Perimeter:
                if (list.contains(CircleQuantity.Radius.ordinal())) {
                    derivePerimeterFromRadius();
                    return true;
                }
                break;
            // The arc and sector rules come before the triangle rules, so with radius, arc and
            // chord all known the angle comes from the arc formula.
            case Alpha:
                if (list.contains(CircleQuantity.Radius.ordinal())
                        && list.contains(CircleQuantity.Arc.ordinal())) {
                    deriveAlphaFromArc();
                    return true;
                }
                if (list.contains(CircleQuantity.Radius.ordinal())
                        && list.contains(CircleQuantity.Sector.ordinal())) {
                    deriveAlphaFromSector();
                    return true;
                }
                if (list.contains(CircleQuantity.Radius.ordinal())
                        && list.contains(CircleQuantity.Chord.ordinal())) {
                    solveTriangle(CircleQuantity.Alpha, CircleQuantity.Radius, CircleQuantity.Chord);
                    return true;
                }
                if (list.contains(CircleQuantity.Apothem.ordinal())
                        && list.contains(CircleQuantity.Chord.ordinal())) {
                    solveTriangle(CircleQuantity.Alpha, CircleQuantity.Apothem, CircleQuantity.Chord);
                    return true;
                }
                if (list.contains(CircleQuantity.Radius.ordinal())
                        && list.contains(CircleQuantity.Apothem.ordinal())) {
                    solveTriangle(CircleQuantity.Alpha, CircleQuantity.Radius, CircleQuantity.Apothem);
                    return true;
                }
                break;
            // Arc and sector are derived from each other only through a known radius; arc and
            // sector alone yield the radius instead.
            case Arc:
                if (list.contains(CircleQuantity.Radius.ordinal())
                        && list.contains(CircleQuantity.Alpha.ordinal())) {
                    deriveArcFromAlpha();
                    return true;
                }
                if (list.contains(CircleQuantity.Radius.ordinal())
                        && list.contains(CircleQuantity.Sector.ordinal())) {
                    deriveArcFromSector();
                    return true;
                }
                break;
            case Sector:
                if (list.contains(CircleQuantity.Radius.ordinal())
                        && list.contains(CircleQuantity.Alpha.ordinal())) {
                    deriveSectorFromAlpha();
                    return true;
                }
                if (list.contains(CircleQuantity.Radius.ordinal())
                        && list.contains(CircleQuantity.Arc.ordinal())) {
                    deriveSectorFromArc();
                    return true;
                }
                break;
            // The segment needs both radius and alpha; with other inputs it waits until a later
            // pass has derived both.
            case Segment:
                if (list.contains(CircleQuantity.Radius.ordinal())
                        && list.contains(CircleQuantity.Alpha.ordinal())) {
                    deriveSegment();
                    return true;
                }
                break;
            // Chord from radius and apothem uses deriveChordFromApothem; only the angle-based
            // cases call solveTriangle.
            case Chord:
                if (list.contains(CircleQuantity.Radius.ordinal())
                        && list.contains(CircleQuantity.Apothem.ordinal())) {
                    deriveChordFromApothem();
                    return true;
                }
                if (list.contains(CircleQuantity.Radius.ordinal())
                        && list.contains(CircleQuantity.Alpha.ordinal())) {
                    solveTriangle(CircleQuantity.Chord, CircleQuantity.Radius, CircleQuantity.Alpha);
                    return true;
                }
                if (list.contains(CircleQuantity.Apothem.ordinal())
                        && list.contains(CircleQuantity.Alpha.ordinal())) {
                    solveTriangle(CircleQuantity.Chord, CircleQuantity.Apothem, CircleQuantity.Alpha);
                    return true;
                }
                break;
            case Apothem:
                if (list.contains(CircleQuantity.Radius.ordinal())
                        && list.contains(CircleQuantity.Chord.ordinal())) {
                    deriveApothemFromChord();
                    return true;
                }
                if (list.contains(CircleQuantity.Radius.ordinal())
                        && list.contains(CircleQuantity.Alpha.ordinal())) {
                    solveTriangle(CircleQuantity.Apothem, CircleQuantity.Radius, CircleQuantity.Alpha);
                    return true;
                }
                if (list.contains(CircleQuantity.Chord.ordinal())
                        && list.contains(CircleQuantity.Alpha.ordinal())) {
                    solveTriangle(CircleQuantity.Apothem, CircleQuantity.Chord, CircleQuantity.Alpha);
                    return true;
                }
                break;
        }
        // No rule for this quantity applies to the current list.
        return false;
    }

    @Override
    public String getName()
    {
        // Display name, passed through Translator.
        return Translator.translate("Okrąg");
    }

    /**
     * Oblicza promień na podstawie pola.
     */
    @SuppressWarnings("WeakerAccess")
    public void deriveRadiusFromArea()
    {
        // Area is held in the inherited field second; nothing is recorded while it is null.
        if (second != null) {
            int outcome = CircleQuantity.Radius.ordinal();
            // Every derive method keeps this order: open the quantity's calculation, add the
            // general formula, call buildCalculations with the input ordinals, add the formula
            // with values substituted, compute and store the value, add the result line, then
            // close the calculation.
            beginCalculation(outcome);
            getCalculations(outcome).addEntry(new MathEntry(formulas.radiusFromArea()));
            int[] params = {CircleQuantity.Area.ordinal()};
            buildCalculations(outcome, params);
            getCalculations(outcome).addEntry(new MathEntry(formulas.radiusFromArea(second)));
            // A clone of the area, not the field itself, starts the Division expression, and π is
            // appended as its next operand. For an area of 25π the area-over-π quotient is 25.
            // simplify is called for its effect on value, since its return is not used.
            Expression value = new Expression(second.clone(), Expression.Operator.Division, new Fraction(1, 2));
            value.append(new Pi());
            value.simplify();
            // Assigned directly, so no change notification fires during recalculation.
            radius = value;
            getCalculations(outcome).addEntry(new MathEntry(formulas.formatTermWithArg(outcome, value)));
            endCalculation(outcome);
        }
    }

    /**
     * Oblicza promień na podstawie cięciwy i apotemy.
     */
    @SuppressWarnings("WeakerAccess")
    public void deriveRadiusFromChordApothem()
    {
        // Needs both chord and apothem; if either is missing, the radius is left untouched.
        if (chord != null && apothem != null) {
            int outcome = CircleQuantity.Radius.ordinal();
            beginCalculation(outcome);
            getCalculations(outcome).addEntry(new MathEntry(formulas.radiusFromChord()));
            int[] params = {CircleQuantity.Chord.ordinal(), CircleQuantity.Apothem.ordinal()};
            buildCalculations(outcome, params);
            getCalculations(outcome).addEntry(new MathEntry(formulas.radiusFromChord(chord, apothem)));
            // r = ½·√(c² + 4a²), from the right triangle of half-chord, apothem and radius. Chord
            // 6 and apothem 4 give 36 + 64 = 100, root 10, half 5.
            Numeric value = Expression.add(
                    Expression.power(chord, new Fraction(2L)),
                    Expression.multiply(new Rational(4), Expression.power(apothem, new Fraction(2L))));
            value = Expression.multiply(new Rational(1, 2), Expression.power(value, new Fraction(1, 2)));
            // setCellContent stores into radius without notification, the same as a direct
            // assignment.
            setCellContent(outcome, value);
            getCalculations(outcome).addEntry(new MathEntry(formulas.formatTermWithArg(outcome, value)));
            endCalculation(outcome);
        }
    }

    @Override
    public Numeric getCellContent(int index)
    {
        // index must be a valid CircleQuantity ordinal; any other value throws
        // ArrayIndexOutOfBoundsException.
        CircleQuantity parameter = CircleQuantity.values()[index];
        switch (parameter) {
            // Diameter and radius are read through getSelected and getCurrent; area and perimeter
            // are read through getNext and getPrevious.
            case Diameter: return getSelected();
            case Radius: return getCurrent();
            case Area: return getNext();
            case Perimeter: return getPrevious();
            case Alpha: return getAlpha();
            case Arc: return getArc();
            case Sector: return getSector();
            case Segment: return getSegment();
            case Chord: return getChord();
            case Apothem: return getApothem();
        }
        return null;
    }

    /**
     * Oblicza promień na podstawie średnicy.
     */
    @SuppressWarnings("WeakerAccess")
    public void deriveRadiusFromDiameter()
    {
        // Half the diameter; a diameter of 10 gives a radius of 5.
        if (diameter != null) {
            int outcome = CircleQuantity.Radius.ordinal();
            beginCalculation(outcome);
            getCalculations(outcome).addEntry(new MathEntry(formulas.radiusFromDiameter()));
            int[] params = {CircleQuantity.Diameter.ordinal()};
            buildCalculations(outcome, params);
            getCalculations(outcome).addEntry(new MathEntry(formulas.radiusFromDiameter(diameter)));
            radius = Expression.multiply(diameter, new Rational(1, 2));
            getCalculations(outcome).addEntry(new MathEntry(formulas.formatTermWithArg(outcome, radius)));
            endCalculation(outcome);
        }
    }

    /**
     * Oblicza promień na podstawie obwodu.
     */
    @SuppressWarnings("WeakerAccess")
    public void deriveRadiusFromPerimeter()
    {
        // The perimeter is the inherited field first.
        if (first != null) {
            int outcome = CircleQuantity.Radius.ordinal();
            beginCalculation(outcome);
            getCalculations(outcome).addEntry(new MathEntry(formulas.radiusFromPerimeter()));
            int[] params = {CircleQuantity.Perimeter.ordinal()};
            buildCalculations(outcome, params);
            getCalculations(outcome).addEntry(new MathEntry(formulas.radiusFromPerimeter(first)));
            // Halves the perimeter, then divides by π. A perimeter of 10π becomes 5π, which
            // simplify reduces to 5.
            Numeric value = Expression.multiply(first, new Rational(1, 2));
            Expression expr = new Expression(value, Expression.Operator.Division);
            expr.append(new Pi());
            expr.simplify();
            radius = expr;
            getCalculations(outcome).addEntry(new MathEntry(formulas.formatTermWithArg(outcome, radius)));
            endCalculation(outcome);
        }
    }

    /**
     * Wyznaczanie promienia za pomocą wzoru na pole sektora.
     */
    @SuppressWarnings("WeakerAccess")
    public void deriveRadiusFromSectorAlpha()
    {
        // Works from the sector area together with the central angle.
        if (sector != null && alpha != null) {
            int outcome = CircleQuantity.Radius.ordinal();
            beginCalculation(outcome);
            getCalculations(outcome).addEntry(new MathEntry(formulas.radiusFromSector()));
            int[] params = {CircleQuantity.Sector.ordinal(), CircleQuantity.Alpha.ordinal()};
            buildCalculations(outcome, params);
            getCalculations(outcome).addEntry(new MathEntry(formulas.radiusFromSector(sector, alpha)));
            // 360·S is divided by α·π. With S = π and α = 90 that quotient is 4, the r² that
            // deriveSectorFromAlpha would build back.
            Numeric temp1 = Expression.multiply(sector, new Rational(360));
            Expression expr = new Expression(temp1, Expression.Operator.Division, new Fraction(1, 2));
            // The angle's flag is cleared only while the angle enters the product and is set to
            // true right after, so alpha leaves this method flagged as setAlpha leaves it.
            alpha.setNegative(false);
            expr.append(Expression.multiply(alpha, new Pi()));
            alpha.setNegative(true);
            expr.simplify();
            radius = expr;
            getCalculations(outcome).addEntry(new MathEntry(formulas.formatTermWithArg(outcome, radius)));
            endCalculation(outcome);
        }
    }

    /**
     * Wyznaczanie pola sektora za pomocą promienia i kąta środkowego.
     */
    @SuppressWarnings("WeakerAccess")
    public void deriveSectorFromAlpha()
    {
        if (radius != null && alpha != null) {
            int outcome = CircleQuantity.Sector.ordinal();
            beginCalculation(outcome);
            getCalculations(outcome).addEntry(new MathEntry(formulas.sectorFromAlpha()));
            int[] params = {CircleQuantity.Radius.ordinal(), CircleQuantity.Alpha.ordinal()};
            buildCalculations(outcome, params);
            getCalculations(outcome).addEntry(new MathEntry(formulas.sectorFromAlpha(radius, alpha)));
            // S = r²·α/360·π; radius 2 and angle 90 give 4·¼·π = π.
            Numeric temp = Expression.power(radius, new Fraction(2L));
            alpha.setNegative(false);
            temp = Expression.multiply(temp, Expression.multiply(alpha, new Rational(1, 360)));
            alpha.setNegative(true);
            sector = Expression.multiply(temp, new Pi());
            getCalculations(outcome).addEntry(new MathEntry(formulas.formatTermWithArg(outcome, sector)));
            endCalculation(outcome);
        }
    }

    @Override
    public ErrorLog evaluate(int index, Numeric newValue)
    {
        // Same ordinal-to-enum lookup as getCellContent; an out-of-range index throws.
        CircleQuantity parameter = CircleQuantity.values()[index];
        // Validation and replaceCell run only when no pending element is set and the value passes
        // isCellUsableStrict. Otherwise the value goes straight to its setter below.
        if (pendingElement == null && isCellUsableStrict(newValue)) {
            refreshCell(index);
            ErrorLog log = replaceCell(index, newValue);
            // A failed log is returned before the setter runs, so a rejected value is not stored.
            // A successful check falls through, and null is returned, not the log.
            if (log.isFailed()) {
                return log;
            }
        }
        // Perimeter, radius, diameter and area use the overridden setters setSelected, setHint,
        // setPrevious and setCurrent. Like the other setters, each captures the old value and
        // calls notifyCellChanged.
        switch (parameter) {
            case Perimeter:
                setSelected(newValue);
                return null;
            case Radius:
                setHint(newValue);
                return null;
            case Diameter:
                setPrevious(newValue);
                return null;
            case Area:
                setCurrent(newValue);
                return null;
            case Alpha:
                setAlpha(newValue);
                return null;
            case Arc:
                setArc(newValue);
                return null;
            case Sector:
                setSector(newValue);
                return null;
            case Segment:
                setSegment(newValue);
                return null;
            case Chord:
                setChord(newValue);
                return null;
            case Apothem:
                setApothem(newValue);
                return null;
        }
        return null;
    }

    /**
     * Wyznaczanie pola sektora za pomocą promienia i długości łuku.
     */
    @SuppressWarnings("WeakerAccess")
    public void deriveSectorFromArc()
    {
        if (radius != null && arc != null) {
            int outcome = CircleQuantity.Sector.ordinal();
            beginCalculation(outcome);
            getCalculations(outcome).addEntry(new MathEntry(formulas.sectorFromArc()));
            int[] params = {CircleQuantity.Radius.ordinal(), CircleQuantity.Arc.ordinal()};
            buildCalculations(outcome, params);
            getCalculations(outcome).addEntry(new MathEntry(formulas.sectorFromArc(radius, arc)));
            // S = r·L/2; radius 2 and arc π give π.
            Numeric temp = Expression.multiply(arc, new Rational(1, 2));
            sector = Expression.multiply(radius, temp);
            getCalculations(outcome).addEntry(new MathEntry(formulas.formatTermWithArg(outcome, sector)));
            endCalculation(outcome);
        }
    }

    @Override
    public void setCellContent(int index, Numeric newValue)
    {
        // Plain assignment without notifyCellChanged. deriveRadiusFromChordApothem, the chord and
        // apothem derivations and solveTriangle use it, so recalculation fires no change events
        // through it.
        CircleQuantity parameter = CircleQuantity.values()[index];
        switch (parameter) {
            case Perimeter:
                first = newValue;
                return;
            case Radius:
                radius = newValue;
                return;
            case Diameter:
                diameter = newValue;
                return;
            case Area:
                second = newValue;
                return;
            case Alpha:
                alpha = newValue;
                return;
            case Arc:
                arc = newValue;
                return;
            case Sector:
                sector = newValue;
                return;
            case Segment:
                segment = newValue;
                return;
            case Chord:
                chord = newValue;
                return;
            case Apothem:
                apothem = newValue;
                return;
        }
    }

    /**
     * Wyznaczanie pola odcinka za pomocą promienia i kąta środkowego.
     */
    @SuppressWarnings("WeakerAccess")
    public void deriveSegment()
    {
        if (radius != null && alpha != null) {
            int outcome = CircleQuantity.Segment.ordinal();
            beginCalculation(outcome);
            getCalculations(outcome).addEntry(new MathEntry(formulas.segmentArea()));
            int[] params = {CircleQuantity.Radius.ordinal(), CircleQuantity.Alpha.ordinal()};
            buildCalculations(outcome, params);
            getCalculations(outcome).addEntry(new MathEntry(formulas.segmentArea(radius, alpha)));
            // r² is shared by the sector term and the triangle term below.
            Numeric squared = Expression.power(radius, new Fraction(2L));
            alpha.setNegative(false);
            // Sector part r²·α/360·π, with the angle flag cleared for the product as in the other
            // angle formulas.
            Numeric temp = Expression.multiply(squared, Expression.multiply(alpha, new Rational(1, 360)));
            alpha.setNegative(true);
            temp = Expression.multiply(temp, new Pi());
            // The sine's argument is taken from alpha after its flag has been set back to true.
            Expression argument = TrigFunction.argumentOf(alpha);
            TrigFunction sin = new TrigFunction(TrigFunction.Kind.Sin, argument);
            // Builds r²·(−1)·sin α·½, the negated area of the triangle under the chord; adding it
            // to the sector gives the segment.
            Expression expr = new Expression(squared, Expression.Operator.Multiplication);
            expr.append(new Rational(-1));
            expr.append(sin);
            expr.append(new Rational(1, 2));
            expr.simplify();
            // Radius 2 and angle 90 give a sector of π and a triangle of ½·4·1 = 2, so the segment
            // is π − 2.
            segment = Expression.add(temp, expr);
            getCalculations(outcome).addEntry(new MathEntry(formulas.formatTermWithArg(outcome, segment)));
            endCalculation(outcome);
        }
    }

    /**
     * Rozwiązuje trójkąt, akceptuje dwie znane wartości i potrafi wyznaczyć trzecią.
     * @param result - element wynikowy
     * @param current - element aktualny
     * @param next - element następny
     */
    @SuppressWarnings("WeakerAccess")
    public void solveTriangle(CircleQuantity result, CircleQuantity current, CircleQuantity next)
    {
        // odczytaj i przelicz wartości danych
        Numeric currentValue = getCellContent(current.ordinal());
        // Both inputs are read through getCellContent, so the same per-quantity routing applies as
        // elsewhere.
        Numeric nextValue = getCellContent(next.ordinal());
        // Nothing is computed or recorded unless both inputs have values.
        if (currentValue != null && nextValue != null) {
            // i przeslij do funkcji trójkąta
            ensureTriangle();
            if (triangle == null) {
                return;
            }
            int outcome = result.ordinal();
            // Only Radius, Chord, Apothem and Alpha map to triangle elements. Any other quantity
            // gives a null symbol here and a NullPointerException below.
            TriangleProperty currentSymbol = toTriangleElement(current);
            TriangleProperty nextSymbol = toTriangleElement(next);
            TriangleProperty resultSymbol = toTriangleElement(result);
            // The wanted element is set as the focus before any value is fed in.
            triangle.setFocusSide(resultSymbol);
            // Auto update is off while the first value goes in and back on for the second, so only
            // the second evaluate call runs with it enabled.
            triangle.setAutoUpdate(false);
            triangle.evaluate(currentSymbol.ordinal(), currentValue);
            triangle.setAutoUpdate(true);
            triangle.evaluate(nextSymbol.ordinal(), nextValue);
            // If the triangle produced no value for the element, return before beginCalculation so
            // that no empty calculation is opened.
            if (triangle.getCellContent(resultSymbol.ordinal()) == null) {
                return;
            }
            // The calculation is assembled from the triangle's pieces: its resolved formula
            // section, then buildCalculations for the two circle inputs, then the triangle's
            // leading term via prependCalculation, then the copied value and the triangle's
            // calculation lines.
            beginCalculation(outcome);
            // uruchom i zbierz wyniki
            triangle.resolveTermReferences(resultSymbol.ordinal());
            appendCalculations(outcome, triangle.getFormulaSection(resultSymbol.ordinal()));
            int[] indices = {current.ordinal(), next.ordinal()};
            buildCalculations(outcome, indices);
            prependCalculation(outcome, triangle.getLeadingTerm(resultSymbol.ordinal()));
            // The triangle's result becomes this circle's value through setCellContent, without
            // notification.
            setCellContent(outcome, triangle.getCellContent(resultSymbol.ordinal()));
            appendCalculationsUpTo(outcome, triangle.getCalculations(resultSymbol.ordinal()),0);
            endCalculation(outcome);
        }
    }

    /**
     * Włącza/wyłącza ścisłe sprawdzanie poprawności wpisywanych wartości.
     *
     * @param strictValidation gdy false, sprawdzane jest jedynie, czy wartość została podana.
     */
    @SuppressWarnings("WeakerAccess")
    public void setStrictValidation(boolean strictValidation)
    {
        this.strictValidation = strictValidation;
    }

    public Numeric getAlpha()
    {
        return alpha;
    }

    public Numeric getApothem()
    {
        return apothem;
    }

    public Numeric getArc()
    {
        return arc;
    }

    public Numeric getChord()
    {
        return chord;
    }

    public Numeric getSector()
    {
        return sector;
    }

    public Numeric getSegment()
    {
        return segment;
    }

    public void setAlpha(Numeric value)
    {
        // The old value is captured first, so the notification carries both the old and the new
        // angle.
        Numeric previous = alpha;
        alpha = value;
        if (alpha != null) {
            // A stored non-null angle always carries the setNegative(true) flag; null is stored
            // without it.
            alpha.setNegative(true);
        }
        notifyCellChanged(CircleQuantity.Alpha.ordinal(), alpha, previous);
    }

    public void setApothem(Numeric value)
    {
        Numeric previous = apothem;
        apothem = value;
        notifyCellChanged(CircleQuantity.Apothem.ordinal(), apothem, previous);
    }

    @Override
    protected boolean isCellUsableStrict(Numeric currentHypothesis)
    {
        // Strict mode defers to the superclass check; otherwise any non-null value passes.
        if (strictValidation) {
            return super.isCellUsableStrict(currentHypothesis);
        }
        return currentHypothesis != null;
    }

    public void setArc(Numeric value)
    {
        Numeric previous = arc;
        arc = value;
        notifyCellChanged(CircleQuantity.Arc.ordinal(), arc, previous);
    }

    public void setChord(Numeric value)
    {
        Numeric previous = chord;
        chord = value;
        notifyCellChanged(CircleQuantity.Chord.ordinal(), chord, previous);
    }

    public void setSector(Numeric value)
    {
        Numeric previous = sector;
        sector = value;
        notifyCellChanged(CircleQuantity.Sector.ordinal(), sector, previous);
    }

    public void setSegment(Numeric value)
    {
        Numeric previous = segment;
        segment = value;
        notifyCellChanged(CircleQuantity.Segment.ordinal(), segment, previous);
    }

    public void setPendingElement(CircleQuantity value)
    {
        // Set before evaluation or recalculation so that recalculateAll tries this quantity first;
        // clear resets it to null.
        pendingElement = value;
    }

    @Override
    public Numeric getSelected()
    {
        // Returns the diameter field, matching the Diameter case in getCellContent.
        return diameter;
    }

    @Override
    public TheoremProvider getProvider()
    {
        return formulas;
    }

    @Override
    public void clear()
    {
        // Resets every field declared here, including the pending request. first and second are
        // not touched in this method.
        radius = null;
        diameter = null;
        alpha = null;
        arc = null;
        sector = null;
        segment = null;
        apothem = null;
        chord = null;
        pendingElement = null;
        super.clear();
    }

    @Override
    public int getIndex()
    {
        // Returns the Perimeter ordinal. getCount, getScore and getTotal likewise return the
        // Diameter, Area and Radius ordinals.
        return CircleQuantity.Perimeter.ordinal();
    }

    @Override
    public MathDocument getStatus()
    {
        // The calculation document of the diameter. getAnswer, getResult2 and getHint return those
        // of radius, area and perimeter.
        return getCalculations(CircleQuantity.Diameter.ordinal());
    }

    @Override
    public int getCount()
    {
        return CircleQuantity.Diameter.ordinal();
    }

    @Override
    public MathDocument getAnswer()
    {
        return getCalculations(CircleQuantity.Radius.ordinal());
    }

    @Override
    protected void recalculateAll()
    {
        // onReset runs before the list of known quantities is built from inputs and outputs.
        onReset();
        boolean pendingDerived = false;
        boolean repaint;
        // Works on clones, so adding to list leaves inputs and outputs unchanged; the casts are
        // unchecked.
        ArrayList<Integer> list = (ArrayList<Integer>)inputs.clone();
        list.addAll((ArrayList<Integer>)outputs.clone());
        // Each pass tries the quantities in a fixed order, but list only grows at the end of a
        // pass, so a value derived in one pass feeds other rules only in the next. With only the
        // diameter given, pass one derives the radius, pass two derives area and perimeter, and
        // pass three adds nothing, so repaint stays false and the loop ends.
        do {
            repaint = false;
            // The pending element is tried at the start of every pass, each time against the list
            // as grown by earlier passes.
            if (pendingElement != null) {
                if (canDerive(pendingElement, list)) {
                    addOutput(pendingElement.ordinal());
                    // once the requested element is derived, the loop stops
                    pendingDerived = true;
                }
            }
            if (!pendingDerived) {
                CircleQuantity parameter;
                parameter = CircleQuantity.Radius;
                if (canDerive(parameter, list)) {
                    addOutput(parameter.ordinal());
                    repaint = true;
                }
                parameter = CircleQuantity.Diameter;
                if (canDerive(parameter, list)) {
                    addOutput(parameter.ordinal());
                    repaint = true;
                }
                parameter = CircleQuantity.Area;
                if (canDerive(parameter, list)) {
                    addOutput(parameter.ordinal());
                    repaint = true;
                }
                parameter = CircleQuantity.Perimeter;
                if (canDerive(parameter, list)) {
                    addOutput(parameter.ordinal());
                    repaint = true;
                }
                parameter = CircleQuantity.Alpha;
                if (canDerive(parameter, list)) {
                    addOutput(parameter.ordinal());
                    repaint = true;
                }
                parameter = CircleQuantity.Arc;
                if (canDerive(parameter, list)) {
                    addOutput(parameter.ordinal());
                    repaint = true;
                }
                parameter = CircleQuantity.Sector;
                if (canDerive(parameter, list)) {
                    addOutput(parameter.ordinal());
                    repaint = true;
                }
                parameter = CircleQuantity.Segment;
                if (canDerive(parameter, list)) {
                    addOutput(parameter.ordinal());
                    repaint = true;
                }
                parameter = CircleQuantity.Chord;
                if (canDerive(parameter, list)) {
                    addOutput(parameter.ordinal());
                    repaint = true;
                }
                parameter = CircleQuantity.Apothem;
                if (canDerive(parameter, list)) {
                    addOutput(parameter.ordinal());
                    repaint = true;
                }
                // Earlier outputs are added again on each pass. The duplicates are harmless
                // because list is only queried with contains.
                list.addAll((ArrayList<Integer>)outputs.clone());
            }
        }
        while (repaint);
    }

    @Override
    public int getScore()
    {
        return CircleQuantity.Area.ordinal();
    }

    @Override
    public void setSelected(Numeric value)
    {
        // first is read before and after super.setSelected, so the perimeter notification carries
        // the old and the new value.
        Numeric previous = first;
        super.setSelected(value);
        notifyCellChanged(CircleQuantity.Perimeter.ordinal(), first, previous);
    }

    @Override
    public Numeric getCurrent()
    {
        return radius;
    }

    @Override
    public ShapeType getResult()
    {
        return ShapeType.Circle;
    }

    @Override
    public void setCurrent(Numeric value)
    {
        // Same pattern for the area held in second.
        Numeric previous = second;
        super.setCurrent(value);
        notifyCellChanged(CircleQuantity.Area.ordinal(), second, previous);
    }

    @Override
    public MathDocument getHint()
    {
        return getCalculations(CircleQuantity.Perimeter.ordinal());
    }

    /**
     * Checks a candidate value against ranges implied by the other known quantities. A non-finite
     * lower bound is an error. A lower bound at or below zero is clamped to a strict 0. Each
     * rule tightens a bound only when it extends past the current one.
     */
    @Override
    protected ErrorLog computeResult(int index, Numeric value)
    {
        CircleQuantity parameter = CircleQuantity.values()[index];
        // Log for this cell, labelled with its term labels.
        ErrorLog log = new ErrorLog(index, cells.termLabels(index));
        // The candidate's numeric value is checked against min and max as Bounds starts them; each
        // case below may tighten one side.
        Bounds bounds = new Bounds(value.getValue());
        // An infinite or NaN value is reported at once, and no range check runs.
        if (MathUtils.isNonFinite(bounds.getValue())) {
            log.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawna wartość")));
            return log;
        } else if (bounds.getValue() <= 0) {
            bounds.setMin(0);
            bounds.setMinStrict(true);
        }
        // Each rule moves a bound only when the candidate already lies on the wrong side of the
        // limit and the bound is not already tighter. A valid candidate therefore leaves the
        // bounds as they were.
        switch (parameter) {
            case Perimeter:
                if (arc != null) {
                    // The perimeter must exceed twice the arc. With arc 4, a perimeter of 7 sets a
                    // strict minimum of 8, while a perimeter of 10 changes nothing.
                    double limit = 2 * arc.getValue();
                    if (bounds.getValue() <= limit && bounds.getMinValue() <= limit) {
                        bounds.setMin(limit);
                        bounds.setMinStrict(true);
                    }
                }
                break;
            case Radius:
                if (chord != null) {
                    // The radius must exceed half the chord and the apothem. With chord 6 and
                    // apothem 4, a radius of 2 first gets a minimum of 3 and then 4, because the
                    // larger violated limit wins.
                    double limit = 0.5 * chord.getValue();
                    if (bounds.getValue() <= limit && bounds.getMinValue() <= limit) {
                        bounds.setMin(limit);
                        bounds.setMinStrict(true);
                    }
                }
                if (apothem != null) {
                    double limit = apothem.getValue();
                    if (bounds.getValue() <= limit && bounds.getMinValue() <= limit) {
                        bounds.setMin(limit);
                        bounds.setMinStrict(true);
                    }
                }
                break;
            case Area:
                if (sector != null) {
                    // The area must exceed twice the sector and twice the segment, mirroring the
                    // half-area caps on those two.
                    double limit = 2 * sector.getValue();
                    if (bounds.getValue() <= limit && bounds.getMinValue() <= limit) {
                        bounds.setMin(limit);
                        bounds.setMinStrict(true);
                    }
                }
                if (segment != null) {
                    double limit = 2 * segment.getValue();
                    if (bounds.getValue() <= limit && bounds.getMinValue() <= limit) {
                        bounds.setMin(limit);
                        bounds.setMinStrict(true);
                    }
                }
                break;
            case Arc:
                if (first != null) {
                    // The arc stays strictly below half the perimeter.
                    double limit = 0.5 * first.getValue();
                    if (bounds.getValue() >= limit && bounds.getMax() >= limit) {
                        bounds.setMax(limit);
                        bounds.setMaxStrict(true);
                    }
                }
                break;
            case Alpha:
                // The angle stays strictly below 180 degrees; this cap needs no other quantity.
                if (bounds.getValue() >= 180 && bounds.getMax() >= 180) {
                    bounds.setMax(180);
                    bounds.setMaxStrict(true);
                }
                break;
            case Chord:
                if (radius != null) {
                    // The chord stays strictly below the diameter 2r. With radius 5, a chord of 12
                    // gets a strict maximum of 10.
                    double limit = 2 * radius.getValue();
                    if (bounds.getValue() >= limit && bounds.getMax() >= limit) {
                        bounds.setMax(limit);
                        bounds.setMaxStrict(true);
                    }
                }
                break;
            case Apothem:
                if (radius != null) {
                    // The apothem stays strictly below the radius.
                    double limit = radius.getValue();
                    if (bounds.getValue() >= limit && bounds.getMax() >= limit) {
                        bounds.setMax(limit);
                        bounds.setMaxStrict(true);
                    }
                }
                break;
            case Sector:
                if (second != null) {
                    // The sector stays strictly below half the area and strictly above the segment
                    // area.
                    double limit = 0.5 * second.getValue();
                    if (bounds.getValue() >= limit && bounds.getMax() >= limit) {
                        bounds.setMax(limit);
                        bounds.setMaxStrict(true);
                    }
                }
                if (segment != null) {
                    double limit = segment.getValue();
                    if (bounds.getValue() <= limit && bounds.getMinValue() <= limit) {
                        bounds.setMin(limit);
                        bounds.setMinStrict(true);
                    }
                }
                break;
            case Segment:
                if (second != null) {
                    // The segment stays below half the area and below the sector. When both are
                    // violated, the smaller limit stays, because the second rule moves the maximum
                    // only if it is still above that limit.
                    double limit = 0.5 * second.getValue();
                    if (bounds.getValue() >= limit && bounds.getMax() >= limit) {
                        bounds.setMax(limit);
                        bounds.setMaxStrict(true);
                    }
                }
                if (sector != null) {
                    double limit = sector.getValue();
                    if (bounds.getValue() >= limit && bounds.getMax() >= limit) {
                        bounds.setMax(limit);
                        bounds.setMaxStrict(true);
                    }
                }
                break;
        }
        // The final check uses the strict flags chosen above.
        checkRange(log, bounds.getMinValue(), bounds.isMinStrict(), bounds.getMax(), bounds.isMaxStrict());
        return log;
    }

    @Override
    public void setHint(Numeric value)
    {
        // Writes the radius; evaluate routes Radius input here.
        Numeric previous = radius;
        radius = value;
        notifyCellChanged(CircleQuantity.Radius.ordinal(), radius, previous);
    }

    @Override
    public MathDocument getResult2()
    {
        return getCalculations(CircleQuantity.Area.ordinal());
    }

    @Override
    public ArrayList<MathDocument> getSectionList()
    {
        // Builds a reference sheet of six titled groups of general formulas that do not depend on
        // the current values.
        ArrayList<MathDocument> list = new ArrayList<>();
        MathDocument document = new MathDocument();
        document.setTitle(Translator.translate("Wzory podstawowe"));
        document.appendEntry(new MathEntry(formulas.areaFromRadius()));
        document.appendEntry(new MathEntry(formulas.perimeterFromRadius()));
        document.appendEntry(new MathEntry(formulas.diameterFromRadius()));
        list.add(document);
        document = new MathDocument();
        document.setTitle((Translator.translate("Wycinek koła")));
        document.appendEntry(new MathEntry(formulas.sectorFromAlpha()));
        document.appendEntry(new MathEntry(formulas.alphaFromSector()));
        document.appendEntry(new MathEntry(formulas.radiusFromSector(), 1));
        document.appendEntry(new MathEntry(formulas.sectorFromArc()));
        list.add(document);
        document = new MathDocument();
        document.setTitle(Translator.translate("Odcinek koła"));
        document.appendEntry(new MathEntry(formulas.segmentArea()));
        list.add(document);
        document = new MathDocument();
        document.setTitle(Translator.translate("Długość łuku"));
        document.appendEntry(new MathEntry(formulas.arcFromAlpha()));
        document.appendEntry(new MathEntry(formulas.alphaFromArc()));
        document.appendEntry(new MathEntry(formulas.radiusFromArc(), 1));
        document.appendEntry(new MathEntry(formulas.arcFromSector()));
        list.add(document);
        document = new MathDocument();
        document.setTitle(Translator.translate("Cięciwa"));
        document.appendEntry(new MathEntry(formulas.chordFromRadius()));
        document.appendEntry(new MathEntry(formulas.radiusFromChord()));
        document.appendEntry(new MathEntry(formulas.apothemFromSides(), 1));
        // Besides building the triangle when needed, ensureTriangle clears an existing triangle's
        // values here.
        ensureTriangle();
        RightTriangleFormulas table = triangle.getParentRightTriangle();
        // The two trigonometric chord formulas are added only when the triangle has a parent right
        // triangle.
        if (table != null) {
            CircleQuantity param = CircleQuantity.Chord;
            int element = toTriangleElement(param).ordinal();
            // The sine formula for the chord's triangle element, then the relation between chord
            // and apex angle. Each is passed through resolveReferences with the right triangle's
            // terms and then with the triangle's settings.
            RenderedExpression expr = table.trigFormulaDefault(element, TrigFunction.Kind.Sin);
            expr = resolveReferences(expr, table.getTerms());
            expr = resolveReferences(expr, triangle.getSettings());
            document.appendEntry(new MathEntry(expr));
            expr = table.trigRelation(toTriangleElement(param).ordinal(),
                    toTriangleElement(CircleQuantity.Alpha).ordinal());
            expr = resolveReferences(expr, table.getTerms());
            expr = resolveReferences(expr, triangle.getSettings());
            document.appendEntry(new MathEntry(expr));
        }
        list.add(document);
        // odwrócenia wzorów
        document = new MathDocument();
        document.setTitle(Translator.translate("Wzory uzupełniające"));
        document.appendEntry(new MathEntry(formulas.radiusFromArea()));
        document.appendEntry(new MathEntry(formulas.radiusFromPerimeter()));
        document.appendEntry(new MathEntry(formulas.radiusFromDiameter()));
        document.appendEntry(new MathEntry(formulas.sectorFromArc()));
        list.add(document);
        return list;
    }

    /**
     * Wyznaczanie kąta z długości łuku i promienia.
     */
    @SuppressWarnings("WeakerAccess")
    public void deriveAlphaFromArc()
    {
        if (arc != null && radius != null) {
            int outcome = CircleQuantity.Alpha.ordinal();
            beginCalculation(outcome);
            getCalculations(outcome).addEntry(new MathEntry(formulas.alphaFromArc()));
            int[] params = {CircleQuantity.Arc.ordinal(), CircleQuantity.Radius.ordinal()};
            buildCalculations(outcome, params);
            getCalculations(outcome).addEntry(new MathEntry(formulas.alphaFromArc(arc, radius)));
            // α = 180·L/(r·π); arc π and radius 2 give 180π/2π = 90.
            Numeric temp = Expression.multiply(arc, new Rational(180));
            alpha = new Expression(temp, Expression.Operator.Division);
            temp = Expression.multiply(radius, new Pi());
            ((Expression)alpha).append(temp);
            alpha.simplify();
            // The derived angle gets the same flag that setAlpha gives.
            alpha.setNegative(true);
            getCalculations(outcome).addEntry(new MathEntry(formulas.formatTermWithArg(outcome, alpha)));
            endCalculation(outcome);
        }
    }

    /**
     * Wyznaczanie kąta ze wzoru na pole sektora.
     */
    @SuppressWarnings("WeakerAccess")
    public void deriveAlphaFromSector()
    {
        if (sector != null && radius != null) {
            int outcome = CircleQuantity.Alpha.ordinal();
            beginCalculation(outcome);
            getCalculations(outcome).addEntry(new MathEntry(formulas.alphaFromSector()));
            int[] params = {CircleQuantity.Sector.ordinal(), CircleQuantity.Radius.ordinal()};
            buildCalculations(outcome, params);
            getCalculations(outcome).addEntry(new MathEntry(formulas.alphaFromSector(sector, radius)));
            // α = 360·S/(r²·π); sector π and radius 2 give 360π/4π = 90.
            Numeric temp = Expression.multiply(sector, new Rational(360));
            alpha = new Expression(temp, Expression.Operator.Division);
            temp = Expression.power(radius, new Fraction(2L));
            temp = Expression.multiply(temp, new Pi());
            ((Expression)alpha).append(temp);
            alpha.simplify();
            alpha.setNegative(true);
            getCalculations(outcome).addEntry(new MathEntry(formulas.formatTermWithArg(outcome, alpha)));
            endCalculation(outcome);
        }
    }

    /**
     * Wyznaczanie apotemy na podstawie promienia i cięciwy.
     */
    @SuppressWarnings("WeakerAccess")
    public void deriveApothemFromChord()
    {
        if (radius != null && chord != null) {
            int outcome = CircleQuantity.Apothem.ordinal();
            beginCalculation(outcome);
            getCalculations(outcome).addEntry(new MathEntry(formulas.apothemFromSides()));
            int[] params = {CircleQuantity.Radius.ordinal(), CircleQuantity.Chord.ordinal()};
            buildCalculations(outcome, params);
            getCalculations(outcome).addEntry(new MathEntry(formulas.apothemFromSides(radius, chord)));
            // a = ½·√(4r² − c²); radius 5 and chord 6 give 100 − 36 = 64, root 8, half 4.
            Numeric value = Expression.multiply(new Rational(4), Expression.power(radius, new Fraction(2L)));
            value = Expression.add(value, Expression.negate(Expression.power(chord, new Fraction(2L))));
            value = Expression.multiply(new Rational(1, 2), Expression.power(value, new Fraction(1, 2)));
            setCellContent(outcome, value);
            getCalculations(outcome).addEntry(new MathEntry(formulas.formatTermWithArg(outcome, value)));
            endCalculation(outcome);
        }
    }

    /**
     * Wyznaczanie wartości długości łuku za pomocą promienia i kąta środkowego.
     */
    @SuppressWarnings("WeakerAccess")
    public void deriveArcFromAlpha()
    {
        if (radius != null && alpha != null) {
            int outcome = CircleQuantity.Arc.ordinal();
            beginCalculation(outcome);
            getCalculations(outcome).addEntry(new MathEntry(formulas.arcFromAlpha()));
            int[] params = {CircleQuantity.Radius.ordinal(), CircleQuantity.Alpha.ordinal()};
            buildCalculations(outcome, params);
            getCalculations(outcome).addEntry(new MathEntry(formulas.arcFromAlpha(radius, alpha)));
            // The flag is cleared only for the product, as in the other angle formulas.
            alpha.setNegative(false);
            // L = r·α/180·π; radius 2 and angle 90 give π.
            Numeric temp = Expression.multiply(alpha, new Rational(1, 180));
            temp = Expression.multiply(radius, temp);
            alpha.setNegative(true);
            arc = Expression.multiply(temp, new Pi());
            getCalculations(outcome).addEntry(new MathEntry(formulas.formatTermWithArg(outcome, arc)));
            endCalculation(outcome);
        }
    }

    /**
     * Wyznaczanie wartości długości łuku za pomocą promienia i pola sektora.
     */
    @SuppressWarnings("WeakerAccess")
    public void deriveArcFromSector()
    {
        if (radius != null && sector != null) {
            int outcome = CircleQuantity.Arc.ordinal();
            beginCalculation(outcome);
            getCalculations(outcome).addEntry(new MathEntry(formulas.arcFromSector()));
            int[] params = {CircleQuantity.Radius.ordinal(), CircleQuantity.Sector.ordinal()};
            buildCalculations(outcome, params);
            getCalculations(outcome).addEntry(new MathEntry(formulas.arcFromSector(radius, sector)));
            // L = 2S/r; sector π and radius 2 give π. The divisor is a clone of the radius rather
            // than the field itself.
            Numeric temp = Expression.multiply(sector, new Rational(2));
            arc = new Expression(temp, Expression.Operator.Division);
            temp = radius.clone();
            ((Expression)arc).append(temp);
            ((Expression)arc).simplify();
            getCalculations(outcome).addEntry(new MathEntry(formulas.formatTermWithArg(outcome, arc)));
            endCalculation(outcome);
        }
    }

    /**
     * Oblicza pole na podstawie promienia.
     */
    @SuppressWarnings("WeakerAccess")
    public void deriveAreaFromRadius()
    {
        if (radius != null) {
            int outcome = CircleQuantity.Area.ordinal();
            beginCalculation(outcome);
            getCalculations(outcome).addEntry(new MathEntry(formulas.areaFromRadius()));
            int[] params = {CircleQuantity.Radius.ordinal()};
            buildCalculations(outcome, params);
            getCalculations(outcome).addEntry(new MathEntry(formulas.areaFromRadius(radius)));
            // A = r²·π; radius 5 gives 25π, stored in second without notification.
            second = Expression.multiply(Expression.power(radius, new Fraction(2L)), new Pi());
            getCalculations(outcome).addEntry(new MathEntry(formulas.formatTermWithArg(outcome, second)));
            endCalculation(outcome);
        }
    }

    /**
     * Wyznaczanie cięciwy na podstawie promienia i apotemy.
     */
    @SuppressWarnings("WeakerAccess")
    public void deriveChordFromApothem()
    {
        if (radius != null && apothem != null) {
            int outcome = CircleQuantity.Chord.ordinal();
            beginCalculation(outcome);
            getCalculations(outcome).addEntry(new MathEntry(formulas.chordFromRadius()));
            int[] params = {CircleQuantity.Radius.ordinal(), CircleQuantity.Apothem.ordinal()};
            buildCalculations(outcome, params);
            getCalculations(outcome).addEntry(new MathEntry(formulas.chordFromRadius(radius, apothem)));
            // c = 2·√(r² − a²); radius 5 and apothem 4 give 2·3 = 6.
            Numeric value = Expression.add(
                    Expression.power(radius, new Fraction(2L)),
                    Expression.negate(Expression.power(apothem, new Fraction(2L))));
            value = Expression.multiply(new Rational(2), Expression.power(value, new Fraction(1, 2)));
            setCellContent(outcome, value);
            getCalculations(outcome).addEntry(new MathEntry(formulas.formatTermWithArg(outcome, value)));
            endCalculation(outcome);
        }
    }

    /**
     * Oblicza średnicę na podstawie promienia.
     */
    @SuppressWarnings("WeakerAccess")
    public void deriveDiameterFromRadius()
    {
        if (radius != null) {
            int outcome = CircleQuantity.Diameter.ordinal();
            beginCalculation(outcome);
            getCalculations(outcome).addEntry(new MathEntry(formulas.diameterFromRadius()));
            int[] params = {CircleQuantity.Radius.ordinal()};
            buildCalculations(outcome, params);
            getCalculations(outcome).addEntry(new MathEntry(formulas.diameterFromRadius(radius)));
            // d = 2r; radius 5 gives 10.
            diameter = Expression.multiply(radius, new Rational(2L));
            getCalculations(outcome).addEntry(new MathEntry(formulas.formatTermWithArg(outcome, diameter)));
            endCalculation(outcome);
        }
    }

    /**
     * Oblicza obwód na podstawie promienia.
     */
    @SuppressWarnings("WeakerAccess")
    public void derivePerimeterFromRadius()
    {
        if (radius != null) {
            int outcome = CircleQuantity.Perimeter.ordinal();
            beginCalculation(outcome);
            getCalculations(outcome).addEntry(new MathEntry(formulas.perimeterFromRadius()));
            int[] params = {CircleQuantity.Radius.ordinal()};
            buildCalculations(outcome, params);
            getCalculations(outcome).addEntry(new MathEntry(formulas.perimeterFromRadius(radius)));
            // P = 2r·π, stored in first; radius 5 gives 10π.
            Numeric temp = Expression.multiply(radius, new Rational(2));
            first = Expression.multiply(temp, new Pi());
            getCalculations(outcome).addEntry(new MathEntry(formulas.formatTermWithArg(outcome, first)));
            endCalculation(outcome);
        }
    }

    /**
     * Wyznaczanie promienia z długości łuku i kąta środkowego.
     */
    @SuppressWarnings("WeakerAccess")
    public void deriveRadiusFromArcAlpha()
    {
        if (arc != null && alpha != null) {
            int result = CircleQuantity.Radius.ordinal();
            beginCalculation(result);
            getCalculations(result).addEntry(new MathEntry(formulas.radiusFromArc()));
            int[] params = {CircleQuantity.Arc.ordinal(), CircleQuantity.Alpha.ordinal()};
            buildCalculations(result, params);
            getCalculations(result).addEntry(new MathEntry(formulas.radiusFromArc(arc, alpha)));
            // r = 180·L/(α·π); arc π and angle 90 give 180π/90π = 2.
            Numeric temp = Expression.multiply(arc, new Rational(180));
            radius = new Expression(temp, Expression.Operator.Division);
            alpha.setNegative(false);
            ((Expression)radius).append(Expression.multiply(alpha, new Pi()));
            alpha.setNegative(true);
            radius.simplify();
            getCalculations(result).addEntry(new MathEntry(formulas.formatTermWithArg(result, radius)));
            endCalculation(result);
        }
    }

    /**
     * Wyznaczanie promienia na podstawie długości łuku i pola wycinka.
     */
    @SuppressWarnings("WeakerAccess")
    public void deriveRadiusFromArcSector()
    {
        if (arc != null && sector != null) {
            int outcome = CircleQuantity.Radius.ordinal();
            beginCalculation(outcome);
            // The general formula shown here comes from sectorFromArc; the substituted one comes
            // from radiusFromSectorAndArc.
            getCalculations(outcome).addEntry(new MathEntry(formulas.sectorFromArc()));
            int[] params = {CircleQuantity.Arc.ordinal(), CircleQuantity.Sector.ordinal()};
            buildCalculations(outcome, params);
            getCalculations(outcome).addEntry(new MathEntry(formulas.radiusFromSectorAndArc(arc, sector)));
            // r = 2S/L; sector π and arc π give 2. The divisor is a clone of the arc.
            Numeric temp = Expression.multiply(sector, new Rational(2));
            radius = new Expression(temp, Expression.Operator.Division);
            temp = arc.clone();
            ((Expression)radius).append(temp);
            ((Expression)radius).simplify();
            getCalculations(outcome).addEntry(new MathEntry(formulas.formatTermWithArg(outcome, radius)));
            endCalculation(outcome);
        }
    }

    @Override
    public int getTotal()
    {
        return CircleQuantity.Radius.ordinal();
    }

    @Override
    public void setPrevious(Numeric value)
    {
        // The old diameter is captured before the write so that the notification carries both
        // values.
        Numeric previous = diameter;
        diameter = value;
        notifyCellChanged(CircleQuantity.Diameter.ordinal(), diameter, previous);
    }

    @Override
    public void resetSections()
    {
        // Clears only derived values, whose ordinals are in outputs; user inputs keep their
        // fields. Each case continues to the next index, and Apothem, the last case, simply leaves
        // the switch.
        for (Integer index : outputs) {
            CircleQuantity i = CircleQuantity.values()[index.intValue()];
            switch (i) {
                case Radius:
                    radius = null;
                    continue;
                case Diameter:
                    diameter = null;
                    continue;
                case Perimeter:
                    first = null;
                    continue;
                case Area:
                    second = null;
                    continue;
                case Alpha:
                    alpha = null;
                    continue;
                case Arc:
                    arc = null;
                    continue;
                case Sector:
                    sector = null;
                    continue;
                case Segment:
                    segment = null;
                    continue;
                case Chord:
                    chord = null;
                    continue;
                case Apothem:
                    apothem = null;
            }
        }
        // The superclass reset runs after the fields are cleared.
        super.resetSections();
    }

    /**
     * Tworzy obiekt z użytkowym zestawem symboli.
     * @param terms - tablica symboli
     * @param labels - tablica etykiet
     */
    @SuppressWarnings("WeakerAccess")
    public CircleProblem(TermTable terms, LinkedHashMap<Integer, String> labels)
    {
        this.cells = terms;
        this.labels = labels;
        // The same table and labels objects passed to this constructor are handed to the
        // CircleShape, so cells and formulas work from one symbol set.
        formulas = new CircleShape(terms, labels);
    }

    /**
     * Tworzy obiekt z użytkowym zestawem symboli.
     * @param table - tablica symboli
     */
    @SuppressWarnings("WeakerAccess")
    public CircleProblem(TermTable table)
    {
        // Uses the default labels from CircleShape.
        this(table, CircleShape.labels());
    }
}

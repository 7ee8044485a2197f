/*
 * Holds a cone's quantities as symbolic Numeric values, one per ConeProperty row: radius,
 * diameter, height, slant height, volume, lateral, base and total areas, base perimeter, and the
 * axial cross-section's area and angles. evaluate checks a user value with computeResult, which
 * narrows the allowed range using the quantities already known, and then stores it through a
 * notifying setter. recalculateAll calls canDeduce for every property in a fixed order and repeats
 * whole passes until one pass derives nothing. Each derivation writes a step-by-step record
 * between beginCalculation and endCalculation, using cone formulas directly, a lazily built circle
 * solver for base quantities, or an isosceles triangle solver for the cross-section.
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
import calc.expr.Rational;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Calculates cone properties using prepared formulas.
 */
public class ConeCalculator extends FormulaBase {
    /**
     * Circle solver for the base. resetBaseSolver creates it on first use with terms shared with
     * this table's radius, diameter, base area and perimeter rows, and only clears it on later
     * calls.
     */
    private CircleProblem baseSolver;
    /**
     * Isosceles triangle solver for the axial cross-section. Its base is the cone diameter, its
     * legs are the slant height, its height is the cone height, and Alpha and Beta are the apex
     * and base angles. resetTriangleSolver creates it lazily.
     */
    private TriangleSolver triangleSolver;
    /**
     * One field per cone row. Total area and base perimeter have no field here: setCellContent
     * stores them in the inherited second and first.
     */
    private Numeric radius, diameter, height, lateralHeight, volume, areaLateral, areaBase,
            areaCrossSection, angleCrossSection, angleApex;
    /**
     * Produces the formula entries for calculation records and for getSectionList. The
     * two-argument constructor builds it from the same cells and labels.
     */
    private ConeFormulas formulas;

    /**
     * Chains through the TermTable constructor, which adds the default labels, so all constructors
     * end in the two-argument one.
     */
    public ConeCalculator() {
        this(ConeFormulas.createDefinitions());
    }

    /**
     * Maps cone rows to the matching cross-section triangle property. Radius, Volume, the surface
     * areas and PerimeterBase have no triangle counterpart and yield null. Callers must pass only
     * mapped rows, because they take the ordinal of the result; deriveFromThreeValues swaps Radius
     * for Diameter first for this reason.
     */
    private TriangleProperty mapToTriangleSide(ConeProperty prop) {
        switch (prop) {
            case Height:
                return TriangleProperty.HeightA;
            case AreaCrossSection:
                return TriangleProperty.Area;
            case Diameter:
                return TriangleProperty.SideA;
            case LateralHeight:
                return TriangleProperty.SideB;
            case AngleApex:
                return TriangleProperty.Alpha;
            case AngleCrossSection:
                return TriangleProperty.Beta;
            // Any unmapped row, Radius included, ends here.
            default:
                return null;
        }
    }

    /**
     * On first use, builds the circle formula set and copies the cone's radius, diameter,
     * base-area and perimeter terms into the circle's slots, so circle formulas show the cone's
     * symbols. Later calls reuse the solver and only clear its values, so results of a previous
     * derivation never leak into the next one.
     */
    private void resetBaseSolver() {
        if (baseSolver == null) {
            TermTable circleProv = CircleShape.createFormulaSet();
            circleProv.copyTerm(CircleQuantity.Radius.ordinal(), cells.getTerm(ConeProperty.Radius.ordinal()));
            circleProv.copyTerm(CircleQuantity.Diameter.ordinal(), cells.getTerm(ConeProperty.Diameter.ordinal()));
            circleProv.copyTerm(CircleQuantity.Area.ordinal(), cells.getTerm(ConeProperty.AreaBase.ordinal()));
            circleProv.copyTerm(CircleQuantity.Perimeter.ordinal(), cells.getTerm(ConeProperty.PerimeterBase.ordinal()));
            this.baseSolver = new CircleProblem(circleProv);
        } else
            baseSolver.clear();
    }

    /**
     * On first use, builds an isosceles triangle symbol set and copies in the cone's diameter,
     * slant height, height, cross-section area and both angle terms. Later calls only clear the
     * existing solver.
     */
    private void resetTriangleSolver() {
        if (triangleSolver == null) {
            // The symbol set is built for Alpha, and the apex-angle term is copied into that same
            // Alpha slot further down.
            TriangleProperty targetTri = TriangleProperty.Alpha;
            TermTable triangleProv = TriangleProblem.buildSymbolsFor(targetTri, true);
            triangleProv.copyTerm(TriangleProperty.SideA.ordinal(), cells.getTerm(ConeProperty.Diameter.ordinal()));
            triangleProv.copyTerm(TriangleProperty.SideB.ordinal(), cells.getTerm(ConeProperty.LateralHeight.ordinal()));
            triangleProv.copyTerm(TriangleProperty.HeightA.ordinal(), cells.getTerm(ConeProperty.Height.ordinal()));
            triangleProv.copyTerm(TriangleProperty.Area.ordinal(), cells.getTerm(ConeProperty.AreaCrossSection.ordinal()));
            triangleProv.copyTerm(targetTri.ordinal(), cells.getTerm(ConeProperty.AngleApex.ordinal()));
            triangleProv.copyTerm(TriangleProperty.Beta.ordinal(), cells.getTerm(ConeProperty.AngleCrossSection.ordinal()));
            triangleSolver = new TriangleSolver(ShapeType.IsoscelesTriangle, triangleProv);
            ((TriangleProblem)triangleSolver.getTriangle()).setSideLabels(cells.termLabels(ConeProperty.Radius.ordinal()));
            // Selects the cone helper rule and the half-triangle solution method on the solver, so
            // its calculations follow that method when cone values are fed in.
            triangleSolver.setHelperRule(ShapeType.Cone);
            triangleSolver.setRule(SolutionMethod.ConeByIsoscelesHalfTriangle);
        } else
            triangleSolver.clear();
    }

    @Override
    public String getName() {
        // Returns the translated display name of the shape.
        return Translator.translate("Stożek");
    }

    /**
     * Computes cone volume from the base and the height.
     *
     * @param type base quantity, radius or base area.
     */
    public void computeVolume(ConeProperty type) {
        // Radius selects the r-based formula. Any other type falls back to the base-area field, so
        // this method uses only those two inputs.
        Numeric baseValue = type == ConeProperty.Radius ? radius : areaBase;
        Numeric heightValue = height;
        // With either input missing, it returns before a calculation record is opened, so no
        // half-built record is left behind.
        if (baseValue == null || heightValue == null) return;

        int targetIndex = ConeProperty.Volume.ordinal();
        // Every entry until endCalculation goes to the Volume row's record. That record lists: the
        // general formula, the steps that produced the inputs, the formula with values
        // substituted, and the result.
        beginCalculation(targetIndex);

        // buildCalculations receives the Height row and the chosen base row, so their own
        // derivations appear in the volume record.
        if (type == ConeProperty.Radius) {
            getCalculations(targetIndex).addEntry(new MathEntry(formulas.volumeFromRadiusFormula()));
            buildCalculations(targetIndex, new int[]{ConeProperty.Height.ordinal(), type.ordinal()});
            getCalculations(targetIndex).addEntry(new MathEntry(formulas.volumeFromRadiusFormulaWith(baseValue, heightValue)));
            // V = r²·π·h·1/3. Example: r = 3, h = 4 gives 9·π·4/3 = 12π. The value is kept
            // symbolic rather than converted to a double.
            volume = Expression.product(Expression.product(Expression.power(baseValue, new Fraction(2L)), new calc.expr.Pi()),
                    Expression.product(heightValue, new calc.expr.Rational(1L, 3L)));
        } else {
            getCalculations(targetIndex).addEntry(new MathEntry(formulas.volumeFromBaseFormula()));
            buildCalculations(targetIndex, new int[]{ConeProperty.Height.ordinal(), type.ordinal()});
            getCalculations(targetIndex).addEntry(new MathEntry(formulas.volumeFromBaseFormulaWith(baseValue, heightValue)));
            // V = Pb·h·1/3. Example: base area 9π and h = 4 give 12π, the same cone as in the
            // radius branch.
            volume = Expression.product(baseValue, Expression.product(heightValue, new calc.expr.Rational(1L, 3L)));
        }

        // The last entry prints the Volume term with its computed value. The field was written
        // directly, so no change notification fires.
        getCalculations(targetIndex).addEntry(new MathEntry(formulas.formatTermWithArg(targetIndex, volume)));
        endCalculation(targetIndex);

    }

    @Override
    public Numeric getCellContent(int row) {
        // The row index must be a valid ConeProperty ordinal, otherwise values() indexing throws.
        // Total area and perimeter are read through the inherited getNext and getPrevious, which
        // match the second and first fields that setCellContent writes.
        ConeProperty prop = ConeProperty.values()[row];
        switch (prop) {
            case Radius: return getRadius();
            case Diameter: return getDiameter();
            case Height: return getHeight();
            case Area: return getNext();
            case Volume: return getVolume();
            case AreaLateral: return getAreaLateral();
            case AreaBase: return getAreaBase();
            case PerimeterBase: return getPrevious();
            case AreaCrossSection: return getAreaCrossSection();
            case LateralHeight: return getLateralHeight();
            case AngleApex: return getAngleApex();
            case AngleCrossSection:return getAngleCrossSection();
            default: return null;
        }
    }

    /**
     * @return angle between equal sides.
     */
    public Numeric getAngleApex() {
        return angleApex;
    }

    /**
     * @return base angle of the cross-section triangle.
     */
    public Numeric getAngleCrossSection() {
        return angleCrossSection;
    }

    /**
     * @return base area.
     */
    public Numeric getAreaBase() {
        return areaBase;
    }

    /**
     * @return cross-sectional area.
     */
    public Numeric getAreaCrossSection() {
        return areaCrossSection;
    }

    @Override
    public ErrorLog evaluate(int row, Numeric value) {
        // Accepts a user value for one row. The row is refreshed first, then replaceCell validates
        // and registers the value.
        ConeProperty prop = ConeProperty.values()[row];
        refreshCell(row);
        ErrorLog log = replaceCell(row, value);
        // A failed log is returned as is, and the row's field keeps its old value.
        if (log.isFailed()) return log;
        switch (prop) {
            case Radius: setRadius(value); break;
            case Diameter: setDiameter(value); break;
            case Height: setHeight(value); break;
            case Area: setCurrent(value); break;
            case Volume: setVolume(value); break;
            case AreaLateral: setAreaLateral(value); break;
            case AreaBase: setAreaBase(value); break;
            case PerimeterBase: setSelected(value); break;
            case AreaCrossSection: setAreaCrossSection(value); break;
            case LateralHeight: setLateralHeight(value); break;
            case AngleApex: setAngleApex(value); break;
            case AngleCrossSection: setAngleCrossSection(value); break;
            default: break;
        }

        // On success the result is null, not the log, so callers must treat null as "accepted".
        // The field was updated by the setter above, which also fired notifyCellChanged.
        return null;
    }

    /**
     * @return lateral area of the cone.
     */
    public Numeric getAreaLateral() {
        return areaLateral;
    }

    @Override
    public void setCellContent(int row, Numeric data) {
        // Writes a row's field directly. Unlike the setters, it fires no notifyCellChanged, and
        // derivation methods store their results through it.
        ConeProperty prop = ConeProperty.values()[row];
        switch (prop) {
            case Radius: radius = data; break;
            case Diameter: diameter = data; break;
            case Height: height = data; break;
            // Total area lives in the inherited second, and base perimeter in the inherited first.
            case Area: second = data; break;
            case Volume: volume = data; break;
            case AreaLateral: areaLateral = data; break;
            case AreaBase: areaBase = data; break;
            case PerimeterBase: first = data; break;
            case AreaCrossSection: areaCrossSection = data; break;
            case LateralHeight: lateralHeight = data; break;
            case AngleApex: angleApex = data; break;
            case AngleCrossSection: angleCrossSection = data; break;
            default: break;
        }
    }

    /**
     * @return cone height.
     */
    public Numeric getHeight() {
        return height;
    }

    /**
     * @return slant height.
     */
    public Numeric getLateralHeight() {
        return lateralHeight;
    }

    /**
     * @return computed volume.
     */
    public Numeric getVolume() {
        return volume;
    }

    /**
     * Sets the angle at the cone apex.
     *
     * @param value apex angle.
     */
    public void setAngleApex(Numeric value) {
        Numeric oldValue = angleApex;
        angleApex = value;
        // A non-null value gets setNegative(true) before observers are notified. Null is stored as
        // is, which skips that call.
        if (angleApex != null) angleApex.setNegative(true);
        notifyCellChanged(ConeProperty.AngleApex.ordinal(), angleApex, oldValue);
    }

    /**
     * Sets the angle between the triangle base and the lateral side.
     *
     * @param value triangle angle.
     */
    public void setAngleCrossSection(Numeric value) {
        Numeric oldValue = angleCrossSection;
        angleCrossSection = value;
        // Same treatment as the apex angle: a non-null value gets setNegative(true) before
        // notification.
        if (angleCrossSection != null) angleCrossSection.setNegative(true);
        notifyCellChanged(ConeProperty.AngleCrossSection.ordinal(), angleCrossSection, oldValue);
    }

    /**
     * Sets the area of the cone base.
     *
     * @param value base area value.
     */
    public void setAreaBase(Numeric value) {
        // Each setter captures the previous value before assigning, so notifyCellChanged receives
        // both the new and the old value for the row.
        Numeric oldValue = areaBase;
        areaBase = value;
        notifyCellChanged(ConeProperty.AreaBase.ordinal(), areaBase, oldValue);
    }

    /**
     * Sets the cross-sectional triangle area.
     *
     * @param value area value.
     */
    public void setAreaCrossSection(Numeric value) {
        Numeric oldValue = areaCrossSection;
        areaCrossSection = value;
        notifyCellChanged(ConeProperty.AreaCrossSection.ordinal(), areaCrossSection, oldValue);
    }

    /**
     * Sets the lateral surface area.
     *
     * @param value lateral area value.
     */
    public void setAreaLateral(Numeric value) {
        Numeric oldValue = areaLateral;
        areaLateral = value;
        notifyCellChanged(ConeProperty.AreaLateral.ordinal(), areaLateral, oldValue);
    }

    /**
     * Sets the cone height and notifies observers.
     *
     * @param value height value.
     */
    public void setHeight(Numeric value) {
        Numeric oldValue = height;
        height = value;
        notifyCellChanged(ConeProperty.Height.ordinal(), height, oldValue);
    }

    /**
     * Sets the slant height and notifies observers.
     *
     * @param value slant height.
     */
    public void setLateralHeight(Numeric value) {
        Numeric oldValue = lateralHeight;
        lateralHeight = value;
        notifyCellChanged(ConeProperty.LateralHeight.ordinal(), lateralHeight, oldValue);
    }

    /**
     * Sets the volume and notifies observers.
     *
     * @param value volume value.
     */
    public void setVolume(Numeric value) {
        Numeric oldValue = volume;
        volume = value;
        notifyCellChanged(ConeProperty.Volume.ordinal(), volume, oldValue);
    }

    /**
     * @return cone diameter.
     */
    public Numeric getDiameter() {
        return diameter;
    }

    /**
     * Stores the diameter and notifies observers with the old value. Radius is not updated here;
     * recalculation derives one from the other.
     */
    public void setDiameter(Numeric value) {
        Numeric oldValue = diameter;
        diameter = value;
        notifyCellChanged(ConeProperty.Diameter.ordinal(), diameter, oldValue);
    }

    @Override
    public void clear() {
        // Only this class's own fields are nulled here. The total-area and perimeter values in
        // first and second are left to super.clear.
        radius = diameter = height = volume = areaLateral = areaBase = areaCrossSection = lateralHeight = angleApex = angleCrossSection = null;
        super.clear();
    }

    @Override
    protected void recalculateAll() {
        // onReset runs before the deduction loop, which then starts from the recorded inputs and
        // outputs.
        onReset();
        // The clones keep inputs and outputs unchanged when solved grows. canDeduce adds to
        // solved, and the loop appends outputs to it after each pass.
        ArrayList<Integer> solved = (ArrayList<Integer>)inputs.clone();
        solved.addAll((ArrayList<Integer>) outputs.clone());
        boolean done;

        // Fixed-point loop: each pass asks every property in the order below, and the loop stops
        // after a pass where no rule matched. Example with inputs radius and height: pass one
        // derives diameter, slant height, volume, base area, perimeter, cross-section area and
        // both angles. Pass two, now seeing the slant height in solved, derives total and lateral
        // area. Pass three finds nothing.
        do {
            done = false;

            ConeProperty p = ConeProperty.Radius;
            // canDeduce returns true as soon as a rule matches, even if the called method returned
            // early without a value, and addOutput then records the row.
            if (canDeduce(p, solved)) {
                addOutput(p.ordinal());
                done = true;
            }

            p = ConeProperty.Diameter;
            if (canDeduce(p, solved)) {
                addOutput(p.ordinal());
                done = true;
            }

            p = ConeProperty.LateralHeight;
            if (canDeduce(p, solved)) {
                addOutput(p.ordinal());
                done = true;
            }

            p = ConeProperty.Height;
            if (canDeduce(p, solved)) {
                addOutput(p.ordinal());
                done = true;
            }

            p = ConeProperty.Area;
            if (canDeduce(p, solved)) {
                addOutput(p.ordinal());
                done = true;
            }

            p = ConeProperty.Volume;
            if (canDeduce(p, solved)) {
                addOutput(p.ordinal());
                done = true;
            }

            p = ConeProperty.AreaLateral;
            if (canDeduce(p, solved)) {
                addOutput(p.ordinal());
                done = true;
            }

            p = ConeProperty.AreaBase;
            if (canDeduce(p, solved)) {
                addOutput(p.ordinal());
                done = true;
            }

            p = ConeProperty.PerimeterBase;
            if (canDeduce(p, solved)) {
                addOutput(p.ordinal());
                done = true;
            }

            p = ConeProperty.AreaCrossSection;
            if (canDeduce(p, solved)) {
                addOutput(p.ordinal());
                done = true;
            }

            p = ConeProperty.AngleApex;
            if (canDeduce(p, solved)) {
                addOutput(p.ordinal());
                done = true;
            }

            p = ConeProperty.AngleCrossSection;
            if (canDeduce(p, solved)) {
                addOutput(p.ordinal());
                done = true;
            }

            // Rows derived in this pass become visible to rules only from the next pass on, apart
            // from Radius and Diameter, which canDeduce adds at once. Appending the whole outputs
            // list may create duplicates, which the contains checks ignore.
            solved.addAll((ArrayList<Integer>)outputs.clone());
        } while (done);
    }

    /**
     * Sets the base perimeter.
     *
     * @param value of the base perimeter value.
     */
    @Override
    public void setSelected(Numeric value) {
        // The base perimeter is stored by the inherited setSelected in first. Its old value is
        // read beforehand so the notification carries both values.
        Numeric oldValue = first;
        super.setSelected(value);
        notifyCellChanged(ConeProperty.PerimeterBase.ordinal(), first, oldValue);
    }

    /**
     * @return radius of the circular base.
     */
    public Numeric getRadius() {
        return radius;
    }

    /**
     * @return body describing the cone.
     */
    @Override
    public ShapeType getResult() {
        return ShapeType.Cone;
    }

    /**
     * Sets the total surface area.
     *
     * @param value total area value.
     */
    @Override
    public void setCurrent(Numeric value) {
        // The total area is stored by the inherited setCurrent in second, with the old value
        // captured first for the notification.
        Numeric oldValue = second;
        super.setCurrent(value);
        notifyCellChanged(ConeProperty.Area.ordinal(), second, oldValue);
    }

    @Override
    protected ErrorLog computeResult(int cell, Numeric input) {
        // Validates a candidate value for one row against the other known quantities. A Bounds
        // object starts at the value's double. Each case narrows its lower or upper limit from
        // geometry, and checkRange then reports into the log. A null input returns an empty log
        // without checks.
        ConeProperty prop = ConeProperty.values()[cell];
        ErrorLog log = new ErrorLog(cell, cells.termLabels(cell));
        if (input != null) {
            Bounds bounds = new Bounds(input.getValue());
            // NaN and infinite values skip all range checks and get only an "invalid value" error.
            if (!Double.isNaN(bounds.getValue()) && !Double.isInfinite(bounds.getValue())) {
                // A non-positive value gets an inclusive lower limit of 0, and checkRange then
                // compares the value against it.
                if (bounds.getValue() <= 0) {
                    bounds.setLower(0.0d);
                    bounds.setLowerInclusive(true);
                }

                switch (prop) {
                    case Radius:
                        // Any of these fields pins the cross-section triangle, so a throwaway
                        // triangle solver, not the shared one, derives the allowed base length
                        // from them.
                        if (height != null || areaCrossSection != null ||
                                angleApex != null || angleCrossSection != null ||
                                lateralHeight != null) {
                            TriangleSolver helper = new TriangleSolver(ShapeType.IsoscelesTriangle);
                            helper.setCellContent(TriangleProperty.SideB.ordinal(), lateralHeight);
                            helper.setCellContent(TriangleProperty.SideC.ordinal(), lateralHeight);
                            helper.setCellContent(TriangleProperty.HeightA.ordinal(), height);
                            helper.setCellContent(TriangleProperty.Area.ordinal(), areaCrossSection);
                            helper.setCellContent(TriangleProperty.Alpha.ordinal(), angleApex);
                            helper.setCellContent(TriangleProperty.Beta.ordinal(), angleCrossSection);
                            // The triangle works on the diameter, so the bounds are computed on 2r
                            // and then scaled back. Example: the triangle allows a diameter up to
                            // 10, so the radius limit becomes 5. MAX_VALUE and 0 mean no limit and
                            // are not halved.
                            Numeric diameterValue = Expression.product(input, new Rational(2L));
                            bounds.setValue(diameterValue.getValue());
                            helper.applySideBounds(TriangleProperty.SideA, diameterValue, bounds);

                            bounds.setValue(input.getValue());
                            if (bounds.getUpper() < Double.MAX_VALUE) bounds.setUpper(bounds.getUpper() / 2.0d);
                            if (bounds.getLower() > 0.0d) bounds.setLower(bounds.getLower() / 2.0d);
                        }
                        // The lateral area πrl exceeds πr² because the slant height exceeds the
                        // radius, so r ≤ (Pl/π)^0.5. Example: Pl = 9π gives limit 3. An input of 4
                        // sets the upper limit to 3. An input of 2 leaves the bounds untouched,
                        // because limits are only tightened when the value reaches them.
                        if (areaLateral != null) {
                            double limit = MathUtils.power(areaLateral.getValue() / Math.PI, 0.5d);
                            if (bounds.getValue() >= limit && bounds.getUpper() >= limit) {
                                bounds.setUpper(limit);
                                bounds.setUpperInclusive(true);
                            }
                        }
                        // The total area πr² + πrl exceeds 2πr², so r ≤ (S/(2π))^0.5. Example: S =
                        // 18π gives limit 3.
                        if (second != null) {
                            double limit = MathUtils.power(second.getValue() / (Math.PI * 2), 0.5d);
                            if (bounds.getValue() >= limit && bounds.getUpper() >= limit) {
                                bounds.setUpper(limit);
                                bounds.setUpperInclusive(true);
                            }
                        }
                        break;
                    case Diameter:
                        if (height != null || areaCrossSection != null ||
                                angleApex != null || angleCrossSection != null ||
                                lateralHeight != null) {
                            TriangleSolver helper = new TriangleSolver(ShapeType.IsoscelesTriangle);
                            helper.setCellContent(TriangleProperty.SideB.ordinal(), lateralHeight);
                            helper.setCellContent(TriangleProperty.SideC.ordinal(), lateralHeight);
                            helper.setCellContent(TriangleProperty.HeightA.ordinal(), height);
                            helper.setCellContent(TriangleProperty.Area.ordinal(), areaCrossSection);
                            helper.setCellContent(TriangleProperty.Alpha.ordinal(), angleApex);
                            helper.setCellContent(TriangleProperty.Beta.ordinal(), angleCrossSection);
                            // The diameter is the triangle's base SideA directly, so no scaling is
                            // needed.
                            helper.applySideBounds(TriangleProperty.SideA, input, bounds);
                        }
                        break;
                    case Height:
                        if (diameter != null || areaCrossSection != null ||
                                angleApex != null || angleCrossSection != null ||
                                lateralHeight != null) {
                            TriangleSolver helper = new TriangleSolver(ShapeType.IsoscelesTriangle);
                            helper.setCellContent(TriangleProperty.SideC.ordinal(), lateralHeight);
                            helper.setCellContent(TriangleProperty.SideA.ordinal(), diameter);
                            helper.setCellContent(TriangleProperty.Area.ordinal(), areaCrossSection);
                            helper.setCellContent(TriangleProperty.Alpha.ordinal(), angleApex);
                            helper.setCellContent(TriangleProperty.Beta.ordinal(), angleCrossSection);
                            // The triangle helper bounds the height HeightA from the diameter,
                            // slant height, area and angles that are known.
                            helper.boundHeight(TriangleProperty.HeightA, input, bounds);
                        }
                        break;
                    case Area:
                        // The total area exceeds twice the base area because the lateral area
                        // exceeds the base. Example: base 9π gives a lower limit of 18π.
                        if (areaBase != null) {
                            double limit = areaBase.getValue() * 2.0d;
                            if (bounds.getValue() <= limit && bounds.getLower() <= limit) {
                                bounds.setLower(limit);
                                bounds.setLowerInclusive(true);
                            }
                        }
                        // The total area lies between the lateral area and twice the lateral area,
                        // since the base area is positive and smaller than the lateral area.
                        if (areaLateral != null) {
                            double limit = areaLateral.getValue();
                            if (bounds.getValue() <= limit && bounds.getLower() <= limit) {
                                bounds.setLower(limit);
                                bounds.setLowerInclusive(true);
                            }
                            limit = areaLateral.getValue() * 2.0d;
                            if (bounds.getValue() >= limit && bounds.getUpper() >= limit) {
                                bounds.setUpper(limit);
                                bounds.setUpperInclusive(true);
                            }
                        }
                        // π times the cross-section area rh is πrh, which is less than πrl, the
                        // lateral area, so it is also a lower limit for the total area.
                        if (areaCrossSection != null) {
                            double limit = areaCrossSection.getValue() * Math.PI;
                            if (bounds.getValue() <= limit && bounds.getLower() <= limit) {
                                bounds.setLower(limit);
                                bounds.setLowerInclusive(true);
                            }
                        }
                        // Since r < l, the total area πr(r + l) stays below 2πl². Example: l = 5
                        // gives an upper limit of 50π.
                        if (lateralHeight != null) {
                            double limit = MathUtils.power(lateralHeight.getValue(), 2.0d) * 2 * Math.PI;
                            if (bounds.getValue() >= limit && bounds.getUpper() >= limit) {
                                bounds.setUpper(limit);
                                bounds.setUpperInclusive(true);
                            }
                        }
                        // Since l > r, the total area exceeds 2πr². Example: r = 3 gives a lower
                        // limit of 18π.
                        if (radius != null) {
                            double limit = MathUtils.power(radius.getValue(), 2.0d) * 2 * Math.PI;
                            if (bounds.getValue() <= limit && bounds.getLower() <= limit) {
                                bounds.setLower(limit);
                                bounds.setLowerInclusive(true);
                            }
                        }
                        break;
                    case AreaLateral:
                        // The lateral area is at most the total area and at least half of it,
                        // because the base area is the smaller part of the total. Example: S = 24π
                        // allows 12π to 24π.
                        if (second != null) {
                            double limit = second.getValue();
                            if (bounds.getValue() >= limit && bounds.getUpper() >= limit) {
                                bounds.setUpper(limit);
                                bounds.setUpperInclusive(true);
                            }
                            limit = second.getValue() / 2;
                            if (bounds.getValue() <= limit && bounds.getLower() <= limit) {
                                bounds.setLower(limit);
                                bounds.setLowerInclusive(true);
                            }
                        }
                        // The lateral area πrl is at least π times the cross-section area rh,
                        // because l exceeds h.
                        if (areaCrossSection != null) {
                            double limit = areaCrossSection.getValue() * Math.PI;
                            if (bounds.getValue() <= limit && bounds.getLower() <= limit) {
                                bounds.setLower(limit);
                                bounds.setLowerInclusive(true);
                            }
                        }
                        // The lateral area πrl exceeds the base area πr², because l exceeds r.
                        if (areaBase != null) {
                            double limit = areaBase.getValue();
                            if (bounds.getValue() <= limit && bounds.getLower() <= limit) {
                                bounds.setLower(limit);
                                bounds.setLowerInclusive(true);
                            }
                        }
                        // Because r is less than l, the lateral area is at most πl², and at least
                        // πr² by the radius check below.
                        if (lateralHeight != null) {
                            double limit = MathUtils.power(lateralHeight.getValue(), 2.0d) * Math.PI;
                            if (bounds.getValue() >= limit && bounds.getUpper() >= limit) {
                                bounds.setUpper(limit);
                                bounds.setUpperInclusive(true);
                            }
                        }
                        if (radius != null) {
                            double limit = MathUtils.power(radius.getValue(), 2.0d) * Math.PI;
                            if (bounds.getValue() <= limit && bounds.getLower() <= limit) {
                                bounds.setLower(limit);
                                bounds.setLowerInclusive(true);
                            }
                        }
                        break;
                    case AreaBase:
                        // The base area is at most half the total area, and at most the lateral
                        // area.
                        if (second != null) {
                            double limit = second.getValue() / 2;
                            if (bounds.getValue() >= limit && bounds.getUpper() >= limit) {
                                bounds.setUpper(limit);
                                bounds.setUpperInclusive(true);
                            }
                        }
                        if (areaLateral != null) {
                            double limit = areaLateral.getValue();
                            if (bounds.getValue() >= limit && bounds.getUpper() >= limit) {
                                bounds.setUpper(limit);
                                bounds.setUpperInclusive(true);
                            }
                        }
                        break;
                    case PerimeterBase:
                        if (height != null || areaCrossSection != null ||
                                angleApex != null || angleCrossSection != null ||
                                lateralHeight != null) {
                            TriangleSolver helper = new TriangleSolver(ShapeType.IsoscelesTriangle);
                            helper.setCellContent(TriangleProperty.SideB.ordinal(), lateralHeight);
                            helper.setCellContent(TriangleProperty.SideC.ordinal(), lateralHeight);
                            helper.setCellContent(TriangleProperty.HeightA.ordinal(), height);
                            helper.setCellContent(TriangleProperty.Area.ordinal(), areaCrossSection);
                            helper.setCellContent(TriangleProperty.Alpha.ordinal(), angleApex);
                            helper.setCellContent(TriangleProperty.Beta.ordinal(), angleCrossSection);

                            // The perimeter is turned into a symbolic diameter P/π for the
                            // triangle helper, which bounds the base SideA.
                            Expression diameter = new Expression(input.clone(), Expression.Operator.Division);
                            diameter.setOperand(new calc.expr.Pi());
                            diameter.simplify();

                            bounds.setValue(diameter.getValue());
                            helper.applySideBounds(TriangleProperty.SideA, diameter, bounds);

                            // The bounds are scaled back from diameter to perimeter by π. Example:
                            // a diameter upper limit of 4 becomes 4π. The MAX_VALUE and 0 "no
                            // limit" values are kept as they are.
                            bounds.setValue(input.getValue());
                            if (bounds.getUpper() < Double.MAX_VALUE) bounds.setUpper(bounds.getUpper() * Math.PI);
                            if (bounds.getLower() > 0.0d) bounds.setLower(bounds.getLower() * Math.PI);
                        }
                        break;
                    case AreaCrossSection:
                        // The cross-section area rh is below rl, so π times it stays below the
                        // lateral area and hence below the total area. Both give upper limits of
                        // area/π.
                        if (second != null) {
                            double limit = second.getValue() / Math.PI;
                            if (bounds.getValue() >= limit && bounds.getUpper() >= limit) {
                                bounds.setUpper(limit);
                                bounds.setUpperInclusive(true);
                            }
                        }
                        if (areaLateral != null) {
                            double limit = areaLateral.getValue() / Math.PI;
                            if (bounds.getValue() >= limit && bounds.getUpper() >= limit) {
                                bounds.setUpper(limit);
                                bounds.setUpperInclusive(true);
                            }
                        }
                        // With any triangle quantity known, the helper fills the area bounds
                        // through createSolvedEntry for the Area property.
                        if (height != null || diameter != null ||
                                angleApex != null || angleCrossSection != null ||
                                lateralHeight != null) {
                            TriangleSolver helper = new TriangleSolver(ShapeType.IsoscelesTriangle);
                            helper.setCellContent(TriangleProperty.SideB.ordinal(), lateralHeight);
                            helper.setCellContent(TriangleProperty.SideC.ordinal(), lateralHeight);
                            helper.setCellContent(TriangleProperty.HeightA.ordinal(), height);
                            helper.setCellContent(TriangleProperty.SideA.ordinal(), diameter);
                            helper.setCellContent(TriangleProperty.Alpha.ordinal(), angleApex);
                            helper.setCellContent(TriangleProperty.Beta.ordinal(), angleCrossSection);
                            helper.createSolvedEntry(TriangleProperty.Area.ordinal(), input, bounds);
                        }
                        break;
                    case LateralHeight:
                        // The triangle's base is the diameter if known, otherwise twice the
                        // radius. Its height, area and angles are then used to bound the legs,
                        // SideB.
                        if (height != null || areaCrossSection != null ||
                                angleApex != null || angleCrossSection != null ||
                                radius != null || diameter != null) {
                            TriangleSolver helper = new TriangleSolver(ShapeType.IsoscelesTriangle);
                            if (diameter != null) helper.setCellContent(TriangleProperty.SideA.ordinal(), diameter);
                            else if (radius != null) {
                                Numeric areaCalcValue = Expression.product(radius, new Rational(2L));
                                helper.setCellContent(TriangleProperty.SideA.ordinal(), areaCalcValue);
                            }
                            helper.setCellContent(TriangleProperty.HeightA.ordinal(), height);
                            helper.setCellContent(TriangleProperty.Area.ordinal(), areaCrossSection);
                            helper.setCellContent(TriangleProperty.Alpha.ordinal(), angleApex);
                            helper.setCellContent(TriangleProperty.Beta.ordinal(), angleCrossSection);

                            helper.applySideBounds(TriangleProperty.SideB, input, bounds);
                        }

                        // These are the radius checks turned around: l ≥ (Pl/π)^0.5 and l ≥
                        // (S/(2π))^0.5, so they raise the lower limit instead of the upper one.
                        if (areaLateral != null) {
                            double limit = MathUtils.power(areaLateral.getValue() / Math.PI, 0.5d);
                            if (bounds.getValue() <= limit && bounds.getLower() <= limit) {
                                bounds.setLower(limit);
                                bounds.setLowerInclusive(true);
                            }
                        }
                        if (second != null) {
                            double limit = MathUtils.power(second.getValue() / (Math.PI * 2), 0.5d);
                            if (bounds.getValue() <= limit && bounds.getLower() <= limit) {
                                bounds.setLower(limit);
                                bounds.setLowerInclusive(true);
                            }
                        }
                        break;
                    case AngleApex:
                        // Unlike the other cases, the triangle helper is built unconditionally.
                        // Fields that are not yet known are passed as null.
                        TriangleSolver helper = new TriangleSolver(ShapeType.IsoscelesTriangle);
                        helper.setCellContent(TriangleProperty.SideB.ordinal(), lateralHeight);
                        helper.setCellContent(TriangleProperty.SideC.ordinal(), lateralHeight);
                        helper.setCellContent(TriangleProperty.HeightA.ordinal(), height);
                        helper.setCellContent(TriangleProperty.Area.ordinal(), areaCrossSection);
                        helper.setCellContent(TriangleProperty.SideA.ordinal(), diameter);
                        helper.setCellContent(TriangleProperty.Beta.ordinal(), angleCrossSection);
                        helper.createSolvedEntry(TriangleProperty.Alpha.ordinal(), input, bounds);
                        break;
                    case AngleCrossSection:
                        // Reuses the helper variable declared in the AngleApex case, which the
                        // shared switch scope allows, to bound Beta from the remaining triangle
                        // values.
                        helper = new TriangleSolver(ShapeType.IsoscelesTriangle);
                        helper.setCellContent(TriangleProperty.SideB.ordinal(), lateralHeight);
                        helper.setCellContent(TriangleProperty.SideC.ordinal(), lateralHeight);
                        helper.setCellContent(TriangleProperty.HeightA.ordinal(), height);
                        helper.setCellContent(TriangleProperty.Area.ordinal(), areaCrossSection);
                        helper.setCellContent(TriangleProperty.Alpha.ordinal(), angleApex);
                        helper.setCellContent(TriangleProperty.SideA.ordinal(), diameter);
                        helper.createSolvedEntry(TriangleProperty.Beta.ordinal(), input, bounds);
                        break;
                }

                // The final bounds go to checkRange, which writes any range messages into the log
                // returned below.
                checkRange(log, bounds.getLower(), bounds.isLowerInclusive(), bounds.getUpper(), bounds.isUpperInclusive());
            } else log.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawna wartość")));
        }
        return log;
    }

    /**
     * Sets radius from user input.
     *
     * @param value new radius value.
     */
    public void setRadius(Numeric value) {
        Numeric oldValue = radius;
        radius = value;
        notifyCellChanged(ConeProperty.Radius.ordinal(), radius, oldValue);
    }

    @Override
    public ArrayList<MathDocument> getSectionList() {
        // Builds the formula reference pages: volume, total surface area, base area, lateral area
        // with its two solved forms, and supplementary rearrangements. Each page is a fresh
        // MathDocument in this order.
        ArrayList<MathDocument> docs = new ArrayList<>();

        MathDocument doc = new MathDocument();
        doc.setTitle(Translator.translate("Objętość"));
        doc.appendEntry(new MathEntry(formulas.volumeFromBaseFormula()));
        doc.appendEntry(new MathEntry(formulas.volumeFromRadiusFormula()));
        docs.add(doc);

        doc = new MathDocument();
        doc.setTitle(Translator.translate("Pole powierzchni"));
        doc.appendEntry(new MathEntry(formulas.totalAreaFormula()));
        doc.appendEntry(new MathEntry(formulas.areaFromRadiusFormula()));
        docs.add(doc);

        doc = new MathDocument();
        doc.setTitle(Translator.translate("Pole podstawy"));
        resetBaseSolver();
        // The base-area page takes its formula from the circle solver's provider via getFifth,
        // resolved with the solver's settings. resetBaseSolver above makes sure the solver exists,
        // but it also clears its values.
        doc.appendEntry(new MathEntry(resolveReferences(baseSolver.getProvider().getFifth(), baseSolver.getSettings())));
        docs.add(doc);

        doc = new MathDocument();
        doc.setTitle(Translator.translate("Pole powierzchni bocznej"));
        doc.appendEntry(new MathEntry(formulas.lateralAreaFormula(), 1));
        doc.appendEntry(new MathEntry(formulas.solveRadiusOrLateralHeight(ConeProperty.Radius.ordinal())));
        doc.appendEntry(new MathEntry(formulas.solveRadiusOrLateralHeight(ConeProperty.LateralHeight.ordinal())));
        docs.add(doc);

        // The supplementary page repeats the rearranged formulas used by deriveVolumeBased and
        // calcLateralHeightFromArea.
        doc = new MathDocument();
        doc.setTitle(Translator.translate("Wzory uzupełniające"));
        doc.appendEntry(new MathEntry(formulas.radiusFromVolumeFormula()));
        doc.appendEntry(new MathEntry(formulas.heightFromVolumeFormula()));
        doc.appendEntry(new MathEntry(formulas.lateralHeightFromAreaFormula()));
        docs.add(doc);

        return docs;
    }

    /**
     * Computes base area from the total and lateral areas.
     */
    public void calcAreaBase() {
        // Both total and lateral area are required. Otherwise it returns with no record opened.
        if (second == null || areaLateral == null) return;

        int targetIndex = ConeProperty.AreaBase.ordinal();
        beginCalculation(targetIndex);
        getCalculations(targetIndex).addEntry(new MathEntry(formulas.totalAreaFormula()));
        getCalculations(targetIndex).addEntry(new MathEntry(formulas.baseAreaFormula()));
        buildCalculations(targetIndex, new int[]{ConeProperty.Area.ordinal(), ConeProperty.AreaLateral.ordinal()});
        getCalculations(targetIndex).addEntry(new MathEntry(formulas.baseAreaFormulaWith(second, areaLateral)));

        // Pb = S − Pl, written as S + (−1)·Pl. Example: S = 24π and Pl = 15π give 9π. The field is
        // set directly without notification.
        areaBase = Expression.sum(second, Expression.product(areaLateral, new Rational(-1L)));

        getCalculations(targetIndex).addEntry(new MathEntry(formulas.formatTermWithArg(targetIndex, areaBase)));
        endCalculation(targetIndex);
    }

    /**
     * Computes total area from base and lateral areas.
     */
    public void calcAreaFromBaseAndLateral() {
        if (areaBase == null || areaLateral == null) return;

        int targetIndex = ConeProperty.Area.ordinal();
        beginCalculation(targetIndex);
        getCalculations(targetIndex).addEntry(new MathEntry(formulas.totalAreaFormula()));
        buildCalculations(targetIndex, new int[]{ConeProperty.AreaBase.ordinal(), ConeProperty.AreaLateral.ordinal()});
        getCalculations(targetIndex).addEntry(new MathEntry(formulas.totalAreaFormulaWith(areaBase, areaLateral)));

        // S = Pb + Pl. Example: 9π + 15π = 24π. The result goes into the inherited second that
        // backs the Area row.
        second = Expression.sum(areaBase, areaLateral);

        getCalculations(targetIndex).addEntry(new MathEntry(formulas.formatTermWithArg(targetIndex, second)));
        endCalculation(targetIndex);
    }

    /**
     * Computes area from radius and lateral height.
     */
    public void calcAreaFromRadiusAndLateralHeight() {
        if (radius == null || lateralHeight == null) return;

        int targetIndex = ConeProperty.Area.ordinal();
        beginCalculation(targetIndex);
        getCalculations(targetIndex).addEntry(new MathEntry(formulas.areaFromRadiusFormula()));
        buildCalculations(targetIndex, new int[]{ConeProperty.Radius.ordinal(), ConeProperty.LateralHeight.ordinal()});
        getCalculations(targetIndex).addEntry(new MathEntry(formulas.areaFromRadiusFormulaWith(radius, lateralHeight)));

        // S = πr(r + l). Example: r = 3, l = 5 gives 3π·8 = 24π.
        second = Expression.product(Expression.product(radius, new calc.expr.Pi()),
                Expression.sum(radius, lateralHeight));

        getCalculations(targetIndex).addEntry(new MathEntry(formulas.formatTermWithArg(targetIndex, second)));
        endCalculation(targetIndex);
    }

    /**
     * Computes lateral area from total surface area and base.
     */
    public void calcAreaLateralFromAreaAndBase() {
        if (second == null || areaBase == null) return;

        int targetIndex = ConeProperty.AreaLateral.ordinal();
        beginCalculation(targetIndex);
        getCalculations(targetIndex).addEntry(new MathEntry(formulas.totalAreaFormula()));
        getCalculations(targetIndex).addEntry(new MathEntry(formulas.lateralAreaFromTotalFormula()));
        buildCalculations(targetIndex, new int[]{ConeProperty.Area.ordinal(), ConeProperty.AreaBase.ordinal()});
        getCalculations(targetIndex).addEntry(new MathEntry(formulas.lateralAreaFromTotalFormulaWith(second, areaBase)));

        Numeric negatedAreaBase = Expression.product(areaBase, new Rational(-1L));
        // Pl = S − Pb. Example: 24π − 9π = 15π.
        areaLateral = Expression.sum(second, negatedAreaBase);

        getCalculations(targetIndex).addEntry(new MathEntry(formulas.formatTermWithArg(targetIndex, areaLateral)));
        endCalculation(targetIndex);
    }

    /**
     * Computes lateral area from radius and lateral height.
     */
    public void calcAreaLateralFromRadius() {
        if (radius == null || lateralHeight == null) return;

        int targetIndex = ConeProperty.AreaLateral.ordinal();
        beginCalculation(targetIndex);
        getCalculations(targetIndex).addEntry(new MathEntry(formulas.lateralAreaFormula()));
        buildCalculations(targetIndex, new int[]{ConeProperty.Radius.ordinal(), ConeProperty.LateralHeight.ordinal()});
        getCalculations(targetIndex).addEntry(new MathEntry(formulas.lateralAreaFormulaWith(radius, lateralHeight)));

        // Pl = π·r·l. Example: r = 3, l = 5 gives 15π.
        areaLateral = Expression.product(Expression.product(radius, new calc.expr.Pi()), lateralHeight);

        getCalculations(targetIndex).addEntry(new MathEntry(formulas.formatTermWithArg(targetIndex, areaLateral)));
        endCalculation(targetIndex);
    }

    /**
     * Computes slant height from area.
     */
    public void calcLateralHeightFromArea() {
        if (radius == null || second == null) return;

        int targetIndex = ConeProperty.LateralHeight.ordinal();
        beginCalculation(targetIndex);
        getCalculations(targetIndex).addEntry(new MathEntry(formulas.totalAreaFormula()));
        getCalculations(targetIndex).addEntry(new MathEntry(formulas.lateralHeightFromAreaFormula()));
        buildCalculations(targetIndex, new int[]{ConeProperty.Area.ordinal(), ConeProperty.Radius.ordinal()});
        getCalculations(targetIndex).addEntry(new MathEntry(formulas.lateralHeightFromAreaFormulaWith(second, radius)));

        // l = S/(πr) − r, from S = πr(r + l). Example: S = 24π, r = 3 gives 24π/(3π) − 3 = 5. The
        // division is simplified before the radius is subtracted.
        Expression firstExpr = new Expression(second.clone(), Expression.Operator.Division);
        firstExpr.setOperand(Expression.product(radius, new calc.expr.Pi()));
        firstExpr.simplify();

        lateralHeight = Expression.sum(firstExpr, Expression.product(radius, new calc.expr.Rational(-1L)));

        getCalculations(targetIndex).addEntry(new MathEntry(formulas.formatTermWithArg(targetIndex, lateralHeight)));
        endCalculation(targetIndex);
    }

    /**
     * Computes radius or lateral height from the lateral area and the other of the two.
     *
     * @param type quantity to compute.
     */
    public void calcLateralFromArea(ConeProperty type) {
        // Pl = πrl is solved for whichever of r and l is requested, so the other one must be
        // known. The known value is read by row, so the same code serves both targets.
        ConeProperty dependedType = (type == ConeProperty.Radius) ? ConeProperty.LateralHeight : ConeProperty.Radius;
        Numeric depended = getCellContent(dependedType.ordinal());
        Numeric mainValue = areaLateral;
        if (depended == null || mainValue == null) return;

        int targetIndex = type.ordinal();
        beginCalculation(targetIndex);
        getCalculations(targetIndex).addEntry(new MathEntry(formulas.lateralAreaFormula()));
        getCalculations(targetIndex).addEntry(new MathEntry(formulas.solveRadiusOrLateralHeight(targetIndex)));
        buildCalculations(targetIndex, new int[]{ConeProperty.AreaLateral.ordinal(), dependedType.ordinal()});
        getCalculations(targetIndex).addEntry(new MathEntry(formulas.solveRadiusOrLateralHeightWith(targetIndex, mainValue, depended)));

        // Target = Pl/(π·known). Example: Pl = 15π with l = 5 gives r = 3, and with r = 3 gives l
        // = 5. The area is cloned, so the stored lateral area stays independent of the new
        // expression.
        Expression term = new Expression(mainValue.clone(), Expression.Operator.Division);
        term.setOperand(Expression.product(depended, new calc.expr.Pi()));
        term.simplify();

        // setCellContent routes the value to the radius or slant-height field by row index,
        // without notification.
        setCellContent(targetIndex, term);
        getCalculations(targetIndex).addEntry(new MathEntry(formulas.formatTermWithArg(targetIndex, term)));
        endCalculation(targetIndex);
    }

    /**
     * Derives cone quantity from circle model.
     *
     * @param type property to compute.
     * @param dependedType property already known.
     */
    public void deriveFromCircle(ConeProperty type, ConeProperty dependedType) {
        // Nothing is derived if the known row is empty.
        Numeric value = getCellContent(dependedType.ordinal());
        if (value == null) return;

        resetBaseSolver();
        if (baseSolver == null) return;

        int targetIndex = type.ordinal();
        // Cone rows are matched to circle quantities. Any row not listed, Radius included, maps to
        // the circle radius.
        CircleQuantity dependedQuantity = dependedType == ConeProperty.AreaBase ? CircleQuantity.Area :
                (dependedType == ConeProperty.PerimeterBase ? CircleQuantity.Perimeter :
                        (dependedType == ConeProperty.Diameter ? CircleQuantity.Diameter : CircleQuantity.Radius));
        CircleQuantity main = type == ConeProperty.AreaBase ? CircleQuantity.Area :
                (type == ConeProperty.PerimeterBase ? CircleQuantity.Perimeter :
                        (type == ConeProperty.Diameter ? CircleQuantity.Diameter : CircleQuantity.Radius));

        // The circle solver is told which quantity to produce, then fed the known value. The
        // record is written only if that quantity came out non-null.
        baseSolver.setPendingElement(main);
        baseSolver.evaluate(dependedQuantity.ordinal(), value);
        if (baseSolver.getCellContent(main.ordinal()) != null) {
            beginCalculation(targetIndex);
            baseSolver.resolveTermReferences(main.ordinal());
            appendCalculations(targetIndex, baseSolver.getFormulaSection(main.ordinal()));
            buildCalculations(targetIndex, new int[]{dependedType.ordinal()});
            setCellContent(targetIndex, baseSolver.getCellContent(main.ordinal()));
            // The record order is: the circle's formula section, the steps behind the known row,
            // then the circle solver's own calculation entries from index 0.
            appendCalculationsUpTo(targetIndex, baseSolver.getCalculations(main.ordinal()), 0);
            endCalculation(targetIndex);
        }
    }

    /**
     * Derives cone angle from angle of the same isosceles triangle.
     *
     * @param type target angle.
     *
     * @param dependedType known angle.
     */
    public void deriveFromAngles(ConeProperty type, ConeProperty dependedType) {
        // Converts between apex angle and base angle through the shared triangle solver, which is
        // cleared first so earlier values do not interfere.
        Numeric value = getCellContent(dependedType.ordinal());
        if (value == null) return;

        resetTriangleSolver();
        if (triangleSolver == null) return;

        int targetIndex = type.ordinal();
        // Both rows must be angle rows that mapToTriangleSide knows; canDeduce only calls this
        // with AngleApex and AngleCrossSection.
        TriangleProperty fromQuantity = mapToTriangleSide(dependedType);
        TriangleProperty mainQuantity = mapToTriangleSide(type);
        triangleSolver.setFocusSide(mainQuantity);
        triangleSolver.evaluate(fromQuantity.ordinal(), value);
        if (triangleSolver.getCellContent(mainQuantity.ordinal()) != null) {
            beginCalculation(targetIndex);
            triangleSolver.resolveTermReferences(mainQuantity.ordinal());
            appendCalculations(targetIndex, triangleSolver.getFormulaSection(mainQuantity.ordinal()));
            buildCalculations(targetIndex, new int[]{dependedType.ordinal()});
            // The triangle's leading term is placed at the front of the record, ahead of the
            // formula section and the steps appended above.
            prependCalculation(targetIndex, triangleSolver.getLeadingTerm(mainQuantity.ordinal()));
            setCellContent(targetIndex, triangleSolver.getCellContent(mainQuantity.ordinal()));
            appendCalculationsUpTo(targetIndex, triangleSolver.getCalculations(mainQuantity.ordinal()), 0);
            endCalculation(targetIndex);
        }
    }

    @Override
    public void resetSections() {
        // Only derived rows, those in outputs, are nulled, so user inputs survive. The total area
        // and perimeter go through the inherited second and first. Subclass state is cleared
        // before super.resetSections runs.
        for (int row : outputs) {
            ConeProperty prop = ConeProperty.values()[row];
            switch (prop) {
                case Radius: radius = null; break;
                case Diameter: diameter = null; break;
                case Height: height = null; break;
                case Area: second = null; break;
                case Volume: volume = null; break;
                case AreaLateral: areaLateral = null; break;
                case AreaBase: areaBase = null; break;
                case PerimeterBase: first = null; break;
                case AreaCrossSection: areaCrossSection = null; break;
                case LateralHeight: lateralHeight = null; break;
                case AngleApex: angleApex = null; break;
                case AngleCrossSection: angleCrossSection = null; break;
                default: break;
            }
        }

        super.resetSections();
    }

    /**
     * Derives a quantity from two known ones through the isosceles cross-section triangle,
     * using the diameter in place of the radius.
     *
     * @param type property to compute.
     * @param aType first known property.
     * @param bType second known property.
     */
    public void deriveFromThreeValues(ConeProperty type, ConeProperty aType, ConeProperty bType) {
        // A known radius is replaced by the diameter, because the cross-section triangle's base is
        // the full diameter and mapToTriangleSide has no radius entry.
        ConeProperty actualAType = (aType == ConeProperty.Radius) ? ConeProperty.Diameter : aType;
        ConeProperty actualBType = (bType == ConeProperty.Radius) ? ConeProperty.Diameter : bType;

        Numeric depended = getCellContent(actualAType.ordinal());
        Numeric otherDepended = getCellContent(actualBType.ordinal());
        if (depended == null || otherDepended == null) return;

        resetTriangleSolver();
        if (triangleSolver == null) return;

        int targetIndex = type.ordinal();
        // A radius target is likewise solved as the diameter and halved afterwards.
        ConeProperty actualMainType = (type == ConeProperty.Radius) ? ConeProperty.Diameter : type;

        TriangleProperty tq1 = mapToTriangleSide(actualAType);
        TriangleProperty tq2 = mapToTriangleSide(actualBType);
        TriangleProperty main = mapToTriangleSide(actualMainType);

        // The triangle is told which property to produce before any values are fed in.
        triangleSolver.setFocusSide(main);

        // The first known value is entered with auto-update off and the second with it on. The
        // result is checked only after the second value.
        triangleSolver.setAutoUpdate(false);
        triangleSolver.evaluate(tq1.ordinal(), depended);
        triangleSolver.setAutoUpdate(true);
        triangleSolver.evaluate(tq2.ordinal(), otherDepended);
        if (triangleSolver.getCellContent(main.ordinal()) != null) {
            beginCalculation(targetIndex);
            triangleSolver.resolveTermReferences(main.ordinal());
            appendCalculations(targetIndex, triangleSolver.getFormulaSection(main.ordinal()));
            // The record cites the rows as requested, so a radius input appears as Radius even
            // though the diameter value was used.
            buildCalculations(targetIndex, new int[]{aType.ordinal(), bType.ordinal()});
            prependCalculation(targetIndex, triangleSolver.getLeadingTerm(main.ordinal()));
            // Example: the triangle yields a diameter of 6, and the radius is stored as 6·1/2 = 3.
            // The triangle's last calculation entry is removed and replaced by a line showing the
            // halved radius value.
            if (type == ConeProperty.Radius) {
                setCellContent(targetIndex, Expression.product(triangleSolver.getCellContent(main.ordinal()),
                        new calc.expr.Rational(1L, 2L)));
                appendCalculationsUpTo(targetIndex, triangleSolver.getCalculations(main.ordinal()), 0);
                getCalculations(targetIndex).removeEntry(getCalculations(targetIndex).getEntryCount() - 1);
                getCalculations(targetIndex).addEntry(new MathEntry(formulas.formatTermWithArg(targetIndex,
                        getCellContent(targetIndex))));
            } else {
                setCellContent(targetIndex, triangleSolver.getCellContent(main.ordinal()));
                appendCalculationsUpTo(targetIndex, triangleSolver.getCalculations(main.ordinal()), 0);
            }
            endCalculation(targetIndex);
        }
    }

    /**
     * Derives radius, height or base area from the volume and one other known quantity.
     *
     * @param type property to compute.
     * @param dependedType property already known.
     */
    public void deriveVolumeBased(ConeProperty type, ConeProperty dependedType) {
        // The volume must be known together with the radius, height or base area, whichever
        // dependedType names. Any other dependedType reads the base area.
        Numeric baseValue = dependedType == ConeProperty.Radius ? radius :
                (dependedType == ConeProperty.Height ? height : areaBase);
        Numeric mainValue = volume;
        if (baseValue == null || mainValue == null) return;

        int targetIndex = type.ordinal();
        beginCalculation(targetIndex);
        Expression mainResult;
        // canDeduce only asks for the radius with Height as the known row. The divisor below uses
        // the height field directly, not the value chosen above.
        if (type == ConeProperty.Radius) {
            getCalculations(targetIndex).addEntry(new MathEntry(formulas.volumeFromRadiusFormula()));
            getCalculations(targetIndex).addEntry(new MathEntry(formulas.radiusFromVolumeFormula()));
            buildCalculations(targetIndex, new int[]{ConeProperty.Volume.ordinal(), dependedType.ordinal()});
            getCalculations(targetIndex).addEntry(new MathEntry(formulas.radiusFromVolumeFormulaWith(mainValue, baseValue)));

            mainResult = new Expression(Expression.product(mainValue, new Rational(3L)),
                    Expression.Operator.Division, new Fraction(1L, 2L));
            mainResult.setOperand(Expression.product(height, new calc.expr.Pi()));
            mainResult.simplify();
        } else if (dependedType == ConeProperty.Radius && type == ConeProperty.Height) {
            getCalculations(targetIndex).addEntry(new MathEntry(formulas.volumeFromRadiusFormula()));
            getCalculations(targetIndex).addEntry(new MathEntry(formulas.heightFromVolumeFormula()));
            buildCalculations(targetIndex, new int[]{ConeProperty.Volume.ordinal(), dependedType.ordinal()});
            getCalculations(targetIndex).addEntry(new MathEntry(formulas.heightFromVolumeFormulaWith(mainValue, baseValue)));

            mainResult = new Expression(Expression.product(mainValue, new Rational(3L)),
                    Expression.Operator.Division);
            mainResult.setOperand(Expression.product(Expression.power(radius, new Fraction(2L)), new calc.expr.Pi()));
            mainResult.simplify();
        } else {
            getCalculations(targetIndex).addEntry(new MathEntry(formulas.volumeFromBaseFormula()));
            getCalculations(targetIndex).addEntry(new MathEntry(formulas.solveHeightOrBase(targetIndex)));
            buildCalculations(targetIndex, new int[]{ConeProperty.Volume.ordinal(), dependedType.ordinal()});
            getCalculations(targetIndex).addEntry(new MathEntry(formulas.solveHeightOrBaseWith(targetIndex, mainValue, baseValue)));
            // Covers height from base area and base area from height: the target is 3V divided by
            // the known one. Example: V = 12π, h = 4 gives a base area of 9π.
            mainResult = new Expression(Expression.product(mainValue, new Rational(3L)), Expression.Operator.Division);
            mainResult.setOperand(baseValue.clone());
            mainResult.simplify();
        }

        // The result is stored by row index without notification, then printed as the record's
        // last entry.
        setCellContent(targetIndex, mainResult);
        getCalculations(targetIndex).addEntry(new MathEntry(formulas.formatTermWithArg(targetIndex, mainResult)));
        endCalculation(targetIndex);
    }

    /**
     * Tries to compute the given property from the known ones.
     *
     * @return true when a rule was applied.
     */
    private boolean canDeduce(ConeProperty type, ArrayList<Integer> knownValues) {
        // Already known rows are never recomputed. Within each property, rules are tried in the
        // order written, and the first one whose inputs are in knownValues wins.
        if (knownValues.contains(type.ordinal())) return false;

        ConeProperty dependedType;
        switch (type) {

            case Radius:
                dependedType = ConeProperty.Diameter;
                // A radius found from the diameter is added to knownValues at once, so later
                // properties in the same pass can use it. Other rules leave this to the loop in
                // recalculateAll.
                if (knownValues.contains(dependedType.ordinal())) {
                    deriveFromCircle(type, dependedType);
                    knownValues.add(type.ordinal());
                    return true;
                }
                // Base area and perimeter give the radius through the circle solver, and are tried
                // before any cross-section rule.
                dependedType = ConeProperty.AreaBase;
                if (knownValues.contains(dependedType.ordinal())) {
                    deriveFromCircle(type, dependedType);
                    return true;
                }
                dependedType = ConeProperty.PerimeterBase;
                if (knownValues.contains(dependedType.ordinal())) {
                    deriveFromCircle(type, dependedType);
                    return true;
                }
                // Lateral area with slant height gives the radius through Pl = πrl.
                dependedType = ConeProperty.LateralHeight;
                if (knownValues.contains(dependedType.ordinal()) && knownValues.contains(ConeProperty.AreaLateral.ordinal())) {
                    calcLateralFromArea(type);
                    return true;
                }
                // Height or slant height paired with a cross-section area or angle goes through
                // the triangle solver. The volume rule sits after these, so the triangle path wins
                // when both apply.
                dependedType = ConeProperty.Height;
                if (knownValues.contains(dependedType.ordinal()) && knownValues.contains(ConeProperty.AreaCrossSection.ordinal())) {
                    deriveFromThreeValues(type, ConeProperty.AreaCrossSection, dependedType);
                    return true;
                }
                dependedType = ConeProperty.Height;
                if (knownValues.contains(dependedType.ordinal()) && knownValues.contains(ConeProperty.LateralHeight.ordinal())) {
                    deriveFromThreeValues(type, ConeProperty.LateralHeight, dependedType);
                    return true;
                }
                dependedType = ConeProperty.Height;
                if (knownValues.contains(dependedType.ordinal()) && knownValues.contains(ConeProperty.AngleCrossSection.ordinal())) {
                    deriveFromThreeValues(type, ConeProperty.AngleCrossSection, dependedType);
                    return true;
                }
                dependedType = ConeProperty.Height;
                if (knownValues.contains(dependedType.ordinal()) && knownValues.contains(ConeProperty.AngleApex.ordinal())) {
                    deriveFromThreeValues(type, ConeProperty.AngleApex, dependedType);
                    return true;
                }
                dependedType = ConeProperty.LateralHeight;
                if (knownValues.contains(dependedType.ordinal()) && knownValues.contains(ConeProperty.AngleCrossSection.ordinal())) {
                    deriveFromThreeValues(type, ConeProperty.AngleCrossSection, dependedType);
                    return true;
                }
                dependedType = ConeProperty.LateralHeight;
                if (knownValues.contains(dependedType.ordinal()) && knownValues.contains(ConeProperty.AngleApex.ordinal())) {
                    deriveFromThreeValues(type, ConeProperty.AngleApex, dependedType);
                    return true;
                }
                if (knownValues.contains(ConeProperty.Volume.ordinal()) && knownValues.contains(ConeProperty.Height.ordinal())) {
                    deriveVolumeBased(type, ConeProperty.Height);
                    return true;
                }
                dependedType = ConeProperty.LateralHeight;
                if (knownValues.contains(dependedType.ordinal()) && knownValues.contains(ConeProperty.AreaCrossSection.ordinal())) {
                    deriveFromThreeValues(type, ConeProperty.AreaCrossSection, dependedType);
                    return true;
                }
                dependedType = ConeProperty.AngleApex;
                if (knownValues.contains(dependedType.ordinal()) && knownValues.contains(ConeProperty.AreaCrossSection.ordinal())) {
                    deriveFromThreeValues(type, ConeProperty.AreaCrossSection, dependedType);
                    return true;
                }
                dependedType = ConeProperty.AngleCrossSection;
                if (knownValues.contains(dependedType.ordinal()) && knownValues.contains(ConeProperty.AreaCrossSection.ordinal())) {
                    deriveFromThreeValues(type, ConeProperty.AreaCrossSection, dependedType);
                    return true;
                }
                break;
            // Diameter has only the circle rule from a radius, and it also adds the result to
            // knownValues at once.
            case Diameter:
                dependedType = ConeProperty.Radius;
                if (knownValues.contains(dependedType.ordinal())) {
                    deriveFromCircle(type, dependedType);
                    knownValues.add(type.ordinal());
                    return true;
                }
                break;
            case Height:
                // The volume rules come first for height: radius before base area. Triangle pairs
                // are tried only if neither applies.
                if (knownValues.contains(ConeProperty.Volume.ordinal()) && knownValues.contains(ConeProperty.Radius.ordinal())) {
                    deriveVolumeBased(type, ConeProperty.Radius);
                    return true;
                }
                if (knownValues.contains(ConeProperty.Volume.ordinal()) && knownValues.contains(ConeProperty.AreaBase.ordinal())) {
                    deriveVolumeBased(type, ConeProperty.AreaBase);
                    return true;
                }
                dependedType = ConeProperty.Radius;
                if (knownValues.contains(dependedType.ordinal()) && knownValues.contains(ConeProperty.AreaCrossSection.ordinal())) {
                    deriveFromThreeValues(type, ConeProperty.AreaCrossSection, dependedType);
                    return true;
                }
                dependedType = ConeProperty.Radius;
                if (knownValues.contains(dependedType.ordinal()) && knownValues.contains(ConeProperty.LateralHeight.ordinal())) {
                    deriveFromThreeValues(type, ConeProperty.LateralHeight, dependedType);
                    return true;
                }
                dependedType = ConeProperty.Radius;
                if (knownValues.contains(dependedType.ordinal()) && knownValues.contains(ConeProperty.AngleCrossSection.ordinal())) {
                    deriveFromThreeValues(type, ConeProperty.AngleCrossSection, dependedType);
                    return true;
                }
                dependedType = ConeProperty.Radius;
                if (knownValues.contains(dependedType.ordinal()) && knownValues.contains(ConeProperty.AngleApex.ordinal())) {
                    deriveFromThreeValues(type, ConeProperty.AngleApex, dependedType);
                    return true;
                }
                dependedType = ConeProperty.LateralHeight;
                if (knownValues.contains(dependedType.ordinal()) && knownValues.contains(ConeProperty.AngleCrossSection.ordinal())) {
                    deriveFromThreeValues(type, ConeProperty.AngleCrossSection, dependedType);
                    return true;
                }
                dependedType = ConeProperty.LateralHeight;
                if (knownValues.contains(dependedType.ordinal()) && knownValues.contains(ConeProperty.AngleApex.ordinal())) {
                    deriveFromThreeValues(type, ConeProperty.AngleApex, dependedType);
                    return true;
                }
                dependedType = ConeProperty.LateralHeight;
                if (knownValues.contains(dependedType.ordinal()) && knownValues.contains(ConeProperty.AreaCrossSection.ordinal())) {
                    deriveFromThreeValues(type, ConeProperty.AreaCrossSection, dependedType);
                    return true;
                }
                break;
            // Total area: from radius and slant height first, else from lateral and base areas.
            case Area:
                if (knownValues.contains(ConeProperty.Radius.ordinal()) && knownValues.contains(ConeProperty.LateralHeight.ordinal())) {
                    calcAreaFromRadiusAndLateralHeight();
                    return true;
                }
                if (knownValues.contains(ConeProperty.AreaLateral.ordinal()) && knownValues.contains(ConeProperty.AreaBase.ordinal())) {
                    calcAreaFromBaseAndLateral();
                    return true;
                }
                break;
            // Base area is preferred over radius when both are known with the height.
            case Volume:
                if (knownValues.contains(ConeProperty.AreaBase.ordinal()) && knownValues.contains(ConeProperty.Height.ordinal())) {
                    computeVolume(ConeProperty.AreaBase);
                    return true;
                }
                if (knownValues.contains(ConeProperty.Radius.ordinal()) && knownValues.contains(ConeProperty.Height.ordinal())) {
                    computeVolume(ConeProperty.Radius);
                    return true;
                }
                break;
            // The perimeter comes only from the radius through the circle solver.
            case PerimeterBase:
                dependedType = ConeProperty.Radius;
                if (knownValues.contains(dependedType.ordinal())) {
                    deriveFromCircle(type, dependedType);
                    return true;
                }
                break;
            case LateralHeight:
                dependedType = ConeProperty.Radius;
                if (knownValues.contains(dependedType.ordinal()) && knownValues.contains(ConeProperty.AreaLateral.ordinal())) {
                    calcLateralFromArea(type);
                    return true;
                }
                // Radius with total area is the fallback when the lateral area is unknown, using l
                // = S/(πr) − r.
                if (knownValues.contains(dependedType.ordinal()) && knownValues.contains(ConeProperty.Area.ordinal())) {
                    calcLateralHeightFromArea();
                    return true;
                }
                dependedType = ConeProperty.Radius;
                if (knownValues.contains(dependedType.ordinal()) && knownValues.contains(ConeProperty.Height.ordinal())) {
                    deriveFromThreeValues(type, ConeProperty.Height, dependedType);
                    return true;
                }
                dependedType = ConeProperty.Radius;
                if (knownValues.contains(dependedType.ordinal()) && knownValues.contains(ConeProperty.AngleCrossSection.ordinal())) {
                    deriveFromThreeValues(type, ConeProperty.AngleCrossSection, dependedType);
                    return true;
                }
                dependedType = ConeProperty.Radius;
                if (knownValues.contains(dependedType.ordinal()) && knownValues.contains(ConeProperty.AngleApex.ordinal())) {
                    deriveFromThreeValues(type, ConeProperty.AngleApex, dependedType);
                    return true;
                }
                dependedType = ConeProperty.Height;
                if (knownValues.contains(dependedType.ordinal()) && knownValues.contains(ConeProperty.AngleCrossSection.ordinal())) {
                    deriveFromThreeValues(type, ConeProperty.AngleCrossSection, dependedType);
                    return true;
                }
                dependedType = ConeProperty.Height;
                if (knownValues.contains(dependedType.ordinal()) && knownValues.contains(ConeProperty.AngleApex.ordinal())) {
                    deriveFromThreeValues(type, ConeProperty.AngleApex, dependedType);
                    return true;
                }
                dependedType = ConeProperty.Radius;
                if (knownValues.contains(dependedType.ordinal()) && knownValues.contains(ConeProperty.AreaCrossSection.ordinal())) {
                    deriveFromThreeValues(type, ConeProperty.AreaCrossSection, dependedType);
                    return true;
                }
                dependedType = ConeProperty.Height;
                if (knownValues.contains(dependedType.ordinal()) && knownValues.contains(ConeProperty.AreaCrossSection.ordinal())) {
                    deriveFromThreeValues(type, ConeProperty.AreaCrossSection, dependedType);
                    return true;
                }
                dependedType = ConeProperty.AngleApex;
                if (knownValues.contains(dependedType.ordinal()) && knownValues.contains(ConeProperty.AreaCrossSection.ordinal())) {
                    deriveFromThreeValues(type, ConeProperty.AreaCrossSection, dependedType);
                    return true;
                }
                dependedType = ConeProperty.AngleCrossSection;
                if (knownValues.contains(dependedType.ordinal()) && knownValues.contains(ConeProperty.AreaCrossSection.ordinal())) {
                    deriveFromThreeValues(type, ConeProperty.AreaCrossSection, dependedType);
                    return true;
                }
                break;
            // Lateral area from radius and slant height first, else as total minus base area.
            case AreaLateral:
                if (knownValues.contains(ConeProperty.Radius.ordinal()) && knownValues.contains(ConeProperty.LateralHeight.ordinal())) {
                    calcAreaLateralFromRadius();
                    return true;
                }
                if (knownValues.contains(ConeProperty.Area.ordinal()) && knownValues.contains(ConeProperty.AreaBase.ordinal())) {
                    calcAreaLateralFromAreaAndBase();
                    return true;
                }
                break;
            case AreaBase:
                dependedType = ConeProperty.Radius;
                if (knownValues.contains(dependedType.ordinal())) {
                    deriveFromCircle(type, dependedType);
                    return true;
                }
                // The base area from the volume needs the height as well. Otherwise it falls
                // through to the area difference.
                if (knownValues.contains(ConeProperty.Volume.ordinal())) {
                    dependedType = ConeProperty.Height;
                    if (knownValues.contains(dependedType.ordinal())) {
                        deriveVolumeBased(type, dependedType);
                        return true;
                    }
                }
                if (knownValues.contains(ConeProperty.Area.ordinal()) && knownValues.contains(ConeProperty.AreaLateral.ordinal())) {
                    calcAreaBase();
                    return true;
                }
                break;
            // The cross-section area is only reachable through the triangle solver, from any two
            // of radius, height, slant height and an angle.
            case AreaCrossSection:
                dependedType = ConeProperty.Radius;
                if (knownValues.contains(dependedType.ordinal()) && knownValues.contains(ConeProperty.Height.ordinal())) {
                    deriveFromThreeValues(type, ConeProperty.Height, dependedType);
                    return true;
                }
                dependedType = ConeProperty.Radius;
                if (knownValues.contains(dependedType.ordinal()) && knownValues.contains(ConeProperty.LateralHeight.ordinal())) {
                    deriveFromThreeValues(type, ConeProperty.LateralHeight, dependedType);
                    return true;
                }
                dependedType = ConeProperty.Radius;
                if (knownValues.contains(dependedType.ordinal()) && knownValues.contains(ConeProperty.AngleCrossSection.ordinal())) {
                    deriveFromThreeValues(type, ConeProperty.AngleCrossSection, dependedType);
                    return true;
                }
                dependedType = ConeProperty.Radius;
                if (knownValues.contains(dependedType.ordinal()) && knownValues.contains(ConeProperty.AngleApex.ordinal())) {
                    deriveFromThreeValues(type, ConeProperty.AngleApex, dependedType);
                    return true;
                }
                dependedType = ConeProperty.Height;
                if (knownValues.contains(dependedType.ordinal()) && knownValues.contains(ConeProperty.LateralHeight.ordinal())) {
                    deriveFromThreeValues(type, ConeProperty.LateralHeight, dependedType);
                    return true;
                }
                dependedType = ConeProperty.Height;
                if (knownValues.contains(dependedType.ordinal()) && knownValues.contains(ConeProperty.AngleCrossSection.ordinal())) {
                    deriveFromThreeValues(type, ConeProperty.AngleCrossSection, dependedType);
                    return true;
                }
                dependedType = ConeProperty.Height;
                if (knownValues.contains(dependedType.ordinal()) && knownValues.contains(ConeProperty.AngleApex.ordinal())) {
                    deriveFromThreeValues(type, ConeProperty.AngleApex, dependedType);
                    return true;
                }
                dependedType = ConeProperty.LateralHeight;
                if (knownValues.contains(dependedType.ordinal()) && knownValues.contains(ConeProperty.AngleCrossSection.ordinal())) {
                    deriveFromThreeValues(type, ConeProperty.AngleCrossSection, dependedType);
                    return true;
                }
                dependedType = ConeProperty.LateralHeight;
                if (knownValues.contains(dependedType.ordinal()) && knownValues.contains(ConeProperty.AngleApex.ordinal())) {
                    deriveFromThreeValues(type, ConeProperty.AngleApex, dependedType);
                    return true;
                }
                break;
            // The other angle is tried first, because it fixes the apex angle without any lengths.
            case AngleApex:
                dependedType = ConeProperty.AngleCrossSection;
                if (knownValues.contains(dependedType.ordinal())) {
                    deriveFromAngles(type, dependedType);
                    return true;
                }
                dependedType = ConeProperty.Radius;
                if (knownValues.contains(dependedType.ordinal()) && knownValues.contains(ConeProperty.Height.ordinal())) {
                    deriveFromThreeValues(type, ConeProperty.Height, dependedType);
                    return true;
                }
                dependedType = ConeProperty.Radius;
                if (knownValues.contains(dependedType.ordinal()) && knownValues.contains(ConeProperty.LateralHeight.ordinal())) {
                    deriveFromThreeValues(type, ConeProperty.LateralHeight, dependedType);
                    return true;
                }
                dependedType = ConeProperty.Height;
                if (knownValues.contains(dependedType.ordinal()) && knownValues.contains(ConeProperty.LateralHeight.ordinal())) {
                    deriveFromThreeValues(type, ConeProperty.LateralHeight, dependedType);
                    return true;
                }
                break;
            // Mirrors the apex case: the apex angle alone gives the base angle, otherwise two
            // lengths are needed.
            case AngleCrossSection:
                dependedType = ConeProperty.AngleApex;
                if (knownValues.contains(dependedType.ordinal())) {
                    deriveFromAngles(type, dependedType);
                    return true;
                }
                dependedType = ConeProperty.Radius;
                if (knownValues.contains(dependedType.ordinal()) && knownValues.contains(ConeProperty.Height.ordinal())) {
                    deriveFromThreeValues(type, ConeProperty.Height, dependedType);
                    return true;
                }
                dependedType = ConeProperty.Radius;
                if (knownValues.contains(dependedType.ordinal()) && knownValues.contains(ConeProperty.LateralHeight.ordinal())) {
                    deriveFromThreeValues(type, ConeProperty.LateralHeight, dependedType);
                    return true;
                }
                dependedType = ConeProperty.Height;
                if (knownValues.contains(dependedType.ordinal()) && knownValues.contains(ConeProperty.LateralHeight.ordinal())) {
                    deriveFromThreeValues(type, ConeProperty.LateralHeight, dependedType);
                    return true;
                }
                break;
        }

        // No rule matched, or the property has none, so recalculateAll does not count it as
        // progress.
        return false;
    }

    public ConeCalculator(TermTable cells) {
        this(cells, ConeFormulas.createLabels());
    }

    /**
     * Cells and labels are stored in the inherited fields before ConeFormulas is built from the
     * same two objects. The inherited allowLoop flag is switched on.
     */
    public ConeCalculator(TermTable cells, LinkedHashMap<Integer, String> labels) {
        this.cells = cells;
        this.labels = labels;
        formulas = new ConeFormulas(cells, labels);
        allowLoop = true;
    }
}

/*
 * Models a vector-algebra exercise as a spreadsheet of quantity cells indexed by VectorQuantity
 * ordinals: the coordinates and lengths of two vectors u and v, the angle between them, their
 * scalar and cross products, and their sum and difference. Each cell's value lives in its own
 * field, read and written by column index through getCellContent and setCellContent, while the
 * public setters also report each change through notifyCellChanged. recalculateAll starts from the
 * columns in inputs and outputs and repeatedly asks canDerive for every missing quantity;
 * canDerive picks the first formula rule whose sources are known and runs a private derivation
 * method, which records its worked steps between beginCalculation and endCalculation and stores
 * the result. When a full pass derives nothing, updateDependencies marks the cells still needed,
 * and computeResult separately checks each typed value against the quantities already known.
 */
package app.equation;

import app.ErrorLog;
import app.Message;
import app.SpreadsheetModel;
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
import calc.expr.TokenTags;
import calc.expr.TrigFunction;
import calc.expr.Variable;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Model opisujący problem algebry wektorów.
 */
public class VectorProblem extends SpreadsheetModel {
    /**
     * Built in the four-argument constructor from the same cells, labels and spatial flag, so
     * every recorded calculation step and every reference formula in getSectionList comes from
     * this one helper.
     */
    private Formulas2 formulas;   // Zawiera wzory na wykonywane operacje
    /**
     * Fixed at construction and never reassigned in this class; it decides which cells the
     * constructor hides, the title returned by getName, and whether resetSections marks ULength
     * again.
     */
    private VectorProblem.Mode mode;
    /**
     * When true, the z coordinates take part in every coordinate rule, guard and check; when
     * false, each planar branch ignores them, and null is passed wherever a z value would go.
     */
    private boolean spatial;
    /**
     * One field per quantity cell, each null while that quantity is unknown; recalculateAll judges
     * a quantity as known by its column being in refList, and each derivation method checks these
     * fields for null again before computing.
     */
    private Numeric ux;
    private Numeric uy;
    private Numeric uz;
    private Numeric uLength;
    private Numeric vx;
    private Numeric vy;
    private Numeric vz;
    private Numeric vLength;
    /**
     * The rules compare this angle with 90 and 180, and computeResult bounds a typed angle to the
     * range 0 to 180, so the code works with angles on that scale.
     */
    private Numeric angleBetween;
    private Numeric scalarProduct;
    private Numeric crossProduct;
    /**
     * Sum and difference hold a Variable whose values are the coordinate list built by Formulas2,
     * not a single number.
     */
    private Numeric sum;
    private Numeric differenceResult;

    // Identyfikatory komórek oczekujących
    protected ArrayList<Integer> pending = new ArrayList<>();

    /**
     * Builds the cell table with Formulas2.createTemplate for the given mode and spatial flag,
     * then continues through the three-argument constructor, which adds default labels.
     */
    public VectorProblem(VectorProblem.Mode mode, boolean spatial) {
        this(mode, Formulas2.createTemplate(mode, spatial), spatial);
    }

    /**
     * Computes u·v = |u||v|cos θ. Like every derivation method here, it opens a calculation for
     * the target column and adds the general formula. buildCalculations then records the source
     * columns, and the formula with values substituted is added twice, first with the last
     * argument false and then with it true. The result is stored with setCellContent, which fires
     * no change event, and the calculation closes on the formatted result. It returns without
     * touching the cell if either length or the angle is null.
     */
    private void scalarFromLengthsAndAngle() {
        if (uLength == null || vLength == null || angleBetween == null)
            return;
        int columnIndex;
        columnIndex = VectorQuantity.UVScalarProduct.ordinal();
        beginCalculation(columnIndex);
        getCalculations(columnIndex).addEntry(new MathEntry(formulas.createScalarCosineDefault()));
        buildCalculations(columnIndex, new int[]{VectorQuantity.ULength.ordinal(), VectorQuantity.VLength.ordinal(),
                VectorQuantity.AngleBetweenUAndV.ordinal()});
        getCalculations(columnIndex).addEntry(new MathEntry(formulas.createScalarCosine(uLength, vLength, angleBetween, false)));
        getCalculations(columnIndex).addEntry(new MathEntry(formulas.createScalarCosine(uLength, vLength, angleBetween, true)));

        // The angle becomes an Expression wrapped in a cosine so that scaleByTrig can multiply
        // both lengths by it; for example |u|=2, |v|=3 and θ=60 give 2·3·0.5 = 3 numerically.
        Expression angle = TrigFunction.toExpression(angleBetween);
        TrigFunction cosine = new TrigFunction(TrigFunction.Kind.Cos, angle);
        Numeric result = Expression.scaleByTrig(uLength, vLength, cosine);
        setCellContent(columnIndex, result);
        getCalculations(columnIndex).addEntry(new MathEntry(formulas.formatTermWithArg(columnIndex, result)));
        endCalculation(columnIndex);
    }

    /**
     * Sets u·v to the Rational 0 without forming a product. The nested guard returns unless at
     * least one trigger holds: uLength non-null with isOperator() true, vLength likewise, or a
     * non-null angle equal to 90. This matches the second UVScalarProduct rule in canDerive, so
     * the guard only stops here when a field is null.
     */
    private void scalarProductZero() {
        if (uLength == null || !uLength.isOperator()) {
            if (vLength == null || !vLength.isOperator()) {
                if (angleBetween == null || !MathUtils.isEqual(angleBetween.getValue(), 90)) {
                    return;
                }
            }
        }
        int columnIndex;
        columnIndex = VectorQuantity.UVScalarProduct.ordinal();
        beginCalculation(columnIndex);
        getCalculations(columnIndex).addEntry(new MathEntry(formulas.createScalarCosineDefault()));
        buildCalculations(columnIndex, new int[]{VectorQuantity.ULength.ordinal(), VectorQuantity.VLength.ordinal(),
                VectorQuantity.AngleBetweenUAndV.ordinal()});
        // Only the general formula and the source columns are recorded before this fixed result;
        // no substituted formula step is added.
        Rational result = new Rational(0);
        setCellContent(columnIndex, result);
        getCalculations(columnIndex).addEntry(new MathEntry(formulas.formatTermWithArg(columnIndex, result)));
        endCalculation(columnIndex);
    }

    /**
     * Adds u and v coordinate-wise; for example u=(1,2) and v=(3,4) give (4,6). The x and y sums
     * are formed before the branch because both layouts need them, while the z sum is formed only
     * in space.
     */
    private void sumVector() {
        // Wymaga: ux, uy, vx, vy, uz, vz
        if (ux == null || uy == null || vx == null || vy == null || (spatial && (uz == null || vz == null)))
            return;
        int columnIndex = VectorQuantity.UVSum.ordinal();
        beginCalculation(columnIndex);
        getCalculations(columnIndex).addEntry(new MathEntry(formulas.createSumFormulaDefault()));
        Variable result;
        Numeric sumX = Expression.sum(ux, vx);
        Numeric sumY = Expression.sum(uy, vy);
        if (spatial) {
            // The recorded source columns must match the coordinates actually used: six in space
            // and four in the plane.
            buildCalculations(columnIndex, new int[]{VectorQuantity.UxCoordinate.ordinal(), VectorQuantity.UyCoordinate.ordinal(),
                    VectorQuantity.UzCoordinate.ordinal(), VectorQuantity.VxCoordinate.ordinal(),
                    VectorQuantity.VyCoordinate.ordinal(), VectorQuantity.VzCoordinate.ordinal()});
            getCalculations(columnIndex).addEntry(new MathEntry(formulas.createSumFormula(ux, uy, uz, vx, vy, vz)));
            Numeric sumZ = Expression.sum(uz, vz);
            result = new Variable("u+v");
            // The stored cell is a Variable whose values are taken from the coordinate list
            // Formulas2 builds for the sum column, so the sum is displayed and kept as a list
            // rather than as one number.
            result.setValues(formulas.createCoordinateListFormula(columnIndex, sumX, sumY, sumZ).getValues());
        } else {
            buildCalculations(columnIndex, new int[]{VectorQuantity.UxCoordinate.ordinal(), VectorQuantity.UyCoordinate.ordinal(),
                    VectorQuantity.VxCoordinate.ordinal(), VectorQuantity.VyCoordinate.ordinal()});
            getCalculations(columnIndex).addEntry(new MathEntry(formulas.createSumFormulaPartial(ux, uy, vx, vy)));
            result = new Variable("u+v");
            // Passes null for the missing z component in the plane.
            result.setValues(formulas.createCoordinateListFormula(columnIndex, sumX, sumY, null).getValues());
        }
        setCellContent(columnIndex, result);
        getCalculations(columnIndex).addEntry(new MathEntry(formulas.formatTermWithArg(columnIndex, result)));
        endCalculation(columnIndex);
    }

    /**
     * Usuń oznaczenia komórek oczekujących i wyczyść ich listę
     */
    private void clearPending() {
        // Each pending column is unmarked before the list is emptied, so no cell keeps a pending
        // mark after its entry is gone; recalculateAll and resetSections call this before
        // updateDependencies builds the list again.
        for (int column : pending)
            setCellMarked(column, false);
        pending.clear();
    }

    /**
     * Konstruktor parametryczny
     */
    public VectorProblem(VectorProblem.Mode mode, TermTable cells, boolean spatial) {
        // Supplies the default labels for the planar or spatial layout from
        // Formulas2.createLabels.
        this(mode, cells, Formulas2.createLabels(spatial), spatial);
    }

    /**
     * Stores the table state and builds the formula helper over the same cells and labels. It then
     * marks the sum and difference cells and hides the cells that the chosen mode does not use.
     */
    public VectorProblem(VectorProblem.Mode mode, TermTable cells, LinkedHashMap<Integer, String> labels, boolean spatial) {
        this.mode = mode;
        this.cells = cells;
        this.labels = labels;
        this.spatial = spatial;
        formulas = new Formulas2(cells, labels, spatial);
        // Sum and difference are marked in every mode, and resetSections applies these same marks
        // again after the base reset.
        setCellMarked(VectorQuantity.UVSum.ordinal(), true);
        setCellMarked(VectorQuantity.UVDifference.ordinal(), true);
        // General has no case, so in that mode every cell stays visible. Length hides everything
        // about v and the combined results, then marks ULength. SumAndDifference hides the
        // lengths, the angle and both products, while ScalarProduct hides only the cross product,
        // sum and difference.
        switch (mode) {
            case Length:
                setCellHidden(VectorQuantity.VLength.ordinal(), true);
                setCellHidden(VectorQuantity.VxCoordinate.ordinal(), true);
                setCellHidden(VectorQuantity.VyCoordinate.ordinal(), true);
                setCellHidden(VectorQuantity.VzCoordinate.ordinal(), true);
                setCellHidden(VectorQuantity.UVScalarProduct.ordinal(), true);
                setCellHidden(VectorQuantity.UVCrossProduct.ordinal(), true);
                setCellHidden(VectorQuantity.UVSum.ordinal(), true);
                setCellHidden(VectorQuantity.UVDifference.ordinal(), true);
                setCellHidden(VectorQuantity.AngleBetweenUAndV.ordinal(), true);
                setCellMarked(VectorQuantity.ULength.ordinal(), true);
                break;
            case SumAndDifference:
                setCellHidden(VectorQuantity.VLength.ordinal(), true);
                setCellHidden(VectorQuantity.ULength.ordinal(), true);
                setCellHidden(VectorQuantity.UVScalarProduct.ordinal(), true);
                setCellHidden(VectorQuantity.UVCrossProduct.ordinal(), true);
                setCellHidden(VectorQuantity.AngleBetweenUAndV.ordinal(), true);
                break;
            case ScalarProduct:
                setCellHidden(VectorQuantity.UVCrossProduct.ordinal(), true);
                setCellHidden(VectorQuantity.UVSum.ordinal(), true);
                setCellHidden(VectorQuantity.UVDifference.ordinal(), true);
                break;
        }
        // pending ends construction as a new empty list; updateDependencies and addPending fill it
        // later.
        pending = new ArrayList<Integer>();
    }

    /**
     * Maps a mode to its translated title; General falls to the default branch and gets the
     * generic title, and getName uses this for the table's name.
     */
    public static String modeTitle(VectorProblem.Mode mode) {
        switch (mode) {
            case Length:
                return Translator.translate("Długość wektora");
            case SumAndDifference:
                return Translator.translate("Suma i różnica");
            case ScalarProduct:
                return Translator.translate("Iloczyn skalarny");
            default:
                return Translator.translate("Wektory");
        }
    }

    /**
     * Oznacz komórki, od których zależą podane lub wyznaczone wartości
     */
    private void updateDependencies() {
        // Ustaw wymagane komórki
        if (this.inputs.contains(VectorQuantity.ULength.ordinal()) ||
                (outputs.contains(VectorQuantity.ULength.ordinal()) && !this.inputs.contains(VectorQuantity.UxCoordinate.ordinal()))) {
            // u's coordinates become pending when |u| was typed in, or when |u| is an output and
            // u's x coordinate was not typed in. The z coordinate is added only in space.
            addPending(VectorQuantity.UxCoordinate.ordinal());
            addPending(VectorQuantity.UyCoordinate.ordinal());
            if (spatial)
                addPending(VectorQuantity.UzCoordinate.ordinal());
        }
        if (this.inputs.contains(VectorQuantity.VLength.ordinal()) ||
                (outputs.contains(VectorQuantity.VLength.ordinal()) && !this.inputs.contains(VectorQuantity.VxCoordinate.ordinal()))) {
            // Same rule for v: its coordinates become pending when |v| was typed in, or when |v|
            // is an output while v's x coordinate is not an input.
            addPending(VectorQuantity.VxCoordinate.ordinal());
            addPending(VectorQuantity.VyCoordinate.ordinal());
            if (spatial)
                addPending(VectorQuantity.VzCoordinate.ordinal());
        }
        // Typing any one of u's coordinates makes |u| pending; z counts only in space.
        if (this.inputs.contains(VectorQuantity.UxCoordinate.ordinal()) || this.inputs.contains(VectorQuantity.UyCoordinate.ordinal())
                || (spatial && this.inputs.contains(VectorQuantity.UzCoordinate.ordinal())))
            addPending(VectorQuantity.ULength.ordinal());
        // Typing any one of v's coordinates makes |v| pending; z counts only in space.
        if (this.inputs.contains(VectorQuantity.VxCoordinate.ordinal()) || this.inputs.contains(VectorQuantity.VyCoordinate.ordinal())
                || (spatial && this.inputs.contains(VectorQuantity.VzCoordinate.ordinal())))
            addPending(VectorQuantity.VLength.ordinal());

        // Oznacz oczekujące
        for (int column : pending)
            setCellMarked(column, true);
    }

    /**
     * Sprawdź, czy daną wielkość można wyznaczyć z dostępnych danych, i jeśli tak, wyznacz ją
     */
    private boolean canDerive(VectorQuantity column, ArrayList<Integer> refList) {
        // A column already given or already derived is never derived again. That is what makes
        // recalculateAll's loop finite, since each success adds a new column that later joins
        // refList.
        if (refList.contains(column.ordinal())) {
            return false;
        }
        // Each quantity's rules are tried in the order written, and the first rule whose source
        // columns are all in refList wins. The method returns true once a rule's conditions hold;
        // it does not check whether the called derivation stored a value.
        switch (column) {
            case ULength:
                // Estymuj długość z współrzędnych
                if (refList.contains(VectorQuantity.UxCoordinate.ordinal()) && refList.contains(VectorQuantity.UyCoordinate.ordinal())
                        && (!spatial || refList.contains(VectorQuantity.UzCoordinate.ordinal()))) {
                    // Coordinates are tried first; u=(3,4) in the plane yields |u|=5.
                    lengthFromCoordinates(column);
                    return true;
                }
                // Estymuj długość z iloczynu skalarnego
                if (refList.contains(VectorQuantity.AngleBetweenUAndV.ordinal()) && !MathUtils.isEqual(angleBetween.getValue(), 90)
                        && refList.contains(VectorQuantity.VLength.ordinal()) && !vLength.isOperator()
                        && refList.contains(VectorQuantity.UVScalarProduct.ordinal())) {
                    // Needs the angle in refList and not equal to 90, and v's length in refList
                    // with isOperator() false, so that the divisor |v|cos θ is not built from a 90
                    // degree angle. The condition calls angleBetween.getValue() as soon as the
                    // angle is in refList, so the angle field is expected to be set whenever its
                    // column is listed.
                    cosineFromScalarProduct(column);
                    return true;
                }
                // Estymuj długość z iloczynu wektorowego
                if (refList.contains(VectorQuantity.AngleBetweenUAndV.ordinal()) && !angleBetween.isOperator() && !MathUtils.isEqual(angleBetween.getValue(), 180)
                        && refList.contains(VectorQuantity.VLength.ordinal()) && !vLength.isOperator()
                        && refList.contains(VectorQuantity.UVCrossProduct.ordinal())) {
                    // The cross-product route requires an angle whose isOperator() is false and
                    // which is not 180, because sin θ is part of the divisor in
                    // sineFromCrossProduct.
                    sineFromCrossProduct(column);
                    return true;
                }
                break;
            // Mirrors the ULength rules with u and v swapped; the helpers choose v's columns from
            // the column argument they receive.
            case VLength:
                // Estymuj długość z współrzędnych
                if (refList.contains(VectorQuantity.VxCoordinate.ordinal()) && refList.contains(VectorQuantity.VyCoordinate.ordinal())
                        && (!spatial || refList.contains(VectorQuantity.VzCoordinate.ordinal()))) {
                    // Passing VLength makes lengthFromCoordinates read v's coordinate columns and
                    // write v's length cell.
                    lengthFromCoordinates(column);
                    return true;
                }
                // Estymuj długość z iloczynu skalarnego
                if (refList.contains(VectorQuantity.AngleBetweenUAndV.ordinal()) && !MathUtils.isEqual(angleBetween.getValue(), 90)
                        && refList.contains(VectorQuantity.ULength.ordinal()) && !uLength.isOperator()
                        && refList.contains(VectorQuantity.UVScalarProduct.ordinal())) {
                    cosineFromScalarProduct(column);
                    return true;
                }
                // Estymuj długość z iloczynu wektorowego
                if (refList.contains(VectorQuantity.AngleBetweenUAndV.ordinal()) && !angleBetween.isOperator() && !MathUtils.isEqual(angleBetween.getValue(), 180)
                        && refList.contains(VectorQuantity.ULength.ordinal()) && !uLength.isOperator()
                        && refList.contains(VectorQuantity.UVCrossProduct.ordinal())) {
                    sineFromCrossProduct(column);
                    return true;
                }
                break;
            // Both lengths with the scalar product are tried first, the coordinates second and the
            // cross product last. Each length route requires isOperator() false on both lengths,
            // the same condition the called method checks again.
            case AngleBetweenUAndV:
                // Estymuj kąt z długości i iloczynu skalarnego
                if (refList.contains(VectorQuantity.ULength.ordinal()) && !uLength.isOperator() && refList.contains(VectorQuantity.VLength.ordinal()) && !vLength.isOperator()
                        && refList.contains(VectorQuantity.UVScalarProduct.ordinal())) {
                    angleFromScalarProduct();
                    return true;
                }
                // Estymuj kąt z współrzędnych
                if (refList.contains(VectorQuantity.UxCoordinate.ordinal()) && refList.contains(VectorQuantity.UyCoordinate.ordinal())
                        && refList.contains(VectorQuantity.VxCoordinate.ordinal()) && refList.contains(VectorQuantity.VyCoordinate.ordinal())
                        && (!spatial || (refList.contains(VectorQuantity.UzCoordinate.ordinal()) && refList.contains(VectorQuantity.VzCoordinate.ordinal())))) {
                    // angleFromCoordinates does not need either length cell; it builds both
                    // lengths itself from the coordinates.
                    angleFromCoordinates();
                    return true;
                }
                // Estymuj kąt z długości i iloczynu wektorowego
                if (refList.contains(VectorQuantity.ULength.ordinal()) && !uLength.isOperator() && refList.contains(VectorQuantity.VLength.ordinal()) && !vLength.isOperator()
                        && refList.contains(VectorQuantity.UVCrossProduct.ordinal())) {
                    angleFromCrossProduct();
                    return true;
                }
                break;
            // Lengths and angle are tried first. The zero rule can apply only when one of those
            // three is missing from refList, and the coordinates are tried last.
            case UVScalarProduct:
                // Oblicz iloczyn z długości i kąta
                if (refList.contains(VectorQuantity.ULength.ordinal()) && refList.contains(VectorQuantity.VLength.ordinal())
                        && refList.contains(VectorQuantity.AngleBetweenUAndV.ordinal())) {
                    scalarFromLengthsAndAngle();
                    return true;
                }
                // Iloczyn równy zero
                if (refList.contains(VectorQuantity.ULength.ordinal()) && uLength.isOperator() || refList.contains(VectorQuantity.VLength.ordinal()) && vLength.isOperator()
                        || refList.contains(VectorQuantity.AngleBetweenUAndV.ordinal()) && MathUtils.isEqual(angleBetween.getValue(), 90)) {
                    // && binds tighter than ||, so this condition holds on any one of three
                    // triggers: u's length listed with isOperator() true, v's likewise, or the
                    // angle listed and equal to 90.
                    scalarProductZero();
                    return true;
                }
                // Oblicz iloczyn z współrzędnych
                if (refList.contains(VectorQuantity.UxCoordinate.ordinal()) && refList.contains(VectorQuantity.UyCoordinate.ordinal())
                        && refList.contains(VectorQuantity.VxCoordinate.ordinal()) && refList.contains(VectorQuantity.VyCoordinate.ordinal())
                        && (!spatial || (refList.contains(VectorQuantity.UzCoordinate.ordinal()) && refList.contains(VectorQuantity.VzCoordinate.ordinal())))) {
                    scalarFromCoordinates();
                    return true;
                }
                break;
            // The cross product has no coordinate route; it comes only from lengths and angle, or
            // from the zero triggers below.
            case UVCrossProduct:
                // Oblicz iloczyn wektorowy z długości i kąta
                if (refList.contains(VectorQuantity.ULength.ordinal()) && refList.contains(VectorQuantity.VLength.ordinal())
                        && refList.contains(VectorQuantity.AngleBetweenUAndV.ordinal())) {
                    crossFromLengthsAndAngle();
                    return true;
                }
                if (refList.contains(VectorQuantity.ULength.ordinal()) && uLength.isOperator() || refList.contains(VectorQuantity.VLength.ordinal()) && vLength.isOperator()
                        || refList.contains(VectorQuantity.AngleBetweenUAndV.ordinal()) && (angleBetween.isOperator() || MathUtils.isEqual(angleBetween.getValue(), 180))) {
                    // Same precedence as the scalar zero rule; the angle trigger here is
                    // isOperator() true or an angle equal to 180.
                    crossProductZero();
                    return true;
                }
                break;
            // Sum and difference come only from full coordinate sets: four columns in the plane
            // and six in space.
            case UVSum:
                // Oblicz sumę wynik ze współrzędnych
                if (refList.contains(VectorQuantity.UxCoordinate.ordinal()) && refList.contains(VectorQuantity.UyCoordinate.ordinal())
                        && refList.contains(VectorQuantity.VxCoordinate.ordinal()) && refList.contains(VectorQuantity.VyCoordinate.ordinal())
                        && (!spatial || (refList.contains(VectorQuantity.UzCoordinate.ordinal()) && refList.contains(VectorQuantity.VzCoordinate.ordinal())))) {
                    sumVector();
                    return true;
                }
                break;
            case UVDifference:
                // Oblicz różnicę wektorów wynik ze współrzędnych
                if (refList.contains(VectorQuantity.UxCoordinate.ordinal()) && refList.contains(VectorQuantity.UyCoordinate.ordinal())
                        && refList.contains(VectorQuantity.VxCoordinate.ordinal()) && refList.contains(VectorQuantity.VyCoordinate.ordinal())
                        && (!spatial || (refList.contains(VectorQuantity.UzCoordinate.ordinal()) && refList.contains(VectorQuantity.VzCoordinate.ordinal())))) {
                    differenceVector();
                    return true;
                }
                break;
            // Any other quantity, such as a coordinate, is never derived here.
            default:
                return false;
        }
        return false;
    }

    /**
     * Dodaj identyfikator komórki do oczekujących
     */
    private void addPending(int columnIndex) {
        // Keeps pending free of duplicates; without this check, a column requested by more than
        // one condition in updateDependencies would appear in the list twice.
        if (!pending.contains(columnIndex)) {
            pending.add(columnIndex);
        }
    }

    /**
     * Oblicz kąt między wektorami
     */
    private void angleFromCoordinates() {
        // Finds cos θ = u·v / (|u||v|) from the coordinates alone. For example, u=(1,0) and
        // v=(0,1) give u·v=0, a cosine of 0 and acos of π/2, which MathUtils.fromRadians converts
        // before it is stored as a Rational.
        if (ux == null || uy == null || vx == null || vy == null || (spatial && (uz == null || vz == null)))
            return;
        int columnIndex = VectorQuantity.AngleBetweenUAndV.ordinal();
        beginCalculation(columnIndex);
        getCalculations(columnIndex).addEntry(new MathEntry(formulas.createAngleFormulaDefault()));

        Numeric dot = null;
        boolean ok = true;
        if (spatial) {
            buildCalculations(columnIndex, new int[]{VectorQuantity.UxCoordinate.ordinal(), VectorQuantity.UyCoordinate.ordinal(),
                    VectorQuantity.UzCoordinate.ordinal(), VectorQuantity.VxCoordinate.ordinal(),
                    VectorQuantity.VyCoordinate.ordinal(), VectorQuantity.VzCoordinate.ordinal()});
            // When all of u's coordinates, or all of v's, satisfy isOperator(), ok becomes false
            // and no dot product is formed. The cell is then set to a Variable named NaN instead
            // of a computed angle. The planar branch below tests only x and y.
            if (ux.isOperator() && uy.isOperator() && uz.isOperator() || vx.isOperator() && vy.isOperator() && vz.isOperator()) {
                ok = false;
            }
            if (ok) {
                getCalculations(columnIndex).addEntry(new MathEntry(formulas.createAngleFormula(ux, uy, uz, vx, vy, vz)));
                dot = Expression.sumOfThree(Expression.product(ux, vx), Expression.product(uy, vy), Expression.product(uz, vz));
            }
        } else {
            buildCalculations(columnIndex, new int[]{VectorQuantity.UxCoordinate.ordinal(), VectorQuantity.UyCoordinate.ordinal(),
                    VectorQuantity.VxCoordinate.ordinal(), VectorQuantity.VyCoordinate.ordinal()});
            if (ux.isOperator() && uy.isOperator() || vx.isOperator() && vy.isOperator()) {
                ok = false;
            }
            if (ok) {
                getCalculations(columnIndex).addEntry(new MathEntry(formulas.createAngleFormulaPartial(ux, uy, vx, vy)));
                dot = Expression.sum(Expression.product(ux, vx), Expression.product(uy, vy));
            }
        }
        Numeric result;
        if (!ok) {
            result = new Variable("NaN");
        } else {
            // Each length is built as x²+y², plus z² in space, simplified, and then given its
            // exponent multiplied by 1/2, so the square root stays symbolic inside the cosine
            // expression.
            Expression eu = new Expression(Expression.power(ux, new Fraction(2)), Expression.Operator.Addition);
            eu.addTerm(Expression.power(uy, new Fraction(2)));
            if (spatial)
                eu.addTerm(Expression.power(uz, new Fraction(2)));
            eu.simplify();
            eu.multiplyExponent(new Fraction(1, 2));
            Expression ev = new Expression(Expression.power(vx, new Fraction(2)), Expression.Operator.Addition);
            ev.addTerm(Expression.power(vy, new Fraction(2)));
            if (spatial)
                ev.addTerm(Expression.power(vz, new Fraction(2)));
            ev.simplify();
            ev.multiplyExponent(new Fraction(1, 2));
            // The cosine is the dot product divided by |u||v|. Its numeric value goes to
            // Math.acos, which returns a value from 0 to π for inputs from −1 to 1 and NaN outside
            // that range.
            Expression cosine = new Expression(dot, Expression.Operator.Division);
            cosine.addTerm(Expression.product(eu, ev));
            cosine.simplify();
            getCalculations(columnIndex).addEntry(new MathEntry(formulas.formatTermWithLabel(columnIndex, cosine, TokenTags.cosName)));
            result = Rational.fromDouble(MathUtils.fromRadians(Math.acos(cosine.getValue())));
            // setNegative(true) is applied to the computed angle, as setAngleBetween does for any
            // non-null angle it receives.
            result.setNegative(true);
        }
        setCellContent(columnIndex, result);
        getCalculations(columnIndex).addEntry(new MathEntry(formulas.formatTermWithArg(columnIndex, result)));
        endCalculation(columnIndex);
    }

    /**
     * Oblicz kąt między wektorami z iloczynu wektorowego
     */
    private void angleFromCrossProduct() {
        // Finds sin θ = |u×v| / (|u||v|); for example, a cross product of 5 with |u|=2 and |v|=5
        // gives 0.5, and asin gives π/6 before conversion. Math.asin returns values only from −π/2
        // to π/2, so the raw angle from this route lies in that range.
        if (uLength == null || uLength.isOperator() || vLength == null || vLength.isOperator() || crossProduct == null)
            return;
        int columnIndex = VectorQuantity.AngleBetweenUAndV.ordinal();
        beginCalculation(columnIndex);
        getCalculations(columnIndex).addEntry(new MathEntry(formulas.createCrossProductFormulaDefault()));
        buildCalculations(columnIndex, new int[]{VectorQuantity.ULength.ordinal(), VectorQuantity.VLength.ordinal(),
                VectorQuantity.UVCrossProduct.ordinal()});
        getCalculations(columnIndex).addEntry(new MathEntry(formulas.createCrossProductFormula(crossProduct, uLength, vLength)));
        Expression sine = new Expression(crossProduct.clone(), Expression.Operator.Division);
        sine.addTerm(Expression.product(uLength, vLength));
        sine.simplify();
        // The sine value is recorded as its own step, labelled with the sine name, before the
        // angle itself.
        getCalculations(columnIndex).addEntry(new MathEntry(formulas.formatTermWithLabel(columnIndex, sine, TokenTags.sinName)));
        Numeric result = Rational.fromDouble(MathUtils.fromRadians(Math.asin(sine.getValue())));
        result.setNegative(true);
        setCellContent(columnIndex, result);
        getCalculations(columnIndex).addEntry(new MathEntry(formulas.formatTermWithArg(columnIndex, result)));
        endCalculation(columnIndex);
    }

    /**
     * Oblicz kąt między wektorami z iloczynu skalarnego
     */
    private void angleFromScalarProduct() {
        // Finds cos θ = u·v / (|u||v|); for example, u·v=5 with |u|=2 and |v|=5 gives 0.5, and
        // acos gives π/3 before conversion. Both lengths must be non-null with isOperator() false,
        // the same conditions canDerive checks before calling.
        if (uLength == null || uLength.isOperator() || vLength == null || vLength.isOperator() || scalarProduct == null)
            return;
        int columnIndex = VectorQuantity.AngleBetweenUAndV.ordinal();
        beginCalculation(columnIndex);
        getCalculations(columnIndex).addEntry(new MathEntry(formulas.createScalarProductFormulaDefault()));
        buildCalculations(columnIndex, new int[]{VectorQuantity.ULength.ordinal(), VectorQuantity.VLength.ordinal(),
                VectorQuantity.UVScalarProduct.ordinal()});
        getCalculations(columnIndex).addEntry(new MathEntry(formulas.createScalarProductFormula(scalarProduct, uLength, vLength)));
        Expression cosine = new Expression(scalarProduct.clone(), Expression.Operator.Division);
        cosine.addTerm(Expression.product(uLength, vLength));
        cosine.simplify();
        getCalculations(columnIndex).addEntry(new MathEntry(formulas.formatTermWithLabel(columnIndex, cosine, TokenTags.cosName)));
        Numeric result = Rational.fromDouble(MathUtils.fromRadians(Math.acos(cosine.getValue())));
        result.setNegative(true);
        setCellContent(columnIndex, result);
        getCalculations(columnIndex).addEntry(new MathEntry(formulas.formatTermWithArg(columnIndex, result)));
        endCalculation(columnIndex);
    }

    /**
     * Oblicz iloczyn wektorowy z długości i kąta
     */
    private void crossFromLengthsAndAngle() {
        // Computes |u×v| = |u||v|sin θ, the sine counterpart of scalarFromLengthsAndAngle; 2, 3
        // and 30 give 2·3·0.5 = 3 numerically.
        if (uLength == null || vLength == null || angleBetween == null)
            return;
        int columnIndex;
        columnIndex = VectorQuantity.UVCrossProduct.ordinal();
        beginCalculation(columnIndex);
        getCalculations(columnIndex).addEntry(new MathEntry(formulas.createCrossProductSineDefault()));
        buildCalculations(columnIndex, new int[]{VectorQuantity.ULength.ordinal(), VectorQuantity.VLength.ordinal(),
                VectorQuantity.AngleBetweenUAndV.ordinal()});
        getCalculations(columnIndex).addEntry(new MathEntry(formulas.createCrossProductSine(uLength, vLength, angleBetween, false)));
        getCalculations(columnIndex).addEntry(new MathEntry(formulas.createCrossProductSine(uLength, vLength, angleBetween, true)));
        Expression angle = TrigFunction.toExpression(angleBetween);
        TrigFunction sine = new TrigFunction(TrigFunction.Kind.Sin, angle);
        Numeric result = Expression.scaleByTrig(uLength, vLength, sine);
        setCellContent(columnIndex, result);
        getCalculations(columnIndex).addEntry(new MathEntry(formulas.formatTermWithArg(columnIndex, result)));
        endCalculation(columnIndex);
    }

    /**
     * Ustaw iloczyn wektorowy na 0 (w zerowym wektorze lub równoległych wektorach)
     */
    private void crossProductZero() {
        // Returns unless u's length or v's length is non-null with isOperator() true, or the angle
        // is non-null and either has isOperator() true or equals 180; these are the same triggers
        // as the second UVCrossProduct rule.
        if (uLength == null || !uLength.isOperator()) {
            if (vLength == null || !vLength.isOperator()) {
                if (angleBetween == null || (!angleBetween.isOperator() && !MathUtils.isEqual(angleBetween.getValue(), 180))) {
                    return;
                }
            }
        }
        int columnIndex;
        columnIndex = VectorQuantity.UVCrossProduct.ordinal();
        beginCalculation(columnIndex);
        getCalculations(columnIndex).addEntry(new MathEntry(formulas.createCrossProductSineDefault()));
        buildCalculations(columnIndex, new int[]{VectorQuantity.ULength.ordinal(), VectorQuantity.VLength.ordinal(),
                VectorQuantity.AngleBetweenUAndV.ordinal()});
        // As with scalarProductZero, the fixed 0 follows the general formula directly, with no
        // substituted step.
        Rational result = new Rational(0);
        setCellContent(columnIndex, result);
        getCalculations(columnIndex).addEntry(new MathEntry(formulas.formatTermWithArg(columnIndex, result)));
        endCalculation(columnIndex);
    }

    /**
     * Oblicz różnicę wektorów wynik ze współrzędnych
     */
    private void differenceVector() {
        // Wymaga: ux, uy, vx, vy, uz, vz
        if (ux == null || uy == null || vx == null || vy == null || (spatial && (uz == null || vz == null)))
            return;
        // Subtracts v from u by adding each negated v coordinate; for example, u=(1,2) and v=(3,4)
        // give (−2,−2).
        int columnIndex = VectorQuantity.UVDifference.ordinal();
        beginCalculation(columnIndex);
        getCalculations(columnIndex).addEntry(new MathEntry(formulas.createDifferenceFormulaDefault()));
        Variable result;
        Numeric diffX = Expression.sum(ux, Expression.negate(vx));
        Numeric diffY = Expression.sum(uy, Expression.negate(vy));
        if (spatial) {
            buildCalculations(columnIndex, new int[]{VectorQuantity.UxCoordinate.ordinal(), VectorQuantity.UyCoordinate.ordinal(),
                    VectorQuantity.UzCoordinate.ordinal(), VectorQuantity.VxCoordinate.ordinal(),
                    VectorQuantity.VyCoordinate.ordinal(), VectorQuantity.VzCoordinate.ordinal()});
            getCalculations(columnIndex).addEntry(new MathEntry(formulas.createDifferenceFormula(ux, uy, uz, vx, vy, vz)));
            Numeric diffZ = Expression.sum(uz, Expression.negate(vz));
            result = new Variable("u+v");
            // Stored as a Variable whose values are the coordinate list built for the difference
            // column.
            result.setValues(formulas.createCoordinateListFormula(columnIndex, diffX, diffY, diffZ).getValues());
        } else {
            buildCalculations(columnIndex, new int[]{VectorQuantity.UxCoordinate.ordinal(), VectorQuantity.UyCoordinate.ordinal(),
                    VectorQuantity.VxCoordinate.ordinal(), VectorQuantity.VyCoordinate.ordinal()});
            getCalculations(columnIndex).addEntry(new MathEntry(formulas.createDifferenceFormulaPartial(ux, uy, vx, vy)));
            result = new Variable("u+v");
            // The planar case passes null as the z component.
            result.setValues(formulas.createCoordinateListFormula(columnIndex, diffX, diffY, null).getValues());
        }
        setCellContent(columnIndex, result);
        getCalculations(columnIndex).addEntry(new MathEntry(formulas.formatTermWithArg(columnIndex, result)));
        endCalculation(columnIndex);
    }

    /**
     * Oblicz długość wektora
     */
    private void lengthFromCoordinates(VectorQuantity mode) {
        // The argument picks the vector: ULength reads u's coordinate columns, and any other value
        // reads v's. The z column is chosen even in the plane, but its value is then ignored.
        int xcol = mode == VectorQuantity.ULength ? VectorQuantity.UxCoordinate.ordinal() : VectorQuantity.VxCoordinate.ordinal();
        int ycol = mode == VectorQuantity.ULength ? VectorQuantity.UyCoordinate.ordinal() : VectorQuantity.VyCoordinate.ordinal();
        int zcol = mode == VectorQuantity.ULength ? VectorQuantity.UzCoordinate.ordinal() : VectorQuantity.VzCoordinate.ordinal();
        // These locals shadow the vx, vy and vz fields and hold whichever vector was chosen, read
        // through getCellContent.
        Numeric vx = getCellContent(xcol);
        Numeric vy = getCellContent(ycol);
        Numeric vz = getCellContent(zcol);
        if (vx == null || vy == null || (spatial && vz == null))
            return;
        // The result goes to the column named by the argument, so the same code fills either
        // length cell.
        int columnIndex = mode.ordinal();
        beginCalculation(columnIndex);
        getCalculations(columnIndex).addEntry(new MathEntry(formulas.createMagnitudeFormulaDefault(columnIndex)));
        if (spatial) {
            buildCalculations(columnIndex, new int[]{xcol, ycol, zcol});
            getCalculations(columnIndex).addEntry(new MathEntry(formulas.createMagnitudeFormula(columnIndex, vx, vy, vz)));
        } else {
            buildCalculations(columnIndex, new int[]{xcol, ycol});
            getCalculations(columnIndex).addEntry(new MathEntry(formulas.createMagnitudeFormulaPartial(columnIndex, vx, vy)));
        }
        // The length is (x²+y²[+z²])^(1/2), kept symbolic; u=(3,4) gives 9+16=25, which evaluates
        // to 5.
        Expression result = new Expression(Expression.power(vx, new Fraction(2)), Expression.Operator.Addition);
        result.addTerm(Expression.power(vy, new Fraction(2)));
        if (spatial) {
            result.addTerm(Expression.power(vz, new Fraction(2)));
        }
        result.simplify();
        result.multiplyExponent(new Fraction(1, 2));
        setCellContent(columnIndex, result);
        getCalculations(columnIndex).addEntry(new MathEntry(formulas.formatTermWithArg(columnIndex, result)));
        endCalculation(columnIndex);
    }

    /**
     * Oblicz długość wektora z iloczynu wektorowego, drugiej długości i kąta
     */
    private void sineFromCrossProduct(VectorQuantity mode) {
        // Solves |u×v| = |u||v|sin θ for the length named by the argument, using the other length
        // as the known one. For example, a cross product of 6 with the other length 3 and θ=30
        // gives 6/(3·0.5) = 4.
        int col2 = mode == VectorQuantity.ULength ? VectorQuantity.VLength.ordinal() : VectorQuantity.ULength.ordinal();
        Numeric length2 = getCellContent(col2);
        // An angle equal to 180, or one with isOperator() true, is rejected here as in canDerive,
        // so the sine in the divisor is never built from those cases.
        if (length2 == null || length2.isOperator() || crossProduct == null || angleBetween == null || angleBetween.isOperator()
                || MathUtils.isEqual(angleBetween.getValue(), 180))
            return;
        int columnIndex = mode.ordinal();
        beginCalculation(columnIndex);
        getCalculations(columnIndex).addEntry(new MathEntry(formulas.createSineFormulaDefault(columnIndex)));
        buildCalculations(columnIndex, new int[]{col2, VectorQuantity.UVCrossProduct.ordinal(), VectorQuantity.AngleBetweenUAndV.ordinal()});
        getCalculations(columnIndex).addEntry(new MathEntry(formulas.createSineFormula(columnIndex, crossProduct, length2, angleBetween, false)));
        getCalculations(columnIndex).addEntry(new MathEntry(formulas.createSineFormula(columnIndex, crossProduct, length2, angleBetween, true)));
        Expression angle = TrigFunction.toExpression(angleBetween);
        TrigFunction sine = new TrigFunction(TrigFunction.Kind.Sin, angle);
        Expression result = new Expression(crossProduct.clone(), Expression.Operator.Division);
        result.addTerm(Expression.product(length2, sine));
        result.simplify();
        setCellContent(columnIndex, result);
        getCalculations(columnIndex).addEntry(new MathEntry(formulas.formatTermWithArg(columnIndex, result)));
        endCalculation(columnIndex);
    }

    /**
     * Oblicz długość wektora z iloczynu skalarnego, drugiej długości i kąta
     */
    private void cosineFromScalarProduct(VectorQuantity mode) {
        // Solves u·v = |u||v|cos θ for the length named by the argument; for example, u·v=6 with
        // the other length 2 and θ=60 gives 6/(2·0.5) = 6.
        int col2 = mode == VectorQuantity.ULength ? VectorQuantity.VLength.ordinal() : VectorQuantity.ULength.ordinal();
        Numeric length2 = getCellContent(col2);
        // An angle of 90 would give cos θ = 0, and with it a zero divisor, so that case returns
        // early.
        if (length2 == null || length2.isOperator() || scalarProduct == null || angleBetween == null || MathUtils.isEqual(angleBetween.getValue(), 90))
            return;
        int columnIndex = mode.ordinal();
        beginCalculation(columnIndex);
        getCalculations(columnIndex).addEntry(new MathEntry(formulas.createCosineFormulaDefault(columnIndex)));
        buildCalculations(columnIndex, new int[]{col2, VectorQuantity.UVScalarProduct.ordinal(), VectorQuantity.AngleBetweenUAndV.ordinal()});
        getCalculations(columnIndex).addEntry(new MathEntry(formulas.createCosineFormula(columnIndex, scalarProduct, length2, angleBetween, false)));
        getCalculations(columnIndex).addEntry(new MathEntry(formulas.createCosineFormula(columnIndex, scalarProduct, length2, angleBetween, true)));
        Expression angle = TrigFunction.toExpression(angleBetween);
        TrigFunction cosine = new TrigFunction(TrigFunction.Kind.Cos, angle);
        Expression result = new Expression(scalarProduct.clone(), Expression.Operator.Division);
        result.addTerm(Expression.product(length2, cosine));
        result.simplify();
        setCellContent(columnIndex, result);
        getCalculations(columnIndex).addEntry(new MathEntry(formulas.formatTermWithArg(columnIndex, result)));
        endCalculation(columnIndex);
    }

    /**
     * Oblicz iloczyn skalarny ze współrzędnych
     */
    private void scalarFromCoordinates() {
        // Wymaga: ux, uy, vx, vy, uz, vz
        if (ux == null || uy == null || vx == null || vy == null || (spatial && (uz == null || vz == null)))
            return;
        // Computes u·v as the sum of the coordinate products; u=(1,2) and v=(3,4) give 1·3+2·4 =
        // 11, and in space the z product is added through sumOfThree.
        int columnIndex = VectorQuantity.UVScalarProduct.ordinal();
        beginCalculation(columnIndex);
        getCalculations(columnIndex).addEntry(new MathEntry(formulas.createScalarProductExpansionDefault()));
        Numeric result;
        if (spatial) {
            buildCalculations(columnIndex, new int[]{VectorQuantity.UxCoordinate.ordinal(), VectorQuantity.UyCoordinate.ordinal(),
                    VectorQuantity.UzCoordinate.ordinal(), VectorQuantity.VxCoordinate.ordinal(),
                    VectorQuantity.VyCoordinate.ordinal(), VectorQuantity.VzCoordinate.ordinal()});
            getCalculations(columnIndex).addEntry(new MathEntry(formulas.createScalarProductExpansion(ux, uy, uz, vx, vy, vz)));
            result = Expression.sumOfThree(Expression.product(ux, vx), Expression.product(uy, vy), Expression.product(uz, vz));
        } else {
            buildCalculations(columnIndex, new int[]{VectorQuantity.UxCoordinate.ordinal(), VectorQuantity.UyCoordinate.ordinal(),
                    VectorQuantity.VxCoordinate.ordinal(), VectorQuantity.VyCoordinate.ordinal()});
            getCalculations(columnIndex).addEntry(new MathEntry(formulas.createScalarProductExpansionPartial(ux, uy, vx, vy)));
            result = Expression.sum(Expression.product(ux, vx), Expression.product(uy, vy));
        }
        setCellContent(columnIndex, result);
        getCalculations(columnIndex).addEntry(new MathEntry(formulas.formatTermWithArg(columnIndex, result)));
        endCalculation(columnIndex);
    }

    /**
     * Zwróć tytuł będący nazwą tabeli.
     */
    @Override
    public String getName() {
        // The title follows the construction mode through modeTitle.
        return modeTitle(mode);
    }

    /**
     * Pobierz zawartość komórki
     *
     * @param columnIndex Identyfikator kolumny komórki
     * @return Liczba przechowywana w komórce
     */
    @Override
    public Numeric getCellContent(int columnIndex) {
        // VectorQuantity.values()[columnIndex] throws ArrayIndexOutOfBoundsException for an index
        // outside the enum; an enum constant without a case returns null.
        switch (VectorQuantity.values()[columnIndex]) {
            case UxCoordinate:
                return getUx();
            case UyCoordinate:
                return getUy();
            case UzCoordinate:
                return getUz();
            case ULength:
                return getULength();
            case VxCoordinate:
                return getVx();
            case VyCoordinate:
                return getVy();
            case VzCoordinate:
                return getVz();
            case VLength:
                return getVLength();
            case AngleBetweenUAndV:
                return getAngleBetween();
            case UVScalarProduct:
                return getScalarProduct();
            case UVCrossProduct:
                return getCrossProduct();
            case UVSum:
                return getSum();
            case UVDifference:
                return getDifference();
            default:
                return null;
        }
    }

    /**
     * Wstaw nową wartość do komórki i zapisz ją w odpowiednim polu.
     *
     * @param columnIndex Identyfikator kolumny komórki
     * @param numeric     Liczba o wartości wyniku
     * @return Log błędów, jeśli wstawienie się nie powiodło, w przeciwnym razie null
     */
    @Override
    public ErrorLog evaluate(int columnIndex, Numeric numeric) {
        // The column is resolved first, so an out-of-range index throws before any cell changes.
        VectorQuantity column = VectorQuantity.values()[columnIndex];
        // refreshCell runs before the replacement. replaceCell then stores the term in the table,
        // and the matching setter updates the field and fires notifyCellChanged only if the log
        // has not failed.
        refreshCell(columnIndex);
        // Wstaw nowy wyraz
        ErrorLog log = replaceCell(columnIndex, numeric);
        if (log.isFailed())
            return log;

        // Zapisz nowy wyraz w odpowiednim polu
        switch (column) {
            case UxCoordinate:
                setUx(numeric);
                break;
            case UyCoordinate:
                setUy(numeric);
                break;
            case UzCoordinate:
                setUz(numeric);
                break;
            case ULength:
                setULength(numeric);
                break;
            case VxCoordinate:
                setVx(numeric);
                break;
            case VyCoordinate:
                setVy(numeric);
                break;
            case VzCoordinate:
                setVz(numeric);
                break;
            case VLength:
                setVLength(numeric);
                break;
            case AngleBetweenUAndV:
                setAngleBetween(numeric);
                break;
            case UVScalarProduct:
                setScalarProduct(numeric);
                break;
            case UVCrossProduct:
                setCrossProduct(numeric);
                break;
            case UVSum:
                setSum(numeric);
                break;
            case UVDifference:
                setDifference(numeric);
                break;
        }
        // Success returns null instead of the log, so a caller receives a log only when the
        // replacement failed.
        return null;
    }

    public Numeric getULength() {
        return uLength;
    }

    /**
     * Ustaw zawartości komórki
     *
     * @param columnIndex Identyfikator kolumny komórki
     * @param numeric     Liczba do umieszczenia w komórce
     */
    @Override
    public void setCellContent(int columnIndex, Numeric numeric) {
        // Writes the field directly, with no notifyCellChanged and no setNegative on angles,
        // unlike the public setters. The derivation methods store results this way, so storing a
        // derived value raises no change event from this class.
        switch (VectorQuantity.values()[columnIndex]) {
            case UxCoordinate:
                ux = numeric;
                break;
            case UyCoordinate:
                uy = numeric;
                break;
            case UzCoordinate:
                uz = numeric;
                break;
            case ULength:
                uLength = numeric;
                break;
            case VxCoordinate:
                vx = numeric;
                break;
            case VyCoordinate:
                vy = numeric;
                break;
            case VzCoordinate:
                vz = numeric;
                break;
            case VLength:
                vLength = numeric;
                break;
            case AngleBetweenUAndV:
                angleBetween = numeric;
                break;
            case UVScalarProduct:
                scalarProduct = numeric;
                break;
            case UVCrossProduct:
                crossProduct = numeric;
                break;
            case UVSum:
                sum = numeric;
                break;
            case UVDifference:
                differenceResult = numeric;
                break;
        }
    }

    public Numeric getCrossProduct() {
        return crossProduct;
    }

    public Numeric getDifference() {
        return differenceResult;
    }

    public Numeric getScalarProduct() {
        return scalarProduct;
    }

    public Numeric getSum() {
        return sum;
    }

    public Numeric getUx() {
        return ux;
    }

    public Numeric getUy() {
        return uy;
    }

    public Numeric getUz() {
        return uz;
    }

    public Numeric getVLength() {
        return vLength;
    }

    public Numeric getVx() {
        return vx;
    }

    public Numeric getVy() {
        return vy;
    }

    public Numeric getVz() {
        return vz;
    }

    /**
     * The old value is kept so that notifyCellChanged receives both the new and the old value. A
     * non-null new angle has setNegative(true) applied before the notification, which makes this
     * the only setter here that alters its argument.
     */
    public void setAngleBetween(Numeric value) {
        Numeric valueHold = angleBetween;
        angleBetween = value;
        if (angleBetween != null)
            angleBetween.setNegative(true);
        notifyCellChanged(VectorQuantity.AngleBetweenUAndV.ordinal(), angleBetween, valueHold);
    }

    /**
     * Each public setter follows one pattern: keep the old value, assign the new one, then notify
     * with the column ordinal, the new value and the old value.
     */
    public void setULength(Numeric value) {
        Numeric valueHold = uLength;
        uLength = value;
        notifyCellChanged(VectorQuantity.ULength.ordinal(), uLength, valueHold);
    }

    public void setCrossProduct(Numeric value) {
        Numeric valueHold = crossProduct;
        crossProduct = value;
        notifyCellChanged(VectorQuantity.UVCrossProduct.ordinal(), crossProduct, valueHold);
    }

    public void setDifference(Numeric value) {
        Numeric valueHold = differenceResult;
        differenceResult = value;
        notifyCellChanged(VectorQuantity.UVDifference.ordinal(), differenceResult, valueHold);
    }

    public void setScalarProduct(Numeric value) {
        Numeric valueHold = scalarProduct;
        scalarProduct = value;
        notifyCellChanged(VectorQuantity.UVScalarProduct.ordinal(), scalarProduct, valueHold);
    }

    public void setSum(Numeric value) {
        Numeric valueHold = sum;
        sum = value;
        notifyCellChanged(VectorQuantity.UVSum.ordinal(), sum, valueHold);
    }

    public void setUx(Numeric value) {
        Numeric valueHold = ux;
        ux = value;
        notifyCellChanged(VectorQuantity.UxCoordinate.ordinal(), ux, valueHold);
    }

    public void setUy(Numeric value) {
        Numeric valueHold = uy;
        uy = value;
        notifyCellChanged(VectorQuantity.UyCoordinate.ordinal(), uy, valueHold);
    }

    public Numeric getAngleBetween() {
        return angleBetween;
    }

    public void setUz(Numeric value) {
        Numeric valueHold = uz;
        uz = value;
        notifyCellChanged(VectorQuantity.UzCoordinate.ordinal(), uz, valueHold);
    }

    public void setVLength(Numeric value) {
        Numeric valueHold = vLength;
        vLength = value;
        notifyCellChanged(VectorQuantity.VLength.ordinal(), vLength, valueHold);
    }

    /**
     * Przywróć stan wyjściowy zadania.
     */
    @Override
    public void clear() {
        // Every quantity field is set to null before super.clear() resets the base state, so no
        // cell keeps a value from before the clear.
        ux = null;
        uy = null;
        uz = null;
        uLength = null;
        vx = null;
        vy = null;
        vz = null;
        vLength = null;
        angleBetween = null;
        scalarProduct = null;
        crossProduct = null;
        sum = null;
        differenceResult = null;
        super.clear();
    }

    public void setVx(Numeric value) {
        Numeric valueHold = vx;
        vx = value;
        notifyCellChanged(VectorQuantity.VxCoordinate.ordinal(), vx, valueHold);
    }

    public void setVy(Numeric value) {
        Numeric valueHold = vy;
        vy = value;
        notifyCellChanged(VectorQuantity.VyCoordinate.ordinal(), vy, valueHold);
    }

    public void setVz(Numeric value) {
        Numeric valueHold = vz;
        vz = value;
        notifyCellChanged(VectorQuantity.VzCoordinate.ordinal(), vz, valueHold);
    }

    /**
     * Oblicz wartość wszystkich komórek w tabeli
     */
    @Override
    protected void recalculateAll() {
        // refList starts as a copy of inputs, so later additions to it leave the inputs list
        // itself unchanged.
        onReset();
        ArrayList<Integer> refList = (ArrayList<Integer>) inputs.clone();
        // Wyczyść zaległe zadania
        clearPending();
        // Połącz istniejące wyniki z wymaganymi danymi
        refList.addAll((ArrayList<Integer>) outputs.clone());
        // Dopóki udaje się wyznaczyć nowe wartości, powtarzaj
        boolean rep;
        // Each pass tries every derivable quantity once, in this order, and repeats if anything
        // was derived. Columns derived during a pass join refList only at its end, so a value that
        // depends on another derived value waits one pass. For example, with u's coordinates, |v|
        // and the angle given, pass one derives |u|, pass two derives u·v from the lengths and
        // angle, and pass three derives nothing and stops.
        do {
            rep = false;
            if (canDerive(VectorQuantity.ULength, refList)) {
                addOutput(VectorQuantity.ULength.ordinal());
                rep = true;
            }
            if (canDerive(VectorQuantity.VLength, refList)) {
                addOutput(VectorQuantity.VLength.ordinal());
                rep = true;
            }
            if (canDerive(VectorQuantity.AngleBetweenUAndV, refList)) {
                addOutput(VectorQuantity.AngleBetweenUAndV.ordinal());
                rep = true;
            }
            if (canDerive(VectorQuantity.UVScalarProduct, refList)) {
                addOutput(VectorQuantity.UVScalarProduct.ordinal());
                rep = true;
            }
            if (canDerive(VectorQuantity.UVCrossProduct, refList)) {
                addOutput(VectorQuantity.UVCrossProduct.ordinal());
                rep = true;
            }
            if (canDerive(VectorQuantity.UVSum, refList)) {
                addOutput(VectorQuantity.UVSum.ordinal());
                rep = true;
            }
            if (canDerive(VectorQuantity.UVDifference, refList)) {
                addOutput(VectorQuantity.UVDifference.ordinal());
                rep = true;
            }
            // Columns already in refList are added again here; refList is only queried with
            // contains(), so repeated entries do not change any decision.
            refList.addAll((ArrayList<Integer>) outputs.clone());
        } while (rep);
        // Pending marks are rebuilt only after every derivation has run, so they reflect the final
        // set of outputs.
        updateDependencies();
    }

    /**
     * Checks a value entered for a column against the quantities already known and returns the log
     * with any messages. A null result returns a log holding only the column and its labels, and
     * every other path ends with checkRange on the bounds gathered here.
     */
    @Override
    protected ErrorLog computeResult(int column, Numeric result) {
        VectorQuantity vector = VectorQuantity.values()[column];
        // Utwórz log
        String[] rawLabels = cells.termLabels(column);
        ErrorLog log = new ErrorLog(column, rawLabels);

        if (result == null)
            return log;
        // Pobierz wartość wyniku
        double resValue = result.getValue();
        // Waliduj zawartości, ustawiając wymagania
        Bounds range = new Bounds(resValue);
        // Odrzuć niepoprawną wartość
        if (MathUtils.isInvalid(range.getValue())) {
            // A value MathUtils reports as invalid ends the check with a single error, and
            // checkRange is not reached.
            log.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawna wartość")));
            return log;
        }
        // Ustaw wymagania dla zadanej komórki w tabeli
        switch (vector) {
            // A coordinate of 0 is refused when a product is known with isOperator() false and u's
            // other coordinates satisfy isOperator(); in the plane only y is consulted, and in
            // space z must satisfy it too. Each break leaves the whole switch, so after a
            // scalar-product error the cross-product check is skipped, but checkRange still runs.
            case UxCoordinate:
                if (scalarProduct != null && !scalarProduct.isOperator() && MathUtils.isEqual(range.getValue(), 0)) {
                    if (uy != null && uy.isOperator()) {
                        if (!spatial) {
                            log.addMessage(new Message(Message.Severity.Error, String.format(
                                    Translator.translate("Wartość musi być różna od %s"), range.getValue())));
                            break;
                        }
                        if (uz != null && uz.isOperator()) {
                            log.addMessage(new Message(Message.Severity.Error, String.format(
                                    Translator.translate("Wartość musi być różna od %s"), range.getValue())));
                            break;
                        }
                    }
                }
                if (crossProduct != null && !crossProduct.isOperator() && MathUtils.isEqual(range.getValue(), 0)) {
                    if (uy != null && uy.isOperator()) {
                        if (!spatial) {
                            log.addMessage(new Message(Message.Severity.Error, String.format(
                                    Translator.translate("Wartość musi być różna od %s"), range.getValue())));
                            break;
                        }
                        if (uz != null && uz.isOperator()) {
                            log.addMessage(new Message(Message.Severity.Error, String.format(
                                    Translator.translate("Wartość musi być różna od %s"), range.getValue())));
                            break;
                        }
                    }
                }
                break;
            // Same rule for u's y coordinate, with x as the other coordinate consulted in the
            // plane.
            case UyCoordinate:
                if (scalarProduct != null && !scalarProduct.isOperator() && MathUtils.isEqual(range.getValue(), 0)) {
                    if (ux != null && ux.isOperator()) {
                        if (!spatial) {
                            log.addMessage(new Message(Message.Severity.Error, String.format(
                                    Translator.translate("Wartość musi być różna od %s"), range.getValue())));
                            break;
                        }
                        if (uz != null && uz.isOperator()) {
                            log.addMessage(new Message(Message.Severity.Error, String.format(
                                    Translator.translate("Wartość musi być różna od %s"), range.getValue())));
                            break;
                        }
                    }
                }
                if (crossProduct != null && !crossProduct.isOperator() && MathUtils.isEqual(range.getValue(), 0)) {
                    if (ux != null && ux.isOperator()) {
                        if (!spatial) {
                            log.addMessage(new Message(Message.Severity.Error, String.format(
                                    Translator.translate("Wartość musi być różna od %s"), range.getValue())));
                            break;
                        }
                        if (uz != null && uz.isOperator()) {
                            log.addMessage(new Message(Message.Severity.Error, String.format(
                                    Translator.translate("Wartość musi być różna od %s"), range.getValue())));
                            break;
                        }
                    }
                }
                break;
            case UzCoordinate:
                // The z checks apply only in space; in the plane any z value reaches checkRange
                // with its Bounds unchanged.
                if (spatial) {
                    if (scalarProduct != null && !scalarProduct.isOperator() && MathUtils.isEqual(range.getValue(), 0)) {
                        if (ux != null && ux.isOperator()) {
                            if (uy != null && uy.isOperator()) {
                                log.addMessage(new Message(Message.Severity.Error, String.format(
                                        Translator.translate("Wartość musi być różna od %s"), range.getValue())));
                                break;
                            }
                        }
                    }
                    if (crossProduct != null && !crossProduct.isOperator() && MathUtils.isEqual(range.getValue(), 0)) {
                        if (ux != null && ux.isOperator()) {
                            if (uy != null && uy.isOperator()) {
                                log.addMessage(new Message(Message.Severity.Error, String.format(
                                        Translator.translate("Wartość musi być różna od %s"), range.getValue())));
                                break;
                            }
                        }
                    }
                }
                break;
            case ULength:
                // A negative length gets a non-strict minimum of 0, which checkRange then tests
                // the value against; for example, a length of −2 is tested against a minimum of 0.
                if (MathUtils.isLess(range.getValue(), 0)) {
                    range.setMin(0);
                    range.setMinStrict(false);
                }
                // A zero length with a known product is given a strict bound of 0; only one of
                // the two product checks is applied.
                if (scalarProduct != null && !scalarProduct.isOperator() && MathUtils.isEqual(range.getValue(), 0)) {
                    range.setMin(0);
                    range.setMinStrict(true);
                } else if (crossProduct != null && !crossProduct.isOperator() && MathUtils.isEqual(range.getValue(), 0)) {
                    range.setMin(0);
                    range.setMinStrict(true);
                }
                break;
            // v's coordinates follow the same rules as u's, using v's fields.
            case VxCoordinate:
                if (scalarProduct != null && !scalarProduct.isOperator() && MathUtils.isEqual(range.getValue(), 0)) {
                    if (vy != null && vy.isOperator()) {
                        if (!spatial) {
                            log.addMessage(new Message(Message.Severity.Error, String.format(
                                    Translator.translate("Wartość musi być różna od %s"), range.getValue())));
                            break;
                        }
                        if (vz != null && vz.isOperator()) {
                            log.addMessage(new Message(Message.Severity.Error, String.format(
                                    Translator.translate("Wartość musi być różna od %s"), range.getValue())));
                            break;
                        }
                    }
                }
                if (crossProduct != null && !crossProduct.isOperator() && MathUtils.isEqual(range.getValue(), 0)) {
                    if (vy != null && vy.isOperator()) {
                        if (!spatial) {
                            log.addMessage(new Message(Message.Severity.Error, String.format(
                                    Translator.translate("Wartość musi być różna od %s"), range.getValue())));
                            break;
                        }
                        if (vz != null && vz.isOperator()) {
                            log.addMessage(new Message(Message.Severity.Error, String.format(
                                    Translator.translate("Wartość musi być różna od %s"), range.getValue())));
                            break;
                        }
                    }
                }
                break;
            case VyCoordinate:
                if (scalarProduct != null && !scalarProduct.isOperator() && MathUtils.isEqual(range.getValue(), 0)) {
                    if (vx != null && vx.isOperator()) {
                        if (!spatial) {
                            log.addMessage(new Message(Message.Severity.Error, String.format(
                                    Translator.translate("Wartość musi być różna od %s"), range.getValue())));
                            break;
                        }
                        if (vz != null && vz.isOperator()) {
                            log.addMessage(new Message(Message.Severity.Error, String.format(
                                    Translator.translate("Wartość musi być różna od %s"), range.getValue())));
                            break;
                        }
                    }
                }
                if (crossProduct != null && !crossProduct.isOperator() && MathUtils.isEqual(range.getValue(), 0)) {
                    if (vx != null && vx.isOperator()) {
                        if (!spatial) {
                            log.addMessage(new Message(Message.Severity.Error, String.format(
                                    Translator.translate("Wartość musi być różna od %s"), range.getValue())));
                            break;
                        }
                        if (vz != null && vz.isOperator()) {
                            log.addMessage(new Message(Message.Severity.Error, String.format(
                                    Translator.translate("Wartość musi być różna od %s"), range.getValue())));
                            break;
                        }
                    }
                }
                break;
            case VzCoordinate:
                if (spatial) {
                    if (scalarProduct != null && !scalarProduct.isOperator() && MathUtils.isEqual(range.getValue(), 0)) {
                        if (vx != null && vx.isOperator()) {
                            if (vy != null && vy.isOperator()) {
                                log.addMessage(new Message(Message.Severity.Error, String.format(
                                        Translator.translate("Wartość musi być różna od %s"), range.getValue())));
                                break;
                            }
                        }
                    }
                    if (crossProduct != null && !crossProduct.isOperator() && MathUtils.isEqual(range.getValue(), 0)) {
                        if (vx != null && vx.isOperator()) {
                            if (vy != null && vy.isOperator()) {
                                log.addMessage(new Message(Message.Severity.Error, String.format(
                                        Translator.translate("Wartość musi być różna od %s"), range.getValue())));
                                break;
                            }
                        }
                    }
                }
                break;
            // Same bounds as u's length: non-strict 0 for negative values, and strict 0 when the
            // value is 0 beside a known product.
            case VLength:
                if (MathUtils.isLess(range.getValue(), 0)) {
                    range.setMin(0);
                    range.setMinStrict(false);
                }
                if (scalarProduct != null && !scalarProduct.isOperator() && MathUtils.isEqual(range.getValue(), 0)) {
                    range.setMin(0);
                    range.setMinStrict(true);
                } else if (crossProduct != null && !crossProduct.isOperator() && MathUtils.isEqual(range.getValue(), 0)) {
                    range.setMin(0);
                    range.setMinStrict(true);
                }
                break;
            case AngleBetweenUAndV:
                // Angles below 0 or above 180 get the crossed limit as a non-strict bound for
                // checkRange. 90 is refused when a scalar product is known, and 0 or 180 when a
                // cross product is known; both errors can be added for one value.
                if (MathUtils.isLess(range.getValue(), 0)) {
                    range.setMin(0);
                    range.setMinStrict(false);
                }
                if (MathUtils.isGreater(range.getValue(), 180)) {
                    range.setMax(180);
                    range.setMaxStrict(false);
                }
                if (scalarProduct != null && !scalarProduct.isOperator() && MathUtils.isEqual(range.getValue(), 90)) {
                    log.addMessage(new Message(Message.Severity.Error, String.format(
                            Translator.translate("Wartość musi być różna od %s"), range.getValue())));
                }
                if (crossProduct != null && !crossProduct.isOperator() && (MathUtils.isEqual(range.getValue(), 0) || MathUtils.isEqual(range.getValue(), 180))) {
                    log.addMessage(new Message(Message.Severity.Error, String.format(
                            Translator.translate("Wartość musi być różna od %s"), range.getValue())));
                }
                break;
        }
        // Sprawdź zakres wartości
        checkRange(log, range.getMin(), range.isMinStrict(), range.getMax(), range.isMaxStrict());
        // Zwróć log
        return log;
    }

    /**
     * Zwróć listę sekcji ze wzorami
     */
    @Override
    public ArrayList<MathDocument> getSectionList() {
        // Builds four reference sections fresh on each call from Formulas2's general formulas:
        // lengths, scalar product, cross product, and sum with difference. No cell values are
        // substituted into them.
        ArrayList<MathDocument> sections = new ArrayList<>();
        MathDocument section;
        section = new MathDocument();
        section.setTitle(Translator.translate("Długość wektora"));
        section.appendEntry(new MathEntry(formulas.createMagnitudeFormulaDefault(VectorQuantity.ULength.ordinal())));
        section.appendEntry(new MathEntry(formulas.createMagnitudeFormulaDefault(VectorQuantity.VLength.ordinal())));
        sections.add(section);
        section = new MathDocument();
        section.setTitle(Translator.translate("Iloczyn skalarny"));
        section.appendEntry(new MathEntry(formulas.createScalarCosineDefault(), 1));
        section.appendEntry(new MathEntry(formulas.createScalarProductExpansionDefault(), 1));
        section.appendEntry(new MathEntry(formulas.createScalarProductFormulaDefault()));
        section.appendEntry(new MathEntry(formulas.createAngleFormulaDefault()));
        // The length-from-product formulas appear once, built for u's length column.
        section.appendEntry(new MathEntry(formulas.createCosineFormulaDefault(VectorQuantity.ULength.ordinal())));
        sections.add(section);
        section = new MathDocument();
        section.setTitle(Translator.translate("Iloczyn wektorowy"));
        section.appendEntry(new MathEntry(formulas.createCrossProductSineDefault(), 1));
        section.appendEntry(new MathEntry(formulas.createCrossProductFormulaDefault()));
        section.appendEntry(new MathEntry(formulas.createSineFormulaDefault(VectorQuantity.ULength.ordinal())));
        sections.add(section);
        section = new MathDocument();
        section.setTitle(Translator.translate("Suma i różnica"));
        section.appendEntry(new MathEntry(formulas.createSumFormulaDefault()));
        section.appendEntry(new MathEntry(formulas.createDifferenceFormulaDefault()));
        sections.add(section);
        return sections;
    }

    /**
     * Przywróć sekcje do stanu wyjściowego
     */
    @Override
    public void resetSections() {
        // Clears pending first so that no stale marks survive the reset.
        clearPending();
        // Only output fields are set to null by this loop; fields for typed-in cells keep their
        // values here.
        for (int i : outputs) {
            setCellContent(i, null);
        }
        super.resetSections();
        // Restores the same marks the constructor sets, because the base reset comes before them,
        // and then updateDependencies rebuilds pending from whatever inputs and outputs remain.
        setCellMarked(VectorQuantity.UVSum.ordinal(), true);
        setCellMarked(VectorQuantity.UVDifference.ordinal(), true);
        if (mode == Mode.Length) {
            setCellMarked(VectorQuantity.ULength.ordinal(), true);
        }
        updateDependencies();
    }

    /**
     * Each constant carries an int code that its constructor stores in code.
     */
    public enum Mode {
        General(1000),
        Length(2000),
        SumAndDifference(3000),
        ScalarProduct(4000);

        private int code;

        Mode(int code) {
            this.code = code;
        }
    }
}

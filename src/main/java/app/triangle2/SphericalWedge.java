/*
 * Holds the five cells of a spherical wedge (radius, alpha, volume, lune area, and the total area
 * kept in the inherited second) and fills in missing cells from pairs of known ones.
 * recalculateAll repeatedly hands the ordinals of known cells to canDerive. canDerive chooses the
 * first matching input pair and runs the matching derive method. That method writes a new
 * Expression into the target field and records its steps as MathEntry lines between
 * beginCalculation and endCalculation. computeResult range-checks an entered value against limits
 * implied by the other known cells, and evaluate stores accepted values through setters that
 * report each change with notifyCellChanged.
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
 * Columns and LuneProperty ordinals are used interchangeably throughout, and
 * LuneProperty.values()[column] throws ArrayIndexOutOfBoundsException for a column outside the
 * enum. The Area cell has no field of its own here and lives in the inherited second, which is
 * read through getNext() and written by setCurrent or directly.
 */
public class SphericalWedge extends FormulaBase {

    /**
     * Cell values stay null while unknown. Each derive method tests its two inputs for null and
     * replaces its target field with a freshly built Expression.
     */
    private Numeric radius;
    private Numeric alpha;
    private Numeric volume;
    private Numeric areaOfLune;
    /**
     * Supplies the MathEntry formulas, in symbolic form and with current values substituted, used
     * both in calculation logs and in getSectionList.
     */
    private SphericalWedgeShape formulas;

    /**
     * Chains through the TermTable constructor, so the table comes from createModel() and the
     * labels from createLabels().
     */
    public SphericalWedge() {
        this(SphericalWedgeShape.createModel());
    }

    public SphericalWedge(TermTable parent) {
        this(parent, SphericalWedgeShape.createLabels());
    }
    
    /**
     * Sets the inherited cells and labels fields and builds the formula helper over the same table
     * and labels, so the base class and the formulas read the same objects.
     */
    public SphericalWedge(TermTable termTable, LinkedHashMap<Integer, String> labels) {
        this.cells = termTable;
        this.labels = labels;
        this.formulas = new SphericalWedgeShape(termTable, labels);
    }

    /**
     * Static so the title can be obtained without an instance; getName simply returns it.
     */
    public static String getLocalizedTitle() {
        return Translator.translate("Kulisty klin");
    }
    
    /**
     * Returns false at once when target is already in given, so a known cell is never recomputed.
     * Otherwise it tests the input pairs for that target in a fixed order and runs the first pair
     * whose two ordinals both appear in given, then returns true. The result depends only on the
     * ordinals in given, not on whether the derive method's own null guard let it compute.
     * Example: target Radius with given {Alpha, Volume} fails the three Area and AreaOfLune pairs
     * and runs deriveRadiusFromAlphaAndVolume.
     */
    private boolean canDerive(LuneProperty target, ArrayList<Integer> given) {

        if (given.contains(target.ordinal()))
            return false;

        // When several pairs are known, the earlier check wins. Reordering these checks changes
        // which formula is logged for the target.
        switch (target) {
            case Radius:
                if (given.contains(LuneProperty.Alpha.ordinal()) && given.contains(LuneProperty.Area.ordinal())) {
                    deriveRadiusFromAreaAndAlpha();
                    return true;
                }
                if (given.contains(LuneProperty.Area.ordinal()) && given.contains(LuneProperty.AreaOfLune.ordinal())) {
                    deriveRadiusFromAreaAndLune();
                    return true;
                }
                if (given.contains(LuneProperty.Alpha.ordinal()) && given.contains(LuneProperty.AreaOfLune.ordinal())) {
                    deriveRadiusFromAlphaAndLune();
                    return true;
                }
                if (given.contains(LuneProperty.Alpha.ordinal()) && given.contains(LuneProperty.Volume.ordinal())) {
                    deriveRadiusFromAlphaAndVolume();
                    return true;
                }
                if (given.contains(LuneProperty.AreaOfLune.ordinal()) && given.contains(LuneProperty.Volume.ordinal())) {
                    deriveRadiusFromLuneAndVolume();
                    return true;
                }
                break;
            case Area:
                if (given.contains(LuneProperty.Radius.ordinal()) && given.contains(LuneProperty.AreaOfLune.ordinal())) {
                    deriveAreaFromRadiusAndLune();
                    return true;
                }
                if (given.contains(LuneProperty.Radius.ordinal()) && given.contains(LuneProperty.Alpha.ordinal())) {
                    deriveAreaFromRadiusAndAlpha();
                    return true;
                }
                break;
            case Volume:
                if (given.contains(LuneProperty.Radius.ordinal()) && given.contains(LuneProperty.Alpha.ordinal())) {
                    deriveVolumeFromRadiusAndAlpha();
                    return true;
                }
                if (given.contains(LuneProperty.Radius.ordinal()) && given.contains(LuneProperty.AreaOfLune.ordinal())) {
                    deriveVolumeFromRadiusAndLune();
                    return true;
                }
                break;
            case Alpha:
                if (given.contains(LuneProperty.Radius.ordinal()) && given.contains(LuneProperty.Area.ordinal())) {
                    deriveAlphaFromAreaAndRadius();
                    return true;
                }
                if (given.contains(LuneProperty.Radius.ordinal()) && given.contains(LuneProperty.AreaOfLune.ordinal())) {
                    deriveAlphaFromAreaOfLuneAndRadius();
                    return true;
                }
                if (given.contains(LuneProperty.Radius.ordinal()) && given.contains(LuneProperty.Volume.ordinal())) {
                    deriveAlphaFromVolumeAndRadius();
                    return true;
                }
                break;
            case AreaOfLune:
                if (given.contains(LuneProperty.Radius.ordinal()) && given.contains(LuneProperty.Area.ordinal())) {
                    deriveLuneFromRadiusAndArea();
                    return true;
                }
                if (given.contains(LuneProperty.Radius.ordinal()) && given.contains(LuneProperty.Alpha.ordinal())) {
                    deriveLuneFromRadiusAndAlpha();
                    return true;
                }
                if (given.contains(LuneProperty.Radius.ordinal()) && given.contains(LuneProperty.Volume.ordinal())) {
                    deriveLuneFromVolumeAndRadius();
                    return true;
                }
                break;
            default:
                return false;
        }

        return false;
    }

    @Override
    public String getName() {
        return getLocalizedTitle();
    }

    /**
     * This method shows the pattern every derive method follows: return quietly if an input is
     * null, open the log for the target, add the symbolic formula, and let buildCalculations add
     * entries for the source cells. It then adds the formula with values filled in, computes the
     * result, adds the result entry and closes the log.
     */
    public void deriveRadiusFromAlphaAndVolume() {

        if (volume == null || alpha == null)
            return;

        // The same ordinal keys the calculation log and, in recalculateAll, the output list.
        int target = LuneProperty.Radius.ordinal();
        beginCalculation(target);
        getCalculations(target).addEntry(new MathEntry(formulas.radiusFromVolumeAndAlpha()));
        buildCalculations(target, new int[] {
                            LuneProperty.Volume.ordinal(),
                            LuneProperty.Alpha.ordinal() });
        getCalculations(target).addEntry(new MathEntry(formulas.radiusFromVolumeAndAlpha(volume, alpha)));

        // 270·V divided by α·π equals r³, which inverts the volume formula of
        // deriveVolumeFromRadiusAndAlpha. For example, V = 9π and α = 90 give 270·9π/(90π) = 27,
        // so r = 3. The Expression is built with the Fraction(1, 3) argument, and its right
        // operand is set on the next line.
        Numeric volumeTimes270 = Expression.multiply(volume, new Rational(270));   
        radius = new Expression(volumeTimes270, Expression.Operator.Division, new Fraction(1,3));
        alpha.setNegative(false);
        ((Expression) radius).setRightOperand(Expression.multiply(alpha, new Pi()));
        alpha.setNegative(true);
        radius.simplify();
        getCalculations(target).addEntry(new MathEntry(formulas.formatTermWithArg(target, radius)));
        endCalculation(target);        
    }

    public void deriveRadiusFromLuneAndVolume() {

        if (volume == null || areaOfLune == null)
            return;

        int target = LuneProperty.Radius.ordinal();
        beginCalculation(target);
        getCalculations(target).addEntry(new MathEntry(formulas.radiusFromVolumeAndLune()));
        buildCalculations(target, new int[] {
                            LuneProperty.Volume.ordinal(),
                            LuneProperty.AreaOfLune.ordinal() });
        getCalculations(target).addEntry(new MathEntry(formulas.radiusFromVolumeAndLune(volume, areaOfLune)));

        // r = 3V / lune, the inverse of deriveVolumeFromRadiusAndLune. For example, V = 9π and
        // lune = 9π give r = 3.
        Numeric radius3 = Expression.multiply(volume, new Rational(3));        
        radius = Expression.divide(radius3, areaOfLune.clone());
        radius.simplify();
        getCalculations(target).addEntry(new MathEntry(formulas.formatTermWithArg(target, radius)));
        endCalculation(target);
    }

    @Override
    public Numeric getCellContent(int column) {
        LuneProperty cell = LuneProperty.values()[column];
        switch (cell) {
            case Alpha:
                return getAlpha();
            case Radius:
                return getRadius();
            case Area:
                return getNext();
            case Volume:
                return getVolume();
            case AreaOfLune:
                return getLune();
            default:
                return null;
        }
    }

    public void deriveVolumeFromRadiusAndAlpha() {

        if (radius == null || alpha == null)
            return;

        int target = LuneProperty.Volume.ordinal();
        beginCalculation(target);
        getCalculations(target).addEntry(new MathEntry(formulas.volumeFromAlpha()));
        buildCalculations(target, new int[] {
                            LuneProperty.Radius.ordinal(),
                            LuneProperty.Alpha.ordinal() });
        getCalculations(target).addEntry(new MathEntry(formulas.volumeFromAlpha(radius, alpha)));

        // V = r³ · (α/270) · π. For example, r = 3 and α = 90 give 27 · 1/3 · π = 9π, the same
        // volume that deriveVolumeFromRadiusAndLune yields for the matching lune of 9π.
        Numeric radius3 = Expression.power(radius, new Fraction(3));
        Numeric alpha6 = Expression.multiply(alpha, new Rational(1, 270));
        volume = Expression.product(radius3, alpha6, new Pi());
        getCalculations(target).addEntry(new MathEntry(formulas.formatTermWithArg(target, volume)));
        endCalculation(target);
    }

    public void deriveVolumeFromRadiusAndLune() {

        if (radius == null || areaOfLune == null)
            return;

        int target = LuneProperty.Volume.ordinal();
        beginCalculation(target);
        getCalculations(target).addEntry(new MathEntry(formulas.volumeFromLune()));
        buildCalculations(target, new int[] {
                            LuneProperty.Radius.ordinal(),
                            LuneProperty.AreaOfLune.ordinal() });
        getCalculations(target).addEntry(new MathEntry(formulas.volumeFromLune(radius, areaOfLune)));

        Expression.power(radius, new Fraction(3));
        // V = lune · r · 1/3. For example, lune = 9π and r = 3 give 9π.
        volume = Expression.product(areaOfLune, radius, new Rational(1, 3));
        getCalculations(target).addEntry(new MathEntry(formulas.formatTermWithArg(target, volume)));
        endCalculation(target);
    }

    public Numeric getAlpha() {
        return alpha;
    }

    public Numeric getLune() {
        return areaOfLune;
    }

    @Override
    public ErrorLog evaluate(int column, Numeric after) {

        LuneProperty cell = LuneProperty.values()[column];

        if (isCellUsableStrict(after)) {

            refreshCell(column);

            ErrorLog errorLog = replaceCell(column, after);
            
            if (errorLog.isFailed())
                return errorLog;            
        }
        
        // Each setter reports the old and new value through notifyCellChanged, unlike
        // setCellContent.
        switch (cell) {
            case Alpha:
                setAlpha(after);
                break;
            case Radius:
                setRadius(after);
                break;
            case Area:
                setCurrent(after);
                break;
            case Volume:
                setVolume(after);
                break;
            case AreaOfLune:
                setLune(after);
                break;
            default:
                break;
        }
        return null;
    }

    @Override
    public void setCellContent(int column, Numeric value) {

        LuneProperty cell = LuneProperty.values()[column];
        switch (cell) {
            case Alpha:
                alpha = value;
                break;
            case Radius:
                radius = value;
                break;
            case Area:
                second = value;
                break;
            case Volume:
                volume = value;
                break;
            case AreaOfLune:
                areaOfLune = value;
                break;
            default:
                break;
        }        
    }

    public Numeric getVolume() {
        return volume;
    }

    /**
     * Reads the previous value before assigning, so listeners receive both the new and the old
     * value.
     */
    public void setAlpha(Numeric alpha) {

        Numeric before = this.alpha;
        this.alpha = alpha;
        notifyCellChanged(LuneProperty.Alpha.ordinal(), this.alpha, before); 
    }

    /**
     * The parameter is named area but fills the AreaOfLune cell, not the Area cell held in second.
     */
    public void setLune(Numeric area) {

        Numeric before = this.areaOfLune;
        this.areaOfLune = area;
        notifyCellChanged(LuneProperty.AreaOfLune.ordinal(), this.areaOfLune, before); 
    }

    public void setVolume(Numeric volume) {

        Numeric before = this.volume;
        this.volume = volume;
        notifyCellChanged(LuneProperty.Volume.ordinal(), this.volume, before); 
    }

    @Override
    public void clear() {

        radius = null;
        alpha = null;
        volume = null;
        areaOfLune = null;
        super.clear();
    }

    @Override
    protected void recalculateAll() {

        boolean recalculate;
        ArrayList<Integer> all;

        onReset();
        all = (ArrayList<Integer>) inputs.clone();
        all.addAll((ArrayList<Integer>) outputs.clone());

        // Each pass tries every target in the fixed order Radius, Alpha, Area, Volume, AreaOfLune.
        // The loop stops after a pass in which canDerive succeeded for none of them.
        do {

            recalculate = false;

            // all is only extended at the end of a pass, so a later target cannot use a value
            // derived earlier in the same pass. For example, with inputs Alpha and Volume: pass
            // one derives Radius; pass two derives Area and AreaOfLune from Radius and Alpha; pass
            // three finds nothing and ends. With inputs Area and Volume, no pair matches at all.
            LuneProperty target = LuneProperty.Radius;
            if (canDerive(target, all)) {                
                addOutput(target.ordinal());
                recalculate = true;
            }

            target = LuneProperty.Alpha;
            if (canDerive(target, all)) {                
                addOutput(target.ordinal());
                recalculate = true;
            }

            target = LuneProperty.Area;
            if (canDerive(target, all)) {                
                addOutput(target.ordinal());
                recalculate = true;
            }

            target = LuneProperty.Volume;
            if (canDerive(target, all)) {                
                addOutput(target.ordinal());
                recalculate = true;
            }

            target = LuneProperty.AreaOfLune;
            if (canDerive(target, all)) {                
                addOutput(target.ordinal());
                recalculate = true;
            }
            
            // Repeated copies of outputs can leave duplicate ordinals in all, which does no harm
            // because canDerive only queries it with contains.
            all.addAll((ArrayList<Integer>) outputs.clone());
        }
        while(recalculate);
    }

    public Numeric getRadius() {
        return radius;
    }

    @Override
    public ShapeType getResult() {
        return ShapeType.SphericalWedge;
    }

    /**
     * Captures second before calling super.setCurrent and reads it again afterwards, so the
     * notification carries whatever value the base class stored.
     */
    @Override
    public void setCurrent(Numeric area) {

        Numeric before = second;
        super.setCurrent(area);
        notifyCellChanged(LuneProperty.Area.ordinal(), second, before);
    }

    @Override
    protected ErrorLog computeResult(int column, Numeric after) {

        LuneProperty cell = LuneProperty.values()[column];
        ErrorLog errorLog = new ErrorLog(column, cells.termLabels(column));
        Bounds range = new Bounds(after.getValue());

        // A NaN or infinite value is rejected with a single error message, and no range check
        // runs.
        if (MathUtils.isNonFinite(range.getValue())) {
            errorLog.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawna wartość")));
            return errorLog;
        }

        // Only a value of zero or below sets the exclusive lower limit 0 here, which checkRange
        // will then flag.
        if (range.getValue() <= 0) {
            range.setMin(0);
            range.setMinExclusive(true);
        }

        // Each limit below changes only when the entered value is already past it and the current
        // limit is looser. A limit is therefore set exactly when it is the one being broken, and
        // the message names the tightest applicable bound.
        switch (cell) {
            case Alpha:
                // Alpha is capped at an inclusive 360. For example, 400 sets the maximum to 360
                // and fails, while 360 itself passes.
                if (MathUtils.isGreater(range.getValue(), 360) && MathUtils.isGreater(range.getMax(), 360)) {
                    range.setMax(360);
                    range.setMaxExclusive(false);
                }
                break;
            case Radius:
                // earth here is the radius of a full sphere with the known volume, the cube root
                // of 3V/(4π). A smaller radius gets it as an inclusive minimum; for example, V =
                // 36π gives 3.
                if (volume != null) {
                    double earth = MathUtils.power(volume.getValue() * 3 / (4 * Math.PI), 1 / 3.0);
                    if (MathUtils.isLess(range.getValue(), earth) && MathUtils.isLess(range.getMin(), earth)) {
                        range.setMin(earth);
                        range.setMinExclusive(false);
                    }
                }
                // The same idea for the lune: the square root of lune/(4π). For example, lune =
                // 36π gives a minimum radius of 3.
                if (areaOfLune != null) {
                    double earth = MathUtils.power(areaOfLune.getValue() / (4 * Math.PI), 1 / 2.0f);
                    if (MathUtils.isLess(range.getValue(), earth) && MathUtils.isLess(range.getMin(), earth)) {
                        range.setMin(earth);
                        range.setMinExclusive(false);
                    }
                }
                // From the total area S, the radius must be at least √(S/(5π)), inclusive, and
                // below √(S/π), exclusive. For example, S = 45π gives a minimum of 3, and S = 9π
                // gives an exclusive maximum of 3.
                if (second != null) {
                    double hemisphere = MathUtils.power(second.getValue() / (5 * Math.PI), 1 / 2.0f);
                    if (MathUtils.isLess(range.getValue(), hemisphere) && MathUtils.isLess(range.getMin(), hemisphere)) {
                        range.setMin(hemisphere);
                        range.setMinExclusive(false);
                    }
                    double fullSphere = MathUtils.power(second.getValue() / Math.PI, 1 / 2.0f);
                    if (MathUtils.isGreaterOrEqual(range.getValue(), fullSphere) &&
                        MathUtils.isGreaterOrEqual(range.getMax(), fullSphere)) {
                        range.setMax(fullSphere);
                        range.setMaxExclusive(true);
                    }
                }
                break;
            case Area:
                // With a known radius, the total area must exceed πr² and be at most 5πr². For
                // example, r = 3 allows 9π < S ≤ 45π, and the 18π of the α = 90 example lies
                // inside.
                if (radius != null) {
                    double fullSphere = MathUtils.power(radius.getValue(), 2) * 5 * Math.PI;
                    if (MathUtils.isGreater(range.getValue(), fullSphere) &&
                        MathUtils.isGreater(range.getMax(), fullSphere)) {
                        range.setMax(fullSphere);
                        range.setMaxExclusive(false);
                    }
                    double hemisphere = MathUtils.power(radius.getValue(), 2) * Math.PI;
                    if (MathUtils.isLessOrEqual(range.getValue(), hemisphere)   &&
                        MathUtils.isLessOrEqual(range.getMin(), hemisphere) ) {
                        range.setMin(hemisphere);
                        range.setMinExclusive(true);
                    }
                }
                break;
            case Volume:
                // With a known radius, the volume may not exceed 4πr³/3, inclusive. For example, r
                // = 3 caps it at 36π.
                if (radius != null) {
                    double fullSphere = MathUtils.power(radius.getValue(), 3) * 4 * Math.PI / 3;
                    if (MathUtils.isGreater(range.getValue(), fullSphere) && MathUtils.isGreater(range.getMax(), fullSphere)) {
                        range.setMax(fullSphere);
                        range.setMaxExclusive(false);
                    }
                }
                break;
            case AreaOfLune:
                // With a known radius, the lune area may not exceed 4πr², inclusive. For example,
                // r = 3 caps it at 36π.
                if (radius != null) {
                    double fullSphere = MathUtils.power(radius.getValue(), 2) * 4 * Math.PI;
                    if (MathUtils.isGreater(range.getValue(), fullSphere) && MathUtils.isGreater(range.getMax(), fullSphere)) {
                        range.setMax(fullSphere);
                        range.setMaxExclusive(false);
                    }
                }
                break;
            default:
                break;
        }            
                        
        // checkRange compares the seeded value against the final limits and adds any message to
        // errorLog. The log is returned whether or not it holds errors.
        checkRange(errorLog, range.getMin(), range.isMinExclusive(), range.getMax(), range.isMaxExclusive());
        return errorLog;
    }

    public void setRadius(Numeric radius) {

        Numeric before = this.radius;
        this.radius = radius;
        notifyCellChanged(LuneProperty.Radius.ordinal(), this.radius, before); 
    }

    @Override
    public ArrayList<MathDocument> getSectionList() {

        ArrayList<MathDocument> sectionList = new ArrayList<MathDocument>();

        MathDocument section = new MathDocument();
        section.setTitle(Translator.translate("Objętość"));
        section.appendEntry(new MathEntry(formulas.volumeFromAlpha()));
        section.appendEntry(new MathEntry(formulas.volumeFromLune()));
        sectionList.add(section);

        section = new MathDocument();
        section.setTitle(Translator.translate("Pole powierzchni"));
        section.appendEntry(new MathEntry(formulas.areaFromAlpha()));
        section.appendEntry(new MathEntry(formulas.areaFromLune()));
        sectionList.add(section);

        section = new MathDocument();
        section.setTitle(Translator.translate("Pole części sfery"));
        section.appendEntry(new MathEntry(formulas.luneFromAlpha()));
        section.appendEntry(new MathEntry(formulas.luneFromArea()));
        section.appendEntry(new MathEntry(formulas.luneFromVolume()));
        sectionList.add(section);

        section = new MathDocument();
        section.setTitle(Translator.translate("Wzory uzupełniające"));
        section.appendEntry(new MathEntry(formulas.radiusFromVolumeAndAlpha()));
        section.appendEntry(new MathEntry(formulas.radiusFromArea()));
        section.appendEntry(new MathEntry(formulas.radiusFromLuneAndAlpha()));
        section.appendEntry(new MathEntry(formulas.radiusFromLune()));
        section.appendEntry(new MathEntry(formulas.radiusFromVolumeAndLune(), 1));
        section.appendEntry(new MathEntry(formulas.alphaFromVolume()));
        section.appendEntry(new MathEntry(formulas.alphaFromAreaOfLune()));
        section.appendEntry(new MathEntry(formulas.alphaFromArea()));
        sectionList.add(section);

        return sectionList;
    }

    public void deriveAlphaFromAreaAndRadius() {

        if (second == null || radius == null)
            return;

        int target = LuneProperty.Alpha.ordinal();
        beginCalculation(target);
        getCalculations(target).addEntry(new MathEntry(formulas.alphaFromArea()));
        buildCalculations(target, new int[] {
                            LuneProperty.Area.ordinal(), 
                            LuneProperty.Radius.ordinal() });
        getCalculations(target).addEntry(new MathEntry(formulas.alphaFromArea(second, radius)));

        // α = 90·S/(π r²) − 90, the inverse of deriveAreaFromRadiusAndAlpha. For example, S = 18π
        // and r = 3 give 180 − 90 = 90.
        Numeric s9 = Expression.multiply(second, new Rational(90));    
        // The quotient starts with only a left operand and an operator. setRightOperand supplies π
        // r² before simplify runs, and the −90 is added afterwards to the simplified quotient.
        Expression quotient = new Expression(s9, Expression.Operator.Division);
        Numeric r2 = Expression.power(radius, new Fraction(2));
        Numeric r2Pi = Expression.multiply(r2, new Pi());
        quotient.setRightOperand(r2Pi);
        quotient.simplify();    
        alpha = Expression.add(quotient, new Rational(-90));
        alpha.setNegative(true);
        getCalculations(target).addEntry(new MathEntry(formulas.formatTermWithArg(target, alpha)));
        endCalculation(target);
    }

    public void deriveAlphaFromAreaOfLuneAndRadius() {

        if (areaOfLune == null || radius == null)
            return;

        int target = LuneProperty.Alpha.ordinal();
        beginCalculation(target);
        getCalculations(target).addEntry(new MathEntry(formulas.alphaFromAreaOfLune()));
        buildCalculations(target, new int[] {
                            LuneProperty.AreaOfLune.ordinal(), 
                            LuneProperty.Radius.ordinal() });
        getCalculations(target).addEntry(new MathEntry(formulas.alphaFromAreaOfLune(areaOfLune, radius)));

        // α = 90·lune/(π r²). For example, lune = 9π and r = 3 give 90·9π/(9π) = 90.
        Numeric s9 = Expression.multiply(areaOfLune, new Rational(90));    
        alpha = new Expression(s9, Expression.Operator.Division);
        Numeric r2 = Expression.power(radius, new Fraction(2));
        Numeric r2Pi = Expression.multiply(r2, new Pi());
        ((Expression) alpha).setRightOperand(r2Pi);
        alpha.simplify();
        alpha.setNegative(true);
        getCalculations(target).addEntry(new MathEntry(formulas.formatTermWithArg(target, alpha)));
        endCalculation(target);        
    }

    public void deriveAlphaFromVolumeAndRadius() {

        if (volume == null || radius == null)
            return;

        int target = LuneProperty.Alpha.ordinal();
        beginCalculation(target);
        getCalculations(target).addEntry(new MathEntry(formulas.alphaFromVolume()));
        buildCalculations(target, new int[] {
                            LuneProperty.Volume.ordinal(), 
                            LuneProperty.Radius.ordinal() });
        getCalculations(target).addEntry(new MathEntry(formulas.alphaFromVolume(volume, radius)));

        // α = 270·V/(π r³). For example, V = 9π and r = 3 give 270·9π/(27π) = 90.
        Numeric s270 = Expression.multiply(volume, new Rational(270));    
        alpha = new Expression(s270, Expression.Operator.Division);
        Numeric r3 = Expression.power(radius, new Fraction(3));
        Numeric r3Pi = Expression.multiply(r3, new Pi());
        ((Expression) alpha).setRightOperand(r3Pi);
        alpha.simplify();
        alpha.setNegative(true);
        getCalculations(target).addEntry(new MathEntry(formulas.formatTermWithArg(target, alpha)));
        endCalculation(target);        
    }

    public void deriveAreaFromRadiusAndLune() {

        if (radius == null || areaOfLune == null)
            return;

        int target = LuneProperty.Area.ordinal();
        beginCalculation(target);
        getCalculations(target).addEntry(new MathEntry(formulas.areaFromLune()));
        buildCalculations(target, new int[] {
                            LuneProperty.Radius.ordinal(), 
                            LuneProperty.AreaOfLune.ordinal() });
        getCalculations(target).addEntry(new MathEntry(formulas.areaFromLune(radius, areaOfLune)));
      
        // Total area = lune + π r². For example, r = 3 with lune = 9π gives 18π, matching
        // deriveAreaFromRadiusAndAlpha at α = 90.
        Numeric radius2 = Expression.power(radius, new Fraction(2));
        Numeric lunesPi = Expression.multiply(radius2, new Pi());
        second = Expression.add(areaOfLune, lunesPi);
        getCalculations(target).addEntry(new MathEntry(formulas.formatTermWithArg(target, second)));
        endCalculation(target);    
    }

    public void deriveAreaFromRadiusAndAlpha() {

        if (radius == null || alpha == null)
            return;

        int target = LuneProperty.Area.ordinal();
        beginCalculation(target);
        getCalculations(target).addEntry(new MathEntry(formulas.areaFromAlpha()));
        buildCalculations(target, new int[] {
                            LuneProperty.Radius.ordinal(), 
                            LuneProperty.Alpha.ordinal() });
        getCalculations(target).addEntry(new MathEntry(formulas.areaFromAlpha(radius, alpha)));

        // S = r² · (α + 90)/90 · π. For example, r = 3 and α = 90 give 9 · 2 · π = 18π.
        Numeric radius2 = Expression.power(radius, new Fraction(2));
        Numeric s90 = Expression.add(alpha, new Rational(90));
        Numeric alpha90 = Expression.multiply(s90, new Rational(1, 90));
        second = Expression.product(radius2, alpha90, new Pi());
        getCalculations(target).addEntry(new MathEntry(formulas.formatTermWithArg(target, second)));
        endCalculation(target);  
    }

    public void deriveLuneFromRadiusAndArea() {

        if (radius == null || second == null)
            return;

        int target = LuneProperty.AreaOfLune.ordinal();
        beginCalculation(target);
        getCalculations(target).addEntry(new MathEntry(formulas.luneFromArea()));
        buildCalculations(target, new int[] {
                            LuneProperty.Radius.ordinal(), 
                            LuneProperty.Area.ordinal() });
        getCalculations(target).addEntry(new MathEntry(formulas.luneFromArea(second, radius)));
      
        // lune = S − π r², the reverse of deriveAreaFromRadiusAndLune, written as adding a negated
        // term. For example, 18π − 9π = 9π.
        Numeric radius2 = Expression.power(radius, new Fraction(2));
        Numeric lunesPi = Expression.multiply(radius2, new Pi());
        areaOfLune = Expression.add(second, Expression.negate(lunesPi));
        getCalculations(target).addEntry(new MathEntry(formulas.formatTermWithArg(target, areaOfLune)));
        endCalculation(target);    
    }

    public void deriveLuneFromRadiusAndAlpha() {

        if (radius == null || alpha == null)
            return;

        int target = LuneProperty.AreaOfLune.ordinal();
        beginCalculation(target);
        getCalculations(target).addEntry(new MathEntry(formulas.luneFromAlpha()));
        buildCalculations(target, new int[] {
                            LuneProperty.Radius.ordinal(), 
                            LuneProperty.Alpha.ordinal() });
        getCalculations(target).addEntry(new MathEntry(formulas.luneFromAlpha(radius, alpha)));
      
        // lune = r² · α/90 · π. For example, r = 3 and α = 90 give 9π, consistent with the volume
        // example through V = lune · r / 3.
        Numeric radius2 = Expression.power(radius, new Fraction(2));
        Numeric alpha90 = Expression.multiply(alpha, new Rational(1, 90));
        areaOfLune = Expression.product(radius2, alpha90, new Pi());
        getCalculations(target).addEntry(new MathEntry(formulas.formatTermWithArg(target, areaOfLune)));
        endCalculation(target);    
    }

    public void deriveLuneFromVolumeAndRadius() {

        if (volume == null || radius == null)
            return;

        int target = LuneProperty.AreaOfLune.ordinal();
        beginCalculation(target);
        getCalculations(target).addEntry(new MathEntry(formulas.luneFromVolume()));
        buildCalculations(target, new int[] {
                            LuneProperty.Volume.ordinal(), 
                            LuneProperty.Radius.ordinal() });
        getCalculations(target).addEntry(new MathEntry(formulas.luneFromVolume(volume, radius)));
      
        // lune = 3V / r, the inverse of deriveVolumeFromRadiusAndLune. For example, V = 9π and r =
        // 3 give 9π.
        Numeric v3 = Expression.multiply(volume, new Rational(3));
        areaOfLune = Expression.divide(v3, radius.clone());
        areaOfLune.simplify();
        getCalculations(target).addEntry(new MathEntry(formulas.formatTermWithArg(target, areaOfLune)));
        endCalculation(target);    
    }

    public void deriveRadiusFromAreaAndAlpha() {

        if (second == null || alpha == null)
            return;

        int target = LuneProperty.Radius.ordinal();
        beginCalculation(target);
        getCalculations(target).addEntry(new MathEntry(formulas.radiusFromArea()));
        buildCalculations(target, new int[] {
                            LuneProperty.Area.ordinal(), 
                            LuneProperty.Alpha.ordinal() });
        getCalculations(target).addEntry(new MathEntry(formulas.radiusFromArea(second, alpha)));

        // 90·S over (α + 90)·π equals r². For example, S = 18π and α = 90 give 90·18π/(180π) = 9,
        // so r = 3. The Expression is built with the Fraction(1, 2) argument, and its right
        // operand is set afterwards.
        Numeric s9 = Expression.multiply(second, new Rational(90));    
        radius = new Expression(s9, Expression.Operator.Division, new Fraction(1, 2));
        alpha.setNegative(false);
        Numeric s0 =  Expression.add(alpha, new Rational(90));
        Numeric a0Pi = Expression.multiply(s0, new Pi());
        ((Expression) radius).setRightOperand(a0Pi);
        alpha.setNegative(true);
        radius.simplify();
        getCalculations(target).addEntry(new MathEntry(formulas.formatTermWithArg(target, radius)));
        endCalculation(target);
    }

    @Override
    public void resetSections() {

        for (Integer item : outputs)
            setCellContent(item, null);
        
        super.resetSections();        
    }

    public void deriveRadiusFromAreaAndLune() {

        if (areaOfLune == null || second == null)
            return;

        int target = LuneProperty.Radius.ordinal();
        beginCalculation(target);
        getCalculations(target).addEntry(new MathEntry(formulas.radiusFromLune()));
        buildCalculations(target, new int[] {
                            LuneProperty.Area.ordinal(), 
                            LuneProperty.AreaOfLune.ordinal() });
        getCalculations(target).addEntry(new MathEntry(formulas.radiusFromLune(second, areaOfLune)));

        Expression.multiply(second, new Rational(90));    
        // S − lune equals π r², so dividing by π gives r². For example, (18π − 9π)/π = 9, so r =
        // 3. The Fraction(1, 2) argument goes to the constructor, and π becomes the right operand.
        Numeric divide = Expression.add(second, Expression.negate(areaOfLune));
        radius = new Expression(divide, Expression.Operator.Division, new Fraction(1, 2));
        ((Expression) radius).setRightOperand(new Pi());
        radius.simplify();
        getCalculations(target).addEntry(new MathEntry(formulas.formatTermWithArg(target, radius)));
        endCalculation(target);
    }

    public void deriveRadiusFromAlphaAndLune() {

        if (areaOfLune == null || alpha == null)
            return;

        int target = LuneProperty.Radius.ordinal();
        beginCalculation(target);
        getCalculations(target).addEntry(new MathEntry(formulas.radiusFromLuneAndAlpha()));
        buildCalculations(target, new int[] {
                            LuneProperty.AreaOfLune.ordinal(), 
                            LuneProperty.Alpha.ordinal() });
        getCalculations(target).addEntry(new MathEntry(formulas.radiusFromLuneAndAlpha(areaOfLune, alpha)));

        // 90·lune over α·π equals r². For example, 90·9π/(90π) = 9 gives r = 3, agreeing with the
        // other radius derivations for the same wedge.
        Numeric s9 = Expression.multiply(areaOfLune, new Rational(90));    
        radius = new Expression(s9, Expression.Operator.Division, new Fraction(1, 2));
        alpha.setNegative(false);
        ((Expression) radius).setRightOperand(Expression.multiply(alpha, new Pi()));
        alpha.setNegative(true);
        radius.simplify();
        getCalculations(target).addEntry(new MathEntry(formulas.formatTermWithArg(target, radius)));
        endCalculation(target);
    }
}

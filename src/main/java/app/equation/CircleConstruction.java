/*
 * Holds one circle exercise as a set of cells indexed by ConicPart ordinals, and derives the
 * missing cells while recording each derivation as a step-by-step MathDocument. Entered values go
 * through evaluate, which validates them and calls a setter that reports the change to the base
 * class. recalculateAll then calls tryDeriveStep for a fixed list of targets, pass after pass,
 * until a pass derives nothing. Each solver opens a document with beginCalculation, appends
 * explained entries, stores results through setCellContent, setPointX, setEvaluator or
 * setLineEquation, and closes with endCalculation. The ConstructionType fixed in the constructor
 * decides which cells are shown and which derivations may run.
 */
package app.equation;

import app.RelationOperator;
import app.Validatable;
import calc.expr.ExpressionFormatter;
import calc.expr.MathDocument;
import calc.expr.MathEntry;
import calc.expr.MathUtils;
import calc.expr.Numeric;
import calc.expr.Variable;
import app.i18n.Translator;
import app.core.equation.CircleShape;
import app.geometry.theorem.ExerciseSession;
import app.ExpressionToken;
import app.TermTable;
import app.TextStyle;
import calc.expr.Expression;
import calc.expr.Fraction;
import calc.expr.Rational;
import calc.expr.TextValue;
import calc.expr.TokenTags;
import java.util.ArrayList;
import app.ErrorLog;
import java.util.Collections;
import calc.expr.EntryType;
import calc.expr.ExpressionCheck;
import app.TermState;
import app.SpreadsheetModel;
import app.ExpressionFlag;
import app.ValueType;
import java.util.LinkedHashMap;
import app.Message;
import calc.expr.Bounds;
import app.PolynomialFormatter;
import app.equation.line.LineSolver;
import app.equation.presentation.Point2DPresentation;
import app.equation.presentation.VariableRole;
import app.format.Point2DFormatter;

/**
 * Cell values live in separately named fields. getCellContent, setCellContent, getSecondaryCell
 * and setPointX(int, Numeric) are the maps between ConicPart ordinals and those fields, and
 * evaluate maps ordinals to the notifying setters. A new cell therefore needs a case in each of
 * these maps before it can be read, written, cleared and reported the same way. Validatable adds
 * isValid, which buildSolution and addSolutionSteps use as their gate.
 */
public class CircleConstruction extends GeometrySolverBase implements Validatable {
    private Numeric extraPointY;
    private Numeric secondaryExtraPointX;
    private Numeric secondaryExtraPointY;
    private Numeric pointAX;
    private Numeric pointAY;
    private Numeric secondaryPointAX;
    private Numeric secondaryPointAY;
    private Numeric pointBX;
    private Numeric pointBY;
    private Numeric pointCX;
    private Numeric pointCY;
    private Numeric offsetX;
    private Numeric offsetY;
    private Numeric secondaryOffsetX;
    private Numeric secondaryOffsetY;
    private Numeric referenceX;
    private Numeric referenceY;
    private Numeric referenceValue;
    private Numeric radius;
    private Numeric measureValue;
    private Numeric resultValue;
    private Numeric extraValue;
    private Numeric additionalValue;
    private Numeric lastX;
    private Numeric lastY;
    /**
     * coefficientA and coefficientB are the centre coordinates A and B of the standard form (x −
     * A)² + (y − B)² = r², and radius holds r. The pointAX through pointCY fields back the point
     * cells of the same names. clear resets all of these. Several derivations write coefficientA,
     * coefficientB and radius directly, without a notification, for example
     * computeFromCoefficients's counterpart addSolutionSteps.
     */
    private Numeric coefficientA;
    private Numeric coefficientB;
    private Numeric secondaryCoefficientA;
    private Numeric secondaryCoefficientB;
    private Numeric auxiliaryX;
    private Numeric auxiliaryY;
    private Numeric extraPointX;
    /**
     * Fixed at construction. isValid, isComplete, getItems, getHeaders, tryDeriveStep and
     * recalculateAll all branch on it, and the constructor uses it to decide which cells are
     * hidden, marked or relabelled. A type with no branch in a method falls through to that
     * method's default: false, null or the base-class result.
     */
    private final ConstructionType constructionType;
    /**
     * Formats terms, coordinate pairs and equations with this instance's term table and label map.
     * getEquationBuilder returns it, and nearly every explanation entry in the solvers is built
     * through it, so label changes made in the constructor show up in every step.
     */
    private final CircleShape context;
    /**
     * Session used as a measurement calculator linking radius, diameter, perimeter and area.
     * updateMeasurements and updateMeasures also cast it to SpreadsheetModel, so a session that is
     * not a SpreadsheetModel makes them throw ClassCastException once a cast is reached. The
     * constructor dereferences it, so it cannot be null after construction.
     */
    private final ExerciseSession expressionFactory;
    /**
     * Components of the translation vector. The first component backs VectorUX and the second
     * backs VectorUY. getParamLine returns the whole triple for VectorU, and clear resets it.
     */
    private TermTriple vectorU;
    /**
     * Primary equation holders, returned by getEvaluator. The notifying setters write their right
     * side, setCellContent writes their left side, and clear empties them in place. setEvaluator
     * replaces the object held in the field, so a reference taken earlier through getEvaluator can
     * go stale after a derivation.
     */
    private Equation standardForm;
    private Equation secondaryStandardForm;
    private Equation generalForm;
    private Equation secondaryGeneralForm;
    private Equation reflectedStandardForm;
    private Equation secondaryReflectedStandardForm;
    private Equation tangentLine;
    private Equation secondaryTangentLine;
    private Equation randomLine;
    private Equation secondaryRandomLine;
    private Equation bisectorLine;
   /**
    * centerY backs the Root2 cell, and it is also the paired value that getSecondaryCell and
    * setPointX(int, Numeric) use for ordinal 9. A write through either path therefore changes what
    * the other one reads.
    */
   private Numeric centerY;
   private Numeric centerX;
   private Numeric secondPointX;
   private Numeric secondPointY;
   private Numeric areaCondition;
   private Numeric auxiliaryPoint;
   private Numeric midpointX;
   private Numeric thirdPointX;
   private Numeric thirdPointY;
   private Numeric diameter;
   private Numeric descriptiveCondition;
   private Numeric distanceBetweenTwoCenters;
   /**
    * Tangent lines found by buildSolution. result holds the first or only line and
    * alternativeSolution holds the second. resetLineTools reuses or replaces both according to the
    * line form. getLineResult and getLineAlternative return null while a tool has neither a slope
    * nor a general A coefficient.
    */
   private LineTool result;
   private LineTool alternativeSolution;
   private Numeric standardFormValue;
   private Numeric generalFormValue;
	private Numeric perimeter;
	private Numeric area;
	private Numeric vectorUX;
	private Numeric vectorUY;
	private Numeric pointX;
	private Numeric pointY;
	private Numeric radiusOfSecondCircle;
	private Numeric intersectionAX;
	private Numeric intersectionAY;
	private Numeric intersectionBX;
	private Numeric intersectionBY;
	private Numeric distance;
	private LineTool firstLine;
	private LineTool secondLine;
	private Numeric radiusSquared;
	private Numeric lineSlope;
	private Numeric lineIntercept;
	private Numeric vectorLength;
	private Numeric chordLength;
	private CircleShape solutionBuilder;
	private Equation standardFormEquation;
	private Equation generalFormEquation;
	private Equation tangentEquation;
	private Equation firstCircleEquation;
	private Equation secondCircleEquation;
	private Equation lineEquation;
	private Equation reflectedEquation;
	private Equation translatedEquation;
	private Equation bisectorEquation;
	private Equation perpendicularEquation;
	private Equation resultEquation;
    private Numeric anglePoint;
    private Numeric pointPlaceholder;
    /**
     * Cell storage under unrelated names, as the code maps it. pointP, pointQ and pointR back
     * CoefficientGeneralA, B and C. pointI backs MidpointY, pointZ backs PointX and anglePoint
     * backs PointY. radiusPoint backs RadiusOfSecondCircle, and pointPlaceholder backs both Root1
     * and Root0.
     */
    private Numeric pointA;
    private Numeric pointB;
    private Numeric centerPoint;
    private Numeric radiusPoint;
    private Numeric pointI;
    private Numeric pointP;
    private Numeric pointQ;
    private Numeric pointR;
    private Numeric pointZ;
    /**
     * Second-solution equations, kept apart from the primary holders. setLineEquation and
     * getLineEquation map GeneralFormEquation to angleValues, StandardFormEquation to
     * circleEquation, ReflectedStandardFormEquation to equationStore, TangentLine to
     * secondaryResult and RandomLine to auxValues. clearStep and clearDerivedValues empty them in
     * place, so the constructor must create them first.
     */
    private Equation angleValues;
    private Equation secondaryResult;
    private Equation auxValues;
    private Equation circleEquation;
    private Equation equationStore;
    private Numeric pointPlaceholderExtra;
    private Numeric anglePointExtra;
    private Numeric fourthObject;
    private Numeric extras;
    private Numeric auxPoint2;
    private Numeric auxiliaryValue;
    private Numeric secondaryValue;
    private Numeric vectorX;
    private Numeric vectorY;
    private Numeric slope;
    private Numeric intercept;
    private Equation equation;

    /**
     * Selects which inputs isValid requires, which cells the constructor hides or marks, and which
     * branches tryDeriveStep and recalculateAll take. Each constant carries an int stored in
     * value.
     */
    public enum ConstructionType {
        Standard(1000),
        General(2000),
        ThreePoints(3000),
        Tangent(4000),
        TwoPoints(5000),
        MiddlePointAndRadius(6000),
        RadiusAndTwoPoints(7000),
        TranslationByVector(8000),
        ReflectAboutLine(9000),
        ReflectAboutPoint(10000),
        TwoCircles(11000),
        CircleAndLine(12000),
        CircleAndPoint(13000);

        private final int value;

        ConstructionType(int value) {
            this.value = value;
        }
    }

    /**
     * The equation-cell setters share one pattern. They store the value as the holder's right side
     * and pass the new and the old right side to notifyCellChanged under the part's ordinal. The
     * holder must exist, which the constructor guarantees.
     */
    public void setStandardForm(Numeric value) {
        Numeric previous = standardForm.getRhs();
        standardForm.setRhs(value);
        notifyCellChanged(ConicPart.StandardFormEquation.ordinal(), standardForm.getRhs(), previous);
    }

    /**
     * A composite point counts as present as soon as either of its coordinates is set. VectorU
     * counts as present when either component is set. Every other part is decided by the base
     * class.
     */
    @Override
    public boolean hasCell(int index) {
        // ConicPart.values()[index] throws ArrayIndexOutOfBoundsException for an index outside the
        // enum. Every ordinal-based method here that looks the part up this way shares that
        // precondition.
        ConicPart parameter = ConicPart.values()[index];
        switch (parameter) {
            case PointA:
                return getPointAX() != null || getPointAY() != null;
            case PointB:
                return getPointBX() != null || getPointBY() != null;
            case PointC:
                return getPointCX() != null || getPointCY() != null;
            case Midpoint:
                return getMidpointX() != null || getMidpointY() != null;
            case VectorU:
                return vectorU.getFirst() != null || vectorU.getSecond() != null;
            default:
                return super.hasCell(index);
        }
    }

    /**
     * Returns NaN while point A's x coordinate is missing. Every comparison with NaN is false in
     * Java, so numeric checks on a missing coordinate fail quietly instead of throwing.
     */
    public double getPointAXValue() {
        return pointAX != null ? pointAX.getValue() : Double.NaN;
    }

    public void setTangentLine(Numeric value) {
        Numeric oldValue = tangentLine.getRhs();
        tangentLine.setRhs(value);
        notifyCellChanged(ConicPart.TangentLine.ordinal(), tangentLine.getRhs(), oldValue);
    }

    public Numeric getPointAY() {
        return pointAY;
    }

    /**
     * Writes the vector's first component and reports it under VectorUX. getOutput and
     * getCellContent(VectorUX) read the same slot.
     */
    public void setVectorUX(Numeric value) {
        Numeric oldValue = vectorU.getFirst();
        vectorU.setFirst(value);
        notifyCellChanged(ConicPart.VectorUX.ordinal(), vectorU.getFirst(), oldValue);
    }

    public double getPointAYValue() {
        return pointAY != null ? pointAY.getValue() : Double.NaN;
    }

    public void setVectorUY(Numeric value) {
        Numeric oldValue = vectorU.getSecond();
        vectorU.setSecond(value);
        notifyCellChanged(ConicPart.VectorUY.ordinal(), vectorU.getSecond(), oldValue);
    }

    public Numeric getPointBX() {
        return pointBX;
    }

    public Numeric getPointBY() {
        return pointBY;
    }

    public Numeric getPointCX() {
        return pointCX;
    }

    /**
     * Stores the second solution of an equation part; setEvaluator stores the first. BisectorLine
     * and every other part without a second-solution holder fall to the default and are ignored.
     */
    @Override
    protected void setLineEquation(int index, Equation value) {
        switch (ConicPart.values()[index]) {
            case GeneralFormEquation:
                angleValues = value;
                break;
            case StandardFormEquation:
                circleEquation = value;
                break;
            case ReflectedStandardFormEquation:
                equationStore = value;
                break;
            case TangentLine:
                secondaryResult = value;
                break;
            case RandomLine:
                auxValues = value;
                break;
            default:
                break;
        }
    }

    public Numeric getPointCY() {
        return pointCY;
    }

    // Cases are the parameter ordinals whose secondary values are kept here.
    public void setSecondaryValue(int index, Numeric value) {
        // Case labels are raw ordinals, so they silently change meaning if ConicPart
        // is reordered. Only eight parameters are stored; any other index is ignored without
        // error.
        switch (ConicPart.values()[index].ordinal()) {
            case 19:
                secondaryOffsetX = value;
                break;
            case 20:
                secondaryOffsetY = value;
                break;
            case 0:
                secondaryCoefficientA = value;
                break;
            case 1:
                secondaryCoefficientB = value;
                break;
            case 12:
                secondaryPointAX = value;
                break;
            case 13:
                secondaryPointAY = value;
                break;
            case 9:
                secondaryExtraPointX = value;
                break;
            case 10:
                secondaryExtraPointY = value;
                break;
            default:
                break;
        }
    }

    public Numeric getExtraPointX() {
        return extraPointX;
    }

    public Numeric getExtraPointY() {
        return extraPointY;
    }

    public Numeric getMeasureValue() {
        return measureValue;
    }

    /**
     * Stores the primary equation of each of the six equation parts. solveRadiusAndTwoPoints,
     * solveThreePointsCircle, computeFromCoefficients, addSolutionSteps and the tangent code call
     * it after deriving an equation. Every other part is ignored.
     */
    @Override
    public void setEvaluator(int index, Equation value) {
        switch (ConicPart.values()[index]) {
            case GeneralFormEquation:
                generalForm = value;
                break;
            case StandardFormEquation:
                standardForm = value;
                break;
            case ReflectedStandardFormEquation:
                reflectedStandardForm = value;
                break;
            case TangentLine:
                tangentLine = value;
                break;
            case RandomLine:
                randomLine = value;
                break;
            case BisectorLine:
                bisectorLine = value;
                break;
            default:
                break;
        }
    }

    public double getRadiusValue() {
        return radius != null ? radius.getValue() : Double.NaN;
    }

    /**
     * Checks that the inputs a construction type needs were entered. inputs holds the ordinals of
     * the user-entered cells. Only Standard, General and Tangent can be valid; every other type is
     * reported invalid.
     */
    @Override
    public boolean isValid() {
        if (constructionType == ConstructionType.Standard) {
            // Standard needs both centre coordinates plus any one size measure. For example,
            // CoefficientA, CoefficientB and Area are enough, while CoefficientA and Radius alone
            // are not.
            if (inputs.contains(ConicPart.CoefficientA.ordinal()) &&
                    inputs.contains(ConicPart.CoefficientB.ordinal()) &&
                    (inputs.contains(ConicPart.Radius.ordinal()) ||
                            inputs.contains(ConicPart.Diameter.ordinal()) ||
                            inputs.contains(ConicPart.Perimeter.ordinal()) ||
                            inputs.contains(ConicPart.Area.ordinal()))) {
                return true;
            }
        } else if (constructionType == ConstructionType.General) {
            if (inputs.contains(ConicPart.CoefficientGeneralA.ordinal()) &&
                    inputs.contains(ConicPart.CoefficientGeneralB.ordinal()) &&
                    inputs.contains(ConicPart.CoefficientGeneralC.ordinal())) {
                return true;
            }
        } else if (constructionType == ConstructionType.Tangent) {
            // Tangent needs the full circle (A, B, r) and both coordinates of the point the
            // tangent must pass through. A missing coordinate makes the whole check false.
            return inputs.contains(ConicPart.CoefficientA.ordinal()) &&
                    inputs.contains(ConicPart.CoefficientB.ordinal()) &&
                    inputs.contains(ConicPart.Radius.ordinal()) &&
                    inputs.contains(ConicPart.PointAX.ordinal()) &&
                    inputs.contains(ConicPart.PointAY.ordinal());
        }
        // Every other type lands here, which makes buildSolution return an empty document and
        // addSolutionSteps do nothing.
        return false;
    }

    /**
     * Returns the right side only for a complete equation. getCellContent(RandomLine) goes through
     * here, so an incomplete line reads as missing.
     */
    public Numeric getRandomLine() {
        return randomLine.isComplete() ? randomLine.getRhs() : null;
    }

    public Numeric getResultValue() {
        return resultValue;
    }

    public Numeric getReflectedStandardForm() {
        return reflectedStandardForm.isComplete() ? reflectedStandardForm.getRhs() : null;
    }

    // Derives diameter, perimeter and area from the radius.
    public void updateMeasurements() {
        // Runs only with both a radius and a session. The results are read back from the session
        // slots the constructor bound to this table's terms: getSelected with the count slot feeds
        // Diameter, getPrevious with the index slot feeds Perimeter, and getNext with the score
        // slot feeds Area.
        if (radius != null && expressionFactory != null) {
            int currentIndex = ConicPart.Diameter.ordinal();
            // The session is cleared before it is seeded with the radius, so values from an
            // earlier seed, for example one left by updateMeasures, cannot pass the null checks
            // below.
            expressionFactory.clear();
            expressionFactory.setHint(radius);
            if (expressionFactory.getSelected() != null) {
                // Each block brackets its writes with beginCalculation and endCalculation. Inside,
                // it resolves the slot's term references, then appends the formula section, the
                // source cell (Radius), the stored value and the status text, in that order.
                beginCalculation(currentIndex);
                ((SpreadsheetModel) expressionFactory).resolveTermReferences(expressionFactory.getCount());
                appendCalculations(currentIndex, ((SpreadsheetModel) expressionFactory).getFormulaSection(expressionFactory.getCount()));
                buildCalculations(currentIndex, new int[]{ConicPart.Radius.ordinal()});
                setCellContent(currentIndex, expressionFactory.getSelected());
                appendCalculations(currentIndex, expressionFactory.getStatus());
                endCalculation(currentIndex);
            }
            if (expressionFactory.getPrevious() != null) {
                currentIndex = ConicPart.Perimeter.ordinal();
                beginCalculation(currentIndex);
                ((SpreadsheetModel) expressionFactory).resolveTermReferences(expressionFactory.getIndex());
                appendCalculations(currentIndex, ((SpreadsheetModel) expressionFactory).getFormulaSection(expressionFactory.getIndex()));
                buildCalculations(currentIndex, new int[]{ConicPart.Radius.ordinal()});
                setCellContent(currentIndex, expressionFactory.getPrevious());
                appendCalculations(currentIndex, expressionFactory.getHint());
                endCalculation(currentIndex);
            }
            if (expressionFactory.getNext() != null) {
                currentIndex = ConicPart.Area.ordinal();
                beginCalculation(currentIndex);
                ((SpreadsheetModel) expressionFactory).resolveTermReferences(expressionFactory.getScore());
                appendCalculations(currentIndex, ((SpreadsheetModel) expressionFactory).getFormulaSection(expressionFactory.getScore()));
                buildCalculations(currentIndex, new int[]{ConicPart.Radius.ordinal()});
                setCellContent(currentIndex, expressionFactory.getNext());
                appendCalculations(currentIndex, expressionFactory.getResult2());
                endCalculation(currentIndex);
            }
        }
    }

    public Numeric getAuxiliaryX() {
        return auxiliaryX;
    }

    /**
     * Resets the input cells, empties every equation holder in place, resets the vector, and then
     * lets clearDerivedValues and the base class reset their own state. The holders must already
     * exist because they are not replaced here.
     */
    @Override
    public void clear() {
        coefficientA = null;
        coefficientB = null;
        pointAX = null;
        pointAY = null;
        auxiliaryX = null;
        auxiliaryY = null;
        extraPointX = null;
        extraPointY = null;
        referenceX = null;
        referenceY = null;
        referenceValue = null;
        pointBX = null;
        pointBY = null;
        pointCX = null;
        pointCY = null;
        offsetX = null;
        offsetY = null;
        extraValue = null;
        radius = null;
        measureValue = null;
        resultValue = null;
        additionalValue = null;
        generalForm.clear();
        standardForm.clear();
        reflectedStandardForm.clear();
        tangentLine.clear();
        randomLine.clear();
        bisectorLine.clear();
        vectorU.reset();
        lastX = null;
        lastY = null;
        // clearDerivedValues runs before super.clear, so the second-solution holders are empty
        // before the base class resets its own bookkeeping.
        clearDerivedValues();
        super.clear();
    }

    /**
     * Decides whether a line misses, touches or crosses a circle. The arguments name the verdict
     * cell, the centre, the radius cell and the line cell. The result cell ends up holding a text
     * verdict, not a number.
     */
    public void addCircleLineIntersection(ConicPart result, ConicPart center, ConicPart radiusParameter, ConicPart line) {
        Numeric radius = getCellContent(radiusParameter.ordinal());
        Equation lineEquation = getEvaluator(line.ordinal());
        // Gives up without a document when the radius is missing, the centre lacks a coordinate,
        // or the line cell does not hold a line that isDefinedLine accepts.
        if (radius == null || !hasBothCoords(center.ordinal()) || !geometry.isDefinedLine(lineEquation)) {
            return;
        }
        getOriginalX(center.ordinal());
        getOriginalY(center.ordinal());
        int index = result.ordinal();
        beginCalculation(index);
        MathDocument document = getCalculations(index);
        buildCalculations(index, new int[]{center.ordinal(), radiusParameter.ordinal(), line.ordinal()});
        // The DistanceBetweenTwoCenters cell is used as scratch space. computeDistanceToLine
        // stores the centre-to-line distance there, its explanation is copied into this document,
        // and the value is read back below.
        ConicPart builderResult = ConicPart.DistanceBetweenTwoCenters;
        computeDistanceToLine(builderResult.ordinal(), center.ordinal(), line.ordinal());
        document.appendDocument(getCalculations(builderResult.ordinal()));
        Numeric distance = getCellContent(builderResult.ordinal());
        document.addEntry(new MathEntry(context.formatTermWithArg(radiusParameter.ordinal(), radius)));
        Variable label;
        // The verdict compares the stored distance d with r. d > r means no common point, d = r
        // means tangency, and otherwise there are two points. For example, with r = 5 and a stored
        // distance of 3 the last branch runs. Each branch also prints the matching relation
        // between the two symbols.
        if (MathUtils.isGreater(distance.getValue(), radius.getValue())) {
            document.addEntry(new MathEntry(context.formatTerm(builderResult.ordinal(),
                    radiusParameter.ordinal(), RelationOperator.GreaterThan)));
            label = new Variable("sl", new String[]{Translator.translate("Prosta nie przecina się z okręgiem")});
        } else if (MathUtils.isEqual(distance.getValue(), radius.getValue())) {
            document.addEntry(new MathEntry(context.formatTerm(builderResult.ordinal(),
                    radiusParameter.ordinal(), RelationOperator.Equal)));
            label = new Variable("sl", new String[]{Translator.translate("Prosta jest styczna do okręgu")});
        } else {
            document.addEntry(new MathEntry(context.formatTerm(builderResult.ordinal(),
                    radiusParameter.ordinal(), RelationOperator.LessThan)));
            label = new Variable("sl", new String[]{Translator.translate("Prosta przecina okrąg w dwóch punktach")});
        }
        // The result cell holds a Variable named sl whose tokens are the translated verdict, and
        // the same text closes the document.
        setCellContent(index, label);
        document.addEntry(new MathEntry(label.toStrings()));
        endCalculation(index);
    }

    public Numeric getAuxiliaryY() {
        return auxiliaryY;
    }

    /**
     * Decides whether a point lies outside, on or inside a circle, or at its centre. It reads the
     * radius with getCellContent and the centre and point through their coordinate cells, and
     * returns without a document if any of them is missing.
     */
    public void addPointOnCircleCheck(ConicPart result, ConicPart center, ConicPart radiusParameter, ConicPart point) {
        Numeric radius = getCellContent(radiusParameter.ordinal());
        if (radius == null || !hasBothCoords(center.ordinal()) || !hasBothCoords(point.ordinal())) {
            return;
        }
        Numeric centerX = getOriginalX(center.ordinal());
        Numeric centerY = getOriginalY(center.ordinal());
        Numeric pointX = getOriginalX(point.ordinal());
        Numeric pointY = getOriginalY(point.ordinal());
        int index = result.ordinal();
        beginCalculation(index);
        MathDocument document = getCalculations(index);
        buildCalculations(index, new int[]{center.ordinal(), radiusParameter.ordinal(), point.ordinal()});
        Variable label;
        // A point at the centre gets its own explanation because no distance comparison is needed.
        // Both coordinate pairs are printed, and the verdict says the point is the centre.
        if (geometry.coordinatesEqual(centerX.getValue(), centerY.getValue(), pointX.getValue(), pointY.getValue())) {
            addExplanation(index, new ExpressionFormatter()
                    .format(Translator.translate("Punkt ma takie same współrzędne jak środek okręgu")));
            document.addEntry(new MathEntry(context.buildPairEquationNumeric(point.ordinal(), pointX, pointY)));
            document.addEntry(new MathEntry(context.buildPairEquationNumeric(center.ordinal(), centerX, centerY)));
            label = new Variable("sl", new String[]{Translator.translate("Punkt jest środkiem okręgu")});
        } else {
            ConicPart builderResult = ConicPart.DistanceBetweenTwoCenters;
            // addVectors stores the centre-to-point distance in the scratch
            // DistanceBetweenTwoCenters cell. Its steps are copied here, and the first entry of
            // this document is given that cell's label.
            addVectors(builderResult.ordinal(), center.ordinal(), point.ordinal());
            document.appendDocument(getCalculations(builderResult.ordinal()));
            document.getEntry(0).setLeftText(labels.get(builderResult.ordinal()));
            Numeric distance = getCellContent(builderResult.ordinal());
            document.addEntry(new MathEntry(context.formatTermWithArg(radiusParameter.ordinal(), radius)));
            // For example, with centre (1, 2), r = 5 and point (4, 6) the stored distance would be
            // 5, so the equality branch reports a point on the circle. A distance of 6 would
            // report outside, and 3 would report inside.
            if (MathUtils.isGreater(distance.getValue(), radius.getValue())) {
                document.addEntry(new MathEntry(context.formatTerm(builderResult.ordinal(),
                        radiusParameter.ordinal(), RelationOperator.GreaterThan)));
                label = new Variable("sl", new String[]{Translator.translate("Punkt leży poza okręgiem")});
            } else if (MathUtils.isEqual(distance.getValue(), radius.getValue())) {
                document.addEntry(new MathEntry(context.formatTerm(builderResult.ordinal(),
                        radiusParameter.ordinal(), RelationOperator.Equal)));
                label = new Variable("sl", new String[]{Translator.translate("Punkt leży na okręgu")});
            } else {
                document.addEntry(new MathEntry(context.formatTerm(builderResult.ordinal(),
                        radiusParameter.ordinal(), RelationOperator.LessThan)));
                label = new Variable("sl", new String[]{Translator.translate("Punkt leży wewnątrz okręgu")});
            }
        }
        setCellContent(index, label);
        document.addEntry(new MathEntry(label.toStrings()));
        endCalculation(index);
    }


   /**
    * Builds the tangent-line solution for the Tangent type. It returns a new document and leaves
    * the lines in result and alternativeSolution. Without isValid it returns an empty document.
    * Point A is compared with the circle through squared distances: equal gives one tangent in
    * general form, smaller gives none, and larger gives the tangents found through their slope.
    */
   public MathDocument buildSolution() {
      MathDocument document = new MathDocument();
      if (isValid()) {
         ConicPart pointA = ConicPart.PointA;
         int ordinal = pointA.ordinal();
         // Squared distance between the point and the centre, compared with the squared radius.
         Numeric distanceSquared = Expression.add(
               Expression.power(Expression.add(pointAX, Expression.negate(coefficientA)), new Fraction(2L)),
               Expression.power(Expression.add(pointAY, Expression.negate(coefficientB)), new Fraction(2L)));
         // r² is kept as an expression like the squared distance, so both sides of the comparison
         // print exactly. For centre (0, 0), r = 5 and point (3, 4) both sides are 25.
         Numeric radiusSquared = Expression.power(radius, new Fraction(2L));
         // The same comparison is made twice. Here it picks the line form, General for a point on
         // the circle and SlopeIntercept otherwise. resetLineTools must run before result is used
         // below, because it may replace result with a new object.
         if (MathUtils.isEqual(distanceSquared.getValue(), radiusSquared.getValue())) {
            resetLineTools(LineTool.LineForm.General);
         } else {
            addSlopeInterceptEquation();
         }
         document.appendEntry(new MathEntry(describeForType(ConstructionType.Standard)));
         document.appendEntry(new MathEntry(result.getEquationBuilder().buildPairEquationNumeric(GeometryValueType.PointA.ordinal(), pointAX, pointAY)));
         TextValue substitutionNote = new ExpressionFormatter()
               .format(Translator.translate("Wstawiamy do r\u00f3wnania wsp\u00f3\u0142rz\u0119dne punktu %s"),
               new String[][]{cells.getSymbolTokens(pointA.ordinal())});
         // The circle equation is printed twice: first with the point substituted, then with
         // evaluate set so the numeric groups are worked out.
         document.appendEntry(new MathEntry(formatStandardForm(coefficientA, coefficientB, radius, pointAX, pointAY, false, false), substitutionNote));
         document.appendEntry(new MathEntry(formatStandardForm(coefficientA, coefficientB, radius, pointAX, pointAY, true, false)));
         // Point on the circle: there is a single tangent, derived from the tangent-at-a-point
         // formula and stored in result as general coefficients.
         if (MathUtils.isEqual(distanceSquared.getValue(), radiusSquared.getValue())) {
            // The point lies on the circle: a single tangent through it.
            document.appendEntry(new MathEntry(context.joinWithArg(distanceSquared.toStrings(), radiusSquared)));
            String[] onCircle = {Translator.translate("Punkt le\u017cy na okr\u0119gu")};
            document.appendEntry(new MathEntry(onCircle, 0, 0));
            TextValue tangentNote = new ExpressionFormatter().format(Translator.translate("R\u00f3wnanie stycznej przechodz\u0105cej przez punkt"));
            document.appendEntry(new MathEntry(context.buildStandardForm(ordinal), tangentNote));
            // The tangent at a point (x0, y0) on the circle is (x0 − A)(x − A) + (y0 − B)(y − B) =
            // r². It is printed first as substituted and then evaluated. For centre (0, 0), r = 5
            // and point (3, 4) it becomes 3x + 4y = 25.
            Numeric substitutedTangent = buildTangentExpression(coefficientA, coefficientB, pointAX, pointAY, false);
            document.appendEntry(new MathEntry(context.joinWithArg(substitutedTangent.toStrings(), radiusSquared)));
            Numeric expandedTangent = buildTangentExpression(coefficientA, coefficientB, pointAX, pointAY, true);
            document.appendEntry(new MathEntry(context.joinWithArg(expandedTangent.toStrings(), radiusSquared)));
            Variable variableX = new Variable(context.getXLabel(), context.getRootXNames());
            Variable variableY = new Variable(context.getYLabel(), context.getRootYNames());
            // simplify changes expandedTangent in place before r² is moved to the left. In the
            // example the result is 3x + 4y − 25 = 0.
            expandedTangent.simplify();
            Numeric tangentEquation = Expression.add(expandedTangent, Expression.negate(radiusSquared));
            document.appendEntry(new MathEntry(context.joinWithArg(tangentEquation.toStrings(), new Rational(0L))));
            // Coefficient extraction returns null when a variable or the constant is absent, and
            // each null is stored as 0. The example gives general A = 3, B = 4 and C = −25.
            Numeric coefficientX = Expression.coefficientOf(tangentEquation, variableX);
            Numeric coefficientY = Expression.coefficientOf(tangentEquation, variableY);
            Numeric constant = Expression.withoutVariable(Expression.withoutVariable(tangentEquation, variableX.getName()), variableY.getName());
            result.setCoefficientGeneralA(coefficientX == null ? new Rational(0L) : coefficientX);
            result.setCoefficientGeneralB(coefficientY == null ? new Rational(0L) : coefficientY);
            result.setCoefficientGeneralC(constant == null ? new Rational(0L) : constant);
            // A zero general B means a vertical tangent. For example, point (5, 0) on the circle
            // of radius 5 about the origin gives 5x = 25. Such a line is printed from
            // getYExpression because it cannot be solved for y.
            if (MathUtils.isEqual(result.getCoefficientGeneralB().getValue(), 0.0)) {
               document.appendEntry(new MathEntry(result.getYExpression(), 0, 0, TextStyle.NormalBold));
            } else {
               document.appendEntry(new MathEntry(result.getEquationBuilder().formatTermAgainst(GeometryValueType.PointY.ordinal(), result.getEquationText()), 0, 0, TextStyle.NormalBold));
            }
            // A single tangent leaves alternativeSolution cleared, so no second line is offered.
            alternativeSolution.clear();
         } else if (MathUtils.isLess(distanceSquared.getValue(), radiusSquared.getValue())) {
            // Point inside the circle: the squared distance is less than r², no tangent exists,
            // and only the verdict is printed.
            document.appendEntry(new MathEntry(context.joinSides(distanceSquared.toStrings(), radiusSquared.toStrings(), RelationOperator.LessThan)));
            String[] noSolutions = {Translator.translate("Brak rozwi\u0105za\u0144"), " - ",
                  Translator.translate("punkt le\u017cy wewn\u0105trz okr\u0119gu")};
            document.appendEntry(new MathEntry(noSolutions, 0, 0));
         } else {
            // The point lies outside the circle: two tangents y = ax + b through it.
            document.appendEntry(new MathEntry(context.joinSides(distanceSquared.toStrings(), radiusSquared.toStrings(), RelationOperator.GreaterThan)));
            String[] outside = {Translator.translate("Punkt le\u017cy poza okr\u0119giem")};
            document.appendEntry(new MathEntry(outside, 0, 0));
            String[] twoSolutions = {Translator.translate("Dwa rozwi\u0105zania")};
            document.appendEntry(new MathEntry(twoSolutions, 0, 0));
            TextValue lineNote = new ExpressionFormatter().format(Translator.translate("R\u00f3wnanie prostej"));
            GeometryValueType pointY = GeometryValueType.PointY;
            // The template y = ax + b is printed. The point is then stored in result, so the next
            // entry can show it substituted for x and y.
            document.appendEntry(new MathEntry(result.getEquationBuilder().formatTermAgainst(pointY.ordinal(), result.formatEquation(null, null, false)), lineNote));
            result.setPointX(pointAX);
            result.setPointY(pointAY);
            ExpressionFormatter formatter = new ExpressionFormatter();
            String computeNote = Translator.translate("Wstawiamy do r\u00f3wnania wsp\u00f3\u0142rz\u0119dne punktu %s i obliczamy %s");
            String[][] noteArguments = new String[2][];
            noteArguments[0] = cells.getSymbolTokens(pointA.ordinal());
            TermTable lineTerms = result.getSettings();
            GeometryValueType coefficientBType = GeometryValueType.CoefficientB;
            noteArguments[1] = lineTerms.getSymbolTokens(coefficientBType.ordinal());
            TextValue interceptNote = formatter.format(computeNote, noteArguments);
            document.appendEntry(new MathEntry(context.joinEquation(pointAY.toStrings(), result.buildEquationText(null, null, false, pointAX)), interceptNote));
            GeometryValueType coefficientAType;
            // The slope is a Variable named a, labelled with result's CoefficientA symbol.
            // slopeSquared is the same variable with exponent 2, and it is used later to pick the
            // a² coefficient out of the quadratic.
            Variable slope = new Variable("a", result.getSettings().getSymbolName((coefficientAType = GeometryValueType.CoefficientA).ordinal()));
            Variable slopeSquared = new Variable("a", result.getSettings().getSymbolName(coefficientAType.ordinal()), new Fraction(2L));
            Expression.Operator addition;
            // b = y0 - a * x0
            Expression intercept = new Expression(Expression.multiply(Expression.negate(pointAX), slope), addition = Expression.Operator.Addition);
            // Together with the product above, this builds b = y0 − a·x0. The slope stays symbolic
            // until the tangency condition fixes it.
            intercept.addTerm(pointAY.clone());
            intercept.normalize();
            document.appendEntry(new MathEntry(result.getEquationBuilder().formatTermWithArg(coefficientBType.ordinal(), intercept)));
            // The unsimplified intercept is printed before simplify runs, so the document shows
            // both the substitution and its result.
            intercept.simplify();
            result.setCoefficientB(intercept);
            document.appendEntry(new MathEntry(result.getEquationBuilder().formatTermAgainst(pointY.ordinal(), result.formatEquation(null, intercept, false))));
            // General-form coefficients a, −1 and b describe a·x − y + b = 0, which is the shape
            // the point-to-line distance formula needs. They are written with setCellContent on
            // result, not through its notifying setters.
            result.setCellContent(GeometryValueType.CoefficientGeneralA.ordinal(), slope.clone());
            result.setCellContent(GeometryValueType.CoefficientGeneralB.ordinal(), new Rational(-1L));
            result.setCellContent(GeometryValueType.CoefficientGeneralC.ordinal(), intercept.clone());
            document.appendEntry(new MathEntry(result.buildGeneralExpression(result.getCoefficientGeneralA(), result.getCoefficientGeneralB(), result.getCoefficientGeneralC())));
            document.appendEntry(new MathEntry(context.joinWithLabel(result.getEquationBuilder().distanceToLineFormulaFlag(true).getValues(), radius, null, false)));
            document.appendEntry(new MathEntry(result.getEquationBuilder().buildPairEquationNumeric(GeometryValueType.Midpoint.ordinal(), coefficientA, coefficientB)));
            // The distance formula is printed twice: first with a symbolic centre, then with the
            // centre (coefficientA, coefficientB) filled in. Both are set equal to r.
            document.appendEntry(new MathEntry(context.joinWithLabel(result.getEquationBuilder().distanceToLineFormulaFull(null, null, result.getCoefficientGeneralA(), result.getCoefficientGeneralB(), result.getCoefficientGeneralC(), true).getValues(),
                  radius, null, false)));
            document.appendEntry(new MathEntry(context.joinWithLabel(result.getEquationBuilder().distanceToLineFormulaFull(coefficientA, coefficientB, result.getCoefficientGeneralA(), result.getCoefficientGeneralB(), result.getCoefficientGeneralC(), true).getValues(), radius,
                  null, false)));
            // The distance from the centre to the tangent equals the radius.
            Numeric numerator = Expression.sum(Expression.multiply(result.getCoefficientGeneralA(), coefficientA), Expression.multiply(result.getCoefficientGeneralB(), coefficientB), result.getCoefficientGeneralC());
            // The denominator is (a² + B²)^(1/2). B is the stored −1, so it reads as the square
            // root of a² + 1.
            Expression denominator = new Expression(Expression.power(slope, new Fraction(2L)), addition, new Fraction(1L, 2L));
            denominator.addTerm(Expression.power(result.getCoefficientGeneralB(), new Fraction(2L)));
            document.appendEntry(new MathEntry(context.joinEquationFull(TokenTags.fraction(TokenTags.absolute(numerator.toStrings()), denominator.toStrings()), radius.toStrings(), denominator.toStrings(), new String[]{"*"})));
            // Multiplying out the fraction gives |numerator| = r·√(a² + 1). The superscript tokens
            // on the next entry show both sides being squared.
            Expression product = new Expression(radius.clone(), Expression.Operator.Multiplication);
            product.addTerm(denominator);
            document.appendEntry(new MathEntry(context.joinEquationFull(TokenTags.absolute(numerator.toStrings()), product.toStrings(), new String[0],
                  new String[]{TokenTags.SUPERSCRIPT_OPEN, "2", TokenTags.SUPERSCRIPT_CLOSE})));
            // After squaring, the equation is numerator² = r²(a² + 1). The denominator's exponent
            // drops to 1 and the factor r is replaced by r².
            Numeric numeratorSquared = Expression.power(numerator, new Fraction(2L));
            denominator.setExponent(new Fraction(1L));
            product.getTerms().set(0, Expression.power(radius, new Fraction(2L)));
            document.appendEntry(new MathEntry(context.joinEquation(numeratorSquared.toStrings(), product.toStrings())));
            product.simplify();
            // Moving everything to one side gives a condition on a alone. For example, with centre
            // (0, 0), r = 1 and point (2, 0): b = −2a, the numerator is −2a, and a² + 1 − 4a² =
            // −3a² + 1 = 0.
            Numeric quadratic = Expression.add(product, Expression.negate(numeratorSquared));
            document.appendEntry(new MathEntry(context.joinWithArg(quadratic.toStrings(), new Rational(0L))));
            // coefficientOf returns null when a term is absent. A null a² coefficient means the a²
            // terms cancelled and the condition is linear, which the else branch below handles.
            Numeric quadraticA = Expression.coefficientOf(quadratic, slopeSquared);
            Numeric quadraticB = Expression.coefficientOf(quadratic, slope);
            Numeric quadraticC = Expression.withoutVariable(quadratic, slope.getName());
            if (quadraticA != null) {
               // The quadratic's variable source is result's CoefficientA term, so its roots print
               // under the slope symbol. A missing linear or constant coefficient is passed as 0.
               QuadraticFunction quadraticFunction = new QuadraticFunction(QuadraticFunction.Form.Standard);
               quadraticFunction.getCalculator().setVariableSource(result.getSettings().getTerm(coefficientAType.ordinal()));
               quadraticFunction.setCoefficientA(quadraticA);
               quadraticFunction.setCoefficientB(quadraticB == null ? new Rational(0L) : quadraticB);
               quadraticFunction.setCoefficientC(quadraticC == null ? new Rational(0L) : quadraticC);
               document.appendEntry(new MathEntry(context.joinWithArg(quadratic.toStrings(), new Rational(0L))));
               document.appendEntry(quadraticFunction.buildZeroEquation());
               document.insertDocument(quadraticFunction.getCalculationsAndClear(ParabolaPart.Discriminant.ordinal(), true), 0);
               document.insertDocument(quadraticFunction.getCalculationsAndClear(ParabolaPart.DiscriminantSquareRoot.ordinal(), true), 0);
               // A negative discriminant leaves no tangent. When isDiscriminantExact holds, only
               // getRoot1 is used. Otherwise both roots give a tangent each. The −3a² + 1 example
               // has roots a = ±1/√3, which give the lines y = ±(x − 2)/√3.
               if (!quadraticFunction.isDiscriminantNegative()) {
                  if (quadraticFunction.isDiscriminantExact()) {
                     document.insertDocument(quadraticFunction.getCalculationsAndClear(ParabolaPart.Root0.ordinal(), true), 0);
                     Numeric root = quadraticFunction.getRoot1();
                     // The root is substituted into b = y0 − a·x0, and the printed intercept is
                     // simplified before result receives the final slope and intercept.
                     Numeric rootIntercept = intercept.substitute(slope.getName(), root);
                     document.appendEntry(new MathEntry(result.getEquationBuilder().formatTermWithArg(coefficientBType.ordinal(), rootIntercept)));
                     rootIntercept.simplify();
                     document.appendEntry(new MathEntry(result.getEquationBuilder().formatTermWithArg(coefficientBType.ordinal(), rootIntercept)));
                     // result is cleared before the final slope and intercept are stored, so it no
                     // longer carries the provisional general-form line built with the symbolic
                     // slope.
                     result.clear();
                     result.setCoefficientA(root);
                     result.setCoefficientB(rootIntercept);
                     document.appendEntry(new MathEntry(result.getEquationBuilder().formatTermAgainst(pointY.ordinal(), result.getEquationText()), 0, 0, TextStyle.NormalBold));
                     alternativeSolution.clear();
                  } else {
                     document.insertDocument(quadraticFunction.getCalculationsAndClear(ParabolaPart.Root1.ordinal(), true), 0);
                     document.insertDocument(quadraticFunction.getCalculationsAndClear(ParabolaPart.Root2.ordinal(), true), 0);
                     String[] twoRoots = {Translator.translate("Dwa rozwi\u0105zania:")};
                     document.appendEntry(new MathEntry(twoRoots, 0, 0));
                     document.appendEntry(new MathEntry(new String[0], Translator.translate("Pierwsze r\u00f3wnanie")));
                     document.increaseLevel();
                     // The first root works on a clone of intercept, so the second root below
                     // still substitutes into the expression that contains the slope variable.
                     Numeric firstIntercept = intercept.clone().substitute(slope.getName(), quadraticFunction.getRoot1());
                     document.appendEntry(new MathEntry(result.getEquationBuilder().formatTermWithSign(coefficientBType.ordinal(), firstIntercept, null, false)));
                     firstIntercept.simplify();
                     document.appendEntry(new MathEntry(result.getEquationBuilder().formatTermWithArg(coefficientBType.ordinal(), firstIntercept)));
                     result.clear();
                     result.setCoefficientA(quadraticFunction.getRoot1());
                     result.setCoefficientB(firstIntercept);
                     TextStyle bold;
                     document.appendEntry(new MathEntry(result.getEquationBuilder().formatTermAgainst(pointY.ordinal(), result.getEquationText()), 0, 0,
                           bold = TextStyle.NormalBold));
                     document.decreaseLevel();
                     document.appendEntry(new MathEntry(new String[0], Translator.translate("Drugie r\u00f3wnanie")));
                     document.increaseLevel();
                     Numeric secondIntercept = intercept.substitute(slope.getName(), quadraticFunction.getRoot2());
                     document.appendEntry(new MathEntry(result.getEquationBuilder().formatTermWithSign(coefficientBType.ordinal(), secondIntercept, null, false)));
                     secondIntercept.simplify();
                     document.appendEntry(new MathEntry(result.getEquationBuilder().formatTermWithArg(coefficientBType.ordinal(), secondIntercept)));
                     // The second tangent goes to alternativeSolution, which is cleared first,
                     // with the second root as its slope. Both lines are printed in bold under
                     // their own headings.
                     alternativeSolution.clear();
                     alternativeSolution.setCoefficientA(quadraticFunction.getRoot2());
                     alternativeSolution.setCoefficientB(secondIntercept);
                     document.appendEntry(new MathEntry(alternativeSolution.getEquationBuilder().formatTermAgainst(pointY.ordinal(), alternativeSolution.getEquationText()), 0, 0, bold));
                     document.decreaseLevel();
                  }
               } else {
                  // Negative discriminant: no slope exists, so both line tools are emptied and the
                  // document keeps only the discriminant steps.
                  document.insertDocument(quadraticFunction.getCalculationsAndClear(ParabolaPart.Root1.ordinal(), true), 0);
                  result.clear();
                  alternativeSolution.clear();
               }
            } else {
               // Linear in the slope: one sloped tangent, the other may be vertical.
               Numeric root = Expression.divide(Expression.negate(quadraticC == null ? new Rational(0L) : quadraticC), quadraticB);
               root.simplify();
               document.appendEntry(new MathEntry(context.joinEquation(slope.toStrings(), root.toStrings())));
               Numeric rootIntercept = intercept.substitute(slope.getName(), root);
               document.appendEntry(new MathEntry(result.getEquationBuilder().formatTermWithArg(coefficientBType.ordinal(), rootIntercept)));
               rootIntercept.simplify();
               document.appendEntry(new MathEntry(result.getEquationBuilder().formatTermWithArg(coefficientBType.ordinal(), rootIntercept)));
               result.clear();
               result.setCoefficientA(root);
               result.setCoefficientB(rootIntercept);
               TextStyle bold;
               document.appendEntry(new MathEntry(result.getEquationBuilder().formatTermAgainst(pointY.ordinal(), result.getEquationText()), 0, 0, bold = TextStyle.NormalBold));
               // The second tangent is vertical exactly when x0 = A ± r, because the line x = x0
               // lies at distance |x0 − A| from the centre. In the example 1 = 0 + 1, so x = 1 is
               // stored as 1·x + 0·y − x0 = 0 and printed as x equal to the point's x.
               if (MathUtils.isEqual(coefficientA.getValue() + radius.getValue(), pointAX.getValue())
                     || MathUtils.isEqual(coefficientA.getValue() - radius.getValue(), pointAX.getValue())) {
                  alternativeSolution.clear();
                  alternativeSolution.setCoefficientGeneralA(new Rational(1L));
                  alternativeSolution.setCoefficientGeneralB(new Rational(0L));
                  alternativeSolution.setCoefficientGeneralC(Expression.negate(pointAX));
                  document.appendEntry(new MathEntry(context.formatTermWithArg(ConicPart.PointX.ordinal(), pointAX), 0, 0, bold));
               }
            }
         }
      }
      return document;
   }

   public void setCoefficientA(Numeric value) {
      Numeric previous = coefficientA;
      coefficientA = value;
      notifyCellChanged(ConicPart.CoefficientA.ordinal(), coefficientA, previous);
   }

   public void setCoefficientB(Numeric value) {
      Numeric previous = this.coefficientB;
      this.coefficientB = value;
      notifyCellChanged(ConicPart.CoefficientB.ordinal(), this.coefficientB, previous);
   }

   public void setDiameter(Numeric value) {
      Numeric previous = diameter;
      diameter = value;
      notifyCellChanged(ConicPart.Diameter.ordinal(), diameter, previous);
   }

   /**
    * Describes the circle for the headers. Standard uses the reduced standard form, General the
    * general form, and Tangent the standard form stacked with the tangent point. Every other type
    * gets null.
    */
   @Override
   public String[] getHeaders() {
      return describeForType(constructionType);
   }

   /**
    * Backs getCellContent(BisectorLine). It returns the right side of the bisector equation when
    * that equation is complete, and null otherwise.
    */
   public Numeric getAuxiliaryPoint() {
      return bisectorLine.isComplete() ? bisectorLine.getRhs() : null;
   }

   /**
    * CoefficientGeneralA is stored in pointP. computeFromCoefficients, addSolutionSteps,
    * solveQuadraticOnAxis and computeResult all read that same field.
    */
   public void setCoefficientGeneralA(Numeric value) {
      Numeric previous = pointP;
      pointP = value;
      notifyCellChanged(ConicPart.CoefficientGeneralA.ordinal(), pointP, previous);
   }

   /**
    * Every required value must be present and strictly inside ±100000. For Tangent, point A's
    * coordinates are required as well. For example, a radius of 100000, or a missing point
    * coordinate for Tangent, makes the construction incomplete.
    */
   @Override
   public boolean isComplete() {
      if (constructionType == ConstructionType.Tangent) {
         return coefficientA != null && coefficientB != null && radius != null && pointAX != null && pointAY != null
               && isWithinRange(coefficientA.getValue()) && isWithinRange(coefficientB.getValue()) && isWithinRange(radius.getValue())
               && isWithinRange(pointAX.getValue()) && isWithinRange(pointAY.getValue());
      }
      return coefficientA != null && coefficientB != null && radius != null
            && isWithinRange(coefficientA.getValue()) && isWithinRange(coefficientB.getValue()) && isWithinRange(radius.getValue());
   }

   /**
    * The expression editor for this exercise offers only the variables x and y and the equals
    * sign.
    */
   @Override
   public ArrayList<ExpressionToken> getAvailableSymbols() {
      ArrayList<ExpressionToken> list = new ArrayList<>();
      list.add(ExpressionToken.VariableX);
      list.add(ExpressionToken.VariableY);
      list.add(ExpressionToken.SignEqual);
      return list;
   }

   public Numeric getCoefficientA() {
      return coefficientA;
   }

   public void setCoefficientGeneralB(Numeric value) {
      Numeric previous = pointQ;
      pointQ = value;
      notifyCellChanged(ConicPart.CoefficientGeneralB.ordinal(), pointQ, previous);
   }

   /**
    * Returns the calculation of each type's main output. Tangent returns its tangent line, General
    * the standard form derived from it, and Standard the general form. Other types use the
    * base-class list.
    */
   @Override
   public ArrayList<MathDocument> getItems() {
      if (constructionType == ConstructionType.Tangent) {
         ArrayList<MathDocument> list = new ArrayList<>();
         list.add(getCalculations(ConicPart.TangentLine.ordinal()));
         return list;
      }
      if (constructionType == ConstructionType.General) {
         ArrayList<MathDocument> list = new ArrayList<>();
         list.add(getCalculations(ConicPart.StandardFormEquation.ordinal()));
         return list;
      }
      if (constructionType == ConstructionType.Standard) {
         ArrayList<MathDocument> list = new ArrayList<>();
         list.add(getCalculations(ConicPart.GeneralFormEquation.ordinal()));
         return list;
      }
      return super.getItems();
   }

   public double getCoefficientAValue() {
      if (coefficientA != null) {
         return coefficientA.getValue();
      }
      return Double.NaN;
   }

   public void setCoefficientGeneralC(Numeric value) {
      Numeric previous = pointR;
      pointR = value;
      notifyCellChanged(ConicPart.CoefficientGeneralC.ordinal(), pointR, previous);
   }

   public Numeric getCoefficientB() {
      return coefficientB;
   }

   public void setDescriptiveCondition(Numeric value) {
      Numeric previous = descriptiveCondition;
      descriptiveCondition = value;
      notifyCellChanged(ConicPart.DescriptiveCondition.ordinal(), descriptiveCondition, previous);
   }

   public double getCoefficientBValue() {
      if (coefficientB != null) {
         return coefficientB.getValue();
      }
      return Double.NaN;
   }

   public void setDistanceBetweenCenters(Numeric value) {
      Numeric previous = distanceBetweenTwoCenters;
      distanceBetweenTwoCenters = value;
      notifyCellChanged(ConicPart.DistanceBetweenTwoCenters.ordinal(), distanceBetweenTwoCenters, previous);
   }

   /**
    * Clears every derived cell before a recalculation. Each output ordinal is set to null through
    * setCellContent, so no notifications are sent. After that, onReset and the base class reset
    * their own state.
    */
   @Override
   public void resetSections() {
      for (Integer cellIndex : outputs) {
         int index = cellIndex;
         setCellContent(index, null);
         // A paired second solution is cleared as well, but only when one exists. setCellContent
         // keeps Root0 while Root1 is an input, so an entered root survives the reset.
         if (getSecondaryCell(index) != null) {
            setPointX(index, null);
         }
      }
      onReset();
      super.resetSections();
   }

   public Numeric getCoefficientGeneralA() {
      return pointP;
   }

   public void setGeneralFormEquation(Numeric value) {
      Numeric previous = generalForm.getRhs();
      generalForm.setRhs(value);
      notifyCellChanged(ConicPart.GeneralFormEquation.ordinal(), generalForm.getRhs(), previous);
   }

   @Override
   public Numeric getSecondaryCell(int index) {
      ConicPart parameter = ConicPart.values()[index];
      // Maps parameter ordinals to the second value of a paired parameter, such as the y of a
      // point. Ordinals without a pair return null. These ordinals must follow the order of the
      // ConicPart constants.
      switch (parameter.ordinal()) {
         case 0:
            return secondaryCoefficientA;
         case 1:
            return secondaryCoefficientB;
         case 9:
            return centerY;
         case 10:
            return centerX;
         case 12:
            return secondPointX;
         case 13:
            return secondPointY;
         case 19:
            return thirdPointX;
         case 20:
            return thirdPointY;
         default:
            return null;
      }
   }

   /**
    * Stores the second value of a paired parameter, the one getSecondaryCell returns; ordinals
    * without a pair are ignored.
    */
   @Override
   public void setPointX(int index, Numeric value) {
      // Switches on the raw index rather than on ConicPart.values()[index], so an index outside
      // the enum falls through to default instead of throwing. The case list must match
      // getSecondaryCell for pairs to round-trip.
      switch (index) {
         case 0:
            secondaryCoefficientA = value;
            break;
         case 1:
            secondaryCoefficientB = value;
            break;
         case 9:
            centerY = value;
            break;
         case 10:
            centerX = value;
            break;
         case 12:
            secondPointX = value;
            break;
         case 13:
            secondPointY = value;
            break;
         case 19:
            thirdPointX = value;
            break;
         case 20:
            thirdPointY = value;
            break;
         default:
            break;
      }
   }

   public Numeric getCoefficientGeneralB() {
      return pointQ;
   }

   public void setMidpointX(Numeric value) {
      Numeric previous = midpointX;
      midpointX = value;
      notifyCellChanged(ConicPart.MidpointX.ordinal(), midpointX, previous);
   }

   /**
    * Uses the label map from CircleShape.buildLabels. The full setup is in the four-argument
    * constructor.
    */
   public CircleConstruction(CircleConstruction.ConstructionType type, ExerciseSession session, TermTable termTable) {
      this(type, session, termTable, CircleShape.buildLabels());
   }
	//#endregion

	//#region Constructors
	public CircleConstruction(ConstructionType type, ExerciseSession expressionFactory) {
		// Delegates with a term table from CircleShape.buildParameters, which then receives the
		// default labels through the three-argument constructor.
		this(type, expressionFactory, CircleShape.buildParameters());

	}

	//#endregion

	//#region Public methods
	/**
	 * Rodzaj wygenerowanego równania
	 */
	public static String getTypeName(ConstructionType type) {
		return lookupTypeName(type);
	}
	//#endregion

	//#region Private methods
	/**
	 * Rodzaj wygenerowanego równania
	 */
	public static String lookupTypeName(ConstructionType type) {
		// For Standard and General, the translated text in its source form ends with a space and
		// the numeral I. Dropping the last two characters removes them, whatever the translation
		// returns, so a translation shorter than two characters would make substring throw.
		// Tangent has its own text, and every other type gets an empty string.
		String result;

		switch (type) {
			case Standard:
				String tmp = Translator.translate("Postać kanoniczna I");
				result = tmp.substring(0, tmp.length() - 2);
				break;

			case General:
				tmp = Translator.translate("Postać ogólna I");
				result = tmp.substring(0, tmp.length() - 2);
				break;

			case Tangent:
				result = Translator.translate("Styczna do okręgu");
				break;

			default:
				result = "";
		}

		return result;
	}

	/**
	 * Buduje równanie okręgu w postaci ogólnej: x^2 + y^2 + Ax + By + C = 0.
	 * Brakujące współczynniki i zmienne zastępowane są symbolami.
	 */
	private Equation buildGeneralEquation(Numeric A, Numeric B, Numeric C, Numeric x, Numeric y) {
		// A null coefficient becomes a Variable named A, B or C and labelled from its
		// general-coefficient cell, so describeWithThree(null, ...) prints the template. Non-null
		// coefficients are cloned, so the simplify below works on copies and the caller's values
		// are left as passed.
		if (A == null) {
			A = new Variable("A");
			((Variable) A).setValues(cells.termValues(ConicPart.CoefficientGeneralA.ordinal()));
		} else {
			A = A.clone();
		}

		if (B == null) {
			B = new Variable("B");
			((Variable) B).setValues(cells.termValues(ConicPart.CoefficientGeneralB.ordinal()));
		} else {
			B = B.clone();
		}

		if (C == null) {
			C = new Variable("C");
			((Variable) C).setValues(cells.termValues(ConicPart.CoefficientGeneralC.ordinal()));
		} else {
			C = C.clone();
		}

		Numeric xE;

		// A missing coordinate becomes the axis variable twice: once plain for the linear term and
		// once with exponent 2 for the square. A given coordinate is cloned for the linear term
		// and wrapped in an Expression with exponent 2 for the square.
		if (x == null) {
			xE = new Variable(context.getXLabel(), context.getRootXNames());
			x = new Variable(context.getXLabel(), context.getRootXNames(), new Fraction(2L));
			
		} else {
			xE = x.clone();
			x = new Expression(x.clone(), new Fraction(2L));

		}

		Numeric yE;

		if (y == null) {
			yE= new Variable(context.getYLabel(), context.getRootYNames());
			y = new Variable(context.getYLabel(), context.getRootYNames(), new Fraction(2L));
			
		} else {
			yE=y.clone();
			y = new Expression(y.clone(), new Fraction(2L));

		}

		// x^2 + y^2 - A*x - B*y + C = 0
		Expression content = new Expression(x, Expression.Operator.Addition);
		content.addTerm(y);
		content.addTerm(Expression.simplifyTerm(Expression.product(Expression.negate(A), xE)));
		content.addTerm(Expression.simplifyTerm(Expression.product(Expression.negate(B), yE)));
		content.addTerm(C.clone());

		// Simplifying folds numeric terms, e.g. A = 4, B = -6, C = 9 gives x^2 + y^2 - 4x + 6y + 9
		// = 0, with zero coefficients expected to drop out.
		content.simplify();

		// The right side is the rational 0, and the relation is Equal, matching the template the
		// general-form formula shows.
		return new Equation(content, new Rational(0L), RelationOperator.Equal);
	}

	/**
	 * Wyznacza opis równania okręgu dla danego rodzaju konstrukcji (null dla
	 * pozostałych rodzajów)
	 */
	private String[] describeForType(CircleConstruction.ConstructionType type) {
		if (type == ConstructionType.Standard) {
			return formatReducedStandardForm(coefficientA, coefficientB, radius);
		}

		if (type == ConstructionType.General) {
			return describeWithThree(pointP, pointQ, pointR);
		}

		if (type == ConstructionType.Tangent) {
			return formatStandardFormWithPoint(coefficientA, coefficientB, radius, pointAX, pointAY);
		}

		return null;
	}

	private String[] describeWithThree(Numeric Ai, Numeric Bi, Numeric Ci) {
		return describeConstruction(Ai, Bi, Ci, null, null);
	}

	private String[] describeConstruction(Numeric Ai, Numeric Bi, Numeric Ci, Numeric x, Numeric y) {
		Equation tmp = buildGeneralEquation(Ai, Bi, Ci, x, y);

		return context.joinEquation(tmp.getLhs().toStrings(), tmp.getRhs().toStrings());
	}

	/**
	 * Próbuje wyznaczyć wartość parametru o danym indeksie na podstawie parametrów
	 * już znanych.
	 */
	private boolean tryDeriveStep(ConicPart elem, ArrayList<Integer> knownVariables) {
		// A target that is already known is never recomputed. recalculateAll relies on this to
		// stop once every derived target has joined its known list.
		if (knownVariables.contains(elem.ordinal())) {
			return false;
		}

		int ordinal = elem.ordinal();

		// The switch keys on the ordinal of the parameter being derived, so these case numbers
		// depend on the declaration order of ConicPart; reordering that enum silently
		// changes which branch handles which parameter.
		switch (ordinal) {
			// The cases below return true once a branch has called its solver, whether or not the
			// solver stored anything; each solver checks its own inputs and may return early.
			// Depending on the construction type, this case derives a point by reflection through
			// the midpoint, by intersecting the RandomLine and BisectorLine cells, by solving the
			// two-circle system, or by substituting the line into the circle.
			case 11:{
				if (constructionType == ConstructionType.ReflectAboutPoint && knownVariables.contains(ConicPart.MidpointX.ordinal()) && knownVariables.contains(ConicPart.MidpointY.ordinal()) && knownVariables.contains(ConicPart.PointBX.ordinal()) && knownVariables.contains(ConicPart.PointBY.ordinal())) {
					computeReflection(elem.ordinal(), ConicPart.Midpoint.ordinal(), ConicPart.PointB.ordinal());

					return true;
				}

				if (constructionType == ConstructionType.ReflectAboutLine && knownVariables.contains(ConicPart.RandomLine.ordinal()) && knownVariables.contains(ConicPart.BisectorLine.ordinal())) {
					computeLineIntersection(elem.ordinal(), ConicPart.RandomLine.ordinal(), ConicPart.BisectorLine.ordinal());

					return true;
				}

				if (constructionType == ConstructionType.TwoCircles && knownVariables.contains(ConicPart.Radius.ordinal()) && knownVariables.contains(ConicPart.RadiusOfSecondCircle.ordinal()) && knownVariables.contains(ConicPart.MidpointX.ordinal()) && knownVariables.contains(ConicPart.MidpointY.ordinal()) && knownVariables.contains(ConicPart.PointBX.ordinal()) && knownVariables.contains(ConicPart.PointBY.ordinal())) {
					solveEquationSystem(elem, ConicPart.Midpoint, ConicPart.Radius, ConicPart.PointB, ConicPart.RadiusOfSecondCircle);

					return true;
				}

				if ((constructionType == ConstructionType.CircleAndLine) && knownVariables.contains(ConicPart.Radius.ordinal()) && knownVariables.contains(ConicPart.RandomLine.ordinal()) && knownVariables.contains(ConicPart.MidpointX.ordinal()) && knownVariables.contains(ConicPart.MidpointY.ordinal())) {
					solveBySubstitution(elem, ConicPart.Midpoint, ConicPart.Radius, ConicPart.RandomLine);

					return true;
				}
			}

			break;

			// The reflection types derive this point from PointA and the Midpoint.
			// TranslationByVector moves the Midpoint by the vector. ReflectAboutLine also accepts
			// a projection when the midpoint lies on the bisector line. The first branch whose
			// inputs are known wins.
			case 14:{
				if (constructionType == ConstructionType.ReflectAboutPoint || constructionType == ConstructionType.ReflectAboutLine) {
					if (knownVariables.contains(ConicPart.MidpointX.ordinal()) && knownVariables.contains(ConicPart.MidpointY.ordinal()) && knownVariables.contains(ConicPart.PointAX.ordinal()) && knownVariables.contains(ConicPart.PointAY.ordinal())) {
						computeReflection(elem.ordinal(), ConicPart.PointA.ordinal(), ConicPart.Midpoint.ordinal());

						return true;
					}
				}

				if (constructionType == ConstructionType.TranslationByVector && knownVariables.contains(ConicPart.VectorUX.ordinal()) && knownVariables.contains(ConicPart.VectorUY.ordinal()) && knownVariables.contains(ConicPart.MidpointX.ordinal()) && knownVariables.contains(ConicPart.MidpointY.ordinal())) {
					computeTranslation(elem.ordinal(), ConicPart.Midpoint.ordinal(), ConicPart.PointB.ordinal(),ConicPart.VectorU.ordinal());

					return true;
				}

				// The projection branch asks isComplete before pointLiesOnLine, so it needs a full
				// bisector equation. The midpoint is passed as midpointX and pointI, the fields
				// behind MidpointX and MidpointY.
				if (constructionType == ConstructionType.ReflectAboutLine && knownVariables.contains(ConicPart.BisectorLine.ordinal()) && knownVariables.contains(ConicPart.MidpointX.ordinal()) && knownVariables.contains(ConicPart.MidpointY.ordinal()) && getEvaluator(ConicPart.BisectorLine.ordinal()).isComplete() && geometry.pointLiesOnLine(getEvaluator(ConicPart.BisectorLine.ordinal()), midpointX, pointI)) {
					computePointProjection(elem.ordinal(), ConicPart.BisectorLine.ordinal(), ConicPart.Midpoint.ordinal());

					return true;
				}
			}

			break;

			// The first branch reflects using point A and point B. It then copies the derived
			// point's coordinates into CoefficientA and CoefficientB, so later passes can build
			// the standard form from them.
			case 18:{
				if (constructionType == ConstructionType.ReflectAboutPoint || constructionType == ConstructionType.ReflectAboutLine) {
					if (knownVariables.contains(ConicPart.PointBX.ordinal()) && knownVariables.contains(ConicPart.PointBY.ordinal()) && knownVariables.contains(ConicPart.PointAX.ordinal()) && knownVariables.contains(ConicPart.PointAY.ordinal())) {
						computeReflection(elem.ordinal(), ConicPart.PointA.ordinal(), ConicPart.PointB.ordinal());
						setCellContent(ConicPart.CoefficientA.ordinal(), getOriginalX(elem.ordinal()));
						setCellContent(ConicPart.CoefficientB.ordinal(), getOriginalY(elem.ordinal()));
						return true;
					}
				}

				if (constructionType == ConstructionType.TranslationByVector && knownVariables.contains(ConicPart.VectorUX.ordinal()) && knownVariables.contains(ConicPart.VectorUY.ordinal()) && knownVariables.contains(ConicPart.PointBX.ordinal()) && knownVariables.contains(ConicPart.PointBY.ordinal())) {
					computeTranslation(elem.ordinal(), ConicPart.Midpoint.ordinal(), ConicPart.PointB.ordinal(), ConicPart.VectorU.ordinal());

					return true;
				}

				if (constructionType == ConstructionType.ReflectAboutLine && knownVariables.contains(ConicPart.BisectorLine.ordinal()) && knownVariables.contains(ConicPart.PointBX.ordinal()) && knownVariables.contains(ConicPart.PointBY.ordinal()) && getEvaluator(ConicPart.BisectorLine.ordinal()).isComplete() && geometry.pointLiesOnLine(getEvaluator(ConicPart.BisectorLine.ordinal()), pointBX, pointBY)) {
					computePointProjection(elem.ordinal(), ConicPart.BisectorLine.ordinal(), ConicPart.PointB.ordinal());

					return true;
				}
			}

			break;

			// Derived from the Midpoint and PointB coordinates by computeSubtraction, for any
			// construction type.
			case 36:{
				if (knownVariables.contains(ConicPart.MidpointX.ordinal()) && knownVariables.contains(ConicPart.MidpointY.ordinal()) && knownVariables.contains(ConicPart.PointBX.ordinal()) && knownVariables.contains(ConicPart.PointBY.ordinal())) {
					computeSubtraction(elem.ordinal(), ConicPart.Midpoint.ordinal(), ConicPart.PointB.ordinal());

					return true;
				}
			}

			break;

			// This coordinate has two sources. The standard form is used when A, B, r and the
			// PointY value are known; the general form when its three coefficients and PointY are
			// known. The standard form is tried first, so it wins when both are available.
			case 9:{
				if (knownVariables.contains(ConicPart.CoefficientA.ordinal()) && knownVariables.contains(ConicPart.CoefficientB.ordinal()) && knownVariables.contains(ConicPart.Radius.ordinal()) && knownVariables.contains(ConicPart.PointY.ordinal())) {
					// Dane A, B, r
					solveGeneralQuadratic(elem);

					return true;
				}

				if (knownVariables.contains(ConicPart.CoefficientGeneralA.ordinal()) && knownVariables.contains(ConicPart.CoefficientGeneralB.ordinal()) && knownVariables.contains(ConicPart.CoefficientGeneralC.ordinal()) && knownVariables.contains(ConicPart.PointY.ordinal())) {
					// Jeśli dane równanie ogólne
					solveQuadraticOnAxis(elem);

					return true;
				}
			}

			break;

			// Mirror of the previous case with the roles of the two coordinates swapped; it needs
			// the PointX value instead.
			case 10:{
				if (knownVariables.contains(ConicPart.CoefficientA.ordinal()) && knownVariables.contains(ConicPart.CoefficientB.ordinal()) && knownVariables.contains(ConicPart.Radius.ordinal()) && knownVariables.contains(ConicPart.PointX.ordinal())) {
					// Dane A, B, r
					solveGeneralQuadratic(elem);

					return true;
				}

				if (knownVariables.contains(ConicPart.CoefficientGeneralA.ordinal()) && knownVariables.contains(ConicPart.CoefficientGeneralB.ordinal()) && knownVariables.contains(ConicPart.CoefficientGeneralC.ordinal()) && knownVariables.contains(ConicPart.PointX.ordinal())) {
					// Jeśli dane równanie ogólne
					solveQuadraticOnAxis(elem);

					return true;
				}
			}

			break;

			// Needs only a known radius. updateMeasurements then fills diameter, perimeter and
			// area together.
			case 3:

				if (knownVariables.contains(ConicPart.Radius.ordinal())) {
					updateMeasurements();

					return true;
				}

				break;

			// Sources are tried in order. First comes the distance from the Midpoint to point A,
			// which also refreshes the derived measures. Then a known diameter, perimeter or area,
			// worked back through updateMeasures. The first source found wins.
			case 2:{
				if (knownVariables.contains(ConicPart.PointAX.ordinal()) && knownVariables.contains(ConicPart.PointAY.ordinal()) && knownVariables.contains(ConicPart.MidpointX.ordinal()) && knownVariables.contains(ConicPart.MidpointY.ordinal())) {
					addVectors(elem.ordinal(), ConicPart.Midpoint.ordinal(), ConicPart.PointA.ordinal());
					updateMeasurements();

					return true;
				}

				if (knownVariables.contains(ConicPart.Diameter.ordinal())) {
					updateMeasures(ConicPart.Diameter);

					return true;
				}

				if (knownVariables.contains(ConicPart.Perimeter.ordinal())) {
					updateMeasures(ConicPart.Perimeter);

					return true;
				}

				if (knownVariables.contains(ConicPart.Area.ordinal())) {
					updateMeasures(ConicPart.Area);

					return true;
				}
			}

			break;

			// Each relationship type has its own classifier: two circles by centre distance and
			// radii, a circle and a line by the centre-to-line distance, and a circle and a point
			// by the centre-to-point distance.
			case 39:{
				if (constructionType == ConstructionType.TwoCircles && knownVariables.contains(ConicPart.Radius.ordinal()) && knownVariables.contains(ConicPart.RadiusOfSecondCircle.ordinal()) && knownVariables.contains(ConicPart.MidpointX.ordinal()) && knownVariables.contains(ConicPart.MidpointY.ordinal()) && knownVariables.contains(ConicPart.PointBX.ordinal()) && knownVariables.contains(ConicPart.PointBY.ordinal())) {
					describeTwoCircles(elem, ConicPart.Midpoint, ConicPart.Radius, ConicPart.PointB, ConicPart.RadiusOfSecondCircle);

					return true;
				}

				if ((constructionType == ConstructionType.CircleAndLine) && knownVariables.contains(ConicPart.Radius.ordinal()) && knownVariables.contains(ConicPart.RandomLine.ordinal()) && knownVariables.contains(ConicPart.MidpointX.ordinal()) && knownVariables.contains(ConicPart.MidpointY.ordinal())) {
					addCircleLineIntersection(elem, ConicPart.Midpoint, ConicPart.Radius, ConicPart.RandomLine);

					return true;
				}

				if ((constructionType == ConstructionType.CircleAndPoint) && knownVariables.contains(ConicPart.Radius.ordinal()) && knownVariables.contains(ConicPart.MidpointX.ordinal()) && knownVariables.contains(ConicPart.MidpointY.ordinal()) && knownVariables.contains(ConicPart.PointBX.ordinal()) && knownVariables.contains(ConicPart.PointBY.ordinal())) {
					addPointOnCircleCheck(elem, ConicPart.Midpoint, ConicPart.Radius, ConicPart.PointB);

					return true;
				}
			}

			break;

			// The general form needs only the centre coordinates A and B and the radius.
			case 27:{
				if (knownVariables.contains(ConicPart.CoefficientA.ordinal()) && knownVariables.contains(ConicPart.CoefficientB.ordinal()) && knownVariables.contains(ConicPart.Radius.ordinal())) {
					// Jeśli znany S i r
					computeFromCoefficients();

					return true;
				}
			}

			break;

			// The standard form has four sources, tried in order: centre and radius; three points;
			// radius and two points, skipped for the two reflection types; and the general
			// coefficients. The first one with all inputs known runs.
			case 28:{
				if (knownVariables.contains(ConicPart.MidpointX.ordinal()) && knownVariables.contains(ConicPart.MidpointY.ordinal()) && knownVariables.contains(ConicPart.Radius.ordinal())) {
					addCircleFromCenterAndRadius(elem, ConicPart.Midpoint, ConicPart.Radius);

					return true;
				}

				if ((knownVariables.contains(ConicPart.PointAX.ordinal())) && knownVariables.contains(ConicPart.PointAY.ordinal()) && knownVariables.contains(ConicPart.PointBX.ordinal()) && knownVariables.contains(ConicPart.PointBY.ordinal()) && knownVariables.contains(ConicPart.PointCX.ordinal()) && knownVariables.contains(ConicPart.PointCY.ordinal())) {
					solveThreePointsCircle(elem, ConicPart.PointA, ConicPart.PointB, ConicPart.PointC);

					return true;
				}

				if (((constructionType != ConstructionType.ReflectAboutPoint) && (constructionType != ConstructionType.ReflectAboutLine)) && knownVariables.contains(ConicPart.PointAX.ordinal()) && knownVariables.contains(ConicPart.PointAY.ordinal()) && knownVariables.contains(ConicPart.PointBX.ordinal()) && knownVariables.contains(ConicPart.PointBY.ordinal()) && knownVariables.contains(ConicPart.Radius.ordinal())) {
					solveRadiusAndTwoPoints(elem, ConicPart.PointA, ConicPart.PointB);

					return true;
				}

				// addSolutionSteps runs its steps only when isValid holds for the current type,
				// but this branch reports success either way.
				if (knownVariables.contains(ConicPart.CoefficientGeneralA.ordinal()) && knownVariables.contains(ConicPart.CoefficientGeneralB.ordinal()) && knownVariables.contains(ConicPart.CoefficientGeneralC.ordinal())) {
					// Jeśli dane równanie ogólne
					addSolutionSteps();

					return true;
				}
			}

			break;

			// Builds the second circle about PointB. The transform types use the shared radius,
			// and TwoCircles uses RadiusOfSecondCircle.
			case 29:{
				if ((constructionType == ConstructionType.ReflectAboutPoint || constructionType == ConstructionType.ReflectAboutLine || constructionType == ConstructionType.TranslationByVector) && knownVariables.contains(ConicPart.PointBX.ordinal()) && knownVariables.contains(ConicPart.PointBY.ordinal()) && knownVariables.contains(ConicPart.Radius.ordinal())) {
					addCircleFromCenterAndRadius(elem, ConicPart.PointB, ConicPart.Radius);

					return true;
				}

				if (constructionType == ConstructionType.TwoCircles && knownVariables.contains(ConicPart.PointBX.ordinal()) && knownVariables.contains(ConicPart.PointBY.ordinal()) && knownVariables.contains(ConicPart.RadiusOfSecondCircle.ordinal())) {
					addCircleFromCenterAndRadius(elem, ConicPart.PointB, ConicPart.RadiusOfSecondCircle);

					return true;
				}
			}

			break;

			case 30:{
				// Chcemy równania stycznej przechodzącej przez podany punkt styczna do
				// okręgu S
				if (knownVariables.contains(ConicPart.CoefficientA.ordinal()) && knownVariables.contains(ConicPart.CoefficientB.ordinal()) && knownVariables.contains(ConicPart.Radius.ordinal()) && knownVariables.contains(ConicPart.PointAX.ordinal()) && knownVariables.contains(ConicPart.PointAY.ordinal())) {
					// constructTangentFromPoint writes the tangent cells and their document.
					// buildSolution then fills result and alternativeSolution for getLineResult
					// and getLineAlternative; the document it returns is not kept here.
					constructTangentFromPoint(elem, ConicPart.StandardFormEquation, ConicPart.PointA);
					buildSolution();

					return true;
				}
			}

			break;

			// Only for ReflectAboutLine: the line perpendicular to the bisector, through the
			// Midpoint or, if the Midpoint is not known, through PointB.
			case 32:{
				if ((constructionType == ConstructionType.ReflectAboutLine) && knownVariables.contains(ConicPart.MidpointX.ordinal()) && knownVariables.contains(ConicPart.MidpointY.ordinal()) && knownVariables.contains(ConicPart.BisectorLine.ordinal())) {
					computePerpendicular(elem.ordinal(), ConicPart.BisectorLine.ordinal(), ConicPart.Midpoint.ordinal());

					return true;
				}

				if ((constructionType == ConstructionType.ReflectAboutLine) && knownVariables.contains(ConicPart.PointBX.ordinal()) && knownVariables.contains(ConicPart.PointBY.ordinal()) && knownVariables.contains(ConicPart.BisectorLine.ordinal())) {
					computePerpendicular(elem.ordinal(), ConicPart.BisectorLine.ordinal(), ConicPart.PointB.ordinal());

					return true;
				}
			}

			break;

			// Only for ReflectAboutLine: built from the Midpoint and PointB by
			// computePerpendicularBisector, with PointA passed as a further cell.
			case 34:{
				if (constructionType == ConstructionType.ReflectAboutLine && knownVariables.contains(ConicPart.MidpointX.ordinal()) && knownVariables.contains(ConicPart.MidpointY.ordinal()) && knownVariables.contains(ConicPart.PointBX.ordinal()) && knownVariables.contains(ConicPart.PointBY.ordinal())) {
					computePerpendicularBisector(elem.ordinal(), ConicPart.Midpoint.ordinal(), ConicPart.PointB.ordinal(), ConicPart.PointA.ordinal());

					return true;
				}
			}

			break;

			// An ordinal without a case is never derived here.
			default:
				return false;
		}

		// Reached when a case matched but none of its branches had its inputs.
		return false;
	}

	//#endregion


    private Equation buildStandardEquation(Numeric coefficientA, Numeric coefficientB, Numeric radius, Numeric x,
            Numeric y, boolean evaluate, boolean simplify) {
        // Builds (x − A)² + (y − B)² = r². A null A, B or r becomes a Variable A, B or r labelled
        // from its cell, and a null x or y becomes the axis variable. With neither flag set the
        // result is the raw display form; simplify reduces each group, and evaluate computes each
        // group and r². For A = 2, B = −3, r = 4 with simplify, it reads (x − 2)² + (y + 3)² = 16.
        Numeric a;
        if (coefficientA == null) {
            Variable variable = new Variable("A");
            a = variable;
            variable.setLabel(cells.termValues(ConicPart.CoefficientA.ordinal()));
        } else {
            a = coefficientA.clone();
        }
        Numeric xTerm = x == null ? new Variable(context.getXLabel(), context.getXLabel()) : x.clone();
        Expression.Operator addition = Expression.Operator.Addition;
        Expression xGroup = new Expression(xTerm, addition, new Fraction(2L));
        // Only in the raw form, and only for a symbolic A, is the minus kept as an explicit −1
        // factor, so the template shows the sign written out. In every other case negate is used.
        if (!simplify && !evaluate && a.isSymbolic()) {
            Expression negated = new Expression(new Rational(-1L), Expression.Operator.Multiplication);
            negated.addOperand(a);
            xGroup.addOperand(negated);
        } else {
            xGroup.addOperand(Expression.negate(a));
        }
        // evaluate takes precedence over simplify when both flags are set. The same rule applies
        // to the y group below.
        if (evaluate) {
            xGroup.evaluate();
        } else if (simplify) {
            xGroup.simplify();
        }
        Numeric b;
        if (coefficientB == null) {
            Variable variable = new Variable("B");
            b = variable;
            variable.setLabel(cells.termValues(ConicPart.CoefficientB.ordinal()));
        } else {
            b = coefficientB.clone();
        }
        Numeric yTerm = y == null ? new Variable(context.getYLabel(), context.getYLabel()) : y.clone();
        Expression yGroup = new Expression(yTerm, addition, new Fraction(2L));
        if (!simplify && !evaluate && b.isSymbolic()) {
            Expression negated = new Expression(new Rational(-1L), Expression.Operator.Multiplication);
            negated.addOperand(b);
            yGroup.addOperand(negated);
        } else {
            yGroup.addOperand(Expression.negate(b));
        }
        if (evaluate) {
            yGroup.evaluate();
        } else if (simplify) {
            yGroup.simplify();
        }
        Expression sum = new Expression(xGroup, addition);
        sum.addOperand(yGroup);
        // The sum is simplified whenever either flag is set, after its groups have been reduced.
        if (evaluate || simplify) {
            sum.simplify();
        }
        Numeric r;
        if (radius == null) {
            Variable variable = new Variable("r");
            r = variable;
            variable.setLabel(cells.termValues(ConicPart.Radius.ordinal()));
        } else {
            r = radius.clone();
        }
        // In the raw form r² stays as r with exponent 2; either flag evaluates it, for example 4
        // becomes 16.
        Expression radiusSquared = new Expression(r, new Fraction(2L));
        if (evaluate || simplify) {
            radiusSquared.evaluate();
        }
        return new Equation(sum, radiusSquared, RelationOperator.Equal);
    }

    /**
     * Uses symbolic x and y with simplify set. This is the form shown as a circle's equation in
     * the headers and in the first step of several solvers.
     */
    private String[] formatReducedStandardForm(Numeric a, Numeric b, Numeric r) {
        return formatStandardForm(a, b, r, null, null, false, true);
    }

    private String[] formatStandardForm(Numeric a, Numeric b, Numeric r, Numeric x, Numeric y, boolean evaluate,
            boolean simplify) {
        Equation equation = buildStandardEquation(a, b, r, x, y, evaluate, simplify);
        // Only the right side passes through simplifyTerm; the left side is printed as built.
        return context.joinWithLabel(equation.getLhs().toStrings(), Expression.simplifyTerm(equation.getRhs()), null, false);
    }

    /**
     * Stacks the equation and the point A line into a two-row table, using the markup tokens this
     * renderer expects. The list is sized for both token arrays plus the ten tag tokens.
     */
    private String[] formatStandardFormWithPoint(Numeric a, Numeric b, Numeric r, Numeric x, Numeric y) {
        String[] equationLines = formatStandardForm(a, b, r, null, null, false, true);
        String[] pointLines = context.buildPairEquationNumeric(ConicPart.PointA.ordinal(), x, y).getValues();
        ArrayList<String> list = new ArrayList<>(pointLines.length + equationLines.length + 10);
        list.add("<table>");
        list.add("<row>");
        list.add("<col>");
        Collections.addAll(list, equationLines);
        list.add("<\\col>");
        list.add("<\\row>");
        list.add("<row>");
        list.add("<col>");
        Collections.addAll(list, pointLines);
        list.add("<\\col>");
        list.add("<\\row>");
        list.add("<\\table>");
        String[] lines = new String[list.size()];
        list.toArray(lines);
        return lines;
    }

    // Builds (x0 - A)(x - A) + (y0 - B)(y - B) for the given point (x0, y0)
    private Numeric buildTangentExpression(Numeric coefficientA, Numeric coefficientB, Numeric x, Numeric y,
            boolean evaluate) {
        // x and y are cloned without a null check, so both must be given; only A and B may be
        // null, and those become labelled variables. With evaluate, each (x0 − A) and (x − A)
        // group is evaluated before the products are formed. The sum is returned as built, and
        // callers set it equal to r².
        Numeric a;
        if (coefficientA == null) {
            Variable variable = new Variable("A");
            a = variable;
            variable.setLabel(cells.termValues(ConicPart.CoefficientA.ordinal()));
        } else {
            a = coefficientA.clone();
        }
        Variable xVariable = new Variable(context.getXLabel(), context.getXLabel());
        Expression.Operator addition = Expression.Operator.Addition;
        Expression pointXGroup = new Expression(x.clone(), addition);
        pointXGroup.addOperand(Expression.negate(a));
        if (evaluate) {
            pointXGroup.evaluate();
        }
        Expression xGroup = new Expression(xVariable, addition);
        xGroup.addOperand(Expression.negate(a));
        if (evaluate) {
            xGroup.evaluate();
        }
        Expression.Operator multiplication = Expression.Operator.Multiplication;
        Expression xProduct = new Expression(pointXGroup, multiplication);
        xProduct.addOperand(xGroup);
        Numeric b;
        if (coefficientB == null) {
            Variable variable = new Variable("B");
            b = variable;
            variable.setLabel(cells.termValues(ConicPart.CoefficientB.ordinal()));
        } else {
            b = coefficientB.clone();
        }
        Variable yVariable = new Variable(context.getYLabel(), context.getYLabel());
        Expression pointYGroup = new Expression(y.clone(), addition);
        pointYGroup.addOperand(Expression.negate(b));
        if (evaluate) {
            pointYGroup.evaluate();
        }
        Expression yGroup = new Expression(yVariable, addition);
        yGroup.addOperand(Expression.negate(b));
        if (evaluate) {
            yGroup.evaluate();
        }
        Expression yProduct = new Expression(pointYGroup, multiplication);
        yProduct.addOperand(yGroup);
        Expression sum = new Expression(xProduct, addition);
        sum.addOperand(yProduct);
        return sum;
    }

    /**
     * A line tool whose form already matches is reused and cleared. Otherwise a new one is built
     * from GeometryFormulas.buildFunctionModel, with the slope and intercept labelled a and b and
     * point A's symbols copied from the midpoint's. result and alternativeSolution are handled the
     * same way, independently of each other.
     */
    private void resetLineTools(LineTool.LineForm kind) {
        LineTool result = this.result;
        if (result != null && result.getForm() == kind) {
            this.result.clear();
        } else {
            TermTable table = GeometryFormulas.buildFunctionModel();
            table.setValues(GeometryValueType.CoefficientA.ordinal(), new String[]{Translator.translate("a")});
            table.setValues(GeometryValueType.CoefficientB.ordinal(), new String[]{Translator.translate("b")});
            table.setValues(GeometryValueType.PointAX.ordinal(), table.getValues(GeometryValueType.MidpointX.ordinal()));
            table.setValues(GeometryValueType.PointAY.ordinal(), table.getValues(GeometryValueType.MidpointY.ordinal()));
            this.result = new LineTool(kind, table);
        }
        LineTool alternativeSolution = this.alternativeSolution;
        if (alternativeSolution != null && alternativeSolution.getForm() == kind) {
            this.alternativeSolution.clear();
        } else {
            TermTable table = GeometryFormulas.buildFunctionModel();
            table.setValues(GeometryValueType.CoefficientA.ordinal(), new String[]{Translator.translate("a")});
            table.setValues(GeometryValueType.CoefficientB.ordinal(), new String[]{Translator.translate("b")});
            table.setValues(GeometryValueType.PointAX.ordinal(), table.getValues(GeometryValueType.MidpointX.ordinal()));
            table.setValues(GeometryValueType.PointAY.ordinal(), table.getValues(GeometryValueType.MidpointY.ordinal()));
            this.alternativeSolution = new LineTool(kind, table);
        }
    }

    // True when the value lies strictly between -100000 and 100000
    private boolean isWithinRange(double value) {
        return MathUtils.isLessThan(value, 100000.0) && MathUtils.isGreaterThan(value, -100000.0);
    }

    /**
     * Called from clear. It nulls several derived point fields and empties the five
     * second-solution equations, which must already exist.
     */
    private void clearDerivedValues() {
        extraPointX = null;
        extraPointY = null;
        centerX = null;
        centerPoint = null;
        pointA = null;
        pointB = null;
        pointPlaceholderExtra = null;
        anglePointExtra = null;
        angleValues.clear();
        circleEquation.clear();
        equationStore.clear();
        secondaryResult.clear();
        auxValues.clear();
    }

    @Override
    public String getName() {
        return getTypeName(constructionType);
    }

    public Numeric getPointR() {
        return pointR;
    }

    /**
     * The MidpointY cell lives in pointI, and the change is reported under the MidpointY ordinal.
     */
    public void setPointI(Numeric value) {
        Numeric prevValue = pointI;
        pointI = value;
        notifyCellChanged(ConicPart.MidpointY.ordinal(), pointI, prevValue);
    }



    /**
     * Empties the second solution stored for an equation part. Parts without a second-solution
     * holder, BisectorLine among them, are left as they are.
     */
    @Override
    protected void clearStep(int step) {
        ConicPart object = ConicPart.values()[step];

        switch (object) {
            case GeneralFormEquation:
                angleValues.clear();
                break;
            case StandardFormEquation:
                circleEquation.clear();
                break;
            case ReflectedStandardFormEquation:
                equationStore.clear();
                break;
            case TangentLine:
                secondaryResult.clear();
                break;
            case RandomLine:
                auxValues.clear();
                break;
        }
    }



    public Numeric getDescriptiveCondition() {
        return descriptiveCondition;
    }
    public void setPointAX(Numeric value) {

        Numeric prevValue = pointAX;
        pointAX = value;

        notifyCellChanged(ConicPart.PointAX.ordinal(), pointAX, prevValue);
    }

    /**
     * Reads each cell from its backing field or holder. Equation parts come back only when
     * complete: GeneralFormEquation as its left side, StandardFormEquation as a text Variable of
     * the whole equation, and the others as their right side. Parts without a case, such as Root0
     * and the composite points PointA, PointB and PointC, return null.
     */
    @Override
    public Numeric getCellContent(int step) {
        ConicPart object = ConicPart.values()[step];
        switch (object) {
            case CoefficientA:
                return getCoefficientA();
            case CoefficientB:
                return getCoefficientB();
            case PointAX:
                return getPointAX();
            case PointAY:
                return getPointAY();
            case PointX:
                return pointZ;
            case PointY:
                return anglePoint;
            case Root1:
                return pointPlaceholder;
            case Root2:
                return centerY;
            case CoefficientGeneralA:
                return getCoefficientGeneralA();
            case CoefficientGeneralB:
                return getCoefficientGeneralB();
            case CoefficientGeneralC:
                return getPointR();
            case PointBX:
                return getPointBX();
            case PointBY:
                return getPointBY();
            case PointCX:
                return getPointCX();
            case PointCY:
                return getPointCY();
            case MidpointX:
                return getMidpointX();
            case MidpointY:
                return getMidpointY();
            // The centre as one point, (2; -3), as the point rows of the other screens show it.
            case Midpoint:
                // Only the x coordinate is tested for null. The Variable is named S and carries
                // the formatted pair tokens.
                return getMidpointX() == null ? null : new Variable("S", new Point2DFormatter(new Point2DPresentation(new Coefficients(getMidpointX(), getMidpointY()), VariableRole.Output, VariableRole.Output), true).getTokens());
            case Diameter:
                return diameter;
            case Radius:
                return getRadius();
            case RadiusOfSecondCircle:
                return radiusPoint;
            case Area:
                return getResultPointValue();
            case Perimeter:
                return getResultLine();
            case GeneralFormEquation:
                return getGeneralForm();
            case StandardFormEquation:
                return getCircleResult();
            case ReflectedStandardFormEquation:
                return getReflectedStandardForm();
            case TangentLine:
                return getPendingResult();
            case RandomLine:
                return getRandomLine();
            case BisectorLine:
                return getAuxiliaryPoint();
            case VectorUX:
                return getOutput();
            case VectorUY:
                return getInitialRadius();
            case DescriptiveCondition:
                return getDescriptiveCondition();
            case DistanceBetweenTwoCenters:
                return getDistanceBetweenCenters();
        }
        return null;
    }
    public void setPointAY(Numeric value) {
        Numeric prevValue = pointAY;
        pointAY = value;

        notifyCellChanged(ConicPart.PointAY.ordinal(), pointAY, prevValue);
    }
    public Numeric getDistanceBetweenCenters() {
        return distanceBetweenTwoCenters;
    }
    public void setPointBX(Numeric value) {
        Numeric prevValue = pointBX;
        pointBX = value;
        notifyCellChanged(ConicPart.PointBX.ordinal(), pointBX, prevValue);
    }
    public void setPointBY(Numeric value) {
        Numeric prevValue = pointBY;
        pointBY = value;
        notifyCellChanged(ConicPart.PointBY.ordinal(), pointBY, prevValue);
    }
    @Override
    public CircleShape getEquationBuilder() {
        return context;
    }
    public void setPointCX(Numeric value) {
        Numeric prevValue = pointCX;
        pointCX = value;
        notifyCellChanged(ConicPart.PointCX.ordinal(), pointCX, prevValue);
    }

    /**
     * Non-null content is checked by replaceCell first, and a failed log is returned unchanged.
     * Then the matching notifying setter stores the content. Success is signalled by null, not by
     * an empty log. Null content skips the check and reaches the setter, which clears the cell.
     * Parts without a case here, such as Root0 and the composite points, are only passed to
     * replaceCell.
     */
    @Override
    public ErrorLog evaluate(int step, Numeric content) {
        ConicPart object = ConicPart.values()[step];

        if ( isCellUsableStrict(content) ) {
            refreshCell(step);
            ErrorLog error = replaceCell(step, content);
            if ( error.isFailed() ) return error;
        }

        switch ( object ) {
            case CoefficientA:
                setCoefficientA(content);
                break;
            case CoefficientB:
                setCoefficientB(content);
                break;
            case CoefficientGeneralA:
                setCoefficientGeneralA(content);
                break;
            case CoefficientGeneralB:
                setCoefficientGeneralB(content);
                break;
            case CoefficientGeneralC:
                setCoefficientGeneralC(content);
                break;
            case Diameter:
                setDiameter(content);
                break;
            case Radius:
                setRadius(content);
                break;
            case MidpointX:
                setMidpointX(content);
                break;
            case MidpointY:
                // MidpointY is stored through setPointI, because its value lives in pointI.
                setPointI(content);
                break;
            case PointX:
                setPointX(content);
                break;
            case PointY:
                setPointY(content);
                break;

            case BisectorLine:
                setBisectorValue(content);
                break;
            case RandomLine:
                setRandomLine(content);
                break;
            case TangentLine:
                setTangentLine(content);
                break;

            case RadiusOfSecondCircle:
                setRadiusOfSecondCircle(content);
                break;
            case Area:
                setArea(content);
                break;
            case Perimeter:
                setPerimeter(content);
                break;
            case Root1:
                setRoot1(content);
                break;
            case Root2:
                setRoot2(content);
                break;
            case PointAX:
                setPointAX(content);
                break;
            case PointAY:
                setPointAY(content);
                break;
            case PointBX:
                setPointBX(content);
                break;
            case PointBY:
                setPointBY(content);
                break;
            case PointCX:
                setPointCX(content);
                break;
            case PointCY:
                setPointCY(content);
                break;

            case GeneralFormEquation:
                setGeneralFormEquation(content);
                // the standard form is set from the same content as well
            case StandardFormEquation:
                setStandardForm(content);
                break;

            case ReflectedStandardFormEquation:
                setReflectedStandardForm(content);
                break;
            case DistanceBetweenTwoCenters:
                setDistanceBetweenCenters(content);
                break;
            case VectorUX:
                setVectorUX(content);
                break;
            case VectorUY:
                setVectorUY(content);
                break;
            case DescriptiveCondition:
                setDescriptiveCondition(content);
                break;
        }

        return null;
    }
    public void setPointCY(Numeric value) {

        Numeric prevValue = pointCY;
        pointCY = value;

        notifyCellChanged(ConicPart.PointCY.ordinal(), pointCY, prevValue);
    }

    /**
     * Stores a derived value without sending a notification. Equation parts write the left side,
     * whereas the evaluate setters write the right side, and null empties the holder. Root0 shares
     * pointPlaceholder with Root1; a null Root0 is ignored while Root1 is an input, so resetting
     * outputs does not erase an entered root.
     */
    @Override
    public void setCellContent(int step, Numeric content) {
        ConicPart object = ConicPart.values()[step];
        switch (object) {
            case CoefficientA:
                coefficientA = content;
                break;
            case CoefficientB:
                coefficientB = content;
                break;
            case PointAX:
                pointAX = content;
                break;
            case PointAY:
                pointAY = content;
                break;
            case PointX:
                pointZ = content;
                break;
            case PointY:
                anglePoint = content;
                break;
            case Root1:
                pointPlaceholder = content;
                break;
            case Root0:
                if ( content == null && inputs.contains(ConicPart.Root1.ordinal()) ) return;
                pointPlaceholder = content;
                break;
            case Root2:
                centerY = content;
                break;
            case CoefficientGeneralA:
                pointP = content;
                break;
            case CoefficientGeneralB:
                pointQ = content;
                break;
            case CoefficientGeneralC:
                pointR = content;
                break;
            case PointBX:
                pointBX = content;
                break;
            case PointBY:
                pointBY = content;
                break;
            case PointCX:
                pointCX = content;
                break;
            case PointCY:
                pointCY = content;
                break;
            case MidpointX:
                midpointX = content;
                break;
            case MidpointY:
                pointI = content;
                break;
            case Diameter:
                diameter = content;
                break;
            case Radius:
                radius = content;
                break;
            case RadiusOfSecondCircle:
                radiusPoint = content;
                break;
            case Area:
                area = content;
                break;
            case Perimeter:
                perimeter = content;
                break;
            case GeneralFormEquation:
                if ( content == null )
                    generalForm.clear();
                else
                    generalForm.setLhs(content);
                break;
            case StandardFormEquation:
                if ( content == null )
                    standardForm.clear();
                else
                    standardForm.setLhs(content);
                break;
            case ReflectedStandardFormEquation:
                if ( content == null )
                    reflectedStandardForm.clear();
                else
                    reflectedStandardForm.setLhs(content) ;
                break;
            case TangentLine:
                if ( content == null )
                    tangentLine.clear();
                else
                    tangentLine.setLhs(content);
                break;
            case RandomLine:
                if ( content == null )
                    randomLine.clear();
                else
                    randomLine.setLhs(content);
                break;
            case BisectorLine:
                if ( content == null )
                    bisectorLine.clear();
                else
                    bisectorLine.setLhs(content);
                break;
            case VectorUX:
                vectorU.setFirst(content);
                break;
            case VectorUY:
                vectorU.setSecond(content);
                break;
            case DescriptiveCondition:
                descriptiveCondition = content;
                break;
            case DistanceBetweenTwoCenters:
                distanceBetweenTwoCenters = content;
                break;
        }
    }


    /**
     * PointX lives in pointZ. This single-argument overload is the cell setter, unlike
     * setPointX(int, Numeric), which stores paired second values.
     */
    public void setPointX(Numeric value) {
        Numeric prevValue = pointZ;
        pointZ = value;
        notifyCellChanged(ConicPart.PointX.ordinal(), pointZ, prevValue);

    }
    public Numeric getGeneralForm() {
        return generalForm.isComplete() ? generalForm.getLhs() : null;
    }




    public void setPointY(Numeric value) {
        Numeric prevValue = anglePoint;
        anglePoint = value;

        notifyCellChanged(ConicPart.PointY.ordinal(), anglePoint, prevValue);

    }

    /**
     * PointX and PointY count as table cells only while they hold a Variable, not a plain number.
     */
    @Override
    public boolean isTableCell(int step) {
        ConicPart object = ConicPart.values()[step];
        switch (object) {
            case PointX:
                return pointZ != null && pointZ instanceof Variable;
            case PointY:
                return anglePoint != null && anglePoint instanceof Variable;
        }
        return super.isTableCell(step);
    }

    public void setRadiusOfSecondCircle(Numeric value) {
        Numeric prevValue = radiusPoint;
        radiusPoint = value;

        notifyCellChanged(ConicPart.RadiusOfSecondCircle.ordinal(), radiusPoint, prevValue);
    }

    /**
     * Reports whether a part has a second value to show. Some point ordinals ask
     * hasTransformedCoords, two ordinals check the extraPoint fields, and the equation ordinals
     * check that the second-solution equation returned by getLineEquation is complete.
     */
    @Override
    public boolean isSeriesCell(int step) {
        ConicPart object = ConicPart.values()[step];
        // cases are ConicPart ordinals
        switch (object.ordinal()) {
            case 11:
            case 18:
            case 17:
                return hasTransformedCoords(step);
            case 9:
                return extraPointX != null;
            case 10:
                return extraPointY != null;
            case 27:
            case 28:
            case 29:
            case 30:
            case 32:
                return getLineEquation(step).isComplete();
        }
        return false;
    }

    /**
     * Returns null until result has either a slope or a general A coefficient, that is, until
     * buildSolution has stored a tangent in it.
     */
    public LineTool getLineResult() {
        if (result.getCoefficientA() == null && result.getCoefficientGeneralA() == null) {
            return null;
        }
        return result;
    }


    public void setRandomLine(Numeric value) {
        Numeric prevValue = randomLine.getRhs();
        randomLine.setRhs(value);
        notifyCellChanged(ConicPart.RandomLine.ordinal(), randomLine.getRhs(), prevValue);
    }



    /**
     * Second-solution counterpart of getEvaluator, returning the holders that setLineEquation
     * fills. It returns null for parts without one, BisectorLine included.
     */
    @Override
    protected Equation getLineEquation(int step) {
        ConicPart object = ConicPart.values()[step];
        switch (object) {
            case StandardFormEquation:
                return circleEquation;
            case GeneralFormEquation:
                return angleValues;
            case ReflectedStandardFormEquation:
                return equationStore;
            case TangentLine:
                return secondaryResult;
            case RandomLine:
                return auxValues;
        }
        return null;
    }




    /**
     * Same test as getLineResult, applied to the second tangent.
     */
    public LineTool getLineAlternative() {
        if (alternativeSolution.getCoefficientA() == null && alternativeSolution.getCoefficientGeneralA() == null) {
            return null;
        }
        return alternativeSolution;
    }

    public void setReflectedStandardForm(Numeric value) {
        Numeric prevValue = reflectedStandardForm.getRhs();
        reflectedStandardForm.setRhs(value);
        notifyCellChanged(ConicPart.ReflectedStandardFormEquation.ordinal(), reflectedStandardForm.getRhs(), prevValue);
    }

    public Numeric getMidpointX() {
        return midpointX;
    }

    public void setRoot1(Numeric value) {
        Numeric prevValue = pointPlaceholder;
        pointPlaceholder = value;
        notifyCellChanged(ConicPart.Root1.ordinal(),pointPlaceholder, prevValue);
    }

    @Override
    protected TermTriple getParamLine(int step) {
        ConicPart object = ConicPart.values()[step];
        if (object == ConicPart.VectorU) {
            return vectorU;
        }
        return null;
    }

    public Numeric getMidpointY() {
        return pointI;
    }

    public void setRoot2(Numeric value) {
        Numeric prevValue = centerY;
        centerY = value;
        notifyCellChanged(ConicPart.Root2.ordinal(), centerY, prevValue);
    }

    public Numeric getPointAX() {
        return pointAX;
    }



    /**
     * Classifies two circles. The second and fourth arguments are read as centres through
     * hasBothCoords and getOriginalX/Y, the third and fifth as radii through getCellContent, and
     * the first receives the verdict. Missing data returns without a document.
     */
    public void describeTwoCircles(ConicPart equationTypeStrings,
                                   ConicPart firstCircleEquation,
                                   ConicPart midOfFirstCircle,
                                   ConicPart secondCircleEquation,
                                   ConicPart midOfSecondCircle) {
        Numeric rFirst = getCellContent(midOfFirstCircle.ordinal());
        Numeric rSecond = getCellContent(midOfSecondCircle.ordinal());
        if (rFirst == null || rSecond == null
                || !hasBothCoords(firstCircleEquation.ordinal()) || !hasBothCoords(secondCircleEquation.ordinal()))
            return;
        Numeric firstX = getOriginalX(firstCircleEquation.ordinal());
        Numeric firstY = getOriginalY(firstCircleEquation.ordinal());
        Numeric secondX = getOriginalX(secondCircleEquation.ordinal());
        Numeric secondY = getOriginalY(secondCircleEquation.ordinal());
        int resultCell = equationTypeStrings.ordinal();
        beginCalculation(resultCell);
        MathDocument workingDoc = getCalculations(resultCell);
        Variable outcome;
        context.getXCoordinate(resultCell);
        context.getYCoordinate(resultCell);
        buildCalculations(resultCell, new int[] {
                firstCircleEquation.ordinal(), midOfFirstCircle.ordinal(),
                secondCircleEquation.ordinal(), midOfSecondCircle.ordinal()});
        // Equal centres are handled first, because the distance comparison below cannot tell equal
        // circles from concentric ones. Equal radii mean the circles coincide, and unequal radii
        // mean they are concentric. The equation is printed only if the standard-form holder is
        // complete.
        if (geometry.coordinatesEqual(firstX.getValue(), firstY.getValue(), secondX.getValue(), secondY.getValue())) {
            if (MathUtils.isEqual(rFirst.getValue(), rSecond.getValue())) { // if promienie rowne i środki sa rowne to takie same okregi
                addExplanation(resultCell,
                        new ExpressionFormatter().addText(Translator.translate("Okręgi mają takie same równania, więc się pokrywają")));
                if (getEvaluator(ConicPart.StandardFormEquation.ordinal()).isComplete())
                   workingDoc.addEntry(new MathEntry(context.joinWithLabel(
                           getEvaluator(ConicPart.StandardFormEquation.ordinal()).getLhs().toStrings(),
                           getEvaluator(ConicPart.StandardFormEquation.ordinal()).getRhs(),
                           null, false)));
                outcome = new Variable("sl", new String[]{Translator.translate("Okręgi się pokrywają")});
            } else { // okregi wspolsrodkowe
                addExplanation(resultCell,
                        new ExpressionFormatter().addText(Translator.translate("Okręgi mają ten sam środek i różne promienie, więc są współśrodkowe")));
                workingDoc.addEntry(new MathEntry(context.formatTermPart(firstCircleEquation.ordinal(), secondCircleEquation.ordinal())));
                workingDoc.addEntry(new MathEntry(context.formatTerm(midOfFirstCircle.ordinal(), midOfSecondCircle.ordinal(),
                        RelationOperator.NotEqual)));
                outcome = new Variable("sl", new String[]{Translator.translate("Okręgi są współśrodkowe")});
            }
        } else {
            Numeric distance;
            // addVectors puts the centre distance d into the scratch DistanceBetweenTwoCenters
            // cell, and its steps are copied into this document.
            addVectors(ConicPart.DistanceBetweenTwoCenters.ordinal(), firstCircleEquation.ordinal(), secondCircleEquation.ordinal());
            workingDoc.appendDocument(getCalculations(ConicPart.DistanceBetweenTwoCenters.ordinal()));
            distance = getCellContent(ConicPart.DistanceBetweenTwoCenters.ordinal());
            Variable r = new Variable("r", cells.termValues(midOfFirstCircle.ordinal()));
            Variable p = new Variable("p", cells.termValues(midOfSecondCircle.ordinal()));
            // The difference |r1 − r2| is made non-negative by hand. The r and p Variables only
            // supply the symbolic |r − p| and r + p shown next to the numbers.
            Numeric difference = Expression.subtract(rFirst, rSecond);
            if (MathUtils.isLess(difference.getValue(), 0.0))
                difference = Expression.negate(difference);
            Numeric sum = Expression.add(rFirst, rSecond);
            String[] abs = TokenTags.wrapBars(Expression.subtract(r, p).toStrings());
            String[] sum_st = Expression.add(r, p).toStrings();

            // The checks run in order: d > r1 + r2 means separate, d = r1 + r2 externally tangent,
            // d = |r1 − r2| internally tangent, d < |r1 − r2| one circle inside the other, and
            // anything else two common points. For example, with r1 = 3 and r2 = 2: d = 6 is
            // separate, 5 tangent outside, 1 tangent inside, 0.5 nested and 4 two points.
            if (MathUtils.isGreater(distance.getValue(), sum.getValue())) { // rozlaczne zewnetrznie
                workingDoc.addEntry(new MathEntry(context.joinWithArg(sum_st, sum)));
                workingDoc.addEntry(new MathEntry(context.formatTermWithArray(ConicPart.DistanceBetweenTwoCenters.ordinal(),
                        sum_st, RelationOperator.GreaterThan)));
                outcome = new Variable("sl", new String[]{Translator.translate("Okręgi są rozłączne zewnętrznie")});
            } else if (MathUtils.isEqual(distance.getValue(), sum.getValue())) { // wsplne zewnetrznie
                workingDoc.addEntry(new MathEntry(context.joinWithArg(sum_st, sum)));
                workingDoc.addEntry(new MathEntry(context.formatTermWithArray(ConicPart.DistanceBetweenTwoCenters.ordinal(),
                        sum_st, RelationOperator.Equal)));
                outcome = new Variable("sl", new String[]{Translator.translate("Okręgi są styczne zewnętrznie")});
            } else if (MathUtils.isEqual(distance.getValue(), difference.getValue())) { // styczne wewnetrznie
                workingDoc.addEntry(new MathEntry(context.joinWithArg(abs, difference)));
                workingDoc.addEntry(new MathEntry(context.formatTermWithArray(ConicPart.DistanceBetweenTwoCenters.ordinal(),
                        abs, RelationOperator.Equal)));
                outcome = new Variable("sl", new String[]{Translator.translate("Okręgi są styczne wewnętrznie")});
            } else if (MathUtils.isLess(distance.getValue(), difference.getValue())) { // rozlaczne wewnetrznie
                workingDoc.addEntry(new MathEntry(context.joinWithArg(abs, difference)));
                workingDoc.addEntry(new MathEntry(context.formatTermWithArray(ConicPart.DistanceBetweenTwoCenters.ordinal(),
                        abs, RelationOperator.LessThan)));
                outcome = new Variable("sl", new String[]{Translator.translate("Okręgi są rozłączne wewnętrznie")});
            } else { // przecinaja sie w dwoch punktach
                workingDoc.addEntry(new MathEntry(context.joinWithArg(abs, difference)));
                workingDoc.addEntry(new MathEntry(context.joinWithArg(sum_st, sum)));
                workingDoc.addEntry(new MathEntry(context.joinSides(abs,
                        context.formatTermWithArray(ConicPart.DistanceBetweenTwoCenters.ordinal(), sum_st,
                                RelationOperator.LessThan), RelationOperator.LessThan)));
                outcome = new Variable("sl", new String[]{Translator.translate("Okręgi mają dwa punkty wspólne")});
            }
        }
        setCellContent(resultCell, outcome);
        workingDoc.addEntry(new MathEntry(outcome.toStrings()));
        endCalculation(resultCell);
    }

    /**
     * A fixed-point loop over a fixed list of targets. known_list starts as inputs plus outputs
     * and grows only at the end of each pass, so a value derived in one pass is usable by other
     * targets in the next. A known target returns false, so each target succeeds at most once, and
     * the loop ends after a pass in which nothing succeeds.
     */
    @Override
    protected void recalculateAll() {

        boolean deriveSuccess;
        onReset();
        ArrayList<Integer> known_list  = new ArrayList<>(inputs);
        known_list.addAll(new ArrayList<>(outputs));
        // repeat until no further value can be derived
        do { deriveSuccess = false;
            if (tryDeriveStep(ConicPart.Root0, known_list)) {
                addOutput(ConicPart.Root0.ordinal());
                deriveSuccess = true;
            }

            if (tryDeriveStep(ConicPart.CoefficientGeneralA, known_list)) {
                addOutput(ConicPart.CoefficientGeneralA.ordinal());
                deriveSuccess = true;
            }
            if (tryDeriveStep(ConicPart.CoefficientGeneralB, known_list)) {
                addOutput(ConicPart.CoefficientGeneralB.ordinal());
                deriveSuccess = true;
            }
            if (tryDeriveStep(ConicPart.CoefficientGeneralC, known_list)) {
                addOutput(ConicPart.CoefficientGeneralC.ordinal());
                deriveSuccess = true;
            }
            if (tryDeriveStep(ConicPart.Diameter, known_list)) {
                addOutput(ConicPart.Diameter.ordinal());
                addOutput(ConicPart.Perimeter.ordinal());
                addOutput(ConicPart.Area.ordinal());
                deriveSuccess = true;
            }
            // The three transform types skip the Radius target; their second circle reuses the
            // radius that was entered.
            if (constructionType != ConstructionType.ReflectAboutPoint
                    && constructionType != ConstructionType.ReflectAboutLine
                    && constructionType != ConstructionType.TranslationByVector) {
                if (tryDeriveStep(ConicPart.Radius, known_list)) {
                    addOutput(ConicPart.Radius.ordinal());
                    // Measures the user typed in are not registered as outputs, so resetSections
                    // leaves them alone.
                    if (!inputs.contains(ConicPart.Diameter.ordinal()))
                        addOutput(ConicPart.Diameter.ordinal());
                    if (!inputs.contains(ConicPart.Perimeter.ordinal()))
                        addOutput(ConicPart.Perimeter.ordinal());
                    if (!inputs.contains(ConicPart.Area.ordinal()))
                        addOutput(ConicPart.Area.ordinal());
                    deriveSuccess = true;
                }
            }
            if (tryDeriveStep(ConicPart.PointX, known_list)) {
                addOutput(ConicPart.PointX.ordinal());
                deriveSuccess = true;
            }
            if (tryDeriveStep(ConicPart.PointY, known_list)) {
                addOutput(ConicPart.PointY.ordinal());
                deriveSuccess = true;
            }
            if (tryDeriveStep(ConicPart.GeneralFormEquation, known_list)) {
                addOutput(ConicPart.GeneralFormEquation.ordinal());
                // For Standard, the general form is derived together with its three coefficients,
                // which computeFromCoefficients stores, so those are registered as outputs too.
                if (constructionType == ConstructionType.Standard) {
                    addOutput(ConicPart.CoefficientGeneralA.ordinal());
                    addOutput(ConicPart.CoefficientGeneralB.ordinal());
                    addOutput(ConicPart.CoefficientGeneralC.ordinal());
                }
                deriveSuccess = true;
            }

            if (tryDeriveStep(ConicPart.StandardFormEquation, known_list)) {
                addOutput(ConicPart.StandardFormEquation.ordinal());
                // Each type registers the extra cells its standard-form solver fills: centre and
                // radius for ThreePoints; centre, A, B and radius for General; centre with A and B
                // for RadiusAndTwoPoints.
                if (constructionType == ConstructionType.ThreePoints) {
                    addOutput(ConicPart.Radius.ordinal());
                    addOutput(ConicPart.Midpoint.ordinal());
                    addOutput(ConicPart.MidpointX.ordinal());
                    addOutput(ConicPart.MidpointY.ordinal());
                } else if (constructionType == ConstructionType.General) {
                    addOutput(ConicPart.Midpoint.ordinal());
                    addOutput(ConicPart.MidpointX.ordinal());
                    addOutput(ConicPart.MidpointY.ordinal());
                    addOutput(ConicPart.CoefficientA.ordinal());
                    addOutput(ConicPart.CoefficientB.ordinal());
                    addOutput(ConicPart.Radius.ordinal());
                } else if (constructionType == ConstructionType.RadiusAndTwoPoints) {
                    addOutput(ConicPart.Midpoint.ordinal());
                    addOutput(ConicPart.MidpointX.ordinal());
                    addOutput(ConicPart.MidpointY.ordinal());
                    addOutput(ConicPart.CoefficientA.ordinal());
                    addOutput(ConicPart.CoefficientB.ordinal());
                }
                deriveSuccess = true;
            }

            // Type-specific targets. Each transform or relationship type adds the cells its
            // construction produces. A target that needs another target's result picks it up on
            // the next pass.
            if (constructionType == ConstructionType.Tangent) {
                if (tryDeriveStep(ConicPart.TangentLine, known_list)) {
                    addOutput(ConicPart.TangentLine.ordinal());
                    deriveSuccess = true; }
            } else if (constructionType == ConstructionType.ReflectAboutPoint) {
                if (tryDeriveStep(ConicPart.PointB, known_list)) {
                    addOutput(ConicPart.PointB.ordinal());
                    addOutput(ConicPart.PointBX.ordinal());
                    addOutput(ConicPart.PointBY.ordinal());
                    deriveSuccess = true; }
                if (tryDeriveStep(ConicPart.Midpoint, known_list)) {
                    addOutput(ConicPart.Midpoint.ordinal());
                    addOutput(ConicPart.MidpointX.ordinal());
                    addOutput(ConicPart.MidpointY.ordinal());
                    deriveSuccess = true; }
                if (tryDeriveStep(ConicPart.PointA, known_list)) {
                    addOutput(ConicPart.PointA.ordinal());
                    addOutput(ConicPart.PointAX.ordinal());
                    addOutput(ConicPart.PointAY.ordinal());
                    deriveSuccess = true; }
                if (tryDeriveStep(ConicPart.ReflectedStandardFormEquation, known_list)) {
                    addOutput(ConicPart.ReflectedStandardFormEquation.ordinal());
                    deriveSuccess = true; }
            } else if (constructionType == ConstructionType.ReflectAboutLine) {
                if (tryDeriveStep(ConicPart.PointB, known_list)) {
                    addOutput(ConicPart.PointB.ordinal());
                    addOutput(ConicPart.PointBX.ordinal());
                    addOutput(ConicPart.PointBY.ordinal());
                    deriveSuccess = true; }
                if (tryDeriveStep(ConicPart.Midpoint, known_list)) {
                    addOutput(ConicPart.Midpoint.ordinal());
                    addOutput(ConicPart.MidpointX.ordinal());
                    addOutput(ConicPart.MidpointY.ordinal());
                    deriveSuccess = true; }
                if (tryDeriveStep(ConicPart.PointA, known_list)) {
                    addOutput(ConicPart.PointA.ordinal());
                    addOutput(ConicPart.PointAX.ordinal());
                    addOutput(ConicPart.PointAY.ordinal());
                    deriveSuccess = true; }
                if (tryDeriveStep(ConicPart.BisectorLine, known_list)) {
                    addOutput(ConicPart.BisectorLine.ordinal());
                    deriveSuccess = true; }
                if (tryDeriveStep(ConicPart.RandomLine, known_list)) {
                    addOutput(ConicPart.RandomLine.ordinal());
                    deriveSuccess = true; }
                if (tryDeriveStep(ConicPart.ReflectedStandardFormEquation, known_list)) {
                    addOutput(ConicPart.ReflectedStandardFormEquation.ordinal());
                    deriveSuccess = true; }
            } else if (constructionType == ConstructionType.TranslationByVector) {
                if (tryDeriveStep(ConicPart.PointB, known_list)) {
                    addOutput(ConicPart.PointB.ordinal());
                    addOutput(ConicPart.PointBX.ordinal());
                    addOutput(ConicPart.PointBY.ordinal());
                    deriveSuccess = true; }
                if (tryDeriveStep(ConicPart.Midpoint, known_list)) {
                    addOutput(ConicPart.Midpoint.ordinal());
                    addOutput(ConicPart.MidpointX.ordinal());
                    addOutput(ConicPart.MidpointY.ordinal());
                    deriveSuccess = true; }
                if (tryDeriveStep(ConicPart.VectorU, known_list)) {
                    addOutput(ConicPart.VectorU.ordinal());
                    addOutput(ConicPart.VectorUX.ordinal());
                    addOutput(ConicPart.VectorUY.ordinal());
                    deriveSuccess = true; }
                if (tryDeriveStep(ConicPart.ReflectedStandardFormEquation, known_list)) {
                    addOutput(ConicPart.ReflectedStandardFormEquation.ordinal());
                    deriveSuccess = true; }
            } else if (constructionType == ConstructionType.TwoCircles) {
                if (tryDeriveStep(ConicPart.PointA, known_list)) {
                    addOutput(ConicPart.PointA.ordinal());
                    addOutput(ConicPart.PointAX.ordinal());
                    addOutput(ConicPart.PointAY.ordinal());
                    deriveSuccess = true; }
                if (tryDeriveStep(ConicPart.StandardFormEquation, known_list)) {
                    addOutput(ConicPart.StandardFormEquation.ordinal());
                    deriveSuccess = true; }
                if (tryDeriveStep(ConicPart.ReflectedStandardFormEquation, known_list)) {
                    addOutput(ConicPart.ReflectedStandardFormEquation.ordinal());
                    deriveSuccess = true; }
                if (tryDeriveStep(ConicPart.DescriptiveCondition, known_list)) {
                    addOutput(ConicPart.DescriptiveCondition.ordinal());
                    deriveSuccess = true; }
            } else if (constructionType == ConstructionType.CircleAndLine) {
                if (tryDeriveStep(ConicPart.PointA, known_list)) {
                    addOutput(ConicPart.PointA.ordinal());
                    addOutput(ConicPart.PointAX.ordinal());
                    addOutput(ConicPart.PointAY.ordinal());
                    deriveSuccess = true; }
                if (tryDeriveStep(ConicPart.StandardFormEquation, known_list)) {
                    addOutput(ConicPart.StandardFormEquation.ordinal());
                    deriveSuccess = true; }
                if (tryDeriveStep(ConicPart.DescriptiveCondition, known_list)) {
                    addOutput(ConicPart.DescriptiveCondition.ordinal());
                    deriveSuccess = true; }
            } else if (constructionType == ConstructionType.CircleAndPoint) {
                if (tryDeriveStep(ConicPart.StandardFormEquation, known_list)) {
                    addOutput(ConicPart.StandardFormEquation.ordinal());
                    deriveSuccess = true; }
                if (tryDeriveStep(ConicPart.DescriptiveCondition, known_list)) {
                    addOutput(ConicPart.DescriptiveCondition.ordinal());
                    deriveSuccess = true; }
            }
            // Outputs registered in this pass join the known list for the next one. Duplicates are
            // harmless because the list is only queried with contains.
            known_list.addAll(new ArrayList<>(outputs));
        } while (deriveSuccess);
    }

    /**
     * Converts the standard form to the general form: P = 2A, Q = 2B and R = A² + B² − r²,
     * matching x² + y² − Px − Qy + R = 0. For centre (1, 2) and r = 3 this gives P = 2, Q = 4, R =
     * −4, so x² + y² − 2x − 4y − 4 = 0. The three fields are written without notification, and the
     * equation replaces the GeneralFormEquation holder.
     */
    public void computeFromCoefficients() {
        if (coefficientA == null || coefficientB == null || radius == null)
            return;
        int resultCell = ConicPart.GeneralFormEquation.ordinal();
        beginCalculation(resultCell);
        MathDocument workingDoc = getCalculations(resultCell);
        workingDoc.addEntry(new MathEntry(context.buildGeneralForm()));
        pointP = coefficientA.isOperator()? new Rational(0L) : Expression.multiply(coefficientA, new Rational(2L));
        pointQ = coefficientB.isOperator()? new Rational(0L) : Expression.multiply(coefficientB, new Rational(2L));
        pointR = Expression.sum(Expression.power(coefficientA, new Fraction(2L)),
                Expression.power(coefficientB, new Fraction(2L)),
                Expression.negate(Expression.power(radius, new Fraction(2L))));
        Equation result = buildGeneralEquation(pointP, pointQ, pointR, null, null);
        setEvaluator(resultCell, result);
        workingDoc.addEntry(new MathEntry(context.joinWithLabel(result.getLhs().toStrings(),
                result.getRhs(), null, false), EntryType.Result));
        endCalculation(resultCell);
    }

    /**
     * Reports the standard form as a text Variable named k holding lhs = rhs, or null while the
     * equation is incomplete.
     */
    public Numeric getCircleResult() {
        return standardForm.isComplete() ? new Variable("k", context.joinEquation(standardForm.getLhs().toStrings(), standardForm.getRhs().toStrings())) : null;
    }

    /**
     * Intersects a circle given by centre and radius with the line stored in equationCell. The
     * line is solved for one variable, then EquationSolver2 substitutes it into the circle
     * equation. The first intersection goes to the result's coordinate cells, and a second one,
     * when the solver reports step results, to their paired slots. For example, centre (0, 0), r =
     * 5 and line y = 3 give x² + 9 = 25, so the points are (4, 3) and (−4, 3).
     */
    public void solveBySubstitution(ConicPart resultCell,
                                    ConicPart pointCell,
                                    ConicPart radiusCell,
                                    ConicPart equationCell) {
        Numeric radiusValue = getCellContent(radiusCell.ordinal());
        Equation inputCircleEq = getEvaluator(equationCell.ordinal());
        if (radiusValue == null || !hasBothCoords(pointCell.ordinal())
                || !geometry.isDefinedLine(inputCircleEq))
            return;
        Numeric px = getOriginalX(pointCell.ordinal());
        Numeric py = getOriginalY(pointCell.ordinal());
        int resultIndex = resultCell.ordinal();
        beginCalculation(resultIndex);
        MathDocument workingDoc = getCalculations(resultIndex);
        // Works on a copy of the line, so solving it does not change the stored equation.
        Equation inputEq = new Equation(inputCircleEq.getLhs().clone(),
                inputCircleEq.getRhs().clone(), inputCircleEq.getRelation());
        // The flag passed to EquationSolver.create is true when y does not occur, as in a vertical
        // line such as x = 3.
        boolean yVarEquation = ExpressionCheck.containsVariable(Expression.subtract(inputEq.getLhs(), inputEq.getRhs()), "y");
        EquationSolver subst = EquationSolver.create(inputEq.getLhs(), inputEq.getRhs(), !yVarEquation);
        ArrayList<MathDocument> subInfo = subst.solve();
        Equation solutionLine = new Equation(new Variable(subst.getVariables().getName(), subst.getVariables().getLabels()),
                subst.getSolutionExpression(), RelationOperator.Equal);
        buildCalculations(resultIndex, new int[] {pointCell.ordinal(), radiusCell.ordinal(), equationCell.ordinal()});
        // Document 1 of the solver's output holds the steps. Its first entry gets the line's label
        // and its last entry is flagged, so the list must have at least two documents.
        subInfo.get(1).getEntry(0).setLeftText(labels.get(equationCell.ordinal()));
        subInfo.get(1).getLastEntry().setFlagged(true);
        workingDoc.addDocument(subInfo.get(1));
        // The circle equation is built with symbolic x and y. Each is then replaced by a fresh
        // Variable labelled with the plain axis name, so it matches the line's variables in the
        // system.
        Equation circleEq = buildStandardEquation(px, py, radiusValue, null, null, false, true);
        circleEq.setLhs(circleEq.getLhs().substitute(context.getXLabel(),
                new Variable(context.getXLabel(), new String[]{context.getXLabel()})));
        circleEq.setLhs(circleEq.getLhs().substitute(context.getYLabel(),
                new Variable(context.getYLabel(), new String[]{context.getYLabel()})));
        workingDoc.addEntry(new MathEntry(context.joinWithArg(circleEq.getLhs().toStrings(), circleEq.getRhs()),
                labels.get(ConicPart.StandardFormEquation.ordinal())));

        workingDoc.getLastEntry().setRightText(Translator.translate("Rozwiązujemy układ równań"));
        // rozwiazanie ukladu rownan
        EquationSolver2 solverExpr = new EquationSolver2(false);
        solverExpr.setShowOptions(false);
        solverExpr.setLeftSide1(solutionLine.getLhs()); // rownanie prostej
        solverExpr.setRightSide1(solutionLine.getRhs());
        solverExpr.setLeftSide2(circleEq.getLhs()); // rownanie okregu
        solverExpr.setRightSide2(circleEq.getRhs());
        solverExpr.solveBySubstitution();
        workingDoc.appendDocument(solverExpr.getSolutionDocument(EquationSolver2.SolveMethod.BySubstitution.getId()));
        // With no solution, the document says so and putSolutionText marks the result cell.
        if (!solverExpr.hasSolution()) {
            final String noSolutionText = Translator.translate("Brak rozwiązań");
            workingDoc.appendEntry(new MathEntry(new String[]{noSolutionText}, 0, 0));
            putSolutionText(resultIndex, noSolutionText);
        } else {
            Numeric rxExpr = solverExpr.getResultXValue();
            Numeric ryExpr = solverExpr.getResultYValue();
            setCellContent(context.getXCoordinate(resultIndex), rxExpr);
            setCellContent(context.getYCoordinate(resultIndex), ryExpr);
            Numeric rxSteps = null, rySteps = null;
            if (solverExpr.hasStepResults()) {
                rxSteps = solverExpr.getSecondaryCell(CoefficientSlot.ResultX.ordinal());
                rySteps = solverExpr.getSecondaryCell(CoefficientSlot.ResultY.ordinal());
                setPointX(context.getXCoordinate(resultIndex), rxSteps);
                setPointX(context.getYCoordinate(resultIndex), rySteps);
            }
            workingDoc.addEntry(new MathEntry(
                    context.buildPairEquationNumeric(resultIndex, rxExpr, ryExpr), EntryType.Result));
            if (rxSteps != null) {
                workingDoc.addEntry(new MathEntry(
                        context.buildPairEquationNumeric(resultIndex, rxSteps, rySteps), EntryType.Result));
            }
        }
        endCalculation(resultIndex);
    }

    public void setPerimeter(Numeric value) {
        Numeric previous = this.perimeter;
        this.perimeter = value;
        this.notifyCellChanged(ConicPart.Perimeter.ordinal(), this.perimeter, previous);
    }

    /**
     * Intersects two circles given by centres and radii. Subtracting the expanded equations
     * cancels x² and y², which leaves a linear equation; it is solved for x if x remains, else for
     * y, and substituted back into the first equation. For x² + y² = 25 and (x − 6)² + y² = 25 the
     * difference is 12x − 36 = 0, so x = 3, then 9 + y² = 25 gives the points (3, 4) and (3, −4).
     */
    public void solveEquationSystem(ConicPart target, ConicPart firstCenter, ConicPart firstRadiusPart, ConicPart secondCenter, ConicPart secondRadiusPart) {
        Numeric firstRadius = this.getCellContent(firstRadiusPart.ordinal());
        Numeric secondRadius = this.getCellContent(secondRadiusPart.ordinal());
        if (firstRadius != null && secondRadius != null && this.hasBothCoords(firstCenter.ordinal()) && this.hasBothCoords(secondCenter.ordinal())) {
            Numeric firstX = this.getOriginalX(firstCenter.ordinal());
            Numeric firstY = this.getOriginalY(firstCenter.ordinal());
            Numeric secondX = this.getOriginalX(secondCenter.ordinal());
            Numeric secondY = this.getOriginalY(secondCenter.ordinal());
            int index = target.ordinal();
            this.beginCalculation(index);
            MathDocument document = this.getCalculations(index);
            int xIndex = this.context.getXCoordinate(index);
            int yIndex = this.context.getYCoordinate(index);
            this.buildCalculations(index, new int[]{firstCenter.ordinal(), firstRadiusPart.ordinal(), secondCenter.ordinal(), secondRadiusPart.ordinal()});
            EquationSolver2 systemSolver = new EquationSolver2(false);
            MathEntry systemEntry;
            (systemEntry = new MathEntry(systemSolver.getHelper().buildEquation(this.formatStandardForm(firstX, firstY, firstRadius, null, null, false, false), this.formatStandardForm(secondX, secondY, secondRadius, null, null, false, false)))).setLeftText(Translator.translate("Rozwi\u0105zujemy uk\u0142ad r\u00f3wna\u0144"));
            document.addEntry(systemEntry);
            // Both equations are built with simplify set, so the system shows each circle with its
            // numeric centre before the expansion.
            Equation first = this.buildStandardEquation(firstX, firstY, firstRadius, null, null, false, true);
            Equation second = this.buildStandardEquation(secondX, secondY, secondRadius, null, null, false, true);
            document.addEntry(new MathEntry(systemSolver.getHelper().buildEquation(this.context.joinEquation(first.getLhs().toStrings(), first.getRhs().toStrings()), this.context.joinEquation(second.getLhs().toStrings(), second.getRhs().toStrings()))));
            TextValue expandNote = (new ExpressionFormatter()).text(Translator.translate("Wykonanie dzia\u0142a\u0144"));
            first.getLhs().simplify();
            second.getLhs().simplify();
            document.addEntry(new MathEntry(systemSolver.getHelper().buildEquationBlock(this.context.joinEquation(first.getLhs().toStrings(), first.getRhs().toStrings()), this.context.joinEquation(second.getLhs().toStrings(), second.getRhs().toStrings()), null, true, true), expandNote));
            Variable xVariable = new Variable(this.context.getXLabel(), this.context.getRootXNames());
            Variable yVariable = new Variable(this.context.getYLabel(), this.context.getRootYNames());
            TextValue subtractNote = (new ExpressionFormatter()).text(Translator.translate("Odj\u0119cie r\u00f3wna\u0144 stronami"));
            // the second equation becomes the first one minus the second, side by side
            Expression.Operator addition = Expression.Operator.Addition;
            Expression difference;
            (difference = new Expression(first.getLhs().clone(), addition)).addTerm(Expression.negate(second.getLhs()));
            // The difference replaces the second equation; the first stays intact for the
            // back-substitution.
            second.setLhs(difference);
            (difference = new Expression(first.getRhs().clone(), addition)).addTerm(Expression.negate(second.getRhs()));
            second.setRhs(difference);
            document.addEntry(new MathEntry(this.context.joinEquation(second.getLhs().toStrings(), second.getRhs().toStrings()), subtractNote));
            second.getLhs().simplify();
            second.getRhs().simplify();
            TextValue reduceNote = (new ExpressionFormatter()).text(Translator.translate("Redukcja wyraz\u00f3w podobnych"));
            document.addEntry(new MathEntry(this.context.joinEquation(second.getLhs().toStrings(), second.getRhs().toStrings()), reduceNote));
            // x is solved for when the reduced left side still contains it. Otherwise y is solved
            // for, which happens when the centres share an x coordinate.
            int solvedIndex = Expression.contains(second.getLhs(), xVariable) ? xIndex : yIndex;
            int otherIndex = solvedIndex != xIndex ? xIndex : yIndex;
            Variable solvedVariable = solvedIndex == xIndex ? xVariable : yVariable;
            Variable otherVariable = otherIndex == xIndex ? xVariable : yVariable;
            this.addExplanation(index, (new ExpressionFormatter()).format(Translator.translate("Obliczamy %s"), new String[][]{{solvedVariable.getName()}}));
            RelationOperator equal = RelationOperator.Equal;
            EquationSolver solver = new EquationSolver(second.getLhs(), second.getRhs(), equal);
            TermState solvedTarget = new TermState();
            solvedTarget.setTokens(new String[]{solvedVariable.getName()});
            solvedTarget.setFormat(solvedIndex == xIndex ? this.context.getRootXFormat() : this.context.getRootYFormat());
            TermState otherTarget = new TermState();
            otherTarget.setTokens(new String[]{otherVariable.getName()});
            otherTarget.setFormat(otherIndex == xIndex ? this.context.getRootXFormat() : this.context.getRootYFormat());
            solver.setDisplayVariables(otherTarget);
            solver.setVariables(solvedTarget);
            document.addDocument((MathDocument) solver.solve().get(1));
            // When needsConditions is false, the system is reported as having no solution and the
            // result cell gets that text.
            if (!solver.needsConditions()) {
                String noSolutions = Translator.translate("Brak rozwi\u0105za\u0144");
                String[] lines = new String[]{noSolutions};
                document.appendEntry(new MathEntry(lines, 0, 0));
                this.putSolutionText(index, noSolutions);
                this.endCalculation(index);
            } else if (solver.hasRightSide() && solver.getConditionList().isUniversal()) {
                // This is the case the document reports as infinitely many solutions, as for two
                // identical circles, where the difference reduces to 0 = 0.
                String[] lines = new String[]{Translator.translate("Niesko\u0144czenie wiele rozwi\u0105za\u0144")};
                document.appendEntry(new MathEntry(lines, 0, 0));
                this.markInfiniteSolutions(index);
                this.endCalculation(index);
            } else {
                Numeric solvedExpression = solver.getSolutionExpression();
                // dependsOnOther is true when the solved expression still contains the other
                // variable. In that case it is re-evaluated for each root of the other variable.
                // In the example x = 3 does not depend on y.
                boolean dependsOnOther = Expression.contains(solvedExpression, solvedIndex == xIndex ? yVariable : xVariable);
                TextValue backNote = (new ExpressionFormatter()).text(Translator.translate("Wracamy do pierwszego r\u00f3wnania w uk\u0142adzie r\u00f3wna\u0144"));
                document.addEntry(new MathEntry(this.context.joinEquation(first.getLhs().toStrings(), first.getRhs().toStrings()), backNote));
                first.setLhs(first.getLhs().substitute(solvedTarget.findWordToken(), solvedExpression.clone()));
                this.addExplanation(index, (new ExpressionFormatter()).format(Translator.translate("Wstawiamy %s do r\u00f3wnania"), new String[][]{{solvedVariable.getName()}}));
                solver = new EquationSolver(first.getLhs(), first.getRhs(), equal);
                solver.setVariables(otherTarget);
                document.addDocument((MathDocument) solver.solve().get(1));
                Numeric secondRoot;
                Numeric firstRoot;
                if (!solver.needsConditions()) {
                    String noSolutions = Translator.translate("Brak rozwi\u0105za\u0144");
                    String[] lines = new String[]{noSolutions};
                    document.appendEntry(new MathEntry(lines, 0, 0));
                    this.putSolutionText(index, noSolutions);
                    secondRoot = null;
                    firstRoot = null;
                } else {
                    // With a right side, the first two condition items are the two roots;
                    // otherwise the solution expression is the only root.
                    if (solver.hasRightSide()) {
                        firstRoot = (Numeric)solver.getConditionList().getItems().get(0);
                        secondRoot = (Numeric)solver.getConditionList().getItems().get(1);
                    } else {
                        firstRoot = solver.getSolutionExpression();
                        secondRoot = null;
                    }

                    if (secondRoot != null) {
                        document.addEntry(new MathEntry(this.context.prefixLabel(Translator.translate("Dla "), this.context.joinWithLabel(otherVariable.toStrings(), firstRoot, null, false)), EntryType.Text));
                        document.increaseLevel();
                    }

                    Numeric solvedValue;
                    if (dependsOnOther) {
                        document.addEntry(new MathEntry(this.context.joinWithArg(solvedVariable.toStrings(), solvedExpression)));
                        solvedValue = solvedExpression.clone().substitute(otherTarget.findWordToken(), firstRoot.clone());
                        document.addEntry(new MathEntry(this.context.joinWithLabel(solvedVariable.toStrings(), solvedValue, null, false)));
                        solvedValue.simplify();
                        document.addEntry(new MathEntry(this.context.joinWithArg(solvedVariable.toStrings(), solvedValue)));
                    } else {
                        solvedValue = solvedExpression;
                    }

                    // The first point goes through setCellContent into the target's own coordinate
                    // cells. The second, below, goes through setPointX into their paired slots.
                    this.setCellContent(otherIndex, firstRoot);
                    this.setCellContent(solvedIndex, solvedValue);
                    document.addEntry(new MathEntry(this.context.buildPairEquationNumeric(index, this.getOriginalX(index), this.getOriginalY(index)), EntryType.Result));
                    if (secondRoot != null) {
                        document.decreaseLevel();
                    }
                }

                if (secondRoot != null) {
                    document.addEntry(new MathEntry(this.context.prefixLabel(Translator.translate("Dla "), this.context.joinWithLabel(otherVariable.toStrings(), secondRoot, null, false)), EntryType.Text));
                    document.increaseLevel();
                    Numeric secondValue;
                    if (dependsOnOther) {
                        document.addEntry(new MathEntry(this.context.joinWithArg(solvedVariable.toStrings(), solvedExpression), null, true));
                        // The second root substitutes into solvedExpression itself rather than
                        // into a clone, because this is its last use.
                        secondValue = solvedExpression.substitute(otherTarget.findWordToken(), secondRoot.clone());
                        document.addEntry(new MathEntry(this.context.joinWithLabel(solvedVariable.toStrings(), secondValue, null, false)));
                        secondValue.simplify();
                        document.addEntry(new MathEntry(this.context.joinWithArg(solvedVariable.toStrings(), secondValue)));
                    } else {
                        secondValue = solvedExpression;
                    }

                    this.setPointX(otherIndex, secondRoot);
                    this.setPointX(solvedIndex, secondValue);
                    document.addEntry(new MathEntry(this.context.buildPairEquationNumeric(index, this.getTransformedX(index), this.getTransformedY(index)), EntryType.Result));
                    document.decreaseLevel();
                }

                this.endCalculation(index);
            }
        }
    }

    public Numeric getRadius() {
        return this.radius;
    }

    /**
     * Finds the points of the general-form circle on a line where one coordinate is known. With y
     * known, x² + y² − Px − Qy + R = 0 becomes x² − Px + (y² − Qy + R) = 0. For P = 2, Q = 4, R =
     * −4 and y = 2 this is x² − 2x − 8 = 0, so x = 4 or x = −2. The first root goes to the cell
     * and the second to its paired slot.
     */
    public void solveQuadraticOnAxis(ConicPart target) {
        ConicPart known = ConicPart.PointX;
        // The known coordinate is on the other axis: solving for PointX reads PointY, and solving
        // for PointY reads PointX.
        known = target == known ? ConicPart.PointY : ConicPart.PointX;
        Numeric knownValue = this.getCellContent(known.ordinal());
        if (knownValue != null && this.pointP != null && this.pointQ != null && this.pointR != null) {
            int index = target.ordinal();
            this.beginCalculation(index);
            MathDocument document = this.getCalculations(index);
            Numeric ownCoefficient;
            Numeric otherCoefficient;
            if (target == ConicPart.PointX) {
                ownCoefficient = this.pointP;
                otherCoefficient = this.pointQ;
            } else {
                ownCoefficient = this.pointQ;
                otherCoefficient = this.pointP;
            }

            document.addEntry(new MathEntry(this.describeWithThree(this.pointP, this.pointQ, this.pointR)));
            document.addEntry(new MathEntry(this.context.formatTermWithArg(known.ordinal(), knownValue)));
            // pointZ and anglePoint are the PointX and PointY cells, so the known one is
            // substituted and the unknown one stays symbolic in the printed equation.
            document.addEntry(new MathEntry(this.describeConstruction(this.pointP, this.pointQ, this.pointR, this.pointZ, this.anglePoint)));
            QuadraticFunction quadratic;
            (quadratic = new QuadraticFunction(QuadraticFunction.Form.Standard)).getCalculator().setVariableSource(this.cells.getTerm(index));
            quadratic.setCoefficientA(new Rational(1L));
            // The coefficients are 1, −own and known² − other·known + R, where own is the linear
            // coefficient of the unknown axis.
            quadratic.setCoefficientB(Expression.negate(ownCoefficient));
            quadratic.setCoefficientC(Expression.sum(Expression.power(knownValue, new Fraction(2L)), Expression.multiply(Expression.negate(otherCoefficient), knownValue), this.pointR));
            document.addEntry(quadratic.buildZeroEquation());
            this.appendCalculationsUpTo(index, quadratic.getCalculationsAndClear(ParabolaPart.Discriminant.ordinal(), true), 0);
            this.appendCalculationsUpTo(index, quadratic.getCalculationsAndClear(ParabolaPart.DiscriminantSquareRoot.ordinal(), true), 0);
            if (!quadratic.isDiscriminantNegative()) {
                Numeric root;
                TextStyle style;
                if (quadratic.isDiscriminantExact()) {
                    root = quadratic.getRoot1();
                    this.appendCalculationsUpTo(index, quadratic.getCalculationsAndClear(ParabolaPart.Root0.ordinal(), true), 0);
                    document.addEntry(new MathEntry(this.context.formatTermWithArg(index, root), 0, 0, TextStyle.NormalBold));
                    this.setCellContent(index, root);
                } else {
                    this.appendCalculationsUpTo(index, quadratic.getCalculationsAndClear(ParabolaPart.Root1.ordinal(), true), 0);
                    this.appendCalculationsUpTo(index, quadratic.getCalculationsAndClear(ParabolaPart.Root2.ordinal(), true), 0);
                    String[] lines = new String[]{Translator.translate("Dwa rozwi\u0105zania:")};
                    document.addEntry(new MathEntry(lines, 0, 0));
                    document.addEntry(new MathEntry(this.context.formatTermWithArg(index, quadratic.getRoot1()), 0, 0, style = TextStyle.NormalBold));
                    document.addEntry(new MathEntry(this.context.formatTermWithArg(index, quadratic.getRoot2()), 0, 0, style));
                    this.setCellContent(index, quadratic.getRoot1());
                    this.setPointX(index, quadratic.getRoot2());
                }
            } else {
                this.appendCalculationsUpTo(index, quadratic.getCalculationsAndClear(ParabolaPart.Root1.ordinal(), true), 0);
                // Negative discriminant: the cell holds a Variable named 0s whose tokens say there
                // is no solution, so later readers find a text value there.
                this.setCellContent(index, new Variable("0s", new String[]{Translator.translate("Brak rozwi\u0105za\u0144")}));
            }

            this.endCalculation(index);
        }
    }

    public Numeric getPendingResult() {
        return this.tangentLine.isComplete() ? this.tangentLine.getRhs() : null;
    }

    /**
     * Same task as solveQuadraticOnAxis, starting from the standard form. With y known, (x − A)² +
     * (y − B)² = r² becomes x² − 2Ax + (A² + (y − B)² − r²) = 0. For A = 1, B = 2, r = 3 and y = 2
     * it is x² − 2x − 8 = 0, giving 4 and −2. The displayed equation keeps the circle's term
     * order.
     */
    public void solveGeneralQuadratic(ConicPart target) {
        ConicPart known = ConicPart.PointX;
        known = target == known ? ConicPart.PointY : ConicPart.PointX;
        Numeric knownValue = this.getCellContent(known.ordinal());
        if (knownValue != null && this.coefficientA != null && this.coefficientB != null && this.radius != null) {
            int index = target.ordinal();
            this.beginCalculation(index);
            MathDocument document = this.getCalculations(index);
            Numeric ownCenter;
            Numeric otherCenter;
            if (target == ConicPart.PointX) {
                ownCenter = this.coefficientA;
                otherCenter = this.coefficientB;
            } else {
                ownCenter = this.coefficientB;
                otherCenter = this.coefficientA;
            }

            document.addEntry(new MathEntry(this.formatReducedStandardForm(this.coefficientA, this.coefficientB, this.radius)));
            document.addEntry(new MathEntry(this.context.formatTermWithArg(known.ordinal(), knownValue)));
            MathEntry entry;
            document.addEntry(entry = new MathEntry(this.formatStandardForm(this.coefficientA, this.coefficientB, this.radius, this.pointZ, this.anglePoint, false, true)));
            // (known - otherCenter)^2 + (unknown - ownCenter)^2 - r^2, in the order of the circle equation
            Expression equationSide;
            Expression.Operator addition;
            if (known == ConicPart.PointX) {
                equationSide = new Expression(new Expression(Expression.add(knownValue, Expression.negate(otherCenter)), new Fraction(2L)), addition = Expression.Operator.Addition);
                Variable yVariable = new Variable(this.context.getYLabel(), this.context.getRootYNames());
                Expression unknownSquare = new Expression(yVariable, addition, new Fraction(2L));
                unknownSquare.addTerm(Expression.negate(ownCenter));
                unknownSquare.finish();
                equationSide.addTerm(unknownSquare);
            } else {
                Variable xVariable = new Variable(this.context.getXLabel(), this.context.getRootXNames());
                Expression unknownSquare = new Expression(xVariable, addition = Expression.Operator.Addition, new Fraction(2L));
                unknownSquare.addTerm(Expression.negate(ownCenter));
                unknownSquare.finish();
                equationSide = new Expression(unknownSquare, addition);
                equationSide.addTerm(new Expression(Expression.add(knownValue, Expression.negate(otherCenter)), new Fraction(2L)));
            }

            equationSide.addTerm(Expression.negate(Expression.power(this.radius, new Fraction(2L))));
            document.addEntry(new MathEntry(this.context.joinEquation(equationSide.toStrings(), (new Rational(0L)).toStrings())));
            QuadraticFunction quadratic;
            (quadratic = new QuadraticFunction(QuadraticFunction.Form.Standard)).getCalculator().setVariableSource(this.cells.getTerm(index));
            quadratic.setCoefficientA(new Rational(1L));
            // The linear coefficient is −2 times the centre coordinate on the unknown axis. The
            // constant collects that coordinate squared, the known offset squared and −r².
            quadratic.setCoefficientB(Expression.multiply(ownCenter, new Rational(-2L)));
            quadratic.setCoefficientC(Expression.sum(Expression.power(ownCenter, new Fraction(2L)), Expression.power(Expression.add(knownValue, Expression.negate(otherCenter)), new Fraction(2L)), Expression.negate(Expression.power(this.radius, new Fraction(2L)))));
            document.addEntry(quadratic.buildZeroEquation());
            this.appendCalculationsUpTo(index, quadratic.getCalculationsAndClear(ParabolaPart.Discriminant.ordinal(), true), 0);
            this.appendCalculationsUpTo(index, quadratic.getCalculationsAndClear(ParabolaPart.DiscriminantSquareRoot.ordinal(), true), 0);
            if (!quadratic.isDiscriminantNegative()) {
                Numeric root;
                TextStyle style;
                if (quadratic.isDiscriminantExact()) {
                    this.appendCalculationsUpTo(index, quadratic.getCalculationsAndClear(ParabolaPart.Root0.ordinal(), true), 0);
                    root = quadratic.getRoot1();
                    document.addEntry(new MathEntry(this.context.formatTermWithArg(index, root), 0, 0, TextStyle.NormalBold));
                    this.setCellContent(index, root);
                } else {
                    this.appendCalculationsUpTo(index, quadratic.getCalculationsAndClear(ParabolaPart.Root1.ordinal(), true), 0);
                    this.appendCalculationsUpTo(index, quadratic.getCalculationsAndClear(ParabolaPart.Root2.ordinal(), true), 0);
                    String[] lines = new String[]{Translator.translate("Dwa rozwi\u0105zania:")};
                    document.addEntry(new MathEntry(lines, 0, 0));
                    document.addEntry(new MathEntry(this.context.formatTermWithArg(index, quadratic.getRoot1()), 0, 0, style = TextStyle.NormalBold));
                    document.addEntry(new MathEntry(this.context.formatTermWithArg(index, quadratic.getRoot2()), 0, 0, style));
                    this.setCellContent(index, quadratic.getRoot1());
                    this.setPointX(index, quadratic.getRoot2());
                }
            } else {
                this.appendCalculationsUpTo(index, quadratic.getCalculationsAndClear(ParabolaPart.Root1.ordinal(), true), 0);
                this.setCellContent(index, new Variable("0s", new String[]{Translator.translate("Brak rozwi\u0105za\u0144")}));
            }

            this.endCalculation(index);
        }
    }

    public ConstructionType getType() {
        return this.constructionType;
    }

    public void setArea(Numeric value) {
        Numeric previous = this.area;
        this.area = value;
        this.notifyCellChanged(ConicPart.Area.ordinal(), this.area, previous);
    }

    /**
     * Works back from one known measure. The source value seeds one session slot chosen by the
     * source. The radius is then read from getCurrent and each other measure from its slot. The
     * source is skipped so the entered value is never overwritten. The read-back slots match those
     * in updateMeasurements.
     */
    public void updateMeasures(ConicPart source) {
        Numeric value = this.getCellContent(source.ordinal());
        if (value != null && this.expressionFactory != null) {
            int radiusIndex = ConicPart.Radius.ordinal();
            this.expressionFactory.clear();
            switch(source) {
                case Diameter:
                    this.expressionFactory.setPrevious(value);
                    break;
                case Area:
                    this.expressionFactory.setCurrent(value);
                    break;
                case Perimeter:
                    this.expressionFactory.setSelected(value);
                    break;
                default:
                    break;
            }

            if (this.expressionFactory.getCurrent() != null) {
                this.beginCalculation(radiusIndex);
                ((SpreadsheetModel) this.expressionFactory).resolveTermReferences(this.expressionFactory.getTotal());
                this.appendCalculations(radiusIndex, ((SpreadsheetModel) this.expressionFactory).getFormulaSection(this.expressionFactory.getTotal()));
                this.buildCalculations(radiusIndex, new int[]{source.ordinal()});
                this.setCellContent(radiusIndex, this.expressionFactory.getCurrent());
                this.appendCalculations(radiusIndex, this.expressionFactory.getAnswer());
                this.endCalculation(radiusIndex);
            }

            // The diameter is written only when it was not the source, the area below only when it
            // was not, and likewise the perimeter.
            if (source != ConicPart.Diameter && this.expressionFactory.getSelected() != null) {
                int diameterIndex = ConicPart.Diameter.ordinal();
                this.beginCalculation(diameterIndex);
                ((SpreadsheetModel) this.expressionFactory).resolveTermReferences(this.expressionFactory.getCount());
                this.appendCalculations(diameterIndex, ((SpreadsheetModel) this.expressionFactory).getFormulaSection(this.expressionFactory.getCount()));
                this.buildCalculations(diameterIndex, new int[]{source.ordinal()});
                this.setCellContent(diameterIndex, this.expressionFactory.getSelected());
                this.appendCalculations(diameterIndex, this.expressionFactory.getStatus());
                this.endCalculation(diameterIndex);
            }

            if (source != ConicPart.Area && this.expressionFactory.getNext() != null) {
                int areaIndex = ConicPart.Area.ordinal();
                this.beginCalculation(areaIndex);
                ((SpreadsheetModel) this.expressionFactory).resolveTermReferences(this.expressionFactory.getScore());
                this.appendCalculations(areaIndex, ((SpreadsheetModel) this.expressionFactory).getFormulaSection(this.expressionFactory.getScore()));
                this.buildCalculations(areaIndex, new int[]{source.ordinal()});
                this.setCellContent(areaIndex, this.expressionFactory.getNext());
                this.appendCalculations(areaIndex, this.expressionFactory.getResult2());
                this.endCalculation(areaIndex);
            }

            if (source != ConicPart.Perimeter && this.expressionFactory.getPrevious() != null) {
                int perimeterIndex = ConicPart.Perimeter.ordinal();
                this.beginCalculation(perimeterIndex);
                ((SpreadsheetModel) this.expressionFactory).resolveTermReferences(this.expressionFactory.getIndex());
                this.appendCalculations(perimeterIndex, ((SpreadsheetModel) this.expressionFactory).getFormulaSection(this.expressionFactory.getIndex()));
                this.buildCalculations(perimeterIndex, new int[]{source.ordinal()});
                this.setCellContent(perimeterIndex, this.expressionFactory.getPrevious());
                this.appendCalculations(perimeterIndex, this.expressionFactory.getHint());
                this.endCalculation(perimeterIndex);
            }
        }

    }

    /**
     * Backs getCellContent(VectorUX): the vector's first component.
     */
    public Numeric getOutput() {
        return this.vectorU.getFirst();
    }
	
	
	
	/**
	 * Wyznacza okrag o danym promieniu przechodzacy przez dwa punkty.
	 */
	public void solveRadiusAndTwoPoints(ConicPart cell0, ConicPart cell1, ConicPart cell2) {
		
		// Finds the circles of radius r through two points. The standard equation is written for
		// both points and subtracted, which cancels a² and b² and leaves a linear equation in the
		// centre (a, b). It is solved for a if a remains, else for b, and substituted back. For
		// points (−3, 0) and (3, 0) with r = 5 the difference is 12a = 0, then 9 + b² = 25, so the
		// centres are (0, 4) and (0, −4).
		Numeric content = getCellContent(ConicPart.Radius.ordinal());
		Numeric d_x0;
		Numeric d_x1;
		Numeric d_x2;
		Numeric x_y;
		Equation me_circle;
		MathEntry entry; 
		if (content != null) {
			if(hasBothCoords(cell1.ordinal()) && hasBothCoords(cell2.ordinal())) {
				
				// d_x1 and d_x0 hold the first point's x and y; d_x2 and x_y hold the second
				// point's.
				d_x1 = getOriginalX(cell1.ordinal());
				d_x0 = getOriginalY(cell1.ordinal());
				d_x2 = getOriginalX(cell2.ordinal());
				x_y = getOriginalY(cell2.ordinal());
				
				int index2 = cell0.ordinal();
				beginCalculation(index2);
				MathDocument me_alt2 = getCalculations(index2);
				buildCalculations(index2, new int[] {cell1.ordinal(), cell2.ordinal(), ConicPart.Radius.ordinal() });
				EquationSolver2 systemSolver = new EquationSolver2(false);
				entry = new MathEntry(systemSolver.getHelper().buildEquation(formatStandardForm(null, null, null, new Variable("x1", cells.termValues(context.getXCoordinate(cell1.ordinal()))),
						new Variable("y1", cells.termValues(context.getYCoordinate(cell1.ordinal()))), false, false),
						formatStandardForm(null, null, null, new Variable("x2", cells.termValues(context.getXCoordinate(cell2.ordinal()))),
						new Variable("y2", cells.termValues(context.getYCoordinate(cell2.ordinal()))), false, false)));
				entry.setLeftText(Translator.translate("Rozwi\u0105zujemy uk\u0142ad r\u00f3wna\u0144"));
						
						me_alt2.addEntry(entry);
				TextValue text1= new ExpressionFormatter().format(Translator
								.translate("Wstawiamy do r\u00f3wna\u0144 wsp\u00f3\u0142rz\u0119dne punkt\u00f3w %s i %s oraz promie\u0144 %s"),
								cells.termValues(cell1.ordinal()), cells.termValues(cell2.ordinal()),
								cells.termValues(ConicPart.Radius.ordinal()));
				
				me_alt2.addEntry(new MathEntry(systemSolver.getHelper().buildEquation(formatStandardForm(null, null, content, d_x1, d_x0, false, false),
						formatStandardForm(null, null, content, d_x2, x_y, false, false)), text1));
				
				Equation firstEquation = buildStandardEquation(null, null, content, d_x1, d_x0, false, true);
				Equation secondEquation = buildStandardEquation(null, null, content, d_x2, x_y, false, true);
				
				entry = new MathEntry(systemSolver.getHelper().buildEquation(context.joinEquation(firstEquation.getLhs().toStrings(), firstEquation.getRhs().toStrings()),
						context.joinEquation(secondEquation.getLhs().toStrings(), secondEquation.getRhs().toStrings())));
				me_alt2.addEntry(entry);
				TextValue text2 = new ExpressionFormatter()
						.format(Translator.translate("Wykonanie dzia\u0142a\u0144"));
				firstEquation.getLhs().simplify();
				secondEquation.getLhs().simplify();
				entry = new MathEntry(systemSolver.getHelper().buildEquationBlock(context.joinEquation(firstEquation.getLhs().toStrings(), firstEquation.getRhs().toStrings()),
						context.joinEquation(secondEquation.getLhs().toStrings(), secondEquation.getRhs().toStrings()), null, true, true), text2);
				me_alt2.addEntry(entry);
				Variable ax = new Variable("a", cells.termValues(ConicPart.CoefficientA.ordinal()));
				Variable bY = new Variable("b", cells.termValues(ConicPart.CoefficientB.ordinal()));
				TextValue text3 = new ExpressionFormatter().format(Translator.translate("Odj\u0119cie r\u00f3wna\u0144 stronami"));
				Expression mo = new Expression(firstEquation.getLhs().clone(), Expression.Operator.Addition);
				mo.addTerm(Expression.negate(secondEquation.getLhs()));
				// The symbolic A and B from buildStandardEquation are replaced in both equations
				// by a and b, labelled with the centre-coefficient cells, so the solvers and the
				// printed steps use those symbols.
				secondEquation.setLhs(mo.substitute("A", ax.clone()).substitute("B", bY.clone()));
				secondEquation.setRhs(new Rational(0L));
				firstEquation.setLhs(firstEquation.getLhs().substitute("A", ax));
				firstEquation.setLhs(firstEquation.getLhs().substitute("B", bY));
				entry = new MathEntry(
						context.joinEquation(secondEquation.getLhs().toStrings(), secondEquation.getRhs().toStrings()), text3);
				me_alt2.addEntry(entry);
				TextValue text5 = new ExpressionFormatter()
						.format(Translator.translate("Redukcja wyraz\u00f3w podobnych"));
				secondEquation.getLhs().simplify();
				entry = new MathEntry(
						context.joinEquation(secondEquation.getLhs().toStrings(), secondEquation.getRhs().toStrings()), text5);
				me_alt2.addEntry(entry);
				// _a is the unknown solved for first: CoefficientA if a survives the subtraction,
				// otherwise CoefficientB. _b is the other one. In the example a survives and a =
				// 0.
				int _a;
				int _b;
				if (Expression.contains(secondEquation.getLhs(), ax)) {
					_a = ConicPart.CoefficientA.ordinal();
				} else {
					_a = ConicPart.CoefficientB.ordinal();
				}
				
				if (_a == ConicPart.CoefficientA.ordinal()) {
					_b = ConicPart.CoefficientB.ordinal();
				} else {
					_b = ConicPart.CoefficientA.ordinal();
				}
				TextValue text6 = new ExpressionFormatter()
						.format(Translator.translate("Obliczamy %s"), new String[][] {
							cells.termValues(_a)
						});
				addExplanation(index2, text6);
				EquationSolver comp = new EquationSolver(secondEquation.getLhs(), secondEquation.getRhs(),
						RelationOperator.Equal);
				TermState a1 = new TermState();
				a1.setTokens(cells.termValues(_a));
				a1.setLabel(cells.termName(_a));
				TermState b1 = new TermState();
				b1.setTokens(cells.termValues(_b));
				b1.setLabel(cells.termName(_b));
				comp.setDisplayVariables(b1);
				comp.setVariables(a1);
				me_alt2.addDocument((MathDocument) comp.solve().get(1));
				if (comp.hasSolution()) {
					Numeric _a0 = comp.getSolutionExpression();
					boolean b_equal;
					// b_equal is true when the expression for _a still contains _b, so it has to
					// be re-evaluated for each root of _b. In the example a = 0, so it is false.
					if(Expression.contains(_a0, _a == ConicPart.CoefficientA.ordinal() ? bY : ax)){
						b_equal = true;
					}else{
						b_equal = false;
					}
					
					TextValue text7 = new ExpressionFormatter()
							.format(Translator.translate("Wracamy do pierwszego r\u00f3wnania w uk\u0142adzie r\u00f3wna\u0144"));
					entry = new MathEntry(
							context.joinEquation(firstEquation.getLhs().toStrings(), firstEquation.getRhs().toStrings()), text7);
					
					me_alt2.addEntry(entry);
					firstEquation.setLhs(firstEquation.getLhs().substitute(a1.findWordToken(), _a0.clone()));
					TextValue text8 = new ExpressionFormatter()
							.format(Translator.translate("Wstawiamy %s do r\u00f3wnania"), new String[][] {
								cells.termValues(_a)
							});
					addExplanation(index2, text8);
					EquationSolver comp2 = new EquationSolver(firstEquation.getLhs(), firstEquation.getRhs(),
							RelationOperator.Equal);
					comp2.setVariables(b1);
					me_alt2.addDocument((MathDocument) comp2.solve().get(1));
					// When needsConditions is false, the system is reported as having no solution
					// and the result cell gets that text.
					if (!comp2.needsConditions()) {
						String _string = Translator.translate("Brak rozwi\u0105za\u0144");
						me_alt2.appendEntry(new MathEntry(new String[] {_string}, 0, 0));
						putSolutionText(index2, _string);
					} else {
						Numeric _a2;
						Numeric _x;
						if (comp2.hasRightSide()) {
							_a2 = (Numeric) comp2.getConditionList().getItems().get(0);
							_x = (Numeric) comp2.getConditionList().getItems().get(1);
						} else {
							_a2 = comp2.getSolutionExpression();
							_x = null;
						} 
						
						if (_x != null) {
							String _string = Translator.translate("Pierwsze r\u00f3wnanie");
							me_alt2.addEntry(new MathEntry(new String[0], _string));
							me_alt2.increaseLevel();
						} 
						
						me_alt2.addEntry(new MathEntry(
								context.formatTermWithArg(_b, 
								_a2)));
						// _a0 stays unchanged here, the second solution substitutes into it again
						Numeric first_a0;
						if (b_equal) {
							me_alt2.addEntry(new MathEntry(
									context.formatTermWithArg(_a, 
									_a0)));
							first_a0 = _a0.clone()
									.substitute(b1.findWordToken(), _a2.clone());
							 me_alt2.addEntry(new MathEntry(
									context.formatTermWithSign(_a, 
									first_a0, null, false)));
							first_a0.simplify();
							 me_alt2.addEntry(new MathEntry(
									context.formatTermWithArg(_a, 
									 first_a0)));
						} else {
							first_a0 = _a0;
						}
						
						// The first centre goes into the coefficient cells and then into the
						// Midpoint cells, so MidpointX and MidpointY mirror CoefficientA and
						// CoefficientB.
						setCellContent(_b, _a2);
						setCellContent(_a, first_a0);
						setCellContent(ConicPart.MidpointY.ordinal(),
								getCellContent(ConicPart.CoefficientB.ordinal()));
						setCellContent(ConicPart.MidpointX.ordinal(),
								getCellContent(ConicPart.CoefficientA.ordinal()));
						TextValue text9 = new ExpressionFormatter()
								.format(Translator.translate("\u015arodek okr\u0119gu"));
						me_alt2.addEntry(new MathEntry(new String[0], text9));
						me_alt2.appendEntry(new MathEntry(
								context.buildPairEquation(
								ConicPart.MidpointFromCoefficients.ordinal())));
						me_alt2.appendEntry(new MathEntry(
								context.buildPairEquationNumeric(
								ConicPart.Midpoint.ordinal(), 
								getCellContent(ConicPart.CoefficientA.ordinal()),
								getCellContent(ConicPart.CoefficientB.ordinal()))));
						me_circle = buildStandardEquation(
								getCellContent(ConicPart.CoefficientA.ordinal()), 
								getCellContent(ConicPart.CoefficientB.ordinal()),
								content, null, null, false, true);
						// The first circle becomes the result cell's primary equation via
						// setEvaluator; the second circle goes in through setLineEquation below.
						setEvaluator(index2, me_circle);
						entry = new MathEntry(new String[0], labels.get(Integer.valueOf(index2)));
						
						me_alt2.addEntry(entry);
						me_alt2.addEntry(new MathEntry(
								context.joinWithLabel(me_circle.getLhs().toStrings(), me_circle.getRhs(), null, false), EntryType.Result));
						if (_x != null)
							me_alt2.decreaseLevel(); 
						if (_x != null) {
							String _string = Translator.translate("Drugie r\u00f3wnanie");
							me_alt2.addEntry(new MathEntry(new String[0], _string));
							me_alt2.increaseLevel();
							me_alt2.addEntry(new MathEntry(
									context.formatTermWithArg(_b, 
									_x)));
							if (b_equal) {
								
									me_alt2.addEntry(new MathEntry(
										context.formatTermWithArg(_a, 
										_a0), null, true));
								// The second centre substitutes into _a0 itself. The first centre
								// used a clone, so both start from the same expression.
								_a0 = _a0.substitute(b1.findWordToken(), _x.clone());
								me_alt2.addEntry(new MathEntry(
										context.formatTermWithSign(_a, 
										_a0, null, false)));
								_a0.simplify();
								me_alt2.addEntry(new MathEntry(
										context.formatTermWithArg(_a, 
										_a0)));
							} 
				
							setPointX(_b, _x);
							setPointX(_a, _a0);
							setPointX(ConicPart.MidpointY.ordinal(),
									getSecondaryCell(ConicPart.CoefficientB.ordinal()));
							setPointX(ConicPart.MidpointX.ordinal(),
									getSecondaryCell(ConicPart.CoefficientA.ordinal()));
							text9 = new ExpressionFormatter()
									.format(Translator.translate("\u015arodek okr\u0119gu"));
							me_alt2.addEntry(new MathEntry(new String[0], text9));
							me_alt2.appendEntry(new MathEntry(
									context.buildPairEquation(
									ConicPart.MidpointFromCoefficients.ordinal())));
							me_alt2.appendEntry(new MathEntry(
									context.buildPairEquationNumeric(
									ConicPart.Midpoint.ordinal(), 
									getSecondaryCell(ConicPart.CoefficientA.ordinal()),
									getSecondaryCell(ConicPart.CoefficientB.ordinal()))));
							me_circle = buildStandardEquation(
									getSecondaryCell(ConicPart.CoefficientA.ordinal()), 
									getSecondaryCell(ConicPart.CoefficientB.ordinal()),
									content, null, null, false, true);
							
							// Second circle: its centre was stored through setPointX in the paired
							// slots, and its equation is stored as the result cell's second
							// solution.
							setLineEquation(index2, me_circle);
							entry = new MathEntry(new String[0], labels.get(Integer.valueOf(index2)));
							me_alt2.addEntry(entry);
							me_alt2.addEntry(new MathEntry(
									context.joinWithLabel(me_circle.getLhs().toStrings(), me_circle.getRhs(), null, false), EntryType.Result));
							me_alt2.decreaseLevel();
						} 
						
						// The Midpoint cell gets a copy of the whole working document as its
						// explanation.
						beginCalculation(ConicPart.Midpoint.ordinal());
						(getCalculations(ConicPart.Midpoint.ordinal())).appendDocument(me_alt2);
						endCalculation(ConicPart.Midpoint.ordinal());
					} 
					endCalculation(index2);
				} 
			} 
		}
	} 


	
	/**
	 * Zwraca liste dokumentow ze wzorami dotyczacymi okregu.
	 * 
	 * @return Lista ArrayList przechowujaca elementu typu MathDocument
	 */
	@Override
	public ArrayList<MathDocument> getSectionList() {
		// Builds the formula reference sheet: standard form, general form, centre from the
		// coefficients, radius, and three circle formulas taken from the session's provider, with
		// their term references resolved through the session settings.
		ArrayList<MathDocument> l = new ArrayList<MathDocument>();
		MathDocument entry = new MathDocument();
		entry.setTitle(lookupTypeName(CircleConstruction.ConstructionType.Standard));
		entry.appendEntry(new MathEntry(this.context.buildMidpoint()));
		l.add(entry);
		MathDocument entry1 = new MathDocument();
		entry1.setTitle(lookupTypeName(CircleConstruction.ConstructionType.General));
		entry1.appendEntry(new MathEntry(this.context.buildGeneralForm()));
		l.add(entry1);
		MathDocument entry3 = new MathDocument();
		entry3.setTitle(Translator.translate("\u015arodek okr\u0119gu"));
		entry3.appendEntry(new MathEntry(this.context.buildPairEquation(ConicPart.MidpointFromCoefficients.ordinal())));
		l.add(entry3);
		MathDocument entry4 = new MathDocument();
		entry4.setTitle(Translator.translate("Promie\u0144 okr\u0119gu"));
		entry4.appendEntry(new MathEntry(this.context.buildRadius()));
		l.add(entry4);
		MathDocument entry5 = new MathDocument();
		entry5.setTitle(Translator.translate("Okr\u0105g"));
		entry5.appendEntry(new MathEntry(resolveReferences(this.expressionFactory.getProvider().getFirst(), this.expressionFactory.getSettings())));
		entry5.appendEntry(new MathEntry(resolveReferences(this.expressionFactory.getProvider().getSecond(), this.expressionFactory.getSettings())));
		entry5.appendEntry(new MathEntry(resolveReferences(this.expressionFactory.getProvider().getThird(), this.expressionFactory.getSettings())));
		l.add(entry5);
		return l;
	}
	
	
	
	/**
	 * Wyznacza okrag przechodzacy przez <b>trzy punkty</b>, rozwiazujac uklad rownan
	 * o niewiadomych A, B, C.
	 * 
	 * @param cell0 parametr, pod ktorym zapisywane jest rozwiazanie
	 * @param cell1 pierwszy punkt
	 * @param cell2 drugi punkt
	 * @param cell3 trzeci punkt
	 */
	
	public void solveThreePointsCircle(ConicPart cell0, ConicPart cell1, ConicPart cell2, ConicPart cell3) {
		
		// Finds the circle through three points. The unknowns are the centre A, B and r. Equating
		// the left sides pairwise removes r², and cancelling A² + B² after expansion leaves two
		// linear equations for EquationSolver2. For (0, 0), (2, 0) and (0, 2), the first pair
		// gives 0 = 4 − 4A, so A = 1; the second gives A = B; so the centre is (1, 1) and the
		// radius to the first point is √2.
		if(hasBothCoords(cell3.ordinal()) && hasBothCoords(cell1.ordinal()) && hasBothCoords(cell2.ordinal())) {
			
			// d_x1 and d_x2 are the first point's x and y, d_y2 and d_y0 the second point's, and
			// d_x0 and i_y the third point's.
			Numeric d_x1 = getOriginalX(cell1.ordinal());
			Numeric d_x2 = getOriginalY(cell1.ordinal());
			Numeric d_y2 = getOriginalX(cell2.ordinal());
			Numeric d_y0 = getOriginalY(cell2.ordinal());
			Numeric d_x0 = getOriginalX(cell3.ordinal());
			Numeric i_y = getOriginalY(cell3.ordinal());
			
			int ib = cell0.ordinal();
			beginCalculation(ib);
			MathDocument me5 = getCalculations(ib);
			buildCalculations(ib, new int[] {cell1.ordinal(), cell2.ordinal(), cell3.ordinal()});

			EquationSolver2 systemSolver = new EquationSolver2(false);
			MathEntry entry = new MathEntry(systemSolver.getHelper().buildEquation(formatStandardForm(null, null, null, new Variable("x1", cells.termValues(context.getXCoordinate(cell1.ordinal()))),
					new Variable("y1", cells.termValues(context.getYCoordinate(cell1.ordinal()))), false, false),
					formatStandardForm(null, null, null, new Variable("x2", cells.termValues(context.getXCoordinate(cell2.ordinal()))),
					new Variable("y2", cells.termValues(context.getYCoordinate(cell2.ordinal()))), false, false),
					formatStandardForm(null, null, null, new Variable("x3", cells.termValues(context.getXCoordinate(cell3.ordinal()))),
					new Variable("y3", cells.termValues(context.getYCoordinate(cell3.ordinal()))), false, false)));
			entry.setLeftText(Translator.translate("Rozwi\u0105zujemy uk\u0142ad r\u00f3wna\u0144"));
			me5.addEntry(entry);
			TextValue text1 = (new ExpressionFormatter()).format(
					Translator.translate("Wstawiamy do r\u00f3wna\u0144 wsp\u00f3\u0142rz\u0119dne punkt\u00f3w %s, %s i %s"), cells.termValues(cell1.ordinal()),
					cells.termValues(cell2.ordinal()), cells.termValues(cell3.ordinal()));
			me5.addEntry(new MathEntry(systemSolver.getHelper().buildEquation(formatStandardForm(null, null, null, d_x1, d_x2, false, false), formatStandardForm(null, null, null, d_y2, d_y0, false, false),
					formatStandardForm(null, null, null, d_x0, i_y, false, false)), text1));
			Equation equation1 = this.buildStandardEquation(null, null, null, d_x1, d_x2, false, true);
			Equation equation2 = this.buildStandardEquation(null, null, null, d_y2, d_y0, false, true);
			Equation equation3 = this.buildStandardEquation(null, null, null, d_x0, i_y, false, true);
			entry = new MathEntry(systemSolver.getHelper().buildEquation(context.joinEquation(equation1.getLhs().toStrings(), equation1.getRhs().toStrings()),
					context.joinEquation(equation2.getLhs().toStrings(), equation2.getRhs().toStrings()),
					context.joinEquation(equation3.getLhs().toStrings(), equation3.getRhs().toStrings())));
			me5.addEntry(entry);
			// A display-only Variable for r², used to name what the next step removes.
			Variable var_a = new Variable("r", cells.termValues(ConicPart.Radius.ordinal()), new Fraction(2L));
			TextValue text2 = (new ExpressionFormatter()).format(Translator.translate("Pozbywamy si\u0119 %s i otrzymujemy dwa r\u00f3wnania"), var_a.toStrings());
			entry = new MathEntry(
					systemSolver.getHelper().buildEquation(context.joinEquation(equation1.getLhs().toStrings(), equation2.getLhs().toStrings()), context.joinEquation(equation2.getLhs().toStrings(), equation3.getLhs().toStrings())),
					text2);
			me5.addEntry(entry);
			TextValue text4 = (new ExpressionFormatter()).format(Translator.translate("Wykonanie dzia\u0142a\u0144"));
			equation1.getLhs().simplify();
			equation2.getLhs().simplify();
			equation3.getLhs().simplify();
			entry = new MathEntry(
					systemSolver.getHelper().buildEquation(context.joinEquation(equation1.getLhs().toStrings(), equation2.getLhs().toStrings()), context.joinEquation(equation2.getLhs().toStrings(), equation3.getLhs().toStrings())),
					text4);
			me5.addEntry(entry);
			
	         Variable a_1 = new Variable("A", cells.termValues(ConicPart.CoefficientA.ordinal()), new Fraction(2L));
	         Variable b_1 = new Variable("B", cells.termValues(ConicPart.CoefficientB.ordinal()), new Fraction(2L));	         
	         TextValue text5 = new ExpressionFormatter().format(Translator.translate("Redukcja wyraz\u00f3w %s i %s w obydwu r\u00f3wnaniach"), a_1.toStrings(), b_1.toStrings());
	         Numeric sumOfSquares = Expression.sum(a_1, b_1);
	         // reduceTerms removes the A² + B² that each equation contains, so the pairwise
	         // equalities become linear in A and B.
	         equation1.setLhs(Expression.reduceTerms(equation1.getLhs(), sumOfSquares));
	         equation2.setLhs(Expression.reduceTerms(equation2.getLhs(), sumOfSquares));
	         equation3.setLhs(Expression.reduceTerms(equation3.getLhs(), sumOfSquares));
	         MathEntry entry5 = new MathEntry(systemSolver.getHelper().buildEquation(context.joinEquation(equation1.getLhs().toStrings(), equation2.getLhs().toStrings()),
	                 context.joinEquation(equation2.getLhs().toStrings(), equation3.getLhs().toStrings())), text5);
	         me5.addEntry(entry5);
	         String[] unknowns = {"A", "B", "C"};
	         systemSolver.getHelper().setXName(unknowns[0]); systemSolver.getHelper().setYName(unknowns[1]); systemSolver.getHelper().setZName(unknowns[2]);
	         systemSolver.setTexts(cells.termValues(ConicPart.CoefficientA.ordinal()), cells.termValues(ConicPart.CoefficientB.ordinal()),
	                 cells.termValues(ConicPart.CoefficientA.ordinal()));
	         systemSolver.setDetailed(false);
	         // The two equalities are passed as left and right sides: equation 1 = equation 2, and
	         // equation 2 = equation 3.
	         systemSolver.setLeftSide1(equation1.getLhs());
	         systemSolver.setRightSide1(equation2.getLhs().clone());
	         systemSolver.setLeftSide2(equation2.getLhs());
	         systemSolver.setRightSide2(equation3.getLhs());
	         systemSolver.solve();
	         MathDocument me6 = systemSolver.getSolutionDocument(EquationSolver2.SolveMethod.BySubstitution.getId());
	         me5.appendDocument(me6);
	         if (systemSolver.hasSolution()) {
	            Numeric _a1 = systemSolver.getResultXValue();
	            Numeric _b1 = systemSolver.getResultYValue();
	             // The centre is written both to the coefficient cells and to the Midpoint
	             // coordinate cells.
	             setCellContent(ConicPart.CoefficientA.ordinal(), _a1);
	             setCellContent(ConicPart.CoefficientB.ordinal(), _b1);
	             setCellContent(ConicPart.MidpointX.ordinal(), _a1);
	             setCellContent(ConicPart.MidpointY.ordinal(), _b1);
	            TextValue text6 = (new ExpressionFormatter()).format(Translator.translate("\u015arodek okr\u0119gu"));
	            me5.addEntry(new MathEntry(new String[0], text6));
	            me5.appendEntry(
	                    new MathEntry(context.buildPairEquation(ConicPart.MidpointFromCoefficients.ordinal())));
	            me5.appendEntry(new MathEntry(
	                    context.buildPairEquationNumeric(ConicPart.Midpoint.ordinal(), _a1, _b1)));
	            // The Midpoint explanation is a copy of the steps so far, taken before the radius
	            // steps are added.
	            beginCalculation(ConicPart.Midpoint.ordinal());
	            MathDocument midpointDocument = getCalculations(ConicPart.Midpoint.ordinal());
	            midpointDocument.appendDocument(me5);
	            endCalculation(ConicPart.Midpoint.ordinal());
	            TextValue text7 = (new ExpressionFormatter())
	                  .format(Translator.translate("Obliczamy %s"), cells.termValues(ConicPart.Radius.ordinal()));
	            me5.addEntry(new MathEntry(new String[0], text7));
	             // computeSegmentSum fills the Radius cell from the centre and the first point.
	             // The equation below reads the radius field, so it depends on that write.
	             computeSegmentSum(ConicPart.Radius.ordinal(), 
	                 ConicPart.MidpointFromCoefficients.ordinal(), cell1.ordinal());
	            MathDocument me8 = getCalculations(ConicPart.Radius.ordinal());
	            me5.appendDocument(me8);
	            Equation finalEquation = buildStandardEquation(_a1, _b1, radius, null, null, false, true);
	            setEvaluator(ib, finalEquation);
	            MathEntry entry8 = new MathEntry(new String[0], labels.get(Integer.valueOf(ib)));
	            me5.addEntry(entry8);
	            MathEntry entry9 = new MathEntry(context.joinWithLabel(finalEquation.getLhs().toStrings(), finalEquation.getRhs(), null, false),
	                    EntryType.Result);
	            me5.addEntry(entry9);
	         } 
			endCalculation(ib);
		} 
		
	}

    /**
     * Creates a circle for the given construction type.
     */
    public CircleConstruction(ConstructionType constructionType, ExerciseSession expressionFactory, TermTable termTable, LinkedHashMap<Integer, String> solutionTexts) {
        // The base-class table and label map are assigned before CircleShape is built from the
        // same objects, so labels added later in this constructor are visible to the formatter
        // too.
        this.constructionType = constructionType;
        this.cells = termTable;
        this.labels = solutionTexts;
        this.context = new CircleShape(termTable, solutionTexts);
        this.expressionFactory = expressionFactory;

        // Copies the Perimeter, Area, Diameter and Radius terms into the session slots getIndex,
        // getScore, getCount and getTotal. updateMeasurements and updateMeasures read results from
        // those same slots, so these pairings must stay aligned with theirs.
        expressionFactory.getSettings().copyTerm(expressionFactory.getIndex(), this.cells.getTerm(ConicPart.Perimeter.ordinal()));
        expressionFactory.getSettings().copyTerm(expressionFactory.getScore(), this.cells.getTerm(ConicPart.Area.ordinal()));
        expressionFactory.getSettings().copyTerm(expressionFactory.getCount(), this.cells.getTerm(ConicPart.Diameter.ordinal()));
        expressionFactory.getSettings().copyTerm(expressionFactory.getTotal(), this.cells.getTerm(ConicPart.Radius.ordinal()));
        // Every equation holder is created here, before any clear, setter or getter can
        // dereference it.
        vectorU = new TermTriple();
        standardForm = new Equation();
        circleEquation = new Equation();
        generalForm = new Equation();
        angleValues = new Equation();
        reflectedStandardForm = new Equation();
        equationStore = new Equation();
        tangentLine = new Equation();
        secondaryResult = new Equation();
        randomLine = new Equation();
        auxValues = new Equation();
        bisectorLine = new Equation();

        // Points, equations, the vector and the verdict get their value types. Coordinate,
        // equation, vector and helper cells start hidden for every type, and the switch below
        // shows, marks or relabels what each construction uses.
        this.setCellType(ConicPart.PointA.ordinal(), ValueType.TwoDimensionalPoint);
        this.setCellType(ConicPart.PointB.ordinal(), ValueType.TwoDimensionalPoint);
        this.setCellType(ConicPart.PointC.ordinal(), ValueType.TwoDimensionalPoint);
        this.setCellType(ConicPart.Midpoint.ordinal(), ValueType.TwoDimensionalPoint);
        this.setCellType(ConicPart.MidpointFromCoefficients.ordinal(), ValueType.TwoDimensionalPoint);
        this.setCellType(ConicPart.GeneralFormEquation.ordinal(), ValueType.Function);
        this.setCellType(ConicPart.StandardFormEquation.ordinal(), ValueType.Function);
        this.setCellType(ConicPart.ReflectedStandardFormEquation.ordinal(), ValueType.Function);
        this.setCellType(ConicPart.TangentLine.ordinal(), ValueType.Function);
        this.setCellType(ConicPart.RandomLine.ordinal(), ValueType.Function);
        this.setCellType(ConicPart.BisectorLine.ordinal(), ValueType.Function);
        this.setCellType(ConicPart.VectorU.ordinal(), ValueType.Vector);
        this.setCellType(ConicPart.DescriptiveCondition.ordinal(), ValueType.Text);

        this.setCellHidden(ConicPart.MidpointFromCoefficients.ordinal(), true);
        this.setCellHidden(ConicPart.MidpointX.ordinal(), true);
        this.setCellHidden(ConicPart.MidpointY.ordinal(), true);
        this.setCellHidden(ConicPart.PointAX.ordinal(), true);
        this.setCellHidden(ConicPart.PointAY.ordinal(), true);
        this.setCellHidden(ConicPart.PointBX.ordinal(), true);
        this.setCellHidden(ConicPart.PointBY.ordinal(), true);
        this.setCellHidden(ConicPart.PointCX.ordinal(), true);
        this.setCellHidden(ConicPart.PointCY.ordinal(), true);
        this.setCellHidden(ConicPart.GeneralFormEquation.ordinal(), true);
        this.setCellHidden(ConicPart.StandardFormEquation.ordinal(), true);
        this.setCellHidden(ConicPart.ReflectedStandardFormEquation.ordinal(), true);
        this.setCellHidden(ConicPart.TangentLine.ordinal(), true);
        this.setCellHidden(ConicPart.TangentLineCoefficientA.ordinal(), true);
        this.setCellHidden(ConicPart.RandomLine.ordinal(), true);
        this.setCellHidden(ConicPart.RandomLineCoefficientA.ordinal(), true);
        this.setCellHidden(ConicPart.BisectorLine.ordinal(), true);
        this.setCellHidden(ConicPart.BisectorLineCoefficientA.ordinal(), true);
        this.setCellHidden(ConicPart.VectorU.ordinal(), true);
        this.setCellHidden(ConicPart.VectorUX.ordinal(), true);
        this.setCellHidden(ConicPart.VectorUY.ordinal(), true);
        this.setCellHidden(ConicPart.DescriptiveCondition.ordinal(), true);
        this.setCellHidden(ConicPart.DistanceBetweenTwoCenters.ordinal(), true);
        this.setCellHidden(ConicPart.RadiusOfSecondCircle.ordinal(), true);

        switch(constructionType) {
            // Standard: the centre and size are entered, the general form is the marked,
            // highest-priority output, and the centre-from-coefficients cell is shown.
            case Standard:
                this.setCellHidden(ConicPart.Root0.ordinal(), true);
                this.setCellHidden(ConicPart.Root1.ordinal(), true);
                this.setCellHidden(ConicPart.Root2.ordinal(), true);
                this.setCellHidden(ConicPart.CoefficientGeneralA.ordinal(), true);
                this.setCellHidden(ConicPart.CoefficientGeneralB.ordinal(), true);
                this.setCellHidden(ConicPart.CoefficientGeneralC.ordinal(), true);
                this.setCellHidden(ConicPart.PointB.ordinal(), true);
                this.setCellHidden(ConicPart.PointA.ordinal(), true);
                this.setCellHidden(ConicPart.PointC.ordinal(), true);
                this.setCellHidden(ConicPart.Midpoint.ordinal(), true);
                this.setCellHidden(ConicPart.CoefficientA.ordinal(), true);
                this.setCellHidden(ConicPart.CoefficientB.ordinal(), true);
                this.setCellHidden(ConicPart.GeneralFormEquation.ordinal(), false);
                this.setCellMarked(ConicPart.GeneralFormEquation.ordinal(), true);
                this.setCellFormat(ConicPart.GeneralFormEquation.ordinal(), ExpressionFlag.HasHighestPriority);
                this.setCellHidden(ConicPart.MidpointFromCoefficients.ordinal(), false);
                break;
            // General: the general coefficients are entered. The standard form, centre, radius and
            // measures are marked outputs, the line cell is enabled, and touchTerm is applied to
            // the marked terms.
            case General:
                this.setCellEnabled(ConicPart.RandomLine.ordinal(), true);
                this.setCellHidden(ConicPart.Root0.ordinal(), true);
                this.setCellHidden(ConicPart.Root1.ordinal(), true);
                this.setCellHidden(ConicPart.Root2.ordinal(), true);
                this.setCellHidden(ConicPart.CoefficientA.ordinal(), true);
                this.setCellHidden(ConicPart.CoefficientB.ordinal(), true);
                this.setCellHidden(ConicPart.PointB.ordinal(), true);
                this.setCellHidden(ConicPart.PointA.ordinal(), true);
                this.setCellHidden(ConicPart.PointC.ordinal(), true);
                this.setCellHidden(ConicPart.StandardFormEquation.ordinal(), false);
                this.setCellMarked(ConicPart.StandardFormEquation.ordinal(), true);
                this.setCellFormat(ConicPart.StandardFormEquation.ordinal(), ExpressionFlag.HasHighestPriority);
                this.setCellMarked(ConicPart.Midpoint.ordinal(), true);
                this.setCellMarked(ConicPart.Radius.ordinal(), true);
                this.setCellMarked(ConicPart.Area.ordinal(), true);
                this.setCellMarked(ConicPart.Perimeter.ordinal(), true);
                this.setCellMarked(ConicPart.Diameter.ordinal(), true);
                termTable.touchTerm(ConicPart.Midpoint.ordinal());
                termTable.touchTerm(ConicPart.Radius.ordinal());
                termTable.touchTerm(ConicPart.Diameter.ordinal());
                termTable.touchTerm(ConicPart.Area.ordinal());
                termTable.touchTerm(ConicPart.Perimeter.ordinal());
                break;
            // Tangent: the tangent line is the marked, highest-priority output, and point A is
            // relabelled as the point the tangent passes through.
            case Tangent:
                this.setCellHidden(ConicPart.Root0.ordinal(), true);
                this.setCellHidden(ConicPart.Root1.ordinal(), true);
                this.setCellHidden(ConicPart.Root2.ordinal(), true);
                this.setCellHidden(ConicPart.CoefficientGeneralA.ordinal(), true);
                this.setCellHidden(ConicPart.CoefficientGeneralB.ordinal(), true);
                this.setCellHidden(ConicPart.CoefficientGeneralC.ordinal(), true);
                this.setCellHidden(ConicPart.PointB.ordinal(), true);
                this.setCellHidden(ConicPart.PointC.ordinal(), true);
                this.setCellHidden(ConicPart.PointX.ordinal(), true);
                this.setCellHidden(ConicPart.PointY.ordinal(), true);
                this.setCellHidden(ConicPart.Area.ordinal(), true);
                this.setCellHidden(ConicPart.Perimeter.ordinal(), true);
                this.setCellHidden(ConicPart.Diameter.ordinal(), true);
                this.setCellHidden(ConicPart.Midpoint.ordinal(), true);
                this.setCellHidden(ConicPart.CoefficientA.ordinal(), true);
                this.setCellHidden(ConicPart.CoefficientB.ordinal(), true);
                this.setCellHidden(ConicPart.MidpointFromCoefficients.ordinal(), false);
                this.setCellHidden(ConicPart.TangentLine.ordinal(), false);
                this.setCellMarked(ConicPart.TangentLine.ordinal(), true);
                this.setCellFormat(ConicPart.TangentLine.ordinal(), ExpressionFlag.HasHighestPriority);
                this.labels.put(ConicPart.PointA.ordinal(), Translator.translate("Punkt przejścia stycznej"));
                break;
            // ThreePoints: the three points are entered, and the standard form, centre, radius and
            // measures are marked outputs.
            case ThreePoints:
                this.setCellHidden(ConicPart.Root0.ordinal(), true);
                this.setCellHidden(ConicPart.Root1.ordinal(), true);
                this.setCellHidden(ConicPart.Root2.ordinal(), true);
                this.setCellHidden(ConicPart.PointX.ordinal(), true);
                this.setCellHidden(ConicPart.PointY.ordinal(), true);
                this.setCellHidden(ConicPart.CoefficientA.ordinal(), true);
                this.setCellHidden(ConicPart.CoefficientB.ordinal(), true);
                this.setCellHidden(ConicPart.CoefficientGeneralA.ordinal(), true);
                this.setCellHidden(ConicPart.CoefficientGeneralB.ordinal(), true);
                this.setCellHidden(ConicPart.CoefficientGeneralC.ordinal(), true);
                this.setCellHidden(ConicPart.StandardFormEquation.ordinal(), false);
                this.setCellMarked(ConicPart.StandardFormEquation.ordinal(), true);
                this.setCellMarked(ConicPart.Area.ordinal(), true);
                this.setCellMarked(ConicPart.Perimeter.ordinal(), true);
                this.setCellMarked(ConicPart.Diameter.ordinal(), true);
                this.setCellMarked(ConicPart.Radius.ordinal(), true);
                this.setCellMarked(ConicPart.Midpoint.ordinal(), true);
                termTable.touchTerm(ConicPart.Midpoint.ordinal());
                termTable.touchTerm(ConicPart.Radius.ordinal());
                termTable.touchTerm(ConicPart.Diameter.ordinal());
                termTable.touchTerm(ConicPart.Area.ordinal());
                termTable.touchTerm(ConicPart.Perimeter.ordinal());
                break;
            // TwoPoints: point A and the midpoint are the inputs, point A is relabelled as a point
            // on the circle, and the standard form and size are marked outputs.
            case TwoPoints:
                this.setCellHidden(ConicPart.Root0.ordinal(), true);
                this.setCellHidden(ConicPart.Root1.ordinal(), true);
                this.setCellHidden(ConicPart.Root2.ordinal(), true);
                this.setCellHidden(ConicPart.PointX.ordinal(), true);
                this.setCellHidden(ConicPart.PointY.ordinal(), true);
                this.setCellHidden(ConicPart.CoefficientA.ordinal(), true);
                this.setCellHidden(ConicPart.CoefficientB.ordinal(), true);
                this.setCellHidden(ConicPart.CoefficientGeneralA.ordinal(), true);
                this.setCellHidden(ConicPart.CoefficientGeneralB.ordinal(), true);
                this.setCellHidden(ConicPart.CoefficientGeneralC.ordinal(), true);
                this.setCellHidden(ConicPart.PointB.ordinal(), true);
                this.setCellHidden(ConicPart.PointC.ordinal(), true);
                this.setCellHidden(ConicPart.StandardFormEquation.ordinal(), false);
                this.setCellMarked(ConicPart.StandardFormEquation.ordinal(), true);
                this.setCellMarked(ConicPart.Area.ordinal(), true);
                this.setCellMarked(ConicPart.Perimeter.ordinal(), true);
                this.setCellMarked(ConicPart.Diameter.ordinal(), true);
                this.setCellMarked(ConicPart.Radius.ordinal(), true);
                termTable.touchTerm(ConicPart.Radius.ordinal());
                termTable.touchTerm(ConicPart.Diameter.ordinal());
                termTable.touchTerm(ConicPart.Area.ordinal());
                termTable.touchTerm(ConicPart.Perimeter.ordinal());
                this.labels.put(ConicPart.PointA.ordinal(), Translator.translate("Punkt na okręgu"));
                break;
            // MiddlePointAndRadius: centre and radius are entered, and the standard form is the
            // marked output.
            case MiddlePointAndRadius:
                this.setCellHidden(ConicPart.Root0.ordinal(), true);
                this.setCellHidden(ConicPart.Root1.ordinal(), true);
                this.setCellHidden(ConicPart.Root2.ordinal(), true);
                this.setCellHidden(ConicPart.PointX.ordinal(), true);
                this.setCellHidden(ConicPart.PointY.ordinal(), true);
                this.setCellHidden(ConicPart.CoefficientA.ordinal(), true);
                this.setCellHidden(ConicPart.CoefficientB.ordinal(), true);
                this.setCellHidden(ConicPart.CoefficientGeneralA.ordinal(), true);
                this.setCellHidden(ConicPart.CoefficientGeneralB.ordinal(), true);
                this.setCellHidden(ConicPart.CoefficientGeneralC.ordinal(), true);
                this.setCellHidden(ConicPart.PointA.ordinal(), true);
                this.setCellHidden(ConicPart.PointB.ordinal(), true);
                this.setCellHidden(ConicPart.PointC.ordinal(), true);
                this.setCellHidden(ConicPart.StandardFormEquation.ordinal(), false);
                this.setCellMarked(ConicPart.StandardFormEquation.ordinal(), true);
                termTable.touchTerm(ConicPart.Diameter.ordinal());
                termTable.touchTerm(ConicPart.Area.ordinal());
                termTable.touchTerm(ConicPart.Perimeter.ordinal());
                break;
            // RadiusAndTwoPoints: points A and B are both labelled as points on the circle, and
            // the standard form and centre are marked outputs.
            case RadiusAndTwoPoints:
                this.setCellHidden(ConicPart.Root0.ordinal(), true);
                this.setCellHidden(ConicPart.Root1.ordinal(), true);
                this.setCellHidden(ConicPart.Root2.ordinal(), true);
                this.setCellHidden(ConicPart.PointX.ordinal(), true);
                this.setCellHidden(ConicPart.PointY.ordinal(), true);
                this.setCellHidden(ConicPart.CoefficientA.ordinal(), true);
                this.setCellHidden(ConicPart.CoefficientB.ordinal(), true);
                this.setCellHidden(ConicPart.CoefficientGeneralA.ordinal(), true);
                this.setCellHidden(ConicPart.CoefficientGeneralB.ordinal(), true);
                this.setCellHidden(ConicPart.CoefficientGeneralC.ordinal(), true);
                this.setCellHidden(ConicPart.PointC.ordinal(), true);
                this.setCellHidden(ConicPart.StandardFormEquation.ordinal(), false);
                this.setCellMarked(ConicPart.StandardFormEquation.ordinal(), true);
                this.setCellMarked(ConicPart.Midpoint.ordinal(), true);
                termTable.touchTerm(ConicPart.Midpoint.ordinal());
                termTable.touchTerm(ConicPart.Diameter.ordinal());
                termTable.touchTerm(ConicPart.Area.ordinal());
                termTable.touchTerm(ConicPart.Perimeter.ordinal());
                this.labels.put(ConicPart.PointA.ordinal(), Translator.translate("Punkt na okręgu"));
                this.labels.put(ConicPart.PointB.ordinal(), Translator.translate("Punkt na okręgu"));
                break;
            // ReflectAboutLine: both the original and the image circle equations are marked
            // outputs, PointB and its coordinates are relabelled as the image centre S', and the
            // RandomLine cell becomes the line SS'.
            case ReflectAboutLine:
                this.setCellHidden(ConicPart.Root0.ordinal(), true);
                this.setCellHidden(ConicPart.Root1.ordinal(), true);
                this.setCellHidden(ConicPart.Root2.ordinal(), true);
                this.setCellHidden(ConicPart.PointX.ordinal(), true);
                this.setCellHidden(ConicPart.PointY.ordinal(), true);
                this.setCellHidden(ConicPart.CoefficientA.ordinal(), true);
                this.setCellHidden(ConicPart.CoefficientB.ordinal(), true);
                this.setCellHidden(ConicPart.CoefficientGeneralA.ordinal(), true);
                this.setCellHidden(ConicPart.CoefficientGeneralB.ordinal(), true);
                this.setCellHidden(ConicPart.CoefficientGeneralC.ordinal(), true);
                this.setCellHidden(ConicPart.PointA.ordinal(), true);
                this.setCellHidden(ConicPart.PointC.ordinal(), true);
                this.setCellHidden(ConicPart.Area.ordinal(), true);
                this.setCellHidden(ConicPart.Perimeter.ordinal(), true);
                this.setCellHidden(ConicPart.Diameter.ordinal(), true);
                this.setCellHidden(ConicPart.StandardFormEquation.ordinal(), false);
                this.setCellMarked(ConicPart.StandardFormEquation.ordinal(), true);
                this.setCellHidden(ConicPart.ReflectedStandardFormEquation.ordinal(), false);
                this.setCellMarked(ConicPart.ReflectedStandardFormEquation.ordinal(), true);
                this.setCellHidden(ConicPart.BisectorLine.ordinal(), false);
                this.labels.put(ConicPart.PointB.ordinal(), Translator.translate("Środek okręgu przekształconego"));
                this.labels.put(ConicPart.PointBX.ordinal(), Translator.translate("Współrzędna x punktu") + " S'");
                this.labels.put(ConicPart.PointBY.ordinal(), Translator.translate("Współrzędna y punktu") + " S'");
                this.cells.setTermDisplay(ConicPart.PointBX.ordinal(), new String[]{Translator.translate("x"), TokenTags.subStart, "S'", TokenTags.subEnd}, ColorPalette.getGridColor());
                this.cells.setTermDisplay(ConicPart.PointBY.ordinal(), new String[]{Translator.translate("y"), TokenTags.subStart, "S'", TokenTags.subEnd}, ColorPalette.getGridColor());
                this.cells.setTermDisplay(ConicPart.PointB.ordinal(), new String[]{Translator.translate("S'")}, ColorPalette.getGridColor());
                this.setCellHidden(ConicPart.PointBX.ordinal(), true);
                this.setCellHidden(ConicPart.PointBY.ordinal(), true);
                this.cells.setTermDisplay(ConicPart.RandomLine.ordinal(), new String[] {
                        Translator.translate("l"),
                        TokenTags.subStart,
                        "SS'",
                        TokenTags.subEnd
                }, ColorPalette.getGridColor());
                this.labels.put(ConicPart.RandomLine.ordinal(), Translator.translate("Równanie prostej") + " SS'");
                this.labels.put(ConicPart.RandomLineCoefficientA.ordinal(), Translator.translate("Współczynnik kierunkowy prostej") + " SS'");
                this.setCellHidden(ConicPart.RandomLine.ordinal(), true);
                break;
            // ReflectAboutPoint: point A becomes the centre of symmetry and PointB the image
            // centre S'.
            case ReflectAboutPoint:
                this.setCellHidden(ConicPart.Root0.ordinal(), true);
                this.setCellHidden(ConicPart.Root1.ordinal(), true);
                this.setCellHidden(ConicPart.Root2.ordinal(), true);
                this.setCellHidden(ConicPart.PointX.ordinal(), true);
                this.setCellHidden(ConicPart.PointY.ordinal(), true);
                this.setCellHidden(ConicPart.CoefficientA.ordinal(), true);
                this.setCellHidden(ConicPart.CoefficientB.ordinal(), true);
                this.setCellHidden(ConicPart.CoefficientGeneralA.ordinal(), true);
                this.setCellHidden(ConicPart.CoefficientGeneralB.ordinal(), true);
                this.setCellHidden(ConicPart.CoefficientGeneralC.ordinal(), true);
                this.setCellHidden(ConicPart.PointC.ordinal(), true);
                this.setCellHidden(ConicPart.Area.ordinal(), true);
                this.setCellHidden(ConicPart.Perimeter.ordinal(), true);
                this.setCellHidden(ConicPart.Diameter.ordinal(), true);
                this.setCellHidden(ConicPart.StandardFormEquation.ordinal(), false);
                this.setCellMarked(ConicPart.StandardFormEquation.ordinal(), true);
                this.setCellHidden(ConicPart.ReflectedStandardFormEquation.ordinal(), false);
                this.setCellMarked(ConicPart.ReflectedStandardFormEquation.ordinal(), true);
                this.labels.put(ConicPart.PointA.ordinal(), Translator.translate("Punkt środkowy do symetrii"));
                this.labels.put(ConicPart.PointAX.ordinal(), Translator.translate("Współrzędna x środka symetrii"));
                this.labels.put(ConicPart.PointAY.ordinal(), Translator.translate("Współrzędna y środka symetrii"));
                this.labels.put(ConicPart.PointB.ordinal(), Translator.translate("Środek okręgu przekształconego"));
                this.labels.put(ConicPart.PointBX.ordinal(), Translator.translate("Współrzędna x punktu") + " S'");
                this.labels.put(ConicPart.PointBY.ordinal(), Translator.translate("Współrzędna y punktu") + " S'");
                this.cells.setTermDisplay(ConicPart.PointBX.ordinal(), new String[]{Translator.translate("x"), TokenTags.subStart, "S'", TokenTags.subEnd}, ColorPalette.getGridColor());
                this.cells.setTermDisplay(ConicPart.PointBY.ordinal(), new String[]{Translator.translate("y"), TokenTags.subStart, "S'", TokenTags.subEnd}, ColorPalette.getGridColor());
                this.cells.setTermDisplay(ConicPart.PointB.ordinal(), new String[]{Translator.translate("S'")}, ColorPalette.getGridColor());
                this.setCellHidden(ConicPart.PointBX.ordinal(), true);
                this.setCellHidden(ConicPart.PointBY.ordinal(), true);
                break;
            // TranslationByVector: the vector cell is shown and PointB becomes the image centre
            // S'.
            case TranslationByVector:
                this.setCellHidden(ConicPart.Root0.ordinal(), true);
                this.setCellHidden(ConicPart.Root1.ordinal(), true);
                this.setCellHidden(ConicPart.Root2.ordinal(), true);
                this.setCellHidden(ConicPart.PointX.ordinal(), true);
                this.setCellHidden(ConicPart.PointY.ordinal(), true);
                this.setCellHidden(ConicPart.CoefficientA.ordinal(), true);
                this.setCellHidden(ConicPart.CoefficientB.ordinal(), true);
                this.setCellHidden(ConicPart.CoefficientGeneralA.ordinal(), true);
                this.setCellHidden(ConicPart.CoefficientGeneralB.ordinal(), true);
                this.setCellHidden(ConicPart.CoefficientGeneralC.ordinal(), true);
                this.setCellHidden(ConicPart.PointA.ordinal(), true);
                this.setCellHidden(ConicPart.PointC.ordinal(), true);
                this.setCellHidden(ConicPart.Area.ordinal(), true);
                this.setCellHidden(ConicPart.Perimeter.ordinal(), true);
                this.setCellHidden(ConicPart.Diameter.ordinal(), true);
                this.setCellHidden(ConicPart.StandardFormEquation.ordinal(), false);
                this.setCellMarked(ConicPart.StandardFormEquation.ordinal(), true);
                this.setCellHidden(ConicPart.ReflectedStandardFormEquation.ordinal(), false);
                this.setCellMarked(ConicPart.ReflectedStandardFormEquation.ordinal(), true);
                this.setCellHidden(ConicPart.VectorU.ordinal(), false);
                this.labels.put(ConicPart.PointB.ordinal(), Translator.translate("Środek okręgu przekształconego"));
                this.labels.put(ConicPart.PointBX.ordinal(), Translator.translate("Współrzędna x punktu") + " S'");
                this.labels.put(ConicPart.PointBY.ordinal(), Translator.translate("Współrzędna y punktu") + " S'");
                this.cells.setTermDisplay(ConicPart.PointBX.ordinal(), new String[]{Translator.translate("x"), TokenTags.subStart, "S'", TokenTags.subEnd}, ColorPalette.getGridColor());
                this.cells.setTermDisplay(ConicPart.PointBY.ordinal(), new String[]{Translator.translate("y"), TokenTags.subStart, "S'", TokenTags.subEnd}, ColorPalette.getGridColor());
                this.cells.setTermDisplay(ConicPart.PointB.ordinal(), new String[]{Translator.translate("S'")}, ColorPalette.getGridColor());
                this.setCellHidden(ConicPart.PointBX.ordinal(), true);
                this.setCellHidden(ConicPart.PointBY.ordinal(), true);
                break;
            // TwoCircles: point A is relabelled P, the common point; PointB becomes the second
            // centre S₂; the reflected-equation cell becomes the second circle's equation; and the
            // verdict cell is marked.
            case TwoCircles:
                this.setCellHidden(ConicPart.Root0.ordinal(), true);
                this.setCellHidden(ConicPart.Root1.ordinal(), true);
                this.setCellHidden(ConicPart.Root2.ordinal(), true);
                this.setCellHidden(ConicPart.PointX.ordinal(), true);
                this.setCellHidden(ConicPart.PointY.ordinal(), true);
                this.setCellHidden(ConicPart.CoefficientA.ordinal(), true);
                this.setCellHidden(ConicPart.CoefficientB.ordinal(), true);
                this.setCellHidden(ConicPart.CoefficientGeneralA.ordinal(), true);
                this.setCellHidden(ConicPart.CoefficientGeneralB.ordinal(), true);
                this.setCellHidden(ConicPart.CoefficientGeneralC.ordinal(), true);
                this.setCellHidden(ConicPart.PointC.ordinal(), true);
                this.setCellHidden(ConicPart.Area.ordinal(), true);
                this.setCellHidden(ConicPart.Perimeter.ordinal(), true);
                this.setCellHidden(ConicPart.Diameter.ordinal(), true);
                this.setCellHidden(ConicPart.StandardFormEquation.ordinal(), false);
                this.setCellMarked(ConicPart.StandardFormEquation.ordinal(), true);
                this.setCellHidden(ConicPart.DescriptiveCondition.ordinal(), false);
                this.setCellMarked(ConicPart.DescriptiveCondition.ordinal(), true);
                this.setCellHidden(ConicPart.RadiusOfSecondCircle.ordinal(), false);
                this.labels.put(ConicPart.PointA.ordinal(), Translator.translate("Punkt styczności lub przecięcia"));
                this.cells.setTermDisplay(ConicPart.PointA.ordinal(), new String[]{"P"}, ColorPalette.getGridColor());
                this.cells.setTermDisplay(ConicPart.PointAX.ordinal(), new String[]{Translator.translate("x"), TokenTags.subStart, "P", TokenTags.subEnd}, ColorPalette.getGridColor());
                this.cells.setTermDisplay(ConicPart.PointAY.ordinal(), new String[]{Translator.translate("y"), TokenTags.subStart, "P", TokenTags.subEnd}, ColorPalette.getGridColor());
                this.labels.put(ConicPart.PointAX.ordinal(), Translator.translate("Współrzędna x punktu") + " P");
                this.labels.put(ConicPart.PointAY.ordinal(), Translator.translate("Współrzędna y punktu") + " P");
                this.setCellHidden(ConicPart.PointAX.ordinal(), true);
                this.setCellHidden(ConicPart.PointAY.ordinal(), true);
                this.setCellMarked(ConicPart.PointA.ordinal(), true);
                this.cells.setTermDisplay(ConicPart.ReflectedStandardFormEquation.ordinal(), new String[]{Translator.translate("l")}, ColorPalette.getGridColor());
                this.labels.put(ConicPart.ReflectedStandardFormEquation.ordinal(), Translator.translate("Równanie okręgu") + " II");
                this.setCellHidden(ConicPart.ReflectedStandardFormEquation.ordinal(), false);
                this.setCellMarked(ConicPart.ReflectedStandardFormEquation.ordinal(), true);
                this.labels.put(ConicPart.PointB.ordinal(), Translator.translate("Środek okręgu") + " II");
                this.labels.put(ConicPart.PointBX.ordinal(), Translator.translate("Współrzędna x środka okręgu") + " II");
                this.labels.put(ConicPart.PointBY.ordinal(), Translator.translate("Współrzędna y środka okręgu") + " II");
                this.cells.setTermDisplay(ConicPart.PointBX.ordinal(), new String[]{Translator.translate("x"), TokenTags.subStart, "S₂", TokenTags.subEnd}, ColorPalette.getGridColor());
                this.cells.setTermDisplay(ConicPart.PointBY.ordinal(), new String[]{Translator.translate("y"), TokenTags.subStart, "S₂", TokenTags.subEnd}, ColorPalette.getGridColor());
                this.cells.setTermDisplay(ConicPart.PointB.ordinal(), new String[]{Translator.translate("S₂")}, ColorPalette.getGridColor());
                this.setCellHidden(ConicPart.PointBX.ordinal(), true);
                this.setCellHidden(ConicPart.PointBY.ordinal(), true);
                this.cells.touchTerm(ConicPart.StandardFormEquation.ordinal());
                this.cells.touchTerm(ConicPart.RadiusOfSecondCircle.ordinal());
                this.cells.touchTerm(ConicPart.PointB.ordinal());
                this.cells.touchTerm(ConicPart.ReflectedStandardFormEquation.ordinal());
                this.cells.touchTerm(ConicPart.PointA.ordinal());
                this.cells.touchTerm(ConicPart.DescriptiveCondition.ordinal());
                break;
            // CircleAndLine: the line cell is shown, P is the common point, and the scratch
            // distance cell is labelled as the distance from the centre to the line.
            case CircleAndLine:
                this.setCellHidden(ConicPart.Root0.ordinal(), true);
                this.setCellHidden(ConicPart.Root1.ordinal(), true);
                this.setCellHidden(ConicPart.Root2.ordinal(), true);
                this.setCellHidden(ConicPart.PointX.ordinal(), true);
                this.setCellHidden(ConicPart.PointY.ordinal(), true);
                this.setCellHidden(ConicPart.CoefficientA.ordinal(), true);
                this.setCellHidden(ConicPart.CoefficientB.ordinal(), true);
                this.setCellHidden(ConicPart.CoefficientGeneralA.ordinal(), true);
                this.setCellHidden(ConicPart.CoefficientGeneralB.ordinal(), true);
                this.setCellHidden(ConicPart.CoefficientGeneralC.ordinal(), true);
                this.setCellHidden(ConicPart.PointB.ordinal(), true);
                this.setCellHidden(ConicPart.PointC.ordinal(), true);
                this.setCellHidden(ConicPart.Area.ordinal(), true);
                this.setCellHidden(ConicPart.Perimeter.ordinal(), true);
                this.setCellHidden(ConicPart.Diameter.ordinal(), true);
                this.setCellHidden(ConicPart.StandardFormEquation.ordinal(), false);
                this.setCellMarked(ConicPart.StandardFormEquation.ordinal(), true);
                this.setCellHidden(ConicPart.DescriptiveCondition.ordinal(), false);
                this.setCellMarked(ConicPart.DescriptiveCondition.ordinal(), true);
                this.setCellHidden(ConicPart.RandomLine.ordinal(), false);
                this.labels.put(ConicPart.PointA.ordinal(), Translator.translate("Punkt styczności lub przecięcia"));
                this.cells.setTermDisplay(ConicPart.PointA.ordinal(), new String[]{"P"}, ColorPalette.getGridColor());
                this.cells.setTermDisplay(ConicPart.PointAX.ordinal(), new String[]{Translator.translate("x"), TokenTags.subStart, "P", TokenTags.subEnd}, ColorPalette.getGridColor());
                this.cells.setTermDisplay(ConicPart.PointAY.ordinal(), new String[]{Translator.translate("y"), TokenTags.subStart, "P", TokenTags.subEnd}, ColorPalette.getGridColor());
                this.labels.put(ConicPart.PointAX.ordinal(), Translator.translate("Współrzędna x punktu") + " P");
                this.labels.put(ConicPart.PointAY.ordinal(), Translator.translate("Współrzędna y punktu") + " P");
                this.setCellHidden(ConicPart.PointAX.ordinal(), true);
                this.setCellHidden(ConicPart.PointAY.ordinal(), true);
                this.setCellMarked(ConicPart.PointA.ordinal(), true);
                this.cells.setTermDisplay(ConicPart.DistanceBetweenTwoCenters.ordinal(), new String[]{Translator.translate("d"), TokenTags.subStart, "S,l", TokenTags.subEnd}, ColorPalette.getGridColor());
                this.labels.put(ConicPart.DistanceBetweenTwoCenters.ordinal(), Translator.translate("Odległość środka okręgu od prostej"));
                this.setCellHidden(ConicPart.DistanceBetweenTwoCenters.ordinal(), true);
                this.cells.touchTerm(ConicPart.StandardFormEquation.ordinal());
                this.cells.touchTerm(ConicPart.RandomLine.ordinal());
                this.cells.touchTerm(ConicPart.PointA.ordinal());
                this.cells.touchTerm(ConicPart.DescriptiveCondition.ordinal());
                break;
            // CircleAndPoint: PointB becomes the tested point P, and the scratch distance cell is
            // labelled |SP|.
            case CircleAndPoint:
                this.setCellHidden(ConicPart.Root0.ordinal(), true);
                this.setCellHidden(ConicPart.Root1.ordinal(), true);
                this.setCellHidden(ConicPart.Root2.ordinal(), true);
                this.setCellHidden(ConicPart.PointX.ordinal(), true);
                this.setCellHidden(ConicPart.PointY.ordinal(), true);
                this.setCellHidden(ConicPart.CoefficientA.ordinal(), true);
                this.setCellHidden(ConicPart.CoefficientB.ordinal(), true);
                this.setCellHidden(ConicPart.CoefficientGeneralA.ordinal(), true);
                this.setCellHidden(ConicPart.CoefficientGeneralB.ordinal(), true);
                this.setCellHidden(ConicPart.CoefficientGeneralC.ordinal(), true);
                this.setCellHidden(ConicPart.PointA.ordinal(), true);
                this.setCellHidden(ConicPart.PointC.ordinal(), true);
                this.setCellHidden(ConicPart.Area.ordinal(), true);
                this.setCellHidden(ConicPart.Perimeter.ordinal(), true);
                this.setCellHidden(ConicPart.Diameter.ordinal(), true);
                this.setCellHidden(ConicPart.StandardFormEquation.ordinal(), false);
                this.setCellMarked(ConicPart.StandardFormEquation.ordinal(), true);
                this.setCellHidden(ConicPart.DescriptiveCondition.ordinal(), false);
                this.setCellMarked(ConicPart.DescriptiveCondition.ordinal(), true);
                this.labels.put(ConicPart.PointB.ordinal(), Translator.translate("Punkt") + " P");
                this.cells.setTermDisplay(ConicPart.PointB.ordinal(), new String[]{"P"}, ColorPalette.getGridColor());
                this.cells.setTermDisplay(ConicPart.PointBX.ordinal(), new String[]{Translator.translate("x"), TokenTags.subStart, "P", TokenTags.subEnd}, ColorPalette.getGridColor());
                this.cells.setTermDisplay(ConicPart.PointBY.ordinal(), new String[]{Translator.translate("y"), TokenTags.subStart, "P", TokenTags.subEnd}, ColorPalette.getGridColor());
                this.labels.put(ConicPart.PointBX.ordinal(), Translator.translate("Współrzędna x punktu") + " P");
                this.labels.put(ConicPart.PointBY.ordinal(), Translator.translate("Współrzędna y punktu") + " P");
                this.setCellHidden(ConicPart.PointBX.ordinal(), true);
                this.setCellHidden(ConicPart.PointBY.ordinal(), true);
                this.cells.setTermDisplay(ConicPart.DistanceBetweenTwoCenters.ordinal(), new String[]{Translator.translate("|SP|")}, ColorPalette.getGridColor());
                this.labels.put(ConicPart.DistanceBetweenTwoCenters.ordinal(), Translator.translate("Odległość między środkiem okręgu a punktem"));
                this.setCellHidden(ConicPart.DistanceBetweenTwoCenters.ordinal(), true);
                this.cells.touchTerm(ConicPart.StandardFormEquation.ordinal());
                this.cells.touchTerm(ConicPart.RandomLine.ordinal());
                this.cells.touchTerm(ConicPart.PointB.ordinal());
                this.cells.touchTerm(ConicPart.DescriptiveCondition.ordinal());
                break;
        }
    }

    /**
     * Only null counts as unusable, so evaluate skips replaceCell for null content alone.
     */
    @Override
    protected boolean isCellUsableStrict(Numeric term) {
        return term != null;
    }

    /**
     * Validates a value entered for a cell. Function cells pass unchecked, and symbolic values
     * only go through ExpressionCheck.isValid. Numeric values get a Bounds range, which some
     * ordinals narrow before checkRange records any violation in the returned log.
     */
    @Override
    protected ErrorLog computeResult(int id, Numeric value) {
        ConicPart term = ConicPart.values()[id];
        ErrorLog log = new ErrorLog(id, this.cells.termLabels(id));
        Bounds oldBounds = new Bounds(value.getValue());
        if (!this.isFunction(id)) {
            if (Expression.isSymbolic(value)) {
                if (!ExpressionCheck.isValid(value)) {
                    log.addMessage((new Message(Message.Severity.Error, Translator.translate("Niepoprawna wartość"))));
                }
            } else if (MathUtils.isInvalid(oldBounds.getValue())) {
                log.addMessage((new Message(Message.Severity.Error, Translator.translate("Niepoprawna wartość"))));
            } else {
                // The switch runs on ordinals, so reordering ConicPart changes which
                // parameter each case guards.
                switch (term.ordinal()) {
                    // These ordinals must be positive. A value at or below 0 gets minimum 0,
                    // exclusive, so checkRange rejects 0 and −3 alike, while 2 passes untouched.
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 40:
                        if (MathUtils.lessOrEqual(oldBounds.getValue(), 0.0D)) {
                            oldBounds.setMin(0.0D);
                            oldBounds.setMinExclusive(true);
                        }
                        break;
                    // Point-coordinate ordinals are checked with the new value in place of the
                    // stored one: TwoPoints rejects two equal points, and ThreePoints rejects
                    // three collinear ones.
                    case 13:
                        if (this.constructionType == ConstructionType.TwoPoints) {
                            lineEvaluator.checkSamePoint(log, this.pointAX, value, this.midpointX, this.pointI);
                        } else if (this.constructionType == ConstructionType.ThreePoints) {
                            lineEvaluator.checkCollinear(log, this.pointAX, value, this.pointBX, this.pointBY, this.pointCX, this.pointCY);
                        }
                        break;
                    case 12:
                        if (this.constructionType == ConstructionType.TwoPoints) {
                            lineEvaluator.checkSamePoint(log, value, this.pointAY, this.midpointX, this.pointI);
                        } else if (this.constructionType == ConstructionType.ThreePoints) {
                            lineEvaluator.checkCollinear(log, value, this.pointAY, this.pointBX, this.pointBY, this.pointCX, this.pointCY);
                        }
                        break;
                    case 15:
                        if (this.constructionType == ConstructionType.ThreePoints) {
                            lineEvaluator.checkCollinear(log, this.pointAX, this.pointAY, value, this.pointBY, this.pointCX, this.pointCY);
                        }
                        break;
                    case 16:
                        if (this.constructionType == ConstructionType.ThreePoints) {
                            lineEvaluator.checkCollinear(log, this.pointAX, this.pointAY, this.pointBX, value, this.pointCX, this.pointCY);
                        }
                        break;
                    case 19:
                        if (this.constructionType == ConstructionType.TwoPoints) {
                            lineEvaluator.checkSamePoint(log, value, this.pointI, this.pointAX, this.pointAY);
                        }
                        break;
                    case 20:
                        if (this.constructionType == ConstructionType.TwoPoints) {
                            lineEvaluator.checkSamePoint(log, this.midpointX, value, this.pointAX, this.pointAY);
                        }
                        break;
                    case 22:
                        if (this.constructionType == ConstructionType.ThreePoints) {
                            lineEvaluator.checkCollinear(log, this.pointAX, this.pointAY, this.pointBX, this.pointBY, value, this.pointCY);
                        }
                        break;
                    case 23:
                        if (this.constructionType == ConstructionType.ThreePoints) {
                            lineEvaluator.checkCollinear(log, this.pointAX, this.pointAY, this.pointBX, this.pointBY, this.pointCX, value);
                        }
                        break;
                    case 24:
                        // The bound for this coefficient's magnitude is sqrt(4R - Q^2), taken from
                        // R and Q. For R = 5, Q = 2 it is sqrt(20 - 4) = 4, so a value whose
                        // magnitude is 4 or less is marked exclusive at 4 and checkRange rejects it.
                        if (this.pointQ != null && this.pointR != null) {
                            double yp = MathUtils.pow(4.0D * this.pointR.getValue() - MathUtils.pow(this.pointQ.getValue(), 2.0D), 0.5D);
                            if (MathUtils.lessOrEqual(Math.abs(oldBounds.getValue()), yp) && MathUtils.lessOrEqual(oldBounds.getMin(), yp)) {
                                oldBounds.setMin(yp);
                                oldBounds.setMinExclusive(true);
                            }
                        }
                        break;
                    // Same bound as the previous case, with pointP in place of pointQ. For R = 10
                    // and P = 4 the limit is √24 ≈ 4.9.
                    case 25:
                        if (this.pointP != null && this.pointR != null) {
                            double yq = MathUtils.pow(4.0D * this.pointR.getValue() - MathUtils.pow(this.pointP.getValue(), 2.0D), 0.5D);
                            if (MathUtils.lessOrEqual(Math.abs(oldBounds.getValue()), yq) && MathUtils.lessOrEqual(oldBounds.getMin(), yq)) {
                                oldBounds.setMin(yq);
                                oldBounds.setMinExclusive(true);
                            }
                        }
                        break;
                    // The upper bound (P² + Q²)/4 comes from r² = (P² + Q²)/4 − R > 0. For P = 2
                    // and Q = 4 it is 5: a value of 5 or more gets maximum 5, exclusive, so 5 is
                    // rejected while −4 passes.
                    case 26:
                        if (this.pointQ != null && this.pointP != null) {
                            double yr = (MathUtils.pow(this.pointP.getValue(), 2.0D) + MathUtils.pow(this.pointQ.getValue(), 2.0D)) / 4.0D;
                            if (MathUtils.greaterOrEqual(oldBounds.getValue(), yr) && MathUtils.greaterOrEqual(oldBounds.getMax(), yr)) {
                                oldBounds.setMax(yr);
                                oldBounds.setMaxExclusive(true);
                            }
                        }
                }

                // The range check runs for every valid numeric value, including those whose
                // ordinal changed no bound.
                this.checkRange(log, oldBounds.getMin(), oldBounds.isMinExclusive(), oldBounds.getMax(), oldBounds.isMaxExclusive());
            }
        }

        return log;
    }

    /**
     * Converts the general form to the standard form: A = P/2 and B = Q/2, because the general
     * form is x² + y² − Px − Qy + R = 0, and r = √(A² + B² − R). For P = 2, Q = 4, R = −4 this
     * gives A = 1, B = 2 and r = √9 = 3. The fields are written without notification, and Midpoint
     * and Radius get their own documents.
     */
    public void addSolutionSteps() {
        if (this.isValid()) {
            int id = ConicPart.StandardFormEquation.ordinal();
            this.beginCalculation(id);
            MathDocument document = this.getCalculations(id);
            document.addEntry(new MathEntry(this.context.buildGeneralForm()));
            document.addEntry(new MathEntry(this.context.coefficientEquation(ConicPart.CoefficientA.ordinal())));
            document.addEntry(new MathEntry(this.context.coefficientEquation(ConicPart.CoefficientA.ordinal(), this.pointP)));
            this.coefficientA = Expression.scaleBy(this.pointP, new Rational(1L, 2L));
            document.addEntry(new MathEntry(this.context.formatTermWithArg(ConicPart.CoefficientA.ordinal(), this.coefficientA)));
            document.addEntry(new MathEntry(this.context.coefficientEquation(ConicPart.CoefficientB.ordinal())));
            document.addEntry(new MathEntry(this.context.coefficientEquation(ConicPart.CoefficientB.ordinal(), this.pointQ)));
            this.coefficientB = Expression.scaleBy(this.pointQ, new Rational(1L, 2L));
            document.addEntry(new MathEntry(this.context.formatTermWithArg(ConicPart.CoefficientB.ordinal(), this.coefficientB)));
            TextValue text = (new ExpressionFormatter()).format(Translator.translate("Środek okręgu"));
            document.addEntry(new MathEntry(new String[0], text));
            document.appendEntry(new MathEntry(this.context.buildPairEquation(ConicPart.MidpointFromCoefficients.ordinal())));
            document.appendEntry(new MathEntry(this.context.buildPairEquationNumeric(ConicPart.Midpoint.ordinal(), this.coefficientA, this.coefficientB)));
            this.setCellContent(ConicPart.MidpointX.ordinal(), this.coefficientA);
            this.setCellContent(ConicPart.MidpointY.ordinal(), this.coefficientB);
            int midpointId = ConicPart.Midpoint.ordinal();
            this.beginCalculation(midpointId);
            this.getCalculations(midpointId).appendDocument(document);
            // The Midpoint copy drops entry 0 of its document.
            this.getCalculations(midpointId).removeEntry(0);
            this.endCalculation(midpointId);
            text = (new ExpressionFormatter()).format(Translator.translate("Obliczamy %s"), new String[][]{this.cells.termLabels(ConicPart.Radius.ordinal())});
            document.addEntry(new MathEntry(new String[0], text));
            document.addEntry(new MathEntry(this.context.buildRadius()));
            document.addEntry(new MathEntry(this.context.buildRadius(this.pointP, this.pointQ, this.pointR)));
            this.radius = Expression.power(Expression.sum(Expression.power(this.coefficientA, new Fraction(2L)), Expression.power(this.coefficientB, new Fraction(2L)), Expression.negate(this.pointR)), new Fraction(1L, 2L));
            document.addEntry(new MathEntry(this.context.formatTermWithArg(ConicPart.Radius.ordinal(), this.radius)));
            text = (new ExpressionFormatter()).format(Translator.translate("Wstawiamy do równania współrzędne środka okręgu %s oraz promień %s"), new String[][]{this.cells.termLabels(ConicPart.Midpoint.ordinal()), this.cells.termLabels(ConicPart.Radius.ordinal())});
            document.addEntry(new MathEntry(this.formatStandardForm(this.coefficientA, this.coefficientB, this.radius, null, null, false, false), text));
            Equation eq = this.buildStandardEquation(this.coefficientA, this.coefficientB, this.radius, null, null, false, true);
            this.setEvaluator(id, eq);
            document.addEntry(new MathEntry(this.context.joinWithLabel(eq.getLhs().toStrings(), eq.getRhs(), null, false), EntryType.Result));
            this.endCalculation(id);
            // The Radius cell gets a short document of its own, repeating the radius formula, its
            // substitution and the result.
            id = ConicPart.Radius.ordinal();
            this.beginCalculation(id);
            document = this.getCalculations(id);
            document.addEntry(new MathEntry(this.context.buildRadius()));
            document.addEntry(new MathEntry(this.context.buildRadius(this.pointP, this.pointQ, this.pointR)));
            document.addEntry(new MathEntry(this.context.formatTermWithArg(ConicPart.Radius.ordinal(), this.radius)));
            this.endCalculation(id);
        }
    }

    public Numeric getInitialRadius() {
        return this.vectorU.getSecond();
    }

    public void setRadius(Numeric value) {
        Numeric oldContent = this.radius;
        this.radius = value;
        this.notifyCellChanged(ConicPart.Radius.ordinal(), this.radius, oldContent);
    }

    /**
     * Returns the primary equation of each part, or null for any other part.
     * addCircleLineIntersection and solveBySubstitution pass the result straight to isDefinedLine.
     */
    @Override
    public Equation getEvaluator(int id) {
        ConicPart value = ConicPart.values()[id];
        switch (value) {
            case RandomLine:
                return this.randomLine;
            case ReflectedStandardFormEquation:
                return this.reflectedStandardForm;
            case GeneralFormEquation:
                return this.generalForm;
            case TangentLine:
                return this.tangentLine;
            case BisectorLine:
                return this.bisectorLine;
            case StandardFormEquation:
                return this.standardForm;
            default:
                return null;
        }
    }

    /**
     * Writes (x − cx)² + (y − cy)² = r² as the target's primary equation. For centre (2, −1) and r
     * = 3 it is (x − 2)² + (y + 1)² = 9. A missing radius or coordinate leaves the target
     * untouched.
     */
    public void addCircleFromCenterAndRadius(ConicPart target, ConicPart centre, ConicPart radiusParam) {
        Numeric radiusValue = this.getCellContent(radiusParam.ordinal());
        if (radiusValue != null && this.hasBothCoords(centre.ordinal())) {
            Numeric cx = this.getOriginalX(centre.ordinal());
            Numeric cy = this.getOriginalY(centre.ordinal());
            int id = target.ordinal();
            this.beginCalculation(id);
            MathDocument document = this.getCalculations(id);
            TextValue text;
            document.addEntry(new MathEntry(this.context.buildStandardForm(centre, radiusParam)));
            this.buildCalculations(id, new int[]{centre.ordinal(), radiusParam.ordinal()});
            text = (new ExpressionFormatter()).format(Translator.translate("Wstawiamy do równania współrzędne środka okręgu %s oraz promień %s"), this.cells.termLabels(centre.ordinal()), this.cells.termLabels(radiusParam.ordinal()));
            document.addEntry(new MathEntry(this.formatStandardForm(cx, cy, radiusValue, null, null, false, false), text));
            Equation eq = this.buildStandardEquation(cx, cy, radiusValue, null, null, false, true);
            this.setEvaluator(id, eq);
            document.addEntry(new MathEntry(this.context.joinWithLabel(eq.getLhs().toStrings(), eq.getRhs(), null, false), EntryType.Result));
            this.endCalculation(id);
        }
    }

    /**
     * Switches both line tools to the slope-intercept form, reusing them if they are already in
     * that form.
     */
    public void addSlopeInterceptEquation() {
        this.resetLineTools(LineTool.LineForm.SlopeIntercept);
    }

    public Numeric getResultPointValue() {
        return this.area;
    }

    // Builds the tangent lines to the circle through the given point, with the explanation steps.
    public void constructTangentFromPoint(ConicPart partA, ConicPart partB, ConicPart pointPart) {
        // Works from A, B, r and the point, and returns early if any is missing. The squared
        // distance to the centre decides the case: equal gives the tangent through the point;
        // smaller gives no solution; larger gives lines y = mx + c through the point at distance r
        // from the centre. First lines go in through setEvaluator and second lines through
        // setLineEquation.
        int aIndex = ConicPart.CoefficientA.ordinal();
        int bIndex = ConicPart.CoefficientB.ordinal();
        Numeric aValue = getCellContent(aIndex);
        Numeric bValue = getCellContent(bIndex);
        ConicPart radiusPart = ConicPart.Radius;
        Numeric radiusValue = getCellContent(radiusPart.ordinal());
        if (aValue == null || bValue == null || radiusValue == null) {
            return;
        }
        if (!hasBothCoords(pointPart.ordinal())) {
            return;
        }

        Numeric pointXValue = getOriginalX(pointPart.ordinal());
        Numeric pointYValue = getOriginalY(pointPart.ordinal());
        int resultCell = partA.ordinal();
        beginCalculation(resultCell);
        MathDocument document = getCalculations(resultCell);
        Numeric distanceSquared = Expression.add(
                Expression.pow(Expression.add(pointXValue, Expression.negate(aValue)), new Fraction(2)),
                Expression.pow(Expression.add(pointYValue, Expression.negate(bValue)), new Fraction(2)));
        Numeric radiusSquared = Expression.pow(radiusValue, new Fraction(2));
        document.appendEntry(new MathEntry(describeForType(ConstructionType.Standard)));
        document.appendEntry(new MathEntry(context.buildPairEquationNumeric(pointPart.ordinal(), pointXValue, pointYValue)));
        TextValue pointLabel = new ExpressionFormatter().format(
                Translator.translate("Wstawiamy do równania współrzędne punktu %s"),
                cells.termValues(pointPart.ordinal()));
        document.appendEntry(new MathEntry(
                formatStandardForm(aValue, bValue, radiusValue, pointXValue, pointYValue, false, false),
                pointLabel));
        document.appendEntry(new MathEntry(
                formatStandardForm(aValue, bValue, radiusValue, pointXValue, pointYValue, true, false)));

        // Point on the circle: the tangent comes from an equation solver fed with the
        // tangent-at-a-point form, so the steps come from that solver.
        if (MathUtils.isEqual(distanceSquared.getValue(), radiusSquared.getValue())) {
            // The point lies on the circle: a single tangent through it
            document.appendEntry(new MathEntry(
                    context.joinWithArg(distanceSquared.toStrings(), radiusSquared)));
            document.appendEntry(new MathEntry(new String[] { Translator.translate("Punkt leży na okręgu") }, 0, 0));
            TextValue lineLabel = new ExpressionFormatter().format(
                    Translator.translate("Równanie stycznej przechodzącej przez punkt"));
            document.appendEntry(new MathEntry(
                    context.buildStandardForm(pointPart.ordinal()),
                    lineLabel));
            // When the point's y equals the centre's y, the tangent is vertical, so the solver is
            // set up to solve for x. For centre (0, 0), r = 5 and point (5, 0) the stored line is
            // x = 5.
            boolean bMatchesY = MathUtils.isEqual(bValue.getValue(), pointYValue.getValue());
            EquationSolver solver = EquationSolver.fromTokens(
                    context.buildStandardForm(
                            pointPart.ordinal(),
                            aValue,
                            bValue,
                            radiusValue,
                            null,
                            null,
                            pointXValue,
                            pointYValue).getValues(),
                    new PolynomialFormatter());
            solver.setupVariables(bMatchesY);
            document.addDocument((MathDocument) solver.solve().get(1));
            if (solver.hasSolution()) {
                Equation lineEquation = buildEquation(solver.getSolutionExpression(),
                        new Variable(bMatchesY ? "x" : "y"),
                        new Variable(bMatchesY ? "y" : "x"));
                setEvaluator(resultCell, lineEquation);
                document.addEntry(new MathEntry(
                        context.joinEquation(lineEquation.getLhs().toStrings(),
                                lineEquation.getRhs().toStrings()),
                        EntryType.Result));
            }
        } else if (MathUtils.isLess(distanceSquared.getValue(), radiusSquared.getValue())) {
            document.appendEntry(new MathEntry(
                    context.joinSides(distanceSquared.toStrings(), radiusSquared.toStrings(),
                            RelationOperator.LessThan)));
            String noSolution = Translator.translate("Brak rozwiązań") + " - "
                    + Translator.translate("punkt leży wewnątrz okręgu");
            document.appendEntry(new MathEntry(new String[] { noSolution }, 0, 0));
            putSolutionText(resultCell, noSolution);
        } else {
            // The point lies outside the circle: lines y = mx + c through it, tangent when the
            // distance from the centre equals the radius
            document.appendEntry(new MathEntry(
                    context.joinSides(distanceSquared.toStrings(), radiusSquared.toStrings(),
                            RelationOperator.GreaterThan)));
            document.appendEntry(new MathEntry(new String[] { Translator.translate("Punkt leży poza okręgiem") }, 0, 0));
            addExplanation(resultCell,
                    new ExpressionFormatter().format(
                            Translator.translate(
                                    "Wyznaczamy równania prostych przechodzących przez punkt %s i stycznych do okręgu (dwa rozwiązania)"),
                            cells.termValues(pointPart.ordinal())));
            // A separate term table supplies the symbols c and m for the intercept and slope of
            // the candidate lines, at indexes 0 and 1.
            TermTable termTable = new TermTable();
            termTable.setTermDisplay(0, new String[] { Translator.translate("c") }, ColorPalette.getAccentColor());
            termTable.setTermDisplay(1, new String[] { Translator.translate("m") }, ColorPalette.getAccentColor());
            Variable cVar = new Variable("c");
            cVar.setInputs(termTable.termValues(0));
            Variable mVar = new Variable("m");
            mVar.setInputs(termTable.termValues(1));
            Variable xVar = new Variable("x");
            xVar.setInputs(new String[] { "x" });
            Variable yVar = new Variable("y");
            yVar.setInputs(new String[] { "y" });
            TextValue lineLabel = new ExpressionFormatter().format(
                    Translator.translate("Równanie prostej w postaci kierunkowej"));
            document.appendEntry(new MathEntry(
                    context.joinEquation(yVar.toStrings(), Expression.add(Expression.multiply(mVar, xVar), cVar).toStrings()),
                    lineLabel));
            addExplanation(resultCell,
                    new ExpressionFormatter().format(
                            Translator.translate("Wstawiamy do równania współrzędne punktu %s i obliczamy %s"),
                            cells.termValues(pointPart.ordinal()),
                            new String[] { cVar.getName() }));
            // Solving y0 = m·x0 + c for c gives c = y0 − m·x0, with m kept symbolic.
            EquationSolver slopeSolver = new EquationSolver(
                    pointYValue.clone(),
                    Expression.add(Expression.multiply(pointXValue, mVar), cVar),
                    RelationOperator.Equal);
            slopeSolver.setVariables(termTable.getTerm(0));
            slopeSolver.setDisplayVariables(termTable.getTerm(1));
            document.addDocument((MathDocument) slopeSolver.solve().get(1));
            if (!slopeSolver.hasSolution()) {
                return;
            }
            Numeric slopeExpr = slopeSolver.getSolutionExpression();
            Term slopeTerm = new Term(null, new Variable("x"));
            slopeTerm.setCoefficient(mVar.clone());
            slopeTerm.setConstant(slopeExpr.clone());
            slopeTerm.recompute();
            Numeric slopeRhs = slopeTerm.getConstant();
            // The candidate line is simplified only when its constant or its coefficient evaluates
            // to 0.
            if (MathUtils.isEqual(slopeRhs.getValue(), 0)
                    || MathUtils.isEqual(slopeTerm.getCoefficient().getValue(), 0)) {
                slopeTerm.simplify();
            }
            Equation slopeEquation = new Equation(new Variable("y"), slopeTerm.getSource(), RelationOperator.Equal);
            String slopeText = Translator.translate("Wstawiamy do równania prostej współczynnik %s");
            TextValue slopeRow = new ExpressionFormatter().format(slopeText, new String[][] { { cVar.getName() } });
            document.addEntry(new MathEntry(
                    context.joinWithArg(slopeEquation.getLhs().toStrings(), slopeEquation.getRhs()),
                    slopeRow));
            addExplanation(resultCell,
                    new ExpressionFormatter().format(
                            Translator.translate(
                                    "Odległość środka okręgu od stycznej jest równa długości promienia okręgu. Wykorzystamy wzór na odległość punktu od prostej")));
            document.addEntry(new MathEntry(
                    context.joinEquation(
                            context.buildQuadraticEquationNumeric(radiusPart.ordinal(), resultCell,
                                    ConicPart.Midpoint.ordinal(), null, null, null, null, null, null).getValues(),
                            radiusValue.toStrings())));
            // LineSolver turns y = mx + c into the general-form A, B and C within this document,
            // and the method stops if it cannot.
            LineSolver lineSolver = new LineSolver(slopeEquation, document, context, resultCell);
            lineSolver.run();
            if (!lineSolver.isSolved()) {
                return;
            }
            document.addEntry(
                    new MathEntry(context.buildPairEquationNumeric(ConicPart.Midpoint.ordinal(), aValue, bValue)));
            TextValue coefficientsRow = new ExpressionFormatter().format(
                    Translator.translate(
                            "Wstawiamy do równania współrzędne punktu %s oraz wyznaczone współczynniki A, B i C"),
                    cells.termValues(ConicPart.Midpoint.ordinal()));
            document.addEntry(new MathEntry(
                    context.joinEquation(
                            context.buildQuadraticEquationNumeric(
                                    radiusPart.ordinal(), resultCell, ConicPart.Midpoint.ordinal(), aValue, bValue,
                                    lineSolver.getA(), lineSolver.getB(), lineSolver.getC(), null).getValues(),
                            radiusValue.toStrings()),
                    coefficientsRow));
            // |A·a + B·b + C| is the numerator of the distance from the centre (a, b) to the line,
            // and the expression below is the root of m² + B².
            Numeric sumOfProducts = Expression.addAll(
                    Expression.multiply(lineSolver.getA(), aValue),
                    Expression.multiply(lineSolver.getB(), bValue),
                    lineSolver.getC());
            Expression quadExpr = new Expression(
                    Expression.pow(mVar, new Fraction(2)), Expression.Operator.Addition, new Fraction(1, 2));
            quadExpr.append(Expression.pow(lineSolver.getB(), new Fraction(2)));
            document.addEntry(new MathEntry(
                    context.joinEquationFull(
                            TokenTags.combine(TokenTags.wrapBars(sumOfProducts.toStrings()), quadExpr.toStrings()),
                            radiusValue.toStrings(),
                            quadExpr.toStrings(),
                            new String[] { "*" })));
            Expression productExpr = new Expression(radiusValue.clone(), Expression.Operator.Multiplication);
            productExpr.append(quadExpr);
            document.addEntry(
                    new MathEntry(
                            context.joinEquationFull(
                                    TokenTags.wrapBars(sumOfProducts.toStrings()),
                                    productExpr.toStrings(),
                                    new String[0],
                                    new String[] { TokenTags.powStart, "2", TokenTags.powEnd })));
            Numeric sumSquared = Expression.pow(sumOfProducts, new Fraction(2));
            // After squaring, the root's exponent becomes 1 so the right side becomes m² + 1
            // multiplied by r².
            quadExpr.setExponent(new Fraction(1));
            productExpr.getOperands().set(0, Expression.pow(radius, new Fraction(2)));
            document.addEntry(new MathEntry(
                    context.joinEquation(sumSquared.toStrings(), productExpr.toStrings())));
            productExpr.simplify();
            // Everything is moved to one side and solved for m. For centre (0, 0), r = 1 and point
            // (2, 0), with the line written as mx − y + c = 0, c = −2m and (m² + 1) = 4m², so m =
            // ±1/√3.
            Numeric productQuotient = Expression.add(productExpr, Expression.negate(sumSquared));
            Rational zeroRational = new Rational(0);
            document.addEntry(
                    new MathEntry(context.joinWithArg(productQuotient.toStrings(), zeroRational)));
            EquationSolver quadSolver = new EquationSolver(productQuotient, zeroRational, RelationOperator.Equal);
            quadSolver.setVariables(termTable.getTerm(1));
            document.addDocument((MathDocument) quadSolver.solve().get(1));
            // A single solution: the first tangent uses that slope, and the second is the vertical
            // line x = x0, stored through setLineEquation. For centre (0, 0), r = 1 and point (1,
            // 2) the slope is 3/4 with c = 5/4, and the vertical tangent is x = 1.
            if (quadSolver.hasSolution()) {
                // One slope found; the other tangent is the vertical line through the point
                Numeric quadRoot = quadSolver.getSolutionExpression();
                document.addEntry(new MathEntry(new String[] { Translator.translate("Dwa rozwiązania:") }, 0, 0));
                document.addEntry(new MathEntry(new String[0], Translator.translate("Pierwsze równanie")));
                document.increaseLevel();
                document.addEntry(
                        new MathEntry(context.joinWithArg(cVar.toStrings(), slopeExpr)));
                Numeric firstRootLine = slopeExpr.clone().substitute(mVar.getName(), quadRoot.clone());
                document.addEntry(
                        new MathEntry(
                                context.joinWithLabel(cVar.toStrings(), firstRootLine, null, false)));
                firstRootLine.simplify();
                document.addEntry(
                        new MathEntry(context.joinWithArg(cVar.toStrings(), firstRootLine)));
                slopeTerm.setCoefficient(quadRoot);
                slopeTerm.setConstant(firstRootLine);
                slopeTerm.recompute();
                Equation firstEquation = new Equation(
                        new Variable("y"), slopeTerm.getSource(),
                        RelationOperator.Equal);
                setEvaluator(resultCell, firstEquation);
                document.addEntry(
                        new MathEntry(
                                context.joinEquation(firstEquation.getLhs().toStrings(),
                                        firstEquation.getRhs().toStrings()),
                                EntryType.Result));
                document.decreaseLevel();
                document.appendEntry(new MathEntry(new String[0], Translator.translate("Drugie równanie")));
                document.increaseLevel();
                TextValue secondLabel = new ExpressionFormatter().format(
                        Translator.translate(
                                "Różnica współrzędnych x środka okręgu i punktu %s jest równa długości promienia okręgu. Stąd wynika, że druga styczna jest linią pionową o równaniu x=%s"),
                        cells.termValues(pointPart.ordinal()), cells.termValues(context.getXCoordinate(pointPart.ordinal())));
                Equation verticalEquation = new Equation(new Variable("x"), pointXValue.clone(),
                        RelationOperator.Equal);
                setLineEquation(resultCell, verticalEquation);
                document.addEntry(
                        new MathEntry(
                                context.joinEquation(verticalEquation.getLhs().toStrings(),
                                        verticalEquation.getRhs().toStrings()),
                                EntryType.Result));
                addExplanation(resultCell, secondLabel);
                document.decreaseLevel();
            } else if (quadSolver.hasRightSide() && quadSolver.getConditionList().isDiscreteOnly()) {
                // A discrete pair of slopes gives two sloped tangents, the first through
                // setEvaluator and the second through setLineEquation.
                ArrayList<Numeric> solutionValues = quadSolver.getConditionList().getItems();
                document.addEntry(new MathEntry(new String[] { Translator.translate("Dwa rozwiązania:") }, 0, 0));
                document.addEntry(new MathEntry(new String[0], Translator.translate("Pierwsze równanie")));
                document.increaseLevel();
                document.addEntry(
                        new MathEntry(context.joinWithArg(mVar.toStrings(), solutionValues.get(0))));
                document.addEntry(new MathEntry(
                        context.joinWithArg(cVar.toStrings(), slopeExpr)));
                Numeric firstLine = slopeExpr.clone().substitute(mVar.getName(), solutionValues.get(0).clone());
                document.addEntry(
                        new MathEntry(
                                context.joinWithLabel(cVar.toStrings(), firstLine, null, false)));
                firstLine.simplify();
                document.addEntry(
                        new MathEntry(context.joinWithArg(cVar.toStrings(), firstLine)));
                slopeTerm.setCoefficient(solutionValues.get(0));
                slopeTerm.setConstant(firstLine);
                slopeTerm.recompute();
                Equation altEquation = new Equation(
                        new Variable("y"),
                        slopeTerm.getSource(),
                        RelationOperator.Equal);
                setEvaluator(resultCell, altEquation);
                document.addEntry(
                        new MathEntry(
                                context.joinEquation(altEquation.getLhs().toStrings(),
                                        altEquation.getRhs().toStrings()),
                                EntryType.Result));
                document.decreaseLevel();
                document.appendEntry(new MathEntry(new String[0], Translator.translate("Drugie równanie")));
                document.increaseLevel();
                document.addEntry(
                        new MathEntry(context.joinWithArg(mVar.toStrings(), solutionValues.get(1))));
                document.addEntry(new MathEntry(
                        context.joinWithArg(cVar.toStrings(), slopeExpr)));
                // The second root substitutes into slopeExpr itself, after the first one used a
                // clone.
                Numeric secondLine = slopeExpr.substitute(mVar.getName(), solutionValues.get(1).clone());
                document.addEntry(
                        new MathEntry(
                                context.joinWithLabel(cVar.toStrings(), secondLine, null, false)));
                secondLine.simplify();
                document.addEntry(
                        new MathEntry(context.joinWithArg(cVar.toStrings(), secondLine)));
                Term secondTerm = new Term(null, new Variable("x"));
                secondTerm.setCoefficient(solutionValues.get(1));
                secondTerm.setConstant(secondLine);
                secondTerm.recompute();
                if (MathUtils.isEqual(secondTerm.getConstant().getValue(), 0)
                        || MathUtils.isEqual(secondTerm.getCoefficient().getValue(), 0)) {
                    secondTerm.simplify();
                }
                Equation secondEquation = new Equation(
                        new Variable("y"),
                        secondTerm.getSource(),
                        RelationOperator.Equal);
                setLineEquation(resultCell, secondEquation);
                document.addEntry(
                        new MathEntry(
                                context.joinEquation(secondEquation.getLhs().toStrings(),
                                        secondEquation.getRhs().toStrings()),
                                EntryType.Result));
                document.decreaseLevel();
            } else {
                // Any other outcome is reported as no solution, and the result cell is marked that
                // way.
                document.appendEntry(new MathEntry(new String[] { Translator.translate("Brak rozwiązań") }, 0, 0));
                markNoSolutions(resultCell);
            }
        }
        endCalculation(resultCell);
    }

    /**
     * Writes the bisector line's right side, the value getAuxiliaryPoint reads back.
     */
    public void setBisectorValue(Numeric value) {
        Numeric previous = bisectorLine.getRhs();
        bisectorLine.setRhs(value);
        notifyCellChanged(ConicPart.BisectorLine.ordinal(), bisectorLine.getRhs(), previous);
    }

    /**
     * Backs getCellContent(Perimeter).
     */
    public Numeric getResultLine() {
        return perimeter;
    }
}

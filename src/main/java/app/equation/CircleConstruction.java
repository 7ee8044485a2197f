package app.equation;

import app.RelationOperator;
import app.TermResolver;
import app.Validatable;
import app.expr.ExpressionFormatter;
import calc.expr.MathDocument;
import calc.expr.MathEntry;
import calc.expr.MathUtils;
import calc.expr.Numeric;
import calc.expr.Variable;
import app.i18n.Translator;
import app.measure.CircleMeasures;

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
    private Numeric coefficientA;
    private Numeric coefficientB;
    private Numeric secondaryCoefficientA;
    private Numeric secondaryCoefficientB;
    private Numeric auxiliaryX;
    private Numeric auxiliaryY;
    private Numeric extraPointX;
    private final ConstructionType constructionType;
    private final FormulaContext context;
    private final CircleMeasures measures;
    private TermTriple vectorU;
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
     * Assumes setEvaluator has already installed standardForm; a null equation throws here. The
     * change is reported with the stored right-hand side, not with the argument.
     */
    public void setStandardForm(Numeric value) {
        Numeric previous = standardForm.getRhs();
        standardForm.setRhs(value);
        notifyCellChanged(ConstructionParameter.StandardFormEquation.ordinal(), standardForm.getRhs(), previous);
    }

    /**
     * A point counts as present when either coordinate is set, so a half-entered point still
     * reports a cell.
     */
    @Override
    public boolean hasCell(int index) {
        ConstructionParameter parameter = ConstructionParameter.values()[index];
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
                return getVectorUX() != null || getVectorUY() != null;
            default:
                return super.hasCell(index);
        }
    }

    /**
     * Returns NaN when A's x is unset, so callers must test with Double.isNaN rather than ==.
     */
    public double getPointAXValue() {
        return pointAX != null ? pointAX.getValue() : Double.NaN;
    }

    /**
     * Same precondition as setStandardForm: tangentLine must have been set through setEvaluator
     * first.
     */
    public void setTangentLine(Numeric value) {
        Numeric oldValue = tangentLine.getRhs();
        tangentLine.setRhs(value);
        notifyCellChanged(ConstructionParameter.TangentLine.ordinal(), tangentLine.getRhs(), oldValue);
    }

    public Numeric getPointAY() {
        return pointAY;
    }

    /**
     * vectorU must be initialised before this is called. The old and new original X are passed on
     * for change tracking.
     */
    public void setVectorUX(Numeric value) {
        Numeric oldValue = vectorU.getOriginalX();
        vectorU.setOriginalX(value);
        notifyCellChanged(ConstructionParameter.VectorUX.ordinal(), vectorU.getOriginalX(), oldValue);
    }

    public double getPointAYValue() {
        return pointAY != null ? pointAY.getValue() : Double.NaN;
    }

    public void setVectorUY(Numeric value) {
        Numeric oldValue = vectorU.getOriginalY();
        vectorU.setOriginalY(value);
        notifyCellChanged(ConstructionParameter.VectorUY.ordinal(), vectorU.getOriginalY(), oldValue);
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
     * This stores only the secondary copies; the primary equations go through setEvaluator.
     * BisectorLine has no secondary slot and is dropped here.
     */
    @Override
    protected void setLineEquation(int index, Equation value) {
        switch (ConstructionParameter.values()[index]) {
            case GeneralFormEquation:
                secondaryGeneralForm = value;
                break;
            case StandardFormEquation:
                secondaryStandardForm = value;
                break;
            case ReflectedStandardFormEquation:
                secondaryReflectedStandardForm = value;
                break;
            case TangentLine:
                secondaryTangentLine = value;
                break;
            case RandomLine:
                secondaryRandomLine = value;
                break;
            default:
                break;
        }
    }

    public Numeric getPointCY() {
        return pointCY;
    }

    // Cases are the parameter ordinals whose secondary values are kept here.
    @Override
    public void setSecondaryValue(int index, Numeric value) {
        // Case labels are raw ordinals, so they silently change meaning if ConstructionParameter
        // is reordered. Only eight parameters are stored; any other index is ignored without
        // error.
        switch (ConstructionParameter.values()[index].ordinal()) {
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

    @Override
    public void setEvaluator(int index, Equation value) {
        switch (ConstructionParameter.values()[index]) {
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

    /**
     * NaN when no radius is set.
     */
    public double getRadiusValue() {
        return radius != null ? radius.getValue() : Double.NaN;
    }

    @Override
    public boolean isValid() {
        // A Standard circle needs both center coefficients plus any one size measure: radius,
        // diameter, perimeter or area. Tangent requires the radius itself plus both coordinates of
        // point A. Every other construction type is always reported invalid.
        if (constructionType == ConstructionType.Standard) {
            if (givenIndices.contains(ConstructionParameter.CoefficientA.ordinal()) &&
                    givenIndices.contains(ConstructionParameter.CoefficientB.ordinal()) &&
                    (givenIndices.contains(ConstructionParameter.Radius.ordinal()) ||
                            givenIndices.contains(ConstructionParameter.Diameter.ordinal()) ||
                            givenIndices.contains(ConstructionParameter.Perimeter.ordinal()) ||
                            givenIndices.contains(ConstructionParameter.Area.ordinal()))) {
                return true;
            }
        } else if (constructionType == ConstructionType.General) {
            if (givenIndices.contains(ConstructionParameter.CoefficientGeneralA.ordinal()) &&
                    givenIndices.contains(ConstructionParameter.CoefficientGeneralB.ordinal()) &&
                    givenIndices.contains(ConstructionParameter.CoefficientGeneralC.ordinal())) {
                return true;
            }
        } else if (constructionType == ConstructionType.Tangent) {
            return givenIndices.contains(ConstructionParameter.CoefficientA.ordinal()) &&
                    givenIndices.contains(ConstructionParameter.CoefficientB.ordinal()) &&
                    givenIndices.contains(ConstructionParameter.Radius.ordinal()) &&
                    givenIndices.contains(ConstructionParameter.PointAX.ordinal()) &&
                    givenIndices.contains(ConstructionParameter.PointAY.ordinal());
        }
        return false;
    }

    /**
     * Returns null until the line equation is complete, so a partly entered line is never exposed.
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
        if (radius != null && measures != null) {
            // Diameter, perimeter and area are each written only when measures returns a non-null
            // value for them. A missing one keeps its old cell content, since measures is cleared
            // but the cells are not.
            int currentIndex = ConstructionParameter.Diameter.ordinal();
            // Clearing before setHint keeps values derived from an earlier radius from leaking
            // into this run.
            measures.clear();
            measures.setHint(radius);
            if (measures.getSelected() != null) {
                beginCalculation(currentIndex);
                ((TermResolver) measures).resolveTermReferences(measures.getCount());
                appendCalculations(currentIndex, ((TermResolver) measures).getFormulaSection(measures.getCount()));
                // Each derived measure records Radius as its only source, whichever of diameter,
                // perimeter or area the user supplied.
                buildCalculations(currentIndex, new int[]{ConstructionParameter.Radius.ordinal()});
                setCellContent(currentIndex, measures.getSelected());
                appendCalculations(currentIndex, measures.getStatus());
                endCalculation(currentIndex);
            }
            if (measures.getPrevious() != null) {
                currentIndex = ConstructionParameter.Perimeter.ordinal();
                beginCalculation(currentIndex);
                ((TermResolver) measures).resolveTermReferences(measures.getIndex());
                appendCalculations(currentIndex, ((TermResolver) measures).getFormulaSection(measures.getIndex()));
                buildCalculations(currentIndex, new int[]{ConstructionParameter.Radius.ordinal()});
                setCellContent(currentIndex, measures.getPrevious());
                appendCalculations(currentIndex, measures.getHint());
                endCalculation(currentIndex);
            }
            if (measures.getNext() != null) {
                currentIndex = ConstructionParameter.Area.ordinal();
                beginCalculation(currentIndex);
                ((TermResolver) measures).resolveTermReferences(measures.getScore());
                appendCalculations(currentIndex, ((TermResolver) measures).getFormulaSection(measures.getScore()));
                buildCalculations(currentIndex, new int[]{ConstructionParameter.Radius.ordinal()});
                setCellContent(currentIndex, measures.getNext());
                appendCalculations(currentIndex, measures.getResult2());
                endCalculation(currentIndex);
            }
        }
    }

    public Numeric getAuxiliaryX() {
        return auxiliaryX;
    }

    /**
     * Equations and vectorU are emptied in place rather than nulled, because setters and getters
     * dereference them without checks. The secondary fields are not reset here. super.clear runs
     * last, after the local state is gone.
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
        clearDynamicCoordinates();
        super.clear();
    }

    public void addCircleLineIntersection(ConstructionParameter result, ConstructionParameter center, ConstructionParameter radiusParameter, ConstructionParameter line) {
        Numeric radius = getCellValue(radiusParameter.ordinal());
        Equation lineEquation = getEvaluator(line.ordinal());
        // Returns silently, without starting a calculation, when the radius, either center
        // coordinate or a valid line equation is missing. The result cell then keeps whatever it
        // held before.
        if (radius == null || !hasBothCoords(center.ordinal()) || !Validator.isValidEquation(lineEquation)) {
            return;
        }
        // The results are discarded. Only the hasBothCoords check above guarantees the center has
        // both coordinates before the distance calculation reads them.
        getOriginalX(center.ordinal());
        getOriginalY(center.ordinal());
        int index = result.ordinal();
        beginCalculation(index);
        MathDocument document = getCalculations(index);
        buildCalculations(index, new int[]{center.ordinal(), radiusParameter.ordinal(), line.ordinal()});
        // DistanceBetweenTwoCenters is reused as a scratch cell for the center-to-line distance.
        // Its previous content is overwritten, and the distance steps are then copied into this
        // result's document.
        ConstructionParameter builderResult = ConstructionParameter.DistanceBetweenTwoCenters;
        computeDistanceToLine(builderResult.ordinal(), center.ordinal(), line.ordinal());
        document.appendDocument(getCalculations(builderResult.ordinal()));
        // Assumes computeDistanceToLine always fills the scratch cell once its inputs passed the
        // checks above. A null here would throw on getValue.
        Numeric distance = getCellValue(builderResult.ordinal());
        document.addEntry(new MathEntry(context.buildEntryFormula(radiusParameter.ordinal(), radius)));
        Variable label;
        // The order of the tests decides the outcome near the boundary. If MathUtils.isGreater and
        // isEqual both accept a near-equal pair, it is reported as "no intersection" rather than
        // "tangent".
        if (MathUtils.isGreater(distance.getValue(), radius.getValue())) {
            document.addEntry(new MathEntry(context.relationFormula(builderResult.ordinal(),
                    radiusParameter.ordinal(), RelationOperator.GreaterThan)));
            label = new Variable("sl", new String[]{Translator.translate("Prosta nie przecina się z okręgiem")});
        } else if (MathUtils.isEqual(distance.getValue(), radius.getValue())) {
            document.addEntry(new MathEntry(context.relationFormula(builderResult.ordinal(),
                    radiusParameter.ordinal(), RelationOperator.Equal)));
            label = new Variable("sl", new String[]{Translator.translate("Prosta jest styczna do okręgu")});
        } else {
            document.addEntry(new MathEntry(context.relationFormula(builderResult.ordinal(),
                    radiusParameter.ordinal(), RelationOperator.LessThan)));
            label = new Variable("sl", new String[]{Translator.translate("Prosta przecina okrąg w dwóch punktach")});
        }
        setCellContent(index, label);
        document.addEntry(new MathEntry(label.getSymbol()));
        endCalculation(index);
    }

    public Numeric getAuxiliaryY() {
        return auxiliaryY;
    }

    public void addPointOnCircleCheck(ConstructionParameter result, ConstructionParameter center, ConstructionParameter radiusParameter, ConstructionParameter point) {
        Numeric radius = getCellValue(radiusParameter.ordinal());
        // Needs a radius and both coordinates of the center and of the point. Otherwise it returns
        // with no calculation begun.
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
        // A point equal to the center is handled apart and never reaches the distance comparison.
        // A zero distance would otherwise be reported only as "inside", and the label here states
        // that the point is the center instead.
        if (Validator.arePointsEqual(centerX.getValue(), centerY.getValue(), pointX.getValue(), pointY.getValue())) {
            addExplanation(index, new ExpressionFormatter()
                    .format(Translator.translate("Punkt ma takie same współrzędne jak środek okręgu")));
            document.addEntry(new MathEntry(context.pointFormula(point.ordinal(), pointX, pointY)));
            document.addEntry(new MathEntry(context.pointFormula(center.ordinal(), centerX, centerY)));
            label = new Variable("sl", new String[]{Translator.translate("Punkt jest środkiem okręgu")});
        } else {
            // Reuses the same scratch cell as addCircleLineIntersection. Running one check
            // overwrites the distance left by the other.
            ConstructionParameter builderResult = ConstructionParameter.DistanceBetweenTwoCenters;
            addVectors(builderResult.ordinal(), center.ordinal(), point.ordinal());
            document.appendDocument(getCalculations(builderResult.ordinal()));
            // Relabels the first entry of this result's document. This is entry 0 only if
            // buildCalculations added nothing before the appended distance steps.
            document.getEntry(0).setLeftText(labels.get(builderResult.ordinal()));
            Numeric distance = getCellValue(builderResult.ordinal());
            document.addEntry(new MathEntry(context.buildEntryFormula(radiusParameter.ordinal(), radius)));
            if (MathUtils.isGreater(distance.getValue(), radius.getValue())) {
                document.addEntry(new MathEntry(context.relationFormula(builderResult.ordinal(),
                        radiusParameter.ordinal(), RelationOperator.GreaterThan)));
                label = new Variable("sl", new String[]{Translator.translate("Punkt leży poza okręgiem")});
            } else if (MathUtils.isEqual(distance.getValue(), radius.getValue())) {
                document.addEntry(new MathEntry(context.relationFormula(builderResult.ordinal(),
                        radiusParameter.ordinal(), RelationOperator.Equal)));
                label = new Variable("sl", new String[]{Translator.translate("Punkt leży na okręgu")});
            } else {
                document.addEntry(new MathEntry(context.relationFormula(builderResult.ordinal(),
                        radiusParameter.ordinal(), RelationOperator.LessThan)));
                label = new Variable("sl", new String[]{Translator.translate("Punkt leży wewnątrz okręgu")});
            }
        }
        setCellContent(index, label);
        document.addEntry(new MathEntry(label.getSymbol()));
        endCalculation(index);
    }
}

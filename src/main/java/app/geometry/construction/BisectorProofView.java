package app.geometry.construction;

import app.Validatable;
import app.equation.Equation;
import app.equation.GeometrySolverBase;
import app.equation.TermTriple;
import calc.expr.MathUtils;
import calc.expr.Numeric;
import app.i18n.Translator;

public class BisectorProofView extends GeometrySolverBase implements Validatable {
    private Numeric descriptiveCondition;
    private Numeric descriptiveCondition2;
    private Numeric lengthAB;
    private Numeric auxLineC;
    private Numeric distanceBetweenLines;
    private Numeric auxLineB;
    private Numeric angleBetweenLines;
    private Numeric firstValue;
    private Numeric perpendicularDistance;
    private Numeric distanceFromPointZToLineAB2;
    private Numeric pointAX;
    private Numeric pointAY;
    private Numeric lineAC;
    private Numeric lineX;
    private Numeric lineY;
    private Numeric lineAngleBisector;
    private Numeric pointBY;
    private Numeric pointBX;
    private ConstructionProperty activeStep;
    private Numeric midpointY;
    private Numeric midpointX;
    private Numeric distanceCondition;
    private Numeric fourthLine;
    private Numeric fourthLine2;
    private Numeric midpointCondition;
    private Numeric distanceFromPointZToLineAB;
    private final ConstructionType problemType;
    private final GeometryFormulas formulas;
    private TermTriple termTriple;
    private Equation lineAB;
    private Equation lineABResult;
    private Equation bisectorAB;
    private Equation angleInfo;
    private Equation perpendicularLineAB;
    private Equation parallelLineAB;
    private Equation lineABReflected;
    private Equation lineAC2;
    private Equation lineACResult;
    private Equation lineAngleBisector2;
    private Equation lineAngleBisectorResult;

    public BisectorProofView(final ConstructionType problemType) {
        this(problemType, GeometryFormulas.createFormulaTemplates());
    }

    // An object becomes visible once one of the objects it is built from is visible.
    private void addVisible(final int index) {
        // Both dependencies are looked up through formulas; either one being visible is enough,
        // and an index already present is never added twice.
        if (!visibleIndexes.contains(index) && (visibleIndexes.contains(formulas.getFirstDependency(index)) || visibleIndexes.contains(formulas.getSecondDependency(index)))) {
            visibleIndexes.add(index);
        }
    }

    private void setStoredObject(final int index, final Equation equation) {
        // Indexes are taken as ConstructionProperty ordinals; an index outside the enum range
        // throws ArrayIndexOutOfBoundsException here.
        switch (ConstructionProperty.values()[index]) {
            case PerpendicularLineAB:
                perpendicularLineAB = equation;
                break;
            case LineAB:
                lineAB = equation;
                break;
            case LineABReflected:
                lineABReflected = equation;
                break;
            case LineAC:
                lineAC2 = equation;
                break;
            case LineAngleBisector:
                lineAngleBisector2 = equation;
                break;
            case BisectorAB:
                bisectorAB = equation;
                break;
            case ParallelLineAB:
                parallelLineAB = equation;
                break;
            // Properties without a stored equation are ignored, so setting one has no effect.
            default:
                break;
        }
    }

    /**
     * Each point goes through addVisible, so it only becomes visible if one of its dependencies is
     * already visible.
     */
    private void addDefaultPoints() {
        addVisible(ConstructionProperty.PointA.ordinal());
        addVisible(ConstructionProperty.PointB.ordinal());
        addVisible(ConstructionProperty.PointC.ordinal());
        addVisible(ConstructionProperty.Midpoint.ordinal());
        addVisible(ConstructionProperty.PointZ.ordinal());
    }

    /**
     * A property with no numeric value never counts as equal, even when the other one is also
     * missing.
     */
    private boolean haveEqualValues(final ConstructionProperty ConstructionProperty1, final ConstructionProperty p2) {
        final Numeric f1 = getNumeric(ConstructionProperty1.ordinal());
        final Numeric f2 = getNumeric(p2.ordinal());
        // Values are compared through MathUtils.isEqual rather than with ==.
        return (f1 != null && f2 != null && MathUtils.isEqual(f1.getValue(), f2.getValue()));
    }

    /**
     * A property is shown when it is valid, is not a point or vector coordinate, is not the active
     * step and is not a base object.
     */
    private boolean isShown(final ConstructionProperty ConstructionProperty) {
        // A null activeStep excludes nothing, so every other valid property can be shown.
        if ((isValid(ConstructionProperty.ordinal()) && (!isPointXCoordinate(ConstructionProperty.ordinal()) && !isPointYCoordinate(ConstructionProperty.ordinal()) && !isVectorXCoordinate(ConstructionProperty.ordinal()) && !isVectorYCoordinate(ConstructionProperty.ordinal()))
        ) && (activeStep == null || ConstructionProperty != activeStep) && !isBaseObject(ConstructionProperty)
        ) {
            return true;
        }

        // Coordinates are shown when the point or vector they belong to is in use.
        return (isPointXCoordinate(ConstructionProperty.ordinal()) || isPointYCoordinate(ConstructionProperty.ordinal())) && (usedIndexes.contains(formulas.getPointIndex(ConstructionProperty.ordinal())))
                || ((isVectorXCoordinate(ConstructionProperty.ordinal()) || isVectorYCoordinate(ConstructionProperty.ordinal())) && (usedIndexes.contains(formulas.getVectorIndex(ConstructionProperty.ordinal()))));
    }

    /**
     * The returned title is the translation of a fixed key; construction types not listed here get
     * null.
     */
    public static String getTitle(final ConstructionType problemType) {
        switch (problemType) {
            case Segment:
                return Translator.translate("Odcinek");
            case TwoPoints:
                return Translator.translate("Dwa punkty");
            case DistanceFromPointToLine:
                return Translator.translate("Odległość punktu od prostej");
            case TwoLines:
                return Translator.translate("Dwie proste");
            default:
                return null;
        }
    }

    /**
     * This mirrors setStoredObject case for case, so a property added to one switch must also be
     * added to the other.
     */
    private Equation getStoredObject(final int index) {
        switch (ConstructionProperty.values()[index]) {
            case PerpendicularLineAB:
                return perpendicularLineAB;
            case LineAB:
                return lineAB;
            case LineABReflected:
                return lineABReflected;
            case LineAC:
                return lineAC2;
            case LineAngleBisector:
                return lineAngleBisector2;
            case BisectorAB:
                return bisectorAB;
            case ParallelLineAB:
                return parallelLineAB;
        }

        // Reached for every property without a stored equation, as well as for a stored field that
        // is still unset.
        return null;
    }

}

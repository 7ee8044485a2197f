/*
 * Maps a construction type to the spreadsheet model that drives it. Each of the ten circle types
 * gets a new CircleConstruction with a matching construction kind and its own new CircleProblem.
 * Every other type falls through to a BisectorProofView built from that type.
 */
package app.geometry3;

import app.SpreadsheetModel;
import app.geometry.construction.BisectorProofView;
import app.geometry.construction.ConstructionType;
import app.equation.CircleConstruction;
import app.triangle2.CircleProblem;

public class ConstructionMapper {
    public static SpreadsheetModel create(ConstructionType item) {
        // The switch has no default branch; any type not listed here leaves it and reaches the
        // final return. A null item throws a NullPointerException at the switch.
        switch (item) {
            case CircleByThreePoints: return new app.equation.CircleConstruction(CircleConstruction.ConstructionType.ThreePoints, new CircleProblem());
            case CircleByMiddlePointAndRadius: return new app.equation.CircleConstruction(CircleConstruction.ConstructionType.MiddlePointAndRadius, new CircleProblem());
            // The middle-point-and-point type is mapped to the TwoPoints construction kind.
            case CircleByMiddlePointAndPoint: return new app.equation.CircleConstruction(CircleConstruction.ConstructionType.TwoPoints, new CircleProblem());
            case CircleByRadiusAndTwoPoints: return new app.equation.CircleConstruction(CircleConstruction.ConstructionType.RadiusAndTwoPoints, new CircleProblem());
            case TranslateCircleByVector: return new app.equation.CircleConstruction(CircleConstruction.ConstructionType.TranslationByVector, new CircleProblem());
            case ReflectCircleAboutPoint: return new app.equation.CircleConstruction(CircleConstruction.ConstructionType.ReflectAboutPoint, new CircleProblem());
            case ReflectCircleAboutLine: return new app.equation.CircleConstruction(CircleConstruction.ConstructionType.ReflectAboutLine, new CircleProblem());
            case TwoCirclesLocation: return new app.equation.CircleConstruction(CircleConstruction.ConstructionType.TwoCircles, new CircleProblem());
            case CircleLineLocation: return new app.equation.CircleConstruction(CircleConstruction.ConstructionType.CircleAndLine, new CircleProblem());
            case CirclePointLocation: return new app.equation.CircleConstruction(CircleConstruction.ConstructionType.CircleAndPoint, new CircleProblem());
        }

        return new BisectorProofView(item);
    }
}

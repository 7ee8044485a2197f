/*
 * Maps each construction type to its preview tool and wraps that tool in a TaskView, passing along
 * the type's ordinal. Each call builds new view objects, and any type without its own case gets
 * the UnavailablePreviewView tool.
 */
package app.geometry.tools;

import android.content.Context;
import android.view.View;

import app.draw.style.TaskView;
import app.geometry.construction.ConstructionType;

/**
 * Holds only a static method and keeps no state between calls.
 */
public final class ToolViewFactory {

    /**
     * Returns a fresh TaskView for constructionType, with the same context used for the wrapper
     * and the tool; a null constructionType makes the enum switch throw NullPointerException.
     */
    public static View createView(ConstructionType constructionType, Context context) {
        // Several cases use tools whose names differ from the case name. This pairing decides
        // which preview a type shows, so changing a type's preview means editing its case here.
        switch (constructionType) {
            case Segment:
                return new TaskView(context, new SegmentTool(context), constructionType.ordinal());
            case TwoPoints:
                return new TaskView(context, new PointLineTool(context), constructionType.ordinal());
            case ReflectPointAboutLine:
                return new TaskView(context, new AngleBisectorTool(context), constructionType.ordinal());
            case ReflectPointAboutPoint:
                return new TaskView(context, new MidpointTool(context), constructionType.ordinal());
            case TranslatePointByVector:
                return new TaskView(context, new TranslatePointByVectorTool(context), constructionType.ordinal());
            case ReflectLineAboutPoint:
                return new TaskView(context, new SymmetricSegmentTool(context), constructionType.ordinal());
            case TranslateLineByVector:
                return new TaskView(context, new VectorReflectionTool(context), constructionType.ordinal());
            case TwoLines:
                return new TaskView(context, new TwoLineAngleTool(context), constructionType.ordinal());
            case AngleBisectorOfTwoLines:
                return new TaskView(context, new AngleBisectorTool3(context), constructionType.ordinal());
            case AngleBisector:
                return new TaskView(context, new AngleBisectorTool2(context), constructionType.ordinal());
            case AngleValue:
                return new TaskView(context, new AngleBetweenLinesTool(context), constructionType.ordinal());
            case TwoLinesDistance:
                return new TaskView(context, new DistanceBetweenLinesView(context), constructionType.ordinal());
            case LineLineLocation:
                return new TaskView(context, new DualLineAngleTool(context), constructionType.ordinal());
            case PointLineLocation:
                return new TaskView(context, new PointOnLineTool(context), constructionType.ordinal());
            case DistanceFromPointToLine:
                return new TaskView(context, new TangentFromPointTool(context), constructionType.ordinal());
            case ReflectLineAboutLine:
                return new TaskView(context, new ReflectedBisectorTool(context), constructionType.ordinal());
            case TwoCirclesLocation:
                return new TaskView(context, new TwoCirclesLocationTool(context), constructionType.ordinal());
            case CircleLineLocation:
                return new TaskView(context, new RadiusCircleTool(context), constructionType.ordinal());
            case CirclePointLocation:
                return new TaskView(context, new CircleByCenterAndPointTool(context), constructionType.ordinal());
            case CircleByMiddlePointAndPoint:
                return new TaskView(context, new CircleFromCenterAndPointTool(context), constructionType.ordinal());
            case CircleByRadiusAndTwoPoints:
                return new TaskView(context, new CircleDiameterView(context), constructionType.ordinal());
            case CircleByMiddlePointAndRadius:
                return new TaskView(context, new CircleByDiameterTool(context), constructionType.ordinal());
            case TranslateCircleByVector:
                return new TaskView(context, new CircleCenterRadiusView(context), constructionType.ordinal());
            case CircleByThreePoints:
                return new TaskView(context, new CircleThroughThreePointsTool(context), constructionType.ordinal());
            case ReflectCircleAboutLine:
                return new TaskView(context, new BisectorCircleTool(context), constructionType.ordinal());
            case ReflectCircleAboutPoint:
                return new TaskView(context, new CircleByTwoPointsTool(context), constructionType.ordinal());
            case ThreePointsLocation:
                return new TaskView(context, new ThreePointsLocationTool(context), constructionType.ordinal());
            // Any enum constant without a case, including newly added ones, falls back to the
            // unavailable-preview tool instead of failing.
            default:
                return new TaskView(context, new UnavailablePreviewView(context), constructionType.ordinal());
        }
    }
}

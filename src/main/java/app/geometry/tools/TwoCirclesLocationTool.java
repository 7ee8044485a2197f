/*
 * Previews two circles k and l, each with a center and a radius segment, plus a point P shown once
 * or twice depending on how point A is set in the task. initShape chooses between a default layout
 * and one read from the task; both paths leave centers, radii, radius end points, P and Q in the
 * fields that layoutShape turns into shapes. configMode carries the point setting into the P and Q
 * handles, and hasCircleA and hasCircleB enable each circle's parts. The property constants come
 * from the static import of ConicPart.
 */
package app.geometry.tools;

import static app.equation.ConicPart.*;

import android.content.Context;
import android.graphics.PointF;

import app.PaintFactory;
import app.draw.shape.CircleShape;
import app.draw.shape.PointPart;
import app.draw.shape.PointShape;
import app.draw.shape.SegmentKind;
import app.draw.shape.SegmentShape;
import app.draw.style.BaseShapeView;
import app.diagram.GeometryUtil;

public class TwoCirclesLocationTool extends BaseShapeView {

    private PointF centerA;
    private PointF radiusPointA;
    private float radiusA;
    private PointF centerB;
    private PointF radiusPointB;
    private float radiusB;
    private SegmentShape radiusCircleA;
    private SegmentShape radiusCircleB;
    private CircleShape equation;
    private CircleShape reflectedEquation;
    private PointF pointP;
    /**
     * Second position of P; it differs from pointP only in series mode.
     */
    private PointF pointQ;
    private PointShape pointQHandle;
    private PointShape centerHandleA;
    private PointShape centerHandleB;
    private PointShape pointPHandle;
    private boolean hasCircleA = true;
    private boolean hasCircleB = true;
    /**
     * Set to 0 for a table cell or the single-circle default, 1 for one P, 2 for a series with P
     * and Q, and -10 for a range cell; only 1 and 2 enable P, and only 2 enables Q.
     */
    private int configMode = 0;

    public TwoCirclesLocationTool(Context context) {
        super(context);
    }

    /**
     * With a view height of 600, the radii are 200 and 240, and the centers sit at center.x - 200
     * and center.x + 240, so the two circles touch at the view center, where P and Q are placed.
     */
    private void layoutDefaultCircles() {

        radiusA = getHeight() / 3f;
        radiusB = getHeight() / 2.5f;
        // P and Q both refer to the view's center object itself.
        pointQ = pointP = center;

        if (hasCircleB && hasCircleA) {

            configMode = 1;
            centerA = new PointF(center.x - radiusA, center.y);
            centerB = new PointF(center.x + radiusB, center.y);
        } else {

            // With a circle missing, both circles share the view center and the radius height /
            // 2.5, and mode 0 hides P.
            radiusA = radiusB;
            centerA = centerB = center;
            configMode = 0;
        }
        // In the default layout, A's radius end lies left of its center and B's lies right of its
        // center.
        radiusPointA = new PointF(centerA.x - radiusA, centerA.y);
        radiusPointB = new PointF(centerB.x + radiusB, centerB.y);
    }

    /**
     * If either circle lacks its center or radius cell, everything falls back to
     * layoutDefaultCircles, which also resets configMode.
     */
    private void layoutFromValues() {

        hasCircleA = task.hasCell(Midpoint.ordinal())
                && task.hasCell(Radius.ordinal());

        hasCircleB = task.hasCell(PointB.ordinal())
                && task.hasCell(RadiusOfSecondCircle.ordinal());

        // configMode starts at 1 and is replaced according to PointA's cell kind, checked in
        // order: table gives 0, series gives 2, range gives -10.
        configMode = 1;

        if (task.isTableCell(PointA.ordinal())) {
            configMode = 0;
        } else if (task.isSeriesCell(PointA.ordinal())) {
            configMode = 2;
        } else if (task.isRangeCell(PointA.ordinal())) {
            configMode = -10;
        }

        if (hasCircleA && hasCircleB) {

            double mx = task.getCellContent(MidpointX.ordinal()).getValue();
            double my = task.getCellContent(MidpointY.ordinal()).getValue();
            double bxs = task.getCellContent(PointBX.ordinal()).getValue();
            double bys = task.getCellContent(PointBY.ordinal()).getValue();

            centerA = new PointF((float) mx, (float) my);
            centerB = new PointF((float) bxs, (float) bys);

            radiusA = (float) task.getCellContent(Radius.ordinal()).getValue();
            radiusB = (float) task.getCellContent(RadiusOfSecondCircle.ordinal()).getValue();

            if (configMode == 1) {
                double ax = task.getCellContent(PointAX.ordinal()).getValue();
                double ay = task.getCellContent(PointAY.ordinal()).getValue();
                pointQ = pointP = new PointF((float) ax, (float) ay);
            } else if (configMode == 2) {
                double px = task.getCellContent(PointAX.ordinal()).getValue();
                double py = task.getCellContent(PointAY.ordinal()).getValue();
                pointP = new PointF((float) px, (float) py);
                double qx = task.getSecondaryCell(PointAX.ordinal()).getValue();
                double qy = task.getSecondaryCell(PointAY.ordinal()).getValue();
                pointQ = new PointF((float) qx, (float) qy);
            } else {
                pointQ = new PointF(centerA.x, centerA.y);
                pointP = new PointF(centerA.x, centerA.y);
            }

            // The four extreme points of each circle go into the fit together with the centers, P
            // and Q, so the whole of both circles and the points are included in the scaling.
            PointF topA = new PointF(centerA.x, centerA.y + radiusA);
            PointF bottomA = new PointF(centerA.x, centerA.y - radiusA);
            PointF leftA = new PointF(centerA.x - radiusA, centerA.y);
            PointF rightA = new PointF(centerA.x + radiusA, centerA.y);

            PointF topB = new PointF(centerB.x, centerB.y + radiusB);
            PointF bottomB = new PointF(centerB.x, centerB.y - radiusB);
            PointF leftB = new PointF(centerB.x - radiusB, centerB.y);
            PointF rightB = new PointF(centerB.x + radiusB, centerB.y);

            scaleToFit(0.9f, centerA, pointP, centerB, topA, bottomA, topB, bottomB, leftA, rightA, leftB, rightB, pointQ);

            // Radii are re-measured from each center to its top point after scaleToFit, so they
            // match the fitted positions rather than the task values.
            radiusA = GeometryUtil.distance(centerA, topA);
            radiusB = GeometryUtil.distance(centerB, topB);

            radiusPointA = new PointF(centerA.x - radiusA, centerA.y);
            // Here B's radius end lies below its center, unlike in the default layout.
            radiusPointB = new PointF(centerB.x, centerB.y - radiusB);
        } else {

            layoutDefaultCircles();
        }
    }

    private boolean isCircleAVisible() {
        return hasCircleA;
    }

    private boolean isEditableA() {
        return !hasTask;
    }

    private boolean isCircleBVisible() {
        return hasCircleB;
    }

    private boolean isEditableB() {
        return !hasTask;
    }

    private boolean isCircleBShown() {
        return hasCircleB;
    }

    private boolean isEditableC() {
        return !hasTask;
    }

    private boolean isConfigured() {
        return configMode > 0;
    }

    private boolean isConfigModeTwo() {
        return configMode == 2;
    }

    private boolean isCircleAShown() {
        return hasCircleA;
    }

    private boolean isCircleBSelectable() {
        return hasCircleB;
    }

    private boolean isCircleAEnabled() {
        return hasCircleA;
    }

    private boolean isEditableD() {
        return !hasTask;
    }

    @Override
    protected void initShape() {
        // Without a task, both circles are forced on before the default layout, so it takes the
        // two-circle branch.
        if (!hasTask) {
            hasCircleA = true;
            hasCircleB = true;
            layoutDefaultCircles();
        } else {
            layoutFromValues();
        }
    }

    @Override
    protected void layoutShape() {

        // Center handles and radius segments are visible only without a task, while their enabled
        // checks follow hasCircleA and hasCircleB; the checks are method references read when the
        // shapes ask.
        centerHandleA = PointShape.create(Midpoint.ordinal(), "S", centerA);
        centerHandleA.setEnabled(this::isCircleAVisible);
        centerHandleA.setPriority(PaintFactory.scaleInt(23));
        centerHandleA.setVisible(this::isEditableA);

        centerHandleB = PointShape.create(PointB.ordinal(), "S₂", centerB);
        centerHandleB.setPart(PointPart.Second);
        centerHandleB.setEnabled(this::isCircleBShown);
        centerHandleB.setDepth(PaintFactory.scaleInt(15));
        centerHandleB.setVisible(this::isEditableC);

        pointPHandle = PointShape.create(PointA.ordinal(), "P", pointP);
        pointPHandle.setDepth(PaintFactory.scaleInt(15));
        pointPHandle.setPriority(PaintFactory.scaleInt(5));
        pointPHandle.setPart(PointPart.Third);
        pointPHandle.setEnabled(this::isConfigured);

        // Q reuses PointA's id and the label P, so series mode shows two handles named P; Q is
        // enabled only in mode 2.
        pointQHandle = PointShape.create(PointA.ordinal(), "P", pointQ);
        pointQHandle.setDepth(PaintFactory.scaleInt(15));
        pointQHandle.setPriority(PaintFactory.scaleInt(5));
        pointQHandle.setPart(PointPart.Third);
        pointQHandle.setEnabled(this::isConfigModeTwo);

        equation = CircleShape.create(StandardFormEquation.ordinal(), "k", centerA, radiusA);
        equation.setEnabled(this::isCircleAShown);

        reflectedEquation = CircleShape.create(ReflectedStandardFormEquation.ordinal(), "l", centerB, radiusB);
        reflectedEquation.setEnabled(this::isCircleBSelectable);

        radiusCircleA = SegmentShape.create(Radius.ordinal(), "r", centerA, radiusPointA, SegmentKind.InternalSegment);
        radiusCircleA.setEnabled(this::isCircleAEnabled);
        radiusCircleA.setVisible(this::isEditableD);

        radiusCircleB = SegmentShape.create(RadiusOfSecondCircle.ordinal(), "r₂", centerB, radiusPointB, SegmentKind.InternalSegment);
        radiusCircleB.setPriority(PaintFactory.scaleInt(15));
        radiusCircleB.setEnabled(this::isCircleBVisible);
        radiusCircleB.setVisible(this::isEditableB);

        addShapes(centerHandleA, equation, radiusCircleA, reflectedEquation, centerHandleB, pointPHandle, radiusCircleB, pointQHandle);
    }

    /**
     * Draws both circles first, then the radii, then the centers, and the P and Q handles last.
     */
    @Override
    protected void drawFallback() {
        renderer.onShape(equation);
        renderer.onShape(reflectedEquation);
        renderer.onShape(radiusCircleA);
        renderer.onShape(radiusCircleB);
        renderer.onShape(centerHandleA);
        renderer.onShape(centerHandleB);
        renderer.onShape(pointPHandle);
        renderer.onShape(pointQHandle);
    }
}

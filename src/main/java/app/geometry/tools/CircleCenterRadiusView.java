/*
 * Draws a circle k around S and a second circle k' of the same radius around S', joined by a
 * vector u from S to S', with a radius segment r. initShape must run before layoutShape, because
 * layoutShape builds every shape from the point and radius fields that initShape fills. Without a
 * task those fields come from the view height; with a task they are read from the task's cells and
 * fitted into the view. drawFallback renders the same six shapes that layoutShape registers.
 */
package app.geometry.tools;

import android.content.Context;
import android.graphics.PointF;
import android.util.Pair;

import app.PaintFactory;
import app.draw.shape.CircleShape;
import app.draw.shape.PointPart;
import app.draw.shape.PointShape;
import app.draw.shape.SegmentKind;
import app.draw.shape.SegmentShape;
import app.draw.shape.VectorShape;
import app.draw.style.BaseShapeView;
import app.equation.ConicPart;
import app.diagram.GeometryUtil;

/**
 * Circle view displaying standard circle equation as
 * well as an additional reflected circle k' centered
 * at point S'.*/
public class CircleCenterRadiusView extends BaseShapeView {
	public CircleCenterRadiusView(Context context) {
		super(context);
	}

	private PointF centerPoint, edgePoint, radiusEndPoint;
	private float radius;
	private PointShape centerLabel, edgeLabel;
	private VectorShape vectorU;
	private CircleShape equationCircle, equationReflected;
	private SegmentShape radiusSegment;

	private void resetDefaultPoints() {
		// The radius is a third of the view height, and S and S' sit 1.5 radii left and right of
		// the view center, shifted vertically in opposite directions; a height of 300 gives radius
		// 100 and centers 150 either side of center.x.
		radius = getHeight() / 3f;
		centerPoint = new PointF(center.x - radius * 1.5f, center.y + PaintFactory.scaleInt(15));
		edgePoint = new PointF(center.x + radius * 1.5f, center.y - PaintFactory.scaleInt(15));
		// In this default path the radius end lies left of S, while the task path puts it on the
		// right.
		radiusEndPoint = new PointF(centerPoint.x - radius, centerPoint.y);
	}

	@Override
	protected void initShape() {
		if (!hasTask) {
			resetDefaultPoints();
		} else {
			updateFromConstruction();
		}
	}

	/** Computes variables such as centerPoint, edgePoint, radius
	 * based on construction elements and scales the coordinates to fit.*/
	private void updateFromConstruction() {
		// Without a VectorU cell the task's midpoint and point B cells are not read, and the
		// default layout is used instead.
		if (!task.hasCell(ConicPart.VectorU.ordinal())) {
			resetDefaultPoints();
			return;
		}

		/* fetching midpoint coordinates */
		double x = task.getCellContent(ConicPart.MidpointX.ordinal()).getValue();
		double y = task.getCellContent(ConicPart.MidpointY.ordinal()).getValue();

		/* fetching point B */
		double edgeX = task.getCellContent(ConicPart.PointBX.ordinal()).getValue();
		double edgeY = task.getCellContent(ConicPart.PointBY.ordinal()).getValue();

		/* mapping palpable values to usable form */
		centerPoint = new PointF((float) x, (float) y);
		edgePoint = new PointF((float) edgeX, (float) edgeY);

		// When the Radius cell is empty, a radius is derived from the S–S' distance divided by
		// 2.5, so S=(0,0) and S'=(5,0) give radius 2; otherwise the stored value is used.
		if (task.getCellContent(ConicPart.Radius.ordinal()) == null) {
			radius = (float) GeometryUtil.distance(centerPoint, edgePoint) / 2.5f;
		} else {
			/* radius field is already filled up - fetching radius */
			radius = (float) task.getCellContent(ConicPart.Radius.ordinal()).getValue();
		}
		// The four extreme points of each circle are passed to the fitting call together with both
		// centers, so the whole extent of both circles is taken into account.
		PointF top = new PointF(centerPoint.x, centerPoint.y + radius);
		PointF bottom = new PointF(centerPoint.x, centerPoint.y - radius);
		PointF left = new PointF(centerPoint.x - radius, centerPoint.y);
		PointF right = new PointF(centerPoint.x + radius, centerPoint.y);

		PointF topAlt = new PointF(edgePoint.x, edgePoint.y + radius);
		PointF bottomAlt = new PointF(edgePoint.x, edgePoint.y - radius);
		PointF leftAlt = new PointF(edgePoint.x - radius, edgePoint.y);
		PointF rightAlt = new PointF(edgePoint.x + radius, edgePoint.y);

		fitWithMargin(centerPoint, edgePoint, top, bottom, topAlt, bottomAlt, left, right, leftAlt, rightAlt);

		/* basing on new points values we recompute radius */
		radius = (float) GeometryUtil.distance(centerPoint, top);
		radiusEndPoint = new PointF(centerPoint.x + radius, centerPoint.y);
	}

	@Override
	protected void layoutShape() {
		centerLabel = PointShape.create(ConicPart.Midpoint.ordinal(), "S", centerPoint);
		edgeLabel = PointShape.create(ConicPart.PointB.ordinal(), "S'", edgePoint);
		// S' is marked as the second point part, which sets it apart from S, which keeps the
		// default part.
		edgeLabel.setPart(PointPart.Second);

		vectorU = VectorShape.create(ConicPart.VectorU.ordinal(), "u", "",
				new Pair<>(centerPoint, edgePoint));
		equationCircle = CircleShape.create(ConicPart.StandardFormEquation.ordinal(), "k", centerPoint, radius);
		equationCircle.setKind(() -> true);
		equationReflected = CircleShape.create(ConicPart.ReflectedStandardFormEquation.ordinal(),
				"k'", edgePoint, radius);
		equationReflected.setKind(() -> true);
		radiusSegment = SegmentShape.create(ConicPart.Radius.ordinal(), "r",
				centerPoint, radiusEndPoint, SegmentKind.InternalSegment);
		// The radius segment's enabled state is re-evaluated through isRadiusVisible rather than
		// fixed at layout time.
		radiusSegment.setEnabled(this::isRadiusVisible);
		radiusSegment.setKind(() -> true);

		addShapes(centerLabel, equationCircle, radiusSegment, equationReflected,
				edgeLabel, vectorU);
	}

	@Override
	protected void drawFallback() {
		// Both circles are drawn first, then the radius segment, then the point labels and the
		// vector.
		renderer.onShape(equationCircle);
		renderer.onShape(equationReflected);
		renderer.onShape(radiusSegment);
		renderer.onShape(centerLabel);
		renderer.onShape(edgeLabel);
		renderer.onShape(vectorU);
	}

	/** When visible, indicates to the user which segment
	 * signals radius length.*/
	private boolean isRadiusVisible() {
		// Whenever hasTask is true this returns false, so r is only enabled on the default
		// drawing, and only while the focused variable is not the diameter.
		return focusVariableType != ConicPart.Diameter.ordinal() && !hasTask;
	}
}

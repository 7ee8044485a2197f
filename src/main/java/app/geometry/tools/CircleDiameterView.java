/*
 * Draws a circle given by its diameter AB and midpoint S, switching which shape is enabled by the
 * focused variable: the equation circle, the perimeter circle, the filled area circle, the radius
 * segment or the diameter segment. The state field decides the mode: 0 draws only a message, 1
 * draws one circle, and 2 adds a second circle around another midpoint when the task's
 * standard-form equation is a series cell. initShape sets state and the points, and layoutShape
 * and drawFallback both branch on that state, so initShape must run first.
 */
package app.geometry.tools;

import android.content.Context;
import android.graphics.PointF;

import app.PaintFactory;
import app.draw.shape.CircleShape;
import app.draw.shape.PointPart;
import app.draw.shape.PointShape;
import app.draw.shape.SegmentKind;
import app.draw.shape.SegmentShape;
import app.draw.shape.TextShape;
import app.draw.style.BaseShapeView;
import app.equation.ConicPart;
import app.i18n.Translator;
import app.diagram.GeometryUtil;

public class CircleDiameterView extends BaseShapeView {
	public CircleDiameterView(Context context) {
		super(context);
	}

	/**
	 * midpoint and midpointAlt may be the same object; they differ only in state 2.
	 */
	private PointF pointA, pointB, midpoint, midpointAlt, leftPoint, rightPoint;
	private float radius;

	/* 0 - no preview available,
	 * 1 - shows A, B and S simple circle,
	 * 2 - shows normal circle as well as k' circle */
	private int state = 0;
	/**
	 * Set only when the task lacks the A or B cell; the default circle is still drawn, but with
	 * the S label disabled and the equation circle's kind turned off.
	 */
	private boolean noPreview = false;

	private PointShape pointALabel, pointBLabel, midpointLabel, midpointAltLabel;
	private CircleShape equationCircle, equationCircleAlt, perimeterCircle, areaCircle;
	private SegmentShape diameterSegment, diameterRadiusSegment;
	private TextShape previewText;

	private void resetDefaultPoints() {
		// Defaults always use state 1, so the one-circle layout is built.
		state = 1;
		// Both midpoints reference the view's center object itself rather than copies.
		midpointAlt = midpoint = center;
		// The radius is the view height divided by 2.5; A is placed radius above center and B
		// radius below, so AB is a vertical diameter. The left and right points give the
		// horizontal ends used by the r and d segments.
		radius = getHeight() / 2.5f;
		pointA = new PointF(center.x, center.y - radius);
		pointB = new PointF(center.x, center.y + radius);
		rightPoint = new PointF(center.x + radius, center.y);
		leftPoint = new PointF(center.x - radius, center.y);
	}

	@Override
	protected void initShape() {
		if (hasTask) {
			updateFromConstruction();
		} else {
			resetDefaultPoints();
		}
	}

	/* computes the points from the task's cells and scales them to fit */
	private void updateFromConstruction() {
		// A missing A or B cell means the other cells are not read at all.
		if (!task.hasCell(ConicPart.PointA.ordinal()) || !task.hasCell(ConicPart.PointB.ordinal())) {
			noPreview = true;
			resetDefaultPoints();
			return;
		}
		// For a table cell the method returns before any point is set, so on a first run the point
		// fields stay null; layoutShape and drawFallback then only touch the message text in state
		// 0.
		if (task.isTableCell(ConicPart.StandardFormEquation.ordinal())) {
			state = 0;
			return;
		}
		double midX = task.getCellContent(ConicPart.MidpointX.ordinal()).getValue();
		double midY = task.getCellContent(ConicPart.MidpointY.ordinal()).getValue();

		/* initializing circle based on midpoint value */
		pointA = new PointF((float) task.getCellContent(ConicPart.PointAX.ordinal()).getValue(),
							  (float) task.getCellContent(ConicPart.PointAY.ordinal()).getValue());
		pointB = new PointF((float) task.getCellContent(ConicPart.PointBX.ordinal()).getValue(),
							  (float) task.getCellContent(ConicPart.PointBY.ordinal()).getValue());

		float midXf = (float) midX;
		float midYf = (float) midY;
		midpointAlt = midpoint = new PointF(midXf, midYf);

		// The radius is the distance from A to S, so it equals half of AB only when the midpoint
		// cells hold the midpoint of AB.
		radius = GeometryUtil.distance(pointA, midpoint);
		rightPoint = new PointF(midpoint.x + radius, midpoint.y);
		leftPoint = new PointF(midpoint.x - radius, midpoint.y);

		/* top and bottom points of the circle, used only for scaling */
		PointF top = new PointF(midpoint.x, midpoint.y + radius);
		PointF bottom = new PointF(midpoint.x, midpoint.y - radius);

		/* a series enables the preview of the second k' circle */
		if (task.isSeriesCell(ConicPart.StandardFormEquation.ordinal())) {
			/* user working on a series - showing additional k' circle */
			state = 2;

			/* fetching additional midpoint coordinates */
			double main = task.getSecondaryCell(ConicPart.MidpointX.ordinal()).getValue();
			double add = task.getSecondaryCell(ConicPart.MidpointY.ordinal()).getValue();

			/* mapping values to usable form */
			midpointAlt = new PointF((float) main, (float) add);

			// The alternate circle reuses the same radius, so its four extremes are offsets of
			// midpointAlt by that radius.
			PointF topAlt = new PointF(midpointAlt.x, midpointAlt.y + radius);
			PointF bottomAlt = new PointF(midpointAlt.x, midpointAlt.y - radius);
			PointF leftAlt = new PointF(midpointAlt.x - radius, midpointAlt.y);
			PointF rightAlt = new PointF(midpointAlt.x + radius, midpointAlt.y);

			// The alt circle's top, bottom, left and right are included so both circles fit inside the same
			// 0.75 fraction of the view.
			scaleToFit(0.75f, midpoint, pointA, pointB, rightPoint, top, bottom, leftPoint, midpointAlt, topAlt, bottomAlt, leftAlt, rightAlt);
		} else {
			/* showing only k circle */
			state = 1;
			// Only the first circle's points are fitted into 0.75 of the view here, since no
			// alternate circle is drawn.
			scaleToFit(0.75f, midpoint, pointA, pointB, rightPoint, top, bottom, leftPoint);
		}
		// Recomputed after scaling from the scaled A and S, so the circle matches the fitted
		// points.
		radius = GeometryUtil.distance(pointA, midpoint);
	}

	@Override
	protected void layoutShape() {
		if (state == 0) {
			// State 0 returns before any other shape is created, so none of them are added and
			// those fields keep their earlier values.
			previewText = TextShape.create(Translator.translate("Brak dostępnego podglądu"), center);
			return;
		}

		midpointLabel = PointShape.create(ConicPart.Midpoint.ordinal(), "S", midpoint);
		// The S label is disabled while noPreview is set, that is, when the default circle stands
		// in for missing A or B cells.
		midpointLabel.setEnabled(this::isPreviewAvailable);

		// The alternate midpoint label shares the Midpoint id and the name S with the main label,
		// and is enabled only in state 2.
		midpointAltLabel = PointShape.create(ConicPart.Midpoint.ordinal(), "S", midpointAlt);
		midpointAltLabel.setEnabled(this::isStateTwo);

		pointALabel = PointShape.create(ConicPart.PointA.ordinal(),"A", pointA);
		pointALabel.setPriority(PaintFactory.scaleInt(25));
		pointBLabel = PointShape.create(ConicPart.PointB.ordinal(), "B", pointB);
		pointBLabel.setPart(PointPart.Second);
		equationCircle = CircleShape.create(ConicPart.StandardFormEquation.ordinal(), "k", midpoint, radius);
		// The equation circle is disabled while the perimeter is focused, which is exactly when
		// perimeterCircle is enabled, so one of the two is shown at a time.
		equationCircle.setEnabled(this::isNotPerimeter);
		equationCircle.setKind(this::canShowEquation);
		equationCircleAlt = CircleShape.create(ConicPart.StandardFormEquation.ordinal(), "k", midpointAlt, radius);
		equationCircleAlt.setEnabled(this::isExtendedState);
		equationCircleAlt.setKind(this::isExtendedAltState);
		perimeterCircle = CircleShape.create(ConicPart.Perimeter.ordinal(), "P", midpoint, radius);
		perimeterCircle.setEnabled(this::isPerimeter);
		perimeterCircle.setKind(() -> true);
		// The area circle is created filled and is enabled only while the area is focused.
		areaCircle = CircleShape.createFilled(ConicPart.Area.ordinal(), "A", midpoint, radius, true);
		areaCircle.setEnabled(this::isArea);
		areaCircle.setKind(() -> true);

		// The radius segment runs from S to the right point and is disabled while the diameter is
		// focused; the diameter segment spans left to right and is enabled only then, so exactly
		// one of the two is enabled.
		diameterRadiusSegment = SegmentShape.create(ConicPart.Radius.ordinal(), "r", midpoint, rightPoint, SegmentKind.InternalSegment);
		diameterRadiusSegment.setEnabled(this::isNotDiameter);
		diameterRadiusSegment.setKind(() -> true);
		diameterSegment = SegmentShape.create(ConicPart.Diameter.ordinal(), "d", leftPoint, rightPoint, SegmentKind.InternalSegment);
		diameterSegment.setEnabled(this::isDiameter);
		diameterSegment.setPriority(PaintFactory.scaleInt(20));
		diameterSegment.setDepth(PaintFactory.scaleInt(-20));
		diameterSegment.setKind(() -> true);

		addShapes(midpointLabel, pointALabel, equationCircle, perimeterCircle, diameterRadiusSegment, areaCircle,
				diameterSegment, pointBLabel, equationCircleAlt, midpointAltLabel);
	}

	@Override
	protected void drawFallback() {
		// The state check matches layoutShape: in state 0 only the message shape is rendered.
		if (state == 0) {
			renderer.onShape(previewText);
			return;
		}
		renderer.onShape(equationCircle);
		renderer.onShape(equationCircleAlt);
		renderer.onShape(perimeterCircle);
		renderer.onShape(areaCircle);
		renderer.onShape(diameterRadiusSegment);
		renderer.onShape(diameterSegment);
		renderer.onShape(midpointLabel);
		renderer.onShape(midpointAltLabel);
		renderer.onShape(pointALabel);
		renderer.onShape(pointBLabel);
	}

	private boolean isPreviewAvailable() {
		return !noPreview;
	}

	/**
	 * isStateTwo, isExtendedState and isExtendedAltState all test state == 2, so the alternate
	 * label, the alternate circle and its kind switch on together.
	 */
	private boolean isStateTwo() {
		return state == 2;
	}

	private boolean isNotDiameter() {
		return focusVariableType != ConicPart.Diameter.ordinal();
	}

	private boolean isDiameter() {
		return focusVariableType == ConicPart.Diameter.ordinal();
	}

	private boolean isNotPerimeter() {
		return focusVariableType != ConicPart.Perimeter.ordinal();
	}

	private boolean canShowEquation() {
		return !noPreview;
	}

	private boolean isExtendedState() {
		return state == 2;
	}

	private boolean isExtendedAltState() {
		return state == 2;
	}

	private boolean isPerimeter() {
		return focusVariableType == ConicPart.Perimeter.ordinal();
	}

	private boolean isArea() {
		return focusVariableType == ConicPart.Area.ordinal();
	}
	
}

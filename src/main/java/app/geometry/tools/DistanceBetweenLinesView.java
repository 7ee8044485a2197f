/*
 * Draws two lines k and l and a perpendicular segment d between them, taken either from the task's
 * line values or from default lines around the view center. initShape works out clipped endpoint
 * pairs for both lines, the foot points that d joins, and two flags. flatFlag is set when the
 * lines coincide, and it disables the point labels and d. crossFlag is set when one line is a
 * series cell; it adds an extra line named after activeKind and a second segment from pointThird
 * to pointFourth. layoutShape reads these fields and flags, and drawFallback draws the same set.
 */
package app.geometry.tools;

import android.content.Context;
import android.graphics.PointF;
import android.util.Pair;

import app.PaintFactory;
import app.draw.shape.LineShape;
import app.draw.shape.PointShape;
import app.draw.shape.PointSize;
import app.draw.shape.SegmentShape;
import app.draw.style.BaseShapeView;
import app.draw.style.Line;
import app.geometry.construction.ConstructionProperty;

public final class DistanceBetweenLinesView extends BaseShapeView {
	public DistanceBetweenLinesView(Context context) {
		super(context);
	}

	private LineShape lineAB, lineAC, distanceLine;
	private PointF pointFirst;
	private PointF pointSecond;
	private PointF pointThird, pointFourth;
	private SegmentShape distanceLabel, distanceLine2;
	private PointShape labelA, labelC, labelAOnLine;

	/**
	 * Decides which line, k for LineAB or l for LineAC, the extra line represents in the crossFlag
	 * layout, and so the id and name it gets.
	 */
	private ConstructionProperty activeKind = ConstructionProperty.LineAB;

	/**
	 * Each pair holds a line's endpoints after clipping; pairDistance is filled only when
	 * crossFlag is set.
	 */
	private Pair<PointF, PointF> pairLineAB, pairLineAC, pairDistance;

	/**
	 * Both flags are only ever set to true in initShape and never reset in this class.
	 */
	private boolean flatFlag = false;
	private boolean crossFlag = false;

	private void resetDefaultPoints() {
		/* creating default lines */
		PointF a = new PointF(center.x - size / 2.5f, center.y - PaintFactory.scaleInt(30));
		PointF b = new PointF(center.x + size / 3.5f, center.y - PaintFactory.scaleInt(50));
		PointF c = new PointF(center.x + size / 2.5f, center.y + PaintFactory.scaleInt(30));
		PointF d = new PointF(center.x - size / 3.5f, center.y + PaintFactory.scaleInt(50));
		// The feet of the perpendiculars dropped from the view center onto each default line
		// become the ends of d.
		pointFirst = perpendicularIntersection(a, b, center);
		pointSecond = perpendicularIntersection(c, d, center);

		/* clipping points outside of screen */
		pairLineAB = clipLine(a, b);
		pairLineAC = clipLine(d, c);
	}

	@Override
	protected void initShape() {
		// Without a task the default lines are used and no cell is read.
		if (task == null) {
			resetDefaultPoints();
			return;
		}
		// The view center's x is used as the sample x for the task's line values, and a second
		// sample is taken 5 units to its right.
		double userX = center.x;
		Pair<Double, Double> rangeBounds = task.getRangeBounds(ConstructionProperty.LineAB.ordinal(), userX);
		PointF a, b, c = null, d = null, e = null, f = null;
		// A null second bound means there is no y for LineAB at userX; every branch below then
		// builds vertical lines, each given by a point and the same point shifted by one or two
		// pixels in y.
		if (rangeBounds.second == null) {
			/* no y value of line AB at userX */
			if (task.isSeriesCell(ConstructionProperty.LineAB.ordinal())) {
				// When AB is the series: k is vertical at pointFirst, l is vertical through
				// center, and the extra line is vertical at pointFourth. The two d segments then
				// run from pointFirst to center and from center to pointFourth.
				crossFlag = true;
				activeKind = ConstructionProperty.LineAB;

				pointFirst = new PointF(center.x - size / 3.5f, center.y);
				pointSecond = new PointF(center.x, center.y);
				pointThird = new PointF(center.x, center.y);
				pointFourth = new PointF(center.x + size / 3.5f, center.y);

				a = pointFirst;
				b = new PointF(pointFirst.x, pointFirst.y + 1);
				c = center;
				d = new PointF(center.x, center.y - 1);

				e = pointFourth;
				f = new PointF(pointFourth.x, pointFourth.y + 1);
			} else if (task.isSeriesCell(ConstructionProperty.LineAC.ordinal())) {
				crossFlag = true;
				activeKind = ConstructionProperty.LineAC;

				pointFirst = new PointF(center.x - size / 3.5f, center.y);
				pointSecond = new PointF(center.x, center.y);
				pointThird = new PointF(center.x, center.y);
				pointFourth = new PointF(center.x + size / 3.5f, center.y);

				a = center;
				b = new PointF(center.x, center.y - 1);
				c = pointFirst;
				d = new PointF(pointFirst.x, pointFirst.y + 1);

				e = pointFourth;
				f = new PointF(pointFourth.x, pointFourth.y + 1);
			} else {
				Float ab = rangeBounds.first.floatValue();
				Float ac = task.getRangeBounds(ConstructionProperty.LineAC.ordinal(), userX).first.floatValue();
				// The smaller first bound puts its line on the left; ab=1 and ac=3 place k left of
				// center and l right of it, and equal values mark the lines as coinciding.
				if (ab < ac) {
					pointFirst = new PointF(center.x - size / 3.5f, center.y);
					pointSecond = new PointF(center.x + size / 3.5f, center.y);

					a = pointFirst;
					b = new PointF(pointFirst.x, pointFirst.y + 1);
					c = pointSecond;
					d = new PointF(pointSecond.x, pointSecond.y + 1);
				} else if (ab > ac) {
					pointFirst = new PointF(center.x - size / 3.5f, center.y);
					pointSecond = new PointF(center.x + size / 3.5f, center.y);

					c = pointFirst;
					d = new PointF(pointFirst.x, pointFirst.y + 1);
					a = pointSecond;
					b = new PointF(pointSecond.x, pointSecond.y + 1);
				} else {
					flatFlag = true;
					pointFirst = center;
					// For coinciding lines both are vertical through the center, and the second
					// point is one pixel above so the two stay distinct points.
					pointSecond = new PointF(center.x, center.y - 1);

					a = pointFirst;
					b = new PointF(pointFirst.x, pointFirst.y + 2);
					c = pointSecond;
					d = new PointF(pointSecond.x, pointSecond.y + 2);
				}
			}
		} else {
			// A
			PointF ab = new PointF((float) userX, rangeBounds.second.floatValue());
			// B
			double nextX = userX + 5;
			rangeBounds = task.getRangeBounds(ConstructionProperty.LineAB.ordinal(), nextX);
			PointF bb = new PointF((float) nextX, rangeBounds.second.floatValue());
			// ab
			Line canonAB = Line.fromPoints(ab, bb);

			// The y values are negated before fitCoordinates, which returns the two endpoints used
			// for the line.
			Pair<PointF, PointF> rangeLine = fitCoordinates(ab.x, -ab.y, bb.x, -bb.y);
			a = rangeLine.first;
			b = rangeLine.second;

			// C
			rangeBounds = task.getRangeBounds(ConstructionProperty.LineAC.ordinal(), userX);
			PointF ac = new PointF((float) userX, rangeBounds.second.floatValue());
			// D
			rangeBounds = task.getRangeBounds(ConstructionProperty.LineAC.ordinal(), nextX);
			PointF bc = new PointF((float) nextX, rangeBounds.second.floatValue());
			// l
			Line canonAC = Line.fromPoints(ac, bc);

			rangeLine = fitCoordinates(ac.x, -ac.y, bc.x, -bc.y);
			c = rangeLine.first;
			d = rangeLine.second;


			// The copies of c and d (or of a and b for a series on l) are taken before nudging and
			// scaling, so e and f keep the unnudged line; they are required later by the series branches.
			if (task.isSeriesCell(ConstructionProperty.LineAB.ordinal())) {
				crossFlag = true;

				// When AB is the series, e and f copy l's endpoints; when AC is the series, they
				// copy k's.
				e = new PointF(c.x, c.y);
				f = new PointF(d.x, d.y);
			} else if (task.isSeriesCell(ConstructionProperty.LineAC.ordinal())) {
				crossFlag = true;

				e = new PointF(a.x, a.y);
				f = new PointF(b.x, b.y);
			}

			// Equal canonical lines mean k and l coincide, so no nudging is applied and flatFlag
			// hides the labels and d.
			if (!canonAB.equals(canonAC)) {
				/* in order to reveal the position of points lying flat on each other
				 * one is nudged upwards so letters don't overlap */
				nudgeLabelsBy(a, b, c, d, canonAB, canonAC, 18);
			} else {
				flatFlag = true;
			}

			/* distance d */
			pointFirst = perpendicularIntersection(a, b, center);
			pointSecond = perpendicularIntersection(c, d, center);

			if (task.isSeriesCell(ConstructionProperty.LineAB.ordinal())) {
				PointF lineStart = new PointF(e.x, e.y);
				PointF lineEnd = new PointF(f.x, f.y);

				/* scenario when series forces line AB change */
				activeKind = ConstructionProperty.LineAB;

				pointThird = new PointF(center.x, center.y);
				// pointFourth takes the foot on l and pointSecond becomes the center, so the first
				// d runs from the foot on k to the center and the second from the center to the
				// foot on l.
				pointFourth = pointSecond;
				pointSecond = center;

				// the second line goes through the copies, the extra line through c and d
				e = c;
				f = d;
				c = lineStart;
				d = lineEnd;
			} else if (task.isSeriesCell(ConstructionProperty.LineAC.ordinal())) {
				PointF lineStart = new PointF(e.x, e.y);
				PointF lineEnd = new PointF(f.x, f.y);

				/* scenario when series forces line AC change */
				activeKind = ConstructionProperty.LineAC;

				// The same split applies for an l series: the first d ends at the center and the
				// second runs from the center to the foot computed on the second line.
				pointThird = new PointF(center.x, center.y);
				pointFourth = pointSecond;
				pointSecond = center;

				// the first line goes through the copies, the extra line through a and b
				e = a;
				f = b;
				a = lineStart;
				b = lineEnd;
			}
		}
		pairLineAB = clipLine(a, b);
		pairLineAC = clipLine(c, d);
		if (crossFlag) {
			// e and f are set only in the series branches, which are the only ones that set
			// crossFlag, so the extra line is clipped only then.
			pairDistance = clipLine(e, f);
		}
	}

	@Override
	protected void layoutShape() {
		// The point labels are invisible, small and not hittable, and are enabled only when the
		// lines do not coincide.
		labelA = PointShape.create(ConstructionProperty.PointA.ordinal(),"A", pointFirst);
		labelA.setVisible(() -> false);
		labelA.setSize(PointSize.Small);
		labelA.setHittable(() -> false);
		labelA.setEnabled(this::isNotFlat);
		labelC = PointShape.create(ConstructionProperty.PointAReflected.ordinal(),"C", pointSecond);
		labelC.setVisible(() -> false);
		labelC.setSize(PointSize.Small);
		labelC.setHittable(() -> false);
		labelC.setEnabled(this::isNotFlatB);

		lineAB = LineShape.create(ConstructionProperty.LineAB.ordinal(), "k", "", pairLineAB);
		lineAC = LineShape.create(ConstructionProperty.LineAC.ordinal(), "l", "", pairLineAC);
		if (flatFlag) {
			/* changing depth of lineAC to show it above lineAB */
			lineAC.setDepth(PaintFactory.scaleInt(30));
		}
		distanceLabel = SegmentShape.createSegment(ConstructionProperty.DistanceBetweenLines.ordinal(), "d", pointFirst, pointSecond);
		distanceLabel.setEnabled(this::isNotFlatC);

		if (crossFlag) {
			String userLineName;
			if (activeKind == ConstructionProperty.LineAB) {
				userLineName = "k";
			} else {
				userLineName = "l";
			}
			// The extra line reuses the id and name of the series line that activeKind selected.
			distanceLine = LineShape.create(activeKind.ordinal(), userLineName, "", pairDistance);
			distanceLine2 = SegmentShape.createSegment(ConstructionProperty.DistanceBetweenLines.ordinal(), "d", pointThird, pointFourth);
			// The extra A label sits at pointFourth, the far end of the second d segment.
			labelAOnLine = PointShape.create(ConstructionProperty.PointA.ordinal(), "A", pointFourth);
			labelAOnLine.setVisible(() -> false);
			labelAOnLine.setSize(PointSize.Small);
			labelAOnLine.setHittable(() -> false);
			labelAOnLine.setEnabled(this::isNotFlatD);
			// The crossFlag shapes are added before the common labels, lines and d.
			addShapes(distanceLine, distanceLine2, labelAOnLine);
		}
		addShapes(labelA);
		addShapes(labelC);
		addShapes(lineAB);
		addShapes(lineAC);
		addShapes(distanceLabel);
	}

	@Override
	protected void drawFallback() {
		renderer.onShape(lineAB);
		renderer.onShape(lineAC);
		if (crossFlag) {
			renderer.onShape(distanceLine);
			renderer.onShape(distanceLine2);
			renderer.onShape(labelAOnLine);
		}
		renderer.onShape(distanceLabel);
		renderer.onShape(labelA);
		renderer.onShape(labelC);
	}

	/**
	 * isNotFlat, isNotFlatB, isNotFlatC and isNotFlatD all return !flatFlag, so every label and
	 * both d segments switch off together when the lines coincide.
	 */
	private boolean isNotFlat() {
		return !flatFlag;
	}

	private boolean isNotFlatB() {
		return !flatFlag;
	}

	private boolean isNotFlatC() {
		return !flatFlag;
	}

	private boolean isNotFlatD() {
		return !flatFlag;
	}
}

/*
 * Builds a drawing of two lines k and l meeting at a point A placed at center, plus the angle
 * between them and two bisector lines m1 and m2. initShape works out endpoint pairs, the arc's
 * start angle and sweep, and the parallel and collinear flags. It uses two fixed lines when there
 * is no task; otherwise it reads each task line at center.x and center.x + 5. layoutShape wraps
 * those stored values in shapes whose enabled state is read through lambdas over the flags, so it
 * relies on initShape having run first. drawFallback hands the lines, bisectors and point to the
 * renderer.
 */
package app.geometry.tools;

import android.content.Context;
import android.graphics.PointF;
import android.util.Pair;

import app.PaintFactory;
import app.draw.shape.ArcShape;
import app.draw.shape.LinePart;
import app.draw.shape.LineShape;
import app.draw.shape.LineStyle;
import app.draw.shape.PointSize;
import app.draw.shape.PointShape;
import app.draw.style.AngleMeasure;
import app.draw.style.BaseShapeView;
import app.draw.style.Line;
import app.geometry.construction.ConstructionProperty;

public final class AngleBisectorTool3 extends BaseShapeView {

	private LineShape lineAB;
	private LineShape lineAC;
	private LineShape bisector1;
	private LineShape bisector2;
	private PointShape pointA;
	/**
	 * angleMeasure holds the sweep and angleSpan the start of the arc between the lines, both in
	 * degrees, since the bisector formula converts them by 2π/360.
	 */
	private float angleMeasure;
	private float angleSpan;
	private Pair<PointF, PointF> lineABPoints;
	private Pair<PointF, PointF> lineACPoints;
	private Pair<PointF, PointF> bisector1Points;
	private Pair<PointF, PointF> bisector2Points;
	/**
	 * Set when both lines coincide; it disables point A and gives lineAC a depth of scaleInt(30)
	 * in layoutShape.
	 */
	boolean collinear = false;
	/**
	 * Set when the lines do not meet in one point (both vertical, equal slopes, or an invalid
	 * AngleMeasure); it disables point A, the angle mark and both bisectors, and it skips the
	 * bisector construction.
	 */
	private boolean parallel = false;
	private ArcShape angleMark;

	public AngleBisectorTool3(Context context) {
		super(context);
	}

	/**
	 * A is offered only when the lines cross at a single point, that is, when they are neither
	 * coinciding nor parallel.
	 */
	private boolean isPointAVisible() {
		return !collinear && !parallel;
	}

	/**
	 * Both default to true, so the no-task preview shows both lines; with a task they are replaced
	 * by whether the task has a cell for each line.
	 */
	private boolean lineABVisible = true;
	private boolean lineACVisible = true;

	private boolean isLineABVisible() {
		return lineABVisible;
	}

	private boolean isLineACVisible() {
		return lineACVisible;
	}

	private boolean isNotParallel() {
		return !parallel;
	}

	/**
	 * Both bisectors need both lines and a non-parallel pair; the values they draw from are set in
	 * initShape.
	 */
	private boolean isBisector1Visible() {
		return lineABVisible && lineACVisible && !parallel;
	}

	private boolean isBisector2Visible() {
		return lineABVisible && lineACVisible && !parallel;
	}

	@Override
	protected void initShape() {
		boolean hasTask = task != null;
		if (!hasTask) {
			// With no task, two fixed lines are used: (10,7)-(20,14) has slope 0.7 and
			// (1,-2)-(2,-4) has slope -2, and both pass through the origin.
			PointF axyl = new PointF(10, 7);
			PointF axyb = new PointF(20, 14);
			PointF acxyl = new PointF(1, -2);
			PointF acxyb = new PointF(2, -4);
			Line ab = Line.fromPoints(axyl, axyb);
			Line ac = Line.fromPoints(acxyl, acxyb);
			AngleMeasure angle = new AngleMeasure(ab, ac);
			angleMeasure = angle.getSweep();
			angleSpan = angle.getStart();
			// Each y is passed negated, so (10, 7) enters fitCoordinates as (10, -7).
			Pair<PointF, PointF> xyletg = fitCoordinates(axyl.x, -axyl.y, axyb.x, -axyb.y);
			Pair<PointF, PointF> xyacgt = fitCoordinates(acxyl.x, -acxyl.y, acxyb.x, -acxyb.y);
			lineABPoints = clipLine(xyletg.first, xyletg.second);
			lineACPoints = clipLine(xyacgt.first, xyacgt.second);
			// Bisector Construction
			PointF bisector = angle.labelPosition(center);
			// bisector1 runs from center toward the angle's label position, and bisector2 comes
			// from clipPerpendicular given the same center and point.
			bisector1Points = clipLine(center, bisector);
			bisector2Points = clipPerpendicular(center, bisector, center);
		}
		else {
			// center.x is the sample abscissa; each task line is read here and again at x + 5 to
			// get two points and so its direction.
			double x = center.x;
			lineACVisible = task.hasCell(ConstructionProperty.LineAC.ordinal());
			lineABVisible = task.hasCell(ConstructionProperty.LineAB.ordinal());
			PointF xlypcgt, xlynpcgt, mxypcgt, mxynpcgt;
			if (lineABVisible && lineACVisible) {
				// A null second bound is handled as a vertical line whose position comes from the
				// first bound, as the branches below show.
				Pair<Double,Double> xlypc = task.getRangeBounds(ConstructionProperty.LineAB.ordinal(), x);
				Pair<Double,Double> mxypc = task.getRangeBounds(ConstructionProperty.LineAC.ordinal(), x);
					if (xlypc.second == null && mxypc.second == null) {
						// Both lines are vertical
						float abPosition = xlypc.first.floatValue();
						float acPosition = task.getRangeBounds(ConstructionProperty.LineAC.ordinal(), x).first.floatValue();
						parallel = true;
						// The line at the smaller position goes left at center.x - size/3.5 and
						// the other goes right; with size 350 they stand at center.x - 100 and
						// center.x + 100, each spanning scaleInt(30) above and below center.y.
						if (abPosition < acPosition) {
							xlypcgt = new PointF(center.x - size / 3.5f, center.y - PaintFactory.scaleInt(30));
							xlynpcgt = new PointF(center.x - size / 3.5f, center.y + PaintFactory.scaleInt(30));
							mxypcgt = new PointF(center.x + size / 3.5f, center.y - PaintFactory.scaleInt(30));
							mxynpcgt = new PointF(center.x + size / 3.5f, center.y + PaintFactory.scaleInt(30));
						} else if (abPosition > acPosition) {
							mxypcgt = new PointF(center.x - size / 3.5f, center.y - PaintFactory.scaleInt(30));
							mxynpcgt = new PointF(center.x - size / 3.5f, center.y + PaintFactory.scaleInt(30));
							xlypcgt = new PointF(center.x + size / 3.5f, center.y - PaintFactory.scaleInt(30));
							xlynpcgt = new PointF(center.x + size / 3.5f, center.y + PaintFactory.scaleInt(30));
						} else {
							// Equal positions mean the same vertical line, so collinear and
							// parallel both end up true.
							collinear = true;
							xlypcgt = new PointF(center.x, center.y - PaintFactory.scaleInt(30));
							xlynpcgt = new PointF(center.x, center.y + PaintFactory.scaleInt(30));
							// A coinciding pair gives AC the same points as AB.
							mxypcgt = xlypcgt;
							mxynpcgt = xlynpcgt;
						}
					} else if (xlypc.second == null) {
						// Line AB is vertical
						xlypcgt = new PointF(center.x, center.y - PaintFactory.scaleInt(30));
						xlynpcgt = new PointF(center.x, center.y + PaintFactory.scaleInt(30));
						Line cll = Line.fromPoints(xlypcgt, xlynpcgt);
						PointF mxipscl = new PointF((float)x, mxypc.second.floatValue());
						PointF mxipsc = new PointF((float)(x + 5), task.getRangeBounds(ConstructionProperty.LineAC.ordinal(), x + 5).second.floatValue());
						Line mxicl = Line.fromPoints(mxipscl, mxipsc);
						Pair<PointF, PointF> mpisc = fitCoordinates(mxipscl.x, -mxipscl.y, mxipsc.x, -mxipsc.y);
						mxypcgt = mpisc.first;
						mxynpcgt = mpisc.second;
						AngleMeasure angle = new AngleMeasure(cll, mxicl);
						angleMeasure = angle.getSweep();
						angleSpan = angle.getStart();
						// In this branch parallel comes only from AngleMeasure.isInvalid.
						parallel = angle.isInvalid();
					} else if (mxypc.second == null) {
						// Line AC is vertical
						mxypcgt = new PointF(center.x, center.y - PaintFactory.scaleInt(30));
						mxynpcgt = new PointF(center.x, center.y + PaintFactory.scaleInt(30));
						Line mxicl = Line.fromPoints(mxypcgt, mxynpcgt);
						PointF xliposcl = new PointF((float)x, xlypc.second.floatValue());
						PointF xlioscl = new PointF((float)(x + 5), task.getRangeBounds(ConstructionProperty.LineAB.ordinal(), x + 5).second.floatValue());
						Line cll = Line.fromPoints(xliposcl, xlioscl);
						Pair<PointF, PointF> sizl = fitCoordinates(xliposcl.x, -xliposcl.y, xlioscl.x, -xlioscl.y);
						xlypcgt = sizl.first;
						xlynpcgt = sizl.second;
						AngleMeasure angle = new AngleMeasure(cll, mxicl);
						angleMeasure = angle.getSweep();
						angleSpan = angle.getStart();
					} else {
						PointF xliposcl = new PointF((float)x, xlypc.second.floatValue());
						PointF xlioscl = new PointF((float)(x + 5), task.getRangeBounds(ConstructionProperty.LineAB.ordinal(), x + 5).second.floatValue());
						Line cll = Line.fromPoints(xliposcl, xlioscl);
						PointF mxipscl = new PointF((float)x, task.getRangeBounds(ConstructionProperty.LineAC.ordinal(), x).second.floatValue());
						PointF mxipsc = new PointF((float)(x + 5), task.getRangeBounds(ConstructionProperty.LineAC.ordinal(), x + 5).second.floatValue());
						Line mxicl = Line.fromPoints(mxipscl, mxipsc);
						Pair<PointF, PointF> sizl = fitCoordinates(xliposcl.x, -xliposcl.y, xlioscl.x, -xlioscl.y);
						xlypcgt = sizl.first;
						xlynpcgt = sizl.second;
						Pair<PointF, PointF> mpisc = fitCoordinates(mxipscl.x, -mxipscl.y, mxipsc.x, -mxipsc.y);
						mxypcgt = mpisc.first;
						mxynpcgt = mpisc.second;
						AngleMeasure angle = new AngleMeasure(cll, mxicl);
						parallel = angle.isInvalid();
						angleMeasure = angle.getSweep();
						angleSpan = angle.getStart();
						// Equal Line objects mark the pair as collinear. Equal slopes on distinct
						// lines mean parallel lines: their labels are nudged and parallel is
						// forced true whatever isInvalid gave.
						if (cll.equals(mxicl)) {
							collinear = true;
						} else if (cll.getSlope() == mxicl.getSlope()) {
							nudgeLabels(xlypcgt, xlynpcgt, mxypcgt, mxynpcgt, cll, mxicl);
							parallel = true;
						}
					}
					// Every both-lines branch above assigns all four endpoints, so these two clips
					// always have points to work with.
					lineABPoints = clipLine(xlypcgt, xlynpcgt);
					lineACPoints = clipLine(mxypcgt, mxynpcgt);
			} else if (lineABVisible) { // Just line AB
				Pair<Double, Double> danbcscl = task.getRangeBounds(ConstructionProperty.LineAB.ordinal(), x);
				if (danbcscl.second == null) {
					xlypcgt = new PointF(center.x, center.y - PaintFactory.scaleInt(30));
					xlynpcgt = new PointF(center.x, center.y + PaintFactory.scaleInt(30));
				} else {
					PointF xliposcl = new PointF((float)x, danbcscl.second.floatValue());
					PointF xlioscl = new PointF((float)(x + 5), task.getRangeBounds(ConstructionProperty.LineAB.ordinal(), x + 5).second.floatValue());
					Pair<PointF, PointF> sizl = fitCoordinates(xliposcl.x, -xliposcl.y, xlioscl.x, -xlioscl.y);
					xlypcgt = sizl.first;
					xlynpcgt = sizl.second;
				}
				lineABPoints = clipLine(xlypcgt, xlynpcgt);
				// With AB alone, lineACPoints is built from AB's first point given twice; lineAC
				// stays disabled through lineACVisible.
				lineACPoints = clipLine(xlypcgt, xlypcgt);
			} else if (lineACVisible) { // just line AC
				Pair<Double, Double> danbcscl = task.getRangeBounds(ConstructionProperty.LineAC.ordinal(), x);
				if (danbcscl.second == null) {
					xlypcgt = new PointF(center.x, center.y - PaintFactory.scaleInt(30));
					xlynpcgt = new PointF(center.x, center.y + PaintFactory.scaleInt(30));
				} else {
					PointF xliposcl = new PointF((float)x, danbcscl.second.floatValue());
					PointF xlioscl = new PointF((float)(x + 5), task.getRangeBounds(ConstructionProperty.LineAC.ordinal(), x + 5).second.floatValue());
					Pair<PointF, PointF> sizl = fitCoordinates(xliposcl.x, -xliposcl.y, xlioscl.x, -xlioscl.y);
					xlypcgt = sizl.first;
					xlynpcgt = sizl.second;
				}
				// With AC alone, its points fill both pairs; if neither line has a cell, no pair
				// is assigned in initShape.
				lineABPoints = clipLine(xlypcgt, xlynpcgt);
				lineACPoints = clipLine(xlypcgt, xlynpcgt);
			}
			/*
			 Bisector Construction:
			 The bisector direction is the start angle plus half the sweep,
			 converted from degrees to radians.
			 */
			if (lineABVisible && lineACVisible && parallel==false) {
				int length = PaintFactory.scaleInt(40);
				// For angleSpan 30 and angleMeasure 60 the direction is 30 + 60/2 = 60 degrees,
				// that is 60/360 · 2π = π/3 radians; with a length of 40 the end point sits at
				// center + (20, 34.6).
				double radians = (angleSpan + angleMeasure / 2.0F) / 360.0F * 2.0F * Math.PI;
				float endX = (float) (center.x + Math.cos(radians) * length);
				float endY = (float) (center.y + Math.sin(radians) * length);
				PointF bisector = new PointF(endX, endY);
				bisector1Points = clipLine(center, bisector);
				bisector2Points = clipPerpendicular(center, bisector, center);
			}
		}
	}

	@Override
	protected void layoutShape() {
		// Reads only fields that initShape fills; the enabled lambdas read the flags whenever they
		// are called rather than copying them now.
		pointA = PointShape.create(ConstructionProperty.PointA.ordinal(), "A", center);
		pointA.setEnabled(() -> isPointAVisible());
		pointA.setSize(PointSize.Small);
		// Point A and the angle mark are added but never visible or hittable here, while their
		// enabled state still follows the flags.
		pointA.setVisible(() -> false);
		pointA.setHittable(() -> false);
		lineAB = LineShape.create(ConstructionProperty.LineAB.ordinal(), "k", "", lineABPoints);
		lineAB.setEnabled(() -> isLineABVisible());
		lineAC = LineShape.create(ConstructionProperty.LineAC.ordinal(), "l", "", lineACPoints);
		lineAC.setEnabled(() -> isLineACVisible());
		// When the lines coincide, lineAC is given a depth of scaleInt(30) so it is set apart from
		// lineAB.
		if (collinear) {
			lineAC.setDepth(PaintFactory.scaleInt(30));
		}
		// The arc starts at angleSpan and sweeps angleMeasure degrees around center, labelled
		// alpha.
		angleMark = ArcShape.create(ConstructionProperty.AngleBetweenLines.ordinal(), "\u03b1", center, angleSpan, angleMeasure);
		angleMark.setEnabled(() -> isNotParallel());
		angleMark.setVisible(() -> false);
		angleMark.setHittable(() -> false);
		// Both bisectors share the LineAngleBisector id and the name m; they are told apart by
		// index "1" or "2" and by endpoint part Second or Third.
		bisector1 = LineShape.create(ConstructionProperty.LineAngleBisector.ordinal(), "m", "1", bisector1Points);
		bisector1.setEnabled(() -> isBisector1Visible());
		bisector1.setEndpoint(LinePart.Second);
		bisector1.setStyle(LineStyle.Linear);
		bisector2 = LineShape.create(ConstructionProperty.LineAngleBisector.ordinal(), "m", "2", bisector2Points);
		bisector2.setEnabled(() -> isBisector2Visible());
		bisector2.setEndpoint(LinePart.Third);
		bisector2.setStyle(LineStyle.Linear);
		addShapes(pointA);
		addShapes(lineAB);
		addShapes(lineAC);
		addShapes(angleMark);
		addShapes(bisector1);
		addShapes(bisector2);
	}

	@Override
	protected void drawFallback() {
		// The fallback renders the lines first, then the bisectors, and point A last; the angle
		// mark is not passed to the renderer here.
		renderer.onShape(lineAB);
		renderer.onShape(lineAC);
		renderer.onShape(bisector1);
		renderer.onShape(bisector2);
		renderer.onShape(pointA);
	}
}

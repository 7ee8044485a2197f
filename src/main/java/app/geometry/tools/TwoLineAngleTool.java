/*
 * Draws two lines k and l meeting at a point A placed at center, and an arc alpha marking the
 * angle between them. initShape fills the endpoint pairs, the start angle, the sweep and the
 * parallel and collinear flags. It uses two fixed lines when there is no task, or else reads each
 * task line at center.x and center.x + 5. layoutShape turns those fields into shapes whose enabled
 * state is checked through lambdas over the flags, so initShape must run first. drawFallback
 * passes the arc, both lines and the point to the renderer.
 */
package app.geometry.tools;

import android.content.Context;
import android.graphics.PointF;
import android.util.Pair;

import app.PaintFactory;
import app.geometry.construction.ConstructionProperty;
import app.draw.shape.ArcShape;
import app.draw.shape.LineShape;
import app.draw.shape.PointShape;
import app.draw.style.AngleMeasure;
import app.draw.style.BaseShapeView;
import app.draw.style.Line;

public final class TwoLineAngleTool extends BaseShapeView {

	private LineShape lineAB;
	private LineShape lineAC;
	private PointShape pointA;
	/**
	 * Both values are in degrees: angleMeasure is the arc's sweep and angleSpan its start, and
	 * both come from AngleMeasure.
	 */
	private float angleMeasure;
	private float angleSpan;
	private Pair<PointF, PointF> lineABPoints;
	private Pair<PointF, PointF> lineACPoints;
	/**
	 * True when both lines coincide; it disables point A and gives lineAC a depth of scaleInt(30).
	 */
	boolean collinear = false;
	/**
	 * True when the lines have no single crossing point; it disables point A and the angle arc.
	 */
	private boolean parallel = false;
	private ArcShape angleMark;

	public TwoLineAngleTool(Context context) {
		super(context);
	}

	/**
	 * A is enabled only when the two lines meet in exactly one point.
	 */
	private boolean isPointAVisible() {
		return !collinear && !parallel;
	}

	/**
	 * Both start true for the no-task preview; with a task each is replaced by whether the task
	 * has a cell for that line.
	 */
	private boolean lineABVisible = true;
	private boolean lineACVisible = true;
	private boolean isLineABVisible() {
		return lineABVisible;
	}

	private boolean isLineACVisible() {
		return lineACVisible;
	}

	private boolean isAngleVisible() {
		return !parallel;
	}

	@Override
	protected void initShape() {
		boolean hasTask = task != null;
		if (!hasTask) {
			// Two fixed preview lines through the origin, with slopes 0.7 and -2, stand in when no
			// task is set.
			PointF axyl = new PointF(10, 7);
			PointF axyb = new PointF(20, 14);
			PointF acxyl = new PointF(1, -2);
			PointF acxyb = new PointF(2, -4);
			Line ab = Line.fromPoints(axyl, axyb);
			Line ac = Line.fromPoints(acxyl, acxyb);
			AngleMeasure angle = new AngleMeasure(ab, ac);
			angleMeasure = angle.getSweep();
			angleSpan = angle.getStart();
			// The y values go in negated, so (1, -2) is passed to fitCoordinates as (1, 2).
			Pair<PointF, PointF> xyletg = fitCoordinates(axyl.x, -axyl.y, axyb.x, -axyb.y);
			Pair<PointF, PointF> xyacgt = fitCoordinates(acxyl.x, -acxyl.y, acxyb.x, -acxyb.y);
			lineABPoints = clipLine(xyletg.first, xyletg.second);
			lineACPoints = clipLine(xyacgt.first, xyacgt.second);
		} else {
			// Each task line is sampled at center.x and at center.x + 5; the two y values give its
			// direction.
			double x = center.x;
			lineACVisible = task.hasCell(ConstructionProperty.LineAC.ordinal());
			lineABVisible = task.hasCell(ConstructionProperty.LineAB.ordinal());
			if (lineABVisible && lineACVisible) {
					Pair<Double, Double> xlypc = task.getRangeBounds(ConstructionProperty.LineAB.ordinal(), x);
					Pair<Double, Double> mxypc = task.getRangeBounds(ConstructionProperty.LineAC.ordinal(), x);
					PointF xlypcgt, xlynpcgt, mxypcgt, mxynpcgt;
					// A null second bound is handled as a vertical line, with its position in the
					// first bound.
					if (xlypc.second == null && mxypc.second == null) {
						// Both lines are vertical
						float abPosition = xlypc.first.floatValue();
						float acPosition = task.getRangeBounds(ConstructionProperty.LineAC.ordinal(), x).first.floatValue();
						parallel = true;
						// The vertical line at the smaller position is placed left at center.x -
						// size/3.5 and the other right; for size 700 that is 200 either side of
						// center, each segment spanning scaleInt(30) above and below center.y.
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
							collinear = true;
							xlypcgt = new PointF(center.x, center.y - PaintFactory.scaleInt(30));
							xlynpcgt = new PointF(center.x, center.y + PaintFactory.scaleInt(30));
							// With both vertical lines at the same position, only AB gets
							// endpoints and AC's pair is given null points before clipping;
							// collinear and parallel are both true.
							mxypcgt = mxynpcgt = null;
						}
					} else if (xlypc.second == null) {
						// Line AB is vertical
						xlypcgt = new PointF(center.x, center.y - PaintFactory.scaleInt(30));
						xlynpcgt = new PointF(center.x, center.y + PaintFactory.scaleInt(30));
						Line cll = Line.fromPoints(xlypcgt, xlynpcgt);
						PointF mxipscl = new PointF((float) x, mxypc.second.floatValue());
						PointF mxipsc = new PointF((float) (x + 5), task.getRangeBounds(ConstructionProperty.LineAC.ordinal(), x + 5).second.floatValue());
						Line mxicl = Line.fromPoints(mxipscl, mxipsc);
						Pair<PointF, PointF> mpisc = fitCoordinates(mxipscl.x, -mxipscl.y, mxipsc.x, -mxipsc.y);
						mxypcgt = mpisc.first;
						mxynpcgt = mpisc.second;
						AngleMeasure angle = new AngleMeasure(cll, mxicl);
						angleMeasure = angle.getSweep();
						angleSpan = angle.getStart();
						// In this branch parallel is taken only from AngleMeasure.isInvalid.
						parallel = angle.isInvalid();
					} else if (mxypc.second == null) {
						// Line AC is vertical
						mxypcgt = new PointF(center.x, center.y - PaintFactory.scaleInt(30));
						mxynpcgt = new PointF(center.x, center.y + PaintFactory.scaleInt(30));
						Line mxicl = Line.fromPoints(mxypcgt, mxynpcgt);
						PointF xliposcl = new PointF((float) x, xlypc.second.floatValue());
						PointF xlioscl = new PointF((float) (x + 5), task.getRangeBounds(ConstructionProperty.LineAB.ordinal(), x + 5).second.floatValue());
						Line cll = Line.fromPoints(xliposcl, xlioscl);
						Pair<PointF, PointF> sizl = fitCoordinates(xliposcl.x, -xliposcl.y, xlioscl.x, -xlioscl.y);
						xlypcgt = sizl.first;
						xlynpcgt = sizl.second;
						AngleMeasure angle = new AngleMeasure(cll, mxicl);
						angleMeasure = angle.getSweep();
						angleSpan = angle.getStart();
					} else {
						// Neither line is vertical, so both are sampled at x and x + 5 and fitted
						// in the same way.
						PointF xliposcl = new PointF((float) x, xlypc.second.floatValue());
						PointF xlioscl = new PointF((float) (x + 5), task.getRangeBounds(ConstructionProperty.LineAB.ordinal(), x + 5).second.floatValue());
						Line cll = Line.fromPoints(xliposcl, xlioscl);
						PointF mxipscl = new PointF((float) x, task.getRangeBounds(ConstructionProperty.LineAC.ordinal(), x).second.floatValue());
						PointF mxipsc = new PointF((float) (x + 5), task.getRangeBounds(ConstructionProperty.LineAC.ordinal(), x + 5).second.floatValue());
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
						// Identical lines count as collinear. Matching slopes on distinct lines
						// mean parallel lines: their labels are nudged apart and the arc is
						// disabled.
						if (cll.equals(mxicl)) {
							collinear = true;
						} else if (cll.getSlope() == mxicl.getSlope()) {
							nudgeLabels(xlypcgt, xlynpcgt, mxypcgt, mxynpcgt, cll, mxicl);
							parallel = true;
						}
					}
					// All both-lines branches assign AB's endpoints before these clips, and AC's
					// as well, except for the coinciding-vertical case.
					lineABPoints = clipLine(xlypcgt, xlynpcgt);
					lineACPoints = clipLine(mxypcgt, mxynpcgt);
			} else if (lineABVisible) { // Just line AB
					Pair<Double, Double> danbcscl = task.getRangeBounds(ConstructionProperty.LineAB.ordinal(), x);
					PointF xlypcgt, xlynpcgt;
					if (danbcscl.second == null) {
						xlypcgt = new PointF(center.x, center.y - PaintFactory.scaleInt(30));
						xlynpcgt = new PointF(center.x, center.y + PaintFactory.scaleInt(30));
					} else {
						PointF xliposcl = new PointF((float) x, danbcscl.second.floatValue());
						PointF xlioscl = new PointF((float) (x + 5), task.getRangeBounds(ConstructionProperty.LineAB.ordinal(), x + 5).second.floatValue());
						Pair<PointF, PointF> sizl = fitCoordinates(xliposcl.x, -xliposcl.y, xlioscl.x, -xlioscl.y);
						xlypcgt = sizl.first;
						xlynpcgt = sizl.second;
					}
					lineABPoints = clipLine(xlypcgt, xlynpcgt);
					// With only AB, lineACPoints is made from AB's first point twice; lineAC
					// remains disabled through lineACVisible.
					lineACPoints = clipLine(xlypcgt, xlypcgt);
			} else if (lineACVisible) { // just line AC
					Pair<Double, Double> danbcscl = task.getRangeBounds(ConstructionProperty.LineAC.ordinal(), x);
					PointF xlypcgt, xlynpcgt;
					if (danbcscl.second == null) {
						xlypcgt = new PointF(center.x, center.y - PaintFactory.scaleInt(30));
						xlynpcgt = new PointF(center.x, center.y + PaintFactory.scaleInt(30));
					} else {
						PointF xliposcl = new PointF((float) x, danbcscl.second.floatValue());
						PointF xlioscl = new PointF((float) (x + 5), task.getRangeBounds(ConstructionProperty.LineAC.ordinal(), x + 5).second.floatValue());
						Pair<PointF, PointF> sizl = fitCoordinates(xliposcl.x, -xliposcl.y, xlioscl.x, -xlioscl.y);
						xlypcgt = sizl.first;
						xlynpcgt = sizl.second;
					}
					// With only AC, its points fill both pairs; when neither cell exists, no pair
					// is assigned in initShape.
					lineABPoints = clipLine(xlypcgt, xlynpcgt);
					lineACPoints = clipLine(xlypcgt, xlynpcgt);
			}
		}
	}

	@Override
	protected void layoutShape() {
		// Builds shapes from the fields initShape set; each enabled lambda reads the current flags
		// whenever it is called.
		pointA = PointShape.create(ConstructionProperty.PointA.ordinal(), "A", center);
		pointA.setEnabled(() -> isPointAVisible());
		// A gets a depth of scaleInt(-18) and a priority of scaleInt(8), both passed through the
		// same scaling as the other pixel values.
		pointA.setDepth(PaintFactory.scaleInt(-18));
		pointA.setPriority(PaintFactory.scaleInt(8));
		lineAB = LineShape.create(ConstructionProperty.LineAB.ordinal(), "k", "", lineABPoints);
		lineAB.setEnabled(() -> isLineABVisible());
		lineAC = LineShape.create(ConstructionProperty.LineAC.ordinal(), "l", "", lineACPoints);
		lineAC.setEnabled(() -> isLineACVisible());
		// When the lines coincide, lineAC is given a depth of scaleInt(30) apart from lineAB.
		if (collinear) {
			lineAC.setDepth(PaintFactory.scaleInt(30));
		}
		// The arc starts at angleSpan and sweeps angleMeasure degrees around center, labelled
		// alpha, and is enabled unless the lines are parallel.
		angleMark = ArcShape.create(ConstructionProperty.AngleBetweenLines.ordinal(), "\u03b1", center, angleSpan, angleMeasure);
		angleMark.setEnabled(() -> isAngleVisible());
		addShapes(pointA);
		addShapes(lineAB);
		addShapes(lineAC);
		addShapes(angleMark);
	}

	@Override
	protected void drawFallback() {
		// Shapes go to the renderer in call order: the arc first, then both lines, then point A.
		renderer.onShape(angleMark);
		renderer.onShape(lineAB);
		renderer.onShape(lineAC);
		renderer.onShape(pointA);
	}
}

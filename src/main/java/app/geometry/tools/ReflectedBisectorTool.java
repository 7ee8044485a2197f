/*
 * Draws three lines, AB (k), the bisector k' and the reflected line l, either from fixed demo
 * pairs or by sampling each line from the task. initShape reduces every line to a pair of view
 * points. In the vertical and all-horizontal cases it lays the lines out around the centre instead
 * of at scale, and it records whether the lines overlap (coincident) or l is vertical
 * (degenerate). layoutShape reads those flags to set depths, so it must run after initShape;
 * drawFallback renders AB, k' and l in that order.
 */
package app.geometry.tools;

import android.content.Context;
import android.graphics.PointF;
import android.util.Pair;

import app.PaintFactory;
import app.geometry.construction.ConstructionProperty;
import app.draw.shape.LinePart;
import app.draw.shape.LineShape;
import app.draw.style.BaseShapeView;

public final class ReflectedBisectorTool extends BaseShapeView {

    /**
     * Set when AB, k' and l are laid out on the same two points; layoutShape then gives k' and l
     * separate depths.
     */
    boolean coincident = false;
    /**
     * Set when l is vertical while AB and k' are not both vertical; layoutShape then gives l a
     * depth of 15 scaled units.
     */
    private boolean degenerate = false;

    private Pair<PointF,PointF> linePoints, bisectorPoints, reflectedPoints;

    private LineShape lineAB, bisectorLine, reflectedLine;

    public ReflectedBisectorTool(Context context) {
        super(context);
    }

    @Override
    protected void initShape() {
        if(task == null) {
            //line AB
            PointF pointA = new PointF(1, 1), pointB = new PointF(2, 2);
            // Demo values: AB through (1,1) and (2,2), k' through (1,-2) and (2,-4), and l through
            // (7,1) and (14,2), each fitted with negated Y and then clipped.
            Pair<PointF,PointF> lAB = fitCoordinates(pointA.x, -pointA.y, pointB.x, -pointB.y);
            //line k'
            pointA = new PointF(1, -2);
            pointB = new PointF(2, -4);
            Pair<PointF,PointF> lk = fitCoordinates(pointA.x, -pointA.y, pointB.x, -pointB.y);
            //line l
            pointA = new PointF(7, 1);
            pointB = new PointF(14, 2);
            Pair<PointF,PointF> ll = fitCoordinates(pointA.x, -pointA.y, pointB.x, -pointB.y);

            this.linePoints = clipLine(lAB.first, lAB.second);
            this.bisectorPoints = clipLine(lk.first, lk.second);
            this.reflectedPoints = clipLine(ll.first, ll.second);
        } else { // task != null
            boolean isLineVertical = false, isLineKVertical = false;
            double lineX = 0.0, bisectorX = 0.0;

            // Probing at x = 1 tells whether a line is vertical: a null second bound means it is,
            // and the first bound is then its x.
            Pair<Double, Double> range = task.getRangeBounds(ConstructionProperty.LineAB.ordinal(), 1.0);
            if(range.second == null) {
                lineX = range.first;
                isLineVertical = true;
            }

            Pair<Double, Double> rangeK = task.getRangeBounds(ConstructionProperty.BisectorAB.ordinal(), 1.0);
            if(rangeK.second == null) {
                bisectorX = rangeK.first;
                isLineKVertical = true;
            }

            PointF lineA, lineB, bisectorA, bisectorB, reflectedA, reflectedB;
            Pair<PointF,PointF> lAB, lk, ll;

            // When AB and k' are both vertical, l is not queried. k' runs through the centre, and
            // AB and l are placed 60 scaled units on opposite sides of it. With lineX = 2 and
            // bisectorX = 5, k' is to the right of AB, so AB goes to center.x - 60 and l to
            // center.x + 60.
            if(isLineVertical && isLineKVertical) {
                // both vertical: place the lines side by side around the center
                bisectorA = center;
                bisectorB = new PointF(center.x, center.y + 5.0f);
                // Equal x values mean all three lines coincide, so they share k's two points.
                if(bisectorX == lineX) {
                    coincident = true;
                    lineA = bisectorA;
                    reflectedA = lineA;
                    lineB = bisectorB;
                    reflectedB = lineB;
                } else {
                    lineA = new PointF(center.x + PaintFactory.scaleInt(60) * (bisectorX > lineX ? -1 : 1), center.y);
                    lineB = new PointF(center.x + PaintFactory.scaleInt(60) * (bisectorX > lineX ? -1 : 1), center.y - 1.0f);
                    reflectedA = new PointF(center.x + PaintFactory.scaleInt(60) * (bisectorX > lineX ? 1 : -1), center.y);
                    reflectedB = new PointF(center.x + PaintFactory.scaleInt(60) * (bisectorX > lineX ? 1 : -1), center.y - 1.0f);
                }
                lAB = new Pair<>(lineA, lineB);
                lk = new Pair<>(bisectorA, bisectorB);
                ll = new Pair<>(reflectedA, reflectedB);
            } else {
                // MARK: - lAB

                if(isLineVertical) {
                    lineA = center;
                    lineB = new PointF(center.x, center.y + 5.0f);
                    lAB = new Pair<>(lineA, lineB);
                } else {
                    // A non-vertical line is sampled at x = 1 and x = 2, where the second bound is
                    // its y, and the pair is fitted with negated Y.
                    range = task.getRangeBounds(ConstructionProperty.LineAB.ordinal(), 1.0);
                    lineA = new PointF(1.0f, range.second.floatValue());
                    range = task.getRangeBounds(ConstructionProperty.LineAB.ordinal(), 2.0);
                    lineB = new PointF(2.0f, range.second.floatValue());
                    lAB = fitCoordinates(lineA.x, -lineA.y, lineB.x, -lineB.y);
                }

                // MARK: - lk

                if(isLineKVertical) {
                    bisectorA = center;
                    bisectorB = new PointF(center.x, center.y + 5.0f);
                    lk = new Pair<>(bisectorA, bisectorB);
                } else {
                    rangeK = task.getRangeBounds(ConstructionProperty.BisectorAB.ordinal(), 1.0);
                    bisectorA = new PointF(1.0f, rangeK.second.floatValue());
                    rangeK = task.getRangeBounds(ConstructionProperty.BisectorAB.ordinal(), 2.0);
                    bisectorB = new PointF(2.0f, rangeK.second.floatValue());
                    lk = fitCoordinates(bisectorA.x, -bisectorA.y, bisectorB.x, -bisectorB.y);
                }

                //MARK: - lA'B'

                Pair<Double, Double> rangeL = task.getRangeBounds(ConstructionProperty.LineABReflected.ordinal(), 1.0);
                // l is only tested for verticality here; a vertical l is drawn through the centre
                // and flagged as degenerate.
                if(rangeL.second == null) {
                    reflectedA = center;
                    reflectedB = new PointF(center.x, center.y + 5.0f);
                    ll = new Pair<>(reflectedA, reflectedB);
                    degenerate = true;
                } else {
                    reflectedA = new PointF(1.0f, rangeL.second.floatValue());
                    rangeL = task.getRangeBounds(ConstructionProperty.LineABReflected.ordinal(), 2.0);
                    reflectedB = new PointF(2.0f, rangeL.second.floatValue());
                    ll = fitCoordinates(reflectedA.x, -reflectedA.y, reflectedB.x, -reflectedB.y);
                }
            }

            // all three horizontal: spread the lines apart independent of the scale
            if(lineA.y == lineB.y && bisectorA.y == bisectorB.y && reflectedA.y == reflectedB.y) {
                // The all-horizontal test compares the Y of each pair's two fitted points exactly.
                // In that case k' runs through the centre, and AB and l sit 30 scaled units on
                // opposite sides of it: AB takes the negative offset when its Y is the larger one
                // and l takes the positive, and the signs swap otherwise.
                PointF start = center;
                PointF end = new PointF(center.x + 5.0f, center.y);
                float lineY = lineA.y;
                float reflectedY = reflectedA.y;
                PointF lineStart, reflectedStart, lineEnd, reflectedEnd;
                // Equal Y for AB and l makes all three lines share one pair of points and sets
                // coincident.
                if(lineY == reflectedY) {
                    coincident = true;
                    lineStart = start;
                    reflectedStart = lineStart;
                    lineEnd = end;
                    reflectedEnd = lineEnd;
                } else {
                    boolean lineAbove = lineY > reflectedY;
                    lineStart = new PointF(center.x, center.y + PaintFactory.scaleInt(30) * (lineAbove ? -1 : 1));
                    lineEnd = new PointF(center.x + 1.0f, center.y + PaintFactory.scaleInt(30) * (lineAbove ? -1 : 1));
                    reflectedStart = new PointF(center.x, center.y + PaintFactory.scaleInt(30) * (lineAbove ? 1 : -1));
                    reflectedEnd = new PointF(center.x + 1.0f, center.y + PaintFactory.scaleInt(30) * (lineAbove ? 1 : -1));
                }
                lAB = new Pair<>(lineStart, lineEnd);
                lk = new Pair<>(start, end);
                ll = new Pair<>(reflectedStart, reflectedEnd);
            }

            // Every pair is clipped the same way, whichever branch produced it.
            linePoints = clipLine(lAB.first, lAB.second);
            this.bisectorPoints = clipLine(lk.first, lk.second);
            this.reflectedPoints = clipLine(ll.first, ll.second);
        }
    }

    @Override
    protected void layoutShape() {
        lineAB = LineShape.create(ConstructionProperty.LineAB.ordinal(), "k", "", linePoints);
        bisectorLine = LineShape.create(ConstructionProperty.BisectorAB.ordinal(), "k'", "", bisectorPoints);
        bisectorLine.setEndpoint(LinePart.Second);
        reflectedLine = LineShape.create(ConstructionProperty.LineABReflected.ordinal(), "l", "", reflectedPoints);
        // k' and l get depths of 15 and 30 scaled units, so the lines that share a position carry
        // different depth values.
        if(coincident) {
            bisectorLine.setDepth(PaintFactory.scaleInt(15));
            reflectedLine.setDepth(PaintFactory.scaleInt(30));
        }
        // A vertical l gets a depth of 15 scaled units.
        if(degenerate) reflectedLine.setDepth(PaintFactory.scaleInt(15));
        addShapes(lineAB);
        addShapes(bisectorLine);
        addShapes(reflectedLine);
    }

    @Override
    protected void drawFallback() {
        renderer.onShape(lineAB);
        renderer.onShape(bisectorLine);
        renderer.onShape(reflectedLine);
    }
}

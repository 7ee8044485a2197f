/*
 * Builds a closed four-sided path between two points from two pairs of arrowhead-style corners.
 * arrowCorners gives two points beside the second point, set back toward the first, and the
 * reversed call gives the matching pair beside the first point. createArrowPath joins them in the
 * order forward, backward, backward, forward and closes the outline.
 */
package app.draw.style;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.Pair;

import app.PaintFactory;

public class ArrowPaths {
    public static Path createArrowPath(final PointF forwardStart1, final PointF forwardStart2) {
        final Pair<PointF, PointF> forwardArrow = arrowCorners(
                forwardStart1.x,
                forwardStart1.y,
                forwardStart2.x,
                forwardStart2.y);
        final Pair<PointF, PointF> backwardArrow = arrowCorners(
                forwardStart2.x,
                forwardStart2.y,
                forwardStart1.x,
                forwardStart1.y);

        final Path forwardArrowPath = new Path();
        forwardArrowPath.moveTo(forwardArrow.first.x, forwardArrow.first.y);
        forwardArrowPath.lineTo(backwardArrow.second.x, backwardArrow.second.y);
        forwardArrowPath.lineTo(backwardArrow.first.x, backwardArrow.first.y);
        forwardArrowPath.lineTo(forwardArrow.second.x, forwardArrow.second.y);
        forwardArrowPath.close();
        return forwardArrowPath;
    }

    // arrow at (x2, y2)
    private static Pair<PointF, PointF> arrowCorners(float x1, float y1, final float x2, final float y2){

        // Rotates the offsets (-baseS, 0) and (0, +baseS) about the tip by the segment angle plus
        // 45 degrees, which puts both corners behind the tip at 45 degrees on either side.
        // Example: (0,0) to (100,0) gives corners about 0.71*baseS back from the tip, one above it
        // and one below.
        final int baseS = PaintFactory.scaleInt(10);
        float arrowsInitPointsA[] = {x2 - baseS, y2, x2, y2};
        float arrowsInitPointsB[] = {x2, y2, x2, y2 + baseS};
        final Matrix arrowAngle = new Matrix();
        final double angle = Math.atan2(y2-y1, x2-x1)*180/Math.PI + 45;
        arrowAngle.setRotate((float)angle, x2, y2);
        arrowAngle.mapPoints(arrowsInitPointsA);
        arrowAngle.mapPoints(arrowsInitPointsB);
        final PointF a = new PointF(arrowsInitPointsA[0], arrowsInitPointsA[1]);
        final PointF b = new PointF(arrowsInitPointsB[2], arrowsInitPointsB[3]);

        return new Pair<>(a, b);
    }

}

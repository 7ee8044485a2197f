/*
 * Static helpers for the distance between two float points and the midpoint of two integer or two
 * float points.
 */
package app.diagram;

import android.graphics.Point;
import android.graphics.PointF;

public class GeometryUtil
{
    public static float distance(PointF p1, PointF p2)
    {
         return (float)Math.sqrt((p1.x - p2.x) * (p1.x - p2.x) + (p1.y - p2.y) * (p1.y - p2.y));
    }

    /**
     * Integer division truncates toward zero, so (1,0) and (2,0) give (1,0); coordinate sums above
     * Integer.MAX_VALUE wrap before halving.
     */
    public static Point midpoint(Point p1, Point p2)
    {
        return new Point((p1.x + p2.x)/2, (p1.y + p2.y)/2);
    }

    public static PointF midpoint(PointF p1, PointF p2)
    {
        return new PointF((p1.x + p2.x)/2, (p1.y + p2.y)/2);
    }
}

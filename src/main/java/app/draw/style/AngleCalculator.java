/*
 * Computes, once, the angle in degrees at a vertex between the rays to two other points, and keeps
 * it for reading. The static create stores the three points and runs computeAngle before
 * returning, so a caller never sees an instance without its angle. getPointOnArc then uses that
 * stored angle to find a point at unit distance from a given center, halfway along an arc that
 * starts at a given angle.
 */
package app.draw.style;

import android.graphics.PointF;

import static java.lang.Math.PI;
import static java.lang.Math.cos;
import static java.lang.Math.sin;
import static java.lang.Math.sqrt;

public class AngleCalculator {

    private double angle;

    private AngleCalculator() {
    }

    private PointF vertex;
    private PointF first;
    private PointF second;

    private void computeAngle() {
        PointF vecOne = new PointF( first.x-vertex.x, first.y-vertex.y);
        PointF vecTwo = new PointF( second.x-vertex.x, second.y-vertex.y);
        double dot = vecOne.x * vecTwo.x + vecOne.y * vecTwo.y;
        double magnitude = sqrt((vecOne.x * vecOne.x + vecOne.y * vecOne.y) * (vecTwo.x * vecTwo.x + vecTwo.y * vecTwo.y));
        double cosine = 0;
        // Magnitude is zero when either point sits on the vertex; cosine then stays 0, so the
        // angle comes out as 90. Clamping keeps rounding error from pushing the ratio outside
        // -1..1, where acos would return NaN. Example: vectors (1,0) and (0,1) give dot 0,
        // magnitude 1, angle 90.
        if (magnitude != 0) {
            cosine = Math.max(-1, Math.min(1, dot / magnitude));
        }
        angle = Math.toDegrees(Math.acos(cosine));
    }

    public double getAngle()
    {
        return this.angle;
    }

    public static AngleCalculator create(PointF vertex,PointF first,PointF second)
    {AngleCalculator result=new AngleCalculator();
        result.vertex=vertex;
        result.first=first;
        result.second=second;
        result.computeAngle();
        return result;
    }

    public PointF getPointOnArc(PointF center, float startAngle) {

        float x;
        float y;
        // Converts the arc midpoint from degrees to radians. Example: startAngle 0 with a stored
        // angle of 90 gives 45 degrees, PI/4, so the point is about center plus (0.707, 0.707).
        double angle = (startAngle + this.angle / 2) / 360 * 2 * PI;
        x = (float) (center.x + (1) * cos(angle));
        y = (float) (center.y + (1) * sin(angle));
        return new PointF(x,y);
    }

}

package core.diagram.cuboid;

import android.content.Context;
import android.graphics.PointF;

import app.geometry.theorem.Exercise;
import core.diagram.PrismTriangleView;

/**
 * Cuboid with the triangle of its space diagonal d, its height H and its base diagonal d₁.
 */
public class CuboidView extends PrismTriangleView {

    public CuboidView(Context context, Exercise exercise) {
        // Corner 0 is front-left and corner 2 back-right, so the triangle's base side is the base
        // diagonal d₁.
        super(context, exercise, new PointF[]{new PointF(0, 0), new PointF(1, 0), new PointF(1, 1), new PointF(0, 1)},
                0, 2, "d", "d₁");
    }
}

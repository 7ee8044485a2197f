package core.diagram.triangularprism;

import android.content.Context;

import app.geometry.theorem.Exercise;
import core.diagram.PrismTriangleView;

/**
 * Regular triangular prism with the triangle of a face diagonal d, the height H and a base edge a.
 */
public class TriangularPrismView extends PrismTriangleView {

    public TriangularPrismView(Context context, Exercise exercise) {
        // Corners 0 and 1 are neighbours, so the base side is an edge a and the diagonal lies on a
        // face.
        super(context, exercise, regularPolygon(3), 0, 1, "d", "a");
    }
}

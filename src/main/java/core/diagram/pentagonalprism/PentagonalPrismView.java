package core.diagram.pentagonalprism;

import android.content.Context;

import app.geometry.theorem.Exercise;
import core.diagram.PrismTriangleView;

/**
 * Regular pentagonal prism with the triangle of its space diagonal d, its height H and a base
 * diagonal d₁.
 */
public class PentagonalPrismView extends PrismTriangleView {

    public PentagonalPrismView(Context context, Exercise exercise) {
        // Corners 0 and 2 skip one corner, so the base side is a diagonal of the pentagon.
        super(context, exercise, regularPolygon(5), 0, 2, "d", "d₁");
    }
}

package core.diagram.hexagonprism;

import android.content.Context;

import app.geometry.theorem.Exercise;
import core.diagram.PrismTriangleView;

/**
 * Regular hexagonal prism with the triangle of its space diagonal d, its height H and the long
 * base diagonal d₁.
 */
public class HexagonPrismView extends PrismTriangleView {

    public HexagonPrismView(Context context, Exercise exercise) {
        // Corners 0 and 3 are opposite in a hexagon, so the base side is the long diagonal.
        super(context, exercise, regularPolygon(6), 0, 3, "d", "d₁");
    }
}

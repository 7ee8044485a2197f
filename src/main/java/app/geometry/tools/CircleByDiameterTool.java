/*
 * Draws a circle around the view center and picks which labeled view of it is enabled from
 * focusVariableType: the equation k, the perimeter P, the filled area A, the radius r or the
 * diameter d. The geometry always comes from the view height; no task values are read here. Each
 * shape receives a method reference such as isPerimeter rather than a fixed flag, so its enabled
 * state follows the current focus. layoutShape reads the fields that initShape sets, and
 * drawFallback hands the circles to the renderer first and the center label last.
 */
package app.geometry.tools;

import android.content.Context;
import android.graphics.PointF;

import app.PaintFactory;
import app.draw.shape.CircleShape;
import app.draw.shape.PointShape;
import app.draw.shape.SegmentKind;
import app.draw.shape.SegmentShape;
import app.draw.style.BaseShapeView;
import app.equation.ConicPart;

public class CircleByDiameterTool extends BaseShapeView {

    private PointShape centerLabel;
    private CircleShape equation;
    private SegmentShape radiusSegment;
    private CircleShape perimeterEquation;
    private CircleShape areaEquation;
    private SegmentShape diameterSegment;

    private float radius;
    private PointF diameterPoint;
    private PointF center5;
    private PointF radiusPoint;

    public CircleByDiameterTool(Context context) {
        super(context);
    }

    private void initFromInput() {
        // center5 is the same object as the inherited center, not a copy, so a change to one shows
        // in the other.
        center5 = center;
        // A height of 500 gives radius 200: radiusPoint is at center.x + 200 and diameterPoint at
        // center.x - 200, 400 apart.
        radius = getHeight() / 2.5f;
        radiusPoint = new PointF(center.x + radius, center.y);
        diameterPoint = new PointF(center.x - radius, center.y);
    }

    private boolean isNotPerimeter() {
        return focusVariableType != ConicPart.Perimeter.ordinal();
    }

    private boolean isPerimeter() {
        return focusVariableType == ConicPart.Perimeter.ordinal();
    }

    private boolean isArea() {
        return focusVariableType == ConicPart.Area.ordinal();
    }

    private boolean isNotDiameter() {
        return focusVariableType != ConicPart.Diameter.ordinal();
    }

    private boolean isDiameter() {
        return focusVariableType == ConicPart.Diameter.ordinal();
    }

    @Override
    protected void initShape() {
        initFromInput();
    }

    @Override
    protected void layoutShape() {
        centerLabel = PointShape.create(ConicPart.Midpoint.ordinal(), "S", center5);
        equation = CircleShape.create(ConicPart.StandardFormEquation.ordinal(), "k", center5, radius);
        // k is hidden only for the perimeter focus; with the area focus both k and the filled A
        // are enabled.
        equation.setEnabled(this::isNotPerimeter);
        equation.setKind(() -> true);
        perimeterEquation = CircleShape.create(ConicPart.Perimeter.ordinal(), "P", center5, radius);
        perimeterEquation.setEnabled(this::isPerimeter);
        perimeterEquation.setKind(() -> true);
        areaEquation = CircleShape.createFilled(ConicPart.Area.ordinal(), "A", center5, radius, true);
        areaEquation.setEnabled(this::isArea);
        areaEquation.setKind(() -> true);
        radiusSegment = SegmentShape.create(ConicPart.Radius.ordinal(), "r", center5, radiusPoint, SegmentKind.InternalSegment);
        // r and d are exact opposites: with the diameter focus only d is enabled, and with any
        // other focus only r is.
        radiusSegment.setEnabled(this::isNotDiameter);
        radiusSegment.setKind(() -> true);
        // The diameter runs from diameterPoint to radiusPoint through the center, spanning the
        // whole width of the circle.
        diameterSegment = SegmentShape.create(ConicPart.Diameter.ordinal(), "d", diameterPoint, radiusPoint, SegmentKind.InternalSegment);
        diameterSegment.setEnabled(this::isDiameter);
        diameterSegment.setPriority(PaintFactory.scaleInt(20));
        diameterSegment.setDepth(PaintFactory.scaleInt(-20));
        diameterSegment.setKind(() -> true);
        addShapes(centerLabel, equation, perimeterEquation, radiusSegment, areaEquation, diameterSegment);
    }

    @Override
    protected void drawFallback() {
        renderer.onShape(equation);
        renderer.onShape(perimeterEquation);
        renderer.onShape(areaEquation);
        renderer.onShape(radiusSegment);
        renderer.onShape(diameterSegment);
        renderer.onShape(centerLabel);
    }
}

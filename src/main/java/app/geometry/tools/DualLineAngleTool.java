/*
 * Shows two lines, k for AB and l for AC, from preset points when task is null or from task range
 * bounds sampled at the view center's x. initShape sets the endpoint pairs and the coincident,
 * mirrored and validity flags, and layoutShape reads them to build the two LineShapes. If either
 * line's cell is missing, initShape returns early and leaves both endpoint pairs unset. When both
 * lines land in the same place, layoutShape gives l a scaled depth.
 */
package app.geometry.tools;

import android.content.Context;
import android.graphics.PointF;
import android.util.Pair;

import app.PaintFactory;
import app.draw.shape.LineShape;
import app.draw.style.AngleMeasure;
import app.draw.style.BaseShapeView;
import app.draw.style.Line;
import app.geometry.construction.ConstructionProperty;

public final class DualLineAngleTool extends BaseShapeView {

    private Pair<PointF, PointF> lineEndpointsAB;
    private Pair<PointF, PointF> lineEndpointsAC;
    private LineShape handleLineAB;
    private LineShape handleLineAC;
    /**
     * Set in initShape when the two lines coincide; layoutShape then offsets line l.
     */
    boolean coincident = false;
    private boolean mirrored = false;
    /**
     * Read later through method references, so a shape's enabled state follows these flags.
     */
    private boolean lineABValid = true;
    private boolean lineACValid = true;

    public DualLineAngleTool(Context context) {
        super(context);
    }

    private boolean isLineABValid(){
        return lineABValid;
    }
    private boolean isLineACValid(){
        return lineACValid;
    }

    @Override
    protected void initShape() {
        // Preset lines: (10,7),(20,14) has slope 0.7 and (1,-2),(2,-4) has slope -2, and both pass
        // through the origin; y is negated before fitCoordinates, as in every branch.
        if (task == null) {
            PointF ab1 = new PointF(10, 7);
            PointF ab2 = new PointF(20, 14);

            PointF ac1 = new PointF(1, -2);
            PointF ac2 = new PointF(2, -4);

            var b1 = fitCoordinates(ab1.x, -ab1.y, ab2.x, -ab2.y);
            var b2 = fitCoordinates(ac1.x, -ac1.y, ac2.x, -ac2.y);

            lineEndpointsAB = this.clipLine(b1.first, b1.second);
            lineEndpointsAC = this.clipLine(b2.first, b2.second);
        }else{
            // The view center's x is the abscissa at which both task lines are sampled.
            double x = center.x;
            lineACValid = task.hasCell(ConstructionProperty.LineAC.ordinal());
            lineABValid = task.hasCell(ConstructionProperty.LineAB.ordinal());
            // With a missing cell, the endpoint pairs stay unset.
            if (!lineABValid || !lineACValid) return;

            var rangeAB = task.getRangeBounds(ConstructionProperty.LineAB.ordinal(), x);
            var rangeAC = task.getRangeBounds(ConstructionProperty.LineAC.ordinal(), x);

            // A non-null second value is used as the line's y at x; a null one makes that line a
            // vertical segment 60 scaled units tall.
            var range0 = rangeAB.second;
            var range1 = rangeAC.second;

            PointF ab1, ab2, ac1, ac2;

            // Both null: the two vertical lines sit size/3.5 left and right of center, ordered by
            // their first values; e.g. 2 for AB and 5 for AC put AB on the left. Equal values give
            // a single centered line with AC null and coincident set.
            if (range0 == null && range1 == null) {
                var preferredHeight1 = rangeAB.first.floatValue();
                var preferredHeight2 = task.getRangeBounds(ConstructionProperty.LineAC.ordinal(), x).first.floatValue();
                mirrored = true;
                if (preferredHeight1 < preferredHeight2) {
                    ab1 = new PointF((center.x - size / 3.5f ), center.y - PaintFactory.scaleInt(30));
                    ab2 = new PointF((center.x - size / 3.5f ), center.y + PaintFactory.scaleInt(30));
                    ac1 = new PointF((center.x + size / 3.5f), center.y - PaintFactory.scaleInt(30));
                    ac2 = new PointF((center.x + size / 3.5f), center.y + PaintFactory.scaleInt(30));
                } else if (preferredHeight1 > preferredHeight2){
                    ac1 = new PointF((center.x - size / 3.5f ), center.y - PaintFactory.scaleInt(30));
                    ac2 = new PointF((center.x - size / 3.5f ), center.y + PaintFactory.scaleInt(30));
                    ab1 = new PointF((center.x + size / 3.5f), center.y - PaintFactory.scaleInt(30));
                    ab2 = new PointF((center.x + size / 3.5f), center.y + PaintFactory.scaleInt(30));

                } else {
                    coincident = true;
                    ab1 = new PointF(center.x, center.y - PaintFactory.scaleInt(30));
                    ab2 = new PointF(center.x, center.y + PaintFactory.scaleInt(30));
                    ac1 = null;
                    ac2 = null;
                }

            }
            else if (range0 == null){
                ab1 = new PointF(center.x, center.y -  PaintFactory.scaleInt(30));
                ab2 = new PointF(center.x, center.y + PaintFactory.scaleInt(30));
                Line lab = Line.fromPoints(ab1, ab2);

                double x1 = x + 5;
                ac1 = new PointF((float) x, rangeAC.second.floatValue());
                PointF ac2Candidate = new PointF((float) x1, task.getRangeBounds(ConstructionProperty.LineAC.ordinal(), x1).second.floatValue());
                Line lac = Line.fromPoints(ac1, ac2Candidate);

                var p = fitCoordinates(ac1.x, -ac1.y, ac2Candidate.x, -ac2Candidate.y);
                ac1 = p.first;
                ac2 = p.second;
                mirrored = new AngleMeasure(lab, lac).isInvalid();
            }
            else if (range1 == null){
                ac1 = new PointF(center.x, center.y - PaintFactory.scaleInt(30));
                ac2 = new PointF(center.x, center.y + PaintFactory.scaleInt(30));
                Line lac = Line.fromPoints(ac1, ac2);

                double x1 = x + 5;
                ab1 = new PointF((float) x, rangeAB.second.floatValue());
                PointF ab2Candidate = new PointF((float) x1, task.getRangeBounds(ConstructionProperty.LineAB.ordinal(), x1).second.floatValue());
                Line lab = Line.fromPoints(ab1, ab2Candidate);

                var p = fitCoordinates(ab1.x, -ab1.y, ab2Candidate.x, -ab2Candidate.y);
                ab1 = p.first;
                ab2 = p.second;
            }
            else{
                // Both lines are sampled at x and x+5; Line objects use the raw samples, while the
                // endpoints are replaced by fitted ones.
                double x2 = x + 5;
                ab1 = new PointF((float) x, rangeAB.second.floatValue());
                ab2 = new PointF((float) x2, task.getRangeBounds(ConstructionProperty.LineAB.ordinal(), x2).second.floatValue());

                Line lab = Line.fromPoints(ab1, ab2);
                var p = fitCoordinates(ab1.x, -ab1.y, ab2.x, -ab2.y);
                ab1 = p.first;
                ab2 = p.second;

                var rangeAC2 = task.getRangeBounds(ConstructionProperty.LineAC.ordinal(), x);
                ac1 = new PointF((float)x, rangeAC2.second.floatValue());
                ac2 = new PointF((float)x2, task.getRangeBounds(ConstructionProperty.LineAC.ordinal(), x2).second.floatValue());
                Line lac = Line.fromPoints(ac1, ac2);
                p = fitCoordinates(ac1.x, -ac1.y, ac2.x, -ac2.y);
                ac1 = p.first;
                ac2 = p.second;

                mirrored = new AngleMeasure(lab, lac).isInvalid();

                // Equal lines mark coincident; otherwise exactly equal float slopes (e.g. both 2)
                // mean parallel lines, so labels are nudged and mirrored is forced.
                if (lab.equals(lac)) {
                    coincident = true;
                } else if (lab.getSlope() == lac.getSlope()) {
                    nudgeLabels(ab1, ab2, ac1, ac2, lab, lac);
                    mirrored = true;
                }
            }

            // Both pairs are clipped to the view whichever branch produced them.
            lineEndpointsAB = this.clipLine(ab1,ab2);
            lineEndpointsAC = this.clipLine(ac1,ac2);
        }
    }

    @Override
    protected void layoutShape() {

        // Shapes use ids LineAB and LineAC with labels k and l; their enabled state is read
        // through the validity getters.
        handleLineAB = LineShape.create(ConstructionProperty.LineAB.ordinal(), "k", "", lineEndpointsAB);
        handleLineAB.setEnabled(this::isLineABValid);
        handleLineAC = LineShape.create(ConstructionProperty.LineAC.ordinal(), "l", "", lineEndpointsAC);
        handleLineAC.setEnabled(this::isLineACValid);

        // Coincident lines get a scaled depth on l only.
        if (coincident){
            handleLineAC.setDepth(PaintFactory.scaleInt(30));
        }

        addShapes(handleLineAB);
        addShapes(handleLineAC);
    }

    @Override
    protected void drawFallback() {
        // AB is passed to the renderer before AC.
        renderer.onShape(handleLineAB);
        renderer.onShape(handleLineAC);
    }
}

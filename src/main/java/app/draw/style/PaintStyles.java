/*
 * Holds the Paint for each style role, built once by PaintFactory into a map keyed by StyleKey.
 * The private constructor leaves createDefault as the only way to get an instance, so the map is
 * always filled before any lookup. createDefault puts one entry for every StyleKey value, 36 in
 * all. A value added to StyleKey needs a put here too, or paintFor returns null for it. Some roles
 * are filled by the same factory method: Segment and Point use the placeholder paint, and
 * SelectedSegment and SelectedPoint use the solid stroke paint.
 */
package app.draw.style;

import static app.draw.style.StyleKey.*;

import android.graphics.Paint;

import app.PaintFactory;

import java.util.HashMap;

public class PaintStyles {
    private final float baseStroke = PaintFactory.density;
    private float thickStroke = 3f * baseStroke;

    private PaintStyles() {
    }

    private HashMap<StyleKey, Paint> paints;

    public static PaintStyles createDefault() {
        PaintStyles styles = new PaintStyles();

        // The map is created only here; paintFor relies on createDefault having run.
        styles.paints = new HashMap<>();
        styles.paints.put(AngleText, PaintFactory.createCenteredCaptionPaint());
        styles.paints.put(AngleTextSolution, PaintFactory.createCenteredLargePaint());
        styles.paints.put(Exterior, PaintFactory.createThinBorderPaint());
        styles.paints.put(Interior, PaintFactory.createLargeMutedPaint());
        styles.paints.put(InteriorPath, PaintFactory.createMediumBorderPaint());
        styles.paints.put(SelectedInternal, PaintFactory.createOutlineStrokePaint());
        styles.paints.put(Text, PaintFactory.createCenteredNormalPaint());
        styles.paints.put(LineText, PaintFactory.createSubtitlePaint());
        styles.paints.put(SubLineText, PaintFactory.createCaptionPaint());
        styles.paints.put(VectorText, PaintFactory.createCenteredSubtitlePaint());
        styles.paints.put(SubVectorText, PaintFactory.createCenteredHeadingPaint());
        styles.paints.put(Vector, PaintFactory.createFilledBorderPaint());
        styles.paints.put(SelectedVector, PaintFactory.createFilledPaint());
        // Pointer roles: one plain, one selected.
        styles.paints.put(Pointer, PaintFactory.createDashedPaint());
        styles.paints.put(SelectedPointer, PaintFactory.createDashedThinPaint());
        styles.paints.put(SelectedInterior, PaintFactory.createLargeLabelPaint());
        // The Dashed and Linear roles each come in plain, Second, Third and Selected forms, filled
        // from different factory methods.
        styles.paints.put(DashedSecond, PaintFactory.createDashedAccentPaint());
        styles.paints.put(DashedThird, PaintFactory.createDashedMarkerPaint());
        styles.paints.put(Dashed, PaintFactory.createDashedBorderPaint());
        styles.paints.put(SelectedDashed, PaintFactory.createSelectedDashedPaint());
        styles.paints.put(LinearSecond, PaintFactory.createAccentBorderPaint());
        styles.paints.put(LinearThird, PaintFactory.createMarkerBorderPaint());
        styles.paints.put(Linear, PaintFactory.createBorderPaint());
        styles.paints.put(SelectedLinear, PaintFactory.createSolidPaint());
        // Segment and Point are filled by the same factory method, as are their Selected forms
        // just below.
        styles.paints.put(Segment, PaintFactory.createPlaceholderPaint());
        styles.paints.put(SelectedSegment, PaintFactory.createSolidStrokePaint());
        styles.paints.put(Point, PaintFactory.createPlaceholderPaint());
        styles.paints.put(SelectedPoint, PaintFactory.createSolidStrokePaint());
        styles.paints.put(AlternativePoint, PaintFactory.createAltFillPaint());
        styles.paints.put(Alternative2Point, PaintFactory.createAccentFillPaint());
        // The Arc roles cover the arc outline, its selected form and its text.
        styles.paints.put(Arc, PaintFactory.createDashedAltPaint());
        styles.paints.put(ArcSelected, PaintFactory.createDashedLinePaint());
        styles.paints.put(ArcText, PaintFactory.createCenteredTextPaint());
        // The Circle roles cover the outline, its selected form and the selected inner part.
        styles.paints.put(Circle, PaintFactory.createThinOutlinePaint());
        styles.paints.put(CircleSelected, PaintFactory.createStrokePaint());
        styles.paints.put(CircleInnerSelected, PaintFactory.createLargeTextPaint());

        return styles;
    }

    public Paint paintFor(StyleKey kind) {
        // A key with no entry, including null, gives null rather than an exception.
        if (paints.containsKey(kind)) {
            return paints.get(kind);
        }
        return null;
    }
}

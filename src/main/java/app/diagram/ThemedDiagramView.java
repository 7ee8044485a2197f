/*
 * Holds the exercise for a diagram, resolves the exercise's number to a SolutionMethod constant,
 * and sets a dark or white background to match the device theme. Each instance builds its own
 * paints from PaintFactory for subclasses to draw with.
 */
package app.diagram;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;

import app.DeviceUtils;
import app.PaintFactory;
import app.geometry.theorem.Exercise;
import app.triangle2.SolutionMethod;

public class ThemedDiagramView extends BaseDiagramView {

    protected Paint axisPaint = PaintFactory.createThinAltPaint();
    protected Paint gridPaint2 = PaintFactory.createLargeAltPaint();
    protected Paint textPaint3 = PaintFactory.createMediumBorderPaint();
    protected Paint borderPaint = PaintFactory.createOutlineStrokePaint();
    protected Paint fillPaint = PaintFactory.createCenteredMutedPaint();
    protected Paint strokePaint = PaintFactory.createLargeLabelPaint();
    protected Paint dotPaint = PaintFactory.createCenteredCaptionPaint();
    protected Paint backgroundPaint = PaintFactory.createDashedMutedPaint();
    protected Paint highlightPaint = PaintFactory.createFadedPaint();
    protected final Exercise settings;
    private final SolutionMethod style;

    public ThemedDiagramView(Context context, Exercise exerciseSettings){
        super(context);
        settings = exerciseSettings;
        // getNumber() is used as an ordinal, so it must be between 0 and values().length−1, or the
        // constructor throws ArrayIndexOutOfBoundsException.
        style = SolutionMethod.values()[exerciseSettings.getNumber()];

        if (DeviceUtils.isDarkTheme()){
            setBackgroundColor(Color.parseColor("#121212"));
        } else {
            setBackgroundColor(Color.WHITE);
        }
    }
}

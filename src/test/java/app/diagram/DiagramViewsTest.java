package app.diagram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import app.PaintFactory;
import app.ThemeColors;
import app.draw.style.TaskView;
import app.graph.GraphView;
import app.triangle2.RegularPolygonQuantity;
import app.triangle2.ShapeType;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowLegacyPath;
import org.robolectric.shadows.ShadowPath;

/**
 * A calculator's drawing (the Square's view, wrapped in TaskView) and the linear function graph.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class DiagramViewsTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        PaintFactory.density = 2f;
    }

    /** Canvas that keeps the labels drawn along paths and the paint of every drawn path. */
    private static class RecordingCanvas extends Canvas {
        final List<String> labels = new ArrayList<>();
        final List<Integer> pathColors = new ArrayList<>();

        RecordingCanvas(Bitmap bitmap) {
            super(bitmap);
        }

        @Override
        public void drawTextOnPath(String text, Path path, float hOffset, float vOffset, Paint paint) {
            labels.add(text);
        }

        @Override
        public void drawPath(Path path, Paint paint) {
            pathColors.add(paint.getColor());
        }
    }

    private static void layout(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    @Test
    public void squareDrawingLabelsItsQuantitiesAndMarksTheSelectedOne() {
        // as ShapeViewFactory.createShapeView(ShapeType.Square, ...) builds it; the factory and the
        // Square calculator (SquareFigure, which the view does not read) wait for app.triangle2 to compile
        TaskView taskView = new TaskView(context, new CircleDiagramView2(context, null), ShapeType.Square.ordinal());

        layout(taskView, 400, 400);

        // the selected diagonal is stroked in the selection colour; side a shows only its label
        taskView.setSelectedVariable(RegularPolygonQuantity.Diagonal.ordinal());
        RecordingCanvas canvas = new RecordingCanvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));
        taskView.draw(canvas);
        assertEquals(List.of("d", "a"), canvas.labels);
        assertEquals(1, canvas.pathColors.stream().filter(c -> c == ThemeColors.orangeTextColor()).count());

        // selecting the circumradius rebuilds the square smaller and adds its label R
        taskView.setSelectedVariable(RegularPolygonQuantity.Circumradius.ordinal());
        canvas = new RecordingCanvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));
        taskView.draw(canvas);
        assertEquals(List.of("d", "a", "R"), canvas.labels);
        assertEquals(0, canvas.pathColors.stream().filter(c -> c == ThemeColors.orangeTextColor()).count());

        // the inradius adds r (drawn first, from the centre)
        taskView.setSelectedVariable(RegularPolygonQuantity.Inradius.ordinal());
        canvas = new RecordingCanvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));
        taskView.draw(canvas);
        assertEquals(List.of("r", "d", "a"), canvas.labels);
        assertEquals(1, canvas.pathColors.stream().filter(c -> c == ThemeColors.orangeTextColor()).count());
    }

    @Test
    public void linearGraphMapsPointsOfTheFunctionToPixels() {
        // y = 2x + 1 on 400 x 400: padding 8, centre (200, 200); the x-intercept -1/2 and the
        // y-intercept 1 give 61 px per unit ((400 - 16 - 16) / (2 * (1 + 2)))
        GraphView view = new GraphView(context, 2, 1);
        layout(view, 400, 400);
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));
        view.draw(canvas);

        ShadowCanvas shadow = shadowOf(canvas);
        List<ShadowPath.Point> curve = null;
        for (int i = 0; i < shadow.getPathPaintHistoryCount(); i++) {
            if (shadow.getDrawnPathPaint(i).getColor() == ThemeColors.orangeAccentColor()) {
                curve = ((ShadowLegacyPath) shadowOf(shadow.getDrawnPath(i))).getPoints();
                break;
            }
        }
        assertTrue(curve != null && curve.size() > 10);
        // starts at (0, 1) and goes right: x = 30/61 has y = 60/61 + 1
        assertEquals(200f, curve.get(0).getX(), 0.01f);
        assertEquals(139f, curve.get(0).getY(), 0.01f);
        ShadowPath.Point p = curve.get(15);
        assertEquals(230f, p.getX(), 0.01f);
        assertEquals(79f, p.getY(), 0.01f);
        // every point lies on y = 2x + 1 and none leaves the padded view
        for (ShadowPath.Point q : curve) {
            double x = (q.getX() - 200) / 61.0;
            assertEquals(200 - 61 * (2 * x + 1), q.getY(), 0.01);
            assertTrue(q.getY() >= 8 && q.getY() <= 392);
        }
    }
}

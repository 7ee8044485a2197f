package app.diagram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.view.View;

import app.PaintFactory;
import app.ThemeColors;
import app.draw.style.TaskView;
import app.garvelio.FigureFactory;
import app.geometry.theorem.Exercise;
import app.graph.GraphView;
import app.plot.CirclePlotData;
import app.plot.CirclePlotView;
import app.triangle2.FormulaBase;
import app.triangle2.ParallelogramProperty;
import app.triangle2.PyramidQuantity;
import app.triangle2.QuadrilateralProperty;
import app.triangle2.RegularPolygonQuantity;
import app.triangle2.ShapeType;
import app.triangle2.SolutionMethod;
import calc.expr.Rational;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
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
 * The calculators' drawings (ShapeViewFactory), the worked solutions' figures (garvelio FigureFactory)
 * and the graphs of a linear and a quadratic function and of a circle.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class DiagramViewsTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // A fixed density keeps the pixel numbers asserted below independent of the test device's
        // display.
        PaintFactory.density = 2f;
    }

    /** Canvas that keeps the labels drawn along paths, the texts drawn at points and the paint of every drawn path. */
    private static class RecordingCanvas extends Canvas {
        final List<String> labels = new ArrayList<>();
        final List<String> texts = new ArrayList<>();
        final List<Integer> pathColors = new ArrayList<>();

        RecordingCanvas(Bitmap bitmap) {
            super(bitmap);
        }

        @Override
        public void drawTextOnPath(String text, Path path, float hOffset, float vOffset, Paint paint) {
            labels.add(text);
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            texts.add(text);
        }

        @Override
        public void drawPath(Path path, Paint paint) {
            // One entry per drawPath call, so counting a colour counts the strokes drawn in it.
            pathColors.add(paint.getColor());
        }
    }

    /**
     * EXACTLY specs force the given size; the views draw from their measured and laid-out bounds.
     */
    private static void layout(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    @Test
    public void squareDrawingLabelsItsQuantitiesAndMarksTheSelectedOne() {
        // as the calculator's page builds it (the view draws the quantities' symbols, not their values)
        FormulaBase square = app.triangle2.FigureFactory.create(ShapeType.Square);
        square.evaluate(RegularPolygonQuantity.Side.ordinal(), new Rational(2));
        TaskView taskView = (TaskView) ShapeViewFactory.createShapeView(ShapeType.Square, context, square, false);

        layout(taskView, 400, 400);

        // the selected diagonal is stroked in the selection colour; side a shows only its label
        taskView.setSelectedVariable(RegularPolygonQuantity.Diagonal.ordinal());
        RecordingCanvas canvas = new RecordingCanvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));
        taskView.draw(canvas);
        assertEquals(List.of("d", "a"), canvas.labels);
        // Exactly one stroke, the selected diagonal, is in the selection colour.
        assertEquals(1, canvas.pathColors.stream().filter(c -> c == ThemeColors.orangeTextColor()).count());

        // selecting the circumradius rebuilds the square smaller and adds its label R
        taskView.setSelectedVariable(RegularPolygonQuantity.Circumradius.ordinal());
        canvas = new RecordingCanvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));
        taskView.draw(canvas);
        assertEquals(List.of("d", "a", "R"), canvas.labels);
        // With the circumradius selected, no stroke is in the selection colour.
        assertEquals(0, canvas.pathColors.stream().filter(c -> c == ThemeColors.orangeTextColor()).count());

        // the inradius adds r (drawn first, from the centre)
        taskView.setSelectedVariable(RegularPolygonQuantity.Inradius.ordinal());
        canvas = new RecordingCanvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));
        taskView.draw(canvas);
        assertEquals(List.of("r", "d", "a"), canvas.labels);
        assertEquals(1, canvas.pathColors.stream().filter(c -> c == ThemeColors.orangeTextColor()).count());
    }

    @Test
    public void squarePyramidApexAngleWedgeIsHalvedByTheHeight() {
        FormulaBase pyramid = app.triangle2.FigureFactory.create(ShapeType.SquarePyramid);
        TaskView taskView = (TaskView) ShapeViewFactory.createShapeView(ShapeType.SquarePyramid, context, pyramid, false);
        layout(taskView, 400, 400);
        taskView.setSelectedVariable(PyramidQuantity.AngleApex.ordinal());
        List<Float> ends = new ArrayList<>();
        // Records the start and end angle of every arc; Android measures angles clockwise from the
        // positive x axis, so 90° points straight down.
        taskView.draw(new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawArc(RectF oval, float startAngle, float sweepAngle, boolean useCenter, Paint paint) {
                ends.add(startAngle);
                ends.add(startAngle + sweepAngle);
            }
        });
        // the wedge runs between the two lateral heights, which lie symmetric about the height (90°, straight down)
        assertEquals(2, ends.size());
        // The mean of start and end is the wedge's bisector; 90 means the height halves the apex
        // angle.
        assertEquals(90f, (ends.get(0) + ends.get(1)) / 2, 0.01f);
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
            // The curve is the first path in the accent colour; the axes and grid use other
            // paints.
            if (shadow.getDrawnPathPaint(i).getColor() == ThemeColors.orangeAccentColor()) {
                curve = ((ShadowLegacyPath) shadowOf(shadow.getDrawnPath(i))).getPoints();
                break;
            }
        }
        assertTrue(curve != null && curve.size() > 10);
        // starts at (0, 1) and goes right: x = 30/61 has y = 60/61 + 1
        assertEquals(200f, curve.get(0).getX(), 0.01f);
        // 139 = 200 - 61 · 1, the y-intercept, with screen y pointing down.
        assertEquals(139f, curve.get(0).getY(), 0.01f);
        ShadowPath.Point p = curve.get(15);
        // Points lie 2 px apart, so point 15 is 30 px right: y = 60/61 + 1 maps to 200 - 60 - 61 =
        // 79.
        assertEquals(230f, p.getX(), 0.01f);
        assertEquals(79f, p.getY(), 0.01f);
        // every point lies on y = 2x + 1 and none leaves the padded view
        for (ShadowPath.Point q : curve) {
            double x = (q.getX() - 200) / 61.0;
            assertEquals(200 - 61 * (2 * x + 1), q.getY(), 0.01);
            // 8 and 392 are the padding on each side of the 400 px view.
            assertTrue(q.getY() >= 8 && q.getY() <= 392);
        }
    }

    @Test
    public void everyCalculatorDrawsItsFigureWithEachQuantitySelected() {
        // HalfSquareTriangle is only a helper triangle of other calculators; Tube and Sale have no calculator
        EnumSet<ShapeType> withoutView = EnumSet.of(ShapeType.HalfSquareTriangle, ShapeType.Tube, ShapeType.Sale);
        List<String> failures = new ArrayList<>();
        for (ShapeType type : ShapeType.values()) {
            FormulaBase calculator = app.triangle2.FigureFactory.create(type);
            // -1 draws the figure with nothing selected; the loop skips setSelectedVariable for
            // it.
            List<Integer> focus = new ArrayList<>(List.of(-1));
            if (calculator != null) {
                // each of its quantities is selected in turn; the first is entered as 2 (the views draw
                // the quantities' symbols and read no value)
                focus.addAll(calculator.getSettings().termKeys());
                // focus.get(1) is the first quantity; a calculator with no quantities would make
                // this throw.
                calculator.evaluate(focus.get(1), new Rational(2));
            }
            View view = ShapeViewFactory.createShapeView(type, context, calculator, false);
            if (view == null) {
                assertTrue(type.toString(), withoutView.contains(type));
                continue;
            }
            layout(view, 400, 400);
            for (int f : focus) {
                // Failures are collected rather than thrown, so one run lists every broken type
                // and focus together with the frame that threw.
                try {
                    if (f >= 0) {
                        ((TaskView) view).setSelectedVariable(f);
                    }
                    view.draw(new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)));
                } catch (RuntimeException e) {
                    failures.add(type + " focus " + f + ": " + e + " at " + e.getStackTrace()[0]);
                }
            }
        }
        assertEquals(List.of(), failures);
    }

    @Test
    public void everyExerciseDrawsItsFigureWithTheGivenQuantitiesLabelled() {
        // every solution method's figure, with no quantity given and with all of them given
        ArrayList<Integer> all = new ArrayList<>();
        // Every quantity id from 0 to 29 is marked as given.
        for (int i = 0; i < 30; i++) {
            all.add(i);
        }
        List<String> failures = new ArrayList<>();
        for (SolutionMethod method : SolutionMethod.values()) {
            for (ArrayList<Integer> given : List.of(new ArrayList<Integer>(), all)) {
                View view = FigureFactory.create(context, new Exercise(method.ordinal(), given, null));
                if (view == null) {
                    assertTrue(method.toString(), method == SolutionMethod.NotSupported
                            || method == SolutionMethod.RightTrapezoidTriangleDiagonal2AndSidesBAndC);
                    // With no figure for the method, the second given list is skipped as well.
                    break;
                }
                try {
                    layout(view, 400, 400);
                    view.draw(new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)));
                } catch (RuntimeException e) {
                    failures.add(method + " given " + given.size() + ": " + e + " at " + e.getStackTrace()[0]);
                }
            }
        }
        assertEquals(List.of(), failures);

        // the kite's half triangle with sides a, b and the angle γ given, as KiteFigure asks for d₂
        Exercise kite = new Exercise(SolutionMethod.KiteHalfTriangle.ordinal(),
                new ArrayList<>(Arrays.asList(ParallelogramProperty.SideA.ordinal(),
                        ParallelogramProperty.SideB.ordinal(), ParallelogramProperty.Gamma.ordinal())),
                new ArrayList<>(Arrays.asList(ParallelogramProperty.Diagonal2.ordinal())));
        View view = FigureFactory.create(context, kite);
        layout(view, 400, 400);
        RecordingCanvas canvas = new RecordingCanvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        // The side and diagonal labels run along paths in this order; γ is drawn as plain text at
        // a point.
        assertEquals(List.of("a", "b", "d₂"), canvas.labels);
        assertEquals(List.of("γ"), canvas.texts);
    }

    @Test
    public void rightTrapezoidFigureLabelsSegmentXAlongTheBase() {
        Exercise exercise = new Exercise(SolutionMethod.RightTrapezoidRightTriangleHeightAndSideD.ordinal(),
                new ArrayList<>(List.of(QuadrilateralProperty.SegmentX.ordinal())), null);
        View view = FigureFactory.create(context, exercise);
        layout(view, 400, 400);
        List<Float> lengths = new ArrayList<>();
        view.draw(new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawTextOnPath(String text, Path path, float hOffset, float vOffset, Paint paint) {
                // Records the length of the path that each label follows.
                lengths.add(new PathMeasure(path, false).getLength());
            }
        });
        // x runs from the right angle to the foot of the height under the top edge's right end
        assertEquals(1, lengths.size());
        // More than 100 px of the 400 px view, so the label spans a real segment and not a point.
        assertTrue(String.valueOf(lengths), lengths.get(0) > 100);
    }

    @Test
    public void quadraticAndCircleGraphsMapTheirPointsToPixels() {
        // y = x² - 5x + 6 (vertex (5/2, -1/4), discriminant 1, roots 2 and 3) as GraphItemView passes it;
        // on 400 x 400 (margin 8) the extents 3 and 6 fit at 2 units a tick of 26 px: 13 px per unit
        View parabola = new app.formula.ui.GraphView(context, 1, -5, 6, 2.5, -0.25, 1, 2, 3);
        layout(parabola, 400, 400);
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));
        parabola.draw(canvas);

        ShadowCanvas shadow = shadowOf(canvas);
        List<List<ShadowPath.Point>> halves = new ArrayList<>();
        for (int i = 0; i < shadow.getPathPaintHistoryCount(); i++) {
            // This is the colour the parabola's branches are stroked in.
            if (shadow.getDrawnPathPaint(i).getColor() == 0xFFFFAB40) {
                halves.add(((ShadowLegacyPath) shadowOf(shadow.getDrawnPath(i))).getPoints());
            }
        }
        // The parabola is drawn as two paths, one for each branch out of the vertex.
        assertEquals(2, halves.size());
        for (List<ShadowPath.Point> half : halves) {
            // each half starts at the vertex and every point lies on the parabola
            assertTrue(half.size() > 10);
            assertEquals(232.5f, half.get(0).getX(), 0.01f);
            assertEquals(203.25f, half.get(0).getY(), 0.01f);
            for (ShadowPath.Point q : half) {
                double x = (q.getX() - 200) / 13.0;
                assertEquals(200 - 13 * (x * x - 5 * x + 6), q.getY(), 0.01);
            }
        }
        // The first branch runs right of the vertex and the second runs left.
        assertTrue(halves.get(0).get(1).getX() > 232.5f && halves.get(1).get(1).getX() < 232.5f);

        // the circle (x - 1)² + (y + 2)² = 9: its extent 5 plus one unit fits in 192 px, 32 px per unit
        View circle = new CirclePlotView(context, new CirclePlotData(1, -2, 3));
        layout(circle, 400, 400);
        canvas = new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));
        circle.draw(canvas);
        ShadowCanvas.CirclePaintHistoryEvent drawn = shadowOf(canvas).getDrawnCircle(0);
        assertEquals(232f, drawn.centerX, 0.01f);
        assertEquals(264f, drawn.centerY, 0.01f);
        assertEquals(96f, drawn.radius, 0.01f);
    }
}

package NaN.ExpressionPresentation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.PaintFactory;
import app.TextStyle;

public class ExpressionPresentationView extends View {

    private int displayMode = 1;

    private Rect bounds;

    /// Рисовальщик выражения
    private ExpressionDrawer renderer;

    /// Определяет, является ли выражение интерактивным
    private Boolean interactive = false;
    /// Определяет, запущено ли мигание каретки.
    private boolean animating;

    /// Мигание каретки: переключает её прозрачность каждые 400 мс.
    private Runnable blinkTask = new Runnable() {
        @Override
        public void run() {
            // The chain ends by itself once the layout has no caret: nothing is re-posted, so
            // blinking stops until something posts the task again.
            if (renderer.getLayout().getCursorPaint() != null) {
                if (renderer.getLayout().getCursorPaint().getAlpha() == 255) {
                    renderer.getLayout().getCursorPaint().setAlpha(0);
                } else {
                    renderer.getLayout().getCursorPaint().setAlpha(255);
                }
                invalidate();
                // Re-posting from inside run() keeps a single chain alive; each post toggles alpha
                // once, so one full blink cycle takes 800 ms.
                postDelayed(blinkTask, 400);

            }
        }
    };

    public ExpressionPresentationView(Context context) {
        super(context);
        initRenderer(context);
    }

    public ExpressionPresentationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initRenderer(context);
    }

    /**
     * Инициализирует рисовальщик выражений.
     */
    private void initRenderer(Context context) {
        renderer = new ExpressionDrawer(context, this);
        this.bounds = new Rect();
    }

    /**
     * Заставить рисовальщик отобразить данное выражение.
     *
     * @param expression Выражение.
     */
    public void presentSimple(String[] expression) {
        presentWithFlag(expression, false);
    }

    /**
     * Заставить рисовальщик отобразить данное выражение.
     *
     * @param expression Выражение.
     * @param style      Стиль выражения.
     */
    public void presentWithAlign(String[] expression, TextStyle style) {
        presentWithAlignFlagWidth(expression, style, false, PaintFactory.getDisplayMetrics().widthPixels);
    }

    /**
     * Заставить рисовальщик отобразить данное выражение.
     *
     * @param expression Выражение.
     * @param style      Стиль выражения.
     * @param interact   Нужно ли показывать интерактив
     */
    public void presentWithAlignAndFlag(String[] expression, TextStyle style, Boolean interact) {
        presentWithAlignFlagWidth(expression, style, interact, PaintFactory.getDisplayMetrics().widthPixels);
    }

    /**
     * Заставить рисовальщик отобразить данное выражение.
     *
     * @param expression Выражение.
     * @param style      Стиль выражения.
     * @param interact   Нужно ли показывать интерактив.
     * @param wantedWidth Ширина.
     */
    public void presentWithAlignFlagWidth(String[] expression, TextStyle style, Boolean interact, int wantedWidth) {
        presentFull(expression, style, interact, wantedWidth, null, false);
    }

    /**
     * Заставить рисовальщик отобразить данное выражение.
     *
     * @param expression  Выражение.
     * @param style       Стиль выражения.
     * @param interactive Нужно ли показывать интерактив.
     * @param wantedWidth Ширина.
     * @param callback    Обратный вызов редактора.
     */
    public void presentWithCallback(String[] expression, TextStyle style, Boolean interactive, int wantedWidth, ExpressionEditor callback) {
        presentFull(expression, style, interactive, wantedWidth, callback, false);
    }

    /**
     * Заставить рисовальщик отобразить данное выражение.
     *
     * @param expression  Выражение.
     * @param style       Стиль выражения.
     * @param interactive Нужно ли показывать интерактив.
     * @param wantedWidth Ширина.
     * @param callback    Обратный вызов редактора.
     * @param emptyCaret  Флаг, передаваемый рисовальщику.
     */
    public void presentFull(String[] expression, TextStyle style, Boolean interactive, int wantedWidth, ExpressionEditor callback, boolean emptyCaret) {
        this.interactive = interactive;
        renderer.setExpressionWithOptions(expression, wantedWidth, style, interactive, callback, emptyCaret);
        if (!interactive) {
            this.removeCallbacks(blinkTask);
            animating = false;
        } else {
            if (renderer.getLayout().hasCursor()) {
                // Posting again while a chain is running would start a second chain and make the
                // caret toggle twice as often.
                if (!animating) {
                    this.post(blinkTask);
                    animating = true;
                }
            } else {
                this.removeCallbacks(blinkTask);
                animating = false;
            }
        }
    }

    /**
     * Вернуть высоту представления, вычисленную по содержимому рисовальщика.
     * @return Высота.
     */
    public int getRealHeight() {
        // Keep the 3 scaled pixels in step with onMeasure so callers get the same height the view
        // measures to.
        return renderer.getHeight() + PaintFactory.scaleInt(3);
    }

    /**
     * Заставить рисовальщик отобразить данное выражение.
     *
     * @param expression Выражение.
     * @param interact   Нужно ли показывать интерактив
     */
    public void presentWithFlag(String[] expression, Boolean interact) {
        presentWithAlignFlagWidth(expression, TextStyle.Normal, interact, PaintFactory.getDisplayMetrics().widthPixels);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        renderer.draw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(widthMeasureSpec, renderer.getHeight() + PaintFactory.scaleInt(3));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Если выражение не интерактивно - не стоит обращать на него внимание.
        if (!interactive) return false;

        final int action = event.getAction();
        int mx = (int) event.getX(), my = (int) event.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // The press position is passed in view pixel coordinates, truncated to int.
                renderer.setSize(mx, my);
        }
        // Redraws after every delivered event, not only ACTION_DOWN.
        invalidate();
        return false;
    }
}

/*
 * Provides a shared View base for diagram views. The constructor gives every instance full parent
 * width and wrap_content height. Protected spacing and paint fields serve subclasses, and the
 * ShapeViewControl setters keep the task and the enum show type in fields.
 */
package app.diagram;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;

import app.PaintFactory;
import app.SpreadsheetModel;
import app.draw.style.ShapeClickListener;
import app.draw.style.ShapeViewControl;
import app.draw.style.VariableTypeListener;
import app.triangle2.ShapeType;

public abstract class BaseDiagramView
        extends View
        implements ShapeViewControl
{


    /**
     * Spacing subtracted from each side of the drawing square; PrismDiagramView reads it in
     * onSizeChanged.
     */
    protected int inset = PaintFactory.getSmallSpacing();

    private ShapeType showType;
    protected Paint textPaint = PaintFactory.createCenteredCaptionPaint();
    protected Paint gridPaint = PaintFactory.createCenteredLargePaint();

    private SpreadsheetModel task;
    protected int minSize = PaintFactory.scaleInt(40);


    public BaseDiagramView(Context context)
    {
        super(context);


        // Because onMeasure keeps View's default, wrap_content height still takes the full height
        // the parent offers.
        setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        ));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    public void setOnBaseShapeViewClick(ShapeClickListener shapeClickListener)
    {

    }

    @Override
    public void setShowType(int type)
    {
    }

    /**
     * Only this enum overload stores a show type; the int overload leaves showType as it is.
     */
    public void setShowType(ShapeType showType)
    {
        this.showType = showType;
    }

    @Override
    public void setShowSolution(boolean showSolution)
    {

    }

    @Override
    public void setTask(SpreadsheetModel task) {
        this.task = task;
    }

    @Override
    public void setFocusVariableType(int shapeOrdinal)
    {

    }

    @Override
    public void setPresentationVariableTypeChangeListener(VariableTypeListener listener)
    {

    }
}

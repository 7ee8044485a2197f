/*
 * Stacks an ExpressionPresentationView above an error TextView inside a vertical LinearLayout that
 * fills its parent's width. setExpression hands token strings to the presentation view's
 * presentSimple, and setErrorMessage switches the error line on and off.
 */
package NaN.ExpressionPresentation;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.PaintFactory;
import app.SpreadsheetModel;
import app.TermTable;
import app.ThemeColors;

/**
 * Vertical pair of an expression view above a red error line. The error line starts GONE and shows
 * while a message is set.
 */
public class ExpressionMessageView extends LinearLayout {

    private String message;
    private String []expression;
    private TermTable textStyle;
    private TextView messageView;
    private ExpressionPresentationView presentationView;
    private SpreadsheetModel settings;

    public ExpressionMessageView(Context context, SpreadsheetModel settings) {
        super(context);
        this.settings = settings;
        setOrientation(LinearLayout.VERTICAL);
        setClickable(true);
        // With null settings, textStyle stays null.
        if(settings != null)
            textStyle = this.settings.getSettings();
        messageView = new TextView(context);
        messageView.setTextColor(Color.RED);
        messageView.setGravity(Gravity.CENTER);
        // The error line gets 2 scaled px of padding above and below and the theme's tiny font
        // size, scaled by PaintFactory.
        messageView.setPadding(0, PaintFactory.scaleInt(2), 0, PaintFactory.scaleInt(2));
        messageView.setTextSize(PaintFactory.scaleByFactor((ThemeColors.tinyFontSize)));
        messageView.setVisibility(GONE);
        presentationView = new ExpressionPresentationView(context);
        LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setLayoutParams(layoutParams);
        // Adding the views in this order keeps the expression above the error line.
        addView(presentationView);
        addView(messageView);
    }

    public void setErrorMessage(String message)
    {
        // A null message clears and hides the line and resets this view's padding to zero.
        if(message == null)
        {
            this.message = null;
            messageView.setText(null);
            messageView.setVisibility(GONE);
            this.setPadding(0,0,0,0);
        }
        else
        {
            // Any non-null message, including an empty string, makes the line visible; this branch
            // leaves the view's padding unchanged.
            messageView.setText(message);
            messageView.setVisibility(VISIBLE);
            this.message = message;
        }
    }

    /**
     * Has an empty body; the argument is ignored.
     */
    public void setSelectedVariableType(int selectedVariableType)
    {

    }

    public void setExpression(String[] expression)
    {
        // The array is stored in this view and also rendered by presentSimple.
        this.expression = expression;
        presentationView.presentSimple(expression);
    }

}

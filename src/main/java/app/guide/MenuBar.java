/*
 * Horizontal, right-aligned bar with one borderless TouchImageButton per requested item, added in
 * array order. Each button's click listener captures its item type and hands it to notifyListener.
 * notifyListener reports it to whichever MenuListener is set at click time, and clicks are dropped
 * while none is set. The listener receives only the type, with null data.
 */
package app.guide;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import app.PaintFactory;
import app.ui.TouchImageButton;

public class MenuBar extends LinearLayout {

    /**
     * May be null; set or replaced at any time through setListener.
     */
    private MenuListener listener;

    private TouchImageButton rateButton;

    private ImageButton infoButton;

    private ImageButton clearButton;

    private ImageButton formulasButton;

    private ImageButton cartButton;

    private Context context;

    /**
     * Scaled padding applied to each button. Field initialisers run before the constructor body,
     * so both values are ready when addButtons runs.
     */
    private final int paddingH = PaintFactory.scaleInt(5);

    private final int paddingV = PaintFactory.scaleInt(3);

    public MenuBar(Context context, MenuItemType[] items) {
        super(context);
        this.context = context;

        // Right gravity packs the buttons against the right edge.
        setGravity(Gravity.RIGHT);
        addButtons(items);

    }

    /**
     * The listener receives the captured final type, not the case label. MenuItemType.Custom
     * matches no case and adds no button.
     */
    private void addButton(final MenuItemType type) {

        switch (type) {
            case Information:

                infoButton = new TouchImageButton(context);
                infoButton.setBackgroundDrawable(null);
                infoButton.setPadding(paddingH, paddingV, paddingH, paddingV);
                infoButton.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        notifyListener(type, infoButton);
                    }
                });
                // A repeated Information item overwrites this field but still adds a second
                // working button.
                addView(infoButton);
                break;
            case ClearAll:

                clearButton = new TouchImageButton(context);
                clearButton.setClickable(true);
                clearButton.setBackgroundDrawable(null);
                clearButton.setPadding(paddingH, paddingV, paddingH, paddingV);
                clearButton.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        notifyListener(type, clearButton);
                    }
                });
                addView(clearButton);
                break;

            case Formulas:

                formulasButton = new TouchImageButton(context);
                formulasButton.setBackgroundDrawable(null);
                formulasButton.setPadding(paddingH, paddingV, paddingH, paddingV);
                formulasButton.setClickable(true);
                formulasButton.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        notifyListener(type, formulasButton);
                    }
                });
                addView(formulasButton);
                break;
            case Cart:

                cartButton = new TouchImageButton(context);
                cartButton.setBackgroundDrawable(null);
                cartButton.setPadding(paddingH, paddingV, paddingH, paddingV);
                cartButton.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        notifyListener(type, cartButton);
                    }
                });
                addView(cartButton);
                break;
            case Rate:

                rateButton = new TouchImageButton(context);
                rateButton.setBackgroundDrawable(null);
                rateButton.setPadding(paddingH, paddingV, paddingH, paddingV);
                rateButton.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        notifyListener(type, rateButton);
                    }
                });
                addView(rateButton);
                break;

            // Settings and WhatsNew fall through to the Pro case and get the same kind of button.
            // Their listener still reports Settings or WhatsNew, because it captures type.
            case Settings:

            case WhatsNew:

            case Pro:

                TouchImageButton proButton = new TouchImageButton(context);
                proButton.setBackgroundDrawable(null);
                proButton.setPadding(paddingH, paddingV, paddingH, paddingV);
                proButton.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        notifyListener(type, proButton);
                    }
                });
                addView(proButton);
                break;
            case Facebook:

                TouchImageButton facebookButon = new TouchImageButton(context);
                facebookButon.setBackgroundDrawable(null);
                facebookButon.setPadding(paddingH, paddingV, paddingH, paddingV);
                facebookButon.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        notifyListener(type, facebookButon);
                    }
                });
                addView(facebookButon);
                break;
        }


    }

    /**
     * A null array throws NullPointerException; an empty one leaves the bar without buttons.
     */
    private void addButtons(MenuItemType[] items) {
        for (MenuItemType type : items) {
            addButton(type);
        }
    }

    /**
     * The button argument is not forwarded; listeners get the type and null data.
     */
    private void notifyListener(MenuItemType type, ImageButton button) {
        if (listener != null) {
            listener.onItemSelected(type, null);
        }
    }

    public void setListener(MenuListener listener) {
        this.listener = listener;
    }
}

/*
 * Builds one horizontal row whose children depend on the RowStyle; init runs once from each
 * constructor. The two background styles get optional back images and a container pushed to the
 * right. Title puts a label and an image in a RelativeLayout that act together as a back button.
 * Every other style gets a label followed by the container. Callers add views through addContent
 * and set the label with setTextValue; onDraw underlines the rows that are not Title or background
 * styles.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.PaintFactory;
import app.ThemeColors;

public class StyledRowView extends LinearLayout {

    /**
     * Label size in dip, computed once per class load from the theme body size scaled by
     * PaintFactory.
     */
    private static final float smallTextSize = PaintFactory.scaleByFactor(ThemeColors.bodyFontSize);

    /**
     * Created only for the text styles, so it stays null for WithBackground and
     * WithBackgroundAndGraphic.
     */
    private Paint linePaint;
    /**
     * Pixels left out of the underline at each end; 0 in every style built here.
     */
    private int lineInset;
    private RowStyle style;
    /**
     * Receives views from addContent; sits at the right end of the row.
     */
    private LinearLayout container;
    /**
     * Stays null for the two background styles, so the text getters and setters need one of the
     * other styles.
     */
    private LabelTextView textView;
    private int graphicResource;
    /**
     * When false, the background styles add only the right image, with no left image and no touch
     * or click handling.
     */
    private boolean withGraphic = false;

    /**
     * Uses Normal style and, unlike the style constructor, does not make the row clickable.
     */
    public StyledRowView(Context context) {
        super(context);
        this.style = RowStyle.Normal;
        init();
    }

    public StyledRowView(Context context, RowStyle style) {
        super(context);
        this.style = style;
        this.setClickable(true);
        init();
    }

    /**
     * Leaves the row non-clickable; graphicResource and withGraphic matter only for the background
     * styles.
     */
    public StyledRowView(Context context, RowStyle style, int graphicResource, boolean  withGraphic) {
        super(context);
        this.style = style;
        this.graphicResource = graphicResource;
        this.withGraphic = withGraphic;

        init();
    }

    private void init() {
        Context c = getContext();

        setOrientation(HORIZONTAL);

        setGravity(Gravity.CENTER_VERTICAL);


        // The background styles build their own children and return early, so they skip the white
        // background, the label and the line paint set up below.
        if (style == RowStyle.WithBackground || style == RowStyle.WithBackgroundAndGraphic) {
            // Created in both cases, but it joins the row, with no image of its own, only when
            // withGraphic is true.
            ImageView ivLeft = new ImageView(c);
            if(withGraphic) {
                ivLeft.setPadding(PaintFactory.scaleInt(2), PaintFactory.scaleInt(3), 0, PaintFactory.scaleInt(3));
                addView(ivLeft);
            }

            final ImageView ivRight = new ImageView(c);
            ivRight.setImageResource(graphicResource);
            if(withGraphic) {
                ivRight.setPadding(PaintFactory.scaleInt(-5), PaintFactory.scaleInt(0), 0, PaintFactory.scaleInt(0));
                // Final copies let either image's handlers change both images.
                final ImageView finalIvLeft = ivLeft;
                ivRight.setOnTouchListener(new OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Pressing tints both images blue; release or cancel clears both
                        // backgrounds. Returning false leaves the event unconsumed, so the click
                        // listener still fires.
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            ivRight.setBackgroundColor(Color.rgb(0, 160, 219));
                            finalIvLeft.setBackgroundColor(Color.rgb(0, 160, 219));
                        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                            ivRight.setBackgroundDrawable(null);
                            finalIvLeft.setBackgroundDrawable(null);
                        }


                        return false;
                    }
                });

                // Tapping acts as the back button. The context must be an Activity, or the cast
                // throws ClassCastException.
                ivRight.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((Activity) getContext()).onBackPressed();
                    }
                });

                // Mirrors the right image's handler, so touching either image highlights both.
                ivLeft.setOnTouchListener(new OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            ivRight.setBackgroundColor(Color.rgb(0, 160, 219));
                            finalIvLeft.setBackgroundColor(Color.rgb(0, 160, 219));
                        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                            ivRight.setBackgroundDrawable(null);
                            finalIvLeft.setBackgroundDrawable(null);
                        }

                        return false;
                    }
                });

                ivLeft.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((Activity) getContext()).onBackPressed();
                    }
                });
            }
            addView(ivRight);


            // The weight-1 spacer takes the free width and pushes the container to the right end.
            ImageView spacer = new ImageView(c);
            spacer.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1));
            addView(spacer);

            container = new LinearLayout(c);
            LinearLayout.LayoutParams lc = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            container.setLayoutParams(lc);
            container.setOrientation(HORIZONTAL);
            addView(container);

            return;
        }

        // Shared setup for Title, Normal and the remaining styles: white background, line paint
        // and a label that ellipsizes at the end after two lines.
        setBackgroundColor(Color.WHITE);

        linePaint = new Paint();

        textView = new LabelTextView(c);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1);

        textView.setLayoutParams(lp);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, smallTextSize);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setMinLines(1);
        textView.setMaxLines(2);

        // Normal: red label and a 2 dp underline (4 / 2 × density); e.g. at density 2.0 the stroke
        // is 4 px. lineInset works out to 0 for any density.
        if (style == RowStyle.Normal) {
            linePaint.setColor(Color.rgb(221, 75, 57));
            linePaint.setStrokeWidth(4.0f / 2.0f * PaintFactory.density);
            textView.setTextColor(Color.rgb(221, 75, 57));
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

            textView.setPadding(PaintFactory.scaleInt(3), PaintFactory.scaleInt(0),
                    PaintFactory.scaleInt(3), PaintFactory.scaleInt(3));

            lineInset = (int)(PaintFactory.density * 0.0f);

            // Replaces this row's own layout params with MATCH_PARENT width and WRAP_CONTENT
            // height.
            setFullWidth();

            addView(textView);

            container = new LinearLayout(c);
            LinearLayout.LayoutParams lc = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            container.setLayoutParams(lc);
            container.setOrientation(HORIZONTAL);

            addView(container);
        } else if (style == RowStyle.Title) {
            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            RelativeLayout relativeLayout = new RelativeLayout(c);
            addView(relativeLayout);

            container = new LinearLayout(c);

            linePaint.setStrokeWidth(8.0f / 2.0f * PaintFactory.density);

            textView.setClickable(true);
            textView.setTextColor(Color.rgb(232, 78, 15));
            // setTextSize(float) uses sp units, and this call replaces the dip size set above.
            textView.setTextSize(PaintFactory.scaleByFactor(ThemeColors.mediumFontSize));

            lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1);
            textView.setLayoutParams(lp);
            textView.setPadding((int)(PaintFactory.density * 2.0f), 0, PaintFactory.scaleInt(2), 0);
            lineInset = 0;



            // An image with padding only and no picture, serving as a touch target beside the
            // label.
            ImageView ivRight = new ImageView(c);
            ivRight.setPadding(PaintFactory.scaleInt(2), PaintFactory.scaleInt(3), 0, PaintFactory.scaleInt(3));

            RelativeLayout.LayoutParams rlc = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            rlc.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            relativeLayout.addView(ivRight);


            rlc = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            rlc.addRule(RelativeLayout.RIGHT_OF, ivRight.getId());
            rlc.addRule(RelativeLayout.ALIGN_BOTTOM, ivRight.getId());
            rlc.addRule(RelativeLayout.ALIGN_TOP, ivRight.getId());

            // The touch handlers keep this first image even after ivRight is reassigned below.
            final ImageView finalIvRight = ivRight;
            // Touching the label or the image tints both blue until release or cancel. Returning
            // false lets the click through to the back-button listeners.
            textView.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        finalIvRight.setBackgroundColor(Color.rgb(0, 160, 219));
                        textView.setBackgroundColor(Color.rgb(0, 160, 219));
                    } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        finalIvRight.setBackgroundDrawable(null);
                        textView.setBackgroundDrawable(null);
                    }

                    return false;
                }
            });

            ivRight.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        finalIvRight.setBackgroundColor(Color.rgb(0, 160, 219));
                        textView.setBackgroundColor(Color.rgb(0, 160, 219));
                    } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        finalIvRight.setBackgroundDrawable(null);
                        textView.setBackgroundDrawable(null);
                    }

                    return false;
                }
            });

            // Both the image and the label call onBackPressed on the context, which must be an
            // Activity.
            ivRight.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((Activity)getContext()).onBackPressed();
                }
            });

            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((Activity) getContext()).onBackPressed();
                }
            });

            setFullWidth();

            relativeLayout.addView(textView, rlc);

            container.setOrientation(HORIZONTAL);

            // A second image with weight 1 goes between the label and the container.
            ivRight = new ImageView(c);
            ivRight.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1));
            rlc = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            rlc.addRule(RelativeLayout.RIGHT_OF, textView.getId());
            rlc.addRule(RelativeLayout.LEFT_OF, container.getId());
            relativeLayout.addView(ivRight, rlc);

            rlc = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Pins the container to the RelativeLayout's right edge.
            rlc.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            relativeLayout.addView(container, rlc);

            DisplayMetrics displaymetrics = new DisplayMetrics();
            ((Activity)c).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

            // Caps the label at half the screen width, e.g. 540 px on a 1080 px screen, so a long
            // title leaves room for the container; onConfigChanged repeats this.
            int maxVisibleSize = displaymetrics.widthPixels / 2;
            textView.setMaxWidth(maxVisibleSize);

        } else {
            addView(textView);

            container = new LinearLayout(c);
            container.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            container.setOrientation(HORIZONTAL);
            addView(container);
        }
    }

    public void addContent(View view) {
        // container is set in every style.
        container.addView(view);
    }

    /**
     * Recomputes the Title label's width cap from the current display width; the Configuration
     * argument is not read and other styles do nothing.
     */
    public void onConfigChanged(Configuration param) {
        if(style == RowStyle.Title) {
            DisplayMetrics displaymetrics = new DisplayMetrics();
            ((Activity)getContext()).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

            int maxVisibleSize = displaymetrics.widthPixels / 2;
            textView.setMaxWidth(maxVisibleSize);
        }
    }

    /**
     * Gives the row full parent width and content height, replacing any layout params set earlier.
     */
    public void setFullWidth() {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        this.setLayoutParams(lp);
    }


    /**
     * Requires a label, so it is not for the background styles.
     */
    public String getTextValue() {
        return textView.getText().toString();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Draws the underline on the bottom edge (y = getHeight()) only for Normal, Green and
        // Yellow rows; linePaint is null in the skipped background styles.
        if (style != RowStyle.WithBackground && style != RowStyle.WithBackgroundAndGraphic && style != RowStyle.Title)
            canvas.drawLine(0 + lineInset, getHeight(), getWidth() - lineInset, getHeight(), linePaint);
    }

    /**
     * Turns on single-line mode, replacing the two-line maximum from init.
     */
    public void setEllipsize(TextUtils.TruncateAt ellipsize) {
        textView.setSingleLine(true);
        textView.setEllipsize(ellipsize);
    }

    /**
     * Recolours the underline as well as the label; needs both, so it is only for the
     * non-background styles.
     */
    public void setTextColor(int textColor) {
        textView.setTextColor(textColor);
        linePaint.setColor(textColor);
    }

    /**
     * Sets the label text; needs the label, so it is not for the background styles.
     */
    public void setTextValue(String term) {
        textView.setText(term);
    }
}

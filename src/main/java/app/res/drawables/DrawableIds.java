package app.res.drawables;

import nan.sydetra.R;

/**
 * Holds drawable ids: the expression box backgrounds (tablet / phone, as ResIdsMain.thirdId /
 * secondId) and the difficulty filter icons.
 */
public final class DrawableIds {

    /**
     * These are resource ids, not Drawable objects. Load them with setBackgroundResource or
     * through Resources.
     */
    public static final int backgroundActive = R.drawable.expression_background_active;

    public static final int backgroundNormal = R.drawable.expression_background;

    /**
     * Three difficulty levels in order, followed by the icon for no difficulty.
     */
    public static final int difficultyFirst = R.drawable.difficulty_first;

    public static final int difficultySecond = R.drawable.difficulty_second;

    public static final int difficultyThird = R.drawable.difficulty_third;

    public static final int difficultyNone = R.drawable.difficulty_none;
}

package app.res.layouts;

import nan.sydetra.R;

/**
 * Holds the drawable ids of the geometry filter icons (angles, areas, sides, all).
 */
public final class Layouts {

    /**
     * none is the icon of the unfiltered choice, the "all" of the class comment.
     */
    public static final int angle = R.drawable.filter_angle;

    public static final int area = R.drawable.filter_area;

    public static final int side = R.drawable.filter_side;

    public static final int none = R.drawable.filter_none;
}

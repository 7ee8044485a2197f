package app.res.layouts;

import nan.sydetra.R;

/**
 * Holds the drawable ids of the theorem icons: a triangle, and Thales' figure.
 */
public final class Icons {

    public static final int TRIANGLE = R.drawable.shape_triangle;

    /**
     * THALES is the same drawable as Layout.thalesTheorem, and TRIANGLE the same as
     * Layout.triangle.
     */
    public static final int THALES = R.drawable.shape_thales_theorem;
}

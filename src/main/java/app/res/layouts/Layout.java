/*
 * Maps each shape name to its drawable resource id in the generated R class, as plain int
 * constants for use wherever a drawable id is expected. Each value comes from R.drawable by file
 * name, so renaming or removing a shape_ drawable breaks the build here. Each field name is the
 * drawable's file name without the shape_ prefix, in camel case.
 */
package app.res.layouts;

import nan.sydetra.R;

/**
 * Holds the drawable ids of the shape icons shown in the geometry lists.
 */
public final class Layout {

    /**
     * The fields are in alphabetical order by name, from annulus to unregularTriangularPrism.
     */
    public static final int annulus = R.drawable.shape_annulus;

    public static final int barrel = R.drawable.shape_barrel;

    public static final int circle = R.drawable.shape_circle;

    public static final int cone = R.drawable.shape_cone;

    public static final int cube = R.drawable.shape_cube;

    public static final int cuboid = R.drawable.shape_cuboid;

    public static final int cylinder = R.drawable.shape_cylinder;

    public static final int dodecagon = R.drawable.shape_dodecagon;

    public static final int ellipse = R.drawable.shape_ellipse;

    public static final int equilateralTriangle = R.drawable.shape_equilateral_triangle;

    public static final int halfEquilateralTriangle = R.drawable.shape_half_equilateral_triangle;

    public static final int hexagon = R.drawable.shape_hexagon;

    public static final int hexagonPrism = R.drawable.shape_hexagon_prism;

    public static final int hexagonPyramid = R.drawable.shape_hexagon_pyramid;

    public static final int isoscelesTrapezoid = R.drawable.shape_isosceles_trapezoid;

    public static final int isoscelesTriangle = R.drawable.shape_isosceles_triangle;

    public static final int kite = R.drawable.shape_kite;

    public static final int octagon = R.drawable.shape_octagon;

    public static final int parallelogram = R.drawable.shape_parallelogram;

    public static final int pentagon = R.drawable.shape_pentagon;

    public static final int pentagonalPrism = R.drawable.shape_pentagonal_prism;

    /**
     * This is a theorem figure, not a solid or polygon, listed among the shapes under its own
     * drawable.
     */
    public static final int pythagoreanTheorem = R.drawable.shape_pythagorean_theorem;

    public static final int rectangle = R.drawable.shape_rectangle;

    public static final int rhombus = R.drawable.shape_rhombus;

    public static final int rightTrapezoid = R.drawable.shape_right_trapezoid;

    public static final int rightTriangle = R.drawable.shape_right_triangle;

    public static final int sphere = R.drawable.shape_sphere;

    public static final int sphericalSegment = R.drawable.shape_spherical_segment;

    public static final int sphericalWedge = R.drawable.shape_spherical_wedge;

    public static final int square = R.drawable.shape_square;

    public static final int squarePrism = R.drawable.shape_square_prism;

    public static final int squarePyramid = R.drawable.shape_square_pyramid;

    public static final int tetrahedron = R.drawable.shape_tetrahedron;

    /**
     * This is the same resource as Icons.THALES, so changing that drawable changes both icons.
     */
    public static final int thalesTheorem = R.drawable.shape_thales_theorem;

    public static final int trapezoid = R.drawable.shape_trapezoid;

    /**
     * This is the same resource as Icons.TRIANGLE, so both classes show one image.
     */
    public static final int triangle = R.drawable.shape_triangle;

    public static final int triangularPrism = R.drawable.shape_triangular_prism;

    public static final int truncatedCone = R.drawable.shape_truncated_cone;

    public static final int unregularTriangularPrism = R.drawable.shape_unregular_triangular_prism;
}

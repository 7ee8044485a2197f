/*
 * Names measurements such as radii, width, area, perimeter and segment values.
 */
package app.triangle2;

public enum Dimension {
    RadiusLarge,
    RadiusSmall,

    Width,

    Area,
    Perimeter,

    SegmentAlpha,
    SegmentArea,
    SegmentPerimeter,
}

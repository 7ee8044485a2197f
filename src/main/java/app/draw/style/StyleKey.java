/*
 * Names every paint role; PaintStyles.createDefault maps each value to a Paint, and a value
 * without a mapping makes paintFor return null.
 */
package app.draw.style;

public enum StyleKey {
    AngleText,
    AngleTextSolution,
    Exterior,
    Interior,
    InteriorPath,
    SelectedInternal,
    Text,
    LineText,
    SubLineText,
    SelectedInterior,
    Dashed,
    SelectedDashed,
    Point,
    SelectedPoint,
    AlternativePoint,
    Alternative2Point,
    Segment,
    SelectedSegment,
    VectorText,
    SubVectorText,
    Vector,
    SelectedVector,
    Pointer,
    SelectedPointer,
    DashedSecond,
    DashedThird,
    Arc,
    ArcSelected,
    ArcText,
    Linear,
    LinearSecond,
    LinearThird,
    SelectedLinear,
    CircleSelected,
    CircleInnerSelected,
    Circle
}

/*
 * Names the three kinds a segment shape can be tagged with.
 */
package app.draw.shape;

public enum SegmentKind {
    InternalSegment, ExternalSegment, Segment
}

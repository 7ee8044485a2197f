package app.drawing.render;

import app.draw.shape.ShapeType;

/**
 * Maps each ShapeType constant to a newly created renderer for it. Nothing is cached, so renderer
 * fields start fresh on each call. Every constant listed in ShapeType has a case.
 */
final class RendererFactory {

    public Renderer rendererFor(ShapeType type) {
        switch (type) {
            case Arc:
                return new ArcRenderer();
            case Text:
                return new TextRenderer();
            case Segment:
                return new SegmentRenderer();
            case Circle:
                return new CircleRenderer();
            case Point:
                return new PointRenderer();
            case Line:
                return new LineRenderer();
            case Vector:
                return new VectorRenderer();
            case Pointer:
                return new PointerRenderer();
            default:
                return null;
        }
    }

}

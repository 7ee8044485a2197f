/*
 * Ordered list of shapes, created on the first add. Before that, getShapes returns null and size
 * returns 0. clear empties the list but keeps it allocated.
 */
package app.draw.style;

import app.draw.shape.Shape;

import java.util.ArrayList;
import java.util.List;

class ShapeList {
    private List<Shape> shapes;

    public void add(Shape shape) {
        if (shapes == null) {
            shapes = new ArrayList<Shape>();
        }

        shapes.add(shape);
    }

    public void clear() {
        if (shapes != null) {
            shapes.clear();
        }
    }

    /**
     * Null until the first add; callers must check.
     */
    public List<Shape> getShapes() {
        return shapes;
    }

    public int size() {
        return shapes != null ? shapes.size() : 0;
    }
}

/*
 * Immutable span on one axis: a position, an axis and a length, with half the length derived on
 * request.
 */
package app.draw.style;

public class AxisSpan {
    private final Axis axis;
    private final float length;
    private final float position;

    /**
     * Argument order (position, axis, length) differs from the field order.
     */
    public AxisSpan(float position, Axis axis, float length) {
        this.position = position;
        this.axis = axis;
        this.length = length;
    }

    public Axis getAxis() {
        return axis;
    }

    /**
     * A length of 30 gives 15.
     */
    public float getHalfLength() {
        return getLength() / 2f;
    }

    public float getLength() {
        return length;
    }

    public float getPosition() {
        return position;
    }
}

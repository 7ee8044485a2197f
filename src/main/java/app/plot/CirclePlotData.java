/*
 * Holds the numbers for one circle plot. The centre and radius are fixed when the object is built,
 * and the point and the two lines are set later through setters. CirclePlotView reads the getters
 * on each draw and treats NaN as "not set", so a value the caller leaves alone is simply not
 * drawn.
 */
package app.plot;

/**
 * Values of one circle-equation graph: the centre (a, b) and radius, plus for a tangent task the
 * point on the circle and up to two tangent lines y = slope·x + intercept. Unset values stay NaN.
 */
public class CirclePlotData {

    private final double centerX;
    private final double centerY;
    private final double radius;
    /**
     * The point is drawn only when pointX and pointY are both non-NaN. Setting just one coordinate
     * leaves the point out of both the picture and the scale.
     */
    private double pointX = Double.NaN;
    private double pointY = Double.NaN;
    /**
     * If the slope is NaN or infinite but the intercept is set, CirclePlotView draws the vertical
     * line x = intercept. Leaving only the slope unset therefore does not hide the line.
     */
    private double firstSlope = Double.NaN;
    /**
     * A line whose intercept is NaN is skipped, whatever its slope is.
     */
    private double firstIntercept = Double.NaN;
    private double secondSlope = Double.NaN;
    private double secondIntercept = Double.NaN;

    public CirclePlotData(double centerX, double centerY, double radius) {
        this.centerX = centerX;
        this.centerY = centerY;
        this.radius = radius;
    }

    public double getCenterX() {
        return centerX;
    }

    public double getCenterY() {
        return centerY;
    }

    public double getRadius() {
        return radius;
    }

    public double getPointX() {
        return pointX;
    }

    public void setPointX(double pointX) {
        this.pointX = pointX;
    }

    public double getPointY() {
        return pointY;
    }

    public void setPointY(double pointY) {
        this.pointY = pointY;
    }

    public double getFirstSlope() {
        return firstSlope;
    }

    public void setFirstSlope(double firstSlope) {
        this.firstSlope = firstSlope;
    }

    public double getFirstIntercept() {
        return firstIntercept;
    }

    public void setFirstIntercept(double firstIntercept) {
        this.firstIntercept = firstIntercept;
    }

    public double getSecondSlope() {
        return secondSlope;
    }

    public void setSecondSlope(double secondSlope) {
        this.secondSlope = secondSlope;
    }

    public double getSecondIntercept() {
        return secondIntercept;
    }

    public void setSecondIntercept(double secondIntercept) {
        this.secondIntercept = secondIntercept;
    }
}

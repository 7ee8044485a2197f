/*
 * Declares one contract: implementers report a ShapeType result when asked.
 */
package app.triangle2;

public interface ExpressionProvider {

    ShapeType getResult();
}

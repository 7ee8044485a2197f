package calc.expr;

/**
 * the kind of the largest angle of a triangle
 */
public enum TriangleClass {
	/**
	 * Acute means all angles are below 90 degrees, Right means the largest is 90, Obtuse means it
	 * is larger.
	 */
	Acute, Right, Obtuse
}

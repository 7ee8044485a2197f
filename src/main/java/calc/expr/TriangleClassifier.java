package calc.expr;

/**
 * tells the kind of a triangle's largest angle from its sides
 */
public class TriangleClassifier {

	/**
	 * compares the square of the longest side with the sum of the squares of the other two
	 *
	 * @return	Right when they are equal, Obtuse when the square is larger, else Acute
	 */
	public static TriangleClass classify(double sideA, double sideB, double sideC) {
		double longest = Math.max(sideA, Math.max(sideB, sideC));
		// This is the sum of the squares of the two shorter sides. For 3, 4, 5 it is 9 + 16 + 25 -
		// 25 = 25, which equals 5 squared, so the triangle is Right.
		double others = sideA * sideA + sideB * sideB + sideC * sideC - longest * longest;
		// A tolerance is used, so rounding in the squares still finds a right angle.
		if (MathUtils.isEqual(longest * longest, others)) {
			return TriangleClass.Right;
		}
		return (longest * longest > others) ? TriangleClass.Obtuse : TriangleClass.Acute;
	}
}

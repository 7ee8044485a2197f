package calc.expr;

/**
 * static trigonometry of a triangle: sides from sides and angles (in degrees), exact where the
 * angles are standard ones
 *
 * the calculator that solves a whole triangle is app.triangle2.TriangleSolver
 */
public class TriangleSolver {

	/**
	 * @return	the function of the angle, its exact value where it has one
	 */
	private static Numeric trig(Numeric angle, TrigFunction.Kind kind) {
		TrigFunction function = new TrigFunction(kind, TrigFunction.toExpression(angle.clone()));
		Numeric exact = function.evaluate();
		return (exact != null && !exact.isNegative()) ? exact : function;
	}

	/**
	 * @return	the square of the value
	 */
	private static Numeric square(Numeric value) {
		return Expression.power(value, new Fraction(2L));
	}

	/**
	 * @return	the square root of the value
	 */
	private static Numeric root(Numeric value) {
		return Expression.power(value, new Fraction(1L, 2L));
	}

	/**
	 * the side times the function of the angle: a leg from the hypotenuse (sin, cos) or from the
	 * other leg (tg, ctg), a projection of the side
	 *
	 * @param side	the known side
	 * @param angle	the angle in degrees
	 * @param kind	the function
	 * @return		side * f(angle)
	 */
	public static Numeric solve(Numeric side, Numeric angle, TrigFunction.Kind kind) {
		return Expression.multiply(side, trig(angle, kind));
	}

	public static Numeric applyTrig(Numeric side, Numeric angle, TrigFunction.Kind kind) { return solve(side, angle, kind); }

	public static Numeric g(Numeric side, Numeric angle, TrigFunction.Kind kind) { return solve(side, angle, kind); }

	public static Numeric projectLength(Numeric side, Numeric angle, TrigFunction.Kind kind) { return solve(side, angle, kind); }

	public static Numeric projectSide(Numeric side, Numeric angle, TrigFunction.Kind kind) { return solve(side, angle, kind); }

	public static Numeric scaledTrig(Numeric side, Numeric angle, TrigFunction.Kind kind) { return solve(side, angle, kind); }

	public static Numeric solveTriangle(Numeric side, Numeric angle, TrigFunction.Kind kind) { return solve(side, angle, kind); }

	public static Numeric trigProduct(Numeric side, Numeric angle, TrigFunction.Kind kind) { return solve(side, angle, kind); }

	public static Numeric legByHypotenuse(Numeric side, Numeric angle, TrigFunction.Kind kind) { return solve(side, angle, kind); }

	public static Numeric legByLeg(Numeric side, Numeric angle, TrigFunction.Kind kind) { return solve(side, angle, kind); }

	public static Numeric legFromHypotenuseAngle(Numeric side, Numeric angle, TrigFunction.Kind kind) { return solve(side, angle, kind); }

	public static Numeric legFromHypotenuseAndAngle(Numeric side, Numeric angle, TrigFunction.Kind kind) { return solve(side, angle, kind); }

	public static Numeric legFromLegAngle(Numeric side, Numeric angle, TrigFunction.Kind kind) { return solve(side, angle, kind); }

	public static Numeric legFromLegAndAngle(Numeric side, Numeric angle, TrigFunction.Kind kind) { return solve(side, angle, kind); }

	/**
	 * the side divided by the function of the angle: the hypotenuse from a leg, a side from the
	 * height on it
	 *
	 * @param side	the known side
	 * @param angle	the angle in degrees
	 * @param kind	the function
	 * @return		side / f(angle)
	 */
	public static Numeric divideByTrig(Numeric side, Numeric angle, TrigFunction.Kind kind) {
		return Expression.divide(side, trig(angle, kind));
	}

	public static Numeric hypotenuseByTrig(Numeric side, Numeric angle, TrigFunction.Kind kind) { return divideByTrig(side, angle, kind); }

	public static Numeric hypotenuseFromLegAngle(Numeric side, Numeric angle, TrigFunction.Kind kind) { return divideByTrig(side, angle, kind); }

	public static Numeric hypotenuseFromLegAndAngle(Numeric side, Numeric angle, TrigFunction.Kind kind) { return divideByTrig(side, angle, kind); }

	public static Numeric sideFromTrig(Numeric side, Numeric angle, TrigFunction.Kind kind) { return divideByTrig(side, angle, kind); }

	/**
	 * the hypotenuse from the two legs
	 *
	 * @return	(a^2 + b^2)^(1/2)
	 */
	public static Numeric hypotenuse(Numeric legA, Numeric legB) {
		return root(Expression.add(square(legA), square(legB)));
	}

	public static Numeric pythagoreanHypotenuse(Numeric legA, Numeric legB) { return hypotenuse(legA, legB); }

	/**
	 * a leg from the hypotenuse and the other leg
	 *
	 * @return	(c^2 - a^2)^(1/2)
	 */
	public static Numeric leg(Numeric hypotenuse, Numeric otherLeg) {
		return root(Expression.subtract(square(hypotenuse), square(otherLeg)));
	}

	public static Numeric legFromHypotenuse(Numeric hypotenuse, Numeric otherLeg) { return leg(hypotenuse, otherLeg); }

	public static Numeric pythagoreanLeg(Numeric hypotenuse, Numeric otherLeg) { return leg(hypotenuse, otherLeg); }

	/**
	 * the radius of the circumscribed circle from a side and the opposite angle
	 *
	 * @return	a / (2 sin(alpha))
	 */
	public static Numeric circumradius(Numeric side, Numeric angle) {
		return Expression.divide(side, Expression.multiply(new Rational(2L), trig(angle, TrigFunction.Kind.Sin)));
	}

	/**
	 * a side from the opposite angle and the radius of the circumscribed circle
	 *
	 * @return	2R sin(alpha)
	 */
	public static Numeric sideFromCircumradius(Numeric angle, Numeric circumradius) {
		return Expression.multiply(new Rational(2L), circumradius, trig(angle, TrigFunction.Kind.Sin));
	}

	/**
	 * the law of sines: a side from another side and the angles opposite them
	 *
	 * @param side			the known side
	 * @param angle			the angle opposite the wanted side
	 * @param sideAngle		the angle opposite the known side
	 * @return				side * sin(angle) / sin(sideAngle)
	 */
	public static Numeric sideByLawOfSines(Numeric side, Numeric angle, Numeric sideAngle) {
		return Expression.divide(solve(side, angle, TrigFunction.Kind.Sin), trig(sideAngle, TrigFunction.Kind.Sin));
	}

	/**
	 * the law of cosines: the cosine of the angle opposite the third side
	 *
	 * @return	(a^2 + b^2 - c^2) / (2ab)
	 */
	public static Numeric cosineOf(Numeric sideA, Numeric sideB, Numeric opposite) {
		return Expression.divide(Expression.subtract(Expression.add(square(sideA), square(sideB)), square(opposite)),
				Expression.multiply(new Rational(2L), sideA, sideB));
	}

	public static Numeric cosineFromSides(Numeric sideA, Numeric sideB, Numeric opposite) { return cosineOf(sideA, sideB, opposite); }

	/**
	 * the law of cosines: the third side from two sides and the cosine of the angle between them
	 *
	 * @return	(a^2 + b^2 - 2ab cos)^(1/2)
	 */
	public static Numeric sideFromCosine(Numeric sideA, Numeric sideB, Numeric cosine) {
		return root(Expression.subtract(Expression.add(square(sideA), square(sideB)),
				Expression.multiply(new Rational(2L), Expression.multiply(sideA, sideB), cosine)));
	}

	/**
	 * the law of cosines: the third side from two sides and the angle between them
	 *
	 * @return	(a^2 + b^2 - 2ab cos(gamma))^(1/2)
	 */
	public static Numeric sideFromAngle(Numeric sideA, Numeric sideB, Numeric angle) {
		return sideFromCosine(sideA, sideB, trig(angle, TrigFunction.Kind.Cos));
	}
}

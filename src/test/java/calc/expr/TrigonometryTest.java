/*
 * Tests exact trigonometry and triangle solving. A TrigFunction of an angle in degrees evaluates
 * to an exact Numeric when the angle has a known value, with the quadrant fixing the sign, and to
 * a rounded decimal otherwise. TriangleSolver's side formulas are checked on 3-4-5 and 30°/60°
 * cases, and TriangleClassifier on whole side lengths.
 */
package calc.expr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TrigonometryTest {

    private static final String SQRT = TokenTags.sqrtStart, END_SQRT = TokenTags.sqrtEnd;

    /**
     * Passes the whole-number angle through toExpression before building the function, then
     * evaluates it exactly.
     */
    private static Numeric exact(TrigFunction.Kind kind, long degrees) {
        return new TrigFunction(kind, TrigFunction.toExpression(new Rational(degrees))).evaluate();
    }

    @Test
    public void standardAnglesHaveExactValues() {
        assertArrayEquals(new Rational(1, 2).toStrings(), exact(TrigFunction.Sin, 30).toStrings());
        // tg 60 = √3 and ctg 45 = 1; cos 45 = √2/2 is checked by value only.
        assertArrayEquals(new String[]{SQRT, "3", END_SQRT}, exact(TrigFunction.Tg, 60).toStrings());
        assertArrayEquals(new String[]{"1"}, exact(TrigFunction.Ctg, 45).toStrings());
        assertEquals(Math.sqrt(2) / 2, exact(TrigFunction.Cos, 45).getValue(), 1e-12);
        // the quadrant gives the sign
        assertEquals(-0.5, exact(TrigFunction.Sin, 210).getValue(), 1e-12);
        assertEquals(-Math.sqrt(3) / 2, exact(TrigFunction.Cos, 150).getValue(), 1e-12);
        // tg 90 is undefined, 37 degrees has no exact value: its decimal stands for it
        assertTrue(Double.isNaN(exact(TrigFunction.Tg, 90).getValue()));
        // sin 37 has no exact form and comes out as the four-place decimal 0.6018.
        assertArrayEquals(new String[]{"0.6018"}, exact(TrigFunction.Sin, 37).toStrings());
    }

    @Test
    public void triangleSidesAreExact() {
        assertArrayEquals(new String[]{"5"}, TriangleSolver.hypotenuse(new Rational(3), new Rational(4)).toStrings());
        assertArrayEquals(new String[]{"4"}, TriangleSolver.leg(new Rational(5), new Rational(3)).toStrings());
        // In these cases solve multiplies the side by the trig value, 2·sin 30 = 1 and 2·tg 60 =
        // 2√3, while divideByTrig divides by it, 1 / sin 30 = 2.
        assertArrayEquals(new String[]{"1"}, TriangleSolver.solve(new Rational(2), new Rational(30), TrigFunction.Sin).toStrings());
        assertArrayEquals(new String[]{"2", SQRT, "3", END_SQRT}, TriangleSolver.solve(new Rational(2), new Rational(60), TrigFunction.Tg).toStrings());
        assertArrayEquals(new String[]{"2"}, TriangleSolver.divideByTrig(new Rational(1), new Rational(30), TrigFunction.Sin).toStrings());
        // law of cosines both ways: 3, 4, 5 has a right angle
        assertArrayEquals(new String[]{"0"}, TriangleSolver.cosineOf(new Rational(3), new Rational(4), new Rational(5)).toStrings());
        assertArrayEquals(new String[]{"5"}, TriangleSolver.sideFromAngle(new Rational(3), new Rational(4), new Rational(90)).toStrings());
        assertEquals(TriangleClass.Right, TriangleClassifier.classify(3, 4, 5));
        // 2, 2, 3 is obtuse because 3² = 9 exceeds 2² + 2² = 8.
        assertEquals(TriangleClass.Obtuse, TriangleClassifier.classify(2, 2, 3));
    }
}

/*
 * Drives the equation exercise that InequalityViewFactory builds. Each test makes a fresh
 * EquationExercise and hands the two sides and a RelationOperator to evaluatePair, where a null
 * return means the pair was accepted. The final answer is read from the last entry of item 0, and
 * the working steps are counted or searched in item 1. Screens.startApp runs before every test,
 * ahead of any factory call.
 */
package app.equation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.ErrorLog;
import app.RelationOperator;
import app.factory.InequalityViewFactory;
import app.guide.Screens;
import calc.expr.Expression;
import calc.expr.Fraction;
import calc.expr.Numeric;
import calc.expr.Rational;
import calc.expr.Variable;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Equations and inequalities with steps, through the workspace app.factory.InequalityViewFactory builds.
 */
@RunWith(RobolectricTestRunner.class)
public class EquationJobsTest {

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    @Before
    public void startApp() {
        Screens.startApp();
    }

    private static EquationExercise exercise() {
        // A new factory and exercise each call, for the grade without a parameter. The cast is
        // needed because getTask's declared type is general.
        return (EquationExercise) new InequalityViewFactory().create(EquationGrade.FirstAndSecondGrade, context()).getTask();
    }

    // a·x + b
    private static Numeric linear(long a, long b) {
        // linear(2, 3) builds 2·x + 3 from Rational and Variable nodes.
        return Expression.add(Expression.multiply(new Rational(a), new Variable("x")), new Rational(b));
    }

    // x² + b·x + c
    private static Numeric quadratic(long b, long c) {
        // The exponent is a Fraction, and the linear part supplies b·x + c, so quadratic(-5, 6) is
        // x² - 5x + 6.
        return Expression.add(Expression.power(new Variable("x"), new Fraction(2L)), linear(b, c));
    }

    private static String lastStep(EquationExercise e) {
        // Reads the last entry of item 0. Its tokens are joined with no separator, so any markup
        // tags stay in the string, as the parameter test relies on.
        String[] tokens = e.getItems().get(0).getEntry(e.getItems().get(0).getEntryCount() - 1).getInputs();
        return String.join("", tokens);
    }

    @Test
    public void linearEquationIsSolvedWithSteps() {
        EquationExercise e = exercise();
        // 2x + 3 = 7
        assertNull(e.evaluatePair(linear(2, 3), new Rational(7L), RelationOperator.Equal));
        // 2x + 3 = 7 gives 2x = 4, so x = 2.
        assertEquals(2.0, e.getSolution().getValue(), 1e-9);
        // More than two entries in item 1 shows that intermediate steps were written, not just the
        // answer.
        assertTrue(e.getItems().get(1).getEntryCount() > 2);
    }

    @Test
    public void equationWithoutSolutionAndForEveryX() {
        EquationExercise none = exercise();
        // x + 1 = x + 2
        assertNull(none.evaluatePair(linear(1, 1), linear(1, 2), RelationOperator.Equal));
        EquationExercise every = exercise();
        // x + 1 = x + 1
        assertNull(every.evaluatePair(linear(1, 1), linear(1, 1), RelationOperator.Equal));
        // The first equation reduces to 1 = 2, which has no solution, and the second to 1 = 1,
        // which holds for every x. Their final steps must differ.
        assertFalse(lastStep(none).equals(lastStep(every)));
    }

    @Test
    public void quadraticEquationIsSolvedWithTheDiscriminant() {
        EquationExercise two = exercise();
        // x² - 5x + 6 = 0: Δ = 1, x ∈ {2, 3}
        assertNull(two.evaluatePair(quadratic(-5, 6), new Rational(0L), RelationOperator.Equal));
        // Δ = 25 - 24 = 1, giving x = (5 ∓ 1) / 2 = 2 or 3. Spaces are dropped before comparing.
        assertEquals("x\u2208{2,3}", lastStep(two).replace(" ", ""));
        boolean delta = false;
        for (calc.expr.MathEntry entry : two.getItems().get(1).getEntries()) {
            // Colour spans are removed together with their contents, then any other tags and
            // spaces. An entry that reads Δ=1 after this sets the flag, and |= keeps it set once
            // any entry matches.
            delta |= String.join("", entry.getInputs()).replaceAll("<colorN>.*?<\\\\colorN>|<[^>]*>| ", "").equals("\u0394=1");
        }
        assertTrue(delta);
        EquationExercise none = exercise();
        // x² + 1 = 0: Δ < 0
        assertNull(none.evaluatePair(quadratic(0, 1), new Rational(0L), RelationOperator.Equal));
        // Δ = 0 - 4 = -4 < 0, so the answer is the empty set.
        assertEquals("x\u2208\u2205", lastStep(none).replace(" ", ""));
    }

    @Test
    public void unsupportedPowerOfTheUnknownIsRejected() {
        EquationExercise e = exercise();
        // √x = 1
        ErrorLog log = e.evaluatePair(Expression.power(new Variable("x"), new Fraction(1L, 2L)), new Rational(1L), RelationOperator.Equal);
        // The exponent 1/2 is refused with a failed log rather than solved.
        assertNotNull(log);
        assertTrue(log.isFailed());
    }

    @Test
    public void inequalityIsSolvedWithStepsAndKeepsItsEndOnlyWhenNotStrict() {
        EquationExercise notStrict = exercise();
        // 2x + 3 ≤ 7
        assertNull(notStrict.evaluatePair(linear(2, 3), new Rational(7L), RelationOperator.LessThanOrEqual));
        assertTrue(notStrict.getItems().get(1).getEntryCount() > 2);
        // 2x ≤ 4 gives x ≤ 2, so the end at 2 is closed.
        assertEquals("x\u2208(-\u221e,2]", lastStep(notStrict).replace(" ", ""));
        EquationExercise strict = exercise();
        // 2x + 3 < 7
        assertNull(strict.evaluatePair(linear(2, 3), new Rational(7L), RelationOperator.LessThan));
        // A strict relation leaves the end at 2 open.
        assertEquals("x\u2208(-\u221e,2)", lastStep(strict).replace(" ", ""));
    }

    @Test
    public void quadraticInequalityIsSolvedOutsideOrBetweenTheRoots() {
        EquationExercise outside = exercise();
        // x² - 5x + 6 > 0
        assertNull(outside.evaluatePair(quadratic(-5, 6), new Rational(0L), RelationOperator.GreaterThan));
        // The parabola opens upward, so it is positive outside its roots 2 and 3.
        assertEquals("x\u2208(-\u221e,2)\u222a(3,\u221e)", lastStep(outside).replace(" ", ""));
        EquationExercise between = exercise();
        // x² - 5x + 6 ≤ 0
        assertNull(between.evaluatePair(quadratic(-5, 6), new Rational(0L), RelationOperator.LessThanOrEqual));
        // Non-strict and non-positive, so the closed interval between the roots.
        assertEquals("x\u2208[2,3]", lastStep(between).replace(" ", ""));
    }

    @Test
    public void dividingAnInequalityByANegativeNumberTurnsItsSign() {
        EquationExercise e = exercise();
        // -2x + 3 < 7: x > -2
        assertNull(e.evaluatePair(linear(-2, 3), new Rational(7L), RelationOperator.LessThan));
        // -2x < 4, and dividing by -2 turns the sign, so x > -2.
        assertEquals("x\u2208(-2,\u221e)", lastStep(e).replace(" ", ""));
    }

    @Test
    public void equationWithAParameterIsSolvedCaseByCase() {
        // The parameter grade splits on k rather than treating k as a number.
        EquationExercise e = (EquationExercise) new InequalityViewFactory().create(EquationGrade.FirstAndSecondGradeWithParameter, context()).getTask();
        // k·x = 2
        assertNull(e.evaluatePair(Expression.multiply(new Variable("k"), new Variable("x")), new Rational(2L), RelationOperator.Equal));
        // k = 0: no solution; k ≠ 0: x = 2/k
        assertEquals("x\u2208\u2205", String.join("", e.getItems().get(0).getEntry(1).getInputs()));
        // Entry 1 of item 0 holds the k = 0 case. The last step must begin with the markup for 2
        // over k, and the step itself is the failure message.
        assertTrue(lastStep(e), lastStep(e).replace(" ", "").startsWith("x=<fraction><counter>2<\\counter><denominator>k<"));
    }
}

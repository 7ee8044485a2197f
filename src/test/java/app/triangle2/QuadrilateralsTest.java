/*
 * Checks quadrilateral calculators built by FigureFactory.create: each test fills cells by ordinal
 * through evaluate, then reads derived cells with getCellContent or the ErrorLog that evaluate
 * returns. Entries accumulate in one model, so each later evaluate sees the earlier values, and a
 * refused entry leaves its cell null. Each shape's cells are addressed by ordinals of the enum the
 * test uses for that shape.
 */
package app.triangle2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.ErrorLog;
import calc.expr.MathUtils;
import calc.expr.Rational;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Quadrilateral calculators as the program reaches them, through FigureFactory.create(ShapeType).
 */
@RunWith(RobolectricTestRunner.class)
public class QuadrilateralsTest {

    @Test
    public void rectangleFromTwoSidesGivesDiagonalAndArea() {
        FormulaBase m = FigureFactory.create(ShapeType.Rectangle);
        m.evaluate(ParallelogramQuantity.SideA.ordinal(), new Rational(3));
        m.evaluate(ParallelogramQuantity.SideB.ordinal(), new Rational(4));
        // Sides 3 and 4 give diagonal √(9 + 16) = 5, area 3·4 = 12 and perimeter 2·(3 + 4) = 14.
        assertEquals(5.0, m.getCellContent(ParallelogramQuantity.Diagonal.ordinal()).getValue(), 1e-9);
        assertEquals(12.0, m.getCellContent(ParallelogramQuantity.Area.ordinal()).getValue(), 1e-9);
        assertEquals(14.0, m.getCellContent(ParallelogramQuantity.Perimeter.ordinal()).getValue(), 1e-9);
        // A derived cell also carries its calculation steps; a positive entry count shows steps
        // were recorded for the diagonal.
        assertTrue(m.getCalculations(ParallelogramQuantity.Diagonal.ordinal()).getEntryCount() > 0);
    }

    @Test
    public void rhombusFromDiagonalsGivesSideAndArea() {
        FormulaBase m = FigureFactory.create(ShapeType.Rhombus);
        // Diagonal1 is the longer diagonal, Diagonal2 the shorter.
        m.evaluate(RhombusQuantity.Diagonal1.ordinal(), new Rational(8));
        m.evaluate(RhombusQuantity.Diagonal2.ordinal(), new Rational(6));
        // The side is √(4² + 3²) = 5 from the half-diagonals, and the area is 8·6/2 = 24.
        assertEquals(5.0, m.getCellContent(RhombusQuantity.Side.ordinal()).getValue(), 1e-9);
        assertEquals(24.0, m.getCellContent(RhombusQuantity.Area.ordinal()).getValue(), 1e-9);
    }

    @Test
    public void parallelogramFromSideAPerimeterAndBothHeightsGivesSideB() {
        FormulaBase m = FigureFactory.create(ShapeType.Parallelogram);
        m.evaluate(QuadrilateralParameter.SideA.ordinal(), new Rational(6));
        m.evaluate(QuadrilateralParameter.Perimeter.ordinal(), new Rational(20));
        m.evaluate(QuadrilateralParameter.HeightA.ordinal(), new Rational(2));
        m.evaluate(QuadrilateralParameter.HeightB.ordinal(), new Rational(3));
        // Side B is 20/2 − 6 = 4; the heights agree with it, since 6·2 and 4·3 both give area 12.
        assertEquals(4.0, m.getCellContent(QuadrilateralParameter.SideB.ordinal()).getValue(), 1e-9);
    }

    @Test
    public void parallelogramSideAAsLongAsSideBAndADiagonalTogetherIsRejected() {
        FormulaBase m = FigureFactory.create(ShapeType.Parallelogram);
        m.evaluate(QuadrilateralParameter.SideB.ordinal(), new Rational(4));
        m.evaluate(QuadrilateralParameter.Diagonal2.ordinal(), new Rational(5));
        // Side A must stay below side B plus the diagonal, 4 + 5 = 9, so 10 is refused and the
        // log's text names that bound.
        assertEquals("Wartość musi być mniejsza niż 9", m.evaluate(QuadrilateralParameter.SideA.ordinal(), new Rational(10)).messagesText());
        // The refused value is not stored.
        assertNull(m.getCellContent(QuadrilateralParameter.SideA.ordinal()));
    }

    @Test
    public void kitePerimeterBelowFourRootsOfTheAreaIsRejected() {
        FormulaBase m = FigureFactory.create(ShapeType.Kite);
        m.evaluate(ParallelogramProperty.Area.ordinal(), new Rational(16));
        // With area 16 the smallest perimeter allowed is 4·√16 = 16, so 10 is refused.
        assertEquals("Wartość nie może być mniejsza niż 16", m.evaluate(ParallelogramProperty.Perimeter.ordinal(), new Rational(10)).messagesText());
        assertNull(m.getCellContent(ParallelogramProperty.Perimeter.ordinal()));
    }

    @Test
    public void negativeLengthIsRejected() {
        FormulaBase m = FigureFactory.create(ShapeType.Rectangle);
        // evaluate returns the ErrorLog of this one entry.
        ErrorLog log = m.evaluate(ParallelogramQuantity.SideA.ordinal(), new Rational(-3));
        assertTrue(log.hasErrors());
        assertNull(m.getCellContent(ParallelogramQuantity.SideA.ordinal()));
    }

    @Test
    public void trapezoidSideAFromPerimeterAndTheOtherThreeSides() {
        FormulaBase m = FigureFactory.create(ShapeType.Trapezoid);
        m.evaluate(QuadrilateralProperty.SideB.ordinal(), new Rational(5));
        m.evaluate(QuadrilateralProperty.SideC.ordinal(), new Rational(4));
        m.evaluate(QuadrilateralProperty.SideD.ordinal(), new Rational(5));
        m.evaluate(QuadrilateralProperty.Perimeter.ordinal(), new Rational(26));
        // Side A is 26 − 5 − 4 − 5 = 12.
        assertEquals(12.0, m.getCellContent(QuadrilateralProperty.SideA.ordinal()).getValue(), 1e-9);
    }

    @Test
    public void trapezoidAlphaFromSideBSideCAndDiagonal1() {
        FormulaBase m = FigureFactory.create(ShapeType.Trapezoid);
        m.evaluate(QuadrilateralProperty.SideB.ordinal(), new Rational(5));
        m.evaluate(QuadrilateralProperty.SideC.ordinal(), new Rational(4));
        // The diagonal is entered as an exact square root of 61.
        m.evaluate(QuadrilateralProperty.Diagonal1.ordinal(), MathUtils.createSquareRoot(61, 1));
        // 5² + 4² − 2·5·4·cos θ = 61 gives cos θ = −1/2, so θ = 120°, and the asserted 60° is its
        // supplement.
        assertEquals(60.0, m.getCellContent(QuadrilateralProperty.Alpha.ordinal()).getValue(), 1e-9);
    }
}

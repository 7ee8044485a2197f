package app.triangle2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.ErrorLog;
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
        assertEquals(5.0, m.getCellContent(ParallelogramQuantity.Diagonal.ordinal()).getValue(), 1e-9);
        assertEquals(12.0, m.getCellContent(ParallelogramQuantity.Area.ordinal()).getValue(), 1e-9);
        assertEquals(14.0, m.getCellContent(ParallelogramQuantity.Perimeter.ordinal()).getValue(), 1e-9);
        assertTrue(m.getCalculations(ParallelogramQuantity.Diagonal.ordinal()).getEntryCount() > 0);
    }

    @Test
    public void rhombusFromDiagonalsGivesSideAndArea() {
        FormulaBase m = FigureFactory.create(ShapeType.Rhombus);
        // Diagonal1 is the longer diagonal, Diagonal2 the shorter.
        m.evaluate(RhombusQuantity.Diagonal1.ordinal(), new Rational(8));
        m.evaluate(RhombusQuantity.Diagonal2.ordinal(), new Rational(6));
        assertEquals(5.0, m.getCellContent(RhombusQuantity.Side.ordinal()).getValue(), 1e-9);
        assertEquals(24.0, m.getCellContent(RhombusQuantity.Area.ordinal()).getValue(), 1e-9);
    }

    @Test
    public void negativeLengthIsRejected() {
        FormulaBase m = FigureFactory.create(ShapeType.Rectangle);
        ErrorLog log = m.evaluate(ParallelogramQuantity.SideA.ordinal(), new Rational(-3));
        assertTrue(log.hasErrors());
        assertNull(m.getCellContent(ParallelogramQuantity.SideA.ordinal()));
    }
}

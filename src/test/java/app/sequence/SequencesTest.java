/*
 * Each test opens a fresh SpreadsheetModel from ViewFactory.createPresenter for one SequenceType.
 * It feeds given values through evaluate(cellIndex, Rational) and reads solved cells back with
 * getCellContent, or with getSecondaryCell for a second solution. A cell index is the ordinal of
 * the type's own parameter enum. A refused input returns an ErrorLog whose isFailed is true and
 * leaves the cell null. The one accepted input that is checked returns null. The last tests
 * compare the row list PresentationFactory builds with the model's sections.
 */
package app.sequence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.ErrorLog;
import app.SpreadsheetModel;
import app.formula2.PresentationFactory;
import app.formula2.ViewFactory;
import app.formulas.ui.SequenceType;
import app.model.element.Element;
import app.model.element.SimpleElement;
import calc.expr.MathDocument;
import calc.expr.Rational;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * One test a sequence type, each through the workspace that the sequence view factory builds.
 */
@RunWith(RobolectricTestRunner.class)
public class SequencesTest {

    /**
     * A new model is built on every call, so no values carry over between tests.
     */
    private static SpreadsheetModel open(SequenceType type) {
        return new ViewFactory().createPresenter(type, RuntimeEnvironment.getApplication()).getTask();
    }

    @Test
    public void arithmeticSequenceGivesTenthTermAndSum() {
        SpreadsheetModel m = open(SequenceType.ArithmeticProgression);
        // Cell indices are enum ordinals: SequenceParameter for the arithmetic type,
        // GeometricParameter for the geometric one and SeriesVariable for the series.
        m.evaluate(SequenceParameter.InitialValue.ordinal(), new Rational(2));
        m.evaluate(SequenceParameter.Difference.ordinal(), new Rational(3));
        m.evaluate(SequenceParameter.NthIndex.ordinal(), new Rational(10));
        // a10 = 2 + 9·3 = 29 and S10 = (2 + 29)·10/2 = 155.
        assertEquals(29.0, m.getCellContent(SequenceParameter.NthValue.ordinal()).getValue(), 1e-9);
        assertEquals(155.0, m.getCellContent(SequenceParameter.Sum.ordinal()).getValue(), 1e-9);
    }

    @Test
    public void arithmeticTermCountFromTheSumIsThePositiveWholeRoot() {
        SpreadsheetModel m = open(SequenceType.ArithmeticProgression);
        m.evaluate(SequenceParameter.InitialValue.ordinal(), new Rational(2));
        m.evaluate(SequenceParameter.Difference.ordinal(), new Rational(3));
        // With S = n(2a1 + (n − 1)r)/2, 155 = n(3n + 1)/2 gives 3n² + n − 310 = 0. Its roots are
        // 10 and −31/3, and only 10 is a positive whole number.
        m.evaluate(SequenceParameter.Sum.ordinal(), new Rational(155));
        assertEquals(10.0, m.getCellContent(SequenceParameter.NthIndex.ordinal()).getValue(), 1e-9);
        assertEquals(29.0, m.getCellContent(SequenceParameter.NthValue.ordinal()).getValue(), 1e-9);
    }

    @Test
    public void arithmeticTermCountFromTheSumIsTheDoubleRoot() {
        // a1 = 3, r = -2, S = 4 gives -2n² + 8n - 8 = 0 with a zero discriminant, so n = 2.
        SpreadsheetModel m = open(SequenceType.ArithmeticProgression);
        m.evaluate(SequenceParameter.InitialValue.ordinal(), new Rational(3));
        m.evaluate(SequenceParameter.Difference.ordinal(), new Rational(-2));
        m.evaluate(SequenceParameter.Sum.ordinal(), new Rational(4));
        assertEquals(2.0, m.getCellContent(SequenceParameter.NthIndex.ordinal()).getValue(), 1e-9);
    }

    @Test
    public void geometricSequenceGivesFifthTerm() {
        SpreadsheetModel m = open(SequenceType.GeometricProgression);
        m.evaluate(GeometricParameter.InitialValue.ordinal(), new Rational(3));
        m.evaluate(GeometricParameter.Ratio.ordinal(), new Rational(2));
        m.evaluate(GeometricParameter.NthIndex.ordinal(), new Rational(5));
        // a5 = 3·2⁴ = 48.
        assertEquals(48.0, m.getCellContent(GeometricParameter.NthValue.ordinal()).getValue(), 1e-9);
    }

    @Test
    public void geometricRatioOneAndZeroSumWithoutAnIndexGiveAZeroFirstTerm() {
        SpreadsheetModel m = open(SequenceType.GeometricProgression);
        // With q = 1 the sum is n·a1, and 0 = n·a1 with n ≥ 1 forces a1 = 0 whatever n is.
        m.evaluate(GeometricParameter.Ratio.ordinal(), new Rational(1));
        m.evaluate(GeometricParameter.Sum.ordinal(), new Rational(0));
        assertEquals(0.0, m.getCellContent(GeometricParameter.InitialValue.ordinal()).getValue(), 1e-9);
    }

    @Test
    public void geometricRatioMinusOneIsAcceptedWhenTheSumIsTheFirstTerm() {
        SpreadsheetModel m = open(SequenceType.GeometricProgression);
        m.evaluate(GeometricParameter.InitialValue.ordinal(), new Rational(2));
        m.evaluate(GeometricParameter.Sum.ordinal(), new Rational(2));
        // With q = −1 the partial sums alternate between a1 and 0, so S = a1 = 2 fits. The
        // accepted value returns null instead of a log.
        assertNull(m.evaluate(GeometricParameter.Ratio.ordinal(), new Rational(-1)));
        assertEquals(-1.0, m.getCellContent(GeometricParameter.Ratio.ordinal()).getValue(), 1e-9);
    }

    @Test
    public void ratioFromTwoTermsAtEvenDistanceHasTwoSolutions() {
        SpreadsheetModel m = open(SequenceType.GeometricProgression);
        m.evaluate(GeometricParameter.InitialValue.ordinal(), new Rational(3));
        m.evaluate(GeometricParameter.NthValue.ordinal(), new Rational(48));
        m.evaluate(GeometricParameter.NthIndex.ordinal(), new Rational(5));
        int ratio = GeometricParameter.Ratio.ordinal();
        // 48 = 3·q⁴ gives q⁴ = 16, so q = ±2. The positive root lands in the main cell and −2 in
        // the secondary one.
        assertEquals(2.0, m.getCellContent(ratio).getValue(), 1e-9);
        assertEquals(-2.0, m.getSecondaryCell(ratio).getValue(), 1e-9);
    }

    @Test
    public void geometricSeriesGivesItsSum() {
        SpreadsheetModel m = open(SequenceType.GeometricSeries);
        m.evaluate(SeriesVariable.InitialValue.ordinal(), new Rational(3));
        m.evaluate(SeriesVariable.Ratio.ordinal(), new Rational(1, 2));
        // S = a1/(1 − q) = 3/(1/2) = 6.
        assertEquals(6.0, m.getCellContent(SeriesVariable.Sum.ordinal()).getValue(), 1e-9);
    }

    @Test
    public void formulaTableListsEverySectionOfEachSequenceType() {
        for (SequenceType type : new SequenceType[]{SequenceType.ArithmeticProgression,
                SequenceType.GeometricProgression, SequenceType.GeometricSeries}) {
            SpreadsheetModel m = open(type);
            List<Element> items = new PresentationFactory().createPresentation(m).getItems();
            int expected = 0;
            for (MathDocument section : m.getSectionList()) {
                expected += 1 + section.getEntries().size();
            }
            assertEquals(type.name(), expected, items.size());
            assertEquals(type.name(), m.getSectionList().get(0).getTitle(),
                    ((SimpleElement) items.get(0)).getTitle());
        }
    }

    @Test
    public void arithmeticDifferenceFromTheFirstAndNthTerm() {
        SpreadsheetModel m = open(SequenceType.ArithmeticProgression);
        m.evaluate(SequenceParameter.InitialValue.ordinal(), new Rational(2));
        m.evaluate(SequenceParameter.NthValue.ordinal(), new Rational(29));
        m.evaluate(SequenceParameter.NthIndex.ordinal(), new Rational(10));
        // r = (29 − 2)/(10 − 1) = 27/9 = 3.
        assertEquals(3.0, m.getCellContent(SequenceParameter.Difference.ordinal()).getValue(), 1e-9);
    }

    @Test
    public void arithmeticIndexThatIsNotAWholeNumberIsRefused() {
        SpreadsheetModel m = open(SequenceType.ArithmeticProgression);
        // An index of 5/2 is not a whole number, so the log is failed and the index cell stays
        // empty.
        ErrorLog log = m.evaluate(SequenceParameter.NthIndex.ordinal(), new Rational(5, 2));
        assertTrue(log.isFailed());
        assertNull(m.getCellContent(SequenceParameter.NthIndex.ordinal()));
    }

    @Test
    public void geometricSumOfTheFirstTerms() {
        SpreadsheetModel m = open(SequenceType.GeometricProgression);
        m.evaluate(GeometricParameter.InitialValue.ordinal(), new Rational(3));
        m.evaluate(GeometricParameter.Ratio.ordinal(), new Rational(2));
        m.evaluate(GeometricParameter.NthIndex.ordinal(), new Rational(5));
        // S5 = 3(2⁵ − 1)/(2 − 1) = 93.
        assertEquals(93.0, m.getCellContent(GeometricParameter.Sum.ordinal()).getValue(), 1e-9);
    }

    @Test
    public void geometricIndexFromTheNthTerm() {
        SpreadsheetModel m = open(SequenceType.GeometricProgression);
        m.evaluate(GeometricParameter.InitialValue.ordinal(), new Rational(3));
        m.evaluate(GeometricParameter.Ratio.ordinal(), new Rational(2));
        m.evaluate(GeometricParameter.NthValue.ordinal(), new Rational(48));
        // 48 = 3·2^(n−1) gives 2^(n−1) = 16, so n = 5.
        assertEquals(5.0, m.getCellContent(GeometricParameter.NthIndex.ordinal()).getValue(), 1e-9);
    }

    @Test
    public void geometricSeriesRatioFromItsSum() {
        SpreadsheetModel m = open(SequenceType.GeometricSeries);
        m.evaluate(SeriesVariable.InitialValue.ordinal(), new Rational(3));
        m.evaluate(SeriesVariable.Sum.ordinal(), new Rational(6));
        // 6 = 3/(1 − q) gives 1 − q = 1/2, so q = 0.5.
        assertEquals(0.5, m.getCellContent(SeriesVariable.Ratio.ordinal()).getValue(), 1e-9);
    }

    @Test
    public void geometricSeriesRefusesARatioThatDoesNotConverge() {
        SpreadsheetModel m = open(SequenceType.GeometricSeries);
        // |q| < 1
        ErrorLog log = m.evaluate(SeriesVariable.Ratio.ordinal(), new Rational(2));
        // q = 2 breaks that condition, so the log is failed and no ratio is stored.
        assertTrue(log.isFailed());
        assertNull(m.getCellContent(SeriesVariable.Ratio.ordinal()));
    }
}

/*
 * Checks one calculator per shape family, from plane figures through prisms, pyramids and cones,
 * each opened with FigureFactory.create and filled by evaluate with cell ordinals from the shape's
 * own enum. Most tests assert derived values within a tolerance and that the derived cell records
 * calculation steps; two assert that an impossible entry fails and leaves its cell empty. The
 * dodecagon and pyramid tests also read the text of a step: substitutedStep takes the second entry
 * of a cell's calculations and strips colour tags and spaces so the typed values compare as plain
 * markup.
 */
package app.triangle2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import calc.expr.Expression;
import calc.expr.MathUtils;
import calc.expr.Pi;
import calc.expr.Rational;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * One test a group of shapes, each calculator opened as the program opens it (FigureFactory.create),
 * and the branches that reject an impossible entry.
 */
@RunWith(RobolectricTestRunner.class)
public class ShapeCalculatorsTest {

    @Test
    public void squareOfSideTwoHasAreaFourWithItsSteps() {
        FormulaBase square = FigureFactory.create(ShapeType.Square);
        square.evaluate(RegularPolygonQuantity.Side.ordinal(), new Rational(2));
        int area = RegularPolygonQuantity.Area.ordinal();
        // Side 2 gives area 2² = 4 and perimeter 4·2 = 8.
        assertEquals(4.0, square.getCellContent(area).getValue(), 1e-9);
        assertEquals(8.0, square.getCellContent(RegularPolygonQuantity.Perimeter.ordinal()).getValue(), 1e-9);
        assertTrue(square.getCalculations(area).getEntryCount() > 0);
    }

    @Test
    public void negativeLengthIsRejected() {
        FormulaBase square = FigureFactory.create(ShapeType.Square);
        int side = RegularPolygonQuantity.Side.ordinal();
        // isFailed on the returned log marks the refused negative side.
        assertTrue(square.evaluate(side, new Rational(-1)).isFailed());
        assertNull(square.getCellContent(side));
    }

    @Test
    public void rightTriangleWithLegsThreeAndFourHasHypotenuseFive() {
        FormulaBase triangle = FigureFactory.create(ShapeType.RightTriangle);
        triangle.evaluate(TriangleProperty.SideA.ordinal(), new Rational(3));
        triangle.evaluate(TriangleProperty.SideB.ordinal(), new Rational(4));
        int hypotenuse = TriangleProperty.SideC.ordinal();
        // √(3² + 4²) = 5.
        assertEquals(5.0, triangle.getCellContent(hypotenuse).getValue(), 1e-9);
        assertTrue(triangle.getCalculations(hypotenuse).getEntryCount() > 0);
    }

    @Test
    public void rightTriangleWithLegsSixAndEightHasMediansToTheLegsRootSeventyThreeAndRootFiftyTwo() {
        FormulaBase triangle = FigureFactory.create(ShapeType.RightTriangle);
        triangle.evaluate(TriangleProperty.SideA.ordinal(), new Rational(6));
        triangle.evaluate(TriangleProperty.SideB.ordinal(), new Rational(8));
        int medianA = TriangleProperty.MedianA.ordinal();
        // A median to a leg runs from the opposite vertex to the leg's midpoint: √(8² + 3²) = √73
        // to leg 6 and √(6² + 4²) = √52 to leg 8.
        assertEquals(Math.sqrt(73), triangle.getCellContent(medianA).getValue(), 1e-9);
        assertEquals(Math.sqrt(52), triangle.getCellContent(TriangleProperty.MedianB.ordinal()).getValue(), 1e-9);
        assertTrue(triangle.getCalculations(medianA).getEntryCount() > 0);
    }

    @Test
    public void rightTriangleWithHypotenuseFiveAndLegThreeHasSineAlphaThreeFifthsAndHeightTwoPointFour() {
        FormulaBase triangle = FigureFactory.create(ShapeType.RightTriangle);
        triangle.evaluate(TriangleProperty.SideC.ordinal(), new Rational(5));
        triangle.evaluate(TriangleProperty.SideA.ordinal(), new Rational(3));
        int alpha = TriangleProperty.Alpha.ordinal();
        // sin α = 3/5 = 0.6; the angle is compared in degrees with a looser 1e-4 tolerance.
        assertEquals(Math.toDegrees(Math.asin(0.6)), triangle.getCellContent(alpha).getValue(), 1e-4);
        // The other leg is √(25 − 9) = 4, and the height to the hypotenuse is 3·4/5 = 2.4.
        assertEquals(2.4, triangle.getCellContent(TriangleProperty.HeightC.ordinal()).getValue(), 1e-6);
        assertTrue(triangle.getCalculations(alpha).getEntryCount() > 0);
    }

    @Test
    public void triangleSideLongerThanTheOtherTwoTogetherIsRejected() {
        FormulaBase triangle = FigureFactory.create(ShapeType.Triangle);
        triangle.evaluate(TriangleProperty.SideA.ordinal(), new Rational(1));
        triangle.evaluate(TriangleProperty.SideB.ordinal(), new Rational(2));
        int sideC = TriangleProperty.SideC.ordinal();
        // 5 exceeds 1 + 2 = 3, so no triangle exists and the entry fails.
        assertTrue(triangle.evaluate(sideC, new Rational(5)).isFailed());
        assertNull(triangle.getCellContent(sideC));
    }

    @Test
    public void triangleWithSidesSevenAndThreeAndGammaSixtyHasSideAEightByTheLawOfCosines() {
        FormulaBase triangle = FigureFactory.create(ShapeType.Triangle);
        triangle.evaluate(TriangleProperty.SideC.ordinal(), new Rational(7));
        triangle.evaluate(TriangleProperty.SideB.ordinal(), new Rational(3));
        triangle.evaluate(TriangleProperty.Gamma.ordinal(), new Rational(60));
        int sideA = TriangleProperty.SideA.ordinal();
        // 49 = a² + 9 − 2·3·a·cos 60° = a² − 3a + 9 gives a² − 3a − 40 = 0, whose positive root is
        // 8.
        assertEquals(8.0, triangle.getCellContent(sideA).getValue(), 1e-9);
        assertTrue(triangle.getCalculations(sideA).getEntryCount() > 0);
    }

    @Test
    public void circleOfRadiusTwoHasAreaAndCircumferenceFourPi() {
        FormulaBase circle = FigureFactory.create(ShapeType.Circle);
        circle.evaluate(CircleQuantity.Radius.ordinal(), new Rational(2));
        int area = CircleQuantity.Area.ordinal();
        // πr² = 4π and 2πr = 4π coincide for r = 2.
        assertEquals(4 * Math.PI, circle.getCellContent(area).getValue(), 1e-9);
        assertEquals(4 * Math.PI, circle.getCellContent(CircleQuantity.Perimeter.ordinal()).getValue(), 1e-9);
        assertTrue(circle.getCalculations(area).getEntryCount() > 0);
    }

    @Test
    public void regularHexagonOfSideTwoHasAreaSixRootThree() {
        FormulaBase hexagon = FigureFactory.create(ShapeType.Hexagon);
        hexagon.evaluate(PolygonProperty.Side.ordinal(), new Rational(2));
        int area = PolygonProperty.Area.ordinal();
        // The area is 6·(√3/4)·2² = 6√3; the long diagonal spans two sides, 2·2 = 4.
        assertEquals(6 * Math.sqrt(3), hexagon.getCellContent(area).getValue(), 1e-9);
        assertEquals(4.0, hexagon.getCellContent(PolygonProperty.DiagonalLong.ordinal()).getValue(), 1e-9);
        assertTrue(hexagon.getCalculations(area).getEntryCount() > 0);
    }

    @Test
    public void dodecagonOfAreaTwelveHasCircumradiusTwo() {
        FormulaBase dodecagon = FigureFactory.create(ShapeType.Dodecagon);
        dodecagon.evaluate(PolygonProperty2.Area.ordinal(), new Rational(12));
        // A regular dodecagon has area 3R², so 12 = 3R² gives R = 2.
        assertEquals(2.0, dodecagon.getCellContent(PolygonProperty2.Circumradius.ordinal()).getValue(), 1e-9);
    }

    // The step with the typed value in it, colours and spaces left out.
    private static String substitutedStep(FormulaBase shape, int id) {
        // Entry 1 is the second entry of the cell's calculations; its input strings are joined,
        // then the regex drops each <colorN>…<\colorN> span with its contents, the bare <color>
        // and <\color> tags, and every space. Four backslashes in the Java literal make the regex
        // match one literal backslash.
        return String.join("", shape.getCalculations(id).getEntry(1).getInputs()).replaceAll("<colorN>.*?<\\\\colorN>|<\\\\?color>| ", "");
    }

    @Test
    public void dodecagonOfDiagonalFourShowsRAsFourOverTwo() {
        FormulaBase dodecagon = FigureFactory.create(ShapeType.Dodecagon);
        dodecagon.evaluate(PolygonProperty2.Diagonal.ordinal(), new Rational(4));
        // The typed diagonal 4 shows up unreduced as the fraction 4 over 2 for R, in
        // backslash-closed markup tags.
        assertEquals("R=<fraction><counter>4<\\counter><denominator>2<\\denominator><\\fraction>",
                substitutedStep(dodecagon, PolygonProperty2.Circumradius.ordinal()));
    }

    @Test
    public void dodecagonOfCircumradiusThreeShowsDAsTwoTimesThree() {
        FormulaBase dodecagon = FigureFactory.create(ShapeType.Dodecagon);
        dodecagon.evaluate(PolygonProperty2.Circumradius.ordinal(), new Rational(3));
        // The diagonal step shows the typed 3 as d = 2*3, not multiplied out.
        assertEquals("d=2*3", substitutedStep(dodecagon, PolygonProperty2.Diagonal.ordinal()));
    }

    @Test
    public void cuboidTwoByThreeByFourHasVolumeTwentyFourAndDiagonalRootTwentyNine() {
        FormulaBase cuboid = FigureFactory.create(ShapeType.Cuboid);
        cuboid.evaluate(SolidProperty3.SideA.ordinal(), new Rational(2));
        cuboid.evaluate(SolidProperty3.SideB.ordinal(), new Rational(3));
        cuboid.evaluate(SolidProperty3.Height.ordinal(), new Rational(4));
        int volume = SolidProperty3.Volume.ordinal();
        // Volume 2·3·4 = 24, space diagonal √(4 + 9 + 16) = √29, area 2·(6 + 8 + 12) = 52.
        assertEquals(24.0, cuboid.getCellContent(volume).getValue(), 1e-9);
        assertEquals(Math.sqrt(29), cuboid.getCellContent(SolidProperty3.SpaceDiagonal.ordinal()).getValue(), 1e-9);
        assertEquals(52.0, cuboid.getCellContent(SolidProperty3.Area.ordinal()).getValue(), 1e-9);
        assertTrue(cuboid.getCalculations(volume).getEntryCount() > 0);
    }

    @Test
    public void sphereOfRadiusThreeHasVolumeThirtySixPi() {
        FormulaBase sphere = FigureFactory.create(ShapeType.Sphere);
        sphere.evaluate(RoundShapeProperty.Radius.ordinal(), new Rational(3));
        int volume = RoundShapeProperty.Volume.ordinal();
        // (4/3)·π·3³ = 36π.
        assertEquals(36 * Math.PI, sphere.getCellContent(volume).getValue(), 1e-9);
        assertTrue(sphere.getCalculations(volume).getEntryCount() > 0);
    }

    @Test
    public void hexagonPyramidOfEdgeTwoAndHeightThreeHasVolumeSixRootThree() {
        FormulaBase pyramid = FigureFactory.create(ShapeType.HexagonPyramid);
        pyramid.evaluate(PyramidQuantity2.SideLength.ordinal(), new Rational(2));
        pyramid.evaluate(PyramidQuantity2.Height.ordinal(), new Rational(3));
        int volume = PyramidQuantity2.Volume.ordinal();
        // The hexagonal base of edge 2 has area 6√3, and (1/3)·6√3·3 gives the same 6√3 for the
        // volume.
        assertEquals(6 * Math.sqrt(3), pyramid.getCellContent(volume).getValue(), 1e-9);
        assertTrue(pyramid.getCalculations(volume).getEntryCount() > 0);
        int baseArea = PyramidQuantity2.BaseArea.ordinal();
        assertEquals(6 * Math.sqrt(3), pyramid.getCellContent(baseArea).getValue(), 1e-9);
    }

    @Test
    public void pentagonalPrismWithFaceAreaTenTakesTotalAreaFiftyFive() {
        FormulaBase prism = FigureFactory.create(ShapeType.PentagonalPrism);
        prism.evaluate(SolidQuantity.FaceArea.ordinal(), new Rational(10));
        prism.evaluate(SolidQuantity.Area.ordinal(), new Rational(55));
        // 55 = 5·10 + 2·base, so each base is (55 − 50)/2 = 2.5.
        assertEquals(2.5, prism.getCellContent(SolidQuantity.BaseArea.ordinal()).getValue(), 1e-9);
    }

    @Test
    public void triangularPrismWithTotalAreaEightRootThreePlusTwelveTakesSideFourAndHasHeightOne() {
        FormulaBase prism = FigureFactory.create(ShapeType.TriangularPrism);
        // The total area is passed as an exact sum of 8·√3 and 12, before the side is known.
        prism.evaluate(SolidParameter.Area.ordinal(),
                Expression.sum(Expression.multiply(new Rational(8), MathUtils.createSquareRoot(3, 1)), new Rational(12)));
        prism.evaluate(SolidParameter.SideLength.ordinal(), new Rational(4));
        // Side 4 gives each triangular base (√3/4)·16 = 4√3, both together 8√3; the remaining 12 =
        // 3·4·h gives h = 1.
        assertEquals(1.0, prism.getCellContent(SolidParameter.Height.ordinal()).getValue(), 1e-9);
    }

    @Test
    public void truncatedConeWithSmallBaseAreaNinePiHeightFourAndLateralHeightFiveHasLargeRadiusSix() {
        FormulaBase cone = FigureFactory.create(ShapeType.TruncatedCone);
        cone.evaluate(FrustumQuantity.AreaBaseSmall.ordinal(), Expression.multiply(new Rational(9), new Pi()));
        cone.evaluate(FrustumQuantity.Height.ordinal(), new Rational(4));
        cone.evaluate(FrustumQuantity.LateralHeight.ordinal(), new Rational(5));
        // A small base of 9π gives r = 3; height 4 and lateral height 5 leave a horizontal step
        // √(25 − 16) = 3, so R = 3 + 3 = 6.
        assertEquals(6.0, cone.getCellContent(FrustumQuantity.RadiusLarge.ordinal()).getValue(), 1e-9);
    }

    @Test
    public void truncatedConeWithLargeRadiusFiveAndLateralAreaThirtyPiTakesLateralHeightFour() {
        FormulaBase cone = FigureFactory.create(ShapeType.TruncatedCone);
        cone.evaluate(FrustumQuantity.RadiusLarge.ordinal(), new Rational(5));
        cone.evaluate(FrustumQuantity.AreaLateral.ordinal(), Expression.multiply(new Rational(30), new Pi()));
        cone.evaluate(FrustumQuantity.LateralHeight.ordinal(), new Rational(4));
        // Lateral area π(R + r)·l = 30π with R = 5 and l = 4 gives R + r = 7.5, so r = 2.5; the
        // lateral area is entered before the lateral height.
        assertEquals(2.5, cone.getCellContent(FrustumQuantity.RadiusSmall.ordinal()).getValue(), 1e-9);
    }

    @Test
    public void triangularPyramidLateralHeightAngleFromLateralEdgeAngleFortyFiveShowsTangentTwo() {
        FormulaBase pyramid = FigureFactory.create(ShapeType.TriangularPyramid);
        pyramid.evaluate(SolidProperty.AngleLateralEdgeAndBase.ordinal(), new Rational(45));
        int angle = SolidProperty.AngleLateralHeightAndBase.ordinal();
        // An edge angle of 45° makes the height equal the base's circumradius; with the
        // circumradius twice the inradius, as in an equilateral base, the lateral-height angle has
        // tangent 2, so it is atan 2 in degrees.
        assertEquals(Math.toDegrees(Math.atan(2)), pyramid.getCellContent(angle).getValue(), 1e-4);
        // The third step of that angle starts with the tangent symbol as its first input string.
        assertEquals("tg", pyramid.getCalculations(angle).getEntry(2).getInputs()[0]);
    }
}

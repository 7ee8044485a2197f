package app.triangle2;

import java.util.ArrayList;
import app.i18n.Translator;
import calc.expr.Expression;
import calc.expr.MathDocument;
import calc.expr.MathEntry;
import app.core.math.NumberComparison;
import calc.expr.Numeric;
import calc.expr.Rational;
import app.core.math.Trigonometry.TrigFunction;
import calc.expr.Variable;

public class TriangleSolver extends FormulaBase {
   private Numeric heightA;
   private Numeric circumradius;
   private Numeric circumradius2;
   protected TriangleType triangleType;
   private Numeric cosineBeta;
   private Numeric auxiliaryValue;
   private Numeric secondaryValue;
   private Variable angleValue;
   private Numeric extraValue;
   private String label;
   TriangleFormulas3 triangle;
   TriangleFormulas3 generalTriangle;
   private TrigonometryModule cosineSolver;
   private Numeric beta2;
   private final ShapeType kind;
   private Numeric sideA;
   private Numeric sideC;

   /**
    * Builds the formula sheets shown for the current shape kind. Each special kind returns early
    * only when the triangle object has the matching formula class. Otherwise the general triangle
    * sheets are produced, ending with the cosine and sine theorem pages.
    */
   @Override
   public ArrayList<MathDocument> getSectionList() {
      ArrayList<MathDocument> list = new ArrayList<>();
      MathDocument doc;
      if (kind == ShapeType.RightTriangle && triangle instanceof RightTriangleFormulas) {
         RightTriangleFormulas right = (RightTriangleFormulas) triangle;
         doc = new MathDocument();
         doc.setTitle(Translator.translate("Obwód"));
         doc.appendEntry(new MathEntry(triangle.perimeterFormula()));
         list.add(doc);
         doc = new MathDocument();
         doc.setTitle(Translator.translate("Twierdzenie Pitagorasa"));
         doc.appendEntry(new MathEntry(right.pythagoreanIdentity(), 1));
         doc.appendEntry(new MathEntry(right.hypotenuseSquaredFormulaDefault()));
         doc.appendEntry(new MathEntry(right.legFromOtherLegDefault(right.getLegA().ordinal())));
         doc.appendEntry(new MathEntry(right.legFromOtherLegDefault(right.getLegB().ordinal())));
         list.add(doc);
         doc = new MathDocument();
         doc.setTitle(Translator.translate("Pole"));
         doc.appendEntry(new MathEntry(triangle.areaFromHeightFormula(right.getLegA().ordinal())));
         doc.appendEntry(new MathEntry(triangle.areaFromHeightFormula(right.getHypotenuse().ordinal()), 1));
         doc.appendEntry(new MathEntry(triangle.areaFromAngleFormula(right.getAngleA().ordinal())));
         doc.appendEntry(new MathEntry(triangle.areaFromAngleFormula(right.getAngleB().ordinal()), 1));
         doc.appendEntry(new MathEntry(right.areaFromSideAndAngleDefault(right.getLegA().ordinal())));
         doc.appendEntry(new MathEntry(right.areaFromSideAndAngleDefault(right.getLegB().ordinal())));
         list.add(doc);
         doc = new MathDocument();
         doc.setTitle(Translator.translate("Funkcje trygonometryczne"));
         doc.appendEntry(new MathEntry(right.trigRatioFormula(
               right.getAngleA().ordinal(), TrigFunction.Sin)));
         doc.appendEntry(new MathEntry(right.trigRatioFormula(
               right.getAngleA().ordinal(), TrigFunction.Cos)));
         doc.appendEntry(new MathEntry(right.trigRatioFormula(
               right.getAngleA().ordinal(), TrigFunction.Tg)));
         doc.appendEntry(new MathEntry(right.trigRatioFormula(
               right.getAngleA().ordinal(), TrigFunction.Ctg), 1));
         doc.appendEntry(new MathEntry(right.trigRatioFormula(
               right.getAngleB().ordinal(), TrigFunction.Sin)));
         doc.appendEntry(new MathEntry(right.trigRatioFormula(
               right.getAngleB().ordinal(), TrigFunction.Cos)));
         doc.appendEntry(new MathEntry(right.trigRatioFormula(
               right.getAngleB().ordinal(), TrigFunction.Tg)));
         doc.appendEntry(new MathEntry(right.trigRatioFormula(
               right.getAngleB().ordinal(), TrigFunction.Ctg)));
         list.add(doc);
         doc = new MathDocument();
         doc.setTitle(Translator.translate("Okrąg opisany"));
         doc.appendEntry(new MathEntry(right.circumradiusFromHypotenuseDefault()));
         doc.appendEntry(new MathEntry(right.circumradiusFormula2()));
         doc.appendEntry(new MathEntry(right.inradiusFormulaOf(TriangleProperty.Circumradius.ordinal())));
         list.add(doc);
         doc = new MathDocument();
         doc.setTitle(Translator.translate("Okrąg wpisany"));
         doc.appendEntry(new MathEntry(right.inradiusFromLegs()));
         doc.appendEntry(new MathEntry(right.inradiusFormulaOf(TriangleProperty.Inradius.ordinal())));
         doc.appendEntry(new MathEntry(right.inradiusFromArea(), 1));
         doc.appendEntry(new MathEntry(right.sideFormula(
               right.getHypotenuse().ordinal(), right.getLegA().ordinal())));
         doc.appendEntry(new MathEntry(right.sideFormula(
               right.getHypotenuse().ordinal(), right.getLegB().ordinal())));
         doc.appendEntry(new MathEntry(right.sideFormula(
               right.getLegA().ordinal(), right.getLegB().ordinal())));
         doc.appendEntry(new MathEntry(right.sideFormula(
               right.getLegA().ordinal(), right.getHypotenuse().ordinal())));
         doc.appendEntry(new MathEntry(right.sideFormula(
               right.getLegB().ordinal(), right.getLegA().ordinal())));
         doc.appendEntry(new MathEntry(right.sideFormula(
               right.getLegB().ordinal(), right.getHypotenuse().ordinal()), 1));
         doc.appendEntry(new MathEntry(right.areaFromInradiusPerimeterDefault()));
         doc.appendEntry(new MathEntry(right.areaFromInradiusDefault(), 1));
         doc.appendEntry(new MathEntry(right.perimeterFromAreaInradiusDefault()));
         doc.appendEntry(new MathEntry(right.perimeterFromCircumradiusInradiusDefault()));
         list.add(doc);
         doc = new MathDocument();
         doc.setTitle(Translator.translate("Środkowe boków"));
         doc.appendEntry(new MathEntry(right.medianFormulaDefault()));
         // Each median is shown through an auxiliary right triangle whose hypotenuse is that
         // median. Its Pythagorean formula is filled with that triangle's own values.
         TriangleSolver medianA = createMedianTriangle(TriangleProperty.MedianA);
         doc.appendEntry(new MathEntry(substituteValues(
               ((RightTriangleFormulas) medianA.getTriangle()).hypotenuseSquaredFormulaDefault(),
               medianA.getContext())));
         TriangleSolver medianB = createMedianTriangle(TriangleProperty.MedianB);
         doc.appendEntry(new MathEntry(substituteValues(
               ((RightTriangleFormulas) medianB.getTriangle()).hypotenuseSquaredFormulaDefault(),
               medianB.getContext())));
         list.add(doc);
         doc = new MathDocument();
         doc.setTitle(Translator.translate("Wzory uzupełniające"));
         doc.appendEntry(new MathEntry(
               right.heightFromSideSimple(right.getSegmentOfSide(right.getLegA()).ordinal())));
         doc.appendEntry(new MathEntry(
               right.sideFromHeightDefault(right.getSegmentOfSide(right.getLegA()).ordinal())));
         doc.appendEntry(new MathEntry(
               right.sideFromHeightDefault(right.getSegmentOfSide(right.getLegB()).ordinal())));
         list.add(doc);
         return list;
      }
      if (kind == ShapeType.PythagoreanTheorem && triangle instanceof RightTriangleFormulas) {
         RightTriangleFormulas right = (RightTriangleFormulas) triangle;
         doc = new MathDocument();
         doc.setTitle(Translator.translate("Twierdzenie Pitagorasa"));
         String desc = Translator.translate("W dowolnym trójkącie prostokątnym suma kwadratów " +
               "długości przyprostokątnych jest równa kwadratowi długości przeciwprostokątnej tego trójkąta.");
         doc.appendEntry(new MathEntry(right.pythagoreanIdentity(), 1, desc));
         doc.appendEntry(new MathEntry(right.hypotenuseSquaredFormulaDefault()));
         doc.appendEntry(new MathEntry(right.legFromOtherLegDefault(
               right.getLegA().ordinal())));
         doc.appendEntry(new MathEntry(right.legFromOtherLegDefault(
               right.getLegB().ordinal())));
         list.add(doc);
         return list;
      }
      if (kind == ShapeType.HalfEquilateralTriangle && triangle instanceof TriangleFormulas2) {
         TriangleFormulas2 halfEq = (TriangleFormulas2) triangle;
         doc = new MathDocument();
         doc.setTitle(Translator.translate("Wzory podstawowe"));
         doc.appendEntry(new MathEntry(
               halfEq.formulaFor(halfEq.getLegB().ordinal(), halfEq.getLegA().ordinal())));
         doc.appendEntry(new MathEntry(
               halfEq.formulaFor(halfEq.getHypotenuse().ordinal(), halfEq.getLegA().ordinal())));
         list.add(doc);
         doc = new MathDocument();
         doc.setTitle(Translator.translate("Wzory uzupełniające"));
         doc.appendEntry(new MathEntry(halfEq.areaFormula2()));
         doc.appendEntry(new MathEntry(halfEq.equilateralAreaFormula(), 1));
         doc.appendEntry(new MathEntry(halfEq.perimeterFormula2()));
         doc.appendEntry(new MathEntry(halfEq.sideFromPerimeterFormula(), 1));
         doc.appendEntry(new MathEntry(halfEq.sineAreaFormula()));
         doc.appendEntry(new MathEntry(halfEq.altitudeFormula()));
         list.add(doc);
         doc = new MathDocument();
         doc.setTitle(Translator.translate("Okrąg opisany"));
         doc.appendEntry(new MathEntry(halfEq.circumradiusFromHypotenuseDefault()));
         list.add(doc);
         doc = new MathDocument();
         doc.setTitle(Translator.translate("Okrąg wpisany"));
         doc.appendEntry(new MathEntry(halfEq.inradiusFormula()));
         doc.appendEntry(new MathEntry(halfEq.inradiusSideFormula()));
         list.add(doc);
         return list;
      }
      if (kind == ShapeType.HalfSquareTriangle && triangle instanceof RightTriangle) {
         RightTriangle halfSq = (RightTriangle) triangle;
         doc = new MathDocument();
         doc.setTitle(Translator.translate("Wzory podstawowe"));
         doc.appendEntry(new MathEntry(
               halfSq.elementFormula(halfSq.getLegB().ordinal(), halfSq.getLegA().ordinal())));
         doc.appendEntry(new MathEntry(
               halfSq.elementFormula(halfSq.getHypotenuse().ordinal(), halfSq.getLegA().ordinal())));
         list.add(doc);
         doc = new MathDocument();
         doc.setTitle(Translator.translate("Wzory uzupełniające"));
         doc.appendEntry(new MathEntry(halfSq.areaFormula3()));
         doc.appendEntry(new MathEntry(halfSq.fromAreaFormula(), 1));
         doc.appendEntry(new MathEntry(halfSq.perimeterFormula3()));
         doc.appendEntry(new MathEntry(halfSq.sideFromPerimeterFormula(), 1));
         doc.appendEntry(new MathEntry(halfSq.baseHeightFormula()));
         doc.appendEntry(new MathEntry(halfSq.dependentFormula()));
         list.add(doc);
         doc = new MathDocument();
         doc.setTitle(Translator.translate("Okrąg opisany"));
         doc.appendEntry(new MathEntry(halfSq.circumradiusFromHypotenuseDefault()));
         list.add(doc);
         doc = new MathDocument();
         doc.setTitle(Translator.translate("Okrąg wpisany"));
         doc.appendEntry(new MathEntry(halfSq.inradiusFormula()));
         doc.appendEntry(new MathEntry(halfSq.radiusFormula()));
         list.add(doc);
         return list;
      }
      if (kind == ShapeType.EquilateralTriangle && triangle instanceof TriangleFormulas) {
         TriangleFormulas eq = (TriangleFormulas) triangle;
         doc = new MathDocument();
         doc.setTitle(Translator.translate("Wzory podstawowe"));
         doc.appendEntry(new MathEntry(eq.heightFromSideA()));
         doc.appendEntry(new MathEntry(eq.areaFromSideA()));
         doc.appendEntry(new MathEntry(eq.perimeterFromSideA()));
         list.add(doc);
         doc = new MathDocument();
         doc.setTitle(Translator.translate("Okrąg wpisany"));
         doc.appendEntry(new MathEntry(eq.radiusFromValue(TriangleProperty.Inradius.ordinal())));
         doc.appendEntry(new MathEntry(
               eq.radiusFromSideA(TriangleProperty.Inradius.ordinal()), 1));
         doc.appendEntry(new MathEntry(eq.heightFromValue(TriangleProperty.Inradius.ordinal())));
         doc.appendEntry(new MathEntry(eq.sideAFromValue(TriangleProperty.Inradius.ordinal())));
         list.add(doc);
         doc = new MathDocument();
         doc.setTitle(Translator.translate("Okrąg opisany"));
         doc.appendEntry(new MathEntry(eq.radiusFromValue(TriangleProperty.Circumradius.ordinal())));
         doc.appendEntry(new MathEntry(
               eq.radiusFromSideA(TriangleProperty.Circumradius.ordinal()), 1));
         doc.appendEntry(new MathEntry(eq.heightFromValue(TriangleProperty.Circumradius.ordinal())));
         doc.appendEntry(new MathEntry(eq.sideAFromValue(TriangleProperty.Circumradius.ordinal())));
         list.add(doc);
         doc = new MathDocument();
         doc.setTitle(Translator.translate("Wzory uzupełniające"));
         doc.appendEntry(new MathEntry(eq.sideAEquation()));
         doc.appendEntry(new MathEntry(eq.sideAFromArea()));
         doc.appendEntry(new MathEntry(eq.heightFromArea()));
         doc.appendEntry(new MathEntry(eq.areaFromHeight()));
         list.add(doc);
         return list;
      }
      if (kind == ShapeType.IsoscelesTriangle && triangle instanceof TriangleProblem) {
         TriangleProblem iso = (TriangleProblem) triangle;
         doc = new MathDocument();
         doc.setTitle(Translator.translate("Suma kątów"));
         doc.appendEntry(new MathEntry(iso.angleSumPlainFormula()));
         list.add(doc);
         doc = new MathDocument();
         doc.setTitle(Translator.translate("Obwód"));
         doc.appendEntry(new MathEntry(iso.perimeterFormula()));
         list.add(doc);
         doc = new MathDocument();
         doc.setTitle(Translator.translate("Pole"));
         doc.appendEntry(new MathEntry(iso.areaFromHeightFormula(iso.getSideA().ordinal())));
         doc.appendEntry(new MathEntry(iso.areaFromHeightFormula(iso.getSideB().ordinal()), 1));
         doc.appendEntry(new MathEntry(iso.areaFromAngleFormula(iso.getGiven().ordinal())));
         doc.appendEntry(new MathEntry(iso.areaFromAngleFormula(iso.getAngleBeta().ordinal())));
         list.add(doc);
         return list;
      }
      if (kind == ShapeType.SineTheorem) {
         list.add(sineTheoremPage());
         return list;
      }
      if (kind == ShapeType.CosineTheorem) {
         list.add(cosineTheoremPage());
         return list;
      }
      // Fallback for every other kind, including special kinds whose triangle object is of a
      // different class. It relies on generalTriangle being set.
      doc = new MathDocument();
      doc.setTitle(Translator.translate("Suma kątów"));
      doc.appendEntry(new MathEntry(generalTriangle.angleSumPlainFormula()));
      list.add(doc);
      doc = new MathDocument();
      doc.setTitle(Translator.translate("Obwód"));
      doc.appendEntry(new MathEntry(generalTriangle.perimeterFormula()));
      list.add(doc);
      doc = new MathDocument();
      doc.setTitle(Translator.translate("Pole"));
      doc.appendEntry(new MathEntry(generalTriangle.areaFromHeightFormula(TriangleProperty.SideA.ordinal())));
      doc.appendEntry(new MathEntry(generalTriangle.areaFromHeightFormula(TriangleProperty.SideB.ordinal())));
      doc.appendEntry(new MathEntry(generalTriangle.areaFromHeightFormula(TriangleProperty.SideC.ordinal()), 1));
      doc.appendEntry(new MathEntry(generalTriangle.areaFromAngleFormula(TriangleProperty.Alpha.ordinal())));
      doc.appendEntry(new MathEntry(generalTriangle.areaFromAngleFormula(TriangleProperty.Beta.ordinal())));
      doc.appendEntry(new MathEntry(generalTriangle.areaFromAngleFormula(TriangleProperty.Gamma.ordinal()), 1));
      doc.appendEntry(new MathEntry(generalTriangle.areaFormula()));
      doc.appendEntry(new MathEntry(generalTriangle.halfPerimeterSumFormula()));
      list.add(doc);
      list.add(cosineTheoremPage());
      list.add(sineTheoremPage());
      return list;
   }

   /**
    * Runs only for an isosceles triangle with both side cells filled; otherwise it leaves the
    * perimeter untouched.
    */
   public void addIsoscelesPerimeter() {
      if (triangleType == TriangleType.Isosceles && triangle instanceof TriangleProblem) {
         TriangleProblem iso = (TriangleProblem) triangle;
         Numeric a = getCellContent(iso.getSideA().ordinal());
         Numeric b = getCellContent(iso.getSideB().ordinal());
         if (a != null && b != null) {
            int col = TriangleProperty.Perimeter.ordinal();
            // The formula is added before buildCalculations and the substituted form after it, so
            // the page reads formula, inputs, substitution, result.
            beginCalculation(col);
            MathDocument page = getCalculations(col);
            page.addEntry(new MathEntry(iso.perimeterFormula()));
            buildCalculations(col, new int[]{iso.getSideA().ordinal(), iso.getSideB().ordinal()});
            page.addEntry(new MathEntry(iso.perimeterFormulaWith(a, b)));
            // The isosceles perimeter counts the base once and the arm twice. Example: a = 5, b =
            // 3 gives 5 + 2·3 = 11. The result is also kept in lastResult.
            Numeric result = lastResult = Expression.add(a, Expression.multiply(b, new Rational(2L)));
            page.addEntry(new MathEntry(triangle.valueFormula(col, result)));
            endCalculation(col);
         }
      }
   }

   /**
    * Special shapes that enable the dedicated formulas. Undetermined means none apply.
    */
   public enum TriangleType {
      Undetermined,
      Equilateral,
      Isosceles,
      HalfEquilateral,
      HalfSquare;
   }

   public void setTitle(String title) {
      label = title;
   }

   /**
    * The new value is marked negative before listeners are told, and listeners receive both the
    * new and the previous value. A null value is stored and reported without marking.
    */
   public void setBeta(Numeric value) {
      Numeric old = beta2;
      beta2 = value;
      if (value != null) {
         value.setNegative(true);
      }
      notifyCellChanged(TriangleProperty.Beta.ordinal(), beta2, old);
   }

   /**
    * Solves the angle whose sine is known, then derives the remaining angle from the other known
    * angle. If either input cell is empty, nothing is written.
    */
   public void addSineStep(TriangleProperty knownAngle, TriangleProperty angle2) {
      TriangleProperty unknownSine;
      // Any property other than SineAlpha or SineBeta is treated as the sine of Gamma.
      if (knownAngle == TriangleProperty.SineAlpha) {
         unknownSine = TriangleProperty.Alpha;
      } else if (knownAngle == TriangleProperty.SineBeta) {
         unknownSine = TriangleProperty.Beta;
      } else {
         unknownSine = TriangleProperty.Gamma;
      }
      TriangleProperty target;
      // The target is whichever of the three angles is neither the solved one nor angle2. If
      // angle2 equals the solved angle, no pair matches and Alpha is used.
      if ((angle2 == TriangleProperty.Alpha && unknownSine == TriangleProperty.Beta)
            || (angle2 == TriangleProperty.Beta && unknownSine == TriangleProperty.Alpha)) {
         target = TriangleProperty.Gamma;
      } else if ((angle2 == TriangleProperty.Beta && unknownSine == TriangleProperty.Gamma)
            || (angle2 == TriangleProperty.Gamma && unknownSine == TriangleProperty.Beta)) {
         target = TriangleProperty.Alpha;
      } else if ((angle2 == TriangleProperty.Alpha && unknownSine == TriangleProperty.Gamma)
            || (angle2 == TriangleProperty.Gamma && unknownSine == TriangleProperty.Alpha)) {
         target = TriangleProperty.Beta;
      } else {
         target = TriangleProperty.Alpha;  // fallback
      }
      Numeric sineValue = getCellContent(knownAngle.ordinal());
      Numeric otherAngle = getCellContent(angle2.ordinal());
      if (sineValue != null && otherAngle != null) {
         int col = unknownSine.ordinal();
         beginCalculation(col);
         MathDocument page = getCalculations(col);
         buildCalculations(col, new int[]{knownAngle.ordinal(), angle2.ordinal()});

         // setupSineAngle must run before the solver is fed the sine value, and the solver is
         // switched to degrees so the angles it returns can be added to 180.
         setupSineAngle(unknownSine);
         cosineSolver.setCurrentFunction(TrigonometryMode.AngleInDegrees);
         // A clone is passed so the solver cannot alter the value stored in the known-sine cell.
         cosineSolver.setSine(sineValue.clone());
         Numeric firstAngle = cosineSolver.getAngleDegrees();
         Numeric secondAngle = cosineSolver.getDegreesSolution();
         // The third angle follows from the angle sum. Example: with a first angle of 30 and
         // another angle of 40, 180 - (30 + 40) = 110.
         Numeric target2 = Expression.add(new Rational(180L), Expression.negate(
               Expression.add(firstAngle, otherAngle)));
         Numeric secondTarget = null;
         // the second solution of the sine is kept only if it still fits in a triangle
         if (secondAngle != null && (!NumberComparison.isGreaterOrEqual(otherAngle.getValue(), 90.0)
               && !NumberComparison.isGreaterOrEqual(secondAngle.getValue() + otherAngle.getValue(), 180.0)
               && !NumberComparison.isEqual(secondAngle.getValue(), target2.getValue()))) {
            secondTarget = Expression.add(new Rational(180L), Expression.negate(
                  Expression.add(secondAngle, otherAngle)));
         } else {
            secondAngle = null;
         }
         // The general-formula line is shown only when a second solution exists, so a unique
         // result is not preceded by an ambiguous header.
         if (secondAngle != null || secondTarget != null) {
            page.addEntry(new MathEntry(angleValue.getFormula()));
         }
         setCellContent(unknownSine.ordinal(), firstAngle);
         page.addEntry(new MathEntry(triangle.valueFormula(unknownSine.ordinal(), firstAngle)));
         setCellContent(target.ordinal(), target2);
         page.addEntry(new MathEntry(triangle.valueFormula(target.ordinal(), target2)));
         // The first solution goes into the cell with setCellContent, and the second is attached
         // with setAngleValue, so both can stay visible.
         if (secondAngle != null || secondTarget != null) {
            if (secondAngle != null) {
               setAngleValue(unknownSine.ordinal(), secondAngle);
               page.addEntry(new MathEntry(triangle.valueFormula(unknownSine.ordinal(), secondAngle)));
            } else {
               // When only the third angle has a second value, the first angle is repeated so the
               // page still lists a full second pair.
               page.addEntry(new MathEntry(triangle.valueFormula(unknownSine.ordinal(), firstAngle)));
            }
            if (secondTarget != null) {
               setAngleValue(target.ordinal(), secondTarget);
               page.addEntry(new MathEntry(triangle.valueFormula(target.ordinal(), secondTarget)));
            } else {
               page.addEntry(new MathEntry(triangle.valueFormula(target.ordinal(), target2)));
            }
         }
         endCalculation(col);

         // The third angle gets its own calculation page derived from the solved angle. This runs
         // after endCalculation(col) so the two pages do not mix.
         beginCalculation(target.ordinal());
         buildCalculationsDetailed(target.ordinal(), new int[]{unknownSine.ordinal()}, true);
         endCalculation(target.ordinal());
      }
   }

   /**
    * Radius of an equilateral triangle from its height. The inradius is h/3 and the circumradius
    * 2h/3. Example: h = 9 gives 3 and 6. Nothing happens while heightA is unset.
    */
   public void addEquilateralRadius(TriangleProperty col) {
      if (triangleType == TriangleType.Equilateral
            && triangle instanceof TriangleFormulas) {
         TriangleFormulas eq = (TriangleFormulas) triangle;
         if (heightA != null) {
            int column = col.ordinal();
            beginCalculation(column);
            MathDocument page = getCalculations(column);
            page.addEntry(new MathEntry(eq.radiusFromValue(col.ordinal())));
            buildCalculations(column, new int[]{
                  TriangleProperty.HeightA.ordinal()});
            page.addEntry(new MathEntry(eq.radiusFromValueWith(col.ordinal(), heightA)));
            Numeric result;
            // Any column other than Inradius is computed as the circumradius.
            if (col == TriangleProperty.Inradius) {
               result = Expression.multiply(heightA, new Rational(1L, 3L));
            } else {
               result = Expression.multiply(heightA, new Rational(2L, 3L));
            }
            page.addEntry(new MathEntry(triangle.valueFormula(column, result)));
            setCellContent(column, result);
            endCalculation(column);
         }
      }
   }

   /**
    * Listeners are notified with the previous value so they can compare or undo.
    */
   public void setCircumradius(Numeric value) {
      Numeric old = circumradius;
      circumradius = value;
      notifyCellChanged(TriangleProperty.Circumradius.ordinal(),
            circumradius, old);
   }
}

/*
 * Solves a circular ring and a sector of it cut at an angle alfa in degrees. The dimensions are
 * outer radius R, inner radius r, width d = R − r, area π(R² − r²), perimeter 2π(R + r), sector
 * angle, sector area and sector perimeter; area and perimeter live in the inherited fields second
 * and first. evaluate returns the log of replaceCell when it has errors, and otherwise stores the
 * value through a setter that calls notifyCellChanged. recalculateAll calls tryDerive for every
 * dimension, pass after pass, until a pass derives nothing new. Each derive method logs its steps
 * and builds its result as an exact symbolic Numeric tree; computeResult narrows the allowed range
 * of an entered value from the other known fields.
 */
package app.triangle2;

import app.ErrorLog;
import app.Message;
import app.TermTable;
import app.i18n.Translator;
import calc.expr.Bounds;
import calc.expr.Expression;
import calc.expr.Fraction;
import calc.expr.MathDocument;
import calc.expr.MathEntry;
import calc.expr.MathUtils;
import calc.expr.Numeric;
import calc.expr.Pi;
import calc.expr.Rational;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * A null field means that dimension is unknown. Every derive method returns without logging
 * anything when one of its operands is null, and clear and resetSections put fields back to null.
 */
public class Annulus extends FormulaBase
{
  /**
   * Outer radius R; must stay above radiusSmall and width according to the range checks in
   * computeResult.
   */
  Numeric radiusLarge;
  /**
   * Inner radius r; solveWidthOrRadiusSmall ties it to radiusLarge and width through r = R − d.
   */
  Numeric radiusSmall;
  /**
   * Ring width d, the difference R − r, as solveWidthOrRadiusSmall computes it in both directions.
   */
  Numeric width;
  /**
   * Sector angle in degrees: every formula divides it by 360 or 180, and computeResult caps an
   * entered angle below 360.
   */
  Numeric segmentAlpha;
  /**
   * Area of the sector, a fraction alfa / 360 of the full ring area π(R² − r²).
   */
  Numeric segmentArea;
  /**
   * Sector perimeter: the outer and inner arcs plus two radial edges, each of length R − r.
   */
  Numeric segmentPerimeter;

  /**
   * Produces every formula entry for the calculation logs and for getSectionList; set once in the
   * two-argument constructor, which every other constructor reaches.
   */
  private CircleFormulaBuilder formulas;

  /**
   * Chains to the TermTable constructor with the table from
   * CircleFormulaBuilder.defaultEquations(), which in turn adds the default field labels.
   */
  public Annulus()
  {
    this(CircleFormulaBuilder.defaultEquations());
  }

  /**
   * Solves Pw = (R² − r²)·π·alfa / 360 for r. Example with R = 3, alfa = 90, Pw = 2π: 360·2π /
   * (π·90) = 8, so r² = 9 − 8 = 1 and r = 1.
   */
  private void radiusSmallFromSegmentArea()
  {
    if (segmentArea == null || radiusLarge == null || segmentAlpha == null)
    {
      return;
    }

    // The output dimension's ordinal selects which calculation list receives the entries; the same
    // index goes to beginCalculation, getCalculations and endCalculation.
    int index = Dimension.RadiusSmall.ordinal();
    beginCalculation(index);
    // The log gets three entries in a fixed order: the generic formula, then, after
    // buildCalculations has been given the operand indices, the formula with the current operands
    // substituted, and last the result term.
    getCalculations(index).add(new MathEntry(formulas.radiusSmallFromSegmentArea()));

    buildCalculations(index,
            new int[]{
                    Dimension.SegmentArea.ordinal(),
                    Dimension.SegmentAlpha.ordinal(),
                    Dimension.RadiusLarge.ordinal()});

    getCalculations(index).add(new MathEntry(formulas.radiusSmallFromSegmentArea(radiusLarge, segmentArea, segmentAlpha)));
    // r = (R^2 - 360 * Pw / (pi * alfa))^(1/2)
    Numeric r0l = Expression.power(radiusLarge, new Fraction(2));

    // 360·Pw stays a symbolic product, so a π inside Pw can cancel against the π of the divisor
    // when the expression is simplified.
    Numeric a = Expression.multiply(new Rational(360), segmentArea);
    Numeric b = Expression.multiply(new Pi(), segmentAlpha);
    // An Expression started with the Division operator, then given its divisor by append and
    // closed by finish, represents a / b as one fraction node.
    Expression expression = new Expression(a, Expression.Operator.Division);
    expression.append(b);
    expression.finish();

    // Adding the negated quotient is how subtraction is expressed here, giving the radicand R² −
    // 360·Pw / (π·alfa).
    Numeric c = Expression.add(r0l, Expression.negate(expression));
    // Raising to the Fraction 1/2 keeps the square root exact instead of converting it to a
    // double.
    radiusSmall = Expression.power(c, new Fraction(1 , 2));

    getCalculations(index).add(new MathEntry(formulas.formatTermWithArg(index, radiusSmall)));
    endCalculation(index);
  }
  
  /**
   * Solves Lw = (R + r)·π·alfa / 180 + 2(R − r) for r; multiplying by 180 and collecting r gives
   * r·(π·alfa − 360) = 180·Lw − R·(360 + π·alfa). The divisor is zero at alfa = 360/π, so
   * tryDerive does not pick this method at that angle.
   */
  private void radiusSmallFromSegmentPerimeter()
  {
    if (segmentPerimeter == null || radiusLarge == null || segmentAlpha == null)
    {
      return;
    }

    int index = Dimension.RadiusSmall.ordinal();
    beginCalculation(index);
    getCalculations(index).add(new MathEntry(formulas.radiusSmallFromSegmentPerimeter()));

    buildCalculations(index,
            new int[]{
                    Dimension.SegmentPerimeter.ordinal(),
                    Dimension.SegmentAlpha.ordinal(),
                    Dimension.RadiusLarge.ordinal()});

    getCalculations(index).add(new MathEntry(formulas.radiusSmallFromSegmentPerimeter(radiusLarge, segmentPerimeter, segmentAlpha)));
    // r = (180 * Lw - R * (360 + pi * alfa)) / (pi * alfa - 360)

    Numeric a = Expression.multiply(new Rational(180), segmentPerimeter);
    // b = 360 + π·alfa, the factor of R after moving the R terms to the right side.
    Numeric b = Expression.add(new Rational(360), Expression.multiply(new Pi(), segmentAlpha));
    Numeric c = Expression.multiply(radiusLarge, b);
    Numeric d = Expression.negate(c);
    // e is the numerator 180·Lw − R·(360 + π·alfa). Example with R = 3, alfa = 90, Lw = 2π + 4:
    // 360π + 720 − (1080 + 270π) = 90π − 360.
    Numeric e = Expression.add(a, d);


    Numeric f = Expression.multiply(new Pi(), segmentAlpha);
    Numeric g = Expression.negate(new Rational(360));
    // h = π·alfa − 360 is the divisor; with the example above it equals the numerator 90π − 360,
    // so r = 1.
    Numeric h = Expression.add(f, g);

    Expression expression = new Expression(e, Expression.Operator.Division);
    expression.append(h);
    expression.finish();
    radiusSmall = expression;

    getCalculations(index).add(new MathEntry(formulas.formatTermWithArg(index, radiusSmall)));
    endCalculation(index);
  }

  /**
   * Inverts the sector area formula for the angle. Example with R = 3, r = 1, Pw = 2π: 360·2π /
   * (8·π) = 90 degrees.
   */
  private void segmentAlphaFromRadiiArea()
  {
    if (radiusLarge == null || radiusSmall == null || segmentArea == null)
    {
      return;
    }

    int index = Dimension.SegmentAlpha.ordinal();
    beginCalculation(index);
    getCalculations(index).add(new MathEntry(formulas.segmentAlphaFromSegmentArea()));

    buildCalculations(index,
            new int[]{
                    Dimension.RadiusLarge.ordinal(),
                    Dimension.RadiusSmall.ordinal(),
                    Dimension.SegmentArea.ordinal()});

    getCalculations(index).add(new MathEntry(formulas.segmentAlphaFromSegmentArea(radiusLarge, radiusSmall, segmentArea)));
    // alfa = 360 * Pw / ((R^2 - r^2) * pi)
    Expression calculate;
    Numeric a = Expression.multiply(new Rational(360), segmentArea);
    Numeric d = Expression.power(radiusSmall, new Fraction(2));

    Numeric f = Expression.power(radiusLarge, new Fraction(2));
    // Multiplying r² by −1 and adding gives R² − r², the factor the ring area is built from.
    Numeric g = Expression.multiply(d, new Rational(-1));
    Numeric h = Expression.add(f, g);

    Numeric b = Expression.multiply(h, new Pi());
    Expression expression = new Expression(a, Expression.Operator.Division);
    // The divisor is cloned before it is appended, so the Expression gets its own copy of the tree
    // held in b.
    expression.append(b.clone());
    expression.finish();
    calculate = expression;

    segmentAlpha = calculate;

    getCalculations(index).add(new MathEntry(formulas.formatTermWithArg(index, segmentAlpha)));
    endCalculation(index);
  }

  /**
   * The sector takes the share alfa / 360 of the ring area held in second. Example with area 8π
   * and sector area 2π: 360·2π / 8π = 90.
   */
  private void segmentAlphaFromArea()
  {
    if (segmentArea == null || second == null)
    {
      return;
    }

    int index = Dimension.SegmentAlpha.ordinal();
    beginCalculation(index);
    getCalculations(index).add(new MathEntry(formulas.segmentAlphaFromAreas()));

    buildCalculations(index,
            new int[]{
                    Dimension.SegmentArea.ordinal(),
                    Dimension.Area.ordinal()});

    getCalculations(index).add(new MathEntry(formulas.segmentAlphaFromAreas(second, segmentArea)));
    // alfa = 360 * Pw / P
    Expression calculate;
    Numeric a = Expression.multiply(new Rational(360), segmentArea);
    Expression expression = new Expression(a, Expression.Operator.Division);
    // The area is cloned so the new Expression does not share the tree still stored in second.
    expression.append(second.clone());
    expression.finish();
    calculate = expression;

    segmentAlpha = calculate;

    getCalculations(index).add(new MathEntry(formulas.formatTermWithArg(index, segmentAlpha)));
    endCalculation(index);
  }

  /**
   * Solves the sector perimeter formula for the angle by subtracting the two radial edges 2(R − r)
   * and dividing the remaining arc length. Example with R = 3, r = 1, Lw = 2π + 4: 180·2π / (4π) =
   * 90.
   */
  private void segmentAlphaFromPerimeter()
  {
    if (radiusLarge == null || radiusSmall == null || segmentPerimeter == null)
    {
      return;
    }

    int index = Dimension.SegmentAlpha.ordinal();
    beginCalculation(index);
    getCalculations(index).add(new MathEntry(formulas.segmentAlphaFromSegmentPerimeter()));

    buildCalculations(index,
            new int[]{
                    Dimension.RadiusLarge.ordinal(),
                    Dimension.RadiusSmall.ordinal(),
                    Dimension.SegmentPerimeter.ordinal()});

    getCalculations(index).add(new MathEntry(formulas.segmentAlphaFromSegmentPerimeter(radiusLarge, radiusSmall, segmentPerimeter)));
    // alfa = 180 * (Lw - 2 * (R - r)) / (pi * (R + r))
    Expression calculate;
    // Nested form of 180·(Lw − 2·(R − r)), with subtraction written as adding negated terms.
    Numeric a = Expression.multiply(new Rational(180), Expression.add(segmentPerimeter, Expression.negate(Expression.multiply(new Rational(2), Expression.add(radiusLarge, Expression.negate(radiusSmall))))));
    Numeric b = Expression.multiply(new Pi(), Expression.add(radiusLarge, radiusSmall));
    Expression expression = new Expression(a, Expression.Operator.Division);
    expression.append(b.clone());
    expression.finish();
    calculate = expression;

    segmentAlpha = calculate;

    getCalculations(index).add(new MathEntry(formulas.formatTermWithArg(index, segmentAlpha)));
    endCalculation(index);
  }

  /**
   * Takes the fraction alfa / 360 of the ring area. Example with area 8π and alfa = 90: 8π·90/360
   * = 2π.
   */
  private void segmentAreaFromArea()
  {
    if (second == null || segmentAlpha == null)
    {
      return;
    }

    int index = Dimension.SegmentArea.ordinal();
    beginCalculation(index);
    getCalculations(index).add(new MathEntry(formulas.segmentAreaFromArea()));

    buildCalculations(index,
            new int[]{
                    Dimension.Area.ordinal(),
                    Dimension.SegmentAlpha.ordinal()});

    getCalculations(index).add(new MathEntry(formulas.segmentAreaFromArea(second, segmentAlpha)));
    // Pw = P * alfa / 360
    Numeric a = Expression.multiply(segmentAlpha, new Rational(1, 360));
    segmentArea = Expression.multiply(second, a);

    getCalculations(index).add(new MathEntry(formulas.formatTermWithArg(index, segmentArea)));
    endCalculation(index);
  }

  /**
   * Sums the two arcs and the two radial edges. Example with R = 3, r = 1, alfa = 90: 4π·90/180 +
   * 2·2 = 2π + 4.
   */
  private void segmentPerimeterFromRadiiAlpha()
  {
    if (radiusLarge == null || radiusSmall == null || segmentAlpha == null)
    {
      return;
    }

    int index = Dimension.SegmentPerimeter.ordinal();
    beginCalculation(index);
    getCalculations(index).add(new MathEntry(formulas.segmentPerimeterFromRadii()));

    buildCalculations(index,
            new int[]{
                    Dimension.RadiusLarge.ordinal(),
                    Dimension.RadiusSmall.ordinal(),
                    Dimension.SegmentAlpha.ordinal()});

    getCalculations(index).add(new MathEntry(formulas.segmentPerimeterFromRadii(radiusLarge, radiusSmall, segmentAlpha)));
    // Lw = (R + r) * pi * alfa / 180 + 2 * (R - r)
    Numeric c = Expression.add(radiusLarge, radiusSmall);
    Numeric d = Expression.multiply(new Pi(), c);
    Numeric e = Expression.multiply(segmentAlpha, new Rational(1, 180));
    // f is the combined arc length (R + r)·π·alfa / 180, multiplying alfa by the Rational 1/180 to
    // stay exact.
    Numeric f = Expression.multiply(d, e);

    Numeric g = Expression.add(radiusLarge, Expression.negate(radiusSmall));
    Numeric h = Expression.multiply(new Rational(2), g);
    // h adds the two straight edges, each of length R − r.
    segmentPerimeter = Expression.add(f, h);

    getCalculations(index).add(new MathEntry(formulas.formatTermWithArg(index, segmentPerimeter)));
    endCalculation(index);
  }

  /**
   * At the angle in the guard the general formula collapses: (R + r)·2 + 2(R − r) = 4R, so r is
   * not needed. Example with R = 3: 12.
   */
  private void segmentPerimeterFromRadiusLarge()
  {
    // The test compares the evaluated double of segmentAlpha through MathUtils.isEqual, so a
    // symbolic angle that evaluates to this value also qualifies.
    if (radiusLarge == null || segmentAlpha == null || !MathUtils.isEqual(segmentAlpha.getValue(), 114.59155902616465))
    {
      return;
    }

    int index = Dimension.SegmentPerimeter.ordinal();
    beginCalculation(index);
    getCalculations(index).add(new MathEntry(formulas.segmentPerimeterForSpecialAngle()));

    // Only R and alfa are listed as operands because the result does not depend on r.
    buildCalculations(index,
            new int[]{
                    Dimension.RadiusLarge.ordinal(),
                    Dimension.SegmentAlpha.ordinal()});

    getCalculations(index).add(new MathEntry(formulas.segmentPerimeterForSpecialAngle(radiusLarge)));
    // dla alfa = 360/pi obwód wycinka wynosi 4R niezależnie od r
    segmentPerimeter = Expression.multiply(radiusLarge, new Rational(4));

    getCalculations(index).add(new MathEntry(formulas.formatTermWithArg(index, segmentPerimeter)));
    endCalculation(index);
  }

  /**
   * Scales the sector area back up to the whole ring. Example with Pw = 2π and alfa = 90: 360·2π /
   * 90 = 8π, which is stored in second.
   */
  private void areaFromSegmentArea()
  {
    if (segmentArea == null || segmentAlpha == null)
    {
      return;
    }

    int index = Dimension.Area.ordinal();
    beginCalculation(index);
    getCalculations(index).add(new MathEntry(formulas.areaFromSegmentArea()));

    buildCalculations(index,
            new int[]{
                    Dimension.SegmentArea.ordinal(),
                    Dimension.SegmentAlpha.ordinal()});

    getCalculations(index).add(new MathEntry(formulas.areaFromSegmentArea(segmentArea, segmentAlpha)));
    // P = 360 * Pw / alfa
    Numeric a = Expression.multiply(new Rational(360), segmentArea);
    Expression expression = new Expression(a, Expression.Operator.Division);
    // The angle is cloned so the result tree does not share a node with segmentAlpha.
    expression.append(segmentAlpha.clone());
    expression.finish();
    second = expression;

    getCalculations(index).add(new MathEntry(formulas.formatTermWithArg(index, second)));
    endCalculation(index);
  }

  /**
   * Solves the sector area formula for R: R² = 360·Pw / (π·alfa) + r². Example with r = 1, alfa =
   * 90, Pw = 2π: 8 + 1 = 9, so R = 3.
   */
  private void radiusLargeFromSegmentArea()
  {
    if (segmentArea == null || radiusSmall == null || segmentAlpha == null)
    {
      return;
    }

    int index = Dimension.RadiusLarge.ordinal();
    beginCalculation(index);
    getCalculations(index).add(new MathEntry(formulas.radiusLargeFromSegmentArea()));

    buildCalculations(index,
            new int[]{
                    Dimension.SegmentArea.ordinal(),
                    Dimension.SegmentAlpha.ordinal(),
                    Dimension.RadiusSmall.ordinal()});

    getCalculations(index).add(new MathEntry(formulas.radiusLargeFromSegmentArea(radiusSmall, segmentArea, segmentAlpha)));
    // R = (360 * Pw / (pi * alfa) + r^2)^(1/2)
    Numeric a = Expression.multiply(new Rational(360), segmentArea);
    Numeric b = Expression.multiply(new Pi(), segmentAlpha);
    Expression expression = new Expression(a, Expression.Operator.Division);
    expression.append(b);
    expression.finish();

    // The square root is an exact power 1/2 applied to the sum of the quotient and r².
    radiusLarge = Expression.power(Expression.add(expression, Expression.power(radiusSmall, new Fraction(2))), new Fraction(1, 2));

    getCalculations(index).add(new MathEntry(formulas.formatTermWithArg(index, radiusLarge)));
    endCalculation(index);
  }

  /**
   * Collects the R terms of 180·Lw = (R + r)·π·alfa + 360(R − r), giving R·(π·alfa + 360) = 180·Lw
   * + r·(360 − π·alfa). Example with r = 1, alfa = 90, Lw = 2π + 4: (270π + 1080) / (90π + 360) =
   * 3.
   */
  private void radiusLargeFromSegmentPerimeter()
  {
    if (segmentPerimeter == null || radiusSmall == null || segmentAlpha == null)
      return;

    int index = Dimension.RadiusLarge.ordinal();
    beginCalculation(index);
    getCalculations(index).add(new MathEntry(formulas.radiusLargeFromSegmentPerimeter()));

    buildCalculations(index,
      new int[]
      {
        Dimension.SegmentPerimeter.ordinal(),
        Dimension.SegmentAlpha.ordinal(),
        Dimension.RadiusSmall.ordinal()
      });

    getCalculations(index).add(new MathEntry(formulas.radiusLargeFromSegmentPerimeter(radiusSmall, segmentPerimeter, segmentAlpha)));

    // R = (180 * Lw + r * (360 - pi * alfa)) / (pi * alfa + 360)
    Numeric calculate;

    Numeric obwodL = Expression.multiply(new Rational(180), segmentPerimeter);
    // c = 360 − π·alfa, the factor of r moved to the numerator.
    Numeric c = Expression.add(new Rational(360), Expression.negate(Expression.multiply(new Pi(), segmentAlpha)));

    Numeric m = Expression.add(obwodL, Expression.multiply(radiusSmall, c));
    // n = π·alfa + 360 is positive for any positive angle, so this divisor does not vanish the way
    // the one in radiusSmallFromSegmentPerimeter can.
    Numeric n = Expression.add(Expression.multiply(new Pi(), segmentAlpha), new Rational(360));
    Expression expression = new Expression(m, Expression.Operator.Division);
    expression.append(n);
    expression.finish();

    calculate = expression;

    radiusLarge = calculate;

    getCalculations(index).add(new MathEntry(formulas.formatTermWithArg(index, radiusLarge)));
    endCalculation(index);
  }

  /**
   * Returns the ring's display name passed through Translator.translate.
   */
  @Override
  public String getName()
  {
    return Translator.translate("Pierścień kołowy");
  }

  /**
   * Uses R + r = 2R − d in the sector perimeter: 180·Lw − 360·d = (2R − d)·π·alfa, so R = (180·Lw
   * − 360·d) / (2π·alfa) + d/2. Example with d = 2, alfa = 90, Lw = 2π + 4: 360π / (180π) + 1 = 3.
   */
  public void radiusLargeFromSegmentPerimeterWidth()
  {

    if (segmentPerimeter == null || width == null || segmentAlpha == null)
      return;

    int index = Dimension.RadiusLarge.ordinal();
    beginCalculation(index);
    getCalculations(index).add(new MathEntry(formulas.radiusLargeFromSegmentPerimeterWidth()));

    buildCalculations(index,
      new int[]
      {
        Dimension.SegmentPerimeter.ordinal(),
        Dimension.Width.ordinal()
      });

    getCalculations(index).add(new MathEntry(formulas.radiusLargeFromSegmentPerimeterWidth(segmentPerimeter, width, segmentAlpha)));
    // R = (180 * Lw - 360 * d) / (2 * pi * alfa) + d / 2
    Numeric b = Expression.multiplyAll(new Pi(), new Rational(2), segmentAlpha);
    Numeric d = Expression.multiply(segmentPerimeter, new Rational(180));
    Numeric e = Expression.multiply(width, new Rational(360));

    Expression expression = new Expression(Expression.subtract(d, e), Expression.Operator.Division);
    expression.append(b);
    expression.finish();

    radiusLarge = Expression.add(expression, Expression.multiply(width, new Rational(1, 2)));

    getCalculations(index).add(new MathEntry(formulas.formatTermWithArg(index, radiusLarge)));
    endCalculation(index);
  }

  /**
   * R = d + r. Example with d = 2, r = 1: R = 3.
   */
  public void radiusLargeFromWidth()
  {
    if (radiusSmall == null || width == null)
      return;

    int index = Dimension.RadiusLarge.ordinal();
    beginCalculation(index);
    getCalculations(index).add(new MathEntry(formulas.radiusLargeFromWidth()));

    buildCalculations(index,
      new int[]
      {
        Dimension.Width.ordinal(),
        Dimension.RadiusSmall.ordinal()
      });

    getCalculations(index).add(
      new MathEntry(formulas.radiusLargeFromWidth(width, radiusSmall)));

    Numeric calculate = Expression.add(width, radiusSmall);
    // setCellContent with the RadiusLarge ordinal writes radiusLarge directly, without
    // notifyCellChanged, in the same way as the plain assignments in the other derive methods.
    setCellContent(index, calculate);

    getCalculations(index).add(new MathEntry(formulas.formatTermWithArg(index, calculate)));
    endCalculation(index);
  }

  /**
   * Maps a dimension index to its current value. Area and Perimeter are read through the inherited
   * getNext and getPrevious, the rest through this class's getters, and null comes back for a
   * dimension without a case.
   */
  @Override
  public Numeric getCellContent(int index)
  {
    // An index outside the range of Dimension.values() throws ArrayIndexOutOfBoundsException here.
    Dimension property = Dimension.values()[index];
    switch (property)
    {
      case Area:
      {
        return this.getNext();
      }
      case Perimeter:
      {
        return this.getPrevious();
      }
      case SegmentAlpha:
      {
        return this.getSegmentAlpha();
      }
      case SegmentArea:
      {
        return this.getSegmentArea();
      }
      case SegmentPerimeter:
      {
        return this.getSegmentPerimeter();
      }
      case RadiusLarge:
      {
        return this.getRadiusLarge();
      }
      case RadiusSmall:
      {
        return this.getRadiusSmall();
      }
      case Width:
      {
        return this.getWidth();
      }
    }
    return null;
  }

  /**
   * With L = 2π(R + r) and P = π(R − r)(R + r), P / L = (R − r)/2 and L/(4π) = (R + r)/2, so r =
   * L/(4π) − P/L. Example with L = 8π, P = 8π: 2 − 1 = 1.
   */
  public void radiusSmallFromPerimeterArea()
  {
    if (first == null || second == null)
      return;

    int index = Dimension.RadiusSmall.ordinal();
    beginCalculation(index);
    getCalculations(index).add(new MathEntry(formulas.radiusSmallFromAreaPerimeter()));

    buildCalculations(index,
      new int[]
      {
        Dimension.Perimeter.ordinal(),
        Dimension.Area.ordinal()
      });

    // The builder receives the area first and the perimeter second, the reverse of the field
    // order.
    getCalculations(index).add(
      new MathEntry(formulas.radiusSmallFromAreaPerimeter(second, first)));

    Numeric n = Expression.multiply(new Pi(), new Rational(4));
    Expression e1 = new Expression(first.clone(), Expression.Operator.Division);
    e1.append(n);
    e1.finish();

    Expression e2 = new Expression(second.clone(), Expression.Operator.Division);
    e2.append(first.clone());
    e2.finish();

    // radiusLargeFromPerimeterArea adds the same two quotients instead of subtracting them.
    radiusSmall = Expression.add(e1, Expression.negate(e2));

    getCalculations(index).add(new MathEntry(formulas.formatTermWithArg(index, radiusSmall)));
    endCalculation(index);
  }

  /**
   * r = (R² − P/π)^(1/2). Example with R = 3, P = 8π: 9 − 8 = 1, so r = 1.
   */
  public void radiusSmallFromAreaRadiusLarge()
  {
    if (second == null || radiusLarge == null)
      return;

    int index = Dimension.RadiusSmall.ordinal();
    beginCalculation(index);
    getCalculations(index).add(new MathEntry(formulas.radiusSmallFromArea()));

    buildCalculations(index,
      new int[]
      {
        Dimension.Area.ordinal(),
        Dimension.RadiusLarge.ordinal()
      });

    getCalculations(index).add(new MathEntry(formulas.radiusSmallFromArea(second, radiusLarge)));

    Expression e1 = new Expression(second, Expression.Operator.Division);
    e1.append(new Pi());
    e1.finish();

    // The inner assignment stores the radicand in radiusSmall only until the outer assignment
    // replaces it with the square root in the same statement.
    radiusSmall = Expression.power(radiusSmall = Expression.add(Expression.power(radiusLarge, new Fraction(2)), Expression.multiply(e1, new Rational(-1))), new Fraction(1, 2));

    getCalculations(index).add(new MathEntry(formulas.formatTermWithArg(index, radiusSmall)));
    endCalculation(index);
  }

  /**
   * P = π·d·(R + r), so R + r = P / (π·d) and r = P / (2π·d) − d/2. Example with P = 8π, d = 2: 2
   * − 1 = 1.
   */
  public void radiusSmallFromAreaWidth()
  {
    if (second == null || width == null)
      return;

    int index = Dimension.RadiusSmall.ordinal();
    beginCalculation(index);
    getCalculations(index).add(new MathEntry(formulas.radiusSmallFromAreaWidth()));

    buildCalculations(index,
      new int[]
      {
        Dimension.Area.ordinal(),
        Dimension.Width.ordinal()
      });

    getCalculations(index).add(new MathEntry(formulas.radiusSmallFromAreaWidth(second, width)));

    Numeric n = Expression.multiplyAll(new Pi(), new Rational(2), width);
    Expression e1 = new Expression(second.clone(), Expression.Operator.Division);
    e1.append(n);
    e1.finish();

    radiusSmall = Expression.add(e1, Expression.multiply(width, new Rational(-1, 2)));

    getCalculations(index).add(new MathEntry(formulas.formatTermWithArg(index, radiusSmall)));
    endCalculation(index);
  }

  /**
   * r = L/(2π) − R. Example with L = 8π, R = 3: 4 − 3 = 1.
   */
  public void radiusSmallFromPerimeterRadiusLarge()
  {
    if (first == null || radiusLarge == null)
      return;

    int index = Dimension.RadiusSmall.ordinal();
    beginCalculation(index);
    getCalculations(index).add(new MathEntry(formulas.radiusSmallFromPerimeter()));

    buildCalculations(index,
      new int[]
      {
        Dimension.Perimeter.ordinal(),
        Dimension.RadiusLarge.ordinal()
      });

    getCalculations(index).add(new MathEntry(formulas.radiusSmallFromPerimeter(first, radiusLarge)));

    Numeric n = Expression.multiply(new Pi(), new Rational(2));
    Expression e1 = new Expression(first.clone(), Expression.Operator.Division);
    e1.append(n);
    e1.finish();

    radiusSmall = Expression.add(e1, Expression.multiply(radiusLarge, new Rational(-1)));

    getCalculations(index).add(new MathEntry(formulas.formatTermWithArg(index, radiusSmall)));
    endCalculation(index);
  }

  /**
   * Returns the replaceCell log only when it reports errors; after a successful store it returns
   * null rather than the empty log. Each case stores through a setter, so the change is reported
   * by notifyCellChanged.
   */
  @Override
  public ErrorLog evaluate(int index, Numeric value)
  {
    Dimension dimension = Dimension.values()[index];
    // refreshCell runs before replaceCell validates the new value, so it runs even when the value
    // is then rejected.
    refreshCell(index);
    ErrorLog log = replaceCell(index, value);
    if (log.hasErrors())
    {
      return log;
    }

    switch (dimension)
    {
      case RadiusLarge:
      {
        setRadiusLarge(value);
        return null;
      }
      case RadiusSmall:
      {
        setRadiusSmall(value);
        return null;
      }
      case Width:
      {
        setWidth(value);
        return null;
      }
      case Area:
      {
        // Area is stored through setCurrent and perimeter through setSelected; both are overridden
        // below to notify with the previous value.
        setCurrent(value);
        return null;
      }
      case Perimeter:
      {
        setSelected(value);
        return null;
      }
      case SegmentAlpha:
      {
        setSegmentAlpha(value);
        return null;
      }
      case SegmentPerimeter:
      {
        setSegmentPerimeter(value);
        return null;
      }
      case SegmentArea:
      {
        setSegmentArea(value);
        return null;
      }
    }
    return null;
  }

  /**
   * R + r = L/(2π) and R − r = d, so r = L/(4π) − d/2. Example with L = 8π, d = 2: 2 − 1 = 1.
   */
  public void radiusSmallFromPerimeterWidth()
  {
    if (first == null || width == null)
      return;

    int index = Dimension.RadiusSmall.ordinal();
    beginCalculation(index);
    getCalculations(index).add(new MathEntry(formulas.radiusSmallFromPerimeterWidth()));

    buildCalculations(index,
      new int[]
      {
        Dimension.Perimeter.ordinal(),
        Dimension.Width.ordinal()
      });

    getCalculations(index).add(new MathEntry(formulas.radiusSmallFromPerimeterWidth(first, width)));

    Numeric n = Expression.multiply(new Pi(), new Rational(4));
    Expression e1 = new Expression(first.clone(), Expression.Operator.Division);
    e1.append(n);
    e1.finish();

    radiusSmall = Expression.add(e1, Expression.multiply(width, new Rational(-1, 2)));

    getCalculations(index).add(new MathEntry(formulas.formatTermWithArg(index, radiusSmall)));
    endCalculation(index);
  }

  /**
   * Writes a field with no change notification, unlike the public setters; a dimension without a
   * case is ignored. Area goes to second and Perimeter to first, the pairing the derive methods
   * rely on.
   */
  @Override
  public void setCellContent(int index, Numeric value)
  {
    Dimension dimension = Dimension.values()[index];
    switch (dimension)
    {
      case RadiusLarge:
      {
        radiusLarge = value;
        break;
      }
      case RadiusSmall:
      {
        radiusSmall = value;
        break;
      }
      case Width:
      {
        width = value;
        break;
      }
      case Area:
      {
        second = value;
        break;
      }
      case Perimeter:
      {
        first = value;
        break;
      }
      case SegmentAlpha:
      {
        segmentAlpha = value;
        break;
      }
      case SegmentPerimeter:
      {
        segmentPerimeter = value;
        break;
      }
      case SegmentArea:
      {
        segmentArea = value;
        break;
      }
    }
  }

  /**
   * Pw = π·d·(R + r)·alfa / 360, so r = 360·Pw / (2π·d·alfa) − d/2. Example with Pw = 2π, d = 2,
   * alfa = 90: 720π / 360π − 1 = 1.
   */
  public void radiusSmallFromSegmentAreaWidth()
  {
    if (segmentArea == null || width == null || segmentAlpha == null)
      return;

    int index = Dimension.RadiusSmall.ordinal();
    beginCalculation(index);
    getCalculations(index).add(new MathEntry(formulas.radiusSmallFromSegmentAlpha()));

    buildCalculations(index,
      new int[]
      {
        Dimension.SegmentArea.ordinal(),
        Dimension.Width.ordinal(),
        Dimension.SegmentAlpha.ordinal()
      });

    getCalculations(index).add(new MathEntry(formulas.radiusSmallFromSegmentAlpha(segmentArea, width, segmentAlpha)));

    // The divisor 2π·d·alfa is built with multiplyAll, with d·alfa as its third factor.
    Numeric n = Expression.multiplyAll(new Pi(), new Rational(2), Expression.multiply(width, segmentAlpha));
    Expression e1 = new Expression(Expression.multiply(segmentArea, new Rational(360)), Expression.Operator.Division);
    e1.append(n);
    e1.finish();

    radiusSmall = Expression.add(e1, Expression.multiply(width, new Rational(-1, 2)));

    getCalculations(index).add(new MathEntry(formulas.formatTermWithArg(index, radiusSmall)));
    endCalculation(index);
  }

  /**
   * Subtracts d/2 where radiusLargeFromSegmentPerimeterWidth adds it, since r = R − d. Example
   * with d = 2, alfa = 90, Lw = 2π + 4: 2 − 1 = 1.
   */
  public void radiusSmallFromSegmentPerimeterWidth()
  {
    if (segmentPerimeter == null || width == null || segmentAlpha == null)
      return;

    int index = Dimension.RadiusSmall.ordinal();
    beginCalculation(index);
    getCalculations(index).add(new MathEntry(formulas.radiusSmallFromSegmentPerimeterWidth()));

    buildCalculations(index,
      new int[]
      {
        Dimension.SegmentPerimeter.ordinal(),
        Dimension.Width.ordinal()
      });

    getCalculations(index).add(new MathEntry(formulas.radiusSmallFromSegmentPerimeterWidth(segmentPerimeter, width, segmentAlpha)));

    Numeric n = Expression.multiplyAll(new Pi(), new Rational(2), segmentAlpha);
    Expression e1 = new Expression(Expression.subtract(Expression.multiply(segmentPerimeter, new Rational(180)), Expression.multiply(width, new Rational(360))), Expression.Operator.Division);
    e1.append(n);
    e1.finish();

    radiusSmall = Expression.add(e1, Expression.multiply(width, new Rational(-1, 2)));

    getCalculations(index).add(new MathEntry(formulas.formatTermWithArg(index, radiusSmall)));
    endCalculation(index);
  }

  /**
   * Example with R = 3, r = 1, alfa = 90: 8π·90/360 = 2π.
   */
  public void segmentAreaFromRadiiAlpha()
  {
    if (radiusLarge == null || radiusSmall == null || segmentAlpha == null)
      return;

    int index = Dimension.SegmentArea.ordinal();
    beginCalculation(index);
    getCalculations(index).add(new MathEntry(formulas.segmentAreaFromRadii()));

    buildCalculations(index,
      new int[]
      {
        Dimension.RadiusLarge.ordinal(),
        Dimension.RadiusSmall.ordinal(),
        Dimension.SegmentAlpha.ordinal()
      });

    getCalculations(index).add(new MathEntry(formulas.segmentAreaFromRadii(radiusLarge, radiusSmall, segmentAlpha)));

    // Pw = (R^2 - r^2) * pi * alfa / 360
    segmentArea = Expression.multiply(Expression.multiply(Expression.add(Expression.power(radiusLarge, new Fraction(2)),
      Expression.multiply(Expression.power(radiusSmall, new Fraction(2)), new Rational(-1))), new Pi()),
      Expression.multiply(segmentAlpha, new Rational(1, 360)));

    getCalculations(index).add(new MathEntry(formulas.formatTermWithArg(index, segmentArea)));
    endCalculation(index);
  }

  /**
   * Derives width or inner radius, whichever is the destination, as R minus the other one. Any
   * destination other than RadiusSmall reads RadiusSmall as its source and writes the
   * destination's field through setCellContent. Example with R = 3, d = 2: r = 1.
   */
  public void solveWidthOrRadiusSmall(Dimension destinationDimension)
  {
    Dimension sourceDimension = (destinationDimension == Dimension.RadiusSmall) ? Dimension.Width : Dimension.RadiusSmall;
    int srcIndex = sourceDimension.ordinal();
    // The source is read through getCellContent, so the source dimension chosen above decides
    // which field is used.
    Numeric srcSize = this.getCellContent(srcIndex);

    if (radiusLarge == null || srcSize == null)
      return;

    int index = destinationDimension.ordinal();
    beginCalculation(index);
    getCalculations(index).add(new MathEntry(formulas.differenceFromRadiusLarge(index)));

    buildCalculations(index,
      new int[]
          {
              Dimension.RadiusLarge.ordinal(),
              srcIndex
          });

    getCalculations(index).add(new MathEntry(formulas.differenceFromRadiusLarge(index, radiusLarge, srcSize)));

    Numeric calculate = Expression.subtract(radiusLarge, srcSize);
    setCellContent(index, calculate);

    getCalculations(index).add(new MathEntry(formulas.formatTermWithArg(index, calculate)));
    endCalculation(index);
  }

  public Numeric getRadiusLarge()
  {
    return radiusLarge;
  }

  public Numeric getRadiusSmall()
  {
    return radiusSmall;
  }

  public Numeric getSegmentAlpha()
  {
    return segmentAlpha;
  }

  public Numeric getSegmentArea()
  {
    return segmentArea;
  }

  public Numeric getSegmentPerimeter()
  {
    return segmentPerimeter;
  }

  public Numeric getWidth()
  {
    return width;
  }

  /**
   * The previous value is kept so notifyCellChanged receives both the new and the old value.
   */
  public void setRadiusLarge(Numeric aTemp)
  {
    Numeric old = radiusLarge;
    radiusLarge = aTemp;
    notifyCellChanged(Dimension.RadiusLarge.ordinal(), radiusLarge, old);
  }

  public void setRadiusSmall(Numeric aTemp)
  {
    Numeric old = radiusSmall;
    radiusSmall = aTemp;
    notifyCellChanged(Dimension.RadiusSmall.ordinal(), radiusSmall, old);
  }

  public void setSegmentAlpha(Numeric aTemp)
  {
    segmentAlpha = aTemp;
    notifyCellChanged(Dimension.SegmentAlpha.ordinal(), segmentAlpha, aTemp);
  }

  public void setSegmentArea(Numeric aTemp)
  {
    segmentArea = aTemp;
    notifyCellChanged(Dimension.SegmentArea.ordinal(), segmentArea, aTemp);
  }

  /**
   * Clears only this class's six fields before delegating to super.clear().
   */
  @Override
  public void clear()
  {
    radiusLarge = null;
    radiusSmall = null;
    width = null;
    segmentAlpha = null;
    segmentArea = null;
    segmentPerimeter = null;
    super.clear();
  }

  public void setSegmentPerimeter(Numeric aTemp)
  {
    segmentPerimeter = aTemp;
    notifyCellChanged(Dimension.SegmentPerimeter.ordinal(), segmentPerimeter, aTemp);
  }

  public void setWidth(Numeric aTemp)
  {
    width = aTemp;
    notifyCellChanged(Dimension.Width.ordinal(), width, aTemp);
  }

  /**
   * onReset runs first. The known list starts as copies of inputs and outputs, and each pass tries
   * the dimensions in this fixed order. A value derived in a pass becomes known only when outputs
   * is appended after the pass, so dimensions later in the same pass cannot use it until the next
   * pass.
   */
  @Override
  protected void recalculateAll()
  {
    onReset();

    // inputs and outputs are cloned so adding to the working list leaves both lists untouched;
    // duplicate indices are harmless because the list is only searched with contains.
    ArrayList<Integer> recalculate = (ArrayList<Integer>)inputs.clone();
    recalculate.addAll((ArrayList<Integer>)outputs.clone());
    boolean changed;

    do
    {
      changed = false;

      if (tryDerive(Dimension.RadiusLarge, recalculate))
      {
        addOutput(Dimension.RadiusLarge.ordinal());
        changed = true;
      }

      if (tryDerive(Dimension.RadiusSmall, recalculate))
      {
        addOutput(Dimension.RadiusSmall.ordinal());
        changed = true;
      }

      if (tryDerive(Dimension.Width, recalculate))
      {
        addOutput(Dimension.Width.ordinal());
        changed = true;
      }

      if (tryDerive(Dimension.Area, recalculate))
      {
        addOutput(Dimension.Area.ordinal());
        changed = true;
      }

      if (tryDerive(Dimension.Perimeter, recalculate))
      {
        addOutput(Dimension.Perimeter.ordinal());
        changed = true;
      }

      if (tryDerive(Dimension.SegmentAlpha, recalculate))
      {
        addOutput(Dimension.SegmentAlpha.ordinal());
        changed = true;
      }

      if (tryDerive(Dimension.SegmentPerimeter, recalculate))
      {
        addOutput(Dimension.SegmentPerimeter.ordinal());
        changed = true;
      }

      if (tryDerive(Dimension.SegmentArea, recalculate))
      {
        addOutput(Dimension.SegmentArea.ordinal());
        changed = true;
      }

      // Newly added outputs join the known list here; tryDerive skips any dimension whose index is
      // already in that list, so a pass that adds nothing ends the loop.
      recalculate.addAll((ArrayList<Integer>)outputs.clone());

    } while (changed);
  }

  /**
   * The old perimeter is read before super.setSelected and the new one after, so the notification
   * carries whatever the base class stored.
   */
  @Override
  public void setSelected(Numeric aTemp)
  {
    Numeric old = first;
    super.setSelected(aTemp);
    notifyCellChanged(Dimension.Perimeter.ordinal(), first, old);
  }
  
  @Override
  public ShapeType getResult()
  {
    return ShapeType.Annulus;
  }

  /**
   * Same pattern as setSelected, for the area kept in second.
   */
  @Override
  public void setCurrent(Numeric aTemp)
  {
    Numeric old = second;
    super.setCurrent(aTemp);
    notifyCellChanged(Dimension.Area.ordinal(), second, old);
  }

  /**
   * Builds the allowed range for an entered value and lets checkRange report a value outside it. A
   * null input returns the empty log. Each rule raises the minimum or lowers the maximum only when
   * the value is on the wrong side of its limit and the current bound does not already exclude
   * that limit, so limits the value satisfies leave the bounds untouched.
   */
  @Override
  protected ErrorLog computeResult(int index, Numeric input)
  {
    Dimension dimension = Dimension.values()[index];
    // The log carries the index and the term labels of that cell, taken from cells.
    ErrorLog output = new ErrorLog(index, cells.termLabels(index));

    if (input == null)
    {
      return output;
    }

    Bounds bounds = new Bounds(input.getValue());
    // NaN or infinite values get an error at once and skip every range rule.
    if (Double.isNaN(bounds.getValue()) || Double.isInfinite(bounds.getValue()))
    {
      output.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawna wartość")));
      return output;
    }

    // A zero or negative value gets an exclusive minimum of 0, since every dimension here is a
    // positive length, area or angle.
    if (bounds.getValue() <= 0)
    {
      bounds.setMinimum(0);
      bounds.setMinimumExclusive(true);
    }

    // zawężenie dopuszczalnego zakresu na podstawie pozostałych danych
    switch (dimension)
    {
      case RadiusLarge:
      {
        // R must exceed r.
        if (radiusSmall != null)
        {
          double perimeterLarge = radiusSmall.getValue();

          if (bounds.getValue() <= perimeterLarge && bounds.getMinimum() <= perimeterLarge)
          {
            bounds.setMinimum(perimeterLarge);
            bounds.setMinimumExclusive(true);
          }
        }

        // R must exceed the width, since d = R − r with r positive.
        if (width != null)
        {
          double areaLarge = width.getValue();

          if (MathUtils.isLessOrEqual(bounds.getValue(), areaLarge) && MathUtils.isLessOrEqual(bounds.getMinimum(), areaLarge))
          {
            bounds.setMinimum(areaLarge);
            bounds.setMinimumExclusive(true);
          }
        }

        // P = π(R² − r²) < πR², so R must exceed (P/π)^(1/2). Example with P = 8π: R > √8.
        if (second != null)
        {
          double circleLargeR = MathUtils.power(second.getValue() / Math.PI, 0.5);
          if (bounds.getValue() <= circleLargeR && bounds.getMinimum() <= circleLargeR)
          {
            bounds.setMinimum(circleLargeR);
            bounds.setMinimumExclusive(true);
          }
        }

        // L = 2π(R + r) with 0 < r < R gives L/(4π) < R < L/(2π). Example with L = 8π: R lies
        // between 2 and 4.
        if (first != null)
        {
          double perimeterCircleL = first.getValue() / (2 * Math.PI);
          if (bounds.getValue() >= perimeterCircleL && bounds.getMaximum() >= perimeterCircleL)
          {
            bounds.setMaximum(perimeterCircleL);
            bounds.setMaximumExclusive(true);
          }

          perimeterCircleL = perimeterCircleL / 2;
          if ((bounds.getValue() <= perimeterCircleL && bounds.getMinimum() <= perimeterCircleL))
          {
            bounds.setMinimum(perimeterCircleL);
            bounds.setMinimumExclusive(true);
          }
        }

        // Lower limit for R from the sector perimeter and r, computed as (Lw + 2r − 2πr) / (2π +
        // 2).
        if ((radiusSmall != null) && (segmentPerimeter != null))
        {
          double perimeterSegment = segmentPerimeter.getValue();
          double radiusLargeO = radiusSmall.getValue();

          double radiusLarge = (perimeterSegment + 2 * radiusLargeO
            - radiusLargeO * 2 * Math.PI) / (2 * Math.PI + 2);
          if (MathUtils.isLessOrEqual(bounds.getValue(), radiusLarge) && MathUtils.isLessOrEqual(bounds.getMinimum(), radiusLarge))
          {
            bounds.setMinimum(radiusLarge);
            bounds.setMinimumExclusive(true);
          }
        }

        // Pw is at most the ring area π(R² − r²), so R² must exceed r² + Pw/π.
        if ((radiusSmall != null) && (segmentArea != null))
        {
          double areaSegment = segmentArea.getValue();
          double radiusLargeO = radiusSmall.getValue();

          double radiusLarge = Math.sqrt(radiusLargeO * radiusLargeO + areaSegment / Math.PI);
          if (MathUtils.isLessOrEqual(bounds.getValue(), radiusLarge) && MathUtils.isLessOrEqual(bounds.getMinimum(), radiusLarge))
          {
            bounds.setMinimum(radiusLarge);
            bounds.setMinimumExclusive(true);
          }
        }

        // Lw is linear in r, between Lw = R(π·alfa + 360)/180 at r = 0 and Lw = R·π·alfa/90 at r =
        // R. Solving these for R gives radiusLargeB and radiusLargeA respectively.
        if ((segmentPerimeter != null) && (segmentAlpha != null))
        {
          double alpha = segmentAlpha.getValue();
          double perimeterSegment = segmentPerimeter.getValue();

          double radiusLargeA = 90 * perimeterSegment / (Math.PI * alpha);
          double radiusLargeB = 180 * perimeterSegment / (Math.PI * alpha + 360);

          // Above alfa = 360/π, Lw grows with r, so R lies between A and B; below it the roles
          // swap. At the exact angle Lw = 4R regardless of r, and neither branch applies.
          if (MathUtils.isGreater(alpha, 114.59155902616465))
          {
            if (MathUtils.isLessOrEqual(bounds.getValue(), radiusLargeA) &&
              MathUtils.isLessOrEqual(bounds.getMinimum(), radiusLargeA))
            {
              bounds.setMinimum(radiusLargeA);
              bounds.setMinimumExclusive(true);
            }

            if (MathUtils.isGreaterOrEqual(bounds.getValue(), radiusLargeB) &&
              MathUtils.isGreaterOrEqual(bounds.getMaximum(), radiusLargeB))
            {
              bounds.setMaximum(radiusLargeB);
              bounds.setMaximumExclusive(true);
            }
          }
          else if (MathUtils.isLess(alpha, 114.59155902616465))
          {
            if (MathUtils.isGreaterOrEqual(bounds.getValue(), radiusLargeA) &&
              MathUtils.isGreaterOrEqual(bounds.getMaximum(), radiusLargeA))
            {
              bounds.setMaximum(radiusLargeA);
              bounds.setMaximumExclusive(true);
            }

            if (MathUtils.isLessOrEqual(bounds.getValue(), radiusLargeB) &&
              MathUtils.isLessOrEqual(bounds.getMinimum(), radiusLargeB))
            {
              bounds.setMinimum(radiusLargeB);
              bounds.setMinimumExclusive(true);
            }
          }
        }
        break;
      }

      case RadiusSmall:
      {
        // r must stay below R.
        if (radiusLarge != null)
        {
          double circleSmallR = radiusLarge.getValue();
          if (bounds.getValue() >= circleSmallR && bounds.getMaximum() >= circleSmallR)
          {
            bounds.setMaximum(circleSmallR);
            bounds.setMaximumExclusive(true);
          }
        }

        // r < (R + r)/2 = L/(4π). Example with L = 8π: r < 2.
        if (first != null)
        {
          double perimeterCircleS = first.getValue() / (4 * Math.PI);
          if (bounds.getValue() >= perimeterCircleS && bounds.getMaximum() >= perimeterCircleS)
          {
            bounds.setMaximum(perimeterCircleS);
            bounds.setMaximumExclusive(true);
          }
        }

        if ((radiusLarge != null) && (segmentPerimeter != null))
        {
          double perimeterSegment = segmentPerimeter.getValue();
          double radiusLargeO = radiusLarge.getValue();

          // Lower limit for r from R and the sector perimeter, computed as (2πR + 2R − Lw) / (2 −
          // 2π).
          double radiusSmall = (radiusLargeO * 2 * Math.PI + radiusLargeO * 2 - perimeterSegment) / (2 - 2 * Math.PI);
          if (MathUtils.isLessOrEqual(bounds.getValue(), radiusSmall) && MathUtils.isLessOrEqual(bounds.getMinimum(), radiusSmall))
          {
            bounds.setMinimum(radiusSmall);
            bounds.setMinimumExclusive(true);
          }
        }

        if ((radiusLarge != null) && (segmentArea != null))
        {
          double areaSegment = segmentArea.getValue();
          double radiusSmallO = radiusLarge.getValue();

          // From Pw ≤ π(R² − r²): r² ≤ R² − Pw/π, giving the maximum.
          double radiusSmall = Math.sqrt(radiusSmallO * radiusSmallO - areaSegment / Math.PI);
          if (MathUtils.isGreaterOrEqual(bounds.getValue(), radiusSmall) && MathUtils.isGreaterOrEqual(bounds.getMaximum(), radiusSmall))
          {
            bounds.setMaximum(radiusSmall);
            bounds.setMaximumExclusive(true);
          }
        }

        if ((segmentPerimeter != null) && (segmentAlpha != null))
        {
          double segmentPerimeter = this.segmentPerimeter.getValue();
          double radiusSmallO = segmentAlpha.getValue();

          // The arcs (R + r)·π·alfa/180 exceed 2r·π·alfa/180 and are part of Lw, so r < 180·Lw /
          // (2π·alfa).
          double radiusSmall = 180 * segmentPerimeter / (2 * Math.PI * radiusSmallO);
          if (MathUtils.isGreaterOrEqual(bounds.getValue(), radiusSmall) && MathUtils.isGreaterOrEqual(bounds.getMaximum(), radiusSmall))
          {
            bounds.setMaximum(radiusSmall);
            bounds.setMaximumExclusive(true);
          }
        }

        break;
      }

      case Width:
      {
        // d = R − r must stay below R.
        if (radiusLarge != null)
        {
          double circleSmallR = radiusLarge.getValue();
          if (MathUtils.isGreaterOrEqual(bounds.getValue(), circleSmallR) && MathUtils.isGreaterOrEqual(bounds.getMaximum(), circleSmallR))
          {
            bounds.setMaximum(circleSmallR);
            bounds.setMaximumExclusive(true);
          }
        }

        // P = π·d·(R + r) ≥ π·d², so d cannot exceed (P/π)^(1/2).
        if (second != null)
        {
          double circleLargeR = MathUtils.power(second.getValue() / Math.PI, 0.5);
          if (MathUtils.isGreaterOrEqual(bounds.getValue(), circleLargeR) && MathUtils.isGreaterOrEqual(bounds.getMaximum(), circleLargeR))
          {
            bounds.setMaximum(circleLargeR);
            bounds.setMaximumExclusive(true);
          }
        }

        // L = 2π(R + r) > 2π·d, so d < L/(2π).
        if (first != null)
        {
          double perimeterCircle = first.getValue() / (2 * Math.PI);
          if (MathUtils.isGreaterOrEqual(bounds.getValue(), perimeterCircle) && MathUtils.isGreaterOrEqual(bounds.getMaximum(), perimeterCircle))
          {
            bounds.setMaximum(perimeterCircle);
            bounds.setMaximumExclusive(true);
          }
        }

        if (segmentPerimeter != null)
        {
          // Without an angle, only the two radial edges 2d inside Lw bound the width: d < Lw/2.
          if (segmentAlpha == null)
          {
            double perimeterSegment = segmentPerimeter.getValue();
            double widthLimitation = perimeterSegment / 2;
            if (MathUtils.isGreaterOrEqual(bounds.getValue(), widthLimitation) && MathUtils.isGreaterOrEqual(bounds.getMaximum(), widthLimitation))
            {
              bounds.setMaximum(widthLimitation);
              bounds.setMaximumExclusive(true);
            }

          }
          else {
            double alpha = segmentAlpha.getValue();
            double perimeterSegment = segmentPerimeter.getValue();
            // With an angle, Lw ≥ d·π·alfa/180 + 2d, so d < 180·Lw / (360 + π·alfa).
            double widthLimitation = 180 * perimeterSegment / ((2 * 180) + alpha * Math.PI);
            if (MathUtils.isGreaterOrEqual(bounds.getValue(), widthLimitation) && MathUtils.isGreaterOrEqual(bounds.getMaximum(), widthLimitation))
            {
              bounds.setMaximum(widthLimitation);
              bounds.setMaximumExclusive(true);
            }
          }
        }

        if ((segmentArea != null) && (segmentAlpha != null))
        {
          double areaSegment = segmentArea.getValue();
          double alpha = segmentAlpha.getValue();

          // Pw = π·d·(R + r)·alfa/360 ≥ π·d²·alfa/360, so d ≤ (360·Pw / (π·alfa))^(1/2).
          double value = MathUtils.power(360 * areaSegment / (alpha * Math.PI), 0.5);
          if (MathUtils.isGreaterOrEqual(bounds.getValue(), value) && MathUtils.isGreaterOrEqual(bounds.getMaximum(), value))
          {
            bounds.setMaximum(value);
            bounds.setMaximumExclusive(true);
          }
        }
        break;
      }

      case Area:
      {
        // The ring area stays below the full disc πR².
        if (radiusLarge != null)
        {
          double circleSmallR = Math.PI * MathUtils.power(radiusLarge.getValue(), 2.0);
          if (bounds.getValue() >= circleSmallR && bounds.getMaximum() >= circleSmallR)
          {
            bounds.setMaximum(circleSmallR);
            bounds.setMaximumExclusive(true);
          }
        }

        // The ring area is at least π·d², the bound used for the width as well.
        if (width != null)
        {
          double circleLargeR = Math.PI * MathUtils.power(width.getValue(), 2.0);
          if (MathUtils.isLessOrEqual(bounds.getValue(), circleLargeR) && MathUtils.isLessOrEqual(bounds.getMinimum(), circleLargeR))
          {
            bounds.setMinimum(circleLargeR);
            bounds.setMinimumExclusive(true);
          }
        }

        // A sector cannot be larger than the full ring area.
        if (segmentArea != null)
        {
          double value = segmentArea.getValue();
          if (MathUtils.isLessOrEqual(bounds.getValue(), value) && MathUtils.isLessOrEqual(bounds.getMinimum(), value))
          {
            bounds.setMinimum(value);
            bounds.setMinimumExclusive(true);
          }
        }
        break;
      }

      case Perimeter:
      {
        // L = 2π(R + r) with 0 < r < R lies between 2πR and 4πR. Example with R = 3: 6π < L < 12π.
        if (radiusLarge != null)
        {
          double circleSmallO = radiusLarge.getValue() * 2 * Math.PI;
          if (bounds.getValue() <= circleSmallO && bounds.getMinimum() <= circleSmallO)
          {
            bounds.setMinimum(circleSmallO);
            bounds.setMinimumExclusive(true);
          }

          circleSmallO = circleSmallO * 2;
          if (bounds.getValue() >= circleSmallO && bounds.getMaximum() >= circleSmallO)
          {
            bounds.setMaximum(circleSmallO);
            bounds.setMaximumExclusive(true);
          }
        }

        if (radiusSmall != null)
        {
          // R > r gives L > 4πr.
          double circleLargeO = radiusSmall.getValue() * 4 * Math.PI;
          if (bounds.getValue() <= circleLargeO && bounds.getMinimum() <= circleLargeO)
          {
            bounds.setMinimum(circleLargeO);
            bounds.setMinimumExclusive(true);
          }
        }

        if (width != null)
        {
          // L > 2π·d, matching the width rule above.
          double circleLargeO = width.getValue() * 2 * Math.PI;
          if (MathUtils.isLessOrEqual(bounds.getValue(), circleLargeO) && MathUtils.isLessOrEqual(bounds.getMinimum(), circleLargeO))
          {
            bounds.setMinimum(circleLargeO);
            bounds.setMinimumExclusive(true);
          }
        }

        break;
      }

      case SegmentAlpha:
      {
        // The angle must stay below a full turn of 360 degrees.
        double alphaMaximum = 360;
        if (MathUtils.isGreaterOrEqual(bounds.getValue(), alphaMaximum) && MathUtils.isGreaterOrEqual(bounds.getMaximum(), alphaMaximum))
        {
          bounds.setMaximum(alphaMaximum);
          bounds.setMaximumExclusive(true);
        }

        // calculatedLimitMin is the angle at which r = R fits Lw, and calculatedLimitMax the angle
        // at which r = 0 does. Which one is a minimum and which a maximum depends on the side of
        // 360/π the entered angle lies on, mirroring the RadiusLarge rule.
        if ((segmentPerimeter != null) && (radiusLarge != null))
        {
          double alphaA = bounds.getValue();
          double segmentPerimeter = this.segmentPerimeter.getValue();
          double calculatedLimitMin = 90 * segmentPerimeter / (Math.PI * radiusLarge.getValue());
          double calculatedLimitMax = (180 * segmentPerimeter - 2 * 180 * radiusLarge.getValue()) / (Math.PI * radiusLarge.getValue());

          if (MathUtils.isGreater(alphaA, 114.59155902616465))
          {
            if (MathUtils.isLessOrEqual(bounds.getValue(), calculatedLimitMin) && MathUtils.isLessOrEqual(bounds.getMinimum(), calculatedLimitMin))
            {
              bounds.setMinimum(calculatedLimitMin);
              bounds.setMinimumExclusive(true);
            }

            if (MathUtils.isLess(calculatedLimitMax, 114.59155902616465))
            {
              if (MathUtils.isGreaterOrEqual(bounds.getValue(), calculatedLimitMin) && MathUtils.isGreaterOrEqual(bounds.getMaximum(), calculatedLimitMin))
              {
                bounds.setMaximum(calculatedLimitMin);
                bounds.setMaximumExclusive(true);
              }
            }
            else if (MathUtils.isGreaterOrEqual(bounds.getValue(), calculatedLimitMax) && MathUtils.isGreaterOrEqual(bounds.getMaximum(), calculatedLimitMax))
            {
              bounds.setMaximum(calculatedLimitMax);
              bounds.setMaximumExclusive(true);
            }
          }
          else if (MathUtils.isLess(alphaA, 114.59155902616465))
          {
            if (MathUtils.isGreaterOrEqual(bounds.getValue(), calculatedLimitMin) && MathUtils.isGreaterOrEqual(bounds.getMaximum(), calculatedLimitMin))
            {
              bounds.setMaximum(calculatedLimitMin);
              bounds.setMaximumExclusive(true);
            }

            if (MathUtils.isGreater(calculatedLimitMax, 114.59155902616465))
            {
              if (MathUtils.isLessOrEqual(bounds.getValue(), calculatedLimitMin) && MathUtils.isLessOrEqual(bounds.getMinimum(), calculatedLimitMin))
              {
                bounds.setMinimum(calculatedLimitMin);
                bounds.setMinimumExclusive(true);
              }
            }
            else if (MathUtils.isLessOrEqual(bounds.getValue(), calculatedLimitMax) && MathUtils.isLessOrEqual(bounds.getMinimum(), calculatedLimitMax))
            {
              bounds.setMinimum(calculatedLimitMax);
              bounds.setMinimumExclusive(true);
            }
          }
        }

        // Same inner-arc relation as the radiusSmall rule, solved for the angle: alfa < 180·Lw /
        // (2π·r).
        if ((segmentPerimeter != null) && (radiusSmall != null))
        {
          double segmentPerimeter = this.segmentPerimeter.getValue();
          double circleLargeO = radiusSmall.getValue();

          double alphaA = 180 * segmentPerimeter / (2 * Math.PI * circleLargeO);
          if (MathUtils.isGreaterOrEqual(bounds.getValue(), alphaA) && MathUtils.isGreaterOrEqual(bounds.getMaximum(), alphaA))
          {
            bounds.setMaximum(alphaA);
            bounds.setMaximumExclusive(true);
          }
        }

        // Lw ≥ d·π·alfa/180 + 2d solved for the angle gives alfa < (180·Lw − 360·d) / (π·d).
        if ((segmentPerimeter != null) && (width != null))
        {
          double segmentPerimeter = this.segmentPerimeter.getValue();
          double circleLargeO = width.getValue();

          double alphaA = (180 * segmentPerimeter - 2 * 180 * circleLargeO) / (Math.PI * circleLargeO);
          if (MathUtils.isGreaterOrEqual(bounds.getValue(), alphaA) && MathUtils.isGreaterOrEqual(bounds.getMaximum(), alphaA))
          {
            bounds.setMaximum(alphaA);
            bounds.setMaximumExclusive(true);
          }
        }

        // Pw ≥ π·d²·alfa/360 solved for the angle gives alfa ≤ 360·Pw / (π·d²).
        if ((segmentArea != null) && (width != null))
        {
          double segmentArea = this.segmentArea.getValue();
          double circleLargeO = MathUtils.power(width.getValue(), 2.0);

          double alphaA = 360 * segmentArea / (Math.PI * circleLargeO);
          if (MathUtils.isGreaterOrEqual(bounds.getValue(), alphaA) && MathUtils.isGreaterOrEqual(bounds.getMaximum(), alphaA))
          {
            bounds.setMaximum(alphaA);
            bounds.setMaximumExclusive(true);
          }
        }

        break;
      }

      case SegmentPerimeter:
      {
        // The full ring, alfa = 360, bounds the sector perimeter from above: 2π(R + r) + 2(R − r).
        if ((radiusLarge != null) && (radiusSmall != null))
        {
          double roundLargePerimeter = radiusLarge.getValue();
          double roundSmallPerimeter = radiusSmall.getValue();

          double segmentPerimeter = (roundLargePerimeter + roundSmallPerimeter) * 2 * Math.PI
              + (roundLargePerimeter - roundSmallPerimeter) * 2;

          if (MathUtils.isGreaterOrEqual(bounds.getValue(), segmentPerimeter) && MathUtils.isGreaterOrEqual(bounds.getMaximum(), segmentPerimeter))
          {
            bounds.setMaximum(segmentPerimeter);
            bounds.setMaximumExclusive(true);
          }
        }

        // A is Lw for r = R and B is Lw for r = 0. Above alfa = 360/π the perimeter rises with r,
        // so Lw lies between B and A; below that angle the order flips.
        if ((radiusLarge != null) && (segmentAlpha != null))
        {
          double roundLargePerimeter = radiusLarge.getValue();
          double alpha = segmentAlpha.getValue();

          double segmentPerimeterA = roundLargePerimeter * Math.PI * alpha / 90;
          double segmentPerimeterB = (alpha * Math.PI + 360) * roundLargePerimeter / 180;

          if (MathUtils.isGreater(alpha, 114.59155902616465))
          {
            if (MathUtils.isGreaterOrEqual(bounds.getValue(), segmentPerimeterA) && MathUtils.isGreaterOrEqual(bounds.getMaximum(), segmentPerimeterA))
            {
              bounds.setMaximum(segmentPerimeterA);
              bounds.setMaximumExclusive(true);
            }

            if (MathUtils.isLessOrEqual(bounds.getValue(), segmentPerimeterB) && MathUtils.isLessOrEqual(bounds.getMinimum(), segmentPerimeterB))
            {
              bounds.setMinimum(segmentPerimeterB);
              bounds.setMinimumExclusive(true);
            }
          }
          else if (MathUtils.isLess(alpha, 114.59155902616465))
          {
            if (MathUtils.isLessOrEqual(bounds.getValue(), segmentPerimeterA) && MathUtils.isLessOrEqual(bounds.getMinimum(), segmentPerimeterA))
            {
              bounds.setMinimum(segmentPerimeterA);
              bounds.setMinimumExclusive(true);
            }

            if (MathUtils.isGreaterOrEqual(bounds.getValue(), segmentPerimeterB) && MathUtils.isGreaterOrEqual(bounds.getMaximum(), segmentPerimeterB))
            {
              bounds.setMaximum(segmentPerimeterB);
              bounds.setMaximumExclusive(true);
            }
          }
        }

        if ((radiusSmall != null) && (segmentAlpha != null))
        {
          double roundLargePerimeter = radiusSmall.getValue();
          double alpha = segmentAlpha.getValue();

          // The two arcs exceed twice the inner arc, so Lw > 2r·π·alfa/180.
          double segmentPerimeter = roundLargePerimeter * 2 * Math.PI * alpha / 180;
          if (MathUtils.isLessOrEqual(bounds.getValue(), segmentPerimeter) && MathUtils.isLessOrEqual(bounds.getMinimum(), segmentPerimeter))
          {
            bounds.setMinimum(segmentPerimeter);
            bounds.setMinimumExclusive(true);
          }
        }

        if (width != null)
        {
          // Without an angle only the two radial edges give a lower limit, Lw > 2d; with one, the
          // arc part is at least d·π·alfa/180 more.
          if (segmentAlpha == null)
          {
            double segmentPerimeter = width.getValue() * 2;
            if (MathUtils.isLessOrEqual(bounds.getValue(), segmentPerimeter) && MathUtils.isLessOrEqual(bounds.getMinimum(), segmentPerimeter))
            {
              bounds.setMinimum(segmentPerimeter);
              bounds.setMinimumExclusive(true);
            }
          }
          else 
          {
            double roundSmallPerimeter = width.getValue();
            double alpha = segmentAlpha.getValue();

            double segmentPerimeter = 2 * roundSmallPerimeter
                + (alpha * Math.PI * roundSmallPerimeter / 180);
            if (MathUtils.isLessOrEqual(bounds.getValue(), segmentPerimeter) &&
                MathUtils.isLessOrEqual(bounds.getMinimum(), segmentPerimeter))
            {
              bounds.setMinimum(segmentPerimeter);
              bounds.setMinimumExclusive(true);
            }
          }

        }

        break;
      }

      case SegmentArea:
      {
        // The sector area is below the ring area kept in second.
        if (second != null)
        {
          double circleLargeArea = second.getValue();
          if (MathUtils.isGreaterOrEqual(bounds.getValue(), circleLargeArea) && MathUtils.isGreaterOrEqual(bounds.getMaximum(), circleLargeArea))
          {
            bounds.setMaximum(circleLargeArea);
            bounds.setMaximumExclusive(true);
          }
        }

        // The sector area is below the full ring area π(R² − r²).
        if ((radiusLarge != null) && (radiusSmall != null))
        {
          double radiusLarge = this.radiusLarge.getValue();
          double radiusSmall = this.radiusSmall.getValue();

          double segmentArea = Math.PI * (radiusLarge * radiusLarge - radiusSmall * radiusSmall);
          if (MathUtils.isGreaterOrEqual(bounds.getValue(), segmentArea) && MathUtils.isGreaterOrEqual(bounds.getMaximum(), segmentArea))
          {
            bounds.setMaximum(segmentArea);
            bounds.setMaximumExclusive(true);
          }
        }

        // Pw ≥ π·d²·alfa/360, the same bound as in the width rule.
        if ((width != null) && (segmentAlpha != null))
        {
          double pomocniczy0 = width.getValue();
          double alpha = segmentAlpha.getValue();

          double segmentArea = Math.PI * MathUtils.power(pomocniczy0, 2.0) * alpha / 360;
          if (MathUtils.isLessOrEqual(bounds.getValue(), segmentArea) && MathUtils.isLessOrEqual(bounds.getMinimum(), segmentArea))
          {
            bounds.setMinimum(segmentArea);
            bounds.setMinimumExclusive(true);
          }
        }

        break;
      }
    }
    // Bounds that no rule touched keep whatever Bounds(value) set up, apart from the exclusive
    // zero minimum for non-positive values.
    checkRange(output, bounds.getMinimum(), bounds.isMinimumExclusive(), bounds.getMaximum(), bounds.isMaximumExclusive());

    return output;
  }

  /**
   * Returns false when out is already known or no rule matches. Otherwise it calls the first
   * derive method whose operands are all in known and returns true; a later rule is tried only
   * when every earlier one fails to match, so the order of the rules sets which formula is
   * preferred.
   */
  private boolean tryDerive(Dimension out, ArrayList<Integer> known)
  {
    if (known.contains(out.ordinal()))
      return false;

    switch(out)
    {
      case Area:
      {
        if (known.contains(Dimension.RadiusLarge.ordinal()) && known.contains(Dimension.RadiusSmall.ordinal()))
        {
          areaFromRadii();
          return true;
        }
        else if (known.contains(Dimension.SegmentArea.ordinal()) && known.contains(Dimension.SegmentAlpha.ordinal()))
        {
          areaFromSegmentArea();
          return true;
        }

        break;
      }

      case Perimeter:
      {
        if (known.contains(Dimension.RadiusLarge.ordinal()) && known.contains(Dimension.RadiusSmall.ordinal()))
        {
          perimeterFromRadii();
          return true;
        }

        break;
      }

      case SegmentAlpha:
      {
        // The radii with the sector area are tried first, then the ring area with the sector area,
        // and only if both fail the radii with the sector perimeter.
        if ( (known.contains(Dimension.RadiusLarge.ordinal()))
          && (known.contains(Dimension.RadiusSmall.ordinal()))
          && (known.contains(Dimension.SegmentArea.ordinal())) )
        {
          segmentAlphaFromRadiiArea();
          return true;
        }
        else
        {
          if ( (known.contains(Dimension.Area.ordinal()))
            && (known.contains(Dimension.SegmentArea.ordinal())) )
          {
            segmentAlphaFromArea();
            return true;
          }
        }

        if ((known.contains(Dimension.RadiusLarge.ordinal()))
          && (known.contains(Dimension.RadiusSmall.ordinal()))
          && (known.contains(Dimension.SegmentPerimeter.ordinal())))
        {
          segmentAlphaFromPerimeter();
          return true;
        }

        break;
      }

      case SegmentArea:
      {
        if ((known.contains(Dimension.RadiusLarge.ordinal())) && (known.contains(Dimension.RadiusSmall.ordinal()))
            && (known.contains(Dimension.SegmentAlpha.ordinal())))
        {
          segmentAreaFromRadiiAlpha();
          return true;
        }
        else
        {
          if ((known.contains(Dimension.Area.ordinal()))
              && (known.contains(Dimension.SegmentAlpha.ordinal())))
          {
            segmentAreaFromArea();
            return true;
          }
        }

        break;
      }

      // The special-angle rule is checked first because it needs only R and alfa; the null check
      // protects the getValue call, since known lists indices rather than values.
      case SegmentPerimeter:
      {
        // dla alfa = 360/pi obwód wycinka wynosi 4R niezależnie od r
        if ( (known.contains(Dimension.RadiusLarge.ordinal()))
          && (known.contains(Dimension.SegmentAlpha.ordinal()))
          && (segmentAlpha != null)
          && (MathUtils.isEqual(segmentAlpha.getValue(), 114.59155902616465)))
        {
          segmentPerimeterFromRadiusLarge();
          return true;
        }

        if ((known.contains(Dimension.RadiusLarge.ordinal()))
          && (known.contains(Dimension.RadiusSmall.ordinal()))
          && (known.contains(Dimension.SegmentAlpha.ordinal())))
        {
          segmentPerimeterFromRadiiAlpha();
          return true;
        }

        break;
      }

      case RadiusLarge:
      {
        // The first matching pair wins: perimeter or area with r, then the sector data with r,
        // then area with perimeter, then the combinations with the width.
        if (known.contains(Dimension.Perimeter.ordinal()) && known.contains(Dimension.RadiusSmall.ordinal()))
        {
          radiusLargeFromPerimeterRadiusSmall();
          return true;
        }
        else if (known.contains(Dimension.Area.ordinal()) && known.contains(Dimension.RadiusSmall.ordinal()))
        {
          radiusLargeFromAreaRadiusSmall();
          return true;
        }
        else if (known.contains(Dimension.SegmentArea.ordinal()) && known.contains(Dimension.RadiusSmall.ordinal())
            && known.contains(Dimension.SegmentAlpha.ordinal()))
        {
          radiusLargeFromSegmentArea();
          return true;
        }
        else if (known.contains(Dimension.SegmentPerimeter.ordinal()) && known.contains(Dimension.RadiusSmall.ordinal())
          && known.contains(Dimension.SegmentAlpha.ordinal()))
        {
          radiusLargeFromSegmentPerimeter();
          return true;
        }
       else if (known.contains(Dimension.Area.ordinal()) && known.contains(Dimension.Perimeter.ordinal()))
        { 
            radiusLargeFromPerimeterArea();
            return true; 
        }
        else if (known.contains(Dimension.Width.ordinal()) && known.contains(Dimension.RadiusSmall.ordinal()))
        {
          radiusLargeFromWidth();
          return true;
        }
        else if (known.contains(Dimension.Width.ordinal()) && known.contains(Dimension.Area.ordinal()))
        {
          radiusLargeFromAreaWidth();
          return true;
        }
        else if (known.contains(Dimension.Width.ordinal()) && known.contains(Dimension.Perimeter.ordinal()))
        {
          radiusLargeFromPerimeterWidth();
          return true;
        }
        else if (known.contains(Dimension.SegmentArea.ordinal()) && known.contains(Dimension.Width.ordinal())
          && known.contains(Dimension.SegmentAlpha.ordinal()))
        {
          radiusLargeFromSegmentAreaWidth();
          return true;
        }
        else if (known.contains(Dimension.SegmentPerimeter.ordinal()) && known.contains(Dimension.Width.ordinal())
          && known.contains(Dimension.SegmentAlpha.ordinal()))
        {
          radiusLargeFromSegmentPerimeterWidth();
          return true;
        }

        break;
      }

      case RadiusSmall:
      {
        // The sector perimeter rule uses r only when the angle is not the special one; at that
        // angle the block does not return and the rules of the second chain below are tried.
        if (known.contains(Dimension.Perimeter.ordinal()) && known.contains(Dimension.RadiusLarge.ordinal()))
        {
          radiusSmallFromPerimeterRadiusLarge();
          return true;
        }
        else if (known.contains(Dimension.Area.ordinal()) && known.contains(Dimension.RadiusLarge.ordinal()))
        {
          radiusSmallFromAreaRadiusLarge();
          return true;
        }
        else if (known.contains(Dimension.SegmentAlpha.ordinal()) && known.contains(Dimension.RadiusLarge.ordinal())
          && known.contains(Dimension.SegmentArea.ordinal()))
        {
          radiusSmallFromSegmentArea();
          return true;
        }
        else if (known.contains(Dimension.SegmentPerimeter.ordinal()) && known.contains(Dimension.RadiusLarge.ordinal())
                && (known.contains(Dimension.SegmentAlpha.ordinal())))
        {
          // dla alfa = 360/pi obwód wycinka nie zależy od r
          if (segmentAlpha != null && !MathUtils.isEqual(segmentAlpha.getValue(), 114.59155902616465))
          {
            radiusSmallFromSegmentPerimeter();
            return true;
          }
        }

        // A second if-chain, reached when none of the first four rules returned, including the
        // special-angle case of the sector perimeter rule.
        if (known.contains(Dimension.Area.ordinal()) && known.contains(Dimension.Perimeter.ordinal()))
        {
          radiusSmallFromPerimeterArea();
          return true;
        }
        else if (known.contains(Dimension.Width.ordinal()) && known.contains(Dimension.RadiusLarge.ordinal()))
        {
          solveWidthOrRadiusSmall(out);
          return true;
        }
        else if (known.contains(Dimension.Width.ordinal()) && known.contains(Dimension.Area.ordinal()))
        {
          radiusSmallFromAreaWidth();
          return true;
        }
        else if (known.contains(Dimension.Width.ordinal()) && known.contains(Dimension.Perimeter.ordinal()))
        {
          radiusSmallFromPerimeterWidth();
          return true;
        }
        else if (known.contains(Dimension.SegmentArea.ordinal()) && known.contains(Dimension.Width.ordinal())
            && (known.contains(Dimension.SegmentAlpha.ordinal())))
        {
          radiusSmallFromSegmentAreaWidth();
          return true;
        }
        else if ((known.contains(Dimension.SegmentPerimeter.ordinal())) && known.contains(Dimension.Width.ordinal())
                && (known.contains(Dimension.SegmentAlpha.ordinal())))
        {
          radiusSmallFromSegmentPerimeterWidth();
          return true;
        }

        break;
      }

      case Width:
      {
        // Width is derived only from both radii, as R − r.
        if ((known.contains(Dimension.RadiusSmall.ordinal())) && (known.contains(Dimension.RadiusLarge.ordinal())))
        {
          solveWidthOrRadiusSmall(out);
          return true;
        }

        break;
      }
    }

    return false;
  }

  /**
   * Lists the generic formulas, with no values substituted, in three titled documents: the ring's
   * basic formulas, the supplementary formulas for R and r, and the sector formulas.
   */
  @Override
  public ArrayList<MathDocument> getSectionList()
  {
    ArrayList<MathDocument> sections = new ArrayList<MathDocument>();
    MathDocument d1 = new MathDocument();
    d1.setTitle(Translator.translate("Wzory podstawowe"));

    d1.appendEntry(new MathEntry(formulas.area()));
    d1.appendEntry(new MathEntry(formulas.perimeter()));
    sections.add(d1);

    MathDocument d2 = new MathDocument();
    d2.setTitle(Translator.translate("Wzory uzupełniające"));

    d2.appendEntry(new MathEntry(formulas.radiusLargeFromArea()));
    d2.appendEntry(new MathEntry(formulas.radiusLargeFromPerimeter()));

    d2.appendEntry(new MathEntry(formulas.radiusLargeFromAreaPerimeter()));
    d2.appendEntry(new MathEntry(formulas.radiusLargeFromAreaWidth()));
    d2.appendEntry(new MathEntry(formulas.radiusLargeFromPerimeterWidth()));

    d2.appendEntry(new MathEntry(formulas.radiusSmallFromArea()));
    d2.appendEntry(new MathEntry(formulas.radiusSmallFromPerimeter()));
    d2.appendEntry(new MathEntry(formulas.radiusSmallFromAreaPerimeter()));
    d2.appendEntry(new MathEntry(formulas.radiusSmallFromAreaWidth()));
    d2.appendEntry(new MathEntry(formulas.radiusSmallFromPerimeterWidth()));
    sections.add(d2);

    MathDocument m3 = new MathDocument();
    m3.setTitle(Translator.translate("Wycinek pierścienia"));

    m3.appendEntry(new MathEntry(formulas.areaFromSegmentArea()));
    m3.appendEntry(new MathEntry(formulas.segmentAreaFromRadii()));
    m3.appendEntry(new MathEntry(formulas.segmentAreaFromArea()));
    m3.appendEntry(new MathEntry(formulas.segmentPerimeterFromRadii()));
    m3.appendEntry(new MathEntry(formulas.segmentAlphaFromAreas()));
    m3.appendEntry(new MathEntry(formulas.segmentAlphaFromSegmentArea()));
    m3.appendEntry(new MathEntry(formulas.segmentAlphaFromSegmentPerimeter()));

    m3.appendEntry(new MathEntry(formulas.radiusLargeFromSegmentArea()));
    m3.appendEntry(new MathEntry(formulas.radiusLargeFromSegmentPerimeter()));
    m3.appendEntry(new MathEntry(formulas.radiusLargeFromSegmentAreaWidth()));
    m3.appendEntry(new MathEntry(formulas.radiusLargeFromSegmentPerimeterWidth()));

    m3.appendEntry(new MathEntry(formulas.radiusSmallFromSegmentArea()));
    m3.appendEntry(new MathEntry(formulas.radiusSmallFromSegmentPerimeter()));
    m3.appendEntry(new MathEntry(formulas.radiusSmallFromSegmentAlpha()));
    m3.appendEntry(new MathEntry(formulas.radiusSmallFromSegmentPerimeterWidth()));
    sections.add(m3);

    return sections;
  }

  /**
   * Example with R = 3, r = 1: π(9 − 1) = 8π, stored in second.
   */
  public void areaFromRadii()
  {
    if (radiusLarge == null || radiusSmall == null)
    {
      return;
    }

    int index = Dimension.Area.ordinal();
    beginCalculation(index);
    getCalculations(index).add(new MathEntry(formulas.area()));

    buildCalculations(index,
            new int[] {
                    Dimension.RadiusLarge.ordinal(),
                    Dimension.RadiusSmall.ordinal()});

    getCalculations(index).add(new MathEntry(formulas.area(radiusLarge, radiusSmall)));

    Numeric r2 = Expression.power(radiusLarge, new Fraction(2));
    Numeric r3 = Expression.power(radiusSmall, new Fraction(2));
    Numeric r3nominus1 = Expression.multiply(r3, new Rational(-1));
    Numeric sum = Expression.add(r2, r3nominus1);

    second = Expression.multiply(sum, new Pi());

    getCalculations(index).add(new MathEntry(formulas.formatTermWithArg(index, second)));
    endCalculation(index);
  }

  /**
   * Example with R = 3, r = 1: 2π·4 = 8π, stored in first.
   */
  public void perimeterFromRadii()
  {
    if (radiusLarge == null || radiusSmall == null)
    {
      return;
    }

    int index = Dimension.Perimeter.ordinal();
    beginCalculation(index);
    getCalculations(index).add(new MathEntry(formulas.perimeter()));

    buildCalculations(index,
            new int[] {
                    Dimension.RadiusLarge.ordinal(),
                    Dimension.RadiusSmall.ordinal()});

    getCalculations(index).add(new MathEntry(formulas.perimeter(radiusLarge, radiusSmall)));

    Numeric sum = Expression.add(radiusLarge, radiusSmall);
    Numeric _2pi = Expression.multiply(new Pi(), new Rational(2));
    first = Expression.multiply(sum, _2pi);

    getCalculations(index).add(new MathEntry(formulas.formatTermWithArg(index, first)));
    endCalculation(index);
  }

  /**
   * Adds (R + r)/2 = L/(4π) and (R − r)/2 = P/L. Example with L = 8π, P = 8π: 2 + 1 = 3.
   */
  public void radiusLargeFromPerimeterArea()
  {
    if (first == null || second == null)
      return;

    int index = Dimension.RadiusLarge.ordinal();
    beginCalculation(index);
    getCalculations(index).add(new MathEntry(formulas.radiusLargeFromAreaPerimeter()));

    buildCalculations(index,
      new int[]
      {
        Dimension.Perimeter.ordinal(),
        Dimension.Area.ordinal()
      });

    getCalculations(index).add(new MathEntry(formulas.radiusLargeFromAreaPerimeter(second, first)));

    Numeric n = Expression.multiply(new Pi(), new Rational(4));
    Expression e1 = new Expression(first.clone(), Expression.Operator.Division);
    e1.append(n);
    e1.finish();

    Expression e2 = new Expression(second.clone(), Expression.Operator.Division);
    e2.append(first.clone());
    e2.finish();

    radiusLarge = Expression.add(e1, e2);

    getCalculations(index).add(new MathEntry(formulas.formatTermWithArg(index, radiusLarge)));
    endCalculation(index);
  }

  /**
   * R = (P/π + r²)^(1/2). Example with P = 8π, r = 1: (8 + 1)^(1/2) = 3.
   */
  public void radiusLargeFromAreaRadiusSmall()
  {
    if (second == null || radiusSmall == null)
      return;

    int index = Dimension.RadiusLarge.ordinal();
    beginCalculation(index);
    getCalculations(index).add(new MathEntry(formulas.radiusLargeFromArea()));

    buildCalculations(index,
      new int[]
      {
        Dimension.Area.ordinal(),
        Dimension.RadiusSmall.ordinal()
      });

    getCalculations(index).add(new MathEntry(formulas.radiusLargeFromArea(second, radiusSmall)));

    Expression e1 = new Expression(second.clone(), Expression.Operator.Division);
    e1.append(new Pi());
    e1.finish();

    radiusLarge = Expression.power(Expression.add(e1, Expression.power(radiusSmall, new Fraction(2))), new Fraction(1, 2));

    getCalculations(index).add(new MathEntry(formulas.formatTermWithArg(index, radiusLarge)));
    endCalculation(index);
  }

  /**
   * R + r = P/(π·d) and R − r = d, so R = P/(2π·d) + d/2. Example with P = 8π, d = 2: 2 + 1 = 3.
   */
  public void radiusLargeFromAreaWidth()
  {
    if (second == null || width == null)
      return;

    int index = Dimension.RadiusLarge.ordinal();
    beginCalculation(index);
    getCalculations(index).add(new MathEntry(formulas.radiusLargeFromAreaWidth()));

    buildCalculations(index,
      new int[]
      {
        Dimension.Area.ordinal(),
        Dimension.Width.ordinal()
      });

    getCalculations(index).add(new MathEntry(formulas.radiusLargeFromAreaWidth(second, width)));

    Numeric n = Expression.multiplyAll(new Pi(), new Rational(2), width);
    Expression e1 = new Expression(second.clone(), Expression.Operator.Division);
    e1.append(n);
    e1.finish();

    radiusLarge = Expression.add(e1, Expression.multiply(width, new Rational(1, 2)));

    getCalculations(index).add(new MathEntry(formulas.formatTermWithArg(index, radiusLarge)));
    endCalculation(index);
  }

  /**
   * R = L/(2π) − r. Example with L = 8π, r = 1: 4 − 1 = 3.
   */
  public void radiusLargeFromPerimeterRadiusSmall()
  {
    if (first == null || radiusSmall == null)
      return;

    int index = Dimension.RadiusLarge.ordinal();
    beginCalculation(index);
    getCalculations(index).add(new MathEntry(formulas.radiusLargeFromPerimeter()));

    buildCalculations(index,
      new int[]
      {
        Dimension.Perimeter.ordinal(),
        Dimension.RadiusSmall.ordinal()
      });

    getCalculations(index).add(new MathEntry(formulas.radiusLargeFromPerimeter(first, radiusSmall)));

    Numeric n = Expression.multiply(new Pi(), new Rational(2));
    Expression e1 = new Expression(first.clone(), Expression.Operator.Division);
    e1.append(n);
    e1.finish();

    radiusLarge = Expression.add(e1, Expression.multiply(radiusSmall, new Rational(-1)));

    getCalculations(index).add(new MathEntry(formulas.formatTermWithArg(index, radiusLarge)));
    endCalculation(index);
  }

  /**
   * R = L/(4π) + d/2. Example with L = 8π, d = 2: 2 + 1 = 3.
   */
  public void radiusLargeFromPerimeterWidth()
  {
    if (first == null || width == null)
      return;

    int index = Dimension.RadiusLarge.ordinal();
    beginCalculation(index);
    getCalculations(index).add(new MathEntry(formulas.radiusLargeFromPerimeterWidth()));

    buildCalculations(index,
      new int[]
      {
        Dimension.Perimeter.ordinal(),
        Dimension.Width.ordinal()
      });

    getCalculations(index).add(new MathEntry(formulas.radiusLargeFromPerimeterWidth(first, width)));

    Numeric n = Expression.multiply(new Pi(), new Rational(4));
    Expression e1 = new Expression(first.clone(), Expression.Operator.Division);
    e1.append(n);
    e1.finish();

    radiusLarge = Expression.add(e1, Expression.multiply(width, new Rational(1, 2)));

    getCalculations(index).add(new MathEntry(formulas.formatTermWithArg(index, radiusLarge)));
    endCalculation(index);
  }

  /**
   * Nulls only the fields whose dimension index is in outputs, leaving fields of other dimensions
   * as they are, then delegates to super.resetSections().
   */
  @Override
  public void resetSections()
  {
    for (int section : outputs)
    {
      Dimension type = Dimension.values()[section];

      switch (type)
      {
        case Area:
        {
          second = null;
          break;
        }
        case Perimeter:
        {
          first = null;
          break;
        }
        case SegmentAlpha:
        {
          segmentAlpha = null;
          break;
        }
        case SegmentArea:
        {
          segmentArea = null;
          break;
        }
        case SegmentPerimeter:
        {
          segmentPerimeter = null;
          break;
        }
        case RadiusLarge:
        {
          radiusLarge = null;
          break;
        }
        case RadiusSmall:
        {
          radiusSmall = null;
          break;
        }
        case Width:
        {
          width = null;
          break;
        }
      }
    }

    super.resetSections();
  }

  /**
   * R = 360·Pw / (2π·d·alfa) + d/2, the partner of radiusSmallFromSegmentAreaWidth. Example with
   * Pw = 2π, d = 2, alfa = 90: 2 + 1 = 3.
   */
  public void radiusLargeFromSegmentAreaWidth()
  {
    if (segmentArea == null || width == null || segmentAlpha == null)
      return;

    int index = Dimension.RadiusLarge.ordinal();
    beginCalculation(index);
    getCalculations(index).add(new MathEntry(formulas.radiusLargeFromSegmentAreaWidth()));

    buildCalculations(index,
      new int[]
      {
        Dimension.SegmentArea.ordinal(),
        Dimension.Width.ordinal(),
        Dimension.SegmentAlpha.ordinal()
      });

    getCalculations(index).add(new MathEntry(formulas.radiusLargeFromSegmentAreaWidth(segmentArea, width, segmentAlpha)));

    Numeric n = Expression.multiplyAll(new Pi(), new Rational(2), Expression.multiply(width, segmentAlpha));
    Expression e1 = new Expression(Expression.multiply(segmentArea, new Rational(360)), Expression.Operator.Division);
    e1.append(n);
    e1.finish();

    radiusLarge = Expression.add(e1, Expression.multiply(width, new Rational(1, 2)));

    getCalculations(index).add(new MathEntry(formulas.formatTermWithArg(index, radiusLarge)));
    endCalculation(index);
  }

  /**
   * Uses the default field labels from CircleFormulaBuilder.labelsForFields().
   */
  public Annulus(TermTable termtable)
  {
    this(termtable, CircleFormulaBuilder.labelsForFields());
  }

  /**
   * cells and labels are assigned before the builder is created from the same table and labels, so
   * log entries and range messages use one set of terms.
   */
  public Annulus(TermTable termtable, LinkedHashMap<Integer, String> labels)
  {
    this.cells = termtable;
    this.labels = labels;
    formulas = new CircleFormulaBuilder(termtable, labels);
  }

}

package app.triangle2;

import app.ErrorLog;
import app.Message;
import calc.expr.Bounds;
import calc.expr.Expression;
import calc.expr.ExpressionCheck;
import calc.expr.MathDocument;
import calc.expr.MathEntry;
import calc.expr.MathUtils;
import calc.expr.Numeric;
import calc.expr.Rational;
import calc.expr.TriangleClass;
import calc.expr.Variable;
import app.geometry.theorem.Exercise;
import app.geometry.theorem.ExerciseBuilder;
import app.geometry.theorem.Theorem;
import app.i18n.Translator;
import java.util.ArrayList;

/**
 * Solves triangle properties from known values, records each derivation as a worked calculation,
 * and narrows the range accepted for each property using the values already known.
 */
public class Triangle extends FormulaBase
{
  private Numeric       medianA;
  private Numeric       inradius;
  private Numeric       circumradius;
  private Numeric       extraValue;
  private TriangleClass angleType;
  protected Triangle.TriangleType triangleType;
  private Numeric       angleSum;
  private Numeric       basePoint;
  private Numeric       customRatio;
  TriangleFormulas2     triangle;
  private Variable      angleValue;
  private Numeric       triangleValue;
  private Numeric       sideA;
  private Numeric       sideB;
  private Numeric       sideC;
  private Numeric       heightA;
  private Numeric       alpha;
  private Numeric       beta;
  private Numeric       gamma;

  /** Solves a leg of a right triangle from the inradius and an acute angle. */
  public void solveRightByInradius(TriangleProperty fixedSide)
  {
    if (angleType != TriangleClass.Right)
      return;
    if (!(triangle instanceof RightTriangleFormulas))
      return;
    RightTriangleFormulas rt = (RightTriangleFormulas) triangle;
    TriangleProperty angle;
    SolutionMethod method;
    if (fixedSide == rt.getLegA())
    {
      angle  = rt.getAngleB();
      method = SolutionMethod.RightTriangleByInradiusAndBeta;
    }
    else
    {
      angle  = rt.getAngleA();
      method = SolutionMethod.RightTriangleByInradiusAndAlpha;
    }
    // A missing angle or inradius leaves the cell untouched and records nothing.
    Numeric fixedAngle = getCellContent(angle.ordinal());
    if (inradius == null)
      return;
    if (fixedAngle == null)
      return;

    // Helper triangle with the inradius as side a and half of the known angle as alpha.
    Triangle sub = buildInradiusTriangle(fixedSide);
    if (sub == null)
      return;
    sub.setRule(method);

    int index = fixedSide.ordinal();
    TriangleProperty targetSide = TriangleProperty.SideB;
    sub.setFocusSide(targetSide);
    // Auto update is off while side a is set, so nothing is solved from a half-filled helper.
    // Turning it back on before alpha is set lets the second value start the solving.
    sub.setAutoUpdate(false);
    sub.evaluate(TriangleProperty.SideA.ordinal(), inradius);
    sub.setAutoUpdate(true);
    // Half of the angle goes in as alpha. The bisector from that vertex runs through the incentre,
    // so the helper has the half angle next to the inradius. For example, a known angle of 60
    // degrees gives alpha = 30.
    sub.evaluate(TriangleProperty.Alpha.ordinal(), Expression.scale(fixedAngle, new Rational(1L, 2L)));
    Numeric fixedSideResult = sub.getCellContent(targetSide.ordinal());
    if (fixedSideResult == null)
      return;

    // Record calculations.
    beginCalculation(index);
    MathDocument doc = getCalculations(index);
    sub.resolveTermReferences(targetSide.ordinal());
    appendCalculations(index, sub.getFormulaSection(targetSide.ordinal()));
    // The inradius and the angle are the precursors whose own calculations are chained before this
    // result.
    int[] prev = {TriangleProperty.Inradius.ordinal(), angle.ordinal()};
    buildCalculations(index, prev);

    int caseId = resolveSolutionMethod(method).ordinal();
    ArrayList<Integer> givens = new ArrayList<Integer>();
    givens.add(TriangleProperty.Inradius.ordinal());
    givens.add(angle.ordinal());
    ArrayList<Integer> unknowns = new ArrayList<Integer>();
    unknowns.add(fixedSide.ordinal());
    Exercise e = ExerciseBuilder.buildWithoutNote(caseId, givens, unknowns,
      Theorem.TrigonometricFunction);
    // The exercise statement goes in at position 0 so it comes before the steps already appended.
    doc.insertEntry(0, new MathEntry(e));

    // The result is built from the helper's side b together with the inradius. The helper triangle
    // is built around the inradius, and side b of the helper is one part of the wanted leg.
    Numeric answer = Expression.combine(sub.getCellContent(targetSide.ordinal()), inradius);
    appendCalculationsUpTo(index, sub.getCalculations(targetSide.ordinal()), 0);
    setCellContent(index, answer);
    doc.addEntry(new MathEntry(triangle.formulaEntry(index, getCellContent(index))));
    endCalculation(index);
  }

  /**
  * Solves a side or a median of an isosceles triangle from the two other of these values,
  * using the division of the medians by the centroid.
  */
  public void solveIsosceles2(TriangleProperty fixedSide)
  {
    if (triangleType != Triangle.TriangleType.Isosceles)
      return;
    if (!(triangle instanceof TriangleProblem))
      return;
    TriangleProblem tp      = (TriangleProblem) triangle;
    TriangleProperty sideA  = tp.getSideA();
    TriangleProperty medRef = null;
    TriangleProperty altMed = null;
    Numeric medValue = null;
    Numeric altMedValue = null;
    TriangleProperty altMedTarget = null;
    TriangleProperty vShortTarget = null;
    TriangleProperty vShorten = null;
    Rational  vSelector = null;

    if (fixedSide == sideA)
    {
      medRef = tp.getMedianB();
      // The centroid divides each median 2:1 from the vertex. So 2/3 of median b is the part from
      // vertex B to the centroid, and 1/3 of median a is the part from the centroid to side a. For
      // example, a median of 9 splits into 6 and 3.
      medValue = Expression.scale(getCellContent(medRef.ordinal()), new Rational(2L, 3L));
      altMedTarget = TriangleProperty.SideC;
      altMed = tp.getMedianA();
      altMedValue = Expression.scale(getCellContent(altMed.ordinal()), new Rational(1L, 3L));
      vShortTarget = TriangleProperty.SideB;

      // The scale applied to the helper's solved side gives the wanted value. Side a is twice the
      // half side, median a is 3 times its centroid-to-side third, and median b is 3/2 times its
      // two-thirds part.
      vSelector = new Rational(2L);
      vShorten = TriangleProperty.SideA;
    }
    else if (fixedSide == tp.getMedianA())
    {
      medRef = tp.getMedianB();
      medValue = Expression.scale(getCellContent(medRef.ordinal()), new Rational(2L, 3L));
      altMedTarget = TriangleProperty.SideC;
      altMed = tp.getSideA();
      // Half of side a is used, because median a meets side a at its midpoint.
      altMedValue = Expression.scale(getCellContent(altMed.ordinal()), new Rational(1L, 2L));
      vShortTarget = TriangleProperty.SideA;

      vSelector = new Rational(3L);
      vShorten = TriangleProperty.SideB;
    }
    else if (fixedSide == tp.getMedianB())
    {
      medRef = tp.getMedianA();
      medValue = Expression.scale(getCellContent(medRef.ordinal()), new Rational(1L, 3L));
      altMedTarget = TriangleProperty.SideB;
      altMed = tp.getSideA();
      altMedValue = Expression.scale(getCellContent(altMed.ordinal()), new Rational(1L, 2L));
      vShortTarget = TriangleProperty.SideA;

      vSelector = new Rational(3L, 2L);
      vShorten = TriangleProperty.SideC;
    }
    // If fixedSide matches none of side a, median a or median b, both values stay null and the
    // method returns without changes. It does the same when a needed cell is empty.
    if (medValue == null || altMedValue == null)
      return;

    Triangle sub = buildIsoscelesSplit();
    if (sub == null)
      return;

    int index = fixedSide.ordinal();
    // The helper is right-angled at the foot of median a. Its two known sides go to altMedTarget
    // and vShortTarget, and vShorten is the side it solves.
    sub.setFocusSide(vShorten);
    sub.setAutoUpdate(false);
    sub.evaluate(altMedTarget.ordinal(), medValue);
    sub.setAutoUpdate(true);
    sub.evaluate(vShortTarget.ordinal(), altMedValue);
    if (sub.getCellContent(vShorten.ordinal()) == null)
      return;

    // Record calculations.
    beginCalculation(index);
    MathDocument doc = getCalculations(index);
    sub.resolveTermReferences(vShorten.ordinal());
    appendCalculations(index, sub.getFormulaSection(vShorten.ordinal()));
    int[] upchain = {medRef.ordinal(), altMed.ordinal()};
    buildCalculations(index, upchain);

    ArrayList<Integer> givens = new ArrayList<Integer>();
    givens.add(medRef.ordinal());
    givens.add(altMed.ordinal());
    int caseId = SolutionMethod.IsoscelesByMediaAndHeight.ordinal();
    ArrayList<Integer> unknowns = new ArrayList<Integer>();
    unknowns.add(fixedSide.ordinal());
    Exercise e = ExerciseBuilder.buildWithoutNote(caseId, givens, unknowns,
      Theorem.PythagoreanTheorem, Theorem.MediansInTriangleDivisionProperty);
    doc.insertEntry(0, new MathEntry(e));

    // The result is set in the cell, and the closing formula entry is added after the copied
    // helper steps.
    Numeric answer = Expression.scale(sub.getCellContent(vShorten.ordinal()), vSelector);
    appendCalculationsUpTo(index, sub.getCalculations(vShorten.ordinal()), 0);
    setCellContent(index, answer);
    doc.addEntry(new MathEntry(this.triangle.formulaEntry(index, getCellContent(index))));
    endCalculation(index);
  }

  /**
  *  Narrows the allowed range of the given property using the values already known.
  */
  protected ErrorLog applyConstraints(int index, Numeric objectData, Bounds bb, ErrorLog messages)
  {
    TriangleProperty ct = TriangleProperty.values()[index];
    if (objectData != null)
    {
      // An empty expression is rejected only when it also fails the check. Either way no range is
      // worked out for it.
      if (Expression.isEmpty(objectData))
      {
        if (!ExpressionCheck.check(objectData))
          messages.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawna warto\u015b\u0107")));
        return messages;
      }
      if (MathUtils.isNonFinite(bb.getLowerBound()))
      {
        messages.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawna warto\u015b\u0107")));
        return messages;
      }
      // Every property except the trigonometric values is positive. A lower bound at or below 0 is
      // replaced by an exclusive alternative lower bound of 0.
      if (bb.getLowerBound() <= 0 && !isTrigValue(ct))
      {
        bb.setAltLower(0.0);
        bb.setAltStrict(true);
      }
      checkIsoscelesAngle(index, objectData, bb, messages);

      // An equilateral triangle is skipped here, so no per-property narrowing applies to it. The
      // range is still reported below.
      if (triangleType != Triangle.TriangleType.Equilateral)
      {
      double upper = Double.MAX_VALUE;
      switch (ct)
      {
      case Alpha:
        // An angle cannot reach 180 degrees. The upper bound is tightened only when the whole
        // current range lies at or above 180.
        if (bb.getLowerBound() >= 180 && bb.getUpperBound() >= 180)
        {
          bb.setUpper(180.0);
          bb.setStrict(true);
        }
        if (this.beta != null || this.gamma != null)
        {
          // With one or both other angles known, the remaining angle is 180 minus them. For
          // example, beta = 50 and gamma = 60 leave 70. This step only fires when the bounds
          // already collapse onto that value, and it then makes the bound exclusive.
          double a = 180;
          if (this.beta != null)
            a -= this.beta.getValue();
          if (this.gamma != null)
            a -= this.gamma.getValue();
          if (MathUtils.isEqual(bb.getLowerBound(), a) && MathUtils.isEqual(bb.getUpperBound(), a))
          {
            bb.setUpper(a);
            bb.setStrict(true);
          }
        }
        if (triangleType == Triangle.TriangleType.Isosceles && triangle instanceof TriangleProblem)
        {
          TriangleProblem tp = (TriangleProblem) triangle;
          // In an isosceles problem, every angle other than the given one is a base angle. Base
          // angles are under 90 degrees, so an exclusive 90 cap is applied.
          if (tp.getGiven() != ct)
          {
            if (bb.getLowerBound() >= 90 && bb.getUpperBound() >= 90)
            {
              bb.setUpper(90.0); // Angles other than the one given by the problem are acute.
              bb.setStrict(true);
            }
          }
        }
        break;
      case Beta:
        if (bb.getLowerBound() >= 180 && bb.getUpperBound() >= 180)
        {
          bb.setUpper(180.0);
          bb.setStrict(true);
        }
        if (this.alpha != null || this.gamma != null)
        {
          double a = 180;
          if (this.alpha != null)
            a -= this.alpha.getValue();
          if (this.gamma != null)
            a -= this.gamma.getValue();
          if (MathUtils.isEqual(bb.getLowerBound(), a) && MathUtils.isEqual(bb.getUpperBound(), a))
          {
            bb.setUpper(a);
            bb.setStrict(true);
          }
        }
        if (triangleType == Triangle.TriangleType.Isosceles && triangle instanceof TriangleProblem)
        {
          TriangleProblem tp = (TriangleProblem) triangle;
          if (tp.getGiven() != ct)
          {
            if (bb.getLowerBound() >= 90 && bb.getUpperBound() >= 90)
            {
              bb.setUpper(90.0); // Angles other than the one given by the problem are acute.
              bb.setStrict(true);
            }
          }
        }
        break;
      case Gamma:
        if (bb.getLowerBound() >= 180 && bb.getUpperBound() >= 180)
        {
          bb.setUpper(180.0);
          bb.setStrict(true);
        }
        if (this.alpha != null || this.beta != null)
        {
          double a = 180;
          if (this.alpha != null)
            a -= this.alpha.getValue();
          if (this.beta != null)
            a -= this.beta.getValue();
          if (MathUtils.isEqual(bb.getLowerBound(), a) && MathUtils.isEqual(bb.getUpperBound(), a))
          {
            bb.setUpper(a);
            bb.setStrict(true);
          }
        }
        if (triangleType == Triangle.TriangleType.Isosceles && triangle instanceof TriangleProblem)
        {
          TriangleProblem tp = (TriangleProblem) triangle;
          if (tp.getGiven() != ct)
          {
            if (bb.getLowerBound() >= 90 && bb.getUpperBound() >= 90)
            {
              bb.setUpper(90.0); // Angles other than the one given by the problem are acute.
              bb.setStrict(true);
            }
          }
        }
        break;
      case SideA:
      case SideB:
      case SideC:
      {
        applySideBounds(ct, objectData, bb);
        break;
      }
      case HeightA:
      case HeightB:
      case HeightC:
      {
        boundHeight(ct, objectData, bb);
        break;
      }
      case SineAlpha:
      case SineBeta:
      case SineGamma:
        applySineBounds(ct, objectData, bb);
        break;
      case CosineAlpha:
      case CosineBeta:
      case CosineGamma:
        boundCosine(ct, objectData, bb);
        break;
      case Circumradius:
        if (angleType == TriangleClass.Right && triangle instanceof RightTriangleFormulas)
        {
          if (inradius != null)
          {
            // R >= r / (sqrt(2) - 1) in a right triangle
            double span = inradius.getValue() / (MathUtils.power(2.0, 0.5) - 1.0);
            if (bb.getLowerBound() < span && bb.getAltLower() < span)
            {
              bb.setAltLower(span);
              bb.setAltStrict(false);
            }
          }
        }
        if (this.sideA == null && this.sideB == null && this.sideC == null)
          break;
        // The smallest known side is used. Its half is a valid lower bound for R, since every side
        // is at most 2R. For example, sides 6 and 10 give 3.
        upper = (this.sideA != null) ? this.sideA.getValue() : Double.MAX_VALUE;
        upper = Math.min(upper, (this.sideB != null) ? this.sideB.getValue() : Double.MAX_VALUE);
        upper = Math.min(upper, (this.sideC != null) ? this.sideC.getValue() : Double.MAX_VALUE);
        upper = upper / 2.0;
        if (MathUtils.isLess(bb.getLowerBound(), upper) && MathUtils.isLess(bb.getAltLower(), upper))
        {
          // No side is longer than 2R.
          bb.setAltLower(upper);
          bb.setAltStrict(false);
        }
        break;
      case Perimeter:
        // With exactly one side known, the perimeter must exceed twice that side. For example,
        // side 5 gives P > 10.
        if (this.sideA != null && this.sideB == null && this.sideC == null
          || this.sideA == null && this.sideB != null && this.sideC == null
          || this.sideA == null && this.sideB == null && this.sideC != null)
        {
          // P > 2 * the known side
          upper = (this.sideA != null) ? this.sideA.getValue() :
            (this.sideB != null) ? this.sideB.getValue() :
            (this.sideC != null) ? this.sideC.getValue() : 0;
          upper *= 2;
          if (MathUtils.isLessOrEqual(bb.getLowerBound(), upper) && MathUtils.isLessOrEqual(bb.getAltLower(), upper))
          {
            bb.setAltLower(upper);
            bb.setAltStrict(true);
          }
        }
        // With two sides known, the third side is greater than their difference. So P > (a + b) +
        // |a - b|. For example, 3 and 5 give P > 10.
        if (this.sideA != null && this.sideB != null || this.sideA != null && this.sideC != null
          || this.sideB != null && this.sideC != null)
        {
          // The third side lies between |a - b| and a + b.
          double a = 0;
          double b = 0;
          if (this.sideA != null && this.sideB != null)
          {
            a = (this.sideA.getValue() + this.sideB.getValue());
            b = Math.abs(this.sideA.getValue() - this.sideB.getValue());
            upper = b + a;
          }
          else if (this.sideA != null && this.sideC != null)
          {
            a = (this.sideA.getValue() + this.sideC.getValue());
            b = Math.abs(this.sideA.getValue() - this.sideC.getValue());
            upper = b + a;
          }
          else if (this.sideB != null && this.sideC != null)
          {
            a = (this.sideB.getValue() + this.sideC.getValue());
            b = Math.abs(this.sideB.getValue() - this.sideC.getValue());
            upper = b + a;
          }
          if (MathUtils.isLessOrEqual(bb.getLowerBound(), upper) && MathUtils.isLessOrEqual(bb.getAltLower(), upper))
          {
            bb.setAltLower(upper);
            bb.setAltStrict(true);
          }
          // The cap at twice the sum applies only when both bounds already equal 2 * (a + b). It
          // then makes that bound exclusive.
          if (MathUtils.isEqual(bb.getLowerBound(), 2 * a) && MathUtils.isEqual(bb.getUpperBound(), 2 * a))
          {
            bb.setUpper(2 * a);
            bb.setStrict(true);
          }
        }
        if (this.area != null)
        {
          // P^2 >= 12 * sqrt(3) * area
          upper = MathUtils.power(this.area.getValue() * 36.0 / MathUtils.power(3.0, 0.5), 0.5);
          if (MathUtils.isLess(bb.getLowerBound(), upper) && MathUtils.isLess(bb.getAltLower(), upper))
          {
            bb.setAltLower(upper);
            bb.setAltStrict(false);
          }
        }
        if (angleType == TriangleClass.Right && triangle instanceof RightTriangleFormulas)
        {
          if (inradius != null)
          {
            // For example, r = 1 gives P > 6.
            upper = inradius.getValue() * 6;
            if (bb.getLowerBound() <= upper && bb.getAltLower() <= upper)
            {
              // P > 6 * r
              bb.setAltLower(upper);
              bb.setAltStrict(true);
            }
          }
          else if (area != null)
          {
            upper = area.getValue() * 12;
            upper = MathUtils.power(upper, 0.5);
            if (bb.getLowerBound() <= upper && bb.getAltLower() <= upper)
            {
              // P^2 > 12 * area
              bb.setAltLower(upper);
              bb.setAltStrict(true);
            }
          }
        }
        break;
      case Area:
        if (angleType == TriangleClass.Right && triangle instanceof RightTriangleFormulas)
        {
          RightTriangleFormulas rt = (RightTriangleFormulas) triangle;
          Numeric hypotenuse = getCellContent(rt.getHypotenuse().ordinal());
          if (hypotenuse != null)
          {
            // For a right triangle with hypotenuse c, the area is largest for the isosceles case,
            // which gives c^2 / 4. For example, c = 4 gives an area of at most 4.
            double h = MathUtils.power(hypotenuse.getValue(), 2) / 4;
            if (bb.getLowerBound() > h && bb.getUpperBound() > h)
            {
              // Area <= c^2 / 4
              bb.setUpper(h);
              bb.setStrict(false);
            }
          }
          // The height to the base is the one taken on the hypotenuse here. Its square is a lower
          // limit because the hypotenuse is at least twice that height.
          Numeric height = getCellContent(rt.getHeightToBase().ordinal());
          if (height != null)
          {
            double h = MathUtils.power(height.getValue(), 2);
            if (bb.getLowerBound() < h && bb.getAltLower() < h)
            {
              // Area >= h^2
              bb.setAltLower(h);
              bb.setAltStrict(false);
            }
          }
          if (inradius != null)
          {
            upper = inradius.getValue();
            upper = MathUtils.power(upper, 2) * 2;
            if (bb.getLowerBound() <= upper && bb.getAltLower() <= upper)
            {
              // Area > 2 * r^2
              bb.setAltLower(upper);
              bb.setAltStrict(true);
            }
          }
          else if (perimeter != null)
          {
            upper = MathUtils.power(perimeter.getValue(), 2) / 12;
            if (bb.getLowerBound() >= upper && bb.getUpperBound() >= upper)
            {
              // Area < P^2 / 12
              bb.setUpper(upper);
              bb.setStrict(true);
            }
          }
        }
        if (triangleType == Triangle.TriangleType.Isosceles && triangle instanceof TriangleProblem)
        {
          TriangleProblem tp = (TriangleProblem) triangle;
          // Side b is taken as a leg, and the area is at most b * b / 2, reached when the legs are
          // at right angles.
          Numeric selected = getCellContent(tp.getSideB().ordinal());
          if (selected != null)
          {
            upper = MathUtils.power(selected.getValue(), 2) * 0.5;
            if (bb.getLowerBound() > upper && bb.getUpperBound() > upper)
            {
              // Area <= side^2 / 2
              bb.setUpper(upper);
              bb.setStrict(false);
            }
          }
        }
        if (this.sideA != null && this.sideB != null || this.sideA != null && this.sideC != null
          || this.sideB != null && this.sideC != null)
        {
          // Area <= 1/2 * product of two sides
          if (this.sideA != null && this.sideB != null)
            upper = this.sideA.getValue() * 0.5 * this.sideB.getValue();
          else if (this.sideA != null && this.sideC != null)
            upper = this.sideA.getValue() * 0.5 * this.sideC.getValue();
          else if (this.sideB != null && this.sideC != null)
            upper = this.sideB.getValue() * 0.5 * this.sideC.getValue();
          if (bb.getLowerBound() > upper && bb.getUpperBound() > upper)
          {
            bb.setUpper(upper);
            bb.setStrict(false);
          }
        }
        if (this.perimeter != null)
        {
          // Area <= P^2 * sqrt(3) / 36
          double limit = MathUtils.power(this.perimeter.getValue(), 2) * MathUtils.power(3.0, 0.5) / 36;
          if (MathUtils.isGreater(bb.getLowerBound(), limit) && MathUtils.isGreater(bb.getUpperBound(), limit))
          {
            bb.setUpper(limit);
            bb.setStrict(false);
          }
        }
        break;
      case Inradius:
        if (angleType == TriangleClass.Right && triangle instanceof RightTriangleFormulas)
        {
          RightTriangleFormulas rt = (RightTriangleFormulas) triangle;
          // The bound a depends on which value is known. A leg gives an exclusive r < leg / 2, and
          // a hypotenuse c gives r <= c * (sqrt(2) - 1) / 2. Without sides, the perimeter gives r
          // < P / 6 and the area gives r < sqrt(area / 2).
          double a = 0;
          boolean inclusive = false;
          if (this.sideA != null)
          {
            if (rt.getHypotenuse() != TriangleProperty.SideA)
            {
              a = (this.sideA.getValue()) / 2;
              inclusive = true;
            }
            else
            {
              // For example, a hypotenuse of 2 gives r <= about 0.414.
              a = this.sideA.getValue() * (MathUtils.power(2.0, 0.5) - 1) / 2;
              inclusive = false;
            }
          }
          else if (this.sideB != null)
          {
            if (rt.getHypotenuse() != TriangleProperty.SideB)
            {
              // Side b is a leg.
              a = (this.sideB.getValue()) / 2;
              inclusive = true;
            }
            else
            {
              a = this.sideB.getValue() * (MathUtils.power(2.0, 0.5) - 1) / 2;
              inclusive = false;
            }
          }
          else if (this.sideC != null)
          {
            if (rt.getHypotenuse() != TriangleProperty.SideC)
            {
              // Side c is a leg.
              a = (this.sideC.getValue()) / 2;
              inclusive = true;
            }
            else
            {
              a = this.sideC.getValue() * (MathUtils.power(2.0, 0.5) - 1) / 2;
              inclusive = false;
            }
          }
          else
          {
            if (perimeter != null)
            {
              a = perimeter.getValue() / 6;
              inclusive = true;
            }
            else if (area != null)
            {
              a = MathUtils.power(area.getValue() / 2, 0.5);
              inclusive = true;
            }
            else
            {
              // Double.MAX_VALUE marks that no bound applies. The check below skips it.
              a = Double.MAX_VALUE;
              inclusive = true;
            }
          }
          if (a < Double.MAX_VALUE)
          {
            if (inclusive)
            {
              // r < a
              if (bb.getLowerBound() >= a && bb.getUpperBound() >= a)
              {
                bb.setUpper(a);
                bb.setStrict(true);
              }
            }
            else
            {
              // r <= a
              if (bb.getLowerBound() > a && bb.getUpperBound() > a)
              {
                bb.setUpper(a);
                bb.setStrict(false);
              }
            }
          }
          // This check applies even when no side, perimeter or area is known.
          Numeric height = getCellContent(rt.getHeightToBase().ordinal());
          if (height != null)
          {
            // r < h / 2
            a = height.getValue();
            a = a / 2;
            if (bb.getLowerBound() >= a && bb.getUpperBound() >= a)
            {
              bb.setUpper(a);
              bb.setStrict(true);
            }
          }
        }
        break;
      case MedianA:
      case MedianB:
      case MedianC:
        refineBounds(ct, objectData, bb);
        break;
      default:
        break;
      }
      }
      // The reported lower limit is the alternative lower bound. The upper bound is the one
      // narrowed above.
      reportRange(messages, bb.getAltLower(), bb.isAltStrict(), bb.getUpperBound(), bb.isStrict());
    }
    return messages;
  }

  /**
   * Classification of the triangle's sides. Only Equilateral and Isosceles change behaviour in the
   * methods here.
   */
  public enum TriangleType { Undetermined, Equilateral, Isosceles, HalfEquilateral, HalfSquare };
}

package app.triangle2;

import app.ErrorLog;
import calc.expr.Bounds;
import app.core.math.Calculator;
import calc.expr.Expression;
import calc.expr.Fraction;
import calc.expr.MathDocument;
import calc.expr.MathEntry;
import calc.expr.Numeric;
import calc.expr.Rational;
import calc.expr.TriangleClass;
import calc.expr.TrigFunction;
import calc.expr.Variable;

/**
 * Triangle figure whose fields hold each known or solved quantity; several methods only act once
 * angleType is Right and the shape is a FormulaTable.
 */
public class Triangle extends Figure {
    private Numeric beta, gamma, heightA, heightB, heightC, inradius, circumradius, circumradius2;
    private TriangleClass angleType;
    protected TriangleType triangleType;
    private Numeric sineAlpha, sineBeta, sineGamma;
    private Numeric sineAlpha2, sineBeta2, sineGamma2, cosineAlpha, cosineBeta, cosineGamma, area, medianValue, medianA, medianB, heightB2, bisectorA;
    TriangleShape triangle;
    private TriangleSide excludedAngle;
    private Variable angleValue;
    private Numeric extraValue;
    private Numeric sideA, sideB, sideC, alphaHint, betaHint, gammaHint, alpha, beta2, gamma2, alpha2;
    private final ShapeType kind;
    public enum TriangleType { Undetermined, Equilateral, Isosceles, HalfEquilateral, HalfSquare, }

    /**
     * Narrows the allowed range of the side id using whichever related quantities are already
     * known. Each rule only tightens a bound when the current value and the existing bound both
     * lie on the loose side, so a later rule never widens an earlier one.
     */
    protected void applySideBounds(TriangleSide id, Numeric result, Bounds bounds) {
        TriangleSide id2 = TriangleSide.SideA, id3 = null;
        Numeric s1 = null, s2 = null;
        Numeric h1 = null, h2 = null, h0 = null, m1 = null, m2 = null, m0 = null;
        // s1/s2 are the other two sides, h0 the altitude to this side, h1/h2 the other altitudes;
        // the m variables follow the same pattern for the medians as stored here.
        if(id == id2) { s1 = sideB; s2 = sideC; id2 = TriangleSide.SideB; id3 = TriangleSide.SideC;
            h1 = heightB; h2 = heightC; h0 = heightA; m1 = medianA; m2 = medianB; m0 = medianValue; }
        else if(id == TriangleSide.SideB) { s1 = sideA; s2 = sideC; id3 = TriangleSide.SideC;
            h1 = heightA; h2 = heightC; h0 = heightB; m1 = medianValue; m2 = medianB; m0 = medianA; }
        else if(id == TriangleSide.SideC) { s1 = sideA; s2 = sideB; id3 = TriangleSide.SideB;
            h1 = heightA; h2 = heightB; h0 = heightC; m1 = medianValue; m2 = medianA; m0 = medianB; }
        Numeric hb = heightB2, v = bisectorA;
        if(angleType == TriangleClass.Right && triangle instanceof FormulaTable) {
            FormulaTable formulaTable = (FormulaTable)triangle;
            // Inside a right triangle the hypotenuse is at least any leg and a leg at most the
            // hypotenuse.
            if(s1 != null || s2 != null) {
                double len = s1 != null ? s1.getValue() : s2.getValue();
                TriangleSide short1 = s1 != null ? id2 : id3;
                if(formulaTable.getHypotenuse() == id && Calculator.isLessOrEqual(bounds.getValue(), len) && Calculator.isLessOrEqual(bounds.getMin(), len)) {
                    bounds.setMin(len); bounds.setMinInclusive(true); }
                else if(formulaTable.getHypotenuse() == short1 && Calculator.isGreaterOrEqual(bounds.getValue(), len) && Calculator.isGreaterOrEqual(bounds.getMax(), len)) {
                    bounds.setMax(len); bounds.setMaxInclusive(true); }
            }
            if(formulaTable.getHypotenuse() == id) {
                // The altitude to the hypotenuse is at most half of it, so the hypotenuse is at
                // least twice that altitude.
                if(h0 != null) { double len = 2 * h0.getValue();
                    if(bounds.getValue() < len && bounds.getMin() < len) { bounds.setMin(len); bounds.setMinInclusive(false); }
                }
                // Area of a right triangle is at most c²/4, reached when the legs are equal, so
                // the hypotenuse is at least 2·√area.
                if (area2 != null) { double len = 2 * Calculator.power(area2.getValue(), 0.5);
                    if (bounds.getValue() < len && bounds.getMin() < len) { bounds.setMin(len); bounds.setMinInclusive(false); }
                }
                // The median to the hypotenuse equals half of it, so a known median from the other
                // vertices only bounds the hypotenuse between the median and twice the median.
                if(m1 != null || m2 != null) {
                    double len;
                    if(m1 != null) len = m1.getValue(); else len = m2.getValue();
                    if(Calculator.isLessOrEqual(bounds.getValue(), len) && Calculator.isLessOrEqual(bounds.getMin(), len)) {
                        bounds.setMin(len);
                        bounds.setMinInclusive(true);
                    }
                    if(m1 != null) len = 2 * m1.getValue(); else len = 2 * m2.getValue();
                    if(Calculator.isGreaterOrEqual(bounds.getValue(), len) && Calculator.isGreaterOrEqual(bounds.getMax(), len)) {
                        bounds.setMax(len); bounds.setMaxInclusive(true);
                    }
                }
                if (hb != null || v != null) {
                    double incircle = 0;
                    if (hb != null) incircle += hb.getValue();
                    if (v != null) incircle += v.getValue();
                    if (Calculator.isLessOrEqual(bounds.getValue(), incircle) && Calculator.isLessOrEqual(bounds.getMin(), incircle)) {
                        bounds.setMin(incircle);
                        bounds.setMinInclusive(true);
                    }
                }
            }
            else {
                if(m0 != null) { double len = 2 * m0.getValue();
                    if(Calculator.isGreaterOrEqual(bounds.getValue(), len) && Calculator.isGreaterOrEqual(bounds.getMax(), len)) { bounds.setMax(len); bounds.setMaxInclusive(true); }
                }
                Numeric shortest = getCellContent(formulaTable.getHypotenuseMedian().ordinal());
                if (shortest != null) { double len = 2 * shortest.getValue();
                    if (Calculator.isGreaterOrEqual(bounds.getValue(), len) && Calculator.isGreaterOrEqual(bounds.getMax(), len)) { bounds.setMax(len); bounds.setMaxInclusive(true); }
                }
                Numeric longer = getCellContent(formulaTable.medianOf(formulaTable.otherLeg(id)).ordinal());
                if (longer != null) { double len = longer.getValue();
                    if (Calculator.isGreaterOrEqual(bounds.getValue(), len) && Calculator.isGreaterOrEqual(bounds.getMax(), len)) { bounds.setMax(len); bounds.setMaxInclusive(true); }
                }
                if(formulaTable.getFirstLeg() == id) {
                    if (hb != null) { double len = hb.getValue();
                        if (Calculator.isLessOrEqual(bounds.getValue(), len) && Calculator.isLessOrEqual(bounds.getMin(), len)) {
                            bounds.setMin(len);
                            bounds.setMinInclusive(true);
                        }
                    }
                }
                else if(formulaTable.getSecondLeg() == id) {
                    if (v != null) { double len = v.getValue();
                        if (Calculator.isLessOrEqual(bounds.getValue(), len) && Calculator.isLessOrEqual(bounds.getMin(), len)) {
                            bounds.setMin(len);
                            bounds.setMinInclusive(true);
                        }
                    }
                }
            }
            if(inradius != null) {
                // For a right isosceles triangle r = c(√2 − 1)/2, so a known inradius gives c =
                // 2r/(√2 − 1); the lower bound is exclusive because only that shape reaches it.
                if(formulaTable.getHypotenuse() == id) { double len = inradius.getValue() * 2 / (Calculator.power(2, 0.5) - 1);
                    if(bounds.getValue() < len && bounds.getMin() < len) { bounds.setMin(len); bounds.setMinInclusive(false); }
                }
                else { double len = inradius.getValue() * 2;
                    // A leg always exceeds 2r, since r = (a + b − c)/2 and b < c; the bound is
                    // kept inclusive here.
                    if(bounds.getValue() <= len && bounds.getMin() <= len) { bounds.setMin(len); bounds.setMinInclusive(true); }
                }
            }
        }
        // Isosceles rules apply only when the type flag and the shape class agree.
        boolean isos = false;
        if(triangleType == TriangleType.Isosceles && triangle instanceof IsoscelesTriangleShape) isos = true;
        if(isos) { IsoscelesTriangleShape isosceles = (IsoscelesTriangleShape)triangle;
            if(id != isosceles.getBase()) {
                // Each leg must exceed half the base.
                if(getCellContent(isosceles.getBase().ordinal()) != null) { double len = getCellContent(isosceles.getBase().ordinal()).getValue() / 2;
                    if(Calculator.isLessOrEqual(bounds.getValue(), len) && Calculator.isLessOrEqual(bounds.getMin(), len)) { bounds.setMin(len); bounds.setMinInclusive(true); }
                }
                // Isosceles area is at most leg²/2, reached at a right apex, so a leg is at least
                // √(2·area).
                if(area2 != null) { double len = Calculator.power(2 * area2.getValue(), 0.5);
                    if(bounds.getValue() < len && bounds.getMin() < len) { bounds.setMin(len); bounds.setMinInclusive(false); }
                }
                Numeric isoDat = getCellContent(isosceles.getBaseHeight().ordinal());
                if(isoDat != null) { double len = isoDat.getValue();
                    if(Calculator.isLessOrEqual(bounds.getValue(), len) && Calculator.isLessOrEqual(bounds.getMin(), len)) { bounds.setMin(len); bounds.setMinInclusive(true); }
                }
                isoDat = getCellContent(isosceles.getLegMedian().ordinal());
                if(isoDat != null) { double len = isoDat.getValue() * (2.0 / 3);
                    if(Calculator.isLessOrEqual(bounds.getValue(), len) && Calculator.isLessOrEqual(bounds.getMin(), len)) { bounds.setMin(len); bounds.setMinInclusive(true); }
                    len = isoDat.getValue() * 2;
                    if(Calculator.isGreaterOrEqual(bounds.getValue(), len) && Calculator.isGreaterOrEqual(bounds.getMax(), len)) { bounds.setMax(len); bounds.setMaxInclusive(true); }
                }
            }
            else {
                Numeric denominator = getCellContent(isosceles.getLegMedian().ordinal());
                if(denominator != null) { double len = 4.0 / 3 * denominator.getValue();
                    if(Calculator.isGreaterOrEqual(bounds.getValue(), len) && Calculator.isGreaterOrEqual(bounds.getMax(), len)) { bounds.setMax(len); bounds.setMaxInclusive(true); }
                }
            }
        }
        // Triangle inequality: this side lies between |s1 − s2| and s1 + s2.
        if(s1 != null && s2 != null) {
            double len = s1.getValue() + s2.getValue();
            if(Calculator.isGreaterOrEqual(bounds.getValue(), len) && Calculator.isGreaterOrEqual(bounds.getMax(), len)) { bounds.setMax(len); bounds.setMaxInclusive(true); }
            len = Math.abs(s1.getValue() - s2.getValue());
            if(Calculator.isLessOrEqual(bounds.getValue(), len) && Calculator.isLessOrEqual(bounds.getMin(), len)) { bounds.setMin(len); bounds.setMinInclusive(true); }
        }
        // Any side is at most half the perimeter; with one other side known it is at least half
        // the perimeter minus that side.
        if(perimeter != null) { double len = perimeter.getValue() / 2;
            if(Calculator.isGreaterOrEqual(bounds.getValue(), len) && Calculator.isGreaterOrEqual(bounds.getMax(), len)) { bounds.setMax(len); bounds.setMaxInclusive(true); } }
        if(perimeter != null && (s1 != null || s2 != null)) {
            double len;
            if(s1 != null) len = perimeter.getValue() / 2 - s1.getValue(); else len = perimeter.getValue() / 2 - s2.getValue();
            if(Calculator.isLessOrEqual(bounds.getValue(), len) && Calculator.isLessOrEqual(bounds.getMin(), len)) { bounds.setMin(len); bounds.setMinInclusive(true); }
        }
        // An altitude from an endpoint of this side is no longer than this side; strict unless
        // isosceles, where equality is allowed.
        if(h1 != null) { double len = h1.getValue();
            if(isos) {
                if(Calculator.isLessOrEqual(bounds.getValue(), len) && Calculator.isLessOrEqual(bounds.getMin(), len)) { bounds.setMin(len); bounds.setMinInclusive(true); }
            }
            else if(bounds.getValue() < len && bounds.getMin() < len) { bounds.setMin(len); bounds.setMinInclusive(false); }
        }
        if(h2 != null) { double len = h2.getValue();
            if(isos) {
                if(Calculator.isLessOrEqual(bounds.getValue(), len) && Calculator.isLessOrEqual(bounds.getMin(), len)) { bounds.setMin(len); bounds.setMinInclusive(true); }
            }
            else if(bounds.getValue() < len && bounds.getMin() < len) { bounds.setMin(len); bounds.setMinInclusive(false); }
        }
        // No side exceeds the circumcircle diameter 2R.
        if(circumradius != null) { double len = 2 * circumradius.getValue();
            if(Calculator.isGreater(bounds.getValue(), len) && Calculator.isGreater(bounds.getMax(), len)) { bounds.setMax(len); bounds.setMaxInclusive(false); }
        }
    }

    @Override
    public void clear() {
        sideA = null; sideB = null; sideC = null; area2 = null; perimeter = null;
        if(kind != ShapeType.EquilateralTriangle && kind != ShapeType.HalfEquilateralTriangle && kind != ShapeType.HalfSquareTriangle) alpha = null;
        if(kind != ShapeType.EquilateralTriangle && kind != ShapeType.HalfEquilateralTriangle && kind != ShapeType.HalfSquareTriangle) beta2 = null;
        if(kind == ShapeType.Triangle || kind == ShapeType.IsoscelesTriangle || kind == ShapeType.SineTheorem || kind == ShapeType.CosineTheorem) gamma2 = null;
        heightA = null; heightB = null; heightC = null; inradius = null; circumradius = null;
        excludedAngle = null; sineAlpha = null; sineBeta = null; sineGamma = null; cosineAlpha = null; cosineBeta = null; cosineGamma = null;
        alpha2 = null; beta = null; gamma = null; sineAlpha2 = null; sineBeta2 = null; sineGamma2 = null;
        alphaHint = null; betaHint = null; gammaHint = null;
        circumradius2 = null; area = null; medianValue = null; medianA = null; medianB = null; extraValue = null; heightB2 = null; bisectorA = null;
        super.clear();
    }

    /**
     * Only runs for a right triangle with the hypotenuse and both legs already known.
     */
    public void solveInradius() {
        if(angleType != TriangleClass.Right || !(triangle instanceof FormulaTable)) return;
        FormulaTable formulaTable = (FormulaTable)triangle;
        Numeric h = getCellContent(formulaTable.getHypotenuse().ordinal()), a = getCellContent(formulaTable.getFirstLeg().ordinal()), b = getCellContent(formulaTable.getSecondLeg().ordinal());
        if(h == null || a == null || b == null) return;
        int id = TriangleSide.Inradius.ordinal();
        clearMathSteps(id);
        MathDocument currentMathContent = documentFor(id);
        currentMathContent.addEntry(new MathEntry(formulaTable.inradiusFormula()));
        buildCalculations(id, new int[] { TriangleSide.SideA.ordinal(), TriangleSide.SideB.ordinal(), TriangleSide.SideC.ordinal() });
        currentMathContent.addEntry(new MathEntry(formulaTable.inradiusFormulaValues(h, a, b)));
        // Right-triangle inradius r = (a + b − c)/2; for legs 3 and 4 with hypotenuse 5 this gives
        // 1.
        Numeric inr = Expression.multiply(Expression.sum(a, b, Expression.negate(h)), new Rational(1, 2));
        currentMathContent.addEntry(new MathEntry(triangle.setFormulaFor(id, inr)));
        setCellContent(id, inr);
        endCalculation(id);
    }

    /**
     * Derives the sine named by sine from its opposite side and the circumradius; nothing is done
     * until both are known.
     */
    public void solveCircumradius(TriangleSide sine) {
        TriangleSide side = sine == TriangleSide.SineAlpha ? TriangleSide.SideA : (sine == TriangleSide.SineBeta ? TriangleSide.SideB : TriangleSide.SideC);
        Numeric angle = getCellContent(side.ordinal());
        if(circumradius == null || angle == null) return;
        int id = sine.ordinal();
        clearMathSteps(id);
        MathDocument currentMathContent = documentFor(id);
        currentMathContent.addEntry(new MathEntry(triangle.circumradiusLaw(side.ordinal())));
        currentMathContent.addEntry(new MathEntry(triangle.sineFromCircumradius(id)));
        buildCalculations(id, new int[] { side.ordinal(), TriangleSide.Circumradius.ordinal() });
        currentMathContent.addEntry(new MathEntry(triangle.sineFromCircumradiusValues(id, angle, circumradius)));
        // Law of sines: side / sin = 2R, so sin = side / (2R); side 3 with R = 2.5 gives 0.6.
        Numeric circum = Expression.divide(angle.clone(), Expression.multiply(new Rational(2), circumradius));
        circum.simplify();
        currentMathContent.addEntry(new MathEntry(triangle.setFormulaFor(id, circum)));
        setCellContent(id, circum);
        endCalculation(id);
    }

    protected void applySineBounds(TriangleSide side, Numeric result, Bounds bounds) {
        Numeric sine1 = null, sine2 = null, alphaDat = null, betaDat = null, gammaDat = null;
        if(side == TriangleSide.SineAlpha) { sine1 = beta2; sine2 = gamma2; betaDat = sineBeta; gammaDat = sineGamma; }
        else if(side == TriangleSide.SineBeta) { sine1 = alpha; sine2 = gamma2; alphaDat = sineAlpha; gammaDat = sineGamma; }
        else if(side == TriangleSide.SineGamma) { sine1 = alpha; sine2 = beta2; alphaDat = sineAlpha; betaDat = sineBeta; }
        // A triangle sine lies in (0, 1]; a current value outside that range resets the bounds to
        // [0, 1).
        if(Calculator.isLessOrEqual(bounds.getValue(), 0) || Calculator.isGreater(bounds.getValue(), 1)) {
            bounds.setMin(0); bounds.setMinInclusive(true);
            bounds.setMax(1); bounds.setMaxInclusive(false);
        }
        if(sine1 != null || sine2 != null) {
            // With the other two angles in degrees, the remaining angle is 180 minus their sum;
            // when that is below 90 its sine is the largest the sine can be.
            double len = 180 - 
                (sine1 != null ? sine1.getValue() : 0) - 
                (sine2 != null ? sine2.getValue() : 0);
            if(Calculator.isLess(len, 90)) {
                len = Math.sin(Math.toRadians(len));
                bounds.setMax(len);
                bounds.setMaxInclusive(true);
            }
        }
        // The three sines of a triangle add up to at most 3 * sqrt(3) / 2
        if(alphaDat != null || betaDat != null || gammaDat != null) {
            // The known sines are subtracted so the remaining sine cannot push the total past the
            // maximum.
            double len = Calculator.power(3, 0.5) * 3 / 2 - 
                (alphaDat != null ? alphaDat.getValue() : 0) - 
                (betaDat != null ? betaDat.getValue() : 0) - 
                (gammaDat != null ? gammaDat.getValue() : 0);
            if (Calculator.isGreater(bounds.getValue(), len) && Calculator.isGreater(bounds.getMax(), len)) {
                bounds.setMax(len);
                bounds.setMaxInclusive(false);
            }
        }
    }

    /**
     * For a right triangle, derives the leg id from the area and the opposite angle; returns early
     * without either.
     */
    public void solveAltitude(TriangleSide side) {
        if(angleType != TriangleClass.Right || !(triangle instanceof FormulaTable)) return;
        FormulaTable formulaTable = (FormulaTable)triangle;
        TriangleSide side2 = formulaTable.oppositeAngle(side);
        Numeric angle = getCellContent(side2.ordinal());
        if(area2 == null || angle == null) return;
        int id = side.ordinal();
        clearMathSteps(id);
        MathDocument currentMathContent = documentFor(id);
        currentMathContent.addEntry(new MathEntry(formulaTable.areaFormula(id)));
        currentMathContent.addEntry(new MathEntry(formulaTable.legFromAreaFormula(id)));
        buildCalculations(id, new int[] { TriangleSide.Area.ordinal(), side2.ordinal() });
        currentMathContent.addEntry(new MathEntry(formulaTable.areaFormulaValues(id, area2, angle)));
        currentMathContent.addEntry(new MathEntry(formulaTable.legFromAreaValues(id, area2, angle, true)));
        Expression target = TrigFunction.argumentOf(angle);
        TrigFunction inv = new TrigFunction(TrigFunction.Kind.Tg, target);
        // Builds the leg as (2·area / tan) raised to 1/2, using tan of the angle's argument.
        Expression height = new Expression(Expression.multiply(area2, new Rational(2)), Expression.Operator.Division, new Fraction(1, 2));
        height.append(inv);
        height.simplify();
        setCellContent(id, height);
        currentMathContent.addEntry(new MathEntry(triangle.setFormulaFor(id, height)));
        endCalculation(id);
    }

    public void solveSineRatio(TriangleSide thirdSide, TriangleSide sine) {
        TriangleSide side1 = thirdSide == TriangleSide.SineAlpha ? TriangleSide.SideA : (thirdSide == TriangleSide.SineBeta ? TriangleSide.SideB : TriangleSide.SideC);
        TriangleSide side2 = sine == TriangleSide.SineAlpha ? TriangleSide.SideA : (sine == TriangleSide.SineBeta ? TriangleSide.SideB : TriangleSide.SideC);
        Numeric sin1 = getCellContent(sine.ordinal());
        Numeric s1 = getCellContent(side1.ordinal());
        Numeric s2 = getCellContent(side2.ordinal());
        if(sin1 == null || s1 == null || s2 == null) return;
        int id = thirdSide.ordinal();
        clearMathSteps(id);
        MathDocument currentMathContent = documentFor(id);
        currentMathContent.addEntry(new MathEntry(triangle.sineLaw(side1.ordinal(), side2.ordinal())));
        currentMathContent.addEntry(new MathEntry(triangle.sineRatio(thirdSide.ordinal(), sine.ordinal())));
        buildCalculations(id, new int[] { sine.ordinal(), side1.ordinal(), side2.ordinal() });
        currentMathContent.addEntry(new MathEntry(triangle.sineRatioValues(thirdSide.ordinal(), sine.ordinal(), s1, s2, sin1)));
        // Law of sines again: sin(third) = s1 · sin(known) / s2, where s2 is the side opposite the
        // known sine.
        Numeric angle = Expression.divide(Expression.multiply(s1, sin1), s2.clone());
        angle.simplify();
        currentMathContent.addEntry(new MathEntry(triangle.setFormulaFor(id, angle)));
        setCellContent(id, angle);
        endCalculation(id);
    }

    /**
     * Creates an error record named after id and lets applyConstraints check the result against
     * its bounds.
     */
    protected ErrorLog createSolvedEntry(int id, Numeric result, Bounds bounds) {
        ErrorLog error = new ErrorLog(id, Indexes.nameOf(id));
        return applyConstraints(id, result, bounds, error);
    }

    
}

package app.triangle2;

import java.util.ArrayList;
import calc.expr.Expression;
import calc.expr.Fraction;
import calc.expr.MathDocument;
import calc.expr.MathEntry;
import calc.expr.Numeric;
import calc.expr.Rational;
import calc.expr.TriangleClass;
import calc.expr.Variable;
import app.i18n.Translator;

public class Triangle extends FormulaBase {

    protected TriangleType triangleType;
    private TriangleClass angleType;

    TriangleShape triangle;
    TriangleShape fallbackSolver;

    public enum TriangleType {
        Undetermined, Equilateral, Isosceles, HalfEquilateral, HalfSquare
    }

    private boolean isTrigValue(TriangleSide s) {
        return s == TriangleSide.SineAlpha || s == TriangleSide.SineBeta || s == TriangleSide.SineGamma
                || s == TriangleSide.CosineAlpha || s == TriangleSide.CosineBeta || s == TriangleSide.CosineGamma;
    }

    //----- Fill table step by step -----------------------------------------------------------------------------------
    private boolean deriveValue(TriangleSide item, ArrayList<Integer> knownIndexes) {

        if (knownIndexes.contains(item.ordinal()))
            return false; // Target value is already known

        // Cases are the target's ordinal in TriangleSide
        switch (item.ordinal()) {

            case 8: {

                if (knownIndexes.contains(TriangleSide.CosineAlpha.ordinal())) {
                    solveCosine(item);
                    return true;
                }
                else if (triangleType != TriangleType.Isosceles &&
                        knownIndexes.contains(TriangleSide.SideA.ordinal()) &&
                        knownIndexes.contains(TriangleSide.SideB.ordinal()) &&
                        knownIndexes.contains(TriangleSide.SideC.ordinal())) {
                    solveByCosines(item);
                    return true;
                }
                break;
            }

            case 9: {

                if (knownIndexes.contains(TriangleSide.CosineBeta.ordinal())) {
                    solveCosine(item);
                    return true;
                }
                else if (triangleType != TriangleType.Isosceles &&
                        knownIndexes.contains(TriangleSide.SideA.ordinal()) &&
                        knownIndexes.contains(TriangleSide.SideB.ordinal()) &&
                        knownIndexes.contains(TriangleSide.SideC.ordinal())) {
                    solveByCosines(item);
                    return true;
                }
                break;
            }

            case 10: {

                if (knownIndexes.contains(TriangleSide.CosineGamma.ordinal())) {
                    solveCosine(item);
                    return true;
                }
                else if (triangleType != TriangleType.Isosceles &&
                        knownIndexes.contains(TriangleSide.SideA.ordinal()) &&
                        knownIndexes.contains(TriangleSide.SideB.ordinal()) &&
                        knownIndexes.contains(TriangleSide.SideC.ordinal())) {
                    solveByCosines(item);
                    return true;
                }
                break;
            }

            // Each side is tried first from the two other sides with the angle, then with that
            // angle's cosine, and only after that from a different angle.
            case 0: {

                if (knownIndexes.contains(TriangleSide.SideB.ordinal()) &&
                        knownIndexes.contains(TriangleSide.SideC.ordinal()) &&
                        knownIndexes.contains(TriangleSide.Alpha.ordinal())) {
                    drawCosineSideRule(item);
                    return true;
                }
                else if (knownIndexes.contains(TriangleSide.SideB.ordinal()) &&
                        knownIndexes.contains(TriangleSide.SideC.ordinal()) &&
                        knownIndexes.contains(TriangleSide.CosineAlpha.ordinal())) {
                    drawCosineTheorem(item);
                    return true;
                }
                else if (knownIndexes.contains(TriangleSide.SideC.ordinal()) &&
                        knownIndexes.contains(TriangleSide.SideB.ordinal()) &&
                        inputs.contains(TriangleSide.Gamma.ordinal())) {
                    drawAngleFromSides(item, TriangleSide.Gamma);
                    return true;
                }
                else if (knownIndexes.contains(TriangleSide.SideC.ordinal()) &&
                        knownIndexes.contains(TriangleSide.SideB.ordinal()) &&
                        inputs.contains(TriangleSide.Beta.ordinal())) {
                    drawAngleFromSides(item, TriangleSide.Beta);
                    return true;
                }
                break;
            }

            case 1: {

                if (knownIndexes.contains(TriangleSide.SideA.ordinal()) &&
                        knownIndexes.contains(TriangleSide.SideC.ordinal()) &&
                        knownIndexes.contains(TriangleSide.Beta.ordinal())) {
                    drawCosineSideRule(item);
                    return true;
                }
                else if (knownIndexes.contains(TriangleSide.SideA.ordinal()) &&
                        knownIndexes.contains(TriangleSide.SideC.ordinal()) &&
                        knownIndexes.contains(TriangleSide.CosineBeta.ordinal())) {
                    drawCosineTheorem(item);
                    return true;
                }
                else if (knownIndexes.contains(TriangleSide.SideA.ordinal()) &&
                        knownIndexes.contains(TriangleSide.SideC.ordinal()) &&
                        inputs.contains(TriangleSide.Gamma.ordinal())) {
                    drawAngleFromSides(item, TriangleSide.Gamma);
                    return true;
                }
                else if (knownIndexes.contains(TriangleSide.SideA.ordinal()) &&
                        knownIndexes.contains(TriangleSide.SideC.ordinal()) &&
                        inputs.contains(TriangleSide.Alpha.ordinal())) {
                    drawAngleFromSides(item, TriangleSide.Alpha);
                    return true;
                }
                break;
            }

            case 2: {

                if (knownIndexes.contains(TriangleSide.SideA.ordinal()) &&
                        knownIndexes.contains(TriangleSide.SideB.ordinal()) &&
                        knownIndexes.contains(TriangleSide.Gamma.ordinal())) {
                    drawCosineSideRule(item);
                    return true;
                }
                else if (knownIndexes.contains(TriangleSide.SideA.ordinal()) &&
                        knownIndexes.contains(TriangleSide.SideB.ordinal()) &&
                        knownIndexes.contains(TriangleSide.CosineGamma.ordinal())) {
                    drawCosineTheorem(item);
                    return true;
                }
                else if (knownIndexes.contains(TriangleSide.SideA.ordinal()) &&
                        knownIndexes.contains(TriangleSide.SideB.ordinal()) &&
                        inputs.contains(TriangleSide.Beta.ordinal())) {
                    drawAngleFromSides(item, TriangleSide.Beta);
                    return true;
                }
                else if (knownIndexes.contains(TriangleSide.SideA.ordinal()) &&
                        knownIndexes.contains(TriangleSide.SideB.ordinal()) &&
                        inputs.contains(TriangleSide.Alpha.ordinal())) {
                    drawAngleFromSides(item, TriangleSide.Alpha);
                    return true;
                }
                break;
            }

            // These targets prefer the matching angle when it is known. Otherwise they need all
            // three sides, so with two sides and no angle this returns false.
            case 17: {
                if (knownIndexes.contains(TriangleSide.Alpha.ordinal())) {
                    drawCosineSolve(item);
                    return true;
                }
                else if (knownIndexes.contains(TriangleSide.SideA.ordinal()) &&
                        knownIndexes.contains(TriangleSide.SideB.ordinal()) &&
                        knownIndexes.contains(TriangleSide.SideC.ordinal())) {
                    drawCosineLaw(item);
                    return true;
                }
                break;
            }

            case 18: {
                if (knownIndexes.contains(TriangleSide.Beta.ordinal())) {
                    drawCosineSolve(item);
                    return true;
                }
                else if (knownIndexes.contains(TriangleSide.SideA.ordinal()) &&
                        knownIndexes.contains(TriangleSide.SideB.ordinal()) &&
                        knownIndexes.contains(TriangleSide.SideC.ordinal())) {
                    drawCosineLaw(item);
                    return true;
                }
                break;
            }

            case 19: {
                if (knownIndexes.contains(TriangleSide.Gamma.ordinal())) {
                    drawCosineSolve(item);
                    return true;
                }
                else if (knownIndexes.contains(TriangleSide.SideA.ordinal()) &&
                        knownIndexes.contains(TriangleSide.SideB.ordinal()) &&
                        knownIndexes.contains(TriangleSide.SideC.ordinal())) {
                    drawCosineLaw(item);
                    return true;
                }
                break;
            }
        }
        return false;
    }

    /**
     * Duplicates are filtered by isKnownIndex, not by the list passed in. The list itself is
     * appended without its own contains() check.
     */
    private void addKnownIndex(ArrayList<Integer> knownIndexes, int index) {
        if (!isKnownIndex(index))
            knownIndexes.add(index);
    }

    /**
     * Second rule set, built on the sine relations and the circumradius. Like deriveValue, it
     * returns false if the target is already known, and the first matching branch wins.
     */
    private boolean deriveByRules(TriangleSide item, ArrayList<Integer> knownIndexes) {

        if (knownIndexes.contains(item.ordinal()))
            return false; // Target value is already known

        switch (item) {

            // When two sines are known, one step resolves both remaining angles, so Beta and Gamma
            // are both recorded as outputs here. With one sine and one angle, only the third angle
            // is recorded.
            case Alpha: {

                if (knownIndexes.contains(TriangleSide.SineAlpha.ordinal()) &&
                        knownIndexes.contains(TriangleSide.SineBeta.ordinal())) {
                    solveAnglePair(TriangleSide.SineAlpha, TriangleSide.SineBeta);
                    addOutput(TriangleSide.Beta.ordinal());
                    addOutput(TriangleSide.Gamma.ordinal());
                    return true;
                }
                else if (knownIndexes.contains(TriangleSide.SineAlpha.ordinal()) &&
                        knownIndexes.contains(TriangleSide.SineGamma.ordinal())) {
                    solveAnglePair(TriangleSide.SineAlpha, TriangleSide.SineGamma);
                    addOutput(TriangleSide.Beta.ordinal());
                    addOutput(TriangleSide.Gamma.ordinal());
                    return true;
                }
                else if (knownIndexes.contains(TriangleSide.SineBeta.ordinal()) &&
                        knownIndexes.contains(TriangleSide.SineGamma.ordinal())) {
                    solveAnglePair(TriangleSide.SineBeta, TriangleSide.SineGamma);
                    addOutput(TriangleSide.Beta.ordinal());
                    addOutput(TriangleSide.Gamma.ordinal());
                    return true;
                }
                else if (knownIndexes.contains(TriangleSide.SineAlpha.ordinal()) &&
                        knownIndexes.contains(TriangleSide.Beta.ordinal())) {
                    addSineStep(TriangleSide.SineAlpha, TriangleSide.Beta);
                    addOutput(TriangleSide.Gamma.ordinal());
                    return true;
                }
                else if (knownIndexes.contains(TriangleSide.SineGamma.ordinal()) &&
                        knownIndexes.contains(TriangleSide.Beta.ordinal())) {
                    addSineStep(TriangleSide.SineGamma, TriangleSide.Beta);
                    addOutput(TriangleSide.Gamma.ordinal());
                    return true;
                }
                else if (knownIndexes.contains(TriangleSide.SineAlpha.ordinal()) &&
                        knownIndexes.contains(TriangleSide.Gamma.ordinal())) {
                    addSineStep(TriangleSide.SineAlpha, TriangleSide.Gamma);
                    addOutput(TriangleSide.Beta.ordinal());
                    return true;
                }
                else if (knownIndexes.contains(TriangleSide.SineBeta.ordinal()) &&
                        knownIndexes.contains(TriangleSide.Gamma.ordinal())) {
                    addSineStep(TriangleSide.SineGamma, TriangleSide.Gamma);
                    addOutput(TriangleSide.Beta.ordinal());
                    return true;
                }
                else if (knownIndexes.contains(TriangleSide.SineAlpha.ordinal())) {
                    solveFromAngle(item);
                    return true;
                }
                break;
            }

            case Beta: {

                if (knownIndexes.contains(TriangleSide.SineBeta.ordinal())) {
                    solveFromAngle(item);
                    return true;
                }
                else if (knownIndexes.contains(TriangleSide.SineBeta.ordinal()) &&
                        knownIndexes.contains(TriangleSide.Alpha.ordinal())) {
                    addSineStep(TriangleSide.SineBeta, TriangleSide.Alpha);
                    addOutput(TriangleSide.Gamma.ordinal());
                    return true;
                }
                else if (knownIndexes.contains(TriangleSide.SineGamma.ordinal()) &&
                        knownIndexes.contains(TriangleSide.Alpha.ordinal())) {
                    addSineStep(TriangleSide.SineGamma, TriangleSide.Alpha);
                    addOutput(TriangleSide.Gamma.ordinal());
                    return true;
                }
                break;
            }

            case Gamma: {

                if (knownIndexes.contains(TriangleSide.SineGamma.ordinal())) {
                    solveFromAngle(item);
                    return true;
                }
                break;
            }

            // For each side, the rule via the circumradius is tried before the ratio with another
            // side. Each needs the sine or the angle opposite the target side.
            case SideA: {

                if (knownIndexes.contains(TriangleSide.SineAlpha.ordinal()) &&
                        knownIndexes.contains(TriangleSide.Circumradius.ordinal())) {
                    solveSines(item);
                    return true;
                }
                else if (knownIndexes.contains(TriangleSide.Alpha.ordinal()) &&
                        knownIndexes.contains(TriangleSide.Circumradius.ordinal())) {
                    solveSideAngle(item);
                    return true;
                }
                else if (knownIndexes.contains(TriangleSide.SineAlpha.ordinal()) &&
                        knownIndexes.contains(TriangleSide.SideB.ordinal()) &&
                        knownIndexes.contains(TriangleSide.SineBeta.ordinal()) ) {
                    drawSideAngleRelation(item, TriangleSide.SideB);
                    return true;
                }
                else if (knownIndexes.contains(TriangleSide.SineAlpha.ordinal()) &&
                        knownIndexes.contains(TriangleSide.SideC.ordinal()) &&
                        knownIndexes.contains(TriangleSide.SineGamma.ordinal())) {
                    drawSideAngleRelation(item, TriangleSide.SideC);
                    return true;
                }
                else if (knownIndexes.contains(TriangleSide.Alpha.ordinal()) &&
                        knownIndexes.contains(TriangleSide.SideB.ordinal()) &&
                        knownIndexes.contains(TriangleSide.Beta.ordinal())) {
                    buildAngleRelation(item, TriangleSide.SideB);
                    return true;
                }
                else if (knownIndexes.contains(TriangleSide.Alpha.ordinal()) &&
                        knownIndexes.contains(TriangleSide.SideC.ordinal()) &&
                        knownIndexes.contains(TriangleSide.Gamma.ordinal())) {
                    buildAngleRelation(item, TriangleSide.SideC);
                    return true;
                }
                break;
            }

            case SideB: {

                if (knownIndexes.contains(TriangleSide.SineBeta.ordinal()) &&
                        knownIndexes.contains(TriangleSide.Circumradius.ordinal())) {
                    solveSines(item);
                    return true;
                }
                else if (knownIndexes.contains(TriangleSide.Beta.ordinal()) &&
                        knownIndexes.contains(TriangleSide.Circumradius.ordinal())) {
                    solveSideAngle(item);
                    return true;
                }
                else if (knownIndexes.contains(TriangleSide.SineBeta.ordinal()) &&
                        knownIndexes.contains(TriangleSide.SideA.ordinal()) &&
                        knownIndexes.contains(TriangleSide.SineAlpha.ordinal()) ) {
                    drawSideAngleRelation(item, TriangleSide.SideA);
                    return true;
                }
                else if (knownIndexes.contains(TriangleSide.SineBeta.ordinal()) &&
                        knownIndexes.contains(TriangleSide.SideC.ordinal()) &&
                        knownIndexes.contains(TriangleSide.SineGamma.ordinal())) {
                    drawSideAngleRelation(item, TriangleSide.SideC);
                    return true;
                }
                else if (knownIndexes.contains(TriangleSide.Beta.ordinal()) &&
                        knownIndexes.contains(TriangleSide.SideA.ordinal()) &&
                        knownIndexes.contains(TriangleSide.Alpha.ordinal())) {
                    buildAngleRelation(item, TriangleSide.SideA);
                    return true;
                }
                else if (knownIndexes.contains(TriangleSide.Beta.ordinal()) &&
                        knownIndexes.contains(TriangleSide.SideC.ordinal()) &&
                        knownIndexes.contains(TriangleSide.Gamma.ordinal())) {
                    buildAngleRelation(item, TriangleSide.SideC);
                    return true;
                }
                break;
            }

            case SideC: {

                if (knownIndexes.contains(TriangleSide.SineGamma.ordinal()) &&
                        knownIndexes.contains(TriangleSide.Circumradius.ordinal())) {
                    solveSines(item);
                    return true;
                }
                else if (knownIndexes.contains(TriangleSide.Gamma.ordinal()) &&
                        knownIndexes.contains(TriangleSide.Circumradius.ordinal())) {
                    solveSideAngle(item);
                    return true;
                }
                else if (knownIndexes.contains(TriangleSide.SineGamma.ordinal()) &&
                        knownIndexes.contains(TriangleSide.SideA.ordinal()) &&
                        knownIndexes.contains(TriangleSide.SineAlpha.ordinal()) ) {
                    drawSideAngleRelation(item, TriangleSide.SideA);
                    return true;
                }
                else if (knownIndexes.contains(TriangleSide.SineGamma.ordinal()) &&
                        knownIndexes.contains(TriangleSide.SideB.ordinal()) &&
                        knownIndexes.contains(TriangleSide.SineBeta.ordinal())) {
                    drawSideAngleRelation(item, TriangleSide.SideB);
                    return true;
                }
                else if (knownIndexes.contains(TriangleSide.Gamma.ordinal()) &&
                        knownIndexes.contains(TriangleSide.SideA.ordinal()) &&
                        knownIndexes.contains(TriangleSide.Alpha.ordinal())) {
                    buildAngleRelation(item, TriangleSide.SideA);
                    return true;
                }
                else if (knownIndexes.contains(TriangleSide.Gamma.ordinal()) &&
                        knownIndexes.contains(TriangleSide.SideB.ordinal()) &&
                        knownIndexes.contains(TriangleSide.Beta.ordinal())) {
                    buildAngleRelation(item, TriangleSide.SideB);
                    return true;
                }
                break;
            }

            // Each pair is an opposite side with its sine or its angle. The pairs are tried in
            // order a, b, c, and the first complete pair decides the formula. For example, a = 5
            // with sin α = 1/2 gives 2R = 5 / (1/2) = 10, so R = 5.
            case Circumradius: {

                if (knownIndexes.contains(TriangleSide.SineAlpha.ordinal()) &&
                        knownIndexes.contains(TriangleSide.SideA.ordinal())) {
                    drawSineRule(TriangleSide.SideA);
                    return true;
                }
                if (knownIndexes.contains(TriangleSide.Alpha.ordinal()) &&
                        knownIndexes.contains(TriangleSide.SideA.ordinal())) {
                    buildCircumradius(TriangleSide.SideA);
                    return true;
                }
                if (knownIndexes.contains(TriangleSide.SineBeta.ordinal()) &&
                        knownIndexes.contains(TriangleSide.SideB.ordinal())) {
                    drawSineRule(TriangleSide.SideB);
                    return true;
                }
                if (knownIndexes.contains(TriangleSide.Beta.ordinal()) &&
                        knownIndexes.contains(TriangleSide.SideB.ordinal())) {
                    buildCircumradius(TriangleSide.SideB);
                    return true;
                }
                if (knownIndexes.contains(TriangleSide.SineGamma.ordinal()) &&
                        knownIndexes.contains(TriangleSide.SideC.ordinal())) {
                    drawSineRule(TriangleSide.SideC);
                    return true;
                }
                if (knownIndexes.contains(TriangleSide.Gamma.ordinal()) &&
                        knownIndexes.contains(TriangleSide.SideC.ordinal())) {
                    buildCircumradius(TriangleSide.SideC);
                    return true;
                }
                break;
            }

            // A known angle is preferred. Without it, the sine needs this side, another side and
            // that side's sine, or this side together with the circumradius.
            case SineAlpha: {

                if (knownIndexes.contains(TriangleSide.Alpha.ordinal())) {
                    addSineRule(item);
                    return true;
                }
                else if (knownIndexes.contains(TriangleSide.SideA.ordinal()) &&
                        knownIndexes.contains(TriangleSide.SideB.ordinal()) &&
                        knownIndexes.contains(TriangleSide.SineBeta.ordinal())) {
                    solveSineRatio(item,TriangleSide.SineBeta);
                    return true;
                }
                else if (knownIndexes.contains(TriangleSide.SideA.ordinal()) &&
                        knownIndexes.contains(TriangleSide.SideC.ordinal()) &&
                        knownIndexes.contains(TriangleSide.SineGamma.ordinal())) {
                    solveSineRatio(item,TriangleSide.SineGamma);
                    return true;
                }
                else if (knownIndexes.contains(TriangleSide.SideA.ordinal()) &&
                        knownIndexes.contains(TriangleSide.Circumradius.ordinal())) {
                    solveCircumradius(item);
                    return true;
                }
                break;
            }

            case SineBeta: {

                if (knownIndexes.contains(TriangleSide.Beta.ordinal())) {
                    addSineRule(item);
                    return true;
                }
                else if (knownIndexes.contains(TriangleSide.SideB.ordinal()) &&
                        knownIndexes.contains(TriangleSide.SideA.ordinal()) &&
                        knownIndexes.contains(TriangleSide.SineAlpha.ordinal())) {
                    solveSineRatio(item,TriangleSide.SineAlpha);
                    return true;
                }
                else if (knownIndexes.contains(TriangleSide.SideB.ordinal()) &&
                        knownIndexes.contains(TriangleSide.SideC.ordinal()) &&
                        knownIndexes.contains(TriangleSide.SineGamma.ordinal())) {
                    solveSineRatio(item,TriangleSide.SineGamma);
                    return true;
                }
                else if (knownIndexes.contains(TriangleSide.SideB.ordinal()) &&
                        knownIndexes.contains(TriangleSide.Circumradius.ordinal())) {
                    solveCircumradius(item);
                    return true;
                }
                break;
            }

            case SineGamma: {

                if (knownIndexes.contains(TriangleSide.Gamma.ordinal())) {
                    addSineRule(item);
                    return true;
                }
                else if (knownIndexes.contains(TriangleSide.SideC.ordinal()) &&
                        knownIndexes.contains(TriangleSide.SideA.ordinal()) &&
                        knownIndexes.contains(TriangleSide.SineAlpha.ordinal())) {
                    solveSineRatio(item,TriangleSide.SineAlpha);
                    return true;
                }
                else if (knownIndexes.contains(TriangleSide.SideC.ordinal()) &&
                        knownIndexes.contains(TriangleSide.SideB.ordinal()) &&
                        knownIndexes.contains(TriangleSide.SineBeta.ordinal())) {
                    solveSineRatio(item,TriangleSide.SineBeta);
                    return true;
                }
                else if (knownIndexes.contains(TriangleSide.SideB.ordinal()) &&
                        knownIndexes.contains(TriangleSide.Circumradius.ordinal())) {
                    solveCircumradius(item);
                    return true;
                }
                break;
            }

            // The formula using all three sides plus the circumradius takes precedence. After it,
            // two sides and their included angle are used, with the angle between a and b tried
            // first.
            case Area: {

                if (knownIndexes.contains(TriangleSide.SideA.ordinal()) &&
                        knownIndexes.contains(TriangleSide.SideB.ordinal()) &&
                        knownIndexes.contains(TriangleSide.SideC.ordinal()) &&
                        knownIndexes.contains(TriangleSide.Circumradius.ordinal())) {
                    computeAreaFromCircumradius();
                    return true;
                } else if (knownIndexes.contains(TriangleSide.SideA.ordinal()) &&
                        knownIndexes.contains(TriangleSide.SideB.ordinal()) &&
                        knownIndexes.contains(TriangleSide.Gamma.ordinal())) {
                    computeFromAngle(TriangleSide.Gamma);
                    return true;
                } else if (knownIndexes.contains(TriangleSide.SideC.ordinal()) &&
                        knownIndexes.contains(TriangleSide.SideB.ordinal()) &&
                        knownIndexes.contains(TriangleSide.Alpha.ordinal())) {
                    computeFromAngle(TriangleSide.Alpha);
                    return true;
                } else if (knownIndexes.contains(TriangleSide.SideA.ordinal()) &&
                        knownIndexes.contains(TriangleSide.SideC.ordinal()) &&
                        knownIndexes.contains(TriangleSide.Beta.ordinal())) {
                    computeFromAngle(TriangleSide.Beta);
                    return true;
                }
                break;
            }
        }
        return false;
    }


    //--- Add perimeter specific steps --------------------------------
    private void addPerimeterSteps(MathDocument entry) {
        if (angleType == TriangleClass.Right && triangle instanceof FormulaTable) {

            FormulaTable fc = (FormulaTable) triangle;
            int index = TriangleSide.Perimeter.ordinal();
            Variable a = new Variable("a");
            // The variables carry the index of each leg and of the hypotenuse, not their lengths.
            // The formulas are built from those indexes.
            a.setValue(Indexes.toIndex(fc.getLegA().ordinal()));
            Variable b = new Variable("b");
            b.setValue(Indexes.toIndex(fc.getLegB().ordinal()));
            Variable c = new Variable("c");
            c.setValue(Indexes.toIndex(fc.getHypotenuse().ordinal()));
            //Perimeter = a + b + c
            Numeric n = Expression.sum(a, b);
            Expression e = new Expression(n, Expression.Operator.Addition);
            e.add(c);
            entry.addEntry(new MathEntry(triangle.buildFormula(index,e)));
            //Perimeter = sqrt((a + b)^2) + c
            n.setExponent(new Fraction(2L));
            e.getArguments().set(0, new Expression(n, new Fraction(1L,2L)));
            entry.addEntry(new MathEntry(triangle.buildFormula(index,e)));
            //Perimeter = sqrt(a^2 + b^2 + 2*b*a) + c
            n = Expression.sum(Expression.power(a, new Fraction(2L)),
                    Expression.power(b, new Fraction(2L)),
                    Expression.product(new Rational(2L), b, a));
            e.getArguments().set(0, new Expression(n, new Fraction(1L,2L)));
            entry.addEntry(new MathEntry(triangle.buildFormula(index,e)));
            //Equation
            entry.addEntry(new MathEntry(fc.getPerimeterFormula(), null, true));
        }
    }

    //--- Next Step Update ---------------------------------------------------------
    private void deriveNextValue() {
        // Working on a copy keeps the lookups below from changing the real inputs and outputs.
        // Outputs are appended after inputs, so an index can appear twice, which contains()
        // tolerates.
        ArrayList<Integer> knownIndexes = (ArrayList<Integer>) inputs.clone();
        knownIndexes.addAll((ArrayList<Integer>) outputs.clone());
        // Derive the first solvable side
        TriangleSide next = TriangleSide.SideA;
        if (isSolvable(next, knownIndexes)) {
            addOutput(next.ordinal());
            return;
        }
        next = TriangleSide.SideB;
        if (isSolvable(next, knownIndexes)) {
            addOutput(next.ordinal());
            return;
        }
        next = TriangleSide.SideC;
        if (isSolvable(next, knownIndexes)) {
            addOutput(next.ordinal());
            return;
        }
    }

    //----- Draw solvers page -----------------------------------------------------------------------------------------
    private MathDocument cosineTheoremPage() {
        MathDocument entry = new MathDocument();
        entry.setTitle(Translator.translate("Twierdzenie cosinusów"));
        // The trailing 1 is passed only here and after the third side formula. It separates the
        // general form, the side formulas and the angle formulas into groups.
        entry.appendEntry(new MathEntry(fallbackSolver.sideCCosineFormula(),1));
        entry.appendEntry(new MathEntry(fallbackSolver.sideByCosineLaw(TriangleSide.SideA.ordinal())));
        entry.appendEntry(new MathEntry(fallbackSolver.sideByCosineLaw(TriangleSide.SideB.ordinal())));
        entry.appendEntry(new MathEntry(fallbackSolver.sideByCosineLaw(TriangleSide.SideC.ordinal()),1));
        entry.appendEntry(new MathEntry(fallbackSolver.angleCosineFormula(TriangleSide.Alpha.ordinal())));
        entry.appendEntry(new MathEntry(fallbackSolver.angleCosineFormula(TriangleSide.Beta.ordinal())));
        entry.appendEntry(new MathEntry(fallbackSolver.angleCosineFormula(TriangleSide.Gamma.ordinal())));
        return entry;
    }

    /**
     * This page holds only the circumradius form of the sine rule, which is also taken from
     * fallbackSolver.
     */
    private MathDocument sineTheoremPage() {
        MathDocument entry = new MathDocument();
        entry.setTitle(Translator.translate("Twierdzenie sinusów"));
        entry.appendEntry(new MathEntry(fallbackSolver.circumradiusFormula()));
        return entry;
    }
}

package app.triangle2;

import static app.triangle2.TriangleSide.*;

import calc.expr.TriangleClass;
import java.util.ArrayList;

public class TriangleSolver extends Figure {

    protected TriangleType triangleType;
    private TriangleClass angleType;
    TriangleShape triangle;
    private final ShapeType kind;

    public enum TriangleType {
        Undetermined, Equilateral, Isosceles, HalfEquilateral, HalfSquare
    }

    /**
     * Tries to compute the missing element from the elements that are already known.
     *
     * @return true when a rule for the missing element was applied
     */
    private boolean deduce(TriangleSide missingSide, ArrayList<Integer> givenList) {
        // An element that is already known is never derived again, so false here also stops a
        // caller from recomputing it.
        if (givenList.contains(missingSide.ordinal())) return false;
        // The theorem-specific rules are tried first. When they apply nothing, the code falls
        // through to the generic rules below instead of returning.
        if (kind == ShapeType.SineTheorem) {
            if (deriveByRules(missingSide, givenList)) return true;
        } else if (kind == ShapeType.CosineTheorem) {
            if (deriveValue(missingSide, givenList)) return true;
        }
        // The case labels are TriangleSide ordinals, so reordering or inserting enum constants
        // silently reroutes every branch of this switch.
        int index = missingSide.ordinal();
        switch (index) {
            case 8: // Alpha
                // In an isosceles shape a single other angle is enough, so this rule runs before
                // the rule that needs both other angles.
                if (triangleType == TriangleType.Isosceles &&
                        (givenList.contains(Beta.ordinal()) ||
                                givenList.contains(Gamma.ordinal()))) {
                    solveIsoscelesSupplement(Alpha);
                    return true;
                } else if (givenList.contains(Beta.ordinal()) &&
                        !hasAngleValue(Beta) &&
                        givenList.contains(Gamma.ordinal()) &&
                        !hasAngleValue(Gamma)) {
                    solveThirdAngle(Alpha);
                    return true;
                }
                // The right-triangle rules are skipped for the element that getTriangleType
                // reports. With both legs known, the tangent rule wins over the sine-ratio rule
                // below.
                if (angleType == TriangleClass.Right && triangle instanceof RightTriangleFormulas && missingSide != (((RightTriangleFormulas) triangle).getTriangleType()) &&
                        givenList.contains(((RightTriangleFormulas) triangle).getLegA().ordinal()) &&
                        givenList.contains(((RightTriangleFormulas) triangle).getLegB().ordinal())) {
                    solveTangent(missingSide);
                    return true;
                }
                // One leg plus the hypotenuse is enough. Leg A is used when both legs are present,
                // but that case is normally taken by the tangent rule above.
                if (angleType == TriangleClass.Right && triangle instanceof RightTriangleFormulas && missingSide != (((RightTriangleFormulas) triangle).getTriangleType()) &&
                        (givenList.contains(((RightTriangleFormulas) triangle).getLegA().ordinal()) ||
                                givenList.contains(((RightTriangleFormulas) triangle).getLegB().ordinal())) &&
                        givenList.contains(((RightTriangleFormulas) triangle).getHypotenuse().ordinal())) {
                    boolean hasLegA = givenList.contains(((RightTriangleFormulas) triangle).getLegA().ordinal());
                    solveSineRatio2(missingSide, hasLegA ? ((RightTriangleFormulas) triangle).getLegA() :
                            ((RightTriangleFormulas) triangle).getLegB());
                    return true;
                }
                // The cast assumes that triangleType Isosceles always comes with an
                // IsoscelesTriangleShape. Any other shape here throws ClassCastException.
                if (triangleType == TriangleType.Isosceles &&
                        givenList.contains(((IsoscelesTriangleShape) triangle).getSideA().ordinal()) &&
                        (givenList.contains(((IsoscelesTriangleShape) triangle).getSideB().ordinal()) ||
                                givenList.contains(((IsoscelesTriangleShape) triangle).getSideC().ordinal()))) {
                    IsoscelesTriangleShape f = (IsoscelesTriangleShape) triangle;
                    // Side B is preferred over side C when both are known.
                    applyIsoscelesHalf(Alpha, f.getSideA(), givenList.contains(f.getSideB().ordinal()) ? f.getSideB() : f.getSideC());
                    return true;
                }
                if (triangleType == TriangleType.Isosceles &&
                        givenList.contains(((IsoscelesTriangleShape) triangle).getHeightA().ordinal()) &&
                        (givenList.contains(((IsoscelesTriangleShape) triangle).getSideB().ordinal()) ||
                                givenList.contains(((IsoscelesTriangleShape) triangle).getSideC().ordinal()))) {
                    IsoscelesTriangleShape f = (IsoscelesTriangleShape) triangle;
                    applyIsoscelesHalf(Alpha, f.getHeightA(), givenList.contains(f.getSideB().ordinal()) ? f.getSideB() : f.getSideC());
                    return true;
                }
                if (triangleType == TriangleType.Isosceles &&
                        givenList.contains(((IsoscelesTriangleShape) triangle).getHeightA().ordinal()) &&
                        givenList.contains(((IsoscelesTriangleShape) triangle).getSideA().ordinal())) {
                    IsoscelesTriangleShape f = (IsoscelesTriangleShape) triangle;
                    applyIsoscelesHalf(Alpha, f.getHeightA(), f.getSideA());
                    return true;
                }
                // Each side is paired with the height that is not drawn to it and not to the
                // angle's own side, which gives the angle's sine directly.
                if (givenList.contains(SideB.ordinal()) &&
                        givenList.contains(HeightC.ordinal())) {
                    solveFromHeight(Alpha, SideB);
                    return true;
                }
                if (givenList.contains(SideC.ordinal()) &&
                        givenList.contains(HeightB.ordinal())) {
                    solveFromHeight(Alpha, SideC);
                    return true;
                }
                // Isosceles shapes are excluded because their own rules above already cover three
                // known sides.
                if (triangleType != TriangleType.Isosceles &&
                        givenList.contains(SideA.ordinal()) &&
                        givenList.contains(SideB.ordinal()) &&
                        givenList.contains(SideC.ordinal())) {
                    solveByCosines(Alpha);
                    return true;
                }
                break;
            case 9: // Beta
                // This mirrors the Alpha case with the roles of the sides and heights rotated. Any
                // change to one angle case has to be made in all three.
                if (triangleType == TriangleType.Isosceles &&
                        (givenList.contains(Alpha.ordinal()) ||
                                givenList.contains(Gamma.ordinal()))) {
                    solveIsoscelesSupplement(Beta);
                    return true;
                } else
                if (givenList.contains(Alpha.ordinal()) &&
                        !hasAngleValue(Alpha) &&
                        givenList.contains(Gamma.ordinal()) &&
                        !hasAngleValue(Gamma)) {
                    solveThirdAngle(Beta);
                    return true;
                }
                if (angleType == TriangleClass.Right && triangle instanceof RightTriangleFormulas && missingSide != (((RightTriangleFormulas) triangle).getTriangleType()) &&
                        givenList.contains(((RightTriangleFormulas) triangle).getLegA().ordinal()) &&
                        givenList.contains(((RightTriangleFormulas) triangle).getLegB().ordinal())) {
                    solveTangent(missingSide);
                    return true;
                }
                if (angleType == TriangleClass.Right && triangle instanceof RightTriangleFormulas && missingSide != (((RightTriangleFormulas) triangle).getTriangleType()) &&
                        (givenList.contains(((RightTriangleFormulas) triangle).getLegA().ordinal()) ||
                                givenList.contains(((RightTriangleFormulas) triangle).getLegB().ordinal())) &&
                        givenList.contains(((RightTriangleFormulas) triangle).getHypotenuse().ordinal())) {
                    boolean hasLegA = givenList.contains(((RightTriangleFormulas) triangle).getLegA().ordinal());
                    solveSineRatio2(missingSide, hasLegA ? ((RightTriangleFormulas) triangle).getLegA() :
                            ((RightTriangleFormulas) triangle).getLegB());
                    return true;
                }
                if (triangleType == TriangleType.Isosceles &&
                        givenList.contains(((IsoscelesTriangleShape) triangle).getSideA().ordinal()) &&
                        (givenList.contains(((IsoscelesTriangleShape) triangle).getSideB().ordinal()) ||
                                givenList.contains(((IsoscelesTriangleShape) triangle).getSideC().ordinal()))) {
                    IsoscelesTriangleShape f = (IsoscelesTriangleShape) triangle;
                    applyIsoscelesHalf(Beta, f.getSideA(), givenList.contains(f.getSideB().ordinal()) ? f.getSideB() : f.getSideC());
                    return true;
                }
                if (triangleType == TriangleType.Isosceles &&
                        givenList.contains(((IsoscelesTriangleShape) triangle).getHeightA().ordinal()) &&
                        (givenList.contains(((IsoscelesTriangleShape) triangle).getSideB().ordinal()) ||
                                givenList.contains(((IsoscelesTriangleShape) triangle).getSideC().ordinal()))) {
                    IsoscelesTriangleShape f = (IsoscelesTriangleShape) triangle;
                    applyIsoscelesHalf(Beta, f.getHeightA(), givenList.contains(f.getSideB().ordinal()) ? f.getSideB() : f.getSideC());
                    return true;
                }
                if (triangleType == TriangleType.Isosceles &&
                        givenList.contains(((IsoscelesTriangleShape) triangle).getHeightA().ordinal()) &&
                        givenList.contains(((IsoscelesTriangleShape) triangle).getSideA().ordinal())) {
                    IsoscelesTriangleShape f = (IsoscelesTriangleShape) triangle;
                    applyIsoscelesHalf(Beta, f.getHeightA(), f.getSideA());
                    return true;
                }
                if (givenList.contains(SideA.ordinal()) &&
                        givenList.contains(HeightC.ordinal())) {
                    solveFromHeight(Beta, SideA);
                    return true;
                }
                if (givenList.contains(SideC.ordinal()) &&
                        givenList.contains(HeightA.ordinal())) {
                    solveFromHeight(Beta, SideC);
                    return true;
                }
                if (triangleType != TriangleType.Isosceles &&
                        givenList.contains(SideA.ordinal()) &&
                        givenList.contains(SideB.ordinal()) &&
                        givenList.contains(SideC.ordinal())) {
                    solveByCosines(Beta);
                    return true;
                }
                break;
            case 10: // Gamma
                // This mirrors the Alpha and Beta cases for the third angle.
                if (triangleType == TriangleType.Isosceles &&
                        (givenList.contains(Beta.ordinal()) ||
                                givenList.contains(Alpha.ordinal()))) {
                    solveIsoscelesSupplement(Gamma);
                    return true;
                } else
                if (givenList.contains(Beta.ordinal()) &&
                        !hasAngleValue(Beta) &&
                        givenList.contains(Alpha.ordinal()) &&
                        !hasAngleValue(Alpha)) {
                    solveThirdAngle(Gamma);
                    return true;
                }
                if (angleType == TriangleClass.Right && triangle instanceof RightTriangleFormulas && missingSide != (((RightTriangleFormulas) triangle).getTriangleType()) &&
                        givenList.contains(((RightTriangleFormulas) triangle).getLegA().ordinal()) &&
                        givenList.contains(((RightTriangleFormulas) triangle).getLegB().ordinal())) {
                    solveTangent(missingSide);
                    return true;
                }
                if (angleType == TriangleClass.Right && triangle instanceof RightTriangleFormulas && missingSide != (((RightTriangleFormulas) triangle).getTriangleType()) &&
                        (givenList.contains(((RightTriangleFormulas) triangle).getLegA().ordinal()) ||
                                givenList.contains(((RightTriangleFormulas) triangle).getLegB().ordinal())) &&
                        givenList.contains(((RightTriangleFormulas) triangle).getHypotenuse().ordinal())) {
                    boolean hasLegA = givenList.contains(((RightTriangleFormulas) triangle).getLegA().ordinal());
                    solveSineRatio2(missingSide, hasLegA ? ((RightTriangleFormulas) triangle).getLegA() :
                            ((RightTriangleFormulas) triangle).getLegB());
                    return true;
                }
                if (triangleType == TriangleType.Isosceles &&
                        givenList.contains(((IsoscelesTriangleShape) triangle).getSideA().ordinal()) &&
                        (givenList.contains(((IsoscelesTriangleShape) triangle).getSideB().ordinal()) ||
                                givenList.contains(((IsoscelesTriangleShape) triangle).getSideC().ordinal()))) {
                    IsoscelesTriangleShape f = (IsoscelesTriangleShape) triangle;
                    applyIsoscelesHalf(Gamma, f.getSideA(), givenList.contains(f.getSideB().ordinal()) ? f.getSideB() : f.getSideC());
                    return true;
                }
                if (triangleType == TriangleType.Isosceles &&
                        givenList.contains(((IsoscelesTriangleShape) triangle).getHeightA().ordinal()) &&
                        (givenList.contains(((IsoscelesTriangleShape) triangle).getSideB().ordinal()) ||
                                givenList.contains(((IsoscelesTriangleShape) triangle).getSideC().ordinal()))) {
                    IsoscelesTriangleShape f = (IsoscelesTriangleShape) triangle;
                    applyIsoscelesHalf(Gamma, f.getHeightA(), givenList.contains(f.getSideB().ordinal()) ? f.getSideB() : f.getSideC());
                    return true;
                }
                if (triangleType == TriangleType.Isosceles &&
                        givenList.contains(((IsoscelesTriangleShape) triangle).getHeightA().ordinal()) &&
                        givenList.contains(((IsoscelesTriangleShape) triangle).getSideA().ordinal())) {
                    IsoscelesTriangleShape f = (IsoscelesTriangleShape) triangle;
                    applyIsoscelesHalf(Gamma, f.getHeightA(), f.getSideA());
                    return true;
                }
                if (givenList.contains(SideA.ordinal()) &&
                        givenList.contains(HeightB.ordinal())) {
                    solveFromHeight(Gamma, SideA);
                    return true;
                }
                if (givenList.contains(SideB.ordinal()) &&
                        givenList.contains(HeightA.ordinal())) {
                    solveFromHeight(Gamma, SideB);
                    return true;
                }
                if (triangleType != TriangleType.Isosceles &&
                        givenList.contains(SideA.ordinal()) &&
                        givenList.contains(SideB.ordinal()) &&
                        givenList.contains(SideC.ordinal())) {
                    solveByCosines(Gamma);
                    return true;
                }
                break;
            case 0: // SideA
                // The equilateral sources are tried in a fixed order: perimeter, inradius,
                // circumradius, height, area. Only the first one found is used.
                if (triangleType == TriangleType.Equilateral) {
                    if (givenList.contains(Perimeter.ordinal())) {
                        equilateralSideFromPerimeter();
                        return true;
                    }
                    if (givenList.contains(Inradius.ordinal())) {
                        equilateralSideFromRadius(Inradius);
                        return true;
                    }
                    if (givenList.contains(Circumradius.ordinal())) {
                        equilateralSideFromRadius(Circumradius);
                        return true;
                    }
                    if (givenList.contains(HeightA.ordinal())) {
                        equilateralSideFromHeight();
                        return true;
                    }
                    if (givenList.contains(Area.ordinal())) {
                        equilateralSideFromArea();
                        return true;
                    }
                } else if (triangleType == TriangleType.HalfEquilateral) {
                    // Side C is preferred over side B as the source when both are known.
                    if (givenList.contains(SideC.ordinal())) {
                        halfEquilateralSideFromSide(missingSide, SideC);
                        return true;
                    }
                    if (givenList.contains(SideB.ordinal())) {
                        halfEquilateralSideFromSide(missingSide, SideB);
                        return true;
                    }
                    // The leg-only rules below apply only when the missing side is the shape's leg
                    // A.
                    if (triangle instanceof HalfEquilateralTriangleShape) {
                        RightTriangleFormulas right = (HalfEquilateralTriangleShape) triangle;
                        if (missingSide == right.getLegA() && givenList.contains(right.getHypotenuseHeight().ordinal())) {
                            halfEquilateralLegFromHeight();
                            return true;
                        }
                        if (missingSide == right.getLegA() && givenList.contains(Perimeter.ordinal())) {
                            halfEquilateralLegFromPerimeter();
                            return true;
                        }
                        if (missingSide == right.getLegA() && givenList.contains(Area.ordinal())) {
                            halfEquilateralLegFromArea();
                            return true;
                        }
                        if (missingSide == right.getLegA() && givenList.contains(Inradius.ordinal())) {
                            halfEquilateralLegFromInradius();
                            return true;
                        }
                    }
                } else if (triangleType == TriangleType.HalfSquare && triangle instanceof HalfSquareTriangleShape) {
                    if (givenList.contains(SideC.ordinal())) {
                        halfSquareSideFromSide(missingSide, SideC);
                        return true;
                    }
                    if (givenList.contains(SideB.ordinal())) {
                        halfSquareSideFromSide(missingSide, SideB);
                        return true;
                    }
                    if (triangle instanceof HalfSquareTriangleShape) {
                        RightTriangleFormulas right = (HalfSquareTriangleShape) triangle;
                        if (missingSide == right.getLegA() && givenList.contains(right.getHypotenuseHeight().ordinal())) {
                            halfSquareLegFromHeight();
                            return true;
                        }
                        if (missingSide == right.getLegA() && givenList.contains(Perimeter.ordinal())) {
                            halfSquareLegFromPerimeter();
                            return true;
                        }
                        if (missingSide == right.getLegA() && givenList.contains(Area.ordinal())) {
                            halfSquareLegFromArea();
                            return true;
                        }
                        if (missingSide == right.getLegA() && givenList.contains(Inradius.ordinal())) {
                            halfSquareLegFromInradius();
                            return true;
                        }
                    }
                } else if (triangleType == TriangleType.Isosceles) {
                    // The perimeter rule needs one other side as well as the perimeter, because in
                    // an isosceles shape the leg and the base are distinct unknowns.
                    if (givenList.contains(Perimeter.ordinal()) &&
                            (givenList.contains(SideB.ordinal()) || givenList.contains(SideC.ordinal()))) {
                        isoscelesSideFromPerimeter(missingSide);
                        return true;
                    }
                    if (triangle instanceof IsoscelesTriangleShape) {
                        IsoscelesTriangleShape iso = (IsoscelesTriangleShape) triangle;
                        // The angle and the area are checked in inputElements, not givenList. The
                        // rule fires only when those two were supplied as input, not when they
                        // were derived.
                        if (missingSide == iso.getSideA() && givenList.contains(iso.getSideB().ordinal()) &&
                                inputElements.contains(iso.getAngleA().ordinal()) && inputElements.contains(Area.ordinal())) {
                            applyIsoscelesHalf(missingSide, iso.getSideB(), iso.getAngleA());
                            return true;
                        }
                        if (missingSide == iso.getSideA() && givenList.contains(iso.getSideB().ordinal()) &&
                                inputElements.contains(iso.getAngleB().ordinal()) && inputElements.contains(Area.ordinal())) {
                            applyIsoscelesHalf(missingSide, iso.getSideB(), iso.getAngleB());
                            return true;
                        }
                        // The height to side A together with either side A or side B closes the
                        // half-triangle by Pythagoras.
                        if (givenList.contains(iso.getHeightA().ordinal()) &&
                                (givenList.contains(iso.getSideA().ordinal()) || givenList.contains(iso.getSideB().ordinal()))) {
                            isoscelesPythagoras(missingSide);
                            return true;
                        }
                        // This rule is skipped when HeightB was an input, so that the height-B
                        // rule further down gets the case. The first match in the order height A,
                        // side A, side B, side C is the length used, and angle A, B, C is the
                        // order for the angle.
                        if ((givenList.contains(iso.getAngleA().ordinal()) || givenList.contains(iso.getAngleB().ordinal()) ||
                                givenList.contains(iso.getAngleC().ordinal())) &&
                                (givenList.contains(iso.getHeightA().ordinal()) || givenList.contains(iso.getSideA().ordinal()) ||
                                        givenList.contains(iso.getSideB().ordinal()) || givenList.contains(iso.getSideC().ordinal())) &&
                                !inputElements.contains(iso.getHeightB().ordinal())) {
                            applyIsoscelesHalf(missingSide,
                                    givenList.contains(iso.getHeightA().ordinal()) ? iso.getHeightA()
                                            : givenList.contains(iso.getSideA().ordinal()) ? iso.getSideA()
                                            : givenList.contains(iso.getSideB().ordinal()) ? iso.getSideB() : iso.getSideC(),
                                    givenList.contains(iso.getAngleA().ordinal()) ? iso.getAngleA()
                                            : givenList.contains(iso.getAngleB().ordinal()) ? iso.getAngleB() : iso.getAngleC());
                            return true;
                        }
                        // A height to a leg works only together with an angle at that leg's ends.
                        if (missingSide == iso.getSideA() && givenList.contains(iso.getHeightB().ordinal()) &&
                                (givenList.contains(iso.getAngleB().ordinal()) || givenList.contains(iso.getAngleC().ordinal()))) {
                            sideFromHeight(missingSide, iso.getHeightB());
                            return true;
                        }
                        if (missingSide == iso.getSideB() && givenList.contains(iso.getAngleA().ordinal()) &&
                                (givenList.contains(iso.getHeightB().ordinal()) || givenList.contains(iso.getHeightC().ordinal()))) {
                            sideFromHeight(missingSide, givenList.contains(iso.getHeightB().ordinal()) ? iso.getHeightB() : iso.getHeightC());
                            return true;
                        }
                        if (missingSide == iso.getSideB() && givenList.contains(iso.getAngleA().ordinal()) &&
                                givenList.contains(Area.ordinal())) {
                            isoscelesSideFromArea(missingSide);
                            return true;
                        }
                        if (missingSide == iso.getSideA() && givenList.contains(iso.getMedianA().ordinal()) &&
                                givenList.contains(iso.getMedianB().ordinal())) {
                            isoscelesSideFromMedians(missingSide);
                            return true;
                        }
                    }
                } else if (angleType == TriangleClass.Right) {
                    // With both other sides known, Pythagoras is tried before any right-triangle
                    // formula.
                    if (givenList.contains(SideB.ordinal()) && givenList.contains(SideC.ordinal())) {
                        solvePythagoras(SideA);
                        return true;
                    }
                    if (triangle instanceof RightTriangleFormulas) {
                        RightTriangleFormulas right = (RightTriangleFormulas) triangle;
                        // The circumradius gives the side only when the missing side is the
                        // hypotenuse.
                        if (givenList.contains(Circumradius.ordinal()) && missingSide == right.getHypotenuse()) {
                            hypotenuseFromCircumradius();
                            return true;
                        }
                        // The two hypotenuse segments add up to the hypotenuse, so both must be
                        // known.
                        if (givenList.contains(right.getHypotenuseSegment(right.getLegA()).ordinal()) &&
                                givenList.contains(right.getHypotenuseSegment(right.getLegB()).ordinal()) &&
                                missingSide == right.getHypotenuse()) {
                            hypotenuseFromSegments(missingSide);
                            return true;
                        }
                        // A leg comes from its adjacent segment together with the height onto the
                        // hypotenuse. The segment is passed twice, once as the source and once as
                        // the segment argument.
                        if (givenList.contains(right.getHypotenuseSegment(right.getLegA()).ordinal()) &&
                                givenList.contains(right.getHypotenuseHeight().ordinal()) && missingSide == right.getLegA()) {
                            legFromSegments(missingSide, right.getHypotenuseSegment(right.getLegA()),
                                    right.getHypotenuseHeight(), right.getHypotenuseSegment(right.getLegA()));
                            return true;
                        }
                        if (givenList.contains(right.getHypotenuseSegment(right.getLegB()).ordinal()) &&
                                givenList.contains(right.getHypotenuseHeight().ordinal()) && missingSide == right.getLegB()) {
                            legFromSegments(missingSide, right.getHypotenuseSegment(right.getLegB()),
                                    right.getHypotenuseHeight(), right.getHypotenuseSegment(right.getLegB()));
                            return true;
                        }
                        // This is skipped when the hypotenuse height was an input, leaving those
                        // cases to the height rules that follow.
                        if ((givenList.contains(SideB.ordinal()) || givenList.contains(SideC.ordinal())) &&
                                (givenList.contains(right.getFirstAngle().ordinal()) || givenList.contains(right.getSecondAngle().ordinal())) &&
                                !inputElements.contains(right.getHypotenuseHeight().ordinal())) {
                            // Side B is preferred over side C when both are known, and the first
                            // angle over the second.
                            TriangleSide knownSide = !givenList.contains(SideB.ordinal()) ? SideC : SideB;
                            TriangleSide knownAngle = givenList.contains(right.getFirstAngle().ordinal()) ? right.getFirstAngle() : right.getSecondAngle();
                            rightSideFromAngle(SideA, knownSide, knownAngle);
                            return true;
                        }
                        if (missingSide == right.getLegA() && givenList.contains(right.getHypotenuseHeight().ordinal()) &&
                                givenList.contains(right.getSecondAngle().ordinal())) {
                            sideFromHeight(missingSide, right.getHypotenuseHeight());
                            return true;
                        }
                        if (missingSide == right.getLegB() && givenList.contains(right.getHypotenuseHeight().ordinal()) &&
                                givenList.contains(right.getFirstAngle().ordinal())) {
                            sideFromHeight(missingSide, right.getHypotenuseHeight());
                            return true;
                        }
                        // A leg from both hypotenuse segments uses the leg's own segment and the
                        // other one.
                        if (missingSide == right.getLegA() && givenList.contains(right.getHypotenuseSegment(right.getLegA()).ordinal()) &&
                                givenList.contains(right.getOtherSegment(right.getHypotenuseSegment(right.getLegA())).ordinal())) {
                            legFromSegments(missingSide, right.getHypotenuseSegment(right.getLegA()), right.getHypotenuseSegment(right.getLegA()),
                                    right.getOtherSegment(right.getHypotenuseSegment(right.getLegA())));
                            return true;
                        }
                        if (missingSide == right.getLegB() && givenList.contains(right.getHypotenuseSegment(right.getLegB()).ordinal()) &&
                                givenList.contains(right.getOtherSegment(right.getHypotenuseSegment(right.getLegB())).ordinal())) {
                            legFromSegments(missingSide, right.getHypotenuseSegment(right.getLegB()), right.getHypotenuseSegment(right.getLegB()),
                                    right.getOtherSegment(right.getHypotenuseSegment(right.getLegB())));
                            return true;
                        }
                        // The inradius rules come before the area rule, so an input with both
                        // inradius and area takes the inradius path.
                        if (givenList.contains(Inradius.ordinal()) && givenList.contains(SideB.ordinal())) {
                            sideFromInradius(missingSide, SideB);
                            return true;
                        }
                        if (givenList.contains(Inradius.ordinal()) && givenList.contains(SideC.ordinal())) {
                            sideFromInradius(missingSide, SideC);
                            return true;
                        }
                        // The area gives a leg only from the other leg, never from the hypotenuse.
                        if (givenList.contains(Area.ordinal()) && missingSide != right.getHypotenuse() &&
                                givenList.contains(right.getOtherLeg(missingSide).ordinal())) {
                            legFromArea(missingSide);
                            return true;
                        }
                        if (givenList.contains(Inradius.ordinal()) && missingSide != right.getHypotenuse() &&
                                givenList.contains(right.getOtherLeg(missingSide).ordinal())) {
                            legFromInradius(missingSide);
                            return true;
                        }
                        // Median A paired with the linked element of the missing leg is tried
                        // before the general median lookup.
                        if (givenList.contains(MedianA.ordinal()) && missingSide != right.getHypotenuse() &&
                                givenList.contains(right.getLinkedElement(missingSide).ordinal())) {
                            legFromMedian(missingSide, MedianA);
                            return true;
                        }
                        if (missingSide != right.getHypotenuse() && givenList.contains(right.getLinkedElement(missingSide).ordinal()) &&
                                givenList.contains(right.getMedianFor(right.getLinkedElement(missingSide)).ordinal())) {
                            legFromMedian(missingSide, right.getMedianFor(right.getLinkedElement(missingSide)));
                            return true;
                        }
                        // The instanceof test here always holds, because the enclosing block
                        // already checked it.
                        if (givenList.contains(MedianA.ordinal()) && triangle instanceof RightTriangleFormulas &&
                                missingSide == right.getHypotenuse()) {
                            hypotenuseFromMedian();
                            return true;
                        }
                        if (missingSide != right.getHypotenuse() && givenList.contains(MedianA.ordinal()) &&
                                givenList.contains(right.getMedianFor(right.getLinkedElement(missingSide)).ordinal())) {
                            legFromMedians(missingSide);
                            return true;
                        }
                        if (missingSide != right.getHypotenuse() && givenList.contains(MedianA.ordinal()) &&
                                givenList.contains(right.getHypotenuse().ordinal())) {
                            legFromMedianAndHypotenuse(missingSide, MedianA);
                            return true;
                        }
                        if (missingSide != right.getHypotenuse() &&
                                givenList.contains(right.getMedianFor(right.getLinkedElement(missingSide)).ordinal()) &&
                                givenList.contains(right.getHypotenuse().ordinal())) {
                            legFromMedianAndHypotenuse(missingSide, right.getMedianFor(right.getLinkedElement(missingSide)));
                            return true;
                        }
                    }
                }
                // The generic rules below run only when no shape-specific rule above returned.
                if (givenList.contains(SideB.ordinal()) && givenList.contains(SideC.ordinal()) &&
                        givenList.contains(Perimeter.ordinal())) {
                    sideFromPerimeter(SideA);
                    return true;
                }
                // Half-square and half-equilateral shapes are excluded from the area/height rule.
                if (triangleType != TriangleType.HalfSquare && triangleType != TriangleType.HalfEquilateral &&
                        givenList.contains(HeightA.ordinal()) && givenList.contains(Area.ordinal())) {
                    sideFromArea(SideA);
                    return true;
                }
                // The height-with-angle rules are restricted to shapes that are neither isosceles
                // nor right. Those shapes have their own height rules above.
                if (triangleType != TriangleType.Isosceles && angleType != TriangleClass.Right &&
                        givenList.contains(HeightB.ordinal()) && givenList.contains(Gamma.ordinal())) {
                    sideFromHeight(SideA, HeightB);
                    return true;
                }
                if (triangleType != TriangleType.Isosceles && angleType != TriangleClass.Right &&
                        givenList.contains(HeightC.ordinal()) && givenList.contains(Beta.ordinal())) {
                    sideFromHeight(SideA, HeightC);
                    return true;
                }
                // The law of cosines on two sides and the included angle is tried before the law
                // of sines variants.
                if (givenList.contains(SideB.ordinal()) && givenList.contains(SideC.ordinal()) &&
                        givenList.contains(Alpha.ordinal())) {
                    sideByCosines(missingSide);
                    return true;
                }
                // The law-of-sines variants need the opposite angle as an input element, not
                // merely a derived one.
                if (givenList.contains(SideC.ordinal()) && givenList.contains(SideB.ordinal()) &&
                        inputElements.contains(Gamma.ordinal())) {
                    sideFromAngle(missingSide, Gamma);
                    return true;
                }
                if (givenList.contains(SideC.ordinal()) && givenList.contains(SideB.ordinal()) &&
                        inputElements.contains(Beta.ordinal())) {
                    sideFromAngle(missingSide, Beta);
                    return true;
                }
                if (givenList.contains(Perimeter.ordinal()) && givenList.contains(Area.ordinal()) &&
                        (givenList.contains(SideB.ordinal()) || givenList.contains(SideC.ordinal()))) {
                    // One call yields both unknown sides. The other side is therefore recorded in
                    // computedElements and added to givenList, so it is not derived again.
                    sidesFromPerimeterAndArea(missingSide, givenList.contains(SideB.ordinal()) ? SideB : SideC);
                    // the remaining side is found together with the missing one
                    computedElements.add(givenList.contains(SideB.ordinal()) ? SideC.ordinal() : SideB.ordinal());
                    givenList.add(givenList.contains(SideB.ordinal()) ? SideC.ordinal() : SideB.ordinal());
                    return true;
                }
                // These rules need the height as an input element. The height on the missing side
                // itself is tried last, through sideFromOwnHeight.
                if (givenList.contains(SideC.ordinal()) && givenList.contains(SideB.ordinal()) &&
                        inputElements.contains(HeightB.ordinal())) {
                    sideFromHeightAndSides(missingSide, HeightB, SideB, SideC);
                    return true;
                }
                if (givenList.contains(SideC.ordinal()) && givenList.contains(SideB.ordinal()) &&
                        inputElements.contains(HeightC.ordinal())) {
                    sideFromHeightAndSides(missingSide, HeightC, SideC, SideB);
                    return true;
                }
                if (givenList.contains(SideC.ordinal()) && givenList.contains(SideB.ordinal()) &&
                        inputElements.contains(HeightA.ordinal())) {
                    sideFromOwnHeight(missingSide, HeightA, SideC, SideB);
                    return true;
                }
                break;
            case 1: // SideB
                if (triangleType == TriangleType.Equilateral) {
                    // For an equilateral shape the side B case does not derive from perimeter,
                    // height or area and returns false.
                    if (givenList.contains(Perimeter.ordinal())) {
                        return false;
                    }
                    if (givenList.contains(HeightA.ordinal())) {
                        return false;
                    }
                    if (givenList.contains(Area.ordinal())) {
                        return false;
                    }
                } else if (triangleType == TriangleType.HalfEquilateral) {
                    if (givenList.contains(SideA.ordinal())) {
                        halfEquilateralSideFromSide(missingSide, SideA);
                        return true;
                    }
                    if (givenList.contains(SideC.ordinal())) {
                        halfEquilateralSideFromSide(missingSide, SideC);
                        return true;
                    }
                    if (triangle instanceof HalfEquilateralTriangleShape) {
                        RightTriangleFormulas right = (HalfEquilateralTriangleShape) triangle;
                        if (missingSide == right.getLegA() && givenList.contains(right.getHypotenuseHeight().ordinal())) {
                            halfEquilateralLegFromHeight();
                            return true;
                        }
                        if (missingSide == right.getLegA() && givenList.contains(Perimeter.ordinal())) {
                            halfEquilateralLegFromPerimeter();
                            return true;
                        }
                        if (missingSide == right.getLegA() && givenList.contains(Area.ordinal())) {
                            halfEquilateralLegFromArea();
                            return true;
                        }
                        if (missingSide == right.getLegA() && givenList.contains(Inradius.ordinal())) {
                            halfEquilateralLegFromInradius();
                            return true;
                        }
                    }
                } else if (triangleType == TriangleType.HalfSquare) {
                    if (givenList.contains(SideA.ordinal())) {
                        halfSquareSideFromSide(missingSide, SideA);
                        return true;
                    }
                    if (givenList.contains(SideC.ordinal())) {
                        halfSquareSideFromSide(missingSide, SideC);
                        return true;
                    }
                    if (triangle instanceof HalfSquareTriangleShape) {
                        RightTriangleFormulas right = (HalfSquareTriangleShape) triangle;
                        if (missingSide == right.getLegA() && givenList.contains(right.getHypotenuseHeight().ordinal())) {
                            halfSquareLegFromHeight();
                            return true;
                        }
                        if (missingSide == right.getLegA() && givenList.contains(Perimeter.ordinal())) {
                            halfSquareLegFromPerimeter();
                            return true;
                        }
                        if (missingSide == right.getLegA() && givenList.contains(Area.ordinal())) {
                            halfSquareLegFromArea();
                            return true;
                        }
                        if (missingSide == right.getLegA() && givenList.contains(Inradius.ordinal())) {
                            halfSquareLegFromInradius();
                            return true;
                        }
                    }
                } else if (triangleType == TriangleType.Isosceles) {
                    if (givenList.contains(Perimeter.ordinal()) &&
                            (givenList.contains(SideA.ordinal()) || givenList.contains(SideC.ordinal()))) {
                        isoscelesSideFromPerimeter(missingSide);
                        return true;
                    }
                    if (triangle instanceof IsoscelesTriangleShape) {
                        IsoscelesTriangleShape iso = (IsoscelesTriangleShape) triangle;
                        if (missingSide == iso.getSideA() && givenList.contains(iso.getSideB().ordinal()) &&
                                inputElements.contains(iso.getAngleA().ordinal()) && inputElements.contains(Area.ordinal())) {
                            applyIsoscelesHalf(missingSide, iso.getSideB(), iso.getAngleA());
                            return true;
                        }
                        if (missingSide == iso.getSideA() && givenList.contains(iso.getSideB().ordinal()) &&
                                inputElements.contains(iso.getAngleB().ordinal()) && inputElements.contains(Area.ordinal())) {
                            applyIsoscelesHalf(missingSide, iso.getSideB(), iso.getAngleB());
                            return true;
                        }
                        if (givenList.contains(iso.getHeightA().ordinal()) &&
                                (givenList.contains(iso.getSideA().ordinal()) || givenList.contains(iso.getSideB().ordinal()))) {
                            isoscelesPythagoras(missingSide);
                            return true;
                        }
                        if ((givenList.contains(iso.getAngleA().ordinal()) || givenList.contains(iso.getAngleB().ordinal()) ||
                                givenList.contains(iso.getAngleC().ordinal())) &&
                                (givenList.contains(iso.getHeightA().ordinal()) || givenList.contains(iso.getSideA().ordinal()) ||
                                        givenList.contains(iso.getSideB().ordinal()) || givenList.contains(iso.getSideC().ordinal())) &&
                                !inputElements.contains(iso.getHeightB().ordinal())) {
                            applyIsoscelesHalf(missingSide,
                                    givenList.contains(iso.getHeightA().ordinal()) ? iso.getHeightA()
                                            : givenList.contains(iso.getSideA().ordinal()) ? iso.getSideA()
                                            : givenList.contains(iso.getSideB().ordinal()) ? iso.getSideB() : iso.getSideC(),
                                    givenList.contains(iso.getAngleA().ordinal()) ? iso.getAngleA()
                                            : givenList.contains(iso.getAngleB().ordinal()) ? iso.getAngleB() : iso.getAngleC());
                            return true;
                        }
                        if (missingSide == iso.getSideA() && givenList.contains(iso.getHeightB().ordinal()) &&
                                (givenList.contains(iso.getAngleB().ordinal()) || givenList.contains(iso.getAngleC().ordinal()))) {
                            sideFromHeight(missingSide, iso.getHeightB());
                            return true;
                        }
                        if (missingSide == iso.getSideB() && givenList.contains(iso.getAngleA().ordinal()) &&
                                (givenList.contains(iso.getHeightB().ordinal()) || givenList.contains(iso.getHeightC().ordinal()))) {
                            sideFromHeight(missingSide, givenList.contains(iso.getHeightB().ordinal()) ? iso.getHeightB() : iso.getHeightC());
                            return true;
                        }
                        if (missingSide == iso.getSideB() && givenList.contains(iso.getAngleA().ordinal()) &&
                                givenList.contains(Area.ordinal())) {
                            isoscelesSideFromArea(missingSide);
                            return true;
                        }
                        if (missingSide == iso.getSideA() && givenList.contains(iso.getMedianA().ordinal()) &&
                                givenList.contains(iso.getMedianB().ordinal())) {
                            isoscelesSideFromMedians(missingSide);
                            return true;
                        }
                    }
                } else if (angleType == TriangleClass.Right) {
                    // This mirrors the side A case with side B missing. Only the median constant
                    // used differs, MedianB instead of MedianA.
                    if (givenList.contains(SideA.ordinal()) && givenList.contains(SideC.ordinal())) {
                        solvePythagoras(SideB);
                        return true;
                    }
                    if (triangle instanceof RightTriangleFormulas) {
                        RightTriangleFormulas right = (RightTriangleFormulas) triangle;
                        if (givenList.contains(Circumradius.ordinal()) && missingSide == right.getHypotenuse()) {
                            hypotenuseFromCircumradius();
                            return true;
                        }
                        if (givenList.contains(right.getHypotenuseSegment(right.getLegA()).ordinal()) &&
                                givenList.contains(right.getHypotenuseSegment(right.getLegB()).ordinal()) &&
                                missingSide == right.getHypotenuse()) {
                            hypotenuseFromSegments(missingSide);
                            return true;
                        }
                        if (givenList.contains(right.getHypotenuseSegment(right.getLegA()).ordinal()) &&
                                givenList.contains(right.getHypotenuseHeight().ordinal()) && missingSide == right.getLegA()) {
                            legFromSegments(missingSide, right.getHypotenuseSegment(right.getLegA()),
                                    right.getHypotenuseHeight(), right.getHypotenuseSegment(right.getLegA()));
                            return true;
                        }
                        if (givenList.contains(right.getHypotenuseSegment(right.getLegB()).ordinal()) &&
                                givenList.contains(right.getHypotenuseHeight().ordinal()) && missingSide == right.getLegB()) {
                            legFromSegments(missingSide, right.getHypotenuseSegment(right.getLegB()),
                                    right.getHypotenuseHeight(), right.getHypotenuseSegment(right.getLegB()));
                            return true;
                        }
                        if ((givenList.contains(SideA.ordinal()) || givenList.contains(SideC.ordinal())) &&
                                (givenList.contains(right.getFirstAngle().ordinal()) || givenList.contains(right.getSecondAngle().ordinal())) &&
                                !inputElements.contains(right.getHypotenuseHeight().ordinal())) {
                            TriangleSide knownSide = !givenList.contains(SideA.ordinal()) ? SideC : SideA;
                            TriangleSide knownAngle = givenList.contains(right.getFirstAngle().ordinal()) ? right.getFirstAngle() : right.getSecondAngle();
                            rightSideFromAngle(SideB, knownSide, knownAngle);
                            return true;
                        }
                        if (missingSide == right.getLegA() && givenList.contains(right.getHypotenuseHeight().ordinal()) &&
                                givenList.contains(right.getSecondAngle().ordinal())) {
                            sideFromHeight(missingSide, right.getHypotenuseHeight());
                            return true;
                        }
                        if (missingSide == right.getLegB() && givenList.contains(right.getHypotenuseHeight().ordinal()) &&
                                givenList.contains(right.getFirstAngle().ordinal())) {
                            sideFromHeight(missingSide, right.getHypotenuseHeight());
                            return true;
                        }
                        if (missingSide == right.getLegA() && givenList.contains(right.getHypotenuseSegment(right.getLegA()).ordinal()) &&
                                givenList.contains(right.getOtherSegment(right.getHypotenuseSegment(right.getLegA())).ordinal())) {
                            legFromSegments(missingSide, right.getHypotenuseSegment(right.getLegA()), right.getHypotenuseSegment(right.getLegA()),
                                    right.getOtherSegment(right.getHypotenuseSegment(right.getLegA())));
                            return true;
                        }
                        if (missingSide == right.getLegB() && givenList.contains(right.getHypotenuseSegment(right.getLegB()).ordinal()) &&
                                givenList.contains(right.getOtherSegment(right.getHypotenuseSegment(right.getLegB())).ordinal())) {
                            legFromSegments(missingSide, right.getHypotenuseSegment(right.getLegB()), right.getHypotenuseSegment(right.getLegB()),
                                    right.getOtherSegment(right.getHypotenuseSegment(right.getLegB())));
                            return true;
                        }
                        if (givenList.contains(Inradius.ordinal()) && givenList.contains(SideA.ordinal())) {
                            sideFromInradius(missingSide, SideA);
                            return true;
                        }
                        if (givenList.contains(Inradius.ordinal()) && givenList.contains(SideC.ordinal())) {
                            sideFromInradius(missingSide, SideC);
                            return true;
                        }
                        if (givenList.contains(Area.ordinal()) && triangle instanceof RightTriangleFormulas &&
                                missingSide != right.getHypotenuse() && givenList.contains(right.getOtherLeg(missingSide).ordinal())) {
                            legFromArea(missingSide);
                            return true;
                        }
                        if (givenList.contains(Inradius.ordinal()) && triangle instanceof RightTriangleFormulas &&
                                missingSide != right.getHypotenuse() && givenList.contains(right.getOtherLeg(missingSide).ordinal())) {
                            legFromInradius(missingSide);
                            return true;
                        }
                        if (givenList.contains(MedianB.ordinal()) && triangle instanceof RightTriangleFormulas &&
                                missingSide != right.getHypotenuse() && givenList.contains(right.getLinkedElement(missingSide).ordinal())) {
                            legFromMedian(missingSide, MedianB);
                            return true;
                        }
                        if (missingSide != right.getHypotenuse() && givenList.contains(right.getLinkedElement(missingSide).ordinal()) &&
                                givenList.contains(right.getMedianFor(right.getLinkedElement(missingSide)).ordinal())) {
                            legFromMedian(missingSide, right.getMedianFor(right.getLinkedElement(missingSide)));
                            return true;
                        }
                        if (givenList.contains(MedianB.ordinal()) && missingSide == right.getHypotenuse()) {
                            hypotenuseFromMedian();
                            return true;
                        }
                        // The median rules for side B compute only when the hypotenuse is side A,
                        // but they return true in either case.
                        if (missingSide != right.getHypotenuse() && givenList.contains(MedianB.ordinal()) &&
                                givenList.contains(right.getMedianFor(right.getLinkedElement(missingSide)).ordinal())) {
                            if (right.getHypotenuse() == SideA) {
                                legFromMedians(missingSide);
                            }
                            return true;
                        }
                        if (missingSide != right.getHypotenuse() && givenList.contains(MedianB.ordinal()) &&
                                givenList.contains(right.getHypotenuse().ordinal())) {
                            if (right.getHypotenuse() == SideA) {
                                legFromMedianAndHypotenuse(missingSide, MedianB);
                            }
                            return true;
                        }
                        if (missingSide != right.getHypotenuse() &&
                                givenList.contains(right.getMedianFor(right.getLinkedElement(missingSide)).ordinal()) &&
                                givenList.contains(right.getHypotenuse().ordinal())) {
                            if (right.getHypotenuse() == SideA) {
                                legFromMedianAndHypotenuse(missingSide, right.getMedianFor(right.getLinkedElement(missingSide)));
                            }
                            return true;
                        }
                    }
                }
                if (givenList.contains(SideA.ordinal()) && givenList.contains(SideC.ordinal()) &&
                        givenList.contains(Perimeter.ordinal())) {
                    sideFromPerimeter(SideB);
                    return true;
                }
                if (triangleType != TriangleType.HalfSquare && triangleType != TriangleType.HalfEquilateral &&
                        givenList.contains(HeightB.ordinal()) && givenList.contains(Area.ordinal())) {
                    sideFromArea(SideB);
                    return true;
                }
                if (triangleType != TriangleType.Isosceles && angleType != TriangleClass.Right &&
                        givenList.contains(HeightA.ordinal()) && givenList.contains(Gamma.ordinal())) {
                    sideFromHeight(SideB, HeightA);
                    return true;
                }
                if (triangleType != TriangleType.Isosceles && angleType != TriangleClass.Right &&
                        givenList.contains(HeightC.ordinal()) && givenList.contains(Alpha.ordinal())) {
                    sideFromHeight(SideB, HeightC);
                    return true;
                }
                if (givenList.contains(SideA.ordinal()) && givenList.contains(SideC.ordinal()) &&
                        givenList.contains(Beta.ordinal())) {
                    sideByCosines(missingSide);
                    return true;
                }
                if (givenList.contains(SideC.ordinal()) && givenList.contains(SideA.ordinal()) &&
                        inputElements.contains(Gamma.ordinal())) {
                    sideFromAngle(missingSide, Gamma);
                    return true;
                }
                if (givenList.contains(SideC.ordinal()) && givenList.contains(SideA.ordinal()) &&
                        inputElements.contains(Alpha.ordinal())) {
                    sideFromAngle(missingSide, Alpha);
                    return true;
                }
                if (givenList.contains(Perimeter.ordinal()) && givenList.contains(Area.ordinal()) &&
                        (givenList.contains(SideC.ordinal()) || givenList.contains(SideA.ordinal()))) {
                    // Only the SideA source triggers the computation here, and in that case SideC
                    // is recorded as found alongside.
                    if (givenList.contains(SideA.ordinal())) {
                        sidesFromPerimeterAndArea(missingSide, SideA);
                        givenList.add(SideC.ordinal());
                        computedElements.add(SideC.ordinal());
                    }
                    return true;
                }
                if (givenList.contains(SideC.ordinal()) && givenList.contains(SideA.ordinal()) &&
                        inputElements.contains(HeightA.ordinal())) {
                    sideFromHeightAndSides(missingSide, HeightA, SideA, SideC);
                    return true;
                }
                if (givenList.contains(SideC.ordinal()) && givenList.contains(SideA.ordinal()) &&
                        inputElements.contains(HeightC.ordinal())) {
                    sideFromHeightAndSides(missingSide, HeightC, SideC, SideA);
                    return true;
                }
                if (givenList.contains(SideC.ordinal()) && givenList.contains(SideA.ordinal()) &&
                        inputElements.contains(HeightB.ordinal())) {
                    sideFromOwnHeight(missingSide, HeightB, SideA, SideC);
                    return true;
                }
                break;
            case 2: // SideC
                // This mirrors the side B case with side C missing.
                if (triangleType == TriangleType.Equilateral) {
                    if (givenList.contains(Perimeter.ordinal())) {
                        return false;
                    }
                    if (givenList.contains(HeightA.ordinal())) {
                        return false;
                    }
                    if (givenList.contains(Area.ordinal())) {
                        return false;
                    }
                } else if (triangleType == TriangleType.HalfEquilateral) {
                    if (givenList.contains(SideA.ordinal())) {
                        halfEquilateralSideFromSide(missingSide, SideA);
                        return true;
                    }
                    if (givenList.contains(SideB.ordinal())) {
                        halfEquilateralSideFromSide(missingSide, SideB);
                        return true;
                    }
                    if (triangle instanceof HalfEquilateralTriangleShape) {
                        RightTriangleFormulas right = (HalfEquilateralTriangleShape) triangle;
                        if (missingSide == right.getLegA() && givenList.contains(right.getHypotenuseHeight().ordinal())) {
                            halfEquilateralLegFromHeight();
                            return true;
                        }
                        if (missingSide == right.getLegA() && givenList.contains(Perimeter.ordinal())) {
                            halfEquilateralLegFromPerimeter();
                            return true;
                        }
                        if (missingSide == right.getLegA() && givenList.contains(Area.ordinal())) {
                            halfEquilateralLegFromArea();
                            return true;
                        }
                        if (missingSide == right.getLegA() && givenList.contains(Inradius.ordinal())) {
                            halfEquilateralLegFromInradius();
                            return true;
                        }
                    }
                } else if (triangleType == TriangleType.HalfSquare) {
                    if (givenList.contains(SideA.ordinal())) {
                        halfSquareSideFromSide(missingSide, SideA);
                        return true;
                    }
                    if (givenList.contains(SideB.ordinal())) {
                        halfSquareSideFromSide(missingSide, SideB);
                        return true;
                    }
                    if (triangle instanceof HalfSquareTriangleShape) {
                        RightTriangleFormulas right = (HalfSquareTriangleShape) triangle;
                        if (missingSide == right.getLegA() && givenList.contains(right.getHypotenuseHeight().ordinal())) {
                            halfSquareLegFromHeight();
                            return true;
                        }
                        if (missingSide == right.getLegA() && givenList.contains(Perimeter.ordinal())) {
                            halfSquareLegFromPerimeter();
                            return true;
                        }
                        if (missingSide == right.getLegA() && givenList.contains(Area.ordinal())) {
                            halfSquareLegFromArea();
                            return true;
                        }
                        if (missingSide == right.getLegA() && givenList.contains(Inradius.ordinal())) {
                            halfSquareLegFromInradius();
                            return true;
                        }
                    }
                } else if (triangleType == TriangleType.Isosceles) {
                    if (givenList.contains(Perimeter.ordinal()) &&
                            (givenList.contains(SideA.ordinal()) || givenList.contains(SideB.ordinal()))) {
                        isoscelesSideFromPerimeter(missingSide);
                        return true;
                    }
                    if (triangle instanceof IsoscelesTriangleShape) {
                        IsoscelesTriangleShape iso = (IsoscelesTriangleShape) triangle;
                        if (missingSide == iso.getSideA() && givenList.contains(iso.getSideB().ordinal()) &&
                                inputElements.contains(iso.getAngleA().ordinal()) && inputElements.contains(Area.ordinal())) {
                            applyIsoscelesHalf(missingSide, iso.getSideB(), iso.getAngleA());
                            return true;
                        }
                        if (missingSide == iso.getSideA() && givenList.contains(iso.getSideB().ordinal()) &&
                                inputElements.contains(iso.getAngleB().ordinal()) && inputElements.contains(Area.ordinal())) {
                            applyIsoscelesHalf(missingSide, iso.getSideB(), iso.getAngleB());
                            return true;
                        }
                        if (givenList.contains(iso.getHeightA().ordinal()) &&
                                (givenList.contains(iso.getSideA().ordinal()) || givenList.contains(iso.getSideB().ordinal()))) {
                            isoscelesPythagoras(missingSide);
                            return true;
                        }
                        if ((givenList.contains(iso.getAngleA().ordinal()) || givenList.contains(iso.getAngleB().ordinal()) ||
                                givenList.contains(iso.getAngleC().ordinal())) &&
                                (givenList.contains(iso.getHeightA().ordinal()) || givenList.contains(iso.getSideA().ordinal()) ||
                                        givenList.contains(iso.getSideB().ordinal()) || givenList.contains(iso.getSideC().ordinal())) &&
                                !inputElements.contains(iso.getHeightB().ordinal())) {
                            applyIsoscelesHalf(missingSide,
                                    givenList.contains(iso.getHeightA().ordinal()) ? iso.getHeightA()
                                            : givenList.contains(iso.getSideA().ordinal()) ? iso.getSideA()
                                            : givenList.contains(iso.getSideB().ordinal()) ? iso.getSideB() : iso.getSideC(),
                                    givenList.contains(iso.getAngleA().ordinal()) ? iso.getAngleA()
                                            : givenList.contains(iso.getAngleB().ordinal()) ? iso.getAngleB() : iso.getAngleC());
                            return true;
                        }
                        if (missingSide == iso.getSideA() && givenList.contains(iso.getHeightB().ordinal()) &&
                                (givenList.contains(iso.getAngleB().ordinal()) || givenList.contains(iso.getAngleC().ordinal()))) {
                            sideFromHeight(missingSide, iso.getHeightB());
                            return true;
                        }
                        if (missingSide == iso.getSideB() && givenList.contains(iso.getAngleA().ordinal()) &&
                                (givenList.contains(iso.getHeightB().ordinal()) || givenList.contains(iso.getHeightC().ordinal()))) {
                            sideFromHeight(missingSide, givenList.contains(iso.getHeightB().ordinal()) ? iso.getHeightB() : iso.getHeightC());
                            return true;
                        }
                        if (missingSide == iso.getSideB() && givenList.contains(iso.getAngleA().ordinal()) &&
                                givenList.contains(Area.ordinal())) {
                            isoscelesSideFromArea(missingSide);
                            return true;
                        }
                        if (missingSide == iso.getSideA() && givenList.contains(iso.getMedianA().ordinal()) &&
                                givenList.contains(iso.getMedianB().ordinal())) {
                            isoscelesSideFromMedians(missingSide);
                            return true;
                        }
                    }
                } else if (angleType == TriangleClass.Right) {
                    if (givenList.contains(SideA.ordinal()) && givenList.contains(SideB.ordinal())) {
                        solvePythagoras(SideC);
                        return true;
                    }
                    if (triangle instanceof RightTriangleFormulas) {
                        RightTriangleFormulas right = (RightTriangleFormulas) triangle;
                        if (givenList.contains(Circumradius.ordinal()) && missingSide == right.getHypotenuse()) {
                            hypotenuseFromCircumradius();
                            return true;
                        }
                        if (givenList.contains(right.getHypotenuseSegment(right.getLegA()).ordinal()) &&
                                givenList.contains(right.getHypotenuseSegment(right.getLegB()).ordinal()) &&
                                missingSide == right.getHypotenuse()) {
                            hypotenuseFromSegments(missingSide);
                            return true;
                        }
                        if (givenList.contains(right.getHypotenuseSegment(right.getLegA()).ordinal()) &&
                                givenList.contains(right.getHypotenuseHeight().ordinal()) && missingSide == right.getLegA()) {
                            legFromSegments(missingSide, right.getHypotenuseSegment(right.getLegA()),
                                    right.getHypotenuseHeight(), right.getHypotenuseSegment(right.getLegA()));
                            return true;
                        }
                        if (givenList.contains(right.getHypotenuseSegment(right.getLegB()).ordinal()) &&
                                givenList.contains(right.getHypotenuseHeight().ordinal()) && missingSide == right.getLegB()) {
                            legFromSegments(missingSide, right.getHypotenuseSegment(right.getLegB()),
                                    right.getHypotenuseHeight(), right.getHypotenuseSegment(right.getLegB()));
                            return true;
                        }
                        if ((givenList.contains(SideA.ordinal()) || givenList.contains(SideB.ordinal())) &&
                                (givenList.contains(right.getFirstAngle().ordinal()) || givenList.contains(right.getSecondAngle().ordinal())) &&
                                !inputElements.contains(right.getHypotenuseHeight().ordinal())) {
                            TriangleSide knownSide = !givenList.contains(SideA.ordinal()) ? SideB : SideA;
                            TriangleSide knownAngle = givenList.contains(right.getFirstAngle().ordinal()) ? right.getFirstAngle() : right.getSecondAngle();
                            rightSideFromAngle(SideC, knownSide, knownAngle);
                            return true;
                        }
                        if (missingSide == right.getLegA() && givenList.contains(right.getHypotenuseHeight().ordinal()) &&
                                givenList.contains(right.getSecondAngle().ordinal())) {
                            sideFromHeight(missingSide, right.getHypotenuseHeight());
                            return true;
                        }
                        if (missingSide == right.getLegB() && givenList.contains(right.getHypotenuseHeight().ordinal()) &&
                                givenList.contains(right.getFirstAngle().ordinal())) {
                            sideFromHeight(missingSide, right.getHypotenuseHeight());
                            return true;
                        }
                        if (missingSide == right.getLegA() && givenList.contains(right.getHypotenuseSegment(right.getLegA()).ordinal()) &&
                                givenList.contains(right.getOtherSegment(right.getHypotenuseSegment(right.getLegA())).ordinal())) {
                            legFromSegments(missingSide, right.getHypotenuseSegment(right.getLegA()), right.getHypotenuseSegment(right.getLegA()),
                                    right.getOtherSegment(right.getHypotenuseSegment(right.getLegA())));
                            return true;
                        }
                        if (missingSide == right.getLegB() && givenList.contains(right.getHypotenuseSegment(right.getLegB()).ordinal()) &&
                                givenList.contains(right.getOtherSegment(right.getHypotenuseSegment(right.getLegB())).ordinal())) {
                            legFromSegments(missingSide, right.getHypotenuseSegment(right.getLegB()), right.getHypotenuseSegment(right.getLegB()),
                                    right.getOtherSegment(right.getHypotenuseSegment(right.getLegB())));
                            return true;
                        }
                        if (givenList.contains(Inradius.ordinal()) && givenList.contains(SideA.ordinal())) {
                            sideFromInradius(missingSide, SideA);
                            return true;
                        }
                        if (givenList.contains(Inradius.ordinal()) && givenList.contains(SideB.ordinal())) {
                            sideFromInradius(missingSide, SideB);
                            return true;
                        }
                        if (givenList.contains(Area.ordinal()) && missingSide != right.getHypotenuse() &&
                                givenList.contains(right.getOtherLeg(missingSide).ordinal())) {
                            legFromArea(missingSide);
                            return true;
                        }
                        if (givenList.contains(Inradius.ordinal()) && missingSide != right.getHypotenuse() &&
                                givenList.contains(right.getOtherLeg(missingSide).ordinal())) {
                            legFromInradius(missingSide);
                            return true;
                        }
                        if (givenList.contains(MedianC.ordinal()) && missingSide != right.getHypotenuse() &&
                                givenList.contains(right.getLinkedElement(missingSide).ordinal())) {
                            legFromMedian(missingSide, MedianC);
                            return true;
                        }
                        if (missingSide != right.getHypotenuse() && givenList.contains(right.getLinkedElement(missingSide).ordinal()) &&
                                givenList.contains(right.getMedianFor(right.getLinkedElement(missingSide)).ordinal())) {
                            legFromMedian(missingSide, right.getMedianFor(right.getLinkedElement(missingSide)));
                            return true;
                        }
                        if (givenList.contains(MedianC.ordinal()) && missingSide == right.getHypotenuse()) {
                            hypotenuseFromMedian();
                            return true;
                        }
                        if (missingSide != right.getHypotenuse() && givenList.contains(MedianC.ordinal()) &&
                                givenList.contains(right.getMedianFor(right.getLinkedElement(missingSide)).ordinal())) {
                            return true;
                        }
                        if (missingSide != right.getHypotenuse() && givenList.contains(MedianB.ordinal()) &&
                                givenList.contains(right.getHypotenuse().ordinal())) {
                            return true;
                        }
                        if (missingSide != right.getHypotenuse() &&
                                givenList.contains(right.getMedianFor(right.getLinkedElement(missingSide)).ordinal()) &&
                                givenList.contains(right.getHypotenuse().ordinal())) {
                            return true;
                        }
                    }
                }
                if (givenList.contains(SideA.ordinal()) && givenList.contains(SideB.ordinal()) &&
                        givenList.contains(Perimeter.ordinal())) {
                    sideFromPerimeter(SideC);
                    return true;
                }
                if (triangleType != TriangleType.HalfSquare && triangleType != TriangleType.HalfEquilateral &&
                        givenList.contains(HeightC.ordinal()) && givenList.contains(Area.ordinal())) {
                    sideFromArea(SideC);
                    return true;
                }
                if (triangleType != TriangleType.Isosceles && angleType != TriangleClass.Right &&
                        givenList.contains(HeightA.ordinal()) && givenList.contains(Beta.ordinal())) {
                    sideFromHeight(SideC, HeightA);
                    return true;
                }
                if (triangleType != TriangleType.Isosceles && angleType != TriangleClass.Right &&
                        givenList.contains(HeightB.ordinal()) && givenList.contains(Alpha.ordinal())) {
                    sideFromHeight(SideC, HeightB);
                    return true;
                }
                if (givenList.contains(SideB.ordinal()) && givenList.contains(SideA.ordinal()) &&
                        givenList.contains(Gamma.ordinal())) {
                    sideByCosines(missingSide);
                    return true;
                }
                if (givenList.contains(SideB.ordinal()) && givenList.contains(SideA.ordinal()) &&
                        inputElements.contains(Beta.ordinal())) {
                    sideFromAngle(missingSide, Beta);
                    return true;
                }
                if (givenList.contains(SideB.ordinal()) && givenList.contains(SideA.ordinal()) &&
                        inputElements.contains(Alpha.ordinal())) {
                    sideFromAngle(missingSide, Alpha);
                    return true;
                }
                if (givenList.contains(Perimeter.ordinal()) && givenList.contains(Area.ordinal()) &&
                        (givenList.contains(SideB.ordinal()) || givenList.contains(SideA.ordinal()))) {
                    return true;
                }
                if (givenList.contains(SideB.ordinal()) && givenList.contains(SideA.ordinal()) &&
                        inputElements.contains(HeightA.ordinal())) {
                    sideFromHeightAndSides(missingSide, HeightA, SideA, SideB);
                    return true;
                }
                if (givenList.contains(SideB.ordinal()) && givenList.contains(SideA.ordinal()) &&
                        inputElements.contains(HeightB.ordinal())) {
                    sideFromHeightAndSides(missingSide, HeightB, SideB, SideA);
                    return true;
                }
                if (givenList.contains(SideB.ordinal()) && givenList.contains(SideA.ordinal()) &&
                        inputElements.contains(HeightC.ordinal())) {
                    sideFromOwnHeight(missingSide, HeightC, SideB, SideA);
                    return true;
                }
                break;
            case 13: // Circumradius
                // For an equilateral shape the break skips the right-triangle rules, because only
                // side and height are used here.
                if (triangleType == TriangleType.Equilateral) {
                    if (givenList.contains(SideA.ordinal())) {
                        equilateralRadiusFromSide(Circumradius);
                        return true;
                    }
                    if (givenList.contains(HeightA.ordinal())) {
                        equilateralRadiusFromHeight(Circumradius);
                        return true;
                    }
                    break;
                }
                // For a right triangle the circumradius comes from the hypotenuse first. If that
                // is not known, it comes from area with inradius, then from perimeter with
                // inradius.
                if (angleType == TriangleClass.Right) {
                    if (triangle instanceof RightTriangleFormulas &&
                            givenList.contains(((RightTriangleFormulas) triangle).getHypotenuse().ordinal())) {
                        circumradiusFromHypotenuse();
                        return true;
                    }
                    if (givenList.contains(Area.ordinal()) && givenList.contains(Inradius.ordinal())) {
                        circumradiusFromAreaAndInradius();
                        return true;
                    }
                    if (givenList.contains(Perimeter.ordinal()) && givenList.contains(Inradius.ordinal())) {
                        rightRadiusFromPerimeter(missingSide);
                        return true;
                    }
                }
                break;
            case 4: // Area
                // For an equilateral shape only side A or height A is consulted, and then the
                // switch is left.
                if (triangleType == TriangleType.Equilateral) {
                    if (givenList.contains(SideA.ordinal())) {
                        equilateralAreaFromSide();
                        return true;
                    }
                    if (givenList.contains(HeightA.ordinal())) {
                        equilateralAreaFromHeight();
                        return true;
                    }
                    break;
                }
                // The side-and-height pairs are tried before the two-sides-and-angle pairs, and
                // Heron's formula comes last.
                if (givenList.contains(SideA.ordinal()) && givenList.contains(HeightA.ordinal())) {
                    areaFromSideAndHeight(SideA);
                    return true;
                }
                if (givenList.contains(SideB.ordinal()) && givenList.contains(HeightB.ordinal())) {
                    areaFromSideAndHeight(SideB);
                    return true;
                }
                if (givenList.contains(SideC.ordinal()) && givenList.contains(HeightC.ordinal())) {
                    areaFromSideAndHeight(SideC);
                    return true;
                }
                if (givenList.contains(SideA.ordinal()) && givenList.contains(SideB.ordinal()) &&
                        givenList.contains(Gamma.ordinal())) {
                    areaFromSidesAndAngle(Gamma);
                    return true;
                }
                if (givenList.contains(SideC.ordinal()) && givenList.contains(SideB.ordinal()) &&
                        givenList.contains(Alpha.ordinal())) {
                    areaFromSidesAndAngle(Alpha);
                    return true;
                }
                if (givenList.contains(SideA.ordinal()) && givenList.contains(SideC.ordinal()) &&
                        givenList.contains(Beta.ordinal())) {
                    areaFromSidesAndAngle(Beta);
                    return true;
                }
                if (angleType == TriangleClass.Right && givenList.contains(Perimeter.ordinal()) &&
                        givenList.contains(Inradius.ordinal())) {
                    rightAreaFromPerimeterAndInradius();
                    return true;
                }
                if (angleType == TriangleClass.Right && givenList.contains(Circumradius.ordinal()) &&
                        givenList.contains(Inradius.ordinal())) {
                    rightAreaFromCircumradiusAndInradius();
                    return true;
                }
                // Heron's formula on three sides is not used for isosceles shapes.
                if (triangleType != TriangleType.Isosceles && givenList.contains(SideA.ordinal()) &&
                        givenList.contains(SideB.ordinal()) && givenList.contains(SideC.ordinal())) {
                    areaFromSides();
                    return true;
                }
                break;
            case 3: // Perimeter
                if (triangleType == TriangleType.Equilateral && givenList.contains(SideA.ordinal())) {
                    equilateralPerimeter();
                    return true;
                }
                // The isosceles rule needs all three sides, so it precedes the generic sum and
                // wins for isosceles shapes.
                if (triangleType == TriangleType.Isosceles && givenList.contains(SideA.ordinal()) &&
                        givenList.contains(SideB.ordinal()) && givenList.contains(SideC.ordinal())) {
                    isoscelesPerimeter();
                    return true;
                }
                if (givenList.contains(SideA.ordinal()) && givenList.contains(SideB.ordinal()) &&
                        givenList.contains(SideC.ordinal())) {
                    perimeterFromSides();
                    return true;
                }
                // The right-triangle perimeter rules are reached only when the three sides are not
                // all known.
                if (angleType == TriangleClass.Right) {
                    if (givenList.contains(Area.ordinal()) && givenList.contains(Inradius.ordinal())) {
                        rightPerimeterFromAreaAndInradius();
                        return true;
                    }
                    if (givenList.contains(Circumradius.ordinal()) && givenList.contains(Inradius.ordinal())) {
                        rightPerimeterFromRadii();
                        return true;
                    }
                    if (givenList.contains(Area.ordinal()) && triangle instanceof RightTriangleFormulas &&
                            givenList.contains(((RightTriangleFormulas) triangle).getHypotenuse().ordinal())) {
                        rightPerimeterFromAreaAndHypotenuse();
                        return true;
                    }
                }
                break;
            case 5: // HeightA
                // For an equilateral shape side A is preferred, then the inradius, the
                // circumradius and the area.
                if (triangleType == TriangleType.Equilateral) {
                    if (givenList.contains(SideA.ordinal())) {
                        equilateralHeightFromSide();
                        return true;
                    }
                    if (givenList.contains(Inradius.ordinal())) {
                        equilateralHeightFromRadius(Inradius);
                        return true;
                    }
                    if (givenList.contains(Circumradius.ordinal())) {
                        equilateralHeightFromRadius(Circumradius);
                        return true;
                    }
                    if (givenList.contains(Area.ordinal())) {
                        equilateralHeightFromArea();
                        return true;
                    }
                } else {
                    // In a right triangle only the height onto the hypotenuse is derived. Any
                    // other height returns false immediately.
                    if (angleType == TriangleClass.Right && triangle instanceof RightTriangleFormulas &&
                            missingSide != ((RightTriangleFormulas) triangle).getHypotenuseHeight()) {
                        return false;
                    }
                    // When the isosceles height helper finds nothing, the code continues to the
                    // generic area and angle rules below.
                    if (triangleType == TriangleType.Isosceles && triangle instanceof IsoscelesTriangleShape) {
                        if (deduceIsoscelesHeight(missingSide, givenList)) {
                            return true;
                        }
                    } else if (angleType == TriangleClass.Right && triangle instanceof RightTriangleFormulas &&
                            deduceRightHeight(missingSide, givenList)) {
                        return true;
                    }
                }
                // The area and the side under the height are tried before the side-and-angle
                // rules.
                if (givenList.contains(SideA.ordinal()) && givenList.contains(Area.ordinal())) {
                    heightFromArea(HeightA);
                    return true;
                }
                if (triangleType != TriangleType.Isosceles && angleType != TriangleClass.Right &&
                        givenList.contains(SideB.ordinal()) && givenList.contains(Gamma.ordinal())) {
                    heightFromSideAndAngle(missingSide, SideB);
                    return true;
                }
                if (triangleType != TriangleType.Isosceles && angleType != TriangleClass.Right &&
                        givenList.contains(SideC.ordinal()) && givenList.contains(Beta.ordinal())) {
                    heightFromSideAndAngle(missingSide, SideC);
                    return true;
                }
                break;
            case 6: // HeightB
                // For an equilateral shape, heights B and C return false instead of being derived
                // from side A or area.
                if (triangleType == TriangleType.Equilateral) {
                    if (givenList.contains(SideA.ordinal())) {
                        return false;
                    }
                    if (givenList.contains(Area.ordinal())) {
                        return false;
                    }
                } else {
                    if (angleType == TriangleClass.Right && triangle instanceof RightTriangleFormulas &&
                            missingSide != ((RightTriangleFormulas) triangle).getHypotenuseHeight()) {
                        return false;
                    }
                    if (triangleType == TriangleType.Isosceles && triangle instanceof IsoscelesTriangleShape) {
                        if (deduceIsoscelesHeight(missingSide, givenList)) {
                            return true;
                        }
                    } else if (angleType == TriangleClass.Right && triangle instanceof RightTriangleFormulas &&
                            deduceRightHeight(missingSide, givenList)) {
                        return true;
                    }
                }
                if (givenList.contains(SideB.ordinal()) && givenList.contains(Area.ordinal())) {
                    heightFromArea(HeightB);
                    return true;
                }
                if (triangleType != TriangleType.Isosceles && angleType != TriangleClass.Right &&
                        givenList.contains(SideA.ordinal()) && givenList.contains(Gamma.ordinal())) {
                    heightFromSideAndAngle(missingSide, SideA);
                    return true;
                }
                if (triangleType != TriangleType.Isosceles && angleType != TriangleClass.Right &&
                        givenList.contains(SideC.ordinal()) && givenList.contains(Alpha.ordinal())) {
                    heightFromSideAndAngle(missingSide, SideC);
                    return true;
                }
                break;
            case 7: // HeightC
                if (triangleType == TriangleType.Equilateral) {
                    if (givenList.contains(SideA.ordinal())) {
                        return false;
                    }
                    if (givenList.contains(Area.ordinal())) {
                        return false;
                    }
                } else {
                    if (angleType == TriangleClass.Right && triangle instanceof RightTriangleFormulas &&
                            missingSide != ((RightTriangleFormulas) triangle).getHypotenuseHeight()) {
                        return false;
                    }
                    if (triangleType == TriangleType.Isosceles && triangle instanceof IsoscelesTriangleShape) {
                        if (deduceIsoscelesHeight(missingSide, givenList)) {
                            return true;
                        }
                    } else if (angleType == TriangleClass.Right && triangle instanceof RightTriangleFormulas &&
                            deduceRightHeight(missingSide, givenList)) {
                        return true;
                    }
                }
                if (givenList.contains(SideC.ordinal()) && givenList.contains(Area.ordinal())) {
                    heightFromArea(HeightC);
                    return true;
                }
                if (triangleType != TriangleType.Isosceles && angleType != TriangleClass.Right &&
                        givenList.contains(SideB.ordinal()) && givenList.contains(Alpha.ordinal())) {
                    heightFromSideAndAngle(missingSide, SideB);
                    return true;
                }
                if (triangleType != TriangleType.Isosceles && angleType != TriangleClass.Right &&
                        givenList.contains(SideA.ordinal()) && givenList.contains(Beta.ordinal())) {
                    heightFromSideAndAngle(missingSide, SideA);
                    return true;
                }
                break;
            case 12: // Inradius
                // An equilateral shape uses side A first, then height A. The break keeps it away
                // from the right-triangle rules.
                if (triangleType == TriangleType.Equilateral) {
                    if (givenList.contains(SideA.ordinal())) {
                        equilateralRadiusFromSide(Inradius);
                        return true;
                    }
                    if (givenList.contains(HeightA.ordinal())) {
                        equilateralRadiusFromHeight(Inradius);
                        return true;
                    }
                    break;
                }
                // For a right triangle the inradius comes from the three sides first, then from
                // area and perimeter, then from perimeter and circumradius.
                if (angleType == TriangleClass.Right) {
                    if (givenList.contains(SideA.ordinal()) && givenList.contains(SideB.ordinal()) &&
                            givenList.contains(SideC.ordinal())) {
                        rightInradiusFromSides();
                        return true;
                    }
                    if (givenList.contains(Area.ordinal()) && givenList.contains(Perimeter.ordinal())) {
                        inradiusFromAreaAndPerimeter();
                        return true;
                    }
                    if (givenList.contains(Perimeter.ordinal()) && givenList.contains(Circumradius.ordinal())) {
                        rightRadiusFromPerimeter(missingSide);
                        return true;
                    }
                }
                break;
            // Ordinals 20 to 22 are handed to deduceMedian, and its result is returned unchanged.
            case 20:
            case 21:
            case 22:
                return deduceMedian(missingSide, givenList);
            // Ordinals 23 and 24 are handed to deduceRemainingElement, and its result is returned
            // unchanged.
            case 23:
            case 24:
                return deduceRemainingElement(missingSide, givenList);
            default:
                break;
        }
        // False here means that no rule matched for the current givenList.
        return false;
    }
}

package app.triangle2;

import app.ErrorLog;
import calc.expr.Expression;
import calc.expr.MathEntry;
import calc.expr.Numeric;
import app.base.expr.TriangleSolver;
import calc.expr.TrigFunction;
import app.geometry.theorem.Exercise;
import app.geometry.theorem.ExerciseBuilder;
import app.geometry.theorem.Theorem;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;

/**
 * A trapezoid whose cells are solved through the triangles formed by its sides,
 * diagonals and height.
 *
 * @see Figure
 */
public class Trapezoid extends Figure {
    /**
     * Cells of the trapezoid spreadsheet; each one is read and written by setCellContent through
     * its FigureVariable ordinal, and a null field means the cell is still unknown.
     */
    private Numeric sideA, sideB, sideC, sideD, diagonal1, diagonal2, alpha, beta, height,
            segmentX, segmentY;
    /**
     * Helper triangles: alphaNetwork solves the triangle of sides A, C and diagonal 2 around
     * alpha, betaNetwork the triangle of sides A, D and diagonal 1 around beta.
     */
    private Triangle alphaNetwork, betaNetwork;
    /**
     * While this is non-null, evaluate skips refreshCell and replaceCell and stores the value
     * directly.
     */
    private FigureVariable pendingSide;
    private ShapeType shapeType, shapeType2;
    private LinkedHashMap<Integer, Integer> indexMap;
    private TrapezoidBase figure, altFigure;

    /**
     * Sets the alpha angle of the trapezoid.
     *
     * @param alpha The alpha angle to set.
     */
    public void setAlpha(Numeric alpha) {
        // The old value is kept so that notifyCellChanged receives both the new and the previous
        // content.
        Numeric oldAlpha = this.alpha;
        this.alpha = alpha;
        // A null angle clears the cell; only a non-null angle is flagged negative before listeners
        // are told.
        if (alpha != null)
            alpha.setNegative(true);
        notifyCellChanged(FigureVariable.Alpha.ordinal(), this.alpha, oldAlpha);
    }

    /**
     * Sets the beta angle of the trapezoid.
     *
     * @param beta The beta angle to set.
     */
    public void setBeta(Numeric beta) {
        Numeric oldBeta = this.beta;
        this.beta = beta;
        if (beta != null)
            beta.setNegative(true);
        notifyCellChanged(FigureVariable.Beta.ordinal(), this.beta, oldBeta);
    }

    /**
     * Evaluates the new content of a cell in the trapezoid spreadsheet. The
     * content is checked first unless a side is pending.
     *
     * @param index The index number of the cell to evaluate.
     * @param value The content assigned to the cell.
     * @return The failed check if the content is rejected, null otherwise.
     */
    @Override
    public ErrorLog evaluate(int index, Numeric value) {
        ErrorLog error;
        // The index must be a valid FigureVariable ordinal, or values()[index] throws
        // ArrayIndexOutOfBoundsException.
        FigureVariable variable = FigureVariable.values()[index];
        // The check runs only when no side is pending, so a pending side's value goes straight to
        // its setter without validation.
        if (pendingSide == null) {
            // The cell is refreshed before replaceCell so the check is made against current
            // content.
            refreshCell(index);
            error = replaceCell(index, value);
            // A failed check returns before any setter runs, leaving the field and listeners
            // untouched.
            if (error.isFailed())
                return error;
        }
        switch (variable) {
            case SideA -> setSideA(value);
            case SideB -> setSideB(value);
            case SideC -> setSideC(value);
            case SideD -> setSideD(value);
            case Diagonal1 -> setDiagonal1(value);
            case Diagonal2 -> setDiagonal2(value);
            case Area -> setArea(value);
            case Perimeter -> setPerimeter(value);
            case Alpha -> setAlpha(value);
            case Beta -> setBeta(value);
            case Height -> setHeight(value);
            case SegmentX -> setSegmentX(value);
            case SegmentY -> setSegmentY(value);
        }
        // Null means accepted; a rejection returns the ErrorLog from replaceCell instead.
        return null;
    }

    /**
     * Solves a cell of the triangle made of two sides and a diagonal with the
     * law of cosines, using the angle given by {@code other}.
     */
    public void computeTriangle(FigureVariable variable, FigureVariable other) {
        // Calculation steps are recorded under the trapezoid cell being solved, not under the
        // helper triangle's cell.
        int cellIndex = variable.ordinal();
        FigureVariable pendingSide1, pendingSide2;
        Numeric pendingSide1Value, pendingSide2Value;
        // With alpha, the law of cosines links side A, side C and diagonal 2; the two cells other
        // than the target are its inputs.
        if (other == FigureVariable.Alpha) {
            if (variable == FigureVariable.Diagonal2) {
                pendingSide1Value = sideA;
                pendingSide2Value = sideC;
                pendingSide1 = FigureVariable.SideA;
                pendingSide2 = FigureVariable.SideC;
            } else if (variable == FigureVariable.SideA) {
                pendingSide1Value = diagonal2;
                pendingSide2Value = sideC;
                pendingSide1 = FigureVariable.Diagonal2;
                pendingSide2 = FigureVariable.SideC;
            } else if (variable == FigureVariable.SideC) {
                pendingSide1Value = sideA;
                pendingSide2Value = diagonal2;
                pendingSide1 = FigureVariable.SideA;
                pendingSide2 = FigureVariable.Diagonal2;
            } else {
                pendingSide1 = null;
                pendingSide2 = null;
                pendingSide1Value = null;
                pendingSide2Value = null;
            }
            // All three inputs, both known cells and the angle, must be present before the
            // triangle is built.
            if (pendingSide1Value != null && pendingSide2Value != null && alpha != null) {
                // mapVariantD translates trapezoid cells to the side slots of the diagonal 2
                // triangle.
                TriangleSide pendingSide1b = mapVariantD(pendingSide1);
                TriangleSide pendingSide2b = mapVariantD(pendingSide2);
                TriangleSide pendingSide3b = mapVariantD(variable);
                buildDiagonal2Triangle();
                ProblemKind kind = ProblemKind.TrapezoidTriangleDiagonal2AndSides;
                alphaNetwork.setRule(kind);
                alphaNetwork.setFocusSide(pendingSide3b);
                // Auto update is off while the two sides are entered, so the triangle solves only
                // once, when the angle arrives and auto update is back on.
                alphaNetwork.setAutoUpdate(false);
                alphaNetwork.evaluate(pendingSide1b.ordinal(), pendingSide1Value);
                alphaNetwork.evaluate(pendingSide2b.ordinal(), pendingSide2Value);
                alphaNetwork.setAutoUpdate(true);
                alphaNetwork.evaluate(mapVariantD(FigureVariable.Alpha).ordinal(), alpha);
                // A null result means the triangle could not derive the focus side, and the
                // trapezoid cell is left unchanged.
                if (alphaNetwork.getCellContent(pendingSide3b.ordinal()) != null) {
                    beginCalculation(cellIndex);
                    alphaNetwork.resolveTermReferences(pendingSide3b.ordinal());
                    appendCalculations(cellIndex, alphaNetwork.getFormulaSection(pendingSide3b.ordinal()));
                    // With a single entry there is no derivation, so the exercise header and the
                    // triangle's steps are not copied.
                    if (alphaNetwork.getCalculations(pendingSide3b.ordinal()).size() > 1) {
                        buildCalculations(cellIndex, new int[]{pendingSide1.ordinal(), pendingSide2.ordinal(), FigureVariable.Alpha.ordinal()});
                        if (kind != null) {
                            Exercise exercise = ExerciseBuilder.buildWithoutNote(mapMeasure(kind).ordinal(),
                                    new ArrayList<>(Arrays.asList(resolveIndex(pendingSide1.ordinal()), resolveIndex(pendingSide2.ordinal()), resolveIndex(FigureVariable.Alpha.ordinal()))),
                                    new ArrayList<>(Arrays.asList(resolveIndex(cellIndex))),
                                    Theorem.CosineTheorem);
                            // The exercise description goes first in the list, ahead of the
                            // formula section appended above.
                            getCalculations(cellIndex).insert(0, new MathEntry(exercise));
                        }
                        appendCalculationsUpTo(cellIndex, alphaNetwork.getCalculations(pendingSide3b.ordinal()), 0);
                    }
                    setCellContent(cellIndex, alphaNetwork.getCellContent(pendingSide3b.ordinal()));
                    endCalculation(cellIndex);
                }
            }
        } else if (other == FigureVariable.Beta) {
            if (variable == FigureVariable.Diagonal1) {
                pendingSide1 = FigureVariable.SideA;
                pendingSide2 = FigureVariable.SideD;
                pendingSide1Value = sideA;
                pendingSide2Value = sideD;
            } else if (variable == FigureVariable.SideA) {
                pendingSide1 = FigureVariable.Diagonal1;
                pendingSide2 = FigureVariable.SideD;
                pendingSide1Value = diagonal1;
                pendingSide2Value = sideD;
            } else if (variable == FigureVariable.SideD) {
                pendingSide1 = FigureVariable.SideA;
                pendingSide2 = FigureVariable.Diagonal1;
                pendingSide1Value = sideA;
                pendingSide2Value = diagonal1;
            } else {
                pendingSide1 = null;
                pendingSide2 = null;
                pendingSide1Value = null;
                pendingSide2Value = null;
            }
            if (pendingSide1Value != null && pendingSide2Value != null && beta != null) {
                TriangleSide pendingSide1b = mapVariantB(pendingSide1);
                TriangleSide pendingSide2b = mapVariantB(pendingSide2);
                TriangleSide pendingSide3b = mapVariantB(variable);
                buildDiagonal1Triangle();
                // The problem kind follows the shape type; an unrecognised type gives null.
                ProblemKind kind = shapeType == ShapeType.Trapezoid
                        ? ProblemKind.TrapezoidTriangleDiagonal1AndSides
                        : shapeType == ShapeType.RightTrapezoid
                        ? ProblemKind.RightTrapezoidTriangleDiagonal1AndSides
                        : shapeType == ShapeType.IsoscelesTrapezoid
                        ? ProblemKind.IsoscelesTrapezoidTriangleDiagonal1AndSides
                        : null;
                betaNetwork.setRule(kind);
                betaNetwork.setFocusSide(pendingSide3b);
                betaNetwork.setAutoUpdate(false);
                betaNetwork.evaluate(pendingSide1b.ordinal(), pendingSide1Value);
                betaNetwork.evaluate(pendingSide2b.ordinal(), pendingSide2Value);
                betaNetwork.setAutoUpdate(true);
                betaNetwork.evaluate(mapVariantB(FigureVariable.Beta).ordinal(), beta);
                if (betaNetwork.getCellContent(pendingSide3b.ordinal()) != null) {
                    beginCalculation(cellIndex);
                    betaNetwork.resolveTermReferences(pendingSide3b.ordinal());
                    appendCalculations(cellIndex, betaNetwork.getFormulaSection(pendingSide3b.ordinal()));
                    if (betaNetwork.getCalculations(pendingSide3b.ordinal()).size() > 1) {
                        buildCalculations(cellIndex, new int[]{pendingSide1.ordinal(), pendingSide2.ordinal(), FigureVariable.Beta.ordinal()});
                        // Unlike the alpha branch, kind is not checked for null before mapMeasure
                        // is called.
                        Exercise exercise = ExerciseBuilder.buildWithoutNote(mapMeasure(kind).ordinal(),
                                new ArrayList<>(Arrays.asList(resolveIndex(pendingSide1.ordinal()), resolveIndex(pendingSide2.ordinal()), resolveIndex(FigureVariable.Beta.ordinal()))),
                                new ArrayList<>(Arrays.asList(resolveIndex(cellIndex))),
                                Theorem.CosineTheorem);
                        getCalculations(cellIndex).insert(0, new MathEntry(exercise));
                        appendCalculationsUpTo(cellIndex, betaNetwork.getCalculations(pendingSide3b.ordinal()), 0);
                    }
                    setCellContent(cellIndex, betaNetwork.getCellContent(pendingSide3b.ordinal()));
                    endCalculation(cellIndex);
                }
            }
        }
    }

    /**
     * Sets the new content of a cell in the trapezoid spreadsheet.
     *
     * @param index   The index number of the cell to set.
     * @param content The content that is assigned to the cell.
     * @see Figure
     */
    @Override
    public void setCellContent(int index, Numeric content) {
        FigureVariable variable = FigureVariable.values()[index];
        switch (variable) {
            case SideA -> sideA = content;
            case SideB -> sideB = content;
            case SideC -> sideC = content;
            case SideD -> sideD = content;
            case Diagonal1 -> diagonal1 = content;
            case Diagonal2 -> diagonal2 = content;
            case Area -> area = content;
            case Perimeter -> perimeter = content;
            case Alpha -> alpha = content;
            case Beta -> beta = content;
            case Height -> height = content;
            case SegmentX -> segmentX = content;
            case SegmentY -> segmentY = content;
        }
    }

    /**
     * Solves a cell of the right triangle cut off by the height next to side C
     * or side D with the Pythagorean theorem.
     */
    public void computeRightTriangle(FigureVariable variable, FigureVariable other) {
        FigureVariable pendingSide1, pendingSide2;
        // When the target differs from other, other is the hypotenuse (side C or D) and the
        // missing leg is found from it and the other leg.
        if (variable != other) {
            pendingSide1 = other;
            if (other == FigureVariable.SideC) {
                pendingSide2 = FigureVariable.Height;
                // Height cannot be its own input, so when height is the target the other known leg
                // is the segment next to that side.
                if (variable == pendingSide2)
                    pendingSide2 = FigureVariable.SegmentX;
            } else if (other == FigureVariable.SideD) {
                pendingSide2 = FigureVariable.Height;
                if (variable == pendingSide2)
                    pendingSide2 = FigureVariable.SegmentY;
            } else {
                pendingSide2 = null;
            }
        } else {
            // When variable equals other, the hypotenuse itself is solved from the height and the
            // adjoining segment.
            pendingSide1 = FigureVariable.Height;
            pendingSide2 = other == FigureVariable.SideC
                    ? FigureVariable.SegmentX
                    : FigureVariable.SegmentY;
        }
        ProblemKind kind = null;
        if (other == FigureVariable.SideC) {
            // Solving height from side C is marked NotSupported, while the side D case has no such
            // exception.
            kind = variable == FigureVariable.Height
                    ? ProblemKind.NotSupported
                    : shapeType == ShapeType.Trapezoid
                    ? ProblemKind.TrapezoidRightTriangleHeightAndSideC
                    : shapeType == ShapeType.IsoscelesTrapezoid
                    ? ProblemKind.IsoscelesTrapezoidRightTriangleHeightAndSideC
                    : null;
        } else if (other == FigureVariable.SideD) {
            kind = shapeType == ShapeType.Trapezoid
                    ? ProblemKind.TrapezoidRightTriangleHeightAndSideD
                    : shapeType == ShapeType.RightTrapezoid
                    ? ProblemKind.RightTrapezoidRightTriangleHeightAndSideD
                    : shapeType == ShapeType.IsoscelesTrapezoid
                    ? ProblemKind.IsoscelesTrapezoidRightTriangleHeightAndSideC
                    : null;
        }
        Numeric pendingSide1Value = getCellContent(pendingSide1.ordinal());
        Numeric pendingSide2Value = getCellContent(pendingSide2.ordinal());
        // Both cells must already be known; otherwise nothing is recorded and the cell stays
        // empty.
        if (pendingSide1Value == null || pendingSide2Value == null)
            return;
        int cellIndex = variable.ordinal();
        beginCalculation(cellIndex);
        FigureVariable pendingSide3;
        // The table is labelled with the angle at the solved side: alpha next to side C, beta next
        // to side D.
        if (other == FigureVariable.SideC) {
            pendingSide3 = FigureVariable.Alpha;
        } else {
            pendingSide3 = FigureVariable.Beta;
        }
        FormulaTable table = buildAngleSystem(pendingSide3);
        Numeric content;
        if (other != variable) {
            getCalculations(cellIndex).add(new MathEntry(labelFormula(table.legFormula(relationIndex(pendingSide3, variable)), table.getTitle())));
            buildCalculations(cellIndex, new int[]{pendingSide1.ordinal(), pendingSide2.ordinal()});
            if (kind != null) {
                Exercise exercise = ExerciseBuilder.buildWithoutNote(mapMeasure(kind).ordinal(),
                        new ArrayList<>(Arrays.asList(resolveIndex(pendingSide1.ordinal()), resolveIndex(pendingSide2.ordinal()))),
                        new ArrayList<>(Arrays.asList(resolveIndex(cellIndex))),
                        Theorem.PythagoreanTheorem);
                getCalculations(cellIndex).insert(0, new MathEntry(exercise));
            }
            // legSubstitution takes the values in reverse order, the second input first.
            getCalculations(cellIndex).add(new MathEntry(table.legSubstitution(relationIndex(pendingSide3, variable), pendingSide2Value, pendingSide1Value)));
            // For example, a hypotenuse of 5 and a leg of 4 give a leg of 3 (the square root of 25
            // - 16).
            content = TriangleSolver.leg(pendingSide1Value, pendingSide2Value);
        } else {
            getCalculations(cellIndex).add(new MathEntry(labelFormula(table.hypotenuseFormula(), table.getTitle())));
            buildCalculations(cellIndex, new int[]{pendingSide1.ordinal(), pendingSide2.ordinal()});
            if (kind != null) {
                Exercise exercise = ExerciseBuilder.buildWithoutNote(mapMeasure(kind).ordinal(),
                        new ArrayList<>(Arrays.asList(resolveIndex(pendingSide1.ordinal()), resolveIndex(pendingSide2.ordinal()))),
                        new ArrayList<>(Arrays.asList(resolveIndex(cellIndex))),
                        Theorem.PythagoreanTheorem);
                getCalculations(cellIndex).insert(0, new MathEntry(exercise));
            }
            getCalculations(cellIndex).add(new MathEntry(table.hypotenuseSubstitution(pendingSide1Value, pendingSide2Value)));
            // For example, legs 3 and 4 give a hypotenuse of 5 (the square root of 9 + 16).
            content = TriangleSolver.hypotenuse(pendingSide1Value, pendingSide2Value);
        }
        getCalculations(cellIndex).add(new MathEntry(figure.formatResult(cellIndex, content)));
        setCellContent(cellIndex, content);
        endCalculation(cellIndex);
    }

    public void setIndexMap(LinkedHashMap<Integer, Integer> indexMap) {
        this.indexMap = indexMap;
    }

    /**
     * Solves a cell of the right triangle cut off by the height from another
     * of its cells and the base angle next to it.
     */
    public void computeTrigTriangle(FigureVariable variable, FigureVariable other) {
        FigureVariable pendingSide3;
        // Side C and segment X lie in the right triangle at alpha; every other pair uses beta.
        if (variable == FigureVariable.SideC) {
            pendingSide3 = FigureVariable.Alpha;
        } else if (variable == FigureVariable.SegmentX) {
            pendingSide3 = FigureVariable.Alpha;
        } else if (other == FigureVariable.SideC) {
            pendingSide3 = FigureVariable.Alpha;
        } else if (other == FigureVariable.SegmentX) {
            pendingSide3 = FigureVariable.Alpha;
        } else {
            pendingSide3 = FigureVariable.Beta;
        }
        Numeric angle = pendingSide3 == FigureVariable.Alpha ? alpha : beta;
        // The angle cell must already be set; there is no null check before setNegative.
        angle.setNegative(true);
        TrigFunction.Kind function;
        // The function follows which cells are involved: side with height gives sin, side with
        // segment gives cos, height from segment gives tg, and segment from height gives ctg.
        if ((variable == FigureVariable.SideC && other == FigureVariable.Height)
                || (variable == FigureVariable.SideD && other == FigureVariable.Height)
                || (variable == FigureVariable.Height && other == FigureVariable.SideC)
                || (variable == FigureVariable.Height && other == FigureVariable.SideD)) {
            function = TrigFunction.Kind.Sin;
        } else if ((variable == FigureVariable.SideC && other == FigureVariable.SegmentX)
                || (variable == FigureVariable.SideD && other == FigureVariable.SegmentY)
                || (variable == FigureVariable.SegmentX && other == FigureVariable.SideC)
                || (variable == FigureVariable.SegmentY && other == FigureVariable.SideD)) {
            function = TrigFunction.Kind.Cos;
        } else if ((variable == FigureVariable.Height && other == FigureVariable.SegmentX)
                || (variable == FigureVariable.Height && other == FigureVariable.SegmentY))
            function = TrigFunction.Kind.Tg;
        else if ((variable == FigureVariable.SegmentX && other == FigureVariable.Height)
                || (variable == FigureVariable.SegmentY && other == FigureVariable.Height))
            function = TrigFunction.Kind.Ctg;
        else {
            function = null;
        }
        Numeric otherValue;
        switch (other) {
            case SideC -> otherValue = sideC;
            case SideD -> otherValue = sideD;
            case Height -> otherValue = height;
            case SegmentX -> otherValue = segmentX;
            case SegmentY -> otherValue = segmentY;
            default -> otherValue = null;
        }
        FigureVariable pendingSide2 = other;
        ProblemKind kind = null;
        if (pendingSide3 == FigureVariable.Alpha) {
            kind = shapeType == ShapeType.Trapezoid
                    ? ProblemKind.TrapezoidRightTriangleHeightAndSideC
                    : shapeType == ShapeType.IsoscelesTrapezoid
                    ? ProblemKind.IsoscelesTrapezoidRightTriangleHeightAndSideC
                    : null;
        } else if (pendingSide3 == FigureVariable.Beta) {
            kind = shapeType == ShapeType.Trapezoid
                    ? ProblemKind.TrapezoidRightTriangleHeightAndSideD
                    : shapeType == ShapeType.RightTrapezoid
                    ? ProblemKind.RightTrapezoidRightTriangleHeightAndSideD
                    : shapeType == ShapeType.IsoscelesTrapezoid
                    ? ProblemKind.IsoscelesTrapezoidRightTriangleHeightAndSideC
                    : null;
        }
        // Without the known cell, nothing is recorded and the target cell stays empty.
        if (otherValue == null)
            return;
        int cellIndex = variable.ordinal();
        beginCalculation(cellIndex);
        FormulaTable table = buildAngleSystem(pendingSide3);
        Numeric content;
        // A leg is the known cell times a trig function of the angle; a side C or D target is
        // instead the known leg divided by it.
        if (variable != FigureVariable.SideC && variable != FigureVariable.SideD) {
            getCalculations(cellIndex).add(new MathEntry(labelFormula(table.trigLegFormula(relationIndex(pendingSide3, variable), function), table.getTitle())));
            buildCalculations(cellIndex, new int[]{pendingSide2.ordinal(), pendingSide3.ordinal()});
            if (kind != null) {
                Exercise exercise = ExerciseBuilder.buildWithoutNote(mapMeasure(kind).ordinal(),
                        new ArrayList<>(Arrays.asList(resolveIndex(pendingSide2.ordinal()), resolveIndex(pendingSide3.ordinal()))),
                        new ArrayList<>(Arrays.asList(resolveIndex(cellIndex))),
                        Theorem.TrigonometricFunction);
                getCalculations(cellIndex).insert(0, new MathEntry(exercise));
            }
            getCalculations(cellIndex).add(new MathEntry(table.trigLegSubstitution(relationIndex(pendingSide3, variable), function, otherValue, angle)));
            getCalculations(cellIndex).add(new MathEntry(table.trigLegResult(relationIndex(pendingSide3, variable), function, otherValue, angle, true)));
            // The angle is cloned so the sign flag set on the argument does not change the stored
            // angle.
            Expression tang = TrigFunction.toArgument(angle.clone());
            tang.setNegative(true);
            // For example, side C of 10 with alpha at 30 degrees gives height 10 × sin 30° = 5.
            content = Expression.multiply(otherValue, new TrigFunction(function, tang));
            getCalculations(cellIndex).add(new MathEntry(figure.formatResult(cellIndex, content)));
        } else {
            getCalculations(cellIndex).add(new MathEntry(labelFormula(table.trigSideFormula(relationIndex(pendingSide3, pendingSide2), relationIndex(pendingSide3, pendingSide3)), table.getTitle())));
            buildCalculations(cellIndex, new int[]{pendingSide2.ordinal(), pendingSide3.ordinal()});
            if (kind != null) {
                Exercise exercise = ExerciseBuilder.buildWithoutNote(mapMeasure(kind).ordinal(),
                        new ArrayList<>(Arrays.asList(resolveIndex(pendingSide2.ordinal()), resolveIndex(pendingSide3.ordinal()))),
                        new ArrayList<>(Arrays.asList(resolveIndex(cellIndex))),
                        Theorem.TrigonometricFunction);
                getCalculations(cellIndex).insert(0, new MathEntry(exercise));
            }
            getCalculations(cellIndex).add(new MathEntry(table.trigSideSubstitution(relationIndex(pendingSide3, pendingSide2), relationIndex(pendingSide3, pendingSide3), otherValue, angle)));
            getCalculations(cellIndex).add(new MathEntry(table.trigSideResult(relationIndex(pendingSide3, pendingSide2), relationIndex(pendingSide3, pendingSide3), otherValue, angle, true)));
            // For example, height 5 with alpha at 30 degrees gives side C 5 / sin 30° = 10.
            content = TriangleSolver.divideByTrig(otherValue, angle, function);
            getCalculations(cellIndex).add(new MathEntry(figure.formatResult(cellIndex, content)));
        }
        setCellContent(cellIndex, content);
        endCalculation(cellIndex);
    }

    /**
     * Sets the first diagonal of the trapezoid.
     *
     * @param diagonal The first diagonal to set.
     */
    public void setDiagonal1(Numeric diagonal) {
        // The previous diagonal is passed with the new one so listeners can compare them.
        Numeric oldDiagonal1 = diagonal1;
        this.diagonal1 = diagonal;
        notifyCellChanged(FigureVariable.Diagonal1.ordinal(), diagonal1, oldDiagonal1);
    }
}

package app.triangle2;

import app.ErrorLog;
import calc.expr.Bounds;
import calc.expr.Expression;
import calc.expr.MathDocument;
import calc.expr.MathEntry;
import calc.expr.MathUtils;
import calc.expr.Numeric;
import calc.expr.Rational;
import calc.expr.TokenTags;
import app.calc.expr.TrigExpression.TrigFunction;
import app.geometry.theorem.Exercise;
import app.geometry.theorem.ExerciseBuilder;
import app.geometry.theorem.Theorem;
import app.i18n.Translator;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Solves a trapezoid's sides, angles, segments, height, diagonals, area and perimeter from
 * whichever values are known. Angles are found through the triangles cut off by a diagonal or by
 * the height.
 */
public class TrapezoidSolver extends Figure {
    private TriangleSolver alphaNetwork;
    private TriangleSolver betaNetwork;
    private TriangleSolver diag2SideA;
    private Numeric diagonal1;
    private Numeric diagonal2;
    private Numeric sideA;
    private Numeric sideB;
    private Numeric sideC;
    private Numeric sideD;
    private Numeric height;
    private Numeric alpha;
    private Numeric beta;
    private Numeric segmentX;
    private Numeric segmentY;
    private TrapezoidFormulas3 figure;
    private TrapezoidFormulas3 altFigure;
    private FigureVariable pendingSide;
    private ShapeType shapeType;
    private ShapeType shapeType2;
    private TriangleKind triangleKind;

    private enum TriangleKind {
        Right, Isosceles
    }

    @Override
    protected void recalculateAll() {
        prepareSolve();
        boolean updated;
        boolean pendingSolved = false;
        boolean updated2 = false;
        boolean changed = false;
        // Working list of usable indices, known plus derived. It is cloned so that growing it
        // during the loop never changes knownIndices or derivedIndices.
        ArrayList<Integer> tmp = (ArrayList<Integer>) knownIndices.clone();
        tmp.addAll((ArrayList<Integer>) derivedIndices.clone());
        // repeat while any variable is newly deduced; stop once the pending one is solved
        do {
            updated = false;
            // The two flags pass each solveIfNeeded result into the next call, so every call sees
            // whether the step before it changed anything.
            updated2 = solveIfNeeded(changed, tmp);
            if (pendingSide != null) {
                if (canDeduce(pendingSide, tmp)) {
                    // Once the pending variable is solved, pendingSolved stays true and the sweep
                    // below is skipped. Since updated is then never set, the loop ends after this
                    // pass.
                    solveVariable(pendingSide.ordinal());
                    pendingSolved = true;
                }
            }
            // Fixed order, angles first, then sides, segments, area, perimeter, height and
            // diagonals. A value found early in the pass can feed the later canDeduce checks in
            // the same pass.
            if (!pendingSolved) {
                if (canDeduce(FigureVariable.Alpha, tmp)) {
                    solveVariable(FigureVariable.Alpha.ordinal());
                    updated = true;
                }
                changed = solveIfNeeded(updated2, tmp);

                if (canDeduce(FigureVariable.Beta, tmp)) {
                    solveVariable(FigureVariable.Beta.ordinal());
                    updated = true;
                }
                updated2 = solveIfNeeded(changed, tmp);

                if (canDeduce(FigureVariable.SideA, tmp)) {
                    solveVariable(FigureVariable.SideA.ordinal());
                    updated = true;
                }
                changed = solveIfNeeded(updated2, tmp);

                if (canDeduce(FigureVariable.SideB, tmp)) {
                    solveVariable(FigureVariable.SideB.ordinal());
                    updated = true;
                }
                updated2 = solveIfNeeded(changed, tmp);

                if (canDeduce(FigureVariable.SideC, tmp)) {
                    solveVariable(FigureVariable.SideC.ordinal());
                    updated = true;
                }
                changed = solveIfNeeded(updated2, tmp);

                if (canDeduce(FigureVariable.SideD, tmp)) {
                    solveVariable(FigureVariable.SideD.ordinal());
                    updated = true;
                }
                updated2 = solveIfNeeded(changed, tmp);

                if (canDeduce(FigureVariable.SegmentX, tmp)) {
                    solveVariable(FigureVariable.SegmentX.ordinal());
                    updated = true;
                }
                changed = solveIfNeeded(updated2, tmp);

                if (canDeduce(FigureVariable.SegmentY, tmp)) {
                    solveVariable(FigureVariable.SegmentY.ordinal());
                    updated = true;
                }
                updated2 = solveIfNeeded(changed, tmp);

                if (canDeduce(FigureVariable.Area, tmp)) {
                    solveVariable(FigureVariable.Area.ordinal());
                    updated = true;
                }
                changed = solveIfNeeded(updated2, tmp);

                if (canDeduce(FigureVariable.Perimeter, tmp)) {
                    solveVariable(FigureVariable.Perimeter.ordinal());
                    updated = true;
                }
                updated2 = solveIfNeeded(changed, tmp);

                if (canDeduce(FigureVariable.Height, tmp)) {
                    solveVariable(FigureVariable.Height.ordinal());
                    updated = true;
                }
                changed = solveIfNeeded(updated2, tmp);

                if (canDeduce(FigureVariable.Diagonal1, tmp)) {
                    solveVariable(FigureVariable.Diagonal1.ordinal());
                    updated = true;
                }
                updated2 = solveIfNeeded(changed, tmp);

                if (canDeduce(FigureVariable.Diagonal2, tmp)) {
                    solveVariable(FigureVariable.Diagonal2.ordinal());
                    updated = true;
                }
                changed = solveIfNeeded(updated2, tmp);
                // Adds the values derived during this pass so the next pass can use them. Indices
                // that are already present get appended again.
                tmp.addAll((ArrayList<Integer>) derivedIndices.clone());
            }
        } while (updated);
    }

    /**
     * Returns alpha, not a side, under this name.
     */
    public Numeric getBaseLong() {
        return alpha;
    }

    public Numeric getBaseShort() {
        return beta;
    }

    @Override
    public ShapeType getResult() {
        return shapeType;
    }

    @Override
    protected ErrorLog computeResult(int index, Numeric value) {
        // Bounds is built only for a non-null value. A null value reaches solveFigure with null
        // bounds.
        Bounds eq = null;
        if (value != null)
            eq = new Bounds(value.getValue());
        return solveFigure(index, value, eq, false);
    }

    @Override
    public void clear() {
        // first and second hold the area and perimeter, judging by the notifications in setCurrent
        // and setSelected.
        sideA = sideB = sideC = sideD = diagonal1 = diagonal2 = null;
        first = second = null;
        // For a right trapezoid, alpha and segmentX are kept across a clear, so the fixed right
        // angle and its zero offset survive.
        if (shapeType != ShapeType.RightTrapezoid) {
            alpha = null;
        }
        beta = null;
        height = null;

        if (shapeType != ShapeType.RightTrapezoid) {
            segmentX = null;
        }
        segmentY = null;
        pendingSide = null;
        super.clear();
    }

    @Override
    public void setSelected(Numeric second) {
        Numeric oldSec = this.second;
        super.setSelected(second);
        // Selected value is reported under the Perimeter index, with the old value taken before
        // the super call.
        notifyValueChanged(FigureVariable.Perimeter.ordinal(), this.second, oldSec);
    }

    @Override
    public void setCurrent(Numeric current) {
        Numeric oldFirst = first;
        super.setCurrent(current);
        // Current value is reported under the Area index, with the old value taken before the
        // super call.
        notifyValueChanged(FigureVariable.Area.ordinal(), first, oldFirst);
    }

    public Numeric getSegmentX() {
        return segmentX;
    }

    public Numeric getSegmentY() {
        return segmentY;
    }

    public Numeric getSideA() {
        return sideA;
    }

    public Numeric getSideB() {
        return sideB;
    }

    public Numeric getSideC() {
        return sideC;
    }

    public Numeric getSideD() {
        return sideD;
    }

    public Numeric getHeight() {
        return height;
    }

    public Numeric getDiagonal1() {
        return diagonal1;
    }

    public Numeric getDiagonal2() {
        return diagonal2;
    }

    @Override
    public ArrayList<MathDocument> getSectionList() {
        ArrayList<MathDocument> list = new ArrayList<MathDocument>();

        // The specialised formula lists are used only when the shape type and the concrete formula
        // class both match. Any other combination falls through to the general altFigure lists.
        if (shapeType == ShapeType.RightTrapezoid && figure instanceof TrapezoidFormulas) {
            TrapezoidFormulas f = (TrapezoidFormulas) figure;
            MathDocument doc = new MathDocument();
            doc.setTitle(Translator.translate("Wzory podstawowe"));
            MathEntry entry = new MathEntry(figure.getAreaFormula());
            doc.appendEntry(entry);
            entry = new MathEntry(figure.getPerimeterFormula());
            doc.appendEntry(entry);
            list.add(doc);

            doc = new MathDocument();
            doc.setTitle(Translator.translate("Wzory uzupe\u0142niaj\u0105ce"));
            entry = new MathEntry(f.getSideFormula(FigureVariable.SideA.ordinal()));
            doc.appendEntry(entry);
            entry = new MathEntry(f.getSideFormula(FigureVariable.SideB.ordinal()));
            doc.appendEntry(entry);
            // With the right angle at alpha, the segment on the other leg is listed, and the
            // reverse for beta.
            if (f.getAngle() == FigureVariable.Alpha) {
                entry = new MathEntry(f.getSideFormula(FigureVariable.SegmentY.ordinal()), 1);
                doc.appendEntry(entry);
            } else {
                entry = new MathEntry(f.getSideFormula(FigureVariable.SegmentX.ordinal()), 1);
                doc.appendEntry(entry);
            }
            entry = new MathEntry(figure.getSupplementaryFormula());
            doc.appendEntry(entry);
            list.add(doc);
            return list;
        } else if (shapeType == ShapeType.IsoscelesTrapezoid && figure instanceof TrapezoidFormulas2) {
            TrapezoidFormulas2 f = (TrapezoidFormulas2) figure;
            MathDocument doc = new MathDocument();
            doc.setTitle(Translator.translate("Wzory podstawowe"));
            MathEntry entry = new MathEntry(figure.getAreaFormula());
            doc.appendEntry(entry);
            entry = new MathEntry(figure.getPerimeterFormula());
            doc.appendEntry(entry);
            list.add(doc);

            doc = new MathDocument();
            doc.setTitle(Translator.translate("Wzory uzupe\u0142niaj\u0105ce"));
            entry = new MathEntry(f.getSideRelation(FigureVariable.SideA.ordinal()));
            doc.appendEntry(entry);
            entry = new MathEntry(f.getSideRelation(FigureVariable.SideB.ordinal()));
            doc.appendEntry(entry);
            entry = new MathEntry(f.getSideRelation(FigureVariable.SegmentX.ordinal()), 1);
            doc.appendEntry(entry);
            entry = new MathEntry(f.getIsoscelesFormula());
            doc.appendEntry(entry);
            list.add(doc);
            return list;
        }

        MathDocument doc = new MathDocument();
        doc.setTitle(Translator.translate("Wzory podstawowe"));
        MathEntry entry = new MathEntry(altFigure.getAreaFormula());
        doc.appendEntry(entry);
        entry = new MathEntry(altFigure.getPerimeterFormula());
        doc.appendEntry(entry);
        list.add(doc);

        doc = new MathDocument();
        doc.setTitle(Translator.translate("Wzory uzupe\u0142niaj\u0105ce"));
        entry = new MathEntry(altFigure.getSupplementaryFormula());
        doc.appendEntry(entry);
        list.add(doc);
        return list;
    }

    /**
     * A null value is written to the cell but is not recorded as known. knownIndices never gets a
     * duplicate.
     */
    public void setSolvedValue(int cell, Numeric eq) {
        setCellContent(cell, eq);
        if (eq != null) {
            if (!knownIndices.contains(cell))
                knownIndices.add(cell);
        }
    }

    // Solves an angle with the cosine theorem in the triangle cut off by a diagonal.
    public void solveSide(FigureVariable side) {
        int outIndex = side.ordinal();
        if (side == FigureVariable.Alpha) {
            if (sideA == null || sideC == null || diagonal2 == null)
                return;
            buildDiagonal2Triangle();
            alphaNetwork.setRule(null);
            TriangleSide focusSide = mapVariantD(side);
            alphaNetwork.setFocusSide(focusSide);
            // Auto-update is off while the first two values go in. It is switched back on before
            // the last one, so the triangle is solved once, with all three inputs present.
            alphaNetwork.setAutoUpdate(false);
            alphaNetwork.putValue(mapVariantD(FigureVariable.SideC).ordinal(), sideC);
            alphaNetwork.putValue(mapVariantD(FigureVariable.SideA).ordinal(), sideA);
            alphaNetwork.setAutoUpdate(true);
            alphaNetwork.putValue(mapVariantD(FigureVariable.Diagonal2).ordinal(), diagonal2);
            Numeric alphaValue = alphaNetwork.getCellValue(focusSide.ordinal());
            // Checked before beginSolution, so a failed solve leaves no half-started solution for
            // this index.
            if (alphaValue == null) return;
            beginSolution(outIndex);

            // The exercise header and merged steps are added only when the triangle produced more
            // than one entry. Otherwise just the value is copied.
            if (alphaNetwork.getSolution(focusSide.ordinal()).entryCount() > 1) {
                alphaNetwork.prepareBranches(focusSide.ordinal());
                setBranches(outIndex, alphaNetwork.getBranches(focusSide.ordinal()));
                int redKey1 = FigureVariable.SideA.ordinal();
                int redKey2 = FigureVariable.SideC.ordinal();
                int blackKey = FigureVariable.Diagonal2.ordinal();
                setDependencies(outIndex, new int[]{redKey1, redKey2, blackKey});
                // Red keys are the two sides and the black key is the diagonal, in the same order
                // as the keys list passed to the exercise.
                ProblemKind exerciseType = mapMeasure(ProblemKind.TrapezoidTriangleDiagonal2AndSides);
                ArrayList<Integer> keys = new ArrayList<Integer>(Arrays.asList(resolveIndex(redKey1), resolveIndex(redKey2), resolveIndex(blackKey)));
                ArrayList<Integer> solutions = new ArrayList<Integer>(Arrays.asList(resolveIndex(outIndex)));
                Exercise exerc = ExerciseBuilder.buildWithoutNote(exerciseType.ordinal(), keys, solutions, Theorem.CosineTheorem);
                getSolution(outIndex).insertEntry(0, new MathEntry(exerc));
                mergeSolution(outIndex, alphaNetwork.getSolution(focusSide.ordinal()), 0);
            }
            setCellContent(outIndex, alphaNetwork.getCellValue(focusSide.ordinal()));
            finishSolution(outIndex);
        } else if (side == FigureVariable.Beta) {
            if (sideA == null || sideD == null || diagonal1 == null)
                return;
            buildDiagonal1Triangle();
            betaNetwork.setRule(null);

            // trapez niekoniecznie rownoramienny
            ProblemKind exerciseType = null;
            if (shapeType == ShapeType.Trapezoid) {
                exerciseType = ProblemKind.TrapezoidTriangleDiagonal1AndSides;
            } else if (shapeType == ShapeType.RightTrapezoid) {
                exerciseType = ProblemKind.RightTrapezoidTriangleDiagonal1AndSides;
            } else if (shapeType == ShapeType.IsoscelesTrapezoid) {
                exerciseType = ProblemKind.IsoscelesTrapezoidTriangleDiagonal1AndSides;
            }

            TriangleSide focusSide = mapVariantB(side);
            betaNetwork.setFocusSide(focusSide);
            // Same ordering as the alpha branch: the diagonal goes in last, after auto-update is
            // re-enabled.
            betaNetwork.setAutoUpdate(false);
            betaNetwork.putValue(mapVariantB(FigureVariable.SideD).ordinal(), sideD);
            betaNetwork.putValue(mapVariantB(FigureVariable.SideA).ordinal(), sideA);
            betaNetwork.setAutoUpdate(true);
            betaNetwork.putValue(mapVariantB(FigureVariable.Diagonal1).ordinal(), diagonal1);
            Numeric betaValue = betaNetwork.getCellValue(focusSide.ordinal());
            if (betaValue == null) return;
            beginSolution(outIndex);

            if (betaNetwork.getSolution(focusSide.ordinal()).entryCount() > 1) {
                betaNetwork.prepareBranches(focusSide.ordinal());
                setBranches(outIndex, betaNetwork.getBranches(focusSide.ordinal()));
                int redKey1 = FigureVariable.SideA.ordinal();
                int redKey2 = FigureVariable.SideD.ordinal();
                int blackKey = FigureVariable.Diagonal1.ordinal();
                setDependencies(outIndex, new int[]{redKey1, redKey2, blackKey});
                if (exerciseType != null) {
                    ArrayList<Integer> keys = new ArrayList<Integer>(Arrays.asList(resolveIndex(redKey1), resolveIndex(redKey2), resolveIndex(blackKey)));
                    ArrayList<Integer> solutions = new ArrayList<Integer>(Arrays.asList(resolveIndex(outIndex)));
                    Exercise exerc = ExerciseBuilder.buildWithoutNote(mapMeasure(exerciseType).ordinal(), keys, solutions, Theorem.CosineTheorem);
                    getSolution(outIndex).insertEntry(0, new MathEntry(exerc));
                }
                mergeSolution(outIndex, betaNetwork.getSolution(focusSide.ordinal()), 0);
            }
            setCellContent(outIndex, betaNetwork.getCellValue(focusSide.ordinal()));
            finishSolution(outIndex);
        }
    }

    // Picks the formula set for a general trapezoid that turns out to be isosceles or right-angled.
    public boolean resolveSubtriangle() {
        if (shapeType == ShapeType.RightTrapezoid) {
            return true;
        } else if (shapeType == ShapeType.Trapezoid) {
            triangleKind = null;
            FigureVariable rightAngle = null;
            // Equal angles count only when they are non-zero, so two zero angles are not taken as
            // isosceles.
            if (alpha != null && beta != null && MathUtils.isEqual(alpha.getValue(), beta.getValue()) && !MathUtils.isEqual(alpha.getValue(), 0) && !MathUtils.isEqual(beta.getValue(), 0)) {
                // Checks run in order and the first match wins. Isosceles tests come before
                // right-angle tests, so a figure that meets both is treated as isosceles.
                triangleKind = TriangleKind.Isosceles;
            } else if (sideC != null && sideD != null && MathUtils.isEqual(sideC.getValue(), sideD.getValue())) {
                triangleKind = TriangleKind.Isosceles;
            } else if (segmentX != null && segmentY != null && MathUtils.isEqual(segmentX.getValue(), segmentY.getValue())) {
                triangleKind = TriangleKind.Isosceles;
            } else if (diagonal1 != null && diagonal2 != null && MathUtils.isEqual(diagonal1.getValue(), diagonal2.getValue())) {
                triangleKind = TriangleKind.Isosceles;
            } else if (beta != null && MathUtils.isEqual(beta.getValue(), 90)) {
                triangleKind = TriangleKind.Right;
                rightAngle = FigureVariable.Beta;
            } else if (sideD != null && height != null && MathUtils.isEqual(sideD.getValue(), height.getValue())) {
                triangleKind = TriangleKind.Right;
                rightAngle = FigureVariable.Beta;
            } else if (segmentY != null && MathUtils.isEqual(segmentY.getValue(), 0)) {
                triangleKind = TriangleKind.Right;
                rightAngle = FigureVariable.Beta;
            } else if (alpha != null && MathUtils.isEqual(alpha.getValue(), 90)) {
                triangleKind = TriangleKind.Right;
                rightAngle = FigureVariable.Alpha;
            } else if (sideC != null && height != null && MathUtils.isEqual(sideC.getValue(), height.getValue())) {
                triangleKind = TriangleKind.Right;
                rightAngle = FigureVariable.Alpha;
            } else if (segmentX != null && MathUtils.isEqual(segmentX.getValue(), 0)) {
                triangleKind = TriangleKind.Right;
                rightAngle = FigureVariable.Alpha;
            }

            if (triangleKind == TriangleKind.Isosceles) {
                figure = new TrapezoidFormulas2(TrapezoidFormulas2.createModel(true));
                return true;
            } else if (triangleKind == TriangleKind.Right) {
                figure = new TrapezoidFormulas(rightAngle, TrapezoidFormulas.createModel(rightAngle, true));
                return true;
            } else {
                // The formula set goes back to altFigure only if a specialised set was chosen
                // earlier. This undoes a special case that no longer holds once the values change.
                if (figure instanceof TrapezoidFormulas || figure instanceof TrapezoidFormulas2) {
                    // rozwiazuj ogolne przypadki
                    figure = altFigure;
                    return false;
                }
            }
            return false;
        }
        return false;
    }

    // Solves an angle from two sides of the right triangle cut off by the height.
    public void solveRightTriangleSide(FigureVariable topSide2, FigureVariable leftSide, FigureVariable rightSide) {
        Numeric value1 = null, value2 = null;
        TrigFunction transFunc = null;
        String symb = null;
        if (rightSide == FigureVariable.SideC && leftSide == FigureVariable.Height
                || (rightSide == FigureVariable.SideD && leftSide == FigureVariable.Height)) { // sin
            value1 = this.height;
            value2 = rightSide == FigureVariable.SideC ? sideC : sideD;
            transFunc = TrigFunction.Sin;
            symb = TokenTags.sinName;
        } else if (rightSide == FigureVariable.SideC && leftSide == FigureVariable.SegmentX
                || (rightSide == FigureVariable.SideD && leftSide == FigureVariable.SegmentY)) { // cos
            value1 = leftSide == FigureVariable.SegmentX ? segmentX : segmentY;
            value2 = rightSide == FigureVariable.SideC ? sideC : sideD;
            transFunc = TrigFunction.Cos;
            symb = TokenTags.cosName;
        } else if (rightSide == FigureVariable.SegmentX && leftSide == FigureVariable.Height
                || (rightSide == FigureVariable.SegmentY && leftSide == FigureVariable.Height)) { // tg
            value1 = height;
            value2 = rightSide == FigureVariable.SegmentX ? segmentX : segmentY;
            transFunc = TrigFunction.Tg;
            symb = TokenTags.tgName;
        }
        // Returns with nothing written for a pair that matches no ratio or has a missing value.
        if (value1 == null || value2 == null)
            return;
        int outIndex = topSide2.ordinal();
        beginSolution(outIndex);
        RightTriangleFormulas f = buildAngleSystem(topSide2);
        getSolution(outIndex).addEntry(new MathEntry(buildEquation(f.ratioFormula(relationIndex(topSide2, topSide2), transFunc), f.getDescription())));
        int key1 = leftSide.ordinal();
        int key2 = rightSide.ordinal();
        // Dependencies record both inputs, the same ones passed as exercise keys below.
        setDependencies(outIndex, new int[]{key1, key2});
        ProblemKind exerciseType = null;
        if (rightSide == FigureVariable.SideC || rightSide == FigureVariable.SegmentX) {
            if (shapeType == ShapeType.Trapezoid) {
                exerciseType = ProblemKind.TrapezoidRightTriangleHeightAndSideC;
            } else if (shapeType == ShapeType.IsoscelesTrapezoid) {
                exerciseType = ProblemKind.IsoscelesTrapezoidRightTriangleHeightAndSideC;
            }
        } else if (rightSide == FigureVariable.SideD || rightSide == FigureVariable.SegmentY) {
            if (shapeType == ShapeType.Trapezoid) {
                exerciseType = ProblemKind.TrapezoidRightTriangleHeightAndSideD;
            } else if (shapeType == ShapeType.RightTrapezoid) {
                exerciseType = ProblemKind.RightTrapezoidRightTriangleHeightAndSideD;
            } else if (shapeType == ShapeType.IsoscelesTrapezoid) {
                // An isosceles trapezoid uses the sideC exercise kind for either leg.
                exerciseType = ProblemKind.IsoscelesTrapezoidRightTriangleHeightAndSideC;
            }
        }

        if (exerciseType != null) {
            ArrayList<Integer> keys = new ArrayList<Integer>(Arrays.asList(resolveIndex(key1), resolveIndex(key2)));
            ArrayList<Integer> solutions = new ArrayList<Integer>(Arrays.asList(resolveIndex(topSide2.ordinal())));
            Exercise exerc = ExerciseBuilder.buildWithoutNote(mapMeasure(exerciseType).ordinal(), keys, solutions, Theorem.TrigonometricFunction);
            getSolution(outIndex).insertEntry(0, new MathEntry(exerc));
        }
        getSolution(outIndex).addEntry(new MathEntry(f.substitutedFormula(relationIndex(topSide2, topSide2), transFunc, value1, value2)));
        // Ratio value1 / value2, for example height 3 over sideC 6 gives 0.5 for sin.
        Expression expr = new Expression(value1.clone(), Expression.Operator.Division);
        expr.appendOperand(value2.clone());
        expr.compute();
        getSolution(outIndex).addEntry(new MathEntry(f.resultFormula(relationIndex(topSide2, topSide2), expr, symb)));
        // The angle comes from the inverse of the chosen function applied to the ratio. It is
        // stored as a rational marked approximate, since the inverse is generally not exact.
        Numeric rational = Rational.fromDouble(MathUtils.inverseTrig(transFunc, expr.getValue()));
        rational.setApproximate(true);
        getSolution(outIndex).addEntry(new MathEntry(figure.formatResult(outIndex, rational)));
        setCellContent(outIndex, rational);
        finishSolution(outIndex);
    }
}

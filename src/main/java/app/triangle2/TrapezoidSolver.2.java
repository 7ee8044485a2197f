package app.triangle2;

import java.util.ArrayList;
import calc.expr.MathEntry;
import calc.expr.Numeric;
import calc.expr.Rational;

/**
 * Solves a trapezoid's remaining values from known ones, and records each derived value as a cell
 * update plus an area column of steps.
 */
public class TrapezoidSolver extends FormulaBase {

    private TrapezoidBase figure;
    private TrapezoidBase altFigure;
    private FigureState figureState;
    private Numeric sideC, sideD;
    private Numeric alpha, beta;
    private Numeric segmentX, segmentY;

    private enum TriangleKind { Right, Isosceles }
    private TriangleKind triangleKind;

    // Fills in the values implied by a right or an isosceles trapezoid.
    private void applyConstraints(ArrayList<Integer> facts) {
        // Does nothing unless the selected kind and the actual figure type agree; a right kind
        // with an isosceles figure, or the reverse, leaves facts untouched.
        if (triangleKind == TriangleKind.Right && figure instanceof RightTrapezoidShape) {
            RightTrapezoidShape right = (RightTrapezoidShape) figure;
            // The shape names which base angle is the right one. On the Alpha side, leg C is
            // perpendicular to the bases, so it equals the height and segment X is zero.
            if (right.getShape() == FigureVariable.Alpha) {
                // Copies whichever of SideC and Height is known into the other. If both or neither
                // are known, nothing is copied and the two values are not checked against each
                // other.
                if (facts.contains(FigureVariable.SideC.ordinal()) && !facts.contains(FigureVariable.Height.ordinal())) {
                    int h = FigureVariable.Height.ordinal();
                    setCellContent(h, getCellContent(FigureVariable.SideC.ordinal()));
                    facts.add(h);
                    addCellUpdate(h);
                    setAreaCol(h);
                    // Each derived cell gets two steps in this order: the equality with its source
                    // variable, then the resulting value read back from the cell.
                    areaColumn(h).add(new MathEntry(figure.equalsVariable(Indexes.of(h), FigureVariable.SideC.ordinal()), 0, 1));
                    areaColumn(h).add(new MathEntry(figure.equalsValue(Indexes.of(h), getCellContent(h)), 0, 1));
                    finishAreaCol(h);
                } else if (facts.contains(FigureVariable.Height.ordinal()) && !facts.contains(FigureVariable.SideC.ordinal())) {
                    int sc = FigureVariable.SideC.ordinal();
                    setCellContent(sc, getCellContent(FigureVariable.Height.ordinal()));
                    facts.add(sc);
                    addCellUpdate(sc);
                    setAreaCol(sc);
                    areaColumn(sc).add(new MathEntry(figure.equalsVariable(Indexes.of(sc), FigureVariable.Height.ordinal()), 0, 1));
                    areaColumn(sc).add(new MathEntry(figure.equalsValue(Indexes.of(sc), getCellContent(sc)), 0, 1));
                    finishAreaCol(sc);
                }
                // Checked after the height/leg copy, so the segment is added even when neither
                // height nor leg is known.
                if (!facts.contains(FigureVariable.SegmentX.ordinal())) {
                    // Stored through the field rather than setCellContent; the step below reads
                    // the value back with getCellContent.
                    segmentX = new Rational(0L);
                    facts.add(FigureVariable.SegmentX.ordinal());
                    addCellUpdate(FigureVariable.SegmentX.ordinal());
                    setAreaCol(FigureVariable.SegmentX.ordinal());
                    areaColumn(FigureVariable.SegmentX.ordinal()).add(new MathEntry(figure.equalsValue(Indexes.of(FigureVariable.SegmentX.ordinal()), getCellContent(FigureVariable.SegmentX.ordinal())), 0, 1));
                    finishAreaCol(FigureVariable.SegmentX.ordinal());
                }
                if (!facts.contains(FigureVariable.Alpha.ordinal())) {
                    // Stored as 90, which makes the right angle a degree value.
                    alpha = new Rational(90L);
                    facts.add(FigureVariable.Alpha.ordinal());
                    addCellUpdate(FigureVariable.Alpha.ordinal());
                    setAreaCol(FigureVariable.Alpha.ordinal());
                    areaColumn(FigureVariable.Alpha.ordinal()).add(new MathEntry(figure.equalsValue(Indexes.of(FigureVariable.Alpha.ordinal()), getCellContent(FigureVariable.Alpha.ordinal())), 0, 1));
                    finishAreaCol(FigureVariable.Alpha.ordinal());
                }
            } else if (right.getShape() == FigureVariable.Beta) {
                if (facts.contains(FigureVariable.SideD.ordinal()) && !facts.contains(FigureVariable.Height.ordinal())) {
                    int h = FigureVariable.Height.ordinal();
                    setCellContent(h, getCellContent(FigureVariable.SideD.ordinal()));
                    facts.add(h);
                    addCellUpdate(h);
                    setAreaCol(h);
                    areaColumn(h).add(new MathEntry(figure.equalsVariable(Indexes.of(h), FigureVariable.SideD.ordinal()), 0, 1));
                    areaColumn(h).add(new MathEntry(figure.equalsValue(Indexes.of(h), getCellContent(h)), 0, 1));
                    finishAreaCol(h);
                } else if (facts.contains(FigureVariable.Height.ordinal()) && !facts.contains(FigureVariable.SideD.ordinal())) {
                    int sd = FigureVariable.SideD.ordinal();
                    setCellContent(sd, getCellContent(FigureVariable.Height.ordinal()));
                    facts.add(sd);
                    addCellUpdate(sd);
                    setAreaCol(sd);
                    areaColumn(sd).add(new MathEntry(figure.equalsVariable(Indexes.of(sd), FigureVariable.Height.ordinal()), 0, 1));
                    areaColumn(sd).add(new MathEntry(figure.equalsValue(Indexes.of(sd), getCellContent(sd)), 0, 1));
                    finishAreaCol(sd);
                }
                if (!facts.contains(FigureVariable.SegmentY.ordinal())) {
                    segmentY = new Rational(0L);
                    facts.add(FigureVariable.SegmentY.ordinal());
                    addCellUpdate(FigureVariable.SegmentY.ordinal());
                    setAreaCol(FigureVariable.SegmentY.ordinal());
                    areaColumn(FigureVariable.SegmentY.ordinal()).add(new MathEntry(figure.equalsValue(Indexes.of(FigureVariable.SegmentY.ordinal()), getCellContent(FigureVariable.SegmentY.ordinal())), 0, 1));
                    finishAreaCol(FigureVariable.SegmentY.ordinal());
                }
                if (!facts.contains(FigureVariable.Beta.ordinal())) {
                    beta = new Rational(90L);
                    facts.add(FigureVariable.Beta.ordinal());
                    addCellUpdate(FigureVariable.Beta.ordinal());
                    setAreaCol(FigureVariable.Beta.ordinal());
                    areaColumn(FigureVariable.Beta.ordinal()).add(new MathEntry(figure.equalsValue(Indexes.of(FigureVariable.Beta.ordinal()), getCellContent(FigureVariable.Beta.ordinal())), 0, 1));
                    finishAreaCol(FigureVariable.Beta.ordinal());
                }
            }
        } else if (triangleKind == TriangleKind.Isosceles && figure instanceof IsoscelesTrapezoidShape) {
            // When both diagonals are already known, neither is changed, even if they differ.
            if (facts.contains(FigureVariable.Diagonal1.ordinal()) && !facts.contains(FigureVariable.Diagonal2.ordinal())) {
                int d2 = FigureVariable.Diagonal2.ordinal();
                setCellContent(d2, getCellContent(FigureVariable.Diagonal1.ordinal()));
                facts.add(d2);
                addCellUpdate(d2);
                setAreaCol(d2);
                areaColumn(d2).add(new MathEntry(figure.equalsVariable(Indexes.of(d2), FigureVariable.Diagonal1.ordinal()), 0, 1));
                areaColumn(d2).add(new MathEntry(figure.equalsValue(Indexes.of(d2), getCellContent(d2)), 0, 1));
                finishAreaCol(d2);
            } else if (facts.contains(FigureVariable.Diagonal2.ordinal()) && !facts.contains(FigureVariable.Diagonal1.ordinal())) {
                int d1 = FigureVariable.Diagonal1.ordinal();
                setCellContent(d1, getCellContent(FigureVariable.Diagonal2.ordinal()));
                facts.add(d1);
                addCellUpdate(d1);
                setAreaCol(d1);
                areaColumn(d1).add(new MathEntry(figure.equalsVariable(Indexes.of(d1), FigureVariable.Diagonal2.ordinal()), 0, 1));
                areaColumn(d1).add(new MathEntry(figure.equalsValue(Indexes.of(d1), getCellContent(d1)), 0, 1));
                finishAreaCol(d1);
            }
            if (facts.contains(FigureVariable.SideC.ordinal()) && !facts.contains(FigureVariable.SideD.ordinal())) {
                int sd = FigureVariable.SideD.ordinal();
                setCellContent(sd, getCellContent(FigureVariable.SideC.ordinal()));
                facts.add(sd);
                addCellUpdate(sd);
                setAreaCol(sd);
                areaColumn(sd).add(new MathEntry(figure.equalsVariable(Indexes.of(sd), FigureVariable.SideC.ordinal()), 0, 1));
                areaColumn(sd).add(new MathEntry(figure.equalsValue(Indexes.of(sd), getCellContent(sd)), 0, 1));
                finishAreaCol(sd);
            } else if (facts.contains(FigureVariable.SideD.ordinal()) && !facts.contains(FigureVariable.SideC.ordinal())) {
                int sc = FigureVariable.SideC.ordinal();
                setCellContent(sc, getCellContent(FigureVariable.SideD.ordinal()));
                facts.add(sc);
                addCellUpdate(sc);
                setAreaCol(sc);
                areaColumn(sc).add(new MathEntry(figure.equalsVariable(Indexes.of(sc), FigureVariable.SideD.ordinal()), 0, 1));
                areaColumn(sc).add(new MathEntry(figure.equalsValue(Indexes.of(sc), getCellContent(sc)), 0, 1));
                finishAreaCol(sc);
            }
            // Alpha and beta are treated as equal base angles, so the known one is copied
            // unchanged rather than taken as a supplement.
            if (facts.contains(FigureVariable.Alpha.ordinal()) && !facts.contains(FigureVariable.Beta.ordinal())) {
                int b = FigureVariable.Beta.ordinal();
                setCellContent(b, getCellContent(FigureVariable.Alpha.ordinal()));
                facts.add(b);
                addCellUpdate(b);
                setAreaCol(b);
                areaColumn(b).add(new MathEntry(figure.equalsVariable(Indexes.of(b), FigureVariable.Alpha.ordinal()), 0, 1));
                areaColumn(b).add(new MathEntry(figure.equalsValue(Indexes.of(b), getCellContent(b)), 0, 1));
                finishAreaCol(b);
            } else if (facts.contains(FigureVariable.Beta.ordinal()) && !facts.contains(FigureVariable.Alpha.ordinal())) {
                int a = FigureVariable.Alpha.ordinal();
                setCellContent(a, getCellContent(FigureVariable.Beta.ordinal()));
                facts.add(a);
                addCellUpdate(a);
                setAreaCol(a);
                areaColumn(a).add(new MathEntry(figure.equalsVariable(Indexes.of(a), FigureVariable.Beta.ordinal()), 0, 1));
                areaColumn(a).add(new MathEntry(figure.equalsValue(Indexes.of(a), getCellContent(a)), 0, 1));
                finishAreaCol(a);
            }
            // With equal legs and equal base angles, the two base overhangs match. For example, a
            // known X of 3 makes Y 3.
            if (facts.contains(FigureVariable.SegmentX.ordinal()) && !facts.contains(FigureVariable.SegmentY.ordinal())) {
                int y = FigureVariable.SegmentY.ordinal();
                setCellContent(y, getCellContent(FigureVariable.SegmentX.ordinal()));
                facts.add(y);
                addCellUpdate(y);
                setAreaCol(y);
                areaColumn(y).add(new MathEntry(figure.equalsVariable(Indexes.of(y), FigureVariable.SegmentX.ordinal()), 0, 1));
                areaColumn(y).add(new MathEntry(figure.equalsValue(Indexes.of(y), getCellContent(y)), 0, 1));
                finishAreaCol(y);
            } else if (facts.contains(FigureVariable.SegmentY.ordinal()) && !facts.contains(FigureVariable.SegmentX.ordinal())) {
                int x = FigureVariable.SegmentX.ordinal();
                setCellContent(x, getCellContent(FigureVariable.SegmentY.ordinal()));
                facts.add(x);
                addCellUpdate(x);
                setAreaCol(x);
                areaColumn(x).add(new MathEntry(figure.equalsVariable(Indexes.of(x), FigureVariable.SegmentY.ordinal()), 0, 1));
                areaColumn(x).add(new MathEntry(figure.equalsValue(Indexes.of(x), getCellContent(x)), 0, 1));
                finishAreaCol(x);
            }
        }
    }

}

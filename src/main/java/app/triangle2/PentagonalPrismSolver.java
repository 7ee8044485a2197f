/*
 * Solves a regular pentagonal prism. The user enters some of the quantities handled in
 * getCellContent, and recalculateAll then fills in everything those values determine, recording
 * step-by-step calculations for each derived cell. Most derivations are delegated to three
 * sub-solvers that are built on first use and share term symbols with this table: a pentagon table
 * for the base (side, base area, base diagonal), a rectangle table for one lateral face (side by
 * height), and a right triangle standing inside the prism (height, base diagonal, space diagonal).
 * Volume and surface area use closed formulas written here. computeResult checks a proposed value
 * against the limits implied by the values already held.
 */
package app.triangle2;

import app.ErrorLog;
import app.Message;
import app.TermTable;
import app.geometry.theorem.Exercise;
import app.geometry.theorem.ExerciseBuilder;
import app.geometry.theorem.Theorem;
import app.i18n.Translator;
import calc.expr.Bounds;
import calc.expr.Expression;
import calc.expr.Expression.Operator;
import calc.expr.Fraction;
import calc.expr.MathDocument;
import calc.expr.MathEntry;
import calc.expr.MathUtils;
import calc.expr.Numeric;
import calc.expr.Rational;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;

public class PentagonalPrismSolver extends FormulaBase {

    /**
     * The two face-diagonal angles map to the face rectangle's Alpha and Beta in toFaceQuantity.
     * Their setters call setNegative(true) on the stored object.
     */
    private Numeric faceDiagonalAndBaseAngle;
    private Numeric faceDiagonalAndHeightAngle;
    /**
     * Pentagon sub-solver for the base. It is created by the first ensureBaseTable call and
     * cleared by every later one, so it only holds what the current derivation feeds in.
     */
    private Pentagon baseTable;
    /**
     * Rectangle sub-solver for one lateral face. Its sides are the prism side length (SideA) and
     * the height (SideB).
     */
    private RectangleSolver faceTable;
    /**
     * Right-triangle sub-solver. Its legs are the height and the base diagonal, and the space
     * diagonal lies opposite the right angle; toTriangleQuantity gives the mapping.
     */
    private TriangleSolver triangleTable;
    /**
     * A null in any of these value fields means the quantity is unknown. The total surface area is
     * not kept here: it lives in the inherited field second.
     */
    private Numeric sideLength;
    private Numeric height;
    private Numeric volume;
    private Numeric spaceDiagonal;
    private Numeric faceDiagonal;
    private Numeric faceArea;
    private Numeric baseDiagonal;
    private Numeric baseArea;
    private Numeric spaceDiagonalAndBaseAngle;
    private Numeric spaceDiagonalAndHeightAngle;
    /**
     * Formula set built over the same term table and labels as this solver. It renders the general
     * and substituted equations for the closed-form derivations and for getSectionList.
     */
    private SolidFormulaSet calculator;

    /**
     * Builds a fresh term table and label map from SolidFormulaSet and delegates to the
     * two-argument constructor at the end of the class.
     */
    public PentagonalPrismSolver() {
        this(SolidFormulaSet.buildEquationTable(), SolidFormulaSet.getLabels());
    }

    /**
     * Maps a prism quantity to its slot in the face rectangle: side length to SideA, height to
     * SideB, face area and face diagonal to the rectangle's area and diagonal, and the
     * face-diagonal angles to Alpha and Beta. Any other quantity, such as Volume, yields null.
     * Every call made from canDerive, the derive methods and computeResult passes a quantity that
     * is mapped.
     */
    private ParallelogramQuantity toFaceQuantity(SolidQuantity var) {
        switch (var) {
            case SideLength:
                return ParallelogramQuantity.SideA;
            case Height:
                return ParallelogramQuantity.SideB;
            case FaceArea:
                return ParallelogramQuantity.Area;
            case FaceDiagonal:
                return ParallelogramQuantity.Diagonal;
            case FaceDiagonalAndBaseAngle:
                return ParallelogramQuantity.Alpha;
            case FaceDiagonalAndHeightAngle:
                return ParallelogramQuantity.Beta;
        }
        return null;
    }

    /**
     * Maps a prism quantity to the vertical right triangle: height to leg SideA, base diagonal to
     * leg SideB, space diagonal to SideC, and the two space-diagonal angles to Alpha and Beta. Any
     * other quantity yields null, and callers in this class only pass mapped ones.
     */
    private TriangleProperty toTriangleQuantity(SolidQuantity var) {
        switch (var) {
            case BaseDiagonal:
                return TriangleProperty.SideB;
            case Height:
                return TriangleProperty.SideA;
            case SpaceDiagonal:
                return TriangleProperty.SideC;
            case SpaceDiagonalAndBaseAngle:
                return TriangleProperty.Alpha;
            case SpaceDiagonalAndHeightAngle:
                return TriangleProperty.Beta;
        }
        return null;
    }

    /**
     * Static, short translated title, usable without an instance. getName returns the longer
     * translated label.
     */
    public static String getTitle() {
        return Translator.translate("Gran. praw. pięciokątny");
    }

    /**
     * Copies the prism's terms into the pentagon table's Side, Area and Diagonal slots, so the
     * formulas and calculation steps the sub-solver produces carry this prism's symbols. That is
     * what lets them be appended here unchanged. A table that already exists is cleared instead of
     * rebuilt, so values fed in by an earlier derivation are gone before the next evaluate.
     */
    private void ensureBaseTable() {
        if (baseTable == null) {
            TermTable variables = PolygonFormulas.createFormulaSet();
            variables.copyTerm(Quantity.Side.ordinal(), cells.getTerm(SolidQuantity.SideLength.ordinal()));
            variables.copyTerm(Quantity.Area.ordinal(), cells.getTerm(SolidQuantity.BaseArea.ordinal()));
            variables.copyTerm(Quantity.Diagonal.ordinal(), cells.getTerm(SolidQuantity.BaseDiagonal.ordinal()));
            baseTable = new Pentagon(variables);
        } else {
            baseTable.clear();
        }
    }

    /**
     * Same scheme for the face rectangle. All six rectangle cells receive the matching prism
     * terms: side length, height, face area, face diagonal and both face-diagonal angles.
     */
    private void ensureFaceTable() {
        if (faceTable == null) {
            TermTable variables = RectangleShape.createSymbolTable();
            variables.copyTerm(ParallelogramQuantity.SideA.ordinal(), cells.getTerm(SolidQuantity.SideLength.ordinal()));
            variables.copyTerm(ParallelogramQuantity.SideB.ordinal(), cells.getTerm(SolidQuantity.Height.ordinal()));
            variables.copyTerm(ParallelogramQuantity.Area.ordinal(), cells.getTerm(SolidQuantity.FaceArea.ordinal()));
            variables.copyTerm(ParallelogramQuantity.Diagonal.ordinal(), cells.getTerm(SolidQuantity.FaceDiagonal.ordinal()));
            variables.copyTerm(ParallelogramQuantity.Alpha.ordinal(), cells.getTerm(SolidQuantity.FaceDiagonalAndBaseAngle.ordinal()));
            variables.copyTerm(ParallelogramQuantity.Beta.ordinal(), cells.getTerm(SolidQuantity.FaceDiagonalAndHeightAngle.ordinal()));
            faceTable = new RectangleSolver(variables);
        } else {
            faceTable.clear();
        }
    }

    /**
     * Builds the right-triangle table through RightTriangleFormulas with Gamma as the right angle
     * and copies in the five triangle terms. The solver is given getResult() as its helper rule,
     * and as its rule the same SolutionMethod that deriveByTriangle names in its exercise entry.
     * Once the table exists, later calls only clear it.
     */
    private void ensureTriangleTable() {
        if (triangleTable == null) {
            TermTable variables = RightTriangleFormulas.buildTable(TriangleProperty.Gamma, true);

            variables.copyTerm(TriangleProperty.SideA.ordinal(), cells.getTerm(SolidQuantity.Height.ordinal()));
            variables.copyTerm(TriangleProperty.SideB.ordinal(), cells.getTerm(SolidQuantity.BaseDiagonal.ordinal()));
            variables.copyTerm(TriangleProperty.SideC.ordinal(), cells.getTerm(SolidQuantity.SpaceDiagonal.ordinal()));
            variables.copyTerm(TriangleProperty.Alpha.ordinal(), cells.getTerm(SolidQuantity.SpaceDiagonalAndBaseAngle.ordinal()));
            variables.copyTerm(TriangleProperty.Beta.ordinal(), cells.getTerm(SolidQuantity.SpaceDiagonalAndHeightAngle.ordinal()));
            triangleTable = new TriangleSolver(ShapeType.RightTriangle, variables);
            triangleTable.setHelperRule(getResult());
            triangleTable.setRule(SolutionMethod.PentagonalPrismRightTriangleDiagonalAndHeightAndBaseDiagonal);
        } else {
            triangleTable.clear();
        }
    }

    /**
     * Tries to derive var from the quantities whose ordinals are in derivedQuantities, which holds
     * inputs and earlier outputs. It returns false at once when var is already listed, which keeps
     * recalculateAll from recomputing a value. Otherwise the rules for var are tried top to
     * bottom, and the first rule whose prerequisites are all listed calls its derive method. A
     * true result means a rule fired, even if that method found a null field and stored nothing.
     * Example: for SideLength with both BaseDiagonal and BaseArea listed, the base-diagonal rule
     * runs because it comes first.
     */
    private boolean canDerive(SolidQuantity var, ArrayList<Integer> derivedQuantities) {
        if (derivedQuantities.contains(var.ordinal())) {
            return false;
        }
        switch (var) {
            // Face area comes from the face rectangle when side and height are known. Otherwise it
            // is the total area minus both bases, divided by five.
            case FaceArea:
                if (derivedQuantities.contains(SolidQuantity.SideLength.ordinal()) && derivedQuantities.contains(SolidQuantity.Height.ordinal())) {
                    deriveByFace(SolidQuantity.FaceArea, SolidQuantity.SideLength, SolidQuantity.Height);
                    return true;
                }
                if (derivedQuantities.contains(SolidQuantity.Area.ordinal()) && derivedQuantities.contains(SolidQuantity.BaseArea.ordinal())) {
                    deriveFaceAreaFromAreas();
                    return true;
                }
                break;
            // Any two independent rectangle quantities fix the face. The listed pairs are tried in
            // order, with side and height preferred.
            case FaceDiagonal:
                if (derivedQuantities.contains(SolidQuantity.SideLength.ordinal()) && derivedQuantities.contains(SolidQuantity.Height.ordinal())) {
                    deriveByFace(SolidQuantity.FaceDiagonal, SolidQuantity.SideLength, SolidQuantity.Height);
                    return true;
                }
                if (derivedQuantities.contains(SolidQuantity.SideLength.ordinal()) && derivedQuantities.contains(SolidQuantity.FaceArea.ordinal())) {
                    deriveByFace(SolidQuantity.FaceDiagonal, SolidQuantity.SideLength, SolidQuantity.FaceArea);
                    return true;
                }
                if (derivedQuantities.contains(SolidQuantity.Height.ordinal()) && derivedQuantities.contains(SolidQuantity.FaceArea.ordinal())) {
                    deriveByFace(SolidQuantity.FaceDiagonal, SolidQuantity.Height, SolidQuantity.FaceArea);
                    return true;
                }
                if (derivedQuantities.contains(SolidQuantity.Height.ordinal()) && derivedQuantities.contains(SolidQuantity.FaceDiagonalAndBaseAngle.ordinal())) {
                    deriveByFace(SolidQuantity.FaceDiagonal, SolidQuantity.Height, SolidQuantity.FaceDiagonalAndBaseAngle);
                    return true;
                }
                if (derivedQuantities.contains(SolidQuantity.Height.ordinal()) && derivedQuantities.contains(SolidQuantity.FaceDiagonalAndHeightAngle.ordinal())) {
                    deriveByFace(SolidQuantity.FaceDiagonal, SolidQuantity.Height, SolidQuantity.FaceDiagonalAndHeightAngle);
                    return true;
                }
                if (derivedQuantities.contains(SolidQuantity.SideLength.ordinal()) && derivedQuantities.contains(SolidQuantity.FaceDiagonalAndBaseAngle.ordinal())) {
                    deriveByFace(SolidQuantity.FaceDiagonal, SolidQuantity.SideLength, SolidQuantity.FaceDiagonalAndBaseAngle);
                    return true;
                }
                if (derivedQuantities.contains(SolidQuantity.SideLength.ordinal()) && derivedQuantities.contains(SolidQuantity.FaceDiagonalAndHeightAngle.ordinal())) {
                    deriveByFace(SolidQuantity.FaceDiagonal, SolidQuantity.SideLength, SolidQuantity.FaceDiagonalAndHeightAngle);
                    return true;
                }
                break;
            // Total area needs either side and height (closed formula) or base area and face area
            // (2·base + 5·face).
            case Area:
                if (derivedQuantities.contains(SolidQuantity.SideLength.ordinal()) && derivedQuantities.contains(SolidQuantity.Height.ordinal())) {
                    deriveAreaFromSides();
                    return true;
                }
                if (derivedQuantities.contains(SolidQuantity.FaceArea.ordinal()) && derivedQuantities.contains(SolidQuantity.BaseArea.ordinal())) {
                    deriveAreaFromBaseAndFace();
                    return true;
                }
                break;
            // The side alone fixes the base area through the pentagon table. Volume with height,
            // and the total-area split, are the fallbacks.
            case BaseArea:
                if (derivedQuantities.contains(SolidQuantity.SideLength.ordinal())) {
                    deriveBaseAreaFromSide();
                    return true;
                }
                if (derivedQuantities.contains(SolidQuantity.Volume.ordinal()) && derivedQuantities.contains(SolidQuantity.Height.ordinal())) {
                    deriveFromVolume(SolidQuantity.BaseArea, SolidQuantity.Height);
                    return true;
                }
                if (derivedQuantities.contains(SolidQuantity.Area.ordinal()) && derivedQuantities.contains(SolidQuantity.FaceArea.ordinal())) {
                    deriveBaseAreaFromAreas();
                    return true;
                }
                break;
            // Base diagonal comes from the side through the pentagon table. Otherwise it comes
            // from the vertical right triangle using a known length together with another length
            // or either space-diagonal angle.
            case BaseDiagonal:
                if (derivedQuantities.contains(SolidQuantity.SideLength.ordinal())) {
                    deriveBaseDiagonalFromSide();
                    return true;
                }
                if (derivedQuantities.contains(SolidQuantity.Height.ordinal()) && derivedQuantities.contains(SolidQuantity.SpaceDiagonal.ordinal())) {
                    deriveByTriangle(SolidQuantity.BaseDiagonal, SolidQuantity.SpaceDiagonal, SolidQuantity.Height);
                    return true;
                }
                if (derivedQuantities.contains(SolidQuantity.Height.ordinal()) && derivedQuantities.contains(SolidQuantity.SpaceDiagonalAndBaseAngle.ordinal())) {
                    deriveByTriangle(SolidQuantity.BaseDiagonal, SolidQuantity.SpaceDiagonalAndBaseAngle, SolidQuantity.Height);
                    return true;
                }
                if (derivedQuantities.contains(SolidQuantity.Height.ordinal()) && derivedQuantities.contains(SolidQuantity.SpaceDiagonalAndHeightAngle.ordinal())) {
                    deriveByTriangle(SolidQuantity.BaseDiagonal, SolidQuantity.SpaceDiagonalAndHeightAngle, SolidQuantity.Height);
                    return true;
                }
                if (derivedQuantities.contains(SolidQuantity.SpaceDiagonal.ordinal()) && derivedQuantities.contains(SolidQuantity.SpaceDiagonalAndBaseAngle.ordinal())) {
                    deriveByTriangle(SolidQuantity.BaseDiagonal, SolidQuantity.SpaceDiagonalAndBaseAngle, SolidQuantity.SpaceDiagonal);
                    return true;
                }
                if (derivedQuantities.contains(SolidQuantity.SpaceDiagonal.ordinal()) && derivedQuantities.contains(SolidQuantity.SpaceDiagonalAndHeightAngle.ordinal())) {
                    deriveByTriangle(SolidQuantity.BaseDiagonal, SolidQuantity.SpaceDiagonalAndHeightAngle, SolidQuantity.SpaceDiagonal);
                    return true;
                }
                break;
            // Height has the most routes, tried in this order: volume with base area or with side,
            // the face rectangle, the vertical triangle, the face angles, and finally total area
            // with side. Because the first satisfied pair wins, the volume-based results take
            // precedence over the geometric ones.
            case Height:
                if (derivedQuantities.contains(SolidQuantity.Volume.ordinal()) && derivedQuantities.contains(SolidQuantity.BaseArea.ordinal())) {
                    deriveFromVolume(SolidQuantity.Height, SolidQuantity.BaseArea);
                    return true;
                }
                if (derivedQuantities.contains(SolidQuantity.Volume.ordinal()) && derivedQuantities.contains(SolidQuantity.SideLength.ordinal())) {
                    deriveFromVolume(SolidQuantity.Height, SolidQuantity.SideLength);
                    return true;
                }
                if (derivedQuantities.contains(SolidQuantity.SideLength.ordinal()) && derivedQuantities.contains(SolidQuantity.FaceArea.ordinal())) {
                    deriveByFace(SolidQuantity.Height, SolidQuantity.SideLength, SolidQuantity.FaceArea);
                    return true;
                }
                if (derivedQuantities.contains(SolidQuantity.SideLength.ordinal()) && derivedQuantities.contains(SolidQuantity.FaceDiagonal.ordinal())) {
                    deriveByFace(SolidQuantity.Height, SolidQuantity.SideLength, SolidQuantity.FaceDiagonal);
                    return true;
                }
                if (derivedQuantities.contains(SolidQuantity.BaseDiagonal.ordinal()) && derivedQuantities.contains(SolidQuantity.SpaceDiagonal.ordinal())) {
                    deriveByTriangle(SolidQuantity.Height, SolidQuantity.SpaceDiagonal, SolidQuantity.BaseDiagonal);
                    return true;
                }
                if (derivedQuantities.contains(SolidQuantity.SpaceDiagonal.ordinal()) && derivedQuantities.contains(SolidQuantity.SpaceDiagonalAndBaseAngle.ordinal())) {
                    deriveByTriangle(SolidQuantity.Height, SolidQuantity.SpaceDiagonalAndBaseAngle, SolidQuantity.SpaceDiagonal);
                    return true;
                }
                if (derivedQuantities.contains(SolidQuantity.SpaceDiagonal.ordinal()) && derivedQuantities.contains(SolidQuantity.SpaceDiagonalAndHeightAngle.ordinal())) {
                    deriveByTriangle(SolidQuantity.Height, SolidQuantity.SpaceDiagonalAndHeightAngle, SolidQuantity.SpaceDiagonal);
                    return true;
                }
                if (derivedQuantities.contains(SolidQuantity.BaseDiagonal.ordinal()) && derivedQuantities.contains(SolidQuantity.SpaceDiagonalAndBaseAngle.ordinal())) {
                    deriveByTriangle(SolidQuantity.Height, SolidQuantity.SpaceDiagonalAndBaseAngle, SolidQuantity.BaseDiagonal);
                    return true;
                }
                if (derivedQuantities.contains(SolidQuantity.BaseDiagonal.ordinal()) && derivedQuantities.contains(SolidQuantity.SpaceDiagonalAndHeightAngle.ordinal())) {
                    deriveByTriangle(SolidQuantity.Height, SolidQuantity.SpaceDiagonalAndHeightAngle, SolidQuantity.BaseDiagonal);
                    return true;
                }
                if (derivedQuantities.contains(SolidQuantity.FaceDiagonal.ordinal()) && derivedQuantities.contains(SolidQuantity.FaceDiagonalAndBaseAngle.ordinal())) {
                    deriveByFace(SolidQuantity.Height, SolidQuantity.FaceDiagonal, SolidQuantity.FaceDiagonalAndBaseAngle);
                    return true;
                }
                if (derivedQuantities.contains(SolidQuantity.FaceDiagonal.ordinal()) && derivedQuantities.contains(SolidQuantity.FaceDiagonalAndHeightAngle.ordinal())) {
                    deriveByFace(SolidQuantity.Height, SolidQuantity.FaceDiagonal, SolidQuantity.FaceDiagonalAndHeightAngle);
                    return true;
                }
                if (derivedQuantities.contains(SolidQuantity.SideLength.ordinal()) && derivedQuantities.contains(SolidQuantity.FaceDiagonalAndBaseAngle.ordinal())) {
                    deriveByFace(SolidQuantity.Height, SolidQuantity.SideLength, SolidQuantity.FaceDiagonalAndBaseAngle);
                    return true;
                }
                if (derivedQuantities.contains(SolidQuantity.SideLength.ordinal()) && derivedQuantities.contains(SolidQuantity.FaceDiagonalAndHeightAngle.ordinal())) {
                    deriveByFace(SolidQuantity.Height, SolidQuantity.SideLength, SolidQuantity.FaceDiagonalAndHeightAngle);
                    return true;
                }
                if (derivedQuantities.contains(SolidQuantity.SideLength.ordinal()) && derivedQuantities.contains(SolidQuantity.Area.ordinal())) {
                    deriveHeightFromAreaAndSide();
                    return true;
                }
                break;
            // Either base quantity alone fixes the side, and both are checked before any pair. The
            // base diagonal is preferred over the base area.
            case SideLength:
                if (derivedQuantities.contains(SolidQuantity.BaseDiagonal.ordinal())) {
                    deriveSideFromBaseDiagonal();
                    return true;
                }
                if (derivedQuantities.contains(SolidQuantity.BaseArea.ordinal())) {
                    deriveSideFromBaseArea();
                    return true;
                }
                if (derivedQuantities.contains(SolidQuantity.Volume.ordinal()) && derivedQuantities.contains(SolidQuantity.Height.ordinal())) {
                    deriveFromVolume(SolidQuantity.SideLength, SolidQuantity.Height);
                    return true;
                }
                if (derivedQuantities.contains(SolidQuantity.Height.ordinal()) && derivedQuantities.contains(SolidQuantity.FaceArea.ordinal())) {
                    deriveByFace(SolidQuantity.SideLength, SolidQuantity.Height, SolidQuantity.FaceArea);
                    return true;
                }
                if (derivedQuantities.contains(SolidQuantity.Height.ordinal()) && derivedQuantities.contains(SolidQuantity.FaceDiagonal.ordinal())) {
                    deriveByFace(SolidQuantity.SideLength, SolidQuantity.Height, SolidQuantity.FaceDiagonal);
                    return true;
                }
                if (derivedQuantities.contains(SolidQuantity.FaceDiagonal.ordinal()) && derivedQuantities.contains(SolidQuantity.FaceDiagonalAndBaseAngle.ordinal())) {
                    deriveByFace(SolidQuantity.SideLength, SolidQuantity.FaceDiagonal, SolidQuantity.FaceDiagonalAndBaseAngle);
                    return true;
                }
                if (derivedQuantities.contains(SolidQuantity.FaceDiagonal.ordinal()) && derivedQuantities.contains(SolidQuantity.FaceDiagonalAndHeightAngle.ordinal())) {
                    deriveByFace(SolidQuantity.SideLength, SolidQuantity.FaceDiagonal, SolidQuantity.FaceDiagonalAndHeightAngle);
                    return true;
                }
                if (derivedQuantities.contains(SolidQuantity.Height.ordinal()) && derivedQuantities.contains(SolidQuantity.FaceDiagonalAndBaseAngle.ordinal())) {
                    deriveByFace(SolidQuantity.SideLength, SolidQuantity.Height, SolidQuantity.FaceDiagonalAndBaseAngle);
                    return true;
                }
                if (derivedQuantities.contains(SolidQuantity.Height.ordinal()) && derivedQuantities.contains(SolidQuantity.FaceDiagonalAndHeightAngle.ordinal())) {
                    deriveByFace(SolidQuantity.SideLength, SolidQuantity.Height, SolidQuantity.FaceDiagonalAndHeightAngle);
                    return true;
                }
                break;
            // The space diagonal only comes from the vertical triangle. It needs the height or the
            // base diagonal, together with the other leg or one of the two angles.
            case SpaceDiagonal:
                if (derivedQuantities.contains(SolidQuantity.BaseDiagonal.ordinal()) && derivedQuantities.contains(SolidQuantity.Height.ordinal())) {
                    deriveByTriangle(SolidQuantity.SpaceDiagonal, SolidQuantity.Height, SolidQuantity.BaseDiagonal);
                    return true;
                }
                if (derivedQuantities.contains(SolidQuantity.Height.ordinal()) && derivedQuantities.contains(SolidQuantity.SpaceDiagonalAndBaseAngle.ordinal())) {
                    deriveByTriangle(SolidQuantity.SpaceDiagonal, SolidQuantity.SpaceDiagonalAndBaseAngle, SolidQuantity.Height);
                    return true;
                }
                if (derivedQuantities.contains(SolidQuantity.Height.ordinal()) && derivedQuantities.contains(SolidQuantity.SpaceDiagonalAndHeightAngle.ordinal())) {
                    deriveByTriangle(SolidQuantity.SpaceDiagonal, SolidQuantity.SpaceDiagonalAndHeightAngle, SolidQuantity.Height);
                    return true;
                }
                if (derivedQuantities.contains(SolidQuantity.BaseDiagonal.ordinal()) && derivedQuantities.contains(SolidQuantity.SpaceDiagonalAndBaseAngle.ordinal())) {
                    deriveByTriangle(SolidQuantity.SpaceDiagonal, SolidQuantity.SpaceDiagonalAndBaseAngle, SolidQuantity.BaseDiagonal);
                    return true;
                }
                if (derivedQuantities.contains(SolidQuantity.BaseDiagonal.ordinal()) && derivedQuantities.contains(SolidQuantity.SpaceDiagonalAndHeightAngle.ordinal())) {
                    deriveByTriangle(SolidQuantity.SpaceDiagonal, SolidQuantity.SpaceDiagonalAndHeightAngle, SolidQuantity.BaseDiagonal);
                    return true;
                }
                break;
            // In the right triangle the two acute angles add up to 90 degrees, so either one alone
            // gives the other through deriveByAngle. Otherwise two lengths are needed.
            case SpaceDiagonalAndBaseAngle:
                if (derivedQuantities.contains(SolidQuantity.SpaceDiagonalAndHeightAngle.ordinal())) {
                    deriveByAngle(SolidQuantity.SpaceDiagonalAndBaseAngle, SolidQuantity.SpaceDiagonalAndHeightAngle);
                    return true;
                }
                if (derivedQuantities.contains(SolidQuantity.Height.ordinal()) && derivedQuantities.contains(SolidQuantity.SpaceDiagonal.ordinal())) {
                    deriveByTriangle(SolidQuantity.SpaceDiagonalAndBaseAngle, SolidQuantity.SpaceDiagonal, SolidQuantity.Height);
                    return true;
                }
                if (derivedQuantities.contains(SolidQuantity.BaseDiagonal.ordinal()) && derivedQuantities.contains(SolidQuantity.Height.ordinal())) {
                    deriveByTriangle(SolidQuantity.SpaceDiagonalAndBaseAngle, SolidQuantity.Height, SolidQuantity.BaseDiagonal);
                    return true;
                }
                if (derivedQuantities.contains(SolidQuantity.BaseDiagonal.ordinal()) && derivedQuantities.contains(SolidQuantity.SpaceDiagonal.ordinal())) {
                    deriveByTriangle(SolidQuantity.SpaceDiagonalAndBaseAngle, SolidQuantity.SpaceDiagonal, SolidQuantity.BaseDiagonal);
                    return true;
                }
                break;
            case SpaceDiagonalAndHeightAngle:
                if (derivedQuantities.contains(SolidQuantity.SpaceDiagonalAndBaseAngle.ordinal())) {
                    deriveByAngle(SolidQuantity.SpaceDiagonalAndHeightAngle, SolidQuantity.SpaceDiagonalAndBaseAngle);
                    return true;
                }
                if (derivedQuantities.contains(SolidQuantity.Height.ordinal()) && derivedQuantities.contains(SolidQuantity.SpaceDiagonal.ordinal())) {
                    deriveByTriangle(SolidQuantity.SpaceDiagonalAndHeightAngle, SolidQuantity.SpaceDiagonal, SolidQuantity.Height);
                    return true;
                }
                if (derivedQuantities.contains(SolidQuantity.BaseDiagonal.ordinal()) && derivedQuantities.contains(SolidQuantity.Height.ordinal())) {
                    deriveByTriangle(SolidQuantity.SpaceDiagonalAndHeightAngle, SolidQuantity.Height, SolidQuantity.BaseDiagonal);
                    return true;
                }
                if (derivedQuantities.contains(SolidQuantity.BaseDiagonal.ordinal()) && derivedQuantities.contains(SolidQuantity.SpaceDiagonal.ordinal())) {
                    deriveByTriangle(SolidQuantity.SpaceDiagonalAndHeightAngle, SolidQuantity.SpaceDiagonal, SolidQuantity.BaseDiagonal);
                    return true;
                }
                break;
            // Volume prefers the base area when it is listed and falls back to the side-length
            // formula.
            case Volume:
                if (derivedQuantities.contains(SolidQuantity.BaseArea.ordinal()) && derivedQuantities.contains(SolidQuantity.Height.ordinal())) {
                    deriveVolume(SolidQuantity.BaseArea);
                    return true;
                }
                if (derivedQuantities.contains(SolidQuantity.SideLength.ordinal()) && derivedQuantities.contains(SolidQuantity.Height.ordinal())) {
                    deriveVolume(SolidQuantity.SideLength);
                    return true;
                }
                break;
            // Face-diagonal angles work like the space-diagonal ones: the other angle alone, or
            // else any two of height, side and face diagonal.
            case FaceDiagonalAndBaseAngle:
                if (derivedQuantities.contains(SolidQuantity.FaceDiagonalAndHeightAngle.ordinal())) {
                    deriveByFaceAngle(SolidQuantity.FaceDiagonalAndBaseAngle, SolidQuantity.FaceDiagonalAndHeightAngle);
                    return true;
                }
                if (derivedQuantities.contains(SolidQuantity.Height.ordinal()) && derivedQuantities.contains(SolidQuantity.FaceDiagonal.ordinal())) {
                    deriveByFace(SolidQuantity.FaceDiagonalAndBaseAngle, SolidQuantity.FaceDiagonal, SolidQuantity.Height);
                    return true;
                }
                if (derivedQuantities.contains(SolidQuantity.Height.ordinal()) && derivedQuantities.contains(SolidQuantity.SideLength.ordinal())) {
                    deriveByFace(SolidQuantity.FaceDiagonalAndBaseAngle, SolidQuantity.Height, SolidQuantity.SideLength);
                    return true;
                }
                if (derivedQuantities.contains(SolidQuantity.FaceDiagonal.ordinal()) && derivedQuantities.contains(SolidQuantity.SideLength.ordinal())) {
                    deriveByFace(SolidQuantity.FaceDiagonalAndBaseAngle, SolidQuantity.FaceDiagonal, SolidQuantity.SideLength);
                    return true;
                }
                break;
            case FaceDiagonalAndHeightAngle:
                if (derivedQuantities.contains(SolidQuantity.FaceDiagonalAndBaseAngle.ordinal())) {
                    deriveByFaceAngle(SolidQuantity.FaceDiagonalAndHeightAngle, SolidQuantity.FaceDiagonalAndBaseAngle);
                    return true;
                }
                if (derivedQuantities.contains(SolidQuantity.Height.ordinal()) && derivedQuantities.contains(SolidQuantity.FaceDiagonal.ordinal())) {
                    deriveByFace(SolidQuantity.FaceDiagonalAndHeightAngle, SolidQuantity.FaceDiagonal, SolidQuantity.Height);
                    return true;
                }
                if (derivedQuantities.contains(SolidQuantity.Height.ordinal()) && derivedQuantities.contains(SolidQuantity.SideLength.ordinal())) {
                    deriveByFace(SolidQuantity.FaceDiagonalAndHeightAngle, SolidQuantity.Height, SolidQuantity.SideLength);
                    return true;
                }
                if (derivedQuantities.contains(SolidQuantity.FaceDiagonal.ordinal()) && derivedQuantities.contains(SolidQuantity.SideLength.ordinal())) {
                    deriveByFace(SolidQuantity.FaceDiagonalAndHeightAngle, SolidQuantity.FaceDiagonal, SolidQuantity.SideLength);
                    return true;
                }
                break;
        }
        // No rule matched, so var stays underived for this pass and may succeed in a later one.
        return false;
    }

    /**
     * Full translated name of the solid; getTitle supplies the short form.
     */
    @Override
    public String getName() {
        return Translator.translate("Graniastołup prawidłowy pięciokątny");
    }

    /**
     * Derives one space-diagonal angle from the other through the triangle table. The focus is set
     * to the target's triangle cell, the source angle is evaluated, and the target's value is read
     * back. If the table produced a value, this method copies the table's formula section under
     * the target cell, then a line built from the source cell, the value, and the table's own
     * steps. If the source is null or the table yields nothing, no record is opened.
     */
    public void deriveByAngle(SolidQuantity var, SolidQuantity angle) {
        Numeric currentValue = getCellContent(angle.ordinal());
        if (currentValue != null) {
            ensureTriangleTable();
            if (triangleTable != null) {
                int targetIndex = var.ordinal();
                TriangleProperty angleVar = toTriangleQuantity(angle);
                TriangleProperty sideQuantity = toTriangleQuantity(var);
                triangleTable.setFocusSide(sideQuantity);
                triangleTable.evaluate(angleVar.ordinal(), currentValue);
                Numeric result = triangleTable.getCellContent(sideQuantity.ordinal());
                if (result != null) {
                    // beginCalculation and endCalculation bracket everything appended for
                    // targetIndex, so every entry added between them belongs to that cell. Each
                    // derive method keeps this pairing, and an early return must never come
                    // between the two calls.
                    beginCalculation(targetIndex);
                    triangleTable.resolveTermReferences(sideQuantity.ordinal());
                    appendCalculations(targetIndex, triangleTable.getFormulaSection(sideQuantity.ordinal()));
                    buildCalculations(targetIndex, new int[]{angle.ordinal()});
                    // setCellContent stores the value without calling notifyCellChanged, unlike
                    // the public setters that evaluate uses.
                    setCellContent(targetIndex, triangleTable.getCellContent(sideQuantity.ordinal()));
                    appendCalculationsUpTo(targetIndex, triangleTable.getCalculations(sideQuantity.ordinal()), 0);
                    endCalculation(targetIndex);
                }
            }
        }
    }

    /**
     * Derives var from two other members of the vertical right triangle, such as height 4 and base
     * diagonal 3 giving space diagonal 5. The exercise entry is labelled with the Pythagorean
     * theorem when only lengths are involved. If var or either input is one of the two
     * space-diagonal angles, the label becomes TrigonometricFunction, for example for a base
     * diagonal found from a height and an angle. The remaining steps follow deriveByAngle.
     */
    public void deriveByTriangle(SolidQuantity var, SolidQuantity input1, SolidQuantity input2) {
        Numeric value1 = getCellContent(input1.ordinal());
        Numeric value2 = getCellContent(input2.ordinal());
        if (value1 != null && value2 != null) {
            ensureTriangleTable();
            if (triangleTable != null) {
                int targetIndex = var.ordinal();
                TriangleProperty quantity1 = toTriangleQuantity(input1);
                TriangleProperty quantity2 = toTriangleQuantity(input2);
                TriangleProperty sideQuantity = toTriangleQuantity(var);
                Theorem theorem = Theorem.PythagoreanTheorem;
                if (var == SolidQuantity.SpaceDiagonalAndHeightAngle || input1 == SolidQuantity.SpaceDiagonalAndHeightAngle || input2 == SolidQuantity.SpaceDiagonalAndHeightAngle ||
                        var == SolidQuantity.SpaceDiagonalAndBaseAngle || input1 == SolidQuantity.SpaceDiagonalAndBaseAngle || input2 == SolidQuantity.SpaceDiagonalAndBaseAngle) {
                    theorem = Theorem.TrigonometricFunction;
                }
                triangleTable.setFocusSide(sideQuantity);
                triangleTable.evaluate(quantity1.ordinal(), value1);
                triangleTable.evaluate(quantity2.ordinal(), value2);
                Numeric result = triangleTable.getCellContent(sideQuantity.ordinal());
                if (result != null) {
                    beginCalculation(targetIndex);
                    triangleTable.resolveTermReferences(sideQuantity.ordinal());
                    appendCalculations(targetIndex, triangleTable.getFormulaSection(sideQuantity.ordinal()));
                    buildCalculations(targetIndex, new int[]{input1.ordinal(), input2.ordinal()});
                    Exercise entry = ExerciseBuilder.buildWithoutNote(SolutionMethod.PentagonalPrismRightTriangleDiagonalAndHeightAndBaseDiagonal.ordinal(),
                            new ArrayList<>(Arrays.asList(input1.ordinal(), input2.ordinal())),
                            new ArrayList<>(Arrays.asList(targetIndex)),
                            theorem);
                    // Inserting at position 0 puts the exercise description ahead of the formula
                    // section and the input line already appended, so the target's record opens
                    // with the method used.
                    getCalculations(targetIndex).insertEntry(0, new MathEntry(entry));
                    setCellContent(targetIndex, triangleTable.getCellContent(sideQuantity.ordinal()));
                    appendCalculationsUpTo(targetIndex, triangleTable.getCalculations(sideQuantity.ordinal()), 0);
                    endCalculation(targetIndex);
                }
            }
        }
    }

    /**
     * Dispatches a cell index to the matching field getter. An index outside
     * SolidQuantity.values() throws ArrayIndexOutOfBoundsException before the switch. Total area
     * is read through the inherited getNext(), because its value lives in second.
     */
    @Override
    public Numeric getCellContent(int n) {
        SolidQuantity var = SolidQuantity.values()[n];
        switch (var) {
            case SideLength:
                return getSideLength();
            case Height:
                return getHeight();
            case Area:
                return getNext();
            case Volume:
                return getVolume();
            case FaceArea:
                return getFaceArea();
            case FaceDiagonal:
                return getFaceDiagonal();
            case BaseArea:
                return getBaseArea();
            case BaseDiagonal:
                return getBaseDiagonal();
            case SpaceDiagonal:
                return getSpaceDiagonal();
            case SpaceDiagonalAndBaseAngle:
                return getSpaceDiagonalAndBaseAngle();
            case SpaceDiagonalAndHeightAngle:
                return getSpaceDiagonalAndHeightAngle();
            case FaceDiagonalAndBaseAngle:
                return getFaceDiagonalAndBaseAngle();
            case FaceDiagonalAndHeightAngle:
                return getFaceDiagonalAndHeightAngle();
        }
        return null;
    }

    /**
     * Derives var as volume divided by a known quantity. There are three branches: side from
     * volume and height, height from volume and side, and a plain ratio for the base-area/height
     * pair. It returns before beginCalculation when either operand is null, so no empty record is
     * left open. Example for the ratio branch: V = 60 and base area 12 give height 5.
     */
    public void deriveFromVolume(SolidQuantity var, SolidQuantity from) {
        // Any from other than SideLength or Height falls through to baseArea. That covers the call
        // canDerive makes when deriving height from volume and base area.
        Numeric source = from == SolidQuantity.SideLength ? sideLength : from == SolidQuantity.Height ? height : baseArea;
        if (source == null || volume == null) {
            return;
        }
        Expression quotient;
        int targetIndex = var.ordinal();
        beginCalculation(targetIndex);
        // canDerive only reaches this branch with from equal to Height, and the expression reads
        // the height field directly. It divides 4·V by h times Pentagon.areaRadicand(), the same
        // factor that deriveVolume multiplies by a²/4.
        if (var == SolidQuantity.SideLength) {
            getCalculations(targetIndex).addEntry(new MathEntry(calculator.sideLengthEquation()));
            buildCalculations(targetIndex, new int[]{from.ordinal(), SolidQuantity.Volume.ordinal()});
            getCalculations(targetIndex).addEntry(new MathEntry(calculator.sideLengthEquationWith(volume, source)));
            Numeric product = Expression.product(volume, new Rational(4));
            quotient = new Expression(product, Operator.Division, new Fraction(1, 2));
            quotient.setOperand(Expression.product(height, Pentagon.areaRadicand()));
            quotient.simplify();
        } else if (from == SolidQuantity.SideLength && var == SolidQuantity.Height) {
            getCalculations(targetIndex).addEntry(new MathEntry(calculator.heightFromVolumeEquation()));
            buildCalculations(targetIndex, new int[]{from.ordinal(), SolidQuantity.Volume.ordinal()});
            getCalculations(targetIndex).addEntry(new MathEntry(calculator.heightFromVolumeEquationWith(volume, source)));
            quotient = new Expression(Expression.product(volume, new Rational(4)), Operator.Division);
            quotient.setOperand(Expression.product(Expression.power(sideLength, new Fraction(2)), Pentagon.areaRadicand()));
            quotient.simplify();
        } else {
            getCalculations(targetIndex).addEntry(new MathEntry(calculator.volumeRatioEquation(targetIndex)));
            buildCalculations(targetIndex, new int[]{from.ordinal(), SolidQuantity.Volume.ordinal()});
            getCalculations(targetIndex).addEntry(new MathEntry(calculator.volumeRatioEquationWith(targetIndex, volume, source)));
            quotient = new Expression(volume.clone(), Operator.Division);
            quotient.setOperand(source.clone());
            quotient.simplify();
        }
        setCellContent(targetIndex, quotient);
        getCalculations(targetIndex).addEntry(new MathEntry(calculator.formatTermWithArg(targetIndex, quotient)));
        endCalculation(targetIndex);
    }

    /**
     * Computes the volume from base area times height, or from the side as a² · 1/4 · areaRadicand
     * · h. Example: base area 12 and height 5 give 60. It returns before opening a record when the
     * chosen base or the height is null. The result is written straight to the field, with no
     * notification.
     */
    public void deriveVolume(SolidQuantity type) {
        Numeric base = type == SolidQuantity.SideLength ? sideLength : baseArea;
        if (base == null || height == null) {
            return;
        }
        Numeric product;
        int targetIndex = SolidQuantity.Volume.ordinal();
        beginCalculation(targetIndex);
        if (type == SolidQuantity.SideLength) {
            getCalculations(targetIndex).addEntry(new MathEntry(calculator.volumeFromSideEquation()));
            buildCalculations(targetIndex, new int[]{type.ordinal(), SolidQuantity.Height.ordinal()});
            getCalculations(targetIndex).addEntry(new MathEntry(calculator.volumeFromSideEquationWith(base, height)));
            // The side formula builds the pentagon's area in place (a² · 1/4 · areaRadicand)
            // before multiplying by the height, mirroring the base area the pentagon table would
            // give.
            Numeric temp = Expression.power(base, new Fraction(2));
            temp = Expression.product(temp, new Rational(1, 4));
            temp = Expression.product(temp, Pentagon.areaRadicand());
            product = Expression.product(temp, height);
        } else {
            getCalculations(targetIndex).addEntry(new MathEntry(calculator.volumeEquation()));
            buildCalculations(targetIndex, new int[]{type.ordinal(), SolidQuantity.Height.ordinal()});
            getCalculations(targetIndex).addEntry(new MathEntry(calculator.volumeEquationWith(base, height)));
            product = Expression.product(base, height);
        }
        volume = product;
        getCalculations(targetIndex).addEntry(new MathEntry(calculator.formatTermWithArg(targetIndex, product)));
        endCalculation(targetIndex);
    }

    /**
     * Handles a value the user enters. refreshCell runs first, then replaceCell returns a log; a
     * failed log is returned as is and no field changes. On success the matching setter stores the
     * value and notifies listeners with the previous one. The method then returns null rather than
     * the log, so callers get a log only on failure.
     */
    @Override
    public ErrorLog evaluate(int num, Numeric value) {
        SolidQuantity var = SolidQuantity.values()[num];
        refreshCell(num);
        ErrorLog log = replaceCell(num, value);
        if (log.isFailed()) {
            return log;
        }
        switch (var) {
            case SideLength:
                setSideLength(value);
                break;
            case Height:
                setHeight(value);
                break;
            case Area:
                setCurrent(value);
                break;
            case Volume:
                setVolume(value);
                break;
            case FaceDiagonal:
                setFaceDiagonal(value);
                break;
            case FaceArea:
                setFaceArea(value);
                break;
            case SpaceDiagonal:
                setSpaceDiagonal(value);
                break;
            case BaseArea:
                setBaseArea(value);
                break;
            case BaseDiagonal:
                setBaseDiagonal(value);
                break;
            case SpaceDiagonalAndBaseAngle:
                setSpaceDiagonalAndBaseAngle(value);
                break;
            case SpaceDiagonalAndHeightAngle:
                setSpaceDiagonalAndHeightAngle(value);
                break;
            case FaceDiagonalAndBaseAngle:
                setFaceDiagonalAndBaseAngle(value);
                break;
            case FaceDiagonalAndHeightAngle:
                setFaceDiagonalAndHeightAngle(value);
                break;
        }
        return null;
    }

    public Numeric getBaseArea() {
        return baseArea;
    }

    /**
     * Raw store used by the derive methods and resetSections. Unlike the setters it sends no
     * notifyCellChanged, and the total area goes into the inherited second. An out-of-range index
     * throws, as in getCellContent.
     */
    @Override
    public void setCellContent(int var, Numeric content) {
        SolidQuantity type = SolidQuantity.values()[var];
        switch (type) {
            case SideLength:
                sideLength = content;
                break;
            case Height:
                height = content;
                break;
            case Area:
                second = content;
                break;
            case Volume:
                volume = content;
                break;
            case FaceArea:
                faceArea = content;
                break;
            case FaceDiagonal:
                faceDiagonal = content;
                break;
            case SpaceDiagonal:
                spaceDiagonal = content;
                break;
            case BaseDiagonal:
                baseDiagonal = content;
                break;
            case BaseArea:
                baseArea = content;
                break;
            case SpaceDiagonalAndBaseAngle:
                spaceDiagonalAndBaseAngle = content;
                break;
            case SpaceDiagonalAndHeightAngle:
                spaceDiagonalAndHeightAngle = content;
                break;
            case FaceDiagonalAndBaseAngle:
                faceDiagonalAndBaseAngle = content;
                break;
            case FaceDiagonalAndHeightAngle:
                faceDiagonalAndHeightAngle = content;
                break;
        }
    }

    public Numeric getBaseDiagonal() {
        return baseDiagonal;
    }

    public Numeric getFaceArea() {
        return faceArea;
    }

    public Numeric getFaceDiagonal() {
        return faceDiagonal;
    }

    public Numeric getFaceDiagonalAndBaseAngle() {
        return faceDiagonalAndBaseAngle;
    }

    public Numeric getFaceDiagonalAndHeightAngle() {
        return faceDiagonalAndHeightAngle;
    }

    public Numeric getHeight() {
        return height;
    }

    public Numeric getSideLength() {
        return sideLength;
    }

    public Numeric getSpaceDiagonal() {
        return spaceDiagonal;
    }

    public Numeric getSpaceDiagonalAndBaseAngle() {
        return spaceDiagonalAndBaseAngle;
    }

    public Numeric getSpaceDiagonalAndHeightAngle() {
        return spaceDiagonalAndHeightAngle;
    }

    public Numeric getVolume() {
        return volume;
    }

    /**
     * Each setter keeps the old value so that notifyCellChanged can report both the new and the
     * previous content for the same cell index. This is the path user entries take through
     * evaluate.
     */
    public void setBaseArea(Numeric value) {
        Numeric prev = baseArea;
        baseArea = value;
        notifyCellChanged(SolidQuantity.BaseArea.ordinal(), baseArea, prev);
    }

    public void setBaseDiagonal(Numeric value) {
        Numeric prev = baseDiagonal;
        this.baseDiagonal = value;
        notifyCellChanged(SolidQuantity.BaseDiagonal.ordinal(), baseDiagonal, prev);
    }

    public void setFaceArea(Numeric value) {
        Numeric prev = faceArea;
        faceArea = value;
        notifyCellChanged(SolidQuantity.FaceArea.ordinal(), faceArea, prev);
    }

    public void setFaceDiagonal(Numeric value) {
        Numeric prev = faceDiagonal;
        faceDiagonal = value;
        notifyCellChanged(SolidQuantity.FaceDiagonal.ordinal(), faceDiagonal, prev);
    }

    /**
     * The angle setters call setNegative(true) on the Numeric passed in after storing it. Since
     * the field and the caller refer to the same object, the caller's value is marked too. A null
     * is stored as is.
     */
    public void setFaceDiagonalAndBaseAngle(Numeric value) {
        Numeric prev = faceDiagonalAndBaseAngle;
        this.faceDiagonalAndBaseAngle = value;
        if (value != null) {
            value.setNegative(true);
        }
        notifyCellChanged(SolidQuantity.FaceDiagonalAndBaseAngle.ordinal(), faceDiagonalAndBaseAngle, prev);
    }

    public void setFaceDiagonalAndHeightAngle(Numeric value) {
        Numeric prev = faceDiagonalAndHeightAngle;
        this.faceDiagonalAndHeightAngle = value;
        if (value != null) {
            value.setNegative(true);
        }
        notifyCellChanged(SolidQuantity.FaceDiagonalAndHeightAngle.ordinal(), faceDiagonalAndHeightAngle, prev);
    }

    public void setHeight(Numeric value) {
        Numeric prev = height;
        height = value;
        notifyCellChanged(SolidQuantity.Height.ordinal(), height, prev);
    }

    /**
     * Nulls every value field, then lets super.clear() run last. The total area in second is not
     * reset here; it is left to the inherited clear.
     */
    @Override
    public void clear() {
        sideLength = null;
        height = null;
        spaceDiagonal = null;
        volume = null;
        faceDiagonal = null;
        faceArea = null;
        baseDiagonal = null;
        baseArea = null;
        spaceDiagonalAndBaseAngle = null;
        spaceDiagonalAndHeightAngle = null;
        faceDiagonalAndBaseAngle = null;
        faceDiagonalAndHeightAngle = null;
        super.clear();
    }

    /**
     * Same notify-with-previous pattern as the other length setters.
     */
    public void setSideLength(Numeric value) {
        Numeric prev = sideLength;
        sideLength = value;
        notifyCellChanged(SolidQuantity.SideLength.ordinal(), sideLength, prev);
    }

    public void setSpaceDiagonal(Numeric value) {
        Numeric prev = spaceDiagonal;
        spaceDiagonal = value;
        notifyCellChanged(SolidQuantity.SpaceDiagonal.ordinal(), spaceDiagonal, prev);
    }

    /**
     * Like the face-angle setters, this marks the stored object with setNegative(true) before
     * notifying.
     */
    public void setSpaceDiagonalAndBaseAngle(Numeric value) {
        Numeric prev = spaceDiagonalAndBaseAngle;
        spaceDiagonalAndBaseAngle = value;
        if (value != null) {
            value.setNegative(true);
        }
        notifyCellChanged(SolidQuantity.SpaceDiagonalAndBaseAngle.ordinal(), spaceDiagonalAndBaseAngle, prev);
    }

    /**
     * Recomputes every derivable quantity from the current inputs. derived starts as inputs plus
     * outputs and only grows at the end of each pass, so a value derived early in a pass cannot
     * feed a later rule until the next pass. Passes repeat until one fires no rule; this depends
     * on addOutput putting each new index into outputs, since canDerive then refuses it. Trace
     * with inputs side and height: pass 1 adds base diagonal, base area, area, volume, face
     * diagonal, both face angles and face area. Pass 2 adds the space diagonal and both space
     * angles. Pass 3 fires nothing and the loop ends.
     */
    @Override
    protected void recalculateAll() {
        onReset();
        // A clone, so growing this list never changes inputs itself. The casts rely on inputs and
        // outputs being ArrayList<Integer>.
        ArrayList<Integer> derived = (ArrayList<Integer>) inputs.clone();
        derived.addAll((ArrayList<Integer>) outputs.clone());
        boolean result;
        do {
            result = false;
            // The order within a pass decides which rule a quantity gets. Example: in the first
            // pass with side and height given, volume uses the side formula, because base area is
            // not yet in derived even though its field was just set.
            if (canDerive(SolidQuantity.SideLength, derived)) {
                addOutput(SolidQuantity.SideLength.ordinal());
                result = true;
            }
            if (canDerive(SolidQuantity.BaseDiagonal, derived)) {
                addOutput(SolidQuantity.BaseDiagonal.ordinal());
                result = true;
            }
            if (canDerive(SolidQuantity.BaseArea, derived)) {
                addOutput(SolidQuantity.BaseArea.ordinal());
                result = true;
            }
            if (canDerive(SolidQuantity.Height, derived)) {
                addOutput(SolidQuantity.Height.ordinal());
                result = true;
            }
            if (canDerive(SolidQuantity.SpaceDiagonal, derived)) {
                addOutput(SolidQuantity.SpaceDiagonal.ordinal());
                result = true;
            }
            if (canDerive(SolidQuantity.SpaceDiagonalAndBaseAngle, derived)) {
                addOutput(SolidQuantity.SpaceDiagonalAndBaseAngle.ordinal());
                result = true;
            }
            if (canDerive(SolidQuantity.SpaceDiagonalAndHeightAngle, derived)) {
                addOutput(SolidQuantity.SpaceDiagonalAndHeightAngle.ordinal());
                result = true;
            }
            if (canDerive(SolidQuantity.Area, derived)) {
                addOutput(SolidQuantity.Area.ordinal());
                result = true;
            }
            if (canDerive(SolidQuantity.Volume, derived)) {
                addOutput(SolidQuantity.Volume.ordinal());
                result = true;
            }
            if (canDerive(SolidQuantity.FaceDiagonal, derived)) {
                addOutput(SolidQuantity.FaceDiagonal.ordinal());
                result = true;
            }
            if (canDerive(SolidQuantity.FaceDiagonalAndBaseAngle, derived)) {
                addOutput(SolidQuantity.FaceDiagonalAndBaseAngle.ordinal());
                result = true;
            }
            if (canDerive(SolidQuantity.FaceDiagonalAndHeightAngle, derived)) {
                addOutput(SolidQuantity.FaceDiagonalAndHeightAngle.ordinal());
                result = true;
            }
            if (canDerive(SolidQuantity.FaceArea, derived)) {
                addOutput(SolidQuantity.FaceArea.ordinal());
                result = true;
            }
            // Outputs already present are added again. The duplicates do no harm, because
            // canDerive only checks membership with contains.
            derived.addAll((ArrayList<Integer>) outputs.clone());
        } while (result);
    }

    /**
     * Mirrors setSpaceDiagonalAndBaseAngle: it marks the new angle object and reports the old
     * value.
     */
    public void setSpaceDiagonalAndHeightAngle(Numeric value) {
        Numeric prev = spaceDiagonalAndHeightAngle;
        spaceDiagonalAndHeightAngle = value;
        if (value != null) {
            value.setNegative(true);
        }
        notifyCellChanged(SolidQuantity.SpaceDiagonalAndHeightAngle.ordinal(), spaceDiagonalAndHeightAngle, prev);
    }

    public void setVolume(Numeric value) {
        Numeric prev = volume;
        volume = value;
        notifyCellChanged(SolidQuantity.Volume.ordinal(), volume, prev);
    }

    /**
     * Identifies this solver's shape. ensureTriangleTable passes it to the triangle table as its
     * helper rule.
     */
    @Override
    public ShapeType getResult() {
        return ShapeType.PentagonalPrism;
    }

    /**
     * Captures the previous total area before the inherited setter replaces second, so the
     * notification carries both old and new under the Area cell index.
     */
    @Override
    public void setCurrent(Numeric value) {
        Numeric prev = second;
        super.setCurrent(value);
        notifyCellChanged(SolidQuantity.Area.ordinal(), second, prev);
    }

    /**
     * Builds a Bounds around a proposed value for cell num, narrows it using the quantities
     * already held, and passes the result to checkRange with the log. A null value returns the log
     * with no message added. Each case only tightens a bound when the value lies on the wrong side
     * of it, so checkRange sees the limit the value breaks.
     */
    @Override
    protected ErrorLog computeResult(int num, Numeric value) {
        SolidQuantity var = SolidQuantity.values()[num];
        ErrorLog log = new ErrorLog(num, cells.termLabels(num));
        if (value != null) {
            Bounds bounds = new Bounds(value.getValue());
            // A NaN or infinite value skips all range work and gets a single translated error
            // message instead.
            if (!Double.isNaN(bounds.value()) && !Double.isInfinite(bounds.value())) {
                // Values at or below zero get an inclusive floor of 0 before any quantity-specific
                // limit is applied.
                if (bounds.value() <= 0) {
                    bounds.setLower(0);
                    bounds.setLowerInclusive(true);
                }
                switch (var) {
                    // Each known part of the surface gives the total area a floor: two bases, five
                    // faces, or two bases computed from the side as a²·√(10·√5+25)/2. A floor is
                    // only raised when the value is at or below it and the current lower bound is
                    // not above it, so the largest floor the value breaks wins. Example: base area
                    // 10 with an entry of 15 sets the floor to 20. If face area 6 is also known,
                    // the floor becomes 30.
                    case Area:
                        if (baseArea != null) {
                            double apothem = baseArea.getValue();
                            apothem *= 2;
                            if (bounds.value() <= apothem && bounds.lower() <= apothem) {
                                bounds.setLower(apothem);
                                bounds.setLowerInclusive(true);
                            }
                        }
                        if (faceArea != null) {
                            double apothem = faceArea.getValue();
                            apothem *= 5;
                            if (bounds.value() <= apothem && bounds.lower() <= apothem) {
                                bounds.setLower(apothem);
                                bounds.setLowerInclusive(true);
                            }
                        }
                        if (sideLength != null) {
                            // For side 2: 4 · √(22.36+25) ≈ 4 · 6.882 ≈ 27.53, halved to ≈13.76,
                            // which is twice the area of a regular pentagon with side 2.
                            double unitArea = MathUtils.power(sideLength.getValue(), 2);
                            unitArea *= MathUtils.power(MathUtils.power(5, 0.5) * 10 + 25, 0.5);
                            unitArea /= 2;
                            if (bounds.value() <= unitArea && bounds.lower() <= unitArea) {
                                bounds.setLower(unitArea);
                                bounds.setLowerInclusive(true);
                            }
                        }
                        break;
                    case BaseArea:
                        // The base area is constrained through the vertical triangle. The proposed
                        // area is first turned into a base diagonal d =
                        // √(2·A·(3+√5)/areaRadicand), for example A ≈ 2.629 gives d ≈ 2. The
                        // triangle solver then sets diagonal bounds from the known height, space
                        // diagonal or angles.
                        if (height != null || spaceDiagonal != null || spaceDiagonalAndBaseAngle != null || spaceDiagonalAndHeightAngle != null) {
                            TriangleSolver solver = new TriangleSolver(ShapeType.RightTriangle);
                            solver.setCellContent(toTriangleQuantity(SolidQuantity.Height).ordinal(), height);
                            solver.setCellContent(toTriangleQuantity(SolidQuantity.SpaceDiagonal).ordinal(), spaceDiagonal);
                            solver.setCellContent(toTriangleQuantity(SolidQuantity.SpaceDiagonalAndBaseAngle).ordinal(), spaceDiagonalAndBaseAngle);
                            solver.setCellContent(toTriangleQuantity(SolidQuantity.SpaceDiagonalAndHeightAngle).ordinal(), spaceDiagonalAndHeightAngle);
                            Numeric sum = Expression.sum(new Rational(3), MathUtils.createSquareRoot(5, 1));
                            Numeric temp = Expression.multiply(value, new Rational(2), sum);
                            Numeric pure = Expression.divide(temp, Pentagon.areaRadicand());
                            Numeric root = Expression.power(pure, new Fraction(1, 2));
                            bounds.setValue(root.getValue());
                            solver.createSolvedEntry(toTriangleQuantity(SolidQuantity.BaseDiagonal).ordinal(), root, bounds);
                            // The value is restored to the area so that the later comparisons and
                            // checkRange work in area units again.
                            bounds.setValue(value.getValue());
                            // convert the base diagonal bounds into base area bounds
                            if (bounds.upper() < Double.MAX_VALUE) {
                                // A bound of d = 2 maps to 4 · 0.764 · 6.882 / 8 ≈ 2.629, the area
                                // of a regular pentagon whose diagonal is 2. An upper bound of
                                // Double.MAX_VALUE means the triangle set no upper limit, so it is
                                // left as is.
                                double areaBound = MathUtils.power(bounds.upper(), 2);
                                areaBound *= 3 - MathUtils.power(5, 0.5);
                                areaBound *= MathUtils.power(MathUtils.power(5, 0.5) * 10 + 25, 0.5);
                                areaBound /= 8;
                                bounds.setUpper(areaBound);
                            }
                            // A lower bound of 0 is left as is, since it would map to 0 anyway.
                            if (bounds.lower() > 0) {
                                double areaBound = MathUtils.power(bounds.lower(), 2);
                                areaBound *= 3 - MathUtils.power(5, 0.5);
                                areaBound *= MathUtils.power(MathUtils.power(5, 0.5) * 10 + 25, 0.5);
                                areaBound /= 8;
                                bounds.setLower(areaBound);
                            }
                        }
                        // Two bases fit inside the total area, so the base area is capped at
                        // Area/2. Example: a total area of 50 caps the base area at 25.
                        if (second != null) {
                            double temp = second.getValue();
                            temp /= 2;
                            if (bounds.value() >= temp && bounds.upper() >= temp) {
                                bounds.setUpper(temp);
                                bounds.setUpperInclusive(true);
                            }
                        }
                        break;
                    case FaceArea:
                        // The rectangle solver receives whatever face values are known (possibly
                        // null) and applies the face's own limits to the area. The total area then
                        // caps the face area at Area/5, since the five faces are part of it.
                        if (height != null || faceDiagonal != null || sideLength != null || faceDiagonalAndBaseAngle != null || faceDiagonalAndHeightAngle != null) {
                            RectangleSolver solver = new RectangleSolver();
                            solver.setCellContent(toFaceQuantity(SolidQuantity.SideLength).ordinal(), sideLength);
                            solver.setCellContent(toFaceQuantity(SolidQuantity.Height).ordinal(), height);
                            solver.setCellContent(toFaceQuantity(SolidQuantity.FaceDiagonal).ordinal(), faceDiagonal);
                            solver.setCellContent(toFaceQuantity(SolidQuantity.FaceDiagonalAndBaseAngle).ordinal(), faceDiagonalAndBaseAngle);
                            solver.setCellContent(toFaceQuantity(SolidQuantity.FaceDiagonalAndHeightAngle).ordinal(), faceDiagonalAndHeightAngle);
                            solver.applyLimits(toFaceQuantity(var).ordinal(), value, bounds);
                        }
                        if (second != null) {
                            double temp = second.getValue();
                            temp /= 5;
                            if (bounds.value() >= temp && bounds.upper() >= temp) {
                                bounds.setUpper(temp);
                                bounds.setUpperInclusive(true);
                            }
                        }
                        break;
                    case BaseDiagonal:
                        // The base diagonal is a leg of the vertical triangle, so the triangle
                        // solver bounds it directly from the other known members.
                        if (height != null || spaceDiagonal != null || spaceDiagonalAndBaseAngle != null || spaceDiagonalAndHeightAngle != null) {
                            TriangleSolver solver = new TriangleSolver(ShapeType.RightTriangle);
                            solver.setCellContent(toTriangleQuantity(SolidQuantity.Height).ordinal(), height);
                            solver.setCellContent(toTriangleQuantity(SolidQuantity.SpaceDiagonal).ordinal(), spaceDiagonal);
                            solver.setCellContent(toTriangleQuantity(SolidQuantity.SpaceDiagonalAndBaseAngle).ordinal(), spaceDiagonalAndBaseAngle);
                            solver.setCellContent(toTriangleQuantity(SolidQuantity.SpaceDiagonalAndHeightAngle).ordinal(), spaceDiagonalAndHeightAngle);
                            solver.createSolvedEntry(toTriangleQuantity(var).ordinal(), value, bounds);
                        }
                        break;
                    case FaceDiagonal:
                        // The face diagonal is the rectangle's diagonal; the rectangle solver
                        // bounds it from the known side, height, face area or face angles.
                        if (height != null || sideLength != null || faceArea != null || faceDiagonalAndBaseAngle != null || faceDiagonalAndHeightAngle != null) {
                            RectangleSolver solver = new RectangleSolver();
                            solver.setCellContent(toFaceQuantity(SolidQuantity.SideLength).ordinal(), sideLength);
                            solver.setCellContent(toFaceQuantity(SolidQuantity.Height).ordinal(), height);
                            solver.setCellContent(toFaceQuantity(SolidQuantity.FaceArea).ordinal(), faceArea);
                            solver.setCellContent(toFaceQuantity(SolidQuantity.FaceDiagonalAndBaseAngle).ordinal(), faceDiagonalAndBaseAngle);
                            solver.setCellContent(toFaceQuantity(SolidQuantity.FaceDiagonalAndHeightAngle).ordinal(), faceDiagonalAndHeightAngle);
                            solver.applyLimits(toFaceQuantity(var).ordinal(), value, bounds);
                        }
                        break;
                    case SpaceDiagonal:
                        // The space diagonal is bounded by the triangle solver from the known legs
                        // and angles.
                        if (baseDiagonal != null || height != null || spaceDiagonalAndBaseAngle != null || spaceDiagonalAndHeightAngle != null) {
                            TriangleSolver solver = new TriangleSolver(ShapeType.RightTriangle);
                            solver.setCellContent(toTriangleQuantity(SolidQuantity.BaseDiagonal).ordinal(), baseDiagonal);
                            solver.setCellContent(toTriangleQuantity(SolidQuantity.Height).ordinal(), height);
                            solver.setCellContent(toTriangleQuantity(SolidQuantity.SpaceDiagonalAndBaseAngle).ordinal(), spaceDiagonalAndBaseAngle);
                            solver.setCellContent(toTriangleQuantity(SolidQuantity.SpaceDiagonalAndHeightAngle).ordinal(), spaceDiagonalAndHeightAngle);
                            solver.createSolvedEntry(toTriangleQuantity(var).ordinal(), value, bounds);
                        }
                        break;
                    case SideLength:
                        // The side is bounded through the triangle by way of the base diagonal d =
                        // a·(1+√5)/2; for example a = 2 gives d ≈ 3.236. The resulting diagonal
                        // bounds are turned back into side bounds by multiplying by 2/(√5+1).
                        if (height != null || spaceDiagonal != null || spaceDiagonalAndBaseAngle != null || spaceDiagonalAndHeightAngle != null) {
                            TriangleSolver solver = new TriangleSolver(ShapeType.RightTriangle);
                            solver.setCellContent(toTriangleQuantity(SolidQuantity.Height).ordinal(), height);
                            solver.setCellContent(toTriangleQuantity(SolidQuantity.SpaceDiagonal).ordinal(), spaceDiagonal);
                            solver.setCellContent(toTriangleQuantity(SolidQuantity.SpaceDiagonalAndBaseAngle).ordinal(), spaceDiagonalAndBaseAngle);
                            solver.setCellContent(toTriangleQuantity(SolidQuantity.SpaceDiagonalAndHeightAngle).ordinal(), spaceDiagonalAndHeightAngle);
                            Numeric temp = Expression.product(value, new Rational(1, 2));
                            Numeric sum = Expression.sum(MathUtils.createSquareRoot(5, 1), new Rational(1));
                            temp = Expression.product(temp, sum);
                            bounds.setValue(temp.getValue());
                            solver.createSolvedEntry(toTriangleQuantity(SolidQuantity.BaseDiagonal).ordinal(), temp, bounds);
                            bounds.setValue(value.getValue());
                            if (bounds.upper() < Double.MAX_VALUE) {
                                double apothem = bounds.upper() * 2;
                                apothem /= MathUtils.power(5, 0.5) + 1;
                                bounds.setUpper(apothem);
                            }
                            if (bounds.lower() > 0) {
                                double apothem = bounds.lower() * 2;
                                apothem /= MathUtils.power(5, 0.5) + 1;
                                bounds.setLower(apothem);
                            }
                        }
                        // The side is the rectangle's SideA, so the face limits apply to it
                        // without any conversion.
                        if (height != null || faceDiagonal != null || faceArea != null || faceDiagonalAndBaseAngle != null || faceDiagonalAndHeightAngle != null) {
                            RectangleSolver solver = new RectangleSolver();
                            solver.setCellContent(toFaceQuantity(SolidQuantity.Height).ordinal(), height);
                            solver.setCellContent(toFaceQuantity(SolidQuantity.FaceDiagonal).ordinal(), faceDiagonal);
                            solver.setCellContent(toFaceQuantity(SolidQuantity.FaceArea).ordinal(), faceArea);
                            solver.setCellContent(toFaceQuantity(SolidQuantity.FaceDiagonalAndBaseAngle).ordinal(), faceDiagonalAndBaseAngle);
                            solver.setCellContent(toFaceQuantity(SolidQuantity.FaceDiagonalAndHeightAngle).ordinal(), faceDiagonalAndHeightAngle);
                            solver.applyLimits(toFaceQuantity(var).ordinal(), value, bounds);
                        }
                        // Since the total area is at least a²·√(10·√5+25)/2, the side is capped at
                        // √(2·Area/√(10·√5+25)). Example: an area of ≈13.76 caps the side at 2.
                        if (second != null) {
                            double apothem = second.getValue();
                            apothem *= 2;
                            apothem /= MathUtils.power(MathUtils.power(5, 0.5) * 10 + 25, 0.5);
                            apothem = MathUtils.power(apothem, 0.5);
                            if (bounds.value() >= apothem && bounds.upper() >= apothem) {
                                bounds.setUpper(apothem);
                                bounds.setUpperInclusive(true);
                            }
                        }
                        break;
                    case Height:
                        // The height is both the rectangle's SideB and the triangle's leg SideA,
                        // so both solvers may tighten its bounds, the face first.
                        if (sideLength != null || faceDiagonal != null || faceArea != null || faceDiagonalAndBaseAngle != null || faceDiagonalAndHeightAngle != null) {
                            RectangleSolver solver = new RectangleSolver();
                            solver.setCellContent(toFaceQuantity(SolidQuantity.SideLength).ordinal(), sideLength);
                            solver.setCellContent(toFaceQuantity(SolidQuantity.FaceDiagonal).ordinal(), faceDiagonal);
                            solver.setCellContent(toFaceQuantity(SolidQuantity.FaceArea).ordinal(), faceArea);
                            solver.setCellContent(toFaceQuantity(SolidQuantity.FaceDiagonalAndBaseAngle).ordinal(), faceDiagonalAndBaseAngle);
                            solver.setCellContent(toFaceQuantity(SolidQuantity.FaceDiagonalAndHeightAngle).ordinal(), faceDiagonalAndHeightAngle);
                            solver.applyLimits(toFaceQuantity(var).ordinal(), value, bounds);
                        }
                        if (baseDiagonal != null || spaceDiagonal != null || spaceDiagonalAndBaseAngle != null || spaceDiagonalAndHeightAngle != null) {
                            TriangleSolver solver = new TriangleSolver(ShapeType.RightTriangle);
                            solver.setCellContent(toTriangleQuantity(SolidQuantity.BaseDiagonal).ordinal(), baseDiagonal);
                            solver.setCellContent(toTriangleQuantity(SolidQuantity.SpaceDiagonal).ordinal(), spaceDiagonal);
                            solver.setCellContent(toTriangleQuantity(SolidQuantity.SpaceDiagonalAndBaseAngle).ordinal(), spaceDiagonalAndBaseAngle);
                            solver.setCellContent(toTriangleQuantity(SolidQuantity.SpaceDiagonalAndHeightAngle).ordinal(), spaceDiagonalAndHeightAngle);
                            solver.createSolvedEntry(toTriangleQuantity(var).ordinal(), value, bounds);
                        }
                        break;
                    case SpaceDiagonalAndBaseAngle:
                        // An angle in the right triangle cannot exceed 90, so a value of 90 or
                        // more gets an inclusive cap of 90 before the triangle solver applies its
                        // own limits.
                        if (bounds.value() >= 90 && bounds.upper() >= 90) {
                            bounds.setUpper(90);
                            bounds.setUpperInclusive(true);
                        }
                        if (baseDiagonal != null || spaceDiagonal != null || height != null || spaceDiagonalAndHeightAngle != null) {
                            TriangleSolver solver = new TriangleSolver(ShapeType.RightTriangle);
                            solver.setCellContent(toTriangleQuantity(SolidQuantity.BaseDiagonal).ordinal(), baseDiagonal);
                            solver.setCellContent(toTriangleQuantity(SolidQuantity.Height).ordinal(), height);
                            solver.setCellContent(toTriangleQuantity(SolidQuantity.SpaceDiagonal).ordinal(), spaceDiagonal);
                            solver.setCellContent(toTriangleQuantity(SolidQuantity.SpaceDiagonalAndHeightAngle).ordinal(), spaceDiagonalAndHeightAngle);
                            solver.createSolvedEntry(toTriangleQuantity(var).ordinal(), value, bounds);
                        }
                        break;
                    case SpaceDiagonalAndHeightAngle:
                        if (bounds.value() >= 90 && bounds.upper() >= 90) {
                            bounds.setUpper(90);
                            bounds.setUpperInclusive(true);
                        }
                        if (baseDiagonal != null || spaceDiagonal != null || spaceDiagonalAndBaseAngle != null || height != null) {
                            TriangleSolver solver = new TriangleSolver(ShapeType.RightTriangle);
                            solver.setCellContent(toTriangleQuantity(SolidQuantity.BaseDiagonal).ordinal(), baseDiagonal);
                            solver.setCellContent(toTriangleQuantity(SolidQuantity.Height).ordinal(), height);
                            solver.setCellContent(toTriangleQuantity(SolidQuantity.SpaceDiagonal).ordinal(), spaceDiagonal);
                            solver.setCellContent(toTriangleQuantity(SolidQuantity.SpaceDiagonalAndBaseAngle).ordinal(), spaceDiagonalAndBaseAngle);
                            solver.createSolvedEntry(toTriangleQuantity(var).ordinal(), value, bounds);
                        }
                        break;
                    case FaceDiagonalAndBaseAngle:
                        // The face-diagonal angles get the same 90 cap, after which the rectangle
                        // solver limits them using the other face values.
                        if (bounds.value() >= 90 && bounds.upper() >= 90) {
                            bounds.setUpper(90);
                            bounds.setUpperInclusive(true);
                        }
                        if (height != null || faceDiagonal != null || faceArea != null || sideLength != null || faceDiagonalAndHeightAngle != null) {
                            RectangleSolver solver = new RectangleSolver();
                            solver.setCellContent(toFaceQuantity(SolidQuantity.SideLength).ordinal(), sideLength);
                            solver.setCellContent(toFaceQuantity(SolidQuantity.Height).ordinal(), height);
                            solver.setCellContent(toFaceQuantity(SolidQuantity.FaceDiagonal).ordinal(), faceDiagonal);
                            solver.setCellContent(toFaceQuantity(SolidQuantity.FaceArea).ordinal(), faceArea);
                            solver.setCellContent(toFaceQuantity(SolidQuantity.FaceDiagonalAndHeightAngle).ordinal(), faceDiagonalAndHeightAngle);

                            solver.applyLimits(toFaceQuantity(var).ordinal(), value, bounds);

                        }
                        break;
                    case FaceDiagonalAndHeightAngle:
                        if (bounds.value() >= 90 && bounds.upper() >= 90) {
                            bounds.setUpper(90);
                            bounds.setUpperInclusive(true);
                        }
                        if (height != null || faceDiagonal != null || faceArea != null || faceDiagonalAndBaseAngle != null || sideLength != null) {
                            RectangleSolver solver = new RectangleSolver();
                            solver.setCellContent(toFaceQuantity(SolidQuantity.SideLength).ordinal(), sideLength);
                            solver.setCellContent(toFaceQuantity(SolidQuantity.Height).ordinal(), height);
                            solver.setCellContent(toFaceQuantity(SolidQuantity.FaceDiagonal).ordinal(), faceDiagonal);
                            solver.setCellContent(toFaceQuantity(SolidQuantity.FaceArea).ordinal(), faceArea);
                            solver.setCellContent(toFaceQuantity(SolidQuantity.FaceDiagonalAndBaseAngle).ordinal(), faceDiagonalAndBaseAngle);
                            solver.applyLimits(toFaceQuantity(var).ordinal(), value, bounds);

                        }
                        break;
                }
                // Hands the final bounds to checkRange with the log. What message, if any, is
                // recorded depends on checkRange.
                checkRange(log, bounds.lower(), bounds.lowerInclusive(), bounds.upper(), bounds.upperInclusive());
            } else {
                log.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawna wartość")));
            }
        }
        return log;
    }

    /**
     * Builds the reference formula documents: volume, total area, base area, lateral area, and a
     * supplementary set for side and height. The base and face sections take their formulas from
     * the sub-solvers, so those tables are ensured here. This clears any existing sub-table as a
     * side effect.
     */
    @Override
    public ArrayList<MathDocument> getSectionList() {
        ArrayList<MathDocument> sections = new ArrayList<>();
        MathDocument doc = new MathDocument();
        doc.setTitle(Translator.translate("Objętość"));
        doc.appendEntry(new MathEntry(calculator.volumeEquation()));
        doc.appendEntry(new MathEntry(calculator.volumeFromSideEquation()));
        sections.add(doc);
        doc = new MathDocument();
        doc.setTitle(Translator.translate("Pole powierzchni"));
        doc.appendEntry(new MathEntry(calculator.areaEquation()));
        doc.appendEntry(new MathEntry(calculator.areaFromSideEquation()));
        sections.add(doc);
        doc = new MathDocument();
        doc.setTitle(Translator.translate("Pole podstawy"));
        ensureBaseTable();
        doc.appendEntry(new MathEntry(resolveReferences(baseTable.getFormulas().areaFromSide(), baseTable.getSettings())));
        sections.add(doc);
        doc = new MathDocument();
        doc.setTitle(Translator.translate("Pole powierzchni bocznej"));
        ensureFaceTable();
        // Three face formulas are listed: the area from the two sides, then the formulas for SideA
        // (prism side) and SideB (prism height).
        doc.appendEntry(new MathEntry(resolveReferences(faceTable.getBuilder().buildAreaFromSides(), faceTable.getSettings()), 1));
        doc.appendEntry(new MathEntry(resolveReferences(faceTable.getBuilder().buildSideFormula(ParallelogramQuantity.SideA.ordinal()), faceTable.getSettings())));
        doc.appendEntry(new MathEntry(resolveReferences(faceTable.getBuilder().buildSideFormula(ParallelogramQuantity.SideB.ordinal()), faceTable.getSettings())));
        sections.add(doc);
        doc = new MathDocument();
        doc.setTitle(Translator.translate("Wzory uzupełniające"));
        doc.appendEntry(new MathEntry(calculator.sideLengthEquation()));
        doc.appendEntry(new MathEntry(calculator.heightFromVolumeEquation()));
        doc.appendEntry(new MathEntry(calculator.heightFromAreaEquation()));
        sections.add(doc);
        return sections;
    }

    /**
     * Total area = 2·base + 5·face, for the two pentagon bases and five rectangular faces.
     * Example: base 10 and face 6 give 50. The result is written straight to second, with no
     * notification.
     */
    public void deriveAreaFromBaseAndFace() {
        if (baseArea == null || faceArea == null) {
            return;
        }
        int targetIndex = SolidQuantity.Area.ordinal();
        beginCalculation(targetIndex);
        getCalculations(targetIndex).addEntry(new MathEntry(calculator.areaEquation()));
        buildCalculations(targetIndex, new int[]{SolidQuantity.BaseArea.ordinal(), SolidQuantity.FaceArea.ordinal()});
        getCalculations(targetIndex).addEntry(new MathEntry(calculator.areaEquationWith(baseArea, faceArea)));
        Numeric temp = Expression.product(baseArea, new Rational(2));
        Numeric area = Expression.product(faceArea, new Rational(5));
        second = Expression.sum(temp, area);
        getCalculations(targetIndex).addEntry(new MathEntry(calculator.formatTermWithArg(targetIndex, second)));
        endCalculation(targetIndex);
    }

    /**
     * Total area = a²/2·areaRadicand + 5·a·h: two bases, each a²/4·areaRadicand as in
     * deriveVolume, plus five a×h faces. Example: a = 2 and h = 3 give a lateral part of 5·2·3 =
     * 30.
     */
    public void deriveAreaFromSides() {
        if (sideLength == null || height == null) {
            return;
        }
        int targetIndex = SolidQuantity.Area.ordinal();
        beginCalculation(targetIndex);
        getCalculations(targetIndex).addEntry(new MathEntry(calculator.areaFromSideEquation()));
        buildCalculations(targetIndex, new int[]{SolidQuantity.SideLength.ordinal(), SolidQuantity.Height.ordinal()});
        getCalculations(targetIndex).addEntry(new MathEntry(calculator.areaFromSideEquationWith(sideLength, height)));
        Numeric area = Expression.product(Expression.power(sideLength, new Fraction(2)), new Rational(1, 2));
        area = Expression.product(area, Pentagon.areaRadicand());
        Numeric temp = Expression.multiply(sideLength, height, new Rational(5));
        second = Expression.sum(area, temp);
        getCalculations(targetIndex).addEntry(new MathEntry(calculator.formatTermWithArg(targetIndex, second)));
        endCalculation(targetIndex);
    }

    /**
     * Inverts the area sum: base = (Area − 5·face) / 2. Example: 50 and 6 give 10. The face term
     * is added with coefficient −5 instead of subtracted.
     */
    public void deriveBaseAreaFromAreas() {
        if (second == null || faceArea == null) {
            return;
        }
        int targetIndex = SolidQuantity.BaseArea.ordinal();
        beginCalculation(targetIndex);
        getCalculations(targetIndex).addEntry(new MathEntry(calculator.baseAreaEquation()));
        buildCalculations(targetIndex, new int[]{SolidQuantity.Area.ordinal(), SolidQuantity.FaceArea.ordinal()});
        getCalculations(targetIndex).addEntry(new MathEntry(calculator.baseAreaEquationWith(second, faceArea)));
        Numeric temp = Expression.product(faceArea, new Rational(-5));
        baseArea = Expression.sum(second, temp);
        baseArea = Expression.product(baseArea, new Rational(1, 2));
        getCalculations(targetIndex).addEntry(new MathEntry(calculator.formatTermWithArg(targetIndex, baseArea)));
        endCalculation(targetIndex);
    }

    /**
     * Feeds the side into the freshly cleared pentagon table and reads back its area, so the side
     * is the table's only input. If the table yields no area, the method returns before opening a
     * record.
     */
    public void deriveBaseAreaFromSide() {
        if (sideLength == null) {
            return;
        }
        ensureBaseTable();
        if (baseTable == null) {
            return;
        }
        int targetIndex = SolidQuantity.BaseArea.ordinal();
        baseTable.evaluate(Quantity.Side.ordinal(), sideLength);
        Numeric result = baseTable.getCellContent(Quantity.Area.ordinal());
        if (result == null) {
            return;
        }
        beginCalculation(targetIndex);
        baseTable.resolveTermReferences(Quantity.Area.ordinal());
        appendCalculations(targetIndex, baseTable.getFormulaSection(Quantity.Area.ordinal()));
        buildCalculations(targetIndex, new int[]{SolidQuantity.SideLength.ordinal()});
        setCellContent(targetIndex, result);
        appendCalculationsUpTo(targetIndex, baseTable.getCalculations(Quantity.Area.ordinal()), 0);
        endCalculation(targetIndex);
    }

    /**
     * Same pentagon route as deriveBaseAreaFromSide, reading the diagonal cell instead. The
     * section copied is the one for the base diagonal.
     */
    public void deriveBaseDiagonalFromSide() {
        if (sideLength == null) {
            return;
        }
        ensureBaseTable();
        if (baseTable == null) {
            return;
        }
        int targetIndex = SolidQuantity.BaseDiagonal.ordinal();
        baseTable.evaluate(Quantity.Side.ordinal(), sideLength);
        Numeric result = baseTable.getCellContent(Quantity.Diagonal.ordinal());
        if (result == null) {
            return;
        }
        beginCalculation(targetIndex);
        baseTable.resolveTermReferences(Quantity.Diagonal.ordinal());
        appendCalculations(targetIndex, baseTable.getFormulaSection(Quantity.Diagonal.ordinal()));
        buildCalculations(targetIndex, new int[]{SolidQuantity.SideLength.ordinal()});
        setCellContent(targetIndex, result);
        appendCalculationsUpTo(targetIndex, baseTable.getCalculations(Quantity.Diagonal.ordinal()), 0);
        endCalculation(targetIndex);
    }

    /**
     * Inverts the area sum the other way: face = (Area − 2·base) / 5. Example: 50 and base 10 give
     * 6.
     */
    public void deriveFaceAreaFromAreas() {
        if (second == null || baseArea == null) {
            return;
        }
        int targetIndex = SolidQuantity.FaceArea.ordinal();
        beginCalculation(targetIndex);
        getCalculations(targetIndex).addEntry(new MathEntry(calculator.faceAreaEquation()));
        buildCalculations(targetIndex, new int[]{SolidQuantity.Area.ordinal(), SolidQuantity.BaseArea.ordinal()});
        getCalculations(targetIndex).addEntry(new MathEntry(calculator.faceAreaEquationWith(second, baseArea)));
        Numeric temp = Expression.product(baseArea, new Rational(-2));
        faceArea = Expression.sum(second, temp);
        faceArea = Expression.product(faceArea, new Rational(1, 5));
        getCalculations(targetIndex).addEntry(new MathEntry(calculator.formatTermWithArg(targetIndex, faceArea)));
        endCalculation(targetIndex);
    }

    /**
     * Solves Area = a²·areaRadicand/2 + 5·a·h for the height: h = (2·Area − a²·areaRadicand) /
     * (10·a). The result goes straight into the height field.
     */
    public void deriveHeightFromAreaAndSide() {
        if (sideLength == null || second == null) {
            return;
        }
        int targetIndex = SolidQuantity.Height.ordinal();
        beginCalculation(targetIndex);
        getCalculations(targetIndex).addEntry(new MathEntry(calculator.heightFromAreaEquation()));
        buildCalculations(targetIndex, new int[]{SolidQuantity.Area.ordinal(), SolidQuantity.SideLength.ordinal()});
        getCalculations(targetIndex).addEntry(new MathEntry(calculator.heightFromAreaEquationWith(second, sideLength)));
        Numeric coef = Expression.product(Expression.power(sideLength, new Fraction(2)), Pentagon.areaRadicand());
        Numeric sum = Expression.sum(Expression.product(second, new Rational(2)), Expression.negate(coef));
        Expression quotient = new Expression(sum, Operator.Division);
        quotient.setOperand(Expression.product(sideLength, new Rational(10)));
        quotient.simplify();
        height = quotient;
        getCalculations(targetIndex).addEntry(new MathEntry(calculator.formatTermWithArg(targetIndex, height)));
        endCalculation(targetIndex);
    }

    /**
     * Reverse pentagon route: the base area is evaluated in the cleared table and the side is read
     * back, with the table's steps copied under the side cell.
     */
    public void deriveSideFromBaseArea() {
        if (baseArea == null) {
            return;
        }
        ensureBaseTable();
        if (baseTable == null) {
            return;
        }
        int targetIndex = SolidQuantity.SideLength.ordinal();
        baseTable.evaluate(Quantity.Area.ordinal(), baseArea);
        Numeric result = baseTable.getCellContent(Quantity.Side.ordinal());
        if (result == null) {
            return;
        }
        beginCalculation(targetIndex);
        baseTable.resolveTermReferences(Quantity.Side.ordinal());
        appendCalculations(targetIndex, baseTable.getFormulaSection(Quantity.Side.ordinal()));
        buildCalculations(targetIndex, new int[]{SolidQuantity.BaseArea.ordinal()});
        setCellContent(targetIndex, result);
        appendCalculationsUpTo(targetIndex, baseTable.getCalculations(Quantity.Side.ordinal()), 0);
        endCalculation(targetIndex);
    }

    /**
     * Reverse pentagon route from the base diagonal to the side. It is tried before the base area
     * in canDerive.
     */
    public void deriveSideFromBaseDiagonal() {
        if (baseDiagonal == null) {
            return;
        }
        ensureBaseTable();
        if (baseTable == null) {
            return;
        }
        int targetIndex = SolidQuantity.SideLength.ordinal();
        baseTable.evaluate(Quantity.Diagonal.ordinal(), baseDiagonal);
        Numeric result = baseTable.getCellContent(Quantity.Side.ordinal());
        if (result == null) {
            return;
        }
        beginCalculation(targetIndex);
        baseTable.resolveTermReferences(Quantity.Side.ordinal());
        appendCalculations(targetIndex, baseTable.getFormulaSection(Quantity.Side.ordinal()));
        buildCalculations(targetIndex, new int[]{SolidQuantity.BaseDiagonal.ordinal()});
        setCellContent(targetIndex, result);
        appendCalculationsUpTo(targetIndex, baseTable.getCalculations(Quantity.Side.ordinal()), 0);
        endCalculation(targetIndex);
    }

    /**
     * Derives one face-diagonal angle from the other through the face rectangle, using the same
     * record pattern as deriveByAngle. Nothing is recorded when the source angle is null or the
     * table yields no value.
     */
    public void deriveByFaceAngle(SolidQuantity target, SolidQuantity otherAngle) {
        Numeric value1 = getCellContent(otherAngle.ordinal());
        if (value1 != null) {
            ensureFaceTable();
            if (faceTable != null) {
                int targetIndex = target.ordinal();
                ParallelogramQuantity quantity1 = toFaceQuantity(otherAngle);
                ParallelogramQuantity quantity = toFaceQuantity(target);
                // a derived angle carries its own calculation steps over into the face table
                if (!inputs.contains(otherAngle.ordinal())) {
                    faceTable.beginCalculation(quantity1.ordinal());
                    faceTable.appendCalculationsUpTo(quantity1.ordinal(), getCalculations(otherAngle.ordinal()), 0);
                    faceTable.endCalculation(quantity1.ordinal());
                }
                // The evaluate call comes after any steps for a derived source angle have been
                // placed in the rectangle's source cell.
                faceTable.evaluate(quantity1.ordinal(), value1);
                Numeric result = faceTable.getCellContent(quantity.ordinal());
                if (result != null) {
                    beginCalculation(targetIndex);
                    faceTable.resolveTermReferences(quantity.ordinal());
                    appendCalculations(targetIndex, faceTable.getFormulaSection(quantity.ordinal()));
                    buildCalculations(targetIndex, new int[]{otherAngle.ordinal()});
                    setCellContent(targetIndex, result);
                    appendCalculationsUpTo(targetIndex, faceTable.getCalculations(quantity.ordinal()), 0);
                    endCalculation(targetIndex);
                }
            }
        }
    }

    /**
     * Derives target from two known face quantities through the rectangle table. Both are
     * evaluated into the cleared table and the target cell is read back; the inputs must be
     * independent for the rectangle to yield a value. Example: side 3 and height 4 give face
     * diagonal 5 and face area 12.
     */
    public void deriveByFace(SolidQuantity target, SolidQuantity firstInput, SolidQuantity secondInput) {
        Numeric value1 = getCellContent(firstInput.ordinal());
        Numeric value2 = getCellContent(secondInput.ordinal());
        if (value1 != null && value2 != null) {
            ensureFaceTable();
            if (faceTable != null) {
                int targetIndex = target.ordinal();
                ParallelogramQuantity quantity1 = toFaceQuantity(firstInput);
                ParallelogramQuantity quantity2 = toFaceQuantity(secondInput);
                ParallelogramQuantity quantity = toFaceQuantity(target);
                faceTable.evaluate(quantity1.ordinal(), value1);
                faceTable.evaluate(quantity2.ordinal(), value2);
                Numeric result = faceTable.getCellContent(quantity.ordinal());
                if (result != null) {
                    beginCalculation(targetIndex);
                    faceTable.resolveTermReferences(quantity.ordinal());
                    appendCalculations(targetIndex, faceTable.getFormulaSection(quantity.ordinal()));
                    buildCalculations(targetIndex, new int[]{firstInput.ordinal(), secondInput.ordinal()});
                    setCellContent(targetIndex, result);
                    appendCalculationsUpTo(targetIndex, faceTable.getCalculations(quantity.ordinal()), 0);
                    endCalculation(targetIndex);
                }
            }
        }
    }

    /**
     * Nulls every output cell through the raw setter, without notifications, before the inherited
     * reset. Derived values are dropped while user inputs keep their fields.
     */
    @Override
    public void resetSections() {
        for (Integer output : outputs) {
            setCellContent(output, null);
        }
        super.resetSections();
    }

    /**
     * Main constructor. The calculator is built on the same term table and labels as this solver,
     * so its equations name the same terms the cells and the sub-tables use.
     */
    public PentagonalPrismSolver(TermTable vars, LinkedHashMap<Integer, String> labels) {
        cells = vars;
        this.labels = labels;
        calculator = new SolidFormulaSet(vars, labels);
        allowLoop = true;
    }
}

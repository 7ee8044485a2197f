package app.triangle2;

import app.ErrorLog;
import app.Message;
import app.TermTable;
import calc.expr.Bounds;
import calc.expr.Expression;
import calc.expr.Fraction;
import calc.expr.MathDocument;
import calc.expr.MathEntry;
import calc.expr.Numeric;
import calc.expr.Rational;
import app.geometry.theorem.Exercise;
import app.geometry.theorem.ExerciseBuilder;
import app.geometry.theorem.Theorem;
import app.i18n.Translator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;

public class CuboidSolver extends FormulaBase {

    private Numeric spaceDiagonal;
    private Numeric sideA;
    private Numeric sideB;
    private Numeric height;
    private Numeric volume;
    private Numeric faceADiagonal;
    private Numeric faceAArea;
    private Numeric faceBDiagonal;
    private Numeric faceBArea;
    private Numeric baseDiagonal;
    private Numeric baseArea;
    private Numeric spaceDiagonalAndBaseAngle;
    private Numeric spaceDiagonalAndHeightAngle;
    private CuboidShape formulas;
    private RectangleSolver baseTriangle;
    private RectangleSolver faceATriangle;
    private RectangleSolver faceBTriangle;
    private TriangleSolver spaceTriangle;

    public CuboidSolver() {
        this(CuboidShape.createSymbolTable());
    }

    public CuboidSolver(TermTable terms) {
        this(terms, CuboidShape.createLabels());
    }

    public CuboidSolver(TermTable terms, LinkedHashMap<Integer, String> labels) {
        cells = terms;
        this.labels = labels;
        formulas = new CuboidShape(terms, labels);
    }

    /**
     * These key maps return null for a property outside the face, so callers must pass only
     * properties the face contains.
     */
    private ParallelogramQuantity baseKey(SolidProperty3 type) {
        switch (type) {
            case SideA:
                return ParallelogramQuantity.SideA;
            case SideB:
                return ParallelogramQuantity.SideB;
            case BaseDiagonal:
                return ParallelogramQuantity.Diagonal;
            case BaseArea:
                return ParallelogramQuantity.Area;
        }
        return null;
    }

    private ParallelogramQuantity faceAKey(SolidProperty3 type) {
        switch (type) {
            case SideA:
                return ParallelogramQuantity.SideA;
            case Height:
                return ParallelogramQuantity.SideB;
            case FaceADiagonal:
                return ParallelogramQuantity.Diagonal;
            case FaceAArea:
                return ParallelogramQuantity.Area;
        }
        return null;
    }

    private ParallelogramQuantity faceBKey(SolidProperty3 type) {
        switch (type) {
            case SideB:
                return ParallelogramQuantity.SideA;
            case Height:
                return ParallelogramQuantity.SideB;
            case FaceBDiagonal:
                return ParallelogramQuantity.Diagonal;
            case FaceBArea:
                return ParallelogramQuantity.Area;
        }
        return null;
    }

    /**
     * Height and base diagonal are the legs of the space triangle and the space diagonal is its
     * hypotenuse; the base angle sits opposite the height.
     */
    private TriangleProperty spaceKey(SolidProperty3 type) {
        switch (type) {
            case SpaceDiagonal:
                return TriangleProperty.SideC;
            case Height:
                return TriangleProperty.SideA;
            case BaseDiagonal:
                return TriangleProperty.SideB;
            case SpaceDiagonalAndBaseAngle:
                return TriangleProperty.Alpha;
            case SpaceDiagonalAndHeightAngle:
                return TriangleProperty.Beta;
        }
        return null;
    }

    public static String localizedName() {
        return Translator.translate("Prostopadłościan");
    }

    /**
     * Creates the sub-solver once, sharing term labels with this table so its formulas use the
     * cuboid's symbols; later calls only clear it.
     */
    private void initBaseTriangle() {
        if (baseTriangle == null) {
            TermTable table = RectangleShape.createSymbolTable();
            table.copyTerm(ParallelogramQuantity.SideA.ordinal(), this.cells.getTerm(SolidProperty3.SideA.ordinal()));
            table.copyTerm(ParallelogramQuantity.SideB.ordinal(), this.cells.getTerm(SolidProperty3.SideB.ordinal()));
            table.copyTerm(ParallelogramQuantity.Area.ordinal(), this.cells.getTerm(SolidProperty3.BaseArea.ordinal()));
            table.copyTerm(ParallelogramQuantity.Diagonal.ordinal(), this.cells.getTerm(SolidProperty3.BaseDiagonal.ordinal()));
            baseTriangle = new RectangleSolver(table);
        } else {
            baseTriangle.clear();
        }
    }

    private void initFaceATriangle() {
        if (faceATriangle == null) {
            TermTable table = RectangleShape.createSymbolTable();
            table.copyTerm(ParallelogramQuantity.SideA.ordinal(), this.cells.getTerm(SolidProperty3.SideA.ordinal()));
            table.copyTerm(ParallelogramQuantity.SideB.ordinal(), this.cells.getTerm(SolidProperty3.Height.ordinal()));
            table.copyTerm(ParallelogramQuantity.Area.ordinal(), this.cells.getTerm(SolidProperty3.FaceAArea.ordinal()));
            table.copyTerm(ParallelogramQuantity.Diagonal.ordinal(), this.cells.getTerm(SolidProperty3.FaceADiagonal.ordinal()));
            faceATriangle = new RectangleSolver(table);
        } else {
            faceATriangle.clear();
        }
    }

    private void initFaceBTriangle() {
        if (faceBTriangle == null) {
            TermTable table = RectangleShape.createSymbolTable();
            table.copyTerm(ParallelogramQuantity.SideA.ordinal(), this.cells.getTerm(SolidProperty3.SideB.ordinal()));
            table.copyTerm(ParallelogramQuantity.SideB.ordinal(), this.cells.getTerm(SolidProperty3.Height.ordinal()));
            table.copyTerm(ParallelogramQuantity.Area.ordinal(), this.cells.getTerm(SolidProperty3.FaceBArea.ordinal()));
            table.copyTerm(ParallelogramQuantity.Diagonal.ordinal(), this.cells.getTerm(SolidProperty3.FaceBDiagonal.ordinal()));
            faceBTriangle = new RectangleSolver(table);
        } else {
            faceBTriangle.clear();
        }
    }

    private void initSpaceTriangle() {
        if (spaceTriangle == null) {
            // The space triangle has its right angle at Gamma, between height and base diagonal.
            TermTable table = RightTriangleFormulas.buildTable(TriangleProperty.Gamma, true);
            table.copyTerm(TriangleProperty.SideA.ordinal(), this.cells.getTerm(SolidProperty3.Height.ordinal()));
            table.copyTerm(TriangleProperty.SideB.ordinal(), this.cells.getTerm(SolidProperty3.BaseDiagonal.ordinal()));
            table.copyTerm(TriangleProperty.SideC.ordinal(), this.cells.getTerm(SolidProperty3.SpaceDiagonal.ordinal()));
            table.copyTerm(TriangleProperty.Alpha.ordinal(), this.cells.getTerm(SolidProperty3.SpaceDiagonalAndBaseAngle.ordinal()));
            table.copyTerm(TriangleProperty.Beta.ordinal(), this.cells.getTerm(SolidProperty3.SpaceDiagonalAndHeightAngle.ordinal()));
            spaceTriangle = new TriangleSolver(ShapeType.RightTriangle, table);
            spaceTriangle.setHelperRule(getResult());
            spaceTriangle.setRule(SolutionMethod.CuboidRightTriangleDiagonalAndHeightAndBaseDiagonal);
        } else {
            spaceTriangle.clear();
        }
    }

    /**
     * Tries the rules for one unknown key in a fixed order and runs the first whose inputs are all
     * in the known set; the order decides which formula appears in the worked solution when
     * several apply. Returns false when the key is already known or no rule matches.
     */
    private boolean canDerive(SolidProperty3 key, ArrayList<Integer> set) {
        if (set.contains(key.ordinal()))
            return false;      // Value already known
        switch (key) {
            case Area:
                if (set.contains(SolidProperty3.SideA.ordinal()) && set.contains(SolidProperty3.SideB.ordinal()) && set.contains(SolidProperty3.Height.ordinal())) {
                    deriveAreaFromSides();
                    return true;
                }
                if (set.contains(SolidProperty3.FaceAArea.ordinal()) && set.contains(SolidProperty3.BaseArea.ordinal()) && set.contains(SolidProperty3.FaceBArea.ordinal())) {
                    deriveAreaFromBaseAndFaces();
                    return true;
                }
                break;
            case Volume:
                if (set.contains(SolidProperty3.SideA.ordinal()) && set.contains(SolidProperty3.SideB.ordinal()) && set.contains(SolidProperty3.Height.ordinal())) {
                    deriveVolume(SolidProperty3.SideA);
                    return true;
                }
                if (set.contains(SolidProperty3.BaseArea.ordinal()) && set.contains(SolidProperty3.Height.ordinal())) {
                    deriveVolume(SolidProperty3.BaseArea);
                    return true;
                }
                if (set.contains(SolidProperty3.FaceAArea.ordinal()) && set.contains(SolidProperty3.SideB.ordinal())) {
                    deriveVolume(SolidProperty3.FaceAArea);
                    return true;
                }
                if (set.contains(SolidProperty3.FaceBArea.ordinal()) && set.contains(SolidProperty3.SideA.ordinal())) {
                    deriveVolume(SolidProperty3.FaceBArea);
                    return true;
                }
                break;
            case FaceADiagonal:
                if (set.contains(SolidProperty3.SideA.ordinal()) && set.contains(SolidProperty3.Height.ordinal())) {
                    deriveFaceATriangle(SolidProperty3.FaceADiagonal, SolidProperty3.SideA, SolidProperty3.Height);
                    return true;
                }
                if (set.contains(SolidProperty3.SideA.ordinal()) && set.contains(SolidProperty3.FaceAArea.ordinal())) {
                    deriveFaceATriangle(SolidProperty3.FaceADiagonal, SolidProperty3.SideA, SolidProperty3.FaceAArea);
                    return true;
                }
                if (set.contains(SolidProperty3.FaceAArea.ordinal()) && set.contains(SolidProperty3.Height.ordinal())) {
                    deriveFaceATriangle(SolidProperty3.FaceADiagonal, SolidProperty3.FaceAArea, SolidProperty3.Height);
                    return true;
                }
                break;
            case FaceAArea:
                if (set.contains(SolidProperty3.Volume.ordinal()) && set.contains(SolidProperty3.SideB.ordinal())) {
                    deriveFromVolume(key);
                    return true;
                }
                if (set.contains(SolidProperty3.SideA.ordinal()) && set.contains(SolidProperty3.Height.ordinal())) {
                    deriveFaceATriangle(SolidProperty3.FaceAArea, SolidProperty3.SideA, SolidProperty3.Height);
                    return true;
                }
                if (set.contains(SolidProperty3.SideA.ordinal()) && set.contains(SolidProperty3.FaceADiagonal.ordinal())) {
                    deriveFaceATriangle(SolidProperty3.FaceAArea, SolidProperty3.SideA, SolidProperty3.FaceADiagonal);
                    return true;
                }
                if (set.contains(SolidProperty3.FaceADiagonal.ordinal()) && set.contains(SolidProperty3.Height.ordinal())) {
                    deriveFaceATriangle(SolidProperty3.FaceAArea, SolidProperty3.FaceADiagonal, SolidProperty3.Height);
                    return true;
                }
                if (set.contains(SolidProperty3.Area.ordinal()) && set.contains(SolidProperty3.BaseArea.ordinal()) && set.contains(SolidProperty3.FaceBArea.ordinal())) {
                    deriveFaceFromArea(key);
                    return true;
                }
                break;
            case FaceBDiagonal:
                if (set.contains(SolidProperty3.SideB.ordinal()) && set.contains(SolidProperty3.Height.ordinal())) {
                    deriveFaceBTriangle(SolidProperty3.FaceBDiagonal, SolidProperty3.SideB, SolidProperty3.Height);
                    return true;
                }
                if (set.contains(SolidProperty3.SideB.ordinal()) && set.contains(SolidProperty3.FaceBArea.ordinal())) {
                    deriveFaceBTriangle(SolidProperty3.FaceBDiagonal, SolidProperty3.SideB, SolidProperty3.FaceBArea);
                    return true;
                }
                if (set.contains(SolidProperty3.FaceBArea.ordinal()) && set.contains(SolidProperty3.Height.ordinal())) {
                    deriveFaceBTriangle(SolidProperty3.FaceBDiagonal, SolidProperty3.FaceBArea, SolidProperty3.Height);
                    return true;
                }
                break;
            case FaceBArea:
                if (set.contains(SolidProperty3.Volume.ordinal()) && set.contains(SolidProperty3.SideA.ordinal())) {
                    deriveFromVolume(key);
                    return true;
                }
                if (set.contains(SolidProperty3.SideB.ordinal()) && set.contains(SolidProperty3.Height.ordinal())) {
                    deriveFaceBTriangle(SolidProperty3.FaceBArea, SolidProperty3.SideB, SolidProperty3.Height);
                    return true;
                }
                if (set.contains(SolidProperty3.SideB.ordinal()) && set.contains(SolidProperty3.FaceBDiagonal.ordinal())) {
                    deriveFaceBTriangle(SolidProperty3.FaceBArea, SolidProperty3.SideB, SolidProperty3.FaceBDiagonal);
                    return true;
                }
                if (set.contains(SolidProperty3.FaceBDiagonal.ordinal()) && set.contains(SolidProperty3.Height.ordinal())) {
                    deriveFaceBTriangle(SolidProperty3.FaceBArea, SolidProperty3.FaceBDiagonal, SolidProperty3.Height);
                    return true;
                }
                if (set.contains(SolidProperty3.Area.ordinal()) && set.contains(SolidProperty3.FaceAArea.ordinal()) && set.contains(SolidProperty3.BaseArea.ordinal())) {
                    deriveFaceFromArea(key);
                    return true;
                }
                break;
            case BaseArea:
                if (set.contains(SolidProperty3.Volume.ordinal()) && set.contains(SolidProperty3.Height.ordinal())) {
                    deriveFromVolume(key);
                    return true;
                }
                if (set.contains(SolidProperty3.SideB.ordinal()) && set.contains(SolidProperty3.SideA.ordinal())) {
                    deriveBaseTriangle(SolidProperty3.BaseArea, SolidProperty3.SideB, SolidProperty3.SideA);
                    return true;
                }
                if (set.contains(SolidProperty3.SideB.ordinal()) && set.contains(SolidProperty3.BaseDiagonal.ordinal())) {
                    deriveBaseTriangle(SolidProperty3.BaseArea, SolidProperty3.SideB, SolidProperty3.BaseDiagonal);
                    return true;
                }
                if (set.contains(SolidProperty3.BaseDiagonal.ordinal()) && set.contains(SolidProperty3.SideA.ordinal())) {
                    deriveBaseTriangle(SolidProperty3.BaseArea, SolidProperty3.BaseDiagonal, SolidProperty3.SideA);
                    return true;
                }
                if (set.contains(SolidProperty3.Area.ordinal()) && set.contains(SolidProperty3.FaceAArea.ordinal()) && set.contains(SolidProperty3.FaceBArea.ordinal())) {
                    deriveFaceFromArea(key);
                    return true;
                }
                break;
            case BaseDiagonal:
                if (set.contains(SolidProperty3.SideB.ordinal()) && set.contains(SolidProperty3.SideA.ordinal())) {
                    deriveBaseTriangle(SolidProperty3.BaseDiagonal, SolidProperty3.SideB, SolidProperty3.SideA);
                    return true;
                }
                if (set.contains(SolidProperty3.SideB.ordinal()) && set.contains(SolidProperty3.BaseArea.ordinal())) {
                    deriveBaseTriangle(SolidProperty3.BaseDiagonal, SolidProperty3.SideB, SolidProperty3.BaseArea);
                    return true;
                }
                if (set.contains(SolidProperty3.BaseArea.ordinal()) && set.contains(SolidProperty3.SideA.ordinal())) {
                    deriveBaseTriangle(SolidProperty3.BaseDiagonal, SolidProperty3.BaseArea, SolidProperty3.SideA);
                    return true;
                }
                if (set.contains(SolidProperty3.Height.ordinal()) && set.contains(SolidProperty3.SpaceDiagonal.ordinal())) {
                    deriveFromSpaceTriangle(SolidProperty3.BaseDiagonal, SolidProperty3.SpaceDiagonal, SolidProperty3.Height);
                    return true;
                }
                if (set.contains(SolidProperty3.Height.ordinal()) && set.contains(SolidProperty3.SpaceDiagonalAndBaseAngle.ordinal())) {
                    deriveFromSpaceTriangle(SolidProperty3.BaseDiagonal, SolidProperty3.SpaceDiagonalAndBaseAngle, SolidProperty3.Height);
                    return true;
                }
                if (set.contains(SolidProperty3.Height.ordinal()) && set.contains(SolidProperty3.SpaceDiagonalAndHeightAngle.ordinal())) {
                    deriveFromSpaceTriangle(SolidProperty3.BaseDiagonal, SolidProperty3.SpaceDiagonalAndHeightAngle, SolidProperty3.Height);
                    return true;
                }
                if (set.contains(SolidProperty3.SpaceDiagonal.ordinal()) && set.contains(SolidProperty3.SpaceDiagonalAndBaseAngle.ordinal())) {
                    deriveFromSpaceTriangle(SolidProperty3.BaseDiagonal, SolidProperty3.SpaceDiagonalAndBaseAngle, SolidProperty3.SpaceDiagonal);
                    return true;
                }
                if (set.contains(SolidProperty3.SpaceDiagonal.ordinal()) && set.contains(SolidProperty3.SpaceDiagonalAndHeightAngle.ordinal())) {
                    deriveFromSpaceTriangle(SolidProperty3.BaseDiagonal, SolidProperty3.SpaceDiagonalAndHeightAngle, SolidProperty3.SpaceDiagonal);
                    return true;
                }
                break;
            case SpaceDiagonal:
                if (set.contains(SolidProperty3.SideA.ordinal()) && set.contains(SolidProperty3.SideB.ordinal()) && set.contains(SolidProperty3.Height.ordinal())) {
                    deriveDiagonalFromSides();
                    return true;
                }
                if (set.contains(SolidProperty3.BaseDiagonal.ordinal()) && set.contains(SolidProperty3.Height.ordinal())) {
                    deriveFromSpaceTriangle(SolidProperty3.SpaceDiagonal, SolidProperty3.Height, SolidProperty3.BaseDiagonal);
                    return true;
                }
                if (set.contains(SolidProperty3.Height.ordinal()) && set.contains(SolidProperty3.SpaceDiagonalAndBaseAngle.ordinal())) {
                    deriveFromSpaceTriangle(SolidProperty3.SpaceDiagonal, SolidProperty3.SpaceDiagonalAndBaseAngle, SolidProperty3.Height);
                    return true;
                }
                if (set.contains(SolidProperty3.Height.ordinal()) && set.contains(SolidProperty3.SpaceDiagonalAndHeightAngle.ordinal())) {
                    deriveFromSpaceTriangle(SolidProperty3.SpaceDiagonal, SolidProperty3.SpaceDiagonalAndHeightAngle, SolidProperty3.Height);
                    return true;
                }
                if (set.contains(SolidProperty3.BaseDiagonal.ordinal()) && set.contains(SolidProperty3.SpaceDiagonalAndBaseAngle.ordinal())) {
                    deriveFromSpaceTriangle(SolidProperty3.SpaceDiagonal, SolidProperty3.SpaceDiagonalAndBaseAngle, SolidProperty3.BaseDiagonal);
                    return true;
                }
                if (set.contains(SolidProperty3.BaseDiagonal.ordinal()) && set.contains(SolidProperty3.SpaceDiagonalAndHeightAngle.ordinal())) {
                    deriveFromSpaceTriangle(SolidProperty3.SpaceDiagonal, SolidProperty3.SpaceDiagonalAndHeightAngle, SolidProperty3.BaseDiagonal);
                    return true;
                }
                break;
            case SpaceDiagonalAndBaseAngle:
                // Two angles of the space triangle sum to 90 degrees, so either angle alone gives
                // the other without any side.
                if (set.contains(SolidProperty3.SpaceDiagonalAndHeightAngle.ordinal())) {
                    deriveSpaceTriangle(SolidProperty3.SpaceDiagonalAndBaseAngle, SolidProperty3.SpaceDiagonalAndHeightAngle);
                    return true;
                }
                if (set.contains(SolidProperty3.Height.ordinal()) && set.contains(SolidProperty3.SpaceDiagonal.ordinal())) {
                    deriveFromSpaceTriangle(SolidProperty3.SpaceDiagonalAndBaseAngle, SolidProperty3.SpaceDiagonal, SolidProperty3.Height);
                    return true;
                }
                if (set.contains(SolidProperty3.BaseDiagonal.ordinal()) && set.contains(SolidProperty3.Height.ordinal())) {
                    deriveFromSpaceTriangle(SolidProperty3.SpaceDiagonalAndBaseAngle, SolidProperty3.Height, SolidProperty3.BaseDiagonal);
                    return true;
                }
                if (set.contains(SolidProperty3.BaseDiagonal.ordinal()) && set.contains(SolidProperty3.SpaceDiagonal.ordinal())) {
                    deriveFromSpaceTriangle(SolidProperty3.SpaceDiagonalAndBaseAngle, SolidProperty3.SpaceDiagonal, SolidProperty3.BaseDiagonal);
                    return true;
                }
                break;
            case SpaceDiagonalAndHeightAngle:
                if (set.contains(SolidProperty3.SpaceDiagonalAndBaseAngle.ordinal())) {
                    deriveSpaceTriangle(SolidProperty3.SpaceDiagonalAndHeightAngle, SolidProperty3.SpaceDiagonalAndBaseAngle);
                    return true;
                }
                if (set.contains(SolidProperty3.Height.ordinal()) && set.contains(SolidProperty3.SpaceDiagonal.ordinal())) {
                    deriveFromSpaceTriangle(SolidProperty3.SpaceDiagonalAndHeightAngle, SolidProperty3.SpaceDiagonal, SolidProperty3.Height);
                    return true;
                }
                if (set.contains(SolidProperty3.BaseDiagonal.ordinal()) && set.contains(SolidProperty3.Height.ordinal())) {
                    deriveFromSpaceTriangle(SolidProperty3.SpaceDiagonalAndHeightAngle, SolidProperty3.Height, SolidProperty3.BaseDiagonal);
                    return true;
                }
                if (set.contains(SolidProperty3.BaseDiagonal.ordinal()) && set.contains(SolidProperty3.SpaceDiagonal.ordinal())) {
                    deriveFromSpaceTriangle(SolidProperty3.SpaceDiagonalAndHeightAngle, SolidProperty3.SpaceDiagonal, SolidProperty3.BaseDiagonal);
                    return true;
                }
                break;
            case SideA:
                if (set.contains(SolidProperty3.Height.ordinal()) && set.contains(SolidProperty3.FaceAArea.ordinal())) {
                    deriveFaceATriangle(SolidProperty3.SideA, SolidProperty3.Height, SolidProperty3.FaceAArea);
                    return true;
                }
                if (set.contains(SolidProperty3.Height.ordinal()) && set.contains(SolidProperty3.FaceADiagonal.ordinal())) {
                    deriveFaceATriangle(SolidProperty3.SideA, SolidProperty3.Height, SolidProperty3.FaceADiagonal);
                    return true;
                }
                if (set.contains(SolidProperty3.SideB.ordinal()) && set.contains(SolidProperty3.BaseArea.ordinal())) {
                    deriveBaseTriangle(SolidProperty3.SideA, SolidProperty3.SideB, SolidProperty3.BaseArea);
                    return true;
                }
                if (set.contains(SolidProperty3.SideB.ordinal()) && set.contains(SolidProperty3.BaseDiagonal.ordinal())) {
                    deriveBaseTriangle(SolidProperty3.SideA, SolidProperty3.SideB, SolidProperty3.BaseDiagonal);
                    return true;
                }
                // Needs Volume with both other edges, dividing V by their product; the single-face
                // rule below needs Volume and the opposite face area.
                if (set.contains(SolidProperty3.Volume.ordinal()) && set.contains(SolidProperty3.SideB.ordinal()) && set.contains(SolidProperty3.Height.ordinal())) {
                    deriveSideFromVolume(key);
                    return true;
                }
                if (set.contains(SolidProperty3.Volume.ordinal()) && set.contains(SolidProperty3.FaceBArea.ordinal())) {
                    deriveFromVolume(key);
                    return true;
                }
                if (set.contains(SolidProperty3.Area.ordinal()) && set.contains(SolidProperty3.SideB.ordinal()) && set.contains(SolidProperty3.Height.ordinal())) {
                    deriveSideFromArea(key);
                    return true;
                }
                // Uses d² = a² + b² + h², so the remaining edge is the square root of d² minus the
                // other two squares.
                if (set.contains(SolidProperty3.SideB.ordinal()) && set.contains(SolidProperty3.SpaceDiagonal.ordinal()) && set.contains(SolidProperty3.Height.ordinal())) {
                    deriveSideFromDiagonal(key);
                    return true;
                }
                break;
            case SideB:
                if (set.contains(SolidProperty3.Height.ordinal()) && set.contains(SolidProperty3.FaceBArea.ordinal())) {
                    deriveFaceBTriangle(SolidProperty3.SideB, SolidProperty3.Height, SolidProperty3.FaceBArea);
                    return true;
                }
                if (set.contains(SolidProperty3.Height.ordinal()) && set.contains(SolidProperty3.FaceBDiagonal.ordinal())) {
                    deriveFaceBTriangle(SolidProperty3.SideB, SolidProperty3.Height, SolidProperty3.FaceBDiagonal);
                    return true;
                }
                if (set.contains(SolidProperty3.SideA.ordinal()) && set.contains(SolidProperty3.BaseArea.ordinal())) {
                    deriveBaseTriangle(SolidProperty3.SideB, SolidProperty3.SideA, SolidProperty3.BaseArea);
                    return true;
                }
                if (set.contains(SolidProperty3.SideA.ordinal()) && set.contains(SolidProperty3.BaseDiagonal.ordinal())) {
                    deriveBaseTriangle(SolidProperty3.SideB, SolidProperty3.SideA, SolidProperty3.BaseDiagonal);
                    return true;
                }
                if (set.contains(SolidProperty3.Volume.ordinal()) && set.contains(SolidProperty3.SideA.ordinal()) && set.contains(SolidProperty3.Height.ordinal())) {
                    deriveSideFromVolume(key);
                    return true;
                }
                if (set.contains(SolidProperty3.Volume.ordinal()) && set.contains(SolidProperty3.FaceAArea.ordinal())) {
                    deriveFromVolume(key);
                    return true;
                }
                if (set.contains(SolidProperty3.Area.ordinal()) && set.contains(SolidProperty3.SideA.ordinal()) && set.contains(SolidProperty3.Height.ordinal())) {
                    deriveSideFromArea(key);
                    return true;
                }
                if (set.contains(SolidProperty3.SideA.ordinal()) && set.contains(SolidProperty3.SpaceDiagonal.ordinal()) && set.contains(SolidProperty3.Height.ordinal())) {
                    deriveSideFromDiagonal(key);
                    return true;
                }
                break;
            case Height:
                if (set.contains(SolidProperty3.SideA.ordinal()) && set.contains(SolidProperty3.FaceAArea.ordinal())) {
                    deriveFaceATriangle(SolidProperty3.Height, SolidProperty3.SideA, SolidProperty3.FaceAArea);
                    return true;
                }
                if (set.contains(SolidProperty3.SideA.ordinal()) && set.contains(SolidProperty3.FaceADiagonal.ordinal())) {
                    deriveFaceATriangle(SolidProperty3.Height, SolidProperty3.SideA, SolidProperty3.FaceADiagonal);
                    return true;
                }
                if (set.contains(SolidProperty3.SideB.ordinal()) && set.contains(SolidProperty3.FaceBArea.ordinal())) {
                    deriveFaceBTriangle(SolidProperty3.Height, SolidProperty3.SideB, SolidProperty3.FaceBArea);
                    return true;
                }
                if (set.contains(SolidProperty3.SideB.ordinal()) && set.contains(SolidProperty3.FaceBDiagonal.ordinal())) {
                    deriveFaceBTriangle(SolidProperty3.Height, SolidProperty3.SideB, SolidProperty3.FaceBDiagonal);
                    return true;
                }
                if (set.contains(SolidProperty3.Volume.ordinal()) && set.contains(SolidProperty3.SideA.ordinal()) && set.contains(SolidProperty3.SideB.ordinal())) {
                    deriveSideFromVolume(key);
                    return true;
                }
                if (set.contains(SolidProperty3.Volume.ordinal()) && set.contains(SolidProperty3.BaseArea.ordinal())) {
                    deriveFromVolume(key);
                    return true;
                }
                if (set.contains(SolidProperty3.Area.ordinal()) && set.contains(SolidProperty3.SideA.ordinal()) && set.contains(SolidProperty3.SideB.ordinal())) {
                    deriveSideFromArea(key);
                    return true;
                }
                if (set.contains(SolidProperty3.SideA.ordinal()) && set.contains(SolidProperty3.SpaceDiagonal.ordinal()) && set.contains(SolidProperty3.SideB.ordinal())) {
                    deriveSideFromDiagonal(key);
                    return true;
                }
                if (set.contains(SolidProperty3.BaseDiagonal.ordinal()) && set.contains(SolidProperty3.SpaceDiagonal.ordinal())) {
                    deriveFromSpaceTriangle(SolidProperty3.Height, SolidProperty3.SpaceDiagonal, SolidProperty3.BaseDiagonal);
                    return true;
                }
                if (set.contains(SolidProperty3.SpaceDiagonal.ordinal()) && set.contains(SolidProperty3.SpaceDiagonalAndBaseAngle.ordinal())) {
                    deriveFromSpaceTriangle(SolidProperty3.Height, SolidProperty3.SpaceDiagonalAndBaseAngle, SolidProperty3.SpaceDiagonal);
                    return true;
                }
                if (set.contains(SolidProperty3.SpaceDiagonal.ordinal()) && set.contains(SolidProperty3.SpaceDiagonalAndHeightAngle.ordinal())) {
                    deriveFromSpaceTriangle(SolidProperty3.Height, SolidProperty3.SpaceDiagonalAndHeightAngle, SolidProperty3.SpaceDiagonal);
                    return true;
                }
                if (set.contains(SolidProperty3.BaseDiagonal.ordinal()) && set.contains(SolidProperty3.SpaceDiagonalAndBaseAngle.ordinal())) {
                    deriveFromSpaceTriangle(SolidProperty3.Height, SolidProperty3.SpaceDiagonalAndBaseAngle, SolidProperty3.BaseDiagonal);
                    return true;
                }
                if (set.contains(SolidProperty3.BaseDiagonal.ordinal()) && set.contains(SolidProperty3.SpaceDiagonalAndHeightAngle.ordinal())) {
                    deriveFromSpaceTriangle(SolidProperty3.Height, SolidProperty3.SpaceDiagonalAndHeightAngle, SolidProperty3.BaseDiagonal);
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public String getName() {
        return localizedName();
    }

    /**
     * Solves the right triangle formed by height (leg), base diagonal (leg) and space diagonal
     * (hypotenuse), with the two angles at the hypotenuse ends. type1 and type2 are the known
     * quantities, and the result is copied back to targetType together with the sub-solver's
     * worked steps.
     */
    public void deriveFromSpaceTriangle(SolidProperty3 targetType, SolidProperty3 type1, SolidProperty3 type2) {
        Numeric cell1 = getCellContent(type1.ordinal());
        Numeric cell2 = getCellContent(type2.ordinal());
        if (cell1 == null || cell2 == null)
            return;
        initSpaceTriangle();
        if (spaceTriangle == null)
            return;
        int index = targetType.ordinal();
        TriangleProperty key1 = spaceKey(type1);
        TriangleProperty key2 = spaceKey(type2);
        TriangleProperty targetKey = spaceKey(targetType);
        Theorem theorem = Theorem.PythagoreanTheorem;
        // Any problem that involves either angle is labelled as a trigonometric exercise; a
        // problem with only sides uses the Pythagorean theorem.
        if (targetType == SolidProperty3.SpaceDiagonalAndHeightAngle || type1 == SolidProperty3.SpaceDiagonalAndHeightAngle || type2 == SolidProperty3.SpaceDiagonalAndHeightAngle)
            theorem = Theorem.TrigonometricFunction;
        else if (targetType == SolidProperty3.SpaceDiagonalAndBaseAngle || type1 == SolidProperty3.SpaceDiagonalAndBaseAngle || type2 == SolidProperty3.SpaceDiagonalAndBaseAngle)
            theorem = Theorem.TrigonometricFunction;
        spaceTriangle.setFocusSide(targetKey);
        // The first value goes in with auto-update off so the sub-solver does not try to solve
        // with one value alone; switching it back on before the second value makes that evaluate
        // trigger the solve.
        spaceTriangle.setAutoUpdate(false);
        spaceTriangle.evaluate(key1.ordinal(), cell1);
        spaceTriangle.setAutoUpdate(true);
        spaceTriangle.evaluate(key2.ordinal(), cell2);
        // When the sub-solver found no value for the target, nothing is written and no calculation
        // is opened, so the cell stays null.
        if (spaceTriangle.getCellContent(targetKey.ordinal()) != null) {
            beginCalculation(index);
            spaceTriangle.resolveTermReferences(targetKey.ordinal());
            appendCalculations(index, spaceTriangle.getFormulaSection(targetKey.ordinal()));
            buildCalculations(index, new int[]{type1.ordinal(), type2.ordinal()});
            Exercise exercise = ExerciseBuilder.buildWithoutNote(SolutionMethod.CuboidRightTriangleDiagonalAndHeightAndBaseDiagonal.ordinal(), new ArrayList<>(Arrays.asList(type1.ordinal(), type2.ordinal())), new ArrayList<>(Arrays.asList(index)), theorem);
            // The exercise header goes at position 0, ahead of the formula section already
            // appended, so it shows first in the solution.
            getCalculations(index).insertEntry(0, new MathEntry(exercise));
            setCellContent(index, spaceTriangle.getCellContent(targetKey.ordinal()));
            appendCalculationsUpTo(index, spaceTriangle.getCalculations(targetKey.ordinal()), 0);
            endCalculation(index);
        }
    }

    /**
     * Finds the quantity that multiplies with targetType to give Volume and divides: edges by the
     * matching face or base area, areas by the matching edge. For example, with V = 24 and h = 2,
     * BaseArea = 24 / 2 = 12.
     */
    public void deriveFromVolume(SolidProperty3 targetType) {
        SolidProperty3 type = SolidProperty3.SideA;
        // Any target outside these cases falls back to SideA as the divisor.
        if (targetType == SolidProperty3.Height)
            type = SolidProperty3.BaseArea;
        else if (targetType == SolidProperty3.SideA)
            type = SolidProperty3.FaceBArea;
        else if (targetType == SolidProperty3.SideB)
            type = SolidProperty3.FaceAArea;
        else if (targetType == SolidProperty3.BaseArea)
            type = SolidProperty3.Height;
        else if (targetType == SolidProperty3.FaceAArea)
            type = SolidProperty3.SideB;
        else if (targetType == SolidProperty3.FaceBArea)
            type = SolidProperty3.SideA;
        Numeric cell = getCellContent(type.ordinal());
        if (cell == null || volume == null)
            return;
        int index = targetType.ordinal();
        beginCalculation(index);
        // Edges and areas use different formula templates ("factor" and "term"), but the
        // arithmetic below is the same division for both.
        if (targetType == SolidProperty3.Height || targetType == SolidProperty3.SideA || targetType == SolidProperty3.SideB) {
            getCalculations(index).addEntry(new MathEntry(formulas.solveVolumeFactor(index)));
            buildCalculations(index, new int[]{SolidProperty3.Volume.ordinal(), type.ordinal()});
            getCalculations(index).addEntry(new MathEntry(formulas.solveVolumeFactorWithValues(index, volume, cell)));
        } else {
            getCalculations(index).addEntry(new MathEntry(formulas.solveVolumeTerm(index)));
            buildCalculations(index, new int[]{SolidProperty3.Volume.ordinal(), type.ordinal()});
            getCalculations(index).addEntry(new MathEntry(formulas.solveVolumeTermWithValues(index, volume, cell)));
        }
        // The operands are cloned so that simplify() on the new expression cannot change the
        // stored volume or divisor.
        Expression target = new Expression(volume.clone(), Expression.Operator.Division);
        target.setDivisor(cell.clone());
        target.simplify();
        setCellContent(index, target);
        getCalculations(index).addEntry(new MathEntry(formulas.formatTermWithArg(index, target)));
        endCalculation(index);
    }

    @Override
    public Numeric getCellContent(int index) {
        SolidProperty3 type = SolidProperty3.values()[index];
        switch (type) {
            case Volume:
                return getVolume();
            case Height:
                return getHeight();
            case SideA:
                return getSideA();
            case SideB:
                return getSideB();
            case Area:
                return getNext();
            case BaseArea:
                return getBaseArea();
            case BaseDiagonal:
                return getBaseDiagonal();
            case FaceAArea:
                return getFaceAArea();
            case FaceADiagonal:
                return getFaceADiagonal();
            case FaceBArea:
                return getFaceBArea();
            case FaceBDiagonal:
                return getFaceBDiagonal();
            case SpaceDiagonal:
                return getSpaceDiagonal();
            case SpaceDiagonalAndBaseAngle:
                return getSpaceDiagonalAndBaseAngle();
            case SpaceDiagonalAndHeightAngle:
                return getSpaceDiagonalAndHeightAngle();
        }
        return null;
    }

    /**
     * The argument names the first known factor, not a target; the product always goes to Volume.
     * SideA means a·b·h, and an area argument means area times the edge perpendicular to it. Any
     * other argument leaves secondFactor or thirdFactor null, so the ordinal lookups below throw.
     */
    public void deriveVolume(SolidProperty3 targetType) {
        SolidProperty3 secondFactor = null;
        SolidProperty3 thirdFactor;
        if (targetType == SolidProperty3.SideA) {
            secondFactor = SolidProperty3.SideB;
            thirdFactor = SolidProperty3.Height;
        } else if (targetType == SolidProperty3.BaseArea) {
            thirdFactor = SolidProperty3.Height;
            secondFactor = SolidProperty3.BaseArea;
        } else if (targetType == SolidProperty3.FaceAArea) {
            thirdFactor = SolidProperty3.SideB;
            secondFactor = SolidProperty3.FaceAArea;
        } else if (targetType == SolidProperty3.FaceBArea) {
            secondFactor = SolidProperty3.FaceBArea;
            thirdFactor = SolidProperty3.SideA;
        } else {
            thirdFactor = null;
        }
        Numeric cell1 = getCellContent(targetType.ordinal());
        Numeric cell2 = getCellContent(secondFactor.ordinal());
        Numeric cell3 = getCellContent(thirdFactor.ordinal());
        if (cell1 == null || cell2 == null || cell3 == null)
            return;
        int index = SolidProperty3.Volume.ordinal();
        beginCalculation(index);
        if (targetType == SolidProperty3.SideA) {
            getCalculations(index).addEntry(new MathEntry(formulas.volumeCuboid()));
            buildCalculations(index, new int[]{targetType.ordinal(), secondFactor.ordinal(), thirdFactor.ordinal()});
            getCalculations(index).addEntry(new MathEntry(formulas.volumeCuboidWithValues(cell1, cell2, cell3)));
            // Only this method writes volume directly instead of using setCellContent, so no
            // change notification fires for a derived volume.
            volume = Expression.multiply(Expression.multiply(cell1, cell2), cell3);
        } else {
            getCalculations(index).addEntry(new MathEntry(formulas.volumeProduct(targetType.ordinal())));
            buildCalculations(index, new int[]{targetType.ordinal(), thirdFactor.ordinal()});
            getCalculations(index).addEntry(new MathEntry(formulas.volumeProductWithValues(targetType.ordinal(), cell1, cell3)));
            volume = Expression.multiply(cell1, cell3);
        }
        getCalculations(index).addEntry(new MathEntry(formulas.formatTermWithArg(index, volume)));
        endCalculation(index);
    }

    @Override
    public ErrorLog evaluate(int index, Numeric target) {
        SolidProperty3 type = SolidProperty3.values()[index];
        refreshCell(index);
        ErrorLog errorLog = replaceCell(index, target);
        if (errorLog.isFailed())
            return errorLog;
        switch (type) {
            case Area:
                // Area is kept in the inherited field second, so it goes through setCurrent rather
                // than a setter in this class.
                setCurrent(target);
                break;
            case BaseArea:
                setBaseArea(target);
                break;
            case BaseDiagonal:
                setBaseDiagonal(target);
                break;
            case FaceAArea:
                setFaceAArea(target);
                break;
            case FaceADiagonal:
                setFaceADiagonal(target);
                break;
            case FaceBArea:
                setFaceBArea(target);
                break;
            case FaceBDiagonal:
                setFaceBDiagonal(target);
                break;
            case Height:
                setHeight(target);
                break;
            case SideA:
                setSideA(target);
                break;
            case SideB:
                setSideB(target);
                break;
            case SpaceDiagonal:
                setSpaceDiagonal(target);
                break;
            case SpaceDiagonalAndBaseAngle:
                setSpaceDiagonalAndBaseAngle(target);
                break;
            case SpaceDiagonalAndHeightAngle:
                setSpaceDiagonalAndHeightAngle(target);
                break;
            case Volume:
                setVolume(target);
                break;
        }
        // A successful evaluation returns null, not the error log, so callers must treat null as
        // success.
        return null;
    }

    @Override
    public void setCellContent(int index, Numeric value) {
        SolidProperty3 type = SolidProperty3.values()[index];
        switch (type) {
            case Area:
                second = value;
                break;
            case BaseArea:
                baseArea = value;
                break;
            case BaseDiagonal:
                baseDiagonal = value;
                break;
            case FaceAArea:
                faceAArea = value;
                break;
            case FaceADiagonal:
                faceADiagonal = value;
                break;
            case FaceBArea:
                faceBArea = value;
                break;
            case FaceBDiagonal:
                faceBDiagonal = value;
                break;
            case Height:
                height = value;
                break;
            case SideA:
                sideA = value;
                break;
            case SideB:
                sideB = value;
                break;
            case SpaceDiagonal:
                spaceDiagonal = value;
                break;
            case SpaceDiagonalAndBaseAngle:
                spaceDiagonalAndBaseAngle = value;
                break;
            case SpaceDiagonalAndHeightAngle:
                spaceDiagonalAndHeightAngle = value;
                break;
            case Volume:
                volume = value;
                break;
        }
    }

    public Numeric getBaseArea() {
        return baseArea;
    }

    public Numeric getBaseDiagonal() {
        return baseDiagonal;
    }

    public Numeric getFaceAArea() {
        return faceAArea;
    }

    public Numeric getFaceADiagonal() {
        return faceADiagonal;
    }

    public Numeric getFaceBArea() {
        return faceBArea;
    }

    public Numeric getFaceBDiagonal() {
        return faceBDiagonal;
    }

    public Numeric getHeight() {
        return height;
    }

    public Numeric getSideA() {
        return sideA;
    }

    public Numeric getSideB() {
        return sideB;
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

    public void setBaseArea(Numeric value) {
        Numeric oldValue = baseArea;
        baseArea = value;
        notifyCellChanged(SolidProperty3.BaseArea.ordinal(), baseArea, oldValue);
    }

    public void setBaseDiagonal(Numeric value) {
        Numeric oldValue = baseDiagonal;
        baseDiagonal = value;
        notifyCellChanged(SolidProperty3.BaseDiagonal.ordinal(), baseDiagonal, oldValue);
    }

    public void setFaceAArea(Numeric value) {
        Numeric oldValue = faceAArea;
        faceAArea = value;
        notifyCellChanged(SolidProperty3.FaceAArea.ordinal(), faceAArea, oldValue);
    }

    public void setFaceADiagonal(Numeric value) {
        Numeric oldValue = faceADiagonal;
        faceADiagonal = value;
        notifyCellChanged(SolidProperty3.FaceADiagonal.ordinal(), faceADiagonal, oldValue);
    }

    @Override
    public void clear() {
        sideA = null;
        sideB = null;
        height = null;
        spaceDiagonal = null;
        volume = null;
        faceADiagonal = null;
        faceAArea = null;
        faceBDiagonal = null;
        faceBArea = null;
        baseDiagonal = null;
        baseArea = null;
        spaceDiagonalAndBaseAngle = null;
        spaceDiagonalAndHeightAngle = null;
        super.clear();
    }

    public void setFaceBArea(Numeric value) {
        Numeric oldValue = faceBArea;
        faceBArea = value;
        notifyCellChanged(SolidProperty3.FaceBArea.ordinal(), faceBArea, oldValue);
    }

    public void setFaceBDiagonal(Numeric value) {
        Numeric oldValue = faceBDiagonal;
        faceBDiagonal = value;
        notifyCellChanged(SolidProperty3.FaceBDiagonal.ordinal(), faceBDiagonal, oldValue);
    }

    public void setHeight(Numeric value) {
        Numeric oldValue = height;
        height = value;
        notifyCellChanged(SolidProperty3.Height.ordinal(), height, oldValue);
    }

    @Override
    protected void recalculateAll() {
        onReset();
        // Seeds the known set with user inputs and previous outputs, so canDerive never recomputes
        // a value that is already present.
        ArrayList<Integer> calculated = (ArrayList<Integer>) inputs.clone();
        calculated.addAll((ArrayList<Integer>) outputs.clone());
        boolean recalculate;
        // Repeats full passes until one pass derives nothing, since a value found late in a pass
        // (such as Volume) can unlock an earlier key (such as SideA from Volume) on the next pass;
        // the loop ends because each pass either adds a new key to the set or stops.
        do {
            recalculate = false;
            SolidProperty3 key = SolidProperty3.SideA;
            if (canDerive(key, calculated)) {
                addOutput(key.ordinal());
                recalculate = true;
            }
            key = SolidProperty3.SideB;
            if (canDerive(key, calculated)) {
                addOutput(key.ordinal());
                recalculate = true;
            }
            key = SolidProperty3.BaseDiagonal;
            if (canDerive(key, calculated)) {
                addOutput(key.ordinal());
                recalculate = true;
            }
            key = SolidProperty3.BaseArea;
            if (canDerive(key, calculated)) {
                addOutput(key.ordinal());
                recalculate = true;
            }
            key = SolidProperty3.Height;
            if (canDerive(key, calculated)) {
                addOutput(key.ordinal());
                recalculate = true;
            }
            key = SolidProperty3.SpaceDiagonal;
            if (canDerive(key, calculated)) {
                addOutput(key.ordinal());
                recalculate = true;
            }
            key = SolidProperty3.SpaceDiagonalAndBaseAngle;
            if (canDerive(key, calculated)) {
                addOutput(key.ordinal());
                recalculate = true;
            }
            key = SolidProperty3.SpaceDiagonalAndHeightAngle;
            if (canDerive(key, calculated)) {
                addOutput(key.ordinal());
                recalculate = true;
            }
            key = SolidProperty3.Area;
            if (canDerive(key, calculated)) {
                addOutput(key.ordinal());
                recalculate = true;
            }
            key = SolidProperty3.Volume;
            if (canDerive(key, calculated)) {
                addOutput(key.ordinal());
                recalculate = true;
            }
            key = SolidProperty3.FaceADiagonal;
            if (canDerive(key, calculated)) {
                addOutput(key.ordinal());
                recalculate = true;
            }
            key = SolidProperty3.FaceBDiagonal;
            if (canDerive(key, calculated)) {
                addOutput(key.ordinal());
                recalculate = true;
            }
            key = SolidProperty3.FaceAArea;
            if (canDerive(key, calculated)) {
                addOutput(key.ordinal());
                recalculate = true;
            }
            key = SolidProperty3.FaceBArea;
            if (canDerive(key, calculated)) {
                addOutput(key.ordinal());
                recalculate = true;
            }
            // Outputs added during this pass join the known set only here, so within one pass
            // canDerive still sees the set from the pass start; a chain like SideA then BaseArea
            // may need a second pass.
            calculated.addAll((ArrayList<Integer>) outputs.clone());
        } while (recalculate);
    }

    public void setSideA(Numeric value) {
        Numeric oldValue = sideA;
        sideA = value;
        notifyCellChanged(SolidProperty3.SideA.ordinal(), sideA, oldValue);
    }

    public void setSideB(Numeric value) {
        Numeric oldValue = sideB;
        sideB = value;
        notifyCellChanged(SolidProperty3.SideB.ordinal(), sideB, oldValue);
    }

    public void setSpaceDiagonal(Numeric value) {
        Numeric oldValue = spaceDiagonal;
        spaceDiagonal = value;
        notifyCellChanged(SolidProperty3.SpaceDiagonal.ordinal(), spaceDiagonal, oldValue);
    }

    public void setSpaceDiagonalAndBaseAngle(Numeric value) {
        Numeric oldValue = spaceDiagonalAndBaseAngle;
        spaceDiagonalAndBaseAngle = value;
        // Angle values get setNegative(true) on the shared object passed in, not on a copy, so the
        // caller's instance is changed too.
        if (value != null)
            spaceDiagonalAndBaseAngle.setNegative(true);
        notifyCellChanged(SolidProperty3.SpaceDiagonalAndBaseAngle.ordinal(), spaceDiagonalAndBaseAngle, oldValue);
    }

    @Override
    public ShapeType getResult() {
        return ShapeType.Cuboid;
    }

    public void setSpaceDiagonalAndHeightAngle(Numeric value) {
        Numeric oldValue = spaceDiagonalAndHeightAngle;
        spaceDiagonalAndHeightAngle = value;
        if (value != null)
            spaceDiagonalAndHeightAngle.setNegative(true);
        notifyCellChanged(SolidProperty3.SpaceDiagonalAndHeightAngle.ordinal(), spaceDiagonalAndHeightAngle, oldValue);
    }

    @Override
    public void setCurrent(Numeric value) {
        Numeric oldValue = second;
        // The old value is read before super.setCurrent replaces second, so the notification
        // carries both values.
        super.setCurrent(value);
        notifyCellChanged(SolidProperty3.Area.ordinal(), second, oldValue);
    }

    public void setVolume(Numeric value) {
        Numeric oldValue = volume;
        volume = value;
        notifyCellChanged(SolidProperty3.Volume.ordinal(), volume, oldValue);
    }

    /**
     * Narrows the allowed range of the given value using the other known values of the cuboid.
     *
     * @return List of messages, informing the user of changes to the range.
     */
    @Override
    protected ErrorLog computeResult(int index, Numeric value) {
        SolidProperty3 type = SolidProperty3.values()[index];
        ErrorLog messages = new ErrorLog(index, cells.termLabels(index));
        if (value == null)
            return messages;
        Bounds limit = new Bounds(value.getValue());
        // NaN or infinite input stops here with an error and skips every range check below.
        if (Double.isNaN(limit.getValue()) || Double.isInfinite(limit.getValue())) {
            messages.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawna wartość")));
            return messages;
        }
        if (limit.getValue() <= 0) {
            limit.setLow(0);
            limit.setLowInclusive(true);
        }

        switch (type) {
            case SpaceDiagonalAndHeightAngle:
                // An acute angle of a right triangle is capped at 90 degrees, inclusive at this
                // stage.
                if (limit.getValue() >= 90 && limit.getHigh() >= 90) {
                    limit.setHigh(90);
                    limit.setHighInclusive(true);
                }
                if (baseDiagonal != null || spaceDiagonal != null || height != null || spaceDiagonalAndBaseAngle != null) {
                    TriangleSolver triangle = new TriangleSolver(ShapeType.RightTriangle);
                    triangle.setCellContent(spaceKey(SolidProperty3.BaseDiagonal).ordinal(), baseDiagonal);
                    triangle.setCellContent(spaceKey(SolidProperty3.Height).ordinal(), height);
                    triangle.setCellContent(spaceKey(SolidProperty3.SpaceDiagonal).ordinal(), spaceDiagonal);
                    triangle.setCellContent(spaceKey(SolidProperty3.SpaceDiagonalAndBaseAngle).ordinal(), spaceDiagonalAndBaseAngle);
                    triangle.createSolvedEntry(spaceKey(type).ordinal(), value, limit);
                }
                break;
            case SpaceDiagonalAndBaseAngle:
                if (limit.getValue() >= 90 && limit.getHigh() >= 90) {
                    limit.setHigh(90);
                    limit.setHighInclusive(true);
                }
                if (baseDiagonal != null || spaceDiagonal != null || height != null || spaceDiagonalAndHeightAngle != null) {
                    TriangleSolver triangle = new TriangleSolver(ShapeType.RightTriangle);
                    triangle.setCellContent(spaceKey(SolidProperty3.BaseDiagonal).ordinal(), baseDiagonal);
                    triangle.setCellContent(spaceKey(SolidProperty3.Height).ordinal(), height);
                    triangle.setCellContent(spaceKey(SolidProperty3.SpaceDiagonal).ordinal(), spaceDiagonal);
                    triangle.setCellContent(spaceKey(SolidProperty3.SpaceDiagonalAndHeightAngle).ordinal(), spaceDiagonalAndHeightAngle);
                    triangle.createSolvedEntry(spaceKey(type).ordinal(), value, limit);
                }
                break;
            case BaseArea:
                if (sideB != null || baseDiagonal != null || sideA != null) {
                    RectangleSolver rectangle = new RectangleSolver();
                    rectangle.setCellContent(baseKey(SolidProperty3.SideA).ordinal(), sideA);
                    rectangle.setCellContent(baseKey(SolidProperty3.SideB).ordinal(), sideB);
                    rectangle.setCellContent(baseKey(SolidProperty3.BaseDiagonal).ordinal(), baseDiagonal);
                    rectangle.applyLimits(baseKey(type).ordinal(), value, limit);
                }
                // The surface area is twice the sum of three distinct faces, so one face area is
                // at most half of it. For example, with P = 52, BaseArea ≤ 26.
                if (second != null) {
                    double max = second.getValue() / 2;
                    if (limit.getValue() >= max && limit.getHigh() >= max) {
                        limit.setHigh(max);
                        limit.setHighInclusive(true);
                    }
                }
                break;
            // The base diagonal is capped twice, once by the base rectangle (sides and base area)
            // and once by the space triangle (height, space diagonal and angles), each narrowing
            // the same limit.
            case BaseDiagonal:
                if (sideB != null || sideA != null || baseArea != null) {
                    RectangleSolver rectangle = new RectangleSolver();
                    rectangle.setCellContent(baseKey(SolidProperty3.SideA).ordinal(), sideA);
                    rectangle.setCellContent(baseKey(SolidProperty3.SideB).ordinal(), sideB);
                    rectangle.setCellContent(baseKey(SolidProperty3.BaseArea).ordinal(), baseArea);
                    rectangle.applyLimits(baseKey(type).ordinal(), value, limit);
                }
                if (height != null || spaceDiagonal != null || spaceDiagonalAndBaseAngle != null || spaceDiagonalAndHeightAngle != null) {
                    TriangleSolver triangle = new TriangleSolver(ShapeType.RightTriangle);
                    triangle.setCellContent(spaceKey(SolidProperty3.Height).ordinal(), height);
                    triangle.setCellContent(spaceKey(SolidProperty3.SpaceDiagonal).ordinal(), spaceDiagonal);
                    triangle.setCellContent(spaceKey(SolidProperty3.SpaceDiagonalAndBaseAngle).ordinal(), spaceDiagonalAndBaseAngle);
                    triangle.setCellContent(spaceKey(SolidProperty3.SpaceDiagonalAndHeightAngle).ordinal(), spaceDiagonalAndHeightAngle);
                    triangle.createSolvedEntry(spaceKey(type).ordinal(), value, limit);
                }
                break;
            case FaceBArea:
                if (sideB != null || faceBDiagonal != null || height != null) {
                    RectangleSolver rectangle = new RectangleSolver();
                    rectangle.setCellContent(faceBKey(SolidProperty3.SideB).ordinal(), sideB);
                    rectangle.setCellContent(faceBKey(SolidProperty3.Height).ordinal(), height);
                    rectangle.setCellContent(faceBKey(SolidProperty3.FaceBDiagonal).ordinal(), faceBDiagonal);
                    rectangle.applyLimits(faceBKey(type).ordinal(), value, limit);
                }
                if (second != null) {
                    double max = second.getValue() / 2;
                    if (limit.getValue() >= max && limit.getHigh() >= max) {
                        limit.setHigh(max);
                        limit.setHighInclusive(true);
                    }
                }
                break;
            case FaceBDiagonal:
                if (sideB != null || height != null || faceBArea != null) {
                    RectangleSolver rectangle = new RectangleSolver();
                    rectangle.setCellContent(faceBKey(SolidProperty3.SideB).ordinal(), sideB);
                    rectangle.setCellContent(faceBKey(SolidProperty3.Height).ordinal(), height);
                    rectangle.setCellContent(faceBKey(SolidProperty3.FaceBArea).ordinal(), faceBArea);
                    rectangle.applyLimits(faceBKey(type).ordinal(), value, limit);
                }
                break;
            case FaceAArea:
                if (sideA != null || faceADiagonal != null || height != null) {
                    RectangleSolver rectangle = new RectangleSolver();
                    rectangle.setCellContent(faceAKey(SolidProperty3.SideA).ordinal(), sideA);
                    rectangle.setCellContent(faceAKey(SolidProperty3.Height).ordinal(), height);
                    rectangle.setCellContent(faceAKey(SolidProperty3.FaceADiagonal).ordinal(), faceADiagonal);
                    rectangle.applyLimits(faceAKey(type).ordinal(), value, limit);
                }
                if (second != null) {
                    double max = second.getValue() / 2;
                    if (limit.getValue() >= max && limit.getHigh() >= max) {
                        limit.setHigh(max);
                        limit.setHighInclusive(true);
                    }
                }
                break;
            case FaceADiagonal:
                if (sideA != null || height != null || faceAArea != null) {
                    RectangleSolver rectangle = new RectangleSolver();
                    rectangle.setCellContent(faceAKey(SolidProperty3.SideA).ordinal(), sideA);
                    rectangle.setCellContent(faceAKey(SolidProperty3.Height).ordinal(), height);
                    rectangle.setCellContent(faceAKey(SolidProperty3.FaceAArea).ordinal(), faceAArea);
                    rectangle.applyLimits(faceAKey(type).ordinal(), value, limit);
                }
                break;
            case Area:
                // The surface area must be at least twice the sum of the known face areas. For
                // example, with base 6 and face A 8, Area ≥ 28 even with face B still unknown.
                if (baseArea != null || faceAArea != null || faceBArea != null) {
                    double min = 0;
                    if (baseArea != null)
                        min += baseArea.getValue() * 2;
                    if (faceAArea != null)
                        min += faceAArea.getValue() * 2;
                    if (faceBArea != null)
                        min += faceBArea.getValue() * 2;
                    if (limit.getValue() <= min && limit.getLow() <= min) {
                        limit.setLow(min);
                        limit.setLowInclusive(true);
                    }
                }
                break;
            case Height:
                if (sideA != null || faceADiagonal != null || faceAArea != null) {
                    RectangleSolver rectangle = new RectangleSolver();
                    rectangle.setCellContent(faceAKey(SolidProperty3.SideA).ordinal(), sideA);
                    rectangle.setCellContent(faceAKey(SolidProperty3.FaceADiagonal).ordinal(), faceADiagonal);
                    rectangle.setCellContent(faceAKey(SolidProperty3.FaceAArea).ordinal(), faceAArea);
                    rectangle.applyLimits(faceAKey(type).ordinal(), value, limit);
                }
                if (sideB != null || faceBDiagonal != null || faceBArea != null) {
                    RectangleSolver rectangle = new RectangleSolver();
                    rectangle.setCellContent(faceBKey(SolidProperty3.SideB).ordinal(), sideB);
                    rectangle.setCellContent(faceBKey(SolidProperty3.FaceBDiagonal).ordinal(), faceBDiagonal);
                    rectangle.setCellContent(faceBKey(SolidProperty3.FaceBArea).ordinal(), faceBArea);
                    rectangle.applyLimits(faceBKey(type).ordinal(), value, limit);
                }
                if (baseDiagonal != null || spaceDiagonal != null || spaceDiagonalAndBaseAngle != null || spaceDiagonalAndHeightAngle != null) {
                    TriangleSolver triangle = new TriangleSolver(ShapeType.RightTriangle);
                    triangle.setCellContent(spaceKey(SolidProperty3.BaseDiagonal).ordinal(), baseDiagonal);
                    triangle.setCellContent(spaceKey(SolidProperty3.SpaceDiagonal).ordinal(), spaceDiagonal);
                    triangle.setCellContent(spaceKey(SolidProperty3.SpaceDiagonalAndBaseAngle).ordinal(), spaceDiagonalAndBaseAngle);
                    triangle.setCellContent(spaceKey(SolidProperty3.SpaceDiagonalAndHeightAngle).ordinal(), spaceDiagonalAndHeightAngle);
                    triangle.createSolvedEntry(spaceKey(type).ordinal(), value, limit);
                }
                // Uses P ≥ 2·a·h: with P = 52 and a = 3, h ≤ 52 / 6 ≈ 8.67. SideA is preferred,
                // then SideB; when neither is known the case ends here.
                if (second != null) {
                    double max;
                    if (sideA != null)
                        max = second.getValue() / (sideA.getValue() * 2);
                    else if (sideB != null)
                        max = second.getValue() / (sideB.getValue() * 2);
                    else
                        break;
                    if (limit.getValue() >= max && limit.getHigh() >= max) {
                        limit.setHigh(max);
                        limit.setHighInclusive(true);
                    }
                }
                break;
            case SideA:
                if (height != null || faceADiagonal != null || faceAArea != null) {
                    RectangleSolver rectangle = new RectangleSolver();
                    rectangle.setCellContent(faceAKey(SolidProperty3.Height).ordinal(), height);
                    rectangle.setCellContent(faceAKey(SolidProperty3.FaceADiagonal).ordinal(), faceADiagonal);
                    rectangle.setCellContent(faceAKey(SolidProperty3.FaceAArea).ordinal(), faceAArea);
                    rectangle.applyLimits(faceAKey(type).ordinal(), value, limit);
                }
                if (sideB != null || baseDiagonal != null || baseArea != null) {
                    RectangleSolver rectangle = new RectangleSolver();
                    rectangle.setCellContent(baseKey(SolidProperty3.SideB).ordinal(), sideB);
                    rectangle.setCellContent(baseKey(SolidProperty3.BaseDiagonal).ordinal(), baseDiagonal);
                    rectangle.setCellContent(baseKey(SolidProperty3.BaseArea).ordinal(), baseArea);
                    rectangle.applyLimits(baseKey(type).ordinal(), value, limit);
                }
                // value is reused to hold the other edge; the entered value was already folded
                // into limit, so only limit is read after this point.
                if (second != null) {
                    if (sideB != null)
                        value = sideB;
                    else if (height != null)
                        value = height;
                    else
                        break;
                    double max = second.getValue() / (value.getValue() * 2);
                    if (limit.getValue() >= max && limit.getHigh() >= max) {
                        limit.setHigh(max);
                        limit.setHighInclusive(true);
                    }
                }
                break;
            case SideB:
                if (height != null || faceBDiagonal != null || faceBArea != null) {
                    RectangleSolver rectangle = new RectangleSolver();
                    rectangle.setCellContent(faceBKey(SolidProperty3.Height).ordinal(), height);
                    rectangle.setCellContent(faceBKey(SolidProperty3.FaceBDiagonal).ordinal(), faceBDiagonal);
                    rectangle.setCellContent(faceBKey(SolidProperty3.FaceBArea).ordinal(), faceBArea);
                    rectangle.applyLimits(faceBKey(type).ordinal(), value, limit);
                }
                if (sideA != null || baseDiagonal != null || baseArea != null) {
                    RectangleSolver rectangle = new RectangleSolver();
                    rectangle.setCellContent(baseKey(SolidProperty3.SideA).ordinal(), sideA);
                    rectangle.setCellContent(baseKey(SolidProperty3.BaseDiagonal).ordinal(), baseDiagonal);
                    rectangle.setCellContent(baseKey(SolidProperty3.BaseArea).ordinal(), baseArea);
                    rectangle.applyLimits(baseKey(type).ordinal(), value, limit);
                }
                if (second != null) {
                    if (sideA != null)
                        value = sideA;
                    else if (height != null)
                        value = height;
                    else
                        break;
                    double max = second.getValue() / (value.getValue() * 2);
                    if (limit.getValue() >= max && limit.getHigh() >= max) {
                        limit.setHigh(max);
                        limit.setHighInclusive(true);
                    }
                }
                break;
            case SpaceDiagonal:
                if (baseDiagonal != null || height != null || spaceDiagonalAndBaseAngle != null || spaceDiagonalAndHeightAngle != null) {
                    TriangleSolver triangle = new TriangleSolver(ShapeType.RightTriangle);
                    triangle.setCellContent(spaceKey(SolidProperty3.BaseDiagonal).ordinal(), baseDiagonal);
                    triangle.setCellContent(spaceKey(SolidProperty3.Height).ordinal(), height);
                    triangle.setCellContent(spaceKey(SolidProperty3.SpaceDiagonalAndBaseAngle).ordinal(), spaceDiagonalAndBaseAngle);
                    triangle.setCellContent(spaceKey(SolidProperty3.SpaceDiagonalAndHeightAngle).ordinal(), spaceDiagonalAndHeightAngle);
                    triangle.createSolvedEntry(spaceKey(type).ordinal(), value, limit);
                }
                break;
        }
        checkRange(messages, limit.getLow(), limit.isLowInclusive(), limit.getHigh(), limit.isHighInclusive());
        return messages;
    }

    @Override
    public ArrayList<MathDocument> getSectionList() {
        ArrayList<MathDocument> list = new ArrayList<>();
        //Objętość:
        MathDocument section = new MathDocument();
        section.setTitle(Translator.translate("Objętość"));
        section.appendEntry(new MathEntry(formulas.volumeCuboid(), 1));
        section.appendEntry(new MathEntry(formulas.volumeProduct(SolidProperty3.BaseArea.ordinal())));
        section.appendEntry(new MathEntry(formulas.volumeProduct(SolidProperty3.FaceAArea.ordinal())));
        section.appendEntry(new MathEntry(formulas.volumeProduct(SolidProperty3.FaceBArea.ordinal())));
        list.add(section);
        //Pole powierzchni:
        section = new MathDocument();
        section.setTitle(Translator.translate("Pole powierzchni"));
        section.appendEntry(new MathEntry(formulas.prismSurfaceArea()));
        section.appendEntry(new MathEntry(formulas.cuboidSurfaceArea(), 1));
        // The init calls clear reused sub-solvers, so these formula listings do not carry over
        // values from an earlier derivation.
        initBaseTriangle();
        section.appendEntry(new MathEntry(resolveReferences(baseTriangle.getBuilder().buildAreaFromSides(), baseTriangle.getSettings())));
        initFaceATriangle();
        section.appendEntry(new MathEntry(resolveReferences(faceATriangle.getBuilder().buildAreaFromSides(), faceATriangle.getSettings())));
        initFaceBTriangle();
        section.appendEntry(new MathEntry(resolveReferences(faceBTriangle.getBuilder().buildAreaFromSides(), faceBTriangle.getSettings())));
        list.add(section);
        //Przekątna bryły:
        section = new MathDocument();
        section.setTitle(Translator.translate("Przekątna bryły"));
        section.appendEntry(new MathEntry(formulas.spaceDiagonal(), 1));
        section.appendEntry(new MathEntry(formulas.solveDiagonalTerm(SolidProperty3.SideA.ordinal())));
        section.appendEntry(new MathEntry(formulas.solveDiagonalTerm(SolidProperty3.SideB.ordinal())));
        section.appendEntry(new MathEntry(formulas.solveDiagonalTerm(SolidProperty3.Height.ordinal())));
        list.add(section);
        // Dodanie wzorów uzupełniających do wyliczenia bryły:
        section = new MathDocument();
        section.setTitle(Translator.translate("Wzory uzupełniające"));
        section.appendEntry(new MathEntry(formulas.solveSideTerm(SolidProperty3.SideA.ordinal())));
        section.appendEntry(new MathEntry(formulas.solveSideTerm(SolidProperty3.SideB.ordinal())));
        section.appendEntry(new MathEntry(formulas.solveSideTerm(SolidProperty3.Height.ordinal()), 1));
        section.appendEntry(new MathEntry(formulas.solveVolumeHeightTerm(SolidProperty3.SideA.ordinal())));
        section.appendEntry(new MathEntry(formulas.solveVolumeHeightTerm(SolidProperty3.SideB.ordinal())));
        section.appendEntry(new MathEntry(formulas.solveVolumeHeightTerm(SolidProperty3.Height.ordinal()), 1));
        section.appendEntry(new MathEntry(formulas.solveVolumeFactor(SolidProperty3.SideA.ordinal())));
        section.appendEntry(new MathEntry(formulas.solveVolumeFactor(SolidProperty3.SideB.ordinal())));
        section.appendEntry(new MathEntry(formulas.solveVolumeFactor(SolidProperty3.Height.ordinal())));
        list.add(section);
        return list;
    }

    /**
     * P = 2(Pp + Pa + Pb). For example, with 6, 8 and 12 this gives 52.
     */
    public void deriveAreaFromBaseAndFaces() {
        if (baseArea == null || faceAArea == null || faceBArea == null)
            return;
        int index = SolidProperty3.Area.ordinal();
        beginCalculation(index);
        getCalculations(index).addEntry(new MathEntry(formulas.prismSurfaceArea()));
        buildCalculations(index, new int[]{SolidProperty3.BaseArea.ordinal(), SolidProperty3.FaceAArea.ordinal(), SolidProperty3.FaceBArea.ordinal()});
        getCalculations(index).addEntry(new MathEntry(formulas.prismSurfaceAreaWithValues(baseArea, faceAArea, faceBArea)));
        // Writes second directly, without notification, the same as deriveVolume does for volume.
        second = Expression.add(baseArea, faceAArea);
        second = Expression.add(second, faceBArea);
        second = Expression.multiply(second, new Rational(2));
        getCalculations(index).addEntry(new MathEntry(formulas.formatTermWithArg(index, second)));
        endCalculation(index);
    }

    /**
     * P = 2ab + 2bh + 2ah, with the terms grouped as the comment shows. For example, a=2, b=3, h=4
     * gives 12 + 24 + 16 = 52.
     */
    public void deriveAreaFromSides() {
        if (sideA == null || sideB == null || height == null)
            return;
        int index = SolidProperty3.Area.ordinal();
        beginCalculation(index);
        getCalculations(index).addEntry(new MathEntry(formulas.cuboidSurfaceArea()));
        buildCalculations(index, new int[]{SolidProperty3.SideA.ordinal(), SolidProperty3.SideB.ordinal(), SolidProperty3.Height.ordinal()});
        getCalculations(index).addEntry(new MathEntry(formulas.cuboidSurfaceAreaWithValues(sideA, sideB, height)));
        // 2ab + (2bh + 2ah)
        second = Expression.add(Expression.multiply(Expression.multiply(sideA, sideB), new Rational(2)),
                Expression.add(Expression.multiply(Expression.multiply(sideB, height), new Rational(2)),
                        Expression.multiply(Expression.multiply(sideA, height), new Rational(2))));
        getCalculations(index).addEntry(new MathEntry(formulas.formatTermWithArg(index, second)));
        endCalculation(index);
    }

    /**
     * Takes the third face area from the total surface area: (P − 2·x − 2·y) / 2. For example, (52
     * − 12 − 16) / 2 = 12. Any target other than the three faces leaves type1 null and throws on
     * the lookup.
     */
    public void deriveFaceFromArea(SolidProperty3 targetType) {
        SolidProperty3 type1 = null;
        SolidProperty3 type2 = null;
        if (targetType == SolidProperty3.BaseArea) {
            type1 = SolidProperty3.FaceAArea;
            type2 = SolidProperty3.FaceBArea;
        } else if (targetType == SolidProperty3.FaceAArea) {
            type1 = SolidProperty3.BaseArea;
            type2 = SolidProperty3.FaceBArea;
        } else if (targetType == SolidProperty3.FaceBArea) {
            type1 = SolidProperty3.BaseArea;
            type2 = SolidProperty3.FaceAArea;
        }
        Numeric cell1 = getCellContent(type1.ordinal());
        Numeric cell2 = getCellContent(type2.ordinal());
        if (second == null || cell1 == null || cell2 == null)
            return;
        int index = targetType.ordinal();
        beginCalculation(index);
        getCalculations(index).addEntry(new MathEntry(formulas.solveSurfaceTerm(index)));
        buildCalculations(index, new int[]{SolidProperty3.Area.ordinal(), type1.ordinal(), type2.ordinal()});
        getCalculations(index).addEntry(new MathEntry(formulas.solveSurfaceTermWithValues(index, second, cell1, cell2)));
        Numeric temp = second;
        temp = Expression.add(temp, Expression.multiply(cell1, new Rational(-2)));
        temp = Expression.add(temp, Expression.multiply(cell2, new Rational(-2)));
        temp = Expression.multiply(temp, new Rational(1, 2));
        setCellContent(index, temp);
        getCalculations(index).addEntry(new MathEntry(formulas.formatTermWithArg(index, temp)));
        endCalculation(index);
    }

    /**
     * Solves P = 2xy + 2t(x + y) for t. For example, P=52, x=3, y=4 gives (52 − 24) / 14 = 2. Zero
     * x+y is not guarded here.
     */
    public void deriveSideFromArea(SolidProperty3 targetType) {
        SolidProperty3 type1 = null;
        SolidProperty3 type2 = null;
        if (targetType == SolidProperty3.SideA) {
            type1 = SolidProperty3.SideB;
            type2 = SolidProperty3.Height;
        } else if (targetType == SolidProperty3.SideB) {
            type1 = SolidProperty3.SideA;
            type2 = SolidProperty3.Height;
        } else if (targetType == SolidProperty3.Height) {
            type1 = SolidProperty3.SideA;
            type2 = SolidProperty3.SideB;
        }
        Numeric cell1 = getCellContent(type1.ordinal());
        Numeric cell2 = getCellContent(type2.ordinal());
        if (second == null || cell1 == null || cell2 == null)
            return;
        int index = targetType.ordinal();
        beginCalculation(index);
        getCalculations(index).addEntry(new MathEntry(formulas.solveSideTerm(index)));
        buildCalculations(index, new int[]{SolidProperty3.Area.ordinal(), type1.ordinal(), type2.ordinal()});
        getCalculations(index).addEntry(new MathEntry(formulas.solveSideTermWithValues(index, second, cell1, cell2)));
        // (P - 2xy) / (2(x + y))
        Expression temp = new Expression(Expression.add(second, Expression.multiply(Expression.multiply(cell1, cell2), new Rational(-2))), Expression.Operator.Division);
        temp.setDivisor(Expression.multiply(Expression.add(cell1, cell2), new Rational(2)));
        temp.simplify();
        setCellContent(index, temp);
        getCalculations(index).addEntry(new MathEntry(formulas.formatTermWithArg(index, temp)));
        endCalculation(index);
    }

    /**
     * For example, d=√29, x=3, y=4 gives √(29 − 9 − 16) = 2; d² below x² + y² yields the root of a
     * negative number, which is not checked here.
     */
    public void deriveSideFromDiagonal(SolidProperty3 targetType) {
        SolidProperty3 type1 = null;
        SolidProperty3 type2 = null;
        if (targetType == SolidProperty3.SideA) {
            type1 = SolidProperty3.SideB;
            type2 = SolidProperty3.Height;
        } else if (targetType == SolidProperty3.SideB) {
            type1 = SolidProperty3.SideA;
            type2 = SolidProperty3.Height;
        } else if (targetType == SolidProperty3.Height) {
            type1 = SolidProperty3.SideA;
            type2 = SolidProperty3.SideB;
        }
        Numeric cell1 = getCellContent(type1.ordinal());
        Numeric cell2 = getCellContent(type2.ordinal());
        if (spaceDiagonal == null || cell1 == null || cell2 == null)
            return;
        int index = targetType.ordinal();
        beginCalculation(index);
        getCalculations(index).addEntry(new MathEntry(formulas.solveDiagonalTerm(index)));
        buildCalculations(index, new int[]{SolidProperty3.SpaceDiagonal.ordinal(), type1.ordinal(), type2.ordinal()});
        getCalculations(index).addEntry(new MathEntry(formulas.solveDiagonalTermWithValues(index, spaceDiagonal, cell1, cell2)));
        // sqrt(d^2 + (-x^2 + -y^2))
        Numeric temp = Expression.power(Expression.add(Expression.power(spaceDiagonal, new Fraction(2)),
                Expression.add(Expression.multiply(Expression.power(cell1, new Fraction(2)), new Rational(-1)),
                        Expression.multiply(Expression.power(cell2, new Fraction(2)), new Rational(-1)))), new Fraction(1, 2));
        setCellContent(index, temp);
        getCalculations(index).addEntry(new MathEntry(formulas.formatTermWithArg(index, temp)));
        endCalculation(index);
    }

    /**
     * Divides V by the product of the other two edges. For example, V=24, a=3, b=4 gives h=2.
     */
    public void deriveSideFromVolume(SolidProperty3 targetType) {
        SolidProperty3 type1 = null;
        SolidProperty3 type2 = null;
        if (targetType == SolidProperty3.SideA) {
            type1 = SolidProperty3.SideB;
            type2 = SolidProperty3.Height;
        } else if (targetType == SolidProperty3.SideB) {
            type1 = SolidProperty3.SideA;
            type2 = SolidProperty3.Height;
        } else if (targetType == SolidProperty3.Height) {
            type1 = SolidProperty3.SideA;
            type2 = SolidProperty3.SideB;
        }
        Numeric cell1 = getCellContent(type1.ordinal());
        Numeric cell2 = getCellContent(type2.ordinal());
        if (cell1 == null || cell2 == null || volume == null)
            return;
        int index = targetType.ordinal();
        beginCalculation(index);
        getCalculations(index).addEntry(new MathEntry(formulas.solveVolumeHeightTerm(index)));
        buildCalculations(index, new int[]{SolidProperty3.Volume.ordinal(), type1.ordinal(), type2.ordinal()});
        getCalculations(index).addEntry(new MathEntry(formulas.solveVolumeHeightTermWithValues(index, volume, cell1, cell2)));
        Expression temp = new Expression(volume.clone(), Expression.Operator.Division);
        temp.setDivisor(Expression.multiply(cell1, cell2));
        temp.simplify();
        setCellContent(index, temp);
        getCalculations(index).addEntry(new MathEntry(formulas.formatTermWithArg(index, temp)));
        endCalculation(index);
    }

    public void deriveDiagonalFromSides() {
        if (sideA == null || sideB == null || height == null)
            return;
        int index = SolidProperty3.SpaceDiagonal.ordinal();
        beginCalculation(index);
        getCalculations(index).addEntry(new MathEntry(formulas.spaceDiagonal()));
        buildCalculations(index, new int[]{SolidProperty3.SideA.ordinal(), SolidProperty3.SideB.ordinal(), SolidProperty3.Height.ordinal()});
        getCalculations(index).addEntry(new MathEntry(formulas.spaceDiagonalWithValues(sideA, sideB, height)));
        // sqrt(a^2 + (b^2 + h^2))
        spaceDiagonal = Expression.power(Expression.add(Expression.power(sideA, new Fraction(2)),
                Expression.add(Expression.power(sideB, new Fraction(2)), Expression.power(height, new Fraction(2)))), new Fraction(1, 2));
        getCalculations(index).addEntry(new MathEntry(formulas.formatTermWithArg(index, spaceDiagonal)));
        endCalculation(index);
    }

    /**
     * Solves the base rectangle a × b with diagonal and area, then copies the target value and the
     * sub-solver's steps back. The pattern is the same as deriveFromSpaceTriangle, but without an
     * exercise header.
     */
    public void deriveBaseTriangle(SolidProperty3 targetType, SolidProperty3 type1, SolidProperty3 type2) {
        Numeric cell1 = getCellContent(type1.ordinal());
        Numeric cell2 = getCellContent(type2.ordinal());
        if (cell1 == null || cell2 == null)
            return;
        initBaseTriangle();
        if (baseTriangle == null)
            return;
        int index = targetType.ordinal();
        ParallelogramQuantity key1 = baseKey(type1);
        ParallelogramQuantity key2 = baseKey(type2);
        ParallelogramQuantity targetKey = baseKey(targetType);
        baseTriangle.setAutoUpdate(false);
        baseTriangle.evaluate(key1.ordinal(), cell1);
        baseTriangle.setAutoUpdate(true);
        baseTriangle.evaluate(key2.ordinal(), cell2);
        if (baseTriangle.getCellContent(targetKey.ordinal()) != null) {
            beginCalculation(index);
            baseTriangle.resolveTermReferences(targetKey.ordinal());
            appendCalculations(index, baseTriangle.getFormulaSection(targetKey.ordinal()));
            buildCalculations(index, new int[]{type1.ordinal(), type2.ordinal()});
            setCellContent(index, baseTriangle.getCellContent(targetKey.ordinal()));
            appendCalculationsUpTo(index, baseTriangle.getCalculations(targetKey.ordinal()), 0);
            endCalculation(index);
        }
    }

    /**
     * Face A is the rectangle spanned by SideA and Height, with Height in the sub-solver's SideB
     * slot.
     */
    public void deriveFaceATriangle(SolidProperty3 targetType, SolidProperty3 type1, SolidProperty3 type2) {
        Numeric cell1 = getCellContent(type1.ordinal());
        Numeric cell2 = getCellContent(type2.ordinal());
        if (cell1 == null || cell2 == null)
            return;
        initFaceATriangle();
        if (faceATriangle == null)
            return;
        int index = targetType.ordinal();
        ParallelogramQuantity key1 = faceAKey(type1);
        ParallelogramQuantity key2 = faceAKey(type2);
        ParallelogramQuantity targetKey = faceAKey(targetType);
        faceATriangle.setAutoUpdate(false);
        faceATriangle.evaluate(key1.ordinal(), cell1);
        faceATriangle.setAutoUpdate(true);
        faceATriangle.evaluate(key2.ordinal(), cell2);
        if (faceATriangle.getCellContent(targetKey.ordinal()) != null) {
            beginCalculation(index);
            faceATriangle.resolveTermReferences(targetKey.ordinal());
            appendCalculations(index, faceATriangle.getFormulaSection(targetKey.ordinal()));
            buildCalculations(index, new int[]{type1.ordinal(), type2.ordinal()});
            setCellContent(index, faceATriangle.getCellContent(targetKey.ordinal()));
            appendCalculationsUpTo(index, faceATriangle.getCalculations(targetKey.ordinal()), 0);
            endCalculation(index);
        }
    }

    @Override
    public void resetSections() {
        // Derived fields are nulled before the base class forgets which indices were outputs; in
        // the other order nothing would be known to clear.
        for (Integer output : outputs) {
            setCellContent(output, null);
        }
        super.resetSections();
    }

    /**
     * Face B is the rectangle spanned by SideB and Height, with SideB in the sub-solver's SideA
     * slot.
     */
    public void deriveFaceBTriangle(SolidProperty3 targetType, SolidProperty3 type1, SolidProperty3 type2) {
        Numeric cell1 = getCellContent(type1.ordinal());
        Numeric cell2 = getCellContent(type2.ordinal());
        if (cell1 == null || cell2 == null)
            return;
        initFaceBTriangle();
        if (faceBTriangle == null)
            return;
        int index = targetType.ordinal();
        ParallelogramQuantity key1 = faceBKey(type1);
        ParallelogramQuantity key2 = faceBKey(type2);
        ParallelogramQuantity targetKey = faceBKey(targetType);
        faceBTriangle.setAutoUpdate(false);
        faceBTriangle.evaluate(key1.ordinal(), cell1);
        faceBTriangle.setAutoUpdate(true);
        faceBTriangle.evaluate(key2.ordinal(), cell2);
        if (faceBTriangle.getCellContent(targetKey.ordinal()) != null) {
            beginCalculation(index);
            faceBTriangle.resolveTermReferences(targetKey.ordinal());
            appendCalculations(index, faceBTriangle.getFormulaSection(targetKey.ordinal()));
            buildCalculations(index, new int[]{type1.ordinal(), type2.ordinal()});
            setCellContent(index, faceBTriangle.getCellContent(targetKey.ordinal()));
            appendCalculationsUpTo(index, faceBTriangle.getCalculations(targetKey.ordinal()), 0);
            endCalculation(index);
        }
    }

    /**
     * Derives one angle from the other with a single evaluate; autoUpdate is not touched here.
     */
    public void deriveSpaceTriangle(SolidProperty3 targetType, SolidProperty3 type1) {
        Numeric cell1 = getCellContent(type1.ordinal());
        if (cell1 == null)
            return;
        initSpaceTriangle();
        if (spaceTriangle == null)
            return;
        int index = targetType.ordinal();
        TriangleProperty key1 = spaceKey(type1);
        TriangleProperty targetKey = spaceKey(targetType);
        spaceTriangle.setFocusSide(targetKey);
        spaceTriangle.evaluate(key1.ordinal(), cell1);
        if (spaceTriangle.getCellContent(targetKey.ordinal()) != null) {
            beginCalculation(index);
            spaceTriangle.resolveTermReferences(targetKey.ordinal());
            appendCalculations(index, spaceTriangle.getFormulaSection(targetKey.ordinal()));
            buildCalculations(index, new int[]{type1.ordinal()});
            setCellContent(index, spaceTriangle.getCellContent(targetKey.ordinal()));
            appendCalculationsUpTo(index, spaceTriangle.getCalculations(targetKey.ordinal()), 0);
            endCalculation(index);
        }
    }
}

/*
 * Solves a right regular hexagonal prism from whichever of its quantities the user enters, and
 * shows each derived quantity as a step-by-step calculation. evaluate checks an entered value
 * through computeResult and stores it through the matching setter. recalculateAll then calls
 * trySolve for every quantity, pass after pass, until no pass derives anything new. A derivation
 * is either a closed formula built here (volume, total area, base area, face area, height from
 * area) or is handed to one of three sub-solvers created on first use: a regular hexagon for the
 * base, a rectangle for one lateral face, and a right triangle made of the height, the base long
 * diagonal and the space diagonal. The sub-solver's result and calculation text are copied back
 * under the prism's index for that quantity.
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
import calc.expr.Fraction;
import calc.expr.MathDocument;
import calc.expr.MathEntry;
import calc.expr.MathUtils;
import calc.expr.Numeric;
import calc.expr.Rational;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;

import static app.triangle2.CubeQuantity.*;

/**
 * Each quantity is addressed by its CubeQuantity ordinal, and that one index is the key for cells,
 * labels, calculations, inputs and outputs alike. The total area is the only quantity handled here
 * that has no field of its own; it lives in the inherited field second.
 */
public class HexagonPrismSolver extends FormulaBase {
	/**
	 * Current value of each quantity, or null while unknown. Every solve method checks its sources
	 * for null and returns without a trace when one is missing.
	 */
	private Numeric sideLength, height, volume;
	private Numeric spaceDiagonal, spaceDiagonalAndBaseAngle, spaceDiagonalAndHeightAngle;
	private Numeric faceDiagonal, faceDiagonalAndBaseAngle, faceDiagonalAndHeightAngle, faceArea;
	private Numeric baseDiagonal, baseArea;
	/**
	 * Builds the displayed formulas, both the symbolic form and the form with values put in, over
	 * the same term table that cells holds.
	 */
	private SolidFormulas formulas;
	/**
	 * Sub-solvers that stay null until a reset method first needs them. Later resets only clear
	 * them, so each derivation starts from an empty table but keeps the prism's terms copied in at
	 * creation.
	 */
	private RegularHexagonSolver baseTable;
	private RectangleSolver lateralTable;
	private TriangleSolver triangleTable;

	/**
	 * Starts with a fresh set of variables and the shared labels from SolidFormulas.
	 */
	public HexagonPrismSolver() {
		this(SolidFormulas.createVariables(), SolidFormulas.getLabels());
	}
	/**
	 * Treats one lateral face as a rectangle: the base edge is SideA, the height is SideB, and the
	 * face diagonal with its angles to the base edge and to the height are Diagonal, Alpha and
	 * Beta. Any other quantity maps to null, so callers may pass only face quantities.
	 */
	private ParallelogramQuantity toLateralQuantity(CubeQuantity quantity) {
		switch(quantity) {
		case SideLength:
			return ParallelogramQuantity.SideA;
		case Height:
			return ParallelogramQuantity.SideB;
		case FaceDiagonal:
			return ParallelogramQuantity.Diagonal;
		case FaceArea:
			return ParallelogramQuantity.Area;
		case FaceDiagonalAndBaseAngle:
			return ParallelogramQuantity.Alpha;
		case FaceDiagonalAndHeightAngle:
			return ParallelogramQuantity.Beta;
		default:
			return null;
		}
	}
	/**
	 * Treats the height, the base long diagonal and the space diagonal as a right triangle. The
	 * height is leg SideA, the base diagonal is leg SideB, the space diagonal is hypotenuse SideC,
	 * and the diagonal's angles to the base and to the height are Alpha and Beta. Other quantities
	 * map to null.
	 */
	private TriangleProperty toTriangleQuantity(CubeQuantity quantity) {
		switch(quantity) {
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
		default:
			return null;
		}
	}
	/**
	 * Static, so a caller can read it without an instance; getName returns the longer translated
	 * name for an instance.
	 */
	public static String getTitle() {
		return Translator.translate("Gran. praw. sześciokątny");
	}
	/**
	 * On first use, copies the prism's terms for side, base area and base diagonal into the
	 * hexagon settings at its Side, Area and DiagonalLong indexes. The hexagon's formulas then
	 * print in the prism's symbols. Later calls clear the existing solver instead, so a value left
	 * from one derivation cannot feed the next.
	 */
	private void resetBaseTable() {
		if(baseTable == null) {
			TermTable settings = HexagonFormulas.createSettings();
			settings.copyTerm(PolygonProperty.Side.ordinal(), cells.getTerm(CubeQuantity.SideLength.ordinal()));
			settings.copyTerm(PolygonProperty.Area.ordinal(), cells.getTerm(CubeQuantity.BaseArea.ordinal()));
			settings.copyTerm(PolygonProperty.DiagonalLong.ordinal(), cells.getTerm(CubeQuantity.BaseDiagonal.ordinal()));
			baseTable = new RegularHexagonSolver(settings);
		} else baseTable.clear();
	}
	/**
	 * Same pattern for the lateral face: the prism's side, height, face area, face diagonal and
	 * both face-diagonal angles are copied into the rectangle settings before the solver is made.
	 */
	private void resetLateralTable() {
		if(lateralTable == null) {
			TermTable settings = RectangleShape.createSymbolTable();
			settings.copyTerm(ParallelogramQuantity.SideA.ordinal(), cells.getTerm(CubeQuantity.SideLength.ordinal()));
			settings.copyTerm(ParallelogramQuantity.SideB.ordinal(), cells.getTerm(CubeQuantity.Height.ordinal()));
			settings.copyTerm(ParallelogramQuantity.Area.ordinal(), cells.getTerm(CubeQuantity.FaceArea.ordinal()));
			settings.copyTerm(ParallelogramQuantity.Diagonal.ordinal(), cells.getTerm(CubeQuantity.FaceDiagonal.ordinal()));
			settings.copyTerm(ParallelogramQuantity.Alpha.ordinal(), cells.getTerm(CubeQuantity.FaceDiagonalAndBaseAngle.ordinal()));
			settings.copyTerm(ParallelogramQuantity.Beta.ordinal(), cells.getTerm(CubeQuantity.FaceDiagonalAndHeightAngle.ordinal()));
			lateralTable = new RectangleSolver(settings);
		} else lateralTable.clear();
	}
	/**
	 * The triangle table comes from RightTriangleFormulas with Gamma and true, then gets the
	 * prism's terms for the two legs, the hypotenuse and both acute angles. It is also given this
	 * solver's shape type as helper rule and the prism diagonal-triangle method as its rule, so
	 * its steps are labelled for this solid.
	 */
	private void resetTriangleTable() {
		if(triangleTable == null) {
			TermTable table = RightTriangleFormulas.buildTable(TriangleProperty.Gamma, true);
			table.copyTerm(TriangleProperty.SideA.ordinal(), cells.getTerm(CubeQuantity.Height.ordinal()));
			table.copyTerm(TriangleProperty.SideB.ordinal(), cells.getTerm(CubeQuantity.BaseDiagonal.ordinal()));
			table.copyTerm(TriangleProperty.SideC.ordinal(), cells.getTerm(CubeQuantity.SpaceDiagonal.ordinal()));
			table.copyTerm(TriangleProperty.Alpha.ordinal(), cells.getTerm(CubeQuantity.SpaceDiagonalAndBaseAngle.ordinal()));
			table.copyTerm(TriangleProperty.Beta.ordinal(), cells.getTerm(CubeQuantity.SpaceDiagonalAndHeightAngle.ordinal()));
			triangleTable = new TriangleSolver(ShapeType.RightTriangle, table);
			triangleTable.setHelperRule(getResult());
			triangleTable.setRule(SolutionMethod.HexagonPrismRightTriangleDiagonalAndHeightAndBaseDiagonal);
		} else triangleTable.clear();
	}
	/**
	 * Returns false at once when key is already among the known indexes. Otherwise it tests the
	 * rules for key in a fixed order and runs the first one whose sources are all known, so that
	 * order decides which derivation is shown when several apply. True means a rule was chosen and
	 * called. It does not mean a value was produced, since the called methods return early on a
	 * null source.
	 */
	private boolean trySolve(CubeQuantity key, ArrayList<Integer> inputs) {
		if(inputs.contains(key.ordinal())) return false;
		switch(key) {
		// Each space-diagonal rule pairs two known parts of the diagonal triangle, at least one of
		// them a length. The two legs come first, then the height with an angle, then the base
		// diagonal with an angle.
		case SpaceDiagonal:
			if(inputs.contains(BaseDiagonal.ordinal()) && inputs.contains(Height.ordinal())) {
				solveSpaceDiagonalFromTriangle(SpaceDiagonal, Height, CubeQuantity.BaseDiagonal);
				return true;
			}
			if(inputs.contains(Height.ordinal()) && inputs.contains(SpaceDiagonalAndBaseAngle.ordinal())) {
				solveSpaceDiagonalFromTriangle(SpaceDiagonal, SpaceDiagonalAndBaseAngle, CubeQuantity.Height);
				return true;
			}
			if(inputs.contains(Height.ordinal()) && inputs.contains(SpaceDiagonalAndHeightAngle.ordinal())) {
				solveSpaceDiagonalFromTriangle(SpaceDiagonal, SpaceDiagonalAndHeightAngle, CubeQuantity.Height);
				return true;
			}
			if(inputs.contains(BaseDiagonal.ordinal()) && inputs.contains(SpaceDiagonalAndBaseAngle.ordinal())) {
				solveSpaceDiagonalFromTriangle(SpaceDiagonal, SpaceDiagonalAndBaseAngle, CubeQuantity.BaseDiagonal);
				return true;
			}
			if(inputs.contains(BaseDiagonal.ordinal()) && inputs.contains(SpaceDiagonalAndHeightAngle.ordinal())) {
				solveSpaceDiagonalFromTriangle(SpaceDiagonal, SpaceDiagonalAndHeightAngle, CubeQuantity.BaseDiagonal);
				return true;
			}
			break;
		// Height is tried from the volume first, then from a lateral face, then from the diagonal
		// triangle, and last from total area with side. For example, volume 30√3 with base area
		// 6√3 gives height 5.
		case Height:
			if(inputs.contains(Volume.ordinal()) && inputs.contains(BaseArea.ordinal())) {
				solveVolume(Height, BaseArea);
				return true;
			}
			if(inputs.contains(Volume.ordinal()) && inputs.contains(SideLength.ordinal())) {
				solveVolume(Height, SideLength);
				return true;
			}
			if(inputs.contains(SideLength.ordinal()) && inputs.contains(FaceArea.ordinal())) {
				solveFaceTriangle(Height, SideLength, FaceArea);
				return true;
			}
			if(inputs.contains(SideLength.ordinal()) && inputs.contains(FaceDiagonal.ordinal())) {
				solveFaceTriangle(Height, SideLength, FaceDiagonal);
				return true;
			}
			if(inputs.contains(BaseDiagonal.ordinal()) && inputs.contains(SpaceDiagonal.ordinal())) {
				solveSpaceDiagonalFromTriangle(Height, SpaceDiagonal, CubeQuantity.BaseDiagonal);
				return true;
			}
			if(inputs.contains(SpaceDiagonal.ordinal()) && inputs.contains(SpaceDiagonalAndBaseAngle.ordinal())) {
				solveSpaceDiagonalFromTriangle(Height, SpaceDiagonalAndBaseAngle, CubeQuantity.SpaceDiagonal);
				return true;
			}
			if(inputs.contains(SpaceDiagonal.ordinal()) && inputs.contains(SpaceDiagonalAndHeightAngle.ordinal())) {
				solveSpaceDiagonalFromTriangle(Height, SpaceDiagonalAndHeightAngle, CubeQuantity.SpaceDiagonal);
				return true;
			}
			if(inputs.contains(BaseDiagonal.ordinal()) && inputs.contains(SpaceDiagonalAndBaseAngle.ordinal())) {
				solveSpaceDiagonalFromTriangle(Height, SpaceDiagonalAndBaseAngle, CubeQuantity.BaseDiagonal);
				return true;
			}
			if(inputs.contains(BaseDiagonal.ordinal()) && inputs.contains(SpaceDiagonalAndHeightAngle.ordinal())) {
				solveSpaceDiagonalFromTriangle(Height, SpaceDiagonalAndHeightAngle, CubeQuantity.BaseDiagonal);
				return true;
			}
			if(inputs.contains(FaceDiagonal.ordinal()) && inputs.contains(FaceDiagonalAndBaseAngle.ordinal())) {
				solveFaceTriangle(Height, FaceDiagonal, FaceDiagonalAndBaseAngle);
				return true;
			}
			if(inputs.contains(FaceDiagonal.ordinal()) && inputs.contains(FaceDiagonalAndHeightAngle.ordinal())) {
				solveFaceTriangle(Height, FaceDiagonal, FaceDiagonalAndHeightAngle);
				return true;
			}
			if(inputs.contains(SideLength.ordinal()) && inputs.contains(FaceDiagonalAndBaseAngle.ordinal())) {
				solveFaceTriangle(Height, SideLength, FaceDiagonalAndBaseAngle);
				return true;
			}
			if(inputs.contains(SideLength.ordinal()) && inputs.contains(FaceDiagonalAndHeightAngle.ordinal())) {
				solveFaceTriangle(Height, SideLength, FaceDiagonalAndHeightAngle);
				return true;
			}
			// Total area and side fix the height directly, because the two bases depend only on
			// the side.
			if(inputs.contains(SideLength.ordinal()) && inputs.contains(Area.ordinal())) {
				computeHeightFromAreaAndSide();
				return true;
			}
			break;
		// In a regular hexagon the long diagonal or the base area alone fixes the side, so those
		// single-source rules come before any rule that needs two sources.
		case SideLength:
			if(inputs.contains(BaseDiagonal.ordinal())) {
				computeSideFromBaseDiagonal();
				return true;
			}
			if(inputs.contains(BaseArea.ordinal())) {
				computeSideFromBaseArea();
				return true;
			}
			if(inputs.contains(Volume.ordinal()) && inputs.contains(Height.ordinal())) {
				solveVolume(SideLength, Height);
				return true;
			}
			if(inputs.contains(Height.ordinal()) && inputs.contains(FaceArea.ordinal())) {
				solveFaceTriangle(SideLength, Height, FaceArea);
				return true;
			}
			if(inputs.contains(Height.ordinal()) && inputs.contains(FaceDiagonal.ordinal())) {
				solveFaceTriangle(SideLength, Height, FaceDiagonal);
				return true;
			}
			if(inputs.contains(FaceDiagonal.ordinal()) && inputs.contains(FaceDiagonalAndBaseAngle.ordinal())) {
				solveFaceTriangle(SideLength, FaceDiagonal, FaceDiagonalAndBaseAngle);
				return true;
			}
			if(inputs.contains(FaceDiagonal.ordinal()) && inputs.contains(FaceDiagonalAndHeightAngle.ordinal())) {
				solveFaceTriangle(SideLength, FaceDiagonal, FaceDiagonalAndHeightAngle);
				return true;
			}
			if(inputs.contains(Height.ordinal()) && inputs.contains(FaceDiagonalAndBaseAngle.ordinal())) {
				solveFaceTriangle(SideLength, Height, FaceDiagonalAndBaseAngle);
				return true;
			}
			if(inputs.contains(Height.ordinal()) && inputs.contains(FaceDiagonalAndHeightAngle.ordinal())) {
				solveFaceTriangle(SideLength, Height, FaceDiagonalAndHeightAngle);
				return true;
			}
			break;
		// Volume is base area times height, with the base area given directly or through the side.
		case Volume:
			if(inputs.contains(BaseArea.ordinal()) && inputs.contains(Height.ordinal())) {
				solveVolumeFromBase(BaseArea);
				return true;
			}
			if(inputs.contains(SideLength.ordinal()) && inputs.contains(Height.ordinal())) {
				solveVolumeFromBase(SideLength);
				return true;
			}
			break;
		// Total area comes from the side and height, or from the two bases plus the six lateral
		// faces.
		case Area:
			if(inputs.contains(SideLength.ordinal()) && inputs.contains(Height.ordinal())) {
				computeAreaFromSide();
				return true;
			}
			if(inputs.contains(FaceArea.ordinal()) && inputs.contains(BaseArea.ordinal())) {
				computeAreaFromBaseAndFace();
				return true;
			}
			break;
		// The side alone fixes the long diagonal through the hexagon solver. Failing that, the
		// diagonal is found as a leg of the diagonal triangle.
		case BaseDiagonal:
			if(inputs.contains(SideLength.ordinal())) {
				computeBaseDiagonalFromSide();
				return true;
			}
			if(inputs.contains(Height.ordinal()) && inputs.contains(SpaceDiagonal.ordinal())) {
				solveSpaceDiagonalFromTriangle(CubeQuantity.BaseDiagonal, SpaceDiagonal, Height);
				return true;
			}
			if(inputs.contains(Height.ordinal()) && inputs.contains(SpaceDiagonalAndBaseAngle.ordinal())) {
				solveSpaceDiagonalFromTriangle(CubeQuantity.BaseDiagonal, SpaceDiagonalAndBaseAngle, Height);
				return true;
			}
			if(inputs.contains(Height.ordinal()) && inputs.contains(SpaceDiagonalAndHeightAngle.ordinal())) {
				solveSpaceDiagonalFromTriangle(CubeQuantity.BaseDiagonal, SpaceDiagonalAndHeightAngle, Height);
				return true;
			}
			if(inputs.contains(SpaceDiagonal.ordinal()) && inputs.contains(SpaceDiagonalAndBaseAngle.ordinal())) {
				solveSpaceDiagonalFromTriangle(CubeQuantity.BaseDiagonal, SpaceDiagonalAndBaseAngle, SpaceDiagonal);
				return true;
			}
			if(inputs.contains(SpaceDiagonal.ordinal()) && inputs.contains(SpaceDiagonalAndHeightAngle.ordinal())) {
				solveSpaceDiagonalFromTriangle(CubeQuantity.BaseDiagonal, SpaceDiagonalAndHeightAngle, SpaceDiagonal);
				return true;
			}
			break;
		// Base area comes from the side through the hexagon solver, from volume divided by height,
		// or from total area minus the six faces.
		case BaseArea:
			if(inputs.contains(SideLength.ordinal())) {
				computeBaseAreaFromSide();
				return true;
			}
			if(inputs.contains(Volume.ordinal()) && inputs.contains(Height.ordinal())) {
				solveVolume(BaseArea, Height);
				return true;
			}
			if(inputs.contains(Area.ordinal()) && inputs.contains(FaceArea.ordinal())) {
				computeBaseAreaFromFaceAndArea();
				return true;
			}
			break;
		// All face-diagonal rules go through the rectangle, pairing two of side, height, face area
		// and one face angle.
		case FaceDiagonal:
			if(inputs.contains(SideLength.ordinal()) && inputs.contains(Height.ordinal())) {
				solveFaceTriangle(FaceDiagonal, SideLength, Height);
				return true;
			}
			if(inputs.contains(SideLength.ordinal()) && inputs.contains(FaceArea.ordinal())) {
				solveFaceTriangle(FaceDiagonal, SideLength, FaceArea);
				return true;
			}
			if(inputs.contains(Height.ordinal()) && inputs.contains(FaceArea.ordinal())) {
				solveFaceTriangle(FaceDiagonal, Height, FaceArea);
				return true;
			}
			if(inputs.contains(Height.ordinal()) && inputs.contains(FaceDiagonalAndBaseAngle.ordinal())) {
				solveFaceTriangle(FaceDiagonal, Height, FaceDiagonalAndBaseAngle);
				return true;
			}
			if(inputs.contains(Height.ordinal()) && inputs.contains(FaceDiagonalAndHeightAngle.ordinal())) {
				solveFaceTriangle(FaceDiagonal, Height, FaceDiagonalAndHeightAngle);
				return true;
			}
			if(inputs.contains(SideLength.ordinal()) && inputs.contains(FaceDiagonalAndBaseAngle.ordinal())) {
				solveFaceTriangle(FaceDiagonal, SideLength, FaceDiagonalAndBaseAngle);
				return true;
			}
			if(inputs.contains(SideLength.ordinal()) && inputs.contains(FaceDiagonalAndHeightAngle.ordinal())) {
				solveFaceTriangle(FaceDiagonal, SideLength, FaceDiagonalAndHeightAngle);
				return true;
			}
			break;
		// Face area is side times height through the rectangle, or a share of what the total area
		// leaves after the two bases.
		case FaceArea:
			if(inputs.contains(SideLength.ordinal()) && inputs.contains(Height.ordinal())) {
				solveFaceTriangle(FaceArea, SideLength, Height);
				return true;
			}
			if(inputs.contains(Area.ordinal()) && inputs.contains(BaseArea.ordinal())) {
				computeFaceAreaFromAreaAndBase();
				return true;
			}
			break;
		// The two acute angles of the diagonal triangle add up to 90 degrees, so either one gives
		// the other. That single-source rule is tested first.
		case SpaceDiagonalAndBaseAngle:
			if(inputs.contains(SpaceDiagonalAndHeightAngle.ordinal())) {
				solveSpaceDiagonalFromAngle(SpaceDiagonalAndBaseAngle, SpaceDiagonalAndHeightAngle);
				return true;
			}
			if(inputs.contains(Height.ordinal()) && inputs.contains(SpaceDiagonal.ordinal())) {
				solveSpaceDiagonalFromTriangle(SpaceDiagonalAndBaseAngle, SpaceDiagonal, Height);
				return true;
			}
			if(inputs.contains(BaseDiagonal.ordinal()) && inputs.contains(Height.ordinal())) {
				solveSpaceDiagonalFromTriangle(SpaceDiagonalAndBaseAngle, Height, CubeQuantity.BaseDiagonal);
				return true;
			}
			if(inputs.contains(BaseDiagonal.ordinal()) && inputs.contains(SpaceDiagonal.ordinal())) {
				solveSpaceDiagonalFromTriangle(SpaceDiagonalAndBaseAngle, SpaceDiagonal, CubeQuantity.BaseDiagonal);
				return true;
			}
			break;
		case SpaceDiagonalAndHeightAngle:
			if(inputs.contains(SpaceDiagonalAndBaseAngle.ordinal())) {
				solveSpaceDiagonalFromAngle(SpaceDiagonalAndHeightAngle, SpaceDiagonalAndBaseAngle);
				return true;
			}
			if(inputs.contains(Height.ordinal()) && inputs.contains(SpaceDiagonal.ordinal())) {
				solveSpaceDiagonalFromTriangle(SpaceDiagonalAndHeightAngle, SpaceDiagonal, Height);
				return true;
			}
			if(inputs.contains(BaseDiagonal.ordinal()) && inputs.contains(Height.ordinal())) {
				solveSpaceDiagonalFromTriangle(SpaceDiagonalAndHeightAngle, Height, CubeQuantity.BaseDiagonal);
				return true;
			}
			if(inputs.contains(BaseDiagonal.ordinal()) && inputs.contains(SpaceDiagonal.ordinal())) {
				solveSpaceDiagonalFromTriangle(SpaceDiagonalAndHeightAngle, SpaceDiagonal, CubeQuantity.BaseDiagonal);
				return true;
			}
			break;
		// Same rule for the two angles of the face diagonal, which also add up to 90 degrees.
		case FaceDiagonalAndBaseAngle:
			if(inputs.contains(FaceDiagonalAndHeightAngle.ordinal())) {
				solveFaceDiagonalFromAngle(FaceDiagonalAndBaseAngle, FaceDiagonalAndHeightAngle);
				return true;
			}
			if(inputs.contains(Height.ordinal()) && inputs.contains(FaceDiagonal.ordinal())) {
				solveFaceTriangle(FaceDiagonalAndBaseAngle, FaceDiagonal, Height);
				return true;
			}
			if(inputs.contains(SideLength.ordinal()) && inputs.contains(Height.ordinal())) {
				solveFaceTriangle(FaceDiagonalAndBaseAngle, Height, SideLength);
				return true;
			}
			if(inputs.contains(SideLength.ordinal()) && inputs.contains(FaceDiagonal.ordinal())) {
				solveFaceTriangle(FaceDiagonalAndBaseAngle, FaceDiagonal, SideLength);
				return true;
			}
			break;
		case FaceDiagonalAndHeightAngle:
			if(inputs.contains(FaceDiagonalAndBaseAngle.ordinal())) {
				solveFaceDiagonalFromAngle(FaceDiagonalAndHeightAngle, FaceDiagonalAndBaseAngle);
				return true;
			}
			if(inputs.contains(Height.ordinal()) && inputs.contains(FaceDiagonal.ordinal())) {
				solveFaceTriangle(FaceDiagonalAndHeightAngle, FaceDiagonal, Height);
				return true;
			}
			if(inputs.contains(SideLength.ordinal()) && inputs.contains(Height.ordinal())) {
				solveFaceTriangle(FaceDiagonalAndHeightAngle, Height, SideLength);
				return true;
			}
			if(inputs.contains(SideLength.ordinal()) && inputs.contains(FaceDiagonal.ordinal())) {
				solveFaceTriangle(FaceDiagonalAndHeightAngle, FaceDiagonal, SideLength);
				return true;
			}
			break;
		default: break;
		}
		return false;
	}
	@Override
	public String getName() {
		return Translator.translate("Graniastołup prawidłowy sześciokątny");
	}
	/**
	 * Loads the known angle into the triangle solver with the target as focus and reads the target
	 * back. If the solver leaves the target empty, the method returns before beginCalculation, so
	 * no half-built calculation is recorded. Otherwise the calculation holds the target's formula
	 * section, the steps built from the source, and then the solver's own steps, and the value is
	 * stored without notifying.
	 */
	public void solveSpaceDiagonalFromAngle(CubeQuantity targetQuantity, CubeQuantity sourceQuantity) {
		Numeric sourceCell = getCellContent(sourceQuantity.ordinal());
		if(sourceCell == null) return;
		resetTriangleTable();
		if(triangleTable == null) return;
		int calcIndex = targetQuantity.ordinal();
		TriangleProperty sourceProperty = toTriangleQuantity(sourceQuantity);
		TriangleProperty targetProperty = toTriangleQuantity(targetQuantity);
		triangleTable.setFocusSide(targetProperty);
		triangleTable.evaluate(sourceProperty.ordinal(), sourceCell);
		if(triangleTable.getCellContent(targetProperty.ordinal()) == null) return;
		beginCalculation(calcIndex);
		triangleTable.resolveTermReferences(targetProperty.ordinal());
		appendCalculations(calcIndex, triangleTable.getFormulaSection(targetProperty.ordinal()));
		buildCalculations(calcIndex, new int[] {sourceQuantity.ordinal()});
		setCellContent(calcIndex, triangleTable.getCellContent(targetProperty.ordinal()));
		appendCalculationsUpTo(calcIndex, triangleTable.getCalculations(targetProperty.ordinal()), 0);
		endCalculation(calcIndex);
	}
	/**
	 * Solves one part of the diagonal triangle from two others. The target and both sources must
	 * map through toTriangleQuantity, which holds for all callers in trySolve. The result and text
	 * are copied back as in solveSpaceDiagonalFromAngle, with an exercise entry added on top.
	 */
	public void solveSpaceDiagonalFromTriangle(CubeQuantity targetQuantity, CubeQuantity firstSourceQuantity, CubeQuantity secondSourceQuantity) {
		Numeric firstSourceCell = getCellContent(firstSourceQuantity.ordinal());
		Numeric secondSourceCell = getCellContent(secondSourceQuantity.ordinal());
		if(firstSourceCell == null || secondSourceCell == null) return;
		resetTriangleTable();
		if(triangleTable == null) return;
		int calcIndex = targetQuantity.ordinal();
		TriangleProperty firstSourceProperty = toTriangleQuantity(firstSourceQuantity);
		TriangleProperty secondSourceProperty = toTriangleQuantity(secondSourceQuantity);
		TriangleProperty targetProperty = toTriangleQuantity(targetQuantity);
		// any angle involved needs trigonometry, sides alone only Pythagoras
		Theorem theorem = Theorem.PythagoreanTheorem;
		// The target is checked as well as the sources, so finding an angle from two legs is also
		// labelled as trigonometric.
		if(targetQuantity == SpaceDiagonalAndHeightAngle || firstSourceQuantity == SpaceDiagonalAndHeightAngle || secondSourceQuantity == SpaceDiagonalAndHeightAngle ||
			targetQuantity == SpaceDiagonalAndBaseAngle || firstSourceQuantity == SpaceDiagonalAndBaseAngle || secondSourceQuantity == SpaceDiagonalAndBaseAngle)
			theorem = Theorem.TrigonometricFunction;
		triangleTable.setFocusSide(targetProperty);
		// The first value goes in with auto update off and the second with it on, so the solver's
		// update runs only once both parts are in place.
		triangleTable.setAutoUpdate(false);
		triangleTable.evaluate(firstSourceProperty.ordinal(), firstSourceCell);
		triangleTable.setAutoUpdate(true);
		triangleTable.evaluate(secondSourceProperty.ordinal(), secondSourceCell);
		// No target value means nothing is recorded and the prism cell keeps its old content.
		if(triangleTable.getCellContent(targetProperty.ordinal()) == null) return;
		beginCalculation(calcIndex);
		triangleTable.resolveTermReferences(targetProperty.ordinal());
		appendCalculations(calcIndex, triangleTable.getFormulaSection(targetProperty.ordinal()));
		buildCalculations(calcIndex, new int[] {firstSourceQuantity.ordinal(), secondSourceQuantity.ordinal()});
		// The exercise names the diagonal-triangle method, the two source indexes and the target
		// index, together with the theorem chosen above.
		Exercise defaultEntry = ExerciseBuilder.buildWithoutNote(
			SolutionMethod.HexagonPrismRightTriangleDiagonalAndHeightAndBaseDiagonal.ordinal(),
			new ArrayList<Integer>(Arrays.asList(firstSourceQuantity.ordinal(), secondSourceQuantity.ordinal())),
			new ArrayList<Integer>(Arrays.asList(calcIndex)),
			theorem);
		// Inserted at index 0 so the exercise heads the calculation, above the formula section
		// appended earlier.
		getCalculations(calcIndex).insertEntry(0, new MathEntry(defaultEntry));
		setCellContent(calcIndex, triangleTable.getCellContent(targetProperty.ordinal()));
		appendCalculationsUpTo(calcIndex, triangleTable.getCalculations(targetProperty.ordinal()), 0);
		endCalculation(calcIndex);
	}
	/**
	 * Reads a quantity by ordinal through its getter, and the total area through the inherited
	 * getNext. An index outside the CubeQuantity range throws from the array lookup.
	 */
	@Override
	public Numeric getCellContent(int index) {
		CubeQuantity quantity = CubeQuantity.values()[index];
		switch(quantity) {
		case Area: return getNext();
		case BaseArea: return getBaseArea();
		case BaseDiagonal: return getBaseDiagonal();
		case FaceArea: return getFaceArea();
		case FaceDiagonal: return getFaceDiagonal();
		case FaceDiagonalAndBaseAngle: return getFaceDiagonalAndBaseAngle();
		case FaceDiagonalAndHeightAngle: return getFaceDiagonalAndHeightAngle();
		case Height: return getHeight();
		case SideLength: return getSideLength();
		case SpaceDiagonal: return getSpaceDiagonal();
		case SpaceDiagonalAndBaseAngle: return getSpaceDiagonalAndBaseAngle();
		case SpaceDiagonalAndHeightAngle: return getSpaceDiagonalAndHeightAngle();
		case Volume: return getVolume();
		default: return null;
		}
	}
	/**
	 * Solves the volume relation for one unknown. There are four callers: side from volume and
	 * height, height from volume and side, height from volume and base area, and base area from
	 * volume and height. Each one writes the symbolic formula, the steps for its sources, the
	 * formula with values, the result expression and a closing line showing the result.
	 */
	public void solveVolume(CubeQuantity targetQuantity, CubeQuantity sourceQuantity) {
		Numeric source;
		// Side length and height are read from their fields, and any other source is taken to be
		// the base area.
		if(sourceQuantity == SideLength) source = sideLength;
		else if(sourceQuantity == Height) source = height;
		else source = baseArea;
		// Both the source and the volume must be known; otherwise nothing is recorded.
		if(source == null || volume == null) return;
		Expression result;
		int calcIndex = targetQuantity.ordinal();
		beginCalculation(calcIndex);
		// Side from volume: the expression is built from the volume, 2, √3, the height times 9 and
		// the fraction one half.
		if(targetQuantity == SideLength) {
			getCalculations(calcIndex).addEntry(new MathEntry(formulas.sideFromVolume()));
			buildCalculations(calcIndex, new int[] {sourceQuantity.ordinal(), Volume.ordinal()});
			getCalculations(calcIndex).addEntry(new MathEntry(formulas.sideFromVolume(volume, source)));
			result = new Expression(
				Expression.multiplyAll(volume, new Rational(2), MathUtils.createSquareRoot(3, 1)),
				Expression.Operator.Division,
				new Fraction(1, 2));
			result.addOperand(Expression.multiply(height, new Rational(9)));
			result.complete();
		}
		else if(sourceQuantity == SideLength && targetQuantity == CubeQuantity.Height) {
			getCalculations(calcIndex).addEntry(new MathEntry(formulas.heightFromVolume()));
			buildCalculations(calcIndex, new int[] {sourceQuantity.ordinal(), Volume.ordinal()});
			getCalculations(calcIndex).addEntry(new MathEntry(formulas.heightFromVolume(volume, source)));
			result = new Expression(
				Expression.multiplyAll(volume, new Rational(2), MathUtils.createSquareRoot(3, 1)),
				Expression.Operator.Division);
			result.addOperand(Expression.multiply(
				Expression.power(sideLength, new Fraction(2)),
				new Rational(9)));
			result.complete();
		}
		else {
			getCalculations(calcIndex).addEntry(new MathEntry(formulas.formulaFor(calcIndex)));
			buildCalculations(calcIndex, new int[] {sourceQuantity.ordinal(), Volume.ordinal()});
			getCalculations(calcIndex).addEntry(new MathEntry(formulas.formulaFor(calcIndex, volume, source)));
			result = new Expression(volume.clone(), Expression.Operator.Division);
			result.addOperand(source.clone());
			result.complete();
		}
		// Stored through setCellContent, which does not notify.
		setCellContent(calcIndex, result);
		getCalculations(calcIndex).addEntry(new MathEntry(formulas.formatTermWithArg(calcIndex, result)));
		endCalculation(calcIndex);
	}
	/**
	 * Volume from height and either the side or the base area, written straight into the field
	 * without notifying. With side 2 and height 5 the side route gives 4 · 3/2 · √3 · 5 = 30√3,
	 * about 51.96.
	 */
	public void solveVolumeFromBase(CubeQuantity sourceQuantity) {
		Numeric source = sourceQuantity == SideLength ? sideLength : baseArea;
		if(source == null || height == null) return;
		int calcIndex = CubeQuantity.Volume.ordinal();
		beginCalculation(calcIndex);
		if(sourceQuantity == SideLength) {
			getCalculations(calcIndex).addEntry(new MathEntry(formulas.volumeFromSide()));
			buildCalculations(calcIndex, new int[] {sourceQuantity.ordinal(), Height.ordinal()});
			getCalculations(calcIndex).addEntry(new MathEntry(formulas.volumeFromSide(source, height)));
			volume = Expression.multiply(
				Expression.multiplyAll(
					Expression.power(source, new Fraction(2)),
					new Rational(3, 2),
					MathUtils.createSquareRoot(3, 1)),
				height);
		}
		else {
			getCalculations(calcIndex).addEntry(new MathEntry(formulas.volumeFormula()));
			buildCalculations(calcIndex, new int[] {sourceQuantity.ordinal(), Height.ordinal()});
			getCalculations(calcIndex).addEntry(new MathEntry(formulas.volumeFormula(source, height)));
			volume = Expression.multiply(source, height);
		}
		getCalculations(calcIndex).addEntry(new MathEntry(formulas.formatTermWithArg(calcIndex, volume)));
		endCalculation(calcIndex);
	}
	/**
	 * refreshCell runs first, then replaceCell checks and places the value. When its log reports
	 * failure, that log is returned and the field keeps its old value. On success the quantity's
	 * setter stores the value and notifies listeners, and null is returned.
	 */
	@Override
	public ErrorLog evaluate(int key, Numeric value) {
		CubeQuantity quantity = CubeQuantity.values()[key];
		refreshCell(key);
		ErrorLog bounds = replaceCell(key, value);
		if(bounds.isFailed()) return bounds;
		switch(quantity) {
		case Area: setCurrent(value); break;
		case BaseArea: setBaseArea(value); break;
		case BaseDiagonal: setBaseDiagonal(value); break;
		case FaceArea: setFaceArea(value); break;
		case FaceDiagonal: setFaceDiagonal(value); break;
		case FaceDiagonalAndBaseAngle: setFaceDiagonalAndBaseAngle(value); break;
		case FaceDiagonalAndHeightAngle: setFaceDiagonalAndHeightAngle(value); break;
		case Height: setHeight(value); break;
		case SideLength: setSideLength(value); break;
		case SpaceDiagonal: setSpaceDiagonal(value); break;
		case SpaceDiagonalAndBaseAngle: setSpaceDiagonalAndBaseAngle(value); break;
		case SpaceDiagonalAndHeightAngle: setSpaceDiagonalAndHeightAngle(value); break;
		case Volume: setVolume(value); break;
		default: break;
		}
		return null;
	}
	public Numeric getBaseArea() {
		return baseArea;
	}
	@Override
	public void setCellContent(int key, Numeric value) {
		CubeQuantity quantity = CubeQuantity.values()[key];
		switch(quantity) {
		case Area: second = value; break;
		case BaseArea: baseArea = value; break;
		case BaseDiagonal: baseDiagonal = value; break;
		case FaceArea: faceArea = value; break;
		case FaceDiagonal: faceDiagonal = value; break;
		case FaceDiagonalAndBaseAngle: faceDiagonalAndBaseAngle = value; break;
		case FaceDiagonalAndHeightAngle: faceDiagonalAndHeightAngle = value; break;
		case Height: height = value; break;
		case SideLength: sideLength = value; break;
		case SpaceDiagonal: spaceDiagonal = value; break;
		case SpaceDiagonalAndBaseAngle: spaceDiagonalAndBaseAngle = value; break;
		case SpaceDiagonalAndHeightAngle: spaceDiagonalAndHeightAngle = value; break;
		case Volume: volume = value; break;
		default: break;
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
	 * The table passed as formulas becomes cells and is also handed to SolidFormulas, so cells and
	 * displayed formulas share one set of terms. The inherited allowLoop flag is set to true.
	 */
	public HexagonPrismSolver(TermTable formulas, LinkedHashMap<Integer, String> labels) {
		super();
		this.cells = formulas;
		this.labels = labels;
		this.formulas = new SolidFormulas(formulas, labels);
		this.allowLoop = true;
	}
	/**
	 * Each setter keeps the old value so that notifyCellChanged receives both the new and the
	 * previous value of that index.
	 */
	public void setBaseArea(Numeric value) {
		Numeric temp = baseArea;
		baseArea = value;
		notifyCellChanged(CubeQuantity.BaseArea.ordinal(), baseArea, temp);
	}
	public void setBaseDiagonal(Numeric value) {
		Numeric temp = baseDiagonal;
		baseDiagonal = value;
		notifyCellChanged(CubeQuantity.BaseDiagonal.ordinal(), baseDiagonal, temp);
	}
	public void setFaceArea(Numeric value) {
		Numeric temp = faceArea;
		faceArea = value;
		notifyCellChanged(FaceArea.ordinal(), faceArea, temp);
	}
	public void setFaceDiagonal(Numeric value) {
		Numeric temp = faceDiagonal;
		faceDiagonal = value;
		notifyCellChanged(FaceDiagonal.ordinal(), faceDiagonal, temp);
	}
	public void setFaceDiagonalAndBaseAngle(Numeric value) {
		Numeric temp = faceDiagonalAndBaseAngle;
		faceDiagonalAndBaseAngle = value;
		// setNegative is called on the very object the caller passed in, because the field holds
		// that reference and not a copy.
		if(faceDiagonalAndBaseAngle != null) faceDiagonalAndBaseAngle.setNegative(true);
		notifyCellChanged(FaceDiagonalAndBaseAngle.ordinal(), faceDiagonalAndBaseAngle, temp);
	}
	public void setFaceDiagonalAndHeightAngle(Numeric value) {
		Numeric temp = faceDiagonalAndHeightAngle;
		faceDiagonalAndHeightAngle = value;
		if(faceDiagonalAndHeightAngle != null) faceDiagonalAndHeightAngle.setNegative(true);
		notifyCellChanged(FaceDiagonalAndHeightAngle.ordinal(), faceDiagonalAndHeightAngle, temp);
	}
	public void setHeight(Numeric value) {
		Numeric temp = height;
		height = value;
		notifyCellChanged(Height.ordinal(), height, temp);
	}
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
	public void setSideLength(Numeric value) {
		Numeric temp = sideLength;
		sideLength = value;
		notifyCellChanged(SideLength.ordinal(), sideLength, temp);
	}
	public void setSpaceDiagonal(Numeric value) {
		Numeric temp = spaceDiagonal;
		spaceDiagonal = value;
		notifyCellChanged(SpaceDiagonal.ordinal(), spaceDiagonal, temp);
	}
	public void setSpaceDiagonalAndBaseAngle(Numeric value) {
		Numeric temp = spaceDiagonalAndBaseAngle;
		spaceDiagonalAndBaseAngle = value;
		if(spaceDiagonalAndBaseAngle != null) spaceDiagonalAndBaseAngle.setNegative(true);
		notifyCellChanged(SpaceDiagonalAndBaseAngle.ordinal(), spaceDiagonalAndBaseAngle, temp);
	}
	@Override
	protected void recalculateAll() {
		onReset();
		// Works on a copy, so the rules can grow the known list without touching inputs or outputs
		// themselves.
		ArrayList<Integer> tempList = (ArrayList<Integer>) inputs.clone();
		tempList.addAll((ArrayList<Integer>) outputs.clone());
		while(true) {
			boolean changed = false;
			if(trySolve(SideLength, tempList)) {
				// addOutput records the index in outputs, and the end of the pass copies outputs
				// into the known list. The next trySolve for that index then returns false at
				// once.
				addOutput(SideLength.ordinal());
				changed = true;
			}
			if(trySolve(BaseDiagonal, tempList)) {
				addOutput(BaseDiagonal.ordinal());
				changed = true;
			}
			if(trySolve(BaseArea, tempList)) {
				addOutput(BaseArea.ordinal());
				changed = true;
			}
			if(trySolve(Height, tempList)) {
				addOutput(Height.ordinal());
				changed = true;
			}
			if(trySolve(SpaceDiagonal, tempList)) {
				addOutput(SpaceDiagonal.ordinal());
				changed = true;
			}
			if(trySolve(SpaceDiagonalAndBaseAngle, tempList)) {
				addOutput(SpaceDiagonalAndBaseAngle.ordinal());
				changed = true;
			}
			if(trySolve(SpaceDiagonalAndHeightAngle, tempList)) {
				addOutput(SpaceDiagonalAndHeightAngle.ordinal());
				changed = true;
			}
			if(trySolve(Area, tempList)) {
				addOutput(Area.ordinal());
				changed = true;
			}
			if(trySolve(Volume, tempList)) {
				addOutput(Volume.ordinal());
				changed = true;
			}
			if(trySolve(FaceDiagonal, tempList)) {
				addOutput(FaceDiagonal.ordinal());
				changed = true;
			}
			if(trySolve(FaceDiagonalAndBaseAngle, tempList)) {
				addOutput(FaceDiagonalAndBaseAngle.ordinal());
				changed = true;
			}
			if(trySolve(FaceDiagonalAndHeightAngle, tempList)) {
				addOutput(FaceDiagonalAndHeightAngle.ordinal());
				changed = true;
			}
			if(trySolve(FaceArea, tempList)) {
				addOutput(FaceArea.ordinal());
				changed = true;
			}
			// Each successful call adds a new index that is never tried again, so passes stop once
			// every index handled here is known or no rule fits. An empty input list ends after
			// one pass that finds nothing.
			if(!changed) return;
			// Indexes already in the list are added again, which is harmless because trySolve only
			// asks whether the list contains an index.
			tempList.addAll((ArrayList<Integer>) outputs.clone());
		}
	}
	public void setSpaceDiagonalAndHeightAngle(Numeric value) {
		Numeric temp = spaceDiagonalAndHeightAngle;
		spaceDiagonalAndHeightAngle = value;
		if(spaceDiagonalAndHeightAngle != null) spaceDiagonalAndHeightAngle.setNegative(true);
		notifyCellChanged(SpaceDiagonalAndHeightAngle.ordinal(), spaceDiagonalAndHeightAngle, temp);
	}
	public void setVolume(Numeric value) {
		Numeric temp = volume;
		volume = value;
		notifyCellChanged(Volume.ordinal(), volume, temp);
	}
	@Override
	public ShapeType getResult() {
		return ShapeType.HexagonPrism;
	}
	/**
	 * The old total area is read before super.setCurrent, and this.second is then reported as the
	 * new value.
	 */
	@Override
	public void setCurrent(Numeric value) {
		Numeric temp = second;
		super.setCurrent(value);
		notifyCellChanged(CubeQuantity.Area.ordinal(), this.second, temp);
	}
	@Override
	protected ErrorLog computeResult(int key, Numeric value) {
		CubeQuantity quantity = CubeQuantity.values()[key];
		ErrorLog log = new ErrorLog(key, cells.termLabels(key));
		// A null value is not checked at all and yields an empty log.
		if(value == null) return log;
		Bounds bounds = new Bounds(value.getValue());
		// A value that is not a number or is infinite gets an error message and skips every other
		// check.
		if(Double.isNaN(bounds.getValue()) || Double.isInfinite(bounds.getValue())) {
			log.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawna wartość")));
			return log;
		}
		else if(bounds.getValue() <= 0) {bounds.setMin(0.0); bounds.setMinExclusive(true);}
		switch(quantity) {
		// Total area must exceed twice the base area, six times the face area, and the two bases
		// from the side alone, 3√3·a². With a = 2 the last limit is about 20.78, so an entered
		// area of 20 is rejected.
		case Area:
			if(baseArea != null) {
				double areaBase = baseArea.getValue();
				areaBase *= 2;
				// Requiring the current minimum to be no higher than the new limit keeps a
				// stricter limit already set from being lowered.
				if(bounds.getValue() <= areaBase && bounds.getMin() <= areaBase) {
					bounds.setMin(areaBase);
					bounds.setMinExclusive(true);
				}
			}
			if(faceArea != null) {
				double areaFace = faceArea.getValue();
				areaFace *= 6;
				if(bounds.getValue() <= areaFace && bounds.getMin() <= areaFace) {
					bounds.setMin(areaFace);
					bounds.setMinExclusive(true);
				}
			}
			if(sideLength != null) {
				double areaSideLength = sideLength.getValue();
				areaSideLength = MathUtils.power(areaSideLength, 2) * MathUtils.power(3, 0.5) * 3;
				if(bounds.getValue() <= areaSideLength && bounds.getMin() <= areaSideLength) {
					bounds.setMin(areaSideLength);
					bounds.setMinExclusive(true);
				}
			}
			break;
		case BaseArea:
			// When any part of the diagonal triangle is known, the base area is turned into its
			// long diagonal with d² = 8√3·Pp / 9 and checked in the triangle. A base area of 6√3
			// gives d² = 16, so d = 4.
			if(height != null || spaceDiagonal != null || spaceDiagonalAndBaseAngle != null || spaceDiagonalAndHeightAngle != null) {
				TriangleSolver triangleSolver = new TriangleSolver(ShapeType.RightTriangle);
				triangleSolver.setCellContent(toTriangleQuantity(Height).ordinal(), height);
				triangleSolver.setCellContent(toTriangleQuantity(SpaceDiagonal).ordinal(), spaceDiagonal);
				triangleSolver.setCellContent(toTriangleQuantity(SpaceDiagonalAndBaseAngle).ordinal(), spaceDiagonalAndBaseAngle);
				triangleSolver.setCellContent(toTriangleQuantity(SpaceDiagonalAndHeightAngle).ordinal(), spaceDiagonalAndHeightAngle);
				Numeric baseDiagonal = Expression.multiplyAll(
					value,
					MathUtils.createSquareRoot(3, 1),
					new Rational(8, 9));
				baseDiagonal = Expression.power(baseDiagonal, new Fraction(1, 2));
				bounds.setValue(baseDiagonal.getValue());
				triangleSolver.createSolvedEntry(toTriangleQuantity(BaseDiagonal).ordinal(), baseDiagonal, bounds);
				// The value is restored, and any finite limit the triangle set on the diagonal is
				// turned back into an area with Pp = 3√3·d² / 8. A diagonal of 4 maps back to 6√3.
				bounds.setValue(value.getValue());
				if(bounds.getMax() < Double.MAX_VALUE)
					bounds.setMax(MathUtils.power(bounds.getMax(), 2) * MathUtils.power(3, 0.5) * 3 / 8);
				if(bounds.getMin() > 0)
					bounds.setMin(MathUtils.power(bounds.getMin(), 2) * MathUtils.power(3, 0.5) * 3 / 8);
			}
			// The two bases are only part of the total area, so the base area must stay below half
			// of it.
			if(second != null) {
				double maximumArea = this.second.getValue() / 2;
				if(bounds.getValue() >= maximumArea && bounds.getMax() >= maximumArea) {
					bounds.setMax(maximumArea);
					bounds.setMaxExclusive(true);
				}
			}
			break;
		case BaseDiagonal:
			// Only the diagonal triangle limits the base diagonal. With none of its other parts
			// known, no check is made.
			if(height == null && spaceDiagonal == null && spaceDiagonalAndBaseAngle == null && spaceDiagonalAndHeightAngle == null) break;
			TriangleSolver triangleSolver = new TriangleSolver(ShapeType.RightTriangle);
			triangleSolver.setCellContent(toTriangleQuantity(Height).ordinal(), height);
			triangleSolver.setCellContent(toTriangleQuantity(SpaceDiagonal).ordinal(), spaceDiagonal);
			triangleSolver.setCellContent(toTriangleQuantity(SpaceDiagonalAndBaseAngle).ordinal(), spaceDiagonalAndBaseAngle);
			triangleSolver.setCellContent(toTriangleQuantity(SpaceDiagonalAndHeightAngle).ordinal(), spaceDiagonalAndHeightAngle);
			triangleSolver.createSolvedEntry(toTriangleQuantity(quantity).ordinal(), value, bounds);
			break;
		// The long diagonal is twice the side, so the side is checked as a diagonal of 2a in the
		// triangle. The diagonal's limits are then halved back to side lengths.
		case SideLength:
			if(height != null || spaceDiagonal != null || spaceDiagonalAndBaseAngle != null || spaceDiagonalAndHeightAngle != null) {
				triangleSolver = new TriangleSolver(ShapeType.RightTriangle);
				triangleSolver.setCellContent(toTriangleQuantity(Height).ordinal(), height);
				triangleSolver.setCellContent(toTriangleQuantity(SpaceDiagonal).ordinal(), spaceDiagonal);
				triangleSolver.setCellContent(toTriangleQuantity(SpaceDiagonalAndBaseAngle).ordinal(), spaceDiagonalAndBaseAngle);
				triangleSolver.setCellContent(toTriangleQuantity(SpaceDiagonalAndHeightAngle).ordinal(), spaceDiagonalAndHeightAngle);
				Numeric baseDiagonal = Expression.multiply(value, new Rational(2));
				bounds.setValue(baseDiagonal.getValue());
				triangleSolver.createSolvedEntry(toTriangleQuantity(BaseDiagonal).ordinal(), baseDiagonal, bounds);
				bounds.setValue(value.getValue());
				if(bounds.getMax() < Double.MAX_VALUE)
					bounds.setMax(bounds.getMax() / 2);
				if(bounds.getMin() > 0)
					bounds.setMin(bounds.getMin() / 2);
			}
			// The side is also a side of the lateral rectangle, so the rectangle solver adds
			// limits from whatever face quantities are known.
			if(height != null || faceDiagonal != null || faceArea != null || faceDiagonalAndBaseAngle != null || faceDiagonalAndHeightAngle != null) {
				RectangleSolver rectangleSolver = new RectangleSolver();
				rectangleSolver.setCellContent(toLateralQuantity(Height).ordinal(), height);
				rectangleSolver.setCellContent(toLateralQuantity(FaceDiagonal).ordinal(), faceDiagonal);
				rectangleSolver.setCellContent(toLateralQuantity(FaceArea).ordinal(), faceArea);
				rectangleSolver.setCellContent(toLateralQuantity(FaceDiagonalAndBaseAngle).ordinal(), faceDiagonalAndBaseAngle);
				rectangleSolver.setCellContent(toLateralQuantity(FaceDiagonalAndHeightAngle).ordinal(), faceDiagonalAndHeightAngle);
				rectangleSolver.applyLimits(toLateralQuantity(quantity).ordinal(), value, bounds);
			}
			// Since total area exceeds 3√3·a², the side must stay below √(P·√3 / 9). With P = 12√3
			// + 60, about 80.78, the upper limit is about 3.94.
			if(second != null) {
				double maximumSideLength = second.getValue() * MathUtils.power(3, 0.5) / 9;
				maximumSideLength = MathUtils.power(maximumSideLength, 0.5);
				if(bounds.getValue() >= maximumSideLength && bounds.getMax() >= maximumSideLength) {
					bounds.setMax(maximumSideLength);
					bounds.setMaxExclusive(true);
				}
			}
			break;
		// Height is a side of the lateral rectangle and a leg of the diagonal triangle, so both
		// solvers may add limits.
		case Height:
			if(sideLength != null || faceDiagonal != null || faceArea != null || faceDiagonalAndBaseAngle != null || faceDiagonalAndHeightAngle != null) {
				RectangleSolver rectangleSolver = new RectangleSolver();
				rectangleSolver.setCellContent(toLateralQuantity(SideLength).ordinal(), sideLength);
				rectangleSolver.setCellContent(toLateralQuantity(FaceDiagonal).ordinal(), faceDiagonal);
				rectangleSolver.setCellContent(toLateralQuantity(FaceArea).ordinal(), faceArea);
				rectangleSolver.setCellContent(toLateralQuantity(FaceDiagonalAndBaseAngle).ordinal(), faceDiagonalAndBaseAngle);
				rectangleSolver.setCellContent(toLateralQuantity(FaceDiagonalAndHeightAngle).ordinal(), faceDiagonalAndHeightAngle);
				rectangleSolver.applyLimits(toLateralQuantity(quantity).ordinal(), value, bounds);
			}
			if(baseDiagonal != null || spaceDiagonal != null || spaceDiagonalAndBaseAngle != null || spaceDiagonalAndHeightAngle != null) {
				triangleSolver = new TriangleSolver(ShapeType.RightTriangle);
				triangleSolver.setCellContent(toTriangleQuantity(BaseDiagonal).ordinal(), baseDiagonal);
				triangleSolver.setCellContent(toTriangleQuantity(SpaceDiagonal).ordinal(), spaceDiagonal);
				triangleSolver.setCellContent(toTriangleQuantity(SpaceDiagonalAndBaseAngle).ordinal(), spaceDiagonalAndBaseAngle);
				triangleSolver.setCellContent(toTriangleQuantity(SpaceDiagonalAndHeightAngle).ordinal(), spaceDiagonalAndHeightAngle);
				triangleSolver.createSolvedEntry(toTriangleQuantity(quantity).ordinal(), value, bounds);
			}
			break;
		// The space diagonal is limited only by the diagonal triangle.
		case SpaceDiagonal:
			if(baseDiagonal != null || height != null || spaceDiagonalAndBaseAngle != null || spaceDiagonalAndHeightAngle != null) {
				triangleSolver = new TriangleSolver(ShapeType.RightTriangle);
				triangleSolver.setCellContent(toTriangleQuantity(BaseDiagonal).ordinal(), baseDiagonal);
				triangleSolver.setCellContent(toTriangleQuantity(Height).ordinal(), height);
				triangleSolver.setCellContent(toTriangleQuantity(SpaceDiagonalAndBaseAngle).ordinal(), spaceDiagonalAndBaseAngle);
				triangleSolver.setCellContent(toTriangleQuantity(SpaceDiagonalAndHeightAngle).ordinal(), spaceDiagonalAndHeightAngle);
				triangleSolver.createSolvedEntry(toTriangleQuantity(quantity).ordinal(), value, bounds);
			}
			break;
		case SpaceDiagonalAndBaseAngle:
			// An acute angle of a right triangle must be below 90 degrees, whether or not anything
			// else is known.
			if(bounds.getValue() >= 90 && bounds.getMax() >= 90) {
				bounds.setMax(90.0);
				bounds.setMaxExclusive(true);
			}
			if(baseDiagonal != null || spaceDiagonal != null || height != null || spaceDiagonalAndHeightAngle != null) {
				triangleSolver = new TriangleSolver(ShapeType.RightTriangle);
				triangleSolver.setCellContent(toTriangleQuantity(BaseDiagonal).ordinal(), baseDiagonal);
				triangleSolver.setCellContent(toTriangleQuantity(Height).ordinal(), height);
				triangleSolver.setCellContent(toTriangleQuantity(SpaceDiagonal).ordinal(), spaceDiagonal);
				triangleSolver.setCellContent(toTriangleQuantity(SpaceDiagonalAndHeightAngle).ordinal(), spaceDiagonalAndHeightAngle);
				triangleSolver.createSolvedEntry(toTriangleQuantity(quantity).ordinal(), value, bounds);
			}
			break;
		case SpaceDiagonalAndHeightAngle:
			if(bounds.getValue() >= 90 && bounds.getMax() >= 90) {
				bounds.setMax(90.0);
				bounds.setMaxExclusive(true);
			}
			if(baseDiagonal != null || spaceDiagonal != null || spaceDiagonalAndBaseAngle != null || height != null) {
				triangleSolver = new TriangleSolver(ShapeType.RightTriangle);
				triangleSolver.setCellContent(toTriangleQuantity(BaseDiagonal).ordinal(), baseDiagonal);
				triangleSolver.setCellContent(toTriangleQuantity(Height).ordinal(), height);
				triangleSolver.setCellContent(toTriangleQuantity(SpaceDiagonal).ordinal(), spaceDiagonal);
				triangleSolver.setCellContent(toTriangleQuantity(SpaceDiagonalAndBaseAngle).ordinal(), spaceDiagonalAndBaseAngle);
				triangleSolver.createSolvedEntry(toTriangleQuantity(quantity).ordinal(), value, bounds);
			}
			break;
		// Besides the rectangle limits, one face of six cannot reach a sixth of the total area.
		case FaceArea:
			if(height != null || faceDiagonal != null || sideLength != null || faceDiagonalAndBaseAngle != null || faceDiagonalAndHeightAngle != null) {
				RectangleSolver rectangleSolver = new RectangleSolver();
				rectangleSolver.setCellContent(toLateralQuantity(SideLength).ordinal(), sideLength);
				rectangleSolver.setCellContent(toLateralQuantity(Height).ordinal(), height);
				rectangleSolver.setCellContent(toLateralQuantity(FaceDiagonal).ordinal(), faceDiagonal);
				rectangleSolver.setCellContent(toLateralQuantity(FaceDiagonalAndBaseAngle).ordinal(), faceDiagonalAndBaseAngle);
				rectangleSolver.setCellContent(toLateralQuantity(FaceDiagonalAndHeightAngle).ordinal(), faceDiagonalAndHeightAngle);
				rectangleSolver.applyLimits(toLateralQuantity(quantity).ordinal(), value, bounds);
			}
			if(second != null) {
				double areaFromSide = second.getValue();
				areaFromSide /= 6;
				if(bounds.getValue() >= areaFromSide && bounds.getMax() >= areaFromSide) {
					bounds.setMax(areaFromSide);
					bounds.setMaxExclusive(true);
				}
			}
			break;
		case FaceDiagonal:
			if(faceArea != null || height != null || faceDiagonalAndBaseAngle != null || faceDiagonalAndHeightAngle != null || sideLength != null) {
				RectangleSolver rectangleSolver = new RectangleSolver();
				rectangleSolver.setCellContent(toLateralQuantity(SideLength).ordinal(), sideLength);
				rectangleSolver.setCellContent(toLateralQuantity(Height).ordinal(), height);
				rectangleSolver.setCellContent(toLateralQuantity(FaceArea).ordinal(), faceArea);
				rectangleSolver.setCellContent(toLateralQuantity(FaceDiagonalAndBaseAngle).ordinal(), faceDiagonalAndBaseAngle);
				rectangleSolver.setCellContent(toLateralQuantity(FaceDiagonalAndHeightAngle).ordinal(), faceDiagonalAndHeightAngle);
				rectangleSolver.applyLimits(toLateralQuantity(quantity).ordinal(), value, bounds);
			}
			break;
		case FaceDiagonalAndBaseAngle:
			if(bounds.getValue() >= 90 && bounds.getMax() >= 90) {
				bounds.setMax(90.0);
				bounds.setMaxExclusive(true);
			}
			if(height != null || faceDiagonal != null || faceArea != null || sideLength != null || faceDiagonalAndHeightAngle != null) {
				RectangleSolver rectangleSolver = new RectangleSolver();
				rectangleSolver.setCellContent(toLateralQuantity(SideLength).ordinal(), sideLength);
				rectangleSolver.setCellContent(toLateralQuantity(Height).ordinal(), height);
				rectangleSolver.setCellContent(toLateralQuantity(FaceDiagonal).ordinal(), faceDiagonal);
				rectangleSolver.setCellContent(toLateralQuantity(FaceArea).ordinal(), faceArea);
				rectangleSolver.setCellContent(toLateralQuantity(FaceDiagonalAndHeightAngle).ordinal(), faceDiagonalAndHeightAngle);
				rectangleSolver.applyLimits(toLateralQuantity(quantity).ordinal(), value, bounds);
			}
			break;
		case FaceDiagonalAndHeightAngle:
			if(bounds.getValue() >= 90 && bounds.getMax() >= 90) {
				bounds.setMax(90.0);
				bounds.setMaxExclusive(true);
			}
			if(height != null || faceDiagonal != null || faceArea != null || faceDiagonalAndBaseAngle != null || sideLength != null) {
				RectangleSolver rectangleSolver = new RectangleSolver();
				rectangleSolver.setCellContent(toLateralQuantity(SideLength).ordinal(), sideLength);
				rectangleSolver.setCellContent(toLateralQuantity(Height).ordinal(), height);
				rectangleSolver.setCellContent(toLateralQuantity(FaceDiagonal).ordinal(), faceDiagonal);
				rectangleSolver.setCellContent(toLateralQuantity(FaceArea).ordinal(), faceArea);
				rectangleSolver.setCellContent(toLateralQuantity(FaceDiagonalAndBaseAngle).ordinal(), faceDiagonalAndBaseAngle);
				rectangleSolver.applyLimits(toLateralQuantity(quantity).ordinal(), value, bounds);
			}
			break;
		default:
			break;
		}
		// The log gets an entry only when the value breaks the gathered limits; an empty log means
		// the value is accepted.
		checkRange(log, bounds.getMin(), bounds.isMinExclusive(), bounds.getMax(), bounds.isMaxExclusive());
		return log;
	}
	@Override
	public ArrayList<MathDocument> getSectionList() {
		ArrayList<MathDocument> ret = new ArrayList<MathDocument>();
		MathDocument section = new MathDocument();
		section.setTitle(Translator.translate("Objętość"));
		section.appendEntry(new MathEntry(formulas.volumeFormula()));
		section.appendEntry(new MathEntry(formulas.volumeFromSide()));
		ret.add(section);
		section = new MathDocument();
		section.setTitle(Translator.translate("Pole powierzchni"));
		section.appendEntry(new MathEntry(formulas.areaFormula()));
		section.appendEntry(new MathEntry(formulas.areaFromSideAndHeight()));
		ret.add(section);
		section = new MathDocument();
		section.setTitle(Translator.translate("Pole podstawy"));
		// The reset here creates the hexagon solver when none exists yet; without it baseTable
		// would still be null on a first call.
		resetBaseTable();
		section.appendEntry(new MathEntry(resolveReferences(baseTable.getFormulas().areaExpr(), baseTable.getSettings())));
		ret.add(section);
		section = new MathDocument();
		section.setTitle(Translator.translate("Pole powierzchni bocznej"));
		resetLateralTable();
		// The area-from-sides entry is given the extra argument 1, unlike the side formulas that
		// follow it.
		section.appendEntry(new MathEntry(resolveReferences(lateralTable.getBuilder().buildAreaFromSides(), lateralTable.getSettings()), 1));
		section.appendEntry(new MathEntry(resolveReferences(lateralTable.getBuilder().buildSideFormula(ParallelogramQuantity.SideA.ordinal()), lateralTable.getSettings())));
		section.appendEntry(new MathEntry(resolveReferences(lateralTable.getBuilder().buildSideFormula(ParallelogramQuantity.SideB.ordinal()), lateralTable.getSettings())));
		ret.add(section);
		section = new MathDocument();
		section.setTitle(Translator.translate("Wzory uzupełniające"));
		section.appendEntry(new MathEntry(formulas.sideFromVolume()));
		section.appendEntry(new MathEntry(formulas.heightFromVolume()));
		section.appendEntry(new MathEntry(formulas.heightFormula()));
		ret.add(section);
		return ret;
	}
	
	/**
	 * Total area is P = 2·Pp + 6·Pb. Base area 6√3 with face area 10 gives 12√3 + 60, about 80.78.
	 */
	public void computeAreaFromBaseAndFace() {
		if(baseArea == null || faceArea == null) return;
		int calcIndex = Area.ordinal();
		beginCalculation(calcIndex);
		getCalculations(calcIndex).addEntry(new MathEntry(formulas.areaFormula()));
		buildCalculations(calcIndex, new int[] {BaseArea.ordinal(), FaceArea.ordinal()});
		getCalculations(calcIndex).addEntry(new MathEntry(formulas.areaFormula(baseArea, faceArea)));
		second = Expression.sum(
			Expression.multiply(baseArea, new Rational(2)),
			Expression.multiply(faceArea, new Rational(6)));
		getCalculations(calcIndex).addEntry(new MathEntry(formulas.formatTermWithArg(calcIndex, second)));
		endCalculation(calcIndex);
	}
	/**
	 * P = 3√3·a² + 6·a·h: two hexagons of (3√3/2)·a² each, plus six a-by-h faces. With a = 2 and h
	 * = 5 this is 12√3 + 60.
	 */
	public void computeAreaFromSide() {
		if(sideLength == null || height == null) return;
		int calcIndex = Area.ordinal();
		beginCalculation(calcIndex);
		getCalculations(calcIndex).addEntry(new MathEntry(formulas.areaFromSideAndHeight()));
		buildCalculations(calcIndex, new int[] {SideLength.ordinal(), Height.ordinal()});
		getCalculations(calcIndex).addEntry(new MathEntry(formulas.areaFromSideAndHeight(sideLength, height)));
		second = Expression.sum(
			Expression.multiplyAll(
				Expression.power(sideLength, new Fraction(2)),
				new Rational(3),
				MathUtils.createSquareRoot(3, 1)),
			Expression.multiplyAll(sideLength, height, new Rational(6)));
		getCalculations(calcIndex).addEntry(new MathEntry(formulas.formatTermWithArg(calcIndex, second)));
		endCalculation(calcIndex);
	}
	/**
	 * Solves the total area for the base: Pp = (P − 6·Pb) / 2. P = 12√3 + 60 with Pb = 10 gives
	 * 6√3. The result goes into the field without notifying.
	 */
	public void computeBaseAreaFromFaceAndArea() {
		if(second == null || faceArea == null) return;
		int calcIndex = BaseArea.ordinal();
		beginCalculation(calcIndex);
		getCalculations(calcIndex).addEntry(new MathEntry(formulas.baseAreaFormula()));
		buildCalculations(calcIndex, new int[] {Area.ordinal(), FaceArea.ordinal()});
		getCalculations(calcIndex).addEntry(new MathEntry(formulas.baseAreaFormula(second, faceArea)));
		Numeric result = Expression.multiply(faceArea, new Rational(-6));
		result = Expression.sum(second, result);
		baseArea = Expression.multiply(result, new Rational(1, 2));
		getCalculations(calcIndex).addEntry(new MathEntry(formulas.formatTermWithArg(calcIndex, baseArea)));
		endCalculation(calcIndex);
	}
	/**
	 * Asks the hexagon solver, with Area preferred, to derive the area from the side. The result
	 * is copied back only when the solver produced one.
	 */
	public void computeBaseAreaFromSide() {
		if(sideLength == null) return;
		resetBaseTable();
		if(baseTable == null) return;
		int calcIndex = BaseArea.ordinal();
		PolygonProperty targetQuantity = PolygonProperty.Area;
		PolygonProperty sourceQuantity = PolygonProperty.Side;
		baseTable.setPreferred(targetQuantity);
		baseTable.evaluate(sourceQuantity.ordinal(), sideLength);
		if(baseTable.getCellContent(targetQuantity.ordinal()) == null) return;
		beginCalculation(calcIndex);
		baseTable.resolveTermReferences(targetQuantity.ordinal());
		appendCalculations(calcIndex, baseTable.getFormulaSection(targetQuantity.ordinal()));
		buildCalculations(calcIndex, new int[] {SideLength.ordinal()});
		setCellContent(calcIndex, baseTable.getCellContent(targetQuantity.ordinal()));
		appendCalculationsUpTo(calcIndex, baseTable.getCalculations(targetQuantity.ordinal()), 0);
		endCalculation(calcIndex);
	}
	/**
	 * Same route with DiagonalLong as the target of the hexagon solver.
	 */
	public void computeBaseDiagonalFromSide() {
		if(sideLength == null) return;
		resetBaseTable();
		if(baseTable == null) return;
		int calcIndex = BaseDiagonal.ordinal();
		PolygonProperty targetQuantity = PolygonProperty.DiagonalLong;
		PolygonProperty sourceQuantity = PolygonProperty.Side;
		baseTable.setPreferred(targetQuantity);
		baseTable.evaluate(sourceQuantity.ordinal(), sideLength);
		if(baseTable.getCellContent(targetQuantity.ordinal()) == null) return;
		beginCalculation(calcIndex);
		baseTable.resolveTermReferences(targetQuantity.ordinal());
		appendCalculations(calcIndex, baseTable.getFormulaSection(targetQuantity.ordinal()));
		buildCalculations(calcIndex, new int[] {SideLength.ordinal()});
		setCellContent(calcIndex, baseTable.getCellContent(targetQuantity.ordinal()));
		appendCalculationsUpTo(calcIndex, baseTable.getCalculations(targetQuantity.ordinal()), 0);
		endCalculation(calcIndex);
	}
	/**
	 * Pb = (P − 2·Pp) / 6. P = 12√3 + 60 with Pp = 6√3 gives 60 / 6 = 10.
	 */
	public void computeFaceAreaFromAreaAndBase() {
		if(second == null || baseArea == null) return;
		int calcIndex = FaceArea.ordinal();
		beginCalculation(calcIndex);
		getCalculations(calcIndex).addEntry(new MathEntry(formulas.faceAreaFormula()));
		buildCalculations(calcIndex, new int[] {Area.ordinal(), BaseArea.ordinal()});
		getCalculations(calcIndex).addEntry(new MathEntry(formulas.faceAreaFormula(second, baseArea)));
		Numeric result = Expression.multiply(baseArea, new Rational(-2));
		result = Expression.sum(second, result);
		faceArea = Expression.multiply(result, new Rational(1, 6));
		getCalculations(calcIndex).addEntry(new MathEntry(formulas.formatTermWithArg(calcIndex, faceArea)));
		endCalculation(calcIndex);
	}
	/**
	 * h = P / (6a) − (√3/2)·a. With P = 12√3 + 60 and a = 2, P / 12 = √3 + 5, and taking √3 away
	 * leaves h = 5.
	 */
	public void computeHeightFromAreaAndSide() {
		if(sideLength == null || second == null) return;
		int calcIndex = Height.ordinal();
		beginCalculation(calcIndex);
		getCalculations(calcIndex).addEntry(new MathEntry(formulas.heightFormula()));
		buildCalculations(calcIndex, new int[] {Area.ordinal(), SideLength.ordinal()});
		getCalculations(calcIndex).addEntry(new MathEntry(formulas.heightFormula(second, sideLength)));
		Expression result = new Expression(second.clone(), Expression.Operator.Division);
		result.addOperand(Expression.multiply(sideLength, new Rational(6)));
		result.complete();
		height = Expression.sum(
			result,
			Expression.multiplyAll(sideLength, new Rational(-1, 2), MathUtils.createSquareRoot(3, 1)));
		getCalculations(calcIndex).addEntry(new MathEntry(formulas.formatTermWithArg(calcIndex, height)));
		endCalculation(calcIndex);
	}
	/**
	 * Runs the hexagon solver in reverse, from area to side, with Side preferred so the solver
	 * aims at that cell.
	 */
	public void computeSideFromBaseArea() {
		if(baseArea == null) return;
		resetBaseTable();
		if(baseTable == null) return;
		int calcIndex = SideLength.ordinal();
		PolygonProperty targetQuantity = PolygonProperty.Side;
		PolygonProperty sourceQuantity = PolygonProperty.Area;
		baseTable.setPreferred(targetQuantity);
		baseTable.evaluate(sourceQuantity.ordinal(), baseArea);
		if(baseTable.getCellContent(targetQuantity.ordinal()) == null) return;
		beginCalculation(calcIndex);
		baseTable.resolveTermReferences(targetQuantity.ordinal());
		appendCalculations(calcIndex, baseTable.getFormulaSection(targetQuantity.ordinal()));
		buildCalculations(calcIndex, new int[] {BaseArea.ordinal()});
		setCellContent(calcIndex, baseTable.getCellContent(targetQuantity.ordinal()));
		appendCalculationsUpTo(calcIndex, baseTable.getCalculations(targetQuantity.ordinal()), 0);
		endCalculation(calcIndex);
	}
	/**
	 * Side from the long diagonal through the hexagon solver; no result means nothing is recorded.
	 */
	public void computeSideFromBaseDiagonal() {
		if(baseDiagonal == null) return;
		resetBaseTable();
		if(baseTable == null) return;
		int calcIndex = SideLength.ordinal();
		PolygonProperty targetQuantity = PolygonProperty.Side;
		PolygonProperty sourceQuantity = PolygonProperty.DiagonalLong;
		baseTable.setPreferred(targetQuantity);
		baseTable.evaluate(sourceQuantity.ordinal(), baseDiagonal);
		if(baseTable.getCellContent(targetQuantity.ordinal()) == null) return;
		beginCalculation(calcIndex);
		baseTable.resolveTermReferences(targetQuantity.ordinal());
		appendCalculations(calcIndex, baseTable.getFormulaSection(targetQuantity.ordinal()));
		buildCalculations(calcIndex, new int[] {BaseDiagonal.ordinal()});
		setCellContent(calcIndex, baseTable.getCellContent(targetQuantity.ordinal()));
		appendCalculationsUpTo(calcIndex, baseTable.getCalculations(targetQuantity.ordinal()), 0);
		endCalculation(calcIndex);
	}
	@Override
	public void resetSections() {
		for(int index : outputs) setCellContent(index, null);
		super.resetSections();
	}
	/**
	 * Finds one face-diagonal angle from the other through the rectangle solver, with the same
	 * copy-back and early return as solveSpaceDiagonalFromAngle.
	 */
	public void solveFaceDiagonalFromAngle(CubeQuantity targetQuantity, CubeQuantity sourceQuantity) {
		Numeric sourceCell = getCellContent(sourceQuantity.ordinal());
		if(sourceCell == null) return;
		resetLateralTable();
		if(lateralTable == null) return;
		int calcIndex = targetQuantity.ordinal();
		ParallelogramQuantity sourceProperty = toLateralQuantity(sourceQuantity);
		ParallelogramQuantity targetProperty = toLateralQuantity(targetQuantity);
		// a computed source brings its own derivation into the lateral table
		if(!inputs.contains(sourceQuantity.ordinal())) {
			lateralTable.beginCalculation(sourceProperty.ordinal());
			lateralTable.appendCalculationsUpTo(sourceProperty.ordinal(), getCalculations(sourceQuantity.ordinal()), 0);
			lateralTable.endCalculation(sourceProperty.ordinal());
		}
		// The rectangle solver derives the target from this single angle; if it leaves the target
		// empty, the method returns with nothing recorded.
		lateralTable.evaluate(sourceProperty.ordinal(), sourceCell);
		if(lateralTable.getCellContent(targetProperty.ordinal()) == null) return;
		beginCalculation(calcIndex);
		lateralTable.resolveTermReferences(targetProperty.ordinal());
		appendCalculations(calcIndex, lateralTable.getFormulaSection(targetProperty.ordinal()));
		buildCalculations(calcIndex, new int[] {sourceQuantity.ordinal()});
		setCellContent(calcIndex, lateralTable.getCellContent(targetProperty.ordinal()));
		appendCalculationsUpTo(calcIndex, lateralTable.getCalculations(targetProperty.ordinal()), 0);
		endCalculation(calcIndex);
	}
	/**
	 * Solves one rectangle quantity from two others. All three must map through toLateralQuantity,
	 * which holds for the combinations trySolve passes. The two sources are loaded with auto
	 * update off and then on, as in the triangle case.
	 */
	public void solveFaceTriangle(CubeQuantity targetQuantity, CubeQuantity firstSourceQuantity, CubeQuantity secondSourceQuantity) {
		Numeric firstSourceCell = getCellContent(firstSourceQuantity.ordinal());
		Numeric secondSourceCell = getCellContent(secondSourceQuantity.ordinal());
		if(firstSourceCell == null || secondSourceCell == null) return;
		resetLateralTable();
		if(lateralTable == null) return;
		int calcIndex = targetQuantity.ordinal();
		ParallelogramQuantity firstSourceProperty = toLateralQuantity(firstSourceQuantity);
		ParallelogramQuantity secondSourceProperty = toLateralQuantity(secondSourceQuantity);
		ParallelogramQuantity targetProperty = toLateralQuantity(targetQuantity);
		lateralTable.setAutoUpdate(false);
		lateralTable.evaluate(firstSourceProperty.ordinal(), firstSourceCell);
		lateralTable.setAutoUpdate(true);
		lateralTable.evaluate(secondSourceProperty.ordinal(), secondSourceCell);
		// Without a target value the method stops before beginCalculation, so the prism cell and
		// its calculation stay as they were.
		if(lateralTable.getCellContent(targetProperty.ordinal()) == null) return;
		beginCalculation(calcIndex);
		lateralTable.resolveTermReferences(targetProperty.ordinal());
		appendCalculations(calcIndex, lateralTable.getFormulaSection(targetProperty.ordinal()));
		buildCalculations(calcIndex, new int[] {firstSourceQuantity.ordinal(), secondSourceQuantity.ordinal()});
		setCellContent(calcIndex, lateralTable.getCellContent(targetProperty.ordinal()));
		appendCalculationsUpTo(calcIndex, lateralTable.getCalculations(targetProperty.ordinal()), 0);
		endCalculation(calcIndex);
	}
}

/*
 * Derives every quantity of a regular square pyramid that can be obtained from the values a user
 * enters, and checks each entered value against the limits the other known values impose.
 * recalculateAll repeatedly asks canDerive about each quantity. canDerive picks the first rule
 * whose sources are known and either applies a direct formula (volume, total area, face area, base
 * area) or passes the values to a helper solver. The helpers are a square for the base and three
 * isosceles triangles: a lateral face, the section through the apex and the midpoints of two
 * opposite base sides, and the section through two opposite lateral edges. Results go straight
 * into the fields through setCellContent, and each cell's derivation steps are recorded between
 * beginCalculation and endCalculation. computeResult validates an entered value, evaluate stores
 * it through the notifying setters, and getSectionList assembles the reference formulas.
 */
package app.triangle2;

import app.ErrorLog;
import app.Message;
import app.TermTable;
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
import java.util.LinkedHashMap;

/**
 * The Class SquarePyramidSolver.
 */
public class SquarePyramidSolver extends FormulaBase {
	
	/** The angle apex. */
	private Numeric angleApex;
	
	/** The angle lateral edges. */
	private Numeric angleLateralEdges;
	
	/** The angle base and lateral edges. */
	private Numeric angleBaseAndLateralEdges;
	
	/** The area of the cross section by edges. */
	private Numeric angleCrossSectionByEdges;
	
	/** The angle lateral edge and base. */
	private Numeric angleLateralEdgeAndBase;
	
	/** The angle opposite lateral edges. */
	private Numeric angleOppositeLateralEdges;
	
	/** The base solver. */
	private SquareFigure baseSolver;
	
	/** The face area solver. */
	private TriangleSolver faceAreaSolver;
	
	/** The cross section solver. */
	private TriangleSolver crossSectionSolver;
	
	/** The cross section by edges solver. */
	private TriangleSolver crossSectionByEdgesSolver;
	
	/** The side length. */
	private Numeric sideLength;
	
	/** The height. */
	private Numeric height;
	
	/** The lateral height. */
	private Numeric lateralHeight;
	
	/** The lateral edge. */
	private Numeric lateralEdge;
	
	/** The volume. */
	private Numeric volume;
	
	/** The face area. */
	private Numeric faceArea;
	
	/** The base area. */
	private Numeric baseArea;
	
	/** The base diagonal. */
	private Numeric baseDiagonal;
	
	/** The cross section area. */
	private Numeric crossSectionArea;
	
	/** The angle cross section. */
	private Numeric angleCrossSection;
	
	/** The formulas. */
	private PyramidFormulas2 formulas;
	
	/**
	 * Instantiates a new square pyramid solver.
	 */
	public SquarePyramidSolver() {
		// Builds the default term table with PyramidFormulas2.buildDefinitions and delegates to
		// the next constructor. This means cells, labels and formulas are always set before any
		// solving method can run.
		this(PyramidFormulas2.buildDefinitions());
	}
	
	/**
	 * Instantiates a new square pyramid solver.
	 *
	 * @param cells the cells
	 */
	public SquarePyramidSolver(TermTable cells) {
		// Supplies the default labels from PyramidFormulas2.quantityLabels. The labels are keyed
		// by quantity index, just as the cells are.
		this(cells, PyramidFormulas2.quantityLabels());
	}
	
	/**
	 * Instantiates a new square pyramid solver.
	 *
	 * @param cells the cells
	 * @param languageLabels the language labels
	 */
	public SquarePyramidSolver(TermTable cells, LinkedHashMap<Integer, String> languageLabels) {
		super();
		// The ensure methods copy their terms from this table, so it must be non-null before any
		// solve method is called. Each helper solver then displays the pyramid's own symbols.
		this.cells = cells;
		labels = languageLabels;
		// The formula builder receives the same cells and labels, so formula text and displayed
		// cells use identical symbols for each quantity.
		formulas = new PyramidFormulas2(cells, languageLabels);
	}
	
	/**
	 * Converts to triangle variable.
	 *
	 * @param quantity the quantity
	 * @return the triangle side
	 */
	private TriangleProperty toTriangleVariable(PyramidQuantity quantity) {
		
		// Maps a pyramid quantity onto the isosceles triangle cut through two opposite lateral
		// edges. Its base SideA is the base diagonal, each leg SideB is a lateral edge, and
		// HeightA onto the diagonal is the pyramid height. Area is the cross-section area, the
		// apex angle Alpha lies between opposite edges, and the base angle Beta lies between an
		// edge and the base. canDerive passes only these six quantities to the by-edges solve
		// methods, so the null fallback is never dereferenced there.
		switch (quantity) {
		case Height:
			return TriangleProperty.HeightA;
			
		case BaseDiagonal:
			return TriangleProperty.SideA;
			
		case LateralEdge:
			return TriangleProperty.SideB;
			
		case AngleLateralEdgeAndBase:
			return TriangleProperty.Beta;
			
		case AngleOppositeLateralEdges:
			return TriangleProperty.Alpha;
			
		case AreaCrossSectionByEdges:
			return TriangleProperty.Area;
			
		default:
			break;
		}
		
		return null;
	}
	
	/**
	 * Converts to cross section variable.
	 *
	 * @param quantity the quantity
	 * @return the triangle side
	 */
	private TriangleProperty toCrossSectionVariable(PyramidQuantity quantity) {
		
		// ordinals: 10 AreaCrossSection, 1 Height, 0 SideLength, 3 LateralHeight, 12 AngleApex, 11 AngleCrossSection
		switch (quantity.ordinal()) {
		// Maps onto the section through the apex and the midpoints of two opposite base sides.
		// SideA is the base side, each leg SideB is a lateral height, HeightA is the pyramid
		// height, Alpha is the apex angle and Beta is the section's base angle. Because the switch
		// compares raw ordinals, this mapping silently changes if the PyramidQuantity constants
		// are reordered.
		case 10:
			return TriangleProperty.Area;
			
		case 1:
			return TriangleProperty.HeightA;
			
		case 0:
			return TriangleProperty.SideA;
			
		case 3:
			return TriangleProperty.SideB;
			
		case 12:
			return TriangleProperty.Alpha;
			
		case 11:
			return TriangleProperty.Beta;
			
		default:
			break;
		}
		
		return null;
	}
	
	/**
	 * Converts to face variable.
	 *
	 * @param quantity the quantity
	 * @return the triangle side
	 */
	private TriangleProperty toFaceVariable(PyramidQuantity quantity) {
		
		// Maps onto one lateral face. SideA is the base side, each leg SideB is a lateral edge,
		// and HeightA onto the base side is the lateral height. Alpha is the face's apex angle
		// between two lateral edges, and Beta is the angle between the base side and a lateral
		// edge. canDerive only routes these six quantities into the face solve methods.
		switch (quantity) {
		case SideLength:
			return TriangleProperty.SideA;
			
		case FaceArea:
			return TriangleProperty.Area;
			
		case LateralHeight:
			return TriangleProperty.HeightA;
			
		case LateralEdge:
			return TriangleProperty.SideB;
			
		case AngleBaseAndLateralEdges:
			return TriangleProperty.Beta;
			
		case AngleLateralEdges:
			return TriangleProperty.Alpha;
			
		default:
			break;
		}
		
		return null;
	}
	
	/**
	 * Converts to base variable.
	 *
	 * @param quantity the quantity
	 * @return the regular polygon quantity
	 */
	private RegularPolygonQuantity toBaseVariable(PyramidQuantity quantity) {
		
		// Maps the four base quantities onto the square solver's own indices. solveBaseSingle is
		// only called with these four, so the null branch is not reached from canDerive.
		switch (quantity) {
		case SideLength:
			return RegularPolygonQuantity.Side;
			
		case BaseArea:
			return RegularPolygonQuantity.Area;
			
		case BaseDiagonal:
			return RegularPolygonQuantity.Diagonal;
			
		case BasePerimeter:
			return RegularPolygonQuantity.Perimeter;
			
		default:
			break;
		}
		
		return null;
	}
	
	/**
	 * Gets the title.
	 *
	 * @return the title
	 */
	public static String getTitle() {
		// Static so the title is available without an instance. getName returns this same text.
		return Translator.translate("Ostrosłup prawidłowy czworokątny");
	}
	
	/**
	 * Ensure cross section by edges solver.
	 */
	private void ensureCrossSectionByEdgesSolver() {
		
		// Lazily builds the by-edges triangle solver. Each triangle slot is copied from the
		// matching pyramid cell term, so the triangle's derivation steps are shown with pyramid
		// symbols. On later calls, clear empties the existing solver so values from an earlier
		// solve cannot leak into this one. recalculateAll sets the field to null, which forces a
		// rebuild from the current cell terms.
		if (crossSectionByEdgesSolver == null) {
			TriangleProperty targetVariable = TriangleProperty.Alpha;
			// Alpha is the triangle's apex angle. The table is built for it, and its slot is then
			// filled from AngleOppositeLateralEdges two lines below.
			TermTable cellData = TriangleProblem.buildSymbolsFor(targetVariable, true);
			cellData.copyTerm(TriangleProperty.SideA.ordinal(), cells.getTerm(PyramidQuantity.BaseDiagonal.ordinal()));
			cellData.copyTerm(TriangleProperty.SideB.ordinal(), cells.getTerm(PyramidQuantity.LateralEdge.ordinal()));
			cellData.copyTerm(TriangleProperty.HeightA.ordinal(), cells.getTerm(PyramidQuantity.Height.ordinal()));
			cellData.copyTerm(TriangleProperty.Area.ordinal(), cells.getTerm(PyramidQuantity.AreaCrossSectionByEdges.ordinal()));
			cellData.copyTerm(targetVariable.ordinal(), cells.getTerm(PyramidQuantity.AngleOppositeLateralEdges.ordinal()));
			cellData.copyTerm(TriangleProperty.Beta.ordinal(), cells.getTerm(PyramidQuantity.AngleLateralEdgeAndBase.ordinal()));
			
			// The helper rule and the rule tell the triangle solver which pyramid context and
			// which isosceles half-triangle method to use when it writes out its steps.
			crossSectionByEdgesSolver = new TriangleSolver(ShapeType.IsoscelesTriangle, cellData);
			crossSectionByEdgesSolver.setHelperRule(ShapeType.SquarePyramid);
			crossSectionByEdgesSolver.setRule(SolutionMethod.SquarePyramidCrossSectionByEdgesIsoscelesHalfTriangle);
		} else {
			crossSectionByEdgesSolver.clear();
		}
	}
	
	/**
	 * Ensure cross section solver.
	 */
	private void ensureCrossSectionSolver() {
		
		// The same lazy pattern as the by-edges solver, for the section through the apex and the
		// midpoints of opposite base sides. Side length is the base, lateral height is the leg and
		// pyramid height is the altitude. Reuse clears earlier values, and recalculateAll nulls
		// the field to force a rebuild.
		if (crossSectionSolver == null) {
			TriangleProperty targetVariable = TriangleProperty.Alpha;
			TermTable cellData = TriangleProblem.buildSymbolsFor(targetVariable, true);
			cellData.copyTerm(TriangleProperty.SideA.ordinal(), cells.getTerm(PyramidQuantity.SideLength.ordinal()));
			cellData.copyTerm(TriangleProperty.SideB.ordinal(), cells.getTerm(PyramidQuantity.LateralHeight.ordinal()));
			cellData.copyTerm(TriangleProperty.HeightA.ordinal(), cells.getTerm(PyramidQuantity.Height.ordinal()));
			cellData.copyTerm(TriangleProperty.Area.ordinal(), cells.getTerm(PyramidQuantity.AreaCrossSection.ordinal()));
			cellData.copyTerm(targetVariable.ordinal(), cells.getTerm(PyramidQuantity.AngleApex.ordinal()));
			cellData.copyTerm(TriangleProperty.Beta.ordinal(), cells.getTerm(PyramidQuantity.AngleCrossSection.ordinal()));
			
			crossSectionSolver = new TriangleSolver(ShapeType.IsoscelesTriangle, cellData);
			crossSectionSolver.setHelperRule(ShapeType.SquarePyramid);
			crossSectionSolver.setRule(SolutionMethod.SquarePyramidCrossSectionIsoscelesHalfTriangle);
		} else {
			crossSectionSolver.clear();
		}
	}
	
	/**
	 * Ensure face area solver.
	 */
	private void ensureFaceAreaSolver() {
		
		// The same lazy pattern for a lateral face. Side length is the base, lateral edge is the
		// leg, lateral height is the altitude and face area is the area. Reuse clears the solver,
		// and a recalculation rebuilds it.
		if (faceAreaSolver == null) {
			TriangleProperty targetVariable = TriangleProperty.Alpha;
			TermTable cellData = TriangleProblem.buildSymbolsFor(targetVariable, true);
			cellData.copyTerm(TriangleProperty.SideA.ordinal(), cells.getTerm(PyramidQuantity.SideLength.ordinal()));
			cellData.copyTerm(TriangleProperty.SideB.ordinal(), cells.getTerm(PyramidQuantity.LateralEdge.ordinal()));
			cellData.copyTerm(TriangleProperty.HeightA.ordinal(), cells.getTerm(PyramidQuantity.LateralHeight.ordinal()));
			cellData.copyTerm(TriangleProperty.Area.ordinal(), cells.getTerm(PyramidQuantity.FaceArea.ordinal()));
			cellData.copyTerm(targetVariable.ordinal(), cells.getTerm(PyramidQuantity.AngleLateralEdges.ordinal()));
			cellData.copyTerm(TriangleProperty.Beta.ordinal(), cells.getTerm(PyramidQuantity.AngleBaseAndLateralEdges.ordinal()));
			
			faceAreaSolver = new TriangleSolver(ShapeType.IsoscelesTriangle, cellData);
			faceAreaSolver.setHelperRule(ShapeType.SquarePyramid);
			faceAreaSolver.setRule(SolutionMethod.SquarePyramidFaceIsoscelesHalfTriangle);
		} else {
			faceAreaSolver.clear();
		}
	}
	
	/**
	 * Ensure base solver.
	 */
	private void ensureBaseSolver() {
		
		// Lazily builds the square solver for the base from SquareFormulas, copying the four
		// pyramid base terms into it. recalculateAll never nulls baseSolver, so it keeps the term
		// copies from its first build and is only cleared on later calls.
		if (baseSolver == null) {
			TermTable cellData = SquareFormulas.createFormulas();
			cellData.copyTerm(RegularPolygonQuantity.Side.ordinal(), cells.getTerm(PyramidQuantity.SideLength.ordinal()));
			cellData.copyTerm(RegularPolygonQuantity.Diagonal.ordinal(), cells.getTerm(PyramidQuantity.BaseDiagonal.ordinal()));
			cellData.copyTerm(RegularPolygonQuantity.Area.ordinal(), cells.getTerm(PyramidQuantity.BaseArea.ordinal()));
			cellData.copyTerm(RegularPolygonQuantity.Perimeter.ordinal(), cells.getTerm(PyramidQuantity.BasePerimeter.ordinal()));
			
			baseSolver = new SquareFigure(cellData);
		} else {
			baseSolver.clear();
		}
	}
	
	/**
	 * Can derive.
	 *
	 * @param indexAll the quantity to derive
	 * @param input the known quantities
	 * @return true, if successful
	 */
	private boolean canDerive(PyramidQuantity indexAll, ArrayList<Integer> input) {
		// Tries to derive one quantity from the indices in input and reports true as soon as a
		// rule matches. A quantity already in the list is never recomputed, which makes
		// recalculateAll's loop stop. Each case checks its rules in order and uses the first
		// match. The called method writes the result into the field, but it returns silently if a
		// source field is null or the helper solver yields nothing, and true is reported either
		// way.
		if (input.contains(indexAll.ordinal())) {
			return false;
		}
		
		switch (indexAll) {
		// Single-source base rules come first, because the square solver gets the side from any
		// one of perimeter, diagonal or area. For example, BaseArea 16 gives side 4. After them
		// come pairs on the face triangle, the apex section triangle and the volume with the
		// height.
		case SideLength:
			if (input.contains(PyramidQuantity.BasePerimeter.ordinal())) {
				solveBaseSingle(PyramidQuantity.SideLength, PyramidQuantity.BasePerimeter);
				return true;
			}
			
			if (input.contains(PyramidQuantity.BaseDiagonal.ordinal())) {
				solveBaseSingle(PyramidQuantity.SideLength, PyramidQuantity.BaseDiagonal);
				return true;
			}
			
			if (input.contains(PyramidQuantity.BaseArea.ordinal())) {
				solveBaseSingle(PyramidQuantity.SideLength, PyramidQuantity.BaseArea);
				return true;
			}
			
			// From here on, two known values of one triangle fix it. The side is SideA in both the
			// face triangle and the apex section triangle, so either triangle can supply it.
			if (input.contains(PyramidQuantity.FaceArea.ordinal()) && input.contains(PyramidQuantity.LateralHeight.ordinal())) {
				solveFaceAreaPair(indexAll, PyramidQuantity.LateralHeight, PyramidQuantity.FaceArea);
				return true;
			}
			
			if (input.contains(PyramidQuantity.Height.ordinal()) && input.contains(PyramidQuantity.AreaCrossSection.ordinal())) {
				solveCrossSectionPair(indexAll, PyramidQuantity.AreaCrossSection, PyramidQuantity.Height);
				return true;
			}
			
			if (input.contains(PyramidQuantity.LateralEdge.ordinal()) && input.contains(PyramidQuantity.LateralHeight.ordinal())) {
				solveFaceAreaPair(indexAll, PyramidQuantity.LateralHeight, PyramidQuantity.LateralEdge);
				return true;
			}
			
			if (input.contains(PyramidQuantity.Height.ordinal()) && input.contains(PyramidQuantity.LateralHeight.ordinal())) {
				solveCrossSectionPair(indexAll, PyramidQuantity.LateralHeight, PyramidQuantity.Height);
				return true;
			}
			
			if (input.contains(PyramidQuantity.LateralEdge.ordinal()) && input.contains(PyramidQuantity.AngleBaseAndLateralEdges.ordinal())) {
				solveFaceAreaPair(indexAll, PyramidQuantity.AngleBaseAndLateralEdges, PyramidQuantity.LateralEdge);
				return true;
			}
			
			if (input.contains(PyramidQuantity.LateralEdge.ordinal()) && input.contains(PyramidQuantity.AngleLateralEdges.ordinal())) {
				solveFaceAreaPair(indexAll, PyramidQuantity.AngleLateralEdges, PyramidQuantity.LateralEdge);
				return true;
			}
			
			if (input.contains(PyramidQuantity.LateralHeight.ordinal()) && input.contains(PyramidQuantity.AngleBaseAndLateralEdges.ordinal())) {
				solveFaceAreaPair(indexAll, PyramidQuantity.AngleBaseAndLateralEdges, PyramidQuantity.LateralHeight);
				return true;
			}
			
			if (input.contains(PyramidQuantity.LateralHeight.ordinal()) && input.contains(PyramidQuantity.AngleLateralEdges.ordinal())) {
				solveFaceAreaPair(indexAll, PyramidQuantity.AngleLateralEdges, PyramidQuantity.LateralHeight);
				return true;
			}
			
			// The volume with the height goes to solveVolumePair, which uses its own formula
			// branch for a side-length target.
			if (input.contains(PyramidQuantity.Volume.ordinal()) && input.contains(PyramidQuantity.Height.ordinal())) {
				solveVolumePair(indexAll, PyramidQuantity.Height);
				return true;
			}
			
			if (input.contains(PyramidQuantity.LateralEdge.ordinal()) && input.contains(PyramidQuantity.FaceArea.ordinal())) {
				solveFaceAreaPair(indexAll, PyramidQuantity.FaceArea, PyramidQuantity.LateralEdge);
				return true;
			}
			
			if (input.contains(PyramidQuantity.FaceArea.ordinal()) && input.contains(PyramidQuantity.AngleBaseAndLateralEdges.ordinal())) {
				solveFaceAreaPair(indexAll, PyramidQuantity.AngleBaseAndLateralEdges, PyramidQuantity.FaceArea);
				return true;
			}
			
			if (input.contains(PyramidQuantity.FaceArea.ordinal()) && input.contains(PyramidQuantity.AngleLateralEdges.ordinal())) {
				solveFaceAreaPair(indexAll, PyramidQuantity.AngleLateralEdges, PyramidQuantity.FaceArea);
				return true;
			}
			
			if (input.contains(PyramidQuantity.Height.ordinal()) && input.contains(PyramidQuantity.AngleCrossSection.ordinal())) {
				solveCrossSectionPair(indexAll, PyramidQuantity.AngleCrossSection, PyramidQuantity.Height);
				return true;
			}
			
			if (input.contains(PyramidQuantity.Height.ordinal()) && input.contains(PyramidQuantity.AngleApex.ordinal())) {
				solveCrossSectionPair(indexAll, PyramidQuantity.AngleApex, PyramidQuantity.Height);
				return true;
			}
			
			if (input.contains(PyramidQuantity.LateralHeight.ordinal()) && input.contains(PyramidQuantity.AngleCrossSection.ordinal())) {
				solveCrossSectionPair(indexAll, PyramidQuantity.AngleCrossSection, PyramidQuantity.LateralHeight);
				return true;
			}
			
			if (input.contains(PyramidQuantity.LateralHeight.ordinal()) && input.contains(PyramidQuantity.AngleApex.ordinal())) {
				solveCrossSectionPair(indexAll, PyramidQuantity.AngleApex, PyramidQuantity.LateralHeight);
				return true;
			}
			
			if (input.contains(PyramidQuantity.LateralHeight.ordinal()) && input.contains(PyramidQuantity.AreaCrossSection.ordinal())) {
				solveCrossSectionPair(indexAll, PyramidQuantity.AreaCrossSection, PyramidQuantity.LateralHeight);
				return true;
			}
			
			if (input.contains(PyramidQuantity.AreaCrossSection.ordinal()) && input.contains(PyramidQuantity.AngleApex.ordinal())) {
				solveCrossSectionPair(indexAll, PyramidQuantity.AngleApex, PyramidQuantity.AreaCrossSection);
				return true;
			}
			
			if (input.contains(PyramidQuantity.AreaCrossSection.ordinal()) && input.contains(PyramidQuantity.AngleCrossSection.ordinal())) {
				solveCrossSectionPair(indexAll, PyramidQuantity.AreaCrossSection, PyramidQuantity.AngleCrossSection);
				return true;
			}
			break;
			
		// The volume pairs come first. With V 12 and side 3, the height is 3·12/9 = 4. With base
		// area 9, the height is 3·12/9 = 4 through the general branch. After that, the height is
		// the altitude HeightA of both the apex section triangle and the by-edges triangle, so
		// pairs from either triangle apply.
		case Height:
			if (input.contains(PyramidQuantity.Volume.ordinal()) && input.contains(PyramidQuantity.SideLength.ordinal())) {
				solveVolumePair(indexAll, PyramidQuantity.SideLength);
				return true;
			}
			
			if (input.contains(PyramidQuantity.Volume.ordinal()) && input.contains(PyramidQuantity.BaseArea.ordinal())) {
				solveVolumePair(indexAll, PyramidQuantity.BaseArea);
				return true;
			}
			
			if (input.contains(PyramidQuantity.SideLength.ordinal()) && input.contains(PyramidQuantity.AreaCrossSection.ordinal())) {
				solveCrossSectionPair(indexAll, PyramidQuantity.AreaCrossSection, PyramidQuantity.SideLength);
				return true;
			}
			
			if (input.contains(PyramidQuantity.BaseDiagonal.ordinal()) && input.contains(PyramidQuantity.AreaCrossSectionByEdges.ordinal())) {
				solveByEdgesPair(indexAll, PyramidQuantity.AreaCrossSectionByEdges, PyramidQuantity.BaseDiagonal);
				return true;
			}
			
			if (input.contains(PyramidQuantity.SideLength.ordinal()) && input.contains(PyramidQuantity.LateralHeight.ordinal())) {
				solveCrossSectionPair(indexAll, PyramidQuantity.LateralHeight, PyramidQuantity.SideLength);
				return true;
			}
			
			if (input.contains(PyramidQuantity.BaseDiagonal.ordinal()) && input.contains(PyramidQuantity.LateralEdge.ordinal())) {
				solveByEdgesPair(indexAll, PyramidQuantity.LateralEdge, PyramidQuantity.BaseDiagonal);
				return true;
			}
			
			if (input.contains(PyramidQuantity.SideLength.ordinal()) && input.contains(PyramidQuantity.AngleCrossSection.ordinal())) {
				solveCrossSectionPair(indexAll, PyramidQuantity.AngleCrossSection, PyramidQuantity.SideLength);
				return true;
			}
			
			if (input.contains(PyramidQuantity.SideLength.ordinal()) && input.contains(PyramidQuantity.AngleApex.ordinal())) {
				solveCrossSectionPair(indexAll, PyramidQuantity.AngleApex, PyramidQuantity.SideLength);
				return true;
			}
			
			if (input.contains(PyramidQuantity.LateralHeight.ordinal()) && input.contains(PyramidQuantity.AngleCrossSection.ordinal())) {
				solveCrossSectionPair(indexAll, PyramidQuantity.AngleCrossSection, PyramidQuantity.LateralHeight);
				return true;
			}
			
			if (input.contains(PyramidQuantity.LateralHeight.ordinal()) && input.contains(PyramidQuantity.AngleApex.ordinal())) {
				solveCrossSectionPair(indexAll, PyramidQuantity.AngleApex, PyramidQuantity.LateralHeight);
				return true;
			}
			
			if (input.contains(PyramidQuantity.BaseDiagonal.ordinal()) && input.contains(PyramidQuantity.AngleLateralEdgeAndBase.ordinal())) {
				solveByEdgesPair(indexAll, PyramidQuantity.AngleLateralEdgeAndBase, PyramidQuantity.BaseDiagonal);
				return true;
			}
			
			if (input.contains(PyramidQuantity.BaseDiagonal.ordinal()) && input.contains(PyramidQuantity.AngleOppositeLateralEdges.ordinal())) {
				solveByEdgesPair(indexAll, PyramidQuantity.AngleOppositeLateralEdges, PyramidQuantity.BaseDiagonal);
				return true;
			}
			
			if (input.contains(PyramidQuantity.LateralEdge.ordinal()) && input.contains(PyramidQuantity.AngleLateralEdgeAndBase.ordinal())) {
				solveByEdgesPair(indexAll, PyramidQuantity.AngleLateralEdgeAndBase, PyramidQuantity.LateralEdge);
				return true;
			}
			
			if (input.contains(PyramidQuantity.LateralEdge.ordinal()) && input.contains(PyramidQuantity.AngleOppositeLateralEdges.ordinal())) {
				solveByEdgesPair(indexAll, PyramidQuantity.AngleOppositeLateralEdges, PyramidQuantity.LateralEdge);
				return true;
			}
			
			if (input.contains(PyramidQuantity.LateralHeight.ordinal()) && input.contains(PyramidQuantity.AreaCrossSection.ordinal())) {
				solveCrossSectionPair(indexAll, PyramidQuantity.AreaCrossSection, PyramidQuantity.LateralHeight);
				return true;
			}
			
			if (input.contains(PyramidQuantity.LateralEdge.ordinal()) && input.contains(PyramidQuantity.AreaCrossSectionByEdges.ordinal())) {
				solveByEdgesPair(indexAll, PyramidQuantity.AreaCrossSectionByEdges, PyramidQuantity.LateralEdge);
				return true;
			}
			break;
			
		// Both rules go through computeVolume. When both could apply, the base area with the
		// height is preferred over the side with the height, because it is checked first.
		case Volume:
			if (input.contains(PyramidQuantity.BaseArea.ordinal()) && input.contains(PyramidQuantity.Height.ordinal())) {
				computeVolume(PyramidQuantity.BaseArea);
				return true;
			}
			
			if (input.contains(PyramidQuantity.SideLength.ordinal()) && input.contains(PyramidQuantity.Height.ordinal())) {
				computeVolume(PyramidQuantity.SideLength);
				return true;
			}
			break;
			
		// Total area has only one rule: base area plus four face areas, computed by computeArea.
		case Area:
			if (input.contains(PyramidQuantity.FaceArea.ordinal()) && input.contains(PyramidQuantity.BaseArea.ordinal())) {
				computeArea();
				return true;
			}
			break;
			
		// Total minus base is tried first, through computeFaceArea. Otherwise any two known face
		// triangle values fix the triangle, and its area is the face area.
		case FaceArea:
			if (input.contains(PyramidQuantity.Area.ordinal()) && input.contains(PyramidQuantity.BaseArea.ordinal())) {
				computeFaceArea();
				return true;
			}
			
			if (input.contains(PyramidQuantity.SideLength.ordinal()) && input.contains(PyramidQuantity.LateralHeight.ordinal())) {
				solveFaceAreaPair(indexAll, PyramidQuantity.SideLength, PyramidQuantity.LateralHeight);
				return true;
			}
			
			if (input.contains(PyramidQuantity.SideLength.ordinal()) && input.contains(PyramidQuantity.LateralEdge.ordinal())) {
				solveFaceAreaPair(indexAll, PyramidQuantity.SideLength, PyramidQuantity.LateralEdge);
				return true;
			}
			
			if (input.contains(PyramidQuantity.LateralHeight.ordinal()) && input.contains(PyramidQuantity.LateralEdge.ordinal())) {
				solveFaceAreaPair(indexAll, PyramidQuantity.LateralHeight, PyramidQuantity.LateralEdge);
				return true;
			}
			
			if (input.contains(PyramidQuantity.SideLength.ordinal()) && input.contains(PyramidQuantity.AngleLateralEdges.ordinal())) {
				solveFaceAreaPair(indexAll, PyramidQuantity.AngleLateralEdges, PyramidQuantity.SideLength);
				return true;
			}
			
			if (input.contains(PyramidQuantity.SideLength.ordinal()) && input.contains(PyramidQuantity.AngleBaseAndLateralEdges.ordinal())) {
				solveFaceAreaPair(indexAll, PyramidQuantity.AngleBaseAndLateralEdges, PyramidQuantity.SideLength);
				return true;
			}
			
			if (input.contains(PyramidQuantity.LateralHeight.ordinal()) && input.contains(PyramidQuantity.AngleLateralEdges.ordinal())) {
				solveFaceAreaPair(indexAll, PyramidQuantity.AngleLateralEdges, PyramidQuantity.LateralHeight);
				return true;
			}
			
			if (input.contains(PyramidQuantity.LateralHeight.ordinal()) && input.contains(PyramidQuantity.AngleBaseAndLateralEdges.ordinal())) {
				solveFaceAreaPair(indexAll, PyramidQuantity.AngleBaseAndLateralEdges, PyramidQuantity.LateralHeight);
				return true;
			}
			
			if (input.contains(PyramidQuantity.LateralEdge.ordinal()) && input.contains(PyramidQuantity.AngleLateralEdges.ordinal())) {
				solveFaceAreaPair(indexAll, PyramidQuantity.AngleLateralEdges, PyramidQuantity.LateralEdge);
				return true;
			}
			
			if (input.contains(PyramidQuantity.LateralEdge.ordinal()) && input.contains(PyramidQuantity.AngleBaseAndLateralEdges.ordinal())) {
				solveFaceAreaPair(indexAll, PyramidQuantity.AngleBaseAndLateralEdges, PyramidQuantity.LateralEdge);
				return true;
			}
			break;
			
		// The square solver derives base area from any one base quantity. Failing that, S = 3V/H
		// (V 12, H 4 gives 9), and then S = P − 4F through computeBaseArea.
		case BaseArea:
			if (input.contains(PyramidQuantity.SideLength.ordinal())) {
				solveBaseSingle(PyramidQuantity.BaseArea, PyramidQuantity.SideLength);
				return true;
			}
			
			if (input.contains(PyramidQuantity.BaseDiagonal.ordinal())) {
				solveBaseSingle(PyramidQuantity.BaseArea, PyramidQuantity.BaseDiagonal);
				return true;
			}
			
			if (input.contains(PyramidQuantity.BasePerimeter.ordinal())) {
				solveBaseSingle(indexAll, PyramidQuantity.BasePerimeter);
				return true;
			}
			
			if (input.contains(PyramidQuantity.Volume.ordinal()) && input.contains(PyramidQuantity.Height.ordinal())) {
				solveVolumePair(PyramidQuantity.BaseArea, PyramidQuantity.Height);
				return true;
			}
			
			if (input.contains(PyramidQuantity.Area.ordinal()) && input.contains(PyramidQuantity.FaceArea.ordinal())) {
				computeBaseArea();
				return true;
			}
			break;
			
		// Base rules come first. Otherwise the diagonal is the base of the by-edges triangle, so
		// any two of height, lateral edge, that section's area or its two angles determine it.
		case BaseDiagonal:
			if (input.contains(PyramidQuantity.SideLength.ordinal())) {
				solveBaseSingle(PyramidQuantity.BaseDiagonal, PyramidQuantity.SideLength);
				return true;
			}
			
			if (input.contains(PyramidQuantity.BaseArea.ordinal())) {
				solveBaseSingle(PyramidQuantity.BaseDiagonal, PyramidQuantity.BaseArea);
				return true;
			}
			
			if (input.contains(PyramidQuantity.BasePerimeter.ordinal())) {
				solveBaseSingle(indexAll, PyramidQuantity.BasePerimeter);
				return true;
			}
			
			if (input.contains(PyramidQuantity.AreaCrossSectionByEdges.ordinal()) && input.contains(PyramidQuantity.Height.ordinal())) {
				solveByEdgesPair(indexAll, PyramidQuantity.Height, PyramidQuantity.AreaCrossSectionByEdges);
				return true;
			}
			
			if (input.contains(PyramidQuantity.LateralEdge.ordinal()) && input.contains(PyramidQuantity.Height.ordinal())) {
				solveByEdgesPair(indexAll, PyramidQuantity.Height, PyramidQuantity.LateralEdge);
				return true;
			}
			
			if (input.contains(PyramidQuantity.LateralEdge.ordinal()) && input.contains(PyramidQuantity.AngleLateralEdgeAndBase.ordinal())) {
				solveByEdgesPair(indexAll, PyramidQuantity.AngleLateralEdgeAndBase, PyramidQuantity.LateralEdge);
				return true;
			}
			
			if (input.contains(PyramidQuantity.LateralEdge.ordinal()) && input.contains(PyramidQuantity.AngleOppositeLateralEdges.ordinal())) {
				solveByEdgesPair(indexAll, PyramidQuantity.AngleOppositeLateralEdges, PyramidQuantity.LateralEdge);
				return true;
			}
			
			if (input.contains(PyramidQuantity.Height.ordinal()) && input.contains(PyramidQuantity.AngleLateralEdgeAndBase.ordinal())) {
				solveByEdgesPair(indexAll, PyramidQuantity.AngleLateralEdgeAndBase, PyramidQuantity.Height);
				return true;
			}
			
			if (input.contains(PyramidQuantity.Height.ordinal()) && input.contains(PyramidQuantity.AngleOppositeLateralEdges.ordinal())) {
				solveByEdgesPair(indexAll, PyramidQuantity.AngleOppositeLateralEdges, PyramidQuantity.Height);
				return true;
			}
			
			if (input.contains(PyramidQuantity.LateralEdge.ordinal()) && input.contains(PyramidQuantity.AreaCrossSectionByEdges.ordinal())) {
				solveByEdgesPair(indexAll, PyramidQuantity.AreaCrossSectionByEdges, PyramidQuantity.LateralEdge);
				return true;
			}
			
			if (input.contains(PyramidQuantity.AreaCrossSectionByEdges.ordinal()) && input.contains(PyramidQuantity.AngleLateralEdgeAndBase.ordinal())) {
				solveByEdgesPair(indexAll, PyramidQuantity.AngleLateralEdgeAndBase, PyramidQuantity.AreaCrossSectionByEdges);
				return true;
			}
			
			if (input.contains(PyramidQuantity.AreaCrossSectionByEdges.ordinal()) && input.contains(PyramidQuantity.AngleOppositeLateralEdges.ordinal())) {
				solveByEdgesPair(indexAll, PyramidQuantity.AngleOppositeLateralEdges, PyramidQuantity.AreaCrossSectionByEdges);
				return true;
			}
			break;
			
		// The perimeter comes only from the square solver, which needs a single one of side,
		// diagonal or area.
		case BasePerimeter:
			if (input.contains(PyramidQuantity.SideLength.ordinal())) {
				solveBaseSingle(indexAll, PyramidQuantity.SideLength);
				return true;
			}
			
			if (input.contains(PyramidQuantity.BaseDiagonal.ordinal())) {
				solveBaseSingle(indexAll, PyramidQuantity.BaseDiagonal);
				return true;
			}
			
			if (input.contains(PyramidQuantity.BaseArea.ordinal())) {
				solveBaseSingle(indexAll, PyramidQuantity.BaseArea);
				return true;
			}
			break;
			
		// The section area has no single-source rule. It needs two values of the apex section
		// triangle, such as side and height: with side 6 and height 4, the area is 6·4/2 = 12 if
		// the triangle solver uses base times height over two.
		case AreaCrossSection:
			if (input.contains(PyramidQuantity.SideLength.ordinal()) && input.contains(PyramidQuantity.Height.ordinal())) {
				solveCrossSectionPair(indexAll, PyramidQuantity.Height, PyramidQuantity.SideLength);
				return true;
			}
			
			if (input.contains(PyramidQuantity.SideLength.ordinal()) && input.contains(PyramidQuantity.LateralHeight.ordinal())) {
				solveCrossSectionPair(indexAll, PyramidQuantity.LateralHeight, PyramidQuantity.SideLength);
				return true;
			}
			
			if (input.contains(PyramidQuantity.SideLength.ordinal()) && input.contains(PyramidQuantity.AngleCrossSection.ordinal())) {
				solveCrossSectionPair(indexAll, PyramidQuantity.AngleCrossSection, PyramidQuantity.SideLength);
				return true;
			}
			
			if (input.contains(PyramidQuantity.SideLength.ordinal()) && input.contains(PyramidQuantity.AngleApex.ordinal())) {
				solveCrossSectionPair(indexAll, PyramidQuantity.AngleApex, PyramidQuantity.SideLength);
				return true;
			}
			
			if (input.contains(PyramidQuantity.Height.ordinal()) && input.contains(PyramidQuantity.LateralHeight.ordinal())) {
				solveCrossSectionPair(indexAll, PyramidQuantity.LateralHeight, PyramidQuantity.Height);
				return true;
			}
			
			if (input.contains(PyramidQuantity.Height.ordinal()) && input.contains(PyramidQuantity.AngleCrossSection.ordinal())) {
				solveCrossSectionPair(indexAll, PyramidQuantity.AngleCrossSection, PyramidQuantity.Height);
				return true;
			}
			
			if (input.contains(PyramidQuantity.Height.ordinal()) && input.contains(PyramidQuantity.AngleApex.ordinal())) {
				solveCrossSectionPair(indexAll, PyramidQuantity.AngleApex, PyramidQuantity.Height);
				return true;
			}
			
			if (input.contains(PyramidQuantity.LateralHeight.ordinal()) && input.contains(PyramidQuantity.AngleCrossSection.ordinal())) {
				solveCrossSectionPair(indexAll, PyramidQuantity.AngleCrossSection, PyramidQuantity.LateralHeight);
				return true;
			}
			
			if (input.contains(PyramidQuantity.LateralHeight.ordinal()) && input.contains(PyramidQuantity.AngleApex.ordinal())) {
				solveCrossSectionPair(indexAll, PyramidQuantity.AngleApex, PyramidQuantity.LateralHeight);
				return true;
			}
			break;
			
		// The lateral height is the altitude of the face triangle and a leg of the apex section
		// triangle, so this case mixes pairs from both solvers. The face pairs are listed before
		// most section pairs.
		case LateralHeight:
			if (input.contains(PyramidQuantity.SideLength.ordinal()) && input.contains(PyramidQuantity.FaceArea.ordinal())) {
				solveFaceAreaPair(indexAll, PyramidQuantity.FaceArea, PyramidQuantity.SideLength);
				return true;
			}
			
			if (input.contains(PyramidQuantity.SideLength.ordinal()) && input.contains(PyramidQuantity.LateralEdge.ordinal())) {
				solveFaceAreaPair(indexAll, PyramidQuantity.LateralEdge, PyramidQuantity.SideLength);
				return true;
			}
			
			if (input.contains(PyramidQuantity.SideLength.ordinal()) && input.contains(PyramidQuantity.Height.ordinal())) {
				solveCrossSectionPair(indexAll, PyramidQuantity.Height, PyramidQuantity.SideLength);
				return true;
			}
			
			if (input.contains(PyramidQuantity.SideLength.ordinal()) && input.contains(PyramidQuantity.AngleBaseAndLateralEdges.ordinal())) {
				solveFaceAreaPair(indexAll, PyramidQuantity.AngleBaseAndLateralEdges, PyramidQuantity.SideLength);
				return true;
			}
			
			if (input.contains(PyramidQuantity.SideLength.ordinal()) && input.contains(PyramidQuantity.AngleLateralEdges.ordinal())) {
				solveFaceAreaPair(indexAll, PyramidQuantity.AngleLateralEdges, PyramidQuantity.SideLength);
				return true;
			}
			
			if (input.contains(PyramidQuantity.LateralEdge.ordinal()) && input.contains(PyramidQuantity.AngleBaseAndLateralEdges.ordinal())) {
				solveFaceAreaPair(indexAll, PyramidQuantity.AngleBaseAndLateralEdges, PyramidQuantity.LateralEdge);
				return true;
			}
			
			if (input.contains(PyramidQuantity.LateralEdge.ordinal()) && input.contains(PyramidQuantity.AngleLateralEdges.ordinal())) {
				solveFaceAreaPair(indexAll, PyramidQuantity.AngleLateralEdges, PyramidQuantity.LateralEdge);
				return true;
			}
			
			if (input.contains(PyramidQuantity.SideLength.ordinal()) && input.contains(PyramidQuantity.AngleCrossSection.ordinal())) {
				solveCrossSectionPair(indexAll, PyramidQuantity.AngleCrossSection, PyramidQuantity.SideLength);
				return true;
			}
			
			if (input.contains(PyramidQuantity.SideLength.ordinal()) && input.contains(PyramidQuantity.AngleApex.ordinal())) {
				solveCrossSectionPair(indexAll, PyramidQuantity.AngleApex, PyramidQuantity.SideLength);
				return true;
			}
			
			if (input.contains(PyramidQuantity.Height.ordinal()) && input.contains(PyramidQuantity.AngleCrossSection.ordinal())) {
				solveCrossSectionPair(indexAll, PyramidQuantity.AngleCrossSection, PyramidQuantity.Height);
				return true;
			}
			
			if (input.contains(PyramidQuantity.Height.ordinal()) && input.contains(PyramidQuantity.AngleApex.ordinal())) {
				solveCrossSectionPair(indexAll, PyramidQuantity.AngleApex, PyramidQuantity.Height);
				return true;
			}
			
			if (input.contains(PyramidQuantity.AreaCrossSection.ordinal()) && input.contains(PyramidQuantity.AngleApex.ordinal())) {
				solveCrossSectionPair(indexAll, PyramidQuantity.AngleApex, PyramidQuantity.AreaCrossSection);
				return true;
			}
			
			if (input.contains(PyramidQuantity.AreaCrossSection.ordinal()) && input.contains(PyramidQuantity.AngleCrossSection.ordinal())) {
				solveCrossSectionPair(indexAll, PyramidQuantity.AreaCrossSection, PyramidQuantity.AngleCrossSection);
				return true;
			}
			
			if (input.contains(PyramidQuantity.LateralEdge.ordinal()) && input.contains(PyramidQuantity.FaceArea.ordinal())) {
				solveFaceAreaPair(indexAll, PyramidQuantity.FaceArea, PyramidQuantity.LateralEdge);
				return true;
			}
			
			if (input.contains(PyramidQuantity.SideLength.ordinal()) && input.contains(PyramidQuantity.AreaCrossSection.ordinal())) {
				solveCrossSectionPair(indexAll, PyramidQuantity.AreaCrossSection, PyramidQuantity.SideLength);
				return true;
			}
			
			if (input.contains(PyramidQuantity.Height.ordinal()) && input.contains(PyramidQuantity.AreaCrossSection.ordinal())) {
				solveCrossSectionPair(indexAll, PyramidQuantity.AreaCrossSection, PyramidQuantity.Height);
				return true;
			}
			break;
			
		// An isosceles triangle's apex angle and base angle fix each other, so AngleCrossSection
		// alone is enough here, routed through the apex section solver. Otherwise any two lengths
		// of that triangle are used.
		case AngleApex:
			if (input.contains(PyramidQuantity.AngleCrossSection.ordinal())) {
				solveCrossSectionSingle(indexAll, PyramidQuantity.AngleCrossSection);
				return true;
			}
			
			if (input.contains(PyramidQuantity.SideLength.ordinal()) && input.contains(PyramidQuantity.Height.ordinal())) {
				solveCrossSectionPair(indexAll, PyramidQuantity.Height, PyramidQuantity.SideLength);
				return true;
			}
			
			if (input.contains(PyramidQuantity.SideLength.ordinal()) && input.contains(PyramidQuantity.LateralHeight.ordinal())) {
				solveCrossSectionPair(indexAll, PyramidQuantity.LateralHeight, PyramidQuantity.SideLength);
				return true;
			}
			
			if (input.contains(PyramidQuantity.Height.ordinal()) && input.contains(PyramidQuantity.LateralHeight.ordinal())) {
				solveCrossSectionPair(indexAll, PyramidQuantity.LateralHeight, PyramidQuantity.Height);
				return true;
			}
			break;
			
		// The mirror of the apex angle case. The known apex angle alone yields the section's base
		// angle through the single-source path.
		case AngleCrossSection:
			if (input.contains(PyramidQuantity.AngleApex.ordinal())) {
				solveCrossSectionSingle(indexAll, PyramidQuantity.AngleApex);
				return true;
			}
			
			if (input.contains(PyramidQuantity.SideLength.ordinal()) && input.contains(PyramidQuantity.Height.ordinal())) {
				solveCrossSectionPair(indexAll, PyramidQuantity.Height, PyramidQuantity.SideLength);
				return true;
			}
			
			if (input.contains(PyramidQuantity.SideLength.ordinal()) && input.contains(PyramidQuantity.LateralHeight.ordinal())) {
				solveCrossSectionPair(indexAll, PyramidQuantity.LateralHeight, PyramidQuantity.SideLength);
				return true;
			}
			
			if (input.contains(PyramidQuantity.Height.ordinal()) && input.contains(PyramidQuantity.LateralHeight.ordinal())) {
				solveCrossSectionPair(indexAll, PyramidQuantity.LateralHeight, PyramidQuantity.Height);
				return true;
			}
			break;
			
		// The lateral edge is a leg of both the face triangle and the by-edges triangle, so pairs
		// from both are tried. The height with the diagonal comes first, ahead of the face pairs.
		case LateralEdge:
			if (input.contains(PyramidQuantity.BaseDiagonal.ordinal()) && input.contains(PyramidQuantity.Height.ordinal())) {
				solveByEdgesPair(indexAll, PyramidQuantity.Height, PyramidQuantity.BaseDiagonal);
				return true;
			}
			
			if (input.contains(PyramidQuantity.SideLength.ordinal()) && input.contains(PyramidQuantity.LateralHeight.ordinal())) {
				solveFaceAreaPair(indexAll, PyramidQuantity.LateralHeight, PyramidQuantity.SideLength);
				return true;
			}
			
			if (input.contains(PyramidQuantity.SideLength.ordinal()) && input.contains(PyramidQuantity.AngleBaseAndLateralEdges.ordinal())) {
				solveFaceAreaPair(indexAll, PyramidQuantity.AngleBaseAndLateralEdges, PyramidQuantity.SideLength);
				return true;
			}
			
			if (input.contains(PyramidQuantity.SideLength.ordinal()) && input.contains(PyramidQuantity.AngleLateralEdges.ordinal())) {
				solveFaceAreaPair(indexAll, PyramidQuantity.AngleLateralEdges, PyramidQuantity.SideLength);
				return true;
			}
			
			if (input.contains(PyramidQuantity.LateralHeight.ordinal()) && input.contains(PyramidQuantity.AngleBaseAndLateralEdges.ordinal())) {
				solveFaceAreaPair(indexAll, PyramidQuantity.AngleBaseAndLateralEdges, PyramidQuantity.LateralHeight);
				return true;
			}
			
			if (input.contains(PyramidQuantity.LateralHeight.ordinal()) && input.contains(PyramidQuantity.AngleLateralEdges.ordinal())) {
				solveFaceAreaPair(indexAll, PyramidQuantity.AngleLateralEdges, PyramidQuantity.LateralHeight);
				return true;
			}
			
			if (input.contains(PyramidQuantity.FaceArea.ordinal()) && input.contains(PyramidQuantity.AngleBaseAndLateralEdges.ordinal())) {
				solveFaceAreaPair(indexAll, PyramidQuantity.AngleBaseAndLateralEdges, PyramidQuantity.FaceArea);
				return true;
			}
			
			if (input.contains(PyramidQuantity.FaceArea.ordinal()) && input.contains(PyramidQuantity.AngleLateralEdges.ordinal())) {
				solveFaceAreaPair(indexAll, PyramidQuantity.AngleLateralEdges, PyramidQuantity.FaceArea);
				return true;
			}
			
			if (input.contains(PyramidQuantity.BaseDiagonal.ordinal()) && input.contains(PyramidQuantity.AngleLateralEdgeAndBase.ordinal())) {
				solveByEdgesPair(indexAll, PyramidQuantity.AngleLateralEdgeAndBase, PyramidQuantity.BaseDiagonal);
				return true;
			}
			
			if (input.contains(PyramidQuantity.BaseDiagonal.ordinal()) && input.contains(PyramidQuantity.AngleOppositeLateralEdges.ordinal())) {
				solveByEdgesPair(indexAll, PyramidQuantity.AngleOppositeLateralEdges, PyramidQuantity.BaseDiagonal);
				return true;
			}
			
			if (input.contains(PyramidQuantity.Height.ordinal()) && input.contains(PyramidQuantity.AngleLateralEdgeAndBase.ordinal())) {
				solveByEdgesPair(indexAll, PyramidQuantity.AngleLateralEdgeAndBase, PyramidQuantity.Height);
				return true;
			}
			
			if (input.contains(PyramidQuantity.Height.ordinal()) && input.contains(PyramidQuantity.AngleOppositeLateralEdges.ordinal())) {
				solveByEdgesPair(indexAll, PyramidQuantity.AngleOppositeLateralEdges, PyramidQuantity.Height);
				return true;
			}
			
			if (input.contains(PyramidQuantity.AreaCrossSectionByEdges.ordinal()) && input.contains(PyramidQuantity.AngleOppositeLateralEdges.ordinal())) {
				solveByEdgesPair(indexAll, PyramidQuantity.AreaCrossSectionByEdges, PyramidQuantity.AngleOppositeLateralEdges);
				return true;
			}
			
			if (input.contains(PyramidQuantity.AreaCrossSectionByEdges.ordinal()) && input.contains(PyramidQuantity.AngleLateralEdgeAndBase.ordinal())) {
				solveByEdgesPair(indexAll, PyramidQuantity.AngleLateralEdgeAndBase, PyramidQuantity.AreaCrossSectionByEdges);
				return true;
			}
			
			if (input.contains(PyramidQuantity.SideLength.ordinal()) && input.contains(PyramidQuantity.FaceArea.ordinal())) {
				solveFaceAreaPair(indexAll, PyramidQuantity.FaceArea, PyramidQuantity.SideLength);
				return true;
			}
			
			if (input.contains(PyramidQuantity.LateralHeight.ordinal()) && input.contains(PyramidQuantity.FaceArea.ordinal())) {
				solveFaceAreaPair(indexAll, PyramidQuantity.FaceArea, PyramidQuantity.LateralHeight);
				return true;
			}
			
			if (input.contains(PyramidQuantity.BaseDiagonal.ordinal()) && input.contains(PyramidQuantity.AreaCrossSectionByEdges.ordinal())) {
				solveByEdgesPair(indexAll, PyramidQuantity.AreaCrossSectionByEdges, PyramidQuantity.BaseDiagonal);
				return true;
			}
			
			if (input.contains(PyramidQuantity.Height.ordinal()) && input.contains(PyramidQuantity.AreaCrossSectionByEdges.ordinal())) {
				solveByEdgesPair(indexAll, PyramidQuantity.AreaCrossSectionByEdges, PyramidQuantity.Height);
				return true;
			}
			break;
			
		// The apex angle of the by-edges triangle fixes its base angle, so the single-angle rule
		// is tried before the length pairs.
		case AngleLateralEdgeAndBase:
			if (input.contains(PyramidQuantity.AngleOppositeLateralEdges.ordinal())) {
				solveByEdgesSingle(indexAll, PyramidQuantity.AngleOppositeLateralEdges);
				return true;
			}
			
			if (input.contains(PyramidQuantity.BaseDiagonal.ordinal()) && input.contains(PyramidQuantity.LateralEdge.ordinal())) {
				solveByEdgesPair(indexAll, PyramidQuantity.LateralEdge, PyramidQuantity.BaseDiagonal);
				return true;
			}
			
			if (input.contains(PyramidQuantity.BaseDiagonal.ordinal()) && input.contains(PyramidQuantity.Height.ordinal())) {
				solveByEdgesPair(indexAll, PyramidQuantity.Height, PyramidQuantity.BaseDiagonal);
				return true;
			}
			
			if (input.contains(PyramidQuantity.LateralEdge.ordinal()) && input.contains(PyramidQuantity.Height.ordinal())) {
				solveByEdgesPair(indexAll, PyramidQuantity.Height, PyramidQuantity.LateralEdge);
				return true;
			}
			break;
			
		// The face triangle's apex angle alone fixes this base angle. Otherwise two face lengths
		// are needed.
		case AngleBaseAndLateralEdges:
			if (input.contains(PyramidQuantity.AngleLateralEdges.ordinal())) {
				solveFaceAreaSingle(indexAll, PyramidQuantity.AngleLateralEdges);
				return true;
			}
			
			if (input.contains(PyramidQuantity.SideLength.ordinal()) && input.contains(PyramidQuantity.LateralEdge.ordinal())) {
				solveFaceAreaPair(indexAll, PyramidQuantity.LateralEdge, PyramidQuantity.SideLength);
				return true;
			}
			
			if (input.contains(PyramidQuantity.SideLength.ordinal()) && input.contains(PyramidQuantity.LateralHeight.ordinal())) {
				solveFaceAreaPair(indexAll, PyramidQuantity.LateralHeight, PyramidQuantity.SideLength);
				return true;
			}
			
			if (input.contains(PyramidQuantity.LateralEdge.ordinal()) && input.contains(PyramidQuantity.LateralHeight.ordinal())) {
				solveFaceAreaPair(indexAll, PyramidQuantity.LateralHeight, PyramidQuantity.LateralEdge);
				return true;
			}
			break;
			
		// The face triangle's base angle alone fixes this apex angle. Otherwise two face lengths
		// are needed.
		case AngleLateralEdges:
			if (input.contains(PyramidQuantity.AngleBaseAndLateralEdges.ordinal())) {
				solveFaceAreaSingle(indexAll, PyramidQuantity.AngleBaseAndLateralEdges);
				return true;
			}
			
			if (input.contains(PyramidQuantity.SideLength.ordinal()) && input.contains(PyramidQuantity.LateralEdge.ordinal())) {
				solveFaceAreaPair(indexAll, PyramidQuantity.LateralEdge, PyramidQuantity.SideLength);
				return true;
			}
			
			if (input.contains(PyramidQuantity.SideLength.ordinal()) && input.contains(PyramidQuantity.LateralHeight.ordinal())) {
				solveFaceAreaPair(indexAll, PyramidQuantity.LateralHeight, PyramidQuantity.SideLength);
				return true;
			}
			
			if (input.contains(PyramidQuantity.LateralEdge.ordinal()) && input.contains(PyramidQuantity.LateralHeight.ordinal())) {
				solveFaceAreaPair(indexAll, PyramidQuantity.LateralHeight, PyramidQuantity.LateralEdge);
				return true;
			}
			break;
			
		// The mirror of the edge-and-base angle case, using the by-edges triangle.
		case AngleOppositeLateralEdges:
			if (input.contains(PyramidQuantity.AngleLateralEdgeAndBase.ordinal())) {
				solveByEdgesSingle(indexAll, PyramidQuantity.AngleLateralEdgeAndBase);
				return true;
			}
			
			if (input.contains(PyramidQuantity.BaseDiagonal.ordinal()) && input.contains(PyramidQuantity.LateralEdge.ordinal())) {
				solveByEdgesPair(indexAll, PyramidQuantity.LateralEdge, PyramidQuantity.BaseDiagonal);
				return true;
			}
			
			if (input.contains(PyramidQuantity.BaseDiagonal.ordinal()) && input.contains(PyramidQuantity.Height.ordinal())) {
				solveByEdgesPair(indexAll, PyramidQuantity.Height, PyramidQuantity.BaseDiagonal);
				return true;
			}
			
			if (input.contains(PyramidQuantity.LateralEdge.ordinal()) && input.contains(PyramidQuantity.Height.ordinal())) {
				solveByEdgesPair(indexAll, PyramidQuantity.Height, PyramidQuantity.LateralEdge);
				return true;
			}
			break;
			
		// The by-edges section area needs two values of that triangle. It has no single-angle
		// shortcut, because an angle alone gives no size.
		case AreaCrossSectionByEdges:
			if (input.contains(PyramidQuantity.BaseDiagonal.ordinal()) && input.contains(PyramidQuantity.Height.ordinal())) {
				solveByEdgesPair(indexAll, PyramidQuantity.Height, PyramidQuantity.BaseDiagonal);
				return true;
			}
			
			if (input.contains(PyramidQuantity.BaseDiagonal.ordinal()) && input.contains(PyramidQuantity.LateralEdge.ordinal())) {
				solveByEdgesPair(indexAll, PyramidQuantity.LateralEdge, PyramidQuantity.BaseDiagonal);
				return true;
			}
			
			if (input.contains(PyramidQuantity.BaseDiagonal.ordinal()) && input.contains(PyramidQuantity.AngleOppositeLateralEdges.ordinal())) {
				solveByEdgesPair(indexAll, PyramidQuantity.AngleOppositeLateralEdges, PyramidQuantity.BaseDiagonal);
				return true;
			}
			
			if (input.contains(PyramidQuantity.BaseDiagonal.ordinal()) && input.contains(PyramidQuantity.AngleLateralEdgeAndBase.ordinal())) {
				solveByEdgesPair(indexAll, PyramidQuantity.AngleLateralEdgeAndBase, PyramidQuantity.BaseDiagonal);
				return true;
			}
			
			if (input.contains(PyramidQuantity.Height.ordinal()) && input.contains(PyramidQuantity.AngleOppositeLateralEdges.ordinal())) {
				solveByEdgesPair(indexAll, PyramidQuantity.AngleOppositeLateralEdges, PyramidQuantity.Height);
				return true;
			}
			
			if (input.contains(PyramidQuantity.Height.ordinal()) && input.contains(PyramidQuantity.AngleLateralEdgeAndBase.ordinal())) {
				solveByEdgesPair(indexAll, PyramidQuantity.AngleLateralEdgeAndBase, PyramidQuantity.Height);
				return true;
			}
			
			if (input.contains(PyramidQuantity.LateralEdge.ordinal()) && input.contains(PyramidQuantity.AngleOppositeLateralEdges.ordinal())) {
				solveByEdgesPair(indexAll, PyramidQuantity.AngleOppositeLateralEdges, PyramidQuantity.LateralEdge);
				return true;
			}
			
			if (input.contains(PyramidQuantity.LateralEdge.ordinal()) && input.contains(PyramidQuantity.AngleLateralEdgeAndBase.ordinal())) {
				solveByEdgesPair(indexAll, PyramidQuantity.AngleLateralEdgeAndBase, PyramidQuantity.LateralEdge);
				return true;
			}
			
			if (input.contains(PyramidQuantity.Height.ordinal()) && input.contains(PyramidQuantity.LateralEdge.ordinal())) {
				solveByEdgesPair(indexAll, PyramidQuantity.LateralEdge, PyramidQuantity.Height);
				return true;
			}
			break;
			
		default:
			break;
		}
		
		// Reached when no listed rule has its sources in input, so nothing was computed and
		// nothing was written.
		return false;
	}
	
	/* (non-Javadoc)
	 * @see app.triangle2.FormulaBase#getName()
	 */
	@Override
	public String getName() {
		// Uses the same translated title as the static getTitle.
		return getTitle();
	}
	
	/**
	 * Compute volume.
	 *
	 * @param source the source
	 */
	public void computeVolume(PyramidQuantity source) {
		// Picks the base term. Side length means V = a²·H/3, and any other source means V = S·H/3
		// with the base area.
		Numeric baseValue;
		
		if (source == PyramidQuantity.SideLength) {
			baseValue = sideLength;
		} else {
			baseValue = baseArea;
		}
		
		// canDerive checks only the index list, so this guard covers a listed index whose field is
		// still null. In that case no calculation is opened.
		if ((baseValue == null) || (height == null)) {
			return;
		}
		
		int volumeIndex = PyramidQuantity.Volume.ordinal();
		// Opens the derivation record for the Volume cell. Every entry below is attached to it
		// until endCalculation.
		beginCalculation(volumeIndex);
		
		Numeric calculatedVolume;
		
		if (source == PyramidQuantity.SideLength) {
			// Records the general formula, then the source values through buildCalculations, then
			// the formula with values substituted, and the result after that.
			getCalculations(volumeIndex).addEntry(new MathEntry(formulas.volumeFromSideLength()));
			buildCalculations(volumeIndex, new int[] { PyramidQuantity.Height.ordinal(), source.ordinal() });
			getCalculations(volumeIndex).addEntry(new MathEntry(formulas.volumeFromSideLength(baseValue, height)));
			// With side 3 and height 4, this gives 3²·(4·1/3) = 12. The value stays an exact
			// expression built from Fraction and Rational terms.
			calculatedVolume = Expression.multiply(Expression.power(baseValue, new Fraction(2L)), Expression.multiply(height, new Rational(1L, 3L)));
		} else {
			getCalculations(volumeIndex).addEntry(new MathEntry(formulas.volumeFormula()));
			buildCalculations(volumeIndex, new int[] { PyramidQuantity.Height.ordinal(), source.ordinal() });
			getCalculations(volumeIndex).addEntry(new MathEntry(formulas.volumeFormula(baseValue, height)));
			// With base area 9 and height 4, this gives 9·4/3 = 12.
			calculatedVolume = Expression.multiply(baseValue, Expression.multiply(height, new Rational(1L, 3L)));
		}
		
		// Assigns the field directly, with no notifyCellChanged, as every derived result in this
		// class does.
		volume = calculatedVolume;
		
		getCalculations(volumeIndex).addEntry(new MathEntry(formulas.formatTermWithArg(volumeIndex, calculatedVolume)));
		endCalculation(volumeIndex);
	}
	
	/* (non-Javadoc)
	 * @see app.triangle2.FormulaBase#getCellContent(int)
	 */
	@Override
	public Numeric getCellContent(int id) {
		// An id outside the PyramidQuantity range makes values()[id] throw
		// ArrayIndexOutOfBoundsException. Area and BasePerimeter have no field here: they are read
		// through getNext and getPrevious of the base class, while setCellContent stores them in
		// second and first.
		PyramidQuantity item = PyramidQuantity.values()[id];
		
		switch (item) {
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
			
		case BaseArea:
			return getBaseArea();
			
		case BaseDiagonal:
			return getBaseDiagonal();
			
		case BasePerimeter:
			return getPrevious();
			
		case LateralEdge:
			return getLateralEdge();
			
		case AngleApex:
			return getAngleApex();
			
		case AngleCrossSection:
			return getAngleCrossSection();
			
		case AngleLateralEdgeAndBase:
			return getAngleLateralEdgeAndBase();
			
		case AngleBaseAndLateralEdges:
			return getAngleBaseAndLateralEdges();
			
		case AngleLateralEdges:
			return getAngleLateralEdges();
			
		case AngleOppositeLateralEdges:
			return getAngleOppositeLateralEdges();
			
		case AreaCrossSection:
			return getCrossSectionArea();
			
		case AreaCrossSectionByEdges:
			return getAreaCrossSectionByEdges();
			
		case LateralHeight:
			return getLateralHeight();
			
		default:
			break;
		}
		
		return null;
	}
	
	/**
	 * Gets the angle apex.
	 *
	 * @return the angle apex
	 */
	public Numeric getAngleApex() {
		return angleApex;
	}
	
	/* (non-Javadoc)
	 * @see app.triangle2.FormulaBase#evaluate(int, calc.expr.Numeric)
	 */
	@Override
	public ErrorLog evaluate(int input, Numeric index) {
		// The int parameter input is the cell index, and the Numeric parameter index is the new
		// value.
		PyramidQuantity cell = PyramidQuantity.values()[input];
		ErrorLog log;
		
		// The cell is refreshed and the value handed to replaceCell before any field changes. A
		// failed log returns at once, leaving the field as it was.
		refreshCell(input);
		log = replaceCell(input, index);
		
		if (log.isFailed()) {
			return log;
		}
		
		// Stores through the public setters, so unlike setCellContent each change fires
		// notifyCellChanged. Angle setters also flag the value with setNegative.
		switch (cell) {
		case SideLength:
			setSideLength(index);
			break;
			
		case Height:
			setHeight(index);
			break;
			
		case Area:
			setCurrent(index);
			break;
			
		case Volume:
			setVolume(index);
			break;
			
		case FaceArea:
			setFaceArea(index);
			break;
			
		case BaseArea:
			setBaseArea(index);
			break;
			
		case BaseDiagonal:
			setBaseDiagonal(index);
			break;
			
		case BasePerimeter:
			setSelected(index);
			break;
			
		case LateralEdge:
			setLateralEdge(index);
			break;
			
		case AngleApex:
			setAngleApex(index);
			break;
			
		case AngleCrossSection:
			setAngleCrossSection(index);
			break;
			
		case AngleLateralEdgeAndBase:
			setAngleLateralEdgeAndBase(index);
			break;
			
		case AngleBaseAndLateralEdges:
			setAngleBaseAndLateralEdges(index);
			break;
			
		case AngleLateralEdges:
			setAngleLateralEdges(index);
			break;
			
		case AngleOppositeLateralEdges:
			setAngleOppositeLateralEdges(index);
			break;
			
		case AreaCrossSection:
			setCrossSectionArea(index);
			break;
			
		case AreaCrossSectionByEdges:
			setAreaCrossSectionByEdges(index);
			break;
			
		case LateralHeight:
			setLateralHeight(index);
			break;
			
		default:
			break;
		}
		
		// After a successful store the method returns null rather than the log, so callers see
		// null on success and a failed log only on rejection.
		return null;
	}
	
	/**
	 * Gets the angle base and lateral edges.
	 *
	 * @return the angle base and lateral edges
	 */
	public Numeric getAngleBaseAndLateralEdges() {
		return angleBaseAndLateralEdges;
	}
	
	/* (non-Javadoc)
	 * @see app.triangle2.FormulaBase#setCellContent(int, calc.expr.Numeric)
	 */
	@Override
	public void setCellContent(int id, Numeric input) {
		// Writes the field with no notification and no setNegative call. The solve methods and
		// resetSections use this to place derived or cleared values. The AreaCrossSectionByEdges
		// value goes into the field named angleCrossSectionByEdges.
		PyramidQuantity cell = PyramidQuantity.values()[id];
		
		switch (cell) {
		case SideLength:
			sideLength = input;
			break;
			
		case Height:
			height = input;
			break;
			
		case Area:
			second = input;
			break;
			
		case Volume:
			volume = input;
			break;
			
		case FaceArea:
			faceArea = input;
			break;
			
		case BaseArea:
			baseArea = input;
			break;
			
		case BaseDiagonal:
			baseDiagonal = input;
			break;
			
		case BasePerimeter:
			first = input;
			break;
			
		case AreaCrossSection:
			crossSectionArea = input;
			break;
			
		case AreaCrossSectionByEdges:
			angleCrossSectionByEdges = input;
			break;
			
		case AngleCrossSection:
			angleCrossSection = input;
			break;
			
		case LateralHeight:
			lateralHeight = input;
			break;
			
		case AngleApex:
			angleApex = input;
			break;
			
		case LateralEdge:
			lateralEdge = input;
			break;
			
		case AngleLateralEdgeAndBase:
			angleLateralEdgeAndBase = input;
			break;
			
		case AngleBaseAndLateralEdges:
			angleBaseAndLateralEdges = input;
			break;
			
		case AngleLateralEdges:
			angleLateralEdges = input;
			break;
			
		case AngleOppositeLateralEdges:
			angleOppositeLateralEdges = input;
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * Gets the angle cross section.
	 *
	 * @return the angle cross section
	 */
	public Numeric getAngleCrossSection() {
		return angleCrossSection;
	}
	
	/**
	 * Gets the angle lateral edge and base.
	 *
	 * @return the angle lateral edge and base
	 */
	public Numeric getAngleLateralEdgeAndBase() {
		return angleLateralEdgeAndBase;
	}
	
	/**
	 * Gets the angle lateral edges.
	 *
	 * @return the angle lateral edges
	 */
	public Numeric getAngleLateralEdges() {
		return angleLateralEdges;
	}
	
	/**
	 * Gets the angle opposite lateral edges.
	 *
	 * @return the angle opposite lateral edges
	 */
	public Numeric getAngleOppositeLateralEdges() {
		return angleOppositeLateralEdges;
	}
	
	/**
	 * Gets the cross section area.
	 *
	 * @return the cross section area
	 */
	public Numeric getCrossSectionArea() {
		return crossSectionArea;
	}
	
	/**
	 * Gets the area cross section by edges.
	 *
	 * @return the area cross section by edges
	 */
	public Numeric getAreaCrossSectionByEdges() {
		return angleCrossSectionByEdges;
	}
	
	/**
	 * Gets the base area.
	 *
	 * @return the base area
	 */
	public Numeric getBaseArea() {
		return baseArea;
	}
	
	/**
	 * Gets the base diagonal.
	 *
	 * @return the base diagonal
	 */
	public Numeric getBaseDiagonal() {
		return baseDiagonal;
	}
	
	/**
	 * Gets the face area.
	 *
	 * @return the face area
	 */
	public Numeric getFaceArea() {
		return faceArea;
	}
	
	/**
	 * Gets the height.
	 *
	 * @return the height
	 */
	public Numeric getHeight() {
		return height;
	}
	
	/**
	 * Gets the lateral edge.
	 *
	 * @return the lateral edge
	 */
	public Numeric getLateralEdge() {
		return lateralEdge;
	}
	
	/**
	 * Gets the lateral height.
	 *
	 * @return the lateral height
	 */
	public Numeric getLateralHeight() {
		return lateralHeight;
	}
	
	/**
	 * Gets the side length.
	 *
	 * @return the side length
	 */
	public Numeric getSideLength() {
		return sideLength;
	}
	
	/**
	 * Gets the volume.
	 *
	 * @return the volume
	 */
	public Numeric getVolume() {
		return volume;
	}
	
	/**
	 * Sets the angle apex.
	 *
	 * @param input the new angle apex
	 */
	public void setAngleApex(Numeric input) {
		// The old value is captured before assignment so the notification can carry both values.
		Numeric oldValue = angleApex;
		angleApex = input;
		
		if (input != null) {
			// setNegative is called on the caller's own object, which is also the stored
			// reference, so the flag stays on that Numeric wherever else it is used. A null input
			// is stored without it.
			input.setNegative(true);
		}
		
		notifyCellChanged(PyramidQuantity.AngleApex.ordinal(), angleApex, oldValue);
	}
	
	/**
	 * Sets the angle base and lateral edges.
	 *
	 * @param input the new angle base and lateral edges
	 */
	public void setAngleBaseAndLateralEdges(Numeric input) {
		Numeric oldValue = angleBaseAndLateralEdges;
		angleBaseAndLateralEdges = input;
		
		if (input != null) {
			input.setNegative(true);
		}
		
		notifyCellChanged(PyramidQuantity.AngleBaseAndLateralEdges.ordinal(), angleBaseAndLateralEdges, oldValue);
	}
	
	/**
	 * Sets the angle cross section.
	 *
	 * @param input the new angle cross section
	 */
	public void setAngleCrossSection(Numeric input) {
		Numeric oldValue = angleCrossSection;
		angleCrossSection = input;
		
		if (input != null) {
			input.setNegative(true);
		}
		
		notifyCellChanged(PyramidQuantity.AngleCrossSection.ordinal(), angleCrossSection, oldValue);
	}
	
	/* (non-Javadoc)
	 * @see app.triangle2.FormulaBase#clear()
	 */
	@Override
	public void clear() {
		// Nulls every field this class declares. The Area and BasePerimeter values held in second
		// and first are not touched here, and super.clear() runs last.
		sideLength = null;
		height = null;
		volume = null;
		faceArea = null;
		baseArea = null;
		baseDiagonal = null;
		crossSectionArea = null;
		lateralHeight = null;
		lateralEdge = null;
		angleApex = null;
		angleCrossSection = null;
		angleLateralEdgeAndBase = null;
		angleBaseAndLateralEdges = null;
		angleLateralEdges = null;
		angleOppositeLateralEdges = null;
		angleCrossSectionByEdges = null;
		
		super.clear();
	}
	
	/**
	 * Sets the angle lateral edge and base.
	 *
	 * @param input the new angle lateral edge and base
	 */
	public void setAngleLateralEdgeAndBase(Numeric input) {
		Numeric oldValue = angleLateralEdgeAndBase;
		angleLateralEdgeAndBase = input;
		
		if (input != null) {
			input.setNegative(true);
		}
		
		notifyCellChanged(PyramidQuantity.AngleLateralEdgeAndBase.ordinal(), angleLateralEdgeAndBase, oldValue);
	}
	
	/**
	 * Sets the angle lateral edges.
	 *
	 * @param input the new angle lateral edges
	 */
	public void setAngleLateralEdges(Numeric input) {
		Numeric oldValue = angleLateralEdges;
		angleLateralEdges = input;
		
		if (input != null) {
			input.setNegative(true);
		}
		
		notifyCellChanged(PyramidQuantity.AngleLateralEdges.ordinal(), angleLateralEdges, oldValue);
	}
	
	/**
	 * Sets the angle opposite lateral edges.
	 *
	 * @param input the new angle opposite lateral edges
	 */
	public void setAngleOppositeLateralEdges(Numeric input) {
		Numeric oldValue = angleOppositeLateralEdges;
		angleOppositeLateralEdges = input;
		
		if (input != null) {
			input.setNegative(true);
		}
		
		notifyCellChanged(PyramidQuantity.AngleOppositeLateralEdges.ordinal(), angleOppositeLateralEdges, oldValue);
	}
	
	/* (non-Javadoc)
	 * @see app.triangle2.FormulaBase#recalculateAll()
	 */
	@Override
	protected void recalculateAll() {
		// Recomputes every derivable quantity from the inputs in passes until a whole pass derives
		// nothing.
		onReset();
		
		// The known indices start as inputs plus outputs, copied so that adding to this list never
		// changes the base-class lists. Duplicate entries do no harm, since canDerive only calls
		// contains.
		ArrayList<Integer> availableCells = (ArrayList<Integer>) inputs.clone();
		availableCells.addAll((ArrayList<Integer>) outputs.clone());
		// Dropping the three triangle solvers forces ensure to rebuild them from the current cell
		// terms. The base solver is kept and only cleared on reuse.
		crossSectionByEdgesSolver = null;
		crossSectionSolver = null;
		faceAreaSolver = null;
		
		boolean changed;
		
		// availableCells is only extended at the end of a pass, so a value derived early in a pass
		// is usable as a source from the next pass onward. For example, side derived from BaseArea
		// in pass one lets Volume use side and height in pass two.
		do {
			changed = false;
			
			// The call order sets priority. Side length, lateral edge, lateral height and height
			// are asked first, because most other rules depend on them.
			if (canDerive(PyramidQuantity.SideLength, availableCells)) {
				changed = true;
				addOutput(PyramidQuantity.SideLength.ordinal());
			}
			
			if (canDerive(PyramidQuantity.LateralEdge, availableCells)) {
				changed = true;
				addOutput(PyramidQuantity.LateralEdge.ordinal());
			}
			
			if (canDerive(PyramidQuantity.LateralHeight, availableCells)) {
				changed = true;
				addOutput(PyramidQuantity.LateralHeight.ordinal());
			}
			
			if (canDerive(PyramidQuantity.Height, availableCells)) {
				changed = true;
				addOutput(PyramidQuantity.Height.ordinal());
			}
			
			if (canDerive(PyramidQuantity.Area, availableCells)) {
				changed = true;
				addOutput(PyramidQuantity.Area.ordinal());
			}
			
			if (canDerive(PyramidQuantity.Volume, availableCells)) {
				changed = true;
				addOutput(PyramidQuantity.Volume.ordinal());
			}
			
			if (canDerive(PyramidQuantity.FaceArea, availableCells)) {
				changed = true;
				addOutput(PyramidQuantity.FaceArea.ordinal());
			}
			
			if (canDerive(PyramidQuantity.BaseArea, availableCells)) {
				changed = true;
				addOutput(PyramidQuantity.BaseArea.ordinal());
			}
			
			if (canDerive(PyramidQuantity.BaseDiagonal, availableCells)) {
				changed = true;
				addOutput(PyramidQuantity.BaseDiagonal.ordinal());
			}
			
			if (canDerive(PyramidQuantity.BasePerimeter, availableCells)) {
				changed = true;
				addOutput(PyramidQuantity.BasePerimeter.ordinal());
			}
			
			if (canDerive(PyramidQuantity.AreaCrossSection, availableCells)) {
				changed = true;
				addOutput(PyramidQuantity.AreaCrossSection.ordinal());
			}
			
			if (canDerive(PyramidQuantity.AngleApex, availableCells)) {
				changed = true;
				addOutput(PyramidQuantity.AngleApex.ordinal());
			}
			
			if (canDerive(PyramidQuantity.AngleCrossSection, availableCells)) {
				changed = true;
				addOutput(PyramidQuantity.AngleCrossSection.ordinal());
			}
			
			if (canDerive(PyramidQuantity.AngleLateralEdgeAndBase, availableCells)) {
				changed = true;
				addOutput(PyramidQuantity.AngleLateralEdgeAndBase.ordinal());
			}
			
			if (canDerive(PyramidQuantity.AreaCrossSectionByEdges, availableCells)) {
				changed = true;
				addOutput(PyramidQuantity.AreaCrossSectionByEdges.ordinal());
			}
			
			if (canDerive(PyramidQuantity.AngleBaseAndLateralEdges, availableCells)) {
				changed = true;
				addOutput(PyramidQuantity.AngleBaseAndLateralEdges.ordinal());
			}
			
			if (canDerive(PyramidQuantity.AngleLateralEdges, availableCells)) {
				changed = true;
				addOutput(PyramidQuantity.AngleLateralEdges.ordinal());
			}
			
			if (canDerive(PyramidQuantity.AngleOppositeLateralEdges, availableCells)) {
				changed = true;
				addOutput(PyramidQuantity.AngleOppositeLateralEdges.ordinal());
			}
			
			// Merges the outputs gathered in this pass into the known list, so canDerive will
			// refuse those quantities and can use them as sources. The loop ends on the first pass
			// where every canDerive returned false.
			availableCells.addAll((ArrayList<Integer>) outputs.clone());
		} while (changed);
	}
	
	/**
	 * Sets the cross section area.
	 *
	 * @param input the new cross section area
	 */
	public void setCrossSectionArea(Numeric input) {
		// The cross-section area setter only notifies, with no setNegative, as with every length
		// and area setter.
		Numeric oldValue = crossSectionArea;
		crossSectionArea = input;
		
		notifyCellChanged(PyramidQuantity.AreaCrossSection.ordinal(), crossSectionArea, oldValue);
	}
	
	/**
	 * Sets the area cross section by edges.
	 *
	 * @param input the new area cross section by edges
	 */
	public void setAreaCrossSectionByEdges(Numeric input) {
		Numeric oldValue = angleCrossSectionByEdges;
		angleCrossSectionByEdges = input;
		
		notifyCellChanged(PyramidQuantity.AreaCrossSectionByEdges.ordinal(), angleCrossSectionByEdges, oldValue);
	}
	
	/* (non-Javadoc)
	 * @see app.triangle2.FormulaBase#setSelected(calc.expr.Numeric)
	 */
	@Override
	public void setSelected(Numeric input) {
		// The perimeter is held in first by the base class's setSelected. The old value is read
		// before the call so the notification reports the change under the BasePerimeter index.
		Numeric oldValue = first;
		super.setSelected(input);
		
		notifyCellChanged(PyramidQuantity.BasePerimeter.ordinal(), first, oldValue);
	}
	
	/**
	 * Sets the base area.
	 *
	 * @param input the new base area
	 */
	public void setBaseArea(Numeric input) {
		Numeric oldValue = baseArea;
		baseArea = input;
		
		notifyCellChanged(PyramidQuantity.BaseArea.ordinal(), baseArea, oldValue);
	}
	
	/**
	 * Sets the base diagonal.
	 *
	 * @param input the new base diagonal
	 */
	public void setBaseDiagonal(Numeric input) {
		Numeric oldValue = baseDiagonal;
		baseDiagonal = input;
		
		notifyCellChanged(PyramidQuantity.BaseDiagonal.ordinal(), baseDiagonal, oldValue);
	}
	
	/* (non-Javadoc)
	 * @see app.triangle2.FormulaBase#getResult()
	 */
	@Override
	public ShapeType getResult() {
		return ShapeType.SquarePyramid;
	}
	
	/**
	 * Sets the face area.
	 *
	 * @param input the new face area
	 */
	public void setFaceArea(Numeric input) {
		Numeric oldValue = faceArea;
		faceArea = input;
		
		notifyCellChanged(PyramidQuantity.FaceArea.ordinal(), faceArea, oldValue);
	}
	
	/* (non-Javadoc)
	 * @see app.triangle2.FormulaBase#setCurrent(calc.expr.Numeric)
	 */
	@Override
	public void setCurrent(Numeric input) {
		// The total area is held in second by the base class's setCurrent. The old value is read
		// first so the notification carries both values under the Area index.
		Numeric oldValue = second;
		super.setCurrent(input);
		
		notifyCellChanged(PyramidQuantity.Area.ordinal(), second, oldValue);
	}
	
	/**
	 * Sets the height.
	 *
	 * @param input the new height
	 */
	public void setHeight(Numeric input) {
		Numeric oldValue = height;
		height = input;
		
		notifyCellChanged(PyramidQuantity.Height.ordinal(), height, oldValue);
	}
	
	/* (non-Javadoc)
	 * @see app.triangle2.FormulaBase#computeResult(int, calc.expr.Numeric)
	 */
	@Override
	protected ErrorLog computeResult(int index, Numeric value) {
		// Validates a value entered for one cell against the limits the other known fields impose.
		// It narrows a Bounds object that starts at the value and passes the result to checkRange.
		PyramidQuantity quantity = PyramidQuantity.values()[index];
		
		ErrorLog logger = new ErrorLog(index, cells.termLabels(index));
		// A null value yields an empty log with no messages, so clearing a cell is always
		// accepted.
		if (value == null) {
			return logger;
		}
		
		Bounds range = new Bounds(value.getValue());
		
		// NaN or infinite values get an error message and return before checkRange, so no range
		// limits are computed for them.
		if (Double.isNaN(range.getValue()) || Double.isInfinite(range.getValue())) {
			Message message = new Message(Message.Severity.Error, Translator.translate("Niepoprawna wartość"));
			logger.addMessage(message);
			return logger;
		}
		
		// Only a value at or below zero gets the open lower limit of 0. For example, entering -3
		// sets the minimum to 0 exclusive, which checkRange then compares against.
		if (range.getValue() <= 0) {
			range.setMin(0.0);
			range.setMinExclusive(true);
		}
		
		double val;
		
		switch (quantity) {
		case SideLength:
			
			// The side is SideA of the apex section triangle, with lateral heights as legs. A
			// throwaway solver is loaded with the known section values, and applySideBounds
			// narrows range for SideA.
			if ((height != null) || (crossSectionArea != null) || (angleApex != null) || (angleCrossSection != null) || (lateralHeight != null)) {
				TriangleSolver solver = new TriangleSolver(ShapeType.IsoscelesTriangle);
				solver.setCellContent(TriangleProperty.SideB.ordinal(), lateralHeight);
				solver.setCellContent(TriangleProperty.SideC.ordinal(), lateralHeight);
				solver.setCellContent(TriangleProperty.HeightA.ordinal(), height);
				solver.setCellContent(TriangleProperty.Area.ordinal(), crossSectionArea);
				solver.setCellContent(TriangleProperty.Alpha.ordinal(), angleApex);
				solver.setCellContent(TriangleProperty.Beta.ordinal(), angleCrossSection);
				solver.applySideBounds(TriangleProperty.SideA, value, range);
			}
			
			// The side is also SideA of a lateral face with lateral edges as legs, so the face
			// triangle's limits are applied to the same range.
			if ((lateralEdge != null) || (faceArea != null) || (angleBaseAndLateralEdges != null) || (angleLateralEdges != null) || (lateralHeight != null)) {
				TriangleSolver solver = new TriangleSolver(ShapeType.IsoscelesTriangle);
				solver.setCellContent(TriangleProperty.SideB.ordinal(), lateralEdge);
				solver.setCellContent(TriangleProperty.SideC.ordinal(), lateralEdge);
				solver.setCellContent(TriangleProperty.HeightA.ordinal(), lateralHeight);
				solver.setCellContent(TriangleProperty.Area.ordinal(), faceArea);
				solver.setCellContent(TriangleProperty.Alpha.ordinal(), angleLateralEdges);
				solver.setCellContent(TriangleProperty.Beta.ordinal(), angleBaseAndLateralEdges);
				solver.applySideBounds(TriangleProperty.SideA, value, range);
			}
			
			// The side must stay below edge·√2, because a lateral edge exceeds half the diagonal
			// a·√2/2. With edge 5, val is 7.07. Entering 8 reaches that, and the maximum, still
			// above it, becomes 7.07 exclusive. Entering 6 leaves the range unchanged, because a
			// limit is only recorded when the value reaches it.
			if (lateralEdge != null) {
				val = lateralEdge.getValue() * MathUtils.power(2.0, 0.5);
				
				if (MathUtils.isGreaterOrEqual(range.getValue(), val) && MathUtils.isGreaterOrEqual(range.getMax(), val)) {
					range.setMax(val);
					range.setMaxExclusive(true);
				}
			}
			
			if (lateralHeight != null) {
				// The lateral height exceeds half the side, so the side must stay below twice the
				// lateral height. With lateral height 3, the limit is 6.
				val = lateralHeight.getValue() * 2.0;
				
				if (MathUtils.isGreaterOrEqual(range.getValue(), val) && MathUtils.isGreaterOrEqual(range.getMax(), val)) {
					range.setMax(val);
					range.setMaxExclusive(true);
				}
			}
			
			if (faceArea != null) {
				// The face area is a·hₛ/2 and exceeds a²/4, so the side must stay below √(4F).
				// With F 9, the limit is 6.
				val = MathUtils.power(faceArea.getValue() * 4.0, 0.5);
				
				if (MathUtils.isGreaterOrEqual(range.getValue(), val) && MathUtils.isGreaterOrEqual(range.getMax(), val)) {
					range.setMax(val);
					range.setMaxExclusive(true);
				}
			}
			
			if (second != null) {
				// The total area S + 4F exceeds 2a², so the side must stay below √(P/2). With P
				// 50, the limit is 5.
				val = MathUtils.power(second.getValue() / 2.0, 0.5);
				
				if (MathUtils.isGreaterOrEqual(range.getValue(), val) && MathUtils.isGreaterOrEqual(range.getMax(), val)) {
					range.setMax(val);
					range.setMaxExclusive(true);
				}
			}
			break;
			
		case Height:
			
			// The height is HeightA of the apex section triangle, so that triangle's known values
			// bound it through boundHeight.
			if ((sideLength != null) || (crossSectionArea != null) || (angleApex != null) || (angleCrossSection != null) || (lateralHeight != null)) {
				TriangleSolver solver = new TriangleSolver(ShapeType.IsoscelesTriangle);
				solver.setCellContent(TriangleProperty.SideB.ordinal(), lateralHeight);
				solver.setCellContent(TriangleProperty.SideC.ordinal(), lateralHeight);
				solver.setCellContent(TriangleProperty.SideA.ordinal(), sideLength);
				solver.setCellContent(TriangleProperty.Area.ordinal(), crossSectionArea);
				solver.setCellContent(TriangleProperty.Alpha.ordinal(), angleApex);
				solver.setCellContent(TriangleProperty.Beta.ordinal(), angleCrossSection);
				solver.boundHeight(TriangleProperty.HeightA, value, range);
			}
			
			// The height is also HeightA of the by-edges triangle, with the diagonal as base and
			// lateral edges as legs, so that triangle bounds it as well.
			if ((baseDiagonal != null) || (angleCrossSectionByEdges != null) || (angleOppositeLateralEdges != null) || (angleLateralEdgeAndBase != null) || (lateralEdge != null)) {
				TriangleSolver solver = new TriangleSolver(ShapeType.IsoscelesTriangle);
				solver.setCellContent(TriangleProperty.SideB.ordinal(), lateralEdge);
				solver.setCellContent(TriangleProperty.SideC.ordinal(), lateralEdge);
				solver.setCellContent(TriangleProperty.SideA.ordinal(), baseDiagonal);
				solver.setCellContent(TriangleProperty.Area.ordinal(), angleCrossSectionByEdges);
				solver.setCellContent(TriangleProperty.Alpha.ordinal(), angleOppositeLateralEdges);
				solver.setCellContent(TriangleProperty.Beta.ordinal(), angleLateralEdgeAndBase);
				solver.boundHeight(TriangleProperty.HeightA, value, range);
			}
			break;
			
		case Area:
			
			// Here the lower limits use the mirror rule: the minimum is raised only when the
			// entered value is at or below it. With base area 9, val is 18, and entering 15 makes
			// the minimum 18 exclusive.
			if (baseArea != null) {
				val = baseArea.getValue() * 2.0;
				
				if (MathUtils.isLessOrEqual(range.getValue(), val) && MathUtils.isLessOrEqual(range.getMin(), val)) {
					range.setMin(val);
					range.setMinExclusive(true);
				}
			}
			
			if (faceArea != null) {
				// P = S + 4F with 0 < S < 4F gives 4F < P < 8F. With F 6, the total area must lie
				// strictly between 24 and 48.
				val = faceArea.getValue() * 4.0;
				
				if (MathUtils.isLessOrEqual(range.getValue(), val) && MathUtils.isLessOrEqual(range.getMin(), val)) {
					range.setMin(val);
					range.setMinExclusive(true);
				}
				
				val = faceArea.getValue() * 8.0;
				
				if (MathUtils.isGreaterOrEqual(range.getValue(), val) && MathUtils.isGreaterOrEqual(range.getMax(), val)) {
					range.setMax(val);
					range.setMaxExclusive(true);
				}
			}
			
			if (crossSectionArea != null) {
				// The section area is below the face area, so four faces already exceed four times
				// the section area.
				val = crossSectionArea.getValue() * 4.0;
				
				if (MathUtils.isLessOrEqual(range.getValue(), val) && MathUtils.isLessOrEqual(range.getMin(), val)) {
					range.setMin(val);
					range.setMinExclusive(true);
				}
			}
			
			if (angleCrossSectionByEdges != null) {
				val = angleCrossSectionByEdges.getValue() * 2.0;
				
				if (MathUtils.isLessOrEqual(range.getValue(), val) && MathUtils.isLessOrEqual(range.getMin(), val)) {
					range.setMin(val);
					range.setMinExclusive(true);
				}
			}
			break;
			
		case FaceArea:
			
			if (second != null) {
				// The same bound as the total area case, inverted: F lies strictly between P/8 and
				// P/4. With P 48, that is 6 to 12.
				val = second.getValue() / 8.0;
				
				if (MathUtils.isLessOrEqual(range.getValue(), val) && MathUtils.isLessOrEqual(range.getMin(), val)) {
					range.setMin(val);
					range.setMinExclusive(true);
				}
				
				val = second.getValue() / 4.0;
				
				if (MathUtils.isGreaterOrEqual(range.getValue(), val) && MathUtils.isGreaterOrEqual(range.getMax(), val)) {
					range.setMax(val);
					range.setMaxExclusive(true);
				}
			}
			
			if (crossSectionArea != null) {
				val = crossSectionArea.getValue();
				
				if (MathUtils.isLessOrEqual(range.getValue(), val) && MathUtils.isLessOrEqual(range.getMin(), val)) {
					range.setMin(val);
					range.setMinExclusive(true);
				}
			}
			
			if (angleCrossSectionByEdges != null) {
				val = angleCrossSectionByEdges.getValue() / 2.0;
				
				if (MathUtils.isLessOrEqual(range.getValue(), val) && MathUtils.isLessOrEqual(range.getMin(), val)) {
					range.setMin(val);
					range.setMinExclusive(true);
				}
			}
			
			if (baseArea != null) {
				val = baseArea.getValue() / 4.0;
				
				if (MathUtils.isLessOrEqual(range.getValue(), val) && MathUtils.isLessOrEqual(range.getMin(), val)) {
					range.setMin(val);
					range.setMinExclusive(true);
				}
			}
			
			// The face area is the Area of the face triangle, so createSolvedEntry compares the
			// value with what the known face values allow.
			if ((lateralEdge != null) || (sideLength != null) || (angleBaseAndLateralEdges != null) || (angleLateralEdges != null) || (lateralHeight != null)) {
				TriangleSolver solver = new TriangleSolver(ShapeType.IsoscelesTriangle);
				solver.setCellContent(TriangleProperty.SideA.ordinal(), sideLength);
				solver.setCellContent(TriangleProperty.SideB.ordinal(), lateralEdge);
				solver.setCellContent(TriangleProperty.SideC.ordinal(), lateralEdge);
				solver.setCellContent(TriangleProperty.HeightA.ordinal(), lateralHeight);
				solver.setCellContent(TriangleProperty.Alpha.ordinal(), angleLateralEdges);
				solver.setCellContent(TriangleProperty.Beta.ordinal(), angleBaseAndLateralEdges);
				solver.createSolvedEntry(TriangleProperty.Area.ordinal(), value, range);
			}
			break;
			
		case BaseArea:
			
			// The base area is below 4F, below P/2, below 2·edge² and below 4·(lateral height)².
			// Each bound follows from the side limits above squared: with edge 5, the base area
			// must stay under 50.
			if (faceArea != null) {
				val = faceArea.getValue() * 4.0;
				
				if (MathUtils.isGreaterOrEqual(range.getValue(), val) && MathUtils.isGreaterOrEqual(range.getMax(), val)) {
					range.setMax(val);
					range.setMaxExclusive(true);
				}
			}
			
			if (second != null) {
				val = second.getValue() / 2.0;
				
				if (MathUtils.isGreaterOrEqual(range.getValue(), val) && MathUtils.isGreaterOrEqual(range.getMax(), val)) {
					range.setMax(val);
					range.setMaxExclusive(true);
				}
			}
			
			if (lateralEdge != null) {
				val = MathUtils.power(lateralEdge.getValue(), 2.0) * 2.0;
				
				if (MathUtils.isGreaterOrEqual(range.getValue(), val) && MathUtils.isGreaterOrEqual(range.getMax(), val)) {
					range.setMax(val);
					range.setMaxExclusive(true);
				}
			}
			
			if (lateralHeight != null) {
				val = MathUtils.power(lateralHeight.getValue(), 2.0) * 4.0;
				
				if (MathUtils.isGreaterOrEqual(range.getValue(), val) && MathUtils.isGreaterOrEqual(range.getMax(), val)) {
					range.setMax(val);
					range.setMaxExclusive(true);
				}
			}
			break;
			
		case BaseDiagonal:
			
			// The diagonal is the base SideA of the by-edges triangle, whose known values bound
			// it.
			if ((height != null) || (angleCrossSectionByEdges != null) || (angleLateralEdgeAndBase != null) || (angleOppositeLateralEdges != null) || (lateralEdge != null)) {
				TriangleSolver solver = new TriangleSolver(ShapeType.IsoscelesTriangle);
				solver.setCellContent(TriangleProperty.SideB.ordinal(), lateralEdge);
				solver.setCellContent(TriangleProperty.SideC.ordinal(), lateralEdge);
				solver.setCellContent(TriangleProperty.HeightA.ordinal(), height);
				solver.setCellContent(TriangleProperty.Area.ordinal(), angleCrossSectionByEdges);
				solver.setCellContent(TriangleProperty.Alpha.ordinal(), angleOppositeLateralEdges);
				solver.setCellContent(TriangleProperty.Beta.ordinal(), angleLateralEdgeAndBase);
				solver.applySideBounds(TriangleProperty.SideA, value, range);
			}
			
			if (lateralEdge != null) {
				// The diagonal is twice its half, which is below the edge, so it must stay below
				// 2·edge. Each later limit is the matching side limit times √2: for example, √(8F)
				// is √2·√(4F), and √P is √2·√(P/2).
				val = lateralEdge.getValue() * 2.0;
				
				if (MathUtils.isGreaterOrEqual(range.getValue(), val) && MathUtils.isGreaterOrEqual(range.getMax(), val)) {
					range.setMax(val);
					range.setMaxExclusive(true);
				}
			}
			
			if (lateralHeight != null) {
				val = lateralHeight.getValue() * 2.0 * MathUtils.power(2.0, 0.5);
				
				if (MathUtils.isGreaterOrEqual(range.getValue(), val) && MathUtils.isGreaterOrEqual(range.getMax(), val)) {
					range.setMax(val);
					range.setMaxExclusive(true);
				}
			}
			
			if (faceArea != null) {
				val = MathUtils.power(faceArea.getValue() * 8.0, 0.5);
				
				if (MathUtils.isGreaterOrEqual(range.getValue(), val) && MathUtils.isGreaterOrEqual(range.getMax(), val)) {
					range.setMax(val);
					range.setMaxExclusive(true);
				}
			}
			
			if (second != null) {
				val = MathUtils.power(second.getValue(), 0.5);
				
				if (MathUtils.isGreaterOrEqual(range.getValue(), val) && MathUtils.isGreaterOrEqual(range.getMax(), val)) {
					range.setMax(val);
					range.setMaxExclusive(true);
				}
			}
			break;
			
		case BasePerimeter:
			
			// The section triangle works in side units, so the perimeter is quartered before
			// applySideBounds and the limits it finds are multiplied back by four. For example,
			// perimeter 20 is checked as side 5. A maximum still at Double.MAX_VALUE is left
			// unscaled, so an open limit does not overflow to infinity.
			if ((height != null) || (crossSectionArea != null) || (angleApex != null) || (angleCrossSection != null) || (lateralHeight != null)) {
				TriangleSolver solver = new TriangleSolver(ShapeType.IsoscelesTriangle);
				solver.setCellContent(TriangleProperty.SideB.ordinal(), lateralHeight);
				solver.setCellContent(TriangleProperty.SideC.ordinal(), lateralHeight);
				solver.setCellContent(TriangleProperty.HeightA.ordinal(), height);
				solver.setCellContent(TriangleProperty.Area.ordinal(), crossSectionArea);
				solver.setCellContent(TriangleProperty.Alpha.ordinal(), angleApex);
				solver.setCellContent(TriangleProperty.Beta.ordinal(), angleCrossSection);
				
				Numeric temp = Expression.multiply(value, new Rational(1L, 4L));
				range.setValue(temp.getValue());
				solver.applySideBounds(TriangleProperty.SideA, temp, range);
				range.setValue(value.getValue());
				
				if (range.getMax() < Double.MAX_VALUE) {
					range.setMax(range.getMax() * 4.0);
				}
				
				if (range.getMin() > 0.0) {
					range.setMin(range.getMin() * 4.0);
				}
			}
			
			if ((lateralEdge != null) || (faceArea != null) || (angleBaseAndLateralEdges != null) || (angleLateralEdges != null) || (lateralHeight != null)) {
				TriangleSolver solver = new TriangleSolver(ShapeType.IsoscelesTriangle);
				solver.setCellContent(TriangleProperty.SideB.ordinal(), lateralEdge);
				solver.setCellContent(TriangleProperty.SideC.ordinal(), lateralEdge);
				solver.setCellContent(TriangleProperty.HeightA.ordinal(), lateralHeight);
				solver.setCellContent(TriangleProperty.Area.ordinal(), faceArea);
				solver.setCellContent(TriangleProperty.Alpha.ordinal(), angleLateralEdges);
				solver.setCellContent(TriangleProperty.Beta.ordinal(), angleBaseAndLateralEdges);
				
				// Limits already held in perimeter units are brought back to side units first.
				if (range.getMax() < Double.MAX_VALUE) {
					range.setMax(range.getMax() / 4.0);
				}
				
				if (range.getMin() > 0.0) {
					range.setMin(range.getMin() / 4.0);
				}
				
				// After bringing the stored limits back to side units, the face triangle check
				// runs on the quartered value. The result is then scaled by four again, so range
				// ends in perimeter units.
				Numeric temp = Expression.multiply(value, new Rational(1L, 4L));
				range.setValue(temp.getValue());
				solver.applySideBounds(TriangleProperty.SideA, temp, range);
				range.setValue(value.getValue());
				
				if (range.getMax() < Double.MAX_VALUE) {
					range.setMax(range.getMax() * 4.0);
				}
				
				if (range.getMin() > 0.0) {
					range.setMin(range.getMin() * 4.0);
				}
			}
			
			if (lateralEdge != null) {
				// Each direct limit is the side limit from the side length case multiplied by
				// four. For example, with edge 5 the perimeter must stay below 5·√2·4 ≈ 28.3.
				val = lateralEdge.getValue() * MathUtils.power(2.0, 0.5) * 4.0;
				
				if (MathUtils.isGreaterOrEqual(range.getValue(), val) && MathUtils.isGreaterOrEqual(range.getMax(), val)) {
					range.setMax(val);
					range.setMaxExclusive(true);
				}
			}
			
			if (lateralHeight != null) {
				val = lateralHeight.getValue() * 2.0 * 4.0;
				
				if (MathUtils.isGreaterOrEqual(range.getValue(), val) && MathUtils.isGreaterOrEqual(range.getMax(), val)) {
					range.setMax(val);
					range.setMaxExclusive(true);
				}
			}
			
			if (faceArea != null) {
				val = MathUtils.power(faceArea.getValue() * 4.0, 0.5) * 4.0;
				
				if (MathUtils.isGreaterOrEqual(range.getValue(), val) && MathUtils.isGreaterOrEqual(range.getMax(), val)) {
					range.setMax(val);
					range.setMaxExclusive(true);
				}
			}
			
			if (second != null) {
				val = MathUtils.power(second.getValue() / 2.0, 0.5) * 4.0;
				
				if (MathUtils.isGreaterOrEqual(range.getValue(), val) && MathUtils.isGreaterOrEqual(range.getMax(), val)) {
					range.setMax(val);
					range.setMaxExclusive(true);
				}
			}
			break;
			
		case AreaCrossSection:
			
			// The section area stays below a quarter of the total area, below the face area and
			// below the by-edges area. Each is recorded only when the entered value reaches it.
			if (second != null) {
				val = second.getValue() / 4.0;
				
				if (MathUtils.isGreaterOrEqual(range.getValue(), val) && MathUtils.isGreaterOrEqual(range.getMax(), val)) {
					range.setMax(val);
					range.setMaxExclusive(true);
				}
			}
			
			if (faceArea != null) {
				val = faceArea.getValue();
				
				if (MathUtils.isGreaterOrEqual(range.getValue(), val) && MathUtils.isGreaterOrEqual(range.getMax(), val)) {
					range.setMax(val);
					range.setMaxExclusive(true);
				}
			}
			
			if (angleCrossSectionByEdges != null) {
				val = angleCrossSectionByEdges.getValue();
				
				if (MathUtils.isGreaterOrEqual(range.getValue(), val) && MathUtils.isGreaterOrEqual(range.getMax(), val)) {
					range.setMax(val);
					range.setMaxExclusive(true);
				}
			}
			
			// The section area is the Area of the apex section triangle, so createSolvedEntry
			// checks the value against what that triangle's known values allow.
			if ((height != null) || (sideLength != null) || (angleApex != null) || (angleCrossSection != null) || (lateralHeight != null)) {
				TriangleSolver solver = new TriangleSolver(ShapeType.IsoscelesTriangle);
				solver.setCellContent(TriangleProperty.SideB.ordinal(), lateralHeight);
				solver.setCellContent(TriangleProperty.SideC.ordinal(), lateralHeight);
				solver.setCellContent(TriangleProperty.HeightA.ordinal(), height);
				solver.setCellContent(TriangleProperty.SideA.ordinal(), sideLength);
				solver.setCellContent(TriangleProperty.Alpha.ordinal(), angleApex);
				solver.setCellContent(TriangleProperty.Beta.ordinal(), angleCrossSection);
				solver.createSolvedEntry(TriangleProperty.Area.ordinal(), value, range);
			}
			break;
			
		case AreaCrossSectionByEdges:
			
			// The by-edges area must exceed the apex section area, and stay below 2F and P/2.
			if (crossSectionArea != null) {
				val = crossSectionArea.getValue();
				
				if (MathUtils.isLessOrEqual(range.getValue(), val) && MathUtils.isLessOrEqual(range.getMin(), val)) {
					range.setMin(val);
					range.setMinExclusive(true);
				}
			}
			
			if (faceArea != null) {
				val = faceArea.getValue() * 2.0;
				
				if (MathUtils.isGreaterOrEqual(range.getValue(), val) && MathUtils.isGreaterOrEqual(range.getMax(), val)) {
					range.setMax(val);
					range.setMaxExclusive(true);
				}
			}
			
			if (second != null) {
				val = second.getValue() / 2.0;
				
				if (MathUtils.isGreaterOrEqual(range.getValue(), val) && MathUtils.isGreaterOrEqual(range.getMax(), val)) {
					range.setMax(val);
					range.setMaxExclusive(true);
				}
			}
			
			// The by-edges area is that triangle's Area, so its known values bound the entry.
			if ((baseDiagonal != null) || (lateralEdge != null) || (angleOppositeLateralEdges != null) || (angleLateralEdgeAndBase != null) || (height != null)) {
				TriangleSolver solver = new TriangleSolver(ShapeType.IsoscelesTriangle);
				solver.setCellContent(TriangleProperty.SideA.ordinal(), baseDiagonal);
				solver.setCellContent(TriangleProperty.SideB.ordinal(), lateralEdge);
				solver.setCellContent(TriangleProperty.SideC.ordinal(), lateralEdge);
				solver.setCellContent(TriangleProperty.HeightA.ordinal(), height);
				solver.setCellContent(TriangleProperty.Alpha.ordinal(), angleOppositeLateralEdges);
				solver.setCellContent(TriangleProperty.Beta.ordinal(), angleLateralEdgeAndBase);
				solver.createSolvedEntry(TriangleProperty.Area.ordinal(), value, range);
			}
			break;
			
		case LateralHeight:
			
			// The lateral height is a leg SideB of the apex section triangle. The legs are left
			// unset, since they are the quantity being checked.
			if ((height != null) || (crossSectionArea != null) || (angleApex != null) || (angleCrossSection != null) || (sideLength != null)) {
				TriangleSolver solver = new TriangleSolver(ShapeType.IsoscelesTriangle);
				solver.setCellContent(TriangleProperty.SideA.ordinal(), sideLength);
				solver.setCellContent(TriangleProperty.HeightA.ordinal(), height);
				solver.setCellContent(TriangleProperty.Area.ordinal(), crossSectionArea);
				solver.setCellContent(TriangleProperty.Alpha.ordinal(), angleApex);
				solver.setCellContent(TriangleProperty.Beta.ordinal(), angleCrossSection);
				solver.applySideBounds(TriangleProperty.SideB, value, range);
			}
			
			// The lateral height is also the altitude HeightA of a face, so boundHeight applies
			// the face triangle's limits.
			if ((sideLength != null) || (faceArea != null) || (angleBaseAndLateralEdges != null) || (angleLateralEdges != null) || (lateralEdge != null)) {
				TriangleSolver solver = new TriangleSolver(ShapeType.IsoscelesTriangle);
				solver.setCellContent(TriangleProperty.SideA.ordinal(), sideLength);
				solver.setCellContent(TriangleProperty.SideB.ordinal(), lateralEdge);
				solver.setCellContent(TriangleProperty.SideC.ordinal(), lateralEdge);
				solver.setCellContent(TriangleProperty.Area.ordinal(), faceArea);
				solver.setCellContent(TriangleProperty.Alpha.ordinal(), angleLateralEdges);
				solver.setCellContent(TriangleProperty.Beta.ordinal(), angleBaseAndLateralEdges);
				solver.boundHeight(TriangleProperty.HeightA, value, range);
			}
			
			if (sideLength != null) {
				// The lateral height must exceed half the side. From the diagonal that is d·√2/4,
				// so diagonal 8 gives about 2.83, and from the base area it is √S/2.
				val = sideLength.getValue() * 0.5;
				
				if (MathUtils.isLessOrEqual(range.getValue(), val) && MathUtils.isLessOrEqual(range.getMin(), val)) {
					range.setMin(val);
					range.setMinExclusive(true);
				}
			}
			
			if (baseDiagonal != null) {
				val = baseDiagonal.getValue() * 0.25 * MathUtils.power(2.0, 0.5);
				
				if (MathUtils.isLessOrEqual(range.getValue(), val) && MathUtils.isLessOrEqual(range.getMin(), val)) {
					range.setMin(val);
					range.setMinExclusive(true);
				}
			}
			
			if (baseArea != null) {
				val = MathUtils.power(baseArea.getValue(), 0.5) * 0.5;
				
				if (MathUtils.isLessOrEqual(range.getValue(), val) && MathUtils.isLessOrEqual(range.getMin(), val)) {
					range.setMin(val);
					range.setMinExclusive(true);
				}
			}
			break;
			
		case AngleApex:
			// Unlike the guarded cases, the section solver is always created here, even when every
			// field is null, and createSolvedEntry checks the angle as Alpha.
			TriangleSolver solver = new TriangleSolver(ShapeType.IsoscelesTriangle);
			solver.setCellContent(TriangleProperty.SideB.ordinal(), lateralHeight);
			solver.setCellContent(TriangleProperty.SideC.ordinal(), lateralHeight);
			solver.setCellContent(TriangleProperty.HeightA.ordinal(), height);
			solver.setCellContent(TriangleProperty.Area.ordinal(), crossSectionArea);
			solver.setCellContent(TriangleProperty.SideA.ordinal(), sideLength);
			solver.setCellContent(TriangleProperty.Beta.ordinal(), angleCrossSection);
			solver.createSolvedEntry(TriangleProperty.Alpha.ordinal(), value, range);
			break;
			
		case AngleCrossSection:
			// Reuses the solver variable declared in the apex angle case, since all cases share
			// one switch scope, and checks the section's base angle as Beta.
			solver = new TriangleSolver(ShapeType.IsoscelesTriangle);
			solver.setCellContent(TriangleProperty.SideB.ordinal(), lateralHeight);
			solver.setCellContent(TriangleProperty.SideC.ordinal(), lateralHeight);
			solver.setCellContent(TriangleProperty.HeightA.ordinal(), height);
			solver.setCellContent(TriangleProperty.Area.ordinal(), crossSectionArea);
			solver.setCellContent(TriangleProperty.Alpha.ordinal(), angleApex);
			solver.setCellContent(TriangleProperty.SideA.ordinal(), sideLength);
			solver.createSolvedEntry(TriangleProperty.Beta.ordinal(), value, range);
			break;
			
		case LateralEdge:
			
			// The lateral edge is a leg of the face triangle. The leg slots stay empty because
			// they hold the value being checked.
			if ((sideLength != null) || (faceArea != null) || (angleBaseAndLateralEdges != null) || (angleLateralEdges != null) || (lateralHeight != null)) {
				solver = new TriangleSolver(ShapeType.IsoscelesTriangle);
				solver.setCellContent(TriangleProperty.SideA.ordinal(), sideLength);
				solver.setCellContent(TriangleProperty.HeightA.ordinal(), lateralHeight);
				solver.setCellContent(TriangleProperty.Area.ordinal(), faceArea);
				solver.setCellContent(TriangleProperty.Alpha.ordinal(), angleLateralEdges);
				solver.setCellContent(TriangleProperty.Beta.ordinal(), angleBaseAndLateralEdges);
				solver.applySideBounds(TriangleProperty.SideB, value, range);
			}
			
			// The lateral edge is also a leg of the by-edges triangle, so that triangle's known
			// values narrow the same range.
			if ((baseDiagonal != null) || (angleCrossSectionByEdges != null) || (angleOppositeLateralEdges != null) || (angleLateralEdgeAndBase != null) || (height != null)) {
				solver = new TriangleSolver(ShapeType.IsoscelesTriangle);
				solver.setCellContent(TriangleProperty.SideA.ordinal(), baseDiagonal);
				solver.setCellContent(TriangleProperty.HeightA.ordinal(), height);
				solver.setCellContent(TriangleProperty.Area.ordinal(), angleCrossSectionByEdges);
				solver.setCellContent(TriangleProperty.Alpha.ordinal(), angleOppositeLateralEdges);
				solver.setCellContent(TriangleProperty.Beta.ordinal(), angleLateralEdgeAndBase);
				solver.applySideBounds(TriangleProperty.SideB, value, range);
			}
			
			if (sideLength != null) {
				// The lateral edge must exceed half the diagonal: a·√2/2 from the side, d/2 from
				// the diagonal, and √(S/2) from the base area. With side 6, the edge must exceed
				// about 4.24.
				val = sideLength.getValue() * 0.5 * MathUtils.power(2.0, 0.5);
				
				if (MathUtils.isLessOrEqual(range.getValue(), val) && MathUtils.isLessOrEqual(range.getMin(), val)) {
					range.setMin(val);
					range.setMinExclusive(true);
				}
			}
			
			if (baseDiagonal != null) {
				val = baseDiagonal.getValue() * 0.5;
				
				if (MathUtils.isLessOrEqual(range.getValue(), val) && MathUtils.isLessOrEqual(range.getMin(), val)) {
					range.setMin(val);
					range.setMinExclusive(true);
				}
			}
			
			if (baseArea != null) {
				val = MathUtils.power(baseArea.getValue() * 0.5, 0.5);
				
				if (MathUtils.isLessOrEqual(range.getValue(), val) && MathUtils.isLessOrEqual(range.getMin(), val)) {
					range.setMin(val);
					range.setMinExclusive(true);
				}
			}
			break;
			
		case AngleLateralEdgeAndBase:
			// The edge-to-base angle is the base angle Beta of the by-edges triangle. All its
			// other known values are loaded before the check.
			solver = new TriangleSolver(ShapeType.IsoscelesTriangle);
			solver.setCellContent(TriangleProperty.SideA.ordinal(), baseDiagonal);
			solver.setCellContent(TriangleProperty.SideB.ordinal(), lateralEdge);
			solver.setCellContent(TriangleProperty.SideC.ordinal(), lateralEdge);
			solver.setCellContent(TriangleProperty.HeightA.ordinal(), height);
			solver.setCellContent(TriangleProperty.Area.ordinal(), angleCrossSectionByEdges);
			solver.setCellContent(TriangleProperty.Alpha.ordinal(), angleOppositeLateralEdges);
			
			solver.createSolvedEntry(TriangleProperty.Beta.ordinal(), value, range);
			break;
			
		case AngleBaseAndLateralEdges:
			
			// A face's base angle always exceeds 45 degrees, because the edge is longer than half
			// the diagonal. Entering 40 sets the minimum to 45 exclusive.
			if (range.getValue() <= 45.0 && range.getMin() <= 45.0) {
				range.setMin(45.0);
				range.setMinExclusive(true);
			}
			
			solver = new TriangleSolver(ShapeType.IsoscelesTriangle);
			solver.setCellContent(TriangleProperty.SideA.ordinal(), sideLength);
			solver.setCellContent(TriangleProperty.SideB.ordinal(), lateralEdge);
			solver.setCellContent(TriangleProperty.SideC.ordinal(), lateralEdge);
			solver.setCellContent(TriangleProperty.HeightA.ordinal(), lateralHeight);
			solver.setCellContent(TriangleProperty.Area.ordinal(), faceArea);
			solver.setCellContent(TriangleProperty.Alpha.ordinal(), angleLateralEdges);
			solver.createSolvedEntry(TriangleProperty.Beta.ordinal(), value, range);
			break;
			
		case AngleLateralEdges:
			
			// The face's apex angle is 180 minus twice a base angle above 45, so it stays below 90
			// degrees. Entering 95 sets the maximum to 90 exclusive.
			if (range.getValue() >= 90.0 && range.getMax() >= 90.0) {
				range.setMax(90.0);
				range.setMaxExclusive(true);
			}
			
			if ((lateralEdge != null) || (sideLength != null) || (faceArea != null) || (angleLateralEdges != null) || (lateralHeight != null)) {
				solver = new TriangleSolver(ShapeType.IsoscelesTriangle);
				solver.setCellContent(TriangleProperty.SideA.ordinal(), sideLength);
				solver.setCellContent(TriangleProperty.SideB.ordinal(), lateralEdge);
				solver.setCellContent(TriangleProperty.SideC.ordinal(), lateralEdge);
				solver.setCellContent(TriangleProperty.HeightA.ordinal(), lateralHeight);
				solver.setCellContent(TriangleProperty.Area.ordinal(), faceArea);
				solver.setCellContent(TriangleProperty.Beta.ordinal(), angleBaseAndLateralEdges);
				solver.createSolvedEntry(TriangleProperty.Alpha.ordinal(), value, range);
			}
			break;
			
		case AngleOppositeLateralEdges:
			// The angle between opposite edges is the apex angle Alpha of the by-edges triangle.
			// Its base angle and lengths are loaded for the check.
			solver = new TriangleSolver(ShapeType.IsoscelesTriangle);
			solver.setCellContent(TriangleProperty.SideA.ordinal(), baseDiagonal);
			solver.setCellContent(TriangleProperty.SideB.ordinal(), lateralEdge);
			solver.setCellContent(TriangleProperty.SideC.ordinal(), lateralEdge);
			solver.setCellContent(TriangleProperty.HeightA.ordinal(), height);
			solver.setCellContent(TriangleProperty.Area.ordinal(), angleCrossSectionByEdges);
			solver.setCellContent(TriangleProperty.Beta.ordinal(), angleLateralEdgeAndBase);
			solver.createSolvedEntry(TriangleProperty.Alpha.ordinal(), value, range);
			break;
			
		default:
			break;
		}
		
		// Every case above has only narrowed range. checkRange receives the final limits together
		// with their exclusive flags.
		checkRange(logger, range.getMin(), range.isMinExclusive(), range.getMax(), range.isMaxExclusive());
		
		return logger;
	}
	
	/**
	 * Sets the lateral edge.
	 *
	 * @param input the new lateral edge
	 */
	public void setLateralEdge(Numeric input) {
		Numeric oldValue = lateralEdge;
		lateralEdge = input;
		
		notifyCellChanged(PyramidQuantity.LateralEdge.ordinal(), lateralEdge, oldValue);
	}
	
	/**
	 * Sets the lateral height.
	 *
	 * @param input the new lateral height
	 */
	public void setLateralHeight(Numeric input) {
		Numeric oldValue = lateralHeight;
		lateralHeight = input;
		
		notifyCellChanged(PyramidQuantity.LateralHeight.ordinal(), lateralHeight, oldValue);
	}
	
	/**
	 * Sets the side length.
	 *
	 * @param input the new side length
	 */
	public void setSideLength(Numeric input) {
		Numeric oldValue = sideLength;
		sideLength = input;
		
		notifyCellChanged(PyramidQuantity.SideLength.ordinal(), sideLength, oldValue);
	}
	
	/* (non-Javadoc)
	 * @see app.triangle2.FormulaBase#getSectionList()
	 */
	@Override
	public ArrayList<MathDocument> getSectionList() {
		// Builds the static reference sections: volume, total area, base area, face area and
		// supplementary formulas, each titled with translated text.
		ArrayList<MathDocument> sections = new ArrayList<MathDocument>();
		
		MathDocument chapter = new MathDocument();
		chapter.setTitle(Translator.translate("Objętość"));
		
		MathEntry calculation = new MathEntry(formulas.volumeFormula());
		chapter.appendEntry(calculation);
		
		calculation = new MathEntry(formulas.volumeFromSideLength());
		chapter.appendEntry(calculation);
		
		sections.add(chapter);
		
		chapter = new MathDocument();
		chapter.setTitle(Translator.translate("Pole powierzchni"));
		
		calculation = new MathEntry(formulas.areaFormula());
		chapter.appendEntry(calculation);
		
		sections.add(chapter);
		
		chapter = new MathDocument();
		chapter.setTitle(Translator.translate("Pole podstawy"));
		
		// ensureBaseSolver clears an existing base solver, so asking for these sections also drops
		// whatever values it held from the last solve.
		ensureBaseSolver();
		calculation = new MathEntry(resolveReferences(baseSolver.getFormulas().areaFromSide(), baseSolver.getSettings()));
		chapter.appendEntry(calculation);
		
		calculation = new MathEntry(formulas.baseAreaFormula());
		chapter.appendEntry(calculation);
		
		sections.add(chapter);
		
		chapter = new MathDocument();
		chapter.setTitle(Translator.translate("Pole ściany bocznej"));
		
		// ensureFaceAreaSolver likewise clears an existing face solver. The face area formula is
		// the triangle's area from the height onto SideA, the base side.
		ensureFaceAreaSolver();
		calculation = new MathEntry(resolveReferences(faceAreaSolver.getTriangle().areaFromHeightFormula(TriangleProperty.SideA.ordinal()), faceAreaSolver.getSettings()));
		chapter.appendEntry(calculation);
		
		calculation = new MathEntry(formulas.faceAreaFormula());
		chapter.appendEntry(calculation);
		
		sections.add(chapter);
		
		chapter = new MathDocument();
		chapter.setTitle(Translator.translate("Wzory uzupełniające"));
		
		calculation = new MathEntry(formulas.sideLengthFormula());
		chapter.appendEntry(calculation);
		
		calculation = new MathEntry(formulas.heightFormula());
		chapter.appendEntry(calculation);
		
		sections.add(chapter);
		
		return sections;
	}
	
	/**
	 * Compute base area.
	 */
	public void computeBaseArea() {
		
		// Base area is the total area minus four faces. For example, P 33 and F 6 give 33 − 24 =
		// 9. The entries follow the same pattern as computeVolume: the general formulas, the
		// source values, the substituted formula and the result.
		if ((second != null) && (faceArea != null)) {
			int baseIndex = PyramidQuantity.BaseArea.ordinal();
			beginCalculation(baseIndex);
			getCalculations(baseIndex).addEntry(new MathEntry(formulas.areaFormula()));
			getCalculations(baseIndex).addEntry(new MathEntry(formulas.baseAreaFormula()));
			buildCalculations(baseIndex, new int[] { PyramidQuantity.Area.ordinal(), PyramidQuantity.FaceArea.ordinal() });
			getCalculations(baseIndex).addEntry(new MathEntry(formulas.baseAreaFormula(second, faceArea)));
			// The result is built as second plus −4 times the face area, so it stays an exact
			// expression rather than a double.
			baseArea = Expression.add(second, Expression.multiply(faceArea, new Rational(-4L)));
			getCalculations(baseIndex).addEntry(new MathEntry(formulas.formatTermWithArg(baseIndex, baseArea)));
			endCalculation(baseIndex);
		}
	}
	
	/**
	 * Sets the volume.
	 *
	 * @param input the new volume
	 */
	public void setVolume(Numeric input) {
		Numeric oldValue = volume;
		volume = input;
		
		notifyCellChanged(PyramidQuantity.Volume.ordinal(), volume, oldValue);
	}
	
	/**
	 * Compute area.
	 */
	public void computeArea() {
		
		// Total area is base area plus four faces. For example, base 9 and face 6 give 9 + 24 =
		// 33. The result goes into second, the field that backs the Area cell.
		if ((baseArea != null) && (faceArea != null)) {
			int areaIndex = PyramidQuantity.Area.ordinal();
			beginCalculation(areaIndex);
			getCalculations(areaIndex).addEntry(new MathEntry(formulas.areaFormula()));
			buildCalculations(areaIndex, new int[] { PyramidQuantity.BaseArea.ordinal(), PyramidQuantity.FaceArea.ordinal() });
			getCalculations(areaIndex).addEntry(new MathEntry(formulas.areaFormula(baseArea, faceArea)));
			second = Expression.add(baseArea, Expression.multiply(faceArea, new Rational(4L)));
			getCalculations(areaIndex).addEntry(new MathEntry(formulas.formatTermWithArg(areaIndex, second)));
			endCalculation(areaIndex);
		}
	}
	
	/**
	 * Compute face area.
	 */
	public void computeFaceArea() {
		
		// The face area is a quarter of the total minus the base. With P 33 and base 9, that gives
		// (33 − 9)/4 = 6.
		if ((second != null) && (baseArea != null)) {
			Numeric faceAreaTerm;
			int faceIndex = PyramidQuantity.FaceArea.ordinal();
			beginCalculation(faceIndex);
			getCalculations(faceIndex).addEntry(new MathEntry(formulas.areaFormula()));
			getCalculations(faceIndex).addEntry(new MathEntry(formulas.faceAreaFormula()));
			buildCalculations(faceIndex, new int[] { PyramidQuantity.Area.ordinal(), PyramidQuantity.BaseArea.ordinal() });
			getCalculations(faceIndex).addEntry(new MathEntry(formulas.faceAreaFormula(second, baseArea)));
			// The subtraction is built as P + (−1)·S, then multiplied by 1/4, to keep exact
			// rational terms.
			faceAreaTerm = Expression.multiply(baseArea, new Rational(-1L));
			faceAreaTerm = Expression.multiply(Expression.add(second, faceAreaTerm), new Rational(1L, 4L));
			faceArea = faceAreaTerm;
			getCalculations(faceIndex).addEntry(new MathEntry(formulas.formatTermWithArg(faceIndex, faceAreaTerm)));
			endCalculation(faceIndex);
		}
	}
	
	/**
	 * Solve by edges single.
	 *
	 * @param indexAll the quantity to derive
	 * @param source the source
	 */
	public void solveByEdgesSingle(PyramidQuantity indexAll, PyramidQuantity source) {
		// Derives one by-edges quantity from a single known one, which canDerive only uses for the
		// two angles of that triangle. A null source returns without opening a calculation.
		Numeric baseValue = getCellContent(source.ordinal());
		
		if (baseValue == null) {
			return;
		}
		
		TriangleProperty sourceVariable;
		TriangleProperty targetVariable;
		int destination;
		destination = indexAll.ordinal();
		sourceVariable = toTriangleVariable(source);
		targetVariable = toTriangleVariable(indexAll);
		
		ensureCrossSectionByEdgesSolver();
		
		if (crossSectionByEdgesSolver == null) {
			return;
		}
		
		// The focus side tells the triangle solver which property is wanted. The single value is
		// then entered through evaluate, which lets the solver fill what it can.
		crossSectionByEdgesSolver.setFocusSide(targetVariable);
		crossSectionByEdgesSolver.evaluate(sourceVariable.ordinal(), baseValue);
		
		// A result is only copied back and recorded if the triangle produced the target. Otherwise
		// nothing is written and canDerive's true stands alone.
		if (crossSectionByEdgesSolver.getCellContent(targetVariable.ordinal()) != null) {
			// Imports the triangle's work under the pyramid cell. It resolves term references so
			// pyramid symbols appear, then appends the triangle's formula section and lists the
			// pyramid source values. Next it prepends the triangle's leading term, stores the
			// value without notification, and adds the triangle's own steps.
			beginCalculation(destination);
			crossSectionByEdgesSolver.resolveTermReferences(targetVariable.ordinal());
			appendCalculations(destination, crossSectionByEdgesSolver.getFormulaSection(targetVariable.ordinal()));
			buildCalculations(destination, new int[] { source.ordinal() });
			prependCalculation(destination, crossSectionByEdgesSolver.getLeadingTerm(targetVariable.ordinal()));
			setCellContent(destination, crossSectionByEdgesSolver.getCellContent(targetVariable.ordinal()));
			appendCalculationsUpTo(destination, crossSectionByEdgesSolver.getCalculations(targetVariable.ordinal()), 0);
			endCalculation(destination);
		}
	}
	
	/**
	 * Solve by edges pair.
	 *
	 * @param indexAll the quantity to derive
	 * @param source1 the source 1
	 * @param source2 the source 2
	 */
	public void solveByEdgesPair(PyramidQuantity indexAll, PyramidQuantity source1, PyramidQuantity source2) {
		// Both source values must be present, otherwise nothing is computed.
		Numeric firstValue = getCellContent(source1.ordinal());
		Numeric secondValue = getCellContent(source2.ordinal());
		
		if ((firstValue == null) || (secondValue == null)) {
			return;
		}
		
		TriangleProperty variable1;
		TriangleProperty variable2;
		TriangleProperty targetVariable;
		int destination;
		targetVariable = toTriangleVariable(indexAll);
		variable1 = toTriangleVariable(source1);
		variable2 = toTriangleVariable(source2);
		destination = indexAll.ordinal();
		
		ensureCrossSectionByEdgesSolver();
		
		if (crossSectionByEdgesSolver == null) {
			return;
		}
		
		crossSectionByEdgesSolver.setFocusSide(targetVariable);
		// The first value is entered with auto-update off and the second with it back on. The
		// solving pass run by the second evaluate therefore sees both values together.
		crossSectionByEdgesSolver.setAutoUpdate(false);
		crossSectionByEdgesSolver.evaluate(variable1.ordinal(), firstValue);
		crossSectionByEdgesSolver.setAutoUpdate(true);
		crossSectionByEdgesSolver.evaluate(variable2.ordinal(), secondValue);
		
		// The transfer sequence is the same as in solveByEdgesSingle, with both sources listed by
		// buildCalculations.
		if (crossSectionByEdgesSolver.getCellContent(targetVariable.ordinal()) != null) {
			beginCalculation(destination);
			crossSectionByEdgesSolver.resolveTermReferences(targetVariable.ordinal());
			appendCalculations(destination, crossSectionByEdgesSolver.getFormulaSection(targetVariable.ordinal()));
			buildCalculations(destination, new int[] { source1.ordinal(), source2.ordinal() });
			prependCalculation(destination, crossSectionByEdgesSolver.getLeadingTerm(targetVariable.ordinal()));
			setCellContent(destination, crossSectionByEdgesSolver.getCellContent(targetVariable.ordinal()));
			appendCalculationsUpTo(destination, crossSectionByEdgesSolver.getCalculations(targetVariable.ordinal()), 0);
			endCalculation(destination);
		}
	}
	
	/**
	 * Solve cross section single.
	 *
	 * @param indexAll the quantity to derive
	 * @param source the source
	 */
	public void solveCrossSectionSingle(PyramidQuantity indexAll, PyramidQuantity source) {
		// The single-source path for the apex section triangle, used only for its two angles. One
		// isosceles angle fixes the other.
		Numeric baseValue = getCellContent(source.ordinal());
		
		if (baseValue == null) {
			return;
		}
		
		TriangleProperty sourceVariable;
		TriangleProperty targetVariable;
		int destination;
		destination = indexAll.ordinal();
		sourceVariable = toCrossSectionVariable(source);
		targetVariable = toCrossSectionVariable(indexAll);
		
		ensureCrossSectionSolver();
		
		if (crossSectionSolver == null) {
			return;
		}
		
		crossSectionSolver.setFocusSide(targetVariable);
		crossSectionSolver.evaluate(sourceVariable.ordinal(), baseValue);
		
		if (crossSectionSolver.getCellContent(targetVariable.ordinal()) != null) {
			beginCalculation(destination);
			crossSectionSolver.resolveTermReferences(targetVariable.ordinal());
			appendCalculations(destination, crossSectionSolver.getFormulaSection(targetVariable.ordinal()));
			buildCalculations(destination, new int[] { source.ordinal() });
			prependCalculation(destination, crossSectionSolver.getLeadingTerm(targetVariable.ordinal()));
			setCellContent(destination, crossSectionSolver.getCellContent(targetVariable.ordinal()));
			appendCalculationsUpTo(destination, crossSectionSolver.getCalculations(targetVariable.ordinal()), 0);
			endCalculation(destination);
		}
	}
	
	/**
	 * Solve cross section pair.
	 *
	 * @param indexAll the quantity to derive
	 * @param source1 the source 1
	 * @param source2 the source 2
	 */
	public void solveCrossSectionPair(PyramidQuantity indexAll, PyramidQuantity source1, PyramidQuantity source2) {
		// The two-source path for the apex section triangle. As in the by-edges pair, the first
		// value goes in with auto-update off so solving happens once both are set.
		Numeric firstValue = getCellContent(source1.ordinal());
		Numeric secondValue = getCellContent(source2.ordinal());
		
		if ((firstValue == null) || (secondValue == null)) {
			return;
		}
		
		TriangleProperty variable1;
		TriangleProperty variable2;
		TriangleProperty targetVariable;
		int destination;
		targetVariable = toCrossSectionVariable(indexAll);
		variable1 = toCrossSectionVariable(source1);
		variable2 = toCrossSectionVariable(source2);
		destination = indexAll.ordinal();
		
		ensureCrossSectionSolver();
		
		if (crossSectionSolver == null) {
			return;
		}
		
		crossSectionSolver.setFocusSide(targetVariable);
		crossSectionSolver.setAutoUpdate(false);
		crossSectionSolver.evaluate(variable1.ordinal(), firstValue);
		crossSectionSolver.setAutoUpdate(true);
		crossSectionSolver.evaluate(variable2.ordinal(), secondValue);
		
		// Copies the triangle's result and steps into the pyramid cell in the same order as the
		// other triangle paths.
		if (crossSectionSolver.getCellContent(targetVariable.ordinal()) != null) {
			beginCalculation(destination);
			crossSectionSolver.resolveTermReferences(targetVariable.ordinal());
			appendCalculations(destination, crossSectionSolver.getFormulaSection(targetVariable.ordinal()));
			buildCalculations(destination, new int[] { source1.ordinal(), source2.ordinal() });
			prependCalculation(destination, crossSectionSolver.getLeadingTerm(targetVariable.ordinal()));
			setCellContent(destination, crossSectionSolver.getCellContent(targetVariable.ordinal()));
			appendCalculationsUpTo(destination, crossSectionSolver.getCalculations(targetVariable.ordinal()), 0);
			endCalculation(destination);
		}
	}
	
	/**
	 * Solve face area single.
	 *
	 * @param indexAll the quantity to derive
	 * @param source the source
	 */
	public void solveFaceAreaSingle(PyramidQuantity indexAll, PyramidQuantity source) {
		// The single-source path for the face triangle, used only for its two angles.
		Numeric baseValue = getCellContent(source.ordinal());
		
		if (baseValue == null) {
			return;
		}
		
		TriangleProperty sourceVariable;
		TriangleProperty targetVariable;
		int destination;
		destination = indexAll.ordinal();
		sourceVariable = toFaceVariable(source);
		targetVariable = toFaceVariable(indexAll);
		
		ensureFaceAreaSolver();
		
		if (faceAreaSolver == null) {
			return;
		}
		
		faceAreaSolver.setFocusSide(targetVariable);
		faceAreaSolver.evaluate(sourceVariable.ordinal(), baseValue);
		
		if (faceAreaSolver.getCellContent(targetVariable.ordinal()) != null) {
			beginCalculation(destination);
			faceAreaSolver.resolveTermReferences(targetVariable.ordinal());
			appendCalculations(destination, faceAreaSolver.getFormulaSection(targetVariable.ordinal()));
			buildCalculations(destination, new int[] { source.ordinal() });
			prependCalculation(destination, faceAreaSolver.getLeadingTerm(targetVariable.ordinal()));
			setCellContent(destination, faceAreaSolver.getCellContent(targetVariable.ordinal()));
			appendCalculationsUpTo(destination, faceAreaSolver.getCalculations(targetVariable.ordinal()), 0);
			endCalculation(destination);
		}
	}
	
	/**
	 * Solve face area pair.
	 *
	 * @param indexAll the quantity to derive
	 * @param source1 the source 1
	 * @param source2 the source 2
	 */
	public void solveFaceAreaPair(PyramidQuantity indexAll, PyramidQuantity source1, PyramidQuantity source2) {
		// The two-source path for the face triangle. It uses the same auto-update ordering and the
		// same transfer of steps.
		Numeric firstValue = getCellContent(source1.ordinal());
		Numeric secondValue = getCellContent(source2.ordinal());
		
		if ((firstValue == null) || (secondValue == null)) {
			return;
		}
		
		TriangleProperty variable1;
		TriangleProperty variable2;
		TriangleProperty targetVariable;
		int destination;
		targetVariable = toFaceVariable(indexAll);
		variable1 = toFaceVariable(source1);
		variable2 = toFaceVariable(source2);
		destination = indexAll.ordinal();
		
		ensureFaceAreaSolver();
		
		if (faceAreaSolver == null) {
			return;
		}
		
		faceAreaSolver.setFocusSide(targetVariable);
		faceAreaSolver.setAutoUpdate(false);
		faceAreaSolver.evaluate(variable1.ordinal(), firstValue);
		faceAreaSolver.setAutoUpdate(true);
		faceAreaSolver.evaluate(variable2.ordinal(), secondValue);
		
		if (faceAreaSolver.getCellContent(targetVariable.ordinal()) != null) {
			beginCalculation(destination);
			faceAreaSolver.resolveTermReferences(targetVariable.ordinal());
			appendCalculations(destination, faceAreaSolver.getFormulaSection(targetVariable.ordinal()));
			buildCalculations(destination, new int[] { source1.ordinal(), source2.ordinal() });
			prependCalculation(destination, faceAreaSolver.getLeadingTerm(targetVariable.ordinal()));
			setCellContent(destination, faceAreaSolver.getCellContent(targetVariable.ordinal()));
			appendCalculationsUpTo(destination, faceAreaSolver.getCalculations(targetVariable.ordinal()), 0);
			endCalculation(destination);
		}
	}
	
	/* (non-Javadoc)
	 * @see app.SpreadsheetModel#resetSections()
	 */
	@Override
	public void resetSections() {
		// Nulls the backing field of every current output through setCellContent, so no
		// notifications fire, before the base class resets its sections.
		for (Integer id : outputs) {
			setCellContent(id, null);
		}
		
		super.resetSections();
	}
	
	/**
	 * Solve base single.
	 *
	 * @param indexAll the quantity to derive
	 * @param source the source
	 */
	public void solveBaseSingle(PyramidQuantity indexAll, PyramidQuantity source) {
		// Derives one base quantity from another through the square solver. One square value fixes
		// all others: side 4 gives diagonal 4·√2, area 16 and perimeter 16.
		Numeric baseValue = getCellContent(source.ordinal());
		
		if ((baseValue == null)) {
			return;
		}
		ensureBaseSolver();
		
		if (baseSolver == null) {
			return;
		}
		
		RegularPolygonQuantity targetVariable;
		RegularPolygonQuantity sourceVariable;
		int destination;
		destination = indexAll.ordinal();
		sourceVariable = toBaseVariable(source);
		targetVariable = toBaseVariable(indexAll);
		
		// The square needs only one value, so there is a single evaluate with no auto-update
		// toggling.
		baseSolver.evaluate(sourceVariable.ordinal(), baseValue);
		
		if (baseSolver.getCellContent(targetVariable.ordinal()) != null) {
			// The steps are transferred as in the triangle paths, except that no leading term is
			// prepended for the square.
			beginCalculation(destination);
			baseSolver.resolveTermReferences(targetVariable.ordinal());
			appendCalculations(destination, baseSolver.getFormulaSection(targetVariable.ordinal()));
			buildCalculations(destination, new int[] { source.ordinal() });
			setCellContent(destination, baseSolver.getCellContent(targetVariable.ordinal()));
			appendCalculationsUpTo(destination, baseSolver.getCalculations(targetVariable.ordinal()), 0);
			endCalculation(destination);
		}
	}
	
	/**
	 * Solve volume pair.
	 *
	 * @param indexAll the quantity to derive
	 * @param source the source
	 */
	public void solveVolumePair(PyramidQuantity indexAll, PyramidQuantity source) {
		// Any source other than side length or height is treated as the base area.
		Numeric baseValue;
		
		if (source == PyramidQuantity.SideLength) {
			baseValue = sideLength;
		} else if (source == PyramidQuantity.Height) {
			baseValue = height;
		} else {
			baseValue = baseArea;
		}
		
		// Both the chosen source and the volume must be set. Otherwise no calculation is opened.
		if ((baseValue == null) || (volume == null)) {
			return;
		}
		
		int destination;
		destination = indexAll.ordinal();
		beginCalculation(destination);
		
		Expression calculatedValue;
		
		// Side-length branch: records the side-from-volume formula with the volume and the source,
		// then builds its value from 3V and the height.
		if (indexAll == PyramidQuantity.SideLength) {
			getCalculations(destination).addEntry(new MathEntry(formulas.volumeFromSideLength()));
			getCalculations(destination).addEntry(new MathEntry(formulas.sideLengthFormula()));
			buildCalculations(destination, new int[] { PyramidQuantity.Volume.ordinal(), source.ordinal() });
			getCalculations(destination).addEntry(new MathEntry(formulas.sideLengthFormula(volume, baseValue)));
			calculatedValue = new Expression(Expression.multiply(volume, new Rational(3L)), Expression.Operator.Division, new Fraction(1L, 2L));
			calculatedValue.setRightOperand(height.clone());
			calculatedValue.recalculate();
		} else if ((source == PyramidQuantity.SideLength) && (indexAll == PyramidQuantity.Height)) {
			getCalculations(destination).addEntry(new MathEntry(formulas.volumeFromSideLength()));
			getCalculations(destination).addEntry(new MathEntry(formulas.heightFormula()));
			buildCalculations(destination, new int[] { PyramidQuantity.Volume.ordinal(), source.ordinal() });
			getCalculations(destination).addEntry(new MathEntry(formulas.heightFormula(volume, baseValue)));
			calculatedValue = new Expression(Expression.multiply(volume, new Rational(3L)), Expression.Operator.Division);
			calculatedValue.setRightOperand(Expression.power(sideLength, new Fraction(2L)));
			calculatedValue.recalculate();
		} else {
			// General case: the target is 3V divided by the other factor. With V 12, the height
			// from base area 9 is 4, and the base area from height 4 is 9. formulaFor picks the
			// displayed formula by target cell.
			getCalculations(destination).addEntry(new MathEntry(formulas.volumeFormula()));
			getCalculations(destination).addEntry(new MathEntry(formulas.formulaFor(destination)));
			buildCalculations(destination, new int[] { PyramidQuantity.Volume.ordinal(), source.ordinal() });
			getCalculations(destination).addEntry(new MathEntry(formulas.formulaFor(destination, volume, baseValue)));
			calculatedValue = new Expression(Expression.multiply(volume, new Rational(3L)), Expression.Operator.Division);
			calculatedValue.setRightOperand(baseValue.clone());
			calculatedValue.recalculate();
		}
		
		// Stored without notification, like the other derived results, then the final value entry
		// closes the record.
		setCellContent(destination, calculatedValue);
		
		getCalculations(destination).addEntry(new MathEntry(formulas.formatTermWithArg(destination, calculatedValue)));
		endCalculation(destination);
	}
}

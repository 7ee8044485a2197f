/*
 * Models a right prism with a square base as a set of cells, one per CubeParameter ordinal: side,
 * height, base and face diagonals and areas, the diagonal angles, base perimeter, total area and
 * volume. A typed value goes through evaluate, which checks it with computeResult and stores it
 * through a setter that notifies listeners. recalculateAll then runs canDerive over every
 * quantity, pass after pass, until a pass derives nothing new. Each derivation either builds its
 * result directly as an Expression from the cached fields, or hands its inputs to one of three
 * lazily created helper solvers: a rectangle for a lateral face, a right triangle of height, base
 * diagonal and space diagonal, and a square for the base. The helpers copy their terms from this
 * prism's table, and their values and calculation steps are copied back into this prism's cells
 * and calculation log.
 */
package app.triangle2;

import app.ErrorLog;
import app.Message;
import app.TermTable;
import calc.expr.Bounds;
import calc.expr.Expression;
import calc.expr.Fraction;
import calc.expr.MathDocument;
import calc.expr.MathEntry;
import calc.expr.MathUtils;
import calc.expr.Numeric;
import calc.expr.Rational;
import app.geometry.theorem.Exercise;
import app.geometry.theorem.ExerciseBuilder;
import app.geometry.theorem.Theorem;
import app.i18n.Translator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * Cells are addressed by CubeParameter ordinal here, while each helper solver has its own index
 * space: ParallelogramQuantity for the face, TriangleProperty for the triangle and
 * RegularPolygonQuantity for the base. toFaceKey and toTriangleKey translate between them, and an
 * index used in the wrong space would land on an unrelated cell. Total area and base perimeter are
 * not held in fields of this class; they live in the inherited second and first fields.
 */
public class SquarePrism extends FormulaBase {
	
	/**
	 * Cached cell values, read by getCellContent and written by setCellContent, the public setters
	 * and some derive methods directly; null means the quantity is not known yet.
	 */
	private Numeric sideLength;
	private boolean initialized;
	private Numeric height;
	private Numeric volume;
	private Numeric spaceDiagonal;
	private Numeric faceDiagonal;
	private Numeric faceArea;
	private Numeric baseDiagonal;
	private Numeric baseArea;
	/**
	 * The four angle fields get setAngle(true) in their public setters, but setCellContent stores
	 * values without touching that flag.
	 */
	private Numeric spaceDiagonalAndBaseAngle;
	private Numeric spaceDiagonalAndHeightAngle;
	private Numeric faceDiagonalAndBaseAngle;
	private Numeric faceDiagonalAndHeightAngle;
	/**
	 * Rectangle for one lateral face, with the base edge as one side and the height as the other;
	 * created on first use by initFaceSolver and then only cleared, so its copied terms survive
	 * between derivations.
	 */
	private RectangleSolver faceSolver;
	/**
	 * Right triangle whose sides are the height, the base diagonal and the space diagonal, with
	 * the space diagonal's two angles; created on first use by initTriangleSolver and cleared on
	 * later uses.
	 */
	private TriangleSolver triangleSolver;
	/**
	 * Square base solver linking side, area, diagonal and perimeter; created on first use by
	 * initBaseSolver and cleared on later uses.
	 */
	private SquareFigure baseSolver;
	
	/**
	 * Builds the formula and substituted-value entries written into calculation logs; the
	 * constructor creates it over the same table and labels as cells.
	 */
	private Formulas formulas;
	
	/**
	 * Builds the prism with a fresh symbol table and labels from Formulas, so each
	 * instance owns its own table.
	 */
	public SquarePrism() {
		this(Formulas.createVariables(), Formulas.createLabels());
	}
	
	/**
	 * Maps a prism quantity onto the face rectangle's key, with SideLength as SideA and Height as
	 * SideB. Quantities that do not lie on a face, such as Volume or SpaceDiagonal, give null, and
	 * the callers here call ordinal() on the result, so only face quantities may be passed.
	 */
	private ParallelogramQuantity toFaceKey(CubeParameter pq) {
		switch(pq){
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
	 * Maps a prism quantity onto the right triangle's key: Height to SideA, BaseDiagonal to SideB,
	 * SpaceDiagonal to SideC and the two space-diagonal angles to Alpha and Beta. Anything else
	 * gives null, so callers must pass triangle quantities only.
	 */
	private TriangleProperty toTriangleKey(CubeParameter pq) {
		switch(pq){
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
	
	public static String getTitle() {
		return Translator.translate("Gran. praw. czworokątny");
	}
	
	/**
	 * On the first call the rectangle's symbol table is seeded with the prism's own terms, so the
	 * face solver's steps are written with the prism's symbols. Later calls keep that solver and
	 * only clear it, so one derivation does not start from the previous derivation's values.
	 */
	private void initFaceSolver() {
		if(faceSolver==null) {
			TermTable symbolTable = RectangleShape.createSymbolTable();
			// These pairings must match toFaceKey exactly. Results are read back through
			// toFaceKey, so a mismatch would copy a face value into the wrong prism cell.
			symbolTable.copyTerm(ParallelogramQuantity.SideA.ordinal(), cells.getTerm(CubeParameter.SideLength.ordinal()));
			symbolTable.copyTerm(ParallelogramQuantity.SideB.ordinal(), cells.getTerm(CubeParameter.Height.ordinal()));
			symbolTable.copyTerm(ParallelogramQuantity.Area.ordinal(), cells.getTerm(CubeParameter.FaceArea.ordinal()));
			symbolTable.copyTerm(ParallelogramQuantity.Diagonal.ordinal(), cells.getTerm(CubeParameter.FaceDiagonal.ordinal()));
			symbolTable.copyTerm(ParallelogramQuantity.Alpha.ordinal(), cells.getTerm(CubeParameter.FaceDiagonalAndBaseAngle.ordinal()));
			symbolTable.copyTerm(ParallelogramQuantity.Beta.ordinal(), cells.getTerm(CubeParameter.FaceDiagonalAndHeightAngle.ordinal()));
			faceSolver=new RectangleSolver(symbolTable);
		} else {
			faceSolver.clear();
		}
	}
	
	private void initTriangleSolver() {
		if(triangleSolver==null) {
			// Height, BaseDiagonal and SpaceDiagonal fill SideA, SideB and SideC, and the two
			// space-diagonal angles fill Alpha and Beta, as toTriangleKey expects; no prism cell
			// is copied onto Gamma.
			TermTable table=RightTriangleFormulas.buildTable(TriangleProperty.Gamma, true);
			table.copyTerm(TriangleProperty.SideA.ordinal(), cells.getTerm(CubeParameter.Height.ordinal()));
			table.copyTerm(TriangleProperty.SideB.ordinal(), cells.getTerm(CubeParameter.BaseDiagonal.ordinal()));
			table.copyTerm(TriangleProperty.SideC.ordinal(), cells.getTerm(CubeParameter.SpaceDiagonal.ordinal()));
			table.copyTerm(TriangleProperty.Alpha.ordinal(), cells.getTerm(CubeParameter.SpaceDiagonalAndBaseAngle.ordinal()));
			table.copyTerm(TriangleProperty.Beta.ordinal(), cells.getTerm(CubeParameter.SpaceDiagonalAndHeightAngle.ordinal()));
			triangleSolver=new TriangleSolver(ShapeType.RightTriangle, table);
			// The helper rule and rule tie the triangle solver's steps to the square prism and to
			// the same SolutionMethod that deriveSpaceFromThree uses for its exercise header.
			triangleSolver.setHelperRule(getResult());
			triangleSolver.setRule(SolutionMethod.SquarePrismRightTriangleDiagonalAndHeightAndBaseDiagonal);
		} else {
			triangleSolver.clear();
		}
	}
	
	/**
	 * Only the Side, Area and Diagonal terms are copied from the prism. The Perimeter cell that
	 * derivePerimeterFromSide and deriveSideFromPerimeter use keeps whatever term
	 * SquareFormulas.createFormulas gave it.
	 */
	private void initBaseSolver() {
		if(baseSolver==null) {
			TermTable table=SquareFormulas.createFormulas();
			table.copyTerm(RegularPolygonQuantity.Side.ordinal(), cells.getTerm(CubeParameter.SideLength.ordinal()));
			table.copyTerm(RegularPolygonQuantity.Area.ordinal(), cells.getTerm(CubeParameter.BaseArea.ordinal()));
			table.copyTerm(RegularPolygonQuantity.Diagonal.ordinal(), cells.getTerm(CubeParameter.BaseDiagonal.ordinal()));
			baseSolver=new SquareFigure(table);
		} else {
			baseSolver.clear();
		}
	}
	
	/**
	 * Decides whether one unknown quantity can be computed from the indices in knownIndices. If
	 * so, it performs the computation at once through a derive method and returns true. A quantity
	 * already in the list gives false immediately, so it is never derived twice in one
	 * recalculation. The branches are tried top to bottom and the first pair whose members are
	 * both known wins. True is returned as soon as a derive method is called, even when that
	 * method ends up storing nothing because a value or solver result was null.
	 */
	private boolean canDerive(CubeParameter variable, ArrayList<Integer> knownIndices) {
		if(knownIndices.contains(variable.ordinal())) {
			return false;
		}
		
		switch(variable) {
		case Height:
			// Order decides which formula appears in the log. With Volume, BaseArea and SideLength
			// all known, Height comes from V / Pb through the first branch. For example, V = 36
			// and Pb = 9 give H = 4, and the a² route below is never reached.
			if(knownIndices.contains(CubeParameter.Volume.ordinal())&&knownIndices.contains(CubeParameter.BaseArea.ordinal())) { // Volume & BaseArea
				deriveVolumeFromPair(CubeParameter.Height, CubeParameter.BaseArea);
				return true;
			}
			else if(knownIndices.contains(CubeParameter.Volume.ordinal())&&knownIndices.contains(CubeParameter.SideLength.ordinal())) { // Volume & SideLength
				deriveVolumeFromPair(CubeParameter.Height, CubeParameter.SideLength);
				return true;
			}
			else if(knownIndices.contains(CubeParameter.SideLength.ordinal())&&knownIndices.contains(CubeParameter.FaceArea.ordinal())) { // SideLength & FaceArea
				deriveFaceFromTwo(CubeParameter.Height, CubeParameter.SideLength, CubeParameter.FaceArea);
				return true;
			}
			else if(knownIndices.contains(CubeParameter.SideLength.ordinal())&&knownIndices.contains(CubeParameter.FaceDiagonal.ordinal())) { // SideLength & FaceDiagonal
				deriveFaceFromTwo(CubeParameter.Height, CubeParameter.SideLength, CubeParameter.FaceDiagonal);
				return true;
			}
			else if(knownIndices.contains(CubeParameter.BaseDiagonal.ordinal())&&knownIndices.contains(CubeParameter.SpaceDiagonal.ordinal())) { // BaseDiagonal & SpaceDiagonal
				// Height is a leg of the triangle whose other sides are the base diagonal and the
				// space diagonal. With BaseDiagonal 3 and SpaceDiagonal 5, the triangle solver
				// gives Height 4.
				deriveSpaceFromThree(CubeParameter.Height, CubeParameter.SpaceDiagonal, CubeParameter.BaseDiagonal);
				return true;
				
			}
			else if(knownIndices.contains(CubeParameter.SpaceDiagonal.ordinal())&&knownIndices.contains(CubeParameter.SpaceDiagonalAndBaseAngle.ordinal())) { // SpaceDiagonal & SpaceDiagonalAndBaseAngle
				deriveSpaceFromThree(CubeParameter.Height, CubeParameter.SpaceDiagonalAndBaseAngle, CubeParameter.SpaceDiagonal);
				return true;
			}
			else if(knownIndices.contains(CubeParameter.SpaceDiagonal.ordinal())&&knownIndices.contains(CubeParameter.SpaceDiagonalAndHeightAngle.ordinal())) { // SpaceDiagonal & SpaceDiagonalAndHeightAngle
				deriveSpaceFromThree(CubeParameter.Height, CubeParameter.SpaceDiagonalAndHeightAngle, CubeParameter.SpaceDiagonal);
				return true;
			}
			else if(knownIndices.contains(CubeParameter.BaseDiagonal.ordinal())&&knownIndices.contains(CubeParameter.SpaceDiagonalAndBaseAngle.ordinal())) { // BaseDiagonal & SpaceDiagonalAndBaseAngle
				deriveSpaceFromThree(CubeParameter.Height, CubeParameter.SpaceDiagonalAndBaseAngle, CubeParameter.BaseDiagonal);
				return true;
			}
			else if(knownIndices.contains(CubeParameter.BaseDiagonal.ordinal())&&knownIndices.contains(CubeParameter.SpaceDiagonalAndHeightAngle.ordinal())) { // BaseDiagonal & SpaceDiagonalAndHeightAngle
				deriveSpaceFromThree(CubeParameter.Height, CubeParameter.SpaceDiagonalAndHeightAngle, CubeParameter.BaseDiagonal);
				return true;
			}
			else if(knownIndices.contains(CubeParameter.FaceDiagonal.ordinal())&&knownIndices.contains(CubeParameter.FaceDiagonalAndBaseAngle.ordinal())) { // FaceDiagonal & FaceDiagonalAndBaseAngle
				// Face cases pass two face quantities to the rectangle solver in the order listed.
				// The first is evaluated with auto-update off, so the order of the second and
				// third arguments matters to deriveFaceFromTwo.
				deriveFaceFromTwo(CubeParameter.Height, CubeParameter.FaceDiagonal, CubeParameter.FaceDiagonalAndBaseAngle);
				return true;
			}
			else if(knownIndices.contains(CubeParameter.FaceDiagonal.ordinal())&&knownIndices.contains(CubeParameter.FaceDiagonalAndHeightAngle.ordinal())) { // FaceDiagonal & FaceDiagonalAndHeightAngle
				deriveFaceFromTwo(CubeParameter.Height, CubeParameter.FaceDiagonal, CubeParameter.FaceDiagonalAndHeightAngle);
				return true;
			}
			else if(knownIndices.contains(CubeParameter.SideLength.ordinal())&&knownIndices.contains(CubeParameter.FaceDiagonalAndBaseAngle.ordinal())) { // SideLength & FaceDiagonalAndBaseAngle
				deriveFaceFromTwo(CubeParameter.Height, CubeParameter.SideLength, CubeParameter.FaceDiagonalAndBaseAngle);
				return true;
			}
			else if(knownIndices.contains(CubeParameter.SideLength.ordinal())&&knownIndices.contains(CubeParameter.FaceDiagonalAndHeightAngle.ordinal())) { // SideLength & FaceDiagonalAndHeightAngle
				deriveFaceFromTwo(CubeParameter.Height, CubeParameter.SideLength, CubeParameter.FaceDiagonalAndHeightAngle);
				return true;
			}
			else if(knownIndices.contains(CubeParameter.SideLength.ordinal())&&knownIndices.contains(CubeParameter.Area.ordinal())) { // SideLength & Area
				// Last resort for Height: the total-area formula solved for H. It is reached only
				// when no face or triangle pair is known alongside SideLength.
				deriveHeightFromAreaAndSide();
				return true;
			}
			break;
		// A single base quantity fixes the side of a square, so the one-input base cases are tried
		// before any pair that needs the height.
		case SideLength:
			if(knownIndices.contains(CubeParameter.BasePerimeter.ordinal())) { // BasePerimeter
				deriveSideFromPerimeter();
				return true;
			}
			else if(knownIndices.contains(CubeParameter.BaseDiagonal.ordinal())) { // BaseDiagonal
				deriveSideFromBaseDiagonal();
				return true;
			}
			else if(knownIndices.contains(CubeParameter.BaseArea.ordinal())) { // BaseArea
				deriveSideFromBaseArea();
				return true;
			}
			else if(knownIndices.contains(CubeParameter.Volume.ordinal())&&knownIndices.contains(CubeParameter.Height.ordinal())) { // Volume & Height
				deriveVolumeFromPair(CubeParameter.SideLength, CubeParameter.Height);
				return true;
			}
			else if(knownIndices.contains(CubeParameter.Height.ordinal())&&knownIndices.contains(CubeParameter.FaceArea.ordinal())) { // Height & FaceArea
				deriveFaceFromTwo(CubeParameter.SideLength, CubeParameter.Height, CubeParameter.FaceArea);
				return true;
			}
			else if(knownIndices.contains(CubeParameter.Height.ordinal())&&knownIndices.contains(CubeParameter.FaceDiagonal.ordinal())) { // Height & FaceDiagonal
				deriveFaceFromTwo(CubeParameter.SideLength, CubeParameter.Height, CubeParameter.FaceDiagonal);
				return true;
			}
			else if(knownIndices.contains(CubeParameter.FaceDiagonal.ordinal())&&knownIndices.contains(CubeParameter.FaceDiagonalAndBaseAngle.ordinal())) { // FaceDiagonal & FaceDiagonalAndBaseAngle
				deriveFaceFromTwo(CubeParameter.SideLength, CubeParameter.FaceDiagonal, CubeParameter.FaceDiagonalAndBaseAngle);
				return true;
			}
			else if(knownIndices.contains(CubeParameter.FaceDiagonal.ordinal())&&knownIndices.contains(CubeParameter.FaceDiagonalAndHeightAngle.ordinal())) { // FaceDiagonal & FaceDiagonalAndHeightAngle
				deriveFaceFromTwo(CubeParameter.SideLength, CubeParameter.FaceDiagonal, CubeParameter.FaceDiagonalAndHeightAngle);
				return true;
			}
			else if(knownIndices.contains(CubeParameter.Height.ordinal())&&knownIndices.contains(CubeParameter.FaceDiagonalAndBaseAngle.ordinal())) { // Height & FaceDiagonalAndBaseAngle
				deriveFaceFromTwo(CubeParameter.SideLength, CubeParameter.Height, CubeParameter.FaceDiagonalAndBaseAngle);
				return true;
			}
			else if(knownIndices.contains(CubeParameter.Height.ordinal())&&knownIndices.contains(CubeParameter.FaceDiagonalAndHeightAngle.ordinal())) { // Height & FaceDiagonalAndHeightAngle
				deriveFaceFromTwo(CubeParameter.SideLength, CubeParameter.Height, CubeParameter.FaceDiagonalAndHeightAngle);
				return true;
			}
			break;
		// Total area needs either side and height, or base and face areas; no other combination
		// derives it directly here.
		case Area:
			if(knownIndices.contains(CubeParameter.SideLength.ordinal())&&knownIndices.contains(CubeParameter.Height.ordinal())) { // SideLength & Height
				deriveAreaFromSideAndHeight();
				return true;
			}
			else if(knownIndices.contains(CubeParameter.FaceArea.ordinal())&&knownIndices.contains(CubeParameter.BaseArea.ordinal())) { // BaseArea & FaceArea
				deriveAreaFromBaseAndFace();
				return true;
			}
			break;
		// BaseArea times height is preferred; the side-squared form is used when only SideLength
		// and Height are known.
		case Volume:
			if(knownIndices.contains(CubeParameter.BaseArea.ordinal())&&knownIndices.contains(CubeParameter.Height.ordinal())) {
				deriveVolume(CubeParameter.BaseArea);
				return true;
			}
			else if(knownIndices.contains(CubeParameter.SideLength.ordinal())&&knownIndices.contains(CubeParameter.Height.ordinal())) {
				deriveVolume(CubeParameter.SideLength);
				return true;
			}
			break;
		case SpaceDiagonal:
			if(knownIndices.contains(CubeParameter.BaseDiagonal.ordinal())&&knownIndices.contains(CubeParameter.Height.ordinal())) { // BaseDiagonal & Height
				deriveSpaceFromThree(CubeParameter.SpaceDiagonal, CubeParameter.Height, CubeParameter.BaseDiagonal);
				return true;
			}
			else if(knownIndices.contains(CubeParameter.Height.ordinal())&&knownIndices.contains(CubeParameter.SpaceDiagonalAndBaseAngle.ordinal())) { // Height & SpaceDiagonalAndBaseAngle
				deriveSpaceFromThree(CubeParameter.SpaceDiagonal, CubeParameter.SpaceDiagonalAndBaseAngle, CubeParameter.Height);
				return true;
			}
			else if(knownIndices.contains(CubeParameter.Height.ordinal())&&knownIndices.contains(CubeParameter.SpaceDiagonalAndHeightAngle.ordinal())) { // Height & SpaceDiagonalAndHeightAngle
				deriveSpaceFromThree(CubeParameter.SpaceDiagonal, CubeParameter.SpaceDiagonalAndHeightAngle, CubeParameter.Height);
				return true;
			}
			else if(knownIndices.contains(CubeParameter.BaseDiagonal.ordinal())&&knownIndices.contains(CubeParameter.SpaceDiagonalAndBaseAngle.ordinal())) { // BaseDiagonal & SpaceDiagonalAndBaseAngle
				deriveSpaceFromThree(CubeParameter.SpaceDiagonal, CubeParameter.SpaceDiagonalAndBaseAngle, CubeParameter.BaseDiagonal);
				return true;
			}
			else if(knownIndices.contains(CubeParameter.BaseDiagonal.ordinal())&&knownIndices.contains(CubeParameter.SpaceDiagonalAndHeightAngle.ordinal())) { // BaseDiagonal & SpaceDiagonalAndHeightAngle
				deriveSpaceFromThree(CubeParameter.SpaceDiagonal, CubeParameter.SpaceDiagonalAndHeightAngle, CubeParameter.BaseDiagonal);
				return true;
			}
			break;
		case FaceDiagonal:
			if(knownIndices.contains(CubeParameter.SideLength.ordinal())&&knownIndices.contains(CubeParameter.Height.ordinal())) { // SideLength & Height
				deriveFaceFromTwo(CubeParameter.FaceDiagonal, CubeParameter.SideLength, CubeParameter.Height);
				return true;
			}
			else if(knownIndices.contains(CubeParameter.SideLength.ordinal())&&knownIndices.contains(CubeParameter.FaceArea.ordinal())) { // SideLength & FaceArea
				deriveFaceFromTwo(CubeParameter.FaceDiagonal, CubeParameter.SideLength, CubeParameter.FaceArea);
				return true;
			}
			else if(knownIndices.contains(CubeParameter.Height.ordinal())&&knownIndices.contains(CubeParameter.FaceArea.ordinal())) { // Height & FaceArea
				deriveFaceFromTwo(CubeParameter.FaceDiagonal, CubeParameter.Height, CubeParameter.FaceArea);
				return true;
			}
			else if(knownIndices.contains(CubeParameter.Height.ordinal())&&knownIndices.contains(CubeParameter.FaceDiagonalAndBaseAngle.ordinal())) { // Height & FaceDiagonalAndBaseAngle
				deriveFaceFromTwo(CubeParameter.FaceDiagonal, CubeParameter.Height, CubeParameter.FaceDiagonalAndBaseAngle);
				return true;
			}
			else if(knownIndices.contains(CubeParameter.Height.ordinal())&&knownIndices.contains(CubeParameter.FaceDiagonalAndHeightAngle.ordinal())) { // Height & FaceDiagonalAndHeightAngle
				deriveFaceFromTwo(CubeParameter.FaceDiagonal, CubeParameter.Height, CubeParameter.FaceDiagonalAndHeightAngle);
				return true;
			}
			else if(knownIndices.contains(CubeParameter.SideLength.ordinal())&&knownIndices.contains(CubeParameter.FaceDiagonalAndBaseAngle.ordinal())) { // SideLength & FaceDiagonalAndBaseAngle
				deriveFaceFromTwo(CubeParameter.FaceDiagonal, CubeParameter.SideLength, CubeParameter.FaceDiagonalAndBaseAngle);
				return true;
			}
			else if(knownIndices.contains(CubeParameter.SideLength.ordinal())&&knownIndices.contains(CubeParameter.FaceDiagonalAndHeightAngle.ordinal())) { // SideLength & FaceDiagonalAndHeightAngle
				deriveFaceFromTwo(CubeParameter.FaceDiagonal, CubeParameter.SideLength, CubeParameter.FaceDiagonalAndHeightAngle);
				return true;
			}
			break;
		case FaceArea:
			if(knownIndices.contains(CubeParameter.SideLength.ordinal())&&knownIndices.contains(CubeParameter.Height.ordinal())) { // SideLength & Height
				deriveFaceFromTwo(CubeParameter.FaceArea, CubeParameter.SideLength, CubeParameter.Height);
				return true;
			}
			else if(knownIndices.contains(CubeParameter.Area.ordinal())&&knownIndices.contains(CubeParameter.BaseArea.ordinal())) {
				deriveFaceAreaFromAreaAndBase();
				return true;
			}
			break;
		case BaseDiagonal:
			// The base diagonal of a square follows from the side alone, so this single-input case
			// comes before the triangle pairs.
			if(knownIndices.contains(CubeParameter.SideLength.ordinal())) { // SideLength
				deriveBaseDiagonalFromSide();
				return true;
			}
			else if(knownIndices.contains(CubeParameter.SpaceDiagonal.ordinal())&&knownIndices.contains(CubeParameter.Height.ordinal())) { // Height & SpaceDiagonal
				deriveSpaceFromThree(CubeParameter.BaseDiagonal, CubeParameter.SpaceDiagonal, CubeParameter.Height);
				return true;
			}
			else if(knownIndices.contains(CubeParameter.Height.ordinal())&&knownIndices.contains(CubeParameter.SpaceDiagonalAndBaseAngle.ordinal())) { // Height & SpaceDiagonalAndBaseAngle
				deriveSpaceFromThree(CubeParameter.BaseDiagonal, CubeParameter.SpaceDiagonalAndBaseAngle, CubeParameter.Height);
				return true;
			}
			else if(knownIndices.contains(CubeParameter.Height.ordinal())&&knownIndices.contains(CubeParameter.SpaceDiagonalAndHeightAngle.ordinal())) { // Height & SpaceDiagonalAndHeightAngle
				deriveSpaceFromThree(CubeParameter.BaseDiagonal, CubeParameter.SpaceDiagonalAndHeightAngle, CubeParameter.Height);
				return true;
			}
			else if(knownIndices.contains(CubeParameter.SpaceDiagonal.ordinal())&&knownIndices.contains(CubeParameter.SpaceDiagonalAndBaseAngle.ordinal())) { // SpaceDiagonal & SpaceDiagonalAndBaseAngle
				deriveSpaceFromThree(CubeParameter.BaseDiagonal, CubeParameter.SpaceDiagonalAndBaseAngle, CubeParameter.SpaceDiagonal);
				return true;
			}
			else if(knownIndices.contains(CubeParameter.SpaceDiagonal.ordinal())&&knownIndices.contains(CubeParameter.SpaceDiagonalAndHeightAngle.ordinal())) { // SpaceDiagonal & SpaceDiagonalAndHeightAngle
				deriveSpaceFromThree(CubeParameter.BaseDiagonal, CubeParameter.SpaceDiagonalAndHeightAngle, CubeParameter.SpaceDiagonal);
				return true;
			}
			break;
		case BaseArea:
			if(knownIndices.contains(CubeParameter.SideLength.ordinal())) { // SideLength
				deriveBaseAreaFromSide();
				return true;
			}
			else if(knownIndices.contains(CubeParameter.Volume.ordinal())&&knownIndices.contains(CubeParameter.Height.ordinal())) {
				deriveVolumeFromPair(CubeParameter.BaseArea, CubeParameter.Height);
				return true;
			}
			else if(knownIndices.contains(CubeParameter.Area.ordinal())&&knownIndices.contains(CubeParameter.FaceArea.ordinal())) {
				deriveBaseAreaFromAreaAndFace();
				return true;
			}
			break;
		// The perimeter is derived only from SideLength; total area and the face quantities never
		// lead to it directly.
		case BasePerimeter:
			if(knownIndices.contains(CubeParameter.SideLength.ordinal())) { // SideLength
				derivePerimeterFromSide();
				return true;
			}
			break;
		case FaceDiagonalAndBaseAngle:
			// One face-diagonal angle follows from the other alone, since the two are angles of
			// the same right triangle inside the rectangle, so this case is checked before any
			// pair.
			if(knownIndices.contains(CubeParameter.FaceDiagonalAndHeightAngle.ordinal())) { // FaceDiagonalAndHeightAngle
				deriveFaceAngleFromFaceDiagonal(CubeParameter.FaceDiagonalAndBaseAngle, CubeParameter.FaceDiagonalAndHeightAngle);
				return true;
			}
			else if(knownIndices.contains(CubeParameter.FaceDiagonal.ordinal())&&knownIndices.contains(CubeParameter.Height.ordinal())) { // FaceDiagonal & Height
				deriveFaceFromTwo(CubeParameter.FaceDiagonalAndBaseAngle, CubeParameter.FaceDiagonal, CubeParameter.Height);
				return true;
			}
			else if(knownIndices.contains(CubeParameter.Height.ordinal())&&knownIndices.contains(CubeParameter.SideLength.ordinal())) { // SideLength & Height
				deriveFaceFromTwo(CubeParameter.FaceDiagonalAndBaseAngle, CubeParameter.Height, CubeParameter.SideLength);
				return true;
			}
			else if(knownIndices.contains(CubeParameter.FaceDiagonal.ordinal())&&knownIndices.contains(CubeParameter.SideLength.ordinal())) { // FaceDiagonal & SideLength
				deriveFaceFromTwo(CubeParameter.FaceDiagonalAndBaseAngle, CubeParameter.FaceDiagonal, CubeParameter.SideLength);
				return true;
			}
			break;
		case FaceDiagonalAndHeightAngle:
			if(knownIndices.contains(CubeParameter.FaceDiagonalAndBaseAngle.ordinal())) { // FaceDiagonalAndBaseAngle
				deriveFaceAngleFromFaceDiagonal(CubeParameter.FaceDiagonalAndHeightAngle, CubeParameter.FaceDiagonalAndBaseAngle);
				return true;
			}
			else if(knownIndices.contains(CubeParameter.FaceDiagonal.ordinal())&&knownIndices.contains(CubeParameter.Height.ordinal())) { // FaceDiagonal & Height
				deriveFaceFromTwo(CubeParameter.FaceDiagonalAndHeightAngle, CubeParameter.FaceDiagonal, CubeParameter.Height);
				return true;
			}
			else if(knownIndices.contains(CubeParameter.Height.ordinal())&&knownIndices.contains(CubeParameter.SideLength.ordinal())) { // SideLength & Height
				deriveFaceFromTwo(CubeParameter.FaceDiagonalAndHeightAngle, CubeParameter.Height, CubeParameter.SideLength);
				return true;
			}
			else if(knownIndices.contains(CubeParameter.FaceDiagonal.ordinal())&&knownIndices.contains(CubeParameter.SideLength.ordinal())) { // FaceDiagonal & SideLength
				deriveFaceFromTwo(CubeParameter.FaceDiagonalAndHeightAngle, CubeParameter.FaceDiagonal, CubeParameter.SideLength);
				return true;
			}
			break;
		case SpaceDiagonalAndBaseAngle:
			// Likewise for the space diagonal: the other angle alone is enough, and
			// deriveSpaceAngle uses the triangle solver with just that value.
			if(knownIndices.contains(CubeParameter.SpaceDiagonalAndHeightAngle.ordinal())) { // SpaceDiagonalAndHeightAngle
				deriveSpaceAngle(CubeParameter.SpaceDiagonalAndBaseAngle, CubeParameter.SpaceDiagonalAndHeightAngle);
				return true;
			}
			else if(knownIndices.contains(CubeParameter.Height.ordinal())&&knownIndices.contains(CubeParameter.SpaceDiagonal.ordinal())) { // Height & SpaceDiagonal
				deriveSpaceFromThree(CubeParameter.SpaceDiagonalAndBaseAngle, CubeParameter.SpaceDiagonal, CubeParameter.Height);
				return true;
			}
			else if(knownIndices.contains(CubeParameter.BaseDiagonal.ordinal())&&knownIndices.contains(CubeParameter.Height.ordinal())) { // BaseDiagonal & Height
				deriveSpaceFromThree(CubeParameter.SpaceDiagonalAndBaseAngle, CubeParameter.Height, CubeParameter.BaseDiagonal);
				return true;
			}
			else if(knownIndices.contains(CubeParameter.BaseDiagonal.ordinal())&&knownIndices.contains(CubeParameter.SpaceDiagonal.ordinal())) { // BaseDiagonal & SpaceDiagonal
				deriveSpaceFromThree(CubeParameter.SpaceDiagonalAndBaseAngle, CubeParameter.SpaceDiagonal, CubeParameter.BaseDiagonal);
				return true;
			}
			break;
		case SpaceDiagonalAndHeightAngle:
			if(knownIndices.contains(CubeParameter.SpaceDiagonalAndBaseAngle.ordinal())) { // SpaceDiagonalAndBaseAngle
				deriveSpaceAngle(CubeParameter.SpaceDiagonalAndHeightAngle, CubeParameter.SpaceDiagonalAndBaseAngle);
				return true;
			}
			else if(knownIndices.contains(CubeParameter.Height.ordinal())&&knownIndices.contains(CubeParameter.SpaceDiagonal.ordinal())) { // Height & SpaceDiagonal
				deriveSpaceFromThree(CubeParameter.SpaceDiagonalAndHeightAngle, CubeParameter.SpaceDiagonal, CubeParameter.Height);
				return true;
			}
			else if(knownIndices.contains(CubeParameter.BaseDiagonal.ordinal())&&knownIndices.contains(CubeParameter.Height.ordinal())) { // BaseDiagonal & Height
				deriveSpaceFromThree(CubeParameter.SpaceDiagonalAndHeightAngle, CubeParameter.Height, CubeParameter.BaseDiagonal);
				return true;
			}
			else if(knownIndices.contains(CubeParameter.BaseDiagonal.ordinal())&&knownIndices.contains(CubeParameter.SpaceDiagonal.ordinal())) { // BaseDiagonal & SpaceDiagonal
				deriveSpaceFromThree(CubeParameter.SpaceDiagonalAndHeightAngle, CubeParameter.SpaceDiagonal, CubeParameter.BaseDiagonal);
				return true;
			}
			break;
		default:
			break;
		}		
		// Reached when no branch matched, including every quantity without a case here;
		// recalculateAll stops once a whole pass ends this way for every quantity.
		return false;
	}
	
	@Override
	public String getName() {
		return Translator.translate("Graniastosłup prawidłowy czworokątny");
	}
	
	/**
	 * Derives one face-diagonal angle from the other through the face solver and copies the
	 * solver's value and steps into the result cell. Both parameters must be face quantities,
	 * since toFaceKey results are dereferenced.
	 */
	public void deriveFaceAngleFromFaceDiagonal(CubeParameter result, CubeParameter arg) {
		Numeric value = getCellContent(arg.ordinal());
		if(value != null) {
			initFaceSolver();
			if(faceSolver != null) {
				int type = result.ordinal();
				ParallelogramQuantity argKey = toFaceKey(arg);
				ParallelogramQuantity resultKey = toFaceKey(result);

				// When arg was itself derived rather than typed in, its own calculation steps are
				// fed into the face solver first. The solver's log for the result then includes
				// how arg was obtained, not just its value.
				if(!inputs.contains(arg.ordinal())) {
					faceSolver.beginCalculation(argKey.ordinal());
					faceSolver.appendCalculationsUpTo(argKey.ordinal(), getCalculations(arg.ordinal()), 0);
					faceSolver.endCalculation(argKey.ordinal());
				}

				faceSolver.evaluate(argKey.ordinal(), value);

				// If the solver produced nothing, the result cell is left untouched and stays
				// unknown, even though canDerive has already reported success.
				if(faceSolver.getCellContent(resultKey.ordinal()) != null) {
					// The same step order is used by every solver-backed derivation here.
					// beginCalculation opens the log, setFormula takes the solver's formula,
					// buildCalculations records which prism cells were used, the value is stored,
					// the solver's steps are appended and endCalculation closes the log.
					beginCalculation(type);
					faceSolver.getCalculations(resultKey.ordinal());
					setFormula(type, faceSolver.getCalculations(resultKey.ordinal()));
					buildCalculations(type, new int[] {arg.ordinal()});
					setCellContent(type, faceSolver.getCellContent(resultKey.ordinal()));
					appendCalculationsUpTo(type, faceSolver.getCalculations(resultKey.ordinal()), 0);
					endCalculation(type);
				}
			}
		}
	}
	
	/**
	 * Derives a face quantity from two other face quantities using the rectangle solver. For a
	 * base edge of 3 and a height of 4, the face is a 3 by 4 rectangle, so the face diagonal is 5
	 * and the face area 12.
	 */
	public void deriveFaceFromTwo(CubeParameter result, CubeParameter firstInput, CubeParameter secondInput) {
		Numeric value0 = getCellContent(firstInput.ordinal());
		Numeric value1 = getCellContent(secondInput.ordinal());
		if(value0 != null && value1 != null) {
			initFaceSolver();
			if(faceSolver != null) {
				int type = result.ordinal();
				ParallelogramQuantity firstInputKey = toFaceKey(firstInput);
				ParallelogramQuantity secondInputKey = toFaceKey(secondInput);
				ParallelogramQuantity resultKey = toFaceKey(result);
				
				// auto-update off on the first evaluate, so the shared solver derives nothing yet.
				// on for the second, so the solver derives from exactly these two
				// values.
				faceSolver.setAutoUpdate(false);
				faceSolver.evaluate(firstInputKey.ordinal(), value0);
				faceSolver.setAutoUpdate(true);
				faceSolver.evaluate(secondInputKey.ordinal(), value1);
				// A null here means the two inputs do not determine the result in the solver, and
				// the prism cell stays unknown.
				if(faceSolver.getCellContent(resultKey.ordinal()) != null) {
					
					beginCalculation(type);
					faceSolver.getCalculations(resultKey.ordinal());
					setFormula(type, faceSolver.getCalculations(resultKey.ordinal()));
					// The two source cells listed here, in this order, become the dependencies
					// shown in the result's calculation log.
					buildCalculations(type, new int[] {firstInput.ordinal(),secondInput.ordinal()});
					setCellContent(type, faceSolver.getCellContent(resultKey.ordinal()));
					appendCalculationsUpTo(type, faceSolver.getCalculations(resultKey.ordinal()), 0);
					endCalculation(type);
				}
			}
		}
	}
	
	/**
	 * Reads a cell by CubeParameter ordinal. Area and BasePerimeter come from the inherited
	 * accessors getNext and getPrevious instead of fields of this class. An ordinal outside the
	 * enum throws ArrayIndexOutOfBoundsException from values()[type].
	 */
	@Override
	public Numeric getCellContent(int type) {
		CubeParameter pq = CubeParameter.values()[type];
		switch(pq) {
		case Area:
			return getNext();
		case BaseArea:
			return getBaseArea();
		case BaseDiagonal:
			return getBaseDiagonal();
		case BasePerimeter:
			return getPrevious();
		case FaceArea:
			return getFaceArea();
		case FaceDiagonal:
			return getFaceDiagonal();
		case FaceDiagonalAndBaseAngle:
			return getFaceDiagonalAndBaseAngle();
		case FaceDiagonalAndHeightAngle:
			return getFaceDiagonalAndHeightAngle();
		case Height:
			return getHeight();
		case SideLength:
			return getSideLength();
		case SpaceDiagonal:
			return getSpaceDiagonal();
		case SpaceDiagonalAndBaseAngle:
			return getSpaceDiagonalAndBaseAngle();
		case SpaceDiagonalAndHeightAngle:
			return getSpaceDiagonalAndHeightAngle();
		case Volume:
			return getVolume();
		default:
			break;
		}
		return null;
	}
	
	/**
	 * Derives one space-diagonal angle from the other through the triangle solver. setFocusSide
	 * names the key wanted before the single known angle is evaluated.
	 */
	public void deriveSpaceAngle(CubeParameter result, CubeParameter arg) {
		Numeric value = getCellContent(arg.ordinal());
		if(value != null) {
			initTriangleSolver();
			if(triangleSolver != null) {
				int type = result.ordinal();
				TriangleProperty argKey = toTriangleKey(arg);
				TriangleProperty resultKey = toTriangleKey(result);

				triangleSolver.setFocusSide(resultKey);
				triangleSolver.evaluate(argKey.ordinal(), value);

				if(triangleSolver.getCellContent(resultKey.ordinal()) != null) {
					beginCalculation(type);
					triangleSolver.getCalculations(resultKey.ordinal());
					setFormula(type, triangleSolver.getCalculations(resultKey.ordinal()));
					buildCalculations(type, new int[] {arg.ordinal()});
					setCellContent(type, triangleSolver.getCellContent(resultKey.ordinal()));
					appendCalculationsUpTo(type, triangleSolver.getCalculations(resultKey.ordinal()), 0);
					endCalculation(type);
				}
			}
		}
	}
	
	/**
	 * Despite the name, takes two known triangle quantities and derives a third: a side, or a
	 * space-diagonal angle. With Height 4 and BaseDiagonal 3 the triangle solver gives a
	 * SpaceDiagonal of 5.
	 */
	public void deriveSpaceFromThree(CubeParameter result, CubeParameter firstInput, CubeParameter secondInput) {
		Numeric value0 = getCellContent(firstInput.ordinal());
		Numeric value1 = getCellContent(secondInput.ordinal());
		if(value0 != null && value1 != null) {
			initTriangleSolver();
			if(triangleSolver != null) {
				int type = result.ordinal();
				TriangleProperty firstInputKey = toTriangleKey(firstInput);
				TriangleProperty secondInputKey = toTriangleKey(secondInput);
				TriangleProperty resultKey = toTriangleKey(result);
				// The exercise header cites the Pythagorean theorem when only sides take part. If
				// any of the three quantities is a space-diagonal angle, it cites a trigonometric
				// function instead; for example, SpaceDiagonal from Height and
				// SpaceDiagonalAndBaseAngle is labelled trigonometric.
				Theorem theorem = Theorem.PythagoreanTheorem;
				if(result==CubeParameter.SpaceDiagonalAndHeightAngle||firstInput==CubeParameter.SpaceDiagonalAndHeightAngle||secondInput==CubeParameter.SpaceDiagonalAndHeightAngle) {
					theorem = Theorem.TrigonometricFunction;
				}
				else if(result==CubeParameter.SpaceDiagonalAndBaseAngle||firstInput==CubeParameter.SpaceDiagonalAndBaseAngle||secondInput==CubeParameter.SpaceDiagonalAndBaseAngle) {
					theorem = Theorem.TrigonometricFunction;
				}
				
				triangleSolver.setFocusSide(resultKey);
				// As in deriveFaceFromTwo, the first value goes in with auto-update off and the
				// second with it on, so the solver works out the missing parts only after both
				// values are present.
				triangleSolver.setAutoUpdate(false);
				triangleSolver.evaluate(firstInputKey.ordinal(), value0);
				triangleSolver.setAutoUpdate(true);
				triangleSolver.evaluate(secondInputKey.ordinal(), value1);
				if(triangleSolver.getCellContent(resultKey.ordinal()) != null) {
					beginCalculation(type);
					triangleSolver.getCalculations(resultKey.ordinal());
					setFormula(type, triangleSolver.getCalculations(resultKey.ordinal()));
					buildCalculations(type, new int[] {firstInput.ordinal(),secondInput.ordinal()});
					// The exercise names both source cells and the result cell and is inserted at
					// position 0, so it heads the result's calculation log ahead of the entries
					// added by setFormula and buildCalculations.
					Exercise exercise = ExerciseBuilder.buildWithoutNote(SolutionMethod.SquarePrismRightTriangleDiagonalAndHeightAndBaseDiagonal.ordinal(),
							new ArrayList<Integer>(Arrays.asList(firstInput.ordinal(),secondInput.ordinal())),new ArrayList<Integer>(Arrays.asList(type)),theorem);
					getCalculations(type).insertEntry(0,new MathEntry(exercise));
					setCellContent(type, triangleSolver.getCellContent(resultKey.ordinal()));
					appendCalculationsUpTo(type, triangleSolver.getCalculations(resultKey.ordinal()), 0);
					endCalculation(type);
				}
			}
		}
	}

	/**
	 * Solves the volume relation for the missing factor, given the volume and one other known
	 * quantity arg. fixedVal takes the field that arg names, with anything other than SideLength
	 * or Height falling back to baseArea. Nothing happens unless both fixedVal and volume are set.
	 */
	public void deriveVolumeFromPair(CubeParameter result, CubeParameter arg) {
		Numeric fixedVal=null;
		
		if(arg==CubeParameter.SideLength)
			fixedVal=sideLength;
		else if(arg==CubeParameter.Height)
			fixedVal=height;
		else
			fixedVal=baseArea;
		
		
		if(fixedVal != null && volume != null) {
			int type = result.ordinal();
			beginCalculation(type);

			Expression expr;
			// Only canDerive's Volume and Height case leads here, so the height field used below
			// holds the same value as fixedVal.
			if(result==CubeParameter.SideLength) {
				getCalculations(type).addEntry(new MathEntry(formulas.sideLengthFromVolumeFormula()));
				buildCalculations(type, new int[] {arg.ordinal(),CubeParameter.Volume.ordinal()});
				getCalculations(type).addEntry(new MathEntry(formulas.buildSideLengthFromVolume(volume, fixedVal)));
				expr = new Expression(volume.clone(), Expression.Operator.Division, new Fraction(1L,2L));
				expr.append(height.clone());
				expr.close();
			}
			else if(arg==CubeParameter.SideLength&&result==CubeParameter.Height){
				getCalculations(type).addEntry(new MathEntry(formulas.heightFromVolumeFormula()));
				buildCalculations(type, new int[] {arg.ordinal(),CubeParameter.Volume.ordinal()});
				getCalculations(type).addEntry(new MathEntry(formulas.buildHeightFromVolume(volume, fixedVal)));
				expr = new Expression(volume.clone(), Expression.Operator.Division);
				expr.append(Expression.power(sideLength, new Fraction(2L)));
				expr.close();
			}
			else {
				getCalculations(type).addEntry(new MathEntry(formulas.formulaFor(type)));
				buildCalculations(type, new int[] {arg.ordinal(),CubeParameter.Volume.ordinal()});
				getCalculations(type).addEntry(new MathEntry(formulas.buildFormulaFor(type,volume, fixedVal)));
				expr = new Expression(volume.clone(), Expression.Operator.Division);
				expr.append(fixedVal.clone());
				expr.close();
			}
			// Stored through setCellContent, so no change notification is sent for the derived
			// value.
			setCellContent(type, expr);
			getCalculations(type).addEntry(new MathEntry(formulas.formatTermWithArg(type, expr)));
			endCalculation(type);
		}
	}
	
	/**
	 * Computes the volume from the height and either the base area or the side. Nothing happens
	 * unless both the chosen factor and height are set.
	 */
	public void deriveVolume(CubeParameter arg) {
		Numeric fixedVal=null;
		
		if(arg==CubeParameter.SideLength)
			fixedVal=sideLength;
		else
			fixedVal=baseArea;
		
		if(fixedVal != null && height != null) {
			int type = CubeParameter.Volume.ordinal();
			beginCalculation(type);
			
			Numeric fv;
			// With the side, V = a² · H, so a = 3 and H = 4 give 36. With the base area, V = Pb ·
			// H, so Pb = 9 and H = 4 also give 36.
			if(arg==CubeParameter.SideLength) {
				getCalculations(type).addEntry(new MathEntry(formulas.volumeFromSideFormula()));
				buildCalculations(type, new int[] {arg.ordinal(),CubeParameter.Height.ordinal()});
				getCalculations(type).addEntry(new MathEntry(formulas.buildVolumeFromSide(fixedVal, height)));
				fv = Expression.power(fixedVal, new Fraction(2L));
				fv = Expression.multiply(fv, height);
			}
			else {
				getCalculations(type).addEntry(new MathEntry(formulas.volumeFormula()));
				buildCalculations(type, new int[] {arg.ordinal(),CubeParameter.Height.ordinal()});
				getCalculations(type).addEntry(new MathEntry(formulas.buildVolumeFormula(fixedVal, height)));
				fv = Expression.multiply(fixedVal, height);
			}
			// Written to the field directly, bypassing setVolume, so listeners get no notification
			// for a derived volume.
			volume = fv;
			
			getCalculations(type).addEntry(new MathEntry(formulas.formatTermWithArg(type, volume)));
			endCalculation(type);
		}
	}
	
	/**
	 * Entry point for a typed value. The cell is refreshed and the value goes through replaceCell,
	 * whose log is returned as-is when it failed. On success the value is stored through the
	 * matching setter, which notifies listeners, and the method returns null rather than the log,
	 * so callers must read null as success.
	 */
	@Override
	public ErrorLog evaluate(int type, Numeric value) {
		CubeParameter pq=CubeParameter.values()[type];
		// An out-of-range type throws ArrayIndexOutOfBoundsException from values()[type] before
		// any cell is touched.
		this.refreshCell(type);
		ErrorLog entry = replaceCell(type, value);
		if(entry.isFailed())
			return entry;
		
        switch(pq){
        case SpaceDiagonal:
        	this.setSpaceDiagonal(value);
        	break;
        case SideLength:
    		this.setSideLength(value);
			break;
        case Height:
        	this.setHeight(value);
			break;
        case Area:
        	this.setCurrent(value);
        	break;
        case Volume:
			this.setVolume(value);
			break;
        case FaceDiagonal:
        	this.setFaceDiagonal(value);
        	break;
        case FaceArea:
        	this.setFaceArea(value);
        	break;
        case BaseDiagonal:
        	this.setBaseDiagonal(value);
        	break;
        case BaseArea:
        	this.setBaseArea(value);
        	break;
        case BasePerimeter:
        	this.setSelected(value);
        	break;
        case SpaceDiagonalAndBaseAngle:
        	this.setSpaceDiagonalAndBaseAngle(value);
        	break;
        case SpaceDiagonalAndHeightAngle:
        	this.setSpaceDiagonalAndHeightAngle(value);
        	break;
        case FaceDiagonalAndBaseAngle:
        	this.setFaceDiagonalAndBaseAngle(value);
        	break;
        case FaceDiagonalAndHeightAngle:
        	this.setFaceDiagonalAndHeightAngle(value);
        	break;
		}
		return null;
	}

	/**
	 * Stores a value without notifying listeners and without marking angles. Derive methods use it
	 * for results, and resetSections uses it with null to wipe outputs. Area and BasePerimeter go
	 * into the inherited second and first fields.
	 */
	@Override
	public void setCellContent(int type, Numeric value) {
		CubeParameter pq=CubeParameter.values()[type];

		switch(pq){
		case SpaceDiagonal:
			spaceDiagonal = value;
			break;
		case SideLength:
			sideLength = value;
			break;
		case Height:
			height = value;
			break;
		case Area:
			second = value;
			break;
		case Volume:
			volume = value;
			break;
		case FaceDiagonal:
			faceDiagonal = value;
			break;
		case FaceArea:
			faceArea = value;
			break;
		case BaseDiagonal:
			baseDiagonal = value;
			break;
		case BaseArea:
			baseArea = value;
			break;
		case BasePerimeter:
			first = value;
			break;
		case SpaceDiagonalAndBaseAngle:
			spaceDiagonalAndBaseAngle = value;
			break;
		case SpaceDiagonalAndHeightAngle:
			spaceDiagonalAndHeightAngle = value;
			break;
		case FaceDiagonalAndBaseAngle:
			faceDiagonalAndBaseAngle = value;
			break;
		case FaceDiagonalAndHeightAngle:
			faceDiagonalAndHeightAngle = value;
			break;
		}
	}
	
	public Numeric getBaseArea() {
		return baseArea;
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
	 * Each public setter stores the new value and then reports new and old values to
	 * notifyCellChanged, so listeners can compare them; evaluate uses these setters for typed
	 * values.
	 */
	public void setBaseArea(Numeric value) {
		Numeric oldValue = baseArea;
		baseArea = value;
		notifyCellChanged(CubeParameter.BaseArea.ordinal(), baseArea, oldValue);
	}
	
	public void setBaseDiagonal(Numeric value) {
		Numeric oldValue = baseDiagonal;
		baseDiagonal = value;
		notifyCellChanged(CubeParameter.BaseDiagonal.ordinal(), baseDiagonal, oldValue);
	}
	
	public void setFaceArea(Numeric value) {
		Numeric oldValue = faceArea;
		faceArea = value;
		notifyCellChanged(CubeParameter.FaceArea.ordinal(), faceArea, oldValue);
	}
	
	public void setFaceDiagonal(Numeric value) {
		Numeric oldValue = faceDiagonal;
		faceDiagonal = value;
		notifyCellChanged(CubeParameter.FaceDiagonal.ordinal(), faceDiagonal, oldValue);
	}
	
	public void setFaceDiagonalAndBaseAngle(Numeric value) {
		Numeric oldValue = faceDiagonalAndBaseAngle;
		faceDiagonalAndBaseAngle = value;
		// The angle flag is set before notification so listeners already see the value marked as
		// an angle; a null value is stored and reported without it.
		if(faceDiagonalAndBaseAngle!=null) {
			faceDiagonalAndBaseAngle.setAngle(true);
		}
		notifyCellChanged(CubeParameter.FaceDiagonalAndBaseAngle.ordinal(), faceDiagonalAndBaseAngle, oldValue);
	}
	
	/**
	 * Only the cached values of this class are nulled here before the base class clears its own
	 * state. The helper solvers keep their tables and are cleared the next time they are
	 * initialised.
	 */
	@Override
	public void clear() {
		sideLength=null;
		height=null;
		spaceDiagonal=null;
		volume=null;
		faceDiagonal=null;
		faceArea=null;
		baseDiagonal=null;
		baseArea=null;
		spaceDiagonalAndBaseAngle=null;
		spaceDiagonalAndHeightAngle=null;
		faceDiagonalAndBaseAngle=null;
		faceDiagonalAndHeightAngle=null;
		super.clear();
	}
	
	public void setFaceDiagonalAndHeightAngle(Numeric value) {
		Numeric oldValue = faceDiagonalAndHeightAngle;
		faceDiagonalAndHeightAngle = value;
		if(faceDiagonalAndHeightAngle!=null) {
			faceDiagonalAndHeightAngle.setAngle(true);
		}
		notifyCellChanged(CubeParameter.FaceDiagonalAndHeightAngle.ordinal(), faceDiagonalAndHeightAngle, oldValue);
	}

	public void setHeight(Numeric value) {
		Numeric oldValue= height;
		height=value;
		notifyCellChanged(CubeParameter.Height.ordinal(), height, oldValue);
	}

	public void setSideLength(Numeric value) {
		Numeric oldValue= sideLength;
		sideLength=value;
		notifyCellChanged(CubeParameter.SideLength.ordinal(), sideLength, oldValue);
	}
	
	/**
	 * Rebuilds every derived value from the current inputs. Starting from inputs plus existing
	 * outputs, each pass asks canDerive about every quantity in a fixed order and records
	 * successes as outputs. The loop ends after a pass in which no call returned true. For inputs
	 * SideLength and Volume, pass one derives BaseDiagonal, BaseArea, BasePerimeter and Height (V
	 * / a²). Pass two derives SpaceDiagonal and the face quantities from those, and the next pass
	 * finds nothing.
	 */
	@Override
	protected void recalculateAll(){
		onReset();
		// The clones keep the additions below from changing the inherited inputs and outputs
		// lists.
		ArrayList<Integer> knownIndices=(ArrayList<Integer>) inputs.clone();
		knownIndices.addAll((ArrayList<Integer>)outputs.clone());
		// repeat until no further value can be derived
		boolean flag=true;
		while(flag){
			flag=false;
			// Within one pass knownIndices is not updated, so a value derived early in the pass
			// does not make later quantities derivable until the next pass. The derive methods
			// themselves read the fields, which are already filled.
			if(canDerive(CubeParameter.SideLength, knownIndices)){
				addOutput(CubeParameter.SideLength.ordinal());
				flag=true;
			}
			if(canDerive(CubeParameter.BaseDiagonal, knownIndices)){
				addOutput(CubeParameter.BaseDiagonal.ordinal());
				flag=true;
			}
			if(canDerive(CubeParameter.BaseArea, knownIndices)){
				addOutput(CubeParameter.BaseArea.ordinal());
				flag=true;
			}
			if(canDerive(CubeParameter.BasePerimeter, knownIndices)){
				addOutput(CubeParameter.BasePerimeter.ordinal());
				flag=true;
			}
			if(canDerive(CubeParameter.Height, knownIndices)){
				addOutput(CubeParameter.Height.ordinal());
				flag=true;
			}
			if(canDerive(CubeParameter.SpaceDiagonal, knownIndices)){
				addOutput(CubeParameter.SpaceDiagonal.ordinal());
				flag=true;
			}
			if(canDerive(CubeParameter.SpaceDiagonalAndBaseAngle, knownIndices)){
				addOutput(CubeParameter.SpaceDiagonalAndBaseAngle.ordinal());
				flag=true;
			}
			if(canDerive(CubeParameter.SpaceDiagonalAndHeightAngle, knownIndices)){
				addOutput(CubeParameter.SpaceDiagonalAndHeightAngle.ordinal());
				flag=true;
			}
			
			if(canDerive(CubeParameter.Area, knownIndices)){
				addOutput(CubeParameter.Area.ordinal());
				flag=true;
			}
			if(canDerive(CubeParameter.Volume, knownIndices)){
				addOutput(CubeParameter.Volume.ordinal());
				flag=true;
			}
			if(canDerive(CubeParameter.FaceDiagonal, knownIndices)){
				addOutput(CubeParameter.FaceDiagonal.ordinal());
				flag=true;
			}
			if(canDerive(CubeParameter.FaceDiagonalAndBaseAngle, knownIndices)){
				addOutput(CubeParameter.FaceDiagonalAndBaseAngle.ordinal());
				flag=true;
			}
			if(canDerive(CubeParameter.FaceDiagonalAndHeightAngle, knownIndices)){
				addOutput(CubeParameter.FaceDiagonalAndHeightAngle.ordinal());
				flag=true;
			}
			
			if(canDerive(CubeParameter.FaceArea, knownIndices)){
				addOutput(CubeParameter.FaceArea.ordinal());
				flag=true;
			}
		
			
			// Merges this pass's outputs into the known list so the next pass can build on them;
			// earlier outputs are added again, which does no harm because the list is only used
			// with contains.
			knownIndices.addAll((ArrayList<Integer>)outputs.clone());
		}
	}
	
	public void setSpaceDiagonal(Numeric value) {
		Numeric oldValue= spaceDiagonal;
		spaceDiagonal=value;
		notifyCellChanged(CubeParameter.SpaceDiagonal.ordinal(), spaceDiagonal, oldValue);
	}
	
	public void setSpaceDiagonalAndBaseAngle(Numeric value) {
		Numeric oldValue= spaceDiagonalAndBaseAngle;
		spaceDiagonalAndBaseAngle=value;
		if(spaceDiagonalAndBaseAngle!=null) {
			spaceDiagonalAndBaseAngle.setAngle(true);
		}
		notifyCellChanged(CubeParameter.SpaceDiagonalAndBaseAngle.ordinal(), spaceDiagonalAndBaseAngle, oldValue);
	}
	
	@Override
	public void setSelected(Numeric value) {
		Numeric oldValue = first;
		super.setSelected(value);
		notifyCellChanged(CubeParameter.BasePerimeter.ordinal(), first, oldValue);
	}
	
	public void setSpaceDiagonalAndHeightAngle(Numeric value) {
		Numeric oldValue= spaceDiagonalAndHeightAngle;
		spaceDiagonalAndHeightAngle=value;
		if(spaceDiagonalAndHeightAngle!=null) {
			spaceDiagonalAndHeightAngle.setAngle(true);
		}
		notifyCellChanged(CubeParameter.SpaceDiagonalAndHeightAngle.ordinal(), spaceDiagonalAndHeightAngle, oldValue);
	}
	
	public void setVolume(Numeric value) {
		Numeric oldValue= volume;
		volume=value;
		notifyCellChanged(CubeParameter.Volume.ordinal(), volume, oldValue);
	}
	
	@Override
	public ShapeType getResult() {
		return ShapeType.SquarePrism;
	}
	
	@Override
	public void setCurrent(Numeric value) {
		Numeric oldValue = this.second;
		super.setCurrent(value);
		notifyCellChanged(CubeParameter.Area.ordinal(), this.second, oldValue);
	}
	
	/**
	 * Checks a proposed value for one cell against the quantities already known and returns an
	 * ErrorLog labelled with that cell. A null value returns the log without messages. NaN or
	 * infinite values get an invalid-value error. Otherwise a Bounds object starts from the value,
	 * each case narrows it using other cached values, and checkRange turns any violation into
	 * messages.
	 */
	@Override
	protected ErrorLog computeResult(int type, Numeric value) {
		CubeParameter pq=CubeParameter.values()[type];
		ErrorLog entry=new ErrorLog(type, cells.getLabel(type));
		if(value!=null){ // propagate limits
			Bounds limits = new Bounds(value.getValue());
			if(!Double.isNaN(limits.getValue())&&!Double.isInfinite(limits.getValue())){
				// A zero or negative value gets an exclusive minimum of 0, so checkRange rejects
				// it; a positive value keeps the Bounds object's own minimum here.
				if(limits.getValue()<=0) {
					limits.setMin(0.0);
					limits.setMinExclusive(true);
				}
				switch (pq){
				// Total area is 2·Pb + 4·Pf, so it must exceed 2·Pb, 4·Pf and 2a². Each bound is
				// only applied when the value fails it. With a = 3, an area of 15 gets an
				// exclusive minimum of 18 and is rejected, while 66 keeps its range unchanged.
				case Area: {
					if(baseArea!=null) {
						double baseAreaMax = baseArea.getValue()*2;
						if(limits.getValue()<=baseAreaMax&&limits.getMin()<=baseAreaMax) {
							limits.setMin(baseAreaMax);
							limits.setMinExclusive(true);
						}
					}
					if(faceArea!=null) {
						double faceAreaMax = faceArea.getValue()*4;
						if(limits.getValue()<=faceAreaMax&&limits.getMin()<=faceAreaMax) {
							limits.setMin(faceAreaMax);
							limits.setMinExclusive(true);
						}
					}
					if(sideLength!=null) {
						double sideLengthMax = 2*MathUtils.power(sideLength.getValue(),2);
						if(limits.getValue()<=sideLengthMax&&limits.getMin()<=sideLengthMax) {
							limits.setMin(sideLengthMax);
							limits.setMinExclusive(true);
						}
					}
					break;
				}
				case SpaceDiagonal:{
					Numeric bd = baseDiagonal;
					Numeric h = height;
					Numeric bda = spaceDiagonalAndBaseAngle;
					Numeric hda = spaceDiagonalAndHeightAngle;
					// The check runs only if at least one other triangle quantity is known. A
					// fresh solver is used so the shared triangleSolver is not disturbed, and
					// createSolvedEntry narrows limits for the SpaceDiagonal key from the known
					// parts.
					if(bd!=null||h!=null||bda!=null||hda!=null) {
						TriangleSolver solver = new TriangleSolver(ShapeType.RightTriangle);
						solver.setCellContent(toTriangleKey(CubeParameter.BaseDiagonal).ordinal(), bd);
						solver.setCellContent(toTriangleKey(CubeParameter.Height).ordinal(), h);
						solver.setCellContent(toTriangleKey(CubeParameter.SpaceDiagonalAndBaseAngle).ordinal(), bda);
						solver.setCellContent(toTriangleKey(CubeParameter.SpaceDiagonalAndHeightAngle).ordinal(), hda);
						solver.createSolvedEntry(toTriangleKey(pq).ordinal(), value, limits);
					}
					break;
				}
				case BaseArea:{
					Numeric spd = spaceDiagonal;
					Numeric h = height;
					Numeric bda = spaceDiagonalAndBaseAngle;
					Numeric hda = spaceDiagonalAndHeightAngle;
					if(spd!=null||h!=null||bda!=null||hda!=null) {
						TriangleSolver solver = new TriangleSolver(ShapeType.RightTriangle);
						solver.setCellContent(toTriangleKey(CubeParameter.Height).ordinal(), h);
						solver.setCellContent(toTriangleKey(CubeParameter.SpaceDiagonal).ordinal(), spd);
						solver.setCellContent(toTriangleKey(CubeParameter.SpaceDiagonalAndBaseAngle).ordinal(), bda);
						solver.setCellContent(toTriangleKey(CubeParameter.SpaceDiagonalAndHeightAngle).ordinal(), hda);
						// A square's area is half its diagonal squared, so the base area is turned
						// into a base diagonal d = √(2·Pb) for the triangle check. Pb = 8 gives d
						// = 4.
						Numeric newMax = Expression.power(Expression.multiply(value, new Rational(2L)), new Fraction(1L, 2L));
						limits.setValue(newMax.getValue());
						solver.createSolvedEntry(toTriangleKey(CubeParameter.BaseDiagonal).ordinal(), newMax, limits);
						limits.setValue(value.getValue());
						// The triangle narrowed the limits in diagonal units, so they are
						// converted back with Pb = d² / 2. A maximum of 6 becomes 18. The maximum
						// is converted only if it was set below Double.MAX_VALUE, and the minimum
						// only if it is above 0.
						if(limits.getMax()<Double.MAX_VALUE) {
							limits.setMax(MathUtils.power(limits.getMax(), 2)/2);
						}
						if(limits.getMin()>0) {
							limits.setMin(MathUtils.power(limits.getMin(), 2)/2);
						}
					}
					// Two bases cannot exceed the total area, so the base area must stay below
					// Area / 2; Area 66 caps Pb below 33.
					if(second!=null) {
						double baseAreaMax=second.getValue()/2;
						if(limits.getValue()>=baseAreaMax&&limits.getMax()>=baseAreaMax) {
							limits.setMax(baseAreaMax);
							limits.setMaxExclusive(true);
						}
					}
					break;
				}
				case SideLength:{
					Numeric h = height;
					Numeric spd = spaceDiagonal;
					Numeric bda = spaceDiagonalAndBaseAngle;
					Numeric hda = spaceDiagonalAndHeightAngle;
					if(h!=null||spd!=null||bda!=null||hda!=null) {
						TriangleSolver solver = new TriangleSolver(ShapeType.RightTriangle);
						solver.setCellContent(toTriangleKey(CubeParameter.Height).ordinal(), h);
						solver.setCellContent(toTriangleKey(CubeParameter.SpaceDiagonal).ordinal(), spd);
						solver.setCellContent(toTriangleKey(CubeParameter.SpaceDiagonalAndBaseAngle).ordinal(), bda);
						solver.setCellContent(toTriangleKey(CubeParameter.SpaceDiagonalAndHeightAngle).ordinal(), hda);
						// The side is turned into a base diagonal d = a·√2 for the triangle check,
						// so a = 3 gives about 4.243. The limits found are converted back below by
						// multiplying by √2 / 2.
						Numeric newMax = Expression.multiply(value, MathUtils.createSquareRoot(2L, 1L));
						limits.setValue(newMax.getValue());
						solver.createSolvedEntry(toTriangleKey(CubeParameter.BaseDiagonal).ordinal(), newMax, limits);
						limits.setValue(value.getValue());
						if(limits.getMax()<Double.MAX_VALUE) {
							limits.setMax(limits.getMax()*MathUtils.power(2, 0.5)/2);
						}
						if(limits.getMin()>0) {
							limits.setMin(limits.getMin()*MathUtils.power(2, 0.5)/2);
						}
					}
					Numeric fd = faceDiagonal;
					Numeric fa = faceArea;
					Numeric fda = faceDiagonalAndBaseAngle;
					// The local reused from the triangle check now holds the face-diagonal angle
					// to the height. From here on the rectangle solver applies its limits to the
					// side on the same Bounds object.
					hda = faceDiagonalAndHeightAngle;
					if(h!=null||fd!=null||fa!=null||fda!=null||hda!=null) {
						RectangleSolver solver = new RectangleSolver();
						solver.setCellContent(toFaceKey(CubeParameter.Height).ordinal(), h);
						solver.setCellContent(toFaceKey(CubeParameter.FaceDiagonal).ordinal(), fd);
						solver.setCellContent(toFaceKey(CubeParameter.FaceArea).ordinal(), fa);
						solver.setCellContent(toFaceKey(CubeParameter.FaceDiagonalAndBaseAngle).ordinal(), fda);
						solver.setCellContent(toFaceKey(CubeParameter.FaceDiagonalAndHeightAngle).ordinal(), hda);
						solver.applyLimits(toFaceKey(pq).ordinal(), value, limits);
					}
					// Since 2a² is less than the total area, the side must stay below √(Area / 2);
					// Area 50 caps a below 5.
					if(second!=null) {
						double sideLengthMax=MathUtils.power(second.getValue()/2, 0.5);
						if(limits.getValue()>=sideLengthMax&&limits.getMax()>=sideLengthMax) {
							limits.setMax(sideLengthMax);
							limits.setMaxExclusive(true);
						}
					}
					break;
				}
				// The height is a side of both the face rectangle and the triangle, so both
				// solvers narrow the same limits in turn. The rectangle's limits are in place
				// before the triangle check runs.
				case Height: {
					Numeric fd = faceDiagonal;
					Numeric fa = faceArea;
					Numeric fda = faceDiagonalAndBaseAngle;
					Numeric hda = faceDiagonalAndHeightAngle;
					if(sideLength!=null||fd!=null||fa!=null||fda!=null||hda!=null) {
						RectangleSolver solver = new RectangleSolver();
						solver.setCellContent(toFaceKey(CubeParameter.SideLength).ordinal(), sideLength);
						solver.setCellContent(toFaceKey(CubeParameter.FaceDiagonal).ordinal(), fd);
						solver.setCellContent(toFaceKey(CubeParameter.FaceArea).ordinal(), fa);
						solver.setCellContent(toFaceKey(CubeParameter.FaceDiagonalAndBaseAngle).ordinal(), fda);
						solver.setCellContent(toFaceKey(CubeParameter.FaceDiagonalAndHeightAngle).ordinal(), hda);
						solver.applyLimits(toFaceKey(pq).ordinal(), value, limits);
					}
					Numeric bd = baseDiagonal;
					Numeric spd = spaceDiagonal;
					Numeric bda = spaceDiagonalAndBaseAngle;
					hda = spaceDiagonalAndHeightAngle;
					if(bd!=null||spd!=null||bda!=null||hda!=null) {
						TriangleSolver solver = new TriangleSolver(ShapeType.RightTriangle);
						solver.setCellContent(toTriangleKey(CubeParameter.BaseDiagonal).ordinal(), bd);
						solver.setCellContent(toTriangleKey(CubeParameter.SpaceDiagonal).ordinal(), spd);
						solver.setCellContent(toTriangleKey(CubeParameter.SpaceDiagonalAndBaseAngle).ordinal(), bda);
						solver.setCellContent(toTriangleKey(CubeParameter.SpaceDiagonalAndHeightAngle).ordinal(), hda);
						solver.createSolvedEntry(toTriangleKey(pq).ordinal(), value, limits);
					}
					break;
				}
				case FaceDiagonal:{
					Numeric h = height;
					Numeric s = sideLength;
					Numeric fa = faceArea;
					Numeric fda = faceDiagonalAndBaseAngle;
					Numeric hda = faceDiagonalAndHeightAngle;
					if(h!=null||s!=null||fa!=null||fda!=null||hda!=null) {
						RectangleSolver solver = new RectangleSolver();
						solver.setCellContent(toFaceKey(CubeParameter.SideLength).ordinal(), s);
						solver.setCellContent(toFaceKey(CubeParameter.Height).ordinal(), h);
						solver.setCellContent(toFaceKey(CubeParameter.FaceArea).ordinal(), fa);
						solver.setCellContent(toFaceKey(CubeParameter.FaceDiagonalAndBaseAngle).ordinal(), fda);
						solver.setCellContent(toFaceKey(CubeParameter.FaceDiagonalAndHeightAngle).ordinal(), hda);
						solver.applyLimits(toFaceKey(pq).ordinal(), value, limits);
					}
					break;
				}
				case BaseDiagonal:{
					Numeric h = height;
					Numeric spd = spaceDiagonal;
					Numeric bda = spaceDiagonalAndBaseAngle;
					Numeric hda = spaceDiagonalAndHeightAngle;
					if(h!=null||spd!=null||bda!=null||hda!=null) {
						TriangleSolver solver = new TriangleSolver(ShapeType.RightTriangle);
						solver.setCellContent(toTriangleKey(CubeParameter.Height).ordinal(), h);
						solver.setCellContent(toTriangleKey(CubeParameter.SpaceDiagonal).ordinal(), spd);
						solver.setCellContent(toTriangleKey(CubeParameter.SpaceDiagonalAndBaseAngle).ordinal(), bda);
						solver.setCellContent(toTriangleKey(CubeParameter.SpaceDiagonalAndHeightAngle).ordinal(), hda);
						solver.createSolvedEntry(toTriangleKey(pq).ordinal(), value, limits);
					}
					break;
				}
				// The perimeter is four sides. The limits' value is set to p / 4 for the face
				// check, and the resulting limits are multiplied by 4 to return to perimeter
				// units. For p = 8 the face check works with a side of 2.
				case BasePerimeter:{
					Numeric h = height;
					Numeric fd = faceDiagonal;
					Numeric fa = faceArea;
					Numeric fda = faceDiagonalAndBaseAngle;
					Numeric fha = faceDiagonalAndHeightAngle;
					if(h!=null||fd!=null||fa!=null||fda!=null||fha!=null) {
						RectangleSolver solver = new RectangleSolver();
						solver.setCellContent(toFaceKey(CubeParameter.Height).ordinal(), h);
						solver.setCellContent(toFaceKey(CubeParameter.FaceDiagonal).ordinal(), fd);
						solver.setCellContent(toFaceKey(CubeParameter.FaceArea).ordinal(), fa);
						solver.setCellContent(toFaceKey(CubeParameter.FaceDiagonalAndBaseAngle).ordinal(), fda);
						solver.setCellContent(toFaceKey(CubeParameter.FaceDiagonalAndHeightAngle).ordinal(), fha);
						limits.setValue(Expression.multiply(value, new Rational(1L, 4L)).getValue());
						solver.applyLimits(toFaceKey(CubeParameter.SideLength).ordinal(), value, limits);
						limits.setValue(value.getValue());
						if(limits.getMax()<Double.MAX_VALUE) {
							limits.setMax(limits.getMax()*4);
						}
						if(limits.getMin()>0) {
							limits.setMin(limits.getMin()*4);
						}
					}
					Numeric spd = spaceDiagonal;
					Numeric bda = spaceDiagonalAndBaseAngle;
					Numeric hda = spaceDiagonalAndHeightAngle;
					if(h!=null||spd!=null||bda!=null||hda!=null) {
						TriangleSolver solver = new TriangleSolver(ShapeType.RightTriangle);
						solver.setCellContent(toTriangleKey(CubeParameter.Height).ordinal(), h);
						solver.setCellContent(toTriangleKey(CubeParameter.SpaceDiagonal).ordinal(), spd);
						solver.setCellContent(toTriangleKey(CubeParameter.SpaceDiagonalAndBaseAngle).ordinal(), bda);
						solver.setCellContent(toTriangleKey(CubeParameter.SpaceDiagonalAndHeightAngle).ordinal(), hda);
						// Limits already held in perimeter units are brought back to diagonal units first.
						if(limits.getMax()<Double.MAX_VALUE) {
							limits.setMax(limits.getMax()/(MathUtils.power(2, 0.5)*2));
						}
						if(limits.getMin()>0) {
							limits.setMin(limits.getMin()/(MathUtils.power(2, 0.5)*2));
						}
						// A base diagonal equals p·√2 / 4. For p = 8 that is about 2.828, the same
						// as 8 / (2·√2), which is the factor used to convert the limits before and
						// after this check.
						Numeric newMax = Expression.multiplyAll(value, MathUtils.createSquareRoot(2L, 1L), new Rational(1L, 4L));
						limits.setValue(newMax.getValue());
						solver.createSolvedEntry(toTriangleKey(CubeParameter.BaseDiagonal).ordinal(), newMax, limits);
						limits.setValue(value.getValue());
						if(limits.getMax()<Double.MAX_VALUE) {
							limits.setMax(limits.getMax()*MathUtils.power(2, 0.5)*2);
						}
						if(limits.getMin()>0) {
							limits.setMin(limits.getMin()*MathUtils.power(2, 0.5)*2);
						}
					}
					// From 2a² < Area, the perimeter must stay below 4·√(Area / 2); Area 50 caps p
					// below 20.
					if(second!=null) {
						double perimeterMax=MathUtils.power(second.getValue()/2, 0.5)*4;
						if(limits.getValue()>=perimeterMax&&limits.getMax()>=perimeterMax) {
							limits.setMax(perimeterMax);
							limits.setMaxExclusive(true);
						}
					}
					break;
				}
				case SpaceDiagonalAndBaseAngle:{
					// Both angles sit in a right triangle, so neither can reach 90; a value of 90
					// or more gets an exclusive maximum of 90 before the triangle check.
					if(limits.getValue()>=90&&limits.getMax()>=90) {
						limits.setMax(90.0);
						limits.setMaxExclusive(true);
					}
					
					Numeric bd = baseDiagonal;
					Numeric spd = spaceDiagonal;
					Numeric hda = spaceDiagonalAndHeightAngle;
					Numeric h = height;
					if(bd!=null||spd!=null||hda!=null||h!=null) {
						TriangleSolver solver = new TriangleSolver(ShapeType.RightTriangle);
						solver.setCellContent(toTriangleKey(CubeParameter.BaseDiagonal).ordinal(), bd);
						solver.setCellContent(toTriangleKey(CubeParameter.Height).ordinal(), h);
						solver.setCellContent(toTriangleKey(CubeParameter.SpaceDiagonal).ordinal(), spd);
						solver.setCellContent(toTriangleKey(CubeParameter.SpaceDiagonalAndHeightAngle).ordinal(), hda);
						solver.createSolvedEntry(toTriangleKey(pq).ordinal(), value, limits);
					}
					break;
				}
				case SpaceDiagonalAndHeightAngle:{
					if(limits.getValue()>=90&&limits.getMax()>=90) {
						limits.setMax(90.0);
						limits.setMaxExclusive(true);
					}
					
					Numeric bd = baseDiagonal;
					Numeric spd = spaceDiagonal;
					Numeric bda = spaceDiagonalAndBaseAngle;
					Numeric h = height;
					if(bd!=null||spd!=null||bda!=null||h!=null) {
						TriangleSolver solver = new TriangleSolver(ShapeType.RightTriangle);
						solver.setCellContent(toTriangleKey(CubeParameter.BaseDiagonal).ordinal(), bd);
						solver.setCellContent(toTriangleKey(CubeParameter.Height).ordinal(), h);
						solver.setCellContent(toTriangleKey(CubeParameter.SpaceDiagonal).ordinal(), spd);
						solver.setCellContent(toTriangleKey(CubeParameter.SpaceDiagonalAndBaseAngle).ordinal(), bda);
						solver.createSolvedEntry(toTriangleKey(pq).ordinal(), value, limits);
					}
					break;
				}
				case FaceDiagonalAndBaseAngle:{
					if(limits.getValue()>=90&&limits.getMax()>=90) {
						limits.setMax(90.0);
						limits.setMaxExclusive(true);
					}
					
					Numeric h = height;
					Numeric fd = faceDiagonal;
					Numeric fa = faceArea;
					Numeric hda = faceDiagonalAndHeightAngle;
					Numeric s = sideLength;
					if(h!=null||fd!=null||fa!=null||hda!=null||s!=null) {
						RectangleSolver solver = new RectangleSolver();
						solver.setCellContent(toFaceKey(CubeParameter.SideLength).ordinal(), s);
						solver.setCellContent(toFaceKey(CubeParameter.Height).ordinal(), h);
						solver.setCellContent(toFaceKey(CubeParameter.FaceDiagonal).ordinal(), fd);
						solver.setCellContent(toFaceKey(CubeParameter.FaceArea).ordinal(), fa);
						solver.setCellContent(toFaceKey(CubeParameter.FaceDiagonalAndHeightAngle).ordinal(), hda);
						solver.applyLimits(toFaceKey(pq).ordinal(), value, limits);
					}
					break;
				}
				case FaceDiagonalAndHeightAngle:{
					if(limits.getValue()>=90&&limits.getMax()>=90) {
						limits.setMax(90.0);
						limits.setMaxExclusive(true);
					}
					
					Numeric	h = height;
					Numeric fd = faceDiagonal;
					Numeric fa = faceArea;
					Numeric fda = faceDiagonalAndBaseAngle;
					Numeric s = sideLength;
					if(h!=null||fd!=null||fa!=null||fda!=null||s!=null) {
						RectangleSolver solver = new RectangleSolver();
						solver.setCellContent(toFaceKey(CubeParameter.SideLength).ordinal(), s);
						solver.setCellContent(toFaceKey(CubeParameter.Height).ordinal(), h);
						solver.setCellContent(toFaceKey(CubeParameter.FaceDiagonal).ordinal(), fd);
						solver.setCellContent(toFaceKey(CubeParameter.FaceArea).ordinal(), fa);
						solver.setCellContent(toFaceKey(CubeParameter.FaceDiagonalAndBaseAngle).ordinal(), fda);
						solver.applyLimits(toFaceKey(pq).ordinal(), value, limits);
					}
					break;
				}
				case FaceArea:{
					Numeric fd = faceDiagonal;
					Numeric h = height;
					Numeric fda = faceDiagonalAndBaseAngle;
					Numeric hda = faceDiagonalAndHeightAngle;
					Numeric s = sideLength;
					if(h!=null||fd!=null||s!=null||fda!=null||hda!=null) {
						RectangleSolver solver = new RectangleSolver();
						solver.setCellContent(toFaceKey(CubeParameter.SideLength).ordinal(), s);
						solver.setCellContent(toFaceKey(CubeParameter.Height).ordinal(), h);
						solver.setCellContent(toFaceKey(CubeParameter.FaceDiagonal).ordinal(), fd);
						solver.setCellContent(toFaceKey(CubeParameter.FaceDiagonalAndBaseAngle).ordinal(), fda);
						solver.setCellContent(toFaceKey(CubeParameter.FaceDiagonalAndHeightAngle).ordinal(), hda);
						solver.applyLimits(toFaceKey(pq).ordinal(), value, limits);
					}
					// Four lateral faces cannot exceed the total area, so a face area must stay
					// below Area / 4; Area 66 caps Pf below 16.5.
					if(second!=null) {
						double faceAreaMax=second.getValue()/4;
						if(limits.getValue()>=faceAreaMax&&limits.getMax()>=faceAreaMax) {
							limits.setMax(faceAreaMax);
							limits.setMaxExclusive(true);
						}
					}
					break;
				}
				default:
					break;
				}
				// checkRange turns the final bounds into messages on entry; computeResult itself
				// adds none for a value inside them.
				this.checkRange(entry, limits.getMin(), limits.isMinExclusive(), limits.getMax(), limits.isMaxExclusive());
			}
			else{
				entry.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawna wartość")));
			}

		}
		return entry;
	}
	
	/**
	 * Builds the reference sheet of formulas, grouped into volume, total area, base area, lateral
	 * face and supplementary formulas. The base and face sections call initBaseSolver and
	 * initFaceSolver, which create those solvers if needed and otherwise clear them, so the sheet
	 * can be built before any calculation has run.
	 */
	@Override
	public ArrayList<MathDocument> getSectionList() {
		ArrayList<MathDocument> sections = new ArrayList<MathDocument>();
		
		MathDocument section = new MathDocument();
		section.setTitle(Translator.translate("Objętość"));
		section.appendEntry(new MathEntry(formulas.volumeFormula()));
		section.appendEntry(new MathEntry(formulas.volumeFromSideFormula()));
		sections.add(section);
		
		section = new MathDocument();
		section.setTitle(Translator.translate("Pole powierzchni"));
		section.appendEntry(new MathEntry(formulas.areaFormula()));
		section.appendEntry(new MathEntry(formulas.areaFromSideAndHeightFormula()));
		sections.add(section);
		
		section = new MathDocument();
		section.setTitle(Translator.translate("Pole podstawy"));
		initBaseSolver();
		section.appendEntry(new MathEntry(resolveReferences(baseSolver.getFormulas().areaFromSide(), baseSolver.getSettings())));
		sections.add(section);
		
		section = new MathDocument();
		section.setTitle(Translator.translate("Pole powierzchni bocznej"));
		initFaceSolver();
		// The face solver's formulas are passed through resolveReferences with its settings, so
		// the reference sheet shows them with the prism's copied terms.
		section.appendEntry(new MathEntry(resolveReferences(faceSolver.getBuilder().buildAreaFormula(), faceSolver.getSettings()),1));
		section.appendEntry(new MathEntry(resolveReferences(faceSolver.getBuilder().buildSideFormula(ParallelogramQuantity.SideA.ordinal()), faceSolver.getSettings())));
		section.appendEntry(new MathEntry(resolveReferences(faceSolver.getBuilder().buildSideFormula(ParallelogramQuantity.SideB.ordinal()), faceSolver.getSettings())));
		sections.add(section);
		
		section = new MathDocument();
		section.setTitle(Translator.translate("Wzory uzupełniające"));
		section.appendEntry(new MathEntry(formulas.sideLengthFromVolumeFormula()));
		section.appendEntry(new MathEntry(formulas.heightFromVolumeFormula()));
		section.appendEntry(new MathEntry(formulas.heightFromAreaFormula()));
		sections.add(section);
		
		return sections;
	}
	
	/**
	 * Total area as two bases plus four lateral faces, Pc = 2·Pb + 4·Pf. Pb = 9 and Pf = 12 give
	 * 66. The result is written to the inherited second field directly, without notification.
	 */
	public void deriveAreaFromBaseAndFace() {
		if(baseArea != null && faceArea != null) {
			int type = CubeParameter.Area.ordinal();
			beginCalculation(type);
			getCalculations(type).addEntry(new MathEntry(formulas.areaFormula()));
			buildCalculations(type, new int [] {CubeParameter.BaseArea.ordinal(), CubeParameter.FaceArea.ordinal()});
			getCalculations(type).addEntry(new MathEntry(formulas.buildAreaFormula(baseArea, faceArea)));
			second = Expression.multiply(baseArea, new Rational(2L));
			second = Expression.add(second, Expression.multiply(faceArea,new Rational(4L)));
			getCalculations(type).addEntry(new MathEntry(formulas.formatTermWithArg(type, second)));
			endCalculation(type);
		}
	}
	
	/**
	 * Total area from the edges, Pc = 2a² + 4·a·H. With a = 3 and H = 4: 18 + 48 = 66.
	 */
	public void deriveAreaFromSideAndHeight() {
		if(sideLength != null && height != null) {
			int type = CubeParameter.Area.ordinal();
			beginCalculation(type);
			getCalculations(type).addEntry(new MathEntry(formulas.areaFromSideAndHeightFormula()));
			buildCalculations(type, new int [] {CubeParameter.SideLength.ordinal(), CubeParameter.Height.ordinal()});
			getCalculations(type).addEntry(new MathEntry(formulas.buildAreaFromSideAndHeight(sideLength, height)));
			Numeric sideAreaX = Expression.multiply(Expression.power(sideLength, new Fraction(2L)), new Rational(2L));
			Numeric faceAreaX = Expression.multiply(Expression.multiply(sideLength, height), new Rational(4L));
			second = Expression.add(sideAreaX, faceAreaX);
			getCalculations(type).addEntry(new MathEntry(formulas.formatTermWithArg(type, second)));
			endCalculation(type);
		}
	}
	
	/**
	 * Inverts the total-area formula, Pb = (Pc − 4·Pf) / 2. Pc = 66 and Pf = 12 give (66 − 48) / 2
	 * = 9. The field is assigned directly, bypassing setBaseArea.
	 */
	public void deriveBaseAreaFromAreaAndFace() {
		if(second != null && faceArea != null) {
			int type = CubeParameter.BaseArea.ordinal();
			beginCalculation(type);
			getCalculations(type).addEntry(new MathEntry(formulas.baseAreaFormula()));
			buildCalculations(type, new int [] {CubeParameter.Area.ordinal(), CubeParameter.FaceArea.ordinal()});
			getCalculations(type).addEntry(new MathEntry(formulas.buildBaseAreaFormula(second, faceArea)));
			baseArea = Expression.add(second, Expression.multiply(faceArea, new Rational(-4L)));
			baseArea = Expression.multiply(baseArea,new Rational(1L,2L));
			getCalculations(type).addEntry(new MathEntry(formulas.formatTermWithArg(type, baseArea)));
			endCalculation(type);
		}
	}

	/**
	 * Runs the base solver from the side and copies its area and steps; nothing is stored if the
	 * solver returns no area.
	 */
	public void deriveBaseAreaFromSide() {
		if(sideLength != null) {
			initBaseSolver();
			if(baseSolver != null) {
				int type = CubeParameter.BaseArea.ordinal();
				
				// The base solver is cleared just before, so the side is its only value and the
				// area comes from it alone.
				baseSolver.evaluate(RegularPolygonQuantity.Side.ordinal(), sideLength);
				if(baseSolver.getCellContent(RegularPolygonQuantity.Area.ordinal()) != null) {
					beginCalculation(type);
					
					baseSolver.getCalculations(RegularPolygonQuantity.Area.ordinal());
					setFormula(type, baseSolver.getCalculations(RegularPolygonQuantity.Area.ordinal()));
					buildCalculations(type, new int[] {CubeParameter.SideLength.ordinal()});
					setCellContent(type, baseSolver.getCellContent(RegularPolygonQuantity.Area.ordinal()));
					appendCalculationsUpTo(type, baseSolver.getCalculations(RegularPolygonQuantity.Area.ordinal()), 0);
					endCalculation(type);
				}
			}
		}
	}

	/**
	 * Same path as deriveBaseAreaFromSide but reads the square's diagonal; a = 3 gives a diagonal
	 * of 3√2.
	 */
	public void deriveBaseDiagonalFromSide() {
		if(sideLength != null) {
			initBaseSolver();
			if(baseSolver != null) {
				int type = CubeParameter.BaseDiagonal.ordinal();
				
				baseSolver.evaluate(RegularPolygonQuantity.Side.ordinal(), sideLength);
				if(baseSolver.getCellContent(RegularPolygonQuantity.Diagonal.ordinal()) != null) {
					beginCalculation(type);
					
					baseSolver.getCalculations(RegularPolygonQuantity.Diagonal.ordinal());
					setFormula(type, baseSolver.getCalculations(RegularPolygonQuantity.Diagonal.ordinal()));
					buildCalculations(type, new int[] {CubeParameter.SideLength.ordinal()});
					setCellContent(type, baseSolver.getCellContent(RegularPolygonQuantity.Diagonal.ordinal()));
					appendCalculationsUpTo(type, baseSolver.getCalculations(RegularPolygonQuantity.Diagonal.ordinal()), 0);
					endCalculation(type);
				}
			}
		}
	}

	/**
	 * Same base-solver path, reading the perimeter cell of the square.
	 */
	public void derivePerimeterFromSide() {
		if(sideLength != null) {
			initBaseSolver();
			if(baseSolver != null) {
				int type = CubeParameter.BasePerimeter.ordinal();
				
				baseSolver.evaluate(RegularPolygonQuantity.Side.ordinal(), sideLength);
				if(baseSolver.getCellContent(RegularPolygonQuantity.Perimeter.ordinal()) != null) {
					beginCalculation(type);
					
					baseSolver.getCalculations(RegularPolygonQuantity.Perimeter.ordinal());
					setFormula(type, baseSolver.getCalculations(RegularPolygonQuantity.Perimeter.ordinal()));
					buildCalculations(type, new int[] {CubeParameter.SideLength.ordinal()});
					setCellContent(type, baseSolver.getCellContent(RegularPolygonQuantity.Perimeter.ordinal()));
					appendCalculationsUpTo(type, baseSolver.getCalculations(RegularPolygonQuantity.Perimeter.ordinal()), 0);
					endCalculation(type);
				}
			}
		}
	}

	/**
	 * Inverts the total-area formula for one face, Pf = (Pc − 2·Pb) / 4. Pc = 66 and Pb = 9 give
	 * (66 − 18) / 4 = 12.
	 */
	public void deriveFaceAreaFromAreaAndBase() {
		if(second != null && baseArea != null) {
			int type = CubeParameter.FaceArea.ordinal();
			beginCalculation(type);
			getCalculations(type).addEntry(new MathEntry(formulas.faceAreaFormula()));
			buildCalculations(type, new int [] {CubeParameter.Area.ordinal(), CubeParameter.BaseArea.ordinal()});
			getCalculations(type).addEntry(new MathEntry(formulas.buildFaceAreaFormula(second, baseArea)));
			faceArea = Expression.add(second, Expression.multiply(baseArea, new Rational(-2L)));
			faceArea = Expression.multiply(faceArea, new Rational(1L,4L));
			getCalculations(type).addEntry(new MathEntry(formulas.formatTermWithArg(type, faceArea)));
			endCalculation(type);
		}
	}

	/**
	 * Solves Pc = 2a² + 4·a·H for the height, H = Pc / (4a) − a / 2. Pc = 66 and a = 3 give 5.5 −
	 * 1.5 = 4. The field is assigned directly, without notification.
	 */
	public void deriveHeightFromAreaAndSide() {
		if(sideLength != null && second != null) {
			int type = CubeParameter.Height.ordinal();
			beginCalculation(type);
			getCalculations(type).addEntry(new MathEntry(formulas.heightFromAreaFormula()));
			buildCalculations(type, new int [] {CubeParameter.Area.ordinal(), CubeParameter.SideLength.ordinal()});
			getCalculations(type).addEntry(new MathEntry(formulas.buildHeightFromArea(second, sideLength)));
			Expression expr = new Expression(second.clone(), Expression.Operator.Division);
			expr.append(Expression.multiply(sideLength, new Rational(4L)));
			expr.close();
			height = Expression.add(expr, Expression.multiply(sideLength, new Rational(-1L,2L)));
			getCalculations(type).addEntry(new MathEntry(formulas.formatTermWithArg(type, height)));
			endCalculation(type);
		}
	}

	/**
	 * Runs the base solver backwards from the base area to the side and copies the side and its
	 * steps.
	 */
	public void deriveSideFromBaseArea() {
		if(baseArea != null) {
			initBaseSolver();
			if(baseSolver != null) {
				int type = CubeParameter.SideLength.ordinal();
				
				baseSolver.evaluate(RegularPolygonQuantity.Area.ordinal(), baseArea);
				if(baseSolver.getCellContent(RegularPolygonQuantity.Side.ordinal()) != null) {
					beginCalculation(type);
					
					baseSolver.getCalculations(RegularPolygonQuantity.Side.ordinal());
					setFormula(type, baseSolver.getCalculations(RegularPolygonQuantity.Side.ordinal()));
					buildCalculations(type, new int[] {CubeParameter.BaseArea.ordinal()});
					setCellContent(type, baseSolver.getCellContent(RegularPolygonQuantity.Side.ordinal()));
					appendCalculationsUpTo(type, baseSolver.getCalculations(RegularPolygonQuantity.Side.ordinal()), 0);
					endCalculation(type);
				}
			}
		}
	}

	/**
	 * Wipes every derived cell through setCellContent before the base class resets its sections,
	 * leaving only typed inputs. No notification is sent for the wiped values.
	 */
	@Override
	public void resetSections() {
		Iterator<Integer> iter=outputs.iterator();
		while(iter.hasNext()) {
			setCellContent(iter.next(), null);
		}
		super.resetSections();
	}
	
	/**
	 * Runs the base solver from the base diagonal to the side; nothing is stored if the solver
	 * gives no side.
	 */
	public void deriveSideFromBaseDiagonal() {
		if(baseDiagonal != null) {
			initBaseSolver();
			if(baseSolver != null) {
				int type = CubeParameter.SideLength.ordinal();
				
				baseSolver.evaluate(RegularPolygonQuantity.Diagonal.ordinal(), baseDiagonal);
				if(baseSolver.getCellContent(RegularPolygonQuantity.Side.ordinal()) != null) {
					beginCalculation(type);
					
					baseSolver.getCalculations(RegularPolygonQuantity.Side.ordinal());
					setFormula(type, baseSolver.getCalculations(RegularPolygonQuantity.Side.ordinal()));
					buildCalculations(type, new int[] {CubeParameter.BaseDiagonal.ordinal()});
					setCellContent(type, baseSolver.getCellContent(RegularPolygonQuantity.Side.ordinal()));
					appendCalculationsUpTo(type, baseSolver.getCalculations(RegularPolygonQuantity.Side.ordinal()), 0);
					endCalculation(type);
				}
			}
		}
	}

	/**
	 * Runs the base solver from the perimeter, held in the inherited first field, to the side.
	 */
	public void deriveSideFromPerimeter() {
		if(first != null) {
			initBaseSolver();
			if(baseSolver != null) {
				int type = CubeParameter.SideLength.ordinal();
				
				baseSolver.evaluate(RegularPolygonQuantity.Perimeter.ordinal(), first);
				if(baseSolver.getCellContent(RegularPolygonQuantity.Side.ordinal()) != null) {
					beginCalculation(type);
					
					baseSolver.getCalculations(RegularPolygonQuantity.Side.ordinal());
					setFormula(type, baseSolver.getCalculations(RegularPolygonQuantity.Side.ordinal()));
					buildCalculations(type, new int[] {CubeParameter.BasePerimeter.ordinal()});
					setCellContent(type, baseSolver.getCellContent(RegularPolygonQuantity.Side.ordinal()));
					appendCalculationsUpTo(type, baseSolver.getCalculations(RegularPolygonQuantity.Side.ordinal()), 0);
					endCalculation(type);
				}
			}
		}
	}
	
	/**
	 * The table becomes the inherited cells and the labels the inherited labels, and Formulas is
	 * built over the same table, so formula entries and cells share one set of terms. The helper
	 * solvers later copy their terms from this table too.
	 */
	public SquarePrism(TermTable table, LinkedHashMap<Integer, String> labels){
		super();
		
		cells=table;
		this.labels=labels;
		formulas=new Formulas(table, labels);
		
		initialized=true;
	}
}

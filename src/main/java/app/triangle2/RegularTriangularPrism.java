/*
 * Models a right prism with an equilateral base as fourteen linked quantities that are stored,
 * checked and derived from one another. Each derived value carries a written trail of formulas and
 * substituted numbers. evaluate stores an entered value once replaceCell accepts it, and
 * computeResult tests a proposed value against the bounds implied by what is already known.
 * recalculateAll repeatedly asks canDerive which missing quantity follows from the known ones.
 * canDerive dispatches either to direct Expression arithmetic or to one of three reusable helper
 * solvers: a rectangle for a lateral face (side length by height), a right triangle joining
 * height, base height and space diagonal, and an equilateral triangle for the base. Total area and
 * base perimeter are kept in the inherited second and first fields, not in fields of this class.
 */
package app.triangle2;

import static app.triangle2.SolidParameter.*;

import app.TermTable;
import app.Message;
import app.ErrorLog;
import calc.expr.Expression;
import calc.expr.MathDocument;
import calc.expr.Fraction;
import calc.expr.MathEntry;
import calc.expr.MathUtils;
import calc.expr.Numeric;
import calc.expr.Rational;
import calc.expr.Bounds;
import app.geometry.theorem.Exercise;
import app.geometry.theorem.ExerciseBuilder;
import app.geometry.theorem.Theorem;
import app.i18n.Translator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;

public class RegularTriangularPrism extends FormulaBase {
	/**
	 * Angles that a lateral face diagonal makes with the base edge or with the height. Their
	 * setters flag the stored Numeric as an angle before notifying.
	 */
	private Numeric faceDiagonalAndBaseAngle, faceDiagonalAndHeightAngle;
	/**
	 * Equilateral base solver that links side length, base area, base height and base perimeter.
	 * It is created on first use by initBaseModel and cleared, not rebuilt, on each later call.
	 */
	private TriangleSolver baseTriangle;
	/**
	 * Rectangle solver for one lateral face, whose two sides are the side length and the height.
	 * It is built once by initLateralModel.
	 */
	private RectangleSolver lateralModel;
	/**
	 * Right-triangle solver linking height, base height, space diagonal and the two space-diagonal
	 * angles. It is built once by initDiagonalModel.
	 */
	private TriangleSolver diagonalModel;
	/**
	 * Cached quantity values, where null means not yet known. Area and base perimeter are not
	 * among them; setCellContent routes those two to second and first.
	 */
	private Numeric sideLength, height, volume, spaceDiagonal, faceDiagonal, faceArea;
	private Numeric baseHeight, baseArea, spaceDiagonalAndBaseAngle, spaceDiagonalAndHeightAngle;
	/**
	 * Supplies the prism's own formula templates and fills them with values for the calculation
	 * trails of volume, area and the related quantities.
	 */
	private CuboidFormulas formulas;
	private boolean initialized;
	
	
	public RegularTriangularPrism() {
		// Uses a fresh term table and label map from CuboidFormulas, so every instance built this
		// way has its own cells.
		this(CuboidFormulas.createVariables(), CuboidFormulas.getFormulaLabels());
	}

	/**
	 * Stores the given table and labels in the inherited cells and labels fields and builds the
	 * formula helper on that same table, so the cells and the formulas read one term table.
	 */
	public RegularTriangularPrism(TermTable termTable, LinkedHashMap<Integer, String> labels) {
		this.cells = termTable;
		this.labels = labels;
		formulas = new CuboidFormulas(termTable, labels);
		initialized = true;
	}

	/**
	 * Maps a prism quantity onto a slot of the lateral-face rectangle: side length and height are
	 * its sides A and B. Any other quantity maps to null, and the callers call ordinal() on the
	 * result without a check, so only these six may be passed.
	 */
	private ParallelogramQuantity toLateralKey(SolidParameter param) {
		switch (param) {
		case SideLength: return ParallelogramQuantity.SideA;
		case Height: return ParallelogramQuantity.SideB;
		case FaceDiagonal: return ParallelogramQuantity.Diagonal;
		case FaceArea: return ParallelogramQuantity.Area;
		case FaceDiagonalAndBaseAngle: return ParallelogramQuantity.Alpha;
		case FaceDiagonalAndHeightAngle: return ParallelogramQuantity.Beta;
		default: return null;
		}
	}
	
	/**
	 * Maps a prism quantity onto the right triangle made of the height, the base height and the
	 * space diagonal, with the two space-diagonal angles as Alpha and Beta. Other quantities map
	 * to null and would fail at ordinal() in the apply methods.
	 */
	private TriangleProperty toTriangleKey(SolidParameter param) {
		switch (param) {
		case SpaceDiagonal: return TriangleProperty.SideC;
		case Height: return TriangleProperty.SideA;
		case BaseHeight: return TriangleProperty.SideB;
		case SpaceDiagonalAndBaseAngle: return TriangleProperty.Alpha;
		case SpaceDiagonalAndHeightAngle: return TriangleProperty.Beta;
		default: return null;
		}
	}

	
	/**
	 * Static counterpart of getName that translates a shorter key and can be used without an
	 * instance.
	 */
	public static String getLocalizedName() {
		return Translator.translate("Gran. praw. trójkątny");
	}

	
	/**
	 * An existing rectangle is only cleared, so the term copying below runs on first use alone.
	 * Terms changed in cells after that point are not carried into the rectangle.
	 */
	private void initLateralModel() {
		if (lateralModel != null) {
			lateralModel.clear();
		}
		else {
			// Each copyTerm places the prism's term for a quantity into the rectangle slot that
			// toLateralKey pairs it with, so the rectangle's formulas and trails are written in
			// the prism's terms.
			TermTable terms = RectangleShape.createSymbolTable();
			terms.copyTerm(ParallelogramQuantity.SideA.ordinal(), cells.getTerm(SolidParameter.SideLength.ordinal()));
			terms.copyTerm(ParallelogramQuantity.SideB.ordinal(), cells.getTerm(SolidParameter.Height.ordinal()));
			terms.copyTerm(ParallelogramQuantity.Area.ordinal(), cells.getTerm(SolidParameter.FaceArea.ordinal()));
			terms.copyTerm(ParallelogramQuantity.Diagonal.ordinal(), cells.getTerm(SolidParameter.FaceDiagonal.ordinal()));
			terms.copyTerm(ParallelogramQuantity.Alpha.ordinal(), cells.getTerm(SolidParameter.FaceDiagonalAndBaseAngle.ordinal()));
			terms.copyTerm(ParallelogramQuantity.Beta.ordinal(), cells.getTerm(SolidParameter.FaceDiagonalAndHeightAngle.ordinal()));
			lateralModel = new RectangleSolver(terms);
		}
	}

	
	/**
	 * Same lazy pattern for the right triangle: a later call only clears the solver, and the term
	 * copies, helper rule and solution method are set only when it is first built.
	 */
	private void initDiagonalModel() {
		if (diagonalModel != null) {
			diagonalModel.clear();
		}
		else {
			TermTable terms = RightTriangleFormulas.buildTable(TriangleProperty.Gamma, true);
			// These copies follow the pairing in toTriangleKey, so a key produced there addresses
			// the slot that carries the matching prism term.
			terms.copyTerm(TriangleProperty.SideA.ordinal(), cells.getTerm(SolidParameter.Height.ordinal()));
			terms.copyTerm(TriangleProperty.SideB.ordinal(), cells.getTerm(SolidParameter.BaseHeight.ordinal()));
			terms.copyTerm(TriangleProperty.SideC.ordinal(), cells.getTerm(SolidParameter.SpaceDiagonal.ordinal()));
			terms.copyTerm(TriangleProperty.Alpha.ordinal(), cells.getTerm(SolidParameter.SpaceDiagonalAndBaseAngle.ordinal()));
			terms.copyTerm(TriangleProperty.Beta.ordinal(), cells.getTerm(SolidParameter.SpaceDiagonalAndHeightAngle.ordinal()));
			diagonalModel = new TriangleSolver(ShapeType.RightTriangle, terms);
			// Passes this prism's shape type as the helper rule and the prism's
			// diagonal-and-height solution method as the rule, on creation only.
			diagonalModel.setHelperRule(getResult());
			diagonalModel.setRule(SolutionMethod.TriangularPrismRightTriangleDiagonalAndHeight);
		}
	}

	
	/**
	 * Builds the equilateral base solver from the default triangle formulas. Side A stands for the
	 * side length, HeightA for the base height, and Area and Perimeter for the base area and base
	 * perimeter.
	 */
	private void initBaseModel() {
		if (baseTriangle != null) {
			baseTriangle.clear();
		}
		else {
			TermTable terms = TriangleFormulas.defaultFormulas();
			terms.copyTerm(TriangleProperty.SideA.ordinal(), cells.getTerm(SolidParameter.SideLength.ordinal()));
			terms.copyTerm(TriangleProperty.Area.ordinal(), cells.getTerm(SolidParameter.BaseArea.ordinal()));
			terms.copyTerm(TriangleProperty.HeightA.ordinal(), cells.getTerm(SolidParameter.BaseHeight.ordinal()));
			terms.copyTerm(TriangleProperty.Perimeter.ordinal(), cells.getTerm(SolidParameter.BasePerimeter.ordinal()));
			// Because the base is equilateral, one measure among side, height, area and perimeter
			// fixes the other three. canDerive relies on this in its single-prerequisite rules.
			baseTriangle = new TriangleSolver(ShapeType.EquilateralTriangle, terms);
		}
	}

	
	/**
	 * The exclusions list holds the ordinals already known, namely inputs plus derived outputs.
	 * The method returns false at once if quantity is already known; otherwise it tries that
	 * quantity's rules in order and runs the first rule whose prerequisites are all listed. A true
	 * result only reports that a rule matched: the called method decides whether a value is
	 * stored, and it returns early when a field it reads is still null.
	 */
	private boolean canDerive(SolidParameter quantity, ArrayList<Integer> exclusions) {
		if (exclusions.contains(quantity.ordinal()))
			return false;

		switch (quantity) {
		// Any two of the right triangle's other values fix the space diagonal, as long as one of
		// them is a length. No rule uses the two angles alone, since they give only the triangle's
		// shape.
		case SpaceDiagonal:
			if (exclusions.contains(SolidParameter.BaseHeight.ordinal()) && 
				exclusions.contains(SolidParameter.Height.ordinal())) {
				applySpaceValues(SpaceDiagonal, Height, BaseHeight);
				return true;
			}
			if (exclusions.contains(SolidParameter.Height.ordinal()) && 
				exclusions.contains(SolidParameter.SpaceDiagonalAndBaseAngle.ordinal())) {
				applySpaceValues(SpaceDiagonal, SpaceDiagonalAndBaseAngle, Height);
				return true;
			}
			if (exclusions.contains(SolidParameter.Height.ordinal()) && 
				exclusions.contains(SolidParameter.SpaceDiagonalAndHeightAngle.ordinal())) {
				applySpaceValues(SpaceDiagonal, SpaceDiagonalAndHeightAngle, Height);
				return true;
			}
			if (exclusions.contains(SolidParameter.BaseHeight.ordinal()) && 
				exclusions.contains(SolidParameter.SpaceDiagonalAndBaseAngle.ordinal())) {
				applySpaceValues(SpaceDiagonal, SpaceDiagonalAndBaseAngle, BaseHeight);
				return true;
			}
			if (exclusions.contains(SolidParameter.BaseHeight.ordinal()) && 
				exclusions.contains(SolidParameter.SpaceDiagonalAndHeightAngle.ordinal())) {
				applySpaceValues(SpaceDiagonal, SpaceDiagonalAndHeightAngle, BaseHeight);
				return true;
			}
			break;
		// The three single-measure base rules come first, so they win over the volume and face
		// rules whenever several could apply.
		case SideLength:
			if (exclusions.contains(SolidParameter.BasePerimeter.ordinal())) {
				deriveSideFromPerimeter();
				return true;
			}
			if (exclusions.contains(SolidParameter.BaseHeight.ordinal())) {
				deriveSideFromBaseDiagonal();
				return true;
			}
			if (exclusions.contains(SolidParameter.BaseArea.ordinal())) {
				deriveSideFromBaseArea();
				return true;
			}
			// Volume together with height gives the side from V = a²·√3/4·h; the inversion is done
			// in applyHeightFromVolume.
			if (exclusions.contains(SolidParameter.Volume.ordinal()) && exclusions.contains(Height.ordinal())) {
				applyHeightFromVolume(SideLength, Height);
				return true;
			}
			// The remaining side rules solve the lateral rectangle from two of its values, at
			// least one a length, and read side length back as side A.
			if (exclusions.contains(Height.ordinal()) && exclusions.contains(FaceArea.ordinal())) {
				applyFaceValues(SideLength, Height, FaceArea);
				return true;
			}
			if (exclusions.contains(Height.ordinal()) && exclusions.contains(FaceDiagonal.ordinal())) {
				applyFaceValues(SideLength, Height, FaceDiagonal);
				return true;
			}
			if (exclusions.contains(FaceDiagonal.ordinal()) && exclusions.contains(FaceDiagonalAndBaseAngle.ordinal())) {
				applyFaceValues(SideLength, FaceDiagonal, FaceDiagonalAndBaseAngle);
				return true;
			}
			if (exclusions.contains(FaceDiagonal.ordinal()) && exclusions.contains(FaceDiagonalAndHeightAngle.ordinal())) {
				applyFaceValues(SideLength, FaceDiagonal, FaceDiagonalAndHeightAngle);
				return true;
			}
			if (exclusions.contains(Height.ordinal()) && exclusions.contains(FaceDiagonalAndBaseAngle.ordinal())) {
				applyFaceValues(SideLength, Height, FaceDiagonalAndBaseAngle);
				return true;
			}
			if (exclusions.contains(Height.ordinal()) && exclusions.contains(FaceDiagonalAndHeightAngle.ordinal())) {
				applyFaceValues(SideLength, Height, FaceDiagonalAndHeightAngle);
				return true;
			}
			break;
		// Height is side B of the face rectangle and a leg of the right triangle, so it has
		// volume, face and triangle rules. They are tried in the order written and the first match
		// wins.
		case Height:
			if (exclusions.contains(Volume.ordinal()) && exclusions.contains(BaseArea.ordinal())) {
				applyHeightFromVolume(Height, BaseArea);
				return true;
			}
			if (exclusions.contains(Volume.ordinal()) && exclusions.contains(SideLength.ordinal())) {
				applyHeightFromVolume(Height, SideLength);
				return true;
			}
			if (exclusions.contains(SideLength.ordinal()) && exclusions.contains(FaceArea.ordinal())) {
				applyFaceValues(Height, SideLength, FaceArea);
				return true;
			}
			if (exclusions.contains(SideLength.ordinal()) && exclusions.contains(FaceDiagonal.ordinal())) {
				applyFaceValues(Height, SideLength, FaceDiagonal);
				return true;
			}
			if (exclusions.contains(BaseHeight.ordinal()) && exclusions.contains(SpaceDiagonal.ordinal())) {
				applySpaceValues(Height, SpaceDiagonal, BaseHeight);
				return true;
			}
			if (exclusions.contains(SpaceDiagonal.ordinal()) && exclusions.contains(SpaceDiagonalAndBaseAngle.ordinal())) {
				applySpaceValues(Height, SpaceDiagonalAndBaseAngle, SpaceDiagonal);
				return true;
			}
			if (exclusions.contains(SpaceDiagonal.ordinal()) && exclusions.contains(SpaceDiagonalAndHeightAngle.ordinal())) {
				applySpaceValues(Height, SpaceDiagonalAndHeightAngle, SpaceDiagonal);
				return true;
			}
			if (exclusions.contains(BaseHeight.ordinal()) && exclusions.contains(SpaceDiagonalAndBaseAngle.ordinal())) {
				applySpaceValues(Height, SpaceDiagonalAndBaseAngle, BaseHeight);
				return true;
			}
			if (exclusions.contains(BaseHeight.ordinal()) && exclusions.contains(SpaceDiagonalAndHeightAngle.ordinal())) {
				applySpaceValues(Height, SpaceDiagonalAndHeightAngle, BaseHeight);
				return true;
			}
			if (exclusions.contains(FaceDiagonal.ordinal()) && exclusions.contains(FaceDiagonalAndBaseAngle.ordinal())) {
				applyFaceValues(Height, FaceDiagonal, FaceDiagonalAndBaseAngle);
				return true;
			}
			if (exclusions.contains(FaceDiagonal.ordinal()) && exclusions.contains(FaceDiagonalAndHeightAngle.ordinal())) {
				applyFaceValues(Height, FaceDiagonal, FaceDiagonalAndHeightAngle);
				return true;
			}
			if (exclusions.contains(SideLength.ordinal()) && exclusions.contains(FaceDiagonalAndBaseAngle.ordinal())) {
				applyFaceValues(Height, SideLength, FaceDiagonalAndBaseAngle);
				return true;
			}
			if (exclusions.contains(SideLength.ordinal()) && exclusions.contains(FaceDiagonalAndHeightAngle.ordinal())) {
				applyFaceValues(Height, SideLength, FaceDiagonalAndHeightAngle);
				return true;
			}
			// Checked last: the total area together with the side length, solved in
			// deriveHeightFromAreaAndSide.
			if (exclusions.contains(SideLength.ordinal()) && exclusions.contains(Area.ordinal())) {
				deriveHeightFromAreaAndSide();
				return true;
			}
			break;
		case Area:
			// Total area comes either from side and height or from the two base areas plus three
			// face areas, the two sums that computeAreaFromSideHeight and
			// deriveAreaFromBaseAndFace build.
			if (exclusions.contains(SideLength.ordinal()) && exclusions.contains(Height.ordinal())) {
				computeAreaFromSideHeight();
				return true;
			}
			if (exclusions.contains(FaceArea.ordinal()) && exclusions.contains(BaseArea.ordinal())) {
				deriveAreaFromBaseAndFace();
				return true;
			}
			break;
		case Volume:
			// Base area with height is checked before side with height; both reach applyVolume,
			// which picks its formula from the argument.
			if (exclusions.contains(BaseArea.ordinal()) && exclusions.contains(Height.ordinal())) {
				applyVolume(BaseArea);
				return true;
			}
			if (exclusions.contains(SideLength.ordinal()) && exclusions.contains(Height.ordinal())) {
				applyVolume(SideLength);
				return true;
			}
			break;
		case BaseHeight:
			// Side length alone fixes the base height through the equilateral base. Failing that,
			// any two right-triangle values that include a length are used.
			if (exclusions.contains(SideLength.ordinal())) {
				deriveBaseHeightFromSide();
				return true;
			}
			if (exclusions.contains(Height.ordinal()) && exclusions.contains(SpaceDiagonal.ordinal())) {
				applySpaceValues(BaseHeight, SpaceDiagonal, Height);
				return true;
			}
			if (exclusions.contains(Height.ordinal()) && exclusions.contains(SpaceDiagonalAndBaseAngle.ordinal())) {
				applySpaceValues(BaseHeight, SpaceDiagonalAndBaseAngle, Height);
				return true;
			}
			if (exclusions.contains(Height.ordinal()) && exclusions.contains(SpaceDiagonalAndHeightAngle.ordinal())) {
				applySpaceValues(BaseHeight, SpaceDiagonalAndHeightAngle, Height);
				return true;
			}
			if (exclusions.contains(SpaceDiagonal.ordinal()) && exclusions.contains(SpaceDiagonalAndBaseAngle.ordinal())) {
				applySpaceValues(BaseHeight, SpaceDiagonalAndBaseAngle, SpaceDiagonal);
				return true;
			}
			if (exclusions.contains(SpaceDiagonal.ordinal()) && exclusions.contains(SpaceDiagonalAndHeightAngle.ordinal())) {
				applySpaceValues(BaseHeight, SpaceDiagonalAndHeightAngle, SpaceDiagonal);
				return true;
			}
			break;
		case BaseArea:
			// Side alone gives base area through the base solver. Otherwise it comes from V / h,
			// or from the total area less three faces.
			if (exclusions.contains(SideLength.ordinal())) {
				deriveBaseAreaFromSide();
				return true;
			}
			if (exclusions.contains(Volume.ordinal()) && exclusions.contains(Height.ordinal())) {
				applyHeightFromVolume(BaseArea, Height);
				return true;
			}
			if (exclusions.contains(Area.ordinal()) && exclusions.contains(FaceArea.ordinal())) {
				deriveBaseAreaFromAreaAndFace();
				return true;
			}
			break;
		case BasePerimeter:
			if (exclusions.contains(SideLength.ordinal())) {
				derivePerimeterFromSide();
				return true;
			}
			break;
		case SpaceDiagonalAndBaseAngle:
			// Either space-diagonal angle follows from the other alone through applySpaceAngles;
			// otherwise two of the triangle's three lengths are needed.
			if (exclusions.contains(SpaceDiagonalAndHeightAngle.ordinal())) {
				applySpaceAngles(SpaceDiagonalAndBaseAngle, SpaceDiagonalAndHeightAngle);
				return true;
			}
			if (exclusions.contains(SpaceDiagonal.ordinal()) && exclusions.contains(Height.ordinal())) {
				applySpaceValues(SpaceDiagonalAndBaseAngle, SpaceDiagonal, Height);
				return true;
			}
			if (exclusions.contains(BaseHeight.ordinal()) && exclusions.contains(Height.ordinal())) {
				applySpaceValues(SpaceDiagonalAndBaseAngle, Height, BaseHeight);
				return true;
			}
			if (exclusions.contains(BaseHeight.ordinal()) && exclusions.contains(SpaceDiagonal.ordinal())) {
				applySpaceValues(SpaceDiagonalAndBaseAngle, SpaceDiagonal, BaseHeight);
				return true;
			}
			break;
		case SpaceDiagonalAndHeightAngle:
			if (exclusions.contains(SpaceDiagonalAndBaseAngle.ordinal())) {
				applySpaceAngles(SpaceDiagonalAndHeightAngle, SpaceDiagonalAndBaseAngle);
				return true;
			}
			if (exclusions.contains(SpaceDiagonal.ordinal()) && exclusions.contains(Height.ordinal())) {
				applySpaceValues(SpaceDiagonalAndHeightAngle, SpaceDiagonal, Height);
				return true;
			}
			if (exclusions.contains(BaseHeight.ordinal()) && exclusions.contains(Height.ordinal())) {
				applySpaceValues(SpaceDiagonalAndHeightAngle, Height, BaseHeight);
				return true;
			}
			if (exclusions.contains(BaseHeight.ordinal()) && exclusions.contains(SpaceDiagonal.ordinal())) {
				applySpaceValues(SpaceDiagonalAndHeightAngle, SpaceDiagonal, BaseHeight);
				return true;
			}
			break;
		case FaceDiagonal:
			// Face diagonal rules need two lateral-rectangle values, at least one of them a
			// length.
			if (exclusions.contains(SideLength.ordinal()) && exclusions.contains(Height.ordinal())) {
				applyFaceValues(FaceDiagonal, SideLength, Height);
				return true;
			}
			if (exclusions.contains(SideLength.ordinal()) && exclusions.contains(FaceArea.ordinal())) {
				applyFaceValues(FaceDiagonal, SideLength, FaceArea);
				return true;
			}
			if (exclusions.contains(Height.ordinal()) && exclusions.contains(FaceArea.ordinal())) {
				applyFaceValues(FaceDiagonal, Height, FaceArea);
				return true;
			}
			if (exclusions.contains(Height.ordinal()) && exclusions.contains(FaceDiagonalAndBaseAngle.ordinal())) {
				applyFaceValues(FaceDiagonal, Height, FaceDiagonalAndBaseAngle);
				return true;
			}
			if (exclusions.contains(Height.ordinal()) && exclusions.contains(FaceDiagonalAndHeightAngle.ordinal())) {
				applyFaceValues(FaceDiagonal, Height, FaceDiagonalAndHeightAngle);
				return true;
			}
			if (exclusions.contains(SideLength.ordinal()) && exclusions.contains(FaceDiagonalAndBaseAngle.ordinal())) {
				applyFaceValues(FaceDiagonal, SideLength, FaceDiagonalAndBaseAngle);
				return true;
			}
			if (exclusions.contains(SideLength.ordinal()) && exclusions.contains(FaceDiagonalAndHeightAngle.ordinal())) {
				applyFaceValues(FaceDiagonal, SideLength, FaceDiagonalAndHeightAngle);
				return true;
			}
			break;
		case FaceArea:
			// Face area comes from the face sides, or from the total area minus twice the base
			// area through deriveFaceAreaFromAreaAndBase.
			if (exclusions.contains(SideLength.ordinal()) && exclusions.contains(Height.ordinal())) {
				applyFaceValues(FaceArea, SideLength, Height);
				return true;
			}
			if (exclusions.contains(Area.ordinal()) && exclusions.contains(BaseArea.ordinal())) {
				deriveFaceAreaFromAreaAndBase();
				return true;
			}
			break;
		case FaceDiagonalAndBaseAngle:
			// The face angles mirror the space-angle rules, but they work on the lateral
			// rectangle.
			if (exclusions.contains(FaceDiagonalAndHeightAngle.ordinal())) {
				applyFaceAngles(FaceDiagonalAndBaseAngle, FaceDiagonalAndHeightAngle);
				return true;
			}
			if (exclusions.contains(FaceDiagonal.ordinal()) && exclusions.contains(Height.ordinal())) {
				applyFaceValues(FaceDiagonalAndBaseAngle, FaceDiagonal, Height);
				return true;
			}
			if (exclusions.contains(SideLength.ordinal()) && exclusions.contains(Height.ordinal())) {
				applyFaceValues(FaceDiagonalAndBaseAngle, Height, SideLength);
				return true;
			}
			if (exclusions.contains(SideLength.ordinal()) && exclusions.contains(FaceDiagonal.ordinal())) {
				applyFaceValues(FaceDiagonalAndBaseAngle, FaceDiagonal, SideLength);
				return true;
			}
			break;
		case FaceDiagonalAndHeightAngle:
			if (exclusions.contains(FaceDiagonalAndBaseAngle.ordinal())) {
				applyFaceAngles(FaceDiagonalAndHeightAngle, FaceDiagonalAndBaseAngle);
				return true;
			}
			if (exclusions.contains(FaceDiagonal.ordinal()) && exclusions.contains(Height.ordinal())) {
				applyFaceValues(FaceDiagonalAndHeightAngle, FaceDiagonal, Height);
				return true;
			}
			if (exclusions.contains(SideLength.ordinal()) && exclusions.contains(Height.ordinal())) {
				applyFaceValues(FaceDiagonalAndHeightAngle, Height, SideLength);
				return true;
			}
			if (exclusions.contains(SideLength.ordinal()) && exclusions.contains(FaceDiagonal.ordinal())) {
				applyFaceValues(FaceDiagonalAndHeightAngle, FaceDiagonal, SideLength);
				return true;
			}
			break;
		default:
			break;
		}
		return false;
	}

	
	@Override
	public String getName() {
		return Translator.translate("Graniastosłup prawidłowy trójkątny");
	}

	
	/**
	 * Derives one face angle from the other through the lateral rectangle and does nothing if the
	 * source is unknown. When the source was derived rather than entered, its trail is first
	 * copied into the rectangle's cell, so the new trail continues from it. A null result cell
	 * means the rectangle could not produce the target, and then nothing is recorded.
	 */
	public void applyFaceAngles(SolidParameter resultIndex, SolidParameter quantity) {
		Numeric content = getCellContent(quantity.ordinal());
		if (content == null) return;
		
		initLateralModel();
		if (lateralModel == null) return;
		
		int index = resultIndex.ordinal();
		ParallelogramQuantity key = toLateralKey(quantity);
		ParallelogramQuantity endKey = toLateralKey(resultIndex);
		
		// The inputs check tells entered values, which have no trail to carry over, from derived
		// ones.
		if (!inputs.contains(quantity.ordinal())) {
			lateralModel.beginCalculation(key.ordinal());
			lateralModel.appendCalculationsUpTo(key.ordinal(), getCalculations(quantity.ordinal()), 0);
			lateralModel.endCalculation(key.ordinal());
		}
		lateralModel.evaluate(key.ordinal(), content);
		
		Numeric result = lateralModel.getCellContent(endKey.ordinal());
		if (result != null) {
			// The trail is assembled in a fixed order between beginCalculation and endCalculation.
			// Term references are resolved, the formula section is copied, the substituted sources
			// are added, then the value is stored and the rectangle's own steps are appended.
			beginCalculation(index);
			lateralModel.resolveTermReferences(endKey.ordinal());
			appendCalculations(index, lateralModel.getFormulaSection(endKey.ordinal()));
			buildCalculations(index, new int[] { quantity.ordinal() });
			setCellContent(index, lateralModel.getCellContent(endKey.ordinal()));
			appendCalculationsUpTo(index, lateralModel.getCalculations(endKey.ordinal()), 0);
			endCalculation(index);
		}
	}

	/**
	 * Derives resultIndex from two lateral-face values. Both sources must be non-null, and all
	 * three quantities must be among the six that toLateralKey maps. Unlike applyFaceAngles, it
	 * does not copy the sources' trails into the rectangle.
	 */
	public void applyFaceValues(SolidParameter resultIndex, SolidParameter q1, SolidParameter q2) {
		Numeric c1 = getCellContent(q1.ordinal());
		Numeric c2 = getCellContent(q2.ordinal());
		if (c1 == null || c2 == null)
			return;
		
		initLateralModel();
		if (lateralModel == null) return;

		int index = resultIndex.ordinal();
		ParallelogramQuantity k1 = toLateralKey(q1);
		ParallelogramQuantity k2 = toLateralKey(q2);
		ParallelogramQuantity endKey = toLateralKey(resultIndex);

		// Only the second evaluate runs with auto update on, so any update the rectangle performs
		// happens with both values in place.
		lateralModel.setAutoUpdate(false);
		lateralModel.evaluate(k1.ordinal(), c1);
		lateralModel.setAutoUpdate(true);
		lateralModel.evaluate(k2.ordinal(), c2);

		Numeric result = lateralModel.getCellContent(endKey.ordinal());
		if (result != null) {
			beginCalculation(index);
			lateralModel.resolveTermReferences(endKey.ordinal());
			appendCalculations(index, lateralModel.getFormulaSection(endKey.ordinal()));
			buildCalculations(index, new int[] { q1.ordinal(), q2.ordinal() });
			setCellContent(index, lateralModel.getCellContent(endKey.ordinal()));
			appendCalculationsUpTo(index, lateralModel.getCalculations(endKey.ordinal()), 0);
			endCalculation(index);
		}
	}

	/**
	 * Right-triangle counterpart of applyFaceAngles for the space-diagonal angles. setFocusSide
	 * names the wanted cell before the value is entered, and source trails are not copied here.
	 */
	public void applySpaceAngles(SolidParameter resultIndex, SolidParameter quantity) {
		Numeric content = getCellContent(quantity.ordinal());
		if (content == null) return;
		
		initDiagonalModel();
		if (diagonalModel == null) return;

		int index = resultIndex.ordinal();
		TriangleProperty key = toTriangleKey(quantity);
		TriangleProperty endKey = toTriangleKey(resultIndex);

		diagonalModel.setFocusSide(endKey);
		diagonalModel.evaluate(key.ordinal(), content);

		Numeric result = diagonalModel.getCellContent(endKey.ordinal());
		if (result != null) {
			beginCalculation(index);
			diagonalModel.resolveTermReferences(endKey.ordinal());
			appendCalculations(index, diagonalModel.getFormulaSection(endKey.ordinal()));
			buildCalculations(index, new int[] { quantity.ordinal() });
			setCellContent(index, diagonalModel.getCellContent(endKey.ordinal()));
			appendCalculationsUpTo(index, diagonalModel.getCalculations(endKey.ordinal()), 0);
			endCalculation(index);
		}
	}

	/**
	 * Derives resultIndex from two right-triangle values, following the same steps as
	 * applyFaceValues. It also heads the trail with an exercise entry naming the theorem used.
	 */
	public void applySpaceValues(SolidParameter resultIndex, SolidParameter q1, SolidParameter q2) {
		Numeric c1 = getCellContent(q1.ordinal());
		Numeric c2 = getCellContent(q2.ordinal());
		if (c1 == null || c2 == null)
			return;
		
		initDiagonalModel();
		if (diagonalModel == null) return;

		int index = resultIndex.ordinal();
		TriangleProperty k1 = toTriangleKey(q1);
		TriangleProperty k2 = toTriangleKey(q2);
		TriangleProperty endKey = toTriangleKey(resultIndex);
		// The theorem is Pythagorean when only lengths are involved. It becomes trigonometric as
		// soon as either space-diagonal angle is the result or a source. For example, Height from
		// SpaceDiagonal and BaseHeight cites Pythagoras, while Height from
		// SpaceDiagonalAndBaseAngle and SpaceDiagonal cites trigonometry.
		Theorem theoremId = Theorem.PythagoreanTheorem;
		
		if (resultIndex == SpaceDiagonalAndHeightAngle || q1 == SpaceDiagonalAndHeightAngle || 
				q2 == SpaceDiagonalAndHeightAngle) {
			theoremId = Theorem.TrigonometricFunction;
		}
		else if (resultIndex == SpaceDiagonalAndBaseAngle || q1 == SpaceDiagonalAndBaseAngle || 
				q2 == SpaceDiagonalAndBaseAngle) {
			theoremId = Theorem.TrigonometricFunction;
		}

		diagonalModel.setFocusSide(endKey);
		// As in applyFaceValues, auto update is off for the first value and on for the second.
		diagonalModel.setAutoUpdate(false);
		diagonalModel.evaluate(k1.ordinal(), c1);
		diagonalModel.setAutoUpdate(true);
		diagonalModel.evaluate(k2.ordinal(), c2);

		Numeric result = diagonalModel.getCellContent(endKey.ordinal());
		if (result != null) {
			beginCalculation(index);
			diagonalModel.resolveTermReferences(endKey.ordinal());
			appendCalculations(index, diagonalModel.getFormulaSection(endKey.ordinal()));
			buildCalculations(index, new int[] { q1.ordinal(), q2.ordinal() });
			
			// The exercise lists the two source ordinals as given and resultIndex as sought. It is
			// inserted at position 0 after the formula section and substitutions, so it still
			// opens the trail.
			Exercise exercise = ExerciseBuilder.buildWithoutNote(SolutionMethod.TriangularPrismRightTriangleDiagonalAndHeight.ordinal(),
					new ArrayList<Integer>(Arrays.asList(new Integer[] { q1.ordinal(), q2.ordinal() })),
					new ArrayList<Integer>(Arrays.asList(new Integer[] { index })), theoremId);
			getCalculations(index).insertEntry(0, new MathEntry(exercise));
			
			setCellContent(index, diagonalModel.getCellContent(endKey.ordinal()));
			appendCalculationsUpTo(index, diagonalModel.getCalculations(endKey.ordinal()), 0);
			endCalculation(index);
		}
	}

	/**
	 * Inverts V = B·h or V = a²·√3/4·h for the quantity named by resultIndex. The source field is
	 * picked from quantity: side length, height, or base area for any other value. The method
	 * returns silently if that source or the volume is unknown.
	 */
	public void applyHeightFromVolume(SolidParameter resultIndex, SolidParameter quantity) {
		Numeric content = null;

		if (quantity == SolidParameter.SideLength)
			content = sideLength;
		else if (quantity == SolidParameter.Height)
			content = height;
		else
			content = baseArea;

		if (content == null || volume == null)
			return;

		int index = resultIndex.ordinal();
		beginCalculation(index);

		Expression result;

		// 4·V·√3 over 3·h equals a², because V = a²·√3/4·h gives a² = 4V/(√3·h). The denominator
		// reads the height field, not the picked source, which matches the call in canDerive where
		// the source is height.
		if (resultIndex == SideLength) {
			getCalculations(index).addEntry(new MathEntry(formulas.getSideLengthFormula()));
			buildCalculations(index, new int[] { quantity.ordinal(), SolidParameter.Volume.ordinal() });
			getCalculations(index).addEntry(new MathEntry(formulas.buildSideLengthFormula(volume, content)));
			result = new Expression(Expression.multiply(Expression.multiply(volume, new Rational(4)), MathUtils.createSquareRoot(3, 1)),
					Expression.Operator.Division, new Fraction(1, 2));
			result.setDenominator(Expression.multiply(height, new Rational(3)));
			result.simplify();
		} else if (quantity == SideLength && resultIndex == Height) {
			getCalculations(index).addEntry(new MathEntry(formulas.getHeightFromVolumeFormula()));
			buildCalculations(index, new int[] { quantity.ordinal(), SolidParameter.Volume.ordinal() });
			getCalculations(index).addEntry(new MathEntry(formulas.buildHeightFromVolumeFormula(
					volume, content)));
			result = new Expression(Expression.multiply(Expression.multiply(volume, new Rational(4)), MathUtils.createSquareRoot(3, 1)),
					Expression.Operator.Division);
			result.setDenominator(Expression.multiply(Expression.power(sideLength, new Fraction(2)), new Rational(3)));
			result.simplify();
		} else {
			getCalculations(index).addEntry(new MathEntry(formulas.getFormula(index)));
			buildCalculations(index, new int[] { quantity.ordinal(), SolidParameter.Volume.ordinal() });
			getCalculations(index).addEntry(
					new MathEntry(formulas.buildFormula(index, volume, content)));
			result = new Expression(volume.clone(), Expression.Operator.Division);
			result.setDenominator(content.clone());
			result.simplify();
		}
		// setCellContent stores the result without a change notification, unlike the public
		// setters.
		setCellContent(index, result);

		getCalculations(index).addEntry(new MathEntry(formulas.formatTermWithArg(index, result)));
		endCalculation(index);
	}
	
	/**
	 * Volume from height and either the side length, V = a²·(1/4)·√3·h, or the base area, V = B·h;
	 * any argument other than SideLength is treated as base area. Example: a = 2 and h = 5 give
	 * 4·(1/4)·√3·5 = 5√3. The result is assigned to the field directly, with no notification.
	 */
	public void applyVolume(SolidParameter quantity) {
		Numeric content = (quantity == SolidParameter.SideLength) ? sideLength : baseArea;
		if (content == null || height == null) return;

		int index = SolidParameter.Volume.ordinal();
		beginCalculation(index);
		
		if (quantity == SolidParameter.SideLength) {
			getCalculations(index).addEntry(new MathEntry(formulas.getVolumeFromSideFormula()));
			buildCalculations(index, new int[] { quantity.ordinal(), SolidParameter.Height.ordinal() });
			getCalculations(index).addEntry(new MathEntry(formulas.buildVolumeFromSideFormula(
					content, height)));
			volume = Expression.multiply(Expression.multiply(Expression.multiply(Expression.power(
					content, new Fraction(2)), new Rational(1, 4)), MathUtils.createSquareRoot(3, 1)), height);
		}
		else {
			getCalculations(index).addEntry(new MathEntry(formulas.getVolumeFormula()));
			buildCalculations(index, new int[] { quantity.ordinal(), SolidParameter.Height.ordinal() });
			getCalculations(index).addEntry(new MathEntry(formulas.buildVolumeFormula(
					content, height)));
			volume = Expression.multiply(content, height);
		}
		getCalculations(index).addEntry(new MathEntry(formulas.formatTermWithArg(index, volume)));
		endCalculation(index);
	}
	
	@Override
	public Numeric getCellContent(int index) {
		SolidParameter quantity = SolidParameter.values()[index];
		switch (quantity) {
		case SpaceDiagonal: return getSpaceDiagonal();
		case SideLength: return getSideLength();
		case Height: return getHeight();
		case Area: return getNext();
		case Volume: return getVolume();
		case FaceDiagonal: return getFaceDiagonal();
		case FaceArea: return getFaceArea();
		case BaseHeight: return getBaseHeight();
		case BaseArea: return getBaseArea();
		case BasePerimeter: return getPrevious();
		case SpaceDiagonalAndBaseAngle: return getSpaceDiagonalAndBaseAngle();
		case SpaceDiagonalAndHeightAngle: return getSpaceDiagonalAndHeightAngle();
		case FaceDiagonalAndBaseAngle: return getFaceDiagonalAndBaseAngle();
		case FaceDiagonalAndHeightAngle: return getFaceDiagonalAndHeightAngle();
		default: return null;
		}
	}

	@Override
	public ErrorLog evaluate(int index, Numeric value) {
		SolidParameter quantity = SolidParameter.values()[index];
		refreshCell(index);
		ErrorLog result = replaceCell(index, value);
		if (result.hasErrors())
			return result;

		switch (quantity) {
		case SpaceDiagonal: setSpaceDiagonal(value); return null;
		case SideLength: setSideLength(value); return null;
		case Height: setHeight(value); return null;
		case Area: setCurrent(value); return null;
		case Volume: setVolume(value); return null;
		case FaceDiagonal: setFaceDiagonal(value); return null;
		case FaceArea: setFaceArea(value); return null;
		case BaseHeight: setBaseHeight(value); return null;
		case BaseArea: setBaseArea(value); return null;
		case BasePerimeter: setSelected(value); return null;
		case SpaceDiagonalAndBaseAngle: setSpaceDiagonalAndBaseAngle(value); return null;
		case SpaceDiagonalAndHeightAngle: setSpaceDiagonalAndHeightAngle(value); return null;
		case FaceDiagonalAndBaseAngle: setFaceDiagonalAndBaseAngle(value); return null;
		case FaceDiagonalAndHeightAngle: setFaceDiagonalAndHeightAngle(value); return null;
		default: return null;
		}
	}

	@Override
	public void setCellContent(int index, Numeric value) {
		SolidParameter quantity = SolidParameter.values()[index];
		switch (quantity) {
		case SpaceDiagonal: spaceDiagonal = value; return;
		case SideLength: sideLength = value; return;
		case Height: height = value; return;
		case Area: second = value; return;
		case Volume: volume = value; return;
		case FaceDiagonal: faceDiagonal = value; return;
		case FaceArea: faceArea = value; return;
		case BaseHeight: baseHeight = value; return;
		case BaseArea: baseArea = value; return;
		case BasePerimeter: first = value; return;
		case SpaceDiagonalAndBaseAngle: spaceDiagonalAndBaseAngle = value; return;
		case SpaceDiagonalAndHeightAngle: spaceDiagonalAndHeightAngle = value; return;
		case FaceDiagonalAndBaseAngle: faceDiagonalAndBaseAngle = value; return;
		case FaceDiagonalAndHeightAngle: faceDiagonalAndHeightAngle = value; return;
		default: return;
		}
	}

	public Numeric getBaseArea() {
		return baseArea;
	}

	public Numeric getBaseHeight() {
		return baseHeight;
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
	 * Each setter reads the old value before assigning, so notifyCellChanged receives both the new
	 * and the previous value.
	 */
	public void setBaseArea(Numeric baseArea) {
		Numeric oldValue = this.baseArea;
		this.baseArea = baseArea;
		notifyCellChanged(SolidParameter.BaseArea.ordinal(), this.baseArea, oldValue);
	}

	public void setBaseHeight(Numeric baseHeight) {
		Numeric oldValue = this.baseHeight;
		this.baseHeight = baseHeight;
		notifyCellChanged(SolidParameter.BaseHeight.ordinal(), this.baseHeight, oldValue);
	}

	public void setFaceArea(Numeric faceArea) {
		Numeric oldValue = this.faceArea;
		this.faceArea = faceArea;
		notifyCellChanged(SolidParameter.FaceArea.ordinal(), this.faceArea, oldValue);
	}

	public void setFaceDiagonal(Numeric faceDiagonal) {
		Numeric oldValue = this.faceDiagonal;
		this.faceDiagonal = faceDiagonal;
		notifyCellChanged(SolidParameter.FaceDiagonal.ordinal(), this.faceDiagonal, oldValue);
	}

	/**
	 * The incoming Numeric is marked as an angle before the notification. A null argument clears
	 * the angle without any marking.
	 */
	public void setFaceDiagonalAndBaseAngle(Numeric angle) {
		Numeric oldValue = faceDiagonalAndBaseAngle;
		faceDiagonalAndBaseAngle = angle;
		if (angle != null)
			angle.setAngle(true);
		notifyCellChanged(SolidParameter.FaceDiagonalAndBaseAngle.ordinal(), faceDiagonalAndBaseAngle, oldValue);
	}

	@Override
	public void clear() {
		sideLength = null;
		height = null;
		spaceDiagonal = null;
		volume = null;
		faceDiagonal = null;
		faceArea = null;
		baseHeight = null;
		baseArea = null;
		spaceDiagonalAndBaseAngle = null;
		spaceDiagonalAndHeightAngle = null;
		faceDiagonalAndBaseAngle = null;
		faceDiagonalAndHeightAngle = null;
		super.clear();
	}

	public void setFaceDiagonalAndHeightAngle(Numeric angle) {
		Numeric oldValue = faceDiagonalAndHeightAngle;
		faceDiagonalAndHeightAngle = angle;
		if (angle != null)
			angle.setAngle(true);
		notifyCellChanged(SolidParameter.FaceDiagonalAndHeightAngle.ordinal(), faceDiagonalAndHeightAngle, oldValue);
	}

	public void setHeight(Numeric height) {
		Numeric oldValue = this.height;
		this.height = height;
		notifyCellChanged(SolidParameter.Height.ordinal(), this.height, oldValue);
	}

	public void setSideLength(Numeric sideLength) {
		Numeric oldValue = this.sideLength;
		this.sideLength = sideLength;
		notifyCellChanged(SolidParameter.SideLength.ordinal(), this.sideLength, oldValue);
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void recalculateAll() {
		onReset();
		// Cloned copies, so adding to the working list leaves inputs and outputs themselves
		// untouched.
		ArrayList<Integer> list = (ArrayList<Integer>) inputs.clone();
		list.addAll((ArrayList<Integer>) outputs.clone());
		boolean derived;
		// repeat while any further quantity can be derived from the known ones
		do {
			derived = false;
			// Example with side length and height entered. Pass one derives base height, base
			// area, perimeter, area, volume, face diagonal, both face angles and face area. The
			// space diagonal and its angles need base height in the list, so they come in pass
			// two, and pass three derives nothing and ends the loop.
			if (canDerive(SideLength, list)) {
				addOutput(SideLength.ordinal());
				derived = true;
			}
			if (canDerive(BaseHeight, list)) {
				addOutput(BaseHeight.ordinal());
				derived = true;
			}
			if (canDerive(BaseArea, list)) {
				addOutput(BaseArea.ordinal());
				derived = true;
			}
			if (canDerive(BasePerimeter, list)) {
				addOutput(BasePerimeter.ordinal());
				derived = true;
			}
			if (canDerive(Height, list)) {
				addOutput(Height.ordinal());
				derived = true;
			}
			if (canDerive(SpaceDiagonal, list)) {
				addOutput(SpaceDiagonal.ordinal());
				derived = true;
			}
			if (canDerive(SpaceDiagonalAndBaseAngle, list)) {
				addOutput(SpaceDiagonalAndBaseAngle.ordinal());
				derived = true;
			}
			if (canDerive(SpaceDiagonalAndHeightAngle, list)) {
				addOutput(SpaceDiagonalAndHeightAngle.ordinal());
				derived = true;
			}
			if (canDerive(Area, list)) {
				addOutput(Area.ordinal());
				derived = true;
			}
			if (canDerive(Volume, list)) {
				addOutput(Volume.ordinal());
				derived = true;
			}
			if (canDerive(FaceDiagonal, list)) {
				addOutput(FaceDiagonal.ordinal());
				derived = true;
			}
			if (canDerive(FaceDiagonalAndBaseAngle, list)) {
				addOutput(FaceDiagonalAndBaseAngle.ordinal());
				derived = true;
			}
			if (canDerive(FaceDiagonalAndHeightAngle, list)) {
				addOutput(FaceDiagonalAndHeightAngle.ordinal());
				derived = true;
			}
			if (canDerive(FaceArea, list)) {
				addOutput(FaceArea.ordinal());
				derived = true;
			}
			// Outputs are added again on every pass, so the list can hold duplicates; the contains
			// checks are not affected by them.
			list.addAll((ArrayList<Integer>) outputs.clone());
		} while (derived);
	}

	public void setSpaceDiagonal(Numeric spaceDiagonal) {
		Numeric oldValue = this.spaceDiagonal;
		this.spaceDiagonal = spaceDiagonal;
		notifyCellChanged(SolidParameter.SpaceDiagonal.ordinal(), this.spaceDiagonal, oldValue);
	}

	public void setSpaceDiagonalAndBaseAngle(Numeric angle) {
		Numeric oldValue = spaceDiagonalAndBaseAngle;
		spaceDiagonalAndBaseAngle = angle;
		if (angle != null)
			angle.setAngle(true);
		notifyCellChanged(SolidParameter.SpaceDiagonalAndBaseAngle.ordinal(), spaceDiagonalAndBaseAngle, oldValue);
	}

	@Override
	public void setSelected(Numeric value) {
		Numeric oldValue = first;
		super.setSelected(value);
		notifyCellChanged(SolidParameter.BasePerimeter.ordinal(), first, oldValue);
	}

	public void setSpaceDiagonalAndHeightAngle(Numeric angle) {
		Numeric oldValue = spaceDiagonalAndHeightAngle;
		spaceDiagonalAndHeightAngle = angle;
		if (angle != null)
			angle.setAngle(true);
		notifyCellChanged(SolidParameter.SpaceDiagonalAndHeightAngle.ordinal(), spaceDiagonalAndHeightAngle, oldValue);
	}

	public void setVolume(Numeric volume) {
		Numeric oldValue = this.volume;
		this.volume = volume;
		notifyCellChanged(SolidParameter.Volume.ordinal(), this.volume, oldValue);
	}

	@Override
	public ShapeType getResult() {
		return ShapeType.TriangularPrism;
	}

	@Override
	public void setCurrent(Numeric value) {
		Numeric oldValue = second;
		super.setCurrent(value);
		notifyCellChanged(SolidParameter.Area.ordinal(), second, oldValue);
	}

	@Override
	protected ErrorLog computeResult(int index, Numeric value) {
		SolidParameter quantity = SolidParameter.values()[index];
		ErrorLog result = new ErrorLog(index, cells.termLabels(index));
		if (value == null)
			return result;

		Bounds range = new Bounds(value.getValue());
		if (Double.isNaN(range.getValue()) || Double.isInfinite(range.getValue())) {
			result.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawna wartość")));
			return result;
		}
		// A value of zero or less gets an exclusive minimum of 0, so checkRange rejects it.
		if (range.getValue() <= 0.0) {
			range.setMin(0.0);
			range.setMinExclusive(true);
		}

		switch (quantity) {
		case SpaceDiagonal: {
			// Skipped when nothing on the right triangle is known. A fresh solver, not
			// diagonalModel, is given the known values (some possibly null), and createSolvedEntry
			// narrows range for the proposed value.
			if (baseHeight == null && height == null && spaceDiagonalAndBaseAngle == null && spaceDiagonalAndHeightAngle == null)
				break;
			TriangleSolver triangle = new TriangleSolver(ShapeType.RightTriangle);
			triangle.setCellContent(toTriangleKey(BaseHeight).ordinal(), baseHeight);
			triangle.setCellContent(toTriangleKey(Height).ordinal(), height);
			triangle.setCellContent(toTriangleKey(SpaceDiagonalAndBaseAngle).ordinal(), spaceDiagonalAndBaseAngle);
			triangle.setCellContent(toTriangleKey(SpaceDiagonalAndHeightAngle).ordinal(), spaceDiagonalAndHeightAngle);
			triangle.createSolvedEntry(toTriangleKey(quantity).ordinal(), value, range);
			break;
		}
		case SideLength: {
			// Side length reaches the right triangle only through the base height, so the check
			// runs on the base height computed from the side.
			if (height != null || spaceDiagonal != null || spaceDiagonalAndBaseAngle != null || spaceDiagonalAndHeightAngle != null) {
				TriangleSolver triangle = new TriangleSolver(ShapeType.RightTriangle);
				triangle.setCellContent(toTriangleKey(Height).ordinal(), height);
				triangle.setCellContent(toTriangleKey(SpaceDiagonal).ordinal(), spaceDiagonal);
				triangle.setCellContent(toTriangleKey(SpaceDiagonalAndBaseAngle).ordinal(), spaceDiagonalAndBaseAngle);
				triangle.setCellContent(toTriangleKey(SpaceDiagonalAndHeightAngle).ordinal(), spaceDiagonalAndHeightAngle);
				// The side is turned into a base height a·√3/2; for example, a = 2 gives √3.
				Numeric baseHeightValue = Expression.multiply(value, MathUtils.createSquareRoot(3, 1), new Rational(1, 2));
				range.setValue(baseHeightValue.getValue());
				triangle.createSolvedEntry(toTriangleKey(BaseHeight).ordinal(), baseHeightValue, range);
				// The range value is restored to the side, and the finite bounds are scaled back
				// by 2/√3, written √3·2/3. A base-height bound of 3 becomes 2√3 ≈ 3.46 on the
				// side. An unbounded maximum (Double.MAX_VALUE) and a zero minimum are left alone.
				range.setValue(value.getValue());
				if (range.getMax() < Double.MAX_VALUE)
					range.setMax(range.getMax() * MathUtils.pow(3.0, 0.5) * 2.0 / 3.0);
				if (range.getMin() > 0.0)
					range.setMin(range.getMin() * MathUtils.pow(3.0, 0.5) * 2.0 / 3.0);
			}
			// The face check uses the side length directly, because it is side A of the rectangle.
			if (height != null || faceDiagonal != null || faceArea != null || faceDiagonalAndBaseAngle != null || faceDiagonalAndHeightAngle != null) {
				RectangleSolver face = new RectangleSolver();
				face.setCellContent(toLateralKey(Height).ordinal(), height);
				face.setCellContent(toLateralKey(FaceDiagonal).ordinal(), faceDiagonal);
				face.setCellContent(toLateralKey(FaceArea).ordinal(), faceArea);
				face.setCellContent(toLateralKey(FaceDiagonalAndBaseAngle).ordinal(), faceDiagonalAndBaseAngle);
				face.setCellContent(toLateralKey(FaceDiagonalAndHeightAngle).ordinal(), faceDiagonalAndHeightAngle);
				face.applyLimits(toLateralKey(quantity).ordinal(), value, range);
			}
			// second holds the total area, which exceeds the two bases a²·√3/2, so a < √(2S/√3).
			// Example: S = 2√3 gives a limit of 2. The limit is set as an exclusive maximum only
			// when the value is at or above it.
			if (second != null) {
				double limit = MathUtils.pow(second.getValue() * 2.0 / MathUtils.pow(3.0, 0.5), 0.5);
				if (range.getValue() >= limit && range.getMax() >= limit) {
					range.setMax(limit);
					range.setMaxExclusive(true);
				}
			}
			break;
		}
		case Height: {
			// Height is checked against the face rectangle first and then, if any triangle value
			// is known, against the right triangle; both narrow the same range.
			if (sideLength != null || faceDiagonal != null || faceArea != null || faceDiagonalAndBaseAngle != null || faceDiagonalAndHeightAngle != null) {
				RectangleSolver face = new RectangleSolver();
				face.setCellContent(toLateralKey(SideLength).ordinal(), sideLength);
				face.setCellContent(toLateralKey(FaceDiagonal).ordinal(), faceDiagonal);
				face.setCellContent(toLateralKey(FaceArea).ordinal(), faceArea);
				face.setCellContent(toLateralKey(FaceDiagonalAndBaseAngle).ordinal(), faceDiagonalAndBaseAngle);
				face.setCellContent(toLateralKey(FaceDiagonalAndHeightAngle).ordinal(), faceDiagonalAndHeightAngle);
				face.applyLimits(toLateralKey(quantity).ordinal(), value, range);
			}
			if (baseHeight == null && spaceDiagonal == null && spaceDiagonalAndBaseAngle == null && spaceDiagonalAndHeightAngle == null)
				break;
			TriangleSolver triangle = new TriangleSolver(ShapeType.RightTriangle);
			triangle.setCellContent(toTriangleKey(BaseHeight).ordinal(), baseHeight);
			triangle.setCellContent(toTriangleKey(SpaceDiagonal).ordinal(), spaceDiagonal);
			triangle.setCellContent(toTriangleKey(SpaceDiagonalAndBaseAngle).ordinal(), spaceDiagonalAndBaseAngle);
			triangle.setCellContent(toTriangleKey(SpaceDiagonalAndHeightAngle).ordinal(), spaceDiagonalAndHeightAngle);
			triangle.createSolvedEntry(toTriangleKey(quantity).ordinal(), value, range);
			break;
		}
		case Area: {
			// Total area must exceed twice the base area. Each known limit is set as an exclusive
			// minimum only when the value does not already exceed it.
			if (baseArea != null) {
				double limit = baseArea.getValue() * 2.0;
				if (range.getValue() <= limit && range.getMin() <= limit) {
					range.setMin(limit);
					range.setMinExclusive(true);
				}
			}
			// It must also exceed three face areas; with a face area of 10, any total of 30 or
			// less is flagged.
			if (faceArea != null) {
				double limit = faceArea.getValue() * 3.0;
				if (range.getValue() <= limit && range.getMin() <= limit) {
					range.setMin(limit);
					range.setMinExclusive(true);
				}
			}
			break;
		}
		case FaceDiagonal: {
			// The face diagonal is checked only against the lateral rectangle, and only when some
			// other face value is known.
			if (height == null && sideLength == null && faceArea == null && faceDiagonalAndBaseAngle == null && faceDiagonalAndHeightAngle == null)
				break;
			RectangleSolver face = new RectangleSolver();
			face.setCellContent(toLateralKey(SideLength).ordinal(), sideLength);
			face.setCellContent(toLateralKey(Height).ordinal(), height);
			face.setCellContent(toLateralKey(FaceArea).ordinal(), faceArea);
			face.setCellContent(toLateralKey(FaceDiagonalAndBaseAngle).ordinal(), faceDiagonalAndBaseAngle);
			face.setCellContent(toLateralKey(FaceDiagonalAndHeightAngle).ordinal(), faceDiagonalAndHeightAngle);
			face.applyLimits(toLateralKey(quantity).ordinal(), value, range);
			break;
		}
		case FaceArea: {
			// Face area is tested as the rectangle's area against the known face values, then
			// capped by the total area.
			if (height != null || faceDiagonal != null || sideLength != null || faceDiagonalAndBaseAngle != null || faceDiagonalAndHeightAngle != null) {
				RectangleSolver face = new RectangleSolver();
				face.setCellContent(toLateralKey(SideLength).ordinal(), sideLength);
				face.setCellContent(toLateralKey(Height).ordinal(), height);
				face.setCellContent(toLateralKey(FaceDiagonal).ordinal(), faceDiagonal);
				face.setCellContent(toLateralKey(FaceDiagonalAndBaseAngle).ordinal(), faceDiagonalAndBaseAngle);
				face.setCellContent(toLateralKey(FaceDiagonalAndHeightAngle).ordinal(), faceDiagonalAndHeightAngle);
				face.applyLimits(toLateralKey(quantity).ordinal(), value, range);
			}
			// Three faces lie within the total area, so the face area stays below S/3.
			if (second != null) {
				double limit = second.getValue() / 3.0;
				if (range.getValue() >= limit && range.getMax() >= limit) {
					range.setMax(limit);
					range.setMaxExclusive(true);
				}
			}
			break;
		}
		case BaseHeight: {
			// The base height is checked only as a leg of the right triangle; the base measures
			// are not consulted here.
			if (height == null && spaceDiagonal == null && spaceDiagonalAndBaseAngle == null && spaceDiagonalAndHeightAngle == null)
				break;
			TriangleSolver triangle = new TriangleSolver(ShapeType.RightTriangle);
			triangle.setCellContent(toTriangleKey(Height).ordinal(), height);
			triangle.setCellContent(toTriangleKey(SpaceDiagonal).ordinal(), spaceDiagonal);
			triangle.setCellContent(toTriangleKey(SpaceDiagonalAndBaseAngle).ordinal(), spaceDiagonalAndBaseAngle);
			triangle.setCellContent(toTriangleKey(SpaceDiagonalAndHeightAngle).ordinal(), spaceDiagonalAndHeightAngle);
			triangle.createSolvedEntry(toTriangleKey(quantity).ordinal(), value, range);
			break;
		}
		case BaseArea: {
			// The base area reaches the triangle through h_b = √(B·√3), since B = a²·√3/4 and h_b
			// = a·√3/2. Example: B = √3 gives B·√3 = 3 and h_b = √3. The bounds come back as
			// h_b²·√3/3, here 3·√3/3 = √3.
			if (height != null || spaceDiagonal != null || spaceDiagonalAndBaseAngle != null || spaceDiagonalAndHeightAngle != null) {
				TriangleSolver triangle = new TriangleSolver(ShapeType.RightTriangle);
				triangle.setCellContent(toTriangleKey(Height).ordinal(), height);
				triangle.setCellContent(toTriangleKey(SpaceDiagonal).ordinal(), spaceDiagonal);
				triangle.setCellContent(toTriangleKey(SpaceDiagonalAndBaseAngle).ordinal(), spaceDiagonalAndBaseAngle);
				triangle.setCellContent(toTriangleKey(SpaceDiagonalAndHeightAngle).ordinal(), spaceDiagonalAndHeightAngle);
				Numeric baseHeightValue = Expression.power(Expression.multiply(value, MathUtils.createSquareRoot(3, 1)),
						new Fraction(1, 2));
				range.setValue(baseHeightValue.getValue());
				triangle.createSolvedEntry(toTriangleKey(BaseHeight).ordinal(), baseHeightValue, range);
				range.setValue(value.getValue());
				if (range.getMax() < Double.MAX_VALUE)
					range.setMax(MathUtils.pow(range.getMax(), 2.0) * MathUtils.pow(3.0, 0.5) / 3.0);
				if (range.getMin() > 0.0)
					range.setMin(MathUtils.pow(range.getMin(), 2.0) * MathUtils.pow(3.0, 0.5) / 3.0);
			}
			// Two bases lie within the total area, so the base area stays below S/2.
			if (second != null) {
				double limit = second.getValue() / 2.0;
				if (range.getValue() >= limit && range.getMax() >= limit) {
					range.setMax(limit);
					range.setMaxExclusive(true);
				}
			}
			break;
		}
		case BasePerimeter: {
			// Perimeter p is checked on the face as side p/3, then the finite bounds are scaled by
			// 3; for example, p = 6 is checked as side 2.
			if (height != null || faceDiagonal != null || faceArea != null || faceDiagonalAndBaseAngle != null || faceDiagonalAndHeightAngle != null) {
				RectangleSolver face = new RectangleSolver();
				face.setCellContent(toLateralKey(Height).ordinal(), height);
				face.setCellContent(toLateralKey(FaceDiagonal).ordinal(), faceDiagonal);
				face.setCellContent(toLateralKey(FaceArea).ordinal(), faceArea);
				face.setCellContent(toLateralKey(FaceDiagonalAndBaseAngle).ordinal(), faceDiagonalAndBaseAngle);
				face.setCellContent(toLateralKey(FaceDiagonalAndHeightAngle).ordinal(), faceDiagonalAndHeightAngle);
				Numeric side = Expression.multiply(value, new Rational(1, 3));
				range.setValue(side.getValue());
				face.applyLimits(toLateralKey(SideLength).ordinal(), side, range);
				range.setValue(value.getValue());
				if (range.getMax() < Double.MAX_VALUE)
					range.setMax(range.getMax() * 3.0);
				if (range.getMin() > 0.0)
					range.setMin(range.getMin() * 3.0);
			}
			if (height != null || spaceDiagonal != null || spaceDiagonalAndBaseAngle != null || spaceDiagonalAndHeightAngle != null) {
				TriangleSolver triangle = new TriangleSolver(ShapeType.RightTriangle);
				triangle.setCellContent(toTriangleKey(Height).ordinal(), height);
				triangle.setCellContent(toTriangleKey(SpaceDiagonal).ordinal(), spaceDiagonal);
				triangle.setCellContent(toTriangleKey(SpaceDiagonalAndBaseAngle).ordinal(), spaceDiagonalAndBaseAngle);
				triangle.setCellContent(toTriangleKey(SpaceDiagonalAndHeightAngle).ordinal(), spaceDiagonalAndHeightAngle);
				// The perimeter is turned into a base height, p·√3/6, for the triangle check. For
				// example, p = 6 gives √3. The bounds scale back by 2√3, which is 6/√3.
				// Limits already held in perimeter units are brought back to base height units first.
				if (range.getMax() < Double.MAX_VALUE)
					range.setMax(range.getMax() / (MathUtils.pow(3.0, 0.5) * 2.0));
				if (range.getMin() > 0.0)
					range.setMin(range.getMin() / (MathUtils.pow(3.0, 0.5) * 2.0));
				Numeric baseHeightValue = Expression.multiply(value, MathUtils.createSquareRoot(3, 1), new Rational(1, 6));
				range.setValue(baseHeightValue.getValue());
				triangle.createSolvedEntry(toTriangleKey(BaseHeight).ordinal(), baseHeightValue, range);
				range.setValue(value.getValue());
				if (range.getMax() < Double.MAX_VALUE)
					range.setMax(range.getMax() * MathUtils.pow(3.0, 0.5) * 2.0);
				if (range.getMin() > 0.0)
					range.setMin(range.getMin() * MathUtils.pow(3.0, 0.5) * 2.0);
			}
			// From a < √(2S/√3), the perimeter limit is three times that bound; S = 2√3 gives 6.
			if (second != null) {
				double limit = MathUtils.pow(second.getValue() * 2.0 / MathUtils.pow(3.0, 0.5), 0.5) * 3.0;
				if (range.getValue() >= limit && range.getMax() >= limit) {
					range.setMax(limit);
					range.setMaxExclusive(true);
				}
			}
			break;
		}
		case SpaceDiagonalAndBaseAngle: {
			// Acute-angle cap: a value of 90 or more gets an exclusive maximum of 90 before any
			// triangle check.
			if (range.getValue() >= 90.0 && range.getMax() >= 90.0) {
				range.setMax(90.0);
				range.setMaxExclusive(true);
			}
			if (baseHeight == null && spaceDiagonal == null && height == null && spaceDiagonalAndHeightAngle == null)
				break;
			TriangleSolver triangle = new TriangleSolver(ShapeType.RightTriangle);
			triangle.setCellContent(toTriangleKey(BaseHeight).ordinal(), baseHeight);
			triangle.setCellContent(toTriangleKey(Height).ordinal(), height);
			triangle.setCellContent(toTriangleKey(SpaceDiagonal).ordinal(), spaceDiagonal);
			triangle.setCellContent(toTriangleKey(SpaceDiagonalAndHeightAngle).ordinal(), spaceDiagonalAndHeightAngle);
			triangle.createSolvedEntry(toTriangleKey(quantity).ordinal(), value, range);
			break;
		}
		case SpaceDiagonalAndHeightAngle: {
			if (range.getValue() >= 90.0 && range.getMax() >= 90.0) {
				range.setMax(90.0);
				range.setMaxExclusive(true);
			}
			if (baseHeight == null && spaceDiagonal == null && spaceDiagonalAndBaseAngle == null && height == null)
				break;
			TriangleSolver triangle = new TriangleSolver(ShapeType.RightTriangle);
			triangle.setCellContent(toTriangleKey(BaseHeight).ordinal(), baseHeight);
			triangle.setCellContent(toTriangleKey(Height).ordinal(), height);
			triangle.setCellContent(toTriangleKey(SpaceDiagonal).ordinal(), spaceDiagonal);
			triangle.setCellContent(toTriangleKey(SpaceDiagonalAndBaseAngle).ordinal(), spaceDiagonalAndBaseAngle);
			triangle.createSolvedEntry(toTriangleKey(quantity).ordinal(), value, range);
			break;
		}
		case FaceDiagonalAndBaseAngle: {
			// Same cap of 90 for the face angle; the rectangle then tests it against the known
			// face values.
			if (range.getValue() >= 90.0 && range.getMax() >= 90.0) {
				range.setMax(90.0);
				range.setMaxExclusive(true);
			}
			if (height == null && faceDiagonal == null && faceArea == null && sideLength == null && faceDiagonalAndHeightAngle == null)
				break;
			RectangleSolver face = new RectangleSolver();
			face.setCellContent(toLateralKey(SideLength).ordinal(), sideLength);
			face.setCellContent(toLateralKey(Height).ordinal(), height);
			face.setCellContent(toLateralKey(FaceDiagonal).ordinal(), faceDiagonal);
			face.setCellContent(toLateralKey(FaceArea).ordinal(), faceArea);
			face.setCellContent(toLateralKey(FaceDiagonalAndHeightAngle).ordinal(), faceDiagonalAndHeightAngle);
			face.applyLimits(toLateralKey(quantity).ordinal(), value, range);
			break;
		}
		case FaceDiagonalAndHeightAngle: {
			if (range.getValue() >= 90.0 && range.getMax() >= 90.0) {
				range.setMax(90.0);
				range.setMaxExclusive(true);
			}
			if (height == null && faceDiagonal == null && faceArea == null && faceDiagonalAndBaseAngle == null && sideLength == null)
				break;
			RectangleSolver face = new RectangleSolver();
			face.setCellContent(toLateralKey(SideLength).ordinal(), sideLength);
			face.setCellContent(toLateralKey(Height).ordinal(), height);
			face.setCellContent(toLateralKey(FaceDiagonal).ordinal(), faceDiagonal);
			face.setCellContent(toLateralKey(FaceArea).ordinal(), faceArea);
			face.setCellContent(toLateralKey(FaceDiagonalAndBaseAngle).ordinal(), faceDiagonalAndBaseAngle);
			face.applyLimits(toLateralKey(quantity).ordinal(), value, range);
			break;
		}
		default:
			break;
		}
		// Reads the bounds as narrowed above. Each conversion step has already restored the range
		// value to the proposed value, so the check compares in the quantity's own units.
		checkRange(result, range.getMin(), range.isMinExclusive(), range.getMax(), range.isMaxExclusive());
		return result;
	}

	@Override
	public ArrayList<MathDocument> getSectionList() {
		ArrayList<MathDocument> groups = new ArrayList<>();

		MathDocument volumeGroup = new MathDocument();
		volumeGroup.setTitle(Translator.translate("Objętość"));
		volumeGroup.add(new MathEntry(formulas.getVolumeFormula()));
		volumeGroup.add(new MathEntry(formulas.getVolumeFromSideFormula()));
		groups.add(volumeGroup);

		MathDocument areaGroup = new MathDocument();
		areaGroup.setTitle(Translator.translate("Pole powierzchni"));
		areaGroup.add(new MathEntry(formulas.getAreaFormula()));
		areaGroup.add(new MathEntry(formulas.getAreaFromSideFormula()));
		groups.add(areaGroup);

		MathDocument baseGroup = new MathDocument();
		baseGroup.setTitle(Translator.translate("Pole podstawy"));
		// initBaseModel ensures baseTriangle exists before it is cast and queried; its formulas
		// are cast to TriangleFormulas and resolved with the base solver's settings.
		initBaseModel();
		baseGroup.add(new MathEntry(resolveReferences(((TriangleFormulas) baseTriangle.getTriangle()).areaFromSideA(), baseTriangle.getSettings())));
		baseGroup.add(new MathEntry(resolveReferences(((TriangleFormulas) baseTriangle.getTriangle()).areaFromHeight(), baseTriangle.getSettings())));
		groups.add(baseGroup);

		MathDocument lateralGroup = new MathDocument();
		lateralGroup.setTitle(Translator.translate("Pole powierzchni bocznej"));
		initLateralModel();
		// The lateral formulas come from the rectangle's builder: the area from its two sides,
		// then the formulas for sides A and B, which here are the side length and the height.
		lateralGroup.add(new MathEntry(resolveReferences(lateralModel.getBuilder().buildAreaFromSides(), lateralModel.getSettings()), 1));
		lateralGroup.add(new MathEntry(resolveReferences(lateralModel.getBuilder().buildSideFormula(ParallelogramQuantity.SideA.ordinal()), lateralModel.getSettings())));
		lateralGroup.add(new MathEntry(resolveReferences(lateralModel.getBuilder().buildSideFormula(ParallelogramQuantity.SideB.ordinal()), lateralModel.getSettings())));
		groups.add(lateralGroup);

		MathDocument supplementaryGroup = new MathDocument();
		supplementaryGroup.setTitle(Translator.translate("Wzory uzupełniające"));
		supplementaryGroup.add(new MathEntry(formulas.getSideLengthFormula()));
		supplementaryGroup.add(new MathEntry(formulas.getHeightFromVolumeFormula()));
		supplementaryGroup.add(new MathEntry(formulas.getHeightFormula()));
		groups.add(supplementaryGroup);

		return groups;
	}

	/**
	 * S = 2·B + 3·F: two bases and three equal rectangular faces. Example: B = √3 and F = 10 give
	 * 2√3 + 30. The result is stored straight into second, with no notification.
	 */
	public void deriveAreaFromBaseAndFace() {
		if (baseArea == null || faceArea == null)
			return;

		int index = SolidParameter.Area.ordinal();
		beginCalculation(index);
		getCalculations(index).addEntry(new MathEntry(formulas.getAreaFormula()));
		buildCalculations(index, new int[] { SolidParameter.BaseArea.ordinal(), SolidParameter.FaceArea.ordinal() });
		getCalculations(index).addEntry(new MathEntry(formulas.buildAreaFormula(baseArea, faceArea)));
		second = Expression.add(Expression.multiply(baseArea, new Rational(2)), Expression.multiply(faceArea, new Rational(3)));
		getCalculations(index).addEntry(new MathEntry(formulas.formatTermWithArg(index, second)));
		endCalculation(index);
	}

	/**
	 * S = a²·(1/2)·√3 + 3·a·h, the same sum with B = a²·√3/4 and F = a·h. Example: a = 2 and h = 5
	 * give 2√3 + 30.
	 */
	public void computeAreaFromSideHeight() {
		if (sideLength == null || height == null)
			return;

		int index = SolidParameter.Area.ordinal();
		beginCalculation(index);
		getCalculations(index).addEntry(new MathEntry(formulas.getAreaFromSideFormula()));
		buildCalculations(index, new int[] { SolidParameter.SideLength.ordinal(), SolidParameter.Height.ordinal() });
		getCalculations(index).addEntry(new MathEntry(formulas.buildAreaFromSideFormula(sideLength, height)));
		second = Expression.add(Expression.multiply(Expression.multiply(Expression.power(sideLength, new Fraction(2)),
				new Rational(1, 2)), MathUtils.createSquareRoot(3, 1)),
				Expression.multiply(Expression.multiply(sideLength, height), new Rational(3)));
		getCalculations(index).addEntry(new MathEntry(formulas.formatTermWithArg(index, second)));
		endCalculation(index);
	}

	/**
	 * B = (S − 3·F)/2, the area formula solved for the base. S = 30 + 2√3 and F = 10 give √3.
	 */
	public void deriveBaseAreaFromAreaAndFace() {
		if (second == null || faceArea == null)
			return;

		int index = SolidParameter.BaseArea.ordinal();
		beginCalculation(index);
		getCalculations(index).addEntry(new MathEntry(formulas.getBaseAreaFormula()));
		buildCalculations(index, new int[] { SolidParameter.Area.ordinal(), SolidParameter.FaceArea.ordinal() });
		getCalculations(index).addEntry(new MathEntry(formulas.buildBaseAreaFormula(second, faceArea)));
		baseArea = Expression.add(second, Expression.multiply(faceArea, new Rational(-3)));
		baseArea = Expression.multiply(baseArea, new Rational(1, 2));
		getCalculations(index).addEntry(new MathEntry(formulas.formatTermWithArg(index, baseArea)));
		endCalculation(index);
	}

	/**
	 * Enters the side into the base solver with Area as the focus, then copies the result and its
	 * trail if one was produced. deriveBaseHeightFromSide and derivePerimeterFromSide repeat these
	 * steps for other targets.
	 */
	public void deriveBaseAreaFromSide() {
		if (sideLength == null)
			return;

		initBaseModel();
		if (baseTriangle == null) return;

		int index = SolidParameter.BaseArea.ordinal();
		TriangleProperty endKey = TriangleProperty.Area;
		baseTriangle.setFocusSide(endKey);
		baseTriangle.evaluate(TriangleProperty.SideA.ordinal(), sideLength);
		if (baseTriangle.getCellContent(endKey.ordinal()) != null) {
			beginCalculation(index);
			baseTriangle.resolveTermReferences(endKey.ordinal());
			appendCalculations(index, baseTriangle.getFormulaSection(endKey.ordinal()));
			buildCalculations(index, new int[] { SolidParameter.SideLength.ordinal() });
			setCellContent(index, baseTriangle.getCellContent(endKey.ordinal()));
			appendCalculationsUpTo(index, baseTriangle.getCalculations(endKey.ordinal()), 0);
			endCalculation(index);
		}
	}

	/**
	 * Same steps with HeightA, the base height, as the target: h_b = a·√3/2, so a = 2 gives √3.
	 */
	public void deriveBaseHeightFromSide() {
		if (sideLength == null)
			return;

		initBaseModel();
		if (baseTriangle == null) return;

		int index = SolidParameter.BaseHeight.ordinal();
		TriangleProperty endKey = TriangleProperty.HeightA;
		baseTriangle.setFocusSide(endKey);
		baseTriangle.evaluate(TriangleProperty.SideA.ordinal(), sideLength);
		if (baseTriangle.getCellContent(endKey.ordinal()) != null) {
			beginCalculation(index);
			baseTriangle.resolveTermReferences(endKey.ordinal());
			appendCalculations(index, baseTriangle.getFormulaSection(endKey.ordinal()));
			buildCalculations(index, new int[] { SolidParameter.SideLength.ordinal() });
			setCellContent(index, baseTriangle.getCellContent(endKey.ordinal()));
			appendCalculationsUpTo(index, baseTriangle.getCalculations(endKey.ordinal()), 0);
			endCalculation(index);
		}
	}

	/**
	 * Same steps with Perimeter as the target; the equilateral base gives p = 3a, so a = 2 gives
	 * 6.
	 */
	public void derivePerimeterFromSide() {
		if (sideLength == null)
			return;

		initBaseModel();
		if (baseTriangle == null) return;

		int index = SolidParameter.BasePerimeter.ordinal();
		TriangleProperty endKey = TriangleProperty.Perimeter;
		baseTriangle.setFocusSide(endKey);
		baseTriangle.evaluate(TriangleProperty.SideA.ordinal(), sideLength);
		if (baseTriangle.getCellContent(endKey.ordinal()) != null) {
			beginCalculation(index);
			baseTriangle.resolveTermReferences(endKey.ordinal());
			appendCalculations(index, baseTriangle.getFormulaSection(endKey.ordinal()));
			buildCalculations(index, new int[] { SolidParameter.SideLength.ordinal() });
			setCellContent(index, baseTriangle.getCellContent(endKey.ordinal()));
			appendCalculationsUpTo(index, baseTriangle.getCalculations(endKey.ordinal()), 0);
			endCalculation(index);
		}
	}

	/**
	 * F = (S − 2·B)/3. S = 30 + 2√3 and B = √3 give 10.
	 */
	public void deriveFaceAreaFromAreaAndBase() {
		if (second == null || baseArea == null)
			return;

		int index = SolidParameter.FaceArea.ordinal();
		beginCalculation(index);
		getCalculations(index).addEntry(new MathEntry(formulas.getFaceAreaFormula()));
		buildCalculations(index, new int[] { SolidParameter.Area.ordinal(), SolidParameter.BaseArea.ordinal() });
		getCalculations(index).addEntry(new MathEntry(formulas.buildFaceAreaFormula(second, baseArea)));
		faceArea = Expression.add(second, Expression.multiply(baseArea, new Rational(-2)));
		faceArea = Expression.multiply(faceArea, new Rational(1, 3));
		getCalculations(index).addEntry(new MathEntry(formulas.formatTermWithArg(index, faceArea)));
		endCalculation(index);
	}

	/**
	 * Solves S = a²·√3/2 + 3·a·h for h, giving S/(3a) − a·√3/6. Example: a = 2 and S = 30 + 2√3
	 * give 5 + √3/3 − √3/3 = 5. The quotient is simplified before the subtracted term is added.
	 */
	public void deriveHeightFromAreaAndSide() {
		if (sideLength == null || second == null)
			return;

		int index = SolidParameter.Height.ordinal();
		beginCalculation(index);
		getCalculations(index).addEntry(new MathEntry(formulas.getHeightFormula()));
		buildCalculations(index, new int[] { SolidParameter.Area.ordinal(), SolidParameter.SideLength.ordinal() });
		getCalculations(index).addEntry(new MathEntry(formulas.buildHeightFormula(second, sideLength)));
		Expression quotient = new Expression(second.clone(), Expression.Operator.Division);
		quotient.setDenominator(Expression.multiply(sideLength, new Rational(3)));
		quotient.simplify();
		height = Expression.add(quotient, Expression.multiply(Expression.multiply(sideLength, new Rational(-1, 6)),
				MathUtils.createSquareRoot(3, 1)));
		getCalculations(index).addEntry(new MathEntry(formulas.formatTermWithArg(index, height)));
		endCalculation(index);
	}

	/**
	 * Reverse of deriveBaseAreaFromSide: the base area is entered and side A read back, with a² =
	 * 4B/√3; B = √3 gives a = 2.
	 */
	public void deriveSideFromBaseArea() {
		if (baseArea == null)
			return;

		initBaseModel();
		if (baseTriangle == null) return;

		int index = SolidParameter.SideLength.ordinal();
		TriangleProperty endKey = TriangleProperty.SideA;
		baseTriangle.setFocusSide(endKey);
		baseTriangle.evaluate(TriangleProperty.Area.ordinal(), baseArea);
		if (baseTriangle.getCellContent(endKey.ordinal()) != null) {
			beginCalculation(index);
			baseTriangle.resolveTermReferences(endKey.ordinal());
			appendCalculations(index, baseTriangle.getFormulaSection(endKey.ordinal()));
			buildCalculations(index, new int[] { SolidParameter.BaseArea.ordinal() });
			setCellContent(index, baseTriangle.getCellContent(endKey.ordinal()));
			appendCalculationsUpTo(index, baseTriangle.getCalculations(endKey.ordinal()), 0);
			endCalculation(index);
		}
	}

	@Override
	public void resetSections() {
		for (Integer index : outputs) {
			setCellContent(index, null);
		}
		super.resetSections();
	}

	/**
	 * Reads the base height, entering it as HeightA and reading side A back: a = 2·h_b/√3, so h_b
	 * = √3 gives 2.
	 */
	public void deriveSideFromBaseDiagonal() {
		if (baseHeight == null)
			return;

		initBaseModel();
		if (baseTriangle == null) return;

		int index = SolidParameter.SideLength.ordinal();
		TriangleProperty endKey = TriangleProperty.SideA;
		baseTriangle.setFocusSide(endKey);
		baseTriangle.evaluate(TriangleProperty.HeightA.ordinal(), baseHeight);
		if (baseTriangle.getCellContent(endKey.ordinal()) != null) {
			beginCalculation(index);
			baseTriangle.resolveTermReferences(endKey.ordinal());
			appendCalculations(index, baseTriangle.getFormulaSection(endKey.ordinal()));
			buildCalculations(index, new int[] { SolidParameter.BaseHeight.ordinal() });
			setCellContent(index, baseTriangle.getCellContent(endKey.ordinal()));
			appendCalculationsUpTo(index, baseTriangle.getCalculations(endKey.ordinal()), 0);
			endCalculation(index);
		}
	}

	/**
	 * The base perimeter is held in first; the side comes back as a = p/3, so 6 gives 2.
	 */
	public void deriveSideFromPerimeter() {
		if (first == null)
			return;

		initBaseModel();
		if (baseTriangle == null) return;

		int index = SolidParameter.SideLength.ordinal();
		TriangleProperty endKey = TriangleProperty.SideA;
		baseTriangle.setFocusSide(endKey);
		baseTriangle.evaluate(TriangleProperty.Perimeter.ordinal(), first);
		if (baseTriangle.getCellContent(endKey.ordinal()) != null) {
			beginCalculation(index);
			baseTriangle.resolveTermReferences(endKey.ordinal());
			appendCalculations(index, baseTriangle.getFormulaSection(endKey.ordinal()));
			buildCalculations(index, new int[] { SolidParameter.BasePerimeter.ordinal() });
			setCellContent(index, baseTriangle.getCellContent(endKey.ordinal()));
			appendCalculationsUpTo(index, baseTriangle.getCalculations(endKey.ordinal()), 0);
			endCalculation(index);
		}
	}
}

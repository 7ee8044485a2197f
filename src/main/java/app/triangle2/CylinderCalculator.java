/*
 * Solves a cylinder from any sufficient subset of eleven quantities: radius, diameter, height,
 * total area, volume, lateral area, base area, base perimeter, and the axial cross-section's area,
 * diagonal and angle. Entered values come in through evaluate, which validates them with the base
 * class and stores them. recalculateAll then repeatedly asks canSolve which unknowns follow from
 * the known set. canSolve dispatches to a solve method that appends a step-by-step calculation and
 * stores the result with setCellContent. Circle relations are delegated to a reused CircleProblem,
 * and the cross-section and unrolled lateral surface to two reused RectangleSolvers, all sharing
 * term labels copied from this calculator's table. computeResult range-checks a value against
 * limits implied by the quantities already held.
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
import calc.expr.Pi;
import calc.expr.Rational;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Keeps one field per quantity except total area and base perimeter, which live in the inherited
 * second and first fields. Every getter, setter, reset and solve method here must follow that
 * mapping.
 */
public class CylinderCalculator extends FormulaBase {
	/**
	 * A null quantity field means the value is unknown; each solve method checks its inputs for
	 * null before computing anything.
	 */
	private Numeric height;
	private Numeric volume;
	private Numeric diagonalCrossSection;
	private boolean ready;
	private Numeric angleCrossSection;
	private Numeric areaLateral;
	private Numeric areaBase;
	private Numeric radius;
	private Numeric areaCrossSection;
	private Numeric diameter;
	/**
	 * Renders the generic, substituted and result formulas used as calculation steps; it is built
	 * from the same term table and labels as this calculator.
	 */
	private CylinderShape formulas;
	/**
	 * Created lazily by initAreaSolver and reused afterwards; radius, diameter, base area and base
	 * perimeter are solved through it as circle quantities.
	 */
	private CircleProblem areaSolver;
	/**
	 * Models the axial cross-section as a rectangle whose sides are the diameter and the height;
	 * created lazily by initSideSolver.
	 */
	private RectangleSolver sideSolver;
	/**
	 * Models the unrolled lateral surface as a rectangle whose sides are the base perimeter and
	 * the height, so its area is the lateral area.
	 */
	private RectangleSolver lateralSolver;
	/**
	 * Translates a cylinder property to the rectangle term used by sideSolver. The cases match on
	 * enum ordinals rather than constants, so reordering CylinderProperty changes the mapping.
	 * Unmatched properties give null, and solveSideTriple calls ordinal() on the result, so it
	 * must only receive properties matched here.
	 */
	private ParallelogramQuantity mapToSideKey(CylinderProperty quantity) {
		// keyed by the property's ordinal position
		switch (quantity.ordinal()) {
		case 2: return ParallelogramQuantity.SideA;
		case 1: return ParallelogramQuantity.SideB;
		case 8: return ParallelogramQuantity.Area;
		case 9: return ParallelogramQuantity.Diagonal;
		case 10: return ParallelogramQuantity.Alpha;
		default: return null;
		}
	}
	/**
	 * Gives the same translation for lateralSolver: the base perimeter becomes the rectangle's
	 * side A, the height side B and the lateral area its area. Any other property gives null,
	 * which solveLateralTriple cannot accept.
	 */
	private ParallelogramQuantity mapToLateralKey(CylinderProperty quantity) {
		switch (quantity) {
		case Height: return ParallelogramQuantity.SideB;
		case PerimeterBase: return ParallelogramQuantity.SideA;
		case AreaLateral: return ParallelogramQuantity.Area;
		default: return null;
		}
	}
	/**
	 * Builds the circle solver on first use. It copies the cylinder's radius, diameter, base area
	 * and base perimeter terms into the circle term slots so the circle formulas print with this
	 * calculator's labels. Later calls only clear its values and keep that wiring.
	 */
	private void initAreaSolver() {
		if (areaSolver == null) {
			TermTable termTable = CircleShape.createFormulaSet();
			termTable.copyTerm(CircleQuantity.Radius.ordinal(), cells.getTerm(CylinderProperty.Radius.ordinal()));
			termTable.copyTerm(CircleQuantity.Diameter.ordinal(), cells.getTerm(CylinderProperty.Diameter.ordinal()));
			termTable.copyTerm(CircleQuantity.Area.ordinal(), cells.getTerm(CylinderProperty.AreaBase.ordinal()));
			termTable.copyTerm(CircleQuantity.Perimeter.ordinal(), cells.getTerm(CylinderProperty.PerimeterBase.ordinal()));
			areaSolver = new CircleProblem(termTable);
		} else areaSolver.clear();
	}
	/**
	 * Wires the cross-section rectangle: diameter as side A, height as side B, plus the cylinder's
	 * cross-section diagonal, area and angle terms. A later call only clears the existing solver.
	 */
	private void initSideSolver() {
		if (sideSolver == null) {
			TermTable termTable = RectangleShape.createSymbolTable();
			termTable.copyTerm(ParallelogramQuantity.SideA.ordinal(), cells.getTerm(CylinderProperty.Diameter.ordinal()));
			termTable.copyTerm(ParallelogramQuantity.SideB.ordinal(), cells.getTerm(CylinderProperty.Height.ordinal()));
			termTable.copyTerm(ParallelogramQuantity.Diagonal.ordinal(), cells.getTerm(CylinderProperty.DiagonalCrossSection.ordinal()));
			termTable.copyTerm(ParallelogramQuantity.Area.ordinal(), cells.getTerm(CylinderProperty.AreaCrossSection.ordinal()));
			termTable.copyTerm(ParallelogramQuantity.Alpha.ordinal(), cells.getTerm(CylinderProperty.AngleCrossSection.ordinal()));
			sideSolver = new RectangleSolver(termTable);
		} else sideSolver.clear();
	}
	/**
	 * Wires the lateral rectangle with perimeter, height and lateral area only. A reused solver is
	 * cleared, so values from an earlier solve never leak into the next one.
	 */
	private void initLateralSolver() {
		if (lateralSolver == null) {
			TermTable termTable = RectangleShape.createSymbolTable();
			termTable.copyTerm(ParallelogramQuantity.SideA.ordinal(), cells.getTerm(CylinderProperty.PerimeterBase.ordinal()));
			termTable.copyTerm(ParallelogramQuantity.SideB.ordinal(), cells.getTerm(CylinderProperty.Height.ordinal()));
			termTable.copyTerm(ParallelogramQuantity.Area.ordinal(), cells.getTerm(CylinderProperty.AreaLateral.ordinal()));
			lateralSolver = new RectangleSolver(termTable);
		} else lateralSolver.clear();
	}
	/**
	 * Decides whether quantity can be derived from the indices in quantities and, if so, runs the
	 * matching solve method at once and returns true. A quantity already present is never
	 * re-solved. Within each case the first matching branch wins, so the order of the if-blocks
	 * sets which formula is used when several apply. For example, a radius is taken from the
	 * diameter before the base area or perimeter is tried.
	 */
	private boolean canSolve(CylinderProperty quantity, ArrayList<Integer> quantities) {
		if (quantities.contains(quantity.ordinal())) return false;
		switch (quantity) {
		case Radius:
			if (quantities.contains(CylinderProperty.Diameter.ordinal())) {
				solveSingleSide(CylinderProperty.Radius, CylinderProperty.Diameter); return true;
			}
			if (quantities.contains(CylinderProperty.AreaBase.ordinal())) {
				solveSingleSide(CylinderProperty.Radius, CylinderProperty.AreaBase); return true;
			}
			if (quantities.contains(CylinderProperty.PerimeterBase.ordinal())) {
				solveSingleSide(CylinderProperty.Radius, CylinderProperty.PerimeterBase); return true;
			}
            // Lateral area and height give the radius through L = 2πrh.
            if (quantities.contains(CylinderProperty.Height.ordinal()) &&
                quantities.contains(CylinderProperty.AreaLateral.ordinal())) {
                solveRadiusOrHeightFromLateral(CylinderProperty.Radius);
                return true;
            }
            // Volume and height give the radius; solveVolumeDerived reads the height field
            // directly for this pairing.
            if (quantities.contains(CylinderProperty.Volume.ordinal()) &&
                quantities.contains(CylinderProperty.Height.ordinal())) {
                solveVolumeDerived(CylinderProperty.Radius, CylinderProperty.Height);
                return true;
            }
            break;
        // The radius is used first, as d = 2r. Otherwise any listed pair of cross-section values
        // fixes the rectangle, and sideSolver supplies its side A.
        case Diameter:
            if (quantities.contains(CylinderProperty.Radius.ordinal())) {
                solveSingleSide(CylinderProperty.Diameter, CylinderProperty.Radius); return true;
            }
            if (quantities.contains(CylinderProperty.Height.ordinal()) &&
                quantities.contains(CylinderProperty.AngleCrossSection.ordinal())) {
                solveSideTriple(CylinderProperty.Diameter, CylinderProperty.Height,
                        CylinderProperty.AngleCrossSection);
                return true;
            }
            if (quantities.contains(CylinderProperty.Height.ordinal()) &&
                quantities.contains(CylinderProperty.DiagonalCrossSection.ordinal())) {
                solveSideTriple(CylinderProperty.Diameter, CylinderProperty.Height,
                        CylinderProperty.DiagonalCrossSection);
                return true;
            }
            if (quantities.contains(CylinderProperty.Height.ordinal()) &&
                quantities.contains(CylinderProperty.AreaCrossSection.ordinal())) {
                solveSideTriple(CylinderProperty.Diameter, CylinderProperty.Height,
                        CylinderProperty.AreaCrossSection);
                return true;
            }
            if (quantities.contains(CylinderProperty.DiagonalCrossSection.ordinal()) &&
                quantities.contains(CylinderProperty.AngleCrossSection.ordinal())) {
                solveSideTriple(CylinderProperty.Diameter, CylinderProperty.DiagonalCrossSection,
                        CylinderProperty.AngleCrossSection);
                return true;
            }
            break;
        // Height has the most routes. Cross-section pairs are tried first, then the lateral,
        // volume and total-area relations.
        case Height:
            if (quantities.contains(CylinderProperty.Diameter.ordinal()) &&
                quantities.contains(CylinderProperty.AngleCrossSection.ordinal())) {
                solveSideTriple(CylinderProperty.Height, CylinderProperty.Diameter,
                        CylinderProperty.AngleCrossSection);
                return true;
            }
            if (quantities.contains(CylinderProperty.Diameter.ordinal()) &&
                quantities.contains(CylinderProperty.DiagonalCrossSection.ordinal())) {
                solveSideTriple(CylinderProperty.Height, CylinderProperty.Diameter,
                        CylinderProperty.DiagonalCrossSection);
                return true;
            }
            if (quantities.contains(CylinderProperty.Diameter.ordinal()) &&
                quantities.contains(CylinderProperty.AreaCrossSection.ordinal())) {
                solveSideTriple(CylinderProperty.Height, CylinderProperty.Diameter,
                        CylinderProperty.AreaCrossSection);
                return true;
            }
            if (quantities.contains(CylinderProperty.DiagonalCrossSection.ordinal()) &&
                quantities.contains(CylinderProperty.AngleCrossSection.ordinal())) {
                solveSideTriple(CylinderProperty.Height, CylinderProperty.DiagonalCrossSection,
                        CylinderProperty.AngleCrossSection);
                return true;
            }
            // Radius with lateral area uses h = L/(2πr). This is tried before the perimeter-based
            // route through lateralSolver.
            if (quantities.contains(CylinderProperty.Radius.ordinal()) &&
                quantities.contains(CylinderProperty.AreaLateral.ordinal())) {
                solveRadiusOrHeightFromLateral(CylinderProperty.Height);
                return true;
            }
            if (quantities.contains(CylinderProperty.PerimeterBase.ordinal()) &&
                quantities.contains(CylinderProperty.AreaLateral.ordinal())) {
                solveLateralTriple(CylinderProperty.Height, CylinderProperty.PerimeterBase,
                        CylinderProperty.AreaLateral);
                return true;
            }
            // Height from volume is V/(πr²) with a radius, or V/B with a base area.
            if (quantities.contains(CylinderProperty.Volume.ordinal()) &&
                quantities.contains(CylinderProperty.Radius.ordinal())) {
                solveVolumeDerived(CylinderProperty.Height, CylinderProperty.Radius);
                return true;
            }
            if (quantities.contains(CylinderProperty.Volume.ordinal()) &&
                quantities.contains(CylinderProperty.AreaBase.ordinal())) {
                solveVolumeDerived(CylinderProperty.Height, CylinderProperty.AreaBase);
                return true;
            }
            // The last route for height is total area with radius, h = A/(2πr) − r.
            if (quantities.contains(CylinderProperty.Radius.ordinal()) &&
                quantities.contains(CylinderProperty.Area.ordinal())) {
                solveHeightFromAreaRadius();
                return true;
            }
            break;
        case Area:
            // Total area from radius and height, A = 2πr(r+h), is preferred over A = 2B + L.
            if (quantities.contains(CylinderProperty.Radius.ordinal()) &&
                quantities.contains(CylinderProperty.Height.ordinal())) {
                solveAreaFromRadiusHeight();
                return true;
            }
            if (quantities.contains(CylinderProperty.AreaLateral.ordinal()) &&
                quantities.contains(CylinderProperty.AreaBase.ordinal())) {
                solveArea();
                return true;
            }
            break;
        // Base area is checked first, so when both base area and radius are known the simpler V =
        // B·h is used.
        case Volume:
            if (quantities.contains(CylinderProperty.AreaBase.ordinal()) &&
                quantities.contains(CylinderProperty.Height.ordinal())) {
                solveVolume(CylinderProperty.AreaBase);
                return true;
            }
            if (quantities.contains(CylinderProperty.Radius.ordinal()) &&
                quantities.contains(CylinderProperty.Height.ordinal())) {
                solveVolume(CylinderProperty.Radius);
                return true;
            }
            break;
        // L = 2πrh is preferred over perimeter times height through lateralSolver, and both over A
        // − 2B.
        case AreaLateral:
            if (quantities.contains(CylinderProperty.Radius.ordinal()) &&
                quantities.contains(CylinderProperty.Height.ordinal())) {
                solveAreaLateralFromRadiusHeight();
                return true;
            }
            if (quantities.contains(CylinderProperty.PerimeterBase.ordinal()) &&
                quantities.contains(CylinderProperty.Height.ordinal())) {
                solveLateralTriple(CylinderProperty.AreaLateral, CylinderProperty.PerimeterBase,
                        CylinderProperty.Height);
                return true;
            }
            if (quantities.contains(CylinderProperty.Area.ordinal()) &&
                quantities.contains(CylinderProperty.AreaBase.ordinal())) {
                solveAreaLateralFromAreas();
                return true;
            }
            break;
        // Base area comes from the radius by circle relations, then from V/h, and only then from
        // (A − L)/2.
        case AreaBase:
            if (quantities.contains(CylinderProperty.Radius.ordinal())) {
                solveSingleSide(CylinderProperty.AreaBase, CylinderProperty.Radius);
                return true;
            }
            if (quantities.contains(CylinderProperty.Volume.ordinal()) &&
                quantities.contains(CylinderProperty.Height.ordinal())) {
                solveVolumeDerived(CylinderProperty.AreaBase, CylinderProperty.Height);
                return true;
            }
            if (quantities.contains(CylinderProperty.Area.ordinal()) &&
                quantities.contains(CylinderProperty.AreaLateral.ordinal())) {
                solveAreaBase();
                return true;
            }
            break;
        // The perimeter comes from the radius by circle relations, otherwise as L/h through the
        // lateral rectangle.
        case PerimeterBase:
            if (quantities.contains(CylinderProperty.Radius.ordinal())) {
                solveSingleSide(CylinderProperty.PerimeterBase, CylinderProperty.Radius);
                return true;
            }
            if (quantities.contains(CylinderProperty.Height.ordinal()) &&
                quantities.contains(CylinderProperty.AreaLateral.ordinal())) {
                solveLateralTriple(CylinderProperty.PerimeterBase, CylinderProperty.Height,
                        CylinderProperty.AreaLateral);
                return true;
            }
            break;
        // Only diameter and height are accepted here. Other cross-section pairs give this area
        // only after diameter and height have been solved on an earlier pass.
        case AreaCrossSection:
            if (quantities.contains(CylinderProperty.Diameter.ordinal()) &&
                quantities.contains(CylinderProperty.Height.ordinal())) {
                solveSideTriple(CylinderProperty.AreaCrossSection, CylinderProperty.Diameter, CylinderProperty.Height);
                return true;
            }
            break;
        // Each listed pair of cross-section values fully determines the rectangle, so sideSolver
        // returns its diagonal.
        case DiagonalCrossSection:
            if (quantities.contains(CylinderProperty.Diameter.ordinal()) &&
                quantities.contains(CylinderProperty.Height.ordinal())) {
                solveSideTriple(CylinderProperty.DiagonalCrossSection, CylinderProperty.Diameter,
                        CylinderProperty.Height);
                return true;
            }
            if (quantities.contains(CylinderProperty.Diameter.ordinal()) &&
                quantities.contains(CylinderProperty.AngleCrossSection.ordinal())) {
                solveSideTriple(CylinderProperty.DiagonalCrossSection, CylinderProperty.Diameter,
                        CylinderProperty.AngleCrossSection);
                return true;
            }
            if (quantities.contains(CylinderProperty.Height.ordinal()) &&
                quantities.contains(CylinderProperty.AngleCrossSection.ordinal())) {
                solveSideTriple(CylinderProperty.DiagonalCrossSection, CylinderProperty.Height,
                        CylinderProperty.AngleCrossSection);
                return true;
            }
            if (quantities.contains(CylinderProperty.Height.ordinal()) &&
                quantities.contains(CylinderProperty.AreaCrossSection.ordinal())) {
                solveSideTriple(CylinderProperty.DiagonalCrossSection, CylinderProperty.Height,
                        CylinderProperty.AreaCrossSection);
                return true;
            }
            if (quantities.contains(CylinderProperty.Diameter.ordinal()) &&
                quantities.contains(CylinderProperty.AreaCrossSection.ordinal())) {
                solveSideTriple(CylinderProperty.DiagonalCrossSection, CylinderProperty.Diameter,
                        CylinderProperty.AreaCrossSection);
                return true;
            }
            break;
        // Same pattern as the diagonal: a pair of known rectangle values lets sideSolver give the
        // angle between them.
        case AngleCrossSection:
            if (quantities.contains(CylinderProperty.Diameter.ordinal()) &&
                quantities.contains(CylinderProperty.Height.ordinal())) {
                solveSideTriple(CylinderProperty.AngleCrossSection, CylinderProperty.Diameter,
                        CylinderProperty.Height);
                return true;
            }
            if (quantities.contains(CylinderProperty.Diameter.ordinal()) &&
                quantities.contains(CylinderProperty.DiagonalCrossSection.ordinal())) {
                solveSideTriple(CylinderProperty.AngleCrossSection, CylinderProperty.Diameter,
                        CylinderProperty.DiagonalCrossSection);
                return true;
            }
            if (quantities.contains(CylinderProperty.Height.ordinal()) &&
                quantities.contains(CylinderProperty.DiagonalCrossSection.ordinal())) {
                solveSideTriple(CylinderProperty.AngleCrossSection, CylinderProperty.Height,
                        CylinderProperty.DiagonalCrossSection);
                return true;
            }
            if (quantities.contains(CylinderProperty.Height.ordinal()) &&
                quantities.contains(CylinderProperty.AreaCrossSection.ordinal())) {
                solveSideTriple(CylinderProperty.AngleCrossSection, CylinderProperty.Height,
                        CylinderProperty.AreaCrossSection);
                return true;
            }
            if (quantities.contains(CylinderProperty.Diameter.ordinal()) &&
                quantities.contains(CylinderProperty.AreaCrossSection.ordinal())) {
                solveSideTriple(CylinderProperty.AngleCrossSection, CylinderProperty.Diameter,
                        CylinderProperty.AreaCrossSection);
                return true;
            }
            break;
		}
		// No rule matched. recalculateAll may try again on a later pass, once more quantities are
		// known.
		return false;
	}
	@Override
	public String getName() {
		// The name is looked up through Translator, so the text shown depends on the active
		// language.
		return Translator.translate("Walec");
	}
	/**
	 * Computes the volume as πr²h when inputQuantity is Radius, and as B·h for any other value,
	 * which is used for AreaBase. It returns before any calculation section is opened when the
	 * chosen input or the height is missing. Example: r = 2, h = 3 gives 2²·π·3 = 12π; B = 5, h =
	 * 3 gives 15.
	 */
	public void solveVolume(CylinderProperty inputQuantity) {
		Numeric input;
		if (inputQuantity == CylinderProperty.Radius)
			input = radius; else input = areaBase;
		if (input == null || height == null)
			return;
		int outputIndex = CylinderProperty.Volume.ordinal();
		// The section is opened before steps are added and closed by endCalculation at the end.
		// Steps appear as the generic formula, references to the source cells, the substituted
		// formula, then the result.
		beginCalculation(outputIndex);
		if (inputQuantity == CylinderProperty.Radius) {
			getCalculations(outputIndex).addEntry(new MathEntry(formulas.cylinderVolumeFormula()));
			buildCalculations(outputIndex, new int[] {inputQuantity.ordinal(),
					CylinderProperty.Height.ordinal()});
			getCalculations(outputIndex).addEntry(new MathEntry(formulas.cylinderVolumeFormulaWith(input,
					height)));
			volume = Expression.multiply(Expression.multiply(Expression.power(input,
					new Fraction(2)), new Pi()), height);
		} else {
			getCalculations(outputIndex).addEntry(new MathEntry(formulas.volumeFormula()));
			buildCalculations(outputIndex, new int[] {inputQuantity.ordinal(),
					CylinderProperty.Height.ordinal()});
			getCalculations(outputIndex).addEntry(new MathEntry(formulas.volumeFormulaWith(input,
					height)));
			volume = Expression.multiply(input, height);
		}
		getCalculations(outputIndex).addEntry(new MathEntry(formulas.formatTermWithArg(outputIndex,
				volume)));
		endCalculation(outputIndex);
	}
	@Override
	public Numeric getCellContent(int index) {
		CylinderProperty quantity = CylinderProperty.values()[index];
		switch (quantity) {
		case Radius: return getRadius();
		case Diameter: return getDiameter();
		case Height: return getHeight();
		case Area: return getNext();
		case Volume: return getVolume();
		case AreaLateral: return getAreaLateral();
		case AreaBase: return getAreaBase();
		case PerimeterBase: return getPrevious();
		case AngleCrossSection: return getAngleCrossSection();
		case DiagonalCrossSection: return getDiagonalCrossSection();
		case AreaCrossSection: return getAreaCrossSection();
		default: return null;
		}
	}
	public Numeric getAngleCrossSection() {
		return angleCrossSection;
	}
	public Numeric getAreaBase() {
		return areaBase;
	}
	public Numeric getAreaCrossSection() {
		return areaCrossSection;
	}
	@Override
	public ErrorLog evaluate(int index, Numeric numeric) {
		CylinderProperty quantity = CylinderProperty.values()[index];
		refreshCell(index);
		ErrorLog errorLog = replaceCell(index, numeric);
		if (errorLog.isFailed())
			return errorLog;
		switch (quantity) {
		case Radius:
			setRadius(numeric);
			break;
		case Diameter:
			setDiameter(numeric);
			break;
		case Height:
			setHeight(numeric);
			break;
		case Area:
			setCurrent(numeric);
			break;
		case Volume:
			setVolume(numeric);
			break;
		case PerimeterBase:
			setSelected(numeric);
			break;
		case AreaLateral:
			setAreaLateral(numeric);
			break;
		case AreaBase:
			setAreaBase(numeric);
			break;
		case AngleCrossSection:
			setAngleCrossSection(numeric);
			break;
		case DiagonalCrossSection:
			setDiagonalCrossSection(numeric);
			break;
		case AreaCrossSection:
			setAreaCrossSection(numeric);
			break;
		}
		return null;
	}
	public Numeric getAreaLateral() {
		return areaLateral;
	}
	@Override
	public void setCellContent(int index, Numeric numeric) {
		CylinderProperty quantity = CylinderProperty.values()[index];
		switch (quantity) {
		case Radius:
			radius = numeric;
			break;
		case Diameter:
			diameter = numeric;
			break;
		case Height:
			height = numeric;
			break;
		case Area:
			second = numeric;
			break;
		case Volume:
			volume = numeric;
			break;
		case PerimeterBase:
			first = numeric;
			break;
		case AreaCrossSection:
			areaCrossSection = numeric;
			break;
		case DiagonalCrossSection:
			diagonalCrossSection = numeric;
			break;
		case AngleCrossSection:
			angleCrossSection = numeric;
			break;
		case AreaBase:
			areaBase = numeric;
			break;
		case AreaLateral:
			areaLateral = numeric;
			break;
		}
	}
	public Numeric getDiagonalCrossSection() {
		return diagonalCrossSection;
	}
	public Numeric getHeight() {
		return height;
	}
	public Numeric getVolume() {
		return volume;
	}
	/**
	 * Unlike the other setters, this one calls setNegative(true) on a non-null value before
	 * notifying; passing null clears the cell and skips that call.
	 */
	public void setAngleCrossSection(Numeric numeric) {
		Numeric oldValue = angleCrossSection;
		angleCrossSection = numeric;
		if (angleCrossSection != null)
			angleCrossSection.setNegative(true);
		notifyCellChanged(CylinderProperty.AngleCrossSection.ordinal(), angleCrossSection, oldValue);
	}
	public void setAreaBase(Numeric numeric) {
		// Each notifying setter reads the previous value first, so notifyCellChanged receives both
		// the new and the old value.
		Numeric oldValue = areaBase;
		areaBase = numeric;
		notifyCellChanged(CylinderProperty.AreaBase.ordinal(), areaBase, oldValue);
	}
	public void setAreaCrossSection(Numeric numeric) {
		Numeric oldValue = areaCrossSection;
		areaCrossSection = numeric;
		notifyCellChanged(CylinderProperty.AreaCrossSection.ordinal(), areaCrossSection, oldValue);
	}
	public void setAreaLateral(Numeric numeric) {
		Numeric oldValue = areaLateral;
		areaLateral = numeric;
		notifyCellChanged(CylinderProperty.AreaLateral.ordinal(), areaLateral, oldValue);
	}
	public void setDiagonalCrossSection(Numeric numeric) {
		Numeric oldValue = diagonalCrossSection;
		diagonalCrossSection = numeric;
		notifyCellChanged(CylinderProperty.DiagonalCrossSection.ordinal(), diagonalCrossSection, oldValue);
	}
	public void setHeight(Numeric numeric) {
		Numeric oldValue = height;
		height = numeric;
		notifyCellChanged(CylinderProperty.Height.ordinal(), height, oldValue);
	}
	public void setVolume(Numeric numeric) {
		Numeric oldValue = volume;
		volume = numeric;
		notifyCellChanged(CylinderProperty.Volume.ordinal(), volume, oldValue);
	}
	public Numeric getDiameter() {
		return diameter;
	}
	@Override
	public void clear() {
		height = null;
		volume = null;
		diagonalCrossSection = null;
		angleCrossSection = null;
		areaLateral = null;
		areaBase = null;
		radius = null;
		areaCrossSection = null;
		diameter = null;
		super.clear();
	}
	@Override
	protected void recalculateAll() {
		onReset();
		// Works on a copy so the dependency check never changes inputs or outputs directly.
		// Duplicates from repeated appends do no harm, because only contains() is used on the
		// list.
		ArrayList<Integer> tempInputs = (ArrayList<Integer>) inputs.clone();
		tempInputs.addAll((ArrayList<Integer>) outputs.clone());
		boolean outputsChanged;
		do {
			outputsChanged = false;
			if (canSolve(CylinderProperty.Radius, tempInputs)) {
				addOutput(CylinderProperty.Radius.ordinal());
				outputsChanged = true;
			}
			if (canSolve(CylinderProperty.Diameter, tempInputs)) {
				addOutput(CylinderProperty.Diameter.ordinal());
				outputsChanged = true;
			}
			if (canSolve(CylinderProperty.Height, tempInputs)) {
				addOutput(CylinderProperty.Height.ordinal());
				outputsChanged = true;
			}
			if (canSolve(CylinderProperty.Area, tempInputs)) {
				addOutput(CylinderProperty.Area.ordinal());
				outputsChanged = true;
			}
			if (canSolve(CylinderProperty.Volume, tempInputs)) {
				addOutput(CylinderProperty.Volume.ordinal());
				outputsChanged = true;
			}
			if (canSolve(CylinderProperty.AreaLateral, tempInputs)) {
				addOutput(CylinderProperty.AreaLateral.ordinal());
				outputsChanged = true;
			}
			if (canSolve(CylinderProperty.AreaBase, tempInputs)) {
				addOutput(CylinderProperty.AreaBase.ordinal());
				outputsChanged = true;
			}
			if (canSolve(CylinderProperty.PerimeterBase, tempInputs)) {
				addOutput(CylinderProperty.PerimeterBase.ordinal());
				outputsChanged = true;
			}
			if (canSolve(CylinderProperty.AreaCrossSection, tempInputs)) {
				addOutput(CylinderProperty.AreaCrossSection.ordinal());
				outputsChanged = true;
			}
			if (canSolve(CylinderProperty.DiagonalCrossSection, tempInputs)) {
				addOutput(CylinderProperty.DiagonalCrossSection.ordinal());
				outputsChanged = true;
			}
			if (canSolve(CylinderProperty.AngleCrossSection, tempInputs)) {
				addOutput(CylinderProperty.AngleCrossSection.ordinal());
				outputsChanged = true;
			}
			// Once addOutput has recorded an index in outputs, this append makes canSolve skip it
			// on the next pass. Each property is therefore solved at most once, and the loop ends
			// after a pass that adds nothing.
			tempInputs.addAll((ArrayList<Integer>) outputs.clone());
		} while (outputsChanged);
	}
	@Override
	public void setSelected(Numeric numeric) {
		Numeric oldValue = first;
		super.setSelected(numeric);
		notifyCellChanged(CylinderProperty.PerimeterBase.ordinal(), first, oldValue);
	}
	public Numeric getRadius() {
		return radius;
	}
	@Override
	public ShapeType getResult() {
		return ShapeType.Cylinder;
	}
	@Override
	public void setCurrent(Numeric numeric) {
		Numeric oldValue = second;
		super.setCurrent(numeric);
		notifyCellChanged(CylinderProperty.Area.ordinal(), second, oldValue);
	}
	@Override
	protected ErrorLog computeResult(int index, Numeric numeric) {
		CylinderProperty quantity = CylinderProperty.values()[index];
		ErrorLog error = new ErrorLog(index, cells.termLabels(index));
		if (numeric != null) {
			double inputValue = numeric.getValue();
            Bounds bounds = new Bounds(inputValue);
            if (Double.isNaN(bounds.value()) || Double.isInfinite(bounds.value())) {
                error.addMessage(new Message(Message.Severity.Error, Translator.translate(
                        "Niepoprawna wartość")));
                return error;
            }
            // For zero or negative input, the lower bound is pinned to zero inclusive before the
            // property-specific limits are added.
            if (bounds.value() <= 0) {
                bounds.setLowerBound(0.0);
                bounds.setLowerInclusive(true);
            }
            // A fresh RectangleSolver is made for each check, so validation never disturbs the
            // state of sideSolver.
            RectangleSolver rectSolver;
            Numeric rectDimLower;
            switch (quantity) {
			// The rectangle solver limits the cross-section's side A, which is the diameter. The
			// radius is therefore converted to 2r and bounds.value is set to it temporarily.
			// Afterwards the value is restored and finite bounds are halved back to radius scale.
			// Example: a diameter upper bound of 10 becomes a radius upper bound of 5.
			case Radius:
				if (height != null || areaCrossSection != null || diagonalCrossSection != null ||
						angleCrossSection != null) {
                    rectSolver = new RectangleSolver();
                    rectSolver.setCellContent(ParallelogramQuantity.SideB.ordinal(), height);
                    rectSolver.setCellContent(ParallelogramQuantity.Diagonal.ordinal(),
                            diagonalCrossSection);
                    rectSolver.setCellContent(ParallelogramQuantity.Area.ordinal(), areaCrossSection);
                    rectSolver.setCellContent(ParallelogramQuantity.Alpha.ordinal(), angleCrossSection);
                    rectDimLower = Expression.multiply(numeric, new Rational(2));
                    bounds.setValue(rectDimLower.getValue());
                    rectSolver.applyLimits(ParallelogramQuantity.SideA.ordinal(),
                            rectDimLower, bounds);
                    bounds.setValue(numeric.getValue());
                    // Double.MAX_VALUE marks an open upper bound and zero an open lower bound, so
                    // only real limits are rescaled.
                    if (bounds.upperBound() < Double.MAX_VALUE)
                        bounds.setUpperBound(bounds.upperBound() / 2.0);
                    if (bounds.lowerBound() > 0)
                        bounds.setLowerBound(bounds.lowerBound() / 2.0);
                }
                // Total area A = 2πr(r+h) is at least 2πr², so r ≤ √(A/(2π)); for example, A = 8π
                // gives a maximum radius of 2. The bound is tightened only when the input reaches
                // it and the current upper bound is not already lower.
                if (second != null) {
                    double areaValue = second.getValue();
                    double radiusMax = MathUtils.power(areaValue / (2 * Math.PI), 0.5);
                    if (bounds.value() >= radiusMax && bounds.upperBound() >= radiusMax) {
                        bounds.setUpperBound(radiusMax);
                        bounds.setUpperInclusive(true);
                    }
                }
                break;
			// The diameter is the rectangle's side A itself, so no conversion or rescaling is
			// needed.
			case Diameter:
				if (height != null || areaCrossSection != null || diagonalCrossSection != null ||
						angleCrossSection != null) {
                    rectSolver = new RectangleSolver();
                    rectSolver.setCellContent(ParallelogramQuantity.SideB.ordinal(), height);
                    rectSolver.setCellContent(ParallelogramQuantity.Diagonal.ordinal(),
                            diagonalCrossSection);
                    rectSolver.setCellContent(ParallelogramQuantity.Area.ordinal(), areaCrossSection);
                    rectSolver.setCellContent(ParallelogramQuantity.Alpha.ordinal(), angleCrossSection);
                    rectSolver.applyLimits(ParallelogramQuantity.SideA.ordinal(), numeric,
                            bounds);
                }
                break;
			// Height is side B of the cross-section, so the known diameter is supplied as side A
			// instead of the height.
			case Height:
				if (diameter != null || areaCrossSection != null || diagonalCrossSection != null ||
						angleCrossSection != null) {
                    rectSolver = new RectangleSolver();
                    rectSolver.setCellContent(ParallelogramQuantity.SideA.ordinal(), diameter);
                    rectSolver.setCellContent(ParallelogramQuantity.Diagonal.ordinal(),
                            diagonalCrossSection);
                    rectSolver.setCellContent(ParallelogramQuantity.Area.ordinal(), areaCrossSection);
                    rectSolver.setCellContent(ParallelogramQuantity.Alpha.ordinal(), angleCrossSection);
                    rectSolver.applyLimits(ParallelogramQuantity.SideB.ordinal(), numeric,
                            bounds);
                }
                break;
            // The perimeter is turned into a diameter through a separate CircleProblem, going from
            // perimeter to radius to diameter, which leaves areaSolver untouched. That diameter is
            // checked as side A, and finite bounds are scaled back by π since P = πd. A diameter
            // limit of 4 becomes a perimeter limit of 4π.
            case PerimeterBase:
                if (height != null || areaCrossSection != null || diagonalCrossSection != null ||
                    angleCrossSection != null) {
                    rectSolver = new RectangleSolver();
                    rectSolver.setCellContent(ParallelogramQuantity.SideB.ordinal(), height);
                    rectSolver.setCellContent(ParallelogramQuantity.Diagonal.ordinal(),
                            diagonalCrossSection);
                    rectSolver.setCellContent(ParallelogramQuantity.Area.ordinal(), areaCrossSection);
                    rectSolver.setCellContent(ParallelogramQuantity.Alpha.ordinal(), angleCrossSection);
                    CircleProblem circleSolver = new CircleProblem();
                    circleSolver.setCellContent(CircleQuantity.Perimeter.ordinal(), numeric);
                    circleSolver.deriveRadiusFromPerimeter();
                    circleSolver.deriveDiameterFromRadius();
                    rectDimLower = circleSolver.getCellContent(CircleQuantity.Diameter.ordinal());
                    bounds.setValue(rectDimLower.getValue());
                    rectSolver.applyLimits(ParallelogramQuantity.SideA.ordinal(),
                            rectDimLower, bounds);
                    bounds.setValue(numeric.getValue());
                    if (bounds.upperBound() < Double.MAX_VALUE)
                        bounds.setUpperBound(bounds.upperBound() * Math.PI);
                    if (bounds.lowerBound() > 0)
                        bounds.setLowerBound(bounds.lowerBound() * Math.PI);
                }
                break;
            // Same round trip through the diameter, with bounds mapped back by B = π(d/2)². A
            // diameter limit of 4 becomes a base-area limit of π·2² = 4π.
            case AreaBase:
                if (height != null || areaCrossSection != null || diagonalCrossSection != null ||
                    angleCrossSection != null) {
                    rectSolver = new RectangleSolver();
                    rectSolver.setCellContent(ParallelogramQuantity.SideB.ordinal(), height);
                    rectSolver.setCellContent(ParallelogramQuantity.Diagonal.ordinal(),
                            diagonalCrossSection);
                    rectSolver.setCellContent(ParallelogramQuantity.Area.ordinal(), areaCrossSection);
                    rectSolver.setCellContent(ParallelogramQuantity.Alpha.ordinal(), angleCrossSection);
                    CircleProblem circleSolver = new CircleProblem();
                    circleSolver.setCellContent(CircleQuantity.Area.ordinal(), numeric);
                    circleSolver.deriveRadiusFromArea();
                    circleSolver.deriveDiameterFromRadius();
                    rectDimLower = circleSolver.getCellContent(CircleQuantity.Diameter.ordinal());
                    bounds.setValue(rectDimLower.getValue());
                    rectSolver.applyLimits(ParallelogramQuantity.SideA.ordinal(),
                            rectDimLower, bounds);
                    bounds.setValue(numeric.getValue());
                    if (bounds.upperBound() < Double.MAX_VALUE)
                        bounds.setUpperBound(MathUtils.power(bounds.upperBound() / 2.0, 2.0) * Math.PI);
                    if (bounds.lowerBound() > 0)
                        bounds.setLowerBound(MathUtils.power(bounds.lowerBound() / 2.0, 2.0) * Math.PI);
                }
                // Total area is 2B + L with L not negative, so B cannot exceed half of it; for
                // example, A = 20 caps B at 10.
                if (second != null) {
                    double areaValue = second.getValue();
                    double areaHalf = areaValue / 2.0;
                    if (bounds.value() >= areaHalf && bounds.upperBound() >= areaHalf) {
                        bounds.setUpperBound(areaHalf);
                        bounds.setUpperInclusive(true);
                    }
                }
				break;
			// Each known part gives a lower bound on the total. A ≥ 2B and A ≥ L follow from A =
			// 2B + L. A ≥ π times the cross-section area holds because that area is 2rh, and π·2rh
			// is the lateral area. Each check only raises the lower bound, and only when the input
			// does not exceed it.
			case Area:
				if (areaBase != null) {
					double value = 2 * areaBase.getValue();
					if (bounds.value() <= value && bounds.lowerBound() <= value) {
						bounds.setLowerBound(value);
						bounds.setLowerInclusive(true);
					}
				}
				if (areaLateral != null) {
					double value = areaLateral.getValue();
					if (bounds.value() <= value && bounds.lowerBound() <= value) {
						bounds.setLowerBound(value);
						bounds.setLowerInclusive(true);
					}
				}
				if (areaCrossSection != null) {
					double value = Math.PI * areaCrossSection.getValue();
					if (bounds.value() <= value && bounds.lowerBound() <= value) {
						bounds.setLowerBound(value);
						bounds.setLowerInclusive(true);
					}
				}
				break;
			// Lateral area cannot exceed the total area.
			case AreaLateral:
				if (second != null) {
					double value = second.getValue();
					if (bounds.value() >= value && bounds.upperBound() >= value) {
						bounds.setUpperBound(value);
						bounds.setUpperInclusive(true);
					}
				}
				break;
			// Diagonal limits come entirely from the rectangle solver, using whichever of
			// diameter, height, area and angle are known.
			case DiagonalCrossSection:
				if (height != null || areaCrossSection != null || diameter != null ||
						angleCrossSection != null) {
                    rectSolver = new RectangleSolver();
                    rectSolver.setCellContent(ParallelogramQuantity.SideA.ordinal(), diameter);
                    rectSolver.setCellContent(ParallelogramQuantity.SideB.ordinal(), height);
                    rectSolver.setCellContent(ParallelogramQuantity.Area.ordinal(), areaCrossSection);
                    rectSolver.setCellContent(ParallelogramQuantity.Alpha.ordinal(), angleCrossSection);
                    rectSolver.applyLimits(ParallelogramQuantity.Diagonal.ordinal(), numeric,
                            bounds);
                }
                break;
            case AreaCrossSection:
                // Cross-section area 2rh times π is the lateral area, which is at most the total,
                // so this area is capped at A/π; for example, A = 10π caps it at 10.
                if (second != null) {
                    double value = second.getValue();
                    value = value / Math.PI;
					if (bounds.value() >= value && bounds.upperBound() >= value) {
						bounds.setUpperBound(value);
						bounds.setUpperInclusive(true);
					}
                }
				if (height != null || diameter != null || diagonalCrossSection != null ||
						angleCrossSection != null) {
                    rectSolver = new RectangleSolver();
                    rectSolver.setCellContent(ParallelogramQuantity.SideA.ordinal(), diameter);
                    rectSolver.setCellContent(ParallelogramQuantity.SideB.ordinal(), height);
                    rectSolver.setCellContent(ParallelogramQuantity.Diagonal.ordinal(),
                            diagonalCrossSection);
                    rectSolver.setCellContent(ParallelogramQuantity.Alpha.ordinal(), angleCrossSection);
                    rectSolver.applyLimits(ParallelogramQuantity.Area.ordinal(), numeric,
                            bounds);
                }
				break;
			// The cross-section angle is capped at 90 inclusive before the rectangle limits are
			// added.
			case AngleCrossSection:
				if (bounds.value() >= 90 && bounds.upperBound() >= 90) {
					bounds.setUpperBound(90);
					bounds.setUpperInclusive(true);
				}
				if (height != null || areaCrossSection != null || diagonalCrossSection != null ||
						diameter != null) {
                    rectSolver = new RectangleSolver();
                    rectSolver.setCellContent(ParallelogramQuantity.SideA.ordinal(), diameter);
                    rectSolver.setCellContent(ParallelogramQuantity.SideB.ordinal(), height);
                    rectSolver.setCellContent(ParallelogramQuantity.Diagonal.ordinal(),
                            diagonalCrossSection);
                    rectSolver.setCellContent(ParallelogramQuantity.Area.ordinal(), areaCrossSection);
                    rectSolver.applyLimits(ParallelogramQuantity.Alpha.ordinal(), numeric,
                            bounds);
                }
				break;
			}
            // Every case ends here. A property with no case of its own, such as Volume, gets only
            // the non-positive check from above.
            checkRange(error, bounds.lowerBound(), bounds.lowerInclusive(),
                    bounds.upperBound(), bounds.upperInclusive());
		}
		return error;
	}
	public void setRadius(Numeric numeric) {
		Numeric oldValue = radius;
		radius = numeric;
		notifyCellChanged(CylinderProperty.Radius.ordinal(), radius, oldValue);
	}
	@Override
	public ArrayList<MathDocument> getSectionList() {
		ArrayList<MathDocument> list = new ArrayList<MathDocument>();
		MathDocument objetosc = new MathDocument();
		objetosc.setTitle(Translator.translate("Objętość"));
		objetosc.appendEntry(new MathEntry(formulas.volumeFormula()));
		objetosc.appendEntry(new MathEntry(formulas.cylinderVolumeFormula()));
		list.add(objetosc);
		MathDocument pole = new MathDocument();
		pole.setTitle(Translator.translate("Pole powierzchni"));
		pole.appendEntry(new MathEntry(formulas.areaFormula()));
		pole.appendEntry(new MathEntry(formulas.totalAreaFormula()));
		list.add(pole);
		MathDocument poleOsnowy = new MathDocument();
		poleOsnowy.setTitle(Translator.translate("Pole podstawy"));
		// Makes sure areaSolver exists before its provider is queried; if it was already built,
		// this also clears its values.
		initAreaSolver();
		poleOsnowy.appendEntry(new MathEntry(resolveReferences(areaSolver.getProvider().getFifth(),
				areaSolver.getSettings())));
		list.add(poleOsnowy);
		MathDocument poleBoczne = new MathDocument();
		poleBoczne.setTitle(Translator.translate("Pole powierzchni bocznej"));
		poleBoczne.appendEntry(new MathEntry(formulas.lateralAreaFormula(), 1));
		poleBoczne.appendEntry(new MathEntry(formulas.solveLateralFor(
		        CylinderProperty.Radius.ordinal())));
		poleBoczne.appendEntry(new MathEntry(formulas.solveLateralFor(
		        CylinderProperty.Height.ordinal())));
		list.add(poleBoczne);
		MathDocument dodatkowe = new MathDocument();
		dodatkowe.setTitle(Translator.translate("Wzory uzupełniające"));
		dodatkowe.appendEntry(new MathEntry(formulas.radiusFromVolume()));
		dodatkowe.appendEntry(new MathEntry(formulas.heightFromVolume()));
		dodatkowe.appendEntry(new MathEntry(formulas.heightFromArea()));
		list.add(dodatkowe);
		return list;
	}
    /**
     * B = (A − L)/2, formed as (A + (−1)·L)·½. Example: A = 10, L = 6 gives 2. Nothing happens
     * when the total or lateral area is missing.
     */
    public void solveAreaBase() {
        if (second == null || areaLateral == null)
            return;
        int outputIndex = CylinderProperty.AreaBase.ordinal();
        beginCalculation(outputIndex);
        getCalculations(outputIndex).addEntry(new MathEntry(formulas.areaBaseFormula()));
        buildCalculations(outputIndex, new int[]{CylinderProperty.Area.ordinal(),
                CylinderProperty.AreaLateral.ordinal()});
        getCalculations(outputIndex).addEntry(new MathEntry(formulas.areaBaseFormulaWith(
                second, areaLateral)));
        Numeric sum = Expression.add(second, Expression.multiply(areaLateral, new Rational(-1)));
        areaBase = Expression.multiply(sum, new Rational(1, 2));
        getCalculations(outputIndex).addEntry(new MathEntry(formulas.formatTermWithArg(
                outputIndex, areaBase)));
        endCalculation(outputIndex);
    }
    /**
     * A = 2B + L; for example, B = 3, L = 4 gives 10. The result goes straight into the inherited
     * second field without notification.
     */
    public void solveArea() {
        if (areaBase == null || areaLateral == null)
            return;
        int outputIndex = CylinderProperty.Area.ordinal();
        beginCalculation(outputIndex);
        getCalculations(outputIndex).addEntry(new MathEntry(formulas.areaFormula()));
        buildCalculations(outputIndex, new int[]{CylinderProperty.AreaBase.ordinal(),
                CylinderProperty.AreaLateral.ordinal()});
        getCalculations(outputIndex).addEntry(new MathEntry(formulas.areaFormulaWith(
                areaBase, areaLateral)));
        Numeric doubleBase = Expression.multiply(areaBase, new Rational(2));
        second = Expression.add(doubleBase, areaLateral);
        getCalculations(outputIndex).addEntry(new MathEntry(formulas.formatTermWithArg(
                outputIndex, second)));
        endCalculation(outputIndex);
    }
    /**
     * A = 2πr(r + h); r = 1, h = 2 gives 2π·3 = 6π.
     */
    public void solveAreaFromRadiusHeight() {
        if (radius == null || height == null)
            return;
        int outputIndex = CylinderProperty.Area.ordinal();
        beginCalculation(outputIndex);
        getCalculations(outputIndex).addEntry(new MathEntry(formulas.totalAreaFormula()));
        buildCalculations(outputIndex, new int[]{CylinderProperty.Radius.ordinal(),
                CylinderProperty.Height.ordinal()});
        getCalculations(outputIndex).addEntry(new MathEntry(formulas.totalAreaFormulaWith(
                radius, height)));
        Numeric doubleRadius = Expression.multiply(radius, new Rational(2));
        Numeric factor = Expression.multiply(doubleRadius, new Pi());
        Numeric sum = Expression.add(radius, height);
        second = Expression.multiply(factor, sum);
        getCalculations(outputIndex).addEntry(new MathEntry(formulas.formatTermWithArg(
                outputIndex, second)));
        endCalculation(outputIndex);
    }
    /**
     * L = A − 2B, formed by adding −2B; A = 10, B = 2 gives 6.
     */
    public void solveAreaLateralFromAreas() {
        if (second == null || areaBase == null)
            return;
        int outputIndex = CylinderProperty.AreaLateral.ordinal();
        beginCalculation(outputIndex);
        getCalculations(outputIndex).addEntry(new MathEntry(formulas.lateralAreaFromArea()));
        buildCalculations(outputIndex, new int[]{CylinderProperty.Area.ordinal(),
                CylinderProperty.AreaBase.ordinal()});
        getCalculations(outputIndex).addEntry(new MathEntry(formulas.lateralAreaFromAreaWith(
                second, areaBase)));
        Numeric baseTerm = Expression.multiply(areaBase, new Rational(-2));
        areaLateral = Expression.add(second, baseTerm);
        getCalculations(outputIndex).addEntry(new MathEntry(formulas.formatTermWithArg(
                outputIndex, areaLateral)));
        endCalculation(outputIndex);
    }

    public void setDiameter(Numeric numeric) {
        Numeric oldValue = diameter;
        diameter = numeric;
        notifyCellChanged(CylinderProperty.Diameter.ordinal(), diameter, oldValue);
    }

    /**
     * L = 2πrh; r = 2, h = 3 gives 12π.
     */
    public void solveAreaLateralFromRadiusHeight() {
        if (radius == null || height == null)
            return;
        int outputIndex = CylinderProperty.AreaLateral.ordinal();
        beginCalculation(outputIndex);
        getCalculations(outputIndex).addEntry(new MathEntry(formulas.lateralAreaFormula()));
        buildCalculations(outputIndex, new int[]{CylinderProperty.Radius.ordinal(),
                CylinderProperty.Height.ordinal()});
        getCalculations(outputIndex).addEntry(new MathEntry(formulas.lateralAreaFormulaWith(
                radius, height)));
        Numeric doubleRadius = Expression.multiply(radius, new Rational(2));
        Numeric factor = Expression.multiply(doubleRadius, new Pi());
        areaLateral = Expression.multiply(factor, height);
        getCalculations(outputIndex).addEntry(new MathEntry(formulas.formatTermWithArg(
                outputIndex, areaLateral)));
        endCalculation(outputIndex);
    }

    /**
     * Inverts A = 2πr(r+h) as h = A/(2πr) − r; A = 6π, r = 1 gives 3 − 1 = 2. The quotient is
     * built on clones, so the tree simplified here does not share the stored field objects, and it
     * is simplified before the −r term is added.
     */
    public void solveHeightFromAreaRadius() {
        if (radius == null || second == null)
            return;
        int outputIndex = CylinderProperty.Height.ordinal();
        beginCalculation(outputIndex);
        getCalculations(outputIndex).addEntry(new MathEntry(formulas.heightFromArea()));
        buildCalculations(outputIndex, new int[]{CylinderProperty.Area.ordinal(),
                CylinderProperty.Radius.ordinal()});
        getCalculations(outputIndex).addEntry(new MathEntry(formulas.heightFromAreaWith(
                second, radius)));
        Expression divided = new Expression(second.clone(), Expression.Operator.Division);
        Expression denominator = new Expression(radius.clone(), Expression.Operator.Multiplication);
        denominator.addOperand(new Rational(2));
        denominator.addOperand(new Pi());
        divided.addOperand(denominator);
        divided.simplify();
        Numeric subtract = Expression.multiply(radius, new Rational(-1));
        height = Expression.add(divided, subtract);
        getCalculations(outputIndex).addEntry(new MathEntry(formulas.formatTermWithArg(
                outputIndex, height)));
        endCalculation(outputIndex);
    }

    /**
     * Inverts L = 2πrh for whichever of radius or height is the target, using the other: target =
     * L/(2π·other). L = 12π with height 3 gives radius 2. The other value is read through
     * getCellContent and the result is stored with setCellContent, so no change notification is
     * sent.
     */
    public void solveRadiusOrHeightFromLateral(CylinderProperty target) {
        CylinderProperty other = (target == CylinderProperty.Radius)
                ? CylinderProperty.Height : CylinderProperty.Radius;
        Numeric otherValue = getCellContent(other.ordinal());
        if (otherValue == null || areaLateral == null)
            return;
        int outputIndex = target.ordinal();
        beginCalculation(outputIndex);
        getCalculations(outputIndex).addEntry(new MathEntry(formulas.solveLateralFor(outputIndex)));
        buildCalculations(outputIndex, new int[]{CylinderProperty.AreaLateral.ordinal(), other.ordinal()});
        getCalculations(outputIndex).addEntry(new MathEntry(formulas.solveLateralForWith(
                outputIndex, areaLateral, otherValue)));
        Expression divided = new Expression(areaLateral.clone(), Expression.Operator.Division);
        Numeric factor = Expression.multiply(otherValue, new Pi());
        Numeric denominator = Expression.multiply(factor, new Rational(2));
        divided.addOperand(denominator);
        divided.simplify();
        setCellContent(outputIndex, divided);
        getCalculations(outputIndex).addEntry(new MathEntry(formulas.formatTermWithArg(
                outputIndex, divided)));
        endCalculation(outputIndex);
    }

    /**
     * Derives one circle quantity of the base from another by delegating to areaSolver. Source and
     * target are translated to circle terms, and any property other than AreaBase, PerimeterBase
     * or Diameter is treated as Radius. If the circle solver gives no target value, the method
     * returns before opening a calculation section, so nothing is recorded.
     */
    public void solveSingleSide(CylinderProperty target, CylinderProperty source) {
        Numeric sourceValue = getCellContent(source.ordinal());
        if (sourceValue == null)
            return;
        initAreaSolver();
        if (areaSolver == null)
            return;
        int outputIndex = target.ordinal();
        CircleQuantity circleSource = (source == CylinderProperty.AreaBase) ? CircleQuantity.Area
                : (source == CylinderProperty.PerimeterBase) ? CircleQuantity.Perimeter
                : (source == CylinderProperty.Diameter) ? CircleQuantity.Diameter : CircleQuantity.Radius;
        CircleQuantity circleTarget = (target == CylinderProperty.AreaBase) ? CircleQuantity.Area
                : (target == CylinderProperty.PerimeterBase) ? CircleQuantity.Perimeter
                : (target == CylinderProperty.Diameter) ? CircleQuantity.Diameter : CircleQuantity.Radius;
        areaSolver.setPendingElement(circleTarget);
        areaSolver.evaluate(circleSource.ordinal(), sourceValue);
        if (areaSolver.getCellContent(circleTarget.ordinal()) == null)
            return;
        // Steps are assembled in order: the circle solver's formula section with its references
        // resolved, references to the cylinder's source cell, then the circle solver's own
        // calculation steps. The value is stored before those steps are appended.
        beginCalculation(outputIndex);
        areaSolver.resolveTermReferences(circleTarget.ordinal());
        appendCalculations(outputIndex, areaSolver.getFormulaSection(circleTarget.ordinal()));
        buildCalculations(outputIndex, new int[]{source.ordinal()});
        setCellContent(outputIndex, areaSolver.getCellContent(circleTarget.ordinal()));
        appendCalculationsUpTo(outputIndex, areaSolver.getCalculations(circleTarget.ordinal()), 0);
        endCalculation(outputIndex);
    }

    /**
     * Solves one cross-section quantity from two others through sideSolver, which treats diameter
     * and height as the rectangle's sides. Both sources must be non-null, and all three properties
     * must be matched by mapToSideKey. Nothing is recorded when the rectangle solver leaves the
     * target empty.
     */
    public void solveSideTriple(CylinderProperty target, CylinderProperty sourceA, CylinderProperty sourceB) {
        Numeric valueA = getCellContent(sourceA.ordinal());
        Numeric valueB = getCellContent(sourceB.ordinal());
        if (valueA == null || valueB == null)
            return;
        initSideSolver();
        if (sideSolver == null)
            return;
        int outputIndex = target.ordinal();
        ParallelogramQuantity termA = mapToSideKey(sourceA);
        ParallelogramQuantity termB = mapToSideKey(sourceB);
        ParallelogramQuantity termTarget = mapToSideKey(target);
        // Auto-update stays off while the first value is entered and is turned back on for the
        // second, so the rectangle solver's own update runs with both values present.
        sideSolver.setAutoUpdate(false);
        sideSolver.evaluate(termA.ordinal(), valueA);
        sideSolver.setAutoUpdate(true);
        sideSolver.evaluate(termB.ordinal(), valueB);
        if (sideSolver.getCellContent(termTarget.ordinal()) == null)
            return;
        beginCalculation(outputIndex);
        sideSolver.resolveTermReferences(termTarget.ordinal());
        appendCalculations(outputIndex, sideSolver.getFormulaSection(termTarget.ordinal()));
        buildCalculations(outputIndex, new int[]{sourceA.ordinal(), sourceB.ordinal()});
        setCellContent(outputIndex, sideSolver.getCellContent(termTarget.ordinal()));
        appendCalculationsUpTo(outputIndex, sideSolver.getCalculations(termTarget.ordinal()), 0);
        endCalculation(outputIndex);
    }

    @Override
    public void resetSections() {
        for (int index : outputs) {
			CylinderProperty quantity = CylinderProperty.values()[index];
			switch (quantity) {
			case AngleCrossSection:
				angleCrossSection = null;
				break;
			case AreaBase:
				areaBase = null;
				break;
			case AreaLateral:
				areaLateral = null;
				break;
			case DiagonalCrossSection:
				diagonalCrossSection = null;
				break;
			case Height:
				height = null;
				break;
			case AreaCrossSection:
				areaCrossSection = null;
				break;
			case Radius:
				radius = null;
				break;
			case Diameter:
				diameter = null;
				break;
			case Volume:
				volume = null;
				break;
			case PerimeterBase:
				first = null;
				break;
			case Area:
				second = null;
				break;
			}
		}
		super.resetSections();
    }

    /**
     * Same pattern as solveSideTriple, applied to the unrolled lateral surface. Perimeter times
     * height equals the lateral area, so any two give the third; for example, P = 4π and L = 12π
     * give h = 3.
     */
    public void solveLateralTriple(CylinderProperty target, CylinderProperty sourceA, CylinderProperty sourceB) {
        Numeric valueA = getCellContent(sourceA.ordinal());
        Numeric valueB = getCellContent(sourceB.ordinal());
        if (valueA == null || valueB == null)
            return;
        initLateralSolver();
        if (lateralSolver == null)
            return;
        int outputIndex = target.ordinal();
        ParallelogramQuantity termA = mapToLateralKey(sourceA);
        ParallelogramQuantity termB = mapToLateralKey(sourceB);
        ParallelogramQuantity termTarget = mapToLateralKey(target);
        lateralSolver.setAutoUpdate(false);
        lateralSolver.evaluate(termA.ordinal(), valueA);
        lateralSolver.setAutoUpdate(true);
        lateralSolver.evaluate(termB.ordinal(), valueB);
        if (lateralSolver.getCellContent(termTarget.ordinal()) == null)
            return;
        beginCalculation(outputIndex);
        lateralSolver.resolveTermReferences(termTarget.ordinal());
        appendCalculations(outputIndex, lateralSolver.getFormulaSection(termTarget.ordinal()));
        buildCalculations(outputIndex, new int[]{sourceA.ordinal(), sourceB.ordinal()});
        setCellContent(outputIndex, lateralSolver.getCellContent(termTarget.ordinal()));
        appendCalculationsUpTo(outputIndex, lateralSolver.getCalculations(termTarget.ordinal()), 0);
        endCalculation(outputIndex);
    }

    /**
     * Inverts the volume formulas. A Radius target, and a Height target from Radius, use V = πr²h.
     * Any other combination divides the volume by the source, which covers height from base area
     * and base area from height. Returns before opening a section when the source or the volume is
     * missing.
     */
    public void solveVolumeDerived(CylinderProperty target, CylinderProperty source) {
        Numeric sourceValue = (source == CylinderProperty.Radius) ? radius
                : (source == CylinderProperty.Height) ? height : areaBase;
        if (sourceValue == null || volume == null)
            return;
        int outputIndex = target.ordinal();
        beginCalculation(outputIndex);
        Expression resultExpr;
        // Built with the height field rather than sourceValue. canSolve reaches this branch only
        // with Height as the source.
        if (target == CylinderProperty.Radius) {
            getCalculations(outputIndex).addEntry(new MathEntry(formulas.radiusFromVolume()));
            buildCalculations(outputIndex, new int[]{source.ordinal(), CylinderProperty.Volume.ordinal()});
            getCalculations(outputIndex).addEntry(new MathEntry(formulas.radiusFromVolumeWith(
                    volume, sourceValue)));
            Expression quotient = new Expression(volume.clone(), Expression.Operator.Division, new Fraction(1, 2));
            Numeric prod = Expression.multiply(height, new Pi());
            quotient.addOperand(prod);
            quotient.simplify();
            resultExpr = quotient;
        } else if (source == CylinderProperty.Radius && target == CylinderProperty.Height) {
            getCalculations(outputIndex).addEntry(new MathEntry(formulas.heightFromVolume()));
            buildCalculations(outputIndex, new int[]{source.ordinal(), CylinderProperty.Volume.ordinal()});
            getCalculations(outputIndex).addEntry(new MathEntry(formulas.heightFromVolumeWith(volume, sourceValue)));
            Expression quotient = new Expression(volume.clone(), Expression.Operator.Division);
            Numeric denominator = Expression.multiply(Expression.power(radius, new Fraction(2)), new Pi());
            quotient.addOperand(denominator);
            quotient.simplify();
            resultExpr = quotient;
        } else {
            getCalculations(outputIndex).addEntry(new MathEntry(formulas.solveBaseOrHeightFor(outputIndex)));
            buildCalculations(outputIndex, new int[]{source.ordinal(), CylinderProperty.Volume.ordinal()});
            getCalculations(outputIndex).addEntry(new MathEntry(formulas.solveBaseOrHeightForWith(
                    outputIndex, volume, sourceValue)));
            Expression quotient = new Expression(volume.clone(), Expression.Operator.Division);
            quotient.addOperand(sourceValue.clone());
            quotient.simplify();
            resultExpr = quotient;
        }
        // Stored without notification, like the other solver results, and then shown as the final
        // step.
        setCellContent(outputIndex, resultExpr);
        getCalculations(outputIndex).addEntry(new MathEntry(formulas.formatTermWithArg(
                outputIndex, resultExpr)));
        endCalculation(outputIndex);
    }

    /**
     * Uses the default labels from CylinderShape.
     */
    public CylinderCalculator(TermTable termTable) {
		this(termTable, CylinderShape.labels());
	}
	public CylinderCalculator(TermTable termTable, LinkedHashMap<Integer, String> labels) {
		// cells must be assigned before CylinderShape is built, because that object receives this
		// table and the labels.
		cells = termTable;
		this.labels = labels;
		formulas = new CylinderShape(cells, labels);
		ready = true;
	}
	/**
	 * Starts from a fresh formula table created by CylinderShape.
	 */
	public CylinderCalculator() {
		this (CylinderShape.buildFormulaTable());
	}
}

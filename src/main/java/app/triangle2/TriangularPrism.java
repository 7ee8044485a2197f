/*
 * Models a triangular prism. Its base sides, base heights, base angles and base area, the prism
 * height, lateral area, total area and volume are kept in fields and addressed by GeometryQuantity
 * ordinals. A value enters through evaluate, which checks it with replaceCell and then stores it
 * through a notifying setter. recalculateAll then calls canDerive again and again for each
 * quantity it still lacks, and canDerive dispatches to a derive method. That method writes
 * formula, substitution and result entries and stores the value through setCellContent.
 * Prism-level relations are built directly as Expression trees, while base-triangle relations go
 * to a TriangleSolver that ensureModel creates once and then reuses. computeResult narrows the
 * range allowed for an entered value using the quantities already known.
 */
package app.triangle2;

import app.ErrorLog;
import app.Message;
import app.TermTable;
import calc.expr.Bounds;
import calc.expr.Expression;
import calc.expr.MathDocument;
import calc.expr.MathEntry;
import calc.expr.MathUtils;
import calc.expr.Numeric;
import calc.expr.Rational;
import app.i18n.Translator;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Stores one nullable Numeric field per quantity; null means the quantity is neither entered nor
 * derived yet, and every derive method relies on that to skip itself.
 */
public class TriangularPrism extends FormulaBase {
	private Numeric baseAlpha;
    private Numeric baseBeta;
    private Numeric baseGamma;
    /**
     * Lazily created triangle solver shared by every deriveFromThree call and by getSectionList;
     * ensureModel builds it once and clears it on each later use.
     */
    private TriangleSolver model;
    private Numeric sideLengthA;
    private Numeric sideLengthB;
    private Numeric sideLengthC;
    private Numeric baseHeightA;
    private Numeric baseHeightB;
    private Numeric baseHeightC;
    private Numeric height;
    private Numeric volume;
    private Numeric faceArea;
    private Numeric baseArea;
    /**
     * Formula builder made from the same term table and labels this object was constructed with,
     * so every calculation entry uses the prism's own term names.
     */
    private PrismFormulas formulas;
    
    // maps a prism quantity to the matching element of the base triangle
    private TriangleProperty toElement(GeometryQuantity quantity) {
    	// The case labels are raw ordinals, so the result depends on the declaration order of
    	// GeometryQuantity; reordering that enum silently changes which triangle element each
    	// quantity maps to.
    	switch (quantity.ordinal()) {
    		case 0: return TriangleProperty.SideA;
    		case 1: return TriangleProperty.SideB;
    		case 2: return TriangleProperty.SideC;
    			
    		case 8: return TriangleProperty.HeightA;
    		case 9: return TriangleProperty.HeightB;
    		case 10: return TriangleProperty.HeightC;
    		
    		case 7: return TriangleProperty.Area;
    			
    		case 11: return TriangleProperty.Alpha;
    		case 12: return TriangleProperty.Beta;
    		case 13: return TriangleProperty.Gamma;
    		// Quantities with no base-triangle counterpart map to null; callers that turn the
    		// result into an ordinal must only pass base-triangle quantities.
    		default: return null;
    	}
    }
    
    /**
     * Builds the shared solver on first use and resets it on every later use, so a solve never
     * starts with values from an earlier solve.
     */
    private void ensureModel() {
        if (model == null) {
            // Each copyTerm puts this prism's term for a base quantity into the matching triangle
            // slot, so the solver's formulas are written with the prism's term names instead of
            // the triangle's own.
            TermTable table = TriangleShape.buildFullFormulas(true);
            table.copyTerm(TriangleProperty.SideA.ordinal(), cells.getTerm(GeometryQuantity.SideLengthA.ordinal()));
            table.copyTerm(TriangleProperty.SideB.ordinal(), cells.getTerm(GeometryQuantity.SideLengthB.ordinal()));
            table.copyTerm(TriangleProperty.SideC.ordinal(), cells.getTerm(GeometryQuantity.SideLengthC.ordinal()));
            table.copyTerm(TriangleProperty.Area.ordinal(), cells.getTerm(GeometryQuantity.BaseArea.ordinal()));
            table.copyTerm(TriangleProperty.HeightA.ordinal(), cells.getTerm(GeometryQuantity.BaseHeightA.ordinal()));
            table.copyTerm(TriangleProperty.HeightB.ordinal(), cells.getTerm(GeometryQuantity.BaseHeightB.ordinal()));
            table.copyTerm(TriangleProperty.HeightC.ordinal(), cells.getTerm(GeometryQuantity.BaseHeightC.ordinal()));
            table.copyTerm(TriangleProperty.Alpha.ordinal(), cells.getTerm(GeometryQuantity.BaseAlpha.ordinal()));
            table.copyTerm(TriangleProperty.Beta.ordinal(), cells.getTerm(GeometryQuantity.BaseBeta.ordinal()));
            table.copyTerm(TriangleProperty.Gamma.ordinal(), cells.getTerm(GeometryQuantity.BaseGamma.ordinal()));
            model = new TriangleSolver(ShapeType.Triangle, table);
            // The helper rule is set from getResult, so the solver is told it is working for this
            // prism shape rather than for a stand-alone triangle.
            model.setHelperRule(getResult());
        } else {
            // Clearing here, rather than rebuilding, keeps the copied terms and helper rule while
            // dropping the values from the previous evaluate calls.
            model.clear();
        }
    }
    
	/**
	 * Tries the rules for one quantity in a fixed order and runs the first rule whose inputs are
	 * all in knownVars. True means a rule matched and its derive method was called, not that the
	 * method produced a value, because those methods return quietly when a needed field is null.
	 * False means the quantity was already known or no rule matched.
	 */
	private boolean canDerive(GeometryQuantity variant, ArrayList<Integer> knownVars) {
		// rozwiązanie dla danej zmiennej wcześniej istnieje - nie przeliczamy
		if (knownVars.contains(variant.ordinal())) return false;
		switch (variant) {
			case SideLengthA:
				// Rule order matters because the first match wins: for side a, the area-and-height
				// pair is preferred over the three-value solver cases and over the lateral-area
				// formula.
				if (knownVars.contains(GeometryQuantity.BaseHeightA.ordinal())) {
					if (knownVars.contains(GeometryQuantity.BaseArea.ordinal())) {
						deriveFromTwo(variant, GeometryQuantity.BaseArea, GeometryQuantity.BaseHeightA);
						return true;
					}
				}
				if (knownVars.contains(GeometryQuantity.BaseArea.ordinal())) {
					if (knownVars.contains(GeometryQuantity.SideLengthB.ordinal())) {
						if (knownVars.contains(GeometryQuantity.SideLengthC.ordinal()) ) {
							deriveFromThree(variant, GeometryQuantity.BaseArea, GeometryQuantity.SideLengthB, GeometryQuantity.SideLengthC);
							return true;
						}
					}
				}
				// With lateral area, height and the other two sides known, side a is the lateral
				// area divided by the height, minus those two sides.
				if (knownVars.contains(GeometryQuantity.FaceArea.ordinal())
					&& knownVars.contains(GeometryQuantity.SideLengthB.ordinal())
					&& knownVars.contains(GeometryQuantity.SideLengthC.ordinal())
					&& knownVars.contains(GeometryQuantity.Height.ordinal())) {
					deriveSideLength(variant);
					return true;
				}
				// alfa, b, c
				if (knownVars.contains(GeometryQuantity.BaseAlpha.ordinal())) {
					if (knownVars.contains(GeometryQuantity.SideLengthB.ordinal())) {
						if (knownVars.contains(GeometryQuantity.SideLengthC.ordinal()) ) {
							deriveFromThree(variant, GeometryQuantity.BaseAlpha, GeometryQuantity.SideLengthB, GeometryQuantity.SideLengthC);
							return true;
						}
					}
				}
				// hb, gamma
				if (knownVars.contains(GeometryQuantity.BaseHeightB.ordinal())) {
					if (knownVars.contains(GeometryQuantity.BaseGamma.ordinal())) {
						deriveFromTwo(variant, GeometryQuantity.BaseHeightB, GeometryQuantity.BaseGamma);
						return true;
					}
				}
				// hc, beta
				if (knownVars.contains(GeometryQuantity.BaseHeightC.ordinal())) {
					if (knownVars.contains(GeometryQuantity.BaseBeta.ordinal())) {
						deriveFromTwo(variant, GeometryQuantity.BaseHeightC, GeometryQuantity.BaseBeta);
						return true;
					}
				}
				// No rule matched, so control falls through to the final return false.
				break;
				
			// Mirrors the side-a rules with the roles of a and b exchanged; each pair uses the
			// base height on the same side.
			case SideLengthB:
				if (knownVars.contains(GeometryQuantity.BaseHeightB.ordinal())) {
					if (knownVars.contains(GeometryQuantity.BaseArea.ordinal())) {
						deriveFromTwo(variant, GeometryQuantity.BaseArea, GeometryQuantity.BaseHeightB);
						return true;
					}
				}
				if (knownVars.contains(GeometryQuantity.BaseArea.ordinal())) {
					if (knownVars.contains(GeometryQuantity.SideLengthA.ordinal())) {
						if (knownVars.contains(GeometryQuantity.SideLengthC.ordinal()) ) {
							deriveFromThree(variant, GeometryQuantity.BaseArea, GeometryQuantity.SideLengthA, GeometryQuantity.SideLengthC);
							return true;
						}
					}
				}
				if (knownVars.contains(GeometryQuantity.FaceArea.ordinal())
					&& knownVars.contains(GeometryQuantity.SideLengthA.ordinal())
					&& knownVars.contains(GeometryQuantity.SideLengthC.ordinal())
					&& knownVars.contains(GeometryQuantity.Height.ordinal())) {
					deriveSideLength(variant);
					return true;
				}
				// beta, a, c
				if (knownVars.contains(GeometryQuantity.BaseBeta.ordinal())) {
					if (knownVars.contains(GeometryQuantity.SideLengthA.ordinal())) {
						if (knownVars.contains(GeometryQuantity.SideLengthC.ordinal()) ) {
							deriveFromThree(variant, GeometryQuantity.BaseBeta, GeometryQuantity.SideLengthA, GeometryQuantity.SideLengthC);
							return true;
						}
					}
				}
				// ha, gamma
				if (knownVars.contains(GeometryQuantity.BaseHeightA.ordinal())) {
					if (knownVars.contains(GeometryQuantity.BaseGamma.ordinal())) {
						deriveFromTwo(variant, GeometryQuantity.BaseHeightA, GeometryQuantity.BaseGamma);
						return true;
					}
				}
				// hc, alpha
				if (knownVars.contains(GeometryQuantity.BaseHeightC.ordinal())) {
					if (knownVars.contains(GeometryQuantity.BaseAlpha.ordinal())) {
						deriveFromTwo(variant, GeometryQuantity.BaseHeightC, GeometryQuantity.BaseAlpha);
						return true;
					}
				}
				break;
				
			// Mirrors the side-a rules for side c; the area-plus-two-sides rule passes a before b,
			// which only changes which input the solver receives first.
			case SideLengthC:
				if (knownVars.contains(GeometryQuantity.BaseHeightC.ordinal())) {
					if (knownVars.contains(GeometryQuantity.BaseArea.ordinal())) {
						deriveFromTwo(variant, GeometryQuantity.BaseArea, GeometryQuantity.BaseHeightC);
						return true;
					}
				}
				if (knownVars.contains(GeometryQuantity.BaseArea.ordinal())) {
					if (knownVars.contains(GeometryQuantity.SideLengthB.ordinal())) {
						if (knownVars.contains(GeometryQuantity.SideLengthA.ordinal())) {
							deriveFromThree(variant, GeometryQuantity.BaseArea, GeometryQuantity.SideLengthA, GeometryQuantity.SideLengthB);
							return true;
						}
					}
				}
				if (knownVars.contains(GeometryQuantity.FaceArea.ordinal())
					&& knownVars.contains(GeometryQuantity.SideLengthB.ordinal())
					&& knownVars.contains(GeometryQuantity.SideLengthA.ordinal())
					&& knownVars.contains(GeometryQuantity.Height.ordinal())) {
					deriveSideLength(variant);
					return true;
				}
				// gamma, a, b
				if (knownVars.contains(GeometryQuantity.BaseGamma.ordinal())) {
					if (knownVars.contains(GeometryQuantity.SideLengthA.ordinal())) {
						if (knownVars.contains(GeometryQuantity.SideLengthB.ordinal()) ) {
							deriveFromThree(variant, GeometryQuantity.BaseGamma, GeometryQuantity.SideLengthA, GeometryQuantity.SideLengthB);
							return true;
						}
					}
				}
				// ha, beta
				if (knownVars.contains(GeometryQuantity.BaseHeightA.ordinal())) {
					if (knownVars.contains(GeometryQuantity.BaseBeta.ordinal())) {
						deriveFromTwo(variant, GeometryQuantity.BaseHeightA, GeometryQuantity.BaseBeta);
						return true;
					}
				}
				// hb, alpha
				if (knownVars.contains(GeometryQuantity.BaseHeightB.ordinal())) {
					if (knownVars.contains(GeometryQuantity.BaseAlpha.ordinal())) {
						deriveFromTwo(variant, GeometryQuantity.BaseHeightB, GeometryQuantity.BaseAlpha);
						return true;
					}
				}
				break;
				
				
			// Height has three routes, tried in order: volume over base area, lateral area over
			// the perimeter, then total area minus twice the base area over the perimeter.
			case Height:
				if (knownVars.contains(GeometryQuantity.Volume.ordinal())
					&& knownVars.contains(GeometryQuantity.BaseArea.ordinal())) {
					deriveFromVolume(variant);
					return true;
				}
				// Pb = h * (a + b + c)
				if (knownVars.contains(GeometryQuantity.FaceArea.ordinal())
					&& knownVars.contains(GeometryQuantity.SideLengthA.ordinal())
					&& knownVars.contains(GeometryQuantity.SideLengthB.ordinal())
					&& knownVars.contains(GeometryQuantity.SideLengthC.ordinal())) {
					deriveHeightFromFaceArea();
					return true;
				}
				// This route needs all five values because deriveHeightFromArea subtracts twice
				// the base area from the total and divides by the full perimeter.
				if (knownVars.contains(GeometryQuantity.Area.ordinal())
					&& knownVars.contains(GeometryQuantity.BaseArea.ordinal())
					&& knownVars.contains(GeometryQuantity.SideLengthA.ordinal())
					&& knownVars.contains(GeometryQuantity.SideLengthB.ordinal())
					&& knownVars.contains(GeometryQuantity.SideLengthC.ordinal())) {
					deriveHeightFromArea();
					return true;
				}
				break;
			// Total area is built either from base area plus the side-times-height products, or
			// from base area plus an already known lateral area; the sides route is tried first.
			case Area:
				if (knownVars.contains(GeometryQuantity.Height.ordinal())
					&& knownVars.contains(GeometryQuantity.BaseArea.ordinal())
					&& knownVars.contains(GeometryQuantity.SideLengthA.ordinal())
					&& knownVars.contains(GeometryQuantity.SideLengthB.ordinal())
					&& knownVars.contains(GeometryQuantity.SideLengthC.ordinal())) {
					deriveAreaFromSides();
					return true;
				}
				if (knownVars.contains(GeometryQuantity.FaceArea.ordinal())
					&& knownVars.contains(GeometryQuantity.BaseArea.ordinal())) {
					deriveAreaFromFaceArea();
					return true;
				}
				break;
			// Volume has a single route, base area times height.
			case Volume:
				if (knownVars.contains(GeometryQuantity.BaseArea.ordinal())
					&& knownVars.contains(GeometryQuantity.Height.ordinal())) {
					this.deriveVolume();
					return true;
				}
				break;
			// Lateral area comes from the sides and height first, and only otherwise from the
			// total area minus twice the base area.
			case FaceArea:
				if (knownVars.contains(GeometryQuantity.SideLengthA.ordinal())
					&& knownVars.contains(GeometryQuantity.SideLengthB.ordinal())
					&& knownVars.contains(GeometryQuantity.SideLengthC.ordinal())
					&& knownVars.contains(GeometryQuantity.Height.ordinal())) {
					deriveFaceArea();
					return true;
				}
				if (knownVars.contains(GeometryQuantity.Area.ordinal())
					&& knownVars.contains(GeometryQuantity.BaseArea.ordinal())) {
					deriveFaceAreaFromArea();
					return true;
				}
				break;
				
			// Each base-height rule passes a pair of base-triangle values to the solver through
			// deriveFromTwo, for example side a with the base area.
			case BaseHeightA:
				// a, pp
				if (knownVars.contains(GeometryQuantity.SideLengthA.ordinal())) {
					if (knownVars.contains(GeometryQuantity.BaseArea.ordinal())) {
						deriveFromTwo(variant, GeometryQuantity.SideLengthA, GeometryQuantity.BaseArea);
						return true;
					}
				}
				// b, gamma
				if (knownVars.contains(GeometryQuantity.SideLengthB.ordinal())) {
					if (knownVars.contains(GeometryQuantity.BaseGamma.ordinal())) {
						deriveFromTwo(variant, GeometryQuantity.SideLengthB, GeometryQuantity.BaseGamma);
						return true;
					}
				}
				// c, beta
				if (knownVars.contains(GeometryQuantity.SideLengthC.ordinal())) {
					if (knownVars.contains(GeometryQuantity.BaseBeta.ordinal())) {
						deriveFromTwo(variant, GeometryQuantity.SideLengthC, GeometryQuantity.BaseBeta);
						return true;
					}
				}
				break;
			case BaseHeightB:
				// b, pp
				if (knownVars.contains(GeometryQuantity.SideLengthB.ordinal())) {
					if (knownVars.contains(GeometryQuantity.BaseArea.ordinal())) {
						deriveFromTwo(variant, GeometryQuantity.SideLengthB, GeometryQuantity.BaseArea);
						return true;
					}
				}
				// a, gamma
				if (knownVars.contains(GeometryQuantity.SideLengthA.ordinal())) {
					if (knownVars.contains(GeometryQuantity.BaseGamma.ordinal())) {
						deriveFromTwo(variant, GeometryQuantity.SideLengthA, GeometryQuantity.BaseGamma);
						return true;
					}
				}
				// c, alpha
				if (knownVars.contains(GeometryQuantity.SideLengthC.ordinal())) {
					if (knownVars.contains(GeometryQuantity.BaseAlpha.ordinal())) {
						deriveFromTwo(variant, GeometryQuantity.SideLengthC, GeometryQuantity.BaseAlpha);
						return true;
					}
				}
				break;
			case BaseHeightC:
				// c, pp
				if (knownVars.contains(GeometryQuantity.SideLengthC.ordinal())) {
					if (knownVars.contains(GeometryQuantity.BaseArea.ordinal())) {
						deriveFromTwo(variant, GeometryQuantity.SideLengthC, GeometryQuantity.BaseArea);
						return true;
					}
				}
				// b, alpha
				if (knownVars.contains(GeometryQuantity.SideLengthB.ordinal())) {
					if (knownVars.contains(GeometryQuantity.BaseAlpha.ordinal())) {
						deriveFromTwo(variant, GeometryQuantity.SideLengthB, GeometryQuantity.BaseAlpha);
						return true;
					}
				}
				// a, beta
				if (knownVars.contains(GeometryQuantity.SideLengthA.ordinal())) {
					if (knownVars.contains(GeometryQuantity.BaseBeta.ordinal())) {
						deriveFromTwo(variant, GeometryQuantity.SideLengthA, GeometryQuantity.BaseBeta);
						return true;
					}
				}
				break;
				
			// Base area has the most routes. The three side-and-height pairs come first, then
			// volume over height, then total minus lateral area, then three sides, then two sides
			// with the angle between them.
			case BaseArea:
				// a, ha
				if (knownVars.contains(GeometryQuantity.SideLengthA.ordinal())) {
					if (knownVars.contains(GeometryQuantity.BaseHeightA.ordinal())) {
						deriveFromTwo(variant, GeometryQuantity.SideLengthA, GeometryQuantity.BaseHeightA);
						return true;
					}
				}
				
				// b, hb
				if (knownVars.contains(GeometryQuantity.SideLengthB.ordinal())) {
					if (knownVars.contains(GeometryQuantity.BaseHeightB.ordinal())) {
						deriveFromTwo(variant, GeometryQuantity.SideLengthB, GeometryQuantity.BaseHeightB);
						return true;
					}
				}
				// c, hc
				if (knownVars.contains(GeometryQuantity.SideLengthC.ordinal())) {
					if (knownVars.contains(GeometryQuantity.BaseHeightC.ordinal())) {
						deriveFromTwo(variant, GeometryQuantity.SideLengthC, GeometryQuantity.BaseHeightC);
						return true;
					}
				}
				// Reuses deriveFromVolume, which divides the volume by the height when asked for
				// the base area.
				if (knownVars.contains(GeometryQuantity.Volume.ordinal())
					&& knownVars.contains(GeometryQuantity.Height.ordinal())) {
					deriveFromVolume(variant);
					return true;
				}
				// Uses the total and lateral areas: half of their difference is the base area.
				if (knownVars.contains(GeometryQuantity.Area.ordinal())
					&& knownVars.contains(GeometryQuantity.FaceArea.ordinal())) {
					deriveBaseArea();
					return true;
				}
				// Three sides alone fix the triangle, so the solver can produce the area without
				// any angle or height.
				if (knownVars.contains(GeometryQuantity.SideLengthA.ordinal())
					&& knownVars.contains(GeometryQuantity.SideLengthB.ordinal())
					&& knownVars.contains(GeometryQuantity.SideLengthC.ordinal())) {
					deriveFromThree(variant, GeometryQuantity.SideLengthA, GeometryQuantity.SideLengthB, GeometryQuantity.SideLengthC);
					return true;
				}
				// Two sides plus the angle named for the third side are passed as three solver
				// inputs; the later pairs follow the same pattern for the other angles.
				if (knownVars.contains(GeometryQuantity.SideLengthA.ordinal())
					&& knownVars.contains(GeometryQuantity.SideLengthB.ordinal())) {
					if (knownVars.contains(GeometryQuantity.BaseGamma.ordinal())) {
						deriveFromThree(variant, GeometryQuantity.SideLengthA, GeometryQuantity.SideLengthB, GeometryQuantity.BaseGamma);
						return true;
					}
				}
				if (knownVars.contains(GeometryQuantity.SideLengthA.ordinal())
					&& knownVars.contains(GeometryQuantity.SideLengthC.ordinal())) {
					if (knownVars.contains(GeometryQuantity.BaseBeta.ordinal())) {
						deriveFromThree(variant, GeometryQuantity.SideLengthA, GeometryQuantity.SideLengthC, GeometryQuantity.BaseBeta);
						return true;
					}
				}
				if (knownVars.contains(GeometryQuantity.SideLengthC.ordinal())
					&& knownVars.contains(GeometryQuantity.SideLengthB.ordinal())) {
					if (knownVars.contains(GeometryQuantity.BaseAlpha.ordinal())) {
						deriveFromThree(variant, GeometryQuantity.SideLengthC, GeometryQuantity.SideLengthB, GeometryQuantity.BaseAlpha);
						return true;
					}
				}
				break;
			// Each angle is derived from the other two angles, or from a side and a base height as
			// the code pairs them (for alpha: b with hc, or c with hb).
			case BaseAlpha:
				// beta, gamma
				if (knownVars.contains(GeometryQuantity.BaseBeta.ordinal())) {
					if (knownVars.contains(GeometryQuantity.BaseGamma.ordinal())) {
						deriveFromTwo(variant, GeometryQuantity.BaseBeta, GeometryQuantity.BaseGamma);
						return true;
					}
				}
				// b, hc
				if (knownVars.contains(GeometryQuantity.SideLengthB.ordinal())) {
					if (knownVars.contains(GeometryQuantity.BaseHeightC.ordinal())) {
						deriveFromTwo(variant, GeometryQuantity.SideLengthB, GeometryQuantity.BaseHeightC);
						return true;
					}
				}
				// c, hb
				if (knownVars.contains(GeometryQuantity.SideLengthC.ordinal())) {
					if (knownVars.contains(GeometryQuantity.BaseHeightB.ordinal())) {
						deriveFromTwo(variant, GeometryQuantity.SideLengthC, GeometryQuantity.BaseHeightB);
						return true;
					}
				}
				break;
			case BaseBeta:
				// alpha, gamma
				if (knownVars.contains(GeometryQuantity.BaseAlpha.ordinal())) {
					if (knownVars.contains(GeometryQuantity.BaseGamma.ordinal())) {
						deriveFromTwo(variant, GeometryQuantity.BaseAlpha, GeometryQuantity.BaseGamma);
						return true;
					}
				}
				// a, hc
				if (knownVars.contains(GeometryQuantity.SideLengthA.ordinal())) {
					if (knownVars.contains(GeometryQuantity.BaseHeightC.ordinal())) {
						deriveFromTwo(variant, GeometryQuantity.SideLengthA, GeometryQuantity.BaseHeightC);
						return true;
					}
				}
				// c, ha
				if (knownVars.contains(GeometryQuantity.SideLengthC.ordinal())) {
					if (knownVars.contains(GeometryQuantity.BaseHeightA.ordinal())) {
						deriveFromTwo(variant, GeometryQuantity.SideLengthC, GeometryQuantity.BaseHeightA);
						return true;
					}
				}
				break;
			case BaseGamma:
				// beta, alpha
				if (knownVars.contains(GeometryQuantity.BaseBeta.ordinal())) {
					if (knownVars.contains(GeometryQuantity.BaseAlpha.ordinal())) {
						deriveFromTwo(variant, GeometryQuantity.BaseAlpha, GeometryQuantity.BaseBeta);
						return true;
					}
				}
				// a, hb
				if (knownVars.contains(GeometryQuantity.SideLengthA.ordinal())) {
					if (knownVars.contains(GeometryQuantity.BaseHeightB.ordinal())) {
						deriveFromTwo(variant, GeometryQuantity.SideLengthA, GeometryQuantity.BaseHeightB);
						return true;
					}
				}
				// b, ha
				if (knownVars.contains(GeometryQuantity.SideLengthB.ordinal())) {
					if (knownVars.contains(GeometryQuantity.BaseHeightA.ordinal())) {
						deriveFromTwo(variant, GeometryQuantity.SideLengthB, GeometryQuantity.BaseHeightA);
						return true;
					}
				}
				break;
			default:
				break;
		}
		// Reached after a break when no rule of the chosen case matched, or when the quantity has
		// no case at all.
		return false;
	}
	
    @Override
    public String getName() {
        // The same translated name is returned by getTitle, so the instance and static names
        // cannot drift apart.
        return Translator.translate("Graniastosłup trójkątny");
    }
    
    /**
     * Returns the largest known base height, or 0 when none is set; for heights 4, null and 2.4 it
     * returns 4. Callers check that at least one height is non-null before dividing by twice this
     * value.
     */
    private double maxBaseHeight() {
        double value = (baseHeightA != null) ? baseHeightA.getValue() : 0;
        if (baseHeightB != null) {
            value = Math.max(value, baseHeightB.getValue());
        }
        if (baseHeightC != null) {
            value = Math.max(value, baseHeightC.getValue());
        }
        return value;
    }

    /**
     * Same idea for sides: for 3, null and 5 it returns 5, and 0 if all are null, so callers guard
     * before using it as a divisor.
     */
    private double maxSideLength() {
        double value = (sideLengthA != null) ? sideLengthA.getValue() : 0;
        if (sideLengthB != null) {
            value = Math.max(value, sideLengthB.getValue());
        }
        if (sideLengthC != null) {
            value = Math.max(value, sideLengthC.getValue());
        }
        return value;
    }

    public static String getTitle() {
        return Translator.translate("Graniastosłup trójkątny");
    }
    
    /**
     * The cells and labels fields are inherited; they are assigned before formulas is built so
     * that both views share the same term table.
     */
    public TriangularPrism(TermTable terms, LinkedHashMap<Integer, String> labels) {
    	super();
    	this.cells = terms;
    	this.labels = labels;
    	formulas = new PrismFormulas(terms, labels);
    }
	
	/**
	 * Builds a prism with the default term table and labels from PrismFormulas.
	 */
	public TriangularPrism() {
		this(PrismFormulas.buildFormulas(), PrismFormulas.buildLabels());
	}
	
    // h = (Pc - 2Pp) / (a + b + c)
	public void deriveHeightFromArea() {
		// Returns without touching any calculation section when an input is missing; second is the
		// inherited field that holds the total area.
		if (baseArea == null || sideLengthA == null || sideLengthB == null
			|| sideLengthC == null || second == null) {
			return;
		}
		int variant = GeometryQuantity.Height.ordinal();
		beginCalculation(variant);
		// The steps are written in a fixed order: general formula, the input values, the
		// substituted formula, then the simplified result.
		getCalculations(variant).addEntry(new MathEntry(formulas.height()));
		buildCalculations(variant, new int[] {GeometryQuantity.Area.ordinal(), GeometryQuantity.BaseArea.ordinal(), GeometryQuantity.SideLengthA.ordinal(),
			GeometryQuantity.SideLengthB.ordinal(), GeometryQuantity.SideLengthC.ordinal()});
		getCalculations(variant).addEntry(new MathEntry(formulas.buildHeight(second, baseArea, sideLengthA, sideLengthB, sideLengthC)));
		// For total area 84, base area 6 and sides 3, 4 and 5 this builds (84 - 2*6) / (3 + 4 +
		// 5), which simplifies to 6.
		Expression div = new Expression(
				Expression.add(second, Expression.multiply(baseArea, new Rational(-2))),
			Expression.Operator.Division);
		div.setDivisor(Expression.sum(sideLengthA, sideLengthB, sideLengthC));
		div.simplify();
		// setCellContent stores the height without firing a change notification, unlike setHeight.
		setCellContent(variant, div);
		getCalculations(variant).addEntry(new MathEntry(formulas.formatTermWithArg(variant, div)));
		endCalculation(variant);
	}
	
	
	// Pc = 2Pp + Pb
	public void deriveAreaFromFaceArea() {
		// Needs only the base area and the lateral area; the sides are not used on this route.
		if (baseArea == null || faceArea == null) {
			return;
		}
		int variant = GeometryQuantity.Area.ordinal();
		beginCalculation(variant);
		getCalculations(variant).addEntry(new MathEntry(formulas.area()));
		buildCalculations(variant, new int[] {GeometryQuantity.BaseArea.ordinal(), GeometryQuantity.FaceArea.ordinal()});
		getCalculations(variant).addEntry(new MathEntry(formulas.buildArea(baseArea, faceArea)));
		// Writes the total area straight into the inherited field, bypassing setCellContent; for
		// base area 6 and lateral area 72 it is 2*6 + 72 = 84.
		this.second = Expression.add(Expression.multiply(baseArea, new Rational(2)), faceArea);
		getCalculations(variant).addEntry(new MathEntry(formulas.formatTermWithArg(variant, second)));
		endCalculation(variant);
	}
	
	//Pc= 2Pp + Pb
	public void deriveAreaFromSides() {
		// Needs the height and all three sides because the lateral part is built here as a*h + b*h
		// + c*h.
		if (baseArea == null || sideLengthA == null || sideLengthB == null
			|| sideLengthC == null || height == null) {
			return;
		}
		int variant = GeometryQuantity.Area.ordinal();
		beginCalculation(variant);
		getCalculations(variant).addEntry(new MathEntry(formulas.areaFull()));
		buildCalculations(variant, new int[] {GeometryQuantity.BaseArea.ordinal(), GeometryQuantity.SideLengthA.ordinal(),
			GeometryQuantity.SideLengthB.ordinal(), GeometryQuantity.SideLengthC.ordinal(), GeometryQuantity.Height.ordinal()});
		getCalculations(variant).addEntry(new MathEntry(formulas.buildAreaFull(baseArea, sideLengthA, sideLengthB, sideLengthC, height)));
		// For base area 6, sides 3, 4 and 5 and height 6 this gives 12 + (18 + 24 + 30) = 84; the
		// expression is stored unsimplified.
		this.second = Expression.add(
			Expression.multiply(baseArea, new Rational(2)),
			Expression.sum(Expression.multiply(sideLengthA, height),
				Expression.multiply(sideLengthB, height), Expression.multiply(sideLengthC, height))
			);
		getCalculations(variant).addEntry(new MathEntry(formulas.formatTermWithArg(variant, this.second)));
		endCalculation(variant);
	}
	
	// Pp = (Pc - Pb) / 2
	public void deriveBaseArea() {
		// Uses the inherited total-area field; returns quietly if it has not been set yet.
		if (second == null || faceArea == null) {
			return;
		}
		int variant = GeometryQuantity.BaseArea.ordinal();
		beginCalculation(variant);
		getCalculations(variant).addEntry(new MathEntry(formulas.baseArea()));
		buildCalculations(variant, new int[] {GeometryQuantity.Area.ordinal(), GeometryQuantity.FaceArea.ordinal()});
		getCalculations(variant).addEntry(new MathEntry(formulas.buildBaseArea(second, faceArea)));
		// baseArea first holds the difference Pc - Pb and is then replaced by half of it, so a
		// reader in between would see the unhalved value; for 84 and 72 the final value is 6.
		baseArea = Expression.add(second, Expression.negate(faceArea));
		Numeric result = Expression.multiply(baseArea, new Rational(1, 2));
		baseArea = result;
		getCalculations(variant).addEntry(new MathEntry(formulas.formatTermWithArg(variant, result)));
		endCalculation(variant);
	}
	
	// side = (Pb - x * h - y * h) / h
	public void deriveSideLength(GeometryQuantity variant) {
		// Chooses the two sides other than the requested one: for a it uses b and c, for b it uses
		// a and c, and for c it uses a and b.
		GeometryQuantity primary = GeometryQuantity.SideLengthA;
		GeometryQuantity secondary;
		if (variant == primary) {
			primary = GeometryQuantity.SideLengthB;
			secondary = GeometryQuantity.SideLengthC;
		} else {
			secondary = GeometryQuantity.SideLengthB;
			// Only when the request is side b is the secondary side moved on to c; a request for c
			// keeps a and b.
			if (variant == secondary) {
				secondary = GeometryQuantity.SideLengthC;
			}
		}
		Numeric a = getCellContent(primary.ordinal());
		Numeric b = getCellContent(secondary.ordinal());
		
		// Reads the other two sides through getCellContent so that the index chosen above decides
		// which fields are used.
		if (a == null || b == null || height == null || faceArea == null) {
			return;
		}
		
		int index = variant.ordinal();
		beginCalculation(index);
		getCalculations(index).addEntry(new MathEntry(formulas.sideLength(index)));
		buildCalculations(index, new int[] {primary.ordinal(), secondary.ordinal(), GeometryQuantity.Height.ordinal(), GeometryQuantity.FaceArea.ordinal()});
		getCalculations(index).addEntry(new MathEntry(formulas.buildSideLength(index, faceArea, a, b, height)));
		// For lateral area 72, height 6 and the other sides 4 and 5 this is (72 - 24 - 30) / 6 =
		// 3.
		Expression side = new Expression(
			Expression.sum(faceArea,
				Expression.negate(Expression.multiply(a, height)),
				Expression.negate(Expression.multiply(b, height))),
			Expression.Operator.Division);
		side.setDivisor(height.clone());
		side.simplify();
		setCellContent(index, side);
		getCalculations(index).addEntry(new MathEntry(formulas.formatTermWithArg(index, side)));
		endCalculation(index);
	}
	
	/**
	 * Lateral area as the sum of each side times the prism height; for sides 3, 4 and 5 and height
	 * 6 it is 18 + 24 + 30 = 72.
	 */
	public void deriveFaceArea() {
		if (sideLengthA == null || sideLengthB == null || sideLengthC == null || height == null) {
			return;
		}
		
		int variant = GeometryQuantity.FaceArea.ordinal();
		beginCalculation(variant);
		getCalculations(variant).addEntry(new MathEntry(formulas.faceAreaFromSides()));
		buildCalculations(variant, new int[] {GeometryQuantity.SideLengthA.ordinal(), GeometryQuantity.SideLengthB.ordinal(), GeometryQuantity.SideLengthC.ordinal(), GeometryQuantity.Height.ordinal()});
		getCalculations(variant).addEntry(new MathEntry(formulas.buildFaceAreaFromSides(sideLengthA, sideLengthB, sideLengthC, height)));
		// Assigned straight to the field, so no change notification fires and the sum is left
		// unsimplified.
		faceArea = Expression.sum(
			Expression.multiply(sideLengthA, height), Expression.multiply(sideLengthB, height), Expression.multiply(sideLengthC, height));
		getCalculations(variant).addEntry(new MathEntry(formulas.formatTermWithArg(variant, faceArea)));
		endCalculation(variant);
	}
	
	// Pb = Pc - 2Pp
	public void deriveFaceAreaFromArea() {
		if (second == null || baseArea == null) {
			return;
		}
		int variant = GeometryQuantity.FaceArea.ordinal();
		beginCalculation(variant);
		getCalculations(variant).addEntry(new MathEntry(formulas.faceArea()));
		buildCalculations(variant, new int[] {GeometryQuantity.Area.ordinal(), GeometryQuantity.BaseArea.ordinal()});
		getCalculations(variant).addEntry(new MathEntry(formulas.buildFaceArea(second, baseArea)));
		// For total area 84 and base area 6 this gives 84 + (-2)*6 = 72.
		faceArea = Expression.add(second, Expression.multiply(baseArea, new Rational(-2)));
		getCalculations(variant).addEntry(new MathEntry(formulas.formatTermWithArg(variant, faceArea)));
		endCalculation(variant);
	}
	
	/**
	 * Divides the lateral area by the perimeter; for 72 and sides 3, 4 and 5 the height is 72 / 12
	 * = 6.
	 */
	public void deriveHeightFromFaceArea() {
		if (sideLengthA == null || sideLengthB == null || sideLengthC == null || faceArea == null) {
			return;
		}
		
		// h = Pb / (a + b + c)
		int variant = GeometryQuantity.Height.ordinal();
		beginCalculation(variant);
		getCalculations(variant).addEntry(new MathEntry(formulas.heightFromFaceArea()));
		buildCalculations(variant, new int[] {GeometryQuantity.SideLengthA.ordinal(), GeometryQuantity.SideLengthB.ordinal(), GeometryQuantity.SideLengthC.ordinal(), GeometryQuantity.FaceArea.ordinal()});
		getCalculations(variant).addEntry(new MathEntry(formulas.buildHeightFromFaceArea(faceArea, sideLengthA, sideLengthB, sideLengthC)));
		Expression div = new Expression(faceArea.clone(), Expression.Operator.Division);
		div.setDivisor(Expression.sum(sideLengthA, sideLengthB, sideLengthC));
		div.simplify();
		setCellContent(variant, div);
		getCalculations(variant).addEntry(new MathEntry(formulas.formatTermWithArg(variant, div)));
		endCalculation(variant);
	}
	
	/**
	 * Two-input form of deriveFromThree; the null third value makes that method feed the solver
	 * only two inputs.
	 */
	public void deriveFromTwo(GeometryQuantity variant, GeometryQuantity quantity, GeometryQuantity secondVar) {
		deriveFromThree(variant, quantity, secondVar, null);
	}

	@Override
	public void resetSections() {
		// Drops every derived value before the inherited reset, so the next recalculation starts
		// again from the entered inputs only.
		for (Integer output : outputs) {
			setCellContent(output, null);
		}
		super.resetSections();
	}
	
	// solves the base triangle for the requested quantity
	public void deriveFromThree(GeometryQuantity variant, GeometryQuantity quantity, GeometryQuantity v2, GeometryQuantity v3) {
		// zachowaj wartości wejściowe
		Numeric result3 = null;
		// Reads the inputs through getCellContent so the GeometryQuantity arguments choose the
		// fields; v3 is optional.
		Numeric result1 = getCellContent(quantity.ordinal());
		Numeric result2 = getCellContent(v2.ordinal());
		if (v3 != null) {
			result3 = getCellContent(v3.ordinal());
		}
		// brakuje wymaganych wartości
		if (result1 == null || result2 == null || (v3 != null && result3 == null)) {
			return;
		}
		
		// upewnij się że model istnieje
		ensureModel();
		
		// nadal brak modelu
		if (model == null) {
			return;
		}
		
		int index = variant.ordinal();
		// Within this method the local named second shadows the inherited total-area field; here
		// it is only the solver element for v2.
		TriangleProperty first = toElement(quantity);
		TriangleProperty second = toElement(v2);
		TriangleProperty third = (v3 != null) ? toElement(v3) : null;
		
		// rozwiąż trójkąt podstawy
		TriangleProperty solved = toElement(variant);
		// The solver is told which element is wanted before any values arrive.
		model.setFocusSide(solved);
		// Auto-update is off while all but the last input are loaded, and turned on just before
		// the last one, so the solver recomputes once with every input present.
		model.setAutoUpdate(false);
		model.evaluate(first.ordinal(), result1);
		if (third != null) {
			model.evaluate(second.ordinal(), result2);
			model.setAutoUpdate(true);
			model.evaluate(third.ordinal(), result3);
		} else {
			model.setAutoUpdate(true);
			model.evaluate(second.ordinal(), result2);
		}
		
		// ustaw wynik i zapisz obliczenia i dowody
		if (model.getCellContent(solved.ordinal()) == null) {
			return;
		}
		beginCalculation(index);
		// Term references are resolved before the solver's formula section is copied, so the
		// copied steps carry this prism's terms.
		model.resolveTermReferences(solved.ordinal());
		appendCalculations(index, model.getFormulaSection(solved.ordinal()));
		if (third != null) {
			// The input list passed to buildCalculations matches how many inputs were given: two
			// or three.
			buildCalculations(index, new int[] {quantity.ordinal(), v2.ordinal(), v3.ordinal()});
		} else {
			buildCalculations(index, new int[] {quantity.ordinal(), v2.ordinal()});
		}
		// The solver's result is stored with setCellContent, so no change notification fires for
		// derived values.
		setCellContent(index, model.getCellContent(solved.ordinal()));
		appendCalculationsUpTo(index, model.getCalculations(solved.ordinal()), 0);
		
		endCalculation(index);
	}
	
	
	// h = V / Pp, Pp = V / h
	public void deriveFromVolume(GeometryQuantity variant) {
		// The same method serves both directions: for base area the divisor is the height,
		// otherwise it is the base area. For volume 36 and base area 6 the height is 6.
		GeometryQuantity currentVar = variant == GeometryQuantity.BaseArea ? GeometryQuantity.Height : GeometryQuantity.BaseArea;
		Numeric sideLength = getCellContent(currentVar.ordinal());
		
		// The local named sideLength holds whichever divisor was chosen above, not a side length.
		if (sideLength == null || volume == null) {
			return;
		}
		
		int index = variant.ordinal();
		beginCalculation(index);
		getCalculations(index).addEntry(new MathEntry(formulas.heightFromVolume(index)));
		buildCalculations(index, new int[] {currentVar.ordinal(), GeometryQuantity.Volume.ordinal()});
		getCalculations(index).addEntry(new MathEntry(formulas.buildHeightFromVolume(index, volume, sideLength)));
		Expression div = new Expression(volume.clone(), Expression.Operator.Division);
		div.setDivisor(sideLength.clone());
		div.simplify();
		setCellContent(index, div);
		getCalculations(index).addEntry(new MathEntry(formulas.formatTermWithArg(index, div)));
		endCalculation(index);
	}
	
	
	// V = Pp * h
	public void deriveVolume() {
		if (baseArea == null || height == null) {
			return;
		}
		int variant = GeometryQuantity.Volume.ordinal();
		beginCalculation(variant);
		getCalculations(variant).addEntry(new MathEntry(formulas.volume()));
		buildCalculations(variant, new int[] {GeometryQuantity.BaseArea.ordinal(), GeometryQuantity.Height.ordinal()});
		getCalculations(variant).addEntry(new MathEntry(formulas.buildVolume(baseArea, height)));
		// For base area 6 and height 6 the volume is 36; the product is stored unsimplified.
		volume = Expression.multiply(baseArea, height);
		getCalculations(variant).addEntry(new MathEntry(formulas.formatTermWithArg(variant, volume)));
		endCalculation(variant);
	}
	
	@Override
	public Numeric getCellContent(int column) {
        // The column must be a valid GeometryQuantity ordinal, or values()[column] throws
        // ArrayIndexOutOfBoundsException.
        GeometryQuantity quantity = GeometryQuantity.values()[column];
        switch (quantity) {
            case SideLengthA:
                return getSideLengthA();
            case SideLengthB:
                return getSideLengthB();
            case SideLengthC:
                return getSideLengthC();
            case Height:
                return getHeight();
            case Area:
                // Total area is read through the inherited getNext rather than from a field in
                // this class.
                return getNext();
            case Volume:
                return getVolume();
            case FaceArea:
                return getFaceArea();
            case BaseHeightA:
                return getBaseHeightA();
            case BaseHeightB:
                return getBaseHeightB();
            case BaseHeightC:
                return getBaseHeightC();
            case BaseArea:
                return getBaseArea();
            case BaseAlpha:
                return getBaseAlpha();
            case BaseBeta:
                return getBaseBeta();
            case BaseGamma:
                return getBaseGamma();
            default:
                return null;
        }
    }
	
	public Numeric getBaseAlpha() {
        return baseAlpha;
    }
	
	public Numeric getBaseArea() {
        return baseArea;
    }
	
	public Numeric getBaseBeta() {
        return baseBeta;
    }
	
	public Numeric getBaseGamma() {
        return baseGamma;
    }
	
	@Override
	public ErrorLog evaluate(int column, Numeric value) {
        // Same ordinal rule as getCellContent: an out-of-range column throws before any validation
        // runs.
        GeometryQuantity quantity = GeometryQuantity.values()[column];
        
        // Sprawdź błędy
        refreshCell(column);
        // refreshCell runs before replaceCell; only a failed log is returned to the caller.
        ErrorLog errors = replaceCell(column, value);
        if (errors.isFailed()) {
            return errors;
        }
        
        switch (quantity) {
            case SideLengthA:
                setSideLengthA(value);
                // On success every branch returns null, not an empty ErrorLog, so callers must
                // treat null as success.
                return null;
            case SideLengthB:
                setSideLengthB(value);
                return null;
            case SideLengthC:
                setSideLengthC(value);
                return null;
            case Height:
                setHeight(value);
                return null;
            case Area:
            	// Total area goes through setCurrent, which is overridden below to add the change
            	// notification.
            	setCurrent(value);
                return null;
            case Volume:
                setVolume(value);
                return null;
            case FaceArea:
                setFaceArea(value);
                return null;
            case BaseHeightA:
                setBaseHeightA(value);
                return null;
            case BaseHeightB:
                setBaseHeightB(value);
                return null;
            case BaseHeightC:
                setBaseHeightC(value);
                return null;
            case BaseArea:
                setBaseArea(value);
                return null;
            case BaseAlpha:
                setBaseAlpha(value);
                return null;
            case BaseBeta:
                setBaseBeta(value);
                return null;
            case BaseGamma:
                setBaseGamma(value);
                return null;
            default:
                return null;
        }
    }
	
	public Numeric getBaseHeightA() {
        return baseHeightA;
    }
	
	@Override
	public void setCellContent(int column, Numeric value) {
        // Raw store with no notification, used by the derive methods and resetSections; Area
        // writes the inherited second field.
        GeometryQuantity quantity = GeometryQuantity.values()[column];
        switch (quantity) {
            case SideLengthA:
            	sideLengthA = value;
                break;
            case SideLengthB:
            	sideLengthB = value;
                break;
            case SideLengthC:
            	sideLengthC = value;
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
            case FaceArea:
            	faceArea = value;
                break;
            case BaseHeightA:
            	baseHeightA = value;
                break;
            case BaseHeightB:
            	baseHeightB = value;
                break;
            case BaseHeightC:
            	baseHeightC = value;
                break;
            case BaseArea:
            	baseArea = value;
                break;
            case BaseAlpha:
            	baseAlpha = value;
                break;
            case BaseBeta:
            	baseBeta = value;
                break;
            case BaseGamma:
            	baseGamma = value;
                break;
            default:
                break;
        }
    }
	
	public Numeric getBaseHeightB() {
        return baseHeightB;
    }
	
	public Numeric getBaseHeightC() {
        return baseHeightC;
    }
	
	public Numeric getFaceArea() {
        return faceArea;
    }
	
	public Numeric getHeight() {
        return height;
    }
	
	public Numeric getSideLengthA() {
        return sideLengthA;
    }
	
	public Numeric getSideLengthB() {
        return sideLengthB;
    }
	
	public Numeric getSideLengthC() {
        return sideLengthC;
    }
	
	public Numeric getVolume() {
        return volume;
    }
	
	public void setBaseAlpha(Numeric value) {
        // Each setter keeps the previous value so notifyCellChanged can report both the old and
        // the new value.
        Numeric prevValue = baseAlpha;
        baseAlpha = value;
        if (baseAlpha != null) {
            // The flag is set on the caller's own object before it is stored, so the caller sees
            // the change too; the other angle setters do the same.
            baseAlpha.setNegative(true);
        }
        notifyCellChanged(GeometryQuantity.BaseAlpha.ordinal(), baseAlpha, prevValue);
    }
	
	public void setBaseArea(Numeric value) {
        Numeric prevValue = baseArea;
        baseArea = value;
        notifyCellChanged(GeometryQuantity.BaseArea.ordinal(), baseArea, prevValue); 
    }
	
	public void setBaseBeta(Numeric value) {
        Numeric prevValue = baseBeta;
        baseBeta = value;
        if (baseBeta != null) {
            baseBeta.setNegative(true);
        }
        notifyCellChanged(GeometryQuantity.BaseBeta.ordinal(), baseBeta, prevValue);
    }
	
	public void setBaseGamma(Numeric value) {
        Numeric prevValue = baseGamma;
        baseGamma = value;
        if (value != null) {
            baseGamma.setNegative(true);
        }
        notifyCellChanged(GeometryQuantity.BaseGamma.ordinal(), baseGamma, prevValue);
    }
	
	public void setBaseHeightA(Numeric value) {
        Numeric prevValue = baseHeightA;
        baseHeightA = value;
        notifyCellChanged(GeometryQuantity.BaseHeightA.ordinal(), baseHeightA, prevValue); 
    }
	
	public void setBaseHeightB(Numeric value) {
        Numeric prevValue = baseHeightB;
        baseHeightB = value;
        notifyCellChanged(GeometryQuantity.BaseHeightB.ordinal(), baseHeightB, prevValue); 
    }
	
	public void setBaseHeightC(Numeric value) {
        Numeric prevValue = baseHeightC;
        baseHeightC = value;
        notifyCellChanged(GeometryQuantity.BaseHeightC.ordinal(), baseHeightC, prevValue); 
    }
	
	public void setFaceArea(Numeric value) {
        Numeric prevValue = faceArea;
        faceArea = value;
        notifyCellChanged(GeometryQuantity.FaceArea.ordinal(), faceArea, prevValue); 
    }
	
	public void setHeight(Numeric value) {
        Numeric prevValue = height;
        height = value;
        notifyCellChanged(GeometryQuantity.Height.ordinal(), height, prevValue);
    }
	
	public void setSideLengthA(Numeric value) {
        Numeric prevValue = sideLengthA;
        sideLengthA = value; 
        notifyCellChanged(GeometryQuantity.SideLengthA.ordinal(), sideLengthA, prevValue);
    }
	
	@Override
	public void clear() {
        // Nulls every quantity field declared here; the solver model and formulas are kept, and
        // the inherited state is reset by super.clear.
        sideLengthA = null;
        sideLengthB = null;
        sideLengthC = null;
        height = null;
        volume = null;
        faceArea = null;
        baseHeightA = null;
        baseHeightB = null;
        baseHeightC = null;
        baseArea = null;
        baseAlpha = null;
        baseBeta = null;
        baseGamma = null;
        super.clear();
    }
	
	public void setSideLengthB(Numeric value) {
        Numeric prevValue = sideLengthB;
        sideLengthB = value; 
        notifyCellChanged(GeometryQuantity.SideLengthB.ordinal(), sideLengthB, prevValue); 
    }
	
	public void setSideLengthC(Numeric value) {
        Numeric prevValue = sideLengthC;
        sideLengthC = value; 
        notifyCellChanged(GeometryQuantity.SideLengthC.ordinal(), sideLengthC, prevValue); 
    }
	
	public void setVolume(Numeric value) {
        Numeric prevValue = volume;
        volume = value;
        notifyCellChanged(GeometryQuantity.Volume.ordinal(), volume, prevValue);
    }
	@Override
	protected void recalculateAll() {
		// The inherited reset runs first so the derivation starts from a clean state.
		onReset();
		
        // Working copies of inputs and outputs, so adding to knownVars never changes the inherited
        // lists; the casts are raw because clone returns Object.
        ArrayList<Integer> knownVars = (ArrayList)inputs.clone();
        knownVars.addAll((ArrayList)outputs.clone());
        
        // repeat until no further quantity can be derived
        boolean derived;
        // Each pass checks every quantity in a fixed order. With a, b, c and the height as inputs,
        // the first pass derives the base area and the lateral area, and the second pass derives
        // the base heights, the total area and the volume. Pass 1 does not, because the base area
        // only enters knownVars at the end of that pass.
        do {
            derived = false;
            // A quantity is added as an output only when canDerive reports that a rule ran.
            if (canDerive(GeometryQuantity.SideLengthA, knownVars)) {
				addOutput(GeometryQuantity.SideLengthA.ordinal());
				derived = true;
			}
            if (canDerive(GeometryQuantity.SideLengthB, knownVars)) {
				addOutput(GeometryQuantity.SideLengthB.ordinal());
				derived = true;
			}
            if (canDerive(GeometryQuantity.SideLengthC, knownVars)) {
				addOutput(GeometryQuantity.SideLengthC.ordinal());
				derived = true;
			}
            if (canDerive(GeometryQuantity.BaseHeightA, knownVars)) {
				addOutput(GeometryQuantity.BaseHeightA.ordinal());
				derived = true;
			}
            if (canDerive(GeometryQuantity.BaseHeightB, knownVars)) {
				addOutput(GeometryQuantity.BaseHeightB.ordinal());
				derived = true;
			}
            if (canDerive(GeometryQuantity.BaseHeightC, knownVars)) {
				addOutput(GeometryQuantity.BaseHeightC.ordinal());
				derived = true;
			}
            if (canDerive(GeometryQuantity.BaseArea, knownVars)) {
				addOutput(GeometryQuantity.BaseArea.ordinal());
				derived = true;
			}
            if (canDerive(GeometryQuantity.Height, knownVars)) {
				addOutput(GeometryQuantity.Height.ordinal());
				derived = true;
			}
            if (canDerive(GeometryQuantity.BaseAlpha, knownVars)) {
				addOutput(GeometryQuantity.BaseAlpha.ordinal());
				derived = true;
			}
            if (canDerive(GeometryQuantity.BaseBeta, knownVars)) {
				addOutput(GeometryQuantity.BaseBeta.ordinal());
				derived = true;
			}
            if (canDerive(GeometryQuantity.BaseGamma, knownVars)) {
				addOutput(GeometryQuantity.BaseGamma.ordinal());
				derived = true;
			}
            // Total area is checked after the base quantities and the height, so in the same pass
            // it cannot see values derived above; those join knownVars only at the end of the
            // pass.
            if (canDerive(GeometryQuantity.Area, knownVars)) {
				addOutput(GeometryQuantity.Area.ordinal());
				derived = true;
			}
            if (canDerive(GeometryQuantity.Volume, knownVars)) {
				addOutput(GeometryQuantity.Volume.ordinal());
				derived = true;
			}
            if (canDerive(GeometryQuantity.FaceArea, knownVars)) {
				addOutput(GeometryQuantity.FaceArea.ordinal());
				derived = true;
			}
            // outputs is appended again each pass, so knownVars may hold duplicates; that is
            // harmless because it is only queried with contains.
            knownVars.addAll((ArrayList)outputs.clone());
        } while (derived);
	}
	
	@Override
	public ShapeType getResult() {
		// Tells callers, and the solver through setHelperRule, which shape this object is.
		return ShapeType.UnregularTriangularPrism;
	}
	
	/**
     * Ustawia wartość pola powierzchni
     */
    @Override 
    public void setCurrent(Numeric value) {
        // The old value is read from the inherited field before super.setCurrent runs, so the
        // notification carries both the old and the new total area.
        Numeric prevValue = second;
        super.setCurrent(value);
        notifyCellChanged(GeometryQuantity.Area.ordinal(), second, prevValue);
    }
    
	@Override
	protected ErrorLog computeResult(int column, Numeric value) {
		GeometryQuantity quantity = GeometryQuantity.values()[column];
		// The log is always tied to the column and its labels, even when nothing is added to it.
		ErrorLog errors = new ErrorLog(column, cells.termLabels(column));
		// A null value is valid here and yields an empty log with no range check at all.
		if (value == null) {
			return errors;
		}
		Bounds bounds = new Bounds(value.getValue());
		// NaN or infinite input returns at once with a single error and skips every bound below.
		if (Double.isNaN(bounds.getValue()) || Double.isInfinite(bounds.getValue())) {
			errors.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawna wartość")));
			return errors;
		}
		// Every quantity here is a length, area, volume or angle, so the lower bound is raised to
		// a strict 0.
		if (bounds.getValue() <= 0) {
			bounds.setMin(0);
			bounds.setMinStrict(true);
		}
		
		// Holds the bound computed in whichever branch runs; it stays 0 for the angle cases.
		double limit = 0;
		
		switch (quantity) {
			case SideLengthA:
				// The solver is built only if at least one other base-triangle value is known; the
				// side being checked is left out, and null fields are passed as they are.
				if (baseArea != null || sideLengthB != null || sideLengthC != null 
					|| baseHeightA != null || baseHeightB != null || baseHeightC != null
					|| baseAlpha != null || baseBeta != null || baseGamma != null) {
					TriangleSolver solver = new TriangleSolver(ShapeType.Triangle);
					solver.setCellContent(toElement(GeometryQuantity.SideLengthB).ordinal(), sideLengthB);
					solver.setCellContent(toElement(GeometryQuantity.SideLengthC).ordinal(), sideLengthC);
					solver.setCellContent(toElement(GeometryQuantity.BaseHeightA).ordinal(), baseHeightA);
					solver.setCellContent(toElement(GeometryQuantity.BaseHeightB).ordinal(), baseHeightB);
					solver.setCellContent(toElement(GeometryQuantity.BaseHeightC).ordinal(), baseHeightC);
					solver.setCellContent(toElement(GeometryQuantity.BaseArea).ordinal(), baseArea);
					solver.setCellContent(toElement(GeometryQuantity.BaseAlpha).ordinal(), baseAlpha);
					solver.setCellContent(toElement(GeometryQuantity.BaseBeta).ordinal(), baseBeta);
					solver.setCellContent(toElement(GeometryQuantity.BaseGamma).ordinal(), baseGamma);
					// The bounds object is handed to the solver together with the entered value,
					// and the final checkRange call reads that same object.
					solver.createSolvedEntry(toElement(quantity).ordinal(), value, bounds);
				}
				if (faceArea != null && height != null) {
					// With lateral area 24 and height 3 the limit is 24 / (3*2) = 4. The upper
					// bound becomes strict only when both the value and the current maximum equal
					// 4.
					limit = faceArea.getValue() / (height.getValue() * 2);
					if (MathUtils.isEqual(bounds.getValue(), limit)
						&& MathUtils.isEqual(bounds.getMax(), limit)) {
						bounds.setMax(limit);
						bounds.setMaxStrict(true);
					}
				}
				break;
			case SideLengthB:
				if (baseArea != null || sideLengthA != null || sideLengthC != null
					|| baseHeightA != null || baseHeightB != null || baseHeightC != null
					|| baseAlpha != null || baseBeta != null || baseGamma != null) {
					TriangleSolver solver = new TriangleSolver(ShapeType.Triangle);
					solver.setCellContent(toElement(GeometryQuantity.SideLengthA).ordinal(), sideLengthA);
					solver.setCellContent(toElement(GeometryQuantity.SideLengthC).ordinal(), sideLengthC);
					solver.setCellContent(toElement(GeometryQuantity.BaseHeightA).ordinal(), baseHeightA);
					solver.setCellContent(toElement(GeometryQuantity.BaseHeightB).ordinal(), baseHeightB);
					solver.setCellContent(toElement(GeometryQuantity.BaseHeightC).ordinal(), baseHeightC);
					solver.setCellContent(toElement(GeometryQuantity.BaseArea).ordinal(), baseArea);
					solver.setCellContent(toElement(GeometryQuantity.BaseAlpha).ordinal(), baseAlpha);
					solver.setCellContent(toElement(GeometryQuantity.BaseBeta).ordinal(), baseBeta);
					solver.setCellContent(toElement(GeometryQuantity.BaseGamma).ordinal(), baseGamma);
					solver.createSolvedEntry(toElement(quantity).ordinal(), value, bounds);
				}
				if (faceArea != null && height != null) {
					limit = faceArea.getValue() / (height.getValue() * 2);
					if (MathUtils.isEqual(bounds.getValue(), limit)
							&& MathUtils.isEqual(bounds.getMax(), limit)) {
							bounds.setMax(limit);
							bounds.setMaxStrict(true);
					}
				}
				break;
			case SideLengthC:
				if (baseArea != null || sideLengthA != null || sideLengthB != null
					|| baseHeightA != null || baseHeightB != null || baseHeightC != null
					|| baseAlpha != null || baseBeta != null || baseGamma != null) {
					TriangleSolver solver = new TriangleSolver(ShapeType.Triangle);
					solver.setCellContent(toElement(GeometryQuantity.SideLengthA).ordinal(), sideLengthA);
					solver.setCellContent(toElement(GeometryQuantity.SideLengthB).ordinal(), sideLengthB);
					solver.setCellContent(toElement(GeometryQuantity.BaseHeightA).ordinal(), baseHeightA);
					solver.setCellContent(toElement(GeometryQuantity.BaseHeightB).ordinal(), baseHeightB);
					solver.setCellContent(toElement(GeometryQuantity.BaseHeightC).ordinal(), baseHeightC);
					solver.setCellContent(toElement(GeometryQuantity.BaseArea).ordinal(), baseArea);
					solver.setCellContent(toElement(GeometryQuantity.BaseAlpha).ordinal(), baseAlpha);
					solver.setCellContent(toElement(GeometryQuantity.BaseBeta).ordinal(), baseBeta);
					solver.setCellContent(toElement(GeometryQuantity.BaseGamma).ordinal(), baseGamma);
					solver.createSolvedEntry(toElement(quantity).ordinal(), value, bounds);
				}
				if (faceArea != null && height != null) {
					limit = faceArea.getValue() / (height.getValue() * 2);
					if (MathUtils.isEqual(bounds.getValue(), limit)
							&& MathUtils.isEqual(bounds.getMax(), limit)) {
							bounds.setMax(limit);
							bounds.setMaxStrict(true);
					}
				}
				break;
			case Height:
				if (faceArea != null && (sideLengthA != null || sideLengthB != null || sideLengthC != null)) {
					// With lateral area 24 and largest known side 5 the limit is 24 / 10 = 2.4;
					// the base-height branch below is used only when no side is known.
					limit = faceArea.getValue() / (maxSideLength() * 2);
					if (MathUtils.isEqual(bounds.getValue(), limit)
							&& MathUtils.isEqual(bounds.getMax(), limit)) {
							bounds.setMax(limit);
							bounds.setMaxStrict(true);
					}
				} else if (faceArea != null && (baseHeightA != null || baseHeightB != null || baseHeightC != null)) {
					limit = faceArea.getValue() / (maxBaseHeight() * 2);
					if (MathUtils.isEqual(bounds.getValue(), limit)
							&& MathUtils.isEqual(bounds.getMax(), limit)) {
							bounds.setMax(limit);
							bounds.setMaxStrict(true);
					}
				}
				break;
			case Area:
				// With base area 6 the total area is compared against 12. If the value and the
				// current lower limit are both at most 12, the minimum becomes a strict 12.
				if (baseArea != null) {
					limit = baseArea.getValue() * 2;
					if (MathUtils.isLessOrEqual(bounds.getValue(), limit)
						&& MathUtils.isLessOrEqual(bounds.getLimit(), limit)) {
						bounds.setMin(limit);
						bounds.setMinStrict(true);
					}
				}
				// This check runs after the base-area one, so when both conditions hold the
				// lateral-area minimum replaces the one set above; the two height-based branches
				// run only if the lateral area is unknown.
				if (faceArea != null) {
					limit = faceArea.getValue();

					if (MathUtils.isLessOrEqual(bounds.getValue(), limit)
						&& MathUtils.isLessOrEqual(bounds.getLimit(), limit)) {
						bounds.setMin(limit);
						bounds.setMinStrict(true);
					}
				}
				else if (height != null && (sideLengthA != null || sideLengthB != null || sideLengthC != null)) {
					// For height 3 and largest side 5 the lower limit is 2*3*5 = 30.
					limit = 2 * height.getValue() * maxSideLength();

					if (MathUtils.isLessOrEqual(bounds.getValue(), limit)
						&& MathUtils.isLessOrEqual(bounds.getLimit(), limit)) {
						bounds.setMin(limit);
						bounds.setMinStrict(true);
					}
				}
				else if (height != null && (baseHeightA != null || baseHeightB != null || baseHeightC != null)) {
					limit = 2 * height.getValue() * maxBaseHeight();

					if (MathUtils.isLessOrEqual(bounds.getValue(), limit)
						&& MathUtils.isLessOrEqual(bounds.getLimit(), limit)) {
						bounds.setMin(limit);
						bounds.setMinStrict(true);
					}
				}
				break;
			case FaceArea:
				// The known total area is the ceiling for the lateral area, made strict only when
				// the value and the current maximum both equal it.
				if (second != null) {
					limit = second.getValue();
					if (MathUtils.isEqual(bounds.getValue(), limit)
						&& MathUtils.isEqual(bounds.getMax(), limit)) {
						bounds.setMax(limit);
						bounds.setMaxStrict(true);
					}
				}
				// Same product limit as for the total area, here applied to the lateral area as a
				// strict minimum.
				if (height != null && (sideLengthA != null || sideLengthB != null || sideLengthC != null)) {
					limit = 2 * height.getValue() * maxSideLength();

					if (MathUtils.isLessOrEqual(bounds.getValue(), limit)
						&& MathUtils.isLessOrEqual(bounds.getLimit(), limit)) {
						bounds.setMin(limit);
						bounds.setMinStrict(true);
					}
				}
				else if (height != null && (baseHeightA != null || baseHeightB != null || baseHeightC != null)) {
					limit = 2 * height.getValue() * maxBaseHeight();

					if (MathUtils.isLessOrEqual(bounds.getValue(), limit)
						&& MathUtils.isLessOrEqual(bounds.getLimit(), limit)) {
						bounds.setMin(limit);
						bounds.setMinStrict(true);
					}
				}
				break;
			case BaseHeightA:
				// For a base height, the solver receives the three sides and the other two
				// heights, but not the height being checked.
				if (baseArea != null || sideLengthB != null || sideLengthC != null
					|| sideLengthA != null || baseHeightB != null || baseHeightC != null
					|| baseAlpha != null || baseBeta != null || baseGamma != null) {
					TriangleSolver solver = new TriangleSolver(ShapeType.Triangle);
					solver.setCellContent(toElement(GeometryQuantity.SideLengthA).ordinal(), sideLengthA);
					solver.setCellContent(toElement(GeometryQuantity.SideLengthB).ordinal(), sideLengthB);
					solver.setCellContent(toElement(GeometryQuantity.SideLengthC).ordinal(), sideLengthC);
					solver.setCellContent(toElement(GeometryQuantity.BaseHeightB).ordinal(), baseHeightB);
					solver.setCellContent(toElement(GeometryQuantity.BaseHeightC).ordinal(), baseHeightC);
					solver.setCellContent(toElement(GeometryQuantity.BaseArea).ordinal(), baseArea);
					solver.setCellContent(toElement(GeometryQuantity.BaseAlpha).ordinal(), baseAlpha);
					solver.setCellContent(toElement(GeometryQuantity.BaseBeta).ordinal(), baseBeta);
					solver.setCellContent(toElement(GeometryQuantity.BaseGamma).ordinal(), baseGamma);
					solver.createSolvedEntry(toElement(quantity).ordinal(), value, bounds);
				}
				if (faceArea != null && height != null) {
					limit = faceArea.getValue() / (height.getValue() * 2);
					if (MathUtils.isEqual(bounds.getValue(), limit)
							&& MathUtils.isEqual(bounds.getMax(), limit)) {
							bounds.setMax(limit);
							bounds.setMaxStrict(true);
					}
				}
				break;
			case BaseHeightB:
				if (baseArea != null || sideLengthB != null || sideLengthC != null
					|| sideLengthA != null || baseHeightA != null || baseHeightC != null
					|| baseAlpha != null || baseBeta != null || baseGamma != null) {
					TriangleSolver solver = new TriangleSolver(ShapeType.Triangle);
					solver.setCellContent(toElement(GeometryQuantity.SideLengthA).ordinal(), sideLengthA);
					solver.setCellContent(toElement(GeometryQuantity.SideLengthB).ordinal(), sideLengthB);
					solver.setCellContent(toElement(GeometryQuantity.SideLengthC).ordinal(), sideLengthC);
					solver.setCellContent(toElement(GeometryQuantity.BaseHeightA).ordinal(), baseHeightA);
					solver.setCellContent(toElement(GeometryQuantity.BaseHeightC).ordinal(), baseHeightC);
					solver.setCellContent(toElement(GeometryQuantity.BaseArea).ordinal(), baseArea);
					solver.setCellContent(toElement(GeometryQuantity.BaseAlpha).ordinal(), baseAlpha);
					solver.setCellContent(toElement(GeometryQuantity.BaseBeta).ordinal(), baseBeta);
					solver.setCellContent(toElement(GeometryQuantity.BaseGamma).ordinal(), baseGamma);
					solver.createSolvedEntry(toElement(quantity).ordinal(), value, bounds);
				}
				if (faceArea != null && height != null) {
					limit = faceArea.getValue() / (height.getValue() * 2);
					if (MathUtils.isEqual(bounds.getValue(), limit)
							&& MathUtils.isEqual(bounds.getMax(), limit)) {
							bounds.setMax(limit);
							bounds.setMaxStrict(true);
					}
				}
				break;
			case BaseHeightC:
				if (baseArea != null || sideLengthB != null || sideLengthC != null
					|| sideLengthA != null || baseHeightA != null || baseHeightB != null
					|| baseAlpha != null || baseBeta != null || baseGamma != null) {
					TriangleSolver solver = new TriangleSolver(ShapeType.Triangle);
					solver.setCellContent(toElement(GeometryQuantity.SideLengthA).ordinal(), sideLengthA);
					solver.setCellContent(toElement(GeometryQuantity.SideLengthB).ordinal(), sideLengthB);
					solver.setCellContent(toElement(GeometryQuantity.SideLengthC).ordinal(), sideLengthC);
					solver.setCellContent(toElement(GeometryQuantity.BaseHeightA).ordinal(), baseHeightA);
					solver.setCellContent(toElement(GeometryQuantity.BaseHeightB).ordinal(), baseHeightB);
					solver.setCellContent(toElement(GeometryQuantity.BaseArea).ordinal(), baseArea);
					solver.setCellContent(toElement(GeometryQuantity.BaseAlpha).ordinal(), baseAlpha);
					solver.setCellContent(toElement(GeometryQuantity.BaseBeta).ordinal(), baseBeta);
					solver.setCellContent(toElement(GeometryQuantity.BaseGamma).ordinal(), baseGamma);
					solver.createSolvedEntry(toElement(quantity).ordinal(), value, bounds);
				}
				if (faceArea != null && height != null) {
					limit = faceArea.getValue() / (height.getValue() * 2);
					if (MathUtils.isEqual(bounds.getValue(), limit)
							&& MathUtils.isEqual(bounds.getMax(), limit)) {
							bounds.setMax(limit);
							bounds.setMaxStrict(true);
					}
				}
				break;
			case BaseArea:
				// Pp = 1/2 * a * ha
				if (sideLengthA != null || sideLengthB != null || sideLengthC != null
					|| baseHeightA != null || baseHeightB != null || baseHeightC != null
					|| baseAlpha != null || baseBeta != null || baseGamma != null) {
					TriangleSolver solver = new TriangleSolver(ShapeType.Triangle);
					solver.setCellContent(toElement(GeometryQuantity.SideLengthA).ordinal(), sideLengthA);
					solver.setCellContent(toElement(GeometryQuantity.SideLengthB).ordinal(), sideLengthB);
					solver.setCellContent(toElement(GeometryQuantity.SideLengthC).ordinal(), sideLengthC);
					solver.setCellContent(toElement(GeometryQuantity.BaseHeightA).ordinal(), baseHeightA);
					solver.setCellContent(toElement(GeometryQuantity.BaseHeightB).ordinal(), baseHeightB);
					solver.setCellContent(toElement(GeometryQuantity.BaseHeightC).ordinal(), baseHeightC);
					solver.setCellContent(toElement(GeometryQuantity.BaseAlpha).ordinal(), baseAlpha);
					solver.setCellContent(toElement(GeometryQuantity.BaseBeta).ordinal(), baseBeta);
					solver.setCellContent(toElement(GeometryQuantity.BaseGamma).ordinal(), baseGamma);
					solver.createSolvedEntry(toElement(quantity).ordinal(), value, bounds);
				}
				// With total area 84 the base-area limit is 42, made strict only when the value
				// and the current maximum both equal it.
				if (second != null) {
					limit = second.getValue() / 2;
					if (MathUtils.isEqual(bounds.getValue(), limit)
						&& MathUtils.isEqual(bounds.getMax(), limit)) {
						bounds.setMax(limit);
						bounds.setMaxStrict(true);
					}
				}
				break;
			case BaseAlpha:
				{
					// The angle cases build a solver even when every other field is null, and they
					// add no prism-level limit.
					TriangleSolver solver = new TriangleSolver(ShapeType.Triangle);
					solver.setCellContent(toElement(GeometryQuantity.SideLengthA).ordinal(), sideLengthA);
					solver.setCellContent(toElement(GeometryQuantity.SideLengthB).ordinal(), sideLengthB);
					solver.setCellContent(toElement(GeometryQuantity.SideLengthC).ordinal(), sideLengthC);
					solver.setCellContent(toElement(GeometryQuantity.BaseHeightA).ordinal(), baseHeightA);
					solver.setCellContent(toElement(GeometryQuantity.BaseHeightB).ordinal(), baseHeightB);
					solver.setCellContent(toElement(GeometryQuantity.BaseHeightC).ordinal(), baseHeightC);
					solver.setCellContent(toElement(GeometryQuantity.BaseArea).ordinal(), baseArea);
					solver.setCellContent(toElement(GeometryQuantity.BaseBeta).ordinal(), baseBeta);
					solver.setCellContent(toElement(GeometryQuantity.BaseGamma).ordinal(), baseGamma);
					solver.createSolvedEntry(toElement(quantity).ordinal(), value, bounds);
				}
				break;
			case BaseBeta:
				{
					TriangleSolver solver = new TriangleSolver(ShapeType.Triangle);
					solver.setCellContent(toElement(GeometryQuantity.SideLengthA).ordinal(), sideLengthA);
					solver.setCellContent(toElement(GeometryQuantity.SideLengthB).ordinal(), sideLengthB);
					solver.setCellContent(toElement(GeometryQuantity.SideLengthC).ordinal(), sideLengthC);
					solver.setCellContent(toElement(GeometryQuantity.BaseHeightA).ordinal(), baseHeightA);
					solver.setCellContent(toElement(GeometryQuantity.BaseHeightB).ordinal(), baseHeightB);
					solver.setCellContent(toElement(GeometryQuantity.BaseHeightC).ordinal(), baseHeightC);
					solver.setCellContent(toElement(GeometryQuantity.BaseArea).ordinal(), baseArea);
					solver.setCellContent(toElement(GeometryQuantity.BaseAlpha).ordinal(), baseAlpha);
					solver.setCellContent(toElement(GeometryQuantity.BaseGamma).ordinal(), baseGamma);
					solver.createSolvedEntry(toElement(quantity).ordinal(), value, bounds);
				}
				break;
			case BaseGamma:
				{
					TriangleSolver solver = new TriangleSolver(ShapeType.Triangle);
					solver.setCellContent(toElement(GeometryQuantity.SideLengthA).ordinal(), sideLengthA);
					solver.setCellContent(toElement(GeometryQuantity.SideLengthB).ordinal(), sideLengthB);
					solver.setCellContent(toElement(GeometryQuantity.SideLengthC).ordinal(), sideLengthC);
					solver.setCellContent(toElement(GeometryQuantity.BaseHeightA).ordinal(), baseHeightA);
					solver.setCellContent(toElement(GeometryQuantity.BaseHeightB).ordinal(), baseHeightB);
					solver.setCellContent(toElement(GeometryQuantity.BaseHeightC).ordinal(), baseHeightC);
					solver.setCellContent(toElement(GeometryQuantity.BaseArea).ordinal(), baseArea);
					solver.setCellContent(toElement(GeometryQuantity.BaseAlpha).ordinal(), baseAlpha);
					solver.setCellContent(toElement(GeometryQuantity.BaseBeta).ordinal(), baseBeta);
					solver.createSolvedEntry(toElement(quantity).ordinal(), value, bounds);
				}
				break;
			default:
				break;
		}
		
		// All branches end here; the range check reads the lower limit, upper limit and strict
		// flags from bounds into the same log.
		checkRange(errors, bounds.getLimit(), bounds.isMinStrict(), bounds.getMax(), bounds.isMaxStrict());
        return errors;
	}
	
	@Override
	public ArrayList<MathDocument> getSectionList() {
        // Builds four reference sections in a fixed order: volume, total area, base area and
        // lateral area.
        ArrayList<MathDocument> sections = new ArrayList<>();
        
        MathDocument sectionP = new MathDocument();
        sectionP.setTitle(Translator.translate("Objętość"));
        sectionP.appendEntry(new MathEntry(formulas.volume()));
        sections.add(sectionP);
        
        MathDocument sectionPc = new MathDocument();
        sectionPc.setTitle(Translator.translate("Pole powierzchni"));
        sectionPc.appendEntry(new MathEntry(formulas.area()));
        sections.add(sectionPc);
        
        
        MathDocument sectionPp = new MathDocument();
        sectionPp.setTitle(Translator.translate("Pole podstawy"));
        
        // Creates the shared model if needed; if it already exists this also clears its current
        // values.
        ensureModel();
        
        // The three base-area formulas come from the solver's triangle and are resolved with the
        // solver's settings, so they show the prism's copied terms.
        sectionPp.appendEntry(new MathEntry(resolveReferences(model.getTriangle().areaFromHeightFormula(TriangleProperty.SideA.ordinal()), model.getSettings())));
        sectionPp.appendEntry(new MathEntry(resolveReferences(model.getTriangle().areaFormula(), model.getSettings())));
        sectionPp.appendEntry(new MathEntry(resolveReferences(model.getTriangle().areaFromAngleFormula(TriangleProperty.Alpha.ordinal()), model.getSettings())));
        
        sections.add(sectionPp);
        
        // Lateral area is listed both from the sides and from the total-area relation.
        MathDocument sectionPb = new MathDocument();
        sectionPb.setTitle(Translator.translate("Pole powierzchni bocznej"));
        sectionPb.appendEntry(new MathEntry(formulas.faceAreaFromSides()));
        sectionPb.appendEntry(new MathEntry(formulas.faceArea()));
        sections.add(sectionPb);
        
        
        return sections;
    }
}

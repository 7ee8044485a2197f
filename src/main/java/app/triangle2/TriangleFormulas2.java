/*
 * Builds display formulas for a triangle whose sides stand in the ratio 1 : √3 : 2, plus the
 * labelled term tables those formulas refer to by TriangleProperty ordinal. The static methods
 * fill a label map and a TermTable, and the side argument decides which side, height and angles
 * appear. The constructor records which sides act as legA and legB for a chosen side and angle.
 * Each formula method reads that state, appends tokens to an ExpressionBuilder over the inherited
 * terms, and can bind one number to its input ordinal before building; each no-argument variant
 * builds the same formula with nothing bound.
 */
package app.triangle2;

import android.annotation.SuppressLint;

import app.TermTable;
import app.GeometryKind;
import app.RenderedExpression;
import calc.expr.ExpressionBuilder;
import calc.expr.Numeric;
import calc.expr.TokenGroup;
import calc.expr.TokenTags;
import app.i18n.Translator;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Android lint suggests SparseArray for maps keyed by Integer, and the value maps built below are
 * keyed by boxed ordinals, so the warning is turned off for the whole class.
 */
@SuppressLint("UseSparseArrays")
public class TriangleFormulas2 extends RightTriangleFormulas {

	/**
	 * Returns display labels keyed by TriangleProperty ordinal, in insertion order because the map
	 * is a LinkedHashMap. The side argument picks which side gets the hypotenuse key: SideC for
	 * Gamma, SideB for Beta and SideA for Alpha. The other two sides share the leg key and are
	 * told apart by the " I" and " II" suffixes. Renumbering the enum changes every key.
	 */
	public static LinkedHashMap<Integer, String> getSideLabels(TriangleProperty side){
		LinkedHashMap<Integer, String> labels = new LinkedHashMap<>();
		// Each of the three branches puts eight entries: three sides, the height matching the
		// hypotenuse, area, perimeter and the two remaining angles.
		if(side == TriangleProperty.Gamma) {
			labels.put(TriangleProperty.SideA.ordinal(), Translator.translate("Przyprostokątna") + " I");
			labels.put(TriangleProperty.SideB.ordinal(), Translator.translate("Przyprostokątna") + " II");
			labels.put(TriangleProperty.SideC.ordinal(), Translator.translate("Przeciwprostokątna"));
			labels.put(TriangleProperty.HeightC.ordinal(), Translator.translate("Wysokość"));
			labels.put(TriangleProperty.Area.ordinal(), Translator.translate("Pole"));
			labels.put(TriangleProperty.Perimeter.ordinal(), Translator.translate("Obwód"));
			labels.put(TriangleProperty.Alpha.ordinal(), Translator.translate("Kąt I"));
			labels.put(TriangleProperty.Beta.ordinal(), Translator.translate("Kąt II"));
		}else if(side == TriangleProperty.Beta) {
			labels.put(TriangleProperty.SideA.ordinal(), Translator.translate("Przyprostokątna") + " I");
			labels.put(TriangleProperty.SideC.ordinal(), Translator.translate("Przyprostokątna") + " II");
			labels.put(TriangleProperty.SideB.ordinal(), Translator.translate("Przeciwprostokątna"));
			labels.put(TriangleProperty.HeightB.ordinal(), Translator.translate("Wysokość"));
			labels.put(TriangleProperty.Area.ordinal(), Translator.translate("Pole"));
			labels.put(TriangleProperty.Perimeter.ordinal(), Translator.translate("Obwód"));
			labels.put(TriangleProperty.Alpha.ordinal(), Translator.translate("Kąt I"));
			labels.put(TriangleProperty.Gamma.ordinal(), Translator.translate("Kąt II"));
		}else if(side == TriangleProperty.Alpha) {
			labels.put(TriangleProperty.SideB.ordinal(), Translator.translate("Przyprostokątna") + " I");
			labels.put(TriangleProperty.SideC.ordinal(), Translator.translate("Przyprostokątna") + " II");
			labels.put(TriangleProperty.SideA.ordinal(), Translator.translate("Przeciwprostokątna"));
			labels.put(TriangleProperty.HeightA.ordinal(), Translator.translate("Wysokość"));
			labels.put(TriangleProperty.Area.ordinal(), Translator.translate("Pole"));
			labels.put(TriangleProperty.Perimeter.ordinal(), Translator.translate("Obwód"));
			labels.put(TriangleProperty.Beta.ordinal(), Translator.translate("Kąt I"));
			labels.put(TriangleProperty.Gamma.ordinal(), Translator.translate("Kąt II"));
		}
		// These two puts run after the if chain for every input. Any side other than Alpha, Beta
		// or Gamma, including null (== does not dereference it), returns a map holding only these
		// two radius labels.
		labels.put(TriangleProperty.Inradius.ordinal(), Translator.translate("Promień okręgu wpisanego"));
		labels.put(TriangleProperty.Circumradius.ordinal(), Translator.translate("Promień okręgu opisanego"));
		return labels;
	}
	
	
	/**
	 * Same table as buildTable without the trigonometric terms, so no setTermFlag call runs.
	 */
	public static TermTable buildDefaultTable(TriangleProperty side) {
		return buildTable(side, false);
	}
	
	
	/**
	 * Fills a fresh TermTable with symbol, colour and GeometryKind for each ordinal. Terms always
	 * present use setTermKind; terms added only when addTrigonometry is true use setTermFlag with
	 * a final true. An unmatched side still gets the three sides and two radii, plus the shared
	 * trigonometric block when requested.
	 */
	public static TermTable buildTable(TriangleProperty side, boolean addTrigonometry) {
		
		TermTable table = new TermTable();
		GeometryKind side_kind = GeometryKind.Side;
		
		// All three sides are registered before the branch, so they exist whichever side is
		// passed.
		table.setTermKind(TriangleProperty.SideA.ordinal(), new String[] { Translator.translate("a") }, ShapeFactory.getOrange(), 
                        side_kind);
        table.setTermKind(TriangleProperty.SideB.ordinal(), new String[] { Translator.translate("b") }, ShapeFactory.getOrange(), 
                        side_kind);
        table.setTermKind(TriangleProperty.SideC.ordinal(), new String[] { Translator.translate("c") }, ShapeFactory.getOrange(), 
                        side_kind);
		
		// The branch mirrors getSideLabels: the height chosen here (HeightC for Gamma, HeightB for
		// Beta, HeightA for Alpha) is the one shown as "h".
		if(side == TriangleProperty.Gamma) {
			
			table.setTermKind(TriangleProperty.HeightC.ordinal(), new String[] { Translator.translate("h") }, ShapeFactory.getLightBlue(), 
                        side_kind);
			table.setTermKind(TriangleProperty.Area.ordinal(), new String[] { Translator.translate("P") }, ShapeFactory.getRed2(), 
                        GeometryKind.Area);
			table.setTermKind(TriangleProperty.Perimeter.ordinal(), new String[] { Translator.translate("Obw") }, ShapeFactory.getRedColor(), 
                        GeometryKind.Area);
			// In the trigonometric case, the two heights not shown as "h" take side letters and
			// the orange side colour, and all three angles are added. For Gamma, HeightA shows "b"
			// and HeightB shows "a".
			if(addTrigonometry) {
				table.setTermFlag(TriangleProperty.HeightA.ordinal(), new String[] { Translator.translate("b") }, ShapeFactory.getOrange(), 
                        side_kind, true);
				table.setTermFlag(TriangleProperty.HeightB.ordinal(), new String[] { Translator.translate("a") }, ShapeFactory.getOrange(), 
                        side_kind, true);
				table.setTermFlag(TriangleProperty.Alpha.ordinal(), new String[] { Translator.translate("α") }, ShapeFactory.getViolet(), 
                        GeometryKind.Angle, true);
				table.setTermFlag(TriangleProperty.Beta.ordinal(), new String[] { Translator.translate("β") }, ShapeFactory.getViolet(), 
                        GeometryKind.Angle, true);
				table.setTermFlag(TriangleProperty.Gamma.ordinal(), new String[] { Translator.translate("γ") }, ShapeFactory.getViolet(), 
                        GeometryKind.Angle, true);
			}
			
		}else if(side == TriangleProperty.Beta) {
			table.setTermKind(TriangleProperty.HeightB.ordinal(), new String[] { Translator.translate("h") }, ShapeFactory.getLightBlue(), 
                        side_kind);
			table.setTermKind(TriangleProperty.Area.ordinal(), new String[] { Translator.translate("P") }, ShapeFactory.getRed2(), 
                        GeometryKind.Area);
			table.setTermKind(TriangleProperty.Perimeter.ordinal(), new String[] { Translator.translate("Obw") }, ShapeFactory.getRedColor(), 
                        GeometryKind.Area);
			if(addTrigonometry) {
				// For Beta, HeightA shows "c" and HeightC shows "a".
				table.setTermFlag(TriangleProperty.HeightA.ordinal(), new String[] { Translator.translate("c") }, ShapeFactory.getOrange(), 
                        side_kind, true);
				table.setTermFlag(TriangleProperty.HeightC.ordinal(), new String[] { Translator.translate("a") }, ShapeFactory.getOrange(), 
                        side_kind, true);
				table.setTermFlag(TriangleProperty.Alpha.ordinal(), new String[] { Translator.translate("α") }, ShapeFactory.getViolet(), 
                        GeometryKind.Angle, true);
				table.setTermFlag(TriangleProperty.Beta.ordinal(), new String[] { Translator.translate("β") }, ShapeFactory.getViolet(), 
                        GeometryKind.Angle, true);
				table.setTermFlag(TriangleProperty.Gamma.ordinal(), new String[] { Translator.translate("γ") }, ShapeFactory.getViolet(), 
                        GeometryKind.Angle, true);
			}
		}else if(side == TriangleProperty.Alpha) {
			table.setTermKind(TriangleProperty.HeightA.ordinal(), new String[] { Translator.translate("h") }, ShapeFactory.getLightBlue(), 
                        side_kind);
			table.setTermKind(TriangleProperty.Area.ordinal(), new String[] { Translator.translate("P") }, ShapeFactory.getRed2(), 
                        GeometryKind.Area);
			table.setTermKind(TriangleProperty.Perimeter.ordinal(), new String[] { Translator.translate("Obw") }, ShapeFactory.getRedColor(), 
                        GeometryKind.Area);
			if(addTrigonometry) {
				// For Alpha, HeightB shows "c" and HeightC shows "b".
				table.setTermFlag(TriangleProperty.HeightB.ordinal(), new String[] { Translator.translate("c") }, ShapeFactory.getOrange(), 
                        side_kind, true);
				table.setTermFlag(TriangleProperty.HeightC.ordinal(), new String[] { Translator.translate("b") }, ShapeFactory.getOrange(), 
                        side_kind, true);
				table.setTermFlag(TriangleProperty.Alpha.ordinal(), new String[] { Translator.translate("α") }, ShapeFactory.getViolet(), 
                        GeometryKind.Angle, true);
				table.setTermFlag(TriangleProperty.Beta.ordinal(), new String[] { Translator.translate("β") }, ShapeFactory.getViolet(), 
                        GeometryKind.Angle, true);
				table.setTermFlag(TriangleProperty.Gamma.ordinal(), new String[] { Translator.translate("γ") }, ShapeFactory.getViolet(), 
                        GeometryKind.Angle, true);
			}
		}
		// The radius symbols are passed as literals, not through Translator, unlike the other
		// symbols. They are registered with the Side kind.
		table.setTermKind(TriangleProperty.Inradius.ordinal(), new String[] { "r" }, ShapeFactory.getPrimaryColor(),
                        side_kind);
		table.setTermKind(TriangleProperty.Circumradius.ordinal(), new String[] { "R" }, ShapeFactory.getPrimaryColor(),
                        side_kind);
		// Shared trigonometric terms are added once here, after the per-side branch, so they do
		// not depend on side.
		if(addTrigonometry) {
			table.setTermFlag(TriangleProperty.HalfPerimeter.ordinal(), new String[] { Translator.translate("s") }, ShapeFactory.getRedColor(), 
                        GeometryKind.Area,true);
			// Sine and cosine terms carry a two-part name, the function token from TokenTags
			// followed by the angle letter.
			table.setTermFlag(TriangleProperty.SineAlpha.ordinal(), new String[] { TokenTags.sinName, "α" }, ShapeFactory.getViolet(), 
                        GeometryKind.Angle,true);
			table.setTermFlag(TriangleProperty.SineBeta.ordinal(), new String[] { TokenTags.sinName, "β" }, ShapeFactory.getViolet(), 
                        GeometryKind.Angle,true);
			table.setTermFlag(TriangleProperty.SineGamma.ordinal(), new String[] { TokenTags.sinName, "γ" }, ShapeFactory.getViolet(), 
                        GeometryKind.Angle,true);
			table.setTermFlag(TriangleProperty.CosineAlpha.ordinal(), new String[] { TokenTags.cosName, "α" }, ShapeFactory.getViolet(), 
                        GeometryKind.Angle,true);
			table.setTermFlag(TriangleProperty.CosineBeta.ordinal(), new String[] { TokenTags.cosName, "β" }, ShapeFactory.getViolet(), 
                        GeometryKind.Angle,true);
			table.setTermFlag(TriangleProperty.CosineGamma.ordinal(), new String[] { TokenTags.cosName, "γ" }, ShapeFactory.getViolet(), 
                        GeometryKind.Angle,true);
		}
		
		return table;
	}
	
	
	/**
	 * Static methods are hidden rather than overridden, so this re-exposes the parent's version
	 * under this class name, unchanged.
	 */
	public static TermTable buildTableWithValues(TriangleProperty side, boolean addTrigonometry, TermTable table) {
		return RightTriangleFormulas.buildTableWithValues(side, addTrigonometry, table);
	}
	

	/**
	 * Uses Beta as the default angle, so legB becomes SideB.
	 */
	public TriangleFormulas2(TriangleProperty side, TermTable table) {
		this(side, TriangleProperty.Beta, table);
	}
	
	
	/**
	 * super runs first, then the angle decides legB and angleB: the side and angle with the same
	 * letter (Beta to SideB, Alpha to SideA, Gamma to SideC). The side argument picks legA from
	 * the other two. For example, angle Beta with side Gamma gives legA = SideA and angleA =
	 * Alpha, while any other side gives SideC and Gamma. An angle outside these three runs no
	 * setter here.
	 */
	public TriangleFormulas2(TriangleProperty side, TriangleProperty angle, TermTable table) {
		super(side, table);
		
		if(angle == TriangleProperty.Beta) {
			
			if(side == TriangleProperty.Gamma) {
				setLegA(TriangleProperty.SideA);
				setAngleA(TriangleProperty.Alpha);
			} else {
				setLegA(TriangleProperty.SideC);
				setAngleA(TriangleProperty.Gamma);
				
			}
			setLegB(TriangleProperty.SideB);
			setAngleB(TriangleProperty.Beta);
			
		}else if(angle == TriangleProperty.Alpha) {
		
			// With angle Alpha, side Gamma selects SideB and Beta, and any other side selects
			// SideC and Gamma.
			if(side == TriangleProperty.Gamma) {
				setLegA(TriangleProperty.SideB);
				setAngleA(TriangleProperty.Beta);
			} else {
				setLegA(TriangleProperty.SideC);
				setAngleA(TriangleProperty.Gamma);
				
			}
			setLegB(TriangleProperty.SideA);
			setAngleB(TriangleProperty.Alpha);
			
		}else if(angle == TriangleProperty.Gamma) {
			
			// With angle Gamma, the test is on Beta rather than Gamma: side Beta selects SideA and
			// Alpha, and anything else selects SideB and Beta.
			if(side == TriangleProperty.Beta) {
				setLegA(TriangleProperty.SideA);
				setAngleA(TriangleProperty.Alpha);
			} else {
				setLegA(TriangleProperty.SideB);
				setAngleA(TriangleProperty.Beta);
				
			}
			setLegB(TriangleProperty.SideC);
			setAngleB(TriangleProperty.Gamma);
			
		}
		
	}

	
	
	//P = (a^2 * √3) / 2
	public RenderedExpression areaFormula2() {
		// Builds the area formula with no number bound to legA.
		return areaFormula(null);
	}
	
	/**
	 * Area as a fraction whose numerator is legA squared times √3 over 2. With legA = 2 this
	 * evaluates to 4 × 1.732 / 2 ≈ 3.464, which equilateralAreaFormula turns back into 2.
	 */
	public RenderedExpression areaFormula(Numeric leg) {
		int l = getLegA().ordinal();
		ExpressionBuilder b = new ExpressionBuilder(terms);
		b.load(termAt(TriangleProperty.Area.ordinal()));
        b.addToken(" = "
            );
        b.addToken(TokenTags.fractionStart
            ); //$NON-NLS-1$
        // This is the only place using IfNotNaturalOrPI; the other formulas use IfNotSimpleOrRoot.
        // Here the term is followed directly by a power token.
        b.addTokenGroupedWithPolicy(TokenTags.counterStart,
        		l, TokenGroup.BracketPolicy.IfNotNaturalOrPI);
        b.addToken(TokenTags.powerStart
            );
        b.addToken("2"
            );
        b.addToken(TokenTags.powerEnd
            );
        b.addToken("*"
            );
        b.addToken(TokenTags.sqrtStart
            );
        b.addToken("3"
            );
        b.addToken(TokenTags.sqrtEnd
            );
        b.addToken(TokenTags.counterEnd
            );
        b.addToken(TokenTags.denominatorStart
            );
        b.addToken("2"
            );
        b.addToken(TokenTags.denominatorEnd
            );
        b.addToken(TokenTags.fractionEnd
            );
        
        // The map stays null when no number is given. Otherwise it holds one entry keyed by the
        // ordinal this formula reads from, which here is legA.
        HashMap<Integer, Numeric> values = null;
        if(leg != null) {
	        values = new HashMap<Integer, Numeric>();
	        values.put(l, leg);
        }

        return b.buildWith(values);
	}
	
	
	//h = (a * √3) / 2
	public RenderedExpression sineAreaFormula() {
		return sineAreaFormula(null);
	}
	
	/**
	 * Height from legA: numerator legA times √3, denominator 2. The left-hand term comes from
	 * getHeightToBase, not from a fixed ordinal. With legA = 2 the height is 1.732, and
	 * altitudeFormula maps 1.732 back to 2.
	 */
	public RenderedExpression sineAreaFormula(Numeric leg) {
		int l = getLegA().ordinal();
		int h = getHeightToBase().ordinal();
		ExpressionBuilder b = new ExpressionBuilder(terms);
		b.load(termAt(h));
        b.addToken(" = "
            );
        b.addToken(TokenTags.fractionStart
            ); //$NON-NLS-1$
        b.addTokenGroupedWithPolicy(TokenTags.counterStart,
                l, TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        b.addToken("*"
            );
        b.addToken(TokenTags.sqrtStart
            );
        b.addToken("3"
            );
        b.addToken(TokenTags.sqrtEnd
            );
        b.addToken(TokenTags.counterEnd
            );
        b.addToken(TokenTags.denominatorStart
            );
        b.addToken("2"
            );
        b.addToken(TokenTags.denominatorEnd
            );
        b.addToken(TokenTags.fractionEnd
            );
        
        HashMap<Integer, Numeric> values = null;
        if(leg != null) {
	        values = new HashMap<Integer, Numeric>();
	        values.put(l, leg);
        }

        return b.buildWith(values);
	}
	
	//r=(a/2)*((√3) -1)
	public RenderedExpression inradiusFormula() {
		return inradiusFormula(null);
	}
	
	/**
	 * Inradius from legA, as legA times (√3 − 1) over 2. With legA = 2 it gives 2 × 0.732 / 2 ≈
	 * 0.732, the input inradiusSideFormula turns back into 2.
	 */
	public RenderedExpression inradiusFormula(Numeric leg) {
		int l = getLegA().ordinal();
		ExpressionBuilder b = new ExpressionBuilder(terms);
        b.load(termAt(TriangleProperty.Inradius.ordinal()));
        b.addToken(" = "
            );
        b.addToken(TokenTags.fractionStart
            ); //$NON-NLS-1$
        b.addTokenGroupedWithPolicy(TokenTags.counterStart,
                l, TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        b.addToken("*"
            );
        // Literal bracket tokens keep the subtraction inside the product. Without them the
        // numerator would read legA × √3 − 1.
        b.addToken("("
            );
        b.addToken(TokenTags.sqrtStart
            );
        b.addToken("3"
            );
        b.addToken(TokenTags.sqrtEnd
            );
        b.addToken(" - "
            );
        b.addToken("1"
            );
        b.addToken(")"
            );
        b.addToken(TokenTags.counterEnd
            );
        b.addToken(TokenTags.denominatorStart
            );
        b.addToken("2"
            );
        b.addToken(TokenTags.denominatorEnd
            );
        b.addToken(TokenTags.fractionEnd
            );
        
        HashMap<Integer, Numeric> values = null;
        if(leg != null) {
	        values = new HashMap<Integer, Numeric>();
	        values.put(l, leg);
        }

        return b.buildWith(values);
	}
	
	
	//Obw = a * (3 + √3)
	public RenderedExpression perimeterFormula2() {
		return perimeterFormula(null);
	}
	
	/**
	 * Perimeter as legA times (3 + √3), with no fraction. With legA = 2 it gives 2 × 4.732 ≈
	 * 9.464, and sideFromPerimeterFormula maps that back to 2.
	 */
	public RenderedExpression perimeterFormula(Numeric leg) {
		int l = getLegA().ordinal();
		ExpressionBuilder b = new ExpressionBuilder(terms);
		b.load(termAt(TriangleProperty.Perimeter.ordinal()));
        // The operand term is attached together with the " = " token, so no separate " = " call
        // comes first; the same pattern appears in inradiusSideFormula and formulaFor.
        b.addTokenGroupedWithPolicy(" = ",
        		l, TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        b.addToken("*"
            );
        b.addToken("("
            );
        b.addToken("3"
            );
        b.addToken(" + "
            );
        b.addToken(TokenTags.sqrtStart
            );
        b.addToken("3"
            );
        b.addToken(TokenTags.sqrtEnd
            );
        b.addToken(")"
            );
        
        HashMap<Integer, Numeric> values = null;
        if(leg != null) {
	        values = new HashMap<Integer, Numeric>();
	        values.put(l, leg);
        }

        return b.buildWith(values);
	}
	
    
	//a = √((2 * P * √3) / 3)
	public RenderedExpression equilateralAreaFormula() {
		return equilateralAreaFormula(null);
	}
	
	
	/**
	 * Inverse of areaFormula: legA as the square root of (2 × area × √3) / 3. With area 3.464 it
	 * gives √(12 / 3) = 2. The bound number goes to the Area ordinal, the operand, not to legA.
	 */
	public RenderedExpression equilateralAreaFormula(Numeric leg) {
		int l = getLegA().ordinal();
		ExpressionBuilder b = new ExpressionBuilder(terms);
		b.load(termAt(l));
        b.addToken(" = "
            );
        // The root opens before the fraction and closes only after fractionEnd, so it covers the
        // whole quotient. Moving the closing token inside would leave the division by 3 outside
        // the root.
        b.addToken(TokenTags.sqrtStart
            );
        b.addToken(TokenTags.fractionStart
            );
        b.addToken(TokenTags.counterStart
            );
        b.addToken("2"
            );
        b.addTokenGroupedWithPolicy("*",
                TriangleProperty.Area.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        b.addToken("*"
            );
        b.addToken(TokenTags.sqrtStart
            );
        b.addToken("3"
            );
        b.addToken(TokenTags.sqrtEnd
            );
        b.addToken(TokenTags.counterEnd
            );
        b.addToken(TokenTags.denominatorStart
            );
        b.addToken("3"
            );
        b.addToken(TokenTags.denominatorEnd
            );
        b.addToken(TokenTags.fractionEnd
            );
        b.addToken(TokenTags.sqrtEnd
            );
        
        HashMap<Integer, Numeric> values = null;
        if(leg != null) {
	        values = new HashMap<Integer, Numeric>();
	        values.put(TriangleProperty.Area.ordinal(), leg);
        }

        return b.buildWith(values);
	}
	
	
	//a = (2 * h * √3) / 3
	public RenderedExpression altitudeFormula() {
		return altitudeFormula(null);
	}
	
	/**
	 * Inverse of sineAreaFormula: legA = (2 × h × √3) / 3. With h = 1.732 it gives 2 × 3 / 3 = 2.
	 * The number is bound to the height ordinal from getHeightToBase.
	 */
	public RenderedExpression altitudeFormula(Numeric leg) {
		int l = getLegA().ordinal();
		int h = getHeightToBase().ordinal();
		ExpressionBuilder b = new ExpressionBuilder(terms);
        b.load(termAt(l));
        b.addToken(" = "
            );
        b.addToken(TokenTags.fractionStart
            );
        b.addToken(TokenTags.counterStart
            );
        b.addToken("2"
            );
        b.addTokenGroupedWithPolicy("*",
                h, TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        b.addToken("*"
            );
        b.addToken(TokenTags.sqrtStart
            );
        b.addToken("3"
            );
        b.addToken(TokenTags.sqrtEnd
            );
        b.addToken(TokenTags.counterEnd
            );
        b.addToken(TokenTags.denominatorStart
            );
        b.addToken("3"
            );
        b.addToken(TokenTags.denominatorEnd
            );
        b.addToken(TokenTags.fractionEnd
            );
        
        HashMap<Integer, Numeric> values = null;
        if(leg != null) {
	        values = new HashMap<Integer, Numeric>();
	        values.put(h, leg);
        }

        return b.buildWith(values);
	}
	
	//a = r*((√3) + 1)
	public RenderedExpression inradiusSideFormula() {
		return inradiusSideFormula(null);
	}
	
	/**
	 * Inverse of inradiusFormula: legA = inradius × (√3 + 1), since (√3 − 1)(√3 + 1) = 2 cancels
	 * the halving. With inradius 0.732 it gives 0.732 × 2.732 ≈ 2. The number binds to the
	 * Inradius ordinal.
	 */
	public RenderedExpression inradiusSideFormula(Numeric leg) {
		int l = getLegA().ordinal();
		ExpressionBuilder b = new ExpressionBuilder(terms);
        b.load(termAt(l));
        b.addTokenGroupedWithPolicy(" = ",
        		TriangleProperty.Inradius.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        b.addToken("*"
            );
        b.addToken("("
            );
        b.addToken(TokenTags.sqrtStart
            );
        b.addToken("3"
            );
        b.addToken(TokenTags.sqrtEnd
            );
        b.addToken(" + "
            );
        b.addToken("1"
            );
        b.addToken(")"
            );
        
        HashMap<Integer, Numeric> values = null;
        if(leg != null) {
	        values = new HashMap<Integer, Numeric>();
	        values.put(TriangleProperty.Inradius.ordinal(), leg);
        }

        return b.buildWith(values);
	}
	
	
	//a = (P*(3 - (√3)) / 6)
	public RenderedExpression sideFromPerimeterFormula() {
		return sideFromPerimeterFormula(null);
	}
	
	/**
	 * Inverse of perimeterFormula: legA = perimeter × (3 − √3) / 6. The 6 is (3 + √3)(3 − √3).
	 * With perimeter 9.464 it gives 9.464 × 1.268 / 6 ≈ 2. The number binds to the Perimeter
	 * ordinal.
	 */
	public RenderedExpression sideFromPerimeterFormula(Numeric leg) {
		int l = getLegA().ordinal();
		ExpressionBuilder b = new ExpressionBuilder(terms);
        b.load(termAt(l));
        b.addToken(" = "
            );
        b.addToken(TokenTags.fractionStart
            );
        b.addTokenGroupedWithPolicy(TokenTags.counterStart,
        		TriangleProperty.Perimeter.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        b.addToken("*"
            );
        b.addToken("("
            );
        b.addToken("3"
            );
        b.addToken(" - "
            );
        b.addToken(TokenTags.sqrtStart
            );
        b.addToken("3"
            );
        b.addToken(TokenTags.sqrtEnd
            );
        b.addToken(")"
            );
        b.addToken(TokenTags.counterEnd
            );
        b.addToken(TokenTags.denominatorStart
            );
        b.addToken("6"
            );
        b.addToken(TokenTags.denominatorEnd
            );
        b.addToken(TokenTags.fractionEnd
            );
        
        HashMap<Integer, Numeric> values = null;
        if(leg != null) {
	        values = new HashMap<Integer, Numeric>();
	        values.put(TriangleProperty.Perimeter.ordinal(), leg);
        }

        return b.buildWith(values);
	}
	
	
	/**
	 * Same as the three-argument form with nothing bound.
	 */
	public RenderedExpression formulaFor(int property, int onProperty) {
		return formulaFor(property, onProperty, null);
	}
	
	/**
	 * Expresses property in terms of onProperty using legA and legB from the constructor. Any
	 * property other than those two is handled as the third side. The branches keep the ratio legA
	 * : legB : third = 1 : √3 : 2. With legA = 1, legB ≈ 1.732 and third = 2, each branch yields
	 * the matching value, and replacement, when given, is bound to onProperty.
	 */
	public RenderedExpression formulaFor(int property, int onProperty, Numeric replacement) {
		int a = getLegA().ordinal();
		int b = getLegB().ordinal();
		ExpressionBuilder e = new ExpressionBuilder(terms);
		
		e.load(termAt(property));
		
		if(property == a){
			
			// legA from legB: legB × √3 / 3, so 1.732 × 1.732 / 3 = 1.
			if(onProperty == b) {
				e.addToken(" = ");
				e.addToken(TokenTags.fractionStart); //$NON-NLS-1$
				e.addTokenGroupedWithPolicy(TokenTags.counterStart, onProperty, 
                        TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
				e.addToken("*");
				e.addToken(TokenTags.sqrtStart);
				e.addToken("3");
				e.addToken(TokenTags.sqrtEnd);
				e.addToken(TokenTags.counterEnd);
				e.addToken(TokenTags.denominatorStart);
				e.addToken("3");
				e.addToken(TokenTags.denominatorEnd);
				e.addToken(TokenTags.fractionEnd);
			}else {
				// Any other onProperty gives legA as half of it, so 2 / 2 = 1. Only this branch
				// uses the NotDisplay bracket policy.
				e.addToken(" = ");
				e.addToken(TokenTags.fractionStart); //$NON-NLS-1$
				e.addTokenGroupedWithPolicy(TokenTags.counterStart, onProperty, 
                        TokenGroup.BracketPolicy.NotDisplay);
				e.addToken(TokenTags.counterEnd);
				e.addToken(TokenTags.denominatorStart);
				e.addToken("2");
				e.addToken(TokenTags.denominatorEnd);
				e.addToken(TokenTags.fractionEnd);
			}
			
		}else if(property == b) {
			
			// legB from legA is legA × √3, with no fraction, so 1 gives 1.732.
			if(onProperty == a) {
				e.addTokenGroupedWithPolicy(" = ", 
                        onProperty, TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
				e.addToken("*");
				e.addToken(TokenTags.sqrtStart);
				e.addToken("3");
				e.addToken(TokenTags.sqrtEnd);
				
			}else {
				// legB from any other side is that side × √3 / 2, so 2 gives 1.732.
				e.addToken(" = ");
				e.addToken(TokenTags.fractionStart); //$NON-NLS-1$
				e.addTokenGroupedWithPolicy(TokenTags.counterStart, 
                        onProperty, TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
				e.addToken("*");
				e.addToken(TokenTags.sqrtStart);
				e.addToken("3");
				e.addToken(TokenTags.sqrtEnd);
				e.addToken(TokenTags.counterEnd);
				e.addToken(TokenTags.denominatorStart);
				e.addToken("2");
				e.addToken(TokenTags.denominatorEnd);
				e.addToken(TokenTags.fractionEnd);

			}
			
		}else {
			
			// The third side from legA is 2 × legA, so 1 gives 2.
			if(onProperty == a) {
				e.addToken(" = ");
				e.addToken("2");
				e.addTokenGroupedWithPolicy("*",
                        onProperty, TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
			}else {
								
				// The third side from legB or any other side is 2 × onProperty × √3 / 3, so 1.732
				// gives 2 × 3 / 3 = 2.
				e.addToken(" = ");
				e.addToken(TokenTags.fractionStart); //$NON-NLS-1$
				e.addToken(TokenTags.counterStart);
				e.addToken("2");
				e.addTokenGroupedWithPolicy("*", onProperty, 
                        TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
				e.addToken("*");
				e.addToken(TokenTags.sqrtStart);
				e.addToken("3");
				e.addToken(TokenTags.sqrtEnd);
				e.addToken(TokenTags.counterEnd);
				e.addToken(TokenTags.denominatorStart);
				e.addToken("3");
				e.addToken(TokenTags.denominatorEnd);
				e.addToken(TokenTags.fractionEnd);
			}
		}

		// Left null when replacement is null. Otherwise onProperty is the single bound ordinal,
		// matching the operand placed in every branch above.
		HashMap<Integer, Numeric> values = null;
		if(replacement != null) {
			values = new HashMap<>();
			values.put(onProperty, replacement);
		}
        return e.buildWith(values);
	}

}

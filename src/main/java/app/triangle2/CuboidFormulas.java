/*
 * Builds display formulas for a right prism whose base is an equilateral triangle with side a and
 * whose height is H. Two static factories supply the per-parameter labels and the symbol table;
 * both key entries by SolidParameter ordinals. Each build method appends tokens to an
 * ExpressionBuilder over the shared term table and passes buildWith an optional map of the values
 * to show. Each get method calls its build counterpart with no values.
 */
package app.triangle2;

import android.annotation.SuppressLint;

import java.util.HashMap;
import java.util.LinkedHashMap;

import app.ExpressionFormatter;
import app.GeometryKind;
import app.RenderedExpression;
import app.TermTable;
import app.i18n.Translator;
import calc.expr.ExpressionBuilder;
import calc.expr.Numeric;
import calc.expr.TokenGroup.BracketPolicy;
import calc.expr.TokenTags;

/**
 * Silences the Android lint hint to use SparseArray for the Integer-keyed HashMaps that the build
 * methods create.
 */
@SuppressLint("UseSparseArrays")
public class CuboidFormulas extends ExpressionFormatter
{
	/**
	 * Stores the symbol table and labels in inherited fields; every build method creates its
	 * ExpressionBuilder from terms, so this table must cover every ordinal used below.
	 */
	public CuboidFormulas(TermTable terms, LinkedHashMap<Integer,String> labels)
	{
		this.terms = terms;
		this.labels = labels;
	}

	 /**
	  * Returns a new map on each call, keyed by SolidParameter ordinal in insertion order, with
	  * each label run through Translator; it covers the same 14 ordinals as createVariables.
	  */
	 public static LinkedHashMap<Integer,String> getFormulaLabels()
	{
		LinkedHashMap<Integer,String> result;

		result = new LinkedHashMap<>();

		result.put(SolidParameter.SideLength.ordinal(),                       Translator.translate("Krawędź podstawy"));
		result.put(SolidParameter.Height.ordinal(),                           Translator.translate("Wysokość"));
		result.put(SolidParameter.Volume.ordinal(),                           Translator.translate("Objętość"));
		result.put(SolidParameter.Area.ordinal(), 			                  Translator.translate("Pole powierzchni"));
		result.put(SolidParameter.SpaceDiagonal.ordinal(), 	                  Translator.translate("Przekątna bryły"));
		result.put(SolidParameter.BaseArea.ordinal(),                         Translator.translate("Pole podstawy"));
		result.put(SolidParameter.BaseHeight.ordinal(),                       Translator.translate("Wysokość podstawy"));
		result.put(SolidParameter.BasePerimeter.ordinal(),                    Translator.translate("Obwód podstawy"));
		result.put(SolidParameter.FaceArea.ordinal(),                         Translator.translate("Pole ściany bocznej"));
		result.put(SolidParameter.FaceDiagonal.ordinal(),                     Translator.translate("Przekątna ściany bocznej"));
		result.put(SolidParameter.SpaceDiagonalAndBaseAngle.ordinal(),        Translator.translate("Kąt między przekątną a podstawą"));
		result.put(SolidParameter.SpaceDiagonalAndHeightAngle.ordinal(),      Translator.translate("Kąt między przekątną a wysokością"));
		result.put(SolidParameter.FaceDiagonalAndBaseAngle.ordinal(),         Translator.translate("Kąt między przekątną ściany bocznej a podstawą"));
		result.put(SolidParameter.FaceDiagonalAndHeightAngle.ordinal(),       Translator.translate("Kąt między przekątną ściany bocznej a wysokością"));

		return result;
	}

	/**
	 * Assigns each of the 14 parameters a translated symbol, a colour and a GeometryKind; the
	 * build methods render these symbols through the ExpressionBuilder they create from this
	 * table.
	 */
	public static TermTable createVariables()
	{
		TermTable	result;

		result = new TermTable();

		result.setTermKind(SolidParameter.SideLength.ordinal(),                  new String[]{Translator.translate("a")},            ShapeFactory.getOrange(),   GeometryKind.Side);
		result.setTermKind(SolidParameter.Height.ordinal(),                      new String[]{Translator.translate("H")},            ShapeFactory.getLightBlue(), GeometryKind.Side);

		result.setTermKind(SolidParameter.Volume.ordinal(),        	       	     new String[]{Translator.translate("V")},    				ShapeFactory.getAccentColor(), GeometryKind.Area);
		result.setTermKind(SolidParameter.Area.ordinal(), 		  	             new String[]{Translator.translate("P")},    				ShapeFactory.getRed2(), 	 GeometryKind.Area);
		result.setTermKind(SolidParameter.SpaceDiagonal.ordinal(),  	         new String[]{Translator.translate("d")},      			    ShapeFactory.getDefaultColor(),    	  GeometryKind.Side);

		// Base quantities carry subscript ₁ and side-face quantities carry subscript ₂, so P₁ and
		// P₂ stay distinct from the total area P.
		result.setTermKind(SolidParameter.BaseArea.ordinal(),        	         new String[]{Translator.translate("P₁")},    			ShapeFactory.getRed2(),        	   	   GeometryKind.Area);
		result.setTermKind(SolidParameter.BaseHeight.ordinal(),      	         new String[]{Translator.translate("h₁")},      			ShapeFactory.getLightBlue(),       		 GeometryKind.Side);
	    result.setTermKind(SolidParameter.BasePerimeter.ordinal(),               new String[]{Translator.translate("O₁")},    				ShapeFactory.getRedColor(),       		 GeometryKind.Area);

	    result.setTermKind(SolidParameter.FaceArea.ordinal(),              		 new String[]{Translator.translate("P₂")},      			ShapeFactory.getRed2(),       	GeometryKind.Area);
	    result.setTermKind(SolidParameter.FaceDiagonal.ordinal(),            	 new String[]{Translator.translate("d₂")},      			ShapeFactory.getDefaultColor(),    	 GeometryKind.Side);

	    // All four angle symbols share one colour and are told apart only by their Greek letter.
	    result.setTermKind(SolidParameter.SpaceDiagonalAndBaseAngle.ordinal(),   new String[]{Translator.translate("α")},     				ShapeFactory.getViolet(),    			GeometryKind.Angle);
	    result.setTermKind(SolidParameter.SpaceDiagonalAndHeightAngle.ordinal(), new String[]{Translator.translate("β")},     				ShapeFactory.getViolet(),				GeometryKind.Angle);
	    result.setTermKind(SolidParameter.FaceDiagonalAndBaseAngle.ordinal(),    new String[]{Translator.translate("γ")},     				ShapeFactory.getViolet(),    			GeometryKind.Angle);
	    result.setTermKind(SolidParameter.FaceDiagonalAndHeightAngle.ordinal(),  new String[]{Translator.translate("δ")},     				ShapeFactory.getViolet(),				GeometryKind.Angle);

	    return result;
	}

	/**
	 * Passes two nulls, so buildWith receives a null map rather than an empty one.
	 */
	public RenderedExpression getBaseAreaFormula()
	{
		return buildBaseAreaFormula(null,null);
	}

	/**
	 * Renders P₁ = (P − 3·P₂) / 2, which follows from P = 2·P₁ + 3·P₂; for P = 100 and P₂ = 20 it
	 * gives (100 − 60) / 2 = 20.
	 */
	public RenderedExpression buildBaseAreaFormula(Numeric areaNew, Numeric faceAreaNew)
	{
		ExpressionBuilder	result;

		result = new ExpressionBuilder(terms);

		// The first term loaded is the formula's left-hand side, and the tokens that follow form
		// its right-hand side.
		result.load(termAt(SolidParameter.BaseArea.ordinal()));

		result.addToken(" = ");
		result.addToken(TokenTags.fractionStart);
		// In each grouped call the token goes before the parameter's term, so here the counter
		// opens with P, and the next group emits 3·P₂.
		result.addTokenGroupedWithPolicy(TokenTags.counterStart,SolidParameter.Area.ordinal(), BracketPolicy.NotDisplay);
		result.addToken("-");
		result.addToken("3");
		result.addTokenGroupedWithPolicy("*",SolidParameter.FaceArea.ordinal(), BracketPolicy.IfNotSimpleOrRoot);
		result.addToken(TokenTags.counterEnd);
		result.addToken(TokenTags.denominatorStart);
		result.addToken("2");
		result.addToken(TokenTags.denominatorEnd);
		result.addToken(TokenTags.fractionEnd);

		// The map is created only when at least one value is given, and only given values are put
		// in it, so a single value leaves the other parameter unset.
		HashMap<Integer,Numeric>	values = null;

		if(areaNew!=null||faceAreaNew!=null)
		{
			values = new HashMap<>();
			if(areaNew!=null	)		        values.put(SolidParameter.Area.ordinal(),areaNew);
			if(faceAreaNew!=null)			    values.put(SolidParameter.FaceArea.ordinal(),faceAreaNew);
		}

		// The token order must stay balanced: each fractionStart, counterStart and
		// denominatorStart above is closed by its matching end token before this call.
		return result.buildWith(values);
	}
	
	public RenderedExpression getAreaFormula()
	{
		return buildAreaFormula(null,null);
	}

	/**
	 * Renders P = 2·P₁ + 3·P₂; despite the argument names, areaNew is stored under BaseArea and
	 * faceAreaNew under FaceArea.
	 */
	public RenderedExpression buildAreaFormula(Numeric areaNew, Numeric faceAreaNew)
	{
		ExpressionBuilder	result;

		result = new ExpressionBuilder(terms);

		result.load(termAt(SolidParameter.Area.ordinal()));

		result.addToken(" = ");
		result.addToken("2");
		result.addTokenGroupedWithPolicy("*",SolidParameter.BaseArea.ordinal(), BracketPolicy.IfNotSimpleOrRoot);
		result.addToken("+");
		result.addToken("3");
		result.addTokenGroupedWithPolicy("*",SolidParameter.FaceArea.ordinal(), BracketPolicy.IfNotSimpleOrRoot);

		HashMap<Integer,Numeric>	values = null;

		if(areaNew!=null||faceAreaNew!=null)
		{
			values = new HashMap<>();
			if(areaNew!=null)	        values.put(SolidParameter.BaseArea.ordinal(),areaNew);
			if(faceAreaNew!=null)		values.put(SolidParameter.FaceArea.ordinal(),faceAreaNew);
		}

		return result.buildWith(values);
	}

	public RenderedExpression getAreaFromSideFormula()
	{
		return buildAreaFromSideFormula(null,null);
	}

	/**
	 * Renders P = a²√3 / 2 + 3·a·H, the area of two equilateral bases plus three a×H faces; for a
	 * = 2 and H = 1 this is 2√3 + 6.
	 */
	public RenderedExpression buildAreaFromSideFormula(Numeric areaNew, Numeric faceAreaNew)
	{
		ExpressionBuilder	result;

		result = new ExpressionBuilder(terms);

		result.load(termAt(SolidParameter.Area.ordinal()));

		result.addToken(" = "); 
		result.addToken(TokenTags.fractionStart);
		// The side term opens the numerator under the IfNotNaturalOrPI policy, and the power
		// follows directly, so the exponent 2 attaches to a.
		result.addTokenGroupedWithPolicy(TokenTags.counterStart,SolidParameter.SideLength.ordinal(),BracketPolicy.IfNotNaturalOrPI);
		result.addToken(TokenTags.powStart);
		result.addToken("2");
		result.addToken(TokenTags.powEnd);
		result.addToken("*");
		
		result.addToken(TokenTags.sqrtStart);
		result.addToken("3");
		result.addToken(TokenTags.sqrtEnd);
		
		result.addToken(TokenTags.counterEnd);
		result.addToken(TokenTags.denominatorStart);
		result.addToken("2");
		result.addToken(TokenTags.denominatorEnd);
		result.addToken(TokenTags.fractionEnd);
		// Unlike the bare " = " elsewhere, this plus token carries its own spaces, so the addition
		// is spaced apart from the fraction.
		result.addToken(" + ");
		result.addToken("3");
		result.addTokenGroupedWithPolicy("*",SolidParameter.SideLength.ordinal(), BracketPolicy.IfNotSimpleOrRoot);
		result.addTokenGroupedWithPolicy("*",SolidParameter.Height.ordinal(), BracketPolicy.IfNotSimpleOrRoot);

		HashMap<Integer,Numeric>	values = null;

		if(areaNew!=null||faceAreaNew!=null)
		{
			values = new HashMap<>();
			// The arguments are stored under SideLength and Height, not under an area key,
			// whatever their names suggest.
			if(areaNew!=null)	        values.put(SolidParameter.SideLength.ordinal(),areaNew);
			if(faceAreaNew!=null)		values.put(SolidParameter.Height.ordinal(),faceAreaNew);
		}

		return result.buildWith(values);
	}


	public RenderedExpression getFaceAreaFormula()
	{
		return buildFaceAreaFormula(null,null);
	}

	/**
	 * Renders P₂ = (P − 2·P₁) / 3, the inverse of buildAreaFormula; for P = 100 and P₁ = 20 it
	 * gives 60 / 3 = 20.
	 */
	public RenderedExpression buildFaceAreaFormula(Numeric areaNew, Numeric baseAreaNew)
	{
		ExpressionBuilder	result;

		result = new ExpressionBuilder(terms);

		result.load(termAt(SolidParameter.FaceArea.ordinal()));

		result.addToken(" = ");

		result.addToken(TokenTags.fractionStart);
		result.addTokenGroupedWithPolicy(TokenTags.counterStart,SolidParameter.Area.ordinal(), BracketPolicy.NotDisplay);
		result.addToken("-");
		result.addToken("2");
		result.addTokenGroupedWithPolicy("*",SolidParameter.BaseArea.ordinal(), BracketPolicy.IfNotSimpleOrRoot);

		result.addToken(TokenTags.counterEnd);
		  result.addToken(TokenTags.denominatorStart);
		  result.addToken("3");
		  result.addToken(TokenTags.denominatorEnd);

		result.addToken(TokenTags.fractionEnd);

		HashMap<Integer,Numeric>	values = null;

		if(areaNew!=null||baseAreaNew!=null)
		{
			values = new HashMap<>();
			if(areaNew!=null)	        values.put(SolidParameter.Area.ordinal(),areaNew);
			if(baseAreaNew!=null)		values.put(SolidParameter.BaseArea.ordinal(),baseAreaNew);
		}

		return result.buildWith(values);
	}

	public RenderedExpression getHeightFormula()
	{
		return buildHeightFormula(null,null);
	}

	/**
	 * Renders H = P / (3·a) − a√3 / 6, obtained by solving P = a²√3/2 + 3aH for H; with a = 2 and
	 * P = 2√3 + 6 the two fractions give (2√3 + 6)/6 − 2√3/6 = 1.
	 */
	public RenderedExpression buildHeightFormula(Numeric areaNew, Numeric sideLengthNew)
	{
		ExpressionBuilder	result;

		result = new ExpressionBuilder(terms);

		result.load(termAt(SolidParameter.Height.ordinal()));
		
		result.addToken(" = ");
		result.addToken(TokenTags.fractionStart);
		result.addTokenGroupedWithPolicy(TokenTags.counterStart,SolidParameter.Area.ordinal(), BracketPolicy.NotDisplay);
		result.addToken(TokenTags.counterEnd);
		result.addToken(TokenTags.denominatorStart);
		result.addToken("3");
		result.addTokenGroupedWithPolicy("*",SolidParameter.SideLength.ordinal(), BracketPolicy.IfNotSimpleOrRoot);
		result.addToken(TokenTags.denominatorEnd);

		result.addToken(TokenTags.fractionEnd);
		
		// The second fraction is the base-area share P₁ = a²√3/2 after division by 3a.
		result.addToken(" - ");
		
		result.addToken(TokenTags.fractionStart);
		result.addTokenGroupedWithPolicy(TokenTags.counterStart,SolidParameter.SideLength.ordinal(), BracketPolicy.IfNotSimpleOrRoot);
		result.addToken("*");
		  result.addToken(TokenTags.sqrtStart);
		  result.addToken("3");
		  result.addToken(TokenTags.sqrtEnd);
		
		result.addToken(TokenTags.counterEnd);
		result.addToken(TokenTags.denominatorStart);
		result.addToken("6");
		result.addToken(TokenTags.denominatorEnd);

		result.addToken(TokenTags.fractionEnd);

		HashMap<Integer,Numeric>	values = null;

		if(areaNew!=null||sideLengthNew!=null)
		{
			values = new HashMap<>();
			if(areaNew!=null)	            values.put(SolidParameter.Area.ordinal(),areaNew);
			if(sideLengthNew!=null)			values.put(SolidParameter.SideLength.ordinal(),sideLengthNew);
		}

		return result.buildWith(values);
	}

	public RenderedExpression getHeightFromVolumeFormula()
	{
		return buildHeightFromVolumeFormula(null,null);
	}

	/**
	 * Renders H = 4·V / (a²·√3), the inverse of V = a²√3/4·H; for a = 2 and V = 3√3 it gives 12√3
	 * / 4√3 = 3.
	 */
	public RenderedExpression buildHeightFromVolumeFormula(Numeric volumeNew, Numeric sideLengthNew)
	{
		ExpressionBuilder	result;

		result = new ExpressionBuilder(terms);

		result.load(termAt(SolidParameter.Height.ordinal()));

		result.addToken(" = ");
		result.addToken(TokenTags.fractionStart);
		result.addToken(TokenTags.counterStart);
		result.addToken("4");
		result.addTokenGroupedWithPolicy("*",SolidParameter.Volume.ordinal(), BracketPolicy.IfNotSimpleOrRoot);
		result.addToken(TokenTags.counterEnd);

		// The side term opens the denominator, and the power follows it, so the denominator reads
		// a²·√3.
		result.addTokenGroupedWithPolicy(TokenTags.denominatorStart,SolidParameter.SideLength.ordinal(),BracketPolicy.IfNotNaturalOrPI);
		result.addToken(TokenTags.powStart);
		result.addToken("2");
		result.addToken(TokenTags.powEnd);
		result.addToken("*");

		result.addToken(TokenTags.sqrtStart);
		result.addToken("3");
		result.addToken(TokenTags.sqrtEnd);

		result.addToken(TokenTags.denominatorEnd);
		result.addToken(TokenTags.fractionEnd);

		HashMap<Integer,Numeric>	values = null;

		if(volumeNew!=null||sideLengthNew!=null)
		{
			values = new HashMap<>();
			if(volumeNew!=null)				values.put(SolidParameter.Volume.ordinal(),volumeNew);
			if(sideLengthNew!=null)			values.put(SolidParameter.SideLength.ordinal(),sideLengthNew);
		}

		return result.buildWith(values);
	}

	public RenderedExpression getSideLengthFormula()
	{
		return buildSideLengthFormula(null,null);
	}

	/**
	 * Renders a = √(4·V·√3 / (3·H)), since a² = 4V/(√3·H) = 4V√3/(3H); for V = 3√3 and H = 3 it
	 * gives √(36/9) = 2.
	 */
	public RenderedExpression buildSideLengthFormula(Numeric volumeNew, Numeric heightNew)
	{
		ExpressionBuilder	result;

		result = new ExpressionBuilder(terms);

		result.load(termAt(SolidParameter.SideLength.ordinal()));

		result.addToken(" = ");
		
		// This root spans the whole fraction and closes only after fractionEnd; the inner √3 is a
		// separate, nested root.
		result.addToken(TokenTags.sqrtStart);
		
		result.addToken(TokenTags.fractionStart);
		result.addToken(TokenTags.counterStart);
		result.addToken("4");
		result.addTokenGroupedWithPolicy("*",SolidParameter.Volume.ordinal(), BracketPolicy.IfNotSimpleOrRoot);
		result.addToken("*");
		
		result.addToken(TokenTags.sqrtStart);
		result.addToken("3");
		result.addToken(TokenTags.sqrtEnd);
		
		result.addToken(TokenTags.counterEnd);
		result.addToken(TokenTags.denominatorStart);
		result.addToken("3");
		result.addTokenGroupedWithPolicy("*",SolidParameter.Height.ordinal(), BracketPolicy.IfNotSimpleOrRoot);
		result.addToken(TokenTags.denominatorEnd);
		result.addToken(TokenTags.fractionEnd);
		
		result.addToken(TokenTags.sqrtEnd);

		HashMap<Integer,Numeric>	values = null;

		if(volumeNew!=null||heightNew!=null)
		{
			values = new HashMap<>();
			if(volumeNew!=null)				values.put(SolidParameter.Volume.ordinal(),volumeNew);
			if(heightNew!=null)				values.put(SolidParameter.Height.ordinal(),heightNew);
		}

		return result.buildWith(values);
	}

	public RenderedExpression getFormula(int param)
	{
		return buildFormula(param,null,null);
	}

	/**
	 * Renders the given parameter as V divided by one other parameter. For BaseArea that divisor
	 * is Height, giving P₁ = V / H; for any other ordinal it is BaseArea, so Height.ordinal()
	 * yields H = V / P₁.
	 */
	public RenderedExpression buildFormula(int formulaParameter, Numeric areaNew, Numeric lateralAreaNew)
	{
		ExpressionBuilder	result;
		int					lateralParameter;

		// The divisor is chosen before building because it selects both the denominator term and
		// the key for lateralAreaNew.
		if(formulaParameter==SolidParameter.BaseArea.ordinal())
			lateralParameter = SolidParameter.Height.ordinal();
		else
			lateralParameter = SolidParameter.BaseArea.ordinal();


		result = new ExpressionBuilder(terms);

		result.load(termAt(formulaParameter));

		result.addToken(" = ");
		result.addToken(TokenTags.fractionStart);
		   result.addTokenGroupedWithPolicy(TokenTags.counterStart,SolidParameter.Volume.ordinal(), BracketPolicy.NotDisplay);
		   result.addToken(TokenTags.counterEnd);
		   result.addTokenGroupedWithPolicy(TokenTags.denominatorStart,lateralParameter, BracketPolicy.NotDisplay);
		   result.addToken(TokenTags.denominatorEnd);
		result.addToken(TokenTags.fractionEnd);
		
		HashMap<Integer,Numeric>	values = null;

		if(areaNew!=null||lateralAreaNew!=null)
		{
			values = new HashMap<>();
			if(areaNew!=null)			values.put(SolidParameter.Volume.ordinal(),areaNew);
			// The second value is stored under whichever divisor was chosen above, so its meaning
			// depends on formulaParameter.
			if(lateralAreaNew!=null)	values.put(lateralParameter,lateralAreaNew);
		}

		return result.buildWith(values);
	}

	public RenderedExpression getVolumeFormula()
	{
		return buildVolumeFormula(null,null);
	}

	/**
	 * Renders V = P₁·H; because " = " is grouped with BaseArea, no separate equals token is added
	 * before it.
	 */
	public RenderedExpression buildVolumeFormula(Numeric baseAreaNew, Numeric heightNew)
	{
		ExpressionBuilder	result;

		result = new ExpressionBuilder(terms);

		result.load(termAt(SolidParameter.Volume.ordinal()));

		
		result.addTokenGroupedWithPolicy(" = ",SolidParameter.BaseArea.ordinal(), BracketPolicy.IfNotSimpleOrRoot);
		result.addTokenGroupedWithPolicy("*",SolidParameter.Height.ordinal(), BracketPolicy.IfNotSimpleOrRoot);

		HashMap<Integer,Numeric>	values = null;

		if(baseAreaNew!=null||heightNew!=null)
		{
			values = new HashMap<>();
			if(baseAreaNew!=null)   values.put(SolidParameter.BaseArea.ordinal(),baseAreaNew);
			if(heightNew!=null)		values.put(SolidParameter.Height.ordinal(),heightNew);
		}

		return result.buildWith(values);
	}

	public RenderedExpression getVolumeFromSideFormula()
	{
		return buildVolumeFromSideFormula(null,null);
	}

	/**
	 * Renders V = a²√3 / 4 · H, the equilateral base area times the height; for a = 2 and H = 3 it
	 * gives √3·3 = 3√3.
	 */
	public RenderedExpression buildVolumeFromSideFormula(Numeric sideNew, Numeric heightNew)
	{
		ExpressionBuilder	result;

		result = new ExpressionBuilder(terms);

		result.load(termAt(SolidParameter.Volume.ordinal()));

		result.addToken(" = ");
		
		result.addToken(TokenTags.fractionStart);		
		result.addTokenGroupedWithPolicy(TokenTags.counterStart,SolidParameter.SideLength.ordinal(), BracketPolicy.IfNotNaturalOrPI);
		result.addToken(TokenTags.powStart);
		result.addToken("2");
		result.addToken(TokenTags.powEnd);
		result.addToken("*");		
		result.addToken(TokenTags.sqrtStart);
		result.addToken("3");
		result.addToken(TokenTags.sqrtEnd);
		
		result.addToken(TokenTags.counterEnd);
		result.addToken(TokenTags.denominatorStart);
		result.addToken("4");
		result.addToken(TokenTags.denominatorEnd);
		result.addToken(TokenTags.fractionEnd);
		
		// The height factor comes after fractionEnd, so it multiplies the whole base-area fraction
		// and does not enter its numerator.
		result.addTokenGroupedWithPolicy("*",SolidParameter.Height.ordinal(), BracketPolicy.IfNotSimpleOrRoot);

		HashMap<Integer,Numeric>	values = null;

		if(sideNew!=null||heightNew!=null)
		{
			values = new HashMap<>();
			if(sideNew!=null)	  values.put(SolidParameter.SideLength.ordinal(),sideNew);
			if(heightNew!=null)	  values.put(SolidParameter.Height.ordinal(),heightNew);
		}

		return result.buildWith(values);
	}

}

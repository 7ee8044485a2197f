/*
 * Renders token arrays for a sum, a fraction over 2, a product, a power and a bracketed
 * difference, each from ExpressionBuilder templates over term groups 0, 1 and 2. The sum,
 * fraction, product, square-root and bracketed-difference templates are built on the first call
 * and cached in fields. Later calls only pass Numeric overrides, keyed by group number, to
 * buildWith. Flags such as parens or mult therefore take effect only on the call that builds the
 * cache. buildDifference builds a fresh template on every call.
 */
package app;

import calc.expr.ExpressionBuilder;
import calc.expr.Numeric;
import calc.expr.TokenGroup;
import calc.expr.TokenTags;

import app.i18n.Translator;

import java.util.HashMap;

public class PolynomialFormatter extends ExpressionFormatter {
	ExpressionBuilder sumBuilder,squareBuilder;
	private ExpressionBuilder productBuilder,differenceBuilder,quotientBuilder;

	/**
	 * Terms 0 and 1 are the groups the templates refer to. Term 2, used only by buildDifference
	 * with an exponent, is not set here.
	 */
	public PolynomialFormatter()
	{
		TermTable defaultTerms = new TermTable();
		defaultTerms.setTerm(0,new String[] {Translator.translate("x")});
		defaultTerms.setTerm(1,new String[] {Translator.translate("y")});
		terms = defaultTerms;
	}

	public String[] sumText()
	{
		return sumOfTerms(null,null);
	}
	
	public String[] sumWithTerm(Numeric second)
	{
		return buildSum(true,second,null);
	}
	
	/**
	 * Parameters come in reverse order: second fills group 1 and first fills group 0.
	 */
	public String[] sumOfTerms(Numeric second,Numeric first)
	{
		return buildSum(true,second,first);
	}
	
	public String[] sumTextFlag(boolean parens)
	{
		return buildSum(parens,null,null);
	}
	
	/**
	 * The template is group 0 behind "(" or nothing, left unbracketed, then " + " and group 1,
	 * which is bracketed under IfNotSimpleOrRoot, then ")" when parens is true.
	 */
	public String[] buildSum(boolean parens,Numeric second,Numeric first)
	{
		if(sumBuilder == null)
		{
			sumBuilder = new ExpressionBuilder(terms);
			sumBuilder.addTokenGroupedWithPolicy(parens ? "(" : "",
					0,TokenGroup.BracketPolicy.NotDisplay);
			sumBuilder.addTokenGroupedWithPolicy(" + ",1,TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
		
			if(parens)
			{
				sumBuilder.addToken(")");
			}
		}
		
		HashMap<Integer,Numeric> params = null;
		
		// Groups without an override keep their term-table tokens. With both arguments null, no
		// map is passed at all.
		if((first != null) || (second != null))
		{
			params = new HashMap<Integer,Numeric>();
		
			if(first != null)
			{
				params.put(0,first);
			}
					
			if(second != null)
			{
				params.put(1,second);
			}
		}
			
		RenderedExpression nrendered = sumBuilder.buildWith(params);
		return nrendered.getValues();
	}
	
	public String[] squareText()
	{
		return buildSquare(null);
	}
	
	/**
	 * The template puts group 0 in the numerator of a fraction whose denominator is the token "2".
	 */
	public String[] buildSquare(Numeric arg)
	{
		if(squareBuilder == null)
		{
			squareBuilder = new ExpressionBuilder(terms);
			squareBuilder.addToken(TokenTags.fractionStart);

			squareBuilder.addTokenGroupedWithPolicy(TokenTags.counterStart,
					0, TokenGroup.BracketPolicy.NotDisplay);
			squareBuilder.addToken(TokenTags.counterEnd);
			squareBuilder.addToken(TokenTags.denominatorStart);
			squareBuilder.addToken("2");
			squareBuilder.addToken(TokenTags.denominatorEnd);
			squareBuilder.addToken(TokenTags.fractionEnd);
		}
		
		HashMap<Integer,Numeric> params = null;
		
		if(arg != null)
		{
			params = new HashMap<Integer,Numeric>();
			params.put(0,arg);
		}
		
		RenderedExpression nrendered = squareBuilder.buildWith(params);
		return nrendered.getValues();
	}
	
	public String[] productText(boolean parens)
	{
		return productOfTerms(parens,null,null);
	}
	
	public String[] productOfTerms(boolean parens,Numeric second,Numeric first)
	{
		return buildProduct(parens,second,first,true);
	}
	
	/**
	 * Both groups are bracketed under IfNotSimpleOrRoot. With mult false, group 1 follows group 0
	 * with no operator token between them.
	 */
	public String[] buildProduct(boolean parens,Numeric second,Numeric first,boolean mult)
	{
		if(productBuilder == null)
		{
			productBuilder = new ExpressionBuilder(terms);
			productBuilder.addTokenGroupedWithPolicy(parens ? "(" : "",
					0,TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
			productBuilder.addTokenGroupedWithPolicy(mult ? " * " : "",
					1,TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
		
			if(parens)
			{
				productBuilder.addToken(")");
			}
		}
		
		HashMap<Integer,Numeric> params = null;
		
		if((first != null) || (second != null))
		{
			params = new HashMap<Integer,Numeric>();
		
			if(first != null)
			{
				params.put(0,first);
			}
					
			if(second != null)
			{
				params.put(1,second);
			}
		}
			
		RenderedExpression nrendered = productBuilder.buildWith(params);
		return nrendered.getValues();
	}
	
	public String[] differenceText(Numeric first,Numeric second)
	{
		return differenceFlag(first,second,false);
	}
	
	public String[] differenceFlag(Numeric first,Numeric second,boolean negative)
	{
		return buildDifference(first,second,negative,null);
	}
	
	/**
	 * Without exponent this renders group 0, optionally after "-", raised to group 1. With
	 * exponent it renders group 2, optionally after "-", then "*" and group 0 raised to group 1.
	 * For example, first a, second b, exponent c and negative true give "-c * a" with power b.
	 */
	public String[] buildDifference(Numeric first,Numeric second,boolean negative,Numeric exponent)
	{
		ExpressionBuilder nbuilder = new ExpressionBuilder(terms);
		
		// Group 0 is bracketed under IfNotNaturalOrPI in both branches, and the power group is
		// never bracketed.
		if(exponent == null)
		{
			nbuilder.addTokenGroupedWithPolicy(negative ? "-" : "",0,
					TokenGroup.BracketPolicy.IfNotNaturalOrPI);
		}
		else {
			nbuilder.addTokenGroupedWithPolicy(negative ? "-" : "",2,
			                TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
			nbuilder.addTokenGroupedWithPolicy("*",0,TokenGroup.BracketPolicy.IfNotNaturalOrPI);
		}
		
		nbuilder.addTokenGroupedWithPolicy(TokenTags.powStart,1,TokenGroup.BracketPolicy.NotDisplay);
		nbuilder.addToken(TokenTags.powEnd);
	
		HashMap<Integer,Numeric> params = null;
		
		if((first != null) || (second != null) || (exponent != null))
		{
			params = new HashMap<Integer,Numeric>();
		
			if(first != null)
			{
				params.put(0,first);
			}
					
			if(second != null)
			{
				params.put(1,second);
			}
			
			if(exponent != null)
			{
				params.put(2,exponent);
			}
		}
			
		RenderedExpression nrendered = nbuilder.buildWith(params);
		return nrendered.getValues();
	}
	
	public String[] quotientText()
	{
		return buildQuotient(null);
	}
	
	/**
	 * Wraps group 0 in square-root start and end tokens.
	 */
	public String[] buildQuotient(Numeric expr)
	{
		if(quotientBuilder == null)
		{
			quotientBuilder = new ExpressionBuilder(terms);
			quotientBuilder.addTokenGroupedWithPolicy(TokenTags.sqrtStart,
			                 0,TokenGroup.BracketPolicy.NotDisplay);
			quotientBuilder.addToken(TokenTags.sqrtEnd);
		}
	
		HashMap<Integer,Numeric> params = null;
		
		if(expr != null)
		{
			params = new HashMap<Integer,Numeric>();
			params.put(0,expr);
		}
		
		RenderedExpression nrendered = quotientBuilder.buildWith(params);
		return nrendered.getValues();
	}
	
	/**
	 * Uses the given table as is and adds no default x or y terms.
	 */
	public PolynomialFormatter(TermTable nterms)
	{
		terms = nterms;
	}

	public String[] differenceDefault()
	{
		return differenceWithArg(null);
	}
	
	public String[] differenceWithArg(Numeric everything)
	{
		return buildDifferenceWith(everything,null);
	}
	
	/**
	 * The template is "(", group 1, " - ", group 0, ")". everything fills group 1 and arg fills
	 * group 0.
	 */
	public String[] buildDifferenceWith(Numeric everything,Numeric arg)
	{
		if(differenceBuilder == null)
		{
			differenceBuilder = new ExpressionBuilder(terms);
			differenceBuilder.addTokenGroupedWithPolicy("(",1,
							TokenGroup.BracketPolicy.NotDisplay);
			differenceBuilder.addTokenGroupedWithPolicy(" - ",0,
									TokenGroup.BracketPolicy.NotDisplay);
			differenceBuilder.addToken(")");
		}
		
		HashMap<Integer,Numeric> params = null;
		
		if(arg != null || everything != null)
		{
			params = new HashMap<Integer,Numeric>();
		
			if(arg != null)
			{
				params.put(0,arg);
			}
					
			if(everything != null)
			{
				params.put(1,everything);
			}
		}
		
		RenderedExpression nrendered = differenceBuilder.buildWith(params);
		return nrendered.getValues();
	}
}

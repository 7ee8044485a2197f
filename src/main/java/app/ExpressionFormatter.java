/*
 * Produces display token arrays for equations and relations from numbered terms in a TermTable and
 * from Numeric expressions. Most public methods turn term numbers into formatted tokens through
 * terms.termValues. They then pass those tokens to joinWithComments, joinEquationFull or
 * joinWithRelationFlag, which put the left side, a relation symbol and the right side in order.
 * relationOf and relationBetween decide whether a numeric result gets a second "=" or "≈" part.
 * They compare an expression's normal tokens with the tokens it yields while its negative flag is
 * set for a moment. The terms field must be assigned before any term-number method runs.
 */
package app;

import android.annotation.SuppressLint;

import calc.expr.ExpressionBuilder;
import calc.expr.ExpressionSet;
import calc.expr.MathUtils;
import calc.expr.Numeric;
import calc.expr.TokenGroup;
import calc.expr.TokenTags;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class ExpressionFormatter {
	protected LinkedHashMap<Integer,String> labels;

	/**
	 * Shared by every term-number method. Only termAt checks it for null; the others call into it
	 * directly.
	 */
	protected TermTable terms;
	
	/**
	 * Each symbol is padded with one space on each side. Any operator that no case matches falls
	 * through to an empty string.
	 */
	public static String relationSymbol(RelationOperator op)
	{
		switch(op)
		{
		case Equal:
			return " = ";
		case LessThan:
			return " < ";
		case LessThanOrEqual:
			return " \u2264 ";
		case GreaterThan:
			return " > ";
		case GreaterThanOrEqual:
			return " \u2265 ";
		case NotEqual:
			return " \u2260 ";
		case ApproximatelyEqual:
			return " \u2248 ";
		case PlusMinus:
			return " \u00b1 ";
		}
		
		return "";
	}
	
	/**
	 * Lists of different sizes are unequal at once. Otherwise the loop compares elements in order
	 * and stops at the first mismatch.
	 */
	private static boolean sameStrings(ArrayList<String> a,ArrayList<String> b)
	{
		int count = a.size();
		int ncount = b.size();
		
		if(count == ncount)
		{
			boolean different = false;
			int index=0;
			
			while((index < a.size()) && !different)
			{
				different = !a.get(index).equals(b.get(index));
				index++;
			}
			
			return !different;
		}
		else {
			return false;
		}
	}
	
	/**
	 * Returns null when no second relation should be shown. Otherwise it returns Equal or
	 * ApproximatelyEqual for joining the alternative tokens in next after the normal tokens in
	 * first.
	 */
	private static RelationOperator relationBetween(double value,ArrayList<String> first,
			                                        ArrayList<String> next,RelationOperator fallback)
	{
		// Only forms of at most two tokens can suppress the second relation. For example, first
		// ["3"] with next ["3"] gives null. A two-token form also gives null unless it starts with
		// "-" and next neither starts with "-" plus its second token nor matches it exactly.
		// Either two-token case still falls through when either token is the pi symbol.
		if(first.size() <= 2)
		{
			int fcount = first.size();
			
			if((fcount != 1) || first.get(0).equals(next.get(0)))
			{
				if((fcount != 2) || !first.get(0).trim().equals("-") ||
						next.get(0).equals("-" + first.get(1)) || sameStrings(first,next))
				{
					if((fcount != 2) || (!first.get(0).trim().equals(TokenTags.piSymbol) && !first.get(1).trim().equals(TokenTags.piSymbol)))
					{
						// short forms are shown without a second relation
						return null;
					}
				}
			}
		}
	
		// Equal is chosen only when fallback is Equal and next, read as a number (negated if it
		// starts with a "-" token), matches value. Every other case, including three or more
		// tokens in next, gives ApproximatelyEqual.
		if((next.size() == 1) && MathUtils.isEqual(MathUtils.parseNumber(next.get(0)),value) && (fallback == RelationOperator.Equal))
		{
			return RelationOperator.Equal;
		}
		else if((next.size() == 2) && next.get(0).trim().equals("-") && MathUtils.isEqual(MathUtils.parseNumber(next.get(1)) * -1.0,value) && (fallback == RelationOperator.Equal))
		{
			return RelationOperator.Equal;
		}
		else {
			return RelationOperator.ApproximatelyEqual;
		}
	}
	
	/**
	 * Returns null for negative or non-finite expressions. Otherwise the answer comes from
	 * relationBetween with Equal as the fallback.
	 */
	public static RelationOperator relationOf(Numeric expr)
	{
		RelationOperator op = RelationOperator.Equal;
		boolean neg = expr.isNegative();
		
		if(!neg)
		{
			double value = expr.getValue();
			
			if(!MathUtils.isNonFinite(value))
			{
				// Temporarily flips the flag to capture the alternative token form. Restoring to
				// false returns it to its prior state, because this branch only runs when
				// isNegative was false.
				expr.setNegative(true);
				ArrayList<String> next = expr.getTokens();
				expr.setNegative(false);
				return relationBetween(value,expr.getTokens(),next,op);
			}
			else {
				return null;
			}
		}
		else {
			return null;
		}
	}
	
	/**
	 * For each Numeric in list, writes expr1, op and that Numeric, then rsymbol as a separator.
	 * The last separator is removed after the loop.
	 */
	public String[] joinTerms(String label,String rsymbol,
					          RelationOperator op,Numeric expr1,
			                  ArrayList<Numeric> list)
		{
			ArrayList<String> result = new ArrayList<String>();
			
			if(label != null)
			{
				result.add(label);
			}
			
			for(Numeric nexpr:list)
			{
				String[] nleft = expr1.toStrings();
				String[] rside = nexpr.toStrings();
				String[] strings = joinSides(nleft,rside,op);
				
				Collections.addAll(result,strings);
				result.add("  " + rsymbol + "  ");
			}
		
			if(result.size() > 0)
			{
				result.remove(result.size()-1);
			}
			
			String[] output = new String[result.size()];
			result.toArray(output);
			return output;
		}

	public String[] prefixLabel(String label,String[] strings)
	{
		ArrayList<String> result = new ArrayList<String>();
		
		if(label != null)
		{
			result.add(label);
		}
		
		Collections.addAll(result,strings);

		String[] output = new String[result.size()];
		result.toArray(output);
		return output;
		
	}

	/**
	 * Starts from a copy of term left and appends " = " grouped with term right. A null map means
	 * no Numeric overrides any group.
	 */
	public RenderedExpression buildEquation(int left,int right)
	{
		ExpressionBuilder nbuilder = new ExpressionBuilder(terms);
		nbuilder.load(termAt(left));
		nbuilder.addTokenGrouped(" = ",right);
		return nbuilder.buildWith(null);
	}


	
	/**
	 * These formatTerm variants all resolve tnum through terms.termValues, so the term must exist
	 * in the table.
	 */
	public String[] formatTerm(int tnum,int onum,RelationOperator op)
	{
		String[] strings = terms.termValues(tnum);
		String[] strings2 = terms.termValues(onum);
		return joinSides(strings,strings2,op);
	}

	public String[] formatTermWithExpr(int tnum,Numeric expr,RelationOperator op)
	{
		String[] strings = terms.termValues(tnum);
		String[] strings2 = expr.toStrings();
		return joinSides(strings,strings2,op);
	}
	
	public String[] formatTermWithText(int tnum,String ntext,RelationOperator op)
	{
		String[] strings = terms.termValues(tnum);
		String[] strings2 = new String[] {ntext};
		return joinSides(strings,strings2,op);
	}
	
	public String[] formatTermWithArray(int tnum,String[] strings2,RelationOperator op)
	{
		String[] strings = terms.termValues(tnum);
		return joinSides(strings,strings2,op);
	}
	
	public String[] formatArrayAfterTerm(String[] strings,int tnum,RelationOperator op)
	{
		String[] strings2 = terms.termValues(tnum);
		return joinSides(strings,strings2,op);	
	}

	/**
	 * Same as joinWithComments with no comment part.
	 */
	public String[] joinSides(String[] strings,String[] sstrings,RelationOperator op)
	{
		return joinWithComments(strings,sstrings,op,null,null);
	}
	
	/**
	 * Builds the list by inserting at index 0 in reverse, which yields strings, symbol, sstrings,
	 * then " ", "//", operator and comment. For example, ["x"], ["2"], Equal, ["note"], [":"]
	 * gives ["x"," = ","2"," ","//",":","note"]. When comment is non-null, operator must be
	 * non-null as well.
	 */
	public String[] joinWithComments(String[] strings,String[] sstrings,RelationOperator op,
			                              String[] comment,String[] operator)
	{
		ArrayList<String> result = new ArrayList<String>();
		
		if(comment != null)
		{
			for(int iter = comment.length -1;iter >= 0;iter--)
			{
				String next = comment[iter];
				result.add(0,next);
			}
			
			for(int iter = operator.length -1;iter >= 0;iter--)
			{
				String next = operator[iter];
				result.add(0,next);
			}
			
			result.add(0,"//");
			result.add(0," ");
		}
		
		for(int iter = sstrings.length -1;iter >= 0;iter--)
		{
			String next = sstrings[iter];
			result.add(0,next);
		}
		
		result.add(0,relationSymbol(op));
		
		for(int iter = strings.length -1;iter >= 0;iter--)
		{
			String next = strings[iter];
			result.add(0,next);
		}
		
		String[] output = new String[result.size()];
		result.toArray(output);
		return output;
	}
	
	/**
	 * Collects every token after the first "=" token and drops any later "=" tokens. For example,
	 * ["x"," = ","2"," = ","y"] gives ["2","y"].
	 */
	public ArrayList<String> rightSideOfEquals(String[] array)
	{
		ArrayList<String> result = new ArrayList<String>();
		int eqindex = -1;
		
		for(int iter = 0;iter < array.length;iter++)
		{
			String string = array[iter];
			
			// The trim lets padded symbols such as " = " match.
			if(string.trim().equals("="))
			{
				eqindex = iter;
			}
			else {
				if(eqindex > -1)
				{
					result.add(string);
				}
			}
		}
		
		return result;
	}

	/**
	 * Concatenates the arrays with the union symbol, padded by four spaces, between them. With no
	 * arguments it returns an empty array.
	 */
	public String[] joinLines(String[]... list)
	{
		ArrayList<String> result = new ArrayList<String>();
		
		for(String[] lnext:list)
		{
			for(String next:lnext)
			{
				result.add(next);
			}
				
			result.add("    " + ExpressionSet.UNION + "    ");
		}
		
		if(result.size() > 0)
		{
			result.remove(result.size()-1);
		}
		
		String[] output = new String[result.size()];
		result.toArray(output);
		return output;
	}
	
	/**
	 * The lint suppression covers the Integer-keyed HashMap. Term left is followed by " = " and
	 * expr1 without brackets, then " - " and expr2, which is bracketed under IfNotSimpleOrRoot.
	 */
	@SuppressLint("UseSparseArrays")
	public RenderedExpression buildTwoTermEquation(int left,int expr1,Numeric texpr1,
			                                         int expr2,Numeric texpr2)
	{
		ExpressionBuilder nbuilder = new ExpressionBuilder(terms);
		nbuilder.addTokens(terms.termValues(left));
		nbuilder.addTokenGroupedWithPolicy(" = ",expr1, TokenGroup.BracketPolicy.NotDisplay);
		nbuilder.addTokenGroupedWithPolicy(" - ",expr2,TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
		// The map stays null unless an override is given, and its keys are the term numbers used
		// as group ids. If expr1 equals expr2, texpr2 replaces texpr1.
		HashMap<Integer,Numeric> params = null;
		
		if((texpr1 != null) || (texpr2 != null))
		{
			params = new HashMap<Integer,Numeric>();
			
			if(texpr1 != null)
			{
				params.put(expr1,texpr1);
			}
			
			if(texpr2 != null)
			{
				params.put(expr2,texpr2);
			}
		}
		
		return nbuilder.buildWith(params);
	}
	
	/**
	 * Returns null when the table is unset or has no entry for tnum.
	 */
	public TermState termAt(int tnum)
	{
		TermState nexpr = null;
		
		if(terms != null)
		{
			nexpr = terms.getTerm(tnum);
		}
		
		return nexpr;
	}

	public TermTable getTerms() {
		return terms;
	}

	/**
	 * Always returns two lists, the tokens before and after the first "=". For example, ["a"," =
	 * ","b"," = ","c"] gives [["a"],["b","c"]].
	 */
	public ArrayList<ArrayList<String>> splitAtEquals(String[] strings)
	{
		ArrayList<String> lstrings = new ArrayList<String>();
		ArrayList<String> rstrings = new ArrayList<String>();
		int index=-1;

		for(int iter=0;iter<strings.length;iter++)
		{
			String next = strings[iter];
			// Read before this token is tested, so the first "=" itself goes to neither side.
			boolean passed = index > -1;

			if(next.trim().equals("="))
			{
				 index = iter;
			}
			else {
				if(!passed)
				{
					lstrings.add(next);
				}
				else {
					rstrings.add(next);
				}
			}
		}

		ArrayList<ArrayList<String>> result = new ArrayList<ArrayList<String>>();
		result.add(lstrings);
		result.add(rstrings);
		return result;
	}

	public String[] formatTermPart(int left,int right)
	{
		String[] ltext = terms.termValues(left);
		return joinWithTerm(ltext,right);
	}

	public String[] formatTermWithArg(int term,Numeric arg)
	{
		return formatTermWithLabel(term,arg,null);
	}

	public String[] formatTermWithLabel(int term,Numeric rexpr,String label)
	{
		return formatTermWithSign(term,rexpr,label,true);
	}

	public String[] formatTermWithLabelType(int term,Numeric rexpr,String label,RelationOperator op)
	{
		return formatTermWithSignType(term,rexpr,label,true,op);
	}

	public String[] formatTermWithSign(int term,Numeric rexpr,String label,boolean showrelation)
	{
		String[] tokens = terms.termValues(term);
		return joinWithRelation(tokens,rexpr,label,showrelation,RelationOperator.Equal);
	}

	public String[] formatTermWithSignType(int term,Numeric rexpr,String label,boolean showrelation,RelationOperator op)
	{
		String[] tokens = terms.termValues(term);
		return joinWithRelation(tokens,rexpr,label,showrelation,op);
	}

	public String[] formatTermAgainst(int term,String[] right)
	{
		String[] tokens = terms.termValues(term);
		return joinEquation(tokens,right);
	}

	public String[] formatTermOf(TermState expr,int term)
	{
		String[] right = expr.getFormatted();
		return joinWithTerm(right,term);
	}

	public String[] formatTermOfArg(TermState expr,Numeric show)
	{
		String[] right = expr.getFormatted();
		String label = null;
		return joinWithLabel(right,show,label,true);
	}

	public String[] formatTermPair(TermState lexpr,TermState rexpr)
	{
		String[] left = lexpr.getFormatted();
		String[] right = rexpr.getFormatted();
		return joinEquation(left,right);
	}

	public String[] joinLists(ArrayList<String> llist,ArrayList<String> rlist)
	{
		String[] left = new String[llist.size()];
		llist.toArray(left);

		String[] right = new String[rlist.size()];
		rlist.toArray(right);

		return joinEquation(left,right);
	}

	public String[] joinWithTerm(String[] left,int term)
	{
		String[] ntokens = terms.termValues(term);
		return joinEquation(left,ntokens);
	}

	public String[] joinWithArg(String[] left,Numeric show)
	{
		return joinWithLabel(left,show,null,true);
	}

	public String[] joinWithLabel(String[] left,Numeric show,String label,boolean showrelation)
	{
		return joinWithRelation(left,show,label,showrelation,RelationOperator.Equal);
	}

	public String[] joinWithRelation(String[] left,Numeric show,String label,boolean showrelation,RelationOperator op)
	{
		return joinWithRelationFlag(left,show,label,showrelation,op,false);
	}

	/**
	 * Writes show's tokens on one side of the relation and the label with left on the other. It
	 * may then append a second relation and show's alternative tokens.
	 */
	public String[] joinWithRelationFlag(String[] left,Numeric show,String label,
            										boolean showrelation,
            										RelationOperator op,boolean right)
	{
		ArrayList<String> result = new ArrayList<String>();
		ArrayList<String> first = show.getTokens();
		result.ensureCapacity(first.size());
		result.addAll(first);

		// The relation symbol is wrapped in another space on each side, so Equal becomes "  =  ".
		// With right false the order is label, left, symbol, show tokens.
		if(!right)
		{
			result.add(0," " + relationSymbol(op) + " ");

			for(int iter = left.length -1;iter >= 0;iter--)
			{
				String next = left[iter];
				result.add(0,next);
			}

			if(label != null && label.length() > 0)
			{
				result.add(0,label);
			}
		}
		else {
			// With right true the order is reversed: show tokens, symbol, label, then left.
			result.add(" " + relationSymbol(op) + " ");

			if(label != null && label.length() > 0)
			{
				result.add(label);
			}

			Collections.addAll(result, left);
		}

		// Mirrors relationOf. The negative flag is flipped to capture the alternative tokens and
		// then restored.
		if(showrelation && !show.isNegative())
		{
			double value = show.getValue();
			
			if(!MathUtils.isNonFinite(value))
			{
				show.setNegative(true);
				ArrayList<String> next = show.getTokens();
				show.setNegative(false);
				// op is reused, so the appended symbol reflects relationBetween's result. Nothing
				// is appended when that result is null.
				op = relationBetween(value,first,next,op);

				if(op != null)
				{
					result.add(relationSymbol(op));
					result.ensureCapacity(result.size() + next.size());
					result.addAll(next);
				}
			}
		}

		String[] output = new String[result.size()];
		result.toArray(output);
		return output;
	}

	public String[] joinEquation(String[] left,String[] right)
	{
		return joinEquationWith(left,right,null);
	}
	
	public String[] joinEquationWith(String[] left,String[] right,String[] comment)
	{
		return joinEquationFull(left,right,comment,new String[] {":"});
	}
	
	/**
	 * Same layout as joinWithComments, but the relation is fixed to Equal.
	 */
	public String[] joinEquationFull(String[] left,String[] right,String[] comment,String[] operator)
	{
		ArrayList<String> result = new ArrayList<String>();
		
		if(comment != null)
		{
			for(int iter = comment.length -1;iter >= 0;iter--)
			{
				String next = comment[iter];
				result.add(0,next);
			}
			
			for(int iter = operator.length -1;iter >= 0;iter--)
			{
				String next = operator[iter];
				result.add(0,next);
			}
			
			result.add(0,"//");
			result.add(0," ");
		}
		
		for(int iter = right.length -1;iter >= 0;iter--)
		{
			String next = right[iter];
			result.add(0,next);
		}
		
		result.add(0,relationSymbol(RelationOperator.Equal));
		
		for(int iter = left.length -1;iter >= 0;iter--)
		{
			String next = left[iter];
			result.add(0,next);
		}
		
		String[] output = new String[result.size()];
		result.toArray(output);
		return output;
	}
	
}

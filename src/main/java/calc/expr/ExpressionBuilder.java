package calc.expr;

import app.TermState;
import app.RenderedExpression;
import app.TermTable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class ExpressionBuilder{

	/**
	 * Index of the root expression or -1 if there is no root.
	 */
	int rootIndex = -1;

	LinkedHashMap<Integer, ArrayList<TokenGroup>> groupsByPosition =
			new LinkedHashMap();

	ArrayList<TokenGroup> groups = new ArrayList<TokenGroup>();

	TermTable renderer;

	ArrayList<String> tokens;

	public ExpressionBuilder(TermTable renderer){
		this.renderer = renderer;
		tokens = new ArrayList<String>();
	}

	/**
	 * Loads the formatted tokens of the expression and takes its index as
	 * the root index if it is enabled.
	 *
	 * @param expression the expression to load
	 */
	public ExpressionBuilder load(TermState expression){
		if(expression.isEnabled()){
			rootIndex = expression.getIndex();
		}
		addTokensGrouped(expression.getFormatted(), -1);
		return this;
	}

	public ExpressionBuilder addToken(String token){
		addTokenGrouped(token, -1);
		return this;
	}

	public void addTokenGrouped(String token, int index){
		addTokenGroupedWithPolicy(token, index, TokenGroup.BracketPolicy.IfNotNaturalOrPI);
	}

	public void addTokenWithTerm(String token, int index){ addTokenGrouped(token, index); }

	public void addTokenGrouped(String token, int index, TokenGroup.BracketPolicy policy){ addTokenGroupedWithPolicy(token, index, policy); }

	public ExpressionBuilder addTokenGroupedWithPolicy(String token,
										  int index, TokenGroup.BracketPolicy policy){
		addTokensGroupedWithPolicy(new String[]{token}, index, policy);
		return this;
	}

	/**
	 * Adds the tokens from the array.
	 *
	 * @param tokens the array of tokens in order of appearance
	 */
	public void addTokens(String[] tokens){
		addTokensGrouped(tokens, -1);
	}

	public void addTokens(ArrayList<String> tokens){ addTokens(tokens.toArray(new String[0])); }


	public void addTokensGrouped(String[] tokens, int index){
		addTokensGroupedWithPolicy(tokens, index, TokenGroup.BracketPolicy.IfNotNaturalOrPI);
	}


	/**
	 * Adds the tokens from the array.
	 *
	 * @param tokens the array of tokens in order of appearance
	 * @param index  if not -1 a group for this term index is placed after
	 *               the added tokens.
	 */
	public void addTokensGroupedWithPolicy(String[] tokens, int index,
										   TokenGroup.BracketPolicy policy){
		for(String token : tokens){
			this.tokens.add(token);
		}
		// The group start is the list size after the tokens are appended, so values are inserted
		// after them.
		if(index != -1){
			TokenGroup group = new TokenGroup(index);
			group.setStart(this.tokens.size());
			group.setPolicy(policy);
			groups.add(group);
		}
	}

	/**
	 * Adds the number between the power start and end tags.
	 *
	 * @param number the number to add.
	 */
	public ExpressionBuilder addParenthesizedNumber(int number){
		addToken(TokenTags.powStart);
		addToken(Integer.toString(number));
		addToken(TokenTags.powEnd);
		return this;
	}

	public RenderedExpression build(){
		return buildWith(null);
	}

	public RenderedExpression buildWith(HashMap<Integer, Numeric> substitutions){
		return buildWithSubstitutions(substitutions, true);
	}

	/**
	 * Substitutes the values into their terms.
	 *
	 * @param substitutions the values to substitute, keyed by the term index
	 * @param grouped       if true and there are no substitutions, the
	 *                      terms of the groups are selected in the result
	 *
	 * @remark If the token before a substitution is a double dash it is
	 *         replaced by "-", or by "+" when the substituted tokens start
	 *         with a minus sign that is then dropped.
	 */
	public RenderedExpression buildWithSubstitutions(HashMap<Integer, Numeric> substitutions, boolean grouped){
		RenderedExpression expr = new RenderedExpression();
		if(rootIndex > -1){
			expr.setIndex(rootIndex);
		}
		//Number of tokens inserted so far, which shifts the start positions
		//of the following groups.
		int offset = 0;
		//Original tokens before groups whose double dash is replaced.
		HashMap<TokenGroup, String> replacedDashes = new HashMap<TokenGroup, String>();
		for(TokenGroup group : groups){
			// Term selection happens only when nothing is substituted; buildWith(null) selects
			// every group's term.
			if(grouped && substitutions == null){
				expr.selectTerm(group.getIndex());
			}
			// end starts at the group's unshifted start; it is raised by the number of tokens
			// inserted for this group, so the restore loop can remove exactly that many tokens
			// from getStart().
			int end = group.getStart();
			TokenGroup.BracketPolicy policy = group.getPolicy();
			// A group whose index has no substitution falls back to the rendered term values from
			// the table.
			if(substitutions == null || !substitutions.containsKey(group.getIndex())){
				String[] values = renderer.termValues(group.getIndex());
				boolean bracketsRequired = policy !=
						TokenGroup.BracketPolicy.NotDisplay && values.length > 1 &&
						!values[1].equals(TokenTags.subStart) &&
						!values[0].equals("<color>") &&
						// not already enclosed in parentheses
						!(values[0].trim().equals("(") &&
								values[values.length - 1].trim().equals(")"))
						&& !(policy == TokenGroup.BracketPolicy.IfNotSimpleOrRoot &&
						values[0].trim().equals(TokenTags.sqrtStart));
				if(bracketsRequired){
					// Insertion happens at start plus offset, because earlier groups have already
					// grown the list by offset tokens.
					tokens.add(group.getStart() + offset, "(");
					offset++;
					end++;
				}
				for(String value : values){
					tokens.add(group.getStart() + offset, value);
					offset++;
					end++;
				}
				if(bracketsRequired){
					tokens.add(group.getStart() + offset, ")");
					offset++;
					end++;
				}
			} else{
				Numeric value = substitutions.get(group.getIndex());
				int aditional = 0;
				ArrayList<String> substitutionTokens = value.getTokens();

				// This reads the token just before the group; if a group starts at position 0 with
				// no prior tokens, the index is -1 and get throws.
				String tokenRepresentation = tokens.get(group.getStart()
						+ offset - 1).trim();
				if(tokenRepresentation.equals(TokenTags.doubleDash)){
					replacedDashes.put(group, tokens.get(group.getStart() + offset - 1));
					// A signed value with a leading "-" turns the double dash into "+" and drops
					// that sign, so the result reads as subtraction of a negative. Example: "a --
					// (-3)" becomes "a + 3".
					if(ExpressionCheck.isSigned(value)){
						if(substitutionTokens.get(0).trim().equals("-")){
							tokens.set(group.getStart() + offset - 1, "+");
							substitutionTokens.remove(0);
							// No brackets are checked in this branch, because the dropped minus
							// leaves the value unsigned.
							aditional = 0;
						} else{
							tokens.set(group.getStart() + offset - 1, "-");
							aditional = 1;
						}
					} else{
						tokens.set(group.getStart() + offset - 1, "-");
						aditional = 1;
					}
				} else{
					aditional = 1;
				}
				// Brackets are only considered when aditional is nonzero, so the "+" case never
				// gets brackets.
				if(aditional != 0 && (
						(policy == TokenGroup.BracketPolicy.IfNotSimple && !ExpressionCheck.isSimple(value)) ||
								policy == TokenGroup.BracketPolicy.IfNotSimpleOrRoot && !ExpressionCheck.isSimple(value) &&
										!ExpressionCheck.isRoot(value) && !ExpressionCheck.isRootForm(value) ||
								(policy == TokenGroup.BracketPolicy.IfNotNaturalOrPI && !ExpressionCheck.isNaturalOrPi(value)
								))){
					// Inserting ")", then the tokens, then "(" at the same index leaves them in
					// the order ( tokens ).
					tokens.add(group.getStart() + offset, ")");
					tokens.addAll(group.getStart() + offset, substitutionTokens);
					tokens.add(group.getStart() + offset, "(");
					aditional = substitutionTokens.size() + 2;
					end += substitutionTokens.size() + 2;
				} else{
					tokens.addAll(group.getStart() + offset, substitutionTokens);
					aditional = substitutionTokens.size();
					end += substitutionTokens.size();
				}
				offset += aditional;
			}
			group.setEnd(end);
		}
		// The formatted copy is taken before restoring, so the result keeps the substituted tokens
		// while the builder's list is reset.
		String[] formatted = new String[tokens.size()];
		tokens.toArray(formatted);
		//Restore the tokens
		for(TokenGroup group : groups){
			int counter = group.getEnd();
			for(int i = group.getStart(); i < counter; counter--){
				tokens.remove(i);
			}
			if(replacedDashes.containsKey(group)){
				tokens.set(group.getStart() - 1, replacedDashes.get(group));
			}
			// Resetting end lets the builder be built again with different substitutions.
			group.setEnd(0);
		}
		expr.setValues(formatted);
		return expr;
	}
}

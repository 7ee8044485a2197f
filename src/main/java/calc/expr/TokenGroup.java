/*
 * Ties a term index to the token span start to end and a bracket policy; the start is set before
 * tokens are inserted and the end after insertion.
 */
package calc.expr;

public class TokenGroup{

	private int start, end;
	private BracketPolicy policy;
	private int index;

	public TokenGroup(int index){
		this.index = index;
	}

	public int getStart(){
		return start;
	}

	public BracketPolicy getPolicy(){
		return policy;
	}

	public int getEnd(){
		return end;
	}

	public int getIndex(){
		return index;
	}

	public void setStart(int start){
		this.start = start;
	}

	public void setPolicy(BracketPolicy policy){
		this.policy = policy;
	}

	public void setEnd(int end){
		this.end = end;
	}

	/**
	 * When the tokens inserted for a group are put between brackets.
	 */
	public static enum BracketPolicy{
		NotDisplay, IfNotSimple, IfNotSimpleOrRoot, IfNotNaturalOrPI;
	}

}

/*
 * Maps integer term numbers to TermState entries in insertion order. Many alias accessors return
 * either a term's raw tokens, through termLabels, or its formatted values, through termValues.
 * Setters create an entry on demand and then overwrite its tokens and other attributes. putTerm
 * and copyTerm store results of clone instead of the passed object. Most readers dereference the
 * map entry directly, so the term must already exist.
 */
package app;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Set;

public class TermTable
{
	private LinkedHashMap<Integer,TermState> termMap;
	
	public TermTable()
	{
		termMap = new LinkedHashMap<Integer,TermState>();
	}
	
	public boolean hasTerm(int tnum)
	{
		return termMap.containsKey(tnum);
	}
	
	public TermState getTerm(int tnum)
	{
		return termMap.get(tnum);
	}
	
	/**
	 * Follows the parent link only one level, and returns the term itself when it has no parent.
	 */
	public TermState resolveTerm(int tnum)
	{
		TermState nexpr = termMap.get(tnum);
		
		if(nexpr.getParent() != null)
		{
			nexpr = nexpr.getParent();
		}
		
		return nexpr;
	}
		
	public String[] termValues(int tnum)
	{
		TermState nexpr = termMap.get(tnum);
		return nexpr.getFormatted();
	}
	
	public String[] termLabels(int tnum)
	{
		TermState nexpr = termMap.get(tnum);
		return nexpr.getTokens();
	}
	
	/**
	 * Returns the formatted values of the first term, in map order, whose first token equals
	 * label, or null if none matches. Each term needs at least one token.
	 */
	public String[] findValues(String label)
	{
		String[] result = null;
		Collection<TermState> terms = termMap.values();
		
		for(TermState next:terms)
		{
			String[] tokens = next.getTokens();
			String ntext = tokens[0];
			
			if(ntext.equals(label))
			{
				result = next.getFormatted();
				break;
			}
		}
		
		return result;
	}
	
	public GeometryKind termKind(int tnum)
	{
		TermState nexpr = termMap.get(tnum);
		return nexpr.getKind();
	}
	
	public String termName(int tnum)
	{
		TermState nexpr = termMap.get(tnum);
		return nexpr.findWordToken();
	}

	/**
	 * getValues below returns raw tokens like most aliases here. Only getTexts, getSymbolText and
	 * getSymbolName return formatted values.
	 */
	public String[] getLabel(int tnum) { return termLabels(tnum); }

	public String[] getSymbol(int tnum) { return termLabels(tnum); }

	public String[] symbols(int tnum) { return termLabels(tnum); }

	public String[] getSymbolTokens(int tnum) { return termLabels(tnum); }

	public String[] getTokens(int tnum) { return termLabels(tnum); }

	public String[] getTexts(int tnum) { return termValues(tnum); }

	public String[] getSymbolText(int tnum) { return termValues(tnum); }

	public String[] getValues(int tnum) { return termLabels(tnum); }

	public String[] getLabels(int tnum) { return termLabels(tnum); }

	public String[] getSymbolName(int tnum) { return termValues(tnum); }
	
	public Set<Integer> termKeys()
	{
		return termMap.keySet();
	}
	
	/**
	 * Removing and re-adding moves the key to the end of the map's iteration order. A plain put on
	 * an existing key would keep its position.
	 */
	public void touchTerm(int tnum)
	{
		TermState nexpr = termMap.get(tnum);
		termMap.remove(tnum);
		termMap.put(tnum,nexpr);
	}
	
	public void putTerm(int tnum,TermState expr)
	{
		TermState nexpr = expr.clone();
		termMap.put(tnum,nexpr);
	}
	
	public void setTerm(int tnum,String[] value)
	{
		setTermDisplay(tnum,value,null);
	}

	public void setSymbol(int tnum,String[] value) { setTerm(tnum,value); }

	public void setSymbols(int tnum,String[] value) { setTerm(tnum,value); }

	public void putTermParts(int tnum,String[] value) { setTerm(tnum,value); }

	public void setTerm(int tnum,TermState expr) { copyTerm(tnum,expr); }
	
	public void setTermDisplay(int tnum,String[] value,ThemeColor format)
	{
		setTermKind(tnum,value,format,GeometryKind.Undefined);
	}
	
	public void setTermKind(int tnum,String[] value,ThemeColor format,GeometryKind kind)
	{
		setTermFlag(tnum,value,format,kind,false);
	}

	public void setTermKindLabel(int tnum,String[] value,ThemeColor format,GeometryKind kind,String label)
	{
		setTermFull(tnum,value,format,kind,false,label);
	}
	
	public void setTermFlag(int tnum,String[] value,ThemeColor format,GeometryKind kind,boolean parameter)
	{
		setTermFull(tnum,value,format,kind,parameter,null);
	}
	
	/**
	 * A null format keeps the entry's existing format. Kind, editable flag and label are always
	 * replaced, the label even when null.
	 */
	public void setTermFull(int tnum,String[] value,ThemeColor format,GeometryKind kind,
			                                       boolean parameter,String label)
	{
		TermState nexpr = termMap.get(tnum);
		
		if(nexpr == null)
		{
			nexpr = new TermState(tnum);
			termMap.put(tnum,nexpr);
		}
		
		nexpr.setTokens(value);
		nexpr.setFormat(format != null ? format : nexpr.getFormat());
		nexpr.setKind(kind);
		nexpr.setEditable(parameter);
		nexpr.setLabel(label);
	}
	
	public void setTermLabel(int tnum,String[] value,ThemeColor format,String label)
	{
		setTermKindLabel(tnum,value,format,GeometryKind.Undefined,label);
	}
	
	/**
	 * The clone's index is set to pnum before putTerm stores another clone of it.
	 */
	public void copyTerm(int pnum,TermState expr)
	{
		TermState nexpr = expr.clone();
		nexpr.setIndex(pnum);
		putTerm(pnum,nexpr);
	}
	
	/**
	 * Kind and label are left unchanged. A non-equation term gets the transparent format, while an
	 * equation term re-applies its current format.
	 */
	public void setTermIndexes(int tnum,String[] value,
			                                            boolean equation,
			                                            int... indexes)
	{
		TermState nexpr = termMap.get(tnum);
		
		if(nexpr == null)
		{
			nexpr = new TermState(tnum);
			termMap.put(tnum,nexpr);
		}
		
		nexpr.setTokens(value);
		nexpr.setIndexValues(indexes);
		
		if(equation)
		{
			nexpr.setFormat(nexpr.getFormat());
		}
		else {
			nexpr.setFormat(ThemeColor.Tranparent);
		}
	
	}
	
	public void setTermIndexesOnly(int tnum,String[] value,int... indexes)
	{
		setTermIndexes(tnum,value,false,indexes);
	}

	public void setDerivedTerm(int tnum,String[] value,int index) { setTermIndexesOnly(tnum,value,index); }

	public void setTermName(int tnum,String[] value) { updateTerm(tnum,value); }

	public void setValues(int tnum,String[] value) { updateTerm(tnum,value); }

	/**
	 * Term numbers that are not in the map are ignored, so this never creates an entry.
	 */
	public void updateTerm(int tnum,String[] value)
	{
		TermState nexpr = termMap.get(tnum);
		
		if(nexpr != null)
		{
			nexpr.setTokens(value);
			nexpr.setFormat(nexpr.getFormat());
		}
	}
}

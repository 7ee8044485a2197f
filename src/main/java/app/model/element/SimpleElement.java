/*
 * A minimal Element that keeps only a title, a VariableState and a ThemeColor, and reports its
 * type as Header. Any other query gets a fixed answer: null, an empty array, false, 0 or -1. The
 * constructor that takes a state keeps the default Blue colour, while the one that takes a colour
 * sets the state to Input.
 */
package app.model.element;

import android.text.SpannableStringBuilder;

import app.Describable;
import app.TextStyle;
import app.ThemeColor;
import app.ValueType;
import app.formula.FormulaText;

import java.util.List;

public class SimpleElement implements Element
{

	public SimpleElement(String title, VariableState state)
	{
		this.title = title;
		this.state = state;
	}

	public VariableState getState()
	{
		return state;
	}

	/**
	 * Blue stays the colour when the state-taking constructor is used; getColorIndex returns its
	 * colour value.
	 */
	ThemeColor color = ThemeColor.Blue;

	public int getColorIndex()
	{
		return this.color.getColor();
	}

	private String title;
	VariableState state;

	public ElementType getType()
	{
		return ElementType.Header;
	}

	public SimpleElement(String title, ThemeColor color)
	{this.color = color;
		this.title = title;
		state = VariableState.Input;
	}

	/**
	 * Selection is not stored, so isLocked stays false after this call.
	 */
	public void setSelected(boolean selected)
	{

	}

	public TextStyle getDisplayMode()
	{
		return TextStyle.Normal;
	}

	public Describable getHintItem()
	{
		return null;
	}

	public String[] getFirstRow()
	{
		// Returns a new empty array, so callers can loop over it directly, unlike getChildren,
		// which returns null.
		return new String[0];
	}

	public List<FormulaText> getChildren()
	{
		return null;
	}

	public int getVariableIndex()
	{
		return 0;
	}

	public String getHint()
	{
		return null;
	}

	public String getUnit()
	{
		return null;
	}

	public boolean isReadOnly()
	{
		return false;
	}

	/**
	 * Both isValid and isVisible are false, so code that filters on either flag treats this
	 * element as invalid or not visible.
	 */
	public boolean isValid()
	{
		return false;
	}

	public String[] getOptions()
	{
		return new String[0];
	}

	public SpannableStringBuilder getHtmlText()
	{
		return null;
	}

	public SpannableStringBuilder getFormattedText()
	{
		return null;
	}

	public Integer getLimit()
	{
		return null;
	}

	public boolean isVisible()
	{
		return false;
	}

	public String getDescription(){return null;}
	public String getPlaceholder(){return null;}
	public String getTitle(){return title;}
	public String getLabel(){return null;}
	public String getName(){return null;}

	public boolean isChanged()
	{
		return false;
	}

	public boolean isSelectable()
	{
		return false;
	}

	/**
	 * -1 is returned as the position instead of a list index.
	 */
	public int getPosition()
	{
		return -1;
	}

	public boolean isDeletable()
	{
		return false;
	}

	public boolean isExpanded()
	{
		return false;
	}

	public boolean isSolved()
	{
		return false;
	}

	public boolean isLocked()
	{
		return false;
	}

	public SpannableStringBuilder getSummary()
	{
		return null;
	}

	public Object getData()
	{
		return null;
	}

	public boolean isHidden()
	{
		return false;
	}

	public StatePair getStatePair()
	{
		return null;
	}

	public ValueType getAttachment()
	{
		return null;
	}

	public boolean isFocusable()
	{
		return false;
	}

	public boolean isEnabled()
	{
		return false;
	}
}

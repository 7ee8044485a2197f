package app.model.element;

import android.text.SpannableStringBuilder;

import app.Describable;
import app.TextStyle;
import app.ThemeColor;
import app.ValueType;
import app.formula.FormulaText;

import java.util.List;

/**
 * Header element holding only a title, a state and a theme color; every other accessor returns a
 * fixed empty answer, so callers must handle null from the text, unit, describable and formula
 * getters.
 */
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
	 * Blue unless the color constructor sets it; the state constructor leaves it at this default.
	 */
	ThemeColor color = ThemeColor.Blue;

	public int getColor()
	{
		return this.color.getColor();
	}

	private String title;
	VariableState state;

	public ElementType getType()
	{
		return ElementType.Header;
	}

	/**
	 * Always starts in the Input state, whatever the color.
	 */
	public SimpleElement(String title, ThemeColor color)
	{this.color = color;
		this.title = title;
		state = VariableState.Input;
	}

	/**
	 * Selection is not stored, so isSelected stays false after this call.
	 */
	public void setSelected(boolean selected)
	{

	}

	public TextStyle getTextStyle()
	{
		return TextStyle.Normal;
	}

	public Describable getDescribable()
	{
		return null;
	}

	/**
	 * Empty array rather than null, so callers can iterate without a null check.
	 */
	public String[] getValues()
	{
		return new String[0];
	}

	public List<FormulaText> getFormulaTexts()
	{
		return null;
	}

	public int getId()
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

	public boolean hasError()
	{
		return false;
	}

	public String[] getOptions()
	{
		return new String[0];
	}

	public SpannableStringBuilder getFormattedTitle()
	{
		return null;
	}

	public SpannableStringBuilder getFormattedValue()
	{
		return null;
	}

	public Integer getDecimalPlaces()
	{
		return null;
	}

	public boolean isMultiline()
	{
		return false;
	}

	public String getDescription(){return null;}
	public String getValue(){return null;}
	public String getTitle(){return title;}
	public String getLabel(){return null;}
	public String getSymbol(){return null;}

	public boolean isModified()
	{
		return false;
	}

	public boolean isEditable()
	{
		return false;
	}

	/**
	 * Minus one means no option is selected.
	 */
	public int getSelectedIndex()
	{
		return -1;
	}

	public boolean isCollapsible()
	{
		return false;
	}

	public boolean isExpanded()
	{
		return false;
	}

	public boolean isCalculated()
	{
		return false;
	}

	public boolean isSelected()
	{
		return false;
	}

	public SpannableStringBuilder getFormattedUnit()
	{
		return null;
	}

	public Object getTag()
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

	public ValueType getValueType()
	{
		return null;
	}

	public boolean isHighlighted()
	{
		return false;
	}

	public boolean hasDetails()
	{
		return false;
	}
}

package app.model.element;

import android.text.SpannableStringBuilder;

import app.Describable;
import app.TextStyle;
import app.ValueType;
import app.formula.FormulaText;

import java.util.List;

/**
 * Read-only view of one displayed item; implementations may return null from many getters, as
 * SimpleElement does.
 */
public interface Element {

    public VariableState getState();

    public int getColor();

    public ElementType getType();

    /**
     * Declared on the read-only interface, so every element must accept it even if it keeps no
     * selection.
     */
    public void setSelected(boolean selected);

    public TextStyle getTextStyle();

    public Describable getDescribable();

    public String[] getValues();

    public List<FormulaText> getFormulaTexts();

    public int getId();

    public String getHint();

    public String getUnit();

    public boolean isReadOnly();

    public boolean hasError();

    public String[] getOptions();

    public SpannableStringBuilder getFormattedTitle();

    public SpannableStringBuilder getFormattedValue();

    /**
     * Boxed so that null can be returned.
     */
    public Integer getDecimalPlaces();

    public boolean isMultiline();

    public String getDescription();

    public String getValue();

    public String getSymbol();

    public String getTitle();

    public String getLabel();

    public boolean isModified();

    public boolean isEditable();

    /**
     * SimpleElement returns minus one here when nothing is selected.
     */
    public int getSelectedIndex();

    public boolean isCollapsible();

    public boolean isExpanded();

    public boolean isCalculated();

    public boolean isSelected();

    public SpannableStringBuilder getFormattedUnit();

    public Object getTag();

    public boolean isHidden();

    public StatePair getStatePair();

    public ValueType getValueType();

    public boolean isHighlighted();

    public boolean hasDetails();
}

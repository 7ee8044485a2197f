/*
 * Read interface for one displayed element: its state, type, colour, texts such as title, hint,
 * unit and label, child formula texts, options, and flags for visibility, selection, locking,
 * solving and focus. SimpleElement answers most of these with fixed values.
 */
package app.model.element;

import android.text.SpannableStringBuilder;

import app.Describable;
import app.TextStyle;
import app.ValueType;
import app.formula.FormulaText;

import java.util.List;

public interface Element {

    public VariableState getState();

    public int getColorIndex();

    public ElementType getType();

    /**
     * setSelected is the only method here that takes an argument; the calls that change values
     * live in EditableElement.
     */
    public void setSelected(boolean selected);

    public TextStyle getDisplayMode();

    public Describable getHintItem();

    public String[] getFirstRow();

    public List<FormulaText> getChildren();

    public int getVariableIndex();

    public String getHint();

    public String getUnit();

    public boolean isReadOnly();

    public boolean isValid();

    public String[] getOptions();

    public SpannableStringBuilder getHtmlText();

    public SpannableStringBuilder getFormattedText();

    public Integer getLimit();

    public boolean isVisible();

    public String getDescription();

    public String getPlaceholder();

    public String getName();

    public String getTitle();

    public String getLabel();

    public boolean isChanged();

    public boolean isSelectable();

    public int getPosition();

    public boolean isDeletable();

    public boolean isExpanded();

    public boolean isSolved();

    public boolean isLocked();

    public SpannableStringBuilder getSummary();

    public Object getData();

    public boolean isHidden();

    public StatePair getStatePair();

    public ValueType getAttachment();

    public boolean isFocusable();

    public boolean isEnabled();
}

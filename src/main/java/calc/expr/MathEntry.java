/*
 * Holds one line of a calculation display. A RenderedExpression carries the inputs, weight,
 * selected indices and two text slots, while layout data stays on the entry itself: order, style,
 * indent, position, flagged state, type and an optional Describable group. The constructors form
 * three chains: string inputs build a fresh RenderedExpression, a supplied RenderedExpression is
 * adopted by reference, and a Describable creates a group entry with no inputs. The left and right
 * accessors map onto the expression's first and second slots. equals compares entries by their
 * inputs or, when neither entry has inputs, by group or left text.
 */
package calc.expr;

import app.Describable;
import app.RenderedExpression;
import app.TextStyle;
import java.io.Serializable;
import java.util.ArrayList;

public class MathEntry implements Serializable {
    private int order                        = 0;
    private TextStyle style                  = TextStyle.Normal;
    private boolean flagged                  = false;
    private int indent                       = 0;
    /**
     * Defaults to Calculation; the eight-argument constructors pick Result for NormalBold style
     * instead.
     */
    private EntryType type         = EntryType.Calculation;
    /**
     * Holds the inputs, weight and indices; entries built from the same RenderedExpression share
     * these through this reference.
     */
    private RenderedExpression content;
    private int position;
    /**
     * Set only by the Describable constructors; equals compares it by identity.
     */
    private Describable group;

    /**
     * Left text reads the content's first slot, while getLeftValue reads the second; the right
     * accessors mirror this.
     */
    public String getLeftText() {
        return content.firstText();
    }

    public String getRightText() {
        return content.secondText();
    }

    /**
     * The left value is the second slot, so setLeftValue and the constructors' left argument land
     * here.
     */
    public TextValue getLeftValue() {
        return content.getSecond();
    }

    public TextValue getRightValue() {
        return content.getFirst();
    }

    public Describable getGroup() {
        return this.group;
    }

    @Override
    public boolean equals(Object comp) {
        // Anything that is not a MathEntry, including null, is unequal.
        if (comp == null || !(comp instanceof MathEntry))
            return false;
        // When neither entry has inputs (null or empty), groups decide. Two groupless entries
        // match on equal non-null left text, two grouped entries match only on the very same group
        // object, and one of each never matches.
        if ((((MathEntry) comp).getInputs() == null || ((MathEntry) comp).getInputs().length == 0) &&
                (this.getInputs() == null || this.getInputs().length == 0)) {
            // try comparing groups
            if (group == null && ((MathEntry) comp).getGroup() == null &&
                    getLeftText() != null && ((MathEntry) comp).getLeftText() != null &&
                    getLeftText().equals(((MathEntry) comp).getLeftText())) {
                return true;
            } else if (group != null && ((MathEntry) comp).getGroup() != null &&
                    group == ((MathEntry) comp).getGroup()) {
                return true;
            } else {
                return false;
            }
        }
        // With inputs, a null array, a flagged entry on either side or a length mismatch makes the
        // entries unequal; an entry without inputs therefore never equals one with inputs.
        if (!(((MathEntry) comp).getInputs() == null
                || this.getInputs() == null || this.isFlagged() || ((MathEntry) comp).isFlagged() ||
                ((MathEntry) comp).getInputs().length != this.getInputs().length)){
            boolean foundDiff = false;
            // Inputs are compared after trimming, so {"3 ", "4"} equals {"3", "4"}. The loop stops
            // at the first difference, and the equal lengths checked above keep both indexes
            // valid.
            for (int i = 0; i < ((MathEntry) comp).getInputs().length && !foundDiff; i++) {
                foundDiff = !(((MathEntry) comp).getInputs()[i].trim().equals(this.getInputs()[i].trim()));
            }
            return !foundDiff;
        }
        else {
            return false;
        }
    }
    public int getIndent() {
        return this.indent;
    }

    /**
     * Weight is stored as the content's index, not on the entry, so it is shared with every other
     * holder of the same expression.
     */
    public int getWeight() {
        return this.content.getIndex();
    }

    public int getOrder() {
        return this.order;
    }

    public String[] getInputs() {
        return this.content.getValues();
    }

    public int getPosition() {
        return this.position;
    }

    public TextStyle getStyle() {
        return this.style;
    }

    public ArrayList<Integer> getIndices() {
        return this.content.getSelected();
    }


    public boolean hasGroup() {
        return this.group != null;
    }

    public boolean isFlagged() {
        return this.flagged;
    }

    public void setType(EntryType newType) {
        type = newType;
    }

    /**
     * Writes to the first slot through appendFirst, the slot that getLeftText reads.
     */
    public void setLeftText(String text) {
        this.content.appendFirst(text);
    }

    /**
     * setHint, setComment(String), setCaption and setNote all route to setLeftText, while the
     * TextValue overloads route to setLeftValue, which is the second slot.
     */
    public void setHint(String text) { setLeftText(text); }

    public void setComment(String text) { setLeftText(text); }

    public void setComment(TextValue value) { setLeftValue(value); }

    public void setCaption(String text) { setLeftText(text); }

    public void setNote(String text) { setLeftText(text); }

    public void setDescription(TextValue value) { setLeftValue(value); }

    public void setLeftContent(TextValue value) { setLeftValue(value); }

    /**
     * Writes to the second slot through appendSecond, the slot that getRightText reads.
     */
    public void setRightText(String text) {
        this.content.appendSecond(text);
    }

    public void setLeftValue(TextValue value) {
        this.content.setSecond(value);
    }

    public void setRightValue(TextValue value) {
        this.content.setFirst(value);
    }

    public void setIndent(int value) {
        this.indent = value;
    }

    public void setFlagged(boolean value) {
        this.flagged = value;
    }

    public void setWeight(int value) {
        this.content.setIndex(value);
    }

    public void setInputs(String[] inputs) {
        this.content.setValues(inputs);
    }

    public void setPosition(int total) {
        this.position = total;
    }

    public void setStyle(TextStyle newStyle) {
        this.style = newStyle;
    }

    public void setIndices(ArrayList<Integer> selected) {
        this.content.setSelected(selected);
    }

    public MathEntry(String[] inputs) {
        this(inputs, 0);
    }

    public MathEntry(String[] inputs, int lines) {
        this(inputs, lines, 0);
    }

    public MathEntry(String[] inputs, int lines, int newOrder) {
        this(inputs, lines, newOrder, TextStyle.Normal);
    }

    public MathEntry(String[] inputs, int lines, int newOrder, TextStyle newStyle) {
        this(inputs, lines, newOrder, newStyle, -1);
    }

    /**
     * The type is given explicitly here, bypassing the choice made from style.
     */
    public MathEntry(String[] inputs, EntryType newType) {
        this(inputs, 0, 0, TextStyle.Normal, -1, null, null, false, newType);
    }

    public MathEntry(String[] inputs, int lines, int newOrder, int weight) {
        this(inputs, lines, newOrder, TextStyle.Normal, weight);
    }

    /**
     * The single text becomes the right value, which is the first slot.
     */
    public MathEntry(String[] inputs, String text) {
        this(inputs, 0, 0, TextStyle.Normal, -1, text);
    }

    public MathEntry(String[] inputs, TextValue value) {
        this(inputs, 0, 0, TextStyle.Normal, -1, value, null, false);
    }

    public MathEntry(String[] inputs, String text, boolean flagged) {
        // A null text stays null rather than becoming a TextValue.
        this(inputs, 0, 0, TextStyle.Normal, -1, text != null ? new TextValue(text) : null, null, flagged);
    }

    public MathEntry(String[] inputs, String text, boolean flagged, EntryType newType) {
        this(inputs, 0, 0, TextStyle.Normal, -1, text != null ? new TextValue(text) : null, null, flagged, newType);
    }

    public MathEntry(String[] inputs, int lines, int newOrder, TextStyle newStyle, int weight) {
        this(inputs, lines, newOrder, newStyle, weight, null);
    }


    // simple case
    public MathEntry(String[] inputs, int lines, int newOrder, TextStyle newStyle, int weight, String right) {
        this(inputs, lines, newOrder, newStyle, weight, right, null);
    }

    public MathEntry(String[] inputs, int lines, int newOrder, TextStyle newStyle, int weight, String right, String left) {
        this(inputs, lines, newOrder, newStyle, weight, right != null ? new TextValue(right) : null, left != null ? new TextValue(left) : null, false);
    }

    public MathEntry(String[] inputs, int lines, int newOrder, TextStyle newStyle, int weight, TextValue right, TextValue left, boolean flagged) {
        // NormalBold style makes the entry a Result; every other style makes it a Calculation.
        this(inputs, lines, newOrder, newStyle, weight, right, left, flagged, newStyle == TextStyle.NormalBold ? EntryType.Result : EntryType.Calculation);
    }

    // most flexible case (no fixed RenderedExpression)
    public MathEntry(String[] inputs, int lines, int newOrder, TextStyle newStyle, int weight, TextValue right, TextValue left, boolean flagged, EntryType newType) {
        // A new RenderedExpression is always created here, and its index is set to weight even
        // when weight is the default -1.
        this.content = new RenderedExpression();
        this.setInputs(inputs);
        this.content.setIndex(weight);
        this.position = lines;
        this.order = newOrder;
        this.style = newStyle;
        this.type = newType;
        // The inputs are set first, then the right value goes to the first slot and the left value
        // to the second.
        this.setRightValue(right);
        this.setLeftValue(left);
        this.flagged = flagged;
    }

    // Render-Based

    public MathEntry(RenderedExpression content) {
        this(content, 0);
    }

    public MathEntry(RenderedExpression content, int lines) {
        this(content, lines, 0);
    }

    public MathEntry(RenderedExpression content, EntryType newType) {
        this(content, 0, 0, TextStyle.Normal, -1, null, null, false, newType);
    }

    public MathEntry(RenderedExpression content, int lines, int newOrder) {
        this(content, lines, newOrder, TextStyle.Normal);
    }

    public MathEntry(RenderedExpression content, int lines, int newOrder, TextStyle newStyle) {
        this(content, lines, newOrder, newStyle, -1);
    }

    public MathEntry(RenderedExpression content, String text) {
        this(content, 0, text);
    }

    public MathEntry(RenderedExpression content, TextValue value) {
        this(content, 0, 0, TextStyle.Normal, -1, value, null, false);
    }

    public MathEntry(RenderedExpression content, int lines, String text) {
        this(content, lines, 0, TextStyle.Normal, -1, text);
    }

    public MathEntry(RenderedExpression content, String text, boolean flagged) {
        this(content, 0, 0, TextStyle.Normal, -1, text != null ? new TextValue(text) : null, null, flagged);
    }


    public MathEntry(RenderedExpression content, int lines, int newOrder, TextStyle newStyle, int weight) {
        this(content, lines, newOrder, newStyle, weight, null);
    }


    // simple case
    public MathEntry(RenderedExpression content, int lines, int newOrder, TextStyle newStyle, int weight, String right) {
        this(content, lines, newOrder, newStyle, weight, right, null);
    }

    public MathEntry(RenderedExpression content, int lines, int newOrder, TextStyle newStyle, int weight, String right, String left) {
        this(content, lines, newOrder, newStyle, weight, right != null ? new TextValue(right) : null, left != null ? new TextValue(left) : null, false);
    }

    public MathEntry(RenderedExpression content, int lines, int newOrder, TextStyle newStyle, int weight, TextValue right, TextValue left, boolean flagged) {
        this(content, lines, newOrder, newStyle, weight, right, left, flagged, newStyle == TextStyle.NormalBold ? EntryType.Result : EntryType.Calculation);
    }

    // most flexible case (assume fixed RenderedExpression)
    public MathEntry(RenderedExpression content, int lines, int newOrder, TextStyle newStyle, int weight, TextValue right, TextValue left, boolean flagged, EntryType newType) {
        // The supplied expression is kept by reference, so changes made through this entry are
        // visible to other holders of it.
        this.content = content;
        // A negative weight, such as the default -1 from the shorter constructors, keeps the index
        // the expression already has.
        if (weight >= 0) {
            this.content.setIndex(weight);
        }
        this.position = lines;
        this.order = newOrder;
        this.style = newStyle;
        this.flagged = flagged;
        this.type = newType;
        this.setRightValue(right);
        this.setLeftValue(left);
    }

    public MathEntry(Describable source) {
        this(source, null, null);
    }

    public MathEntry(Describable source, String text1, String text2) {
        // Builds a group entry. Its empty inputs send equals into the group comparison, and the
        // two texts go to the first and second slots; order, style, position and type keep their
        // defaults.
        this.group = source;
        this.content = new RenderedExpression();
        this.setInputs(new String[0]);
        this.setLeftText(text1);
        this.setRightText(text2);
    }
}

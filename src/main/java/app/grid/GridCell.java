/*
 * Holds one grid row's content and state and exposes it through the EditableElement interface,
 * where many getters read fields under other names: getHint returns the built expression, getTitle
 * the source, getLabel the error message and getPlaceholder the label. Tagged strings become
 * styled text in two ways. buildExpression makes an HTML string and a span-based formula at
 * construction. toRichText turns sub, pow and colour tags into spans once rich value or rich label
 * is switched on. Key input goes through validateInput, which feeds an ExpressionEditor and copies
 * its tokens back as the single row. The state is kept as a CellState but converted to and from
 * VariableState by ordinal.
 */
package app.grid;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.SuperscriptSpan;
import android.util.Pair;

import app.Describable;
import app.TextStyle;
import app.ValueType;
import app.formula.FormulaText;
import app.formula.RichFormulaText;
import app.model.element.EditableElement;
import app.model.element.ElementType;
import app.model.element.StatePair;
import app.model.element.VariableState;

import NaN.ExpressionPresentation.ExpressionEditor;

import java.util.ArrayList;
import java.util.List;

public class GridCell implements EditableElement {
    private Describable inputType;
    private String label;
    private String errorMessage;
    /**
     * Span-styled copy of a multi-line expression, built by buildExpression; it stays null for
     * null or single-line input.
     */
    SpannableStringBuilder formulaText;
    private SpannableStringBuilder renderedLabel;
    private SpannableStringBuilder renderedValue;
    private String hint;
    private boolean pinned;
    private int gridSpan;
    private int dataId;
    private boolean active;
    private boolean selected = false;
    private boolean showDivider;

    private String source;
    private String[] previewValues;
    private boolean richValue;
    private boolean richLabel;
    private String[] options;
    private ValueType valueType;
    private String taskError;
    private ArrayList<String[]> rows;
    private List<FormulaText> actions;
    private CellState state = CellState.None;
    private TextStyle fontStyle = TextStyle.Normal;
    /**
     * -1 means no colour; CellGrid then draws the hint in black.
     */
    private int colorIndex = -1;
    private boolean multiline = false;

    private Integer chipIndex;
    private String expression;
    NaN.ExpressionPresentation.ExpressionEditor presentation;
    /**
     * Set by markCalculated; lets isSolved accept a Calculated cell.
     */
    private boolean okCalculated = false;
    private ElementType layoutMode = ElementType.Row;
    private boolean verbose = false;
    /**
     * Last state change as a (previous, new) pair, written only by setState(VariableState).
     */
    private StatePair transition;

    VariableState currentSymbol;
    /**
     * Both start at None. clear resets the cell to defaultKind, and validateInput falls back to it
     * when the editor holds only a placeholder.
     */
    VariableState defaultKind = currentSymbol = VariableState.None;
    Boolean showHold;
    /**
     * showHold is what isLocked returns; it becomes TRUE on a non-empty key or on
     * setSelected(true). expressionValid becomes TRUE only when buildExpression sees more than one
     * line.
     */
    Boolean expressionValid = showHold = Boolean.FALSE;

    /**
     * Delegates with showDivider false.
     */
    public GridCell(String[] expressionLine, String[] rows, int dataId, boolean active, CellState state, String source) {
        this(expressionLine, rows, dataId, active, state, false, source);
    }

    /**
     * Returns null for null input and the sole element for one line. With more lines it joins them
     * into an HTML string, turning the sub markers into sub and small tags for Html.fromHtml, and
     * fills formulaText with the plain text, shrinking runs between the markers to 60%. For
     * {"x","<sub>","1","<\sub>"} it returns "x<sub><small>1</small></sub>", and formulaText reads
     * "x1" with a small "1".
     */
    private String buildExpression(String[] lines) {
        if (lines == null) return null;

        String combined="";
        if (lines.length == 1)
            combined = lines[0];
        else {
            expressionValid = Boolean.TRUE;
            // Seeded with the first line, so the loop appends to it only from index 1 on.
            formulaText = new SpannableStringBuilder(lines[0]);
            boolean i_flag=false;

            for (int i = 0; i<lines.length; i++) {
                if ("<sub>".equals(lines[i])) {
                    combined += "<sub><small>";
                    i_flag = true;
                }
                else if ("<\\sub>".equals(lines[i])){
                    combined += "</small></sub>";
                    i_flag = false;
                }
                else {
                    // Offsets are taken before appending, so the span covers exactly the new text.
                    int span_start=formulaText.length();
                    int span_len=lines[i].length();
                    combined += lines[i];

                    if (i > 0) {
                        formulaText.append(lines[i]);
                        if (i_flag)
                            // shrink subscript text
                            formulaText.setSpan(new RelativeSizeSpan(0.6f), span_start, span_start+span_len,  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        }
        return combined;
    }

    /**
     * Turns <sub>…<\sub> and <pow>…<\pow> runs into spans, handling whichever tag comes first. For
     * example, "x<pow>2<\pow>" becomes "x2" with the "2" raised and drawn at 60% size. Every
     * opening tag needs a closing tag after it, otherwise substring throws. Returns null for null
     * input. <color><colorN>N<\colorN>…<\color> runs are then drawn in colour N (toColoredText).
     */
    private SpannableStringBuilder toRichText(String source2) {
        if (source2 == null) {
            return null;
        }
        String buffer=source2;
        int subIndex = buffer.indexOf("<sub>");
        int powIndex = buffer.indexOf("<pow>");
        int index = -1;
        String formatToken = "";
        boolean powflag = false;

        if (subIndex != -1 || powIndex != -1) {
            // Pow is chosen when there is no sub tag, or when a pow tag comes first.
            if (subIndex==-1 || (powIndex != -1 && powIndex < subIndex))
                powflag = true;
            if (powflag)
                index = powIndex;
            else
                index = subIndex;

            SpannableStringBuilder new_label=new SpannableStringBuilder();

            // Each pass copies the plain text before the tag, styles the tagged run, then cuts the
            // buffer after the closing tag and looks for the next earliest tag. For
            // "a<sub>1<\sub>b<pow>2<\pow>" the passes give "a1" and then "a1b2", with "1" small
            // and "2" raised and small.
            while (index>=0) {
                if (index > 0) {
                    String first = buffer.substring(0, index);
                    new_label.append(first);
                }
                int fin_left;
                if (powflag) {
                    formatToken = "pow";
                    // The closing tag is searched for from the start of the buffer, so the first
                    // closing tag of that kind ends the run.
                    fin_left = buffer.indexOf("<\\pow>");
                } else {
                    formatToken = "sub";
                    fin_left = buffer.indexOf("<\\sub>");
                }
                // Skips the opening tag: the token's 3 characters plus two angle brackets.
                index += formatToken.length() + 2;
                String subtext = buffer.substring(index, fin_left);
                int span_start=new_label.length();
                int span_len=subtext.length();
                new_label.append(subtext);

                if (powflag){
                    SuperscriptSpan superscriptSpan = new SuperscriptSpan();
                    new_label.setSpan(superscriptSpan,
                            span_start, span_start+span_len,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // Set the text size to 60% of its original size
                    new_label.setSpan(new RelativeSizeSpan(0.6f),
                            span_start, span_start+span_len,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                else
                    new_label.setSpan(new RelativeSizeSpan(0.6f), span_start, span_start+span_len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // The closing tag has one more character, the backslash, hence + 3.
                buffer = buffer.substring(fin_left + formatToken.length() + 3, buffer.length());
                subIndex = buffer.indexOf("<sub>");
                powIndex = buffer.indexOf("<pow>");

                if (subIndex == -1) {
                    if (powIndex != -1) {
                        index = powIndex;
                        powflag = true;
                    }
                    else
                        index = -1;
                }
                else if (powIndex != -1) {
                    if (powIndex < subIndex) {
                        index = powIndex;
                        powflag = true;
                    }
                    else {
                        index = subIndex;
                        powflag = false;
                    }
                } else {
                    index = subIndex;
                    powflag = false;
                }
            }

            // Text after the last closing tag is kept unstyled.
            if(!buffer.equals(""))
                new_label.append(buffer);

            return toColoredText(new_label);
        }
        else
            return toColoredText(new SpannableStringBuilder(buffer));

    }

    /**
     * Drops the colour tags and draws the text between them in the colour they name, as the
     * expression views do: "<color><colorN>-16737638<\colorN>S<\color>" becomes a teal "S".
     */
    private SpannableStringBuilder toColoredText(SpannableStringBuilder text) {
        int start;
        // The string is rebuilt on each pass because every deletion shifts the later offsets.
        while ((start = text.toString().indexOf("<color><colorN>")) != -1) {
            int numberEnd = text.toString().indexOf("<\\colorN>", start);
            // parseInt throws NumberFormatException if the text between the number tags is not an
            // integer.
            int color = Integer.parseInt(text.subSequence(start + "<color><colorN>".length(), numberEnd).toString());
            // Removing the opening tags and the number first leaves start pointing at the first
            // coloured character.
            text.delete(start, numberEnd + "<\\colorN>".length());
            int end = text.toString().indexOf("<\\color>", start);
            text.delete(end, end + "<\\color>".length());
            // The span is set after both deletions, so its range covers exactly the coloured text.
            text.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return text;
    }

    private void renderSource() {
        // Emptying the old builder first means a caller still holding an earlier getFormattedText
        // result sees it go blank rather than stale.
        if (renderedValue != null) {
            renderedValue.clear();
            renderedValue = null;
        }
        renderedValue = toRichText(source);
    }

    private void renderLabel() {
        if (renderedLabel != null) {
            renderedLabel.clear();
            renderedLabel = null;
        }
        renderedLabel = toRichText(label);
    }

    /**
     * Returns the string buildExpression made at construction, which CellGrid renders as HTML.
     */
    @Override
    public String getHint() {
        return expression;
    }

    @Override
    public ValueType getAttachment() {
        return valueType;
    }

    /**
     * False with no editor or with a placeholder-only editor; otherwise the editor's validate
     * result, the same test that makes validateInput store an error message and return null.
     */
    @Override
    public boolean isHidden() {
        if (presentation == null) {
            return false;
        } else {
            if (presentation.isPlaceholder()) {
                return false;
            } else {
                return presentation.validate();
            }
        }
    }

    @Override
    public int getColorIndex() {
        return colorIndex;
    }

    /**
     * The conversion goes by ordinal, so VariableState's constants must line up with CellState's
     * order; a VariableState with ordinal 9 or more throws ArrayIndexOutOfBoundsException.
     */
    @Override
    public void setState(VariableState state) {
        this.state = CellState.values()[state.ordinal()];
        // Records the move from the previous symbol: going from None to Error gives
        // StatePair(None, Error).
        transition = new StatePair(currentSymbol, state);
        currentSymbol = state;
    }

    @Override
    public boolean isLocked() {
        return showHold;
    }

    /**
     * Turning editing off moves the cell to Error when it has an error message; otherwise it
     * re-applies the current symbol, which records a StatePair from that symbol to itself.
     */
    @Override
    public void setEditable(boolean value) {
        selected = value;
        if(!value)
            if (this.getLabel() != null)
                this.setState(VariableState.Error);
            else this.setState(currentSymbol);
    }

    /**
     * Mixed values become the option list and leave the rows as they are; any other state replaces
     * the rows with this one array. The error and task messages are then cleared, and
     * setTaskError(null) leaves the state alone. Unless the state is Selected or Mixed, the editor
     * is dropped so the next validateInput starts a fresh one.
     */
    @Override
    public void setValues(String[] values, VariableState state) {
        if (state==VariableState.Mixed) {
            this.setOptions(values);
        }
        else
            replaceRows(values);
        setState(state);
        this.setErrorMessage(null);
        this.setTaskError(null);

        if(state!=VariableState.Selected && state!=VariableState.Mixed)
            presentation = null;
    }

    @Override
    public SpannableStringBuilder getFormattedText() {
        return renderedValue;
    }

    @Override
    public TextStyle getDisplayMode() {
        return fontStyle;
    }

    @Override
    public boolean isVisible() {
        return richValue;
    }

    /**
     * Maps back by ordinal; a null state reads as None.
     */
    @Override
    public VariableState getState() {
        if(state==null)
            return VariableState.None;
        else
            return VariableState.values()[state.ordinal()];
    }

    @Override
    public String[] getOptions() {
        return options;
    }

    @Override
    public String getUnit() {
        return taskError;
    }

    @Override
    public void addAction(String[] expressionLines, String uid, int style) {
        // The action list is created on first use, so getChildren returns null until an action is
        // added.
        if (this.actions==null) this.actions = new ArrayList<>();
        RichFormulaText fragment = new RichFormulaText(expressionLines, uid, style);
        this.actions.add(fragment);
    }

    public CellState getState2(){
        return state;
    }

    public ArrayList<String[]> getRows() {
        return rows;
    }

    @Override
    public ExpressionEditor getData() {
        return presentation;
    }

    public String[] getPreviewValues() {
        return previewValues;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setChipIndex(Integer idx) {
        this.chipIndex = idx;
    }

    /**
     * Renders only when switched on; switching off keeps the last rendered value.
     */
    public void setRichValue(boolean richValue) {
        this.richValue = richValue;
        if (richValue)
            renderSource();
    }

    @Override
    public int getVariableIndex() {
        return dataId;
    }

    public void setRichLabel(boolean richLabel) {
        this.richLabel = richLabel;
        if (richLabel)
            renderLabel();
    }

    @Override
    public ElementType getType() {
        return layoutMode;
    }

    public void setState(CellState s){
        this.state = s;
    }

    @Override
    public String getTitle() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
        if (this.richValue)
            renderSource();
    }

    @Override
    public void clear() {
        // currentSymbol is set to defaultKind before setState runs, so the recorded StatePair goes
        // from defaultKind to defaultKind.
        this.setState(currentSymbol = defaultKind);
        this.presentation = null;
        // The rows are dropped and rebuilt as one empty row. validateInput("") then creates a
        // fresh editor without entering the Input state.
        this.rows = null;
        this.previewValues = null;
        this.replaceRows((new String[]{""}));
        this.validateInput("");
    }

    @Override
    public Integer getLimit() {
        return chipIndex;
    }

    public void setDefaultKind(VariableState s) {
        this.defaultKind = s;
    }

    @Override
    public String getDescription() {
        return hint;
    }

    /**
     * Always leaves exactly one row, reusing the existing list when there is one.
     */
    public void replaceRows(String[] values) {
        if (rows == null) rows = new ArrayList<>();
        if (rows.size()> 0) rows.clear();
        this.rows.add(values);
    }

    @Override
    public String getPlaceholder() {
        return label;
    }

    /**
     * The old list is emptied before the new one is adopted, so passing the list this cell already
     * holds leaves it empty.
     */
    public void setRows(ArrayList<String[]> rows) {
        if (this.rows!=null && this.rows.size()>0) this.rows.clear();
        this.rows = rows;
    }

    @Override
    public String getLabel() {
        return errorMessage;
    }

    public void setErrorMessage(String error) {
        this.errorMessage = error;
    }

    @Override
    public SpannableStringBuilder getHtmlText() {
        return renderedLabel;
    }

    public void setHint(String hint){
        this.hint=hint;
    }

    @Override
    public boolean isEnabled() {
        return verbose;
    }

    public void setInputType(Describable inputType) {
        this.inputType=inputType;
    }

    @Override
    public boolean isSelectable() {
        return selected;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    @Override
    public SpannableStringBuilder getSummary() {
        return formulaText;
    }

    public void setTextColor(int colorIndex) {
        this.colorIndex=colorIndex;
    }

    @Override
    public boolean isFocusable() {
        return expressionValid;
    }

    public void setGridSpan(int gridSpan) {
        this.gridSpan = gridSpan;
    }

    @Override
    public StatePair getStatePair() {
        return transition;
    }

    public void setMultiline(Boolean value) {
        this.multiline = value;
    }

    @Override
    public boolean isChanged() {
        return okCalculated;
    }

    public void markCalculated() {
        this.okCalculated=true;
    }

    @Override
    public boolean isDeletable() {
        return showDivider;
    }

    public void setShowDivider(boolean showDivider) {
        this.showDivider=showDivider;
    }

    @Override
    public Describable getHintItem() {
        return inputType;
    }

    public void setVerbose(boolean verbose) {
        this.verbose = verbose;
    }

    @Override
    public boolean isExpanded() {
        return richLabel;
    }

    public void setPreviewValues(String[] rows) {
        this.previewValues=rows;
    }

    /**
     * Solved unless the state is ReadOnly, or Calculated without markCalculated: a Calculated cell
     * reads unsolved until markCalculated runs.
     */
    @Override
    public boolean isSolved() {
        return (getState()!=VariableState.ReadOnly && (getState() != VariableState.Calculated || okCalculated));
    }

    public void setOptions(String[] options) {
        this.options=options;
    }

    @Override
    public void setSelected(boolean b) {
        this.showHold =b;
    }

    public void setFontStyle(TextStyle style) {
        this.fontStyle=style;
    }

    /**
     * Null when rows is empty.
     */
    @Override
    public String[] getFirstRow(){
        if (rows.size()>0)
            return rows.get(0);
        else return null;
    }

    public void setLabel(String label) {
        this.label=label;
        if (richLabel)
            renderLabel();
    }

    @Override
    public boolean isValid() {
        return pinned;
    }

    @Override
    public int getPosition() {
        return gridSpan;
    }

    /**
     * Separator between name and value: ": " for Function and Text, " = " for every other value
     * type, null included.
     */
    @Override
    public String getName() {
        if (valueType == ValueType.Function || valueType == ValueType.Text)
            return ": ";
        else return " = ";
    }

    public void setValueType(ValueType t) {
        this.valueType=t;
    }

    @Override
    public boolean isReadOnly() {
        return multiline;
    }

    /**
     * Only a non-null message changes the state, to TaskError; clearing the message leaves the
     * state as it is.
     */
    public void setTaskError(String s) {
        this.taskError=s;
        if (s!=null)
            this.setState(VariableState.TaskError);
    }

    @Override
    public List<FormulaText> getChildren() {
        return actions;
    }

    public void setLayoutMode(ElementType t) {
        this.layoutMode=t;
    }

    @Override
    public Pair<String[], Boolean> validateInput(String keyText) {

        // keyText is compared by reference, so the literal "" passed by clear skips this step; any
        // other key sets Input and marks the cell held.
        if(keyText!="")
        {
            this.setState(VariableState.Input);
            showHold = Boolean.TRUE;
        }

        // A new editor is configured from isReadOnly, the value type and isEnabled before the
        // first key goes in; TwoDimensionalPoint and Vector types also get their template inserted
        // after the key.
        if(presentation==null) {
            presentation = new NaN.ExpressionPresentation.ExpressionEditor();
            presentation.setErrorFlag(this.isReadOnly());
            presentation.setType(this.getAttachment());
            presentation.setEditable(this.isEnabled());
            presentation.insert(keyText);

            if(this.getAttachment() == ValueType.TwoDimensionalPoint)
                presentation.insert("twoPoints");

            if(this.getAttachment() == ValueType.Vector)
                presentation.insert("vector2D");

        } else presentation.insert(keyText);

        // The editor's tokens always become the single row.
        replaceRows(presentation.getTokens());

        // A placeholder-only editor returns the cell to its default state.
        if (presentation.isPlaceholder())
            this.setState(defaultKind);

        // validate() returning true is the error path: the editor's message is stored and null is
        // returned. Otherwise the message is cleared, and the first row is returned with the
        // placeholder flag.
        if(presentation.validate()) {
            setErrorMessage(presentation.getMessage());
            return null;
        }
        else {
            setErrorMessage(null);
            return new Pair<>(getFirstRow(), presentation.isPlaceholder());
        }
    }

    public GridCell(String[] expressionLines, String[] rows, int dataId, boolean active, CellState state, boolean showDivider, String source) {
        this(expressionLines, rows, dataId, active, state, showDivider, source, TextStyle.Normal, null, null);
    }

    /**
     * The given rows array becomes the only row. The state is assigned directly, so no StatePair
     * is recorded. The source is not rendered until setRichValue(true) is called.
     */
    public GridCell(String[] expressionLines, String[] rows, int dataId, boolean active, CellState state, boolean showDivider, String source, TextStyle fontStyle, String[] previewValues, String errorMessage) {
        this.expression = buildExpression(expressionLines);
        if (this.rows == null) {
            this.rows = new ArrayList<String[]>();
        }
        this.rows.add(rows);
        this.dataId = dataId;
        this.active = active;
        this.state = state;

        this.source = source;
        this.setShowDivider(showDivider);
        this.setFontStyle(fontStyle);
        this.setErrorMessage(errorMessage);
        this.setPreviewValues(previewValues);
    }

}

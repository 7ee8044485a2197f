/*
 * Holds the display state of one term: its tokens, an optional color that yields a cached colored
 * copy of them, integer indices, flags, geometry kind, value type, label, aliases and a parent
 * term. The colored array in formatted is rebuilt by setFormat, or lazily by getFormatted when it
 * is null. setTokens leaves formatted as it is, so tokens set after a format keep the old colored
 * array until setFormat runs again. Several members only forward, such as getLabels and getSecond
 * to getFormatted.
 */
package app;

import calc.expr.TokenTags;

import java.util.ArrayList;

public class TermState implements Cloneable {

    /**
     * Cache of the colored tokens; null until setFormat or getFormatted builds it, and package
     * code can read it directly.
     */
    String[] formatted;
    private String label;
    private int index;
    private ArrayList<Integer> indices;
    /**
     * A list, so adding a flag twice stores it twice; hasFlag only checks presence.
     */
    private ArrayList<ExpressionFlag> flags = new ArrayList<>();
    private GeometryKind kind = GeometryKind.Undefined;
    private ValueType valueType = ValueType.Number;
    String[] tokens;
    private boolean editable;
    private boolean raw;
    private String[] aliases;
    private boolean enabled = true;
    TermState parent;
    private ThemeColor format;
    private boolean wrapped;

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setGiven(boolean given) { setEditable(given); }

    public void setIndices(ArrayList<Integer> indices) {
        this.indices = indices;
    }

    /**
     * Reuses the current list when there is one, so a list handed in through setIndices is cleared
     * and refilled in place; with no values the list ends empty.
     */
    public void setIndexValues(int ...values) {

        if(indices==null){
            indices = new ArrayList<>();
        }else{
            indices.clear();
        }

        for (int i : values) {
            indices.add(i);
        }
    }

    public void setWrapped(boolean wrapped) {

        this.wrapped = wrapped;
    }

    public void setTokens(String[] tokens) {
        this.tokens = tokens;
    }

    public void setValueType(ValueType valueType) {
        this.valueType = valueType;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void addFlag(ExpressionFlag flag) {
        flags.add(flag);
    }

    public TermState(){

    }

    public TermState(int index){
        this.index = index;
    }

    @Override
    public TermState clone() {

        try {

            TermState clone = (TermState) super.clone();

            clone.flags = new ArrayList<>(flags);

            if(indices!=null) {
                ArrayList<Integer> cloneIndices = new ArrayList<Integer>(indices.size());
                for (int i = 0; i < indices.size(); i++) {
                    cloneIndices.add(indices.get(i));
                }
                clone.setIndices(cloneIndices);
            }

            clone.setTokens(tokens.clone());

            // Setting the format again rebuilds formatted from the copied tokens; with no format
            // the copy keeps the original's formatted reference from super.clone.
            if(format!=null)
                clone.setFormat(format);



            return clone;

        } catch (CloneNotSupportedException e) {
            System.out.println("Cloning not allowed.");
            return null;
        }
    }
    public ThemeColor getFormat() {
        return format;
    }

    public TermState getParent() {
        return parent;
    }

    public GeometryKind getKind() {
        return kind;
    }

    /**
     * Returns the cached array first; otherwise, with both a format and tokens, it builds and
     * caches one, and the Tranparent format reuses the tokens array itself. With either missing it
     * returns tokens and caches nothing.
     */
    public String[] getFormatted() {

        if (formatted != null)
            return formatted;

        if (format != null && tokens!=null) {
            if(format==ThemeColor.Tranparent) {
                formatted = tokens;
            }else{
                formatted = TokenTags.wrapColor(format, tokens);
            }
            return formatted;
        }

        return tokens;
    }

    public String getLabel() {
        return label;
    }

    public String[] getAliases() {
        return aliases;
    }

    public ArrayList<Integer> getIndices() {
        return indices;
    }

    public ArrayList<Integer> getIndexes() { return getIndices(); }

    public void addIndex(int value) {
        if(indices==null){
            indices = new ArrayList<>();
        }
        indices.add(value);
    }

    public String[] getTokens() {
        return tokens;
    }

    public String[] getLabels() { return getFormatted(); }

    public String[] getSecond() { return getFormatted(); }

    // first token made only of Latin letters, subscript digits 1-4 or Greek alpha to zeta
    public String findWordToken(){

        // Example: tokens {"2", "*", "ab", "c"} give "ab"; a token mixing letters and digits such
        // as "a2" does not match.
        if(tokens!=null&&tokens.length>0){
            for(String token: tokens){
                if(token.matches("[a-zA-Z\u2081-\u2084\u03b1-\u03b6]+")){
                    return token;
                }
            }
        }

        return null;
    }

    public String getName() { return findWordToken(); }

    public String getFirst() { return findWordToken(); }

    public ValueType getValueType() {
        return valueType;
    }

    public int getIndex() {
        return index;
    }

    public boolean isHighestPriority(){
        return hasFlag(ExpressionFlag.HasHighestPriority);
    }

    public boolean hasFlag(ExpressionFlag flag){
        return flags.contains(flag);
    }

    public boolean isExpression() {
        return valueType == ValueType.Expression;
    }

    public boolean isRaw() {
        return raw;
    }

    public boolean isEditable() {
        return editable;
    }

    public boolean isWrapped() {
        return wrapped;
    }

    /**
     * Stores the old index as the only entry of indices before taking the new one: index 2 set to
     * 5 leaves indices [2] and index 5.
     */
    public void setIndex(int index) {
        setIndexValues(getIndex());
        this.index = index;
    }

    public void setParent(TermState parent) {
        this.parent = parent;
    }

    public void linkTo(TermState parent) { setParent(parent); }

    public void setKind(GeometryKind kind) {
        this.kind = kind;
    }

    /**
     * Runs the same branches as getFormatted, but eagerly; a null format or null tokens clears the
     * cache, so getFormatted then falls back to the plain tokens.
     */
    public void setFormat(ThemeColor format) {

        this.format = format;

        if(tokens!=null&&format!=null) {
            if(format==ThemeColor.Tranparent) {
                formatted = tokens;
            }else{
                formatted = TokenTags.wrapColor(format, tokens);
            }
        }else{
            formatted = null;
        }
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setRaw(boolean raw) {
        this.raw = raw;
    }

    public void setAliases(String[] aliases) {
        this.aliases = aliases;
    }
}

/*
 * Models one node of a tree for a math expression, and both turns the tree into a flat token list
 * and checks its syntax. appendTokens walks the tree depth first: it writes an opening token
 * chosen by the node's type, recurses into the children in order, then writes closing tokens, and
 * it joins adjacent digits into one number token. validate checks the children first and then
 * checks this node against its neighbours. The neighbours are the parent's children, or the
 * siblings list given to the constructor when there is no parent. Root nodes marked with
 * setTopLevel treat that list as a point split by ";", and the hints flag only changes the wording
 * of the missing-coordinate messages.
 */
package NaN.ExpressionPresentation;

import app.RelationParser;
import app.i18n.Translator;
import calc.expr.MathUtils;
import calc.expr.TokenTags;

import java.util.ArrayList;
import java.util.List;

/**
 * After validate returns false, getErrorMessage holds the translated reason; the flags set through
 * setters change how both appendTokens and validate behave.
 */
public class ExpressionNode {
    /**
     * This list is handed out directly by getChildren, so callers build the tree by adding to it;
     * the order of the list is the order of the tokens.
     */
    private ArrayList<ExpressionNode> children;
    private String value;
    /**
     * Null marks a root node; validate and appendTokens then use the siblings list instead of the
     * parent's children.
     */
    private ExpressionNode parent;
    /**
     * When true, empty Sqrt, Counter, Denominator and Fraction nodes get no placeholder token.
     */
    private boolean hidden = false;
    private ExpressionItemType type;
    private String argument;
    /**
     * Only read when parent is null; it stands in as the neighbour list for root nodes.
     */
    private ArrayList<ExpressionNode> siblings;
    private boolean visible = false;
    /**
     * Switches validate from the usual neighbour checks to the point-form checks that use ";" and
     * "?".
     */
    private boolean topLevel = false;
    /**
     * Written by validate and copied upward from a failing child, so the root ends up with the
     * first error found in depth-first order.
     */
    private String errorMessage;
    private boolean hintsEnabled = false;

    /**
     * Drzewiasta struktura wyrazenia matematycznego
     * @param value element wyrazenia
     * @param type typ elementu wyrazenia
     * @param parent rodzic w strukturze drzewiastej
     * @param argument rodzaj potegi (w przypadku potegi) lub indeksu dolnego
     * @param siblings elementy nie nalezace do zadnego pierwiastka, licznika lub mianownika
     */
    public ExpressionNode(String value, ExpressionItemType type, ExpressionNode parent, String argument, ArrayList<ExpressionNode> siblings) {
        this.value = value;
        this.type = type;
        // Every node starts with no children.
        this.children = new ArrayList<ExpressionNode>();
        this.parent = parent;
        this.argument = argument;
        this.siblings = siblings;
    }

    /**
     * Returns true only for exactly two children that each have at least one child, all of them
     * Default; for example a fraction whose parts hold "1" and "3" passes, and one whose top part
     * holds a Sqrt fails.
     */
    private boolean hasPlainOperands() {
        if(children.size() != 2) return false;
        ExpressionNode left = children.get(0);
        ExpressionNode right = children.get(1);

        if(left.getChildren().size() == 0) return false;
        if(right.getChildren().size() == 0) return false;

        for(ExpressionNode node: left.getChildren())
            if(node.getType() != ExpressionItemType.Default)
                return false;

        for(ExpressionNode node: right.getChildren())
            if(node.getType() != ExpressionItemType.Default)
                return false;

        return true;
    }

    /**
     * Returns true whenever MathUtils.parseNumber does not throw NumberFormatException; any other
     * exception from it propagates.
     */
    public static boolean isNumber(String arg) {
        try {
            MathUtils.parseNumber(arg);
        }
        catch(NumberFormatException ex) {
            return false;
        }
        return true;
    }

    /**
     * These Default values stand for variables or constants, not digits, so they must never be
     * joined onto a neighbouring number.
     */
    private static boolean isSymbol(String v) {
        return TokenTags.piSymbol.equals(v) || TokenTags.kSymbol.equals(v) ||
                "x".equals(v) || "y".equals(v) || "z".equals(v) || "e".equals(v);
    }

    public ExpressionNode getParent() {
        return parent;
    }

    /**
     * @return czy pomijac wypelniacz pustego elementu
     */
    public boolean getHidden() {
        return hidden;
    }

    public void setHidden(boolean value) {
        hidden = value;
    }

    /**
     * Tworzy liste tokenow na podstawie wezlow wyrazenia
     * @param result lista tokenow
     */
    public void appendTokens(ArrayList<String> result) {
        // First pass writes each type's opening tokens before the children; Operator and Bracket
        // write their own text, and a Sqrt with an argument also writes its degree between
        // sqrtPowStart and sqrtPowEnd.
        switch(type) {
            case Sqrt:
                result.add(TokenTags.sqrtStart);
                if(argument != null) {
                    result.add(TokenTags.sqrtPowStart);
                    result.add(argument);
                    result.add(TokenTags.sqrtPowEnd);
                }
                break;
            case Operator:
                result.add(value);
                break;
            case Counter:
                result.add(TokenTags.counterStart);
                break;
            case Denominator:
                result.add(TokenTags.denominatorStart);
                break;
            case Fraction: {
                // The fraction looks at its own neighbours, the parent's children or, for a root,
                // the constructor's siblings list, to decide if it follows a whole number.
                ArrayList<ExpressionNode> siblings;
                if (parent != null) {
                    siblings = parent.getChildren();
                }
                else {
                    siblings = this.siblings;
                }
                int index = siblings.indexOf(this);
                boolean number = false;
                // Walks left over the Default nodes directly before the fraction; a decimal
                // separator or a variable or constant among them cancels the whole-number prefix,
                // and any other type ends the scan.
                if(index != 0) {
                    for (int i = index - 1; i >= 0; i--) {
                        if (siblings.get(i).getType() == ExpressionItemType.Default && isSymbol(siblings.get(i).getValue())) {
                            number = false;
                            break;
                        }
                        else if (siblings.get(i).getType() == ExpressionItemType.Default)
                            number = true;
                        else if(siblings.get(i).getType() == ExpressionItemType.DecimalSeparator) {
                            number = false;
                            break;
                        }
                        else {
                            break;
                        }
                    }
                }
                // Trace: neighbours [2, fraction 1/3] gives index 1; the scan sees "2" as a plain
                // Default, so number is true, and plain operands give fractionNStart. With [x,
                // fraction] or [1, ., 5, fraction], number ends false and fractionStart is used.
                // An operator at the left end stops the scan but keeps number as already set.
                if(number && index != 0) {
                    if(hasPlainOperands()) {
                        result.add(TokenTags.fractionNStart);
                    }
                    else {
                        result.add(TokenTags.fractionStart);
                    }
                }
                else {
                    result.add(TokenTags.fractionStart);
                }
            }
            break;
            case Bracket:
                result.add(value);
                break;
            case Pow:
                result.add(TokenTags.powStart);
                result.add(argument);
                result.add(TokenTags.powEnd);
                break;
            case SubScript:
                result.add(TokenTags.subStart);
                result.add(argument);
                result.add(TokenTags.subEnd);
                break;
        }
        // Children are written between the opening and closing tokens, so this recursion must stay
        // between the two switches.
        for(ExpressionNode node: children) {
            node.appendTokens(result);
        }
        switch(type) {
            case Sqrt:
                // An empty root gets a " " filler unless hidden, so something always sits between
                // sqrtStart and sqrtEnd.
                if(!hidden && children.size() == 0) {
                    result.add(" ");
                }
                result.add(TokenTags.sqrtEnd);
                break;
            case DecimalSeparator:
            case Default:
                // A digit or separator is joined onto the last token when that token parses as a
                // number, so "1" then "2" becomes one token "12". The listed symbols always start
                // a new token.
                if(result.size() > 0 && value != TokenTags.piSymbol && value != TokenTags.kSymbol &&
                        value != "x" && value != "y" && value != "z" && value != "e" &&
                        isNumber(result.get(result.size() - 1))) {
                    result.set(result.size() - 1, result.get(result.size() - 1) + value);
                }
                else {
                    result.add(value);
                }
                if(hidden) {

                }
                break;
            case Denominator:
                // An empty denominator gets "_" as a filler, unlike the " " used by the other
                // types.
                if(!hidden && children.size() == 0) {
                    result.add("_");
                }
                result.add(TokenTags.denominatorEnd);
                break;
            case Counter:
                // getParent() must not be null here; a Counter with no parent would throw
                // NullPointerException below.
                if(!hidden && children.size() == 0) {
                    result.add(" ");
                }
                result.add(TokenTags.counterEnd);
                if(getParent().getChildren().size() == 1) {
                    //ulamek potrzebuje 3 tokenow aby dzialal
                    result.add(TokenTags.denominatorStart);
                    result.add(" ");
                    result.add(TokenTags.denominatorEnd);
                }
                break;
            case Fraction:
                // The filler for an empty fraction goes after fractionEnd, not between its start
                // and end tokens.
                result.add(TokenTags.fractionEnd);
                if(!hidden && children.size() == 0) {
                    result.add(" ");
                }
                break;
        }
    }

    public String getArgument() {
        return argument;
    }

    public String getValue() {
        return value;
    }

    public ArrayList<ExpressionNode> getChildren() {
        return children;
    }

    public ExpressionItemType getType() {
        return type;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public boolean getVisible() {
        return visible;
    }

    /**
     * sprawdza poprawnosc skladniowa
     * @return prawda jesli element jest poprawny skladniowo
     */
    public boolean validate() {
        // Children are checked first; the first failing child stops the walk and its message is
        // copied up, so the root reports the deepest error found first.
        for(ExpressionNode child: children) {
            if(!child.validate()) {
                this.errorMessage = child.getErrorMessage();
                return false;
            }
        }
        // Picks the list of neighbours that all positional checks below are measured against.
        List<ExpressionNode> siblings;
        if(parent != null) {
            siblings = parent.getChildren();
        }
        else {
            if(!topLevel) {
                siblings = this.siblings;
            }
            else {
                // A top-level list of exactly four nodes passes at once, without any further
                // checks.
                if(this.siblings.size() == 4) {
                    return true;
                }
                // Position of the first ";" or -1 when there is none; it splits the point into its
                // x part and its y part.
                int index = -1;
                for(int i = 0; i < this.siblings.size(); i++) {
                    if(this.siblings.get(i).getValue() != null && this.siblings.get(i).getValue().equals(";")) {
                        index = i;
                        break;
                    }
                }

                // Across the whole top-level list, a second "?" fails at once, wherever it sits.
                int count = 0;
                for(int i = 0; i < this.siblings.size(); i++) {
                    if(this.siblings.get(i).getValue() != null && this.siblings.get(i).getValue().equals("?")) {
                        count++;
                        if(count > 1) {
                            this.errorMessage = String.format(Translator.translate("Można użyć tylko jednego znaku %s"), " '?'");
                            return false;
                        }
                    }
                }

                int localIndex = this.siblings.indexOf(this);
                // The first two elements and the last element are always accepted here.
                if(localIndex < 2) return true;
                if(localIndex == 0 || localIndex == this.siblings.size() - 1) return true;
                // Only the ";" node itself reports missing coordinates. If ";" is next to last
                // with index above 2, the y part is empty. If ";" is at index 2 in a list longer
                // than 4, the x part, subList(2, 2), is empty.
                if(localIndex == index) {
                    if(localIndex == this.siblings.size() - 2 && localIndex > 2) {
                        if(hintsEnabled) {
                            this.errorMessage = Translator.translate("Brak wartości y punktu. Możesz użyć znaku ? np.") + " (12;?)";
                        }
                        else {
                            this.errorMessage = Translator.translate("Brak wartości y punktu");
                        }
                        return false;
                    }
                    if(localIndex == 2 && this.siblings.size() > 4) {
                        if(hintsEnabled) {
                            this.errorMessage = Translator.translate("Brak wartości x punktu. Możesz użyć znaku ? np.") + " (?;12)";
                        }
                        else {
                            this.errorMessage = Translator.translate("Brak wartości x punktu");
                        }
                        return false;
                    }
                }
                // Narrows the neighbours to this node's own part: x is subList(2, index) and y is
                // subList(index + 1, size - 1). With no ";", index is -1 and the else branch gives
                // every element but the last.
                if(localIndex < index) {
                    siblings = this.siblings.subList(2, index);
                }
                else {
                    siblings = this.siblings.subList(index + 1, this.siblings.size() - 1);
                }
            }
        }

        // All positional checks below use this index within the chosen neighbour list.
        int index = siblings.indexOf(this);
        switch(type) {
            case Default:
                // "?" is allowed only as the sole element of a root-level part, as in (12;?),
                // where the y part is just ["?"].
                if(value.equals("?") && parent != null) {
                    this.errorMessage = Translator.translate("Niepoprawnie użyty symbol '?'. Przykład użycia (12;?)");
                    return false;
                }
                if(value.equals("?") && siblings.size() > 1) {
                    this.errorMessage = Translator.translate("Niepoprawnie użyty symbol '?'. Przykład użycia (12;?)");
                    return false;
                }
                break;
            case Sqrt:
                // The message is set before the result is known, so it stays set even when the
                // check passes; read it only after a false result.
                this.errorMessage = Translator.translate("Pierwiastek jest błędnie zdefiniowany. Musi mieć zawartość.");
                return children.size() > 0;
            case Counter:
                this.errorMessage = Translator.translate("Licznik jest błędnie zdefiniowany. Musi mieć zawartość.");
                return children.size() > 0;
            case Denominator:
                this.errorMessage = Translator.translate("Mianownik jest błędnie zdefiniowany. Musi mieć zawartość");
                return children.size() > 0;
            case Fraction:
                this.errorMessage = Translator.translate("Ułamek jest błędnie zdefiniowany. Musi mieć licznik i mianownik.");
                return children.size() == 2;
            case Operator:
                // A +, - or times operator followed directly by ")" fails.
                if(("-+" + TokenTags.timesSymbol).contains(value)) {
                    if(siblings.size() > index + 1 && siblings.get(index + 1).getType() == ExpressionItemType.Bracket && siblings.get(index + 1).getValue().equals(")")) {
                        this.errorMessage = Translator.translate("Operator nie może być ostatnim znakiem.");
                        return false;
                    }
                }
                // "<=>≤≥".contains("") is true, so the empty-value test keeps empty operators out
                // of the relation checks.
                if("<=>≤≥".contains(value) && !value.equals("")) {
                    if(parent != null) {
                        this.errorMessage = String.format(Translator.translate("Operator %s nie może być w tym miejscu"), RelationParser.relationText(value));
                        return false;
                    }
                    if(index == 1) {
                        this.errorMessage = String.format(Translator.translate("Operator %s nie może być pierwszym symbolem."), RelationParser.relationText(value));
                        return false;
                    }

                    // Scans all neighbours in order; the second relation operator found fails and
                    // both operators are named in the message.
                    if(parent == null && siblings.size() > 1) {
                        ExpressionNode last = null;
                        for(ExpressionNode node: siblings) {
                            if(node.getValue() != null && "<=>≤≥".contains(node.getValue()) && !node.getValue().equals("")) {
                                if(last != null) {
                                    this.errorMessage = String.format(Translator.translate("Nie może być dwóch operatorów %s oraz %s"), RelationParser.relationText(last.getValue()), RelationParser.relationText(node.getValue()));
                                    return false;
                                }
                                last = node;
                            }
                        }
                    }
                }
                // The first slot depends on context: index 0 inside a parent or in a top-level
                // list, and index 1 in any other root list.
                if((parent == null && index == 1 && !topLevel) ||
                        (parent == null && index == 0 && topLevel) ||
                        (parent != null && index == 0)) {
                    if(value == TokenTags.timesSymbol) {
                        this.errorMessage = Translator.translate("Operator mnożenia nie może być pierwszym symbolem.");
                        return false;
                    }
                }
                // Two operators in a row fail, except "-" or "=" right after a relation operator;
                // for example "<" then "-" passes, and "+" then "-" fails.
                if(index > 0 && siblings.get(index - 1).getType() == ExpressionItemType.Operator) {
                    if(!"-=".contains(value)) {
                        this.errorMessage = Translator.translate("Nie można umieszczać dwóch operatorów obok siebie.");
                        return false;
                    }
                    else {
                        if(!"<=>≤≥".contains(siblings.get(index - 1).getValue())) {
                            this.errorMessage = Translator.translate("Nie można umieszczać dwóch operatorów obok siebie.");
                            return false;
                        }
                    }
                }
                // Multiplication right after "(" counts as a leading operator.
                if(index > 0) {
                    if(siblings.get(index - 1).getType() == ExpressionItemType.Bracket && siblings.get(index - 1).getValue() == "(")
                    {
                        if(value.equals(TokenTags.timesSymbol)) {
                            this.errorMessage = Translator.translate("Operator mnożenia nie może być pierwszym symbolem.");
                            return false;
                        }
                    }
                }
                // An operator that is last among its neighbours fails.
                if(siblings.size() == index + 1) {
                    this.errorMessage = Translator.translate("Operator nie może być ostatnim znakiem.");
                    return false;
                }
                break;
            case DecimalSeparator:
                // A separator cannot open a number: index 0 inside a parent, or index 1 after an
                // empty first element in a root list.
                if((parent == null && index == 1 && siblings.get(0).getValue() == "") ||
                        (parent != null && index == 0)) {
                    this.errorMessage = Translator.translate("Niepoprawnie zdefiniowana liczba dziesiętna.");
                    return false;
                }
                if(siblings.size() == index + 1) {
                    this.errorMessage = Translator.translate("Niepoprawnie zdefiniowana liczba dziesiętna.");
                    return false;
                }
                // Both sides of the separator must be plain Default digits, not one of the
                // variable or constant symbols.
                if(siblings.size() > index + 1) {
                    if(siblings.get(index + 1).getType() != ExpressionItemType.Default ||
                            siblings.get(index + 1).getValue() == TokenTags.piSymbol ||
                            siblings.get(index + 1).getValue() == TokenTags.kSymbol || siblings.get(index + 1).getValue() == "x" ||
                            siblings.get(index + 1).getValue() == "y" || siblings.get(index + 1).getValue() == "z") {
                        this.errorMessage = Translator.translate("Niepoprawnie zdefiniowana liczba dziesiętna.");
                        return false;
                    }
                }
                if(index > 0) {
                    if(siblings.get(index - 1).getType() != ExpressionItemType.Default ||
                            siblings.get(index - 1).getValue() == TokenTags.piSymbol ||
                            siblings.get(index - 1).getValue() == TokenTags.kSymbol || siblings.get(index - 1).getValue() == "x" ||
                            siblings.get(index - 1).getValue() == "y" || siblings.get(index - 1).getValue() == "z") {
                        this.errorMessage = Translator.translate("Niepoprawnie zdefiniowana liczba dziesiętna.");
                        return false;
                    }
                }
                // Walks left over the digits before the separator; meeting another separator
                // before any other type means two separators in one number, as in 1.2.3.
                for(int i = index - 1; i >= 0; i--) {
                    if(siblings.get(i).getType() != ExpressionItemType.Default) {
                        if(siblings.get(i).getType() == ExpressionItemType.DecimalSeparator) {
                            this.errorMessage = Translator.translate("Niepoprawnie zdefiniowana liczba dziesiętna.");
                            return false;
                        }
                        break;
                    }
                }
                break;
            case Bracket:
                //poprawnosc
                if(value.equals("(")) {
                    // "(" followed directly by ")" is an empty pair and fails.
                    if(index < siblings.size() - 1 && siblings.get(index + 1).getValue() != null && siblings.get(index + 1).getValue().equals(")")) {
                        this.errorMessage = Translator.translate("Niepoprawnie zdefiniowane wyrażenie. Brak odpowiednich nawiasów!");
                        return false;
                    }
                    // Counts forward from this "(" and stops at the first bracket where the count
                    // returns to zero; for "( ( )" the counts are 1, 2, 1, the list ends at 1, and
                    // the check fails.
                    int counter = 0;
                    for(int i = index; i < siblings.size(); i++) {
                        if(siblings.get(i).getType() == ExpressionItemType.Bracket && siblings.get(i).getValue().equals("(")) {
                            counter++;
                        }
                        else if(siblings.get(i).getType() == ExpressionItemType.Bracket && siblings.get(i).getValue().equals(")")) {
                            counter--;
                        }
                        if(siblings.get(i).getType() == ExpressionItemType.Bracket && counter == 0) {
                            break;
                        }
                    }
                    if(counter != 0) {
                        this.errorMessage = Translator.translate("Niepoprawnie zdefiniowane wyrażenie. Brak odpowiednich nawiasów!");
                        return false;
                    }
                }
                if(value.equals(")")) {
                    int counter = 0;
                    // Counts every bracket up to and including this ")"; the count must not be
                    // negative, i.e. this ")" must have a matching "(" before it.
                    for(int i = 0; i <= index; i++) {
                        if(siblings.get(i).getType() == ExpressionItemType.Bracket && siblings.get(i).getValue().equals("(")) {
                            counter++;
                        }
                        else if(siblings.get(i).getType() == ExpressionItemType.Bracket && siblings.get(i).getValue().equals(")")) {
                            counter--;
                        }
                    }
                    if(counter < 0) {
                        this.errorMessage = Translator.translate("Niepoprawnie zdefiniowane wyrażenie. Brak odpowiednich nawiasów!");
                        return false;
                    }

                }
                break;
            case Pow:
                // A power needs a base before it: it fails at index 0, after an empty first
                // element at index 1, or after "(" or an operator.
                if(index == 0) {
                    this.errorMessage = Translator.translate("Niepoprawnie zdefiniowana potęga liczby");
                    return false;
                }
                if(index == 1 && siblings.get(index - 1).getValue() != null && siblings.get(index - 1).getValue().equals("")) {
                    this.errorMessage = Translator.translate("Niepoprawnie zdefiniowana potęga liczby");
                    return false;
                }
                if(index > 0) {
                    if(siblings.get(index - 1).getType() == ExpressionItemType.Bracket && siblings.get(index - 1).getValue() == "(" ||
                            value == TokenTags.timesSymbol) {
                        this.errorMessage = Translator.translate("Niepoprawnie zdefiniowana potęga liczby");
                        return false;
                    }
                }
                if(index > 0 && siblings.get(index - 1).getType() == ExpressionItemType.Operator) {
                    this.errorMessage = Translator.translate("Niepoprawnie zdefiniowana potęga liczby");
                    return false;
                }
                break;
        }
        // Any type with no specific rule, and any node that passes its checks, is valid.
        return true;
    }

    /**
     * Only stored and read back through getVisible; neither appendTokens nor validate looks at it.
     */
    public void setVisible(boolean value) {
        visible = value;
    }

    /**
     * Must be set before validate to get the point-form checks on a root node.
     */
    public void setTopLevel(boolean value) {
        topLevel = value;
    }
    /**
     * Only adds an example with "?" to the missing x or y messages in validate.
     */
    public void setHintsEnabled(boolean value) {
        hintsEnabled = value;
    }
}

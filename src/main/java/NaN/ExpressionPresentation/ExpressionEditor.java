/*
 * Turns button-style tokens into a tree of ExpressionNode objects and keeps an editing cursor over
 * it. insert maps each token to an item type, expands compound tokens (reciprocal, point, vector,
 * counter) into several recursive insert calls, and places the new node next to or inside the
 * cursor node. deleteNode moves the cursor back over fraction, root and point/vector structure and
 * removes a node only when it stands on a plain item. currentNode, selectedNode, atRoot, exponent
 * and inSubExpression are shared state that insert, getNodeType, deleteNode and setCursor read and
 * overwrite in turn. validate and getTokens read the finished top-level list.
 */
package NaN.ExpressionPresentation;

import app.ValueType;
import calc.expr.MathUtils;
import calc.expr.TokenTags;
import app.i18n.Translator;

import java.util.ArrayList;

// ExpressionEditor - edytowanie wyrażenia
// =========================================================================================================================
public class ExpressionEditor {
    /**
     * Set to true only by setCursor(null), for example after "end" with no cursor node or a delete
     * that leaves a node with no parent; while it is true, insert ignores input for point and
     * vector values.
     */
    private boolean atRoot = false;                                             // czy kursor edytora ustawiono na końcu wyrażenia (brak bieżącego węzła)

    /**
     * New input is placed directly after this node in the list that holds it, or inside its
     * children for container nodes; null means the top-level list.
     */
    private ExpressionNode currentNode;                                         // aktualny węzeł na który wskazuje kursor edytora ('aktualnie prawy` znak wyrażenia)
    /**
     * setCursor hides this node and un-hides it again when the cursor moves elsewhere, so only one
     * node is hidden at a time.
     */
    private ExpressionNode selectedNode;                                        // ostatni węzeł wskazany kursorem (nie zmienia się, gdy kursor ustawiono na null)

    /**
     * Written as a side effect of every getNodeType call (reset to null first) and read by insert
     * when it creates Sqrt, Pow and SubScript nodes.
     */
    private String exponent = null;                                             // wykładnik potęgi lub stopień pierwiastka (np. "3" dla sqrt3)

    private Boolean errorFlag = false;                                          // czy wyrażenie zawiera błąd?
    private String message;                                                     // komunikat o niepoprawności wyrażenia

    /**
     * Copied into each new node through setHintsEnabled.
     */
    private boolean editable;
    /**
     * Set to true while insert expands a point or vector template, so the point/vector input
     * guards don't block the inner bracket and semicolon inserts.
     */
    private boolean inSubExpression = false;

    /**
     * For fractions, sqrt and counters these hold only the container; their contents live in the
     * container's children lists.
     */
    private ArrayList<ExpressionNode> nodes = new ArrayList<>();                // lista węzłów najwyższego poziomu wyrażenia
    /**
     * Filled only in the Sqrt and Counter branches of insert and emptied only by clear.
     */
    private ArrayList<ExpressionNode> allNodes = new ArrayList<>();             // węzły pierwiastków i liczników dodane do wyrażenia

    private ValueType type;

    /**
     * Resets the tree, the root-node list and the cursor, but leaves type, editable and exponent
     * as they are.
     */
    public void clear() {
        nodes.clear();
        allNodes.clear();
        currentNode = null;
        selectedNode = null;
    }

    /**
     * Besides returning the type, sets exponent: "3" for sqrt3 and pow3, "2" for pow2, and null
     * for everything else; the branches are checked in order and the first match wins.
     */
    private ExpressionItemType getNodeType(String token) { // typ węzła z podanego tokena
        exponent = null;
        // A substring test, so one digit or a run of digits such as "12" is treated as Default.
        if ("1234567890".contains(token)) {
            return(ExpressionItemType.Default);
        } else if (("+-*<=>;≤≥" + TokenTags.timesSymbol).contains(token)) {
            return(ExpressionItemType.Operator);
        } else if (token.equals("(") || token.equals(")")) {
            return(ExpressionItemType.Bracket);
        } else if (token.equals("[") || token.equals("]")) {
            return ExpressionItemType.Bracket;
        } else if (token == "end") {
            return(ExpressionItemType.End);
        } else if (token == "sqrt") {
            return(ExpressionItemType.Sqrt);
        } else if (token == "sqrt3") {
            exponent = "3";
            return(ExpressionItemType.Sqrt);
        } else if (token == "reciprocal") {
            return(ExpressionItemType.Reciprocal);
        } else if (token == "counter") {
            return(ExpressionItemType.Counter);
        } else if (token == "denominator") {
            return(ExpressionItemType.Denominator);
        } else if (token == "fraction") {
            return(ExpressionItemType.Fraction);
        }else if (token == "pow2") {
            exponent = "2";
            return(ExpressionItemType.Pow);
        } else if (token == "pow3") {
            exponent = "3";
            return(ExpressionItemType.Pow);
        } else if (token == "." || token.charAt(0) == MathUtils.getDecimalSeparator()) {
            return(ExpressionItemType.DecimalSeparator);
        } else if (token == "deleteAll") {
            return ExpressionItemType.DeleteAll;
        } else if (token == "delete") {
            return ExpressionItemType.Delete;
        } else if (token == "twoPoints") {
            return ExpressionItemType.TwoPoints;
        }
        else if (token == "vector2D") {
            return ExpressionItemType.Vector2D;
        }

        else {
            return(ExpressionItemType.Default);
        }
    }

    /**
     * The new node goes at index + 1 in the chosen list, where index -2 means append, -1 means
     * insert at the front, and any other value is the cursor node's own position. The method
     * finishes by moving the cursor onto the new node. Compound tokens recurse into insert and
     * return early.
     */
    public void insert(String token) {
        ExpressionItemType type = getNodeType(token);
        if(type == ExpressionItemType.DeleteAll) {
            nodes.clear();
            currentNode = null;
            selectedNode = null;
            return;
        } else if (type == ExpressionItemType.Delete) {
            // For an ordinary expression, delete does nothing on an empty placeholder; points and
            // vectors always reach deleteNode, which protects their brackets and separator on its
            // own.
            if(isPlaceholder() && (this.type != ValueType.TwoDimensionalPoint && this.type != ValueType.Vector)) return;
            deleteNode();
            return;
        }
        // Guards for point and vector input typed by the user; they are skipped while a template
        // is being built.
        if (!this.inSubExpression) {
            if ((this.type == ValueType.TwoDimensionalPoint || this.type == ValueType.Vector)) {
                if (atRoot) return;

                // With no cursor node, input for a point or vector goes after the last top-level
                // node.
                if (currentNode == null) {
                    if (this.nodes.size() > 0) {
                        currentNode = nodes.get(nodes.size()-1);
                    }
                }

                // Nothing may be typed after the closing top-level bracket of a point or vector.
                if ((this.type == ValueType.TwoDimensionalPoint || this.type == ValueType.Vector) && currentNode != null && currentNode.getParent() == null && currentNode.getType() == ExpressionItemType.Bracket && this.nodes.indexOf(currentNode) == this.nodes.size() - 1) return;

                // When the cursor is on an empty-valued node and the list already has more than
                // two nodes, only "end" is accepted.
                if (currentNode != null && currentNode.getValue() != null && currentNode.getValue().equals("") && this.nodes.size() > 2 && type != ExpressionItemType.End) {
                    return;
                }
            }
        }

        // A counter is always wrapped in a new Fraction container: the recursive call adds an
        // empty fraction and makes it the cursor, so the Counter branch below appends the counter
        // as its first child.
        if(type == ExpressionItemType.Counter) insert("fraction");

        // Example: "counter" builds fraction[counter, denominator]; "1" goes to the front of the
        // counter (index -1); "end" on the last child of the counter jumps to the denominator,
        // which leaves the cursor in an empty denominator under 1.
        if (type == ExpressionItemType.Reciprocal) {
            insert("counter");
            insert("1");
            insert("end");
            return;
        } else if (type == ExpressionItemType.TwoPoints) {
            this.inSubExpression = true;
            insert("(");
            insert(";");
            insert(")");
            this.inSubExpression = false;
            // Puts the cursor on top-level index 1; when one node comes before the template, that
            // is the opening bracket, so the first coordinate is typed before the semicolon.
            // isPlaceholder expects this four-node layout.
            this.setCursor(this.nodes.get(1));
            return;
        }
        else if(type == ExpressionItemType.Vector2D) {
            this.inSubExpression = true;
            insert("[");
            insert(";");
            insert("]");
            this.inSubExpression = false;
            this.setCursor(this.nodes.get(1));
            return;
        }

        ArrayList<ExpressionNode> nodes = this.nodes;
        ExpressionNode parent = null;
        ExpressionNode newNode = null;
        // Stays -2 (append to the top level) when there is no cursor node.
        int index = -2;
        if (this.currentNode != null) {                                            // jeżeli kursor wskazuje na węzeł
            // For plain items the new node becomes the right neighbour of the cursor node in the
            // same list (the parent's children, or the top level when there is no parent).
            if (currentNode.getType() == ExpressionItemType.Default || currentNode.getType() ==ExpressionItemType.Bracket || currentNode.getType() == ExpressionItemType.DecimalSeparator || currentNode.getType() == ExpressionItemType.Operator) { //  wstaw zapis w sąsiedztwie obecnego węzła z powrotem w rodzica
                parent = currentNode.getParent();
                if (parent != null)
                    nodes = parent.getChildren();                                   // ustaw edytowaną listę węzłów
                index = nodes.indexOf(currentNode);
            } else if (currentNode.getType() == ExpressionItemType.Fraction && currentNode.getChildren().size() > 0) {
                parent = currentNode.getParent();
                if (parent != null)
                    nodes = parent.getChildren();                                   // ustaw edytowaną listę węzłów
                index = nodes.indexOf(currentNode);
            } else if (currentNode.getType() == ExpressionItemType.Pow) {            // w przypadku potęgi
                parent = currentNode.getParent();
                if (parent != null)
                    nodes = parent.getChildren();                                   // ustaw edytowaną listę węzłów
                index = nodes.indexOf(currentNode);
            } else if (currentNode.getType() == ExpressionItemType.Sqrt) {                     // w przypadku pierwiastka
                if (currentNode.getVisible()) {
                    parent = currentNode.getParent();
                    if (parent != null)
                        nodes = parent.getChildren();
                    index = nodes.indexOf(currentNode);
                } else {
                    parent = currentNode;
                    nodes = parent.getChildren();
                    index = -1;
                }
            } else {
                // Counter, Denominator and empty Fraction nodes receive the new node as a child.
                parent = currentNode;
                nodes = currentNode.getChildren();
                // Typing into a counter or denominator goes to the front of its children; a
                // Denominator token is always appended, which keeps it after the counter inside a
                // fraction.
                if ((currentNode.getType() == ExpressionItemType.Counter || currentNode.getType() == ExpressionItemType.Denominator) && type != ExpressionItemType.Denominator) index = -1;
                else index = -2;
            }
        }

        // "end" moves the cursor out of the current group or into the next one without creating a
        // node; with no cursor node it falls through to the switch, creates nothing, and
        // setCursor(null) sets atRoot.
        if (type == ExpressionItemType.End && currentNode != null) {                  // znak końca - przesunięcie kursora za bieżącą grupę

            // Entering a filled counter or denominator puts the cursor on its first child.
            if ((currentNode.getType() == ExpressionItemType.Counter) || currentNode.getType() == ExpressionItemType.Denominator) {
                if (currentNode.getChildren().size() > 0) {                               // licznik/mianownik z zawartością
                    setCursor(currentNode.getChildren().get(0));
                    return;
                }
            } else if(currentNode.getType() == ExpressionItemType.Sqrt && currentNode.getChildren().size() == 0) {
                currentNode.setVisible(true);
                this.setCursor(this.currentNode);
                return;
            } else if(currentNode.getType() == ExpressionItemType.Sqrt && currentNode.getChildren().size() > 0 && !currentNode.getVisible()) {
                currentNode.setVisible(false);
                this.setCursor(currentNode.getChildren().get(0));
                return;
            }

            // Finds the list that holds the cursor node, so the code can check whether the node is
            // last in its group.
            ArrayList<ExpressionNode> currentNodeListParent;
            if(currentNode.getParent() == null) currentNodeListParent = this.nodes;
            else currentNodeListParent = this.currentNode.getParent().getChildren();
            if(currentNodeListParent != null) {
                // On the last item of a group, "end" leaves the group: from inside a root to the
                // root itself (then visible, meaning after it), from a counter to its sibling
                // denominator (fraction child 1), and from a denominator to the fraction.
                if ((currentNodeListParent.indexOf(currentNode) == currentNodeListParent.size() - 1 )) {
                    ExpressionNode currentNodeParent =this.currentNode.getParent();
                    // The last top-level node has nowhere to go, so "end" is ignored there.
                    if(currentNodeParent == null) return;

                    if(currentNodeParent.getType() == ExpressionItemType.Sqrt) {
                        currentNodeParent.setVisible(true);
                        this.setCursor(currentNodeParent);
                        return;
                    } else if(currentNodeParent.getType() == ExpressionItemType.Counter) {
                        this.setCursor(currentNodeParent.getParent().getChildren().get(1));
                        return;
                    } else if(currentNodeParent.getType() == ExpressionItemType.Denominator) {
                        this.setCursor(currentNodeParent.getParent());
                        return;
                    }
                }
                // Example: with nodes [2, fraction] and the cursor on 2 (index 0), the next node
                // is the fraction, so the cursor goes into its counter.
                ExpressionNode nextNode = currentNodeListParent.get(index + 1);
                // A fraction to the right is entered at its counter; a root to the right is marked
                // not visible, so the next input goes inside it.
                if (nextNode.getType() == ExpressionItemType.Fraction) {
                    setCursor(nextNode.getChildren().get(0));
                    return;
                } else if(nextNode.getType() == ExpressionItemType.Sqrt) {
                    nextNode.setVisible(false);
                }
                setCursor(nextNode); // przesuń edytor na zakończeniu zapisu
                return; // zakończ dodawanie
            }
        }
        // Every branch here builds the node with this.nodes as the root list and puts it at the
        // position given by index.
        switch (type) { // podstawowa obsługa
            case DecimalSeparator:
            case Default:                                                         // default jedynie dopisuje node przesuwa edytor
                newNode = new ExpressionNode(token, type, parent, null, this.nodes);

                if (index == -2) // addLast
                {
                    nodes.add(newNode);
                } else {
                    nodes.add(index+1, newNode);
                }
                break;
            case Sqrt:
                newNode = new ExpressionNode(token, type, parent, exponent, this.nodes);
                currentNode = newNode;
                if (index == -2) // addLast
                {
                    nodes.add(newNode);
                } else {
                    nodes.add(index+1, newNode);
                }
                allNodes.add(newNode);
                break;
            case Operator:
                newNode = new ExpressionNode(token, type, parent, null, this.nodes);
                if (index == -2) // addLast
                {
                    nodes.add(newNode);
                } else {
                    nodes.add(index+1, newNode);
                }
                break;
            case Pow: if (true) {
                newNode = new ExpressionNode(token, type, parent, exponent, this.nodes);

                // Raising to a power wraps the base in brackets when the base is itself a power, a
                // fraction or a root; for any other base the exponent just follows it.
                if (nodes.size() > 0) {                                         // jeżeli podnoszono # do potęgi to wstaw nawiasy dla #
                    // With no cursor the base is the last node of the list; index -1 (front of a
                    // counter or denominator) is treated as the first node.
                    if (currentNode==null) index = nodes.size() - 1;
                    if (index == -1) index = 0;

                    switch (nodes.get(index).getType()) {
                        // podnoszenie potęgi do potęgi
                        case Pow:
                            // Power of a power: "(" is placed before the old base and ")" after
                            // the old exponent. Example: [1, 2, pow2] with the cursor on pow2 and
                            // pow3 typed gives [(, 1, 2, pow2, ), pow3].
                            if (nodes.size() > 1) {
                                int b = index - 1;                               // używane do iteracji tak by szukać zakresu do nawiasu (y^2)

                                // c counts unmatched ")" while scanning left; at the "(" that
                                // brings it back to 0, another "(" is inserted in front of it, so
                                // (y+x)pow2 becomes ((y+x)pow2) before the new exponent.
                                if (nodes.get(b).getType() == ExpressionItemType.Bracket && nodes.get(b).getValue() == ")") {
                                    int c = 0;                                     // używana do nawiasów jeżeli użytkownik podniósł do potęgi zakres w nawiasie (y^2+x)^2
                                    while (true) {                                 // wykonuj dopóki b >= 0
                                        if (b < 0) break;                            // sposób szukania początkowego nawiasu - szuka "(" dla porównania
                                        if (nodes.get(b).getValue() == "(")
                                            c--;                                      // ")" = ++ and "(" = --
                                        else if (nodes.get(b).getValue() == ")") c++;
                                        if (c == 0) {                                     // tylko gdy mamy zbalansowane nawiasy
                                            nodes.add(b, new ExpressionNode("(", ExpressionItemType.Bracket, parent, null, this.nodes));
                                            index++;
                                            break;
                                        }
                                        b--;
                                    }
                                } else if (nodes.get(b).getType() == ExpressionItemType.Default) {
                                    while (true) {
                                        if (b < 0) {
                                            break;
                                        }

                                        if ((nodes.get(b).getType() != ExpressionItemType.Default || nodes.get(b).getValue().equals("")) && nodes.get(b).getType() != ExpressionItemType.DecimalSeparator) {
                                            nodes.add(b + 1, new ExpressionNode("(", ExpressionItemType.Bracket, parent, null, this.nodes));
                                            index++;
                                            break;
                                        } else if (b == 0) {
                                            nodes.add(b, new ExpressionNode("(", ExpressionItemType.Bracket, parent, null, this.nodes));
                                            index++;
                                        }
                                        b--;
                                    }
                                }
                            }

                            // The first index++ makes up for the "(" added on the left; this one
                            // puts ")" right after the old exponent.
                            ExpressionNode newNNode = new ExpressionNode(")", ExpressionItemType.Bracket, parent, null, this.nodes);
                            index++;
                            nodes.add(index, newNNode);
                            break;
                        // podnoszenie pierwiastka lub ułamka do potęgi ("(... potęga ...)n")
                        case Fraction:
                        // "(" goes before the fraction or root, which shifts it to index + 1, so
                        // ")" goes at index + 2 and the exponent follows at index + 3. Example:
                        // [sqrt] becomes [(, sqrt, ), pow2].
                        case Sqrt:
                            newNNode = new ExpressionNode("(", ExpressionItemType.Bracket, parent, null, this.nodes);
                            nodes.add(index, newNNode);
                            newNNode = new ExpressionNode(")", ExpressionItemType.Bracket, parent, null, this.nodes);
                            index = index + 2;
                            nodes.add(index, newNNode);
                            break;
                    }
                }

                if (index == -2) // addLast
                {
                    nodes.add(newNode);
                } else {
                    nodes.add(index+1, newNode);
                }
            } break;
            case Bracket:
                newNode = new ExpressionNode(token, type, parent, null, this.nodes);
                if (index == -2) // addLast
                {
                    nodes.add(newNode);
                } else {
                    nodes.add(index+1, newNode);
                }
                break;
            // The container gets no value, and the cursor moves to it so that the following
            // Counter insert is placed among its children.
            case Fraction: if (true) {                                              // kontener ułamka - licznik i mianownik dodawane są osobno
                newNode = new ExpressionNode(null, type, parent, null, this.nodes);
                if (index == -2) // addLast
                {
                    nodes.add(newNode);
                } else {
                    nodes.add(index+1, newNode);
                }
                currentNode = newNode;
            } break;
            // Relies on the cursor being the counter just added: the denominator becomes its
            // sibling and is appended to the fraction's children.
            case Denominator:
                newNode = new ExpressionNode(null, type, currentNode.getParent(), null, this.nodes);
                currentNode.getParent().getChildren().add(newNode);
                break;
            // Makes the new counter the cursor before recursing, so the denominator is created
            // next to it; when the recursive call returns, the setCursor below puts the cursor
            // back on the counter.
            case Counter:
                newNode = new ExpressionNode(null, type, parent, null, this.nodes);
                if (index == -2) // addLast
                {
                    nodes.add(newNode);
                } else {
                    nodes.add(index+1, newNode);
                }
                currentNode = newNode;
                allNodes.add(newNode);
                insert("denominator");
                break;
            case SubScript:
                newNode = new ExpressionNode(token,type, parent,exponent, this.nodes);

                if (index == -2) // addLast
                {
                    nodes.add(newNode);
                } else {
                    nodes.add(index+1, newNode);
                }
                break;
        }

        // Nodes inside point and vector values are flagged as top-level, and each node gets the
        // current editable setting for hints.
        if(newNode != null) {
            newNode.setTopLevel(this.type == ValueType.TwoDimensionalPoint || this.type == ValueType.Vector);
            newNode.setHintsEnabled(editable);

        }

        // A null newNode sets atRoot; a parent created in a recursive call keeps the cursor of
        // that call only until this line replaces it.
        setCursor(newNode);                                                     // ustaw kursor na nowo dodanym node'ie
    }

    /**
     * Un-hides the old selection before hiding the new one; a null target changes only atRoot and
     * currentNode, so selectedNode keeps the last real node.
     */
    private void setCursor(ExpressionNode node) {
        if(selectedNode != null) selectedNode.setHidden(false);
        if (node == null) atRoot = true;
        else {
            selectedNode = node;
            selectedNode.setHidden(true);
            atRoot = false;
        }
        currentNode = node;
    }

    /**
     * Sprawdza czy podane wyrażenie jest poprawne składniowo
     *
     * @return false jeśli wyrażenie jest poprawne i true jeśli niepoprawne
     */
    public Boolean validate() {
        // Clears the previous message so that a FALSE result leaves it null.
        message = null;

        // A function with more than one top-level node needs an "=" among its top-level nodes; "="
        // inside brackets or fractions is not searched.
        if(this.type == ValueType.Function) {
            if (this.nodes != null && this.nodes.size() > 1) {
                boolean eqSymbolExists = false;
                for (ExpressionNode node : this.nodes) {
                    if (node.getValue() != null && node.getValue().equals("=")) {
                        eqSymbolExists = true;
                        break;
                    }
                }

                if (!eqSymbolExists) {
                    message = Translator.translate("Funkcja powinna mieć znak '=' np. y=2x-3");
                    return Boolean.TRUE;
                }
            }
        }

        // Stops at the first top-level node whose own validate fails and reports that node's
        // message.
        for (ExpressionNode node : this.nodes) {
            if (!node.validate()) {
                message = node.getErrorMessage();
                return Boolean.TRUE;
            }
        }
        return Boolean.FALSE;
    }

    /**
     * An ordinary expression counts as empty when it has no nodes, one empty-valued node, or two
     * nodes with "|" second. For points and vectors this test is replaced by a match on the exact
     * four-node template that insert builds.
     */
    public Boolean isPlaceholder() {
        Boolean result = nodes.size() == 0;
        if(!result) {
            result = nodes.size() == 1 && "".equals(nodes.get(0).getValue());
            if (!result) {
                // dwa węzły, z których drugi ma wartość '|'
                result = nodes.size() == 2 && nodes.get(1).getValue() != null && nodes.get(1).getValue().equals("|");
            }
        }
        if(this.type == ValueType.TwoDimensionalPoint) {
            result = nodes.size() == 4;
            if(result) {
                result = nodes.get(1).getValue().equals("(") && nodes.get(2).getValue().equals(";") && nodes.get(3).getValue().equals(")");
            }
        }

        if(this.type == ValueType.Vector) {
            result = nodes.size() == 4;
            if(result) {
                result = nodes.get(1).getValue().equals("[") && nodes.get(2).getValue().equals(";") && nodes.get(3).getValue().equals("]");
            }
        }

        return result;
    }

    /**
     * Works like a backspace: inside fractions and roots it often only moves the cursor left, and
     * it removes a node only when the cursor is on a plain item, an empty root, or a counter with
     * nothing in it.
     */
    public void deleteNode() { // usuwanie node
        if (nodes.size() == 0) return;

        // With no cursor, deletion acts on the last top-level node.
        if(currentNode == null) currentNode = nodes.get(nodes.size()-1);

        if(currentNode.getValue() != null && currentNode.getValue().equals("")) return;

        // The separator of a point or vector is never removed; the cursor only steps left onto the
        // first coordinate, and only when the separator is past index 1 of the top level.
        if((this.type == ValueType.TwoDimensionalPoint || this.type == ValueType.Vector) && currentNode != null && currentNode.getValue() != null && currentNode.getValue().equals(";")) {
            int position = nodes.indexOf(this.currentNode);
            if(position > 1) {
                setCursor(nodes.get(position - 1));
            }
            return;
        } else if((this.type == ValueType.TwoDimensionalPoint || this.type == ValueType.Vector) && currentNode != null && currentNode.getParent() == null && currentNode.getType() == ExpressionItemType.Bracket) {
            int i = nodes.indexOf(this.currentNode);
            if (i == nodes.size()-1) {
               setCursor(nodes.get(i-1));
               return;
            }
            else if(i == 1) {
                return;
            }
        }

        ArrayList<ExpressionNode> nodes = this.nodes;

        // Backspace after a fraction goes into its denominator: onto the last child if there is
        // one, otherwise onto the empty denominator, which the next block handles.
        if(currentNode.getType() == ExpressionItemType.Fraction) {
            nodes = currentNode.getChildren().get(1).getChildren();
            if(nodes.size() != 0) {
                this.currentNode = nodes.get(nodes.size() - 1);
                setCursor(this.currentNode);
                this.currentNode.setVisible(true);
                return;
            }
            // pusty mianownik - dalej obsługiwany jak mianownik
            this.currentNode = currentNode.getChildren().get(1);
            setCursor(this.currentNode);
            if(nodes.size() > 0) nodes.get(nodes.size()-1).setVisible(true);
        }

        // Backspace at the start of a denominator crosses into the counter: onto its last child,
        // or onto the counter itself when it is empty.
        if(currentNode.getType() == ExpressionItemType.Denominator) {
            ArrayList<ExpressionNode> children = currentNode.getParent().getChildren().get(0).getChildren();
            if(children.size() == 0) {
                this.currentNode = currentNode.getParent().getChildren().get(0);
                setCursor(this.currentNode);
                return;
            }
            this.currentNode = children.get(children.size() - 1);
            this.currentNode.setVisible(true);
            setCursor(this.currentNode);
            return;
        }

        // Backspace at the start of a counter leaves the fraction; the whole fraction is removed
        // only when the counter is empty.
        if(currentNode.getType() == ExpressionItemType.Counter){
            boolean deleteContainer = currentNode.getChildren().size() == 0;
            ExpressionNode parent = currentNode.getParent();
            if (parent.getParent() != null)
                nodes = parent.getParent().getChildren();                                   // ustaw edytowaną listę węzłów
            int index = nodes.indexOf(parent);
            // Removing the fraction leaves index pointing to the slot it held, so index - 1 is the
            // node before it; when the fraction was first in the list the cursor goes to the list
            // owner.
            if(deleteContainer) nodes.remove(parent);
            if (nodes.size() > 0) {
                if(index >= 1 && index-1 < nodes.size()) setCursor(nodes.get(index - 1));
                else if(deleteContainer) setCursor(parent.getParent());
            } else {
                setCursor(parent.getParent());
            }
            return;
        }

        // A filled root is never deleted in one step: when the cursor is after it, the cursor
        // enters at its last child; when the cursor is at its start, it moves to the node before
        // the root, or stays put when the root is first.
        if(currentNode.getType() == ExpressionItemType.Sqrt && currentNode.getChildren().size() > 0) {
            if(currentNode.getVisible()) {
                currentNode.setVisible(false);
                this.setCursor(currentNode.getChildren().get(currentNode.getChildren().size() - 1));
                return;
            }

            if (currentNode.getParent() != null)
                nodes = currentNode.getParent().getChildren();                                   // ustaw edytowaną listę węzłów
            int index = nodes.indexOf(currentNode);
            if(index <= 0) {
                return;
            }
            this.currentNode = nodes.get(index - 1);
            setCursor(currentNode);
            return;
        }

        // Default case: removes the cursor node from the list that holds it, then moves the cursor
        // to its left neighbour, or to the parent when the removed node was first.
        if (currentNode.getParent() != null)
            nodes = currentNode.getParent().getChildren();                                   // ustaw edytowaną listę węzłów
        int index = nodes.indexOf(currentNode);
        nodes.remove(currentNode);
        // When the list ends up empty and there is no parent, the cursor is not moved.
        if (nodes.size() > 0) {
            if(index == 0) {
                setCursor(currentNode.getParent());
            }
            else {
                nodes.get(index-1).setVisible(true);
                setCursor(nodes.get(index-1));
            }
        } else {
            if(currentNode.getParent() != null)
                setCursor(currentNode.getParent());
        }

    }

    public String getMessage() {
        return message;
    }

    public ArrayList<ExpressionNode> getNodes() {
        return nodes;
    }

    public ValueType getType() {
        return type;
    }

    public boolean isAtRoot() {
        return atRoot;
    }

    public void setErrorFlag(Boolean errorFlag) {
        this.errorFlag = errorFlag;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Placing the cursor on a root means being at the start of its contents, so the root is made
     * not visible; the same is done for every enclosing root up to the top level.
     */
    public void moveTo(ExpressionNode targetNode) {
        if(targetNode != null && targetNode.getType() == ExpressionItemType.Sqrt) {
            targetNode.setVisible(false);
        }

        setCursor(targetNode);

        if(targetNode == null) return;

        ExpressionNode parent = targetNode;
        while(parent.getParent() != null) {
            parent = parent.getParent();
            if(parent.getType() == ExpressionItemType.Sqrt) {
                parent.setVisible(false);
            }
        }
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setType(ValueType type) {
        this.type = type;
    }

    /**
     * Each top-level node adds its tokens in list order through appendTokens, and the result comes
     * back as an array.
     */
    public String[] getTokens() {
        ArrayList<String> inputItems = new ArrayList<>();

        for(ExpressionNode node:this.nodes) {
            node.appendTokens(inputItems);
        }

        String[] result = new String[inputItems.size()];

        inputItems.toArray(result);

        return result;
    }



}

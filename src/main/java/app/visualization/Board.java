/*
 * Contract for a board of spreadsheet elements. It gives access to the task, the items, and
 * selected, visible, hidden, unsolved and remaining elements, plus a current item. It supports
 * adding elements with tokens and a variable state, tag lookup into a token array and flag,
 * setting variables, and an index listener.
 */
package app.visualization;

import android.util.Pair;

import app.SpreadsheetModel;
import app.model.element.Element;
import app.model.element.VariableState;

import java.util.ArrayList;
import java.util.List;

public interface Board {
    ArrayList<Element> getSelected();

    SpreadsheetModel getTask();

    List<Item> getItems();

    void clear();

    void addItem(Element selectedItem, String[] tokens, VariableState selectedVariable);

    Pair<String[], Boolean> lookup(String tag);

    Element getCurrentItem();

    void setCurrentItem(Element item);

    ArrayList<Element> getVisibleItems();

    ArrayList<Element> getUnsolvedItems();

    ArrayList<Element> getItemsFor(Integer variableIndex);

    void setIndexListener(IndexListener listener);

    void removeItem(Element element);

    void setVariable(int i, String value);

    Element getItemAt(int index);

    ArrayList<Element> getHiddenItems();

    void selectItem(Element item);

    ArrayList<Element> getRemaining();
}

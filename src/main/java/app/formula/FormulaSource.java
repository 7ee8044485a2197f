/*
 * Supplies the ordered list of elements that make up a formula.
 */
package app.formula;

import app.model.element.Element;

import java.util.List;

public interface FormulaSource
{
    List<Element> getItems();
}

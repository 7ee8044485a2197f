/*
 * Base for formula sections: the constructor stores the SpreadsheetModel host, creates an empty
 * list and has the subclass fill it through buildItems.
 */
package app.formula;

import app.SpreadsheetModel;
import app.model.element.Element;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractFormulaSection implements FormulaSource {

    protected SpreadsheetModel host;
    protected List<Element> items;

    public AbstractFormulaSection(SpreadsheetModel host) {
        this.host = host;
        items = new ArrayList<>();
        // Runs before subclass field initializers, so buildItems may use host and items but not
        // fields declared in the subclass.
        buildItems();
    }

    @Override
    public List<Element> getItems() {
        return items;
    }

    protected abstract void buildItems();

    public boolean isEditable() {
        return true;
    }

}

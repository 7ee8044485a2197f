/*
 * Base for presenters that tie a spreadsheet model to an optional visualization view and to item
 * lists. The constructor stores the model, view, selected variable and items, sets up the view
 * when one is given, and then asks the subclass for derived items through createVariables. Later
 * calls to setSelectedVariable and the listener setter go straight to the view and do nothing when
 * there is none. Subclasses supply createVariables and the remaining Presenter methods.
 */
package app.presentation;

import android.content.Context;
import android.view.View;

import app.SpreadsheetModel;
import app.draw.style.VariableTypeListener;
import app.model.element.Element;
import app.visualization.VisualizationView;

import java.util.List;

public abstract class BasePresenter implements Presenter {

    protected final Context context;
    /**
     * Starts true and is not changed in this class.
     */
    protected Boolean enabled = true;
    protected int selectedVariable;
    protected SpreadsheetModel task;
    protected VisualizationView view;
    protected List<Element> items;
    protected List<Element> derivedItems;

    public BasePresenter(SpreadsheetModel task, VisualizationView view, int selectedVariable, List<Element> items, Context context) {
        this.task = task;
        this.view = view;
        this.context = context;

        // The view may be null; every use of it in this class checks for null first.
        if (view != null) {
            view.setTask(task);
            view.setShowSolution(true);
        }
        // Later calls to setSelectedVariable reach only the view, so this field keeps the value
        // given here.
        this.selectedVariable = selectedVariable;
        this.items = items;

        if (view != null) {
            this.view.setSelectedVariable(selectedVariable);
        }

        // Runs last, from the base constructor, so it executes before any subclass field
        // initializer or constructor body; an override should rely only on its arguments and the
        // fields assigned above.
        derivedItems = createVariables(task, selectedVariable);
    }

    protected abstract List<Element> createVariables(SpreadsheetModel task, int selectedVariable);


    @Override
    public List<Element> getItems() {
        return items;
    }

    @Override
    public SpreadsheetModel getModel() {
        return task;
    }

    @Override
    public int getSelectedVariable() {
        return selectedVariable;
    }

    @Override
    public Boolean isEnabled() {
        return enabled;
    }

    @Override
    public List<Element> getDerivedItems() {
        return derivedItems;
    }

    @Override
    public View getView() {
        // Returns null when the presenter has no view.
        return view != null ? view.getView() : null;
    }

    @Override
    public void setSelectedVariable(int index) {
        if (view != null) {
            view.setSelectedVariable(index);
        }
    }

    @Override
    public void setPresentationVariableTypeChangeListener(VariableTypeListener listener) {
        if (view != null) {
            view.setPresentationVariableChangeListener(listener);
        }
    }

    @Override
    public boolean isLocked() {
        // The base presenter is never locked.
        return false;
    }

    @Override
    public float getScale() {
        // A fixed scale factor of 4 unless a subclass overrides it.
        return 4;
    }
}

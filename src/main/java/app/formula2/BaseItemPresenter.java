/*
 * Holds the editable grid cells of a spreadsheet model and serves them through the Board
 * interface. initItems builds one GridCell for each term key of the model's TermTable that is not
 * yet evaluated. Raw terms go to summaryItems and the rest to items, highest-priority terms are
 * also recorded in dependentItems, and then the first cell is selected. Later board calls update
 * cell values and states and keep changedItems in step: setVariable adds a cell when it gets an
 * error, while addItem, removeItem and selectItem can drop it again. Selecting a cell turns
 * editing off on the previous selection and reports the new index to the listener.
 */
package app.formula2;

import android.util.Pair;

import app.ExpressionFlag;
import app.TermTable;
import app.SpreadsheetModel;
import app.visualization.Board;
import app.visualization.IndexListener;
import app.visualization.Indexed;
import app.visualization.Item;
import app.model.element.EditableElement;
import app.model.element.Element;
import app.model.element.VariableState;
import app.grid.GridCell;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseItemPresenter implements Board {

  /**
   * Cells for non-raw terms, filled by initItems; getItemAt searches this list before
   * summaryItems.
   */
  protected ArrayList<Element> items;
  /**
   * Cells for raw terms, created already marked calculated; getUnsolvedItems returns this list
   * itself.
   */
  private final ArrayList<Element> summaryItems;
  /**
   * Cells that currently carry an error set through setVariable, each held once; getHiddenItems
   * returns this list.
   */
  private final ArrayList<Element> changedItems;
  /**
   * Cells of highest-priority terms, which also sit in items or summaryItems.
   */
  private final ArrayList<Element> dependentItems;
  protected IndexListener listener;
  protected EditableElement selectedItem;
  /**
   * Created lazily by getItemsFor and refilled in place, so a list returned earlier changes on the
   * next filtered call.
   */
  protected ArrayList<Element> filteredItems;
  protected TermTable config;
  protected SpreadsheetModel book;
  /**
   * Compared with the argument of getItemsFor to reuse the last filtered list; it starts at -1 and
   * is not assigned elsewhere in this class.
   */
  protected Integer groupId = -1;
  /**
   * Set by initItems from createChecks and may be null.
   */
  private List<Item> checks;

  public BaseItemPresenter() {

    changedItems = new ArrayList<>();
    summaryItems = new ArrayList<>();
    dependentItems = new ArrayList<>();
  }

  /**
   * Returns null by default, so getItems returns null and initItems skips the visibility pass over
   * checks.
   */
  protected List<Item> createChecks() {

    return null;
  }

  /**
   * The Indexed passed to the listener reads selectedItem each time getIndex is called, so it
   * reports whatever cell is selected at that moment. Both setCurrentItem and setIndexListener
   * call this, so the notification goes out from whichever of the two runs while the other is
   * already set.
   */
  private void bindSelection() {

    if (listener != null) {
      listener.onIndexChanged(new Indexed() {

        @Override
        public int getIndex() {

          return selectedItem.getVariableIndex();
        }
      });
    }
  }

  /**
   * Builds a new list on each call: cells from items in the Calculated or Mixed state, followed by
   * summary cells in the Calculated state only.
   */
  @Override
  public ArrayList<Element> getSelected() {

    ArrayList<Element> items = new ArrayList<Element>();

    for (Element item : this.items) {

      if (item.getState() == VariableState.Calculated ||
          item.getState() == VariableState.Mixed) {

        items.add(item);
      }
    }

    for (Element item : summaryItems) {

      if (item.getState() == VariableState.Calculated) {

        items.add(item);
      }
    }

    return items;
  }

  @Override
  public final SpreadsheetModel getTask() {

    return book;
  }

  @Override
  public final List<Item> getItems() {

    return checks;
  }

  /**
   * Every cell must be an EditableElement for the casts to hold. dependentItems and the current
   * selection are left as they are.
   */
  @Override
  public void clear() {

    for (Element item : items) {

      ((EditableElement) item).clear();
    }

    for (Element item : summaryItems) {

      ((EditableElement) item).clear();
    }

    changedItems.clear();
    book.clear();
  }

  /**
   * A cell set to Calculated or Mixed leaves changedItems. Any other state leaves that list
   * unchanged.
   */
  @Override
  public void addItem(Element element, String[] value, VariableState state) {

    ((EditableElement) element).setValues(value, state);

    if ((state == VariableState.Calculated ||
        state == VariableState.Mixed) && changedItems.contains(element)) {

      changedItems.remove(element);
    }
  }

  /**
   * Returns null unless a cell is selected and reports itself solved, so callers must handle null.
   */
  @Override
  public Pair<String[],Boolean> lookup(String text) {

    if (selectedItem != null && selectedItem.isSolved()) {

      return selectedItem.validateInput(text);
    }

    return null;
  }

  @Override
  public Element getCurrentItem() {

    return selectedItem;
  }

  /**
   * currentItem must be a non-null EditableElement. Otherwise the cast or the setEditable call
   * fails, and this happens after the previous cell has already lost editing.
   */
  @Override
  public void setCurrentItem(Element currentItem) {

    if (selectedItem != null) {

      selectedItem.setEditable(false);
    }

    selectedItem = (EditableElement) currentItem;
    selectedItem.setEditable(true);

    bindSelection();
  }

  @Override
  public ArrayList<Element> getVisibleItems() {

    return items;
  }

  @Override
  public ArrayList<Element> getUnsolvedItems() {

    return summaryItems;
  }

  /**
   * A null groupId returns the full items list itself. Otherwise it keeps the cells whose getLimit
   * equals groupId: for limits 1, 2, 1 and groupId 1, the first and third cells.
   */
  @Override
  public ArrayList<Element> getItemsFor(Integer groupId) {

    if (groupId == null) {

      return items;
    }

    if (filteredItems == null) {

      filteredItems = new ArrayList<>();
    }

    if (this.groupId == groupId) {

      return filteredItems;
    }

    filteredItems.clear();

    for (Element item : items) {

      if (item.getLimit() == groupId) {

        filteredItems.add(item);
      }
    }

    return filteredItems;
  }

  @Override
  public void setIndexListener(IndexListener listener) {

    this.listener = listener;

    bindSelection();
  }

  @Override
  public void removeItem(Element item) {

    ((EditableElement) item).clear();

    if (changedItems.contains(item)) {

      changedItems.remove(item);
    }
  }

  /**
   * index is a variable index resolved through getItemAt, and the cell must be a GridCell. A
   * non-null error adds the cell to changedItems once. A null error removes it and resets its
   * state to Input.
   */
  @Override
  public void setVariable(int index, String error) {

    Element item = getItemAt(index);
    ((GridCell) item).setTaskError(error);

    if (error != null) {

      if (!changedItems.contains(item)) {

        changedItems.add(item);
      }
    } else {
      changedItems.remove(item);

      ((EditableElement) item).setState(VariableState.Input);
    }
  }

  /**
   * Linear search that returns the first match, checking items before summaryItems, or null when
   * no cell has that index.
   */
  @Override
  public Element getItemAt(int index) {

    for (Element item : items) {

      if (item.getVariableIndex() == index) {

        return item;
      }
    }

    for (Element item : summaryItems) {

      if (item.getVariableIndex() == index) {

        return item;
      }
    }

    return null;
  }

  @Override
  public ArrayList<Element> getHiddenItems() {

    return changedItems;
  }

  /**
   * Makes the cell read-only and takes it out of changedItems.
   */
  @Override
  public void selectItem(Element item) {

    ((EditableElement) item).setState(VariableState.ReadOnly);

    if (changedItems.contains(item)) {

      changedItems.remove(item);
    }
  }

  @Override
  public ArrayList<Element> getRemaining() {

    return dependentItems;
  }

  /**
   * book must already be assigned, because createConfig reads it and getTask returns the same
   * field. When every term is evaluated, both cell lists are empty and items.get(0) below throws
   * IndexOutOfBoundsException.
   */
  protected void initItems() {

    items = new ArrayList<Element>();
    config = createConfig();
    book = getTask();

    checks = createChecks();

    // Collects the distinct getLimit values of the created cells, which are later matched against
    // check labels.
    List groups = new ArrayList<>();

    for (int id : config.termKeys()) {

      if (book.isEvaluated(id)) {

        continue;
      }

      GridCell itemControl = new GridCell(config.termLabels(id),
        new String[]{""}, id, book.getOutputs().contains(id),
        null, book.getLabel(id));

      itemControl.setChipIndex(config.termKind(id).ordinal());
      itemControl.setHint(config.getTerm(id).getLabel());

      if (!groups.contains(itemControl.getLimit())) {

        groups.add(itemControl.getLimit());
      }

      // Wrapped terms start read-only and keep read-only as their default kind.
      if (config.getTerm(id).isWrapped()) {

        itemControl.setDefaultKind(VariableState.ReadOnly);
        itemControl.setState(VariableState.ReadOnly);
      }

      itemControl.setValueType(config.getTerm(id).getValueType());
      itemControl.setVerbose(config.getTerm(id).hasFlag(ExpressionFlag.AllowsUndefinedValue));

      if (config.getTerm(id).getFormat() != null) {
        itemControl.setTextColor(config.getTerm(id).getFormat().getColor());
      }

      // Runs validation once with empty text so the new cell starts from that result.
      itemControl.validateInput("");

      // Raw terms become calculated summary cells, and raw expressions are also shown multiline.
      if (config.getTerm(id).isRaw()) {

        itemControl.markCalculated();

        if (config.getTerm(id).isExpression()) {

          itemControl.setMultiline(Boolean.TRUE);
        }

        summaryItems.add(itemControl);
      } else {
        items.add(itemControl);
      }

      // Applied after the list choice, so a highest-priority cell is in dependentItems as well as
      // in one of the two lists.
      if (config.getTerm(id).isHighestPriority()) {

        dependentItems.add(itemControl);
      }
    }

    if (checks != null) {

      // checks without a label are always shown, others only when their group exists
      for (Item item : checks) {

        if (item.getLabel() == null) {

          item.setVisible(true);
        } else if (groups.contains(item.getLabel())) {

          item.setVisible(true);
        }
      }
    }

    // The first summary cell is preferred as the initial selection, and the first item is used
    // otherwise.
    if (summaryItems.size() == 0) {

      setCurrentItem(items.get(0));
    } else {

      setCurrentItem(summaryItems.get(0));
    }
  }

  /**
   * Reads the settings from this.book, so it cannot run before book is set.
   */
  protected final TermTable createConfig() {

    return this.book.getSettings();
  }
}

/*
 * Drives a formula screen made of one GridCell per term key of a shape table built from the
 * document's result, a keyboard for input, and three panels for the formula, input data and
 * calculation steps of the selected key. It registers as the document's listener, so every
 * CellChange rebuilds the cells from the document's values and from typed input. Keystrokes go
 * into an ExpressionEditor kept per selected key and are parsed and evaluated into the document,
 * and any error text stays in that editor for the cell to show. refreshButtons and reload use
 * gridView and solutionSelector directly, so both must be set before input or selection arrives.
 */
package app.editor;

import NaN.ExpressionPresentation.ExpressionEditor;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import app.CellChange;
import app.ErrorLog;
import app.Handler2;
import app.SpreadsheetModel;
import app.TermTable;
import app.TextStyle;
import app.draw.style.TaskView;
import app.grid.CellList;
import app.grid.CellState;
import app.grid.GridCell;
import app.grid.ValueListener;
import app.keyboard.ButtonSelectListener;
import app.keyboard.KeyboardView;
import app.keyboard.TextInputListener;
import app.panel.ContentPanel;
import app.triangle2.ShapeFactory;
import app.triangle2.FormulaBase;
import calc.expr.ExpressionParser;
import calc.expr.MathDocument;
import calc.expr.MathEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

@SuppressLint("UseSparseArrays")
public class FormulaPresenter implements Handler2 {

    private boolean showAll = false;

    private FormulaBase document;
    private CellList buttons;

    private TermTable metadata;
    private int selectedIndex;
    /**
     * Typed input per term key; each editor keeps its tokens and its last evaluation message,
     * refreshButtons reads them for previews and errors, and reload empties the map.
     */
    private HashMap<Integer, ExpressionEditor> editedEntries;
    private GridCell selectedButton;
    private KeyboardView solutionSelector;
    private ContentPanel gridView;
    private ContentPanel calculationsView;
    private ContentPanel inputDataView;
    private ContentPanel formulaView;
    private TextView messageView;
    private ScrollView scrollView;
    private TaskView keypad;
    private boolean compact;

    public FormulaPresenter(FormulaBase document, Boolean showLabels, boolean compact, boolean showAll) {
        this.document = document;
        this.document.setListener(this);
        this.buttons = new CellList();
        this.compact = compact;
        this.showAll = showAll;

        metadata = ShapeFactory.createShape(document.getResult());
        selectedIndex = 0;
        int index=0;

        for (int key: metadata.termKeys()) {

            // A term without a label gets "-" as its title, shown only when showLabels is true.
            String answerTitle = document.getLabel(key)!=null? document.getLabel(key): "-";
            GridCell newCell = new GridCell(metadata.termLabels(key), new String[]{""}, key,
                    document.getOutputs().contains(key), null, showLabels? answerTitle: null);

            if(metadata.getTerm(key).getFormat()!=null){
                newCell.setTextColor(metadata.getTerm(key).getFormat().getColor());
            }

            // Only the first cell in termKeys order starts editable; outside compact mode its rows
            // become a single "|".
            if (index == selectedIndex) {

                newCell.setEditable(true);

                if (!compact) {
                    newCell.replaceRows(new String[]{"|"});
                }

                selectedButton = newCell;
            }

            index++;
            buttons.add(newCell);
        }

        editedEntries = new HashMap<>();
    }

    /**
     * Moves the editable mark to the cell with the given key and records that key as
     * selectedIndex, so later keyboard input is stored under it. Sections show only for an active
     * cell or an input key, and the view scrolls down only when the key is not an input.
     */
    private void selectButton(int index){

        if(keypad!=null){
            keypad.getEditor().setFocusVariableType(index);
        }

        selectedIndex = index;

        if(selectedButton!=null)
            selectedButton.setEditable(false);

        selectedButton = buttons.findByDataId(index);
        selectedButton.setEditable(true);

        if (selectedButton.isActive()||document.getInputs().contains(index)) {
            showSections(document.getSections(index), !document.getInputs().contains(index));
        }

        refreshButtons();
    }

    /**
     * Rebuilds every cell from the document and from typed input, then reloads gridView, which
     * must already be set.
     */
    private void refreshButtons() {

        for (int key : metadata.termKeys()) {

            GridCell button = buttons.findByDataId(key);
            button.setPreviewValues(null);
            button.setErrorMessage(null);

            ArrayList<String[]> termValues = document.getFormattedCellValues(key, showAll);

            // No value for this key: a selectable cell outside compact mode shows "|" and any
            // other cell an empty row. Typed tokens still appear as the preview, with Error state
            // when the editor holds a message.
            if (termValues == null) {

                if (!button.isSelectable() || compact) {
                    button.replaceRows(new String[]{""});
                } else {
                    button.replaceRows(new String[]{"|"});
                }

                button.setState(CellState.None);

                if(editedEntries.containsKey(key)) {
                    button.setPreviewValues(editedEntries.get(key).getTokens());
                    if (editedEntries.get(key).getMessage() != null) {
                        button.setState(CellState.Error);
                        button.setErrorMessage(editedEntries.get(key).getMessage());
                    }
                }

            } else {

                // With values, the preview starts as the first row and is replaced by typed tokens
                // when an editor exists; only then does the state become OK or Error, and
                // otherwise it keeps what it had.
                button.setRows(termValues);
                button.setPreviewValues(termValues.get(0));


                if(editedEntries.containsKey(key)) {
                    button.setPreviewValues(editedEntries.get(key).getTokens());
                    if (editedEntries.get(key).getMessage() != null) {
                        button.setState(CellState.Error);
                        button.setErrorMessage(editedEntries.get(key).getMessage());
                    } else {
                        button.setState(CellState.OK);
                    }
                }
            }

            button.setActive(document.getOutputs().contains(key));
        }

        gridView.reload();
    }

    /**
     * Fills one step panel from a MathDocument, or refreshes and hides the panel when the document
     * or its entries are null or empty.
     */
    private void bindSection(MathDocument entries, ContentPanel table, boolean showAnswer) {

        boolean hasRows = false;

        if (entries != null) {

            ArrayList<MathEntry> results = entries.getEntries();

            if (results != null && !results.isEmpty()) {

                hasRows = true;
                MathEntry previous = null;
                CellList rows = new CellList();

                ArrayList<MathEntry> items = entries.getEntries();
                // index counts skipped entries too, so bold goes to the last entry only if it is
                // not a repeat: entries A, A, B give rows A and B with B bold, while A, B, B give
                // rows A and B with neither bold.
                int index = 0;
                int count = items.size()-1;

                // consecutive duplicates are skipped; the last entry is bold when showAnswer is set
                for (MathEntry item : items) {
                    if (!item.equals(previous)) {
                        rows.add(new GridCell(
                                new String[]{"-"}, item.getInputs(), 1, false, null, item.getPosition() > 0, null,
                                showAnswer &&index==count ? TextStyle.NormalBold : item.getStyle(), null, null));
                        previous = item;
                    }
                    index ++;
                }

                table.setVisibility(View.VISIBLE);
                table.setSource(rows);
            }
        }

        if (!hasRows) {
            table.refresh();
            table.setVisibility(View.GONE);
        }
    }

    @Override
    public void handle(CellChange change) {
        refreshButtons();
    }

    protected void hideSections() {

        if(calculationsView!=null) {
            calculationsView.refresh();
            calculationsView.setVisibility(View.GONE);
        }

        if(formulaView!=null) {
            formulaView.refresh();
            formulaView.setVisibility(View.GONE);
        }

        if(inputDataView!=null) {
            inputDataView.refresh();
            inputDataView.setVisibility(View.GONE);
        }

        if(messageView!=null)
            messageView.setVisibility(View.GONE);
    }

    /**
     * Clears the document before refreshing so cells fall back to empty rows, then hides the
     * panels and hands the keyboard the current outputs.
     */
    public void reload() {
        document.clear();
        editedEntries.clear();
        refreshButtons();
        hideSections();
        solutionSelector.setSolutionTypes(document.getOutputs());
    }

    public CellList getButtons() {
        return buttons;
    }

    /**
     * A null map hides all panels; otherwise each panel is bound from its own SectionType slot,
     * and only the calculations panel bolds its last row.
     */
    protected void showSections(LinkedHashMap<Integer, MathDocument> sections, boolean isOutput){

        if(sections==null){
            hideSections();
            return;
        }

        bindSection(sections.get(SpreadsheetModel.SectionType.Formula.ordinal()), formulaView, false);
        bindSection(sections.get(SpreadsheetModel.SectionType.InputData.ordinal()), inputDataView, false);
        bindSection(sections.get(SpreadsheetModel.SectionType.Calculations.ordinal()), calculationsView, true);

        if(isOutput&&scrollView!=null){
            scrollView.fullScroll(View.FOCUS_DOWN);
        }
    }

    public void setGridView(ContentPanel gridView) {
        this.gridView = gridView;

        this.gridView.getContentView().setOnGridViewClickListener( new ValueListener() {

            @Override
            public void onValue(Object button) {
                onGridClick(button);
            }
        });
    }

    public void setScrollView(ScrollView sv){
        this.scrollView = sv;
    }

    public void setFormulaView(ContentPanel formulaView) {
        this.formulaView = formulaView;
    }

    public void setInputDataView(ContentPanel inputDataView) {
        this.inputDataView = inputDataView;
    }

    public void setSolutionSelector(KeyboardView keyboard){
        this.solutionSelector = keyboard;


        solutionSelector.setSelectionListener(new ButtonSelectListener() {

            @Override
            public void onButtonSelected(int tag) {
                selectButton(tag);
            }
        });

       solutionSelector.setInputListener(new TextInputListener() {

            @Override
            public void onTextEntered(String label) {

                hideSections();

                ExpressionEditor editor;

                // One editor per key accumulates keystrokes, and it is stored before any command
                // is checked, so a delete command also reaches the editor through insert first.
                if(editedEntries.containsKey(selectedIndex)) {
                     editor = editedEntries.get(selectedIndex);
                } else{
                     editor = new ExpressionEditor();
                }

                editor.insert(label);
                editedEntries.put(selectedIndex, editor);

                // Tokens are read right after the insert, before either command branch below, and
                // are what gets parsed.
                String[] valueToSave = editor.getTokens();

                if(label=="deleteAll"){
                    reload();
                    return;
                }
                // A delete that leaves only a placeholder drops the key's entry, so refreshButtons
                // shows the cell without typed input again.
                if(label=="delete"&&editor.isPlaceholder()){
                    editor.clear();
                    editedEntries.remove(selectedIndex);
                }

                // Evaluation runs only when validate returns false; it resets the document's
                // sections first, then stores the error text, or null, in the editor for
                // refreshButtons to show.
                if (!editor.validate()) {
                    ExpressionParser parser = new ExpressionParser(valueToSave);
                    document.resetSections();
                    ErrorLog message = document.evaluate(selectedIndex, parser.parse());

                    if (message == null) {
                        editor.setMessage(null);
                    } else {
                        editor.setMessage(message.messagesText());
                    }

                    refreshButtons();
                }else {
                    refreshButtons();
                }

                solutionSelector.setSolutionTypes(document.getOutputs());
            }
        });
    }

    public void setKeypad(TaskView keypad) {
        this.keypad = keypad;
        this.keypad.getEditor().setFocusVariableType(selectedIndex);
    }

    public void setCalculationsView(ContentPanel calculationsView) {
        this.calculationsView = calculationsView;
    }

    /**
     * Moves the editable mark to the clicked cell and highlights its key on the keyboard; it does
     * not itself set selectedIndex or the keypad focus, which only selectButton changes.
     */
    private void onGridClick(Object button) {

        if(selectedButton!=null)
            selectedButton.setEditable(false);

        if(document.getOutputs().size()>0&&document.getInputs().size()==0) {
            solutionSelector.setSolutionTypes(document.getOutputs());
        }

        Integer tag = (Integer) button;
        selectedButton = buttons.findByDataId(tag);
        selectedButton.setEditable(true);

        // Sections appear for an active cell or an input key, scrolling down when the key is not
        // an input; the keyboard button is highlighted in both branches.
        if (selectedButton.isActive()||document.getInputs().contains(tag)) {
            showSections(document.getSections(tag), !document.getInputs().contains(tag));
            if(solutionSelector!=null)
                solutionSelector.setSelectedButton(tag);
        }else if(solutionSelector!=null){
            solutionSelector.setSelectedButton(tag);
        }

        refreshButtons();
    }

}

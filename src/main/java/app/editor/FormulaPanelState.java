/*
 * Collects a formula panel's keypad, row panels and scroll view through setters, plus a map of
 * expression editors by integer key that starts empty.
 */
package app.editor;

import NaN.ExpressionPresentation.ExpressionEditor;

import android.widget.ScrollView;

import app.draw.style.TaskView;
import app.panel.ContentPanel;

import java.util.ArrayList;
import java.util.HashMap;

public class FormulaPanelState {

    private TaskView keypad;
    private HashMap<Integer, ExpressionEditor> cellStates = new HashMap<>();
    private ArrayList<ContentPanel> rows;

    public void setKeypad(TaskView keypad) {
        this.keypad = keypad;
    }

    public void setRows(ArrayList<ContentPanel> rows) {
        this.rows = rows;
    }

    private ScrollView scrollView;

    public void setScrollView(ScrollView scrollView) {
        this.scrollView = scrollView;
    }
}

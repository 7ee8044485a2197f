/*
 * Holds the scroll view and section panel list set by FormulaPanelBuilder, plus a map from integer
 * keys to ExpressionEditor that is created empty.
 */
package app.formulas.ui;

import android.widget.ScrollView;

import NaN.ExpressionPresentation.ExpressionEditor;
import app.panel.ContentPanel;

import java.util.ArrayList;
import java.util.HashMap;

public class GridState {

	private ScrollView scrollView;
	private ArrayList<ContentPanel> entries;
	private HashMap<Integer, ExpressionEditor> presentations;

	public GridState() {
		presentations = new HashMap<Integer, ExpressionEditor>(); 
	}

	public void setScrollView(ScrollView scrollView) {
		this.scrollView = scrollView; 	
	}
	
	public void setEntries(ArrayList<ContentPanel> entries) {
		this.entries = entries;
	}
}

/*
 * Holds the token array of a built expression, an index that starts at -1, a list of selected term
 * numbers kept free of duplicates, and two TextValue slots for first and second text.
 */
package app;

import calc.expr.TextValue;

import java.util.ArrayList;

public class RenderedExpression {
	private String[] values;
	private int index;
	private ArrayList<Integer> selected;
	private TextValue first,second;

	public RenderedExpression() {
		index = -1;
		selected = new ArrayList<Integer>();
		first = new TextValue();
		second = new TextValue();
	}

	/**
	 * The int is boxed, so contains compares by value and a number is stored at most once.
	 */
	public void selectTerm(int index) {
		if(!selected.contains(index)) {
			selected.add(index);
		}
	}

	public String firstText() {
		return first.getText();
	}

	public String secondText() {
		return second.getText();
	}

	public TextValue getSecond() {
		return second;
	}

	public TextValue getFirst() {
		return first;
	}

	public String[] getValues() {
		return values;
	}

	public int getIndex() {
		return index;
	}


	public ArrayList<Integer> getSelected() {
		return selected;
	}

	/**
	 * Writes into whichever TextValue is current, including one installed by setFirst.
	 */
	public void appendFirst(String value) {
		first.setText(value);
	}

	public void appendSecond(String value) {
		second.setText(value);
	}

	/**
	 * A null argument clears the current slot instead of storing null, so secondText and firstText
	 * always have an object to read.
	 */
	public void setSecond(TextValue second) {
		if(second != null) {
			this.second = second;
		}
		else {
			this.second.clear();
		}
	}

	public void setFirst(TextValue first) {
		if(first != null) {
			this.first = first;
		}
		else {
			this.first.clear();
		}
	}

	public void setValues(String[] values) {
		this.values = values;
	}

	public void setIndex(int index) {
		this.index = index;
	}


	public void setSelected(ArrayList<Integer> selected) {
		this.selected = selected;
	}
}

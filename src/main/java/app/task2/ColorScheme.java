/*
 * Holds a fill colour and a stroke colour as packed int values, read through getters.
 */
package app.task2;

public class ColorScheme {
	private int fillColor;
	private int strokeColor;
	
	public int getFillColor() {
		return fillColor;
	}
	public int getStrokeColor() {
		return strokeColor;
	}
	public void setFillColor(int fillColor) {
		this.fillColor = fillColor;
	}
	
}

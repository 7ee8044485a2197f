/*
 * Static lookups from a SequenceType to its tile color, placeholder value, title and a new task
 * model. Each lookup is a switch on the type.
 */
package app.formulas.ui;

import android.content.Context;
import android.graphics.Color;

import app.SpreadsheetModel;
import app.display.ScreenSize;
import app.sequence.ArithmeticSequence;
import app.sequence.GeometricSequence;
import app.sequence.GeometricSeries;

public class SequenceTypes {	
	
	
	public static int colorOf(SequenceType type, Context context, ScreenSize size) {
		// -1 stays the result for any constant without a case, such as
		// ArithmeticProgressionTwoNumbers.
		int color = -1;
		
		switch (type) {
			case GeometricProgression:
				color = Color.rgb(0, 160, 219);
				break;
			case GeometricSeries:
				color = Color.rgb(49, 39, 131);
				break;
			case ArithmeticProgression:
				color = Color.rgb(137, 42, 129);
				break;
		}			
		
		return color;
	}
	
	public static int placeholderColor(SequenceType type, Context context, ScreenSize size) {
		// 0: no image resource (the tile shows its text alone).
		return 0;
	}
		
	public static String titleOf(SequenceType type) {
		// The result stays null for constants without a case, which here is
		// ArithmeticProgressionTwoNumbers.
		String result = null;
		
		switch (type) {
			case GeometricSeries:
				result = GeometricSeries.getTitle();
				break;
			case GeometricProgression:
				result = GeometricSequence.geometricSequenceTitle();
				break;
			case ArithmeticProgression:
				result = ArithmeticSequence.title();
				break;				
		}
		
		return result;
	}
	
	/**
	 * Every constant has a case, so all four types yield a new model. Both arithmetic kinds use
	 * ArithmeticSequence and differ only in the variant they pass.
	 */
	public static SpreadsheetModel fragmentOf(SequenceType type) {
		SpreadsheetModel result = null;
		
		switch (type) {
			case GeometricSeries:
				result = new GeometricSeries();
				break;
			case GeometricProgression:
				result = new GeometricSequence();
				break;
			case ArithmeticProgression:
				result = new ArithmeticSequence(ArithmeticSequence.SequenceType.Standard);
				break;	
			case ArithmeticProgressionTwoNumbers:
				result = new ArithmeticSequence(ArithmeticSequence.SequenceType.TwoNumbers);
				break;		
		}
		
		return result;
	}
}

/*
 * Builds this section's item list from the host's math documents. Each document becomes a colored
 * title element followed by one grid cell per entry, and the cells are tinted in that document's
 * color. Colors come in order from a fixed palette of eleven theme colors. After the eleventh
 * document the palette starts again from the first color. Entries that carry indices are pinned
 * and get one action per referenced term, taken from the host's settings.
 */
package app.formula2;

import app.TermState;
import app.SpreadsheetModel;
import app.ThemeColor;
import app.formula.AbstractFormulaSection;
import app.grid.CellState;
import app.grid.GridCell;
import app.model.element.SimpleElement;
import calc.expr.MathDocument;
import calc.expr.MathEntry;

import java.util.ArrayList;

public class ColorizedPresentationList extends AbstractFormulaSection {
	/**
	 * The palette is rebuilt on every buildItems call. Section i gets the entry at position i
	 * modulo the palette size.
	 */
	protected ArrayList<ThemeColor> colors;
	
	public ColorizedPresentationList(SpreadsheetModel host) {
		super(host);		
	}
	
	@Override
	protected void buildItems() {		
		GridCell cell;	
		SimpleElement title;
		colors = new ArrayList<ThemeColor>();
		
		colors.add(ThemeColor.Red2);
		colors.add(ThemeColor.Blue);
		colors.add(ThemeColor.Orange);		
		colors.add(ThemeColor.LightBlue);
		colors.add(ThemeColor.LightGreen);
		colors.add(ThemeColor.Violet);
		colors.add(ThemeColor.Green);
		colors.add(ThemeColor.Yellow);
		colors.add(ThemeColor.Red);
		colors.add(ThemeColor.LightGreen2);
		colors.add(ThemeColor.Gray);
		
		// Clearing first means a second build replaces the earlier items instead of appending to
		// them.
		items.clear();		
		ArrayList<MathDocument> sectionList = host.getSectionList();
		
		if (sectionList != null) {
			int cellPosition;
			// colorIndex wraps to 0 after the last palette entry, so the twelfth section reuses
			// the first color, Red2.
			int colorIndex = 0;
			
			for (MathDocument section : sectionList) {
				title = new SimpleElement(section.getTitle(), colors.get(colorIndex));				
				items.add(title);
				String text = null;
				// Cell positions restart at 0 for each section, so a cell's position and its
				// single header string are relative to its own section.
				cellPosition = 0;				
				
				for (MathEntry entry : section.getEntries()) {
					
					// text stays null when the section is not editable. When it is editable, a
					// non-negative weight picks the host label for that weight, and otherwise the
					// entry's left text is used.
					if (isEditable()) {
						text = (entry.getWeight() >= 0) ? host.getLabel(entry.getWeight()) : 
								entry.getLeftText();						
					}
					
					cell = new GridCell(new String[] {Integer.toString(cellPosition)},
							entry.getInputs(), cellPosition, false, CellState.None, entry.getPosition() > 0, text);
					
					cell.setTextColor(colors.get(colorIndex).getColor());					
					
					if (entry.getIndices().size() > 0) {
						cell.setPinned(true);
						
						// For a non-negative weight, the action for the weighted term is added
						// before the actions for each listed index.
						if (entry.getWeight() >= 0) {
							TermState expression = host.getSettings().getTerm(entry.getWeight());
							cell.addAction(expression.getTokens(), 
									host.getLabel(entry.getWeight()),
									expression.getFormat().getColor());
						}
						
						if (entry.getIndices() != null && entry.getIndices().size() > 0) {
							TermState expression;							
							
							for (Integer index : entry.getIndices()) {
								expression = host.getSettings().getTerm(index);								
								
								cell.addAction(expression.getTokens(), 
										host.getLabel(index),
										expression.getFormat().getColor());
							}
						}
					}
					
					items.add(cell);
					cellPosition++;
				}
				
				colorIndex++;						
				if (colorIndex >= colors.size()) {
					colorIndex = 0;
				}	
			}			
		}		
	}
}

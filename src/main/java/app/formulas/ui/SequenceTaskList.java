/*
 * Registers the three sequence screens as search entries under the Sequences product. Each entry
 * uses its SequenceType ordinal as id, with a translated title, a comma-joined translated summary
 * of topics, TaskActivity as target and the same color as its menu tile. The group id is the
 * Sequences ordinal.
 */
package app.formulas.ui;

import android.graphics.Color;

import app.config.AppConfig;
import app.config.Product;
import app.config.ProductTitles;
import app.i18n.Translator;
import app.search.ItemGroup;
import app.search.SearchEntry;

/**
 * Search group for the sequence task screens; its highlights are cleared only once the Sequences
 * product has been purchased.
 */
public class SequenceTaskList extends ItemGroup {
	
	@Override
	public boolean hasHighlights() {
		return AppConfig.getStore().isPurchased(Product.Sequences);
	}

	@Override
	public int getId() {
		return Product.Sequences.ordinal();
	}

	@Override
	protected void populate() {
		String groupTitle = ProductTitles.getTitle(Product.Sequences);
		SearchEntry entry;
		
		// The trailing string repeats the title untranslated, alongside the translated one passed
		// earlier.
		entry = new SearchEntry(SequenceType.ArithmeticProgression.ordinal(),
				Translator.translate("Ciąg arytmetyczny"), 
				Translator.translate("Suma n początkowych wyrazów") + ", " +
				Translator.translate("Wzór ogólny") + ", " +
				Translator.translate("Różnica między kolejnymi wyrazami"), 
				TaskActivity.class, 
				-1, 
				Color.rgb(137, 42, 129),
				Product.Sequences.ordinal(), false, "Ciąg arytmetyczny");
		
		// The description is set after construction to the product title, so all three entries
		// share it.
		entry.setDescription(groupTitle);
		entries.add(entry);
		
		entry = new SearchEntry(SequenceType.GeometricProgression.ordinal(),
				Translator.translate("Ciąg geometryczny"), 
				Translator.translate("Suma n początkowych wyrazów") + ", " +
				Translator.translate("Wzór ogólny") + ", " +
				Translator.translate("Iloraz kolejnych wyrazów"), 
				TaskActivity.class, 
				-1, 
				Color.rgb(0, 160, 219),
				Product.Sequences.ordinal(), false, "Ciąg geometryczny");
		
		entry.setDescription(groupTitle);
		entries.add(entry);
		
		// ArithmeticProgressionTwoNumbers gets no search entry here.
		entry = new SearchEntry(SequenceType.GeometricSeries.ordinal(),
			Translator.translate("Szereg geometryczny"), 
			Translator.translate("Pierwszy wyraz") + ", " +
			Translator.translate("Iloraz") + ", " +
			Translator.translate("Suma"), 
			TaskActivity.class, 
			-1, 
			Color.rgb(49, 39, 131),
			Product.Sequences.ordinal(), false, "Szereg geometryczny");
				
		entry.setDescription(groupTitle);
		entries.add(entry);		
	}
}

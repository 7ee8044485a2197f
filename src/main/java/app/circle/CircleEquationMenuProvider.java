/*
 * Supplies the search menu group for the circle-equation product, with three entries for the
 * Standard, General and Tangent constructions, each opening GraphActivity with its own colour and
 * keyword text. The group id and the highlight flag both come from Product.CircleEquation. The
 * purchase state read from the store decides the highlight and also the extra flag passed to the
 * General and Tangent entries.
 */
package app.circle;

import android.graphics.Color;

import app.config.AppConfig;
import app.config.Product;
import app.config.ProductTitles;
import app.equation.CircleConstruction;
import app.equation.CircleConstruction.ConstructionType;
import app.graph.GraphActivity;
import app.i18n.Translator;
import app.search.ItemGroup;
import app.search.SearchEntry;

public class CircleEquationMenuProvider extends ItemGroup {
	@Override
	public boolean hasHighlights() {
		// Highlights appear only once the CircleEquation product has been bought.
		boolean purchased = AppConfig.getStore().isPurchased(Product.CircleEquation);
		return purchased;
	}

	@Override
	public int getId() {
		// The id is the enum ordinal, so reordering Product changes this id.
		return Product.CircleEquation.ordinal();
	}

	@Override
	protected void populate() {
		// Read once per populate call, so the entries keep the purchase state they were built
		// with.
		boolean hasProduct = AppConfig.getStore().isPurchased(Product.CircleEquation);
		String product = ProductTitles.getTitle(Product.CircleEquation);
		SearchEntry entry;

		// The Standard entry passes a literal false where the other two pass !hasProduct, so only
		// General and Tangent change with the purchase state.
		entry = new SearchEntry(ConstructionType.Standard.ordinal(), CircleConstruction.lookupTypeName(ConstructionType.Standard),
			Translator.translate("Środek okręgu") + ", " + Translator.translate("Promień") + ", " + Translator.translate("Średnica"),
			GraphActivity.class, -1, Color.rgb(39, 52, 139), Product.CircleEquation.ordinal(), false, "Równanie okręgu - Postać kanoniczna"); // 27 34 8B
		entry.setCustomTitle(Translator.translate("Równanie okręgu"));
		entry.setDescription(product);
		entries.add(entry);

		entry = new SearchEntry(ConstructionType.General.ordinal(), CircleConstruction.lookupTypeName(ConstructionType.General),
			Translator.translate("Współczynnik") + " I, " + Translator.translate("Współczynnik") + " II, "
				+ Translator.translate("Współczynnik") + " III",
			GraphActivity.class, -1, Color.rgb(0, 111, 87), Product.CircleEquation.ordinal(), !hasProduct, "Równanie okręgu - Postać ogólna");
		entry.setCustomTitle(Translator.translate("Równanie okręgu"));
		entry.setDescription(product);
		entries.add(entry);

		entry = new SearchEntry(ConstructionType.Tangent.ordinal(), CircleConstruction.lookupTypeName(ConstructionType.Tangent),
			Translator.translate("Równanie stycznej przechodzącej przez punkt"),
			GraphActivity.class, -1, Color.rgb(55, 214, 179), Product.CircleEquation.ordinal(), !hasProduct, "Styczna do okręgu"); // 37 D6 B3
		entry.setCustomTitle(Translator.translate("Równanie okręgu"));
		entry.setDescription(product);
		entries.add(entry);
	}
}

/*
 * Registers the vector tasks as a searchable group under the AnalyticGeometry product. It adds
 * eight SearchEntry items, four 2D and then four 3D, each keyed by its TaskType ordinal and
 * pointing at TaskActivity, in the same order as the menu tiles. The group id is the product's
 * ordinal, and highlights are on only when that product is purchased. populate reads the purchase
 * state once. The scalar product and advanced entries receive !purchased as their Boolean
 * argument, while the length and sum entries receive FALSE.
 */
package app.vector;

import android.graphics.Color;

import app.config.AppConfig;
import app.config.Product;
import app.config.ProductTitles;
import app.config.StoreManager;
import app.formulas.TaskActivity;
import app.formulas.TaskType;
import app.i18n.Translator;
import app.search.ItemGroup;
import app.search.SearchEntry;

public class VectorTaskList extends ItemGroup {

	@Override
	public boolean hasHighlights() {
		// The store is queried on every call rather than saved in a field of this class.
		StoreManager manager = AppConfig.getStore();
		return manager.isPurchased(Product.AnalyticGeometry);
	}

	@Override
	public int getId() {
		// The same ordinal is passed as the product argument of every entry that populate creates.
		return Product.AnalyticGeometry.ordinal();
	}

	@Override
	protected void populate() {
		StoreManager manager = AppConfig.getStore();
		// Read once per populate run, so all eight entries built in that pass share this value.
		boolean purchased = manager.isPurchased(Product.AnalyticGeometry);
        // This product title becomes the description of every entry below.
        String title = ProductTitles.getTitle(Product.AnalyticGeometry);

        // The arguments are: TaskType ordinal, translated label with a 2D or 3D suffix, translated
        // summary, activity class, -1, tile color, product ordinal, a Boolean flag, and the label
        // as an untranslated literal.
        SearchEntry item = new SearchEntry(
                TaskType.VectorLengthTwoDimensional.ordinal(),
                Translator.translate("Długość wektora") + " 2D",
                Translator.translate("Współrzędna x wektora") + " u, " +
                Translator.translate("Współrzędna y wektora") + " u",
				TaskActivity.class, -1, Color.rgb(137, 42, 129),
                Product.AnalyticGeometry.ordinal(), Boolean.FALSE,
                "Długość wektora 2D");
        item.setDescription(title);
        entries.add(item);

		item = new SearchEntry(TaskType.VectorSumAndDifferenceTwoDimensional.ordinal(),
				Translator.translate("Suma i różnica") + " 2D",
                Translator.translate("Suma wektorów") + ", " + Translator.translate("Różnica wektorów"),
				TaskActivity.class, -1, Color.rgb(137, 42, 129),
                Product.AnalyticGeometry.ordinal(), Boolean.FALSE,
				"Suma i różnica 2D");
		// Each operation name is added separately, in addition to the combined summary text.
		item.addName(Translator.translate("Suma wektorów"));
		item.addName(Translator.translate("Różnica wektorów"));
		item.setDescription(title);
		entries.add(item);

		// The flag is !purchased here, so it is true until AnalyticGeometry is bought. For
		// example, an unpurchased store gives true, and a purchased one gives false.
		item = new SearchEntry(
				TaskType.VectorScalarProductTwoDimensional.ordinal(),
				Translator.translate("Iloczyn skalarny") + " 2D",
                Translator.translate("Długość wektora") + " u, " +
                Translator.translate("Kąt między wektorami"),
				TaskActivity.class, -1, Color.rgb(137, 42, 129),
                Product.AnalyticGeometry.ordinal(), !purchased,
				"Iloczyn skalarny 2D");
		item.addName( Translator.translate("Długość wektora") );
		item.addName( Translator.translate("Kąt między wektorami") );
		item.setDescription(title);
		entries.add(item);

		// The advanced 2D entry adds three extra names: sum, difference and vector product. Scalar
		// product appears only in its summary text.
		item = new SearchEntry(
				TaskType.VectorGeneralTwoDimensional.ordinal(),
				Translator.translate("Zaawansowane") + " 2D",
                Translator.translate("Suma wektorów") + ", " +
                        Translator.translate("Różnica wektorów") + ", " +
                        Translator.translate("Iloczyn skalarny") + ", " +
                        Translator.translate("Iloczyn wektorowy"),
				TaskActivity.class, -1, Color.rgb(137, 42, 129),
                Product.AnalyticGeometry.ordinal(), !purchased,
				"Zaawansowane 2D");
		item.addName( Translator.translate("Suma wektorów") );
		item.addName( Translator.translate("Różnica wektorów") );
		item.addName( Translator.translate("Iloczyn wektorowy") );
		item.setDescription(title);
		entries.add(item);

        //3D
		item = new SearchEntry(TaskType.VectorLengthThreeDimensional.ordinal(),
				Translator.translate("Długość wektora") + " 3D",
				Translator.translate("Współrzędna x wektora") + " u, "
						+ Translator.translate("Współrzędna y wektora") + " u, "
						+ Translator.translate("Współrzędna z wektora") + " u",
                TaskActivity.class, -1, Color.rgb(255, 105, 109),
                Product.AnalyticGeometry.ordinal(), Boolean.FALSE,
				"Długość wektora 3D");
		item.setDescription(title);
		entries.add(item);

		item = new SearchEntry(TaskType.VectorSumAndDifferenceThreeDimensional.ordinal(),
				Translator.translate("Suma i różnica") + " 3D",
				Translator.translate("Suma wektorów") + ", " + Translator.translate("Różnica wektorów"),
				TaskActivity.class, -1, Color.rgb(255, 105, 109),
                Product.AnalyticGeometry.ordinal(), Boolean.FALSE,
				"Suma i różnica 3D");
		item.addName( Translator.translate("Suma wektorów") );
		item.addName( Translator.translate("Różnica wektorów") );
		item.setDescription(title);
		entries.add(item);

		item = new SearchEntry(
				TaskType.VectorScalarProductThreeDimensional.ordinal(),
				Translator.translate("Iloczyn skalarny") + " 3D",
				Translator.translate("Długość wektora") + " u, " +
				Translator.translate("Kąt między wektorami"),
				TaskActivity.class, -1, Color.rgb(255, 105, 109),
                Product.AnalyticGeometry.ordinal(), !purchased,
                "Iloczyn skalarny 3D");
		item.addName( Translator.translate("Długość wektora") );
		item.addName( Translator.translate("Kąt między wektorami") );
		item.setDescription(title);
		entries.add(item);

		// The advanced 3D entry adds four names, including scalar product, which the 2D advanced
		// entry does not add.
		item = new SearchEntry(TaskType.VectorGeneralThreeDimensional.ordinal(),
				Translator.translate("Zaawansowane") + " 3D",
                Translator.translate("Suma wektorów") + ", " +
                        Translator.translate("Różnica wektorów") + ", " +
                        Translator.translate("Iloczyn skalarny") + ", " +
                        Translator.translate("Iloczyn wektorowy"),
				TaskActivity.class, -1, Color.rgb(255, 105, 109),
                Product.AnalyticGeometry.ordinal(), !purchased,
                "Zaawansowane 3D");
		item.addName( Translator.translate("Iloczyn skalarny") );
		item.addName( Translator.translate("Suma wektorów") );
		item.addName( Translator.translate("Różnica wektorów") );
		item.addName( Translator.translate("Iloczyn wektorowy") );
		item.setDescription(title);
		// This last entry closes the list in the same position as the last tile of the vector
		// menu.
		entries.add(item);
	}
}

/*
 * Supplies the geometry tutorial's pages to the TutorialActivity base class through getPages. Each
 * page pairs a drawable with a caption made of a hand-written number prefix and a translated
 * label.
 */
package geometry.presentation;

import app.guide.TutorialActivity;
import app.guide.TutorialPage;
import app.i18n.Translator;

import java.util.ArrayList;
import java.util.List;

public class GeometryTutorialActivity
extends TutorialActivity
{
	@Override
	protected List<TutorialPage> getPages()
	{
		// A new list is built on each call, and pages show in the order they are added here. The
		// "N. " prefixes are literal text and are not derived from the list position, so inserting
		// or removing a page means renumbering the captions after it by hand.
		List<TutorialPage> list = new ArrayList<TutorialPage>();

		list.add(new TutorialPage(nans.geometry.R.drawable.first, "1. " + Translator.translate("Wybierz figurę")));

		list.add(new TutorialPage(nans.geometry.R.drawable.second, "2. " + Translator.translate("Wybierz parametr")));

		list.add(new TutorialPage(nans.geometry.R.drawable.third, "3. " + Translator.translate("Uzupełnij dane")));

		list.add(new TutorialPage(nans.geometry.R.drawable.fourth, "4. " + Translator.translate("Wybierz rozwiązanie")));

		list.add(new TutorialPage(nans.geometry.R.drawable.fifth, "5. " + Translator.translate("Scrolluj w dół")));

		list.add(new TutorialPage(nans.geometry.R.drawable.sixth, "6. " + Translator.translate("Pełne rozwiązanie")));

		list.add(new TutorialPage(nans.geometry.R.drawable.seven, "7. " + Translator.translate("Wprowadzanie ułamków")));

		list.add(new TutorialPage(nans.geometry.R.drawable.eight, "8. " + Translator.translate("Licznik")));

		list.add(new TutorialPage(nans.geometry.R.drawable.nine, "9. " + Translator.translate("Mianownik")));

		list.add(new TutorialPage(nans.geometry.R.drawable.eleven, "10. " + Translator.translate("Zakończ wprowadzanie")));

		return list;
	}
}

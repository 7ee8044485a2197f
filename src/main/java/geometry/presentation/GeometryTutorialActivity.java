package geometry.presentation;

import common.activity.TutorialActivity;
import common.activity.TutorialStep;
import core.localization.Localizer;

import java.util.ArrayList;
import java.util.List;

/**
 * Supplies the ordered list of tutorial screens for the geometry module, each pairing a drawable
 * with a numbered, localized caption.
 */
public class GeometryTutorialActivity
extends TutorialActivity
{
	@Override
	protected List<TutorialStep> getSteps()
	{
		// Steps are shown in list order, and the number prefixes are written by hand, so inserting
		// or removing a step means renumbering every caption after it.
		List<TutorialStep> list = new ArrayList<TutorialStep>();

		list.add(new TutorialStep(nans.geometry.R.drawable.first, "1. " + Localizer.translate("Wybierz figurę")));

		list.add(new TutorialStep(nans.geometry.R.drawable.second, "2. " + Localizer.translate("Wybierz parametr")));

		list.add(new TutorialStep(nans.geometry.R.drawable.third, "3. " + Localizer.translate("Uzupełnij dane")));

		list.add(new TutorialStep(nans.geometry.R.drawable.fourth, "4. " + Localizer.translate("Wybierz rozwiązanie")));

		list.add(new TutorialStep(nans.geometry.R.drawable.fifth, "5. " + Localizer.translate("Scrolluj w dół")));

		list.add(new TutorialStep(nans.geometry.R.drawable.sixth, "6. " + Localizer.translate("Pełne rozwiązanie")));

		list.add(new TutorialStep(nans.geometry.R.drawable.seven, "7. " + Localizer.translate("Wprowadzanie ułamków")));

		list.add(new TutorialStep(nans.geometry.R.drawable.eight, "8. " + Localizer.translate("Licznik")));

		list.add(new TutorialStep(nans.geometry.R.drawable.nine, "9. " + Localizer.translate("Mianownik")));

		// The drawable is eleven but the caption is "10.", because the caption number follows list
		// position, not the drawable name.
		list.add(new TutorialStep(nans.geometry.R.drawable.eleven, "10. " + Localizer.translate("Zakończ wprowadzanie")));

		return list;
	}
}

/*
 * Supplies the version-history entries for a WhatNewListActivity screen by overriding getEntries;
 * onCreate only delegates to the superclass. Entries run newest first, from 1.15 down to 1.11.
 * Each body is text assembled from separately translated fragments, joined with inline bold and
 * line-break HTML tags. Two parallel lists are kept, and the proEnabled flag in
 * nan.sydetra.step.AppConfig chooses between them, so the same version can list its changes under
 * different headings depending on that flag.
 */
package nan.sydetra;

import android.os.Bundle;

import app.i18n.Translator;
import common.activity.WhatNewListActivity;
import common.activity.WhatNewEntry;

import java.util.ArrayList;
import java.util.List;

public class SydeTraWhatNewActivity extends WhatNewListActivity
{
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{		
		super.onCreate(savedInstanceState);
	}

	@Override
	protected List<WhatNewEntry> getEntries()
	{
		// A fresh list is built on each call, and list order follows the order of the add calls,
		// with the newest version first.
		List<WhatNewEntry> items=new ArrayList<WhatNewEntry>();
		// The pro branch puts every change under the "Pro:" heading. The other branch splits
		// several versions between "Pro:" and "Darmowa:", so a new version has to be added to both
		// branches by hand.
		if (nan.sydetra.step.AppConfig.proEnabled)
		{				
			// The version number is appended outside Translator.translate, so only the word before
			// it is translated. Each body fragment, leading spaces and stars included, is
			// translated separately and then joined.
			items.add(new WhatNewEntry(Translator.translate("Wersja")+" 1.15:","<b>"+Translator.translate("Pro:")+"</b><br>"+Translator.translate("Graniastosłup prawidłowy pięciokątny")));
			items.add(new WhatNewEntry(Translator.translate("Wersja")+" 1.14:","<b>"+Translator.translate("Pro:")+"</b><br>"+Translator.translate(" ** Okrąg - ")+Translator.translate("Cięciwa")+", "+Translator.translate("Odległość między środkiem okręgu a cięciwą")+"<br>"+
																												   Translator.translate(" ** Poprawki")));
			// Lines within a section are separated by a single line-break tag; a double break
			// before a bold heading starts a new section, as in the 1.12 entry.
			items.add(new WhatNewEntry(Translator.translate("Wersja")+" 1.13:","<b>"+Translator.translate("Pro:")+"</b><br>"+Translator.translate(" ** Graniastosłup prawidłowy trójkątny - ")+Translator.translate("Obwód podstawy")+"<br>"+
																 								 Translator.translate(" ** Ostrosłup prawidłowy czworokątny - ")+Translator.translate("Obwód podstawy")+"<br>"+
																 							     Translator.translate(" ** Ostrosłup prawidłowy trójkątny - ")+Translator.translate("Obwód podstawy")+"<br>"+
																                                 Translator.translate(" ** Sześcian - ")+Translator.translate("Obwód podstawy")+"<br>"+
																                                 Translator.translate(" ** Czworościan foremny - ")+Translator.translate("Obwód podstawy")+"<br>"+
                                                                                                 Translator.translate(" ** Graniastosłup prawidłowy czworokątny - ")+Translator.translate("Obwód podstawy")));
			items.add(new WhatNewEntry(Translator.translate("Wersja")+" 1.12:","<b>"+Translator.translate("Pro:")+"</b><br>"+Translator.translate(" ** Geometria")+Translator.translate(" - Graniastosłup trójkątny")+"<br>"+Translator.translate(" ** Geometria")+Translator.translate(" - Przewodnik")+"<br>"+Translator.translate(" ** Wektory")+"<br>"+Translator.translate(" ** Wyniki jako liczby dziesiętne")+"<br>"+
															   		   								   Translator.translate(" ** Nowa opcja 1/x na klawiaturze")+"<br>"+Translator.translate(" ** Nowa opcja stałej k na klawiaturze (dostępna dla niektórych figur)")+"<br><br>"+
															   		   								   "<b>"+Translator.translate("Poprawki")+"</b><br>"+Translator.translate(" ** Ikonki figur")));
			items.add(new WhatNewEntry(Translator.translate("Wersja")+" 1.11:","<b>"+Translator.translate("Pro:")+"</b><br>"+Translator.translate(" ** Największy wspólny dzielnik (")+Translator.translate("NWD)")+"<br>"+Translator.translate(" ** Najmniejsza wspólna wielokrotność (")+Translator.translate("NWW)")));
		}
		else
		{
			// The 1.15 text is identical in both branches and sits only under the "Pro:" heading.
			items.add(new WhatNewEntry(Translator.translate("Wersja")+" 1.15:","<b>"+Translator.translate("Pro:")+"</b><br>"+Translator.translate("Graniastosłup prawidłowy pięciokątny")));
			items.add(new WhatNewEntry(Translator.translate("Wersja")+" 1.14:","<b>"+Translator.translate("Darmowa:")+"</b><br>"+Translator.translate(" ** Okrąg - ")+Translator.translate("Cięciwa")+", "+Translator.translate("Odległość między środkiem okręgu a cięciwą")+"<br>"+
						   																		   Translator.translate(" ** Poprawki")));
			// Here the 1.13 changes are split: the first three go under "Pro:", and the last three
			// go under "Darmowa:" after a double break.
			items.add(new WhatNewEntry(Translator.translate("Wersja")+" 1.13:","<b>"+Translator.translate("Pro:")+"</b><br>"+Translator.translate(" ** Graniastosłup prawidłowy trójkątny - ")+Translator.translate("Obwód podstawy")+"<br>"+
																 								 Translator.translate(" ** Ostrosłup prawidłowy czworokątny - ")+Translator.translate("Obwód podstawy")+"<br>"+
																 							     Translator.translate(" ** Ostrosłup prawidłowy trójkątny - ")+Translator.translate("Obwód podstawy")+"<br><br>"+
																 								 "<b>"+Translator.translate("Darmowa:")+"</b><br>"+
                                                                                                 Translator.translate(" ** Sześcian - ")+Translator.translate("Obwód podstawy")+"<br>"+
																                                 Translator.translate(" ** Czworościan foremny - ")+Translator.translate("Obwód podstawy")+"<br>"+
                                                                                                 Translator.translate(" ** Graniastosłup prawidłowy czworokątny - ")+Translator.translate("Obwód podstawy")));
															   
			// The same 1.12 items as the pro branch, but only the first stays under "Pro:"; the
			// rest move to "Darmowa:", and the fixes section keeps its own bold heading.
			items.add(new WhatNewEntry(Translator.translate("Wersja")+" 1.12:","<b>"+Translator.translate("Pro:")+"</b><br>"+Translator.translate(" ** Geometria")+Translator.translate(" - Graniastosłup trójkątny")+"<br><br>"+
															   		   								   "<b>"+Translator.translate("Darmowa:")+"</b><br>"+Translator.translate(" ** Geometria")+Translator.translate(" - Przewodnik")+"<br>"+Translator.translate(" ** Wektory")+"<br>"+Translator.translate(" ** Wyniki jako liczby dziesiętne")+"<br>"+
															   		   								   Translator.translate(" ** Nowa opcja 1/x na klawiaturze")+"<br>"+Translator.translate(" ** Nowa opcja stałej k na klawiaturze (dostępna dla niektórych figur)")+"<br><br>"+
															   		   								   "<b>"+Translator.translate("Poprawki")+"</b><br>"+Translator.translate(" ** Ikonki figur")));
			// Lists the same two items as the pro branch's 1.11 entry, here under the "Darmowa:"
			// heading instead.
			items.add(new WhatNewEntry(Translator.translate("Wersja")+" 1.11:","<b>"+Translator.translate("Darmowa:")+"</b><br>"+Translator.translate(" ** Największy wspólny dzielnik (")+Translator.translate("NWD)")+"<br>"+Translator.translate(" ** Najmniejsza wspólna wielokrotność (")+Translator.translate("NWW)")));
		}
		return items;
	}
}

package nan.sydetra;

import android.os.Bundle;

import core.localization.Localizer;
import common.activity.WhatNewListActivity;
import common.activity.WhatNewEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * Supplies the change-log entries shown by the list activity; all list building lives in
 * getEntries, and this class adds nothing else.
 */
public class SydeTraWhatNewActivity extends WhatNewListActivity
{
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{		
		super.onCreate(savedInstanceState);
	}

	/**
	 * Entries are added newest first, so the list shows the latest version at the top; a new
	 * version must be inserted before the 1.15 line in both branches.
	 */
	@Override
	protected List<WhatNewEntry> getEntries()
	{
		List<WhatNewEntry> items=new ArrayList<WhatNewEntry>();
		// Two parallel lists: the pro build labels every feature "Pro:", while the free build
		// splits each version into "Pro:" and "Darmowa:" sections. A change to one branch usually
		// needs a matching change in the other.
		if (MenuItem.isProVersion)
		{				
			// Each entry is a header such as "Wersja 1.15:" plus a body of HTML, with <b> headings
			// and <br> line breaks; the body must stay valid markup for the list to render it.
			items.add(new WhatNewEntry(Localizer.translate("Wersja")+" 1.15:","<b>"+Localizer.translate("Pro:")+"</b><br>"+Localizer.translate("Graniastosłup prawidłowy pięciokątny")));
			// Each feature string is translated separately and joined with literal HTML, so a new
			// bullet needs its own Localizer key, and the " ** " prefix is part of that key.
			items.add(new WhatNewEntry(Localizer.translate("Wersja")+" 1.14:","<b>"+Localizer.translate("Pro:")+"</b><br>"+Localizer.translate(" ** Okrąg - ")+Localizer.translate("Cięciwa")+", "+Localizer.translate("Odległość między środkiem okręgu a cięciwą")+"<br>"+
																												   Localizer.translate(" ** Poprawki")));
			items.add(new WhatNewEntry(Localizer.translate("Wersja")+" 1.13:","<b>"+Localizer.translate("Pro:")+"</b><br>"+Localizer.translate(" ** Graniastosłup prawidłowy trójkątny - ")+Localizer.translate("Obwód podstawy")+"<br>"+
																 								 Localizer.translate(" ** Ostrosłup prawidłowy czworokątny - ")+Localizer.translate("Obwód podstawy")+"<br>"+
																 							     Localizer.translate(" ** Ostrosłup prawidłowy trójkątny - ")+Localizer.translate("Obwód podstawy")+"<br>"+
																                                 Localizer.translate(" ** Sześcian - ")+Localizer.translate("Obwód podstawy")+"<br>"+
																                                 Localizer.translate(" ** Czworościan foremny - ")+Localizer.translate("Obwód podstawy")+"<br>"+
                                                                                                 Localizer.translate(" ** Graniastosłup prawidłowy czworokątny - ")+Localizer.translate("Obwód podstawy")));
			items.add(new WhatNewEntry(Localizer.translate("Wersja")+" 1.12:","<b>"+Localizer.translate("Pro:")+"</b><br>"+Localizer.translate(" ** Geometria")+Localizer.translate(" - Graniastosłup trójkątny")+"<br>"+Localizer.translate(" ** Geometria")+Localizer.translate(" - Przewodnik")+"<br>"+Localizer.translate(" ** Wektory")+"<br>"+Localizer.translate(" ** Wyniki jako liczby dziesiętne")+"<br>"+
															   		   								   Localizer.translate(" ** Nowa opcja 1/x na klawiaturze")+"<br>"+Localizer.translate(" ** Nowa opcja stałej k na klawiaturze (dostępna dla niektórych figur)")+"<br><br>"+
															   		   								   "<b>"+Localizer.translate("Poprawki")+"</b><br>"+Localizer.translate(" ** Ikonki figur")));
			items.add(new WhatNewEntry(Localizer.translate("Wersja")+" 1.11:","<b>"+Localizer.translate("Pro:")+"</b><br>"+Localizer.translate(" ** Największy wspólny dzielnik (")+Localizer.translate("NWD)")+"<br>"+Localizer.translate(" ** Najmniejsza wspólna wielokrotność (")+Localizer.translate("NWW)")));
		}
		else
		{
			items.add(new WhatNewEntry(Localizer.translate("Wersja")+" 1.15:","<b>"+Localizer.translate("Pro:")+"</b><br>"+Localizer.translate("Graniastosłup prawidłowy pięciokątny")));
			// In the free build the 1.14 changes appear under "Darmowa:"; in the pro build the
			// same bullets appear under "Pro:".
			items.add(new WhatNewEntry(Localizer.translate("Wersja")+" 1.14:","<b>"+Localizer.translate("Darmowa:")+"</b><br>"+Localizer.translate(" ** Okrąg - ")+Localizer.translate("Cięciwa")+", "+Localizer.translate("Odległość między środkiem okręgu a cięciwą")+"<br>"+
						   																		   Localizer.translate(" ** Poprawki")));
			// The free build splits this version: the first three solids are under "Pro:", and
			// after a blank line (<br><br>) the rest are under "Darmowa:".
			items.add(new WhatNewEntry(Localizer.translate("Wersja")+" 1.13:","<b>"+Localizer.translate("Pro:")+"</b><br>"+Localizer.translate(" ** Graniastosłup prawidłowy trójkątny - ")+Localizer.translate("Obwód podstawy")+"<br>"+
																 								 Localizer.translate(" ** Ostrosłup prawidłowy czworokątny - ")+Localizer.translate("Obwód podstawy")+"<br>"+
																 							     Localizer.translate(" ** Ostrosłup prawidłowy trójkątny - ")+Localizer.translate("Obwód podstawy")+"<br><br>"+
																 								 "<b>"+Localizer.translate("Darmowa:")+"</b><br>"+
                                                                                                 Localizer.translate(" ** Sześcian - ")+Localizer.translate("Obwód podstawy")+"<br>"+
																                                 Localizer.translate(" ** Czworościan foremny - ")+Localizer.translate("Obwód podstawy")+"<br>"+
                                                                                                 Localizer.translate(" ** Graniastosłup prawidłowy czworokątny - ")+Localizer.translate("Obwód podstawy")));
															   
			items.add(new WhatNewEntry(Localizer.translate("Wersja")+" 1.12:","<b>"+Localizer.translate("Pro:")+"</b><br>"+Localizer.translate(" ** Geometria")+Localizer.translate(" - Graniastosłup trójkątny")+"<br><br>"+
															   		   								   "<b>"+Localizer.translate("Darmowa:")+"</b><br>"+Localizer.translate(" ** Geometria")+Localizer.translate(" - Przewodnik")+"<br>"+Localizer.translate(" ** Wektory")+"<br>"+Localizer.translate(" ** Wyniki jako liczby dziesiętne")+"<br>"+
															   		   								   Localizer.translate(" ** Nowa opcja 1/x na klawiaturze")+"<br>"+Localizer.translate(" ** Nowa opcja stałej k na klawiaturze (dostępna dla niektórych figur)")+"<br><br>"+
															   		   								   "<b>"+Localizer.translate("Poprawki")+"</b><br>"+Localizer.translate(" ** Ikonki figur")));
			// The 1.11 GCD/LCM bullets count as free in this branch but as Pro in the other.
			items.add(new WhatNewEntry(Localizer.translate("Wersja")+" 1.11:","<b>"+Localizer.translate("Darmowa:")+"</b><br>"+Localizer.translate(" ** Największy wspólny dzielnik (")+Localizer.translate("NWD)")+"<br>"+Localizer.translate(" ** Najmniejsza wspólna wielokrotność (")+Localizer.translate("NWW)")));
		}
		return items;
	}
}

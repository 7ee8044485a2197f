/*
 * Builds the geometry topic list for the coordinate-system product as a flat, ordered list of
 * search entries. Each section is one two-argument header entry (a translated heading and a
 * colour) followed by topic entries that carry a construction id, translated title and subtitle,
 * icon, colour, product id, a flag and an untranslated key. The entries are appended in order to
 * the inherited entries list during populate, so list order is display order. Purchase state is
 * read from the store once per populate call and also drives hasHighlights.
 */
package app.geometry4;

import android.graphics.Color;

import app.config.AppConfig;
import app.config.Product;
import app.config.ProductTitles;
import app.config.StoreManager;
import app.geometry.construction.ConstructionType;
import app.i18n.Translator;
import app.resources.views.TopicIcons;
import app.search.ItemGroup;
import app.search.SearchEntry;

import java.util.List;

/**
 * One item group for the CoordinateSystem product; every topic entry it creates is tagged with
 * that product's ordinal, matching getId.
 */
public class GeometryTopicList extends ItemGroup
{
	/**
	 * The list is handed unchanged to the ItemGroup constructor; this class keeps no state of its
	 * own.
	 */
	public GeometryTopicList(List<Integer> statsPeriodToTranslate)
	{
		super(statsPeriodToTranslate);
	}
	
	/**
	 * Highlights depend only on the live purchase state, so the result can change after a purchase
	 * without rebuilding the group.
	 */
	@Override
	public boolean hasHighlights()
	{
		return AppConfig.getStore().isPurchased(Product.CoordinateSystem);
	}

	/**
	 * The id is the enum ordinal of Product.CoordinateSystem, so reordering or inserting constants
	 * in Product changes this id and any stored value that relies on it.
	 */
	@Override
	public int getId()
	{
		return Product.CoordinateSystem.ordinal();
	}

	/**
	 * Every call appends to entries without clearing it, so a caller that repopulates must empty
	 * the list first or the whole catalogue is duplicated.
	 */
	@Override
	protected void populate()
	{
		// The store is read once here; hasPoints and productTitle stay fixed for all entries built
		// in this call, even if the purchase state changes partway through.
		StoreManager storeManager = AppConfig.getStore();
		// hasPoints decides the flag argument for some topics: those pass !hasPoints, so the flag
		// is true before purchase and false after, while the rest pass a constant false.
		boolean hasPoints = storeManager.isPurchased(Product.CoordinateSystem);
		// Every topic entry gets this same product title as its description, so the description
		// names the product rather than the topic.
		String productTitle = ProductTitles.getTitle(Product.CoordinateSystem);
		
		// Section header: the two-argument constructor takes only a translated heading and a
		// colour, with no id, icon or key. The same colour is repeated in the section's topic
		// entries below.
		SearchEntry e = new SearchEntry(Translator.translate("Punkty i proste"), Color.rgb(137, 42, 129));
		entries.add(e);
		// Argument order used by every topic entry: construction ordinal as id, translated title,
		// comma-joined translated subtitle, null, icon, colour, product ordinal, flag, then the
		// untranslated title key. Here the flag is the constant false, so the entry is the same
		// whether or not the product is bought.
		e = new SearchEntry(ConstructionType.DistanceFromPointToLine.ordinal(), Translator.translate("Odległość punktu od prostej"), Translator.translate("Prosta") + ", " + Translator.translate("Punkt") + ", " + Translator.translate("Odległość"), null, TopicIcons.distanceToLineIcon, Color.rgb(137, 42, 129), Product.CoordinateSystem.ordinal(), false, "Odległość punktu od prostej");
		e.setDescription(productTitle);
		// addName registers extra names for the entry beyond the title; the first one repeats the
		// title, and the rest repeat the words joined into the subtitle.
		e.addName(Translator.translate("Odległość punktu od prostej"));
		e.addName(Translator.translate("Prosta"));
		e.addName(Translator.translate("Punkt"));
		e.addName(Translator.translate("Odległość"));
		entries.add(e);
		// The subtitle is built by joining separately translated words with ", ", so each word is
		// looked up on its own rather than as one phrase.
		e = new SearchEntry(ConstructionType.TwoLines.ordinal(), Translator.translate("Dwie proste"), Translator.translate("Prosta") + ", " + Translator.translate("Punkt przecięcia") + ", " + Translator.translate("Kąt między prostymi"), null, TopicIcons.twoLinesIcon, Color.rgb(137, 42, 129), Product.CoordinateSystem.ordinal(), false, "Dwie proste");
		e.setDescription(productTitle);
		e.addName(Translator.translate("Dwie proste"));
		e.addName(Translator.translate("Punkt przecięcia"));
		e.addName(Translator.translate("Kąt między prostymi"));
		e.addName(Translator.translate("Prosta"));
		entries.add(e);
		// No addName calls follow for this entry, so it gets only what the constructor and
		// setDescription give it.
		e = new SearchEntry(ConstructionType.TwoLinesDistance.ordinal(), Translator.translate("Odległość między prostymi"), Translator.translate("Proste") + ", " + Translator.translate("Odległość"), null, TopicIcons.twoLinesDistanceIcon, Color.rgb(137, 42, 129), Product.CoordinateSystem.ordinal(), false, "Odległość między prostymi");
		e.setDescription(productTitle);
		entries.add(e);
		// First entry whose flag is !hasPoints: with hasPoints false the flag is true; after
		// purchase it becomes false.
		e = new SearchEntry(ConstructionType.Segment.ordinal(), Translator.translate("Odcinek"), Translator.translate("Środek odcinka") + ", " + Translator.translate("Długość odcinka") + ", " + Translator.translate("Symetralna odcinka") + ", " + Translator.translate("Odcinek o określonej długości"), null, TopicIcons.segmentIcon, Color.rgb(137, 42, 129), Product.CoordinateSystem.ordinal(), !hasPoints, "Odcinek");
		e.setDescription(productTitle);
		e.addName(Translator.translate("Odcinek"));
		e.addName(Translator.translate("Środek odcinka"));
		e.addName(Translator.translate("Długość odcinka"));
		e.addName(Translator.translate("Symetralna odcinka"));
		e.addName(Translator.translate("Odcinek o określonej długości"));
		entries.add(e);
		// The subtitle spans several lines but is one concatenated string; its parts are joined
		// with ", " in the same way as the single-line entries.
		e = new SearchEntry(ConstructionType.TwoPoints.ordinal(), Translator.translate("Trzy punkty"), 
				Translator.translate("Prosta przez dwa punkty") + ", " + Translator.translate("Prosta prostopadła") + ", " +
				Translator.translate("Prosta równoległa") + ", " + 
				Translator.translate("Odległość punktu od prostej") + ", " +
				Translator.translate("Symetralna"), 
				null, TopicIcons.twoPointsIcon, Color.rgb(137, 42, 129), Product.CoordinateSystem.ordinal(), !hasPoints, "Dwa punkty");
		// The added names below include phrases that do not appear in the subtitle, so the entry
		// has more names than the subtitle lists.
		e.setDescription(productTitle);
		e.addName(Translator.translate("Dwa punkty"));
		e.addName(Translator.translate("Prosta przez dwa punkty"));
		e.addName(Translator.translate("Prosta prostopadła"));
		e.addName(Translator.translate("Prosta równoległa"));
		e.addName(Translator.translate("Odległość punktu od prostej"));
		e.addName(Translator.translate("Symetralna"));
		// The last three names are longer phrasings of ideas already listed above, so the same
		// topic can be reached by several wordings.
		e.addName(Translator.translate("Prosta symetralna"));
		e.addName(Translator.translate("Prosta równoległa przechodząca przez punkt"));
		e.addName(Translator.translate("Prosta prostopadła przechodząca przez punkt"));
		entries.add(e);
		
		// The subtitle here is a single translated sentence instead of a comma-joined list, and
		// the added names are question forms rather than the title.
		e = new SearchEntry(ConstructionType.PointLineLocation.ordinal(), Translator.translate("Położenie punktu względem prostej"), Translator.translate("Określa czy punkt leży na prostej czy poza nią."), null, TopicIcons.pointLineLocationIcon, Color.rgb(137, 42, 129), Product.CoordinateSystem.ordinal(), false, "Położenie punktu względem prostej");
		e.setDescription(productTitle);
		e.addName(Translator.translate("Czy punkt leży na prostej?"));
		e.addName(Translator.translate("Czy punkt leży poza prostą?"));
		entries.add(e);
		e = new SearchEntry(ConstructionType.LineLineLocation.ordinal(), Translator.translate("Położenie prostej względem prostej"), Translator.translate("Określa czy prosta jest równoległa, prostopadła czy przecina drugą prostą"), null, TopicIcons.lineLineLocationIcon, Color.rgb(137, 42, 129), Product.CoordinateSystem.ordinal(), false, "Położenie prostej względem prostej");
		// setCustomTitle sets a shorter translated title alongside the longer one passed to the
		// constructor; the constructor's key is still the long untranslated form.
		e.setCustomTitle(Translator.translate("Położenie prostych"));
		e.setDescription(productTitle);
		e.addName(Translator.translate("Czy proste są prostopadłe?"));
		e.addName(Translator.translate("Czy proste są równoległe?"));
		e.addName(Translator.translate("Czy proste się przecinają?"));
		e.addName(Translator.translate("Czy proste się pokrywają?"));
		entries.add(e);
		e = new SearchEntry(ConstructionType.ThreePointsLocation.ordinal(), Translator.translate("Położenie trzech punktów względem siebie"), Translator.translate("Określa czy punkty leżą na jednej prostej"), null, TopicIcons.threePointsLocationIcon, Color.rgb(137, 42, 129), Product.CoordinateSystem.ordinal(), false, "Położenie trzech punktów względem siebie");
		e.setCustomTitle(Translator.translate("Położenie punktów"));
		e.setDescription(productTitle);
		e.addName(Translator.translate("Czy punkty leżą na jednej prostej?"));
		entries.add(e);
		
		
		// Second section header with its own colour; the transformation topics below repeat that
		// colour.
		e = new SearchEntry(Translator.translate("Przekształcenia"), Color.rgb(232, 78, 15));
		entries.add(e);
		// Point transformations pass a constant false flag, while the line transformations further
		// down pass !hasPoints.
		e = new SearchEntry(ConstructionType.ReflectPointAboutLine.ordinal(), Translator.translate("Symetria osiowa"), Translator.translate("Punkt") + ", " + Translator.translate("Prosta do symetrii"), null, TopicIcons.reflectPointAboutLineIcon, Color.rgb(232, 78, 15), Product.CoordinateSystem.ordinal(), false, "Symetria osiowa");
		e.setDescription(productTitle);
		e.addName(Translator.translate("Symetria osiowa"));
		e.addName(Translator.translate("Prosta do symetrii"));
		entries.add(e);
		e = new SearchEntry(ConstructionType.ReflectPointAboutPoint.ordinal(), Translator.translate("Symetria środkowa"), Translator.translate("Dwa punkty"), null, TopicIcons.reflectPointAboutPointIcon, Color.rgb(232, 78, 15), Product.CoordinateSystem.ordinal(), false, "Symetria środkowa");
		e.setDescription(productTitle);
		e.addName(Translator.translate("Symetria środkowa"));
		entries.add(e);
		e = new SearchEntry(ConstructionType.TranslatePointByVector.ordinal(), Translator.translate("Przesunięcie o wektor"), Translator.translate("Punkt") + ", " + Translator.translate("Wektor"), null, TopicIcons.translatePointByVectorIcon, Color.rgb(232, 78, 15), Product.CoordinateSystem.ordinal(), false, "Przesunięcie o wektor");
		e.setDescription(productTitle);
		e.addName(Translator.translate("Przesunięcie o wektor"));
		e.addName(Translator.translate("Wektor"));
		entries.add(e);
		// From here on, the line transformation entries use !hasPoints, so their flag follows the
		// purchase state.
		e = new SearchEntry(ConstructionType.ReflectLineAboutLine.ordinal(), Translator.translate("Symetria prostej względem drugiej prostej"), Translator.translate("Prosta") + ", " + Translator.translate("Prosta do symetrii"), null, TopicIcons.reflectLineAboutLineIcon, Color.rgb(232, 78, 15), Product.CoordinateSystem.ordinal(), !hasPoints, "Symetria prostej względem drugiej prostej");
		e.setDescription(productTitle);
		e.addName(Translator.translate("Symetria prostej względem drugiej prostej"));
		e.addName(Translator.translate("Prosta do symetrii"));
		entries.add(e);
		e = new SearchEntry(ConstructionType.ReflectLineAboutPoint.ordinal(), Translator.translate("Symetria prostej względem punktu"), Translator.translate("Prosta") + ", " + Translator.translate("Punkt do symetrii"), null, TopicIcons.reflectLineAboutPointIcon, Color.rgb(232, 78, 15), Product.CoordinateSystem.ordinal(), !hasPoints, "Symetria prostej względem punktu");
		e.setDescription(productTitle);
		e.addName(Translator.translate("Symetria prostej względem punktu"));
		e.addName(Translator.translate("Punkt do symetrii"));
		entries.add(e);
		e = new SearchEntry(ConstructionType.TranslateLineByVector.ordinal(), Translator.translate("Przesunięcie prostej o wektor"), Translator.translate("Prosta") + ", " + Translator.translate("Wektor"), null, TopicIcons.translateLineByVectorIcon, Color.rgb(232, 78, 15), Product.CoordinateSystem.ordinal(), !hasPoints, "Przesunięcie prostej o wektor");
		e.setDescription(productTitle);
		e.addName(Translator.translate("Przesunięcie prostej o wektor"));
		e.addName(Translator.translate("Wektor"));
		entries.add(e);
		
		// Third section header; the circle topics that follow mostly use this section's colour.
		e = new SearchEntry(Translator.translate("Okrąg"), Color.rgb(181, 30, 30));
		entries.add(e);
		// Each circle entry repeats the same five names after its subtitle, so a search term such
		// as the circle word alone matches several entries at once.
		e = new SearchEntry(ConstructionType.CircleByMiddlePointAndPoint.ordinal(), Translator.translate("Okrąg o środku i punkcie"), Translator.translate("Równanie okręgu na podstawie środka i punktu na okręgu") + ", " + Translator.translate("Promień okręgu") + ", " + Translator.translate("Średnica") + ", " + Translator.translate("Pole") + ", " + Translator.translate("Obwód"), null, TopicIcons.circleByMiddleAndPointIcon, Color.rgb(181, 30, 30), Product.CoordinateSystem.ordinal(), false, "Okrąg o środku i punkcie");
		e.setDescription(productTitle);
		e.addName(Translator.translate("Okrąg"));
		e.addName(Translator.translate("Równanie okręgu"));
		e.addName(Translator.translate("Promień"));
		e.addName(Translator.translate("Pole"));
		e.addName(Translator.translate("Średnica"));
		entries.add(e);
		e = new SearchEntry(ConstructionType.CircleByMiddlePointAndRadius.ordinal(), Translator.translate("Okrąg o środku i promieniu"), Translator.translate("Równanie okręgu na podstawie środka i promienia") + ", " + Translator.translate("Średnica") + ", " + Translator.translate("Pole") + ", " + Translator.translate("Obwód"), null, TopicIcons.circleByMiddleAndRadiusIcon, Color.rgb(181, 30, 30), Product.CoordinateSystem.ordinal(), false, "Okrąg o środku i promieniu");
		e.setDescription(productTitle);
		e.addName(Translator.translate("Okrąg"));
		e.addName(Translator.translate("Równanie okręgu"));
		e.addName(Translator.translate("Promień"));
		e.addName(Translator.translate("Pole"));
		e.addName(Translator.translate("Średnica"));
		entries.add(e);
		e = new SearchEntry(ConstructionType.CircleByThreePoints.ordinal(), Translator.translate("Okrąg o trzech punktach"), Translator.translate("Równanie okręgu na podstawie trzech punktów na okręgu") + ", " + Translator.translate("Promień okręgu") + ", " + Translator.translate("Średnica") + ", " + Translator.translate("Pole") + ", " + Translator.translate("Obwód"), null, TopicIcons.circleByThreePointsIcon, Color.rgb(181, 30, 30), Product.CoordinateSystem.ordinal(), false, "Okrąg o trzech punktach");
		e.setDescription(productTitle);
		e.addName(Translator.translate("Okrąg"));
		e.addName(Translator.translate("Równanie okręgu"));
		e.addName(Translator.translate("Promień"));
		e.addName(Translator.translate("Pole"));
		e.addName(Translator.translate("Średnica"));
		entries.add(e);
		e = new SearchEntry(ConstructionType.CircleByRadiusAndTwoPoints.ordinal(), Translator.translate("Okrąg o promieniu i dwóch punktach"), Translator.translate("Równanie okręgu na podstawie promienia i dwóch punktów na okręgu") + ", " + Translator.translate("Promień okręgu") + ", " + Translator.translate("Średnica") + ", " + Translator.translate("Pole") + ", " + Translator.translate("Obwód"), null, TopicIcons.circleByRadiusAndTwoPointsIcon, Color.rgb(181, 30, 30), Product.CoordinateSystem.ordinal(), false, "Okrąg o promieniu i dwóch punktach");
		e.setDescription(productTitle);
		e.addName(Translator.translate("Okrąg"));
		e.addName(Translator.translate("Równanie okręgu"));
		e.addName(Translator.translate("Promień"));
		e.addName(Translator.translate("Pole"));
		e.addName(Translator.translate("Średnica"));
		entries.add(e);
		// The seven question-form names cover the separate relative positions of two circles, each
		// as its own name on this one entry.
		e = new SearchEntry(ConstructionType.TwoCirclesLocation.ordinal(), Translator.translate("Wzajemne położenie dwóch okręgów"), Translator.translate("Określa czy okręgi są styczne, rozłączne, współśrodkowe lub się przecinają") + ", " + Translator.translate("Punkt styczności") + ", " + Translator.translate("Punkt przecięcia"), null, TopicIcons.twoCirclesLocationIcon, Color.rgb(181, 30, 30), Product.CoordinateSystem.ordinal(), !hasPoints, "Wzajemne położenie dwóch okręgów");
		e.setDescription(productTitle);
		e.addName(Translator.translate("Czy okręgi są styczne?"));
		e.addName(Translator.translate("Czy okręgi są styczne wewnętrznie?"));
		e.addName(Translator.translate("Czy okręgi są styczne zewnętrznie?"));
		e.addName(Translator.translate("Czy okręgi są rozłączne wewnętrznie?"));
		e.addName(Translator.translate("Czy okręgi są rozłączne zewnętrznie?"));
		e.addName(Translator.translate("Czy okręgi są współśrodkowe?"));
		e.addName(Translator.translate("Czy okręgi się przecinają?"));
		entries.add(e);
		e = new SearchEntry(ConstructionType.CircleLineLocation.ordinal(), Translator.translate("Wzajemne położenie okręgu i prostej"), Translator.translate("Określa czy prosta jest styczna, sieczna czy rozłączna z okręgiem") + ", " + Translator.translate("Punkt styczności") + ", " + Translator.translate("Punkt przecięcia"), null, TopicIcons.circleLineLocationIcon, Color.rgb(181, 30, 30), Product.CoordinateSystem.ordinal(), !hasPoints, "Wzajemne położenie okręgu i prostej");
		e.setDescription(productTitle);
		e.addName(Translator.translate("Czy prosta jest styczna do okręgu?"));
		e.addName(Translator.translate("Czy prosta przecina okrąg?"));
		e.addName(Translator.translate("Czy prosta i okrąg są rozłączne?"));
		entries.add(e);
		e = new SearchEntry(ConstructionType.CirclePointLocation.ordinal(), Translator.translate("Wzajemne położenie okręgu i punktu"), Translator.translate("Określa czy punkt leży na okręgu, wewnątrz okręgu czy poza nim"), null, TopicIcons.circlePointLocationIcon, Color.rgb(181, 30, 30), Product.CoordinateSystem.ordinal(), false, "Wzajemne położenie okręgu i punktu");
		e.setDescription(productTitle);
		e.addName(Translator.translate("Czy punkt leży na okręgu?"));
		e.addName(Translator.translate("Czy punkt leży poza okręgiem?"));
		e.addName(Translator.translate("Czy punkt leży wewnątrz okręgu?"));
		entries.add(e);
		// The circle reflection and translation entries pass the transformation colour, not this
		// section's colour, and their flag is !hasPoints.
		e = new SearchEntry(ConstructionType.ReflectCircleAboutLine.ordinal(), Translator.translate("Symetria okręgu względem prostej"), Translator.translate("Prosta") + ", " + Translator.translate("Okrąg") + ", " + Translator.translate("Prosta do symetrii"), null, TopicIcons.reflectCircleAboutLineIcon, Color.rgb(232, 78, 15), Product.CoordinateSystem.ordinal(), !hasPoints, "Symetria okręgu względem prostej");
		e.setDescription(productTitle);
		e.addName(Translator.translate("Prosta do symetrii"));
		e.addName(Translator.translate("Okrąg"));
		entries.add(e);
		e = new SearchEntry(ConstructionType.ReflectCircleAboutPoint.ordinal(), Translator.translate("Symetria okręgu względem punktu"), Translator.translate("Prosta") + ", " + Translator.translate("Okrąg") + ", " + Translator.translate("Punkt do symetrii"), null, TopicIcons.reflectCircleAboutPointIcon, Color.rgb(232, 78, 15), Product.CoordinateSystem.ordinal(), !hasPoints, "Symetria okręgu względem punktu");
		e.setDescription(productTitle);
		e.addName(Translator.translate("Punkt do symetrii"));
		e.addName(Translator.translate("Okrąg"));
		entries.add(e);
		e = new SearchEntry(ConstructionType.TranslateCircleByVector.ordinal(), Translator.translate("Przesunięcie okręgu o wektor"), Translator.translate("Okrąg") + ", " + Translator.translate("Wektor"), null, TopicIcons.translateCircleByVectorIcon, Color.rgb(232, 78, 15), Product.CoordinateSystem.ordinal(), !hasPoints, "Przesunięcie okręgu o wektor");
		e.setDescription(productTitle);
		e.addName(Translator.translate("Wektor"));
		e.addName(Translator.translate("Okrąg"));
		entries.add(e);
		
		// Last section header; its three angle topics repeat its colour.
		e = new SearchEntry(Translator.translate("Kąty"), Color.rgb(0, 160, 219));
		entries.add(e);
		// The custom title set below is the same text as the constructor title, so the displayed
		// wording does not change for this entry.
		e = new SearchEntry(ConstructionType.AngleBisector.ordinal(), Translator.translate("Dwusieczna kąta"), Translator.translate("Dwusieczna kąta na podstawie trzech punktów"), null, TopicIcons.angleBisectorIcon, Color.rgb(0, 160, 219), Product.CoordinateSystem.ordinal(), false, "Dwusieczna kąta");
		e.setCustomTitle(Translator.translate("Dwusieczna kąta"));
		e.setDescription(productTitle);
		entries.add(e);
		// The custom title matches the previous entry's, so the two angle bisector topics share a
		// displayed title and an untranslated key and differ only in id, subtitle, icon and flag.
		e = new SearchEntry(ConstructionType.AngleBisectorOfTwoLines.ordinal(), Translator.translate("Dwusieczna kąta między prostymi"), Translator.translate("Dwusieczna kąta między dwiema prostymi"), null, TopicIcons.angleBisectorOfTwoLinesIcon, Color.rgb(0, 160, 219), Product.CoordinateSystem.ordinal(), !hasPoints, "Dwusieczna kąta");
		e.setDescription(productTitle);
		e.setCustomTitle(Translator.translate("Dwusieczna kąta"));
		entries.add(e);
		// Last entry; its flag is !hasPoints, and like the two entries above it has no added
		// names.
		e = new SearchEntry(ConstructionType.AngleValue.ordinal(), Translator.translate("Kąt"), Translator.translate("Wartość kąta na podstawie trzech punktów"), null, TopicIcons.angleValueIcon, Color.rgb(0, 160, 219), Product.CoordinateSystem.ordinal(), !hasPoints, "Kąt");
		e.setDescription(productTitle);
		entries.add(e);
	}

}

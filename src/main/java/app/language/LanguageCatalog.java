/*
 * Maps display names of languages to translation files under the Languages assets folder and loads
 * the chosen one into Translator. The map is a static field that each constructor call replaces,
 * either with the given list or with a built-in list whose insertion order becomes the display
 * order. The static queries read whichever map was set last.
 */
package app.language;

import android.content.res.AssetManager;

import app.config.Product;
import app.i18n.Translator;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class LanguageCatalog {
	private static LinkedHashMap<String, String> languages = new LinkedHashMap<String, String>(3);
	private final String defaultLanguage = "English";
	
	public LanguageCatalog(LinkedHashMap<String, String> list, Product type) {
		if (list == null) {
			languages = new LinkedHashMap<String, String>(10);
			languages.put("English", "english.data");
			if (type == Product.GeometrySolver)
				languages.put("čeština", "czech.data");
			languages.put("Deutsch", "deutsch.data");
			languages.put("español", "espanol.data");
			languages.put("français", "francais.data");
			languages.put("italiano", "italiano.data");
			languages.put("Nederlands", "dutch.data");
			// polski has no file. It counts as available, and loading it clears the replacements
			// instead of reading a file.
			languages.put("polski", null);
			languages.put("português", "portuguese.data");
			languages.put("română", "romanian.data");
			languages.put("русский", "russian.data");
			languages.put("Türkçe", "turkish.data");
			languages.put("svenska", "svenska.data");
			if (type == Product.GeometrySolver)
				languages.put("українська", "ukrainian.data");
		}
		else languages = list;
	}
	
	public static boolean isAvailable(String language) {
		if (languages == null)
			return true;
		if (language.equalsIgnoreCase("polski"))
			return true;
		return languages.get(language) == null ? false : true;
	}
	
	private String findFileName(String languageName) {
		if (languageName.equalsIgnoreCase("polski"))
			return null;
		String fileName = languages.get(languageName);
		// An unknown name falls back to the English file; for example, "Klingon" loads
		// english.data.
		if (fileName == null) {
			fileName = languages.get(defaultLanguage);
			if (fileName == null) 
				return null;
		}
		return fileName;
	}
	
	public static CharSequence[] getLanguageNames(boolean systemWide) {
		CharSequence[] items = null;
		
		if (systemWide) {
			// With systemWide, the array is one longer and index 0 holds the translated
			// "<Systemowy>" entry; twelve languages give thirteen items.
			items = new CharSequence[languages.size() + 1]; 
			items[0] = Translator.translate("<Systemowy>");
		}
		else items = new CharSequence[languages.size()];

		int i = systemWide ? 1 : 0;
		for (String language : languages.keySet()) {
			items[i] = language;
			i++;
		}
		return items;
	}
	
	public void loadLanguage(AssetManager assetManager, String languageName) {
		String fileName = findFileName(languageName);
		if (fileName == null) {
			Translator.setReplacements(null);
			return;
		}
		
		InputStream stream = null;
		Map<String, String> map = new HashMap<String, String>();
		
	    try {
	    	stream = assetManager.open("Languages/" + fileName);
	    	BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
	    	if (stream != null) {
	    	    String line;
	    	    while ((line = reader.readLine()) != null) {
	    	       // Only lines that split into exactly two parts are kept; a line with no >>> or
	    	       // with a second one is skipped.
	    	       String[] tokens = line.split(">>>");
	    	       if (tokens.length == 2) 
	    	    	   map.put(tokens[0], tokens[1]);
	    	    }
	    	}
	    	stream.close();
	    } catch (IOException ex) { 
	        // On a read failure this returns before setReplacements, leaving the previous table in
	        // place.
	        ex.printStackTrace();
	        return;
	    }
	    Translator.setReplacements(map);
	}
	
}

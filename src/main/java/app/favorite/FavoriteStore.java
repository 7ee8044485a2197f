/*
 * Keeps favorites per category both in SharedPreferences and in a static map from category index
 * to item values. add2 and remove2 write the preferences and then update the map, load rebuilds
 * the map from the stored keys, and getFavorites turns the map into SearchEntry objects through
 * StepManager. Every map change sets a static flag that getFavorites clears. Until load or add2
 * has run, getFavorites returns null and isFavorite returns false.
 */
package app.favorite;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.config.Product;
import app.search.SearchEntry;
import nan.sydetra.step.dashboard.StepManager;

public class FavoriteStore {

    public static void add2(int index, int value, Context context) {
        // Without a context nothing is written and the map stays as it is.
        if(context != null) {
            SharedPreferences sharedPref = context.getSharedPreferences("FavoritePreferences", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            // The key alone records the favorite: category 3 and item 12 give "3_12". The stored 1
            // is never read back.
            editor.putInt(String.valueOf(index) + "_" + String.valueOf(value), 1);
            editor.apply();
            addToCache(index, value);
        }
    }

    private static void addToCache(int index, int value) {
        if(favoritesByCategory == null) {
            favoritesByCategory = new HashMap<Integer, List<Integer>>();
        }
        if(favoritesByCategory.containsKey(index)) {
            if(favoritesByCategory.get(index) == null) {
                favoritesByCategory.put(index, new ArrayList<Integer>());
            }
            // Values stay unique within a category, so adding the same favorite twice leaves one
            // copy.
            if(!favoritesByCategory.get(index).contains(value)) favoritesByCategory.get(index).add(value);
        }
        else {
            favoritesByCategory.put(index, new ArrayList<Integer>());
            favoritesByCategory.get(index).add(value);
        }
        changed = true;
    }

    public static boolean hasChanges() {
        return changed;
    }

    public static List<SearchEntry> getFavorites() {
        if(favoritesByCategory == null) {
            return null;
        }
        List<SearchEntry> entries = new ArrayList<SearchEntry>();
        // HashMap key order is unspecified, so categories come out in no fixed order, while items
        // within a category keep the order they were added in.
        for(int category : favoritesByCategory.keySet()) {
            for(int _item : favoritesByCategory.get(category)) {
                SearchEntry entry = StepManager.getItem(category, _item);
                // geometry entries missing from the solver list are looked up among the theorems
                if((entry == null) && (category == Product.GeometrySolver.ordinal())) {
                    entry = StepManager.getItem(Product.Theorems.ordinal(), _item);
                }
                // An item that neither lookup finds is added as null.
                entries.add(entry);
            }
        }
        changed = false;
        return entries;
    }

    public static void load(Context context) {
        loadFromPreferences(context);
    }

    public static boolean isFavorite(int index, int value) {
        if(favoritesByCategory == null || favoritesByCategory.size() == 0) {
            return false;
        }
        if(!favoritesByCategory.containsKey(index)) {
            return false;
        }
        return favoritesByCategory.get(index).contains(value);
    }

    private static void loadFromPreferences(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("FavoritePreferences", Context.MODE_PRIVATE);
        String stringValue;
        String[] splitData;
        if(sharedPref != null) {
            // Each load replaces the whole map, and addToCache then sets the change flag, so the
            // next hasChanges reports true.
            favoritesByCategory = new HashMap<Integer, List<Integer>>();
            for (String key : sharedPref.getAll().keySet()) {
                stringValue = key;
                splitData = stringValue.split("_");
                // Every stored key must have the add2 form of two integers joined by an
                // underscore; any other key makes the indexing or parseInt throw.
                addToCache(Integer.parseInt(splitData[0]), Integer.parseInt(splitData[1]));
            }
        }
    }

    public static void remove2(int index, int value, Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("FavoritePreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.remove(String.valueOf(index) + "_" + String.valueOf(value));
        editor.apply();
        removeFromCache(index, value);
    }

    private static void removeFromCache(int index, int value) {
        if(favoritesByCategory == null) {
            return;
        }
        if(favoritesByCategory.containsKey(index)) {
            // Integer.valueOf selects remove(Object), so value 2 is removed from [5, 2] by value
            // rather than by index. An emptied list stays in the map.
            favoritesByCategory.get(index).remove(Integer.valueOf(value));
        }
        changed = true;
    }

    private static boolean changed;
    private static Map<Integer, List<Integer>> favoritesByCategory;
}

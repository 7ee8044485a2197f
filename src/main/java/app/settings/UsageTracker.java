/*
 * Keeps usage state in static fields: chosen options per parameter, whether the tutorial and
 * wizard still need showing, whether the app was rated, and a count of visited solutions. load
 * fills all of them from four SharedPreferences files and must run before the getters are used.
 * Each mark or save method writes its file with apply and updates the matching field at once, so
 * reads stay current without reloading.
 */
package app.settings;

import android.content.Context;
import android.content.SharedPreferences;

import app.search.SearchEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UsageTracker {


    /**
     * Maps each entry order to the solver keys saved for it; it stays null until loadOptions runs,
     * so addOption and saveOption need load to have been called.
     */
    private static Map<Integer, List<Integer>> optionsMap;

    private static boolean showTutorial;

    private static boolean wasRated;

    /**
     * -1 means no visit has been counted or stored yet.
     */
    private static int visitedSolutionCount = -1;

    private static boolean showWizard;

    /**
     * Adds solverId at most once per paramId, creating the list when the key is absent or mapped
     * to null, so repeated saves produce no duplicates.
     */
    private static void addOption(int paramId, int solverId) {
        if (optionsMap.containsKey(paramId)) {
            if (optionsMap.get(paramId) == null)
                optionsMap.put(paramId,new ArrayList<>());

            if (!optionsMap.get(paramId).contains(solverId))
                optionsMap.get(paramId).add(solverId);
        }
        else {
            optionsMap.put(paramId,new ArrayList<>());
            optionsMap.get(paramId).add(solverId);
        }
    }

    public static void markTutorialShown(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("TutorialPreferences", Context.MODE_PRIVATE).edit();
        // Only the key's presence matters: loadTutorialState sets showTutorial with contains, not
        // from the stored value.
        editor.putInt("showed_tutorial", 1);
        editor.apply();

        showTutorial = false;
    }

    public static void markWizardShown(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("WizardPreferences", Context.MODE_PRIVATE).edit();
        editor.putInt("showed_wizard", 1);
        editor.apply();

        showWizard = false;
    }

    /**
     * Returns null when nothing is loaded or no option is recorded for that id.
     */
    public static List<Integer> getOptions(int paramId) {
        if (optionsMap != null)
            if (optionsMap.containsKey(paramId))
                return optionsMap.get(paramId);

        return null;
    }

    public static void load(Context context) {
        loadOptions(context);
        loadTutorialState(context);
        loadWizardState(context);
        loadVisited(context);
    }
    private static void loadOptions(Context context) {
            SharedPreferences prefs = context.getSharedPreferences("OptionPreferences", Context.MODE_PRIVATE);
            if (prefs != null) {
                optionsMap = new HashMap<>();
                Map<String, ?> allEntries = prefs.getAll();
                String[] keyData;
                // Keys have the form "order_key", e.g. "3_17" adds solver 17 under 3; a key
                // without two integer parts makes this loop throw.
                for (String key:allEntries.keySet()) {
                    keyData = key.split("_");
                    addOption(Integer.parseInt(keyData[0]) ,Integer.parseInt(keyData[1]));
                }
            }
    }

    private static void loadVisited(Context context) {
        SharedPreferences getPrefs = context.getSharedPreferences("VisitedPreferences", Context.MODE_PRIVATE);

        wasRated = getPrefs.contains("was_rated");
        visitedSolutionCount = getPrefs.getInt("visited_solution_count", -1);
    }

    private static void loadTutorialState(Context context) {
            SharedPreferences getPrefs = context.getSharedPreferences("TutorialPreferences", Context.MODE_PRIVATE);

            showTutorial = !getPrefs.contains("showed_tutorial");
    }

    private static void loadWizardState(Context context) {
        SharedPreferences getPrefs = context.getSharedPreferences("WizardPreferences", Context.MODE_PRIVATE);

        showWizard = !getPrefs.contains("showed_wizard");
    }


    public static void saveOption(SearchEntry entry, Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("OptionPreferences", Context.MODE_PRIVATE).edit();
        // The stored int is only a marker; the key itself carries both ids.
        editor.putInt(String.valueOf(entry.getOrder()) + "_" + String.valueOf(entry.getKey()), 1);
        editor.apply();


        addOption(entry.getOrder(),entry.getKey());
    }

    public static void markRated(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("VisitedPreferences", Context.MODE_PRIVATE).edit();
        editor.putBoolean("was_rated", true);
        editor.apply();

        wasRated = true;
    }

    public static void countVisit(Context context) {

        // Once rated, visits are no longer counted.
        if (wasRated)
            return;

        SharedPreferences getPrefs = context.getSharedPreferences("VisitedPreferences", Context.MODE_PRIVATE);

        // The first counted visit starts at 1 instead of incrementing -1 to 0.
        if (visitedSolutionCount != -1)
            ++visitedSolutionCount;
        else
            visitedSolutionCount = 1;


        SharedPreferences.Editor editor = getPrefs.edit();
        editor.putInt("visited_solution_count", visitedSolutionCount);
        editor.apply();
    }

    /**
     * True only at the exact counts 10, 20, 40, 60 or 100 and only while unrated, so the 10th
     * visit prompts and the 11th does not.
     */
    public static boolean shouldPromptRating() {
        if (!wasRated)
            if (visitedSolutionCount == 10 || visitedSolutionCount == 20 || visitedSolutionCount == 40 || visitedSolutionCount == 60 || visitedSolutionCount == 100)
                return true;

        return false;
    }

    public static boolean isShowTutorial() {
        return showTutorial;
    }

    public static boolean isShowWizard() {
        return showWizard;
    }
}

/*
 * Builds an in-code settings screen with four entries (language, decimal places, a decimal-results
 * switch and theme) and saves each change into the "NaNSolversFiles" shared preferences before
 * running that setting's side effect. Each preference is seeded from AppConfig when the screen is
 * created. Every change listener goes through saveSetting, which writes only when the value
 * differs from AppConfig's current one and reports whether it did. Language changes then reapply
 * the locale and reload app state, precision changes update MathUtils, and theme changes restart
 * the app. The fragment also acts as a page for its host activity, passing pushes on to it and
 * removing itself on back.
 */
package app.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;

import androidx.fragment.app.Fragment;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;
import androidx.preference.SwitchPreferenceCompat;

import app.config.AppConfig;
import app.i18n.Translator;
import calc.expr.MathUtils;
import nan.ApplicationBase.FragmentHost;
import nan.sydetra.R;
import nan.sydetra.step.AppSetup;
import nan.sydetra.step.NewMainActivity;
import nan.sydetra.step.dashboard.StepManager;

import static app.config.AppConfig.getLanguageOrDefault;
import static app.language.LanguageCatalog.getLanguageNames;

public class SettingsFragment extends PreferenceFragmentCompat implements nan.ApplicationBase.FragmentPage {
    ListPreference languagePref;
    SwitchPreferenceCompat resultsInDecimalPref;
    ListPreference decimalPrecisionPref;
    ListPreference themePref;
    /**
     * Store that saveSetting writes to; it is only assigned in onCreatePreferences, so saveSetting
     * depends on that having run first.
     */
    private SharedPreferences prefs;
    protected app.screens.Screen menuItem;

    protected app.screens.FragmentKind fragmentType;
    protected String title;
    @Override
    public boolean isBackAllowed() {
        return showBackButton;
    }

    /**
     * isBackAllowed returns this flag; it starts true and nothing in this class changes it.
     */
    protected boolean showBackButton = true;

    @Override
    public boolean isBusy() {
        return false;
    }
    /**
     * Fixes the page identity and title at construction; setHasOptionsMenu(true) is what makes the
     * fragment receive onCreateOptionsMenu, where the menu is emptied.
     */
    public SettingsFragment() {

        fragmentType = app.screens.FragmentKind.MainFragment;
        menuItem = app.screens.Screen.Settings;
        setHasOptionsMenu(true);
        title = Translator.translate("Ustawienia");

    }

    @Override
    public void setHolder(nan.ApplicationBase.FragmentHolder fragmentHolder) {

    }

    @Override
    public void refresh() {

    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        // Clearing after the superclass call removes every item already in the menu, so the
        // toolbar shows no options while this page is on screen.
        menu.clear();
    }

    @Override
    public void pushFragment(nan.ApplicationBase.FragmentPage f) {

            // The push is only forwarded when the hosting activity implements FragmentHost;
            // otherwise the call does nothing.
            if (getActivity() instanceof nan.ApplicationBase.FragmentHost)
                ((nan.ApplicationBase.FragmentHost)getActivity()).pushFragment(f);

    }


    /**
     * Removes this page first, then lets a NewMainActivity host update itself for whichever
     * fragment is now current; other hosts only see the removal.
     */
    @Override
    public void goBack() {
        navigateHome();
        if (getActivity() instanceof NewMainActivity)
            ((NewMainActivity)getActivity()).updateForCurrentFragment();
    }


    /**
     * commitAllowingStateLoss lets the removal go through even after the activity has saved its
     * state, where a plain commit would throw.
     */
    private void navigateHome() {
        // 8194: fragment close transition
        getActivity().getSupportFragmentManager().beginTransaction().setTransition(8194).remove(this).commitAllowingStateLoss();
    }

    /**
     * Applies the new locale through AppSetup, then resets the step state, refreshes the host
     * toolbar and reloads favourites from the context, in that order.
     */
    private void applyLanguage(Context context, String lang) {
        AppSetup.applyLanguage(context, context.getAssets(), context.getResources(), lang);
        StepManager.reset();

        refreshActivity();
        app.favorite.FavoriteStore.load(context);
    }

    /**
     * Returns true only when the key is one of the four known ones and the new value differs from
     * what AppConfig reports; unknown keys and unchanged values write nothing and return false.
     * Numeric values go through Integer.valueOf, so they must be the integer strings from the
     * entry arrays, e.g. "5" for precision or "-1" for theme, while the switch passes "true" or
     * "false". commit writes synchronously, so the value is stored before the caller's side effect
     * runs.
     */
    private boolean saveSetting(String key, String prefValue) {
        Context context = getPreferenceManager().getContext();
        if (key.equals("language")) {
            if (!AppConfig.getLanguage(context).equals(prefValue)) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("language", prefValue);
                editor.commit();
                return true;
            }
        } else if (key.equals("decimalPrecision")) {
            if (AppConfig.getDecimalPrecision(context) != Integer.valueOf(prefValue)) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("decimalPrecision", Integer.valueOf(prefValue));
                editor.commit();
                return true;
            }
        } else if (key.equals("resultsInDecimal")) {
            if (AppConfig.isResultsInDecimal(context) != Boolean.valueOf(prefValue)) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("resultsInDecimal", Boolean.valueOf(prefValue));
                editor.commit();
                return true;
            }
        } else if (key.equals("theme")) {
            if (AppConfig.getTheme(context) != Integer.valueOf(prefValue)) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("theme", Integer.valueOf(prefValue));
                editor.commit();
                return true;
            }
        }
        return false;
    }

    private void refreshActivity() {
        if (getActivity() instanceof FragmentHost)
           ((FragmentHost)getActivity()).refreshToolbar();

    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Every preference is built in code on a screen made by the preference manager rather than
        // inflated from a resource.
        Context context = getPreferenceManager().getContext();

        PreferenceScreen preferenceScreen = getPreferenceManager().createPreferenceScreen(context);
        // Mode 0 is Context.MODE_PRIVATE.
        prefs = context.getSharedPreferences("NaNSolversFiles",0);
        PreferenceCategory generalSettingsCategory = new PreferenceCategory(context);
        generalSettingsCategory.setKey("general_category");
        generalSettingsCategory.setTitle(Translator.translate("Ustawienia ogólne"));
        preferenceScreen.addPreference(generalSettingsCategory);

        languagePref = new ListPreference(context);
        CharSequence[] langC = getLanguageNames(true);

        languagePref.setEntries(langC);
        CharSequence[] langCValues = getLanguageNames(true);
        // The first language entry keeps its display name but stores "-1" as its value, so picking
        // it saves "-1"; the other entries store the names returned by getLanguageNames.
        langCValues[0] = "-1";
        languagePref.setEntryValues(langCValues);
        languagePref.setIcon(nan.sydetra.R.drawable.language);
        languagePref.setKey("language");
        languagePref.setTitle(Translator.translate("Wybierz język"));

        languagePref.setNegativeButtonText(Translator.translate("Anuluj"));
        languagePref.setDialogTitle(Translator.translate("Wybierz język"));
        generalSettingsCategory.addPreference(languagePref);
        // The raw stored value selects the dialog's checked entry, while the summary text comes
        // from getLanguageOrDefault instead.
        languagePref.setValue(AppConfig.getLanguage(context));
        languagePref.setSummary(getLanguageOrDefault(context));

        languagePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {

                // The summary is updated from the chosen entry's label before saving, so it
                // changes even when saveSetting finds the value unchanged.
                String stringValue = newValue.toString();

                ListPreference listPreference = (ListPreference) preference; // cast the preference to ListPreference
                int selectedListPreferenceIndex = listPreference.findIndexOfValue(stringValue);
                preference.setSummary(listPreference.getEntries()[selectedListPreferenceIndex]); // show the selected entry as summary


                // Locale and app state are reapplied only when saveSetting actually stored a
                // different language; reselecting the current one does nothing more.
                if (saveSetting(preference.getKey(),stringValue))
                        applyLanguage(context, stringValue);
                // Returning true accepts the change, so the preference also keeps the new value
                // itself.
                return true;
            }

        });

        decimalPrecisionPref = new ListPreference(context);
        // Labels and values are both "2" to "8", so the label found for a selected value is that
        // same number.
        decimalPrecisionPref.setEntries(new String[]{"2","3","4","5","6","7","8"});
        decimalPrecisionPref.setIcon(R.drawable.decimal_places);

        String[] decimalPrecisionPrefNames = {"2","3","4","5","6","7","8"};

        decimalPrecisionPref.setEntryValues(decimalPrecisionPrefNames);
        decimalPrecisionPref.setKey("decimalPrecision");
        decimalPrecisionPref.setTitle(Translator.translate("Ilość miejsc po przecinku"));
        decimalPrecisionPref.setNegativeButtonText(Translator.translate("Anuluj"));
        decimalPrecisionPref.setDialogTitle(Translator.translate("Wybierz ilość miejsc po przecinku"));
        generalSettingsCategory.addPreference(decimalPrecisionPref);
        // The summary shows the number itself, e.g. a saved precision of 4 gives value and summary
        // "4".
        String decPrecStr = Integer.toString(AppConfig.getDecimalPrecision(context));
        decimalPrecisionPref.setValue(decPrecStr);
        decimalPrecisionPref.setSummary(decPrecStr);




        decimalPrecisionPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {


            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {

                String stringValue = newValue.toString();

                ListPreference listPreference = (ListPreference) preference; // cast the preference to ListPreference
                int selectedListPreferenceIndex = listPreference.findIndexOfValue(stringValue);
                preference.setSummary(listPreference.getEntries()[selectedListPreferenceIndex]); // show the selected entry as summary

                // MathUtils gets the new number of decimal places at once, but only when it
                // differs from the saved one.
                if (saveSetting(preference.getKey(),stringValue))
                        MathUtils.setDecimalPlaces(Integer.valueOf(stringValue));
                return true;
            }

        });

        resultsInDecimalPref = new SwitchPreferenceCompat(context);


        resultsInDecimalPref.setKey("resultsInDecimal");
        resultsInDecimalPref.setTitle(Translator.translate("Wyniki jako liczby dziesiętne"));
        resultsInDecimalPref.setIcon(R.drawable.show_as_decimals);
        generalSettingsCategory.addPreference(resultsInDecimalPref);
        resultsInDecimalPref.setChecked(AppConfig.isResultsInDecimal(context));

        String summaryText = Translator.translate("Jeśli włączone to wyniki obliczeń będą prezentowane jako liczby dziesiętne");

        // A translation equal to "-" leaves the switch without a summary.
        if (!summaryText.equals("-"))
            resultsInDecimalPref.setSummary(summaryText);

        resultsInDecimalPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                String stringValue = newValue.toString();
                // The result of saveSetting is not used, so no other action follows this change.
                saveSetting(preference.getKey(),stringValue);
                return true;
            }

        });

        themePref = new ListPreference(context);
        String[] themeNames = {Translator.translate("<Systemowy>"),Translator.translate("Jasny"),Translator.translate("Ciemny")};
        themePref.setEntries(themeNames);
        // Values are matched by position to the three labels above: "-1" to the first, "1" to the
        // second, "2" to the third.
        String[] themeValues = {"-1","1","2"};
        themePref.setEntryValues(themeValues);
        themePref.setIcon(R.drawable.dark_model);
        themePref.setKey("theme");
        themePref.setTitle(Translator.translate("Motyw"));
        themePref.setNegativeButtonText(Translator.translate("Anuluj"));
        themePref.setDialogTitle(Translator.translate("Wybierz motyw"));
        generalSettingsCategory.addPreference(themePref);

        int theme = AppConfig.getTheme(context);
        themePref.setValue(Integer.toString(theme));

        // Any stored value other than 1 or 2, including -1, shows the first label; e.g. 2 shows
        // the third.
        String valueDescription =  Translator.translate("<Systemowy>");
        if (theme == 1)
            valueDescription = Translator.translate("Jasny");
        else
        if (theme == 2)
            valueDescription = Translator.translate("Ciemny");

        themePref.setSummary(valueDescription);

        themePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                String stringValue = newValue.toString();
                ListPreference listPreference = (ListPreference) preference; // cast the preference to ListPreference
                int selectedListPreferenceIndex = listPreference.findIndexOfValue(stringValue);
                preference.setSummary(listPreference.getEntries()[selectedListPreferenceIndex]); // show the selected entry as summary
                // A different theme leads to an app restart through StepManager; choosing the same
                // theme does nothing further.
                if (saveSetting(preference.getKey(),stringValue))
                    StepManager.restartApp(context);
                return true;
            }

        });

        // The screen is attached only after all four preferences and their listeners are in place.
        setPreferenceScreen(preferenceScreen);
    }

    @Override
    public app.screens.Screen getMenuModel() {
        return menuItem;
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    @Override
    public app.screens.FragmentKind getDataModel() {return fragmentType;}

    @Override
    public String getTitle() {
        return title;
    }
}

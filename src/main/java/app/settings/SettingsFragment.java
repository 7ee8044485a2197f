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
import static core.language.Languages.getLanguageNames;

/**
 * Settings screen built in code: language, decimal precision, decimal results and theme, all
 * stored in the "NaNSolversFiles" preferences file.
 */
public class SettingsFragment extends PreferenceFragmentCompat implements nan.ApplicationBase.FragmentPage {
    ListPreference languagePref;
    SwitchPreferenceCompat resultsInDecimalPref;
    ListPreference decimalPrecisionPref;
    ListPreference themePref;
    private SharedPreferences prefs;
    protected app.screens.Screen menuItem;

    protected app.screens.FragmentKind fragmentType;
    protected String title;
    @Override
    public boolean showsBackButton() {
        return showBackButton;
    }

    protected boolean showBackButton = true;

    @Override
    public boolean handleBackPressed() {
        return false;
    }
    public SettingsFragment() {

        fragmentType = app.screens.FragmentKind.MainFragment;
        menuItem = app.screens.Screen.Settings;
        z1(true);
        title = Translator.translate("Ustawienia");

    }

    @Override
    public void setFragmentHolder(nan.ApplicationBase.FragmentHolder fragmentHolder) {

    }

    @Override
    public void refresh() {

    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        // Clears the menu so this screen shows none of the host's options.
        menu.clear();
    }

    @Override
    public void pushFragment(nan.ApplicationBase.FragmentPage f) {

            // Pushing only works when the hosting activity is a FragmentHost; otherwise the
            // request is dropped silently.
            if (y() instanceof nan.ApplicationBase.FragmentHost)
                ((nan.ApplicationBase.FragmentHost)y()).pushFragment(f);

    }


    @Override
    public void close() {
        // Removes this fragment first, so the activity updates for the fragment that is now on
        // top.
        navigateHome();
        if (y() instanceof NewMainActivity)
            ((NewMainActivity)y()).updateForCurrentFragment();
    }


    private void navigateHome() {
        // 8194: fragment close transition
        y().t().i().u(8194).o(this).h();
    }

    /**
     * Order matters: resources switch to the new language first, then step state is cleared and
     * the toolbar refreshed, and favorites are reloaded last under the new language.
     */
    private void applyLanguage(Context context, String lang) {
        AppSetup.applyLanguage(context, context.getAssets(), context.getResources(), lang);
        StepManager.reset();

        refreshActivity();
        app.favorite.FavoriteStore.load(context);
    }

    /**
     * Writes a value only when it differs from the current stored one and returns true only then,
     * so callers run side effects such as a language reload or restart only on a real change. Keys
     * other than the four listed always return false.
     */
    private boolean saveSetting(String key, String prefValue) {
        Context context = K1().c();
        if (key.equals("language")) {
            if (!AppConfig.getLanguage(context).equals(prefValue)) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("language", prefValue);
                // commit() writes synchronously, so the value is stored before a language reload
                // or app restart reads it.
                editor.commit();
                return true;
            }
        } else if (key.equals("decimalPrecision")) {
            // Integer.valueOf throws NumberFormatException on a non-numeric value; the list values
            // here are always numeric strings.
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
        if (y() instanceof FragmentHost)
           ((FragmentHost)y()).refreshToolbar();

    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        Context context = K1().c();

        PreferenceScreen preferenceScreen = K1().a(context);
        prefs = context.getSharedPreferences("NaNSolversFiles",0);
        PreferenceCategory generalSettingsCategory = new PreferenceCategory(context);
        generalSettingsCategory.o0("general_category");
        generalSettingsCategory.x0(Translator.translate("Ustawienia ogólne"));
        preferenceScreen.D0(generalSettingsCategory);

        languagePref = new ListPreference(context);
        CharSequence[] langC = getLanguageNames(true);

        languagePref.R0(langC);
        CharSequence[] langCValues = getLanguageNames(true);
        // Entry 0 is stored as "-1" rather than its display name, so choosing the first language
        // saves "-1" while the other entries save their name.
        langCValues[0] = "-1";
        languagePref.S0(langCValues);
        languagePref.m0(nan.sydetra.R.drawable.language);
        languagePref.o0("language");
        languagePref.x0(Translator.translate("Wybierz język"));

        languagePref.K0(Translator.translate("Anuluj"));
        languagePref.J0(Translator.translate("Wybierz język"));
        generalSettingsCategory.D0(languagePref);
        languagePref.T0(AppConfig.getLanguage(context));
        languagePref.u0(getLanguageOrDefault(context));

        languagePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {

                String stringValue = newValue.toString();

                ListPreference listPreference = (ListPreference) preference; // cast the preference to ListPreference
                // L0 returns the index of the value within the entry values, so the summary shows
                // the matching display entry. An unknown value would give -1 and an out-of-bounds
                // index.
                int selectedListPreferenceIndex = listPreference.L0(stringValue);
                preference.u0(listPreference.M0()[selectedListPreferenceIndex]); // show the selected entry as summary


                // The language is applied only when saveSetting reports a change, so reselecting
                // the current language does nothing.
                if (saveSetting(preference.o(),stringValue))
                        applyLanguage(context, stringValue);
                return true;
            }

        });

        decimalPrecisionPref = new ListPreference(context);
        decimalPrecisionPref.R0(new String[]{"2","3","4","5","6","7","8"});
        decimalPrecisionPref.m0(R.drawable.decimal_places);

        // Display names and stored values are identical, so "5" means five decimal places.
        String[] decimalPrecisionPrefNames = {"2","3","4","5","6","7","8"};

        decimalPrecisionPref.S0(decimalPrecisionPrefNames);
        decimalPrecisionPref.o0("decimalPrecision");
        decimalPrecisionPref.x0(Translator.translate("Ilość miejsc po przecinku"));
        decimalPrecisionPref.K0(Translator.translate("Anuluj"));
        decimalPrecisionPref.J0(Translator.translate("Wybierz ilość miejsc po przecinku"));
        generalSettingsCategory.D0(decimalPrecisionPref);
        String decPrecStr = Integer.toString(AppConfig.getDecimalPrecision(context));
        decimalPrecisionPref.T0(decPrecStr);
        decimalPrecisionPref.u0(decPrecStr);




        decimalPrecisionPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {


            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {

                String stringValue = newValue.toString();

                ListPreference listPreference = (ListPreference) preference; // cast the preference to ListPreference
                int selectedListPreferenceIndex = listPreference.L0(stringValue);
                preference.u0(listPreference.M0()[selectedListPreferenceIndex]); // show the selected entry as summary

                if (saveSetting(preference.o(),stringValue))
                        MathUtils.setDecimalPlaces(Integer.valueOf(stringValue));
                return true;
            }

        });

        resultsInDecimalPref = new SwitchPreferenceCompat(context);


        resultsInDecimalPref.o0("resultsInDecimal");
        resultsInDecimalPref.x0(Translator.translate("Wyniki jako liczby dziesiętne"));
        resultsInDecimalPref.m0(R.drawable.show_as_decimals);
        generalSettingsCategory.D0(resultsInDecimalPref);
        resultsInDecimalPref.E0(AppConfig.isResultsInDecimal(context));

        String summaryText = Translator.translate("Jeśli włączone to wyniki obliczeń będą prezentowane jako liczby dziesiętne");

        // A translation of "-" means no summary is wanted for this language, so the summary is
        // left unset.
        if (!summaryText.equals("-"))
            resultsInDecimalPref.u0(summaryText);

        resultsInDecimalPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                String stringValue = newValue.toString();
                // The switch passes a Boolean, so its string form is "true" or "false", which
                // Boolean.valueOf parses back.
                saveSetting(preference.o(),stringValue);
                return true;
            }

        });

        themePref = new ListPreference(context);
        String[] themeNames = {Translator.translate("<Systemowy>"),Translator.translate("Jasny"),Translator.translate("Ciemny")};
        themePref.R0(themeNames);
        // "-1" follows the system theme, 1 is light and 2 is dark; the summary below maps any
        // other stored value to the system label.
        String[] themeValues = {"-1","1","2"};
        themePref.S0(themeValues);
        themePref.m0(R.drawable.dark_model);
        themePref.o0("theme");
        themePref.x0(Translator.translate("Motyw"));
        themePref.K0(Translator.translate("Anuluj"));
        themePref.J0(Translator.translate("Wybierz motyw"));
        generalSettingsCategory.D0(themePref);

        int theme = AppConfig.getTheme(context);
        themePref.T0(Integer.toString(theme));

        String valueDescription =  Translator.translate("<Systemowy>");
        if (theme == 1)
            valueDescription = Translator.translate("Jasny");
        else
        if (theme == 2)
            valueDescription = Translator.translate("Ciemny");

        themePref.u0(valueDescription);

        themePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                String stringValue = newValue.toString();
                ListPreference listPreference = (ListPreference) preference; // cast the preference to ListPreference
                int selectedListPreferenceIndex = listPreference.L0(stringValue);
                preference.u0(listPreference.M0()[selectedListPreferenceIndex]); // show the selected entry as summary
                if (saveSetting(preference.o(),stringValue))
                    StepManager.restartApp(context);
                return true;
            }

        });

        V1(preferenceScreen);
    }

    @Override
    public app.screens.Screen getScreen() {
        return menuItem;
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    @Override
    public app.screens.FragmentKind getFragmentKind() {return fragmentType;}

    @Override
    public String getTitle() {
        return title;
    }
}

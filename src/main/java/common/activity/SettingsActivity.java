/*
 * Shows the app's settings as a PreferenceActivity and writes changed values to its own
 * shared-preferences file when the screen stops. onCreate loads preferences.xml, fills its first
 * three categories with programmatically built preferences, and seeds each one from the current
 * AppConfig values. Each change listener only refreshes a summary; the actual save happens in
 * onStop via savePreferences, which compares every widget against AppConfig. If anything changed,
 * or the caller passed exit=1, the activity finishes and the process is terminated with
 * System.exit(2).
 */
package common.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.view.Window;
import android.widget.LinearLayout;

import app.config.AppConfig;
import app.grid.KeyboardSize;
import app.i18n.Translator;
import app.language.LanguageCatalog;
import app.ui.RowStyle;
import app.ui.StyledRowView;
import nans.app.R;

public class SettingsActivity extends PreferenceActivity
{
	/**
	 * Assigned as the last step of onCreate; savePreferences needs it, so onStop depends on
	 * onCreate having completed.
	 */
	private SharedPreferences preferences;
	private CheckBoxPreference tutorialPreference;
	private CheckBoxPreference resultsInDecimalPreference;
	private ListPreference languagePreference;
	private ListPreference keyboardSizePreference;
	private ListPreference decimalPrecisionPreference;
	/**
	 * Set by savePreferences whenever at least one stored value differs from its widget.
	 */
	private boolean restartRequired=false;
	/**
	 * Taken from the "exit" extra; true only when that extra equals 1.
	 */
	private boolean exitOnStop=false;
	
	@Override
	@SuppressWarnings("deprecation")
	public void onCreate(Bundle savedInstanceState)  
	{
		
		// Called before super.onCreate and setContentView, since a window feature must be
		// requested before content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settingslayout);
		addPreferencesFromResource(R.xml.preferences);  
		Context context=getApplicationContext();
		 
		// When the key is absent, exitOnStop keeps its default of false.
		if(getIntent().getExtras().containsKey("exit"))
		{
			int exitStop=getIntent().getExtras().getInt("exit");
			if(exitStop==1)
				exitOnStop=true;
			else
				exitOnStop=false;
		}
		 
        
		StyledRowView titleView=new StyledRowView(SettingsActivity.this, RowStyle.Title);
		titleView.setTextValue(Translator.translate("Ustawienia"));
		
		// -1 keeps the title's default background; an absent key reads as 0.
		int topBackground=getIntent().getExtras().getInt("topBackground");
		 
		if(topBackground!=-1)
			titleView.setBackgroundResource(topBackground); 
				
				
		LinearLayout ll = (LinearLayout)findViewById(R.id.mainLayout);
		ll.addView(titleView);
		           
		PreferenceScreen screen = getPreferenceScreen(); 
		
		
		// Categories are fetched by position, so preferences.xml must declare general, keyboard
		// and about categories at indexes 0, 1 and 2, in that order.
		PreferenceCategory common=(PreferenceCategory)screen.getPreference(0);
		common.setTitle(Translator.translate("Ustawienia ogólne"));
		
		
		tutorialPreference = new CheckBoxPreference(this);
        // The key string "turorial" is written the same way in savePreferences; both must stay
        // identical.
        tutorialPreference.setKey("turorial");
		tutorialPreference.setTitle(Translator.translate("Pokazuj przewodnik") );
		common.addPreference(tutorialPreference);
		tutorialPreference.setChecked(AppConfig.isTutorialEnabled(context));
		String summaryText=Translator.translate("Je\u015bli w\u0142\u0105czone to po uruchomieniu aplikacji zobaczysz ikonk\u0119 przewodnika");
		// A translation of "-" means "no summary", so the summary is left unset.
		if(!summaryText.equals("-") )
			tutorialPreference.setSummary(summaryText);
		
		languagePreference = new ListPreference(this);
		CharSequence[] langEntries=LanguageCatalog.getLanguageNames(true);
		languagePreference.setEntries(langEntries);  
		
		// Entry values mirror the names, except the first, whose stored value becomes "-1".
		CharSequence[] langEntriesValues=LanguageCatalog.getLanguageNames(true);
		langEntriesValues[0]="-1";
		languagePreference.setEntryValues(langEntriesValues);
		languagePreference.setKey("language");
		languagePreference.setTitle(Translator.translate("Wybierz j\u0119zyk"));
		languagePreference.setNegativeButtonText(Translator.translate("Anuluj"));
		languagePreference.setDialogTitle(Translator.translate("Wybierz j\u0119zyk")) ;
		common.addPreference(languagePreference);   
		languagePreference.setValue(AppConfig.getLanguage(context));
		// The stored value comes from getLanguage, while the visible summary comes from
		// getLanguageOrDefault.
		languagePreference.setSummary(AppConfig.getLanguageOrDefault(context));
		
		languagePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
        {
                // Looks up the display name for the chosen value and shows it as the summary.
                // Returning true lets the new value be accepted.
                public boolean onPreferenceChange(Preference preference, Object newValue)
                {            
                    String val=newValue.toString();
                    int index=languagePreference.findIndexOfValue(val);
                    languagePreference.setSummary(languagePreference.getEntries()[index]);
                    return true;
                }
        });
		
		decimalPrecisionPreference = new ListPreference(this);
		// Entries and values are the same digit strings, so the summary shows exactly the stored
		// precision, from 2 to 8.
		String[] decimalPrecisionEntries={"2","3","4","5","6","7","8"};
		decimalPrecisionPreference.setEntries(decimalPrecisionEntries);  
		
		String[] decimalPrecisionEntriesValues={"2","3","4","5","6","7","8"};
		decimalPrecisionPreference.setEntryValues(decimalPrecisionEntriesValues);
		decimalPrecisionPreference.setKey("decimalPrecision");
		decimalPrecisionPreference.setTitle(Translator.translate("Ilo\u015b\u0107 miejsc po przecinku"));
		decimalPrecisionPreference.setNegativeButtonText(Translator.translate("Anuluj"));
		decimalPrecisionPreference.setDialogTitle(Translator.translate("Wybierz ilo\u015b\u0107 miejsc po przecinku")) ;
		common.addPreference(decimalPrecisionPreference);   
		int decPrecision=AppConfig.getDecimalPrecision(context);
		
		String prec=Integer.toString(decPrecision);
		decimalPrecisionPreference.setValue(prec);
		decimalPrecisionPreference.setSummary(prec);
		
		decimalPrecisionPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
        {
                public boolean onPreferenceChange(Preference preference, Object newValue)
                {            
                    String val=newValue.toString();
                    int index=decimalPrecisionPreference.findIndexOfValue(val);
                    decimalPrecisionPreference.setSummary(decimalPrecisionPreference.getEntries()[index]);
                    return true;
                }
        });
		
		
		
		resultsInDecimalPreference = new CheckBoxPreference(this);
		resultsInDecimalPreference.setKey("resultsInDecimal");
		resultsInDecimalPreference.setTitle(Translator.translate("Wyniki jako liczby dziesi\u0119tne") );
		common.addPreference(resultsInDecimalPreference);
		resultsInDecimalPreference.setChecked(AppConfig.isResultsInDecimal(context));
		summaryText=Translator.translate("Je\u015bli w\u0142\u0105czone to wyniki oblicze\u0144 b\u0119d\u0105 prezentowane jako liczby dziesi\u0119tne");
		if(!summaryText.equals("-") )
			resultsInDecimalPreference.setSummary(summaryText);
		
		PreferenceCategory keyboard=(PreferenceCategory)screen.getPreference(1);
		keyboard.setTitle(Translator.translate("Ustawienia klawiatury"));
		
        
        
		
		
		keyboardSizePreference = new ListPreference(this);
		String[] keyboardSizeEntries={ Translator.translate("Ma\u0142a"), Translator.translate("Du\u017ca")};
		keyboardSizePreference.setEntries(keyboardSizeEntries);  
		
		// Values are enum ordinals as strings, so savePreferences can parse them back with
		// Integer.valueOf.
		String[] keyboardSizeEntriesValues={Integer.toString(KeyboardSize.Small.ordinal()),Integer.toString(KeyboardSize.Big.ordinal())};
		keyboardSizePreference.setEntryValues(keyboardSizeEntriesValues);
		keyboardSizePreference.setKey("keyboardSize");
		keyboardSizePreference.setTitle(Translator.translate("Klawiatura"));
		keyboardSizePreference.setNegativeButtonText(Translator.translate("Anuluj"));
		keyboardSizePreference.setDialogTitle(Translator.translate("Klawiatura")) ;
		keyboard.addPreference(keyboardSizePreference);
		
		// Any stored size other than the Small or Big ordinal falls back to Small. For example, a
		// stored 7 would show and save as Small.
		int keyboardSize=AppConfig.getKeyboardSize(context);
		int valueSize=KeyboardSize.Small.ordinal();
		if(keyboardSize==KeyboardSize.Big.ordinal() || keyboardSize==KeyboardSize.Small.ordinal())
			valueSize=keyboardSize;
		String val=Integer.toString(valueSize);
		keyboardSizePreference.setValue(val);
		       
        // The value was just set from the entry values array, so the lookup finds its display
        // label.
        int index=keyboardSizePreference.findIndexOfValue(val);
        keyboardSizePreference.setSummary(keyboardSizePreference.getEntries()[index]);
        
        keyboardSizePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
        {
                public boolean onPreferenceChange(Preference preference, Object newValue)
                {            
                   String value=newValue.toString();
                    int index=keyboardSizePreference.findIndexOfValue(value);
                    keyboardSizePreference.setSummary(keyboardSizePreference.getEntries()[index]);
                    return true;
                }
        });


        
        PreferenceCategory ownInfo=(PreferenceCategory)screen.getPreference(2);
        ownInfo.setTitle(Translator.translate("O programie"));
       
        Preference version=new Preference(this);
        version.setKey( "version");
        version.setTitle( Translator.translate("Wersja")); 
        String versionName=AppConfig.getAppVersion(context);
        version.setSummary(versionName);
        ownInfo.addPreference(version);
        
        
        // Mode 0 is Context.MODE_PRIVATE. This is the file savePreferences writes into.
        preferences=context.getSharedPreferences("NaNSolversFiles", 0);
        
           
	}
	@Override 
	protected void onStop()
	{
		
		// Saving must happen before the process can be terminated below, since it also decides
		// restartRequired.
		savePreferences();
		
		super.onStop();
        // On any change the activity finishes and System.exit(2) ends the whole process.
        // exitOnStop does the same even when nothing changed.
        if(restartRequired)
        {
        	this.finish(); 
           	System.exit(2);
        }
        else if(exitOnStop )
        {
        	
        	this.finish();
        	System.exit(2);
        }
        
	}
	/**
	 * Compares each of the five settings read through AppConfig with its widget. Only keys that
	 * differ are put into the editor, and each difference sets restartRequired. If nothing
	 * differs, commit writes nothing new.
	 */
	private void savePreferences()
	{
		Context context=this.getApplicationContext();
		SharedPreferences.Editor editor = preferences.edit();
		
		
		if(AppConfig.isTutorialEnabled(context)!=tutorialPreference.isChecked())
		{
			editor.putBoolean("turorial", tutorialPreference.isChecked());
			restartRequired=true;
		}
		String lang=AppConfig.getLanguage(context);
		if(!lang.equals(languagePreference.getValue()))
		{
			editor.putString("language", languagePreference.getValue());
			restartRequired=true;
		}
		int keyboardSize=AppConfig.getKeyboardSize(context);
		// The value is always one of the numeric strings from the entry values arrays, so
		// Integer.valueOf parses it.
		int value=Integer.valueOf(keyboardSizePreference.getValue());
		
		if(keyboardSize!=value)
		{
			editor.putInt("keyboardSize",(  Integer.valueOf(keyboardSizePreference.getValue())) );
			restartRequired=true;
		}
		
		int decPrecision=AppConfig.getDecimalPrecision(context);
		int newDecPrecision=Integer.valueOf(decimalPrecisionPreference.getValue());
		if(decPrecision!=newDecPrecision)
		{
			editor.putInt("decimalPrecision",(  Integer.valueOf(decimalPrecisionPreference.getValue())) );
			restartRequired=true;
		}
		
		if(AppConfig.isResultsInDecimal(context)!=resultsInDecimalPreference.isChecked())
		{
			editor.putBoolean("resultsInDecimal", resultsInDecimalPreference.isChecked());
			restartRequired=true;
		}
		
		// commit() writes synchronously, so the changes are on disk before onStop may call
		// System.exit.
		editor.commit();
	}
	
	  
}

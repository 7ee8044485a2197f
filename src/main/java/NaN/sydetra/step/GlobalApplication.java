package nan.sydetra.step;

import android.content.Context;

import base.config.LibraryConfig;
import calc.expr.MathUtils;

import c.o.b_2;

import java.util.Locale;

import nan.sydetra.step.dashboard.StepManager;

public class GlobalApplication extends b_2
{
	@Override
	protected void attachBaseContext(Context base) 
	{
        super.attachBaseContext(base);
        c.o.a_2.k(this);
    }
	
	@Override
	public void onCreate()
	{
		super.onCreate();
		// Precision is read before the language check so both settings are in place before the
		// theme is applied.
		int decimals = LibraryConfig.getDecimalPrecision(this.getApplicationContext());
		MathUtils.setDecimalPlaces(decimals);
		// The system display language is compared with one fixed name; only an exact match
		// switches number formatting to a comma decimal separator.
		boolean certainLanguage = Locale.getDefault().getDisplayLanguage().equals("\u0627\u0644\u0639\u0631\u0628\u064a\u0629");
		MathUtils.setCommaDecimal(certainLanguage);
		StepManager.applyTheme(getApplicationContext());
	}
}

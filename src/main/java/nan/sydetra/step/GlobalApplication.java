/*
 * Does process-wide setup before any activity runs. It installs MultiDex when the base context is
 * attached, then sets MathUtils's decimal places from the stored precision. It switches MathUtils
 * to comma decimals when the default locale's display language equals one fixed name, and it
 * applies the theme.
 */
package nan.sydetra.step;

import android.content.Context;

import app.config.AppConfig;
import calc.expr.MathUtils;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import java.util.Locale;

import nan.sydetra.step.dashboard.StepManager;

public class GlobalApplication extends MultiDexApplication
{
	@Override
	protected void attachBaseContext(Context base) 
	{
        super.attachBaseContext(base);
        MultiDex.install(this);
    }
	
	@Override
	public void onCreate()
	{
		super.onCreate();
		int decimals = AppConfig.getDecimalPrecision(this.getApplicationContext());
		MathUtils.setDecimalPlaces(decimals);
		boolean certainLanguage = Locale.getDefault().getDisplayLanguage().equals("\u0627\u0644\u0639\u0631\u0628\u064a\u0629");
		MathUtils.setCommaDecimal(certainLanguage);
		StepManager.applyTheme(getApplicationContext());
	}
}

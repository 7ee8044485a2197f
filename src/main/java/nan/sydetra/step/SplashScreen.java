/*
 * Full-screen launch screen that sets AppConfig.statusCode to 1 and then opens the main activity.
 * When premium is not enabled or is disabled, it first queries owned products and moves on only
 * after the result arrives and a short delay passes. Otherwise it starts the main activity at once
 * from a background thread.
 */
package nan.sydetra.step;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.store.billing.BillingHelper;

public class SplashScreen extends AppCompatActivity
{
	/**
	 * Delay in milliseconds before leaving, used only after the billing query returns.
	 */
	private static int splashDelayMs = 250;
	/**
	 * Non-null only when the billing query was started, which tells onDestroy to destroy the
	 * billing manager.
	 */
	private BillingManager helper;
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags
            (WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		AppConfig.statusCode = 1;
		if (!AppConfig.premiumEnabled || AppConfig.disabled)
		{
			BillingManager billingManager = BillingManager.getInstance(this);
			helper = billingManager;
			try
			{
				billingManager.queryOwnedProducts(this, new BillingManager.OwnedProductsCallback() 
				{
					@Override
					public void onOwnedProductsLoaded(OwnedProductsResult statistics)
					{
						// A failed query shows its message and still continues to the main
						// activity; a successful one stores the owned products as features.
						if (!statistics.getSuccess())
						{
							Toast toast = Toast.makeText(getApplicationContext(), statistics.getMessage(), Toast.LENGTH_LONG);
							toast.show();
							
						}
						else
						{
							AppConfig.setFeatures(statistics.getProducts());
						}
						Thread thread = new Thread() {
							@Override
							public void run() 
							{
								try {
									sleep(splashDelayMs);
									Intent intent = new Intent(SplashScreen.this, nan.sydetra.step.NewMainActivity.class);
									SplashScreen.this.startActivity(intent);
									SplashScreen.this.finish();
								} catch (Exception e) {
									// Any failure while sleeping or starting the main activity
									// just finishes the splash screen.
									finish();
								}
							}
						};
						thread.start();
					}
				});
				
			}
			catch (BillingHelper.BillingException e1)
			{
				e1.printStackTrace();
			}
		}
		else
		{
			Thread thread = new Thread() {
				@Override
				public void run() 
				{
					try
					{
						Intent intent = new Intent(SplashScreen.this, nan.sydetra.step.NewMainActivity.class);
						startActivity(intent);
						finish();
					}
					catch (Exception e) 
					{
						finish();
					}
				}
			};
			thread.start();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (helper != null) 
		{
			try {
				BillingManager.destroy();
			} catch (BillingHelper.BillingException exception) {
				exception.printStackTrace();
			}
			helper = null;
		}
		System.gc();
	}
}

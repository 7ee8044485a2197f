package nan.sydetra;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import common.activity.TitleBarActivity;
import core.utils.Dimens;
import core.controls.AppIconView;
import core.controls.FeatureGridView;
import core.localization.Localizer;
import core.settings.AppSettings;
import core.settings.ProFeature;

import java.util.ArrayList;
import java.util.List;

/**
 * Purchase screen: one large "all in one" option on top, then a grid of single-feature options.
 * Every option view goes into optionViews so a finished purchase can refresh all icons together.
 */
public class PurchaseActivity extends TitleBarActivity
{
	private PurchaseHelper purchaseHelper;
	List<AppIconView> optionViews;
	private FeatureGridView featureGrid;
	
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.purchase_activity);
        // Built before any option is created; startPurchase walks this list after a purchase
        // completes.
        optionViews=new ArrayList<AppIconView>();
        LinearLayout mainLayout=(LinearLayout)findViewById(R.id.mainLayout);
        LinearLayout rootLayout=(LinearLayout)findViewById(R.id.rootLayout);
        mainLayout.setBackgroundResource(R.drawable.bacgroundmain);
        this.purchaseHelper=new PurchaseHelper();
        // Cleared before createTitleBar, which probably reads it while building the bar.
        titleButtonVisible=false;
        createTitleBar(Localizer.translate("Zakupy"),rootLayout,rootLayout);
        getTitleBar().setBackgroundResource(R.drawable.paneltop);
        LinearLayout.LayoutParams params;
        
        //Title - all in one
        params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity=Gravity.CENTER;
        TextView allInOneText=new TextView(getApplicationContext());
        allInOneText.setTextColor(Color.rgb(232,78,15));
        allInOneText.setGravity(Gravity.CENTER_HORIZONTAL);
        allInOneText.setTypeface(null,Typeface.BOLD);
        allInOneText.setLayoutParams(params);
        allInOneText.setTextSize(Dimens.scaleTextSize(19.0f));
        allInOneText.setPadding(0, Dimens.toPixels(10), 0, Dimens.toPixels(3));
        allInOneText.setText(Localizer.translate("Wszystko w jednym"));
        mainLayout.addView(allInOneText);
        
        //Horizontal separator
        View horizontalSeparator=new View(getApplicationContext());
        horizontalSeparator.setPadding(Dimens.toPixels(10), Dimens.toPixels(100), Dimens.toPixels(10), Dimens.toPixels(100));
        LinearLayout.LayoutParams separatorParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,Dimens.toPixels(1));
        separatorParams.setMargins(Dimens.toPixels(10), 0, Dimens.toPixels(10), 0);
        horizontalSeparator.setLayoutParams(separatorParams);
        horizontalSeparator.setBackgroundColor(Color.rgb(232, 78, 15));
        mainLayout.addView(horizontalSeparator);
        
        //all in one option
        AppIconView buyAllIcon=new AppIconView(getApplicationContext(),true);
        // Disabled once everything is bought, so a repeat purchase cannot start from this icon.
        buyAllIcon.setEnabled(!AppSettings.getInstance().isPurchased(ProFeature.All));
        buyAllIcon.setLabel(Localizer.translate(""),Color.rgb(232,78,15));
        // Raw value with no Dimens.toPixels scaling, unlike the paddings around it.
        buyAllIcon.setMinimumHeight(84);
        buyAllIcon.setImageAndSelectedImage(getFeatureIcon(ProFeature.All));
        buyAllIcon.setLayoutParams(params);
        buyAllIcon.setPadding(Dimens.toPixels(3),Dimens.toPixels(10),Dimens.toPixels(3),Dimens.toPixels(15));
        // The tag holds the feature enum; the purchase callback casts getTag() back to ProFeature
        // to pick each icon, so every view in optionViews needs a ProFeature tag.
        buyAllIcon.setTag(ProFeature.All);
        optionViews.add(buyAllIcon);
        buyAllIcon.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View view) 
			{
				startPurchase(ProFeature.All, view);
			}
		});
        mainLayout.addView(buyAllIcon);
        
        //title - other options
        TextView otherOptionsText=new TextView(getApplicationContext());
        otherOptionsText.setTextColor(Color.rgb(115,123,207));
        otherOptionsText.setGravity(Gravity.CENTER_HORIZONTAL);
        otherOptionsText.setTypeface(null,Typeface.BOLD);
        otherOptionsText.setLayoutParams(params);
        otherOptionsText.setTextSize(Dimens.scaleTextSize(16.0f));
        otherOptionsText.setPadding(0, Dimens.toPixels(15), 0, Dimens.toPixels(3));
        otherOptionsText.setText(Localizer.translate("Pozostałe dostępne opcje:"));
        mainLayout.addView(otherOptionsText);
        
        //Horizontal separator 2
        View horizontalSeparator2=new View(getApplicationContext());
        horizontalSeparator2.setPadding(Dimens.toPixels(10), Dimens.toPixels(100), Dimens.toPixels(10), Dimens.toPixels(100));
        // Reuses separatorParams from the first separator, so both lines share the same 1px height
        // and margins.
        horizontalSeparator2.setLayoutParams(separatorParams);
        horizontalSeparator2.setBackgroundColor(Color.BLUE);
        mainLayout.addView(horizontalSeparator2);
        
        //The other options - grid
        featureGrid=new FeatureGridView(getApplicationContext());
        DisplayMetrics metrics=new DisplayMetrics(); 
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
        	// In landscape the column count grows with the aspect ratio, three per unit of width
        	// over height. For example, 1920x1080 gives 3*1.777 = 5.33, truncated to 5 columns.
        	// This code also runs in onConfigurationChanged and should stay in step with it.
        	int columnCount=(int)(3*(((float)metrics.widthPixels/(float)metrics.heightPixels)));
        	featureGrid.setColumnCount(columnCount);
        }           	       
        else
        {
        	featureGrid.setColumnCount(3);
        }
        featureGrid.setVerticalPadding(Dimens.toPixels(15));
        featureGrid.setPadding(Dimens.toPixels(7),Dimens.toPixels(5),Dimens.toPixels(3),Dimens.toPixels(5));
        featureGrid.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT,1));
        mainLayout.addView(featureGrid);
              
        //No ads
        AppIconView noAdsIcon=new AppIconView(getApplicationContext(),false);
        optionViews.add(noAdsIcon);
        noAdsIcon.setLabel(Localizer.translate("Brak reklam"),Color.rgb(115,123,207));
        noAdsIcon.setMinimumHeight(84);
        noAdsIcon.setImageAndSelectedImage(getFeatureIcon(ProFeature.Ads));
        noAdsIcon.setTag(ProFeature.Ads);
        // Unlike the other options, this one is enabled while ads are still on, not through
        // isPurchased.
        noAdsIcon.setEnabled(AppSettings.getInstance().isAdsEnabled());
        noAdsIcon.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View view) 
			{
				startPurchase(ProFeature.Ads,view);
			}           				
		});
        featureGrid.addView(noAdsIcon);
        
        //GeometrySolver
        AppIconView geometryProIcon=new AppIconView(getApplicationContext(),false);
        optionViews.add(geometryProIcon);
        geometryProIcon.setLabel(Localizer.translate("Geometria")+" PRO",Color.rgb(232,78,15));
        geometryProIcon.setMinimumHeight(84);
        geometryProIcon.setImageAndSelectedImage(getFeatureIcon(ProFeature.GeometrySolver));
        geometryProIcon.setTag(ProFeature.GeometrySolver);
        geometryProIcon.setEnabled(!AppSettings.getInstance().isPurchased(ProFeature.GeometrySolver));
        geometryProIcon.setOnClickListener(new View.OnClickListener() 
        {				
			@Override
			public void onClick(View v) 
			{
				startPurchase(ProFeature.GeometrySolver, v);
			}
		});
        featureGrid.addView(geometryProIcon);
        
        //quadratic function
        AppIconView quadraticProIcon=new AppIconView(getApplicationContext(),false);
        optionViews.add(quadraticProIcon);
        quadraticProIcon.setLabel(Localizer.translate("Funkcja kwadratowa")+" PRO",Color.rgb(137,42,129));
        quadraticProIcon.setMinimumHeight(84);
        quadraticProIcon.setImageAndSelectedImage(getFeatureIcon(ProFeature.QuadraticFunction));
        quadraticProIcon.setTag(ProFeature.QuadraticFunction);
        quadraticProIcon.setEnabled(!AppSettings.getInstance().isPurchased(ProFeature.QuadraticFunction));
        quadraticProIcon.setOnClickListener(new View.OnClickListener() 
        {				
			@Override
			public void onClick(View v) 
			{
				startPurchase(ProFeature.QuadraticFunction, v);
			}
		});
        featureGrid.addView(quadraticProIcon);
        
        //equations
        AppIconView equationsProIcon=new AppIconView(getApplicationContext(),false);
        optionViews.add(equationsProIcon);
        equationsProIcon.setLabel(Localizer.translate("Układ równań")+" PRO",Color.rgb(181,30,30));
        equationsProIcon.setEnabled(!AppSettings.getInstance().isPurchased(ProFeature.Equations));
        equationsProIcon.setTag(ProFeature.Equations);
        equationsProIcon.setMinimumHeight(84);
        equationsProIcon.setImageAndSelectedImage(getFeatureIcon(ProFeature.Equations));
        equationsProIcon.setOnClickListener(new View.OnClickListener() 
        {				
			@Override
			public void onClick(View v) 
			{
				startPurchase(ProFeature.Equations, v);
			}
		});
        featureGrid.addView(equationsProIcon);
        
        //Linear function
        AppIconView linearProIcon=new AppIconView(getApplicationContext(),false);
        optionViews.add(linearProIcon);
        linearProIcon.setLabel(Localizer.translate("Funkcja liniowa")+" PRO",Color.rgb(0,111,87));
        linearProIcon.setMinimumHeight(84);
        linearProIcon.setImageAndSelectedImage(getFeatureIcon(ProFeature.LinearFunction));
        linearProIcon.setEnabled(!AppSettings.getInstance().isPurchased(ProFeature.LinearFunction));
        linearProIcon.setTag(ProFeature.LinearFunction);
        linearProIcon.setOnClickListener(new View.OnClickListener() 
        {				
			@Override
			public void onClick(View v) 
			{
				startPurchase(ProFeature.LinearFunction, v);
			}
		});
        featureGrid.addView(linearProIcon);
        
        //analytic geometry
        AppIconView analyticGeometryProIcon=new AppIconView(getApplicationContext(),false);
        optionViews.add(analyticGeometryProIcon);
        analyticGeometryProIcon.setLabel(Localizer.translate("Wektory")+" PRO",Color.rgb(0,160,219));
        analyticGeometryProIcon.setMinimumHeight(84);
        analyticGeometryProIcon.setImageAndSelectedImage(getFeatureIcon(ProFeature.AnalyticGeometry));
        analyticGeometryProIcon.setEnabled(!AppSettings.getInstance().isPurchased(ProFeature.AnalyticGeometry));
        analyticGeometryProIcon.setTag(ProFeature.AnalyticGeometry);
        analyticGeometryProIcon.setOnClickListener(new View.OnClickListener() 
        {				
			@Override
			public void onClick(View v) 
			{
				startPurchase(ProFeature.AnalyticGeometry, v);
			}
		});
        featureGrid.addView(analyticGeometryProIcon);
    }
    
    /**
     * Hands the purchase to the helper. The callback disables the clicked view on success, records
     * the feature, and redraws every icon, since buying one option can change how others look.
     */
    private void startPurchase(final ProFeature feature,final View view)
    {
    	this.purchaseHelper.purchase(this, feature,new PurchaseHelper.PurchaseListener()
		{
			@Override
			public void onPurchaseResult(MenuView result) 
			{				
				// A null result is ignored without any message.
				if (result==null)
				{
					return;
				}
				if (result.isSuccess())
				{						
					// Only the tapped view is disabled here; the All case below also disables
					// every other option.
					view.setEnabled(false);	
					Toast.makeText(getApplicationContext(),Localizer.translate("Dziękujemy za zakup nowych funkcjonalności. Wymagany jest restart aplikacji!"),
							       Toast.LENGTH_LONG).show();
						
					switch (result.getFeature())
					{
					// Buying everything also covers ads, so ads are refreshed and every option is
					// locked, not just the one tapped.
					case All:
						MenuItem.setPurchased(result.getFeature());
						MenuItem.refreshAds();
						for (AppIconView icon:optionViews)
						{
							icon.setEnabled(false);
							icon.setImageAndSelectedImage(getFeatureIcon((ProFeature)icon.getTag()));
						}
						break;
					// Ads are refreshed straight away; only the icons are redrawn, because
					// getFeatureIcon now reads the new ads state.
					case Ads:
						MenuItem.setPurchased(result.getFeature());
						MenuItem.refreshAds();
						for (AppIconView icon:optionViews)
						{
							icon.setImageAndSelectedImage(getFeatureIcon((ProFeature)icon.getTag()));
						}
						break;
					default:
						MenuItem.setPurchased(result.getFeature());
						for (AppIconView icon:optionViews)
						{
							icon.setImageAndSelectedImage(getFeatureIcon((ProFeature)icon.getTag()));
						}
						break;
					}
				}
				else if (result.getMessage()!=null)
				{
					Toast.makeText(getApplicationContext(),result.getMessage(), Toast.LENGTH_LONG).show();
				}
			}
		});
    }
    
    /**
     * Picks the drawable for each feature's state, bought or not. For Ads the check is
     * isAdsEnabled; for the others it is isPurchased. An enum value with no case returns -1.
     */
    private int getFeatureIcon(final ProFeature feature)
    {
    	int iconId=-1;
		switch (feature)
		{
		case Ads:
			iconId=AppSettings.getInstance().isAdsEnabled()?R.drawable.noads:R.drawable.noadspurchase;
			break;
		case All:
			iconId=AppSettings.getInstance().isPurchased(ProFeature.All)?R.drawable.allinonepurchase:R.drawable.allinone;
			break;
		case GeometrySolver:
			iconId=AppSettings.getInstance().isPurchased(feature)?R.drawable.geometrypropurchased:R.drawable.geometrypro;
			break;
		case QuadraticFunction:
			iconId=AppSettings.getInstance().isPurchased(feature)?R.drawable.quadraticpropurchase:R.drawable.quadraticpro;
			break;
		case Equations:
			iconId=AppSettings.getInstance().isPurchased(feature)?R.drawable.equationspropurchase:R.drawable.equationspro;
			break;
		case LinearFunction:
			iconId=AppSettings.getInstance().isPurchased(feature)?R.drawable.linearfunctionpropurchase:R.drawable.linearfunctionpro;
			break;
		case AnalyticGeometry:
			iconId=AppSettings.getInstance().isPurchased(feature)?R.drawable.vectorpropurchase:R.drawable.vectorpro;
			break;
		}
		return iconId;
    }
    
    /**
     * Recomputes the grid column count when the orientation changes, with the same rule as
     * onCreate. This only runs if the activity handles configuration changes itself and is not
     * recreated.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);  
        DisplayMetrics metrics=new DisplayMetrics(); 
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
        	int columnCount=(int)(3*(((float)metrics.widthPixels/(float)metrics.heightPixels)));
        	featureGrid.setColumnCount(columnCount);
        }           	       
        else
        {
         	featureGrid.setColumnCount(3);
        }         	
    }
    
    @Override
	protected void onDestroy()
	{
    	// The helper is disposed before the superclass teardown, while the activity is still
    	// valid.
    	if (purchaseHelper!=null)
    	{
    		this.purchaseHelper.dispose();
    	}    	
		super.onDestroy();
	}
    
    /**
     * Billing results reach the helper first; only requests it does not handle fall through to the
     * superclass.
     */
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{       
    	if (this.purchaseHelper==null)
    	{
    		super.onActivityResult(requestCode, resultCode, data);
    	}
    	if (!this.purchaseHelper.handleActivityResult(requestCode, resultCode, data)) 
    	{
    		super.onActivityResult(requestCode, resultCode, data);
        }
    }
    
    
}

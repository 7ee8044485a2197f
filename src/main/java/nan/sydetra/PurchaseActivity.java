/*
 * Builds a purchase screen in code: a highlighted all-in-one tile, then a grid of per-feature
 * tiles, each tagged with its Product and wired to start a purchase through one shared
 * PurchaseHelper. Whether a tile is enabled, and which icon it shows, is read from the store in
 * app.config.AppConfig when the screen is built. After a successful purchase the callback records
 * the feature, disables tiles and re-reads every icon through getFeatureIcon. The helper is
 * created in onCreate, receives results forwarded from onActivityResult and is disposed in
 * onDestroy. The grid's column count follows the orientation both at creation and on configuration
 * changes.
 */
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

import app.guide.GuideActivity;
import app.PaintFactory;
import app.ui.TileView;
import app.ui.ColumnGridView;
import app.i18n.Translator;
import app.config.AdsChecker;
import app.config.AppConfig;
import app.config.Product;

import java.util.ArrayList;
import java.util.List;

public class PurchaseActivity extends GuideActivity
{
	/**
	 * Created once in onCreate and shared by every tile's click handler; onActivityResult forwards
	 * results to it and onDestroy disposes it.
	 */
	private PurchaseHelper purchaseHelper;
	/**
	 * Holds every tile built in onCreate, in insertion order; the purchase callback walks this
	 * list to refresh icons and, for an all-in-one purchase, to disable every tile.
	 */
	List<TileView> optionViews;
	/**
	 * Kept as a field so onConfigurationChanged can recompute its column count after rotation.
	 */
	private ColumnGridView featureGrid;
	
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.purchase_activity);
        optionViews=new ArrayList<TileView>();
        LinearLayout mainLayout=(LinearLayout)findViewById(R.id.mainLayout);
        LinearLayout rootLayout=(LinearLayout)findViewById(R.id.rootLayout);
        mainLayout.setBackgroundResource(R.drawable.bacgroundmain);
        this.purchaseHelper=new PurchaseHelper();
        showGraphic=false;
        showTitle(Translator.translate("Zakupy"),rootLayout,rootLayout);
        getToolbar().setBackgroundResource(R.drawable.paneltop);
        LinearLayout.LayoutParams params;
        
        //Title - all in one
        params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        // This params instance is reused by the all-in-one tile and the second heading, so edits
        // to its width, height or gravity affect all three views.
        params.gravity=Gravity.CENTER;
        TextView allInOneText=new TextView(getApplicationContext());
        allInOneText.setTextColor(Color.rgb(232,78,15));
        allInOneText.setGravity(Gravity.CENTER_HORIZONTAL);
        allInOneText.setTypeface(null,Typeface.BOLD);
        allInOneText.setLayoutParams(params);
        allInOneText.setTextSize(PaintFactory.scaleByFactor(19.0f));
        allInOneText.setPadding(0, PaintFactory.scaleInt(10), 0, PaintFactory.scaleInt(3));
        allInOneText.setText(Translator.translate("Wszystko w jednym"));
        mainLayout.addView(allInOneText);
        
        //Horizontal separator
        View horizontalSeparator=new View(getApplicationContext());
        // The visible size comes from the layout params below: full width minus 10 scaled pixels
        // of margin on each side, and exactly one scaled pixel tall, drawn in the background
        // color.
        horizontalSeparator.setPadding(PaintFactory.scaleInt(10), PaintFactory.scaleInt(100), PaintFactory.scaleInt(10), PaintFactory.scaleInt(100));
        LinearLayout.LayoutParams separatorParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,PaintFactory.scaleInt(1));
        separatorParams.setMargins(PaintFactory.scaleInt(10), 0, PaintFactory.scaleInt(10), 0);
        horizontalSeparator.setLayoutParams(separatorParams);
        horizontalSeparator.setBackgroundColor(Color.rgb(232, 78, 15));
        mainLayout.addView(horizontalSeparator);
        
        //all in one option
        TileView buyAllIcon=new TileView(getApplicationContext(),true);
        // Disabled once the all-in-one bundle is owned, so it cannot be started again; the
        // per-feature tiles below apply the same rule to their own product.
        buyAllIcon.setEnabled(!AppConfig.getStore().isPurchased(Product.All));
        buyAllIcon.setTextAndColor(Translator.translate(""),Color.rgb(232,78,15));
        // setMinimumHeight takes raw pixels, unlike the paddings here, which go through
        // PaintFactory.scaleInt.
        buyAllIcon.setMinimumHeight(84);
        buyAllIcon.setImageAndSelectedImage(getFeatureIcon(Product.All));
        buyAllIcon.setLayoutParams(params);
        buyAllIcon.setPadding(PaintFactory.scaleInt(3),PaintFactory.scaleInt(10),PaintFactory.scaleInt(3),PaintFactory.scaleInt(15));
        // The tag holds the feature enum; the purchase callback casts getTag() back to Product
        // to pick each icon, so every view in optionViews needs a Product tag.
        buyAllIcon.setTag(Product.All);
        optionViews.add(buyAllIcon);
        buyAllIcon.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View view) 
			{
				startPurchase(Product.All, view);
			}
		});
        mainLayout.addView(buyAllIcon);
        
        //title - other options
        TextView otherOptionsText=new TextView(getApplicationContext());
        otherOptionsText.setTextColor(Color.rgb(115,123,207));
        otherOptionsText.setGravity(Gravity.CENTER_HORIZONTAL);
        otherOptionsText.setTypeface(null,Typeface.BOLD);
        otherOptionsText.setLayoutParams(params);
        otherOptionsText.setTextSize(PaintFactory.scaleByFactor(16.0f));
        otherOptionsText.setPadding(0, PaintFactory.scaleInt(15), 0, PaintFactory.scaleInt(3));
        otherOptionsText.setText(Translator.translate("Pozostałe dostępne opcje:"));
        mainLayout.addView(otherOptionsText);
        
        //Horizontal separator 2
        View horizontalSeparator2=new View(getApplicationContext());
        horizontalSeparator2.setPadding(PaintFactory.scaleInt(10), PaintFactory.scaleInt(100), PaintFactory.scaleInt(10), PaintFactory.scaleInt(100));
        // Reuses the first separator's params object, so both separators share the same one-pixel
        // height and side margins.
        horizontalSeparator2.setLayoutParams(separatorParams);
        horizontalSeparator2.setBackgroundColor(Color.BLUE);
        mainLayout.addView(horizontalSeparator2);
        
        //The other options - grid
        featureGrid=new ColumnGridView(getApplicationContext());
        DisplayMetrics metrics=new DisplayMetrics(); 
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Landscape scales the base three columns by the width-to-height ratio and truncates: on a
        // 1920x1080 display, 3 * 1.777 = 5.33 gives 5 columns. Portrait always uses 3.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
        	int columnCount=(int)(3*(((float)metrics.widthPixels/(float)metrics.heightPixels)));
        	featureGrid.setColumnCount(columnCount);
        }           	       
        else
        {
        	featureGrid.setColumnCount(3);
        }
        featureGrid.setVerticalPadding(PaintFactory.scaleInt(15));
        featureGrid.setPadding(PaintFactory.scaleInt(7),PaintFactory.scaleInt(5),PaintFactory.scaleInt(3),PaintFactory.scaleInt(5));
        // Weight 1 lets the grid take the vertical space left after the headings and the
        // all-in-one tile.
        featureGrid.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT,1));
        mainLayout.addView(featureGrid);
              
        //No ads
        TileView noAdsIcon=new TileView(getApplicationContext(),false);
        // The tile is listed before its tag is set; the tag only has to exist by the time a
        // purchase callback reads it, which is after onCreate returns.
        optionViews.add(noAdsIcon);
        noAdsIcon.setTextAndColor(Translator.translate("Brak reklam"),Color.rgb(115,123,207));
        noAdsIcon.setMinimumHeight(84);
        noAdsIcon.setImageAndSelectedImage(getFeatureIcon(Product.Ads));
        noAdsIcon.setTag(Product.Ads);
        // Unlike the other tiles, this one is enabled only by store availability, not by a past
        // purchase; getFeatureIcon picks its icon on the same condition.
        noAdsIcon.setEnabled(AppConfig.getStore().isAvailable());
        noAdsIcon.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View view) 
			{
				startPurchase(Product.Ads,view);
			}           				
		});
        featureGrid.addView(noAdsIcon);
        
        //GeometrySolver
        TileView geometryProIcon=new TileView(getApplicationContext(),false);
        optionViews.add(geometryProIcon);
        // The translated feature name gets an untranslated " PRO" suffix; the tiles that follow
        // use the same pattern.
        geometryProIcon.setTextAndColor(Translator.translate("Geometria")+" PRO",Color.rgb(232,78,15));
        geometryProIcon.setMinimumHeight(84);
        geometryProIcon.setImageAndSelectedImage(getFeatureIcon(Product.GeometrySolver));
        geometryProIcon.setTag(Product.GeometrySolver);
        geometryProIcon.setEnabled(!AppConfig.getStore().isPurchased(Product.GeometrySolver));
        geometryProIcon.setOnClickListener(new View.OnClickListener() 
        {				
			@Override
			public void onClick(View v) 
			{
				startPurchase(Product.GeometrySolver, v);
			}
		});
        featureGrid.addView(geometryProIcon);
        
        //quadratic function
        TileView quadraticProIcon=new TileView(getApplicationContext(),false);
        optionViews.add(quadraticProIcon);
        quadraticProIcon.setTextAndColor(Translator.translate("Funkcja kwadratowa")+" PRO",Color.rgb(137,42,129));
        quadraticProIcon.setMinimumHeight(84);
        quadraticProIcon.setImageAndSelectedImage(getFeatureIcon(Product.QuadraticFunction));
        quadraticProIcon.setTag(Product.QuadraticFunction);
        quadraticProIcon.setEnabled(!AppConfig.getStore().isPurchased(Product.QuadraticFunction));
        quadraticProIcon.setOnClickListener(new View.OnClickListener() 
        {				
			@Override
			public void onClick(View v) 
			{
				startPurchase(Product.QuadraticFunction, v);
			}
		});
        featureGrid.addView(quadraticProIcon);
        
        //equations
        TileView equationsProIcon=new TileView(getApplicationContext(),false);
        optionViews.add(equationsProIcon);
        equationsProIcon.setTextAndColor(Translator.translate("Układ równań")+" PRO",Color.rgb(181,30,30));
        equationsProIcon.setEnabled(!AppConfig.getStore().isPurchased(Product.Equations));
        equationsProIcon.setTag(Product.Equations);
        equationsProIcon.setMinimumHeight(84);
        equationsProIcon.setImageAndSelectedImage(getFeatureIcon(Product.Equations));
        equationsProIcon.setOnClickListener(new View.OnClickListener() 
        {				
			@Override
			public void onClick(View v) 
			{
				startPurchase(Product.Equations, v);
			}
		});
        featureGrid.addView(equationsProIcon);
        
        //Linear function
        TileView linearProIcon=new TileView(getApplicationContext(),false);
        optionViews.add(linearProIcon);
        linearProIcon.setTextAndColor(Translator.translate("Funkcja liniowa")+" PRO",Color.rgb(0,111,87));
        linearProIcon.setMinimumHeight(84);
        linearProIcon.setImageAndSelectedImage(getFeatureIcon(Product.LinearFunction));
        linearProIcon.setEnabled(!AppConfig.getStore().isPurchased(Product.LinearFunction));
        linearProIcon.setTag(Product.LinearFunction);
        linearProIcon.setOnClickListener(new View.OnClickListener() 
        {				
			@Override
			public void onClick(View v) 
			{
				startPurchase(Product.LinearFunction, v);
			}
		});
        featureGrid.addView(linearProIcon);
        
        //analytic geometry
        TileView analyticGeometryProIcon=new TileView(getApplicationContext(),false);
        optionViews.add(analyticGeometryProIcon);
        analyticGeometryProIcon.setTextAndColor(Translator.translate("Wektory")+" PRO",Color.rgb(0,160,219));
        analyticGeometryProIcon.setMinimumHeight(84);
        analyticGeometryProIcon.setImageAndSelectedImage(getFeatureIcon(Product.AnalyticGeometry));
        analyticGeometryProIcon.setEnabled(!AppConfig.getStore().isPurchased(Product.AnalyticGeometry));
        analyticGeometryProIcon.setTag(Product.AnalyticGeometry);
        analyticGeometryProIcon.setOnClickListener(new View.OnClickListener() 
        {				
			@Override
			public void onClick(View v) 
			{
				startPurchase(Product.AnalyticGeometry, v);
			}
		});
        featureGrid.addView(analyticGeometryProIcon);
    }
    
    /**
     * Hands the product to PurchaseHelper together with this activity and a listener. The tapped
     * tile is captured so that the callback can disable exactly that tile on success.
     */
    private void startPurchase(final Product feature,final View view)
    {
    	this.purchaseHelper.purchase(this, feature,new PurchaseHelper.PurchaseListener()
		{
			@Override
			public void onPurchaseResult(MenuView result) 
			{				
				// A null result ends the callback with no message and no change to the UI.
				if (result==null)
				{
					return;
				}
				if (result.isSuccess())
				{						
					// Every successful purchase disables the tapped tile and shows the restart
					// notice before the per-product handling below.
					view.setEnabled(false);	
					Toast.makeText(getApplicationContext(),Translator.translate("Dziękujemy za zakup nowych funkcjonalności. Wymagany jest restart aplikacji!"),
							       Toast.LENGTH_LONG).show();
						
					switch (result.getFeature())
					{
					// Bundle purchase: records the feature, calls AdsChecker.requireAdsRemoved,
					// then disables every tile and refreshes its icon, because the bundle covers
					// all options.
					case All:
						// Features are recorded in nan.sydetra.step.AppConfig, a different class
						// from the imported app.config.AppConfig, whose store decides enabled
						// states and icons.
						nan.sydetra.step.AppConfig.addEnabledFeature(result.getFeature());
						AdsChecker.requireAdsRemoved();
						for (TileView icon:optionViews)
						{
							icon.setEnabled(false);
							icon.setImageAndSelectedImage(getFeatureIcon((Product)icon.getTag()));
						}
						break;
					// No-ads purchase: the same recording and ad removal as the bundle, but the
					// other tiles stay enabled and only their icons are re-read.
					case Ads:
						nan.sydetra.step.AppConfig.addEnabledFeature(result.getFeature());
						AdsChecker.requireAdsRemoved();
						for (TileView icon:optionViews)
						{
							icon.setImageAndSelectedImage(getFeatureIcon((Product)icon.getTag()));
						}
						break;
					// Any single feature: records it without touching ads and re-reads all icons,
					// so the purchased tile can switch to its purchased drawable.
					default:
						nan.sydetra.step.AppConfig.addEnabledFeature(result.getFeature());
						for (TileView icon:optionViews)
						{
							icon.setImageAndSelectedImage(getFeatureIcon((Product)icon.getTag()));
						}
						break;
					}
				}
				else if (result.getMessage()!=null)
				{
					// A failed purchase shows the helper's message when it carries one; otherwise
					// the callback ends silently.
					Toast.makeText(getApplicationContext(),result.getMessage(), Toast.LENGTH_LONG).show();
				}
			}
		});
    }
    
    /**
     * Maps a product to its drawable by asking the store at call time, so a call made after a
     * purchase returns the purchased variant. A Product value not listed in the switch returns -1.
     */
    private int getFeatureIcon(final Product feature)
    {
    	int iconId=-1;
		switch (feature)
		{
		case Ads:
			// Ads depends on store availability rather than purchase state, matching how its tile
			// is enabled in onCreate.
			iconId=AppConfig.getStore().isAvailable()?R.drawable.noads:R.drawable.noadspurchase;
			break;
		case All:
			iconId=AppConfig.getStore().isPurchased(Product.All)?R.drawable.allinonepurchase:R.drawable.allinone;
			break;
		case GeometrySolver:
			iconId=AppConfig.getStore().isPurchased(feature)?R.drawable.geometrypropurchased:R.drawable.geometrypro;
			break;
		case QuadraticFunction:
			iconId=AppConfig.getStore().isPurchased(feature)?R.drawable.quadraticpropurchase:R.drawable.quadraticpro;
			break;
		case Equations:
			iconId=AppConfig.getStore().isPurchased(feature)?R.drawable.equationspropurchase:R.drawable.equationspro;
			break;
		case LinearFunction:
			iconId=AppConfig.getStore().isPurchased(feature)?R.drawable.linearfunctionpropurchase:R.drawable.linearfunctionpro;
			break;
		case AnalyticGeometry:
			iconId=AppConfig.getStore().isPurchased(feature)?R.drawable.vectorpropurchase:R.drawable.vectorpro;
			break;
		}
		return iconId;
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        // Applies the same column rule as onCreate, using freshly read display metrics; only the
        // grid's column count is adjusted, and the rest of the layout stays as built.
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
    	// The helper is released before the superclass teardown runs.
    	if (purchaseHelper!=null)
    	{
    		this.purchaseHelper.dispose();
    	}    	
		super.onDestroy();
	}
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{       
    	if (this.purchaseHelper==null)
    	{
    		super.onActivityResult(requestCode, resultCode, data);
    	}
    	// A result the helper reports as handled stops here; any other result goes on to the
    	// superclass.
    	if (!this.purchaseHelper.handleActivityResult(requestCode, resultCode, data)) 
    	{
    		super.onActivityResult(requestCode, resultCode, data);
        }
    }
    
    
}

package common.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.PaintFactory;
import app.config.AppConfig;
import app.guide.GuideActivity;
import app.guide.MenuBar;
import app.guide.MenuItemType;
import app.guide.MenuListener;
import app.i18n.Translator;
import app.ui.ColumnGridView;
import app.ui.TileView;
import library.util.AppInfo;
import nans.app.R;

import java.util.ArrayList;

public class DisclaimerActivity extends GuideActivity{
	/**
	 * Stays null when the other-apps list is hidden; onConfigurationChanged relies on that null to
	 * skip its work.
	 */
	private ColumnGridView otherAppsGrid;
	/**
	 * Starts true and is set to false only when the "showOtherApps" extra equals 2.
	 */
	private Boolean showOtherApps=true;
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because window features cannot be requested once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.disclaimerlayout);
		isMainActivity=false;
		LinearLayout mainLayout = (LinearLayout) findViewById(R.id.mainLayout); 
		LinearLayout root = (LinearLayout) findViewById(R.id.root);
		
		Context context=getApplicationContext();
		
		this.showTitle(Translator.translate("O programie"),root,mainLayout);
		
		 // The value -1 skips the matching override below. getInt returns 0 for an absent key, so
		 // a caller that wants no override must pass -1 explicitly.
		 int topBackground=getIntent().getExtras().getInt("topBackground");
		 int background=getIntent().getExtras().getInt("background");
		 int logo=getIntent().getExtras().getInt("logo");
		 // Any other value, including 0 for a missing key, keeps the other-apps section.
		 if(getIntent().getExtras().getInt("showOtherApps")==2)
		 {
			 showOtherApps=false;
		 }
		 if(background!=-1)
			root.setBackgroundResource(background);    
			
		if(topBackground!=-1)
		{
			this.getToolbar().setBackgroundResource(topBackground);
		}
		
		// The menu is attached after the toolbar background is set and before any content is added
		// to mainLayout.
		addMenu(context);
		
		// This single params object is shared by the logo and most text views, so each of them
		// fills the width and wraps its height.
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		if(logo!=-1)
		{
			ImageView img_logo= new ImageView(context);
			img_logo.setPadding(0, PaintFactory.scaleInt(10), 0, 0);
			img_logo.setImageResource(logo);
			img_logo.setLayoutParams(params);
			mainLayout.addView(img_logo);
		}
		
		LinearLayout l_middle=new LinearLayout(context);
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		params2.setMargins(PaintFactory.scaleInt(18), PaintFactory.scaleInt(15),  PaintFactory.scaleInt(16), 0);
		l_middle.setLayoutParams(params2);
		l_middle.setBackgroundResource(R.drawable.graybackground);
		l_middle.setOrientation(LinearLayout.VERTICAL);		
		mainLayout.addView(l_middle);
		
		
		
		
		TextView appname=new TextView(context);
		appname.setPadding(0, 0, 0, PaintFactory.scaleInt(15));
		appname.setTextColor(Color.rgb(132, 141, 145));
		appname.setTypeface(null, Typeface.BOLD);
		appname.setGravity(Gravity.CENTER_HORIZONTAL);
		appname.setLayoutParams(params);
		appname.setTextSize(PaintFactory.scaleByFactor(26.0F));
		// The title comes from the fully qualified nan.sydetra.step.AppConfig, not from the
		// imported app.config.AppConfig.
		appname.setText(nan.sydetra.step.AppConfig.getAppTitle(context) );
		l_middle.addView(appname);
		
		TextView copyright=new TextView(context);
		copyright.setTextColor(Color.rgb(132, 141, 145));
		copyright.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		copyright.setLayoutParams(params);
		copyright.setTextSize(PaintFactory.scaleByFactor(14.0F));
		copyright.setText(Translator.translate("Copyright \u00A9 NaN Solvers"));
		l_middle.addView(copyright);
		
		TextView rights=new TextView(context);
		rights.setTextColor(Color.rgb(132, 141, 145));
		rights.setPadding(PaintFactory.scaleInt(0), PaintFactory.scaleInt(0), PaintFactory.scaleInt(0), PaintFactory.scaleInt(3));
		rights.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		rights.setTextSize(PaintFactory.scaleByFactor(14.0F));
		rights.setLayoutParams(params);
		rights.setText(Translator.translate("Wszelkie prawa zastrze\u017cone."));
		l_middle.addView(rights);
		
		// Red box holding the warning texts. Its drawable's top and bottom padding are kept, and
		// only left and right are replaced with 10 scaled units.
		LinearLayout mainBottom=new LinearLayout(context);
		LinearLayout.LayoutParams params_mainBottom = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		params_mainBottom.setMargins(PaintFactory.scaleInt(18), PaintFactory.scaleInt(10),  PaintFactory.scaleInt(16), 0);
		mainBottom.setLayoutParams(params_mainBottom);
		mainBottom.setBackgroundResource(R.drawable.redbackground);
		mainBottom.setPadding(PaintFactory.scaleInt(10), mainBottom.getPaddingTop(), PaintFactory.scaleInt(10), mainBottom.getPaddingBottom());
		mainBottom.setOrientation(LinearLayout.VERTICAL);		
		mainLayout.addView(mainBottom);
		
		
		TextView warning=new TextView(context);
		warning.setTextColor(Color.rgb(195, 128, 119));
		warning.setGravity(Gravity.CENTER_HORIZONTAL );
		warning.setPadding(0, 0, 0, PaintFactory.scaleInt(15));
		warning.setTypeface(null, Typeface.BOLD_ITALIC);
		warning.setTextSize(PaintFactory.scaleByFactor(14.0F));
		warning.setText(Translator.translate("U\u017cywasz aplikacji na w\u0142asne ryzyko."));
		mainBottom.addView(warning);
		
		TextView second=new TextView(context);
		second.setTextColor(Color.rgb(132, 141, 145));
		second.setGravity(Gravity.CENTER_HORIZONTAL);
		second.setLayoutParams(params);
		second.setTextSize(PaintFactory.scaleByFactor(12.0F));
		// Html.fromHtml parses the whole string, so the bold prefix renders as bold. Any markup
		// characters in the translated remainder would also be parsed.
		second.setText(Html.fromHtml("<b>Example Studio</b>"+Translator.translate(" nie ponosi odpowiedzialno\u015bci za szkody wynik\u0142e z korzystania z aplikacji.")));
		mainBottom.addView(second);
		
		
		TextView third=new TextView(context);
		third.setTextColor(Color.rgb(132, 141, 145));
		third.setGravity(Gravity.CENTER_HORIZONTAL);
		third.setLayoutParams(params);
		third.setTextSize(PaintFactory.scaleByFactor(12.0F));
		third.setPadding(0, 0, 0, PaintFactory.scaleInt(10));
		third.setText(Html.fromHtml("<b>Example Studio</b>"+Translator.translate(" nie odpowiada za poprawno\u015b\u0107 i kompletno\u015b\u0107 oblicze\u0144.")));
		mainBottom.addView(third);
		
		
		
		if(showOtherApps)
		{
			
			TextView otherApps=new TextView(context);
			otherApps.setTextColor(Color.rgb(115, 123, 207));
			otherApps.setGravity(Gravity.CENTER_HORIZONTAL);
			otherApps.setTypeface(null, Typeface.BOLD);
			otherApps.setLayoutParams(params);
			otherApps.setTextSize(PaintFactory.scaleByFactor(16.0F));
			otherApps.setPadding(0, PaintFactory.scaleInt(5), 0, PaintFactory.scaleInt(3));
			otherApps.setText(Translator.translate("Inne nasze aplikacje:"));
			
			mainLayout.addView(otherApps);
			
			// The grid sits inside the scrolling main layout, and setInScroll(true) is set on it
			// for that case.
			otherAppsGrid=new ColumnGridView(getApplicationContext());
			otherAppsGrid.setInScroll(true); 
			
			DisplayMetrics displaymetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
			
			// In landscape the column count is the aspect ratio times 3, truncated. For example,
			// 1920x1080 gives 1.777 × 3 = 5.33, so 5 columns. Portrait always uses 3.
			if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
			{
				int h = (int)((float)displaymetrics.widthPixels/displaymetrics.heightPixels*3);
		 		otherAppsGrid.setColumnCount(h); 
			}
			else
				otherAppsGrid.setColumnCount(3); 
			
			otherAppsGrid.setVerticalPadding(PaintFactory.scaleInt(15));
			otherAppsGrid.setPadding(PaintFactory.scaleInt(7), PaintFactory.scaleInt(5), PaintFactory.scaleInt(3), PaintFactory.scaleInt(5));
			
			
			mainLayout.addView(otherAppsGrid); 
			
			
			// Builds one tile per listed app, except the running app itself, which is matched by
			// package name ignoring case.
			ArrayList<AppInfo> apps=getOtherApps();
			String currentAppPackageName=context.getPackageName();
			for(AppInfo app:apps)
			{
				
				if(!app.getPackageName().equalsIgnoreCase(currentAppPackageName))
				{	
					// A final copy of the package name lets the click listener below capture it.
					final String id=app.getPackageName();
					TileView item=new TileView(context);
					item.setTextAndColor(app.getName(), Color.rgb(115, 123, 207));
					// 84 is passed in raw pixels, unlike the PaintFactory-scaled sizes used
					// elsewhere.
					item.setMinimumHeight(84);
					item.setImageAndSelectedImage(app.getIconResource()); 
					otherAppsGrid.addView(item);
					item.setOnClickListener(new View.OnClickListener() { 
						@Override
						public void onClick(View v) 
						{
							// Opens the store details page for the tile's package. If no activity
							// handles market: URIs, the exception is swallowed and the click does
							// nothing.
							Uri uri = Uri.parse("market://details?id=" +id);
							Intent intent=new Intent("android.intent.action.VIEW",uri);
							try
							{
								startActivity(intent);
							}catch(ActivityNotFoundException e)
							{
								
							}
						}
					});
					
				}
			}
		}
		
		
		
	}
	/**
	 * Attaches a MenuBar with three items and routes their selections: Settings opens
	 * SettingsActivity with this screen's style extras, Rate opens this app's store page, and
	 * WhatsNew shows the configured dialog if there is one.
	 */
	private void addMenu(Context context)
	{
		
		MenuItemType[] items={MenuItemType.Rate,MenuItemType.Settings,MenuItemType.WhatsNew};
		
		final MenuBar menu=new MenuBar(context, items);
		attachView(menu);
		
		menu.setListener(new MenuListener() {
			
			@Override
			public void onItemSelected(MenuItemType item, String btnName) 
			{
				switch(item)
				{
				case Settings:
					// SettingsActivity calls getIntent().getExtras() directly. Putting these
					// extras guarantees a bundle exists, and it reuses topBackground for its
					// title.
					Intent intent=new Intent(DisclaimerActivity.this, SettingsActivity.class);
					int topBackground=getIntent().getExtras().getInt("topBackground");
					int background=getIntent().getExtras().getInt("background");
					int logo=getIntent().getExtras().getInt("logo");
					intent.putExtra("topBackground", topBackground);
					intent.putExtra("background", background);
					intent.putExtra("logo",logo); 
					startActivity(intent);
					break;
				case Rate:
					// Uses the running app's own package name, so the rating page is always for
					// this app.
					Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
				    Intent intentRate=new Intent("android.intent.action.VIEW",uri);
				    try
					{
						startActivity(intentRate);
					}catch(ActivityNotFoundException e)
					{
						
					}
					break;
				case Facebook:
					Uri uriOutFacebook;
					try
					{
					    // getPackageInfo throws NameNotFoundException when the package is not
					    // installed, so the catch block selects the plain web URI instead of the
					    // app-specific one.
					    getPackageManager().getPackageInfo("com.facebook.katana", 0);
					    uriOutFacebook =Uri.parse("fb://facewebmodal/f?href=" + "https://social.example/pages/example-app");
					}
					catch (PackageManager.NameNotFoundException e)
					{
					    uriOutFacebook = Uri.parse("https://social.example/pages/example-app"); 
					}
					intent=new Intent("android.intent.action.VIEW",uriOutFacebook);
					try
					{
						startActivity(intent);
					}
					catch(ActivityNotFoundException e)
					{
							
					}
					// falls through: the what's-new dialog is shown as well
				case WhatsNew:
					// getWhatsNew() may return null, in which case this item does nothing.
					if(AppConfig.getWhatsNew()!=null)
	        			AppConfig.getWhatsNew().show(DisclaimerActivity.this);
					break;
				default:
					break;
				}
				
				
			}
		});
	}
	/**
	 * Returns a fixed list of ten apps, each with a display name, package name and icon resource.
	 * The caller filters out the running app.
	 */
	private ArrayList<AppInfo> getOtherApps() 
	{
		ArrayList<AppInfo> apps=new ArrayList<AppInfo>();
		
		AppInfo app1=new AppInfo("Math Step by Step","nan.sydetra.step", R.drawable.nmathstudio);
		apps.add(app1);
		
		AppInfo app2=new AppInfo("Math Studio","nan.sydetra",R.drawable.nmathstudiopro);
		apps.add(app2);
		
		AppInfo app3=new AppInfo("Geometry Solver","main.common.mathlab",R.drawable.ngeometry);
		apps.add(app3);
		
		AppInfo app4=new AppInfo("Geometry Solver Pro","main.common.mathlab.pro",R.drawable.ngeometrypro);
		apps.add(app4);
		
		AppInfo app5=new AppInfo("Nan Quadratic Function","main.nan.quadraticfunction",R.drawable.nquadratic);
		apps.add(app5);
		
		AppInfo app6=new AppInfo("Nan Quadratic Function Pro","main.nan.quadraticfunction.pro",R.drawable.nquadraticpro);
		apps.add(app6);
		
		AppInfo app7=new AppInfo("Math Sequences","main.nan.sequencesolver",R.drawable.nsequence);
		apps.add(app7);
		
		AppInfo app8=new AppInfo("Math Sequences Pro","main.nan.sequencesolver.pro",R.drawable.nsequencepro);
		apps.add(app8);
		
		AppInfo app9=new AppInfo("Linear System","main.nan.linearsystem",R.drawable.nlinear);
		apps.add(app9);
		
		AppInfo app10=new AppInfo("Linear System Pro","main.nan.linearsystem.pro",R.drawable.nlinearpro);
		apps.add(app10);
		
		
		
		return apps;
	}
	@Override
    public void onConfigurationChanged(Configuration newConfig)
    {
         super.onConfigurationChanged(newConfig);

         // the grid only exists when other apps are shown
         if(otherAppsGrid==null)
        	 return;

         DisplayMetrics displaymetrics = new DisplayMetrics();
         getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
         
         // Same column formula as in onCreate; the two copies must be changed together.
         if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
 		 {
 			int h = (int)((float)displaymetrics.widthPixels/displaymetrics.heightPixels*3);
 			otherAppsGrid.setColumnCount(h); 
 		 }
 		 else
 			 otherAppsGrid.setColumnCount(3); 
         
    }
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		// Views are recycled only after super.onDestroy() has run. System.gc() merely requests a
		// collection.
		this.recycleViews(this.findViewById(R.id.root));
		System.gc();
	}
}

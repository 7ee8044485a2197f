/*
 * Hosts the main screen: a toolbar, a navigation drawer and one content frame whose pages are
 * FragmentPage objects made by ScreenRouter. onCreate runs initialize (shared setup and, when
 * needed, a billing query), wires up the toolbar and drawer, and translates the menu titles. It
 * then pushes the default screen and possibly the language picker. Every screen change goes
 * through pushFragment, and the page kind (main, preview or dialog) decides the transaction, the
 * home icon, the drawer lock, and what back and the toolbar's navigation icon do.
 */
package nan.sydetra.step;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.screens.FragmentKind;
import app.screens.Screen;
import app.screens.ScreenRouter;
import app.network.AnalyticsLogger;
import app.network.ConnectivityChecker;
import app.settings.UsageTracker;
import app.store.billing.BillingHelper;

import app.i18n.Translator;
import app.PaintFactory;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.navigation.NavigationView;

import java.util.HashMap;
import java.util.Map;

import nan.ApplicationBase.FragmentHost;
import nan.ApplicationBase.FragmentPage;
import nan.sydetra.R;
import nan.sydetra.step.dashboard.StepManager;

@SuppressWarnings("deprecation")
public class NewMainActivity extends AppCompatActivity
	implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener, FragmentHost, MenuItem.OnMenuItemClickListener
{
	/**
	 * The drawer item chosen last, compared with the current page's screen so a page already shown
	 * is not created again.
	 */
	private int selectedItemId;

	/**
	 * This default is used only until onCreate reads the app bar's own elevation on API 21 and
	 * later. It is restored when a page allows back and set to 0 otherwise.
	 */
	private float toolbarElevation = 6;
	
	/**
	 * Original, untranslated menu titles keyed by item id, filled on the first refreshToolbar call
	 * so that later calls translate the originals rather than text that is already translated.
	 */
	Map<Integer, String> menuTitles = new HashMap<Integer, String>();

	DrawerLayout drawerLayout;

	NavigationView navigationView;
	
	ActionBarDrawerToggle drawerToggle;

	Toolbar toolbar;

	AppBarLayout appBarLayout;
	
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState)
	{
		super.onRestoreInstanceState(savedInstanceState, persistentState);
	}
	
	private void initialize()
	{
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		PaintFactory.setDisplayMetrics(metrics);
		// AppSetup does its work only on the first call in a process, so recreating this activity
		// does not reload the font or the language.
		AppSetup.initialize(getApplicationContext(), getAssets(), getResources(), new AppConfig());

		// Owned products are queried only when no feature list is stored and premium is either not
		// enabled or disabled.
		if (!AppConfig.hasFeatureList() && (!AppConfig.premiumEnabled || AppConfig.disabled))
		{
			try
			{
				BillingManager manager = BillingManager.getInstance(this);
				manager.queryOwnedProducts(this, new BillingManager.OwnedProductsCallback()
				{
					@Override
					public void onOwnedProductsLoaded(OwnedProductsResult display)
					{
						// On success the owned products become the feature set and
						// StepManager.pause is called; on either result the billing manager
						// singleton is destroyed afterwards.
						if (!display.getSuccess())
						{
							Toast toast = Toast.makeText(getApplicationContext(), display.getMessage(), Toast.LENGTH_LONG);
							toast.show();
						}
						else
						{
							AppConfig.setFeatures(display.getProducts());
							
							StepManager.pause();
						}
						try
						{
							
							BillingManager.destroy();
						}
						catch (BillingHelper.BillingException e)
						{
							e.printStackTrace();
						}
					}
				});
			}
			catch (BillingHelper.BillingException e1)
			{
				e1.printStackTrace();
			}
		}
		Context context = getApplicationContext();
		LinearLayout view = (LinearLayout)findViewById(R.id.mainLayout);
		StepManager.initLibraries(this);
	}
	
	private void openStorePage() 
	{
		// Tries the store app's URI first. If no activity handles it, it falls back to the store's
		// web page, and it does nothing when that cannot be resolved either.
		Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
	    Intent goToStore = new Intent(Intent.ACTION_VIEW, uri);
	    goToStore.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY|Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_MULTIPLE_TASK|
	        Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
	    try {
	        startActivity(goToStore);
	    } catch (ActivityNotFoundException e) {
	        Intent i = new Intent(Intent.ACTION_VIEW, 
	        Uri.parse("http://play.google.com/store/apps/details?id=" +  getApplicationContext().getPackageName()));
	        if (i.resolveActivity(getApplicationContext().getPackageManager()) != null) 
	        {
	            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	            getApplicationContext().startActivity(i);
	        }
	    }
	} 

	private FragmentPage getCurrentFragment()
	{
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
		// The cast assumes every fragment in content_frame implements FragmentPage; null means the
		// frame is empty.
		FragmentPage page = fragment != null ? (FragmentPage)fragment : null;
		return page;
	}
	
	public void updateForCurrentFragment()
	{
		try
		{
			// Pops the top back-stack entry synchronously so the page read next is the one now
			// showing. If the fragment manager throws IllegalStateException, as it does once state
			// is saved, nothing is updated.
			getSupportFragmentManager().popBackStackImmediate();
		}
		catch (IllegalStateException e)
		{
			return;
		}
		FragmentPage page = getCurrentFragment();
		
		
		if (page.getDataModel() == FragmentKind.MainFragment)
			drawerToggle.syncState();

		toolbar.setTitle(page.getTitle());
		
		// Same per-kind setup as onAttachFragment: dialog pages get a close icon and preview pages
		// a back arrow, and both lock the drawer closed, while main pages unlock it.
		switch (page.getDataModel())
		{
		case DialogFragment:
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_clear);
			drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
			break;
		case PreviewFragment:
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setHomeAsUpIndicator(R.drawable.arrow_back_white);
			drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
			break;
		case MainFragment:
			drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
			break;
		}
		// A page that disallows back gets a flat app bar (elevation 0); other pages get the
		// elevation saved in onCreate.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) 
		{
			if (!page.isBackAllowed())
			{
				appBarLayout.setElevation(0);
			}
			else
			{	
				appBarLayout.setElevation(toolbarElevation);
			}
		}
		// goBack hides the action bar and isToolbarVisible shows it, so a busy page is shown
		// without the bar.
		if (page.isBusy())
			goBack();
		else
		{
			isToolbarVisible();
		}
		
		page.refresh();
	}
	
	@Override
	public void pushFragment(FragmentPage fragment)
	{
		// Read before any transaction so that a main page can remove the page it replaces.
		FragmentPage previousPage = getCurrentFragment();
		this.isToolbarVisible();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) 
		{
			if (!fragment.isBackAllowed())
			{
				appBarLayout.setElevation(0);
			}
			else
			{
				appBarLayout.setElevation(toolbarElevation);
			}
		}
		switch (fragment.getDataModel())
		{
		// Dialog pages are added on top of the current page, which stays in the frame, and are
		// recorded on the back stack.
		case DialogFragment:
			getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.simple_show, R.anim.slide_out_x).add(R.id.content_frame, fragment.getFragment()).addToBackStack(null).commit();
			break;
		// Preview pages replace the frame's content, tagged with the kind's name, and are recorded
		// on the back stack so that popping brings back the previous page.
		case PreviewFragment:
			getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.simple_show, R.anim.slide_out_x).replace(R.id.content_frame, fragment.getFragment(), fragment.getDataModel().toString()).addToBackStack(null).commit();
			break;
		// Main pages are kept off the back stack: the previous page is removed and the new one
		// added, and pending transactions are executed so getCurrentFragment returns the new page
		// right after this call.
		case MainFragment:
			drawerToggle.syncState();
			if (previousPage != null)
			{
				 
				FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
				transaction.hide(previousPage.getFragment());
				transaction.remove(previousPage.getFragment()).commit();
			}
			getSupportFragmentManager().executePendingTransactions();
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.setCustomAnimations(R.anim.simple_show, R.anim.slide_out_x);
			transaction.add(R.id.content_frame, fragment.getFragment());
			transaction.show(fragment.getFragment()).commit();
			getSupportFragmentManager().executePendingTransactions();
			break;
		}
	}
	
	@Override
	public boolean onNavigationItemSelected(MenuItem item)
	{
		int id = item.getItemId();
		
		DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		selectedItemId = id; 
		FragmentPage page = getCurrentFragment();
		// Choosing the screen already shown only closes the drawer, with animation, and keeps the
		// current page.
		if (page != null && (page.getMenuModel() == ScreenRouter.getScreenForMenuId(selectedItemId)))
		{
			drawer.closeDrawer(Gravity.START, true);
			return true;
		}
		
		Screen screen = ScreenRouter.getScreenForMenuId(selectedItemId);
		// Rate us opens the store and returns false, so the item is not shown as selected.
		if (screen == Screen.RateUs)
		{
			openStorePage();
			drawer.closeDrawer(Gravity.START, false);
			return false;
		}
		FragmentPage fragment = ScreenRouter.createFragment(screen, null);
		pushFragment(fragment);
		drawer.closeDrawer(Gravity.START, false);
		
		return true;
	}
	
	@Override
	public void isToolbarVisible()
	{
		getSupportActionBar().show();
	}
	
	@Override
	public void goBack()
	{
		getSupportActionBar().hide();
	}
	
	@Override
	public void refreshToolbar()
	{
		// On the first call menuTitles is empty, so each title is recorded under its item id and
		// then translated. Later calls translate the recorded originals, so repeated calls always
		// start from the original text.
		Boolean contains = menuTitles.keySet().size() > 0;
		for (int i = 0; i < navigationView.getMenu().size(); i++)
		{
			MenuItem item = navigationView.getMenu().getItem(i);
			if (AppConfig.proEnabled && item.getItemId() == R.id.nav_basket)
			{
				item.setVisible(false);
			}
			if (contains)
			{
				item.setTitle(Translator.translate(menuTitles.get(item.getItemId())));
			}
			else
			{
				menuTitles.put(item.getItemId(), (String)item.getTitle());
				item.setTitle(Translator.translate((String)item.getTitle()));
			}
			// Submenus one level deep get the same record-or-translate handling; deeper levels are
			// not visited.
			if (item.getSubMenu() == null || item.getSubMenu().size() <= 0)
				continue;
			for (int j = 0; j < item.getSubMenu().size(); j++)
			{
				if (contains)
				{
					item.getSubMenu().getItem(j).setTitle(Translator.translate(menuTitles.get(item.getSubMenu().getItem(j).getItemId())));
				}
				else
				{
					menuTitles.put(item.getSubMenu().getItem(j).getItemId(), (String) item.getSubMenu().getItem(j).getTitle());
					item.getSubMenu().getItem(j).setTitle(Translator.translate((String)item.getSubMenu().getItem(j).getTitle()));
				}
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (!BillingManager.isCreated())
		{
			super.onActivityResult(requestCode, resultCode, data);
			
		}
		if (!BillingManager.getInstance(this).handleActivityResult(requestCode, resultCode, data))
		{
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	public void onBackPressed() 
	{
		DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		// Back first closes an open drawer, and with an empty frame it falls to the default
		// handling.
		if (drawer.isDrawerOpen(Gravity.START)) 
		{
			drawer.closeDrawer(Gravity.START);
			return;
		}
		FragmentPage page = getCurrentFragment();
		if (page == null) 
		{
			super.onBackPressed();
			return;
		}
		
		// Preview pages handle back themselves. A main page other than the default screen is
		// replaced by the default screen with its drawer item checked, and only on the default
		// screen does back go to the default handling. Dialog pages ignore back here.
		switch (page.getDataModel())
		{
		default:
			break;
		case PreviewFragment:
			page.goBack();
			break;
		case MainFragment:
			Screen model = page.getMenuModel();
			if (model != AppConfig.defaultScreen)
			{
				FragmentPage fragment = ScreenRouter.createFragment(AppConfig.defaultScreen, null);
				navigationView.setCheckedItem(R.id.nav_overview);
				pushFragment(fragment);
			}
			else
			{
				super.onBackPressed();
			}
			break; 
		}
	}
	
	@Override
	public void onClick(View v) 
	{
		// The toolbar's navigation icon opens the drawer on main pages or an empty frame and sends
		// preview pages back; dialog pages ignore it.
		FragmentPage page = getCurrentFragment();
		if (page == null) 
		{
			drawerLayout.openDrawer(Gravity.START, true);
			return;
		}
		
		switch (page.getDataModel())
		{
		default:
			break;
		case PreviewFragment:
			page.goBack();
			break;
		case MainFragment:
			drawerLayout.openDrawer(Gravity.START, true);
			break; 
		}
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		AnalyticsLogger.initAnalytics(this);
		// While AppConfig.statusCode is still 0 (SplashScreen and this block both set it to 1),
		// the saved state is cleared before super.onCreate. No fragments are then restored, and
		// the page stack is built fresh below.
		if (AppConfig.statusCode == 0)
		{
			if (savedInstanceState != null)
			{
				savedInstanceState.clear();
			}
			AppConfig.statusCode = 1;
		}
		super.onCreate(savedInstanceState);

		// The dark theme is set after super.onCreate but before setContentView, so the views
		// inflated next use it.
		if (AppConfig.getPremiumStatus())
			setTheme(R.style.AppThemeNoActionBarDark);
		
		setContentView(R.layout.new_activity_main);

		initialize();
		
		Window window = getWindow();
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) 
		{
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			if (AppConfig.getPremiumStatus())
				window.setStatusBarColor(getResources().getColor(R.color.windowBackgroundDark));
			else
				window.setStatusBarColor(getResources().getColor(R.color.colorPrimary));	
		}
		
		toolbar = (Toolbar) findViewById(R.id.toolbar);

		setSupportActionBar(toolbar);
		
		appBarLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);
		  
		// The app bar's own elevation replaces the default, so pages that allow back can restore
		// it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) 
			{ toolbarElevation = appBarLayout.getElevation();  }

		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.app_name, R.string.app_name);
		drawerLayout.addDrawerListener(drawerToggle);
		drawerToggle.syncState();
		
		navigationView = (NavigationView) findViewById(R.id.nav_view);
		navigationView.setNavigationItemSelectedListener(this);
		toolbar.setNavigationOnClickListener(this);
		
		refreshToolbar();

	    FragmentPage page = ScreenRouter.createFragment(AppConfig.defaultScreen, null);
	    navigationView.setCheckedItem(R.id.nav_overview);
		pushFragment(page);
		
		// The language page is pushed over the default screen only while the wizard is due and
		// needsLanguageChoice reports no usable language.
		if (UsageTracker.isShowWizard())
		{
			if (!AppSetup.needsLanguageChoice(getResources(), getApplicationContext()))
				return;
			page = ScreenRouter.createFragment(Screen.Language, null);
			pushFragment(page);
		}
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
	
	@Override
	protected void onResume()
	{
		StepManager.applyTheme(getApplicationContext());
		super.onResume();
	
	}
	
	@Override
	protected void onStart()
	{
		ConnectivityChecker.isInternetConnected(getApplicationContext());
		super.onStart();
	}
	 
	@Override
	public void onAttachFragment(Fragment fragment)
	{
		super.onAttachFragment(fragment);
		FragmentPage page = fragment instanceof FragmentPage ? (FragmentPage) fragment : null;
		if (page == null)
			return;
		// Fragments restored during super.onCreate attach before setSupportActionBar runs, when
		// the action bar can still be null.
		if (getSupportActionBar() == null)
			return;
		getSupportActionBar().setTitle(page.getTitle());
		switch (page.getDataModel())
		{
		case DialogFragment:
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_clear);
			drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
			break;
		case PreviewFragment:
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setHomeAsUpIndicator(R.drawable.arrow_back_white);
			drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
			break;
		case MainFragment:
			drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
			break;
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		menu.clear();
		// Item id 1 (premium) is added only when pro is not enabled and id 2 (search) is always
		// added. Both go to onMenuItemClick, whose ids must match these.
		if (!AppConfig.proEnabled)
		{
			MenuItem item = menu.add(0, 1, 0, Translator.translate("PREMIUM"));
			item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			item.setOnMenuItemClickListener(this);
		}
		
		MenuItem itemXXX = menu.add(0, 2, 0, Translator.translate("Szukaj"));
		itemXXX.setIcon(R.drawable.search_icon);
		itemXXX.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		itemXXX.setOnMenuItemClickListener(this);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		int id = item.getItemId();

		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) 
	{
		
		if (item.getItemId() == 2)
		{
			pushFragment(ScreenRouter.createFragment(Screen.Search, null));
		}
		
		if (item.getItemId() == 1)
		{
			navigationView.setCheckedItem(R.id.nav_basket);
			pushFragment(ScreenRouter.createFragment(Screen.NewBuyPro, null));
		}
		
		// Returning false after either push lets the menu's normal item handling continue.
		return false;
	}
}

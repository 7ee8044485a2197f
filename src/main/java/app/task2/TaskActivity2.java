/*
 * Hosts one shape task screen. onCreate reads the launch extras, builds a TaskScreen through
 * FigureFactory and places its views into the layout's containers in a fixed order. The menu bar
 * and the options menu start new activities with the same TaskType extra, reload the presenter, or
 * open the store page. When the task is marked pro and the product is not purchased, the input
 * header is replaced by a clickable image that opens the store page.
 */
package app.task2;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import app.config.AppConfig;
import app.config.Product;
import app.draw.style.TaskView;
import app.guide.GuideActivity;
import app.guide.MenuBar;
import app.guide.MenuItemType;
import app.guide.MenuListener;
import app.res.layouts.ActivityLayouts;
import app.resources.views.ViewIds;
import app.triangle2.ShapeType;

public class TaskActivity2 extends GuideActivity {
	
	/**
	 * Indexed by the TaskType extra, so that extra is a ShapeType ordinal.
	 */
	static ShapeType[] figureTypes = ShapeType.values();

	TaskScreen presenter;

	boolean isProLocked = false;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);

		setContentView(ActivityLayouts.gridLayout);

		// the page is only built when the "IsTask" extra is absent
		boolean isFigure = !getIntent().getExtras().containsKey("IsTask");
		// Only the presence of the key counts; its value is never read.
		boolean onlyInfo = getIntent().getExtras().containsKey("OnlyInfo")	;

		compactMode = !onlyInfo;
		
		isProLocked = false;

		if (isFigure) {
			// A missing TaskType reads as 0 and picks the first ShapeType, while an index past the
			// end throws ArrayIndexOutOfBoundsException. getExtras() must be non-null, or the
			// earlier containsKey call fails.
			int taskIndex = getIntent().getExtras().getInt("TaskType");
			boolean isPro = getIntent().getExtras().getInt("Pro") == 1;
			isProLocked =  isPro && !AppConfig.getStore().isPurchased(
					Product.GeometrySolver);
			// The fourth argument becomes the page's onlyInfo flag, so a locked pro task gets no
			// parameter, formula, data or solution panel and a menu ending in Pro. The activity's
			// own onlyInfo is passed as taskType 1 instead.
			this.presenter = FigureFactory.createPage(figureTypes[taskIndex],
					getApplication().getApplicationContext(), onlyInfo? 1:0,isProLocked);
		}
		

		if (this.presenter == null) {
			return;
		}
		
		if (onlyInfo) {
			// Sets taskType to 1 again, the same value already given to createPage.
			presenter.setColorIndex(1);
		}

		DisplayMetrics metrics = new DisplayMetrics();
		Display display = getWindowManager().getDefaultDisplay();
		display.getMetrics(metrics);

		LinearLayout topLayout = findViewById(ViewIds.secondViewId);
		LinearLayout middleLayout = findViewById(ViewIds.thirdViewId);
		
		String title = this.presenter.getTitle();
		this.showTitle(title,
				middleLayout,topLayout);	
		LinearLayout bottomLayout = findViewById(ViewIds.firstViewId);
		ScrollView middleScroll = ((ScrollView) findViewById(ViewIds.fourthViewId));
		
		this.presenter.attachScroll(middleScroll);
		
		if (!onlyInfo) {
		// The cast holds because createPage always returns a DefaultTaskPage.
		View menuView = ((DefaultTaskPage)presenter).createMenu();
		if (menuView != null) {
			this.attachView(menuView);
			((MenuBar)menuView).setListener(new MenuListener() {
				

				@Override
				public void onItemSelected(MenuItemType itemType, String data) {
					switch (itemType) {
					case Information:
						// Reopens this activity in info mode for the same shape. No Pro extra is
						// sent, so that instance is never locked.
						Intent intent = new Intent(TaskActivity2.this,
								TaskActivity2.class);
						intent.putExtra("TaskType", getIntent().getExtras()
								.getInt("TaskType"));
						intent.putExtra("OnlyInfo", 1);

						startActivity(intent);

						break;
					case Formulas:

						Intent intent2 = new Intent(TaskActivity2.this,
								TaskActivity.class);
						intent2.putExtra("TaskType", getIntent().getExtras()
								.getInt("TaskType"));

						startActivity(intent2);
						break;
					case ClearAll:
						
						if (presenter != null) {
							presenter.getToolbar().reload();
						}
						break;
					case Pro:
						Uri uri = Uri.parse("market://details?id="
								+ TaskActivity2.this.getApplicationContext()
										.getPackageName() + ".pro");
						Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
						try {
							TaskActivity2.this.startActivity(goToMarket);
						} catch (ActivityNotFoundException anfe) {
							// no store app available to open the link
						}					

						break;
					default:

					}

				}
			});
		}
		}
		

		// Views are appended to topLayout in this order: shape, preview, parameters, formulas,
		// data, solution, container. Each getter returns its cached view, so the second call in
		// each pair adds the same object that was checked for null.
		if (this.presenter.getRightView() != null) {
			View rightView = this.presenter.getRightView();	

			int h = 1;

			
			Display disp =getWindowManager()
					.getDefaultDisplay();
			int rotation = disp.getOrientation();
			
			// The shape view gets at least a quarter of the display height in rotation 0, or a
			// quarter of the width otherwise. For a display 1920 pixels tall in rotation 0 that is
			// 1920 / 4 = 480.
			if (rotation == 0) {
				h = (getWindowManager().getDefaultDisplay()
						.getHeight() / 4);
		
			} else {
				h = getWindowManager().getDefaultDisplay()
						.getWidth() / 4;
			}	
			
			rightView.setMinimumHeight(h);

			topLayout.addView(rightView);

			TaskView drawPad = (TaskView) rightView;
		}

		if (this.presenter.getPreviewView() != null) {
			topLayout.addView(this.presenter.getPreviewView());
		}

		if (this.presenter.getLeftView() != null) {
			topLayout.addView(this.presenter.getLeftView());
		}

		if (this.presenter.getTopView() != null) {
			topLayout.addView(this.presenter.getTopView());
		}

		if (this.presenter.getBottomView() != null) {
			topLayout.addView(this.presenter.getBottomView());
		}

		if (this.presenter.getFooterView() != null) {
			topLayout.addView(this.presenter.getFooterView());
		}

		if (this.presenter.getContainer() != null) {
			topLayout.addView(this.presenter.getContainer());
		}

		

		// bottomLayout gets its background whenever a header exists, even when the locked branch
		// leaves it empty.
		if (this.presenter.getHeaderView() != null) {
			bottomLayout.setBackgroundColor(Color.rgb(206, 218, 219));
			if (!isProLocked) {
			bottomLayout.addView(this.presenter.getHeaderView());
			}
			else {
				// The placeholder is added to topLayout, after the other panels, not to
				// bottomLayout.
				ImageView image = new ImageView(getApplicationContext());
				
				
				image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				image.setScaleType(ImageView.ScaleType.CENTER);
				
				image.setClickable(true);
				
				image.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Uri uri = Uri.parse("market://details?id="
								+ getApplicationContext()
										.getPackageName() + ".pro");
						// Opens the store link only when an opener is configured; otherwise the
						// click does nothing.
						if (AppConfig.getUriOpener() != null) {
							AppConfig.getUriOpener().open(TaskActivity2.this,uri);
						}
										
						
					}
				});
				
				
				topLayout.addView(image);
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Recycles the views under the layout that was passed to showTitle.
		recycleViews(
				findViewById(ViewIds.thirdViewId));
		System.gc();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 0:
			int taskIndex = getIntent().getExtras().getInt("TaskType");
			Intent intent = new Intent(TaskActivity2.this, TaskActivity.class);
			// The ordinal() of the value at taskIndex equals taskIndex, so the same number is
			// passed on. The method still returns false after handling item 0.
			intent.putExtra("TaskType", figureTypes[taskIndex].ordinal());
			startActivity(intent);
			break;
		}

		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

}

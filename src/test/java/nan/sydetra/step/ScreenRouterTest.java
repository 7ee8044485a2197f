/*
 * Checks the static screen router without launching any activity: getScreenForMenuId turns each
 * navigation drawer item id into its Screen and returns null for an id outside the drawer, and
 * createFragment returns null for screens that have no page. The Robolectric runner supplies the
 * app's resources, so the R ids resolve as they would in the app.
 */
package nan.sydetra.step;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.screens.Screen;
import app.screens.ScreenRouter;
import nan.sydetra.R;

/**
 * The router's branches: each drawer item has its screen, any other id none; screens without a
 * page of their own build nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenRouterTest {

    @Test
    public void drawerItemsMapToTheirScreensAndAnyOtherIdToNone() {
        // The overview item maps to whatever AppConfig.defaultScreen holds rather than a fixed
        // Screen, so this line keeps passing if the default screen changes.
        assertEquals(AppConfig.defaultScreen, ScreenRouter.getScreenForMenuId(R.id.nav_overview));
        assertEquals(Screen.NewBuyPro, ScreenRouter.getScreenForMenuId(R.id.nav_basket));
        assertEquals(Screen.WhatsNew, ScreenRouter.getScreenForMenuId(R.id.nav_new));
        assertEquals(Screen.About, ScreenRouter.getScreenForMenuId(R.id.nav_contact));
        assertEquals(Screen.Settings, ScreenRouter.getScreenForMenuId(R.id.nav_settings));
        assertEquals(Screen.RateUs, ScreenRouter.getScreenForMenuId(R.id.nav_rate));
        assertEquals(Screen.Favorite, ScreenRouter.getScreenForMenuId(R.id.nav_favourite));
        // The toolbar id is simply some id that is not a drawer item, which exercises the fallback
        // branch.
        assertNull(ScreenRouter.getScreenForMenuId(R.id.toolbar));
    }

    @Test
    public void screensWithoutAPageBuildNothing() {
        // RateUs builds no page; choosing it opens the store instead, as rateUsOpensTheStorePage
        // in ShellJobsTest checks.
        assertNull(ScreenRouter.createFragment(Screen.RateUs, null));
        assertNull(ScreenRouter.createFragment(Screen.Test, null));
        assertNull(ScreenRouter.createFragment(Screen.RewardedAd, null));
    }
}

/*
 * Maps navigation menu ids to Screen values and builds the fragment page for a Screen.
 * getScreenForMenuId returns null for any id it does not match. createFragment returns null for
 * the Screen values that have no case (RateUs, Test and RewardedAd); otherwise it attaches the
 * given holder before returning. Several cases first log an analytics event under the "fragments"
 * category, so opening those pages is recorded before the page exists.
 */
package app.screens;

import app.screens.about.AboutFragment;
import app.network.AnalyticsLogger;
import app.changelog2.WhatsNewFragment;
import app.coordinates.CoordinateSystemFragment;
import app.dashboard2.DashboardFragment;
import app.favorite.FavoriteFragment;
import formulas.FormulasFragment;
import app.language2.LanguageFragment;
import app.screens.option.OptionListFragment;
import app.sydetra.presentation.PresentationFragment;
import app.ui.purchase.PremiumFragment;
import app.ui.purchase.RewardedAdFragment;
import app.search2.SearchFragment;
import app.settings.SettingsFragment;
import app.garvelio.SolutionFragment;

import nan.ApplicationBase.FragmentPage;
import nan.ApplicationBase.FragmentHolder;
import nan.sydetra.R;
import nan.sydetra.step.AppConfig;

public class ScreenRouter {

    /**
     * Compares the id against each menu id in turn. nav_overview maps to the configurable
     * AppConfig.defaultScreen rather than a fixed value.
     */
    public static Screen getScreenForMenuId(final int param) {

        if (param == R.id.nav_overview) {
            return AppConfig.defaultScreen;
        } else if (param == R.id.nav_basket) {
            return Screen.NewBuyPro;
        } else if (param == R.id.nav_new) {
            return Screen.WhatsNew;
        } else if (param == R.id.nav_contact) {
            return Screen.About;
        } else if (param == R.id.nav_settings) {
            return Screen.Settings;
        } else if (param == R.id.nav_rate) {
            return Screen.RateUs;
        } else if (param == R.id.nav_favourite) {
            return Screen.Favorite;
        }

        // No match yields null, so callers must check before passing the result on.
        return null;
    }

    public static FragmentPage createFragment(final Screen screenType, final FragmentHolder holder) {

        // Stays null for Screen values without a case, such as RateUs, Test and RewardedAd.
        FragmentPage fragment = null;

        // Switching on a null screenType throws NullPointerException, so a null from
        // getScreenForMenuId must not reach here.
        switch (screenType) {

            case Dashboard:
                fragment = new DashboardFragment();
                break;
            case WhatsNew:
                AnalyticsLogger.logEvent("fragments", "CONOWEGO");
                fragment = new WhatsNewFragment();
                break;
            case About:
                fragment = new AboutFragment();
                break;
            case NewBuyPro:
                AnalyticsLogger.logEvent("fragments", "PREMIUM");
                fragment = new PremiumFragment();
                break;
            // BuyPro builds the rewarded-ad page, while NewBuyPro builds PremiumFragment;
            // OptionClickHandler sends locked options through BuyPro.
            case BuyPro:
                AnalyticsLogger.logEvent("fragments", "REKLAMA-NAGRODA");
                fragment = new RewardedAdFragment();
                break;
            case Settings:
                AnalyticsLogger.logEvent("fragments", "USTAWIENIA");
                fragment = new SettingsFragment();
                break;
            case CommonOptionFragment:
                fragment = new OptionListFragment();
                break;
            case Geometry:
                // Fully qualified because the imported DashboardFragment from app.dashboard2
                // already serves the Dashboard case.
                fragment = new app.dashboard.DashboardFragment();
                break;
            case Presentation:
                AnalyticsLogger.logEvent("fragments", "PARAMETRY");
                fragment = new PresentationFragment();
                break;
            case Solution:
                AnalyticsLogger.logEvent("fragments", "ROZWIAZANIE");
                fragment = new SolutionFragment();
                break;
            case Formulas:
                AnalyticsLogger.logEvent("fragments", "WZORY");
                fragment = new FormulasFragment();
                break;
            case Search:
                fragment = new SearchFragment();
                break;
            case Favorite:
                fragment = new FavoriteFragment();
                break;
            case Language:
                fragment = new LanguageFragment();
                break;
            case CoordinateSystem:
                fragment = new CoordinateSystemFragment();
                break;
        }

        // The holder is attached only when a page was built, so unhandled screens return null
        // without touching it.
        if (fragment != null) {
            fragment.setHolder(holder);
        }

        return fragment;
    }
}

/*
 * Handles a click on an option row. While a trial is active, clicks on entries that are not locked
 * advance the ad click counter. Every click is logged under open_option with the entry's extra
 * info. A badged entry is stored through UsageTracker, has its badges cleared and its row
 * refreshed. Locked entries then open the BuyPro page with the entry and listener attached; the
 * others go to listener.onItemClicked.
 */
package app.screens.option;

import android.content.Context;

import app.screens.Screen;
import app.screens.ScreenRouter;
import app.ads.AdsConfig;
import app.network.AnalyticsLogger;
import app.settings.UsageTracker;

import app.config.Product;
import app.search.SearchEntry;

import nan.sydetra.step.AppConfig;

public class OptionClickHandler {

    public static void handleClick(final SearchEntry selected, final int position, final Context context, final OptionListener listener) {

        if (AppConfig.isTrialActive(context)) {
            if (!selected.isSelected()) {
                AdsConfig.advanceClickCount();
            }
        }

        if (selected.getOrder() != 0) {
            Product.values()[selected.getOrder()].getEnglishTitle();
        }
        AnalyticsLogger.logEvent("open_option", selected.getExtraInfo());

        if (selected.hasBadge()) {

            UsageTracker.saveOption(selected, context);

            // Both the new and the update flags are cleared, then onItemRefreshed rebinds the row
            // so the badge disappears.
            selected.setNewBadge(false);
            selected.setUpdateBadge(false);

            listener.onItemRefreshed(position);
        }

        // locked options go through the rewarded-ad screen first
        if (selected.isSelected()) {

            // The order is passed as the holder id and the key as the solver value.
            OptionClickArgs args = new OptionClickArgs(selected.getOrder(), selected.getKey());
            args.setListener(listener);
            args.setItem(selected);

            listener.getPage().pushFragment(ScreenRouter.createFragment(Screen.BuyPro, args));
        } else {

            listener.onItemClicked(selected);
        }
    }
}

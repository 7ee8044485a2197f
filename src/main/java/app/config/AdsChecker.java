/*
 * Answers whether ads are removed by asking the configured store for availability.
 */
package app.config;

public class AdsChecker {

    public static void requireAdsRemoved() {
        AppConfig.getStore().isAvailable();
    }

    public static boolean isAdsRemoved() {
        return AppConfig.getStore().isAvailable();
    }
}

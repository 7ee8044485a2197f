// Stand-in for the store billing library, which cannot be had here: only the members the app calls.
// It answers as for an unpaid user: every query succeeds and no product is owned.
package nan.sydetra.step;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

import app.store.billing.BillingHelper;

public class BillingManager {

    public interface OwnedProductsCallback {
        void onOwnedProductsLoaded(OwnedProductsResult result);
    }

    private static BillingManager instance;

    public static BillingManager getInstance(Activity activity) {
        if (instance == null) {
            instance = new BillingManager();
        }
        return instance;
    }

    public static boolean isCreated() {
        return instance != null;
    }

    public static void destroy() throws BillingHelper.BillingException {
        instance = null;
    }

    public void queryOwnedProducts(Activity activity, OwnedProductsCallback callback) throws BillingHelper.BillingException {
        callback.onOwnedProductsLoaded(new OwnedProductsResult(true, "", new ArrayList<>()));
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}

// Stand-in for the store purchase flow (the billing library cannot be had here): only the members the app calls.
// It answers as for an unpaid user: the store is not there, so no purchase goes through.
package nan.sydetra;

import android.app.Activity;
import android.content.Intent;

import app.config.Product;

public class PurchaseHelper {

    public interface PurchaseListener {
        void onPurchaseResult(MenuView result);
    }

    public void purchase(Activity activity, Product feature, PurchaseListener listener) {
        listener.onPurchaseResult(new MenuView(false, feature, "Billing Unavailable"));
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
    }
}

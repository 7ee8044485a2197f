// Stand-in for the store purchase flow's result (see PurchaseHelper): only the members the app calls.
package nan.sydetra;

import app.config.Product;

public class MenuView {

    private final boolean success;
    private final Product feature;
    private final String message;

    public MenuView(boolean success, Product feature, String message) {
        this.success = success;
        this.feature = feature;
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    public Product getFeature() {
        return feature;
    }

    public String getMessage() {
        return message;
    }
}

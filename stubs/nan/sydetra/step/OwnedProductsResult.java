// Stand-in for the store billing library's query result: only the members the app calls.
package nan.sydetra.step;

import java.util.List;

import app.config.Product;

public class OwnedProductsResult {

    private final boolean success;
    private final String message;
    private final List<Product> products;

    public OwnedProductsResult(boolean success, String message, List<Product> products) {
        this.success = success;
        this.message = message;
        this.products = products;
    }

    public boolean getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public List<Product> getProducts() {
        return products;
    }
}

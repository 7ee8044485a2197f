/*
 * Abstract store backend: billing key, per-product purchase state, store availability.
 */
package app.config;

public abstract class StoreManager {

    public abstract String getBillingKey();

    public abstract Boolean isPurchased(Product product);

    public abstract Boolean isAvailable();

}

package app.billing;

/**
 * Store details of one product, keyed by its SKU in ProductRegistry.
 */
public class SkuDetails {

	/**
	 * Only the SKU is kept; it also serves as the registry key.
	 */
	String sku;

	public SkuDetails(String sku) {
		this.sku = sku;
	}

	public String getSku() { return sku; }
}

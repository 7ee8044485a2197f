package app.billing;

/**
 * A purchase kept by ProductRegistry: the store's item type ("inapp" or "subs") and the SKU bought.
 */
public class Purchase {

	/**
	 * Stored exactly as passed; neither itemType nor sku is checked.
	 */
	String itemType;
	String sku;

	public Purchase(String itemType, String sku) {
		this.itemType = itemType;
		this.sku = sku;
	}

	public String getItemType() { return itemType; }
	public String getSku() { return sku; }
}

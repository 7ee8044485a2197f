/*
 * Stores purchases and SKU details in maps keyed by SKU, so a second entry with the same SKU
 * replaces the first. Lookups report whether a SKU was bought and list the bought SKUs of one item
 * type.
 */
package app.billing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductRegistry {

	Map<String,SkuDetails> skuDetails = new HashMap<String,SkuDetails>();
	Map<String,Purchase> purchases = new HashMap<String,Purchase>();
	
	ProductRegistry() {}
	
	void addPurchase(Purchase p) { purchases.put(p.getSku(), p); }
	void addSkuDetails(SkuDetails d) { skuDetails.put(d.getSku(), d); }
	
	List<String> getPurchasedSkus(String itemType) {
		List<String> result = new ArrayList<String>();
		for (Purchase p : purchases.values()) {
			if (p.getItemType().equals(itemType)) result.add(p.getSku());
		}
		return result;
	}
	
	public boolean hasPurchase(String sku) {
		return purchases.containsKey(sku);
	}
	
}

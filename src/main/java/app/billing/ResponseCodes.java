package app.billing;

/**
 * Texts of the store billing service's response codes, for PurchaseResult.
 */
public class ResponseCodes {

	/**
	 * The array index equals the response code, so entry order must match the leading numbers.
	 */
	static final String[] descriptions = ("0:OK/1:User Canceled/2:Service Unavailable/3:Billing Unavailable/" +
			"4:Item unavailable/5:Developer Error/6:Error/7:Item Already Owned/8:Item not owned").split("/");

	/**
	 * Codes outside 0..8 are described as unknown, with the code.
	 */
	public static String describe(int code) {
		if (code < 0 || code >= descriptions.length) return code + ":Unknown response code";
		return descriptions[code];
	}
}

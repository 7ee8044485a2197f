/*
 * Pairs a numeric response code with a readable message. Code 0 is success, and a blank or null
 * message falls back to the code's description from ResponseCodes.
 */
package app.billing;

public class PurchaseResult {
	
	int response_code;
	String message;
	
	public PurchaseResult (int responseCode, String msg) {
		response_code = responseCode;
		if (msg == null || msg.trim().length() == 0) message = ResponseCodes.describe(responseCode);
		else message = msg + " (response: " + ResponseCodes.describe(responseCode) + ")";
	}
	
	public String getMessage() { return message; }
	public int getResponseCode() { return response_code; }
	public boolean isSuccess() { return response_code == 0; }
	@Override
	public String toString() { return "IabResult: " + getMessage(); }
}

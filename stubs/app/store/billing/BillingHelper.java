// Stand-in for the store billing library, which cannot be had here: only the members the app calls.
package app.store.billing;

public class BillingHelper {

    public static class BillingException extends Exception {
    }
}

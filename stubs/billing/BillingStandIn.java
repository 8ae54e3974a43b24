// Stand-in for the Google Play Billing library (com.android.billingclient), which is not served.
// There is no store to pay, so every answer is UNPAID; nothing outside the tests changes that.
package billing;

public final class BillingStandIn {

    public enum PurchaseState { UNPAID, PENDING, PAID }

    private static PurchaseState purchaseState = PurchaseState.UNPAID;

    private BillingStandIn() {
    }

    /**
     * The state of the ad-free product as the store knows it.
     */
    public static PurchaseState queryPurchaseState() {
        return purchaseState;
    }

    /**
     * Runs the buy flow for the ad-free product and returns its outcome.
     */
    public static PurchaseState purchase() {
        return purchaseState;
    }
}

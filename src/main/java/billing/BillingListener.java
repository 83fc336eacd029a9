package billing;

import com.android.billingclient.api.BillingClient;

/**
 * Connection state of the billing client.
 */
public interface BillingListener {
    void onBillingConnected(BillingClient billingClient);

    void onBillingDisconnected();
}

/*
 * Lazily builds one billing client on the first connect and reuses it for every later call;
 * isReady and getClient expose that client. The connecting flag keeps one startConnection running
 * at a time. The flag is cleared in both setup callbacks, so a connect after a finished or lost
 * connection starts a new one.
 */
package billing;

import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesUpdatedListener;

import log.SdkLog;

/**
 * Holds one BillingClient and connects it. A connect while connected reports the connection at
 * once; a connect while connecting only waits for the running one.
 */
public class BillingHelper {
    /**
     * Built on the first connect and kept after that, so the purchases listener given to later
     * connects is not attached.
     */
    private BillingClient client;
    private boolean connecting;

    public boolean isReady() {
        return client != null && client.isReady();
    }

    public BillingClient getClient() {
        return client;
    }

    public void connect(Context context, PurchasesUpdatedListener purchasesListener, final BillingListener listener) {
        if (client == null) {
            // The application context is used, so the client does not hold the calling Activity.
            client = BillingClient.newBuilder(context.getApplicationContext())
                    .setListener(purchasesListener)
                    .enablePendingPurchases()
                    .build();
        }
        if (client.isReady()) {
            listener.onBillingConnected(client);
            return;
        }
        if (connecting) {
            return;
        }
        connecting = true;
        client.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Cleared before the listener runs, so a listener that calls connect again after a
                // failure starts a new connection instead of returning early.
                connecting = false;
                SdkLog.info("SFSDK", "Google billing setup finished, code:" + billingResult.getResponseCode());
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    listener.onBillingConnected(client);
                } else {
                    listener.onBillingDisconnected();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                connecting = false;
                SdkLog.warn("SFSDK", "Google billing service disconnected.");
                listener.onBillingDisconnected();
            }
        });
    }
}

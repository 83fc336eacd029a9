/*
 * Restores a pre-registration purchase. From the queried INAPP purchases it keeps those returned
 * by filterPreRegistrationPurchases, consumes the first one, and leaves RestoreConsumeCallback to
 * report the result. When none is found, RestoreFailedTask reports failure.
 */
package sdk.pay.google;

import billing.BillingUtils;

import callback.LinkDetailsCallback;
import callback.ResultConsumer;

import com.android.billingclient.api.Purchase;

import java.util.List;

import thread.MainThread;

class PurchaseRestoreCallback implements ResultConsumer<List<Purchase>> {
    PurchaseRestoreCallback(GooglePayManager manager, LinkDetailsCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void accept(List<Purchase> purchases) {
        List<Purchase> restorePurchases = BillingUtils.filterPreRegistrationPurchases(purchases);
        Purchase restorePurchase = restorePurchases == null || restorePurchases.isEmpty() ?
                null : restorePurchases.get(0);

        if (null == restorePurchase) {
            MainThread.post(new RestoreFailedTask(this));
            return;
        }

        // Only one purchase is consumed per call; any others are left unconsumed by this call.
        BillingUtils.consumePurchase(manager.billingHelper.getClient(), restorePurchase,
                new RestoreConsumeCallback(this, restorePurchase));
    }

    final GooglePayManager manager;
    final LinkDetailsCallback callback;
}

/*
 * Receives the result of consuming the restored purchase and posts RestoreErrorTask or
 * RestoreSuccessTask through MainThread. The consume response JSON is not passed on, because the
 * success task reports the purchase's original JSON instead.
 */
package sdk.pay.google;

import callback.LinkDetailsCallback;

import com.android.billingclient.api.Purchase;

import thread.MainThread;

class RestoreConsumeCallback implements LinkDetailsCallback<String> {
    RestoreConsumeCallback(PurchaseRestoreCallback restoreCallback, Purchase restorePurchase) {
        this.restoreCallback = restoreCallback;
        this.purchase = restorePurchase;
    }

    @Override
    public void onError(int errId, String errMsg) {
        MainThread.post(new RestoreErrorTask(this, errId, errMsg));
    }

    @Override
    public void onSuccess(String purchaseResponseJson) {
        MainThread.post(new RestoreSuccessTask(this));
    }

    final PurchaseRestoreCallback restoreCallback;
    final Purchase purchase;
}

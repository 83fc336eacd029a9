/*
 * Receives the result of consuming a Google Play purchase and forwards it as a ConsumeErrorTask or
 * ConsumeSuccessTask queued with MainThread.post instead of handling it inline. The manager,
 * purchase and caller callback held here are read by those tasks when they run.
 */
package sdk.pay.google;

import callback.LinkDetailsCallback;

import com.android.billingclient.api.Purchase;

import thread.MainThread;

class ConsumeCallback implements LinkDetailsCallback<String> {

    @Override
    public void onError(int errId, String errMsg) {
        MainThread.post(new ConsumeErrorTask(this, errId, errMsg));
    }

    @Override
    public void onSuccess(String purchaseJsonString) {
        MainThread.post(new ConsumeSuccessTask(this));
    }

    ConsumeCallback(GooglePayManager manager, Purchase purchase, LinkDetailsCallback callback) {
        this.manager = manager;
        this.purchase = purchase;
        this.callback = callback;
    }

    final GooglePayManager manager;
    final Purchase purchase;
    final LinkDetailsCallback callback;
}

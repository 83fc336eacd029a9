/*
 * Runs when the pre-payment check finds an earlier unconsumed purchase for this user. It hides
 * loading and hands that purchase to checkLastPayingOrder, so the old purchase is dealt with
 * instead of a new billing flow.
 */
package sdk.pay.google;

import com.android.billingclient.api.Purchase;

class ConsumeLastPurchaseTask implements Runnable {
    ConsumeLastPurchaseTask(PendingPurchaseCheckCallback owner, Purchase purchase) {
        this.callback = owner;
        this.purchase = purchase;
    }

    @Override
    public void run() {
        callback.manager.hideLoading();

        callback.manager.checkLastPayingOrder(callback.activity, purchase);
    }

    final PendingPurchaseCheckCallback callback;
    final Purchase purchase;
}

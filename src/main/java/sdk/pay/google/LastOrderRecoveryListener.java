/*
 * Listens to the recovery dialog opened by checkLastPayingOrder. Confirming consumes the earlier
 * purchase through acknowledgePurchase with LastOrderCompleteCallback; cancelling only logs and
 * leaves the purchase unconsumed. The fields are read later by the callbacks and tasks in that
 * chain.
 */
package sdk.pay.google;

import android.app.Activity;

import com.android.billingclient.api.Purchase;

import dialog.TipDialog;

import log.Logger;

class LastOrderRecoveryListener implements TipDialog.ActionListener {
    @Override
    public void onPurchaseConfirmed() {
        manager.acknowledgePurchase(purchase, new LastOrderCompleteCallback(this));
    }

    @Override
    public void onCancel() {
        Logger.warn("SFSDK", "Sdk check before pay canceled.");
    }

    LastOrderRecoveryListener(GooglePayManager manager, Purchase purchase, String orderId, Activity activity) {
        this.manager = manager;
        this.purchase = purchase;
        this.orderId = orderId;
        this.activity = activity;
    }

    final GooglePayManager manager;
    final Purchase purchase;
    final String orderId;
    final Activity activity;
}

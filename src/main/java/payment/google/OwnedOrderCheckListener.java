/*
 * Listens to the confirm dialog shown for an owned, unconsumed purchase. It holds the channel, the
 * purchase, the local order id and the activity for the callbacks and tasks that follow.
 */
package payment.google;

import android.app.Activity;

import com.android.billingclient.api.Purchase;

import app.dialog.ConfirmDialog;

import log.SdkLog;

class OwnedOrderCheckListener implements ConfirmDialog.ConfirmListener {

  final GooglePayChannel channel;
  final Purchase purchase;
  final String orderId;
  final Activity activity;

  OwnedOrderCheckListener(GooglePayChannel channel,Purchase purchase,String orderId,Activity activity) {
    this.channel = channel;
    this.purchase = purchase;
    this.orderId = orderId;
    this.activity = activity;
  }

  @Override
  public void onConfirm() {
    // Confirming starts the consume, and its outcome reaches CompleteOrderCallback.
    channel.consumePurchase(purchase, new CompleteOrderCallback(this));
  }

  @Override
  public void onCancel() {
    // Cancelling only logs, so the purchase stays unconsumed.
    SdkLog.debug("SFSDK", "Sdk check before pay canceled.");
  }
}

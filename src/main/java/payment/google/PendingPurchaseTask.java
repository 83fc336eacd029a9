package payment.google;

import com.android.billingclient.api.Purchase;

/**
 * Posted to the main thread because checkLastPayingOrder creates and shows dialogs.
 */
class PendingPurchaseTask implements Runnable {
  final QueryPurchasesCallback queryCallback;
  final Purchase purchase;

  PendingPurchaseTask(QueryPurchasesCallback queryCallback,Purchase purchase) {
    this.queryCallback = queryCallback;
    this.purchase = purchase;
  }

  @Override
  public void run() {
    // The pending pay is cleared before the owned purchase is shown to the user.
    queryCallback.channel.clearPendingPay();
    queryCallback.channel.checkLastPayingOrder(queryCallback.activity, purchase);
  }
}

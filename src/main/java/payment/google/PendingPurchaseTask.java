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
    // The pay loading is hidden before the owned purchase is shown to the user.
    queryCallback.channel.hidePayLoading();
    queryCallback.channel.checkLastPayingOrder(queryCallback.activity, purchase);
  }
}

/*
 * Handles the result of finishing a recovered purchase that was found before paying. On success it
 * logs and asks the channel to consume the order, which passes the outcome on to
 * ConsumeResultCallback. On error it posts OwnedOrderFailTask to the main thread.
 */
package payment.google;

import sdk.main.MainThread;

import callback.ListCallback;

import order.OrderResult;

import log.SdkLog;

class CompleteOrderCallback implements ListCallback<OrderResult> {
  final OwnedOrderCheckListener listener;

  CompleteOrderCallback(OwnedOrderCheckListener listener) {
    this.listener = listener;
  }

  @Override
  public void onSuccess(OrderResult result) {
    SdkLog.info("SFSDK", "Sdk check before pay success, the last payment complete. orderId:" + listener.orderId);
    // The account id and the confirm listener's local order id pick the order to consume. The
    // listener travels down the chain so that later tasks can reach the channel, the purchase and
    // the activity.
    listener.channel.consumeOrder(listener.channel.getAccountId(), listener.orderId, new ConsumeResultCallback(this));
  }

  @Override
  public void onError(int errorCode,String errorMessage) {
    SdkLog.info("SFSDK", "Sdk check before pay failed, the last payment complete failed, orderId:" + listener.orderId);
    // Hiding the pay loading and showing the failure toast happen on the main thread.
    MainThread.post(new OwnedOrderFailTask(this));
  }

}

/*
 * Runs on the main thread after a consume succeeds. It looks up the pay parameters for the
 * purchase's local order id to record a consume-success event, then completes the order with the
 * callback that was given to consumePurchase.
 */
package payment.google;

import android.text.TextUtils;

import model.PayParams;

import cache.AccountCache;

import order.OrderRecord;

class ConsumeCompleteTask implements Runnable {
  final ConsumeCallback consumeCallback;

  ConsumeCompleteTask(ConsumeCallback consumeCallback) {
    this.consumeCallback = consumeCallback;
  }

  @Override
  public void run() {
    String orderId = consumeCallback.channel.getObfuscatedAccountId(consumeCallback.purchase);
    PayParams payParams = null;
    // The active payment is used first when its order id matches. Otherwise the saved map is
    // looked up by order id, and a null id skips that lookup.
    if (consumeCallback.channel.currentPay != null && consumeCallback.channel.currentPay.getProductItem() != null
      && TextUtils.equals(orderId, consumeCallback.channel.currentPay.getProductItem().getOrderId())) {
      payParams = consumeCallback.channel.currentPay;
    } else if (orderId != null) {
      payParams = consumeCallback.channel.payParamsByOrder.get(orderId);
    }
    // If neither source finds parameters, no event is recorded, but the order is still completed.
    if (payParams != null) {
      AccountCache.getInstance().record("sdk_consume_success", payParams);
    }
    consumeCallback.channel.completeOrder(new OrderRecord(consumeCallback.purchase), consumeCallback.callback);
  }
}

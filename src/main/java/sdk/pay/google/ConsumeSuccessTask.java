/*
 * After a consume succeeds, finds the PaymentInfo matching the consumed purchase and records an
 * analytics event for it. It then reports the consumed order through onOrderConsumed with the
 * original caller callback.
 */
package sdk.pay.google;

import android.text.TextUtils;

import analytics.AnalyticsManager;

import model.PaymentInfo;
import model.PlatformPurchaseInfo;

import order.GoogleOrderInfo;

class ConsumeSuccessTask implements Runnable {
    ConsumeSuccessTask(ConsumeCallback consumeCallback) {
        this.consumeCallback = consumeCallback;
    }

    @Override
    public void run() {
        GooglePayManager callback = consumeCallback.manager;

        final String orderId = callback.getAccountId(consumeCallback.purchase);
        // 如果消耗的订单就是当前订单
        PlatformPurchaseInfo info = callback.currentOrder == null ? null : callback.currentOrder.getPlatformInfo();
        PaymentInfo matchOrder = null;
        // The order id read from the purchase's account id is matched against currentOrder first,
        // then looked up in paymentOrders. A null id skips the lookup, and finding no match only
        // skips the analytics event, never onOrderConsumed.
        if (info != null && TextUtils.equals(orderId, info.getOrderId())) {
            matchOrder = callback.currentOrder;
        } else if (orderId != null) {
            matchOrder = (PaymentInfo) callback.paymentOrders.get(orderId);
        }
        if (null != matchOrder) {
            AnalyticsManager.getInstance().trackEvent("sdk_consume_success", matchOrder);
        }

        callback.onOrderConsumed(new GoogleOrderInfo(consumeCallback.purchase), consumeCallback.callback);
    }

    final ConsumeCallback consumeCallback;
}

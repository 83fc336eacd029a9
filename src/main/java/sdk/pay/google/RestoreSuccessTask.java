/*
 * Ends a successful restore. It hides loading, logs the purchase's original JSON and saves the
 * purchase as a GoogleOrderInfo through AnalyticsManager. The same JSON string is then passed to
 * the caller's callback when one was given.
 */
package sdk.pay.google;

import analytics.AnalyticsManager;

import log.Logger;

import order.GoogleOrderInfo;

class RestoreSuccessTask implements Runnable {
    RestoreSuccessTask(RestoreConsumeCallback consumeCallback) {
        this.consumeCallback = consumeCallback;
    }

    @Override
    public void run() {
        consumeCallback.restoreCallback.manager.hideLoading();

        String response = consumeCallback.purchase.getOriginalJson();
        Logger.info("SFSDK", "Pre-registration purchase: " + response);

        AnalyticsManager.getInstance().saveOrder(new GoogleOrderInfo(consumeCallback.purchase));

        if (null != consumeCallback.restoreCallback.callback) {
            consumeCallback.restoreCallback.callback.onSuccess(response);
        }
    }

    final RestoreConsumeCallback consumeCallback;
}

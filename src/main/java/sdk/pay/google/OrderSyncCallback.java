/*
 * Receives the order sync result and posts RecoveryCompleteTask whatever PaymentInfo arrives. The
 * order is never inspected, so a null result still completes the recovery.
 */
package sdk.pay.google;

import callback.ResultCallback;

import model.PaymentInfo;

import thread.MainThread;

class OrderSyncCallback implements ResultCallback<PaymentInfo> {
    @Override
    public void onResult(PaymentInfo order) {
        // drop paymentInfo
        MainThread.post(new RecoveryCompleteTask(this));
    }

    OrderSyncCallback(LastOrderCompleteCallback callback) {
        this.completeCallback = callback;
    }

    final LastOrderCompleteCallback completeCallback;
}

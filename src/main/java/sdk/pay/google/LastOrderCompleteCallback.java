/*
 * Receives the result of consuming an earlier unfinished purchase that the user agreed to recover.
 * On failure it logs and posts RecoveryFailedTask. On success it syncs the order for the current
 * user id, and OrderSyncCallback continues the chain.
 */
package sdk.pay.google;

import callback.LinkDetailsCallback;

import log.Logger;

import order.OrderResult;

import thread.MainThread;

class LastOrderCompleteCallback implements LinkDetailsCallback<OrderResult> {

    @Override
    public void onError(int errId, String errMsg) {
        Logger.info("SFSDK", "Sdk check before pay failed, the last payment complete failed, orderId:" + listener.orderId);
        MainThread.post(new RecoveryFailedTask(this));
    }

    @Override
    public void onSuccess(OrderResult preRegisteredInfo) {
        Logger.info("SFSDK", "Sdk check before pay success, the last payment complete. orderId:" + listener.orderId);

        String localUserId = listener.manager.getUserId();
        listener.manager.syncOrder(localUserId, listener.orderId, new OrderSyncCallback(this));
    }

    LastOrderCompleteCallback(LastOrderRecoveryListener owner) {
        this.listener = owner;
    }

    final LastOrderRecoveryListener listener;
}

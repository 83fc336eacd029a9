/*
 * Last step of a confirmed recovery. It finishes the local order named by the purchase's account
 * id as successful and shows a completion toast on the activity that hosted the recovery dialog.
 */
package sdk.pay.google;

import app.res.StringIds;

import util.ToastUtils;

class RecoveryCompleteTask implements Runnable {

    RecoveryCompleteTask(OrderSyncCallback callback) {
        this.syncCallback = callback;
    }

    @Override
    public void run() {
        LastOrderRecoveryListener listener = syncCallback.completeCallback.listener;
        GooglePayManager manager = listener.manager;
        manager.finishOrder(manager.getAccountId(listener.purchase), true);

        ToastUtils.show(listener.activity, StringIds.lastOrderCompleteMessage);
    }

    final OrderSyncCallback syncCallback;
}

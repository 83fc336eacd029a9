/*
 * Ends a failed recovery consume. It hides the loading shown by acknowledgePurchase and shows a
 * failure toast on the activity that hosted the recovery dialog.
 */
package sdk.pay.google;

import app.res.StringIds;

import util.ToastUtils;

class RecoveryFailedTask implements Runnable {

    RecoveryFailedTask(LastOrderCompleteCallback owner) {
        this.completeCallback = owner;
    }

    @Override
    public void run() {
        completeCallback.listener.manager.hideLoading();

        ToastUtils.show(completeCallback.listener.activity, StringIds.lastOrderFailedMessage);
    }

    final LastOrderCompleteCallback completeCallback;
}

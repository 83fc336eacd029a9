/*
 * Used when no pre-registration purchase is found. It hides loading and reports code 2001 with the
 * restore-failed string to the caller's callback, if it is not null.
 */
package sdk.pay.google;

import app.res.StringIds;

class RestoreFailedTask implements Runnable {

    RestoreFailedTask(PurchaseRestoreCallback callback) {
        this.restoreCallback = callback;
    }

    @Override
    public void run() {
        restoreCallback.manager.hideLoading();

        if (null != restoreCallback.callback) {
            restoreCallback.callback.onError(2001,
                    restoreCallback.manager.getString(StringIds.restoreFailedMessage));
        }
    }

    final PurchaseRestoreCallback restoreCallback;
}

/*
 * Clears the loading state and starts the fragment's 60-second send countdown. It shows the sent
 * toast and records the email with the fragment's current action in AccountCache.
 */
package account.ui;

import cache.AccountCache;
import util.ResourceUtils;

/**
 * Send code success task on main thread.
 */
class SendSuccessTask implements Runnable {
    final SendCodeCallback callback;

    SendSuccessTask(SendCodeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.fragment.hideLoading();
        callback.fragment.startCountdown();
        ResourceUtils.showToast(callback.fragment.context, "R.string.sf_email_sent");
        AccountCache.getInstance().onCodeSent(callback.email, callback.fragment.action);
    }
}

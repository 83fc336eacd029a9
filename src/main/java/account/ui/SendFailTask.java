/*
 * Clears the fragment's loading state and shows a toast of the text that ErrorMessages.getMessage
 * builds from the failure code and server message; the countdown is not started.
 */
package account.ui;

import util.ErrorMessages;
import util.ResourceUtils;

/**
 * Send code failed task on main thread.
 */
class SendFailTask implements Runnable {
    final SendCodeCallback callback;
    final int code;
    final String message;

    SendFailTask(SendCodeCallback callback, int code, String message) {
        this.callback = callback;
        this.code = code;
        this.message = message;
    }

    @Override
    public void run() {
        callback.fragment.hideLoading();
        String desc = ErrorMessages.getMessage(code, message);
        ResourceUtils.showToast(callback.fragment.context, desc);
    }
}

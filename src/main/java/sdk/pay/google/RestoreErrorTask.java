/*
 * Ends a failed restore consume. It hides the loading shown by restorePurchases, then forwards the
 * error code and message to the caller's callback if one was given; with a null callback, only the
 * loading is hidden.
 */
package sdk.pay.google;

class RestoreErrorTask implements Runnable {
    RestoreErrorTask(RestoreConsumeCallback consumeCallback, int errId, String errMsg) {
        this.consumeCallback = consumeCallback;
        this.code = errId;
        this.message = errMsg;
    }

    @Override
    public void run() {
        consumeCallback.restoreCallback.manager.hideLoading();

        if (null != consumeCallback.restoreCallback.callback) {
            consumeCallback.restoreCallback.callback.onError(code, message);
        }
    }

    final RestoreConsumeCallback consumeCallback;
    final int code;
    final String message;
}

/*
 * Ends a failed consume. It hides the manager's loading indicator, then passes the consume error
 * code and message unchanged to the callback held by the ConsumeCallback.
 */
package sdk.pay.google;

class ConsumeErrorTask implements Runnable {
    ConsumeErrorTask(ConsumeCallback consumeCallback, int errId, String errMsg) {
        this.consumeCallback = consumeCallback;
        this.code = errId;
        this.message = errMsg;
    }

    @Override
    public void run() {
        consumeCallback.manager.hideLoading();

        consumeCallback.callback.onError(code, message);
    }

    final ConsumeCallback consumeCallback;
    final int code;
    final String message;
}

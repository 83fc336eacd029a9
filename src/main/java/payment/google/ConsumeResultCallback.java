/*
 * Forwards the end of a consume call to the main thread by posting ConsumeSuccessTask.
 */
package payment.google;

import model.PayParams;

import sdk.main.MainThread;

import callback.ResultCallback;

class ConsumeResultCallback implements ResultCallback<PayParams> {
  final CompleteOrderCallback completeCallback;

  ConsumeResultCallback(CompleteOrderCallback completeCallback) {
    this.completeCallback = completeCallback;
  }

  @Override
  public void onSuccess(PayParams payParams) {
    // Success and failure take the same path, and the parameters and error code are dropped, so
    // the recovered order is finished either way.
    handleResult(payParams);
  }

  @Override
  public void onFailure(int code, String message) {
    handleResult(null);
  }

  public void handleResult(PayParams result) {
    MainThread.post(new ConsumeSuccessTask(this));
  }

}

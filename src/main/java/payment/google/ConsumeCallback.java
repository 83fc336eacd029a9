package payment.google;

import com.android.billingclient.api.Purchase;

import sdk.main.MainThread;

import callback.ListCallback;

/**
 * Moves consume results onto the main thread: success completes the order, and an error hides the
 * pay loading and forwards the error.
 */
class ConsumeCallback implements ListCallback<String> {
  final GooglePayChannel channel;
  final Purchase purchase;
  final ListCallback callback;

  ConsumeCallback(GooglePayChannel channel,Purchase purchase,ListCallback callback) {
    this.channel = channel;
    this.purchase = purchase;
    this.callback = callback;
  }

  @Override
  public void onSuccess(String result) {onConsumeSuccess(result);
}

  @Override
  public void onError(int errorCode,String errorMessage) {
    MainThread.post(new ConsumeErrorTask(this, errorCode, errorMessage));
  }

  public void onConsumeSuccess(String result) {

    MainThread.post(new ConsumeCompleteTask(this));
  }

}

package payment.google;

import util.ResourceUtils;

class OwnedOrderFailTask implements Runnable {
  final CompleteOrderCallback completeCallback;

  OwnedOrderFailTask(CompleteOrderCallback completeCallback) {
    this.completeCallback = completeCallback;
  }

  @Override
  public void run() {
    OwnedOrderCheckListener listener = completeCallback.listener;
    // The pending pay is cleared before the user is told that recovery failed.
    listener.channel.clearPendingPay();
    ResourceUtils.showToast(listener.activity, "R.string.sf_owned_order_checked_failed");
  }
}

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
    // The pay loading is hidden before the user is told that recovery failed.
    listener.channel.hidePayLoading();
    ResourceUtils.showToast(listener.activity, "R.string.sf_owned_order_checked_failed");
  }
}

/*
 * Runs on the main thread at the end of recovery. It reaches the channel, the purchase and the
 * activity through the confirm listener.
 */
package payment.google;

import util.ResourceUtils;

// Finish the recovered order and show the result message.
class ConsumeSuccessTask implements Runnable {
  final ConsumeResultCallback callback;

  ConsumeSuccessTask(ConsumeResultCallback callback) {
    this.callback = callback;
  }

  @Override
  public void run() {
    OwnedOrderCheckListener listener = callback.completeCallback.listener;

    listener.channel.finishOrder(listener.channel.getObfuscatedAccountId(listener.purchase),true);
    ResourceUtils.showToast(listener.activity, "R.string.sf_owned_order_checked");
  }
}

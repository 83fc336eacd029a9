package payment.google;

class ConsumeErrorTask implements Runnable {
  final ConsumeCallback consumeCallback;
  final int code;
  final String message;

  ConsumeErrorTask(ConsumeCallback consumeCallback,int code,String message) {
    this.consumeCallback = consumeCallback;
    this.code = code;
    this.message = message;
  }

  @Override
  public void run() {
    // Runs on the main thread: it hides the pay loading, then passes the error code and message
    // on unchanged.
    consumeCallback.channel.hidePayLoading();
    consumeCallback.callback.onError(code,message);
  }
}

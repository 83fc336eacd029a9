package api;

import model.PayResult;

public interface DataCallback {
    /**
     * Gets the push token once it is known.
     */
    void onDataReady(String token);

    void onPayResult(PayResult payResult);
}

package push;

import android.app.Application;

import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import log.SdkLog;

import model.PayResult;

/**
 * Reads the pay result that the SDK server pushes for an order: data keys order_id, product_id and
 * state (0 success, 1 failure; a missing state counts as failure).
 */
public class PushMessageParser {
    public static PayResult parse(Application application, RemoteMessage message) {
        Map<String, String> data = message.getData();
        String orderId = data.get("order_id");
        String productId = data.get("product_id");
        int state = PayResult.STATE_FAILED;
        try {
            state = Integer.parseInt(data.get("state"));
        } catch (NumberFormatException e) {
            SdkLog.warn("SFSDK", "Push message without a valid pay state: " + data.get("state"));
        }
        SdkLog.info("SFSDK", "Push pay result, orderId:" + orderId + "; productId:" + productId + "; state:" + state);
        return new PayResult(orderId, productId, state);
    }
}

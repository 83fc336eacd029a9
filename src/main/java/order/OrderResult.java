package order;

import org.json.JSONObject;

/**
 * The SDK server's answer to an order completion: the order id, product id and state.
 */
public class OrderResult {
    private final String orderId;
    private final String productId;
    private final String state;

    public OrderResult(JSONObject data) {
        orderId = data.optString("order_id", null);
        productId = data.optString("product_id", null);
        state = data.optString("state", null);
    }

    public String getOrderId() {
        return orderId;
    }

    public String getProductId() {
        return productId;
    }

    public String getState() {
        return state;
    }
}

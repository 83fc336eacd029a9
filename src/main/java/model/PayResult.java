package model;

/**
 * The result of an order for the game: the local order id, the product id and the state
 * (STATE_SUCCESS or STATE_FAILED, the values the script's order callback takes).
 */
public class PayResult {
    public static final int STATE_SUCCESS = 0;
    public static final int STATE_FAILED = 1;

    private final String orderId;
    private final String productId;
    private final int state;

    public PayResult(String orderId, String productId, int state) {
        this.orderId = orderId;
        this.productId = productId;
        this.state = state;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getProductId() {
        return productId;
    }

    public int getState() {
        return state;
    }

    public boolean isSuccess() {
        return state == STATE_SUCCESS;
    }
}

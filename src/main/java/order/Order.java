package order;

import org.json.JSONObject;

/**
 * An order the pay channel tracks, keyed by the local order id, and stored or sent as JSON.
 */
public interface Order {
    String getOrderId();

    JSONObject toJson();
}

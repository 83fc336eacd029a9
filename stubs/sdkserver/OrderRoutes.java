/*
 * Order routes of the SDK server stand-in (SdkServer): the order part of the SDK's server, which
 * can't be had here. In-memory orders, answering the pay channel's order calls
 * (channel.BasePayChannel) from their input:
 *   /api/order/create   {uid, product_id, price, currency, trade_id} → {order_id}
 *   /api/order/complete {order_id, uid, product_id, purchase_token, ...} → {order_id, product_id, state}
 *                       completes an order ONCE; a second completion is refused (ORDER_DONE)
 *   /api/order/consume  {uid, order_id} → the order; only a completed order can be consumed
 * Use: register(server) adds the routes (SdkServer does it when it starts); order(id) gives an
 * order's state for tests.
 */
package sdkserver;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class OrderRoutes {
    public static final int ORDER_NOT_FOUND = 3001;
    public static final int ORDER_DONE = 3002;
    public static final int ORDER_NOT_PAID = 3003;

    private static final Map<String, JSONObject> orders = new ConcurrentHashMap<>();
    private static final AtomicInteger nextId = new AtomicInteger(1);

    private OrderRoutes() {
    }

    public static void register(SdkServer server) {
        orders.clear();
        server.addRoute("/api/order/create", OrderRoutes::create);
        server.addRoute("/api/order/complete", OrderRoutes::complete);
        server.addRoute("/api/order/consume", OrderRoutes::consume);
    }

    /** A copy of the order (keys as created, plus state, purchase_token, completions), or null. */
    public static JSONObject order(String orderId) {
        JSONObject order = orders.get(orderId);
        try {
            return order == null ? null : new JSONObject(order.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object create(JSONObject request) throws JSONException {
        String orderId = "SF" + System.currentTimeMillis() + "-" + nextId.getAndIncrement();
        JSONObject order = new JSONObject()
                .put("order_id", orderId)
                .put("uid", required(request, "uid"))
                .put("product_id", required(request, "product_id"))
                .put("price", request.optString("price"))
                .put("currency", request.optString("currency"))
                .put("trade_id", request.optString("trade_id"))
                .put("state", "created")
                .put("completions", 0);
        orders.put(orderId, order);
        return new JSONObject().put("order_id", orderId);
    }

    private static Object complete(JSONObject request) throws JSONException {
        JSONObject order = find(request);
        synchronized (order) {
            if (!order.getString("product_id").equals(request.optString("product_id"))) {
                throw new SdkServer.ApiError(SdkServer.PARAMS_INVALID, "The purchase is not of this order's product.");
            }
            String token = required(request, "purchase_token");
            if (!"created".equals(order.getString("state"))) {
                throw new SdkServer.ApiError(ORDER_DONE, "The order is already completed.");
            }
            order.put("state", "completed").put("purchase_token", token)
                    .put("platform_order_id", request.optString("platform_order_id"))
                    .put("completions", order.getInt("completions") + 1);
            return new JSONObject().put("order_id", order.get("order_id"))
                    .put("product_id", order.get("product_id")).put("state", "completed");
        }
    }

    private static Object consume(JSONObject request) throws JSONException {
        JSONObject order = find(request);
        synchronized (order) {
            if ("created".equals(order.getString("state"))) {
                throw new SdkServer.ApiError(ORDER_NOT_PAID, "The order is not paid.");
            }
            order.put("state", "consumed");
            return new JSONObject(order.toString());
        }
    }

    /** The order named by order_id, owned by the request's uid when it carries one. */
    private static JSONObject find(JSONObject request) throws JSONException {
        JSONObject order = orders.get(required(request, "order_id"));
        String uid = request.optString("uid");
        if (order == null || !uid.isEmpty() && !uid.equals(order.getString("uid"))) {
            throw new SdkServer.ApiError(ORDER_NOT_FOUND, "No such order.");
        }
        return order;
    }

    private static String required(JSONObject request, String key) {
        String value = request.optString(key);
        if (value.isEmpty()) {
            throw new SdkServer.ApiError(SdkServer.PARAMS_INVALID, "Missing " + key + ".");
        }
        return value;
    }
}

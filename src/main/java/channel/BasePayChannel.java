package channel;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import api.ApiClient;

import app.dialog.ProgressDialog;
import app.login.ui.DialogUtils;

import callback.ListCallback;
import callback.ResultCallback;

import log.SdkLog;

import model.PayParams;
import model.PayResult;
import model.ProductItem;

import order.Order;
import order.OrderRecord;
import order.OrderResult;

import sdk.main.SdkManager;

import util.ResourceUtils;

/**
 * Base of a pay channel: the pay request in progress, the orders being completed, the order calls
 * to the SDK server (create, complete, consume; through api.ApiClient, answering on the main
 * thread) and the results to SdkManager.
 */
public abstract class BasePayChannel {
    private static final String PREFS = "sf_pay_orders";

    /** The pay request in progress, or null. */
    public PayParams currentPay;
    /** Pay requests by local order id, until their order finishes. */
    public final Map<String, PayParams> payParamsByOrder = new ConcurrentHashMap<>();
    /** Orders being consumed and completed, by local order id; kept on disk. */
    protected final Map<String, Order> orderMap = new ConcurrentHashMap<>();
    /** Local order ids whose payment success was recorded. */
    protected final Set<String> reportedOrderIds = ConcurrentHashMap.newKeySet();
    protected boolean payPending;
    protected boolean queryPending;
    protected List<String> pendingProductIds;
    protected volatile boolean checkingOrders;
    /** Ends a pending-order check that is still marked running. */
    protected final Runnable checkTimeoutTask = new Runnable() {
        @Override
        public void run() {
            checkingOrders = false;
        }
    };

    private Context appContext;
    private String accountId;
    private WeakReference<Activity> activityRef = new WeakReference<>(null);
    private ProgressDialog loadingDialog;

    public void init(Context app, String accountId) {
        this.appContext = app.getApplicationContext();
        this.accountId = accountId;
    }

    public void setActivity(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    public Activity getCurrentActivity() {
        return activityRef.get();
    }

    public String getAccountId() {
        return accountId;
    }

    /**
     * Creates the order on the SDK server, then pays it. currentPay is set first, so a pay queued
     * until billing connects resumes with it.
     */
    public void startPay(Activity activity, final PayParams payParams) {
        setActivity(activity);
        currentPay = payParams;
        showLoading();
        createOrder(payParams, new ListCallback<String>() {
            @Override
            public void onSuccess(String orderId) {
                hideLoading();
                payParams.getProductItem().setOrderId(orderId);
                SdkManager.getInstance().notifyPayment(payParams);
                pay(payParams);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                onPayError(errorCode, errorMessage);
            }
        });
    }

    protected void savePayParams(PayParams payParams) {
        currentPay = payParams;
        payParamsByOrder.put(payParams.getProductItem().getOrderId(), payParams);
    }

    protected boolean hasActiveOrder() {
        return currentPay != null;
    }

    protected void savePendingOrders() {
        if (appContext == null) {
            return;
        }
        JSONArray orders = new JSONArray();
        for (Order order : orderMap.values()) {
            orders.put(order.toJson());
        }
        prefs().edit().putString("orders_" + accountId, orders.toString()).apply();
    }

    protected void loadPendingOrders() {
        if (appContext == null) {
            return;
        }
        try {
            JSONArray orders = new JSONArray(prefs().getString("orders_" + accountId, "[]"));
            for (int i = 0; i < orders.length(); i++) {
                Order order = parseOrder(orders.getJSONObject(i));
                if (!orderMap.containsKey(order.getOrderId())) {
                    orderMap.put(order.getOrderId(), order);
                }
            }
        } catch (Exception e) {
            SdkLog.error("SFSDK", "Load pending orders failed.", e);
        }
    }

    private SharedPreferences prefs() {
        return appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    protected void notifyFailure(int code) {
        onPayError(code, null);
    }

    /**
     * Ends the pay request in progress and reports the failure to the game.
     */
    public void onPayError(int code, String message) {
        SdkLog.warn("SFSDK", "Pay failed, code:" + code + "; message:" + message);
        currentPay = null;
        hideLoading();
        SdkManager.getInstance().onPayFailed(code, message);
    }

    /**
     * Ends a local order: drops its records and gives its result to the game.
     */
    public void finishOrder(String orderId, boolean success) {
        hideLoading();
        Order order = orderId == null ? null : orderMap.remove(orderId);
        savePendingOrders();
        PayParams payParams = orderId == null ? null : payParamsByOrder.remove(orderId);
        ProductItem current = currentPay == null ? null : currentPay.getProductItem();
        if (current != null && TextUtils.equals(orderId, current.getOrderId())) {
            payParams = currentPay;
            currentPay = null;
        }
        String productId = payParams != null ? payParams.getProductItem().getProductId()
                : order instanceof OrderRecord ? ((OrderRecord) order).getProductId() : null;
        SdkLog.info("SFSDK", "Order finished, orderId:" + orderId + "; productId:" + productId + "; success:" + success);
        SdkManager.getInstance().notifyOrderResult(new PayResult(orderId, productId,
                success ? PayResult.STATE_SUCCESS : PayResult.STATE_FAILED));
    }

    /** Closes the loading of the pay request; the request itself stays. */
    public void hidePayLoading() {
        hideLoading();
    }

    protected void showLoading() {
        hideLoading();
        loadingDialog = DialogUtils.showLoadingDialog(getCurrentActivity(), true);
    }

    protected void hideLoading() {
        DialogUtils.dismissLoadingDialog(loadingDialog);
        loadingDialog = null;
    }

    protected String getStringByName(String name) {
        Activity activity = getCurrentActivity();
        return ResourceUtils.getString(activity != null ? activity : appContext, name);
    }

    /**
     * Asks the SDK server for a local order id for this pay request.
     */
    public void createOrder(PayParams payParams, final ListCallback<String> callback) {
        ProductItem item = payParams.getProductItem();
        JSONObject body = new JSONObject();
        try {
            body.put("uid", accountId).put("product_id", item.getProductId()).put("price", item.getPrice())
                    .put("currency", item.getCurrency()).put("trade_id", item.getTradeId());
        } catch (Exception e) {
            callback.onError(-1, e.getMessage());
            return;
        }
        ApiClient.post("order/create", body, new ApiClient.Parser<String>() {
            @Override
            public String parse(Object data) throws JSONException {
                return ((JSONObject) data).getString("order_id");
            }
        }, new ResultCallback<String>() {
            @Override
            public void onSuccess(String orderId) {
                callback.onSuccess(orderId);
            }

            @Override
            public void onFailure(int code, String message) {
                callback.onError(code, message);
            }
        });
    }

    /**
     * Completes a paid order on the SDK server with its purchase. The server completes an order
     * once and refuses a second completion.
     */
    public void completeOrder(Order order, final ListCallback<OrderResult> callback) {
        ApiClient.post("order/complete", order.toJson(), new ApiClient.Parser<OrderResult>() {
            @Override
            public OrderResult parse(Object data) {
                return new OrderResult((JSONObject) data);
            }
        }, new ResultCallback<OrderResult>() {
            @Override
            public void onSuccess(OrderResult result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(int code, String message) {
                callback.onError(code, message);
            }
        });
    }

    /**
     * Marks a completed order consumed on the SDK server and gives back its pay request.
     */
    public void consumeOrder(String accountId, String orderId, final ResultCallback<PayParams> callback) {
        JSONObject body = new JSONObject();
        try {
            body.put("uid", accountId).put("order_id", orderId);
        } catch (Exception e) {
            callback.onFailure(-1, e.getMessage());
            return;
        }
        ApiClient.post("order/consume", body, new ApiClient.Parser<PayParams>() {
            @Override
            public PayParams parse(Object data) {
                return new PayParams(ProductItem.fromJson((JSONObject) data));
            }
        }, callback);
    }

    public abstract void pay(PayParams payParams);

    public abstract void checkOrders(Activity activity);

    public abstract void queryProductDetails(List<String> productIds);

    public abstract Order parseOrder(JSONObject order);

    public abstract void onRelease();

    public abstract boolean isSupported();
}

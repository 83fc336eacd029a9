/*
 * Drives Google Play Billing payments for the SDK. payOrder saves the order and queries unconsumed
 * purchases through PendingPurchaseCheckCallback; an earlier purchase is settled first, otherwise
 * PurchaseDetailsCallback queries the product and launches the billing flow. Results come back
 * through onPurchasesUpdated, which either maps billing response codes to SDK error codes or
 * consumes bought items via acknowledgePurchase. The helper callback and task classes reach back
 * into this manager's package-visible fields and methods. The payWaitingConnect and recoverWaiting
 * flags let a payment or product query that was requested before billing was ready resume in
 * onBillingReady.
 */
package sdk.pay.google;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import analytics.AnalyticsManager;

import billing.BillingHelper;
import billing.BillingStateListener;
import billing.BillingUtils;

import callback.LinkDetailsCallback;
import callback.ResultConsumer;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import core.SdkCore;

import dialog.TipDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import log.Logger;

import model.PaymentInfo;
import model.PlatformPurchaseInfo;
import model.ProductInfo;

import order.GoogleOrderInfo;
import order.OrderResult;
import order.PreRegistrationInfo;

import org.json.JSONObject;

import payment.BasePayManager;

import app.res.StringIds;

import thread.MainThread;

import util.MathUtils;

public class GooglePayManager extends BasePayManager implements PurchasesUpdatedListener, BillingStateListener {
    /**
     * Stays null if BillingHelper construction throws, because the constructor only logs the
     * exception.
     */
    BillingHelper billingHelper;

    public GooglePayManager() {
        try {
            billingHelper = new BillingHelper();
        } catch (Exception e) {
            Logger.exception("SFSDK", "Init GooglePay failed with exception:" + e.getMessage(), e);
        }
    }

    /**
     * Reports availability without checking the helper or the connection; readiness is checked on
     * each payment, check and query instead.
     */
    @Override
    public boolean isAvailable() {
        return true;
    }

    /**
     * This manager is passed as both listeners, so purchase results reach onPurchasesUpdated and
     * connection changes reach onBillingReady and onBillingDisconnected.
     */
    @Override
    public void init(Context context, String appId) {
        super.init(context, appId);
        // 谷歌要先连上，才能调用相关api
        billingHelper.connect(context, this, this);
    }

    @Override
    public void onBillingDisconnected() {
        // Only acts when a payment is waiting for a connection. The flag is cleared before failing
        // so that payment fails once, with 2004, the same code onPurchasesUpdated uses for
        // SERVICE_DISCONNECTED.
        if (payWaitingConnect) {  // 支付中等待连接谷歌，但是断开了
            payWaitingConnect = false;
            failWithCode(2004);
        }
    }

    @Override
    public void onBillingReady(BillingClient billingClient) {
        // Resumes work that was deferred while disconnected. A waiting payment is retried with
        // currentOrder through MainThread.post, and a deferred product query is replayed with the
        // saved ids. Each flag is cleared first so that a later reconnect does not repeat the
        // work.
        if (payWaitingConnect) {  // 支付中等待连接谷歌, 连上了
            payWaitingConnect = false;
            MainThread.post(new Runnable() {
                @Override
                public void run() {
                    payOrder(currentOrder);
                }
            });
        }

        if (recoverWaiting) {   // 等待连接后查询商品详情
            recoverWaiting = false;
            queryProductDetails(pendingRecoverPurchases);
        }
    }


    @Override
    public void payOrder(PaymentInfo order) {
        Activity activity = getActivity();
        // When billing is not ready, this returns without saving the order; onBillingReady later
        // calls payOrder again and passes currentOrder.
        if (!billingHelper.isReady()) {
            // 如果当前没连上，就连接一下
            // 延迟
            Logger.info("SFSDK", "Google BillingClient is not ready. connect first, and pay will be called after connected.");
            payWaitingConnect = true;
            billingHelper.connect(activity, this, this);
            return;
        }

        // Cleared on the ready path so that a later disconnect does not fail a payment that has
        // already started.
        payWaitingConnect = false;

        PlatformPurchaseInfo platformPurchaseInfo = order.getPlatformInfo();
        String productId = platformPurchaseInfo.getProductId();
        Logger.info("SFSDK", "Google pay begin, productId:" + productId);

        // 保存订单
        beginOrder(order);
        // Only starts an asynchronous purchase query. The billing flow itself is launched later
        // from PurchaseDetailsCallback.
        queryAndPay(activity, productId);
        refreshOrderState();
    }

    @Override
    public void onReset() {

    }

    /**
     * 更新当前订单价格信息，google信息从productDetails里获取
     */
    public void applyPriceInfo(Object productDetails) {
        // Returns without saving when there is no current order or no platform info. INAPP prices
        // come from the one-time offer, and SUBS prices come from the first pricing phase of the
        // first offer.
        PlatformPurchaseInfo info = currentOrder == null ? null : currentOrder.getPlatformInfo();
        if (info == null) {
            return;
        }

        if (productDetails instanceof ProductDetails) {
            ProductDetails details = (ProductDetails) productDetails;
            String productType = details.getProductType();
            if (BillingClient.ProductType.INAPP.equalsIgnoreCase(productType)) {
                ProductDetails.OneTimePurchaseOfferDetails product = details.getOneTimePurchaseOfferDetails();
                if (product != null) {
                    // Google gives prices in micros, so dividing by 1E6 turns 4990000 into 4.99,
                    // stored as a string.
                    info.setPrice(MathUtils.divide(product.getPriceAmountMicros(), 1E6).toString());
                    info.setCurrency(product.getPriceCurrencyCode());
                }
            } else if (BillingClient.ProductType.SUBS.equalsIgnoreCase(productType)) {
                List<ProductDetails.SubscriptionOfferDetails> products = details.getSubscriptionOfferDetails();
                if (products != null && !products.isEmpty()) {
                    // Only the first offer's first phase is read, which can be an introductory
                    // phase rather than the recurring price.
                    List<ProductDetails.PricingPhase> phases = products.get(0).getPricingPhases().getPricingPhaseList();
                    if (!phases.isEmpty()) {
                        ProductDetails.PricingPhase phasePrice = phases.get(0);
                        info.setPrice(MathUtils.divide(phasePrice.getPriceAmountMicros(), 1E6).toString());
                        info.setCurrency(phasePrice.getPriceCurrencyCode());
                    }
                }
            }
        }

        // Also reached when productDetails is not a ProductDetails or has another type, so the
        // info is saved with its price fields unchanged.
        savePlatformInfo(info);
    }

    @Override
    public void checkOrders(Activity activity) {
        // Recovers unconsumed INAPP purchases left for this user. It is skipped when billing is
        // not connected, while a payment is in progress (currentOrder is set), or while a check is
        // already running.
        if (! billingHelper.isReady()) {
            // 没连上谷歌
            Logger.info("SFSDK", "The Google billingClient not ready, ignore this checking.");
            return;
        }

        if (currentOrder != null) {
            // 正在支付中
            Logger.warn("SFSDK", "Sdk check orders ignored, now is paying.");
            return;
        }
        if (checkingOrders) {
            // 正在检查中
            Logger.warn("SFSDK", "Sdk check orders ignored, now is checking.");
            return;
        }

        // Guards against overlapping checks. It is cleared in this method only when no purchase
        // needs recovery.
        checkingOrders = true;

        // The order-state reset and refresh run on a new single-thread executor, off the calling
        // thread, in parallel with the purchase query below.
        Executors.newSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                resetOrderState();
                refreshOrderState();
            }
        });

        BillingUtils.queryPurchases(billingHelper.getClient(), BillingClient.ProductType.INAPP, new ResultConsumer<List<Purchase>>() {
            @Override
            public void accept(List<Purchase> purchases) {
                // Filtered by user id with a null product id, whereas the pre-payment check passes
                // a specific product id.
                List<Purchase> unconsumedPurchases = BillingUtils.filterUserPurchases(purchases, getUserId(), null);
                if (null != unconsumedPurchases && !unconsumedPurchases.isEmpty()) {
                    processPurchases(unconsumedPurchases);
                    return;
                }

                GooglePayManager.this.checkingOrders = false;
                Logger.warn("SFSDK", "Sdk check orders: no purchases need recover.");
            }
        });
        // Scheduled 3000 ms after the query starts, whether or not the query finds purchases.
        MainThread.postDelayed(checkTimeoutTask, 3000L);
    }

    @Override
    public void restorePurchases(Activity activity, LinkDetailsCallback callback) {
        // Loading is shown before the query; RestoreFailedTask, RestoreErrorTask and
        // RestoreSuccessTask each hide it, so every outcome clears it.
        showLoading();
        BillingUtils.queryPurchases(billingHelper.getClient(), BillingClient.ProductType.INAPP, new PurchaseRestoreCallback(this, callback));
    }



    @Override
    public void queryProductDetails(List<String> productIds) {
        // Null or empty id lists are ignored. When billing is not ready, the ids are stored and
        // replayed by onBillingReady, and a second call before then overwrites the stored list.
        if (productIds == null || productIds.isEmpty()) {
            return;
        }

        if (!billingHelper.isReady()) {
            // 延迟
            pendingRecoverPurchases = productIds;
            recoverWaiting = true;
            return;
        }

        recoverWaiting = false;

        // elapsedRealtime is unaffected by wall-clock changes, so the duration logged on success
        // stays correct.
        final long startTime = SystemClock.elapsedRealtime();
        BillingUtils.queryProductDetails(billingHelper.getClient(), productIds, new LinkDetailsCallback<List<ProductDetails>>() {
            @Override
            public void onError(int errId, String errMsg) {
                // Errors are only logged: SdkCore is not updated and no caller is told.
                Logger.error("SFSDK", "Google product details query failed.");
            }

            @Override
            public void onSuccess(List<ProductDetails> productDetailsList) {
                // Each usable detail becomes a ProductInfo, and the whole list is handed to
                // SdkCore.setProductInfos in one call.
                List<ProductInfo> list = new ArrayList<>(productDetailsList.size());

                for (ProductDetails productDetails : productDetailsList) {
                    ProductInfo info = new ProductInfo();
                    String productType = productDetails.getProductType();
                    if (BillingClient.ProductType.INAPP.equalsIgnoreCase(productType)) {
                        ProductDetails.OneTimePurchaseOfferDetails product = productDetails.getOneTimePurchaseOfferDetails();
                        // Items without price data are skipped rather than added with empty
                        // prices, so the list can be shorter than the input.
                        if (product == null) {
                            continue;
                        }

                        info.setCurrency(product.getPriceCurrencyCode());
                        // Converted as a double, so 990000 micros gives 0.99.
                        info.setPrice(MathUtils.divide(product.getPriceAmountMicros(), 1E6).doubleValue());
                        info.setFormattedPrice(product.getFormattedPrice());
                    } else if (BillingClient.ProductType.SUBS.equalsIgnoreCase(productType)) {
                        List<ProductDetails.SubscriptionOfferDetails> products = productDetails.getSubscriptionOfferDetails();
                        if (products == null || products.isEmpty()) {
                            continue;
                        }

                        // As in applyPriceInfo, a subscription is priced from its first offer's
                        // first phase.
                        List<ProductDetails.PricingPhase> phases = products.get(0).getPricingPhases().getPricingPhaseList();
                        if (phases.isEmpty()) {
                            continue;
                        }

                        ProductDetails.PricingPhase phasePrice = phases.get(0);
                        info.setCurrency(phasePrice.getPriceCurrencyCode());
                        info.setPrice(MathUtils.divide(phasePrice.getPriceAmountMicros(), 1E6).doubleValue());
                        info.setFormattedPrice(phasePrice.getFormattedPrice());
                    } else {
                        // Product types other than INAPP and SUBS are skipped as well.
                        continue;
                    }

                    info.setProductId(productDetails.getProductId());
                    info.setProductType(productDetails.getProductType());
                    info.setName(productDetails.getName());
                    info.setTitle(productDetails.getTitle());
                    info.setDescription(productDetails.getDescription());
                    list.add(info);
                }
                SdkCore.getInstance().setProductInfos(list);
                Logger.info("SFSDK", "Google product details query successfully. " + (SystemClock.elapsedRealtime() - startTime) + "ms");
            }
        });
    }

    /**
     *  查询未消耗订单
     */
    private void queryAndPay(Activity activity, String productId) {
        // 购买的时候，谷歌没连上，查不到结果
        if (! billingHelper.isReady()) {
            Logger.error("SFSDK", "Sdk check before pay failed: Google BillingClient is not ready.");
            // Uses 2004, the same code as a disconnect, because purchases cannot be queried
            // without a connection.
            failWithCode(2004);  // 当成连接失败
            return;
        }
        // This loading indicator is hidden by ConsumeLastPurchaseTask when an older purchase is
        // found, or by PurchaseDetailsCallback on both of its outcomes.
        showLoading();
        BillingUtils.queryPurchases(billingHelper.getClient(), BillingClient.ProductType.INAPP, new PendingPurchaseCheckCallback(this, productId, activity));
    }

    final String getAccountId(Purchase purchase) {
        AccountIdentifiers accountIdentifiers = (purchase == null) ? null : purchase.getAccountIdentifiers();
        return accountIdentifiers != null ? accountIdentifiers.getObfuscatedAccountId() : null;
    }

    /**
     * 处理上次未完成的支付订单
     */
    final void checkLastPayingOrder(Activity act, Purchase purchase) {
        final String orderId = getAccountId(purchase);
        // Purchases without an account id are dropped silently: no dialog is shown and nothing is
        // consumed.
        if (TextUtils.isEmpty(orderId)) {
            return;
        }

        // A pending purchase only gets a notice and is not consumed. Any other state asks the user
        // to confirm, and LastOrderRecoveryListener then consumes the purchase and syncs the
        // order.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
            // 挂起的订单
            Logger.warn("SFSDK", "The last paying order state is pending. " +
                    "productId:" + purchase.getProducts().get(0) + "; " +
                    "state:" + purchase.getPurchaseState() + "; " +
                    "orderId:" + purchase.getOrderId() +
                    ";local orderId:" + orderId);

            // 挂起订单，阻塞流程
            TipDialog dialog = new TipDialog(act, getString(StringIds.lastOrderPendingMessage));
            dialog.display(false, true);
        } else {
            Logger.info("SFSDK", "Check a last paying order, just call back to game pay failed. and to check last paying order.");
            TipDialog dialog = new TipDialog(act, getString(StringIds.lastOrderCheckMessage));
            dialog.setListener(new LastOrderRecoveryListener(this, purchase, orderId, act));
            dialog.show();
        }
    }

    /**
     *  消耗掉再回调成功，不做校验
     */
    final void acknowledgePurchase(Purchase purchase, LinkDetailsCallback callback) {
        showLoading();
        // The order is recorded in pendingOrders with state 1 and saved before the consume starts,
        // so the record exists before any consume result arrives.
        PreRegistrationInfo info = new GoogleOrderInfo(purchase);
        info.setState(1);
        pendingOrders.put(info.getOrderId(), info);
        saveOrderState();
        // Consuming an INAPP purchase lets the same product be bought again. The result reaches
        // the given callback through ConsumeCallback and its tasks.
        BillingUtils.consumePurchase(billingHelper.getClient(), purchase, new ConsumeCallback(this, purchase, callback));
    }

    /**
     * Handles one purchase by its state. PURCHASED records Google's ids on the current order and
     * consumes the purchase; PENDING shows a notice or fails with 2001; any other state is
     * ignored.
     */
    private void processPurchase(Purchase purchase) {
        String orderId = getAccountId(purchase);
        Logger.info("SFSDK", "Begin to process purchase:" + purchase.getProducts().get(0) +
                "; state:" + purchase.getPurchaseState() +
                "; orderId:" + purchase.getOrderId() +
                ";local orderId:" + orderId);

        switch (purchase.getPurchaseState()) {
            case Purchase.PurchaseState.PURCHASED: {
                // 保存唯一订单标识，即google订单号
                PlatformPurchaseInfo info = currentOrder == null ? null : currentOrder.getPlatformInfo();
                // Only the current order receives Google's order and product ids. A purchase
                // recovered by checkOrders while currentOrder is null is still consumed.
                if (info != null) {
                    info.setPlatformOrderId(purchase.getOrderId());
                    info.setPlatformProductId(purchase.getProducts().get(0));
                }

                // 保存挂单状态
                acknowledgePurchase(purchase, new LinkDetailsCallback<OrderResult>() {
                    @Override
                    public void onError(int errId, String errMsg) {
                        failWithMessage(errId, errMsg);
                    }

                    @Override
                    public void onSuccess(OrderResult orderInfo) {
                        // Finishes the order named by the purchase's own account id rather than
                        // currentOrder, so a recovered purchase finishes its own local order.
                        finishOrder(getAccountId(purchase), true);
                    }
                });
                break;
            }
            case Purchase.PurchaseState.PENDING: {
                // When hasPendingOrder() is true, the user only sees a notice; otherwise the
                // current payment fails with 2001.
                if (hasPendingOrder()) {
                    Activity activity = getActivity();
                    // The dialog is skipped when there is no activity or the activity is finishing
                    // or destroyed, because a dialog cannot be shown on such an activity.
                    if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                        TipDialog dialog = new TipDialog(activity, getString(StringIds.pendingOrderMessage));
                        dialog.display(false, true);
                    }
                } else {
                    Logger.info("SFSDK", "You have a pending order. Google orderId:" + purchase.getOrderId());
                    failWithCode(2001);
                }
                break;
            }
            case Purchase.PurchaseState.UNSPECIFIED_STATE:
            default:
                break;
        }
    }

    private void processPurchases(List<Purchase> purchases) {
        Logger.info("SFSDK", "Start process purchases: " + purchases.size() + " purchase(s)");

        // One exception stops the remaining purchases from being processed and fails the payment
        // with 2001.
        try {
            for (Purchase purchase : purchases) {
                processPurchase(purchase);
            }
        } catch (Exception e) {
            e.printStackTrace();
            failWithCode(2001);
        }
    }


    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        // Maps each billing response code to an SDK code from 2001 to 2013. Only OK with a
        // non-empty list processes purchases; every other case ends in failWithMessage.
        int responseCode = billingResult.getResponseCode();
        String debugMessage = BillingUtils.getResponseMessage(responseCode);
        // The SDK's own message for the code is preferred, and Google's debug message is used only
        // when that message is empty.
        if (TextUtils.isEmpty(debugMessage)) {
            debugMessage = billingResult.getDebugMessage();
        }

        Logger.info("SFSDK", "Sdk onPurchasesUpdated: responseCode:" + responseCode + "; message:" + debugMessage);
        switch (responseCode) {
            case BillingClient.BillingResponseCode.OK:
                if (list == null || list.isEmpty()) {
                    Logger.info("SFSDK", "Sdk onPurchasesUpdated: purchases is null or empty");
                    failWithMessage(2001, debugMessage);

                } else {
                    processPurchases(list);

                    PlatformPurchaseInfo info = currentOrder == null ? null : currentOrder.getPlatformInfo();
                    // The success event is recorded once per local order id; recordedOrderIds
                    // blocks repeats when updates arrive again for the same order.
                    if (null != info && !recordedOrderIds.contains(info.getOrderId())) {
                        recordedOrderIds.add(info.getOrderId());
                        currentOrder.setPayTime(System.currentTimeMillis());
                        AnalyticsManager.getInstance().trackEvent("sdk_payment_success", currentOrder);
                    }

                }

                // Returns rather than breaks, although nothing follows the switch in either case.
                return;

            case BillingClient.BillingResponseCode.SERVICE_TIMEOUT:
                Logger.info("SFSDK", "Sdk onPurchasesUpdated: The request has reached the maximum timeout before Google Play responds.");
                failWithMessage(2002, debugMessage);
                break;

            case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
                Logger.info("SFSDK", "Sdk onPurchasesUpdated: The requested feature is not supported by the Play Store on the current device.");
                failWithMessage(2003, debugMessage);
                break;

            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                Logger.info("SFSDK", "Sdk onPurchasesUpdated: The app is not connected to the Play Store service via the Google Play Billing Library.");
                failWithMessage(2004, debugMessage);
                break;

            case BillingClient.BillingResponseCode.USER_CANCELED:
                Logger.info("SFSDK", "Sdk onPurchasesUpdated: Transaction was canceled by the user.");
                failWithMessage(2005, debugMessage);
                break;

            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
                Logger.info("SFSDK", "Sdk onPurchasesUpdated: The service is currently unavailable.");
                failWithMessage(2006, debugMessage);
                break;

            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                Logger.info("SFSDK", "Sdk onPurchasesUpdated: A user billing error occurred during processing.");
                failWithMessage(2007, debugMessage);
                break;

            case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                Logger.info("SFSDK", "Sdk onPurchasesUpdated: The requested product is not available for purchase.");
                failWithMessage(2008, debugMessage);
                break;

            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                failWithMessage(2009, debugMessage);
                Logger.error("SFSDK", "Sdk onPurchasesUpdated: Error resulting from incorrect usage of the API.");
                break;

            case BillingClient.BillingResponseCode.ERROR:
                failWithMessage(2010, debugMessage);
                Logger.error("SFSDK", "Sdk onPurchasesUpdated: Fatal error during the API action.");
                break;

            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                Logger.warn("SFSDK", "Sdk onPurchasesUpdated: The purchase failed because the item is already owned.");
                failWithMessage(2011, debugMessage);
                break;

            case BillingClient.BillingResponseCode.ITEM_NOT_OWNED:
                Logger.warn("SFSDK", "Sdk onPurchasesUpdated: Requested action on the item failed since it is not owned by the user.");
                failWithMessage(2012, debugMessage);
                break;

            case BillingClient.BillingResponseCode.NETWORK_ERROR:
                Logger.warn("SFSDK", "Sdk onPurchasesUpdated: A network error occurred during the operation.");
                failWithMessage(2013, debugMessage);
                break;

            // Any other code falls back to 2001, the same code used for an OK result with no
            // purchases.
            default:
                Logger.error("SFSDK", "Sdk onPurchasesUpdated unknown type error.");
                failWithMessage(2001, debugMessage);
                break;

        }
    }


    @Override
    public void destroy() {
        super.destroy();
        // Releases the billing connection after the base class cleanup.
        billingHelper.release();
    }

    @Override
    public PreRegistrationInfo parseOrder(JSONObject json) {
        // Rebuilds a saved order from JSON as a GoogleOrderInfo, the same type acknowledgePurchase
        // puts into pendingOrders.
        return new GoogleOrderInfo(json);
    }
}

package payment.google;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import channel.BasePayChannel;

import model.PayParams;
import model.ProductInfo;
import model.ProductItem;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import cache.AccountCache;

import billing.BillingHelper;
import billing.BillingListener;
import billing.BillingUtils;

import sdk.main.MainThread;
import sdk.main.SdkManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import util.MoneyUtils;

import callback.ConfigCallback;
import callback.ListCallback;

import order.Order;
import order.OrderRecord;
import order.OrderResult;

import app.dialog.ConfirmDialog;

import log.SdkLog;

/**
 * Google Pay channel implementation.
 *
 * <p>This channel integrates with the Google Play Billing Library to provide
 * in-app purchase functionality including:
 * <ul>
 *   <li>Connecting to Google Play and managing billing client lifecycle</li>
 *   <li>Querying product details</li>
 *   <li>Launching purchase flows</li>
 *   <li>Processing purchases and completing orders</li>
 *   <li>Consuming purchases</li>
 *   <li>Handling pending orders and order recovery</li>
 * </ul>
 *
 * @see BillingHelper
 * @see BillingListener
 * @see PurchasesUpdatedListener
 */
public class GooglePayChannel extends BasePayChannel
    implements PurchasesUpdatedListener, BillingListener {

  /**
   * Helper for managing the Google Play Billing Client connection
   * and providing access to the billing client.
   */
  BillingHelper billingHelper;

  /**
   * Creates a new GooglePayChannel and initializes the billing helper.
   */
  public GooglePayChannel() {
    // If the helper cannot be created the exception is only logged, so the channel is still
    // constructed and billingHelper stays null.
    try {
      // Initialize the billing helper for managing BillingClient connection
      billingHelper = new BillingHelper();
    } catch (Exception e) {
      // Log the failure without rethrowing
      SdkLog.error("SFSDK", "Init GooglePay failed with exception:" + e.getMessage(), e);
    }
  }

  /**
   * Extracts the obfuscated account ID from a Purchase object.
   *
   * <p>The obfuscated account ID holds the local order ID.
   *
   * @param purchase The Purchase object from Google Play.
   * @return The obfuscated account ID (local order ID), or null if not present.
   */
  final String getObfuscatedAccountId(Purchase purchase) {
    // Null-safe at both levels: a null purchase or a purchase without account identifiers gives
    // null instead of throwing.
    AccountIdentifiers accountIdentifiers = purchase == null ? null : purchase.getAccountIdentifiers();
    return accountIdentifiers == null ? null : accountIdentifiers.getObfuscatedAccountId();
  }

  /**
   * Handles an unconsumed purchase of a local order found before paying.
   *
   * <p>When the purchase is in the PENDING state, an informational dialog is shown.
   * Otherwise a confirmation dialog is shown; if the user confirms, the purchase
   * is consumed and the order is completed.
   *
   * @param activity The activity context for displaying dialogs.
   * @param purchase The purchase from Google Play.
   */
  final void checkLastPayingOrder(Activity activity, final Purchase purchase) {
    // Get the local order ID from the purchase (set as obfuscated account ID)
    final String orderId = getObfuscatedAccountId(purchase);
    if (TextUtils.isEmpty(orderId)) {
      // Not a local order - ignore it
      return;
    }
    // Check if the purchase is in PENDING state
    if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
      // Order is pending, nothing to complete yet
      SdkLog.debug("SFSDK",
        "The last paying order state is pending. productId:" + purchase.getProducts().get(0)
          + "; state:" + purchase.getPurchaseState()
          + "; orderId:" + purchase.getOrderId()
          + ";local orderId:" + orderId);
      // Show informational dialog that order is pending
      ConfirmDialog confirmDialog =
        new ConfirmDialog(activity, getStringByName("R.string.sf_pending_order_checked"));
      // A pending purchase cannot be consumed yet, so this dialog gets no listener and the method
      // stops here.
      confirmDialog.showConfirm(false, true);
      return;
    }
    // Order is purchased but not consumed
    SdkLog.info("SFSDK", "Check a last paying order, just call back to game pay failed. and to check last paying order.");
    // Ask user to confirm completing the order
    ConfirmDialog confirmDialog =
        new ConfirmDialog(activity, getStringByName("R.string.sf_owned_order_check"));
    // The purchase is consumed only if the user confirms; on cancel it stays unconsumed and a
    // later purchases query returns it again.
    confirmDialog.setListener(new OwnedOrderCheckListener(this, purchase, orderId, activity));
    confirmDialog.show();
  }

  /**
   * Queries for existing purchases, then launches the purchase flow if needed.
   *
   * <p>This method first checks for unconsumed purchases of the product.
   * If an unconsumed purchase exists, it recovers that order. Otherwise,
   * it queries the product details and launches the purchase flow.
   *
   * @param activity The activity context for launching the purchase flow.
   * @param productId The Google Play product ID being purchased.
   */
  private void queryPurchasesThenPay(Activity activity, String productId) {
    // Check if billing client is ready
    if (!billingHelper.isReady()) {
      // Uses 2004, the same code as a failed connection, so callers see one code for an
      // unavailable billing client.
      SdkLog.warn("SFSDK", "Sdk check before pay failed: Google BillingClient is not ready.");
      notifyFailure(2004);
      return;
    }
    showLoading();
    // Query for existing purchases to check if user already owns this product
    BillingUtils.queryPurchases(billingHelper.getClient(), BillingClient.ProductType.INAPP, new QueryPurchasesCallback(this, productId, activity));
  }

  /**
   * Consumes a purchase and then completes its order.
   *
   * <p>The flow is:
   * <ol>
   *   <li>Create an OrderRecord from the purchase</li>
   *   <li>Set its status and store it in the order map</li>
   *   <li>Call consume API on Google Play</li>
   *   <li>Notify callback with success or failure</li>
   * </ol>
   *
   * @param purchase The purchase to consume.
   * @param callback Callback to receive the result.
   */
  final void consumePurchase(Purchase purchase, final ListCallback callback) {
    showLoading();
    // Create order record for tracking
    final OrderRecord orderRecord = new OrderRecord(purchase);
    // Mark the order status before consuming
    orderRecord.setStatus(1);
    // The record is in orderMap before the asynchronous consume call starts, so it is already
    // there when the consume result arrives.
    orderMap.put(orderRecord.getOrderId(), orderRecord);
    hideLoading();
    // Call Google Play to consume the purchase
    BillingUtils.consume(billingHelper.getClient(), purchase, new ConsumeCallback(this, purchase, callback));
  }


  /**
   * Processes a single purchase.
   *
   * <ul>
   *   <li>PURCHASED: Consume the purchase and complete the order</li>
   *   <li>PENDING: Show an informational dialog while an order is active, else report failure</li>
   *   <li>Other states: Ignored</li>
   * </ul>
   *
   * @param purchase The purchase to process.
   */
  private void processPurchase(final Purchase purchase) {
    final String orderId = getObfuscatedAccountId(purchase);
    // Only the first product is logged; a purchase with an empty product list throws here, and
    // processPurchases turns that into failure 2001.
    SdkLog.info("SFSDK", "Begin to process purchase:" + purchase.getProducts().get(0)
      + "; state:" + purchase.getPurchaseState()
      + "; orderId:" + purchase.getOrderId()
      + ";local orderId:" + orderId);
    // States other than PURCHASED and PENDING, such as UNSPECIFIED_STATE, match no case and are
    // ignored.
    switch (purchase.getPurchaseState()) {
      case Purchase.PurchaseState.PURCHASED:
        // User completed the purchase
        consumePurchase(purchase, new ListCallback<OrderResult>() {
          @Override
          public void onError(int errorCode, String message) {
            onPayError(errorCode, message);
          }

          @Override
          public void onSuccess(OrderResult orderResult) {
            // Finish the order in our order management
            finishOrder(getObfuscatedAccountId(purchase), true);
          }

        });
        break;
      case Purchase.PurchaseState.PENDING:
        // Order is pending
        if (hasActiveOrder()) {
          // The dialog needs a live activity; if there is none, or it is finishing or destroyed,
          // nothing is shown and the active order is left as it is.
          Activity activity = getCurrentActivity();
          if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            // Show dialog that the order is pending
            ConfirmDialog confirmDialog =
                new ConfirmDialog(activity, getStringByName("R.string.sf_pending_order_checked_normal"));
            confirmDialog.showConfirm(false, true);
          }
        } else {
          // No active order but Google shows PENDING - log it
          SdkLog.info("SFSDK", "You have a pending order. Google orderId:" + purchase.getOrderId());
          // Without an active order, a pending purchase is reported as failure 2001.
          notifyFailure(2001);
        }
        break;
    }
  }

  /**
   * Processes a list of purchases by iterating through each one.
   *
   * @param purchases List of purchases to process.
   */
  private void processPurchases(List<Purchase> purchases) {
    // purchases must not be null; both callers check for null or empty before calling.
    SdkLog.info("SFSDK", "Start process purchases: " + purchases.size() + " purchase(s)");
    // One try wraps the whole loop: the first exception stops it, the remaining purchases stay
    // unprocessed, and failure 2001 is reported once.
    try {
      for (Purchase purchase : purchases) {
        processPurchase(purchase);
      }
    } catch (Exception e) {
      e.printStackTrace();
      notifyFailure(2001);
    }
  }

  /**
   * Initializes the Google Pay channel and connects to Google Play.
   *
   * @param app The application context.
   * @param accountId The current user's account ID.
   */
  @Override
  public void init(Context app, String accountId) {
    super.init(app, accountId);
    // The channel is both the purchases listener and the connection listener; the connection
    // result resumes a queued pay or product query.
    billingHelper.connect(app, this, this);
  }

  /**
   * Called when the billing client connection is established.
   *
   * <p>If a pay request or product details query was pending while waiting
   * for connection, it will be resumed.
   *
   * @param billingClient The connected billing client.
   */
  @Override
  public void onBillingConnected(BillingClient billingClient) {
    // Resume pending pay request if any
    if (payPending) {
      // Cleared before posting, so a second connection callback that arrives before the posted
      // task runs cannot post pay twice.
      payPending = false;
      // Resume the payment on the main thread
      MainThread.post(new Runnable() {
        @Override
        public void run() {
          pay(currentPay);
        }
      });
    }
    // Resume pending product details query if any
    if (queryPending) {
      // Only the latest queued ID list is resumed; lists queued earlier were overwritten.
      queryPending = false;
      queryProductDetails(pendingProductIds);
    }
  }

  /**
   * Called when the billing client fails to connect.
   *
   * <p>If a pay request was pending, it will be notified of the failure.
   */
  @Override
  public void onBillingDisconnected() {
    // Only a queued pay is failed; a queued product query stays queued until a later successful
    // connection.
    if (payPending) {
      payPending = false;
      notifyFailure(2004);
    }
  }

  /**
   * Called when the user completes or cancels a purchase.
   *
   * <p>This method handles all possible billing result codes:
   * <ul>
   *   <li>-3 SERVICE_TIMEOUT</li>
   *   <li>-2 FEATURE_NOT_SUPPORTED</li>
   *   <li>-1 SERVICE_DISCONNECTED</li>
   *   <li>0 OK - Process the purchases</li>
   *   <li>1 USER_CANCELED</li>
   *   <li>2 SERVICE_UNAVAILABLE</li>
   *   <li>3 BILLING_UNAVAILABLE</li>
   *   <li>4 ITEM_UNAVAILABLE</li>
   *   <li>5 DEVELOPER_ERROR</li>
   *   <li>6 ERROR</li>
   *   <li>7 ITEM_ALREADY_OWNED</li>
   *   <li>8 ITEM_NOT_OWNED</li>
   *   <li>12 NETWORK_ERROR</li>
   * </ul>
   *
   * <p>After successful purchase processing, the pay success event is recorded
   * once per order.
   *
   * @param billingResult The result of the purchase flow.
   * @param purchases The list of completed purchases (can be null or empty).
   */
  @Override
  public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
    int responseCode = billingResult.getResponseCode();
    String errorMessage = BillingUtils.getResponseMessage(responseCode);
    // The mapped message for the response code comes first; the library's debug message is used
    // only when no mapped text exists.
    if (TextUtils.isEmpty(errorMessage)) {
      errorMessage = billingResult.getDebugMessage();
    }
    SdkLog.info("SFSDK", "Sdk onPurchasesUpdated: responseCode:" + responseCode + "; message:" + errorMessage);
    // Each Billing response code maps to one SDK error code; unknown codes map to 2001, the same
    // code as an OK result without purchases.
    switch (responseCode) {
      case BillingClient.BillingResponseCode.OK:
        // OK with a null or empty purchase list is reported as failure 2001.
        if (purchases != null && !purchases.isEmpty()) {
          processPurchases(purchases);
          // Record the payment success event once per order
          ProductItem productItem = currentPay == null ? null : currentPay.getProductItem();
          // The success event is recorded as soon as the update arrives, before the asynchronous
          // consume finishes, and at most once per local order ID.
          if (productItem != null && !reportedOrderIds.contains(productItem.getOrderId())) {
            reportedOrderIds.add(productItem.getOrderId());
            currentPay.setPayTime(System.currentTimeMillis());
            AccountCache.getInstance().record("sdk_payment_success", currentPay);
          }
          return;
        }
        // Null or empty purchase list - treat as error
        SdkLog.info("SFSDK", "Sdk onPurchasesUpdated: purchases is null or empty");
        onPayError(2001, errorMessage);
        break;
      case BillingClient.BillingResponseCode.USER_CANCELED:
        // User cancelled the purchase dialog
        SdkLog.info("SFSDK", "Sdk onPurchasesUpdated: Transaction was canceled by the user.");
        onPayError(2005, errorMessage);
        break;
      case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
        // Billing service disconnected
        SdkLog.info("SFSDK", "Sdk onPurchasesUpdated: The app is not connected to the Play Store service via the Google Play Billing Library.");
        onPayError(2004, errorMessage);
        break;
      case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
        SdkLog.info("SFSDK", "Sdk onPurchasesUpdated: The requested feature is not supported by the Play Store on the current device.");
        onPayError(2003, errorMessage);
        break;
      case BillingClient.BillingResponseCode.SERVICE_TIMEOUT:
        SdkLog.info("SFSDK", "Sdk onPurchasesUpdated: The request has reached the maximum timeout before Google Play responds.");
        onPayError(2002, errorMessage);
        break;
      case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
        // Billing service unavailable
        SdkLog.info("SFSDK", "Sdk onPurchasesUpdated: The service is currently unavailable.");
        onPayError(2006, errorMessage);
        break;
      case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
        // User billing error
        SdkLog.info("SFSDK", "Sdk onPurchasesUpdated: A user billing error occurred during processing.");
        onPayError(2007, errorMessage);
        break;
      case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
        // Product is not available for purchase
        SdkLog.info("SFSDK", "Sdk onPurchasesUpdated: The requested product is not available for purchase.");
        onPayError(2008, errorMessage);
        break;
      case BillingClient.BillingResponseCode.DEVELOPER_ERROR:

        onPayError(2009, errorMessage);
        SdkLog.warn("SFSDK", "Sdk onPurchasesUpdated: Error resulting from incorrect usage of the API.");
        break;
      case BillingClient.BillingResponseCode.ERROR :

        onPayError(2010, errorMessage);
        SdkLog.warn("SFSDK", "Sdk onPurchasesUpdated: Fatal error during the API action.");
        break;
      case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
        // User already owns this product
        SdkLog.debug("SFSDK", "Sdk onPurchasesUpdated: The purchase failed because the item is already owned.");
        onPayError(2011, errorMessage);
        break;
      case BillingClient.BillingResponseCode.ITEM_NOT_OWNED:
        SdkLog.debug("SFSDK", "Sdk onPurchasesUpdated: Requested action on the item failed since it is not owned by the user.");
        onPayError(2012, errorMessage);
        break;
      case BillingClient.BillingResponseCode.NETWORK_ERROR:

        SdkLog.debug("SFSDK", "Sdk onPurchasesUpdated: A network error occurred during the operation.");
        onPayError(2013, errorMessage);
        break;
      default:

        SdkLog.warn("SFSDK", "Sdk onPurchasesUpdated unknown type error.");
        onPayError(2001, errorMessage);
        break;
    }
  }

  /**
   * Initiates a purchase for the given product.
   *
   * <p>If the billing client is not yet connected, the purchase request will
   * be queued and executed once the connection is established.
   *
   * @param pay The payment parameters containing product and order details.
   */
  @Override
  public void pay(PayParams pay) {
    Activity activity = getCurrentActivity();
    // Check if billing client is connected
    if (!billingHelper.isReady()) {
      SdkLog.info("SFSDK", "Google BillingClient is not ready."
        + " connect first, and pay will be called after connected.");
      // Queued: onBillingConnected posts pay(currentPay) again, and onBillingDisconnected fails it
      // with 2004.
      payPending = true;
      billingHelper.connect(activity, this, this);
      return;
    }
    // Cleared so a later connection callback does not run this request a second time.
    payPending = false;
    String productId = pay.getProductItem().getProductId();

    SdkLog.info("SFSDK", "Google pay begin, productId:" + productId);
    // Saved before the purchases query, because ProductDetailsCallback reads the local order ID
    // from currentPay.
    savePayParams(pay);
    queryPurchasesThenPay(activity, productId);
    // Runs right after the asynchronous query starts, not after it completes.
    savePendingOrders();
  }

  /**
   * Checks for unconsumed purchases and attempts to complete them.
   *
   * <p>The check is skipped while the billing client is not ready, while a payment
   * is in progress, or while another check is running.
   *
   * @param activity The activity context.
   */
  @Override
  public void checkOrders(Activity activity) {
    // Check if billing client is ready
    if (!billingHelper.isReady()) {
      SdkLog.info("SFSDK", "The Google billingClient not ready, ignore this checking.");
      return;
    }
    // Don't check if user is currently making a purchase
    if (currentPay != null) {
      SdkLog.debug("SFSDK", "Sdk check orders ignored, now is paying.");
      return;
    }

    if (checkingOrders) {
      SdkLog.debug("SFSDK", "Sdk check orders ignored, now is checking.");
      return;
    }
    // Set before the asynchronous work starts; this method resets it only when the query finds
    // nothing to recover.
    checkingOrders = true;
    // Load pending orders from storage on background thread
    MainThread.execute(new Runnable() {
      @Override
      public void run() {
        loadPendingOrders();
        savePendingOrders();
      }
    });

    // Query for unconsumed in-app purchases
    BillingUtils.queryPurchases(billingHelper.getClient(), BillingClient.ProductType.INAPP, new ConfigCallback<List<Purchase>>() {
      @Override
      public void accept(List<Purchase> purchases) {
        onQueryResult(purchases);
      }

      public void onQueryResult(List<Purchase> purchases) {
        // A null product ID filter keeps purchases of every product for this account, unlike the
        // pre-pay check, which filters by one product.
        List<Purchase> results = BillingUtils.filterPurchases(purchases, getAccountId(), null);
        // Process pending or unconsumed purchases
        if (results != null && !results.isEmpty()) {
          processPurchases(results);
        } else {
          checkingOrders = false;
          SdkLog.debug("SFSDK", "Sdk check orders: no purchases need recover.");
        }
      }
    });
    // Schedule the check timeout task after 3 seconds
    MainThread.postDelayed(checkTimeoutTask, 3000L);
  }


  /**
   * Queries Google Play for product details.
   *
   * <p>Product details include price, title, description, and other metadata.
   *
   * <p>If the billing client is not ready, the query is queued and executed
   * once the connection is established.
   *
   * @param productIds List of product IDs to query.
   */
  @Override
  public void queryProductDetails(List<String> productIds) {
    // A null or empty list does nothing and queues nothing.
    if (productIds == null || productIds.isEmpty()) {
      return;
    }
    if (!billingHelper.isReady()) {
      // Only one list is kept; a second call before connecting replaces the first.
      pendingProductIds = productIds;
      queryPending = true;
      return;
    }
    queryPending = false;

    // elapsedRealtime is monotonic, so the logged duration is not affected by wall-clock changes.
    final long startTime = SystemClock.elapsedRealtime();
    BillingUtils.queryDetails(billingHelper.getClient(), productIds, new ListCallback<List<ProductDetails>>() {
      @Override
      public void onSuccess(List<ProductDetails> productDetailsList) {
        handleDetails(productDetailsList);
      }

      @Override
      public void onError(int errorCode, String errorMessage) {
        // On failure the result is only logged and setProductList is not called.
        SdkLog.warn("SFSDK", "Google product details query failed.");
      }

      public void handleDetails(List<ProductDetails> productDetailsList) {
        ProductInfo productInfo;
        // The size is only a capacity; skipped products make the final list shorter.
        List<ProductInfo> productInfos = new ArrayList<>(productDetailsList.size());
        for (ProductDetails productDetails : productDetailsList) {
          productInfo = new ProductInfo();
          String productType = productDetails.getProductType();
          if (BillingClient.ProductType.INAPP.equalsIgnoreCase(productType)) {
            // In-app product metadata
            ProductDetails.OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails = productDetails.getOneTimePurchaseOfferDetails();
            // In-app products without one-time offer details are skipped.
            if (oneTimePurchaseOfferDetails == null) {
              continue;
            }
            // Price information
            productInfo.setCurrencyCode(oneTimePurchaseOfferDetails.getPriceCurrencyCode());
            // Price amount is given in micro-units (x 1,000,000)
            productInfo.setPrice(MoneyUtils.divide(oneTimePurchaseOfferDetails.getPriceAmountMicros(), 1E6).doubleValue());
            // Formatted price includes the currency symbol
            productInfo.setFormattedPrice(oneTimePurchaseOfferDetails.getFormattedPrice());
          } else if (BillingClient.ProductType.SUBS.equalsIgnoreCase(productType)) {
            // For subscription product metadata
            List<ProductDetails.SubscriptionOfferDetails> subOfferDetailsList = productDetails.getSubscriptionOfferDetails();
            if (subOfferDetailsList == null || subOfferDetailsList.isEmpty()) {
              continue;
            }
            // Use the first pricing phase of the first offer
            List<ProductDetails.PricingPhase> pricingPhaseList = subOfferDetailsList.get(0).getPricingPhases().getPricingPhaseList();
            // Only the first pricing phase of the first offer is used, so for an offer that starts
            // with an introductory phase, the price shown is that phase's price.
            if (pricingPhaseList.isEmpty()) {
              continue;
            }
            ProductDetails.PricingPhase pricingPhase = pricingPhaseList.get(0);
            // Price information
            productInfo.setCurrencyCode(pricingPhase.getPriceCurrencyCode());
            // Same micros conversion as for in-app products: 4990000 micros / 1E6 = 4.99.
            productInfo.setPrice(MoneyUtils.divide(pricingPhase.getPriceAmountMicros(), 1E6).doubleValue());
            productInfo.setFormattedPrice(pricingPhase.getFormattedPrice());
          } else {
            // Product types other than INAPP and SUBS are skipped.
            continue;
          }
          // Common product metadata
          productInfo.setProductId(productDetails.getProductId());
          productInfo.setProductType(productDetails.getProductType());
          productInfo.setName(productDetails.getName());
          productInfo.setTitle(productDetails.getTitle());
          productInfo.setDescription(productDetails.getDescription());

          productInfos.add(productInfo);
        }
        // setProductList gets only the products whose offer details could be read.
        SdkManager.getInstance().setProductList(productInfos);
        SdkLog.info("SFSDK", "Google product details query successfully. " + (SystemClock.elapsedRealtime() - startTime) + "ms");
      }
    });
  }

  /**
   * Creates an order from its JSON form.
   *
   * @param order The order JSON.
   * @return The parsed Order.
   */
  @Override
  public Order parseOrder(JSONObject order) {
    return new OrderRecord(order);
  }

  /**
   * Called when the billing channel is being released. Does nothing here.
   */
  @Override
  public void onRelease() {
  }

  /**
   * Returns whether Google Pay is supported.
   *
   * @return true always.
   */
  @Override
  public boolean isSupported() {
    return true;
  }

}

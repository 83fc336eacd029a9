package payment.google;

import android.app.Activity;
import android.text.TextUtils;

import com.android.billingclient.api.Purchase;

import billing.BillingUtils;

import sdk.main.MainThread;

import java.util.ArrayList;
import java.util.List;

import callback.ConfigCallback;

import log.SdkLog;

/**
 * Callback for the purchases query made before paying.
 *
 * <p>Scenarios handled:
 * <ul>
 *   <li>User has an unconsumed purchase of a local order - recover it</li>
 *   <li>No existing purchase - proceed with new purchase</li>
 * </ul>
 */
class QueryPurchasesCallback implements ConfigCallback<List<Purchase>> {
  /**
   * Reference to the parent payment channel.
   */
  final GooglePayChannel channel;

  /**
   * The product ID being purchased.
   */
  final String productId;

  /**
   * The activity for UI operations.
   */
  final Activity activity;

  /**
   * Creates a new QueryPurchasesCallback.
   *
   * @param channel The parent payment channel.
   * @param productId The product ID being checked.
   * @param activity The activity for UI operations.
   */
  QueryPurchasesCallback(GooglePayChannel channel,final String productId, final Activity activity) {
    this.channel = channel;
    this.productId = productId;
    this.activity = activity;
  }

  @Override
  public void accept(List<Purchase> purchases) {
    onQueryResult(purchases);
  }

  /**
   * Called when the purchases query completes.
   *
   * <p>If an unconsumed purchase of a local order is found, it is checked on the
   * main thread. Otherwise, proceeds with querying product details for a new purchase.
   *
   * @param purchases List of purchases returned by the query.
   */
  public void onQueryResult(List<Purchase> purchases) {
    Purchase purchase = null;
    // Filter purchases by product ID and get the first result
    List<Purchase> results = BillingUtils.filterPurchases(purchases, channel.getAccountId(), productId);
    // Only the first matching purchase is checked. A match without a local order ID is treated
    // like no match, and a new purchase is started.
    if (results != null && !results.isEmpty()) {
      purchase = results.get(0);
    }

    // Check if user has an unconsumed purchase for this product
    if (purchase != null && !TextUtils.isEmpty(channel.getObfuscatedAccountId(purchase))) {
      // Clearing currentPay ends the new pay request, so checkOrders is no longer blocked by a
      // payment in progress.
      channel.currentPay = null;
      // Use PendingPurchaseTask to handle owned purchases
      MainThread.post(new PendingPurchaseTask(this,purchase));
    } else {
      // No unconsumed purchase - prepare to launch new purchase
      SdkLog.info("SFSDK", "Sdk check before pay: no history unconsumed purchase order.");
      List<String> productIds = new ArrayList<>();
      productIds.add(productId);
      // Details are queried again for just this product, and ProductDetailsCallback launches the
      // billing flow from the result.
      BillingUtils.queryDetails(channel.billingHelper.getClient(), productIds, new ProductDetailsCallback(this));
    }
  }

}

/*
 * Receives the product details for a new purchase and launches the Google Play billing flow. Both
 * paths hide the pay loading first. On error, the code and message go to onPayError unchanged.
 */
package payment.google;

import com.android.billingclient.api.ProductDetails;

import billing.BillingUtils;

import java.util.List;

import callback.ListCallback;

class ProductDetailsCallback implements ListCallback<List<ProductDetails>> {
  final QueryPurchasesCallback queryCallback;

  ProductDetailsCallback(QueryPurchasesCallback queryCallback) {
    this.queryCallback = queryCallback;
  }

  @Override
  public void onSuccess(List<ProductDetails> result) {
    handleDetails(result);
  }

  @Override
  public void onError(int errorCode,String errorMessage) {
    queryCallback.channel.hidePayLoading();
    queryCallback.channel.onPayError(errorCode,errorMessage);
  }

  public void handleDetails(List<ProductDetails> result) {
    queryCallback.channel.hidePayLoading();
    // The query was built with a single product id, so only the first entry is used.
    ProductDetails productDetails = result.get(0);
    String accountId = queryCallback.channel.getAccountId();
    // The order id comes from the current payment's product item and is null when there is no
    // item. It is passed to launchBillingFlow along with the account id, so the purchase can later
    // be matched to the local order.
    String orderId = queryCallback.channel.currentPay.getProductItem() == null ? null : queryCallback.channel.currentPay.getProductItem().getOrderId();

    BillingUtils.launchBillingFlow(queryCallback.channel.billingHelper.getClient(), queryCallback.activity, accountId, orderId, productDetails);
  }

}

/*
 * Last step before the Google purchase sheet. On error it hides loading and fails the payment with
 * the query's own code and message. On success it hides loading, copies the product's price onto
 * the current order and launches the billing flow with the user id and local order id.
 */
package sdk.pay.google;

import billing.BillingUtils;

import callback.LinkDetailsCallback;

import com.android.billingclient.api.ProductDetails;

import java.util.List;

class PurchaseDetailsCallback implements LinkDetailsCallback<List<ProductDetails>> {
    PurchaseDetailsCallback(PendingPurchaseCheckCallback owner) {
        this.callback = owner;
    }

    @Override
    public void onError(int errId, String errMsg) {
        callback.manager.hideLoading();

        callback.manager.failWithMessage(errId, errMsg);
    }

    @Override
    public void onSuccess(List<ProductDetails> list) {
        callback.manager.hideLoading();

        // Only the first element is used, since exactly one product id was queried.
        ProductDetails details = list.get(0);

        callback.manager.applyPriceInfo(details);

        String userId = callback.manager.getUserId();
        String localOrderId = callback.manager.currentOrder.getPlatformInfo() == null ? null : callback.manager.currentOrder.getPlatformInfo().getOrderId();
        BillingUtils.launchBillingFlow(callback.manager.billingHelper.getClient(), callback.activity, userId, localOrderId, details);
    }

    final PendingPurchaseCheckCallback callback;
}

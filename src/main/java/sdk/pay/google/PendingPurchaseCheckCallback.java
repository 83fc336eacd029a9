/*
 * Runs on the unconsumed INAPP purchases fetched before a payment. If this user has one for the
 * same product that carries an account id, the new payment is dropped and ConsumeLastPurchaseTask
 * handles the old purchase. Otherwise the product details are queried, and PurchaseDetailsCallback
 * launches the billing flow.
 */
package sdk.pay.google;

import android.app.Activity;
import android.text.TextUtils;

import billing.BillingUtils;

import callback.ResultConsumer;

import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.List;

import log.Logger;

import thread.MainThread;

class PendingPurchaseCheckCallback implements ResultConsumer<List<Purchase>> {
    PendingPurchaseCheckCallback(GooglePayManager manager, String productId, Activity activity) {
        this.manager = manager;
        this.productId = productId;
        this.activity = activity;
    }

    @Override
    public void accept(List<Purchase> purchases) {
        List<Purchase> pendings = BillingUtils.filterUserPurchases(purchases, manager.getUserId(), productId);

        // Only the first match is considered, even when several are returned.
        Purchase pendingPurchase = pendings == null || pendings.isEmpty() ? null : pendings.get(0);
        // A match without an account id is ignored, and the new payment continues.
        if (null != pendingPurchase && !TextUtils.isEmpty(manager.getAccountId(pendingPurchase))) {
            // 存在未消耗的历史订单，先处理上次的订单
            manager.currentOrder = null;
            MainThread.post(new ConsumeLastPurchaseTask(this, pendingPurchase));
            return;
        }

        Logger.info("SFSDK", "Sdk check before pay: no history unconsumed purchase order.");

        // 查询商品详情后发起购买
        List<String> productIds = new ArrayList<>();
        productIds.add(productId);
        BillingUtils.queryProductDetails(manager.billingHelper.getClient(), productIds,
                new PurchaseDetailsCallback(this));
    }

    final GooglePayManager manager;
    final String productId;
    final Activity activity;
}

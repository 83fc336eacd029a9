/*
 * Drives payments end to end under Robolectric: each test starts a fresh SDK against SdkServer and
 * TestPlayStore, initialises and logs in through SdkManager, and then pays, recovers owned
 * purchases or asks for prices. Pay failures come back through the SdkListener's onPayError into
 * payErrors, and successes come back through the DataCallback's onPayResult into payResults. The
 * tests wait on those lists by running the main looper. They also check the server's order
 * records, read through OrderRoutes, and the store's owned purchases. ownedOrder sets up an order
 * the server knows, together with an unconsumed store purchase for it.
 */
package payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.TestPlayStore;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import api.DataCallback;
import api.SdkListener;
import callback.ListCallback;
import model.AccountInfo;
import model.InitParams;
import model.PayParams;
import model.PayResult;
import model.ProductInfo;
import model.ProductItem;
import order.OrderRecord;
import payment.google.GooglePayChannel;
import sdk.main.SdkManager;
import sdk.main.SdkRulesTest;
import sdkserver.OrderRoutes;
import sdkserver.SdkServer;

/**
 * The pay jobs from SdkManager.pay and PaymentManager against the billing stand-in and the order
 * routes of the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    /**
     * Codes from onPayError in arrival order; several tests read the last entry to see the latest
     * failure.
     */
    private final List<Integer> payErrors = new ArrayList<>();
    private final List<PayResult> payResults = new ArrayList<>();
    /**
     * Set by onInitSuccess; setUp waits on it before logging in.
     */
    private boolean initDone;
    /**
     * Set by onLoginSuccess; ownedOrder and the order checks use its uid.
     */
    private AccountInfo user;
    private Activity activity;

    /**
     * Only init success, login success and pay errors are recorded; the other callbacks are
     * ignored.
     */
    private final SdkListener listener = new SdkListener() {
        @Override public void onInitSuccess() { initDone = true; }
        @Override public void onInitFailed(int code, String message) { }
        @Override public void onLoginSuccess(AccountInfo account) { user = account; }
        @Override public void onError(int code, String message) { }
        @Override public void onFailed(int code, String message) { }
        @Override public void onLinkSuccess(AccountInfo account) { }
        @Override public void onLogout() { }
        @Override public void onCleared() { }
        @Override public void onPayStarted(PayParams payParams) { }
        @Override public void onPayError(int code, String message) { payErrors.add(code); }
        @Override public void onTaskFinished() { }
    };

    @Before
    public void setUp() throws Exception {
        // The manager is a per-process singleton, so it goes back to its uninitialised state
        // before any other step.
        SdkRulesTest.resetSdk();
        SdkServer.start();
        // The server and the store are ready before initialize, since init and login talk to the
        // server.
        TestPlayStore.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkManager.getInstance().initialize(activity, new InitParams("1001", "key"), listener);
        await(() -> initDone);
        SdkManager.getInstance().login(activity);
        await(() -> user != null);
        // Successful pays are reported here, not through the SdkListener.
        SdkManager.getInstance().setDataListener(new DataCallback() {
            @Override public void onDataReady(String token) { }
            @Override public void onPayResult(PayResult payResult) { payResults.add(payResult); }
        });
        // Advances the looper clock 3 s, so tasks that init and login posted with delays run
        // before the test body.
        idle(3000);
    }

    /** Runs the main looper's due tasks until the condition holds. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Gives up after 15 s of wall time; between looper passes it sleeps 5 ms so replies from
        // other threads can be posted to the main looper.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        // Fails the test with "timed out" if the condition still does not hold.
        assertTrue("timed out", condition.getAsBoolean());
    }

    private static void idle(long millis) {
        // Advances the main looper's clock by millis and runs every task due within it, without
        // waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static PayParams params(String productId) {
        // Price 0.99 USD and a trade id made from the product; for example gem_60 gives
        // "trade-gem_60".
        return new PayParams(new ProductItem(productId, "0.99", "USD", "trade-" + productId));
    }

    /** A local order on the server with an unconsumed purchase of it in the store. */
    private String ownedOrder(String productId, int purchaseState) throws Exception {
        // A one-element array, because the anonymous callback can only capture effectively final
        // locals.
        final String[] orderId = new String[1];
        GooglePayChannel channel = new GooglePayChannel();
        // A separate channel bound to the logged-in uid, so the order is created for that account.
        channel.init(activity, user.getUid());
        channel.createOrder(params(productId), new ListCallback<String>() {
            @Override public void onSuccess(String id) { orderId[0] = id; }
            @Override public void onError(int code, String message) { }
        });
        await(() -> orderId[0] != null);
        // Puts a purchase in the store that carries the server's order id and the uid, in the
        // given purchase state, so later checks find it owned and unconsumed.
        TestPlayStore.addOwnedPurchase(productId, orderId[0], user.getUid(), purchaseState);
        return orderId[0];
    }

    @Test
    public void payEndsUnpaidThenATestPurchaseCompletesTheOrderOnce() throws Exception {
        // With no purchase prepared, the first pay fails with 2005, the same code failureCodes
        // expects for billing response 1.
        SdkManager.getInstance().pay(activity, params("gem_60"));
        await(() -> !payErrors.isEmpty());
        assertEquals(Integer.valueOf(2005), payErrors.get(0));
        // A failed pay reports nothing through onPayResult.
        assertTrue(payResults.isEmpty());

        // Makes the next purchase flow succeed, so the second pay goes through.
        TestPlayStore.payNextPurchase();
        SdkManager.getInstance().pay(activity, params("gem_60"));
        await(() -> !payResults.isEmpty());
        PayResult result = payResults.get(0);
        assertTrue(result.isSuccess());
        assertEquals("gem_60", result.getProductId());
        // The server's record shows the order completed once, for the paying uid.
        JSONObject order = OrderRoutes.order(result.getOrderId());
        assertEquals("completed", order.getString("state"));
        assertEquals(1, order.getInt("completions"));
        assertEquals(user.getUid(), order.getString("uid"));
        // After completion the purchase is consumed, so the store holds none.
        assertTrue("consumed", TestPlayStore.ownedPurchases().isEmpty());
        // Only the first pay's error is in the list; the successful pay added none.
        assertEquals(1, payErrors.size());

        // A second completion of the same order is refused.
        final int[] code = new int[1];
        // Same order id and uid with a new purchase token, so only the order's completed state can
        // make the server refuse it.
        JSONObject again = new JSONObject().put("order_id", result.getOrderId()).put("uid", user.getUid())
                .put("product_id", "gem_60").put("purchase_token", "token-again");
        new GooglePayChannel().completeOrder(new OrderRecord(again), new ListCallback<order.OrderResult>() {
            @Override public void onSuccess(order.OrderResult data) { code[0] = 0; }
            @Override public void onError(int errorCode, String message) { code[0] = errorCode; }
        });
        // code[0] starts at 0 and onSuccess also writes 0, so only an error ends this wait; a
        // success would run into the timeout.
        await(() -> code[0] != 0);
        assertEquals(OrderRoutes.ORDER_DONE, code[0]);
        // The refused call leaves the completion count at 1.
        assertEquals(1, OrderRoutes.order(result.getOrderId()).getInt("completions"));
    }

    @Test
    public void ownedOrderIsRecoveredOnConfirmBeforePaying() throws Exception {
        // An order whose purchase the store already owns, so pay must deal with it first.
        String orderId = ownedOrder("gem_330", Purchase.PurchaseState.PURCHASED);
        SdkManager.getInstance().pay(activity, params("gem_330"));
        // Pay shows a ConfirmDialog for the owned purchase; the wait ends once the dialog is
        // showing.
        await(() -> ShadowDialog.getLatestDialog() instanceof app.dialog.ConfirmDialog
                && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(org.cocos2dx.javascript.R.id.sf_confirm_ok).performClick();
        await(() -> !payResults.isEmpty());
        // The result carries the old order id, not a new one.
        assertEquals(orderId, payResults.get(0).getOrderId());
        assertTrue(payResults.get(0).isSuccess());
        // A recovered order ends in state "consumed", unlike "completed" in the first test.
        assertEquals("consumed", OrderRoutes.order(orderId).getString("state"));
        assertTrue(TestPlayStore.ownedPurchases().isEmpty());
        assertEquals(activity.getString(org.cocos2dx.javascript.R.string.sf_owned_order_checked),
                ShadowToast.getTextOfLatestToast());
        // The recovered order raises no pay error.
        assertTrue("no failure for the recovered order", payErrors.isEmpty());
    }

    @Test
    public void pendingOrderCheckCompletesOwnedPurchasesOfThisAccountOnly() throws Exception {
        String mine = ownedOrder("gem_60", Purchase.PurchaseState.PURCHASED);
        // A purchase of another uid, which the check must leave in the store.
        TestPlayStore.addOwnedPurchase("gem_1280", "other-order", "other-user", Purchase.PurchaseState.PURCHASED);
        // Called with a null activity; the check still completes this account's order.
        PaymentManager.getInstance().checkPendingOrders(null);
        await(() -> !payResults.isEmpty());
        assertEquals(mine, payResults.get(0).getOrderId());
        assertEquals("completed", OrderRoutes.order(mine).getString("state"));
        // Only the other user's purchase is left.
        assertEquals(1, TestPlayStore.ownedPurchases().size());

        // A check with nothing of this account to recover ends without results.
        idle(4000);
        // With this account's purchase gone, a second check, this time with an activity, adds no
        // result and no error within 4 s.
        PaymentManager.getInstance().checkPendingOrders(activity);
        idle(4000);
        assertEquals(1, payResults.size());
        assertTrue(payErrors.isEmpty());
    }

    @Test
    public void productPricesReachTheProductListListener() throws Exception {
        final List<ProductInfo> products = new ArrayList<>();
        // Clears the product list before the listener is set.
        SdkManager.getInstance().setProductList(null);
        SdkManager.getInstance().setProductListener(list -> products.addAll(list));
        // Three ids, one of them unknown to the store: only the two known products come back,
        // gem_60 first.
        PaymentManager.getInstance().setRoles(Arrays.asList("gem_60", "gem_1280", "no_such_product"));
        await(() -> !products.isEmpty());
        assertEquals(2, products.size());
        assertEquals("gem_60", products.get(0).getProductId());
        assertEquals(0.99, products.get(0).getPrice(), 1e-9);
        // The second product is the 19.99 USD one, formatted as "$19.99".
        assertEquals(19.99, products.get(1).getPrice(), 1e-9);
        assertEquals("USD", products.get(1).getCurrencyCode());
        assertEquals("$19.99", products.get(1).getFormattedPrice());
    }

    @Test
    public void failureCodes() throws Exception {
        final List<Integer> codes = new ArrayList<>();
        // Overrides onPayError, so the codes land in this list and not in the SdkListener.
        GooglePayChannel channel = new GooglePayChannel() {
            @Override public void onPayError(int code, String message) { codes.add(code); }
        };
        // Pairs of billing response code and SDK code: -3 to 8, skipping 0, map to 2002 to 2012 in
        // order, and 12 maps to 2013. 0 with a null purchase list maps to 2001, as does the
        // unknown 99. For example, 4 gives 2008.
        int[][] mapping = {{-3, 2002}, {-2, 2003}, {-1, 2004}, {1, 2005}, {2, 2006}, {3, 2007}, {4, 2008},
                {5, 2009}, {6, 2010}, {7, 2011}, {8, 2012}, {12, 2013}, {0, 2001}, {99, 2001}};
        for (int[] pair : mapping) {
            // Each call passes a null purchase list, so only the response code decides the result.
            channel.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(pair[0]).build(), null);
            assertEquals("billing code " + pair[0], Integer.valueOf(pair[1]), codes.get(codes.size() - 1));
        }

        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, pay fails at once with -3, checked without running the looper.
        shadowOf(manager).setActiveNetworkInfo(null);
        SdkManager.getInstance().pay(activity, params("gem_60"));
        assertEquals(Integer.valueOf(-3), payErrors.get(payErrors.size() - 1));

        // Calling initialize again and paying right away, with no looper run in between, makes pay
        // report -1 instead of -3.
        SdkManager.getInstance().initialize(activity, new InitParams("1001", "key"), listener);
        SdkManager.getInstance().pay(activity, params("gem_60"));
        assertEquals(Integer.valueOf(-1), payErrors.get(payErrors.size() - 1));
    }
}

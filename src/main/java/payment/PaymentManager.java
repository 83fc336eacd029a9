package payment;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import callback.ResultCallback;

import channel.BasePayChannel;

import com.sf.sdk.app.SdkEntry;

import log.SdkLog;

import model.AccountInfo;
import model.PayParams;

import payment.google.GooglePayChannel;

import sdk.main.MainThread;
import sdk.main.SdkManager;

/**
 * Entry of the pay area: holds the Google Play channel, connects it for the current user, and
 * passes pay requests, pending-order checks and product queries to it.
 */
public class PaymentManager {
    private static final PaymentManager INSTANCE = new PaymentManager();

    private final BasePayChannel channel = new GooglePayChannel();
    /** The store product ids whose prices the game wants. */
    private final List<String> roles = new ArrayList<>();
    private String accountId;
    private boolean initialized;

    public static PaymentManager getInstance() {
        return INSTANCE;
    }

    public void startPay(Activity activity, PayParams payParams, AccountInfo account) {
        prepare(activity, account.getUid());
        channel.startPay(activity, payParams);
    }

    /**
     * Completes the unconsumed purchases of the current user. The first call connects the channel
     * and checks once it had time to connect. Does nothing without a user.
     */
    public void checkPendingOrders(final Activity activity) {
        AccountInfo user = SdkManager.getInstance().getCurrentUser();
        if (user == null) {
            return;
        }
        boolean connecting = prepare(activity, user.getUid());
        if (activity != null) {
            channel.setActivity(activity);
        }
        if (connecting) {
            MainThread.postDelayed(new Runnable() {
                @Override
                public void run() {
                    channel.checkOrders(activity);
                }
            }, 1000L);
        } else {
            channel.checkOrders(activity);
        }
    }

    /**
     * Sets the store product ids and queries their prices; the result reaches
     * SdkManager.setProductList. Non-text entries are skipped.
     */
    public void setRoles(List data) {
        roles.clear();
        if (data != null) {
            for (Object item : data) {
                if (item instanceof String) {
                    roles.add((String) item);
                }
            }
        }
        AccountInfo user = SdkManager.getInstance().getCurrentUser();
        prepare(null, user == null ? accountId : user.getUid());
        channel.queryProductDetails(new ArrayList<>(roles));
    }

    public void clearRoles() {
        roles.clear();
    }

    /**
     * Marks a completed order consumed on the SDK server (the game's consume call).
     */
    public void consumeOrder(String orderId, ResultCallback<PayParams> callback) {
        channel.consumeOrder(channel.getAccountId(), orderId, callback);
    }

    /**
     * Connects the channel on first use and whenever the user changes; true if it connected now.
     */
    private boolean prepare(Activity activity, String uid) {
        if (initialized && (uid == null || uid.equals(accountId))) {
            return false;
        }
        Context context = activity != null ? activity : SdkEntry.getApplication();
        if (context == null) {
            SdkLog.warn("SFSDK", "Pay channel not ready: no context.");
            return false;
        }
        SdkLog.info("SFSDK", "Init pay channel for uid:" + uid);
        accountId = uid;
        initialized = true;
        channel.init(context, uid);
        return true;
    }
}

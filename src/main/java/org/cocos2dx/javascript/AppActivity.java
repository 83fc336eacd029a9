/*
 * Ties the game script to the SDK. onCreate registers this activity for the SDK's init, login,
 * pay, data and product callbacks, then starts the SDK, ads and push setup. Calls from the script
 * arrive as public methods that pass on to SdkManager, PaymentManager or system services, and SDK
 * callbacks become calls on SDKClass. Fields carry state between calls: the role and server ids
 * used by submitGameData, the product id of the current payment used by the pay callbacks, and the
 * prices that the product query fills and buyShopItem reads. getInstance returns null until
 * onCreate runs.
 */
package org.cocos2dx.javascript;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import androidx.core.app.NotificationManagerCompat;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.FirebaseApp;
import com.weltebex.oiltycoon.ads.RewardVideoActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.cocos2dx.javascript.service.SDKClass;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONArray;
import org.json.JSONObject;

import account.manager.AccountManager;
import api.DataCallback;
import api.ReportCallback;
import api.ProductListCallback;
import api.SdkListener;
import app.login.ui.AppUtils;
import callback.ResultCallback;
import config.ClientConfig;
import log.SdkLog;
import model.AccountInfo;
import model.GameSubmitInfo;
import model.InitParams;
import model.PayParams;
import model.PayResult;
import model.ProductInfo;
import model.ProductItem;
import payment.PaymentManager;
import resources.NotifyResources;
import sdk.main.SdkManager;

/**
 * The game's activity. It starts the SDK with the app id and key of the manifest settings
 * "sf.sdk.app_id" and "sf.sdk.app_key", carries out the script's calls that SDKClass hands to it,
 * and sends the SDK's results back to the script through SDKClass.
 */
public class AppActivity extends Cocos2dxActivity implements SdkListener, DataCallback, ProductListCallback {
    /**
     * Set in onCreate and never cleared here, so it holds the most recently created activity.
     */
    private static AppActivity instance = null;

    /** True once the store prices asked for by shopPrice have arrived. */
    public boolean isInitShopItem = false;

    /**
     * volatile so a write from the init callback is seen by readers on other threads through
     * checkSdkInitOK.
     */
    private volatile boolean sdkInitOk = false;
    private String roleId = "";
    private String serId = "";
    private String payUrl = "";
    /**
     * Set by doPayment and read by the pay error callback. Only one payment is tracked, so a
     * second doPayment before the first ends overwrites it; before any payment it is "".
     */
    private String payingProductId = "";
    /**
     * Keyed by store product id. Both the writer and the reader synchronize on the map itself.
     */
    private final Map<String, ProductInfo> products = new HashMap<String, ProductInfo>();

    public static AppActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the SDK calls below, so getInstance is non-null by the time they run.
        instance = this;
        FirebaseApp.initializeApp(this);
        // The listeners are registered before initialize, so callbacks raised during init already
        // have a target.
        SdkManager.getInstance().setDataListener(this);
        SdkManager.getInstance().setProductListener(this);
        // Either value is null when its manifest setting is missing.
        SdkManager.getInstance().initialize(this, new InitParams(getSetting("sf.sdk.app_id"), getSetting("sf.sdk.app_key")), this);
        RewardVideoActivity.getInstance().initSdk();
        FcmMessageService.getFcmToken();
    }

    @Override
    public void onBackPressed() {
        // Only the script handles back; super.onBackPressed is not called, so the system does not
        // finish the activity.
        SDKClass.onSystemBack();
    }

    private String getSetting(String name) {
        try {
            // GET_META_DATA is needed for metaData to be filled. A non-string value is turned into
            // text, so an integer 123 gives "123", and a missing bundle, key or package gives
            // null.
            ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            Object value = info.metaData == null ? null : info.metaData.get(name);
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    // ---- SDK listener ----

    @Override
    public void onInitSuccess() {
        sdkInitOk = true;
        SdkLog.info("SFSDK", "Game: sdk init success.");
    }

    @Override
    public void onInitFailed(int code, String message) {
        SdkLog.error("SFSDK", "Game: sdk init failed, code:" + code + "; message:" + message);
        // sdkInitOk stays false here.
        SDKClass.setFirstLoginNeedNet();
    }

    @Override
    public void onLoginSuccess(AccountInfo account) {
        SDKClass.loginSuccess();
    }

    @Override
    public void onError(int code, String message) {
        SdkLog.error("SFSDK", "Game: login failed, code:" + code + "; message:" + message);
        SDKClass.openLoginTip();
    }

    @Override
    public void onFailed(int code, String message) {
        // Only the code reaches the script; the message is dropped.
        SDKClass.showGameMsg(code);
    }

    @Override
    public void onLinkSuccess(AccountInfo account) {
        SDKClass.bindFbAccountCb(account.getUid(), account.getToken());
    }

    @Override
    public void onLogout() {
        SDKClass.rebind();
    }

    @Override
    public void onCleared() {
        SdkLog.info("SFSDK", "Game: user state cleared.");
    }

    @Override
    public void onPayStarted(PayParams payParams) {
        SdkLog.info("SFSDK", "Game: pay started " + payParams);
    }

    /** The user leaving the purchase (2005) cancels the order; any other failure ends it failed. */
    @Override
    public void onPayError(int code, String message) {
        if (code == 2005) {
            SDKClass.canelOrder(payingProductId);
        } else {
            // No order id is known here, so the failure goes out with an empty one.
            SDKClass.checkPurchaseToken(PayResult.STATE_FAILED, "", payingProductId);
        }
    }

    @Override
    public void onTaskFinished() {
        SdkLog.info("SFSDK", "Game: task finished.");
    }

    @Override
    public void onDataReady(String token) {
        SdkLog.info("SFSDK", "Game: push token " + token);
    }

    @Override
    public void onPayResult(PayResult payResult) {
        // Any state other than success, for example STATE_FAILED (1), goes to checkPurchaseToken
        // with the state unchanged.
        if (payResult.isSuccess()) {
            SDKClass.onPaysuccess(payResult.getOrderId(), payResult.getProductId());
        } else {
            SDKClass.checkPurchaseToken(payResult.getState(), payResult.getOrderId(), payResult.getProductId());
        }
    }

    /** The store products with their prices, as asked for by shopPrice. */
    @Override
    public void onProductListReady(List list) {
        synchronized (products) {
            // Entries that are not ProductInfo are skipped, and a later entry with the same id
            // replaces an earlier one.
            for (Object item : list) {
                if (item instanceof ProductInfo) {
                    products.put(((ProductInfo) item).getProductId(), (ProductInfo) item);
                }
            }
        }
        // Set after the map is filled, even when the list held no ProductInfo.
        isInitShopItem = true;
    }

    // ---- account ----

    public void sofishLogin() {
        SdkManager.getInstance().login(this);
    }

    public void switchAccount() {
        // Logs out first, so the login page opens with no current user.
        SdkManager.getInstance().logout(this);
        SdkManager.getInstance().openLoginPage(this);
    }

    /** Login by platform: Google is type 3, Facebook type 4. */
    public void changeGoogleLogin() {
        SdkManager.getInstance().loginWithType(this, 3);
    }

    public void changeFacebookLogin() {
        SdkManager.getInstance().loginWithType(this, 4);
    }

    /** Links Facebook to the current account; the result comes back through bindFbAccountCb. */
    public void signInWithFacebook(boolean reBind) {
        SdkManager.getInstance().linkAccount(this, 4);
    }

    public String getSFUid() {
        AccountInfo user = SdkManager.getInstance().getCurrentUser();
        // With no current user these return "" (or 0 for the type), though a user's own uid or
        // token may still be null.
        return user == null ? "" : user.getUid();
    }

    public String getSFToken() {
        AccountInfo user = SdkManager.getInstance().getCurrentUser();
        return user == null ? "" : user.getToken();
    }

    public int getAccountType() {
        AccountInfo user = SdkManager.getInstance().getCurrentUser();
        return user == null ? 0 : user.getType();
    }

    public boolean checkSdkInitOK() {
        return sdkInitOk;
    }

    public boolean checkSdkLoginOK() {
        // Only checks for a current user; it does not check sdkInitOk.
        return SdkManager.getInstance().getCurrentUser() != null;
    }

    /** The value of "ab_flag" in the client config, or "". */
    public String getAbFlag() {
        ClientConfig.ConfigEntry entry = AccountManager.getInstance().getConfigEntry();
        String flag = entry == null ? null : entry.getConfigValue("ab_flag");
        // A missing entry and a missing key both give "".
        return flag == null ? "" : flag;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setSerId(String serId) {
        this.serId = serId;
    }

    /**
     * dataType is 1 to 4; roleData is the role name, data the role level and other the extra data.
     * The role and server ids are those of setRoleId and setSerId.
     */
    public void submitGameData(String dataType, String roleData, String data, String other) {
        GameSubmitInfo info = new GameSubmitInfo();
        try {
            // A non-numeric or null dataType, such as "abc", makes Integer.valueOf throw, so the
            // data type stays null and data_type is left out of the JSON; values outside 1 to 4
            // are not checked.
            info.setDataType(Integer.valueOf(dataType));
        } catch (NumberFormatException e) {
            info.setDataType(null);
        }
        // These are "" until setRoleId and setSerId are called.
        info.setRoleId(roleId);
        info.setServerId(serId);
        info.setRoleName(roleData);
        info.setRoleLevel(data);
        info.setExtra(other);
        // The result is only logged; the script is not told.
        SdkManager.getInstance().submitGameData(this, info, new ReportCallback() {
            @Override
            public void onSuccess() {
                SdkLog.info("SFSDK", "Game: game data submitted.");
            }

            @Override
            public void onFailure(int code, String message) {
                SdkLog.error("SFSDK", "Game: submit game data failed, code:" + code + "; message:" + message);
            }
        });
    }

    public void userSet(String key, String value) {
        // userSet and userSetOnce differ only in the event name they report under.
        SdkManager.getInstance().reportEvent("user_set", key, value);
    }

    public void userSetOnce(String key, String value) {
        SdkManager.getInstance().reportEvent("user_setOnce", key, value);
    }

    /** Sends the script's error to ThinkingData as "game_exception". */
    public void reportException(String errName, String errInfo) {
        SdkLog.error("SFSDK", "Game exception " + errName + ": " + errInfo);
        Map<String, Object> properties = new HashMap<String, Object>();
        properties.put("err_name", errName);
        properties.put("err_info", errInfo);
        SdkManager.getInstance().reportEvent("ThinkingData", "game_exception", properties, null);
    }

    // ---- pay ----

    public void doPayment(String productId, String price, String currency, String tradeId) {
        // Stored before pay starts, so the pay callbacks can name the product.
        payingProductId = productId;
        SdkManager.getInstance().pay(this, new PayParams(new ProductItem(productId, price, currency, tradeId)));
    }

    /** Buys a store product at its store price; false when no user is logged in. */
    public boolean buyShopItem(String productId) {
        // Also false before SDK init succeeds.
        if (!sdkInitOk || !checkSdkLoginOK()) {
            return false;
        }
        ProductInfo product;
        synchronized (products) {
            product = products.get(productId);
        }
        // A product whose price has not arrived yet is paid with an empty price and currency; a
        // known price of 4.99 is sent as "4.99". The trade id is always "".
        doPayment(productId, product == null ? "" : String.valueOf(product.getPrice()),
                product == null ? "" : product.getCurrencyCode(), "");
        return true;
    }

    /** priceJson is a JSON array of store product ids, or an object keyed by them. */
    public void shopPrice(String priceJson) {
        List<String> ids = new ArrayList<String>();
        try {
            // nextValue picks the type from the text, so ["a","b"] and {"a":1,"b":2} both give the
            // ids a and b. Any other value, such as a plain string, leaves the list empty, and
            // setRoles is still called with it.
            Object json = new org.json.JSONTokener(priceJson).nextValue();
            if (json instanceof JSONArray) {
                for (int i = 0; i < ((JSONArray) json).length(); i++) {
                    ids.add(((JSONArray) json).getString(i));
                }
            } else if (json instanceof JSONObject) {
                for (Iterator<String> keys = ((JSONObject) json).keys(); keys.hasNext(); ) {
                    ids.add(keys.next());
                }
            }
        } catch (Exception e) {
            // A parse failure returns before setRoles, so no product query starts.
            SdkLog.error("SFSDK", "Game: bad product list " + priceJson, e);
            return;
        }
        PaymentManager.getInstance().setRoles(ids);
    }

    public void consumeItem(final String orderId, String orderCallBack) {
        PaymentManager.getInstance().consumeOrder(orderId, new ResultCallback<PayParams>() {
            @Override
            public void onSuccess(PayParams data) {
                // The script hears only of success; a failure is only logged.
                SDKClass.consumeFinish(orderId);
            }

            @Override
            public void onFailure(int code, String message) {
                SdkLog.error("SFSDK", "Game: consume " + orderId + " failed, code:" + code + "; message:" + message);
            }
        });
    }

    public void checkPurchases() {
        PaymentManager.getInstance().checkPendingOrders(this);
    }

    public void setPayUrl(String url) {
        this.payUrl = url;
    }

    // ---- notifications ----

    /** Shows the notice name/title after time seconds, under the id key. */
    public void createrNoctice(int key, String name, String title, int time) {
        NotificationInfo info = new NotificationInfo();
        info.id = key;
        info.title = name;
        info.content = title;
        // time is in seconds and multiplied as a long, so large values do not overflow int; time
        // 3600 gives now plus 3,600,000 ms. name becomes the title and title the content.
        info.triggerTime = System.currentTimeMillis() + time * 1000L;
        info.receiverClass = AppActivity.class;
        info.iconId = NotifyResources.notificationIcon;
        // Each call schedules a map of one notice, keyed by the same id that cancelNotice takes.
        Map<Integer, NotificationInfo> notices = new HashMap<Integer, NotificationInfo>();
        notices.put(key, info);
        NotificationUtil.notifyByAlarm(this, notices);
    }

    public void cancelNotice(int key) {
        NotificationUtil.cancleNotification(this, key);
    }

    public boolean isNotifyEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /** Opens the system's notification settings of this app. */
    public void goSetting(Context context) {
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        // NEW_TASK lets this start from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    // ---- links ----

    public void goFaceBook() {
        ClientConfig.SocialConfig social = AccountManager.getInstance().getSocialConfig();
        openLink(social == null ? null : social.getFacebook());
    }

    public void goDiscord() {
        ClientConfig.SocialConfig social = AccountManager.getInstance().getSocialConfig();
        openLink(social == null ? null : social.getDiscord());
    }

    private void openLink(String url) {
        // Logs instead when the link is empty, when there is no social config, or when the browser
        // cannot open it.
        if (TextUtils.isEmpty(url) || !AppUtils.openBrowserUrl(this, url)) {
            SdkLog.error("SFSDK", "Game: no link to open: " + url);
        }
    }

    /** Writes an email with the message to the customer service address of the setting "sf.sdk.service_email". */
    public void composeEmail(String msg) {
        String address = getSetting("sf.sdk.service_email");
        // A missing setting gives a plain "mailto:" with no address.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + (address == null ? "" : address)));
        intent.putExtra(Intent.EXTRA_TEXT, msg);
        // Checks for a handler first, so a device without a mail app does not make startActivity
        // throw.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        } else {
            SdkLog.error("SFSDK", "Game: no email app.");
        }
    }

    // ---- device ----

    /** Size of the internal storage in GB. */
    public double getTotalInternalMemorySize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // The long product is divided as a double, so 68,719,476,736 bytes gives 64.0.
        return stat.getBlockCountLong() * stat.getBlockSizeLong() / (1024.0 * 1024.0 * 1024.0);
    }

    /** "widthxheight" in pixels, quoted, for the JSON of getDeviceInfo. */
    public String getScreenResolution() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // The quotes let the value drop straight into JSON as a string, for example "1080x2400"
        // with its quotes.
        return "\"" + metrics.widthPixels + "x" + metrics.heightPixels + "\"";
    }

    public boolean isEmulator() {
        // True when any one of these build values matches a known emulator pattern; a real device
        // could match one too.
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk") || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for") || Build.MANUFACTURER.contains("Genymotion")
                || Build.HARDWARE.equals("goldfish") || Build.HARDWARE.equals("ranchu")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"));
    }

    /** Available memory in bytes. */
    public long getRunningMemory() {
        ActivityManager.MemoryInfo memoryInfo = AppUtils.getMemoryInfo(getApplication());
        // A null memory info gives 0.
        return memoryInfo == null ? 0 : memoryInfo.availMem;
    }

    public String getVersionName() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package gives "".
            return "";
        }
    }

    /** The AppsFlyer id of this install. */
    public String getAppsId() {
        return AppsFlyerLib.getInstance().getAppsFlyerUID(this);
    }
}

/*
 * Drives login, token refresh and account linking. Entry points first check the last saved
 * account: if its token is still within its lifetime it is refreshed, otherwise a visitor login or
 * the login page is used. Provider logins go through RequestSender, whose LoginRequest
 * loginWithRequest sends to AccountApi with a LoginResultCallback, and linking follows the same
 * path into linkAndShowResult. Server replies are moved onto the main thread with MainThread.post
 * before dialogs, SdkManager state and caller callbacks are touched, except for login's
 * RequestSender error callback. Helpers also judge session freshness and upload login duration
 * records.
 */
package app.login.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import model.AccountInfo;

import com.safedk.android.utils.Logger;
import com.sf.sdk.ui.activity.LoginPage;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.DeviceUtils;
import util.ResourceUtils;

import callback.ListCallback;

import host.ActivityLauncher;
import host.FragmentLauncher;
import host.FragmentRef;

import callback.ResultCallback;

import sdk.main.MainThread;
import sdk.main.NetworkMonitor;
import sdk.main.SdkManager;

import app.dialog.ProgressDialog;

import cache.AccountCache;
import platform.RequestSender;
import event.EventBus;
import api.AccountApi;
import api.ApiClient;
import api.LogApi;
import bean.LoginRecord;
import bean.LoginRequest;
import account.manager.AccountManager;
import util.ErrorMessages;
import log.SdkLog;

public class LoginManager {

    /**
     * Reuses the last account when isTokenRefreshable allows it. Otherwise it logs in as a visitor
     * whose uid is the device id, with no dialog and no caller callback.
     */
    public static void silentLogin(Activity activity) {
        AccountInfo lastAccount = EventBus.getLastAccount();
        if (isTokenRefreshable(lastAccount)) {
            SdkLog.info("SFSDK", "Start silent login. The last login uid:" + lastAccount.getUid());
            refreshToken(activity, lastAccount);
        } else {
            String uid = DeviceUtils.getDeviceId();
            SdkLog.info("SFSDK", "Start silent login. The visitor login uid:" + uid);
            loginAsVisitor(activity, uid);
        }
    }

    /**
     * Allows a visitor retry only for type 1 accounts whose error code is neither 1003 nor 1023.
     * For any other combination, refreshToken logs the user out instead.
     */
    private static boolean shouldRetryLogin(int code, int type) {
        return code != 1003 && code != 1023 && type == 1;
    }

    /**
     * Makes the same choice as silentLogin, except that without a refreshable account it opens the
     * interactive LoginPage instead of logging in as a visitor.
     */
    public static void startLoginOrRefresh(Activity activity) {
        AccountInfo lastAccount = EventBus.getLastAccount();
        if (isTokenRefreshable(lastAccount)) {
            refreshToken(activity, lastAccount);
        } else {
            Intent intent = new Intent(activity, LoginPage.class);
            startActivitySafely(activity, intent);
        }
    }

    /**
     * Records the link attempt against the current user as captured now, then has RequestSender
     * obtain credentials for the given type. On success those credentials are linked to that same
     * captured user.
     */
    public static void linkAccount(Activity activity, int type, boolean loading, ResultCallback callback) {
        AccountInfo currentUser = SdkManager.getInstance().getCurrentUser();
        AccountCache.getInstance().recordLink(type, currentUser);
        FragmentRef fragmentRef = createFragmentRef(activity);
        RequestSender.getInstance().send(fragmentRef, type, new ListCallback<LoginRequest>() {
            @Override
            public void onSuccess(LoginRequest request) {
                linkAndShowResult(activity, request, currentUser, loading, callback);
            }

            @Override
            public void onError(int code, String message) {
                SdkLog.error("SFSDK", ErrorMessages.getLoginTypeName(type) + " linked failed. code:" + code + "; message:" + message);
                // Passes the error on through the main thread, so SdkManager and the caller's
                // callback run there.
                MainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        SdkManager.getInstance().reportFailure(code, message);
                        if (callback != null) {
                            callback.onFailure(code, message);
                        }
                    }
                });
            }
        });
    }

    /**
     * Picks the launcher host that fits the activity: the fragment-based host for a
     * FragmentActivity, the plain activity host otherwise.
     */
    public static FragmentRef createFragmentRef(Activity activity) {
        if (activity instanceof FragmentActivity) {
            return new FragmentRef(FragmentLauncher.getHost((FragmentActivity) activity));
        }
        return new FragmentRef(ActivityLauncher.getHost(activity));
    }

    /**
     * The account must be non-null, and visitors always pass. Other accounts pass only when they
     * logged in within the last ten minutes by server time and their uid is not yet in the
     * logged-uid list. For example, loginTime 1,000,000 and serverTime 1,300,000 give an offset of
     * 300,000 ms, under the 600,000 limit, so the list decides. A zero time, or a login time ahead
     * of the server time, yields false.
     */
    public static boolean isSessionValid(AccountInfo account) {
        if (account.isVisitor()) {
            return true;
        }
        long loginTime = account.getLoginTime();
        long serverTime = AccountManager.getInstance().getClock().getServerTime();
        long offset = serverTime - loginTime;
        if (loginTime > 0 && serverTime > 0 && offset >= 0 && offset < 600000) {
            List<String> logged = EventBus.getLoggedUids();
            return logged == null || !logged.contains(account.getUid());
        }
        return false;
    }

    /**
     * Expects a list of LoginRecord. Each record becomes an object with its uid, a duration
     * measured up to one shared "now" and clamped at zero, and the event name "loginlog". A record
     * that fails JSON conversion is skipped, and if the upload fails the whole original list is
     * handed to EventBus.saveRecords.
     */
    public static void uploadLoginRecords(List records) {
        long now = System.currentTimeMillis();
        JSONArray array = new JSONArray();
        for (LoginRecord record : (List<LoginRecord>) records) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.putOpt("uid", record.getUid());
                jsonObject.putOpt("duration", Math.max(0, record.getDuration(now)));
                jsonObject.putOpt("eventname", "loginlog");
                array.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        LogApi.uploadRecords(array, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void unused) {
                SdkLog.info("SFSDK", "Upload login record successfully.[" + records.size() + " records]");
            }

            @Override
            public void onFailure(int code, String message) {
                SdkLog.error("SFSDK", "Upload login record failed. code:" + code + "; message:" +
                        message);
                EventBus.saveRecords(records);
            }
        });
    }

    /**
     * Logs through the SafeDK logger, ignores a null intent and starts the rest on the activity.
     * Exceptions from startActivity propagate to the caller.
     */
    public static void startActivitySafely(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

    /**
     * Builds a type 1 request with the given uid. Because multiple is false, loginWithRequest
     * keeps this uid instead of swapping in the device uid, and no dialog or callback is used.
     */
    public static void loginAsVisitor(Activity activity, String uid) {
        LoginRequest request = new LoginRequest();
        request.setUid(uid);
        request.setLoginType(1);
        AccountCache.getInstance().recordStart(request.getLoginType());
        loginWithRequest(activity, request, false, false, null);
    }

    /**
     * multiple tells whether a user is already signed in. Only in that case, for type 1 requests
     * with visitor login enabled, is the uid replaced by the device uid. The flag passed on then
     * tells LoginResultCallback to store that uid as the visitor id after success.
     */
    private static void loginWithRequest(Activity activity, LoginRequest request, boolean multiple,
                                         boolean loading, ResultCallback callback) {
        ProgressDialog dialog = DialogUtils.showLoadingDialog(activity, loading);
        int type = request.getLoginType();
        boolean validVisitor = multiple && type == 1
                && AccountManager.getInstance().isVisitorLoginEnabled();
        if (validVisitor) {
            request.setUid(DeviceUtils.getDeviceUid());
            SdkLog.info("SFSDK", "Visitor login uid:" + request.getUid());
        }
        AccountApi.login(request, new LoginResultCallback(dialog, validVisitor, request, callback, type, activity));
    }

    /**
     * Both outcomes dismiss the dialog and update SdkManager on the main thread before the
     * caller's callback runs, so the callback sees the linked or failed state already applied.
     */
    private static void linkAndShowResult(final Activity activity, LoginRequest request,
                                          final AccountInfo currentAccount, final boolean loading,
                                          final ResultCallback callback) {
        final ProgressDialog dialog = DialogUtils.showLoadingDialog(activity, loading);
        final int type = request.getLoginType();
        AccountApi.linkAccount(request, currentAccount, new ResultCallback<AccountInfo>() {
            @Override
            public void onSuccess(final AccountInfo accountInfo) {
                MainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.dismissLoadingDialog(dialog);
                        SdkManager.getInstance().onLinkSuccess(accountInfo);
                        if (callback != null) {
                            callback.onSuccess(accountInfo);
                        }
                    }
                });
            }

            @Override
            public void onFailure(final int code, final String message) {
                SdkLog.error("SFSDK", ErrorMessages.getLoginTypeName(type) + " link failed. code:"
                        + code + "; message:" + message);
                MainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.dismissLoadingDialog(dialog);
                        SdkManager.getInstance().reportFailure(code, message);
                        if (callback != null) {
                            callback.onFailure(code, message);
                        }
                    }
                });
            }
        });
    }

    /**
     * 刷新 token
     */
    public static void refreshToken(final Activity activity, final AccountInfo account) {
        // Changes the account in place: expiresIn is reduced by the whole seconds elapsed since
        // the stored login time. For example, 86,400 with 3,600,000 ms elapsed becomes 82,800.
        // Each call subtracts again from the same object.
        AccountCache.getInstance().record("sdk_refresh_token", account);
        long loginTime = EventBus.getLoginTime();
        long localTime = AccountManager.getInstance().getClock().getLocalTime();
        account.setExpiresIn(account.getExpiresIn() - (localTime - loginTime) / 1000);
        // The cached account is handed to SdkManager as logged in before the network check and
        // before the server is asked.
        SdkManager.getInstance().handleLoginSuccess(account, false);
        // When offline, the stored account is removed and the failure is recorded, with no retry
        // and no callback.
        if (!NetworkMonitor.getInstance().isNetworkAvailable()) {
            String message = ResourceUtils.getString(activity, "R.string.sf_error_network_error");
            EventBus.removeAccount(account.getUid());
            AccountCache.getInstance().recordFailure("sdk_refresh_token_failed", account, ApiClient.ERROR_NETWORK, message);
            return;
        }
        AccountApi.refreshToken(account.getType(), account.getUid(), account.getPlatformId(),
                account.getToken(), new ResultCallback<AccountInfo>() {
                    @Override
                    public void onSuccess(final AccountInfo newAccount) {
                        SdkLog.info("SFSDK", "Token refresh success.");
                        MainThread.post(new Runnable() {
                            @Override
                            public void run() {
                                // On success the server's new account replaces the current user;
                                // the failure branch below splits on the sign of the code.
                                AccountCache.getInstance().record("sdk_refresh_token_success", account);
                                SdkManager.getInstance().setCurrentUser(newAccount);
                            }
                        });
                    }

                    @Override
                    public void onFailure(final int code, final String message) {
                        SdkLog.info("SFSDK", "Token refresh failed. code:" + code + "; message:" + message);
                        MainThread.post(new Runnable() {
                            @Override
                            public void run() {
                                AccountCache.getInstance().recordFailure("sdk_refresh_token_failed", account, code, message);
                                // For positive codes, a type 1 account with a retryable code
                                // starts over as a fresh visitor on the device id, and any other
                                // account is logged out. Zero or negative codes only remove the
                                // stored account.
                                if (code > 0) {

                                    if (shouldRetryLogin(code, account.getType())) {
                                        // 重置会话， 准备注册登录Guest会话
                                        EventBus.resetSession();
                                        String deviceUid = DeviceUtils.getDeviceId();
                                        loginAsVisitor(activity, deviceUid);
                                    } else {
                                        SdkManager.getInstance().logoutUser(activity);
                                    }
                                } else {
                                    EventBus.removeAccount(account.getUid());
                                }
                            }
                        });
                    }
                });
    }

    /**
     * Starts a login of the given type. If a user is already signed in, loginWithRequest treats it
     * as a multiple login, which can switch a visitor request to the device uid.
     */
    public static void login(final Activity activity, final int type, final boolean loading, final ResultCallback callback) {
        AccountCache.getInstance().recordStart(type);
        FragmentRef fragmentRef = createFragmentRef(activity);
        RequestSender.getInstance().send(fragmentRef, type, new ListCallback<LoginRequest>() {
            @Override
            public void onSuccess(LoginRequest request) {
                boolean hasAccount = SdkManager.getInstance().getCurrentUser() != null;
                loginWithRequest(activity, request, hasAccount, loading, callback);
            }

            @Override
            public void onError(int code, String message) {
                // Unlike the link path, this error is reported on whatever thread RequestSender
                // calls back on, without posting to the main thread.
                SdkLog.error("SFSDK", ErrorMessages.getLoginTypeName(type) + " login failed. code:" + code + "; message:" + message);
                SdkManager.getInstance().onLoginFailed(code, message);
                if (callback != null) {
                    callback.onFailure(code, message);
                }
            }
        });
    }

    /**
     * Returns false for a null account or a missing uid or token. An expiresIn of 0 is overwritten
     * on the account with 30 days (2,592,000 seconds). The token counts as refreshable while the
     * whole seconds since login stay at least 60 below expiresIn. For example, expiresIn 3,600
     * allows up to 3,540 seconds, so 3,550,000 ms elapsed gives false.
     */
    public static boolean isTokenRefreshable(AccountInfo account) {
        if (account == null || TextUtils.isEmpty(account.getUid()) || TextUtils.isEmpty(account.getToken())) {
            return false;
        }
        if (account.getExpiresIn() == 0) {
            account.setExpiresIn(30 * 24 * 3600);
        }
        long loginTime = EventBus.getLoginTime();
        long localTime = AccountManager.getInstance().getClock().getLocalTime();

        return (localTime - loginTime) / 1000 <= account.getExpiresIn() - 60;
    }
}

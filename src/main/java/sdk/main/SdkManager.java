/*
 * Singleton entry point that the game calls for init, login, linking, payment, game data and
 * events, reporting back mainly through one SdkListener. Init runs in stages: initialize queues a
 * DomainConfigTask, onDomainConfigReady applies a stored or fetched client config, and
 * completeInit sets isInitialized and replays a login that arrived meanwhile. Most public calls
 * first check isInitialized, the current user and the network, and report a failure to the
 * listener or a callback when one is absent. Login, link and logout set currentUser and the
 * role-type set that isUnlinkedVisitor reads, while network and resume listeners retry the config
 * request, upload pending records and check pending orders.
 */
package sdk.main;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.MessageQueue;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.core.util.Consumer;

import lifecycle.ActivityLifecycle;
import payment.PaymentManager;
import gms.GooglePlayChecker;
import model.AccountInfo;
import model.GameSubmitInfo;
import model.InitParams;
import model.PayParams;
import model.PayResult;
import model.RoleItem;

import app.analytics.ThinkingUserEvents;

import com.safedk.android.utils.Logger;
import com.sf.sdk.app.SdkEntry;
import com.sf.sdk.ui.activity.CancellationPage;
import com.sf.sdk.ui.activity.ContactPage;
import com.sf.sdk.ui.activity.LinkPage;
import com.sf.sdk.ui.activity.LoginPage;
import com.sf.sdk.ui.activity.UserCenterPage;

import analytics.AnalyticsManager;
import cache.AccountCache;
import platform.RequestSender;
import event.EventBus;

import utils.DeviceUtils;
import util.ErrorMessages;
import util.ResourceUtils;
import util.ServiceFactory;

import api.DataCallback;
import api.EventReporter;
import callback.ListCallback;
import api.ReportCallback;
import api.ProductListCallback;
import api.SdkListener;

import callback.ResultCallback;

import config.ClientConfig;
import config.ServiceType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONObject;

import app.login.ui.AppUtils;
import app.login.ui.DialogUtils;
import app.login.ui.LoginManager;

import api.AccountApi;
import api.ApiClient;
import remote.GameDataApi;
import remote.RoleApi;
import remote.TrackApi;

import entity.CancelCheckResult;
import entity.DomainConfig;
import entity.SdkConfig;

import app.dialog.ConfirmDialog;
import app.dialog.ProgressDialog;

import account.manager.AccountManager;

import log.SdkLog;

/**
 * SDK主类
 */
public class SdkManager extends EventReporter {
    /**
     * 上下文
     */
    private Context appContext;

    /**
     * Set only by initialize, so any listener call made before initialize finds it null and is
     * skipped.
     */
    private SdkListener listener;
    /**
     * Gets the current productList from setProductListener and from the task that setProductList
     * posts.
     */
    private ProductListCallback productListener;
    /**
     * Gets the channel through onDataReady and order results through notifyOrderResult; setChannel
     * replays the channel to it.
     */
    private DataCallback dataListener;
    /**
     * Null until a login or link succeeds; initialize, logoutUser and clearState set it back to
     * null, and most calls treat null as not logged in.
     */
    private AccountInfo currentUser;
    /**
     * Read only by the 1023 branch of onLoginFailed to build the signed customer-service URL;
     * cleared on link, logout and clearState.
     */
    private AccountInfo contactUser;
    /**
     * Last valid game data passed to submitGameData. getLastSubmitInfo returns it, and logout
     * clears it.
     */
    private GameSubmitInfo lastSubmitInfo;
    /**
     * Held by reference, so refreshRoles empties the caller's own list in place.
     */
    private List productList;
    /**
     * Kept so that a data listener set after setChannel still gets onDataReady.
     */
    private String channelId;

    /**
     * These flags are volatile because network, loader and request callbacks read and write them
     * as well as the game's calls. isInitializing spans from initialize until completeInit or a
     * failure path, isLoginPending marks one login to replay after that, and isConfigLoaded is set
     * only by a successful server config request.
     */
    private volatile boolean logEnabled = false;
    private volatile boolean isConfigLoaded = false;
    private volatile boolean isInitialized = false;
    private volatile boolean isInitializing = false;
    /**
     * Set only on the silent-login path and cleared by onLoginFailed or handleLoginSuccess; while
     * it is set, login only shows a loading toast.
     */
    private volatile boolean isLoginInProgress = false;
    private volatile boolean isLoginPending = false;

    /**
     * Sorted, duplicate-free role types of the current user, filled by refreshRoleTypes; an empty
     * set means not yet known, which isUnlinkedVisitor counts as a visitor.
     */
    private final Set roleTypes = new TreeSet();
    /**
     * Created on first use by getSdkService.
     */
    private NetworkListener sdkService;
    /**
     * elapsedRealtime of the last pending-order check made by refreshOnResume; 0 until the first
     * one.
     */
    private long lastOrderCheckTime;

    /**
     * Backs getTopActivity once attachApplication registers it; each resume after init with a
     * logged-in user may lead to a pending-order check.
     */
    private final ActivityLifecycle lifecycleCallback = new ActivityLifecycle() {
        @Override
        public void onActivityResumed(Activity activity) {
            super.onActivityResumed(activity);
            if (SdkManager.this.isInitialized && SdkManager.this.currentUser != null) {
                SdkManager.this.refreshOnResume(activity);
            }
        }
    };

    /**
     * Added by initialize. When the connection comes back it resends a server config request that
     * has not yet succeeded and flushes queued login records.
     */
    private final NetworkMonitor.ConnectionChangeListener networkListener = new NetworkMonitor.ConnectionChangeListener() {
        @Override
        public void onConnectionChanged(boolean isAvailable, String networkType) {
            SdkLog.info("SFSDK", "The network type changed:" + networkType);
            if (isAvailable) {
                SdkManager.this.requestConfigIfNeeded();
                SdkManager.this.uploadPendingRecords();
            }

        }
    };

    /**
     * The instance is created lazily through the holder class below.
     */
    public static SdkManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Starts with the application from SdkEntry; attachApplication and initialize replace it.
     */
    private SdkManager() {
        this.appContext = SdkEntry.getApplication();
    }

    // 内存充足时，每分钟最多检查一次未完成订单
    private void refreshOnResume(Activity activity) {
        ActivityManager.MemoryInfo memoryInfo = AppUtils.getMemoryInfo(activity.getApplication());
        // elapsedRealtime counts from boot and ignores wall-clock changes. lastOrderCheckTime
        // starts at 0, so the first check runs on a resume once the device has been up over 60000
        // ms. Resumes within a minute of a check do nothing.
        if (memoryInfo != null && !memoryInfo.lowMemory && SystemClock.elapsedRealtime() - lastOrderCheckTime > 60000L) {
            lastOrderCheckTime = SystemClock.elapsedRealtime();
            PaymentManager.getInstance().checkPendingOrders(activity);
        }

    }

    /**
     * Asks the server whether the current account may be cancelled. Both outcomes are posted to
     * MainThread and close the loading dialog, then either open the cancellation page with request
     * code 8005 or explain the refusal.
     */
    private void startCancelAccount(final Activity activity) {
        final ProgressDialog dialog = DialogUtils.showLoadingDialog(activity, true);
        AccountApi.checkCancelAccount(this.currentUser, new ResultCallback<CancelCheckResult>() {
            @Override
            public void onFailure(final int code, String message) {
                MainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.dismissLoadingDialog(dialog);
                        String tips = null;
                        // Only codes 1018, 1019 and 1020 have a message; any other failure just
                        // closes the dialog and shows nothing.
                        switch(code) {
                        case 1018:
                            tips = ResourceUtils.getString(activity, "R.string.sf_cancel_account_wait_review");
                            break;
                        case 1019:
                            tips = ResourceUtils.getString(activity, "R.string.sf_cancel_account_order_ongoing");
                            break;
                        case 1020:
                            tips = ResourceUtils.getString(activity, "R.string.sf_cancel_account_interval_days");
                        }

                        if (!TextUtils.isEmpty(tips)) {
                            ConfirmDialog confirmDialog = new ConfirmDialog(activity, tips);
                            confirmDialog.showConfirm(false, true);
                            confirmDialog.show();
                        }

                    }
                });
            }

            @Override
            public void onSuccess(CancelCheckResult result) {
                MainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.dismissLoadingDialog(dialog);
                        Intent intent = new Intent(activity, CancellationPage.class);
                        SdkManager.startActivityForResultSafely(activity, intent, 8005);
                    }
                });
            }
        });
    }

    /**
     * Second init stage, reached from DomainConfigTask with a stored domain config or from
     * DomainConfigCallback after a load. It does nothing once init has finished and a client
     * config is held.
     */
    final void onDomainConfigReady(Activity activity, SdkConfig config) {
        if (!this.isInitialized || AccountManager.getInstance().getClientConfig() == null) {
            // isInitializing was set by initialize; completeInit and the failure paths clear it.
            if (SdkLog.enabled) {
                SdkLog.info("SFSDK", "Sdk apiUrl:" + config.getApiUrl());
                SdkLog.info("SFSDK", "Sdk customerUrl:" + config.getCustomerUrl());
            }

            // A stored client config completes init at once, and the server request still runs
            // when online; its success then skips completeInit because isInitialized is already
            // true. Without a stored config, init completes or fails only when that request
            // answers.
            ClientConfig clientConfig = ConfigProvider.loadClientConfig();
            if (clientConfig != null) {
                SdkLog.info("SFSDK", "Sdk init config has been read successfully.");
                AccountManager.getInstance().setClientConfig(clientConfig);
                this.completeInit(activity);
                if (NetworkMonitor.getInstance().isNetworkAvailable()) {
                    this.requestInitConfig(activity);
                }

            } else {
                this.requestInitConfig(activity);
            }
        }
    }

    /**
     * The domain loader gave up: init fails as it does when the client config request fails.
     */
    final void onDomainConfigFailed(final int code, final String message) {
        // Cleared before the check, so a later initialize can start a new DomainConfigTask.
        this.isInitializing = false;
        // If init already finished, the failure is only logged by the callback and no listener
        // hears it.
        if (!this.isInitialized) {
            SdkLog.error("SFSDK", "Sdk init failed. code:" + code + "; message:" + message);
            MainThread.post(new Runnable() {
                @Override
                public void run() {
                    SdkManager.this.notifyInitFailed(code, message);
                    // A login queued during init is answered with the same error instead of being
                    // replayed.
                    if (SdkManager.this.isLoginPending) {
                        SdkManager.this.isLoginPending = false;
                        if (SdkManager.this.listener != null) {
                            SdkManager.this.listener.onError(code, message);
                        }
                    }
                }
            });
        }
    }

    /**
     * Fired when game data of type 4 is submitted.
     */
    private void notifyTaskFinished() {
        SdkListener listener = this.listener;
        if (listener != null) {
            listener.onTaskFinished();
        }
    }

    /**
     * Empties the delivered product list and the payment roles, then asks the server for role types.
     * A failed request leaves the payment roles empty.
     */
    private void refreshRoles() {
        // The payment roles are cleared only inside this branch, so while no product list has been
        // set, the old roles stay until setRoles replaces them.
        if (this.productList != null) {
            this.productList.clear();
            PaymentManager.getInstance().clearRoles();
        }

        RoleApi.requestRoleTypes(new ResultCallback<List>() {
            @Override
            public void onSuccess(List data) {
                PaymentManager.getInstance().setRoles(data);
            }

            @Override
            public void onFailure(int errorCode, String message) {
            }
        });
    }

    public void notifyPayment(PayParams payParams) {
        if (this.listener != null) {
            this.listener.onPayStarted(payParams);
        }

    }

    /**
     * Registers the lifecycle tracker behind getTopActivity and refreshOnResume, and schedules
     * network monitoring and account-manager setup.
     */
    public void attachApplication(Application application) {
        this.appContext = application;
        application.registerActivityLifecycleCallbacks(this.lifecycleCallback);
        // Returning false removes the idle handler after its first run, so monitoring is started
        // once, when the calling thread's queue first goes idle.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                NetworkMonitor.getInstance().startMonitoring();
                return false;
            }
        });
        MainThread.execute(new Runnable() {
            @Override
            public void run() {
                AccountManager.getInstance().init();
                if (GooglePlayChecker.isAvailable(SdkManager.this.appContext)) {
                    SdkLog.info("SFSDK", "The Google play service is available.");
                } else {
                    SdkLog.error("SFSDK", "The Google play service is unavailable.");
                }

            }
        });
    }

    /**
     * Throws RuntimeException unless a listener and params with a non-empty app id and key are
     * given. A repeat call after init has finished only reruns completeInit, which reports
     * onInitSuccess again; otherwise it resets caches, starts network monitoring and queues the
     * domain config step.
     */
    @Override
    public void initialize(final Activity activity, InitParams initParams, SdkListener listener) {
        if (listener != null && initParams != null && !TextUtils.isEmpty(initParams.getAppId()) && !TextUtils.isEmpty(initParams.getAppKey())) {
            this.listener = listener;
            // Calls that need a user fail after this until the next login succeeds.
            this.currentUser = null;
            this.appContext = activity.getApplication();
            if (this.isInitialized && AccountManager.getInstance().getClientConfig() != null) {
                this.completeInit(activity);
            } else {
                SdkLog.info("SFSDK", "Sdk start to initialize.");
                String language = ResourceUtils.getLanguage(this.appContext);
                SdkLog.info("SFSDK", "The deviceId is " + getInstance().getDeviceId() + ". The language is " + language + ".");
                AccountManager.getInstance().setInitParams(initParams);
                AccountCache.getInstance().reset();
                // Monitoring may already run from the idle handler in attachApplication; it is
                // started here only if it does not.
                if (!NetworkMonitor.getInstance().isMonitoring()) {
                    NetworkMonitor.getInstance().startMonitoring();
                }

                NetworkMonitor.getInstance().addListener(this.networkListener);
                // DomainConfigTask continues through onDomainConfigReady once a domain config is
                // at hand. The flag is set here so a login made meanwhile is queued, and a second
                // call while this init runs starts no second task.
                if (!this.isInitializing) {
                    this.isInitializing = true;
                    MainThread.execute(new DomainConfigTask(this, activity));
                }
            }
        } else {
            throw new RuntimeException("The initialization parameter is invalid.");
        }
    }

    /**
     * Fills in configs from ConfigProvider before a contact page opens: the domain config when the
     * SdkConfig is null or invalid, and the client config when none is held. A null load leaves
     * the state as it was.
     */
    private void loadCachedConfig() {
        SdkConfig sdkConfig = AccountManager.getInstance().getSdkConfig();
        if (sdkConfig == null || !sdkConfig.isValid()) {
            DomainConfig domainConfig = ConfigProvider.loadDomainConfig();
            if (domainConfig != null) {
                AccountManager.getInstance().setDomainConfig(domainConfig);
            }
        }

        if (AccountManager.getInstance().getClientConfig() == null) {
            ClientConfig clientConfig = ConfigProvider.loadClientConfig();
            if (clientConfig != null) {
                AccountManager.getInstance().setClientConfig(clientConfig);
            }
        }

    }

    /**
     * Early failures call the callback at once on the caller's thread, while server results are
     * posted to MainThread. Any exception, such as one from a null submitInfo, is caught and
     * reported as -1 with the exception message.
     */
    @Override
    public void submitGameData(final Activity activity, final GameSubmitInfo submitInfo, final ReportCallback callback) {
        try {
            if (this.currentUser == null || TextUtils.isEmpty(this.currentUser.getUid())) {
                SdkLog.error("SFSDK", "Failed to submit game data, the current login user is null.");
                if (callback != null) {
                    callback.onFailure(-1, ResourceUtils.getString(this.appContext, "R.string.sf_user_not_login"));
                }

                return;
            }

            // A valid data type plus a non-empty role id and role name are all required.
            if (AppUtils.isValidStatusCode(submitInfo.getDataType()) && !TextUtils.isEmpty(submitInfo.getRoleId()) && !TextUtils.isEmpty(submitInfo.getRoleName())) {
                // The stored object is the caller's own and the next two lines stamp it with the
                // user id and channel; it stays stored even if the upload fails.
                this.lastSubmitInfo = submitInfo;
                submitInfo.setUserId(this.currentUser.getUid());
                submitInfo.setChannel(AccountManager.getInstance().getChannel());
                ConfigProvider.cacheSubmitInfo(submitInfo);
                // Type 4 tells the listener onTaskFinished before the upload starts, whatever the
                // upload's outcome.
                if (submitInfo.getDataType().intValue() == 4) {
                    this.notifyTaskFinished();
                }

                GameDataApi.submit(submitInfo, new ResultCallback() {
                    @Override
                    public void onFailure(final int code, final String message) {
                        SdkLog.error("SFSDK", "Failed to submit game data, message:" + message);
                        MainThread.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onFailure(code, message);
                                }

                            }
                        });
                    }

                    @Override
                    public void onSuccess(Object data) {
                        SdkLog.info("SFSDK", "Submit game data " + submitInfo.getDataType() + " successfully.");
                        MainThread.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onSuccess();
                                }

                            }
                        });
                    }
                });
            } else {
                SdkLog.error("SFSDK", "Failed to submit game data, invalid params.");
                if (callback != null) {
                    callback.onFailure(-1, ResourceUtils.getString(this.appContext, "R.string.sf_error_params_invalid"));
                }
            }
        } catch (Exception e) {
            SdkLog.error("SFSDK", "Failed to submit game data with exception, message:" + e.getMessage());
            e.printStackTrace();
            if (callback != null) {
                callback.onFailure(-1, e.getMessage());
            }
        }

    }

    /**
     * Replaces the role types with those in the list; the TreeSet drops repeats, so roles of types
     * 2, 1, 2 give {1, 2}. A null list keeps the old set.
     */
    private void refreshRoleTypes(List roleList) {
        if (roleList == null) {
            return;
        }

        this.roleTypes.clear();
        for (RoleItem item : (List<RoleItem>) roleList) {
            this.roleTypes.add(item.getRoleType());
        }

    }

    /**
     * Runs on each network recovery. After an init from a stored config whose server request
     * failed, isConfigLoaded is still false, so the request is sent again with the top activity.
     */
    private void requestConfigIfNeeded() {
        if (this.isInitialized && !this.isConfigLoaded) {
            this.requestInitConfig(this.getTopActivity());
        }

    }

    /**
     * The raw code and text are logged first; the toast and onInitFailed get the text mapped
     * through ErrorMessages.
     */
    public void notifyInitFailed(int code, String tips) {
        AccountCache.getInstance().logInitFailure(code, tips);
        tips = ErrorMessages.getMessage(code, tips);
        ResourceUtils.showToast(this.appContext, tips);
        if (this.listener != null) {
            this.listener.onInitFailed(code, tips);
        }

    }

    /**
     * Both flags change at once rather than in the posted task, so a login arriving before that
     * task runs goes ahead instead of being queued, and a new initialize is answered by
     * completeInit.
     */
    private void completeInit(final Activity activity) {
        this.isInitialized = true;
        this.isInitializing = false;
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                SdkLog.info("SFSDK", "Sdk init successful.");
                AccountCache.getInstance().clearPending();
                AccountCache.getInstance().refreshCache();
                AnalyticsManager.getInstance().init(SdkManager.this.appContext);
                AnalyticsManager.getInstance().startTracking(SdkManager.this.appContext);
                if (SdkManager.this.listener != null) {
                    SdkManager.this.listener.onInitSuccess();
                }

                // A login queued during init runs here with the activity passed to initialize, not
                // the one given to the queued call. The flag is cleared first so the login is
                // replayed once.
                if (SdkManager.this.isLoginPending) {
                    SdkManager.this.isLoginPending = false;
                    SdkManager.this.login(activity);
                } else {
                    ConfigProvider.loadUserState(activity);
                }

                // An error from the service lookup or the upload is printed and leaves the
                // finished init in place.
                try {
                    SdkManager.this.getSdkService().setActivity(activity);
                    if (NetworkMonitor.getInstance().isNetworkAvailable()) {
                        SdkManager.this.uploadPendingRecords();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Fetches the client config from the server. Success sets isConfigLoaded, which stops network
     * recovery from asking again, completes init if a stored config has not already done so, and
     * hands the config to ConfigProvider.saveClientConfig.
     */
    private void requestInitConfig(final Activity activity) {
        try {
            AccountApi.requestConfig(new ResultCallback<ClientConfig>() {
                @Override
                public void onFailure(final int code, final String message) {
                    // A failure after init has finished from a stored config is silent, and
                    // isConfigLoaded stays false, so requestConfigIfNeeded sends the request again
                    // on the next network change.
                    SdkManager.this.isInitializing = false;
                    if (!SdkManager.this.isInitialized) {
                        SdkLog.error("SFSDK", "Sdk init failed. code:" + code + "; message:" + message);
                        MainThread.post(new Runnable() {
                            @Override
                            public void run() {
                                SdkManager.this.notifyInitFailed(code, message);
                                if (SdkManager.this.isLoginPending) {
                                    SdkManager.this.isLoginPending = false;
                                    if (SdkManager.this.listener != null) {
                                        SdkManager.this.listener.onError(code, message);
                                    }
                                }

                            }
                        });
                    }

                }

                @Override
                public void onSuccess(ClientConfig config) {
                    SdkManager.this.isConfigLoaded = true;
                    SdkLog.info("SFSDK", "Sdk init config has been requested successfully.");
                    AccountCache.getInstance().trackEvent("sdk_init_config", new HashMap(), null);
                    AccountManager.getInstance().setClientConfig(config);
                    if (!SdkManager.this.isInitialized) {
                        SdkManager.this.completeInit(activity);
                    }

                    ConfigProvider.saveClientConfig(config);
                    AccountCache.getInstance().init(SdkManager.this.appContext);
                }
            });
        } catch (Exception e) {
            // A throw while sending is handled like a failed request, except that it reports -1
            // with the localized init-failed text followed by the exception message.
            this.isInitializing = false;
            if (!this.isInitialized) {
                SdkLog.error("SFSDK", "Sdk init failed with exception:" + e.getMessage());
                MainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        String defaultMsg = ResourceUtils.getString(SdkManager.this.appContext, "R.string.sf_init_failed");
                        String msg = defaultMsg + ": " + e.getMessage();
                        SdkManager.this.notifyInitFailed(-1, msg);
                    }
                });
            }
        }

    }

    /**
     * Checks run in order: no init gives -1 and no network gives -3. Users of a type other than 1
     * go straight on. For type 1, unknown role types are fetched first, and the role check is
     * skipped only if isUnlinkedVisitor is false after the fetch. When the types are already
     * known, the check always runs.
     */
    @Override
    public void loginWithType(final Activity activity, final int loginType) {
        if (!this.isInitialized) {
            String tips = ResourceUtils.getString(activity, "R.string.sf_not_init");
            SdkLog.info("SFSDK", tips);
            this.onLoginFailed(-1, tips);
        } else if (NetworkMonitor.getInstance().isNetworkAvailable()) {
            final Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    LoginManager.login(activity, loginType, true, null);
                }
            };
            // With no user, or an account type other than 1, no role check is needed and login
            // starts at once.
            if (this.currentUser == null || this.currentUser.getType() != 1) {
                runnable.run();
                return;
            }

            // A failed fetch leaves the types empty, so isUnlinkedVisitor stays true and the role
            // check runs.
            if (this.roleTypes.isEmpty()) {
                final ProgressDialog dialog = DialogUtils.showLoadingDialog(activity, true);
                this.fetchRoles(new Consumer<List>() {
                    @Override
                    public void accept(List roles) {
                        DialogUtils.dismissLoadingDialog(dialog);
                        // fetchRoleList updates roleTypes before this callback is posted, so
                        // isUnlinkedVisitor sees the fetched types here.
                        if (!SdkManager.this.isUnlinkedVisitor()) {
                            runnable.run();
                        } else {
                            ConfigProvider.checkRoleAndRun(activity, runnable);
                        }

                    }
                });
                return;
            }

            ConfigProvider.checkRoleAndRun(activity, runnable);
        } else {
            // Only the init check comes before the network check, so an offline call never reaches
            // the role logic.
            this.onLoginFailed(ApiClient.ERROR_NETWORK, ResourceUtils.getString(activity, "R.string.sf_error_network_error"));
        }

    }

    /**
     * Opens the login page with request code 8002. Roles are fetched first only when the user may
     * be an unlinked visitor and the types are unknown. The page opens whether or not the fetch
     * worked.
     */
    public void openLoginPage(final Activity activity) {
        if (!this.isInitialized) {
            String tips = ResourceUtils.getString(activity, "R.string.sf_not_init");
            SdkLog.info("SFSDK", tips);
            this.onLoginFailed(-1, tips);
        } else {
            final Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(activity, LoginPage.class);
                    SdkManager.startActivityForResultSafely(activity, intent, 8002);
                }
            };
            if (this.isUnlinkedVisitor() && this.roleTypes.isEmpty()) {
                final ProgressDialog dialog = DialogUtils.showLoadingDialog(activity, true);
                this.fetchRoles(new Consumer<List>() {
                    @Override
                    public void accept(List roles) {
                        DialogUtils.dismissLoadingDialog(dialog);
                        runnable.run();
                    }
                });
            } else {
                runnable.run();
            }

        }
    }

    /**
     * Failures here go to reportFailure and the listener's onFailed, not to onError as login
     * failures do; unlike linkAccount, no network check is made.
     */
    public void openLinkPage(Activity activity) {
        if (!this.isInitialized) {
            String tips = ResourceUtils.getString(activity, "R.string.sf_not_init");
            SdkLog.info("SFSDK", tips);
            this.reportFailure(-1, tips);
        } else if (this.currentUser == null) {
            String tips = ResourceUtils.getString(activity, "R.string.sf_user_not_login");
            SdkLog.info("SFSDK", tips);
            this.reportFailure(-1, tips);
        } else {
            Intent intent = new Intent(activity, LinkPage.class);
            SdkManager.startActivityForResultSafely(activity, intent, 8001);
        }

    }

    /**
     * Makes the same checks as openLinkPage plus a network check, in that order, before
     * LoginManager starts linking.
     */
    @Override
    public void linkAccount(Activity activity, int loginType) {
        if (!this.isInitialized) {
            String tips = ResourceUtils.getString(activity, "R.string.sf_not_init");
            SdkLog.info("SFSDK", tips);
            this.reportFailure(-1, tips);
        } else if (this.currentUser == null) {
            String tips = ResourceUtils.getString(activity, "R.string.sf_user_not_login");
            SdkLog.info("SFSDK", tips);
            this.reportFailure(-1, tips);
        } else if (!NetworkMonitor.getInstance().isNetworkAvailable()) {
            String tips = ResourceUtils.getString(activity, "R.string.sf_error_network_error");
            this.reportFailure(ApiClient.ERROR_NETWORK, tips);
        } else {
            LoginManager.linkAccount(activity, loginType, true, null);
        }

    }

    @Override
    public void openCustomerService(Activity activity) {
        // A finishing or destroyed activity gets no page and no message.
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            if (!this.isInitialized) {
                ResourceUtils.showToast(activity, "R.string.sf_not_init");
            } else {
                this.loadCachedConfig();
                Intent intent = new Intent(activity, ContactPage.class);
                // ContactPage serves both entries; this extra is false here and true in
                // openCommunity.
                intent.putExtra("sf.enter.community", false);
                SdkManager.startActivitySafely(activity, intent);
            }

        }
    }

    public void openCommunity(Activity activity) {
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            if (!this.isInitialized) {
                ResourceUtils.showToast(activity, "R.string.sf_not_init");
            } else {
                ClientConfig.ConfigEntry configEntry = AccountManager.getInstance().getConfigEntry();
                // Needs a client config entry with community enabled; otherwise only a
                // data-exception toast is shown.
                if (configEntry != null && configEntry.isCommunityEnabled()) {
                    this.loadCachedConfig();
                    Intent intent = new Intent(activity, ContactPage.class);
                    intent.putExtra("sf.enter.community", true);
                    SdkManager.startActivitySafely(activity, intent);
                } else {
                    ResourceUtils.showToast(activity, "R.string.sf_error_data_exception");
                }

            }
        }
    }

    /**
     * Does nothing when no user is logged in, so the listener then gets no onLogout.
     */
    @Override
    public void logout(Activity activity) {
        SdkLog.info("SFSDK", "Sdk logout called");
        if (this.currentUser != null) {
            this.logoutUser(activity);
        }

    }

    /**
     * Shared failure path for link calls: the raw code and text are logged, and the mapped text is
     * toasted and passed to onFailed.
     */
    public void reportFailure(final int code, String message) {
        AccountCache.getInstance().logFailure(code, message);
        final String tips = ErrorMessages.getMessage(code, message);
        ResourceUtils.showToast(this.appContext, tips);
        if (this.listener != null) {
            this.listener.onFailed(code, tips);
        }

    }

    /**
     * Runs only after init has finished; while init is still running it answers with the
     * not-initialized error. Success updates roleTypes before the callback is posted, and failure
     * leaves them as they were and maps the message.
     */
    public void fetchRoleList(final ListCallback callback) {
        if (!this.isInitializing && this.isInitialized) {
            if (this.currentUser == null) {
                String tips = ResourceUtils.getString(this.appContext, "R.string.sf_user_not_login");
                SdkLog.error("SFSDK", tips);
                if (callback != null) {
                    callback.onError(-1, tips);
                }

            } else {
                AccountApi.requestRoleList(this.currentUser.getUid(), new ResultCallback<List>() {
                    @Override
                    public void onSuccess(final List data) {
                        SdkManager.this.refreshRoleTypes(data);
                        if (callback != null) {
                            MainThread.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onSuccess(data);
                                }
                            });
                        }

                    }

                    @Override
                    public void onFailure(final int errorCode, final String message) {
                        if (callback != null) {
                            MainThread.post(new Runnable() {
                                @Override
                                public void run() {
                                    String tips = ErrorMessages.getMessage(errorCode, message);
                                    callback.onError(errorCode, tips);
                                }
                            });
                        }

                    }
                });
            }
        } else {
            String tips = ResourceUtils.getString(this.appContext, "R.string.sf_not_init");
            SdkLog.info("SFSDK", tips);
            if (callback != null) {
                callback.onError(-1, tips);
            }

        }
    }

    /**
     * Clears the session without logout's other steps: lastSubmitInfo, the last login time and
     * in-flight requests are kept, and the listener hears onCleared instead of onLogout.
     */
    public void clearState() {
        this.currentUser = null;
        this.contactUser = null;
        this.roleTypes.clear();
        EventBus.clearAll();
        if (this.listener != null) {
            this.listener.onCleared();
        }

    }

    /**
     * A result is dropped when no data listener is set at the time of the call.
     */
    public void notifyOrderResult(final PayResult payResult) {
        if (this.dataListener != null) {
            MainThread.post(new Runnable() {
                @Override
                public void run() {
                    SdkManager.this.dataListener.onPayResult(payResult);
                }
            });
        }

    }

    /**
     * Adapts fetchRoleList to a Consumer: the list on success, null on any error, including not
     * initialized or no user. A null callback still refreshes roleTypes, which is how
     * handleLoginSuccess uses it.
     */
    public void fetchRoles(final Consumer callback) {
        this.fetchRoleList(new ListCallback<List>() {
            @Override
            public void onSuccess(List data) {
                if (callback != null) {
                    callback.accept(data);
                }

            }

            @Override
            public void onError(int errorCode, String message) {
                if (callback != null) {
                    callback.accept(null);
                }

            }
        });
    }

    /**
     * Unlike reportFailure, a non-empty message is shown unchanged; only an empty one is replaced
     * by the ErrorMessages text for the code.
     */
    public void onPayFailed(final int code, String message) {
        if (TextUtils.isEmpty(message)) {
            message = ErrorMessages.getMessage(code, message);
        }

        ResourceUtils.showToast(this.appContext, message);
        if (this.listener != null) {
            this.listener.onPayError(code, message);
        }

    }

    /**
     * Tears down in this order: local user state and stored login time, EventBus data and
     * in-flight requests, then the listener's onLogout, then AccountCache.
     */
    public void logoutUser(Activity activity) {
        this.lastSubmitInfo = null;
        this.currentUser = null;
        this.contactUser = null;
        this.roleTypes.clear();
        AccountManager.getInstance().setLastLoginTime(0L);
        EventBus.clearAll();
        RequestSender.getInstance().cancelAll();
        SdkLog.info("SFSDK", "The current user is logged out.");
        if (this.listener != null) {
            this.listener.onLogout();
        }

        AccountCache.getInstance().onLogout();
    }

    /**
     * Login entry for outside callers; it always posts the account to the EventBus.
     */
    public void loginSuccess(AccountInfo account) {
        this.handleLoginSuccess(account, true);
    }

    public Set getRoleTypes() {
        return this.roleTypes;
    }

    /**
     * True only for a type-1 user whose role types are unknown or exactly {1}: {} gives true, {1}
     * gives true, {1, 2} gives false, and any other user type gives false.
     */
    public boolean isUnlinkedVisitor() {
        return this.currentUser != null && this.currentUser.getType() == 1 && (this.roleTypes.isEmpty() || this.roleTypes.size() == 1 && this.roleTypes.contains(1));
    }

    // 每批最多上传100条待上传记录
    public void uploadPendingRecords() {
        // Nothing is sent until an SdkConfig is held.
        if (AccountManager.getInstance().getSdkConfig() != null) {
            List list = EventBus.getPendingRecords();
            if (list != null && !list.isEmpty()) {
                EventBus.clearPendingRecords();
                int total = list.size();
                // With 250 records, pages is ceil(2.5) = 3 and the slices are 0-100, 100-200 and
                // 200-250; an empty or null list sends nothing.
                int pages = (int)Math.ceil(total / 100.0D);

                for(int i = 0; i < pages; ++i) {
                    int start = i * 100;
                    int end = Math.min((i + 1) * 100, total);
                    LoginManager.uploadLoginRecords(list.subList(start, end));
                }
            }

        }
    }

    /**
     * Ends a silent login in progress, then picks how to show the failure: 1023 with a contact
     * user builds a dialog whose button opens the signed customer-service URL, 1003 builds a
     * confirm dialog with showConfirm(false, true), 1002 shows nothing and sends a null message,
     * and any other code toasts the mapped text. The listener's onError always gets the final
     * text.
     */
    public void onLoginFailed(int code, String tips) {
        this.isLoginInProgress = false;
        AccountCache.getInstance().logLoginFailure(code, tips);
        Activity activity = this.getTopActivity();
        // Code 1023 without a contact user falls through to the toast branch.
        if (code == 1023 && this.contactUser != null) {
            tips = ResourceUtils.getString(this.appContext, "R.string.sf_refund_forbid_tips");
            ConfirmDialog dialog = new ConfirmDialog(activity, tips);
            dialog.setOkText(ResourceUtils.getString(this.appContext, "R.string.sf_user_contact_service"));
            dialog.setListener(new ConfirmDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    String url = AppUtils.buildSignedUrl(AccountManager.getInstance().getCustomerUrl(), SdkManager.this.contactUser);
                    AppUtils.openBrowserUrl(SdkManager.this.appContext, url);
                }

                @Override
                public void onCancel() {
                }
            });
            dialog.show();
        } else if (code == 1003) {
            tips = ErrorMessages.getMessage(code, tips);
            ConfirmDialog dialog = new ConfirmDialog(activity, tips);
            dialog.showConfirm(false, true);
        } else if (code != 1002) {
            tips = ErrorMessages.getMessage(code, tips);
            ResourceUtils.showToast(this.appContext, tips);
        } else {
            tips = null;
        }

        if (this.listener != null) {
            this.listener.onError(code, tips);
        }
    }

    /**
     * Unlike handleLoginSuccess, this only replaces the user and posts it; role types and login
     * time are left as they were.
     */
    public void setCurrentUser(AccountInfo currentUser) {
        this.currentUser = currentUser;
        EventBus.postAccount(currentUser);
    }

    /**
     * Read only by the 1023 branch of onLoginFailed.
     */
    public void setContactUser(AccountInfo contactUser) {
        this.contactUser = contactUser;
    }

    /**
     * Stores the channel, then re-runs setDataListener with the current listener in a posted task,
     * so a listener set earlier also gets onDataReady.
     */
    public void setChannel(String channel) {
        this.channelId = channel;
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                SdkManager.this.setDataListener(SdkManager.this.dataListener);
            }
        });
    }

    /**
     * Delivers onDataReady at once when a channel is known. Each call with a channel delivers
     * again, so one listener can get the same channel twice, once when set and again after
     * setChannel.
     */
    public void setDataListener(DataCallback listener) {
        this.dataListener = listener;
        if (listener != null && !TextUtils.isEmpty(this.channelId)) {
            this.dataListener.onDataReady(this.channelId);
        }

    }

    /**
     * Same replay for the product list: the current product listener gets it on the main thread.
     */
    public void setProductList(List list) {
        this.productList = list;
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                SdkManager.this.setProductListener(SdkManager.this.productListener);
            }
        });
    }

    /**
     * Delivers the stored list at once when there is one; with a null list nothing is delivered.
     */
    public void setProductListener(ProductListCallback productListener) {
        this.productListener = productListener;
        if (productListener != null) {
            List list = this.productList;
            if (list != null) {
                productListener.onProductListReady(list);
            }
        }

    }

    /**
     * Passed on to SdkLog and AccountCache; isLogEnabled reports the last value set here.
     */
    @Override
    public void setLogEnabled(boolean enabled) {
        this.logEnabled = enabled;
        SdkLog.setEnabled(enabled);
        AccountCache.getInstance().setLogEnabled(enabled);
    }

    public boolean isLogEnabled() {
        return this.logEnabled;
    }

    /**
     * Used for dialogs in onLoginFailed and for calls made without an activity argument.
     */
    public Activity getTopActivity() {
        return this.lifecycleCallback.getTopActivity();
    }

    public String getDeviceId() {
        return DeviceUtils.getDeviceId();
    }

    /**
     * Looked up from ServiceFactory on first use and cached for later calls.
     */
    public NetworkListener getSdkService() {
        if (this.sdkService == null) {
            this.sdkService = (NetworkListener)ServiceFactory.getService(ServiceType.SDK);
        }

        return this.sdkService;
    }

    /**
     * The key argument names a client config entry, and the value found there is opened
     * in the browser. A missing entry or value, or a failed open, is reported as -1.
     */
    @Override
    public void copyOrderInfo(String key, ReportCallback callback) {
        if (!this.isInitialized) {
            if (callback != null) {
                callback.onFailure(-1, ResourceUtils.getString(this.appContext, "R.string.sf_not_init"));
            }

        } else {
            ClientConfig.ConfigEntry configEntry = AccountManager.getInstance().getConfigEntry();
            String value = configEntry == null ? null : configEntry.getConfigValue(key);
            if (TextUtils.isEmpty(value)) {
                if (callback != null) {
                    callback.onFailure(-1, ResourceUtils.getString(this.appContext, "R.string.sf_error_data_exception"));
                }

            } else {
                boolean result = AppUtils.openBrowserUrl(this.appContext, value);
                if (callback != null) {
                    if (result) {
                        callback.onSuccess();
                    } else {
                        callback.onFailure(-1, ResourceUtils.getString(this.appContext, "R.string.sf_error_data_exception"));
                    }
                }

            }
        }
    }

    /**
     * The order matters: a call during init is only flagged, and repeats collapse into one replay;
     * then not initialized, login switched off and a running silent login are each rejected; only
     * then does a silent or a regular login start.
     */
    @Override
    public void login(Activity activity) {
        if (this.isInitializing) {
            this.isLoginPending = true;
            SdkLog.debug("SFSDK", "Sdk is now initializing, login will be called after init.");
        } else if (!this.isInitialized) {
            String tips = ResourceUtils.getString(activity, "R.string.sf_not_init");
            SdkLog.info("SFSDK", tips);
            if (this.listener != null) {
                // Before init the error goes straight to the listener, without the logging and
                // toast of onLoginFailed.
                this.listener.onError(-1, tips);
            }
        } else if (!AccountManager.getInstance().isLoginEnabled()) {
            String tips = ResourceUtils.getString(activity, "R.string.sf_error_login_closed");
            SdkLog.info("SFSDK", tips);
            this.onLoginFailed(-1, tips);
        } else if (this.isLoginInProgress) {
            ResourceUtils.showToast(activity, ResourceUtils.getString(activity, "R.string.sf_loading"));
        } else if (AccountManager.getInstance().isSilentLoginEnabled()) {
            this.isLoginInProgress = true;
            LoginManager.silentLogin(activity);
        } else {
            // This path leaves isLoginInProgress false, so repeated calls are not held back.
            LoginManager.startLoginOrRefresh(activity);
        }
    }

    public GameSubmitInfo getLastSubmitInfo() {
        return this.lastSubmitInfo;
    }

    /**
     * State is updated before the listener hears onLoginSuccess, so calls made from that callback
     * see the new user. Passing false for postAccount skips posting the account to the EventBus.
     */
    public void handleLoginSuccess(AccountInfo account, boolean postAccount) {
        SdkLog.info("SFSDK", "Sdk login successfully. The account type:" + account.getType() + ", uid:" + account.getUid());
        this.isLoginInProgress = false;
        this.currentUser = account;
        // Role types of a previous user are dropped; fetchRoles below refills them for the new
        // one.
        this.roleTypes.clear();
        AccountManager.getInstance().setLastLoginTime(System.currentTimeMillis());
        if (postAccount) {
            EventBus.postAccount(account);
        }

        this.getSdkService().setUserId(account.getUid());
        AccountCache.getInstance().setUserId(account.getUid());
        // Only a valid session clears the user's EventBus data and is saved to AccountCache; the
        // remaining steps run either way.
        if (LoginManager.isSessionValid(account)) {
            EventBus.clearForUser(account.getUid());
            AccountCache.getInstance().saveAccount(account);
        }

        AccountCache.getInstance().logLogin(account);
        HashMap params = new HashMap();
        // Records whether a listener was there to hear onLoginSuccess.
        params.put("success", this.listener != null);
        params.put("account_type", account.getType());
        params.put("user_id", account.getUid());
        params.put("user_name", account.getName());
        params.put("token_suffix", ConfigProvider.getTokenSuffix(account.getToken()));
        AccountCache.getInstance().trackEvent("sdk_login_success_notify", params, null);
        if (this.listener != null) {
            this.listener.onLoginSuccess(account);
        }

        // These run after the listener, so roleTypes can still be empty during onLoginSuccess, and
        // isUnlinkedVisitor then reports true for a type-1 user.
        this.fetchRoles(null);
        this.refreshRoles();
        TrackApi.trackLogin(this.appContext, account.getUid());
        // The check uses the top activity, since no activity is passed in.
        PaymentManager.getInstance().checkPendingOrders(this.getTopActivity());
    }

    /**
     * Replaces the user with the linked account and drops contactUser; roleTypes and the last
     * login time stay as they were.
     */
    public void onLinkSuccess(AccountInfo account) {
        SdkLog.info("SFSDK", "Sdk link successfully. The account type:" + account.getType() + ", uid:" + account.getUid());
        this.contactUser = null;
        this.currentUser = account;
        EventBus.postAccount(account);
        this.getSdkService().setUserId(account.getUid());
        AccountCache.getInstance().setUserId(account.getUid());
        if (this.listener != null) {
            this.listener.onLinkSuccess(account);
        }

        AccountCache.getInstance().saveLinkedAccount(account);
    }

    /**
     * Ignored for a finishing or destroyed activity; otherwise checks init, user, the pay switch
     * and the network in that order, and each failure goes through onPayFailed.
     */
    @Override
    public void pay(final Activity activity, final PayParams payParams) {
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            if (!this.isInitialized) {
                this.onPayFailed(-1, ResourceUtils.getString(activity, "R.string.sf_not_init"));
            } else if (this.currentUser == null) {
                String tips = ResourceUtils.getString(activity, "R.string.sf_user_not_login");
                SdkLog.error("SFSDK", tips);
                this.onPayFailed(-1, tips);
            } else if (!AccountManager.getInstance().isPayEnabled()) {
                String tips = ResourceUtils.getString(activity, "R.string.sf_pay_closed");
                SdkLog.error("SFSDK", tips);
                this.onPayFailed(-1, tips);
            } else if (NetworkMonitor.getInstance().isNetworkAvailable()) {
                PaymentManager.getInstance().startPay(activity, payParams, this.currentUser);
            } else {
                this.onPayFailed(ApiClient.ERROR_NETWORK, ResourceUtils.getString(activity, "R.string.sf_error_network_error"));
            }

        }
    }

    /**
     * Each failed precondition is only logged and toasted; no listener is told. Confirming the
     * dialog starts the server check in startCancelAccount, and cancelling it does nothing.
     */
    public void startCancelAccountCheck(final Activity activity) {
        if (!this.isInitialized) {
            String msg = ResourceUtils.getString(activity, "R.string.sf_not_init");
            SdkLog.info("SFSDK", msg);
            ResourceUtils.showToast(activity, msg);
        } else if (this.currentUser == null) {
            String msg = ResourceUtils.getString(activity, "R.string.sf_user_not_login");
            SdkLog.info("SFSDK", msg);
            ResourceUtils.showToast(activity, msg);
        } else if (!NetworkMonitor.getInstance().isNetworkAvailable()) {
            String msg = ResourceUtils.getString(activity, "R.string.sf_error_network_error");
            SdkLog.info("SFSDK", msg);
            ResourceUtils.showToast(activity, msg);
        } else {
            String title = ResourceUtils.getString(activity, "R.string.sf_cancel_account_title");
            String desc = ResourceUtils.getString(activity, "R.string.sf_cancel_account_desc");
            ConfirmDialog dialog = new ConfirmDialog(activity, title, desc);
            dialog.setListener(new ConfirmDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    SdkManager.this.startCancelAccount(activity);
                }

                @Override
                public void onCancel() {
                }
            });
            dialog.show();
        }

    }

    /**
     * Sends one key/value pair as the event's properties, except for user_delete, which is sent
     * with null properties. Any exception is printed and not passed on to the caller.
     */
    @Override
    public void reportEvent(String eventName, String key, Object value) {
        try {
            JSONObject event = null;
            if (!"user_delete".equals(eventName)) {
                event = new JSONObject();
                event.put(key, value);
            }

            ThinkingUserEvents.trackUserEvent(eventName, event);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The game's event call: sends the event to one analytics platform ("ThinkingData",
     * "AppsFlyer" or "Firebase").
     */
    public void reportEvent(String platform, String eventName, Map<String, Object> properties, ReportCallback callback) {
        AnalyticsManager.getInstance().track(platform, eventName, properties, callback);
    }

    /**
     * Opens the user center.
     */
    public void service(Activity activity) {
        // No init or login check is made before the page opens.
        SdkManager.startActivitySafely(activity, new Intent(activity, UserCenterPage.class));
    }

    /**
     * Passed straight to AccountCache with no init or login check.
     */
    @Override
    public void sendRequest(String url, String requestType, Map params, ReportCallback callback) {
        AccountCache.getInstance().request(url, requestType, params, callback);
    }

    public AccountInfo getCurrentUser() {
        return this.currentUser;
    }

    /**
     * 记录调用后以 requestCode 启动页面，intent 为空时忽略
     */
    public static void startActivityForResultSafely(Activity activity, Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 记录调用后启动页面，intent 为空时忽略
     */
    public static void startActivitySafely(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

    /**
     * The JVM initializes this holder once, on the first getInstance call, so the single instance
     * is built lazily without locking.
     */
    private static final class SingletonHolder {
        private static final SdkManager INSTANCE = new SdkManager();
    }
}

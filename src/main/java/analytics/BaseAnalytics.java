/*
 * Turns each SDK lifecycle, account, purchase and game callback into a named event with a fresh
 * HashMap of parameters. It hands that map to trackEvent, which adds common device, app and user
 * fields in place through addCommonParams. Per-instance timers measure how long init and login
 * take between a begin callback and its outcome, and the stored userId is cleared on logout and on
 * account deletion. Deferred work lives in AnalyticsManager: queueTrack registers a Runnable that
 * later calls the manager's track, and executeTasks drains the list stored under this platform's
 * name. attach must run first, because platformName selects both that list and the extra purchase
 * keys.
 */
package analytics;

import a9.TokenHelper;
import a9.SdkStateHolder;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import d8.ResultCallback;

import h9.DateUtils;
import h9.DeviceInfo;

import i8.SdkCore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import k9.SdkInfo;

import l9.AccountDeletionInfo;
import l9.PreRegistrationInfo;

import o8.GameDataInfo;
import o8.PaymentInfo;
import o8.PlatformPurchaseInfo;
import o8.SdkAccount;

/**
 * Base class for analytics platforms.
 * Holds shared state (context, userId, platformName, enabled, debugMode),
 * builds the parameters of the standard SDK events and queues tracking
 * per platform through AnalyticsManager.
 */
public abstract class BaseAnalytics implements AnalyticsInterface {
  protected Context context;
  protected String platformName;
  protected boolean debugMode = false;
  protected boolean enabled = true;
  protected boolean initialized = false;
  protected String userId;
  /**
   * Zero means no init is being timed. onInitStart sets it and onInitSuccess clears it, so cost_ms
   * is reported only for a success that follows a start.
   */
  private long initStartTime = 0;
  /**
   * Zero means no login is being timed. It is set by onLoginBegin and by the plain
   * sdk_refresh_token event, and cleared by login success, login failure and logout.
   */
  private long loginStartTime = 0;

  @Override
  public void attach(Context context, String platformName) {
    // platformName later picks the task list in executeTasks and the extra purchase keys in
    // onPurchase; it stays null until attach runs.
    this.platformName = platformName;
    this.context = context;
  }

  @Override
  public void setDebugMode(boolean enabled) {
    this.debugMode = enabled;
  }

  @Override
  public boolean isEnabled() {
    return enabled;
  }

  @Override
  public void setUserId(String userId) {
    // A null or empty id counts as unset, and addCommonParams then leaves user_id out.
    this.userId = userId;
  }

  @Override
  public void onInternalError(String errorInfo) {
    Map<String, Object> params = new HashMap<>();
    params.put("error_message", errorInfo);
    trackEvent("sdk_internal_error", params);
  }

  @Override
  public void onTutorialCompletion(String id, String content) {
    Map<String, Object> params = new HashMap<>();
    params.put("success", true);
    params.put("tutorial_id", id);
    params.put("content", content);
    trackEvent("sdk_tutorial_completion", params);
  }

  @Override
  public void onEmailVerify(String emailAddress, String verifyType) {
    Map<String, Object> params = new HashMap<>();
    params.put("success", true);
    params.put("email_address", emailAddress);
    params.put("verify_type", verifyType);
    trackEvent("sdk_email_verify", params);
  }

  @Override
  public void onParseError(String httpUrl, String httpResult, String errorMessage) {
    Map<String, Object> params = new HashMap<>();
    params.put("http_url", httpUrl);
    params.put("http_result", httpResult);
    params.put("error_message", errorMessage);
    trackEvent("sdk_parse_error", params);
  }

  @Override
  public void onInitStart() {
    // elapsedRealtime is monotonic and keeps counting through deep sleep, so changes to the wall
    // clock do not affect the measured cost.
    this.initStartTime = SystemClock.elapsedRealtime();
    // This event has no fields of its own; only the common params are added.
    trackEvent("sdk_init_start", new HashMap<>());
  }

  @Override
  public void onGameServerError(String serverError, String domain, String endPoint) {
    Map<String, Object> params = new HashMap<>();
    params.put("game_server_error", serverError);
    params.put("game_server_domain", domain);
    params.put("game_server_result", endPoint);
    trackEvent("sdk_game_server_error", params);
  }

  @Override
  public String getName() {
    return platformName;
  }

  /**
   * Passes the event to addCommonParams without a callback.
   */
  public void trackEvent(String eventName, Map properties) {
    addCommonParams(eventName, properties, null);
  }

  @Override
  public boolean isInitialized() {
    return initialized;
  }

  @Override
  public void executeTasks() {
    try {
      List<Runnable> tasks = AnalyticsManager.getInstance().getTasks(platformName);
      // A null list means nothing was ever queued under this platform name.
      if (tasks == null || tasks.isEmpty()) return;

      // run a snapshot, removing each task once it has run
      List<Runnable> tasksCopy = new ArrayList<>(tasks);
      // Iterating the copy means that changes to the live list, including the remove below, do not
      // disturb the loop.
      for (Runnable task : tasksCopy) {
        // If a task throws, the loop stops. That task and every task after it stay in the live
        // list, and the catch below only logs the message.
        task.run();
        tasks.remove(task);
      }
      // List.remove drops only the first equal element, so removeAll also clears further copies of
      // a task that was queued more than once.
      tasks.removeAll(tasksCopy);
    } catch (Exception ex) {
      AnalyticsManager.getInstance()
          .logError("BaseAnalytics:executeTasks with exception:" + ex.getMessage());
    }
  }

  protected void queueTrack(final String accessToken, final String eventName, final Map properties, ResultCallback resultCallback) {
    // Nothing is sent here. The Runnable holds off the manager's track call until the task is run,
    // for example by executeTasks. accessToken is passed both as the first argument of addTask and
    // to track.
    AnalyticsManager.getInstance().addTask(accessToken, new Runnable() {
      @Override
      public void run() {
        AnalyticsManager.getInstance().track(accessToken, eventName, properties, resultCallback);
      }
    });
  }

  @Override
  public void addCommonParams(String eventName, Map properties, ResultCallback resultCallback) {
    // properties must be non-null and mutable. The common fields are put after the event's own
    // fields, so they replace keys with the same name. For example, onLoginSuccess puts the
    // account's user_id, but a non-empty stored userId overwrites it.
    if (!TextUtils.isEmpty(userId)) {
      properties.put("user_id", userId);
    }
    properties.put("event_time", DateUtils.formatTimestamp(SdkCore.getInstance().getTimeProvider().getTime()));
    properties.put("app_version", SdkInfo.getAppVersion());
    properties.put("sdk_version", SdkInfo.getSdkVersion());
    properties.put("device_id", DeviceInfo.getDeviceId());
    properties.put("advertising_id", DeviceInfo.getAdvertisingId());
    properties.put("platform_id", SdkCore.getInstance().getPlatformId());
    properties.put("platform_name", SdkCore.getInstance().getPlatformName());
    properties.put("network_type", SdkStateHolder.getInstance().getNetworkType());
  }

  protected void track(String accessToken, String eventName, Map properties) {
    // Same as queueTrack with no callback, so the event is only queued.
    queueTrack(accessToken, eventName, properties, null);
  }

  @Override
  public void onInitSuccess() {
    Map<String, Object> params = new HashMap<>();
    params.put("success", true);
    // Example: onInitStart at 5000 ms and success at 5320 ms give cost_ms "320ms", a string rather
    // than a number.
    if (initStartTime > 0) {
      long costMs = SystemClock.elapsedRealtime() - initStartTime;
      params.put("cost_ms", costMs + "ms");
    }
    trackEvent("sdk_init_success", params);
    // Reset so that a repeated success without a new onInitStart reports no cost_ms.
    initStartTime = 0;
  }

  @Override
  public void onInitFailed(int errorCode, String errorMessage) {
    Map<String, Object> params = new HashMap<>();
    params.put("success", false);
    params.put("http_code", errorCode);
    params.put("http_message", errorMessage);
    // initStartTime is left set here, so a later onInitSuccess measures from the first
    // onInitStart, including the failed attempt.
    trackEvent("sdk_init_failed", params);
  }

  @Override
  public void onAuthorizationFailed(int accountType, int errorCode, String errorMessage, Map<String, String> authData) {
    Map<String, Object> params = new HashMap<>();
    params.put("account_type", accountType);
    params.put("http_code", errorCode);
    params.put("http_message", errorMessage);
    if (authData != null && !authData.isEmpty()) {
      // Authorization entries are copied after the fixed keys, so an entry named http_code or
      // account_type replaces them. A null or empty map adds nothing.
      params.putAll(authData);
    }
    trackEvent("sdk_authorization_failed", params);
  }

  @Override
  public void onPreRegistration(PreRegistrationInfo preData) {
    Map<String, Object> params = new HashMap<>();
    params.put("success", true);
    // preData must be non-null; a null argument throws a NullPointerException at this first
    // getter.
    params.put("product_id", preData.getProductId());
    params.put("product_name", preData.getProductName());
    params.put("purchase_time", preData.getPurchaseTime());
    params.put("purchase_token", preData.getPurchaseToken());
    trackEvent("sdk_pre_registration", params);
  }

  @Override
  public void onGameReview(float score, String comment) {
    Map<String, Object> params = new HashMap<>();
    params.put("game_review_score", score);
    params.put("game_review_comment", comment);
    trackEvent("sdk_game_custom_review", params);
  }

  @Override
  public void onLevelUpgrade(String eventName, GameDataInfo info) {
    Map<String, Object> params = new HashMap<>();
    // With null info the event still reaches trackEvent, carrying only the common params.
    if (info != null) {
      params.put("role_id", info.getRoleId());
      params.put("role_name", info.getRoleName());
      params.put("server_id", info.getServerId());
      params.put("server_name", info.getServerName());
      // Only the sdk_level_upgrade event carries level, and its score is always 0.
      if (TextUtils.equals(eventName, "sdk_level_upgrade")) {
        params.put("level", info.getLevel());
        params.put("score", 0);
      }
    }
    trackEvent(eventName, params);
  }

  @Override
  public void onPurchase(String eventName, PaymentInfo paymentInfo, int errorCode, String errorMessage) {
    Map<String, Object> params = new HashMap<>();
    // With null paymentInfo only the error fields, if any, and the common params are sent.
    if (paymentInfo != null) {
      String price = paymentInfo.getPrice();
      params.put("price", price);
      params.put("currency", paymentInfo.getCurrency());
      params.put("quantity", paymentInfo.getQuantity());
      params.put("product_id", paymentInfo.getProductId());
      params.put("product_name", paymentInfo.getProductName());
      params.put("product_desc", paymentInfo.getProductDesc());
      params.put("receipt_id", paymentInfo.getReceiptId());
      params.put("role_id", paymentInfo.getRoleId());
      params.put("role_name", paymentInfo.getRoleName());
      params.put("server_id", paymentInfo.getServerId());
      params.put("server_name", paymentInfo.getServerName());
      PlatformPurchaseInfo platformPurchaseInfo = paymentInfo.getPlatformPurchaseInfo();
      if (platformPurchaseInfo != null) {
        params.put("order_id", platformPurchaseInfo.getOrderId());
        params.put("server_product_id", platformPurchaseInfo.getServerProductId());
        params.put("platform_price", platformPurchaseInfo.getPlatformPrice());
        params.put("platform_currency", platformPurchaseInfo.getPlatformCurrency());
        params.put("platform_order_id", platformPurchaseInfo.getPlatformOrderId());
        params.put("platform_product_id", platformPurchaseInfo.getPlatformProductId());
      }
      // On sdk_purchase_success, two specific platform names also get price, revenue, currency and
      // quantity under their own key names. The price string is reused unchanged as the revenue.
      if (TextUtils.equals(eventName, "sdk_purchase_success")) {
        if (TextUtils.equals(platformName, "AppsFlyer")) {
          params.put("af_price", price);
          params.put("af_revenue", price);
          params.put("af_currency", paymentInfo.getCurrency());
          params.put("af_quantity", paymentInfo.getQuantity());
        } else if (TextUtils.equals(platformName, "HuaWei")) {
          params.put("$Price", price);
          params.put("$Revenue", price);
          params.put("$CurrName", paymentInfo.getCurrency());
          params.put("$Quantity", paymentInfo.getQuantity());
        }
      }
    }
    // Integer.MIN_VALUE is the no-error sentinel. Any other code, including 0, adds http_code and
    // http_message.
    if (errorCode > Integer.MIN_VALUE) {
      params.put("http_code", errorCode);
      params.put("http_message", errorMessage);
    }
    trackEvent(eventName, params);
  }

  @Override
  public void onLoginBegin(int accountType) {
    // Starts the login timer that onLoginSuccess reads. A second begin before an outcome restarts
    // it.
    this.loginStartTime = SystemClock.elapsedRealtime();
    Map<String, Object> params = new HashMap<>();
    params.put("account_type", accountType);
    trackEvent("sdk_login_begin", params);
  }

  @Override
  public void onLoginSuccess(SdkAccount account, boolean autoLogin) {
    // account must be non-null here, as in onRegister and the link, unlink and refresh handlers,
    // all of which read it without a check.
    int accountType = account.getAccountType();
    Map<String, Object> params = new HashMap<>();
    params.put("success", true);
    params.put("account_type", accountType);
    params.put("user_id", account.getUserId());
    params.put("user_name", account.getUserName());
    params.put("country_code", account.getCountryCode());
    // The token passes through TokenHelper.getTokenSuffix instead of being put into the event
    // directly.
    params.put("token_suffix", TokenHelper.getTokenSuffix(account.getToken()));
    // autoLogin is recorded under the key resume_from_background.
    params.put("resume_from_background", autoLogin);
    // Example: onLoginBegin at 10000 ms and success at 10450 ms give cost_ms "450ms". With no
    // begin, or after a reset, the key is absent.
    if (loginStartTime > 0) {
      long costMs = SystemClock.elapsedRealtime() - loginStartTime;
      params.put("cost_ms", costMs + "ms");
    }
    trackEvent("sdk_login_success", params);
    loginStartTime = 0;
  }

  @Override
  public void onLoginFailed(int accountType, int errorCode, String errorMessage) {
    Map<String, Object> params = new HashMap<>();
    params.put("account_type", accountType);
    params.put("http_code", errorCode);
    params.put("http_message", errorMessage);
    trackEvent("sdk_login_failed", params);
    // Clearing the timer on failure means a success that arrives without a new onLoginBegin
    // reports no cost_ms.
    loginStartTime = 0;
  }

  @Override
  public void onRegister(SdkAccount sdkAccount) {
    Map<String, Object> params = new HashMap<>();
    params.put("success", true);
    params.put("account_type", sdkAccount.getAccountType());
    params.put("user_id", sdkAccount.getUserId());
    params.put("user_name", sdkAccount.getUserName());
    params.put("country_code", sdkAccount.getCountryCode());
    params.put("token_suffix", TokenHelper.getTokenSuffix(sdkAccount.getToken()));
    trackEvent("sdk_register", params);
  }

  @Override
  public void onLinkBegin(int accountType, SdkAccount account) {
    Map<String, Object> params = new HashMap<>();
    params.put("account_type", accountType);
    params.put("user_id", account.getUserId());
    params.put("user_name", account.getUserName());
    params.put("token_suffix", TokenHelper.getTokenSuffix(account.getToken()));
    trackEvent("sdk_link_begin", params);
  }

  @Override
  public void onLinkFailed(int accountType, int errorCode, String errorMessage) {
    Map<String, Object> params = new HashMap<>();
    params.put("account_type", accountType);
    params.put("http_code", errorCode);
    params.put("http_message", errorMessage);
    trackEvent("sdk_link_failed", params);
  }

  @Override
  public void onLinkSuccess(int accountType, SdkAccount account) {
    Map<String, Object> params = new HashMap<>();
    params.put("success", true);
    params.put("account_type", accountType);
    params.put("user_id", account.getUserId());
    params.put("user_name", account.getUserName());
    params.put("country_code", account.getCountryCode());
    params.put("token_suffix", TokenHelper.getTokenSuffix(account.getToken()));
    trackEvent("sdk_link_success", params);
  }

  @Override
  public void onUnlinkBegin(int accountType, SdkAccount account) {
    Map<String, Object> params = new HashMap<>();
    params.put("account_type", accountType);
    params.put("user_id", account.getUserId());
    params.put("user_name", account.getUserName());
    params.put("token_suffix", TokenHelper.getTokenSuffix(account.getToken()));
    trackEvent("sdk_unlink_begin", params);
  }

  @Override
  public void onUnlinkFailed(int accountType, int errorCode, String errorMessage) {
    Map<String, Object> params = new HashMap<>();
    params.put("account_type", accountType);
    params.put("http_code", errorCode);
    params.put("http_message", errorMessage);
    trackEvent("sdk_unlink_failed", params);
  }

  @Override
  public void onUnlinkSuccess(int accountType, SdkAccount account) {
    Map<String, Object> params = new HashMap<>();
    params.put("success", true);
    params.put("account_type", accountType);
    params.put("user_id", account.getUserId());
    params.put("user_name", account.getUserName());
    params.put("token_suffix", TokenHelper.getTokenSuffix(account.getToken()));
    trackEvent("sdk_unlink_success", params);
  }

  @Override
  public void onAccountDeleted(AccountDeletionInfo info) {
    Map<String, Object> params = new HashMap<>();
    params.put("success", true);
    // info must be non-null; both times are formatted to the minute with the pattern yyyy-MM-dd
    // HH:mm.
    params.put("create_time", DateUtils.formatDate("yyyy-MM-dd HH:mm", info.getCreateTime()));
    params.put("cancel_time", DateUtils.formatDate("yyyy-MM-dd HH:mm", info.getCancelTime()));
    trackEvent("sdk_deleted_account", params);
    // Cleared after tracking, so this event still carries user_id but later events do not until
    // setUserId runs again.
    userId = null;
  }

  @Override
  public void onInviteFriend(String requestId, List<String> inviteeIds) {
    Map<String, Object> params = new HashMap<>();
    params.put("success", true);
    params.put("request_id", requestId);
    params.put("friend_ids", inviteeIds);
    trackEvent("sdk_invite_friend", params);
  }

  @Override
  public void onRefreshToken(String eventName, SdkAccount account, int errorCode, String errorMsg) {
    Map<String, Object> params = new HashMap<>();
    if ("sdk_refresh_token".equals(eventName)) {
      // The plain sdk_refresh_token event restarts the login timer, and its success value shows
      // whether SdkStateHolder reports a login at that moment.
      loginStartTime = SystemClock.elapsedRealtime();
      params.put("success", SdkStateHolder.getInstance().isLoggedIn());
    } else {
      // Any other name counts as success only when it is exactly sdk_refresh_token_success;
      // sdk_refresh_token_failed, for example, gives false.
      params.put("success", "sdk_refresh_token_success".equals(eventName));
    }
    params.put("account_type", account.getAccountType());
    params.put("user_id", account.getUserId());
    params.put("user_name", account.getUserName());
    params.put("country_code", account.getCountryCode());
    params.put("token_suffix", TokenHelper.getTokenSuffix(account.getToken()));
    // Only the failed event carries the error code and message; for the other names errorCode and
    // errorMsg are ignored.
    if ("sdk_refresh_token_failed".equals(eventName)) {
      params.put("http_code", errorCode);
      params.put("http_message", errorMsg);
    }
    trackEvent(eventName, params);
  }

  @Override
  public void onLogout() {
    Map<String, Object> params = new HashMap<>();
    params.put("success", true);
    trackEvent("sdk_logout", params);
    // As with account deletion, the user id is dropped only after the logout event has been
    // enriched, and any login timing still running is discarded.
    userId = null;
    loginStartTime = 0;
  }
}

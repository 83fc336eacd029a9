/*
 * Declares the callbacks an analytics platform receives for SDK init, login and account linking,
 * purchases, game progress and errors, plus hooks for debug mode, the user id and running deferred
 * tasks. It extends AnalyticsCallback, which BaseAnalytics draws on for attach, isEnabled and
 * getName.
 */
package analytics;

import d8.ResultCallback;

import java.util.List;
import java.util.Map;

import l9.AccountDeletionInfo;
import l9.PreRegistrationInfo;

import o8.GameDataInfo;
import o8.PaymentInfo;
import o8.SdkAccount;

import z9.AnalyticsCallback;

public interface AnalyticsInterface extends AnalyticsCallback {

  void onLoginSuccess(SdkAccount account, boolean autoLogin);

  void onLinkBegin(int accountType, SdkAccount account);

  /**
   * BaseAnalytics treats an errorCode of Integer.MIN_VALUE as no error and then leaves the error
   * fields out.
   */
  void onPurchase(String eventName, PaymentInfo paymentInfo, int errorCode, String error);

  void onLoginBegin(int accountType);

  void setUserId(String userId);

  void onTutorialCompletion(String id, String content);

  void onGameServerError(String serverError, String domain, String endPoint);

  void setDebugMode(boolean enabled);

  void onInternalError(String errorInfo);

  void onEmailVerify(String emailAddress, String verifyType);

  void onParseError(String httpUrl, String httpResult, String errorMessage);

  void onInitStart();

  /**
   * BaseAnalytics runs the tasks AnalyticsManager holds under the platform name and drops each one
   * once it has run.
   */
  void executeTasks();

  boolean isInitialized();

  void onLogout();

  void onInviteFriend(String requestId, List<String> inviteeIds);

  void onAccountDeleted(AccountDeletionInfo info);

  void onUnlinkFailed(int accountType, int errorCode, String errorMessage);

  void onRegister(SdkAccount sdkAccount);

  void onInitFailed(int errorCode, String errorMessage);

  void onInitSuccess();

  void onLoginFailed(int accountType, int errorCode, String errorMessage);

  void onLinkFailed(int accountType, int errorCode, String errorMessage);

  void onAuthorizationFailed(int accountType, int errorCode, String errorMessage, Map<String, String> authInfo);

  /**
   * In BaseAnalytics, eventName picks the outcome: sdk_refresh_token, sdk_refresh_token_success or
   * sdk_refresh_token_failed.
   */
  void onRefreshToken(String eventName, SdkAccount account, int errorCode, String errorMsg);

  void onPreRegistration(PreRegistrationInfo preData);

  void onUnlinkSuccess(int accountType, SdkAccount account);

  void onLinkSuccess(int accountType, SdkAccount account);

  /**
   * The properties map is filled in place, so callers must pass a mutable map.
   */
  void addCommonParams(String eventName, Map properties, ResultCallback resultCallback);

  void onUnlinkBegin(int accountType, SdkAccount account);

  void onGameReview(float gameScore, String gameMsg);

  void onLevelUpgrade(String eventName, GameDataInfo gameDataInfo);

}

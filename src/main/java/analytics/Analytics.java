/*
 * Declares, with no implementation of its own, an analytics contract layered on Tracker. It groups
 * an enable switch and user identity setter, callbacks for the result of initialization, and event
 * methods for login, registration, account linking and unlinking, payments, roles, social actions
 * and error reports. Many failure methods take an int code with a message, while success methods
 * take the domain object involved.
 */
package analytics;

import callback.TrackCallback;
import tracking.Tracker;

import java.util.List;
import java.util.Map;

import data.AccountDeletion;
import data.PurchaseRecord;

import model.AccountInfo;
import model.PurchaseDetails;
import model.RoleInfo;

public interface Analytics extends Tracker {

    void setEnabled(boolean enabled);
    void setUserId(String userId);
    void executeQueuedTasks();
    /**
     * Returns nothing, so any outcome for the event and its params reaches the caller only through
     * the TrackCallback.
     */
    void addCommonParams(String event, Map<String, Object> params, TrackCallback callback);
    boolean isLoggedIn();

    void onInitSuccess();
    void onInitFailed(int code, String msg);

    void trackInitStart();
    void trackLoginBegin(int type);
    void trackLoginSuccess(AccountInfo user, boolean silent);
    void trackLoginFailed(int type, int code, String msg);
    void trackAuthorizationFailed(int type, int code, String msg, Map<String, Object> params);
    void trackRegister(AccountInfo user);
    void trackLogout();

    void trackLinkBegin(int type, AccountInfo user);
    void trackLinkSuccess(int type, AccountInfo user);
    void trackLinkFailed(int type, int code, String msg);
    void trackUnlinkBegin(int type, AccountInfo user);
    void trackUnlinkSuccess(int type, AccountInfo user);
    void trackUnlinkFailed(int type, int code, String msg);

    /**
     * One method serves payment events of any name, with the name string choosing the event.
     */
    void trackPaymentEvent(String name, PurchaseDetails payment, int code, String msg);
    void trackPreRegistration(PurchaseRecord record);
    void trackTokenRefresh(String name, AccountInfo user, int code, String msg);
    void trackEmailVerify(String emailAddress, String type);
    void trackInviteFriend(String id, List<String> friendIds);
    void trackGameReview(float score, String comment);
    void trackTutorialCompletion(String id, String content);
    void trackRoleEvent(String name, RoleInfo role);
    void trackAccountDeleted(AccountDeletion cmd);

    /**
     * Error reports take plain strings only, never domain objects.
     */
    void trackInternalError(String msg);
    void trackParseError(String url, String result, String msg);
    void trackGameServerError(String gameError, String gameDomain, String gameResult);

}

/*
 * Builds the JSON bodies of the account server's endpoints and posts them through ApiClient.post,
 * each with a parser that turns the answer's data into the result type. Calls acting on a
 * signed-in account start from session, which holds that account's uid and token, and add their
 * own fields; the others build a fresh body. Parsers used by several endpoints sit in constants,
 * while single-use ones are inline. Endpoints with nothing to return pass a null parser, so their
 * callback gets null on success.
 */
package api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import account.manager.AccountManager;
import bean.LoginRequest;
import callback.ResultCallback;
import config.ClientConfig;
import entity.CancelCheckResult;
import model.AccountInfo;
import model.RoleItem;
import utils.DeviceUtils;

/**
 * The account server's calls: config, login, link, token refresh, email account and account
 * cancellation. Each result comes back on the main thread.
 */
public class AccountApi {

    /**
     * Shared by login, both link calls, token refresh, register and email login; data that is not
     * a JSON object fails the cast and ApiClient reports ERROR_DATA.
     */
    private static final ApiClient.Parser<AccountInfo> ACCOUNT = new ApiClient.Parser<AccountInfo>() {
        @Override
        public AccountInfo parse(Object data) throws JSONException {
            return new AccountInfo((JSONObject) data);
        }
    };

    /**
     * Used by both the cancel check and the cancel call, which answer with the same shape.
     */
    private static final ApiClient.Parser<CancelCheckResult> CANCEL = new ApiClient.Parser<CancelCheckResult>() {
        @Override
        public CancelCheckResult parse(Object data) throws JSONException {
            return new CancelCheckResult((JSONObject) data);
        }
    };

    public static void requestConfig(ResultCallback<ClientConfig> callback) {
        JSONObject body = new JSONObject();
        // app_id is empty until the init params are set; channel is the manifest value or
        // "google".
        put(body, "app_id", AccountManager.getInstance().getAppId());
        put(body, "channel", AccountManager.getInstance().getChannel());
        ApiClient.post("config", body, new ApiClient.Parser<ClientConfig>() {
            @Override
            public ClientConfig parse(Object data) throws JSONException {
                return new ClientConfig((JSONObject) data);
            }
        }, callback);
    }

    public static void checkCancelAccount(AccountInfo account, ResultCallback<CancelCheckResult> callback) {
        // With a null account the body is empty, so the server gets no uid or token.
        ApiClient.post("cancel/check", session(account), CANCEL, callback);
    }

    public static void cancelAccount(AccountInfo account, String email, String code,
                                     ResultCallback<CancelCheckResult> callback) {
        JSONObject body = session(account);
        put(body, "email", email);
        put(body, "code", code);
        ApiClient.post("cancel", body, CANCEL, callback);
    }

    /** The login types linked to the account, as RoleItems. */
    public static void requestRoleList(String uid, ResultCallback<List> callback) {
        JSONObject body = new JSONObject();
        put(body, "uid", uid);
        ApiClient.post("role/list", body, new ApiClient.Parser<List>() {
            @Override
            public List parse(Object data) throws JSONException {
                // Element i of the data array becomes item i; data that is not an array fails the
                // cast and ends as ERROR_DATA.
                JSONArray array = (JSONArray) data;
                List<RoleItem> items = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    items.add(new RoleItem(array.getJSONObject(i)));
                }
                return items;
            }
        }, callback);
    }

    /** Visitor login (uid = device id) or platform login (uid and token from the platform). */
    public static void login(LoginRequest request, ResultCallback<AccountInfo> callback) {
        JSONObject body = new JSONObject();
        put(body, "login_type", request.getLoginType());
        put(body, "uid", request.getUid());
        put(body, "token", request.getToken());
        // The device id is sent on every login, whatever the login type.
        put(body, "device_id", DeviceUtils.getDeviceId());
        ApiClient.post("login", body, ACCOUNT, callback);
    }

    /** Links the platform account of the request to the current account. */
    public static void linkAccount(LoginRequest request, AccountInfo account, ResultCallback<AccountInfo> callback) {
        // The session names the account to link to; the platform's uid and token go under open_id
        // and open_token, apart from the session's own uid and token.
        JSONObject body = session(account);
        put(body, "login_type", request.getLoginType());
        put(body, "open_id", request.getUid());
        put(body, "open_token", request.getToken());
        ApiClient.post("link", body, ACCOUNT, callback);
    }

    /** Links an email and password to the current account, with the code sent to the email. */
    public static void linkAccount(AccountInfo account, String email, String password, String code,
                                   ResultCallback<AccountInfo> callback) {
        JSONObject body = session(account);
        // Login type 2 marks the email link; the code is the one requested with sendEmailCode type
        // "2".
        put(body, "login_type", 2);
        put(body, "email", email);
        put(body, "password", password);
        put(body, "code", code);
        ApiClient.post("link", body, ACCOUNT, callback);
    }

    /**
     * Takes the ids one by one rather than an AccountInfo and sends no session body; the answer is
     * a new AccountInfo.
     */
    public static void refreshToken(int accountType, String uid, String platformId, String token,
                                    ResultCallback<AccountInfo> callback) {
        JSONObject body = new JSONObject();
        put(body, "account_type", accountType);
        put(body, "uid", uid);
        put(body, "platform_id", platformId);
        put(body, "token", token);
        ApiClient.post("token/refresh", body, ACCOUNT, callback);
    }

    public static void register(String email, String password, String code, ResultCallback<AccountInfo> callback) {
        JSONObject body = new JSONObject();
        put(body, "email", email);
        put(body, "password", password);
        put(body, "code", code);
        ApiClient.post("email/register", body, ACCOUNT, callback);
    }

    /**
     * The new password goes under "password"; with a null parser, success delivers null.
     */
    public static void resetPassword(String email, String code, String newPassword, ResultCallback<Void> callback) {
        JSONObject body = new JSONObject();
        put(body, "email", email);
        put(body, "code", code);
        put(body, "password", newPassword);
        ApiClient.post("password/reset", body, null, callback);
    }

    public static void emailLogin(String email, String password, ResultCallback<AccountInfo> callback) {
        JSONObject body = new JSONObject();
        put(body, "email", email);
        put(body, "password", password);
        ApiClient.post("email/login", body, ACCOUNT, callback);
    }

    /**
     * codeType: "2" register or link, "1" reset password, "0" cancel account.
     */
    public static void sendEmailCode(String email, String codeType, ResultCallback<Void> callback) {
        JSONObject body = new JSONObject();
        put(body, "email", email);
        // The type is sent as the string given, e.g. "1" for a password reset code.
        put(body, "type", codeType);
        ApiClient.post("email/code", body, null, callback);
    }

    /**
     * A null account gives an empty object, to which callers still add their own fields.
     */
    private static JSONObject session(AccountInfo account) {
        JSONObject body = new JSONObject();
        if (account != null) {
            put(body, "uid", account.getUid());
            put(body, "token", account.getToken());
        }
        return body;
    }

    /**
     * putOpt skips a null key or value, so null fields are left out of the body rather than sent
     * as JSON null; its JSONException, thrown for a non-finite number, becomes an unchecked
     * IllegalArgumentException so the builders need no try blocks.
     */
    static void put(JSONObject body, String key, Object value) {
        try {
            body.putOpt(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}

package event;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.sf.sdk.app.SdkEntry;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import bean.LoginRecord;
import data.CredentialEvent;
import model.AccountInfo;

/**
 * Account store kept in SharedPreferences: the last account with its login time (for the silent
 * token refresh), the uids whose fresh session was already counted, and the queue of login
 * records waiting for upload. The email credential is kept in memory only.
 */
public class EventBus {
    private static final String PREFS = "sf_account_store";
    private static final String KEY_ACCOUNT = "last_account";
    private static final String KEY_LOGIN_TIME = "login_time";
    private static final String KEY_LOGGED = "logged_uids";
    private static final String KEY_RECORDS = "pending_records";
    private static volatile CredentialEvent credential;

    private static SharedPreferences prefs() {
        Context context = SdkEntry.getApplication();
        if (context == null) {
            throw new IllegalStateException("The application is not ready.");
        }
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Saves the account as the last one, stamps the login time now and queues a login record.
     */
    public static synchronized void postAccount(AccountInfo account) {
        if (account == null) {
            return;
        }
        long now = System.currentTimeMillis();
        List<LoginRecord> records = getPendingRecords();
        records.add(new LoginRecord(account.getUid(), now));
        prefs().edit().putString(KEY_ACCOUNT, account.toJson().toString())
                .putLong(KEY_LOGIN_TIME, now)
                .putString(KEY_RECORDS, toJson(records)).apply();
    }

    public static synchronized AccountInfo getLastAccount() {
        String json = prefs().getString(KEY_ACCOUNT, null);
        try {
            return json == null ? null : new AccountInfo(new JSONObject(json));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * When the last account was posted, in ms; 0 when there is none.
     */
    public static synchronized long getLoginTime() {
        return prefs().getLong(KEY_LOGIN_TIME, 0L);
    }

    /**
     * Forgets the last account if it is the one with this uid.
     */
    public static synchronized void removeAccount(String uid) {
        AccountInfo last = getLastAccount();
        if (last != null && TextUtils.equals(last.getUid(), uid)) {
            resetSession();
        }
    }

    /**
     * Forgets the last account before a fresh visitor login.
     */
    public static synchronized void resetSession() {
        prefs().edit().remove(KEY_ACCOUNT).remove(KEY_LOGIN_TIME).apply();
    }

    /**
     * Forgets the last account and the credential (logout). Counted uids and queued records stay.
     */
    public static synchronized void clearAll() {
        credential = null;
        resetSession();
    }

    public static synchronized List<String> getLoggedUids() {
        List<String> uids = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(prefs().getString(KEY_LOGGED, "[]"));
            for (int i = 0; i < array.length(); i++) {
                uids.add(array.optString(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uids;
    }

    /**
     * Counts the fresh session of uid: it joins the logged uids, so the same session is not
     * counted again.
     */
    public static synchronized void clearForUser(String uid) {
        List<String> uids = getLoggedUids();
        if (!TextUtils.isEmpty(uid) && !uids.contains(uid)) {
            uids.add(uid);
            prefs().edit().putString(KEY_LOGGED, new JSONArray(uids).toString()).apply();
        }
    }

    /**
     * A copy of the queued login records.
     */
    public static synchronized List<LoginRecord> getPendingRecords() {
        List<LoginRecord> records = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(prefs().getString(KEY_RECORDS, "[]"));
            for (int i = 0; i < array.length(); i++) {
                records.add(new LoginRecord(array.getJSONObject(i)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return records;
    }

    public static synchronized void clearPendingRecords() {
        prefs().edit().remove(KEY_RECORDS).apply();
    }

    /**
     * Puts records back in the queue, for example after a failed upload.
     */
    public static synchronized void saveRecords(List<LoginRecord> records) {
        if (records == null || records.isEmpty()) {
            return;
        }
        List<LoginRecord> all = getPendingRecords();
        all.addAll(records);
        prefs().edit().putString(KEY_RECORDS, toJson(all)).apply();
    }

    private static String toJson(List<LoginRecord> records) {
        JSONArray array = new JSONArray();
        for (LoginRecord record : records) {
            array.put(record.toJson());
        }
        return array.toString();
    }

    /**
     * Keeps the email and password of a registration, link or email login for the login form.
     */
    public static void post(CredentialEvent event) {
        credential = event;
    }

    public static CredentialEvent getCredential() {
        return credential;
    }
}

package sdk.main;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.sf.sdk.app.SdkEntry;

import org.json.JSONObject;

import app.dialog.ConfirmDialog;
import config.ClientConfig;
import entity.DomainConfig;
import event.EventBus;
import log.SdkLog;
import model.AccountInfo;
import model.GameSubmitInfo;
import util.ResourceUtils;

/**
 * Disk cache (SharedPreferences) of the domain config, the client config and the last submitted
 * game data, with the loaded copies kept in memory. clearCache drops only the memory copies, so
 * the disk copies survive an offline start.
 */
public class ConfigProvider {
    private static final String PREFS = "sf_config_cache";
    private static final String KEY_DOMAIN = "domain_config";
    private static final String KEY_CLIENT = "client_config";
    private static final String KEY_SUBMIT = "submit_info";
    private static volatile DomainConfig domainConfig;
    private static volatile ClientConfig clientConfig;
    private static volatile GameSubmitInfo submitInfo;

    private static volatile SharedPreferences cachedPrefs;

    /**
     * The memory copies belong to the preferences they were read from; new preferences (another
     * application instance) start with none.
     */
    private static synchronized SharedPreferences prefs() {
        Context context = SdkEntry.getApplication();
        SharedPreferences prefs = context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (prefs != cachedPrefs) {
            cachedPrefs = prefs;
            clearCache();
            submitInfo = null;
        }
        return prefs;
    }

    private static JSONObject read(String key) {
        SharedPreferences prefs = prefs();
        String json = prefs == null ? null : prefs.getString(key, null);
        try {
            return json == null ? null : new JSONObject(json);
        } catch (Exception e) {
            SdkLog.error("SFSDK", "The cached " + key + " is broken: " + e.getMessage());
            return null;
        }
    }

    private static void write(String key, JSONObject json) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putString(key, json.toString()).apply();
        }
    }

    public static void clearCache() {
        domainConfig = null;
        clientConfig = null;
    }

    public static DomainConfig loadDomainConfig() {
        prefs();
        if (domainConfig == null) {
            JSONObject json = read(KEY_DOMAIN);
            domainConfig = json == null ? null : new DomainConfig(json);
        }
        return domainConfig;
    }

    public static void saveDomainConfig(DomainConfig config) {
        if (config != null) {
            write(KEY_DOMAIN, config.toJson());
        }
        domainConfig = config;
    }

    public static ClientConfig loadClientConfig() {
        prefs();
        if (clientConfig == null) {
            JSONObject json = read(KEY_CLIENT);
            clientConfig = json == null ? null : new ClientConfig(json);
        }
        return clientConfig;
    }

    public static void saveClientConfig(ClientConfig config) {
        if (config != null) {
            write(KEY_CLIENT, config.toJson());
        }
        clientConfig = config;
    }

    public static void cacheSubmitInfo(GameSubmitInfo info) {
        if (info != null) {
            write(KEY_SUBMIT, info.toJson());
        }
        submitInfo = info;
    }

    private static GameSubmitInfo getSubmitInfo() {
        prefs();
        if (submitInfo == null) {
            JSONObject json = read(KEY_SUBMIT);
            submitInfo = json == null ? null : new GameSubmitInfo(json);
        }
        return submitInfo;
    }

    /**
     * Warns a visitor whose account is linked to nothing that signing in elsewhere may lose it,
     * and runs the action on the main thread once confirmed. Without a usable activity the action
     * runs at once.
     */
    public static void checkRoleAndRun(final Activity activity, final Runnable action) {
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                    action.run();
                    return;
                }
                ConfirmDialog dialog = new ConfirmDialog(activity, ResourceUtils.getString(activity, "R.string.sf_visitor_switch_tips"));
                dialog.setListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        action.run();
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                dialog.show();
            }
        });
    }

    /**
     * After an init with no login queued: reads the saved account and game data back into memory
     * and logs what a login will find.
     */
    public static void loadUserState(Activity activity) {
        AccountInfo account = EventBus.getLastAccount();
        GameSubmitInfo info = getSubmitInfo();
        SdkLog.info("SFSDK", "Saved user state: uid:" + (account == null ? "none" : account.getUid())
                + ", role:" + (info == null ? "none" : info.getRoleId()) + ".");
    }

    /**
     * The last 6 characters of a token, for logs.
     */
    public static String getTokenSuffix(String token) {
        if (TextUtils.isEmpty(token)) {
            return "";
        }
        return token.length() <= 6 ? token : token.substring(token.length() - 6);
    }
}

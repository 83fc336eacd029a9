package utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import com.sf.sdk.app.SdkEntry;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Device ids kept in SharedPreferences: the device id (from ANDROID_ID, or a random UUID where
 * there is none) is the visitor uid and never changes once stored; the visitor id is the uid of
 * an extra guest account.
 */
public class DeviceUtils {
    private static final String PREFS = "sf_device";
    private static final String KEY_DEVICE_ID = "device_id";
    private static final String KEY_VISITOR_ID = "visitor_id";
    private static volatile Context appContext;
    private static volatile String deviceId;

    public static void init(Context context) {
        appContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
        getDeviceId();
    }

    private static SharedPreferences prefs() {
        Context context = appContext != null ? appContext : SdkEntry.getApplication();
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    @SuppressLint("HardwareIds")
    public static synchronized String getDeviceId() {
        if (deviceId != null) {
            return deviceId;
        }
        SharedPreferences prefs = prefs();
        String id = prefs == null ? null : prefs.getString(KEY_DEVICE_ID, null);
        if (TextUtils.isEmpty(id)) {
            Context context = appContext != null ? appContext : SdkEntry.getApplication();
            String androidId = context == null ? null
                    : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            id = TextUtils.isEmpty(androidId) || "9774d56d682e549c".equals(androidId)
                    ? UUID.randomUUID().toString()
                    : UUID.nameUUIDFromBytes(androidId.getBytes(StandardCharsets.UTF_8)).toString();
            if (prefs == null) {
                return id;
            }
            prefs.edit().putString(KEY_DEVICE_ID, id).apply();
        }
        deviceId = id;
        return id;
    }

    /**
     * The saved visitor id, or a new one that saveVisitorId keeps once its login succeeds.
     */
    public static String getDeviceUid() {
        SharedPreferences prefs = prefs();
        String id = prefs == null ? null : prefs.getString(KEY_VISITOR_ID, null);
        return TextUtils.isEmpty(id) ? UUID.randomUUID().toString() : id;
    }

    public static void saveVisitorId(String uid) {
        SharedPreferences prefs = prefs();
        if (prefs != null && !TextUtils.isEmpty(uid)) {
            prefs.edit().putString(KEY_VISITOR_ID, uid).apply();
        }
    }

    /**
     * Apps can no longer read the IMEI; the device id stands in its place.
     */
    public static String getImei() {
        return getDeviceId();
    }
}

/*
 * Static helpers for the login UI: they read device and app information, turn a loose map into a
 * Bundle, build deep links and a URL carrying JSON, set up full-screen windows and launch intents.
 * The two version getters cache their answer in volatile static fields, so the first non-empty
 * result is kept for the life of the process. Both intent-opening methods go through
 * startContextActivitySafely, which ignores a null intent but lets launch exceptions reach its
 * caller. Those callers catch the exceptions and report them as a false result.
 */
package app.login.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Size;
import android.util.SizeF;
import android.util.SparseArray;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import model.GameSubmitInfo;
import model.AccountInfo;

import com.safedk.android.utils.Logger;
import com.sf.sdk.app.SdkEntry;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Pattern;

import org.json.JSONObject;

import utils.DeviceUtils;
import utils.PackageUtils;
import util.ResourceUtils;
import utils.UrlUtils;

import sdk.main.SdkManager;

import account.manager.AccountManager;

public class AppUtils {
    private static final Pattern IP_PATTERN = Pattern.compile("^([01]?[0-9]?[0-9]|2[0-4][0-9]|25[0-5])\\." +
            "([01]?[0-9]?[0-9]|2[0-4][0-9]|25[0-5])\\." +
            "([01]?[0-9]?[0-9]|2[0-4][0-9]|25[0-5])\\." +
            "([01]?[0-9]?[0-9]|2[0-4][0-9]|25[0-5])$");

    /**
     * Returns a newly filled MemoryInfo snapshot, or null when the activity service is not
     * available from the given context.
     */
    public static ActivityManager.MemoryInfo getMemoryInfo(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(outInfo);
            return outInfo;
        }
        return null;
    }

    /**
     * Copies each non-null map value into the bundle with the put method that matches its runtime
     * type. Null values, and values of any type not listed, are left out without error. A null or
     * empty map yields an empty bundle.
     */
    public static Bundle toBundle(Map<String, Object> dataMap) {
        Bundle bundle = new Bundle();
        if (dataMap == null || dataMap.isEmpty()) return bundle;

        for (Map.Entry<String, Object> entry : dataMap.entrySet()) {
            final String key = entry.getKey();
            final Object value = entry.getValue();
            if (value == null) continue;
            if (value instanceof Byte) {
                bundle.putByte(key, (Byte) value);
            } else if (value instanceof Character) {
                bundle.putChar(key, (Character) value);
            } else if (value instanceof Boolean) {
                bundle.putBoolean(key, (Boolean) value);
            } else if (value instanceof Short) {
                bundle.putShort(key, (Short) value);
            } else if (value instanceof Float) {
                bundle.putFloat(key, (Float) value);
            } else if (value instanceof Double) {
                bundle.putDouble(key, (Double) value);
            } else if (value instanceof Integer) {
                bundle.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                bundle.putLong(key, (Long) value);
            } else if (value instanceof String) {
                // String is tested before the more general CharSequence, and String[] before
                // CharSequence[], so plain strings are stored with the string-specific calls.
                bundle.putString(key, (String) value);
            } else if (value instanceof CharSequence) {
                bundle.putCharSequence(key, (CharSequence) value);
            } else if (value instanceof byte[]) {
                bundle.putByteArray(key, (byte[]) value);
            } else if (value instanceof char[]) {
                bundle.putCharArray(key, (char[]) value);
            } else if (value instanceof boolean[]) {
                bundle.putBooleanArray(key, (boolean[]) value);
            } else if (value instanceof short[]) {
                bundle.putShortArray(key, (short[]) value);
            } else if (value instanceof float[]) {
                bundle.putFloatArray(key, (float[]) value);
            } else if (value instanceof double[]) {
                bundle.putDoubleArray(key, (double[]) value);
            } else if (value instanceof int[]) {
                bundle.putIntArray(key, (int[]) value);
            } else if (value instanceof long[]) {
                bundle.putLongArray(key, (long[]) value);
            } else if (value instanceof String[]) {
                bundle.putStringArray(key, (String[]) value);
            } else if (value instanceof CharSequence[]) {
                bundle.putCharSequenceArray(key, (CharSequence[]) value);
            } else if (value instanceof Parcelable[]) {
                bundle.putParcelableArray(key, (Parcelable[]) value);
            } else if (value instanceof Size) {
                bundle.putSize(key, (Size) value);
            } else if (value instanceof SizeF) {
                bundle.putSizeF(key, (SizeF) value);
            } else if (value instanceof Bundle) {
                // Bundle is itself Parcelable, so it is caught here before the Parcelable branch
                // at the end.
                bundle.putBundle(key, (Bundle) value);
            } else if (value instanceof Binder) {
                bundle.putBinder(key, (Binder) value);
            } else if (value instanceof ArrayList) {
                // ArrayList also implements Serializable, so this branch must stay above the
                // Serializable one for lists to be written with putParcelableArrayList. The cast
                // does not check the element type.
                bundle.putParcelableArrayList(key, (ArrayList<Parcelable>) value);
            } else if (value instanceof SparseArray) {
                bundle.putSparseParcelableArray(key, (SparseArray<Parcelable>) value);
            } else if (value instanceof Serializable) {
                // Serializable is tested before Parcelable, so a value that implements both is
                // written with putSerializable.
                bundle.putSerializable(key, (Serializable) value);
            } else if (value instanceof Parcelable) {
                bundle.putParcelable(key, (Parcelable) value);
            }
        }
        return bundle;
    }

    /**
     * Cached version name of the host app, shared across threads through the volatile field.
     */
    private static volatile String cachedAppVersion;

    /**
     * Returns the cached name when it is non-empty. Otherwise it looks the name up through
     * PackageUtils for the application from SdkEntry. A failed or empty lookup is therefore
     * retried on the next call, and the method may return null until one succeeds.
     */
    public static String getAppVersion() {
        if (!TextUtils.isEmpty(cachedAppVersion)) {
            return cachedAppVersion;
        }
        try {
            Context ctx = SdkEntry.getApplication();
            cachedAppVersion = PackageUtils.getVersionName(ctx, ctx.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cachedAppVersion;
    }


    public static String buildFacebookUrl(Context context, String facebookUrl) {
        if (TextUtils.isEmpty(facebookUrl)) {
            return facebookUrl;
        }
        String facebookUrlToUse = facebookUrl;
        try {
            long facebookAppVersionCode = PackageUtils.getVersionCode(context, "com.facebook.katana");
            if (facebookAppVersionCode >= 3002850L) {
                facebookUrlToUse = "fb://facewebmodal/f?href=" + facebookUrl;
            } else {
                facebookUrlToUse = "fb://page/" + facebookUrl.replace("https://www.facebook.com/", "");
            }
        } catch (Exception e) {
        }
        return facebookUrlToUse;
    }

    /**
     * Appends a URL-encoded JSON object of account, role, device and app values directly to the
     * given URL. The caller must therefore pass a URL that already ends where that value belongs,
     * such as a query parameter prefix. A null account or missing last submit info leaves those
     * fields as empty strings.
     */
    public static String buildSignedUrl(String url, AccountInfo account) {
        GameSubmitInfo order = SdkManager.getInstance().getLastSubmitInfo();

        // A TreeMap iterates its keys in sorted order, so the JSON fields are built in
        // alphabetical key order on every call.
        Map<String, String> params = new TreeMap<>();
        params.put("uId", account == null ? "" : account.getUid());
        params.put("token", account == null ? "" : account.getToken());
        params.put("roleID", order == null ? "" : order.getRoleId());
        params.put("imei", DeviceUtils.getImei());
        params.put("appId", AccountManager.getInstance().getAppId());
        params.put("appLang", ResourceUtils.getLanguage(SdkEntry.getApplication()));
        params.put("commonBaseUrl", AccountManager.getInstance().getCommonBaseUrl());
        String json = new JSONObject(params).toString();
        url += UrlUtils.encode(json, "UTF-8");
        return url;
    }

    /**
     * 全屏布局，可选延伸到刘海区域
     */
    public static void setImmersiveMode(Activity activity, boolean transparentNotchForPortrait) {
        // Requests full screen both through the window flag and through the decor view's system UI
        // flags. The layout-stable and layout-fullscreen flags let content draw under the hidden
        // status bar without shifting when the bars change. A null window or decor view makes the
        // call do nothing.
        Window window = activity.getWindow();
        if (window != null) {
            if (window.getDecorView() != null) {
                View decorView = window.getDecorView();
                window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                // The cutout mode field exists only from API 28 (Android P), so it is set only
                // there and only when the caller asks. Short-edges mode lets the layout extend
                // into the display cutout along the screen's short edges.
                if (transparentNotchForPortrait && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    WindowManager.LayoutParams params = window.getAttributes();
                    params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                    window.setAttributes(params);
                }
            }
        }
    }

    /**
     * Accepts only the values 1 through 4. The null check comes first because comparing a null
     * Integer with an int would throw on unboxing.
     */
    public static boolean isValidStatusCode(Integer status) {
        return status != null && (status == 1 || status == 2 || status == 3 || status == 4);
    }

    private static volatile String cachedSdkVersion;

    /**
     * Returns a fixed SDK version string, storing it in the volatile cache on first use.
     */
    public static String getSdkVersion() {
        if (!TextUtils.isEmpty(cachedSdkVersion)) {
            return cachedSdkVersion;
        }
        cachedSdkVersion = "3.6.3";
        return cachedSdkVersion;
    }

    /**
     * Parses a string in Intent URI syntax and starts it only when some activity resolves it.
     * Returns false on a parse failure, when nothing can handle the intent, or when the launch
     * throws.
     */
    public static boolean openIntentUri(Context context, String uri) {
        try {
            Intent intent = Intent.parseUri(uri, 0);
            PackageManager manager = context.getPackageManager();
            if (intent.resolveActivity(manager) != null) {
                // Starting an activity from a non-Activity context, such as the application,
                // requires FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                startContextActivitySafely(context, intent);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Opens the URL with a browsable VIEW intent in a new task. Returns false for empty input or
     * when the launch throws, for example when no app handles the URI, and true otherwise.
     */
    public static boolean openBrowserUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startContextActivitySafely(context, intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Logs the call through the SafeDK logger, then starts the intent on the given context. A null
     * intent is ignored, but exceptions from startActivity propagate to the caller.
     */
    public static void startContextActivitySafely(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) return;
        context.startActivity(intent);
    }
}

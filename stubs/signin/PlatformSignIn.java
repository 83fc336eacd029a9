/*
 * Stand-in for the social sign-in SDKs (Google = type 3, Facebook = 4, Huawei = 6), which can't
 * run here. Written from its caller, platform.RequestSender: it signs in one platform account
 * derived from the device (the same device and platform always give the same user id) and hands
 * back that id with a fresh sign-in token, on the main thread, with no screen.
 */
package signin;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class PlatformSignIn {

    public interface Callback {
        void onSignedIn(String userId, String idToken, String displayName);

        void onError(int code, String message);
    }

    private PlatformSignIn() {
    }

    public static void signIn(Activity activity, final int platform, final Callback callback) {
        final String name = platform == 3 ? "google" : platform == 4 ? "facebook" : platform == 6 ? "huawei" : null;
        String device = activity == null ? null
                : Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        final String userId = name + "-" + UUID.nameUUIDFromBytes(
                (name + ":" + (device == null ? "device" : device)).getBytes(StandardCharsets.UTF_8));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (name == null) {
                    callback.onError(-1, "Unknown platform " + platform);
                } else {
                    callback.onSignedIn(userId, UUID.randomUUID().toString(), name + " player");
                }
            }
        });
    }
}

/*
 * Narrows ActivityLauncher to FragmentActivity: getHost builds this subclass, and
 * startActivityForResult forwards to the base method unchanged.
 */
package host;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

/**
 * The host for a FragmentActivity (the SDK pages).
 */
public class FragmentLauncher extends ActivityLauncher {

    FragmentLauncher(FragmentActivity activity) {
        super(activity);
    }

    public static FragmentLauncher getHost(FragmentActivity activity) {
        return new FragmentLauncher(activity);
    }

    public static void startActivityForResult(FragmentActivity activity, Intent intent, int requestCode) {
        ActivityLauncher.startActivityForResult(activity, intent, requestCode);
    }
}

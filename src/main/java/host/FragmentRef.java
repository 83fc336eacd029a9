package host;

import android.app.Activity;

/**
 * What a sign-in request runs in: the host built for the calling activity.
 */
public class FragmentRef {
    private final ActivityLauncher host;

    public FragmentRef(ActivityLauncher host) {
        this.host = host;
    }

    public Activity getActivity() {
        return host.getActivity();
    }
}

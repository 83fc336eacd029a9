/*
 * Hides both the status and navigation bars in sticky immersive mode, so bars revealed by a swipe
 * hide again on their own. The layout flags keep content drawn behind the bar areas.
 */
package app.login.ui;

import android.view.View;
import android.view.Window;

public class WindowUtils {
    public static void hideSystemUi(Window window) {
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}

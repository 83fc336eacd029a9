package util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import java.util.Locale;

/**
 * Looks resources up by the names the code passes, "R.type.name" (for example
 * "R.string.sf_loading"), in the app's package.
 */
public class ResourceUtils {
    private static final String PREFIX = "R.";

    /**
     * The id of "R.type.name", or 0 when there is no such resource.
     */
    public static int getResourceId(Context context, String name) {
        if (context == null || TextUtils.isEmpty(name) || !name.startsWith(PREFIX)) {
            return 0;
        }
        int dot = name.indexOf('.', PREFIX.length());
        if (dot < 0) {
            return 0;
        }
        String type = name.substring(PREFIX.length(), dot);
        String entry = name.substring(dot + 1);
        return context.getResources().getIdentifier(entry, type, context.getPackageName());
    }

    /**
     * The text of "R.string.name"; a name with no such string is returned as it is.
     */
    public static String getString(Context context, String name) {
        int id = getResourceId(context, name);
        return id == 0 ? name : context.getString(id);
    }

    public static int getColor(Context context, String name) {
        int id = getResourceId(context, name);
        return id == 0 ? 0 : context.getColor(id);
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static <T extends View> T findView(View view, String name) {
        int id = view == null ? 0 : getResourceId(view.getContext(), name);
        return id == 0 ? null : (T) view.findViewById(id);
    }

    public static <T extends View> T findView(Window window, String name) {
        int id = window == null ? 0 : getResourceId(window.getContext(), name);
        return id == 0 ? null : (T) window.findViewById(id);
    }

    public static <T extends View> T findView(Activity activity, String name) {
        int id = getResourceId(activity, name);
        return id == 0 ? null : (T) activity.findViewById(id);
    }

    public static <T extends View> T findView(Context context, String name) {
        return context instanceof Activity ? findView((Activity) context, name) : null;
    }

    /**
     * Shows either the string named "R.string.name" or the text given. Empty text shows nothing.
     * Called off the main thread, the toast is posted to it.
     */
    public static void showToast(final Context context, String nameOrText) {
        if (context == null || TextUtils.isEmpty(nameOrText)) {
            return;
        }
        final String text = nameOrText.startsWith("R.string.") ? getString(context, nameOrText) : nameOrText;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * The language tag of the app's current locale, such as "en-US".
     */
    public static String getLanguage(Context context) {
        Locale locale = context == null ? Locale.getDefault()
                : context.getResources().getConfiguration().getLocales().get(0);
        return locale.toLanguageTag();
    }
}

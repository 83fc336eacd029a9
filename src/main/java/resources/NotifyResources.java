package resources;

import org.cocos2dx.javascript.R;

/**
 * Drawable resource ids used by the notifications.
 */
public class NotifyResources {
    public static int notificationIcon = R.drawable.ic_notification;
}

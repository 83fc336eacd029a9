package resources;

import org.cocos2dx.javascript.R;

/**
 * String resource ids used by the push notifications.
 */
public class ResourceIds {
    public static int defaultNotificationChannelId = R.string.default_notification_channel_id;
    public static int defaultNotificationChannelName = R.string.default_notification_channel_name;
}

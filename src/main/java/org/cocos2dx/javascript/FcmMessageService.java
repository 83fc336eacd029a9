/*
 * Receives Firebase Cloud Messaging pushes, turns each one into a local notification that opens
 * AppActivity, and keeps the latest registration token in a static field. Two places write the
 * token field: the completion listener of getFcmToken and the onNewToken callback, so whichever
 * runs last wins. onMessageReceived takes the title and body from the notification payload when
 * that payload has a body, and otherwise from the data map. It then hands them to sendNotify,
 * which builds the notification on the default channel and, on Android 8.0 and later, creates that
 * channel first.
 */
package org.cocos2dx.javascript;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import resources.NotifyResources;
import resources.ResourceIds;

public class FcmMessageService extends FirebaseMessagingService {
    public static String TAG = "FcmMessageService:";
    // 保存token
    private static String FCM_TOKEN = "";

    /** 异步获取token */
    public static void getFcmToken() {
        // Returns at once; the token is stored only when the task completes, so until then
        // FCM_TOKEN keeps its previous value, which starts as the empty string.
        FirebaseMessaging.getInstance().getToken()
            .addOnCompleteListener(new OnCompleteListener<String>() {
                @Override
                public void onComplete(Task<String> task) {
                    // A failed fetch only logs, and the stored token is left as it was.
                    if (!task.isSuccessful()) {
                        Log.w(TAG, "Fetching FCM registration token failed", task.getException());
                        return;
                    }

                    // Get new FCM registration token
                    String token = task.getResult();
                    Log.d(TAG, "fetch token: " + token);
                    FCM_TOKEN = token;
                }
            });
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);
        // A notification payload with a body wins; otherwise the data map's "title" and "body"
        // entries are used, and either may be null if the sender left it out.
        if ((message.getNotification() != null) && (message.getNotification().getBody() != null))
        {
            Log.i(TAG, "Message Notification Body: " + message.getNotification().getBody());
            sendNotify(getApplicationContext(), message.getNotification().getTitle(),message.getNotification().getBody());
        }
        else {
            String title = message.getData().get("title");
            String body = message.getData().get("body");
            sendNotify(getApplicationContext(),title,body);
        }
    }

    /** 删除消息 */
    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
    }

    /** 发送上行数据 */
    @Override
    public void onMessageSent(String msgId) {
        super.onMessageSent(msgId);
    }

    /** 刷新token */
    @Override
    public void onNewToken(String token) {
        Log.d(TAG, "Refreshed token: " + token);
        FCM_TOKEN = token;
    }

    /** 发送上行数据失败 */
    @Override
    public void onSendError(String msgId, Exception exception) {
        super.onSendError(msgId, exception);
    }


    private void sendNotify(final Context context, String title, String text) {
        Intent i = new Intent(this, AppActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        int flag = PendingIntent.FLAG_IMMUTABLE;
        // Request code 0 with no update flag gives every notification from here the same
        // PendingIntent for the same AppActivity intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, i, flag);

        String channelId = getString(ResourceIds.defaultNotificationChannelId);
        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
            new NotificationCompat.Builder(this, channelId)
                .setTicker(title)
                .setSmallIcon(NotifyResources.notificationIcon)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
            (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // 高版本靠渠道
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating an existing channel id again keeps its importance, so only the first call
            // sets it.
            NotificationChannel channel = new NotificationChannel(channelId,
                getString(ResourceIds.defaultNotificationChannelName),
                NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        // The id is the low 32 bits of the current time in milliseconds, so notifications posted
        // in different milliseconds get different ids and do not replace each other.
        notificationManager.notify((int)System.currentTimeMillis() /* ID of notification */, notificationBuilder.build());
    }
}

/*
 * Schedules, shows and cancels local notifications described by NotificationInfo. notifyByAlarm
 * serialises each info into alarm extras through AlarmTimerUtil, uses the info's id as the alarm
 * request code, and records the largest id seen under KEY_MAX_ALARM_ID in the
 * SHARE_PREFERENCE_NOTIFICATION preferences. AlarmService passes a deserialised info to
 * notifyByAlarmByReceiver, which posts it at once through notifyMsg. clearAllNotifyMsg relies on
 * the stored maximum id to cancel alarms 1 through that id.
 */
package org.cocos2dx.javascript;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NotificationUtil {
	
	private static final String TAG = "NotificationUtil";

	@SuppressWarnings("static-access")
	public static void cancleAlarmManager(Context context, int requestCode){
		AlarmTimerUtil.cancelAlarmTimer(context, "TIMER_ACTION",requestCode);
	}
	
	@SuppressWarnings("static-access")
	public static void cancleNotification(Context context, int id) {
		// The same id is used as the shown notification's id and as the alarm request code, so
		// this removes both the notification on screen and its pending alarm.
		NotificationManager mNotifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotifyManager.cancel(id);
		NotificationUtil.cancleAlarmManager(context, id);		
	}

	/**
	 * 取消所有通知
	 * @param context Context
	 */
	@SuppressWarnings("static-access")
	public static void clearAllNotifyMsg(Context context) {
		try {
			NotificationManager mNotifyManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			mNotifyManager.cancelAll();
			
			//遍历存储的通知的ID并全部取消闹钟
			SharedPreferences preferences = context.getSharedPreferences(
					"SHARE_PREFERENCE_NOTIFICATION", Context.MODE_PRIVATE);
			// Only request codes 1 through the stored maximum are cancelled. With nothing stored
			// the loop does not run, and alarms with id 0 or a negative id are never reached. For
			// example, a stored maximum of 5 cancels codes 1, 2, 3, 4 and 5.
			int maxId = preferences.getInt("KEY_MAX_ALARM_ID", 0);
			for (int i = 1; i <= maxId; i++) {
				AlarmTimerUtil.cancelAlarmTimer(context, "TIMER_ACTION",i);
			}
			
			// Removing the key lets the next notifyByAlarm start its maximum from 0 again.
			preferences.edit().remove("KEY_MAX_ALARM_ID").commit();
		} catch (Exception e) {
			Log.e(TAG,"取消通知失败",e);
		}
	}

	@SuppressWarnings({ "deprecation", "static-access", "unchecked" })
	public static void notifyByAlarm(Context context, Map<Integer, NotificationInfo> mapAlarmNotification){
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The maximum starts from the stored value, so ids scheduled in earlier calls stay covered
		// by clearAllNotifyMsg; for example, a stored 3 with infos of ids 2 and 7 stores 7.
		int maxId = context.getSharedPreferences("SHARE_PREFERENCE_NOTIFICATION", Context.MODE_PRIVATE)
				.getInt("KEY_MAX_ALARM_ID", 0);
		Set<Integer> keySet = mapAlarmNotification.keySet();
		Iterator<Integer> iterator = keySet.iterator();
		while (iterator.hasNext()) {
			Integer key = iterator.next();
			if(!mapAlarmNotification.containsKey(key))break;
			NotificationInfo info = mapAlarmNotification.get(key);
			// A null value ends the loop, so entries after it in iteration order are not
			// scheduled, though the maximum gathered so far is still saved.
			if(info == null)break;
			maxId = Math.max(maxId, info.id);
			// An empty triggerTimes list falls back to the single triggerTime, which is scheduled
			// only if it is positive; otherwise one alarm is set for each positive time, all with
			// the same request code info.id.
			if(info.triggerTimes.size()<=0){
				if(info.triggerTime>0){
					try {

							HashMap<String, Serializable> map = new HashMap<String, Serializable>();
							map.put("KEY_NOTIFY_ID", info.id);
							// KEY_NOTIFY carries the serialised info under the same key that
							// AlarmService reads and deserialises.
							map.put("KEY_NOTIFY", NotificationInfo.serialize(info));
							AlarmTimerUtil.setAlarmTimer(context, info.id, info.triggerTime,
									"TIMER_ACTION", map);

					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				continue;
			}
			for (Long thisTime:(List<Long>) info.triggerTimes){
				if(thisTime > 0) {
					try {
						HashMap<String, Serializable> map = new HashMap<String, Serializable>();
						map.put("KEY_NOTIFY_ID", info.id);
						map.put("KEY_NOTIFY", NotificationInfo.serialize(info));
						AlarmTimerUtil.setAlarmTimer(context, info.id, thisTime,
								"TIMER_ACTION", map);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

		SharedPreferences.Editor editor = context.getSharedPreferences(
				"SHARE_PREFERENCE_NOTIFICATION", Context.MODE_PRIVATE).edit();
		editor.putInt("KEY_MAX_ALARM_ID", maxId);
		editor.commit();
	}

	@SuppressWarnings("deprecation")
	public static void notifyByAlarmByReceiver(Context context, NotificationInfo info){
		if(context != null && info != null) {
			NotificationManager manager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			// The id serves as both the PendingIntent request code and the notification id, so a
			// second notification with the same id replaces the first on screen.
			notifyMsg(context, info, info.id, System.currentTimeMillis(), manager);
		}
	}
	@SuppressWarnings("deprecation")
	private static void notifyMsg(Context context,NotificationInfo info,int requestCode,long showTime,NotificationManager manager) {
		if(context == null || info == null)return;
		if(manager == null){
			manager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
		}

		if (showTime <= 0)
			return;

		// Tapping opens info.receiverClass as an activity, with "param" added only when it is not
		// blank.
		Intent notifyIntent = new Intent(context, info.receiverClass);
		if(info.param != null && info.param.trim().length() > 0){
			notifyIntent.putExtra("param", info.param);
		}

		String tickerText = info.content;
		int versionSDK = Build.VERSION.SDK_INT;
		PendingIntent pendingIntent = null;
		int flag = PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;
		Notification mNotification = null;
		if(versionSDK >= Build.VERSION_CODES.O){
			// Creating this fixed channel id again on later calls leaves its earlier importance,
			// light and vibration settings in place.
			NotificationChannel channel = new NotificationChannel("my_channel_01",
					"notice",
					NotificationManager.IMPORTANCE_LOW);

			channel.enableLights(true);
			channel.setDescription("just show notice");
			channel.enableLights(true);
			channel.setLightColor(Color.GREEN);
			channel.enableVibration(true);
			channel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
			manager.createNotificationChannel(channel);

			// The request code is the notification's id, so FLAG_UPDATE_CURRENT replaces only the
			// "param" extra of an earlier notification with the same id.
			pendingIntent = PendingIntent.getActivity(context, requestCode, notifyIntent, flag);
			Notification.Builder builder = new Notification.Builder(context, "my_channel_01");

			builder
					.setAutoCancel(true)
					.setContentIntent(pendingIntent)
					.setContentTitle(info.title)
					.setContentText(info.content)
					.setOngoing(false)
					.setSmallIcon(info.iconId)
					.setWhen(System.currentTimeMillis());
			if(info.subText != null && info.subText.trim().length()>0){
				builder.setSubText(info.subText);
			}
			mNotification = builder.build();
		} else{
			pendingIntent = PendingIntent.getActivity(context, requestCode, notifyIntent, flag);
			NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
			builder.setContentTitle(info.title)
					.setContentText(tickerText)
					.setSmallIcon(info.iconId)
					.setContentIntent(pendingIntent)
					.setAutoCancel(true)
					.setOngoing(false)
					.setWhen(System.currentTimeMillis());
			if(info.subText != null && info.subText.trim().length()>0)builder.setSubText(info.subText);
			mNotification = builder.build();
		}
		if (mNotification != null) {
			manager.notify(requestCode, mNotification);
		}
	}

}

/*
 * Wraps AlarmManager for alarms that start AlarmService. setAlarmTimer builds the service intent
 * with its extras and schedules it at a wall-clock time. cancelAlarmTimer rebuilds an intent with
 * the same service, action and request code to find that PendingIntent. Extras play no part in
 * that match, so cancel finds the alarm whatever extras it was set with.
 */
package org.cocos2dx.javascript;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Schedules and cancels the alarms that start AlarmService. An alarm is found again by its action
 * and request code.
 */
public class AlarmTimerUtil {

    private static PendingIntent getPendingIntent(Context context, String action, int requestCode, int flags) {
        // Builds the same service and action as setAlarmTimer, so the PendingIntent lookup matches
        // the scheduled one.
        Intent intent = new Intent(context, AlarmService.class);
        intent.setAction(action);
        return PendingIntent.getService(context, requestCode, intent, flags);
    }

    public static void setAlarmTimer(Context context, int requestCode, long time, String action, HashMap<String, Serializable> extras) {
        Intent intent = new Intent(context, AlarmService.class);
        intent.setAction(action);
        // extras must not be null, since its entries are iterated; an empty map adds nothing.
        for (Map.Entry<String, Serializable> entry : extras.entrySet()) {
            intent.putExtra(entry.getKey(), entry.getValue());
        }
        // FLAG_UPDATE_CURRENT makes a second call with the same action and request code reuse the
        // PendingIntent with the new extras, so AlarmManager.set replaces the earlier alarm
        // instead of adding one.
        PendingIntent pendingIntent = PendingIntent.getService(context, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP takes time as epoch milliseconds and wakes the device when the alarm fires.
        alarmManager.set(AlarmManager.RTC_WAKEUP, time, pendingIntent);
    }

    public static void cancelAlarmTimer(Context context, String action, int requestCode) {
        // FLAG_NO_CREATE returns null when no matching PendingIntent exists, so cancelling an
        // alarm that was never set does nothing.
        PendingIntent pendingIntent = getPendingIntent(context, action, requestCode,
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        if (pendingIntent != null) {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(pendingIntent);
            // Cancelling the PendingIntent too means a later NO_CREATE lookup no longer finds it.
            pendingIntent.cancel();
        }
    }
}

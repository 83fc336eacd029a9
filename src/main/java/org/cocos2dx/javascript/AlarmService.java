package org.cocos2dx.javascript;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.io.IOException;

public class AlarmService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Only the serialized NotificationInfo under "KEY_NOTIFY" is read; a missing or blank
		// value returns the default result and shows nothing.
		String data = intent == null ? null : intent.getStringExtra("KEY_NOTIFY");
		if (data == null || data.trim().length() == 0) {
			return super.onStartCommand(intent, flags, startId);
		}

		try {
			NotificationUtil.notifyByAlarmByReceiver(this, NotificationInfo.deserialize(data));
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}

		super.onStartCommand(intent, flags, startId);
		stopSelf(startId);
		// If the process is killed before the service stops, the last intent is delivered again, so
		// the notification can be shown again.
		return Service.START_REDELIVER_INTENT;
	}

}

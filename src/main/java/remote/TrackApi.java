/*
 * Builds one JSON body for a login event and posts it to "track" with no parser and no callback,
 * so the reply is ignored.
 */
package remote;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import api.ApiClient;
import utils.DeviceUtils;

/**
 * Reports a login to the server's tracking; fire and forget.
 */
public class TrackApi {

    public static void trackLogin(Context context, String uid) {
        JSONObject body = new JSONObject();
        try {
            body.put("event", "login");
            // putOpt leaves the key out when its value is null, so a missing uid, device id or
            // context drops that field instead of throwing.
            body.putOpt("uid", uid);
            body.putOpt("device_id", DeviceUtils.getDeviceId());
            body.putOpt("package", context == null ? null : context.getPackageName());
            body.put("time", System.currentTimeMillis());
        } catch (JSONException e) {
            // On a JSON failure the body built so far is still posted.
            e.printStackTrace();
        }
        ApiClient.post("track", body, null, null);
    }
}

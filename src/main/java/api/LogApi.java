/*
 * Wraps the given JSON array under the key "records" and posts it to "log/login" through ApiClient
 * with no parser, so the callback gets null on success.
 */
package api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import callback.ResultCallback;

/**
 * Uploads login records ({uid, duration, eventname}) to the server.
 */
public class LogApi {

    public static void uploadRecords(JSONArray records, ResultCallback<Void> callback) {
        JSONObject body = new JSONObject();
        try {
            body.put("records", records);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiClient.post("log/login", body, null, callback);
    }
}

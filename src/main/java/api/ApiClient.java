/*
 * Runs requests on a pool of daemon threads: post resolves a path against the api url of the
 * domain config, request sends it in the background, and execute does one blocking HTTP call and
 * parses the JSON answer. Once an answer is parsed, its time updates AccountManager's clock, then
 * its code decides between failure and passing the data to the parser. Results and failures reach
 * the callback through MainThread.post, and a null callback is skipped. The domain config must be
 * set in AccountManager before post, or post fails at once with ERROR_DATA.
 */
package api;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import account.manager.AccountManager;
import callback.ResultCallback;
import entity.SdkConfig;
import log.SdkLog;
import sdk.main.MainThread;

/**
 * The SDK's HTTP client: JSON requests on a background thread, answers of the form
 * {"code":0,"msg":..,"time":..,"data":..} (time, the server's clock in ms, sets
 * AccountManager's clock). A code other than 0 is the server's refusal; a failed connection
 * is -3 and an unreadable answer -1. Results are delivered on the main thread.
 */
public final class ApiClient {
    /**
     * Code for an IOException in execute: no connection, a timeout, a malformed url, or an HTTP
     * status of 400 or more.
     */
    public static final int ERROR_NETWORK = -3;
    /**
     * Code for an answer that is not JSON, data the parser rejects, an answer without a code, or a
     * missing domain config.
     */
    public static final int ERROR_DATA = -1;

    /** Turns the answer's data (JSONObject, JSONArray or null) into the result. */
    public interface Parser<T> {
        T parse(Object data) throws JSONException;
    }

    /**
     * A cached pool starts threads on demand and reuses idle ones, so concurrent requests run in
     * parallel; daemon threads do not keep the process alive.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "sf-http");
        thread.setDaemon(true);
        return thread;
    });

    private ApiClient() {
    }

    /** POSTs body to path under the api url of the domain config. */
    public static <T> void post(String path, JSONObject body, Parser<T> parser, ResultCallback<T> callback) {
        SdkConfig config = AccountManager.getInstance().getSdkConfig();
        // Checked on each call because the domain config may still be unset or may have been
        // replaced; failing here avoids building a url from null.
        if (config == null || TextUtils.isEmpty(config.getApiUrl())) {
            deliverFailure(callback, ERROR_DATA, "The sdk domain config is not ready.");
            return;
        }
        request(join(config.getApiUrl(), path), "POST", body, parser, callback);
    }

    /** Sends body to an absolute url in the background; callback may be null. */
    public static <T> void request(final String url, final String method, final JSONObject body,
                                   final Parser<T> parser, final ResultCallback<T> callback) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject answer;
                try {
                    answer = execute(url, method, body);
                } catch (IOException e) {
                    SdkLog.error("SFSDK", "Request " + url + " failed: " + e.getMessage());
                    deliverFailure(callback, ERROR_NETWORK, e.getMessage());
                    return;
                } catch (JSONException e) {
                    deliverFailure(callback, ERROR_DATA, e.getMessage());
                    return;
                }
                // Runs before the code check, so refused answers also sync the clock; optLong
                // gives 0 when time is absent, which setServerTime ignores.
                AccountManager.getInstance().getClock().setServerTime(answer.optLong("time"));
                // A missing or non-numeric code counts as ERROR_DATA, so an answer without a code
                // is never taken as success.
                int code = answer.optInt("code", ERROR_DATA);
                if (code != 0) {
                    deliverFailure(callback, code, answer.optString("msg"));
                    return;
                }
                final T result;
                try {
                    // Parsing happens on the worker thread, before the switch to the main thread;
                    // opt gives null for absent data, and a null parser gives a null result.
                    result = parser == null ? null : parser.parse(answer.opt("data"));
                } catch (JSONException | RuntimeException e) {
                    deliverFailure(callback, ERROR_DATA, "Bad data: " + e.getMessage());
                    return;
                }
                if (callback != null) {
                    MainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(result);
                        }
                    });
                }
            }
        });
    }

    /** One blocking request: returns the parsed answer. */
    public static JSONObject execute(String url, String method, JSONObject body) throws IOException, JSONException {
        // Connecting times out after 10 s and reading after 15 s; either throws an IOException
        // that request reports as ERROR_NETWORK.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod(method);
            connection.setRequestProperty("Accept", "application/json");
            // GET requests never carry a body; otherwise the JSON text goes out as UTF-8 with a
            // matching content type.
            if (body != null && !"GET".equals(method)) {
                byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(bytes);
                }
            }
            int status = connection.getResponseCode();
            // From status 400 the body is on the error stream, since getInputStream throws for
            // those statuses.
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            if (in == null) {
                throw new IOException("HTTP " + status);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream input = in) {
                byte[] buffer = new byte[4096];
                int n;
                while ((n = input.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            // The error body is read before this throws, and the status, e.g. "HTTP 500", becomes
            // the failure message.
            if (status >= 400) {
                throw new IOException("HTTP " + status);
            }
            return new JSONObject(out.toString("UTF-8"));
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Joins with exactly one slash when both or neither side has one: "v1/" with "/login" and "v1"
     * with "login" both give "v1/login"; when exactly one side has the slash the two are simply
     * concatenated.
     */
    static String join(String base, String path) {
        if (base.endsWith("/") && path.startsWith("/")) {
            return base + path.substring(1);
        }
        if (!base.endsWith("/") && !path.startsWith("/")) {
            return base + "/" + path;
        }
        return base + path;
    }

    /**
     * Posts to the main thread like the success path, so callers get both outcomes on the same
     * thread.
     */
    private static void deliverFailure(final ResultCallback<?> callback, final int code, final String message) {
        if (callback == null) {
            return;
        }
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(code, message);
            }
        });
    }
}

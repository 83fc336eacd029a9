/*
 * Outcome of a call with no value: success, or failure with a code and message.
 */
package api;

public interface ReportCallback {
    void onSuccess();

    void onFailure(int code, String message);
}

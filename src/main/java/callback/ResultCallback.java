package callback;

/**
 * Result of an asynchronous request: onSuccess with the data, or onFailure with a code and a
 * message (code -1 for a local failure, -3 for no network, the server's code otherwise).
 */
public interface ResultCallback<T> {
    void onSuccess(T data);

    void onFailure(int code, String message);
}

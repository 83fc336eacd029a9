package callback;

/**
 * Result of a platform or billing step: onSuccess with the value, or onError with a code and a
 * message.
 */
public interface ListCallback<T> {
    void onSuccess(T data);

    void onError(int code, String message);
}

package callback;

/**
 * Receives a loaded value. A loader that gives up calls onFailure, which does nothing unless the
 * receiver overrides it.
 */
public interface ConfigCallback<T> {
    void accept(T value);

    default void onFailure(int code, String message) {
    }
}

package sdk.base;

/**
 * Common callback of the SDK screens: the user closed the screen.
 */
public interface BaseListener {
    void onClose();
}

/*
 * Builds four per-thread value slots once at class load, while a constant false flag reports the
 * feature as disabled.
 */
package app.threads;

public abstract class ThreadSlots {

    /**
     * This is a compile-time constant, so isEnabled always returns false.
     */
    private static final boolean enabled = false;
    private static final ThreadLocal[] slots;

    public static final boolean isEnabled() {
        return enabled;
    }

    static {
        ThreadLocal[] locals = new ThreadLocal[4];
        for (int i = 0; i < locals.length; i++) {
            locals[i] = new ThreadLocal();
        }

        slots = locals;
    }
}

/*
 * Holds two process-wide switches in a lazily created singleton. isActive is true only when both
 * the fast path and debug mode are on.
 */
package app.maso.gateway;

public class GatewayFlags {
    private boolean fastPathEnabled = true;
    private boolean debugMode = false;
    private static GatewayFlags instance;

    private GatewayFlags() {}

    public static GatewayFlags getInstance() {
        if (instance == null) {
            synchronized (GatewayFlags.class) {
                if (instance == null) {
                    instance = new GatewayFlags();
                }
            }
        }
        return instance;
    }

    public boolean isActive() {
        // With the defaults (fast path true, debug false) this returns false until
        // setDebugMode(true) is called.
        return fastPathEnabled && debugMode;
    }

    public void setFastPathEnabled(boolean enabled) {
        this.fastPathEnabled = enabled;
    }

    public void setDebugMode(boolean enabled) {
        this.debugMode = enabled;
    }
}

/*
 * Three callbacks by which a component reports a failed API call, an error with its stack, or a
 * failed initialization.
 */
package com.r2.diablo.base.monitor;

/**
 * Receives the components' errors ({@link DiablobaseMonitor#getErrorMonitor()}).
 */
public interface ErrorMonitorInterface {
    void didOccurComponentApiError(String component, String api, String error);

    void didOccurComponentError(String component, String source, String error, String stack);

    void didOccurComponentInitError(String component, String source, String error);
}

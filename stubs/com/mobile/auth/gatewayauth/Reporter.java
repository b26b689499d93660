// Stand-in for the Aliyun number auth SDK (gatewayauth): the SDK's log reporter. When enabled,
// the SDK's own log lines go to the handler the app sets.
package com.mobile.auth.gatewayauth;

public class Reporter {
    private LoggerHandler handler;
    private boolean enabled;

    public void setLoggerHandler(LoggerHandler handler) {
        this.handler = handler;
    }

    public void setLoggerEnable(boolean enabled) {
        this.enabled = enabled;
    }

    void log(String message) {
        LoggerHandler h = handler;
        if (enabled && h != null) {
            h.log(message);
        }
    }
}

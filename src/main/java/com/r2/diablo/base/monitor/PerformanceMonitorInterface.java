package com.r2.diablo.base.monitor;

/**
 * Receives the components' timing and success measures ({@link DiablobaseMonitor#getPerformanceMonitor()}).
 */
public interface PerformanceMonitorInterface {
    void didComponentApiAtTime(String component, boolean success, String api, long time);

    void didComponentApiSuccess(String component);

    void didComponentInitAtTime(String component, boolean success, long startTime, long endTime);

    void didComponentInitSuccess(String component);

    void didComponentInitWithDuration(boolean success, long time);

    void didComponentTaskLauncherWithDuration(String component, String task, long duration);

    void didRouterClsApi(String cls, int code, String result);

    void didRouterPageApi(String cls, int code, String result);

    void didRouterUriApi(String cls, int code, String result);

    /** Marks the start of component init, from which init times are counted. */
    void didComponentInitStart();
}

/*
 * Wires one shared monitor object into performance and error reporting, then reports how long
 * component setup took. The instance is looked up from the application's component registry.
 * Calling init with bit flags registers a fresh MonitorImpl for the chosen roles, initialises
 * AppMonitorUtil, and marks the init start on the performance monitor. It then calls start, which
 * reports the recorded setup duration. Later callers reach the registered monitors through the two
 * getters.
 */
package com.r2.diablo.base.monitor;

import androidx.annotation.NonNull;

import com.r2.diablo.base.DiablobaseApp;

import java.util.Objects;

/**
 * components for monitor performance and error
 *
 */
public class DiablobaseMonitor {

    /**
     * Only initialize checks this flag. Calling either init overload again replaces the registered
     * monitors with a new MonitorImpl.
     */
    private boolean isInited = false;

    /**
     * Separate bits, so they combine with OR: 1 | 2 gives 3, which init() passes to enable both
     * roles.
     */
    public final static int OPTION_PERFORMANCE = 1;

    public final static int OPTION_ERROR = 1<<1;

    private ErrorMonitorInterface mErrorMonitorInterface;

    private PerformanceMonitorInterface mPerformanceMonitorInterface;

    @NonNull
    public static DiablobaseMonitor getInstance() {
        DiablobaseMonitor monitor = DiablobaseApp.getInstance().get(DiablobaseMonitor.class);
        // Throws NullPointerException with this message when the app holds no such component.
        Objects.requireNonNull(monitor, "DiablobaseMonitor component is not present.");
        return monitor;
    }

    /**
     * Reports only when a performance monitor is registered and the options hold both a positive
     * init start time and a positive component duration; otherwise it returns silently.
     */
    private void start() {
        if (mPerformanceMonitorInterface == null) {
            return;
        }
        if(getPerformanceMonitor() == null) {
            return;
        }
        long initSdkMonitorStartTime = DiablobaseApp.getInstance().getOptions().getInitStartTime();
        if (initSdkMonitorStartTime <= 0){
            return;
        }

        long initComponentDuration = DiablobaseApp.getInstance().getOptions().getInitComponentDurationTime();
        if (initComponentDuration > 0){
            mPerformanceMonitorInterface.didComponentInitWithDuration(true, initComponentDuration);
        }
    }

    public void init() {
        init(OPTION_PERFORMANCE|OPTION_ERROR);
    }

    public void initialize() {
        if (isInited) {
            return;
        }
        init();
        isInited = true;
    }

    /**
     * Example: options 2 gives 2 & 1 = 0, so only the error role is registered and the performance
     * steps below are skipped unless one was registered earlier.
     */
    public void init(int options){
        MonitorImpl monitorImpl = new MonitorImpl();
        if ((options & OPTION_PERFORMANCE) > 0) {
            registerPerformanceMonitorInterface(monitorImpl);
        }
        if ((options & OPTION_ERROR) > 0) {
            registerErrorMonitorInterface(monitorImpl);
        }
        AppMonitorUtil.init();
        // Must follow registration so the monitor exists here; it captures the base time that
        // later init timestamps are measured from.
        if (getPerformanceMonitor() != null) {
            mPerformanceMonitorInterface.didComponentInitStart();
        }
        start();
    }

    /**
     * ErrorMonitorInterface，if registered
     */
    public ErrorMonitorInterface getErrorMonitor() {
        return mErrorMonitorInterface;
    }

    /**
     * PerformanceMonitorInterface，if registered
     */
    public PerformanceMonitorInterface getPerformanceMonitor() {
        return mPerformanceMonitorInterface;
    }

    /**
     * register ErrorMonitor
     */
    public void registerErrorMonitorInterface(ErrorMonitorInterface monitorInterface) {
        mErrorMonitorInterface = monitorInterface;
    }

    /**
     * register PerformanceMonitor
     */
    public void registerPerformanceMonitorInterface(PerformanceMonitorInterface performanceMonitorInterface) {
        mPerformanceMonitorInterface = performanceMonitorInterface;
    }

}

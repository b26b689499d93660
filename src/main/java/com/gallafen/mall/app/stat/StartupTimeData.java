/*
 * Measures app startup time as a process-wide singleton fed by APM launch callbacks. The
 * constructor captures the process start, recordLaunchStartTime captures the launch start, and APM
 * events 1 and 2 capture the displayed and interactive moments. Event 4 logs the derived durations
 * once and commits a tech log with the raw values. Every value comes from the uptime clock in
 * milliseconds, so subtracting one from another is valid.
 */
package com.gallafen.mall.app.stat;

import android.os.Build;
import android.os.SystemClock;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.gallafen.common.stat.BizLogBuilder;
import com.taobao.application.common.Apm;

import logging.Logger3;

public class StartupTimeData implements Apm.OnAppLaunchListener {

    private static transient ISurgeon $surgeonFlag;

    /**
     * Static and set before logging, so a repeated event 4 produces no second report in the
     * process.
     */
    private static boolean sPrinted;

    /**
     * Uptime timestamps in ms; each stays 0 until its stage is recorded, and processStartTime
     * stays 0 below API 24.
     */
    private long processStartTime;
    private long launchStartTime;
    private long displayedTime;
    private long interactiveTime;

    private static StartupTimeData sInstance;

    private StartupTimeData() {
        // getStartUptimeMillis exists only from API 24 and uses the same clock as
        // SystemClock.uptimeMillis, which keeps the subtractions in print consistent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            processStartTime = android.os.Process.getStartUptimeMillis();
        }
    }

    public static StartupTimeData getInstance() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1764498989")) {
            return (StartupTimeData) surgeon.surgeon$dispatch("1764498989", new Object[0]);
        }
        // The second null check inside the class lock stops two racing threads from each building
        // an instance.
        if (sInstance == null) {
            synchronized (StartupTimeData.class) {
                if (sInstance == null) {
                    sInstance = new StartupTimeData() ;
                }
            }
        }
        return sInstance;
    }


    private void print() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1674949251")) {
            surgeon.surgeon$dispatch("-1674949251", new Object[]{this});
            return;
        }
        if (sPrinted) {
            return;
        }

        // Below API 24 there is no process start time, so nothing is reported and sPrinted stays
        // false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return;
        }

        sPrinted = true;
        // Example: process start 1000, launch start 1300, displayed 2100, interactive 2600 gives
        // total 1600, system 300, to visible 800 and visible to interactive 500. A stage never
        // recorded is 0 and makes its difference negative.
        Logger3.log("StartupTimeData"
                        + "\n整体可交互耗时          " + (interactiveTime - processStartTime)
                        + "\n系统初始化耗时          " + (launchStartTime - processStartTime)
                        + "\n  到可见耗时           " + (displayedTime - launchStartTime)
                        + "\n可见到交互耗时          " + (interactiveTime - displayedTime)
        );

        // Sends the four raw timestamps rather than the differences, under the keys k1 to k4 in
        // the order they occur.
        BizLogBuilder.createTech("apm_startup_time")
                .addArg("k1", processStartTime)
                .addArg("k2", launchStartTime)
                .addArg("k3", displayedTime)
                .addArg("k4", interactiveTime)
                .commit2();
    }

    @Override
    public void onLaunchChanged(int launchType, int event) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1833354168")) {
            surgeon.surgeon$dispatch("-1833354168", new Object[]{this, launchType, event});
            return;
        }
        // event is the launch stage reported by APM
        if (event == 0) {
            Logger3.log("StartupTimeData LAUNCH_DRAW_START");
        } else if (event == 1) {
            recordDisplayedTime();
        } else if (event == 2) {
            recordInteractiveTime();
        } else if (event == 3) {
            Logger3.log("StartupTimeData LAUNCH_SKI_INTERACTIVE");
        } else if (event == 4) {
            print();
        }
    }

    private void recordDisplayedTime() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1621042451")) {
            surgeon.surgeon$dispatch("-1621042451", new Object[]{this});
            return;
        }
        displayedTime = SystemClock.uptimeMillis();
    }

    private void recordInteractiveTime() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-864441268")) {
            surgeon.surgeon$dispatch("-864441268", new Object[]{this});
            return;
        }
        interactiveTime = SystemClock.uptimeMillis();
    }

    public static void recordLaunchStartTime() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-47707617")) {
            surgeon.surgeon$dispatch("-47707617", new Object[0]);
            return;
        }
        // Static, so it can run before the instance is registered as a listener; the first call
        // builds the singleton, which captures the process start time at that moment.
        getInstance().launchStartTime = SystemClock.uptimeMillis();
    }

}

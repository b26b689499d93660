/*
 * Provides thin wrappers that send counter, failure-alarm and success-alarm points to AppMonitor,
 * always under the "slide" module. Each call goes through only while the enabled flag is true.
 */
package com.taobao.slide.stat;

import com.alibaba.mtl.appmonitor.AppMonitor;

/**
 * 上报计数打点，error打点；event打点
 */

public class SlideStatLogger {

    /**
     * The flag starts true; when it is false, every method in this class does nothing.
     */
    private static boolean enabled = true;

    public static void incrementCounter(String modulePoint, String monitorPoint) {
        if (enabled) {
            // Each call adds exactly 1.0 to the counter named by the module and monitor point.
            AppMonitor.Counter.commit("slide", modulePoint, monitorPoint, 1.0);
        }
    }

    public static void recordAlarm(String modulePoint, String monitorPoint, String errorCode, String errorMessage) {
        if (enabled) {
            AppMonitor.Alarm.commitFail("slide", modulePoint, monitorPoint, errorCode, errorMessage);
        }
    }

    public static void recordEvent(String modulePoint, String monitorPoint) {
        if (enabled) {
            // Records a success on the same kind of alarm point that recordAlarm marks as failed.
            AppMonitor.Alarm.commitSuccess("slide", modulePoint, monitorPoint);
        }
    }

}

package com.taobao.monitor.terminator.impl;

import android.os.SystemClock;

import java.util.Map;

/**
 * One event of a page visit (business type, stage name and type, an optional error code and
 * values), stamped with the wall time, the clock time and the thread it was recorded on.
 */
public class StageElement {
    private final String bizType;
    private final String stageName;
    private final String stageType;
    private final String errorCode;
    private Map<String, Object> values;
    private final long systemTime = System.currentTimeMillis();
    private final long systemClockTime = SystemClock.uptimeMillis();
    private final String threadName = Thread.currentThread().getName();

    public StageElement(String bizType, String stageName, String stageType, String errorCode, Map<String, Object> values) {
        this.bizType = bizType;
        this.stageName = stageName;
        this.stageType = stageType;
        this.errorCode = errorCode;
        this.values = values;
    }

    /** Lets go of the element's values once its stage is done. */
    public static void recycle(StageElement element) {
        if (element != null) {
            element.values = null;
        }
    }

    public String getBizType() {
        return bizType;
    }

    public String getStageName() {
        return stageName;
    }

    public String getStageType() {
        return stageType;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public Map<String, Object> getValues() {
        return values;
    }

    public long getSystemTime() {
        return systemTime;
    }

    public long getSystemClockTime() {
        return systemClockTime;
    }

    public String getThreadName() {
        return threadName;
    }
}

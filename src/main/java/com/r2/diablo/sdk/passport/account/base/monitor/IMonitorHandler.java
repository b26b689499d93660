/*
 * Declares the reporting sink of the passport pages: per-fragment properties and stages, plus
 * alarm, measure and count reports keyed by model name and monitor point.
 */
package com.r2.diablo.sdk.passport.account.base.monitor;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * Performance and alarm reporting of the passport pages (DefaultMonitorHandler sends it to
 * AppMonitor).
 */
public interface IMonitorHandler {
    void addProperty(String key, Object value, Fragment fragment);

    void addStage(String key, long time, Fragment fragment);

    void reportAlarmFail(String modelName, String monitorPoint, String errorCode, String errorMsg, String arg);

    void reportAlarmSuccess(String modelName, String monitorPoint, String arg);

    void reportMeasure(String modelName, String monitorPoint, Map<String, String> dimenss, Map<String, Double> measures);

    void reportCount(String modelName, String monitorPoint, String counterName, double value);

    void reportStage(String stageName, Map<String, Object> propertys, long startTime, Fragment fragment);

    /**
     * This overload puts the non-null JSONObject before errorCode and errorMsg, while the String
     * overload ends with errorCode, errorMsg and arg, so the argument order differs between the
     * two.
     */
    void reportAlarmFail(String modelName, String monitorPoint, @NonNull JSONObject data, String errorCode, String errorMsg);

    void reportAlarmSuccess(String modelName, String monitorPoint, JSONObject data);
}

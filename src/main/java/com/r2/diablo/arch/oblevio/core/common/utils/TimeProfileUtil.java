package com.r2.diablo.arch.oblevio.core.common.utils;

import android.content.Context;
import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Times named spans: start opens a span, mark/step/trace note the time since its start, end/stop
 * close it and keep its cost; report logs the kept costs of a biz and clears them.
 */
public class TimeProfileUtil {

    private static final Map<String, Long> starts = new LinkedHashMap<>();
    private static final Map<String, Long> costs = new LinkedHashMap<>();
    private static volatile boolean enabled = true;

    public static synchronized void start(String key, String info) {
        if (enabled) {
            starts.put(key, System.currentTimeMillis());
            UnifyLog.log("TimeProfile", key, "start", info);
        }
    }

    public static void startStage(String key, String info) {
        start(key, info);
    }

    public static synchronized void mark(String key, String info) {
        if (!enabled) {
            return;
        }
        Long begin = starts.get(key);
        if (begin == null) {
            starts.put(key, System.currentTimeMillis());
            begin = starts.get(key);
        }
        UnifyLog.log("TimeProfile", key, info, (System.currentTimeMillis() - begin) + "ms");
    }

    public static void step(String key, String info) {
        mark(key, info);
    }

    public static void trace(String key, String info) {
        mark(key, info);
    }

    /** Closes the span and returns its cost in ms, or -1 when it was never started. */
    public static synchronized long end(String key, String info) {
        Long begin = starts.remove(key);
        if (begin == null) {
            return -1;
        }
        long cost = System.currentTimeMillis() - begin;
        costs.put(key, cost);
        UnifyLog.log("TimeProfile", key, "end", info, cost + "ms");
        return cost;
    }

    public static long stop(String key, String info) {
        return end(key, info);
    }

    public static long endStage(String key, String info) {
        return end(key, info);
    }

    /** Logs every closed span under the biz name and clears them. */
    public static synchronized String report(String bizName) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Long> entry : costs.entrySet()) {
            sb.append(entry.getKey()).append('=').append(entry.getValue()).append("ms ");
        }
        costs.clear();
        UnifyLog.record(bizName, "TimeProfile", sb.toString().trim());
        return sb.toString().trim();
    }

    /** "timeProfile=true|false" turns the timing on or off. */
    public static String handleSwitchUri(Context context, Uri uri) {
        String value = uri == null ? null : uri.getQueryParameter("timeProfile");
        if (value == null) {
            return "";
        }
        enabled = Boolean.parseBoolean(value);
        return "timeProfile " + (enabled ? "on" : "off");
    }
}

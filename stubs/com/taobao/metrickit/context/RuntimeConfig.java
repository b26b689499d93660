// Stand-in for MetricKit (com.taobao.metrickit.context): numeric settings of the metrics, with the
// caller's default where nothing was set.
package com.taobao.metrickit.context;

import java.util.concurrent.ConcurrentHashMap;

public class RuntimeConfig {
    private static final ConcurrentHashMap<String, Long> VALUES = new ConcurrentHashMap<>();

    public static long getLong(String key, long defaultValue) {
        Long value = VALUES.get(key);
        return value == null ? defaultValue : value;
    }

    public static void putLong(String key, long value) {
        VALUES.put(key, value);
    }
}

// Stand-in for MetricKit (com.taobao.metrickit.context): which metric switches are on. Remote config
// would set them; a switch that nothing set is on.
package com.taobao.metrickit.context;

import java.util.concurrent.ConcurrentHashMap;

public class SwitchConfig {
    private static final ConcurrentHashMap<String, Boolean> SWITCHES = new ConcurrentHashMap<>();

    public static boolean isEnabled(String name) {
        Boolean value = SWITCHES.get(name);
        return value == null || value;
    }

    public static void set(String name, boolean enabled) {
        SWITCHES.put(name, enabled);
    }
}

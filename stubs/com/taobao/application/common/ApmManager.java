// Stand-in for the APM monitor's public API (com.taobao.application.common): keeps the launch listeners and
// the measured values; the launch monitor (com.taobao.monitor.adapter) reports to it.
package com.taobao.application.common;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ApmManager {
    private static final List<Apm.OnAppLaunchListener> launchListeners = new CopyOnWriteArrayList<>();
    private static final Map<String, Object> preferences = new ConcurrentHashMap<>();
    private static final IAppPreferences appPreferences = new IAppPreferences() {
        @Override
        public int getInt(String key, int defaultValue) {
            Object value = preferences.get(key);
            return value instanceof Integer ? (Integer) value : defaultValue;
        }
    };

    public static void addAppLaunchListener(Apm.OnAppLaunchListener listener) {
        if (listener != null && !launchListeners.contains(listener)) {
            launchListeners.add(listener);
        }
    }

    public static IAppPreferences getAppPreferences() {
        return appPreferences;
    }

    /** Called by the launch monitor. */
    public static void notifyLaunchChanged(int launchType, int event) {
        for (Apm.OnAppLaunchListener listener : launchListeners) {
            listener.onLaunchChanged(launchType, event);
        }
    }

    /** Called by the launch monitor. */
    public static void putPreference(String key, Object value) {
        preferences.put(key, value);
    }
}

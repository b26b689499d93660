/*
 * Holds per-instance settings: an allow list of event names and a cache limit starting at 16, plus
 * a static enabled flag.
 */
package com.r2.diablo.sdk.tracker;

import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

public class TrackConfig {

    private static boolean defaultEnabled;
    private boolean enabled = false;

    private Set<String> allowedEvents = new HashSet<>();
    private Set<String> blockedEvents = new HashSet<>();

    private long cacheLimit = 16;

    public boolean isAllowed(String event) {
        // Null or empty names are rejected; any other name passes only if it is in the allow list.
        if (!TextUtils.isEmpty(event)) {
            return allowedEvents.contains(event);
        }

        return false;
    }

    public static boolean isTestMode() {
        return false;
    }

    public static boolean isDefaultEnabled() {
        return defaultEnabled;
    }

    public long getCacheLimit() {
        return cacheLimit;
    }
}

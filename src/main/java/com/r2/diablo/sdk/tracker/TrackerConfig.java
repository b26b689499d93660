package com.r2.diablo.sdk.tracker;

/**
 * Settings of the automatic tracker (activity, fragment and view exposure). The same object is
 * handed to {@link TrackManager#init} as its {@link TrackConfig}.
 */
public class TrackerConfig extends TrackConfig {

    public static boolean isDebug() {
        return isTestMode();
    }

    /** A page class carrying {@code @TrackIgnore} is not tracked. */
    public boolean isIgnoredPage(String className) {
        try {
            return PageTrackUtils.isIgnoredPage(Class.forName(className), null);
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /** The settings a page-level tracker works with: this object. */
    public TrackerConfig getPageTrackConfig() {
        return this;
    }
}

package com.r2.diablo.sdk.tracker.listener;

import android.app.Activity;

import com.r2.diablo.sdk.tracker.TrackerConfig;

/**
 * Exposure tracking of one activity's views: a {@link ViewsObserver} on its content view, watched
 * from start until release; on stop the views that were visible are checked once more.
 */
class PageLifecycleTracker {

    private final Activity activity;
    private TrackerConfig pageTrackConfig;
    private ViewsObserver observer;

    PageLifecycleTracker(Activity activity) {
        this.activity = activity;
    }

    void setPageTrackConfig(TrackerConfig config) {
        this.pageTrackConfig = config;
    }

    void start() {
        if (observer == null && (pageTrackConfig == null
                || !pageTrackConfig.isIgnoredPage(activity.getClass().getName()))) {
            observer = new ViewsObserver(activity);
            observer.registerListeners();
        }
    }

    void onStop() {
        if (observer != null) {
            observer.checkInvisibleViews();
        }
    }

    void release() {
        if (observer != null) {
            observer.unregisterListeners();
            observer = null;
        }
    }
}

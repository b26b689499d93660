/*
 * Singleton holding weak references, so it never keeps an activity, fragment or view alive. Each
 * on...Shown or onViewVisible call replaces only its own reference.
 */
package com.r2.diablo.sdk.tracker.listener;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;

/**
 * Remembers what the tracker last saw become visible: activity, fragment and view.
 */
final class VisibilityMonitor {

    private static final VisibilityMonitor INSTANCE = new VisibilityMonitor();

    /**
     * Starts as an empty reference rather than null, so get() returns null before the first call.
     */
    private WeakReference<Activity> lastActivity = new WeakReference<>(null);
    private WeakReference<Fragment> lastFragment = new WeakReference<>(null);
    private WeakReference<View> lastView = new WeakReference<>(null);

    static VisibilityMonitor getInstance() {
        return INSTANCE;
    }

    void onActivityShown(Activity activity) {
        lastActivity = new WeakReference<>(activity);
    }

    void onFragmentShown(Fragment fragment) {
        lastFragment = new WeakReference<>(fragment);
    }

    void onViewVisible(View view) {
        lastView = new WeakReference<>(view);
    }
}

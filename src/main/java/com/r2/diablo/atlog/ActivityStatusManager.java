/*
 * Detects when the app moves between foreground and background by counting the activities that are
 * currently started, and notifies registered listeners. Each activity is identified by a string
 * key built from its class name and hash code. Listeners hear about the foreground when the first
 * non-excluded activity starts, and about the background when the last tracked one stops.
 * Listeners are added on the main thread, and each notification iterates over a copy of the
 * listener list.
 */
package com.r2.diablo.atlog;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Stack;

public class ActivityStatusManager implements Application.ActivityLifecycleCallbacks {
    // Exclude activities from tracking
    private final HashSet<String> excludedActivityNames = new HashSet<>();

    private final List<String> createdActivityKeys = new ArrayList<>();

    /**
     * Holds the keys of started, non-excluded activities; only its size matters. For example, A
     * starts (size 1, foreground), B starts (2), A stops (1), and B stops (0, background).
     */
    private final Stack<String> startedActivityKeys = new Stack<>();

    private final List<AppStatusListener> listeners = new ArrayList<>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Package-private, so instances can only be created within this package.
     */
    ActivityStatusManager() {
    }

    private void trackCreatedActivity(Activity activity) {
        if (activity != null) {
            String activityKey = getObjectKey(activity);
            // Skip activities that are already tracked as created.
            if (createdActivityKeys.contains(activityKey)) {
                return;
            }
            createdActivityKeys.add(activityKey);
            if (excludedActivityNames.contains(activity.getClass().getName())) {
                return;
            }
        }
    }

    private void removeCreatedActivity(Activity activity) {
        if (activity != null) {
            String activityKey = getObjectKey(activity);
            createdActivityKeys.remove(activityKey);
        }
    }

    private void trackStartedActivity(Activity activity) {
        if (activity != null) {
            // Excluded activities never enter the stack. When they stop, remove finds nothing, so
            // they cannot trigger either event.
            if (excludedActivityNames.contains(activity.getClass().getName())) {
                return;
            }
            String activityKey = getObjectKey(activity);
            // Skip activities that are already tracked as started.
            if (startedActivityKeys.contains(activityKey)) {
                return;
            }
            startedActivityKeys.push(activityKey);
            // Size 1 right after a push means the stack was empty before, which is the switch into
            // the foreground.
            if (startedActivityKeys.size() == 1) {
                dispatchIntoForeground();
            }
        }
    }

    private void trackStoppedActivity(Activity activity) {
        if (activity != null) {
            String activityKey = getObjectKey(activity);
            // remove returns false for keys that were never tracked, which prevents a background
            // event when nothing was removed.
            boolean removed = startedActivityKeys.remove(activityKey);
            if (removed && startedActivityKeys.isEmpty()) {
                dispatchIntoBackground();
            }
        }
    }

    private void dispatchIntoBackground() {
        // Iterating over a copy means a listener added during dispatch does not change the list
        // being looped over; it only receives later events.
        List<AppStatusListener> safeListeners = new ArrayList<>(listeners);
        for (AppStatusListener listener : safeListeners) {
            if (listener != null) {
                listener.onAppIntoBackground();
            }
        }
    }

    private void dispatchIntoForeground() {
        List<AppStatusListener> safeListeners = new ArrayList<>(listeners);
        for (AppStatusListener listener : safeListeners) {
            if (listener != null) {
                listener.onAppIntoForeground();
            }
        }
    }

    private void runOnMainThread(Runnable runnable) {
        // Execute immediately if current thread is the main thread,
        // otherwise post to the main handler
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    public void addExcludedActivityName(String activityName) {
        // Null or empty names are ignored.
        if (!TextUtils.isEmpty(activityName)) {
            excludedActivityNames.add(activityName);
        }
    }

    @NonNull
    private static String getObjectKey(@NonNull Object object) {
        // For example, class "com.example.MainActivity" with hash code 12345 gives the key
        // "com.example.MainActivity12345".
        return object.getClass().getName() + object.hashCode();
    }

    // Call on main thread only
    @MainThread
    public void addAppStatusListener(final AppStatusListener listener) {
        // A null listener is dropped here, so it never reaches the list.
        if (listener == null) {
            return;
        }
        // The list is only changed on the main thread; calls made from other threads are posted to
        // the main handler.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                listeners.add(listener);
            }
        });
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        trackCreatedActivity(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        removeCreatedActivity(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        trackStartedActivity(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        trackStoppedActivity(activity);
    }

    /**
     * Receives one call per transition, each time the started count moves between zero and one.
     */
    public interface AppStatusListener {
        void onAppIntoForeground();
        void onAppIntoBackground();
    }
}

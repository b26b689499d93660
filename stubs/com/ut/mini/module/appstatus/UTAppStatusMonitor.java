// Stand-in for the UT SDK app-status monitor: counts started activities to tell foreground from
// background and dispatches every lifecycle step to its registered listeners.
package com.ut.mini.module.appstatus;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class UTAppStatusMonitor implements Application.ActivityLifecycleCallbacks {
    private static final UTAppStatusMonitor INSTANCE = new UTAppStatusMonitor();

    private final List<UTAppStatusCallbacks> mListeners = new ArrayList<>();
    private Application mAttached;
    private int mStarted;
    private boolean mForeground;

    public static UTAppStatusMonitor getInstance() {
        return INSTANCE;
    }

    /** Receives the application's activity callbacks from now on (once per application). */
    public synchronized void attach(Application application) {
        if (application == null || application == mAttached) {
            return;
        }
        if (mAttached != null) {
            mAttached.unregisterActivityLifecycleCallbacks(this);
        }
        mAttached = application;
        application.registerActivityLifecycleCallbacks(this);
    }

    public void registerAppStatusCallbacks(UTAppStatusCallbacks callbacks) {
        synchronized (mListeners) {
            if (callbacks != null && !mListeners.contains(callbacks)) {
                mListeners.add(callbacks);
            }
        }
    }

    public void unregisterAppStatusCallbacks(UTAppStatusCallbacks callbacks) {
        synchronized (mListeners) {
            mListeners.remove(callbacks);
        }
    }

    public synchronized boolean isInBackground() {
        return !mForeground;
    }

    private List<UTAppStatusCallbacks> listeners() {
        synchronized (mListeners) {
            return new ArrayList<>(mListeners);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        for (UTAppStatusCallbacks l : listeners()) {
            l.onActivityCreated(activity, savedInstanceState);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        boolean switched;
        synchronized (this) {
            mStarted++;
            switched = !mForeground;
            mForeground = true;
        }
        for (UTAppStatusCallbacks l : listeners()) {
            if (switched) {
                l.onSwitchForeground();
            }
            l.onActivityStarted(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        for (UTAppStatusCallbacks l : listeners()) {
            l.onActivityResumed(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        for (UTAppStatusCallbacks l : listeners()) {
            l.onActivityPaused(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        boolean switched;
        synchronized (this) {
            mStarted = Math.max(0, mStarted - 1);
            switched = mStarted == 0 && mForeground;
            if (switched) {
                mForeground = false;
            }
        }
        for (UTAppStatusCallbacks l : listeners()) {
            l.onActivityStopped(activity);
            if (switched) {
                l.onSwitchBackground();
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        for (UTAppStatusCallbacks l : listeners()) {
            l.onActivitySaveInstanceState(activity, outState);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        for (UTAppStatusCallbacks l : listeners()) {
            l.onActivityDestroyed(activity);
        }
    }
}

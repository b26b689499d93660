/*
 * Counts the started activities of the registered Application and tells OnePrivacyManager about
 * visibility only when that count moves between zero and one. init moves the callbacks to a new
 * application and resets the count, and the other lifecycle callbacks do nothing. The count is
 * read and changed under the instance lock, and each notification is sent after the lock is
 * released.
 */
package com.r2.diablo.oneprivacy.base.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.r2.diablo.oneprivacy.OnePrivacyManager;

/**
 * Tracks whether the app has a started activity, and tells the privacy rules when the app comes
 * to the foreground or goes to the background.
 */
public final class AppLifecycleManager implements Application.ActivityLifecycleCallbacks {
    private static final AppLifecycleManager INSTANCE = new AppLifecycleManager();

    private Application application;
    private int startedCount;

    private AppLifecycleManager() {
    }

    public static AppLifecycleManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Application application) {
        // A null application, or the one already registered, returns early, so repeated init calls
        // keep the current count.
        if (application == null || this.application == application) {
            return;
        }
        if (this.application != null) {
            this.application.unregisterActivityLifecycleCallbacks(this);
        }
        this.application = application;
        startedCount = 0;
        application.registerActivityLifecycleCallbacks(this);
    }

    public synchronized boolean isForeground() {
        return startedCount > 0;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        boolean changed;
        synchronized (this) {
            // The comparison uses the value before the increment, so only the 0 to 1 step sets
            // changed; a second started activity (1 to 2) notifies nothing.
            changed = startedCount++ == 0;
        }
        if (changed) {
            OnePrivacyManager.get().notifyAppVisibleChange(true);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        boolean changed;
        synchronized (this) {
            // A stop with no counted start, such as one for an activity started before init, is
            // ignored, so the count never drops below zero.
            if (startedCount == 0) {
                return;
            }
            changed = --startedCount == 0;
        }
        if (changed) {
            OnePrivacyManager.get().notifyAppVisibleChange(false);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}

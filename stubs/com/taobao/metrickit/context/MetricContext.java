// Stand-in for MetricKit (com.taobao.metrickit.context): the app, the handler metric work runs on, and whether
// the app is in the background (no started activity).
package com.taobao.metrickit.context;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;

public class MetricContext {
    private final Application application;
    private final Handler defaultInnerHandler;
    private volatile int startedActivities;

    public MetricContext(Application application, Handler defaultInnerHandler) {
        this.application = application;
        this.defaultInnerHandler = defaultInnerHandler;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity a, Bundle b) { }
            @Override public void onActivityStarted(Activity a) { startedActivities++; }
            @Override public void onActivityResumed(Activity a) { }
            @Override public void onActivityPaused(Activity a) { }
            @Override public void onActivityStopped(Activity a) { startedActivities--; }
            @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            @Override public void onActivityDestroyed(Activity a) { }
        });
    }

    public Application getApplication() {
        return application;
    }

    public Handler getDefaultInnerHandler() {
        return defaultInnerHandler;
    }

    public boolean isInBackground() {
        return startedActivities <= 0;
    }
}

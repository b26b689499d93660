// Stand-in for MetricKit (com.taobao.metrickit.context): the app, the handler metric work runs on, whether
// the app is in the background (no started activity), when this process started, and the page in front
// (resumed activity, its link, and the last resumed fragment). It travels to feature initialisers in a Bundle.
package com.taobao.metrickit.context;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.io.Serializable;

public class MetricContext implements Serializable {
    private final transient Application application;
    private final transient Handler defaultInnerHandler;
    private final long processStartTime = Process.getStartUptimeMillis();
    private volatile int startedActivities;
    private volatile String currActivityName = "";
    private volatile String currFragmentName = "";
    private volatile String schemaUrl = "";

    public MetricContext(Application application, Handler defaultInnerHandler) {
        this.application = application;
        this.defaultInnerHandler = defaultInnerHandler;
        final FragmentManager.FragmentLifecycleCallbacks fragments = new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentResumed(@NonNull FragmentManager fm, @NonNull Fragment f) {
                currFragmentName = f.getClass().getName();
            }
        };
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity a, Bundle b) {
                if (a instanceof FragmentActivity) {
                    ((FragmentActivity) a).getSupportFragmentManager().registerFragmentLifecycleCallbacks(fragments, true);
                }
            }
            @Override public void onActivityStarted(Activity a) { startedActivities++; }
            @Override public void onActivityResumed(Activity a) {
                currActivityName = a.getClass().getName();
                Intent intent = a.getIntent();
                String data = intent == null ? null : intent.getDataString();
                schemaUrl = data == null ? "" : data;
            }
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

    public long getProcessStartTime() {
        return processStartTime;
    }

    public String getCurrActivityName() {
        return currActivityName;
    }

    public String getCurrFragmentName() {
        return currFragmentName;
    }

    public String getSchemaUrl() {
        return schemaUrl;
    }
}

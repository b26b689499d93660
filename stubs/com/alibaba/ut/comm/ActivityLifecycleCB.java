// Stand-in for the UT web-adapter's activity-destroy hub: listens to UTAppStatusMonitor and hands
// each destroyed activity to the registered callbacks.
package com.alibaba.ut.comm;

import android.app.Activity;
import android.os.Bundle;

import com.ut.mini.module.appstatus.UTAppStatusCallbacks;
import com.ut.mini.module.appstatus.UTAppStatusMonitor;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ActivityLifecycleCB implements UTAppStatusCallbacks {
    private static final ActivityLifecycleCB INSTANCE = new ActivityLifecycleCB();

    public interface ActivityDestroyCallBack {
        void onActivityDestroyed(Activity activity);
    }

    private final List<ActivityDestroyCallBack> mCallbacks = new CopyOnWriteArrayList<>();

    private ActivityLifecycleCB() {
        UTAppStatusMonitor.getInstance().registerAppStatusCallbacks(this);
    }

    public static ActivityLifecycleCB getInstance() {
        return INSTANCE;
    }

    public void registerCallBack(ActivityDestroyCallBack callBack) {
        if (callBack != null && !mCallbacks.contains(callBack)) {
            mCallbacks.add(callBack);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        for (ActivityDestroyCallBack cb : mCallbacks) {
            cb.onActivityDestroyed(activity);
        }
    }

    @Override public void onSwitchForeground() { }
    @Override public void onSwitchBackground() { }
    @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }
    @Override public void onActivityStarted(Activity activity) { }
    @Override public void onActivityResumed(Activity activity) { }
    @Override public void onActivityPaused(Activity activity) { }
    @Override public void onActivityStopped(Activity activity) { }
    @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
}

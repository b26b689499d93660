// Stand-in for the APM monitor (com.taobao.monitor.adapter): watches the activities (and, with
// DynamicConstants.needFragment, the fragments) of the app. It keeps a procedure per page and reports the
// cold launch to ApmManager: 0 at start, 1 first activity created, 2 shown, 3 first frame drawn,
// 4 main thread idle after that.
package com.taobao.monitor.adapter;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.taobao.application.common.ApmManager;
import com.taobao.monitor.impl.common.DynamicConstants;
import com.taobao.monitor.impl.processor.launcher.PageList;
import com.taobao.monitor.logger.Logger;
import com.taobao.monitor.procedure.ProcedureManagerProxy;

import java.util.Map;

final class ApmMonitor implements Application.ActivityLifecycleCallbacks {
    private static ApmMonitor installed;

    private int launchEvent = -1;
    private final Map<String, Object> config;

    private ApmMonitor(Map<String, Object> config) {
        this.config = config;
    }

    static synchronized void install(Application application, Map<String, Object> config) {
        if (installed != null || application == null) {
            return;
        }
        installed = new ApmMonitor(config);
        application.registerActivityLifecycleCallbacks(installed);
        installed.report(0);
    }

    private void report(int event) {
        if (event <= launchEvent) {
            return;
        }
        launchEvent = event;
        ApmManager.putPreference("launchEvent" + event, (int) SystemClock.uptimeMillis());
        Logger.i("ApmMonitor", "launch event " + event + " " + (config == null ? "" : config.get("process")));
        ApmManager.notifyLaunchChanged(0, event);
    }

    private final FragmentManager.FragmentLifecycleCallbacks fragmentCallbacks =
            new FragmentManager.FragmentLifecycleCallbacks() {
                @Override
                public void onFragmentCreated(@NonNull FragmentManager fm, @NonNull Fragment f, Bundle state) {
                    ProcedureManagerProxy.PROXY.begin(f, false);
                }

                @Override
                public void onFragmentDestroyed(@NonNull FragmentManager fm, @NonNull Fragment f) {
                    ProcedureManagerProxy.PROXY.end(f);
                }
            };

    @Override
    public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
        if (PageList.inBlackList(activity.getClass().getName())) {
            return;
        }
        ProcedureManagerProxy.PROXY.begin(activity, true);
        if (DynamicConstants.needFragment && activity instanceof FragmentActivity) {
            ((FragmentActivity) activity).getSupportFragmentManager()
                    .registerFragmentLifecycleCallbacks(fragmentCallbacks, true);
        }
        report(1);
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        if (PageList.inBlackList(activity.getClass().getName())) {
            return;
        }
        ProcedureManagerProxy.PROXY.resumed(activity);
        if (launchEvent >= 2) {
            return;
        }
        report(2);
        activity.getWindow().getDecorView().post(() -> {
            report(3);
            Looper.myQueue().addIdleHandler(() -> {
                report(4);
                return false;
            });
        });
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        ProcedureManagerProxy.PROXY.end(activity);
    }
}

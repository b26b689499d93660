/*
 * Routes three ActivityManager queries through separate PrivacyApiProxy instances, passing the
 * receiver, the method name as a string and the original arguments to proxy(). Each proxy is built
 * with a ValueGetter whose getDefault supplies a list. The running-process getter asks
 * DefaultActivityManager, while both task getters return a new empty list. The fields are final
 * instance fields, so each delegate object holds its own three proxies.
 */
package com.r2.diablo.oneprivacy.proxy.impl;

import android.app.ActivityManager;

import androidx.annotation.Keep;

import com.r2.diablo.oneprivacy.proxy.ApiCall;
import com.r2.diablo.oneprivacy.proxy.PrivacyApiProxy;
import com.r2.diablo.oneprivacy.proxy.compat.ValueGetter;

import java.util.ArrayList;
import java.util.List;

@Keep
public final class ActivityManagerDelegate {

    /**
     * getDefault ignores the ApiCall and takes the process list from the DefaultActivityManager
     * singleton, unlike the two task proxies below.
     */
    private final PrivacyApiProxy<List<ActivityManager.RunningAppProcessInfo>> mRunningAppProxy = new PrivacyApiProxy<List<ActivityManager.RunningAppProcessInfo>>(new ValueGetter<List<ActivityManager.RunningAppProcessInfo>>() {
        @Override
        public List<ActivityManager.RunningAppProcessInfo> getDefault(ApiCall call) {
            return DefaultActivityManager.getInstance().getRunningAppProcesses();
        }
    });

    private final PrivacyApiProxy<List<ActivityManager.RunningTaskInfo>> mRunningTaskProxy = new PrivacyApiProxy<List<ActivityManager.RunningTaskInfo>>(new ValueGetter<List<ActivityManager.RunningTaskInfo>>() {
        @Override
        public List<ActivityManager.RunningTaskInfo> getDefault(ApiCall call) {
            // Builds a new list on every call, so a caller that modifies one result does not
            // change another.
            return new ArrayList<>(0);
        }
    });

    private final PrivacyApiProxy<List<ActivityManager.RecentTaskInfo>> mRecentTaskProxy = new PrivacyApiProxy<List<ActivityManager.RecentTaskInfo>>(new ValueGetter<List<ActivityManager.RecentTaskInfo>>() {
        @Override
        public List<ActivityManager.RecentTaskInfo> getDefault(ApiCall call) {
            return new ArrayList<>(0);
        }
    });
    public List<ActivityManager.RecentTaskInfo> getRecentTasks(ActivityManager proxy, int maxNum, int flags) {
        return mRecentTaskProxy.proxy(proxy, "getRecentTasks", maxNum, flags);
    }


    public List<ActivityManager.RunningAppProcessInfo> getRunningAppProcesses(ActivityManager proxy) {
        return mRunningAppProxy.proxy(proxy, "getRunningAppProcesses");
    }

    public List<ActivityManager.RunningTaskInfo> getRunningTasks(ActivityManager proxy, int maxNum) {
        return mRunningTaskProxy.proxy(proxy, "getRunningTasks", maxNum);
    }
}

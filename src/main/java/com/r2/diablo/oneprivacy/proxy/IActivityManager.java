package com.r2.diablo.oneprivacy.proxy;

import android.app.ActivityManager;

import java.util.List;

/**
 * Source of the running app processes handed to callers in place of the system's list.
 */
public interface IActivityManager {
    List<ActivityManager.RunningAppProcessInfo> getRunningAppProcesses();
}

/*
 * Finds the name of the current process and caches it in a volatile field. API 28 and later ask
 * Application.getProcessName; otherwise, if DiablobaseApp is initialized, the running process with
 * this pid is looked up, falling back to the package name.
 */
package com.r2.diablo.base.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import com.r2.diablo.base.DiablobaseApp;

import java.util.List;

/**
 * Name of the process this code runs in.
 */
public final class ProcessUtils {

    private static volatile String processName;

    private ProcessUtils() {
    }

    public static String getMyProcessName() {
        if (processName != null) {
            return processName;
        }
        String name = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            name = Application.getProcessName();
        }
        // Before DiablobaseApp is initialized on older devices the result is "", and because
        // nothing is cached a later call tries again.
        if ((name == null || name.isEmpty()) && DiablobaseApp.isInitialized()) {
            Context context = DiablobaseApp.getInstance().getApplicationContext();
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> infos = am == null ? null : am.getRunningAppProcesses();
            if (infos != null) {
                for (ActivityManager.RunningAppProcessInfo info : infos) {
                    if (info.pid == Process.myPid()) {
                        name = info.processName;
                        break;
                    }
                }
            }
            if (name == null || name.isEmpty()) {
                name = context.getPackageName();
            }
        }
        // Only a non-empty name is cached; concurrent first calls may each compute it.
        if (name != null && !name.isEmpty()) {
            processName = name;
        }
        return name == null ? "" : name;
    }
}

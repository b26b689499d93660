/*
 * Finds which activity of this app is in front, by two independent routes. getCurrentActivity
 * reads the framework's internal per-activity records by reflection and returns the first one not
 * marked paused. getTopActivityComponent uses ActivityManager through PrivacyApiDelegate: it
 * checks that this app's process is foreground, then reads the top activity of the newest running
 * task, and returns it only when that activity belongs to this package. isAppInForeground reduces
 * that result to a boolean. Each method first defers to the ISurgeon hook when it supports the
 * method's id.
 */
package com.r2.diablo.arch.library.base.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.oneprivacy.PrivacyApiDelegate;

import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import log.Logger3;

public class ActivityUtil {
    private static transient ISurgeon $surgeonFlag;

    public static Activity getCurrentActivity() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1737847279")) {
            return (Activity) surgeon.surgeon$dispatch("1737847279", new Object[0]);
        }
        try {
            // currentActivityThread is static, hence the null receiver; the values of the
            // mActivities map are then read as records carrying paused and activity fields.
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Object activityThread = activityThreadClass.getMethod("currentActivityThread", new Class[0]).invoke(null, new Object[0]);
            Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
            activitiesField.setAccessible(true);
            Map<?, Object> activities = (Map) activitiesField.get(activityThread);
            // The map's iteration order decides which record wins if several are not paused; the
            // result is null when all are paused or the map is empty.
            for (Object activityRecord : activities.values()) {
                Class<?> activityRecordClass = activityRecord.getClass();
                Field pausedField = activityRecordClass.getDeclaredField("paused");
                pausedField.setAccessible(true);
                if (!pausedField.getBoolean(activityRecord)) {
                    Field activityField = activityRecordClass.getDeclaredField("activity");
                    activityField.setAccessible(true);
                    return (Activity) activityField.get(activityRecord);
                }
            }
            return null;
        } catch (Exception e) {
            Logger3.logException(e);
            return null;
        }
    }

    public static ComponentName getTopActivityComponent(Context context) {
        List<ActivityManager.RunningTaskInfo> runningTaskInfo;
        ISurgeon surgeon = $surgeonFlag;
        if (!InstrumentAPI.support(surgeon, "-1742196119")) {
            String packageName = context.getPackageName();
            ActivityManager am = (ActivityManager) context.getSystemService("activity");
            boolean isAppOnForeground = false;
            // A null process list leaves isAppOnForeground false, so the method returns null.
            List<ActivityManager.RunningAppProcessInfo> procs = (List) PrivacyApiDelegate.delegate(am, "getRunningAppProcesses", new Object[0]);
            if (procs != null) {
                Iterator<ActivityManager.RunningAppProcessInfo> it = procs.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    ActivityManager.RunningAppProcessInfo process = it.next();
                    if (packageName.equals(process.processName)) {
                        // 100 is RunningAppProcessInfo.IMPORTANCE_FOREGROUND; only the first
                        // process whose name equals the package name is checked.
                        isAppOnForeground = process.importance == 100;
                        break;
                    }
                }
            }
            // Short-circuit order: getRunningTasks is only requested, for at most one task, when
            // the process is foreground; a null or empty list returns null.
            if (!isAppOnForeground || (runningTaskInfo = (List) PrivacyApiDelegate.delegate(am, "getRunningTasks", new Object[]{new Integer(1)})) == null || runningTaskInfo.size() <= 0) {
                return null;
            }
            ActivityManager.RunningTaskInfo info = runningTaskInfo.get(0);
            // A task topped by another package's activity, or with no top activity, yields null.
            if (info == null || info.topActivity == null || !TextUtils.equals(packageName, info.topActivity.getPackageName())) {
                return null;
            }
            return info.topActivity;
        }
        return (ComponentName) surgeon.surgeon$dispatch("-1742196119", new Object[]{context});
    }

    public static boolean isAppInForeground(Context context) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1300060857")) {
            return ((Boolean) surgeon.surgeon$dispatch("1300060857", new Object[]{context})).booleanValue();
        }
        // True only when both checks in getTopActivityComponent passed.
        return getTopActivityComponent(context) != null;
    }
}

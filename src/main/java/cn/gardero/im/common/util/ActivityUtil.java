/*
 * Reports whether this app is in the foreground and, if so, which of its own activities is on top
 * of the first running task. The check runs in two stages through ActivityManager calls made by
 * method name via PrivacyApiDelegate. First, the running process list must show the process named
 * after the package at foreground importance. Then the first running task's top activity must
 * belong to the same package. isAppForeground only tests that result for null, and each method
 * first hands the call to the ISurgeon in $surgeonFlag when InstrumentAPI reports support for that
 * method's id.
 */
package cn.gardero.im.common.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.oneprivacy.PrivacyApiDelegate;

import java.util.List;

public class ActivityUtil {
    private static transient ISurgeon $surgeonFlag;

    /**
     * 获取前台显示的Activity
     */
    public static ComponentName getTopActivityComponent(Context context) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1907023656")) {
            return (ComponentName) surgeon.surgeon$dispatch("1907023656", new Object[]{context});
        }
        String appPkgName = context.getPackageName();
        ComponentName componentName = null;
        ActivityManager activityManager =
                (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        // Without an ActivityManager there is nothing to query, so the answer is null, which
        // isAppForeground reads as background.
        if (activityManager == null) {
            return componentName;
        }
        List<ActivityManager.RunningAppProcessInfo> processes;
        try {
            // Any exception from the delegated call ends the lookup with null rather than reaching
            // the caller.
            processes = (List<ActivityManager.RunningAppProcessInfo>)PrivacyApiDelegate.delegate(activityManager, "getRunningAppProcesses");
        } catch (Exception ex) {
            return componentName;
        }
        boolean foreground = false;
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo processInfo : processes) {
                // Only the entry whose process name equals the package name counts, and the loop
                // stops at that first match whether or not it is foreground, so a process with any
                // other name never decides the result.
                if (appPkgName.equals(processInfo.processName)) {
                    if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        foreground = true;
                    }
                    break;
                }
            }
        }

        if (foreground) {
            List<ActivityManager.RunningTaskInfo> runningTaskInfos;
            try {
                // Asks for at most one task; only its first entry is inspected.
                runningTaskInfos = (List<ActivityManager.RunningTaskInfo>)PrivacyApiDelegate
                        .delegate(activityManager, "getRunningTasks", 1);
            } catch (Exception ex) {
                return componentName;
            }

            if (runningTaskInfos != null && runningTaskInfos.size() > 0) {
                ActivityManager.RunningTaskInfo info = runningTaskInfos.get(0);
                // The top activity must come from this package, so another app's activity on top
                // yields null even when the process was reported as foreground.
                if (info != null
                        && info.topActivity != null
                        && TextUtils.equals(appPkgName, info.topActivity.getPackageName())) {
                    componentName = info.topActivity;
                    return componentName;
                }
            }
        }
        return null;
    }

    public static boolean isAppForeground(Context context) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "941358776")) {
            return (boolean) surgeon.surgeon$dispatch("941358776", new Object[]{context});
        }
        return null != getTopActivityComponent(context);
    }


}

/*
 * Finds the Activity object at the top of the current task. getTopActivityClassName asks
 * ActivityManager, through PrivacyApiDelegate, for the most recent running task and reads its top
 * activity's class name. getCurrentActivity then gets the ActivityThread through ReflectUtils and
 * scans its mActivities map for a record whose intent names that class. Each failure path returns
 * null instead of throwing.
 */
package app.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.oneprivacy.PrivacyApiDelegate;

import java.util.List;
import java.util.Map;

public class ActivityHelper {
    /**
     * When an ISurgeon is stored here and InstrumentAPI.support accepts a method's key, that
     * method returns the result of surgeon$dispatch and skips its own body; each method below
     * starts with this guard.
     */
    private static transient ISurgeon $surgeonFlag;

    public static Activity getCurrentActivity(Context context) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-511930826")) {
            return (Activity) surgeon.surgeon$dispatch("-511930826", new Object[]{context});
        }
        try {
            String topActivityName = getTopActivityClassName(context);

            // The helper returns an empty string when it cannot read a task, so that case ends
            // here the same way as null.
            if (topActivityName == null || topActivityName.length() == 0) {
                return null;
            }

            Object activityThread = app.common.ReflectUtils.invokeStaticMethodAuto("android.app.ActivityThread", "currentActivityThread");
            if (activityThread == null) {
                return null;
            }

            Map activities = (Map) app.common.ReflectUtils.getFieldValue(activityThread, "mActivities");

            if (activities == null) {
                return null;
            }

            // Matching uses the class name only, so if two records share a class, the first one
            // this map iteration yields is returned.
            for (Object activityRecord : activities.values()) {
                Intent intent = (Intent) app.common.ReflectUtils.getFieldValue(activityRecord, "intent");
                if (intent != null && topActivityName.equals(intent.getComponent().getClassName())) {
                    return (Activity) app.common.ReflectUtils.getFieldValue(activityRecord, "activity");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    private static String getTopActivityClassName(Context context) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-750818779")) {
            return (String) surgeon.surgeon$dispatch("-750818779", new Object[]{context});
        }
        // The empty default is returned when no task is read or any exception is caught below.
        String topActivityClassName = "";

        try {
            // Asks for at most one task, so the first entry is the most recent one.
            List tasks = (List) PrivacyApiDelegate.delegate((ActivityManager) context.getSystemService("activity"), "getRunningTasks", new Object[] {1});

            if (tasks != null) {
                ActivityManager.RunningTaskInfo task = (ActivityManager.RunningTaskInfo) tasks.get(0);
                topActivityClassName = task.topActivity.getClassName();
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return topActivityClassName;
    }
}

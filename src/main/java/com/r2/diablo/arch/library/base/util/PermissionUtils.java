/*
 * Decides whether the app may draw overlay windows and finds the app's own top activity while it
 * is in the foreground. canDrawOverlay uses Settings.canDrawOverlays on M and later, falls back to
 * a reflective AppOpsManager.checkOp call on earlier releases, and for one device brand also
 * consults a vendor content provider. isAppForeground is derived from getTopActivity, which reads
 * running processes and tasks through PrivacyApiDelegate. Each method first hands its call to
 * $surgeonFlag's dispatch when InstrumentAPI.support accepts its id.
 */
package com.r2.diablo.arch.library.base.util;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.text.TextUtils;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.oneprivacy.PrivacyApiDelegate;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;

import app.GlobalContext;
import log.AppLog;

public class PermissionUtils {
    private static transient ISurgeon $surgeonFlag;

    public PermissionUtils() {
    }

    /**
     * Calls AppOpsManager.checkOp(int, int, String) by reflection with this process's uid and
     * package name, and returns true only when the mode equals MODE_ALLOWED. A SecurityException
     * gives false, while any other exception, such as the method not being found, is logged and
     * gives true.
     */
    public static boolean checkAppOp(Context context, int op) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "176813837")) {
            return (Boolean) iSurgeon.surgeon$dispatch("176813837", new Object[]{context, op});
        }
        try {
            AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService("appops");
            Class[] paramTypes = new Class[3];
            paramTypes[0] = Integer.TYPE;
            paramTypes[1] = Integer.TYPE;
            paramTypes[2] = String.class;
            Method method = AppOpsManager.class.getDeclaredMethod("checkOp", paramTypes);
            Integer mode = (Integer) method.invoke(appOpsManager, new Object[]{op, Process.myUid(), context.getPackageName()});
            return mode == AppOpsManager.MODE_ALLOWED;
        }
        catch (SecurityException securityException) {
            AppLog.logException(securityException);
            return false;
        }
        catch (Exception exception) {
            AppLog.logException(exception);
            return true;
        }
    }

    public static boolean canDrawOverlay(Context context) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "678707654")) {
            return (Boolean) iSurgeon.surgeon$dispatch("678707654", new Object[]{context});
        }
        boolean canDraw;
        // On M and later the public Settings.canDrawOverlays check is used; earlier releases fall
        // back to the reflective app-op check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            canDraw = Settings.canDrawOverlays(context);
        } else {
            canDraw = PermissionUtils.checkAppOp(context, 24);
        }
        // For this one brand the result is also combined with the vendor provider's setting; the
        // non-short-circuit & queries the provider even when canDraw is already false.
        if ("vivo".equalsIgnoreCase(Build.BRAND)) {
            return canDraw & PermissionUtils.isVivoFloatWindowAllowed(context);
        }
        return canDraw;
    }

    /**
     * Queries the vendor permission provider for rows whose pkgname is this package, and reports
     * allowed when the first row's currentmode is 0. No row, a null cursor or any exception all
     * yield true, and the finally block closes the cursor on every path.
     */
    private static boolean isVivoFloatWindowAllowed(Context context) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "2068997868")) {
            return (Boolean) iSurgeon.surgeon$dispatch("2068997868", new Object[]{context});
        }
        String packageName = context.getPackageName();
        Uri uri = Uri.parse("content://com.vivo.permissionmanager.provider.permission/float_window_apps");
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, null, "pkgname = ?", new String[]{packageName}, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getInt(cursor.getColumnIndex("currentmode")) == 0;
            }
        }
        catch (Exception exception) {
            AppLog.logException(exception);
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return true;
    }

    /**
     * Returns this app's top activity only while the app is in the foreground, otherwise null. It
     * first finds the running process whose name equals the package name, and treats that process
     * as foreground only when its importance is exactly 100, the value of
     * RunningAppProcessInfo.IMPORTANCE_FOREGROUND.
     */
    public static ComponentName getTopActivity() {
        try {
            ISurgeon iSurgeon = $surgeonFlag;
            if (InstrumentAPI.support(iSurgeon, "-1933000829")) {
                return (ComponentName) iSurgeon.surgeon$dispatch("-1933000829", new Object[0]);
            }
            Context context = GlobalContext.getInstance().getApplication();
            String packageName = context.getPackageName();
            ActivityManager activityManager = (ActivityManager) context.getSystemService("activity");
            List processes = (List) PrivacyApiDelegate.delegate(activityManager, "getRunningAppProcesses", new Object[0]);
            boolean isForeground = false;
            if (processes != null) {
                Iterator iterator = processes.iterator();
                while (iterator.hasNext()) {
                    ActivityManager.RunningAppProcessInfo processInfo = (ActivityManager.RunningAppProcessInfo) iterator.next();
                    if (packageName.equals(processInfo.processName)) {
                        isForeground = processInfo.importance == 100;
                        break;
                    }
                }
            }
            if (isForeground) {
                // Only the topmost task is requested, and its top activity is returned only when
                // it belongs to this package, so another app on top yields null.
                List tasks = (List) PrivacyApiDelegate.delegate(activityManager, "getRunningTasks", new Object[]{1});
                if (tasks != null && tasks.size() > 0) {
                    ActivityManager.RunningTaskInfo taskInfo = (ActivityManager.RunningTaskInfo) tasks.get(0);
                    if (taskInfo != null && taskInfo.topActivity != null && TextUtils.equals(packageName, taskInfo.topActivity.getPackageName())) {
                        return taskInfo.topActivity;
                    }
                }
            }
            return null;
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * True exactly when getTopActivity finds a top activity of this app, so the result follows
     * that method's process and task checks and any exception it throws.
     */
    public static boolean isAppForeground() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "931752989")) {
            return (Boolean) iSurgeon.surgeon$dispatch("931752989", new Object[0]);
        }
        boolean foreground = PermissionUtils.getTopActivity() != null;
        return foreground;
    }

    // Rethrows a checked throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        // The erased cast to T never fails, so the caught throwable is thrown again as is, while
        // the declared return type lets the caller end with a throw statement.
        throw (T) throwable;
    }
}

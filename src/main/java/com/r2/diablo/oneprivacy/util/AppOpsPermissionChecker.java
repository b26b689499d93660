package com.r2.diablo.oneprivacy.util;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

/**
 * Whether the app holds a permission, counting the app-op that guards it where there is one.
 */
public final class AppOpsPermissionChecker {
    private AppOpsPermissionChecker() {
    }

    public static boolean isGranted(Context context, String permission) {
        return isGranted(context, AppOpsManager.permissionToOp(permission), permission);
    }

    /**
     * An op the user allowed or forbade decides; otherwise (no op, or its default mode) the
     * permission check does.
     */
    public static boolean isGranted(Context context, String op, String permission) {
        if (context == null || permission == null) {
            return false;
        }
        if (op != null) {
            AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            if (appOps != null) {
                int mode = appOps.unsafeCheckOpNoThrow(op, Process.myUid(), context.getPackageName());
                if (mode == AppOpsManager.MODE_ALLOWED) {
                    return true;
                }
                if (mode != AppOpsManager.MODE_DEFAULT) {
                    return false;
                }
            }
        }
        return context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }
}

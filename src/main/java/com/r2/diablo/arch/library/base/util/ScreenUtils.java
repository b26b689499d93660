/*
 * Static helpers that forward screen size, dp and hardware queries to DeviceUtils. The device id
 * and the process name on older releases also need the Application held by GlobalContext.
 */
package com.r2.diablo.arch.library.base.util;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import app.GlobalContext;

/**
 * The no-context device and screen helpers the callers use, over DeviceUtils and the application
 * that GlobalContext holds.
 */
public final class ScreenUtils {

    private ScreenUtils() {
    }

    public static int dpToPx(Context context, float dpValue) {
        return DeviceUtils.dpToPx(context, dpValue);
    }

    public static int getScreenWidth() {
        return DeviceUtils.getCurrentScreenWidth();
    }

    public static int getScreenHeight() {
        return DeviceUtils.getCurrentScreenHeight();
    }

    public static String getDeviceId() {
        return DeviceUtils.getDeviceId(GlobalContext.getInstance().getApplication());
    }

    public static String getUtdid() {
        return DeviceUtils.getUtdid();
    }

    /** The CPU's hardware name. */
    public static String getCpuInfo() {
        return DeviceUtils.getHardware();
    }

    public static String getProcessName() {
        // From Android P on, the process name is read statically, with no application instance
        // needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        Application app = GlobalContext.getInstance().getApplication();
        // Below P, the name comes from the application's ApplicationInfo; before GlobalContext
        // holds an application, the result is null.
        return app == null ? null : app.getApplicationInfo().processName;
    }
}

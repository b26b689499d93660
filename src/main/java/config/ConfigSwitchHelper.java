package config;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * Whether the page engine's debug switches (forced template refresh, render diagnostics) may be
 * used: only in a debuggable build of the app.
 */
public final class ConfigSwitchHelper {

    private ConfigSwitchHelper() {
    }

    public static boolean isEnabled(Context context) {
        return isDebugEnabled(context);
    }

    public static boolean isDebugEnabled(Context context) {
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}

package environment;

import android.app.Application;

import app.GlobalContext;
import appinfo.AppInfo;

/**
 * Tells which build this is: the debug build picks the debug secrets and settings.
 */
public final class EnvironmentChecker {
    private EnvironmentChecker() {
    }

    public static boolean isDebug() {
        return AppInfo.debuggable;
    }

    /** True when the running package is this build's own application id. */
    public static boolean isJymBuild() {
        Application application = GlobalContext.getInstance().getApplication();
        return application != null && AppInfo.packageName.equals(application.getPackageName());
    }
}

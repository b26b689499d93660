package environment;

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
}

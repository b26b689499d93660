package environment;

import android.app.Application;

import app.GlobalContext;
import app.host.EnvRegistry;
import com.gallafen.base.net.host.Env;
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

    /** True when the app talks to the online (production) hosts rather than pre or daily. */
    public static boolean isProduction() {
        return EnvRegistry.getEnv() == Env.ONLINE;
    }
}

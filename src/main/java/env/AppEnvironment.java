package env;

import com.r2.diablo.arch.oblevio.core.IAbilityDataProvider;
import com.r2.diablo.arch.oblevio.core.IObleVioDataIntercept;
import com.r2.diablo.arch.oblevio.core.IObleVioDataProvider;
import com.r2.diablo.base.DiablobaseApp;

import java.util.HashMap;
import java.util.Map;

/**
 * The environment the host app gives the ObleVio page engine: its app id, version, spm prefix and
 * mtop environment, and what it registers by name: ability providers (by action), page data
 * providers and answer interceptors (by api), and loading plugins (by page state).
 */
public final class AppEnvironment {

    private static final String sAppId = "jiaoyimao";
    private static final String sEnvironment = "jym";
    private static final String sSpmPrefix = "gcmall";
    private static final Map<String, IAbilityDataProvider> sAbilityProviders = new HashMap<>();
    private static final Map<String, IObleVioDataProvider> sDataProviders = new HashMap<>();
    private static final Map<String, IObleVioDataIntercept> sDataIntercepts = new HashMap<>();
    private static final Map<String, Class<?>> sLoadingPlugins = new HashMap<>();

    private AppEnvironment() {
    }

    /** The mtop environment name under which the page engine's mtop interfaces are created. */
    public static String environment() {
        return sEnvironment;
    }

    public static String getAppId() {
        return sAppId;
    }

    public static String getAppVersion() {
        return DiablobaseApp.getInstance().getOptions().getAppVersion();
    }

    /** The mtop server environment the app talks to (online, pre-release or daily), as a number. */
    public static int getEnv() {
        return DiablobaseApp.getInstance().getOptions().getMTopEnv();
    }

    /** The first spm segment; an event's spm is this prefix followed by its page and item parts. */
    public static String getSpmPrefix() {
        return sSpmPrefix;
    }

    public static void registerAbilityProvider(String action, IAbilityDataProvider provider) {
        sAbilityProviders.put(action, provider);
    }

    /** The provider the host registered for an ability action, or null. */
    public static IAbilityDataProvider getAbilityProvider(String action) {
        return sAbilityProviders.get(action);
    }

    public static void registerDataProvider(String api, IObleVioDataProvider provider) {
        sDataProviders.put(api, provider);
    }

    /** The provider the host registered to serve an api's page data in the app, or null. */
    public static IObleVioDataProvider getDataProvider(String api) {
        return sDataProviders.get(api);
    }

    public static void registerDataIntercept(String api, IObleVioDataIntercept intercept) {
        sDataIntercepts.put(api, intercept);
    }

    /** The interceptor that may rewrite an api's answer before it is checked and rendered, or null. */
    public static IObleVioDataIntercept getDataIntercept(String api) {
        return sDataIntercepts.get(api);
    }

    public static void registerLoadingPlugin(String pageState, Class<?> pluginClass) {
        sLoadingPlugins.put(pageState, pluginClass);
    }

    public static boolean hasLoadingPlugin(String pageState) {
        return sLoadingPlugins.containsKey(pageState);
    }

    /** The loading plugin class for a page state; the class has a no-argument constructor. */
    public static Class<?> getLoadingPluginClass(String pageState) {
        return sLoadingPlugins.get(pageState);
    }
}

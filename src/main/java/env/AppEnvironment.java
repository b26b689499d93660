package env;

import com.r2.diablo.arch.oblevio.core.IAbilityDataProvider;
import com.r2.diablo.arch.oblevio.core.IObleVioDataProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * The environment the host app gives the ObleVio page engine: its app id, spm prefix and mtop
 * environment, and the ability and data providers it registers by action or api name.
 */
public final class AppEnvironment {

    private static final String sAppId = "jiaoyimao";
    private static final String sEnvironment = "jym";
    private static final String sSpmPrefix = "gcmall";
    private static final Map<String, IAbilityDataProvider> sAbilityProviders = new HashMap<>();
    private static final Map<String, IObleVioDataProvider> sDataProviders = new HashMap<>();

    private AppEnvironment() {
    }

    /** The mtop environment name under which the page engine's mtop interfaces are created. */
    public static String environment() {
        return sEnvironment;
    }

    public static String getAppId() {
        return sAppId;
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
}

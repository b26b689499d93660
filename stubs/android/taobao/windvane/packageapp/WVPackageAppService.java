/* Stand-in for the WindVane hybrid webview SDK: runs on the Android system WebView. */
package android.taobao.windvane.packageapp;

/** The offline package config in use. */
public final class WVPackageAppService {

    private static volatile WVPackageAppConfig config;

    private WVPackageAppService() {
    }

    public static void registerWvPackageAppConfig(WVPackageAppConfig packageAppConfig) {
        config = packageAppConfig;
    }

    public static WVPackageAppConfig getWvPackageAppConfig() {
        return config;
    }
}

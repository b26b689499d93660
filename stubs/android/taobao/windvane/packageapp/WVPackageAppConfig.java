/* Stand-in for the WindVane hybrid webview SDK: runs on the Android system WebView. */
package android.taobao.windvane.packageapp;

/** Where offline package apps are kept: the app's files dir, "windvane/packageapp". */
public class WVPackageAppConfig {
    public String getRootDir() {
        return "windvane/packageapp";
    }
}

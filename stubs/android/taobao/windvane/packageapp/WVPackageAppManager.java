/* Stand-in for the WindVane hybrid webview SDK: runs on the Android system WebView. */
package android.taobao.windvane.packageapp;

import android.content.Context;

import java.io.File;

/** Offline package apps: init makes their folder under the app's files. */
public final class WVPackageAppManager {

    private static final WVPackageAppManager INSTANCE = new WVPackageAppManager();

    private File root;

    private WVPackageAppManager() {
    }

    public static WVPackageAppManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, boolean isMainProcess) {
        WVPackageAppConfig config = WVPackageAppService.getWvPackageAppConfig();
        String dir = config == null ? "windvane/packageapp" : config.getRootDir();
        root = new File(context.getFilesDir(), dir);
        if (isMainProcess && !root.isDirectory()) {
            root.mkdirs();
        }
    }

    public File getRootDir() {
        return root;
    }
}

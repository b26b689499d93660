// Stand-in for MetricKit's header builder: the device and app facts written at the head of each metric record.
package header;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Build;

import java.util.LinkedHashMap;
import java.util.Map;

public class HeaderBuilder {
    public static Map<String, String> build(Application app) {
        Map<String, String> header = new LinkedHashMap<>();
        header.put("packageName", app.getPackageName());
        try {
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
            header.put("appVersion", info.versionName);
        } catch (Exception e) {
            header.put("appVersion", "");
        }
        header.put("brand", Build.BRAND);
        header.put("model", Build.MODEL);
        header.put("sdkInt", String.valueOf(Build.VERSION.SDK_INT));
        return header;
    }
}

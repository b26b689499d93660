// Stand-in for MetricKit's app-exit record: why and when the last process of this app ended, from the
// system's ApplicationExitInfo (EMPTY when the system has none).
package appexit;

import android.app.ApplicationExitInfo;
import android.os.Build;

public class AppExitInfo {
    public static final AppExitInfo EMPTY = new AppExitInfo();

    public final int reason;
    public final int status;
    public final int importance;
    public final long timestamp;
    public final String description;

    private AppExitInfo() {
        reason = 0;
        status = 0;
        importance = 0;
        timestamp = 0;
        description = null;
    }

    public AppExitInfo(ApplicationExitInfo info) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            reason = info.getReason();
            status = info.getStatus();
            importance = info.getImportance();
            timestamp = info.getTimestamp();
            description = info.getDescription();
        } else {
            reason = 0;
            status = 0;
            importance = 0;
            timestamp = 0;
            description = null;
        }
    }
}

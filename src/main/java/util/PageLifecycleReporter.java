package util;

import android.content.Context;

import com.alibaba.mtl.appmonitor.AppMonitor;

/** Reports that a page of the engine was paused. */
public final class PageLifecycleReporter {
    private PageLifecycleReporter() {
    }

    public static void report(Context context, String bizName) {
        AppMonitor.Alarm.commitSuccess("ultron", "pagePause", bizName);
    }
}

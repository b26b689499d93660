package monitor;

import com.alibaba.mtl.appmonitor.AppMonitor;

/** Reports a failure of a page module as an AppMonitor alarm. */
public final class Reporter {
    private Reporter() {
    }

    public static void report(String module, String code, String message) {
        AppMonitor.Alarm.commitFail("oblevio", module, code, message);
    }
}

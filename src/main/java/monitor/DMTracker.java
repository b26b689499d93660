package monitor;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.r2.diablo.arch.oblevio.core.common.utils.UnifyLog;

import java.util.Map;

/** Error tracking of the page data model: exceptions are logged, business errors become alarms. */
public final class DMTracker {
    private DMTracker() {
    }

    public static void logException(String tag, String where, Throwable throwable) {
        UnifyLog.error(tag, where, throwable == null ? null : throwable.toString());
    }

    /** The short name the data-model service uses for logException. */
    public static void d(String tag, String where, Throwable throwable) {
        logException(tag, where, throwable);
    }

    public static void commitError(String module, String point, String bizType, String serviceId,
                                   Map<String, String> args, String errorCode, String errorMsg) {
        UnifyLog.error(module, point, bizType, serviceId, args, errorCode, errorMsg);
        AppMonitor.Alarm.commitFail(module, point, serviceId, errorCode, errorMsg);
    }
}

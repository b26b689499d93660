/*
 * Sends page diagnostics to two places: the Logger under the tag "oblevio", and AppMonitor alarms
 * for request outcomes. Every alarm failure path ends in the six-argument logFailure, which writes
 * a warning before it commits the fail alarm. Every success path ends in logSuccess, which commits
 * only the alarm and writes no log line. No state is kept, so the methods can be called in any
 * order.
 */
package util;

import com.alibaba.mtl.appmonitor.AppMonitor;

import java.util.Map;

/**
 * The log of the ObleVio pages: errors and events go to the log, request outcomes to AppMonitor
 * alarms (module "oblevio_" + kind, point = api). commitFail/logApiError/logFailure and
 * commitSuccess/logApiSuccess/logSuccess are the names the page providers use for the same two.
 */
public final class PageLogger {
    private PageLogger() {
    }

    public static void logError(String page, String module, String code, String msg, Object extra, Map<String, ?> args) {
        Logger.error("oblevio", page, module, code, msg, args);
    }

    public static void logEvent(String page, String module, String event, String code, String msg, Map<String, ?> args) {
        Logger.info("oblevio", page, module, event, code, msg, args);
    }

    public static void logFailure(String page, String kind, String api, String code, String msg, Map<String, ?> args) {
        Logger.warn("oblevio", page, kind, api, code, msg);
        // String.valueOf turns a null api into the point "null" instead of throwing.
        AppMonitor.Alarm.commitFail("oblevio_" + kind, String.valueOf(api), page, code, msg);
    }

    /**
     * The page also serves as the api, so logFailure("home", "mtop", "E1", "boom") commits a fail
     * to module "oblevio_mtop" at point "home".
     */
    public static void logFailure(String page, String kind, String code, String msg) {
        logFailure(page, kind, page, code, msg, null);
    }

    public static void logSuccess(String page, String kind, String api, Map<String, ?> args) {
        AppMonitor.Alarm.commitSuccess("oblevio_" + kind, String.valueOf(api), page);
    }

    public static void commitFail(String page, String kind, String api, String code, String msg, Map<String, ?> args) {
        logFailure(page, kind, api, code, msg, args);
    }

    public static void commitSuccess(String page, String kind, String api, Map<String, ?> args) {
        logSuccess(page, kind, api, args);
    }

    public static void logApiError(String page, String kind, String api, String code, String msg, Map<String, ?> args) {
        logFailure(page, kind, api, code, msg, args);
    }

    public static void logApiSuccess(String page, String kind, String api, Map<String, ?> args) {
        logSuccess(page, kind, api, args);
    }
}

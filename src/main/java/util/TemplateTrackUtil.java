/*
 * Each method commits exactly one AppMonitor alarm, with the engine step as the point and the biz
 * name as the argument. None of them reads extra.
 */
package util;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.r2.diablo.arch.oblevio.viewkit.vfw.instance.UltronError;

import java.util.List;

/** Tracks the template and render steps of the engine as AppMonitor points of module "ultron". */
public final class TemplateTrackUtil {
    private static final String MODULE = "ultron";

    private TemplateTrackUtil() {
    }

    public static void trackTemplatesDownloaded(String bizName, Object extra, List<?> templates) {
        // The template count is appended to the biz name, so "cart" with three templates commits
        // "cart:3". A null list throws here.
        AppMonitor.Alarm.commitSuccess(MODULE, "templateDownload", bizName + ":" + templates.size());
    }

    public static void trackRebuild(String bizName, Object extra) {
        AppMonitor.Alarm.commitSuccess(MODULE, "rebuild", bizName);
    }

    public static void trackFindTemplate(String bizName, Object extra) {
        AppMonitor.Alarm.commitSuccess(MODULE, "findTemplate", bizName);
    }

    public static void trackException(String bizName, Throwable throwable) {
        // The exception's simple class name becomes the error code. A null message becomes the
        // text "null" through String.valueOf.
        AppMonitor.Alarm.commitFail(MODULE, "exception", bizName, throwable.getClass().getSimpleName(),
                String.valueOf(throwable.getMessage()));
    }

    public static void trackError(String bizName, UltronError error) {
        // A null error still commits the fail, with a null code and a null message.
        AppMonitor.Alarm.commitFail(MODULE, "dataLoad", bizName, error == null ? null : error.code,
                error == null ? null : error.getMessage());
    }
}

/*
 * Commits festival-page alarm results to AppMonitor under "Page_Festival", taking the point and
 * description of a failure from the given TrackUtils.ErrorType.
 */
package festival;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.android.festival.utils.TrackUtils;

/**
 * 非 Count 类型管控点的上报
 */
public class TrackReporter2 {
    public static void commitFailure(TrackUtils.ErrorType errorType, String param) {
        AppMonitor.Alarm.commitFail("Page_Festival", errorType.point, errorType.desc, null, param);
    }

    public static void commitSuccess(String point) {
        AppMonitor.Alarm.commitSuccess("Page_Festival", point);
    }

}

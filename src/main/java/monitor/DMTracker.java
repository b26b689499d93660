package monitor;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.r2.diablo.arch.oblevio.core.common.utils.UnifyLog;
import com.r2.diablo.arch.oblevio.core.datamodel.IDMContext;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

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

    /** A page request going out: logged under the page's biz name. */
    public static void trackRequest(IDMContext context, MtopRequest request) {
        UnifyLog.trace(bizName(context), "request", request == null ? null : request.getApiName());
    }

    /** A page response: success or failure is counted per api in AppMonitor, with the biz params. */
    public static void trackResponse(IDMContext context, MtopResponse response, MtopRequest request,
                                     boolean success, Map<String, String> bizParams) {
        String api = request != null ? request.getApiName() : response != null ? response.getApi() : null;
        if (success) {
            AppMonitor.Alarm.commitSuccess("Ultron", "pageResponse", api);
            UnifyLog.trace(bizName(context), "response", api, bizParams);
        } else {
            String code = response == null ? null : response.getRetCode();
            String msg = response == null ? null : response.getRetMsg();
            AppMonitor.Alarm.commitFail("Ultron", "pageResponse", api, code, msg);
            UnifyLog.trace(bizName(context), "response", api, code, msg, bizParams, UnifyLog.EventType.ERROR);
        }
    }

    private static String bizName(IDMContext context) {
        String name = context == null ? null : context.getBizName();
        return name == null ? "ultron" : name;
    }
}

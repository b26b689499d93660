package bizerror;

import com.alibaba.ha.bizerrorreporter.module.AggregationType;

/**
 * One business-error report of the crash component (crashlytics BizErrorStat): its type, how it is
 * grouped, the error's code, message, detail or throwable, the thread and the app version.
 */
public class CloudGameApi {
    public AggregationType aggregationType;
    public String type;
    public String code;
    public String message;
    public String detail;
    public Throwable throwable;
    public Thread thread;
    public String version;

    @Override
    public String toString() {
        return "BizError{" + type + ", " + aggregationType + ", code=" + code + ", message=" + message
                + ", version=" + version + ", thread=" + (thread == null ? null : thread.getName()) + "}";
    }
}

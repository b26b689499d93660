package errormodule;

import com.alibaba.ha.bizerrorreporter.module.AggregationType;

/**
 * One business-error report of the monitor component (monitor BizErrorStat): its business type, how
 * it is grouped, tag, code, message or throwable, the thread and the app version.
 */
public class CloudGameApi {
    public AggregationType aggregationType;
    public String bizType;
    public String tag;
    public String code;
    public String message;
    public Throwable throwable;
    public Thread thread;
    public String appVersion;

    @Override
    public String toString() {
        return "BizError{" + bizType + ", " + aggregationType + ", tag=" + tag + ", code=" + code
                + ", message=" + message + ", appVersion=" + appVersion
                + ", thread=" + (thread == null ? null : thread.getName()) + "}";
    }
}

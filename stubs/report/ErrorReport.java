// Stand-in for the HA biz-error reporter's report model (the business-error module that MetricKit fills and
// hands to com.alibaba.ha.bizerrorreporter): what went wrong, how to aggregate it, and its details.
package report;

import com.alibaba.ha.bizerrorreporter.module.AggregationType;
import com.taobao.metrickit.model.ErrorLevel;

import java.util.Map;

public class ErrorReport {
    public String eventName;
    public String reason;
    public AggregationType aggregationType;
    public String key;
    public String callStack;
    public String trustStack;
    public ErrorLevel level;
    public String content;
    public String summary;
    public String detail;
    public Map<String, Object> extras;

    @Override
    public String toString() {
        return "ErrorReport{" + eventName + ", key=" + key + ", level=" + level + ", reason=" + reason + "}";
    }
}

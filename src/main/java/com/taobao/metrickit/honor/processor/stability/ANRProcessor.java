/*
 * Reports each ANR event (code 59) as an ERROR-level report and also writes its data to the error
 * log. The report's reason is a short category derived from the "reason" field of the event's
 * diagInfo JSON. The extras are a copy of all event data, and aggregation is by content.
 */
package com.taobao.metrickit.honor.processor.stability;

import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.ha.bizerrorreporter.module.AggregationType;
import com.taobao.metrickit.collector.DefaultCollector;
import com.taobao.metrickit.collector.CollectResult;
import com.taobao.metrickit.context.MetricContext;
import com.taobao.metrickit.model.IDomainStorage;
import com.taobao.metrickit.model.ErrorLevel;
import com.taobao.metrickit.processor.MetricProcessor;
import com.taobao.tao.log.TLog;

import java.util.HashMap;

import report.ErrorReport;

import org.json.JSONObject;

/**
 * 上报 ANR 事件
 *
 */
public class ANRProcessor extends MetricProcessor<DefaultCollector, CollectResult> {

    private static final String TAG = "MetricKit.ANRProcessor";

    public ANRProcessor(@NonNull MetricContext metricContext
        , @Nullable IDomainStorage storage
        , @NonNull DefaultCollector metricCollector) {
        super(metricContext, storage, metricCollector);
    }

    @Override
    protected int[] getProcessEvents() {
        return new int[] { 59 };
    }

    @Override
    protected void doProcess(@NonNull CollectResult data) {
        ErrorReport errorReport = new ErrorReport();
        errorReport.eventName = "EVENT_METRICKIT_HONOR_ANR";
        errorReport.reason = parse2Reason(data);
        errorReport.aggregationType = AggregationType.CONTENT;
        // Appending the uptime in ms gives each report its own key, for example
        // "EVENT_METRICKIT_HONOR_ANR" followed by "123456".
        errorReport.key = errorReport.eventName + SystemClock.uptimeMillis();
        errorReport.callStack = null;
        errorReport.level = ErrorLevel.ERROR;
        errorReport.content = "";
        errorReport.summary = "";
        errorReport.detail = "";
        // Copies the event data map so that later changes to the event do not alter the report.
        errorReport.extras = new HashMap<>(data.getEventData());
        // Passes the application and the filled report together in one call.
        com.alibaba.ha.bizerrorreporter.b_2.a().c(getMetricContext().getApplication(), errorReport);

        TLog.loge(TAG, new JSONObject(errorReport.extras).toString());
    }

    /**
     * maps the ANR reason in diagInfo to a short category
     */
    private String parse2Reason(@NonNull CollectResult data) {
        String diagInfo = data.getEventStringData("diagInfo");
        try {
            // If diagInfo is missing, not JSON or lacks "reason", the exception is caught and the
            // reason is null.
            JSONObject jsonObject = new JSONObject(diagInfo);

            String reason = jsonObject.getString("reason");
            if (TextUtils.isEmpty(reason)) {
                return null;
            }
            // Each known kind is matched with and without a "Subject: " prefix. For example,
            // "Subject: Broadcast of Intent {...}" becomes "Broadcast".
            if (reason.startsWith("Broadcast of Intent") || reason.startsWith("Subject: Broadcast of Intent")) {
                return "Broadcast";
            }
            if (reason.startsWith("Input dispatching timed out") ||
                    reason.startsWith("Subject: Input dispatching timed out")) {
                return "Input dispatching timed out";
            }
            if (reason.startsWith("Subject: executing service") || reason.startsWith("executing service")) {
                return "Executing service";
            }

            // Any other reason is cut to at most 20 characters. For example, "abc" stays "abc",
            // while a 50-character reason keeps its first 20.
            return reason.substring(0, Math.min(20, reason.length()));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}

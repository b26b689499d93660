/*
 * Reports native crash tombstones (event 64's sibling code 60) as ERROR-level reports aggregated
 * by stack. The stack comes from the "trustStack" array in the diagInfo JSON, and the full
 * diagInfo text is the report content. Parse failures of the listed kinds are counted in storage
 * instead of being reported.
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

import report.ErrorReport;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * tombstone process impl
 *
 */
public class TombstoneProcessor extends MetricProcessor<DefaultCollector, CollectResult> {

    public TombstoneProcessor(@NonNull MetricContext metricContext
        , @Nullable IDomainStorage storage
        , @NonNull DefaultCollector metricCollector) {
        super(metricContext, storage, metricCollector);
    }

    @Override
    protected int[] getProcessEvents() {
        return new int[] { 60 };
    }

    @Override
    protected void doProcess(@NonNull CollectResult data) {
        // Both a null and an empty diagInfo end processing with no report and no error count.
        String diag = data.getEventData("diagInfo", null);
        if (diag == null) {
            return;
        }
        if (TextUtils.isEmpty(diag)) {
            return;
        }

        try {
            JSONObject diagInfo = new JSONObject(diag);
            ErrorReport errorReport = new ErrorReport();
            errorReport.eventName = "EVENT_METRICKIT_TOMBSTONE";
            errorReport.aggregationType = AggregationType.STACK;
            errorReport.key = errorReport.eventName + SystemClock.uptimeMillis();
            // A missing "trustStack" array throws JSONException before the report is passed on.
            errorReport.trustStack = stack.StackParser.parse(diagInfo.getJSONArray("trustStack"));
            errorReport.callStack = null;
            errorReport.level = ErrorLevel.ERROR;
            // Keeps the raw diagInfo text, not the parsed object, as the report content.
            errorReport.content = diag;
            errorReport.summary = "";
            errorReport.detail = "";
            com.alibaba.ha.bizerrorreporter.b_2.a().c(getMetricContext().getApplication(), errorReport);
        } catch (JSONException | NumberFormatException | IndexOutOfBoundsException e) {
            e.printStackTrace();
            // Failures are counted per exception class. For example, a JSONException increments
            // TombstoneProcessError under the subdomain "org.json.JSONException". Any other
            // exception type is not caught here.
            IDomainStorage subDomain = getStorage().getSubDomain(e.getClass().getName());
            subDomain.getEditor().incrementInt("TombstoneProcessError").commit();
        }
    }
}

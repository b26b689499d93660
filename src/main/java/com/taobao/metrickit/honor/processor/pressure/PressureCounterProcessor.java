/*
 * Counts pressure events 50 to 53 by their "status" value. Each distinct status gets its own
 * subdomain with an integer "count". Events that arrive while the app is in the background are not
 * counted.
 */
package com.taobao.metrickit.honor.processor.pressure;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.metrickit.collector.DefaultCollector;
import com.taobao.metrickit.collector.CollectResult;
import com.taobao.metrickit.context.MetricContext;
import com.taobao.metrickit.model.IDomainStorage;
import com.taobao.metrickit.processor.MetricProcessor;

public class PressureCounterProcessor extends MetricProcessor<DefaultCollector, CollectResult> {

    public PressureCounterProcessor(@NonNull MetricContext metricContext
        , @Nullable IDomainStorage storage
        , @NonNull DefaultCollector metricCollector) {
        super(metricContext, storage, metricCollector);
    }

    @Override
    protected int[] getProcessEvents() {
        return new int[] { 50, 52, 51, 53 };
    }

    @Override
    protected void doProcess(@NonNull CollectResult data) {
        String status = data.getEventData("status", null);
        // A missing status, or a background state at processing time, skips the event. Only
        // foreground occurrences add to the count.
        if (status != null && !getMetricContext().isInBackground()) {

            getStorage().getSubDomain(status).getEditor().incrementInt("count").commit();
        }
    }
}

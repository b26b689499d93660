// Stand-in for MetricKit (com.taobao.metrickit.processor): for each event it handles, asks its collector for a
// result and processes it on the context's handler.
package com.taobao.metrickit.processor;

import com.taobao.metrickit.collector.Collector;
import com.taobao.metrickit.context.MetricContext;
import com.taobao.metrickit.model.IDomainStorage;

import java.util.Map;

public abstract class MetricProcessor<C extends Collector<?>, R> {
    private final MetricContext metricContext;
    private final IDomainStorage storage;
    private final C collector;

    public MetricProcessor(MetricContext metricContext, IDomainStorage storage, C collector) {
        this.metricContext = metricContext;
        this.storage = storage;
        this.collector = collector;
    }

    protected abstract int[] getProcessEvents();

    protected abstract void doProcess(R data);

    public MetricContext getMetricContext() {
        return metricContext;
    }

    public C getCollector() {
        return collector;
    }

    public IDomainStorage getStorage() {
        return storage;
    }

    /** Processes the event when it is one of getProcessEvents(); the collector may give no result. */
    @SuppressWarnings("unchecked")
    public void onEvent(final int eventType, final Map<String, ?> eventData) {
        for (int event : getProcessEvents()) {
            if (event == eventType) {
                metricContext.getDefaultInnerHandler().post(() -> {
                    Object result = collector.doCollect(eventType, eventData);
                    if (result != null) {
                        doProcess((R) result);
                    }
                });
                return;
            }
        }
    }
}

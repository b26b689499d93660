// Stand-in for MetricKit (com.taobao.metrickit.collector.opt): a collector that is handed the event's operation.
package com.taobao.metrickit.collector.opt;

import com.taobao.metrickit.collector.Collector;

import java.util.Map;

public abstract class TypedOperationCollector<R> extends Collector<R> {
    @Override
    public R doCollect(int eventType, Map<String, ?> eventData) {
        return doCollect(TypedOperation.of(eventData), eventType, eventData);
    }

    public abstract R doCollect(TypedOperation operation, int eventType, Map<String, ?> eventData);
}

// Stand-in for MetricKit (com.taobao.metrickit.collector): hands the event itself on as the result.
package com.taobao.metrickit.collector;

import java.util.Map;

public class DefaultCollector extends Collector<CollectResult> {
    @Override
    public CollectResult doCollect(int eventType, Map<String, ?> eventData) {
        return new CollectResult(eventType, eventData);
    }

    @Override
    public void onForceClosed() {
    }
}

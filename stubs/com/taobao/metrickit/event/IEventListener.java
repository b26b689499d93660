// Stand-in for MetricKit (com.taobao.metrickit.event): receives the events of an event source.
package com.taobao.metrickit.event;

import java.util.Map;

public interface IEventListener {
    void onEvent(int eventId, Map<String, ?> data);
}

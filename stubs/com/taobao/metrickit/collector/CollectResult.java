// Stand-in for MetricKit (com.taobao.metrickit.collector): what a collector made of one event, with the
// event's data.
package com.taobao.metrickit.collector;

import java.util.Collections;
import java.util.Map;

public class CollectResult {
    private final int eventType;
    protected final Map<String, ?> eventData;

    public CollectResult(int eventType, Map<String, ?> eventData) {
        this.eventType = eventType;
        this.eventData = eventData == null ? Collections.<String, Object>emptyMap() : eventData;
    }

    public int getEventType() {
        return eventType;
    }

    public Map<String, ?> getEventData() {
        return eventData;
    }

    @SuppressWarnings("unchecked")
    public <T> T getEventData(String key, T defaultValue) {
        Object value = eventData.get(key);
        try {
            return value == null ? defaultValue : (T) value;
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    public String getEventStringData(String key) {
        Object value = eventData.get(key);
        return value == null ? null : value.toString();
    }

    public int getEventIntData(String key, int defaultValue) {
        Object value = eventData.get(key);
        return value instanceof Number ? ((Number) value).intValue() : defaultValue;
    }

    public long getEventLongData(String key, long defaultValue) {
        Object value = eventData.get(key);
        return value instanceof Number ? ((Number) value).longValue() : defaultValue;
    }
}

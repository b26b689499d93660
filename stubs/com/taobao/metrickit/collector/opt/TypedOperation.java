// Stand-in for MetricKit (com.taobao.metrickit.collector.opt): what a typed collector is asked to do for an
// event, taken from the event data's "operation" value.
package com.taobao.metrickit.collector.opt;

import java.util.Map;

public class TypedOperation {
    public final String name;

    public TypedOperation(String name) {
        this.name = name;
    }

    public static TypedOperation of(Map<String, ?> eventData) {
        Object operation = eventData.get("operation");
        return new TypedOperation(operation == null ? "collect" : operation.toString());
    }
}

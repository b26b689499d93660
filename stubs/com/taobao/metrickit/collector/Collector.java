// Stand-in for MetricKit (com.taobao.metrickit.collector): turns an event into a result for the processors;
// it may also listen to input events of its own.
package com.taobao.metrickit.collector;

import java.util.Map;

public abstract class Collector<R> {
    public abstract R doCollect(int eventType, Map<String, ?> eventData);

    /** Events this collector also wants to see through onInputEvent; none by default. */
    public int[] getInputEvents() {
        return new int[0];
    }

    public void onInputEvent(int inputEvent, Map<String, ?> inputData) {
    }

    /** The collector is stopped and must let go of what it holds. */
    public abstract void onForceClosed();
}

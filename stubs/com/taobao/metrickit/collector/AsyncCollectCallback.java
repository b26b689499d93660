// Stand-in for MetricKit (com.taobao.metrickit.collector): receives what an asynchronous collector made
// of an event.
package com.taobao.metrickit.collector;

public interface AsyncCollectCallback<R> {
    void onCollected(R result);
}

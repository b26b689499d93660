// Stand-in for MetricKit (com.taobao.metrickit.collector): a collector that hands its result to a callback;
// a processor gets the result that was handed over while it asked (none otherwise).
package com.taobao.metrickit.collector;

import android.os.Handler;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public abstract class AsyncCollector<R> extends Collector<R> {

    public abstract void doAsyncCollect(int inputEvent, Map<String, ?> inputData, AsyncCollectCallback<R> callback);

    public abstract Handler getTargetCallbackThread();

    @Override
    public R doCollect(int eventType, Map<String, ?> eventData) {
        final AtomicReference<R> result = new AtomicReference<>();
        doAsyncCollect(eventType, eventData, result::set);
        return result.get();
    }

    @Override
    public void onForceClosed() {
    }
}

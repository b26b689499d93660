// Stand-in for MetricKit (com.taobao.metrickit.processor): keeps the processors that are switched on,
// by switch name, and subscribes each to the events it processes and its collector's input events.
package com.taobao.metrickit.processor;

import com.taobao.metrickit.event.EventCenter;

import java.util.LinkedHashMap;
import java.util.Map;

public class MetricProcessorManager {
    private static final MetricProcessorManager INSTANCE = new MetricProcessorManager();

    private final Map<String, MetricProcessor<?, ?>> processors = new LinkedHashMap<>();

    public static MetricProcessorManager getInstance() {
        return INSTANCE;
    }

    public synchronized void record(String switchName, final MetricProcessor<?, ?> processor) {
        processors.put(switchName, processor);
        for (int event : processor.getProcessEvents()) {
            EventCenter.getInstance().addListener(event, processor::onEvent);
        }
        for (int input : processor.getCollector().getInputEvents()) {
            EventCenter.getInstance().addListener(input, processor.getCollector()::onInputEvent);
        }
    }
}

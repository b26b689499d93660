/*
 * Attaches to the CPU power-thermal collector and subscribes to event code 41, taking each item as
 * a DataObservable, but the handler does nothing with it.
 */
package com.taobao.metrickit.honor.processor.cpu;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.metrickit.context.MetricContext;
import com.taobao.metrickit.honor.collector.cpu.CpuPowerThermalCollector;
import com.taobao.metrickit.model.IDomainStorage;
import com.taobao.metrickit.processor.MetricProcessor;

import cpupower.DataObservable;

public class CpuPowerThermalProcessor extends MetricProcessor<CpuPowerThermalCollector, DataObservable> {
    public CpuPowerThermalProcessor(@NonNull MetricContext metricContext
        , @Nullable IDomainStorage storage
        , @NonNull CpuPowerThermalCollector metricCollector) {
        super(metricContext, storage, metricCollector);
    }

    @Override
    protected int[] getProcessEvents() {
        // Code 41 is also in the event list of PowerThermalProcessor.
        return new int[] { 41 };
    }

    @Override
    protected void doProcess(@NonNull DataObservable data) {
    }
}

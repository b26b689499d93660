/*
 * Carries one CPU usage sample produced by CpuUsageCollector.doCollect for a TypedOperation: core
 * count, jiffy rate, total and idle CPU time, the process and main-thread task stats, and stats
 * for each named monitored thread. All fields are set once in the constructor and only read
 * afterwards through getters. The two task stats may be null, and isValidStat tells whether both
 * are present.
 */
package com.taobao.metrickit.collector.cpu;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.metrickit.collector.CollectResult;
import com.taobao.metrickit.collector.opt.TypedOperation;
import com.taobao.monitor.performance.cpu.TaskStat;

import java.util.Map;

public class CpuUsageCollectResult extends CollectResult {

    private final TypedOperation typedOperation;
    private final int cpuNum;
    private final long jiffyHz;
    private final long totalCpuTime;
    private final long idleCpuTime;

    /**
     * Null, together with zero total and idle time, when the collector has not yet learned the
     * main thread's tid.
     */
    @Nullable
    private final TaskStat processStat;
    @Nullable
    private final TaskStat mainThreadStat;
    /**
     * Keyed by the thread name passed to CpuUsageCollector.addMonitorThread; empty in the
     * placeholder sample.
     */
    private final Map<String, TaskStat> monitorTasks;

    public CpuUsageCollectResult(int eventType, @NonNull Map<String, ?> eventData,
                                 @NonNull TypedOperation typedOperation,
                                 int cpuNum,
                                 long jiffyHz,
                                 long totalCpuTime,
                                 long idleCpuTime,
                                 @Nullable TaskStat processStat,
                                 @Nullable TaskStat mainThreadStat,
                                 Map<String, TaskStat> monitorTasks) {
        super(eventType, eventData);

        this.typedOperation = typedOperation;
        this.cpuNum = cpuNum;
        this.jiffyHz = jiffyHz;
        this.totalCpuTime = totalCpuTime;
        this.idleCpuTime = idleCpuTime;
        this.processStat = processStat;
        this.mainThreadStat = mainThreadStat;
        this.monitorTasks = monitorTasks;
    }

    public int getCpuNum() {
        return cpuNum;
    }

    public long getIdleCpuTime() {
        return idleCpuTime;
    }

    public long getJiffyHz() {
        return jiffyHz;
    }

    public @Nullable TaskStat getMainThreadStat() {
        return mainThreadStat;
    }

    public Map<String, TaskStat> getMonitorTasks() {
        return monitorTasks;
    }

    public @Nullable TaskStat getProcessStat() {
        return processStat;
    }

    public long getTotalCpuTime() {
        return totalCpuTime;
    }

    public @NonNull TypedOperation getTypedOperation() {
        return typedOperation;
    }

    /**
     * Check this before using the process or main-thread stat, since either getter can return
     * null.
     */
    public boolean isValidStat() {
        return processStat != null && mainThreadStat != null;
    }

}

/*
 * Holds the data captured around a period of abnormal CPU use: two snapshots each of the CPU time
 * counters, of the process's task stats and of the thread stat lists, plus key stack traces and
 * the thread judged the main cause. getProcessLoadRate turns the process's user plus system jiffy
 * delta into a fraction of the counter delta. A second constructor takes an existing result and
 * attaches a map of named stack trace lists, which the first constructor leaves null.
 */
package com.taobao.metrickit.collector.cpu;

import com.taobao.metrickit.collector.CollectResult;
import com.taobao.monitor.performance.cpu.LinuxTaskTracker;
import com.taobao.monitor.performance.cpu.TaskStat;

import java.util.List;
import java.util.Map;

public class CpuAbnormalCollectResult extends CollectResult {

    private final long[] beforeCpuTime;
    private final long[] afterCpuTime;

    private final TaskStat beforeProcessStat;
    private final TaskStat afterProcessStat;

    private final List<TaskStat> beforeAllThreadStats;
    private final List<TaskStat> afterAllThreadStats;

    private final StackTraceElement[] keyStackTraces;
    private final Thread mainCauseThread;
    /**
     * Not final and left null by the main constructor; only the copying constructor sets it, so
     * getStackTraces returns null otherwise.
     */
    private Map<String, List<StackTraceElement[]>> stackTraces;

    public CpuAbnormalCollectResult(int eventType,
                                    Map<String, ?> eventData,
                                    long[] beforeCpuTime,
                                    long[] afterCpuTime,
                                    TaskStat beforeProcessStat,
                                    TaskStat afterProcessStat,
                                    List<TaskStat> beforeAllThreadStats,
                                    List<TaskStat> afterAllThreadStats,
                                    StackTraceElement[] keyStackTraces,
                                    Thread mainCauseThread) {
        super(eventType, eventData);

        this.beforeCpuTime = beforeCpuTime;
        this.afterCpuTime = afterCpuTime;

        this.beforeProcessStat = beforeProcessStat;
        this.afterProcessStat = afterProcessStat;

        this.beforeAllThreadStats = beforeAllThreadStats;
        this.afterAllThreadStats = afterAllThreadStats;

        this.keyStackTraces = keyStackTraces;
        this.mainCauseThread = mainCauseThread;
    }

    public List<TaskStat> getAfterAllThreadStats() {
        return afterAllThreadStats;
    }

    public List<TaskStat> getBeforeAllThreadStats() {
        return beforeAllThreadStats;
    }

    public StackTraceElement[] getKeyStackTraces() {
        return keyStackTraces;
    }

    public Thread getMainCauseThread() {
        return mainCauseThread;
    }

    /**
     * Reads index 0 of both arrays without checks, so call canComputeLoadRate first, as
     * getProcessLoadRate does.
     */
    public long totalCost() {
        return afterCpuTime[0] - beforeCpuTime[0];
    }

    public float getProcessLoadRate() {
        if (!canComputeLoadRate()) {
            return 0f;
        }
        long totalCost = totalCost();
        // Process CPU jiffies spent between the two snapshots, system plus user time.
        long jiffy = afterProcessStat.stime
            + afterProcessStat.utime
            - beforeProcessStat.stime
            - beforeProcessStat.utime;
        // Scales jiffies by 1000 / jiffyHz and divides by totalCost; for example jiffyHz 100,
        // jiffy 50 and totalCost 1000 give 10 * 50 / 1000 = 0.5, while a zero or negative
        // totalCost gives 0.
        return totalCost > 0 ? 1000f / LinuxTaskTracker.getJiffyHz() * jiffy * 1f / totalCost : 0f;
    }

    public Map<String, List<StackTraceElement[]>> getStackTraces() {
        return stackTraces;
    }

    public CpuAbnormalCollectResult(CpuAbnormalCollectResult result,
                                    Map<String, List<StackTraceElement[]>> stackTraces) {
        // Reuses the same arrays, lists, stats and thread references as result rather than copying
        // them, then attaches stackTraces.
        this(result.getEventType(),
            result.eventData,
            result.beforeCpuTime,
            result.afterCpuTime,
            result.beforeProcessStat,
            result.afterProcessStat,
            result.beforeAllThreadStats,
            result.afterAllThreadStats,
            result.keyStackTraces,
            result.mainCauseThread);
        this.stackTraces = stackTraces;
    }

    public boolean canComputeLoadRate() {
        // Both snapshots must be present and hold exactly two values; anything else makes
        // getProcessLoadRate return 0.
        return afterCpuTime != null && afterCpuTime.length == 2
            && beforeCpuTime != null && beforeCpuTime.length == 2;
    }

}

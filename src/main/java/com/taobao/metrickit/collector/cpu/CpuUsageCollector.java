/*
 * Samples CPU usage on each typed operation: CPU time counters, the process's task stats, the main
 * thread's stats and stats for threads registered by name. The main thread's tid is learned
 * asynchronously by a task the constructor posts to the main looper, and doCollect returns a
 * zero-valued placeholder until that task has run. Thread registrations are posted to the handler
 * passed in, so the name-to-tid map is changed on that handler's thread.
 */
package com.taobao.metrickit.collector.cpu;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.taobao.metrickit.collector.opt.TypedOperation;
import com.taobao.metrickit.collector.opt.TypedOperationCollector;
import com.taobao.monitor.performance.cpu.CpuUsageTracker;
import com.taobao.monitor.performance.cpu.LinuxTaskTracker;
import com.taobao.monitor.performance.cpu.TaskStat;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

@SuppressLint("NewApi")
public class CpuUsageCollector extends TypedOperationCollector<CpuUsageCollectResult> {

    protected final LinuxTaskTracker linuxTaskTracker;

    private final Map<String, Integer> monitorThreads = new HashMap<>();

    /**
     * Written on the main thread and read by whichever thread calls doCollect, hence volatile;
     * stays 0 until the posted task runs.
     */
    protected volatile long mainThreadTid;

    private final Handler defaultInnerHandler;

    public CpuUsageCollector(String processName, Handler defaultInnerHandler) {
        this.linuxTaskTracker = new LinuxTaskTracker(processName);
        this.defaultInnerHandler = defaultInnerHandler;
        // Capture the main thread's tid by running on the main looper
        new Handler(Looper.getMainLooper()).post(() -> mainThreadTid = android.os.Process.myTid());
    }

    @Override
    public @NonNull CpuUsageCollectResult doCollect(@NonNull TypedOperation operation,
                                                    int eventType,
                                                    @NonNull Map<String, ?> eventData) {
        // No tid yet: report core count and jiffy rate but zero times, null stats and no threads,
        // so isValidStat on the result is false.
        if (mainThreadTid <= 0L) {
            return new CpuUsageCollectResult(eventType, eventData, operation,
                CpuUsageTracker.getCpuNum(),
                LinuxTaskTracker.getJiffyHz(),
                0L,
                0L,
                null,
                null,
                Collections.emptyMap());
        }

        // Index 0 becomes the total and index 1 the idle CPU time of the result.
        long[] cpuTime = CpuUsageTracker.getCpuTime();

        Map<String, TaskStat> threadStatMap = new HashMap<>();
        // Each registered thread is read by its tid and stored under its name; HashMap iteration
        // gives no fixed order of reads.
        for (Entry<String, Integer> entry : monitorThreads.entrySet()) {
            threadStatMap.put(entry.getKey(), linuxTaskTracker.of(entry.getValue().intValue()));
        }
        return new CpuUsageCollectResult(eventType, eventData, operation,
            CpuUsageTracker.getCpuNum(),
            LinuxTaskTracker.getJiffyHz(),
            cpuTime[0],
            cpuTime[1],
            linuxTaskTracker.of(),
            linuxTaskTracker.of(mainThreadTid),
            threadStatMap);
    }

    /**
     * Registration takes effect only once defaultInnerHandler runs the posted task; a null or
     * empty name is dropped, and a repeated name replaces its earlier tid.
     */
    public void addMonitorThread(String threadName, int tid) {
        defaultInnerHandler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(threadName)) {
                    return;
                }
                monitorThreads.put(threadName, tid);
            }
        });
    }

    @Override
    public void onForceClosed() {

    }

}

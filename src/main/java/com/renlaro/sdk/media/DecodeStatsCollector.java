/*
 * Collects per-stage timing statistics for a video decoder (packet receive, decode output, render,
 * present and dequeue) and sends them to a bound EventListener. Worker threads call the record
 * methods once per event. These update counters, running maxima and StatWindow interval samples
 * under one of three monitors: lockReceive for receive and render, lockDecode for decode and
 * dequeue, lockPresent for present. The report methods take a snapshot under the same monitor,
 * reset the values and send them as float arrays. recordReceive, recordDecodeOutput, recordRender,
 * recordPresent, recordDequeue and all report methods do nothing until bind supplies a listener.
 * Receive and decode are linked through pendingTimestamps, so decode output can compute end-to-end
 * latency.
 */
package com.renlaro.sdk.media;

import android.os.SystemClock;

import com.renlaro.sdk.media.BaseDecoder.EventListener;

import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import stats.StatWindow;

/**
 * 解码统计数据收集类，负责各类性能指标的采样、汇总与上报。
 * <p>
 * 包括接收、解码、渲染、呈现、解码队列等阶段的时延和抖动信息，
 * 并处理首帧、帧间隔超限等事件统计。
 * 所有事件上报通过 {@link BaseDecoder.EventListener} 回调接口完成。
 */
public class DecodeStatsCollector {
    /**
     * decodedFrames through renderedFrames are snapshots written only by setExtraMetrics and
     * forwarded unchanged in the second event of reportDequeueStats; no lock guards them and no
     * reset method clears them.
     */
    private long decodedFrames;
    private float cpuLoad;
    private float netLoad;
    private float gpuLoad;
    private float pendingFrames;
    private long renderedFrames;
    private long droppedFrames;
    private long startTime;
    /**
     * A present interval longer than this many milliseconds raises a late-frame event in
     * recordPresent; the default is 200 and setLateThreshold replaces it.
     */
    private int lateThresholdMs = 200;
    // ================== 事件统计 ==================
    private AtomicInteger eventCount1 = new AtomicInteger(0);
    private AtomicInteger eventCount2 = new AtomicInteger(0);
    private AtomicInteger eventCount3 = new AtomicInteger(0);
    private AtomicBoolean reportPending = new AtomicBoolean(false);
    /**
     * Counts reportEventCounts calls skipped while nothing was pending; only one call in a row is
     * skipped before a report goes out anyway.
     */
    private int reportSkipCount = 0;

    // ================== 渲染统计 ==================
    private int renderFrameCount;
    private long maxPtsDelta;
    private long maxRenderJitter;
    /**
     * Zero means there is no previous frame; recordRender computes deltas only once both
     * lastFrameTime and lastFramePts are positive.
     */
    private long lastFrameTime;
    private long lastFramePts;
    private long totalBytesRendered = 0;
    /**
     * Set by the first recordRender after bind; no reset method clears it, so the first-frame
     * event fires once per collector.
     */
    private boolean firstFrameReported;

    // ================== 解码统计 ==================
    private final Queue<Long> frameCostQueue = new LinkedList<>();
    private EventListener listener;
    private BaseDecoder decoder;

    // ================== 接收包统计 ==================
    private int packetCount;
    /**
     * Incremented by recordFrameSkip and sent as the last value of the receive event.
     */
    private long skipCount;
    private long lastReceiveTime;
    private long maxReceiveInterval;
    /**
     * Bytes received since the last report, later converted to kilobits as bytes * 8 / 1000.
     */
    private float totalBytesReceived = 0;
    private final Object lockReceive = new Object();

    // ================== 队列统计 ==================
    private final StatWindow renderStats = new StatWindow(); // 渲染间隔统计
    private final StatWindow receiveStats = new StatWindow();
    private final StatWindow decodeStats = new StatWindow();
    private long lastOutputTime;
    private long maxOutputInterval;
    private int decodeCount;
    private final StatWindow presentStats = new StatWindow();
    private final StatWindow dequeueStats = new StatWindow();
    private long lastPts;
    private long maxPtsJitter;
    private final Object lockDecode = new Object();
    private long totalLatency;
    /**
     * Maps a receive timestamp (microseconds times 1000) to System.currentTimeMillis at arrival;
     * recordReceive writes it under lockReceive and recordDecodeOutput reads and removes entries
     * under lockDecode.
     */
    private final Map<Long, Long> pendingTimestamps = new ConcurrentHashMap<>();
    private int frameCount;
    private long lastPresentTime;
    private long maxPresentInterval;
    private final Object lockPresent = new Object();
    private int dequeueCount;
    private long lastDequeueTime;
    private long maxDequeueInterval;

    // 上报解码耗时的平均值与最大值
    private void reportCostStats() {
        // There is no null check here; the only caller, reportDecodeStats, has already returned
        // when the listener is null.
        EventListener listener = this.listener;
        final float avgCost;
        final long maxCost;
        synchronized (frameCostQueue) {
            long total = 0;
            long max = 0;
            for (Long v : frameCostQueue) {
                total += v;
                if (v > max) max = v;
            }
            // An empty queue gives average 0 and max 0 instead of dividing by zero; costs 4, 6 and
            // 8 give average 6.0 and max 8.
            avgCost = frameCostQueue.size() > 0 ? total * 1.0f / frameCostQueue.size() : 0;
            maxCost = max;
            frameCostQueue.clear();
        }
        listener.onEvent(decoder, 80090, "", new float[]{avgCost, maxCost});
    }

    /**
     * 非公开方法，供内部调用重置累计数据
     */
    private void resetWindows() {
        // Resets four of the windows; dequeueStats is reset only by reportDequeueStats.
        renderStats.reset();
        receiveStats.reset();
        decodeStats.reset();
        presentStats.reset();
    }

    private void resetReceiveStats() {
        packetCount = 0;
        lastReceiveTime = 0L;
        maxReceiveInterval = 0L;
        skipCount = 0;
        totalBytesReceived = 0;
    }

    private void resetDecodeStats() {
        decodeCount = 0;
        lastOutputTime = 0L;
        maxOutputInterval = 0L;
        totalLatency = 0L;
        pendingTimestamps.clear();
        lastPts = 0L;
        maxPtsJitter = 0L;
    }

    private void resetRenderStats() {
        lastFrameTime = 0L;
        lastFramePts = 0L;
        maxRenderJitter = 0L;
        maxPtsDelta = 0L;
        renderFrameCount = 0;
        totalBytesRendered = 0;
    }

    /**
     * Both values are passed unchanged to every onEvent call, so bind must happen before any
     * recording or report has an effect.
     */
    public void bind(EventListener listener, BaseDecoder decoder) {
        this.listener = listener;
        this.decoder = decoder;
    }

    public void reportReceiveStats() {
        EventListener listener = this.listener;
        if (listener == null) {
            return;
        }
        float pktCount;
        float maxInterval;
        float bitrate;
        float[] tp;
        float skip;
        // The snapshot and the reset share one critical section with recordReceive, so each packet
        // lands in exactly one report.
        synchronized (lockReceive) {
            pktCount = packetCount;
            maxInterval = maxReceiveInterval;
            // Example: 250000 bytes gives 250000 * 8 / 1000 = 2000 kilobits over the window.
            bitrate = totalBytesReceived * 8.0f / 1000;
            tp = receiveStats.percentiles((int) pktCount, 1000L);
            skip = skipCount;
            this.resetReceiveStats();
            receiveStats.reset();
        }
        // Order of values: packet count, max receive gap, kilobits, the two window percentiles,
        // then skip count.
        listener.onEvent(decoder, 80004,
                "", new float[]{pktCount, maxInterval, bitrate, tp[0], tp[1], skip});
    }

    public void reportDecodeStats() {
        EventListener listener = this.listener;
        if (listener == null) {
            return;
        }
        float count;
        float maxOutputInt;
        float avgLatency;
        float[] tp;
        float maxPtsJit;
        // skip stays 0 and fills the last three slots of the decode event.
        float skip = 0;
        // The event is sent while lockDecode is held, so recordDecodeOutput and recordDequeue wait
        // until the listener returns and the cost report has been sent.
        synchronized (lockDecode) {
            count = decodeCount;
            maxOutputInt = maxOutputInterval;
            // The divisor counts every decoded frame, including frames without a matched timestamp
            // that added no latency; 10 frames with 3 matches of 40 ms give 120 / 10 = 12.0.
            avgLatency = decodeCount > 0 ? totalLatency * 1.0f / decodeCount : 0;
            tp = decodeStats.percentiles((int) count, 1000L);
            maxPtsJit = maxPtsJitter;
            // resetDecodeStats also clears pendingTimestamps, so a packet received before this
            // report and decoded after it gets no latency.
            this.resetDecodeStats();
            listener.onEvent(decoder, 80038,
                    "", new float[]{count, maxOutputInt, avgLatency, maxPtsJit, tp[0], tp[1], tp[2], tp[3], skip, skip, skip});
            decodeStats.reset();
            this.reportCostStats();
        }
    }

    public void reportEventCounts() {
        EventListener listener = this.listener;
        if (listener == null) {
            return;
        }
        // With nothing pending, the first call only increments reportSkipCount and the second
        // sends the event, so a report still goes out on every second call.
        if (!reportPending.get() && reportSkipCount < 1) {
            reportSkipCount++;
            return;
        }
        reportSkipCount = 0;
        float[] data = new float[3];
        int v1 = eventCount1.get();
        int v2 = eventCount2.get();
        int v3 = eventCount3.get();
        data[0] = v1;
        data[1] = v2;
        data[2] = v3;
        eventCount1.set(0);
        eventCount2.set(0);
        eventCount3.set(0);
        reportPending.set(false);
        listener.onEvent(decoder, 80109, "", data);
    }

    public void reportRenderStats() {
        EventListener listener = this.listener;
        if (listener == null) {
            return;
        }
        long maxRenderJitter;
        long maxPtsDelta;
        float rendered;
        float bitrate;
        float[] tp;
        // Render fields are guarded by lockReceive, the same monitor recordRender takes.
        synchronized (lockReceive) {
            maxRenderJitter = this.maxRenderJitter;
            maxPtsDelta = this.maxPtsDelta;
            rendered = renderFrameCount;
            // Example: 125000 bytes rendered gives 125000 * 8 / 1000 = 1000 kilobits.
            bitrate = totalBytesRendered * 1.0f * 8 / 1000;
            tp = renderStats.percentiles((int) rendered, 1000L);
            this.resetRenderStats();
            renderStats.reset();
        }
        // The bitrate goes out as a single float in its own event, before the array event.
        listener.onEvent(decoder, 80074, "", bitrate);
        listener.onEvent(decoder, 80053,
                "", new float[]{maxPtsDelta, maxRenderJitter, rendered, tp[0], tp[1]});
    }

    /**
     * 上报呈现阶段统计信息
     */
    public void reportPresentStats() {
        EventListener listener = this.listener;
        if (listener == null) {
            return;
        }
        float count;
        long maxFrameInt;
        // The event is sent before the reset while lockPresent is held, so a concurrent
        // recordPresent waits for the listener.
        synchronized (lockPresent) {
            count = frameCount;
            maxFrameInt = maxPresentInterval;
            float[] v40_85 = presentStats.percentiles((int) count, 1000L);
            listener.onEvent(decoder, 80111, "", new float[]{count, maxFrameInt, v40_85[0], v40_85[1]});
            this.resetPresentStats();
            presentStats.reset();
        }
    }

    /**
     * 上报出队间隔统计以及系统负载与帧数指标
     */
    public void reportDequeueStats() {
        EventListener listener = this.listener;
        if (listener == null) {
            return;
        }
        float count;
        long maxInterval;
        synchronized (lockDecode) {
            count = dequeueCount;
            maxInterval = maxDequeueInterval;
            float[] tp = dequeueStats.percentiles((int) count, 1000L);
            listener.onEvent(decoder, 80115, "", new float[]{count, maxInterval, tp[0], tp[1]});
            this.resetDequeueStats();
            dequeueStats.reset();
        }
        // Sent outside the lock with whatever setExtraMetrics last stored, whether or not those
        // values changed since the previous report.
        listener.onEvent(decoder, 80131,
                "", new float[]{cpuLoad, netLoad, gpuLoad, pendingFrames, decodedFrames, droppedFrames, renderedFrames});
    }

    // ================== 数据记录 ==================

    /**
     * 记录跳帧计数
     */
    public void recordFrameSkip() {
        synchronized (lockReceive) {
            skipCount++;
        }
    }

    /**
     * 预留接口，暂无实现
     */
    public void onUnusedEvent(int pack) {
    }

    /**
     * 预留接口，暂无实现
     */
    public void setMode(int mode) {
    }

    /**
     * 设置渲染延迟阈值（单位：毫秒）
     */
    public void setLateThreshold(int lateThreshold) {
        lateThresholdMs = lateThreshold;
    }

    /**
     * 记录接收到的数据包
     */
    public void recordReceive(int size, long originalTimestampInUs, int decodeFlag) {
        synchronized (lockReceive) {
            EventListener listener = this.listener;
            if (listener == null) {
                return;
            }
            long now = SystemClock.uptimeMillis();
            packetCount++;
            totalBytesReceived += size;
            // The first packet after a reset has no predecessor and records 0; packets at 1000 and
            // 1033 ms uptime record 0 and then 33.
            long intervalMs = lastReceiveTime > 0 ? now - lastReceiveTime : 0;
            if (intervalMs > maxReceiveInterval) maxReceiveInterval = intervalMs;
            lastReceiveTime = now;
            // 最多缓存 1000个数据
            if (pendingTimestamps.size() > 1000) {
                pendingTimestamps.clear();
            }
            // The key is the microsecond timestamp times 1000, so recordDecodeOutput finds a match
            // only when its pts uses that same scale.
            pendingTimestamps.put(originalTimestampInUs * 1000L, System.currentTimeMillis());
            receiveStats.add(intervalMs);
        }
    }

    /**
     * 上报解码输出
     */
    public void recordDecodeOutput(long pts, long decodeCost) {
        synchronized (lockDecode) {
            EventListener listener = this.listener;
            if (listener == null) {
                return;
            }
            // Costs of zero or less are left out of the average and the maximum.
            if (decodeCost > 0) {
                frameCostQueue.add(decodeCost);
            }
            long now = SystemClock.uptimeMillis();
            long latency = 0;
            Long sendTime = pendingTimestamps.get(pts);
            // On a miss, or a stored time of 0, the latency stays 0 but the frame still counts
            // toward decodeCount.
            if (sendTime != null && sendTime != 0) {
                latency = System.currentTimeMillis() - sendTime;
                totalLatency += latency;
                pendingTimestamps.remove(pts);
            }
            decodeCount++;
            long intervalMs = lastOutputTime > 0 ? now - lastOutputTime : 0;
            if (intervalMs > maxOutputInterval) maxOutputInterval = intervalMs;
            lastOutputTime = now;
            // The first frame after a reset, or a pts that does not increase, skips the jitter
            // update; previous pts 1000, current 1040 and an output gap of 33 give jitter |40 -
            // 33| = 7.
            long deltaPts = lastPts > 0 ? pts - lastPts : 0;
            lastPts = pts;
            if (deltaPts > 0 && intervalMs > 0) {
                long jitter = Math.abs(deltaPts - intervalMs);
                if (jitter > maxPtsJitter) maxPtsJitter = jitter;
            }
            decodeStats.add(intervalMs);
        }
    }

    /**
     * 设置事件次数
     */
    public void setEventCounts(int eventCount1, int eventCount2, int eventCount3) {
        // Values replace the counters rather than adding to them.
        this.eventCount1.set(eventCount1);
        this.eventCount2.set(eventCount2);
        this.eventCount3.set(eventCount3);
        reportPending.set(true);
    }

    /**
     * 记录实际渲染帧
     */
    public void recordRender(int len, long pts, int frameFlags) {
        synchronized (lockReceive) {
            EventListener listener = this.listener;
            if (listener == null) {
                return;
            }
            if (!firstFrameReported) {
                firstFrameReported = true;
                listener.onEvent(decoder, 80070, "接收到首个视频帧", null);
            }
            long now = SystemClock.uptimeMillis();
            // From the second frame on, jitter is the wall-clock gap minus the pts gap; frames 50
            // ms apart with a pts gap of 33 give 17, and negative jitter never raises the maximum,
            // which starts at 0.
            if (lastFrameTime > 0 && lastFramePts > 0) {
                long idealDelta = now - lastFrameTime;
                long ptsDelta = pts - lastFramePts;
                long jitter = idealDelta - ptsDelta;
                lastFrameTime = now;
                lastFramePts = pts;
                renderFrameCount++;
                totalBytesRendered += len;
                if (jitter > maxRenderJitter) {
                    maxRenderJitter = jitter;
                }
                if (ptsDelta > maxPtsDelta) {
                    maxPtsDelta = ptsDelta;
                }
                renderStats.add(idealDelta);
                return;
            }
            // The first frame, or any frame while the stored pts is still 0, only records its
            // time, pts and size.
            lastFrameTime = now;
            lastFramePts = pts;
            renderFrameCount++;
            totalBytesRendered += len;
        }
    }

    /**
     * 上报并处理帧 Present 逻辑
     * <p>
     * 该方法用于在有效回调时处理帧的展示时间统计，
     * 包含呈现帧计数、时间间隔记录、迟滞判断等信息。
     *
     * @param frameIndex    帧标识（未使用）
     * @param presentTimeNs 系统时间戳（单位：纳秒）
     */
    public void recordPresent(long frameIndex, long presentTimeNs) {
        synchronized (lockPresent) {
            EventListener listener = this.listener;
            if (listener == null) {
                return;
            }
            // Converts nanoseconds to milliseconds; 5_000_000_000 ns becomes 5000.
            long nowMs = presentTimeNs / 1000L / 1000L;
            frameCount++;
            long intervalMs = lastPresentTime > 0 ? (nowMs - lastPresentTime) : 0;
            if (intervalMs > maxPresentInterval) {
                maxPresentInterval = intervalMs;
            }
            lastPresentTime = nowMs;
            presentStats.add(intervalMs);
            // The late-frame event carries the interval both as text and as a value; with the
            // default 200, a 201 ms gap triggers it and 200 does not.
            if (intervalMs > lateThresholdMs) {
                listener.onEvent(decoder, 80067, String.valueOf(intervalMs), intervalMs);
            }
        }
    }

    /**
     * 记录出队间隔统计
     */
    public void recordDequeue(long dequeueTime) {
        synchronized (lockDecode) {
            EventListener listener = this.listener;
            if (listener == null) {
                return;
            }
            long now = SystemClock.uptimeMillis();
            // The interval is measured with the current uptime when the call is made.
            dequeueCount++;
            long intervalMs = lastDequeueTime > 0 ? now - lastDequeueTime : 0;
            if (intervalMs > maxDequeueInterval) maxDequeueInterval = intervalMs;
            lastDequeueTime = now;
            dequeueStats.add(intervalMs);
        }
    }

    // ================== 统计重置 ==================

    /**
     * 重置所有统计项
     */
    public void resetAll() {
        // Resets render, present, receive and decode values and four windows; dequeue counters,
        // dequeueStats, event counts and firstFrameReported keep their values.
        startTime = SystemClock.uptimeMillis();
        resetRenderStats();
        resetPresentStats();
        resetReceiveStats();
        resetDecodeStats();
        resetWindows();
    }

    /**
     * 重置呈现统计
     */
    public void resetPresentStats() {
        // Takes no lock itself; reportPresentStats calls it while holding lockPresent.
        frameCount = 0;
        lastPresentTime = 0L;
        maxPresentInterval = 0L;
    }

    /**
     * 重置队列统计
     */
    public void resetDequeueStats() {
        // Takes no lock itself; reportDequeueStats calls it while holding lockDecode.
        dequeueCount = 0;
        lastDequeueTime = 0L;
        maxDequeueInterval = 0L;
    }

    /**
     * 设置系统负载与帧数指标
     */
    public void setExtraMetrics(float cpuLoad, float netLoad, float gpuLoad,
                                long decodedFrames, long pendingFrames,
                                long droppedFrames, long renderedFrames) {
        this.cpuLoad = cpuLoad;
        this.netLoad = netLoad;
        this.gpuLoad = gpuLoad;
        this.decodedFrames = decodedFrames;
        // pendingFrames is stored as a float, so the long argument is converted on assignment.
        this.pendingFrames = pendingFrames;
        this.droppedFrames = droppedFrames;
        this.renderedFrames = renderedFrames;
    }

}

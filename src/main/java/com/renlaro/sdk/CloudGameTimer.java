/*
 * Tracks per-event timings for cloud game input and video decoding and reports them through the
 * registered manager's notifyEvent, tagged with the runtime id set by reset. startCloudEvent
 * records when an event begins under an id. beforeDecode links a frame pts to that id, and
 * reportDecodeEnd or reportEventEnd later look the id up by pts and report the time since the
 * start. Separate pts-keyed maps hold start and pending times for getElapsedTime and
 * takePendingValue. All state is static, so every report carries the id from the latest reset.
 */
package com.renlaro.sdk;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import mq.Logger3;

/**
 * 计算处理耗时时间
 */
public class CloudGameTimer {

    private static final AtomicInteger idCounter = new AtomicInteger();

    /**
     * Frame pts to event id, filled by beforeDecode and cleared wholesale once it grows past 1000
     * entries.
     */
    private static final Map<Long, Integer> ptsToCid = new HashMap<>();

    private static final Map<Long, Long> startTimes = new HashMap<>();

    private static final Map<Long, Long> pendingTimes = new HashMap<>();

    /**
     * Event id to start time; start and end times must share one clock unit, because cost is their
     * plain difference.
     */
    private static final Map<Integer, Long> costStartTimes = new HashMap<>();

    private static long runtimeId;

    /**
     * A cid of 0 or less draws a new id from idCounter, so after reset the ids run 1, 2, 3 and so
     * on. The map is cleared once it holds more than 9999 ids, which keeps its size bounded.
     */
    public static int startCloudEvent(int cid, long st) {
        if (cid <= 0) {
            cid = idCounter.incrementAndGet();
        }
        synchronized (costStartTimes) {
            if (costStartTimes.size() > 9999) {
                costStartTimes.clear();
            }
            costStartTimes.put(cid, st);
        }
        long[] data = new long[3];
        data[0] = cid;
        data[1] = st;
        data[2] = 0;
        SdkHolder.getManager().notifyEvent(runtimeId, 80088, "", data);
        return cid;
    }

    public static void beforeDecode(int cid, long pts) {
        if (cid > 0) {
            ptsToCid.put(pts, cid);
            if (ptsToCid.size() > 1000) {
                ptsToCid.clear();
            }
            long ut = System.nanoTime() / 1000 / 1000;
            long[] data = new long[3];
            data[0] = cid;
            data[1] = ut;
            data[2] = 0;
            SdkHolder.getManager().notifyEvent(runtimeId, 80091, "", data);
            Logger3.info("CloudGameEvent### before decode cid = " + cid + " pts = " + pts + " time = " + ut);
        }
    }

    /**
     * Unlike reportEventEnd, this keeps both the pts mapping and the start time, so the same event
     * can still be closed later. Example: a start of 1000 and times 1016 give a cost of 16; a cost
     * of 0 or less is not reported.
     */
    public static void reportDecodeEnd(long pts, long times) {
        Integer cid = ptsToCid.get(pts);
        if (cid != null) {
            long cost = 0;
            synchronized (costStartTimes) {
                if (costStartTimes.containsKey(cid)) {
                    cost = times - costStartTimes.get(cid);
                }
            }
            if (cost > 0) {
                long[] data = new long[3];
                data[0] = cid;
                data[1] = times;
                data[2] = cost;
                Logger3.info("CloudGameEvent### end cid = " + cid + " time = " + times + ", cost," + cost);
                SdkHolder.getManager().notifyEvent(runtimeId, 80089, "", data);
            }
        }
    }

    public static void reportEventEnd(long pts, long times) {
        Integer cid = ptsToCid.remove(pts);
        if (cid != null) {
            long cost = 0;
            synchronized (costStartTimes) {
                if (costStartTimes.containsKey(cid)) {
                    cost = times - costStartTimes.get(cid);
                }
                costStartTimes.remove(cid);
            }
            if (cost > 0) {
                long[] data = new long[3];
                data[0] = cid;
                data[1] = times;
                data[2] = cost;
                SdkHolder.getManager().notifyEvent(runtimeId, 80114, "", data);
            }
        }
    }

    /**
     * Returns -1 when pts is 0 or less or when no start time was stored. An endTime of 0 or less
     * is replaced with SystemClock.uptimeMillis(), so in that case start times must be uptime
     * milliseconds. For any positive pts the entry is removed.
     */
    public static long getElapsedTime(long pts, long endTime) {
        if (pts > 0) {
            Long st = startTimes.get(pts);
            long elapsedTime = -1;
            if (st != null) {
                if (endTime <= 0) {
                    endTime = SystemClock.uptimeMillis();
                }
                elapsedTime = endTime - st;
            }
            startTimes.remove(pts);
            return elapsedTime;
        }
        return -1;
    }

    public static void putPendingTime(long timeInMillis, long pts) {
        if (pendingTimes.size() > 100) {
            pendingTimes.clear();
        }
        pendingTimes.put(timeInMillis, pts);
    }

    /**
     * Removes and returns the pts that putPendingTime stored under this key, or -1 if there is
     * none.
     */
    public static long takePendingValue(long timeInNano) {
        if (pendingTimes.containsKey(timeInNano)) {
            long v = pendingTimes.get(timeInNano);
            pendingTimes.remove(timeInNano);
            return v;
        }
        return -1;
    }

    /**
     * Start times of 0 or less are ignored.
     */
    public static void putStartTime(long pts, long st) {
        if (st > 0) {
            startTimes.put(pts, st);
            if (startTimes.size() > 100) {
                startTimes.clear();
            }
        }
    }

    public static void clearPendingTimes() {
        pendingTimes.clear();
    }

    public static void clearStartTimes() {
        startTimes.clear();
    }

    /**
     * Restarts ids at 1 and empties the pts maps, while costStartTimes keeps its entries. The id
     * set here tags every later notifyEvent call.
     */
    public static void reset(long id) {
        idCounter.set(0);
        ptsToCid.clear();
        startTimes.clear();
        pendingTimes.clear();
        runtimeId = id;
    }

}

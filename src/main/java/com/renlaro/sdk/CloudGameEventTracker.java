/*
 * Keeps static, process-wide timing records for a cloud game session and reports channel
 * milestones through SdkHolder.getManager().notifyEvent, each tagged with the game id set by
 * reset. registerChannel stores a channel's start time and returns its id, and reportBeforeDecode
 * ties a dts value to that id. reportEnd and reportChannelClosed then look the id up by dts and
 * send time minus start as the cost. Separate maps pair start times with ids for measureElapsed,
 * and pts values with times for takePts.
 */
package com.renlaro.sdk;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import ro.Logger2;

public class CloudGameEventTracker {
    /**
     * Source of generated channel ids; reset sets it to 0, so the first id generated afterwards is
     * 1.
     */
    private static final AtomicInteger idCounter = new AtomicInteger();
    /**
     * Stays 0 until reset is first called; every notifyEvent call in this class passes it.
     */
    private static long currentGameId;
    /**
     * Maps dts to channel id; reportBeforeDecode writes it, and reportEnd and reportChannelClosed
     * read it.
     */
    private static final Map<Long, Integer> channelIdMap = new HashMap<>();
    private static final Map<Long, Long>    startTimeMap = new HashMap<>();
    private static final Map<Long, Long>    ptsTimeMap = new HashMap<>();
    /**
     * Maps channel id to start time; it is the only map touched under a lock, and reset leaves it
     * as is.
     */
    private static final Map<Integer, Long> channelStartMap = new HashMap<>();

    /**
     * 计算打点耗时，同时删除打点时间信息
     */
    public static long measureElapsed(long id, long time) {
        // Non-positive ids give -1 without touching the map.
        if (id > 0) {
            Long t = startTimeMap.get(id);
            long result = -1;
            if (t != null) {
                // A non-positive time means now; for example, start 1000 and time 1500 give 500.
                if (time <= 0) {
                    time = SystemClock.uptimeMillis();
                }
                result = time - t;
            }
            // The entry is removed even on a miss, so each start can be measured once and a second
            // call returns -1.
            startTimeMap.remove(id);
            return result;
        }
        return -1;
    }

    /**
     * 上报通道结束耗时
     */
    public static void reportEnd(long dts, long time) {
        Integer cid = channelIdMap.get(dts);
        if (cid != null) {
            long cost = 0;
            synchronized (channelStartMap){
                // With no start recorded, cost stays 0 and nothing is sent; start 2000 and time
                // 2350 send {cid, 2350, 350}.
                if (channelStartMap.containsKey(cid)){
                    cost = time - channelStartMap.get(cid);
                }
            }
            // Unlike reportChannelClosed, this keeps both mappings, so the same channel can be
            // reported again.
            if (cost > 0){
                long[] data = new long[]{cid, time, cost};
                Logger2.info("CloudGameEvent### end cid = " + cid +" time = "+ time +", cost," + cost);
                SdkHolder.getManager().notifyEvent(currentGameId, 80089, "", data);
            }

        }
    }

    /**
     * 上报通道关闭耗时，并删除记录
     */
    public static void reportChannelClosed(long dts, long time) {
        // The dts link is dropped even when no event is sent.
        Integer cid = channelIdMap.remove(dts);
        if (cid != null) {
            long cost = 0;
            synchronized (channelStartMap){
                if (channelStartMap.containsKey(cid)){
                    cost = time - channelStartMap.get(cid);
                }
                channelStartMap.remove(cid);
            }
            if (cost > 0){
                long[] data = new long[]{cid, time, cost};
                SdkHolder.getManager().notifyEvent(currentGameId, 80114, "", data);
            }
        }
    }

    /**
     * 登记通道开始时间
     */
    public static int registerChannel(int channelId, long time) {
        // Non-positive ids are replaced by the next counter value.
        if (channelId <=0){
            channelId = idCounter.incrementAndGet();
        }
        synchronized (channelStartMap){
            // Once the map holds more than 9999 entries, every pending start is discarded before
            // the new one is stored.
            if (channelStartMap.size() > 9999){
                channelStartMap.clear();
            }
            channelStartMap.put(channelId, time);
        }
        long[] data = new long[]{channelId, time, 0};
        SdkHolder.getManager().notifyEvent(currentGameId, 80088, "", data);
        return channelId;
    }

    /**
     * 获取时间戳
     */
    public static long takePts(long time){
        // Each stored pts is handed out once; a missing key yields -1.
        if(ptsTimeMap.containsKey(time)){
            long pts = ptsTimeMap.get(time);
            ptsTimeMap.remove(time);
            return pts;
        }
        return -1;
    }

    /**
     * 清除记录
     */
    public static void reset(long gameId) {
        // channelStartMap is not cleared here.
        idCounter.set(0);
        channelIdMap.clear();
        startTimeMap.clear();
        ptsTimeMap.clear();
        currentGameId = gameId;
    }

    /**
     * Ignores non-positive channel ids; otherwise it links dts to the channel for later end and
     * close reports and sends an event with cost 0.
     */
    public static void reportBeforeDecode(int channelId, long dts) {
        if (channelId > 0){
            channelIdMap.put(dts, channelId);
            if (channelIdMap.size() > 1000){
                channelIdMap.clear();
            }

            // Milliseconds from System.nanoTime, a different clock from the uptimeMillis used by
            // measureElapsed; for example, 5,000,000,000 ns gives 5000.
            long decodeTime = System.nanoTime() / 1000000;
            long[] data = new long[]{channelId, decodeTime, 0};
            SdkHolder.getManager().notifyEvent(currentGameId, 80091, "", data);
            Logger2.info("CloudGameEvent### before decode cid = " + channelId
                    + " pts = " + dts
                    +" time = "+ decodeTime);
        }
    }

    public static void recordPts(long pts, long time){
        // The map is cleared before the insert, so it holds at most 101 entries.
        if (ptsTimeMap.size() > 100) {
            ptsTimeMap.clear();
        }
        ptsTimeMap.put(pts, time);
    }

    public static void recordStartTime(long time, long startTime){
        // Non-positive start times are ignored; the key is the id that is later passed to
        // measureElapsed.
        if (startTime > 0){
            startTimeMap.put(time, startTime);
            if (startTimeMap.size() > 100) {
                startTimeMap.clear();
            }
        }
    }

    public static void clearPtsMap(){
        ptsTimeMap.clear();
    }

    public static void clearStartTimeMap(){
        startTimeMap.clear();
    }

}

/*
 * Logs the start, success and failure of message list fetches and measures how long each one took.
 * messageListFetchStart assigns an increasing index, logs it and records the start time under that
 * index. The caller then passes that index to one of messageListFetchSuccess or
 * messageListFetchFail, which removes the start time and logs the elapsed milliseconds as
 * cost_time. The static map and counter are shared by all callers.
 */
package cn.gardero.im.export.runtime.monitor;

import cn.gardero.im.common.stat.IMBizLogBuilder;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class MessageRuntimeMonitor {

    private static final String MODULE_MESSAGE = "message";

    public static final ConcurrentHashMap<Long, Long> startTimeMap = new ConcurrentHashMap<>();
    public static final AtomicLong INDEX = new AtomicLong(0L);

    public static long messageListFetchStart(int bizType, int fetchDirection, int actionId, String traceId) {
        // getAndIncrement gives each concurrent start a distinct index, beginning at 0.
        long index = INDEX.getAndIncrement();
        IMBizLogBuilder.make(Action.ACTION_MESSAGE_LIST_FETCH_START)
            .put("module", MODULE_MESSAGE)
            .put("k2", bizType)
            .put("k3", index)
            .put("k4", fetchDirection)
            .put("k5", actionId)
            .put("k6", traceId)
            .commit();
        long startTime = System.currentTimeMillis();
        // Only the success or fail call removes this entry, so a fetch that never completes leaves
        // its start time in the map.
        startTimeMap.put(index, startTime);
        return index;
    }

    public static void messageListFetchSuccess(int bizType, long index, int messageCount) {
        // An index with no recorded start falls back to the current time, which gives a duration
        // near 0. With a start at 1000 ms and completion at 1250 ms, cost_time is 250.
        long start = startTimeMap.containsKey(index) ?
            startTimeMap.remove(index) :
            System.currentTimeMillis();
        long duration = System.currentTimeMillis() - start;
        IMBizLogBuilder.make(Action.ACTION_MESSAGE_LIST_FETCH_SUCCESS)
            .put("module", MODULE_MESSAGE)
            .put("cost_time", duration)
            .put("k1", messageCount)
            .put("k2", bizType)
            .put("k3", index)
            .commit();
    }


    public static void messageListFetchFail(int bizType, long index, int errorCode, String errorMsg) {
        long start = startTimeMap.containsKey(index) ?
            startTimeMap.remove(index) :
            System.currentTimeMillis();
        long duration = System.currentTimeMillis() - start;
        IMBizLogBuilder.make(Action.ACTION_MESSAGE_LIST_FETCH_FAIL)
            .put("module", MODULE_MESSAGE)
            .put("cost_time", duration)
            .put("code", errorCode)
            .put("message", errorMsg)
            .put("k3", index)
            .commit();
    }


    interface Action {
        String ACTION_MESSAGE_LIST_FETCH_START = "action_message_list_fetch_start";
        String ACTION_MESSAGE_LIST_FETCH_SUCCESS = "action_message_list_fetch_success";
        String ACTION_MESSAGE_LIST_FETCH_FAIL = "action_message_list_fetch_fail";
    }


}

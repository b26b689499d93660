/*
 * Builds one string map per logged step and hands it to the listener given at construction; with a
 * null listener every call returns before building anything. logError adds error_code and
 * error_msg to the same base map that logStep sends.
 */
package com.r2.diablo.arch.component.mtopretrofit.retrofit2;

import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.stat.MtopRetrofitStatListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Turns the steps of one call into the stat maps that a MtopRetrofitStatListener receives.
 */
public class CallLogStat {
    private final MtopRetrofitStatListener listener;

    public CallLogStat(MtopRetrofitStatListener listener) {
        this.listener = listener;
    }

    /**
     * @param timed whether "dur" (ms since startTime) is reported
     */
    public void logStep(String api, String traceId, String mtopTraceId, String step, boolean timed,
                        long startTime, String args) {
        if (listener == null) {
            return;
        }
        listener.onStat(base(api, traceId, mtopTraceId, step, timed, startTime, args));
    }

    public void logError(String api, String traceId, String mtopTraceId, String step, String errorCode,
                         String errorMsg, boolean timed, long startTime, String args) {
        if (listener == null) {
            return;
        }
        Map<String, String> map = base(api, traceId, mtopTraceId, step, timed, startTime, args);
        map.put("error_code", errorCode);
        map.put("error_msg", errorMsg);
        listener.onStat(map);
    }

    private static Map<String, String> base(String api, String traceId, String mtopTraceId, String step,
                                            boolean timed, long startTime, String args) {
        Map<String, String> map = new HashMap<>();
        map.put("api", api);
        map.put("step", step);
        // Null trace ids and null or empty args are left out rather than stored as keys, while api
        // and step are always put, even when null.
        if (traceId != null) map.put("trace_id", traceId);
        if (mtopTraceId != null) map.put("eagleeye_traceId", mtopTraceId);
        // dur is wall-clock milliseconds from startTime to now: startTime 1000 and now 1250 give
        // "250". startTime is ignored when timed is false.
        if (timed) map.put("dur", String.valueOf(System.currentTimeMillis() - startTime));
        if (args != null && !args.isEmpty()) map.put("args", args);
        return map;
    }
}

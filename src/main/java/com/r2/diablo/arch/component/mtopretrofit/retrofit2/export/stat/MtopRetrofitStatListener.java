package com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.stat;

import java.util.Map;

/**
 * Receives one map per step of a call: api, step (start, pre_call, mtop_response,
 * mtop_response_err, mtop_cancel), trace_id, eagleeye_traceId, dur, and for errors error_code and
 * error_msg.
 */
public interface MtopRetrofitStatListener {
    void onStat(Map<String, String> map);
}

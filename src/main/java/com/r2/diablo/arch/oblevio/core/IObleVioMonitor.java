package com.r2.diablo.arch.oblevio.core;

import java.util.HashMap;

public interface IObleVioMonitor {
    /**
     * Every field is passed as a string except beginTime and the extra args map.
     */
    void stageAnalyse(String eventType, String type, String bizResult, String straceId, String argValue, long beginTime);

    /**
     * 对外部暴露此能力
     * @param bizType 一级的业务名称
     * @param subErrorType  二级的业务名称
     * @param success
     * @param straceId
     * @param traceViewId
     * @param args
     */
    void stat(String eventType, String bizType, String subErrorType, String success, String straceId, String traceViewId, HashMap<String, Object> args);
}

/*
 * Measures wall-clock time for the stages of a load by keeping each stage's start time in a shared
 * static map and reporting the cost when the stage ends. startLoad clears the map, stores the
 * identifiers that go with every reported cost, and stamps oblevio_load_start. startStage stamps
 * one stage, and endStage computes the cost against the stored start, then passes it to the
 * analyser when one is set and to the log unless silent. These three methods are synchronized on
 * the class, so the map and identifiers change together.
 */
package com.r2.diablo.arch.oblevio.core.common.utils;

import java.util.HashMap;

/**
 * 分层 性能统计工具
 */
public class ObleVioTimeProfileUtil {

    /**
     * Keyed by stage, so starting a stage again overwrites its earlier start time.
     */
    private final static HashMap<PPStage, Long> stageStartTimes = new HashMap<>();
    /**
     * When null, endStage still computes costs but reports them only to the log.
     */
    static PPStageAnalyse analyser;

    public static String templateId;
    public static String bizType;
    public static String pageId;
    public static String sourceTag;


    /**
     * Defaults to true, which suppresses all log output from this class.
     */
    public static boolean silent = true;

    public enum PPStage {
        oblevio_load_start, // 完整渲染开始
        oblevio_load_query_data, // 数据加载
        oblevio_load_parse_data, // 解析Data
        oblevio_load_find_template, // 下载模版
        oblevio_load_render, // 模版渲染
        oblevio_load_finish; // 完整渲染结束
    }


    /**
     * 各个阶段耗时
     *
     * 阶段之间 可能存在 交叉时间段  时间相互重叠，不能简单累加
     */
    public interface PPStageAnalyse {
        void stageAnalyse(String id, String bizType, String pageName, String sourceTag, String stage, long costInMills);
    }



    /**
     * 结束某个阶段
     * @param  stage
     * @param recordInfo
     */
    public synchronized static void endStage(PPStage stage, String recordInfo) {
        long endTime = System.currentTimeMillis();
        // 完成渲染
        if (stage == PPStage.oblevio_load_finish) {
            Long startTime = stageStartTimes.get(PPStage.oblevio_load_start);

            if (startTime != null && startTime > 0) {
                long cost = endTime - startTime;
                if (!silent) UnifyLog.log("PP_Performance", "整个过程总耗时: " + cost);

                if (analyser != null) {
                    analyser.stageAnalyse(templateId, bizType, pageId, sourceTag, String.valueOf(stage), cost);
                }
            }

            // 某个过程完结
        } else {
            // An end with no startStage since the last startLoad finds no entry and reports
            // nothing; the entry is not removed, so a second end reports the longer time since the
            // same start.
            Long startTime = stageStartTimes.get(stage);

            if (startTime != null) {
                long cost = endTime - startTime;
                if (!silent) UnifyLog.log("PP_Performance", "结束 " + stage + ", 耗时: " + cost);

                if (analyser != null) {
                    analyser.stageAnalyse(templateId, bizType, pageId, sourceTag, String.valueOf(stage), cost);
                }
            }
        }
    }


    /**
     * 开始统计某个阶段耗时
     * @param stage
     * @param recordInfo
     */
    /** Logs a point of a stage without starting or ending it. */
    public static void record(PPStage stage, String recordInfo) {
        if (!silent) UnifyLog.log("PP_Performance", "记录-" + stage + ": " + recordInfo);
    }

    public synchronized static void startStage(PPStage stage, String recordInfo) {
        if (!silent) UnifyLog.log("PP_Performance", "开始-" + stage + ": " + recordInfo);
        stageStartTimes.put(stage, System.currentTimeMillis());
    }

    /**
     * 开始记录并统计整个渲染过程
     *
     * @param targetId
     * @param bizType
     * @param pageName
     */
    public synchronized static void startLoad(String targetId, String bizType, String pageName, String sourceTag) {
        // Clearing first discards stage starts from an earlier load, so they cannot pair with ends
        // from this one.
        stageStartTimes.clear();
        ObleVioTimeProfileUtil.templateId = targetId;
        ObleVioTimeProfileUtil.bizType = bizType;
        ObleVioTimeProfileUtil.pageId = pageName;
        ObleVioTimeProfileUtil.sourceTag = sourceTag;

        stageStartTimes.put(PPStage.oblevio_load_start, System.currentTimeMillis());
    }
}

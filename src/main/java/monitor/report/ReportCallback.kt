package monitor.report

import com.alibaba.fastjson.JSONObject

/**
 * 启动任务执行信息的上报回调
 */
interface ReportCallback {
    /**
     * 阶段任务执行信息的回调, 返回执行的阶段的相关信息
     * @param json
     * {
     *       "superlaunch_stage_name": "stage_1",
     *       "superlaunch_stage_execution_duration": 100,
     *       "superlaunch_stage_execution_node_count_total": 3,
     *       "superlaunch_stage_execution_node_count_executed": 1,
     *       "superlaunch_launchers": [
     *             { "superlaunch_task_name": "task3", "superlaunch_is_main_thread": true, "superlaunch_task_duration": 80 }
     *       ]
     * }
     */
    fun onStageReport(json: JSONObject)

    /**
     * 启动总耗时的回调
     */
    fun onTotalReport(duration: Long?)
}

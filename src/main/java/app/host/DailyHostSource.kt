/*
 * Fills the per-environment map inherited from EnvHostSource with HostEntry lists: five TEST
 * entries, one ONLINE entry and three PREPARE entries. Each entry carries a map of header names to
 * values and its mtop EnvModeEnum. EnvHostSource then picks one entry by environment and saved
 * index, so the order of each list decides which entry a stored index selects.
 */
package app.host

import com.gallafen.base.net.host.Env
import mtopsdk.mtop.domain.EnvModeEnum

/**
 * 各环境对应的 mtop 请求标记
 */
class DailyHostSource(name: String) : EnvHostSource<HostEntry>(name) {

    /**
     * This block runs after EnvHostSource's constructor. By then the instance is already
     * registered with EnvRegistry and its saved index is already read, while these lists are still
     * empty.
     */
    init {
        getHostsByEnv()[Env.TEST] = mutableListOf(
            HostEntry("日常12", mapOf("EagleEye-UserData" to "scm_project=20211022-aone2-join-project12",
                "x-biz-info" to ""), EnvModeEnum.TEST),
            HostEntry("日常14", mapOf("EagleEye-UserData" to "scm_project=20210824-aone2-join-newgame",
                "x-biz-info" to ""), EnvModeEnum.TEST),
            HostEntry("日常15", mapOf("EagleEye-UserData" to "scm_project=20210425-aone2-combine-bd7e3dc1",
                "x-biz-info" to ""), EnvModeEnum.TEST),
            HostEntry("日常16", mapOf("EagleEye-UserData" to "scm_project=20211022-aone2-join-project16",
                "x-biz-info" to ""), EnvModeEnum.TEST),
            HostEntry("日常17", mapOf("EagleEye-UserData" to "scm_project=20211022-aone2-join-project17",
                "x-biz-info" to ""), EnvModeEnum.TEST)
        )
        getHostsByEnv()[Env.ONLINE] = mutableListOf(
            HostEntry(
                "线上", mapOf("EagleEye-UserData" to "",
                    "x-biz-info" to ""), EnvModeEnum.ONLINE)
        )
        // Index 0 here is the entry whose values are both empty, and any saved index of 3 or more
        // falls back to it.
        getHostsByEnv()[Env.PREPARE] = mutableListOf(
            HostEntry(
                "预发", mapOf("EagleEye-UserData" to "",
                    "x-biz-info" to ""), EnvModeEnum.PREPARE),
            HostEntry(
                "预发1", mapOf(
                    "x-biz-info" to "jym_env_pre1",
                    "EagleEye-UserData" to ""
                ), EnvModeEnum.PREPARE),
            HostEntry(
                "预发2", mapOf(
                    "EagleEye-UserData" to "",
                    "x-biz-info" to "jym_env_pre2"
                ), EnvModeEnum.PREPARE)
        )
    }
}

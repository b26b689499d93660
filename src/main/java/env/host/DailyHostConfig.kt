/*
 * Supplies the mtop environment entries that the inherited EnvHostGroup chooses from, filling
 * hostsByEnv for the test, online and pre-release environments during construction. Each
 * EnvHostEntry pairs an alias with default header values and an EnvModeEnum. The base class later
 * returns one entry per environment by saved child index, falling back to the first entry when
 * that index is past the end of the list.
 */
package env.host

import com.gallafen.base.net.host.Env
import mtopsdk.mtop.domain.EnvModeEnum

/**
 * 各环境下可选的 mtop 环境标
 */
class DailyHostConfig(name: String) : EnvHostGroup<EnvHostEntry>(name) {
    init {
        with(hostsByEnv) {
            // Five test entries, so saved child indexes 0 to 4 select among them, and index 5 or
            // above resolves to "日常12".
            put(Env.TEST, mutableListOf(
                    EnvHostEntry("日常12", mapOf("EagleEye-UserData" to "scm_project=20211022-aone2-join-project12", "x-biz-info" to ""), EnvModeEnum.TEST), // 日常12
                    EnvHostEntry("日常14", mapOf("EagleEye-UserData" to "scm_project=20210824-aone2-join-newgame", "x-biz-info" to ""), EnvModeEnum.TEST), // 日常14
                    EnvHostEntry("日常15", mapOf("EagleEye-UserData" to "scm_project=20210425-aone2-combine-bd7e3dc1", "x-biz-info" to ""), EnvModeEnum.TEST), // 日常15
                    EnvHostEntry("日常16", mapOf("EagleEye-UserData" to "scm_project=20211022-aone2-join-project16", "x-biz-info" to ""), EnvModeEnum.TEST), // 日常16
                    EnvHostEntry("日常17", mapOf("EagleEye-UserData" to "scm_project=20211022-aone2-join-project17", "x-biz-info" to ""), EnvModeEnum.TEST), // 日常17
            ))
            // The header values here are empty, and getHeaders returns null for this entry anyway
            // because EnvHostEntry short-circuits ONLINE.
            put(Env.ONLINE, mutableListOf(
                    EnvHostEntry("线上", mapOf("EagleEye-UserData" to "", "x-biz-info" to ""), EnvModeEnum.ONLINE), // 线上环境
            ))
            // These pre-release entries differ only in x-biz-info: the first leaves both headers
            // empty, and the other two set x-biz-info.
            put(Env.PREPARE, mutableListOf(
                    EnvHostEntry("预发", mapOf("EagleEye-UserData" to "", "x-biz-info" to ""), EnvModeEnum.PREPARE), // 预发
                    EnvHostEntry("预发1", mapOf("x-biz-info" to "jym_env_pre1", "EagleEye-UserData" to ""), EnvModeEnum.PREPARE), // 预发1
                    EnvHostEntry("预发2", mapOf("EagleEye-UserData" to "", "x-biz-info" to "jym_env_pre2"), EnvModeEnum.PREPARE), // 预发2
            ))
        }
    }
}

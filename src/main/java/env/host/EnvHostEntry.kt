/*
 * Describes one selectable mtop environment and builds its request headers. A mark saved in app
 * key-value storage under "mtop_eagleEye_" plus the alias overrides the built-in envMark values.
 * setEagleEyeMark writes or clears that key, and the readers look it up on every call, so a change
 * applies without rebuilding the entry. Online entries ignore the mark.
 */
package env.host

import app.GlobalContext as AppContextHolder
import mtopsdk.mtop.domain.EnvModeEnum

/**
 * mtop 环境项：别名、请求头中的环境标与 mtop 环境
 */
class EnvHostEntry(
        val alias: String? = null,
        private val envMark: Map<String, String>? = null,
        private val envEnum: EnvModeEnum? = null
) {

    /**
     * A missing key yields "", which the readers treat as no override; a null alias still forms a
     * key, ending in "null".
     */
    private fun loadEagleEyeMark(): String = AppContextHolder.getInstance().keyValueStorage.get("mtop_eagleEye_$alias", null) ?: ""

    fun setEagleEyeMark(mark: String? = null) {
        if (envEnum == EnvModeEnum.ONLINE) return
        // Null, the default argument, deletes the saved mark, so the readers fall back to envMark.
        if (mark == null) {
            AppContextHolder.getInstance().keyValueStorage.remove("mtop_eagleEye_$alias")
        } else {
            AppContextHolder.getInstance().keyValueStorage.put("mtop_eagleEye_$alias", mark)
        }
    }

    /**
     * 非线上环境时的请求头，优先使用保存的环境标
     */
    fun getHeaders(): Map<String, String>? {
        if (envEnum == EnvModeEnum.ONLINE) return null
        val eagleEye = loadEagleEyeMark()
        // Example: a saved mark "x" yields x-biz-info "mc-sys-aenv=x" and EagleEye-UserData
        // "dpath_env=x", dropping the envMark values entirely.
        return if (eagleEye.isEmpty()) {
            envMark
        } else {
            mapOf(
                    "x-biz-info" to "mc-sys-aenv=$eagleEye",
                    "EagleEye-UserData" to "dpath_env=$eagleEye"
            )
        }
    }

    fun getEagleEyeData(): String? {
        if (envEnum == EnvModeEnum.ONLINE) return null
        val eagleEye = loadEagleEyeMark()
        return if (eagleEye.isEmpty()) {
            // Null when envMark is null or lacks this key.
            envMark?.get("EagleEye-UserData")
        } else {
            eagleEye
        }
    }

}

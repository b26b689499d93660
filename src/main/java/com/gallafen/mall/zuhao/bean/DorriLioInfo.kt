/*
 * Holds login data for a rental order and splits its comma-separated package string into a trimmed
 * list, which the emulator-check test then searches for a reserved marker entry.
 */
package com.gallafen.mall.zuhao.bean

import androidx.annotation.Keep

/**
 * zuhao登入信息
 */
@Keep
data class DorriLioInfo(
    var bizOrderId: String? = null,
    val packageName: String? = null,
    var scriptUrl: String? = null,
    val vpnInfo: VpnInfo? = null,
    val cheatAppPackages: String? = null,  // 作弊app包名，逗号分隔；含disable.emulator.check时禁用模拟器检测
    val fulfillmentType: Int? = null,
    val extInfo: Map<String, Any>? = null
) {
    companion object {
        const val DISABLE_EMULATOR_CHECK = "disable.emulator.check"
    }

    /**
     * 将cheatAppPackages转换为列表
     * 格式："pkg1,pkg2,pkg3" -> ["pkg1", "pkg2", "pkg3"]
     */
    fun getCheatAppPackageList(): List<String> {
        // Blank pieces are dropped, so " a, ,b " yields [a, b], and a null string gives an empty
        // list.
        return cheatAppPackages?.split(",")
            ?.map { it.trim() }
            ?.filter { it.isNotEmpty() }
            ?: emptyList()
    }

    /**
     * 当cheatAppPackages包含disable.emulator.check时，禁用模拟器检测
     */
    fun isEmulatorCheckDisabled(): Boolean {
        // Only an exact entry matches after trimming; the marker inside a longer package name does
        // not count.
        return getCheatAppPackageList().contains(DISABLE_EMULATOR_CHECK)
    }
}

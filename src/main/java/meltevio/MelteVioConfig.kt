/*
 * Answers whether a code belongs to a set that starts as three built-in codes and can be replaced
 * by a JSON string array read from the Orange config group overall_situation_config. The first
 * containsCode call with a non-empty code registers a change listener and refreshes at once. Later
 * changes to that group refresh again. A refresh swaps the set only when parsing yields at least
 * one non-empty string, so missing, malformed or empty config keeps the previous set.
 */
package meltevio

import android.text.TextUtils
import AppLog.Logger3
import com.alibaba.fastjson.JSON
import com.taobao.orange.OrangeConfig

object MelteVioConfig {
    /**
     * The set is replaced whole and never mutated, so a reader sees either the old set or the new
     * one.
     */
    @Volatile
    private var codes: Set<String> = setOf(
        "LIVE_BIND",
        "CAN_BIND",
        "UN_CAN_BIND"
    )

    @Volatile
    private var registered = false

    @Synchronized
    private fun registerOrangeListener() {
        if (registered) return
        try {
            OrangeConfig.getInstance().registerListener(
                arrayOf("overall_situation_config"), { group: String?, changes: Map<String, String>? ->
                    onOrangeConfigChanged(group, changes)
                }, false
            )
            refreshFromOrange()
        } catch (e: Throwable) {
            Logger3.error("MelteVioConfig registerOrange error: ${e.message}")
        } finally {
            // This is set in finally, so a registration that throws is not retried on later calls.
            registered = true
        }
    }

    private fun onOrangeConfigChanged(group: String?, changes: Map<String, String>?) {
        if ("overall_situation_config" == group) {
            refreshFromOrange()
        }
    }

    @JvmStatic
    fun containsCode(code: String?): Boolean {
        if (TextUtils.isEmpty(code)) return false
        registerOrangeListener()
        return codes.contains(code)
    }

    private fun parseCodes(json: String?): Set<String>? {
        if (json.isNullOrEmpty()) return null
        return try {
            val list = JSON.parseArray(json, String::class.java)
            if (list.isNullOrEmpty()) null else list.filter { !it.isNullOrEmpty() }.toSet()
                .takeIf { it.isNotEmpty() }
        } catch (e: Throwable) {
            Logger3.error("MelteVioConfig parseCodes error, json=" + json + ", msg=" + e.message)
            null
        }
    }

    private fun refreshFromOrange() {
        try {
            val raw = OrangeConfig.getInstance().getConfig(
                "overall_situation_config", "os_config_goods_feature_point_codes", null
            )
            val parsed = parseCodes(raw)
            if (parsed != null) {
                codes = parsed
            }
        } catch (e: Throwable) {
            Logger3.error("MelteVioConfig refreshFromOrange error: ${e.message}")
        }
    }
}

package com.r2.diablo.sdk.passport.account.core.ktx

import com.taobao.orange.OConfigListener
import com.taobao.orange.OrangeConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal fun registerOrangeListener(keys: Array<String>,listener: OConfigListener) {
    // Registration runs in an IO coroutine, so this returns before the listener is actually
    // registered.
    GlobalScope.launch (Dispatchers.IO) { OrangeConfig.getInstance().registerListener(keys, listener, true) }
}

/**
 * Typed reads of the remote config: a value is JSON text under a key of a config group. A missing
 * group, key or unreadable value gives null, and the caller's default applies.
 */
object OrangeKtx {

    inline fun <reified T> getStandardConfig(group: String, key: String): T? {
        val text = OrangeConfig.getInstance().getConfig(group, key, null) ?: return null
        return try {
            com.alibaba.fastjson.JSON.parseObject(text, T::class.java)
        } catch (e: Exception) {
            null
        }
    }

    inline fun <reified T> getStandardArrayConfig(group: String, key: String): List<T>? {
        val text = OrangeConfig.getInstance().getConfig(group, key, null) ?: return null
        return try {
            com.alibaba.fastjson.JSON.parseArray(text, T::class.java)
        } catch (e: Exception) {
            null
        }
    }
}

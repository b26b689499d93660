package com.gallafen.mall.message

import com.gallafen.push.api.model.AgooMessage
import java.util.concurrent.ConcurrentHashMap

/**
 * Pages in the foreground that take over in-app message display. A key registered without a
 * predicate intercepts every message; with one, only the messages it accepts.
 */
class MessageInterceptorsManager private constructor() {

    private val interceptors = ConcurrentHashMap<String, (String, AgooMessage) -> Boolean>()

    fun addInterceptor(key: String) {
        interceptors[key] = { _, _ -> true }
    }

    fun addInterceptor(key: String, isReceiveMessage: (String, AgooMessage) -> Boolean) {
        interceptors[key] = isReceiveMessage
    }

    fun removeInterceptor(key: String) {
        interceptors.remove(key)
    }

    fun isIntercepted(msg: AgooMessage): Boolean {
        return interceptors.entries.any { it.value(it.key, msg) }
    }

    /**
     * A browser page in the foreground holds back in-app messages until it goes to the background.
     */
    fun onBrowserForeground(url: String, onAdded: () -> Unit) {
        addInterceptor(url)
        onAdded()
    }

    fun onBrowserBackground(url: String) {
        removeInterceptor(url)
    }

    companion object {
        @JvmStatic
        val instance: MessageInterceptorsManager by lazy { MessageInterceptorsManager() }
    }
}

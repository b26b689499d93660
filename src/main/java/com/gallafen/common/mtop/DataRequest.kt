/*
 * Holds one request to a named api: version, flags and an ordered parameter map built up by
 * chained putParam and putParams calls. The request is then handed with a callback to
 * DiabloMtopAPI, either tied to a lifecycle owner or launched in a coroutine scope.
 */
package com.gallafen.common.mtop

import androidx.lifecycle.LifecycleOwner
import com.alibaba.fastjson.JSONObject
import kotlinx.coroutines.CoroutineScope

class DataRequest(val api: String) {
    var version: String? = null
    var isNeedWua = true
    var usePost = true
    /**
     * Stays null until the first put, then a LinkedHashMap, so parameters keep the order they were
     * added; the private setter leaves the two put methods as the only way to fill it.
     */
    var params: MutableMap<String, Any?>? = null
        private set

    fun putParam(key: String, value: Any?): DataRequest {
        if (params == null) {
            params = LinkedHashMap()
        }
        params?.put(key, value)
        return this
    }

    /**
     * A null JSONObject changes nothing, so params can still be null afterwards; keys already
     * present are overwritten by the incoming values.
     */
    fun putParams(params: JSONObject?): DataRequest {
        params?.let {
            if (this.params == null) {
                this.params = LinkedHashMap()
            }
            this.params?.putAll(it)
        }
        return this
    }

    fun <T> observe(lifecycleOwner: LifecycleOwner, callback: MtopCallback<T>) {
        DiabloMtopAPI.requestWithLifecycle(lifecycleOwner, this, callback)
    }

    fun <T> requestIn(scope: CoroutineScope, callback: MtopCallback<T>) {
        DiabloMtopAPI.launchRequest(scope, this, callback)
    }

    override fun toString(): String {
        return "DataRequest(" +
                "api='" + api + '\'' +
                ", v=" + version +
                ", isNeedWua=" + isNeedWua +
                ", usePost=" + usePost +
                ", params=" + params +
                ')'
    }
}

package com.gallafen.common.ext

import com.r2.diablo.arch.library.base.keyvaluestorage.IKeyValueStorage
import com.r2.diablo.arch.library.base.util.JsonUtils

/** which is util to put key and value [T] to become json string. */
fun <T> IKeyValueStorage.putValue(key: String, value: T) {
    // Stores the value as JSON text, so readers must parse it back into T.
    put(key, JsonUtils.toJsonString(value))
}

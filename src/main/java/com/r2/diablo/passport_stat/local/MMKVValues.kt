package com.r2.diablo.passport_stat.local

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.TypeReference
import com.tencent.mmkv.MMKV

/** Values kept in MMKV as JSON text: putValue writes one, getValue reads it back as T. */
internal inline fun <reified T> MMKV.getValue(key: String): T? {
    val text = decodeString(key) ?: return null
    return JSON.parseObject(text, object : TypeReference<T>() {})
}

internal fun <T> MMKV.putValue(key: String, value: T) {
    encode(key, JSON.toJSONString(value))
}

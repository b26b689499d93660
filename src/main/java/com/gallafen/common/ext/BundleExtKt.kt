/*
 * Turns a Bundle into diagnostic forms: a comma-separated "key:size" list of estimated byte sizes,
 * and a JSONObject copy of its entries. Sizes use fixed widths for primitives and primitive
 * arrays, and the UTF-8 byte length of the text for strings and for anything else's toString().
 * Any exception replaces the whole size list with an error message.
 */
@file:JvmName("BundleExtKt")

package com.gallafen.common.ext

import android.os.Bundle
import org.json.JSONObject

fun Bundle.calculateSizeInfo(): String {
    return try {
        keySet().joinToString(",") { key ->
            val size = when (get(key)) {
                // A null value counts as 0 bytes. For example, a key "n" holding an Int and a key
                // "s" holding "abc" give "n:4,s:3", in keySet order.
                null -> 0
                is String -> (get(key) as String).toByteArray().size
                is Int -> 4
                is Long -> 8; is Float -> 4
                is Double -> 8
                is Boolean -> 1
                is CharSequence -> (get(key) as CharSequence).toString().toByteArray().size
                is ByteArray -> (get(key) as ByteArray).size
                is IntArray -> 4 * (get(key) as IntArray).size
                is LongArray -> 8 * (get(key) as LongArray).size
                is FloatArray -> 4 * (get(key) as FloatArray).size
                is DoubleArray -> 8 * (get(key) as DoubleArray).size
                is BooleanArray -> 1 * (get(key) as BooleanArray).size
                is Bundle -> get(key).toString().toByteArray().size
                else -> get(key).toString().toByteArray().size
            }
            "$key:$size"
        }
    } catch (e: Exception) {
        "bundle calculate error: ${e.message}"
    }
}

fun Bundle.toJsonObject(): JSONObject{
    val jsonObject = JSONObject()
    keySet().forEach {
        // Numbers, booleans, Strings and CharSequences are stored as they are. Every other value,
        // including nested Bundles and null (which becomes "null"), is stored as its toString()
        // text.
        when (val value = get(it)) {
            is Int -> jsonObject.put(it, value)
            is Long -> jsonObject.put(it, value)
            is Boolean -> jsonObject.put(it, value)
            is Float -> jsonObject.put(it, value)
            is Double -> jsonObject.put(it, value)
            is String -> jsonObject.put(it, value)
            is CharSequence -> jsonObject.put(it, value)
            else -> jsonObject.put(it, value.toString())
        }
    }

    return jsonObject
}

/*
 * Formats one map entry as "key=value", encoding both sides with Uri.encode when encode is set, so
 * it can serve as a joinToString transform.
 */
package com.gallafen.common.ext

import android.net.Uri

class QueryEntryFormatter internal constructor(private val encode: Boolean) : (Map.Entry<String, String>) -> CharSequence {
    override fun invoke(entry: Map.Entry<String, String>): CharSequence {
        val key = entry.key
        val value = entry.value
        return "${if (encode) (Uri.encode(key)) else key}=${if (encode) (Uri.encode(value)) else value}"
    }
}

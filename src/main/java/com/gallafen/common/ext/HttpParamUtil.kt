package com.gallafen.common.ext

object HttpParamUtil {
    /** See [appendKeyValues]: adds the key-value pairs to the url's query. */
    @JvmStatic
    fun appendKeyValue(url: String, replaceInnerUrl: Boolean, vararg kvPair: Any?): String? =
        url.appendKeyValues(replaceInnerUrl, *kvPair)
}

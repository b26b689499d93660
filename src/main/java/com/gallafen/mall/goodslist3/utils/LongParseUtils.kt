/*
 * Converts a possibly null decimal string to a Long, returning 0 for null or unparsable input and
 * logging parse failures.
 */
package com.gallafen.mall.goodslist3.utils

import log.AppLog

object LongParseUtils {

    @JvmStatic
    fun parseLong(value: String?): Long {
        var result = 0L
        if (value != null) {
            try {
                result = value.toLong()
            } catch (e: NumberFormatException) {
                AppLog.debug(e)
            }
        }
        return result
    }
}

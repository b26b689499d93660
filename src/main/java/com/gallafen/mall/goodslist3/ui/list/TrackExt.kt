/*
 * Puts the value only when it is non-null and non-empty, and returns the same builder for
 * chaining.
 */
package com.gallafen.mall.goodslist3.ui.list

import com.gallafen.common.stat.StatBuilder

internal fun StatBuilder.putIfNotEmpty(key:String, arg:String?):StatBuilder {
    if (!arg.isNullOrEmpty()) put(key, arg)
    return this
}

/*
 * Adds a key only when value?.toString() is neither null nor empty, and returns the builder for
 * chaining.
 */
package com.gallafen.mall.usercenter

import com.gallafen.common.stat.StatBuilder

fun StatBuilder.addIfNotEmpty(key: String, value: Any?): StatBuilder {
    if(!value?.toString().isNullOrEmpty()){
        this.add(key, value)
    }
    return this
}

package com.gallafen.mall.usercenter

import com.gallafen.common.stat.BizLogBuilder

/**
 * Adds a log arg only when it has a value, as StatBuilder.addIfNotEmpty does for StatBuilder.
 */
object StatArgsUtils {
    @JvmStatic
    fun addArg(builder: BizLogBuilder, key: String, value: Any?): BizLogBuilder {
        if (!value?.toString().isNullOrEmpty()) {
            builder.addArg(key, value)
        }
        return builder
    }
}
